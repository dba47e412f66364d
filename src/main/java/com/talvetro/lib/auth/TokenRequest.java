/*
 * Sends a signed POST with retry to a given path and reports a user id and token, or an error, to
 * the Callback. send stores the callback and queues the request. onSuccess or onFail then runs on
 * an executor thread.
 */
package com.talvetro.lib.auth;

import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestErrors;
import com.talvetro.lib.internal.RequestManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A POST whose answer is {"user_id": .., "token": ..}; an answer without them is LOGIN_FAILED.
 */
public class TokenRequest implements RequestCallback {
    public interface Callback {
        void onTokenReceived(String userId, String token);

        void onError(RequestError error);
    }

    private final String path;
    private final HashMap<String, String> params;
    private Callback callback;

    public TokenRequest(String path, HashMap<String, String> params) {
        this.path = path;
        this.params = params;
    }

    public void send(Callback callback) {
        // Stored before queueing because the answer arrives on another thread; a later send
        // replaces it.
        this.callback = callback;
        // Parser code -1 makes the result the raw body as a String, which onSuccess then parses.
        RequestManager.request("POST", path, params,
                RequestManager.FLAG_RETRY | RequestManager.FLAG_HEADERS | RequestManager.FLAG_SIGN, -1, this);
    }

    @Override
    public void onSuccess(Object result) {
        String userId;
        String token;
        try {
            // The cast holds because parser code -1 yields the body text.
            JSONObject json = new JSONObject((String) result);
            userId = json.getString("user_id");
            token = json.getString("token");
        } catch (JSONException e) {
            // An answer that is not JSON or lacks user_id or token is reported as LOGIN_FAILED.
            callback.onError(RequestErrors.LOGIN_FAILED);
            return;
        }
        // Called outside the try, so a JSONException thrown by the callback is not turned into
        // LOGIN_FAILED.
        callback.onTokenReceived(userId, token);
    }

    @Override
    public void onFail(RequestError error) {
        callback.onError(error);
    }
}
