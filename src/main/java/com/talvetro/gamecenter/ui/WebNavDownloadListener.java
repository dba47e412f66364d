/*
 * WebView download listener that logs the URL and hands it to WebNav.handleDownload. It ignores
 * the user agent, content disposition, MIME type and length.
 */
package com.talvetro.gamecenter.ui;

import android.webkit.DownloadListener;

import com.talvetro.lib.utils.LogUtil;

final class WebNavDownloadListener implements DownloadListener {
    
    private WebNav webNav;
    
    WebNavDownloadListener(WebNav webNav) {
        this.webNav = webNav;
    }

    @Override
    public final void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        LogUtil.e("WebNav",url);
        webNav.handleDownload(url);
    }
}
