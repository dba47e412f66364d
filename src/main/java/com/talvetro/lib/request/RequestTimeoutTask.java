/*
 * Runs on the shared request handler after the timeout delay, marking its request timed out and
 * aborting it under the request's lock.
 */
package com.talvetro.lib.request;

final class RequestTimeoutTask implements Runnable {
    private BaseRequest request;

    RequestTimeoutTask(BaseRequest baseRequest) {
        this.request = baseRequest;
    }

    @Override
	public final void run() {
        synchronized (this.request) {
            this.request.timedOut = true;
            this.request.abort();
        }
    }
}
