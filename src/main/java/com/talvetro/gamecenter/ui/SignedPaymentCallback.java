/*
 * Handles the order-record request before payment starts. On failure it clears
 * webNav.paymentStarted, shows the error text as a toast and dismisses the dialog. On a record it
 * sets paymentStarted, dismisses the dialog, adds order.id and order.extra to the intent, and
 * starts it with request code 1001 through the signature-checking start. onSuccess does nothing.
 */
package com.talvetro.gamecenter.ui;

import android.app.ProgressDialog;
import android.content.Intent;

import com.talvetro.gamecenter.bean.PaymentRecord;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.utils.LogUtil;

/**
 * 订单的正式提交
 * 
 */
final class SignedPaymentCallback implements PaymentRecord.Callback {

	private DGCWebNav webNav;
	
	private final ProgressDialog progressDialog;
	
	private final Intent intent;

	SignedPaymentCallback(DGCWebNav webNav, ProgressDialog progressDialog,
			Intent intent) {
		this.webNav = webNav;
		this.progressDialog = progressDialog;
		this.intent = intent;
	}

	@Override
	public final void onFail(RequestError error) {
		webNav.paymentStarted = false;
		webNav.mInternal.makeToast(webNav.mInternal.getErrorMessage(error));
		// Any error from dismissing the dialog is swallowed, so the failure path still completes.
		try {
			this.progressDialog.dismiss();
		} catch (Exception e) {
		}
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
		LogUtil.e("WebNav","fuck::::::"+this.intent.getExtras().toString());
		webNav.startActivityForResultAndCheckSignature(this.intent, 1001);
	}
}
