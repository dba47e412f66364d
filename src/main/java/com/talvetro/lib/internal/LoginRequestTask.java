package com.talvetro.lib.internal;

import com.talvetro.gamecenter.resource.Account;

import java.util.HashMap;

/**
 * Loads the account of the session, or of the account name and password set for this login. With
 * shouldLogin the account becomes the SDK's logged-in session; with useCallback the listener is
 * called on the main thread, otherwise on this worker thread. loginState is 1 while it runs.
 */
final class LoginRequestTask implements Runnable {
	static final int LOGIN_PENDING = 1;

	private final LibraryImpl lib;
	private final boolean shouldLogin;
	private final boolean useCallback;
	private final LibraryImpl.ResultListener listener;

	LoginRequestTask(LibraryImpl lib, boolean shouldLogin, boolean useCallback, LibraryImpl.ResultListener listener) {
		this.lib = lib;
		this.shouldLogin = shouldLogin;
		this.useCallback = useCallback;
		this.listener = listener;
	}

	public void run() {
		lib.loginState = LOGIN_PENDING;
		HashMap<String, String> params = lib.takeLoginParams();
		final Object result = RequestManager.send("POST", "users/account", params,
				RequestManager.FLAG_RETRY | RequestManager.FLAG_HEADERS | RequestManager.FLAG_SIGN, 100);
		if (shouldLogin && result instanceof Account) {
			Account account = (Account) result;
			lib.setUserId(account.id);
			lib.setUserToken(account.token.token);
			lib.setAuthenticated(true);
			lib.onLoginCompleted(account.id, account.token.token);
			lib.setPlayer(account.player);
			lib.setGameInfo(account.token);
			lib.setLoggedIn(true);
		}
		lib.loginState = 0;
		Runnable report = new Runnable() {
			public void run() {
				if (result instanceof Account) {
					listener.onResourceResult((Account) result);
				} else {
					listener.onAccountResult((RequestError) result);
				}
			}
		};
		if (useCallback) {
			lib.postToMain(report);
		} else {
			report.run();
		}
	}
}
