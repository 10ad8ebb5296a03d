/*
 * Stand-in for the version web service that VersionHandler asks for the current version of
 * OasisCompressor, which can't be reached from here. It answers GET /version.php with the version
 * given on the command line as a plain-text body, until it is stopped.
 *
 * Run: java stubs/VersionService.java PORT VERSION
 * then point the program at it: java -DversionWebserviceUrl=http://localhost:PORT/version.php -jar ...
 */

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class VersionService {

	/**
	 * Serves the version until the process is stopped.
	 * @param args the port and the version to answer
	 */
	public static void main(String[] args) throws IOException {
		final byte[] version = args[1].getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/version.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getResponseHeaders().set("Content-Type", "text/plain");
				exchange.sendResponseHeaders(200, version.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(version);
				}
			}
		});
		server.start();
		System.out.println("Version service on port " + args[0] + " answering " + args[1]);
	}
}
