package valneRen.game;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import scriptAPI.core.DataReader;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.packet.PassportRequests;

/**
 * The platform login (login mode 1, scene 71): the account that a platform's SDK signed in (the
 * login channels set it here) goes to the passport server in a popup window (request 50, or 51
 * with a platform session), whose area list shows in the popup; the area picked enters the game
 * as in the account login (AccountService keeps the account, the area list and the game login).
 * Per frame the scene machine calls update and draw. The popup's rectangle also frames the text
 * dialogs of GameState.
 */
public class PopupUi {
	/** The popup's states: closed, a request is out, the area list, signed out (log in again). */
	public static final int STATE_IDLE = 0, STATE_WAIT = 1, STATE_AREAS = 2, STATE_OUT = 5;
	/**
	 * Holds one of the STATE_ constants. update moves it, and the passport replies set it.
	 */
	public static int state;
	/** Enter the area entered last without showing the list. */
	public static boolean autoLogin;
	/** The popup window, its inner margin and the height of its button row. */
	public static int popupX, popupY, popupWidth, popupHeight, margin = 10, footerHeight;
	/** The popup's kind (3: the login) and whether it shows. */
	static int popupKind = 3;
	static boolean popupOpen;
	static final String GROUP = "popuplogin", LOGIN = "popup_login";

	static {
		// Lays out once when the class loads. openPopup lays out again, so a changed screen size
		// is picked up on the next open.
		layout();
	}

	static void layout() {
		// The width is at most 400 and 40 less than the panel. With panelWidth 480 it is min(440,
		// 400) = 400. With panelHeight 640 the height is 480. The popup is centred on the screen.
		popupWidth = Math.min(GameUi.panelWidth - 40, 400);
		popupHeight = GameUi.panelHeight * 3 / 4;
		popupX = (ScreenInfo.getWidth() - popupWidth) / 2;
		popupY = (ScreenInfo.getHeight() - popupHeight) / 2;
		footerHeight = GameUi.getStyleHeight(8) + 10;
	}

	// ---- the account (kept by AccountService)

	public static void setUserName(String name) {
		AccountService.setUserName(name);
	}

	/**
	 * Same as setUserName; the account name and the user name are one field.
	 */
	public static void setAccount(String name) {
		AccountService.setUserName(name);
	}

	public static void setPassword(String pwd) {
		AccountService.setPassword(pwd);
	}

	public static void setAccountId(String id) {
		AccountService.setAccountId(id);
	}

	public static void setUserId(String id) {
		AccountService.userId = id;
	}

	public static void setSessionId(String id) {
		AccountService.setSessionId(id);
	}

	/**
	 * The token is stored as the session id, so a token makes show send request 51.
	 */
	public static void setToken(String token) {
		AccountService.setSessionId(token);
	}

	/** 1: the next login enters the last area at once (a login right after a registration). */
	public static void setLoginMode(byte mode) {
		// Any value other than 1 turns automatic entry off.
		autoLogin = mode == 1;
	}

	// ---- the popup

	public static void openPopup(byte kind) {
		popupKind = kind;
		layout();
		popupOpen = true;
		// The re-login button is half the popup's width, centred in the button row.
		int bw = popupWidth / 2;
		ButtonBar.define(LOGIN, 8, -1, -1, "重新登录", bw);
		AnnounceSlots.create(GROUP, true);
		AnnounceSlots.place(GROUP, LOGIN, popupX + (popupWidth - bw) / 2, popupY + popupHeight - footerHeight);
	}

	public static void closePopup() {
		popupOpen = false;
	}

	/** Opens the popup of a kind on the login scene (71) and sends the signed-in account to the passport server. */
	public static void show(int kind) {
		GameStateController.setScene(71);
		openPopup((byte) kind);
		// An empty session id sends request 50, otherwise 51 with the session. sessionId must not
		// be null here.
		PassportRequests.queueRequest(AccountService.sessionId.equals("") ? 50 : 51,
				AccountService.areaListQuery(AccountService.sessionId, AccountService.userName, AccountService.password));
		GameUi.showWaiting(TextTable.getText(1505, "di_正在登录", (String[][]) null));
		GameUi.setTimeout(AccountService.waitLimit());
		// Set last. update reads STATE_WAIT with no modal box left as a timeout.
		state = STATE_WAIT;
	}

	public static void open(int kind) {
		show(kind);
	}

	public static void login(int kind) {
		show(kind);
	}

	public static void start(int kind) {
		show(kind);
	}

	/** The platform signed the account in: the passport login goes. */
	public static void onLoginSuccess() {
		// Reopens with the kind used last.
		show(popupKind);
	}

	/** Closes the popup; the platform's login shows again. */
	public static void close() {
		closePopup();
		state = STATE_IDLE;
	}

	/** The session ended: the popup goes back to its start, signed out. */
	public static void refresh() {
		openPopup((byte) popupKind);
		state = STATE_OUT;
	}

	/** Enters the game again with the account and area in use (after a country change). */
	public static void init() {
		state = STATE_WAIT;
		AccountService.reset();
	}

	public static void update() {
		// While a modal box shows, only it runs. The states below move on once it is gone.
		if (GameUi.isModal()) {
			GameUi.update();
			return;
		}
		if (state == STATE_WAIT) {
			// The waiting box is gone without an answer (timeout): log in again.
			state = STATE_OUT;
		} else if (state == STATE_AREAS) {
			// runAreas gives an area index when one is picked and -2 when the list is left. Other
			// negative values keep the list open.
			int pick = AccountService.runAreas();
			if (pick >= 0) {
				state = STATE_WAIT;
				AccountService.enterArea(pick);
			} else if (pick == -2) {
				state = STATE_OUT;
			}
		} else if (InputState.isKeyPressed(0x40000)) {
			InputState.clearKeys();
			GameStateController.setScene(2);
			TitleScreen.startMenu();
		} else if (AnnounceSlots.update(GROUP, 3).endsWith("2")) {
			show(popupKind);
		}
	}

	public static void draw() {
		// The platform login is drawn underneath; the popup and any modal box go over it.
		AccountService.drawLogin();
		if (popupOpen) {
			GameUi.drawFrame(14, popupX, popupY, popupWidth, popupHeight);
			if (state == STATE_AREAS) {
				AccountService.drawAreas();
			} else if (state != STATE_WAIT) {
				AnnounceSlots.draw(GROUP, true, false);
			}
		}
		if (GameUi.isModal()) {
			GameUi.drawModal();
		}
	}

	/**
	 * The passport's area list query, parameters in this order: session (left out when empty),
	 * user name, the platform's channel name (left out when empty), password, channel id, source,
	 * more parameters ("a=..&b=.."), game key, the targets.
	 */
	public static String buildQuery(String session, String username, String channel, String password, String channelId,
			String source, String extraParams, String gameKey, String target) {
		StringBuilder q = new StringBuilder("common/area/list.action?");
		// A null or empty session is left out. username and password are URL-encoded, and the
		// other values go in as given. channel must not be null. Example:
		// common/area/list.action?username=a&password=b&channelId=1&source=2&gameKey=k&target=t
		if (session != null && !session.equals("")) {
			q.append("session=").append(session).append('&');
		}
		q.append("username=").append(URLEncoder.encode(username, StandardCharsets.UTF_8));
		q.append("&password=").append(URLEncoder.encode(password, StandardCharsets.UTF_8));
		if (!channel.equals("")) {
			q.append("&channel=").append(channel);
		}
		q.append("&channelId=").append(channelId).append("&source=").append(source);
		if (extraParams != null && !extraParams.equals("")) {
			// A leading & is added only when extraParams lacks one, so "a=1" and "&a=1" give the
			// same query.
			q.append(extraParams.startsWith("&") ? "" : "&").append(extraParams);
		}
		return q.append("&gameKey=").append(gameKey).append("&target=").append(target).toString();
	}

	// ---- the passport's answers

	/** The area list (AccountService.readAreas). */
	public static void handleType50Response(String text) {
		// A list that reads shows the areas; anything else signs out so the player can log in
		// again.
		if (AccountService.readAreas(text)) {
			state = STATE_AREAS;
			// autoLogin is handed over before the list shows, so it can enter the last area at
			// once.
			AccountService.autoLogin = autoLogin;
			AccountService.showAreas(popupX, popupY, popupWidth, popupHeight);
		} else {
			state = STATE_OUT;
		}
	}

	public static void handleType51Response(String text) {
		// Request 51's reply is the same area list.
		handleType50Response(text);
	}

	public static void handleType52Response(String text) {
		AccountService.showReply(text);
	}

	public static void handleType53Response(String text) {
		AccountService.showReply(text);
	}

	public static void handleType54Response(String text) {
		AccountService.showReply(text);
	}

	public static void handleType55Response(String text) {
		AccountService.showReply(text);
	}

	public static void handleType56Response(String text) {
		AccountService.showReply(text);
	}

	public static void handleType57Response(String text) {
		AccountService.showReply(text);
	}

	public static void handleType58Response(String text) {
		AccountService.showReply(text);
	}

	public static void handleType59Response(String text) {
		AccountService.showReply(text);
	}

	public static void handleType101Response(String text) {
		AccountService.showReply(text);
	}

	// ---- the game server's answers in this mode (PacketHandler)

	/** -32768, the game login (AccountService.handleLoginPacket). */
	public static void showPacket(byte[] data) {
		AccountService.handleLoginPacket(data);
	}

	/** -32762, a dialog of the server (AccountService.handleCityPacket). */
	public static void showDialog(byte[] data) {
		AccountService.handleCityPacket(data);
	}

	/** -32765, a message of the server: String text. */
	public static void showMessage(String key) {
		GameUi.showMessage(DataReader.readString(key));
	}

	/** -32758 in the popup, a notice after its type and index bytes: String text. */
	public static void showNotice(String key, byte index) {
		GameUi.showMessage(DataReader.readString(key));
	}

	/** -32757 in the popup, the server's state (AccountService.handleServerStatus). */
	public static void showTip(String key) {
		AccountService.handleServerStatus(key);
	}

	/** -31706 in the popup: byte result, String message. */
	public static void showResult(String key) {
		AccountService.showResult(key);
	}
}
