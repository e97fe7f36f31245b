package valneRen.game;

import scriptAPI.core.DataReader;
import valneRen.data.GameDataTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;

/**
 * The dispatch page the city screens open on a target: it shows the target and the role's armies
 * (ArmyPanel's list, whose arrays it shares) and sends the chosen army with request 5376
 * {byte mode; long army; long target} (mode 0 a city from its menu, 1 capture a fief, 6 garrison a
 * fief, 13 join a city battle). Modes 15 and 16 show the settings of the VIP automations 8 and 10
 * and switch them on or off. It also sends the scout (4649) and its cost question (5378), the
 * favourites (4892), and keeps the city menu (updateMenu, drawMenu). update returns 0 once the
 * army has gone (or the VIP page is closed), -100 when the page is left, -1 while it stays.
 */
public class CityBuilder {
	static final String PAGE = "dispatch";
	static final String[] LABELS = {"出发", "说明", "返回"};
	static final String AUTO = "vipauto";
	static final String[] AUTO_LABELS = {"开启/停止", "返回"};
	static final String MENU = "citymenu_cb";
	static final String[] MENU_LABELS = {"打开", "侦察", "收藏", "返回"};
	static final String[] MODE_NAMES = {"攻打", "占领", "", "", "", "", "驻守", "", "", "", "", "", "", "参战"};

	/** 0 the page; 16 GameState's help text (slot 4). */
	public static int state;
	static int mode;
	/** The army chosen to go; -1 none. */
	public static long currentId = -1L;
	public static long targetCityId;
	public static short targetPosX;
	public static short targetPosY;
	public static String targetName = "";
	static String ownerName = "";
	/** What the server told about the target: its fiefs (4864) or its owner's cities (4880). */
	static String targetInfo = "";
	/** Set when the army has gone: the next update closes the page. */
	static boolean done;

	/** The armies, shared with ArmyPanel (row i = army i there). */
	public static long[] armyIds = new long[0];
	public static String[] armyNames = new String[0];
	public static short[] armyLevels = new short[0];
	public static int[] armyCounts = new int[0];
	public static int[] armyPowers = new int[0];
	public static byte[] armyStates = new byte[0];
	public static long[] armyTimes = new long[0];

	/** Set while a dispatch waits for GameState's slot-10 text; startBuild then sends it with the text as its note. */
	public static boolean hasPending;
	public static String pendingText;

	// ---- the VIP automations (modes 15 and 16): the settings of the last VIP reply
	static long[] autoTimes = new long[0];
	static int autoA;
	static int autoB;
	static byte autoD;

	/** Whether the armies are here and hold the army id. */
	public static boolean hasData(long id) {
		for (long a : armyIds) {
			if (a == id) {
				return true;
			}
		}
		return false;
	}

	/** Takes the armies from ArmyPanel, or asks for them (ArmyPanel hands them over when they arrive). */
	public static void loadData() {
		// With no list yet, this asks for one and keeps the old arrays. ArmyPanel calls this again
		// when the list arrives.
		if (ArmyPanel.armyRows == null) {
			ArmyPanel.ensureList();
			return;
		}
		// These are ArmyPanel's arrays, not copies. A new list replaces them there, so they must
		// be taken again.
		armyIds = ArmyPanel.armyIds;
		armyNames = ArmyPanel.armyNames;
		armyLevels = ArmyPanel.armyLevels;
		armyCounts = ArmyPanel.armyCounts;
		armyPowers = ArmyPanel.armyPowers;
		armyStates = ArmyPanel.armyStates;
		armyTimes = ArmyPanel.armyTimes;
		// When the chosen army is not in the list, the first army becomes the choice. With no
		// armies, currentId stays as it was.
		if (!hasData(currentId) && armyIds.length > 0) {
			currentId = armyIds[0];
		}
	}

	public static void setArmy(long id) {
		currentId = id;
	}

	/** Opens the page of the mode on the target (times: unused by these modes). */
	public static void open(long[] times, int m, long targetId, String name) {
		mode = m;
		state = 0;
		done = false;
		targetCityId = targetId;
		targetName = name == null ? ListPage.cityName(targetId) : name;
		ownerName = "";
		targetInfo = "";
		// The position is (0,0) when the table is not loaded or lacks the target.
		boolean known = GameDataTable.getIds() != null && GameDataTable.findIndex(targetId) >= 0;
		targetPosX = (short) (known ? GameDataTable.getDuration(targetId) : 0);
		targetPosY = (short) (known ? GameDataTable.getExtraTime(targetId) : 0);
		loadData();
		ListPage.open(PAGE, 4, LABELS);
	}

	/** Opens the page on a city and its owner, and asks for the city's fiefs and the owner's cities. */
	public static void openWithOwner(long[] times, int m, long cityId, String name, String king) {
		open(times, m, cityId, name);
		ownerName = king == null ? "" : king;
		ListPage.send(4864, (byte) 1, (byte) 0, cityId, 0);
		// The owner's cities are asked for only when an owner name is known.
		if (ownerName.length() > 0) {
			ListPage.send(4880, (byte) 1, (byte) 1, ownerName);
		}
	}

	/** Opens the settings of VIP automation 8 (mode 15) or 10 (mode 16): the times and settings of its reply; c is the army. */
	public static void open(long[] times, int m, int a, int b, long c, byte d) {
		mode = m;
		state = 0;
		autoTimes = times == null ? new long[0] : times;
		autoA = a;
		autoB = b;
		currentId = c;
		autoD = d;
		loadData();
		ListPage.open(AUTO, 3, AUTO_LABELS);
	}

	/** Appends the settings of the VIP page to a switch request: int a; int b; long army; byte d; byte on/off. */
	public static void writeSwitch(String key, byte onOff) {
		// This order is the request's layout, so it must not change.
		DataReader.writeInt(key, autoA);
		DataReader.writeInt(key, autoB);
		DataReader.writeLong(key, currentId);
		DataReader.writeByte(key, autoD);
		DataReader.writeByte(key, onOff);
	}

	static String armyName(long id) {
		for (int i = 0; i < armyIds.length && i < armyNames.length; i++) {
			if (armyIds[i] == id) {
				return armyNames[i];
			}
		}
		return "无";
	}

	static int rowCount() {
		return ArmyPanel.rowCount();
	}

	/** One frame of the page (see the class comment for the codes). */
	public static int update() {
		if (state == 16) {
			if (GameState.handleDialogInput() >= 0) {
				state = 0;
			}
			return -1;
		}
		// The VIP modes go to their page before the done check.
		if (mode == 15 || mode == 16) {
			return updateAuto();
		}
		// done is consumed once, so the page returns 0 on exactly one frame.
		if (done) {
			done = false;
			return 0;
		}
		ListPage.sync(PAGE, 4, LABELS, rowCount());
		int act = ListPage.update(PAGE);
		int sel = ListPage.selected(PAGE);
		// A row code only chooses the army. Button 0 sends only an army that is in the list.
		if (act >= 10000 && sel < armyIds.length) {
			currentId = armyIds[sel];
		} else if (act == 0) {
			if (hasData(currentId)) {
				sendDispatch("请求中");
			} else {
				GameUi.showMessage("请先选择军队");
			}
		} else if (act == 1) {
			GameUi.showWaiting("请求中");
			GameState.sendUseItem((byte) 4);
		} else if (act == 2) {
			return -100;
		}
		return -1;
	}

	static void sendDispatch(String note) {
		GameUi.showWaiting(note);
		ListPage.send(5376, (byte) mode, currentId, targetCityId);
	}

	/** The VIP page: picking a row of the armies makes it the automation's army; the first button switches it. */
	static int updateAuto() {
		ListPage.sync(AUTO, 3, AUTO_LABELS, rowCount());
		int act = ListPage.update(AUTO);
		int sel = ListPage.selected(AUTO);
		if (act >= 10000 && sel < armyIds.length) {
			currentId = armyIds[sel];
		} else if (act == 0) {
			// Mode 15 switches automation 8; mode 16 switches VipAutoMenu.ITEM_CODE_10.
			short code = mode == 15 ? (short) 8 : VipAutoMenu.ITEM_CODE_10;
			byte[] states = VipAutoMenu.itemStates;
			int item = VipAutoMenu.currentItemIndex;
			// An item index outside the states reads as off (0), so the switch then sends on (1).
			byte on = states != null && item >= 0 && item < states.length ? states[item] : 0;
			GameUi.showWaiting("请求中");
			VipAutoMenu.sendVipItemSwitch(code, on == 1 ? 0 : 1);
		} else if (act == 1) {
			return 0;
		}
		return -1;
	}

	public static int updateView() {
		return update();
	}

	public static void draw() {
		if (state == 16) {
			GameState.drawDialog();
		} else if (mode == 15 || mode == 16) {
			StringBuilder times = new StringBuilder();
			for (long t : autoTimes) {
				// Each time is followed by a space, the last one too.
				times.append(GameUi.formatTime(t)).append(' ');
			}
			ListPage.sync(AUTO, 3, AUTO_LABELS, rowCount());
			ListPage.draw(AUTO, mode == 15 ? "自动扫荡" : "自动闯关", new String[] {"军队 " + armyName(currentId),
					"设置 " + autoA + " / " + autoB + " / " + autoD, "时间 " + times}, ArmyPanel.armyRows, ArmyPanel.emptyText());
		} else {
			// Modes past the table, or with an empty name there, are titled 出征. Example: 6 gives
			// 驻守 and 20 gives 出征.
			String action = mode < MODE_NAMES.length ? MODE_NAMES[mode] : "";
			ListPage.sync(PAGE, 4, LABELS, rowCount());
			ListPage.draw(PAGE, action.length() > 0 ? action : "出征", new String[] {
					"目标 " + targetName + " (" + targetPosX + "," + targetPosY + ")",
					ownerName.length() > 0 ? "城主 " + ownerName : "", targetInfo, "军队 " + armyName(currentId)},
					ArmyPanel.armyRows, ArmyPanel.emptyText());
		}
	}

	// ---- the city menu

	/** One frame of the city menu: 0 open the city's page, 1 scout, 2 favourite, -100 return, -1 while it stays. */
	public static int updateMenu() {
		layoutMenu();
		int gate = GameUi.update();
		// The menu takes input only when the gate is 0 or 2.
		if (gate != 0 && gate != 2) {
			return -1;
		}
		String act = AnnounceSlots.update(MENU, 3);
		// A pressed button reads as "citymenu_cb_<i>2"; the prefix and the last "2" are cut off.
		// Example: "citymenu_cb_12" gives 1.
		int pick = act.endsWith("2") ? Integer.parseInt(act.substring(MENU.length() + 1, act.length() - 1)) : -1;
		// The back key counts as button 3 (返回).
		if (scriptAPI.core.InputState.isKeyPressed(0x40000)) {
			scriptAPI.core.InputState.clearKeys();
			pick = 3;
		}
		if (pick < 0) {
			return -1;
		}
		// Clearing the buttons makes the next layoutMenu build the menu again.
		AnnounceSlots.clear(MENU);
		return pick == 3 ? -100 : pick;
	}

	/** Draws the menu as a popup in the window. */
	public static void drawMenu() {
		layoutMenu();
		GameState.drawBgImage();
		GameState.drawBackground(targetName);
		short[] b = AnnounceSlots.getBounds(MENU);
		GameUi.drawFrame(4, b[0] - 10, b[1] - 10, b[2] + 20, b[3] + 20);
		AnnounceSlots.draw(MENU, true, false);
		if (GameUi.isModal()) {
			GameUi.drawModal();
		}
	}

	/** Builds the menu as a popup in the middle of the window when it has no buttons. */
	static void layoutMenu() {
		// The menu is built only when its button count differs from the labels, which is the case
		// after a clear.
		if (AnnounceSlots.count(MENU) == MENU_LABELS.length) {
			return;
		}
		int bh = GameUi.getStyleHeight(8);
		int h = MENU_LABELS.length * (bh + 8);
		AnnounceSlots.create(MENU, true);
		// A 120-wide popup, centred. Example: buttons of height 24 give h = 4 × 32 = 128.
		AnnounceSlots.popup(MENU, GameUi.panelX + GameUi.panelWidth / 2 - 60, GameUi.contentY + (GameUi.contentHeight - h) / 2, 120, h);
		for (int i = 0; i < MENU_LABELS.length; i++) {
			ButtonBar.define(MENU + "_" + i, 8, -1, -1, MENU_LABELS[i], 100);
			AnnounceSlots.addAuto(MENU, MENU + "_" + i);
		}
	}

	// ---- requests

	/** Sends the army to scout the target (kind 0 a city, 1 a fief). */
	public static void request(long army, int kind, long target) {
		ListPage.send(4649, army, (byte) kind, target);
	}

	/** Asks what scouting the named target costs; the answer asks to confirm (button 0 sends the scout). */
	public static void requestNamed(long army, int kind, long target, String name) {
		ListPage.send(5378, army, (byte) kind, target, name);
	}

	/** Adds (op 0) or removes (op 1) a favourite city (type 1) or fief (type 2). */
	public static void sendFavorite(int type, long id, int op) {
		ListPage.send(4892, (byte) type, id, (byte) op);
	}

	/** Sends the pending dispatch with GameState's slot-10 text as its waiting note. */
	public static void startBuild() {
		// The pending text becomes the waiting note; hasPending is left as it is.
		sendDispatch(pendingText);
	}

	// ---- replies

	/** Reply to 5376 (army sent): the result head; on success the page closes and the armies are asked for again. */
	public static void onPacket31488(String key) {
		if (ListPage.readResult(key)) {
			// The page closes on the next update, which returns 0.
			done = true;
			ArmyPanel.refreshArmy();
		}
	}

	/** Reply to 5378: byte result; String message (the cost); ok asks to confirm the scout, else only Cancel is offered. */
	public static void onPacket31486(String key) {
		byte result = DataReader.readByte(key);
		String message = DataReader.readString(key);
		GameUi.showMessage(message, 0);
		// A failed cost question offers only Cancel, so the scout cannot be confirmed.
		if (result != 0) {
			GameUi.setShowConfirm(false);
		}
	}

	/** Reply to 4649 (scout sent): the result head. */
	public static void onPacket32215(String key) {
		ListPage.readResult(key);
	}

	/** Reply to 4892 (favourite): the result head. */
	public static void onPacket31972(String key) {
		ListPage.readResult(key);
	}

	/**
	 * Reply to 4864 of sub-type 1 (the sub-type is read before): byte result; String city; short x;
	 * short y; String owner; int current; int limit; byte n; n x {long id; String name; byte type;
	 * String owner; byte level; byte state}, the target city and its fiefs.
	 */
	public static void onPacket32000(String key) {
		// A failed reply keeps the earlier target details.
		if (DataReader.readByte(key) != 0) {
			return;
		}
		targetName = DataReader.readString(key);
		targetPosX = DataReader.readShort(key);
		targetPosY = DataReader.readShort(key);
		ownerName = DataReader.readString(key);
		int current = DataReader.readInt(key);
		int limit = DataReader.readInt(key);
		StringBuilder fiefs = new StringBuilder("封地 " + current + "/" + limit);
		// Every field of each fief is read to keep the reader in step; only its name is shown.
		int n = DataReader.readByte(key);
		for (int i = 0; i < n; i++) {
			DataReader.readLong(key);
			fiefs.append(' ').append(DataReader.readString(key));
			DataReader.readByte(key);
			DataReader.readString(key);
			DataReader.readByte(key);
			DataReader.readByte(key);
		}
		targetInfo = fiefs.toString();
	}

	/**
	 * Reply to 4880 of sub-type 1 (the sub-type is read before): byte status; byte; byte; byte n;
	 * n x {long id; byte flag; String name; short level; short state; byte type; byte kind; byte
	 * percent; int x6; short x2; String title; byte flag; String; String}, the owner's cities.
	 */
	public static void onPacket31984(String key) {
		if (DataReader.readByte(key) != 0) {
			return;
		}
		// Two bytes follow the status and are skipped.
		DataReader.readByte(key);
		DataReader.readByte(key);
		int n = DataReader.readByte(key);
		StringBuilder cities = new StringBuilder("城主城池");
		for (int i = 0; i < n; i++) {
			DataReader.readLong(key);
			DataReader.readByte(key);
			cities.append(' ').append(DataReader.readString(key));
			DataReader.readShort(key);
			DataReader.readShort(key);
			DataReader.readByte(key);
			DataReader.readByte(key);
			DataReader.readByte(key);
			// Six ints per city.
			for (int k = 0; k < 6; k++) {
				DataReader.readInt(key);
			}
			DataReader.readShort(key);
			DataReader.readShort(key);
			DataReader.readString(key);
			DataReader.readByte(key);
			DataReader.readString(key);
			DataReader.readString(key);
		}
		targetInfo = cities.toString();
	}

	/** Replies of the other requests of module 0x15xx: the result head. */
	public static void onPacket31472(String key) { ListPage.readResult(key); }
	public static void onPacket31470(String key) { ListPage.readResult(key); }
	public static void onPacket31456(String key) { ListPage.readResult(key); }
	public static void onPacket31454(String key) { ListPage.readResult(key); }
	public static void onPacket31452(String key) { ListPage.readResult(key); }
	public static void onPacket31450(String key) { ListPage.readResult(key); }
	public static void onPacket31448(String key) { ListPage.readResult(key); }
	public static void onPacket31445(String key) { ListPage.readResult(key); }
	public static void onPacket31443(String key) { ListPage.readResult(key); }
	public static void onPacket31424(String key) { ListPage.readResult(key); }
	public static void onPacket31422(String key) { ListPage.readResult(key); }
	public static void onPacket31408(String key) { ListPage.readResult(key); }
	public static void onPacket31406(String key) { ListPage.readResult(key); }
	public static void onPacket31392(String key) { ListPage.readResult(key); }
	public static void onPacket31390(String key) { ListPage.readResult(key); }
	public static void onPacket31376(String key) { ListPage.readResult(key); }
	public static void onPacket31374(String key) { ListPage.readResult(key); }
	public static void onPacket31372(String key) { ListPage.readResult(key); }
	public static void onPacket31370(String key) { ListPage.readResult(key); }
}
