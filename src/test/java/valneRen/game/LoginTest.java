package valneRen.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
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

import platformsdk.SignIn;
import scriptAPI.core.DataReader;
import scriptAPI.core.InputState;
import server.StandInServer.Packet;
import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.game.channel.LoginFlow;
import valneRen.game.channel.LoginMenu;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ListWidget;
import valneRen.packet.PacketQueue;
import valneRen.packet.PassportRequests;
import valneRen.packet.ResponsePoller;

/**
 * The account login of login mode 0, from the title through the passport's area list and the
 * game login to the main page; its error replies; the main page's back key; and the title's
 * new-player start, which signs in through the platform's SDK.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class LoginTest {
	static final String AREAS = "common/area/list.action";
	/** The login form's button group and its login button. */
	static final String FORM = "mainMenu", LOGIN = "login4";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	Phone phone;

	/** The program started afresh on the title, in login mode 0, nothing in flight. */
	@Before
	public void start() throws Exception {
		ChannelConfig.loginMode = 0;
		LoginFlow.status = LoginFlow.STATE_IDLE;
		AccountService.state = AccountService.STATE_MENU;
		AccountService.sessionId = "";
		PacketQueue.clear();
		PassportRequests.reset();
		ResponsePoller.slotBusy[0] = ResponsePoller.slotBusy[1] = false;
		InputState.closeInput();
		GameUi.closeModal();
		GameStateController.setScene(GameStateController.SCENE_START);
		phone = new Phone(dir.getRoot());
		assertTrue(phone.frames(5000, () -> GameStateController.getScene() == 2 && AnnounceSlots.count("menu") == 3));
		// (LoginMenu lays itself out by the screen when it loads: after the start.)
		LoginMenu.rememberPassword = true;
	}

	@After
	public void stop() {
		SignIn.account = null;
		AccountService.setAutoLogin(false);
		phone.stop();
	}

	@Test
	public void theAccountGoesThroughTheAreaListToTheMainPageAndTheBackKeyLogsOut() throws Exception {
		phone.passport(AREAS, "sess1`77`res/\nk1`一区`" + phone.server.url("area1") + "\nk2`二区`" + phone.server.url("area2"));
		phone.game(4096, -32768, Phone.body((byte) 0, ""));
		phone.game(4098, -32766, Phone.body((byte) 1, 55L, "刘备"));
		phone.game(4100, -32764, Phone.body((byte) 0, ""));
		openForm();
		typeAccount("hero", "secret");
		// "Remember" (below the password) unticked: the password is not kept.
		phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		login();
		assertTrue(phone.frames(3000, () -> AccountService.state == AccountService.STATE_AREAS));
		assertTrue(phone.server.requests.get(0).startsWith("GET /" + AREAS + "?username=hero&password=secret&"));
		assertEquals(2, ListWidget.count(AccountService.AREA_LIST));
		assertArrayEquals(new String[] {"一区", "二区"}, AccountService.areaNames);

		// The second area: its game server gets the game login, then the role is entered.
		phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(5000, () -> phone.server.packets.size() == 4));
		assertEquals(phone.server.url("area2") + "/kingWapServer/HttpClient", ServerConfig.httpClientUrl);
		assertEquals(6, GameStateController.getScene());
		List<Packet> sent = new ArrayList<>(phone.server.packets);
		assertArrayEquals(new int[] {4096, 4098, 4100, 4368}, sent.stream().mapToInt(p -> p.type).toArray());
		DataInputStream login = new DataInputStream(new ByteArrayInputStream(sent.get(0).body));
		assertEquals("hero", login.readUTF());
		assertEquals("sess1", login.readUTF());
		assertEquals(55L, new DataInputStream(new ByteArrayInputStream(sent.get(2).body)).readLong());
		// Kept for the next start: the account and the area, not the password.
		DataReader.openStore(AccountService.STORE);
		assertEquals("hero``k2", new String(DataReader.getRecord(AccountService.STORE, 1), StandardCharsets.UTF_8));
		DataReader.closeStore(AccountService.STORE);
		assertFalse(GameUi.isModal());

		// The back key logs out to the login form, which shows the account kept; nothing more is sent.
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.frames(300);
		assertEquals(4, GameStateController.getScene());
		assertEquals(AccountService.STATE_MENU, AccountService.state);
		assertEquals("hero", AccountService.userName);
		assertEquals(4, phone.server.packets.size());
		// Logging in again, the list stands on the area entered last.
		phone.frames(50);
		login();
		assertTrue(phone.frames(3000, () -> AccountService.state == AccountService.STATE_AREAS));
		assertEquals(1, ListWidget.getSelected(AccountService.AREA_LIST));
	}

	@Test
	public void aWrongPasswordAndARefusedGameLoginShowTheirMessage() throws Exception {
		phone.passport(AREAS, "-1`密码错误");
		openForm();
		typeAccount("hero", "wrong");
		login();
		assertTrue(phone.frames(3000, () -> "密码错误".equals(GameUi.boxText)));
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(GameUi.isModal());
		assertEquals(4, GameStateController.getScene());
		assertEquals(AccountService.STATE_MENU, AccountService.state);

		// The area list comes, but the area's game server refuses: its text, and the list again.
		phone.passport(AREAS, "sess1`77`res/\nk1`一区`" + phone.server.url("area1"));
		phone.game(4096, -32768, Phone.body((byte) 1, "服务器维护中"));
		login();
		assertTrue(phone.frames(3000, () -> AccountService.state == AccountService.STATE_AREAS));
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(3000, () -> "服务器维护中".equals(GameUi.boxText)));
		assertEquals(AccountService.STATE_AREAS, AccountService.state);
		assertEquals(1, phone.server.packets.size());
		assertEquals(4, GameStateController.getScene());
		// Read, the list takes the keys again: back leads to the form.
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals(AccountService.STATE_MENU, AccountService.state);
	}

	@Test
	public void aRefusedAutoLoginBringsTheAreaListBack() throws Exception {
		// A channel's login enters the area kept from before (二区) at once; its game server refuses.
		AccountService.savedArea = "k2";
		AccountService.setAutoLogin(true);
		phone.passport(AREAS, "sess1`77`res/\nk1`一区`" + phone.server.url("area1") + "\nk2`二区`" + phone.server.url("area2"));
		phone.game(4096, -32768, Phone.body((byte) 1, "服务器维护中"));
		openForm();
		typeAccount("hero", "secret");
		login();
		assertTrue(phone.frames(3000, () -> "服务器维护中".equals(GameUi.boxText)));
		assertEquals(phone.server.url("area2") + "/kingWapServer/HttpClient", ServerConfig.httpClientUrl);
		// Read, the list shows on the area tried, and another area can be picked.
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(AccountService.STATE_AREAS, AccountService.state);
		assertEquals(2, ListWidget.count(AccountService.AREA_LIST));
		phone.key(KeyEvent.KEYCODE_DPAD_UP);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(3000, () -> phone.server.packets.size() == 2 && AccountService.state == AccountService.STATE_AREAS));
		assertEquals(phone.server.url("area1") + "/kingWapServer/HttpClient", ServerConfig.httpClientUrl);
	}

	@Test
	public void theQuickStartRegistersAnAccountAndLogsItIn() throws Exception {
		phone.passport("system/user/register.action", "0`u123`p456");
		phone.passport(AREAS, "sess1`77`res/\nk1`一区`" + phone.server.url("area1"));
		openForm();
		tapForm("login6");
		assertTrue(phone.frames(3000, () -> AccountService.state == AccountService.STATE_AREAS));
		assertTrue(phone.server.requests.get(0).startsWith("GET /system/user/register.action?"));
		assertTrue(phone.server.requests.get(1).startsWith("GET /" + AREAS + "?username=u123&password=p456&"));
		assertEquals("u123", AccountService.savedAccount);
	}

	@Test
	public void theAccountManagerChangesThePasswordAndHelpShowsItsText() throws Exception {
		phone.passport("system/user/password.action", "0`密码已修改");
		phone.passport("system/help/list.action", "0`帮助正文");
		openForm();
		typeAccount("hero", "secret");
		tapForm("login8");
		assertTrue(phone.frames(500, () -> phone.inputBox() != null));
		phone.text("newpw");
		phone.confirmInput();
		assertTrue(phone.frames(3000, () -> "密码已修改".equals(GameUi.boxText)));
		assertEquals("GET /system/user/password.action?username=hero&password=secret&newPassword=newpw", phone.server.requests.get(0));
		assertEquals("newpw", AccountService.savedPassword);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		phone.frames(50);
		phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals(AccountService.STATE_MENU, AccountService.state);

		tapForm("login7");
		assertTrue(phone.frames(3000, () -> "帮助正文".equals(GameUi.boxText)));
	}

	@Test
	public void theNewPlayerStartSignsInThroughThePlatform() throws Exception {
		// The platform refuses: its failure shows on the title.
		phone.key(KeyEvent.KEYCODE_DPAD_UP);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(1000, () -> GameStateController.getScene() == 2 && "登录失败".equals(GameUi.boxText)));
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(GameUi.isModal());

		// Signed in: the platform's session goes to the passport (request 1), and its areas show.
		SignIn.account = new String[] {"u100", "tok9"};
		phone.passport(AREAS, "sess2`100`res/\nk1`一区`" + phone.server.url("area1"));
		phone.key(KeyEvent.KEYCODE_DPAD_UP);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(phone.frames(3000, () -> AccountService.state == AccountService.STATE_AREAS));
		assertEquals(4, GameStateController.getScene());
		assertTrue(phone.server.requests.get(0).startsWith("GET /" + AREAS + "?session=tok9&username=u100&password=tok9&"));
	}

	@Test
	public void theCityButtonOpensTheCityListAndBackLeavesIt() throws Exception {
		// The game server of the area entered before (the form is where the back key logs out to).
		ServerConfig.setBaseUrl(phone.server.url("area1"));
		phone.game(5124, -31740, Phone.body((byte) 0, (byte) 0, (short) 1, (short) 1, (byte) 1, "洛阳军", (byte) 1, (short) 10,
				(short) 20, "刘备", (short) 3, (short) 0, 2, 5, (byte) 0));
		openForm();
		tapForm("login10");
		assertTrue(phone.frames(3000, () -> ListWidget.count("city") == 1));
		assertEquals(AccountService.STATE_PAGE, AccountService.state);
		assertTrue(phone.texts().contains("城主刘备"));
		// Back puts the focus on the page's return button, OK leaves to the form, laid out again.
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(AccountService.STATE_MENU, AccountService.state);
		phone.passport(AREAS, "sess1`77`res/\nk1`一区`" + phone.server.url("area1"));
		typeAccount("hero", "secret");
		login();
		assertTrue(phone.frames(3000, () -> AccountService.state == AccountService.STATE_AREAS));
	}

	/** The title's 登录 (focused at the start) opens the login form. */
	void openForm() throws Exception {
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(4, GameStateController.getScene());
		assertEquals(AccountService.STATE_MENU, AccountService.state);
	}

	/** The form's account and password fields, each typed into the input box it opens. */
	void typeAccount(String user, String pwd) throws Exception {
		for (String text : new String[] {user, pwd}) {
			phone.key(KeyEvent.KEYCODE_DPAD_DOWN);
			phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
			assertTrue(phone.frames(500, () -> phone.inputBox() != null));
			phone.text(text);
			phone.confirmInput();
			phone.frames(50);
		}
		assertEquals(user, AccountService.userName);
		assertEquals(pwd, AccountService.password);
	}

	/** A tap on the form's login button. */
	void login() throws Exception {
		tapForm(LOGIN);
	}

	/** A tap on a button of the login form. */
	void tapForm(String button) throws Exception {
		phone.tap(AnnounceSlots.getX(FORM, button) + 2, AnnounceSlots.getY(FORM, button) + 2);
	}
}
