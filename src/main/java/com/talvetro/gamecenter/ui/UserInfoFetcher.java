package com.talvetro.gamecenter.ui;

import com.talvetro.gc.DGCInternal;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestManager;
import com.talvetro.lib.internal.ResponseParser;
import com.talvetro.lib.request.RequestResult;

import java.util.HashMap;

/**
 * Sends a signed GET for the current user's info, or for the access token when AccessTokenRequest
 * sets url, and reports the parsed response to the callback.
 * execute returns its result directly, so run() blocks until the request completes.
 */
final class UserInfoFetcher implements Runnable {

    private AgencyActivity activity;

    private final RequestCallback callback;

    private final HashMap params;

    String url = "https://openapi.360.cn/user/me.json";

    UserInfoFetcher(AgencyActivity activity, HashMap params,
            RequestCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    public final void run() {
        DGCInternal instance = DGCInternal.getInstance();
        RequestManager.Builder request = new RequestManager.Builder();
        request.setMethod("GET");
        request.setUrl(url);
        request.setParserCode(-1);
        request.setParams(params);
        // The shared DGCInternal instance signs the request, supplies its headers and listens for
        // the response.
        request.setSigner(instance);
        request.setHeaderProvider(instance);
        request.setResponseListener(instance);
        RequestResult result = request.build().execute(RequestManager.getDefault());
        Object response = new ResponseParser(result).parse(-1);
        RequestError error = null;
        // The parser returns either a RequestError or the parsed result, so failure is detected by
        // type. A null callback drops the outcome.
        if (response instanceof RequestError) {
            error = (RequestError) response;
            if (callback != null) {
                callback.onFail(error);
            }
        } else {
            if (callback != null) {
                callback.onSuccess(response);
            }
        }
    }

}
