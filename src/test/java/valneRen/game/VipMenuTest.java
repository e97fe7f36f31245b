package valneRen.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.List;

import main.Phone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valneRen.GameStateController;
import valneRen.data.Role;
import valneRen.game.comUI.ListWidget;

/**
 * The VIP menu (scene 83) from the main page: its main info (25120) shown, a locked feature
 * refused, a feature's settings (25121) opened and started (25122), and the close icon back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class VipMenuTest {
	/**
	 * Each test gets an empty folder for its phone, removed afterwards.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Each test starts the program afresh on the title, no role entered. */
	@Before
	public void start() {
		// Scene and role data are static, so anything an earlier test in the same run left would
		// otherwise reach this one.
		GameStateController.setScene(GameStateController.SCENE_START);
		Role.destroyAllData();
	}

	/** Taps row i of the feature list twice: the first tap selects it, the second activates it. */
	static void activateRow(Phone phone, int i) throws Exception {
		// Element 0 is the list's x and element 1 its top. Row offsets are measured from the top,
		// so the top is added back. The +5 and +20 keep the tap inside the row rather than on its
		// edge.
		short[] list = ListWidget.getBounds(VipAutoMenu.itemListName);
		int y = list[1] + ListWidget.rowY(VipAutoMenu.itemListName, i) + 5;
		phone.tap(list[0] + 20, y);
		phone.tap(list[0] + 20, y);
	}

	@Test
	public void vipMenuShowsItsInfoAndStartsAFeature() throws Exception {
		Phone phone = CountryPanelTest.enterMainPage(dir, CountryPanelTest.roleSync(-1));
		// A refused main info only tells why; the main page stays.
		phone.game(25120, -7648, Phone.body((byte) -1, "VIP维护中"));
		phone.tapButton("mainpage", "main_vip");
		assertTrue(phone.frames(3000, () -> phone.texts().contains("VIP维护中")));
		// Scene 6 is the main page: a refused main info must not enter scene 83.
		assertEquals(6, GameStateController.getScene());
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);

		// VIP 3 (120 gold paid, VIP 4 at 500); stamina (5) and chat badge (4) open, capitulate (13) locked.
		phone.game(25120, -7648, Phone.body((byte) 0, (byte) 0, 0L, (byte) 3, 120L, (byte) 4, 500L,
				(short) 2, (short) 5, (short) 1, (byte) 0, (short) 4, (short) 1, (byte) 0, (short) 1, (short) 13, (short) 2,
				(short) 1, "VIP3特权", (short) 1, "VIP4特权"));
		phone.tapButton("mainpage", "main_vip");
		assertTrue(phone.frames(3000, () -> GameStateController.getScene() == 83));
		// The main info request has an empty body. This also fails if no request was sent, since a
		// null actual never equals an empty array.
		assertArrayEquals(new byte[0], phone.sent(25120));
		// The 380 is 500, the gold VIP 4 needs, less the 120 already paid. The rows follow the
		// reply's order: stamina is row 0, chat badge row 1, capitulate row 2.
		assertTrue(phone.frames(1000, () -> phone.texts().containsAll(List.of("当前VIP级别:3级",
				"再充值380黄金，您将成为VIP4玩家。", "自动对将领增加体力。", "在聊天频道显示VIP等级。", "自动劝降俘虏营将领。"))));

		activateRow(phone, 2);
		assertTrue(phone.frames(1000, () -> phone.texts().contains("您的VIP等级不足! ")));
		// A locked feature never asks for its settings.
		assertNull(phone.sent(25121));
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);

		// Stamina: stopped, threshold 50; its start button sends the threshold and on.
		phone.game(25121, -7647, Phone.body((byte) 0, (short) 5, (byte) 0, (short) 50));
		activateRow(phone, 0);
		assertTrue(phone.frames(2000, () -> phone.texts().contains("50")));
		// The settings request carries only the feature id.
		assertArrayEquals(Phone.body((short) 5), phone.sent(25121));
		phone.game(25122, -7646, Phone.body((short) 5, (byte) 1, "自动加体已开启"));
		phone.tapButton("autoaddpower", "autoap_open");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("自动加体已开启")));
		// The feature id, the threshold as an int (50), then 1 to turn it on.
		assertArrayEquals(Phone.body((short) 5, 50, (byte) 1), phone.sent(25122));

		// OK closes the message. The close icon (focused by the keys: it has no art to tap) leaves
		// the panel, then the menu.
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
		phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(1000, () -> phone.texts().contains("当前VIP级别:3级")));
		phone.key(KeyEvent.KEYCODE_DPAD_UP);
		phone.key(KeyEvent.KEYCODE_DPAD_UP);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(1000, () -> GameStateController.getScene() == 6));
		// Row 0 keeps the 1 from the start reply.
		assertEquals(1, VipAutoMenu.itemStates[0]);
		phone.stop();
	}

	@Test
	public void aTrialThatRunsOutRefreshesThePageAndTheCloseIconStillLeavesIt() throws Exception {
		Phone phone = CountryPanelTest.enterMainPage(dir, CountryPanelTest.roleSync(-1));
		// A VIP 1 trial with two seconds left.
		phone.game(25120, -7648, Phone.body((byte) 0, (byte) 1, 2000L, (byte) 0, 0L, (byte) 1, 100L, (short) 0, (short) 0,
				(short) 0, (short) 0));
		phone.tapButton("mainpage", "main_vip");
		assertTrue(phone.frames(3000, () -> GameStateController.getScene() == 83));
		// A waiting time of 5000 ms covers the 2000 ms trial. A second main info request shows the
		// page asked again when the trial ran out.
		assertTrue(phone.frames(5000, () -> phone.server.packets.stream().filter(p -> p.type == 25120).count() >= 2
				&& VipAutoMenu.expRemainMs > 0));
		short[] close = VipAutoMenu.menuRect2;
		// The tap goes to the centre of the close rect: x + w/2, y + h/2.
		phone.tap(close[0] + close[2] / 2, close[1] + close[3] / 2);
		assertTrue(phone.frames(1000, () -> GameStateController.getScene() == 6));
		phone.stop();
	}
}
