package com.talvetro.gamecenter.ui;

import android.view.View;
import android.widget.EditText;

import com.talvetro.gc.DGCInternal;
import com.talvetro.gc.LoginRequests;

/**
 * Confirm button of the modify panel. A player who already has a name and password changes the
 * password; otherwise the first name and password are set.
 */
final class ModifyConfirmListener implements View.OnClickListener {

    final LoginDialog.ModifyPasswordRunnable owner;

    private final boolean hasUsername;

    private final DGCInternal app;

    private final EditText newAccountEdit;

    private final EditText newPasswordEdit;

    private final EditText oldPasswordEdit;

    ModifyConfirmListener(LoginDialog.ModifyPasswordRunnable owner, boolean hasUsername, DGCInternal app, EditText newAccountEdit,
            EditText newPasswordEdit, EditText oldPasswordEdit) {
        this.owner = owner;
        this.hasUsername = hasUsername;
        this.app = app;
        this.newAccountEdit = newAccountEdit;
        this.newPasswordEdit = newPasswordEdit;
        this.oldPasswordEdit = oldPasswordEdit;
    }

    @Override
    public final void onClick(View v) {
        String password = newPasswordEdit.getText().toString().trim();
        // Progress stays up until the update callbacks finish or fail.
        owner.dialog.showProgress();
        if (!hasUsername && app.getPlayer().hasPassword) {
            LoginRequests.updatePassword(oldPasswordEdit.getText().toString().trim(), password, new PasswordUpdateCallback(this, app));
        } else {
            String nickname = newAccountEdit.getText().toString().trim();
            LoginRequests.updateAccount(nickname, password, new NicknameUpdateCallback(this, app, nickname));
        }
    }
}
