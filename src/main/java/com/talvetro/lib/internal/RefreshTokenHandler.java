package com.talvetro.lib.internal;

import com.talvetro.lib.auth.TokenRequest;

/**
 * Adopts the refreshed token for the session and the game's access token, then tells the caller's
 * listener, if any: onSuccess with the token, or onFail with the error.
 */
final class RefreshTokenHandler implements TokenRequest.Callback {
	private final LibraryImpl lib;
	private final RequestCallback listener;

	RefreshTokenHandler(LibraryImpl lib, RequestCallback listener) {
		this.lib = lib;
		this.listener = listener;
	}

	public void onTokenReceived(String userId, String token) {
		lib.setUserId(userId);
		lib.setUserToken(token);
		lib.onLoginCompleted(userId, token);
		if (lib.getGameInfo() != null) {
			lib.getGameInfo().token = token;
		}
		if (listener != null) {
			listener.onSuccess(token);
		}
	}

	public void onError(RequestError error) {
		lib.onAuthResult(error);
		if (listener != null) {
			listener.onFail(error);
		}
	}
}
