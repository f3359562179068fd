// Stand-in for the app's content host (content-host.example), which can't be had here: a small
// HTTP server on this machine's port 80 that answers GET /KidsSong/<name> (the query ignored) with
// the file <name> of its folder, and 404 for a name it lacks. The hosts file beside it, handed to
// the JVM as -Djdk.net.hosts.file, points content-host.example at this machine.
package contenthost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentHost {
	public static final File CONTENT = new File("stubs/content-host/KidsSong");
	private static HttpServer server;
	private static volatile File folder;

	// serves the files of content from now on, starting the host if it isn't running
	public static synchronized void serve(File content) throws IOException {
		folder = content;
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/KidsSong/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, exchange.getRequestURI().getPath().substring("/KidsSong/".length()));
				if (file.isFile()) {
					byte[] data = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, data.length);
					OutputStream body = exchange.getResponseBody();
					body.write(data);
					body.close();
				} else {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
				}
			}
		});
		server.start();
	}
}
