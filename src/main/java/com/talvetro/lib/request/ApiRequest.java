/*
 * Builds one HTTP request from a method, URL and parameter map, and decides after each attempt
 * whether to send it again. getBodyText sorts the parameters, form-encodes them and appends a
 * signature. createRequest puts that text in a POST entity or, for any other method, into the
 * URL's query, then adds the header provider's headers. getRetryPolicy hands BaseRequest this
 * object. Its shouldRetry first passes each attempt's result to the listener, then returns true
 * only when retry is set and the attempt failed or got a status of 500 or more.
 */
package com.talvetro.lib.request;

import com.talvetro.lib.internal.RequestManager;
import com.talvetro.lib.signing.RequestSigner;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * The request RequestManager.Builder builds: its parameters go form-encoded in a POST body or in the
 * query of a GET. Every attempt's result reaches the response listener; with retry set, a failed
 * attempt or a server error (5xx) is tried again.
 */
public class ApiRequest extends BaseRequest implements RetryPolicy {
    private final String method;
    private final String url;
    private final int parserCode;
    /**
     * Kept as given, not copied; getBodyText reads it again on every call, and null values in it
     * are left out of the text.
     */
    private final HashMap<String, ?> params;
    private final RequestSigner signer;
    private final RequestManager.HeaderProvider headerProvider;
    private final RequestManager.ResponseListener listener;
    private final boolean retry;

    public ApiRequest(String method, String url, int parserCode, HashMap<String, ?> params, RequestSigner signer,
            RequestManager.HeaderProvider headerProvider, RequestManager.ResponseListener listener, boolean retry) {
        this.method = method;
        this.url = url;
        this.parserCode = parserCode;
        this.params = params;
        this.signer = signer;
        this.headerProvider = headerProvider;
        this.listener = listener;
        this.retry = retry;
    }

    @Override
    protected HashMap<String, ?> getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected int getParserCode() {
        return parserCode;
    }

    /** Parameters sorted by name, null values left out, then the signature of that text. */
    @Override
    protected String getBodyText() {
        StringBuilder text = new StringBuilder();
        // TreeMap orders the keys in natural String order, so the same parameters always give the
        // same text and therefore the same signature; for example {b=2, a=1, c=null} becomes
        // a=1&b=2.
        for (Map.Entry<String, ?> param : new TreeMap<String, Object>(params).entrySet()) {
            if (param.getValue() != null) {
                text.append(text.length() == 0 ? "" : "&").append(encode(param.getKey())).append('=')
                        .append(encode(String.valueOf(param.getValue())));
            }
        }
        // The signature covers the encoded text built so far, without the sig pair itself; with no
        // parameters the body is only the sig pair.
        if (signer != null) {
            text.append(text.length() == 0 ? "" : "&").append("sig=").append(encode(signer.sign(text.toString())));
        }
        return text.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, getEncoding());
        } catch (UnsupportedEncodingException e) {
            // getEncoding must name a charset the runtime supports; if it does not, the request
            // cannot be built at all, so the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected HttpUriRequest createRequest() {
        // Built once before the branch, since POST and GET carry the same text.
        String body = getBodyText();
        HttpUriRequest request;
        if ("POST".equals(method)) {
            HttpPost post = new HttpPost(url);
            post.setEntity(new StringEntity(body, ContentType.create("application/x-www-form-urlencoded", getEncoding())));
            request = post;
        } else {
            // Any method other than POST, null included, becomes a GET. The text joins an existing
            // query with & or starts one with ?, so url a/b?x=1 with body k=v gives a/b?x=1&k=v.
            request = new HttpGet(body.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + body);
        }
        // The provider is asked at build time, so each request built gets the headers it returns
        // at that moment.
        if (headerProvider != null) {
            for (Map.Entry<String, String> header : headerProvider.getHeaders().entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        return request;
    }

    @Override
    protected RetryPolicy getRetryPolicy() {
        // Null only when there is neither a listener nor retry, since then shouldRetry would
        // neither report nor repeat anything.
        return listener == null && !retry ? null : this;
    }

    /** A retried attempt's stream is closed here, since nobody else reads it. */
    @Override
    public boolean shouldRetry(RequestResult result) {
        if (listener != null) {
            listener.onResponse(result);
        }
        // failed and statusCode are checked separately: a 503 with failed false is still retried,
        // and a 404 never is.
        boolean again = retry && (result.failed || result.statusCode >= 500);
        // Only a result that will be retried is closed; otherwise the stream stays open for
        // whoever reads the result.
        if (again && result.content != null) {
            try {
                result.content.close();
            } catch (IOException e) {
                // the connection is dropped either way
            }
        }
        return again;
    }

    @Override
    public String describe() {
        return method + " " + url;
    }
}
