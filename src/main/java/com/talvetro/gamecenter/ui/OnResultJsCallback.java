/*
 * Turns a request outcome into a script from JsStringUtils.buildResult and runs it on nav. Success
 * passes true with no message. Failure passes false with error text taken from webNav's mInternal,
 * so the two references do separate jobs.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gc.JsStringUtils;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestCallback;

/**
 * 执行js回调
 * 
 */
final class OnResultJsCallback implements RequestCallback {

	private DGCWebNav webNav;
	private final DGCWebNav nav;
	
	OnResultJsCallback(DGCWebNav webNav, DGCWebNav nav) {
		this.webNav = webNav;
		this.nav = nav;
	}
	
	@Override
	public final void onSuccess(Object result) {
		String js = JsStringUtils.buildResult(true, null);
		this.nav.executeJavascript(js);
	}

	@Override
	public final void onFail(RequestError error) {
		String js = JsStringUtils.buildResult(false, webNav.mInternal.getErrorMessage(error));
		this.nav.executeJavascript(js);
	}
}
