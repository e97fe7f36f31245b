/*
 * Each test drives the wallet SDK against an in-process HttpServer. The static reply field sets
 * what the server answers, and the requests queue records what it received. Tests check the
 * CallBack events and the recorded path, content type and signed JSON body. setUp starts the
 * server once, runs the init through ShopPayment to get the dispatcher, and then drops the init
 * request, so takeRequest sees only the test's own traffic. The tests cover init, pay, the
 * 60-second hold on SMS code sends, and the failure codes for a timeout, a closed connection and a
 * body that is not JSON.
 */
package com.zenbevio.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.zenbevio.pay.sdk.model.CardInfo;
import com.zenbevio.pay.sdk.model.PayOrder;
import com.zenbevio.pay.sdk.net.Base64Codec;
import com.zenbevio.pay.sdk.net.DeviceIdEncoder;
import com.zenbevio.pay.sdk.net.HttpClientFactory;
import com.zenbevio.pay.sdk.net.HttpPoster;
import com.zenbevio.pay.sdk.net.JsonSigner;
import com.zenbevio.pay.sdk.net.WalletSettings;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import shop.ShopPayment;

/**
 * The wallet tasks against a loopback wallet server (JDK HttpServer on 127.0.0.1), driven as a
 * caller outside the SDK's package drives them (ShopPayment: init, then the payment's handler).
 * The tasks run their background part inline on the test thread (ShadowPausedAsyncTask's
 * executor) and hand their result to the main looper, which the tests idle.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTasksTest {

	/**
	 * The sign key written into WalletSettings; tests recompute each request's signature with it.
	 */
	private static final String KEY = "test-key";
	/** Replies that are not bodies: hold the request unanswered, or close it without an answer. */
	private static final String HANG = "<hang>", CLOSE = "<close>";

	/**
	 * Static and volatile because the server's own threads read reply and release and fill
	 * requests, while the test thread sets and reads them.
	 */
	private static HttpServer server;
	private static final ConcurrentLinkedQueue<String[]> requests = new ConcurrentLinkedQueue<>();
	private static volatile String reply = "";
	/**
	 * The count starts at 0, so a HANG reply returns at once unless a test installs a fresh latch.
	 */
	private static volatile CountDownLatch release = new CountDownLatch(0);

	private final List<String> events = new ArrayList<>();
	private Context context;
	private PaymentHandler dispatcher;

	/** Starts the wallet server once and points the wallet settings at it before BaseNetTask loads. */
	private static void startServer() throws Exception {
		// The server is started once and reused by every later setUp.
		if (server != null) {
			return;
		}
		// Port 0 asks the system for a free port, which is read back to build serverUrl.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Daemon threads, so a request still held does not keep the JVM running after the tests.
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "wallet-server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", ex -> {
			// The whole body is read before answering and recorded as {path, content type, body}.
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(new String[] {ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("Content-Type"), body});
			String answer = reply;
			// HANG waits on the latch for at most 10 seconds, then closes without sending headers.
			// CLOSE closes at once the same way. The client sees either case as a failed exchange.
			if (HANG.equals(answer)) {
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			} else if (!CLOSE.equals(answer)) {
				byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(200, bytes.length);
				ex.getResponseBody().write(bytes);
			}
			ex.close();
		});
		server.start();
		// The base address ends with "/wallet/", so every request path starts with it.
		WalletSettings.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/wallet/";
		WalletSettings.signKey = KEY;
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Before
	public void setUp() throws Exception {
		startServer();
		// The base URL is read once when BaseNetTask loads, so it must already match the settings
		// written just above.
		assertEquals("the wallet address is read once, when BaseNetTask loads", WalletSettings.serverUrl, BaseNetTask.baseUrl);
		// Runs each task's background part synchronously on the test thread; only the hand-over to
		// the main looper is left for idleMain.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		requests.clear();
		// The default answer succeeds with token "tok-1", which the dispatcher keeps from the
		// init.
		reply = "{\"ret_code\":\"000000\",\"ret_msg\":\"ok\",\"token\":\"tok-1\"}";
		// Clears the time of the last SMS send, so an earlier test's 60-second hold cannot block
		// this one.
		AbstractPayment.lastSendSmsTime = 0;
		context = RuntimeEnvironment.getApplication();
		AbstractPayment.CallBack callBack = new AbstractPayment.CallBack() {
			public void onPay() { events.add("onPay"); }
			public void onPaySuccess(JSONObject result) { events.add("onPaySuccess " + result.optString("oid_paybill")); }
			public void onPayFail(String code, String msg) { events.add("onPayFail " + code + " " + msg); }
			public void onSendSms() { events.add("onSendSms"); }
			public void onSendSmsSuccess() { events.add("onSendSmsSuccess"); }
			public void onSendSmsFail(String code, String msg) { events.add("onSendSmsFail " + code + " " + msg); }
		};
		// The payment's token is the one the init reply gave.
		dispatcher = ShopPayment.start(context, order(), callBack);
		// Drops the init request, so takeRequest sees only what the test itself sends.
		requests.clear();
	}

	@After
	public void tearDown() {
		// Frees any server thread still held by a HANG reply.
		release.countDown();
	}

	private static PayOrder order() {
		PayOrder order = new PayOrder();
		order.setOid_partner("P1001");
		order.setUser_id("U42");
		order.setSign_type("MD5");
		order.setSign("partner-sign");
		order.setOid_userno("N7");
		order.setBusi_partner("101001");
		order.setNo_order("ORD-1");
		order.setDt_order("20240102030405");
		order.setName_goods("金币");
		order.setMoney_order("6.00");
		order.setInfo_order("info");
		order.setNotify_url("http://127.0.0.1/notify");
		order.setValid_order("30");
		return order;
	}

	/** The one request the server got since the last call, as {path, content type, JSON body}. */
	private static String[] takeRequest() {
		// Fails unless exactly one request arrived since the queue was last emptied.
		String[] request = requests.poll();
		assertTrue("the server got a request", request != null);
		assertNull("only one request", requests.peek());
		return request;
	}

	private static void idleMain() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String md5Hex(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		// %032x pads with leading zeros, so every digest is 32 hex digits long.
		return String.format("%032x", new BigInteger(1, digest));
	}

	@Test
	public void initTaskPostsTheSignedOrderAndReturnsTheParsedReply() throws Exception {
		// Granting the permission and setting the device ids lets the init read them into the
		// request.
		shadowOf((Application) context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("860000000000001");
		shadowOf(phone).setSubscriberId("460001234567890");
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		shadowOf(info).setMacAddress("00:11:22:33:44:55");
		shadowOf(wifi).setConnectionInfo(info);
		reply = "{\"ret_code\":\"000000\",\"ret_msg\":\"ok\",\"token\":\"tok-1\"}";

		// The background part has already run inline, so get() returns the parsed reply without
		// waiting.
		JSONObject result = (JSONObject) AbstractPayment.init(context, order()).get(10, TimeUnit.SECONDS);
		assertEquals("tok-1", result.getString("token"));

		String[] request = takeRequest();
		assertTrue(request[0], request[0].startsWith("/wallet/") && request[0].endsWith("/llwalletInit.htm"));
		assertEquals("application/json;charset=utf-8", request[1]);
		JSONObject sent = new JSONObject(request[2]);
		String[][] expected = {{"transcode", "6001"}, {"imei_request", "860000000000001"},
				{"imsi_request", "460001234567890"}, {"mac_request", "00:11:22:33:44:55"}, {"ver_app", "1.0"},
				{"flag_chn", "1"}, {"machine_id", "UDEwMDFVNDI="}, {"oid_partner", "P1001"},
				{"partner_sign_type", "MD5"}, {"partner_sign", "partner-sign"}, {"oid_userno", "N7"},
				{"pay_chnl", "10"}, {"busi_partner", "101001"}, {"no_order", "ORD-1"},
				{"dt_order", "20240102030405"}, {"name_goods", "金币"}, {"money_order", "6.00"},
				{"info_order", "info"}, {"notify_url", "http://127.0.0.1/notify"}, {"valid_order", "30"}};
		for (String[] field : expected) {
			assertEquals(field[0], field[1], sent.getString(field[0]));
		}
		// The expected fields plus "sign" and nothing more.
		assertEquals(expected.length + 1, sent.length());
		// Signed with the key from the settings.
		String sign = (String) sent.remove("sign");
		assertEquals(JsonSigner.sign(sent, KEY).getString("sign"), sign);
	}

	@Test
	public void idsTheAppMayNotReadAreSentEmpty() throws Exception {
		// No READ_PHONE_STATE: the TelephonyManager refuses, the request still goes out.
		AbstractPayment.init(context, order()).get(10, TimeUnit.SECONDS);
		// Without the permission, the device ids go out as empty strings and the rest of the
		// request is unchanged.
		JSONObject sent = new JSONObject(takeRequest()[2]);
		assertEquals("", sent.getString("imei_request"));
		assertEquals("", sent.getString("imsi_request"));
		assertEquals("6001", sent.getString("transcode"));
	}

	@Test
	public void signatureMachineIdAndHiddenConstants() throws Exception {
		// Keys are sorted, the empty value and the old sign are left out, and "&key=k" is appended
		// before hashing. {"b":"2","a":"1","c":""} gives "a=1&b=2&key=k".
		JSONObject request = new JSONObject("{\"b\":\"2\",\"a\":\"1\",\"c\":\"\",\"sign\":\"old\"}");
		JSONObject signed = JsonSigner.sign(request, "k");
		assertEquals(md5Hex("a=1&b=2&key=k"), signed.getString("sign"));
		assertEquals("2", signed.getString("b"));
		// sign returns a new object, so the old sign in the input stays as it is.
		assertEquals("the request itself is left as it is", "old", request.getString("sign"));

		// machine_id is this encoding of the partner id followed by the user id, "P1001" + "U42",
		// and it appears in both the init and the SMS requests.
		assertEquals("UDEwMDFVNDI=", DeviceIdEncoder.getInstance().encode("P1001U42".getBytes(StandardCharsets.UTF_8)));

		// Base64Codec decodes nothing: the two hidden constants give the settings, others no bytes.
		assertEquals(WalletSettings.serverUrl, new String(Base64Codec.decode("aHR0cHM6Ly95aW50b25nLmNvbS5jbi9zZWN1cmVfc2VydmVyLw=="), StandardCharsets.UTF_8));
		assertEquals(KEY, new String(Base64Codec.decode("MzQzNzMyMzMzNDMzMzgzNzM3MzkzMDMzMzMzMTMyMzUzODM1MzY="), StandardCharsets.UTF_8));
		// An ordinary Base64 input gives zero bytes.
		assertEquals(0, Base64Codec.decode("aGVsbG8=").length);
		// With no address set the path alone reaches no server.
		assertEquals("CONN_FAIL", HttpPoster.post("/llwalletInit.htm", new JSONObject()));
	}

	@Test
	public void payReportsOnPayFirstThenTheSuccessOnTheUiThread() throws Exception {
		reply = "{\"ret_code\":\"000000\",\"ret_msg\":\"ok\",\"oid_paybill\":\"B9\"}";
		dispatcher.pay(new CardInfo("6222000011112222", "张三", "110101199001011234", "13800000000"), "654321");
		// onPay is reported synchronously by pay; the success waits for the main looper.
		assertEquals(Arrays.asList("onPay"), events);
		idleMain();
		assertEquals(Arrays.asList("onPay", "onPaySuccess B9"), events);

		String[] request = takeRequest();
		assertTrue(request[0], request[0].endsWith("/bankCardPay.htm"));
		JSONObject sent = new JSONObject(request[2]);
		assertEquals("6009", sent.getString("transcode"));
		// The token is the one from the init reply, and transcode 6009 marks the card payment.
		assertEquals("tok-1", sent.getString("token"));
		assertEquals("654321", sent.getString("verify_code"));
		assertEquals("6222000011112222", sent.getString("card_no"));
		assertEquals("ORD-1", sent.getString("no_order"));
		assertEquals("6.00", sent.getString("money_order"));
		String sign = (String) sent.remove("sign");
		assertEquals(JsonSigner.sign(sent, KEY).getString("sign"), sign);
	}

	@Test
	public void payFailsWithTheServersCodeAndMessageForAnyOtherCode() {
		CardInfo card = new CardInfo("6222000011112222", "张三", "110101199001011234", "13800000000");
		// A non-success code, a bare "0", an empty object and an HTML page. The empty object gives
		// an empty code and message, and the page gives 999995 with the unknown-error message.
		String[] replies = {"{\"ret_code\":\"100001\",\"ret_msg\":\"余额不足\"}", "{\"ret_code\":\"0\",\"ret_msg\":\"x\"}", "{}",
				"<html>busy</html>"};
		for (String r : replies) {
			reply = r;
			dispatcher.pay(card, "654321");
			idleMain();
		}
		assertEquals(Arrays.asList("onPay", "onPayFail 100001 余额不足", "onPay", "onPayFail 0 x", "onPay", "onPayFail  ",
				"onPay", "onPayFail 999995 未知异常"), events);
	}

	@Test
	public void sendSmsPostsTheCodeRequestAtMostOncePer60Seconds() throws Exception {
		dispatcher.sendSms("1234", "2222");
		assertEquals(Arrays.asList("onSendSms"), events);
		idleMain();
		assertEquals(Arrays.asList("onSendSms", "onSendSmsSuccess"), events);
		String[] request = takeRequest();
		assertTrue(request[0], request[0].endsWith("/verifyCodeSend.htm"));
		JSONObject sent = new JSONObject(request[2]);
		assertEquals("6008", sent.getString("transcode"));
		assertEquals("nocard_pay", sent.getString("id_msg"));
		assertEquals("1234", sent.getString("tno_smscd"));
		assertEquals("2222", sent.getString("short_bankcard"));
		assertEquals("tok-1", sent.getString("token"));
		assertEquals("N7", sent.getString("oid_userno"));
		assertEquals("UDEwMDFVNDI=", sent.getString("machine_id"));

		// 59999 ms after the first send, a new send posts nothing and reports nothing, not even
		// onSendSms, so the count stays at 2.
		ShadowSystemClock.advanceBy(Duration.ofMillis(59999));
		dispatcher.sendSms("1234", "2222");
		idleMain();
		assertNull("no request within 60 s", requests.peek());
		assertEquals(2, events.size());

		// At exactly 60000 ms the send goes out again.
		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		reply = "{\"ret_code\":\"200005\",\"ret_msg\":\"发送过于频繁\"}";
		dispatcher.sendSms("1234", "2222");
		idleMain();
		takeRequest();
		assertEquals(Arrays.asList("onSendSms", "onSendSmsSuccess", "onSendSms", "onSendSmsFail 200005 发送过于频繁"), events);

		// A failed send still holds the next one back for 60 s.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		dispatcher.sendSms("1234", "2222");
		idleMain();
		assertNull(requests.peek());
		assertEquals(4, events.size());
	}

	@Test
	public void sendSmsTimeoutBrokenConnectionAndNonJsonFailWithTheirCodes() {
		// A timeout: the server holds the request past the client's read timeout (40 s in the
		// code, 300 ms here).
		HttpParams params = HttpClientFactory.getClient().getParams();
		HttpConnectionParams.setSoTimeout(params, 300);
		try {
			// A fresh latch makes the server hold the request until the finally block counts it
			// down.
			release = new CountDownLatch(1);
			reply = HANG;
			dispatcher.sendSms("1234", "2222");
			idleMain();
		} finally {
			release.countDown();
			HttpConnectionParams.setSoTimeout(params, 40000);
		}
		// The server closes the connection without an answer: any other error.
		reply = CLOSE;
		// Each send is moved 60 seconds later, so that the hold left by the one before it has
		// passed.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
		dispatcher.sendSms("1234", "2222");
		idleMain();

		reply = "not json";
		ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
		dispatcher.sendSms("1234", "2222");
		idleMain();

		// A timeout gives 999997, a connection closed with no answer gives 999996, and a body that
		// is not JSON gives 999995.
		assertEquals(Arrays.asList("onSendSms", "onSendSmsFail 999997 网络连接超时，请检查网络设置！",
				"onSendSms", "onSendSmsFail 999996 连接服务时发生未知错误，请稍后重试！",
				"onSendSms", "onSendSmsFail 999995 未知异常"), events);
		assertFalse(events.contains("onSendSmsSuccess"));
	}
}
