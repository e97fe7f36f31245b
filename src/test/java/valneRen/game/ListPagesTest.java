package valneRen.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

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
import valneRen.game.comUI.ListWidget;

/**
 * The list pages the main page opens (friends 24, status 22, trade 26, team 28): each asks for its
 * list, shows the reply's rows, acts on a row, and goes back to the main page by its return button
 * (the back key); a server's text stays until it is read. The VIP menu's box shows over its page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class ListPagesTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	Phone phone;

	@Before
	public void toMainPage() throws Exception {
		phone = new Phone(dir.getRoot());
		// The first test waits for the start to reach the title; the game's statics stay for the next.
		assertTrue(phone.frames(5000, () -> GameStateController.getScene() == 2 || GameStateController.getScene() >= 6));
		ServerConfig.setBaseUrl(phone.server.url("area"));
		// A box left open by the last test would cover the main page, so it is closed first.
		GameUi.closeModal();
		GameStateController.setScene(6);
		phone.frames(100);
	}

	@After
	public void stop() {
		phone.stop();
	}

	/** Opens the page by its main-page button; its request, once the reply's rows are there. */
	StandInServer.Packet open(String button, String page, int rows) throws Exception {
		phone.tapButton("mainpage", button);
		// Each test gets a new phone and server, so the first packet logged is the page's list
		// request.
		assertTrue(phone.frames(3000, () -> ListWidget.count(page) == rows && !phone.server.packets.isEmpty()));
		return phone.server.packets.get(0);
	}

	/** The page's row text drawn in row i: pixels of the rows' text colour (the screen is at twice the logical size). */
	int ink(String page, int i) {
		short[] b = ListWidget.getBounds(page);
		// The row's screen top is the list's top, plus the row's offset, minus the scroll (b[4]).
		int top = b[1] + ListWidget.rowY(page, i) - b[4];
		Bitmap shot = phone.shot();
		int n = 0;
		for (int y = top * 2; y < (top + ListWidget.rowHeight(page, i)) * 2; y++) {
			for (int x = b[0] * 2; x < (b[0] + b[2]) * 2; x++) {
				n += shot.getPixel(x, y) == 0xFFF0E6C8 ? 1 : 0;
			}
		}
		return n;
	}

	/** Row i chosen, then button of the page activated (the row's tap took the focus to the list). */
	void act(String page, int row, int button) throws Exception {
		phone.tapRow(page, row);
		// The first tap takes the focus back from the list to the buttons, and the second
		// activates the button.
		phone.tapButton(page, page + "_" + button);
		phone.tapButton(page, page + "_" + button);
	}

	StandInServer.Packet sent(int type) throws Exception {
		assertTrue(phone.frames(3000, () -> phone.server.packets.stream().anyMatch(p -> p.type == type)));
		return phone.server.packets.stream().filter(p -> p.type == type).findFirst().get();
	}

	void back() throws Exception {
		phone.key(KeyEvent.KEYCODE_BACK);
		assertTrue(phone.frames(500, () -> GameStateController.getScene() == 6));
	}

	@Test
	public void friendsPageShowsTheFriendsAndRemovesOne() throws Exception {
		// The count byte 2 matches the two rows that open() waits for; each row has an id, a name
		// and a short, and 貂蝉's id 12 is what the removal sends.
		phone.game(4372, -32492, Phone.body((byte) 0, "", (byte) 0, (byte) 2, 11L, "张飞", (short) 12, 12L, "貂蝉", (short) 9));
		StandInServer.Packet request = open("main_friend", "friend", 2);
		assertEquals(24, GameStateController.getScene());
		assertEquals(4372, request.type);
		assertArrayEquals(new byte[] {0}, request.body);
		assertTrue(ink("friend", 0) > 0 && ink("friend", 1) > 0);

		// 删除 asks first; OK removes the friend, and the list is asked for again.
		phone.game(4376, -32488, Phone.body((byte) 0, "已删除"));
		act("friend", 1, 0);
		assertEquals("确定删除好友貂蝉？", GameUi.boxText);
		phone.tapButton(GameUi.confirmKey, GameUi.confirmLabel);
		assertArrayEquals(Phone.body(12L), sent(4376).body);
		// A second 4372 shows the list was asked for again after the removal.
		assertTrue(phone.frames(3000, () -> phone.server.packets.stream().filter(p -> p.type == 4372).count() == 2));
		// The extra frames let the refreshed list come in first, so the test shows the box
		// outlives the refresh.
		phone.frames(300);
		assertTrue(GameUi.isModal() && "已删除".equals(GameUi.boxText));
		phone.tapButton(GameUi.confirmKey, GameUi.confirmLabel);
		back();
	}

	@Test
	public void statusPageShowsTheEntriesAndUsesOne() throws Exception {
		// The entries' ids are 5 and 6; using row 1 sends 0 followed by the id 6.
		phone.game(4400, -32464, Phone.body((byte) 0, "", (byte) 2, 5, "免战", "剩余2小时", 6, "加速", "剩余1小时"));
		StandInServer.Packet request = open("main_status", "status", 2);
		assertEquals(22, GameStateController.getScene());
		assertEquals(4400, request.type);
		assertArrayEquals(new byte[] {0}, request.body);
		assertTrue(ink("status", 0) > 0 && ink("status", 1) > 0);

		// The server's text stays until it is read, after the list has come again.
		phone.game(4402, -32462, Phone.body((byte) 0, "已使用"));
		act("status", 1, 0);
		assertArrayEquals(Phone.body((byte) 0, 6), sent(4402).body);
		assertTrue(phone.frames(3000, () -> phone.server.packets.stream().filter(p -> p.type == 4400).count() == 2));
		phone.frames(300);
		assertTrue(GameUi.isModal() && "已使用".equals(GameUi.boxText));
		phone.tapButton(GameUi.confirmKey, GameUi.confirmLabel);
		back();
	}

	@Test
	public void tradePageShowsTheGoodsAndBuysOne() throws Exception {
		phone.game(4432, -32432, Phone.body((byte) 0, "", (byte) 1, 31L, "粮草", 50, 10));
		StandInServer.Packet request = open("main_trade", "trade", 1);
		assertEquals(26, GameStateController.getScene());
		assertEquals(4432, request.type);
		// Unlike the friends and status pages, the trade list is asked for with an empty body.
		assertEquals(0, request.body.length);
		assertTrue(ink("trade", 0) > 0);

		phone.game(4434, -32430, Phone.body((byte) 0, "购买成功"));
		act("trade", 0, 0);
		assertEquals("确定购买粮草？", GameUi.boxText);
		phone.tapButton(GameUi.confirmKey, GameUi.confirmLabel);
		assertArrayEquals(Phone.body(31L), sent(4434).body);
		assertTrue(phone.frames(3000, () -> "购买成功".equals(GameUi.boxText)));
		phone.tapButton(GameUi.confirmKey, GameUi.confirmLabel);
		back();
	}

	@Test
	public void teamPageShowsTheMembersAndARefusedRefreshKeepsThem() throws Exception {
		phone.game(4130, -32734, Phone.body((byte) 0, "", (byte) 1, 11L, "张飞", (short) 12));
		StandInServer.Packet request = open("main_team", "team", 1);
		assertEquals(28, GameStateController.getScene());
		assertEquals(4130, request.type);
		assertTrue(ink("team", 0) > 0);

		// 刷新 asks again; a refusal shows the server's text and the members stay.
		phone.game(4130, -32734, Phone.body((byte) 1, "队伍已解散"));
		phone.tapButton("team", "team_0");
		assertTrue(phone.frames(3000, () -> "队伍已解散".equals(GameUi.boxText)));
		assertEquals(1, ListWidget.count("team"));
		phone.tapButton(GameUi.confirmKey, GameUi.confirmLabel);
		back();
	}

	@Test
	public void vipMenuBoxShowsOverItsPage() throws Exception {
		phone.game(25120, -7648, Phone.body((byte) 0, (byte) 0, 0L, (byte) 3, 120L, (byte) 4, 500L,
				(short) 2, (short) 5, (short) 1, (byte) 0, (short) 4, (short) 1, (byte) 0, (short) 1, (short) 13, (short) 2,
				(short) 1, "VIP3特权", (short) 1, "VIP4特权"));
		phone.tapButton("mainpage", "main_vip");
		assertTrue(phone.frames(3000, () -> GameStateController.getScene() == 83));
		// The locked feature's refusal, and the menu behind it.
		VipMenuTest.activateRow(phone, 2);
		assertTrue(phone.frames(1000, () -> phone.texts().containsAll(List.of("您的VIP等级不足! ", "当前VIP级别:3级"))));
	}
}
