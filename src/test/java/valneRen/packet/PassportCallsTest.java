package valneRen.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import engineBase.io.Rms;
import main.Phone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.game.ChannelConfig;

/**
 * The passport calls: each type's address and reply handler, two calls at a time; the login's
 * area list (types 0 and 1) fails over to the next passport address, and the one that answered
 * is kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class PassportCallsTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	Phone phone;

	/** The game running, no passport call in flight, the passport addresses as given (paths on the stand-in). */
	Phone start(String... addresses) throws Exception {
		// No call from an earlier test is left in flight, and calls start at the first address.
		PassportRequests.reset();
		PassportRequests.setCurrentIndex(0);
		// A 1 s timeout lets failover happen within the frames the tests wait.
		PassportRequests.timeoutMillis = 1000;
		phone = new Phone(dir.getRoot());
		ServerConfig.setServerAddresses(Arrays.stream(addresses).map(phone.server::url).toArray(String[]::new));
		return phone;
	}

	/** The lines in order (calls on the two channels reach the server in either order). */
	static List<String> sorted(Object... lines) {
		// Calls race on the two channels, so both sides are compared sorted.
		return Arrays.stream(lines).map(String::valueOf).sorted().collect(Collectors.toList());
	}

	static List<String> sorted(List<String> lines) {
		return sorted(lines.toArray());
	}

	@After
	public void stop() {
		phone.stop();
	}

	@Test
	public void eachTypeGoesToItsAddressAndItsReplyToItsHandler() throws Exception {
		start("");
		ServerConfig.setDeviceId(phone.server.url("device/"));
		phone.passport("switch.action", "1");
		phone.passport("device/config.action", "1`platform");
		assertTrue(PassportRequests.queueRequest(15, "switch.action?v=2"));
		assertTrue(PassportRequests.queueRequest(91, "config.action"));
		// Refused: both channels are busy with the two calls above.
		assertFalse(PassportRequests.queueRequest(4, "system/help/list.action"));
		assertTrue(phone.frames(3000, () -> GameStateController.debugMode && ChannelConfig.getMode() == 1));
		// Type 91 goes to the device id address, not a passport address.
		assertEquals(sorted("GET /device/config.action", "GET /switch.action?v=2"), sorted(phone.server.requests));
		ChannelConfig.handleType91Response("0");
	}

	@Test
	public void theAreaListFailsOverToTheNextAddressWhichIsKept() throws Exception {
		// The first address gets no answer, so the list must come from the second.
		start("down/", "");
		phone.passport("common/area/list.action", "sess9`u1`res/\nk1`Area One`http://area1");
		PassportRequests.queueRequest(0, "common/area/list.action?username=a");
		// The first field of the first reply line, sess9, becomes the token.
		assertTrue(phone.frames(5000, () -> PassportRequests.getTokenA().equals("sess9")));
		assertEquals(Arrays.asList("GET /down/common/area/list.action?username=a", "GET /common/area/list.action?username=a"),
				phone.server.requests);
		// The address that answered becomes the current one.
		assertEquals(1, PassportRequests.getCurrentIndex());
		// It is also saved as UTF-8 in record 0 of the "channel" store.
		assertArrayEquals(phone.server.url("").getBytes(StandardCharsets.UTF_8), new Rms("channel").readRecord(0));
	}

	@Test
	public void aCallThatNoAddressAnswersIsDropped() throws Exception {
		start("down1/", "down2/");
		// The area list tries every address; the help text tries only one.
		PassportRequests.queueRequest(1, "common/area/list.action");
		PassportRequests.queueRequest(4, "system/help/list.action");
		// Both channels come free: the area list after the last address, the help text after its one try.
		assertTrue(phone.frames(8000, () -> PassportRequests.requestPayloads[0] == null && PassportRequests.requestPayloads[1] == null));
		// Waiting 1200 ms, past the 1000 ms timeout, shows no further try is sent.
		phone.frames(1200);
		assertEquals(sorted("GET /down1/common/area/list.action", "GET /down1/system/help/list.action",
				"GET /down2/common/area/list.action"), sorted(phone.server.requests));
	}
}
