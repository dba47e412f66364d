package com.talvetro.lib.internal;

import com.talvetro.lib.auth.TokenRequest;

/**
 * The device got a user id and token: they are adopted like saved credentials and the account is
 * loaded. A failure takes the path of a failed login, back-off included.
 */
final class BackgroundLoginListener implements TokenRequest.Callback {
	private final LibraryImpl lib;

	BackgroundLoginListener(LibraryImpl lib) {
		this.lib = lib;
	}

	public void onTokenReceived(String userId, String token) {
		lib.setUserId(userId);
		lib.setUserToken(token);
		lib.setAuthenticated(true);
		lib.onLoginCompleted(userId, token);
		if (lib.listener != null) {
			lib.listener.onLogin(userId, token);
		}
		lib.runInBackground(lib.loginCallback, true, true);
	}

	public void onError(RequestError error) {
		lib.loginCallback.onAccountResult(error);
	}
}
