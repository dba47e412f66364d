/*
 * UI-thread step of a picture fetch: it hands the callback name, the remote URL and the local path
 * to the page in one JavaScript call, reaching the screen through the callback's task.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gc.JsStringUtils;

final class PicJsRunnable implements Runnable {
	private PicUrlCallback callback;
	private final String callbackName;
	private final String picUrl;
	private final String picPath;

	PicJsRunnable(final PicUrlCallback callback, final String callbackName, final String picUrl, final String picPath) {
		this.callback = callback;
		this.callbackName = callbackName;
		this.picUrl = picUrl;
		this.picPath = picPath;
	}

	@Override
	public final void run() {
		callback.task.nav.executeJavascript(JsStringUtils.getPicUrlJs(callbackName, picUrl, picPath));
	}
}
