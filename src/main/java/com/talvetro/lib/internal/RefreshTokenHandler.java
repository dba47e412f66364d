package com.talvetro.lib.internal;

import com.talvetro.lib.auth.TokenRequest;

/**
 * Adopts the refreshed token for the session and the game's access token.
 */
final class RefreshTokenHandler implements TokenRequest.Callback {
	private final LibraryImpl lib;

	RefreshTokenHandler(LibraryImpl lib) {
		this.lib = lib;
	}

	public void onTokenReceived(String userId, String token) {
		lib.setUserId(userId);
		lib.setUserToken(token);
		lib.onLoginCompleted(userId, token);
		if (lib.getGameInfo() != null) {
			lib.getGameInfo().token = token;
		}
	}

	public void onError(RequestError error) {
		lib.onAuthResult(error);
	}
}
