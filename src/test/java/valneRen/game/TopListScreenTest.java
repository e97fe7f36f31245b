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
import valneRen.game.comUI.ListWidget;

/**
 * The rankings from the country panel's rank row: each of the four tabs asks for its first page
 * and shows the rows of the reply; the next-page button asks for page 2; back returns to the panel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class TopListScreenTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Each test starts the program afresh, as CountryPanelTest's do. */
	@Before
	public void start() {
		new CountryPanelTest().start();
		// A first page that never came leaves its tab loading.
		TopListScreen.generalLoading = new boolean[4];
		TopListScreen.regionLoading = new boolean[4];
		TopListScreen.corpsLoading = new boolean[4];
		TopListScreen.countryLoading = new boolean[2];
	}

	/** Waits for the request of a tab's first list (byte sub-list 0, short page) and the rows of its reply. */
	static void assertTabShows(Phone phone, int request, int page, String... rows) throws Exception {
		assertTrue(phone.frames(3000, () -> phone.texts().containsAll(List.of(rows))));
		assertArrayEquals(Phone.body((byte) 0, (short) page), phone.sent(request));
	}

	@Test
	public void rankTabsAskForTheirListsAndShowTheReplies() throws Exception {
		Phone phone = CountryPanelTest.enterMainPage(dir, CountryPanelTest.roleSync(-1));
		phone.tapButton("mainpage", "main_country");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("排名")));
		// Country ranks: page 1 of 3, own count 9, then id, name, flag, type and score per row.
		phone.game(4468, -32396, Phone.body((byte) 0, (short) 3, (short) 1, (byte) 2, 9,
				301L, "蜀", "蜀", (byte) 1, (short) 50, 302L, "魏", "魏", (byte) 2, (short) 40));
		// The rank row: a tap selects it, a second activates it.
		short[] rank = CountryPanel.labelTable[3];
		phone.tap(rank[0] - 40, rank[1] + rank[3] / 2);
		phone.tap(rank[0] - 40, rank[1] + rank[3] / 2);
		assertTabShows(phone, 4468, 1, "1/3", "1. 蜀()", ": 50", "2. 魏()");

		// Another country's row asks for its info (4106: by id, page 1); the reply opens the country's
		// menu (change to it, view it, back); back returns to the list.
		phone.game(4106, -32758, Phone.body((byte) 1, (byte) 0, "魏", "曹丕", "", "", "", 1, 2, (byte) 3, (byte) 4, 5, 6L, 7, 302L));
		short[] list = ListWidget.getBounds(TopListScreen.corpsListKey);
		phone.tap(list[0] + 20, list[1] + ListWidget.rowY(TopListScreen.corpsListKey, 1) + 5);
		phone.tap(list[0] + 20, list[1] + ListWidget.rowY(TopListScreen.corpsListKey, 1) + 5);
		assertTrue(phone.frames(2000, () -> phone.texts().containsAll(List.of("更换国家", "查看国家", "返回"))));
		assertArrayEquals(Phone.body((byte) 0, 302L, (byte) 1), phone.sent(4106));
		phone.tapButton(AccountService.MENU_GROUP, AccountService.MENU_KEYS[2]);
		assertTrue(phone.frames(1000, () -> phone.texts().contains("2. 魏()")));

		CountryPanelTest.tapAndOk(phone, toShort(TopListScreen.thirdTabRect));
		assertTrue(phone.frames(1000, () -> phone.sent(4468)[2] == 2));

		// The left key on the first sub-list moves to the tab before: generals, roles, then legions.
		phone.game(4466, -32398, Phone.body((byte) 0, (short) 1, (short) 1, (byte) 1,
				11L, "关羽", (byte) 30, (short) 5, (byte) 0, true, (short) 7, (short) 8, (short) 9, (short) 4, (short) 5));
		phone.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTabShows(phone, 4466, 1, "1/1", "1. 关羽(30)", "7", "8", "9");
		phone.game(4464, -32400, Phone.body((byte) 0, (short) 2, (short) 1, (byte) 1, 7L, 12, "张飞", 88L));
		phone.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTabShows(phone, 4464, 1, "1/2", "1. 张飞", "(88)");
		phone.game(4470, -32394, Phone.body((byte) 0, (short) 1, (short) 1, (byte) 1, 21L, "虎卫", 300L));
		phone.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTabShows(phone, 4470, 1, "1/1", "1. 虎卫", ": 300");

		// A legion's row asks for its detail (5172) and shows the reply's record; its button closes it.
		phone.game(5172, -31692, Phone.body((byte) 0, false, 21L, "虎卫", "许褚", (short) 12, (short) 30, 300L, (short) 4,
				(short) 2, "", "守土", (byte) 0, (byte) 0));
		list = ListWidget.getBounds(TopListScreen.generalLayoutKey);
		phone.tap(list[0] + 20, list[1] + 5);
		phone.tap(list[0] + 20, list[1] + 5);
		assertTrue(phone.frames(2000, () -> phone.texts().containsAll(List.of(":虎卫", ": 许褚", "12/30", "守土"))));
		assertArrayEquals(Phone.body(21L), phone.sent(5172));
		phone.tapButton(TopListScreen.countryDetailKey, "");
		assertTrue(phone.frames(1000, () -> phone.texts().contains("1. 虎卫")));

		CountryPanelTest.tapAndOk(phone, toShort(TopListScreen.backRect));
		assertTrue(phone.frames(1000, () -> phone.texts().contains("标题公告:旧公告")));
		assertEquals(8, GameStateController.getScene());
		phone.stop();
	}

	/** The rankings from the main page's 国家 and the panel's rank row; no tab's first page has come yet. */
	static Phone openRanks(TemporaryFolder dir) throws Exception {
		Phone phone = CountryPanelTest.enterMainPage(dir, CountryPanelTest.roleSync(-1));
		phone.tapButton("mainpage", "main_country");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("排名")));
		short[] rank = CountryPanel.labelTable[3];
		phone.tap(rank[0] - 40, rank[1] + rank[3] / 2);
		phone.tap(rank[0] - 40, rank[1] + rank[3] / 2);
		assertTrue(phone.frames(2000, () -> phone.sent(4468) != null));
		return phone;
	}

	/** The left key moves to the tab before; its first page is asked for. */
	static void keyLeftTo(Phone phone, int request) throws Exception {
		phone.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(phone.frames(1000, () -> phone.sent(request) != null));
	}

	/** A generals sub-list chosen again after its page came shows its own rows, not the other sub-list's count. */
	@Test
	public void generalsSubListChosenAgainShowsItsOwnRows() throws Exception {
		Phone phone = openRanks(dir);
		phone.game(4466, -32398, Phone.body((byte) 0, (short) 1, (short) 1, (byte) 1,
				11L, "关羽", (byte) 30, (short) 5, (byte) 0, true, (short) 7, (short) 8, (short) 9, (short) 4, (short) 5));
		keyLeftTo(phone, 4466);
		assertTrue(phone.frames(2000, () -> phone.texts().contains("1. 关羽(30)")));
		// The second sub-list (two rows), then the first again, then the second again from what it holds.
		phone.game(4466, -32398, Phone.body((byte) 1, (short) 1, (short) 1, (byte) 2,
				12L, "张辽", (byte) 31, (short) 5, (byte) 0, true, (short) 61, (byte) 70, (short) 1, (short) 2, (short) 3, (short) 4, (short) 5,
				13L, "许褚", (byte) 32, (short) 5, (byte) 0, true, (short) 62, (byte) 71, (short) 1, (short) 2, (short) 3, (short) 4, (short) 5));
		int[] second = TopListScreen.regionSubRectTwo;
		int[] first = TopListScreen.regionSubRect;
		phone.tap(second[0] + second[2] / 2, second[1] + second[3] / 2);
		assertTrue(phone.frames(2000, () -> phone.texts().contains("2. 许褚(32)")));
		phone.tap(first[0] + first[2] / 2, first[1] + first[3] / 2);
		assertTrue(phone.frames(1000, () -> phone.texts().contains("1. 关羽(30)")));
		phone.tap(second[0] + second[2] / 2, second[1] + second[3] / 2);
		assertTrue(phone.frames(1000, () -> phone.texts().containsAll(List.of("1. 张辽(31)", "2. 许褚(32)"))));
		phone.stop();
	}

	/** The page-number button of each tab, pressed while the tab's first page is on its way, opens no page box. */
	@Test
	public void pageButtonWaitsForTheFirstPage() throws Exception {
		Phone phone = openRanks(dir);
		short[] page = toShort(TopListScreen.armyTabRect);
		CountryPanelTest.tapAndOk(phone, page);
		keyLeftTo(phone, 4466);
		CountryPanelTest.tapAndOk(phone, page);
		keyLeftTo(phone, 4464);
		CountryPanelTest.tapAndOk(phone, page);
		keyLeftTo(phone, 4470);
		CountryPanelTest.tapAndOk(phone, page);
		phone.frames(100);
		assertNull(phone.inputBox());
		phone.stop();
	}

	/** OK on a tab's list while its first page is on its way opens no row. */
	@Test
	public void rowOkWaitsForTheFirstPage() throws Exception {
		Phone phone = openRanks(dir);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		keyLeftTo(phone, 4466);
		phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		keyLeftTo(phone, 4464);
		keyLeftTo(phone, 4470);
		phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		phone.frames(100);
		assertNull(phone.sent(4106));
		assertNull(phone.sent(5172));
		phone.stop();
	}

	static short[] toShort(int[] r) {
		return new short[] {(short) r[0], (short) r[1], (short) r[2], (short) r[3]};
	}
}
