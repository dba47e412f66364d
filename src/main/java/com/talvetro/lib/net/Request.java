/*
 * Holds a fixed method, path, flags and parser code, plus the parameters gathered by addParam.
 * send hands them, with the callback, to RequestManager.request.
 */
package com.talvetro.lib.net;

import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestManager;

import java.util.HashMap;

/**
 * A preset API request (see RequestFactory): parameters are added, then send reports to the
 * callback on a worker thread.
 */
public class Request {
    private final String method;
    private final String path;
    private final int flags;
    private final int parserCode;
    /**
     * Starts empty; adding a name a second time replaces its earlier value.
     */
    private final HashMap<String, String> params = new HashMap<String, String>();
    private RequestCallback callback;

    public Request(String method, String path, int flags, int parserCode) {
        this.method = method;
        this.path = path;
        this.flags = flags;
        this.parserCode = parserCode;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public void send() {
        // Each call queues a new request with the parameters as they stand; the callback runs on
        // an executor thread.
        RequestManager.request(method, path, params, flags, parserCode, callback);
    }
}
