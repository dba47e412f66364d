/*
 * Receives credentials from the account flow and stores them in DGCInternal with auto-login turned
 * on. It then starts the login in the background, with LoginCallback handling the reply; a failure
 * to get an account is shown directly.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gc.DGCInternal;
import com.talvetro.lib.account.callback.AccountListener;
import com.talvetro.lib.internal.RequestError;

final class LoginListener implements AccountListener {
	final DGCWebNav nav;
	LoginListener(final DGCWebNav nav) {
		this.nav = nav;
	}

	@Override
	public final void onAccountReady(final String userName, final String password) {
		final DGCInternal internal = nav.mInternal;
		internal.setAccount(userName, password);
		internal.setUserName(userName);
		internal.setPassword(password);
		internal.setAutoLogin(true);
		internal.runInBackground(new LoginCallback(this), true, false);
	}

	@Override
	public final void onAccountFailed(final RequestError error) {
		final DGCInternal internal = nav.mInternal;
		internal.showLoginResult(internal.getErrorMessage(error), false);
	}
}
