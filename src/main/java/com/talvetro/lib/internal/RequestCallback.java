package com.talvetro.lib.internal;

/**
 * Result of an asynchronous request: the parsed object, or the error.
 */
public interface RequestCallback {
	void onSuccess(Object result);

	void onFail(RequestError error);
}
