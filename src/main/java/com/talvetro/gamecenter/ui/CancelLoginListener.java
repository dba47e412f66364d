/*
 * Click handler that tells the activity's login listener that login was canceled, when a listener
 * is set, and then finishes the activity in every case.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

final class CancelLoginListener implements View.OnClickListener {

	private AgencyActivity activity;
	
	CancelLoginListener(AgencyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.loginListener != null) {
			activity.loginListener.onLoginCanceled();
		}
		activity.finish();
	}
}
