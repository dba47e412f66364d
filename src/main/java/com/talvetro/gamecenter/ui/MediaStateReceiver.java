/*
 * Reacts to storage broadcasts. Every broadcast re-initializes CacheManager storage. Unmounting
 * finishes the screen, mounting tells the page that storage is available, and any other action
 * gets only the re-initialization.
 */
package com.talvetro.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvetro.gc.JsStringUtils;
import com.talvetro.lib.utils.LogUtil;

final class MediaStateReceiver extends BroadcastReceiver {
	private DGCWebNav nav;

	MediaStateReceiver(final DGCWebNav nav) {
		this.nav = nav;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		LogUtil.e("WebNav", "action:" + action);
		CacheManager.initStorage();
		if (action != null && Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
			nav.finish();
		} else if (action != null && Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			nav.executeJavascript(JsStringUtils.getStorageStateJs(true));
		}
	}
}
