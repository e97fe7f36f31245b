package valneRen.game;

import scriptAPI.core.DataReader;

/**
 * The mailbox: the role's mails, asked for by request 25184, read with 25186 (the text shows in the
 * GameState text dialog) and deleted with 25188; the mail other screens send (FriendManager,
 * 25190) is answered here too. GameState's help text (slots 12-14) sets mode to show the dialog.
 * No scene draws it: a page hosts it through open, update and draw.
 */
public class MailManager {
	static final String[] LABELS = new String[] {"阅读", "删除", "说明", "返回"};
	static final int INFO = 0;
	static final String PAGE = "mail";

	/** 0 the list; any other value: the text dialog is shown and the list follows when it closes. */
	public static int mode;
	static long[] ids = new long[0];
	static String[] rows = new String[0];
	static boolean requested;

	/** Opens the page and asks for the mails. */
	public static void open() {
		mode = 0;
		ListPage.open(PAGE, INFO, LABELS);
		request();
	}

	static void request() {
		requested = true;
		ListPage.send(25184, (byte) 0);
	}

	/** One frame: 0 when the page is closed, -1 while it stays. */
	public static int update() {
		ListPage.sync(PAGE, INFO, LABELS, rows.length);
		// While the text dialog shows it takes all input. A result of 0 or more closes it, and the
		// list takes input from the next frame.
		if (mode != 0) {
			if (GameState.handleDialogInput() >= 0) {
				mode = 0;
			}
			return -1;
		}
		int act = ListPage.update(PAGE);
		int sel = ListPage.selected(PAGE);
		// Reading and activating a row both open the selected mail. sel must still index the last
		// reply's ids.
		if ((act == 0 || act >= 10000) && sel < ids.length) {
			GameUi.showWaiting("请求中");
			ListPage.send(25186, ids[sel]);
		} else if (act == 1 && sel < ids.length) {
			GameUi.showWaiting("请求中");
			ListPage.send(25188, ids[sel]);
		} else if (act == 2) {
			GameUi.showWaiting("请求中");
			// Button 2 asks for help text slot 12, which sets mode.
			GameState.sendUseItem((byte) 12);
		}
		// Button 3 is the return button, which ListPage.update also gives for the back key.
		return act == 3 ? 0 : -1;
	}

	public static void draw() {
		ListPage.sync(PAGE, INFO, LABELS, rows.length);
		if (mode != 0) {
			GameState.drawDialog();
		} else {
			// While the mails are asked for, the empty list shows the waiting text instead of the
			// empty text.
			ListPage.draw(PAGE, "邮件", null, rows, requested ? "请求中" : "列表为空");
		}
	}

	/** Reply to 25184: byte result; String message; byte n; n x {long id; String from; String title; boolean read}. */
	public static void onPacket7584(String key) {
		// This is cleared before the result is checked, so a failed reply shows the empty text and
		// keeps the previous list.
		requested = false;
		if (!ListPage.readResult(key)) {
			return;
		}
		// A negative count reads as no mails.
		int n = Math.max(DataReader.readByte(key), 0);
		ids = new long[n];
		rows = new String[n];
		for (int i = 0; i < n; i++) {
			ids[i] = DataReader.readLong(key);
			String from = DataReader.readString(key);
			String title = DataReader.readString(key);
			// A mail not yet read gets a mark in front of its title.
			rows[i] = (DataReader.readBoolean(key) ? "" : "[新] ") + title + "  " + from;
		}
	}

	/** Reply to 25186: byte result; String message; String text of the mail, shown in the text dialog. */
	public static void onPacket7582(String key) {
		if (ListPage.readResult(key)) {
			mode = 1;
			// mode is set before the box shows, so the next update routes input to the dialog.
			GameState.showMessageBox(DataReader.readString(key), (short) 3671, null, 0);
		}
	}

	/** Reply to 25188 (a mail deleted): the result head; on success the mails are asked for again. */
	public static void onPacket7580(String key) {
		if (ListPage.readResult(key)) {
			request();
		}
	}

	/** Reply to 25190 (a mail sent): the result head. */
	public static void onPacket7578(String key) {
		ListPage.readResult(key);
	}

	/** Reply to 25192: the result head. */
	public static void onPacket7576(String key) {
		onPacket7578(key);
	}

	/** Reply to 25194: the result head. */
	public static void onPacket7574(String key) {
		onPacket7578(key);
	}

	/** Reply to 25196: the result head. */
	public static void onPacket7572(String key) {
		onPacket7578(key);
	}

	/** Reply to 25198: the result head. */
	public static void onPacket7570(String key) {
		onPacket7578(key);
	}

	/** Reply to 25200: the result head. */
	public static void onPacket7568(String key) {
		onPacket7578(key);
	}
}
