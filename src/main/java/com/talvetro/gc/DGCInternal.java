package com.talvetro.gc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.NetworkInfo;
import android.util.Log;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.DGCSettings;
import com.talvetro.gamecenter.bean.LoginResult;
import com.talvetro.gamecenter.config.AppConfig;
import com.talvetro.gamecenter.resource.Account;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.lib.auth.TokenRequest;
import com.talvetro.lib.config.DebugConfig;
import com.talvetro.lib.context.ContextProvider;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.LibraryListener;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestManager;
import com.talvetro.lib.request.RequestConfig;
import com.talvetro.lib.request.RequestResult;
import com.talvetro.lib.signing.RequestSigner;
import com.talvetro.lib.task.AuthTask;
import com.talvetro.lib.utils.DeviceUtils;
import com.talvetro.lib.utils.LogUtil;
import com.talvetro.lib.utils.StringCipher;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Properties;

/**
 * The game center's SDK core: one instance per process. Screen texts come from the asset
 * gc/strings.properties, images from gc/images/.
 */
public class DGCInternal extends LibraryImpl implements RequestSigner, RequestManager.HeaderProvider,
		RequestManager.ResponseListener, ContextProvider {
	/** Broadcast of a login's outcome: extras "loginState" (player id, or the error) and "loginSuc". */
	public static final String ACTION_LOGIN_STATE = "com.talvetro.gamecenter.LOGIN_STATE";
	private static final String TAG = "DGCInternal";
	private static final String SDK_VERSION = "1.0.0";
	private static final String SDK_VERSION_CODE = "100";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_USER_TOKEN = "user_token";
	private static final String KEY_AUTO_LOGIN = "auto_login";

	private static DGCInternal instance;
	/** The first PicUrlFetchTask of the process initialises PicUrlFetcher. */
	public static int picFetcherInitCount;

	private final StringCipher passwordCipher = new StringCipher("skynet_p");
	private Properties strings;
	private DGCDelegate delegate;
	private DGC.LoginListener loginListener;
	private String userName;
	private String password;

	/** Hands every background login on to the game's delegate. */
	private final LibraryListener gameListener = new LibraryListener() {
		@Override
		public void onResource(Account account) {
			if (delegate != null) {
				delegate.onUserLoggedIn(account.id);
				delegate.onUserLoggedIn();
			}
		}
	};

	protected DGCInternal(Context context) {
		super(context);
		instance = this;
	}

	/** Never null: after a process restart it is an instance without a context. */
	public static DGCInternal getInstance() {
		if (instance == null) {
			new DGCInternal(null);
		}
		return instance;
	}

	public static DGCInternal getInstance(Activity activity) {
		if (instance == null || instance.getContext() == null) {
			new DGCInternal(activity);
		}
		return instance;
	}

	public void start(Activity activity, DGCSettings settings, DGCDelegate delegate) {
		this.delegate = delegate;
		DebugConfig.enabled = AppConfig.DEBUG;
		RequestConfig.init(this, AppConfig.DEBUG);
		init(activity, settings, gameListener, true);
	}

	public void endSession() {
		unregisterNetworkReceiver();
		setActivity(null);
	}

	public void logout() {
		removeKey(KEY_USER_ID);
		removeKey(KEY_USER_TOKEN);
		removeKey(KEY_AUTO_LOGIN);
		setUserId(null);
		setUserToken(null);
		setAuthenticated(false);
		setPlayer(null);
		setGameInfo(null);
		setLoggedIn(false);
	}

	public DGCDelegate getDelegate() {
		return delegate;
	}

	public DGC.LoginListener getLoginListener() {
		return loginListener;
	}

	public void setLoginListener(DGC.LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	// ---- screen texts and images

	public String getLocalizedString(String key) {
		if (strings == null) {
			Properties table = new Properties();
			try (InputStream in = getContext().getAssets().open("gc/strings.properties")) {
				table.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (IOException e) {
				LogUtil.e(TAG, "no strings table: " + e);
			}
			strings = table;
		}
		return strings.getProperty(key, key);
	}

	/** The image gc/images/name, or null. A .9.png that was not compiled loses its 1-pixel marker frame. */
	public Drawable getDrawable(String name) {
		Bitmap bitmap;
		try (InputStream in = getContext().getAssets().open("gc/images/" + name)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null) {
			return new NinePatchDrawable(getContext().getResources(), bitmap, chunk, new android.graphics.Rect(), name);
		}
		if (name.endsWith(".9.png")) {
			bitmap = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);
		}
		return new BitmapDrawable(getContext().getResources(), bitmap);
	}

	public String getErrorMessage(RequestError error) {
		return error.message;
	}

	// ---- preferences

	public String getStringPreference(String key) {
		return getString(key);
	}

	public int getIntPreference(String key) {
		return getInt(key);
	}

	public void saveSetting(String key, String value) {
		putString(key, value);
	}

	public void removeSetting(String key) {
		removeKey(key);
	}

	public StringCipher getPasswordCipher() {
		return passwordCipher;
	}

	// ---- the game and the session

	public String getGameId() {
		return getAppId();
	}

	public String getClientId() {
		return getAppId();
	}

	public Player getSession() {
		return getPlayer();
	}

	public boolean isAutoLogining() {
		return isBackgroundLoggingInProgress();
	}

	public boolean isLoginPending() {
		return loginState != 0;
	}

	public boolean isLoading() {
		return isLoginPending();
	}

	/** The account the next login sends (then forgotten). */
	public void setAccount(String userName, String password) {
		setUserName(userName);
		setPassword(password);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** With auto-login, the next start logs in with the saved session. */
	public void setAutoLogin(boolean autoLogin) {
		putBoolean(KEY_AUTO_LOGIN, autoLogin);
	}

	@Override
	public synchronized HashMap<String, String> takeLoginParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (userName != null && password != null) {
			params.put("login_name", userName);
			params.put("login_password", password);
		}
		userName = null;
		password = null;
		return params;
	}

	/** Login with the account another app handed over (e.g. its user id); the callback gets the session. */
	public void loginWithExtras(HashMap<String, String> extras, TokenRequest.Callback callback) {
		new TokenRequest("auth/extras", extras == null ? new HashMap<String, String>() : extras).send(callback);
	}

	/** Tells the open game-center page (LoginStateReceiver) how the login went. */
	public void showLoginResult(String error, boolean success) {
		Intent intent = new Intent(ACTION_LOGIN_STATE).setPackage(getContext().getPackageName());
		intent.putExtra("loginState", success ? getPlayer().id : error);
		intent.putExtra("loginSuc", success);
		getContext().sendBroadcast(intent);
	}

	/** Loads the logged-in player again. */
	public void refreshUserInfo() {
		RequestManager.request("GET", "users/player", new HashMap<String, String>(),
				RequestManager.FLAG_HEADERS | RequestManager.FLAG_SIGN, 100, new RequestCallback() {
					public void onSuccess(Object result) {
						setPlayer((Player) result);
					}

					public void onFail(RequestError error) {
						LogUtil.e(TAG, "user info: " + error.message);
					}
				});
	}

	/** A login made in the game-center pages reaches the game's login listener as one from the login screen does. */
	public void afterLogin() {
		final DGC.LoginListener listener = loginListener;
		if (listener == null) {
			return;
		}
		LoginRequests.fetchLoginResult(getPlayer().id, getAppKey(), new RequestCallback() {
			public void onSuccess(Object result) {
				LoginResult login = (LoginResult) result;
				listener.onLoginSucceeded(getAppKey(), getSession().id, login.token, login.secret);
			}

			public void onFail(RequestError error) {
				LogUtil.e(TAG, "login result: " + error.message);
			}
		});
	}

	/** The game's activity is the current one again once the game-center page is gone. */
	public void onWebNavClosed() {
		setActivity(getActivity());
	}

	// ---- LibraryImpl

	@Override
	public void onLoginCompleted(String userId, String token) {
		putString(KEY_USER_ID, userId);
		putString(KEY_USER_TOKEN, token);
	}

	@Override
	protected AuthTask.Credentials loadCredentials() {
		String userId = getString(KEY_USER_ID);
		String token = getString(KEY_USER_TOKEN);
		if (!getBoolean(KEY_AUTO_LOGIN) || userId == null || token == null) {
			return null;
		}
		return new AuthTask.Credentials(userId, token);
	}

	@Override
	public String getAppKey() {
		return getPlatformKey();
	}

	@Override
	protected String getAppId() {
		return getPlatformAppId();
	}

	@Override
	protected String getAppSecret() {
		return getPlatformKey();
	}

	@Override
	protected String getSdkVersion() {
		return SDK_VERSION;
	}

	@Override
	protected String getSdkVersionCode() {
		return SDK_VERSION_CODE;
	}

	/** The background login starts as soon as init posts it. */
	@Override
	protected long getLoginDelay() {
		return 0;
	}

	// ---- request layer

	/** MD5 of the form text followed by the game's secret, in hex. */
	public String sign(String data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((data + getAppSecret()).getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public HashMap<String, String> getHeaders() {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", getUserAgent());
		return headers;
	}

	public void onResponse(RequestResult result) {
		if (DebugConfig.enabled) {
			Log.d(TAG, result.description + (result.failed ? " failed" : " -> " + result.statusCode));
		}
	}

	/** The APN of a mobile connection (a wap APN routes through the system proxy), else null. */
	public String getApnName() {
		NetworkInfo info = DeviceUtils.activeNetwork(getContext());
		return info == null ? null : info.getExtraInfo();
	}
}
