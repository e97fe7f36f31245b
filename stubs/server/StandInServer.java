package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the game's servers, on this machine's loopback: it answers each request from the
 * reply files that the person running it writes under its folder. Resource files: GET
 * /res/&lt;id&gt;.dat answers the file res/&lt;id&gt;.dat. A request with no reply file gets 404.
 * Settings: system properties standin.port (0, the default, takes a free port) and standin.dir
 * (default "server").
 */
public class StandInServer {
	private final HttpServer http;
	private final File dir;

	public StandInServer(int port, File dir) throws IOException {
		this.dir = dir;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/res/", this::serveFile);
		http.start();
	}

	public static StandInServer start() throws IOException {
		return new StandInServer(Integer.getInteger("standin.port", 0), new File(System.getProperty("standin.dir", "server")));
	}

	/**
	 * The address of path on this server, e.g. url("res/") for the resource server.
	 */
	public String url(String path) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
	}

	public void stop() {
		http.stop(0);
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		File file = new File(dir, exchange.getRequestURI().getPath().substring(1));
		reply(exchange, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}
