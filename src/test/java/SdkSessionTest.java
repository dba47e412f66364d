/*
 * Checks DGCInternal's session handling against StubServer: device login started by the game
 * screen, the user agent, refresh of the access token, retry timing when the server is down, the
 * once-per-day update check, request timeout and the locale picked from the system. Sdk records
 * every instance and the update hooks it receives; @Before starts the server with latest version 2
 * and minimum 1, and @After waits until no instance is still logging in. waitFor and
 * nextMainTaskDelay read Robolectric's main looper, so time-based checks step the looper clock
 * instead of waiting in real time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;

import com.talvetro.gamecenter.DGCSettings;
import com.talvetro.gamecenter.bean.PaymentResult;
import com.talvetro.gamecenter.resource.UpdateInfo;
import com.talvetro.gc.DGCInternal;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestManager;
import com.talvetro.lib.internal.ResponseParser;
import com.zeus.FS.FSActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK session: background device login, update check, back-off, throttle, timeout, locale. */
@RunWith(RobolectricTestRunner.class)
public class SdkSessionTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** The SDK instance DGC.initialize picks up; it records the update hooks. */
	static class Sdk extends DGCInternal {
		/**
		 * Every constructed Sdk is kept here so settle can wait on each one.
		 */
		static final List<Sdk> made = new CopyOnWriteArrayList<Sdk>();
		final List<String> updates = new CopyOnWriteArrayList<String>();

		Sdk(Context context) {
			super(context);
			made.add(this);
		}

		@Override
		protected void onForcedUpdate(UpdateInfo info) {
			updates.add("forced");
		}

		@Override
		protected void onOptionalUpdate(UpdateInfo info) {
			updates.add("optional");
		}
	}

	@Before
	public void server() throws Exception {
		StubServer.start();
		// With the game at version 1, these two values give the optional update the first test
		// expects; updateIsCheckedOncePerDay raises the minimum to 2 for a forced one.
		CoreApi.latestVersion = 2;
		CoreApi.minimumVersion = 1;
	}

	/** A login still running when a test ends would fail or retry inside the next one. */
	@After
	public void settle() throws Exception {
		for (Sdk sdk : Sdk.made) {
			waitFor(() -> !sdk.isBackgroundLoggingInProgress());
		}
		Sdk.made.clear();
	}

	/**
	 * Idles and sleeps 20 ms up to 1500 times while the condition is false, then asserts it, so a
	 * timeout fails the test.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Starts a fresh Sdk against a plain activity with app id fs.
	 */
	private Sdk start() {
		Sdk sdk = new Sdk(app);
		sdk.start(Robolectric.buildActivity(Activity.class).setup().get(), new DGCSettings("fs", "secret"), null);
		return sdk;
	}

	/**
	 * Milliseconds from now until the next main-looper task; a retry posted 60 s ahead gives
	 * 60000.
	 */
	private static long nextMainTaskDelay() {
		return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
	}

	@Test
	public void gameScreenLogsTheDeviceIn() throws Exception {
		// Constructed before the game screen so the screen's login uses this instance, as
		// assertSame checks.
		Sdk sdk = new Sdk(app);
		Robolectric.buildActivity(FSActivity.class).setup();
		assertSame(sdk, DGCInternal.getInstance());
		// Waits for the update hook too, since it may land after login.
		waitFor(() -> sdk.isLoggedIn() && !sdk.updates.isEmpty());

		String udid = sdk.getUdid();
		String playerId = sdk.getPlayer().id;
		// The stub server keys users by device:<udid>, so the player must be the one made for this
		// device.
		assertEquals(StubServer.userIds.get("device:" + udid), playerId);
		assertEquals(playerId, StubServer.tokens.get(sdk.getUserTokenValue()));
		assertEquals(playerId, new JSONObject(sdk.getUserInfoJson()).getJSONObject("player").getString("id"));
		PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		String agent = sdk.getUserAgent();
		for (String part : new String[] {"(android:" + Build.VERSION.RELEASE + ";", ";package:" + pkg.packageName + ";",
				";app_version:" + pkg.versionName + ";", ";channel:10000;", ";device_model:" + Build.MODEL + ";"}) {
			assertTrue(agent, agent.contains(part));
		}
		// game_version 1 against the server's latest 2 and minimum 1
		assertEquals(Arrays.asList("optional"), sdk.updates);
		assertEquals("FS", sdk.getAppName());
		// The flag is stored under auto_login and read back from there.
		sdk.setAutoLogin(false);
		assertFalse(sdk.getBoolean("auto_login"));

		List<Object> refreshed = new CopyOnWriteArrayList<Object>();
		// Only onSuccess and onFail are used; the refreshed token must map to the same player.
		sdk.refreshAccessToken(new PaymentResult.PaymentResultListener() {
			public void onSuccess(Object token) {
				refreshed.add(token);
			}

			public void onFail(RequestError error) {
				refreshed.add(error);
			}

			public void onPurchaseStarted() {}
			public void onPurchaseSucceeded() {}
			public void onPurchaseFailed() {}
			public void onPurchaseCancelled() {}
			public void onPurchaseRestored() {}
		});
		waitFor(() -> !refreshed.isEmpty());
		assertEquals(sdk.getUserTokenValue(), refreshed.get(0));
		assertEquals(playerId, StubServer.tokens.get(sdk.getUserTokenValue()));
	}

	@Test
	public void failedBackgroundLoginBacksOffUpTo3600s() throws Exception {
		// With no server, login fails and a retry is scheduled on the main looper.
		StubServer.stop();
		try {
			Sdk sdk = start();
			// Delays double from 60 s to 1920 s; the next doubling, 3840, is capped to 3600 and
			// stays there.
			for (long seconds : new long[] {60, 120, 240, 480, 960, 1920, 3600, 3600}) {
				// The retry must be scheduled exactly this far ahead before the clock moves.
				waitFor(() -> nextMainTaskDelay() == seconds * 1000);
				assertFalse(sdk.isLoggedIn());
				// Advancing the looper clock runs the retry, which fails again and schedules the
				// next one.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
			}
			// a failed update check is not a check: the next start checks again
			assertEquals(-1L, sdk.getLong("key_check_update"));
		} finally {
			// Restarted in finally so later tests have a server even if an assert fails.
			StubServer.start();
		}
	}

	@Test
	public void updateIsCheckedOncePerDay() throws Exception {
		// Minimum 2 against the game's version 1 turns the update into a forced one.
		CoreApi.minimumVersion = 2;
		long now = System.currentTimeMillis();
		// A check 23 h ago is recent enough that starting must not ask the server again.
		app.getSharedPreferences("dgc_basic_config", 0).edit().putLong("key_check_update", now - 23 * 3600 * 1000L).commit();
		int before = StubServer.log.size();
		Sdk sdk = start();
		waitFor(sdk::isLoggedIn);
		assertTrue(sdk.updates.isEmpty());
		assertFalse(StubServer.log.subList(before, StubServer.log.size()).contains("GET /version/checkupdate"));

		// Moving the last check back 24 h makes the next start check again and report the forced
		// update.
		sdk.putLong("key_check_update", now - 24 * 3600 * 1000L);
		Sdk later = start();
		waitFor(() -> !later.updates.isEmpty());
		assertEquals(Arrays.asList("forced"), later.updates);
		// A successful check stores its own time, not earlier than now.
		assertTrue(later.getLong("key_check_update") >= now);
	}

	@Test
	public void stalledRequestTimesOutAfter30s() throws Exception {
		CountDownLatch arrived = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		// The handler signals arrival and then holds the request open for up to 10 s so the client
		// sees no reply.
		StubServer.route("/test/stall", request -> {
			arrived.countDown();
			release.await(10, TimeUnit.SECONDS);
			return StubServer.json(200, "{}");
		});
		start();
		List<RequestError> errors = new CopyOnWriteArrayList<RequestError>();
		RequestManager.request("GET", "test/stall", new HashMap<String, String>(), 0, -1, new RequestCallback() {
			public void onSuccess(Object result) {
			}

			public void onFail(RequestError error) {
				errors.add(error);
			}
		});
		try {
			// Wait for the request to be in flight before stepping the clock.
			assertTrue(arrived.await(30, TimeUnit.SECONDS));
			// 29 s of looper time must not fail the request; the 200 ms sleep gives other threads
			// time to report one if they would.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
			Thread.sleep(200);
			assertTrue(errors.isEmpty());
			// The 30th second reaches the timeout and the request fails with ERROR_TIMEOUT.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			waitFor(() -> !errors.isEmpty());
			assertEquals(ResponseParser.ERROR_TIMEOUT, errors.get(0).code);
		} finally {
			// Frees the blocked server thread whatever the outcome.
			release.countDown();
		}
	}

	@Test
	public void emptyLocaleSettingFollowsTheSystem() {
		Sdk sdk = new Sdk(app);
		Locale saved = Locale.getDefault();
		try {
			// Each row is system language, country and expected result: zh_HK maps to zh_TW, en_GB
			// to en_US, and a language outside these, fr_FR, falls back to zh_CN.
			String[][] cases = {{"zh", "CN", "zh_CN"}, {"zh", "TW", "zh_TW"}, {"zh", "HK", "zh_TW"}, {"en", "GB", "en_US"}, {"fr", "FR", "zh_CN"}};
			for (String[] c : cases) {
				Locale.setDefault(new Locale(c[0], c[1]));
				assertEquals(c[2], sdk.getLocale());
			}
		} finally {
			// The default locale is JVM-wide, so it is restored for other tests.
			Locale.setDefault(saved);
		}
	}
}
