package valneRen.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import main.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import scriptAPI.core.InputState;
import server.StandInServer;
import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.data.GameDataTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ListWidget;
import valneRen.packet.PacketQueue;
import valneRen.packet.ResponsePoller;

/**
 * The city pages of the main page, after the role 刘备 is entered as the login enters it: the
 * city table its role sync asks for, the city screen (scene 10), the army page (scene 12) and the
 * own role page (scene 42).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class CityScreenTest {
	static final long CITY = 501L;
	static final long OTHER = 502L;

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	Phone phone;

	/**
	 * The role is entered (4100); its role sync (4368: 刘备, king of 蜀) asks for its city table (4879): 许昌 (tier 2, the
	 * role's) and 洛阳 (tier 3).
	 */
	@Before
	public void toMainPage() throws Exception {
		// A test that failed leaves its page: the program starts afresh from the title.
		GameStateController.setScene(GameStateController.SCENE_START);
		// Input, queued packets and both response slots are static and shared by the tests in this
		// JVM. They are reset so nothing from an earlier test is read as this test's answer.
		InputState.closeInput();
		PacketQueue.clear();
		ResponsePoller.slotBusy[0] = ResponsePoller.slotBusy[1] = false;
		phone = new Phone(dir.getRoot());
		// The start may stop on the title (2) or reach a later scene (6 or more). Either is
		// accepted, and any box left open is closed next.
		assertTrue(phone.frames(5000, () -> GameStateController.getScene() == 2 || GameStateController.getScene() >= 6));
		GameUi.closeModal();
		// The table starts empty (the tests end on the main page, which does not read it), with no request of it in flight.
		GameDataTable.clear();
		// refreshing is a private static field, so it is set through reflection with a null
		// target.
		Field refreshing = GameDataTable.class.getDeclaredField("refreshing");
		refreshing.setAccessible(true);
		refreshing.setBoolean(null, false);
		// No army list from an earlier test: the pages ask for theirs.
		ArmyPanel.armyRows = null;
		ArmyPanel.requested = false;
		ServerConfig.setBaseUrl(phone.server.url("area"));
		// Each reply is the request type with its answer type, which is the request type minus
		// 36864 (4100 → -32764), and its body.
		phone.game(4100, -32764, Phone.body((byte) 0, ""));
		phone.game(4368, -32496, CountryPanelTest.roleSync(-1));
		phone.game(4879, -31985, Phone.body((byte) 0, (byte) 0, (short) 2, CITY, (byte) 0x12, "许昌", (short) 10, (short) 20,
				OTHER, (byte) 0x03, "洛阳", (short) 30, (short) 40));
		// Clears any pending change so that the wait below is met only by this table's arrival.
		GameDataTable.consumeListChanged();
		// Queues the enter request with the body the login sends. The server answers it with the
		// replies set above.
		PacketQueue.addPacketData((short) 4100, Phone.body(7L));
		assertTrue(phone.frames(5000, () -> GameStateController.getScene() == 6 && GameDataTable.consumeListChanged()));
	}

	@After
	public void stop() {
		phone.stop();
	}

	/** The bodies of the packets of the type the server got, in order. */
	List<byte[]> sent(int type) {
		// The list is empty when the server got no packet of the type.
		List<byte[]> bodies = new ArrayList<>();
		for (StandInServer.Packet p : phone.server.packets) {
			if (p.type == type) {
				bodies.add(p.body);
			}
		}
		return bodies;
	}

	/** Two taps on a list row: the first selects it, the second activates it. */
	void activateRow(String list, int row) throws Exception {
		for (int i = 0; i < 2; i++) {
			// The bounds are read again before each tap, so any change to the list after the first
			// tap is followed. The tap lands 20 px inside the left edge and halfway down the row,
			// after taking b[4] off the row's y.
			short[] b = ListWidget.getBounds(list);
			phone.tap(b[0] + 20, b[1] + ListWidget.rowY(list, row) - b[4] + ListWidget.rowHeight(list, row) / 2);
		}
	}

	/** The city button opens the main city once its detail (4888) comes. */
	void openCity() throws Exception {
		// 许昌: tier 2, map 10,20, tax 15%, talent 1 +5%, fiefs 3/8, garrison 2/5, lord 刘备, wall 1/3, road 2/6.
		phone.game(4888, -31976, Phone.body((byte) 0, (byte) 0, CITY, (byte) 2, "许昌", (short) 10, (short) 20, (byte) 15, (byte) 1,
				(short) 5, 3, 8, (short) 2, (short) 5, "刘备", (byte) 4, "欢迎", 1, 3, 2, 6));
		// The detail reply is set before the tap so the server has it when the button asks.
		phone.tapButton(MainPage.GROUP, "main_city");
		assertTrue(phone.frames(3000, () -> GameStateController.getScene() == 10 && !GameUi.isModal()));
		// Only the last 4888 request is compared: the city's id between two zero bytes.
		assertArrayEquals(Phone.body((byte) 0, CITY, (byte) 0), phone.sent(4888));
	}

	@Test
	public void theCityButtonShowsTheMainCityAndItsFiefList() throws Exception {
		openCity();
		List<String> shown = phone.texts();
		for (String s : new String[] {"许昌(10,20)", "郡城", "刘备", "15%", "3/8", "2/5", "1/3", "2/6", "标题公告:欢迎"}) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}

		// The fief row asks for the city's fiefs (4864) and lists them; another's fief shows its page.
		phone.game(4864, -32000, Phone.body((byte) 0, (byte) 0, "许昌", (short) 10, (short) 20, "刘备", 3, 8, (byte) 2,
				601L, "青龙寨", (byte) 1, "关羽", (byte) 3, (byte) 0, 602L, "白虎寨", (byte) 1, "张飞", (byte) 2, (byte) 100));
		// Row 5 is the fief row. Its reply is already set, so the list comes in one request.
		activateRow("info", 5);
		assertTrue(phone.frames(3000, () -> phone.texts().contains("白虎寨  2级  张飞")));
		assertArrayEquals(Phone.body((byte) 0, (byte) 0, CITY, 1), phone.sent(4864));
		assertTrue(phone.texts().containsAll(List.of("封地 3/8", "青龙寨  3级  关羽")));
		activateRow(MailSession.PAGE, 1);
		// Lets the fief's page draw before its first text is read.
		phone.frames(100);
		assertEquals("白虎寨", phone.texts().get(0));

		// Its return button goes back to the city; the back key and OK leave to the main page.
		phone.tapButton("comfief", "comfief_return");
		assertTrue(phone.frames(1000, () -> phone.texts().contains("许昌(10,20)")));
		// Back offers to leave; OK accepts, and the main page (6) comes back.
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(6, GameStateController.getScene());
	}

	@Test
	public void theCityTableKeepsDetailsOverAListAndWaitsOneMinuteForALostOne() throws Exception {
		// The role sync asked for the role's cities by name (4879); the role's own city is its main city.
		assertArrayEquals(Phone.body((byte) 1, "刘备", (byte) 0), phone.sent(4879));
		assertEquals(CITY, RoleManager.mainCityId);
		assertArrayEquals(new long[] {CITY}, GameDataTable.getOwnedIds());
		// Both tables come from the login's 4879 reply: 许昌 is tier 2 and owned, 洛阳 tier 3.
		assertArrayEquals(new long[] {CITY, OTHER}, GameDataTable.findCities(3, 2));
		assertArrayEquals(new long[] {CITY}, GameDataTable.findCities(2, 2));
		openCity();
		// After its detail, 许昌 reads status 0 and 洛阳, which is only listed, reads 1.
		assertEquals(0, GameDataTable.getStatus(CITY));
		assertEquals(1, GameDataTable.getStatus(OTHER));

		// A new list: 洛阳 is gone, 长安 (a capital: fiefs without limit) comes; 许昌 keeps its detail.
		phone.game(4879, -31985, Phone.body((byte) 0, (byte) 0, (short) 2, 503L, (byte) 0x00, "长安", (short) 5, (short) 6,
				CITY, (byte) 0x12, "许昌", (short) 10, (short) 20));
		// true sends the request now instead of waiting for the table's own refresh.
		GameDataTable.requestRefresh(true);
		assertTrue(phone.frames(3000, () -> GameDataTable.consumeListChanged()));
		// Two requests so far: the one after the role sync and this one.
		assertEquals(2, sent(4879).size());
		// The lord (刘备) and 15 from the detail outlive the new list.
		assertEquals("刘备", GameDataTable.getTitle(CITY));
		assertEquals(15, GameDataTable.getCapacity(CITY));
		// 洛阳 is not in the new list and reads 2; 长安 is new and reads 1.
		assertEquals(2, GameDataTable.getStatus(OTHER));
		assertEquals(1, GameDataTable.getStatus(503L));
		assertEquals(999999, GameDataTable.getRadius(503L));

		// A request whose reply is lost holds back the next for 60 s.
		new java.io.File(dir.getRoot(), "game/4879").delete();
		GameDataTable.requestRefresh(true);
		assertTrue(phone.frames(3000, () -> sent(4879).size() == 3));
		// This request falls inside the 60 s hold, so no packet goes out. The count stays 3 after
		// 500 ms of frames.
		GameDataTable.requestRefresh(true);
		phone.frames(500);
		assertEquals(3, sent(4879).size());
		// Moving the start of the lost request back 60000 ms ends the hold without a real wait.
		Field start = GameDataTable.class.getDeclaredField("refreshStartTime");
		start.setAccessible(true);
		start.setLong(null, start.getLong(null) - 60000L);
		GameDataTable.requestRefresh(true);
		assertTrue(phone.frames(3000, () -> sent(4879).size() == 4));
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	@Test
	public void theArmyPageListsTheArmiesAndShowsOne() throws Exception {
		// Two armies: 赵云军 at 许昌 and 马超军 at 洛阳. The last field is the city id as an int.
		phone.game(4352, -32512, Phone.body((byte) 0, "", (byte) 2, 11L, "赵云军", (short) 5, 300, 1200, (byte) 1, 0L, (int) CITY,
				12L, "马超军", (short) 4, 200, 800, (byte) 0, 90L, (int) OTHER));
		phone.tapButton(MainPage.GROUP, "main_army");
		assertTrue(phone.frames(3000, () -> phone.texts().contains("马超军  4级  兵200  洛阳")));
		// The army list request is a single zero byte.
		assertArrayEquals(new byte[] {0}, phone.sent(4352));
		assertTrue(phone.texts().contains("赵云军  5级  兵300  许昌"));

		// Row 1 is 马超军.
		activateRow(ArmyPanel.PAGE, 1);
		List<String> shown = phone.texts();
		assertTrue(shown.toString(), shown.containsAll(List.of("名称 马超军", "兵力 200", "战力 800", "所在城池 洛阳")));
		assertTrue(shown.stream().anyMatch(s -> s.startsWith("状态 行军中 ")));

		// Back to the list, where 刷新 is refused: a push of one army that comes after it brings back none of the old
		// rows. And from there to the main page.
		phone.key(KeyEvent.KEYCODE_BACK);
		assertTrue(phone.texts().contains("赵云军  5级  兵300  许昌"));
		// The refresh is answered with result 1 and an empty message. A push (-7600) follows,
		// carrying one army, 赵云军 at level 6.
		phone.game(4352, -32512, Phone.body((byte) 1, ""), -7600, Phone.body(11L, (short) 6, 300, 1200, (byte) 1, 0L, (int) CITY));
		// The first tap focuses 刷新 and the second activates it.
		phone.tapButton(ArmyPanel.PAGE, ArmyPanel.PAGE + "_1");
		phone.tapButton(ArmyPanel.PAGE, ArmyPanel.PAGE + "_1");
		assertTrue(phone.frames(3000, () -> phone.texts().contains("没有军队")));
		phone.frames(300);
		// 300 more ms of frames: neither the pushed army nor the old rows show again.
		assertFalse(phone.texts().toString(), phone.texts().stream().anyMatch(s -> s.startsWith("赵云军")));
		phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals(6, GameStateController.getScene());
	}

	@Test
	public void theRolePageShowsTheRoleAndSetsAStatus() throws Exception {
		// Two statuses: 31 (免战, 8小时) and 32 (双倍, 1小时).
		phone.game(4416, -32448, Phone.body((byte) 0, "", (byte) 2, 31, "免战", "8小时", 32, "双倍", "1小时"));
		phone.tapButton(MainPage.GROUP, "main_role");
		assertTrue(phone.frames(3000, () -> phone.texts().contains("双倍  1小时")));
		assertEquals(42, GameStateController.getScene());
		List<String> shown = phone.texts();
		assertTrue(shown.toString(), shown.containsAll(List.of("刘备", "铜钱 1000    粮食 2000", "主城 许昌", "免战  8小时")));

		// Activating a status sets it (4418); when that succeeds the statuses are asked for again.
		phone.game(4418, -32446, Phone.body((byte) 0, ""));
		// Row 1 is 双倍, so the id sent is 32.
		activateRow(RoleManager.PAGE, 1);
		// The second 4416 is the list asked for again once 4418 succeeds.
		assertTrue(phone.frames(3000, () -> sent(4416).size() == 2));
		assertArrayEquals(Phone.body(32), phone.sent(4418));
		assertFalse(GameUi.isModal());
		phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals(6, GameStateController.getScene());
	}

	static final long CHENGDU = 601L;

	/** The city screen's tab (3 neighbours, 4 manage), selected as the screen's openCityMenu does. */
	void tab(int index) throws Exception {
		BattleScreen.openCityMenu(index);
		phone.frames(300);
	}

	/** The neighbours tab (4891 by the city's name): 成都 of 蜀 (lord 关羽), 洛阳 of 魏 (lord 曹操); opens the row's city page. */
	void openNeighbour(int row) throws Exception {
		// Set before openCity so that tab 3 finds its reply. Row 0 is 成都 of 蜀, row 1 洛阳 of 魏.
		phone.game(4891, -31973, Phone.body((byte) 0, (byte) 2,
				CHENGDU, (byte) 2, "成都", (short) 11, (short) 21, (byte) 10, (byte) 1, (byte) 5, 1, 3, 2, 5, 4, 9, (short) 3, (short) 8,
				"关羽", (byte) 3, "蜀", "刘备",
				OTHER, (byte) 3, "洛阳", (short) 30, (short) 40, (byte) 12, (byte) 2, (byte) 7, 2, 4, 1, 6, 2, 7, (short) 1, (short) 5,
				"曹操", (byte) 5, "魏", "曹操"));
		openCity();
		tab(3);
		// Waits for both neighbours to be listed before a row is tapped.
		assertTrue(phone.frames(3000, () -> ListWidget.getItemCount("neighbor") == 2));
		activateRow("neighbor", row);
		assertTrue(phone.frames(1000, () -> phone.texts().stream().anyMatch(t -> t.endsWith(row == 0 ? "蜀(刘备)" : "魏(曹操)"))));
	}

	/** The buttons the city page laid out. */
	static List<String> cityButtons() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < AnnounceSlots.getCount("cityinfo"); i++) {
			names.add(AnnounceSlots.getButtonName("cityinfo", i));
		}
		return names;
	}

	/** Whether a frame draws the text (a dialog may wrap it), all its lines joined. */
	boolean shows(String text) {
		return String.join("", phone.texts()).contains(text);
	}

	@Test
	public void anotherCountrysNeighbourSendsItsOwnIdToViewScoutAndAttack() throws Exception {
		openNeighbour(1);
		assertEquals(List.of("countryinfocheck", "kinginfocheck", "kinginfofiefcheck", "detectenemy", "attackenemy", "citycollect",
				"cityinforeturn"), cityButtons());

		// Its country is asked for by name (4106).
		phone.tapButton("cityinfo", "countryinfocheck");
		// Waits for the request, since a tap only takes effect on a later frame.
		assertTrue(phone.frames(1000, () -> phone.sent(4106) != null));
		assertArrayEquals(Phone.body((byte) 1, "魏", (byte) 1), phone.sent(4106));
		// Closes whatever box the country request opened, so the next button tap reaches the city
		// page.
		GameUi.closeModal();

		// The scout's cost (5378) and, confirmed, the scout (4649) go to 洛阳's id.
		phone.game(5378, -31486, Phone.body((byte) 0, "侦查需要100铜钱"));
		phone.game(4649, -32215, Phone.body((byte) 0, ""));
		phone.tapButton("cityinfo", "detectenemy");
		assertTrue(phone.frames(1000, () -> shows("侦查需要100铜钱")));
		assertArrayEquals(Phone.body(CityBuilder.currentId, (byte) 0, OTHER, "洛阳"), phone.sent(5378));
		// OK accepts the cost box, which sends the scout.
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(1000, () -> phone.sent(4649) != null));
		assertArrayEquals(Phone.body(CityBuilder.currentId, (byte) 0, OTHER), phone.sent(4649));

		// The attack opens the dispatch page on 洛阳: its fiefs (4864) and its lord's cities (4880); 出发 sends the army there.
		phone.game(4352, -32512, Phone.body((byte) 0, "", (byte) 1, 11L, "赵云军", (short) 5, 300, 1200, (byte) 1, 0L, (int) CITY));
		phone.frames(500);
		phone.tapButton("cityinfo", "attackenemy");
		assertTrue(phone.frames(3000, () -> phone.texts().contains("城主 曹操") && phone.sent(4880) != null));
		// 洛阳's fiefs are asked for with first byte 1; the main city's own fief list used 0.
		assertArrayEquals(Phone.body((byte) 1, (byte) 0, OTHER, 0), phone.sent(4864));
		assertArrayEquals(Phone.body((byte) 1, (byte) 1, "曹操"), phone.sent(4880));
		assertTrue(phone.frames(2000, () -> phone.texts().contains("军队 赵云军")));
		// Two taps: the first focuses 出发 and the second activates it.
		phone.tapButton(CityBuilder.PAGE, CityBuilder.PAGE + "_0");
		phone.tapButton(CityBuilder.PAGE, CityBuilder.PAGE + "_0");
		assertTrue(phone.frames(1000, () -> phone.sent(5376) != null));
		// Mode 0: the army 11 goes to 洛阳.
		assertArrayEquals(Phone.body((byte) 0, 11L, OTHER), phone.sent(5376));
	}

	@Test
	public void theOwnCountrysNeighbourLeviesForTheCountry() throws Exception {
		openNeighbour(0);
		// containsAll: neither the order nor further buttons are checked here.
		assertTrue(cityButtons().containsAll(List.of("city_levy", "country_levy", "cityelection", "kinginfoopen", "cityinforepair")));

		// 国家征收 asks for the role's cities (4891 by its name); 成都 is none of them, so its levy (4914) is shown and collected (4916).
		phone.game(4891, -31973, Phone.body((byte) 0, (byte) 0));
		phone.game(4914, -31950, Phone.body((byte) 0, (byte) 0, (byte) 1, (byte) 3, 100L, 1000L, 200L, 2000L));
		phone.game(4916, -31948, Phone.body(true, "征收成功", (byte) 0, 1100L, 2200L, 0L, 0L));
		phone.tapButton("cityinfo", "country_levy");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("今日征收次数1/3")));
		// Two 4891 requests: the neighbours tab's and the levy's.
		assertEquals(2, sent(4891).size());
		assertArrayEquals(Phone.body((byte) 1, "刘备"), phone.sent(4891));
		assertArrayEquals(Phone.body((byte) 1, "成都"), phone.sent(4914));
		// OK accepts the levy shown, which sends the collection.
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(2000, () -> phone.texts().contains("征收成功")));
		assertArrayEquals(Phone.body((byte) 1, "成都"), phone.sent(4916));
	}

	@Test
	public void theWallRowRepairsTheWall() throws Exception {
		openCity();
		activateRow("info", 7);
		assertTrue(phone.frames(1000, () -> phone.texts().contains("城墙1/3")));

		// Food repair: the most the missing wall takes (2 x 60), confirmed, is sent (4868) and its reply shows the new wall.
		phone.game(4868, -31996, Phone.body((byte) 0, (byte) 0, 0, 0, 1000L, 1880L, 0L, CITY, 3, 3, 2, 6));
		phone.tapButton("fixwall", "fixwall_fix");
		assertTrue(phone.frames(1000, () -> shows("粮食修墙")));
		phone.tapButton("adjust", "adjustmax");
		phone.tapButton("adjust", "adjustsure");
		// OK accepts the repair box.
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(2000, () -> phone.texts().contains("城墙3/3")));
		assertArrayEquals(Phone.body((byte) 0, CITY, (byte) 1, (byte) 0, 120L), phone.sent(4868));
	}

	/** The manage tab's item (0 expel .. 6 lord's levy) of the main city, activated. */
	void manage(int item) throws Exception {
		openCity();
		tab(4);
		activateRow("manage", item);
		phone.frames(300);
	}

	@Test
	public void theGarrisonPageRecallsTheArmyOfTheRow() throws Exception {
		// The garrison holds 关羽军 and 张飞军. After the recall, 4884 leaves only 张飞军.
		phone.game(4866, -31998, join(Phone.body((byte) 0, CITY, (byte) 0), garrison(21L, "关羽军", 22L, "张飞军")));
		phone.game(4884, -31980, join(Phone.body((byte) 0), garrison(22L, "张飞军"), Phone.body((byte) 0)));
		manage(3);
		assertTrue(phone.frames(2000, () -> phone.texts().contains("张飞军  3级  兵500  关羽")));
		assertArrayEquals(Phone.body((byte) 1, "许昌", (byte) 0), phone.sent(4866));

		// Recalling row 0 twice: the second goes to the army the rows show after the first reply.
		String page = "citydetail" + RoleManager.GARRISON;
		// Two taps make the first recall: the first focuses the button and the second activates
		// it.
		phone.tapButton(page, page + "_0");
		phone.tapButton(page, page + "_0");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("张飞军  3级  兵500  关羽") && !phone.texts().contains("关羽军  3级  兵500  关羽")));
		// The button still has the focus, so one tap makes the second recall.
		phone.tapButton(page, page + "_0");
		assertTrue(phone.frames(1000, () -> sent(4884).size() == 2));
		assertArrayEquals(Phone.body((byte) 0, CITY, 21L), sent(4884).get(0));
		assertArrayEquals(Phone.body((byte) 0, CITY, 22L), sent(4884).get(1));
	}

	/** A garrison block (fief 许昌, limit 5): the armies' ids and names, each 500 men of 关羽. */
	static byte[] garrison(Object... armies) throws Exception {
		// Armies come in pairs (id, name), so the count is armies.length / 2: two pairs give 2.
		byte[] block = Phone.body(CITY, (short) (armies.length / 2), (short) 5, 900, (byte) 0, (byte) 0, (byte) (armies.length / 2));
		for (int i = 0; i < armies.length; i += 2) {
			block = join(block, Phone.body(armies[i], 100, armies[i + 1], (byte) 1, (byte) 3, 500, 70L, "关羽", (byte) 0, ""));
		}
		return block;
	}

	static byte[] join(byte[]... parts) {
		// The parts are joined in argument order.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}

	@Test
	public void theTaxItemSetsTheRateEntered() throws Exception {
		phone.game(4902, -31962, Phone.body((byte) 0, CITY, 20));
		manage(2);
		assertTrue(phone.texts().contains("新税率："));
		phone.tapButton("adjust", "inputadjust");
		assertTrue(phone.frames(1000, () -> phone.text("20")));
		phone.confirmInput();
		phone.tapButton("adjust", "adjustsure");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("提示调整成功")));
		assertArrayEquals(Phone.body((byte) 0, CITY, 20), phone.sent(4902));
		// getCapacity reads the rate here: 15 from the city's detail, then 20 after the change.
		assertEquals(20, GameDataTable.getCapacity(CITY));
	}

	@Test
	public void theLordsLevyCollectsTheCity() throws Exception {
		phone.game(4912, -31952, Phone.body(true, "征收铜钱500", (byte) 0, (byte) 0, 1500L, 2000L));
		manage(6);
		assertTrue(phone.texts().contains("城池 许昌"));
		String page = "citydetail" + RoleManager.LEVY;
		// The first tap focuses the row's button and the second activates it.
		phone.tapButton(page, page + "_0");
		phone.tapButton(page, page + "_0");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("成功：征收铜钱500")));
		assertArrayEquals(Phone.body((byte) 0, CITY, (byte) 0), phone.sent(4912));
	}

	@Test
	public void theNoticeItemSendsTheNoticeTyped() throws Exception {
		phone.game(4872, -31992, Phone.body((byte) 0, CITY, "新公告"));
		manage(4);
		assertTrue(phone.frames(1000, () -> phone.text("新公告")));
		phone.confirmInput();
		assertTrue(phone.frames(1000, () -> phone.texts().contains("新公告")));
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(2000, () -> "新公告".equals(GameDataTable.getDescription(CITY))));
		assertArrayEquals(Phone.body((byte) 0, CITY, "新公告"), phone.sent(4872));
	}

	@Test
	public void theTalentPageShowsWhatRaisingItCosts() throws Exception {
		phone.game(4898, -31966, Phone.body((byte) 0, CITY, (byte) 2, 3000, 4000, 0, 0, (byte) 1, 5));
		manage(1);
		assertTrue(phone.frames(2000, () -> phone.texts().contains("升级 铜钱 3000  粮食 4000")));
		assertArrayEquals(Phone.body((byte) 0, CITY), phone.sent(4898));
	}

	@Test
	public void theHandOverIsConfirmedAndSent() throws Exception {
		phone.game(4909, -31955, Phone.body((byte) 1, 900L, 1800L, 5L, 0L));
		manage(5);
		String page = "citydetail" + RoleManager.HAND_OVER;
		phone.tapButton(page, page + "_0");
		phone.tapButton(page, page + "_0");
		assertTrue(phone.frames(1000, () -> phone.text("关羽")));
		phone.confirmInput();
		assertTrue(phone.frames(1000, () -> phone.texts().contains("继承者 关羽")));
		phone.tapButton(page, page + "_1");
		assertTrue(phone.frames(1000, () -> shows("城主让贤：关羽")));
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(2000, () -> shows("提示让贤成功关羽")));
		assertArrayEquals(Phone.body((byte) 1, "许昌", (byte) 1, "关羽"), phone.sent(4909));
	}

	@Test
	public void anOpenedFiefNamesItsCity() throws Exception {
		phone.game(4875, -31989, Phone.body((byte) 0, 801L, CITY, "许昌", "刘备"));
		openCity();
		// Taps the enter button; the two OKs pass the boxes that follow.
		phone.tap(BattleScreen.enterButton[0] + 10, BattleScreen.enterButton[1] + 10);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(2000, () -> shows("开辟封地成功，是否马上进入许昌封地")));
		assertArrayEquals(Phone.body((byte) 0, (byte) 0, CITY), phone.sent(4875));
	}

	/** The campaign state of 成都 (4928, 4932, 4934): stage 0, 60 s left, slot 0 of the type (1: its lord 关羽; 0 none). */
	static byte[] campaign(byte slot) throws Exception {
		// Slot 1 adds the lord's name and level, slot 2 an empty list, and slot 0 ends at the slot
		// byte.
		return slot == 1 ? Phone.body(CHENGDU, (byte) 0, "", 60000, (short) 0, slot, "关羽", (short) 0, (byte) 3, (short) 0)
				: slot == 2 ? Phone.body(CHENGDU, (byte) 0, "", 60000, (short) 0, slot, (short) 0)
				: Phone.body(CHENGDU, (byte) 0, "", 60000, (short) 0, slot);
	}

	/** 竞选 on 成都: the role's cities (4891 by name) hold no 成都, so its role list (4932) and campaign (4928) are asked for. */
	void stand(byte slot) throws Exception {
		openNeighbour(0);
		phone.game(4891, -31973, Phone.body((byte) 0, (byte) 0));
		// The same campaign block answers 4928 and, with two competitors after it, 4932.
		phone.game(4928, -31936, join(Phone.body((byte) 0), campaign(slot)));
		phone.game(4932, -31932, join(Phone.body((byte) 0), campaign(slot), Phone.body((byte) 0, (short) 2, "张飞", (short) 0, (byte) 2,
				(short) 1, "赵云", (short) 0, (byte) 3, (short) 2)));
		phone.tapButton("cityinfo", "cityelection");
		assertTrue(phone.frames(2000, () -> shows("报名截止")));
		assertArrayEquals(Phone.body((byte) 1, "成都"), phone.sent(4928));
		// The page names the current lord when slot 0 is one (type 1).
		assertEquals(slot == 1, shows("当前城主关羽"));
		// The page's main button asks for the role list again, which opens the page of slot 0's type.
		phone.tap(CityCompetition.button2Rect[0] + 10, CityCompetition.button2Rect[1] + 10);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(2000, () -> phone.texts().contains("赵云(将领等级3)")));
	}

	@Test
	public void theCampaignShowsACompetitorsSupporters() throws Exception {
		stand((byte) 1);
		assertTrue(phone.texts().containsAll(List.of("关羽(将领等级3)", "张飞(将领等级2)", "竞选者2")));
		// The second competitor's supporters (4930).
		phone.game(4930, -31934, Phone.body((byte) 0, (byte) 0, (byte) 2, (short) 2, "马超", (short) 0, (byte) 4, (short) 0,
				"黄忠", (short) 0, (byte) 5, (short) 1));
		// Three steps down move the focus to 赵云's row, whose supporters OK asks for.
		phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
		phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
		phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(2000, () -> phone.texts().containsAll(List.of("赵云(将领等级3)", "马超(等级4)", "黄忠(等级5)", "支持数2"))));
		assertArrayEquals(Phone.body((byte) 1, "成都", (byte) 1, "赵云"), phone.sent(4930));
	}

	@Test
	public void aCompetitorsOwnPageListsTheOthers() throws Exception {
		// Slot 0 of type 2 (a list of supporters, none here): the role stands already; its page lists the
		// competitors over its back button.
		stand((byte) 2);
		assertTrue(phone.texts().contains("张飞(将领等级2)"));
	}

	@Test
	public void theCampaignSignsUpAndJoinsTheBattle() throws Exception {
		// With no lord the role list opens the sign-up page, whose button signs up (4934).
		stand((byte) 0);
		phone.game(4934, -31930, join(Phone.body((byte) 0, true, "报名成功"), campaign((byte) 0)));
		phone.tap(BattleScreen.reportButtonRect[0] + 10, BattleScreen.reportButtonRect[1] + 10);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(2000, () -> phone.texts().contains("报名成功")));
		assertArrayEquals(Phone.body((byte) 1, "成都", (byte) 0, 0L, (byte) 0), phone.sent(4934));

		// In the battle stage an owned city's join button opens the dispatch of the battle (mode 13) on 成都.
		GameUi.closeModal();
		// A new table in which 成都 is owned, so its join button leads to the dispatch.
		phone.game(4879, -31985, Phone.body((byte) 0, (byte) 0, (short) 2, CITY, (byte) 0x12, "许昌", (short) 10, (short) 20,
				CHENGDU, (byte) 0x12, "成都", (short) 11, (short) 21));
		GameDataTable.requestRefresh(true);
		assertTrue(phone.frames(3000, () -> GameDataTable.isOwned(CHENGDU)));
		phone.game(4352, -32512, Phone.body((byte) 0, "", (byte) 1, 11L, "赵云军", (short) 5, 300, 1200, (byte) 1, 0L, (int) CITY));
		// The campaign is now in its battle stage. The request is queued directly, as the page
		// would send it.
		phone.game(4928, -31936, Phone.body((byte) 0, CHENGDU, (byte) 1, (byte) 1, 60000, 2, 3));
		PacketQueue.addPacketData((short) 4928, Phone.body((byte) 1, "成都"));
		assertTrue(phone.frames(2000, () -> shows("守方部队2")));
		phone.tap(CityCompetition.button1Rect[0] + 10, CityCompetition.button1Rect[1] + 10);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(2000, () -> phone.texts().contains("军队 赵云军")));
		phone.tapButton(CityBuilder.PAGE, CityBuilder.PAGE + "_0");
		phone.tapButton(CityBuilder.PAGE, CityBuilder.PAGE + "_0");
		assertTrue(phone.frames(1000, () -> phone.sent(5376) != null));
		// Mode 13 carries the army to 成都.
		assertArrayEquals(Phone.body((byte) 13, 11L, CHENGDU), phone.sent(5376));
	}
}
