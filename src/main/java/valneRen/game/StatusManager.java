package valneRen.game;

import scriptAPI.core.DataReader;

/**
 * The status screen (scene 22): the role's status entries of one kind, a name and a line of
 * information each, loaded with the role at login and by request 4400; activating an entry sends
 * 4402. BrotherPanel hosts the page, and the scene machine runs it for scene 22, with reset,
 * open(kind), updateStatus (0 when it is left) and drawStatus.
 */
public class StatusManager {
	static final String[] LABELS = new String[] {"使用", "返回"};
	static final int INFO = 1;
	static final String PAGE = "status";

	/** The kind of entries shown (the open argument; 0 the role's own). */
	static int kind;
	static int[] ids = new int[0];
	static String[] names = new String[0];
	static String[] infos = new String[0];
	static String[] rows = new String[0];
	/** Whether the feature is open for the role (login data). */
	static boolean enabled = true;
	static boolean requested;

	/** Drops the entries and the page state. */
	public static void reset() {
		setEntries(new int[0], new String[0], new String[0]);
		requested = false;
	}

	/** Opens the page on the entries of the kind and asks the server for them. */
	public static void open(int k) {
		kind = k;
		ListPage.open(PAGE, INFO, LABELS);
		requestList();
	}

	static void requestList() {
		requested = true;
		ListPage.send(4400, (byte) kind);
	}

	/** One frame of the page: 0 when it is closed, -1 while it stays. */
	public static int updateStatus() {
		// Synced every frame because a reply can replace the rows between frames.
		ListPage.sync(PAGE, INFO, LABELS, rows.length);
		int act = ListPage.update(PAGE);
		if (act == 1) {
			return 0;
		}
		int sel = ListPage.selected(PAGE);
		// Action 0 or a row tap (10000 and up) uses the selected entry. sel is checked against ids
		// because a reload may leave fewer entries than before.
		if ((act == 0 || act >= 10000) && enabled && sel < ids.length) {
			GameUi.showWaiting("请求中");
			ListPage.send(4402, (byte) kind, ids[sel]);
		}
		return -1;
	}

	public static void drawStatus() {
		ListPage.sync(PAGE, INFO, LABELS, rows.length);
		ListPage.draw(PAGE, "状态", new String[] {enabled ? "共" + ids.length + "项" : "尚未开放"}, rows,
				requested ? "请求中" : "列表为空");
	}

	public static void draw() {
		drawStatus();
	}

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	/** Login section: byte n; n x {int id; String name; String info}. */
	public static void loadStatus(String key) {
		readEntries(key);
	}

	static void readEntries(String key) {
		int n = DataReader.readByte(key);
		// A negative count reads as no entries, so the array size is never negative.
		int[] id = new int[Math.max(n, 0)];
		String[] name = new String[id.length];
		String[] info = new String[id.length];
		for (int i = 0; i < id.length; i++) {
			id[i] = DataReader.readInt(key);
			name[i] = DataReader.readString(key);
			info[i] = DataReader.readString(key);
		}
		setEntries(id, name, info);
	}

	/**
	 * ids, names, infos and rows are replaced together, so index i always names the same entry in
	 * all four.
	 */
	static void setEntries(int[] id, String[] name, String[] info) {
		ids = id;
		names = name;
		infos = info;
		rows = new String[id.length];
		for (int i = 0; i < id.length; i++) {
			rows[i] = name[i] + "  " + info[i];
		}
	}

	/** Reply to 4400: byte result; String message; then the entries as in loadStatus. */
	public static void onPacket32464(String key) {
		// Cleared before the result is read, so a failed reply also turns the waiting text into
		// the empty-list text.
		requested = false;
		if (ListPage.readResult(key)) {
			readEntries(key);
		}
	}

	/** Reply to 4402 (an entry used): the result head; on success the list is asked for again. */
	public static void onPacket32462(String key) {
		if (ListPage.readResult(key)) {
			requestList();
		}
	}

	/** Reply to 4404: the result head. */
	public static void onPacket32460(String key) {
		ListPage.readResult(key);
	}

	/** Reply to 4406: the result head. */
	public static void onPacket32458(String key) {
		ListPage.readResult(key);
	}
}
