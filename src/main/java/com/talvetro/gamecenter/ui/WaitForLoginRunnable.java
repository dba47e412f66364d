/*
 * Background wait after a successful login: it polls the screen's destroyed flag every 100 ms,
 * then posts RefreshInternalRunnable to the UI thread.
 */
package com.talvetro.gamecenter.ui;

final class WaitForLoginRunnable implements Runnable {
	private LoginStateReceiver receiver;

	WaitForLoginRunnable(final LoginStateReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		// 等待界面销毁后再回到主线程处理
		while (!receiver.nav.destroyed) {
			// An interrupt is only printed, and the loop keeps polling.
			try {
				Thread.sleep(100L);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		receiver.nav.runOnUiThread(new RefreshInternalRunnable(this));
	}
}
