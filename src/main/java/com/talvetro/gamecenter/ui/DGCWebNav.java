package com.talvetro.gamecenter.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetro.gamecenter.bean.PaymentRecord;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gc.DGCInternal;
import com.talvetro.gc.GameCenterApi;
import com.talvetro.lib.account.callback.AccountListener;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestManager;
import com.talvetro.lib.utils.LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game center's web dashboard: a top bar (back, title, close), the page and a tab bar. The page
 * sends its actions as JSON through the native interface; each action is a public method below.
 */
public class DGCWebNav extends WebNav {

	private static final int ID_TOP_BAR = 1;
	private static final int ID_TAB_BAR = 2;
	private static final String[] TABS = { "me", "highscore", "game", "achivement" };
	private static final List<String> INT_EXTRAS = Arrays.asList("method", "type", "product_type");
	private static final List<String> FLOAT_EXTRAS = Arrays.asList("wapMoney", "price", "quantity");

	View overlayView;
	ViewGroup contentLayout;
	WebView innerWebView;
	View popupView;
	boolean paymentStarted;
	volatile boolean destroyed;
	private TextView titleView;
	private LoginStateReceiver loginStateReceiver;
	private MediaStateReceiver mediaStateReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The page's URL prefix and the web cache directory are set before the first page load.
		CacheManager.getInstance(getApplicationContext());
		CacheManager.initStorage();
		super.onCreate(savedInstanceState);
		loginStateReceiver = new LoginStateReceiver(this);
		registerReceiver(loginStateReceiver, new IntentFilter(DGCInternal.ACTION_LOGIN_STATE));
		mediaStateReceiver = new MediaStateReceiver(this);
		IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mediaFilter.addDataScheme("file");
		registerReceiver(mediaStateReceiver, mediaFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(loginStateReceiver);
		unregisterReceiver(mediaStateReceiver);
		super.onDestroy();
		destroyed = true;
	}

	@Override
	protected View initCustomView() {
		RelativeLayout root = new RelativeLayout(this);
		contentLayout = root;
		RelativeLayout bar = new RelativeLayout(this);
		bar.setId(ID_TOP_BAR);
		bar.setBackgroundDrawable(mInternal.getDrawable("dgc_bg_top_bar.9.png"));
		root.addView(bar, params(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.ALIGN_PARENT_TOP));
		ImageView back = new ImageView(this);
		back.setBackgroundDrawable(mInternal.getDrawable("dgc_btn_back.png"));
		back.setOnClickListener(new BackClickListener(this));
		bar.addView(back, params(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_LEFT));
		titleView = new TextView(this);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(20);
		titleView.setSingleLine();
		bar.addView(titleView, params(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));
		ImageView close = new ImageView(this);
		close.setBackgroundDrawable(mInternal.getDrawable("dgc_btn_close.png"));
		close.setOnClickListener(new CloseClickListener(this));
		bar.addView(close, params(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_RIGHT));
		TabBarLayout tabBar = new TabBarLayout(this);
		tabBar.setId(ID_TAB_BAR);
		tabBar.setListener(new TabBarLayout.TabListener(this));
		// Tab n shows dgc_btn_nav<n>01.png, and dgc_btn_nav<n>02.png while selected.
		for (int i = 0; i < TABS.length; i++) {
			tabBar.addTab(TABS[i], mInternal.getDrawable("dgc_btn_nav" + (i + 1) + "01.png"),
					mInternal.getDrawable("dgc_btn_nav" + (i + 1) + "02.png"), i, true, false);
		}
		tabBar.updateSelection(TABS[0]);
		root.addView(tabBar, params(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.ALIGN_PARENT_BOTTOM));
		return root;
	}

	private static RelativeLayout.LayoutParams params(int width, int rule) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(rule);
		return layoutParams;
	}

	/** A web view in the page's place, between the top bar and the tabs. */
	private WebView addWebView() {
		WebView webView = new WebView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW, ID_TOP_BAR);
		layoutParams.addRule(RelativeLayout.ABOVE, ID_TAB_BAR);
		contentLayout.addView(webView, layoutParams);
		return webView;
	}

	@Override
	protected WebView initWebView() {
		return addWebView();
	}

	@Override
	protected String initEntrance() {
		String entrance = getIntent().getStringExtra("entrance");
		return entrance != null ? entrance : "index.html";
	}

	@Override
	protected String initJavaNativeInterface() {
		return "dgcNative";
	}

	@Override
	protected void addAction(List<String> actionList) {
		super.addAction(actionList);
		actionList.add("login");
		actionList.add("register");
		actionList.add("newAccount");
		actionList.add("request");
		actionList.add("getPicUrls");
		actionList.add("openWebView");
		actionList.add("pay");
	}

	public void changeTitle(Map<String, Object> params) {
		titleView.setText((String) params.get("title"));
	}

	/** Answers callbackId with the device description the SDK sends as its user agent. */
	public void getDeviceInfo(Map<String, Object> params) {
		new JsResultCallback(this, ((Number) params.get("callbackId")).intValue()).onResult("true",
				mInternal.getUserAgent());
	}

	public void login(Map<String, Object> params) {
		new LoginListener(this).onAccountReady((String) params.get("username"), (String) params.get("password"));
	}

	public void register(Map<String, Object> params) {
		registerAccount(params, new RegisterListener(this));
	}

	/** The quick account: the page makes up its name and password. */
	public void newAccount(Map<String, Object> params) {
		registerAccount(params, new NewAccountListener(this));
	}

	private void registerAccount(Map<String, Object> params, final AccountListener listener) {
		final String name = (String) params.get("username");
		final String password = (String) params.get("password");
		GameCenterApi.register(name, password, null, new RequestCallback() {
			@Override
			public void onSuccess(Object result) {
				listener.onAccountReady(name, password);
			}

			@Override
			public void onFail(RequestError error) {
				listener.onAccountFailed(error);
			}
		});
	}

	/**
	 * Sends method/path with the JSON object params through the SDK session. The page hears of the
	 * result through its callbackId, or through dgc.onResult when it gave none.
	 */
	public void request(Map<String, Object> params) throws Exception {
		HashMap<String, String> query = new HashMap<String, String>();
		JSONObject fields = (JSONObject) params.get("params");
		for (Iterator<?> keys = fields.keys(); keys.hasNext();) {
			String key = (String) keys.next();
			query.put(key, fields.get(key).toString());
		}
		Object callbackId = params.get("callbackId");
		RequestCallback callback = callbackId == null ? new OnResultJsCallback(this, this)
				: new ResultJsCallback(this, ((Number) callbackId).intValue());
		RequestManager.request((String) params.get("method"), (String) params.get("path"), query,
				RequestManager.FLAG_HEADERS | RequestManager.FLAG_SIGN, -1, callback);
	}

	/** items: [{url, expiration}]; callback: the page function that gets each picture's local URL. */
	public void getPicUrls(Map<String, Object> params) {
		JSONArray items = (JSONArray) params.get("items");
		RequestManager.executor.execute(new PicUrlFetchTask(this, items.length(), items, (String) params.get("callback")));
	}

	/**
	 * Opens url (e.g. the charge page) over the page, with the same native interface; Back goes back
	 * in it, then closes it.
	 */
	public void openWebView(Map<String, Object> params) {
		innerWebView = addWebView();
		innerWebView.getSettings().setJavaScriptEnabled(true);
		innerWebView.addJavascriptInterface(new NativeObject(this), initJavaNativeInterface());
		innerWebView.setWebViewClient(new WebViewClient());
		innerWebView.loadUrl((String) params.get("url"));
	}

	/**
	 * The charge page's order: its params become the payment activity's extras (numbers as checkArgs
	 * reads them) and the order is created on the server; "signed" true starts the payment through
	 * the signature check.
	 */
	public void pay(Map<String, Object> params) {
		Intent intent = new Intent(this, DGCPaymentActivity.class);
		HashMap<String, String> order = new HashMap<String, String>();
		params.remove("actionName");
		for (Map.Entry<String, Object> param : params.entrySet()) {
			String key = param.getKey();
			String value = String.valueOf(param.getValue());
			order.put(key, value);
			if (INT_EXTRAS.contains(key)) {
				intent.putExtra(key, (int) Double.parseDouble(value));
			} else if (FLOAT_EXTRAS.contains(key)) {
				intent.putExtra(key, Float.parseFloat(value));
			} else {
				intent.putExtra(key, value);
			}
		}
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(mInternal.getLocalizedString("LOADING"));
		dialog.show();
		PaymentRecord.Callback callback = "true".equals(order.get("signed")) ? new SignedPaymentCallback(this, dialog, intent)
				: new StartPaymentCallback(this, dialog, intent);
		PaymentAPI.getInstance(this).createOrder(order, callback);
	}

	/** Starts the activity only if its package is signed like this app. */
	void startActivityForResultAndCheckSignature(Intent intent, int requestCode) {
		PackageManager manager = getPackageManager();
		ResolveInfo target = manager.resolveActivity(intent, 0);
		if (target != null && manager.checkSignatures(getPackageName(),
				target.activityInfo.packageName) == PackageManager.SIGNATURE_MATCH) {
			startActivityForResult(intent, requestCode);
		} else {
			paymentStarted = false;
			LogUtil.e(TAG, "signature check failed: " + intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001) {
			PaymentAPI.getInstance(this).onPaymentResult(resultCode, data);
			if (PaymentAPI.getInstance(this).getCloseChargeViewFlag()) {
				finish();
			}
		}
	}
}
