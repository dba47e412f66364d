package com.talvetro.lib.internal;

import com.talvetro.lib.net.Request;

public final class RequestFactory {
	/** Account login with login_name and login_password; the answer (a String) holds user_id, token and secret. */
	public static final int TYPE_ACCOUNT_LOGIN = 0;

	private RequestFactory() {
	}

	public static Request create(int type) {
		if (type != TYPE_ACCOUNT_LOGIN) {
			throw new IllegalArgumentException("unknown request type " + type);
		}
		return new Request("POST", "users/login",
				RequestManager.FLAG_RETRY | RequestManager.FLAG_HEADERS | RequestManager.FLAG_SIGN, -1);
	}
}
