/*
 * Completes the background login after registration and reports the outcome through the screen's
 * DGCInternal.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.resource.Account;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.RequestError;

final class RegisterCallback implements LibraryImpl.ResultListener {
	private RegisterListener listener;

	RegisterCallback(final RegisterListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onResourceResult(final Account account) {
		listener.nav.mInternal.showLoginResult(null, true);
		final DGCDelegate dgcDelegate = listener.nav.mInternal.getDelegate();
		if (dgcDelegate != null) {
			dgcDelegate.onUserLoggedIn(account.id);
			dgcDelegate.onUserLoggedIn();
		}
		listener.nav.mInternal.refreshUserInfo();
		PaymentAPI.getInstance(listener.nav).syncProductsInternal();
		listener.nav.mInternal.afterLogin();
	}

	@Override
	public final void onAccountResult(final RequestError error) {
		listener.nav.mInternal.showLoginResult(listener.nav.mInternal.getErrorMessage(error), false);
	}
}
