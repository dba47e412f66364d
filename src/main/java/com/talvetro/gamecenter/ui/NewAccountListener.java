/*
 * Stores a new account's credentials in DGCInternal with auto-login enabled and starts the
 * background login, whose result NewAccountCallback handles. A failure to create the account is
 * shown directly.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gc.DGCInternal;
import com.talvetro.lib.account.callback.AccountListener;
import com.talvetro.lib.internal.RequestError;

final class NewAccountListener implements AccountListener {
	final DGCWebNav nav;
	NewAccountListener(final DGCWebNav nav) {
		this.nav = nav;
	}

	@Override
	public final void onAccountReady(final String userName, final String password) {
		final DGCInternal mInternal = nav.mInternal;
		mInternal.setAccount(userName, password);
		mInternal.setUserName(userName);
		mInternal.setPassword(password);
		mInternal.setAutoLogin(true);
		mInternal.runInBackground(new NewAccountCallback(this), true, false);
	}

	@Override
	public final void onAccountFailed(final RequestError error) {
		nav.mInternal.showLoginResult(nav.mInternal.getErrorMessage(error), false);
	}
}
