/*
 * Robolectric tests that log a game in against StubServer, open the dashboard activity that
 * SinaWyxClient.openPlatform starts, and drive it through its bar buttons, tabs and the page's
 * dgcNative interface. Scripts sent to the page are read back from log lines tagged WebNav that
 * begin with js:, so assertions compare the exact script text. waitFor idles the main looper and
 * sleeps between checks, because answers from the server arrive asynchronously. Each test first
 * starts StubServer and creates a fresh DGCInternal on the test application before opening
 * anything.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvetro.gamecenter.DGCSettings;
import com.talvetro.gamecenter.bean.PlayerAchievement;
import com.talvetro.gamecenter.ui.DGCWebNav;
import com.talvetro.gamecenter.ui.NativeObject;
import com.talvetro.gamecenter.ui.TabBarLayout;
import com.talvetro.gc.DGCInternal;
import com.talvetro.lib.internal.RequestError;
import com.zeus.FS.FSActivity;
import com.zeus.FS.SinaWyxClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The web dashboard opened from the game and player achievement updates. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	/**
	 * The Robolectric application; every DGCInternal in these tests is built on it.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		StubServer.start();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 1500 rounds of about 20 ms each, roughly 30 seconds, before the final assert
		// fails the test.
		for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The scripts the dashboard sent to its page so far. */
	private static List<String> scripts() {
		// Idling first runs the posted work, so scripts queued on the main looper are logged
		// before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> scripts = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebNav")) {
			// Only lines that start with js: are scripts; the three-character prefix is cut off,
			// so js:dgc.onBack() gives dgc.onBack().
			if (item.msg.startsWith("js:")) {
				scripts.add(item.msg.substring(3));
			}
		}
		return scripts;
	}

	private static <T extends View> T child(ViewGroup parent, Class<T> type) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (type.isInstance(parent.getChildAt(i))) {
				return type.cast(parent.getChildAt(i));
			}
		}
		// Only direct children are searched; if none has the type, the test fails with its simple
		// name, for example no WebView.
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static ViewGroup root(DGCWebNav nav) {
		// The first child of the activity's content frame is the dashboard's own root layout.
		return (ViewGroup) ((ViewGroup) nav.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The native interface, as the page sees it. */
	private static NativeObject page(DGCWebNav nav) {
		// Fetches the object registered on the WebView under the name the page's script uses, so
		// calling action on it does what the page would do.
		return (NativeObject) shadowOf(child(root(nav), WebView.class)).getJavascriptInterface("dgcNative");
	}

	/** What openPlatform started, once its page is loaded. */
	private DGCWebNav openPlatform() throws InterruptedException {
		SinaWyxClient.openPlatform();
		// openPlatform starts the activity by intent rather than returning it, so the test takes
		// the next started intent and builds the activity from it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DGCWebNav.class.getName(), intent.getComponent().getClassName());
		DGCWebNav nav = Robolectric.buildActivity(DGCWebNav.class, intent).setup().get();
		ViewGroup content = nav.findViewById(android.R.id.content);
		// Waits until the content frame has its root layout and that layout's WebView has loaded
		// the bundled index page.
		waitFor(() -> content.getChildCount() > 0 && "file:///android_asset/skynet/index.html"
				.equals(shadowOf(child((ViewGroup) content.getChildAt(0), WebView.class)).getLastLoadedUrl()));
		// Clears the log so that scripts() sees only what happens after opening.
		ShadowLog.clear();
		return nav;
	}

	@Test
	public void dashboardFromTheGameLogsInThroughItsPage() throws Exception {
		StubServer.passwords.put("dash_user", "secret7");
		// An empty anonymous subclass; the game activity built next starts the login, which the
		// test then waits for.
		new DGCInternal(app) {
		};
		Robolectric.buildActivity(FSActivity.class).setup();
		waitFor(() -> DGCInternal.getInstance().isLoggedIn());

		DGCWebNav nav = openPlatform();
		ViewGroup root = root(nav);
		ViewGroup bar = (ViewGroup) root.getChildAt(0);
		// The bar's buttons are used by index below: child 0 sends dgc.onBack() and child 2 sends
		// dgc.onClose() and finishes the dashboard.
		assertEquals(3, bar.getChildCount());
		TabBarLayout tabs = child(root, TabBarLayout.class);
		assertEquals(4, tabs.getChildCount());
		// The tags are spelled exactly as findTab expects them, achivement included.
		for (String tag : new String[] { "me", "highscore", "game", "achivement" }) {
			assertNotNull(tag, tabs.findTab(tag));
		}
		tabs.findTab("highscore").performClick();
		bar.getChildAt(0).performClick();
		// A tab click reports its tag with false, and the back button only asks the page to go
		// back; neither finishes the activity.
		assertEquals(Arrays.asList("dgc.onTabChanged('highscore',false)", "dgc.onBack()"), scripts());

		DGCInternal.getInstance().setLoginListener(SinaWyxClient.mLoginListener); // as the game's login screen left it
		// A login from the page sends dgc.onLoginState(true,'<player id>') to the page, sets the
		// SDK's player and the game's id, and finishes the dashboard.
		page(nav).action("{\"actionName\":\"login\",\"username\":\"dash_user\",\"password\":\"secret7\"}");
		waitFor(() -> scripts().contains("dgc.onLoginState(true,'" + StubServer.userIds.get("dash_user") + "')"));
		assertEquals(StubServer.userIds.get("dash_user"), DGCInternal.getInstance().getPlayer().id);
		waitFor(() -> StubServer.userIds.get("dash_user").equals(SinaWyxClient.GetGameID()));
		assertTrue(nav.isFinishing());

		// A second dashboard, opened after the login; its close button sends nothing but
		// dgc.onClose() and finishes it.
		DGCWebNav other = openPlatform();
		((ViewGroup) root(other).getChildAt(0)).getChildAt(2).performClick();
		assertEquals(Arrays.asList("dgc.onClose()"), scripts());
		assertTrue(other.isFinishing());
	}

	private DGCInternal session() throws InterruptedException {
		// Starts a session on a plain activity with settings built from fs and secret and no
		// listener, then waits until it is logged in.
		DGCInternal sdk = new DGCInternal(app) {
		};
		sdk.start(Robolectric.buildActivity(Activity.class).setup().get(), new DGCSettings("fs", "secret"), null);
		waitFor(sdk::isLoggedIn);
		return sdk;
	}

	@Test
	public void pageActionsAnswerThePage() throws Exception {
		session();
		DGCWebNav nav = openPlatform();
		// The page is loaded from a file URL, and it must not be allowed to read other origins.
		assertFalse(child(root(nav), WebView.class).getSettings().getAllowUniversalAccessFromFileURLs());
		NativeObject page = page(nav);
		String picture = "http://api.gamecenter.example/picture?name=logo";
		page.action("{\"actionName\":\"getPicUrls\",\"callback\":\"dgc.onPicUrl\","
				+ "\"items\":[{\"url\":\"" + picture + "\",\"expiration\":60}]}");
		page.action("{\"actionName\":\"request\",\"method\":\"POST\",\"path\":\"playerachievements/update\",\"callbackId\":5,"
				+ "\"params\":{\"achievement_id\":\"a1\",\"percentage\":\"2\"}}");
		page.action("{\"actionName\":\"request\",\"method\":\"POST\",\"path\":\"playerachievements/update\","
				+ "\"params\":{\"achievement_id\":\"a1\",\"percentage\":\"1\"}}");
		page.action("{\"actionName\":\"getDeviceInfo\",\"callbackId\":3}");
		waitFor(() -> scripts().size() == 4);
		List<String> scripts = scripts();
		assertTrue(scripts.contains("dgc.onRequestResult(5,false,'invalid params')"));
		assertTrue(scripts.contains("dgc.onResult(true,null)"));
		assertTrue(scripts.toString(), scripts.stream().anyMatch(s -> s.startsWith("dgc.onCallback(3,'true','SkyNet/")));
		String shown = scripts.stream().filter(s -> s.startsWith("dgc.onPicUrl('" + picture + "','file://"))
				.findFirst().get();
		assertTrue(new java.io.File(shown.substring(shown.indexOf("file://") + 7, shown.length() - 2)).length() > 0);

		// A new account made from the page gets the given password on the server, logs in at once
		// and finishes the dashboard.
		page.action("{\"actionName\":\"newAccount\",\"username\":\"fsr1234567\",\"password\":\"123456\"}");
		waitFor(() -> scripts().contains("dgc.onLoginState(true,'" + StubServer.userIds.get("fsr1234567") + "')"));
		assertEquals("123456", StubServer.passwords.get("fsr1234567"));
		assertTrue(nav.isFinishing());
	}

	/** Records what reached the listener. */
	static final class Listener implements PlayerAchievement.AchievementListener {
		/**
		 * A blocking queue, so the test can poll with a timeout for results that reach the
		 * listener on another thread.
		 */
		final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();

		public void onUpdated() {
			results.add("updated");
		}

		public void onSuccess(Object result) {
			results.add(result);
		}

		public void onFail(RequestError error) {
			results.add(error);
		}
	}

	@Test
	public void achievementUpdatesReachTheListenerAndEvictTheCache() throws Exception {
		DGCInternal sdk = session();
		Listener listener = new Listener();

		// 0.5 is in range, and the listener hears onUpdated, which is recorded as updated.
		PlayerAchievement.updatePercentage("a1", 0.5f, listener);
		assertEquals("updated", listener.results.poll(30, TimeUnit.SECONDS));
		int sent = StubServer.log.size();
		try {
			// 1.5 is rejected with an IllegalArgumentException in the calling thread, before any
			// request, so the server's log keeps its size.
			PlayerAchievement.updatePercentage("a1", 1.5f, listener);
			fail("1.5 accepted");
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(sent, StubServer.log.size());

		String me = sdk.getPlayer().id;
		SharedPreferences cache = app.getSharedPreferences("dgc_achievement_cache", Context.MODE_PRIVATE);
		// Cache keys are <player id>/<achievement id>; a3 is not updated and other/a1 belongs to
		// another player, so only a1 and a2 may be removed.
		cache.edit().putString(me + "/a1", "{}").putString(me + "/a2", "{}").putString(me + "/a3", "{}")
				.putString("other/a1", "{}").commit();
		PlayerAchievement.updatePercentages(Arrays.asList("a1", "a2"), Arrays.asList(0.5f, 1f), listener);
		assertEquals("updated", listener.results.poll(30, TimeUnit.SECONDS));
		// Eviction is waited for, since it need not be done by the time the listener hears
		// onUpdated.
		waitFor(() -> !cache.contains(me + "/a2"));
		assertFalse(cache.contains(me + "/a1"));
		assertTrue(cache.contains(me + "/a3") && cache.contains("other/a1"));

		// With a forged token the server answers 401, which reaches onFail as a RequestError, and
		// the a3 entry stays because the update failed.
		sdk.setUserToken("forged");
		PlayerAchievement.updatePercentages(Arrays.asList("a3"), Arrays.asList(1f), listener);
		assertEquals(401, ((RequestError) listener.results.poll(30, TimeUnit.SECONDS)).code);
		assertTrue(cache.contains(me + "/a3"));
	}
}
