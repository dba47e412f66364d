/*
 * Runnable that shows the stored message as a long toast through DGCPaymentActivity's static
 * appContext.
 */
package com.talvetro.gamecenter.ui;

import android.widget.Toast;

final class ShowMessageToastTask implements Runnable {

	private DGCPaymentActivity activity;
	private final String message;
	
	ShowMessageToastTask(DGCPaymentActivity activity, String message) {
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(DGCPaymentActivity.appContext, message, Toast.LENGTH_LONG).show();
	}
}
