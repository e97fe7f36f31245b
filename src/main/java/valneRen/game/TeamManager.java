package valneRen.game;

import scriptAPI.core.DataReader;

/**
 * The team screen (scene 28): the members of the role's team, asked for by request 4130. The scene
 * machine runs update and draw for scene 28; open starts it.
 */
public class TeamManager {
	static final String[] LABELS = new String[] {"刷新", "返回"};
	static final int INFO = 0;
	static final String PAGE = "team";

	static long[] ids = new long[0];
	static String[] rows = new String[0];
	static boolean requested;

	/** Opens the page and asks for the members. */
	public static void open() {
		ListPage.open(PAGE, INFO, LABELS);
		request();
	}

	static void request() {
		requested = true;
		ListPage.send(4130);
	}

	/** Scene 28: refresh; 0 when the page is left, -1 while it stays. */
	public static int update() {
		ListPage.sync(PAGE, INFO, LABELS, rows.length);
		int act = ListPage.update(PAGE);
		// Action 0 is refresh, the first label. Each press sends 4130 again and shows the waiting
		// text.
		if (act == 0) {
			request();
		}
		// Action 1 is back.
		return act == 1 ? 0 : -1;
	}

	public static void draw() {
		ListPage.sync(PAGE, INFO, LABELS, rows.length);
		ListPage.draw(PAGE, "队伍", null, rows, requested ? "请求中" : "列表为空");
	}

	/** Reply to 4130: byte result; String message; byte n; n x {long id; String name; short level}. */
	public static void onPacket32734(String key) {
		requested = false;
		if (!ListPage.readResult(key)) {
			return;
		}
		// A negative count reads as an empty list. ids and rows are replaced together, so they
		// stay the same length.
		int n = Math.max(DataReader.readByte(key), 0);
		ids = new long[n];
		rows = new String[n];
		for (int i = 0; i < n; i++) {
			ids[i] = DataReader.readLong(key);
			// The name is read before the level, matching the wire order, because concatenation
			// evaluates left to right.
			rows[i] = DataReader.readString(key) + "  " + DataReader.readShort(key) + "级";
		}
	}
}
