/*
 * Wraps the activity's showRetryText call in a Runnable so it can be queued and run later.
 */
package com.talvetro.gamecenter.ui;

/**
 * 显示重试功能页面
 * 
 */
final class ShowRetryTask implements Runnable {

	private AgencyActivity activity;
	
	ShowRetryTask(AgencyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showRetryText();
	}
}
