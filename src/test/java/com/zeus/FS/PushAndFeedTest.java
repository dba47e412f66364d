/*
 * Checks two things FSActivity sets up. First, the push id from SinaWyxClient exists only while
 * the NotificationService the activity asked to start is running. Second, sendFeed gives a
 * callback only when it cannot get its image. runStartedService takes the service intent the
 * activity queued and creates the service by hand, since Robolectric records startService without
 * running the service.
 */
package com.zeus.FS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.base.TestGame;
import com.android.pushmessage.NotificationService;
import com.talvetro.gc.DGCInternal;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushAndFeedTest {

	private static ServiceController<NotificationService> runStartedService() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
		// Runs onCreate, then onStartCommand with no flags and start id 1.
		return Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
	}

	@Before
	public void newSdk() {
		new DGCInternal(RuntimeEnvironment.getApplication()) {}; // the SDK singleton of an earlier test holds another Application
	}

	@Test
	public void pushIdIsKnownWhileTheStartedServiceRuns() {
		Robolectric.buildActivity(FSActivity.class).setup();
		// The id is empty before the service is created, non-empty while it runs, and empty again
		// after destroy.
		assertEquals("", SinaWyxClient.GetPushMessageID());
		ServiceController<NotificationService> push = runStartedService();
		assertFalse(SinaWyxClient.GetPushMessageID().isEmpty());
		push.destroy();
		assertEquals("", SinaWyxClient.GetPushMessageID());
	}

	@Test
	public void sendFeedCallsBackOnlyForAMissingImage() throws Exception {
		Robolectric.buildActivity(FSActivity.class).setup();
		// An existing file of 3000 zero bytes; sendFeed must make no callback for it.
		File image = File.createTempFile("feed", ".png");
		Files.write(image.toPath(), new byte[3000]);
		// Empties the call record so only this call's callbacks are seen.
		System.setProperty("game.calls", "");
		SinaWyxClient.sendFeed("hi", image.getPath(), 0);
		assertEquals("", TestGame.calls());

		SinaWyxClient.sendFeed("hi", "/no/such.png", 0);
		// The error JSON escapes each slash, so /no/such.png appears as \/no\/such.png.
		assertTrue(TestGame.calls(), TestGame.calls().startsWith("clientCallback sendFeed {\"error\":\"\\/no\\/such.png"));
		// A relative path ends in the same error; an https image is fetched like an http one.
		System.setProperty("game.calls", "");
		SinaWyxClient.sendFeed("hi", "no/such.png", 0);
		assertTrue(TestGame.calls(), TestGame.calls().startsWith("clientCallback sendFeed {\"error\":\"no\\/such.png"));
		// StubServer is reached by name through reflection. The https image is expected to be
		// requested from it under /360/, as its log shows.
		Class.forName("StubServer").getMethod("start").invoke(null);
		System.setProperty("game.calls", "");
		SinaWyxClient.sendFeed("hi", "https://openapi.360.cn/no/such.png", 0);
		assertTrue(TestGame.calls(), TestGame.calls().startsWith("clientCallback sendFeed {\"error\":\"https:"));
		assertTrue(Class.forName("StubServer").getField("log").get(null).toString().contains("GET /360/no/such.png"));
		image.delete();
	}
}
