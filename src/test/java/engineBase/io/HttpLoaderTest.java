/*
 * Tests HttpLoader against a local HttpServer on a free port, with the static proxy flags set for
 * a direct connection before each test and restored after. The loader runs one request at a time:
 * get or post starts it, hasPendingUrl is polled until it clears, and takeResponse hands the body
 * over once. The /echo handler waits on a latch, so a test can see the request still pending
 * before it answers.
 */
package engineBase.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import engineBase.util.MathUtil;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpLoaderTest {

	/**
	 * Holds every /echo reply until countDown, so the first test can check that a second get is
	 * refused while one is in flight; JUnit builds a new instance, and so a new latch, for each
	 * test.
	 */
	private final CountDownLatch gate = new CountDownLatch(1);
	private HttpServer server;
	private HttpLoader loader;
	private String base;

	@Before
	public void setUp() throws Exception {
		// A configured phone on a direct connection.
		HttpLoader.useProxy = false;
		HttpLoader.proxyConfigured = true;
		// Port 0 lets the system pick a free port; base reads the chosen one back once the server
		// has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// /echo answers "<METHOD>:<body>" once the gate opens; /n/<size> answers size bytes; /err 500.
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/echo")) {
				try {
					// The timeout lets the handler answer after 10 seconds even in a test that
					// never opens the gate.
					gate.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				body = (ex.getRequestMethod() + ":" + new String(body, "UTF-8")).getBytes("UTF-8");
			} else if (path.startsWith("/n/")) {
				// For example /n/3000 gives substring "3000", so 3000 zero bytes come back.
				body = new byte[Integer.parseInt(path.substring(3))];
			}
			// Only the exact path /err answers 500; every other path answers 200 with the body's
			// length.
			ex.sendResponseHeaders(path.equals("/err") ? 500 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The 1024-byte buffer is what the sizes in the buffer test are chosen against.
		loader = new HttpLoader(1024);
	}

	@After
	public void tearDown() {
		loader.stop();
		server.stop(0);
		// The flags are static and outlive this instance, so they are put back for later tests.
		HttpLoader.useProxy = true;
		HttpLoader.proxyConfigured = false;
	}

	/** Waits until the loader has finished its request. */
	private void awaitDone() {
		long end = System.currentTimeMillis() + 10000;
		// Polls every 20 ms and fails once the 10-second deadline has passed.
		while (loader.hasPendingUrl()) {
			assertTrue("request did not finish", System.currentTimeMillis() < end);
			MathUtil.pause(20);
		}
	}

	@Test
	public void getAndPostHandTheResponseOverOnce() throws Exception {
		assertTrue(loader.get(base + "/echo"));
		assertTrue(loader.hasPendingUrl());
		assertFalse("one request at a time", loader.get(base + "/echo"));
		gate.countDown();
		awaitDone();
		assertArrayEquals("GET:".getBytes("UTF-8"), loader.takeResponse());
		// The response was handed over by takeResponse, so nothing is left to read.
		assertNull(loader.getResponse());

		assertTrue(loader.post(base + "/echo", "a=1".getBytes("UTF-8")));
		awaitDone();
		assertArrayEquals("POST:a=1".getBytes("UTF-8"), loader.takeResponse());
	}

	@Test
	public void postIsRefusedUntilTheProxyIsConfigured() {
		HttpLoader.proxyConfigured = false;
		assertFalse(loader.post(base + "/echo", new byte[] {1}));
		assertFalse(loader.hasPendingUrl());
	}

	@Test
	public void serverErrorGivesNoResponseAndBodiesThatFillTheBufferArriveWhole() {
		assertTrue(loader.get(base + "/err"));
		awaitDone();
		assertNull(loader.getResponse());
		// 1024 fills the buffer exactly, 3000 overruns it twice.
		for (int size : new int[] {1024, 3000}) {
			assertTrue(loader.get(base + "/n/" + size));
			awaitDone();
			assertEquals(size, loader.takeResponse().length);
		}
	}

	@Test
	public void proxyRoutesThroughCmwapWithTheHostInAHeader() throws Exception {
		String url = "http://203.0.113.10:8080/newRes/0.dat";
		// With the proxy, the host and port are replaced by the proxy's and the path kept; without
		// it, only "host:port" is returned.
		assertEquals("http://10.0.0.172:80/newRes/0.dat", HttpLoader.resolveUrl(url, true));
		assertEquals("203.0.113.10:8080", HttpLoader.resolveUrl(url, false));
		assertEquals("http://10.0.0.172:80", HttpLoader.resolveUrl("http://host:81", true));
		assertEquals("host:81", HttpLoader.resolveUrl("http://host:81", false));

		// Only builds the request; nothing connects to the proxy address.
		HttpLoader.useProxy = true;
		HttpURLConnection c = HttpLoader.openConnection(url, HttpLoader.METHOD_POST);
		assertEquals("http://10.0.0.172:80/newRes/0.dat", c.getURL().toString());
		assertEquals("203.0.113.10:8080", c.getRequestProperty("X-Online-Host"));
		assertEquals("POST", c.getRequestMethod());
	}
}
