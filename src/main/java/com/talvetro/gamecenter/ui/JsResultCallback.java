/*
 * Passes a device utility's success and message strings back to the page as generated JavaScript,
 * tagged with the page's callback id so the page can match the reply to its request.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gc.JsStringUtils;
import com.talvetro.lib.utils.DeviceUtils;

final class JsResultCallback implements DeviceUtils.ResultCallback {
	private DGCWebNav nav;
	private final int callbackId;

	JsResultCallback(final DGCWebNav nav, final int callbackId) {
		this.nav = nav;
		this.callbackId = callbackId;
	}

	@Override
	public final void onResult(final String success, final String msg) {
		nav.executeJavascript(JsStringUtils.getCallbackJs(callbackId, success, msg));
	}
}
