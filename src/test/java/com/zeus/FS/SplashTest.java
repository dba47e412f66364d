package com.zeus.FS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/** The stand-in servers live in the unnamed package of stubs/server, so they are reached by name. */
	private static void server(String method) throws Exception {
		Class.forName("StubServer").getMethod(method).invoke(null);
	}

	private static void offer(String version) throws Exception {
		server("start");
		Class.forName("UpdateServer").getField("version").set(null, version);
	}

	/** Runs the splash screen until it starts the game; that takes the 3 s splash delay or more. */
	private static SplashActivity runToGame(String clickOnUpdate) throws Exception {
		long start = System.currentTimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(shown("检查更新"));
		for (int i = 0; i < 400 && !splash.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			// The update notice and the download dialog share a title; only the download dialog has a view.
			if (clickOnUpdate != null && notice != null && "软件版本更新".equals(String.valueOf(shadowOf(notice).getTitle()))
					&& shadowOf(notice).getView() == null) {
				assertEquals("退出", notice.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
				assertEquals(clickOnUpdate, notice.getButton(AlertDialog.BUTTON_POSITIVE).getText());
				notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				clickOnUpdate = null;
			}
		}
		// The timer thread starts the game, then finishes the splash screen.
		assertTrue(splash.isFinishing());
		assertEquals(FSActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(System.currentTimeMillis() - start >= SplashActivity.SPLASH_DELAY_TIME);
		return splash;
	}

	private static boolean shown(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (title.equals(String.valueOf(shadowOf(d).getTitle()))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void newerVersionIsDownloadedBeforeTheGame() throws Exception {
		offer("9.9");
		SplashActivity splash = runToGame("下载");
		ProgressBar bar = (ProgressBar) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.progress);
		assertTrue(bar.getProgress() > 90);
		String data = splash.getApplicationInfo().dataDir;
		byte[] lib = Files.readAllBytes(new File(data, "libgame.so").toPath());
		assertEquals("\177ELF", new String(lib, 0, 4, "ISO-8859-1"));
		assertEquals("9.9", new String(Files.readAllBytes(new File(data, "ver").toPath())));
	}

	@Test
	public void sameVersionOrNoServerGoesStraightToTheGame() throws Exception {
		offer(RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.zeus.FS", 0).versionName);
		runToGame(null);
		assertFalse(shown("软件版本更新"));
		server("stop");
		try {
			runToGame(null);
			assertFalse(shown("软件版本更新"));
		} finally {
			server("start");
		}
		// A newer version whose library the server cannot hand out: the progress dialog goes, the game starts.
		offer("9.9");
		Class.forName("UpdateServer").getField("library").set(null, false);
		try {
			SplashActivity splash = runToGame("下载");
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertFalse(new File(splash.getApplicationInfo().dataDir, "libgame.so").exists());
		} finally {
			Class.forName("UpdateServer").getField("library").set(null, true);
		}
	}
}
