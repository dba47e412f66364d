/*
 * Dialog click handler that passes the URL captured at construction to WebNav.startDownload. It
 * ignores which button was pressed.
 */
package com.talvetro.gamecenter.ui;

import android.content.DialogInterface;

final class DownloadConfirmListener implements android.content.DialogInterface.OnClickListener {
    
    private final String url;
    private WebNav webNav;
    
    DownloadConfirmListener(WebNav webNav, String url) {
        this.webNav = webNav;
        this.url = url;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        webNav.startDownload(url);
    }
}
