/*
 * Dialog cancel listener that finishes the WebNav it was given whenever the dialog is cancelled.
 */
package com.talvetro.gamecenter.ui;

import android.content.DialogInterface;

final class FinishOnCancelListener implements android.content.DialogInterface.OnCancelListener {
	public final void onCancel(DialogInterface dialog) {
		webNav.finish();
	}

	private WebNav webNav;

	FinishOnCancelListener(WebNav webNav) {
		this.webNav = webNav;
	}
}
