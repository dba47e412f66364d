/*
 * Runnable that shows the stored message as a short toast, using the Context that the DGCInternal
 * from construction returns when run executes.
 */
package com.talvetro.gamecenter.ui;

import android.widget.Toast;

import com.talvetro.gc.DGCInternal;

final class ShowToastTask implements Runnable {

	private AgencyActivity activity;
	private final DGCInternal dgcInternal;
	private final String message;
	
	ShowToastTask(AgencyActivity activity, DGCInternal dgcInternal,
			String message) {
		this.dgcInternal = dgcInternal;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(this.dgcInternal.getContext(), this.message,
				Toast.LENGTH_SHORT).show();
	}
}
