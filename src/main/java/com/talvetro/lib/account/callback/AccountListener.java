package com.talvetro.lib.account.callback;

import com.talvetro.lib.internal.RequestError;

/**
 * An account was entered or created (then the implementer logs in with it), or that failed.
 */
public interface AccountListener {
    void onAccountReady(String user, String password);

    void onAccountFailed(RequestError error);
}
