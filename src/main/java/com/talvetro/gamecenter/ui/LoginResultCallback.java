package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.bean.LoginResult;
import com.talvetro.gamecenter.resource.AccessToken;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestCallback;

final class LoginResultCallback implements RequestCallback {

	private AgencyActivity activity;
	private final AccessToken accessToken;
	
	LoginResultCallback(AgencyActivity activity, AccessToken accessToken) {
		this.activity = activity;
		this.accessToken = accessToken;
	}

	@Override
	public final void onSuccess(Object result) {
		// Progress is hidden first; the listener gets the app key, the access token and the new
		// token and secret before the activity finishes.
		activity.hideProgressLayout();
		LoginResult login = (LoginResult) result;
		if (activity.loginListener != null) {
			activity.loginListener.onLoginSucceeded(activity.appKey, accessToken.token,
					login.token, login.secret);
		}
		activity.finish();
	}

	@Override
	public final void onFail(RequestError error) {
		activity.onAccountRetrieveFailed(error);
	}
}
