package valneRen.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.List;

import main.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.data.Role;
import valneRen.packet.PacketQueue;

/**
 * The country panel (scene 8) from the main page: it shows the country of the role sync, edits the
 * notice (5134) and refuses the declaration to a duty without that power.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class CountryPanelTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The role sync (-32496) of 刘备, duty 1 (powers as given) and king of 蜀 (80 % efficiency, rank 5,
	 * 4 of 9 cities, 21 members), in no legion, with no bag, friends, statuses or fiefs.
	 */
	static byte[] roleSync(int powers) throws Exception {
		return Phone.body((byte) 1, "刘备", (short) 12, 1000L, 2000L, 30L, 40L, (short) 1, (byte) 0, (short) 3, 500L, 900L,
				(short) 1, (short) 1, "国王", powers, true,
				301L, "蜀", (short) 1360, (short) 3, (byte) 1, 7L, "刘备", (byte) 80, 5, (short) 4, (short) 9, 21, "旧公告", "旧宣言",
				0L, 0L, "", 2, (short) 6, 900, 120, 400, (short) 1, (short) 2, (short) 3, (short) 4,
				1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, false,
				(short) 0, (byte) 0, (byte) 0, (short) 0, 0, false, (short) 0, (short) 0, false, 0L,
				false, false, (byte) 0, 0, (byte) 0, (short) 0, (short) 0, (byte) 0, (byte) 0);
	}

	/** From the title the role is entered (4100) as the login does: the main page opens and the role sync comes. */
	static Phone enterMainPage(TemporaryFolder dir, byte[] sync) throws Exception {
		Phone phone = new Phone(dir.getRoot());
		assertTrue(phone.frames(5000, () -> GameStateController.getScene() == 2));
		ServerConfig.setBaseUrl(phone.server.url("s1"));
		phone.game(4100, -32764, Phone.body((byte) 0, ""));
		phone.game(4368, -32496, sync);
		PacketQueue.addPacketData((short) 4100, Phone.body(7L));
		assertTrue(phone.frames(5000, () -> Role.getName().length() > 0));
		assertEquals(6, GameStateController.getScene());
		return phone;
	}

	/** Taps a focusable rect of the panel and presses OK on it. */
	static void tapAndOk(Phone phone, short[] rect) throws Exception {
		phone.tap(rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	@Test
	public void panelShowsTheCountryAndSendsTheNoticeItsDutyMayEdit() throws Exception {
		// Duty 1 may edit the notice (power 4) but not the declaration (power 5).
		Phone phone = enterMainPage(dir, roleSync(~(1 << 5)));
		phone.tapButton("mainpage", "main_country");
		assertTrue(phone.frames(2000, () -> GameStateController.getScene() == 8 && phone.texts().contains("标题公告:旧公告")));
		List<String> shown = phone.texts();
		for (String s : new String[] {"蜀", "刘备", "80%", "5", "4/9", "21", "标题宣言:旧宣言"}) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}

		// The notice button (two up from the focused bottom button) opens the editor; its edit button
		// the input box; sure sends the text.
		phone.key(KeyEvent.KEYCODE_DPAD_UP);
		phone.key(KeyEvent.KEYCODE_DPAD_UP);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(1000, () -> phone.texts().contains("旧公告") && !phone.texts().contains("国都")));
		phone.tapButton("announce", "announce_repair");
		assertTrue(phone.frames(1000, () -> phone.inputBox() != null));
		phone.text("新公告");
		phone.confirmInput();
		phone.game(5134, -31730, Phone.body((byte) 0, (byte) 0, "新公告"));
		phone.tapButton("announce", "announce_sure");
		assertTrue(phone.frames(3000, () -> phone.texts().contains("标题公告:新公告")));
		assertArrayEquals(Phone.body((byte) 0, "新公告"), phone.sent(5134));

		// The declaration (one up): the editor opens, but its edit button only tells that the duty may not.
		phone.key(KeyEvent.KEYCODE_DPAD_UP);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(1000, () -> phone.texts().contains("旧宣言") && !phone.texts().contains("国都")));
		phone.tapButton("announce", "announce_repair");
		assertTrue(phone.frames(1000, () -> phone.texts().contains("提示宣言权限")));
		assertNull(phone.inputBox());
		assertFalse(phone.server.packets.stream().anyMatch(p -> p.type == 5134 && p.body[0] == 1));
		phone.stop();
	}
}
