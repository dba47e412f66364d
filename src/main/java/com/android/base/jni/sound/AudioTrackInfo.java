/*
 * Holds a decoded WAV, the AudioTrack made for it, and a start time that the constructor leaves at
 * 0.
 */
package com.android.base.jni.sound;

import android.media.AudioTrack;

public class AudioTrackInfo {
		WavInfo info = null;
		AudioTrack audioTrack = null;
		long starttime;
		public AudioTrackInfo(WavInfo info, AudioTrack audioTrack)
		{
			this.info = info;
			this.audioTrack = audioTrack;
		}
	}
