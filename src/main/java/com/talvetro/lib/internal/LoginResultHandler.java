package com.talvetro.lib.internal;

import com.talvetro.gamecenter.resource.Account;

/**
 * Ends a background login: the new player goes to the SDK's listeners, a failure to onAuthResult
 * and the next try waits out the back-off.
 */
final class LoginResultHandler implements LibraryImpl.ResultListener {
	private final LibraryImpl lib;

	LoginResultHandler(LibraryImpl lib) {
		this.lib = lib;
	}

	public void onResourceResult(Account account) {
		lib.setBackgroundLogging(false);
		if (lib.listener != null) {
			lib.listener.onPlayer(account.player);
			lib.listener.onResource(account);
		}
		for (LibraryListener listener : lib.listeners) {
			listener.onPlayer(account.player);
			listener.onResource(account);
		}
	}

	public void onAccountResult(RequestError error) {
		lib.setBackgroundLogging(false);
		lib.onAuthResult(error);
		lib.scheduleBackgroundLogin();
	}
}
