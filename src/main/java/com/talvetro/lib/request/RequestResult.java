package com.talvetro.lib.request;

import java.io.InputStream;

import org.apache.http.Header;

/**
 * What one attempt of a BaseRequest left: the open response stream is the reader's to close.
 */
public class RequestResult {
    public boolean timedOut;
    public int statusCode;
    public InputStream content;
    public boolean failed;
    public String description;
    public Header[] headers;
}
