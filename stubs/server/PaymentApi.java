// Stand-in game-center API paths of payment: the product list, order creation and statistic reports.
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class PaymentApi {
	/** The game's products: id -> {name, price}, the same ones assets/skynet/charge.html offers. */
	static final Map<String, Object[]> products = Map.of("gold60", new Object[] {"60元宝", 6f}, "gold300", new Object[] {"300元宝", 30f});
	/** Every statistic code reported, in order. */
	static final List<String> stats = new CopyOnWriteArrayList<String>();
	private static final AtomicInteger orders = new AtomicInteger();

	private PaymentApi() {
	}

	static void register() {
		StubServer.route("/products/list", PaymentApi::listProducts);
		StubServer.route("/orders/create", PaymentApi::createOrder);
		StubServer.route("/stats/report", PaymentApi::report);
	}

	private static StubServer.Response listProducts(StubServer.Request request) {
		StringBuilder out = new StringBuilder("[");
		products.forEach((id, p) -> out.append(out.length() == 1 ? "" : ",")
				.append("{\"id\":\"").append(id).append("\",\"name\":\"").append(p[0]).append("\",\"price\":").append(p[1]).append('}'));
		return StubServer.json(200, out.append(']').toString());
	}

	/** product_id and quantity (with extral_info and server_id) of a logged-in player: answers the new order record. */
	private static StubServer.Response createOrder(StubServer.Request request) {
		String userId = StubServer.sessionUser(request);
		if (userId == null) {
			return StubServer.error(401, "invalid token");
		}
		Object[] product = products.get(request.params.get("product_id"));
		float quantity;
		try {
			quantity = Float.parseFloat(request.params.getOrDefault("quantity", "1"));
		} catch (NumberFormatException e) {
			quantity = 0;
		}
		if (product == null || quantity <= 0) {
			return StubServer.error(400, "invalid params");
		}
		String orderId = userId + "-" + request.params.get("product_id") + "-" + orders.incrementAndGet();
		String extra = request.params.getOrDefault("extral_info", "");
		return StubServer.json(200, "{\"order_id\":\"" + orderId + "\",\"order_extra\":\"" + extra.replace("\"", "")
				+ "\",\"amount\":" + (Float) product[1] * quantity + ",\"content\":\"" + product[0] + "\",\"status\":0}");
	}

	/** code: one statistic code, kept in stats. */
	private static StubServer.Response report(StubServer.Request request) {
		String code = request.params.get("code");
		if (code == null || code.isEmpty()) {
			return StubServer.error(400, "invalid params");
		}
		stats.add(code);
		return StubServer.json(200, "{}");
	}
}
