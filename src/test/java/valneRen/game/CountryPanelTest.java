package valneRen.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.Arrays;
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
import valneRen.ServerConfig;
import valneRen.data.GameDataTable;
import valneRen.data.Role;
import valneRen.game.comUI.TabBar;
import valneRen.packet.PacketQueue;

/**
 * The country panel (scene 8) from the main page: it shows the country of the role sync, edits the
 * notice (5134) and refuses the declaration to a duty without that power; its amount pages (treasury
 * donation and assignment, tech donation), legion tab, founding capital, requisition, abdication,
 * manage page and take-aid text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class CountryPanelTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Each test starts the program afresh (the tests share a JVM): on the start scene, no box open, nothing in flight. */
	@Before
	public void start() {
		PacketQueue.clear();
		GameUi.closeModal();
		GameDataTable.clear();
		GameStateController.setScene(GameStateController.SCENE_START);
	}

	/**
	 * The role sync (-32496) of 刘备, duty 1 (powers as given) and king of 蜀 (80 % efficiency, rank 5,
	 * 4 of 9 cities, 21 members), in no legion, with no bag, friends, statuses or fiefs.
	 */
	static byte[] roleSync(int powers) throws Exception {
		// Level 12 and no legion.
		return roleSync(powers, 12, false);
	}

	/**
	 * The same role sync at the given level; in a legion (the legion 虎卫, 300, led by the role, with
	 * its notice 团公告 and declaration 团宣言) when legion is set.
	 */
	static byte[] roleSync(int powers, int level, boolean legion) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// powers is a bit set of the duty's powers: -1 grants every power.
		out.write(Phone.body((byte) 1, "刘备", (short) level, 1000L, 2000L, 30L, 40L, (short) 1, (byte) 0, (short) 3, 500L, 900L,
				(short) 1, (short) 1, "国王", powers, true,
				301L, "蜀", (short) 1360, (short) 3, (byte) 1, 7L, "刘备", (byte) 80, 5, (short) 4, (short) 9, 21, "旧公告", "旧宣言",
				0L, 0L, "", 2, (short) 6, 900, 120, 400, (short) 1, (short) 2, (short) 3, (short) 4,
				1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, legion));
		// The flag written last in the body above tells that this legion block follows; without it
		// the block is left out.
		if (legion) {
			out.write(Phone.body(300L, "虎卫", "刘备", (byte) 0, (short) 2, 3, (short) 10, (short) 1, 500L, 50L, 10L, "团公告", "团宣言", 100L));
		}
		// The remaining sections, all empty or zero: no bag, friends, statuses or fiefs.
		out.write(Phone.body((short) 0, (byte) 0, (byte) 0, (short) 0, 0, false, (short) 0, (short) 0, false, 0L,
				false, false, (byte) 0, 0, (byte) 0, (short) 0, (short) 0, (byte) 0, (byte) 0));
		return out.toByteArray();
	}

	/** From the title the role is entered (4100) as the login does: the main page opens and the role sync comes. */
	static Phone enterMainPage(TemporaryFolder dir, byte[] sync) throws Exception {
		Phone phone = new Phone(dir.getRoot());
		assertTrue(phone.frames(5000, () -> GameStateController.getScene() == 2));
		ServerConfig.setBaseUrl(phone.server.url("s1"));
		phone.game(4100, -32764, Phone.body((byte) 0, ""));
		phone.game(4368, -32496, sync);
		// The role's city table (4879, asked for after the role sync): its city 成都 (401, tier 3, its own).
		phone.game(4879, -31985, Phone.body((byte) 0, (byte) 0, (short) 1, 401L, (byte) 0x13, "成都", (short) 10, (short) 20));
		PacketQueue.addPacketData((short) 4100, Phone.body(7L));
		// Waits for the main page and for the table to be loaded.
		assertTrue(phone.frames(5000, () -> GameStateController.getScene() == 6 && GameDataTable.isLoaded()));
		return phone;
	}

	/** From the main page the panel opens (国家) on its first tab. */
	static Phone openPanel(TemporaryFolder dir, byte[] sync) throws Exception {
		Phone phone = enterMainPage(dir, sync);
		phone.tapButton("mainpage", "main_country");
		assertTrue(phone.frames(2000, () -> GameStateController.getScene() == 8 && phone.texts().contains("标题公告:旧公告")));
		return phone;
	}

	/** Taps item i of the panel's tab strip (the TabBar "country" along the top of baseRect). */
	static void tapTab(Phone phone, int i) throws Exception {
		// Both fields are private static arrays, so they are read through reflection with a null
		// target.
		Field names = TabBar.class.getDeclaredField("tabNames");
		Field positions = TabBar.class.getDeclaredField("itemPositions");
		names.setAccessible(true);
		positions.setAccessible(true);
		int tab = Arrays.asList((String[]) names.get(null)).indexOf("country");
		// 3 px inside the item's left edge, at the top of baseRect, where the strip is drawn.
		phone.tap(((short[][]) positions.get(null))[tab][i] + 3, CountryPanel.baseRect[1]);
	}

	/** Presses the keys in order. */
	static void keys(Phone phone, int... codes) throws Exception {
		for (int code : codes) {
			phone.key(code);
		}
	}

	/** Taps a focusable rect of the panel and presses OK on it. */
	static void tapAndOk(Phone phone, short[] rect) throws Exception {
		// Taps the rect's centre: x + w / 2, y + h / 2.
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
		// The reply is set before sure so that the server answers at once.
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
		// No 5134 with first byte 1 went out; the notice's request started with 0.
		assertFalse(phone.server.packets.stream().anyMatch(p -> p.type == 5134 && p.body[0] == 1));
		phone.stop();
	}

	static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN, OK = KeyEvent.KEYCODE_DPAD_CENTER;

	/** The members by rank (5126, kind 1: merit): 关羽 (70) and 张飞 (60); name, gender, rank, value each. */
	static byte[] meritList() throws Exception {
		return Phone.body((byte) 0, (byte) 1, (short) 1, (short) 1, (byte) 2, "关羽", (byte) 1, (byte) 2, 70L, "张飞", (byte) 1, (byte) 3, 60L);
	}

	@Test
	public void treasuryDonatesAndAssignsThroughTheAmountPage() throws Exception {
		// Level 30 may donate; the king may assign. The sync's treasury lets the role donate 5 coin
		// and assign 9.
		Phone phone = openPanel(dir, roleSync(-1, 30, false));
		// clickArea opens the treasury page.
		tapAndOk(phone, CountryPanel.clickArea);
		phone.tapButton("storeinfo", "donate");
		phone.tapButton("donate", "donate0");
		assertTrue(phone.frames(1000, () -> phone.texts().contains("数量：")));
		// 5132 (coin, food, gold): result, the role's coin, food and stock, offer, no country block.
		phone.game(5132, -31732, Phone.body((byte) 0, 995, 2000, 0, 60, (byte) 1));
		phone.tapButton("adjust", "adjustmax");
		phone.tapButton("adjust", "adjustsure");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("捐钱成功!")));
		// Coin, food and gold: the max is the 5 coin the sync allows, and the role's coin drops
		// from 1000 to 995.
		assertArrayEquals(Phone.body(5L, 0L, 0L), phone.sent(5132));
		assertEquals(995L, Role.getCoin());
		phone.key(OK);

		// Assigning: the members by merit, the target's receive limits (5149: coin 100, food 200), the
		// amount (at most the 9 assignable) and the server's answer (5150).
		phone.game(5126, -31738, meritList());
		phone.game(5149, -31715, Phone.body((byte) 0, (byte) 0, "关羽", 100L, 200L));
		phone.game(5150, -31714, Phone.body((byte) 0, "分配成功"));
		phone.tapButton("storeinfo", "distri");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("关羽")));
		// The first tap selects 关羽's row and the second picks him.
		phone.tapRow("memberrank", 0);
		phone.tapRow("memberrank", 0);
		assertTrue(phone.frames(2000, () -> phone.texts().stream().anyMatch(t -> t.startsWith("分配对象"))));
		phone.tapButton("donate", "donate0");
		assertTrue(phone.frames(1000, () -> phone.texts().contains("可收铜钱100")));
		phone.tapButton("adjust", "adjustmax");
		phone.tapButton("adjust", "adjustsure");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("分配成功")));
		// The target can take 100 coin, but only 9 is assignable, so max gives 9.
		assertArrayEquals(Phone.body((byte) 1, "关羽", (byte) 0, 9L), phone.sent(5150));
		phone.stop();
	}

	@Test
	public void techPageDonatesCoinForPoints() throws Exception {
		Phone phone = openPanel(dir, roleSync(-1, 30, false));
		// The list's last row (科技): up from the focused bottom button to the list, down to row 6.
		keys(phone, UP, UP, UP, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, OK);
		phone.tapButton("techinfo", "donate");
		phone.tapButton("donate", "donate0");
		// 5130: result, the role's coin, food and stock, offer, then the country block (id, score,
		// rank, alliance, budget, total, four levels, tech level, score it still accepts).
		phone.game(5130, -31734, Phone.body((byte) 0, 999, 2000, 0, 55, (byte) 0,
				301L, 130, 5, 0L, 0, 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 6, 800));
		phone.tapButton("adjust", "adjustmax");
		phone.tapButton("adjust", "adjustsure");
		assertTrue(phone.frames(1000, () -> phone.texts().contains("确定")));
		phone.tapButton("uibox", "uibox_ok");
		assertTrue(phone.frames(2000, () -> phone.texts().stream().anyMatch(t -> t.contains(" 积分:130 "))));
		// At most the treasury's coin (1), as coin (mode 0).
		assertArrayEquals(Phone.body((byte) 0, 1), phone.sent(5130));
		phone.stop();
	}

	@Test
	public void legionTabOpensItsSubTabsMembersAndManagePage() throws Exception {
		Phone phone = openPanel(dir, roleSync(-1, 12, true));
		// Straight to the legion tab (tab 1 never opened), then its second sub-tab.
		tapTab(phone, 3);
		assertTrue(phone.frames(1000, () -> phone.texts().contains("虎卫")));
		phone.tap(CountryPanel.tabSecondRect[0] + 5, CountryPanel.tabSecondRect[1] + 5);
		assertTrue(phone.frames(1000, () -> phone.texts().contains("提示未开放")));

		// The members row (5174, page 1 of the fame list): byte 0, total, capacity, list 0, pages,
		// page, then name, power, gender, level, rank and fame each.
		phone.game(5174, -31690, Phone.body((byte) 0, (short) 3, (short) 10, (byte) 0, (short) 1, (short) 1, (byte) 2,
				"关羽", 501L, (byte) 1, (byte) 20, (byte) 1, 70L, "张飞", 502L, (byte) 1, (byte) 18, (byte) 2, 60L));
		phone.tap(CountryPanel.tabFirstRect[0] + 5, CountryPanel.tabFirstRect[1] + 5);
		// Row 3 is the members row; two taps select and activate it.
		phone.tapRow("tabarmy", 3);
		phone.tapRow("tabarmy", 3);
		assertTrue(phone.frames(2000, () -> phone.texts().contains("标题声望:70")));
		// Page 1 of the fame list.
		assertArrayEquals(Phone.body((byte) 0, (short) 1), phone.sent(5174));

		// Its manage page: the applicants (5176: join mode 0 (reject), pages, page, name, id,
		// gender, level), approve all (5178) and the join mode (5180).
		phone.game(5176, -31688, Phone.body((byte) 0, (byte) 0, (short) 1, (short) 1, (byte) 1, "赵云", 503L, (byte) 1, (byte) 15));
		phone.game(5178, -31686, Phone.body((byte) 0, "已全部批准", (byte) 0, (byte) 0, false, (byte) 0));
		phone.game(5180, -31684, Phone.body((byte) 0, (byte) 2));
		phone.tapButton("armymember", "armymember");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("赵云(男 将领等级15)")));
		phone.tapButton("recruit", "allagree");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("已全部批准")));
		// Only byte 8 of the request body is checked.
		assertEquals(8, phone.sent(5178)[8]);
		phone.key(OK);
		phone.tapButton("recruit", "recruitset");
		assertTrue(phone.frames(1000, () -> phone.texts().contains("拒绝加入")));
		phone.tapButton("recruitSet", "freeadd");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("自由加入")));
		assertArrayEquals(Phone.body(100L, (byte) 2), phone.sent(5180));
		phone.stop();
	}

	@Test
	public void legionNoticeEditShowsTheNewNotice() throws Exception {
		Phone phone = openPanel(dir, roleSync(-1, 12, true));
		tapTab(phone, 3);
		assertTrue(phone.frames(1000, () -> phone.texts().contains("标题公告:团公告")));
		tapAndOk(phone, CountryPanel.allyNames);
		phone.tapButton("announce", "announce_repair");
		assertTrue(phone.frames(1000, () -> phone.inputBox() != null));
		phone.text("新团公告");
		phone.confirmInput();
		phone.game(5182, -31682, Phone.body((byte) 0, (byte) 0, "新团公告"));
		phone.tapButton("announce", "announce_sure");
		assertTrue(phone.frames(3000, () -> phone.texts().contains("标题公告:新团公告")));
		assertArrayEquals(Phone.body((byte) 0, "新团公告"), phone.sent(5182));
		phone.stop();
	}

	/** The founding panel of the country the role leads (5186, joined): capital 401 成都 at 10,20. */
	void openFounding(Phone phone) throws Exception {
		// 5186: id, name, founder, capital, time left, its leader 刘备, alliance, flags, four item counts, declaration.
		phone.game(5186, -31678, Phone.body((byte) 0, true, 900L, "汉", "曹操", 401L, "成都", (short) 10, (short) 20, 100000L, "刘备",
				0, (short) 0, (short) 1, (short) 2, (short) 3, (short) 4, (short) 5, (short) 6, (short) 7, (short) 8, "建国宣言"));
		// buttonIds opens the founding panel, which asks for 5186.
		tapAndOk(phone, CountryPanel.buttonIds);
		assertTrue(phone.frames(2000, () -> phone.texts().contains("成都(10,20)")));
	}

	@Test
	public void foundingPanelCapitalOpensTheCityOfTheRoleTable() throws Exception {
		Phone phone = openPanel(dir, roleSync(-1));
		openFounding(phone);
		// The capital is in the role's city table (4879 at login); its detail (4888, table form).
		phone.game(4888, -31976, Phone.body((byte) 0, (byte) 0, 401L, (byte) 3, "成都", (short) 10, (short) 20, (byte) 1, (byte) 2,
				(short) 3, 4, 5, (short) 6, (short) 7, "曹操", (byte) 2, "城公告", 1, 2, 3, 4));
		phone.tapButton("prepare", "prepare_city");
		assertTrue(phone.frames(2000, () -> GameStateController.getScene() == 10 && phone.texts().contains("标题公告:城公告")));
		// The same 4888 request shape as the city button's: the id between two zero bytes.
		assertArrayEquals(Phone.body((byte) 0, 401L, (byte) 0), phone.sent(4888));
		phone.stop();
	}

	@Test
	public void foundingMembersAndApplicantsShowTheirRowsAndSendTheChosenName() throws Exception {
		Phone phone = openPanel(dir, roleSync(-1));
		// 5190 and 5192: pages, page, then name and level each.
		phone.game(5190, -31674, Phone.body((byte) 0, (short) 1, (short) 1, (byte) 2, "关羽", (byte) 2, "张飞", (byte) 3));
		phone.game(5192, -31672, Phone.body((byte) 0, (short) 1, (short) 1, (byte) 2, "赵云", (byte) 15, "马超", (byte) 16));
		openFounding(phone);
		phone.tapButton("prepare", "prepare_mana");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("2.张飞(将领等级3)")));
		// 5200: result, message, then the members left (关羽), alliance and flags.
		phone.game(5200, -31664, Phone.body((byte) 0, "", (byte) 0, (short) 1, (short) 1, (byte) 1, "关羽", (byte) 2, 0, (short) 0));
		// Row 1 is 张飞; the uibox's OK confirms the choice.
		phone.tapRow("prepareMem", 1);
		phone.tapRow("prepareMem", 1);
		phone.tapButton("uibox", "uibox_ok");
		assertTrue(phone.frames(1000, () -> phone.sent(5200) != null));
		assertArrayEquals(Phone.body((byte) 1, "张飞", (short) 1), phone.sent(5200));

		// Two taps: the first focuses the return button and the second activates it.
		phone.tapButton("prepareMem", "prepareMem_return");
		phone.tapButton("prepareMem", "prepareMem_return");
		phone.tapButton("prepare", "prepare_apply");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("2.马超(将领等级16)")));
		phone.tapRow("prepareMem", 1);
		phone.tapRow("prepareMem", 1);
		phone.tapButton("prepareapply", "prepareapply_agree");
		assertTrue(phone.frames(1000, () -> phone.sent(5197) != null));
		assertArrayEquals(Phone.body((byte) 0, (byte) 1, "马超", (short) 1), phone.sent(5197));
		phone.stop();
	}

	@Test
	public void registerFormSendsTheNameAndTitleTypedInTheFieldsTapped() throws Exception {
		// A role that is no king (duty 丞相); 5186 answers that the role founds no country, with
		// the role's cities (a 小城 汉中, which no country seats, before the 县城 成都) and a 玉玺
		// (item 112) in the bag.
		String latin = new String(roleSync(-1), StandardCharsets.ISO_8859_1);
		Phone phone = openPanel(dir, latin.replace(new String("国王".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1),
				new String("丞相".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1));
		// Three replies in one call: 5186 answers 1 (no country), the city table (-31985) and the
		// bag (-32508) with one item 112.
		phone.game(5186, -31678, Phone.body((byte) 1), -31985, Phone.body((byte) 0, (byte) 0, (short) 2, 402L, (byte) 0x14, "汉中",
				(short) 12, (short) 22, 401L, (byte) 0x13, "成都", (short) 10, (short) 20), -32508, Phone.body((short) 1, 112L, 1));
		tapAndOk(phone, CountryPanel.buttonIds);
		assertTrue(phone.frames(2000, () -> phone.texts().contains("国家列表")));
		// Lets the country list page settle before its create button is tapped.
		phone.frames(100);
		phone.tapButton("changecountry", "changecountry_create");
		assertTrue(phone.frames(1000, () -> phone.texts().contains("国号")));
		phone.tapButton("regist", "regist_name");
		assertTrue(phone.frames(1000, () -> phone.inputBox() != null));
		phone.text("大汉国");
		phone.confirmInput();
		// The title field's tap opens the title's box, not the name's that had the focus.
		phone.tapButton("regist", "regist_flag");
		assertTrue(phone.frames(1000, () -> phone.inputBox() != null));
		phone.text("汉");
		phone.confirmInput();
		phone.tapButton("regist", "regist_city");
		phone.tapRow("citypick", 0);
		phone.tapRow("citypick", 0);
		assertTrue(phone.frames(1000, () -> phone.texts().contains("成都")));
		phone.tapButton("regist", "regist_create");
		assertTrue(phone.frames(1000, () -> phone.texts().contains("提示建国时间")));
		phone.tapButton("uibox", "uibox_ok");
		assertTrue(phone.frames(1000, () -> phone.texts().contains("提示建国消耗")));
		phone.tapButton("uibox", "uibox_ok");
		assertTrue(phone.frames(1000, () -> phone.sent(5184) != null));
		// Row 0 of the pick list is 成都: 汉中, which no country seats, is not offered. So the capital
		// sent is 401.
		assertArrayEquals(Phone.body(401L, "大汉国", "汉", ""), phone.sent(5184));
		phone.stop();
	}

	@Test
	public void requisitionConvertsSoldiersWithATool() throws Exception {
		Phone phone = openPanel(dir, roleSync(-1));
		tapAndOk(phone, CountryPanel.buttonIdsB);
		// 5202: the soldiers tool 2 converts (type, count each); 5204: result, message, status, no
		// bag change, population and its maximum, a city the role does not hold.
		phone.game(5202, -31662, Phone.body((byte) 2, (byte) 2, (short) 5, (short) 100, (short) 6, (short) 50));
		phone.game(5204, -31660, Phone.body((byte) 0, "征调成功", (byte) 0, (short) 0, 10L, 20L, 0L));
		// Two taps select and activate tool 2, whose soldier counts then show.
		phone.tapRow("requitool", 0);
		phone.tapRow("requitool", 0);
		assertTrue(phone.frames(2000, () -> phone.texts().contains(" x 50")));
		phone.tapRow("requiArmy", 1);
		phone.tapRow("requiArmy", 1);
		assertTrue(phone.frames(1000, () -> phone.texts().contains("确定")));
		phone.tapButton("uibox", "uibox_ok");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("征调成功")));
		// Tool 2 converts type 6, the row picked.
		assertArrayEquals(Phone.body((byte) 2, (short) 6), phone.sent(5204));
		phone.stop();
	}

	@Test
	public void abdicationPicksTheSuccessorFromTheMemberList() throws Exception {
		Phone phone = openPanel(dir, roleSync(-1));
		phone.game(5126, -31738, meritList());
		phone.game(5167, -31697, Phone.body((byte) 0, "让位已提交", "太上皇", 86400000L));
		// Tab 1 (the role's post) and its focused button: the king abdicates.
		phone.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		phone.frames(100);
		phone.key(OK);
		assertTrue(phone.frames(1000, () -> phone.texts().contains("提示确定禅让")));
		phone.tapButton("uibox", "uibox_ok");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("张飞")));
		phone.tapRow("memberrank", 1);
		phone.tapRow("memberrank", 1);
		assertTrue(phone.frames(1000, () -> phone.texts().contains("提示让位对象 君主名:张飞")));
		phone.tapButton("uibox", "uibox_ok");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("让位已提交")));
		assertArrayEquals(Phone.body("张飞"), phone.sent(5167));
		phone.stop();
	}

	/** The members row (成员), the member list (5126, kind 4) and its 管理 button. */
	static Phone openManagePage(TemporaryFolder dir) throws Exception {
		Phone phone = openPanel(dir, roleSync(-1));
		phone.game(5126, -31738, Phone.body((byte) 0, (byte) 4, (short) 1, (short) 1, (byte) 1, "关羽", (byte) 1, (byte) 2, (short) 2));
		// Three ups reach the list, then five downs reach the members row.
		keys(phone, UP, UP, UP, DOWN, DOWN, DOWN, DOWN, DOWN, OK);
		assertTrue(phone.frames(2000, () -> phone.texts().contains(" 关羽(男 将领等级2)")));
		// 5136: the join mode (0) and the applicants: pages, page, name, gender, level each.
		phone.game(5136, -31728, Phone.body((byte) 0, (byte) 0, (short) 1, (short) 1, (byte) 1, "赵云", (byte) 1, (byte) 15));
		phone.tapButton("member", "membermana");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("赵云 (男 将领等级15)")));
		return phone;
	}

	@Test
	public void managePageApprovesAnApplicantAndSetsTheJoinMode() throws Exception {
		Phone phone = openManagePage(dir);
		// 5140: result, status and the applicants left (none), which the page asks for again.
		phone.game(5140, -31724, Phone.body((byte) 0, (byte) 0, (short) 1, (short) 1, (byte) 0));
		phone.game(5136, -31728, Phone.body((byte) 0, (byte) 0, (short) 1, (short) 1, (byte) 0));
		// Two taps select and open 赵云's row, and popagree approves him.
		phone.tapRow("recruit", 0);
		phone.tapRow("recruit", 0);
		phone.tapButton("pop", "popagree");
		assertTrue(phone.frames(2000, () -> !phone.texts().contains("赵云 (男 将领等级15)")));
		// The request carries 赵云's name.
		assertArrayEquals(Phone.body((byte) 2, (byte) 1, "赵云", (short) 1), phone.sent(5140));

		// 5138: result, the mode now (1: by approval), message.
		phone.game(5138, -31726, Phone.body((byte) 0, (byte) 1, ""));
		phone.tapButton("recruit", "recruitset");
		assertTrue(phone.frames(1000, () -> phone.texts().contains("自由加入")));
		phone.tapButton("recruitSet", "applyadd");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("审批加入")));
		assertArrayEquals(Phone.body((byte) 1), phone.sent(5138));
		phone.stop();
	}

	@Test
	public void managePageAppointsADutyAndRecoversVagrants() throws Exception {
		Phone phone = openManagePage(dir);
		// Duties (5183): one group 文官 (level 1) with 丞相 (7) vacant; then the members by merit and
		// the appointment (5144: result, duty, holder, flag).
		phone.game(5183, -31681, Phone.body((byte) 0, (byte) 1, "文官", (byte) 1, (byte) 1, (short) 7, "丞相", (byte) 1));
		phone.game(5126, -31738, meritList());
		phone.game(5144, -31720, Phone.body((byte) 0, (short) 7, "关羽", (byte) 1));
		phone.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(phone.frames(2000, () -> phone.texts().contains("文官")));
		phone.tapRow("point", 0);
		// Each pair of taps selects and then activates its row.
		phone.tapRow("point", 0);
		phone.tapRow("dutymana", 0);
		phone.tapRow("dutymana", 0);
		phone.tapButton("pointPop", "pointPop_Point");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("(70)")));
		phone.tapRow("memberrank", 0);
		phone.tapRow("memberrank", 0);
		assertTrue(phone.frames(2000, () -> phone.texts().containsAll(Arrays.asList("丞相：", "关羽"))));
		assertArrayEquals(Phone.body((short) 7, (byte) 1, "关羽"), phone.sent(5144));

		// Vagrants (5146: pages, page, name, gender, flag each); recovering all (5148) answers
		// with none left and the three member lists.
		phone.game(5146, -31718, Phone.body((byte) 0, (short) 1, (short) 1, (byte) 1, "流民甲", (byte) 1, (byte) 0));
		phone.game(5148, -31716, Phone.body((byte) 0, (byte) 0, (short) 1, (short) 1, (byte) 0,
				(byte) 1, (short) 1, (short) 1, (byte) 0, (byte) 2, (short) 1, (short) 1, (byte) 0, (byte) 3, (short) 1, (short) 1, (byte) 0));
		// Back to the tabs (the first tap moves the focus to the button), then the vagrants tab.
		phone.tapButton("dutymana", "manareturn");
		phone.tapButton("dutymana", "manareturn");
		phone.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(phone.frames(2000, () -> phone.texts().contains("流民甲 (男 将领等级0)")));
		phone.tapButton("walker", "recover");
		assertTrue(phone.frames(2000, () -> phone.texts().contains("没有游民")));
		// Only the first byte of the recover request is checked.
		assertEquals(1, phone.sent(5148)[0]);
		phone.stop();
	}

	@Test
	public void takeAidPanelShowsItsExplanation() throws Exception {
		Phone phone = openPanel(dir, roleSync(-1));
		tapAndOk(phone, CountryPanel.clickArea);
		phone.tapButton("storeinfo", "add");
		// The explanation is drawn in a text size that fits the screen.
		float[] size = {-1};
		phone.view.draw(new Canvas(Bitmap.createBitmap(phone.view.getWidth(), phone.view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Records the text size only for the explanation's text; every text is still drawn
				// as usual.
				size[0] = text.equals("说明国家援助") ? paint.getTextSize() : size[0];
				super.drawText(text, x, y, paint);
			}
		});
		// The size must be above zero and below a quarter of the view's height.
		assertTrue("size " + size[0], size[0] > 0 && size[0] < phone.view.getHeight() / 4);
		phone.stop();
	}
}
