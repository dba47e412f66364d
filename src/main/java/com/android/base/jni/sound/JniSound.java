/*
 * Plays audio for native code along two paths chosen by playType. One MediaPlayer streams one
 * music asset at a time, and WAV assets are decoded once, cached by file name and played on pool
 * threads by PlayWavRunnable. init must run before any other call, because it sets the Context,
 * creates the player and the pool, and calls initJni; uninit releases both. Each synchronized
 * method locks the class, which serializes its changes to the caches, volumes, mute and fade
 * state. Music volume takes effect at once, while WAV volume is captured when each playback task
 * is created.
 */
package com.android.base.jni.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JniSound {

	private static Context context = null;

	static int wavId = 1;
	static Map<String, WavInfo> filename_Wavs = new HashMap<String, WavInfo>();
	static Map<Integer, WavInfo> id_wavs = new HashMap<Integer, WavInfo>();

	private static float wav_volume = 1.0f;
	private static float ogg_volume = 1.0f;

	static boolean mplayer_paused = false;

	public static final int TYPE_MEDIAPLAYER = 0;
	public static final int TYPE_SOUNDPOOL = 1;
	private static MediaPlayer mediaPlayer;
	private static boolean isMute;
	private static String musicFile = "";
	private static int mediaLoop;

	private static boolean isFadeOut;
	private static float fadeStartValue;
	private static float fadeEndValue;
	private static int fadeTick;
	private static int fadeDuration;

	static ThreadPoolExecutor poolService;

	static native void initJni();

	public static void uninit() {
		mediaPlayer.release();
		poolService.shutdown();
	}

	/**
	 * Returns -1 for a name not ending in ".wav" (any case), for an asset that cannot be opened,
	 * or for a decode failure; otherwise it returns the WavInfo's hashCode. The stream is closed
	 * on both the success and failure paths. Loading the same name again decodes a new WavInfo and
	 * replaces the cached one.
	 */
	public synchronized static int load(String filename) {
		if (!filename.toLowerCase().endsWith(".wav"))
			return -1;
		WavInfo info = null;
		InputStream wavesource = null;
		try {
			wavesource = context.getAssets().open(filename);
			if (wavesource == null)
				return -1;
			info = WavTools.loadWav(wavesource);
		} catch (Exception e) {
			if (wavesource != null) {
				try {
					wavesource.close();
				} catch (IOException ce) {
				}
			}
			return -1;
		}
		try {
			wavesource.close();
		} catch (IOException e) {
		}
		if (info != null) {
			id_wavs.put(info.hashCode(), info);
			filename_Wavs.put(filename, info);
			return info.hashCode();
		}
		return -1;
	}

	public synchronized static int play(String filename, int loop, int playType) {

		Log.i("JniSound", "Play:" + filename);
		
		if (playType == TYPE_MEDIAPLAYER) {
			
			if (mediaPlayer.isPlaying()) {
				if (musicFile.equals(filename)) {
					//在播放，忽略相同音乐的多次播放打断问题
					return -1;
				}else {
					mediaPlayer.stop();
				}
			}
			// Returns the player to its idle state, which setDataSource requires, whether the
			// player was stopped, finished or never used.
			mediaPlayer.reset();

			try {
				AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(filename);
				try {
					mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
							assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
				} finally {
					assetFileDescriptor.close();
				}
				mediaPlayer.prepare();
				// A negative loop repeats forever. Otherwise loop is the total number of plays:
				// for loop=3, completions bring mediaLoop to 2 (replay), 1 (replay) and 0 (stop),
				// for three plays in all. A loop of 0 or 1 plays once.
				if (loop < 0) {
					mediaPlayer.setLooping(true);
				} else {
					mediaLoop = loop;
					mediaPlayer.setLooping(false);
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mediaLoop--;
							if (mediaLoop > 0) {
								mediaPlayer.seekTo(0);
								mediaPlayer.start();
							}
						}
					});
				}
				mediaPlayer.start();
				// Updated only on success. On any failure the method returns -1 and musicFile
				// keeps the previous name.
				musicFile = filename;

				return 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;

		} else {
			// On a cache miss the WAV is loaded on demand, and -1 is returned if it still cannot
			// be found.
			WavInfo info = filename_Wavs.get(filename);
			if (info == null) {
				load(filename);
				info = filename_Wavs.get(filename);
				if (info == null)
					return -1;
			}
			PlayWavRunnable task = new PlayWavRunnable(info, wav_volume);
			try {
				// The pool has 8 threads, a SynchronousQueue and AbortPolicy. When all 8 threads
				// are busy, execute throws, and the call returns -1 instead of queueing the task.
				// On success the returned id is the task's hashCode.
				poolService.execute(task);
				return task.hashCode();
			} catch (Exception e) {
				return -1;
			}
		}
	}

	/**
	 * Steps an armed fade by elapse ticks. fadeTick stops at 0 and volume is interpolated
	 * linearly. After stop_all_ogg(1000), fadeOgg(250) leaves fadeTick=750 and ratio 0.75, so
	 * volume is 0.0 + 1.0*0.75 = 0.75. Reaching the end volume does not stop the player, and
	 * nothing changes while muted.
	 */
	public synchronized static void fadeOgg(int elapse) {
		if (isMute) {
			return;
		}
		if (fadeTick > elapse) {
			fadeTick -= elapse;

		} else {
			fadeTick = 0;
		}
		float ratio = (float) fadeTick / fadeDuration;
		float volume = fadeEndValue + (fadeStartValue - fadeEndValue) * ratio;
		mediaPlayer.setVolume(volume, volume);
	}

	public synchronized static void stop(int streamID) {

	}

	/**
	 * Only names ending in ".ogg" (any case) stop the player; other names do nothing.
	 */
	public synchronized static void stop(String filename) {
		if (filename.toLowerCase().endsWith(".ogg")) {
			mediaPlayer.stop();
			mplayer_paused = false;
		}
	}

	/**
	 * A fadeout of 0 stops the music at once. Any other value only arms the fade state, and the
	 * volume drops only as fadeOgg is called with elapsed time.
	 */
	public synchronized static void stop_all_ogg(int fadeout) {
		if (fadeout == 0) {
			mediaPlayer.stop();
			mplayer_paused = false;
		} else {
			setOggFade(true, 1.0f, 0.0f, fadeout);
		}

	}

	public synchronized static void stop_all_wav() {

	}

	/**
	 * Clears both caches. Running tasks keep their own WavInfo reference and finish playing.
	 */
	public synchronized static void unloadwavs() {
		stop_all_wav();
		id_wavs.clear();
		filename_Wavs.clear();
	}

	/**
	 * Exceptions from the player, such as state errors, are swallowed. The flag records whether
	 * there is anything for resumeAll to restart.
	 */
	public synchronized static void pauseAll() {
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				mplayer_paused = true;
			}
		} catch (Exception e) {
		}

	}

	public synchronized static void resumeAll() {
		try {
			// Restarts only what pauseAll paused, once.
			if (mplayer_paused) {
				mediaPlayer.start();
				mplayer_paused = false;
			}
		} catch (Exception e) {
		}

	}

	public synchronized static void stopAll() {
		stop_all_wav();
		stop_all_ogg(0);
	}

	public synchronized static void releaseAll() {
		stopAll();
		unloadwavs();
	}

	/**
	 * Ignored while muted, so unmuting restores a volume of 1, not this value.
	 */
	public synchronized static void setOggVolume(float vol) {
		if (isMute) {
			return;
		}
		ogg_volume = vol;
		mediaPlayer.setVolume(ogg_volume, ogg_volume);
	}

	/**
	 * Affects only tasks created by later play calls. A WAV that is already playing keeps its
	 * volume.
	 */
	public synchronized static void setWavVolume(float vol) {
		wav_volume = vol;

	}

	/**
	 * Unmuting sets both volumes to 1 rather than restoring the values set before muting.
	 */
	public synchronized static void setMute(boolean isMute) {
		JniSound.isMute = isMute;
		if (isMute) {
			JniSound.wav_volume = 0;
			JniSound.ogg_volume = 0;
		} else {
			JniSound.wav_volume = 1;
			JniSound.ogg_volume = 1;
		}
		mediaPlayer.setVolume(ogg_volume, ogg_volume);
	}

	private static void setOggFade(boolean isFadeOut, float startFadeVolume, float endFadeVolume, int duration) {
		JniSound.isFadeOut = isFadeOut;
		fadeStartValue = startFadeVolume;
		fadeEndValue = endFadeVolume;
		fadeTick = duration;
		fadeDuration = duration;
	}

	/**
	 * Resets the mute flag. The pool has 8 core and 8 maximum threads, no queue capacity, and
	 * rejects tasks when all threads are busy.
	 */
	public static void init(Context ctx) {

		context = ctx;
		isMute = false;
		// Made here, not once per process: uninit releases both, and a later game screen needs new ones.
		mediaPlayer = new MediaPlayer();
		mplayer_paused = false;
		poolService = new ThreadPoolExecutor(8, 8, 0, TimeUnit.MILLISECONDS,
				new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.AbortPolicy());
		initJni();
	}

}
