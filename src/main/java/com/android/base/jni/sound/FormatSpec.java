/*
 * Audio format of a WAV: sample rate, stereo flag and bits per sample. PlayWavRunnable treats 16
 * bits as 16-bit PCM and any other value as 8-bit PCM.
 */
package com.android.base.jni.sound;

public class FormatSpec {

	private int rate;
	private boolean stereo;
	private final int bits;

	public FormatSpec(int rate, boolean stereo, int bits) {
		this.rate = rate;
		this.stereo = stereo;
		this.bits = bits;
	}

	public int getRate() {
		return rate;
	}

	public boolean isStereo() {
		return stereo;
	}


	public int getBits() {
		return bits;
	}
}
