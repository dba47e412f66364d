/*
 * Shows the login progress overlay. It hides the retry layer, builds the overlay once and brings
 * it to the front. The overlay is a full-size clickable RelativeLayout with a centered spinner and
 * the "正在登录..." label below it. It is cached in activity.progressLayer, so later runs only show it
 * again.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 显示加载中功能页面
 * 
 */
final class ShowLoadingTask implements Runnable {

	private AgencyActivity activity;
	
	ShowLoadingTask(AgencyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.retryLayer != null) {
			activity.retryLayer.setVisibility(View.GONE);
		}

		// Built only on first use, so the layer is added to rootLayer once and later runs reuse
		// it.
		if (activity.progressLayer == null) {
			Context ctx = activity.getApplicationContext();

			activity.progressLayer = new RelativeLayout(ctx);
			// A clickable full-size layer takes the touches itself, so views underneath don't get
			// them while it's visible.
			activity.progressLayer.setClickable(true);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			activity.rootLayer.addView(activity.progressLayer, lp);

			ProgressBar progressBar = new ProgressBar(ctx);
			// The fixed id 111 lets the label's RelativeLayout.BELOW rule place it under the bar.
			progressBar.setId(111);
			RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			barParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			activity.progressLayer.addView(progressBar, barParams);

			TextView progressTextView = new TextView(ctx);
			progressTextView.setText("正在登录...");
			progressTextView.setTextSize(20);
			progressTextView.setTextColor(Color.GRAY);
			RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			labelParams.addRule(RelativeLayout.BELOW, 111);
			labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			activity.progressLayer.addView(progressTextView, labelParams);
		}

		// bringToFront puts the overlay back above views added to rootLayer after it was first
		// built.
		activity.progressLayer.bringToFront();
		activity.progressLayer.setVisibility(View.VISIBLE);
	}
}
