/*
 * Bridge for page JavaScript. Its action calls arrive off the UI thread, so it logs the URI and
 * hands it to an EventDispatchRunnable run on the WebNav's UI thread.
 */
package com.talvetro.gamecenter.ui;

import android.webkit.JavascriptInterface;

import com.talvetro.lib.utils.LogUtil;

public class NativeObject {

    protected WebNav webNav;

    public NativeObject(WebNav webNav) {
        this.webNav = webNav;
    }

    @JavascriptInterface
    public void action(String actionUri) {
        LogUtil.e("NativeObject", "actionUri:" + actionUri);
        webNav.runOnUiThread(new EventDispatchRunnable(this, actionUri));
    }
}
