package com.talvetro.gamecenter.ui;

import com.talvetro.gc.DGCInternal;

/**
 * Waits until the pending login work has finished, then dismisses the
 * progress dialog and starts the page on the main thread.
 */
final class PageLoadTask implements Runnable {
    
    private final DGCInternal dgcInternal;
    final WebNav webNav;
    
    PageLoadTask(WebNav webNav, DGCInternal dgcInternal) {
        this.webNav = webNav;
        this.dgcInternal = dgcInternal;
    }

    @Override
    public void run() {
        // Polls every 500 ms until neither login flag is set; an interrupt does not end the wait.
        while (this.dgcInternal.isLoginPending() || this.dgcInternal.isBackgroundLoggingInProgress()) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException ex) {
                
            }
        }
        
        try {
            webNav.progressDialog.dismiss();
        } catch (Exception e) {
            
        }
        
        // startPage runs on the main thread through postToMain, only after the dialog is
        // dismissed.
        this.dgcInternal.postToMain(new StartPageTask(this));
    }
}
