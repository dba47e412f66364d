/*
 * Turns a request outcome into a JavaScript reply for the page's callback id. A success sends true
 * with no message and ignores the result object; a failure sends false with the localized error
 * message.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gc.JsStringUtils;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class ResultJsCallback implements RequestCallback {
	private DGCWebNav nav;
	private final int callbackId;

	ResultJsCallback(final DGCWebNav nav, final int callbackId) {
		this.nav = nav;
		this.callbackId = callbackId;
	}

	@Override
	public final void onSuccess(final Object result) {
		nav.executeJavascript(JsStringUtils.getResultJs(callbackId, true, null));
	}

	@Override
	public final void onFail(final RequestError error) {
		nav.executeJavascript(JsStringUtils.getResultJs(callbackId, false, nav.mInternal.getErrorMessage(error)));
	}
}
