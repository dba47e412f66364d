/*
 * Drives a billing purchase. When initialization finishes, it dismisses the progress dialog and
 * places the order for the activity's payCode with itself as listener, so onBillingFinish later
 * receives the outcome. Code 102 reports a stat and calls onPaymentSuccess. Code 104 notifies the
 * activity and shows an already-bought toast. Every other code shows the reason from
 * Purchase.getReason and calls onPaymentFailure. The apply, download, query and unsubscribe hooks
 * do nothing.
 */
package com.talvetro.gamecenter.ui;

import android.app.ProgressDialog;
import android.util.Log;

import com.talvetro.stats.StatReporter;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

final class PurchaseListener implements OnPurchaseListener {

	private DGCPaymentActivity activity;
	private final ProgressDialog progressDialog;
	private final Purchase purchase;
	
	PurchaseListener(DGCPaymentActivity activity, ProgressDialog progressDialog,
			Purchase purchase) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.purchase = purchase;
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public final void onBillingFinish(int code, HashMap params) {
		Log.d("DGCPaymentLibraryActivity", "billing finish, status code = "
				+ code);
		String result = "订购结果：订购成功";
		if (code == 102) { // 订购成功
			if (params != null) {
				String leftDay = (String) params
						.get("LeftDay");

				if (leftDay != null && leftDay.trim().length() != 0) {
					result = result + ",剩余时间 ： "
							+ leftDay;
				}

				String orderID = (String) params
						.get("OrderId");

				if (orderID != null && orderID.trim().length() != 0) {
					result = result + ",OrderID ： " + orderID;
				}

				String paycode = (String) params
						.get("Paycode");

				if (paycode != null && paycode.trim().length() != 0) {
					result = result + ",Paycode:"
							+ paycode;
				}

				String tradeID = (String) params
						.get("TradeID");

				if (tradeID != null && tradeID.trim().length() != 0) {
					result = result + "," + "tradeID:"
							+ tradeID;
				}
			}
			StatReporter.report("07");
			DGCPaymentActivity.onPaymentSuccess(activity); // 支付成功
		} else if ((code == 104)) {
			activity.notifyPaymentTransaction(111);
			activity.showToast("已购买过该道具，谢谢");
		} else {
			String result1 = "订购失败：" + Purchase.getReason(code);
			activity.showToast(result1);
			DGCPaymentActivity.onPaymentFailure(activity); // 支付失败
		}
	}

	/**
	 * The init code is never checked, so the order is placed whatever code arrives; the dialog may
	 * be null, which the guard covers.
	 */
	@Override
	public final void onInitFinish(int code) {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		// 初始化完毕之后发起订购
		this.purchase.order(activity, activity.payCode, this);
	}

	@Override
	public final void onQueryFinish(int code, HashMap params) {
	}

	@Override
	public final void onUnsubscribeFinish(int code) {

	}
}
