package com.talvetro.gc;

import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestManager;

import java.util.HashMap;

/**
 * The login screen's account requests. Each answers with the raw JSON text; the logins and the
 * register with the session they open: user_id, token and secret.
 */
public final class GameCenterApi {

	static final int FLAGS = RequestManager.FLAG_HEADERS | RequestManager.FLAG_SIGN;

	private static final String QQ_DONE_PATH = "qq/done";

	private GameCenterApi() {
	}

	/** type "1" Sina, "2" Renren, "4" the QQ account bound to this client. */
	public static void thirdPartyLogin(String gameId, String type, String account, String password, String clientId,
			RequestCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("game_id", gameId);
		params.put("type", type);
		params.put("account", account);
		params.put("password", password);
		params.put("client_id", clientId);
		RequestManager.request("POST", "users/third_party_login", params, FLAGS, -1, callback);
	}

	/** extras: further account fields to register with, or null. */
	public static void register(String username, String password, HashMap<String, String> extras, RequestCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (extras != null) {
			params.putAll(extras);
		}
		params.put("login_name", username);
		params.put("login_password", password);
		RequestManager.request("POST", "users/register", params, FLAGS, -1, callback);
	}

	public static void reportChannel(String playerId, String channel, RequestCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("player_id", playerId);
		params.put("channel", channel);
		RequestManager.request("POST", "users/report_channel", params, FLAGS, -1, callback);
	}

	/** The server's QQ login page; it ends on the done address once a QQ account is bound to the client. */
	public static String getQqLoginUrl(String gameId, String clientId) {
		return DGCInternal.getInstance().getSetting("server_url") + "qq/login?game_id=" + gameId + "&client_id=" + clientId;
	}

	public static boolean isQqLoginDone(String url) {
		return url.startsWith(DGCInternal.getInstance().getSetting("server_url") + QQ_DONE_PATH);
	}
}
