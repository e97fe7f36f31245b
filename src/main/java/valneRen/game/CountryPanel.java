package valneRen.game;

import scriptAPI.ScriptApi.DataReader;
import scriptAPI.ScriptApi.Graphics;
import scriptAPI.ScriptApi.ScreenInfo;
import valneRen.data.DataLookup;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.packet.PacketQueue;

public class CountryPanel {
	static short[] clickArea;
	static final String countryKey = "country";
	static int active;
	static int scrollOffset;
	static short[][] labelTable;
	static short[] cityPageSizes;
	static short[] altShortBuffer;
	static short[] buttonIdsB;
	static final String situationKey = "situation";
	static byte cityState;
	static int cityCounter;
	static byte actionCode;
	static final byte MODE_IDLE = 0;
	static final byte TAB_FORWARD = 2;
	static final byte slotC = 4;
	static final byte modeSix = 6;
	static final byte slotE = 8;
	static final byte RESULT_PAGE = 10;
	static final byte ROW_OFFSET = 12;
	static final byte slotH = 14;
	static final byte HEADER_OFFSET = 16;
	static final byte FOOTER_OFFSET = 18;
	static final byte BOTTOM_OFFSET = 20;
	static byte pageMode;
	static final byte MENU_MAIN = 0;
	static final byte MENU_SUB = 1;
	static byte armyStage;
	static byte donateState;
	static final byte STATE_NONE = 0;
	static final byte STATE_WAIT = 2;
	static final byte stateFour = 4;
	static final byte STATE_JOIN = 5;
	static final byte STATE_ADJUST = 6;
	public static long donateAmount;
	static byte techIndex;
	static byte donateType;
	static String countryTitle;
	static byte cityPhase;
	static byte deleteState;
	static final byte STATE_FINISH = 8;
	static final byte gapMedium = 10;
	static final byte stateNone = 0;
	static final byte STATE_RANK = 2;
	static final byte STEP_CONFIRM = 4;
	static final byte STATE_RESULT = 6;
	static final byte STATE_TIMEOUT = 12;
	public static byte compagePage;
	public static short[] panelRect;
	public static byte manageTab;
	public static boolean dirty;
	public static boolean dirtyCountry;
	public static boolean dirtyArmy;
	static final byte BTN_UP = 2;
	static final byte BTN_DOWN = 3;
	public static byte selectedIndex;
	public static byte pendingAction;
	public static byte armyIndex;
	static byte lastResult;
	static final byte STATE_MAIN = 0;
	static final byte STATE_POP = 2;
	static final byte STATE_LAST = 22;
	static final byte STATE_MILITARY = 4;
	static final byte MODE_JOIN = 6;
	static final byte STATE_POINT_RETURN = 7;
	static final byte STATE_POP_CLOSE = 9;
	static final byte STATE_POP_RESULT = 13;
	static final byte STATE_POP_PANEL = 17;
	static final byte STATE_ALLIANCE_END = 19;
	static long cooldownMillis;
	static int coinAmount;
	static int foodAmount;
	static String applyReason;
	static byte takeAddState;
	static byte armyPopState;
	static String dutyName;
	static byte cityMode;
	static byte cityIndex;
	static short[] armyListRect;
	static short[] armyTabRect;
	static short[] armyDutyRect;
	static int[] confirmRect;
	static int confirmed;
	static int menuTab;
	static String infoText;
	public static byte chooseState;
	public static byte nextStage;
	public static final byte STATE_IDLE = 0;
	public static final byte STATE_ACTIVE = 1;
	public static final byte STATE_CONFIRM = 3;
	public static final byte STATE_CLOSE = 5;
	public static final byte STATE_LIST_SIZE = 19;
	static final byte STATE_DRAW = 13;
	static final byte STATE_SELECT = 7;
	static final byte STATE_ROW = 9;
	static final byte STATE_SCROLL = 11;
	static byte recruitCursor;
	static byte lastState;
	static int countryCount;
	static byte pointState;
	static int dutyIndex;
	static byte panelState;
	static final byte MODE_NONE = 0;
	static final byte KIND_TWO = 2;
	static final byte STATE_LIST = 3;
	static final byte STATE_DETAIL = 4;
	static byte dutyMode;
	static byte popupMode;
	static byte drawPhase;
	static byte commitPhase;
	static final byte MODE_NONE2 = 0;
	static final byte MODE_MARCH = 2;
	static final byte KIND_THREE = 3;
	static final byte MODE_SIEGE = 4;
	static final byte MODE_DEFEND = 5;
	static byte memberIndex;
	static byte armyBadge;
	static short[] mainRect;
	static byte selection;
	static short[] dataShorts;
	static short[] rightButton;
	static final String ARMY_TAB_KEY = "tabarmy";
	static boolean allyListDirty;
	static boolean countryListDirty;
	static byte actionType;
	static final byte FLAG_NONE = 0;
	static final byte MODE_LIST = 1;
	static final byte MODE_APPLY = 2;
	static final byte MODE_SWITCH = 3;
	static final byte STATE_LIST2 = 4;
	static final byte STATE_DETAIL2 = 5;
	static final byte MODE_CHANGE = 6;
	static final byte MODE_ALLY = 7;
	static final byte MODE_ROLE = 8;
	static final byte MODE_PAGE = 9;
	static final byte STATE_CONFIRM_RULER = 10;
	static final byte MODE_CONFIRM = 11;
	static final byte MODE_BACK = 12;
	static final byte STATE_CREATE_DONE = 13;
	static final byte STATE_CREATE_FAIL = 14;
	static final byte STATE_MAX = 15;
	static byte cancelState;
	static short[] cancelRect;
	static byte chooseCursor;
	static byte actionKind;
	static final byte MAX_LEVEL = 15;
	static final byte STATE_ITEMS = 17;
	static final String TREND_TAB = "trends";
	static byte armyPopState2;
	static byte countryCursor;
	static short[] countryPrevRect;
	static short[] countryNextRect;
	static short[] downButton;
	static short[] lastButton;
	static short[] memberLevels;
	static int itemHeight;
	static boolean country0Loaded;
	static boolean country1Loaded;
	public static byte enemyPanelState;
	public static final byte MODE_NONE3 = 0;
	public static final byte MODE_SHOW = 1;
	public static byte enemyCursor;
	public static boolean busy;
	static byte currentState;
	static byte armyStage2;
	static short[] tabFirstRect;
	static short[] tabSecondRect;
	static short[] tabThirdRect;
	static short[] allyNames;
	static short[] allyCosts;
	static short[] allyLevels;
	static int panelHeight;
	static final byte MODE_TOOL = 2;
	static final byte MODE_JOIN2 = 4;
	static final byte MODE_QUIT = 6;
	static final byte MODE_RETURN = 7;
	static final byte MODE_EXTRA = 8;
	static byte allyKind;
	static long coolDownMillis;
	static byte allyAddState;
	static byte allyApplyState;
	static byte allyCountryIndex;
	static short[] allyApplyRect;
	public static byte changeState;
	public static final byte LEVEL_ZERO = 0;
	public static final byte MODE_TWO = 2;
	public static final byte LEVEL_FOUR = 4;
	public static final byte LEVEL_SIX = 6;
	static byte newsFlag;
	static boolean flagSentA;
	static boolean flagSentB;
	static short changeScroll;
	static short changeSelected;
	static byte changeCountryIndex;
	static long[] countryPrices;
	static String[] countryNames;
	static String[] countryBuilders;
	static byte armyPopIndex;
	public static boolean hasCountry;
	static byte armyPopPhase;
	static boolean applyOpen;
	static byte armyManageKind;
	static byte applyKind;
	static byte armyPage;
	static byte memberStage;
	static boolean armyDirty;
	static boolean armyDirty1;
	static byte dataSlot;
	static int deputyStage;
	static int allyStatus;
	static boolean deputyListDirty;
	static byte newsFlag2;
	static String memberNote;
	static short[] rankShorts;
	static final String ALLY_KEY = "ally";
	static byte groupFlag;
	static short[] groupShorts;
	static boolean dataReady;
	static byte allyResult;
	static final byte MODE_START = 0;
	static int adjustHeight;
	public static final byte DIALOG_TYPE_1 = 1;
	public static final byte DIALOG_TYPE_2 = 2;
	public static final byte DIALOG_TYPE_3 = 3;
	public static final byte DIALOG_TYPE_4 = 4;
	public static final byte DIALOG_TYPE_5 = 5;
	public static byte donateType2;
	public static byte autoRefresh;
	public static String[] memberNames;
	public static byte[] memberLevels2;
	public static short currentPage;
	public static short maxPage;
	public static boolean inCountryFlag;
	public static byte toolState;
	public static byte activeTab;
	public static boolean tabDirty;
	static long adjustValue;
	static long adjustMax;
	static long adjustRaw;
	static short[] adjustRect;
	static String adjustCaption;
	static String adjustLabel;
	static String countryNotice;
	static byte illuState;
	static String[][] cityNames;
	static String[][] cityOwners;
	static String[] countryCodes;
	static short[] cityPools;
	public static byte actionCode2;
	public static final byte ACTION_NONE = 0;
	public static final byte ACTION_TYPE_1 = 1;
	public static final byte ACTION_TYPE_2 = 2;
	public static final byte ACTION_TYPE_3 = 3;
	public static final byte ACTION_TYPE_4 = 4;
	public static long changePrice;
	public static byte createStep;
	public static final byte CREATE_STEP_NONE = 0;
	public static final byte CREATE_STEP_1 = 1;
	public static final byte CREATE_STEP_2 = 2;
	public static final byte CREATE_STEP_3 = 3;
	public static final byte CREATE_STEP_4 = 4;
	public static final byte CREATE_STEP_MAX = 4;
	public static short rowHeight;
	public static byte registStep;
	public static long cityId;
	public static byte createCost;
	public static byte dialogType;
	public static final byte DIALOG_NONE = 0;
	static long[] cityIds;
	static byte cityListPage;
	public static final int CREATE_OK = 0;
	public static final int CREATE_ERROR_1 = -1;
	public static final int CREATE_ERROR_2 = -2;
	public static final int CREATE_ERROR_3 = -3;
	public static final int CREATE_ERROR_4 = -4;
	public static final int CREATE_ERROR_5 = -5;
	public static final int CREATE_ERROR_6 = -6;
	public static final int CREATE_ERROR_7 = -7;
	public static final int JOIN_OK = 0;
	public static final int JOIN_ERROR_1 = -1;
	public static final int JOIN_ERROR_2 = -2;
	public static final int JOIN_ERROR_3 = -3;
	public static final int JOIN_ERROR_4 = -4;
	public static final int JOIN_ERROR_5 = -5;
	public static final int JOIN_ERROR_6 = -6;
	public static final int QUIT_OK = 0;
	public static final int QUIT_ERROR_1 = -1;
	public static final int QUIT_ERROR_2 = -2;
	public static final int QUIT_ERROR_3 = -3;
	public static final int QUIT_ERROR_4 = -4;
	public static final int QUIT_ERROR_5 = -5;
	public static final int QUIT_ERROR_6 = -6;
	public static final int APPLY_OK = 0;
	public static final int APPLY_ERROR_1 = -1;
	static short[][] cityShortTable;
	static byte[] cityFlags;
	static short[] cityLevels;
	static short[] cityPositions;
	static int[] cityPopulations;
	static int[] cityDefences;
	static byte[] cityStates;
	static short[][] cityBuildings;
	static String[][] cityBuildingNames;
	static byte[][] cityBuildingLevels;
	static short[][] cityArmyIds;
	static short[][] cityArmyCounts;
	static String[][] cityArmyNames;
	static short[][] cityGrid;
	static short[][] cityGridAlt;
	static int[][] cityResourceValues;
	static int[][] cityResourceLimits;
	static byte[][][] cityBytes3;
	static int[][][] cityInts3;
	static short[][] generalIds;
	static String[][] generalNames;
	static byte[][] generalLevels;
	static byte[][] generalStates;
	static short[] officerSlots;
	static long[] officerIds;
	static long[] officerPowers;
	static byte[] officerRanks;
	static String[][] officerNames;
	static short[][] officerIcons;
	static String[][] officerTitles;
	static byte[][] officerFlags;
	public static final int DISBAND_OK = 0;
	public static final int DISBAND_ERROR_1 = -1;
	public static final int DISBAND_ERROR_2 = -2;
	public static final int DISBAND_ERROR_3 = -3;
	public static final int DISBAND_ERROR_10 = -10;
	static short[] recipientIcons;
	static String[] recipientNames;
	static byte[] recipientLevels;
	static byte[] recipientRanks;
	static String lordName;
	static long coinReceiveLimit;
	static long foodReceiveLimit;
	public static final int APPOINT_OK = 0;
	public static final int APPOINT_ERROR_1 = -1;
	public static final int APPOINT_ERROR_2 = -2;
	public static final int APPOINT_ERROR_3 = -3;
	public static final int APPOINT_ERROR_4 = -4;
	public static final int APPOINT_ERROR_5 = -5;
	public static final int APPOINT_ERROR_6 = -6;
	public static final int DISMISS_OK = 0;
	public static final int DISMISS_ERROR_1 = -1;
	public static final int APPLY_ERROR_2 = -2;
	public static final int APPLY_ERROR_3 = -3;
	public static final int APPLY_ERROR_4 = -4;
	static short[][] salaryIcons;
	static String[] salaryNames;
	static long[] salaryCoins;
	static String[] salaryTitles;
	static long[] salaryFoods;
	public static long armyId;
	public static byte armyCategory;
	public static String armyLeader;
	public static String locationName;
	public static int coordX;
	public static int coordY;
	public static int[] armyPos;
	public static String[] armyTroops;
	public static long armyCostA;
	public static long armyCostB;
	public static long armyCostC;
	static short[] memberLimits;
	static String[] memberNames3;
	static byte[] memberGenders2;
	static byte[] memberRanks2;
	static String[] countryNames2;
	public static final int TRANSFER_ERROR_5 = -5;
	static short[][] warIcons;
	static long[][] warIds;
	static String[][] warNames;
	static String[][] warTargets;
	static short[][] warLevels;
	static short[][] warPositions;
	static String[][] warTimes;
	static byte[][] warStates;
	static byte[][] warFlags;
	public static final int ALLY_OK = 0;
	public static final int ALLY_ERROR_1 = -1;
	public static final int ALLY_ERROR_2 = -2;
	public static final int ALLY_ERROR_3 = -3;
	public static final int ALLY_ERROR_4 = -4;
	public static final int ALLY_ERROR_5 = -5;
	public static final int ALLY_ERROR_6 = -6;
	public static final int ALLY_ERROR_7 = -7;
	public static final int ALLY_ERROR_8 = -8;
	static long unitId;
	static String unitName;
	static String unitOwner;
	static short unitLevel;
	static short unitPower;
	static long unitExp;
	static short unitX;
	static short[][] allyShorts;
	static String[][] allyNameTable;
	static long[][] allyLongs;
	static String[][] allyCodes;
	static String[][] allyKingdoms;
	static byte[][] allyBytes;
	static short[][] allyCityPools;
	public static byte currentPhase;
	static String[][] applyNames;
	static String[][] applyCodes;
	static long[][] applyExpiry;
	public static final int TRANSFER_OK = 0;
	public static final int TRANSFER_ERROR_1 = -1;
	public static final int TRANSFER_ERROR_2 = -2;
	public static final int TRANSFER_ERROR_3 = -3;
	public static final int TRANSFER_ERROR_4 = -4;
	public static final int TRANSFER_ERROR_6 = -6;
	public static final int TRANSFER_ERROR_7 = -7;
	public static final int TRANSFER_ERROR_8 = -8;
	public static final int TRANSFER_ERROR_9 = -9;
	public static final int DISMISS_ERROR_2 = -2;
	public static final int RENAME_OK = 0;
	public static final int RENAME_ERROR_1 = -1;
	public static final int RENAME_ERROR_2 = -2;
	public static final int RENAME_ERROR_3 = -3;
	public static final int RENAME_ERROR_4 = -4;
	static int corpLevel;
	public static final int RECRUIT_STATE_6 = 6;
	public static final int RECRUIT_STATE_5 = 5;
	public static final int RECRUIT_STATE_4 = 4;
	public static final int RECRUIT_STATE_3 = 3;
	public static final int RECRUIT_STATE_2 = 2;
	public static final int RECRUIT_STATE_1 = 1;
	public static final int RECRUIT_STATE_7 = 7;
	public static final int RECRUIT_STATE_8 = 8;
	public static final int RECRUIT_STATE_9 = 9;
	public static final int RECRUIT_ERROR_1 = -1;
	public static final int RECRUIT_ERROR_2 = -2;
	public static final int RECRUIT_ERROR_3 = -3;
	public static final int RECRUIT_ERROR_4 = -4;
	public static final int RECRUIT_ERROR_5 = -5;
	public static final int RECRUIT_ERROR_6 = -6;
	public static final int RECRUIT_ERROR_7 = -7;
	public static final int RECRUIT_ERROR_8 = -8;
	public static final int RECRUIT_ERROR_9 = -9;
	public static final int RECRUIT_ERROR_10 = -10;
	public static final int RECRUIT_ERROR_11 = -11;
	public static final int RECRUIT_ERROR_12 = -12;
	public static final int RECRUIT_ERROR_17 = -17;
	public static final int RECRUIT_ERROR_18 = -18;
	public static final int RECRUIT_ERROR_30 = -30;
	public static final int REVOKE_OK = 0;
	static short unitY;
	static short unitAltX;
	static String unitTitle;
	static String unitDesc;
	static byte unitStatus;
	static byte unitFlag;
	static int listCount;
	static String[] deputyNames;
	static long[] memberIds;
	static byte[] listBytes1;
	static byte[] listBytes2;
	static long[] listLongs1;
	static long[] listLongs2;
	static short[][] armyCoords;
	static String[][] armyNames;
	static long[][] armyPower;
	static byte[][] armyMorale;
	static byte[][] armyFood;
	static byte[][] armyLevels;
	static long[] armyCostA2;
	static long[] armyCostB2;
	static short[] memberSlots;
	static String[] recruitNames;
	static long[] rankLongs;
	static byte[] rankBytes1;
	static byte[] rankBytes2;
	static String infoName;
	static int allianceId;
	static int allianceFlags;
	static String declaration;
	static short[][] infoSlots;
	static boolean isOwner;
	static short[] manageHeader;
	static String[] manageNames;
	static byte[] manageRanks;
	static short[] recruitHeader;
	static String[] recruitTitles;
	static byte[] recruitLevels;
	static short[][] toolPageRanges;
	static String[][] toolNameLists;
	static short[][] toolCountLists;
	static short[][] armyTypes;
	static short[][] armyCounts;
	public static final int REWARD_OK = 0;
	public static final int REWARD_ERROR_1 = -1;
	public static final int REWARD_ERROR_2 = -2;
	public static final int REWARD_ERROR_3 = -3;
	public static final int REWARD_ERROR_4 = -4;
	public static final int REWARD_ERROR_5 = -5;
	private static long lastRefreshTime;
	private static long cooldownEnd;
	public static final int REVOKE_ERROR_1 = -1;
	public static final int REVOKE_ERROR_2 = -2;
	public static final int DONATE_OK = 0;
	public static final int DONATE_ERROR_1 = -1;
	public static final int DONATE_ERROR_2 = -2;
	static byte mode;
	static String slotTextOne;
	static String slotTextTwo;
	static String slotTextThree;
	static String slotTextFour;
	static String slotTextFive;
	static int slotValueOne;
	static int slotValueTwo;
	static int slotValueThree;
	static int slotValueFour;
	static int slotValueFive;
	static long slotLongValue;
	static int changeCost;
	static long countryId;
	static String countryName2;
	static String infoLeader;
	static long infoTime;
	static String capitalName;
	static short capitalX;
	static short capitalY;
	static long deadline;
	static int busy2;
	static final int CODE_OK = 0;
	static final int APPLY_VIEW = 1;
	static final int CODE_PENDING = 2;
	static final int CODE_FAIL = 3;
	static final int KIND_POINT = 4;
	static final int PADDING = 5;
	static final int LIST_GAP = 6;
	static short[] imgIdsA;
	static short[] baseRect;
	static short[] buttonIds;
	static short[] panelRect2;
	static short[] newsButtonRect;
	/**
	 * Screen size is read once, when the class loads. The derived sizes below depend on these two
	 * fields being declared first, because static fields initialize in source order and a later
	 * declaration would still read 0.
	 */
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	static int panelWidth = GameUi.contentWidth - 10;
	/**
	 * Scales with width at 5 pixels per 240, e.g. 240 gives 5 and 480 gives 10. The integer
	 * division drops any fraction.
	 */
	static int iconSize = CountryPanel.screenWidth * 5 / 240;
	/**
	 * Scales with height at 5 pixels per 320, e.g. 320 gives 5 and 640 gives 10.
	 */
	static int padUnitY = CountryPanel.screenHeight * 5 / 320;
	static int rowHeight2 = GameUi.scale(8);
	/**
	 * Two icon widths plus 40, so 50 on a 240-wide screen. buttonWidth2 uses 60 instead and gives
	 * 70.
	 */
	static int buttonWidth = CountryPanel.iconSize * 2 + 40;
	static int buttonWidth2 = CountryPanel.iconSize * 2 + 60;
	static int lineHeight = Graphics.getLineHeight();
	static boolean networkBusy = false;
	static final short[][] iconIds3 = {
		{2189, 2183}, {2190, 2184}, {2191, 2185}, {2192, 2186}, {2193, 2187}
	};
	public static int[] requiItemIds = { 115, 114, 113 };
	static byte CONTROL_NONE = 0;
	static byte CONTROL_ACTIVE = 1;
	static byte flagBits = 0;
	/**
	 * These texts are looked up once, when the class loads. A later change to the text table will
	 * not show up in them.
	 */
	public static String meritInfoKey = TextTable.getText(448, "di_\u8bf4\u660e\u6218\u529f\u4f5c\u7528", (String[][]) null);
	public static String benefitGainText = TextTable.getText(450, "di_\u8bf4\u660e\u6218\u529f\u83b7\u53d6", (String[][]) null);
	public static String benefitLossText = TextTable.getText(449, "di_\u8bf4\u660e\u6218\u529f\u8870\u51cf", (String[][]) null);
	static String contribEffectText = TextTable.getText(451, "di_\u8bf4\u660e\u8d21\u732e\u4f5c\u7528", (String[][]) null);
	static String contribGainText = TextTable.getText(452, "di_\u8bf4\u660e\u8d21\u732e\u83b7\u53d6", (String[][]) null);
	static String contribLossText = TextTable.getText(453, "di_\u8bf4\u660e\u8d21\u732e\u8870\u51cf", (String[][]) null);
	static String infoPanelName = "Infopanel_Common ";
	static String emptySpace = " ";
	static final short[][] iconIds = { { 2453, 2452 }, { 2387, 2386 } };
	static String deputyHeaderKey = "deputyheadercom";
	static String deputyHeaderKey2 = "deputyheaderlist";
	/**
	 * One loaded flag per country slot, so indices 0 and 1 are the only valid ones.
	 */
	static boolean[] countryLoaded = { false, false };
	public static String countryName = "";
	public static String countryFlag = "";
	public static String capitalText = "";
	public static String annoiceText = "";
	static String adjustInputText = "";
	public static String armyDesc = "";
	static int armyIndexSel = -1;
	
	// State 6 lets the player pick coin or food; state 19 reads the amount and sends the assignment.
	public static int donate() {
		int status = 0;
		if(lastResult == 6) {
			// checkDonate() results: 0 is coin, 1 is food, 2 is back. Any other value leaves the
			// state unchanged, and the method returns -1 to keep the dialog open.
			int choice = checkDonate();
			if(choice == 0) {
				// donateType 0 marks coin and 2 marks food. The amount step reads it to pick the
				// resource code sent to the server (0 for coin, 1 for food).
				donateType = 0;
				String message = (TextTable.getText(354, "di_\u53ef\u914d\u94dc\u94b1", (String[][]) null)) + DataLookup.getAssignableCoin() + "\n" + (TextTable.getText(355, "di_\u53ef\u6536\u94dc\u94b1", (String[][]) null)) + (coinReceiveLimit) + "\n";
				// The input's upper bound is the smaller of the assignable coin and the receive
				// limit. For example, 500 assignable with a limit of 300 allows at most 300.
				long amount = DataLookup.getAssignableCoin();
				if(coinReceiveLimit < amount) {
					amount = coinReceiveLimit;
				}
				// The receive limit is checked before the assignable coin, so when both are zero
				// or less only the limit tip shows. In either failing case lastResult stays 6 and
				// the choice list remains open.
				if(coinReceiveLimit <= 0L) {
					GameUi.showTip(TextTable.getText(356, "di_\u63d0\u793a\u5206\u914d\u4e0a\u9650", (String[][]) null));
				} else if(DataLookup.getAssignableCoin() <= 0L) {
					GameUi.showTip(TextTable.getText(357, "di_\u63d0\u793a\u94b1\u5206\u914d\u4e0a\u9650", (String[][]) null));
				} else {
					// The state must switch to 19 before the adjust page is set up, so the next
					// frame reads the input instead of the choice list.
					lastResult = 19;
					setupAdjustPage(0L, amount, message, TextTable.getText(349, "di_\u6570\u91cf", (String[][]) null));
					AnnounceSlots.refresh("donate", true);
				}
			} else if(choice == 1) {
				donateType = 2;
				String message = (TextTable.getText(358, "di_\u53ef\u914d\u7cae\u98df", (String[][]) null)) + DataLookup.getAssignableFood() + "\n" + (TextTable.getText(359, "di_\u53ef\u6536\u7cae\u98df", (String[][]) null)) + (foodReceiveLimit) + "\n";
				// Works the same way as the coin branch: the bound is min(assignable food, food
				// receive limit), e.g. 800 assignable and limit 1000 gives 800.
				long amount = DataLookup.getAssignableFood();
				if(foodReceiveLimit < amount) {
					amount = foodReceiveLimit;
				}
				// Limit first, then stock. A failure only shows a tip and leaves the choice list
				// open.
				if(foodReceiveLimit <= 0L) {
					GameUi.showTip(TextTable.getText(360, "di_\u63d0\u793a\u7cae\u98df\u4e0a\u9650", (String[][]) null));
				} else if(DataLookup.getAssignableFood() <= 0L) {
					GameUi.showTip(TextTable.getText(361, "di_\u63d0\u793a\u53ef\u6536\u4e0a\u9650", (String[][]) null));
				} else {
					lastResult = 19;
					setupAdjustPage(0L, amount, message, TextTable.getText(349, "di_\u6570\u91cf", (String[][]) null));
					AnnounceSlots.refresh("donate", true);
				}
			} else if(choice == 2) {
				AnnounceSlots.refresh("donate", true);
				return status;
			}
		} else if(lastResult == 19) {
			// handleAdjustInput() returns -100 for back and a value of 0 or more for a confirmed
			// amount. Any other negative value means input is still in progress, so the method
			// returns -1.
			long result = handleAdjustInput();
			if(result == -100L) {
				// Going back reopens the choice list with the same three icons and labels, so the
				// player can pick the other resource.
				lastResult = 6;
				openDonatePanel(countryTitle, new short[] { 5981, 5982, 2547 },
						new String[] { "\u5206\u914d\u94dc\u94b1", "\u5206\u914d\u7cae\u98df", "\u8fd4\u56de" });
			} else if(result >= 0L) {
				if(donateType == 0) {
					// The confirmed amount is sent to lordName with id -1 and resource code 0. The
					// waiting indicator stays until the server reply is handled.
					sendAssignResource(-1L, lordName, 0, result);
					GameUi.showWaiting(TextTable.getText(362, "di_\u8054\u7f51\u5206\u914d\u94dc\u94b1", (String[][]) null));
					return status;
				} else if(donateType == 2) {
					// Same as the coin request, but with resource code 1 for food.
					sendAssignResource(-1L, lordName, 1, result);
					GameUi.showWaiting(TextTable.getText(363, "di_\u8054\u7f51\u5206\u914d\u7cae\u98df", (String[][]) null));
				}
				return status;
			}
		}
		return -1;
	}
	
	/**
	 * Queues request 5192 for one page of the apply role list. The page number is written as a
	 * short, so values outside the short range wrap.
	 */
	static void requestApplyRoleList(int page) {
		DataReader.create("reqCountryCreateApplyRoleList");
		DataReader.writeShort("reqCountryCreateApplyRoleList", (short) page);
		byte[] data = DataReader.toBytes("reqCountryCreateApplyRoleList");
		// The named builder is removed once its bytes are taken, so the same key can be created
		// again on the next request.
		DataReader.remove("reqCountryCreateApplyRoleList");
		PacketQueue.addPacketData((short) 5192, data);
	}
	
	/**
	 * Handles the reply to a resource assignment. The fields are read in the order byte code, then
	 * string message, and that order must match the packet. Reading is finished before any UI is
	 * shown.
	 */
	public static void showResultMessage(String key) {
		byte resultCode = DataReader.readByte(key);
		String message = DataReader.readString(key);
		DataLookup.finishRead(key);
		// Code 0 shows the server's own message. Codes -1 to -6 each map to a fixed tip, and any
		// other code shows nothing.
		if(resultCode == 0) {
			GameUi.showMessage(message, 1);
		} else if(resultCode == -1) {
			GameUi.showTip(TextTable.getText(566, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u5728", (String[][]) null));
		} else if(resultCode == -2) {
			GameUi.showTip(TextTable.getText(567, "di_\u63d0\u793a\u56fd\u5e93\u6ca1\u94b1", (String[][]) null));
		} else if(resultCode == -3) {
			GameUi.showTip(TextTable.getText(569, "di_\u63d0\u793a\u94dc\u94b1\u8d85\u8fc7", (String[][]) null));
		} else if(resultCode == -4) {
			GameUi.showTip(TextTable.getText(570, "di_\u63d0\u793a\u7cae\u98df\u8d85\u8fc7", (String[][]) null));
		} else if(resultCode == -5) {
			GameUi.showTip(TextTable.getText(571, "di_\u63d0\u793a\u5206\u914d\u6743\u9650", (String[][]) null));
		} else if(resultCode == -6) {
			GameUi.showTip(TextTable.getText(572, "di_\u63d0\u793a\u5206\u914d\u5931\u8d25", (String[][]) null));
		}
	}
	
	/**
	 * Draws whichever assignment step donate() is currently in: 6 is the choice panel and 19 is
	 * the amount input. Any other state draws nothing.
	 */
	public static void submit() {
		if(lastResult == 6) {
			drawDonatePanel((short) 2682);
		} else if(lastResult == 19) {
			drawAdjustPanel();
		}
	}
	
	/**
	 * Queues request 5202. The page is narrowed to a byte, so values above 127 wrap to negative
	 * numbers.
	 */
	static void requestCanConvertSoldiers(int page) {
		DataReader.create("reqCountryCreateCanConverSoldiers");
		DataReader.writeByte("reqCountryCreateCanConverSoldiers", (byte) page);
		byte[] data = DataReader.toBytes("reqCountryCreateCanConverSoldiers");
		DataReader.remove("reqCountryCreateCanConverSoldiers");
		PacketQueue.addPacketData((short) 5202, data);
	}
	
	/**
	 * Handles the transfer reply. The first byte and the two numbers after the message are read
	 * and discarded only to move the read position forward. The last two numbers replace the
	 * role's coin and food, in that order.
	 */
	public static void onTransferResult(String key) {
		DataReader.readByte(key);
		String message = DataReader.readString(key);
		DataReader.readNumber(key);
		DataReader.readNumber(key);
		Role.setCoin(DataReader.readNumber(key));
		Role.setFood(DataReader.readNumber(key));
		DataLookup.finishRead(key);
		GameUi.showMessage(message, 1);
	}
}
