package valneRen.game;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.TextWrapper;
import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.channel.ChannelMenu2;
import valneRen.game.channel.LoginMenu;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;
import valneRen.packet.PacketBuilder;
import valneRen.packet.PacketQueue;
import valneRen.packet.PassportRequests;

/**
 * The game's own account login (login mode 0, scenes 3 and 4; the platform login of mode 1 is
 * PopupUi, which shares the area list and the game login kept here). Per frame the scene machine
 * calls update and draw.
 * <p>
 * The path: the login form (channel.LoginMenu) sends the account to the passport server (request
 * 0, or 1 with a platform session), whose answer is the area (server) list; the area picked sets
 * the game server's address and sends the game login 4096; its answer asks for the role list
 * (4098), the role is entered (4100), and the role info answer leads to the main page (scene 6),
 * which asks for the full role data (4368).
 * <p>
 * The passport's other requests of this page: 2 a new account (quick start), 3 a new password
 * (account manager), 4 the help text; its other answer types only carry a message to show.
 */
public class AccountService {
	/** The page's states: the login form, waiting for the servers, the area list, the account manager, the network check, the exit question. */
	public static final int STATE_MENU = 0, STATE_WAIT = 1, STATE_AREAS = 2, STATE_ACCOUNT = 4, STATE_NETWORK = 5,
			STATE_EXIT = 6;
	/** A CountryPanel page (help city, country), the game options menu (ChannelMenu2), and the two "leave for the web site" questions. */
	public static final int STATE_PAGE = 20, STATE_OPTIONS = 38, STATE_SITE = 48, STATE_CENTRE = 55;

	public static int state;
	/** A state asked for from outside (the login form); update takes it up. -1: none. */
	public static int gameState = -1;
	/** The state the pages opened from the menus return to. */
	public static int lastState;
	/** The login page's background image. */
	public static final short defaultPage = 1628;
	/** The login page's frame. */
	public static int panelX = GameUi.panelX, panelY = GameUi.panelY, panelWidth = GameUi.panelWidth,
			panelHeight = GameUi.panelHeight;
	/** The login form's row gap (set by the form). */
	public static int rowGap;
	/** The city page (CountryPanel's "city" tab) that the help buttons open. */
	public static int currentCityId, helpCity;
	/** The text the country page of the options menu shows. */
	public static String countryData = "";

	public static String userName = "", password = "", accountId = "", sessionId = "";
	/** The passport's user id and resource package path, and the key of the area entered. */
	public static String userId = "", resourcePath = "", areaKey = "";
	/** The account kept in the record store, and the area last entered with it. */
	public static String savedAccount = "", savedPassword = "", savedArea = "";
	/** autoLogin: enter the last area without showing the list; registering: a new account is on its way (one at a time). */
	static boolean autoLogin, registering, hidePassword = true, reloadPending;
	/** The password asked for in the account manager. */
	static String newPassword = "";
	/** The network check has probed and shows its result. */
	static boolean networkProbed;
	/** The state a request's waiting box returns to once the answer's message is read. */
	static int afterWait;
	/** The role shown in the account menu (updateMenu/drawMenu). */
	static String roleName = "";

	static final String STORE = "account";
	static final String AREA_LIST = "arealist", AREA_GROUP = "areabtn", AREA_BACK = "area_return";
	static final String MENU_GROUP = "accountmenu";
	static final String[] MENU_KEYS = {"accountmenu_change", "accountmenu_view", "accountmenu_return"};
	/** The area list of the last passport answer: key, name, game server address. */
	static String[] areaKeys = new String[0], areaNames = new String[0], areaAddresses = new String[0];

	/** Opens the login page (scene 4; ServerFlow.init). */
	public static void init() {
		state = STATE_MENU;
		gameState = -1;
		lastState = STATE_MENU;
		LoginMenu.setState(0);
		LoginMenu.tick();
		// The page's frame is the login form's.
		panelX = LoginMenu.panelX;
		panelY = LoginMenu.panelY;
		panelWidth = LoginMenu.panelWidth;
		panelHeight = LoginMenu.panelHeight;
	}

	/** Asks whether to quit the game (the title's exit). */
	public static void selectExit() {
		GameUi.showConfirm(TextTable.getText(1953, "di_提示退出游戏", (String[][]) null), 0);
		state = STATE_EXIT;
	}

	public static void update() {
		if (gameState >= 0) {
			state = gameState;
			gameState = -1;
		}
		if (state == STATE_NETWORK && !networkProbed) {
			// The waiting box has been drawn once: the probe runs and its result replaces the box.
			int ret = DataReader.probeConnection(ServerConfig.getPasswordUrl());
			GameUi.showMessage(ret == -1 ? "配置失败，默认使用连接方式：直连！" : ret == 0 ? "配置成功，连接方式：代理！" : "配置成功，连接方式：直连！");
			networkProbed = true;
			return;
		}
		if (GameUi.isModal()) {
			int r = GameUi.update();
			if (r >= 0) {
				onBoxClosed(r);
			}
			return;
		}
		if (state == STATE_MENU) {
			LoginMenu.pollResult();
		} else if (state == STATE_WAIT) {
			// The answer's message was read, or no answer came: the page goes on, and may register anew.
			registering = false;
			state = afterWait;
		} else if (state == STATE_NETWORK) {
			state = lastState;
		} else if (state == STATE_AREAS) {
			int pick = runAreas();
			if (pick >= 0) {
				enterArea(pick);
			} else if (pick == -2) {
				state = STATE_MENU;
			}
		} else if (state == STATE_ACCOUNT) {
			updateAccount();
		} else if (state == STATE_PAGE) {
			if (CountryPanel.updateCity() == 0) {
				state = lastState;
				// The page's set-up (initCityUI) cleared the form's buttons: the form lays itself out again.
				LoginMenu.tick();
			}
		} else if (state == STATE_OPTIONS) {
			ChannelMenu2.update();
		}
	}

	/** A question closed with button r (0 OK, 1 Cancel); a waiting box that timed out leaves its state in update. */
	static void onBoxClosed(int r) {
		if (state == STATE_EXIT) {
			if (r == 0) {
				GameStateController.setScene(0);
				MenuFlow.init(1);
			} else {
				state = STATE_MENU;
			}
		} else if (state == STATE_SITE || state == STATE_CENTRE) {
			if (r == 0) {
				ScreenInfo.openUrl(ServerConfig.getServerAddress());
				GameStateController.setScene(0);
				MenuFlow.init(1);
			} else {
				state = lastState;
			}
		}
	}

	public static void draw() {
		if (state == STATE_MENU) {
			LoginMenu.draw();
		} else if (state == STATE_AREAS) {
			drawBackground(defaultPage);
			drawAreas();
		} else if (state == STATE_ACCOUNT) {
			drawBackground(defaultPage);
			GameUi.drawText(userName, panelX + 20, panelY + 60, panelWidth - 40, 0xF0E6C8);
			GameUi.drawText(hidePassword ? "******" : password, panelX + 20, panelY + 60 + Graphics.getFontHeight() + 10,
					panelWidth - 40, 0xF0E6C8);
		} else if (state == STATE_PAGE) {
			CountryPanel.drawCities();
		} else if (state == STATE_OPTIONS) {
			ChannelMenu2.confirm();
		} else {
			drawBackground(defaultPage);
		}
		if (GameUi.isModal()) {
			GameUi.drawModal();
		}
	}

	/** The login page drawn for a platform login (no form). */
	public static void drawLogin() {
		drawBackground(defaultPage);
	}

	/** The title's background, the page frame, and the page's title image on top. */
	public static void drawBackground(int titleId) {
		Graphics.setColor(0);
		Graphics.fillRect(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
		TitleScreen.drawBackground();
		GameUi.drawFrame(1, panelX, panelY, panelWidth, panelHeight);
		ConfigApi.drawImage(titleId, panelX + (panelWidth - ConfigApi.getImageWidth(titleId, 0)) / 2, panelY + 5, 0);
	}

	// ---- the account

	public static void setUserName(String name) {
		userName = name;
	}

	public static void setAccount(String name) {
		setUserName(name);
	}

	public static void setPassword(String pwd) {
		password = pwd;
	}

	public static void setAccountId(String id) {
		accountId = id;
	}

	/** A platform session: the passport login goes with it (request 1). */
	public static void setSessionId(String id) {
		sessionId = id == null ? "" : id;
	}

	public static void setToken(String token) {
		setSessionId(token);
	}

	public static void setAutoLogin(boolean on) {
		autoLogin = on;
	}

	public static void setRegistering(boolean on) {
		registering = on;
	}

	public static void setHidePassword(boolean hide) {
		hidePassword = hide;
	}

	public static void setReturnState(int s) {
		lastState = s;
	}

	/** The state a page returns to (0: the login form). */
	public static void setMode(int mode) {
		setReturnState(mode);
	}

	public static int getResumeState() {
		return lastState;
	}

	/** Opens a state of the page: 38 the game options menu, another the state itself. */
	public static void enterState(int s) {
		if (s == STATE_OPTIONS) {
			ChannelMenu2.setState(ChannelMenu2.STATE_OPTION);
		} else {
			state = s;
		}
	}

	/** Reads the kept account ("account`password`area", record 1 of the store "account") and takes it as the one to log in with. */
	public static void loadAccount() {
		if (DataReader.storeExists(STORE)) {
			DataReader.openStore(STORE);
			byte[] data = DataReader.hasRecord(STORE, 1) ? DataReader.getRecord(STORE, 1) : null;
			DataReader.closeStore(STORE);
			if (data != null) {
				String[] f = new String(data, StandardCharsets.UTF_8).split("`", -1);
				savedAccount = f[0];
				savedPassword = f.length > 1 ? f[1] : "";
				savedArea = f.length > 2 ? f[2] : "";
			}
		}
		userName = savedAccount;
		password = savedPassword;
	}

	/** Keeps the account and the area; the password only while the form's "remember" box is ticked. */
	static void saveAccount() {
		savedAccount = userName;
		savedPassword = LoginMenu.rememberPassword ? password : "";
		savedArea = areaKey;
		DataReader.openStore(STORE);
		DataReader.setRecord(STORE, 1, (userName + "`" + savedPassword + "`" + areaKey).getBytes(StandardCharsets.UTF_8));
		DataReader.closeStore(STORE);
	}

	public static void load() {
		loadAccount();
	}

	public static String getAccount() {
		return savedAccount;
	}

	public static String getPassword() {
		return savedPassword;
	}

	public static String getLastAccount() {
		return savedAccount;
	}

	// ---- the passport login

	/** Sends the account (and a platform session, if any) to the passport server; its answer is the area list, on this page (scene 4). */
	public static void login() {
		if (GameStateController.getScene() != 4) {
			// From a channel's login: the page opens with the account the channel set.
			String name = userName, pwd = password;
			init();
			userName = name;
			password = pwd;
			GameStateController.setScene(4);
		}
		if (userName.equals("")) {
			GameUi.showMessage("请输入账号！");
			return;
		}
		PassportRequests.queueRequest(sessionId.equals("") ? 0 : 1, areaListQuery(sessionId, userName, password));
		waitFor(TextTable.getText(1505, "di_正在登录", (String[][]) null));
	}

	public static void loginWithPassword() {
		login();
	}

	public static void submitLogin() {
		login();
	}

	public static void enterLogin() {
		login();
	}

	/** The passport's area list query of an account. */
	static String areaListQuery(String session, String user, String pwd) {
		return PopupUi.buildQuery(session, user, "", pwd, ServerConfig.getSignature(), ServerConfig.PACKAGE_DIWANG_SANGUO,
				"cType=" + ServerConfig.getUserToken() + "&cVersion=" + ServerConfig.getUserLevel(),
				ServerConfig.PACKAGE_DIWANG_SANGUO, "1,91");
	}

	/** A new account for a new player: the passport server makes it (request 2) and it logs in at once. */
	public static void quickStart() {
		if (registering) {
			return;
		}
		registering = true;
		PassportRequests.queueRequest(2, "system/user/register.action?channelId=" + ServerConfig.getSignature() + "&cType="
				+ ServerConfig.getUserToken() + "&cVersion=" + ServerConfig.getUserLevel() + "&gameKey="
				+ ServerConfig.PACKAGE_DIWANG_SANGUO);
		waitFor(TextTable.getText(1458, "di_正在注册", (String[][]) null));
	}

	/** The account manager: the password can be changed (request 3). */
	public static void openAccountManager() {
		state = STATE_ACCOUNT;
		InputState.clearText("newpass");
		InputState.openInput("newpass", "新密码", "", 0, 6, 20, 3, true);
	}

	static void updateAccount() {
		String pwd = InputState.getText("newpass");
		if (!pwd.equals("")) {
			InputState.clearText("newpass");
			newPassword = pwd;
			PassportRequests.queueRequest(3, "system/user/password.action?username=" + URLEncoder.encode(userName, StandardCharsets.UTF_8)
					+ "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8) + "&newPassword=" + URLEncoder.encode(pwd, StandardCharsets.UTF_8));
			waitFor("");
		} else if (InputState.isKeyPressed(0x40000) || InputState.isKeyPressed(0x10000)
				|| InputState.isPointerIn(1, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight())) {
			InputState.clearKeys();
			state = lastState;
		}
	}

	/** The help text from the passport server (request 4). */
	public static void openHelpPage() {
		PassportRequests.queueRequest(4, "system/help/list.action?gameKey=" + ServerConfig.PACKAGE_DIWANG_SANGUO);
		waitFor("");
	}

	/** The settings: the network check (proxy or direct), as the login channels run it. */
	public static void showSettings() {
		networkProbed = false;
		GameUi.showWaiting("正在为你适配网络，请稍候...");
		state = STATE_NETWORK;
	}

	public static void openSettings() {
		showSettings();
	}

	/** The waiting box while a request is out; it gives up after every server had its 30 s. */
	static void waitFor(String text) {
		GameUi.showWaiting(text);
		GameUi.setTimeout(waitLimit());
		if (state != STATE_WAIT) {
			afterWait = state;
		}
		state = STATE_WAIT;
	}

	/** How long a passport request may take: 30 s for each server it may fail over to, and one more. */
	static int waitLimit() {
		return ((ServerConfig.serverAddresses == null ? 0 : ServerConfig.serverAddresses.length) + 1) * 30000;
	}

	/** "code`message" or "-N`message": the message part (the whole text when there is none). */
	static String message(String text) {
		String[] f = TextWrapper.split(text, "`", false);
		return f.length > 1 ? f[1] : text;
	}

	static boolean isError(String text) {
		return text.startsWith("-") && ScreenInfo.parseInt(TextWrapper.split(text, "`", false)[0]) < 0;
	}

	/** Answers that only carry a message: it is shown. */
	static void showReply(String text) {
		GameUi.showMessage(message(text));
	}

	/**
	 * The area list (answers 0 and 1; PopupUi's 50 and 51): "-N`message" on failure, else a head
	 * line "session`userId`resourcePath" and one line "areaKey`name`address" per area. It sets the
	 * passport session and returns whether the list came.
	 */
	static boolean readAreas(String text) {
		GameUi.setWaiting(false);
		String[] lines = TextWrapper.split(text, "\n");
		if (lines.length < 2 || isError(text)) {
			GameUi.showMessage(isError(text) ? message(text) : "获取服务器列表失败");
			return false;
		}
		String[] head = TextWrapper.split(lines[0] + "``", "`", false);
		PassportRequests.setTokenA(head[0]);
		userId = head[1];
		resourcePath = head[2];
		int n = lines.length - 1;
		areaKeys = new String[n];
		areaNames = new String[n];
		areaAddresses = new String[n];
		for (int i = 0; i < n; i++) {
			String[] f = TextWrapper.split(lines[i + 1] + "``", "`", false);
			areaKeys[i] = f[0];
			areaNames[i] = f[1];
			areaAddresses[i] = f[2];
		}
		return true;
	}

	/** The area list came: with autoLogin the area entered last is entered again, else the list shows (laid out in both: a refused login shows it). */
	static void showAreas(int x, int y, int w, int h) {
		for (int i = 0; autoLogin && i < areaKeys.length; i++) {
			if (areaKeys[i].equals(savedArea)) {
				enterArea(i);
				break;
			}
		}
		int bh = GameUi.getStyleHeight(8), bw = 5 * ScreenInfo.getWidth() / 120 + 40;
		ButtonBar.define(AREA_BACK, 8, 2547, 2547, "", bw);
		AnnounceSlots.create(AREA_GROUP, true);
		AnnounceSlots.place(AREA_GROUP, AREA_BACK, x + w - 10 - bw, y + h - 10 - bh);
		ListWidget.delete(AREA_LIST);
		ListWidget.create(AREA_LIST, new short[]{(short) (x + 10), (short) (y + 40), (short) (w - 20), (short) (h - 60 - bh)});
		for (int i = 0; i < areaKeys.length; i++) {
			ListWidget.addRow(AREA_LIST, Graphics.getFontHeight() + 16);
		}
		ListWidget.setSelected(AREA_LIST, Math.max(0, java.util.Arrays.asList(areaKeys).indexOf(savedArea)));
	}

	/** The area list's input: the area picked, -2 back, -1 otherwise. The OK key picks the list's row; the back button is tapped. */
	static int runAreas() {
		if (InputState.isKeyPressed(0x40000) || AnnounceSlots.update(AREA_GROUP, 2).endsWith("1")) {
			InputState.clearKeys();
			return -2;
		}
		int l = ListWidget.update(AREA_LIST, 3);
		return l >= 10000 ? l - 10000 : -1;
	}

	static void drawAreas() {
		short[] b = ListWidget.getBounds(AREA_LIST);
		GameUi.drawFrame(5, b[0] - 5, b[1] - 5, b[2] + 10, b[3] + 10);
		int[] clip = Graphics.getClip();
		Graphics.setClip(b[0], b[1], b[2], b[3]);
		for (int i = 0; i < ListWidget.count(AREA_LIST); i++) {
			int y = b[1] + ListWidget.rowY(AREA_LIST, i) - b[4], h = ListWidget.rowHeight(AREA_LIST, i) - 3;
			GameUi.drawItem(b[0], y, 8, b[2], areaNames[i], ListWidget.getSelected(AREA_LIST) == i);
		}
		Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		ListWidget.drawScrollBar(AREA_LIST, b[0] + b[2], b[1], b[3]);
		AnnounceSlots.draw(AREA_GROUP, true, false);
	}

	/** Enters an area: its game server becomes the address, and the game login (4096: name, passport session, channel) goes to it. */
	static void enterArea(int i) {
		areaKey = areaKeys[i];
		ServerConfig.setBaseUrl(areaAddresses[i]);
		saveAccount();
		PacketQueue.resetTimestamp();
		PacketQueue.addPacketData((short) 4096, PacketBuilder.buildSessionPacket(userName, PassportRequests.getTokenA()));
		waitFor(TextTable.getText(1505, "di_正在登录", (String[][]) null));
	}

	// ---- the passport's answers (PassportRequests)

	public static void handleType0Response(String text) {
		if (readAreas(text)) {
			state = STATE_AREAS;
			showAreas(panelX, panelY, panelWidth, panelHeight);
		} else {
			state = STATE_MENU;
		}
	}

	public static void handleType1Response(String text) {
		handleType0Response(text);
	}

	/** The new account: "0`account`password"; it logs in at once. */
	public static void handleType2Response(String text) {
		registering = false;
		GameUi.setWaiting(false);
		String[] f = TextWrapper.split(text + "``", "`", false);
		if (isError(text)) {
			state = STATE_MENU;
			showReply(text);
			return;
		}
		userName = f[1];
		password = f[2];
		sessionId = "";
		saveAccount();
		login();
	}

	/** The password change: "0`message" keeps the new password. */
	public static void handleType3Response(String text) {
		GameUi.setWaiting(false);
		if (!isError(text)) {
			password = newPassword;
			saveAccount();
		}
		showReply(text);
	}

	/** The help text. */
	public static void handleType4Response(String text) {
		GameUi.setWaiting(false);
		showReply(text);
	}

	public static void handleType5Response(String text) {
		showReply(text);
	}

	public static void handleType6Response(String text) {
		showReply(text);
	}

	public static void handleType7Response(String text) {
		showReply(text);
	}

	public static void handleType8Response(String text) {
		showReply(text);
	}

	public static void handleType9Response(String text) {
		showReply(text);
	}

	public static void handleType10Response(String text) {
		showReply(text);
	}

	public static void handleType18Response(String text) {
		showReply(text);
	}

	public static void handleType19Response(String text) {
		showReply(text);
	}

	public static void handleType25Response(String text) {
		showReply(text);
	}

	public static void handleType30Response(String text) {
		showReply(text);
	}

	public static void handleType92Response(String text) {
		showReply(text);
	}

	public static void handleType101Response(String text) {
		showReply(text);
	}

	public static void handleType102Response(String text) {
		showReply(text);
	}

	public static void handleType103Response(String text) {
		showReply(text);
	}

	public static void handleType110Response(String text) {
		showReply(text);
	}

	public static void handleType111Response(String text) {
		showReply(text);
	}

	public static void handleType112Response(String text) {
		showReply(text);
	}

	public static void handleType113Response(String text) {
		showReply(text);
	}

	public static void handleType114Response(String text) {
		showReply(text);
	}

	public static void handleType115Response(String text) {
		showReply(text);
	}

	public static void handleType116Response(String text) {
		showReply(text);
	}

	// ---- the game server's answers on the way in (PacketHandler)

	/** -32768, the game login: byte result (0 ok), String message; then the role list is asked for (4098). */
	public static void handleLoginPacket(byte[] data) {
		DataReader.openReader(data, "login");
		byte result = DataReader.readByte("login");
		String msg = DataReader.readString("login");
		DataReader.closeReader("login");
		if (result == 0) {
			PacketQueue.addPacketData((short) 4098, new byte[0]);
		} else {
			loginFailed(msg);
		}
	}

	/** -32766, the roles of the account: byte count, count x {long roleId, String name}; the first is entered (4100: long roleId). */
	public static void handleRoleList(byte[] data) {
		DataReader.openReader(data, "login");
		int count = DataReader.readByte("login");
		long roleId = DataReader.readLong("login");
		roleName = DataReader.readString("login");
		DataReader.closeReader("login");
		if (count <= 0) {
			loginFailed("没有可进入的角色");
			return;
		}
		DataReader.create("enterRole");
		DataReader.writeLong("enterRole", roleId);
		PacketQueue.addPacketData((short) 4100, DataReader.toBytes("enterRole"));
		DataReader.release("enterRole");
	}

	/** -32764, the role entered: byte result, String message; on success the main page opens and asks for the role's data (4368). */
	public static void handleRoleInfo(byte[] data) {
		DataReader.openReader(data, "login");
		byte result = DataReader.readByte("login");
		String msg = DataReader.readString("login");
		DataReader.closeReader("login");
		if (result != 0) {
			loginFailed(msg);
			return;
		}
		GameUi.setWaiting(false);
		state = STATE_MENU;
		GameStateController.setScene(6);
		PacketQueue.addPacketData((short) 4368, new byte[0]);
	}

	/** The game login failed: the message shows and the area list comes back. */
	static void loginFailed(String msg) {
		GameUi.showMessage(msg);
		state = areaKeys.length > 0 ? STATE_AREAS : STATE_MENU;
		PopupUi.state = areaKeys.length > 0 ? PopupUi.STATE_AREAS : PopupUi.STATE_OUT;
	}

	/** -32762, a dialog of the server: byte type, String text. */
	public static void handleCityPacket(byte[] data) {
		DataReader.openReader(data, "login");
		DataReader.readByte("login");
		String text = DataReader.readString("login");
		DataReader.closeReader("login");
		GameUi.showMessage(text);
	}

	/** -32763, a notice: String text. */
	public static void handleNotice(String key) {
		GameUi.showMessage(DataReader.readString(key));
	}

	/** Game answers that carry byte result and String message: the message shows. */
	static void showResult(String key) {
		DataReader.readByte(key);
		String msg = DataReader.readString(key);
		if (!msg.equals("")) {
			GameUi.showMessage(msg);
		}
	}

	public static void onPacket32761(String key) {
		showResult(key);
	}

	/** -32757 on the login page, the server's state: byte result, String message, long playerId; a server not open sends the player back to the area list. */
	public static void handleServerStatus(String key) {
		byte result = DataReader.readByte(key);
		String msg = DataReader.readString(key);
		DataReader.readLong(key);
		if (result != 0) {
			loginFailed(msg);
		}
	}

	public static void handleTradeCode(String key) {
		showResult(key);
	}

	public static void handleAssist(String key) {
		showResult(key);
	}

	public static void handleInfo(String key) {
		showResult(key);
	}

	/** The server is full (-2): the area list comes back for another pick. */
	public static void resetLoginState() {
		GameUi.setWaiting(false);
		state = areaKeys.length > 0 ? STATE_AREAS : STATE_MENU;
	}

	/** Enters the game again with the account and area in use (after a country change): the role list is asked for anew. */
	public static void reset() {
		state = STATE_WAIT;
		PacketQueue.addPacketData((short) 4098, new byte[0]);
	}

	/** The role's data must be read again once the server has cleaned it (-32508). */
	public static void reload() {
		reloadPending = true;
	}

	public static boolean needsReload() {
		return reloadPending;
	}

	public static void reloadAccount() {
		reloadPending = false;
		reset();
	}

	// ---- the account menu of the country change (CountryPanel)

	public static void refreshRole() {
		roleName = Role.getName();
	}

	/** A new target country: the menu is laid out again. */
	public static void refreshCountry() {
		AnnounceSlots.create(MENU_GROUP, true);
	}

	/** -1 while open, 0 back, 1 change the country, 2 view it. */
	public static int updateMenu() {
		layoutMenu();
		if (InputState.isKeyPressed(0x40000)) {
			InputState.clearKeys();
			return 0;
		}
		String r = AnnounceSlots.update(MENU_GROUP, 3);
		if (r.endsWith("2")) {
			int i = java.util.Arrays.asList(MENU_KEYS).indexOf(r.substring(0, r.length() - 1));
			return i == 2 ? 0 : i + 1;
		}
		return -1;
	}

	public static void drawMenu() {
		layoutMenu();
		GameUi.drawFrame(1, GameUi.panelX, GameUi.panelY, GameUi.panelWidth, GameUi.panelHeight);
		GameUi.drawText(roleName, GameUi.contentX + 10, GameUi.contentY + 10, GameUi.contentWidth - 20, 0xF0E6C8);
		AnnounceSlots.draw(MENU_GROUP, true, false);
	}

	static void layoutMenu() {
		if (AnnounceSlots.count(MENU_GROUP) > 0) {
			return;
		}
		String[] labels = {"更换国家", "查看国家", "返回"};
		int bw = GameUi.contentWidth / 2, bh = GameUi.getStyleHeight(8);
		int y = GameUi.contentY + Graphics.getFontHeight() + 30;
		for (int i = 0; i < MENU_KEYS.length; i++) {
			ButtonBar.define(MENU_KEYS[i], 8, -1, -1, labels[i], bw);
			AnnounceSlots.place(MENU_GROUP, MENU_KEYS[i], GameUi.contentX + (GameUi.contentWidth - bw) / 2, y + i * (bh + 10));
		}
	}
}
