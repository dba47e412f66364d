/*
 * Relays a login broadcast to the page as JavaScript. The "loginState" extra is passed as the uid
 * and "loginSuc" as the outcome, which is false when absent.
 */
package com.talvetro.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvetro.gc.JsStringUtils;

final class LoginStateReceiver extends BroadcastReceiver {
	DGCWebNav nav;

	LoginStateReceiver(final DGCWebNav nav) {
		this.nav = nav;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String uid = intent.getStringExtra("loginState");
		final boolean isLoginSucc = intent.getBooleanExtra("loginSuc", false);
		nav.executeJavascript(JsStringUtils.getLoginStateJs(isLoginSucc, uid));
		// 如果登录成功，要把这个界面finish掉
		if (isLoginSucc) {
			nav.finish();
			new Thread(new WaitForLoginRunnable(this)).start();
		}
	}
}
