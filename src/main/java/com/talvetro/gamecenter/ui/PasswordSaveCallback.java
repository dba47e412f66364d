/*
 * Handles the login fetch that PasswordUpdateCallback starts after a password change, reaching the
 * dialog through parent.parent.owner.dialog.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.bean.LoginResult;
import com.talvetro.gc.DGCInternal;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class PasswordSaveCallback implements RequestCallback {

    private PasswordUpdateCallback parent;

    private final DGCInternal gcInternal;

    PasswordSaveCallback(PasswordUpdateCallback parent, final DGCInternal gcInternal) {
        this.parent = parent;
        this.gcInternal = gcInternal;
    }

    /**
     * Hides progress and closes the dialog before notifying the result listener, if one is set,
     * with the app key, current session id and new token and secret.
     */
    public final void onSuccess(Object result) {
    	parent.parent.owner.dialog.hideProgress();
    	parent.parent.owner.dialog.dismiss();
		LoginResult loginResult = (LoginResult) result;
		LoginDialog.ResultListener listener = parent.parent.owner.dialog.resultListener;
		if (listener != null) {
			listener.onResult(parent.parent.owner.dialog.appKey,
					this.gcInternal.getSession().id , loginResult.token, loginResult.secret);
		}
    }

    /**
     * Failure only hides the progress indicator; the dialog stays open.
     */
    public final void onFail(RequestError error) {
        parent.parent.owner.dialog.hideProgress();
    }
}
