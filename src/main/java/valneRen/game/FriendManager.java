package valneRen.game;

import scriptAPI.core.DataReader;

/**
 * The friend screen (scene 24): the role's friends with their level and whether they are online,
 * loaded with the role at login and by request 4372; a friend is removed with 4376 after a
 * confirmation. It also sends the mail that the other screens write (request 25190, answered to
 * MailManager). The scene machine runs update and draw for scene 24; open starts it.
 */
public class FriendManager {
	static final String[] LABELS = new String[] {"删除", "刷新", "返回"};
	static final int INFO = 0;
	static final String PAGE = "friend";

	/** The kind of the list shown (0 friends). */
	static int kind;
	static long[] ids = new long[0];
	static String[] names = new String[0];
	static short[] levels = new short[0];
	static boolean[] online = new boolean[0];
	static String[] rows = new String[0];
	static boolean requested;
	/** The row waiting for the remove confirmation, -1 when none. */
	static int confirming = -1;

	/** Opens the page and asks for the friends. */
	public static void open() {
		ListPage.open(PAGE, INFO, LABELS);
		request();
	}

	static void request() {
		requested = true;
		ListPage.send(4372, (byte) kind);
	}

	/** Scene 24: remove the selected friend (after a confirmation), refresh; 0 when the page is left, -1 while it stays. */
	public static int update() {
		ListPage.sync(PAGE, INFO, LABELS, rows.length);
		// While a remove confirmation is pending, the box takes the input and the list is not
		// updated. The page stays open.
		if (confirming >= 0) {
			int choice = GameUi.update();
			// The index is checked again because a list reply may have shortened ids while the box
			// was open.
			if (choice == 0 && confirming < ids.length) {
				GameUi.showWaiting("请求中");
				ListPage.send(4376, ids[confirming]);
			}
			// Any closing choice drops the pending row. -1 (box still open) keeps it.
			if (choice >= 0) {
				confirming = -1;
			}
			return -1;
		}
		int act = ListPage.update(PAGE);
		int sel = ListPage.selected(PAGE);
		if (act == 0 && sel < ids.length) {
			confirming = sel;
			GameUi.showMessage("确定删除好友" + names[sel] + "？", 0);
		} else if (act == 1) {
			request();
		}
		// Button 2, the third label, leaves the page.
		return act == 2 ? 0 : -1;
	}

	public static void draw() {
		ListPage.sync(PAGE, INFO, LABELS, rows.length);
		// While a reply is pending, an empty list shows "请求中" instead of "列表为空".
		ListPage.draw(PAGE, "好友", null, rows, requested ? "请求中" : "列表为空");
	}

	/** Sends a mail (type 0 to one role, type 2 to the whole sect) with request 25190. */
	public static void sendMail(int type, String to, String title, String body) {
		GameUi.showWaiting("发送中");
		ListPage.send(25190, (byte) type, to, title, body);
	}

	public static void sendMessage(int type, String to, String title, String body) {
		sendMail(type, to, title, body);
	}

	/** Reads the list of the kind: byte n; n x {long id; String name; short level}; append keeps the rows already read. */
	public static void loadFriends(String key, int k, boolean append) {
		// A negative count reads as no rows.
		int n = Math.max(DataReader.readByte(key), 0);
		// Appending continues only the same kind. A different kind starts at row 0. For example,
		// 10 rows plus an append of 5 gives 15, and copyOf keeps the first 10.
		int from = append && kind == k ? ids.length : 0;
		kind = k;
		ids = java.util.Arrays.copyOf(ids, from + n);
		names = java.util.Arrays.copyOf(names, from + n);
		levels = java.util.Arrays.copyOf(levels, from + n);
		online = java.util.Arrays.copyOf(online, from + n);
		for (int i = from; i < from + n; i++) {
			ids[i] = DataReader.readLong(key);
			names[i] = DataReader.readString(key);
			levels[i] = DataReader.readShort(key);
			// New rows start offline until an online-state reply marks them.
			online[i] = false;
		}
		makeRows();
	}

	/** Reads who is online: byte n; n x {long id; boolean online}. */
	public static void loadOnlineState(String key) {
		// Ids not in the list are read and skipped, and every row with a matching id is updated. A
		// negative count reads nothing.
		int n = DataReader.readByte(key);
		for (int i = 0; i < n; i++) {
			long id = DataReader.readLong(key);
			boolean on = DataReader.readBoolean(key);
			for (int k = 0; k < ids.length; k++) {
				if (ids[k] == id) {
					online[k] = on;
				}
			}
		}
		makeRows();
	}

	static void makeRows() {
		rows = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			rows[i] = names[i] + "  " + levels[i] + "级  " + (online[i] ? "在线" : "离线");
		}
	}

	/** Reply to 4372: byte result; String message; byte kind; then the list as in loadFriends. */
	public static void onPacket32492(String key) {
		// Cleared before the result check, so a failed reply also ends the pending text.
		requested = false;
		if (ListPage.readResult(key)) {
			// The kind byte follows the result head. Each 4372 reply replaces the list.
			loadFriends(key, DataReader.readByte(key), false);
		}
	}

	/** Reply to 4374 (a friend added): the result head; on success the list is asked for again. */
	public static void onPacket32490(String key) {
		if (ListPage.readResult(key)) {
			request();
		}
	}

	/** Reply to 4376 (a friend removed): as onPacket32490. */
	public static void onPacket32488(String key) {
		onPacket32490(key);
	}

	/** Reply to 4378: the result head. */
	public static void onPacket32486(String key) {
		ListPage.readResult(key);
	}

	/** Replies to 4381 and 6422: who is online, as in loadOnlineState. */
	public static void onPacket32483(String key) {
		loadOnlineState(key);
	}

	/** Reply to 4383: the result head. */
	public static void onPacket32481(String key) {
		onPacket32486(key);
	}

	/** Reply to 6154: the result head. */
	public static void onPacket30710(String key) {
		onPacket32486(key);
	}

	/** Reply to 25136: the result head. */
	public static void onPacket7632(String key) {
		onPacket32486(key);
	}

	/** Reply to 25138: the result head. */
	public static void onPacket7630(String key) {
		onPacket32486(key);
	}

	/** Reply to 25142: the result head. */
	public static void onPacket7626(String key) {
		onPacket32486(key);
	}
}
