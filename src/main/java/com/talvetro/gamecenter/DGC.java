package com.talvetro.gamecenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.talvetro.gamecenter.ui.DGCWebNav;
import com.talvetro.gamecenter.ui.LoginDialog;
import com.talvetro.gc.DGCInternal;

/**
 * The game's entry to the game center.
 */
public class DGC {
	public interface LoginListener {
		void onLoginSucceeded(String userName, String gameID, String userID, String sessionID);

		void onLoginCanceled();
	}

	/** Starts the SDK: the device logs in in the background and the SDK checks for an update. */
	public static void initialize(Activity activity, DGCSettings settings, DGCDelegate delegate) {
		DGCInternal.getInstance(activity).start(activity, settings, delegate);
	}

	/** The activity the SDK shows its screens over. */
	public static void setCurrentActivity(Activity activity) {
		DGCInternal.getInstance().setActivity(activity);
	}

	public static void endSession() {
		DGCInternal.getInstance().endSession();
	}

	public static void logout() {
		DGCInternal.getInstance().logout();
	}

	/** Opens the login screen; its result and its cancel go to the listener. */
	public static void showLoginView(Activity activity, String channel, final LoginListener listener) {
		DGCInternal.getInstance(activity).setLoginListener(listener);
		LoginDialog dialog = new LoginDialog(activity, channel);
		dialog.setResultListener(new LoginDialog.ResultListener() {
			public void onResult(String appKey, String playerId, String token, String secret) {
				listener.onLoginSucceeded(appKey, playerId, token, secret);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				listener.onLoginCanceled();
			}
		});
		dialog.show();
	}

	/** Opens the game center's pages. */
	public static void showDashboard() {
		DGCInternal internal = DGCInternal.getInstance();
		Intent intent = new Intent(internal.getContext(), DGCWebNav.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		internal.getContext().startActivity(intent);
	}
}
