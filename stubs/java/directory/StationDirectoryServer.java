package directory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the station directory at http://api.stations.example/, which can't be had here. A
 * small HTTP server on 127.0.0.1 that answers each request with the file of its data folder at the
 * request's path (android/init_v2.php, playlist/all.xml, playlist/ID.xml), or 404; the query
 * (the listener id) changes nothing. The app reaches it through the JVM's http.proxyHost and
 * http.proxyPort settings, so the URLs in its code stay as they are.
 */
public class StationDirectoryServer implements HttpHandler {
	private final File dataFolder;
	private final HttpServer server;

	/** Starts serving dataFolder on a free port of 127.0.0.1. */
	public StationDirectoryServer(File dataFolder) throws IOException {
		this.dataFolder = dataFolder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Points this JVM's HTTP proxy settings at this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		File file = new File(dataFolder, exchange.getRequestURI().getPath());
		boolean found = file.isFile();
		byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
