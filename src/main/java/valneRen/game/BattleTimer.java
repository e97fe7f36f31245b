package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.ScreenInfo;
import valneRen.GameStateController;

/**
 * The countdown screen (scene 32): the time left until a running scout returns (prepare), a
 * battle starts (open) or a city's timer ends (openCity). Request 4353 {byte kind; long id} asks
 * the server for the time of kind 1 (the scout) or 3 (a city). The scene machine runs update and
 * draw for scene 32; open, openCity and prepare make the current scene its return target.
 */
public class BattleTimer {
	static final String[] LABELS = new String[] {"刷新", "返回"};
	static final int INFO = 1;
	static final String PAGE = "timer";

	static String title = "";
	/** Client time (ms) at which the countdown ends; 0 while unknown. */
	static long endAt;
	static int kind;
	static long cityId;
	static boolean requested;

	/** Prepares the screen for the running scout; the caller then switches to scene 32. */
	public static void prepare() {
		start(1, 0L, "侦察");
		request();
	}

	/** Shows the countdown to a battle that starts in secs seconds. */
	public static void open(long secs, int k) {
		start(k, 0L, "战斗开始");
		// Example: secs 90 ends the countdown 90000 ms from now.
		endAt = ScreenInfo.currentTimeMillis() + secs * 1000L;
		GameStateController.setScene(32);
	}

	/** Shows the countdown of a city, asked for from the server. */
	public static void openCity(long id, int k) {
		start(k, id, "城池");
		request();
		GameStateController.setScene(32);
	}

	static void start(int k, long id, String name) {
		kind = k;
		cityId = id;
		title = name;
		endAt = 0L;
		// The current scene becomes the scene the countdown returns to.
		GameStateController.setLastScene(GameStateController.getScene());
		ListPage.open(PAGE, INFO, LABELS);
	}

	static void request() {
		requested = true;
		ListPage.send(4353, (byte) kind, cityId);
	}

	/** Scene 32: refresh (not for a battle, whose time is known); 0 when the page is left, -1 while it stays. */
	public static int update() {
		ListPage.sync(PAGE, INFO, LABELS, 0);
		int act = ListPage.update(PAGE);
		// Kind 2 is never asked for again, since its end time is set locally.
		if (act == 0 && kind != 2) {
			request();
		}
		return act == 1 ? 0 : -1;
	}

	public static void draw() {
		ListPage.sync(PAGE, INFO, LABELS, 0);
		// Time left rounds down to whole seconds: 1500 ms shows 1 s, and at 0 the text is 已结束.
		long left = Math.max(0L, endAt - ScreenInfo.currentTimeMillis()) / 1000L;
		String text = requested ? "请求中" : endAt == 0L ? "无" : left > 0 ? "剩余时间 " + GameUi.formatTime(left) : "已结束";
		ListPage.draw(PAGE, "倒计时", new String[] {title}, null, text);
	}

	/** Reply to 4353: byte result; String message; String title; long seconds left. */
	public static void onPacket32511(String key) {
		// Cleared even on failure. endAt then stays 0 and the page shows 无.
		requested = false;
		if (ListPage.readResult(key)) {
			title = DataReader.readString(key);
			endAt = ScreenInfo.currentTimeMillis() + DataReader.readLong(key) * 1000L;
		}
	}
}
