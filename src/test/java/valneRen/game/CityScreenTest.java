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

import server.StandInServer;
import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.data.GameDataTable;
import valneRen.game.comUI.ListWidget;
import valneRen.packet.PacketQueue;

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

	/** The role is entered (4100); its role sync (4368) asks for its city table (4879): 许昌 (tier 2, the role's) and 洛阳 (tier 3). */
	@Before
	public void toMainPage() throws Exception {
		phone = new Phone(dir.getRoot());
		assertTrue(phone.frames(5000, () -> GameStateController.getScene() == 2 || GameStateController.getScene() >= 6));
		GameUi.closeModal();
		// The table starts empty (the tests end on the main page, which does not read it).
		GameDataTable.a();
		ServerConfig.setBaseUrl(phone.server.url("area"));
		phone.game(4100, -32764, Phone.body((byte) 0, ""));
		phone.game(4368, -32496, Phone.body((byte) 1, "刘备", (short) 12, 1000L, 2000L, 30L, 40L, (short) 0, (byte) 0, (short) 3,
				500L, 900L, (short) 0, false, false, (short) 0, (byte) 0, (byte) 0, (short) 0, 0, false, (short) 0, (short) 0,
				false, 0L, false, false, (byte) 0, 0, (byte) 0, (short) 0, (short) 0, (byte) 0, (byte) 0));
		phone.game(4879, -31985, Phone.body((byte) 0, (byte) 0, (short) 2, CITY, (byte) 0x12, "许昌", (short) 10, (short) 20,
				OTHER, (byte) 0x03, "洛阳", (short) 30, (short) 40));
		GameDataTable.e();
		PacketQueue.addPacketData((short) 4100, Phone.body(7L));
		assertTrue(phone.frames(5000, () -> GameStateController.getScene() == 6 && GameDataTable.e()));
	}

	@After
	public void stop() {
		phone.stop();
	}

	/** The bodies of the packets of the type the server got, in order. */
	List<byte[]> sent(int type) {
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
			short[] b = ListWidget.getBounds(list);
			phone.tap(b[0] + 20, b[1] + ListWidget.rowY(list, row) - b[4] + ListWidget.rowHeight(list, row) / 2);
		}
	}

	/** The city button opens the main city once its detail (4888) comes. */
	void openCity() throws Exception {
		// 许昌: tier 2, map 10,20, tax 15%, talent 1 +5%, fiefs 3/8, garrison 2/5, lord 刘备, wall 1/3, road 2/6.
		phone.game(4888, -31976, Phone.body((byte) 0, (byte) 0, CITY, (byte) 2, "许昌", (short) 10, (short) 20, (byte) 15, (byte) 1,
				(short) 5, 3, 8, (short) 2, (short) 5, "刘备", (byte) 4, "欢迎", 1, 3, 2, 6));
		phone.tapButton(MainPage.GROUP, "main_city");
		assertTrue(phone.frames(3000, () -> GameStateController.getScene() == 10 && !GameUi.isModal()));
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
		activateRow("info", 5);
		assertTrue(phone.frames(3000, () -> phone.texts().contains("白虎寨  2级  张飞")));
		assertArrayEquals(Phone.body((byte) 0, (byte) 0, CITY, 1), phone.sent(4864));
		assertTrue(phone.texts().containsAll(List.of("封地 3/8", "青龙寨  3级  关羽")));
		activateRow(MailSession.PAGE, 1);
		phone.frames(100);
		assertEquals("白虎寨", phone.texts().get(0));

		// Its return button goes back to the city; the back key and OK leave to the main page.
		phone.tapButton("comfief", "comfief_return");
		assertTrue(phone.frames(1000, () -> phone.texts().contains("许昌(10,20)")));
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(6, GameStateController.getScene());
	}

	@Test
	public void theCityTableKeepsDetailsOverAListAndWaitsOneMinuteForALostOne() throws Exception {
		// The role sync asked for the role's cities by name (4879); the role's own city is its main city.
		assertArrayEquals(Phone.body((byte) 1, "刘备", (byte) 0), phone.sent(4879));
		assertEquals(CITY, RoleManager.mainCityId);
		assertArrayEquals(new long[] {CITY}, GameDataTable.i());
		assertArrayEquals(new long[] {CITY, OTHER}, GameDataTable.a(3, 2));
		assertArrayEquals(new long[] {CITY}, GameDataTable.a(2, 2));
		openCity();
		assertEquals(0, GameDataTable.getStatus(CITY));
		assertEquals(1, GameDataTable.getStatus(OTHER));

		// A new list: 洛阳 is gone, 长安 (a capital: fiefs without limit) comes; 许昌 keeps its detail.
		phone.game(4879, -31985, Phone.body((byte) 0, (byte) 0, (short) 2, 503L, (byte) 0x00, "长安", (short) 5, (short) 6,
				CITY, (byte) 0x12, "许昌", (short) 10, (short) 20));
		GameDataTable.a(true);
		assertTrue(phone.frames(3000, () -> GameDataTable.e()));
		assertEquals(2, sent(4879).size());
		assertEquals("刘备", GameDataTable.getTitle(CITY));
		assertEquals(15, GameDataTable.getCapacity(CITY));
		assertEquals(2, GameDataTable.getStatus(OTHER));
		assertEquals(1, GameDataTable.getStatus(503L));
		assertEquals(999999, GameDataTable.getRadius(503L));

		// A request whose reply is lost holds back the next for 60 s.
		new java.io.File(dir.getRoot(), "game/4879").delete();
		GameDataTable.a(true);
		assertTrue(phone.frames(3000, () -> sent(4879).size() == 3));
		GameDataTable.a(true);
		phone.frames(500);
		assertEquals(3, sent(4879).size());
		Field start = GameDataTable.class.getDeclaredField("refreshStartTime");
		start.setAccessible(true);
		start.setLong(null, start.getLong(null) - 60000L);
		GameDataTable.a(true);
		assertTrue(phone.frames(3000, () -> sent(4879).size() == 4));
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	@Test
	public void theArmyPageListsTheArmiesAndShowsOne() throws Exception {
		phone.game(4352, -32512, Phone.body((byte) 0, "", (byte) 2, 11L, "赵云军", (short) 5, 300, 1200, (byte) 1, 0L, (int) CITY,
				12L, "马超军", (short) 4, 200, 800, (byte) 0, 90L, (int) OTHER));
		phone.tapButton(MainPage.GROUP, "main_army");
		assertTrue(phone.frames(3000, () -> phone.texts().contains("马超军  4级  兵200  洛阳")));
		assertArrayEquals(new byte[] {0}, phone.sent(4352));
		assertTrue(phone.texts().contains("赵云军  5级  兵300  许昌"));

		activateRow(ArmyPanel.PAGE, 1);
		List<String> shown = phone.texts();
		assertTrue(shown.toString(), shown.containsAll(List.of("名称 马超军", "兵力 200", "战力 800", "所在城池 洛阳")));
		assertTrue(shown.stream().anyMatch(s -> s.startsWith("状态 行军中 ")));

		// Back to the list, and from there to the main page.
		phone.key(KeyEvent.KEYCODE_BACK);
		assertTrue(phone.texts().contains("赵云军  5级  兵300  许昌"));
		phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals(6, GameStateController.getScene());
	}

	@Test
	public void theRolePageShowsTheRoleAndSetsAStatus() throws Exception {
		phone.game(4416, -32448, Phone.body((byte) 0, "", (byte) 2, 31, "免战", "8小时", 32, "双倍", "1小时"));
		phone.tapButton(MainPage.GROUP, "main_role");
		assertTrue(phone.frames(3000, () -> phone.texts().contains("双倍  1小时")));
		assertEquals(42, GameStateController.getScene());
		List<String> shown = phone.texts();
		assertTrue(shown.toString(), shown.containsAll(List.of("刘备", "铜钱 1000    粮食 2000", "主城 许昌", "免战  8小时")));

		// Activating a status sets it (4418); when that succeeds the statuses are asked for again.
		phone.game(4418, -32446, Phone.body((byte) 0, ""));
		activateRow(RoleManager.PAGE, 1);
		assertTrue(phone.frames(3000, () -> sent(4416).size() == 2));
		assertArrayEquals(Phone.body(32), phone.sent(4418));
		assertFalse(GameUi.isModal());
		phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals(6, GameStateController.getScene());
	}
}
