/*
 * Runs on the UI thread once the web screen is destroyed and tells DGCInternal that the screen
 * closed.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gc.DGCInternal;

final class RefreshInternalRunnable implements Runnable {
	private WaitForLoginRunnable waiter;

	RefreshInternalRunnable(final WaitForLoginRunnable waiter) {
	}

	@Override
	public final void run() {
		DGCInternal.getInstance().onWebNavClosed();
	}
}
