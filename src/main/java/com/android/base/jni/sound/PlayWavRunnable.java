/*
 * Plays one decoded WAV on a pool thread. It builds a streaming AudioTrack from the WAV's format,
 * writes all the PCM bytes, waits until playback reaches the last frame, and then frees the track.
 * The volume is fixed when the task is constructed.
 */
package com.android.base.jni.sound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class PlayWavRunnable implements Runnable {
		WavInfo info;
		private final float volume;

		public PlayWavRunnable(WavInfo info, float volume) {
			this.info = info;
			this.volume = volume;
		}

		/**
		 * The buffer is twice the platform's minimum for this rate, channel layout and encoding.
		 * The same format choices are passed to the AudioTrack so that the two agree.
		 */
		@Override
		public void run() {
			int bufferSize = AudioTrack.getMinBufferSize(
					info.getFormatSpec().getRate(),
					info.getFormatSpec().isStereo() ? AudioFormat.CHANNEL_OUT_STEREO
							: AudioFormat.CHANNEL_OUT_MONO,
					info.getFormatSpec().getBits() == 16 ? AudioFormat.ENCODING_PCM_16BIT
							: AudioFormat.ENCODING_PCM_8BIT) * 2;
			AudioTrack trackplayer = new AudioTrack(
					AudioManager.STREAM_MUSIC,
					info.getFormatSpec().getRate(),
					info.getFormatSpec().isStereo() ? AudioFormat.CHANNEL_OUT_STEREO
							: AudioFormat.CHANNEL_OUT_MONO,
					info.getFormatSpec().getBits() == 16 ? AudioFormat.ENCODING_PCM_16BIT
							: AudioFormat.ENCODING_PCM_8BIT,
					bufferSize, AudioTrack.MODE_STREAM);
			trackplayer.setStereoVolume(volume, volume);
			trackplayer.play();
			// In MODE_STREAM, write blocks until all PCM data is queued, not played. The pool thread
			// stays busy until the playback head passes the last frame, and release follows that.
			if (trackplayer.write(info.pcms, 0, info.pcms.length) == info.pcms.length) {
				// Polls every 10 ms until the playback head reaches info.frames, and stops waiting
				// early if interrupted. If write returned fewer bytes or an error code, the wait
				// is skipped and the track is flushed and released at once.
				while (trackplayer.getPlaybackHeadPosition() < info.frames) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
			trackplayer.flush();
			trackplayer.release();
		}
	}
