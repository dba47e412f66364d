package com.android.base;

import static org.junit.Assert.assertTrue;

import org.robolectric.Robolectric;

/** The engine's game screen with no game around it, and what reached the engine stand-in. */
public class TestGame extends GameActivity {

	@Override
	public void exitApp() {
		finish();
	}

	public static TestGame start() {
		System.setProperty("game.calls", "");
		return Robolectric.buildActivity(TestGame.class).setup().get();
	}

	public static String calls() {
		return System.getProperty("game.calls", "");
	}

	/** Calls queued on the GL thread arrive a little later; waits up to 20 s for the line. */
	public static void awaitCall(String line) throws InterruptedException {
		for (int i = 0; i < 200 && !calls().contains(line + "\n"); i++) {
			Thread.sleep(100);
		}
		assertTrue(line + " not in\n" + calls(), calls().contains(line + "\n"));
	}
}
