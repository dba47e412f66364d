/*
 * Robolectric tests that start the game activity against StubServer, then drive the login dialog
 * that SinaWyxClient.openLoginWebView shows, and the AgencyActivity logins through other apps.
 * Buttons are found by fixed view ids, and fields by walking the visible views in layout order, so
 * the first two EditTexts are name and password. Results are checked in three places: lines the
 * game receives through TestGame.calls, toasts compared with localized strings, and the server's
 * records of users, passwords, tokens and request lines. Each test starts from a fresh DGCInternal
 * that has finished its first login.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.base.TestGame;
import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.ui.AgencyActivity;
import com.talvetro.gc.DGCInternal;
import com.talvetro.gc.store.UserStore;
import com.zeus.FS.FSActivity;
import com.zeus.FS.SinaWyxClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen the game opens and the login through other apps, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Ids passed to findViewById to reach the dialog's buttons: log in, switch to registering,
	 * confirm a registration, quick login, and the button that opens the correction panel.
	 */
	private static final int LOGIN = 0x1011, RETURN = 0x1012, CONFIRM = 0x1013, REGISTER = 0x1014, QUICK = 0x0101, CIPHER = 0x0100;
	/**
	 * The exact lines the game receives when the login screen ends with a login or with a cancel.
	 */
	private static final String SUCCEEDED = "clientCallback openLoginWebView {\"result\":true}";
	private static final String CANCELED = "clientCallback openLoginWebView {\"result\":false}";

	private DGCInternal sdk;

	@Before
	public void startGame() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		sdk = new DGCInternal(app) {
		}; // the SDK singleton of an earlier test holds another Application
		Robolectric.buildActivity(FSActivity.class).setup();
		waitFor(sdk::isLoggedIn);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 1500 rounds of idling the main looper and sleeping 20 ms, then one more check so
		// that a timeout fails the test.
		for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** What the engine stand-in got, while the main looper runs. */
	private static void awaitGame(String line) throws InterruptedException {
		// Matches a whole line including its newline, so a longer line that only begins with the
		// same text does not count.
		waitFor(() -> TestGame.calls().contains(line + "\n"));
	}

	private static Dialog openLoginScreen() {
		// Clears game.calls before each screen, so the lines awaited afterwards come from this
		// screen.
		System.setProperty("game.calls", "");
		SinaWyxClient.openLoginWebView();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** The shown views of the dialog of that type, in layout order. */
	private static <T extends View> List<T> shown(Dialog dialog, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(dialog.getWindow().getDecorView(), type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		// A hidden view is skipped together with all its children, so the fields of a panel that
		// is not shown are not counted.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		// The loop condition is false at once for a view that is not a group, so a leaf adds only
		// itself.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), type, found);
		}
	}

	private static List<EditText> inputs(Dialog dialog) {
		return shown(dialog, EditText.class);
	}

	/**
	 * Fills the first two shown fields in layout order and clicks the button with that id; the
	 * dialog must be in a mode where those two fields are the name and the password.
	 */
	private static void submit(Dialog dialog, String name, String password, int button) {
		List<EditText> fields = inputs(dialog);
		fields.get(0).setText(name);
		fields.get(1).setText(password);
		dialog.findViewById(button).performClick();
	}

	private void assertToast(String key, String more) throws InterruptedException {
		// A failure toast is the localized text followed by a detail such as ", wrong user name or
		// password", so the whole expected text is built first.
		String text = sdk.getLocalizedString(key) + more;
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The number of requests the server has logged; an unchanged count shows that a step sent
	 * nothing.
	 */
	private static int requests() {
		return StubServer.log.size();
	}

	@Test
	public void gameLogsInThroughTheLoginScreenAndCancelsWithBack() throws Exception {
		StubServer.passwords.put("fsplayer1", "secret1");
		Dialog dialog = openLoginScreen();
		// A wrong password only shows a toast; the dialog stays open for another try.
		submit(dialog, "fsplayer1", "wrong1", LOGIN);
		assertToast("fengyun_login_failed", ", wrong user name or password");
		assertTrue(dialog.isShowing());

		submit(dialog, "fsplayer1", "secret1", LOGIN);
		awaitGame(SUCCEEDED);
		waitFor(() -> !dialog.isShowing());
		String playerId = StubServer.userIds.get("fsplayer1");
		assertEquals(playerId, SinaWyxClient.GetGameID());
		assertEquals(playerId, sdk.getPlayer().id);
		// The client's current user id is a token that the server maps back to the player.
		assertEquals(playerId, StubServer.tokens.get(SinaWyxClient.getCurrentUserId()));
		assertNotNull(SinaWyxClient.getSessionKey());
		// A login through the form records an empty channel for the player.
		assertEquals("", LoginApi.channels.get(playerId));

		Dialog again = openLoginScreen();
		// A back key press, down then up, closes the screen and tells the game the login was
		// canceled.
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(again.isShowing());
		awaitGame(CANCELED);

		// Clearing the session key also logs the SDK out and drops its token.
		SinaWyxClient.clearSessionKey();
		assertNull(SinaWyxClient.getSessionKey());
		assertFalse(sdk.isLoggedIn());
		assertNull(sdk.getUserTokenValue());
	}

	@Test
	public void emptyFieldsAndBadRegistrationsSendNothing() throws Exception {
		Dialog dialog = openLoginScreen();
		int before = requests();
		// A name of only a space counts as empty, and the empty-field toast shows without any
		// request.
		submit(dialog, " ", "secret1", LOGIN);
		assertToast("fengyun_login_failed_empty", "");

		dialog.findViewById(REGISTER).performClick();
		submit(dialog, "fsplayer2", "", CONFIRM);
		assertToast("fengyun_register_failed_empty", "");
		// Each name is refused without a request: one starting with a digit, one of five letters,
		// one with an underscore, and one of 33 characters; a23456 below passes.
		for (String name : new String[] {"1abcde", "abcde", "ab_cdef", "a23456789012345678901234567890123"}) {
			submit(dialog, name, "secret2", CONFIRM);
			assertToast("fengyun_register_username_invalid", "");
			// Reset so that the next assertToast cannot match the toast shown for the previous
			// name, which has the same text.
			ShadowToast.reset();
		}
		// Passwords of 5 and of 33 characters are refused; 123456 below, of 6, is accepted.
		for (String password : new String[] {"12345", "123456789012345678901234567890123"}) {
			submit(dialog, "fsplayer2", password, CONFIRM);
			assertToast("fengyun_register_password_invalid", "");
			ShadowToast.reset();
		}
		// None of the refused forms reached the server, and the dialog is still open.
		assertEquals(before, requests());
		assertTrue(dialog.isShowing());

		// A name the server already holds fails with the server's reason; a valid new name
		// registers with the given password and logs in.
		StubServer.passwords.put("fsplayer3", "taken33");
		submit(dialog, "fsplayer3", "secret3", CONFIRM);
		assertToast("fengyun_register_failed", ", user name taken");
		submit(dialog, "a23456", "123456", CONFIRM);
		awaitGame(SUCCEEDED);
		assertEquals("123456", StubServer.passwords.get("a23456"));
		assertEquals(StubServer.userIds.get("a23456"), sdk.getPlayer().id);
	}

	@Test
	public void quickLoginShowsItsAccountAndTheLastUserLogsInWithoutPassword() throws Exception {
		Dialog dialog = openLoginScreen();
		// Quick login has the server make an account and fills the form with it: a name of fsr and
		// seven digits, and its password.
		dialog.findViewById(QUICK).performClick();
		EditText name = inputs(dialog).get(0), password = inputs(dialog).get(1);
		waitFor(() -> StubServer.passwords.containsKey(name.getText().toString()));
		assertTrue(name.getText().toString().matches("fsr[0-9]{7}"));
		assertEquals(StubServer.passwords.get(name.getText().toString()), password.getText().toString());
		// Plain TYPE_CLASS_TEXT with no password variation, so the generated password is shown in
		// clear.
		assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
		String tip = sdk.getLocalizedString("tips_login_first");
		waitFor(() -> shown(dialog, TextView.class).stream().anyMatch(t -> tip.equals(t.getText().toString())));
		String generated = name.getText().toString();
		dialog.findViewById(LOGIN).performClick();
		awaitGame(SUCCEEDED);

		// while another account is the session, the correction panel of the generated one is not offered
		StubServer.passwords.put("fsplayer6", "secret6");
		submit(openLoginScreen(), "fsplayer6", "secret6", LOGIN);
		awaitGame(SUCCEEDED);
		Dialog other = openLoginScreen();
		// With another account in the session, the dialog has no button for the correction panel.
		assertNull(other.findViewById(CIPHER));
		other.findViewById(LOGIN).performClick();
		awaitGame(SUCCEEDED);

		// the next screen shows the generated account again, with its password in clear; the
		// correction panel gives it a name and password of the user's own, and logs in
		Dialog next = openLoginScreen();
		assertEquals(generated, inputs(next).get(0).getText().toString());
		assertEquals(StubServer.passwords.get(generated), inputs(next).get(1).getText().toString());
		next.findViewById(CIPHER).performClick();
		List<EditText> panel = inputs(next);
		// Opening the panel adds two more shown fields, the new name and the new password, after
		// the first two.
		assertEquals(4, panel.size());
		panel.get(2).setText("fsowner5");
		panel.get(3).setText("secret5");
		// The confirm button is the first child of the row that follows the new password's row; it
		// is found by position, since the test has no id for it.
		ViewGroup rows = (ViewGroup) panel.get(3).getParent().getParent();
		((ViewGroup) rows.getChildAt(rows.indexOfChild((View) panel.get(3).getParent()) + 1)).getChildAt(0).performClick();
		awaitGame(SUCCEEDED);
		assertEquals("secret5", StubServer.passwords.get("fsowner5"));
		// The generated name no longer has a password on the server, the last saved user name is
		// the new one, and the preference for the generated nickname is cleared.
		assertNull(StubServer.passwords.get(generated));
		assertEquals("fsowner5", UserStore.getInstance(RuntimeEnvironment.getApplication()).getLastUsername());
		assertNull(sdk.getStringPreference("automatically_generated_user_nickname"));

		// the named account is shown with "******" and logs in with the kept session, sending no password
		Dialog cached = openLoginScreen();
		assertEquals("fsowner5", inputs(cached).get(0).getText().toString());
		assertEquals("******", inputs(cached).get(1).getText().toString());
		int before = requests();
		cached.findViewById(LOGIN).performClick();
		awaitGame(SUCCEEDED);
		// Only the requests logged after the click are checked for a login call.
		assertFalse(StubServer.log.subList(before, requests()).contains("POST /users/login"));
		assertEquals(StubServer.userIds.get("fsowner5"), SinaWyxClient.GetGameID());

		// "******" with another name is sent as a password, and fails
		submit(openLoginScreen(), "fsplayer1", "******", LOGIN);
		assertToast("fengyun_login_failed", ", wrong user name or password");

		// the Sina form's "******" is refused once the session is another account than the one saved under that name
		sdk.putInt("last_login_type", 3);
		submit(openLoginScreen(), "weibofan", "weibo1", LOGIN);
		awaitGame(SUCCEEDED);
		SinaWyxClient.clearSessionKey();
		// restartLogin logs in again by itself, and that is waited for before the screen opens.
		sdk.restartLogin();
		waitFor(sdk::isLoggedIn);
		Dialog sina = openLoginScreen();
		assertEquals("******", inputs(sina).get(1).getText().toString());
		sina.findViewById(LOGIN).performClick();
		assertToast("fengyun_login_failed", ", login failed");
		// Typing the real password succeeds, and after that the form with the masked password logs
		// in with the kept session.
		submit(sina, "weibofan", "weibo1", LOGIN);
		awaitGame(SUCCEEDED);
		openLoginScreen().findViewById(LOGIN).performClick();
		awaitGame(SUCCEEDED);
		assertEquals(StubServer.userIds.get("sina:weibofan"), SinaWyxClient.GetGameID());
	}

	@Test
	public void qqLoginOpensItsPageOnceThenLogsInWithTheBoundAccount() throws Exception {
		// Login type 2 makes the screen show a web page instead of the form.
		sdk.putInt("last_login_type", 2);
		Dialog dialog = openLoginScreen();
		waitFor(() -> !shown(dialog, WebView.class).isEmpty());
		WebView page = shown(dialog, WebView.class).get(0);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://api.gamecenter.example/qq/login?"));
		// the user signs in on the page, which binds his QQ account to this client and ends on qq/done
		String clientId = url.substring(url.indexOf("client_id=") + 10);
		// The test plays the user's part by posting the authorize form to the server itself, with
		// the client_id read from the page's URL.
		HttpURLConnection form = (HttpURLConnection) new URL("http://api.gamecenter.example/qq/authorize").openConnection();
		form.setDoOutput(true);
		form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		form.getOutputStream().write(("client_id=" + clientId + "&account=10001&password=qqpass").getBytes("UTF-8"));
		assertEquals(200, form.getResponseCode());
		// The done URL is handed to the page's WebViewClient as if the page navigated there; the
		// client must take it over by returning true and finish the login.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://api.gamecenter.example/qq/done"));
		awaitGame(SUCCEEDED);
		assertEquals(StubServer.userIds.get("qq:10001"), sdk.getPlayer().id);

		// the next screen logs the bound account in by itself, and may close before it is seen
		sdk.logout();
		System.setProperty("game.calls", "");
		SinaWyxClient.openLoginWebView();
		awaitGame(SUCCEEDED);
		assertEquals(StubServer.userIds.get("qq:10001"), sdk.getPlayer().id);
	}

	/** A 360 login with that code that fails: one failure toast, the retry button and no login. */
	private void qihooLoginFails(Intent qihoo, String code, List<String> results) throws InterruptedException {
		// Each call builds a new AgencyActivity from the same intent and answers the other app's
		// request with that code.
		Activity agency = Robolectric.buildActivity(AgencyActivity.class, qihoo).setup().get();
		ShadowToast.reset();
		shadowOf(agency).receiveResult(shadowOf(agency).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("login_result_back", "{\"code\":\"" + code + "\"}"));
		assertToast("LOGIN_FAILED_MSG", ", login failed");
		List<Button> retry = new ArrayList<Button>();
		waitFor(() -> {
			collect(agency.getWindow().getDecorView(), Button.class, retry);
			return retry.size() > 0;
		});
		// The extra second and the idle give a late second toast or login time to appear before
		// the counts are checked: still one toast and only the two earlier results.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(2, results.size());
	}

	/** Lenovo (type 1) and Qihoo 360 (type 2): the other app's result logs in; no result cancels. */
	@Test
	public void otherAppsLogInThroughAgencyActivity() throws Exception {
		// Each login is recorded as the game id and the user id, and a cancel as canceled, so
		// results.size() counts the outcomes.
		List<String> results = new ArrayList<String>();
		sdk.setLoginListener(new DGC.LoginListener() {
			public void onLoginSucceeded(String appKey, String gameId, String userId, String session) {
				results.add(gameId + " " + userId);
			}

			public void onLoginCanceled() {
				results.add("canceled");
			}
		});
		// Login type 1 starts the package named in the extras and reads the extras map of its
		// answer.
		Intent lenovo = new Intent(RuntimeEnvironment.getApplication(), AgencyActivity.class).putExtra("loginType", 1)
				.putExtra("target_packge", "com.example.social").putExtra("social_type", 3);
		Activity agency = Robolectric.buildActivity(AgencyActivity.class, lenovo).setup().get();
		Intent asked = shadowOf(agency).getNextStartedActivityForResult().intent;
		assertEquals("com.example.social", asked.getComponent().getPackageName());
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("lenovo_uid", "77");
		shadowOf(agency).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("extras", extras));
		waitFor(agency::isFinishing);
		assertEquals(1, results.size());
		String token = results.get(0).split(" ")[1];
		// The server registers the user under the text of the extras map, and the second word of
		// the recorded login is a token it maps to that user.
		assertEquals(StubServer.userIds.get("extras:{lenovo_uid=77}"), StubServer.tokens.get(token));
		// no extras end as empty ones do: a toast and the retry button
		Activity failed = Robolectric.buildActivity(AgencyActivity.class, lenovo).setup().get();
		shadowOf(failed).receiveResult(shadowOf(failed).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		assertToast("LOGIN_FAILED_MSG", ", invalid params");
		List<Button> retry = new ArrayList<Button>();
		waitFor(() -> {
			collect(failed.getWindow().getDecorView(), Button.class, retry);
			return retry.size() > 0;
		});

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Intent qihoo = new Intent(RuntimeEnvironment.getApplication(), AgencyActivity.class).putExtra("loginType", 2);
		agency = Robolectric.buildActivity(AgencyActivity.class, qihoo).setup().get();
		asked = shadowOf(agency).getNextStartedActivityForResult().intent;
		// Type 2 starts a fixed activity class and passes the app key to it as an extra.
		assertEquals("com.qihoopay.insdk.activity.ContainerActivity", asked.getComponent().getClassName());
		assertEquals("YOUR_360_APP_KEY", asked.getStringExtra("app_key"));
		shadowOf(agency).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("login_result_back", "{\"code\":\"qhuser\"}"));
		waitFor(agency::isFinishing);
		assertEquals(2, results.size());
		// The code is exchanged for an access token by a GET request before the user is looked up.
		assertTrue(StubServer.log.contains("GET /360/oauth2/access_token"));
		String qihooUser = StubServer.userIds.entrySet().stream().filter(u -> u.getKey().contains("360_username=qhuser"))
				.findFirst().get().getValue();
		assertEquals(qihooUser, StubServer.tokens.get(results.get(1).split(" ")[1]));
		// an empty code, a token answer without access_token, a user answer without id: one failure each, no login
		qihooLoginFails(qihoo, "", results);
		// LoginApi.register is called again before the next route is changed and in finally, so
		// each replaced route lasts only for its own case.
		try {
			StubServer.route("/360/oauth2/access_token", r -> StubServer.json(200, "{\"expires_in\":3600}"));
			qihooLoginFails(qihoo, "qhuser", results);
			LoginApi.register();
			StubServer.route("/360/user/me.json", r -> StubServer.json(200, "{}"));
			qihooLoginFails(qihoo, "qhuser", results);
		} finally {
			LoginApi.register();
		}

		agency = Robolectric.buildActivity(AgencyActivity.class, qihoo).setup().get();
		// A canceled result with no data finishes the activity at once and reaches the listener as
		// onLoginCanceled.
		shadowOf(agency).receiveResult(shadowOf(agency).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(agency.isFinishing());
		assertEquals("canceled", results.get(2));
	}
}
