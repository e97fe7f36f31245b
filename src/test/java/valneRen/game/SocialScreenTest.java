package valneRen.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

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
import valneRen.data.PlayerData;
import valneRen.game.comUI.ListWidget;

/**
 * The social screen (scene 20) from the main page: the relation lists asked for and shown, a
 * friend deleted (an empty delete page left with OK; an empty strangers tab confirms 删除), a
 * stranger befriended, a role's view opened from its row (or refused), a mail sent, the
 * achievements and the fiefs listed from it, and a
 * chat that spends the horn the role sync put in the bag; the sect tab: the master strip where it
 * takes taps, a box over the tab, and a kick that goes back to the tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class SocialScreenTest {
	/** The text colours of a relation row's details, of the role view's name and of the master's name. */
	static final int ROW_INFO = 0xFF339999, ROLE_NAME = 0xFF5FD6D6, MASTER_NAME = 0xFF7EF8C3;

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	Phone phone;

	@Before
	public void toSocialScreen() throws Exception {
		phone = new Phone(dir.getRoot());
		// The first test waits for the start to reach the title; the game's statics stay for the next.
		assertTrue(phone.frames(5000, () -> GameStateController.getScene() == 2 || GameStateController.getScene() >= 6));
		ServerConfig.setBaseUrl(phone.server.url("area"));
		// The screen starts afresh: no box, no sub-page and no lists from the test before.
		GameUi.closeModal();
		PlayerData.clear();
		BrotherPanel.addResult = 0;
		BrotherPanel.resetPanels();
		GameStateController.setScene(6);
		phone.frames(100);
		phone.game(6144, -30720, Phone.body((byte) 0, (short) 2,
				11L, "张飞", "将军", (short) 12, (byte) 1, (byte) 0, "", 0, (byte) 0,
				12L, "貂蝉", "美人", (short) 9, (byte) 0, (byte) 0, "", 0, (byte) 0));
		phone.game(6157, -30707, Phone.body((byte) 0, false, false));
		phone.game(4384, -32480, Phone.body((byte) 1, (byte) 0, (byte) 0, 12L, "貂蝉", (short) 30, (byte) 1, (byte) 9,
				"魏", "魏", 0L, 100, "美人", "", (byte) 0, 0L, 0L, (short) 1, (byte) 0, (byte) 0, (byte) 1,
				(short) 40, (short) 0));
		enter();
	}

	@After
	public void stop() {
		phone.stop();
	}

	/** The main page's 社交: the friends tab, once the lists have come. */
	void enter() throws Exception {
		phone.tapButton("mainpage", "main_social");
		assertTrue(phone.frames(3000, () -> ListWidget.count("relation") == 2 && !BrotherPanel.inviteFlag));
	}

	void tapRect(short[] r) throws Exception {
		phone.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
	}

	/** Pixels of the colour from logical y0 to y1 (the screen is at twice the logical size). */
	int ink(int color, int y0, int y1) {
		Bitmap shot = phone.shot();
		int n = 0;
		for (int y = y0 * 2; y < y1 * 2; y++) {
			for (int x = 0; x < shot.getWidth(); x++) {
				n += shot.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return n;
	}

	int rowInk(String list, int i) {
		short[] b = ListWidget.getBounds(list);
		int top = b[1] + ListWidget.rowY(list, i) - b[4];
		return ink(ROW_INFO, top, top + ListWidget.rowHeight(list, i));
	}

	/** The last packet of the type, once it has been sent. */
	StandInServer.Packet sent(int type) throws Exception {
		assertTrue(phone.frames(3000, () -> phone.server.packets.stream().anyMatch(p -> p.type == type)));
		return phone.server.packets.stream().filter(p -> p.type == type).reduce((a, b) -> b).get();
	}

	/** Row 1 (貂蝉) activated: her role view, once her info has come. */
	void openRole() throws Exception {
		phone.tapRow("relation", 1);
		phone.tapRow("relation", 1);
		assertTrue(phone.frames(3000, () -> BrotherPanel.getSelectMode() == 1));
		assertArrayEquals(Phone.body((byte) 0, 12L), sent(4384).body);
	}

	/** The sect tab (the fourth), once the reply to 6144 told the player's place: 0 master of 关羽, 1 apprentice of 诸葛亮. */
	void toSectTab(int place) throws Exception {
		phone.game(6144, -30720, place == 0
				? Phone.body((byte) 3, (short) 1, 21L, "关羽", "校尉", (short) 15, (byte) 1, (byte) 0, "", 0, (byte) 0,
						(byte) 0, 0L, "", "", (short) 0, (byte) 0)
				: Phone.body((byte) 3, (short) 0, (byte) 1, 31L, "诸葛亮", "军师", (short) 50, (byte) 1));
		for (int i = 0; i < 3; i++) {
			phone.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		assertTrue(phone.frames(3000, () -> BrotherPanel.currentTab == 3 && PlayerData.getRelationType() == place && !BrotherPanel.brotherFlag));
		phone.frames(100);
	}

	@Test
	public void relationListIsShownAndAFriendDeleted() throws Exception {
		assertEquals(20, GameStateController.getScene());
		assertArrayEquals(new byte[] {1}, sent(6144).body);
		assertTrue(rowInk("relation", 0) > 0 && rowInk("relation", 1) > 0);

		// The delete button and OK: the delete page lists the friends; a row asks to confirm, OK deletes.
		tapRect(BrotherPanel.secondButtonRect);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(2, ListWidget.count("reldel"));
		phone.tapRow("reldel", 1);
		phone.tapRow("reldel", 1);
		// The confirm shows over the delete list.
		assertTrue(rowInk("reldel", 0) > 0);
		phone.game(4386, -32478, Phone.body((byte) 0, (byte) 1, (byte) 0, (byte) 0, 12L));
		phone.tapButton(GameUi.confirmKey, GameUi.confirmLabel);
		assertArrayEquals(Phone.body((byte) 0, 12L, (byte) 1, (byte) 0), sent(4386).body);
		assertTrue(phone.frames(3000, () -> ListWidget.count("reldel") == 1));

		// Back to the friends tab, which holds the one left, and back to the main page.
		phone.tapButton(GameUi.confirmKey, GameUi.confirmLabel);
		phone.tapButton("reldel", "reldel_return");
		phone.tapButton("reldel", "reldel_return");
		assertTrue(phone.frames(500, () -> ListWidget.count("relation") == 1));
		tapRect(BrotherPanel.footerBounds);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(500, () -> GameStateController.getScene() == 6));
	}

	@Test
	public void anEmptyDeletePageIsLeftWithOk() throws Exception {
		phone.game(6144, -30720, Phone.body((byte) 1, (short) 0));
		phone.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(phone.frames(3000, () -> BrotherPanel.currentTab == 1 && PlayerData.getIds(1) != null && !BrotherPanel.inviteFlag));
		tapRect(BrotherPanel.secondButtonRect);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(500, () -> BrotherPanel.addResult == 2 && ListWidget.count("reldel") == 0));
		phone.frames(100);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(500, () -> BrotherPanel.addResult == 0));
	}

	@Test
	public void anEmptyStrangersTabConfirmsItsDeleteButton() throws Exception {
		phone.game(6144, -30720, Phone.body((byte) 1, (short) 0));
		phone.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(phone.frames(3000, () -> BrotherPanel.currentTab == 1 && PlayerData.getIds(1) != null && !BrotherPanel.inviteFlag));
		// Up brings focus into the tab; the empty list hands it to 删除, not to the friends tab's 查找.
		phone.key(KeyEvent.KEYCODE_DPAD_UP);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(500, () -> BrotherPanel.addResult == 2 && BrotherPanel.subStage == BrotherPanel.STAGEDELFIRST));
	}

	@Test
	public void aRowOpensTheRoleAndAMailIsSent() throws Exception {
		openRole();
		assertTrue(ink(ROLE_NAME, GameUi.contentY, GameUi.contentY + 40) > 0);

		// Without a title the mail is not sent, and the view comes back.
		phone.tapButton("kinginfo", "kinginfo_sendmail");
		phone.tapButton("mail", "mail_send");
		assertEquals("提示邮标为空", GameUi.boxText);
		phone.tapButton(GameUi.confirmKey, GameUi.confirmLabel);
		phone.tapButton("kinginfo", "kinginfo_sendmail");
		phone.tapButton("mail", "mail_inputTitle");
		assertTrue(phone.text("问候"));
		phone.confirmInput();
		phone.tapButton("mail", "mail_inputCont");
		assertTrue(phone.text("明日同游"));
		phone.confirmInput();
		phone.game(25190, -7578, Phone.body((byte) 0, "邮件已发送"));
		phone.tapButton("mail", "mail_send");
		assertArrayEquals(Phone.body((byte) 0, "貂蝉", "问候", "明日同游"), sent(25190).body);
		assertTrue(phone.frames(3000, () -> "邮件已发送".equals(GameUi.boxText)));
	}

	@Test
	public void aStrangerBefriendedMovesToTheFriends() throws Exception {
		// The strangers' tab asks for its list.
		phone.game(6144, -30720, Phone.body((byte) 1, (short) 1, 13L, "吕布", "温侯", (short) 30, (byte) 1, (byte) 0, "", 0, (byte) 0));
		phone.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(phone.frames(3000, () -> BrotherPanel.currentTab == 1 && ListWidget.count("relation") == 1 && !BrotherPanel.inviteFlag));
		phone.game(4384, -32480, Phone.body((byte) 1, (byte) 0, (byte) 0, 13L, "吕布", (short) 30, (byte) 1, (byte) 30,
				"", "", 0L, 1, "温侯", "", (byte) 0, 0L, 0L, (short) 0, (byte) 0, (byte) 0, (byte) 1, (short) 0, (short) 0));
		phone.tapRow("relation", 0);
		assertTrue(phone.frames(3000, () -> BrotherPanel.getSelectMode() == 1));

		// 加为好友: the reply moves him: into the friends, out of the strangers and the enemies.
		phone.game(4386, -32478, Phone.body((byte) 0, (byte) 0,
				(byte) 0, (byte) 1, 13L, "吕布", "温侯", (short) 30, (byte) 1, (byte) 0, "", 0, (byte) 0,
				(byte) 1, (byte) 0, 13L, (byte) 2, (byte) 0, 13L));
		phone.tapButton("kinginfo", "kinginfo_befriend");
		assertArrayEquals(Phone.body((byte) 1, "吕布", (byte) 0, (byte) 0), sent(4386).body);
		assertTrue(phone.frames(3000, () -> "提示添加成功".equals(GameUi.boxText)));
		phone.tapButton(GameUi.confirmKey, GameUi.confirmLabel);
		assertTrue(phone.frames(500, () -> BrotherPanel.addResult == 0 && ListWidget.count("relation") == 0));
		assertEquals(3, PlayerData.getIds(0).length);
		assertEquals("吕布", PlayerData.getName(0, 13L));

		// The enemies' tab, not shown before the reply took him out of it, still asks for its list.
		phone.game(6144, -30720, Phone.body((byte) 2, (short) 1, 14L, "董卓", "太师", (short) 40, (byte) 1, (byte) 0, "", 0, (byte) 0));
		phone.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(phone.frames(3000, () -> BrotherPanel.currentTab == 2 && ListWidget.count("relation") == 1));
	}

	@Test
	public void anUnknownRoleIsToldAndTheListComesBack() throws Exception {
		phone.game(4384, -32480, Phone.body((byte) 1, (byte) -1));
		phone.tapRow("relation", 1);
		phone.tapRow("relation", 1);
		assertTrue(phone.frames(3000, () -> "玩家不存在".equals(GameUi.boxText)));
		phone.tapButton(GameUi.confirmKey, GameUi.confirmLabel);
		assertTrue(phone.frames(500, () -> BrotherPanel.addResult == 0 && ListWidget.count("relation") == 2));
		assertTrue(rowInk("relation", 1) > 0);
	}

	@Test
	public void theBagFromTheRoleSyncPaysForAChat() throws Exception {
		// The role enters (the login's last reply): the main page, whose role sync 4368 fills the bag.
		phone.game(4368, -32496, Phone.body((byte) 1, "曹操", (short) 20, 1000L, 2000L, 0L, 0L, (short) 0, (byte) 0,
				(short) 3, 100L, 200L, (short) 0, false, false,
				(short) 2, (short) 3, (short) 5, 2, "金疮药", (short) 7, (short) 8, 1, "喇叭",
				(byte) 0, (byte) 0, (short) 0, 0, false, (short) 0, (short) 0, false, 0L, true, false, (byte) 0, 0,
				(byte) 0, (short) 0, (short) 0, (byte) 0, (byte) 0));
		AccountService.handleRoleInfo(Phone.body((byte) 0, ""));
		assertTrue(phone.frames(3000, () -> ItemManager.itemNames.length == 2));
		assertEquals(7, ItemManager.findItem(8));

		enter();
		openRole();
		phone.tapButton("kinginfo", "kinginfo_siliao");
		phone.tapButton("chat", "chat_input");
		assertTrue(phone.text("你好"));
		phone.confirmInput();
		phone.game(4371, -32493, Phone.body((byte) 0, ""));
		phone.tapButton("chat", "chat_send");
		assertEquals("提示发送成功", GameUi.boxText);
		assertArrayEquals(Phone.body((short) 7, -1L, "貂蝉", "你好"), sent(4371).body);
		// The horn is spent once the server took the chat.
		assertTrue(phone.frames(3000, () -> ItemManager.findItem(8) == -1));
	}

	@Test
	public void aRolesAchievementsAreListedAndTheViewComesBack() throws Exception {
		openRole();
		phone.game(5890, -30974, Phone.body((byte) 0, (short) 2, "初出茅庐", "等级达到10", true, "百战百胜", "胜利100次", false));
		phone.tapButton("kinginfo", "kinginfo_AchieveCheck");
		assertArrayEquals(Phone.body(12L), sent(5890).body);
		assertTrue(phone.frames(3000, () -> ListWidget.count("battleact") == 2));
		phone.tapButton("battleact_btn", "battleact_return");
		assertEquals(0, BrotherPanel.mailStage);
		assertTrue(ink(ROLE_NAME, GameUi.contentY, GameUi.contentY + 40) > 0);
	}

	@Test
	public void aRolesFiefsAreListedAndOneOpens() throws Exception {
		openRole();
		phone.game(4880, -31984, Phone.body((byte) 0, (byte) 0, (byte) 0, "貂蝉", "", (byte) 3,
				101L, "洛阳封地", (byte) 1, "县", (byte) 0, (short) 120, (short) 45,
				102L, "许昌封地", (byte) 2, "郡", (byte) 0, (short) 80, (short) 60,
				103L, "长安封地", (byte) 1, "县", (byte) 0, (short) 30, (short) 90));
		phone.tapButton("kinginfo", "kinginfo_fiefcheck");
		assertArrayEquals(Phone.body((byte) 0, (byte) 1, "貂蝉"), sent(4880).body);
		assertTrue(phone.frames(3000, () -> phone.texts().contains("长安封地  县  (30,90)")));
		// The third fief (the role has no army) opens its page.
		phone.tapRow(MailSession.PAGE, 2);
		phone.tapRow(MailSession.PAGE, 2);
		assertEquals("长安封地", BattleScreen.cityName);
		assertNull(phone.sent(4352));
	}

	@Test
	public void theMasterStripIsDrawnWhereItIsTapped() throws Exception {
		toSectTab(1);
		short[] strip = BrotherPanel.shituRect;
		assertTrue(ink(MASTER_NAME, strip[1], strip[1] + strip[3]) > 0);
	}

	@Test
	public void aBoxShowsOverTheSectTab() throws Exception {
		toSectTab(0);
		phone.tapButton("shitu", "shitu_dismiss");
		phone.tapButton("shitu", "shitu_dismiss");
		assertTrue(phone.frames(500, () -> "提示解散师门".equals(GameUi.boxText)));
		Bitmap shot = phone.shot();
		int page = 0;
		// Above the box (clear of its border), where the tab shows behind it.
		for (int y = GameUi.contentY * 2; y < GameUi.modalY * 2 - 4; y++) {
			for (int x = 0; x < shot.getWidth(); x++) {
				page += shot.getPixel(x, y) != 0xFF000000 ? 1 : 0;
			}
		}
		assertTrue(page > 0);
	}

	@Test
	public void aKickedApprenticeGoesBackToTheSectTab() throws Exception {
		toSectTab(0);
		phone.game(4384, -32480, Phone.body((byte) 1, (byte) 0, (byte) 0, 21L, "关羽", (short) 30, (byte) 1, (byte) 15,
				"魏", "魏", 0L, 100, "校尉", "", (byte) 0, 0L, 0L, (short) 1, (byte) 0, (byte) 0, (byte) 1, (short) 40, (short) 0));
		phone.tapRow("shitu", 0);
		phone.tapRow("shitu", 0);
		assertTrue(phone.frames(3000, () -> BrotherPanel.getSelectMode() == 1 && "关羽".equals(BrotherPanel.kingName)));
		phone.frames(100);
		// The server refuses the kick: its text shows on the sect tab.
		phone.game(4388, -32476, Phone.body((byte) -3, (byte) 0, (byte) 3, (short) 0, (byte) 0, 0L, "", "", (short) 0, (byte) 0, (byte) 0));
		phone.tapButton("kinginfo", "king_kick");
		phone.tapButton(GameUi.confirmKey, GameUi.confirmLabel);
		assertArrayEquals(Phone.body((byte) 1, "关羽", (byte) 7), sent(4388).body);
		assertTrue(phone.frames(3000, () -> "提示操作失败".equals(GameUi.boxText)));
		phone.tapButton(GameUi.confirmKey, GameUi.confirmLabel);
		assertTrue(phone.frames(500, () -> BrotherPanel.addResult == 0 && BrotherPanel.currentTab == 3));
	}
}
