/*
 * Base activity that hosts a page in a WebView and bridges it to native code. onCreate either
 * shows a loading dialog and starts a background PageLoadTask, or calls startPage, which builds
 * the views, configures the WebView and loads the entry page. The page reaches native code through
 * a JavaScript interface object and through "DGC:" URLs. dispatch parses those URLs as JSON and
 * routes them by reflection to public methods named in mActionList. Native code answers by posting
 * JavaScript through executeJavascript.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvetro.gamecenter.config.AppConfig;
import com.talvetro.gc.DGCInternal;
import com.talvetro.gc.JsStringUtils;
import com.talvetro.lib.utils.DeviceUtils;
import com.talvetro.lib.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自己实现提供用户界面
 */
public abstract class WebNav extends Activity {

	protected static final String TAG = "WebNav";
	protected WebView mWebView;
	/**
	 * Whitelist of the action names dispatch may invoke; addAction fills it once during onCreate.
	 */
	protected List<String> mActionList;
	/**
	 * Set only when onCreate shows the loading dialog; otherwise null.
	 */
	ProgressDialog progressDialog;
	protected DGCInternal mInternal;
	private WebNavViewClient webViewClient;

	// Create outer layers (background frame and default view controls) and a
	// WebView to serve as the content.
	protected abstract WebView initWebView();

	protected abstract String initEntrance();

	/**
	 * Name under which the NativeObject is exposed to the page's JavaScript.
	 */
	protected abstract String initJavaNativeInterface();

	/**
	 * Root view, set as content before initWebView is called.
	 */
	protected abstract View initCustomView();

	/**
	 * must call this overrided method.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mInternal and the action list must exist first, because executeJavascript reads
		// mInternal and dispatch reads mActionList.
		mInternal = DGCInternal.getInstance();
		mActionList = new ArrayList<String>();
		addAction(mActionList);
		mInternal.setActivity(WebNav.this);
		final boolean isAutoLogining = mInternal.isAutoLogining();
		final boolean isLoading = mInternal.isLoading();
		// While auto-login or loading is in progress the page is not started here. A dialog shows
		// RES_LOADING for auto-login and LOADING otherwise, and a background task takes over.
		if (isAutoLogining || isLoading) {
			// 创建一个自动登录界面
			final String msg = isAutoLogining ? mInternal.getLocalizedString("RES_LOADING")
					: mInternal.getLocalizedString("LOADING");
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(msg);
			progressDialog.setOnCancelListener(new FinishOnCancelListener(this));
			try {
				// A failure to show the dialog is printed only in debug builds and does not stop
				// the background task from starting.
				progressDialog.show();
			} catch (final Exception e) {
				if (AppConfig.DEBUG) {
					e.printStackTrace();
				}
			}
			new Thread(new PageLoadTask(this, mInternal)).start();
		} else {
			startPage();
		}
	}

	/**
	 * Subclasses return false to build the views without loading the entry page.
	 */
	protected boolean needWebView() {
		return true;
	}

	/**
	 * 开始加载页面
	 */
	protected void startPage() {
		initView();
		String url = CacheManager.getAssetUrlPrefix();
		final String entrance = initEntrance();
		if (entrance != null && !entrance.contains("file:///")) {
			url += entrance;
		} else {
			url += "index.html";
		}
		if (needWebView()) {
			mWebView.loadUrl(url);
		}
	}

	/**
	 * 初始化各个主要View
	 */
	private void initView() {
		// The content view must be set before initWebView runs, and the settings need the WebView
		// that initWebView returns.
		final View view = initCustomView();
		setContentView(view);
		mWebView = initWebView();
		initWebViewSetting();
	}

	protected void initWebViewSetting() {
		final WebSettings webSettings = mWebView.getSettings();
		// JavaScript and DOM storage are enabled for the page, the HTTP cache is bypassed so every
		// load fetches fresh content, and plugins are off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setPluginsEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setLightTouchEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(true);
		// setAllowUniversalAccessFromFileURLs exists from API 16 on. Looking it up by reflection
		// links it only at run time, and a failed lookup is only printed.
		if (Build.VERSION.SDK_INT >= 16) {
			Log.d("test", "sdk version :" + Build.VERSION.SDK_INT);
			try {
				final Class<?> webSettingClass = Class
						.forName("android.webkit.WebSettings");
				final Method m = webSettingClass.getMethod(
						"setAllowUniversalAccessFromFileURLs", boolean.class);
				m.invoke(webSettings, false);
			}
			catch (final Exception e) {
					e.printStackTrace();
			}
		}
		mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.setDownloadListener(new WebNavDownloadListener(this));
		webViewClient = createWebNavClient();
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setWebViewClient(webViewClient);
		mWebView.setWebChromeClient(new WebNavChromeClient());
		// Exposes a NativeObject bound to this activity under the name from
		// initJavaNativeInterface.
		mWebView.addJavascriptInterface(new NativeObject(this),
				initJavaNativeInterface());
	}

	final void handleDownload(final String url) {// 下载apk
		// Acts only on URLs ending in .apk, in any case. Other URLs, including .zip links passed
		// in from shouldOverrideUrlLoading, are ignored.
		if (url.toLowerCase().endsWith(".apk")) {
			if (!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				// Without mounted external storage the download is refused with a toast made of
				// two localized strings.
				mInternal.makeToast(DGCInternal.getInstance().getLocalizedString("SDCARD_UNAVAILABLE")
						+ DGCInternal.getInstance().getLocalizedString("DOWNLOAD_REJECT"));
			} else {
				final String net = DeviceUtils.getNetworkType(this);
				LogUtil.e(TAG, net);
				// On Wi-Fi the download starts at once. On any other network, or an unknown (null)
				// one, a dialog shows the network type inside DOWNLOAD_TIP and asks first.
				if (net != null && net.toLowerCase().equals("wifi")) {
					startDownload(url);
				} else {
					try {
						new AlertDialog.Builder(this).setMessage(
								String.format(DGCInternal.getInstance().getLocalizedString("DOWNLOAD_TIP"), net))
								.setPositiveButton(DGCInternal.getInstance().getLocalizedString("DOWNLOAD"),
										new DownloadConfirmListener(this, url))
								.setNegativeButton(DGCInternal.getInstance().getLocalizedString("CANCEL"), null)
								.show();
					} catch (final Exception e) {
						if (AppConfig.DEBUG) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	final void startDownload(final String url) {
		// Hands the URL to whatever activity handles ACTION_VIEW; if none can, the exception is
		// printed.
		final Uri uri = Uri.parse(url);
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	protected ProgressDialog getLoadingView() {
		return progressDialog;
	}

	protected WebNavViewClient createWebNavClient() {
		return new WebNavViewClient();
	}

	final class WebNavChromeClient extends WebChromeClient {
		@Override
		public final boolean onJsAlert(final WebView view, final String url,
				final String message, final JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public final boolean onJsConfirm(final WebView view, final String url,
				final String message, final JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}
	}

	public final class WebNavViewClient extends WebViewClient {
		private WebNav webNav;

		public WebNavViewClient() {
			// Keeps the enclosing activity so the branches below can start intents and dispatch
			// actions.
			webNav = WebNav.this;
		}

		@Override
		public final boolean shouldOverrideUrlLoading(final WebView view,
				final String stringUrl) {
			LogUtil.e(TAG, "shouldOverrideUrlLoading:" + stringUrl);
			final Uri uri = Uri.parse(stringUrl);
			final String scheme = uri.getScheme();
			// Web and file URLs: archives go to handleDownload, file links load inside the
			// WebView, and any other http or https link opens outside the app through ACTION_VIEW.
			if (scheme.equals("http") || scheme.equals("https")
					|| scheme.equals("file")) {
				if (stringUrl.toLowerCase().endsWith("apk")
						|| stringUrl.toLowerCase().endsWith("zip")) {
					handleDownload(stringUrl);
				} else if (uri.getScheme().equals("file")) {
					// assets文件夹里的页面在webview中跳转网页文件
					return super.shouldOverrideUrlLoading(view, stringUrl);
				} else {
					try {
						webNav.startActivity(new Intent(Intent.ACTION_VIEW,
								uri));
					} catch (final Exception e) {
						if (AppConfig.DEBUG) {
							e.printStackTrace();
						}
					}
				}
			}
			else if (scheme.equals("DGC")) {
				// Example: "DGC:{\"actionName\":\"log\",\"message\":\"hi\"}" has the scheme DGC,
				// so the JSON text after "DGC:" goes to dispatch.
				webNav.dispatch(stringUrl.substring(scheme.length() + 1));
			} else if (stringUrl.matches("(tel:)[0-9]*")) {// 电话
				// The pattern accepts only tel: followed by digits, so tel:12345 dials 12345.
				final String num = stringUrl.toLowerCase().replace("tel:", "");
				DeviceUtils.dial(webNav, num);
			} else if (stringUrl.startsWith("mailto:")) {// 邮件
				// Opens an email chooser for the address after mailto:, with CHOSE_EMAIL_SEND_MSG
				// as its chooser text.
				final String addr = stringUrl.replace("mailto:", "");
				DeviceUtils.sendEmail(webNav, "", addr, null, DGCInternal.getInstance().getLocalizedString("CHOSE_EMAIL_SEND_MSG"));
			}
			// Returning true keeps the WebView from loading the URL itself, including URLs whose
			// scheme matched none of the branches.
			return true;
		}

		@Override
		public final void onReceivedError(final WebView view,
				final int errorCode, final String description,
				final String failingUrl) {

		}

		@Override
		public final void onPageFinished(final WebView view, final String url) {

		}

		@Override
		public final void onLoadResource(final WebView view, final String url) {
			super.onLoadResource(view, url);
			LogUtil.i(TAG, url);
		}

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back is forwarded to the page rather than finishing the activity; both back and search
		// are consumed by returning true.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			executeJavascript(JsStringUtils.getBackJs());
		}
		// 屏蔽搜索键
		else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 执行javascript命令
	 * 
	 * @param js
	 */
	public void executeJavascript(final String js) {
		// Every script goes through DGCInternal.postToMain as an ExecuteJsTask instead of calling
		// the WebView directly.
		mInternal.postToMain(new ExecuteJsTask(this, js));
	}

	/**
	 * 执行javascript命令
	 * 
	 * @param jsFunctionName
	 * @param jsInnerFuncitonString
	 *            js内部方法的调用
	 */
	public void executeJavascript(final String jsFunctionName,
			final String jsInnerFuncitonString) {
		// Example: "showResult" with "1,'ok'" becomes "showResult(1,'ok')".
		String js = jsFunctionName + "(%s)";
		js = String.format(js, jsInnerFuncitonString);
		executeJavascript(js);
	}

	@Override
	public void onResume() {
		super.onResume();
		// If DGCInternal has lost its context, the process is killed instead of resuming with
		// empty state.
		if (DGCInternal.getInstance().getContext() == null) {
			Log.e("", "sorry,we need to kill our process because the app was killed before");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 分发处理Action
	 * 
	 * @param msg
	 *            json格式的消息
	 */
	public void dispatch(final String msg) {
		// Malformed JSON gives null and "{}" gives an empty map; both end here without a log.
		final HashMap<String, Object> params = parseAction(msg);
		if (params == null || params.size() <= 0)
			return;

		final String actionName = (String) params.get("actionName");
		if (actionName == null) {
			LogUtil.e(TAG, "UNHANDLED MESSAGE TYPE");
			return;
		}

		// Both checks must pass: the name must be in mActionList, and the runtime class must have
		// a public method of that name taking one Map. Methods declared with Map<String, String>
		// also match, because generics are erased.
		if (mActionList.contains(actionName)) {
			try {
				final Method jsAction = this.getClass().getMethod(actionName,
						Map.class);
				jsAction.invoke(this, params);
			} catch (final java.lang.NoSuchMethodException ex) {
				LogUtil.e(TAG,
						"mActionList contains this method, but it is not implemented: "
								+ actionName);
			} catch (final Exception ex) {
				LogUtil.e(TAG, "Unhandled Exception: " + ex.toString() + "   "
						+ ex.getCause());
				if (AppConfig.DEBUG) {
					ex.printStackTrace();
				}
			}
		} else {
			LogUtil.e(TAG, "UNHANDLED ACTION: " + actionName);
		}
	}

	protected HashMap<String, Object> parseAction(final String msg) {
		// Copies each top-level key of the JSON object into the map, with values left as
		// JSONObject.get returns them, such as strings, numbers, JSONObject or JSONArray.
		HashMap<String, Object> rtn = null;
		rtn = new HashMap<String, Object>();
		JSONObject jo;
		try {
			jo = new JSONObject(msg);

			final Iterator<?> it = jo.keys();
			while (it.hasNext()) {
				final String key = (String) it.next();
				rtn.put(key, jo.get(key));
			}
		} catch (final JSONException e) {
			e.printStackTrace();
			rtn = null;
		}
		return rtn;
	}

	protected void addAction(final List<String> actionList) {
		// Runs once in onCreate before any dispatch; subclasses can override it to widen the
		// whitelist.
		actionList.add("log");
		actionList.add("changeTitle");
		actionList.add("returnGame");
		actionList.add("getDeviceInfo");
		actionList.add("alert");
		actionList.add("dismiss");
	}

	public void log(final Map<String, Object> params) {
		// A non-string message makes the cast fail; dispatch catches and logs that failure.
		final String message = (String) params.get("message");
		LogUtil.d("WEBUI", message);
	}

	public void dismiss(final Map<String, String> params) {
	}

	public void returnGame(final Map<String, String> params) {
		// Ends this activity, returning to the one beneath it.
		finish();
	}

	public void alert(final Map<String, String> params) {
		// Title and message come straight from the action's parameters; no positive button is set,
		// and the negative button has no label or handler.
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(params.get("title"));
		alert.setMessage(params.get("message"));
		alert.setNegativeButton(null, null);
		alert.show();
	}
}
