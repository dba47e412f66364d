/*
 * Decides, after each attempt of a request, whether to send it again.
 */
package com.talvetro.lib.request;

public interface RetryPolicy {
    boolean shouldRetry(RequestResult result);
}
