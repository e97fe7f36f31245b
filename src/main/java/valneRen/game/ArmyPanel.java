package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.GameDataTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ListWidget;

/**
 * The army screen (scene 12) and the army lists the city screens borrow. The role's armies come
 * with request 4352 {byte panelMode} (reply -32512); row i of every list is army i: armyIds,
 * cityIds (the city it stands in) and the other army arrays. Scene 12 lists them; activating one
 * shows its page (updateDetail, renderDetailPage). The city screens use the picker over the same
 * rows (openSelect, updateSelect 1 picked / 0 cancelled, drawSelect, renderRolePage), the list
 * dialog of MailSession's panel (getTabState, drawArmyDialog; pollSelection and drawSelection for
 * the social screen's fiefs of a role), the garrison that
 * CityCompetition.loadGarrisonData stores here, the army tab of the city menu (getArmyCount,
 * drawArmy) and a picker of the role's cities (openCityPicker, updateCityPicker, getPickedCity).
 * The scene machine runs update and draw for scene 12; openPanel starts it.
 */
public class ArmyPanel {
	/**
	 * Buttons of the army list. update() reads index 0 as 详情, 1 as 刷新, 2 as 说明 and 3 as 返回, so
	 * this order must not change.
	 */
	static final String PAGE = "army";
	static final String[] LABELS = {"详情", "刷新", "说明", "返回"};
	static final String PICK = "armysel";
	static final String[] PICK_LABELS = {"确定", "返回"};
	static final String DETAIL = "armyinfo";
	static final String[] DETAIL_LABELS = {"返回"};
	/** The list dialog of the city screen: MailSession's panel. */
	static final String DIALOG = MailSession.PAGE;
	static final String CITIES = "citypick";
	static final String TAB = "armytab";

	// ---- the role's armies, row i = army i
	public static long[] armyIds = new long[0];
	public static int[] cityIds = new int[0];
	static String[] armyNames = new String[0];
	static short[] armyLevels = new short[0];
	static int[] armyCounts = new int[0];
	static int[] armyPowers = new int[0];
	static byte[] armyStates = new byte[0];
	/** Seconds left of each army's march, at the client time armyTime. */
	static long[] armyTimes = new long[0];
	/**
	 * Client time (ms) at which the army list arrived. Every armyTimes entry counts down from this
	 * moment.
	 */
	static long armyTime;
	/** The rows shown for the armies; null while they are to be asked for (again). */
	public static String[] armyRows;
	static boolean requested;
	public static int selectedIndex;
	/** The army selectArmy asked for, selected again when the list arrives; -1 none. */
	static long selectedId = -1L;
	/** Where the list is shown (1 the city menu's army tab, 2 the army screen); sent with 4352. */
	static int panelMode;

	// ---- scene 12
	/** 0 the list, 1 the selected army's page, 10 GameState's help text (slot 3). */
	public static int state;
	/** The list state. */
	public static int defaultAction;
	/** The state the help text goes back to when it closes (GameState's slot 15 sets defaultAction). */
	public static int cityCost;

	// ---- the garrison of the fief the city screen shows (CityCompetition.loadGarrisonData)
	public static int garrisonCount;
	public static int garrisonLimit;
	public static int garrisonPower;
	public static byte garrisonFlag;
	public static byte garrisonMode;
	public static long[] garrisonIds = new long[0];
	public static String[] garrisonNames = new String[0];
	public static int[] garrisonValues = new int[0];
	public static byte[] garrisonTypes = new byte[0];
	public static byte[] garrisonLevels = new byte[0];
	public static int[] garrisonCounts = new int[0];
	public static long[] garrisonOwnerIds = new long[0];
	public static String[] garrisonOwnerNames = new String[0];
	public static byte[] garrisonStates = new byte[0];
	public static String[] garrisonNotes = new String[0];

	// ---- the layout the city screen lays its garrison list out with
	public static short[] panelRect = {(short) GameUi.panelX, (short) GameUi.panelY, (short) GameUi.panelWidth, (short) GameUi.panelHeight};
	public static int headerHeight = GameUi.getStyleHeight(9);
	public static int garrisonRowHeight = ListPage.ROW_H;
	public static int itemRowHeight = ListPage.ROW_H;
	public static int listWidth = GameUi.panelWidth - 10;
	/**
	 * The list height is never less than one row. Example: panel 300, header 30, ROW_H 20 and
	 * style 8 at 24 give 300 - 30 - 40 - 24 - 30 = 176.
	 */
	public static int listHeight = Math.max(ListPage.ROW_H, GameUi.panelHeight - headerHeight - 2 * ListPage.ROW_H
			- GameUi.getStyleHeight(8) - 30);

	// ---- the city picker
	static long[] pickIds = new long[0];
	static String[] pickRows = new String[0];
	static long pickedCity = -1L;

	// ---- the army list

	/** Asks for the role's armies again. */
	public static void refreshArmy() {
		// A null armyRows marks the list as being asked for. Until the reply comes, rowCount is 0
		// and the empty text reads 请求中.
		armyRows = null;
		requested = true;
		ListPage.send(4352, (byte) panelMode);
	}

	/** Asks for the armies when they are to be asked for and no request is under way. */
	static void ensureList() {
		// ensureList runs every frame, so the requested flag keeps it to one 4352 per wait.
		if (armyRows == null && !requested) {
			refreshArmy();
		}
	}

	static int rowCount() {
		return armyRows == null ? 0 : armyRows.length;
	}

	static String emptyText() {
		return armyRows == null ? "请求中" : "没有军队";
	}

	/** Selects the army with the id in the lists (again when the list arrives). */
	public static void selectArmy(long id) {
		selectedId = id;
		// There is no break, so with duplicate ids the last row wins. With no match selectedIndex
		// is left as it was, but selectedId stays set so the next list can still find the army.
		for (int i = 0; i < armyIds.length; i++) {
			if (armyIds[i] == id) {
				selectedIndex = i;
				ListWidget.setSelected(PAGE, i);
				ListWidget.setSelected(PICK, i);
			}
		}
	}

	/** Closes the list dialog; the army screen goes back to its list. */
	public static void clearSelection() {
		// The slots are cleared before the list is deleted, and only then does the army screen
		// return to its list state.
		AnnounceSlots.clear(DIALOG);
		ListWidget.delete(DIALOG);
		state = defaultAction;
	}

	public static void setPanelMode(int mode) {
		panelMode = mode;
	}

	/** Opens the army screen (scene 12) in the mode on row index, coming back to the current scene. */
	public static void openPanel(int mode, int index) {
		panelMode = mode;
		state = defaultAction;
		selectedIndex = index;
		// This drops an id left by an earlier selectArmy, which would otherwise override index
		// when the list arrives.
		selectedId = -1L;
		ListPage.open(PAGE, 0, LABELS);
		refreshArmy();
		// The return target is set before the switch, so it is the scene the screen was opened
		// from.
		GameStateController.setLastScene(GameStateController.getScene());
		GameStateController.setScene(12);
	}

	/** Scene 12: the list, the selected army's page or the help text; 0 when the screen is left, -1 while it stays. */
	public static int update() {
		// While the help text is up, only it takes input. Closing it returns to the state kept in
		// cityCost.
		if (state == 10) {
			if (GameState.handleDialogInput() >= 0) {
				state = cityCost;
			}
			return -1;
		}
		if (state == 1) {
			if (updateDetail() == 0) {
				state = defaultAction;
			}
			return -1;
		}
		ensureList();
		ListPage.sync(PAGE, 0, LABELS, rowCount());
		int act = ListPage.update(PAGE);
		// Button 0, or a row code of 10000 and up, opens the page. The bound check keeps an empty
		// or pending list from opening it.
		if ((act == 0 || act >= 10000) && ListPage.selected(PAGE) < rowCount()) {
			selectedIndex = ListPage.selected(PAGE);
			state = 1;
		} else if (act == 1) {
			refreshArmy();
		} else if (act == 2) {
			GameUi.showWaiting("请求中");
			GameState.sendUseItem((byte) 3);
		}
		// Only button 3 (返回) leaves the screen.
		return act == 3 ? 0 : -1;
	}

	public static void draw() {
		if (state == 10) {
			GameState.drawDialog();
		} else if (state == 1) {
			renderDetailPage();
		} else {
			ListPage.sync(PAGE, 0, LABELS, rowCount());
			ListPage.draw(PAGE, "军队", null, armyRows, emptyText());
		}
	}

	// ---- the selected army's page

	static String[] detailRows() {
		int i = selectedIndex;
		// No rows, or a stale index after the list shrank, gives an empty page rather than an
		// index error.
		if (i < 0 || i >= armyNames.length) {
			return new String[0];
		}
		// This is the seconds left at this frame. Example: 120 s stored and the list arrived 45 s
		// ago gives 75 s. Past the end it is 0, and the army's state is shown instead.
		long left = Math.max(0L, armyTimes[i] - (ScreenInfo.currentTimeMillis() - armyTime) / 1000L);
		return new String[] {"名称 " + armyNames[i], "等级 " + armyLevels[i], "兵力 " + armyCounts[i], "战力 " + armyPowers[i],
				"状态 " + (left > 0 ? "行军中 " + GameUi.formatTime(left) : armyStates[i] == 0 ? "待命" : "驻守"),
				"所在城池 " + ListPage.cityName(cityIds[i])};
	}

	/** One frame of the selected army's page: 0 when it is closed, -1 while it stays. */
	public static int updateDetail() {
		ListPage.sync(DETAIL, 0, DETAIL_LABELS, detailRows().length);
		return ListPage.update(DETAIL) == 0 ? 0 : -1;
	}

	public static void renderDetailPage() {
		String[] rows = detailRows();
		ListPage.sync(DETAIL, 0, DETAIL_LABELS, rows.length);
		ListPage.draw(DETAIL, "军队详情", null, rows, "没有军队");
	}

	// ---- the picker over the armies

	/** Opens the picker on row index; mode is sent with the request for the armies. */
	public static void openSelect(int index, int mode) {
		panelMode = mode;
		selectedIndex = index;
		selectedId = -1L;
		ListPage.open(PICK, 0, PICK_LABELS);
		refreshArmy();
	}

	/** One frame of the picker: 1 when an army is picked (selectedIndex), 0 when it is cancelled, -1 while it stays. */
	public static int updateSelect() {
		ensureList();
		ListPage.sync(PICK, 0, PICK_LABELS, rowCount());
		int act = ListPage.update(PICK);
		if ((act == 0 || act >= 10000) && ListPage.selected(PICK) < rowCount()) {
			selectedIndex = ListPage.selected(PICK);
			return 1;
		}
		return act == 1 ? 0 : -1;
	}

	public static void drawSelect() {
		ListPage.sync(PICK, 0, PICK_LABELS, rowCount());
		ListPage.draw(PICK, "选择军队", null, armyRows, emptyText());
	}

	/** The social screen's picker of a role's fiefs (MailSession's panel in mode 3). */
	public static int pollSelection() {
		return getTabState();
	}

	public static void drawSelection() {
		drawArmyDialog();
	}

	public static void renderRolePage() {
		drawSelect();
	}

	// ---- the army tab of the city menu (BattleScreen's page area)

	static void syncTab() {
		short[] r = BattleScreen.innerRect != null ? BattleScreen.innerRect : ListWidget.getBounds(PAGE);
		ListWidget.create(TAB, r);
		// Rows are rebuilt only when their count changes, so an unchanged list keeps its widget as
		// it is.
		if (ListWidget.count(TAB) != rowCount()) {
			ListWidget.clearRows(TAB);
			for (int i = 0; i < rowCount(); i++) {
				ListWidget.addRow(TAB, ListPage.ROW_H);
			}
		}
	}

	/**
	 * Input of the army tab: 1 keeps the focus on the tab, 2 when the cursor leaves it upwards, 3
	 * downwards, 0 when nothing moved.
	 */
	public static int getArmyCount() {
		ensureList();
		syncTab();
		int l = ListWidget.update(TAB, 3);
		// -1 means the cursor left the tab upwards.
		if (l == -1) {
			return 2;
		}
		// A result equal to the row count means the cursor went past the last row. This only
		// counts when there are rows.
		if (l == rowCount() && rowCount() > 0) {
			return 3;
		}
		selectedIndex = ListWidget.getSelected(TAB);
		// Codes of -100 and below, or 10000 and up, keep the focus on the tab.
		return l <= -100 || l >= 10000 ? 1 : 0;
	}

	public static void drawArmy() {
		syncTab();
		ListPage.drawRows(TAB, armyRows, emptyText(), true);
	}

	// ---- the garrison rows (RoleManager's garrison panel) and the list dialog of the city screen

	static String[] garrisonRows() {
		// Every garrison array must be at least as long as garrisonIds; a shorter one throws here.
		String[] rows = new String[garrisonIds.length];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = garrisonNames[i] + "  " + garrisonLevels[i] + "级  兵" + garrisonCounts[i] + "  " + garrisonOwnerNames[i]
					+ (garrisonNotes[i] == null || garrisonNotes[i].length() == 0 ? "" : "  " + garrisonNotes[i]);
		}
		return rows;
	}

	/**
	 * One frame of the dialog that the city screen opens with MailSession.open (the city's fiefs,
	 * or the role's own ones there): 1 when a row is chosen (selectedIndex; armyIds then holds the
	 * rows' ids and the role's armies are asked for again when next shown), 0 when it is closed,
	 * -1 while it stays.
	 */
	public static int getTabState() {
		long[] ids = MailSession.ids();
		ListPage.sync(DIALOG, 1, MailSession.LABELS, ids.length);
		int act = ListPage.update(DIALOG);
		if ((act == 0 || act >= 10000) && ListPage.selected(DIALOG) < ids.length) {
			selectedIndex = ListPage.selected(DIALOG);
			// The dialog's ids replace armyIds, and armyRows goes null so the next ensureList asks
			// for the role's armies again.
			armyIds = ids;
			armyRows = null;
			return 1;
		}
		return act == 1 ? 0 : -1;
	}

	public static void drawArmyDialog() {
		MailSession.drawPanel();
	}

	// ---- the picker of the role's cities

	/**
	 * Opens the picker on the cities of the owner kind (1 own, 2 any) that can seat a country: up to
	 * 县城 (tier 3), the cities the 建国 gate counts and its submit check takes. use is what the pick
	 * is for (2: the 建国 form, its one caller).
	 */
	public static void openCityPicker(int use, int owner) {
		// With no city table loaded the picker is empty.
		pickIds = GameDataTable.getIds() == null ? new long[0] : GameDataTable.findCities(3, owner);
		pickRows = new String[pickIds.length];
		for (int i = 0; i < pickIds.length; i++) {
			pickRows[i] = ListPage.cityName(pickIds[i]);
		}
		ListPage.open(CITIES, 0, PICK_LABELS);
	}

	/** One frame of the city picker: 1 when a city is picked (getPickedCity), 0 when it is cancelled, -1 while it stays. */
	public static int updateCityPicker() {
		ListPage.sync(CITIES, 0, PICK_LABELS, pickIds.length);
		int act = ListPage.update(CITIES);
		if ((act == 0 || act >= 10000) && ListPage.selected(CITIES) < pickIds.length) {
			// pickedCity keeps the previous pick, or -1, until a row is picked here.
			pickedCity = pickIds[ListPage.selected(CITIES)];
			return 1;
		}
		return act == 1 ? 0 : -1;
	}

	public static long getPickedCity() {
		return pickedCity;
	}

	public static void drawCityPicker() {
		ListPage.sync(CITIES, 0, PICK_LABELS, pickIds.length);
		ListPage.draw(CITIES, "选择城池", null, pickRows, "没有城池");
	}

	// ---- replies

	/**
	 * Reply to 4352: byte result; String message; byte n; n x {long id; String name; short level;
	 * int count; int power; byte state; long seconds of march left; int city id}.
	 */
	public static void handleArmyInfo(String key) {
		// This is cleared first, so a failed reply does not block the next request.
		requested = false;
		if (!ListPage.readResult(key)) {
			// A failed reply leaves an empty list, not null. ensureList then does not ask again
			// every frame, and the screen shows 没有军队.
			armyIds = new long[0];
			armyRows = new String[0];
			return;
		}
		// A negative count gives an empty list.
		int n = Math.max(DataReader.readByte(key), 0);
		armyIds = new long[n];
		armyNames = new String[n];
		armyLevels = new short[n];
		armyCounts = new int[n];
		armyPowers = new int[n];
		armyStates = new byte[n];
		armyTimes = new long[n];
		cityIds = new int[n];
		for (int i = 0; i < n; i++) {
			armyIds[i] = DataReader.readLong(key);
			armyNames[i] = DataReader.readString(key);
			armyLevels[i] = DataReader.readShort(key);
			armyCounts[i] = DataReader.readInt(key);
			armyPowers[i] = DataReader.readInt(key);
			armyStates[i] = DataReader.readByte(key);
			armyTimes[i] = DataReader.readLong(key);
			cityIds[i] = DataReader.readInt(key);
		}
		// The time is stamped after the rows are read. It is the base that detailRows and
		// handleArmyUpdate measure elapsed time from.
		armyTime = ScreenInfo.currentTimeMillis();
		makeRows();
		// If the list shrank below the selection, the selection falls back to the first row.
		if (selectedIndex >= n) {
			selectedIndex = 0;
		}
		ListWidget.setSelected(PAGE, selectedIndex);
		ListWidget.setSelected(PICK, selectedIndex);
		// Reselects the army that selectArmy asked for, by id; -1 means none.
		if (selectedId != -1L) {
			selectArmy(selectedId);
		}
		// CityBuilder shares these arrays by reference, so it must take the new ones after each
		// list.
		CityBuilder.loadData();
	}

	static void makeRows() {
		armyRows = new String[armyIds.length];
		for (int i = 0; i < armyIds.length; i++) {
			armyRows[i] = armyNames[i] + "  " + armyLevels[i] + "级  兵" + armyCounts[i] + "  " + ListPage.cityName(cityIds[i]);
		}
	}

	/** Push of one army's new values (-7600): long id; short level; int count; int power; byte state; long seconds left; int city id. */
	public static void handleArmyUpdate(String key) {
		long id = DataReader.readLong(key);
		short level = DataReader.readShort(key);
		int count = DataReader.readInt(key);
		int power = DataReader.readInt(key);
		byte st = DataReader.readByte(key);
		long time = DataReader.readLong(key);
		int city = DataReader.readInt(key);
		// All fields are read before this check, so the reply is consumed whole. A push that comes
		// before any list is dropped.
		if (armyRows == null) {
			return;
		}
		for (int i = 0; i < armyIds.length; i++) {
			if (armyIds[i] == id) {
				armyLevels[i] = level;
				armyCounts[i] = count;
				armyPowers[i] = power;
				armyStates[i] = st;
				// This rebases the push to armyTime so detailRows works unchanged. Example: 60 s
				// left and a list 30 s old stores 90; 90 - 30 gives 60 now.
				armyTimes[i] = time + (ScreenInfo.currentTimeMillis() - armyTime) / 1000L;
				cityIds[i] = city;
			}
		}
		makeRows();
	}

	/** Reply to an army action: the result head; on success the armies are asked for again. */
	public static void handleArmyResult(String key) {
		if (ListPage.readResult(key)) {
			refreshArmy();
		}
	}

	/**
	 * All these replies carry only the result head; each success asks for the armies again.
	 */
	public static void handleArmyMove(String key) { handleArmyResult(key); }
	public static void handleArmyA(String key) { handleArmyResult(key); }
	public static void handleArmyB(String key) { handleArmyResult(key); }
	public static void handleArmyC(String key) { handleArmyResult(key); }
	public static void handleArmyD(String key) { handleArmyResult(key); }
	public static void handleArmyE(String key) { handleArmyResult(key); }
	public static void handleArmyF(String key) { handleArmyResult(key); }
	public static void handleArmyG(String key) { handleArmyResult(key); }
	public static void handleArmyH(String key) { handleArmyResult(key); }
	public static void handleArmyI(String key) { handleArmyResult(key); }
	public static void handleArmyJ(String key) { handleArmyResult(key); }
	public static void handleArmyK(String key) { handleArmyResult(key); }
	public static void handleArmyL(String key) { handleArmyResult(key); }
	public static void handleArmyM(String key) { handleArmyResult(key); }
	public static void handleArmyN(String key) { handleArmyResult(key); }
	public static void handleArmyO(String key) { handleArmyResult(key); }
	public static void handleArmyP(String key) { handleArmyResult(key); }
	public static void handleArmyQ(String key) { handleArmyResult(key); }
	public static void handleArmyR(String key) { handleArmyResult(key); }
	public static void handleArmyS(String key) { handleArmyResult(key); }
	public static void handleArmyU(String key) { handleArmyResult(key); }
	public static void handleArmyV(String key) { handleArmyResult(key); }
	public static void handleArmyW(String key) { handleArmyResult(key); }
	public static void handleArmyX(String key) { handleArmyResult(key); }
	public static void handleArmyY(String key) { handleArmyResult(key); }
	public static void handleArmyZ(String key) { handleArmyResult(key); }
	public static void handleArmyE2(String key) { handleArmyResult(key); }
	public static void handleArmyF2(String key) { handleArmyResult(key); }
	public static void handleArmyG2(String key) { handleArmyResult(key); }
	public static void handleArmyH2(String key) { handleArmyResult(key); }
	public static void handleArmyJ2(String key) { handleArmyResult(key); }
	public static void handleArmyK2(String key) { handleArmyResult(key); }
}
