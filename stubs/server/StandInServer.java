package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's servers, on this machine's loopback: it answers each request from the
 * reply files that the person running it writes under its folder, and keeps what it was sent.
 * <ul>
 * <li>Resource files: GET /res/&lt;id&gt;.dat answers the file res/&lt;id&gt;.dat.</li>
 * <li>The passport server's text requests: GET /&lt;path&gt;?&lt;query&gt; answers the text file
 * passport/&lt;path&gt; (the query is not part of the name).</li>
 * <li>The game server: POST .../kingWapServer/HttpClient reads the request (header string, byte
 * count, then per packet long timestamp, long id, short length, short type, the body) and answers
 * each packet with the replies in the file game/&lt;request type&gt;, a sequence of short reply type,
 * short length and body, in one group (byte 1, byte entry count, per entry long 0, long id, short
 * length, short type, boolean more parts, the body). A reply longer than partSize goes in parts
 * under an id; the client asks for the next part with an empty packet of that id.</li>
 * </ul>
 * A GET with no reply file gets 404. Settings: system properties standin.port (0, the default,
 * takes a free port) and standin.dir (default "server").
 */
public class StandInServer {
	private final HttpServer http;
	private final File dir;
	/** What the server was sent: "GET path?query" lines, and the game packets. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public final List<Packet> packets = Collections.synchronizedList(new ArrayList<Packet>());
	/** The longest body of one reply entry (its length goes out as a short). */
	public volatile int partSize = Short.MAX_VALUE;
	/** The parts not yet sent, by reply id. */
	private final Map<Long, byte[]> rest = new HashMap<Long, byte[]>();
	private long lastId;
	private int posts;

	/** A game packet as the client sent it. */
	public static class Packet {
		public final short type;
		public final long timestamp;
		public final byte[] body;
		/** The number of the POST that brought it, from 1. */
		public final int post;

		Packet(short type, long timestamp, byte[] body, int post) {
			this.type = type;
			this.timestamp = timestamp;
			this.body = body;
			this.post = post;
		}
	}

	public StandInServer(int port, File dir) throws IOException {
		this.dir = dir;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/res/", this::serveFile);
		http.createContext("/", this::serveRequest);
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

	private void serveRequest(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (exchange.getRequestMethod().equals("POST") && path.endsWith("/kingWapServer/HttpClient")) {
			reply(exchange, answerPackets(new DataInputStream(exchange.getRequestBody())));
			return;
		}
		String query = exchange.getRequestURI().getRawQuery();
		requests.add("GET " + path + (query == null ? "" : "?" + query));
		File file = new File(dir, "passport" + path);
		reply(exchange, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
	}

	private synchronized byte[] answerPackets(DataInputStream in) throws IOException {
		posts++;
		in.readUTF();
		int count = in.readByte();
		ByteArrayOutputStream entries = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(entries);
		int entryCount = 0;
		for (int i = 0; i < count; i++) {
			long timestamp = in.readLong();
			long id = in.readLong();
			byte[] body = new byte[in.readShort()];
			short type = in.readShort();
			in.readFully(body);
			packets.add(new Packet(type, timestamp, body, posts));
			File file = new File(dir, "game/" + type);
			if (id != 0 && rest.containsKey(id)) {
				writeEntry(out, id, type, rest.remove(id));
				entryCount++;
				continue;
			} else if (!file.isFile()) {
				continue;
			}
			DataInputStream replies = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
			while (replies.available() > 0) {
				short replyType = replies.readShort();
				byte[] reply = new byte[replies.readShort()];
				replies.readFully(reply);
				writeEntry(out, reply.length > partSize ? ++lastId : 0, replyType, reply);
				entryCount++;
			}
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		answer.write(1);
		answer.write(entryCount);
		entries.writeTo(answer);
		return answer.toByteArray();
	}

	/** One reply entry: the whole reply, or its first part when it is longer than partSize. */
	private void writeEntry(DataOutputStream out, long id, short type, byte[] reply) throws IOException {
		boolean more = reply.length > partSize;
		if (more) {
			rest.put(id, Arrays.copyOfRange(reply, partSize, reply.length));
			reply = Arrays.copyOf(reply, partSize);
		}
		out.writeLong(0);
		out.writeLong(id);
		out.writeShort(reply.length);
		out.writeShort(type);
		out.writeBoolean(more);
		out.write(reply);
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
