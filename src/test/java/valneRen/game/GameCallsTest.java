package valneRen.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import main.Phone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer.Packet;
import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.packet.PacketQueue;
import valneRen.packet.ResponsePoller;

/**
 * The game calls: packets queued in one frame go out in one POST, the replies are dispatched by
 * type, the session key of reply -32767 comes back in later requests, a reply sent in parts is
 * joined; and the status replies (-1/-3 session ended, -2 server full).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class GameCallsTest {
	/**
	 * The box text that both ended-session tests expect after the logout.
	 */
	static final String LOGGED_OUT = "提示账号异常";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	Phone phone;

	/** The game running on the title, in login mode 0, with no call in flight, and an area picked. */
	Phone start() throws Exception {
		// The game's statics outlive a test, so every test resets the login mode, the queue and
		// the busy slots; a slot left busy by the last test would hold back this test's calls.
		ChannelConfig.loginMode = 0;
		PacketQueue.clear();
		ResponsePoller.slotBusy[0] = ResponsePoller.slotBusy[1] = false;
		GameUi.closeModal();
		GameStateController.setScene(GameStateController.SCENE_START);
		phone = new Phone(dir.getRoot());
		// The area URL can only be set once the title (scene 2) is up.
		assertTrue(phone.frames(5000, () -> GameStateController.getScene() == 2));
		ServerConfig.setBaseUrl(phone.server.url("area1"));
		return phone;
	}

	@After
	public void stop() {
		phone.stop();
	}

	/** Sends a packet and runs frames until the server has n packets. */
	List<Packet> call(int type, int n) throws Exception {
		// The packet goes out with an empty body; the list returned is the server's whole log, so
		// index n-1 is this packet when the server had n-1 before.
		PacketQueue.addPacketData((short) type, new byte[0]);
		assertTrue(phone.frames(3000, () -> phone.server.packets.size() >= n));
		return phone.server.packets;
	}

	@Test
	public void packetsGoOutTogetherAndTheSessionKeyComesBack() throws Exception {
		start();
		phone.game(4097, -32767, Phone.body((byte) 0, 77L));
		phone.game(4120, -32744, Phone.body((byte) 0, "帮助"));
		// Both packets are queued before a frame runs, so they must share one POST.
		PacketQueue.addPacketData((short) 4097, new byte[0]);
		GameState.sendUseItem((byte) 0);
		assertTrue(phone.frames(3000, () -> "帮助".equals(GameState.messageSlots[0])));
		List<Packet> sent = phone.server.packets;
		assertEquals(2, sent.size());
		assertEquals(4097, sent.get(0).type);
		assertEquals(4120, sent.get(1).type);
		assertArrayEquals(new byte[] {0}, sent.get(1).body);
		assertEquals(sent.get(0).post, sent.get(1).post);
		// The first request goes out before the -32767 reply, so it has no session key and its
		// timestamp is 0.
		assertEquals(0, sent.get(0).timestamp);

		// The key 77 from that reply is carried in the timestamp of every later request.
		assertEquals(77, call(4101, 3).get(2).timestamp);
	}

	@Test
	public void aLongReplyComesInPartsAndIsJoined() throws Exception {
		start();
		phone.server.partSize = 5;
		String text = "一段分成几份送来的帮助文字";
		phone.game(4120, -32744, Phone.body((byte) 0, text));
		GameState.sendUseItem((byte) 0);
		assertTrue(phone.frames(5000, () -> text.equals(GameState.messageSlots[0])));
		// 2 + 39 UTF bytes after the result byte: 9 parts, 8 of them asked for by their id.
		assertEquals(8, phone.server.packets.stream().filter(p -> p.type == -32744).count());
	}

	@Test
	public void anEndedSessionLogsOutToTheLoginWithAMessage() throws Exception {
		start();
		phone.game(4097, -32767, Phone.body((byte) 0, 77L));
		phone.game(4101, -1, new byte[0]);
		// This first call fetches the session key, so the logout below has a key to drop.
		call(4097, 1);
		// The logout leaves from the main scene; scene 4 is where it lands.
		GameStateController.setScene(GameStateController.SCENE_MAIN);
		call(4101, 2);
		assertTrue(phone.frames(3000, () -> GameStateController.getScene() == 4));
		assertEquals(LOGGED_OUT, GameUi.boxText);
		assertEquals(AccountService.STATE_MENU, AccountService.state);
		// The logout itself asks nothing more, and the next call goes out without the session key.
		phone.frames(300);
		assertEquals(2, phone.server.packets.size());
		// The timestamp of 0 shows the session key was dropped at logout.
		assertEquals(0, call(4102, 3).get(2).timestamp);
	}

	@Test
	public void anEndedSessionInLoginMode1GoesToThePlatformLogin() throws Exception {
		start();
		// This is set after start(), because start() puts the login mode back to 0.
		ChannelConfig.loginMode = 1;
		// The reply -3 ends the session just as -1 does.
		phone.game(4101, -3, new byte[0]);
		GameStateController.setScene(GameStateController.SCENE_MAIN);
		call(4101, 1);
		assertTrue(phone.frames(3000, () -> GameStateController.getScene() == 71));
		assertEquals(LOGGED_OUT, GameUi.boxText);
	}

	@Test
	public void aFullServerIsToldOnTheLoginPage() throws Exception {
		start();
		ServerFlow.init();
		GameStateController.setScene(4);
		phone.game(4096, -2, new byte[0]);
		call(4096, 1);
		assertTrue(phone.frames(3000, () -> GameUi.isModal()));
		assertEquals("服务器已人满为患，请稍候再试或尝试其他服务器！", GameUi.boxText);
		// A full server keeps the player on the login page (scene 4), with only the box shown.
		assertEquals(4, GameStateController.getScene());
	}
}
