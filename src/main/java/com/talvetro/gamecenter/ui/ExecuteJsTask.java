/*
 * Runnable that logs a script and runs it in the WebNav's WebView by loading it as a "javascript:"
 * URL. It does nothing when mWebView is null.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.lib.utils.LogUtil;

final class ExecuteJsTask implements Runnable {

    private final String script;

    private WebNav webNav;
    
    ExecuteJsTask(WebNav webNav, String script) {
        this.webNav = webNav;
        this.script = script;
    }

    @Override
    public void run() {
        LogUtil.e("WebNav", "js:" + script);
        if (this.webNav.mWebView != null) {
            this.webNav.mWebView.loadUrl("javascript:" + script);
        }
    }
}
