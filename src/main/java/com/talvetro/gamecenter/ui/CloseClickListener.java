/*
 * Close button: posts the page's close JavaScript through executeJavascript, then finishes the
 * screen.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

import com.talvetro.gc.JsStringUtils;

final class CloseClickListener implements View.OnClickListener {
	private DGCWebNav nav;

	CloseClickListener(final DGCWebNav nav) {
		this.nav = nav;
	}

	@Override
	public final void onClick(final View v) {
		nav.executeJavascript(JsStringUtils.getCloseJs());
		nav.finish();
	}
}
