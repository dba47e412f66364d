package com.talvetro.gamecenter.ui;

import android.widget.RelativeLayout;

import com.talvetro.gamecenter.bean.LoginResult;
import com.talvetro.gc.DGCInternal;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

/**
 * Result of the login refresh started by the modify panel's return button.
 */
final class ModifyReturnCallback implements RequestCallback, Runnable {

    private final RelativeLayout layout;

    private final DGCInternal gcInternal;

    private ModifyReturnListener parent;

    ModifyReturnCallback(ModifyReturnListener parent, final DGCInternal gcInternal, final RelativeLayout layout) {
        this.parent = parent;
        this.gcInternal = gcInternal;
        this.layout = layout;
    }

    /**
     * Success closes the whole dialog and reports the new credentials, so the overlay is not
     * removed separately.
     */
    public final void onSuccess(Object result) {
        parent.item.dialog.hideProgress();
        parent.item.dialog.dismiss();
		LoginResult loginResult = (LoginResult) result;
		LoginDialog.ResultListener listener = parent.item.dialog.resultListener;
		if (listener != null) {
			listener.onResult(parent.item.dialog.appKey,
					this.gcInternal.getSession().id , loginResult.token, loginResult.secret);
		}
    }

    /**
     * Failure falls back to the unchanged-password path in ModifyReturnListener: the overlay is
     * removed and the label animation plays.
     */
    public final void onFail(RequestError error) {
        parent.item.dialog.hideProgress();
        // Requests report on a worker thread; the views change on the main thread.
        this.gcInternal.postToMain(this);
    }

    public final void run() {
        parent.item.dialog.rootLayout.removeView(this.layout);
        parent.item.dialog.playLabelAnimation();
    }
}
