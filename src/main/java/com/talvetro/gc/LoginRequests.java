package com.talvetro.gc;

import com.talvetro.gamecenter.bean.LoginResult;
import com.talvetro.gc.property.Property;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestManager;

import java.util.HashMap;

/**
 * Requests of a logged-in player: a fresh login result for the game, and the account changes of the
 * modify panel.
 */
public final class LoginRequests {

	static {
		// Parser 100 names the type in the body; nothing else registers LoginResult.
		Property.registerSubclass(LoginResult.propertyClass());
	}

	private LoginRequests() {
	}

	/** The result is a LoginResult: the token and secret of the game session for appKey. */
	public static void fetchLoginResult(String playerId, String appKey, RequestCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("player_id", playerId);
		params.put("app_key", appKey);
		RequestManager.request("POST", "users/login_result", params, GameCenterApi.FLAGS, 100, callback);
	}

	/** First name and password of the current player. */
	public static void updateAccount(String nickname, String password, RequestCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickname);
		params.put("password", password);
		RequestManager.request("POST", "users/update_account", params, GameCenterApi.FLAGS, -1, callback);
	}

	public static void updatePassword(String oldPassword, String newPassword, RequestCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("old_password", oldPassword);
		params.put("new_password", newPassword);
		RequestManager.request("POST", "users/update_password", params, GameCenterApi.FLAGS, -1, callback);
	}
}
