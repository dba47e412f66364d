/*
 * Final step of the nickname update: it receives the result of the login fetch that
 * NicknameUpdateCallback starts after the new nickname is accepted.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.bean.LoginResult;
import com.talvetro.gc.DGCInternal;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class NicknameSaveCallback implements RequestCallback {

    private final DGCInternal gcInternal;

    private NicknameUpdateCallback parent;

    NicknameSaveCallback(NicknameUpdateCallback parent, final DGCInternal gcInternal) {
        this.parent = parent;
        this.gcInternal = gcInternal;
    }

    /**
     * Closes the dialog and, when a result listener is set, passes it the app key, the current
     * session id and the new token and secret.
     */
    public final void onSuccess(Object result) {
        parent.page.owner.dialog.dismiss();
		LoginResult loginResult = (LoginResult) result;
		LoginDialog.ResultListener listener = parent.page.owner.dialog.resultListener;
		if (listener != null) {
			listener.onResult(parent.page.owner.dialog.appKey,
					this.gcInternal.getSession().id , loginResult.token, loginResult.secret);
		}
    }

    /**
     * Failure only hides the progress indicator; the dialog stays open and no message is shown.
     */
    public final void onFail(RequestError error) {
        parent.page.owner.dialog.hideProgress();
    }
}
