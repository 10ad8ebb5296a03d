/*
 * Checks the online version comparison against a local HTTP server, with the local version being
 * 2.0, and checks that an existing version file is not overwritten.
 */
package dzne.gottingen.bonnlab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class VersionHandlerTest {
	@TempDir
	Path tmp;

	/** True when a server answering with this body matches the local version. */
	private static boolean checkAgainst(final String body) throws IOException {
		// Port 0 lets the system choose a free port on the loopback address, read back later with
		// getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/version.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			}
		});
		server.start();
		try {
			// The versionWebserviceUrl property points the check at this server.
			System.setProperty("versionWebserviceUrl",
					"http://localhost:" + server.getAddress().getPort() + "/version.php");
			return VersionHandler.chechLocalVersionWithCurrentOnlineVersion();
		} finally {
			// The server is stopped even when the check throws.
			server.stop(0);
		}
	}

	@Test
	public void onlineVersionIsComparedWithTheLocalOne() throws IOException {
		// A body of 2.0 with a trailing newline still matches the local 2.0, while 2.1 does not.
		assertTrue(checkAgainst("2.0\n"));
		assertFalse(checkAgainst("2.1"));
	}

	@Test
	public void versionFileIsWrittenOnce() throws IOException {
		File dir = tmp.toFile();
		VersionHandler.createFileWithLocalVersionNumber(dir.getPath());
		File file = new File(dir, "version.txt");
		assertEquals("2.0", FileUtils.readFileToString(file, StandardCharsets.UTF_8));

		// The file is changed to 1.0 and a second call leaves it so, showing an existing file is
		// kept.
		FileUtils.writeStringToFile(file, "1.0", StandardCharsets.UTF_8);
		VersionHandler.createFileWithLocalVersionNumber(dir.getPath());
		assertEquals("1.0", FileUtils.readFileToString(file, StandardCharsets.UTF_8));
	}
}
