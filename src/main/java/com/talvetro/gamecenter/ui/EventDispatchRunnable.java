package com.talvetro.gamecenter.ui;

/**
 * Wraps one event dispatch so it can be posted as a Runnable.
 */
final class EventDispatchRunnable implements Runnable {
    private NativeObject target;
    private final String event;

    EventDispatchRunnable(NativeObject target, String evtVal) {
        this.target = target;
        this.event = evtVal;
    }

    public final void run() {
        this.target.webNav.dispatch(this.event);
    }
}
