/*
 * Runs one HTTP request per instance through a caller-supplied HttpClient and packs the status,
 * stream, headers and failure flags into a RequestResult, with an optional retry loop. execute
 * asks the subclass for a request, then calls setupProxy, which posts a RequestTimeoutTask to a
 * shared background handler and sets or clears the WAP proxy. It then calls readResponse, which
 * cancels that task and captures the response. The timeout task and readResponse both lock this
 * object, so marking a timeout and storing response fields never interleave. RequestConfig.init
 * must run before execute.
 */
package com.talvetro.lib.request;

import android.net.Proxy;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRouteParams;

import com.talvetro.lib.context.ContextProvider;

public abstract class BaseRequest {
    private static final long DEFAULT_TIMEOUT = 30000;
    private static final String TAG = "BaseRequest";
    /**
     * One handler thread, started in the static block below, is shared by every request and here
     * runs only timeout tasks.
     */
    private static Handler handler;
    
    static {
        HandlerThread thread = new HandlerThread("request_thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }
    
    /**
     * Each instance owns its own task, so removeCallbacks cancels only this request's pending
     * timeout.
     */
    private RequestTimeoutTask timeoutTask = new RequestTimeoutTask(this);
    /**
     * Written by the timeout task under this object's lock, reset before each attempt and copied
     * into the result.
     */
    boolean timedOut;
    HttpUriRequest request;

    private boolean executed;
    private String contentType;
    private long contentLength;
    private int statusCode;
    private InputStream content;
    private Header[] responseHeaders;

    /**
     * Callable once per instance; a second call throws IllegalStateException. createRequest is
     * called again for each attempt, so it must return a non-null request every time.
     */
    public final RequestResult execute(HttpClient httpClient) {
        if (this.executed)
            throw new IllegalStateException("Request can only be made once.");
        this.executed = true;
        RetryPolicy retryPolicy = getRetryPolicy();
        RequestResult result;

        // With a retry policy the request is tried up to two more times.
        int retriesLeft = retryPolicy != null ? 2 : 0;
        // If shouldRetry always says yes, attempts run with retriesLeft at 2, 1 and
        // 0.
        do {
            this.timedOut = false;
            this.request = createRequest();
            if (this.request == null)
                throw new IllegalArgumentException("createRequest() returned null.");
            if (RequestConfig.debugMode)
                Log.d(TAG, describe());

            boolean failed = false;
            try {
                setupProxy(httpClient, this.request);
                readResponse(httpClient, this.request);
            } catch (Exception ex) {
                if (RequestConfig.debugMode)
                    ex.printStackTrace();
                failed = true;
                // A failure after setupProxy can leave the timeout posted, so it is cancelled here
                // to keep it from aborting a later attempt.
                handler.removeCallbacks(this.timeoutTask);
            }

            // A new result is built for every attempt, and only the last one is returned.
            result = new RequestResult();
            result.timedOut = this.timedOut;
            result.statusCode = this.statusCode;
            result.content = this.content;
            result.failed = failed;
            result.description = describe();
            result.headers = this.responseHeaders;

            // Without a policy, the loop runs exactly once.
            if (retryPolicy == null)
                break; 
        } while ((retryPolicy.shouldRetry(result)) && (--retriesLeft >= 0));

        return result;
    }

    /**
     * Sends the request, then under the lock cancels the timeout and stores the status, stream,
     * headers, content type and length. A missing entity or stream becomes an IOException, so
     * execute marks the attempt failed.
     */
    private void readResponse(HttpClient httpClient, HttpUriRequest httpUriRequest) throws IOException {
        HttpResponse httpResponse = httpClient.execute(httpUriRequest);
        if (RequestConfig.debugMode)
        {
            Header[] headers;
            int i;
            int count;
            if (httpResponse.getAllHeaders() != null) {
                headers = httpResponse.getAllHeaders();
                count = headers.length;
                for (i = 0; i < count; i++) {
                    Header header = headers[i];
                    if (header != null)
                        Log.v(TAG, header.getName() + ":" + header.getValue());
                }
            }
        }
        synchronized (this) {
            // Once the timeout has fired, its task has already run and there is nothing to cancel.
            if (!this.timedOut)
                handler.removeCallbacks(this.timeoutTask);
            StatusLine statusLine = httpResponse.getStatusLine();
            if (statusLine != null)
                this.statusCode = statusLine.getStatusCode();
            HttpEntity entity = httpResponse.getEntity();
            if (entity == null)
                throw new IOException("Entity null, no response got from server.");
            // The stream stays open and is handed to the caller through the result.
            this.content = entity.getContent();
            if (this.content == null)
                throw new IOException("InputStream null, no response got from server.");
            this.responseHeaders = httpResponse.getAllHeaders();
            Header contentType = entity.getContentType();
            if (contentType != null)
                this.contentType = contentType.getValue();
            // HttpEntity reports a negative length when the length is unknown.
            this.contentLength = entity.getContentLength();
        }
    }

    /**
     * Called by the timeout task while it holds this object's lock. A request that cannot abort
     * throws UnsupportedOperationException, which is ignored.
     */
    final void abort() {
        if (this.request != null)
            try {
                this.request.abort();
            } catch (UnsupportedOperationException ex) {
                // aborting is not supported by this request
            }
    }

    protected abstract HashMap<String, ?> getParams();

    protected abstract String getUrl();

    protected abstract HttpUriRequest createRequest();

    /**
     * A value of zero or less makes setupProxy skip posting the timeout task.
     */
    protected long getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    protected RetryPolicy getRetryPolicy() {
        return null;
    }

    protected abstract int getParserCode();


    protected static String getEncoding() {
        return "UTF-8";
    }

    protected abstract String getBodyText();

    /**
     * Besides choosing the proxy, this posts the timeout task, so an override that does not call
     * super loses the timeout. Client params persist between calls, so the proxy is removed when
     * it is not wanted.
     */
    protected void setupProxy(HttpClient httpClient, HttpUriRequest httpUriRequest) {
        long timeout = getTimeout();
        if (timeout > 0)
            handler.postDelayed(this.timeoutTask, timeout);

        ContextProvider config = RequestConfig.config;
        if (config == null)
            throw new RuntimeException("RequestConfig.init(ContextProvider) has not been called.");
        HttpHost proxy = null;
        String apn = config.getApnName();
        // APN names containing "wap" go through the system default proxy, but only if one is set.
        if (apn != null && apn.contains("wap")) {
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            if (host != null) {
                proxy = new HttpHost(host, port);
            }
        }
        if (proxy != null)
            httpClient.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY, proxy);
        else {
            httpClient.getParams().removeParameter(ConnRouteParams.DEFAULT_PROXY);
        }
    }

    public abstract String describe();
}
