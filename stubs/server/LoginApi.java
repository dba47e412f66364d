// Stand-in game-center API paths of the login screen (account login and register, Sina/Renren/QQ login, the QQ
// login page, channel report, login result, account changes) and the Qihoo 360 open API (token, user info).
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class LoginApi {
	private static final String NAME_RULE = "[a-zA-Z][a-zA-Z0-9]{5,31}";
	/** client id -> name of the QQ account bound on that client. */
	static final Map<String, String> qqBindings = new ConcurrentHashMap<String, String>();
	/** player id -> channel reported at login. */
	static final Map<String, String> channels = new ConcurrentHashMap<String, String>();
	/** 360 access token -> 360 account; 360 account -> its 360 user id. */
	private static final Map<String, String> qihooTokens = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> qihooIds = new ConcurrentHashMap<String, String>();

	private LoginApi() {
	}

	static void register() {
		StubServer.route("/users/login", r -> login(r.params.get("login_name"), r.params.get("login_password")));
		StubServer.route("/users/register", LoginApi::register);
		StubServer.route("/users/third_party_login", LoginApi::thirdPartyLogin);
		StubServer.route("/users/report_channel", LoginApi::reportChannel);
		StubServer.route("/users/login_result", LoginApi::loginResult);
		StubServer.route("/users/update_account", LoginApi::updateAccount);
		StubServer.route("/users/update_password", LoginApi::updatePassword);
		StubServer.route("/qq/login", r -> html("<form method='post' action='/qq/authorize'><input type='hidden' name='client_id' value='"
				+ r.params.getOrDefault("client_id", "").replace("'", "") + "'>QQ <input name='account'> <input type='password' name='password'>"
				+ " <input type='submit'></form>"));
		StubServer.route("/qq/authorize", LoginApi::qqAuthorize);
		StubServer.route("/qq/done", r -> html("OK"));
		StubServer.route("/360/oauth2/access_token", LoginApi::qihooAccessToken);
		StubServer.route("/360/user/me.json", LoginApi::qihooUser);
	}

	/** A new session of that account: user_id, token and secret. */
	static StubServer.Response session(String name) {
		String userId = StubServer.userIds.computeIfAbsent(name, n -> "u" + random());
		String token = random();
		StubServer.tokens.put(token, userId);
		return StubServer.json(200, "{\"user_id\":" + StubServer.quote(userId) + ",\"token\":" + StubServer.quote(token) + ",\"secret\":" + StubServer.quote(random()) + "}");
	}

	private static StubServer.Response login(String name, String password) {
		if (name == null || password == null || !password.equals(StubServer.passwords.get(name))) {
			return StubServer.error(1001, "wrong user name or password");
		}
		return session(name);
	}

	private static StubServer.Response register(StubServer.Request request) {
		String name = request.params.get("login_name");
		String password = request.params.get("login_password");
		StubServer.Response invalid = checkAccount(name, password);
		if (invalid != null) {
			return invalid;
		}
		if (StubServer.passwords.putIfAbsent(name, password) != null) {
			return StubServer.error(1003, "user name taken");
		}
		return session(name);
	}

	private static StubServer.Response checkAccount(String name, String password) {
		if (name == null || !name.matches(NAME_RULE)) {
			return StubServer.error(1002, "invalid user name");
		}
		if (password == null || password.length() < 6 || password.length() > 32) {
			return StubServer.error(1002, "invalid password");
		}
		return null;
	}

	/** Type 1 Sina and 2 Renren: the account is taken on at its first login; 4: the QQ account bound to client_id. */
	private static StubServer.Response thirdPartyLogin(StubServer.Request request) {
		String type = request.params.getOrDefault("type", "");
		String account = request.params.get("account");
		String password = request.params.get("password");
		if (type.equals("4")) {
			String name = qqBindings.get(request.params.getOrDefault("client_id", ""));
			return name == null ? StubServer.error(1004, "no QQ account bound") : session(name);
		}
		String prefix = type.equals("1") ? "sina:" : type.equals("2") ? "renren:" : null;
		if (prefix == null || account == null || account.isEmpty() || password == null || password.isEmpty()) {
			return StubServer.error(1002, "invalid params");
		}
		StubServer.passwords.putIfAbsent(prefix + account, password);
		return login(prefix + account, password);
	}

	private static StubServer.Response qqAuthorize(StubServer.Request request) {
		String account = request.params.get("account");
		String password = request.params.get("password");
		if (account == null || account.isEmpty() || password == null || password.isEmpty()
				|| !password.equals(StubServer.passwords.computeIfAbsent("qq:" + account, n -> password))) {
			return html("wrong QQ account or password");
		}
		qqBindings.put(request.params.getOrDefault("client_id", ""), "qq:" + account);
		return html("<meta http-equiv='refresh' content='0;url=/qq/done'>");
	}

	static String nameOf(String userId) {
		for (Map.Entry<String, String> user : StubServer.userIds.entrySet()) {
			if (user.getValue().equals(userId)) {
				return user.getKey();
			}
		}
		return null;
	}

	private static StubServer.Response reportChannel(StubServer.Request request) {
		String userId = StubServer.sessionUser(request);
		if (userId == null || !userId.equals(request.params.get("player_id"))) {
			return StubServer.error(401, "invalid token");
		}
		channels.put(userId, request.params.getOrDefault("channel", ""));
		return StubServer.json(200, "{}");
	}

	/** A fresh game session of the player for app_key. */
	private static StubServer.Response loginResult(StubServer.Request request) {
		String userId = StubServer.sessionUser(request);
		if (userId == null || !userId.equals(request.params.get("player_id"))) {
			return StubServer.error(401, "invalid token");
		}
		if (request.params.getOrDefault("app_key", "").isEmpty()) {
			return StubServer.error(400, "invalid params");
		}
		String token = random();
		StubServer.tokens.put(token, userId);
		return StubServer.json(200, "{\"LoginResult\":{\"token\":" + StubServer.quote(token) + ",\"secret\":" + StubServer.quote(random()) + "}}");
	}

	/** New name and password of the session's player; his old name, if any, goes. */
	private static StubServer.Response updateAccount(StubServer.Request request) {
		String userId = StubServer.sessionUser(request);
		if (userId == null) {
			return StubServer.error(401, "invalid token");
		}
		String name = request.params.get("nickname");
		String password = request.params.get("password");
		StubServer.Response invalid = checkAccount(name, password);
		if (invalid != null) {
			return invalid;
		}
		String old = nameOf(userId);
		if (StubServer.userIds.putIfAbsent(name, userId) != null) {
			return StubServer.error(1003, "user name taken");
		}
		if (old != null) {
			StubServer.userIds.remove(old);
			StubServer.passwords.remove(old);
		}
		StubServer.passwords.put(name, password);
		return StubServer.json(200, "{}");
	}

	private static StubServer.Response updatePassword(StubServer.Request request) {
		String userId = StubServer.sessionUser(request);
		String name = userId == null ? null : nameOf(userId);
		if (name == null) {
			return StubServer.error(401, "invalid token");
		}
		String password = request.params.get("new_password");
		if (!StubServer.passwords.getOrDefault(name, "").equals(request.params.get("old_password"))) {
			return StubServer.error(1001, "wrong password");
		}
		StubServer.Response invalid = checkAccount(name, password);
		if (invalid != null) {
			return invalid;
		}
		StubServer.passwords.put(name, password);
		return StubServer.json(200, "{}");
	}

	/** The authorization code of the 360 login screen names the 360 account. */
	private static StubServer.Response qihooAccessToken(StubServer.Request request) {
		String code = request.params.get("code");
		// Unlike an OAuth 2.0 token endpoint, which also authenticates the client by its id and
		// secret and accepts only a code it issued itself, this stub checks only grant_type and
		// takes any non-empty code, keeping that code as the name of the 360 account.
		if (!"authorization_code".equals(request.params.get("grant_type")) || code == null || code.isEmpty()) {
			return StubServer.error(400, "invalid grant");
		}
		String token = random();
		qihooTokens.put(token, code);
		return StubServer.json(200, "{\"access_token\":" + StubServer.quote(token) + ",\"expires_in\":3600}");
	}

	private static StubServer.Response qihooUser(StubServer.Request request) {
		// Tokens here never lapse, although the token answer states expires_in 3600; under OAuth
		// 2.0 an access token stops being accepted once that many seconds have passed.
		String account = qihooTokens.get(request.params.getOrDefault("access_token", ""));
		if (account == null) {
			return StubServer.error(401, "invalid access token");
		}
		String id = qihooIds.computeIfAbsent(account, a -> String.valueOf(100000 + qihooIds.size()));
		return StubServer.json(200, "{\"id\":" + StubServer.quote(id) + ",\"name\":" + StubServer.quote(account) + "}");
	}

	static String random() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	}

	private static StubServer.Response html(String body) {
		return new StubServer.Response(200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}
}
