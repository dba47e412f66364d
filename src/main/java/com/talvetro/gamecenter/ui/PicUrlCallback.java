/*
 * Receives the result of one picture fetch. A success is moved to the UI thread as a
 * PicJsRunnable. A failure is only logged, so the page gets no reply for that picture.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gc.PicUrlFetcher;
import com.talvetro.lib.utils.LogUtil;

final class PicUrlCallback implements PicUrlFetcher.Callback {
	final PicUrlFetchTask task;
	private final String callbackName;

	PicUrlCallback(final PicUrlFetchTask task, final String callbackName) {
		this.task = task;
		this.callbackName = callbackName;
	}

	@Override
	public final void onRetrievePicUrl(final String picUrl, final String picPath) {
		task.nav.runOnUiThread(new PicJsRunnable(this, callbackName, picUrl, picPath));
	}

	@Override
	public final void onRetrievePicUrlFailed(final String msg) {
		LogUtil.e("WebNav", "onRetrievePicUrlFailed:" + msg);
	}
}
