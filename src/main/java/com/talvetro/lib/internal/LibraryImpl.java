/*
 * Acts as the central object of the client library: each constructor call stores itself in a
 * static field, and it owns a SharedPreferences store and a SettingsStore and holds the logged-in
 * player, tokens and third-party account info. Callers construct a subclass and then call init.
 * init registers response parsers and property types once, loads package details once and
 * optionally watches connectivity. It then either reports an existing player or starts device
 * login and an update check. Login retries run on a main-thread Handler with growing delays, while
 * requests run on RequestManager's executor and report back through handler objects that call the
 * public setters here.
 */
package com.talvetro.lib.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.talvetro.gamecenter.bean.PaymentResult;
import com.talvetro.gamecenter.resource.Account;
import com.talvetro.gamecenter.resource.AccountData;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.resource.Ads;
import com.talvetro.gamecenter.resource.AccessToken;
import com.talvetro.gamecenter.resource.ChannelInfo;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.resource.RenrenInfo;
import com.talvetro.gamecenter.resource.ResourceEntry;
import com.talvetro.gamecenter.resource.SecurityInfo;
import com.talvetro.gamecenter.resource.SinaInfo;
import com.talvetro.gamecenter.resource.TencentInfo;
import com.talvetro.gamecenter.resource.UpdateInfo;
import com.talvetro.gamecenter.ui.CacheManager;
import com.talvetro.gc.property.Property;
import com.talvetro.lib.client.ClientInfoProvider;
import com.talvetro.lib.config.DebugConfig;
import com.talvetro.lib.parser.BinaryResponseParser;
import com.talvetro.lib.parser.JsonResponseParser;
import com.talvetro.lib.parser.ParserRegistry;
import com.talvetro.lib.parser.StreamResponseParser;
import com.talvetro.lib.parser.UpdateResponseParser;
import com.talvetro.lib.task.AuthTask;
import com.talvetro.lib.task.TaskEnvironment;
import com.talvetro.lib.utils.DeviceUtils;
import com.talvetro.lib.utils.Logger;
import com.talvetro.lib.utils.PlatformConfig;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply keys, versions, stored credentials and the login-completed hook through the
 * abstract methods, and the implemented interfaces let RequestManager and tasks read device,
 * session and client data straight from this object.
 */
public abstract class LibraryImpl implements ClientInfoProvider, TaskEnvironment, RequestManager.DeviceInfoProvider,
        RequestManager.SessionProvider {

    private static String NO_VALUE = "-1";
    private static final String TAG = "LibraryImpl";
    private static final String AD_SUPPORT_FILE = "ad_support";
	/**
	 * Overwritten by every constructor call, so the most recently constructed library is the one
	 * package code reaches through this field.
	 */
	static LibraryImpl instance;
	/**
	 * Shared by all instances and filled lazily by getDeviceInfo; per-call values in it are
	 * overwritten each time.
	 */
	private static HashMap<String, String> deviceInfoCache;
	/**
	 * The listener passed to the latest init call; together with every entry in listeners it
	 * receives onPlayer when init finds the user already logged in.
	 */
	protected LibraryListener listener;
	protected ArrayList<LibraryListener> listeners = new ArrayList<LibraryListener>();

	/**
	 * 登录结果与账户资源回调
	 */
	public static interface ResultListener {
		/**
		 * 登录请求结果回调
		 *
		 * @param error 请求结果
		 */
		public void onAccountResult(RequestError error);

		/**
		 * 账户资源回调
		 *
		 * @param account 账户资源
		 */
		public void onResourceResult(Account account);
	}

	/**
	 * Maps the outcome of checkUpdate onto the overridable hooks; the forced and optional cases
	 * pass whatever the outer updateInfo field holds at call time, which is null unless something
	 * has assigned it.
	 */
	class UpdateCheckCallback {

		public void onUpdateForced() {
			onForcedUpdate(updateInfo);
			if (DebugConfig.enabled) {
				Log.i(TAG, "check update result, forced to update.");
			}
		}

		public void onUpdateAvailable() {
			if (DebugConfig.enabled) {
				Log.i(TAG, "check update result, has available update.");
			}
			onOptionalUpdate(updateInfo);
		}

		public void onUpdateLatest() {
			if (DebugConfig.enabled) {
				Log.i(TAG, "check update result, the app is latest.");
			}
		}

		public void onUpdateFailed(RequestError error) {
			if (DebugConfig.enabled) {
				Log.i(TAG, "check update result, failed");
			}
			// A failed update check is reported through onAuthResult with the request's error, so
			// subclasses see it through the same hook as other request errors.
			onAuthResult(error);
		}
	}

	/**
	 * Bound to the main looper, so login runnables and toasts posted through it run on the UI
	 * thread whichever thread posts them.
	 */
	final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final Logger logger = new Logger(
			"sampleuser");

	/**
	 * Filled on the first init or initContext with pkg_name, pkg_version and pkg_version_code; if
	 * the package lookup fails it stays empty and the getters that read it return null.
	 */
	private final HashMap<String, String> pkgInfo = new HashMap<String, String>();

	private SettingsStore settingsStore;

	private String userId;

	private String userToken;

    private boolean pendingInit;
    /**
     * Guards the one-time parser and property registration shared by init and registerTypes.
     */
    private boolean configured = false;
    /**
     * Guards the one-time context, storage and receiver setup shared by init and initContext.
     */
    private boolean packageLoaded = false;
    /**
     * Set at the start of loginInBackground and cleared only through setBackgroundLogging, so a
     * second background login is refused while it is true.
     */
    private boolean backgroundLoginRunning = false;
    /**
     * When true, init only reports the player to listeners and skips login and the update check.
     */
    boolean loggedIn = false;
    private boolean hasCredentials = false;
    /**
     * Strong reference set by init and setActivity and returned by getCurrentActivity; activityRef
     * is set only by init and returned by getActivity, so after setActivity the two can point at
     * different activities.
     */
    private Activity activity;

    private WeakReference<Activity> activityRef;

	Context context;

	private String udid;

    private ChannelInfo channelInfo;

	/**
	 * Null until the constructor gets a non-null context or init runs; every typed get and put
	 * helper below dereferences it.
	 */
	private SharedPreferences prefs = null;

	private Player player;

	private AccessToken gameInfo;

	private RenrenInfo renrenInfo;

	private TencentInfo tencentInfo;

	private SecurityInfo securityInfo;

	private SinaInfo sinaInfo;

	private PlatformConfig platformInfo;

	/**
	 * Back-off counter: resetLogin sets it to 1 and each scheduleBackgroundLogin raises it before
	 * computing the next delay.
	 */
	int loginAttempts;
	/**
	 * Cached fixed part of the user agent, built on the first getUserAgent call.
	 */
	protected String userAgent;
	protected int loginState;
	/**
	 * Parser type ids registered in init and later passed to RequestManager.request to choose how
	 * a response is parsed; checkUpdate uses PARSER_UPDATE.
	 */
	private static int PARSER_JSON = 100;
	private static int PARSER_UPDATE = 101;
	private static int PARSER_BINARY = 800;
	private static int PARSER_STREAM = 801;
	boolean firstRun;
	UpdateInfo updateInfo;

	/**
	 * Result listener handed to runInBackground when stored credentials are found in
	 * loginInBackground.
	 */
	protected ResultListener loginCallback = new LoginResultHandler(this);

	protected void onAuthResult(RequestError error) {
		// make subclass able to know
	}

	protected void onForcedUpdate(UpdateInfo info) {
	}

	protected void onOptionalUpdate(UpdateInfo info) {
	}

	/**
	 * 根据 key 获取本地存储的 long 值
	 *
	 * @param key
	 * @return long
	 */
	public final long getLong(String key) {
		// Returns -1 when the key is absent, which init reads as "no update check stored yet".
		return prefs.getLong(key, -1L);
	}

	/**
	 * 根据 key 移除本地存的该项值
	 *
	 * @param key
	 */
	public final void removeKey(String key) {
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes synchronously, so each put helper here blocks its calling thread until the
		// value is persisted.
		editor.remove(key).commit();
	}

	/**
	 * 根据 key 获取本地存的字符串内容
	 *
	 * @param key
	 */
	public final String getString(String key) {
		// Returns null when the key is absent.
		return prefs.getString(key, null);
	}

	/**
	 * 向本地存储中写入相关信息，包括 key 和 value
	 *
	 * @param key
	 * @param value
	 */
	public final void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value).commit();
	}

    /**
     * 向本地存储中写入相关信息，包括 key 和 value
     *
     * @param key
     * @param value
     */
    public final void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value).commit();
    }

    /**
     * 向本地存储中写入相关信息，包括 key 和 value
     *
     * @param key
     * @param value
     */
    public final void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value).commit();
    }
	
    public final void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value).commit();
    }
    
	public final int getInt(String key) {
		// Returns -1 when the key is absent, so -1 cannot be told apart from a stored -1.
		return prefs.getInt(key, -1);
	}
	
	public final boolean getBoolean(String key) {
		// Returns false when the key is absent.
		return prefs.getBoolean(key, false);
	}

	/**
	 * With a null context, prefs, settingsStore and context stay null until init fills them from
	 * the activity's application context.
	 */
	protected LibraryImpl(Context context) {
        instance = this;
		if (context != null) {
			// The application context is kept instead of the given one so the library does not
			// hold an activity beyond its lifetime.
			context = context.getApplicationContext();
			// init opens the same file name, so both paths share
			// one store.
			this.prefs = context.getSharedPreferences("dgc_basic_config", Context.MODE_PRIVATE);
			this.settingsStore = new SettingsStore(context);

			this.context = context;
		}
        // Flags are per instance, so a newly constructed library repeats parser registration and
        // context setup on its first init even if an earlier instance already did them.
        this.configured = false;
        this.packageLoaded = false;
        this.backgroundLoginRunning = false;
        this.loggedIn = false;
        this.hasCredentials = false;
        this.firstRun = true;
	}

	protected void onInitialized() {
	}

	BroadcastReceiver connectivityReceiver;

	Runnable loginRunnable = new LoginRunnable(this);

    /**
     * Shares the configured flag with init, so whichever of the two runs first registers the
     * types, and onInitialized fires at most once per instance.
     */
    private void registerTypes() {
        if (!configured) {
            configured = true;
            ParserRegistry.register(100, JsonResponseParser.class);
            ParserRegistry.register(101, UpdateResponseParser.class);
            ParserRegistry.register(800, BinaryResponseParser.class);
            ParserRegistry.register(801, StreamResponseParser.class);
            Property.registerSubclass(RequestError.propertyClass());
            Property.registerSubclass(Player.propertyClass());
            Property.registerSubclass(AccessToken.propertyClass());
            Property.registerSubclass(ChannelInfo.propertyClass());
            Property.registerSubclass(SinaInfo.propertyClass());
            Property.registerSubclass(RenrenInfo.propertyClass());
            Property.registerSubclass(Ad.propertyClass());
            Property.registerSubclass(SecurityInfo.createPropertyInfo());
            Property.registerSubclass(Account.propertyClass());
            Property.registerSubclass(UpdateInfo.propertyClass());
            Property.registerSubclass(TencentInfo.propertyClass());
            Property.registerSubclass(AccountData.propertyClass());
            Property.registerSubclass(ResourceEntry.propertyClass());
            onInitialized();
        }
    }

    private void addListener(LibraryListener listener) {
        listeners.add(listener);
    }

    private void clearListeners() {
        listeners.clear();
    }


    /**
     * 以注册网络监听的方式调用 init
     *
     * @param activity 业务层持有的activity对象
     * @param listener 登录回调
     */
    private void initWithDefaults(android.app.Activity activity, PlatformConfig platformInfo, LibraryListener listener) {
        // Passing shouldReset true registers the connectivity receiver, restarts the login and
        // limits the update check to once a day.
        init(activity, platformInfo, listener, true);
    }


    /**
     * 保留上下文
     * <p>
     * 初始化主要的资源
     *
     * @param activity
     */
    public final void init(android.app.Activity activity, PlatformConfig platformInfo, LibraryListener listener, boolean shouldReset) {
        this.activity = activity;

        // The previous weak reference is cleared before it is replaced, so only the newest
        // activity is tracked.
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = new WeakReference<Activity>(activity);
        this.platformInfo = platformInfo;
        this.listener = listener;

        // onInitialized is called after registration, so subclasses can rely on the parsers and
        // property types being present.
        if (!configured) {
            configured = true;

            // register parsers and property types
            ParserRegistry.register(PARSER_JSON, JsonResponseParser.class);
            ParserRegistry.register(PARSER_UPDATE, UpdateResponseParser.class);
            ParserRegistry.register(PARSER_BINARY, BinaryResponseParser.class);
            ParserRegistry.register(PARSER_STREAM, StreamResponseParser.class);
            Property.registerSubclass(RequestError.propertyClass());
            Property.registerSubclass(Player.propertyClass());
            Property.registerSubclass(AccessToken.propertyClass());
            Property.registerSubclass(ChannelInfo.propertyClass());
            Property.registerSubclass(SinaInfo.propertyClass());
            Property.registerSubclass(RenrenInfo.propertyClass());
            Property.registerSubclass(Ad.propertyClass());
            Property.registerSubclass(SecurityInfo.createPropertyInfo());
            Property.registerSubclass(Account.propertyClass());
            Property.registerSubclass(UpdateInfo.propertyClass());
            Property.registerSubclass(TencentInfo.propertyClass());
            Property.registerSubclass(AccountData.propertyClass());
            Property.registerSubclass(ResourceEntry.propertyClass());

            onInitialized();
        }

        // Requires a non-null activity; its application context is used for all the setup below.
        Context appContext = activity.getApplicationContext();
        // Package data, storage and the receiver are set up only on the first init; later calls
        // only update activity, platformInfo and listener.
        if (!this.packageLoaded) {
            this.packageLoaded = true;
            this.context = appContext;

            // Preferences and settings are created here only when the constructor had no context
            // to create them.
            if (this.prefs == null) {
                this.prefs = appContext.getSharedPreferences("dgc_basic_config", Context.MODE_PRIVATE);
            }

            if (this.settingsStore == null)
                this.settingsStore = new SettingsStore(appContext);
            // On NameNotFoundException pkgInfo stays empty, and getPkgName and getAppVersion then
            // return null.
            try {
                android.content.pm.PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                this.pkgInfo.put("pkg_name", info.packageName);
                this.pkgInfo.put("pkg_version", info.versionName);
                this.pkgInfo.put("pkg_version_code", String.valueOf(info.versionCode));
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            }

            // Because this whole block runs once per instance, repeated init calls do not register
            // the receiver a second time.
            if (shouldReset) {
                if (this.connectivityReceiver == null) {
                    this.connectivityReceiver = new ConnectivityReceiver(this);
                }
                this.context.registerReceiver(this.connectivityReceiver, new android.content.IntentFilter
                        ("android.net.conn.CONNECTIVITY_CHANGE"));
            }
            onContextReady(appContext);
        }

        // An existing session is reported to the main listener and every extra listener, and init
        // returns without starting login or an update check.
        if (loggedIn) {
            if (listener != null) {
                listener.onPlayer(player);
            }
            for (LibraryListener listenerItem : listeners) {
                listenerItem.onPlayer(player);
            }
            return;
        }

        // Offline, init neither restarts login nor checks for updates.
        if (DeviceUtils.isNetworkAvailable(this.context)) {
            if (shouldReset) {
                resetLogin();
            }

            // getLong returns -1 when no check time is stored, and that counts as due.
            long lastUpdateCheckTime = getLong("key_check_update");
            boolean needUpdate = false;
            long now = System.currentTimeMillis();
            long interval = now - lastUpdateCheckTime;

            if (shouldReset) {
                // Example: a last check 30 hours ago gives an interval of 108,000,000 ms, which is
                // at least 86,400,000, so a check runs; 20 hours ago (72,000,000 ms) skips it.
                // With shouldReset false the check runs on every online, not-logged-in init.
                needUpdate = (lastUpdateCheckTime == -1L) || (interval >= DateUtils.DAY_IN_MILLIS);
            } else {
                needUpdate = true;
            }
            if (needUpdate) {
                checkUpdate(new UpdateCheckCallback());
            }
        }
    }

    /**
     * Repeats the once-only context setup of init behind the same packageLoaded flag, so only the
     * first of the two to run takes effect and onContextReady fires once.
     */
    private void initContext(Context context, boolean shouldReset) {

        if (packageLoaded == false) {
            packageLoaded = true;
            this.context = context;
            if (prefs == null) {
                prefs = context.getSharedPreferences("dgc_basic_config", Context.MODE_PRIVATE);
            }

            if (settingsStore == null)
                settingsStore = new SettingsStore(context);

            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                pkgInfo.put("pkg_name", packageInfo.packageName);
                pkgInfo.put("pkg_version", packageInfo.versionName);
                pkgInfo.put("pkg_version_code", String.valueOf(packageInfo.versionCode));
            } catch (PackageManager.NameNotFoundException e) {
            }

            if (shouldReset) {
                registerNetworkReceiver();
            }
            onContextReady(context);
        }
    }
	protected void onContextReady(Context context) {

	}

	protected void onPrepared() {
	}

	private void setNetworkMonitoring(boolean enabled) {
	}

	/**
	 * Reuses an existing receiver object; context must already be set, which the callers do first.
	 */
	private void registerNetworkReceiver() {
		if (this.connectivityReceiver == null) {
			this.connectivityReceiver = new ConnectivityReceiver(this);
		}
		this.context.registerReceiver(this.connectivityReceiver, new android.content.IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE"));
	}

	/**
	 * Nulling the field makes repeat calls no-ops and lets a later registration create a fresh
	 * receiver.
	 */
	protected void unregisterNetworkReceiver() {
		if (this.connectivityReceiver != null) {
			this.context.unregisterReceiver(this.connectivityReceiver);
			this.connectivityReceiver = null;
		}
	}

	public final boolean isPackageLoaded() {
		return this.packageLoaded;
	}
	
    /**
     * 重新开始设备登录
     */
    public final void resetLogin() {
        // Restarting the counter at 1 makes the next back-off start at 60 s again, and removing
        // pending copies first leaves exactly one loginRunnable queued right after this call.
        loginAttempts = 1;
        if (DebugConfig.enabled) {
            Log.i(TAG, "reset login");
        }
        mainHandler.removeCallbacks(loginRunnable);
        postToMain(loginRunnable);
    }
    
    void scheduleBackgroundLogin() {
        loginAttempts += 1;
        // The delay in seconds is 15·2^attempts: attempts 2 gives 60 s, 3 gives 120 s and 7 gives
        // 1920 s; from attempts 8 (3840 s) on, it is capped at 3600 s.
        int interval = (int) (15 * Math.pow(2, loginAttempts));
        if (interval > 3600) {
            interval = 3600;
        }
        
        if (interval <= 3600) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "background login times " + loginAttempts + " and delay " + interval + " s");
            }
            // Converted to milliseconds for postDelayed; loginRunnable then runs on the main
            // thread.
            mainHandler.postDelayed(loginRunnable, interval * 1000);
        } else {
            Log.i(TAG, "Login progress failed too many times, stop trying.");
        }
        
    }
    
    protected final void loginInBackground() {
        // Returns early if already logged in or if a background login is running, so at most one
        // background attempt is active at a time.
        if (loggedIn) {
            Log.i(TAG, "Ignore background logging, user logged in already, ignoring.");
            return;
        }
        if (backgroundLoginRunning) {
            Log.i(TAG, "Ignore background logging, a login process is already there.");
            return;
        }
        
        if (DebugConfig.enabled) {
            Log.i(TAG, "begins to login in background...");
        }
        // Set before loading credentials so that calls arriving during the attempt are ignored.
        backgroundLoginRunning = true;
        // Stored credentials from the subclass skip the auth task: the id and token are adopted,
        // the listener is notified, and an account request runs with loginCallback.
        AuthTask.Credentials accountInfo = loadCredentials();
        if (accountInfo != null) {
            userId = accountInfo.userId;
            userToken = accountInfo.token;
            hasCredentials = true;
            if (listener != null) {
                listener.onLogin(accountInfo.userId, accountInfo.token);
            }
            
            runInBackground(loginCallback, true, true);

        } else {
            // Without stored credentials a fresh auth task runs, and its BackgroundLoginListener
            // receives the result.
            AuthTask task = TaskFactory.create(TaskFactory.TYPE_AUTH);
            task.setListener(new BackgroundLoginListener(this));
            task.start();
        }
    }
    
    public final void runInBackground(final ResultListener resultListener, final boolean shouldLogin, final boolean useCallback) {
        // Runs off the main thread on RequestManager's shared executor; shouldLogin and
        // useCallback are handed unchanged to LoginRequestTask.
        RequestManager.executor.execute(new LoginRequestTask(this, shouldLogin, useCallback, resultListener));
    }
    
    /**
     * Serializes ads into the app-private file AD_SUPPORT_FILE through CacheManager; null ads
     * leave the file as it was, and a file that cannot be opened is ignored.
     */
    private static void saveAdSupport(Ads ads, Context context) {
        if (ads == null) {
            return;
        }
        
        try {
            FileOutputStream fos = context.openFileOutput(AD_SUPPORT_FILE, Context.MODE_PRIVATE);
            CacheManager.writeObject(fos, ads);
        } catch (FileNotFoundException e) {
            // ignore
        }

        
    }


    /**
     * 返回渠道 id
     *
     * @return 渠道 id
     */
    public String getChannelId() {
        // The preferences value takes priority; when it is missing or empty, the configured
        // setting is copied into preferences, so later calls return the stored value even if the
        // setting changes.
        String channelID = getString("channel_id");
        String setting = getSetting("channel_id");

        if ((channelID == null) || ("".equals(channelID))) {
            putString("channel_id", setting);
            return setting;
        }
        return channelID;
    }

    public final AccountData getAccountData() {
        return settingsStore.getAccountData();
    }

    /**
     * 重新开启登录
     */
    public final void restartLogin() {
        resetLogin();
    }

    /**
     * 判断是否登录
     *
     * @return
     */
    public final boolean isLoggedIn() {
        return this.loggedIn;
    }

    /**
     * 判断后台登录是否正在进行
     *
     * @return
     */
    public final boolean isBackgroundLoggingInProgress() {
        return this.backgroundLoginRunning;
    }

    /**
     * 设置 Activity
     *
     * @param activity 主界面的 Activity 相关
     */
    public final void setActivity(android.app.Activity activity) {
        this.activity = activity;
    }

    public final android.app.Activity getActivity() {
        if (this.activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    public final Player getPlayer() {
        return this.player;
    }

    /**
     * 设置当前玩家
     *
     * @param player 当前登陆玩家
     */
    public final void setPlayer(Player player) {
        this.player = player;
    }

    public final AccessToken getGameInfo() {
        return this.gameInfo;
    }

    /**
     * 设置当前玩家的游戏信息
     *
     * @param info
     */
    public final void setGameInfo(AccessToken info) {
        this.gameInfo = info;
    }

    /**
     * 获取当前账号下人人网的相关信息
     *
     * @return 人人网的相关信息
     */
    public final RenrenInfo getRenrenInfo() {
        return this.renrenInfo;
    }

    private void assignRenrenInfo(RenrenInfo info) {
        this.renrenInfo = info;
    }

    public final TencentInfo getTencentInfo() {
        return this.tencentInfo;
    }

    /**
     * 设置当前玩家的腾讯登录信息
     *
     * @param info
     */
    public final void setTencentInfo(TencentInfo info) {
        this.tencentInfo = info;
    }

    private SecurityInfo getSecurityInfo() {
        return this.securityInfo;
    }

    /**
     * 设置安全信息
     *
     * @param info
     */
    public final void setSecurityInfo(SecurityInfo info) {
        this.securityInfo = info;
    }

    /**
     * 获取当前账号下新浪的相关信息
     *
     * @return 新浪的相关信息
     */
    public final SinaInfo getSinaInfo() {
        return this.sinaInfo;
    }

    /**
     * 设置当前账号下新浪的相关信息
     *
     * @param info
     */
    public final void setSinaInfo(SinaInfo info) {
        this.sinaInfo = info;
    }

    /**
     * 获取当前游戏的配置项
     *
     * @param key 具体取值对应的 key
     * @return
     */
    public final String getSetting(String key) {
        // Requires settingsStore, which exists only after a non-null constructor context or the
        // first init.
        return this.settingsStore.get(key);
    }

    private String getGameVersionValue() {
        return getSetting("game_version");
    }

    /**
     * 设置当前渠道信息
     *
     * @param info
     */
    public final void setChannelInfo(ChannelInfo info) {
        this.channelInfo = info;
    }

    /**
     * 返回当前渠道信息
     *
     * @return
     */
    public final ChannelInfo getChannelInfo() {
        return this.channelInfo;
    }


    /**
     * 获取玩家信息
     *
     * @return 返回拼装好的 user info
     */
    public final String getUserInfoJson() {
        String userInfo = null;
        // Each section is added only when its field is set and its generate output is non-null;
        // for example, with only player and channelInfo set the result holds just "player" and
        // "channel". Key order follows HashMap iteration, and any JSON or IO failure makes the
        // method return null instead of a partial object.
        HashMap<String, Object> json = new HashMap<String, Object>();
        try {
            String playerData = null;
            if (this.player != null) {
                playerData = this.player.generate();
            }
            if (playerData != null) {
                json.put("player", new JSONObject(playerData));
            }

            String accessToken = null;
            if (this.gameInfo != null) {
                accessToken = this.gameInfo.generate();
            }
            if (accessToken != null) {
                json.put("game", new JSONObject(accessToken));
            }

            String security = null;
            if (this.securityInfo != null) {
                security = this.securityInfo.generate();
            }
            if (security != null) {
                json.put("security", new JSONObject(security));
            }

            String sina = null;
            if (this.sinaInfo != null) {
                sina = this.sinaInfo.generate();
            }

            if (sina != null) {
                json.put("sina", new JSONObject(sina));
            }

            String channelInfo = null;
            if (this.channelInfo != null) {
                channelInfo = this.channelInfo.generate();
            }

            if (channelInfo != null) {
                json.put("channel", new JSONObject(channelInfo));
            }

            String renren = null;
            if (this.renrenInfo != null) {
                renren = this.renrenInfo.generate();
            }

            if (renren != null) {
                json.put("renren", new JSONObject(renren));
            }

            String tencent = null;
            if (this.tencentInfo != null) {
                tencent = this.tencentInfo.generate();
            }

            if (tencent != null) {
                json.put("tencent", new JSONObject(tencent));
            }
            userInfo = new JSONObject(json).toString();
        } catch (JSONException je) {
            //
        } catch (IOException e) {
            //
        }
        return userInfo;
    }

	private String getPkgVersionCode() {
		return this.pkgInfo.get("pkg_version_code");
	}

	public final String getPkgName() {
		return this.pkgInfo.get("pkg_name");
	}

	public void makeToast(final String text) {
		// Shown when no channel info is loaded or the channel enables toasts; posted to the main
		// handler because a Toast has to be created on a looper thread.
		if (this.channelInfo == null || channelInfo.toastEnabled) {

			this.mainHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void makeToast(final String text, Object... args) {
		// Unlike the single-argument form, this one shows the toast whatever the channel's
		// toastEnabled setting is.
		this.mainHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public final void postToMain(Runnable runnable) {
		this.mainHandler.post(runnable);
	}

	private void removeFromMain(Runnable runnable) {
		this.mainHandler.removeCallbacks(runnable);
	}

	private void postDelayedToMain(Runnable runnable, long delayMillis) {
		this.mainHandler.postDelayed(runnable, delayMillis);
	}

	public final Context getContext() {
		return this.context;
	}

	public final void setRenrenInfo(RenrenInfo info) {
		this.renrenInfo = info;
	}

	public final String getDeviceId() {
		return DeviceUtils.getImei(this.context);
	}

	private boolean hasPermission(String permission) {
		return DeviceUtils.hasPermission(this.context, permission);
	}

	public final boolean hasStoragePermission() {
		return DeviceUtils.hasPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE");
	}

	public final Logger getLogger() {
		return this.logger;
	}

    public final void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public final void setBackgroundLogging(boolean value) {
        this.backgroundLoginRunning = value;
    }

    public final void setAuthenticated(boolean hasCredentials) {
        this.hasCredentials = hasCredentials;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setUserToken(String userToken) {
        this.userToken = userToken;
    }

	private LibraryListener getCurrentListener() {
		return this.listener;
	}

	protected abstract void onLoginCompleted(String userId, String token);

	protected abstract String getAppKey();

	protected abstract String getSdkVersionCode();

	protected abstract String getAppId();

	protected abstract String getAppSecret();

	protected abstract AuthTask.Credentials loadCredentials();

	protected abstract long getLoginDelay();

	protected abstract String getSdkVersion();

	public final void refreshAccessToken(final PaymentResult.PaymentResultListener paymentResultListener)
	{
		if (DebugConfig.enabled) {
			Log.i("refreshAccessToken", "begin to refresh access token...");
		}
		AuthTask task = TaskFactory.create(TaskFactory.TYPE_AUTH);
		// Each call starts a new auth task, whose result goes to RefreshTokenHandler together with
		// this library and the payment listener.
		task.setListener(new RefreshTokenHandler(this, paymentResultListener));
		task.start();
	}

	/**
	 * 获取本地存储的语言
	 *
	 * @return String 语言代码，zh_CN、zh_TW 或 en_US
	 */
	public final String getLocale() {
		// The result is always zh_CN, zh_TW or en_US. An empty setting falls back to the device
		// locale: Chinese in China gives zh_CN, other Chinese regions give zh_TW, English gives
		// en_US and anything else zh_CN. A non-empty setting outside the three, such as fr_FR,
		// gives zh_CN.
		String value = getSetting("locale");
		String locale = value;
		if (value.equals("")) {
			locale = "zh_CN";
			Locale loc = Locale.getDefault();
			String country = loc.getCountry();
			String language = loc.getLanguage();
			if (Locale.CHINESE.getLanguage().equals(language)) {
				if (Locale.CHINA.getCountry().equals(country)) {
					locale = "zh_CN";
				} else {
					locale = "zh_TW";
				}
			} else if (Locale.ENGLISH.getLanguage().equals(language))
				locale = "en_US";
		} else {
			if ((value.equals("zh_CN")) || (value.equals("zh_TW")) || (value.equals("en_US")
            )) {
				locale = value;
			} else {
				locale = "zh_CN";
			}
		}
		return locale;
	}

	private static HashMap<String, String> getDeviceInfo(Context context) {
		// Brand, model, OS release, resolution, udid, CPU frequency, account and phone number are
		// read once per process into the shared cache.
		if (deviceInfoCache == null) {
			deviceInfoCache = new HashMap<String, String>();

			deviceInfoCache.put("device_brand", Build.BRAND);
			deviceInfoCache.put("device_model", Build.MODEL);
			deviceInfoCache.put("device_system_version", Build.VERSION.RELEASE);
			deviceInfoCache.put("resolution", DeviceUtils.getResolution(context));
			deviceInfoCache.put("udid", DeviceUtils.getUdid(context));
			deviceInfoCache.put("cpu_freq", Long.toString(DeviceUtils.getCpuFrequency()));
			deviceInfoCache.put("google_account", DeviceUtils.getGoogleAccount());
			deviceInfoCache.put("phone_number", DeviceUtils.getPhoneNumber());
		}

		// ip, network_type and location are overwritten on every call so they stay current; the
		// caller receives the shared cache map itself.
		deviceInfoCache.put("ip", DeviceUtils.getIpAddress());
		deviceInfoCache.put("network_type", DeviceUtils.getNetworkType(context));
		deviceInfoCache.put("location", getDefaultLocation());
		return deviceInfoCache;
	}

	
	private void checkUpdate(final UpdateCheckCallback callback) {
		// Sends the package name, the game_version setting and the channel id as a GET to
		// version/checkupdate with headers; PARSER_UPDATE selects the update parser registered in
		// init, and CheckUpdateHandler receives the callback.
		HashMap params = new HashMap<String, String>();
		params.put("game_uri", this.getPkgName());
		params.put("internal_version", this.getGameVersionValue());
		params.put("channel_id", this.getChannelId());

		RequestManager.request("GET", "version/checkupdate", params, RequestManager.FLAG_HEADERS, PARSER_UPDATE, new CheckUpdateHandler(this, callback));
	}

	public void onPause() {
	}

	public final String getUdid() {
		// Looked up once per instance and cached; requires context to be set.
		if (this.udid == null)
			this.udid = DeviceUtils.getUdid(this.context);
		return this.udid;
	}

	public final android.app.Activity getCurrentActivity() {
		return this.activity;
	}

	public final String getAppVersion() {
		return this.pkgInfo.get("pkg_version");
	}

	public final String getAppName() {
		return DeviceUtils.getAppName(this.context);
	}

	public final String getGoogleAccount() {
		return DeviceUtils.getGoogleAccount();
	}

	public final String getResolution() {
		return DeviceUtils.getResolution(this.context);
	}

    /**
     * 返回用户 id
     */
    @Override
    public final String getUserIdValue() {
        return this.userId;
    }

    /**
     * 返回用户 token
     */
    @Override
    public final String getUserTokenValue() {
        return this.userToken;
    }

    @Override
    public final boolean hasCredentials() {
        return this.hasCredentials;
    }

    @Override
    public final String getDeviceName() {
        return DeviceUtils.getDeviceName(context);
    }

    @Override
    public final String getPlatformAppId() {
        // platformInfo is set only by init, so these getters need init to have run first.
        return this.platformInfo.appId;
    }

    @Override
    public final String getPlatformKey() {
        return this.platformInfo.appKey;
    }

    @Override
    public final String getNetworkType() {
        return DeviceUtils.getNetworkType(context);
    }

    private static String getIp() {
        return DeviceUtils.getIpAddress();
    }

    private static String getDefaultLocation() {
        // Always "unknown"; getDeviceInfo stores this value under location.
        return "unknown";
    }

    /**
     * 判断当前网络是否存在
     *
     * @return 存在 true , 否则 false
     */
    public final boolean isOnline() {
        return DeviceUtils.isNetworkAvailable(this.context);
    }

		@Override
		public String getUserAgent() {
			// Built once and cached, so channel id, locale, app version and device values are
			// fixed at the first call and later changes to them do not appear.
			if (this.userAgent == null) {
				String osVersion = Build.VERSION.RELEASE;
				String channelId = getChannelId();
				Context context = getContext();
				HashMap<String, String> deviceInfo = getDeviceInfo(context);
				StringBuilder buffer = new StringBuilder(256);
				// Layout: SDK name and version, then an opening parenthesis followed by key:value
				// pairs separated by semicolons, ending with a trailing semicolon.
				buffer.append("SkyNet/").append(getSdkVersion());
				buffer.append("(android").append(":").append(osVersion);
				buffer.append(";package").append(":").append(this.getContext().getPackageName());
				buffer.append(";lang").append(":").append(this.getLocale());
				buffer.append(";app_version").append(":").append(this.getAppVersion());
				buffer.append(";channel").append(":").append(channelId);
				buffer.append(";device_brand").append(":").append(deviceInfo.get("device_brand"));
				buffer.append(";device_model").append(":").append(deviceInfo
						.get("device_model"));
				buffer.append(";resolution").append(":").append(deviceInfo
						.get("resolution"));
				buffer.append(";udid").append(":").append(deviceInfo.get("udid"));
				buffer.append(";cpu_freq").append(":").append(deviceInfo.get("cpu_freq"));
				buffer.append(";google_account").append(":").append(deviceInfo
						.get("google_account"));
				buffer.append(";phone_number").append(":").append(deviceInfo
						.get("phone_number"));
				// Only the app name is URL-encoded here, using the single-argument encode and its
				// platform default charset.
				buffer.append(";game_name").append(":").append(URLEncoder.encode(DeviceUtils.getAppName(getContext())));
				buffer.append(";encoded").append(":").append("true");
				buffer.append(";sdk_version").append(":").append(getSdkVersionCode());
				buffer.append(";imei").append(":").append(DeviceUtils.getImei(getContext()));
				buffer.append(";location").append(":").append("unknown");
				buffer.append(";");
				this.userAgent = buffer.toString();
			}

			// The network type is appended fresh on every call and closes the parenthesis opened
			// after the SDK version, giving "...;location:unknown;network_type:<type>)".
			StringBuilder buffer = new StringBuilder(2);
			buffer.append(this.userAgent).append("network_type:").append(DeviceUtils.getNetworkType
					(getContext()));
			buffer.append(")");
			return buffer.toString();
		}

}
