/*
 * Receives the result of a token request. On success it sets the user id and token on the
 * activity's sdk, reports login completion, marks it authenticated and starts a background account
 * fetch that reports to AccountRetrieveCallback. On error it passes the RequestError straight to
 * onAccountRetrieveFailed.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.lib.auth.TokenRequest;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.utils.LogUtil;

/**
 * 登录回调
 * 
 */
final class AccountLoginCallback implements TokenRequest.Callback {
	
	final AgencyActivity activity;

	AccountLoginCallback(AgencyActivity activity) {
		this.activity = activity;
	}

	/**
	 * Stores the received credentials and loads the account.
	 */
	@Override
	public final void onTokenReceived(String userId, String token) {
		LogUtil.e("AgencyActivity", "accessToken and tokenSecret received");
		activity.sdk.setUserId(userId);
		activity.sdk.setUserToken(token);
		activity.sdk.onLoginCompleted(userId, token);
		activity.sdk.setAuthenticated(true);
		activity.sdk
				.runInBackground(new AccountRetrieveCallback(this), true, false);
	}

	/**
	 * Reports the error to the activity.
	 */
	@Override
	public final void onError(RequestError error) {
		activity.onAccountRetrieveFailed(error);
	}
}
