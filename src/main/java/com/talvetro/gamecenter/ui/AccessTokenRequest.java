package com.talvetro.gamecenter.ui;

import com.talvetro.lib.internal.RequestCallback;

import java.util.HashMap;

/**
 * Exchanges the Qihoo authorization code for an access token: the same signed GET as the user info
 * request, sent to the token address. The raw JSON answer goes to the callback.
 */
final class AccessTokenRequest implements Runnable {

    private final UserInfoFetcher fetcher;

    AccessTokenRequest(AgencyActivity activity, HashMap<String, String> params, RequestCallback callback) {
        fetcher = new UserInfoFetcher(activity, params, callback);
        fetcher.url = "https://openapi.360.cn/oauth2/access_token";
    }

    public final void run() {
        fetcher.run();
    }
}
