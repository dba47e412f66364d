package com.talvetro.lib.internal;

/**
 * Errors the SDK reports itself; their codes are negative so they never clash with the server's.
 */
public final class RequestErrors {
	public static final RequestError LOGIN_FAILED = new RequestError(-1, "login failed");
	public static final RequestError INVALID_PARAMS = new RequestError(-2, "invalid params");

	private RequestErrors() {
	}
}
