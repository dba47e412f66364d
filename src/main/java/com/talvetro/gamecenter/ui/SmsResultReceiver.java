/*
 * One-shot receiver for an SMS send result. It first unregisters itself and ignores any failure to
 * do so. It then stores getResultCode() in the activity's smsStatus and logs it.
 */
package com.talvetro.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvetro.lib.utils.LogUtil;

/**
 * SMS发送操作处理器
 * 
 */
final class SmsResultReceiver extends BroadcastReceiver {

	private DGCPaymentActivity activity = null;
	
	SmsResultReceiver(DGCPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try{
			activity.unregisterReceiver(this);
		}catch (Exception e) {
		}
		activity.smsStatus = getResultCode();
		LogUtil.i("DGCPaymentLibraryActivity", "mSmsReceiver:" + activity.smsStatus);
	}
}
