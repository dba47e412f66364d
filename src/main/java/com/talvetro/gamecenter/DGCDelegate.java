package com.talvetro.gamecenter;

/**
 * The game's hooks into the SDK; each does nothing unless the game overrides it.
 */
public abstract class DGCDelegate {
	/** A user logged in; accountId is the id of the account. */
	public void onUserLoggedIn(String accountId) {
	}

	public void onUserLoggedIn() {
	}
}
