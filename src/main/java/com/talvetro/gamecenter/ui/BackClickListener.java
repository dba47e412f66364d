/*
 * Handles the back button of the web screen in layers. It first drops any attached overlay. It
 * then steps back through the inner WebView's history, or closes that WebView. Only when no inner
 * WebView is attached does it hand the back press to the game page as JavaScript.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gc.JsStringUtils;

final class BackClickListener implements View.OnClickListener {
	private DGCWebNav nav;

	BackClickListener(final DGCWebNav nav) {
		this.nav = nav;
	}

	@Override
	public final void onClick(final View v) {
		if (nav.overlayView != null && nav.overlayView.getParent() != null) {
			nav.contentLayout.removeView(nav.overlayView);
			nav.overlayView = null;
		}
		if (nav.innerWebView != null && nav.innerWebView.getParent() != null) {// WebView中
			if (nav.innerWebView.canGoBack()) {
				nav.innerWebView.goBack();
			} else {// 返回到游戏的WebView中
				// When the inner WebView has no more history it is detached and cleared, and the
				// page is told it closed. The whole screen also ends if the payment side's close
				// flag is set.
				nav.contentLayout.removeView(nav.innerWebView);
				nav.innerWebView = null;
				nav.executeJavascript(JsStringUtils.getWebViewClosedJs());
				if (PaymentAPI.getInstance(nav).getCloseChargeViewFlag()) {
					nav.finish();
				}
			}
		} else {// 普通的按钮
			nav.executeJavascript(JsStringUtils.getBackJs());
		}
	}
}
