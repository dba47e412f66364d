/*
 * Holds a decoded WAV's format, its data byte count, the derived frame count and the PCM bytes,
 * which are set after construction.
 */
package com.android.base.jni.sound;

public class WavInfo {


	private final FormatSpec formatSpec;
	private final int dataSize;
	public int frames;
	public byte[]pcms;
	
	public WavInfo(FormatSpec formatSpec, int dataSize) {
		this.formatSpec = formatSpec;
		this.dataSize = dataSize;
		// Divides the byte count by bytes per sample and then by the channel count. For example,
		// 400 bytes of 16-bit stereo give 400/2/2 = 100 frames, the playback head position
		// PlayWavRunnable waits for.
		frames = dataSize/ (formatSpec.getBits() == 16 ? 2 : 1)
				/ (formatSpec.isStereo() ? 2 : 1);
	}

	public FormatSpec getFormatSpec() {
		return formatSpec;
	}

	public int getDataSize() {
		return dataSize;
	}

	public byte[] getPcms() {
		return pcms;
	}

	/**
	 * Must be called before playback, because PlayWavRunnable writes pcms directly.
	 */
	public void setPcms(byte[] pcms) {
		this.pcms = pcms;
	}	
	
	


	

	
	
}
