// Stand-in game-center API paths of the SDK core: device login, token refresh, third-party (extras) login, the
// logged-in account and player, and the SDK update check.
import java.util.Map;
import java.util.TreeMap;

final class CoreApi {
	/** The versions the server offers: below minimumVersion an update is forced, below latestVersion offered. */
	static volatile int latestVersion = 2;
	static volatile int minimumVersion = 1;

	private CoreApi() {
	}

	static void register() {
		StubServer.route("/auth/device", CoreApi::deviceLogin);
		StubServer.route("/auth/refresh", CoreApi::refresh);
		StubServer.route("/auth/extras", CoreApi::extrasLogin);
		StubServer.route("/users/account", CoreApi::account);
		StubServer.route("/users/player", CoreApi::player);
		StubServer.route("/version/checkupdate", CoreApi::checkUpdate);
	}

	/** Each device (udid) is one guest account; a new session of it. */
	private static StubServer.Response deviceLogin(StubServer.Request request) {
		String udid = request.params.get("udid");
		if (udid == null || udid.isEmpty()) {
			return StubServer.error(400, "invalid params");
		}
		return LoginApi.session("device:" + udid);
	}

	/** A new token for a valid session; the old one stops working. */
	private static StubServer.Response refresh(StubServer.Request request) {
		String userId = StubServer.sessionUser(request);
		if (userId == null) {
			return StubServer.error(401, "invalid token");
		}
		StubServer.tokens.remove(request.params.get("token"));
		return LoginApi.session(nameOf(userId));
	}

	/** The account another app vouches for: the same extras give the same account. */
	private static StubServer.Response extrasLogin(StubServer.Request request) {
		Map<String, String> extras = new TreeMap<String, String>(request.params);
		extras.keySet().removeAll(java.util.Arrays.asList("game_id", "user_id", "token", "sig"));
		if (extras.isEmpty()) {
			return StubServer.error(400, "invalid params");
		}
		return LoginApi.session("extras:" + extras);
	}

	/** The account of login_name and login_password when sent, else of the session. */
	private static StubServer.Response account(StubServer.Request request) {
		String name = request.params.get("login_name");
		String userId;
		if (name != null) {
			String password = request.params.get("login_password");
			if (password == null || !password.equals(StubServer.passwords.get(name))) {
				return StubServer.error(1001, "wrong user name or password");
			}
			userId = StubServer.userIds.computeIfAbsent(name, n -> "u" + LoginApi.random());
		} else {
			userId = StubServer.sessionUser(request);
			if (userId == null) {
				return StubServer.error(401, "invalid token");
			}
		}
		String token = name == null ? request.params.get("token") : LoginApi.random();
		StubServer.tokens.put(token, userId);
		return StubServer.json(200, "{\"Account\":{\"id\":" + StubServer.quote(userId) + ",\"player\":" + playerJson(userId)
				+ ",\"token\":{\"token\":" + StubServer.quote(token) + "}}}");
	}

	private static StubServer.Response player(StubServer.Request request) {
		String userId = StubServer.sessionUser(request);
		return userId == null ? StubServer.error(401, "invalid token") : StubServer.json(200, "{\"Player\":" + playerJson(userId) + "}");
	}

	/** internal_version against the versions offered. */
	private static StubServer.Response checkUpdate(StubServer.Request request) {
		int version;
		try {
			version = Integer.parseInt(request.params.getOrDefault("internal_version", ""));
		} catch (NumberFormatException e) {
			return StubServer.error(400, "invalid internal_version");
		}
		return StubServer.json(200, "{\"has_update\":" + (version < latestVersion) + ",\"forced\":" + (version < minimumVersion) + "}");
	}

	private static String playerJson(String userId) {
		String name = nameOf(userId);
		return "{\"id\":" + StubServer.quote(userId) + ",\"nickname\":" + StubServer.quote(name) + ",\"has_password\":" + StubServer.passwords.containsKey(name) + "}";
	}

	private static String nameOf(String userId) {
		String name = LoginApi.nameOf(userId);
		return name == null ? userId : name;
	}
}
