/*
 * Handles the server's reply to a nickname update started from ModifyConfirmListener. On success
 * it updates the in-memory player and the local stores, then requests a fresh login result, which
 * NicknameSaveCallback delivers to the dialog's listener. On failure it hides progress and shows
 * the text from getErrorMessage in a toast.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gc.DGCInternal;
import com.talvetro.gc.LoginRequests;
import com.talvetro.gc.store.UserStore;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class NicknameUpdateCallback implements RequestCallback {

    final ModifyConfirmListener page;

    private final DGCInternal gcInternal;

    private final String nickname;

    NicknameUpdateCallback(ModifyConfirmListener page, final DGCInternal gcInternal, final String nickname) {
        this.page = page;
        this.gcInternal = gcInternal;
        this.nickname = nickname;
    }

    public final void onSuccess(Object result) {
        page.owner.dialog.showToast("更新帐户成功");
        page.owner.passwordModified = true;
        Player player = this.gcInternal.getPlayer();
        player.nickname = nickname;
        // The player counts as having a password from now on, alongside the new nickname.
        player.hasPassword = true;
        String id = player.id;
        // Stores the nickname under the player id and as last_ledou_user, then drops both
        // automatically_generated_user_* settings.
        UserStore.getInstance(this.gcInternal.getContext()).saveNickname(id, nickname);
        this.gcInternal.saveSetting("last_ledou_user", nickname);
        this.gcInternal.removeSetting("automatically_generated_user_nickname");
        this.gcInternal.removeSetting("automatically_generated_user_pwd");
        // The progress indicator stays visible while the login result is fetched for the same
        // player id.
        LoginRequests.fetchLoginResult(id, page.owner.dialog.appKey, new NicknameSaveCallback(this, gcInternal));
    }

    public final void onFail(RequestError error) {
        page.owner.dialog.hideProgress();
        page.owner.dialog.showToast("更新帐户信息失败, " + this.gcInternal.getErrorMessage(error));
    }
}
