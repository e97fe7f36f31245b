package valneRen.game;

import scriptAPI.core.DataReader;

/**
 * The task page: the role's task stage and progress (login data), the tasks asked for by request
 * 6448 and the reward of the selected one claimed with 6450. GameState's help text (slots 10 and
 * 11) sets nextState to show the text dialog. No scene draws it: a page hosts it through open,
 * update and draw.
 */
public class TaskManager {
	static final String[] LABELS = new String[] {"领取", "说明", "返回"};
	static final int INFO = 2;
	static final String PAGE = "task";

	/** 0 the list; any other value: the text dialog is shown and the list follows when it closes. */
	public static int nextState;
	static byte stage;
	static short progress;
	static short target;
	static int[] ids = new int[0];
	static String[] rows = new String[0];
	static boolean requested;

	public static void setStage(byte value) {
		stage = value;
	}

	public static void setProgress(short value) {
		progress = value;
	}

	public static void setTarget(short value) {
		target = value;
	}

	/** Opens the page and asks for the tasks. */
	public static void open() {
		// Cleared so that opening always starts on the list, even if a dialog was still pending.
		nextState = 0;
		ListPage.open(PAGE, INFO, LABELS);
		request();
	}

	static void request() {
		requested = true;
		ListPage.send(6448);
	}

	/** One frame: 0 when the page is closed, -1 while it stays. */
	public static int update() {
		ListPage.sync(PAGE, INFO, LABELS, rows.length);
		// While the dialog is up it takes all input and the list gets none. It closes once
		// handleDialogInput returns 0 or more.
		if (nextState != 0) {
			if (GameState.handleDialogInput() >= 0) {
				nextState = 0;
			}
			return -1;
		}
		int act = ListPage.update(PAGE);
		int sel = ListPage.selected(PAGE);
		// Action 0 or a row tap (10000 and up) claims the selected task's reward. sel is bounded
		// by ids because the list may have been replaced.
		if ((act == 0 || act >= 10000) && sel < ids.length) {
			GameUi.showWaiting("请求中");
			ListPage.send(6450, ids[sel]);
		} else if (act == 1) {
			GameUi.showWaiting("请求中");
			// The explain button (action 1) sends item use 10. The help text that answers it is
			// what sets nextState.
			GameState.sendUseItem((byte) 10);
		}
		// Action 2 is the third label, back.
		return act == 2 ? 0 : -1;
	}

	public static void draw() {
		ListPage.sync(PAGE, INFO, LABELS, rows.length);
		if (nextState != 0) {
			GameState.drawDialog();
		} else {
			ListPage.draw(PAGE, "任务", new String[] {"阶段 " + stage, "进度 " + progress + "/" + target}, rows,
					requested ? "请求中" : "列表为空");
		}
	}

	/** Reply to 6448: byte result; String message; byte n; n x {int id; String name; byte state (1 done)}. */
	public static void onPacket30416(String key) {
		requested = false;
		if (!ListPage.readResult(key)) {
			return;
		}
		// A negative count reads as an empty list. ids and rows are replaced together, so they
		// stay the same length.
		int n = Math.max(DataReader.readByte(key), 0);
		ids = new int[n];
		rows = new String[n];
		for (int i = 0; i < n; i++) {
			ids[i] = DataReader.readInt(key);
			// Java evaluates the concatenation left to right, so the name is read before the state
			// byte, in wire order.
			rows[i] = DataReader.readString(key) + (DataReader.readByte(key) == 1 ? "  已完成" : "  进行中");
		}
	}

	/** Reply to 6450: byte result; String message; then on success byte stage; short progress; short target, and the tasks are asked for again. */
	public static void onPacket30414(String key) {
		if (ListPage.readResult(key)) {
			stage = DataReader.readByte(key);
			progress = DataReader.readShort(key);
			target = DataReader.readShort(key);
			// A claim changes the task states, so the list is asked for again after the new stage
			// and progress are stored.
			request();
		}
	}

	/** Reply to 6452: the result head. */
	public static void onPacket30412(String key) {
		ListPage.readResult(key);
	}

	/** Reply to 6454: the result head. */
	public static void onPacket30410(String key) {
		// The replies to 6454 through 6462 carry only the result head, so they share the 6452
		// reader.
		onPacket30412(key);
	}

	/** Reply to 6456: the result head. */
	public static void onPacket30408(String key) {
		onPacket30412(key);
	}

	/** Reply to 6458: the result head. */
	public static void onPacket30406(String key) {
		onPacket30412(key);
	}

	/** Reply to 6459: the result head. */
	public static void onPacket30405(String key) {
		onPacket30412(key);
	}

	/** Reply to 6460: the result head. */
	public static void onPacket30404(String key) {
		onPacket30412(key);
	}

	/** Reply to 6461: the result head. */
	public static void onPacket30403(String key) {
		onPacket30412(key);
	}

	/** Reply to 6462: the result head. */
	public static void onPacket30402(String key) {
		onPacket30412(key);
	}
}
