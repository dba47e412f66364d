package com.talvetro.gamecenter.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.talvetro.gc.DGCInternal;
import com.talvetro.gc.LoginRequests;

/**
 * Return button of the modify panel.
 */
final class ModifyReturnListener implements View.OnClickListener {

    private final DGCInternal gcInternal;

    private final RelativeLayout layout;

    LoginDialog.ModifyPasswordRunnable item;

    ModifyReturnListener(LoginDialog.ModifyPasswordRunnable item, RelativeLayout layout, DGCInternal gcInternal) {
        this.item = item;
        this.layout = layout;
        this.gcInternal = gcInternal;
    }

    public final void onClick(View view) {
        // If the password was not changed, the overlay is simply removed. Otherwise a fresh login
        // result is fetched first, and ModifyReturnCallback handles the outcome.
        if (!item.passwordModified) {
            item.dialog.rootLayout.removeView(layout);
            item.dialog.playLabelAnimation();
        } else {
            item.dialog.showProgress();
            LoginRequests.fetchLoginResult(this.gcInternal.getPlayer().id, item.dialog.appKey,
                    new ModifyReturnCallback(this, gcInternal, layout));
        }
    }
}
