/*
 * Handles the reply to a password change. On success it shows a toast, sets the owner's
 * passwordModified, marks the player as having a password and requests a fresh login result for
 * PasswordSaveCallback. On failure it hides progress and toasts the getErrorMessage text.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gc.DGCInternal;
import com.talvetro.gc.LoginRequests;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class PasswordUpdateCallback implements RequestCallback {

    final ModifyConfirmListener parent;

    PasswordUpdateCallback(final ModifyConfirmListener parent, final DGCInternal gcInternal) {
        this.parent = parent;
        this.gcInternal = gcInternal;
    }

    private final DGCInternal gcInternal;

    public final void onSuccess(Object result) {
        parent.owner.dialog.showToast("更新密码成功");
        parent.owner.passwordModified = true;
        Player player = this.gcInternal.getPlayer();
        player.hasPassword = true;
        // Progress stays visible here; PasswordSaveCallback hides it when the login result
        // arrives.
        LoginRequests.fetchLoginResult(player.id, parent.owner.dialog.appKey, new PasswordSaveCallback(this, gcInternal));
    }

    public final void onFail(RequestError error) {
        parent.owner.dialog.hideProgress();
        parent.owner.dialog.showToast("更新密码失败, " + this.gcInternal.getErrorMessage(error));
    }
}
