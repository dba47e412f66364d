// Stand-in for the remote hosts FS talks to (update server, game-center API, Qihoo 360 open API): one small
// HTTP(S) server on 127.0.0.1, ports 80 and 443. Host names reach it through -Djdk.net.hosts.file=stubs/hosts.
// Each host's paths live in their own file and are registered from start().
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
	/** A request as a path handler sees it: its query and form parameters. */
	public static final class Request {
		public final Map<String, String> params = new HashMap<String, String>();
	}

	/** A response: status, content type and body. */
	public static final class Response {
		public final int status;
		public final String type;
		public final byte[] body;

		public Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	public interface Route {
		Response handle(Request request) throws Exception;
	}

	/** Shared account state of the game-center API: name -> password, name -> user id, token -> user id. */
	public static final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	public static final Map<String, String> userIds = new ConcurrentHashMap<String, String>();
	public static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** Every request seen, "METHOD path", so tests can see what reached the server. */
	public static final java.util.List<String> log = new java.util.concurrent.CopyOnWriteArrayList<String>();

	private static final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private static HttpServer http;
	private static HttpsServer https;

	private StubServer() {
	}

	/** Registers a handler for an exact path (for the 360 open API, paths start with "/360"). */
	public static void route(String path, Route route) {
		routes.put(path, route);
	}

	/** The user id of a valid session (token and user_id of the request), else null. */
	public static String sessionUser(Request request) {
		String token = request.params.get("token");
		String userId = token == null ? null : tokens.get(token);
		return userId != null && userId.equals(request.params.get("user_id")) ? userId : null;
	}

	/** The text as a JSON string literal. */
	public static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static Response json(int status, String json) {
		return new Response(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/** The API's error answer: HTTP 400 with {"code":..,"message":..}. */
	public static Response error(int code, String message) {
		return json(400, "{\"code\":" + code + ",\"message\":" + quote(message) + "}");
	}

	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		UpdateServer.register();
		CoreApi.register();
		LoginApi.register();
		PaymentApi.register();
		DashboardApi.register();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16);
		http.createContext("/", exchange -> serve(exchange, ""));
		http.start();
		String keys = System.getProperty("stub.keystore");
		if (keys != null) {
			KeyStore ks = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(keys)) {
				ks.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 16);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", exchange -> serve(exchange, "/360"));
			https.start();
		}
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (https != null) {
			https.stop(0);
			https = null;
		}
	}

	private static void serve(HttpExchange exchange, String prefix) {
		try {
			Request request = new Request();
			String path = prefix + exchange.getRequestURI().getPath();
			byte[] body = exchange.getRequestBody().readAllBytes();
			parse(exchange.getRequestURI().getRawQuery(), request.params);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8), request.params);
			}
			log.add(exchange.getRequestMethod() + " " + path);
			Route route = routes.get(path);
			Response response = route == null ? json(404, "{\"code\":404,\"message\":\"not found\"}") : route.handle(request);
			exchange.getResponseHeaders().set("Content-Type", response.type);
			exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(response.body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}
}
