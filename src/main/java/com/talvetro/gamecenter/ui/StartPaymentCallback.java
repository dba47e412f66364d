/*
 * Handles the order-record result before the payment activity starts. On failure it dismisses the
 * dialog and shows the error text as a toast, leaving paymentStarted unchanged. On a record it
 * sets paymentStarted, dismisses the dialog, puts order.id and order.extra on the intent and
 * starts it with request code 1001. Unlike SignedPaymentCallback, it uses plain
 * startActivityForResult.
 */
package com.talvetro.gamecenter.ui;

import android.app.ProgressDialog;
import android.content.Intent;

import com.talvetro.gamecenter.bean.PaymentRecord;
import com.talvetro.lib.internal.RequestError;

/**
 * 用户正式购买
 * 
 */
final class StartPaymentCallback implements PaymentRecord.Callback {

	private DGCWebNav webNav;
	
	private final ProgressDialog progressDialog;
	
	private final Intent intent;
	
	StartPaymentCallback(DGCWebNav webNav, ProgressDialog progressDialog,
			Intent intent) {
		this.webNav = webNav;
		this.progressDialog = progressDialog;
		this.intent = intent;
	}

	@Override
	public final void onFail(RequestError error) {
		try {
			this.progressDialog.dismiss();
		} catch (Exception e) {

		}
		webNav.mInternal.makeToast(webNav.mInternal.getErrorMessage(error));
	}

	@Override
	public final void onSuccess(Object result) {
	}

	@Override
	public final void onRecordSuccess(PaymentRecord record) {
		webNav.paymentStarted = true;
		try {
			this.progressDialog.dismiss();
		} catch (Exception e) {
		}
		this.intent.putExtra("order.id", record.orderId);
		this.intent.putExtra("order.extra", record.orderExtra);
		webNav.startActivityForResult(this.intent, 1001);
	}
}
