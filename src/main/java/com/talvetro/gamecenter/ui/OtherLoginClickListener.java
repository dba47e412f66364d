/*
 * Click handler that starts otherAccountLogin with the activity's extrasParams as they stand at
 * the moment of the click.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

/**
 * 其他方式登录事件监听
 * 
 */
final class OtherLoginClickListener implements View.OnClickListener {

	private AgencyActivity activity;
	
	OtherLoginClickListener(AgencyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.otherAccountLogin(activity.extrasParams);
	}
}
