/*
 * Tests JniSound under Robolectric: a WAV asset is loaded, its format and frame count are checked,
 * and its PCM bytes are compared with what an AudioTrack receives. The same file is then played as
 * music through the MediaPlayer the engine creates, across two passes, pause and resume, and a
 * fade. startEngine captures that MediaPlayer so each test can read its shadow's state and volume.
 */
package com.android.base.jni.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.android.base.TestGame;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class JniSoundTest {

	/**
	 * Filled by the create listener during TestGame.start, so the listener must be set before
	 * start is called.
	 */
	private final MediaPlayer[] player = new MediaPlayer[1];
	private ShadowMediaPlayer music;

	@Before
	public void startEngine() {
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		// Every data source reports a 1000 ms duration, which the idleFor(1000) steps below rely
		// on to end one pass of the music.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		TestGame.start();
		music = shadowOf(player[0]);
	}

	@Test
	public void playsWavAndMusic() throws Exception {
		final LinkedBlockingQueue<byte[]> written = new LinkedBlockingQueue<byte[]>();
		// Collects each buffer written to an AudioTrack; poll can then wait up to 5 s for the
		// write that play causes.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.add(data));
		int id = JniSound.load("sound/click.wav");
		WavInfo info = JniSound.id_wavs.get(id);
		assertEquals(8000, info.getFormatSpec().getRate());
		assertFalse(info.getFormatSpec().isStereo());
		assertEquals(16, info.getFormatSpec().getBits());
		assertEquals(8, info.frames);
		// play answers -1 on failure; only that failure is ruled out here, not a particular id.
		assertNotEquals(-1, JniSound.play("sound/click.wav", 0, JniSound.TYPE_SOUNDPOOL));
		assertArrayEquals(info.pcms, written.poll(5, TimeUnit.SECONDS));

		// Music plays twice in all, then stops; a fade armed by stop_all_ogg is applied by fadeOgg.
		assertEquals(0, JniSound.play("sound/click.wav", 2, JniSound.TYPE_MEDIAPLAYER));
		assertTrue(music.isReallyPlaying());
		// One media duration of main-looper time ends the first pass, and the player is still
		// running for the second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(music.isReallyPlaying());
		JniSound.pauseAll();
		assertEquals(ShadowMediaPlayer.State.PAUSED, music.getState());
		JniSound.resumeAll();
		assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
		JniSound.stop_all_ogg(1000);
		// After 250 of the 1000 ms armed by stop_all_ogg, the left volume is expected at 1 -
		// 250/1000 = 0.75.
		JniSound.fadeOgg(250);
		assertEquals(0.75f, music.getLeftVolume(), 0.001f);
		// Another 1000 ms outlasts the second pass, so the player has stopped by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(music.isReallyPlaying());
	}

	@Test
	public void refusesWhatIsNotRiffWave() throws Exception {
		// Both calls must return -1 rather than throw.
		assertEquals(-1, JniSound.load("sound/click.ogg"));
		assertEquals(-1, JniSound.load("sound/missing.wav"));
	}
}
