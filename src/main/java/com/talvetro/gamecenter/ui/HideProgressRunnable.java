/*
 * Posted task that hides the activity's progress layer by making it GONE, and does nothing when no
 * layer exists.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

final class HideProgressRunnable implements Runnable {
	private AgencyActivity activity;

	HideProgressRunnable(final AgencyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.progressLayer != null) {
			activity.progressLayer.setVisibility(View.GONE);
		}
	}
}
