/*
 * Forwards the background account fetch to the activity reached through the parent
 * AccountLoginCallback: an Account goes to onAccountRetrieveSucceeded with a null second argument,
 * and an error goes to onAccountRetrieveFailed.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.resource.Account;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.LibraryImpl;

final class AccountRetrieveCallback implements LibraryImpl.ResultListener {

	private AccountLoginCallback parent;
	
	AccountRetrieveCallback(AccountLoginCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onResourceResult(Account account) {
		parent.activity.onAccountRetrieveSucceeded(account, null);
	}

	@Override
	public void onAccountResult(RequestError error) {
		parent.activity.onAccountRetrieveFailed(error);
	}
}
