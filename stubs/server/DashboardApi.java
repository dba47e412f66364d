// Stand-in game-center API paths of the dashboard: player achievement updates and the pictures its page shows.
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

final class DashboardApi {
	private DashboardApi() {
	}

	static void register() {
		StubServer.route("/playerachievements/update", DashboardApi::updateAchievements);
		StubServer.route("/picture", DashboardApi::picture);
	}

	/** achievement_id and percentage: one value each, or JSON arrays paired by index; answers the updated list. */
	private static StubServer.Response updateAchievements(StubServer.Request request) {
		String userId = StubServer.sessionUser(request);
		if (userId == null) {
			return StubServer.error(401, "invalid token");
		}
		String[] ids = values(request.params.get("achievement_id"));
		String[] percentages = values(request.params.get("percentage"));
		if (ids.length == 0 || ids.length != percentages.length) {
			return StubServer.error(400, "invalid params");
		}
		StringBuilder out = new StringBuilder("[");
		for (int i = 0; i < ids.length; i++) {
			float percentage;
			try {
				percentage = Float.parseFloat(percentages[i]);
			} catch (NumberFormatException e) {
				percentage = -1;
			}
			if (ids[i].isEmpty() || percentage < 0 || percentage > 1) {
				return StubServer.error(400, "invalid params");
			}
			out.append(i == 0 ? "" : ",").append("{\"achievement\":{\"id\":\"").append(ids[i].replace("\"", ""))
					.append("\"},\"player\":{\"id\":\"").append(userId).append("\"},\"percentage\":").append(percentage).append('}');
		}
		return StubServer.json(200, out.append(']').toString());
	}

	private static String[] values(String param) {
		if (param == null) {
			return new String[0];
		}
		if (!param.startsWith("[")) {
			return new String[] {param};
		}
		String inner = param.substring(1, param.length() - 1).trim();
		String[] parts = inner.isEmpty() ? new String[0] : inner.split(",");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim().replaceAll("^\"|\"$", "");
		}
		return parts;
	}

	/** picture?name=X: a small PNG in a colour of its own for each name. */
	private static StubServer.Response picture(StubServer.Request request) throws Exception {
		String name = request.params.get("name");
		if (name == null || name.isEmpty()) {
			return StubServer.error(404, "no such picture");
		}
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				image.setRGB(x, y, name.hashCode() & 0xffffff);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new StubServer.Response(200, "image/png", png.toByteArray());
	}
}
