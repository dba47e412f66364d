/*
 * Runs FSActivity from start to destroy under Robolectric, observing its native calls through
 * TestGame.awaitCall, which waits for a named call to be recorded. It checks the start-up calls
 * and the layout that letterboxes the game view. It also checks that GL callbacks, touch, focus
 * and back are forwarded, and that the music player follows the activity through pause, resume and
 * destroy.
 */
package com.zeus.FS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.base.TestGame;
import com.android.base.jni.sound.JniSound;
import com.talvetro.gc.DGCInternal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	@Test
	public void gameScreenRunsTheEngine() throws Exception {
		// Replacing the SDK singleton must come before the activity is built.
		new DGCInternal(RuntimeEnvironment.getApplication()) {}; // the SDK singleton of an earlier test holds another Application
		final MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		// As in JniSoundTest: the engine's MediaPlayer is captured and every source reports a 1000
		// ms duration.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		RuntimeEnvironment.setQualifiers("w480dp-h800dp");
		// Empties the record of native calls before the activity starts, so the awaited calls all
		// come from this run.
		System.setProperty("game.calls", "");
		ActivityController<FSActivity> controller = Robolectric.buildActivity(FSActivity.class).setup();
		FSActivity game = controller.get();
		// All four start-up calls must be seen before nativeResume is awaited.
		for (String init : new String[] {"JniFile.initJni", "JniSound.initJni", "JniInput.initJni", "SinaWyxClient.init"}) {
			TestGame.awaitCall(init);
		}
		TestGame.awaitCall("ActivityDelegate.nativeResume");

		// 480x800 shows the 640x960 design at 0.75, leaving a 40-pixel bar above and below.
		ViewGroup root = (ViewGroup) game.view.getParent();
		assertTrue(root instanceof RelativeLayout);
		assertSame(root, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		// The last two children of the root are the bars. The design's 640 px width scales by 0.75
		// to 480 px, and its 960 px height to 720 px; the 800 - 720 = 80 px left over is split
		// into 40 px above and 40 px below.
		for (int i = 1; i <= 2; i++) {
			ImageView bar = (ImageView) root.getChildAt(root.getChildCount() - i);
			assertEquals(40, bar.getLayoutParams().height);
			assertEquals(480, bar.getLayoutParams().width);
		}

		// Called directly with null GL arguments; the resize passes the scaled 480x720 area that
		// the native side should receive.
		game.view.onSurfaceCreated(null, null);
		game.view.onSurfaceChanged(null, 480, 720);
		game.view.onDrawFrame(null);
		TestGame.awaitCall("GLSurfaceViewDelegate.nativeInit");
		TestGame.awaitCall("GLSurfaceViewDelegate.nativeResize 480 720");
		TestGame.awaitCall("GLSurfaceViewDelegate.nativeRender");
		// The touch must reach the native side with the event's coordinates 10 and 20.
		game.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
		TestGame.awaitCall("GLSurfaceViewDelegate.nativeTouch 0 0 0:10,20");
		game.onWindowFocusChanged(true);
		TestGame.awaitCall("ActivityDelegate.nativeFocusChanged 1");
		game.onBackPressed();
		TestGame.awaitCall("ActivityDelegate.nativeBackPressed");

		// Music started through JniSound must follow the activity: paused with it, started again
		// on resume, and at END once the activity is destroyed.
		JniSound.play("sound/click.wav", -1, JniSound.TYPE_MEDIAPLAYER);
		controller.pause();
		TestGame.awaitCall("ActivityDelegate.nativePause");
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player[0]).getState());
		controller.resume();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
		controller.pause().stop().destroy();
		TestGame.awaitCall("ActivityDelegate.nativeDestroy");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
	}
}
