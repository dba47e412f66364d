// Stand-in for the update server app1.update-server.example: serves the version file UpdateManager reads
// (fsrver=<version>) and the engine library the build made (libgame.so, found on java.library.path).
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class UpdateServer {
	/** The version the server offers: the system property update.version, else the package's own 1.0; tests set it. */
	public static volatile String version = System.getProperty("update.version", "1.0");
	/** Whether the server has libgame.so to hand out; tests clear it to make the download fail. */
	public static volatile boolean library = true;

	private static final String BASE = "/android_lib_update/ledou/";

	private UpdateServer() {
	}

	static void register() {
		StubServer.route(BASE + "ver", request -> new StubServer.Response(200, "text/plain",
				("fsrver=" + version).getBytes(StandardCharsets.UTF_8)));
		StubServer.route(BASE + "libgame.so", request -> {
			for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
				File lib = new File(dir, System.mapLibraryName("game"));
				if (library && lib.isFile()) {
					return new StubServer.Response(200, "application/octet-stream", Files.readAllBytes(lib.toPath()));
				}
			}
			return StubServer.error(404, "libgame.so not built");
		});
	}
}
