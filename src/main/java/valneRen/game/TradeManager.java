package valneRen.game;

import scriptAPI.core.DataReader;

/**
 * The trade screen (scene 26): the goods on offer, asked for by request 4432; activating one asks
 * to confirm, then buys it with 4434. The scene machine runs update and draw for scene 26; open
 * starts it.
 */
public class TradeManager {
	static final String[] LABELS = new String[] {"购买", "返回"};
	static final int INFO = 0;
	static final String PAGE = "trade";

	static long[] ids = new long[0];
	static String[] names = new String[0];
	static String[] rows = new String[0];
	static boolean requested;
	/** The row waiting for the buy confirmation, -1 when none. */
	static int confirming = -1;

	/** Opens the page and asks for the goods. */
	public static void open() {
		ListPage.open(PAGE, INFO, LABELS);
		request();
	}

	static void request() {
		requested = true;
		ListPage.send(4432);
	}

	/** Scene 26: buy the selected goods (after a confirmation); 0 when the page is left, -1 while it stays. */
	public static int update() {
		ListPage.sync(PAGE, INFO, LABELS, rows.length);
		// While a confirmation is open the list gets no input.
		if (confirming >= 0) {
			int choice = GameUi.update();
			// Choice 0 confirms. The bound check covers a goods list that was replaced while the
			// box was open.
			if (choice == 0 && confirming < ids.length) {
				GameUi.showWaiting("请求中");
				ListPage.send(4434, ids[confirming]);
			}
			// Any answer (0 or more) closes the confirmation. A negative choice means the box is
			// still up.
			if (choice >= 0) {
				confirming = -1;
			}
			return -1;
		}
		int act = ListPage.update(PAGE);
		int sel = ListPage.selected(PAGE);
		// Action 0 or a row tap (10000 and up) first asks to confirm, and only then buys.
		if ((act == 0 || act >= 10000) && sel < ids.length) {
			confirming = sel;
			GameUi.showMessage("确定购买" + names[sel] + "？", 0);
		}
		return act == 1 ? 0 : -1;
	}

	public static void draw() {
		ListPage.sync(PAGE, INFO, LABELS, rows.length);
		ListPage.draw(PAGE, "交易", null, rows, requested ? "请求中" : "列表为空");
	}

	/** Reply to 4432: byte result; String message; byte n; n x {long id; String name; int price; int count}. */
	public static void onPacket32432(String key) {
		requested = false;
		if (!ListPage.readResult(key)) {
			return;
		}
		// A negative count reads as an empty list. ids, names and rows stay the same length.
		int n = Math.max(DataReader.readByte(key), 0);
		ids = new long[n];
		names = new String[n];
		rows = new String[n];
		for (int i = 0; i < n; i++) {
			ids[i] = DataReader.readLong(key);
			names[i] = DataReader.readString(key);
			// The price is read before the count, matching the wire order.
			int price = DataReader.readInt(key);
			rows[i] = names[i] + "  价格" + price + "  数量" + DataReader.readInt(key);
		}
	}

	/** Reply to 4434 (goods bought): the result head; on success the goods are asked for again. */
	public static void onPacket32430(String key) {
		if (ListPage.readResult(key)) {
			request();
		}
	}
}
