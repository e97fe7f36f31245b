package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.DataLookup;
import valneRen.data.GameDataTable;
import valneRen.data.Role;

/**
 * The role's own page (scene 42), which the screens open when the player picks their own name:
 * the role's data and its statuses (request 4416; activating one sends 4418), renaming (4424) and
 * the help text (GameState slot 1). run and drawMainMenu are its update and draw for the scene
 * machine, and TopListScreen's (run, draw). The class also holds the city panel the city screens
 * open for the city they show (initCityPanel, then initExpelFiel, initGarriManage, initTalent or
 * initHomeDown; runCityDetail and drawCityDetail), their confirm box (showDialog, updateConfirm,
 * drawConfirm) and the flags they set here.
 */
public class RoleManager {
	static final String PAGE = "role";
	static final String[] LABELS = {"改名", "说明", "返回"};
	/** The city panel's page name, followed by its panelMode. */
	static final String CITY = "citydetail";
	static final int INFO = 5;
	/** The city panel's kinds (panelMode): expel fiefs, manage the garrison, hand the city over, the city's talent, the lord's levy. */
	static final int EXPEL = 30, GARRISON = 60, HAND_OVER = 80, TALENT = 90, LEVY = 29;
	/** The pages of the manage items (roleLevel) that the city screen lays out itself: the tax rate entry, the notice editor. */
	static final int TAX = 50, NOTICE = 61;

	// ---- the own page
	/** 104: GameState's help text is shown and the page follows when it closes; else 0. */
	public static int nextState;
	/**
	 * statusIds and statusRows are always replaced together with the same length, and one selected
	 * row indexes both.
	 */
	static int[] statusIds = new int[0];
	static String[] statusRows = new String[0];
	/**
	 * True from a 4416 request until its reply, so an empty list shows "请求中" rather than "没有状态".
	 */
	static boolean requested;
	/** The role's main city (the first of its own cities) and that city's sort order, which BattleScreen keeps it at. */
	public static long mainCityId = -1L;
	public static byte mainCitySortOrder;
	/** The scene the city screen's manage list asks the role page to come back to. */
	public static int backScene = 6;

	// ---- state the city screens keep here
	/** The management stage last opened on a city (BattleScreen; 29 the levy), whether it is active and locked for the role. */
	public static int roleLevel;
	public static boolean roleActive;
	public static boolean roleLocked;
	/** Whether the levy page was opened from the city info page (on its city). */
	public static boolean fromCityInfo;
	public static boolean levyOtherCity;
	public static int viewMode;
	/** The result BattleScreen shows with showResult. */
	public static String resultText = "";
	public static boolean resultSuccess;
	/** Set by the city replies; the city panel reads the city's data again. */
	public static boolean resourcesChanged;
	public static boolean capacityChanged;
	public static boolean sortOrderChanged;
	/** The role's fief count of the last fief list. */
	public static int fiefCount;
	/** Whether the city screen runs inside another page, and whether a return is pending. */
	public static boolean embedded;
	public static boolean returnPending;

	// ---- the city panel
	public static int panelMode;
	public static boolean panelOpen;
	public static boolean inCityPanel;
	/** 20: the panel closes at its next frame; else 0. */
	public static int stateId;
	/** The name typed for the hand-over (inputTexts[0]), and the role it goes to (targetNames[0]). */
	public static String[] inputTexts = {""};
	public static String[] targetNames = {""};
	/** The wait (s) before the next garrison action; initGarriManage starts it. */
	public static int garrisonWaitSec;
	static long garrisonReadyAt;
	/** Set while an expel request waits for its reply (BattleScreen clears it). */
	public static boolean expelPending;
	static String[] cityRows = new String[0];
	static boolean confirmOpen;

	// ---- the own page

	/** Opens the role's own page and asks for its statuses. */
	public static void init() {
		nextState = 0;
		findMainCity();
		ListPage.open(PAGE, INFO, LABELS);
		requestStatuses();
	}

	/** The role's main city is the first of its own cities in the city table (GameDataTable.load calls it). */
	public static void findMainCity() {
		// With no city table the role owns nothing. mainCityId then keeps its last value (-1 at
		// start).
		long[] own = GameDataTable.getIds() == null ? new long[0] : GameDataTable.getOwnedIds();
		if (own.length > 0) {
			mainCityId = own[0];
			mainCitySortOrder = (byte) GameDataTable.getSortOrder(mainCityId);
		}
	}

	static void requestStatuses() {
		requested = true;
		ListPage.send(4416);
	}

	/** One frame of the page: 0 when it is left, -1 while it stays. */
	public static int run() {
		// While the help text shows, only its dialog takes input. Any result of 0 or above closes
		// it, and the page returns on the next frame.
		if (nextState == 104) {
			if (GameState.handleDialogInput() >= 0) {
				nextState = 0;
			}
			return -1;
		}
		String name = InputState.getText("rolename");
		// The typed name arrives on a later frame. Clearing it makes the rename go out once.
		if (name.length() > 0) {
			InputState.clearText("rolename");
			GameUi.showWaiting("请求中");
			ListPage.send(4424, name);
		}
		// Synced every frame so the list follows the status count after each reply.
		ListPage.sync(PAGE, INFO, LABELS, statusRows.length);
		int act = ListPage.update(PAGE);
		int sel = ListPage.selected(PAGE);
		// Actions from 10000 up are row picks. A row beyond statusIds sends nothing.
		if (act >= 10000 && sel < statusIds.length) {
			GameUi.showWaiting("请求中");
			ListPage.send(4418, statusIds[sel]);
		} else if (act == 0) {
			InputState.openInput("rolename", "改名", Role.getName(), 0, 1, 8, 0, false);
		} else if (act == 1) {
			GameUi.showWaiting("请求中");
			GameState.sendUseItem((byte) 1);
		}
		// Only the third button (返回) leaves the page.
		return act == 2 ? 0 : -1;
	}

	public static void drawMainMenu() {
		if (nextState == 104) {
			GameState.drawDialog();
			return;
		}
		ListPage.sync(PAGE, INFO, LABELS, statusRows.length);
		ListPage.draw(PAGE, Role.getName(), new String[] {"等级 " + Role.getLevel() + "    国家 " + DataLookup.getCountryName(),
				"官职 " + DataLookup.dutyName(Role.getCountryDuty()), "铜钱 " + Role.getCoin() + "    粮食 " + Role.getFood(),
				"贡献 " + Role.getOffer() + "    军功 " + Role.getFigCredit(), "主城 " + ListPage.cityName(mainCityId)},
				statusRows, requested ? "请求中" : "没有状态");
	}

	public static void draw() {
		drawMainMenu();
	}

	// ---- drawing helpers of the city screens

	/** Draws the window with the image as its title. */
	public static void drawTitle(short imageId) {
		GameState.drawBackground2(imageId);
	}

	public static void drawHeader(short imageId) {
		drawTitle(imageId);
	}

	/** Draws the window with the text as its title (the page waiting for its data). */
	public static void showWaitingTitle(String text) {
		GameState.drawBackground(text);
	}

	/** Shows resultText as a success or a failure. */
	public static void showResult() {
		GameUi.showMessage((resultSuccess ? "成功：" : "失败：") + resultText);
	}

	/**
	 * Opens the confirm box: the text, a yes button (image, or label) and, when withNo, a no button;
	 * updateConfirm then gives 1 for yes and 0 for no.
	 */
	public static void showDialog(String text, short yesImage, String yesLabel, String noLabel, short noImage, boolean withNo) {
		// Button 0 is yes and button 1 is no. A null label takes its default.
		GameUi.showChoice(text, new String[] {"role_yes", "role_no"}, new short[] {yesImage, noImage},
				new String[] {yesLabel != null ? yesLabel : "确定", noLabel != null ? noLabel : "返回"}, 0);
		if (!withNo) {
			GameUi.setShowCancel(false);
		}
		confirmOpen = true;
	}

	/** 1 yes, 0 no (or no box open), -1 while the box is open. */
	public static int updateConfirm() {
		if (!confirmOpen) {
			return 0;
		}
		// A value below 0 means the box is still open.
		int pick = GameUi.update();
		if (pick < 0) {
			return -1;
		}
		confirmOpen = false;
		// Only button 0 counts as yes.
		return pick == 0 ? 1 : 0;
	}

	public static void drawConfirm() {
		if (GameUi.isModal()) {
			GameUi.drawModal();
		}
	}

	// ---- the city panel on BattleScreen.cityCountryId

	/** Starts the city panel afresh on the city's data (panelMode 0), not closing. */
	public static void initCityPanel() {
		inCityPanel = true;
		panelMode = 0;
		panelOpen = false;
		stateId = 0;
		cityRows = cityInfoRows();
	}

	static String[] cityInfoRows() {
		long id = BattleScreen.cityCountryId;
		// With no table, or a city the table does not hold, the panel lists nothing.
		if (GameDataTable.getIds() == null || GameDataTable.findIndex(id) < 0) {
			return new String[0];
		}
		return new String[] {"城池 " + GameDataTable.getName(id), "等级 " + GameDataTable.getTier(id), "城主 " + GameDataTable.getTitle(id),
				"税率 " + GameDataTable.getCapacity(id) + "%", "驻防 " + GameDataTable.getMaxLevel(id) + "/" + GameDataTable.getMinLevel(id)};
	}

	/** The panel on the fiefs of the last fief list (BattleScreen), to expel one. */
	public static void initExpelFiel() {
		panelMode = EXPEL;
		panelOpen = true;
		reloadFiefs();
	}

	/** Takes the rows of the last fief list again. */
	public static void reloadFiefs() {
		String[] names = BattleScreen.fiefNames == null ? new String[0] : BattleScreen.fiefNames;
		cityRows = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			// fiefLevels and fiefOwners must be at least as long as fiefNames.
			cityRows[i] = names[i] + "  " + BattleScreen.fiefLevels[i] + "级  " + BattleScreen.fiefOwners[i];
		}
	}

	/** The panel on the garrison of the fief (ArmyPanel's garrison), to recall one after the wait. */
	public static void initGarriManage() {
		panelMode = GARRISON;
		panelOpen = true;
		// With a wait of 30 s at time T, recall is ready at T + 30000 ms. The wait is cleared so
		// it applies to this opening only.
		garrisonReadyAt = ScreenInfo.currentTimeMillis() + garrisonWaitSec * 1000L;
		garrisonWaitSec = 0;
		cityRows = ArmyPanel.garrisonRows();
	}

	/** The panel on the city's talent, asked for again; the action raises it. */
	public static void initTalent() {
		panelMode = TALENT;
		panelOpen = true;
		// The rows show the table's figures at once and are rebuilt when a city reply sets a
		// changed flag.
		talentRows();
		CityCompetition.requestCityTraitInfo(BattleScreen.cityCountryId, null);
	}

	static void talentRows() {
		long id = BattleScreen.cityCountryId;
		boolean known = GameDataTable.getIds() != null && GameDataTable.findIndex(id) >= 0;
		cityRows = new String[] {"天赋 " + (known ? GameDataTable.getPriority(id) : 0), "加成 " + (known ? GameDataTable.getYield(id) : 0) + "%",
				"税率 " + (known ? GameDataTable.getCapacity(id) : 0) + "%",
				"升级 铜钱 " + (known ? GameDataTable.getGoldCost(id) : 0) + "  粮食 " + (known ? GameDataTable.getFoodCost(id) : 0)};
	}

	/** The lord's levy of the city info page's city (fromInfo), else of the city screen's; the action collects it (4912). */
	public static void initLevy(boolean fromInfo) {
		// initCityPanel clears the panel state first; the levy mode then replaces mode 0.
		initCityPanel();
		fromCityInfo = fromInfo;
		panelMode = LEVY;
		panelOpen = true;
		// The info page's city goes by its name; otherwise the name comes from the city screen's
		// id.
		cityRows = new String[] {"城池 " + (fromInfo ? BattleScreen.cityName2 : ListPage.cityName(BattleScreen.cityCountryId))};
	}

	/** The panel that takes the name of the role the city is handed over to. */
	public static void initHomeDown() {
		panelMode = HAND_OVER;
		panelOpen = true;
		cityRows = new String[] {"继承者 " + inputTexts[0]};
	}

	static String[] cityLabels() {
		return panelMode == EXPEL ? new String[] {"驱逐", "返回"} : panelMode == GARRISON ? new String[] {"召回", "返回"}
				: panelMode == TALENT ? new String[] {"提升", "返回"} : panelMode == HAND_OVER ? new String[] {"输入", "确定", "返回"}
				: panelMode == LEVY ? new String[] {"征收", "返回"} : new String[] {"返回"};
	}

	/** One frame of the city panel: 0 when it is closed, -1 while it stays. */
	public static int runCityDetail() {
		// stateId 20 closes the panel on this frame. It is cleared so the next opening does not
		// close at once.
		if (stateId == 20) {
			stateId = 0;
			return 0;
		}
		if (roleLevel == TAX) {
			// The rate entry showTaxInfo opened: the rate confirmed becomes the city's tax rate (4902).
			long rate = CountryPanel.handleAdjustInput();
			if (rate >= 0) {
				GameUi.showWaiting("请求中");
				CityCompetition.requestCityResetTax(BattleScreen.cityCountryId, null, (int) rate);
			}
			// -1 keeps the entry open. Any other value closes it, and only values of 0 or more
			// send a request.
			return rate == -1 ? -1 : 0;
		}
		if (roleLevel == NOTICE) {
			// The notice row's editor (its input box already open) goes on as the notice page's: it
			// takes the text typed and sends it (4872) when it is confirmed and changed.
			BattleScreen.setAnnounceMode(1);
			BattleScreen.cityState = BattleScreen.stateAnnounce;
			BattleScreen.pageState = BattleScreen.PAGE_LIST;
			return -1;
		}
		// All three flags are cleared together. Only the talent and info modes rebuild their rows.
		if (resourcesChanged || capacityChanged || sortOrderChanged) {
			resourcesChanged = capacityChanged = sortOrderChanged = false;
			if (panelMode == TALENT) {
				talentRows();
			} else if (panelMode == 0) {
				cityRows = cityInfoRows();
			}
		}
		String typed = InputState.getText("homedown");
		// A name typed into the hand-over box replaces the successor and rebuilds the row.
		if (typed.length() > 0) {
			InputState.clearText("homedown");
			inputTexts[0] = typed;
			initHomeDown();
		}
		String[] labels = cityLabels();
		// Each panelMode has its own list page (for example "citydetail90"), so a selection does
		// not carry over between modes.
		ListPage.sync(CITY + panelMode, 1, labels, cityRows.length);
		int act = ListPage.update(CITY + panelMode);
		int sel = ListPage.selected(CITY + panelMode);
		// The last label is always 返回 and closes the panel.
		if (act == labels.length - 1) {
			panelOpen = false;
			return 0;
		}
		if (panelMode == HAND_OVER && act == 1) {
			// The city screen asks to confirm (maxAlpha 75): yes sends the hand-over (4909), no comes back here.
			targetNames[0] = inputTexts[0];
			BattleScreen.maxAlpha = 75;
			GameUi.showMessage("城主让贤：" + inputTexts[0], 0);
			return -1;
		}
		// Only action 0 or a row pick (10000 and up) goes on. The info mode has no action but 返回.
		if (panelMode == 0 || act != 0 && act < 10000) {
			return -1;
		}
		long city = BattleScreen.cityCountryId;
		if (panelMode == HAND_OVER) {
			InputState.openInput("homedown", "继承者", inputTexts[0], 0, 1, 16, 0, false);
		} else if (panelMode == TALENT) {
			GameUi.showWaiting("请求中");
			CityCompetition.requestCityTraitLevelUp(city, null);
		} else if (panelMode == EXPEL && sel < BattleScreen.fiefIds.length) {
			expelPending = true;
			GameUi.showWaiting("请求中");
			CityCompetition.requestCityFiefExpel(city, null, BattleScreen.fiefIds[sel]);
		} else if (panelMode == LEVY) {
			GameUi.showWaiting("请求中");
			// The info page's levy uses cityId2; otherwise it uses the city screen's city.
			BattleScreen.sendCityCollection(fromCityInfo ? BattleScreen.cityId2 : city, null, (byte) 0);
		} else if (panelMode == GARRISON && sel < ArmyPanel.garrisonIds.length) {
			// Whole seconds, rounded down. With 2500 ms left the player is asked to wait 2 s.
			// Under 1000 ms left the recall is sent.
			long wait = (garrisonReadyAt - ScreenInfo.currentTimeMillis()) / 1000L;
			if (wait > 0) {
				GameUi.showMessage("请等待" + wait + "秒");
			} else {
				GameUi.showWaiting("请求中");
				BattleScreen.requestCityForceRecall(city, null, ArmyPanel.garrisonIds[sel]);
			}
		}
		return -1;
	}

	public static void drawCityDetail() {
		// The tax entry draws CountryPanel's adjust panel instead of the list.
		if (roleLevel == TAX) {
			CountryPanel.drawAdjustPanel();
			return;
		}
		String[] labels = cityLabels();
		String title = panelMode == EXPEL ? "驱逐封地" : panelMode == GARRISON ? "驻防管理" : panelMode == TALENT ? "城池天赋"
				: panelMode == HAND_OVER ? "城主让贤" : panelMode == LEVY ? "城主征收" : "城池信息";
		String info = panelMode == EXPEL ? "封地 " + fiefCount : panelMode == GARRISON ? "驻军 " + ArmyPanel.garrisonCount + "/"
				+ ArmyPanel.garrisonLimit : panelMode == LEVY ? "" : ListPage.cityName(BattleScreen.cityCountryId);
		ListPage.sync(CITY + panelMode, 1, labels, cityRows.length);
		// While an expel waits, the info line shows 请求中.
		ListPage.draw(CITY + panelMode, title, new String[] {expelPending ? "请求中" : info}, cityRows, "列表为空");
	}

	// ---- replies

	/** Reply to 4416: byte result; String message; byte n; n x {int id; String name; String info}. */
	public static void reqRoleStatusListResult(String key) {
		// Cleared before the result is read, so a failed reply also ends the waiting text.
		requested = false;
		if (!ListPage.readResult(key)) {
			return;
		}
		// A negative count is read as none.
		int n = Math.max(DataReader.readByte(key), 0);
		statusIds = new int[n];
		statusRows = new String[n];
		for (int i = 0; i < n; i++) {
			statusIds[i] = DataReader.readInt(key);
			// Name and info are read in that order and joined into one row.
			statusRows[i] = DataReader.readString(key) + "  " + DataReader.readString(key);
		}
	}

	/** Reply to 4418 (a status set): the result head; on success the statuses are asked for again. */
	public static void reqRoleStatusSetResult(String key) {
		if (ListPage.readResult(key)) {
			// A successful set asks for the whole list again instead of changing a row here.
			requestStatuses();
		}
	}

	/** Reply to 4424 (renamed): the result head. */
	public static void reqRoleRenameResult(String key) {
		ListPage.readResult(key);
	}

	/** Reply to 4355 (an item dropped): the result head. */
	public static void reqThingDropResult(String key) {
		ListPage.readResult(key);
	}

	/** Reply to 4420 (an item used): the result head. */
	public static void reqUseItemResult(String key) {
		ListPage.readResult(key);
	}

	/** Reply to 4448 (depot enlarged): the result head. */
	public static void reqDepotSpaceUpResult(String key) {
		ListPage.readResult(key);
	}
}
