/*
 * Runnable that passes its stored event string to the target's webNav.dispatch, so the call can be
 * queued like any task.
 */
package com.talvetro.gamecenter.ui;

final class EventDispatchRunnable implements Runnable {
    private NativeObject target;
    private final String event;

    EventDispatchRunnable(NativeObject target, String event) {
        this.target = target;
        this.event = event;
    }

    public final void run() {
        this.target.webNav.dispatch(this.event);
    }
}
