/*
 * Runnable that shows a long toast of String.format(format, args) through DGCPaymentActivity's
 * static appContext; a bad format throws from run.
 */
package com.talvetro.gamecenter.ui;

import android.widget.Toast;

final class ShowFormattedToastTask implements Runnable {

	private DGCPaymentActivity activity;
	private final String format;
	private final Object[] args;
	
	ShowFormattedToastTask(DGCPaymentActivity activity, String format,
			Object[] args) {
		this.format = format;
		this.args = args;
	}

	@Override
	public void run() {
		Toast.makeText(DGCPaymentActivity.appContext, String.format(this.format, this.args), Toast.LENGTH_LONG).show();
	}
}
