package com.talvetro.lib.task;

import com.talvetro.lib.auth.TokenRequest;

import java.util.HashMap;

/**
 * Gets a user id and token for this device: a device login, or a refresh of the token while a
 * session is held. The listener hears the result on a worker thread.
 */
public class AuthTask {
    /** A saved login. */
    public static class Credentials {
        public String userId;
        public String token;

        public Credentials(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }
    }

    private final TaskEnvironment env;
    private TokenRequest.Callback listener;

    public AuthTask(TaskEnvironment env) {
        this.env = env;
    }

    public void setListener(TokenRequest.Callback listener) {
        this.listener = listener;
    }

    public void start() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("udid", env.getUdid());
        params.put("device_name", env.getDeviceName());
        params.put("network_type", env.getNetworkType());
        new TokenRequest(env.hasCredentials() ? "auth/refresh" : "auth/device", params).send(listener);
    }
}
