/*
 * Runnable that calls startPage on the WebNav held by the PageLoadTask that created it.
 */
package com.talvetro.gamecenter.ui;

final class StartPageTask implements Runnable {
    
    private PageLoadTask task;
    
    StartPageTask(PageLoadTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        task.webNav.startPage();
    }
}
