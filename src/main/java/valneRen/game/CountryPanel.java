package valneRen.game;

import java.lang.reflect.Array;
import scriptAPI.ScriptApi;
import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataBuffer;
import scriptAPI.core.DataReader;
import scriptAPI.core.DataTable;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageLoader;
import scriptAPI.core.ImageStore;
import scriptAPI.core.InputState;
import scriptAPI.core.Painter;
import scriptAPI.core.Platform;
import scriptAPI.core.Screen;
import scriptAPI.core.ScreenInfo;
import scriptAPI.core.TextFont;
import valneRen.GameStateController;
import valneRen.PageManager;
import valneRen.data.CityOwnerData;
import valneRen.data.CountryInfo;
import valneRen.data.DataLookup;
import valneRen.data.GameDataTable;
import valneRen.data.ResourceData;
import valneRen.data.Role;
import valneRen.data.RoleCleaner;
import valneRen.data.RoleDataLoader;
import valneRen.data.SoldierData;
import valneRen.data.TextTable;
import valneRen.game.channel.ChannelActions;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.GridList;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.MenuPanel;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.ScrollPanel;
import valneRen.game.comUI.TabBar;
import valneRen.net.Connection;
import valneRen.packet.PacketQueue;

public class CountryPanel {
	static short[] clickArea;
	static final String countryKey = "country";
	// focus: 0 top button, 1 tab content, 2 back button
	static int active;
	// selected tab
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
	/** 面板矩形 */
	public static short[] panelRect;
	public static byte manageTab;
	public static boolean dirty;
	public static boolean dirtyCountry;
	public static boolean dirtyArmy;
	static final byte BTN_UP = 2;
	static final byte BTN_DOWN = 3;
	public static byte selectedIndex;
	public static byte pendingAction;
	//哪个兵种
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
	// Selected tab; focused page button (0 = list)
	static byte armyPopState2;
	static byte countryCursor;
	// Tab 0 button
	static short[] countryPrevRect;
	// Tab 1 button
	static short[] countryNextRect;
	// Previous page button
	static short[] downButton;
	// Next page button
	static short[] lastButton;
	// Page number button
	static short[] memberLevels;
	// Row height of the trends list
	static int itemHeight;
	// Request pending for tab 0 / tab 1
	static boolean country0Loaded;
	static boolean country1Loaded;
	// 0 = paged list, 1 = single view
	public static byte enemyPanelState;
	public static final byte MODE_NONE3 = 0;
	public static final byte MODE_SHOW = 1;
	// 1 while the list holds the focus
	public static byte enemyCursor;
	// Request pending
	public static boolean busy;
	static byte currentState;
	static byte armyStage2;
	static short[] tabFirstRect;
	static short[] tabSecondRect;
	static short[] tabThirdRect;
	static short[] allyNames;
	static short[] allyCosts;
	static short[] allyLevels;
	// Header box height of the enemy panel
	static int panelHeight;
	static final byte MODE_TOOL = 2;
	static final byte MODE_JOIN2 = 4;
	static final byte MODE_QUIT = 6;
	static final byte MODE_RETURN = 7;
	static final byte MODE_EXTRA = 8;
	static byte allyKind;
	static long coolDownMillis;
	/** 结盟列表焦点：0=列表, 1=按钮 */
	static byte allyAddState;
	/** 结盟申请焦点：0=列表, 1=按钮 */
	static byte allyApplyState;
	/** 当前结盟申请tab索引 */
	static byte allyCountryIndex;
	/** 结盟申请返回按钮矩形 */
	static short[] allyApplyRect;
	/** 更换国家子状态 */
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
	// List height of the enemy panel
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
	//最大值
	static long adjustValue;
	//最小值
	static long adjustMax;
	//当前值
	static long adjustRaw;
	static short[] adjustRect;
	static String adjustCaption;
	static String adjustLabel;
	/** 说明文本 */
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
	public static byte registStep;
	public static long cityId;
	public static byte createCost;
	public static byte dialogType;
	public static final byte DIALOG_NONE = 0;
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
	// Current page, page count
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
	static String leaderName;
	static short memberCount;
	static short memberLimit;
	static long score;
	static short level;
	// ==================== 结盟国家列表数据 ====================
	/** 分页数据，[1][0]=总页数, [1][1]=当前页 */
	static short[][] allyShorts;
	/** 国家名称 */
	static String[][] allyNameTable;
	static long[][] allyLongs;
	/** 国家编码 */
	static String[][] allyCodes;
	/** 国王名称 */
	static String[][] allyKingdoms;
	static byte[][] allyBytes;
	/** 城池数 */
	static short[][] allyCityPools;
	public static byte currentPhase;
	// ==================== 结盟申请 ====================
	/** 申请结盟的国家名称 */
	static String[][] applyNames;
	static String[][] applyCodes;
	/** 结盟时间 */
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
	static short cityCount;
	static short unitAltX;
	static String unitTitle;
	static String notice;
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
	/** 更换流程结束后是否直接退出 */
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
	/** 截止时间，与已运行时间比较 */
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
	/** 结盟列表是否正在请求数据 */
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

    static int id;
    static int ty;
    static short[][] panelGrid;
    static short[] pageCount;
    static short[] buffS;
    static short[] buttonId;
    static byte subPanel;
    static byte storeInfoState;
    static String storeInfoText;
    static short[] btnIconIds;
    static short[][] pairShorts;
    static long[][] tableLongs1;
    static String[][] nameGrid;
    static String[][] commanderNames;
    static short[][] tableShorts1;
    static short[][] tableShorts2;
    static String[][] tableStrings;
    static byte[][] tableBytes1;
    static byte[][] tableBytes2;
    static String[][] allyNameLists;

    public static void setupApplyPanel() {
        panelHeight = (lineHeight * 3) + 6;
        adjustHeight = GameUi.screenHeight - panelHeight - rowHeight2 - 20;
        panelWidth = GameUi.panelWidth - 10;
        String[] btnNameip = new String[]{"input1", "input2", "input3", "sureapply", "applyreturn", };
        int sizeh = GameUi.textHeight(11);
        // This splits the free height into four equal gaps around the three input rows. For
        // example, with adjustHeight 200 and sizeh 20 the gap is (200 - 60) / 4 = 35.
        int y = (adjustHeight - sizeh * 3) / 4;
        int lineh = GameUi.contentY + 10 + panelHeight;
        int x = GameUi.panelX + 10 + Graphics.getStringWidth(TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":");
        int btnY = GameUi.panelY + GameUi.panelHeight - 5 - rowHeight2;
        AnnounceSlots.activate("apply", true);
        ButtonBar.addButton(btnNameip[0], 11, -1, -1, "", panelWidth / 2);
        ButtonBar.addButton(btnNameip[1], 11, -1, -1, "", panelWidth / 2);
        ButtonBar.addButton(btnNameip[2], 11, -1, -1, "", panelWidth / 2);
        ButtonBar.addButton(btnNameip[3], 8, 2841, 2841, "", buttonWidth2);
        ButtonBar.addButton(btnNameip[4], 8, 2547, 2547, "", buttonWidth);
        // Slots are placed only while the group is in state 0, so positions that already exist are
        // kept when the panel is rebuilt.
        if (AnnounceSlots.getState("apply") == 0) {
            AnnounceSlots.placeSlot("apply", btnNameip[0], x, lineh + y);
            AnnounceSlots.placeSlot("apply", btnNameip[1], x, lineh + sizeh + y * 2);
            // The third row sits below three gaps and two rows: lineh + 3*y + 2*sizeh.
            AnnounceSlots.placeSlot("apply", btnNameip[2], x, lineh + y + (sizeh + y) * 2);
            AnnounceSlots.placeSlot("apply", btnNameip[3], GameUi.panelX + 5, btnY);
            AnnounceSlots.placeSlot("apply", btnNameip[4], GameUi.panelX + GameUi.panelWidth - 5 - buttonWidth, btnY);
        }
        coinAmount = 0;
        foodAmount = 0;
        applyReason = "";
    }

    public static void refreshResources(String msg) {
        // The fields must be read in the order the message holds them. The leading byte and the
        // two longs after the name are read only to move past them.
        DataReader.readByte(msg);

        String name = DataReader.readString(msg);
        DataReader.readLong(msg);
        DataReader.readLong(msg);
        Role.setCoin(DataReader.readLong(msg));
        Role.setFood(DataReader.readLong(msg));
        // This runs after coin and food are stored, because parseInfo continues from the current
        // read position.
        DataLookup.parseInfo(msg);
        GameUi.showNotice(name, 1);
    }

    /**
     * This handles input for the apply panel each frame. The typed text is stored and labelled,
     * and on confirm the request is checked and sent.
     */
    public static int processApplyInput() {
        int i = 0;
        String strCoin = InputState.getInput("coin");
        String strFood = InputState.getInput("food");
        String strReason = InputState.getInput("reason");
        if (!strCoin.equals("")) {
            // The field is re-parsed only when the typed text differs from the stored amount, so
            // an unchanged box doesn't reset the label every frame.
            if (!strCoin.equals(coinAmount + "")) {
                if (ScreenInfo.isNumeric(strCoin)) {
                    // Keeping only the first 9 digits holds the value inside int range. For
                    // example, "12345678901" is parsed as 123456789, so the amount can never
                    // exceed 999999999.
                    coinAmount = ScreenInfo.parseNumber(strCoin.length() > 9 ? strCoin.substring(0, 9) : strCoin);
                    ButtonBar.setLabel("coin", coinAmount + "");
                }
            }
        }
        if (!strFood.equals("")) {
            if (!strFood.equals(foodAmount + "")) {
                if (ScreenInfo.isNumeric(strFood)) {
                    foodAmount = ScreenInfo.parseNumber(strFood.length() > 9 ? strFood.substring(0, 9) : strFood);
                    ButtonBar.setLabel("food", foodAmount + "");
                }
            }
        }
        if (!strReason.equals("")) {
            if (!strReason.equals(applyReason)) {
                applyReason = strReason;
                ButtonBar.setLabel("reason", applyReason);
            }
        }
        // These two keys jump the selection straight to the submit slot (3) or to the last slot
        // (return), and then clear the keys so they don't fire again next frame.
        if (InputState.isKeyPressed(131072)) {
            GameUi.clearPanel();
            AnnounceSlots.setIndex("apply", 3);
            InputState.clearKeys();
        } else if (InputState.isKeyPressed(262144)) {
            GameUi.clearPanel();
            AnnounceSlots.setIndex("apply", AnnounceSlots.getCount("apply") - 1);
            InputState.clearKeys();
        }
        // The action runs only when slot 3's value ends in "2". The chosen index then decides
        // which input box opens or which action runs.
        if (AnnounceSlots.getValue("apply", 3).endsWith("2")) {
            byte idx = AnnounceSlots.getIndex("apply");
            if (idx == 0) {
                InputState.openInputBox("coin", TextTable.getText(364, "di_\u6807\u9898\u7533\u8bf7\u94dc\u94b1", (String[][]) null), coinAmount + "",
                        0, 0, 9, 1, false);
            } else if (idx == 1) {
                InputState.openInputBox("food", TextTable.getText(365, "di_\u6807\u9898\u7533\u8bf7\u7cae\u98df", (String[][]) null), foodAmount + "",
                        0, 0, 9, 1, false);
            } else if (idx == 2) {
                InputState.openInputBox("reason", TextTable.getText(366, "di_\u6807\u9898\u7533\u8bf7\u7406\u7531", (String[][]) null), applyReason,
                        0, 0, 16, 0, false);
            } else if (idx == 3) {
                // A request needs at least one positive amount. Zero or negative for both shows a
                // notice and sends nothing.
                if (coinAmount <= 0 && foodAmount <= 0) {
                    GameUi.showNotice(TextTable.getText(367, "di_\u63d0\u793a\u7533\u8bf7\u4e3a\u7a7a", (String[][]) null));
                } else {
                    if (coinAmount > 999999999 || foodAmount > 999999999) {
                        GameUi.showNotice("输入数字过大");
                    } else {
                        if (DataLookup.canApply(10)) {
                            AnnounceSlots.activate("apply", true);
                            // The reason is taken into a local before sending, so the value sent
                            // is the one shown at the moment of submit.
                            String tempreason = applyReason;
                            CountryPanel.sendApplyResource((long) coinAmount, (long) foodAmount, tempreason);
                            GameUi.showSuccess(TextTable.getText(369, "di_\u8054\u7f51\u7533\u8bf7\u8d44\u6e90", (String[][]) null));
                            // The method returns 0 when the panel closes, after a submit or a
                            // return. It returns -1 while the panel stays open.
                            return i;
                        } else {
                            GameUi.showNotice(TextTable.getText(368, "di_\u63d0\u793a\u4e0d\u80fd\u7533\u8bf7", (String[][]) null));
                        }
                    }
                }
            } else if (idx == 4) {
                AnnounceSlots.activate("apply", true);
                return i;
            }
        }
        return -1;
    }

    public static void showApplyResult(String msg) {
        byte result = DataReader.readByte(msg);
        if (result == 0) {
            GameUi.showNotice(TextTable.getText(573, "di_\u63d0\u793a\u7533\u8bf7\u63d0\u4ea4", (String[][]) null), 1);
        } else {
            GameUi.showNotice(TextTable.getText(296, "di_\u63d0\u793a\u7533\u8bf7\u5931\u8d25", (String[][]) null));
        }
    }

    public static void drawApplyPanel() {
        EffectPlayer.playEffect((short) 2703);
        int x = GameUi.panelX + 5;
        int tempy = GameUi.contentY + 5;
        // This vertical offset centres a single text line inside an input row of height
        // textHeight(11).
        int height = (GameUi.textHeight(11) - lineHeight) / 2;

        GameUi.drawFrame(5, x, tempy, panelWidth, panelHeight);

        GameUi.drawText(TextTable.getText(370, "di_\u8fd8\u53ef\u5206\u914d", (String[][]) null), x + 5, tempy, 0, 0x7EF8C3);
        GameUi.drawText(TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + DataLookup.getCoin(), x + 5, tempy + lineHeight, 0, 0x7EF8C3);
        GameUi.drawText(TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + DataLookup.getFood(), x + 5, tempy + lineHeight * 2, 0, 0x7EF8C3);

        GameUi.drawFrame(5, x, tempy + panelHeight + 5, panelWidth, adjustHeight);
        // The slots are activated here, after both frames are drawn, so the buttons appear on top
        // of them.
        AnnounceSlots.activate("apply", true, true);
        int tempx = AnnounceSlots.getX("apply", "input1");
        int tempy1 = AnnounceSlots.getY("apply", "input1");
        GameUi.drawText(TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":", x + 5, tempy1 + height, 0, 0xCCCCCC);
        GameUi.drawText(coinAmount + "", tempx + 5, tempy1 + height, 0, 0xE7FF6A);
        tempy1 = AnnounceSlots.getY("apply", "input2");
        GameUi.drawText(TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":", x + 5, tempy1 + height, 0, 0xCCCCCC);
        GameUi.drawText(foodAmount + "", tempx + 5, tempy1 + height, 0, 0xE7FF6A);
        tempy1 = AnnounceSlots.getY("apply", "input3");
        GameUi.drawText(TextTable.getText(371, "di_\u7406\u7531", (String[][]) null), x + 5, tempy1 + height, 0, 0xCCCCCC);
        if (!applyReason.equals("")) {
            GameUi.drawWrapped(applyReason, tempx + 5, tempy1 + height, panelWidth / 2 - 10, 0xE7FF6A);
        }
    }

    public static void sendApplyRequest(String msg) {
        parseCountryList(0, msg);
    }

    public static void setupTakeAddPanel() {
        String buttonNameta[] = new String[]{"takeadd", "takeadd_return"};
        panelWidth = GameUi.panelWidth - 10;
        // This panel swaps the roles used by setupApplyPanel: adjustHeight is the small three-line
        // resource box, and panelHeight is the tall scrolling text area above it.
        adjustHeight = lineHeight * 3 + 6;
        panelHeight = GameUi.screenHeight - adjustHeight - rowHeight2 - 20;
        AnnounceSlots.activate("takeadd", true);
        ButtonBar.addButton(buttonNameta[0], 8, 2698, 2698, "", buttonWidth2);
        ButtonBar.addButton(buttonNameta[1], 8, 2547, 2547, "", buttonWidth);
        if (AnnounceSlots.getState("takeadd") == 0) {
            int x = GameUi.panelX + 5;
            int y = GameUi.panelY + GameUi.panelHeight - rowHeight2 - 5;
            AnnounceSlots.placeSlot("takeadd", buttonNameta[0], x, y);
            AnnounceSlots.placeSlot("takeadd", buttonNameta[1], x + panelWidth - buttonWidth, y);
        }
        ImageBatch.clearBatch("takeadd");

        // This is the visible rectangle of the scrolling text as x, y, width, height. It matches
        // the frame drawn in drawTakeAddPanel.
        short[] rects = new short[]{(short) (GameUi.panelX + 5), (short) (GameUi.contentY + 5), (short) panelWidth, (short) panelHeight
        };
        ImageBatch.setRects("takeadd", rects);
        TextTable.getText(372, "di_\u8bf4\u660e\u56fd\u5bb6\u63f4\u52a9", (String[][]) null);
        ImageBatch.setSize("takeadd", panelWidth, panelHeight);
        // The panel starts with focus on the buttons (state 1) rather than on scrolling the text
        // (state 0).
        takeAddState = 1;
    }

    public static void onTakeAddResult(String msg) {
        byte result = DataReader.readByte(msg);
        parseCountryList(1, msg);
        GameUi.setPanelVisible(false);
        if (currentPhase == 0) {
            showAllyAddPanel();
            allyResult = 0;
            busy2 = 5;
            EffectPlayer.needRefresh = true;
        } else if (currentPhase == 1) {
            // only switch the shown list when the reply belongs to the selected one
            if (changeCountryIndex == 0 && result == 0 || changeCountryIndex == 1 && result == 2) {
                // The shown lists are replaced with slot 1 of the ally arrays, which was just
                // filled by parseCountryList(1, ...).
                changeScroll = allyShorts[1][1];
                changeSelected = allyShorts[1][0];
                countryPrices = allyLongs[1];
                countryNames = allyNameTable[1];
                countryCodes = allyCodes[1];
                cityPools = allyCityPools[1];
                countryBuilders = allyKingdoms[1];
                updateCountryList();
            }
            // Clearing the matching sent flag allows that request to be made again.
            if (result == 0) {
                flagSentA = false;
            } else if (result == 2) {
                flagSentB = false;
            }
        }
    }

    public static int processTakeAddInput() {
        int i = 3;
        // Focus goes back to the buttons when the batch update reports 2, or when param 7 is below
        // param 3.
        if (ImageBatch.update("takeadd", takeAddState == 0 ? 3 : 2) == 2
                || ImageBatch.getParams("takeadd")[7] < ImageBatch.getParams("takeadd")[3]) {
            takeAddState = 1;
        }
        // Key 1 moves focus into the text only when param 7 is greater than param 3.
        if (takeAddState == 1 && InputState.isKeyPressed(1)
                && ImageBatch.getParams("takeadd")[7] > ImageBatch.getParams("takeadd")[3]) {
            takeAddState = 0;
            InputState.clearKeys();
        }
        if (InputState.isKeyPressed(131072)) {
            takeAddState = 1;
            GameUi.clearPanel();
            AnnounceSlots.setIndex("takeadd", 0);
            InputState.clearKeys();
        } else if (InputState.isKeyPressed(262144)) {
            takeAddState = 1;
            GameUi.clearPanel();
            AnnounceSlots.setIndex("takeadd", AnnounceSlots.getCount("takeadd") - 1);
            InputState.clearKeys();
        }
        // While the text has focus, slot index 2 is checked instead of 3.
        if (AnnounceSlots.getValue("takeadd", takeAddState != 1 ? 2 : i).endsWith("2")) {
            byte idx = AnnounceSlots.getIndex("takeadd");
            if (idx == 0) {
                // Claiming is refused when both aid amounts are zero or less.
                if (DataLookup.getAidCoin() <= 0L && DataLookup.getAidFood() <= 0L) {
                    GameUi.showNotice(TextTable.getText(374, "di_\u63d0\u793a\u6ca1\u6709\u63f4\u52a9", (String[][]) null));
                } else {
                    AnnounceSlots.activate("takeadd", true);
                    sendGetSubsidy(0);
                    GameUi.showSuccess(TextTable.getText(373, "di_\u8054\u7f51\u9886\u53d6\u63f4\u52a9", (String[][]) null));
                    // After claiming or returning, the store-info panel is rebuilt with sub-panel
                    // 0.
                    subPanel = 0;
                    setupStoreInfoPanel();
                }
            } else if (idx == 1) {
                AnnounceSlots.activate("takeadd", true);
                subPanel = 0;
                setupStoreInfoPanel();
            }
        }
        return -1;
    }

    public static void onAllyListResult(String msg) {
        parseAllyList(DataReader.readByte(msg), msg);
        GameUi.setPanelVisible(false);
    }

    public static void drawTakeAddPanel() {
        EffectPlayer.playEffect((short) 2698);
        int x = GameUi.panelX + 5;
        int y = GameUi.contentY + 5;
        short scrollY = ImageBatch.getParams("takeadd")[5];
        GameUi.drawFrame(5, x, y, panelWidth, panelHeight);
        ImageBatch.drawScrollBar("takeadd", panelWidth + x - 5, y + 3, panelHeight - 6);
        String text = TextTable.getText(372, "di_\u8bf4\u660e\u56fd\u5bb6\u63f4\u52a9", (String[][]) null);
        Graphics.setColor(EffectPlayer.fonts[2]);
        // The text is drawn shifted up by scrollY and clipped to the frame inset by 5, so only the
        // visible part shows.
        Graphics.drawClippedText(text, x + 5, y - scrollY + 5, x + 5, y + 5, panelWidth - 15, panelHeight - 10);
        int infoY = y + (panelHeight + 5);
        GameUi.drawFrame(5, x, infoY, panelWidth, adjustHeight);
        GameUi.drawText(TextTable.getText(375, "di_\u8fd8\u53ef\u63f4\u52a9", (String[][]) null), x + 5, infoY, 0, 0xCCCCCC);
        GameUi.drawText(TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + DataLookup.getAidCoin(),
                x + 5, lineHeight + infoY, 0, 0xCCCCCC);
        GameUi.drawText(TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + DataLookup.getAidFood(),
                x + 5, infoY + lineHeight * 2, 0, 0xCCCCCC);
        // The buttons appear highlighted only while they hold focus (state 1).
        AnnounceSlots.activate("takeadd", takeAddState == 1, false);
    }

    public static void onAllyOperationResult(String msg) {
        byte result = DataReader.readByte(msg);
        // listType picks which parser reads the rest of the message. Any other value leaves the
        // list data unread before the cooldown long is read.
        byte listType = DataReader.readByte(msg);
        if (listType == 0) {
            parseAllyList(0, msg);
        } else if (listType == 1) {
            parseAllyList(1, msg);
        } else if (listType == 2) {
            parseCountryList(0, msg);
        }
        // The cooldown is read after the list data, so the list must be fully consumed first to
        // keep the stream aligned.
        coolDownMillis = DataReader.readLong(msg);
        if (result == 0) {
            GameUi.showNotice(TextTable.getText(574, "di_\u63d0\u793a\u64cd\u4f5c\u6210\u529f", (String[][]) null));
        } else {
            String tip;
            if (result == -1) {
                tip = TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null);
            } else if (result == -2) {
                tip = TextTable.getText(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][]) null);
            } else if (result == -3) {
                tip = TextTable.getText(575, "di_\u63d0\u793aID\u65e0\u6548", (String[][]) null);
            } else if (result == -4) {
                tip = TextTable.getText(576, "di_\u63d0\u793a\u76ee\u6807\u4e0d\u5728", (String[][]) null);
            } else if (result == -6) {
                tip = TextTable.getText(577, "di_\u63d0\u793a\u76ee\u6807\u56fd\u5bb6", (String[][]) null);
            } else if (result == -7) {
                tip = TextTable.getText(578, "di_\u63d0\u793a\u8054\u76df\u5173\u7cfb", (String[][]) null);
            } else if (result == -8) {
                tip = TextTable.getText(579, "di_\u63d0\u793a\u4e0d\u540c\u8054\u76df", (String[][]) null);
            } else if (result == -9) {
                tip = TextTable.getText(580, "di_\u63d0\u793a\u4e0d\u662f\u8054\u76df", (String[][]) null);
            } else if (result == -10) {
                if (coolDownMillis > 0L) {
                    // The cooldown is converted to seconds before formatting. For example, 90000
                    // ms becomes 90.
                    tip = "\u5f53\u524d\u65e0\u6cd5\u7ed3\u76df\uff0c\u7ed3\u76df\u51b7\u5374\u65f6\u95f4\n"
                            + GameUi.formatTime(coolDownMillis / 1000L);
                } else {
                    // With no cooldown left, an empty notice is shown.
                    tip = "";
                }
            } else if (result == -11) {
                tip = TextTable.getText(2305, "di_\u4e0d\u80fd\u7533\u8bf7\u7ed3\u76df", (String[][]) null);
            } else if (result == -12) {
                tip = TextTable.getText(2306, "di_\u4e0d\u80fd\u64cd\u4f5c\u7ed3\u76df", (String[][]) null);
            } else if (result == -5) {
                tip = TextTable.getText(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][]) null);
            } else {
                tip = "";
            }
            GameUi.showNotice(tip);
        }
    }

    public static void setupStoreInfoPanel() {
        String[] btnNames = {"speeddo", "distri", "apply", "donate", "add", "return"};
        panelWidth = GameUi.panelWidth - 10;
        panelHeight = GameUi.screenHeight - 20 - rowHeight2 * 2;
        adjustHeight = panelHeight - lineHeight * 2 - 10;
        AnnounceSlots.activate("storeinfo", true);
        ButtonBar.addButton(btnNames[0], 8, 2697, 2697, "", buttonWidth2);
        ButtonBar.addButton(btnNames[1], 8, 2682, 2682, "", buttonWidth2);
        ButtonBar.addButton(btnNames[2], 8, 2703, 2703, "", buttonWidth2);
        ButtonBar.addButton(btnNames[3], 8, 2694, 2694, "", buttonWidth2);
        ButtonBar.addButton(btnNames[4], 8, 2688, 2688, "", buttonWidth2);
        ButtonBar.addButton(btnNames[5], 8, 2547, 2547, "", buttonWidth2);
        if (AnnounceSlots.getState("storeinfo") == 0) {
            int x = GameUi.panelX + 5;
            int topRowY = GameUi.panelY + GameUi.panelHeight - rowHeight2 * 2 - 10;
            int bottomRowY = GameUi.panelY + GameUi.panelHeight - rowHeight2 - 5;
            // This spreads three buttons across the row with two equal gaps. For example, with
            // panelWidth 240 and buttonWidth2 60 the gap is (240 - 10 - 180) / 2 = 25.
            int gapX = (GameUi.panelWidth - 10 - buttonWidth2 * 3) / 2;
            // The donate, distri and apply buttons go on the upper row. speeddo, add and return go
            // on the lower row, in the same columns.
            AnnounceSlots.placeSlot("storeinfo", btnNames[3], x, topRowY);
            AnnounceSlots.placeSlot("storeinfo", btnNames[1], buttonWidth2 + x + gapX, topRowY);
            AnnounceSlots.placeSlot("storeinfo", btnNames[2], (buttonWidth2 + gapX) * 2 + x, topRowY);
            AnnounceSlots.placeSlot("storeinfo", btnNames[0], x, bottomRowY);
            AnnounceSlots.placeSlot("storeinfo", btnNames[4], buttonWidth2 + x + gapX, bottomRowY);
            AnnounceSlots.placeSlot("storeinfo", btnNames[5], x + (gapX + buttonWidth2) * 2, bottomRowY);
        }
        ImageBatch.clearBatch("storeinfo");
        ImageBatch.setRects("storeinfo",
                new short[]{(short) (GameUi.panelX + 5), (short) (GameUi.contentY + 15 + lineHeight * 2), (short) panelWidth, (short) (adjustHeight - 10)});
        storeInfoText = TextTable.getText(376, "di_\u8bf4\u660e\u56fd\u5e93", (String[][]) null);
        // The scroll size comes from the wrapped text height, using 20 px less than the panel
        // width for padding.
        int textHeight = GameUi.wrappedHeight(storeInfoText, panelWidth - 20);
        ImageBatch.setSize("storeinfo", panelWidth, textHeight);
        // The panel starts with focus on the buttons.
        storeInfoState = 1;
    }

    /**
     * Reads one member list into slot 0 or 1. A first byte other than 0 carries no list and only
     * clears both dirty flags.
     */
    public static void parseMemberLists(String msg) {
        if (DataReader.readByte(msg) == 0) {
            // All tables are created once for exactly two lists. A listIndex other than 0 or 1
            // throws ArrayIndexOutOfBoundsException.
            if (tableLongs1 == null) {
                int[] dims = {2, 2};
                pairShorts = (short[][]) Array.newInstance(short.class, dims);
                tableLongs1 = new long[2][];
                nameGrid = new String[2][];
                commanderNames = new String[2][];
                tableShorts1 = new short[2][];
                tableShorts2 = new short[2][];
                tableStrings = new String[2][];
                tableBytes1 = new byte[2][];
                tableBytes2 = new byte[2][];
            }
            byte listIndex = DataReader.readByte(msg);
            pairShorts[listIndex][0] = DataReader.readShort(msg);
            pairShorts[listIndex][1] = DataReader.readShort(msg);
            // count is a signed byte. A negative value throws NegativeArraySizeException when the
            // arrays are created, and values above 127 can't be sent.
            byte count = DataReader.readByte(msg);
            tableLongs1[listIndex] = new long[count];
            nameGrid[listIndex] = new String[count];
            commanderNames[listIndex] = new String[count];
            tableShorts1[listIndex] = new short[count];
            tableShorts2[listIndex] = new short[count];
            tableStrings[listIndex] = new String[count];
            tableBytes1[listIndex] = new byte[count];
            tableBytes2[listIndex] = new byte[count];
            // The read order per entry must match the message exactly. One entry is a long, two
            // strings, two shorts, a string and two bytes.
            for (int i = 0; i < count; i++) {
                tableLongs1[listIndex][i] = DataReader.readLong(msg);
                nameGrid[listIndex][i] = DataReader.readString(msg);
                commanderNames[listIndex][i] = DataReader.readString(msg);
                tableShorts1[listIndex][i] = DataReader.readShort(msg);
                tableShorts2[listIndex][i] = DataReader.readShort(msg);
                tableStrings[listIndex][i] = DataReader.readString(msg);
                tableBytes1[listIndex][i] = DataReader.readByte(msg);
                tableBytes2[listIndex][i] = DataReader.readByte(msg);
            }
            // Only the list currently shown clears its dirty flag. A reply for the other slot is
            // stored but leaves the flags alone.
            if (listIndex == currentState) {
                if (listIndex == 0) {
                    allyListDirty = false;
                    // The ready callback runs only while cooldownEnd is -1.
                    if (cooldownEnd == -1L) {
                        clearFirstList();
                    }
                } else if (listIndex == 1) {
                    countryListDirty = false;
                    if (cooldownEnd == -1L) {
                        clearSecondList();
                    }
                }
            }
        } else {
            allyListDirty = false;
            countryListDirty = false;
        }
    }

    static int pendingCount;
    static int pendingIndex;
    static short[][] pageCounts;
    static String[][] cityCorpIds;
    static String[][] cityOwnerNames;

    public static int runStoreMenu() {
        // Hands focus to the button row (armyPopState 1) once the text has scrolled to its end,
        // i.e. scroll field 3 has reached field 7, or when the scroll handler reports code 2.
        if (ImageBatch.handleScroll("storeinfo", CountryPanel.armyPopState == 0 ? 3 : 2) == TAB_FORWARD ||
                ImageBatch.getScrollState("storeinfo")[3] >= ImageBatch.getScrollState("storeinfo")[7]) {
            CountryPanel.armyPopState = 1;
        }
        // Key 262144 moves focus back one slot. Keys are cleared so the same press is not handled
        // again later in this frame.
        if (ScriptApi.InputState.isKeyPressed(262144)) {
            GameUi.resetSelection();
            AnnounceSlots.setFocus("storeinfo", AnnounceSlots.getFocus("storeinfo") - 1);
            ScriptApi.InputState.clearKeys();
        }
        // Input mode 3 applies while the button row holds focus and 2 otherwise. Only a result
        // ending in "2" counts as a confirmed selection.
        if (AnnounceSlots.update("storeinfo", CountryPanel.armyPopState == 1 ? 3 : 2).endsWith("2")) {
            byte tabCode = AnnounceSlots.getSelected("storeinfo");
            if (tabCode == KIND_THREE) {
                // Players below level 30 get a message instead of the panel, and lastResult stays
                // unchanged.
                if (Role.getLevel() < 30) {
                    GameUi.setModal(true);
                    GameUi.showMessage(TextTable.getText(377, "di_\u63d0\u793a\u541b\u4e3b\u6350\u732e", (String[][]) null), 1);
                } else {
                    openDonatePanel(TextTable.getText(378, "di_\u56fd\u5e93\u8d44\u6e90", (String[][]) null) + TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + DataLookup.getStoreCoin() + "\n" + TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + DataLookup.getStoreFood() + "\n\u3010" + TextTable.getText(352, "di_\u8054\u7f51\u6350\u732e\u9ec4\u91d1", (String[][]) null) + "\u3011\n" + TextTable.getText(379, "di_\u6350\u732e\u6bd4\u4f8b", (String[][]) null) + TextTable.getText(380, "di_\u6350\u732e\u5269\u4f59", (String[][]) null) + "\n" + TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + DataLookup.getRemainDonateCoin() + "\n" + TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + DataLookup.getRemainDonateFood(), new short[]{5980, 2547}, new String[]{"\u4f7f\u7528\u9ec4\u91d1\u6350\u732e", "\u8fd4\u56de"});
                    // lastResult tells the caller which sub-panel is open: 2 here, 4, 7, 9 and 17
                    // in the other branches.
                    CountryPanel.lastResult = 2;
                }
            } else if (tabCode == 1) {
                String duty = DataLookup.getDutyName(Role.getCountryDuty());
                // The rank page opens only when the role's duty name equals one of these three
                // text entries. Any other duty, including an unknown one, gets the message.
                if (duty.equals(TextTable.getText(330, "di_\u56fd\u738b", (String[][]) null)) || duty.equals(TextTable.getText(381, "di_\u4e1e\u76f8", (String[][]) null)) || duty.equals(TextTable.getText(382, "di_\u5927\u90fd\u7763", (String[][]) null))) {
                    setupRankPage();
                    setMemberRank(1);
                    CountryPanel.lastResult = 17;
                } else {
                    GameUi.setModal(true);
                    GameUi.showMessage(TextTable.getText(383, "di_\u63d0\u793a\u591a\u591a\u52aa\u529b", (String[][]) null), 1);
                }
            } else if (tabCode == TAB_FORWARD) {
                setupApplyPanel();
                CountryPanel.lastResult = 9;
            } else if (tabCode == 0) {
                // This uses the same level-30 gate as the other donate branch.
                if (Role.getLevel() < 30) {
                    GameUi.setModal(true);
                    GameUi.showMessage(TextTable.getText(377, "di_\u63d0\u793a\u541b\u4e3b\u6350\u732e", (String[][]) null), 1);
                } else {
                    openDonatePanel(TextTable.getText(378, "di_\u56fd\u5e93\u8d44\u6e90", (String[][]) null) + TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + DataLookup.getStoreCoin() + "\n" + TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + DataLookup.getStoreFood() + "\n" + TextTable.getText(384, "di_\u4e2a\u4eba\u8d44\u6e90", (String[][]) null) + TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + Role.getCoin() + "\n" + TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + Role.getFood() + "\n" + TextTable.getText(380, "di_\u6350\u732e\u5269\u4f59", (String[][]) null) + "\n" + TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + DataLookup.getRemainDonateCoin() + "\n" + TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + DataLookup.getRemainDonateFood() + "\n" + TextTable.getText(385, "di_\u60a8\u8fd8\u53ef\u6350", (String[][]) null) + TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + DataLookup.getDonatableCoin() + "\n" + TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + DataLookup.getDonatableFood() + "\n", new short[]{5983, 5984, 2547}, new String[]{"\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u7cae\u98df", "\u8fd4\u56de"});
                    CountryPanel.lastResult = 4;
                }
            } else if (tabCode == 4) {
                setupTakeAddPanel();
                CountryPanel.lastResult = 7;
            } else if (tabCode == 5) {
                // Slot 5 closes the menu. It clears the shared button bar and slot state and
                // returns 0. Every other path returns -1, which means the menu stays open.
                CountryPanel.dutyName = null;
                ButtonBar.clear();
                AnnounceSlots.clearAll();
                return 0;
            }
        }
        return -1;
    }

    static void sendCorpCreate(String corpName) {
        // The buffer must be created, written, copied out and then released in this order.
        // Releasing it earlier would lose the bytes before they are queued.
        ScriptApi.DataReader.create("reqCountryCorpCreate");
        ScriptApi.DataReader.writeString("reqCountryCorpCreate", corpName);
        byte[] data = ScriptApi.DataReader.getBytes("reqCountryCorpCreate");
        ScriptApi.DataReader.release("reqCountryCorpCreate");
        // 5170 is the request code the corp name is sent under.
        PacketQueue.addPacketData((short) 5170, data);
    }

    public static void drawCityInfo() {
        EffectPlayer.play((short) 2689);
        int dx = GameUi.contentX + PADDING;
        int dy = GameUi.contentY + PADDING;
        GameUi.drawFrame(5, dx, dy, panelWidth, panelHeight);
        GameUi.drawText(TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + DataLookup.getStoreCoin(), dx + PADDING, dy + PADDING * 2, 8321219, 0, 0);
        GameUi.drawText(TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + DataLookup.getStoreFood(), dx + PADDING, dy + PADDING * 2 + lineHeight, 8321219, 0, 0);
        GameUi.drawDivider(dx + PADDING, dy + PADDING * 2 + lineHeight * 2, PADDING * 2, panelWidth - PADDING * 3, "", false);
        // Moves below the two currency lines and the divider. For example, with lineHeight 16 the
        // text area starts 5*2 + 32 = 42 pixels lower.
        dy += PADDING * 2 + lineHeight * 2;
        short scrollOffset = ImageBatch.getScrollState("storeinfo")[5];
        ImageBatch.drawScrollBar("storeinfo", panelWidth + dx - 7, dy + 3, adjustHeight - 6);
        ScriptApi.Graphics.setColor(3328089);
        CountryPanel.dutyName = TextTable.getText(376, "di_\u8bf4\u660e\u56fd\u5e93", (String[][]) null);
        // Scroll offset (field 5) shifts the text upward. The clip rectangle keeps it inside the
        // area that starts at the same origin.
        ScriptApi.Graphics.drawClippedText(CountryPanel.dutyName, dx + PADDING, dy + PADDING - scrollOffset, dx + PADDING, dy + PADDING, panelWidth - PADDING * 2, adjustHeight - PADDING * 2);
        AnnounceSlots.draw("storeinfo", CountryPanel.armyPopState == 1, false);
    }

    /**
     * Fields are read in stream order: the code, a boolean that is read and dropped, the country
     * info, then the corp list. Skipping any read would shift every later field.
     */
    public static void showCreateResult(String resultId) {
        byte code = ScriptApi.DataReader.readByte(resultId);
        if (code == CODE_OK) {
            ScriptApi.DataReader.readBoolean(resultId);
            DataLookup.readCountryInfo(resultId);
            loadCorpData(resultId);
            GameUi.setModal(false);
            cooldownEnd = DataLookup.getLegionTime();
            // A legion time of -1 selects the initial layout. Any other value selects the army tab
            // layout.
            if (cooldownEnd == -1L) {
                initLayout();
            } else {
                layoutArmyTab();
            }
        } else {
            // Codes -1 to -8 each map to their own message. Any other non-zero code shows an empty
            // alert.
            GameUi.showAlert(code == -1 ? TextTable.getText(581, "di_\u63d0\u793a\u521b\u5efa\u5931\u8d25", (String[][]) null) : (code == -2 ? TextTable.getText(582, "di_\u63d0\u793a\u521b\u5efa\u5931\u8d251", (String[][]) null) : (code == -3 ? TextTable.getText(583, "di_\u63d0\u793a\u521b\u5efa\u5931\u8d252", (String[][]) null) : (code == -4 ? TextTable.getText(584, "di_\u63d0\u793a\u521b\u5efa\u5931\u8d253", (String[][]) null) : (code == -5 ? TextTable.getText(585, "di_\u63d0\u793a\u521b\u5efa\u5931\u8d254", (String[][]) null) : (code == -6 ? TextTable.getText(586, "di_\u63d0\u793a\u521b\u5efa\u5931\u8d255", (String[][]) null) : (code == -7 ? TextTable.getText(587, "di_\u63d0\u793a\u521b\u5efa\u5931\u8d256", (String[][]) null) : (code == -8 ? TextTable.getText(588, "di_\u63d0\u793a\u521b\u5efa\u5931\u8d257", (String[][]) null) : ""))))))));
        }
    }

    public static void initCityUI() {
        short[][] itemBounds;
        String[] btnKeys;
        int btnY;
        int listTop;
        int btnStartX;
        String[] btnLabels;
        int btnGap;
        btnKeys = new String[]{"up", "page", "down", "return"};
        btnStartX = GameUi.contentX + PADDING;
        btnY = GameUi.frameY + GameUi.frameHeight - PADDING - rowHeight2;
        btnLabels = btnKeys;
        // This is the horizontal gap between the four buttons: the width left after padding and
        // buttons, divided over three gaps. For example, with contentWidth 240 and buttonWidth 50:
        // (240 - 10 - 200) / 3 = 10.
        listTop = (GameUi.contentWidth - PADDING * 2 - buttonWidth * btnLabels.length) / (btnLabels.length - 1);
        itemBounds = new short[][]{{2159, 2153}, {2231, 2230}, {2243, 2242}, {2237, 2236}, {2163, 2157}, {2241, 2240}};
        btnGap = ScriptApi.ConfigApi.getImageHeight(1876, 0);
        // The panel starts below an image whose height is btnGap and fills the rest of the content
        // area, less padding.
        CountryPanel.panelRect = new short[]{(short) (GameUi.contentX + PADDING), (short) (GameUi.contentY + btnGap + PADDING), (short) (GameUi.contentWidth - PADDING * 3), (short) (GameUi.contentHeight - btnGap - PADDING * 2)};
        ButtonBar.clear();
        AnnounceSlots.init("city", true);
        ButtonBar.addButton(btnLabels[0], 8, 2612, 2612, "", buttonWidth);
        ButtonBar.addButton(btnLabels[1], 8, -1, -1, "0/0", buttonWidth);
        ButtonBar.addButton(btnLabels[2], 8, 2617, 2617, "", buttonWidth);
        ButtonBar.addButton(btnLabels[3], 8, 2547, 2547, "", buttonWidth);
        // Slot buttons are added only once. Re-running setup keeps the existing ones instead of
        // stacking duplicates.
        if (AnnounceSlots.getButtonCount("city") == 0) {
            AnnounceSlots.addButton("city", btnLabels[0], btnStartX, btnY);
            AnnounceSlots.addButton("city", btnLabels[1], btnStartX + buttonWidth + listTop, btnY);
            AnnounceSlots.addButton("city", btnLabels[2], btnStartX + (buttonWidth + listTop) * 2, btnY);
            AnnounceSlots.addButton("city", btnLabels[3], btnStartX + (buttonWidth + listTop) * 3, btnY);
        }
        // The tab is removed before being added again, so repeated setup leaves exactly one "city"
        // tab with six items.
        TabBar.removeTab("city");
        TabBar.addTab("city", new short[]{(short) GameUi.contentX, (short) GameUi.contentY, (short) GameUi.contentWidth, (short) GameUi.contentHeight});
        for (int i = 0; i < itemBounds.length; i++) {
            TabBar.addItem("city", itemBounds[i], "");
        }
        ListWidget.create("city");
        ListWidget.setBounds("city", new short[]{(short) (GameUi.contentX + PADDING), CountryPanel.panelRect[1], (short) (GameUi.contentWidth - PADDING * 3), (short) (CountryPanel.panelRect[3] - PADDING - rowHeight2)});
        // Starts with focus on the button row. cityIndex -1 differs from any tab index, so the
        // first updateCity call takes the tab-changed branch and loads a page.
        CountryPanel.cityMode = 1;
        CountryPanel.cityIndex = -1;
    }

    public static void joinLegion(String resultId) {
        // The modal is dropped before the result is read, so it is cleared on both success and
        // failure.
        GameUi.setModal(false);
        byte code = ScriptApi.DataReader.readByte(resultId);
        if (code == CODE_OK) {
            // The boolean picks between two response layouts: country info plus corp list, or a
            // single unit record. Fields must be read in exactly the order the response writes
            // them.
            TopListScreen.countryMode = ScriptApi.DataReader.readBoolean(resultId);
            if (TopListScreen.countryMode) {
                DataLookup.readCountryInfo(resultId);
                loadCorpData(resultId);
                CountryPanel.applyOpen = false;
            } else {
                CountryPanel.unitId = ScriptApi.DataReader.readLong(resultId);
                CountryPanel.unitName = ScriptApi.DataReader.readString(resultId);
                CountryPanel.leaderName = ScriptApi.DataReader.readString(resultId);
                CountryPanel.memberCount = ScriptApi.DataReader.readShort(resultId);
                CountryPanel.memberLimit = ScriptApi.DataReader.readShort(resultId);
                CountryPanel.score = ScriptApi.DataReader.readLong(resultId);
                CountryPanel.level = ScriptApi.DataReader.readShort(resultId);
                CountryPanel.cityCount = ScriptApi.DataReader.readShort(resultId);
                CountryPanel.unitTitle = ScriptApi.DataReader.readString(resultId);
                CountryPanel.notice = ScriptApi.DataReader.readString(resultId);
                CountryPanel.unitStatus = ScriptApi.DataReader.readByte(resultId);
                CountryPanel.unitFlag = ScriptApi.DataReader.readByte(resultId);
            }
            // Both success layouts end by switching the top list to state 5 and showing the detail
            // view.
            TopListScreen.state = 5;
            TopListScreen.showCountryDetail();
        } else {
            GameUi.showAlert(TextTable.getText(589, "di_\u63d0\u793a\u519b\u56e2\u4e0d\u5728", (String[][]) null));
        }
    }

    public static int getCityIndex() {
        return TabBar.getSelectedIndex("city");
    }

    // Reads the member slots from the response; an empty name marks a free slot.
    static void loadCorpData(String resultId) {
        // The first byte is the row count for the "point" list. The second is the number of member
        // slots that follow.
        CountryPanel.listCount = ScriptApi.DataReader.readByte(resultId);
        byte count = ScriptApi.DataReader.readByte(resultId);
        CountryPanel.deputyNames = new String[count];
        CountryPanel.memberIds = new long[count];
        CountryPanel.listBytes1 = new byte[count];
        CountryPanel.listBytes2 = new byte[count];
        CountryPanel.listLongs1 = new long[count];
        CountryPanel.listLongs2 = new long[count];
        for (int i = 0; i < count; i++) {
            CountryPanel.deputyNames[i] = ScriptApi.DataReader.readString(resultId);
            // A filled slot carries five more fields. An empty slot carries none and is given
            // memberId -1, so callers can tell it apart without checking the name.
            if (!CountryPanel.deputyNames[i].equals("")) {
                CountryPanel.memberIds[i] = ScriptApi.DataReader.readLong(resultId);
                CountryPanel.listBytes1[i] = ScriptApi.DataReader.readByte(resultId);
                CountryPanel.listBytes2[i] = ScriptApi.DataReader.readByte(resultId);
                CountryPanel.listLongs1[i] = ScriptApi.DataReader.readLong(resultId);
                CountryPanel.listLongs2[i] = ScriptApi.DataReader.readLong(resultId);
            } else {
                CountryPanel.memberIds[i] = -1L;
            }
        }
        // Each point row is lineHeight + PADDING + 1 high. For example, 16 + 5 + 1 = 22.
        ListWidget.clearItems("point");
        for (int i = 0; i < CountryPanel.listCount; i++) {
            ListWidget.addItem("point", CountryPanel.lineHeight + PADDING + 1);
        }
    }

    public static int updateCity() {
        String inputVal;
        boolean sentRequest = false;
        // Comparing with the previous index tells a tab switch apart from normal input in the same
        // tab.
        byte prevIndex = CountryPanel.cityIndex;
        TabBar.handleInput("city", 3);
        CountryPanel.cityIndex = (byte) TabBar.getSelectedIndex("city");
        if (prevIndex == CountryPanel.cityIndex) {
            // Input is handled only while pollResult returns 0. The same check is repeated after
            // slot handling because handling a slot can change the result.
            int lbResult = GameUi.pollResult();
            if (lbResult == CODE_OK) {
                // Pressing key 1 on the first button moves focus from the button row into the list
                // (cityMode 0).
                if (CountryPanel.cityMode == 1 && AnnounceSlots.getSelected("city") == 0 && (ScriptApi.InputState.isKeyPressed(1) || ScriptApi.InputState.isKeyHeld(1))) {
                    CountryPanel.cityMode = 0;
                    ScriptApi.InputState.clearKeys();
                }
                if (ScriptApi.InputState.isKeyPressed(262144)) {
                    CountryPanel.cityMode = 1;
                    GameUi.resetSelection();
                    AnnounceSlots.setFocus("city", AnnounceSlots.getFocus("city") - 1);
                    ScriptApi.InputState.clearKeys();
                }
                String abResult = AnnounceSlots.update("city", CountryPanel.cityMode == 1 ? 3 : 2);
                if (abResult.endsWith("2")) {
                    sentRequest = true;
                    ScriptApi.InputState.clearKeys();
                } else if (abResult.endsWith("1")) {
                    CountryPanel.cityMode = 1;
                }
                lbResult = GameUi.pollResult();
                if (lbResult == CODE_OK) {
                    // List input results: -1 means nothing happened. A value equal to the item
                    // count means focus moved past the last row and goes back to the buttons. -100
                    // or less means it stays in the list. 10000 or more means a row was chosen.
                    int inputResult = ListWidget.handleInput("city", CountryPanel.cityMode == 0 ? 3 : 2);
                    // An empty list cannot hold focus, so focus goes back to the buttons.
                    if (ListWidget.getItemCount("city") == 0 && CountryPanel.cityMode == 0) {
                        CountryPanel.cityMode = 1;
                    } else if (inputResult != -1) {
                        if (inputResult == ListWidget.getItemCount("city")) {
                            CountryPanel.cityMode = 1;
                        } else if (inputResult <= -100) {
                            CountryPanel.cityMode = 0;
                        } else if (inputResult >= 10000) {
                            CountryPanel.cityMode = 0;
                            sentRequest = true;
                        }
                    }
                }
            }
            inputVal = ScriptApi.InputState.getInputText("compage");
            // A typed page is acted on only when it is a number, page data exists for this tab,
            // and it differs from the current page (field 1).
            if (!inputVal.equals("") && ScriptApi.ScreenInfo.isNumber(inputVal) && pageCounts != null && pageCounts[CountryPanel.cityIndex] != null && !inputVal.equals("" + pageCounts[CountryPanel.cityIndex][1])) {
                int pageVal = ScriptApi.ScreenInfo.toInt(inputVal);
                // The page must lie in 1..total pages (field 0). Values outside that range are
                // ignored and the input text is kept.
                if (pageVal >= 1 && pageVal <= pageCounts[CountryPanel.cityIndex][0]) {
                    ListWidget.clearItems("city");
                    // Each page request clears the list, resets armyStage, shows loading and
                    // clears the typed page, so a stale entry is not sent again.
                    CountryPanel.armyStage = 0;
                    sendReqCityList(CountryPanel.cityIndex, pageVal);
                    GameUi.showLoading(TextTable.getText(386, "di_\u8054\u7f51\u7ffb\u9875\u4e2d", (String[][]) null));
                    ScriptApi.InputState.clearInputText("compage");
                }
            }
            if (lbResult == 2 || sentRequest) {
                if (CountryPanel.cityMode == 1) {
                    byte btnCode = AnnounceSlots.getSelected("city");
                    if (btnCode == 0) {
                        // With no page data yet, the current page counts as 1, so "previous" does
                        // nothing.
                        int curPg = pageCounts != null ? pageCounts[CountryPanel.cityIndex][1] : 1;
                        if (curPg > 1) {
                            ListWidget.clearItems("city");
                            CountryPanel.armyStage = 0;
                            sendReqCityList(CountryPanel.cityIndex, curPg - 1);
                            GameUi.showLoading(TextTable.getText(386, "di_\u8054\u7f51\u7ffb\u9875\u4e2d", (String[][]) null));
                            ScriptApi.InputState.clearInputText("compage");
                        }
                    } else if (btnCode == 1) {
                        // The input box is prefilled with the current page. The arguments after it
                        // (0, 1, 5, 1) are passed unchanged.
                        ScriptApi.InputState.openInputBox("compage", TextTable.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null), "" + pageCounts[CountryPanel.cityIndex][1], 0, 1, 5, 1, false);
                    } else if (btnCode == TAB_FORWARD) {
                        if (pageCounts != null) {
                            int maxPg = pageCounts[CountryPanel.cityIndex][0];
                            int curPg = pageCounts[CountryPanel.cityIndex][1];
                            // "Next" is sent only while the current page is below the page total.
                            if (curPg < maxPg) {
                                ListWidget.clearItems("city");
                                CountryPanel.armyStage = 0;
                                sendReqCityList(CountryPanel.cityIndex, curPg + 1);
                                GameUi.showLoading(TextTable.getText(386, "di_\u8054\u7f51\u7ffb\u9875\u4e2d", (String[][]) null));
                                ScriptApi.InputState.clearInputText("compage");
                            }
                        }
                    } else if (btnCode == 3) {
                        // Returning drops the cached corp ids, so the next visit requests fresh
                        // pages.
                        CountryPanel.cityCorpIds = (String[][]) null;
                        return 0;
                    }
                } else if (CountryPanel.cityMode == 0) {
                    int p = ListWidget.getSelectedIndex("city");
                    // Mode 0 is used when the selected city's owner is this role, or when the corp
                    // owns cities listed in CityOwnerData. Mode 1 is used otherwise.
                    CityCompetition.openCityInfo(cityOwnerNames[CountryPanel.cityIndex][p].equals(Role.getName()) || CityOwnerData.findCities(cityCorpIds[CountryPanel.cityIndex][p]).length > 0 ? 0 : 1, -1L, cityCorpIds[CountryPanel.cityIndex][p]);
                    CityCompetition.setSource(1);
                    CityCompetition.setState((byte) 1);
                    GameUi.showLoading(TextTable.getText(387, "di_\u8054\u7f51\u57ce\u6c60\u4fe1\u606f", (String[][]) null));
                    // actionCode 18 marks that a city info request is pending from this panel.
                    CountryPanel.actionCode = 18;
                    CityCompetition.selectTab(0);
                }
            }
        } else {
            // Tab changed: show the cached page or request the first one.
            ListWidget.clearItems("city");
            // The list is rebuilt with one 60-pixel row per cached corp id, and the page label is
            // restored from the cached counts.
            if (cityCorpIds != null && cityCorpIds[CountryPanel.cityIndex] != null) {
                short[] listRect = {(short) (GameUi.contentX + PADDING), CountryPanel.panelRect[1], (short) (GameUi.contentWidth - PADDING * 3), (short) (CountryPanel.panelRect[3] - PADDING - rowHeight2)};
                ListWidget.create("city");
                ListWidget.setBounds("city", listRect);
                for (int i = 0; i < cityCorpIds[CountryPanel.cityIndex].length; i++) {
                    ListWidget.addItem("city", 60);
                }
                ButtonBar.setText("page", (int) pageCounts[CountryPanel.cityIndex][1] + "/" + (int) pageCounts[CountryPanel.cityIndex][0]);
            } else {
                short[] listRect = {(short) (GameUi.contentX + PADDING), CountryPanel.panelRect[1], (short) (GameUi.contentWidth - PADDING * 3), (short) (CountryPanel.panelRect[3] - PADDING - rowHeight2)};
                ListWidget.create("city");
                ListWidget.setBounds("city", listRect);
                CountryPanel.armyStage = 0;
                // With no cache for this tab, page 1 is requested.
                sendReqCityList(CountryPanel.cityIndex, 1);
            }
            // The typed page is cleared on every tab switch, so it cannot apply to the newly
            // selected tab.
            ScriptApi.InputState.clearInputText("compage");
        }
        return -1;
    }

    static byte[][] cityIds;
    static short[][] cityX;
    static short[][] cityY;
    static int[][] fiefCount;
    static int[][] fiefMax;
    static final byte slotF = 10;

    static void loadArmies(final String dataId) {
        DataLookup.setArmyTotal(DataReader.readShort(dataId));
        DataLookup.setArmyCapacity(DataReader.readShort(dataId));
        // The two-page holders are allocated once on the first load and reused afterwards; each
        // call rebuilds only the page it reads.
        if (armyNames == null) {
            armyCoords = new short[2][2];
            armyNames = new String[2][];
            armyPower = new long[2][];
            armyMorale = new byte[2][];
            armyFood = new byte[2][];
            armyLevels = new byte[2][];
        }
        // The page byte indexes every army array, which hold only two pages, so any value other
        // than 0 or 1 throws ArrayIndexOutOfBoundsException.
        final byte page = DataReader.readByte(dataId);
        armyCoords[page][0] = DataReader.readShort(dataId);
        armyCoords[page][1] = DataReader.readShort(dataId);
        // A zero count yields empty arrays and an empty list; a negative count throws
        // NegativeArraySizeException before anything is read.
        byte count = DataReader.readByte(dataId);
        armyNames[page] = new String[count];
        armyPower[page] = new long[count];
        armyMorale[page] = new byte[count];
        armyFood[page] = new byte[count];
        armyLevels[page] = new byte[count];
        // Page 0 costs go to armyCostA2 and page 1 costs to armyCostB2, so the two cost arrays
        // always match the lengths of their own pages.
        if (page == 0) {
            armyCostA2 = new long[count];
        }
        else {
            armyCostB2 = new long[count];
        }
        for (int i = 0; i < count; ++i) {
            armyNames[page][i] = DataReader.readString(dataId);
            // A blank name marks an empty slot that carries no further fields in the stream, so
            // its power, morale, food, level and cost stay zero. Reading them anyway would shift
            // every later field.
            if (!armyNames[page][i].equals("")) {
                armyPower[page][i] = DataReader.readLong(dataId);
                armyMorale[page][i] = DataReader.readByte(dataId);
                armyFood[page][i] = DataReader.readByte(dataId);
                armyLevels[page][i] = DataReader.readByte(dataId);
                if (page == 0) {
                    armyCostA2[i] = DataReader.readLong(dataId);
                }
                else {
                    armyCostB2[i] = DataReader.readLong(dataId);
                }
            }
        }
        // The list widget is rebuilt only when the page being loaded is the one on screen; the
        // other page updates its data silently.
        if (page == armyPage) {
            // Each row fits two text lines plus 3 pixels of padding each, with a floor of 50. For
            // example, a 14-pixel font gives (14+3)*2 = 34, which is raised to 50.
            int h = (lineHeight + 3) * 2;
            if (h < 50) {
                h = 50;
            }
            ListWidget.reset("armymember");
            // The list is shortened by 10 pixels plus two rows to leave room for the footer
            // buttons under it.
            ListWidget.setBounds("armymember", new short[] { panelRect[0], panelRect[1], panelRect[2], (short)(panelRect[3] - 10 - rowHeight2 * 2) });
            for (int j = 0; j < armyNames[page].length; ++j) {
                ListWidget.addItem("armymember", h);
            }
        }
        // Clears the dirty flag only for the page just loaded, so the other page can still be
        // marked stale.
        if (page == 0) {
            armyDirty = false;
        }
        else if (page == 1) {
            armyDirty1 = false;
        }
    }

    public static void drawCities() {
        GameUi.drawFrame(6, GameUi.frameX + 1, GameUi.frameY, GameUi.frameWidth - 2, 50);
        GameUi.drawTitle(GameUi.frameX, GameUi.frameY, 9, GameUi.frameWidth, 2687, false);
        TabBar.draw("city");
        final int listX = GameUi.frameX + 5;
        final short listY = ListWidget.getInfo("city")[1];
        final short listHeight = ListWidget.getInfo("city")[3];
        int listWidth = GameUi.frameWidth - 15 - 3;
        if (ListWidget.getCount("city") != 0 && CountryPanel.armyStage != 0) {
            GameUi.drawFooter(GameUi.frameX + 2, GameUi.frameY + GameUi.frameHeight - CountryPanel.rowHeight2 - CountryPanel.rowHeight2 / 2 + 2, 10, GameUi.frameWidth - 4, "", false);
            ListWidget.drawScrollBar("city", listX + listWidth + 3, listY + 3, listHeight - 6);
            final short scrollOffset = ListWidget.getInfo("city")[4];
            // The per-item height is the list's total content height divided by the item count,
            // less 3 pixels of gap. The surrounding count check keeps this division from dividing
            // by zero.
            final int itemHeight = ListWidget.getInfo("city")[5] / ListWidget.getCount("city") - 3;
            // The clip is saved and restored because items are drawn clipped to the list area;
            // leaving the clip set would cut off everything drawn after the list.
            final int[] savedClip = Graphics.getClip();
            Graphics.setClip(listX, listY - 3, listWidth, listHeight);
            for (int i = 0; i < ListWidget.getCount("city"); ++i) {
                final int itemY = ListWidget.getItemY("city", i);
                // Only rows that overlap the visible window after scrolling are drawn; rows fully
                // above or below it are skipped.
                if (itemY + itemHeight - scrollOffset > 0 && itemY - scrollOffset <= listHeight) {
                    final boolean selected = CountryPanel.cityMode == 0 && ListWidget.getSelected("city") == i;
                    GameUi.drawFrame(5, listX, listY + itemY - scrollOffset, listWidth, itemHeight);
                    final short icon = GameUi.iconFor(GameDataTable.iconIndex(CountryPanel.cityIds[CountryPanel.cityIndex][i]), 0);
                    final int iconWidth = ConfigApi.imageWidth(icon, 0);
                    ConfigApi.drawImage(icon, listX + 5, listY + itemY - scrollOffset + (itemHeight - ConfigApi.imageHeight(icon, 0)) / 2, 0);
                    // substring(0, 1) throws on an empty type name, so every city id must map to a
                    // name of at least one character.
                    final String typeInitial = GameDataTable.nameOf(CountryPanel.cityIds[CountryPanel.cityIndex][i]).substring(0, 1);
                    GameUi.drawText(CountryPanel.cityCorpIds[CountryPanel.cityIndex][i] + "(" + typeInitial + " " + CountryPanel.cityX[CountryPanel.cityIndex][i] + "," + CountryPanel.cityY[CountryPanel.cityIndex][i] + ")", listX + 10 + iconWidth, listY + itemY - scrollOffset, 0, 13421772);
                    GameUi.drawText(TextTable.get(192, "di_\u57ce\u4e3b", (String[][])null) + CountryPanel.cityOwnerNames[CountryPanel.cityIndex][i], listX + 10 + iconWidth, listY + itemY - scrollOffset + 18, 0, 6280918);
                    GameUi.drawText(TextTable.get(388, "di_\u5c01\u5730\u6570", (String[][])null) + CountryPanel.fiefCount[CountryPanel.cityIndex][i] + "/" + CountryPanel.fiefMax[CountryPanel.cityIndex][i], iconWidth + (listX + 10), listY + itemY - scrollOffset + 36, 0, 3381657);
                    if (selected) {
                        GameUi.drawFrame(3, listX - 2, itemY + listY - 3 - scrollOffset, listWidth - 6, itemHeight + 6);
                    }
                }
            }
            Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
        else {
            GameUi.drawFrame(5, listX, listY, GameUi.frameWidth - 10, listHeight);
            // armyStage -1 shows the empty-list text. Any other value that reaches here, including
            // 0 while a request is pending, shows the waiting text.
            GameUi.drawTextBox((CountryPanel.armyStage == -1) ? TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][])null) : TextTable.get(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", (String[][])null), listX + 5, listY + 10, 8321219, 0, 0);
        }
        AnnounceSlots.drawButtons("city", CountryPanel.cityMode == 1, false);
    }

    public static void loadArmiesOrWarn(final String dataId) {
        // A nonzero leading byte means the army is not available; the waiting counter is cleared
        // so the UI stops waiting and only a notice is shown.
        if (DataReader.readByte(dataId) == 0) {
            loadArmies(dataId);
        }
        else {
            CountryPanel.busy2 = 0;
            GameUi.showMessage(TextTable.get(589, "di_\u63d0\u793a\u519b\u56e2\u4e0d\u5728", (String[][])null));
        }
    }

    public static void reset() {
        donateState = 0;
        buildTechPanel();
    }

    static void loadRecruits(final String dataId) {
        // The two shorts are evaluated left to right, so the stream order is first slot value,
        // then second.
        CountryPanel.memberSlots = new short[] { DataReader.readShort(dataId), DataReader.readShort(dataId) };
        byte count = DataReader.readByte(dataId);
        CountryPanel.recruitNames = new String[count];
        CountryPanel.rankLongs = new long[count];
        CountryPanel.rankBytes1 = new byte[count];
        CountryPanel.rankBytes2 = new byte[count];
        for (int i = 0; i < count; ++i) {
            CountryPanel.recruitNames[i] = DataReader.readString(dataId);
            if (!CountryPanel.recruitNames[i].equals("")) {
                CountryPanel.rankLongs[i] = DataReader.readLong(dataId);
                CountryPanel.rankBytes1[i] = DataReader.readByte(dataId);
                CountryPanel.rankBytes2[i] = DataReader.readByte(dataId);
            }
            else {
                CountryPanel.rankLongs[i] = -1L;
            }
        }
        CountryPanel.hasCountry = false;
        // The recruit list gets exactly one row per slot, empty ones included, so row indexes line
        // up with the recruit arrays.
        ListWidget.clearItems("recruit");
        for (int j = 0; j < CountryPanel.recruitNames.length; ++j) {
            ListWidget.addItem("recruit", CountryPanel.lineHeight + 6);
        }
        ListWidget.setSelected("recruit", 0);
    }

    /**
     * This is the donation and tech state machine: 0 tech panel, 2 donate choice, 4 amount entry,
     * 6 donate confirm, 5 tech-point confirm. It returns 0 only when the player leaves the panel
     * and -1 otherwise.
     */
    public static int advanceDonation() {
        if (donateState == 0) {
            return handleTechSelection();
        }
        if (donateState == TAB_FORWARD) {
            final int choice = checkDonate();
            if (choice == 0) {
                // Copper donation is refused when the player has no copper. The adjust range runs
                // from 0 up to the country copper value rather than the player's own coin.
                if (Role.getCoin() <= 0L) {
                    GameUi.showMessage(TextTable.get(389, "di_\u6ca1\u6709\u94dc\u94b1", (String[][])null));
                }
                else {
                    setupAdjustPage(0L, DataLookup.getCountryCopper(), TextTable.get(2263, "di_\u94dc\u94b1\u79ef\u5206", (String[][])null) + TextTable.get(2264, "di_\u62e5\u6709\u94dc\u94b1", (String[][])null) + Role.getCoin(), "\u6570\u91cf");
                    donateState = (byte)slotC;
                    donateType = 0;
                }
            }
            else if (choice == 1) {
                if (ResourceData.getGold() <= 0L) {
                    GameUi.showMessage(TextTable.get(215, "di_\u63d0\u793a\u6ca1\u6709\u9ec4\u91d1", (String[][])null));
                }
                else {
                    setupAdjustPage(0L, ResourceData.getGold(), TextTable.get(390, "di_\u9ec4\u91d1\u79ef\u5206", (String[][])null) + TextTable.get(391, "di_\u62e5\u6709\u9ec4\u91d1", (String[][])null) + ResourceData.getGold(), "\u6570\u91cf");
                    donateState = (byte)slotC;
                    donateType = 1;
                }
            }
            else if (choice == TAB_FORWARD) {
                AnnounceSlots.reset("donate", true);
                donateState = 0;
                buildTechPanel();
            }
        }
        else if (donateState == slotC) {
            final long handleAdjustInput = handleAdjustInput();
            // A result of -100 from amount entry means cancel and returns to the donate choice.
            // Other negative results mean still editing, and the state stays at 4.
            if (handleAdjustInput == -100L) {
                donateState = TAB_FORWARD;
                openDonatePanel(CountryPanel.countryTitle, new short[] { 5983, 5980, 2547 }, new String[] { "\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de" });
            }
            else if (handleAdjustInput >= 0L) {
                CountryPanel.donateAmount = handleAdjustInput;
                if (CountryPanel.donateType == 0) {
                    // Copper converts to points at 100 copper per point using integer division;
                    // for example, 250 copper shows 2 points. Gold converts at 100 points per
                    // gold.
                    GameUi.showDialog(TextTable.get(392, "re_\u63d0\u793a\u94dc\u94b1\u79ef\u5206", new String[][] { { "\u6570\u91cf1", "" + CountryPanel.donateAmount }, { "\u79ef\u5206", String.valueOf(CountryPanel.donateAmount / 100L) } }), 0);
                }
                else {
                    GameUi.showDialog(TextTable.get(393, "re_\u63d0\u793a\u9ec4\u91d1\u79ef\u5206", new String[][] { { "\u6570\u91cf1", "" + CountryPanel.donateAmount }, { "\u79ef\u5206", String.valueOf(CountryPanel.donateAmount * 100L) } }), 0);
                }
                donateState = modeSix;
            }
        }
        else if (donateState == modeSix) {
            final int choice = GameUi.dialogResult();
            if (choice == 0) {
                // The amount is narrowed to int here, so a long amount above Integer.MAX_VALUE
                // would wrap before it is sent.
                requestDonate(CountryPanel.donateType, (int)CountryPanel.donateAmount);
                GameUi.showWaiting(TextTable.get(394, "di_\u8054\u7f51\u6350\u732e\u79ef\u5206", (String[][])null));
                donateState = TAB_FORWARD;
                openDonatePanel(CountryPanel.countryTitle, new short[] { 5983, 5980, 2547 }, new String[] { "\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de" });
            }
            else if (choice == 1) {
                donateState = TAB_FORWARD;
                openDonatePanel(CountryPanel.countryTitle, new short[] { 5983, 5980, 2547 }, new String[] { "\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de" });
            }
        }
        else if (donateState == 5) {
            final int choice = GameUi.dialogResult();
            if (choice == 0) {
                // Only the three duties compared here may spend tech points; everyone else gets a
                // notice. The state returns to 0 either way.
                if (DataLookup.dutyName(Role.getCountryDuty()).equals(TextTable.get(382, "di_\u5927\u90fd\u7763", (String[][])null)) || DataLookup.dutyName(Role.getCountryDuty()).equals(TextTable.get(381, "di_\u4e1e\u76f8", (String[][])null)) || DataLookup.dutyName(Role.getCountryDuty()).equals(TextTable.get(330, "di_\u56fd\u738b", (String[][])null))) {
                    sendPointAdd(techIndex, 1);
                    GameUi.showWaiting(TextTable.get(395, "di_\u8054\u7f51\u79d1\u6280\u52a0\u70b9", (String[][])null));
                }
                else {
                    GameUi.showMessage(TextTable.get(396, "di_\u63d0\u793a\u56fd\u738b\u52a0\u70b9", (String[][])null));
                }
                donateState = 0;
            }
            else if (choice == 1) {
                donateState = 0;
            }
        }
        return -1;
    }

    public static void loadRecruitSlot(final String dataId) {
        if (DataReader.readByte(dataId) == 0) {
            CountryPanel.armyIndexSel = DataReader.readByte(dataId);
            final int armyIndexSel = CountryPanel.armyIndexSel;
            // reverse the received index
            CountryPanel.armyIndexSel = new byte[] { 2, 1, 0 }[armyIndexSel];
            loadRecruits(dataId);
        }
    }

    public static void drawDonateState() {
        if (donateState == 0) {
            showTechInfo();
        }
        else if (donateState == TAB_FORWARD) {
            // 1307 + 1386 is the same image id that the donate button uses in buildTechPanel.
            drawDonatePanel((short)(1307 + 1386));
        }
        else if (donateState == slotC) {
            drawAdjustPanel();
        }
        else if (donateState == 5) {
            GameUi.drawDialog();
        }
        else if (donateState == modeSix) {
            GameUi.drawDialog();
        }
    }

    public static void handleArmyResult(final String dataId) {
        // The first byte is read and thrown away only to keep the stream position aligned.
        DataReader.readByte(dataId);
        final String message = DataReader.readString(dataId);
        if (DataReader.readByte(dataId) == 0) {
            // Sub-result 1 resets the cooldown and clears the first list. Any other value carries
            // optional corp data and a flag byte.
            if (DataReader.readByte(dataId) == 1) {
                DataLookup.setCooldown(-1L);
                CountryPanel.cooldownEnd = DataLookup.getCooldownEnd();
                if (CountryPanel.corpLevel == 3) {
                    initLayout();
                }
                clearFirstList();
            }
            else {
                if (DataReader.readBoolean(dataId)) {
                    DataLookup.parseArmyInfo(dataId);
                    loadCorpData(dataId);
                }
                final byte flags = DataReader.readByte(dataId);
                // Flag bit 0x2 means two army pages follow, each naming its own page index. Bit
                // 0x4 means a recruit block follows. They must be read in this order.
                if ((flags & 0x2) == 0x2) {
                    loadArmies(dataId);
                    loadArmies(dataId);
                }
                if ((flags & 0x4) == 0x4) {
                    loadRecruits(dataId);
                }
            }
            // switch to the other army page
            if (armyPage == 0) {
                armyPage = 1;
            }
            else if (armyPage == 1) {
                armyPage = 0;
            }
            ListWidget.clearItems("armymember");
        }
        // The server message is shown whether or not the operation succeeded.
        GameUi.showDialog(message, 1);
    }

    public static void buildTechPanel() {
        final String[] array = { "add1", "add2", "add3", "donate", "return" };
        panelWidth = GameUi.frameWidth - 10;
        // The panel height leaves 15 pixels plus one row for the bottom buttons.
        panelHeight = GameUi.contentHeight - 15 - CountryPanel.rowHeight2;
        ButtonBar.clear();
        AnnounceSlots.reset("techinfo", true);
        ButtonBar.addButton(array[0], 8, 2580, 2580, "", buttonWidth);
        ButtonBar.addButton(array[1], 8, 2580, 2580, "", buttonWidth);
        ButtonBar.addButton(array[TAB_FORWARD], 8, 2580, 2580, "", buttonWidth);
        ButtonBar.addButton(array[3], 8, 1307 + 1386, 1307 + 1386, "", buttonWidth2);
        ButtonBar.addButton(array[4], 8, 2547, 2547, "", buttonWidth);
        // Slot positions are laid out only when the techinfo group is empty, so repeated calls
        // keep the existing layout after the reset above.
        if (AnnounceSlots.itemCount("techinfo") == 0) {
            final int buttonX = GameUi.frameX + 5 + CountryPanel.panelWidth - 5 - CountryPanel.buttonWidth;
            final int top = GameUi.contentY + 5;
            final int rowY = top + CountryPanel.lineHeight * 3;
            final int footerY = GameUi.frameY + GameUi.frameHeight - 10 - CountryPanel.rowHeight2 * TAB_FORWARD;
            // The row step is the larger of the font height and the scaled row height, so the
            // three add buttons never overlap.
            int rowHeight2 = CountryPanel.rowHeight2;
            if (CountryPanel.lineHeight > CountryPanel.rowHeight2) {
                rowHeight2 = CountryPanel.lineHeight;
            }
            AnnounceSlots.addButton("techinfo", array[0], buttonX, rowY);
            AnnounceSlots.addButton("techinfo", array[1], buttonX, rowY + rowHeight2);
            AnnounceSlots.addButton("techinfo", array[TAB_FORWARD], buttonX, rowY + rowHeight2 * TAB_FORWARD);
            AnnounceSlots.addButton("techinfo", array[3], GameUi.frameX + 5, footerY + 5 + CountryPanel.rowHeight2);
            AnnounceSlots.addButton("techinfo", array[4], GameUi.frameX + GameUi.frameWidth - 5 - CountryPanel.buttonWidth, footerY + 5 + CountryPanel.rowHeight2);
        }
    }

    public static void loadResultMessage(final String dataId) {
        final byte result = DataReader.readByte(dataId);
        // The index is read before the result is checked, because the stream always carries it.
        CountryPanel.armyIndexSel = DataReader.readByte(dataId);
        GameUi.setWaiting(false);
        final byte[] array = { 2, 1, 0 };
        if (result == -1) {
            GameUi.showMessage(TextTable.get(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][])null));
        }
        else if (result == -TAB_FORWARD) {
            GameUi.showMessage(TextTable.get(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][])null));
        }
        else {
            // reverse the received index
            CountryPanel.armyIndexSel = array[(int)CountryPanel.armyIndexSel];
        }
    }

    public static int handleTechSelection() {
        if (InputState.isKeyPressed(131072)) {
            GameUi.playClick();
            AnnounceSlots.setSelected("techinfo", 3);
            InputState.clearKeys();
        }
        else if (InputState.isKeyPressed(262144)) {
            GameUi.playClick();
            AnnounceSlots.setSelected("techinfo", AnnounceSlots.buttonCount("techinfo") - 1);
            InputState.clearKeys();
        }
        // A status ending in "2" marks the slot as activated, and only then is the selected button
        // acted on. Buttons 0 to 2 are the three tech add options, 3 is donate and 4 is return.
        if (AnnounceSlots.getStatus("techinfo", 3).endsWith("2")) {
            final byte selected = AnnounceSlots.getSelectedButton("techinfo");
            if (selected < 3) {
                final String duty = DataLookup.dutyName(Role.getCountryDuty());
                if (duty.equals(TextTable.get(330, "di_\u56fd\u738b", (String[][])null)) || duty.equals(TextTable.get(381, "di_\u4e1e\u76f8", (String[][])null)) || duty.equals(TextTable.get(382, "di_\u5927\u90fd\u7763", (String[][])null))) {
                    // With zero or fewer points the confirm dialog never opens, so donateState
                    // stays at 0.
                    if (DataLookup.getTechPoints() <= 0) {
                        GameUi.showMessage(TextTable.get(400, "di_\u63d0\u793a\u6ca1\u6709\u70b9\u6570", (String[][])null));
                    }
                    else {
                        techIndex = (byte)selected;
                        if (selected == 0) {
                            GameUi.showDialog(TextTable.get(397, "di_\u63d0\u793a\u653b\u51fb\u52a0\u6210", (String[][])null), 0);
                        }
                        else if (selected == 1) {
                            GameUi.showDialog(TextTable.get(398, "di_\u63d0\u793a\u9632\u5fa1\u52a0\u6210", (String[][])null), 0);
                        }
                        else if (selected == TAB_FORWARD) {
                            GameUi.showDialog(TextTable.get(399, "di_\u63d0\u793a\u8d44\u6e90\u52a0\u6210\u4e00\u70b9", (String[][])null), 0);
                        }
                        donateState = 5;
                    }
                }
                else {
                    GameUi.showMessage(TextTable.get(401, "di_\u63d0\u793a\u5b98\u804c\u7b49\u7ea7", (String[][])null));
                }
            }
            else if (selected == 3) {
                // Donating requires role level 30 or higher.
                if (Role.getLevel() < 30) {
                    GameUi.showMessage(TextTable.get(402, "di_\u63d0\u793a\u7b49\u7ea7\u4e0d\u591f", (String[][])null));
                }
                else {
                    donateState = TAB_FORWARD;
                    openDonatePanel(TextTable.get(403, "re_\u56fd\u5bb6\u79d1\u6280", new String[][] { { "\u7b49\u7ea7", "" + DataLookup.getTechLevel() }, { "\u79ef\u5206", "" + DataLookup.getTechScore() }, { "\u4e0b\u7ea7\u79ef\u5206", "" + DataLookup.getNextTechScore() }, { "\u8fd8\u9700\u79ef\u5206", "" + (DataLookup.getNextTechScore() - DataLookup.getTechScore()) }, { "\u53ef\u63a5\u53d7\u79ef\u5206", "" + DataLookup.getAcceptableScore() }, { "\u94dc\u94b1", "" + DataLookup.getCountryCopper() } }), new short[] { 5983, 5980, 2547 }, new String[] { "\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de" });
                }
            }
            else if (selected == 4) {
                AnnounceSlots.reset("techinfo", true);
                ButtonBar.clear();
                return 0;
            }
        }
        return -1;
    }

    public static void applyTechOrMessage(final String dataId) {
        final byte result = DataReader.readByte(dataId);
        if (result == 0) {
            final byte target = DataReader.readByte(dataId);
            final String text = DataReader.readString(dataId);
            if (target == 0) {
                DataLookup.setPrimaryText(text);
            }
            else {
                DataLookup.setSecondaryText(text);
            }
            GameUi.setWaiting(false);
        }
        else {
            // Codes other than -1 and -2 show an empty message.
            GameUi.showMessage((result == -1) ? TextTable.get(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][])null) : ((result == -2) ? TextTable.get(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][])null) : ""));
        }
    }

// 国家面板
	static byte pageType;
	static String noticeText;
	static final byte SLOT_COUNT = 3;
	static byte dialogState;
	static long adjustInitial;
	static short[] rect;
	static byte dirty2;
	static String[][] memberNames2;
	static final int INDEX_FIRST = 0;
	static final int INDEX_SECOND = 1;
	static final int INDEX_FOURTH = 3;
	static final int INDEX_FIFTH = 4;
	static final int INDEX_SIXTH = 5;
	static int widgetHeight = MessageBox.getWidgetHeight(8);
	static int charWidth = screenWidth * 5 / 240;
	static int wideButtonWidth = CountryPanel.charWidth * 2 + 60;

	public static void showTechInfo() {
		GameState.setTitle((short) 2686);
		int posX = MessageBox.contentX + 5;
		int posY = MessageBox.contentY + 5;
		int rowStep = widgetHeight;
		if (lineHeight > widgetHeight) {
			rowStep = lineHeight;
		}
		MessageBox.drawFrame(5, posX, posY, panelWidth, panelHeight);
		posX += 5;
		MessageBox.drawText(TextTable.get(333, "di_科技等级", null) + DataLookup.getTechLevel(), posX, posY, 8321219, 0, 0);
		MessageBox.drawText(TextTable.get(404, "di_科技积分", null) + DataLookup.getTechPoints() + "/" + DataLookup.getTechPointsMax(), posX, posY + lineHeight, 8321219, 0, 0);
		MessageBox.drawText(TextTable.get(405, "di_可配点数", null) + (int) DataLookup.getFreePoints(), posX, posY + lineHeight * 2, 8321219, 0, 0);
		MessageBox.drawText(TextTable.get(406, "di_攻击加成", null) + (int) DataLookup.getAttackBonus() + "%", posX, posY + lineHeight * 3, 8321219, 0, 0);
		MessageBox.drawText(TextTable.get(407, "di_防御加成", null) + (int) DataLookup.getDefenseBonus() + "%", posX, posY + lineHeight * 3 + rowStep, 8321219, 0, 0);
		MessageBox.drawText(TextTable.get(408, "di_资源加成", null) + (int) DataLookup.getResourceBonus() + "%", posX, posY + lineHeight * 3 + rowStep * 2, 8321219, 0, 0);
		AnnounceSlots.draw("techinfo", true, false);
	}

	public static void leaveCountry(String data) {
		String resultMsg = DataReader.readString(data);
		// Tech and corp data follow only when the status byte is 0 and the flag after it is true.
		// Otherwise the rest of the packet is left unread and only the message is shown.
		if (DataReader.readByte(data) == 0 && DataReader.readBoolean(data)) {
			DataLookup.loadTech(data);
			loadCorpData(data);
		}
		MessageBox.showMessage(resultMsg, 1);
	}

	public static int checkDonate() {
		int confirmMode = 3;
		int result = ScrollPanel.update("donate", cityPhase == 0 ? 3 : 2);
		// Reading 7 below reading 3 forces phase 1 even without a result of 2. Input is cleared
		// only on result 2, so that press is not handled again this frame.
		if (result == 2 || ScrollPanel.getScrollInfo("donate")[7] < ScrollPanel.getScrollInfo("donate")[3]) {
			cityPhase = 1;
			if (result == 2) {
				InputState.clear();
			}
		}
		// Back to phase 0 only when item 0 is selected, key 1 is pressed or held, and reading 7 is
		// above reading 3. Equal readings change neither branch.
		if (AnnounceSlots.getSelected("donate") == 0 &&
		(InputState.isPressed(1) || InputState.isHeld(1)) &&
		ScrollPanel.getScrollInfo("donate")[7] > ScrollPanel.getScrollInfo("donate")[3]) {
			cityPhase = 0;
			InputState.clear();
		}
		// Key mask 262144 closes the message box and moves focus back one item. A focus of 0
		// becomes -1 here.
		if (InputState.isPressed(262144)) {
			cityPhase = 1;
			MessageBox.close();
			AnnounceSlots.setFocus("donate", AnnounceSlots.getFocus("donate") - 1);
			InputState.clear();
		}
		// Returns the selected index only when the batch update result ends in "2"; otherwise -1.
		// Phase 1 uses confirmMode (3) and any other phase uses 2.
		return AnnounceSlots.update("donate", cityPhase != 1 ? 2 : confirmMode).endsWith("2")
				? (int) AnnounceSlots.getSelected("donate") : -1;
	}

	public static void changeCountry(String packet) {
		byte result = DataReader.readByte(packet);
		String message = DataReader.readString(packet);
		long playerId = DataReader.readLong(packet);
		// On platform type 3 with a channel id starting with "tencentOpenPf" or equal to "RXDW",
		// the info request, role wipe and enter-country request are skipped. The scene switch
		// below still happens whenever result is 0.
		if (result == 0 && (Platform.getType() != 3 || !GameInfo.getChannelId().startsWith("tencentOpenPf") && !GameInfo.getChannelId().equals("RXDW"))) {
			sendReqCountryInfo(playerId, null, 0);
			// Role data is destroyed after the info request is queued and before the enter
			// request, so the next role load starts from empty.
			Role.destroyAllData();
			requestCountryState();
		}
		if (result == 0) {
			MessageBox.showWaiting(TextTable.get(591, "di_联网更换国家", null));
			// Login mode 0 resets the account and returns to scene 4; any other mode opens the
			// popup UI and goes to scene 71.
			if (ChannelConfig.getLoginMode() == 0) {
				AccountService.reset();
				GameStateController.setScene(4);
			} else {
				PopupUi.init();
				GameStateController.setScene(71);
			}
		} else {
			MessageBox.showMessage(message);
		}
	}

	public static void checkCountryDuty() {
		String title = DataLookup.getDutyName(Role.getCountryDuty());
		// Only the king, chancellor and grand commander titles open the member management page.
		// Every other duty gets the read-only rank page (state 10).
		if (title.equals(TextTable.get(330, "di_国王", null)) ||
		title.equals(TextTable.get(381, "di_丞相", null)) ||
		title.equals(TextTable.get(382, "di_大都督", null))) {
			deleteState = STATE_FINISH;
			showMemberPage();
			MessageBox.showWaiting(TextTable.get(2261, "di_请求国家成员", null));
			sendArmyRequest(4, 1);
			// Cleared after the member request is queued, so the reply's data is treated as new.
			dirty2 = 0;
		} else {
			GameState.pageChanged = true;
			deleteState = 10;
			setupRankPage();
		}
	}

	public static void loadRoleInfo(String packet) {
		Role.loadRoleAllBaseInfo(packet);
		AccountService.refreshRole();
	}

	/**
	 * Runs one frame of the state deleteState currently selects. It returns 0 only from state 10
	 * when the page input returns 0, and -1 otherwise. Sub-states 2, 4 and 6 go back to state 0
	 * when their handler returns 0.
	 */
	public static int updateState() {
		int ret = -1;
		if (deleteState == STATE_FINISH) {
			ret = updatePageNav();
		} else {
			if (deleteState == 0) {
				int code = updateManageTab();
				if (code == 0) {
					deleteState = STATE_FINISH;
					showMemberPage();
					MessageBox.showWaiting(TextTable.get(2261, "di_请求国家成员", null));
					sendArmyRequest(4, 1);
					dirty2 = 0;
				}
			} else if (deleteState == STATE_RANK) {
				int code = updatePopAction();
				if (code == 0) {
					deleteState = 0;
				}
			} else if (deleteState == STATE_MILITARY) {
				int code = handlePanelTick();
				if (code == 0) {
					deleteState = 0;
				}
			} else if (deleteState == STATE_ADJUST) {
				int code = handleAddWalker();
				if (code == 0) {
					deleteState = 0;
				}
			} else if (deleteState == 10) {
				int code = handlePageInput();
				if (code == 0) {
					ret = 0;
				} else if (code == 1) {
					// Selecting the player's own name opens the role manager (scene 42) with scene
					// 6 as the return target. Any other name asks for that role's info and moves
					// to state 12.
					if (memberNames2[memberIndex][ListWidget.getColumnIndex("memberrank")].equals(Role.getName())) {
						RoleManager.init();
						GameStateController.setScene(42);
						GameStateController.setLastScene(6);
					} else if (memberIndex != 0 || !memberNames2[memberIndex][ListWidget.getColumnIndex("memberrank")].equals("")) {
						MessageBox.showWaiting(TextTable.get(1902, "di_提示查看君主信息", null));
						BrotherPanel.requestRoleInfo(-1L, memberNames2[memberIndex][ListWidget.getColumnIndex("memberrank")]);
						BrotherPanel.resetState(0);
						deleteState = 12;
					}
				}
			} else if (deleteState == 12) {
				int code = BrotherPanel.updateMailFlow();
				if (code == 0) {
					// When the mail flow ends, state 10 is entered again and the rank page is
					// rebuilt, because the shared UI was replaced.
					deleteState = 10;
					setupRankPage();
				}
			}
		}
		return ret;
	}

	public static void receiveResource(String packet) {
		long resourceAmount = DataReader.readLong(packet);
		// The string field is read and discarded only to move past it in the packet.
		DataReader.readString(packet);
		DataLookup.setResource(resourceAmount);
		GameStateController.showChangeCountryNotice(1);
	}

	/**
	 * Draw counterpart of updateState; every state handled there must also have a drawer here.
	 */
	public static void updateCurrentPage() {
		if (deleteState == 0) {
			drawManagePage();
		} else if (deleteState == STATE_RANK) {
			dispatchPointAction();
		} else if (deleteState == STATE_MILITARY) {
			handlePanelInput();
		} else if (deleteState == STATE_ADJUST) {
			handleWalkerClick();
		} else if (deleteState == STATE_FINISH) {
			drawMemberList();
		} else if (deleteState == 10) {
			drawRankList();
		} else if (deleteState == 12) {
			BrotherPanel.drawMailState();
		}
	}

	public static void buildCountryView(String data) {
		byte result = DataReader.readByte(data);
		String msg = DataReader.readString(data);
		if (result == 0) {
			Role.setCoin(DataReader.readLong(data));
			MessageBox.setLoading(false);
			createStep = 4;
			MessageBox.showMessage(msg + TextTable.get(592, "di_建国查看", null), 0);
		} else {
			MessageBox.showMessage(msg, 1);
		}
	}

	public static void showMemberPage() {
		String[] buttonIds = {"membermana", "up", "page", "down", "return"};
		ButtonBar.clear();
		AnnounceSlots.open("member", true);
		ButtonBar.add(buttonIds[0], 8, 2678, 2678, "", wideButtonWidth);
		ButtonBar.add(buttonIds[1], 8, 2612, 2612, "", buttonWidth);
		ButtonBar.add(buttonIds[2], 8, -1, -1, "0/0", buttonWidth);
		ButtonBar.add(buttonIds[3], 8, 2617, 2617, "", buttonWidth);
		ButtonBar.add(buttonIds[4], 8, 2547, 2547, "", buttonWidth);
		// Positions are set only when the batch has no layout yet, so earlier placements are kept.
		if (AnnounceSlots.getLayoutState("member") == 0) {
			int rowY = MessageBox.frameY + MessageBox.frameHeight - 5 - widgetHeight;
			// Spreads four buttons across the content width minus 10. e.g. width 300, button 80:
			// (290-320)/3 = -10, so the buttons overlap when the text is wide.
			int gap = (MessageBox.contentWidth - 10 - buttonWidth * 4) / 3;
			int startX = MessageBox.contentX + 5;
			// The manage button is centred on the screen one row above the bottom bar.
			AnnounceSlots.setPosition("member", buttonIds[0], (screenWidth - wideButtonWidth) / 2, rowY - 5 - widgetHeight);
			AnnounceSlots.setPosition("member", buttonIds[1], startX, rowY);
			AnnounceSlots.setPosition("member", buttonIds[2], buttonWidth + startX + gap, rowY);
			AnnounceSlots.setPosition("member", buttonIds[3], (buttonWidth + gap) * 2 + startX, rowY);
			AnnounceSlots.setPosition("member", buttonIds[4], (gap + buttonWidth) * 3 + startX, rowY);
		}
		ListWidget.remove("member");
		// A row is added for each entry in memberNames2[0] only when the list is created fresh
		// (returns 0) and names exist. Rows are sized to the line height plus 6.
		if (ListWidget.create("member",
				new short[]{(short) (MessageBox.contentX + 5), (short) (MessageBox.contentY + 5), (short) (MessageBox.contentWidth - 15), (short) (MessageBox.contentHeight - 20 - widgetHeight * 2)})
				== 0 && memberNames2 != null && memberNames2[0] != null) {
			for (int i = 0; i < memberNames2[0].length; i++) {
				ListWidget.addRow("member", lineHeight + 6);
			}
		}
		compagePage = 1;
		InputState.setContext("compage");
		memberViewMode = 0;
	}

	public static void enterCountryState(String packet) {
		// Status 1 means no country, so countryId is -1. Otherwise the owner flag comes before the
		// country info in the packet.
		if (DataReader.readByte(packet) == 1) {
			countryId = -1L;
		} else {
			isOwner = DataReader.readBoolean(packet);
			loadCountryInfo(packet);
		}
		MessageBox.setLoading(false);
		startChangeCountry();
	}

	public static void reset2() {
		resetAll();
		loadRefreshTime();
		busy2 = 0;
		initMainLayout();
		GameState.setActive(false);
	}

	static void clearFlag(byte flag) {
		// Clears the given bits and keeps the rest; e.g. flagBits 0b0110 with flag 0b0010 gives
		// 0b0100. The xor with 0xff inverts only the low eight bits, so a flag outside the byte
		// range has no effect.
		flagBits = (byte) ((flag ^ 0xff) & flagBits);
	}

	public static void setCountryPage(int val) {
		// -1 marks the scroll position as unset for the newly selected tab.
		scrollOffset = -1;
		TabBar.select("country", val);
	}

	static void sendCountryRank(int rankType, int page) {
		DataReader.create("reqCountryRank");
		DataReader.writeByte("reqCountryRank", (byte) rankType);
		DataReader.writeShort("reqCountryRank", (short) page);
		byte[] packet = DataReader.toBytes("reqCountryRank");
		DataReader.release("reqCountryRank");
		PacketQueue.addPacketData((short) 5122, packet);
	}

	static void sendJoinCtrl(int ctrlType, long countryId, String playerName) {
		DataReader.create("reqCountryReqJoinCtrl");
		DataReader.writeShort("reqCountryReqJoinCtrl", (short) ctrlType);
		// The byte 0 or 1 tells the server whether a numeric id or a player name follows. A null
		// name always sends the id.
		if (playerName == null) {
			DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 0);
			DataReader.writeLong("reqCountryReqJoinCtrl", countryId);
		} else {
			DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 1);
			DataReader.writeString("reqCountryReqJoinCtrl", playerName);
		}
		byte[] packet = DataReader.toBytes("reqCountryReqJoinCtrl");
		DataReader.release("reqCountryReqJoinCtrl");
		PacketQueue.addPacketData((short) 5144, packet);
	}

	static void sendCtrlLevel(int ctrlLevel, long countryId, String playerName, int val) {
		// The page index is set before the packet is built, using the same level value that is
		// written as its first byte.
		setPageIndex(ctrlLevel);
		DataReader.create("reqCountryReqJoinCtrl");
		DataReader.writeByte("reqCountryReqJoinCtrl", (byte) ctrlLevel);
		if (playerName == null) {
			DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 0);
			DataReader.writeLong("reqCountryReqJoinCtrl", countryId);
		} else {
			DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 1);
			DataReader.writeString("reqCountryReqJoinCtrl", playerName);
		}
		// The short goes after the target field, so the server reads it at a variable offset.
		DataReader.writeShort("reqCountryReqJoinCtrl", (short) val);
		byte[] packet = DataReader.toBytes("reqCountryReqJoinCtrl");
		DataReader.release("reqCountryReqJoinCtrl");
		PacketQueue.addPacketData((short) 5140, packet);
	}

	static void sendVagrantSet(int type, long targetId, String playerName, int first, int second, int third,
	int fourth, int fifth) {
		DataReader.create("reqCountryVagrantSet");
		DataReader.writeByte("reqCountryVagrantSet", (byte) type);
		if (playerName == null) {
			DataReader.writeByte("reqCountryVagrantSet", (byte) 0);
			DataReader.writeLong("reqCountryVagrantSet", targetId);
		} else {
			DataReader.writeByte("reqCountryVagrantSet", (byte) 1);
			DataReader.writeString("reqCountryVagrantSet", playerName);
		}
		// All five values are cut to shorts. Anything outside -32768..32767 wraps.
		DataReader.writeShort("reqCountryVagrantSet", (short) first);
		DataReader.writeShort("reqCountryVagrantSet", (short) second);
		DataReader.writeShort("reqCountryVagrantSet", (short) third);
		DataReader.writeShort("reqCountryVagrantSet", (short) fourth);
		DataReader.writeShort("reqCountryVagrantSet", (short) fifth);
		byte[] packet = DataReader.toBytes("reqCountryVagrantSet");
		DataReader.release("reqCountryVagrantSet");
		PacketQueue.addPacketData((short) 5148, packet);
	}

	static void sendNoticeModify(int type, String text) {
		DataReader.create("reqCountryNoticeModify");
		DataReader.writeByte("reqCountryNoticeModify", (byte) type);
		DataReader.writeString("reqCountryNoticeModify", text);
		byte[] packet = DataReader.toBytes("reqCountryNoticeModify");
		DataReader.release("reqCountryNoticeModify");
		PacketQueue.addPacketData((short) 5134, packet);
	}

	static void sendNormalCountry(int type, String playerName, int page) {
		DataReader.create("reqNormalCountry");
		DataReader.writeByte("reqNormalCountry", (byte) type);
		DataReader.writeString("reqNormalCountry", playerName);
		DataReader.writeShort("reqNormalCountry", (short) page);
		byte[] packet = DataReader.toBytes("reqNormalCountry");
		DataReader.release("reqNormalCountry");
		PacketQueue.addPacketData((short) 5160, packet);
	}

	public static void setCountryId(long targetId) {
		// The id is stored in changePrice, and the pending action code is cleared after the
		// country refresh.
		CountryPanel.changePrice = targetId;
		AccountService.refreshCountry();
		actionCode2 = 0;
	}

	static void sendCorpMemCtrl(long memberId, int action) {
		DataReader.create("reqCountryCorpMemCtrl");
		DataReader.writeLong("reqCountryCorpMemCtrl", memberId);
		DataReader.writeByte("reqCountryCorpMemCtrl", (byte) action);
		byte[] packet = DataReader.toBytes("reqCountryCorpMemCtrl");
		DataReader.release("reqCountryCorpMemCtrl");
		PacketQueue.addPacketData((short) 5180, packet);
	}

	static void sendCorpMemCtrlFull(long memberId, int level, long firstValue, long secondValue, int firstCount,
	int secondCount, int thirdCount) {
		// The level is kept so the reply can be matched to it.
		CountryPanel.corpLevel = level;
		DataReader.create("reqCountryCorpMemCtrl");
		DataReader.writeLong("reqCountryCorpMemCtrl", memberId);
		DataReader.writeByte("reqCountryCorpMemCtrl", (byte) level);
		DataReader.writeLong("reqCountryCorpMemCtrl", firstValue);
		DataReader.writeLong("reqCountryCorpMemCtrl", secondValue);
		DataReader.writeShort("reqCountryCorpMemCtrl", (short) firstCount);
		DataReader.writeShort("reqCountryCorpMemCtrl", (short) secondCount);
		DataReader.writeShort("reqCountryCorpMemCtrl", (short) thirdCount);
		byte[] packet = DataReader.toBytes("reqCountryCorpMemCtrl");
		DataReader.release("reqCountryCorpMemCtrl");
		PacketQueue.addPacketData((short) 5178, packet);
	}

	static void sendDonateResource(long firstAmount, long secondAmount, long thirdAmount) {
		DataReader.create("REQ_COUNTRY_DONATE_RESOUTCE");
		DataReader.writeLong("REQ_COUNTRY_DONATE_RESOUTCE", firstAmount);
		DataReader.writeLong("REQ_COUNTRY_DONATE_RESOUTCE", secondAmount);
		DataReader.writeLong("REQ_COUNTRY_DONATE_RESOUTCE", thirdAmount);
		byte[] packet = DataReader.toBytes("REQ_COUNTRY_DONATE_RESOUTCE");
		DataReader.release("REQ_COUNTRY_DONATE_RESOUTCE");
		PacketQueue.addPacketData((short) 5132, packet);
	}

	static void sendApplyResource(long firstValue, long secondValue, String playerName) {
		DataReader.create("reqCountryApplyResource");
		DataReader.writeLong("reqCountryApplyResource", firstValue);
		DataReader.writeLong("reqCountryApplyResource", secondValue);
		DataReader.writeString("reqCountryApplyResource", playerName);
		byte[] packet = DataReader.toBytes("reqCountryApplyResource");
		DataReader.release("reqCountryApplyResource");
		PacketQueue.addPacketData((short) 5154, packet);
	}

	static void setupAdjustPage(long maxValue, long initialValue, String caption, String label) {
		CountryPanel.adjustMax = maxValue;
		CountryPanel.adjustInitial = initialValue;
		adjustValue = initialValue;
		CountryPanel.adjustCaption = caption;
		// A full-width colon is appended so the label shows as "label：".
		adjustLabel = label + "\uff1a";
		String[] buttonIds = {"inputadjust", "adjustmax", "adjustsure", "adjustreturn"};
		// The rect width uses panelWidth from before the reassignment below, so it is three
		// quarters of the previous panel width.
		int rectWidth = panelWidth * 3 / 4;
		int rectHeight = ImageLoader.getHeight(1893, 0) * 3;
		panelWidth = MessageBox.contentWidth - 10;
		panelHeight = MessageBox.contentHeight - widgetHeight - 15;
		int buttonY = MessageBox.frameY + MessageBox.frameHeight - widgetHeight - 5;
		MessageBox.splitText(caption, panelWidth - 20);
		// The input area holds three image heights plus 25 for the input row and 10 of padding. It
		// is anchored to the bottom of the panel.
		adjustHeight = rectHeight + 25 + 10;
		int inputY = MessageBox.contentY + 5 + panelHeight - adjustHeight;
		int labelWidth = TextFont.stringWidth(adjustLabel);
		AnnounceSlots.open("adjust", true);
		ButtonBar.add(buttonIds[0], 11, -1, -1, "", panelWidth / 2);
		ButtonBar.add(buttonIds[1], 8, 2663, 2663, "", buttonWidth);
		ButtonBar.add(buttonIds[2], 8, 2570, 2570, "", buttonWidth);
		ButtonBar.add(buttonIds[3], 8, 2547, 2547, "", buttonWidth);
		if (AnnounceSlots.getLayoutState("adjust") == 0) {
			// The label and the half-width input field are centred together, and the field starts
			// right after the label. The field is centred vertically in the 25-pixel row.
			AnnounceSlots.setPosition("adjust", buttonIds[0], (screenWidth - (panelWidth / 2 + labelWidth)) / 2 + labelWidth, inputY + 5 + (25 - MessageBox.getWidgetHeight(11)) / 2);
			AnnounceSlots.setPosition("adjust", buttonIds[2], MessageBox.contentX + 5, buttonY);
			AnnounceSlots.setPosition("adjust", buttonIds[1], (screenWidth - buttonWidth) / 2, buttonY);
			AnnounceSlots.setPosition("adjust", buttonIds[3], MessageBox.contentX + MessageBox.contentWidth - 5 - buttonWidth, buttonY);
		}
		// Focus starts on the max button (index 1), not on the input.
		AnnounceSlots.setFocus("adjust", 1);
		// The bar rect sits 30 below the input row top, under the 25-pixel input row plus a
		// 5-pixel gap.
		adjustRect = new short[]{(short) ((screenWidth - rectWidth) / 2), (short) (inputY + 30), (short) rectWidth, (short) rectHeight};
	}

	static void sendCreateCountry(long targetId, String playerName) {
		DataReader.create("reqCreateCountry");
		// Unlike the other requests, this one checks for a name before falling back to the id.
		if (playerName != null) {
			DataReader.writeByte("reqCreateCountry", (byte) 1);
			DataReader.writeString("reqCreateCountry", playerName);
		} else {
			DataReader.writeByte("reqCreateCountry", (byte) 0);
			DataReader.writeLong("reqCreateCountry", targetId);
		}
		byte[] packet = DataReader.toBytes("reqCreateCountry");
		DataReader.release("reqCreateCountry");
		PacketQueue.addPacketData((short) 5186, packet);
	}

	public static void sendCountryMilitary(long targetId, String text, int value) {
		DataReader.create("reqCountryMilitary");
		DataReader.writeLong("reqCountryMilitary", targetId);
		// The int is written before the string, so the server reads it in that order, not in the
		// order of the parameters.
		DataReader.writeInt("reqCountryMilitary", value);
		DataReader.writeString("reqCountryMilitary", text);
		byte[] packet = DataReader.toBytes("reqCountryMilitary");
		DataReader.release("reqCountryMilitary");
		PacketQueue.addPacketData((short) 5166, packet);
	}

	static void sendAssignResource(long targetId, String playerName, int resourceType, long amount) {
		DataReader.create("reqCountryAssignResource");
		if (playerName == null) {
			DataReader.writeByte("reqCountryAssignResource", (byte) 0);
			DataReader.writeLong("reqCountryAssignResource", targetId);
		} else {
			DataReader.writeByte("reqCountryAssignResource", (byte) 1);
			DataReader.writeString("reqCountryAssignResource", playerName);
		}
		// The resource type is cut to a byte, and the amount is sent as a full long.
		DataReader.writeByte("reqCountryAssignResource", (byte) resourceType);
		DataReader.writeLong("reqCountryAssignResource", amount);
		byte[] packet = DataReader.toBytes("reqCountryAssignResource");
		DataReader.release("reqCountryAssignResource");
		PacketQueue.addPacketData((short) 5150, packet);
	}

	static int slotValueSix;
	static String[] walkerNameList;
	static byte[] walkerGenderList;
	static byte[] walkerFlags;
	static short[][] pageCounts2;
	static String[][] countryDutyNames;
	static String[][] countryDutyValues;
	static short[] recruitLimits;

	static int buttonHeight = CountryPanel.iconSize * 2 + 40;

	static void requestCreateCountry(long id, String text1, String text2, String text3) {
		DataReader.beginRequest("reqCreateCountry");
		DataReader.writeLong("reqCreateCountry", id);
		DataReader.writeString("reqCreateCountry", text1);
		DataReader.writeString("reqCreateCountry", text2);
		DataReader.writeString("reqCreateCountry", text3);
		byte[] data = DataReader.toBytes("reqCreateCountry");
		DataReader.release("reqCreateCountry");
		PacketQueue.addPacketData((short)5184, data);
	}

	public static void setCountryTitle(String title) {
		CountryPanel.countryTitle = title;
	}

	public static void loadCountry(final String data, final int result) {
		slotTextOne = DataReader.readString(data);
		slotTextTwo = DataReader.readString(data);
		slotTextThree = DataReader.readString(data);
		slotTextFour = DataReader.readString(data);
		slotTextFive = DataReader.readString(data);
		slotValueOne = DataReader.readInt(data);
		slotValueTwo = DataReader.readInt(data);
		slotValueThree = DataReader.readByte(data);
		slotValueFour = DataReader.readByte(data);
		slotValueFive = DataReader.readInt(data);
		slotLongValue = DataReader.readLong(data);
		slotValueSix = DataReader.readInt(data);
		final long countryId = DataReader.readLong(data);
		// Fields are read in wire order before the result is checked, so the reader is drained
		// even on failure. mode says which screen started the load and which state to advance when
		// it succeeds.
		if(result == CODE_OK) {
			if (mode == 0) {
				AccountService.reload();
			} else {
				if (mode == 1) {
					GameUi.setBusy(false);
					setCountryId( countryId);
					changeState = stateFour;
					return;
				}
				if (mode == 2) {
					GameUi.setBusy(false);
					setCountryId( countryId);
					TopListScreen.state = stateFour;
					return;
				}
				if (mode == 3) {
					GameUi.setBusy(false);
					setCountryId( countryId);
					BattleScreen.codeState =17;
					return;
				}
				if (mode == 5) {
					// In ally-add mode the id comes from the selected row of the "allyadd" list
					// rather than from the packet's trailing id.
					setCountryId( allyLongs[1][ListWidget.getSelectedIndex("allyadd")]);
					allyResult =6;
					return;
				}
				if (mode == 6) {
					setCountryId( countryId);
					allyResult = 7;
					return;
				}
			}
			return;
		}
		GameUi.showMessage(TextTable.getText(590, "di_提示国家加载", (String[][])null));
	}

	public static void showIllustration(String s, short id) {
		if(s != null) {
			EffectPlayer.playText(s);
		}
		else {
			EffectPlayer.play(id);
		}

		AnnounceSlots.setSlotActive("illu", illuState != 1 ? false : true, false);
		int x = GameUi.left + 5;
		int y = GameUi.top + 5;
		short scrollTop = ImageBatch.getBounds("illu")[5];
		GameUi.drawPanel(5, x, y, panelWidth, panelHeight);
		ImageBatch.setScrollBar("illu", panelWidth+x -5, y + 3, panelHeight - 6);
		Graphics.setColor(6280918);
		Graphics.drawText(countryNotice, x + 5, y + 5 - scrollTop, x + 5, y + 5, panelWidth - 15, panelHeight - 10);

	}

	 public static void openDonatePanel(String text, short[] images, String[] names) {
		int scr_x;
		int scr_y;
		CountryPanel.countryTitle = text;
		 panelWidth = GameUi.width - 10;
		// Height fits n-1 option rows of scale(12) each plus PADDING per image. For example, 4
		// images give 3*scale(12)+20. The last image is the return button, which sits outside this
		// stack.
		panelHeight = (images.length - 1) * GameUi.scale(12) + images.length * PADDING;
		adjustHeight = GameUi.height - 20 - rowHeight2 - panelHeight;
		AnnounceSlots.initSlots("donate",true);
		 // Old "donate" buttons are removed by index first, so a reopen does not keep buttons from
		 // an earlier call.
		 for (int i = 0; i<images.length; i++) {
			 ButtonBar.removeButton("donate" + i);
		 }

		 for (int i = 0; i<images.length - 1; i++) {
			ButtonBar.addButton("donate" + i, 12, images[i], images[i], names[i], panelWidth/2);
		}
		ButtonBar.addButton("donate" + (images.length - 1), 8, 2547, 2547, "", buttonHeight);

		 // Slot positions are only added when the slot group is fresh (state 0). This keeps a
		 // reopen from adding duplicate items.
		 if (AnnounceSlots.getSlotState("donate") == 0) {
			// Option buttons are panelWidth/2 wide, so this centers them horizontally.
			scr_x = (screenWidth - panelWidth/2)/2;
			scr_y = GameUi.top + PADDING*3 + adjustHeight;

			for(int i = 0; i<images.length - 1; i++) {
				AnnounceSlots.addSlotItem("donate", "donate" + i, scr_x, scr_y + i * (GameUi.scale(12) +5));
			}

			AnnounceSlots.addSlotItem("donate", "donate" + (images.length - 1), GameUi.left + GameUi.width - 5 - buttonHeight, GameUi.cornerY + GameUi.windowSpan - 5 - rowHeight2);
		}

		 ImageBatch.clear("donate");
		 ImageBatch.setBounds("donate", new short[]{(short)(GameUi.left + 10), (short)(GameUi.top + 10), (short)panelWidth, (short)(adjustHeight - 10)});
		 // The measured text height sets the scroll extent, so long titles scroll inside the upper
		 // area.
		 int h = GameUi.measureHeight(CountryPanel.countryTitle, panelWidth - PADDING*4);
		 ImageBatch.setPosition("donate", panelWidth, h);

		 cityPhase = 1;
	}

	public static void drawDonatePanel(short imgId) {
		int x;
		int y;
		EffectPlayer.play(imgId);
		x = GameUi.left + 5;
		y = GameUi.top +PADDING;
		GameUi.drawPanel(5, x, y, panelWidth, adjustHeight);

		short viewTop = ImageBatch.getBounds("donate")[5];
		ImageBatch.setScrollBar("donate", panelWidth + x-5*2, y+3, adjustHeight - 3*2);
		Graphics.setColor(3328089);

		Graphics.drawText(countryTitle, x + 5, y + PADDING - viewTop, x + 5, y + PADDING, panelWidth - 4 * PADDING, adjustHeight - 2*PADDING);

		GameUi.drawPanel(5, x, adjustHeight + PADDING + y, panelWidth, panelHeight);
		AnnounceSlots.setSlotActive("donate", cityPhase == 1, true);
	}

	public static void drawDutyPanel() {
		EffectPlayer.play((short) 2823);
		AnnounceSlots.setSlotActive("dutymana", dutyMode == 1, false);

		short x = ListWidget.getBounds("dutymana")[0];
		short y = ListWidget.getBounds("dutymana")[1];
		short w = ListWidget.getBounds("dutymana")[2];
		short h = ListWidget.getBounds("dutymana")[3];

		ListWidget.setScrollBar("dutymana", x + w, y, h);
		// Row height is the list's total content height (bounds[5]) split evenly over the items,
		// minus a 3-pixel gap. An empty list would divide by zero.
		int rowHeight = (ListWidget.getBounds("dutymana")[5] / ListWidget.getItemCount("dutymana") - 3);

		short scroll = ListWidget.getBounds("dutymana")[4];

		int[] clip = Graphics.getClip();
		Graphics.setClip(x, y - 3, w, h);

		for(int i =0; i < ListWidget.getItemCount("dutymana"); ++i) {
			int offset = ListWidget.getItemOffset("dutymana", i);
			// Rows entirely above the scroll offset or below the visible height are skipped. The
			// clip rectangle trims rows that are only partly visible.
			if(offset + rowHeight - scroll <= 0 || offset - scroll > h) {
				continue;
			}

			int selected = (ListWidget.getSelectedIndex("dutymana") == i && dutyMode == 0 ? 1 : 0);
			GameUi.drawPanel(5, x, y + offset - scroll, w, rowHeight);
			String title = countryDutyNames[dutyIndex][i];
			String value = countryDutyValues[dutyIndex][i];
			// A missing or blank duty title falls back to the country name for this dutyIndex.
			if(title == null || title != null && title.equals("")) {
				title = countryNames2[dutyIndex];
			}
			GameUi.drawText(title + "：", x + 5, y + offset - scroll, 0, 16383799);
			if (value != null) {
				GameUi.drawText(value, x + 10 + Graphics.textWidth(title + "："), y + offset - scroll, 0, EffectPlayer.colors[2]);
			}else {
				GameUi.drawText(TextTable.getText(2043, "di_标题无", (String[][])null), (Graphics.textWidth(title + "：") + (x + 10)), y + offset - scroll, 0, EffectPlayer.colors[2]);
			}

			if(selected != 0) {
				GameUi.drawPanel(3, x - 2, y + offset - 3 - scroll, w + 4, rowHeight + 6);
			}
		}

		// Restores the clip saved before the loop, so later drawing is not confined to the list
		// area.
		Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		GameUi.drawFrame(x - 2, y + h, 10, w + 10, "", false);

	}

	public static void openWalkerPanel() {
		String[] names = {"add", "recover", "walkerillu", "up","page", "down", "return"};
		ButtonBar.clearButtons();
		AnnounceSlots.initSlots("walker", true);
		ButtonBar.addButton(names[0], 8, 3272, 3272, "添加游民", buttonWidth2);
		ButtonBar.addButton(names[1], 8, 3269, 3269, "全部恢复", buttonWidth2);
		ButtonBar.addButton(names[2], 8, 2708, 2708, "", buttonWidth2);
		ButtonBar.addButton(names[3], 8, 2612, 2612, "", buttonHeight);
		ButtonBar.addButton(names[4], 8, -1, -1, "0/0", buttonHeight);
		ButtonBar.addButton(names[5], 8, 2617, 2617, "", buttonHeight);
		ButtonBar.addButton(names[6], 8, 2547, 2547, "", buttonHeight);

		// Layout: three wide buttons on the upper row with two equal gaps, and four narrow buttons
		// on the lower row with three gaps, both spanning GameUi.width - 10.
		if (AnnounceSlots.getSlotState("walker") == 0) {
			int x = GameUi.left + 5;
			int upperY = GameUi.top + GameUi.height - 10 - rowHeight2 * 2;
			int lowerY = GameUi.top + GameUi.height - 5 - rowHeight2;
			int wideGap = (GameUi.width - 10 - buttonWidth2 * 3) / 2;
			int narrowGap = (GameUi.width - 10 - buttonHeight * 4) / 3;

			AnnounceSlots.addSlotItem("walker", names[0], x, upperY);
			AnnounceSlots.addSlotItem("walker", names[1], buttonWidth2 + x + wideGap, upperY);
			AnnounceSlots.addSlotItem("walker", names[2], (wideGap + buttonWidth2) * 2 + x, upperY);
			AnnounceSlots.addSlotItem("walker", names[3], x, lowerY);
			AnnounceSlots.addSlotItem("walker", names[4], buttonHeight + x + narrowGap, lowerY);
			AnnounceSlots.addSlotItem("walker", names[5], (buttonHeight + narrowGap) * 2 + x, lowerY);
			AnnounceSlots.addSlotItem("walker", names[6], x + (buttonHeight + narrowGap) * 3, lowerY);
		}

		ListWidget.clearList("walker");
		// The list is shortened by two button rows plus a margin, so it does not overlap the
		// button bars.
		ListWidget.setListBounds("walker", new short[]{panelRect[0], panelRect[1], panelRect[2], (short)(panelRect[3] - rowHeight2 * 2 - 10)});
		drawPhase = 0;
	}

	public static int updateWalkerPanel() {
		int ret = CODE_OK;
		int phase;
		boolean confirmed = false;
		phase = GameUi.pollState();
		if(phase == 0) {
			// With the list focused (drawPhase 0) this reads item value 3, otherwise 2. A value
			// equal to the item count means the cursor ran past the last row, at most -100 means
			// focus went back to the list, and 10000 or more confirms a row.
			int scrollState = ListWidget.getItemValue("walker", drawPhase == 0 ? 3 : 2);

			// An empty list on page 0 has nothing to select, so focus moves straight to the button
			// bar.
			if (ListWidget.getItemCount("walker") == 0 && recruitCursor == 0) {
				drawPhase = 1;
			}else if (scrollState == ListWidget.getItemCount("walker") && drawPhase == 0) {
				drawPhase = 1;
				// The input is consumed so the same key press does not also act on the buttons in
				// this frame.
				InputState.consume();
			}else if (scrollState <= -100) {
				drawPhase = 0;
			}	else if (scrollState >= 10000) {
				drawPhase = 0;
				confirmed = true;
			}

			// The state is polled again because handling the list may have changed it. Button
			// input is only read while it is still 0.
			phase = GameUi.pollState();
			if (phase == 0) {
				if (AnnounceSlots.getSlotIndex("walker") == 0 && (InputState.isPressed(1) || InputState.isTapped(1))) {
					drawPhase = 0;
					InputState.consume();
				}

				// Moves focus to the last button (return), so this key acts as a back shortcut.
				if (InputState.isPressed(262144)) {
					drawPhase = 1;
					GameUi.clearSelection();
					AnnounceSlots.setSlotIndex("walker", AnnounceSlots.getSlotCount("walker") - 1);
					InputState.consume();
				}

				String slotText = AnnounceSlots.getSlotText("walker", drawPhase == 1 ? 3 : 2);
				if (slotText.endsWith("2")) {
					confirmed = true;
				}	else if (slotText.endsWith("1")) {
					drawPhase = 1;
				}
			}

		}
		// Acts on a confirm from pollState (phase 2) or on a confirm detected above. drawPhase
		// picks the target: 0 acts on the selected list row, 1 on the focused button.
		if(phase == 2 || confirmed) {

			if (drawPhase == 0) {
				deleteState =6;
				commitPhase = 4;
				layoutLevyButtons();
			} else if (drawPhase == 1) {
				byte slot = AnnounceSlots.getSlotIndex("walker");
				if (slot == 0) {
					deleteState =6;
					commitPhase = 2;
					layoutLevyButtons();
				} else if (slot == 1) {
					sendVagrantSet(1, -1L, null, recruitLimits[0], -1, -1, -1, -1);
					GameUi.showTip(TextTable.getText(428, "di_联网全部恢复", (String[][])null));
				} else if (slot == 2) {
					deleteState = 6;
					commitPhase = 0;
					layoutLevyButtons();
				} else if (slot == 3) {
					// recruitLimits[1] is the current page and recruitLimits[0] the page count, so
					// the list is only cleared and a new page requested when page 2 or later is
					// shown. For example, page 3 of 5 requests page 2.
					if (recruitLimits[1] > 1) {
						ListWidget.removeItem("walker");
						dirtyArmy = true;
						sendVagrantList(recruitLimits[1] - 1);
					}
				} else if (slot != 4) {
					if (slot == 5) {
						// Requests the next page only below the last page. On 5/5 nothing is sent.
						if (recruitLimits[1] < recruitLimits[0]) {
							ListWidget.removeItem("walker");
							dirtyArmy = true;
							sendVagrantList(recruitLimits[1] + 1);
						}
					} else if (slot == 6) {
						return ret;
					}
				}
			}
		}
		// Every path that does not return early ends here: -1 means the walker panel stays open,
		// and only the return button (slot 6) yields CODE_OK so the caller can close it.
		return -1;
	}

	public static void drawWalkerList() {
		if (recruitLimits != null) {
			ButtonBar.setButtonText("page", recruitLimits[1] + "/" + recruitLimits[0]);
		}

		AnnounceSlots.setSlotActive("walker", drawPhase == 1, false);
		short x = ListWidget.getBounds("walker")[0];
		short y = ListWidget.getBounds("walker")[1];
		short w = ListWidget.getBounds("walker")[2];
		short h = ListWidget.getBounds("walker")[3];

		if (ListWidget.getItemCount("walker") <= 0) {
			GameUi.drawPanel(5, x, y, w, h);
			// dirtyArmy is set while a page request is pending, so an empty list then shows the
			// loading text instead of "no walkers".
			GameUi.drawLabel(dirtyArmy ?TextTable.getText(429, "di_游民列表", (String[][])null) : TextTable.getText(430, "di_没有游民", (String[][])null), x + 5, y + 10, 8321219, 0, 0);
			return;
		}

		ListWidget.setScrollBar("walker", x + w, y, h);
		int rowHeight = (ListWidget.getBounds("walker")[5] / ListWidget.getItemCount("walker") - 3);

		short scroll = ListWidget.getBounds("walker")[4];

		int[] clip = Graphics.getClip();
		Graphics.setClip(x, y - 3, w, h);

		for(int i =0; i < ListWidget.getItemCount("walker"); ++i) {
			int offset = ListWidget.getItemOffset("walker", i);
			if(offset + rowHeight - scroll <= 0 || offset - scroll > h) {
				continue;
			}
			int selected = (ListWidget.getSelectedIndex("walker") == i && drawPhase == 0 ? 1 : 0);

			GameUi.drawPanel(5, x, y + offset - scroll, w, rowHeight);
			// A nonzero gender byte shows male, and zero shows female.
			String gender = walkerGenderList[i] != 0 ? TextTable.getText(0xDD, "di_男", (String[][])null) : TextTable.getText(222, "di_女", (String[][])null);
			String line = walkerNameList[i] + " (" + gender + " " + TextTable.getText(32, "res_将领等级", new String[][]{{"等级", "" + ((int)walkerFlags[i])}}) + ")";

			GameUi.drawText(line, x + 5, y + 3 + offset - scroll, 0, 3381657);
			if(selected != 0) {
				GameUi.drawPanel(3, x - 2, offset + y - 3 - scroll, w + 4, rowHeight + 6);
			}
		}

		Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		GameUi.drawFrame(x - 2, y + h, 10, w + 10, "", false);
	}

	public static void layoutLevyButtons() {
		if (commitPhase == 0) {
			showIllustration(TextTable.getText(431, "di_说明游民", (String[][])null));
		}
		else if (commitPhase == 2) {
			setupRankPage();
		}
		else if (commitPhase == 4) {
			openWalkerRecover();
		}
		else if (commitPhase == 5) {
		}
	}

	public static int handleAddWalker() {
		int ret;
		if (commitPhase == 0) {
			ret = updateIllustration();
		}
		else {
			if (commitPhase == 2) {
				int pageResult = handlePageInput();

				if(pageResult == 1) {
					// Confirming switches to phase 3, where the dialog answer is awaited. The name
					// shown is the row currently selected in "memberrank".
					GameUi.showConfirm(TextTable.getText(432, "re_提示添加游民", new String[][]{{"君主名", memberNames2[memberIndex][ListWidget.getSelectedIndex("memberrank")]}}), 0);
					commitPhase = 3;
				} else if (pageResult == 0) {
					EffectPlayer.ready = true;
					return CODE_OK;
				}
			} else if (commitPhase == 3) {
				int choice = GameUi.getChoice();
				// A choice of 1 cancels back to the member list, and 0 sends the add request. Any
				// other value keeps waiting.
				if (choice == 1) {
					commitPhase = 2;
				} else if(choice == 0) {
					// Uses the first entry of each of the four pageCounts2 rows as the extra
					// request arguments.
					sendVagrantSet(2, -1L, memberNames2[memberIndex][ListWidget.getSelectedIndex("memberrank")], 1, pageCounts2[0][0], pageCounts2[1][0], pageCounts2[2][0], pageCounts2[3][0]);
					GameUi.showTip(TextTable.getText(2173, "di_添加游民", (String[][])null));
					return CODE_OK;
				}
			} else {
				if (commitPhase == 4) {
					return updateWalkerRecover();
				}

				if (commitPhase == 5) {
				}
			}
			ret = -1;
		}
		return ret;
	}

	public static void handleWalkerClick() {
		if (commitPhase == 0) {
			showIllustration(null, (short)2659);
		}
		else {
			if (commitPhase == 2) {
				drawRankList();
			}
			else if (commitPhase == 3) {
				GameUi.hideDialog();
			}
			else {
				if (commitPhase == 4) {
					drawWalkerRecover();
				}
				else {
					if (commitPhase == 5) {
					}
				}
			}
		}
	}

	public static void openWalkerRecover() {
		String[] names = {"walkerrecover_rec", "walkerrecover_return"};
		AnnounceSlots.initSlots("walkerrecover", true);
		ButtonBar.addButton(names[0], 7, 3318, 3318, "恢复", buttonHeight);
		ButtonBar.addButton(names[1], 7, 2938, 2938, "返回", buttonHeight);
		int windowHeight = GameUi.scale(7) * 2 + 30;

		// Items are appended only when the window is created fresh (result 0). This stops repeated
		// opens from duplicating the two buttons.
		if(AnnounceSlots.showSlotWindow("walkerrecover", (CountryPanel.screenWidth  - buttonHeight) / 2, (screenHeight  - windowHeight) / 2, buttonHeight, windowHeight) == 0) {
			AnnounceSlots.appendSlotItem("walkerrecover", names[0]);
			AnnounceSlots.appendSlotItem("walkerrecover", names[1]);
		}
	}

	public static int updateWalkerRecover() {
		int ret = CODE_OK;
		// A suffix of "2" marks a confirmed press. The slot group is reset before acting, so the
		// next open starts clean.
		if (AnnounceSlots.getSlotText("walkerrecover", 3).endsWith("2")) {
			byte slot = AnnounceSlots.getSlotIndex("walkerrecover");
			AnnounceSlots.initSlots("walkerrecover", true);
			if(slot == 0) {
				// Recovers the walker selected in the "walker" list and sends the total page
				// count.
				sendVagrantSet(0, -1L, walkerNameList[ListWidget.getSelectedIndex("walker")], recruitLimits[0], -1, -1, -1, -1);
				GameUi.showTip(TextTable.getText(433, "di_联网恢复国民", (String[][])null));
				return ret;
			}
			if(slot == 1) {
				return ret;
			}
		}
		return -1;
	}

	public static void drawWalkerRecover() {
		GameUi.drawPanel(4, AnnounceSlots.getSlotBounds("walkerrecover")[0] - 5, AnnounceSlots.getSlotBounds("walkerrecover")[1] - 5, AnnounceSlots.getSlotBounds("walkerrecover")[2] + 10, AnnounceSlots.getSlotBounds("walkerrecover")[3] + 10);
		AnnounceSlots.setSlotActive("walkerrecover", true, true);
	}

	static void resetFlagState() {
		flagBits = STATE_NONE;
	}

    public static byte chooseState2;
    static long[] valuesThree;
    static short[] iconIds2;
    static long[] valuesOne;
    static long[] valuesTwo;
    static byte[][] memberFlags;
    static short[] titleRect;
    static int rowHeight = MessageBox.getLineHeight(8);

    /**
     * 设置成员排行页的 TabBar、底部按钮与 ListWidget 布局
     *
     */
    public static void setupRankPage() {
        String ids[] = {"up", "page", "down", "return"};
        int tabGridHeight = ScriptApi.ConfigApi.getImageHeight(1876, 0);
        // The list panel starts below the tab strip, whose height is taken from image 1876. It is
        // inset 5 pixels from the top and trimmed so it stays inside the content area.
        panelRect = new short[]{(short) (MessageBox.contentX +5), (short) (MessageBox.contentY + tabGridHeight+5), (short) (MessageBox.contentWidth - 15), (short) (MessageBox.contentHeight - tabGridHeight -10)};
        short pics[][] = {{2349, 2348}, {2369, 2368}, {2345, 2344}, {2387, 2386}
        };
        // The old "memberrank" tab is removed before it is added again, so reopening the page does
        // not stack a second tab set.
        TabBar.removeTab("memberrank");
        TabBar.addTab("memberrank", new short[]{(short) MessageBox.contentX, (short) MessageBox.contentY, (short) MessageBox.contentWidth, (short) MessageBox.contentHeight});
        for (int countryMemberIndex = 0; countryMemberIndex < pics.length; countryMemberIndex++) {
            TabBar.addItem("memberrank", pics[countryMemberIndex], "");
        }
        // Tab index 1 is scrolled into view on entry. memberIndex is set to -1 below, so the first
        // input pass treats the tab as changed and requests its data.
        TabBar.scrollToItem("memberrank", 1);
        AnnounceSlots.init("memberrank", false);
        int i;
        for (i = 0; i < ids.length; i++) {
            ButtonBar.reset(ids[i]);
        }
        ButtonBar.create(ids[0], 8, 2612, 2612, "", buttonWidth);
        ButtonBar.create(ids[1], 8, -1, -1, "0/0", buttonWidth);
        ButtonBar.create(ids[2], 8, 2617, 2617, "", buttonWidth);
        ButtonBar.create(ids[3], 8, 2547, 2547, "", buttonWidth);
        // The four bottom buttons are placed only when the slot list is still empty, so a repeated
        // setup does not add duplicate slots.
        if (AnnounceSlots.getSlotCount("memberrank") == 0) {
            int btnX = MessageBox.contentX + 5;
            int btnY = MessageBox.contentY + MessageBox.contentHeight - 5 - rowHeight;
            // This is the even gap between four buttons across the content width, less 10 pixels
            // of margin. With a width of 230 and buttons of 50, the gap is (230 - 10 - 200) / 3 =
            // 6.
            int gapX = (MessageBox.contentWidth - 10 - buttonWidth * 4) / 3;
            AnnounceSlots.addButton("memberrank", ids[0], btnX, btnY);
            AnnounceSlots.addButton("memberrank", ids[1], buttonWidth + btnX + gapX, btnY);
            AnnounceSlots.addButton("memberrank", ids[2], (buttonWidth + gapX) * 2 + btnX, btnY);
            AnnounceSlots.addButton("memberrank", ids[3], btnX + (gapX + buttonWidth) * 3, btnY);
        }

        ListWidget.create("memberrank");
        // The list is shortened by rowHeight + 5 so it does not overlap the button row drawn at
        // the bottom.
        ListWidget.setRect("memberrank", new short[]{panelRect[0], panelRect[1], panelRect[2], (short) (panelRect[3] - 5 - rowHeight)});
        memberIndex = -1;
        // The member replies (readMemberData) now fill this page's list.
        memberViewMode = 1;
        // armyBadge tracks focus. 0 means the list has focus and 1 means the button row has focus.
        // It also picks the input mode passed to ListWidget and AnnounceSlots.
        armyBadge = 1;
        resetFlagState();
        ScriptApi.InputState.clearText("compage");
    }

    /**
     * 处理排行页的页签切换、列表滚动与分页按钮输入
     *
     * @return int 列表焦点下确认返回 1，点击返回按钮返回 0，其余返回 -1
     */
    public static int handlePageInput() {
        int ret = 1;
        int mode = MessageBox.getDialogState();
        TabBar.handleInput("memberrank", 3);
        int memberIndexNew = TabBar.getSelectedIndex("memberrank");
        int pageChanged = 0;
        if (mode == 0) {
            if (memberIndex == memberIndexNew) {
                int scrollPos = ListWidget.handleInput("memberrank", armyBadge == 0 ? 3 : 2);
                // Focus moves back to the buttons when the list is empty or the scroll result
                // equals the item count.
                if (ListWidget.getItemCount("memberrank") == 0 && armyBadge == 0) {
                    armyBadge = 1;
                } else if (scrollPos == ListWidget.getItemCount("memberrank") && armyBadge == 0) {
                    armyBadge = 1;
                } else if (scrollPos <= -100) {
                    armyBadge = 0;
                } else if (scrollPos >= 10000) {
                    armyBadge = 0;
                    pageChanged = 1;
                }
                mode = MessageBox.getDialogState();
                if (mode == 0) {
                    // Key 1 pressed or held while the first button is selected hands focus to the
                    // list.
                    if ((ScriptApi.InputState.isKeyPressed(1) || ScriptApi.InputState.isKeyHeld(1)) && AnnounceSlots.getSelectedButton("memberrank") == 0) {
                        armyBadge = 0;
                        ScriptApi.InputState.consume();
                    }
                    // Key 262144 jumps to the last button, which is the return button, so a
                    // following confirm leaves the page.
                    if (ScriptApi.InputState.isKeyPressed(262144)) {
                        armyBadge = 1;
                        MessageBox.playClick();
                        AnnounceSlots.setSelectedButton("memberrank", AnnounceSlots.getButtonCount("memberrank") - 1);
                        ScriptApi.InputState.consume();
                    }
                    String btnAction = AnnounceSlots.handleInput("memberrank", armyBadge == 1 ? 3 : 2);
                    // A button action string ending in "2" acts as a confirm. One ending in "1"
                    // only moves focus to the buttons.
                    if (btnAction.endsWith("2")) {
                        armyBadge = 1;
                        ScriptApi.InputState.consume();
                        pageChanged = 1;
                    } else if (btnAction.endsWith("1")) {
                        armyBadge = 1;
                        ScriptApi.InputState.consume();
                    }
                }
            } else if (memberIndex != memberIndexNew) {
                memberIndex = (byte) memberIndexNew;
                dirty2 = 1;
                // A request is sent only when no flag is set for this tab's DataTable key. The
                // flag is set before sending, so switching tabs repeatedly does not send duplicate
                // requests while one is pending.
                if (!(pageCounts2 != null && pageCounts2[memberIndexNew] != null && memberNames2 == null) && !hasFlag((byte) ScriptApi.DataTable.getValue(2, memberIndexNew))) {
                    ListWidget.clear("memberrank");
                    setFlag((byte) ScriptApi.DataTable.getValue(2, memberIndexNew));
                    // The request asks again for the page this tab last showed, or page 1 when it
                    // has no stored page. Index [1] of a pageCounts2 row is the current page and
                    // index [0] is the page total.
                    sendArmyRequest(memberIndexNew, pageCounts2 != null && pageCounts2[memberIndexNew] != null && pageCounts2[memberIndexNew][1] > 0 ? pageCounts2[memberIndexNew][1] : 1);
                }
            }
        }
        String str = ScriptApi.InputState.getText("compage");
        // Typed page text is acted on only when it is numeric, differs from the current page, and
        // no request is pending. It must also fall within 1 to the page total, or it is left in
        // place.
        if (!str.equals("") && ScriptApi.ScreenInfo.isNumeric(str) && pageCounts2 != null && pageCounts2[memberIndex] != null && !str.equals("" + pageCounts2[memberIndex][1]) && !hasFlag((byte) ScriptApi.DataTable.getValue(2, memberIndexNew))) {
            int inputPage = ScriptApi.ScreenInfo.parseInt(str);
            if (inputPage >= 1 && inputPage <= pageCounts2[memberIndex][0]) {
                sendArmyRequest(memberIndex, inputPage);
                setFlag((byte) ScriptApi.DataTable.getValue(2, memberIndexNew));
                dirty2 = 1;
                ScriptApi.InputState.clearText("compage");
            }
        }
        // Dialog state 2, or a confirm from the list, triggers the selected action. While the list
        // has focus, the method returns 1 instead.
        if (mode == 2 || pageChanged != 0) {
            if (armyBadge == 0) {
                return ret;
            }
            if (armyBadge == 1) {
                byte action = AnnounceSlots.getSelectedButton("memberrank");
                if (action == 0) {
                    // The previous-page button does nothing on page 1 or while a request is
                    // pending.
                    if (pageCounts2 != null && pageCounts2[memberIndex][1] > 1 && !hasFlag((byte) ScriptApi.DataTable.getValue(2, memberIndex))) {
                        dirty2 = 1;
                        sendArmyRequest(memberIndex, pageCounts2[memberIndex][1] - 1);
                        setFlag((byte) ScriptApi.DataTable.getValue(2, memberIndexNew));
                        ScriptApi.InputState.clearText("compage");
                    }
                } else if (action == 1) {
                    ScriptApi.InputState.openTextInput("compage", TextTable.get(115, "di_标题输入页码", (String[][]) null), "" + pageCounts2[memberIndex][1], 0, 1, 5, 1, false);
                } else if (action == 2) {
                    // The next-page button does nothing on the last page.
                    if (pageCounts2 != null && pageCounts2[memberIndex][1] < pageCounts2[memberIndex][0] && !hasFlag((byte) ScriptApi.DataTable.getValue(2, memberIndex))) {
                        dirty2 = 1;
                        sendArmyRequest(memberIndex, pageCounts2[memberIndex][1] + 1);
                        setFlag((byte) ScriptApi.DataTable.getValue(2, memberIndexNew));
                        ScriptApi.InputState.clearText("compage");
                    }
                } else if (action == 3) {
                    // Both caches are cleared on return, so the next visit to the page fetches
                    // fresh data.
                    memberNames2 = (String[][]) null;
                    pageCounts2 = (short[][]) null;
                    return STATE_NONE;
                }
            }
        }
        return -1;
    }

    /**
     * 绘制排行列表并高亮当前选中项

     */
    public static void drawRankList() {
        MessageBox.drawFrame(6, MessageBox.contentX + 1, MessageBox.titleY, MessageBox.contentWidth - 2, 50);
        MessageBox.drawBar(MessageBox.contentX, MessageBox.titleY, 9, MessageBox.contentWidth, 2683, false);
        TabBar.draw("memberrank");
        if (pageCounts2 != null && memberIndex != -1) {
            ButtonBar.setLabel("page", "" + pageCounts2[memberIndex][1] + "/" + pageCounts2[memberIndex][0]);
        }

        AnnounceSlots.draw("memberrank", armyBadge == 1, false);
        short sx = ListWidget.getRect("memberrank")[0];
        short sy = ListWidget.getRect("memberrank")[1];
        short sw = ListWidget.getRect("memberrank")[2];
        short sh = ListWidget.getRect("memberrank")[3];
        int lineH;
        int i;
        short moveY;
        // Rows are drawn only when items exist and no request is pending for this tab. Otherwise
        // the empty or loading message is shown.
        if (ListWidget.getItemCount("memberrank") > 0 && !hasFlag((byte) ScriptApi.DataTable.getValue(2, memberIndex))) {
            ListWidget.drawScrollBar("memberrank", sx + sw, sy, sh);
            // Row height is the total content height split across the items, less 3 pixels of
            // spacing. A height of 300 over 10 items gives 27.
            lineH = ListWidget.getRect("memberrank")[5] / ListWidget.getItemCount("memberrank") - 3;
            moveY = ListWidget.getRect("memberrank")[4];
            int[] clip = ScriptApi.Graphics.getClip();
            // The clip is narrowed to the list area and restored after the loop, so rows scrolled
            // partly out of view do not paint over the tabs or the buttons.
            ScriptApi.Graphics.setClip(sx, sy - 3, sw, sh);

            for (i = 0; i < ListWidget.getItemCount("memberrank"); i++) {
                int iy = ListWidget.getItemY("memberrank", i);
                // Only rows that overlap the visible window, after the scroll offset moveY, are
                // drawn.
                if (iy + lineH - moveY > 0 && iy - moveY <= sh) {
                    boolean isSelect = ListWidget.getSelectedIndex("memberrank") == i && armyBadge == 0;
                    MessageBox.drawFrame(5, sx, sy + iy - moveY, sw - 5, lineH);
                    String strName = memberNames2[memberIndex][i];
                    // Tab 0 prefixes each row with the name looked up from iconIds2 and shows a
                    // "none" text for an empty entry. Tabs 1 to 3 append the value from their own
                    // array in brackets.
                    if (memberIndex == 0) {
                        MessageBox.drawText(DataLookup.getName(iconIds2[i]), sx + 5, sy + 3 + iy - moveY, 0, 15204202);
                        MessageBox.drawText(strName.equals("") ? TextTable.get(2043, "di_标题无", (String[][]) null) : " " + strName, sx + 5 + ScriptApi.Graphics.stringWidth(DataLookup.getName(iconIds2[i])), sy + 3 + iy - moveY, 0, 6280918);
                    } else {
                        MessageBox.drawText(strName, sx + 5, sy + iy - moveY, 0, 6280918);
                        if (memberIndex == 1) {
                            MessageBox.drawText("(" + valuesOne[i] + ")", sx + 10 + ScriptApi.Graphics.stringWidth(strName), sy + iy - moveY, 0, 15204202);
                        } else if (memberIndex == 2) {
                            MessageBox.drawText("(" + valuesTwo[i] + ")", sx + 10 + ScriptApi.Graphics.stringWidth(strName), sy + iy - moveY, 0, 15204202);
                        } else if (memberIndex == 3) {
                            MessageBox.drawText("(" + valuesThree[i] + ")", sx + 10 + ScriptApi.Graphics.stringWidth(strName), sy + iy - moveY, 0, 15204202);
                        }
                    }
                    // 绘制选中高亮
                    if (isSelect) {
                        MessageBox.drawFrame(3, sx - 2, iy + sy - 3 - moveY, sw - 5 + 4, lineH + 6);
                    }
                }
            }
            ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            MessageBox.drawFrame(5, sx, sy, sw, sh);
            // A pending request shows the loading text, which tells it apart from a list that is
            // truly empty.
            String msg = hasFlag((byte) ScriptApi.DataTable.getValue(2, memberIndex)) ? TextTable.get(53, "di_联网数据请求", (String[][]) null) : TextTable.get(5, "di_列表为空", (String[][]) null);
            MessageBox.drawLabel(msg, sx + 5, sy + 10, 8321219, 0, 0);
        }

    }

    /**
     * 计算国家首屏功能按钮布局

     */
    public static void layoutButtons() {
        int btnHeight = MessageBox.getLineHeight(8);
        int btnWidth = iconSize * 2 + 40;
        int rowGap = MessageBox.getLineHeight(8) + 5;
        // The buttons sit in the right-hand column, spaced by line height + 5. armyListRect is row
        // 0, armyTabRect row 1, mainRect row 2 and armyDutyRect row 4. clickArea sits 3 pixels
        // below baseRect instead.
        mainRect = new short[]{(short) (panelRect2[0] + panelRect2[2] - PADDING - btnWidth), (short) (panelRect2[1] + PADDING + rowGap * 2), (short) btnWidth, (short) btnHeight};
        clickArea = new short[]{baseRect[0], (short) (baseRect[1] + baseRect[3] + 3), (short) (btnWidth + 10), (short) btnHeight};
        armyListRect = new short[]{(short) (panelRect2[0] + panelRect2[2] - PADDING - btnWidth), (short) (panelRect2[1] + PADDING), (short) btnWidth, (short) btnHeight};
        armyTabRect = new short[]{(short) (panelRect2[0] + panelRect2[2] - PADDING - btnWidth), (short) (panelRect2[1] + PADDING + rowGap), (short) btnWidth, (short) btnHeight};
        armyDutyRect = new short[]{(short) (panelRect2[0] + panelRect2[2] - PADDING - buttonWidth), (short) (panelRect2[1] + PADDING + rowGap * 4), (short) buttonWidth, (short) btnHeight};
        // Focus starts on clickArea, which is selection 1.
        selection = 1;
        active = 1;

        // The country channel is opened unless the duty type is 4 or 5.
        if (Role.getCountryDutytype() != 5 && Role.getCountryDutytype() != 4) {
            ChannelActions.open(ChannelActions.countryChannel);
        }

    }

    /**
     * 处理国家首屏按钮的点击与按键

     *
     * @return int 在顶部按上键返回 2，在底部按下键返回 0，其余返回 -1
     */
    public static int handleButtons() {
        // Key 2 on selection 1 returns 2.
        int ret = 2;
        if (ScriptApi.InputState.isPointerIn(1, mainRect[0], mainRect[1], mainRect[2], mainRect[3])) {
            active = 1;
            selection = 0;
            MessageBox.playClick();
            ScriptApi.InputState.consume();

        } else if (ScriptApi.InputState.isPointerIn(1, clickArea[0], clickArea[1], clickArea[2], clickArea[3])) {
            active = 1;
            selection = 1;
            MessageBox.playClick();
            ScriptApi.InputState.consume();

        } else if (ScriptApi.InputState.isKeyPressed(131072)) {
            active = 1;
            selection = 1;
            MessageBox.playClick();
            ScriptApi.InputState.consume();

        } else if (ScriptApi.InputState.isPointerIn(1, armyListRect[0], armyListRect[1], armyListRect[2], armyListRect[3])) {
            active = 1;
            selection = 2;
            MessageBox.playClick();
            ScriptApi.InputState.consume();

        } else if (ScriptApi.InputState.isPointerIn(1, armyTabRect[0], armyTabRect[1], armyTabRect[2], armyTabRect[3])) {
            active = 1;
            selection = 3;
            MessageBox.playClick();
            ScriptApi.InputState.consume();

        } else if (ScriptApi.InputState.isPointerIn(1, armyDutyRect[0], armyDutyRect[1], armyDutyRect[2], armyDutyRect[3])) {
            active = 1;
            selection = 4;
            MessageBox.playClick();
            ScriptApi.InputState.consume();

        } else {
            // Key 2 cycles 0→4→1, then returns 2, and goes 2→3→0. Key 1 cycles 1→4→0→3→2, then
            // returns 0. Key 65536 runs the selected action.
            if (active == 1) {
                if (ScriptApi.InputState.isKeyPressed(2)) {
                    ScriptApi.InputState.consume();
                    if (selection == 1) {
                        return ret;
                    } else if (selection == 0) {
                        selection = 4;
                    } else if (selection == 2) {
                        selection = 3;
                    } else if (selection == 3) {
                        selection = 0;
                    } else if (selection == 4) {
                        selection = 1;
                    }
                } else if (ScriptApi.InputState.isKeyPressed(1)) {
                    ScriptApi.InputState.consume();
                    if (selection == 0) {
                        selection = 3;
                    } else if (selection == 3) {
                        selection = 2;
                    } else if (selection == 2) {
                        return STATE_NONE;
                    } else if (selection == 1) {
                        selection = 4;
                    } else if (selection == 4) {
                        selection = 0;
                    }
                } else if (ScriptApi.InputState.isKeyPressed(65536)) {
                    ScriptApi.InputState.consume();
                    activateSelection();
                }
            }
        }

        return -1;
    }

    /**
     * 执行当前选中的国家首屏按钮动作
     *
     */
    public static void activateSelection() {
        // Selection 0 opens the member ranking. 1 is clickArea, 2 is the merit info, 3 is the
        // contribution info and 4 is the office page.
        if (selection == 0) {
            busy2 = STATE_RANK;
            chooseState = STATE_NONE;
            beginLoad();
            setMenuTab(0);
        } else if (selection == 1) {
            String rolePost = DataLookup.getName(Role.getCountryDuty());
            // Holders of the two listed non-office posts only get a tip. The king gets the
            // abdication dialog, in mode 1 when an abdication is already counting down and mode 0
            // otherwise. Any other post claims its salary.
            if (!rolePost.equals(TextTable.get(434, "di_游民", (String[][]) null)) && !rolePost.equals(TextTable.get(435, "di_国民", (String[][]) null))) {
                if (rolePost.equals(TextTable.get(330, "di_国王", (String[][]) null))) {
                    // pendingReturn is set before opening, so leaving the dialog comes back to
                    // this panel.
                    GameState.pendingReturn = true;
                    busy2 = STATE_RANK;
                    chooseState = 13;
                    if (DataLookup.getAbdicationTime() > 0) {
                        showExpelConfirm(1);
                    } else {
                        showExpelConfirm(0);
                    }
                } else {
                    sendGetSubsidy(1);
                    MessageBox.showLoading(TextTable.get(437, "di_领取俸禄", (String[][]) null));
                }
            } else {
                MessageBox.showTip(TextTable.get(436, "di_提示官员领取", (String[][]) null));
            }
        } else if (selection == 2) {
            busy2 = STATE_RANK;
            chooseState = 3;
            setMenuTab(1);
            showInfoPanel(TextTable.get(438, "di_战功作用", (String[][]) null) + "\n" + meritInfoKey + TextTable.get(439, "di_战功获取", (String[][]) null) + benefitGainText + TextTable.get(440, "di_战功衰减", (String[][]) null) + benefitLossText);
        } else if (selection == 3) {
            busy2 = STATE_RANK;
            chooseState = 5;
            setMenuTab(2);
            showInfoPanel(TextTable.get(441, "di_贡献作用", (String[][]) null) + "\n" + contribEffectText + TextTable.get(442, "di_贡献获取", (String[][]) null) + contribGainText + TextTable.get(443, "di_贡献衰减", (String[][]) null) + contribLossText);
        } else if (selection == 4) {
            GameState.pendingReturn = true;
            // Office data is read from slot 5 of GameState.officeData. When that slot is empty, it
            // is requested with type 5 and a loading message is shown.
            if (GameState.officeData != null && GameState.officeData[5] != null) {
                busy2 = STATE_RANK;
                chooseState = 19;
                GameState.openPage(GameState.officeData[5], (short) 2822, null, 0);
            } else {
                MessageBox.showLoading(TextTable.get(53, "di_联网数据请求", (String[][]) null));
                GameState.requestData((byte) 5);
            }
        }
    }

    /**
     * 绘制国家首屏的战功、贡献、官职信息与功能按钮
     *
     */
    public static void drawInfoPanel() {
        MessageBox.drawFrame(5, panelRect2[0], panelRect2[1], panelRect2[2], panelRect2[3]);
        MessageBox.drawBar(mainRect[0], mainRect[1], 8, mainRect[2], 2545, selection == 0 && active == 1);
        int infoX = panelRect2[0] + PADDING;
        int infoY = panelRect2[1] + PADDING;
        int row = MessageBox.getLineHeight(8) + PADDING;
        MessageBox.drawLabel(TextTable.get(1896, "di_标题战功", (String[][]) null) + ": " + Role.getFigCredit(), infoX, infoY, 8321219, 0, 0);
        infoY += row;
        MessageBox.drawLabel(TextTable.get(444, "di_贡献", (String[][]) null) + ": " + Role.getOffer(), infoX, infoY, 8321219, 0, 0);
        infoY += row;
        MessageBox.drawLabel(TextTable.get(224, "di_官职", (String[][]) null) + DataLookup.getName(Role.getCountryDuty()), infoX, infoY, 8321219, 0, 0);
        infoY += row;
        MessageBox.drawLabel(TextTable.get(445, "di_轮选时间", (String[][]) null), infoX, infoY, 8321219, 0, 0);
        infoY += row;
        MessageBox.drawLabel(MessageBox.formatTime(DataLookup.getElectionTime()), infoX, infoY, 6280918, 0, 0);
        // The successor's name and remaining time are shown only while an abdication is counting
        // down. The abdication time is divided by 1000 before formatting, but the election time is
        // not.
        if (DataLookup.getAbdicationTime() > 0) {
            infoY += row;
            MessageBox.drawLabel(TextTable.get(446, "di_国王让位", (String[][]) null) + DataLookup.getSuccessorName(), infoX, infoY, 8321219, 0, 0);
            MessageBox.drawLabel(TextTable.get(447, "di_还剩余", (String[][]) null) + MessageBox.formatTime(DataLookup.getAbdicationTime() / 1000), infoX, infoY + row, 6280918, 0, 0);
        }
        // clickArea's image depends on the post. The king sees one of two images depending on
        // whether an abdication is pending, and everyone else sees a third.
        if (DataLookup.getName(Role.getCountryDuty()).equals(TextTable.get(330, "di_国王", (String[][]) null))) {
            if (DataLookup.getAbdicationTime() > 0) {
                MessageBox.drawBar(clickArea[0], clickArea[1], 8, clickArea[2], 3268, selection == 1 && active == 1);
            } else {
                MessageBox.drawBar(clickArea[0], clickArea[1], 8, clickArea[2], 2862, selection == 1 && active == 1);
            }
        } else {
            MessageBox.drawBar(clickArea[0], clickArea[1], 8, clickArea[2], 2828, selection == 1 && active == 1);
        }
        MessageBox.drawBar(armyListRect[0], armyListRect[1], 8, armyListRect[2], 2659, selection == 2 && active == 1);
        MessageBox.drawBar(armyTabRect[0], armyTabRect[1], 8, armyTabRect[2], 2659, selection == 3 && active == 1);
        MessageBox.drawBar(armyDutyRect[0], armyDutyRect[1], 8, armyDutyRect[2], 2659, selection == 4 && active == 1);
        // The channel entry is centred under the panel, using the width of image 10800.
        ChannelActions.drawEntry(panelRect2[0] + (panelRect2[2] - ScriptApi.ConfigApi.getImageWidth(10800, 0)) / 2, panelRect2[1] + panelRect2[3] + 7);
    }

    /**
     * 处理通用只读信息面板关闭输入
     *
     * @return int 面板关闭时返回 0，其余返回 -1
     */
    static int handleConfirm() {
        int ok = 1;
        int ret = 0;
        int mode = MessageBox.getDialogState();
        if (mode == 0) {
            // A tap on confirmRect or key 262144 sets confirmed to 0, which is the condition for
            // closing.
            if (ScriptApi.InputState.isPointerIn(1, confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3]) || ScriptApi.InputState.isKeyPressed(262144)) {
                confirmed = 0;
                MessageBox.playClick();
                ScriptApi.InputState.consume();
            }
            if (ScriptApi.InputState.isKeyPressed(65536)) {
                ScriptApi.InputState.consume();
            } else {
                ok = 0;
            }

            ImageBatch.handleInput(infoPanelName, 3);
        } else {
            ok = 0;
        }
        // The method returns 0 only when confirmed is 0 and either key 65536 was pressed in dialog
        // state 0 or the dialog state is 2. Otherwise it returns -1.
        return ok == 0 && mode != 2 || confirmed != 0 ? -1 : ret;
    }

	static byte pendingState;
	static final byte STATE_INIT = 0;
	static final byte STATE_ENTER = 2;
	static byte panelSubMode;
	static byte panelMode;
	public static boolean recruitSent;
	public static boolean dutySent;
	public static boolean armySent;
	static final byte RESULT_TIP = 6;
	static long startTime;
	static short[] toolRect;
	static boolean toolLoaded;
	static byte[][] memberGenders;
	static byte[][] memberRanks;
	static final int KIND_SKILL = 5;
	static String abdicateTarget = " ";

	static void drawNoticePanel() {
		int spacing = GameUi.getRowHeight(8);
		if (menuTab == 1) {
			EffectPlayer.drawTitle((short) 2748);
		} else if (menuTab == 2) {
			EffectPlayer.drawTitle((short) 3297);
		}

		int panelX = GameUi.panelX + 5;
		int panelY = GameUi.panelY + 10 + GameUi.getRowHeight(9);
		int panelH = GameUi.panelY + GameUi.panelHeight - 2 - spacing - 20 - panelY;
		short textHeight = ImageBatch.getBounds(infoPanelName)[5];
		GameUi.drawFrame(5, panelX, panelY, ScreenInfo.getWidth() - 10 - GameUi.panelX * 2,
				panelH);
		if (menuTab == 1) {
			GameUi.drawScrollText(infoText, panelX + 5, panelY + 5 - textHeight, panelX + 5,
					panelY + 5, ScreenInfo.getWidth() - 10 - GameUi.panelX * 2 - 15,
					panelH - 15, 0x7EF8C3, 0);
		} else if (menuTab == 2) {
			GameUi.drawScrollText(infoText, panelX + 5, panelY + 5 - textHeight, panelX + 5,
					panelY + 5, ScreenInfo.getWidth() - 10 - GameUi.panelX * 2 - 15,
					panelH - 15, 0x7EF8C3, 0);
		}

		ImageBatch.drawScrollBar(infoPanelName, ScreenInfo.getWidth() + panelX - 10
				- GameUi.panelX * 2 - 8, panelY + 2, panelH - 4);
		GameUi.drawButtonBar(confirmRect[0], confirmRect[1], 8, confirmRect[2],
				0x9F3, confirmed == 0);
	}

	public static void beginLoad() {
		EffectPlayer.needsRepaint = true;
		if (chooseState == 0) {
			setupRankPage();
		}
	}

	public static int updateMemberAction() {
		int action = 0;
		if (chooseState == 0) {
			int pageKey = handlePageInput();
			if (pageKey == 0) {
				return action;
			}
			if (pageKey == 1) {
				// Picking your own name opens the role screen instead of asking for role info. An
				// empty slot is skipped only for memberIndex 0.
				if (Role.getName().equals(memberNames2[memberIndex][ListWidget.getSelected("memberrank")])) {
					RoleManager.init();
					GameStateController.setScene(42);
				} else if (memberIndex != 0
						|| !memberNames2[memberIndex][ListWidget.getSelected("memberrank")].equals("")) {
					chooseState = 1;
					BrotherPanel.requestRoleInfo(-1L, memberNames2[memberIndex][ListWidget.getSelected("memberrank")]);
					BrotherPanel.setMode(0);
					GameUi.showWaiting(TextTable.getText(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
							(String[][]) null));
				}
			}
		} else if (chooseState == 1) {
			if (BrotherPanel.update() == -1) {
				BrotherPanel.close();
				chooseState = 0;
			} else if (BrotherPanel.getState() == 0) {
				chooseState = 0;
			}
		} else if (chooseState == 3) {
			action = handleConfirm();
			if (action != 0) {
				return action;
			}
			busy2 = 0;
		} else if (chooseState == 5) {
			action = handleConfirm();
			if (action != 0) {
				return action;
			}
			busy2 = 0;
		} else if (chooseState == 13) {
			if (updateTransferAction() == 0) {
				busy2 = 0;
			}
		} else if (chooseState == 19) {
			action = EffectPlayer.handleInput();
			if (action != 0) {
				return action;
			}
			busy2 = 0;
		}

		// -1 means "keep running". A nonzero action from a sub-state is returned at once, and 0 is
		// returned only when the page input says so.
		return -1;
	}

	public static void drawState() {
		if (chooseState == 0) {
			drawRankList();
		} else if (chooseState == 1) {
			BrotherPanel.draw();
		} else if (chooseState == 3) {
			drawNoticePanel();
		} else if (chooseState == 5) {
			drawNoticePanel();
		} else if (chooseState == 13) {
			drawTransferAction();
		} else if (chooseState == 19) {
			EffectPlayer.draw();
		}
	}

	/**
	 * This is a state machine over nextStage. 7 is the opening dialog, 9 is picking a member, 11
	 * confirms the abdication target, and 15 and 17 confirm disbanding. It returns 0 when the flow
	 * ends and -1 while it continues.
	 */
	static int updateTransferAction() {
		if (nextStage == 7) {
			int choice = GameUi.getDialogResult();
			if (choice == 0) {
				EffectPlayer.needsRepaint = true;
				busy2 = 2;
				nextStage = 9;
				setupRankPage();
			} else if (choice == 1) {
				return 0;
			}
		} else if (nextStage == 9) {
			int pageKey = handlePageInput();
			if (pageKey == 0) {
				return 0;
			}
			if (pageKey == 1
					&& !memberNames2[memberIndex][ListWidget.getSelected("memberrank")].equals("")) {
				EffectPlayer.needsRepaint = true;
				nextStage = 11;
				GameUi.showConfirm(
						TextTable.getText(456, "re_\u63d0\u793a\u8ba9\u4f4d\u5bf9\u8c61",
								new String[][]{{"\u541b\u4e3b\u540d",
										memberNames2[memberIndex][ListWidget.getSelected("memberrank")]}}), 0);
			}
		} else if (nextStage == 11) {
			int choice = GameUi.getDialogResult();
			if (choice == 0) {
				// The target name is saved before the request goes out, so the reply handler can
				// refer to it.
				abdicateTarget = memberNames2[memberIndex][ListWidget.getSelected("memberrank")];
				requestAbdicate(memberNames2[memberIndex][ListWidget.getSelected("memberrank")]);
				GameUi.showWaiting(TextTable.getText(458, "di_\u8054\u7f51\u8ba9\u4f4d\u4e2d",
						(String[][]) null));
				return 0;
			}
			if (choice == 1) {
				// Declining the confirmation goes back to member selection rather than closing the
				// flow.
				nextStage = 9;
			}
		} else if (nextStage == 15) {
			int choice = RoleManager.updateConfirm();
			if (choice == 0) {
				return 0;
			}
			if (choice == 1) {
				GameUi.showWaiting(TextTable.getText(459, "di_\u8054\u7f51\u53d6\u6d88\u4e2d",
						(String[][]) null));
				requestCountryList();
				return 0;
			}
		} else if (nextStage == 17) {
			int choice = GameUi.getDialogResult();
			if (choice == 0) {
				GameUi.showWaiting(TextTable.getText(459, "di_\u8054\u7f51\u53d6\u6d88\u4e2d",
						(String[][]) null));
				requestCountryList();
				return 0;
			}
			if (choice == 1) {
				return 0;
			}
		}

		return -1;
	}

	static void drawTransferAction() {
		if (nextStage == 7) {
			GameUi.drawDialog();
		} else if (nextStage == 9) {
			drawRankList();
		} else if (nextStage == 11) {
			GameUi.drawDialog();
		} else if (nextStage == 15) {
			RoleManager.drawConfirm();
		} else if (nextStage == 17) {
			GameUi.drawDialog();
		}

	}

	public static void initTrendLayout() {
		// The row height is two text lines plus a 2px gap on each. For example, a 16px font gives
		// 36.
		itemHeight = (short) ((lineHeight + 2) * 2);
		if (itemHeight < itemHeight) {
			itemHeight = 50;
		}

		ListWidget.clear();
		ListWidget.create(
				"trends",
				new short[]{
						panelRect2[0],
						(short) (panelRect2[1] + GameUi.getRowHeight(12)),
						panelRect2[2],
						(short) (panelRect2[3] - GameUi.getRowHeight(12))});
		int btnW = iconSize * 2 + 40;
		int btnH = GameUi.getRowHeight(12);
		// This is the gap between four equal buttons spread across the panel width. For example, a
		// width 240 with btnW 50 gives (240-200)/3 = 13.
		int spacing = (panelRect2[2] - btnW * 4) / 3;
		countryPrevRect = new short[]{(short) (panelRect2[0] + 5),
				panelRect2[1], (short) btnW, (short) btnH};
		countryNextRect = new short[]{
				(short) (panelRect2[0] + 5 + btnW + 5), panelRect2[1],
				(short) btnW, (short) btnH};
		short y = (short) (baseRect[1] + baseRect[3] + 3);
		downButton = new short[]{baseRect[0], y, (short) btnW,
				(short) btnH};
		memberLevels = new short[]{(short) (baseRect[0] + spacing + btnW),
				y, (short) btnW, (short) btnH};
		lastButton = new short[]{(short) ((spacing + btnW) * 2 + baseRect[0]),
				y, (short) btnW, (short) btnH};
		countryCursor = 0;
		armyPopState2 = -1;
		country0Loaded = false;
		country1Loaded = false;
		// drawCountryPanel draws the trends list in listRect, the panel area laid out here
		listRect = panelRect2;
		InputState.clearInput("CountryTrepage");
	}

	public static int updatePageNav() {
		int action = 0;
		int inputState = GameUi.getInputState();
		boolean pageConfirmed;
		if (inputState == 0) {
			int scrollResult = ListWidget.update("member",
					compagePage == 0 ? 3 : 2);
			// An empty member list moves focus straight to the button row, because there is no row
			// to select.
			if (ListWidget.getCount("member") == 0 && compagePage == 0) {
				compagePage = 1;
				pageConfirmed = false;
			} else if (scrollResult == ListWidget.getCount("member") && compagePage == 0) {
				compagePage = 1;
				InputState.clearKeys();
				pageConfirmed = false;
			} else if (scrollResult <= -100) {
				compagePage = 0;
				pageConfirmed = false;
			} else if (scrollResult >= 10000) {
				compagePage = 0;
				pageConfirmed = true;
			} else {
				pageConfirmed = false;
			}

			inputState = GameUi.getInputState();
			if (inputState == 0) {
				// Pressing up on the first button returns focus from the button row to the list.
				if (AnnounceSlots.getSelected("member") == 0
						&& (InputState.isKeyPressed(1) || InputState.isKeyHeld(1))) {
					compagePage = 0;
					InputState.clearKeys();
				}

				// This key jumps focus to the last button in the "member" row.
				if (InputState.isKeyPressed(262144)) {
					compagePage = 1;
					GameUi.resetInput();
					AnnounceSlots.setSelected("member",
							AnnounceSlots.getCount("member") - 1);
					InputState.clearKeys();
				}

				String key = AnnounceSlots.update("member",
						compagePage == 1 ? 3 : 2);
				if (key.endsWith("2")) {
					InputState.clearKeys();
					pageConfirmed = true;
				} else if (key.endsWith("1")) {
					compagePage = 1;
				}
			}
		} else {
			pageConfirmed = false;
		}

		// page number typed into the "compage" input box
		String input = InputState.getInput("compage");
		// A page number is only acted on when it is numeric and differs from the current page held
		// in pageCounts2[0][1]. Re-entering the page already shown sends nothing.
		if (!input.equals("") && ScreenInfo.isNumber(input) && pageCounts2 != null
				&& pageCounts2[0] != null
				&& !input.equals("" + (int) pageCounts2[0][1])) {
			int value = ScreenInfo.parseInt(input);
			// The value must lie between 1 and the total page count in pageCounts2[0][0]. Anything
			// outside that range is ignored and the input box is left uncleared.
			if (value >= 1 && value <= pageCounts2[0][0]) {
				GameUi.showWaiting(TextTable.getText(386, "di_\u8054\u7f51\u7ffb\u9875\u4e2d",
						(String[][]) null));
				sendArmyRequest(4, value);
				// Clearing dirty2 right after a page request marks the member data as stale until
				// the reply arrives.
				dirty2 = 0;
				InputState.clearInput("compage");
			}
		}

		// compagePage 1 means focus is on the button row. Only then does confirm act on the
		// selected button, either from input state 2 or from pageConfirmed.
		if ((inputState == 2 || pageConfirmed) && compagePage != 0 && compagePage == 1) {
			byte selected = AnnounceSlots.getSelected("member");
			if (selected == 0) {
				deleteState = 0;
				initManageLayout();
				EffectPlayer.needsRepaint = true;
			} else if (selected == 1) {
				// "Previous" is sent only when the current page is above 1, so page 1 never
				// requests page 0.
				if (pageCounts2[0][1] > 1) {
					GameUi.showWaiting(TextTable.getText(413,
							"di_\u8054\u7f51\u4e0a\u4e00\u9875",
							(String[][]) null));
					sendArmyRequest(4, pageCounts2[0][1] - 1);
					dirty2 = 0;
				}
			} else if (selected == 2) {
				InputState.openInput("compage",
						TextTable.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801",
								(String[][]) null),
						"" + (int) pageCounts2[0][1], 0, 1, 5, 1, false);
			} else if (selected == 3) {
				// "Next" is sent only while the current page is below the total, so the request
				// never goes past the last page.
				if (pageCounts2[0][1] < pageCounts2[0][0]) {
					GameUi.showWaiting(TextTable.getText(410,
							"di_\u8054\u7f51\u4e0b\u4e00\u9875",
							(String[][]) null));
					sendArmyRequest(4, pageCounts2[0][1] + 1);
					dirty2 = 0;
				}
			} else if (selected == 4) {
				ButtonBar.clear();
				AnnounceSlots.clear();
				return action;
			}
		}

		return -1;
	}

	public static void loadCountryInfo(String data) {
		// A negative id means there is no country, and nothing else is read. The fields keep their
		// previous values in that case.
		countryId = DataReader.readLong(data);
		if (countryId >= 0L) {
			countryName2 = DataReader.readString(data);
			infoLeader = DataReader.readString(data);
			infoTime = DataReader.readLong(data);
			capitalName = DataReader.readString(data);
			capitalX = DataReader.readShort(data);
			capitalY = DataReader.readShort(data);
			// The server sends the remaining time, and it is stored as an absolute deadline on the
			// game's elapsed clock.
			deadline = GameStateController.getElapsedTime()
					+ DataReader.readLong(data);
			infoName = DataReader.readString(data);
			allianceId = DataReader.readInt(data);
			allianceFlags = DataReader.readShort(data);
			// There are four fixed slots, each a pair of shorts. The read order must match the
			// sender exactly.
			infoSlots = new short[4][];

			for (int i = 0; i < infoSlots.length; i++) {
				infoSlots[i] = new short[]{DataReader.readShort(data),
						DataReader.readShort(data)};
			}

			declaration = DataReader.readString(data);
		}

	}

	public static void drawMemberList() {
		EffectPlayer.drawTitle((short) 2683);
		if (pageCounts2 != null) {
			ButtonBar.setText("page", (int) pageCounts2[0][1] + "/" + (int) pageCounts2[0][0]);
		}

		AnnounceSlots.draw("member", compagePage == 1, false);
		short itemH = ListWidget.getBounds("member")[0];
		short itemW = ListWidget.getBounds("member")[1];
		short w = ListWidget.getBounds("member")[2];
		short h = ListWidget.getBounds("member")[3];
		if (ListWidget.getCount("member") <= 0) {
			GameUi.drawFrame(5, itemH, itemW, w, h);
			GameUi.drawText(networkBusy ? TextTable.getText(53,
					"di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
					: TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null),
					itemH + 5, itemW + 10, 0x7EF8C3, 0, 0);
		} else {
			ListWidget.drawScrollBar("member", itemH + w, itemW, h);
			// Each row's height is the total content height divided by the row count, minus a 3px
			// gap.
			int textH = ListWidget.getBounds("member")[5]
					/ ListWidget.getCount("member") - 3;
			short y = ListWidget.getBounds("member")[4];
			int[] oldClip = Graphics.getClip();
			Graphics.setClip(itemH, itemW - 3, w, h);

			for (int i = 0; i < ListWidget.getCount("member"); i++) {
				int t = ListWidget.getItemY("member", i);
				// Only rows that overlap the visible window after scrolling by y are drawn.
				if (t + textH - y > 0 && t - y <= h) {
					boolean selected = ListWidget.getSelected("member") == i
							&& compagePage == 0;
					GameUi.drawFrame(5, itemH, itemW + t - y, w, textH);
					String genderStr = memberGenders[0][i] == 0
							? TextTable.getText(222, "di_\u5973", (String[][]) null)
							: TextTable.getText(221, "di_\u7537", (String[][]) null);
					GameUi.drawString(DataLookup.getLabel((int) iconIds2[i]),
							itemH + 5, itemW + 3 + t - y, 0, 0x5FD6D6);
					String nameStr = memberNames2[0][i].equals("")
							? TextTable.getText(2043, "di_\u6807\u9898\u65e0", (String[][]) null)
							: " " + memberNames2[0][i] + "(" + genderStr + " "
							+ TextTable.getText(32, "res_\u5c06\u9886\u7b49\u7ea7",
									new String[][]{{"\u7b49\u7ea7", "" + (int) memberRanks[0][i]}})
							+ ")";
					GameUi.drawString(nameStr,
							itemH + 5 + Graphics.stringWidth(DataLookup.getLabel((int) iconIds2[i])),
							itemW + 3 + t - y, 0, 0x7EF8C3);
					if (selected) {
						GameUi.drawFrame(3, itemH - 2, t + itemW - 3 - y, w + 4,
								textH + 6);
					}
				}
			}

			// The caller's clip is restored, so drawing after the list is not cut off.
			Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
			GameUi.drawBottomBar(itemH, itemW + h, 10, w, "", false);
		}

	}

	public static void loadMemberTab(String data) {
		// A leading byte of 1 means no data block follows, and the stored member data is kept.
		if (DataReader.readByte(data) != 1) {
			loadManageData(data);
		}

		inCountryFlag = false;
		// The prepare popup for tab 0 appears only when autoRefresh targets that tab.
		if (autoRefresh == 0) {
			showPrepareMemPop(0);
		}

	}

	public static void initManageLayout() {
		int tabH = ConfigApi.getImageHeight(1876, 0);
		panelRect = new short[]{(short) (GameUi.panelX + 5),
				(short) (GameUi.contentY + tabH + 5),
				(short) (GameUi.panelWidth - 15),
				(short) (GameUi.contentHeight - tabH - 10)};
		short[][] tabData = new short[][]{{2179, 2175}, {2180, 2176}, {2181, 2177}};
		TabBar.removeTab("manage");
		TabBar.addTab(
				"manage",
				new short[]{(short) GameUi.panelX, (short) GameUi.contentY,
						(short) GameUi.panelWidth, (short) GameUi.contentHeight});

		for (int i = 0; i < tabData.length; i++) {
			TabBar.addItem("manage", tabData[i], "");
		}

		manageTab = -1;
		recruitSent = false;
		dutySent = false;
		armySent = false;
	}

	public static void loadManageData(String data) {
		manageHeader = new short[]{DataReader.readShort(data),
				DataReader.readShort(data)};
		// The count is a signed byte, so at most 127 entries fit. A negative value would make the
		// array allocation throw.
		byte count = DataReader.readByte(data);
		manageNames = new String[count];
		manageRanks = new byte[count];

		for (int i = 0; i < count; i++) {
			manageNames[i] = DataReader.readString(data);
			manageRanks[i] = DataReader.readByte(data);
		}

	}

	public static int updateManageTab() {
		int action = -1;
		byte previousTab = manageTab;
		TabBar.update("manage", 3);
		manageTab = (byte) TabBar.getSelected("manage");
		// A tab's update runs only when the tab did not change this frame. A freshly selected tab
		// first gets its setup, and its input is handled starting the next frame.
		if (previousTab == manageTab) {
			if (previousTab == 0) {
				action = updateRecruitState();
			} else if (previousTab == 1) {
				action = updatePointState();
			} else if (previousTab == 2) {
				action = updateWalkerPanel();
			}
		} else if (previousTab != manageTab || previousTab == -1) {
			// each tab requests its data only the first time it is opened
			if (manageTab == 0 && !recruitSent) {
				// The request asks for the stored page in memberLimits[0] when it is above 1, and
				// falls back to page 1 when that is missing or 0/1.
				sendJoinRequest(memberLimits != null
						&& memberLimits[0] > 1 ? (int) memberLimits[0] : 1);
				recruitSent = true;
				initRecruitLayout();
			} else if (manageTab == 1 && !dutySent) {
				// countryNames2 is nulled before openDutyPanel. If it is still null afterwards,
				// the panel found no cached list, and a fresh request is sent. The list keeps its
				// place and loses only its rows, which the reply (loadCountryData2) adds.
				countryNames2 = null;
				openDutyPanel();
				if (countryNames2 == null) {
					ListWidget.reset("point");
					requestNotice();
					dutySent = true;
				}
			} else if (manageTab == 2 && !armySent) {
				// The request resumes from recruitLimits[1] when it is above 1, and otherwise
				// starts at page 1.
				short page = recruitLimits != null
						&& recruitLimits[1] > 1 ? recruitLimits[1] : (short) 1;
				armySent = true;
				sendVagrantList(page);
				openWalkerPanel();
			}
		}

		return action;
	}

	public static void loadRecruitTab(String data) {
		if (DataReader.readByte(data) != 1) {
			loadRecruitData(data);
		}

		inCountryFlag = false;
		// The popup for tab 1 appears only when autoRefresh equals 1.
		if (autoRefresh == 1) {
			showPrepareMemPop(1);
		}

	}

	public static void drawManagePage() {
		GameUi.drawFrame(6, GameUi.panelX + 1, GameUi.panelY,
				GameUi.panelWidth - 2, 60);
		GameUi.drawButtonBar(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth,
				0xA7D, false);
		TabBar.draw("manage");
		if (manageTab == 0) {
			drawRecruitList();
		} else if (manageTab == 1) {
			drawPointList();
		} else if (manageTab == 2) {
			drawWalkerList();
		}

	}

	public static void loadRecruitData(String data) {
		recruitHeader = new short[]{DataReader.readShort(data),
				DataReader.readShort(data)};
		byte count = DataReader.readByte(data);
		recruitTitles = new String[count];
		recruitLevels = new byte[count];

		for (int i = 0; i < count; i++) {
			recruitTitles[i] = DataReader.readString(data);
			recruitLevels[i] = DataReader.readByte(data);
		}

	}

	public static void initRecruitLayout() {
		String[] name = new String[]{"allagree", "alldelete", "recruitset",
				"up", "page", "down", "recruit_return"};
		ButtonBar.clear();
		AnnounceSlots.create("recruit", true);
		ButtonBar.add(name[0], 8, 2701, 2701, "", buttonWidth2);
		ButtonBar.add(name[1], 8, 2640, 2640, "", buttonWidth2);
		ButtonBar.add(name[2], 8, 2709, 2709, "", buttonWidth2);
		ButtonBar.add(name[3], 8, 2612, 2612, "", buttonWidth);
		ButtonBar.add(name[4], 8, -1, -1, "0/0", buttonWidth);
		ButtonBar.add(name[5], 8, 2617, 2617, "", buttonWidth);
		ButtonBar.add(name[6], 8, 2547, 2547, "", buttonWidth);
		// The buttons are placed only once. Later calls reuse the existing positions.
		if (AnnounceSlots.getPlacedCount("recruit") == 0) {
			int left = GameUi.panelX + 5;
			int top = GameUi.contentY + GameUi.contentHeight - 10 - rowHeight2 * 2;
			int top2 = GameUi.contentY + GameUi.contentHeight - 5 - rowHeight2;
			// spaceV spreads the three wide buttons across the first row with two gaps. spaceH
			// spreads the four narrow buttons across the second row with three gaps.
			int spaceV = (GameUi.panelWidth - 10 - buttonWidth2 * 3) / 2;
			int spaceH = (GameUi.panelWidth - 10 - buttonWidth * 4) / 3;
			AnnounceSlots.place("recruit", name[0], left, top);
			AnnounceSlots.place("recruit", name[1], buttonWidth2 + left + spaceV, top);
			AnnounceSlots.place("recruit", name[2], (spaceV + buttonWidth2) * 2 + left, top);
			AnnounceSlots.place("recruit", name[3], left, top2);
			AnnounceSlots.place("recruit", name[4], buttonWidth + left + spaceH, top2);
			AnnounceSlots.place("recruit", name[5], (buttonWidth + spaceH) * 2 + left, top2);
			AnnounceSlots.place("recruit", name[6], left + (buttonWidth + spaceH) * 3, top2);
		}

		ListWidget.reset("recruit");
		ListWidget.create(
				"recruit",
				new short[]{
						panelRect[0],
						panelRect[1],
						panelRect[2],
						(short) (panelRect[3] - rowHeight2 * 2 - 10)});
		recruitCursor = 0;
	}

	public static void loadTrendData(String data) {
		// pageKey indexes the three-slot arrays, so it must be 0 to 2.
		byte pageKey = DataReader.readByte(data);
		if (toolPageRanges == null) {
			toolPageRanges = new short[3][];
			toolNameLists = new String[3][];
			toolCountLists = new short[3][];
		}

		toolPageRanges[pageKey] = new short[]{DataReader.readShort(data),
				DataReader.readShort(data)};
		byte count = DataReader.readByte(data);
		toolNameLists[pageKey] = new String[count];
		toolCountLists[pageKey] = new short[count];

		for (int i = 0; i < count; i++) {
			toolNameLists[pageKey][i] = DataReader.readString(data);
			toolCountLists[pageKey][i] = DataReader.readShort(data);
		}

		// Only data for the tab on screen clears tabDirty and refreshes the view. Data for other
		// tabs is just stored.
		if (pageKey == activeTab) {
			tabDirty = false;
			resetToolList();
		}

	}

    static byte[] countryLevels;
    static int viewMode;

    /**
     * Runs each frame for the recruit list and its button bar. recruitCursor 0 means the list has
     * focus and 1 means the bar has it. Returns 0 to close and -1 otherwise.
     */
    public static int updateRecruitState() {
        int ret = 0;
        int dialogState = GameUi.getDialogState();
        int confirmed;
        if (dialogState == 0) {
            int inputValue = ListWidget.updateInput("recruit", recruitCursor == 0 ? 3 : 2);
            // An empty list cannot hold focus, so it moves to the button bar at once.
            if (ListWidget.getCount("recruit") == 0 && recruitCursor == 0) {
                recruitCursor = 1;
                confirmed = 0;
            } else if (inputValue == ListWidget.getCount("recruit") && recruitCursor == 0) {
                recruitCursor = 1;
                InputState.clear();
                confirmed = 0;
            } else if (inputValue <= -100) {
                recruitCursor = 0;
                confirmed = 0;
            } else if (inputValue >= 10000) {
                recruitCursor = 0;
                confirmed = 1;
            } else {
                confirmed = 0;
            }
            // The dialog state is read again because list input may have opened a dialog this
            // frame; the buttons are then left alone.
            dialogState = GameUi.getDialogState();
            if (dialogState == 0) {
                // With the first button focused, key 1 moves focus back up into the list.
                if (AnnounceSlots.getSelected("recruit") == 0
                        && (InputState.isKeyPressed(1) || InputState.isKeyHeld(1))) {
                    recruitCursor = 0;
                    InputState.clear();
                }
                // back key moves the focus to the previous button
                if (InputState.isKeyPressed(262144)) {
                    recruitCursor = 1;
                    GameUi.onKeyBack();
                    AnnounceSlots.setFocus("recruit", AnnounceSlots.getFocus("recruit") - 1);
                    InputState.clear();
                }
                String selected = AnnounceSlots.update("recruit", recruitCursor == 1 ? 3 : 2);
                // Button results end in "2" when pressed and "1" when only focused; either one
                // leaves the cursor on the bar.
                if (selected.endsWith("2")) {
                    confirmed = 1;
                } else if (selected.endsWith("1")) {
                    recruitCursor = 1;
                }
            }
        } else {
            confirmed = 0;
        }
        // Dialog state 2 acts like a confirm and runs the same branch as a pressed button.
        if (dialogState == 2 || confirmed != 0) {
            if (recruitCursor == 0) {
                deleteState = 2;
                lastState = CONTROL_ACTIVE;
                dispatchRecruitAction();
            } else if (recruitCursor == 1) {
                byte choice = AnnounceSlots.getSelected("recruit");
                if (choice == 0) {
                    // Choices 0 and 1 act on every pending request on the current page
                    // (memberLimits[0]) at once; the -1 id and null name mean no single member is
                    // chosen.
                    sendJoinCtrlWithRank(0, -1L, null, memberLimits[0]);
                    GameUi.showWaiting(TextTable.getText(411, "di_\u8054\u7f51\u5168\u90e8\u6279\u51c6", (String[][]) null));
                } else if (choice == 1) {
                    sendJoinCtrlWithRank(1, -1L, null, memberLimits[0]);
                    GameUi.showWaiting(TextTable.getText(412, "di_\u8054\u7f51\u5168\u90e8\u5220\u9664", (String[][]) null));
                } else if (choice == 2) {
                    deleteState = 2;
                    lastState = CONTROL_NONE;
                    dispatchRecruitAction();
                } else if (choice == 3) {
                    // Paging stays inside 1..memberLimits[1], but the waiting notice is shown even
                    // when nothing was sent at the first or last page.
                    if (memberLimits[0] > 1) {
                        sendJoinRequest(memberLimits[0] - 1);
                        networkBusy = true;
                    }
                    GameUi.showWaiting(TextTable.getText(413, "di_\u8054\u7f51\u4e0a\u4e00\u9875", (String[][]) null));
                } else if (choice == 5) {
                    if (memberLimits[0] < memberLimits[1]) {
                        sendJoinRequest(memberLimits[0] + 1);
                        networkBusy = true;
                    }
                    GameUi.showWaiting(TextTable.getText(410, "di_\u8054\u7f51\u4e0b\u4e00\u9875", (String[][]) null));
                } else if (choice == 6) {
                    // Only choice 6 returns 0 to close the panel; all other paths return -1 and
                    // keep it open.
                    return ret;
                }
            }
        }
        return -1;
    }

    /**
     * The reply starts with a result byte that is skipped, then the message. Recruit data and the
     * alliance id and flags follow only when the next byte is 0, and they must be read in that
     * order.
     */
    public static void loadUnionInfo(String data) {
        DataReader.readByte(data);
        String msg = DataReader.readString(data);
        if (DataReader.readByte(data) == 0) {
            loadRecruitData(data);
            allianceId = DataReader.readInt(data);
            allianceFlags = DataReader.readShort(data);
        }
        GameUi.showResult(msg, 1);
        // The member popup is reopened here only when autoRefresh is 1; loadPendingState covers
        // the 0 case.
        if (autoRefresh == 1) {
            showPrepareMemPop(1);
        }
    }

    public static void drawRecruitList() {
        if (memberLimits != null) {
            ButtonBar.setText("page", (int) memberLimits[0] + "/" + (int) memberLimits[1]);
        }
        AnnounceSlots.draw("recruit", recruitCursor == 1, false);
        short listX = ListWidget.getBounds("recruit")[0];
        short listY = ListWidget.getBounds("recruit")[1];
        short listW = ListWidget.getBounds("recruit")[2];
        short listH = ListWidget.getBounds("recruit")[3];
        if (ListWidget.getCount("recruit") <= 0) {
            GameUi.drawFrame(5, listX, listY, listW, listH);
            GameUi.drawWrappedText(dirty ? TextTable.getText(414, "di_\u62db\u6536\u5217\u8868", (String[][]) null)
                    : TextTable.getText(415, "di_\u52a0\u5165\u8bf7\u6c42", (String[][]) null), listX + 5, listY + 10,
                    8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("recruit", listX + listW, listY, listH);
            // Rows are laid out at one fixed height each, so dividing the total content height
            // (bounds[5]) by the row count gives one row; 3 is taken off as the gap. With 4 rows
            // in 120 pixels, each frame is 27 high.
            int itemHeight = ListWidget.getBounds("recruit")[5] / ListWidget.getCount("recruit") - 3;
            short scrollY = ListWidget.getBounds("recruit")[4];
            int[] clipInfo = Graphics.getClip();
            Graphics.setClip(listX, listY - 3, listW, listH);
            for (int idx = 0; idx < ListWidget.getCount("recruit"); idx++) {
                int rowY = ListWidget.getItemY("recruit", idx);
                // Draws only rows that overlap the visible window after scrolling. A row whose
                // bottom sits above the top, or whose top sits below listH, is skipped; the clip
                // set above trims rows that show only in part.
                if (rowY + itemHeight - scrollY > 0 && rowY - scrollY <= listH) {
                    boolean focused = ListWidget.getSelectedIndex("recruit") == idx && recruitCursor == 0;
                    GameUi.drawFrame(5, listX, listY + rowY - scrollY, listW, itemHeight);
                    String gender = memberGenders2[idx] == 0 ? TextTable.getText(222, "di_\u5973", (String[][]) null)
                            : TextTable.getText(221, "di_\u7537", (String[][]) null);
                    GameUi.drawString(memberNames3[idx] + " (" + gender + " " + TextTable.getText(32, "res_\u5c06\u9886\u7b49\u7ea7",
                            new String[][]{{"\u7b49\u7ea7", "" + (int) memberRanks2[idx]}}) + ")", listX, listY + 3 + rowY - scrollY, 0, 3381657);
                    if (focused) {
                        GameUi.drawFrame(3, listX - 2, rowY + listY - 3 - scrollY, listW + 4, itemHeight + 6);
                    }
                }
            }
            // Puts back the clip saved before the loop so later drawing is not cut to the list
            // area.
            Graphics.setClip(clipInfo[0], clipInfo[1], clipInfo[2], clipInfo[3]);
            GameUi.drawFooter(listX, listY + listH, 10, listW, "", false);
        }
    }

    public static void loadRecruitList(String path) {
        DataReader.readByte(path);
        String msg = DataReader.readString(path);
        loadCountryInfo(path);
        GameUi.showResult(msg, 1);
    }

    public static void dispatchRecruitAction() {
        if (lastState == CONTROL_NONE) {
            showRecruitPanel(armyIndexSel);
        } else if (lastState == CONTROL_ACTIVE) {
            showPopPanel();
        }
    }

    /**
     * A nonzero result shows the server message. On success the waiting state is cleared without
     * showing any message.
     */
    public static void loadPendingState(String path) {
        byte result = DataReader.readByte(path);
        String msg = DataReader.readString(path);
        if (DataReader.readByte(path) == 0) {
            loadManageData(path);
            allianceId = DataReader.readInt(path);
            allianceFlags = DataReader.readShort(path);
        }
        // The data flag and the result byte are checked apart, so management data can load even
        // when the result is a failure.
        if (result == 0) {
            GameUi.setWaiting(false);
            if (autoRefresh == 0) {
                showPrepareMemPop(0);
            }
        } else {
            GameUi.showResult(msg, 1);
        }
    }

    public static int updatePopAction() {
        if (lastState == CONTROL_NONE) {
            int level = readPopChoice();
            if (level == -100) {
                return 0;
            }
            if (level >= 0) {
                if (level == 0) {
                    GameUi.showWaiting(TextTable.getText(416, "di_\u8054\u7f51\u81ea\u7531\u52a0\u5165", (String[][]) null));
                    sendCountryJoin(0);
                } else if (level == 1) {
                    GameUi.showWaiting(TextTable.getText(417, "di_\u8054\u7f51\u5ba1\u6279\u52a0\u5165", (String[][]) null));
                    sendCountryJoin(1);
                } else if (level == 2) {
                    GameUi.showWaiting(TextTable.getText(418, "di_\u8054\u7f51\u62d2\u7edd\u52a0\u5165", (String[][]) null));
                    sendCountryJoin(2);
                }
            }
        } else if (lastState == CONTROL_ACTIVE) {
            return updatePopResult();
        }
        return -1;
    }

    /**
     * The first byte is a slot index into arrays of length 3, so only 0 to 2 are valid. Each slot
     * is filled with new arrays on every read, and the others are kept.
     */
    public static void loadPointTable(String path) {
        byte total = DataReader.readByte(path);
        if (armyTypes == null) {
            armyTypes = new short[3][];
            armyCounts = new short[3][];
        }
        byte selection = DataReader.readByte(path);
        // The count is a signed byte; a value over 127 reads as negative, and creating the array
        // would then throw.
        armyTypes[total] = new short[selection];
        armyCounts[total] = new short[selection];
        for (int i = 0; i < selection; i++) {
            armyTypes[total][i] = DataReader.readShort(path);
            armyCounts[total][i] = DataReader.readShort(path);
        }
        showRequiArmy((int) total);
    }

    public static void dispatchPointAction() {
        if (lastState == CONTROL_NONE) {
            drawJoinRequest();
        } else if (lastState == CONTROL_ACTIVE) {
            hidePopPanel();
        }
    }

    public static void applyRoleData(String path) {
        byte result = DataReader.readByte(path);
        String msg = DataReader.readString(path);
        if (result == 0) {
            DataLookup.setStatus(DataReader.readByte(path));
            RoleCleaner.read(path);
            Role.setPopulation(DataReader.readLong(path));
            Role.setPopulationMax(DataReader.readLong(path));
            // Flag and id pairs are read only when the city id is known. For an unknown city they
            // stay unread in the stream.
            int cityIdx = CityOwnerData.indexOf(DataReader.readLong(path));
            if (cityIdx >= 0) {
                byte cnt = DataReader.readByte(path);
                // Flags and ids are kept as two arrays of the same length, paired by index.
                byte[] flags = new byte[cnt];
                int[] ids = new int[cnt];
                for (int i = 0; i < cnt; i++) {
                    flags[i] = DataReader.readByte(path);
                    ids[i] = DataReader.readInt(path);
                }
                CityOwnerData.setFlags(cityIdx, flags);
                CityOwnerData.setValues(cityIdx, ids);
            }
        }
        GameUi.showResult(msg, 1);
    }

    /**
     * Returns the index of the pressed button, -100 for the fourth (cancel) button, or -1 while
     * nothing is pressed.
     */
    public static int readPopChoice() {
        if (InputState.isKeyPressed(262144)) {
            GameUi.onKeyBack();
            AnnounceSlots.setFocus("recruitSet", AnnounceSlots.getFocus("recruitSet") - 1);
            InputState.clear();
        }
        byte clicked;
        if (AnnounceSlots.update("recruitSet", 3).endsWith("2")) {
            clicked = AnnounceSlots.getSelected("recruitSet");
            // the fourth button cancels the dialog
            if (clicked == 3) {
                clicked = -100;
            }
        } else {
            clicked = -1;
        }
        return clicked;
    }

    /**
     * Packs the message into a scratch buffer, takes its bytes, then releases the buffer before
     * sending, so nothing is held between calls.
     */
    public static void requestAbdicate(String message) {
        DataReader.create("reqCountryAbdicate");
        DataReader.writeString("reqCountryAbdicate", message);
        byte[] sendData = DataReader.toBytes("reqCountryAbdicate");
        DataReader.release("reqCountryAbdicate");
        PacketQueue.send((short) 5167, sendData);
    }

    public static void drawJoinRequest() {
        EffectPlayer.play((short) 2709);
        AnnounceSlots.draw("recruitSet", true, false);
        int yOffset = GameUi.contentY + 5;
        int rectX = GameUi.frameX + 5;
        int titleHeight = ConfigApi.getHeight(2464, 0);
        ConfigApi.draw(2464, rectX, yOffset, 0);
        int boxY = yOffset + titleHeight;
        GameUi.drawFrame(5, rectX, boxY, panelWidth, panelHeight);
        // armyIndexSel must be -1 or from 0 to 2 to index the three join mode labels; -1 shows the
        // pending text.
        if (armyIndexSel >= 0) {
            GameUi.drawWrappedText((new String[]{TextTable.getText(419, "di_\u81ea\u7531\u52a0\u5165", (String[][]) null),
                    TextTable.getText(420, "di_\u5ba1\u6279\u52a0\u5165", (String[][]) null),
                    TextTable.getText(421, "di_\u62d2\u7edd\u52a0\u5165", (String[][]) null)})[armyIndexSel], rectX + 5, boxY + 10,
                    8321219, 0, 0);
        } else {
            GameUi.drawWrappedText(TextTable.getText(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null), rectX + 5, boxY + 10, 8321219, 0, 0);
        }
        ConfigApi.draw(3490, rectX, panelHeight + 5 + boxY, 0);
    }

    public static void handleTimedTitle(String path) {
        GameUi.setWaiting(false);
        byte result = DataReader.readByte(path);
        String msg = DataReader.readString(path);
        if (result == 0) {
            String titleName = DataReader.readString(path);
            long titleTime = DataReader.readLong(path);
            DataLookup.setTitleName(titleName);
            DataLookup.setTitleTime(titleTime);
            // viewMode and nextStage are set before the dialog opens so that closing it goes on to
            // stage 15.
            viewMode = 2;
            nextStage = 15;
            // The time left is given in milliseconds and split into seconds for formatting.
            RoleManager.showDialog(msg + "\n"
                    + TextTable.getText(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", (String[][]) null)
                    + GameUi.formatTime(DataLookup.getTitleTimeLeft() / 1000L), (short) 3268, null, null, (short) 3248, true);
        } else {
            GameUi.showMessage(msg);
        }
    }

    public static void showPopPanel() {
        String[] buttonKeys = {"popagree", "popdel", "popreturn"};
        int height = GameUi.rowHeight(7) * 3 + 20;
        AnnounceSlots.create("pop", true);
        ButtonBar.createButton(buttonKeys[0], 7, 3277, 3277, "\u6279\u51c6", buttonWidth2);
        ButtonBar.createButton(buttonKeys[1], 7, 3278, 3278, "\u5220\u9664", buttonWidth2);
        ButtonBar.createButton(buttonKeys[2], 7, 2938, 2938, "\u8fd4\u56de", buttonWidth2);
        // Buttons are added only when layout returns 0, so calling this again does not add them
        // twice.
        if (AnnounceSlots.layout("pop", (screenWidth - buttonWidth2) / 2, (screenHeight - height) / 2, buttonWidth2, height) == 0) {
            AnnounceSlots.addButton("pop", buttonKeys[0]);
            AnnounceSlots.addButton("pop", buttonKeys[1]);
            AnnounceSlots.addButton("pop", buttonKeys[2]);
        }
    }

    public static void handleCancelResult(String path) {
        GameUi.setWaiting(false);
        // Unlike the other handlers, the result here is an int with no message, and the title
        // fields are stored even on failure.
        int result = DataReader.readInt(path);
        String titleName = DataReader.readString(path);
        long titleTime = DataReader.readLong(path);
        DataLookup.setTitleName(titleName);
        DataLookup.setTitleTime(titleTime);
        if (result == 0) {
            GameUi.showMessage(TextTable.getText(593, "di_\u63d0\u793a\u53d6\u6d88\u6210\u529f", (String[][]) null));
        } else {
            GameUi.showMessage(TextTable.getText(677, "di_\u63d0\u793a\u5f92\u5f1f\u8d44\u6e90", (String[][]) null));
        }
    }

    public static int updatePopResult() {
        if (AnnounceSlots.update("pop", 3).endsWith("2")) {
            byte level = AnnounceSlots.getSelected("pop");
            if (level == 0) {
                // Approving or deleting one member uses the name at the selected list row, so the
                // row index must be inside memberNames3.
                sendJoinCtrlWithRank(2, -1L, memberNames3[ListWidget.getSelectedIndex("recruit")], memberLimits[0]);
                GameUi.showWaiting(TextTable.getText(422, "di_\u8054\u7f51\u6279\u51c6\u52a0\u5165", (String[][]) null));
                return 0;
            }
            if (level == 1) {
                sendJoinCtrlWithRank(3, -1L, memberNames3[ListWidget.getSelectedIndex("recruit")], memberLimits[0]);
                GameUi.showWaiting(TextTable.getText(423, "di_\u8054\u7f51\u5355\u4f53\u5220\u9664", (String[][]) null));
                return 0;
            }
            if (level == 2) {
                return 0;
            }
        }
        return -1;
    }

    public static void hidePopPanel() {
        // The backing frame is 10 pixels larger than the popup bounds on the left, right and top
        // so it shows behind the buttons.
        GameUi.drawFrame(4, AnnounceSlots.getBounds("pop")[0] - 10, AnnounceSlots.getBounds("pop")[1] - 10,
                AnnounceSlots.getBounds("pop")[2] + 20, AnnounceSlots.getBounds("pop")[3] + 10);
        AnnounceSlots.draw("pop", true, false);
    }

    public static void openDutyPanel() {
        String[] buttonKeys = {"dutymana", "return"};
        ButtonBar.clearAll();
        AnnounceSlots.create("point", true);
        ButtonBar.createButton(buttonKeys[0], 8, 2822, 2822, "", buttonWidth2);
        ButtonBar.createButton(buttonKeys[1], 8, 2547, 2547, "", buttonWidth2);
        // Buttons are placed only when the slot group is empty, which keeps them at fixed places
        // if the panel reopens.
        if (AnnounceSlots.getButtonCount("point") == 0) {
            int btnY = GameUi.frameY + GameUi.frameHeight - 5 - rowHeight2;
            AnnounceSlots.placeButton("point", buttonKeys[0], GameUi.frameX + 5, btnY);
            AnnounceSlots.placeButton("point", buttonKeys[1], GameUi.frameX + GameUi.frameWidth - 5 - buttonWidth2, btnY);
        }
        ListWidget.reset("point");
        // The list takes the panel rect less one button row plus 5 pixels of padding at the
        // bottom, with one line for each country name.
        if (ListWidget.create("point", new short[]{panelRect[0], panelRect[1], panelRect[2], (short) (panelRect[3] - rowHeight2 - 5)}) == 0
                && countryNames2 != null) {
            for (int i = 0; i < countryNames2.length; i++) {
                ListWidget.addItem("point", lineHeight);
            }
        }
        // The panel opens with focus on the button bar, not on the list.
        pointState = 1;
    }

    /**
     * Same focus scheme as updateRecruitState, for the duty list. pointState 0 means list focus
     * and 1 means bar focus; dutyIndex is taken before input moves the selection.
     */
    public static int updatePointState() {
        int ret = 0;
        int dialogState = GameUi.getDialogState();
        int confirmed;
        if (dialogState == 0) {
            dutyIndex = ListWidget.getSelectedIndex("point");
            int inputValue = ListWidget.updateInput("point", pointState == 0 ? 3 : 2);
            if (ListWidget.getCount("point") == 0 && pointState == 0) {
                pointState = 1;
                confirmed = 0;
            } else if (inputValue == ListWidget.getCount("point") && pointState == 0) {
                pointState = 1;
                InputState.clear();
                confirmed = 0;
            } else if (inputValue <= -100) {
                pointState = 0;
                confirmed = 0;
            } else if (inputValue >= 10000) {
                pointState = 0;
                confirmed = 1;
            } else {
                confirmed = 0;
            }
            dialogState = GameUi.getDialogState();
            if (dialogState == 0) {
                if (AnnounceSlots.getSelected("point") == 0
                        && (InputState.isKeyPressed(1) || InputState.isKeyHeld(1))) {
                    pointState = 0;
                    InputState.clear();
                }
                // back key moves the focus to the previous button
                if (InputState.isKeyPressed(262144)) {
                    pointState = 1;
                    GameUi.onKeyBack();
                    AnnounceSlots.setFocus("point", AnnounceSlots.getFocus("point") - 1);
                    InputState.clear();
                }
                String selected = AnnounceSlots.update("point", pointState == 1 ? 3 : 2);
                if (selected.endsWith("2")) {
                    confirmed = 1;
                } else if (selected.endsWith("1")) {
                    pointState = 1;
                }
            }
        } else {
            confirmed = 0;
        }
        if (dialogState == 2 || confirmed != 0) {
            if (pointState == 0) {
                deleteState = 4;
                panelState = 2;
                dispatchPointResult();
            } else if (pointState == 1) {
                byte choice = AnnounceSlots.getSelected("point");
                if (choice == 0) {
                    deleteState = 4;
                    panelState = 0;
                    dispatchPointResult();
                } else if (choice == 1) {
                    return ret;
                }
            }
        }
        return -1;
    }

    public static void drawPointList() {
        AnnounceSlots.draw("point", pointState == 1, false);
        short listX = ListWidget.getBounds("point")[0];
        short listY = ListWidget.getBounds("point")[1];
        short listW = ListWidget.getBounds("point")[2];
        short listH = ListWidget.getBounds("point")[3];
        if (ListWidget.getCount("point") <= 0) {
            GameUi.drawFrame(5, listX, listY, listW, listH);
            GameUi.drawWrappedText(dirtyCountry ? TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 10,
                    8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("point", listX + listW, listY, listH);
            // Same even row split as the recruit list: total height over row count, less 3.
            int textHeight = ListWidget.getBounds("point")[5] / ListWidget.getCount("point") - 3;
            short scrollY = ListWidget.getBounds("point")[4];
            int[] clipInfo = Graphics.getClip();
            Graphics.setClip(listX, listY - 3, listW, listH);
            for (int i = 0; i < ListWidget.getCount("point"); i++) {
                int ry = ListWidget.getItemY("point", i);
                if (ry + textHeight - scrollY > 0 && ry - scrollY <= listH) {
                    boolean focused = ListWidget.getSelectedIndex("point") == i && pointState == 0;
                    GameUi.drawFrame(5, listX, listY + ry - scrollY, listW, textHeight);
                    // Counts the duty slots that hold a value; it is shown against the country's
                    // level as "filled / level".
                    int memberCount = 0;
                    // countryDutyValues, countryNames2 and countryLevels must each have an entry
                    // for every list row.
                    for (int j = 0; j < countryDutyValues[i].length; j++) {
                        if (countryDutyValues[i][j] != null) {
                            memberCount++;
                        }
                    }
                    GameUi.drawString(countryNames2[i], listX + 5, listY + ry - scrollY, 0, 3328089);
                    GameUi.drawString(" " + memberCount + " / " + (int) countryLevels[i],
                            listX + 5 + Graphics.stringWidth(countryNames2[i]), listY + ry - scrollY, 0, 3381657);
                    if (focused) {
                        GameUi.drawFrame(3, listX - 2, listY + ry - 3 - scrollY, listW + 4, textHeight + 6);
                    }
                }
            }
            Graphics.setClip(clipInfo[0], clipInfo[1], clipInfo[2], clipInfo[3]);
            GameUi.drawFooter(listX - 2, listY + listH, 10, listW + 10, "", false);
        }
    }

    public static void dispatchPointResult() {
        if (panelState == 0) {
            showIllustration(TextTable.getText(424, "di_\u8bf4\u660e\u5b98\u804c", (String[][]) null));
        } else if (panelState == 2) {
            drawDutyMana();
        }
    }

    static String armyName;

    static byte editStage;
    static byte memberSelectIndex;

    /**
     * Runs one logic tick for whichever sub-page panelState selects: 0 illustration, 2 duty list,
     * 3 appoint/remove popup, 4 rank list. Only states 0 and 2 pass a result back; states 3 and 4
     * always return -1 and just move panelState back to 2.
     */
    public static int handlePanelTick() {
        int handlePageInput = -1;
        if (panelState == 0) {
            handlePageInput = updateIllustration();
        } else if (panelState == 2) {
            handlePageInput = handleCountryDuty();
        } else if (panelState == 3) {
            int pointPopResult = handlePointPopInput();

            if (pointPopResult == 0) {
                // 取消按钮 - 返回主面板
                panelState = 2;
            } else if (pointPopResult == 1) {

                    // Returning to the duty list rebuilds its buttons and rows.
                    panelState = 2;
                    drawDutyMana();
                }

        } else if (panelState == 4) {
            int pageResult = handlePageInput();

            if (pageResult == 0) {
                panelState = 2;
            } else if (pageResult == 1) {
                // The duty id comes from the point and dutymana selections, the member name from
                // the memberrank selection in the current member group; all three must be valid
                // indexes when confirm arrives.
                sendJoinCtrl(countryDutyIds[ListWidget.selectedIndex("point")][ListWidget.selectedIndex("dutymana")], -1L,
                        memberNames2[memberIndex][ListWidget.selectedIndex("memberrank")]);

                MessageBox.showProgress(TextTable.get(425, "di_联网官职操作", null));

                panelState = 2;

            }
        }
        return handlePageInput;
    }
    /**
     * Draws the same sub-page that handlePanelTick updates, keyed by the same panelState values.
     */
    public static void handlePanelInput() {
        if (panelState == 0) {
            showIllustration(null, (short) 2659);
        } else if (panelState == 2) {
            drawDutyPanel();
        } else if (panelState == 3) {
            drawPointPop();
        } else if (panelState == 4) {
            drawRankList();
        }
    }

    /**
     * Returns 0 to close the popup, -1 otherwise. Commands from pollCommand end in a state digit;
     * only a trailing "2" counts as an activation, and the remaining text is matched by prefix.
     */
    public static int handlePointPopInput() {
        int result = -1;
        String info = AnnounceSlots.pollCommand("pointPop", 3);

        if (info.endsWith("2")) {

            String index = info.substring(0, info.length() - 1);
            if (index.startsWith("pointPop_remove")) {
                //移除官职
                sendJoinCtrl(0, -1L, countryDutyValues[ListWidget.selectedIndex("point")][ListWidget.selectedIndex("dutymana")]);
                MessageBox.showProgress(TextTable.get(426, "di_联网撤除官员", null));
                result = 0;
            } else if (index.startsWith("pointPop_recharge")) {
                // Recharge and Point both open the rank page, and neither sets a result, so the
                // popup state stays until that page returns.
                panelState = 4;
                setupRankPage();
            } else if (index.startsWith("pointPop_Point")) {
                // 处理官员任命页
                panelState = 4;
                setupRankPage();

            } else if (index.startsWith("pointPop_return")) {
                // 取消或返回
                result = 0;
            }
        }

        return result;
    }

    public static void drawPointPop() {

        // The frame is drawn 10 pixels larger on every side than the popup slot rectangle, so the
        // outline surrounds the buttons.
        MessageBox.drawFrame(4, AnnounceSlots.rect("pointPop")[0] - 10, AnnounceSlots.rect("pointPop")[1] - 10, AnnounceSlots.rect("pointPop")[2] + 20, AnnounceSlots.rect("pointPop")[3] + 20);

        AnnounceSlots.draw("pointPop", true, false);
    }

    public static void drawDutyMana() {

        // Rebuilds the duty list from countryDutyIds[dutyIndex], one row per duty; dutyIndex must
        // be set before this is called.
        AnnounceSlots.init("dutymana", true);

        ButtonBar.define("manareturn", 8, 2547, 2547, "", buttonWidth);
        // The return button is added only when layout reports 0, which keeps repeat calls from
        // adding it twice.
        if (AnnounceSlots.layout("dutymana", MessageBox.frameX + MessageBox.frameWidth - 5 - buttonWidth, MessageBox.frameY + MessageBox.frameHeight - 5 - rowHeight2, buttonWidth, rowHeight2) == 0) {

            AnnounceSlots.addButton("dutymana", "manareturn");
        }

        ListWidget.release("dutymana");
        if (0 == ListWidget.create("dutymana", new short[]{(short) (MessageBox.frameX + 5), (short) (MessageBox.contentY + 5), (short) (MessageBox.frameWidth - 15), (short) (MessageBox.contentHeight - 15 - rowHeight2)})) {

            for (int i = 0; i < countryDutyIds[dutyIndex].length; i++) {

                ListWidget.addItem("dutymana", lineHeight + 6);

            }
        }
    }

    /**
     * dutyMode 0 means focus is on the list and 1 means focus is on the buttons. Returns 0 once
     * the return button is activated in button mode and -1 otherwise.
     */
    public static int handleCountryDuty() {

            int result = -1;

            int keyState = MessageBox.popupState();
            boolean checkResult = false; // 结果检查标志

            if (keyState == 0) {

                int scrollDir = ListWidget.handleInput("dutymana", dutyMode == 0 ? 3 : 2);

                // An empty list cannot hold focus, so focus moves straight to the buttons.
                if (ListWidget.itemCount("dutymana") == 0 && dutyMode == 0) {

                    dutyMode = 1;
                } else if (scrollDir == ListWidget.itemCount("dutymana") && dutyMode == 0) {

                    dutyMode = 1;
                    InputState.clearInput();
                } else if (scrollDir <= -100) {

                    dutyMode = 0;
                    InputState.clearInput();
                } else if (scrollDir >= 10000) {

                    dutyMode = 0;
                    checkResult = true;
                }

                // The popup state is read again because list handling may have opened a popup
                // during this tick.
                keyState = MessageBox.popupState();
                if(keyState == 0) {
                    String command;
                    if(AnnounceSlots.focusIndex("dutymana")==0){
                        if (InputState.isPressed(1) || InputState.isDown(1)) {

                            dutyMode = 0;
                            InputState.clearInput();

                        }
                    }

                    // This key jumps focus to the last button, which is the return button added by
                    // drawDutyMana.
                    if (InputState.isPressed(0x40000)) {

                        dutyMode = 1;
                        MessageBox.resetPopup();
                        AnnounceSlots.setFocus("dutymana", AnnounceSlots.buttonCount("dutymana") - 1);
                        InputState.clearInput();

                    }

                    command = AnnounceSlots.pollCommand("dutymana",  dutyMode == 1 ? 3 : 2);
                    if (command.endsWith("2")) {

                        checkResult = true;
                    } else if (command.endsWith("1")) {

                        dutyMode = 1;
                        InputState.clearInput();

                    }

                }

            }

            if (keyState == 2 || checkResult) {
                if (dutyMode == 0) {
                    String countryDuty = DataLookup.dutyName(Role.getCountryDuty());
                    // Only a player whose duty name matches the king text may appoint; everyone
                    // else gets a tip.
                    if (countryDuty.equals(TextTable.get(330,"di_国王",null))) {
                        String dutyIcon = countryDutyValues[dutyIndex][ListWidget.selectedIndex("dutymana")];
                        panelState = 3;
                        // An empty slot (null value) gets the appoint-only popup variant 0; a
                        // filled slot gets variant 1.
                        if (dutyIcon == null  ){
                            showPointPop(0);

                        }else{
                            showPointPop(1);

                        }
                    }else{
                        MessageBox.showTip(TextTable.get(427,"di_提示国王任命",null));
                    }

                } else if (dutyMode == 1) {
                    InputState.clearInput();
                    result = 0;
                }
            }

            return result;

    }

    /**
     * Builds the member page for dataSlot 0, or the view with only a return button for dataSlot 1.
     * Any other index leaves t_titles null, and the loop over it then throws.
     */
    public static void showArmyPanel(byte index) {
        int dimension = 0;

        String[] t_titles = null;
        dataSlot =index;

        if (dataSlot ==0) {
            t_titles =new String[]{"armymember", "up", "page", "down", "armymember_return", "addmemebercont"};
        }else if(dataSlot ==1){
            t_titles =new String[]{"armyfu_return" };
        }

        dimension = ConfigApi.resourceHeight(1876, 0);

        panelRect= new short[]{(short) (MessageBox.frameX + 5), (short) (MessageBox.contentY + dimension+ 5), (short) (MessageBox.frameWidth - 15), (short) (MessageBox.contentHeight - dimension - 10)};

        String[] tabs = {"声望","战功"};
        TabBar.reset("armymember");
        TabBar.setBounds("armymember", new short[]{(short)MessageBox.frameX, (short)MessageBox.contentY, (short)MessageBox.frameWidth, (short)MessageBox.contentHeight});
        for (int i = 0; i < tabs.length; i++) {

            TabBar.addTab("armymember", iconIds[i], null);
        }
        AnnounceSlots.init("armymember", false);

        for (int i = 0; i < t_titles.length; i++) {
            // Old buttons are removed by name before being defined again, so earlier definitions
            // are not carried over into the new ones.
            ButtonBar.remove(t_titles[i]);
        }

        int isCapital;
        int w;
        int statusW;
        if (dataSlot==0) {
            ButtonBar.define(t_titles[0], 8, 2678, 2678, "", buttonWidth2);
            ButtonBar.define(t_titles[1], 8, 2612, 2612, "", buttonWidth);
            ButtonBar.define(t_titles[2], 8, -1, -1, "0/0", buttonWidth);
            ButtonBar.define(t_titles[3], 8, 2617, 2617, "", buttonWidth);
            ButtonBar.define(t_titles[4], 8, 2547, 2547, "", buttonWidth);
            ButtonBar.define(t_titles[5], 8, 3140, 3140, "提升成员上限", buttonWidth2+30);
            if (AnnounceSlots.slotState("armymember") == 0) {
                // Calculate button positions at bottom
                isCapital = MessageBox.frameX + 5;
                dimension = MessageBox.contentY + MessageBox.contentHeight - 5 - rowHeight2;
                 // w spreads the two wide top buttons evenly: the frame width minus both buttons
                 // and the 30 extra pixels of one of them, split into three gaps.
                 w =( MessageBox.frameWidth  - buttonWidth2*2-30)/3;

                // The four bottom buttons share the leftover width in three gaps; for example, a
                // 230-wide frame with 50-wide buttons gives (230-10-200)/3 = 6.
                statusW = (MessageBox.frameWidth - 10 - buttonWidth * 4) / 3;

                AnnounceSlots.placeButton("armymember", t_titles[5],MessageBox.frameX + w, dimension - rowHeight2-5);
                AnnounceSlots.placeButton("armymember", t_titles[0],MessageBox.frameX +w*2 + buttonWidth2+30, dimension - rowHeight2-5);
                AnnounceSlots.placeButton("armymember", t_titles[1], isCapital, dimension);
                AnnounceSlots.placeButton("armymember", t_titles[2],isCapital + buttonWidth + statusW, dimension);
                AnnounceSlots.placeButton("armymember", t_titles[3], isCapital + (buttonWidth + statusW) * 2, dimension);
                AnnounceSlots.placeButton("armymember", t_titles[4],isCapital + (buttonWidth +statusW) * 3, dimension);
            }

        }else if(dataSlot==1){
            ButtonBar.define(t_titles[0], 8, 2547, 2547, "", buttonWidth);

            if (AnnounceSlots.slotState("armymember") == 0) {
                // Calculate button positions at bottom
                isCapital = MessageBox.frameX + 5;
                dimension = MessageBox.contentY + MessageBox.contentHeight - 5 - rowHeight2;
                w =( MessageBox.frameWidth  - buttonWidth2*2-30)/3;

                statusW = (MessageBox.frameWidth - 10 - buttonWidth * 4) / 3;
                // The lone return button sits in the fourth column, so it lines up with the return
                // button of slot 0.
                AnnounceSlots.placeButton("armymember", t_titles[0],isCapital + (buttonWidth +statusW) * 3, dimension);

            }

        }

        // Initialize list
        ListWidget.release("armymember");

        // Define list area bounds
        short[] listBounds = new short[]{
                panelRect[0],
                panelRect[1],
                panelRect[2],
                (short) (panelRect[3] - 10 - rowHeight2 * 2)
        };

        // Initialize list
        ListWidget.create("armymember", listBounds);
        // Reset page state
        armyPage = -1;
        // The member page begins at stage 1 with nothing selected and both dirty flags cleared.
        memberStage = 1;
        armyDirty = false;
        armyDirty1 = false;
    }

    public static void showRequiArmy(int index) {

        armyIndex = (byte) index;
        String[] buttonLabels = {"requiArmy_illu", "requiArmy_return"};

        AnnounceSlots.init("requiArmy", true);

        // Set buttons
        ButtonBar.define(buttonLabels[0], 8, 2914, 2914, "征调说明", buttonWidth2);
        ButtonBar.define(buttonLabels[1], 8, 2547, 2547, "", buttonWidth);

        // Update button slots if needed
        if (AnnounceSlots.slotState("requiArmy") == 0) {
            int buttonY = MessageBox.frameY + MessageBox.frameHeight - 5 - rowHeight2;

            // Illustration button on bottom left
            AnnounceSlots.placeButton("requiArmy", buttonLabels[0], MessageBox.frameX + 5, buttonY);

            // Return button on bottom right
            AnnounceSlots.placeButton("requiArmy", buttonLabels[1], MessageBox.frameX + MessageBox.frameWidth - 5 - buttonWidth, buttonY);
        }

        // Initialize list area
        ListWidget.release("requiArmy");

        // Create list
        if (0 == ListWidget.create("requiArmy", new short[]{(short) (MessageBox.frameX + 5), (short) (MessageBox.contentY + 10+lineHeight), (short) (panelWidth - 5), (short) (MessageBox.contentHeight - 25 - rowHeight2-lineHeight)}) && armyTypes != null &&
                armyTypes[armyIndex] !=null) {

            for (int i = 0; i < armyTypes[armyIndex].length; i++) {

                ListWidget.addItem("requiArmy", 25);

            }
        }
        // Set state
        pendingAction = (byte) 0;
    }

    /**
     * Packet 5124 carries a timestamp, a flag byte and a page short, in that order.
     */
    static void sendReqCityList(int flag, int page) {

        DataReader.open("reqCityList");

        DataReader.writeLong("reqCityList", DataLookup.currentStamp());

        DataReader.writeByte("reqCityList", (byte)flag);
        DataReader.writeShort("reqCityList", (short)page);
        byte[] packetData = DataReader.toBytes("reqCityList");
        DataReader.close("reqCityList");
        PacketQueue.addPacketData((short) 5124, packetData);

    }

    /**
     * Packet 5197 identifies the target by name when one is given (marker 1), otherwise by itemId
     * (marker 0); the kind byte comes first and the param short last.
     */
    static void sendCountryCreateRole(int kind,long itemId ,String name,int param) {
        // 1. 重置输出流
        DataReader.open("reqCountryCreateRoleList");

        DataReader.writeByte("reqCountryCreateRoleList",(byte)kind);
        if(name!=null){
            DataReader.writeByte("reqCountryCreateRoleList",(byte)1);
            DataReader.writeString("reqCountryCreateRoleList",name);
        }else{
            DataReader.writeByte("reqCountryCreateRoleList",(byte)0);
            DataReader.writeLong("reqCountryCreateRoleList",itemId);
        }
        DataReader.writeShort("reqCountryCreateRoleList",(short)param);

        byte[] packetData = DataReader.toBytes("reqCountryCreateRoleList");
        DataReader.close("reqCountryCreateRoleList");
        PacketQueue.addPacketData((short) 5197, packetData);

    }

    static short[][] countryDutyIds;

    /**
     * Fills the per-side ally tables for index kind (0 or 1) from the reader named by input. Field
     * order per entry: a flag byte, then for flag 0 an id, name, code, kingdom, a byte and a
     * short; any other flag yields a blank entry with id -1 and empty strings. Only kind 0
     * triggers a list refresh afterwards.
     */
    static void parseCountryList(int kind, String input) {
        // All seven ally tables are allocated together on first use, each with two slots, so any
        // kind other than 0 or 1 throws an index exception.
        if (allyShorts == null) {
            allyShorts = new short[2][2];
            allyNameTable = new String[2][];
            allyLongs = new long[2][];
            allyCodes= new String[2][];
            allyKingdoms= new String[2][];
            allyCityPools= new short[2][];
            allyBytes= new byte[2][];
        }

        allyShorts[kind][0] = DataReader.readShort(input);
        allyShorts[kind][1] = DataReader.readShort(input);
        // The count is read as a signed byte, so a value above 127 turns negative and the array
        // allocation below throws.
        byte counts = DataReader.readByte(input);

        allyNameTable[kind] = new String[counts];
        allyLongs[kind] = new long[counts];
        allyCodes[kind] = new String[counts];
        allyKingdoms[kind] = new String[counts];
        allyCityPools[kind] = new short[counts];
        allyBytes[kind] = new byte[counts];

        for (int i = 0; i < counts; i++) {
            // A zero flag means the entry carries data; the name is kept as it stands.
            boolean length = DataReader.readByte(input) == 0;
            if(length){
                allyLongs[kind][i] = (DataReader.readLong(input));
                allyNameTable[kind][i] = (DataReader.readString(input));
                allyCodes[kind][i] = (DataReader.readString(input));
                allyKingdoms[kind][i] = (DataReader.readString(input));
                allyBytes[kind][i] = DataReader.readByte(input);
                allyCityPools[kind][i] = (DataReader.readShort(input));
            }else{
                allyLongs[kind][i] =  -1L;
                allyNameTable[kind][i] = ("");
                allyCodes[kind][i] = ("");
                allyKingdoms[kind][i] =("");
                allyBytes[kind][i] =  0;
                allyCityPools[kind][i] = 0;
            }
        }
        if(kind ==0){
            refreshCountryList();

        }
    }

    /**
     * Clamps value into the range from adjustMax up to adjustValue, checking the lower bound
     * first; if adjustMax exceeds adjustValue the upper bound wins. Example: with 10 and 50, 60
     * becomes 50 and 3 becomes 10.
     */
    public static void setScrollPos(long value) {
        adjustRaw = value;
        if (adjustRaw < adjustMax) {
            adjustRaw = adjustMax;
        }
        if (adjustRaw > adjustValue) {
            adjustRaw = adjustValue;
        }
    }

    /**
     * Packet 4106 identifies the target by id with marker 0 when duty is null, otherwise by the
     * duty string with marker 1; page is truncated to a byte.
     */
    public static void sendReqCountryInfo(long  name , String duty,int page){
        DataReader.open("reqCountryInfo");
        if(duty ==null){
            DataReader.writeByte("reqCountryInfo",(byte)0);
            DataReader.writeLong("reqCountryInfo", name);

        }else{
            DataReader.writeByte("reqCountryInfo",(byte)1);
            DataReader.writeString("reqCountryInfo", duty);
        }

        DataReader.writeByte("reqCountryInfo",(byte) page);

        byte[] packetData = DataReader.toBytes("reqCountryInfo");
        DataReader.close("reqCountryInfo");
        PacketQueue.addPacketData((short) 4106, packetData);
    }

    public static void loadRefreshTime() {

        CountryPanel.lastRefreshTime = DataLookup.currentStamp();
    }

    /**
     * The confirm button sits in the bottom-right corner of the frame. The scrollable text area
     * runs from below the header resource down to 20 pixels above that button, and its content
     * height is the text height plus the shared margin.
     */
    static void   showInfoPanel(String input){
        short [] rect;
         int  panelW = iconSize * 2 + 40;
        int panelX;
        int panelY;
        panelY = MessageBox.fontHeight(8);
        panelX = MessageBox.frameX + MessageBox.frameWidth - panelW -5;

        confirmRect = new int[]{panelX, (MessageBox.frameY + MessageBox.frameHeight - 2 - panelY), panelW, panelY};
        int contentStartY = MessageBox.frameY + 10 + ConfigApi.resourceHeight(0xB75, 0);
        int contentEndY = (MessageBox.frameY + MessageBox.frameHeight - 2 - panelY - 20);
        int contentHeight = contentEndY - contentStartY;

        confirmed = 0;
        GameState.showingInfo = true;
        infoText = input;

        rect =new short[]{(short) (MessageBox.frameX+5), (short) (contentStartY+5), (short) (ScreenInfo.width()-10-MessageBox.frameX*2), (short) contentHeight};

        ImageBatch.setArea(infoPanelName,rect );

        int textHeight = MessageBox.textHeight(input, panelWidth-10);

        ImageBatch.setContentSize(infoPanelName, rect[2],  (GameState.textMargin+textHeight));

    }

    static void drawArmyTab(){
        ListWidget.drawScrollBar("tabarmy", panelRect2[0] + panelRect2[2] - 5, ListWidget.bounds("tabarmy")[1], ListWidget.bounds("tabarmy")[3]);
        int x = ListWidget.bounds("tabarmy")[0];
        int y=  ListWidget.bounds("tabarmy")[1];
        int height =itemHeight;

        int w = ListWidget.bounds("tabarmy")[2];
        int scrollY= ListWidget.bounds("tabarmy")[4];
        // The empty check counts the list named "" while the loop below counts "tabarmy".
        int count = ListWidget.itemCount("");
        if (count <= 0) {
            MessageBox.drawFrame(5, x, y, w, panelRect2[3]-MessageBox.fontHeight(12));
            MessageBox.drawText(TextTable.get(68,"di_提示未开放",null), x+5, y+10,0x7EF8C3, 0, 0);
        } else {
            //draw cell
            int[] rect = Graphics.getClip();
            Graphics.setClip(panelRect2[0],ListWidget.bounds("tabarmy")[1]-3,panelRect2[2],ListWidget.bounds("tabarmy")[3]);
            int startY= 0;
            for (int i = 0; i < ListWidget.itemCount("tabarmy"); i++) {
                startY = ListWidget.itemY("tabarmy", i);
                // Rows lying entirely above or below the visible area after scrolling are skipped.
                if (startY - scrollY > ListWidget.bounds("tabarmy")[3] || startY - scrollY + height <= 0) {
                    continue;
                }

                // A row is highlighted only while the list holds focus (active 1, armyStage2 0).
                boolean select = active ==1&&armyStage2==0 ?  ListWidget.selectedIndex("tabarmy")==i :  false;
                boolean highlighted =select;
                MessageBox.drawFrame(5,x , startY + y - scrollY,w, height);
                if (highlighted) {
                    MessageBox.drawFrame(3, x-2, startY + y - scrollY-3,  w + 4,height +4);
                }

            }
            Graphics.setClip(rect[0],rect[1],rect[2],rect[3]);
        }
    }

    static void resetArmyTab(){
        itemHeight = lineHeight + 6;
        ListWidget.clearItems("tabarmy");

        // The list's bounds array is changed in place, so its visible height leaves room for a
        // footer one 12-size font row tall.
        ListWidget.bounds("tabarmy")[3] = (short) (panelRect2[3]-MessageBox.fontHeight(12));
        ListWidget.select("tabarmy",0);
        armyStage2 =0;
    }

    /**
     * Returns 2 when key 2 is pressed while off the list, 0 when leaving an empty or backed-out
     * list, and -1 otherwise. armyStage2 0 means the list has focus; values above 0 mean focus is
     * outside it.
     */
    static int handleArmyTabInput() {

        // A tap inside clickArea moves focus off the list no matter what the key state is.
        if (InputState.isPressedIn(1, clickArea[0], clickArea[1], clickArea[2], clickArea[3])) {
            armyStage2=1;
            active=1;
            InputState.clearInput();
        }else{
            if(armyStage2!=0){
                if(InputState.isPressed(1)){
                    if(armyStage2>0){
                        // Key 1 steps armyStage2 back down toward 0, returning focus to the list.
                        armyStage2-=1;
                    }
                    InputState.clearKey();
                }else if(InputState.isPressed(2)){
                    InputState.clearKey();
                    return 2;
                }else if(InputState.isPressed(0x10000)){
                    InputState.clearInput();
                    clearTabSelection();
                }
            }
            if(ListWidget.itemCount("tabarmy")==0&&armyStage2==0&&active ==1){
                if(InputState.isPressed(1)){
                    return 0;
                }else if(InputState.isPressed(2)){
                    armyStage2=1;
                }
            }else{
                int lastId = ListWidget.handleInput("tabarmy",active ==1&&armyStage2==0  ? 3 : 2);
                if(lastId>=10000){
                    active =1;
                    armyStage2=0;
                    clearTabSelection();
                }else if(lastId<=-100){
                    active =1;
                    armyStage2=0;
                    int pressedIndex=-lastId-100;
                }else if(lastId==ListWidget.itemCount("tabarmy")&&active ==1&&ListWidget.itemCount("tabarmy")!=0){

                    armyStage2=1;
                }else if(lastId==-1){
                    return 0;
                }
                return -1;
            }
        }

        return -1;
    }

    static void clearTabSelection() {

    }

   static String[][] descGrid;
   static short[][] levelGrid;
   static short[][] costGrid;
   static byte[][] flagGrid;
   static byte[][] chooseIds;

   static void drawArmyTab2() {
      ListWidget.setBarPosition("tabarmy", panelRect2[0] + panelRect2[2] - PADDING, ListWidget.getBounds("tabarmy")[1], ListWidget.getBounds("tabarmy")[3]);
      short x0 = ListWidget.getBounds("tabarmy")[0];
      short y0 = ListWidget.getBounds("tabarmy")[1];
      int itemH = itemHeight;
      short h0 = ListWidget.getBounds("tabarmy")[2];
      // This checks the count of the list named "", not "tabarmy", to decide whether to show the
      // "not open" text.
      if(ListWidget.count("") <= 0) {
         MessageBox.fillRect(PADDING, x0, y0, h0, panelRect2[3] - MessageBox.scale(12));
         MessageBox.drawText(TextTable.lookup(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][])null), x0 + PADDING, y0 + 10, 8321219, 0, 0);
      } else {
         int[] clip = ScriptApi.Graphics.saveClip();
         ScriptApi.Graphics.setClip(panelRect2[0], ListWidget.getBounds("tabarmy")[1] - 3, panelRect2[2], ListWidget.getBounds("tabarmy")[3]);
         short scrollY = ListWidget.getBounds("tabarmy")[4];

         for(int idx = 0; idx < ListWidget.count("tabarmy"); ++idx) {
            int itemY = ListWidget.itemY("tabarmy", idx);
            // Only rows that overlap the visible window after scrolling are filled.
            if(itemY - scrollY <= ListWidget.getBounds("tabarmy")[3] && itemY - scrollY + itemH > 0) {
               MessageBox.fillRect(PADDING, x0, y0 + itemY - scrollY, h0, itemH);
               boolean selected = active == 1 && armyStage2 == 0 && ListWidget.selectedIndex("tabarmy") == idx;
               if(selected) {
                  MessageBox.fillRect(3, x0 - 2, itemY + y0 - scrollY - 3, h0 + 4, itemH + 4);
               }
            }
         }

         ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
      }

      MessageBox.drawButton(clickArea[0], clickArea[1], 8, clickArea[2], 2679, active == 1 && armyStage2 == 1);
   }

   /**
    * This must run after panelRect2 and baseRect are set, because every button rectangle comes
    * from them. It also resets the tab to -1 and clears both flags, so the next handleInput
    * requests the first tab again.
    */
   public static void initLayout() {
      // Two text lines plus 2 px each give the row height, with 50 as the minimum. A 16 px font
      // gives (16+2)*2 = 36, which is raised to 50.
      itemHeight = (short)((lineHeight + 2) * 2);
      if(itemHeight < 50) {
         itemHeight = 50;
      }

      // Button width is two icons plus 50. At 240 px screen width iconSize is 5, giving 60. The
      // gap spreads the space left after four columns over three gaps; for a 300 px panel that is
      // (300-240)/3 = 20.
      int colWidth = iconSize * 2 + 50;
      int rowH = MessageBox.scale(8);
      int gapWidth = (panelRect2[2] - colWidth * 4) / 3;
      ListWidget.resetScroll("tabarmy");
      // The list sits MessageBox.scale(12) below the panel top and stops one button row short of
      // the panel bottom, leaving room for the bottom buttons.
      ListWidget.setBounds("tabarmy", new short[]{panelRect2[0], (short)(panelRect2[1] + MessageBox.scale(12)), panelRect2[2], (short)(panelRect2[3] - MessageBox.scale(12) - rowH)});
      allyLevels = new short[]{(short)((screenWidth - colWidth) / 2), (short)(panelRect2[1] + panelRect2[3] - rowH), (short)colWidth, (short)rowH};
      dataShorts = new short[]{(short)(panelRect2[0] + 5), panelRect2[1], (short)colWidth, (short)rowH};
      rightButton = new short[]{(short)(panelRect2[0] + 5 + colWidth + 5), panelRect2[1], (short)colWidth, (short)rowH};
      short y = (short)(baseRect[1] + baseRect[3] + 3);
      downButton = new short[]{baseRect[0], y, (short)colWidth, (short)rowH};
      memberLevels = new short[]{(short)(baseRect[0] + gapWidth + colWidth), y, (short)colWidth, (short)rowH};
      lastButton = new short[]{(short)((gapWidth + colWidth) * 2 + baseRect[0]), y, (short)colWidth, (short)rowH};
      currentState = -1;
      allyListDirty = false;
      countryListDirty = false;
   }

   public static int handleCorpInput() {
	   int defaultStep = 3;
	      int twoVal = 2;
	      byte prevState = currentState;
	      // Touch areas are tested in a fixed order and the first hit consumes the input. The two
	      // tab buttons come before the four bottom buttons.
	      if(ScriptApi.InputState.hitArea(1, dataShorts[0], dataShorts[1], dataShorts[2], dataShorts[3])) {
	         currentState = 0;
	         ScriptApi.InputState.consume();
	      } else if(ScriptApi.InputState.hitArea(1, rightButton[0], rightButton[1], rightButton[2], rightButton[3])) {
	         currentState = 1;
	         ScriptApi.InputState.consume();
	      } else if(ScriptApi.InputState.hitArea(1, allyLevels[0], allyLevels[1], allyLevels[2], allyLevels[3])) {
	         armyStage2 = 1;
	         active = 1;
	         MessageBox.refreshPanel();
	         ScriptApi.InputState.consume();
	      } else if(ScriptApi.InputState.hitArea(1, downButton[0], downButton[1], downButton[2], downButton[3])) {
	         armyStage2 = 2;
	         active = 1;
	         MessageBox.refreshPanel();
	         ScriptApi.InputState.consume();
	      } else if(ScriptApi.InputState.hitArea(1, memberLevels[0], memberLevels[1], memberLevels[2], memberLevels[3])) {
	         armyStage2 = 3;
	         active = 1;
	         MessageBox.refreshPanel();
	         ScriptApi.InputState.consume();
	      } else if(ScriptApi.InputState.hitArea(1, lastButton[0], lastButton[1], lastButton[2], lastButton[3])) {
	         armyStage2 = 4;
	         active = 1;
	         MessageBox.refreshPanel();
	         ScriptApi.InputState.consume();
	      } else {
	         // Keys 8 and 4 change the tab. At the edge (tab 1 going right, tab 0 going left) the
	         // outer country TabBar scrolls to item 4 or 2 and the key is consumed.
	         if(ScriptApi.InputState.isPressed(8)) {
	            if(currentState == 1) {
	               TabBar.scrollToItem("country", 4);
	               ScriptApi.InputState.consume();
	            } else {
	               ++currentState;
	            }
	         } else if(ScriptApi.InputState.isPressed(4)) {
	            if(currentState == 0) {
	               TabBar.scrollToItem("country", twoVal);
	               ScriptApi.InputState.consume();
	            } else {
	               --currentState;
	            }
	         }

	         // armyStage2 0 means focus is in the list; 1 to 4 are the four buttons under it. Key
	         // 1 moves focus back toward the list and key 2 moves it forward.
	         if(armyStage2 != 0) {
	            if(ScriptApi.InputState.isPressed(1)) {
	               --armyStage2;
	               // Stepping back into an empty list returns 0 instead of leaving focus on a list
	               // with no rows.
	               if(armyStage2 == 0 && ListWidget.count("tabarmy") == 0) {
	                  return 0;
	               }

	               ScriptApi.InputState.consumeMove();
	            } else if(ScriptApi.InputState.isPressed(2)) {
	               // Past the last button (stage 4) the method returns 2 so the caller can move
	               // on, and the stage stays at 4.
	               if(armyStage2 >= 4) {
	                  return twoVal;
	               }

	               ++armyStage2;
	            } else if(ScriptApi.InputState.isPressed(65536)) {
	               adjustLevel();
	            }
	         }

	         // The list polls with step 3 only while it has focus (active and stage 0); otherwise
	         // it polls with 2.
	         int pollResult = ListWidget.pollInput("tabarmy", active == 1 && armyStage2 == 0?defaultStep:2);
	         // An empty list cannot hold focus, so focus is pushed onto the first button.
	         if(ListWidget.count("tabarmy") == 0 && armyStage2 == 0) {
	            armyStage2 = 1;
	         } else if(pollResult >= 10000) {
	            adjustLevel();
	         } else {
	            int delta;
	            // Results of -100 or below mark a row that was touched; focus returns to the list.
	            // For example, -103 gives delta 3.
	            if(pollResult <= -100) {
	               delta = -pollResult - 100;
	               active = 1;
	               armyStage2 = 0;
	            } else if(pollResult == ListWidget.count("tabarmy") && active == 1 && ListWidget.count("tabarmy") != 0) {
	               armyStage2 = 1;
	            } else if(pollResult == -1) {
	               return 0;
	            }
	         }
	      }

	      // switching tabs requests the first page once, later switches only rebuild the list
	      if(prevState != currentState || currentState == -1) {
	         // Any value other than 0 or 1 falls into the else branch and is forced to 0, so an
	         // unset or out-of-range tab always ends on the first tab.
	         if(currentState != 0 && currentState != -1) {
	            if(currentState == 1) {
	               if(!countryListDirty) {
                      ListWidget.clearItems("tabarmy");
                      countryListDirty = true;
                      // Asks for the page last stored in pairShorts[1][1], or page 1 when nothing
                      // has been received yet or the stored page is 0 or below. The dirty flag is
                      // set first so the next tab switch rebuilds from held data instead of
                      // sending again.
                      sendNormalCountryState(1, pairShorts != null && pairShorts[1][1] > 0 ? pairShorts[1][1] : 1);
	               } else {
	                  clearSecondList();
	               }
	            }
	         } else {
	            currentState = 0;
	            if(!allyListDirty) {
                   ListWidget.clearItems("tabarmy");
                   // The same rule applies to the first tab: page pairShorts[0][1] if it is
                   // positive, otherwise page 1.
                   sendNormalCountryState(0, pairShorts != null && pairShorts[0][1] > 0 ? pairShorts[0][1] : 1);
	               allyListDirty = true;
	            } else {
	               clearFirstList();
	            }
	         }
	      }

	      // The cursor is drawn while the current tab's flag is set, that is, once a request for
	      // that tab has been sent.
	      if(currentState == 0 && allyListDirty || currentState == 1 && countryListDirty) {
	         MessageBox.drawCursor();
	      }

	      return -1;
   }

   /**
    * This runs the focused element. Stage 0 on tab 0 offers to join the chosen corps (actionType 1);
    * stage 1 opens the create-corps panel (actionType 0). Stages 2 and 4 request the previous or next page.
    * Stage 3 only shows the page label and does nothing.
    */
   public static void adjustLevel() {
      if(armyStage2 == 0) {
         if(currentState == 0) {
            busy2 = 4;
            actionType = 1;
            executeAction();
         }
      } else if(armyStage2 == 1) {
         busy2 = 4;
         actionType = 0;
         executeAction();
      } else if(armyStage2 == 2) {
         // pairShorts[tab] holds {total pages, current page}. The previous page is requested only
         // above page 1, and the next page only below the total, so requests stay within 1..total.
         if(pairShorts[currentState][1] > 1) {
            // The rows are cleared and the tab's flag is set before sending, so the list shows the
            // request text until the reply arrives.
            ListWidget.clearItems("tabarmy");
            if(currentState == 0) {
               allyListDirty = true;
            } else if(currentState == 1) {
               countryListDirty = true;
            }

            sendNormalCountryState(currentState, pairShorts[currentState][1] - 1);
         }
      } else if(armyStage2 == 3) {
         ;
      } else if(armyStage2 == 4 && pairShorts[currentState][1] < pairShorts[currentState][0]) {
         ListWidget.clearItems("tabarmy");
         if(currentState == 0) {
            allyListDirty = true;
         } else if(currentState == 1) {
            countryListDirty = true;
         }

         sendNormalCountryState(currentState, pairShorts[currentState][1] + 1);
      }

   }

   /**
    * With no rows, this shows the "request sent" text while the current tab's flag is set, and the
    * "list empty" text otherwise.
    */
   public static void drawArmyList() {
      int topPad = MessageBox.scale(12);
      int bottomPad = MessageBox.scale(8);
      short left = panelRect2[0];
      int listTop = panelRect2[1] + topPad;
      short scrollY = ListWidget.getBounds("tabarmy")[4];
      if(ListWidget.count("tabarmy") <= 0) {
         MessageBox.fillRect(PADDING, left, listTop, panelRect2[2], panelRect2[3] - topPad - bottomPad);
         MessageBox.drawText(currentState == 0 && allyListDirty
               || currentState == 1 && countryListDirty
               ? TextTable.lookup(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null)
               : TextTable.lookup(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][])null), left + PADDING, listTop + 10, 8321219, 0, 0);
      } else {
         // Rows can only exist for tab 0 or 1, so an unset tab is fixed to 0 before currentState
         // is used to index the grids below.
         if(currentState == -1) {
            currentState = 0;
         }

         ListWidget.setBarPosition("tabarmy", panelRect2[0] + panelRect2[2] - PADDING, listTop, panelRect2[3] - topPad - bottomPad);
         int[] clip = ScriptApi.Graphics.saveClip();
         ScriptApi.Graphics.setClip(panelRect2[0], listTop - 3, panelRect2[2], panelRect2[3] - topPad - bottomPad);

         for(int row = 0; row < ListWidget.count("tabarmy"); ++row) {
            int rowY = ListWidget.itemY("tabarmy", row);
            // only rows inside the visible area are drawn
            if(itemHeight + rowY - scrollY > 0 && rowY - scrollY <= panelRect2[3] - topPad - bottomPad) {
               boolean selectedFlag = active == 1 && ListWidget.selectedIndex("tabarmy") == row && armyStage2 == 0;
               MessageBox.fillRect(PADDING, left, listTop + rowY - scrollY, panelRect2[2] - 10, itemHeight);
               // The per-tab grids are indexed [tab][row], so each needs at least as many entries
               // as the list has rows.
               String roleName = nameGrid[currentState][row];
               String desc = tableStrings[currentState][row];
               short lvl = tableShorts1[currentState][row];
               short cost = tableShorts2[currentState][row];
               String commander = commanderNames[currentState][row];
               // A tableBytes1 value of 0 picks text 222 and any other value picks text 221.
               String gender = tableBytes1[currentState][row] == 0 ? TextTable.lookup(222, "di_\u5973", (String[][])null) : TextTable.lookup(221, "di_\u7537", (String[][])null);
               byte level = tableBytes2[currentState][row];
               MessageBox.drawTextLine(roleName + "(" + desc + " " + lvl + "/" + cost + ")", left + PADDING, listTop + rowY - scrollY, 0, 13421772);
               MessageBox.drawTextLine(TextTable.lookup(469, "di_\u519b\u56e2\u957f", (String[][])null) + commander + "("
                     + gender + " "
                     + TextTable.lookup(32, "res_\u5c06\u9886\u7b49\u7ea7",
                           new String[][]{{"\u7b49\u7ea7", level + ""}})
                     + ")", left + PADDING, lineHeight + listTop + rowY - scrollY, 0, 13421772);
               if(selectedFlag) {
                  MessageBox.fillRect(3, left - 2, listTop + rowY - 3 - scrollY, panelRect2[2] - 6, itemHeight + 6);
               }
            }
         }

         ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
         MessageBox.drawButtonLabel(left, panelRect2[3] + listTop - rowHeight2 - topPad - PADDING, 10, panelRect2[2], "", false);
      }

      MessageBox.drawButton(dataShorts[0], dataShorts[1], 12, dataShorts[2], currentState == 0 ? 2432 : 2433, currentState == 0);
      MessageBox.drawButton(rightButton[0], rightButton[1], 12, rightButton[2], currentState == 1 ? 2434 : 2435, currentState == 1);
      MessageBox.drawButton(allyLevels[0], allyLevels[1], 8, allyLevels[2], 2820, armyStage2 == 1 && active == 1);
      MessageBox.drawButton(downButton[0], downButton[1], 8, downButton[2], 2612, armyStage2 == 2 && active == 1);
      // The page label "current/total" needs a chosen tab and received page data; otherwise it is
      // not drawn.
      if(currentState != -1 && pairShorts != null) {
         MessageBox.drawButtonLabel(memberLevels[0], memberLevels[1], 8, memberLevels[2], pairShorts[currentState][1] + "/" + pairShorts[currentState][0], armyStage2 == 3 && active == 1);
      }

      MessageBox.drawButton(lastButton[0], lastButton[1], 8, lastButton[2], 2617, armyStage2 == 4 && active == 1);
   }

   /**
    * This rebuilds the rows from data already held, one row per entry in tableLongs1[0], and
    * selects row 0. If tableLongs1 is null the list stays empty. clearSecondList does the same for
    * tableLongs1[1] and also allows that entry to be null.
    */
   static void clearFirstList() {
      ListWidget.clearItems("tabarmy");
      if(tableLongs1 != null) {
         for(int idx = 0; idx < tableLongs1[0].length; ++idx) {
            ListWidget.addItem("tabarmy", itemHeight);
         }
      }

      ListWidget.setSelected("tabarmy", 0);
   }

   static void clearSecondList() {
      ListWidget.clearItems("tabarmy");
      if(tableLongs1 != null && tableLongs1[1] != null) {
         for(int idx = 0; idx < tableLongs1[1].length; ++idx) {
            ListWidget.addItem("tabarmy", itemHeight);
         }
      }

      ListWidget.setSelected("tabarmy", 0);
   }

   /**
    * This starts the flow chosen by actionType; updateState2 then advances it on each frame.
    */
   public static void executeAction() {
      if(actionType == 0) {
         GameState.needRefresh = true;
         setupArmyPanel();
      } else if(actionType == 1) {
      drawAddPopResultPage();
      } else if(actionType == 2) {
         GameState.needRefresh = true;
         showArmyPanel((byte)0);
      } else if(actionType == 4) {
         // When the leader name matches the role's own name, it switches to scene 42 with 6 as the
         // return scene. Otherwise it asks for the leader's info.
         if(DataLookup.getLeaderName().equals(Role.getName())) {
            RoleManager.init();
            GameStateController.setScene(42);
            GameStateController.setLastScene(6);
         } else {
            GameState.needRefresh = true;
            applyKind = 0;
            BrotherPanel.requestRoleInfo(-1L, DataLookup.getLeaderName());
            BrotherPanel.resetState(0);
            MessageBox.showMessage(TextTable.lookup(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][])null));
         }
      } else if(actionType == 10) {
         BattleScreen.showAnnounce(cancelState == 0 ? DataLookup.getTitleA() : DataLookup.getTitleB());
         BattleScreen.announceFlag = cancelState;
      } else if(actionType == 13) {
         TopListScreen.reset();
         TopListScreen.selectTab(3);
         TopListScreen.setPendingSub(0);
      }

   }

   /**
    * One step of the current flow. It returns -1 while still running and another value when
    * finished. Types 0 and 1 run before the army check; every other type first needs an army id of
    * 0 or more.
    */
   public static int updateState2() {
      if(actionType == 0) {
         return handleArmyPanel();
      } else if(actionType == 1) {
         return handleAddPopResult();
      } else if(DataLookup.getArmyId() < 0L) {
         MessageBox.showTip(TextTable.lookup(589, "di_\u63d0\u793a\u519b\u56e2\u4e0d\u5728", (String[][])null));
         return 0;
      } else if(actionType == 2) {
         return updateMemberList();
      } else {
         if(actionType == 3) {
            handleMemberPop();
         } else if(actionType == 4) {
            if(BrotherPanel.updateMailFlow() == 0) {
               // After the mail flow ends, applyKind picks the next state: 0 finishes, 1 goes to
               // the member list (2), and 2 goes to the army tab (5).
               if(applyKind == 0) {
                  return 0;
               }

               if(applyKind == 1) {
                  actionType = 2;
               } else if(applyKind == 2) {
                  actionType = 5;
               }
            }
         } else if(actionType == 11) {
            int choice = MessageBox.getDialogChoice();
            if(choice == 0) {
               // Expansion is refused at 100 members or more, or with under 300000 coin. Every
               // answer returns to the member list.
               if(DataLookup.getMemberCount() >= 100) {
                  MessageBox.showTip(TextTable.lookup(471, "di_\u63d0\u793a\u4eba\u6570\u4e0a\u9650", (String[][])null));
                  actionType = 2;
               } else if(Role.getCoin() < 300000L) {
                  MessageBox.showTip(TextTable.lookup(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", (String[][])null));
                  actionType = 2;
               } else {
                  requestPrepareInfo();
                  MessageBox.showMessage(TextTable.lookup(472, "di_\u8054\u7f51\u8bf7\u6c42\u6269\u56e2", (String[][])null));
                  actionType = 2;
               }
            } else if(choice == 1) {
               actionType = 2;
            }
         } else if(actionType == 5) {
            if(updateArmyTab() == 0) {
               actionType = 2;
            }
         } else if(actionType == MODE_JOIN) {
            // -100 returns to the army tab. Values 0, 1 and 2 send control codes 2, 1 and 0 in
            // that order. Other negative values keep waiting.
            int alResult = readPopChoice();
            if(alResult == -100) {
               actionType = 5;
            } else if(alResult >= 0) {
               String msg = "";
               if(alResult == 0) {
                  sendCorpMemCtrl(cooldownEnd, 2);
                  msg = TextTable.lookup(416, "di_\u8054\u7f51\u81ea\u7531\u52a0\u5165", (String[][])null);
               } else if(alResult == 1) {
                  sendCorpMemCtrl(cooldownEnd, 1);
                  msg = TextTable.lookup(417, "di_\u8054\u7f51\u5ba1\u6279\u52a0\u5165", (String[][])null);
               } else if(alResult == 2) {
                  sendCorpMemCtrl(cooldownEnd, 0);
                  msg = TextTable.lookup(418, "di_\u8054\u7f51\u62d2\u7edd\u52a0\u5165", (String[][])null);
               }

               MessageBox.showMessage(msg);
            }
         } else if(actionType == 7) {
            handleArmyPop();
         } else if(actionType == 8) {
            int pick = updateChoose();
            if(pick == 0) {
               actionType = 5;
            } else if(pick == 1) {
               MessageBox.showConfirm(TextTable.lookup(473, "re_\u63d0\u793a\u786e\u5b9a\u4efb\u547d", new String[][]{{"\u541b\u4e3b\u540d",
                     armyNames[0][ListWidget.selectedIndex("choosemember")]}}), 0);
               actionType = 9;
            }
         } else if(actionType == 9) {
            int choice = MessageBox.getDialogChoice();
            if(choice == 0) {
               actionType = 8;
            } else if(choice == 1) {
               // actionKind 0 sends code 7 for the member selected in "point". actionKind 1 sends
               // code 5 with no member (-1). Both use the first entry of the "choosemember" list.
               if(actionKind == 0) {
                  sendCorpMemCtrlFull(cooldownEnd, 7, memberIds[ListWidget.selectedIndex("point")], armyPower[0][ListWidget.selectedIndex("choosemember")], 1, armyCoords[0][0], armyCoords[1][0]);
                  MessageBox.showMessage(TextTable.lookup(474, "di_\u8054\u7f51\u4efb\u547d\u526f\u56e2", (String[][])null));
               } else if(actionKind == 1) {
                  sendCorpMemCtrlFull(cooldownEnd, 5, -1L, armyPower[0][ListWidget.selectedIndex("choosemember")], 1, armyCoords[0][0], armyCoords[1][0]);
                  MessageBox.showMessage(TextTable.lookup(474, "di_\u8054\u7f51\u4efb\u547d\u526f\u56e2", (String[][])null));
               }

               actionType = 5;
            }
         } else if(actionType == 10) {
            int checkResult = BattleScreen.checkAnnounce();
            if(checkResult == 0) {
               return 0;
            }

            if(checkResult == 1) {
               // Rank type 2 cannot edit, so the announce buttons are reset and a tip is shown
               // instead of opening the editor.
               if(DataLookup.getRankType() != 2) {
                  ScriptApi.InputState.postAnnounce("announce",
                        TextTable.lookup(475, "di_\u4fee\u6539", (String[][])null)
                              + (cancelState == 0 ? TextTable.lookup(1899, "di_\u6807\u9898\u516c\u544a", (String[][])null)
                                    : TextTable.lookup(1900, "di_\u6807\u9898\u5ba3\u8a00", (String[][])null)),
                        BattleScreen.editText, 0, 0, 50, 0, false);
               } else {
                  BattleScreen.announceState2 = 0;
                  BattleScreen.drawAnnounceButtons(0);
                  MessageBox.showTip(TextTable.lookup(476, "di_\u56e2\u957f\u4fee\u6539", (String[][])null)
                        + (cancelState == 0 ? TextTable.lookup(1899, "di_\u6807\u9898\u516c\u544a", (String[][])null)
                              : TextTable.lookup(1900, "di_\u6807\u9898\u5ba3\u8a00", (String[][])null)));
               }
            } else if(checkResult == 2) {
               sendCorpNoticeModify(cancelState, BattleScreen.editText);
               MessageBox.showMessage(
                     TextTable.lookup(475, "di_\u4fee\u6539", (String[][])null)
                           + (cancelState == 0 ? TextTable.lookup(1899, "di_\u6807\u9898\u516c\u544a", (String[][])null)
                                 : TextTable.lookup(1900, "di_\u6807\u9898\u5ba3\u8a00", (String[][])null)));
               return 0;
            }
         } else if(actionType == 12) {
            int choice = MessageBox.getDialogChoice();
            if(choice == 0) {
               sendCorpMemCtrlFull(DataLookup.getArmyId(), 3, -1L, -1L, 0, 0, 0);
               MessageBox.showMessage(TextTable.lookup(477, "di_\u8054\u7f51\u79bb\u5f00\u519b\u56e2", (String[][])null));
               return 0;
            }

            if(choice == 1) {
               return 0;
            }
         } else if(actionType == 13) {
            if(TopListScreen.updateCurrentState() == 0) {
               return 0;
            }
         } else {
            if(actionType == 14) {
               return updateDeputyList();
            }

            if(actionType == 15) {
               // Select mode 0 returns to the deputy list, and -1 resets the mode. Mode 1 returns
               // only after the mail flow finishes.
               int modeB = BrotherPanel.getSelectMode();
               if(modeB == 0) {
                  actionType = 14;
               } else if(modeB == -1) {
                  BrotherPanel.resetSelectMode();
               } else if(modeB == 1 && BrotherPanel.updateMailFlow() == 0) {
                  actionType = 14;
               }
            }
         }

         return -1;
      }
   }

    static int chooseIndex;
    public static byte enemyScrollTick;
    static int memberBase;
    static short[] buttonIds2;

    /**
     * Draws the view picked by actionType each frame. Only values 0 to 15 draw anything; any other
     * value leaves the screen untouched. Values 4 and 15, and 9, 11 and 12, share the same drawing
     * call.
     */
    public static void dispatchState() {
        if (actionType == 0) {
            drawCreateArmyPanel();
        } else if (actionType == 1) {
            drawAddPopFrame();
        } else if (actionType == 2) {
            drawMemberList2();
        } else if (actionType == 3) {
            hideMemberPop();
        } else if (actionType == 4) {
            BrotherPanel.drawMailState();
        } else if (actionType == 5) {
            drawArmyPanel();
        } else if (actionType == 6) {
            drawJoinRequest();
        } else if (actionType == 7) {
            hideArmyPop();
        } else if (actionType == 8) {
            drawChoose();
        } else if (actionType == 9) {
            MessageBox.drawLayout();
        } else if (actionType == 10) {
            // Both branches show the same announcement, so cancelState does not change what is
            // drawn here.
            if (cancelState == 0) {
                BattleScreen.showAnnounce(2788, null);
            } else {
                BattleScreen.showAnnounce(2788, null);
            }
        } else if (actionType == 11) {
            MessageBox.drawLayout();
        } else if (actionType == 12) {
            MessageBox.drawLayout();
        } else if (actionType == 13) {
            TopListScreen.draw();
        } else if (actionType == 14) {
            drawDeputyPanel();
        } else if (actionType == 15) {
            BrotherPanel.drawMailState();
        }
    }

    /**
     * Builds the member picker. It adds one row per entry of armyNames[0], so that array must be
     * filled before this is called.
     */
    public static void openChoosePanel() {
        ListWidget.reset("choosemember");
        // Rows are added only when setBounds returns 0. On any other result the list keeps no rows
        // and the draw path shows the empty text.
        if (ListWidget.setBounds("choosemember", new short[]{(short) (MessageBox.panelX + 5), (short) (MessageBox.contentTop + 5), (short) (MessageBox.panelWidth - 15), (short) (MessageBox.panelHeight - 15 - rowHeight)}) == 0) {
            for (int i = 0; i < armyNames[0].length; i++) {
                ListWidget.addRow("choosemember", lineHeight + 6);
            }
        }
        // The cancel button sits centred horizontally, one rowHeight plus 5 above the bottom of
        // the content area.
        cancelRect = new short[]{(short) ((screenWidth - buttonWidth) / 2), (short) (MessageBox.panelY + MessageBox.contentHeight - 5 - rowHeight), (short) buttonWidth, (short) rowHeight};
        // Focus starts on the cancel button (1) rather than on the list (0).
        chooseCursor = 1;
    }

    /**
     * Returns 1 when a list member is confirmed, 0 when cancel is confirmed, and -1 while nothing
     * is confirmed. Tapping cancel or pressing the 262144 key only moves focus to cancel; it does
     * not confirm.
     */
    public static int updateChoose() {
        boolean isOption0 = false;
        int inputEvent = MessageBox.pollAction();
        if (inputEvent == 0) {
            if (scriptAPI.ScriptApi.InputState.isTouchIn(1, cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])) {
                chooseCursor = 1;
                MessageBox.clearPressed();
                scriptAPI.ScriptApi.InputState.consume();
                isOption0 = false;
            } else if (scriptAPI.ScriptApi.InputState.isKeyDown(262144)) {
                chooseCursor = 1;
                MessageBox.clearPressed();
                scriptAPI.ScriptApi.InputState.consume();
                isOption0 = false;
            } else {
                int hitTest;
                if (chooseCursor == 1) {
                    if (scriptAPI.ScriptApi.InputState.isKeyDown(1)) {
                        chooseCursor = 0;
                        scriptAPI.ScriptApi.InputState.consume();
                        isOption0 = false;
                    } else if (scriptAPI.ScriptApi.InputState.isKeyDown(65536)) {
                        isOption0 = true;
                        scriptAPI.ScriptApi.InputState.consume();
                    } else {
                        isOption0 = false;
                    }
                }
                // The hit-test mode passed in depends on whether the list or the button has focus.
                // Result codes: a value equal to the row count means focus moved past the last
                // row, -100 or less means focus came back into the list, and 10000 or more means a
                // row was activated.
                hitTest = ListWidget.hitTest("choosemember", chooseCursor != 0 ? 2 : 3);
                // An empty list cannot hold focus, so focus falls back to the cancel button.
                if (ListWidget.getCount("choosemember") == 0 && chooseCursor == 0) {
                    chooseCursor = 1;
                } else if (hitTest == ListWidget.getCount("choosemember") && chooseCursor == 0) {
                    chooseCursor = 1;
                } else if (hitTest <= -100) {
                    chooseCursor = 0;
                } else if (hitTest >= 10000) {
                    chooseCursor = 0;
                    isOption0 = true;
                }
            }
        }
        // Input event 2 confirms whichever element currently has focus, the same as an activation
        // found above.
        if (isOption0 || inputEvent == 2) {
            if (chooseCursor == 0) {
                return 1;
            }
            if (chooseCursor == 1) {
                return 0;
            }
        }
        return -1;
    }

    public static void drawChoose() {
        // The sound call runs on every draw, not only when the panel opens.
        GameState.playSound((short) 2707);
        MessageBox.drawButton(cancelRect[0], cancelRect[1], 8, cancelRect[2], 2547, chooseCursor == 1);
        short rectX;
        short rectY;
        rectX = ListWidget.getBounds("choosemember")[0];
        rectY = ListWidget.getBounds("choosemember")[1];
        short rectWidth = ListWidget.getBounds("choosemember")[2];
        short rectHeight = ListWidget.getBounds("choosemember")[3];
        // With no rows, the frame shows either the loading text (while networkBusy) or the
        // empty-list text, and the list itself is skipped.
        if (ListWidget.getCount("choosemember") <= 0) {
            MessageBox.drawFrame(5, rectX, rectY, rectWidth, rectHeight);
            MessageBox.drawText(networkBusy ? TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null) : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), rectX + 5, rectY + 10, 8321219, 0, 0);
            return;
        }
        ListWidget.setRect("choosemember", rectX + rectWidth, rectY, rectHeight);
        // Row height is the list's total height divided by its row count, minus 3. For example,
        // 300 over 10 rows gives 27.
        int itemHeight = ListWidget.getBounds("")[5] / ListWidget.getCount("") - 3;
        short scrollOffset = ListWidget.getBounds("choosemember")[4];
        int[] clip = scriptAPI.ScriptApi.Graphics.getClip();
        // The clip is saved first and restored after the loop. Without the restore, everything
        // drawn later in the frame would stay cut to the list area.
        scriptAPI.ScriptApi.Graphics.setClip(rectX, rectY - 3, rectWidth, rectHeight);
        for (int i = 0; i < ListWidget.getCount("choosemember"); i++) {
            int itemY = ListWidget.getItemY("choosemember", i);
            // Only rows that overlap the visible window after scrolling are drawn.
            if (itemY + itemHeight - scrollOffset > 0 && itemY - scrollOffset <= rectHeight) {
                boolean selected = ListWidget.getSelected("choosemember") == i;
                MessageBox.drawFrame(5, rectX, rectY + itemY - scrollOffset - 3, rectWidth, itemHeight);
                // A value of 0 picks the first text and any other value picks the second.
                // armyFood, armyLevels and armyCostA2 must be at least as long as the row count.
                String genderStr = armyMorale[0][i] == 0 ? TextTable.getText(222, "di_\u5973", (String[][]) null) : TextTable.getText(221, "di_\u7537", (String[][]) null);
                MessageBox.drawListText(armyNames[0][i] + "(" + genderStr + " " + TextTable.getText(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + armyFood[0][i]}}) + DataLookup.getNameOf(armyLevels[0][i]) + ")", rectX + 5, rectY + itemY - scrollOffset, 0, 6280918);
                MessageBox.drawListText(TextTable.getText(1920, "di_\u6807\u9898\u58f0\u671b", (String[][]) null) + ":" + armyCostA2[i], rectX + 5, rectY + itemY - scrollOffset + lineHeight, 0, 8321219);
                if (selected) {
                    MessageBox.drawFrame(3, rectX - 2, itemY + rectY - 3 - scrollOffset, rectWidth + 4, itemHeight + 6);
                }
            }
        }
        scriptAPI.ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    public static void openArmyPanel() {
        // The config value pushes the panel top down, and the panel height shrinks by the same
        // amount so the bottom edge stays in place.
        int focusY = scriptAPI.ScriptApi.ConfigApi.getConfigInt(1876, 0);
        panelRect = new short[]{(short) (MessageBox.panelX + 5), (short) (MessageBox.contentTop + focusY + 5), (short) (MessageBox.panelWidth - 15), (short) (MessageBox.panelHeight - focusY - 10)};
        int i;
        short[][] tabIcons = new short[][]{{2179, 2175}};
        TabBar.removeTab("armymembermana");
        TabBar.addTab("armymembermana", new short[]{(short) MessageBox.panelX, (short) MessageBox.contentTop, (short) MessageBox.panelWidth, (short) MessageBox.panelHeight});
        // tabIcons holds a single entry, so exactly one item is added to the tab bar.
        for (i = 0; i < tabIcons.length; i++) {
            TabBar.addItem("armymembermana", tabIcons[i], "");
        }
        // A value of -1 makes the next updateArmyTab see a tab change and open the selected page.
        armyPopIndex = -1;
    }

    public static int updateArmyTab() {
        int result = -1;
        // newIndex holds the index from before this frame's input. When it equals the new index,
        // input goes to the open page; otherwise the newly chosen page is opened.
        byte newIndex = armyPopIndex;
        TabBar.handleInput("armymembermana", 3);
        armyPopIndex = (byte) TabBar.getSelectedIndex("armymembermana");
        if (newIndex == armyPopIndex) {
            if (newIndex == 0) {
                result = updateRecruit();
            } else if (newIndex == 1) {
                result = updatePoint();
            }
        } else if (newIndex != armyPopIndex || newIndex == -1) {
            // Tab 1 opens the point page. Any other case, including the first frame when the old
            // index is -1, opens the recruit page.
            if (armyPopIndex != 0 && newIndex != -1) {
                if (armyPopIndex == 1) {
                    openPointPanel();
                    // applyOpen marks a request in flight, so the corp info is asked for only once
                    // while deputyNames is still empty.
                    if (deputyNames == null && !applyOpen) {
                        requestCountryCorpInfo(cooldownEnd);
                        applyOpen = true;
                    }
                }
            } else {
                openRecruitPanel();
                // First page of the recruit list is requested only once.
                if (recruitNames == null && !hasCountry) {
                    sendCorpReqList(1);
                    hasCountry = true;
                }
            }
        }
        return result;
    }

    public static void drawArmyPanel() {
        MessageBox.drawFrame(6, MessageBox.panelX + 1, MessageBox.panelY, MessageBox.panelWidth - 2, 50);
        MessageBox.drawButton(MessageBox.panelX, MessageBox.panelY, 9, MessageBox.panelWidth, 2695, false);
        TabBar.draw("armymembermana");
        if (armyPopIndex == 0) {
            drawRecruit();
        } else if (armyPopIndex == 1) {
            drawPoint();
        }
    }

    public static void openRecruitPanel() {
        // The order of these keys matters: the focus index checked in updateRecruit (0 to 6)
        // follows it.
        String[] buttonKeys = new String[]{"allagree", "alldelete", "recruitset", "up", "page", "down", "recruit_return"};
        AnnounceSlots.setVisible("recruit", true);
        int i;
        for (i = 0; i < buttonKeys.length; i++) {
            ButtonBar.createButton(buttonKeys[i]);
        }
        ButtonBar.setButton(buttonKeys[0], 8, 2701, 2701, "", buttonWidth2);
        ButtonBar.setButton(buttonKeys[1], 8, 2640, 2640, "", buttonWidth2);
        ButtonBar.setButton(buttonKeys[2], 8, 2709, 2709, "", buttonWidth2);
        ButtonBar.setButton(buttonKeys[3], 8, 2612, 2612, "", buttonWidth);
        ButtonBar.setButton(buttonKeys[4], 8, -1, -1, "0/0", buttonWidth);
        ButtonBar.setButton(buttonKeys[5], 8, 2617, 2617, "", buttonWidth);
        ButtonBar.setButton(buttonKeys[6], 8, 2547, 2547, "", buttonWidth);
        // Slots are placed only while the slot group's state is 0, so positions set earlier are
        // kept.
        if (AnnounceSlots.getState("recruit") == 0) {
            int startX = MessageBox.panelX + 5;
            int row1Y = MessageBox.contentTop + MessageBox.panelHeight - 10 - rowHeight * 2;
            int row2Y = MessageBox.contentTop + MessageBox.panelHeight - 5 - rowHeight;
            // Leftover width is split into 2 gaps between the 3 wide buttons. For example, with a
            // panelWidth of 400 and a wide button of 100, each gap is (400-10-300)/2 = 45. The
            // page row splits its leftover width into 3 gaps between 4 buttons.
            int spaceBetween = (MessageBox.panelWidth - 10 - buttonWidth2 * 3) / 2;
            int spacePage = (MessageBox.panelWidth - 10 - buttonWidth * 4) / 3;
            AnnounceSlots.setSlot("recruit", buttonKeys[0], startX, row1Y);
            AnnounceSlots.setSlot("recruit", buttonKeys[1], startX + buttonWidth2 + spaceBetween, row1Y);
            AnnounceSlots.setSlot("recruit", buttonKeys[2], startX + (buttonWidth2 + spaceBetween) * 2, row1Y);
            AnnounceSlots.setSlot("recruit", buttonKeys[3], startX, row2Y);
            AnnounceSlots.setSlot("recruit", buttonKeys[4], startX + buttonWidth + spacePage, row2Y);
            AnnounceSlots.setSlot("recruit", buttonKeys[5], startX + (buttonWidth + spacePage) * 2, row2Y);
            AnnounceSlots.setSlot("recruit", buttonKeys[6], startX + (buttonWidth + spacePage) * 3, row2Y);
        }
        ListWidget.reset("recruit");
        // The list leaves room below it for two button rows plus 10 pixels of spacing.
        short rectHeight = (short) (panelRect[3] - rowHeight * 2 - 10);
        short rectWidth = panelRect[2];
        ListWidget.setBounds("recruit", new short[]{panelRect[0], panelRect[1], rectWidth, rectHeight});
        if (recruitNames != null) {
            for (i = 0; i < recruitNames.length; i++) {
                ListWidget.addRow("recruit", lineHeight + 6);
            }
        }
        recruitCursor = 0;
    }

    /**
     * Returns 0 when the return button is confirmed and -1 otherwise. pollAction is read a second
     * time after list handling, so an action consumed by the list is not seen again by the
     * buttons.
     */
    public static int updateRecruit() {
        boolean isOption0 = false;
        int inputEvent = MessageBox.pollAction();
        if (inputEvent == 0) {
            int hitTest = ListWidget.hitTest("recruit", recruitCursor == 0 ? 3 : 2);
            if (ListWidget.getCount("recruit") == 0 && recruitCursor == 0) {
                recruitCursor = 1;
                isOption0 = false;
            } else if (hitTest == ListWidget.getCount("recruit") && recruitCursor == 0) {
                recruitCursor = 1;
                scriptAPI.ScriptApi.InputState.consume();
                isOption0 = false;
            } else if (hitTest <= -100) {
                recruitCursor = 0;
                isOption0 = false;
            } else if (hitTest >= 10000) {
                recruitCursor = 0;
                isOption0 = true;
            }
            inputEvent = MessageBox.pollAction();
            if (inputEvent == 0) {
                if (AnnounceSlots.getFocus("recruit") == 0 && (scriptAPI.ScriptApi.InputState.isKeyDown(1) || scriptAPI.ScriptApi.InputState.isKeyUp(1))) {
                    recruitCursor = 0;
                    scriptAPI.ScriptApi.InputState.consume();
                }
                if (scriptAPI.ScriptApi.InputState.isKeyDown(262144)) {
                    recruitCursor = 1;
                    MessageBox.clearPressed();
                    // The 262144 key moves focus to the buttons and steps the button index back by
                    // one.
                    AnnounceSlots.setIndex("recruit", AnnounceSlots.getIndex("recruit") - 1);
                    scriptAPI.ScriptApi.InputState.consume();
                }
                // A label ending in "2" confirms the focused button. A label ending in "1" only
                // moves focus to the buttons.
                String label = AnnounceSlots.getLabel("recruit", recruitCursor == 1 ? 3 : 2);
                if (label.endsWith("2")) {
                    isOption0 = true;
                } else if (label.endsWith("1")) {
                    recruitCursor = 1;
                }
            }
        }
        if (inputEvent == 2 || isOption0) {
            if (recruitCursor == 0) {
                showArmyManagePop(0);
                actionType = 7;
            } else if (recruitCursor == 1) {
                byte btnIndex = AnnounceSlots.getFocus("recruit");
                if (btnIndex == 0) {
                    // Focus indexes 0 and 1 send bulk commands 8 and 9 and show a tip right away,
                    // without waiting for a reply.
                    sendCorpMemCtrlFull(cooldownEnd, 8, -1L, -1L, 1, 1, 1);
                    MessageBox.showTip(TextTable.getText(411, "di_\u8054\u7f51\u5168\u90e8\u6279\u51c6", (String[][]) null));
                } else if (btnIndex == 1) {
                    sendCorpMemCtrlFull(cooldownEnd, 9, -1L, -1L, 1, 1, 1);
                    MessageBox.showTip(TextTable.getText(412, "di_\u8054\u7f51\u5168\u90e8\u5220\u9664", (String[][]) null));
                } else if (btnIndex == 2) {
                    actionType = 6;
                    showRecruitPanel(armyIndexSel);
                } else if (btnIndex == 3) {
                    // memberSlots[1] is the current page and memberSlots[0] is the page count.
                    // Paging is bounded by 1 and the page count, and hasCountry blocks a second
                    // request while one is pending.
                    if (memberSlots[1] > 1 && !hasCountry) {
                        sendCorpReqList(memberSlots[1] - 1);
                        hasCountry = true;
                    }
                } else if (btnIndex != 4) {
                    if (btnIndex == 5) {
                        if (memberSlots[1] < memberSlots[0] && !hasCountry) {
                            sendCorpReqList(memberSlots[1] + 1);
                            hasCountry = true;
                        }
                    } else if (btnIndex == 6) {
                        // Clearing both caches makes the next opening of either tab request fresh
                        // data.
                        deputyNames = null;
                        recruitNames = null;
                        return 0;
                    }
                }
            }
        }
        // While a request is pending the tip is hidden, so the loading text drawn in the list is
        // not covered.
        if (hasCountry) {
            MessageBox.hideTip();
        }
        return -1;
    }

    public static void drawRecruit() {
        if (memberSlots != null) {
            ButtonBar.setLabel("page", memberSlots[1] + "/" + memberSlots[0]);
        }
        AnnounceSlots.draw("recruit", recruitCursor == 1, false);
        short rectX = ListWidget.getBounds("recruit")[0];
        short rectY = ListWidget.getBounds("recruit")[1];
        short rectWidth = ListWidget.getBounds("recruit")[2];
        short rectHeight = ListWidget.getBounds("recruit")[3];
        // While a request is pending (hasCountry), the loading text replaces the list even if old
        // rows exist.
        if (ListWidget.getCount("recruit") <= 0 || hasCountry) {
            MessageBox.drawFrame(5, rectX, rectY, rectWidth, rectHeight);
            MessageBox.drawText(hasCountry ? TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null) : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), rectX + 5, rectY + 10, 8321219, 0, 0);
            return;
        }
        ListWidget.setRect("recruit", rectX + rectWidth, rectY, rectHeight);
        int rowHeight = ListWidget.getBounds("recruit")[5] / ListWidget.getCount("recruit") - 3;
        short scrollOffset = ListWidget.getBounds("recruit")[4];
        int[] clip = scriptAPI.ScriptApi.Graphics.getClip();
        scriptAPI.ScriptApi.Graphics.setClip(rectX, rectY - 3, rectWidth, rectHeight);
        for (int i = 0; i < ListWidget.getCount("recruit"); i++) {
            int itemY = ListWidget.getItemY("recruit", i);
            if (itemY + rowHeight - scrollOffset > 0 && itemY - scrollOffset <= rectHeight) {
                boolean selected = ListWidget.getSelected("recruit") == i && recruitCursor == 0;
                MessageBox.drawFrame(5, rectX, rectY + itemY - scrollOffset, rectWidth, rowHeight);
                // rankBytes1 and rankBytes2 must be at least as long as recruitNames, because rows
                // are indexed the same way.
                String genderStr = rankBytes1[i] == 0 ? TextTable.getText(222, "di_\u5973", (String[][]) null) : TextTable.getText(221, "di_\u7537", (String[][]) null);
                MessageBox.drawListText(recruitNames[i] + "(" + genderStr + " " + TextTable.getText(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + rankBytes2[i]}}) + ")", rectX + 5, rectY + itemY - scrollOffset, 0, 3381657);
                if (selected) {
                    MessageBox.drawFrame(3, rectX - 2, rectY + itemY - 3 - scrollOffset, rectWidth + 4, rowHeight + 6);
                }
            }
        }
        scriptAPI.ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        MessageBox.drawListFooter(rectX, rectY + rectHeight, 10, rectWidth, "", false);
    }

    /**
     * One row is added per deputy slot (listCount), not per appointed deputy. Slots without a
     * deputy are drawn as vacant.
     */
    public static void openPointPanel() {
        String[] buttonKeys = new String[]{"point_return"};
        AnnounceSlots.setVisible("point", true);
        ButtonBar.createButton(buttonKeys[0]);
        ButtonBar.setButton(buttonKeys[0], 8, 2547, 2547, "", buttonWidth);
        if (AnnounceSlots.getState("point") == 0) {
            AnnounceSlots.setSlot("point", buttonKeys[0], MessageBox.panelX + MessageBox.panelWidth - 5 - buttonWidth, MessageBox.panelY + MessageBox.contentHeight - 5 - rowHeight);
        }
        ListWidget.reset("point");
        // The list starts one line lower, which leaves room for the deputy count header drawn in
        // drawPoint.
        short rectY = (short) (panelRect[1] + lineHeight);
        short rectHeight = (short) (panelRect[3] - rowHeight - 5 - lineHeight);
        ListWidget.setBounds("point", new short[]{panelRect[0], rectY, panelRect[2], rectHeight});
        for (int i = 0; i < listCount; i++) {
            ListWidget.addRow("point", lineHeight + 6);
        }
        armyPopPhase = 0;
    }

    /**
     * Returns 0, and clears both caches, only when the return button (phase 1) is confirmed.
     * Otherwise it returns -1.
     */
    public static int updatePoint() {
        boolean isOption0 = false;
        int inputEvent = MessageBox.pollAction();
        if (inputEvent == 0) {
            int hitTest = ListWidget.hitTest("point", armyPopPhase == 0 ? 3 : 2);
            if (ListWidget.getCount("point") == 0 && armyPopPhase == 0) {
                armyPopPhase = 1;
                isOption0 = false;
            } else if (hitTest == ListWidget.getCount("point") && armyPopPhase == 0) {
                armyPopPhase = 1;
                isOption0 = false;
            } else if (hitTest <= -100) {
                armyPopPhase = 0;
                isOption0 = false;
            } else if (hitTest >= 10000) {
                armyPopPhase = 0;
                isOption0 = true;
            }
            inputEvent = MessageBox.pollAction();
            if (inputEvent == 0) {
                if (AnnounceSlots.getFocus("point") == 0 && (scriptAPI.ScriptApi.InputState.isKeyDown(1) || scriptAPI.ScriptApi.InputState.isKeyUp(1))) {
                    armyPopPhase = 0;
                    scriptAPI.ScriptApi.InputState.consume();
                }
                if (scriptAPI.ScriptApi.InputState.isKeyDown(262144)) {
                    MessageBox.clearPressed();
                    AnnounceSlots.setIndex("point", AnnounceSlots.getIndex("point") - 1);
                    scriptAPI.ScriptApi.InputState.consume();
                }
                String label = AnnounceSlots.getLabel("point", armyPopPhase == 1 ? 3 : 2);
                if (label.endsWith("2")) {
                    scriptAPI.ScriptApi.InputState.consume();
                    isOption0 = true;
                } else if (label.endsWith("1")) {
                    armyPopPhase = 1;
                    scriptAPI.ScriptApi.InputState.consume();
                }
            }
        }
        if (inputEvent != 2 && !isOption0 || armyPopPhase == 0 || armyPopPhase != 1) {
            return -1;
        }
        recruitNames = null;
        deputyNames = null;
        return 0;
    }

    public static void drawPoint() {
        AnnounceSlots.draw("point", armyPopPhase == 1, false);
        if (deputyNames != null) {
            // The header shows appointed deputies against the number of slots, for example 2/5.
            MessageBox.drawText(TextTable.getText(1894, "di_\u6807\u9898\u526f\u56e2\u957f", (String[][]) null) + ":" + deputyNames.length + "/" + listCount, MessageBox.panelX + 5, panelRect[1], 16383799, 0, 0);
        }
        short rectX = ListWidget.getBounds("point")[0];
        short rectY = ListWidget.getBounds("point")[1];
        short rectWidth = ListWidget.getBounds("point")[2];
        short rectHeight = ListWidget.getBounds("point")[3];
        // applyOpen shows the loading text until the corp info request has been answered.
        if (ListWidget.getCount("point") <= 0 || applyOpen) {
            MessageBox.drawFrame(5, rectX, rectY, rectWidth, rectHeight);
            MessageBox.drawText(applyOpen ? TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null) : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), rectX + 5, rectY + 10, 8321219, 0, 0);
            return;
        }
        ListWidget.setRect("point", rectX + rectWidth, rectY, rectHeight);
        int rowHeight = ListWidget.getBounds("point")[5] / ListWidget.getCount("point") - 3;
        short scrollOffset = ListWidget.getBounds("point")[4];
        int[] clip = scriptAPI.ScriptApi.Graphics.getClip();
        scriptAPI.ScriptApi.Graphics.setClip(rectX, rectY - 3, rectWidth, rectHeight);
        for (int i = 0; i < ListWidget.getCount("point"); i++) {
            int itemY = ListWidget.getItemY("point", i);
            if (itemY + rowHeight - scrollOffset > 0 && itemY - scrollOffset <= rectHeight) {
                String deputyName;
                boolean selected = ListWidget.getSelected("point") == i && armyPopPhase == 0;
                MessageBox.drawFrame(5, rectX, rectY + itemY - scrollOffset, rectWidth, rowHeight);
                // Slots beyond the appointed deputies are shown as vacant.
                if (i < deputyNames.length) {
                    String genderStr = listBytes1[i] == 0 ? TextTable.getText(222, "di_\u5973", (String[][]) null) : TextTable.getText(221, "di_\u7537", (String[][]) null);
                    deputyName = deputyNames[i] + "(" + genderStr + TextTable.getText(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + listBytes2[i]}}) + ")";
                    MessageBox.drawListText(deputyName, rectX + 5, rectY + itemY - scrollOffset + (rowHeight - lineHeight) / 2, 0, 3381657);
                } else {
                    MessageBox.drawListText(TextTable.getText(478, "di_\u6ca1\u6709\u4efb\u547d", (String[][]) null), rectX + 5, rectY + itemY - scrollOffset + (rowHeight - lineHeight) / 2, 0, 3381657);
                }
                if (selected) {
                    MessageBox.drawFrame(3, rectX - 2, rectY + itemY - 3 - scrollOffset, rectWidth + 4, rowHeight + 6);
                }
            }
        }
        scriptAPI.ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        MessageBox.drawListFooter(rectX - 2, rectY + rectHeight, 10, rectWidth + 10, "", false);
    }

/**
 * Country trends panel and the enemy army panel.
 */

  static int fixStep;                  // 1 while the page buttons hold the focus
  static byte listMode;
  static byte overviewMode;
  static final int MARGIN = 5;

  static String[] country0Texts;
  static long[] country0Ids;
  static String[] country1Texts;
  static long[] country1Icons;              // Times shown above the tab 1 entries
  static short[][] countryPages;       // Per tab: page count, current page
  static short[] listRect;             // Area of the trends list

  /**
   * Input of the country trends panel.
   * Returns -1 while active, 0 or 2 when the focus leaves the panel.
   */
  public static int handleCountryInput() {
    int inputStep = 2, actionIdx = 3;
    byte prevIdx = armyPopState2;
    int inputResult = GameUi.getInputMode();

    // Touch on the tabs and the page buttons
    if (InputState.isTouched(1, countryPrevRect[0], countryPrevRect[1], countryPrevRect[2], countryPrevRect[3])) {
      armyPopState2 = 0;
      InputState.resetInput();
    } else if (InputState.isTouched(1, countryNextRect[0], countryNextRect[1], countryNextRect[2], countryNextRect[3])) {
      armyPopState2 = 1;
      InputState.resetInput();
    } else if (InputState.isTouched(1, downButton[0], downButton[1], downButton[2], downButton[3])) {
      countryCursor = 1;
      fixStep = 1;
      GameUi.resetTouch();
      InputState.resetInput();
    } else if (InputState.isTouched(1, memberLevels[0], memberLevels[1], memberLevels[2], memberLevels[3])) {
      countryCursor = 2;
      fixStep = 1;
      GameUi.resetTouch();
      InputState.resetInput();
    } else if (InputState.isTouched(1, lastButton[0], lastButton[1], lastButton[2], lastButton[3])) {
      countryCursor = 3;
      fixStep = 1;
      GameUi.resetTouch();
      InputState.resetInput();
    } else {
      // Left/right switch the tabs; past either end the outer tab bar moves
      if (InputState.isKeyPressed(8)) {
        if (armyPopState2 == 1) {
          TabBar.scrollToItem("country", 3);
          InputState.resetInput();
        } else {
          armyPopState2++;
        }
      } else if (InputState.isKeyPressed(4)) {
        if (armyPopState2 == 0) {
          TabBar.scrollToItem("country", 1);
          InputState.resetInput();
        } else {
          armyPopState2--;
        }
      }
      if (countryCursor != 0) {
        if (InputState.isKeyPressed(1)) // up
        {
          countryCursor--;
          if (ListWidget.getCount("trends") == 0 && countryCursor == 0) {
            return 0;
          }
          InputState.resetInput();
        } else if (InputState.isKeyPressed(2)) // down
        {
          if (countryCursor >= 3) {
            return inputStep;
          }
          countryCursor++;
          InputState.resetInput();
        } else if (InputState.isKeyPressed(65536)) {
          // confirm
          activateCountryAction();
          InputState.resetInput();
        }
      }
      // The focus mode given to the list is 2 while the list holds the focus and 3 while the page
      // buttons hold it. Results of 10000 and above mean an entry was confirmed, -100 and below
      // mean focus moved out of the list, and -1 means focus left through the top.
      int completeCount = ListWidget.handleInput("trends", fixStep != 1 ? inputStep : actionIdx);
      // An empty list cannot take the focus, so it moves to the first page button instead of
      // staying on a list that has no entries.
      if (ListWidget.getCount("trends") == 0 && countryCursor == 0) // empty list: focus the page buttons
      {
        countryCursor = 1;
      } else if (completeCount >= 10000) {
        completeCount -= 10000;
        activateCountryAction();
      } else if (completeCount <= -100) {
        completeCount = -completeCount - 100;
        fixStep = 1;
        countryCursor = 0;
      } else if (completeCount == ListWidget.getCount("trends") && (fixStep == 1) && (inputResult != 0))
        countryCursor = 1;
      else if (completeCount == -1) {
        return 0;
      }
    }
    // Tab changed: load or rebuild its list
    if ((prevIdx != armyPopState2) || (armyPopState2 == -1)) {
      loadCountry();
    }
    // Page number typed into the input dialog
    String s = InputState.getText("CountryTrepage");

    // The typed page is used only when it differs from the current page and no request for this
    // tab is pending, so one request at a time is made per tab.
    if (!s.equals("") && ScreenInfo.isNumber(s)) {
      if (countryPages != null && countryPages[armyPopState2] != null) {
        if (!s.equals("" + countryPages[armyPopState2][1])) {
          if ((armyPopState2 == 0) ? !country0Loaded : !country1Loaded) {
            int ig = ScreenInfo.toInt(s);
            // Pages outside 1..page count are ignored and the text stays in the field, so the same
            // value is checked again on later frames.
            if (ig < 1 || ig > countryPages[armyPopState2][0])
              ;
            else {
              // Clear the list so new data replaces old entries
              ListWidget.clear("trends");
              requestNews(armyPopState2, ig);
              if (armyPopState2 == 0)
                country0Loaded = true;
              else if (armyPopState2 == 1)
                country1Loaded = true;
              else
                ;
              // The text is cleared only after a request is sent, so the same page is not
              // requested again on the next frame.
              InputState.clearText("CountryTrepage");
            }
          }
        }
      }
    }
    // The loading indicator stays up while the selected tab has a request pending.
    if ((armyPopState2 == 0 && country0Loaded)
        || (armyPopState2 == 1 && country1Loaded))
      GameUi.showLoading();
    return -1;
  }

  /**
   * Requests the first page of the selected tab, or rebuilds its list when a request is pending.
   */
  public static void loadCountry() {
    // Tab 0 is also the fallback when no tab is selected.
    if (armyPopState2 == 0 || armyPopState2 == -1) {
      armyPopState2 = 0;
      // The flag is set before the request so that repeated calls do not send a second one; with a
      // request already pending, only the rows are rebuilt from the current texts.
      if (!country0Loaded) {
        country0Loaded = true;
        // Clear the list so new data replaces old entries
        ListWidget.clear("trends");
        requestNews(0, 1);
      } else {
        clearCountry0Trends();
      }
    } else if (armyPopState2 == 1) {
      if (!country1Loaded) {
        country1Loaded = true;
        // Clear the list so new data replaces old entries
        ListWidget.clear("trends");
        requestNews(1, 1);
      } else {
        clearCountry1Trends();
      }
    }
  }

  /** Runs the action of the focused list entry or page button. */
  public static void activateCountryAction() {
    if (armyPopState2 == 0) {
      if (countryCursor == 0) {
        // The selected list index is used directly as an index into country0Ids, so the ids must
        // stay in step with the list rows.
        sendCountryMilitary(country0Ids[ListWidget.getSelected("trends")], "", 1);
        GameUi.showTip(TextTable.get(460, "di_联网请求军情", (String[][]) null));
      } else if (countryCursor == 1) {
        // Previous page is offered only above page 1, and page indexes start at 1; for example, on
        // page 3 of 5 the request is for page 2.
        if (countryPages[0][1] > 1) {
          if (!country0Loaded) {
            country0Loaded = true;
            requestNews(0, (countryPages[0][1] - 1));
            // Clear the list so new data replaces old entries
            ListWidget.clear("trends");
          }
        }
      } else if (countryCursor == 2) {
        InputState.openInput("CountryTrepage", TextTable.get(115, "di_标题输入页码", (String[][]) null),
            "" + countryPages[armyPopState2][1], 0, 1,
            5, 1, false);

      } else if (countryCursor == 3) {
        // Next page stops at the page count, so on page 5 of 5 nothing is sent.
        if (countryPages[0][1] < countryPages[0][0] && !country0Loaded) {
          country0Loaded = true;
          requestNews(0, (countryPages[0][1] + 1));
          // Clear the list so new data replaces old entries
          ListWidget.clear("trends");
        }
      }
    } else if (armyPopState2 == 1) {
      // Tab 1 entries have no action of their own, so a confirm on the list does nothing.
      if (countryCursor == 0)
        return;
      if (countryCursor == 1) {
        if (countryPages[1][1] > 1) {
          if (!country1Loaded) {
            country1Loaded = true;
            requestNews(1, (countryPages[1][1] - 1));
            // Clear the list so new data replaces old entries
            ListWidget.clear("trends");
          }
        }
      } else if (countryCursor == 2) {
        InputState.openInput("CountryTrepage", TextTable.get(115, "di_标题输入页码", (String[][]) null),
            "" + countryPages[armyPopState2][1], 0, 1,
            5, 1, false);
      } else if (countryCursor == 3) {
        if (countryPages[1][1] < countryPages[1][0] && !country1Loaded) {
          country1Loaded = true;
          requestNews(1, (countryPages[1][1] + 1));
          // Clear the list so new data replaces old entries
          ListWidget.clear("trends");
        }
      }
    }
  }

  /**
   * Draws the country trends panel.
   */
  public static void drawCountryPanel() {
    int offsetIdx = GameUi.scale(12);
    short rollIdx = (short) (listRect[0]);
    int itemIdx = listRect[1] + offsetIdx;
    // While the list is empty, the hint reads as loading if a request is pending and as an empty
    // list otherwise.
    if (ListWidget.getCount("trends") <= 0) {
      GameUi.drawBox(5, rollIdx, itemIdx, listRect[2], listRect[3] - offsetIdx);
      GameUi.drawHint((armyPopState2 == 0 && country0Loaded) || (armyPopState2 == 1 && country1Loaded)
          ? TextTable.get(53, "di_联网数据请求", (String[][]) null)
          : TextTable.get(5, "di_列表为空", (String[][]) null), rollIdx + 5, itemIdx + 10,
          8321219, 0, 0);
    } else {
      ListWidget.drawScrollBar("trends", listRect[0] + listRect[2] - 5, itemIdx,
          listRect[3] - offsetIdx);
      int[] args = Graphics.getClip();
      Graphics.setClip(listRect[0], itemIdx - 3, listRect[2], listRect[3] - offsetIdx);
      // Index 4 of the list bounds is the scroll offset, which is subtracted from every row's Y
      // position.
      int stopX = ListWidget.getBounds("trends")[4]; // scroll offset
      for (int i = 0; i < ListWidget.getCount("trends"); i++) {
        int stepX = ListWidget.getItemY("trends", i);
        // Only rows that overlap the visible height are drawn; a row is skipped when its bottom is
        // above the top edge or its top is below the bottom edge.
        if (itemHeight + stepX - stopX > 0
            && stepX - stopX <= (listRect[3] - offsetIdx)) {
          boolean loopDone = ((fixStep == 1) && countryCursor == 0 && ListWidget.getSelected("trends") == i);
          GameUi.drawBox(5, rollIdx, itemIdx + stepX - stopX, listRect[2] - 10, 3 + lineHeight * 2 + 3);
          int posY = itemIdx + stepX - stopX, height = itemHeight;
          // posY and height are narrowed to the visible band so that clipped text never draws past
          // the list edges.
          if (posY < itemIdx)
            posY = itemIdx;
          if (posY + height > listRect[3] + itemIdx - offsetIdx)
            height -= posY + height - (listRect[3] + itemIdx - offsetIdx);
          if (armyPopState2 == 0) // tab 0: plain text
          {
            int green = 8321219;
            Graphics.setColor(green);
            Graphics.drawClippedText(country0Texts[i], rollIdx + 5, itemIdx + stepX - stopX + 3, rollIdx, posY,
                listRect[2] - 10 - 10, height);
          } else // tab 1: time line above scrolling text
          {
            GameUi.drawString(GameUi.formatTime(country1Icons[i]), rollIdx + 5, itemIdx + stepX - stopX + 3, 0,
                8321219);
            // Each row's text scrolls under its own key built from the row index, and it only
            // rolls when the text is wider than the row.
            RollField.draw("eventcontent" + i, country1Texts[i], rollIdx + 5,
                itemIdx + stepX - stopX + 3 + lineHeight, listRect[2] - 10 - 10,
                Graphics.stringWidth(country1Texts[i]) > listRect[2] - 10 - 10,
                6280918);
          }
          if (loopDone)
            GameUi.drawBox(3, rollIdx - 2, itemIdx + stepX - 3 - stopX, listRect[2] - 6,
                3 + lineHeight * 2 + 3 + 3);
        }
      }
      // Restore the previous clip
      Graphics.setClip(args[0], args[1], args[2], args[3]);
    }
    // Tab buttons
    GameUi.drawIconButton(countryPrevRect[0], countryPrevRect[1], 12, countryPrevRect[2],
        (armyPopState2 == 0) ? 2399 : 2393, armyPopState2 == 0);
    GameUi.drawIconButton(countryNextRect[0], countryNextRect[1], 12, countryNextRect[2],
        (armyPopState2 == 1) ? 2400 : 2394, armyPopState2 == 1);
    // Page buttons
    GameUi.drawIconButton(downButton[0], downButton[1], 8, downButton[2], 2612,
        (countryCursor == 1) && (fixStep == 1));
    // The page label is drawn only once page data exists and a tab is selected, because it indexes
    // countryPages by the tab.
    if (countryPages != null && armyPopState2 != -1)
      GameUi.drawTextButton(memberLevels[0], memberLevels[1], 8, memberLevels[2],
          ((int)countryPages[armyPopState2][1]) + "/" + ((int)countryPages[armyPopState2][0]),
          (countryCursor == 2) && (fixStep == 1));
    GameUi.drawIconButton(lastButton[0], lastButton[1], 8, lastButton[2], 2617,
        (countryCursor == 3) && (fixStep == 1));
  }

  /**
   * Rebuilds the tab 0 list rows.
   */
  static void clearCountry0Trends() {
    ListWidget.clear("trends");
    if (country0Texts != null) {
      // The row height is fixed at two text lines plus 3 px of padding above and below; for
      // example, with 12 px lines that is 30 px.
      int h = 3 + lineHeight * 2 + 3; // two text lines per row
      for (int k = 0; k < country0Texts.length; k++) {
        ListWidget.addItem("trends", h);
      }
    }
    // Selection returns to the first row after each rebuild.
    ListWidget.setSelected("trends", 0);
  }

  /**
   * Rebuilds the tab 1 list rows.
   */
  static void clearCountry1Trends() {
    ListWidget.clear("trends");
    if (country1Texts != null) {
      int h = 3 + lineHeight * 2 + 3; // two text lines per row
      for (int k = 0; k < country1Texts.length; k++) {
        ListWidget.addItem("trends", h);
      }
    }
    ListWidget.setSelected("trends", 0);
  }

  public static void onEmptyHook() {
  }

  // --- Enemy army panel ---

  /** Input of the enemy army panel. Returns -1 while active, 0 when closed. */
  public static int updateEnemyPanel() {
    int result;
    if (enemyPanelState == 0)
      result = (handleEnemyInput() != 0) ? -1 : 0;
    else if (enemyPanelState == 1)
      result = (handleEnemyRefresh() != 0) ? -1 : 0;
    else
      result = -1;

    // The loading indicator shows only while the panel is still open and a request is pending.
    if (result != 0 && busy)
      GameUi.showLoading();
    return result;
  }

  /** Draws the enemy army panel. */
  public static void drawEnemyPanel() {
    if (enemyPanelState == 0)
      drawEnemyView();
    else if (enemyPanelState == 1)
      drawOverview();
  }

  /** Sets up the paged enemy army panel. */
  public static void initEnemyPanel() {
    panelWidth = GameUi.frameWidth - 10;
    panelHeight = lineHeight * 2 + 10;
    // The list takes the content height minus the margins, the button row, the header box and one
    // heading line.
    adjustHeight = GameUi.contentHeight - 20 - rowHeight2 - panelHeight - lineHeight;

    String[] sid = { "trendsEnemy_flush", "trendsEnemy_up",
        "trendsEnemy_page", "trendsEnemy_down", "trendsEnemy_return" };
    AnnounceSlots.reset("trendsEnemy", true);

    ButtonBar.create(sid[0], 8, 2574, 2574, "\u5237\u65b0", buttonWidth);
    int p = 2612;
    ButtonBar.create(sid[1], 8, p, p, "\u4e0a\u4e00\u9875", buttonWidth);
    ButtonBar.create(sid[2], 8, -1, -1, "0/0", buttonWidth);
    p = 2617;
    ButtonBar.create(sid[3], 8, p, p, "\u4e0b\u4e00\u9875", buttonWidth);
    p = 2547;
    ButtonBar.create(sid[4], 8, p, p, "\u8fd4\u56de", buttonWidth);
    // Button positions: refresh at the top right, the rest in a bottom row
    if (AnnounceSlots.getPlacedCount("trendsEnemy") == 0) {
      AnnounceSlots.place("trendsEnemy", sid[0], GameUi.frameX + panelWidth - buttonWidth, GameUi.contentTop + 10);
      int x = GameUi.frameX + 5;
      // The four bottom buttons share the frame width, with equal gaps between them; for example,
      // with a 230 px frame and 50 px buttons, each gap is (220 - 200) / 3 = 6 px.
      int gap = (GameUi.frameWidth - 10 - buttonWidth * 4) / 3;
      int py = GameUi.frameY + GameUi.frameHeight - 5 - rowHeight2;
      for (int j = 1; j < sid.length; j++)
        AnnounceSlots.place("trendsEnemy", sid[j], x + (j - 1) * (buttonWidth + gap), py);
    }

    ListWidget.remove("trendsEnemy");
    if (ListWidget.create("trendsEnemy", new short[] {
        (short) (GameUi.frameX + 5), (short) (GameUi.contentTop + 10 + lineHeight + panelHeight),
        (short) panelWidth, (short) adjustHeight }) == 0) {
      // One row per troop line, sized to its wrapped text
      if (armyTroops != null && armyTroops.length > 0) {
        for (int i = 0; i < armyTroops.length; i++) {
          int textW = panelWidth - 15;
          // Each row is its wrapped text height plus 5 px of padding above and below.
          ListWidget.addItem("trendsEnemy", 5 + 5 + GameUi.getTextHeight(armyTroops[i], textW));
        }
      }
    }
    enemyCursor = 0;
    busy = false;
  }

  /** Input of the paged enemy army panel. Returns -1 while active, 0 when closed. */
  public static int handleEnemyInput() {
    int result = 0;
    int inputStep = GameUi.getInputMode();
    int pageJumpCooldown;

    if (inputStep == 0)
    {
      // This key moves the focus to the last button, which is the return button.
      if (InputState.isKeyPressed(0x40000))
      {
        AnnounceSlots.setFocus("trendsEnemy", AnnounceSlots.getButtonCount("trendsEnemy") - 1);
        GameUi.resetTouch();
        enemyCursor = 0;
        InputState.resetInput();
      }
      byte idx = AnnounceSlots.getFocus("trendsEnemy");
      // Pressing up from the previous-page button, or down from the refresh button, moves the
      // focus into the list. The focus is then set to the other button so that it returns to a
      // sensible place afterwards.
      if ((idx == 1) && InputState.isKeyPressed(1) && enemyCursor == 0) {
        enemyCursor = 1;
        AnnounceSlots.setFocus("trendsEnemy", 0);
        InputState.resetKeys();
      } else if ((idx == 0) && InputState.isKeyPressed(2) && enemyCursor == 0) {
        enemyCursor = 1;
        AnnounceSlots.setFocus("trendsEnemy", 1);
        InputState.resetKeys();
      }

      String value = AnnounceSlots.handleInput("trendsEnemy",
          enemyCursor == 0 ? 3 : 2);

      // A result ending in "2" means the focused button was activated, so that button's action
      // runs this frame.
      if (value.endsWith("2")) // button activated
        pageJumpCooldown = 1;
      else {
        if (value.endsWith("1")) {
          enemyCursor = 0;
        }
        pageJumpCooldown = 0;
      }

      if (ListWidget.getCount("trendsEnemy") <= 0)
        enemyCursor = 0;
      else {
        int listResult = ListWidget.handleInput("trendsEnemy",
            enemyCursor == 1 ? 3 : 2);
        // Moving past the last entry hands the focus back to the previous-page button.
        if (listResult == ListWidget.getCount("trendsEnemy")) {
          enemyCursor = 0;
          AnnounceSlots.setFocus("trendsEnemy", 1);
          InputState.resetKeys();
        } else if (listResult <= -100) {
          enemyCursor = 1;
        } else if (listResult >= 10000) {
          enemyCursor = 1;
          pageJumpCooldown = 1;
        } else if (listResult == -1) {
          enemyCursor = 0;
          AnnounceSlots.setFocus("trendsEnemy", 0);
          InputState.resetKeys();
        }
      }
    } else {
      pageJumpCooldown = 0;
    }

    // Button actions run when input mode 2 is active or a button was activated, but never while
    // the list holds the focus.
    if ((inputStep == 2 || pageJumpCooldown != 0) && enemyCursor == 0) {
      byte idx = AnnounceSlots.getFocus("trendsEnemy");
      if (idx == 0) {
        // refresh
        if ((armyPos != null) && !busy) {
          sendCountryMilitary(armyId,
              locationName, armyPos[0]);
          busy = true;
        }
      } else if (idx == 1) {
        // previous page
        if (armyPos != null && armyPos[0] > 1) {
          if (!busy) {
            sendCountryMilitary(
                armyId, locationName,
                armyPos[0] - 1);
            busy = true;
          }
        }
      } else if (idx == 2) {
        // page number input
        if (armyPos != null && !busy) {
          InputState.openInput("compage",
              TextTable.get(115, "di_标题输入页码", (String[][]) null), "" + armyPos[0],
              0,
              1, 5, 1, false);
        }
      } else if (idx == 3) {
        // next page
        if (armyPos != null
            && armyPos[0] < armyPos[1]) {
          if (!busy) {
            sendCountryMilitary(
                armyId, locationName,
                armyPos[0] + 1);
            busy = true;
          }
        }
      } else if (idx == 4) {
        // close
        AnnounceSlots.reset("trendsEnemy", true);
        ListWidget.remove("trendsEnemy");
        armyPos = null;
        armyTroops = null;
        return result;
      }
    }

    // The typed page follows the same rules as the trends panel: a number from 1 to the page count
    // that differs from the current page.
    String s = InputState.getText("compage");
    if (!s.equals("") && ScreenInfo.isNumber(s)) {
      if (armyPos != null) {
        if (!s.equals("" + armyPos[0])) {
          int ig = ScreenInfo.toInt(s);
          if (ig < 1 || ig > armyPos[1])
            ;
          else {
            sendCountryMilitary(armyId,
                locationName, ig);
            busy = true;
            InputState.clearText("compage");
          }
        }
      }
    }
    return -1;
  }

  /** Draws the paged enemy army panel. */
  public static void drawEnemyView() {
    PageFrame.draw((short) 2618);
    if (armyPos != null)
      ButtonBar.setText("trendsEnemy_page", "" + armyPos[0] + "/"
          + armyPos[1]);

    int x = GameUi.frameX + 5;
    int y = GameUi.contentTop + 5;
    GameUi.drawBox(5, x, y, panelWidth, panelHeight);
    GameUi.drawString(armyLeader, x + 5, y + 5, 0, 8321219);
    // armyDesc must have at least one character, because its first character is shown before the
    // coordinates.
    GameUi.drawString(TextTable.get(461, "di_地点", (String[][]) null) + locationName + "("
        + armyDesc.substring(0, 1) + " " + coordX + "," + coordY + ")", x + 5,
        y + 5 + lineHeight, 0, 8321219);

    y += panelHeight + 2;
    GameUi.drawString(TextTable.get(462, "di_入侵敌军", (String[][]) null), x + 5, y + 5, 0, 16383799);
    int ty = 0, th = 0, tw = 0, tx = 0;
    if (ListWidget.getBounds("trendsEnemy") != null) {
      tx = ListWidget.getBounds("trendsEnemy")[0];
      ty = ListWidget.getBounds("trendsEnemy")[1];
      tw = ListWidget.getBounds("trendsEnemy")[2] - 5;
      th = ListWidget.getBounds("trendsEnemy")[3];
    }

    // While a request is pending, the old rows are hidden and the loading hint is shown instead.
    if (ListWidget.getCount("trendsEnemy") > 0 && !busy) {
      ListWidget.drawScrollBar("trendsEnemy", tx + tw, ty, th);
      int stopY = ListWidget.getBounds("trendsEnemy")[4]; // scroll offset
      int[] args = Graphics.getClip();
      Graphics.setClip(tx, ty - 3, tw, th);
      for (int i = 0; i < ListWidget.getCount("trendsEnemy"); i++) {
        int rowHeight = ListWidget.getItemHeight("trendsEnemy", i);
        int posY = ListWidget.getItemY("trendsEnemy", i);
        if (posY + rowHeight - stopY <= 0 || posY - stopY > th)
          continue;
        boolean loopDone = (ListWidget.getSelected("trendsEnemy") == i && (enemyCursor == 1));
        GameUi.drawBox(5, tx, ty + posY - stopY, tw, rowHeight);
        int hy = ty + posY - stopY, hh = rowHeight;
        if (hy < ty)
          hy = ty;
        if (hy + hh > ty + th)
          hh -= hy + hh - (ty + th);
        int green = 3328089;
        Graphics.setColor(green);
        Graphics.drawClippedText(armyTroops[i], tx + 5, ty + posY - stopY, tx + 5, hy,
            tw - 5 - 10, hh);
        if (loopDone)
          GameUi.drawBox(3, tx - 2, ty + posY - 3 - stopY, tw + 4, rowHeight + 6);
      }
      // Restore the previous clip
      Graphics.setClip(args[0], args[1], args[2], args[3]);
      GameUi.drawTextButton(tx - 2, ty + th, 10, tw + 10, "", false);
    } else {
      GameUi.drawBox(5, tx, ty, tw, th);
      GameUi.drawHint(busy ? TextTable.get(53, "di_联网数据请求", (String[][]) null)
          : TextTable.get(5, "di_列表为空", (String[][]) null), tx + 5, ty + 10, 8321219, 0, 0);
    }
    AnnounceSlots.draw("trendsEnemy", enemyCursor == 0, true);
  }

  /**
   * Sets up the single enemy army view: refresh and return buttons only.
   */
  public static void initEnemyPanelNoPaging() {
    panelWidth = GameUi.frameWidth - 10;
    panelHeight = lineHeight * 2 + 10;
    adjustHeight = GameUi.contentHeight - 20 - rowHeight2 - panelHeight - lineHeight;

    String[] sid = { "trendsEnemy_flush", "trendsEnemy_return" };
    AnnounceSlots.reset("trendsEnemy", true);
    ButtonBar.create(sid[0], 8, 2574, 2574, "\u5237\u65b0", buttonWidth);
    int p = 2547;
    ButtonBar.create(sid[1], 8, p, p, "\u8fd4\u56de", buttonWidth);
    if (AnnounceSlots.getPlacedCount("trendsEnemy") == 0) {
      AnnounceSlots.place("trendsEnemy", sid[0], GameUi.frameX + panelWidth - buttonWidth, GameUi.contentTop + 10);
      int x = GameUi.frameX + 5;
      // With only two buttons, the return button is aligned to the right edge of the bottom row.
      int gap = (GameUi.frameWidth - 10 - buttonWidth * 4) / 3;
      int py = GameUi.frameY + GameUi.frameHeight - 5 - rowHeight2;
      AnnounceSlots.place("trendsEnemy", sid[1], x + panelWidth - buttonWidth, py);
    }
    busy = false;
  }

  /** Input of the single enemy army view. Returns -1 while active, 0 when closed. */
  public static int handleEnemyRefresh() {
    if (InputState.isKeyPressed(0x40000))
    {
      AnnounceSlots.setFocus("trendsEnemy", AnnounceSlots.getButtonCount("trendsEnemy") - 1);
      GameUi.resetTouch();
      InputState.resetInput();
    }

    String value =
        AnnounceSlots.handleInput("trendsEnemy",
            enemyCursor == 0 ? 3 : 2);
    if (value.endsWith("2"))
      // button activated
    {
      byte idx = AnnounceSlots.getFocus("trendsEnemy");

      if (idx == 0) {
        busy = true;
        // In the single view, a refresh asks for page 0.
        sendCountryMilitary(armyId, locationName, 0);
      } else if (idx == 1) {
        AnnounceSlots.reset("trendsEnemy", true);
        return 0;
      }
    }
    return -1;
  }

/**
 * 国家面板：战况概览与军团页的布局、输入和绘制。
 */

    static byte[][] dataTable;

    public static void drawOverview() {
        EffectPlayer.play((short) 2618);

        int baseX = GameUi.originX + 5;
        int startY = GameUi.originY + 5;

        GameUi.drawFrame(PADDING, baseX, startY, panelWidth, panelHeight);
        GameUi.drawText(armyLeader, baseX + PADDING, startY + PADDING, 0, 8321219);
        // Only the first character of armyDesc is shown. The string must be non-empty here, or
        // substring throws.
        GameUi.drawText(TextTable.get(461, "di_地点", (String[][]) null) + locationName + "(" + armyDesc.substring(0, 1) + " " + coordX + "," + coordY + ")", baseX + PADDING, startY + PADDING + lineHeight, 0, 8321219);

        // The status section starts 5 px below the first frame, whose height is panelHeight.
        int sectionY = startY + (panelHeight + 5);
        int headerH = lineHeight + 2;
        GameUi.drawText(TextTable.get(463, "di_目前战况", (String[][]) null), baseX + PADDING, sectionY + PADDING, 0, 16383799);
        sectionY += headerH;
        GameUi.drawFrame(PADDING, baseX, sectionY, panelWidth, adjustHeight);
        // While busy, a refreshing message replaces the three remaining counts, so they are not
        // shown while the data is being refreshed.
        if (busy) {
            GameUi.drawText(TextTable.get(102, "di_联网刷新中", (String[][]) null), baseX + PADDING, sectionY + PADDING, 0, 838860);
        } else {
            GameUi.drawText(TextTable.get(127, "di_城墙剩余", (String[][]) null) + armyCostA, baseX + PADDING, sectionY + PADDING, 0, 838860);
            GameUi.drawText(TextTable.get(125, "di_攻防剩余", (String[][]) null) + armyCostB, baseX + PADDING, sectionY + PADDING + lineHeight, 0, 13421772);
            GameUi.drawText(TextTable.get(126, "di_守方剩余", (String[][]) null) + armyCostC, baseX + PADDING, sectionY + PADDING + lineHeight * 2, 0, 13421772);
        }
        AnnounceSlots.draw("trendsEnemy", true, true);
    }

    /**
     * 军团页几何布局：列表区、三个分页按钮、底部操作按钮以及 5 个勾选按钮。
     */
    public static void layoutArmyTab() {
        int columns = iconSize * 2 + 50;
        int lineHeight = GameUi.getButtonHeight(8);
        int paddingX = 5;
        // Spacing between the three bottom buttons. For example, a width of 220 with columns 60
        // gives (220-240)/3, which is -6 by integer division. This value may be negative.
        int tabGap = (panelRect2[2] - columns * 4) / 3;
        // The row height is the level-8 button height plus a 6 px gap. initArmyTab recomputes it
        // the same way.
        itemHeight = (short) (lineHeight + 6);

        ListWidget.remove("tabarmy");
        // The list starts below the tab buttons (button height 12) and stops above the two
        // text-plus-button lines at the bottom.
        ListWidget.create("tabarmy", new short[]{panelRect2[0], (short) (panelRect2[1] + GameUi.getButtonHeight(12)), (short) (panelRect2[2] - 10), (short) (panelRect2[3] - GameUi.getButtonHeight(12) - (padUnitY + lineHeight) * 2)});
        tabFirstRect = new short[]{(short) (panelRect2[0] + 5), panelRect2[1], (short) columns, (short) lineHeight};
        tabSecondRect = new short[]{(short) (panelRect2[0] + 5 + columns + 5), panelRect2[1], (short) columns, (short) lineHeight};
        tabThirdRect = new short[]{(short) (panelRect2[0] + 5 + (columns + 5) * 2), panelRect2[1], (short) columns, (short) lineHeight};
        short actionY = (short) (baseRect[1] + baseRect[3] + 3);
        downButton = new short[]{baseRect[0], actionY, (short) columns, (short) lineHeight};
        memberLevels = new short[]{(short) (baseRect[0] + tabGap + columns), actionY, (short) columns, (short) lineHeight};
        lastButton = new short[]{(short) ((tabGap + columns) * 2 + baseRect[0]), actionY, (short) columns, (short) lineHeight};
        ButtonBar.clear();
        String [] key = new String[]{"armycheck0","armycheck1","armycheck2","armycheck3","armycheck4"};
        for(int i=0;i<key.length;i++){
            ButtonBar.add(key[i], 8, 2545,2545,"",columns);
        }
        allyNames = new short[]{(short) (panelRect2[0] + panelRect2[2] - paddingX * 2 - columns), (short) (panelRect2[1] + panelRect2[3] - lineHeight * 2 - iconSize), (short) columns, (short) lineHeight};
        allyCosts = new short[]{(short) (panelRect2[0] + panelRect2[2] - paddingX * 2 - columns), (short) (panelRect2[1] + panelRect2[3] - lineHeight), (short) columns, (short) lineHeight};
        clickArea = new short[]{baseRect[0], (short) (baseRect[1] + baseRect[3] + 3), (short) columns, (short) lineHeight};
        // -1 marks the page as not yet initialised, so the next handleArmyInput call runs
        // initArmyTab.
        currentState = -1;
    }

    public static int handleArmyInput() {
        int ret = -1;
        // Keeps the page index from before this frame's taps and keys, so the change check below
        // can tell a page switch from ordinary input.
        byte before = currentState;
        if (InputState.isTouched(1, tabFirstRect[0], tabFirstRect[1], tabFirstRect[2], tabFirstRect[3])) {
            currentState = 0;
            InputState.consume();
        } else if (InputState.isTouched(1, tabSecondRect[0], tabSecondRect[1], tabSecondRect[2], tabSecondRect[3])) {
            currentState = 1;
            InputState.consume();
        } else if (InputState.isTouched(1, tabThirdRect[0], tabThirdRect[1], tabThirdRect[2], tabThirdRect[3])) {
            currentState = 2;
            InputState.consume();
        } else if (InputState.isKeyPressed(8)) {
            // Moving right past the third page, or left past the first, leaves this panel for a
            // neighbouring country tab (4 or 2) instead of wrapping round.
            if (currentState == 2) TabBar.changeTab("country", 4);
            else ++currentState;
            InputState.consume();
        } else if (InputState.isKeyPressed(4)) {
            if (currentState == 0) TabBar.changeTab("country", 2);
            else --currentState;
            InputState.consume();
        }
        // A tab change in this call, or the -1 sentinel left by layoutArmyTab, skips input for
        // this frame and rebuilds the newly shown page instead. Input is forwarded to the page
        // handler only when the page stayed the same.
        if (before == currentState && currentState != -1) {
            if (currentState == 0)         ret = handleArmyMain();
            else if (currentState == 1)    ret = handleArmySub();
            else if (currentState == 2)    ret = handleArmyTabInput();
        } else if (currentState == 0 || currentState == -1) {
            currentState = 0;
            initArmyTab();
            // Corp info is requested only when no member list is loaded yet and the master corp id
            // is positive, so returning to the first page does not resend the request.
            if (memberIds == null && DataLookup.getMasterCorpId() > 0L) {
                requestCountryCorpInfo(DataLookup.getMasterCorpId());
            }
        } else if (currentState == 1) {
            resetArmyTab2();
        } else if (currentState == 2) {
            resetArmyTab();
        }
        return ret;
    }

    public static void drawArmyTab3() {
        if (currentState == 0)      dispatchArmyCommand();
        else if (currentState == 1) noopSubTab();
        else if (currentState == 2) clearTabSelection();
    }

    public static void drawArmyButtons() {
        if (currentState == 0)      drawArmyList2();
        else if (currentState == 1) drawArmyTab();
        else if (currentState == 2) drawArmyTab2();
        GameUi.drawButton(tabFirstRect[0], tabFirstRect[1], 12, tabFirstRect[2], currentState == 0 ? 2401 : 2395, currentState == 0);
        GameUi.drawButton(tabSecondRect[0], tabSecondRect[1], 12, tabSecondRect[2], currentState == 1 ? 2402 : 2396, currentState == 1);
        GameUi.drawButton(tabThirdRect[0], tabThirdRect[1], 12, tabThirdRect[2], currentState == 2 ? 2403 : 2397, currentState == 2);
    }
    static void initArmyTab() {
        itemHeight = GameUi.getButtonHeight(8) + 6;
        ListWidget.clear("tabarmy");
        // The list height leaves room for the tab row at the top, two level-8 button heights and
        // two padding units at the bottom.
        ListWidget.getRect("tabarmy")[3] = (short) (panelRect2[3] - GameUi.getButtonHeight(12) - GameUi.getButtonHeight(8) * 2 - padUnitY * 2);
        // Seven rows, matching the seven key/value pairs drawn in drawArmyList2.
        for (int i = 0; i < 7; i++) ListWidget.addItem("tabarmy", itemHeight);
        ListWidget.setSelected("tabarmy", 0);
        armyStage = 0;
        int labelWidth = iconSize * 2 + 50;
        int labelHeight = GameUi.getButtonHeight(12);
        String[] str = new String[]{"armycheck0","armycheck1","armycheck2","armycheck3","armycheck4"};
        AnnounceSlots.init("amryinfo", false);
        AnnounceSlots.clear("amryinfo");
        // The slots sit against the right edge of the list, one button width plus 10 px in, at the
        // Y of rows 1, 2, 3, 5 and 6. Row 0 and row 4 get no slot.
        AnnounceSlots.add("amryinfo", str[0], panelRect2[0] + panelRect2[2] - 5 * 2 - labelWidth, ListWidget.getItemY("tabarmy", 1) + panelRect2[1] + labelHeight);
        AnnounceSlots.add("amryinfo", str[1], panelRect2[0] + panelRect2[2] - 5 * 2 - labelWidth, ListWidget.getItemY("tabarmy", 2) + panelRect2[1] + labelHeight);
        AnnounceSlots.add("amryinfo", str[2], panelRect2[0] + panelRect2[2] - 5 * 2 - labelWidth, ListWidget.getItemY("tabarmy", 3) + panelRect2[1] + labelHeight);
        AnnounceSlots.add("amryinfo", str[3], panelRect2[0] + panelRect2[2] - 5 * 2 - labelWidth, ListWidget.getItemY("tabarmy", 5) + panelRect2[1] + labelHeight);
        AnnounceSlots.add("amryinfo", str[4], panelRect2[0] + panelRect2[2] - 5 * 2 - labelWidth, ListWidget.getItemY("tabarmy", 6) + panelRect2[1] + labelHeight);
    }

    static int handleArmyMain() {
        int ret = 2;
        if (InputState.isTouched(1, allyNames[0], allyNames[1], allyNames[2], allyNames[3])) {
            armyStage = 1; GameUi.confirm(); InputState.consume(); ret = 1;
        } else if (InputState.isTouched(1, allyCosts[0], allyCosts[1], allyCosts[2], allyCosts[3])) {
            armyStage = 2; GameUi.confirm(); InputState.consume(); ret = 1;
        } else if (InputState.isTouched(1, clickArea[0], clickArea[1], clickArea[2], clickArea[3])) {
            armyStage = 3; GameUi.confirm(); InputState.consume(); ret = 1;
        } else if (InputState.isKeyPressed(0x20000)) {
            armyStage = 3; GameUi.confirm(); InputState.consume(); ret = 1;
        } else {
            // Mode 3 is passed only while the list has focus (active is 1 and armyStage is 0);
            // otherwise mode 2 is used.
            int pick = ListWidget.update("tabarmy", (active != 1 || armyStage != 0) ? 2 : 3);
            // With an empty list, focus drops straight to the first button under the list, since
            // there is no row to select.
            if (ListWidget.getCount("tabarmy") == 0 && armyStage == 0) armyStage = 1;
            else if (pick >= 10000) { active = 1; armyStage = 0; dispatchArmyCommand(); }
            else if (pick <= -100) { active = 1; armyStage = 0; int x = -pick - 100; }
            else if (pick == ListWidget.getCount("tabarmy") && active == 1 && ListWidget.getCount("tabarmy") != 0) armyStage = 1;
            else if (pick == -1) return 0;
            if (armyStage != 0) {
                if (InputState.isKeyPressed(0x1)) {
                    // Stepping back from stage 1 reaches the list. If the list is empty there is
                    // nothing to focus, so input is handed back to the caller with 0.
                    if (--armyStage == 0 && ListWidget.getCount("tabarmy") == 0) return 0;
                    InputState.consumeKey();
                } else if (InputState.isKeyPressed(0x2)) {
                    // Stage 3 is the last button, so a further step forward returns 2 instead of
                    // moving on.
                    if (armyStage >= 3) return ret;
                    ++armyStage;
                } else if (InputState.isKeyPressed(0x10000)) {
                    InputState.consume();
                    dispatchArmyCommand();
                }
            }
            // Index 4 of the list rect holds the scroll offset. The announce slots are moved by it
            // so their markers follow the scrolled rows.
            short y = ListWidget.getRect("tabarmy")[4];
            int count = ListWidget.getSelected("tabarmy");
            int lineHeight = GameUi.getButtonHeight(12);
            String[] str = new String[]{"armycheck0","armycheck1","armycheck2","armycheck3","armycheck4"};
            int tabId = AnnounceSlots.getX("amryinfo",str[0]);
            AnnounceSlots.setPosition("amryinfo", str[0], tabId, ListWidget.getItemY("tabarmy", 1) - y + panelRect2[1] + lineHeight);
            AnnounceSlots.setPosition("amryinfo", str[1], tabId, ListWidget.getItemY("tabarmy", 2) - y + panelRect2[1] + lineHeight);
            AnnounceSlots.setPosition("amryinfo", str[2], tabId, ListWidget.getItemY("tabarmy", 3) - y + panelRect2[1] + lineHeight);
            AnnounceSlots.setPosition("amryinfo", str[3], tabId, ListWidget.getItemY("tabarmy", 5) - y + panelRect2[1] + lineHeight);
            AnnounceSlots.setPosition("amryinfo", str[4], tabId, ListWidget.getItemY("tabarmy", 6) - y + panelRect2[1] + lineHeight);
            // Only rows 1, 2, 3, 5 and 6 carry an announce slot, as added in initArmyTab, so the
            // row index is mapped to slot indices 0 to 4. Any other row clears the selection.
            if(count == 1){
                AnnounceSlots.select("amryinfo",0);
            }else if(count ==2){
                AnnounceSlots.select("amryinfo",1);
            }else if(count==3){
                AnnounceSlots.select("amryinfo",2);
            }else if(count==5){
                AnnounceSlots.select("amryinfo",3);
            }else if(count==6){
                AnnounceSlots.select("amryinfo",4);
            }else{
                AnnounceSlots.select("amryinfo",-1);
            }
            ret = -1;
        }
        return ret;
    }

    static void dispatchArmyCommand() {
        if (armyStage == 0) {
            int item = ListWidget.getSelected("tabarmy");
            // Each row index maps to an action code in actionType. busy2 = 4 routes later frames
            // in updateScreen to updateState2 until it returns 0. Row 0 and row 4 trigger nothing.
            if (item == 1) { busy2 = 4; actionType = 4; executeAction(); }
            else if (item == 2) { busy2 = 4; actionType = 14; initDeputyList(); EffectPlayer.needRefresh=true;}
            else if (item == 3) { busy2 = 4; actionType = 2; executeAction(); }
            else if (item == 4){ }
            else if (item == 5) { busy2 = 4; actionType = 13; RankList.setType(0); executeAction(); EffectPlayer.needRefresh=true;}
            else if (item == 6) { busy2 = 4; actionType = 13; RankList.setType(1); executeAction(); EffectPlayer.needRefresh=true;}
        } else if (armyStage == 1) {
            // Stages 1 and 2 both use action 10 and differ only in cancelState, 0 or 1.
            actionType = 10; busy2 = 4; cancelState = 0; executeAction(); EffectPlayer.needRefresh=true;
        } else if (armyStage == 2) {
            actionType = 10; busy2 = 4; cancelState = 1; executeAction(); EffectPlayer.needRefresh=true;
        } else if (armyStage == 3) {
            EffectPlayer.needRefresh=true;
            actionType = 12; busy2 = 4; executeAction();
            // The player whose name equals the master corp name sees the disband tip; any other
            // member sees the leave tip. drawArmyList2 picks the button image by the same test.
            if(DataLookup.getMasterCorpName().equals(Role.getName())){
                GameUi.showTip(TextTable.get(466,"di_提示解散军团",(String[][]) null),0);
            }else{
                GameUi.showTip(TextTable.get(467,"di_提示离开军团",(String[][]) null),0);
            }
        }
    }

    static void drawArmyList2() {
        ListWidget.drawScrollBar("tabarmy", panelRect2[0] + panelRect2[2] - 5, ListWidget.getRect("tabarmy")[1], ListWidget.getRect("tabarmy")[3]);
        int[] clip = Graphics.getClip();
        Graphics.setClip(panelRect2[0], panelRect2[1] + GameUi.getButtonHeight(12), panelRect2[2], ListWidget.getRect("tabarmy")[3]);
        short px = ListWidget.getRect("tabarmy")[0];
        short py = ListWidget.getRect("tabarmy")[1];
        int lh = itemHeight;
        int vw = ListWidget.getRect("tabarmy")[2] - (iconSize * 2 + 50) - 10;
        short sy = ListWidget.getRect("tabarmy")[4];
        String[] key = new String[]{
            TextTable.get(468, "di_军团名", (String[][]) null),
            TextTable.get(469, "di_军团长", (String[][]) null),
            TextTable.get(1894, "di_标题副团长", (String[][]) null)+":",
            TextTable.get(1895, "di_标题成员", (String[][]) null)+":",
            TextTable.get(1896, "di_标题战功", (String[][]) null)+":",
            TextTable.get(470, "di_世界排名", (String[][]) null)+":",
            TextTable.get(2095, "di_国家无排名", (String[][]) null)};
        // The values follow the same order as the keys above. The member count shows 0 while
        // memberIds is still null.
        String[] value = new String[]{DataLookup.getArmyName(),DataLookup.getMasterCorpName(),
            " " + (memberIds == null ? 0 : memberIds.length)+"/"+listCount,
            " " + DataLookup.getSelfExploit()+"/"+DataLookup.getMinExploit(),
            " " + DataLookup.getArmyExploit(),
            " " + DataLookup.getArmyLevel(),
            "" + DataLookup.getArmyMaxNum()};
        for (int i = 0; i < ListWidget.getCount("tabarmy"); ++i) {
            int vy = ListWidget.getItemY("tabarmy", i);
            // Rows fully above or below the visible list height are skipped. A row is drawn if any
            // part of it overlaps the viewport.
            if (vy - sy > ListWidget.getRect("tabarmy")[3] || vy - sy + lh <= 0) continue;
            GameUi.drawFrame(PADDING, px, py + vy - sy, vw, lh);
            int be = active == 1 && armyStage == 0 && ListWidget.getSelected("tabarmy") == i ? 1 : 0;
            int ts = (lh - lineHeight) / 2;
            int ky = py + vy - sy + ts;
            GameUi.drawText(key[i],px + PADDING,ky,0,be != 0 ? 16383799 : 8321219);
            int fx = px + PADDING + Graphics.stringWidth(key[i]);
            // The value text scrolls only in the focused row, and only when it is wider than the
            // space left after the key.
            RollField.draw("armygroupvalue"+i,value[i], fx, ky, vw - Graphics.stringWidth(key[i]) - PADDING, be != 0 && Graphics.stringWidth(value[i]) > vw - Graphics.stringWidth(key[i]) - PADDING, be != 0 ? 16383799 : 8321219);
        }
        AnnounceSlots.draw("amryinfo", active == 1 && armyStage == 0, false);
        // Restores the clip saved before drawing the list, so the notice and buttons below are not
        // clipped.
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        GameUi.drawWrappedText(TextTable.get(1899, "di_标题公告", (String[][]) null) + ":" +DataLookup.getMasterCorpNotice(), panelRect2[0], allyNames[1], vw, 16383799);
        GameUi.drawButton(allyNames[0], allyNames[1], 8, allyNames[2], 2618, active == 1 && armyStage == 1);
        GameUi.drawTextButton(panelRect2[0], allyNames[1] + GameUi.getButtonHeight(8) + 3, 10, panelRect2[2], "", false);
        GameUi.drawWrappedText(TextTable.get(1900, "di_标题宣言", (String[][]) null) + ":" +DataLookup.getMasterCorpDeclaration(), panelRect2[0], allyCosts[1], vw, 16383799);
        GameUi.drawButton(allyCosts[0], allyCosts[1], 8, allyCosts[2], 2618, active == 1 && armyStage == 2);
        if(DataLookup.getMasterCorpName().equals(Role.getName())){
            GameUi.drawButton(clickArea[0], clickArea[1], 8, clickArea[2], 2825, active == 1 && armyStage == 3);
        }
        else{
            GameUi.drawButton(clickArea[0], clickArea[1], 8, clickArea[2], 3122, active == 1 && armyStage == 3 );
        }
    }

    static void resetArmyTab2() {
        // Two text lines per row, with a minimum height of 50 px. For example, a 16 px font gives
        // (16+4)*2 = 40, which is raised to 50.
        itemHeight = (lineHeight + 4) * 2;
        if (itemHeight < 50) itemHeight = 50;
        ListWidget.clear("tabarmy");
        ListWidget.getRect("tabarmy")[3] = (short) (panelRect2[3] - GameUi.getButtonHeight(12));
        ListWidget.setSelected("tabarmy", 0);
        armyStage = 0;
    }

    static int handleArmySub() {
        int ret = 2;
        // With an empty list and focus on it, only key 1 (return 0) and key 2 (return 2) are
        // handled. Anything else falls through to -1.
        if (ListWidget.getCount("tabarmy") == 0 && armyStage == 0 && active == 1) {
            if (InputState.isKeyPressed(1)) {
                return 0;
            } else if (InputState.isKeyPressed(2)) {
                return ret;
            }
        } else {
            if (active == 1 && armyStage == 0) ret = 3;
            int pick = ListWidget.update("tabarmy", ret);
            if (pick >= 10000) { active = 1; armyStage = 0; noopSubTab(); }
            else if (pick <= -100) { active = 1; armyStage = 0; int x = -pick - 100; }
            else if (pick == ListWidget.getCount("tabarmy") && active == 1 && ListWidget.getCount("tabarmy") != 0) armyStage = 1;
            else if (pick == -1) return 0;
        }
        return -1;
    }

    static void noopSubTab() {}

    /**
     * An open dialog takes all input first. Otherwise busy2 selects which sub-screen runs. Each
     * sub-screen returns 0 when finished, which sets busy2 back to 0 so this panel's own input
     * handling resumes.
     */
    public static void updateScreen() {
        if (GameUi.isDialogOpen()) {
            if (GameUi.updateDialog() == 0) {
                GameUi.showDialog(false);
            }
        } else if (busy2 == 0) {
            handleInput();
        } else if (busy2 == 1) {
            if (mainMode() == 0) {
                busy2 = 0;
                ButtonBar.clear();
                AnnounceSlots.clearAll();
                layoutSituation();
            }
        } else if (busy2 == 2) {
            if (updateMemberAction() == 0) {
                busy2 = 0;
                ButtonBar.clear();
                AnnounceSlots.clearAll();
            }
        } else if (busy2 == 3) {
            if (updateEnemyPanel() == 0) {
                busy2 = 0;
                loadCountry();
                ButtonBar.clear();
                AnnounceSlots.clearAll();
            }
        } else if (busy2 == 4) {
            if (updateState2() == 0) {
                busy2 = 0;
            }
        } else if (busy2 == 5) {
            if (runAllyState() == 0) {
                busy2 = 0;
            }
        } else if (busy2 == 6) {
            if (updateChangeCountry() == 0) {
                busy2 = 0;
            }
        }
    }

    public static void openCity(int cityId) {
        // cityIndex is set to -1 before the tab switch.
        cityIndex = -1;
        TabBar.changeTab("city", cityId);
    }

    static void sendArmyRequest(int kind, int code) {
        DataReader.create("reqRolesList");
        DataReader.writeValue("reqRolesList", DataLookup.getArmyInfoCountryId());
        DataReader.writeByte("reqRolesList", (byte) kind);
        DataReader.writeShort("reqRolesList", (short) code);
        // The buffer is copied out before release, and the packet is queued after that.
        byte[] data = DataReader.toBytes("reqRolesList");
        DataReader.release("reqRolesList");
        PacketQueue.addPacketData((short) 5126, data);
    }

/**
 * CountryPanel 国家面板
 * 包含结盟国家列表、结盟申请、更换国家等
 */

    static final int CODE_FOUR = 4;

    static final int CODE_FIVE = 5;

    static final int CODE_SIX = 6;

    static byte changeCountryState = 0;

    /**
     * 读取结盟申请列表
     */
    static void loadApplyList(int index, String data) {
        if (applyNames == null) {
            applyNames = new String[2][];
            applyCodes = new String[2][];
            applyExpiry = new long[2][];
        }
        // The entry count is a single byte; a zero count leaves empty arrays and an empty list.
        byte count = DataReader.c(data);
        applyNames[index] = new String[count];
        applyCodes[index] = new String[count];
        applyExpiry[index] = new long[count];
        for (int i = 0; i < count; ++i) {
            // Each entry starts with a status byte. Only CODE_OK entries carry name, code, an
            // unused string and the expiry long, in that order, so the reads must stay in this
            // sequence.
            if (DataReader.c(data) == CODE_OK) {
                applyNames[index][i] = DataReader.h(data);
                applyCodes[index][i] = DataReader.h(data);
                // Read only to advance past this field; its value is not kept.
                DataReader.h(data);
                applyExpiry[index][i] = DataReader.f(data);
            } else {
                // Entries without CODE_OK get the placeholder text in both columns and a zero
                // time, so the row count still matches the announced count.
                applyNames[index][i] = TextTable.a(2043, "di_标题无", (String[][]) null);
                applyCodes[index][i] = TextTable.a(2043, "di_标题无", (String[][]) null);
                applyExpiry[index][i] = 0L;
            }
        }
        // The shared "allyapply" widget only shows the current tab, so a reply for the other tab
        // fills the arrays but leaves the widget untouched.
        if (index == allyCountryIndex) {
            ListWidget.a("allyapply");
            for (int i = 0; i < applyNames[index].length; ++i) {
                ListWidget.a("allyapply", 60);
            }
            ListWidget.c("allyapply", 0);
        }
        // Clears the loading flag so the tab shows "list empty" instead of "requesting" and may
        // request again later.
        countryLoaded[index] = false;
    }

    /**
     * 请求国家详情
     */
    static void requestCountryCorpInfo(long id) {
        DataReader.b("reqCountryCorpInfo");
        DataReader.a("reqCountryCorpInfo", id);
        byte[] data = DataReader.j("reqCountryCorpInfo");
        DataReader.l("reqCountryCorpInfo");
        PacketQueue.addPacketData((short) 5172, data);
    }

    /**
     * 请求国家创建角色列表
     */
    static void requestCountryCreateRoleList(long id, String name, int page) {
        DataReader.b("reqCountryCreateRoleList");
        if (name != null) {
            DataReader.a("reqCountryCreateRoleList", (byte) 1);
            DataReader.b("reqCountryCreateRoleList", name);
        } else {
            DataReader.a("reqCountryCreateRoleList", (byte) 0);
            DataReader.a("reqCountryCreateRoleList", id);
        }
        DataReader.a("reqCountryCreateRoleList", (short) page);
        byte[] data = DataReader.j("reqCountryCreateRoleList");
        DataReader.l("reqCountryCreateRoleList");
        PacketQueue.addPacketData((short) 5190, data);
    }

    /**
     * 显示说明文本面板（带返回按钮）
     */
    public static void showIllustration(String text) {
        countryNotice = text;
        panelWidth = GameUi.windowWidth - 10;
        panelHeight = GameUi.windowBodyHeight - 15 - rowHeight2;
        int contentHeight = GameUi.b(countryNotice, panelWidth - 20) + lineHeight;
        ScrollPanel.a("illu");
        ScrollPanel.a("illu", new short[]{
                (short) (GameUi.windowX + 5), (short) (GameUi.windowBodyY + 5), (short) panelWidth, (short) panelHeight});
        ScrollPanel.a("illu", panelWidth, contentHeight);
        AnnounceSlots.a("illu", true);
        ButtonBar.a("illureturn", 8, 2547, 2547, "", buttonWidth);
        // Slots are placed only when the group reports 0 from this call, so an existing layout is
        // kept.
        if (AnnounceSlots.a("illu", GameUi.windowX + panelWidth - buttonWidth, GameUi.windowY + GameUi.windowHeight - 5 - rowHeight2,
                buttonWidth, rowHeight2) == 0) {
            AnnounceSlots.a("illu", "illureturn");
        }
        illuState = 1;
    }

    // ==================== 结盟国家列表 ====================

    /**
     * 显示结盟国家列表面板
     */
    public static void showAllyAddPanel() {
        String[] buttons = {"up", "page", "down", "return"};
        ButtonBar.a();
        AnnounceSlots.a("allyadd", false);
        ButtonBar.a(buttons[0], 8, 2612, 2612, "", buttonWidth);
        ButtonBar.a(buttons[1], 8, -1, -1, "0/0", buttonWidth);
        ButtonBar.a(buttons[2], 8, 2617, 2617, "", buttonWidth);
        ButtonBar.a(buttons[3], 8, 2547, 2547, "", buttonWidth);
        if (AnnounceSlots.a("allyadd") == 0) {
            int left = GameUi.windowX + 5;
            int top = GameUi.windowBodyY + GameUi.windowBodyHeight - 5 - rowHeight2;
            // Spreads four equal buttons across the inner width. For example, with a 240-wide
            // panel and buttonWidth 50: (240 - 10 - 200) / 3 = 10.
            int gap = (GameUi.windowWidth - 10 - buttonWidth * 4) / 3;
            AnnounceSlots.a("allyadd", buttons[0], left, top);
            AnnounceSlots.a("allyadd", buttons[1], left + buttonWidth + gap, top);
            AnnounceSlots.a("allyadd", buttons[2], left + (buttonWidth + gap) * 2, top);
            AnnounceSlots.a("allyadd", buttons[3], left + (gap + buttonWidth) * 3, top);
        }
        ListWidget.d("allyadd");
        if (ListWidget.a("allyadd", new short[]{
                (short) (GameUi.windowX + 5), (short) (GameUi.windowBodyY + 5),
                (short) (GameUi.windowWidth - 15), (short) (GameUi.windowBodyHeight - 15 - rowHeight2)}) == 0) {
            for (int i = 0; i < allyNameTable[1].length; ++i) {
                ListWidget.a("allyadd", 60);
            }
        }
        allyAddState = 0;
    }

    /**
     * 处理结盟国家列表输入
     * @return 0=返回, -1=继续
     */
    public static int handleAllyAddInput() {
        int result = 0;
        int touch = GameUi.c();
        int needsUpdate;
        if (touch == 0) {
            if (AnnounceSlots.f("allyadd") == 0 && allyAddState == 1) {
                if ((InputState.a(1) || InputState.b(1)) && ListWidget.e("allyadd") > 0) {
                    allyAddState = 0;
                    InputState.g();
                }
            }
            // This key always moves focus to the button bar, onto the slot before the one
            // currently selected.
            if (InputState.a(262144)) {
                allyAddState = 1;
                GameUi.a();
                AnnounceSlots.b("allyadd", AnnounceSlots.g("allyadd") - 1);
                InputState.g();
            }
            String label = AnnounceSlots.a("allyadd", allyAddState == 1 ? 3 : 2);
            // A slot label ending in "2" means activate, while one ending in "1" only moves focus
            // to the bar.
            if (label.endsWith("1")) {
                allyAddState = 1;
                InputState.g();
                needsUpdate = 0;
            } else if (label.endsWith("2")) {
                allyAddState = 1;
                needsUpdate = 1;
                InputState.g();
            } else {
                needsUpdate = 0;
            }
            // Touch state is read again because the handling above may have consumed the input.
            touch = GameUi.c();
            if (touch == 0) {
                int pos = ListWidget.e("allyadd", allyAddState == 0 ? 3 : 2);
                // Stepping past the last row moves focus to the buttons; a value of -100 or less
                // returns focus to the list, and 10000 or more means a row was activated.
                if (ListWidget.e("allyadd") == pos && allyAddState == 0) {
                    allyAddState = 1;
                } else if (pos <= -100) {
                    allyAddState = 0;
                } else if (pos >= 10000) {
                    needsUpdate = 1;
                }
            }
        } else {
            needsUpdate = 0;
        }
        if (needsUpdate != 0 || touch == 2) {
            if (allyAddState == 0) {
                showAllyPop(1);
                allyResult = 4;
            } else if (allyAddState == 1) {
                byte sel = AnnounceSlots.f("allyadd");
                if (sel == 0) {
                    // Paging is bounded by [1][1] (current page) and [1][0] (total pages). The
                    // previous page is requested only above page 1, and the next page only below
                    // the total.
                    if (allyShorts[1][1] > 1) {
                        setSelectedDuty(0);
                        requestNormalCountry(allyShorts[1][1] - 1, 0);
                        GameUi.c(TextTable.a(413, "di_联网上一页", (String[][]) null));
                    }
                } else if (sel != 1) {
                    if (sel == 2) {
                        if (allyShorts[1][1] < allyShorts[1][0]) {
                            setSelectedDuty(0);
                            requestNormalCountry(allyShorts[1][1] + 1, 0);
                            GameUi.c(TextTable.a(410, "di_联网下一页", (String[][]) null));
                        }
                    } else if (sel == 3) {
                        return result;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 绘制结盟国家列表
     */
    public static void drawAllyAddList() {
        EffectPlayer.a((short) 2706);
        if (allyShorts != null) {
            ButtonBar.a("page", (int) allyShorts[1][1] + "/" + (int) allyShorts[1][0]);
        }
        AnnounceSlots.a("allyadd", allyAddState == 1, false);
        short rx = ListWidget.b("allyadd")[0];
        short ry = ListWidget.b("allyadd")[1];
        short rw = ListWidget.b("allyadd")[2];
        short rh = ListWidget.b("allyadd")[3];
        // An empty list shows "requesting" while networkBusy is set and "list empty" otherwise.
        if (ListWidget.e("allyadd") <= 0) {
            GameUi.a(5, rx, ry, rw, rh);
            GameUi.a(networkBusy
                    ? TextTable.a(53, "di_联网数据请求", (String[][]) null)
                    : TextTable.a(5, "di_列表为空", (String[][]) null),
                    rx + 5, ry + 10, 8321219, 0, 0);
        } else {
            ListWidget.a("allyadd", rx + rw, ry, rh);
            // Row height is the total content height split evenly across rows, minus a 3-pixel
            // gap.
            int itemH = ListWidget.b("allyadd")[5] / ListWidget.e("allyadd") - 3;
            short scroll = ListWidget.b("allyadd")[4];
            // The clip rectangle is saved and restored around the rows so drawing outside the list
            // area is not cut off.
            int[] clip = Graphics.d();
            Graphics.a(rx, ry - 3, rw, rh);
            for (int i = 0; i < ListWidget.e("allyadd"); ++i) {
                int itemY = ListWidget.f("allyadd", i);
                // Only rows that overlap the visible window after scrolling are drawn.
                if (itemY + itemH - scroll > 0 && itemY - scroll <= rh) {
                    int selected = (ListWidget.c("allyadd") == i && allyAddState == 0) ? 1 : 0;
                    GameUi.a(5, rx, ry + itemY - scroll, rw, itemH);
                    short code = ActivityManager.a(allyCodes[1][i]);
                    // Entries with this icon code are drawn with the icon for 0x84E instead.
                    if (code == 0x550) {
                        code = 0x84E;
                    }
                    short icon = GameUi.c(code, 0);
                    int nameW = ConfigApi.a(icon, 0);
                    // The icon is centred vertically in the row. Text is offset by the icon width
                    // and stacked at 0, 20 and 40 pixels.
                    ConfigApi.a(icon, rx + 5,
                            ry + itemY - scroll + (itemH - ConfigApi.b(icon, 0)) / 2, 0);
                    GameUi.a(allyNameTable[1][i] + "(" + allyCodes[1][i] + ")",
                            rx + nameW + 10, ry + itemY - scroll, 0, 8321219);
                    GameUi.a(TextTable.a(330, "di_国王", (String[][]) null) + ":" + allyKingdoms[1][i],
                            rx + nameW + 10, ry + itemY - scroll + 20, 0, 3328089);
                    GameUi.a(TextTable.a(1891, "di_标题城池数", (String[][]) null) + ":" + allyCityPools[1][i],
                            rx + nameW + 10, ry + itemY - scroll + 40, 0, 3328089);
                    if (selected != 0) {
                        GameUi.a(3, rx - 2, ry + itemY - 3 - scroll, rw + 4, itemH + 6);
                    }
                }
            }
            Graphics.a(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    // ==================== 结盟申请 ====================

    /**
     * 初始化结盟申请tab
     */
    public static void initAllyApply() {
        // The list area starts below the tab strip, whose height is taken from resource 1876.
        int btnH = ConfigApi.b(1876, 0);
        panelRect = new short[]{
                (short) (GameUi.windowX + 5), (short) (GameUi.windowBodyY + btnH + 5),
                (short) (GameUi.windowWidth - 15), (short) (GameUi.windowBodyHeight - btnH - 10)};
        short[][] icons = {{2225, 2224}, {2227, 2226}};
        TabBar.a("allyapply");
        TabBar.a("allyapply", new short[]{(short) GameUi.windowX, (short) GameUi.windowBodyY, (short) GameUi.windowWidth, (short) GameUi.windowBodyHeight});
        for (int i = 0; i < icons.length; ++i) {
            TabBar.a("allyapply", icons[i], "");
        }
        int y = GameUi.windowBodyY + GameUi.windowBodyHeight - 5 - rowHeight2;
        allyApplyRect = new short[]{(short) (GameUi.windowX + GameUi.windowWidth - 5 - buttonWidth), (short) y, (short) buttonWidth, (short) rowHeight2};
        ListWidget.d("allyapply");
        ListWidget.a("allyapply", new short[]{panelRect[0], panelRect[1], panelRect[2], (short) (panelRect[3] - 5 - rowHeight2)});
        allyApplyState = 0;
        // -1 matches no tab, so the first input pass treats the current tab as newly selected and
        // requests its data.
        allyCountryIndex = -1;
    }

    /**
     * 处理结盟申请输入
     * @return 1=选中列表项, 0=返回, -1=继续
     */
    public static int handleAllyApplyInput() {
        int result = 1;
        int touch = GameUi.c();
        TabBar.b("allyapply", 3);
        int tabIndex = TabBar.b("allyapply");
        int needsUpdate;
        if (touch == 0) {
            // Input is handled only once the stored index matches the visible tab. A tab change
            // first clears the list and requests page 1 for that tab, unless a request is already
            // in flight.
            if (allyCountryIndex == tabIndex) {
                int pos = ListWidget.e("allyapply", allyApplyState == 0 ? 3 : 2);
                if (ListWidget.e("allyapply") <= 0 && allyApplyState == 0) {
                    allyApplyState = 1;
                    needsUpdate = 0;
                } else if (pos == ListWidget.e("allyapply") && allyApplyState == 0) {
                    allyApplyState = 1;
                    needsUpdate = 0;
                } else if (pos <= -100) {
                    allyApplyState = 0;
                    return -1;
                } else if (pos >= 10000) {
                    allyApplyState = 0;
                    needsUpdate = 1;
                } else {
                    needsUpdate = 0;
                }
                if (InputState.a(1, allyApplyRect[0], allyApplyRect[1], allyApplyRect[2], allyApplyRect[3])) {
                    allyApplyState = 1;
                    GameUi.a();
                    InputState.g();
                } else if ((InputState.a(1) || InputState.b(1)) && allyApplyState == 1) {
                    allyApplyState = 0;
                    InputState.g();
                } else if (InputState.a(65536) && allyApplyState == 1) {
                    InputState.g();
                    needsUpdate = 1;
                } else if (InputState.a(262144)) {
                    allyApplyState = 1;
                    GameUi.a();
                    InputState.g();
                }
            } else {
                if (allyCountryIndex != tabIndex) {
                    allyCountryIndex = (byte) tabIndex;
                    if (!countryLoaded[allyCountryIndex]) {
                        ListWidget.a("allyapply");
                        sendReqNormalCountry(allyCountryIndex, 1);
                        countryLoaded[allyCountryIndex] = true;
                    }
                }
                needsUpdate = 0;
            }
        } else {
            needsUpdate = 0;
        }
        byte country = allyCountryIndex;
        // While no tab has been picked yet (index -1), tab 0's loading flag is used.
        if (allyCountryIndex < 0) country = 0;
        if (countryLoaded[country]) {
            GameUi.u();
        }
        if (touch == 2 || needsUpdate != 0) {
            if (allyApplyState == 0) return result;
            if (allyApplyState == 1) {
                // Leaving clears both loading flags, so reopening always requests fresh data.
                countryLoaded = new boolean[]{false, false};
                return 0;
            }
        }
        return -1;
    }

    /**
     * 绘制结盟申请tab
     */
    public static void drawAllyApply() {
        GameUi.a(6, GameUi.windowX + 1, GameUi.windowY + GameUi.b(9) - 2, GameUi.windowWidth - 2, GameUi.b(4) + 3);
        GameUi.a(GameUi.windowX, GameUi.windowY, 9, GameUi.windowWidth, 0x0B0D, false);
        TabBar.c("allyapply");
        GameUi.a(allyApplyRect[0], allyApplyRect[1], 8, allyApplyRect[2], 0x09F3, allyApplyState == 1);
        short rx = ListWidget.b("allyapply")[0];
        short ry = ListWidget.b("allyapply")[1];
        short rw = ListWidget.b("allyapply")[2];
        short rh = ListWidget.b("allyapply")[3];
        if (ListWidget.e("allyapply") <= 0) {
            GameUi.a(5, rx, ry, rw, rh);
            byte country = allyCountryIndex;
            if (allyCountryIndex < 0) country = 0;
            // An empty list shows "requesting" while the tab's request is pending, and "list
            // empty" otherwise.
            GameUi.a(countryLoaded[country]
                    ? TextTable.a(53, "di_联网数据请求", (String[][]) null)
                    : TextTable.a(5, "di_列表为空", (String[][]) null),
                    rx + 5, ry + 10, 8321219, 0, 0);
        } else {
            ListWidget.a("allyapply", rx + rw, ry, rh);
            int itemH = ListWidget.b("allyapply")[5] / ListWidget.e("allyapply") - 3;
            short scroll = ListWidget.b("allyapply")[4];
            int[] clip = Graphics.d();
            Graphics.a(rx, ry - 3, rw, rh);
            for (int i = 0; i < ListWidget.e("allyapply"); ++i) {
                int itemY = ListWidget.f("allyapply", i);
                if (itemY + itemH - scroll > 0 && itemY - scroll <= rh) {
                    int selected = (ListWidget.c("allyapply") == i && allyApplyState == 0) ? 1 : 0;
                    GameUi.a(5, rx, ry + itemY - scroll, rw, itemH);
                    // The row arrays are indexed by the current tab, so they must belong to the
                    // tab whose rows the widget holds.
                    short icon = GameUi.c(ActivityManager.a(applyCodes[allyCountryIndex][i]), 0);
                    int nameW = ConfigApi.a(icon, 0);
                    ConfigApi.a(icon, rx + 5,
                            ry + itemY - 3 - scroll + (itemH - ConfigApi.b(icon, 0)) / 2, 0);
                    GameUi.a(applyNames[allyCountryIndex][i] + "(" + applyCodes[allyCountryIndex][i] + ")",
                            rx + nameW + 10, ry + itemY - scroll, 0, 8321219);
                    GameUi.a(TextTable.a(496, "di_结盟时间", (String[][]) null),
                            rx + nameW + 10, ry + itemY - scroll + 20, 0, 8321219);
                    GameUi.a(GameUi.b(applyExpiry[allyCountryIndex][i]),
                            rx + nameW + 10, ry + itemY - scroll + 40, 0, 8321219);
                    if (selected != 0) {
                        GameUi.a(3, rx - 2, ry + itemY - 3 - scroll, rw + 4, itemH + 6);
                    }
                }
            }
            Graphics.a(clip[0], clip[1], clip[2], clip[3]);
            GameUi.a(rx - 2, ry + rh, 10, rw + 13, "", false);
        }
    }

    // ==================== 更换国家 ====================

    /**
     * 开始更换国家
     */
    public static void startChangeCountry() {
        EffectPlayer.enabled = true;
        busy2 = MODE_CHANGE;
        if (countryId >= 0 && deadline > GameStateController.getElapsedTime()) {
            changeState = MODE_CHANGE;
            resetFlow();
        } else {
            changeState = 0;
            flagSentA = true;
            setSelectedDuty(1);
            requestNormalCountry(1, 0);
            initChangeCountryPanel();
        }
    }

    /**
     * 更新更换国家
     * @return 0=退出, -1=继续
     */
    public static int updateChangeCountry() {
        int result = 0;
        if (changeState == 0) {
            return handleChangeCountry();
        } else if (changeState == 2) {
            int confirm = handleCreateCountry();
            if (confirm == 0) {
                changeState = 0;
            } else if (confirm == 1) {
                return result;
            }
        } else if (changeState == 4) {
            int flow = handleChangeCountryFlow();
            if (flow == 0) {
                changeState = 0;
            } else if (flow == 1) {
                return result;
            }
        } else if (changeState == MODE_CHANGE) {
            if (processFlow() == 0) {
                // When isOwner is set, the panel exits as soon as the flow finishes instead of
                // returning to the list.
                if (isOwner) return result;
                changeState = 0;
            }
        }
        return -1;
    }

    /**
     * 绘制更换国家
     */
    public static void drawChangeCountry() {
        if (changeState == 0) {
            drawCountryList();
        } else if (changeState == 2) {
            tickCreateCountry();
        } else if (changeState == 4) {
            tickChangeCountry();
        } else if (changeState == MODE_CHANGE) {
            runFlow();
        }
    }

    /**
     * 初始化更换国家面板
     */
    public static void initChangeCountryPanel() {
        String[] buttons = {"changecountry_create", "changecountry_up", "changecountry_down", "changecountry_return"};
        int btnH = ConfigApi.b(1876, 0);
        panelRect = new short[]{
                (short) (GameUi.windowX + 5), (short) (GameUi.windowBodyY + btnH + 5),
                (short) (GameUi.windowWidth - 15), (short) (GameUi.windowBodyHeight - btnH - 10)};
        short[][] icons = {{2381, 2380}, {2355, 2354}};
        TabBar.a("changecountry");
        TabBar.a("changecountry", new short[]{(short) GameUi.windowX, (short) GameUi.windowBodyY, (short) GameUi.windowWidth, (short) GameUi.windowBodyHeight});
        for (int i = 0; i < icons.length; ++i) {
            TabBar.a("changecountry", icons[i], "");
        }
        AnnounceSlots.a("changecountry", true);
        // The create button is 4/3 wider than the others and sits on its own row above the paging
        // and return buttons.
        ButtonBar.a(buttons[0], 8, 3114, 3114, "", buttonWidth * 4 / 3);
        ButtonBar.a(buttons[1], 8, 2612, 2612, "", buttonWidth);
        ButtonBar.a(buttons[2], 8, 2617, 2617, "", buttonWidth);
        ButtonBar.a(buttons[3], 8, 2547, 2547, "", buttonWidth);
        if (AnnounceSlots.a("changecountry") == 0) {
            int gap = (GameUi.windowWidth - buttonWidth * 4 - 10) / 3;
            AnnounceSlots.a("changecountry", buttons[0], GameUi.windowX + 5, GameUi.windowY + GameUi.windowHeight - 10 - rowHeight2 * 2);
            AnnounceSlots.a("changecountry", buttons[1], GameUi.windowX + 5, GameUi.windowY + GameUi.windowHeight - 5 - rowHeight2);
            AnnounceSlots.a("changecountry", buttons[2], GameUi.windowX + 5 + buttonWidth + gap, GameUi.windowY + GameUi.windowHeight - 5 - rowHeight2);
            AnnounceSlots.a("changecountry", buttons[3], GameUi.windowX + GameUi.windowWidth - 5 - buttonWidth, GameUi.windowY + GameUi.windowHeight - 5 - rowHeight2);
        }
        ListWidget.d("changecountry");
        ListWidget.a("changecountry", new short[]{
                (short) (GameUi.windowX + 5), panelRect[1],
                (short) (panelRect[2] - 5), (short) (panelRect[3] - 10 - rowHeight2 * 2)});
        changeCountryState = 0;
        changeScroll = 0;
        changeSelected = 0;
        // -1 forces the first update to treat the visible tab as newly selected.
        changeCountryIndex = -1;
    }

    public static short registRowHeight;

    static String contributionHelp = TextTable.text(451, "di_说明贡献作用", (String[][])null);

    public static void updateCountryList() {
        int selected = ListWidget.getSelected("changecountry");
        ListWidget.clear("changecountry");
        ListWidget.setBounds("changecountry", new short[]{(short)(GameUi.viewX+5), panelRect[1], (short)(panelRect[2]-5), (short)(panelRect[3]-10-rowHeight2*2)});

        if (countryNames != null)
        {
            for (int i = 0; i < countryNames.length; i++)
            {
                // Each country name gets one list row, so the row count always equals
                // countryNames.length; countryCodes, cityPools and countryBuilders are read with
                // the same index when drawing.
                ListWidget.addItem("changecountry", 60);
            }

            // The selection from before the clear is put back. For any list of two or more rows
            // this first test passes for every value, including -1 or an index past the new end.
            if (selected > 0 || selected < ListWidget.getCount("changecountry") - 1)
            {
                ListWidget.setSelected("changecountry", selected);
            }
            else if (selected >= ListWidget.getCount("changecountry") - 1)
            {
                ListWidget.setSelected("changecountry", ListWidget.getCount("changecountry") - 1);
            }
        }
    }

    /**
     * Drops the fetched page and both page counters, then removes the tab, list and button row
     * that share the "changecountry" id. The next open starts again from an empty list.
     */
    public static void resetCountryList()
    {
        changeScroll = 0;
        changeSelected = 0;
        countryNames = null;
        countryCodes = null;
        cityPools = null;
        TabBar.removeTab("changecountry");
        ListWidget.clear("changecountry");
        AnnounceSlots.remove("changecountry", true);
    }

    /**
     * Runs once per frame for the change-country screen. It returns 0 only when the back button
     * (focus 3) closes the screen and -1 otherwise, so the confirmed value set inside never
     * reaches the caller.
     */
    public static int handleChangeCountry() {
        int confirmed = 0;
        int event = GameUi.getUiEvent();

        if (event == 0) {
            // The old tab index is saved so a tab switch can be told apart from ordinary input.
            // Input on the list and buttons is handled only in a frame where the tab stayed the
            // same.
            byte previousTab = changeCountryIndex;
            TabBar.handleInput("changecountry", 3);
            changeCountryIndex = (byte)TabBar.getSelectedIndex("changecountry");

            if (previousTab == changeCountryIndex) {
                // This key jumps straight to the last button of the row, which is the back button,
                // and the frame ends at once. Clearing the keys keeps the same press from being
                // handled again.
                if (InputState.isKeyPressed(262144))
                {
                    changeCountryState = 1;
                    GameUi.clearFocus();
                    AnnounceSlots.setFocus("changecountry", AnnounceSlots.getButtonCount("changecountry") - 1);
                    InputState.clearKeys();
                    return -1;
                }

                // When the first button has focus, pressing or releasing key 1 sends focus back
                // from the button row to the list.
                if (changeCountryState == 1 && AnnounceSlots.getFocus("changecountry") == 0
                        && (InputState.isKeyPressed(1) || InputState.isKeyReleased(1)))
                {
                    changeCountryState = 0;
                    InputState.clearKeys();
                }

                // The button row gets mode 3 while it holds focus (state 1) and mode 2 otherwise.
                // The list below gets the opposite, so only one of them reacts to a key.
                String buttonResult = AnnounceSlots.handleInput("changecountry", changeCountryState == 1 ? 3 : 2);

                if (buttonResult.endsWith("2"))
                {
                    confirmed = 1;
                    InputState.clearKeys();
                }
                else if (buttonResult.endsWith("1"))
                {
                    changeCountryState = 1;
                    return -1;
                }

                // If the list is empty, focus is forced onto the buttons, because there is no row
                // to select.
                if (ListWidget.getCount("changecountry") <= 0) {
                    changeCountryState = 1;
                } else {
                    int listResult = ListWidget.handleInput("changecountry", changeCountryState == 0 ? 3 : 2);

                    // The list returns its row count when the cursor moves past the last row, and
                    // this hands focus to the buttons. A value of -100 or lower hands focus back
                    // to the list, and 10000 or higher means a row was chosen.
                    if (listResult == ListWidget.getCount("changecountry") && changeCountryState == 0) {
                        changeCountryState = 1;
                    } else if (listResult <= -100) {
                        changeCountryState = 0;
                    } else if (listResult >= 10000) {
                        confirmed = 1;
                        changeCountryState = 0;
                    }
                }
            } else if (changeCountryIndex == 0 && !flagSentA) {
                ListWidget.resetScroll("changecountry");
                flagSentA = true;
                setSelectedDuty(1);
                requestNormalCountry(1, 0);
            } else if (changeCountryIndex == 1 && !flagSentB) {
                ListWidget.resetScroll("changecountry");
                flagSentB = true;
                setSelectedDuty(1);
                requestNormalCountry(1, 2);
            }
        }

        // Event 2 and a confirmed row both lead here. With the list focused, the selected row is
        // opened. With the buttons focused, the focused button is run.
        if (event == 2 || confirmed != 0) {
            if (changeCountryState == 0) {
                // 请求对方国家详细信息
                int selected = ListWidget.getSelected("changecountry");

                if (changeCountryIndex == 0) {
                    setMode2(1);
                    // countryPrices is indexed by the list row, so it has to be filled in parallel
                    // with countryNames.
                    sendReqCountryInfo(countryPrices[selected], (String)null, 1);
                    GameUi.showWaiting(TextTable.text(1905, "di_提示请国详情", (String[][])null));
                } else if (changeCountryIndex == 1) {
                    sendCreateCountry(-1L, countryBuilders[selected]);
                    GameUi.showWaiting(TextTable.text(1905, "di_提示请国详情", (String[][])null));
                }
            } else if (changeCountryState == 1) {
                byte focus = AnnounceSlots.getFocus("changecountry");

                if (focus == 0) {
                    startCountryPurchase();
                } else if (focus == 1) {
                    // changeScroll is the current page and changeSelected is the page count, and
                    // both are shown as "current / total". Previous moves only above page 1 and
                    // next only below the last page.
                    if (changeScroll > 1) {
                        if (changeCountryIndex == 0) {
                            ListWidget.resetScroll("changecountry");
                            flagSentA = true;
                            setSelectedDuty(1);
                            requestNormalCountry(changeScroll - 1, 0);
                        } else {
                            ListWidget.resetScroll("changecountry");
                            flagSentB = true;
                            setSelectedDuty(1);
                            requestNormalCountry(changeScroll - 1, 2);
                        }
                    }
                } else if (focus == 2) {
                    if (changeScroll < changeSelected) {
                        if (changeCountryIndex == 0) {
                            ListWidget.resetScroll("changecountry");
                            flagSentA = true;
                            setSelectedDuty(1);
                            requestNormalCountry(changeScroll + 1, 0);
                        } else {
                            ListWidget.resetScroll("changecountry");
                            flagSentB = true;
                            setSelectedDuty(1);
                            requestNormalCountry(changeScroll + 1, 2);
                        }
                    }
                } else if (focus == 3) {
                    // Back clears all list state first, so opening the screen again fetches fresh
                    // data.
                    resetCountryList();
                    return 0;
                }
            }
        }

        // The waiting indicator keeps updating while a request for the visible tab has been sent.
        if (flagSentA && changeCountryIndex == 0 || flagSentB && changeCountryIndex == 1) {
            GameUi.updateWaiting();
        }

        confirmed = -1;
        return confirmed;
    }

    public static void drawCountryList() {
        GameUi.drawFrame(6, GameUi.viewX + 1, GameUi.viewY, GameUi.viewWidth - 2, 50);
        GameUi.drawTitleBar(GameUi.viewX, GameUi.viewY, 9, GameUi.viewWidth, 2872, false);
        TabBar.draw("changecountry");
        AnnounceSlots.draw("changecountry", changeCountryState == 1, false);
        // page indicator "current / total" next to the page buttons
        int gap = (GameUi.viewWidth - 10 - buttonWidth * 4) / 3;
        int pageX = AnnounceSlots.getButtonX("changecountry", "changecountry_down") + gap + buttonWidth;
        int pageY = AnnounceSlots.getButtonY("changecountry", "changecountry_up");
        int currentWidth = GameUi.drawNumber(1, (int)changeScroll, -1, pageX, pageY + 3, true);
        int slashWidth = GameUi.drawSymbol(11, 1, pageX + currentWidth, pageY + 3);
        GameUi.drawNumber(1, (int)changeSelected, -1, pageX + currentWidth + slashWidth , pageY + 3, true);
        short listX = ListWidget.getBounds("changecountry")[0];
        short listY = ListWidget.getBounds("changecountry")[1];
        short listW = ListWidget.getBounds("changecountry")[2];
        short listH = ListWidget.getBounds("changecountry")[3];

        if (ListWidget.getCount("changecountry") <= 0) {
            GameUi.drawFrame(5, listX, listY, listW, listH);
            GameUi.drawTextBox((flagSentA && changeCountryIndex == 0 || flagSentB && changeCountryIndex == 1)
                    ? TextTable.text(497, "di_国家列表", (String[][])null)
                    : TextTable.text(498, "di_没有国家", (String[][])null), listX + 5, listY + 10, 8321219, 0, 0);
        } else {
            GameUi.drawStrip(listX - 2, listY + listH, 10, listW + 13, "", false);
            ListWidget.drawScrollBar("changecountry", listX + listW + 5, listY, listH);
            // Index 5 of the list bounds is taken as the total content height, so this gives the
            // average row height less 3 px of spacing. The count is known to be above zero in this
            // branch.
            int itemHeight = ListWidget.getBounds("changecountry")[5] / ListWidget.getCount("changecountry") - 3;
            short scrollOffset = ListWidget.getBounds("changecountry")[4];
            // The clip is saved and set to the list area so rows scrolled part-way out are cut
            // off. It is restored after the loop.
            int[] savedClip = ScreenInfo.getClip();
            ScreenInfo.setClip(listX, listY - 3, listW, listH);

            for (int i = 0; i < ListWidget.getCount("changecountry"); i++) {
                int itemY = ListWidget.getItemY("changecountry", i);

                // Only rows that overlap the visible window after the scroll offset are drawn.
                if (itemY + itemHeight - scrollOffset > 0 && itemY - scrollOffset <= listH) {
                    int highlighted = ListWidget.getSelected("changecountry") == i && changeCountryState == 0 ? 1 : 0;
                    GameUi.drawFrame(5, listX, listY + itemY - scrollOffset, listW, itemHeight);
                    int rowY = itemY + (listY - scrollOffset);
                    short flagIcon = ActivityManager.getFlagIcon(countryCodes[i]);
                    // Flag icon 1360 is drawn as icon 2126 instead.
                    if (flagIcon == 1360) flagIcon = 2126;
                    short imageId = GameUi.resolveIcon(flagIcon, 0);
                    int imageWidth = ConfigApi.getWidth(imageId, 0);
                    ConfigApi.draw(imageId, listX + 5, (itemHeight - ConfigApi.getHeight(imageId, 0)) / 2 + rowY, 0);
                    GameUi.drawText(countryNames[i] + "(" + countryCodes[i] + ")", listX + imageWidth + 10, rowY + 5, 0, 8321219);

                    if (changeCountryIndex == 0) {
                        GameUi.drawText(TextTable.text(1891, "di_标题城池数", (String[][])null) + ":" + cityPools[i], listX + imageWidth + 10, itemHeight / 2 + rowY, 0, 3381657);
                    } else {
                        GameUi.drawText(TextTable.text(499, "di_建国者", (String[][])null) + countryBuilders[i], listX + imageWidth + 10, itemHeight / 2 + rowY, 0, 3381657);
                    }

                    if (highlighted != 0) {
                        // The highlight frame is 3 px bigger on every side than the row it marks.
                        rowY -= 3;
                        GameUi.drawFrame(3, listX - 2, rowY, listW + 4, itemHeight + 6);
                    }
                }
            }

            ScreenInfo.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    /**
     * A state machine driven by actionCode2. 0 is the account menu. 1 and 2 are the first confirm,
     * free or paid. 3 is the final confirm. 4 is the country view. It returns 1 once the join
     * request is sent and -1 otherwise.
     */
    public static int handleChangeCountryFlow() {
        int result = 0;

        if (actionCode2 == 0) {
            int menuResult = AccountService.updateMenu();

            if (menuResult == 0) {
                return result;
            }

            if (menuResult == 1) {
                // A cost of zero or less skips the paid prompt and goes straight to the free
                // confirm.
                if (changeCost <= 0) {
                    actionCode2 = 1;
                    GameUi.showConfirm(TextTable.text(500, "di_提示申请换国", (String[][])null), 0);
                } else {
                    actionCode2 = 2;
                    GameUi.showConfirm(TextTable.text(501, "re_提示换国需金", new String[][]{{"数量", "" + changeCost}}), 0);
                }
            } else if (menuResult == 2) {
                ActivityManager.openCountry(changePrice);
                actionCode2 = 4;
            }
        } else if (actionCode2 == 1) {
            int choice = GameUi.getConfirmResult();

            if (choice == 0) {
                actionCode2 = 3;
                GameUi.showConfirm(TextTable.text(502, "di_确定换国", (String[][])null), 0);
            } else if (choice == 1) {
                actionCode2 = 0;
            }
        } else if (actionCode2 == 2) {
            int choice = GameUi.getConfirmResult();

            if (choice == 0) {
                long gold = ResourceData.gold();

                // The gold check uses a fixed value of 10. It does not use changeCost, which is
                // the amount shown in the prompt.
                if (gold >= 10L) {
                    actionCode2 = 1;
                    GameUi.showConfirm(TextTable.text(500, "di_提示申请换国", (String[][])null), 0);
                } else {
                    actionCode2 = 0;
                    GameUi.showMessage(TextTable.text(215, "di_提示没有黄金", (String[][])null));
                }
            } else if (choice == 1) {
                actionCode2 = 0;
            }
        } else if (actionCode2 == 3) {
            int choice = GameUi.getConfirmResult();

            if (choice == 0) {
                sendChooseCountry(changePrice);
                GameUi.showWaiting(TextTable.text(503, "di_联网加入国家", (String[][])null));
                actionCode2 = 0;
                result = 1;
                return result;
            }

            if (choice == 1) {
                actionCode2 = 0;
            }
        } else if (actionCode2 == 4 && ActivityManager.updateCountry() == 0) {
            actionCode2 = 0;
            // The effect plays when the country view closes (update returns 0), and the menu state
            // comes back.
            EffectPlayer.play(1714690, 80, 0, 0, EffectPlayer.originX, EffectPlayer.originY);
        }

        result = -1;
        return result;
    }

    /**
     * Draws whichever sub-screen matches actionCode2. These states must stay the same as in
     * handleChangeCountryFlow.
     */
    public static void tickChangeCountry() {
        if (actionCode2 == 0) {
            AccountService.drawMenu();
        } else if (actionCode2 == 1) {
            GameUi.drawConfirm();
        } else if (actionCode2 == 2) {
            GameUi.drawConfirm();
        } else if (actionCode2 == 3) {
            GameUi.drawConfirm();
        } else if (actionCode2 == 4) {
            ActivityManager.drawCountry();
        }
    }

    /**
     * Founding a country is refused for a player who is already king or who has no item 112. It
     * also needs at least one city from findCities(3, 1). Only then does the registration form
     * open.
     */
    public static void startCountryPurchase() {
        // The check compares the duty name with the localized "king" text, not a numeric duty id.
        if (DataLookup.dutyName(Role.getCountryDuty()).equals(TextTable.text(330, "di_国王", (String[][])null))) {
            GameUi.showMessage(TextTable.text(504, "di_提示已是国王", (String[][])null));
            return;
        }

        if (RoleCleaner.itemCount(112L) <= 0) {
            GameUi.setPromptOption(true);
            GameUi.showConfirm(TextTable.text(505, "di_提示没有玉玺", (String[][])null), 1);
            return;
        }

        int cityCount = GameDataTable.findCities(3, 1).length;

        if (cityCount <= 0) {
            GameUi.showMessage(TextTable.text(506, "di_提示需要县城", (String[][])null));
        } else {
            changeState = 2;
            createStep = 0;
            showRegistPanel();
        }
    }

    /**
     * createStep 0 is the form, 3 is the city picker, 1 is the two-stage cost confirm, and 4 is
     * the confirm to send with the role's name. It returns 1 only when step 4 is cancelled.
     */
    public static int handleCreateCountry() {
        int result = -1;

        if (createStep == 0) {
            result = handleRegistInput();
        } else {
            if (createStep == 3) {
                int pickResult = ArmyPanel.updateCityPicker();

                if (pickResult == 0) {
                    createStep = 0;
                } else if (pickResult == 1) {
                    cityId = ArmyPanel.getPickedCity();
                    capitalText = GameDataTable.cityName(cityId);
                    createStep = 0;
                }
            } else if (createStep == 1) {
                int choice = GameUi.getConfirmResult();

                if (choice == 0) {
                    // createCost is used as a stage counter here. The first yes shows the cost
                    // warning, and the second yes sends the request and resets both counters.
                    if (createCost == 0) {
                        createCost = 1;
                        GameUi.showConfirm(TextTable.text(507, "di_提示建国消耗", (String[][])null), 0);
                    } else if (createCost == 1) {
                        createStep = 0;
                        createCost = 0;
                        requestCreateCountry(cityId, countryName, countryFlag, annoiceText);
                        GameUi.showWaiting(TextTable.text(508, "di_联网建国申请", (String[][])null));
                    }
                } else if (choice == 1) {
                    createStep = 0;
                }
            } else if (createStep == 4) {
                int choice = GameUi.getConfirmResult();

                if (choice == 0) {
                    sendCreateCountry(-1L, Role.getName());
                    GameUi.showWaiting(TextTable.text(509, "di_联网建国信息", (String[][])null));
                } else if (choice == 1) {
                    result = 1;
                    return result;
                }
            }

            // Every step other than 0 returns -1, except the cancel in step 4, which returned 1
            // above.
            result = -1;
        }

        return result;
    }

    public static void tickCreateCountry() {
        if (createStep == 0) {
            drawRegisterPage();
        } else if (createStep == 3) {
            ArmyPanel.drawCityPicker();
        } else if (createStep == 1) {
            GameUi.drawConfirm();
        } else if (createStep == 4) {
            GameUi.drawConfirm();
        }
    }

    /**
     * Builds the six-control registration form and clears all entered values. cityId is set to -1,
     * which means no city has been chosen yet.
     */
    public static void showRegistPanel() {
        String[] ids = new String[]{"regist_name", "regist_flag", "regist_city", "regist_annoice", "regist_create", "regist_return"};
        panelWidth = GameUi.viewWidth - 10;
        adjustHeight = GameUi.contentHeight - 15 - rowHeight2;
        registRowHeight = (short)lineHeight;

        // Each row is at least as tall as the label font and the button height, whichever of the
        // two is larger.
        if (registRowHeight < GameUi.fontHeight(11)) {
            registRowHeight = (short)GameUi.fontHeight(11);
        }

        if (registRowHeight < rowHeight2) {
            registRowHeight = (short)rowHeight2;
        }

        // The scroll area fills what is left below the five form rows. For example, with
        // adjustHeight 300 and rowHeight 20 it is 300-10-100-5 = 185.
        panelHeight = adjustHeight - 10 - registRowHeight * 5 - 5;
        int labelFontHeight = GameUi.fontHeight(11);
        int labelWidth = ScreenInfo.stringWidth(TextTable.text(510, "di_建国宣言", (String[][])null));
        int annoiceWidth = panelWidth - 10 - labelWidth;
        int fieldWidth = annoiceWidth - buttonWidth - 5;
        AnnounceSlots.remove("regist", true);
        ButtonBar.create(ids[0], 11, -1, -1, "", fieldWidth);
        ButtonBar.create(ids[1], 11, -1, -1, "", fieldWidth);
        ButtonBar.create(ids[2], 8, 3250, 3250, "城池", buttonWidth);
        ButtonBar.create(ids[3], 11, -1, -1, "", annoiceWidth);
        ButtonBar.create(ids[4], 8, 2895, 2895, "确定建国", buttonWidth2);
        ButtonBar.create(ids[5], 8, 2547, 2547, "", buttonWidth);

        // Controls are placed only the first time. After that, the positions already stored in
        // "regist" are kept.
        if (AnnounceSlots.getPlacedCount("regist") == 0) {
            int fieldX = GameUi.viewX + 10 + labelWidth;
            int fieldY = GameUi.contentY + 10;
            int fieldOffset = (registRowHeight - labelFontHeight) / 2;
            AnnounceSlots.place("regist", ids[0], fieldX, fieldY + fieldOffset);
            AnnounceSlots.place("regist", ids[1], fieldX, fieldY + registRowHeight + fieldOffset);
            // The city button goes to the right of the flag field width and has no vertical
            // centering offset, because it is a full-height button.
            AnnounceSlots.place("regist", ids[2], fieldX + fieldWidth, fieldY + registRowHeight * 2);
            AnnounceSlots.place("regist", ids[3], fieldX, fieldY + registRowHeight * 3 + fieldOffset);
            AnnounceSlots.place("regist", ids[4], GameUi.viewX + 5, GameUi.viewY + GameUi.viewHeight - 5 - rowHeight2);
            AnnounceSlots.place("regist", ids[5], GameUi.viewX + GameUi.viewWidth - 5 - buttonWidth, GameUi.viewY + GameUi.viewHeight - 5 - rowHeight2);
        }

        ImageBatch.reset("regist");
        ImageBatch.setBounds("regist", new short[]{(short)(GameUi.viewX + 10), (short)(GameUi.contentY + 15 + registRowHeight * 5), (short)panelWidth, (short)panelHeight});
        int contentHeight = lineHeight * 3;
        contentHeight += GameUi.textHeight(TextTable.text(511, "di_建国国都", (String[][])null), panelWidth - 10);
        ImageBatch.setContentSize("regist", panelWidth, contentHeight);
        registStep = 0;
        countryName = "";
        countryFlag = "";
        capitalText = "";
        annoiceText = "";
        cityId = -1L;
    }

    /**
     * Handles one frame of the registration form. registStep 1 means the scroll area has input
     * focus, and 0 means the buttons have it.
     */
    public static int handleRegistInput() {
        int result = 0;
        int scrollResult = ImageBatch.handleInput("regist", registStep == 1 ? 3 : 2);

        // Scroll results 1 and 2 move focus from the text area back to the buttons above or below
        // it, and the keys are cleared so the same press is not handled twice.
        if (scrollResult == 1) {
            registStep = 0;
            AnnounceSlots.setFocus("regist", 3);
            InputState.clearKeys();
        } else if (scrollResult == 2) {
            registStep = 0;
            AnnounceSlots.setFocus("regist", 4);
            InputState.clearKeys();
        }

        // The text area can take focus only when its content (index 7) is taller than its visible
        // height (index 3).
        boolean canScroll = ImageBatch.getBounds("regist")[3] < ImageBatch.getBounds("regist")[7];
        String nameInput = InputState.takeText("name");
        String flagInput = InputState.takeText("flag");
        String annoiceInput = InputState.takeText("annoice");

        // An empty result from takeText means nothing new was entered, so the stored value is
        // kept.
        if (!nameInput.equals("")) {
            countryName = nameInput;
        }

        if (!flagInput.equals("")) {
            countryFlag = flagInput;
        }

        if (!annoiceInput.equals("")) {
            annoiceText = annoiceInput;
        }

        byte focus = AnnounceSlots.getFocus("regist");

        if (registStep == 0 && canScroll) {
            if (focus == 3 && InputState.isKeyPressed(2))
            {
                registStep = 1;
            } else if (focus == 4 && InputState.isKeyPressed(1))
            {
                registStep = 1;
            }
        }

        // These two keys jump to the create button (second-to-last) and the return button (last).
        if (InputState.isKeyPressed(131072))
        {
            AnnounceSlots.setFocus("regist", AnnounceSlots.getButtonCount("regist") - 2);
            GameUi.clearFocus();
            InputState.clearKeys();
            return -1;
        } else if (InputState.isKeyPressed(262144))
        {
            AnnounceSlots.setFocus("regist", AnnounceSlots.getButtonCount("regist") - 1);
            GameUi.clearFocus();
            InputState.clearKeys();
            return -1;
        } else {
            String buttonResult = AnnounceSlots.handleInput("regist", registStep == 0 ? 3 : 2);

            if (buttonResult.endsWith("2"))
            {
                // A tap focuses the field it confirms: the box is the tapped field's.
                focus = AnnounceSlots.getFocus("regist");
                if (focus == 0) {
                    // The name field is limited to 3 to 16 characters, and a name shorter than 3
                    // is also rejected again at submit.
                    InputState.openTextInput("name", TextTable.text(512, "di_标题输入国名", (String[][])null), countryName, 0, 3, 16, 0, false);
                } else if (focus == 1) {
                    // The country flag field takes exactly one character.
                    InputState.openTextInput("flag", TextTable.text(2169, "di_输入国号", (String[][])null), countryFlag, 0, 0, 1, 0, false);
                } else if (focus == 2) {
                    ArmyPanel.openCityPicker(2, 1);
                    createStep = 3;
                } else if (focus == 3) {
                    InputState.openTextInput("annoice", TextTable.text(513, "di_标题建国宣言", (String[][])null), annoiceText, 0, 0, 25, 0, false);
                } else if (focus == 4) {
                    if (countryName.equals("")) {
                        GameUi.showMessage(TextTable.text(514, "di_提示国名为空", (String[][])null));
                    } else if (countryFlag.equals("")) {
                        GameUi.showMessage(TextTable.text(515, "di_提示国号为空", (String[][])null));
                    } else if (countryName.length() < 3) {
                        GameUi.showMessage(TextTable.text(2266, "di_国名长度", (String[][])null));
                    } else if (cityId < 0L) {
                        GameUi.showMessage(TextTable.text(516, "di_提示选择县城", (String[][])null));
                    } else if (GameDataTable.cityLevel(cityId) > 3) {
                        GameUi.showMessage(TextTable.text(516, "di_提示选择县城", (String[][])null));
                    } else {
                        createCost = 0;
                        createStep = 1;
                        GameUi.showConfirm(TextTable.text(517, "di_提示建国时间", (String[][])null), 0);
                    }
                } else if (focus == 5) {
                    // Return removes the form and gives 0, which closes the create screen. All
                    // other paths give -1.
                    AnnounceSlots.remove("regist", true);
                    return result;
                }
            }

            result = -1;
            return result;
        }
    }

    static final byte ROLE_VIEW_STATE = 15;
    static final byte PAGE_SIZE = 15;
    static final byte MAX_ROWS = 17;
    static final String TRENDS_KEY = "trends";
    static short[] optionRect;
    static byte popupKind;
    static int menuIndex;
    static final int MODE_TASK = 5;
    static int buttonRowHeight = GameUi.getIconHeight(8);
    static final short[][] tabImageIds = {{2453, 2452}, {2387, 2386}};

    public static void drawRegisterPage() {
        EffectPlayer.play((short) 2866);
        GameUi.drawFrame(5, GameUi.contentX + 5, GameUi.contentY + 5, panelWidth,
                adjustHeight);
        AnnounceSlots.draw("regist", registStep == 0, true);
        int textX = GameUi.contentX + 10;
        int currentY = GameUi.contentY + 10;
        int titleWidth = ScriptApi.Graphics.stringWidth(TextTable.get(510, "di_建国宣言", null));
        int maxWidth = ButtonBar.getWidth("regist_name");
        GameUi.drawText(TextTable.get(518, "di_国名", null), textX,
                currentY, 0, 13421772);
        GameUi.drawText(countryName, textX + titleWidth + 5,
                currentY, 0, 0xff0000);
        currentY += rowHeight2;
        GameUi.drawText(TextTable.get(519, "di_国号", null), textX, currentY, 0,
                13421772);
        GameUi.drawText(countryFlag, textX + titleWidth + 5,
                currentY, 0, 0xff0000);
        currentY += rowHeight2;
        GameUi.drawText(TextTable.get(329, "di_国都", null), textX, currentY,
                0, 13421772);
        GameUi.drawSeparator(textX + titleWidth,
                currentY + (rowHeight2 - GameUi.getIconHeight(11)) / 2, 11,
                maxWidth, "", false);

        GameUi.drawText(capitalText, textX + titleWidth + 5,
                currentY, 0, 0xff0000);
        currentY += rowHeight2;

        GameUi.drawText(TextTable.get(510, "di_建国宣言", null), textX, currentY,
                0, 13421772);
        GameUi.drawWrappedText(annoiceText, textX + titleWidth + 5,
                currentY, ButtonBar.getWidth("regist_annoice") - 10,
                0xff0000);
        currentY += rowHeight2;
        GameUi.drawText(TextTable.get(520, "di_建国资金", null), textX, currentY,
                0, 13421772);

        currentY += rowHeight2;
        GameUi.drawSeparator(textX, currentY, 10, panelWidth - 10, "", false);
        currentY += 5;
        short num = ImageBatch.getRect("regist")[5];
        ScriptApi.Graphics.setColor(3328089);
        ScriptApi.Graphics
                .drawScrollingText(TextTable.get(521, "di_建国备注", null),
                        textX, currentY
                                - num, textX, currentY,
                        panelWidth,
                        panelHeight);
    }

    public static void resetFlow() {
        dialogType = 0;
        showPreparePanel();
    }

    /**
     * Each call runs one step of the sub-dialog picked by dialogType. It returns -1 while the flow
     * stays open and hands the prepare page's result back only in state 0.
     */
    public static int processFlow() {
        if (dialogType == 0) {
            return handlePrepareClick();
        } else {
            // State 1 is the member list. When its handler returns 0, the flow drops back to the
            // prepare page.
            if (dialogType == 1) {
                if (handleMemberInput() == 0) {
                    dialogType = 0;
                }
            } else if (dialogType == 2) {
                int c = GameUi.getConfirmResult();
                if (c == 0) {
                    // The list selection indexes memberNames directly, so the list items and
                    // memberNames must stay the same length and order.
                    sendCreateMemCtrl(-1, memberNames[ListWidget.getSelected("prepareMem")], currentPage);
                    GameUi.showLoading(TextTable.get(522, "di_联网剔除成员", null));
                    dialogType = 1;
                } else if (c == 1) {
                    dialogType = 1;
                }
            } else if (dialogType == 3) {
                if (handleToolInput() == 0) {
                    dialogType = 0;
                }
            } else if (dialogType == 4) {
                if (handleApplyClick() == 0) {
                    dialogType = 1;
                }
            } else if (dialogType == 5) {
                if (BattleScreen.getCityStatus() != 0) {
                    dialogType = 0;
                    return -1;
                }
                if (BattleScreen.updateTask() == 0) dialogType = 0;
            }
        }
        return -1;
    }

    /**
     * Draw counterpart of processFlow. Each dialogType value here must match a state handled
     * there, or a state will update without drawing or the reverse.
     */
    public static void runFlow() {
        if (dialogType == 0) {
            drawPrepareInfo();
        } else if (dialogType == 1) {
            drawMemberPanel();
        } else if (dialogType == 2) {
            GameUi.drawConfirm();
        } else if (dialogType == 3) {
            drawToolPanel();
        } else if (dialogType == 4) {
            openApplyPanel();
        } else if (dialogType == 5) {
            BattleScreen.drawTask();
        }
    }

    public static void refreshPrepareButtons() {
        AnnounceSlots.clear("prepare", true);
        AnnounceSlots.clear("prepareMem", true);
        AnnounceSlots.clear("preparetool", true);
        ListWidget.clear("prepareMem");
        ListWidget.clear("preparetool");
        TabBar.removeTab("preparetool");

    }

    /**
     * Button ids from AnnounceSlots come back with a trailing digit. Only a trailing "2" is
     * treated as activation, and the digit is stripped before matching the command prefix.
     */
    public static void handleArmyPop() {
        String c = AnnounceSlots.update("armymana_pop", 3);

        if (c.endsWith("2")) {
            String substring = c.substring(0, c.length() - 1);
            // The order of the prefix checks matters: "remove_apply" must be tested before the
            // plain "remove" branch, or applicant rejections would fall into the deputy-removal
            // request.
            if (substring.startsWith("checkapply")) {
                actionKind = 2;
                BrotherPanel.requestRoleInfo(-1, recruitNames[ListWidget.getSelected("recruit")]);
                BrotherPanel.resetState(0);
                GameUi.showLoading(TextTable.get(53, "di_联网数据请求", null));
                actionType = 4;
            } else if (substring.startsWith("agree")) {
                actionType = 5;
                // Both applicant actions use the same call with code 1 (agree) or 4 (reject). The
                // applicant's id comes from rankLongs at the "recruit" list selection.
                sendCorpMemCtrlFull(cooldownEnd, 1, -1,
                        rankLongs[ListWidget.getSelected("recruit")], memberSlots[0], 1, 1);
                GameUi.showLoading(TextTable.get(1152, "di_加入", null));
            } else if (substring.startsWith("remove_apply")) {
                actionType = 5;
                sendCorpMemCtrlFull(cooldownEnd, 4, -1,
                        rankLongs[ListWidget.getSelected("recruit")], memberSlots[0], 1, 1);
                GameUi.showLoading(TextTable.get(1152, "di_加入", null));
            } else if (substring.startsWith("checkvice")) {

                if (deputyNames[ListWidget.getSelected("point")].equals(Role.getName())) {
                    RoleManager.init();
                    GameStateController.setScene(42);
                    GameStateController.setLastScene(6);
                } else {
                    actionKind = 2;
                    BrotherPanel.requestRoleInfo(-1, deputyNames[ListWidget.getSelected("point")]);
                    BrotherPanel.resetState(0);
                    GameUi.showLoading(TextTable.get(53, "di_联网数据请求", null));
                }

            } else if (!substring.startsWith("recharge")) {
                if (substring.startsWith("remove")) {
                    actionType = 5;
                    sendCorpMemCtrlFull(cooldownEnd, 6, -1,
                            memberIds[ListWidget.getSelected("point")], 1, 1, 1);
                    GameUi.showLoading(TextTable.get(479, "di_联网撤除副团", null));
                } else if (!substring.startsWith("point")) {
                    if (substring.startsWith("pop_return")) {
                        actionType = 5;
                    }
                }
            }
        }
    }

    public static void hideArmyPop() {

        GameUi.drawFrame(
                4,
                AnnounceSlots.getBounds("armymana_pop")[0] - 10,
                AnnounceSlots.getBounds("armymana_pop")[1] - 10,
                AnnounceSlots.getBounds("armymana_pop")[2] + 20,
                AnnounceSlots.getBounds("armymana_pop")[3] + 20);

        AnnounceSlots.draw("armymana_pop", true, false);
    }

    /**
     * Commands are compared by exact equality, unlike handleArmyPop's prefix checks. All four ifs
     * are tested, but an id can equal only one of them.
     */
    public static void handleMemberPop() {
        String c = AnnounceSlots.update("memberPop", 3);
        if (c.endsWith("2")) {
            String substring = c.substring(0, c.length() - 1);
            String[] memberPopCommands = new String[]{"memberpop_check", "memberpop_remove", "memberpop_pointvice", "memberpop_kick", "popmember_return"};
            if (substring.equals(memberPopCommands[0])) {
                // Selecting yourself opens the local role scene, and actionType stays unchanged in
                // that case.
                if (armyNames[armyPage][ListWidget.getSelected(
                        "armymember")].equals(Role.getName())) {
                    RoleManager.init();
                    GameStateController.setScene(42);
                    GameStateController.setLastScene(6);

                } else {
                    actionKind = 1;
                    BrotherPanel
                            .requestRoleInfo(-1,
                                    armyNames[armyPage][ListWidget
                                            .getSelected("armymember")]);
                    BrotherPanel.resetState(0);
                    GameUi.showLoading(TextTable.get(53, "di_联网数据请求", null));
                    actionType = 4;
                }
            }
            if (substring.equals(memberPopCommands[1])) {
                actionType = 2;
                // The member operations differ only by code: 6 removes a deputy, 5 appoints one, 2
                // kicks. Each targets armyPower at the current page and the list selection, and
                // passes the first column of armyCoords.
                sendCorpMemCtrlFull(cooldownEnd, 6, -1,
                        armyPower[armyPage][ListWidget.getSelected("armymember")], 1, armyCoords[0][0], armyCoords[1][0]);
                GameUi.showLoading(TextTable.get(479, "di_联网撤除副团", null));
            }
            if (substring.equals(memberPopCommands[2])) {
                sendCorpMemCtrlFull(cooldownEnd, 5, -1,
                        armyPower[armyPage][ListWidget.getSelected("armymember")], 1, armyCoords[0][0], armyCoords[1][0]);
                String armyName = armyNames[armyPage][ListWidget.getSelected("armymember")];

                GameUi.showLoading(TextTable.get(474, "di_联网任命副团", null));
                actionType = 2;
            }
            if (substring.equals(memberPopCommands[3])) {
                sendCorpMemCtrlFull(cooldownEnd, 2, -1,
                        armyPower[armyPage][ListWidget.getSelected("armymember")], 1, armyCoords[0][0], armyCoords[1][0]);
                GameUi.showLoading(TextTable.get(480, "di_联网剔除", null));
                actionType = 2;
            }
            if (substring.equals(memberPopCommands[4])) {
                actionType = 2;
            }

        }

    }

    public static void hideMemberPop() {
        GameUi.drawFrame(4, AnnounceSlots.getBounds("memberPop")[0] - 10,
                AnnounceSlots.getBounds("memberPop")[1] - 10,
                AnnounceSlots.getBounds("memberPop")[2] + 20,
                AnnounceSlots.getBounds("memberPop")[3] + 20);
        AnnounceSlots.draw("memberPop", true, false);
    }

    /**
     * Focus alternates between the list (memberStage 0) and the button row (memberStage 1).
     * Returns 0 only in slot 1 when button 0 is activated; otherwise -1, or whatever
     * applyMemberAction returns.
     */
    public static int updateMemberList() {
        int tab = 0;
        boolean vice = false;
        int key = GameUi.getDialogState();
        TabBar.handleInput("armymember", 3);
        int tabChoose = TabBar.getSelectedIndex("armymember");
        if (key == 0) {
            if (armyPage == tabChoose) {
                // ListWidget.update seems to signal via its return value: the item count means it
                // ran past the end, which moves focus to the buttons. A value of -100 or less puts
                // focus back on the list, and 10000 or more means an item was chosen.
                int scroll = ListWidget.update("armymember", memberStage == 0 ? 3 : 2);

                if (ListWidget.getItemCount("armymember") == 0 && memberStage == 0) {
                    memberStage = 1;
                } else if (scroll == ListWidget.getItemCount("armymember") && memberStage == 0) {
                    memberStage = 1;
                } else if (scroll <= -100) {
                    memberStage = 0;
                } else if (scroll >= 10000) {
                    memberStage = 0;
                    vice = true;
                }
                // The dialog state is read again because the list update above may have opened a
                // dialog. Button input is skipped in that case.
                key = GameUi.getDialogState();
                if (key == 0) {
                    // Key 1 on button 0 hands focus back to the list. The input is cleared so the
                    // same press is not handled again this frame.
                    if ((ScriptApi.InputState.isKeyPressed(1)
                            || ScriptApi.InputState.isKeyHeld(1))
                            && AnnounceSlots.getSelected("armymember") == 0
                            && memberStage == 1) {
                        memberStage = 0;
                        ScriptApi.InputState.clear();
                    }
                    // The menu key jumps focus to the last button of the row.
                    if (ScriptApi.InputState
                            .isKeyPressed(0x40000)) {
                        memberStage = 1;
                        GameUi.onMenuKey();
                        AnnounceSlots.setSelected("armymember",
                                AnnounceSlots.getButtonCount("armymember") - 1);
                        ScriptApi.InputState.clear();
                    }
                    String btnMove = AnnounceSlots.update("armymember",
                            memberStage == 1 ? 3 : 2);
                    if (btnMove.endsWith("2")) {
                        memberStage = 1;
                        vice = true;
                    } else if (btnMove.endsWith("1")) {
                        memberStage = 1;
                        ScriptApi.InputState.clear();
                    }
                }
            } else if (armyPage != tabChoose) {
                armyPage = (byte) tabChoose;
                // Each tab loads its page only once. The dirty flag blocks a repeat request until
                // the data arrives and the flag is cleared elsewhere.
                if ((tabChoose == 0 ? !armyDirty : !armyDirty1)) {
                    ListWidget.reset("armymember");
                    memberStage = 1;
                    if (armyPage == 0) armyDirty = true;
                    else armyDirty1 = true;
                    if (dataSlot == 0) {
                        // The request starts at page 1 unless this tab already has a current page
                        // above 0 in armyCoords[tab][1].
                        short p = 1;
                        if (armyCoords != null && armyCoords[tabChoose][1] > 0) {
                            p = armyCoords[tabChoose][1];
                        }
                        sendCorpRoleList(armyPage, p);
                    } else if (dataSlot == 1) {
                        initMemberList();
                    }
                }
            }
        }
        // Handled both for dialog state 2 and for an activation found during this frame's input.
        if (key == 2 || (vice ? 1 : 0) != 0) {
            if (dataSlot == 0) {
                return applyMemberAction();
            } else if (dataSlot == 1 && memberStage != 0 && memberStage == 1) {
                if (AnnounceSlots.getSelected("armymember") == 0) {
                    return tab;
                }
            }
        }
        return -1;
    }

    /**
     * With focus on the list, opens a member popup chosen by the viewer's role type and the
     * selected member's level. With focus on the buttons, runs the button's action. Returns 0 only
     * on the close button (5); otherwise -1.
     */
    static int applyMemberAction() {

        int tabChoose = TabBar.getSelectedIndex("armymember");

        if (memberStage == 0) {

            if (DataLookup.getRoleType() != 0) {
                showMemberPop(0);
            } else {
                // Levels 1 and 2 map to popups 2 and 1, so the popup index is not the same as the
                // level.
                byte level = armyLevels[armyPage][ListWidget
                        .getSelected("armymember")];
                if (level == 0) showMemberPop(0);
                else if (level == 1) showMemberPop(2);
                else if (level == 2) showMemberPop(1);
            }
            actionType = 3;

        } else {
            if (memberStage == 1) {
                byte ac = AnnounceSlots.getSelected("armymember");

                if (ac == 0) {
                    GameUi.showMessage(
                            TextTable.get(481, "di_成员上限", null)
                                    + DataLookup.getMemberLimit()
                                    + "\n"
                                    + TextTable.get(482, "di_提升花费",
                                    null), 0);
                    actionType = 11;

                } else if (ac == 1) {
                    EffectPlayer.openedFromList = true;
                    openArmyPanel();
                    actionType = 5;
                } else if (ac == 2) {
                    boolean dirty = tabChoose == 0 ? armyDirty : armyDirty1;
                    // armyCoords[page] holds {last page, current page}. Previous page is requested
                    // only above page 1 and only while no request for this tab is pending; for
                    // example, on page 3 of 5 it requests page 2.
                    if (armyCoords[armyPage][1] > 1 && !dirty) {
                        sendCorpRoleList(armyPage, armyCoords[armyPage][1] - 1);
                        if (tabChoose == 0) {
                            armyDirty = true;
                        } else {
                            armyDirty1 = true;
                        }
                        ListWidget.reset("armymember");
                    }

                } else if (ac != 3) {
                    if (ac == 4) {
                        boolean dirty1 = tabChoose == 0 ? armyDirty : armyDirty1;

                        // Next page is requested only below the last page, so on page 5 of 5
                        // nothing is sent.
                        if (armyCoords[armyPage][1] < armyCoords[armyPage][0] && !dirty1) {
                            sendCorpRoleList(armyPage, armyCoords[armyPage][1] + 1);
                            if (tabChoose == 0) {
                                armyDirty = true;
                            } else {
                                armyDirty1 = true;
                            }
                            ListWidget.reset("armymember");
                        }
                    } else if (ac == 5) {
                        // Closing drops the loaded names and clears both widgets, so the next open
                        // starts from an empty list.
                        armyNames = (String[][]) null;
                        clearArmyData();
                        AnnounceSlots.clear("armymember", true);
                        ListWidget.clear("armymember");
                        return 0;
                    }
                }
            }
        }
        return -1;
    }

    static void initMemberList() {
        // Each row is two text lines plus 3 pixels of padding per line, never less than 50. For
        // example, a font height of 16 gives 38, which is raised to 50.
        int h = (lineHeight + 3) * 2;
        if (h < 50) h = 50;
        ListWidget.clear("armymember");
        ListWidget.setBounds("armymember", new short[]{panelRect[0],
                panelRect[1], panelRect[2],
                (short) (panelRect[3] - 10 - buttonRowHeight * 2)});
        // Slot 1 gets a fixed set of 4 placeholder rows, which draw nothing but the frame.
        int count = 4;
        for (int i = 0; i < count; i++) {
            ListWidget.addItem("armymember", h);
        }
    }

    public static void drawMemberList2() {
        GameUi.drawFrame(6, GameUi.contentX + 1, GameUi.headerY, GameUi.contentWidth - 2, 50);
        GameUi.drawSeparatorImage(GameUi.contentX, GameUi.headerY, 9,
                GameUi.contentWidth, 2695, false);
        TabBar.draw("armymember");
        if (dataSlot == 0 && armyCoords != null && armyPage != -1) {
            ButtonBar.setText("page",
                    armyCoords[armyPage][1] + "/"
                            + armyCoords[armyPage][0]);
        }

        AnnounceSlots.draw("armymember", memberStage == 1, false);
        short x = panelRect[0];
        short y = panelRect[1];
        short w = panelRect[2];
        // Slot 0 leaves room for two button rows (the page row and the action row); other slots
        // leave room for one.
        int h = panelRect[3] - 10 - (dataSlot == 0 ? buttonRowHeight * 2 : buttonRowHeight);
        if (ListWidget.getItemCount("armymember") <= 0) {
            GameUi.drawFrame(5, x, y, w, h);
            // An empty list shows a "requesting" text while the tab's request is pending, and the
            // empty-list text otherwise.
            String a = armyPage == 0 ? armyDirty ? TextTable.get(53, "di_联网数据请求",
                    null) : TextTable.get(5, "di_列表为空", null) : armyDirty1 ? TextTable.get(53,
                    "di_联网数据请求", null) : TextTable
                    .get(5, "di_列表为空", null);
            GameUi.drawTextStyled(
                    a,
                    x + 5,
                    y + 10, 8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("armymember", x + w, y, h);
            // The row height is the total content height divided by the item count, less 3 pixels
            // of spacing. This assumes all items have the same height.
            int itemH = ListWidget.getState("armymember")[5]
                    / ListWidget.getItemCount("armymember") - 3;
            short move = ListWidget.getState("armymember")[4];
            int[] c = ScriptApi.Graphics.getClip();
            ScriptApi.Graphics.setClip(x, y - 3, w, h);
            for (int i = 0; i < ListWidget.getItemCount("armymember"); i++) {
                int itemY = ListWidget
                        .getItemY("armymember", i);
                // Rows entirely above or below the visible area are skipped. The clip set above
                // hides rows that only partly overlap it.
                if ((itemY + itemH - move <= 0) || (itemY - move > h)) {
                    continue;
                }
                // The highlight is drawn only while focus is on the list, not on the buttons.
                boolean sel = ListWidget.getSelected("armymember") == i && memberStage == 0;

                GameUi.drawFrame(5, x,
                        y + itemY - move, w,
                        itemH);
                if (dataSlot == 0) {
                    String s = armyMorale[armyPage][i] == 0 ? TextTable.get(222,
                            "di_女", null) : TextTable
                            .get(221, "di_男", null);
                    GameUi.drawText(
                            armyNames[armyPage][i]
                                    + "("
                                    + s
                                    + " "
                                    + TextTable.get(
                                    32,
                                    "res_将领等级",
                                    new String[][]{{"等级", ""
                                            + armyFood[armyPage][i]}})
                                    + DataLookup
                                    .getRankName(armyLevels[armyPage][i])
                                    + ")",
                            x + 5,
                            y + itemY - move, 0,
                            6280918);
                    byte tbyte = armyPage;
                    if (tbyte == 0) {
                        GameUi.drawText(
                                TextTable.get(1920, "di_标题声望", null)
                                        + ":"
                                        + armyCostA2[i],
                                x + 5,
                                y + itemY
                                        - move + lineHeight, 0,
                                8321219);
                    } else if (tbyte == 1) {
                        GameUi.drawText(
                                TextTable.get(1896, "di_标题战功", null)
                                        + ":"
                                        + armyCostB2[i],
                                x + 5,
                                y + itemY
                                        - move + lineHeight, 0,
                                8321219);
                    }
                } else if (dataSlot == 1) {
                }
                if (sel) {
                    GameUi.drawFrame(3,
                            x - 2, y + itemY - 3 - move, w + 4, itemH + 6);
                }

            }
            // The previous clip is restored so the clip set for the list does not affect later
            // drawing.
            ScriptApi.Graphics.setClip(c[0], c[1], c[2], c[3]);
        }

        GameUi.drawSeparator(x - 2, y + h, 10, w + 10, "", false);
    }

    /**
     * Rebuilds the deputy list. With no names loaded, it sends a request, marks the list dirty and
     * creates no rows; updateDeputyList calls this again once names exist.
     */
    static void initDeputyList() {
        AnnounceSlots.clear(deputyHeaderKey, false);
        ButtonBar.create("depheadreturn", 8, 2547, 2547, "提升成员上限", buttonHeight);
        // The return button is added only once, so repeated rebuilds do not add duplicates.
        if (AnnounceSlots.size(deputyHeaderKey) == 0) {
            AnnounceSlots.addButton(deputyHeaderKey, "depheadreturn",
                    GameUi.contentX + 5 + GameUi.contentWidth - 10 - buttonHeight,
                    GameUi.contentY + GameUi.contentHeight - 5 - buttonRowHeight);

        }
        ListWidget.clear(deputyHeaderKey2);
        short[] r = new short[]{(short) (GameUi.contentX + 5),
                (short) (GameUi.contentY + 5), (short) (GameUi.contentWidth - 10), (short) (EffectPlayer.listAreaHeight - 5)};
        int defHeight = lineHeight * 3;
        if (defHeight < 70) defHeight = 70;
        int count = 0;
        if (deputyNames == null) {
            requestCountryCorpInfo(cooldownEnd);
            deputyListDirty = true;
        } else if (memberIds == null) {
        } else {
            count = memberIds.length;
        }
        ListWidget.setBounds(deputyHeaderKey2, r);
        for (int i = 0; i < count; i++) {
            ListWidget.addItem(deputyHeaderKey2, defHeight);
        }

        deputyStage = 1;
    }

    static int updateDeputyList() {

        int tab = 0;
        boolean vice = false;
        if (deputyNames != null) {
            // Rebuilds once after the requested data has arrived, then clears the flag so the rows
            // are not rebuilt every frame.
            if (deputyListDirty) {
                initDeputyList();
                deputyListDirty = false;
            }
        }

        int key = GameUi.getDialogState();

        if (key == 0) {
            // The selection is saved before input runs; the activation branch below uses this
            // saved index.
            allyStatus = ListWidget.getSelected(deputyHeaderKey2);
            if (deputyStage == 1 && ScriptApi.InputState.isKeyPressed(1)) {
                deputyStage = 0;
                ScriptApi.InputState.clear();
            } else if (ScriptApi.InputState.isKeyPressed(262144)) {
                deputyStage = 1;
                GameUi.onMenuKey();
                ScriptApi.InputState.clear();
            }

            // Buttons are updated before the list here, the reverse of updateMemberList. A key
            // handled by the buttons is cleared before the list sees it.
            String c = AnnounceSlots.update(deputyHeaderKey, deputyStage == 1 ? 3 : 2);

            if (c.endsWith("2")) {
                deputyStage = 1;
                vice = true;
            } else if (c.endsWith("1")) {
                deputyStage = 1;

                ScriptApi.InputState.clear();
            }
            int scroll = ListWidget.update(deputyHeaderKey2, deputyStage == 0 ? 3 : 2);
            if (ListWidget.getItemCount(deputyHeaderKey2) == 0 && deputyStage == 0) {
                deputyStage = 1;
            } else if (scroll == ListWidget.getItemCount(deputyHeaderKey2) && deputyStage == 0) {
                deputyStage = 1;
            } else if (scroll <= -100) {
                deputyStage = 0;
            } else if (scroll >= 10000) {
                deputyStage = 0;
                vice = true;
            }
        }
        if (key == 2 || (vice ? 1 : 0) != 0) {
            if (deputyStage == 0) {
                // This assumes a selected row exists when the list has focus. An empty list moves
                // focus back to the buttons above.
                if (deputyNames[allyStatus]
                        .equals(Role.getName())) {
                    RoleManager.init();
                    GameStateController.setScene(42);
                } else {
                    // Viewing another deputy sends that deputy's id together with the name, unlike
                    // the army popups, which pass -1.
                    actionType = 15;
                    BrotherPanel.requestRoleInfo(memberIds[allyStatus], deputyNames[allyStatus]);
                    GameUi.showLoading(TextTable.get(1902,
                            "di_提示查看君主信息", null));
                }
            } else if (deputyStage == 1) {
                return tab;
            }
        }
        // The loading indicator stays drawn for as long as the deputy data request is pending.
        if (deputyListDirty) GameUi.drawLoading();
        return -1;
    }

    static byte subState;
    static short[] tabRect;
    static boolean needsRefresh;
    static byte popupState;
    static boolean listLoaded;
    static boolean detailLoaded;
    public static byte countryMode;
    public static byte subMode;
    public static boolean popupFlag;
    static byte tabIndex;
    static short[] scrollRect;
    static short[] iconRect;
    static short[] infoRect;
    static short[] footerRect;
    static byte armyState;
    static short[] armyRect;
    static byte allyCursor;
    static short[] allyButtonRect;
    static boolean allyLoading;
    static short[][] armyInfo;
    static long[][] armyIdTable;
    static String[][] allyCountryNames;
    static String[][] allyKingNames;
    static short[][] allyCityCounts;
    static byte[] deputySexes;
    static byte[] deputyLevels;
    static long[] deputyMerits;
    static long[] deputyPrestige;
    static byte[][] flagTable;
    static int pendingPage;

    static void drawDeputyPanel() {
        GameState.playSound((short) 3774);
        valneRen.game.comUI.AnnounceSlots.setVisible(deputyHeaderKey, deputyStage == 1, false);
        short[] area = {(short) (MessageBox.leftX + 5), (short) (MessageBox.topY + 5), (short) (MessageBox.gameWidth - 10),
                (short) (GameState.contentHeight - 5)};
        int left = area[0];
        short top = area[1];
        short width = area[2];
        short height = area[3];
        if (valneRen.game.comUI.ListWidget.getCount(deputyHeaderKey2) <= 0) {
            MessageBox.drawFrame(5, left, top, width, height);
            String message = deputyListDirty
                    ? valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : valneRen.data.TextTable.get(483, "di_\u526f\u56e2\u4fe1\u606f", (String[][]) null);
            left += 5;
            MessageBox.drawText(message, left, top + 5, 0, GameState.colors[0]);
        } else {
            MessageBox.drawEditBox(left, MessageBox.baseY + MessageBox.gameHeight - 2 - rowHeight - rowHeight / 2, 10, width, "", false);
            valneRen.game.comUI.ListWidget.drawScrollBar(deputyHeaderKey2, left + width, top, height);
            // Row height is the list's total content height (metrics slot 5) split evenly over the
            // rows, minus 3 px of spacing. This branch runs only when the count is positive, so
            // the division never sees zero.
            int rowH = valneRen.game.comUI.ListWidget.getMetrics(deputyHeaderKey2)[5]
                    / valneRen.game.comUI.ListWidget.getCount(deputyHeaderKey2) - 3;
            short scrollY = valneRen.game.comUI.ListWidget.getMetrics(deputyHeaderKey2)[4];
            // The old clip is saved so it can be restored after the rows are drawn. Rows scrolled
            // partly out of view are cut at the panel edge instead of spilling over the header or
            // footer.
            int[] clip = scriptAPI.ScriptApi.Graphics.getClip();
            scriptAPI.ScriptApi.Graphics.setClip(left, top - 3, width, height);
            for (int row = 0; row < valneRen.game.comUI.ListWidget.getCount(deputyHeaderKey2); row++) {
                int itemY = valneRen.game.comUI.ListWidget.getItemY(deputyHeaderKey2, row);
                // only rows inside the visible area are drawn
                if (itemY + rowH - scrollY > 0 && itemY - scrollY <= height) {
                    boolean selected = valneRen.game.comUI.ListWidget.getSelected(deputyHeaderKey2) == row && deputyStage == 0;
                    MessageBox.drawFrame(5, left, top + itemY - scrollY, width, rowH);
                    String[] sexNames = {valneRen.data.TextTable.get(222, "di_\u5973", (String[][]) null),
                            valneRen.data.TextTable.get(221, "di_\u7537", (String[][]) null)};
                    // The sex value is used directly as an index into a two-entry array, so it
                    // must be 0 or 1. Index 0 picks the first text entry and index 1 the second.
                    MessageBox.drawText(deputyNames[row] + "(" + sexNames[listBytes1[row]]
                            + valneRen.data.TextTable.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
                                    new String[][]{{"\u7b49\u7ea7", "" + (int) listBytes2[row]}}) + ")", left + 5,
                            top + itemY - scrollY + (rowH - lineHeight * 3) / 4, 0, 6280918);
                    MessageBox.drawText(valneRen.data.TextTable.get(1896, "di_\u6807\u9898\u6218\u529f", (String[][]) null) + ":"
                            + listLongs1[row], left + 5, top + itemY - scrollY + (rowH - lineHeight * 3) * 2 / 4 + lineHeight, 0,
                            8321219);
                    MessageBox.drawText(valneRen.data.TextTable.get(1920, "di_\u6807\u9898\u58f0\u671b", (String[][]) null)
                            + listLongs2[row], left + 5,
                            top + itemY - scrollY + (rowH - lineHeight * 3) * 3 / 4 + lineHeight * 2, 0, 8321219);
                    if (selected) {
                        // The highlight frame sits 2 px wider on each side and 3 px taller above
                        // and below than the row frame, so it wraps the row instead of covering
                        // it.
                        MessageBox.drawFrame(3, left - 2, itemY + top - 3 - scrollY, width + 4, rowH + 6);
                    }
                }
            }
            scriptAPI.ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void drawAddPopResultPage() {
        valneRen.game.comUI.ButtonBar.clear();
        valneRen.game.comUI.AnnounceSlots.open("addPop", true);
        // Two buttons are registered under the key "addPop" here and again below with a different
        // image, while "addPop_return" is registered once.
        valneRen.game.comUI.ButtonBar.addButton("addPop", 7, 6299, 6299, "\u52a0\u5165\u519b\u56e2", buttonWidth2);
        valneRen.game.comUI.ButtonBar.addButton("addPop_return", 7, 2938, 2938, "", buttonWidth2);
        int textH = MessageBox.textHeight(7);
        int popX = (CountryPanel.screenWidth - buttonWidth2) / 2;
        int popH = (textH + 10) * 2;
        valneRen.game.comUI.ButtonBar.addButton("addPop", 7, 2926, 2926, "", buttonWidth2);
        // The popup is centred on the screen. Its height is two text rows, each with 10 px of
        // padding. The buttons are linked only when the hit test returns 0.
        if (valneRen.game.comUI.AnnounceSlots.hitPanel("addPop", popX, (CountryPanel.screenHeight - popH) / 2, buttonWidth2, popH) == 0) {
            valneRen.game.comUI.AnnounceSlots.linkButton("addPop", "addPop");
            valneRen.game.comUI.AnnounceSlots.linkButton("addPop", "addPop_return");
        }
    }

    public static int handleAddPopResult() {
        int result = 0;
        // The panel counts as answered only when the slot's button text ends in "2". Any other
        // text returns -1, which keeps the popup open for another frame.
        if (valneRen.game.comUI.AnnounceSlots.getButtonText("addPop", 3).endsWith("2")) {
            byte state = valneRen.game.comUI.AnnounceSlots.getFocus("addPop");
            if (state == 0) {
                MessageBox.showMessage(valneRen.data.TextTable.get(484, "di_\u8054\u7f51\u52a0\u5165\u519b\u56e2", (String[][]) null));
                // The army id comes from row 0 of the id table, at the row currently selected in
                // the "tabarmy" list. Both the table and that selection must be valid when this is
                // confirmed.
                sendCorpMemCtrlFull(tableLongs1[0][valneRen.game.comUI.ListWidget.getSelected("tabarmy")], 0, -1L, -1L,
                        pairShorts[currentState][0], 1, 1);
                // Returning 0 after the request is sent closes the popup. State 1 below also
                // returns 0, but sends nothing.
                return result;
            }
            if (state == 1) {
                return result;
            }
        }
        return -1;
    }

    public static void drawAddPopFrame() {
        MessageBox.drawFrame(4, valneRen.game.comUI.AnnounceSlots.getRect("addPop")[0] - 10,
                valneRen.game.comUI.AnnounceSlots.getRect("addPop")[1] - 10,
                valneRen.game.comUI.AnnounceSlots.getRect("addPop")[2] + 20,
                valneRen.game.comUI.AnnounceSlots.getRect("addPop")[3] + 20);
        valneRen.game.comUI.AnnounceSlots.setVisible("addPop", true, false);
    }

    public static void setupArmyPanel() {
        armyState = 0;
        // The name panel is two text lines tall plus 6 px. The description area gets what is left
        // of the section height after that panel, a 20 px gap and one button row.
        panelHeight = lineHeight * 2 + 6;
        adjustHeight = MessageBox.sectionHeight - panelHeight - 20 - rowHeight;
        panelWidth = MessageBox.gameWidth - 10;
        valneRen.game.comUI.ButtonBar.clear();
        valneRen.game.comUI.AnnounceSlots.reset();
        String[] keys = {"sure", "return"};
        valneRen.game.comUI.ButtonBar.addButton(keys[0], 8, 2570, 2570, "", buttonWidth);
        valneRen.game.comUI.ButtonBar.addButton(keys[1], 8, 2547, 2547, "", buttonWidth);
        valneRen.game.comUI.ButtonBar.addButton("input", 11, -1, -1, "", panelWidth / 2);
        if (valneRen.game.comUI.AnnounceSlots.getStatus("army") == 0) {
            int btnY = MessageBox.baseY + MessageBox.gameHeight - 5 - rowHeight;
            int btnX = MessageBox.leftX + 5;
            valneRen.game.comUI.AnnounceSlots.setButtonPos("army", keys[0], btnX, btnY);
            valneRen.game.comUI.AnnounceSlots.setButtonPos("army", keys[1], btnX + panelWidth - buttonWidth, btnY);
        }
        // The edit box is half the panel width and centred horizontally. It sits one line below
        // the panel top, past the label drawn in drawArmyPanel.
        armyRect = new short[]{(short) ((CountryPanel.screenWidth - panelWidth / 2) / 2), (short) (MessageBox.topY + lineHeight + 8),
                (short) (panelWidth / 2), (short) MessageBox.textHeight(11)};
        // The order here is y, x, width, height, which differs from the x, y, w, h order used by
        // the other rects in this class.
        valneRen.game.comUI.ImageBatch.addRect("createarmy",
                new short[]{(short) (MessageBox.topY + panelHeight + 10), (short) (MessageBox.leftX + 5), (short) panelWidth,
                        (short) adjustHeight});
        // The content height is measured with the same text and the same width, panelWidth - 20,
        // that drawArmyPanel uses to wrap it. That way the scroll range matches what is drawn.
        int descH = MessageBox.wrappedTextHeight(valneRen.data.TextTable.get(485, "di_\u8bf4\u660e\u519b\u56e2", (String[][]) null),
                panelWidth - 20);
        valneRen.game.comUI.ImageBatch.setContentSize("createarmy", panelWidth, descH);
    }

    public static int handleArmyPanel() {
        int result = 0;
        armyName = scriptAPI.ScriptApi.InputState.getText("army");
        // armyState records which part has focus. 0 is the name field, 1 is the scrollable
        // description, and 2 is the button row. An action of 2 means a confirm request.
        int action = MessageBox.pollEvent();
        if (action == 0) {
            if (scriptAPI.ScriptApi.InputState.isPressedIn(1, armyRect[0], armyRect[1], armyRect[2], armyRect[3])) {
                armyState = 0;
                MessageBox.resetInput();
                scriptAPI.ScriptApi.InputState.consume();
            } else if (scriptAPI.ScriptApi.InputState.isPressed(131072)) {
                armyState = 2;
                MessageBox.resetInput();
                valneRen.game.comUI.AnnounceSlots.setIndex("army", 0);
                scriptAPI.ScriptApi.InputState.consume();
            } else if (scriptAPI.ScriptApi.InputState.isPressed(262144)) {
                armyState = 2;
                MessageBox.resetInput();
                valneRen.game.comUI.AnnounceSlots.setIndex("army", valneRen.game.comUI.AnnounceSlots.getIndex("army") - 1);
                scriptAPI.ScriptApi.InputState.consume();
            } else {
                if (armyState == 0) {
                    if (scriptAPI.ScriptApi.InputState.isPressed(2)) {
                        armyState = 1;
                        // skip the description when it fits without scrolling
                        if (valneRen.game.comUI.ImageBatch.getRects("createarmy")[7] < valneRen.game.comUI.ImageBatch
                                .getRects("createarmy")[3]) {
                            armyState = 2;
                        }
                        scriptAPI.ScriptApi.InputState.consume();
                    } else if (scriptAPI.ScriptApi.InputState.isPressed(65536)) {
                        scriptAPI.ScriptApi.InputState.consume();
                        action = 2;
                    }
                } else if (armyState == 2 && valneRen.game.comUI.AnnounceSlots.getFocus("army") == 0
                        && (scriptAPI.ScriptApi.InputState.isPressed(1) || scriptAPI.ScriptApi.InputState.isHeld(1))) {
                    armyState = 1;
                    if (valneRen.game.comUI.ImageBatch.getRects("createarmy")[7] < valneRen.game.comUI.ImageBatch
                            .getRects("createarmy")[3]) {
                        armyState = 0;
                    }
                    scriptAPI.ScriptApi.InputState.consume();
                }
                // The button text of the slot that matches the focused area decides the outcome.
                // Text ending in "1" moves focus to the buttons, and text ending in "2" counts as
                // a confirm.
                String text = valneRen.game.comUI.AnnounceSlots.getButtonText("army", armyState == 2 ? 3 : 2);
                if (text.endsWith("1")) {
                    armyState = 2;
                } else if (text.endsWith("2")) {
                    action = 2;
                }
                // The description scroller can also hand focus on. A value of 1 moves it up to the
                // name field and 2 moves it down to the buttons. The slot that is read depends on
                // whether the description has focus.
                int value = valneRen.game.comUI.ImageBatch.getValue("createarmy", armyState == 1 ? 3 : 2);
                if (value == 1) {
                    armyState = 0;
                } else if (value == 2) {
                    armyState = 2;
                }
            }
        }
        if (action == 2) {
            if (armyState == 0) {
                // Confirming on the name field opens the text editor. The other arguments are
                // passed as they stand.
                scriptAPI.ScriptApi.InputState.editText("army",
                        valneRen.data.TextTable.get(486, "di_\u6807\u9898\u519b\u56e2\u540d\u79f0", (String[][]) null), armyName, 0,
                        3, 16, 0, false);
            } else if (armyState == 2) {
                if (valneRen.game.comUI.AnnounceSlots.getFocus("army") == 0) {
                    // An empty name is refused with a tip and nothing is sent. The return value 0
                    // closes this step anyway.
                    if (armyName.equals("")) {
                        MessageBox.showTip(valneRen.data.TextTable.get(487, "di_\u63d0\u793a\u519b\u56e2\u65e0\u540d", (String[][]) null));
                        return result;
                    }
                    sendCorpCreate(armyName);
                    MessageBox.showMessage(valneRen.data.TextTable.get(488, "di_\u8054\u7f51\u521b\u5efa\u519b\u56e2", (String[][]) null));
                }
                return result;
            }
        }
        return -1;
    }

    public static void drawCreateArmyPanel() {
        GameState.playSound((short) 2820);
        int x = MessageBox.leftX + 5;
        int y = MessageBox.topY + 5;
        MessageBox.drawFrame(5, x, y, panelWidth, panelHeight);
        MessageBox.drawText(valneRen.data.TextTable.get(489, "di_\u519b\u56e2\u540d\u79f0", (String[][]) null), x + 5, y + 3, 0, 13421772);
        MessageBox.drawEditBox(armyRect[0], armyRect[1], 11, armyRect[2], armyName, false);
        if (armyState == 0) {
            MessageBox.drawFrame(3, armyRect[0] - 2, armyRect[1] - 4, armyRect[2] + 4, armyRect[3] + 8);
        }
        // The description frame starts 5 px below the name panel.
        int descY = y + (panelHeight + 5);
        MessageBox.drawFrame(5, x, descY, panelWidth, adjustHeight);
        String desc = valneRen.data.TextTable.get(485, "di_\u8bf4\u660e\u519b\u56e2", (String[][]) null);
        short titleH = valneRen.game.comUI.ImageBatch.getRects("createarmy")[5];
        valneRen.game.comUI.ImageBatch.setRect("createarmy", panelWidth + x - 10, descY + 3, adjustHeight - 6);
        scriptAPI.ScriptApi.Graphics.setColor(GameState.colors[2]);
        int textX = x + 5;
        x += 5;
        // The text is shifted up by the scroller's offset (rect slot 5) and clipped to the frame's
        // inner area, 10 px narrower on each side and 3 px inset at the top.
        scriptAPI.ScriptApi.Graphics.drawWrapped(desc, textX, descY - titleH, x, descY + 3, panelWidth - 20, adjustHeight - 6);
        valneRen.game.comUI.AnnounceSlots.setVisible("army", armyState == 2, false);
    }

    public static void refreshCountryList() {
        int buttonW = iconSize * 2 + 50;
        int buttonH = MessageBox.textHeight(8);
        valneRen.game.comUI.ListWidget.reset("ally");
        // The layout rects are built once and cached. Later calls reuse them even if screen values
        // have changed. Each rect nests inside the one before with fixed margins, and the
        // innermost one also leaves room for the title icon.
        if (panelRect2 == null) {
            int titleH = scriptAPI.ScriptApi.ConfigApi.getIconHeight(1876, 0);
            int outerH = CountryPanel.screenHeight;
            int outerW = screenWidth - 20;
            imgIdsA = new short[]{(short) ((screenWidth - outerW) / 2), (short) ((CountryPanel.screenHeight - outerH) / 2), (short) outerW,
                    (short) outerH};
            baseRect = new short[]{(short) (imgIdsA[0] + 10), (short) (imgIdsA[1] + 35), (short) (imgIdsA[2] - 20),
                    (short) (imgIdsA[3] - 70)};
            panelRect2 = new short[]{(short) (baseRect[0] + 5), (short) (baseRect[1] + titleH + 5), (short) (baseRect[2] - 10),
                    (short) (baseRect[3] - titleH - 10)};
        }
        if (valneRen.game.comUI.ListWidget.updateList("ally",
                new short[]{panelRect2[0], panelRect2[1], (short) (panelRect2[2] - 10), panelRect2[3]}) == 0
                && allyNameTable != null && allyNameTable[0] != null) {
            // The list is scrolled 60 once for each loaded entry, and only on the frame where
            // updateList returns 0 and the ally data exists.
            for (int i = 0; i < allyNameTable[0].length; i++) {
                valneRen.game.comUI.ListWidget.addRow("ally", 60);
            }
        }
        // The two buttons share one row just below the base rect. The second is centred on the
        // view width, and the first is aligned with the base rect's left edge.
        allyButtonRect = new short[]{(short) ((GameState.viewWidth - buttonW) / 2), (short) (baseRect[1] + baseRect[3] + 3),
                (short) buttonW, (short) buttonH};
        clickArea = new short[]{baseRect[0], (short) (baseRect[1] + baseRect[3] + 3), (short) buttonW, (short) buttonH};
    }

    public static int handleAllyPanel() {
        // allyCursor selects what has focus. 0 is the list, 1 is the first button and 2 is the
        // second button.
        int focusedMode = 3;
        int resultNext = 2;
        if (scriptAPI.ScriptApi.InputState.isPressedIn(1, clickArea[0], clickArea[1], clickArea[2], clickArea[3])) {
            active = 1;
            allyCursor = 1;
            MessageBox.resetInput();
            scriptAPI.ScriptApi.InputState.consume();
        } else if (scriptAPI.ScriptApi.InputState.isPressedIn(1, allyButtonRect[0], allyButtonRect[1], allyButtonRect[2],
                allyButtonRect[3])) {
            active = 1;
            allyCursor = 2;
            MessageBox.resetInput();
            scriptAPI.ScriptApi.InputState.consume();
        } else if (scriptAPI.ScriptApi.InputState.isPressed(131072)) {
            active = 1;
            allyCursor = 1;
            MessageBox.resetInput();
            scriptAPI.ScriptApi.InputState.consume();
        } else {
            if (active == 1 && allyCursor != 0) {
                if (scriptAPI.ScriptApi.InputState.isPressed(1)) {
                    allyCursor--;
                    // Moving up from the first button onto an empty list leaves the panel, because
                    // there is no row to focus.
                    if (allyCursor == 0 && valneRen.game.comUI.ListWidget.getCount("ally") == 0) {
                        return 0;
                    }
                    scriptAPI.ScriptApi.InputState.release();
                } else if (scriptAPI.ScriptApi.InputState.isPressed(2)) {
                    // Pressing down on the last button leaves the panel with result 2 and does not
                    // wrap around.
                    if (allyCursor >= 2) {
                        return resultNext;
                    }
                    allyCursor++;
                    scriptAPI.ScriptApi.InputState.consume();
                } else if (scriptAPI.ScriptApi.InputState.isPressed(65536)) {
                    doAllyAction();
                    scriptAPI.ScriptApi.InputState.consume();
                }
            }
            if (active == 1) {
                // The list gets focused mode 3 only when it holds the cursor. Otherwise it is
                // handled in mode 2.
                int inputResult = valneRen.game.comUI.ListWidget.handleInput("ally", active != 1 || allyCursor != 0 ? 2 : focusedMode);
                if (valneRen.game.comUI.ListWidget.getCount("ally") == 0 && allyCursor == 0) {
                    allyCursor = 1;
                } else if (inputResult >= 10000) {
                    doAllyAction();
                } else if (inputResult <= -100) {
                    int pickedIndex = -inputResult - 100;
                    active = 1;
                    allyCursor = 0;
                } else if (inputResult == valneRen.game.comUI.ListWidget.getCount("ally") && active == 1
                        && valneRen.game.comUI.ListWidget.getCount("ally") != 0) {
                    allyCursor = 1;
                } else if (inputResult == -1) {
                    return 0;
                }
            }
        }
        if (allyLoading) {
            MessageBox.showLoading();
        }
        return -1;
    }

    public static void doAllyAction() {
        if (allyCursor == 0) {
            busy2 = 5;
            allyResult = 4;
            // busy2 and allyResult are set before the popup opens, so the next frames of
            // runAllyState are routed to handleAllyPop.
            showAllyPop(0);
        } else if (allyCursor == 1) {
            setSelectedDuty(0);
            requestNormalCountry(1, 0);
            MessageBox.showMessage(valneRen.data.TextTable.get(490, "di_\u8054\u7f51\u6240\u6709\u56fd\u5bb6", (String[][]) null));
        } else if (allyCursor == 2) {
            busy2 = 5;
            allyResult = 2;
            initAllyApply();
            GameState.redrawFlag = true;
        }
    }

    public static void drawAllyPanel() {
        MessageBox.textHeight(8);
        short left = panelRect2[0];
        short top = panelRect2[1];
        // The loading flag is recomputed on every draw from whether the ally data exists.
        // handleAllyPanel reads it on the next frame to show the loading indicator.
        if (allyNameTable != null && allyNameTable[0] != null) {
            allyLoading = false;
        } else {
            allyLoading = true;
        }
        if (valneRen.game.comUI.ListWidget.getCount("ally") <= 0) {
            MessageBox.drawFrame(5, left, top, panelRect2[2], panelRect2[3]);
            MessageBox.drawLabel(allyLoading ? valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : valneRen.data.TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), left + 5, top + 10,
                    8321219, 0, 0);
        } else {
            valneRen.game.comUI.ListWidget.drawScrollBar("ally", panelRect2[0] + panelRect2[2] - 5, top, panelRect2[3]);
            short scrollY = valneRen.game.comUI.ListWidget.getMetrics("ally")[4];
            int rowH = valneRen.game.comUI.ListWidget.getMetrics("ally")[5] / valneRen.game.comUI.ListWidget.getCount("ally") - 3;
            int[] clip = scriptAPI.ScriptApi.Graphics.getClip();
            scriptAPI.ScriptApi.Graphics.setClip(panelRect2[0], top - 3, panelRect2[2], panelRect2[3]);
            for (int row = 0; row < valneRen.game.comUI.ListWidget.getCount("ally"); row++) {
                int itemY = valneRen.game.comUI.ListWidget.getItemY("ally", row);
                if (itemY + rowH - scrollY > 0 && itemY - scrollY <= panelRect2[3]) {
                    boolean selected = active == 1 && valneRen.game.comUI.ListWidget.getSelected("ally") == row && allyCursor == 0;
                    MessageBox.drawFrame(5, left, top + itemY - scrollY, panelRect2[2] - 10, rowH);
                    short flagId = CountryInfo.getFlagId(allyCodes[0][row]);
                    // Flag id 1360 is replaced with 2126 before the icon is looked up.
                    if (flagId == 1360) {
                        flagId = 2126;
                    }
                    short iconId = MessageBox.mapIcon(flagId, 0);
                    int iconH = scriptAPI.ScriptApi.ConfigApi.getIconHeight(iconId, 0);
                    int iconW = scriptAPI.ScriptApi.ConfigApi.getIconWidth(iconId, 0);
                    scriptAPI.ScriptApi.ConfigApi.drawIcon(iconId, left + 5, (rowH - iconH) / 2 + top + itemY - scrollY, 0);
                    // The three text lines are spaced by thirds of the leftover row height and
                    // shifted right past the flag icon's width.
                    MessageBox.drawText(allyNameTable[0][row] + "(" + allyCodes[0][row] + ")", left + 10 + iconW,
                            (rowH - lineHeight * 3) / 3 + top + itemY - scrollY, 0, 16383799);
                    MessageBox.drawText(valneRen.data.TextTable.get(330, "di_\u56fd\u738b", (String[][]) null) + ":"
                            + allyKingdoms[0][row], left + 10 + iconW,
                            (rowH - lineHeight * 3) / 3 + top + lineHeight + itemY - scrollY, 0, 8321219);
                    MessageBox.drawText(valneRen.data.TextTable.get(1891, "di_\u6807\u9898\u57ce\u6c60\u6570", (String[][]) null) + ":"
                            + (int) allyCityPools[0][row], left + 10 + iconW,
                            (rowH - lineHeight * 3) / 3 + top + lineHeight * 2 + itemY - scrollY, 0, 15121270);
                    if (selected) {
                        MessageBox.drawFrame(3, left - 2, itemY + top - 3 - scrollY, panelRect2[2] - 6, rowH + 6);
                    }
                }
            }
            scriptAPI.ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        MessageBox.drawButton(clickArea[0], clickArea[1], 8, clickArea[2], 2821, active == 1 && allyCursor == 1);
        MessageBox.drawButton(allyButtonRect[0], allyButtonRect[1], 8, allyButtonRect[2], 2829, active == 1 && allyCursor == 2);
    }

    public static void clearAllyPanel() {}

    public static int runAllyState() {
        // allyResult routes both input and drawing. 0 is the add list, 2 is the apply page, 4 is
        // the popup, 6 and 7 are the change-country flows, and 8 is the remove-confirm dialog.
        // After a successful add or apply, the state moves to the popup.
        if (allyResult == 0) {
            int addResult = handleAllyAddInput();
            if (addResult == 0) {
                return 0;
            }
            if (addResult == 1) {
                allyResult = 4;
                showAllyPop(1);
            }
        } else if (allyResult == 2) {
            int applyResult = handleAllyApplyInput();
            if (applyResult == 0) {
                return 0;
            }
            if (applyResult == 1) {
                allyResult = 4;
                // The popup variant depends on allyCountryIndex: index 0 uses popup 2 and any
                // other index uses popup 3.
                if (allyCountryIndex == 0) {
                    showAllyPop(2);
                } else {
                    showAllyPop(3);
                }
            }
        } else {
            if (allyResult == 4) {
                return handleAllyPop();
            }
            if (allyResult == 6) {
                int changeResult = handleChangeCountryFlow();
                if (changeResult == 0) {
                    allyResult = 0;
                } else if (changeResult == 1) {
                    return 0;
                }
            } else if (allyResult == 7) {
                if (handleChangeCountryFlow() == 0) {
                    allyResult = 2;
                }
            } else if (allyResult == 8) {
                int dialogResult = MessageBox.dialogResult();
                if (dialogResult == 0) {
                    // The removal uses the name at the selected list row and the first entry of
                    // the ally shorts table. That selection must still point at a loaded row.
                    sendNormalCountry(3, allyNameTable[0][valneRen.game.comUI.ListWidget.getSelected("ally")], allyShorts[0][0]);
                    MessageBox.showMessage(valneRen.data.TextTable.get(491, "di_\u8054\u7f51\u89e3\u9664\u540c\u76df", (String[][]) null));
                    return 0;
                }
                if (dialogResult == 1) {
                    allyResult = 4;
                }
            }
        }
        return -1;
    }

    public static void drawAllyState() {
        if (allyResult == 0) {
            drawAllyAddList();
        } else if (allyResult == 2) {
            drawAllyApply();
        } else if (allyResult == 4) {
            // In the popup state, the page underneath is drawn first, chosen by allyKind, so the
            // popup appears over it. When allyKind is 0, nothing is drawn under the popup.
            if (allyKind != 0) {
                if (allyKind == 1) {
                    drawAllyAddList();
                } else {
                    drawAllyApply();
                }
            }
            openAllyPop();
        } else if (allyResult == 6) {
            tickChangeCountry();
        } else if (allyResult == 7) {
            tickChangeCountry();
        } else if (allyResult == 8) {
            MessageBox.redrawDialog();
        }
    }

    //国家主界面

    public static byte allyMode;
    static final byte KIND_COUNTRY = 0;
    static final byte KIND_TOOL = 3;
    static final byte KIND_WISDOM = 2;
    static short[] rankIds;
    static short[] rankLevels;
    static short[] rankCosts;
    static byte popIndex;
    static long lastClickTime;
    static byte placeState;
    static short[] prepareSlots;
    static byte managePage;
    static byte applyPage;
    public static String[] prepareMemberNames;
    static String[][] itemNames;
    static String[][] itemDescs;
    static short[][] itemCounts;
    static byte[] cityTypes;
    static short[] cityCosts;
    static short[] manaCosts;
    static int[] manaValues;
    static int[] toolValues;
    static byte[] toolTypes;
    static final int CTRL_REJECT = 1;
    static final int CTRL_KICK = 3;
    static final int CTRL_RECRUITABLE = 4;
    static final int CTRL_NOT_RECRUIT = 5;
    static int menuButtonHeight = GameUi.getButtonHeight(8);

    public static int handleAllyPop() {
        String sel = MenuPanel.getAction("ally_pop", 3);
        // Menu actions ending in "2" are confirmed clicks. The suffix is stripped so the remaining
        // name can be matched by prefix. Any other action leaves the popup open and returns -1.
        if (sel.endsWith("2")) {
            sel = sel.substring(0, sel.length() - 1);
            if (sel.startsWith("release")) {
                // Releasing an ally only asks for confirmation here. Setting allyResult to
                // MODE_EXTRA is how the later confirmation step knows which request to send.
                GameUi.showMessage("\u89e3\u9664\u76df\u56fd\u5173\u7cfb\u540e\u4e00\u5b9a\u65f6\u95f4\u5185\u65e0\u6cd5\u518d\u6b21\u4e0e\u8be5\u56fd\u7ed3\u76df\uff0c\u60a8\u786e\u5b9a\u8981\u89e3\u9664\u76df\u56fd\u5173\u7cfb\u5417\uff1f", 0);
                allyResult = MODE_EXTRA;
                return -1;
            } else if (sel.startsWith("checkadd")) {
                setMode2(5);
                // Index 1 of the ally tables holds the rows listed under "allyadd". The id and the
                // name must come from the same selected row.
                sendReqCountryInfo(allyLongs[1][ListWidget.getSelected("allyadd")], allyNameTable[1][ListWidget.getSelected("allyadd")], 1);
            } else if (sel.startsWith("ally")) {
                sendAllyCtrl(1, allyNameTable[1][ListWidget.getSelected("allyadd")], allyShorts[1][0]);
                GameUi.showWaiting(TextTable.get(492, "di_联网请求同盟", (String[][])null));
                allyResult = 0;
            } else if (sel.startsWith("checkmyapl")) {
                setMode2(6);
                // allyCountryIndex picks which apply table is being viewed, so this one branch
                // serves both the sent and the received lists.
                sendReqCountryInfo(-1L, applyNames[allyCountryIndex][ListWidget.getSelected("allyapply")], 1);
            } else if (sel.startsWith("removeapply")) {
                // Row 0 of applyNames holds this country's own outgoing applications. Only those
                // can be withdrawn.
                sendAllyCtrl(5, applyNames[0][ListWidget.getSelected("allyapply")], 1);
                GameUi.showWaiting(TextTable.get(493, "di_联网撤销申请", (String[][])null));
                return 0;
            } else if (sel.startsWith("checkallyapl")) {
                setMode2(6);
                sendReqCountryInfo(-1L, applyNames[allyCountryIndex][ListWidget.getSelected("allyapply")], 1);
            } else if (sel.startsWith("agreeally")) {
                // Row 1 of applyNames holds applications received from other countries. Agreeing
                // and rejecting both read from that row.
                sendAllyCtrl(2, applyNames[1][ListWidget.getSelected("allyapply")], 1);
                GameUi.showWaiting(TextTable.get(494, "di_联网同意申请", (String[][])null));
                return 0;
            } else if (sel.startsWith("rejust")) {
                sendAllyCtrl(4, applyNames[1][ListWidget.getSelected("allyapply")], 1);
                GameUi.showWaiting(TextTable.get(495, "di_联网拒绝申请", (String[][])null));
                return 0;
            } else {
                // Each return variant leaves a different allyResult, which decides the screen
                // shown after the popup closes. pop_return1 simply closes the popup.
                if (sel.startsWith("pop_return1")) {
                    return 0;
                } else if (sel.startsWith("pop_return2")) {
                    allyResult = 0;
                } else if (sel.startsWith("pop_return3")) {
                    allyResult = 2;
                }
            }
        }
        return -1;
    }

    public static void openAllyPop() {
        // The frame is 10 pixels larger than the menu bounds on every side, so the width and
        // height grow by 20.
        GameUi.drawFrame(4, MenuPanel.getBounds("ally_pop")[0] - 10,
                MenuPanel.getBounds("ally_pop")[1] - 10,
                MenuPanel.getBounds("ally_pop")[2] + 20,
                MenuPanel.getBounds("ally_pop")[3] + 20);
        MenuPanel.draw("ally_pop", true, false);
    }

    public static void updatePanel() {
        EffectPlayer.update();
        // The overlay is only advanced while a sub-screen is active, meaning busy2 is not 0.
        if (busy2 != 0) {
            EffectPlayer.updateOverlay();
        }
        if (EffectPlayer.needRedraw) {
            // The redraw flag is cleared only on the main screen. While a sub-screen is open the
            // background keeps being redrawn every frame under it.
            if (busy2 == 0) {
                EffectPlayer.needRedraw = false;
            }
            EffectPlayer.draw(EffectPlayer.positions[EffectPlayer.getIndex()][0], EffectPlayer.positions[EffectPlayer.getIndex()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        // busy2 chooses which screen draws this frame. A value outside 0 to 6 draws no screen, but
        // an open dialog is still drawn.
        if (busy2 == 0) {
            drawHeader();
        } else if (busy2 == 1) {
            tick();
        } else if (busy2 == 2) {
            drawState();
        } else if (busy2 == 3) {
            drawEnemyPanel();
        } else if (busy2 == 4) {
            dispatchState();
        } else if (busy2 == 5) {
            drawAllyState();
        } else if (busy2 == 6) {
            drawChangeCountry();
        }
        if (GameUi.hasDialog()) {
            GameUi.drawDialog();
        }
    }

    public static void initDonateList(int count) {
        GridList.init("donate", panelWidth, count);
    }

    static void sendPointAdd(int kind, int amount) {
        DataBuffer.create("reqPointAdd");
        // Field order must match what the server reads: one byte for kind, then a short for
        // amount. An amount outside -32768 to 32767 wraps when it is narrowed.
        DataBuffer.writeByte("reqPointAdd", (byte) kind);
        DataBuffer.writeShort("reqPointAdd", (short) amount);
        byte[] data = DataBuffer.toByteArray("reqPointAdd");
        // The buffer is released only after its bytes have been copied out, so the same name can
        // be created again on the next call.
        DataBuffer.release("reqPointAdd");
        Connection.send((short) 5128, data);
    }

    static void sendCorpNoticeModify(int kind, String notice) {
        DataBuffer.create("reqCountryCorpNoticeModify");
        DataBuffer.writeByte("reqCountryCorpNoticeModify", (byte) kind);
        DataBuffer.writeString("reqCountryCorpNoticeModify", notice);
        byte[] data = DataBuffer.toByteArray("reqCountryCorpNoticeModify");
        DataBuffer.release("reqCountryCorpNoticeModify");
        Connection.send((short) 5182, data);
    }

    public static void sendChooseCountry(long id) {
        DataBuffer.create("reqChooseCountry");
        DataBuffer.writeLong("reqChooseCountry", id);
        byte[] data = DataBuffer.toByteArray("reqChooseCountry");
        DataBuffer.release("reqChooseCountry");
        Connection.send((short) 4107, data);
    }

    static void sendCreateMemCtrl(long roleId, String roleName, int action) {
        DataBuffer.create("reqCountryCreateMemCtrl");
        // 有名字时按名字指定成员，否则按编号
        if (roleName != null) {
            DataBuffer.writeByte("reqCountryCreateMemCtrl", (byte) 1);
            DataBuffer.writeString("reqCountryCreateMemCtrl", roleName);
        } else {
            DataBuffer.writeByte("reqCountryCreateMemCtrl", (byte) 0);
            DataBuffer.writeLong("reqCountryCreateMemCtrl", roleId);
        }
        // The action is sent as a short after the member field, so its value must fit in 16 bits.
        DataBuffer.writeShort("reqCountryCreateMemCtrl", (short) action);
        byte[] data = DataBuffer.toByteArray("reqCountryCreateMemCtrl");
        DataBuffer.release("reqCountryCreateMemCtrl");
        Connection.send((short) 5200, data);
    }

    // 按类别（0-3）读取列表数据
    public static void readItemList(String name) {
        // A leading byte other than 0 means there is no list. Nothing else is read, and the
        // previous data stays in place.
        if (DataBuffer.readByte(name) == 0) {
            // The category indexes arrays of length 4. A value outside 0 to 3 throws an
            // out-of-bounds error before any list is stored.
            byte category = DataBuffer.readByte(name);
            // The four-slot tables are created once and then kept. Each category replaces only its
            // own slot, so lists read earlier for other categories survive.
            if (itemNames == null) {
                itemNames = new String[4][];
                itemDescs = new String[4][];
                itemCounts = new short[4][2];
            }
            itemCounts[category][0] = DataBuffer.readShort(name);
            itemCounts[category][1] = DataBuffer.readShort(name);
            // The count is a signed byte. It allows up to 127 entries, and a negative value would
            // fail when the arrays are allocated.
            byte count = DataBuffer.readByte(name);
            itemNames[category] = new String[count];
            itemDescs[category] = new String[count];
            // The extra per-category arrays are shared fields. Reading one category reallocates
            // only that category's arrays.
            if (category == 0) {
                cityTypes = new byte[count];
                cityCosts = new short[count];
            } else if (category == 1) {
                manaCosts = new short[count];
            } else if (category == 2) {
                manaValues = new int[count];
            } else if (category == 3) {
                toolValues = new int[count];
                toolTypes = new byte[count];
            }
            // Every entry is a name, then a description, then the category-specific fields, in
            // exactly this order. Any mismatch with the sender shifts every later read.
            for (int i = 0; i < count; i++) {
                itemNames[category][i] = DataBuffer.readString(name);
                itemDescs[category][i] = DataBuffer.readString(name);
                if (category == 0) {
                    cityTypes[i] = DataBuffer.readByte(name);
                    cityCosts[i] = DataBuffer.readShort(name);
                } else if (category == 1) {
                    manaCosts[i] = DataBuffer.readShort(name);
                } else if (category == 2) {
                    manaValues[i] = DataBuffer.readInt(name);
                } else if (category == 3) {
                    toolValues[i] = DataBuffer.readInt(name);
                    toolTypes[i] = DataBuffer.readByte(name);
                }
            }
        }
    }

    static void clearAllyData() {
        allyShorts = (short[][]) null;
        allyNameTable = (String[][]) null;
        allyCodes = (String[][]) null;
        allyKingdoms = (String[][]) null;
        allyCityPools = (short[][]) null;
        allyLongs = (long[][]) null;
        allyBytes = (byte[][]) null;
    }

    static void clearApplyData() {
        applyNames = (String[][]) null;
        applyCodes = (String[][]) null;
        applyExpiry = (long[][]) null;
    }

    static void clearCommanderData() {
        pairShorts = (short[][]) null;
        tableLongs1 = (long[][]) null;
        nameGrid = (String[][]) null;
        descGrid = (String[][]) null;
        levelGrid = (short[][]) null;
        costGrid = (short[][]) null;
        commanderNames = (String[][]) null;
        tableBytes1 = (byte[][]) null;
        flagGrid = (byte[][]) null;
    }

    static void clearMemberList() {
        listCount = 0;
        memberNames = null;
        memberIds = null;
        listBytes1 = null;
        listBytes2 = null;
        listLongs1 = null;
        listLongs2 = null;
    }

    static void clearArmyData() {
        armyCoords = (short[][]) null;
        armyNames = (String[][]) null;
        armyPower = (long[][]) null;
        armyMorale = (byte[][]) null;
        armyFood = (byte[][]) null;
        armyLevels = (byte[][]) null;
        armyCostA2 = null;
        armyCostB2 = null;
    }

    static void clearRankData() {
        memberSlots = null;
        deputyNames = null;
        rankLongs = null;
        rankBytes1 = null;
        rankBytes2 = null;
        // Dropping the rank data also marks the player as having no country.
        hasCountry = false;
    }

    static void requestNotice() {
        Connection.send((short) 5183, new byte[] { 0 });
    }

    public static void requestPrepareInfo() {
        Connection.send((short) 4427, new byte[] { 0 });
    }

    static long getRemainingTime() {
        long remaining = deadline - GameStateController.currentTime();
        // The time is clamped at zero once the deadline has passed. For example, a deadline of
        // 5000 with a current time of 7000 gives 0, not -2000.
        return remaining >= 0L ? remaining : 0L;
    }

    static void sendQuitCountry() {
        Connection.send((short) 5199, new byte[] { 0 });
    }

    public static void requestCountryList() {
        Connection.send((short) 5165, new byte[] { 0 });
    }

    private static void noop() {}

    public static void showPreparePanel() {
        String[] nameOfstate = { "prepare_city", "prepare_mana", "prepare_apply", "prepare_tool", "prepare_join", "prepare_return", "prepare_quit" };
        // The declaration area gets whatever height is left below the six info rows, the slot
        // block and the buttons. On small screens this can be negative, and drawing checks for
        // that.
        panelHeight = GameUi.contentHeight - 15 - 3 - 150 - 60 - menuButtonHeight;
        panelWidth = GameUi.frameWidth - 15 - buttonWidth;
        // The old menu is destroyed first, so the buttons and items are rebuilt from the current
        // founder and membership state.
        MenuPanel.destroy("prepare", true);
        //抢城按钮
        ButtonBar.createButton(nameOfstate[0], 8, 2545, 2545, "查看", buttonWidth);
        ButtonBar.createButton(nameOfstate[1], 8, 2823, 2823, "管理", buttonWidth);
        //申请列表
        ButtonBar.createButton(nameOfstate[2], 8, 2898, 2898, "审核", buttonWidth);
        //道具功能
        ButtonBar.createButton(nameOfstate[3], 8, 2545, 2545, "查看", buttonWidth);
        //参与建国
        ButtonBar.createButton(nameOfstate[4], 8, 3274, 3274, "参与建国", buttonWidth2);
        //退出建国
        ButtonBar.createButton(nameOfstate[6], 8, 3676, 3676, "退出建国", buttonWidth2);
        //返回
        ButtonBar.createButton(nameOfstate[5], 8, 2547, 2547, "返回", buttonWidth);
        // Items are added only when open returns 0. Other return values leave the menu as it
        // already is.
        if (MenuPanel.open("prepare") == 0) {
            int x = GameUi.frameX + GameUi.frameWidth - 5 - buttonWidth;
            int y = GameUi.contentY + 5 + 25 + 1;
            MenuPanel.addItemAt("prepare", nameOfstate[0], x, y);
            //只有建国者才能管理
            if (infoName != null && infoName.equals(Role.getName())) {
                y += 78;
                MenuPanel.addItemAt("prepare", nameOfstate[1], x, y);
                y += 25 + 1;
                MenuPanel.addItemAt("prepare", nameOfstate[2], x, y);
                y += 25 + 1;
                MenuPanel.addItemAt("prepare", nameOfstate[3], x, y);
            }
            //非建国者可参与或退出建国
            if (infoName != null && !infoName.equals(Role.getName())) {
                // isOwner decides whether a non-founder sees quit or join. Exactly one of the two
                // buttons is added, at the bottom left.
                if (isOwner) {
                    MenuPanel.addItemAt("prepare", nameOfstate[6], GameUi.frameX + 5, GameUi.frameY + GameUi.frameHeight - 5 - menuButtonHeight);
                } else {
                    MenuPanel.addItemAt("prepare", nameOfstate[4], GameUi.frameX + 5, GameUi.frameY + GameUi.frameHeight - 5 - menuButtonHeight);
                }
            }
            // Return is added last. The cancel-key handling depends on that, because it selects
            // the last item.
            MenuPanel.addItemAt("prepare", nameOfstate[5], x, GameUi.frameY + GameUi.frameHeight - 5 - menuButtonHeight);
        }
        // Focus is set on the join button by name. For the founder, and for members who see quit,
        // that item is not in the menu.
        MenuPanel.setFocus("prepare", nameOfstate[4]);
    }

    public static int handlePrepareClick() {
        String[] nameOfstate = { "prepare_city", "prepare_mana", "prepare_apply", "prepare_tool", "prepare_join", "prepare_return", "prepare_quit" };
        // The cancel key closes any dialog and selects the last item, which is return, so it acts
        // like pressing return.
        if (InputState.isPressed(0x0040000)) {
            GameUi.cancelDialog();
            MenuPanel.select("prepare", MenuPanel.getItemCount("prepare") - 1);
            InputState.clear();
        }
        String sel = MenuPanel.getAction("prepare", 3);
        if (sel.endsWith("2")) {
            sel = sel.substring(0, sel.length() - 1);
            if (sel.equals(nameOfstate[0])) {
                long returnTime = infoTime;
                // Only the owner can open the city directly, and only when the city is in the
                // table. Type 0 opens the report scene, and type 1 asks the server for page 0.
                // Everyone else asks for page 1.
                if (isOwner) {
                    int value = GameDataTable.indexOf(returnTime);
                    if (value >= 0) {
                        int type = GameDataTable.getState(returnTime);
                        if (type == 0) {
                            CityCompetition.setCity(returnTime);
                            CityCompetition.initReport();
                            GameStateController.setScene(10);
                        } else if (type == 1) {
                            CityCompetition.setPage(0);
                            CityCompetition.requestData(0, returnTime, null);
                            GameUi.showWaiting(TextTable.get(188, "di_联网城池数据", (String[][])null));
                        }
                    } else {
                        CityCompetition.setPage(1);
                        CityCompetition.requestData(1, returnTime, null);
                        CityCompetition.setMode((byte) 1);
                        dialogType = 5;
                        GameUi.showWaiting(TextTable.get(188, "di_联网城池数据", (String[][])null));
                    }
                } else {
                    CityCompetition.setPage(1);
                    CityCompetition.requestData(1, returnTime, null);
                    CityCompetition.setMode((byte) 1);
                    dialogType = 5;
                    GameUi.showWaiting(TextTable.get(188, "di_联网城池数据", (String[][])null));
                }
            } else if (sel.equals(nameOfstate[1])) {
                // Manage and apply both mark the panel as inside a country and set dialogType 1.
                // They differ in the list requested and the popup page shown.
                inCountryFlag = true;
                requestCountryCreateRoleList(countryId, null, 1);
                dialogType = 1;
                donateType2 = 0;
                showPrepareMemPop(0);
            } else if (sel.equals(nameOfstate[2])) {
                requestApplyRoleList(1);
                inCountryFlag = true;
                dialogType = 1;
                showPrepareMemPop(1);
            } else if (sel.equals(nameOfstate[3])) {
                dialogType = 3;
                initToolPanel();
            } else if (sel.equals(nameOfstate[4])) {
                // Joining, quitting and return all answer 0, so the caller leaves this panel while
                // the server reply is pending.
                sendChooseCountry(countryId);
                GameUi.showWaiting(TextTable.get(523, "di_提示参与建国", (String[][])null));
                return 0;
            } else if (sel.equals(nameOfstate[5])) {
                MenuPanel.destroy("prepare", true);
                return 0;
            } else if (sel.equals(nameOfstate[6])) {
                sendQuitCountry();
                GameUi.showWaiting(TextTable.get(524, "di_提示退出建国", (String[][])null));
                return 0;
            }
        }
        return -1;
    }

    public static void drawPrepareInfo() {
        EffectPlayer.setBackground((short) 2879);
        MenuPanel.draw("prepare", true, true);
        int x = GameUi.frameX + 5;
        int y = GameUi.contentY + 5;
        // The labels and topValues below must stay in the same order and have the same length,
        // because the loop pairs them by index.
        String[] topNames = new String[] {
            //信息栏
            TextTable.get(518, "di_国名", (String[][]) null),
            TextTable.get(329, "di_国都", (String[][]) null),
            TextTable.get(1805, "di_标题剩余时间", (String[][]) null),
            TextTable.get(499, "di_建国者", (String[][]) null),
            TextTable.get(525, "di_参与人数", (String[][]) null),
            TextTable.get(526, "di_申请人数", (String[][]) null)
        };
        String[] topValues = new String[] {
            countryName2, capitalName + "(" + capitalX + "," + capitalY + ")",
            GameUi.formatTime(getRemainingTime() / 1000L), infoName, "" + allianceId, "" + allianceFlags
        };
        //信息栏的大小固定为6个
        for (int i = 0; i < topNames.length; i++) {
            // Each row is 25 pixels tall and the step is 26, leaving a 1-pixel gap. Text is
            // centred vertically inside the row.
            GameUi.drawFrame(5, x, y, panelWidth, 25);
            GameUi.drawString(topNames[i], x + 5, (25 - lineHeight) / 2 + y, 0, 6280918);
            GameUi.drawString(topValues[i], Graphics.stringWidth(topNames[i]) + x + 5, (25 - lineHeight) / 2 + y, 0, 13421772);
            y += 26;
        }
        GameUi.drawFrame(5, x, y, panelWidth, 60);
        // Each slot shows its second value over its first. The slot block is 60 pixels tall, with
        // 20-pixel lines.
        GameUi.drawString(TextTable.get(527, "di_玉玺", (String[][]) null) + infoSlots[0][1] + "/" + infoSlots[0][0], x + 5, (20 - lineHeight) / 2 + y, 0, 6280918);
        GameUi.drawString(TextTable.get(528, "di_虎符", (String[][]) null) + infoSlots[1][1] + "/" + infoSlots[1][0], panelWidth / 2 + x, (20 - lineHeight) / 2 + y, 0, 6280918);
        GameUi.drawString(TextTable.get(529, "di_印绶", (String[][]) null) + infoSlots[2][1] + "/" + infoSlots[2][0], x + 5, y + 20 + (20 - lineHeight) / 2, 0, 6280918);
        GameUi.drawString(TextTable.get(530, "di_令牌", (String[][]) null) + infoSlots[3][1] + "/" + infoSlots[3][0], x + 5, y + 40 + (20 - lineHeight) / 2, 0, 6280918);
        y += 61;
        if (panelHeight >= 0) {
            GameUi.drawFrame(5, x, y, GameUi.frameWidth - 10, panelHeight);
        }
        // 宣言区只够一行时单行显示，否则分行显示
        if (panelHeight >= lineHeight && panelHeight < lineHeight * 2) {
            GameUi.drawClippedString(TextTable.get(510, "di_建国宣言", (String[][]) null) + declaration, x + 5,
                    y + (panelHeight - lineHeight) / 2, GameUi.frameWidth - 20, 3328089);
        } else if (panelHeight >= lineHeight * 2) {
            Graphics.setColor(3328089);
            Graphics.drawTextArea(TextTable.get(510, "di_建国宣言", (String[][]) null) + declaration, x + 5,
                    y, x + 5, y, GameUi.frameWidth - 20, panelHeight - 6);
        }
    }

    public static void showApplyPanel() {
        int i = 0;
        String[] nameOfState = { "prepareapply_agree", "prepareapply_rejust", "prepareapply_return" };
        String[] strs = { "同意", "拒绝", "返回" };
        short[] ids = { 3494, 3493, 2938 };
        // The pressed and normal images are the same, so these buttons do not change look when
        // pressed.
        short[] ids2 = { 3494, 3493, 2938 };
        MenuPanel.destroy("prepareapply", true);
        for (int j = 0; j < nameOfState.length; j++) {
            ButtonBar.createButton(nameOfState[j], 7, ids[j], ids2[j], strs[j], buttonWidth);
        }
        // The height covers three buttons plus a 5-pixel margin at top and bottom. For example, a
        // button height of 30 gives 100.
        int height = GameUi.getButtonHeight(7) * 3 + 5 + 5;
        // The menu is centred on screen using the wider button width. Items are added only when
        // the menu is newly opened.
        if (MenuPanel.openAt("prepareapply", (screenWidth - buttonWidth2) / 2, (screenHeight - height) / 2, buttonWidth2, height) == 0) {
            for (; i < nameOfState.length; i++) {
                MenuPanel.addItem("prepareapply", nameOfState[i]);
            }
        }
    }

    public static int handleApplyClick() {
        String sel = MenuPanel.getAction("prepareapply", 3);
        if (sel.endsWith("2")) {
            // The selected index follows the order of nameOfState: 0 agrees, 1 rejects, 2 returns.
            byte b = MenuPanel.getSelectedIndex("prepareapply");
            if (b == 0) {
                // 同意
                sendCountryCreateRole(0, -1L, prepareMemberNames[ListWidget.getSelected("prepareMem")], currentPage);
                GameUi.showWaiting(TextTable.get(531, "di_联网同意参与", (String[][])null));
                return 0;
            } else if (b == 1) {
                // 拒绝
                sendCountryCreateRole(1, -1L, prepareMemberNames[ListWidget.getSelected("prepareMem")], currentPage);
                GameUi.showWaiting(TextTable.get(532, "di_联网拒绝参与", (String[][])null));
                return 0;
            } else if (b == 2) {
                // 返回
                MenuPanel.destroy("prepareapply", true);
                return 0;
            }
        }
        return -1;
    }

    static String adjustInput = "";
    static byte[][] byteTable;

    public static void openApplyPanel() {
        GameUi.drawFrame(4, AnnounceSlots.getRect("prepareapply")[0] - 5, AnnounceSlots.getRect("prepareapply")[1] - 5,
                AnnounceSlots.getRect("prepareapply")[2] + 10, AnnounceSlots.getRect("prepareapply")[3] + 10);
        AnnounceSlots.draw("prepareapply", true, false);
    }

    /**
     * Points the shared list arrays at either the members (autoRefresh 0) or the applicants (1).
     * Header index 0 is the page count and index 1 is the current page. With no header, both are
     * 0.
     */
    public static void selectListSource() {
        if (CountryPanel.autoRefresh == 0) {
            CountryPanel.memberNames = CountryPanel.manageNames;
            CountryPanel.memberLevels2 = CountryPanel.manageRanks;
            if (CountryPanel.manageHeader != null) {
                CountryPanel.currentPage = CountryPanel.manageHeader[1];
                CountryPanel.maxPage = CountryPanel.manageHeader[0];
            } else {
                CountryPanel.currentPage = 0;
                CountryPanel.maxPage = 0;
            }
        } else if (CountryPanel.autoRefresh == 1) {
            CountryPanel.memberNames = CountryPanel.recruitTitles;
            CountryPanel.memberLevels2 = CountryPanel.recruitLevels;
            if (CountryPanel.recruitHeader != null) {
                CountryPanel.currentPage = CountryPanel.recruitHeader[1];
                CountryPanel.maxPage = CountryPanel.recruitHeader[0];
            } else {
                CountryPanel.currentPage = 0;
                CountryPanel.maxPage = 0;
            }
        }
    }

    /**
     * Input handler for the member/applicant list. Returns 0 when the panel closes and -1
     * otherwise. donateType2 selects the focus area: 0 is the list and 1 is the bottom button row.
     */
    public static int handleMemberInput() {
var button = GameUi.pollAction();
if (button == 0) {
    if (donateType2 == 1) {
        var clickState = AnnounceSlots.getFocused("prepareMem");
        // With the button row focused, key 1 on the first button moves focus back to the list.
        if ((InputState.isPressed(1) || InputState.isRepeated(1)) && clickState == 0) {
            donateType2 = 0;
            InputState.clearKeys();
        }
    }
    // Key 262144 jumps focus straight to the last bottom button, which is the return button.
    if (InputState.isPressed(262144)) {
        donateType2 = 1;
        GameUi.resetFocusState();
        AnnounceSlots.setFocused("prepareMem", AnnounceSlots.getButtonCount("prepareMem") - 1);
        InputState.clearKeys();
    } else {
        var tabName = AnnounceSlots.update("prepareMem", donateType2 == 1 ? 3 : 2);
        // A result ending in "2" acts as a confirm. One ending in "1" only moves focus to the
        // button row.
        if (tabName.endsWith("2")) {
            button = 2;
        } else if (tabName.endsWith("1")) {
            donateType2 = 1;
        }
        var clickState = ListWidget.handleInput("prepareMem", donateType2 == 0 ? 3 : 2);
        // An empty list cannot hold focus, so focus is forced onto the buttons.
        if (ListWidget.size("prepareMem") <= 0 && donateType2 == 0) {
            donateType2 = 1;
        } else if (clickState == ListWidget.size("prepareMem") && donateType2 == 0) {
            donateType2 = 1;
            InputState.clearKeys();
        } else if (clickState <= -100) {
            donateType2 = 0;
        } else if (clickState >= 10000) {
            donateType2 = 0;
            button = 2;
        }
    }
}
/**
 * 0为成员，1为翻页
 */
if (button == 2) {
    if (donateType2 == 0) {
        var index = ListWidget.getSelected("prepareMem");
        // In kick mode, a confirm dialog is shown with the selected name. dialogType tells the
        // dialog callback which action to take. The index is read from memberNames without a
        // bounds check.
        if (CountryPanel.autoRefresh == 0) {
            dialogType = 2;
            GameUi.showConfirm(TextTable.get(533, "re_提示确定剔除", new String[][]{{"君主名", memberNames[index]}}), 0);
        } else if (CountryPanel.autoRefresh == 1) {
            if (memberNames == null || memberNames.length <= 0) return -1;
            showApplyPanel();
            dialogType = 4;
        }
    } else if (donateType2 == 1) {
        var clickState = AnnounceSlots.getFocused("prepareMem");
        switch (clickState) {
            case 1:
                break;
            case 0:
                // Page changes are ignored while a request is pending. inCountryFlag is set until
                // the reply arrives and also hides the list while it loads.
                if (currentPage > 1 && !inCountryFlag) {
                    inCountryFlag = true;
                    ListWidget.clearItems("prepareMem");
                    if (CountryPanel.autoRefresh == 0) {
                        requestCountryCreateRoleList(countryId, null, currentPage - 1);
                    } else if (CountryPanel.autoRefresh == 1) {
                        requestApplyRoleList(currentPage - 1);
                    }
                }
                break;
            case 2:
                if (currentPage < maxPage && !inCountryFlag) {
                    inCountryFlag = true;
                    ListWidget.clearItems("prepareMem");
                    if (CountryPanel.autoRefresh == 0) {
                        requestCountryCreateRoleList(countryId, null, currentPage + 1);
                    } else if (CountryPanel.autoRefresh == 1) {
                        requestApplyRoleList(currentPage + 1);
                    }
                }
                break;
            // The return button clears the slot focus and frees the list before reporting a close.
            case 3:
                AnnounceSlots.reset("prepareMem", true);
                ListWidget.dispose("prepareMem");
                return 0;
        }
    }
}
			return -1;
    }

    public static void drawMemberPanel() {
        if (CountryPanel.autoRefresh == 0) {
            Screen.drawBackground((short) 3291);
        } else if (CountryPanel.autoRefresh == 1) {
            Screen.drawBackground((short) 2829);
        }
        ButtonBar.setText("prepareMem_page", currentPage + "/" + maxPage);
        AnnounceSlots.draw("prepareMem", donateType2 == 1, false);
        short x = ListWidget.getBounds("prepareMem")[0];
        short y = ListWidget.getBounds("prepareMem")[1];
        short w = ListWidget.getBounds("prepareMem")[2];
        short h = ListWidget.getBounds("prepareMem")[3];

        if (ListWidget.size("prepareMem") > 0 && !inCountryFlag) {
            ListWidget.drawScrollBar("prepareMem", x + w, y, h);
            // Row height is the total content height divided evenly among the items, minus a 3px
            // gap.
            var itemHeight = ListWidget.getBounds("prepareMem")[5] / ListWidget.size("prepareMem") - 3;
            var listOffset = ListWidget.getBounds("prepareMem")[4];
            // The clip is saved and later restored, so rows scrolled partly out of view are cut to
            // the list box without affecting later drawing.
            var clipArea = Graphics.getClip();
            Graphics.setClip(x, y - 3, w, h);

            for (int i = 0; i < ListWidget.size("prepareMem"); i++) {
                var itemOffset = ListWidget.getItemY("prepareMem", i);
                // Only rows that overlap the visible window are drawn.
                if (itemOffset + itemHeight - listOffset > 0 && itemOffset - listOffset <= h) {
                    boolean isHighlight = ListWidget.getSelected("prepareMem") == i && CountryPanel.donateType2 == 0;
                    GameUi.drawFrame(5, x, y + itemOffset - listOffset, w, itemHeight);

                    itemOffset = y - listOffset + itemOffset;

                    GameUi.drawText((i+1)+"." + memberNames[i] + "(" + TextTable.get(32, "res_将领等级", new String[][]{{"等级", CountryPanel.memberLevels2[i] + ""}}) + ")", x + 5, itemOffset + 3, 0, isHighlight ? 13421772 : 3381657);

                    if (isHighlight) {
                        itemOffset = itemOffset - 3;
                        GameUi.drawFrame(3, x - 2, itemOffset, w + 4, itemHeight + 6);
                    }
                }
            }

            Graphics.setClip(clipArea[0], clipArea[1], clipArea[2], clipArea[3]);
            GameUi.drawDivider(x, y + h, 10, w, "", false);
        } else {
            GameUi.drawFrame(5, x, y, w, h);
            if (CountryPanel.autoRefresh == 0) {
                // While a request is pending, a loading text is shown in place of the "empty"
                // text.
                GameUi.drawTextBox(inCountryFlag ? TextTable.get(534,"di_建国成员",null) : TextTable.get(535,"di_没建成员",null), x + 5, y + 10, 8321219, 0, 0);
            } else if (CountryPanel.autoRefresh == 1) {
                GameUi.drawTextBox(inCountryFlag ? TextTable.get(536,"di_申请列表",null) : TextTable.get(537,"di_没建申请",null), x + 5, y + 10, 8321219, 0, 0);
            }
        }
    }

    /**
     * Builds the item panel: three tabs, a bottom row of four buttons (up, page, down, return) and
     * the list. Buttons are only added once, when the slot has no layout yet.
     */
    public static void initToolPanel() {
        var titleBarHeight = ConfigApi.imageHeight(1876, 0);
        panelRect = new short[]{(short) (GameUi.frameX + 5), (short) (GameUi.contentY + titleBarHeight + 5), (short) (GameUi.frameWidth - 15), (short) (GameUi.contentHeight - titleBarHeight - 10)};
        adjustHeight = panelRect[3] - rowHeight2 - 5;
        String[] btnNames = {"preparetool_up", "preparetool_page", "preparetool_down", "preparetool_return"};
        short[][] tabIcons = {{3783,3782},{3784, 3780},{3785, 3781}};
        String[] tabLabels = {"虎符", "印绶", "令牌"};
        TabBar.removeTab("preparetool");
        TabBar.addTab("preparetool", new short[]{(short) GameUi.frameX, (short) GameUi.contentY, (short) GameUi.frameWidth, (short) GameUi.contentHeight});

        for (int i = 0; i < tabIcons.length; i++) {
            TabBar.addItem("preparetool", tabIcons[i], null);
        }
        AnnounceSlots.reset("preparetool", true);
        ButtonBar.create(btnNames[0], 8, 2612, 2612, "上一页", buttonWidth);
        ButtonBar.create(btnNames[1], 8, -1, -1, "0/0", buttonWidth);
        ButtonBar.create(btnNames[2], 8, 2617, 2617, "下一页", buttonWidth);
        ButtonBar.create(btnNames[3], 8, 2547, 2547, "", buttonWidth);

        if (AnnounceSlots.getLayoutCount("preparetool") == 0) {
            var centerY = GameUi.frameY + GameUi.frameHeight - 5 - rowHeight2;
            var startX = GameUi.frameX + 5;
            // The free width is shared between the 3 gaps of the four buttons, after 5px margins
            // on each side.
            var spacing = (GameUi.frameWidth - buttonWidth * 4 - 10) / 3;
            AnnounceSlots.addButton("preparetool", btnNames[0], startX, centerY);
            AnnounceSlots.addButton("preparetool", btnNames[1], startX + buttonWidth + spacing, centerY);
            AnnounceSlots.addButton("preparetool", btnNames[2], startX + (buttonWidth + spacing) * 2, centerY);
            AnnounceSlots.addButton("preparetool", btnNames[3], startX + (buttonWidth + spacing) * 3, centerY);
        }

        resetToolList();
        toolState = 0;
        // -1 means no tab is selected yet. The first tab poll then counts as a change and loads
        // data.
        activeTab = -1;
    }

    public static void resetToolList() {
        ListWidget.dispose("preparetool");
        var itemHeight = lineHeight + 3;
        ListWidget.create("preparetool", new short[]{(short) (GameUi.frameX + 5), (short) (panelRect[1] + itemHeight), (short) (GameUi.frameWidth - 15), (short) (panelRect[3] - itemHeight - 5 - rowHeight2)});
        // One list row is added per cached name of the active tab. Without a cache the list stays
        // empty.
        if (activeTab >= 0 && toolNameLists != null && toolNameLists[activeTab] != null) {
            for (int i = 0; i < toolNameLists[activeTab].length; i++) {
                ListWidget.addItem("preparetool", lineHeight + 3);
            }
        }
    }

    public static int handleToolInput() {
        var button = GameUi.pollAction();
        boolean tabChanged = false;

        if (button == 0) {
            // A change of tab is detected by comparing the selection before and after TabBar
            // input.
            var prevTab = activeTab;
            TabBar.handleInput("preparetool", 3);
            activeTab = (byte) TabBar.getSelected("preparetool");
            if (prevTab == activeTab) {
                if (toolState == 1) {
                    var clickState = AnnounceSlots.getFocused("preparetool");
                    if ((InputState.isPressed(1) || InputState.isRepeated(1)) && clickState == 0) {
                        toolState = 0;
                        InputState.clearKeys();
                    }
                }

                if (InputState.isPressed(262144)) {
                    toolState = 1;
                    GameUi.resetFocusState();
                    AnnounceSlots.setFocused("preparetool", AnnounceSlots.getButtonCount("preparetool") - 1);
                    InputState.clearKeys();
                    return -1;
                }

                var tabName = AnnounceSlots.update("preparetool", toolState == 1 ? 3 : 2);
                // Here an "2" result is routed through tabChanged so that it reaches the same
                // button handling as action 2.
                if (tabName.endsWith("2")) {
                    tabChanged = true;
                    InputState.clearKeys();
                } else {
                    if (tabName.endsWith("1")) {
                        toolState = 1;
                        InputState.clearKeys();
                        return -1;
                    }
                }

                var clickState = ListWidget.handleInput("preparetool", toolState == 0 ? 3 : 2);
                // Unlike the member list, an empty list does not force focus to the buttons. The
                // result is just ignored.
                if (ListWidget.size("preparetool") > 0 || toolState != 0) {
                    if (clickState == ListWidget.size("preparetool") && toolState == 0) {
                        toolState = 1;
                        InputState.clearKeys();
                    } else if (clickState <= -100) {
                        toolState = 0;
                    } else if (clickState >= 10000) {
                        toolState = 0;
                    }
                }
            } else {
                // Cached pages for the tab are reused. Otherwise the remembered page, or page 1,
                // is requested, and tabDirty shows a loading text until data arrives.
                if (toolNameLists != null && toolNameLists[activeTab] != null) {
                    resetToolList();
                    tabDirty = false;
                } else {
                    var pageNum = toolPageRanges != null && toolPageRanges[activeTab] != null ? toolPageRanges[activeTab][1] : 1;
                    sendCreateOwnItem(pageNum, activeTab);
                    tabDirty = true;
                    ListWidget.clearItems("preparetool");
                }
                switch (activeTab) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                }
            }
        }

        if (button == 2 || tabChanged) {
            switch (toolState) {
                case 1:
                    var clickState = AnnounceSlots.getFocused("preparetool");
                    switch (clickState) {
                        case 1:
                            break;
                        case 0:
                            if (toolPageRanges != null) {
                                var pageNum = toolPageRanges[activeTab][1];
                                if (pageNum > 1) {
                                    sendCreateOwnItem(pageNum - 1, activeTab);
                                    tabDirty = true;
                                    ListWidget.clearItems("preparetool");
                                }
                            }
                            break;
                        case 2:
                            if (toolPageRanges != null) {
                                var pageNum = toolPageRanges[activeTab][1];
                                // Page index 0 is the page count and index 1 is the current page.
                                // Requests stay within 1..count.
                                if (pageNum < toolPageRanges[activeTab][0]) {
                                    sendCreateOwnItem(pageNum + 1, activeTab);
                                    tabDirty = true;
                                    ListWidget.clearItems("preparetool");
                                }
                            }
                            break;
                        case 3:
                            AnnounceSlots.reset("preparetool", true);
                            TabBar.removeTab("preparetool");
                            ListWidget.dispose("preparetool");
                            // The cached pages are dropped on close, so the next open fetches
                            // fresh data.
                            toolNameLists = null;
                            toolPageRanges = null;
                            return 0;
                    }
                    break;
                case 0:
                    break;
            }
        }
        return -1;
    }

    public static void drawToolPanel() {
        GameUi.drawFrame(6, GameUi.frameX + 1, GameUi.frameY, GameUi.frameWidth - 2, 60);
        GameUi.drawTitle(GameUi.frameX, GameUi.frameY, 9, GameUi.frameWidth, 3773, false);
        TabBar.draw("preparetool");
        if (activeTab >= 0 && toolPageRanges != null && toolPageRanges[activeTab] != null) {
            ButtonBar.setText("preparetool_page", toolPageRanges[activeTab][1] + "/" + toolPageRanges[activeTab][0]);
        }
        AnnounceSlots.draw("preparetool", toolState == 1, true);
        GameUi.drawText(TextTable.get(538,"di_道具总量",null), panelRect[0], panelRect[1], 0, 16383799);
        short x = ListWidget.getBounds("preparetool")[0];
        short y = ListWidget.getBounds("preparetool")[1];
        short w = ListWidget.getBounds("preparetool")[2];
        short h = ListWidget.getBounds("preparetool")[3];

        // The total only sums rows that are visible on screen, not the whole list.
        if (ListWidget.size("preparetool") > 0 && !tabDirty) {
            int totalCount = 0;
            ListWidget.drawScrollBar("preparetool", x + w, y, h);
            var itemHeight = ListWidget.getBounds("preparetool")[5] / ListWidget.size("preparetool") - 3;
            var listOffset = ListWidget.getBounds("preparetool")[4];
            var clipArea = Graphics.getClip();
            Graphics.setClip(x, y - 3, w, h);

            for (int i = 0; i < ListWidget.size("preparetool"); i++) {
                var itemOffset = ListWidget.getItemY("preparetool", i);

                if (itemOffset + itemHeight - listOffset > 0 && itemOffset - listOffset <= h) {
                    boolean isHighlight = ListWidget.getSelected("preparetool") == i && toolState == 0;
                    GameUi.drawFrame(5, x, y + itemOffset - listOffset, w, itemHeight);
                    GameUi.drawText((i + 1) + "." + toolNameLists[activeTab][i] + TextTable.get(541,"di_道具数",null) + toolCountLists[activeTab][i], x + 5, itemOffset + 3 + (y - listOffset), 0, isHighlight ? 13421772 : 3381657);

                    if (isHighlight) {
                        itemOffset = itemOffset + y - 3;
                        GameUi.drawFrame(3, x - 2, itemOffset - listOffset, w + 4, itemHeight + 6);
                    }

                    totalCount += toolCountLists[activeTab][i];
                }
            }

            Graphics.setClip(clipArea[0], clipArea[1], clipArea[2], clipArea[3]);
            var totalX = panelRect[0] + panelRect[2] - GameUi.digitWidth(1) * 10;
            totalX = totalX + GameUi.drawNumber(1, totalCount, -1, totalX, panelRect[1] + 3, true);
            totalX = totalX + GameUi.drawGlyph(11, 1, totalX, panelRect[1] + 3);
            // The limit shown after the total is read from DataTable 10, one row per tab (tab +
            // 1).
            GameUi.drawNumber(1, (int) DataTable.getValue(10, activeTab + 1), -1, totalX, panelRect[1] + 3, true);
            GameUi.drawDivider(x, y + h, 10, w, "", false);
        } else {
            GameUi.drawFrame(5, x, y, w, h);
            GameUi.drawTextBox(tabDirty ? TextTable.get(539,"di_道具列表",null) : TextTable.get(540,"di_无该道具",null), x + 5, y + 10, 8321219, 0, 0);
        }
    }

    /**
     * Slider/number-entry handler. Returns the chosen value on confirm, -100 on cancel and -1
     * while still editing. The value stays within adjustMax..adjustValue when typed or stepped,
     * but pointer dragging can set it to 0.
     */
    static long handleAdjustInput() {
        var inputText = InputState.getInput("adjust");
        // The typed text is only accepted when it is non-empty, numeric and differs from the
        // current value. This way the text echoed back from the input box is not re-applied every
        // frame.
        if (!inputText.equals("") && !inputText.equals("" + adjustRaw) && ScreenInfo.isNumber(inputText)) {
            // The text is cut to 14 digits so that ScreenInfo.toLong stays well inside the long
            // range. For example, "123456789012345678" becomes "12345678901234".
            if (inputText.length() > 14) {
                inputText = inputText.substring(0, 14);
            }
            adjustInput = inputText;
            var numVal = ScreenInfo.toLong(inputText);
            // Note the naming: adjustValue acts as the upper bound and adjustMax as the lower
            // bound. The upper bound is checked first, so with lower 5 and upper 100, typing 250
            // gives 100 and typing 2 gives 5.
            if (numVal > adjustValue) {
                adjustRaw = adjustValue;
            } else if (numVal < adjustMax) {
                adjustRaw = adjustMax;
            } else {
                adjustRaw = numVal;
            }
            // The input buffer is cleared after it is consumed, so the same text is not parsed
            // again on the next frame.
            InputState.clearInput("adjust");
        }

        if (InputState.isPointerIn(1, GameUi.frameX + 5, adjustRect[1], panelWidth, adjustRect[3]) || InputState.isPointerIn(8, GameUi.frameX + 5, adjustRect[1], panelWidth, adjustRect[3])) {
            // map the pointer position on the slider to a value
            var offset = InputState.pointerX() - adjustRect[0];
            if (offset > 0 && offset < adjustRect[2]) {
                // Linear mapping from pointer offset to value. With a width of 200, an offset of
                // 50 and an upper bound of 100, the result is 100*50/200 = 25. The multiplication
                // is done first so that integer division does not truncate to 0.
                adjustRaw = adjustValue * offset / adjustRect[2];
            } else if (offset <= 0) {
                // Dragging left of the track gives 0, not adjustMax. Only the key steps and the
                // typed path respect the lower bound.
                adjustRaw = 0;
            } else if (offset >= adjustRect[2]) {
                adjustRaw = adjustValue;
            }
        } else if (InputState.isPressed(131072)) {
            GameUi.resetFocusState();
            AnnounceSlots.setFocused("adjust", 1);
            InputState.clearKeys();
        } else if (InputState.isPressed(262144)) {
            GameUi.resetFocusState();
            AnnounceSlots.setFocused("adjust", AnnounceSlots.getButtonCount("adjust") - 1);
            InputState.clearKeys();
        } else {
            // Key 4 steps down and key 8 steps up, one unit per press or repeat. Each direction
            // stops at its bound.
            if (InputState.isPressed(4) || InputState.isRepeated(4)) {
                if (adjustRaw > adjustMax) {
                    adjustRaw--;
                }
            } else if (InputState.isPressed(8) || InputState.isRepeated(8)) {
                if (adjustRaw < adjustValue) {
                    adjustRaw++;
                }
            }

            // Slot buttons in order are: 0 opens text entry, 1 confirms, 2 jumps to the upper
            // bound, 3 cancels.
            if (AnnounceSlots.update("adjust", 3).endsWith("2")) {
                var clickState = AnnounceSlots.getFocused("adjust");
                switch (clickState) {
                    case 0:
                        // This flag is raised before the input box opens, so other screen code can
                        // tell that a text dialog is active.
                        Screen.inputOpen = true;
                        InputState.openInput("adjust", TextTable.get(542,"di_标题调整数值",null), "" + adjustRaw, 0, 0, 10, 1, false);
                        break;
                    case 1:
                        return adjustRaw;
                    case 2:
                        adjustRaw = adjustValue;
                        break;
                    case 3:
                        AnnounceSlots.reset("adjust", true);
                        return -100;
                }
            }
        }
        return -1;
    }

    static void drawAdjustPanel() {
        Screen.drawBackground((short) 2558);
        int fontHeight = ConfigApi.imageHeight(1893, 0);
        int fontWidth = ConfigApi.imageWidth(1893, 0);
        int x = GameUi.frameX + 5;
        int y = GameUi.contentY + 5;
        int progressPercent;
        // A non-positive upper bound would divide by zero, so the bar is shown full instead.
        if (adjustValue <= 0) {
            progressPercent = 100;
        } else {
            // Percent of the upper bound, clamped to 100. For example, 25 of 100 gives 25%. The
            // value is not clamped below, so a value under 0 would place the knob left of the
            // track.
            progressPercent = (int) (adjustRaw * 100 / adjustValue);
            if (progressPercent > 100) {
                progressPercent = 100;
            }
        }
        GameUi.drawFrame(PADDING, x, y, panelWidth, panelHeight);
        Graphics.setColor(13421772);
        Graphics.drawWrapped(adjustCaption, x + 10, y + PADDING, x + 10, y, panelWidth - 10, panelHeight);
        // This moves y below the caption so that the divider and the slider row fill the bottom
        // adjustHeight pixels of the panel.
        y += panelHeight - adjustHeight;
        GameUi.drawDivider(x + 2, y - 5, 10, panelWidth - (PADDING), "", false);
        int labelX = AnnounceSlots.getButtonX("adjust", "inputadjust");
        // The label is right-aligned so that it ends where the value button begins.
        GameUi.drawText(adjustLabel, labelX - Graphics.stringWidth(adjustLabel), y + 5 + 2, 0, 3381657);
        GameUi.drawProgressBar(adjustRect[0], adjustRect[1] + adjustRect[3] / 3, adjustRect[2], progressPercent, 2);
        // The knob image is centred on the x position for the current percent and centred
        // vertically in the slider row.
        ConfigApi.drawImage(1893, adjustRect[0] + adjustRect[2] * progressPercent / 100 - fontWidth / 2, adjustRect[1] + (adjustRect[3] - fontHeight) / 2 - 3, 0);
        ButtonBar.setText("inputadjust", "" + adjustRaw);
        AnnounceSlots.draw("adjust", true, true);
    }

    static short[][] extraTable;
    static short[] extraValues;
    static final byte gapTiny = 2;
    static byte sourceIdx;
    static byte rowState;
    static short[] tabIcons;
    static byte recruitTab;
    static String memberName;
    static short[] dutyValues;
    static final String LINK_DIANA_RANK = "ally";
    static byte newsKind;
    static short[] allyIds;
    static boolean allyDirty;
    static byte selectKind;
    static String contribNotice;
    static byte memberViewMode;
    static short[][] cityStats;
    static short[][] cityLevels;
    static short[][] cityFlags;
    static byte[][][] cityDetails;
    static int[][][] cityDetailValues;
    static byte[][] countryDutyFlags;
    static long copperAvailable;
    static long count2;
    static final int LIST_PX = 5;
    static short[] frameRect;
    // image id pairs for the tabs
    static final short[][] buttonPairs = {{2189, 2183}, {2190, 2184}, {2191, 2185}, {2192, 2186}, {2193, 2187}};

    public static int updateIllustration() {
        int lastStep = 3;
        int result = ImageBatch.update("illu", illuState == 0 ? 3 : 2);
        // The illustration is marked finished either when the batch reports 2 or when field 3 of
        // its state reaches field 7. Input is cleared only in the first case, so the frame's tap
        // does not also reach the check below.
        if (result == 2 || ImageBatch.getState("illu")[3] >= ImageBatch.getState("illu")[7]) {
            illuState = 1;
            if (result == 2) {
                InputState.clear();
            }
        }
        // Once the illustration is finished, pressing key 1 sets illuState back to 0, which drives
        // the batch with mode 3 again.
        if (InputState.isPressed(1) && illuState == 1) {
            illuState = 0;
            InputState.clear();
        }
        if (InputState.isPressed(262144)) {
            MessageBox.onClick();
            // Key 262144 steps the announce slot index back by one. No lower bound is checked
            // here.
            AnnounceSlots.setIndex("illu", AnnounceSlots.getIndex("illu") - 1);
            InputState.clear();
        }
        int code;
        // Returns 0 and drops contribNotice only when the slot result ends in "2". Every other
        // frame returns -1, which means still running.
        if (AnnounceSlots.getResult("illu", illuState != 1 ? 2 : lastStep).endsWith("2")) {
            contribNotice = null;
            code = 0;
        } else {
            code = -1;
        }
        return code;
    }

    static void clearCountryArrays() {
        cityNames = (String[][]) null;
        cityOwners = (String[][]) null;
        cityStats = (short[][]) null;
        cityTypes = null;
        cityCosts = null;
        manaCosts = null;
        manaValues = null;
        toolValues = null;
        toolTypes = null;
    }

    static void clearNewsArrays() {
        pageCounts = (short[][]) null;
        cityCorpIds = (String[][]) null;
        cityIds = (byte[][]) null;
        cityX = (short[][]) null;
        cityY = (short[][]) null;
        cityOwnerNames = (String[][]) null;
        cityLevels = (short[][]) null;
        cityFlags = (short[][]) null;
        fiefCount = (int[][]) null;
        fiefMax = (int[][]) null;
        cityDetails = (byte[][][]) null;
        cityDetailValues = (int[][][]) null;
    }

    static void clearMemberArrays() {
        pageCounts2 = (short[][]) null;
        memberNames2 = (String[][]) null;
        memberGenders = (byte[][]) null;
        memberRanks = (byte[][]) null;
        iconIds2 = null;
        valuesOne = null;
        valuesTwo = null;
        valuesThree = null;
    }

    static void clearRankArrays() {
        countryPages = (short[][]) null;
        country0Texts = null;
        country1Texts = null;
        country1Icons = null;
    }

    static void clearGroupArrays() {
        memberLimits = null;
        memberNames3 = null;
        memberGenders2 = null;
        memberRanks2 = null;
    }

    static void resetRow() {
        armyIndexSel = -1;
    }

    static void clearSelectArrays() {
        countryNames2 = null;
        countryDutyNames = (String[][]) null;
        countryDutyIds = (short[][]) null;
        countryDutyValues = (String[][]) null;
        countryDutyFlags = (byte[][]) null;
    }

    static void requestCountryState() {
        PacketQueue.addPacketData((short) 5142, new byte[]{0});
    }

    static void clearNameArrays() {
        recruitLimits = null;
        walkerNameList = null;
        walkerGenderList = null;
        walkerFlags = null;
    }

    static void clearLongValues() {
        lordName = null;
        coinReceiveLimit = 0L;
        foodReceiveLimit = 0L;
    }

    public static void resetAll() {
        // Widget registries are reset before the data arrays are cleared, so no widget keeps
        // pointing at stale rows.
        ListWidget.reset();
        AnnounceSlots.reset();
        ButtonBar.reset();
        ImageBatch.reset();
        TabBar.reset();
        clearAllyData();
        clearArmyData();
        clearNewsArrays();
        clearMemberList();
        clearApplyData();
        clearCommanderData();
        clearRankData();
        resetRow();
        clearSelectArrays();
        clearRankArrays();
        clearCountryArrays();
        clearGroupArrays();
        clearMemberArrays();
        clearNameArrays();
        clearLongValues();
    }

    public static void openManage(int tab) {
        // -1 makes the manage tab state rebuild. A negative tab keeps the current selection.
        manageTab = -1;
        if (tab >= 0) {
            TabBar.select("manage", tab);
        }
    }

    static void requestDonate(int mode, int amount) {
        DataReader.create("reqCountryDonateIntegral");
        DataReader.writeByte("reqCountryDonateIntegral", (byte) mode);
        DataReader.writeInt("reqCountryDonateIntegral", amount);
        byte[] data = DataReader.toBytes("reqCountryDonateIntegral");
        DataReader.release("reqCountryDonateIntegral");
        PacketQueue.addPacketData((short) 5130, data);
    }

    public static void readCountryData(String s) {
        // A leading status byte that is non-zero drops the whole reply without reading further,
        // and leaves the waiting state set.
        if (DataReader.readByte(s) == 0) {
            byte type = DataReader.readByte(s);
            // Six category slots are created lazily on the first reply. The type byte indexes them
            // directly, so any value outside 0..5 throws.
            if (cityCorpIds == null) {
                cityCorpIds = new String[6][];
                cityIds = new byte[6][];
                cityX = new short[6][];
                cityY = new short[6][];
                cityOwnerNames = new String[6][];
                cityLevels = new short[6][];
                cityFlags = new short[6][];
                fiefCount = new int[6][];
                fiefMax = new int[6][];
                // Per type, [0] holds the total page count and [1] the current page, shown as
                // "current/total", for example "2/5".
                pageCounts = new short[6][2];
                cityDetails = new byte[6][][];
                cityDetailValues = new int[6][][];
            }
            pageCounts[type][0] = DataReader.readShort(s);
            pageCounts[type][1] = DataReader.readShort(s);
            // Count is a signed byte. A value above 127 reads as negative, and the array
            // allocation then throws.
            byte count = DataReader.readByte(s);
            cityCorpIds[type] = new String[count];
            cityIds[type] = new byte[count];
            cityX[type] = new short[count];
            cityY[type] = new short[count];
            cityOwnerNames[type] = new String[count];
            cityLevels[type] = new short[count];
            cityFlags[type] = new short[count];
            fiefCount[type] = new int[count];
            fiefMax[type] = new int[count];
            cityDetails[type] = new byte[count][];
            cityDetailValues[type] = new int[count][];
            for (int i = 0; i < count; i++) {
                cityCorpIds[type][i] = DataReader.readString(s);
                cityIds[type][i] = DataReader.readByte(s);
                cityX[type][i] = DataReader.readShort(s);
                cityY[type][i] = DataReader.readShort(s);
                cityOwnerNames[type][i] = DataReader.readString(s);
                cityLevels[type][i] = DataReader.readShort(s);
                cityFlags[type][i] = DataReader.readShort(s);
                fiefCount[type][i] = DataReader.readInt(s);
                fiefMax[type][i] = DataReader.readInt(s);
                byte detailCount = DataReader.readByte(s);
                cityDetails[type][i] = new byte[detailCount];
                cityDetailValues[type][i] = new int[detailCount];
                for (int j = 0; j < detailCount; j++) {
                    cityDetails[type][i][j] = DataReader.readByte(s);
                    cityDetailValues[type][i][j] = DataReader.readInt(s);
                }
            }
            // Only the category currently shown rebuilds its list and clears the waiting state.
            // Other categories are cached silently for later use.
            if (type == cityIndex) {
                ListWidget.clear("city");
                for (int i = 0; i < count; i++) {
                    ListWidget.addRow("city", 60);
                }
                ButtonBar.setText("page", (int) pageCounts[type][1] + "/" + (int) pageCounts[type][0]);
                // armyStage -1 marks the city list as loaded.
                armyStage = -1;
                MessageBox.setWaiting(false);
            }
        }
    }

    public static void initMainLayout() {
        int tabHeight = ImageStore.getHeight(1876, 0);
        short[] size = GameState.getPanelSize();
        short width = size[0];
        short height = size[1];
        // The frame is centred on screen; for example a 240x320 screen with a 200x280 panel gives
        // an origin of (20,20).
        frameRect = new short[]{(short) ((CountryPanel.screenWidth - width) / 2), (short) ((CountryPanel.screenHeight - height) / 2), (short) width, (short) height};
        baseRect = new short[]{(short) (frameRect[0] + 10), (short) (frameRect[1] + 35), (short) (frameRect[2] - 20), (short) (frameRect[3] - 70)};
        // The content area sits below the tab strip, which is as tall as image 1876, with a 5px
        // inset on each side.
        panelRect2 = new short[]{(short) (baseRect[0] + 5), (short) (baseRect[1] + tabHeight + 5), (short) (baseRect[2] - 10), (short) (baseRect[3] - tabHeight - 10)};
        int buttonHeight = MessageBox.getButtonHeight(8);
        // The top button is right-aligned in the base rect, 2px in from the edge, and vertically
        // centred in the strip between the frame top and the content top.
        buttonIds = new short[]{(short) (baseRect[0] + baseRect[2] - (iconSize * 2 + 40) - 2), (short) (frameRect[1] + 8 + (baseRect[1] - frameRect[1] - 4 - GameState.titleHeight) / 2),
                (short) (iconSize * 2 + 40), (short) buttonHeight};
        // The back button sits 3px below the base rect, in the bottom strip drawn by drawHeader.
        newsButtonRect = new short[]{(short) (baseRect[0] + baseRect[2] - (iconSize * 2 + 40) - 2), (short) (baseRect[1] + baseRect[3] + 3), (short) (iconSize * 2 + 40),
                (short) buttonHeight};
        TabBar.create("country");
        TabBar.setBounds("country", baseRect);
        for (int i = 0; i < buttonPairs.length; i++) {
            TabBar.addTab("country", buttonPairs[i], "");
        }
        active = 0;
        // -1 never matches a tab index, so the first handleInput call always runs the init path
        // for the selected tab.
        scrollOffset = -1;
        GameState.initPanel();
    }

    static void setPageIndex(int index) {
        CountryPanel.countryCount = index;
    }

    static void requestNews(int kind, int page) {
        DataReader.create("reqCountryNews");
        DataReader.writeByte("reqCountryNews", (byte) kind);
        DataReader.writeShort("reqCountryNews", (short) page);
        byte[] data = DataReader.toBytes("reqCountryNews");
        DataReader.release("reqCountryNews");
        PacketQueue.addPacketData((short) 5164, data);
    }

    public static void readMemberResponse(String s) {
        if (DataReader.readByte(s) == 0) {
            readMemberData(s);
            MessageBox.setWaiting(false);
        } else {
            MessageBox.showMessage(TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
        }
    }

    public static void handleInput() {
        int dialogState = MessageBox.getDialogState();
        int confirm;
        if (dialogState == 0) {
            // Top-right button hit test comes before keyboard handling, so a tap there always
            // moves focus to the top button and never reaches the tab content on the same frame.
            if (InputState.isPressedIn(1, buttonIds[0], buttonIds[1], buttonIds[2], buttonIds[3])) {
                active = 0;
                MessageBox.onClick();
                InputState.clear();
                confirm = 0;
            } else if (InputState.isPressedIn(1, newsButtonRect[0], newsButtonRect[1], newsButtonRect[2], newsButtonRect[3])) {
                active = 2;
                MessageBox.onClick();
                InputState.clear();
                confirm = 0;
            } else if (!InputState.isPressed(262144) && GameState.getFocusState() != 1) {
                // While the tab content owns focus (1), up/down/select go to the tab's own update
                // method instead of moving between the top and back buttons.
                if (active != 1) {
                    if (InputState.isPressed(1)) {
                        if (active > 0) {
                            // Focus is clamped to 0..2; pressing up on the top button or down on
                            // the back button leaves it where it is.
                            active--;
                        }
                        InputState.clear();
                        confirm = 0;
                    } else if (InputState.isPressed(2)) {
                        if (active < 2) {
                            active++;
                        }
                        InputState.clear();
                        confirm = 0;
                    } else if (InputState.isPressed(65536)) {
                        confirm = 1;
                        InputState.clear();
                    } else {
                        confirm = 0;
                    }
                } else {
                    confirm = 0;
                }
                // The tab bar is always given input with mode 2; tabs 0, 1 and 4 also get mode 1
                // below, while tabs 2 and 3 never do.
                TabBar.handleInput("country", 2);
                int tab = TabBar.getSelected("country");
                // scrollOffset holds the tab that was last initialised. A mismatch means the user
                // just switched tabs, so the new tab is initialised this frame and updated only
                // from the next frame on.
                if (tab == scrollOffset) {
                    int result = -1;
                    if (scrollOffset == 0) {
                        TabBar.handleInput("country", 1);
                        result = handleSituationInput();
                    } else if (scrollOffset == 1) {
                        TabBar.handleInput("country", 1);
                        result = handleButtons();
                    } else if (scrollOffset == 2) {
                        result = handleCountryInput();
                    } else if (scrollOffset == 3) {
                        // The cooldown value can change while tab 3 is open. When it does, the tab
                        // is rebuilt in the matching form, -1 giving the intro and any other value
                        // the army tab, and the update is skipped for that frame.
                        long previous = CountryPanel.cooldownEnd;
                        CountryPanel.cooldownEnd = DataLookup.getCooldownEnd();
                        if (previous != CountryPanel.cooldownEnd) {
                            if (CountryPanel.cooldownEnd == -1L) {
                                initLayout();
                            } else {
                                layoutArmyTab();
                            }
                        } else if (CountryPanel.cooldownEnd == -1L) {
                            result = handleCorpInput();
                        } else {
                            result = handleArmyInput();
                        }
                    } else if (scrollOffset == 4) {
                        TabBar.handleInput("country", 1);
                        result = handleAllyPanel();
                    }
                    // A tab update returns the focus it wants (0, 1 or 2). Any other value,
                    // including the default -1, leaves focus unchanged.
                    if (result == 1) {
                        active = 1;
                    } else if (result == 0) {
                        active = 0;
                    } else if (result == 2) {
                        active = 2;
                    }
                } else {
                    // Assigning scrollOffset before the init call lets the next frame see tab ==
                    // scrollOffset and run the update path.
                    scrollOffset = tab;
                    if (scrollOffset == 0) {
                        layoutSituation();
                    } else if (scrollOffset == 1) {
                        layoutButtons();
                    } else if (scrollOffset == 2) {
                        initTrendLayout();
                    } else if (scrollOffset == 3) {
                        CountryPanel.cooldownEnd = DataLookup.getCooldownEnd();
                        if (CountryPanel.cooldownEnd == -1L) {
                            initLayout();
                        } else {
                            layoutArmyTab();
                        }
                    } else if (scrollOffset == 4) {
                        // The ally tab always asks for page 1 of the ally list before it is built.
                        sendAllianceRequest(1);
                        refreshCountryList();
                    }
                }
            } else {
                active = 2;
                MessageBox.onClick();
                InputState.clear();
                confirm = 0;
            }
        } else {
            confirm = 0;
        }
        // A dialog state of 2 is handled the same way as a confirm key, so accepting a dialog runs
        // the action for whichever element has focus.
        if (dialogState == 2 || confirm != 0) {
            if (active == 0) {
                // -1 together with the player's own name asks for country-change info; the waiting
                // box stays up until the reply arrives.
                sendCreateCountry(-1L, Role.getName());
                MessageBox.showWaiting(TextTable.getText(326, "di_\u8054\u7f51\u6362\u56fd\u4fe1\u606f", (String[][]) null));
            } else if (active == 1) {
                if (scrollOffset == 0) {
                    applySelectedAction();
                } else if (scrollOffset == 1) {
                    activateSelection();
                } else if (scrollOffset == 2) {
                    activateCountryAction();
                } else if (scrollOffset == 3) {
                    if (CountryPanel.cooldownEnd == -1L) {
                        adjustLevel();
                    } else {
                        drawArmyTab3();
                    }
                } else if (scrollOffset == 4) {
                    doAllyAction();
                }
            } else if (active == 2) {
                InputState.clear();
                AnnounceSlots.reset();
                ButtonBar.reset();
                // Slot and button state is reset before leaving, so the main page does not inherit
                // this panel's widgets.
                PageManager.returnToMain();
            }
        }
    }

    public static void openRecruitSettings(int mode) {
        String[] names = {"freeadd", "applyadd", "rejustadd", "recruit_return2"};
        AnnounceSlots.create("recruitSet", true);
        ButtonBar.create(names[0], 8, 2710, 2710, "", buttonWidth2);
        ButtonBar.create(names[1], 8, 2704, 2704, "", buttonWidth2);
        ButtonBar.create(names[2], 8, 2692, 2692, "", buttonWidth2);
        ButtonBar.create(names[3], 8, 2547, 2547, "", buttonWidth2);
        // The four buttons are stacked at the bottom of the message area, each rowHeight2+5 tall,
        // with a 5px margin. Entries are added only when setBounds returns 0.
        if (AnnounceSlots.setBounds("recruitSet", (CountryPanel.screenWidth - buttonWidth2) / 2, MessageBox.areaY + MessageBox.areaHeight - (rowHeight2 + 5) * 4 - 5, buttonWidth2,
                (rowHeight2 + 5) * 4) == 0) {
            for (int i = 0; i < names.length; i++) {
                AnnounceSlots.add("recruitSet", names[i]);
            }
        }
        int titleHeight = ImageStore.getHeight(2464, 0);
        panelWidth = MessageBox.contentWidth - 10;
        // The list height is what remains after two title images, 20px of padding and the button
        // stack.
        panelHeight = MessageBox.contentHeight - titleHeight * 2 - 20 - AnnounceSlots.getBounds("recruitSet")[3];
    }

    static void requestNormalCountry(int result, int mode) {
        DataReader.create("reqNormalCountry");
        DataReader.writeShort("reqNormalCountry", (short) result);
        DataReader.writeByte("reqNormalCountry", (byte) mode);
        byte[] data = DataReader.toBytes("reqNormalCountry");
        DataReader.release("reqNormalCountry");
        PacketQueue.addPacketData((short) 5158, data);
    }

    static void readMemberData(String s) {
        byte kind = DataReader.readByte(s);
        // kind 4 shares the slot of kind 0
        if (kind == 4) {
            kind = 0;
        }
        if (memberNames2 == null) {
            memberNames2 = new String[4][];
            memberGenders = new byte[4][];
            memberRanks = new byte[4][];
            pageCounts2 = new short[4][2];
        }
        pageCounts2[kind][0] = DataReader.readShort(s);
        pageCounts2[kind][1] = DataReader.readShort(s);
        byte count = DataReader.readByte(s);
        // Only one extra column exists per kind: icon ids for 0 and long values for 1 to 3. Each
        // new reply replaces that kind's whole column.
        if (kind == 0) {
            iconIds2 = new short[count];
        } else if (kind == 1) {
            valuesOne = new long[count];
        } else if (kind == 2) {
            valuesTwo = new long[count];
        } else if (kind == 3) {
            valuesThree = new long[count];
        }
        memberNames2[kind] = new String[count];
        memberGenders[kind] = new byte[count];
        memberRanks[kind] = new byte[count];
        for (int i = 0; i < count; i++) {
            memberNames2[kind][i] = DataReader.readString(s);
            memberGenders[kind][i] = DataReader.readByte(s);
            memberRanks[kind][i] = DataReader.readByte(s);
            if (kind == 0) {
                iconIds2[i] = DataReader.readShort(s);
            } else if (kind == 1) {
                valuesOne[i] = DataReader.readLong(s);
            } else if (kind == 2) {
                valuesTwo[i] = DataReader.readLong(s);
            } else if (kind == 3) {
                valuesThree[i] = DataReader.readLong(s);
            }
        }
        // In view mode 0 the member list is rebuilt from slot 0 whatever kind just arrived. In
        // mode 1 it is rebuilt only when the arriving kind matches the selected memberIndex.
        if (memberViewMode == 0) {
            if (memberNames2 != null && memberNames2[0] != null) {
                ListWidget.create("member");
                ListWidget.setBounds("member",
                        new short[]{(short) (MessageBox.contentX + 5), (short) (MessageBox.contentY + 5), (short) (MessageBox.contentWidth - 15),
                        (short) (MessageBox.contentHeight - 20 - rowHeight2 * 2)});
                for (int i = 0; i < memberNames2[0].length; i++) {
                    ListWidget.addRow("member", lineHeight + 6);
                }
            }
        } else if (memberViewMode == 1) {
            if (kind == memberIndex) {
                ListWidget.create("memberrank");
                ListWidget.setBounds("memberrank", new short[]{panelRect[0], panelRect[1], panelRect[2], (short) (panelRect[3] - 5 - rowHeight2)});
                for (int i = 0; i < memberNames2[kind].length; i++) {
                    ListWidget.addRow("memberrank", lineHeight + 6);
                }
            }
            // In mode 1 the flag tied to this kind through DataTable row 2 is cleared on every
            // reply, whether or not the list was rebuilt.
            clearFlag((byte) (int) DataTable.getValue(2, kind));
        }
    }

    public static void drawHeader() {
        GameState.drawBackground();
        MessageBox.drawFrame(1, frameRect[0], frameRect[1], frameRect[2], frameRect[3]);
        MessageBox.drawFrame(6, baseRect[0], frameRect[1] + 8, baseRect[2], panelRect2[1] - frameRect[1] - 8);
        MessageBox.drawFrame(6, baseRect[0], baseRect[1] + baseRect[3] - 3, baseRect[2], rowHeight2 + 9);
        GameState.drawOverlay();
        TabBar.draw("country");
        if (scrollOffset == 0) {
            drawSituation();
        } else if (scrollOffset == 1) {
            drawInfoPanel();
        } else if (scrollOffset == 2) {
            drawCountryPanel();
        } else if (scrollOffset == 3) {
            if (cooldownEnd == -1L) {
                drawArmyList();
            } else {
                drawArmyButtons();
            }
        } else if (scrollOffset == 4) {
            drawAllyPanel();
        }
        // The country rank indexes a five-entry title table, so only ranks 0..4 are valid here.
        MessageBox.drawText(DataLookup.getCountryName() + "(" + DataLookup.getCountryLevel() + "," + (new String[]{TextTable.getText(1888,
                "di_\u6807\u9898\u5c0f\u56fd", (String[][]) null),
                TextTable.getText(1889, "di_\u6807\u9898\u5019\u56fd", (String[][]) null),
                TextTable.getText(327, "di_\u516c\u56fd", (String[][]) null),
                TextTable.getText(328, "di_\u738b\u56fd", (String[][]) null),
                TextTable.getText(1890, "di_\u6807\u9898\u5e1d\u56fd", (String[][]) null)})[DataLookup.getCountryRank()]
                + ")", baseRect[0] + 2, buttonIds[1] + (buttonIds[3] - Graphics.getFontHeight()) / 2, 8321219, 0, 0);
        // Buttons are highlighted from active: 0 is the top button and 2 is the back button.
        MessageBox.drawButton(buttonIds[0], buttonIds[1], 8, iconSize * 2 + 40, 2824, active == 0);
        MessageBox.drawButton(newsButtonRect[0], newsButtonRect[1], 8, iconSize * 2 + 40, 2547, active == 2);
    }

// Country situation panel: overview list, notice and declaration buttons, and the replies to country requests.

    static final byte ACTION_CITY = 6;
    static final byte ACTION_ALLY = 20;
    public static boolean dirtyCity;
    static final byte STATE_PARTICIPATE = 3;

    static final int MODE_PARTICIPATE = 3;static final int POP_POINT = 4;// screen metrics

    static byte[][] extraBars;

    /**
     * Mode 0 shows two buttons and any other mode shows three. The popup is centred and its height
     * is (fontH+10) per button, so with fontH 12 two buttons make it 44 px tall.
     */
    public static void showPointPop(int mode) {
        popupMode = (byte) mode;
        valneRen.game.comUI.AnnounceSlots.show("pointPop",true);
        valneRen.game.comUI.ButtonBar.addButton("pointPop_return", 7, 2938, 2938, "", buttonWidth2);
        int fontH = MessageBox.fontHeight(7);
        int px = (screenWidth - buttonWidth2) / 2;
        int py;
        if (mode == 0) {
            int h = (fontH + 10) * 2;
            py = (screenHeight - h) / 2;
            valneRen.game.comUI.ButtonBar.addButton("pointPop_Point", 7, 2926, 2926, "", buttonWidth2);
            // Buttons are attached only when hitSlot returns 0, so a failed slot leaves the popup
            // with no buttons attached.
            if (valneRen.game.comUI.AnnounceSlots.hitSlot("pointPop", px, py, buttonWidth2, h) == 0) {
                valneRen.game.comUI.AnnounceSlots.attach("pointPop", "pointPop_Point");
                valneRen.game.comUI.AnnounceSlots.attach("pointPop", "pointPop_return");
            }

        } else {
            valneRen.game.comUI.ButtonBar.addButton("pointPop_remove", 7, 2930, 2930, "", buttonWidth2);
            valneRen.game.comUI.ButtonBar.addButton("pointPop_recharge", 7, 2923, 2923, "", buttonWidth2);
            int h = (fontH + 10) * 3;
            py = (screenHeight - h) / 2;
            if (valneRen.game.comUI.AnnounceSlots.hitSlot("pointPop", px, py, buttonWidth2, h) == 0) {
                valneRen.game.comUI.AnnounceSlots.attach("pointPop", "pointPop_remove");
                valneRen.game.comUI.AnnounceSlots.attach("pointPop", "pointPop_recharge");
                valneRen.game.comUI.AnnounceSlots.attach("pointPop", "pointPop_return");
            }

        }
    }

    /**
     * Every request has the same shape: begin a named buffer, write the fields, take the bytes,
     * release the buffer, then queue them under the packet id. The bytes are taken before release.
     * Arguments are cast, so values outside the byte or short range wrap.
     */
    static void sendReqNormalCountry(int kind, int param) {
        scriptAPI.ScriptApi.DataReader.beginWrite("reqNormalCountry");
        scriptAPI.ScriptApi.DataReader.writeByte("reqNormalCountry", (byte)kind);
        scriptAPI.ScriptApi.DataReader.writeShort("reqNormalCountry", (short)param);
        byte[] d = scriptAPI.ScriptApi.DataReader.toBytes("reqNormalCountry");
        scriptAPI.ScriptApi.DataReader.release("reqNormalCountry");
        valneRen.packet.PacketQueue.addPacketData((short) 5162, d);
    }

    /**
     * The read order has to follow the packet layout: result code, role coin/food/stock, a second
     * code, and then group data only when that second code is 0. Reading out of order shifts every
     * later field.
     */
    public static void showCountryUpgradeResult(String packet) {
        byte code = scriptAPI.ScriptApi.DataReader.readCode(packet);
        applyCountryRoleData(packet);
        // A non-zero second code means the group block is absent. Only the country-missing text is
        // shown, and the busy state is left as it is.
        if (scriptAPI.ScriptApi.DataReader.readCode(packet) == 0) {
            applyGroupData(packet);
            MessageBox.setBusy(false);
            if (code == -1)
                MessageBox.showMessage(valneRen.data.TextTable.getText(544, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u57281", null));
            else if (code == -2)
                MessageBox.showMessage(valneRen.data.TextTable.getText(545, "di_\u63d0\u793a\u5347\u7ea7\u6743\u9650", null));
            else if (code == -3)
                MessageBox.showMessage(valneRen.data.TextTable.getText(546, "di_\u63d0\u793a\u70b9\u6570\u4e0d\u591f", null));
            else if (code == -4)
                MessageBox.showMessage(valneRen.data.TextTable.getText(547, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u591f", null));
            else if (code == -5)
                MessageBox.showMessage(valneRen.data.TextTable.getText(548, "di_\u63d0\u793a\u7cae\u4e0d\u591f\u52a0\u70b9", null));
            else if (code == -6)
                MessageBox.showMessage(valneRen.data.TextTable.getText(549, "di_\u63d0\u793a\u52a0\u70b9\u5931\u8d25", null));
            else if (code == -5)
                MessageBox.showMessage(valneRen.data.TextTable.getText(550, "di_\u63d0\u793a\u79d1\u6280\u5df2\u6ee1", null));
        } else {
            MessageBox.showMessage(valneRen.data.TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", null));
        }
    }

    // 7-row overview list with a button beside each row (row 2 has none), plus the bottom buttons
    public static void layoutSituation() {
        int labelW = 2 * iconSize + 40;
        int fontH = MessageBox.fontHeight(8);
        int labelX = panelRect2[0] + panelRect2[2] - 10 - labelW;
        valneRen.game.comUI.ListWidget.clear("situation");
        // The list height leaves room for two text lines and two vertical paddings under it, where
        // the notice and declaration rows are drawn.
        if (valneRen.game.comUI.ListWidget.setArea("situation", new short[]{panelRect2[0], panelRect2[1], (short)(panelRect2[2]-10), (short)(panelRect2[3] - fontH * 2 - padUnitY * 2)}) == 0) {
            // Seven rows, each one font height plus LIST_GAP. drawSituation divides the list
            // height by this count.
            for (int i = 0; i < 7; i++)
                valneRen.game.comUI.ListWidget.addRow("situation", fontH + LIST_GAP);

        }
        // Entry 2 stays null, so row 2 is drawn without a button, and drawSituation checks for
        // that null.
        labelTable = new short[7][];
        labelTable[0] = new short[]{(short)labelX, (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 0) + panelRect2[1]), (short)labelW, (short)fontH};

        labelTable[1] = new short[]{(short)labelX, (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 1) + panelRect2[1]), (short)labelW, (short)fontH};

        labelTable[3] = new short[]{(short)labelX, (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 3) + panelRect2[1]), (short)labelW, (short)fontH};

        labelTable[4] = new short[]{(short)labelX, (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 4) + panelRect2[1]), (short)labelW, (short)fontH};

        labelTable[5] = new short[]{(short)labelX, (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 5) + panelRect2[1]), (short)labelW, (short)fontH};

        labelTable[6] = new short[]{(short)labelX, (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 6) + panelRect2[1]), (short)labelW, (short)fontH};

        // The notice button sits two font heights plus one iconSize above the bottom of
        // panelRect2, and the declaration button sits one font height above it.
        cityPageSizes = new short[]{(short)labelX, (short)(panelRect2[1] + panelRect2[3] - fontH * 2 - iconSize), (short)labelW, (short)fontH};

        altShortBuffer = new short[]{(short)labelX, (short)(panelRect2[1] + panelRect2[3] - fontH), (short)labelW, (short)fontH};

        // The two bottom buttons are padUnitY*2+60 wide, which is 70 at a height of 320. The
        // second starts 75 px right of baseRect's left edge, leaving a 5 px gap, and both sit 3 px
        // under baseRect.
        clickArea = new short[]{baseRect[0], (short)(baseRect[1] + baseRect[3] + 3), (short)(padUnitY * 2 + 60), (short)fontH};

        buttonIdsB = new short[]{(short)(baseRect[0] + (padUnitY * 2 + 60) + 5), (short)(baseRect[1] + baseRect[3] + 3), (short)(padUnitY * 2 + 60), (short)fontH};

        // Initial focus is on button 3.
        cityState = 3;
        active = 1;
    }

    static void sendNormalCountryState(int netId, int param) {
        scriptAPI.ScriptApi.DataReader.beginWrite("reqNormalCountry");
        scriptAPI.ScriptApi.DataReader.writeByte("reqNormalCountry", (byte)netId);
        scriptAPI.ScriptApi.DataReader.writeShort("reqNormalCountry", (short)param);
        byte[] d = scriptAPI.ScriptApi.DataReader.toBytes("reqNormalCountry");
        scriptAPI.ScriptApi.DataReader.release("reqNormalCountry");
        valneRen.packet.PacketQueue.addPacketData((short) 5168, d);
    }

    static void applyCountryRoleData(String reader) {
        Role.setCoin(scriptAPI.ScriptApi.DataReader.readInt(reader));
        Role.setFood(scriptAPI.ScriptApi.DataReader.readInt(reader));
        valneRen.data.ResourceData.setStock(scriptAPI.ScriptApi.DataReader.readInt(reader));
    }

    static boolean hasFlag(int f) { return (flagBits & f) > 0; }

    /**
     * Runs once per frame and returns -1 while the panel stays open, 0 when the list reports
     * nothing picked, and 2 (closeType) when focus is moved down past the last bottom button.
     * Focus is cityState: 0 is the overview list, 1 the notice button, 2 the declaration button,
     * and 3 and 4 the two buttons under baseRect.
     */
    public static int handleSituationInput() {
        int closeType = 2;
        // The bottom areas are hit-tested before the list, so a tap on them is consumed and never
        // reaches the list.
        if (scriptAPI.ScriptApi.InputState.isClickIn(1, cityPageSizes[0], cityPageSizes[1], cityPageSizes[2], cityPageSizes[3])) {
            active = 1;
            cityState = 1;
            MessageBox.clearPanel();
            scriptAPI.ScriptApi.InputState.consume();
        } else if (scriptAPI.ScriptApi.InputState.isClickIn(1, altShortBuffer[0], altShortBuffer[1], altShortBuffer[2], altShortBuffer[3])) {
            active = 1;
            cityState = 2;
            MessageBox.clearPanel();
            scriptAPI.ScriptApi.InputState.consume();
        } else if (scriptAPI.ScriptApi.InputState.isClickIn(1, clickArea[0], clickArea[1], clickArea[2], clickArea[3])) {
            active = 1;
            cityState = 3;
            MessageBox.clearPanel();
            scriptAPI.ScriptApi.InputState.consume();
        } else if (scriptAPI.ScriptApi.InputState.isClickIn(1, buttonIdsB[0], buttonIdsB[1], buttonIdsB[2], buttonIdsB[3])) {
            active = 1;
            cityState = 4;
            MessageBox.clearPanel();
            scriptAPI.ScriptApi.InputState.consume();
        } else if (scriptAPI.ScriptApi.InputState.isKeyPressed(131072)) {
            active = 1;
            cityState = 3;
            MessageBox.clearPanel();
            scriptAPI.ScriptApi.InputState.consume();
        } else {
            // Keyboard navigation applies only while a focus is held outside the list. Key 2 moves
            // down, key 1 moves up, and 65536 confirms.
            if (active == 1 && cityState != 0) {
                if (scriptAPI.ScriptApi.InputState.isKeyPressed(2)) {
                    scriptAPI.ScriptApi.InputState.consume();
                    // Moving down from state 4 closes the panel rather than wrapping around.
                    if (cityState >= 4) {
                        return closeType;
                    } else {
                        cityState++;
                    }
                } else if (scriptAPI.ScriptApi.InputState.isKeyPressed(1)) {
                    if (cityState > 0) {
                        cityState--;
                    }
                    scriptAPI.ScriptApi.InputState.consume();
                } else if (scriptAPI.ScriptApi.InputState.isKeyPressed(65536)) {
                    scriptAPI.ScriptApi.InputState.consume();
                    applySelectedAction();
                }
            }
            // The list is asked for mode 3 only while focus is on the list itself. Otherwise it
            // gets mode 2, so it can still report taps without taking key focus.
            cityCounter = valneRen.game.comUI.ListWidget.pickItem("situation", active == 1 && cityState == 0 ? 3 : 2);
            // -1 means nothing happened this frame. The counter is reset so no row stays
            // highlighted and the label positions are left as they were.
            if (cityCounter == -1) {
                cityCounter = 0;
                return 0;
            }
            // 7 is one past the last row (0..6). Leaving the list downward hands focus to the
            // notice button.
            if (cityCounter == 7) {
                cityState = 1;
            } else if (cityCounter <= -100) {
                active = 1;
                cityState = 0;
                cityCounter = (byte)(-cityCounter - 100);
                // Row 2 has no side button (labelTable[2] is never set), and selecting it closes
                // the dialog.
                if (cityCounter == 2) {
                    MessageBox.closeDialog();
                }
            } else if (cityCounter >= 10000) {
                active = 1;
                cityState = 0;
                cityCounter -= 10000;
                applySelectedAction();
            }
            // Index 4 of the list bounds is the scroll offset. The side buttons are moved with
            // their rows so that clicks and drawing line up after scrolling.
            short scroll = valneRen.game.comUI.ListWidget.getBounds("situation")[4];
            labelTable[0][1] = (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 0) - scroll + panelRect2[1]);
            labelTable[1][1] = (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 1) - scroll + panelRect2[1]);
            labelTable[3][1] = (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 3) - scroll + panelRect2[1]);
            labelTable[4][1] = (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 4) - scroll + panelRect2[1]);
            labelTable[5][1] = (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 5) - scroll + panelRect2[1]);
            labelTable[6][1] = (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 6) - scroll + panelRect2[1]);
        }
        return -1;
    }

    static void setFlag(int f) { flagBits |= f; }

    static void sendCorpRoleList(int kind, int param) {
        scriptAPI.ScriptApi.DataReader.beginWrite("reqCountryCorpRoleList");
        scriptAPI.ScriptApi.DataReader.writeByte("reqCountryCorpRoleList", (byte)kind);
        scriptAPI.ScriptApi.DataReader.writeShort("reqCountryCorpRoleList", (short)param);
        byte[] d = scriptAPI.ScriptApi.DataReader.toBytes("reqCountryCorpRoleList");
        scriptAPI.ScriptApi.DataReader.release("reqCountryCorpRoleList");
        valneRen.packet.PacketQueue.addPacketData((short) 5174, d);
    }

    static void applyGroupData(String packet) {
        valneRen.data.DataLookup.setCountryId(scriptAPI.ScriptApi.DataReader.readLong(packet));
        valneRen.data.DataLookup.setScore(scriptAPI.ScriptApi.DataReader.readInt(packet));
        valneRen.data.DataLookup.setRank(scriptAPI.ScriptApi.DataReader.readInt(packet));
        valneRen.data.DataLookup.setAllianceId(scriptAPI.ScriptApi.DataReader.readLong(packet));
        valneRen.data.DataLookup.setBudget(scriptAPI.ScriptApi.DataReader.readInt(packet));
        valneRen.data.DataLookup.setTotal(scriptAPI.ScriptApi.DataReader.readInt(packet));
        valneRen.data.DataLookup.setLevelCap(scriptAPI.ScriptApi.DataReader.readShort(packet));
        valneRen.data.DataLookup.setNextLevel(scriptAPI.ScriptApi.DataReader.readShort(packet));
        valneRen.data.DataLookup.setCurrentLevel(scriptAPI.ScriptApi.DataReader.readShort(packet));
        valneRen.data.DataLookup.setMaxLevel(scriptAPI.ScriptApi.DataReader.readShort(packet));
    }

    /**
     * Maps the focused element to an even action code. For list rows, row n gives code 2n (rows
     * 0..6, except 2). The four buttons give 12, 16, 14 and 20 for states 1 to 4. Any other
     * counter or state does nothing.
     */
    public static void applySelectedAction() {
        if (cityState == 0) {
            if (cityCounter == 0) {
                actionCode = 0;
                runAction();
            } else if (cityCounter == 1) {
                actionCode = 2;
                runAction();
                GameState.effectFlag = true;
            } else if (cityCounter == 3) {
                actionCode = 4;
                busy2 = 0;
                runAction();
            } else if (cityCounter == 4) {
                actionCode = 6;
                runAction();
            } else if (cityCounter == 5) {
                actionCode = 8;
                runAction();
            } else if (cityCounter == 6) {
                actionCode = 10;
                runAction();
            }
        } else if (cityState == 1) {
            busy2 = 1;
            actionCode = 12;
            runAction();
        } else if (cityState == 2) {
            busy2 = 1;
            actionCode = 16;
            runAction();
        } else if (cityState == 3) {
            busy2 = 1;
            actionCode = 14;
            runAction();
        } else if (cityState == 4) {
            busy2 = 1;
            actionCode = 20;
            runAction();
        }
    }

    /**
     * Only ranks 0..3 are accepted, and anything else is ignored.
     */
    public static void setMemberRank(int rank) {
        if (rank < 0 || rank > 3) return;
        valneRen.game.comUI.TabBar.scrollToItem("memberrank", rank);
    }

    /**
     * This request carries two shorts instead of a byte and a short.
     */
    static void sendCreateOwnItem(int level, int slotId) {
        scriptAPI.ScriptApi.DataReader.beginWrite("reqCountryCreateOwnItemRoleList");
        scriptAPI.ScriptApi.DataReader.writeShort("reqCountryCreateOwnItemRoleList", (short)level);
        scriptAPI.ScriptApi.DataReader.writeShort("reqCountryCreateOwnItemRoleList", (short)slotId);
        byte[] d = scriptAPI.ScriptApi.DataReader.toBytes("reqCountryCreateOwnItemRoleList");
        scriptAPI.ScriptApi.DataReader.release("reqCountryCreateOwnItemRoleList");
        valneRen.packet.PacketQueue.addPacketData((short) 5195, d);
    }

    /**
     * Same layout as the upgrade reply, with an extra offer int after the role data. The group and
     * country data are loaded before the summary text is built, so it shows the new values.
     */
    public static void showDonateResult(String d) {
        byte code = scriptAPI.ScriptApi.DataReader.readCode(d);
        applyCountryRoleData(d);
        Role.setOffer(scriptAPI.ScriptApi.DataReader.readInt(d));
        if (scriptAPI.ScriptApi.DataReader.readCode(d) == 0) {
            applyGroupData(d);
            valneRen.data.DataLookup.loadCountry(d);
        }
        String msg;
        if (code == 0) {
            MessageBox.setBusy(false);
            msg = valneRen.data.TextTable.getText(403, "re_\u56fd\u5bb6\u79d1\u6280",
                new String[][]{
                    {"\u7b49\u7ea7", "" + valneRen.data.DataLookup.getLevel()},
                    {"\u79ef\u5206", "" + valneRen.data.DataLookup.getScore()},
                    {"\u4e0b\u7ea7\u79ef\u5206", "" + valneRen.data.DataLookup.getNextScore()},
                    {"\u8fd8\u9700\u79ef\u5206", "" + (valneRen.data.DataLookup.getNextScore() - valneRen.data.DataLookup.getScore())},
                    {"\u53ef\u63a5\u53d7\u79ef\u5206", "" + valneRen.data.DataLookup.getAcceptableScore()},
                    {"\u94dc\u94b1", "" + valneRen.data.DataLookup.getCopperCoins()},
                });
            setCountryTitle(msg);
        } else {
            // Codes outside -1..-6 produce an empty message.
            msg = code == -1 ? valneRen.data.TextTable.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", null)
                : code == -2 ? valneRen.data.TextTable.getText(552, "di_\u63d0\u793a\u6350\u732e\u5931\u8d25", null)
                : code == -3 ? valneRen.data.TextTable.getText(551, "di_\u63d0\u793a\u65b0\u624b\u6350\u732e", null)
                : code == -4 ? valneRen.data.TextTable.getText(2120, "di_\u6350\u732e\u989d\u5ea6", null)
                : code == -5 ? valneRen.data.TextTable.getText(215, "di_\u63d0\u793a\u6ca1\u6709\u9ec4\u91d1", null)
                : code == -6 ? valneRen.data.TextTable.getText(2094, "di_\u56fd\u5bb6\u65e0\u79ef\u5206", null)
                : "";
            MessageBox.showMessage(msg);
        }
    }

    /**
     * The list draws inside a clip that is restored afterwards. The notice and declaration rows
     * and the bottom buttons are drawn outside that clip, below the list.
     */
    public static void drawSituation() {
        valneRen.game.comUI.ListWidget.setItemBounds("situation", panelRect2[0] + panelRect2[2] - 5, panelRect2[1], valneRen.game.comUI.ListWidget.getBounds("situation")[3]);
        int[] savedClip = scriptAPI.ScriptApi.Graphics.getClip();
        scriptAPI.ScriptApi.Graphics.setClip(panelRect2[0], panelRect2[1], panelRect2[2], valneRen.game.comUI.ListWidget.getBounds("situation")[3]);
        short lx = valneRen.game.comUI.ListWidget.getBounds("situation")[0];
        short ly = valneRen.game.comUI.ListWidget.getBounds("situation")[1];
        // The row height is the list's total height (bounds index 5) divided by the row count,
        // minus a 3 px gap. For example, 7 rows in 140 px gives 17.
        int itemH = valneRen.game.comUI.ListWidget.getBounds("situation")[5] / valneRen.game.comUI.ListWidget.getItemCount("situation") - 3;
        int itemW = valneRen.game.comUI.ListWidget.getBounds("situation")[2] - iconSize - (2 * iconSize + 40);
        short scroll = valneRen.game.comUI.ListWidget.getBounds("situation")[4];
        String[] labels = {valneRen.data.TextTable.getText(329, "di_\u56fd\u90fd", null), valneRen.data.TextTable.getText(330, "di_\u56fd\u738b", null) + ":", valneRen.data.TextTable.getText(331, "di_\u6548\u7387", null), valneRen.data.TextTable.getText(332, "di_\u6392\u540d", null), valneRen.data.TextTable.getText(1891, "di_\u6807\u9898\u57ce\u6c60\u6570", null), valneRen.data.TextTable.getText(1895, "di_\u6807\u9898\u6210\u5458", null) + ":", valneRen.data.TextTable.getText(333, "di_\u79d1\u6280\u7b49\u7ea7", null)};
        String[] values = {valneRen.data.DataLookup.getCountryName(), valneRen.data.DataLookup.getKingName(), valneRen.data.DataLookup.getEfficiency() + "%", "" + valneRen.data.DataLookup.getRank(), valneRen.data.DataLookup.getCityCount() + "/" + valneRen.data.DataLookup.getCityMax(), "" + valneRen.data.DataLookup.getMemberCount(), "" + valneRen.data.DataLookup.getLevel()};
        for (int i = 0; i < valneRen.game.comUI.ListWidget.getItemCount("situation"); i++) {
            int iy = valneRen.game.comUI.ListWidget.getItemY("situation", i);
            // skip rows scrolled out of the visible area
            if (iy - scroll > valneRen.game.comUI.ListWidget.getBounds("situation")[3] || iy - scroll + itemH <= 0) continue;
            MessageBox.drawFrame(5, lx, ly + iy - scroll, itemW, itemH);
            // A row is highlighted only when the list holds focus and the counter is on that row.
            boolean hi = active == 1 && cityState == 0 && cityCounter == i;
            MessageBox.drawText(labels[i], lx + 5, (itemH - lineHeight) / 2 + (ly + iy - scroll), 0, hi ? 16383799 : 8321219);
            MessageBox.drawText(values[i], lx + 5 + scriptAPI.ScriptApi.Graphics.getStringWidth(labels[i]), (itemH - lineHeight) / 2 + (ly + iy - scroll), 0, hi ? 16383799 : 8321219);
            if (labelTable[i] != null)
                MessageBox.drawButton(labelTable[i][0], labelTable[i][1], 8, labelTable[i][2], 2545, hi);

        }
        scriptAPI.ScriptApi.Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        MessageBox.drawLabel(valneRen.data.TextTable.getText(1899, "di_\u6807\u9898\u516c\u544a", null) + ":" + valneRen.data.DataLookup.getNoticeId(), panelRect2[0], cityPageSizes[1], itemW, 16383799);
        MessageBox.drawButton(cityPageSizes[0], cityPageSizes[1], 8, cityPageSizes[2], 2618, active == 1 && cityState == 1);
        MessageBox.drawInput(panelRect2[0], cityPageSizes[1] + MessageBox.fontHeight(8) + 3, 10, panelRect2[2], "", false);
        MessageBox.drawLabel(valneRen.data.TextTable.getText(1900, "di_\u6807\u9898\u5ba3\u8a00", null) + ":" + valneRen.data.DataLookup.getDeclareId(), panelRect2[0], altShortBuffer[1], itemW, 16383799);
        MessageBox.drawButton(altShortBuffer[0], altShortBuffer[1], 8, altShortBuffer[2], 2618, active == 1 && cityState == 2);
        MessageBox.drawButton(clickArea[0], clickArea[1], 8, clickArea[2], 2827, active == 1 && cityState == 3);
        MessageBox.drawButton(buttonIdsB[0], buttonIdsB[1], 8, buttonIdsB[2], 2913, active == 1 && cityState == 4);
    }

    static void setMenuTab(int tabIndex) { valneRen.game.CountryPanel.menuTab = tabIndex; }

    static void sendUseItemConvert(int packetId, int extra) {
        scriptAPI.ScriptApi.DataReader.beginWrite("reqCountryCreateUseItemConverArmy");
        scriptAPI.ScriptApi.DataReader.writeByte("reqCountryCreateUseItemConverArmy", (byte)packetId);
        scriptAPI.ScriptApi.DataReader.writeShort("reqCountryCreateUseItemConverArmy", (short)extra);
        byte[] d = scriptAPI.ScriptApi.DataReader.toBytes("reqCountryCreateUseItemConverArmy");
        scriptAPI.ScriptApi.DataReader.release("reqCountryCreateUseItemConverArmy");
        valneRen.packet.PacketQueue.addPacketData((short) 5204, d);
    }

    /**
     * The country-missing text and the result text can both be shown from one reply, because the
     * two codes are checked separately.
     */
    public static void showConvertResult(String reader) {
        byte b = scriptAPI.ScriptApi.DataReader.readCode(reader);
        applyCountryRoleData(reader);
        Role.setOffer(scriptAPI.ScriptApi.DataReader.readInt(reader));
        if (scriptAPI.ScriptApi.DataReader.readCode(reader) == 0) {
            applyGroupData(reader);
            valneRen.data.DataLookup.loadCountry(reader);
        } else {
            MessageBox.showMessage(valneRen.data.TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", null));
        }
        String text;
        if (b == 0) {
            MessageBox.showMessage(valneRen.data.TextTable.getText(2119, "di_\u6350\u94b1\u6210\u529f", null) + "!");
        } else {
            text = "";
            if (b == -1) {
                text = valneRen.data.TextTable.getText(552, "di_\u63d0\u793a\u6350\u732e\u5931\u8d25", null);
            } else if (b == -2) {
                text = valneRen.data.TextTable.getText(551, "di_\u63d0\u793a\u65b0\u624b\u6350\u732e", null);
            } else if (b == -3) {
                text = valneRen.data.TextTable.getText(553, "di_\u63d0\u793a\u6350\u732e\u6700\u503c", null);
            } else if (b == -4) {
                text = valneRen.data.TextTable.getText(554, "di_\u63d0\u793a\u6350\u732e\u8d85\u8fc7", null);
            } else if (b == -5) {
                text = valneRen.data.TextTable.getText(555, "di_\u63d0\u793a\u65e0\u6cd5\u63a5\u53d7\u7cae", null);
            } else if (b == -6) {
                text = valneRen.data.TextTable.getText(215, "di_\u63d0\u793a\u6ca1\u6709\u9ec4\u91d1", null);
            }
            MessageBox.showMessage(text);
        }
    }

    /**
     * Sets busy2 on every call, whatever the action code.
     */
    public static void runAction() {
        busy2 = 1;
        if (actionCode == 0) {
            long countryId = valneRen.data.DataLookup.getCountryId();
            int status = valneRen.data.GameDataTable.getStatus(countryId);
            // Status 0 opens scene 10 at once. Status 1 first asks for the city info and shows the
            // loading text; other statuses do nothing.
            if (status == 0) {
                BattleScreen.setRole(countryId);
                BattleScreen.refresh();
                valneRen.GameStateController.setScene(10);
            } else if (status == 1) {
                BattleScreen.requestCityInfo(0, countryId, null);
                BattleScreen.setMenuFocus(0);
                MessageBox.showError(valneRen.data.TextTable.getText(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", null));
            }
        } else if (actionCode == 2) {
            // When the king is the current role, the role manager opens with scene 6 as the return
            // point. Otherwise the king's info is requested.
            if (valneRen.data.DataLookup.getKingName().equals(valneRen.data.Role.getName())) {
                valneRen.game.RoleManager.init();
                valneRen.GameStateController.setScene(42);
                valneRen.GameStateController.setLastScene(6);
            } else {
                BrotherPanel.requestRoleInfo(valneRen.data.DataLookup.getKingId(), valneRen.data.DataLookup.getKingName());
                MessageBox.showError(valneRen.data.TextTable.getText(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", null));
            }
        } else if (actionCode == 4) {
            GameState.effectFlag = true;
            TopListScreen.reset();
            TopListScreen.selectTab(2);
        } else if (actionCode == 6) {
            GameState.effectFlag = true;
            initCityUI();
        } else if (actionCode == 8) {
            GameState.effectFlag = true;
            checkCountryDuty();
        } else if (actionCode == 10) {
            GameState.effectFlag = true;
            reset();
        } else if (actionCode == 12) {
            GameState.effectFlag = true;
            BattleScreen.showAnnounce(valneRen.data.DataLookup.getNoticeId());
        } else if (actionCode == 16) {
            GameState.effectFlag = true;
            BattleScreen.showAnnounce(valneRen.data.DataLookup.getDeclareId());
            BattleScreen.announceFlag = 1;
        } else if (actionCode == 14) {
            GameState.effectFlag = true;
            resetSubsidyState();
        } else if (actionCode == 20) {
            GameState.effectFlag = true;
            resetAllyState();
        }
    }

/**
 * CountryPanel -- Guild/country UI module.
 * State machine for all country/guild displays with paginated member list.
 */

    static final byte ACTION_BROTHER = 2;
    static final byte ACTION_TOP_LIST = 4;
    static final byte ACTION_STATE = 8;
    static final byte ACTION_DONATION = 10;
    static byte armyPageMode;
    static final byte SUB_PAGE_TOOLS = 0;
    public static boolean canVisit;
    static final byte SUB_PAGE_ILLUSTRATION = 2;
    static final byte SUB_PAGE_CONFIRM = 3;
    public static boolean updateComplete;

    public static byte slotState;
    public static String[] prepareMembers;
    public static byte shortDirNames;
    static final int INFO_NONE = 0;
    static final int INFO_REQUESTING = 1;
    static final int INFO_SHOWN = 3;
    static final int INFO_ACTION = 4;
    static final int INFO_RESULT = 5;
    static short[] listOffsets;
    static short[] listCounts;
    static short[] listTotals;

    static void showExpelConfirm(int mode) {
        if (mode == 1) {
            nextStage = 17;
            GameUi.showTip(
                    TextTable.get(454, "di_\u63d0\u793a\u53d6\u6d88\u7985\u8ba9", (String[][]) null), 0);
        } else if (mode == 0) {
            nextStage = 7;
            GameUi.showTip(
                    TextTable.get(455, "di_\u63d0\u793a\u786e\u5b9a\u7985\u8ba9", (String[][]) null), 0);
        }
    }

    /**
     * Reply layout is result byte, action byte, then text; all three are read before result is
     * checked, so the read order must match the sender.
     */
    public static void handleExpelResult(String data) {
        byte result = DataReader.readByte(data);
        byte action = DataReader.readByte(data);
        String text = DataReader.readString(data);
        if (result == 0) {
            CityCompetition.editText = text;
            // Action 0 stores the text as the notice and action 1 as the declaration, matching the
            // mode passed to sendNoticeModify.
            if (action == 0) {
                DataLookup.setNotice(CityCompetition.editText);
            } else if (action == 1) {
                DataLookup.setDeclaration(CityCompetition.editText);
            }
            GameUi.setWaiting(false);
        } else {
            // Codes -1 to -4 map to fixed messages; any other nonzero code shows an empty message.
            GameUi.showMessage(result == -1 ? TextTable.get(498, "di_\u6ca1\u6709\u56fd\u5bb6", (String[][]) null) : result == -2 ? TextTable.get(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][]) null) : result == -3 ? TextTable.get(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][]) null) : result == -4 ? TextTable.get(556, "di_\u63d0\u793a\u8d85\u51fa\u8303\u56f4", (String[][]) null) : "");
        }
    }

    /**
     * Per-frame update dispatched on actionCode. Returns the sub-screen's value where it returns
     * one, 0 while a popup or editor is still pending, and -1 otherwise.
     */
    public static int mainMode() {
        int result = 0;
        if (actionCode != 0) {
            if (actionCode == 2) {
                int state = BrotherPanel.getSelectMode();
                if (state == 0) return result;
                if (state == -1) {
                    BrotherPanel.resetSelectMode();
                } else if (state == 1) {
                    return BrotherPanel.updateMailFlow();
                }
            } else {
                if (actionCode == 4) {
                    return TopListScreen.updateCurrentState();
                }
                if (actionCode == 6) {
                    return updateCity();
                }
                // Code 18 is a popup over the city view: on close it drops back to code 6, and on
                // confirm it rebuilds the city UI on the chosen index before returning to 6.
                if (actionCode == 18) {
                    int pendingState = CityCompetition.getPopupState();
                    if (pendingState == 0) {
                        actionCode = 6;
                    } else if (pendingState == 1 && CityCompetition.updatePopup() == 0) {
                        int choice = getCityIndex();
                        initCityUI();
                        openCity(choice);
                        actionCode = 6;
                    }
                } else if (actionCode == 8) {
                    return updateState();
                } else if (actionCode == 10) {
                    return advanceDonation();
                } else if (actionCode == 12) {
                    int choice = CityCompetition.updateEditor();
                    if (choice == 0) return result;
                    if (choice == 1) {
                        if (DataLookup.hasPower(4)) {
                            // Input limit is the current text length or 30, whichever is larger,
                            // so an existing notice longer than 30 characters is never cut on
                            // editing.
                            int length = CityCompetition.editText.length() > 30 ? CityCompetition.editText.length() : 30;
                            InputState.open("announce",
                                    TextTable.get(334, "di_\u6807\u9898\u56fd\u5bb6\u516c\u544a", (String[][]) null),
                                    CityCompetition.editText, 0, 0, length, 0, false);
                        } else {
                            CityCompetition.setEditorState(0);
                            GameUi.showMessage(TextTable.get(335, "di_\u63d0\u793a\u516c\u544a\u6743\u9650", (String[][]) null));
                        }
                    } else if (choice == 2) {
                        // Only sends when the text differs from the stored notice; an unchanged
                        // text just shows a message and returns -1.
                        if (!CityCompetition.editText.equals(DataLookup.getNotice())) {
                            sendNoticeModify(0, CityCompetition.editText);
                            GameUi.showConnecting(TextTable.get(334, "di_\u6807\u9898\u56fd\u5bb6\u516c\u544a", (String[][]) null));
                            return result;
                        }
                        GameUi.showMessage(TextTable.get(336, "di_\u63d0\u793a\u672a\u6539\u516c\u544a", (String[][]) null));
                    }
                } else if (actionCode == 16) {
                    int choice = CityCompetition.updateEditor();
                    if (choice == 0) return result;
                    if (choice == 1) {
                        if (DataLookup.hasPower(5)) {
                            // Declarations use a fixed limit of 15 characters, unlike the notice.
                            InputState.open("announce",
                                    TextTable.get(337, "di_\u6807\u9898\u56fd\u5bb6\u5ba3\u8a00", (String[][]) null),
                                    CityCompetition.editText, 0, 0, 15, 0, false);
                        } else {
                            CityCompetition.setEditorState(0);
                            GameUi.showMessage(TextTable.get(338, "di_\u63d0\u793a\u5ba3\u8a00\u6743\u9650", (String[][]) null));
                        }
                    } else if (choice == 2) {
                        if (!CityCompetition.editText.equals(DataLookup.getDeclaration())) {
                            sendNoticeModify(1, CityCompetition.editText);
                            GameUi.showConnecting(TextTable.get(337, "di_\u6807\u9898\u56fd\u5bb6\u5ba3\u8a00", (String[][]) null));
                            return result;
                        }
                        GameUi.showMessage(TextTable.get(339, "di_\u63d0\u793a\u672a\u6539\u5ba3\u8a00", (String[][]) null));
                    }
                } else if (actionCode == 14) {
                    return update();
                } else {
                    if (actionCode == 20) {
                        return runAllyStep();
                    }
                }
            }
        }
        return -1;
    }

    public static void setMode(int mode) {
        if (mode == 2) {
            initEnemyPanel();
            enemyPanelState = 0;
        } else {
            initEnemyPanelNoPaging();
            enemyPanelState = 1;
        }
    }

    public static void loadRankTable(String data) {
        if (countryPages == null) {
            // Each row is (first, second) short read from a rank-table reply, indexed by group 0
            // or 1; a group byte outside 0..1 throws on the store below.
            int[] dims = {2, 2};
            countryPages = (short[][]) Array.newInstance(short.class, dims);
        }
        byte status = DataReader.readByte(data);
        byte group = DataReader.readByte(data);
        if (status == 0) {
            countryPages[group][0] = DataReader.readShort(data);
            countryPages[group][1] = DataReader.readShort(data);
            // Count is a signed byte, so more than 127 entries reads as negative and the array
            // allocation throws; zero leaves empty arrays.
            byte count = DataReader.readByte(data);
            if (group == 0) {
                country0Ids = new long[count];
                country0Texts = new String[count];
            } else if (group == 1) {
                country1Texts = new String[count];
                country1Icons = new long[count];
            }
            // Groups other than 0 and 1 read no entries here, so any per-entry fields for them
            // stay unread in the reply.
            for (int i = 0; i < count; i++) {
                if (group == 0) {
                    country0Ids[i] = DataReader.readLong(data);
                    country0Texts[i] = DataReader.readString(data);
                } else if (group == 1) {
                    country1Icons[i] = DataReader.readLong(data);
                    country1Texts[i] = DataReader.readString(data);
                }
            }
            // The loaded flag is cleared, and the trend list is rebuilt only when the arriving
            // group is the one currently shown in armyPopState2.
            if (group == 0) {
                country0Loaded = false;
                if (group == armyPopState2) {
                    clearCountry0Trends();
                }
            } else if (group == 1) {
                country1Loaded = false;
                if (group == armyPopState2) {
                    clearCountry1Trends();
                }
            }
        } else {
            country0Loaded = false;
            country1Loaded = false;
        }
    }

    /**
     * Draw counterpart of mainMode; the branches must match its actionCode values so each state
     * draws what it updates.
     */
    public static void tick() {
        if (actionCode != 0) {
            if (actionCode == 2) {
                int state = BrotherPanel.getSelectMode();
                if (state == 0) return;
                if (state == -1) {
                    BrotherPanel.resetSelectMode();
                } else if (state == 1) {
                    BrotherPanel.drawMailState();
                }
            } else if (actionCode == 4) {
                TopListScreen.draw();
            } else if (actionCode == 6) {
                drawCities();
            } else if (actionCode == 18) {
                int pendingState = CityCompetition.getPopupState();
                // Same as pendingState == 1; the popup draws only in that state.
                if (pendingState != 0 && pendingState == 1) {
                    CityCompetition.drawPopup();
                }
            } else if (actionCode == 8) {
                updateCurrentPage();
            } else if (actionCode == 10) {
                drawDonateState();
            } else if (actionCode == 12) {
                CityCompetition.drawEditor(2788, null);
            } else if (actionCode == 16) {
                CityCompetition.drawEditor(3112, null);
            } else if (actionCode == 14) {
                onAction();
            } else if (actionCode == 20) {
                runSubState();
            }
        }
    }

    /**
     * Builds a centered vertical popup for kind 0 (applications), 1 (vice posts) or 2
     * (appointment). Any other kind leaves keys null and throws at keys.length.
     */
    public static void showArmyManagePop(int kind) {
        int idx = 0;
        armyManageKind = (byte) kind;
        short[] primaryIds;
        short[] secondaryIds;
        String[] captions;
        String[] keys;
        if (armyManageKind == 0) {
            keys = new String[]{"checkapply", "agree", "remove_apply", "pop_return"};
            secondaryIds = new short[]{2933, 3494, 3493, 2938};
            primaryIds = new short[]{2933, 3494, 3493, 2938};
            captions = new String[]{"\u67e5\u770b", "\u540c\u610f", "\u62d2\u7edd", "\u8fd4\u56de"};
        } else if (armyManageKind == 1) {
            keys = new String[]{"checkvice", "recharge", "remove", "pop_return"};
            secondaryIds = new short[]{2933, 2923, 2930, 2938};
            primaryIds = new short[]{2933, 2923, 2930, 2938};
            captions = new String[]{"\u67e5\u770b", "\u66f4\u6362", "\u64a4\u6d88", "\u8fd4\u56de"};
        } else if (armyManageKind == 2) {
            keys = new String[]{"point", "pop_return"};
            secondaryIds = new short[]{2926, 2938};
            primaryIds = new short[]{2926, 2938};
            captions = new String[]{"\u4efb\u547d", "\u8fd4\u56de"};
        } else {
            primaryIds = null;
            secondaryIds = null;
            captions = null;
            keys = null;
        }
        // Each row takes one type-7 button height plus 10 px; with 4 rows and a 30 px button this
        // gives 160 px.
        int totalHeight = keys.length * (GameUi.getButtonHeight(7) + 10);
        AnnounceSlots.create("armymana_pop", true);
        for (int row = 0; row < keys.length; row++) {
            // Old buttons with the same keys are removed first so create starts fresh.
            ButtonBar.remove(keys[row]);
        }
        for (int row = 0; row < keys.length; row++) {
            ButtonBar.create(keys[row], 7, primaryIds[row], secondaryIds[row], captions[row], buttonWidth2);
        }
        // Rows are added only when the layout call returns 0.
        if (AnnounceSlots.layout("armymana_pop", (CountryPanel.screenWidth - buttonWidth2) / 2, (screenHeight - totalHeight) / 2, buttonWidth2, totalHeight) == 0) {
            for (; idx < keys.length; idx++) {
                AnnounceSlots.add("armymana_pop", keys[idx]);
            }
        }
    }

    /**
     * Reply layout: int status, then id, kind byte, leader, location, description, coordinates,
     * then either position plus a troop list (kind 2) or three longs (other kinds).
     */
    public static void loadArmyInfo(String data) {
        int status = DataReader.readInt(data);
        GameUi.setWaiting(false);
        if (status == 0) {
            armyId = DataReader.readLong(data);
            shortDirNames = DataReader.readByte(data);
            armyLeader = DataReader.readString(data);
            locationName = DataReader.readString(data);
            armyDesc = DataReader.readString(data);
            coordX = DataReader.readInt(data);
            coordY = DataReader.readInt(data);
            if (shortDirNames == 2) {
                if (armyPos == null) {
                    armyPos = new int[2];
                }
                armyPos[0] = DataReader.readInt(data);
                armyPos[1] = DataReader.readInt(data);
                int count = DataReader.readInt(data);
                armyTroops = new String[count];
                for (int i = 0; i < count; i++) {
                    armyTroops[i] = DataReader.readString(data);
                }
            } else {
                armyCostA = DataReader.readLong(data);
                armyCostB = DataReader.readLong(data);
                armyCostC = DataReader.readLong(data);
            }
            // busy2 moves to the shown state before setMode, which chooses paging by the kind
            // byte.
            busy2 = 3;
            setMode(shortDirNames);
        } else {
            // On failure the trend list is cleared and news is requested again for the shown
            // group, marking that group loaded.
            busy2 = 0;
            GameUi.showMessage(TextTable.get(559, "di_\u63d0\u793a\u519b\u60c5\u4e0d\u5728", (String[][]) null));
            ListWidget.clear("trends");
            requestNews(armyPopState2, 1);
            if (armyPopState2 == 0) {
                country0Loaded = true;
            } else if (armyPopState2 == 1) {
                country1Loaded = true;
            }
        }
        updateComplete = false;
    }

    public static void resetAllyState() {
        showRequitoolPage();
        armyPageMode = 0;
    }

    /**
     * Mode 0 shows view only, mode 1 adds appoint-vice and kick, mode 2 adds revoke and kick;
     * return is always last.
     */
    public static void showMemberPop(int mode) {
        String[] keys = {"memberpop_check", "memberpop_remove", "memberpop_pointvice", "memberpop_kick", "popmember_return"};
        AnnounceSlots.create("memberPop", true);
        for (int row = 0; row < keys.length; row++) {
            ButtonBar.remove(keys[row]);
        }
        ButtonBar.create(keys[0], 7, 2933, 2933, "\u67e5\u770b", buttonWidth2);
        ButtonBar.create(keys[1], 7, 2930, 2930, "\u64a4\u6d88", buttonWidth2);
        ButtonBar.create(keys[2], 7, 2927, 2927, "\u4efb\u547d\u526f\u56e2", buttonWidth2);
        ButtonBar.create(keys[3], 7, 2928, 2928, "\u5254\u9664", buttonWidth2);
        ButtonBar.create(keys[4], 7, 2938, 2938, "\u8fd4\u56de", buttonWidth2);
        int unit = GameUi.getButtonHeight(7);
        int left = (CountryPanel.screenWidth - buttonWidth2) / 2;
        // Height is fixed to 4 rows whatever the mode, so mode 0 (2 rows) sits in a taller block
        // than it fills.
        int totalHeight = (unit + 10) * 4;
        if (AnnounceSlots.layout("memberPop", left, (CountryPanel.screenHeight - totalHeight) / 2, buttonWidth2, totalHeight) == 0) {
            if (mode == 0) {
                AnnounceSlots.add("memberPop", keys[0]);
            } else if (mode == 1) {
                AnnounceSlots.add("memberPop", keys[0]);
                AnnounceSlots.add("memberPop", keys[2]);
                AnnounceSlots.add("memberPop", keys[3]);
            } else if (mode == 2) {
                AnnounceSlots.add("memberPop", keys[0]);
                AnnounceSlots.add("memberPop", keys[1]);
                AnnounceSlots.add("memberPop", keys[3]);
            }
            AnnounceSlots.add("memberPop", keys[4]);
        }
    }

    /**
     * Only a zero first byte carries the selected index and the recruit list; canVisit is cleared
     * in either case.
     */
    public static void loadApplyState(String data) {
        if (DataReader.readByte(data) == 0) {
            armyIndexSel = DataReader.readByte(data);
            loadRecruitInfo(data);
        }
        canVisit = false;
    }

    /**
     * Page mode 0 returns the tool page's result; the other modes always return -1 and step
     * between pages themselves.
     */
    public static int runAllyStep() {
        int result;
        if (armyPageMode == 0) {
            result = updateRequisitionTool();
        } else {
            if (armyPageMode == 1) {
                if (updateArmyRequisition() == 0) {
                    armyPageMode = 0;
                    showRequitoolPage();
                }
            } else if (armyPageMode == 2) {
                if (updateIllustration() == 0) {
                    armyPageMode = 1;
                }
            } else if (armyPageMode == 3) {
                // Confirm 0 sends a conversion for the selected army type, then returns to the
                // tool page; 1 backs out to the requisition page.
                int popState = GameUi.pollConfirm();
                if (popState == 0) {
                    int slot = ListWidget.getSelected("requiArmy");
                    // The list selection indexes armyTypes[armyIndex], so that row must have at
                    // least as many entries as the list.
                    sendUseItemConvert(armyIndex, armyTypes[armyIndex][slot]);
                    GameUi.showConnecting(TextTable.get(340, "di_\u8054\u7f51\u5f81\u8c03\u5175\u9a6c", (String[][]) null));
                    armyPageMode = 0;
                    showRequitoolPage();
                } else if (popState == 1) {
                    armyPageMode = 1;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Kinds 0 to 3 choose the button set; any other kind leaves keys null and throws at
     * keys.length.
     */
    public static void showAllyPop(int kind) {
        int idx = 0;
        allyKind = (byte) kind;
        short[] primaryIds;
        short[] secondaryIds;
        String[] keys;
        if (allyKind == 0) {
            keys = new String[]{"release", "pop_return1"};
            secondaryIds = new short[]{2925, 2938};
            primaryIds = new short[]{2925, 2938};
        } else if (allyKind == 1) {
            keys = new String[]{"checkadd", "ally", "pop_return2"};
            secondaryIds = new short[]{2933, 2924, 2938};
            primaryIds = new short[]{2933, 2924, 2938};
        } else if (allyKind == 2) {
            keys = new String[]{"checkmyapl", "removeapply", "pop_return3"};
            primaryIds = new short[]{2933, 2922, 2938};
            secondaryIds = new short[]{2933, 2922, 2938};
        } else if (allyKind == 3) {
            keys = new String[]{"checkallyapl", "agreeally", "rejust", "pop_return3"};
            primaryIds = new short[]{2933, 2929, 2922, 2938};
            secondaryIds = new short[]{2933, 2929, 2922, 2938};
        } else {
            primaryIds = null;
            secondaryIds = null;
            keys = null;
        }
        int totalHeight = keys.length * (GameUi.getButtonHeight(7) + 10);
        AnnounceSlots.create("ally_pop", true);
        for (int row = 0; row < keys.length; row++) {
            ButtonBar.remove(keys[row]);
        }
        for (int row = 0; row < keys.length; row++) {
            // Buttons are created with empty captions, unlike showArmyManagePop.
            ButtonBar.create(keys[row], 7, secondaryIds[row], primaryIds[row], "", buttonWidth2);
        }
        if (AnnounceSlots.layout("ally_pop", (CountryPanel.screenWidth - buttonWidth2) / 2, (screenHeight - totalHeight) / 2, buttonWidth2, totalHeight) == 0) {
            for (; idx < keys.length; idx++) {
                AnnounceSlots.add("ally_pop", keys[idx]);
            }
        }
    }

    /**
     * Reads two limits, then a byte count of (name, gender, rank) entries; a count over 127 is
     * negative and throws. Adds one list row per name.
     */
    static void loadRecruitInfo(String data) {
        int idx = 0;
        memberLimits = new short[]{DataReader.readShort(data),
                DataReader.readShort(data)};
        byte count = DataReader.readByte(data);
        memberNames3 = new String[count];
        memberGenders2 = new byte[count];
        memberRanks2 = new byte[count];
        for (int i = 0; i < count; i++) {
            memberNames3[i] = DataReader.readString(data);
            memberGenders2[i] = DataReader.readByte(data);
            memberRanks2[i] = DataReader.readByte(data);
        }
        ListWidget.clear("recruit");
        for (; idx < memberNames3.length; idx++) {
            ListWidget.addItem("recruit", lineHeight + 6);
        }
    }

    public static void runSubState() {
        if (armyPageMode == 0) {
            drawRequisitionTool();
        } else if (armyPageMode == 1) {
            drawArmyRequisition();
        } else if (armyPageMode == 2) {
            showIllustration(null, (short) 2659);
        } else if (armyPageMode == 3) {
            GameUi.drawConfirm();
        }
    }

    /**
     * The page button starts at "0/0". Four equal buttons are spread across the content width with
     * three equal gaps.
     */
    public static void showPrepareMemPop(int mode) {
        slotState = (byte) mode;
        autoRefresh = slotState;
        selectListSource();
        prepareMembers = prepareMemberNames = memberNames;
        String[] keys = {"prepareMem_up", "prepareMem_page", "prepareMem_down", "prepareMem_return"};
        AnnounceSlots.create("prepareMem", true);
        ButtonBar.create(keys[0], 8, 2612, 2612, "\u4e0a\u4e00\u9875", buttonWidth);
        ButtonBar.create(keys[1], 8, -1, -1, "0/0", buttonWidth);
        ButtonBar.create(keys[2], 8, 2617, 2617, "\u4e0b\u4e00\u9875", buttonWidth);
        ButtonBar.create(keys[3], 8, 2547, 2547, "", buttonWidth);
        if (AnnounceSlots.open("prepareMem") == 0) {
            int rowY = GameUi.frameY + GameUi.frameHeight - 5 - rowHeight2;
            int rowX = GameUi.contentX + 5;
            // With contentWidth 240 and buttonWidth 50 the gap is (240 - 200 - 10) / 3 = 10.
            int gap = (GameUi.contentWidth - buttonWidth * 4 - 10) / 3;
            AnnounceSlots.place("prepareMem", keys[0], rowX, rowY);
            AnnounceSlots.place("prepareMem", keys[1], buttonWidth + rowX + gap, rowY);
            AnnounceSlots.place("prepareMem", keys[2],
                    (buttonWidth + gap) * 2 + rowX, rowY);
            AnnounceSlots.place("prepareMem", keys[3],
                    rowX + (gap + buttonWidth) * 3, rowY);
        }
        ListWidget.remove("prepareMem");
        // The list leaves room for the button row at the bottom; rows are added only if creation
        // succeeds and prepareMembers is set.
        if (ListWidget.create("prepareMem", new short[]{(short) (GameUi.contentX + 5),
                (short) (GameUi.contentY + 5),
                (short) (GameUi.contentWidth - 15),
                (short) (GameUi.contentHeight - 15 - rowHeight2)}) == 0
                && prepareMembers != null) {
            for (int row = 0; row < prepareMembers.length; row++) {
                ListWidget.addItem("prepareMem", lineHeight + 6);
            }
        }
    }

    public static void loadArmyDetail(String data) {
        byte status = DataReader.readByte(data);
        armyIndexSel = DataReader.readByte(data);
        String text = DataReader.readString(data);
        if (status == 0) {
            GameUi.setWaiting(false);
            showRecruitPanel(armyIndexSel);
        } else {
            GameUi.showMessage(text);
        }
    }

    public static void showRequitoolPage() {
        panelWidth = GameUi.contentWidth - 10;
        // Panel height leaves space for the button row and the 171 px item list below; the fixed
        // 165 + 6 here must track that list height.
        panelHeight = GameUi.contentHeight - 20 - rowHeight2 - 165 - 6;
        String[] keys = {"requitool_return"};
        AnnounceSlots.create("requitool", true);
        ButtonBar.create(keys[0], 8, 2547, 2547, "", buttonWidth);
        if (AnnounceSlots.open("requitool") == 0) {
            int rowY = GameUi.frameY + GameUi.frameHeight - 5 - rowHeight2;
            AnnounceSlots.place("requitool", keys[0], GameUi.contentX + GameUi.contentWidth - 5 - buttonWidth, rowY);
        }
        ListWidget.remove("requitool");
        // One 55 px row per requisition item id, so three rows fill about 165 of the 171 px.
        if (ListWidget.create("requitool", new short[]{(short) (GameUi.contentX + 5),
                (short) (GameUi.contentY + 10 + panelHeight), (short) panelWidth, 171}) == 0) {
            for (int row = 0; row < requiItemIds.length; row++) {
                ListWidget.addItem("requitool", 55);
            }
        }
        selectedIndex = (byte) 0;
    }

    /**
     * Serializes one short into a named buffer, copies it to bytes, then releases the buffer
     * before queuing it as packet 5136.
     */
    static void sendJoinRequest(int value) {
        DataReader.create("reqCountryReqJoinList");
        DataReader.writeShort("reqCountryReqJoinList", (short) value);
        byte[] bytes = DataReader.toBytes("reqCountryReqJoinList");
        DataReader.release("reqCountryReqJoinList");
        PacketQueue.addPacketData((short) 5136, bytes);
    }

	/** fj_处理回复国家结果 */
	public static void handleCountryResult(String key) {

		// The status byte is read twice: the first read is kept in result, and the comparison then
		// consumes the next byte from the stream, so the two tests check different bytes.
		// Reordering these reads changes which byte drives recruit loading versus the layout reset
		// below.
		byte result = DataReader.readByte(key);
		if (DataReader.readByte(key) == 0) {
			loadRecruitInfo(key);
			GameUi.setLoading(false);
		} else {
			GameUi
			.showMessage(TextTable
			.getText(543, "di_\u63D0\u793A\u56FD\u5BB6\u4E0D\u5728",
			(String[][]) null));
		}
		// Branches on the first byte only; the failure message is chosen from countryCount, not
		// from the byte just read, so countryCount must already hold the failed operation kind
		// when this reply arrives.
		if (result == 0) {
			deleteState = 0;
			initManageLayout();
			EffectPlayer.refreshPending = true;
		} else if (countryCount == 0) {
			GameUi
			.showMessage(TextTable.getText(560, "di_\u63D0\u793A\u6279\u51C6\u5931\u8D25",
			(String[][]) null));
		} else if (countryCount == 1) {
			GameUi
			.showMessage(TextTable.getText(561, "di_\u63D0\u793A\u5220\u9664\u5931\u8D25",
			(String[][]) null));
		} else if (countryCount == 2) {
			GameUi
			.showMessage(TextTable.getText(562, "di_\u63D0\u793A\u5355\u4F53\u6279\u51C6",
			(String[][]) null));
		} else if (countryCount == 3) {
			GameUi
			.showMessage(TextTable.getText(563, "di_\u63D0\u793A\u5355\u4F53\u5220\u9664",
			(String[][]) null));
		} else {
			GameUi
			.showMessage(TextTable.getText(558, "di_\u63D0\u793A\u64CD\u4F5C\u5931\u8D25",
			(String[][]) null));
		}
	}

	/** gx_更新国家面板 */
	public static int updateRequisitionTool() {
		int resetFlag = 0;
		int cancelFlag = 0;
		int countryCommand = GameUi.pollCommand();
		// Command 0 means no pending panel command, so this frame is driven by keys and the two
		// widgets; command 2 is handled below as a confirm.
		if (countryCommand == 0) {
			// selectedIndex 1 means focus is on the button row, 0 on the item list. Pressing key 1
			// while the first button is selected moves focus back to the list.
			if (selectedIndex == 1
					&& (InputState.isKeyPressed(1) || InputState
							.isKeyReleased(1))
					&& AnnounceSlots.getSelected("requitool") == 0) {
				selectedIndex = 0;
				InputState.clearKeys();
			}
			// Jumps the button selection to the last slot; clearing keys stops the same press from
			// also reaching the widgets updated below.
			if (InputState.isKeyPressed(262144)) {
				GameUi.onNavigate();

				AnnounceSlots.setSelected("requitool", AnnounceSlots
						.getCount("requitool") - 1);
				InputState.clearKeys();
			}
			String actionValue = AnnounceSlots.update("requitool",
					selectedIndex == 1 ? 3 : 2);
			// The slot result string ends in "2" for the confirm action and "1" for moving focus
			// onto the buttons; returning -1 keeps the panel open without acting this frame.
			if (actionValue.endsWith("2")) {
				resetFlag = 1;
			} else if (actionValue.endsWith("1")) {
				selectedIndex = 1;
				return -1;
			}

			// ListWidget.update returns the item count when moving past the last item, a value of
			// -100 or less on leaving, and 10000 or more on activation; each case is handled in
			// order below.
			int slotIdDisplay = ListWidget.update(
					"requitool", selectedIndex != 0 ? 2
							: 3);
			if (ListWidget.getCount("requitool") > 0
					|| selectedIndex != 0) {
				if (slotIdDisplay == ListWidget
						.getCount("requitool")
						&& selectedIndex == 0) {
					selectedIndex = 1;
					InputState.clearKeys();
				} else if (slotIdDisplay <= -100) {
					selectedIndex = 0;
				} else if (slotIdDisplay >= 10000) {
					selectedIndex = 0;
					resetFlag = 1;
				}
			}

		}
		if (countryCommand == 2 || resetFlag != 0) {
			if (selectedIndex == 0) {
				// Requisition is refused when the remaining count is zero or less, before any item
				// is looked at.
				if (DataLookup.getRequisitionCount() <= 0) {
					GameUi
							.showMessage(TextTable
									.getText(
											341,
											"di_\u63D0\u793A\u4E0D\u80FD\u5F81\u8C03",
											(String[][]) null));
				} else {
					int targetNation = ListWidget
							.getSelected("requitool");
					// List rows are in the reverse order of the nation argument: row 0 requests 2,
					// row 1 requests 1, row 2 requests 0. A selection outside 0..2 sends nothing
					// but still switches armyPageMode.
					if (targetNation == 0) {
						CountryPanel
								.requestCanConvertSoldiers(2);
						CountryPanel
								.showRequiArmy(2);
					} else if (targetNation == 1) {
						CountryPanel
								.requestCanConvertSoldiers(1);
						CountryPanel
								.showRequiArmy(1);
					} else if (targetNation == 2) {
						CountryPanel
								.requestCanConvertSoldiers(0);
						CountryPanel
								.showRequiArmy(0);
					}
					armyPageMode = 1;
				}
			} else if (selectedIndex == 1
					&& AnnounceSlots.getSelected("requitool") == 0) {
				AnnounceSlots.reset("requitool",
						true);

				// Returns 0 only when the first button is confirmed; every other path returns -1.
				return cancelFlag;
			}
		}
		return -1;
	}

	/** fj_国家申请操作 */
	static void sendCountryJoin(int operation) {

		// The packet is built, serialized and ended under one name; toBytes must run before
		// endPacket so the bytes are taken while the packet is still open.
		DataReader
				.beginPacket("reqCountryReqJoinSet");
		DataReader.writeByte("reqCountryReqJoinSet",
				(byte) operation);
		byte[] packetData = DataReader
				.toBytes("reqCountryReqJoinSet");
		DataReader
				.endPacket("reqCountryReqJoinSet");
		PacketQueue.addPacketData((short) 5138,
				packetData);
	}

	public static void loadCountryData2(String key) {

		if (DataReader.readByte(key) == 0) {
			// Counts are signed bytes, so at most 127 countries and 127 duties per country are
			// read.
			byte count = DataReader.readByte(key);
			countryNames2 = new String[count];
			countryLevels = new byte[count];
			countryDutyNames = new String[count][];
			countryDutyIds = new short[count][];
			countryDutyValues = new String[count][];
			countryDutyFlags = new byte[count][];
			for (int i = 0; i < count; i++) {
				countryNames2[i] = DataReader
						.readString(key);
				countryLevels[i] = DataReader
						.readByte(key);
				byte dutyCount = DataReader.readByte(key);
				countryDutyNames[i] = new String[dutyCount];
				countryDutyIds[i] = new short[dutyCount];
				countryDutyValues[i] = new String[dutyCount];
				countryDutyFlags[i] = new byte[dutyCount];
				for (int j = 0; j < dutyCount; j++) {
					countryDutyIds[i][j] = DataReader
							.readShort(key);
					countryDutyNames[i][j] = DataReader
							.readString(key);
					// A duty value and its flag follow only when this byte is 0; otherwise both
					// stay at their defaults (null and 0).
					if (DataReader.readByte(key) == 0) {
						countryDutyValues[i][j] = DataReader
								.readString(key);
						countryDutyFlags[i][j] = DataReader
								.readByte(key);
					}
				}
			}
			ListWidget.clear("point");
			if (countryNames2 != null) {
				for (int i = 0; i < countryNames2.length; i++) {
					ListWidget.addItem("point",
							lineHeight);
				}
			}
			ListWidget.destroy("dutymana");
			// The duty list is rebuilt for dutyIndex only, which must be within 0..count-1 of the
			// arrays just loaded. The list is 15 pixels narrower and shorter than the content
			// area, less one extra row of rowHeight2.
			if (ListWidget.create(
					"dutymana",
					new short[]
					{ (short) (GameUi.contentX + 5),
							(short) (GameUi.contentY + 5),
							(short) (GameUi.contentWidth - 15),
							(short) (GameUi.contentHeight - 15 - rowHeight2) })
					== 0
					&& countryDutyIds != null
					&& countryDutyIds[dutyIndex] != null) {
				for (int i = 0; i < countryDutyIds[dutyIndex].length; i++) {
					ListWidget.addItem("dutymana",
							lineHeight + 6);
				}
			}
		}
		// Cleared even when the reply status is nonzero, so a failed load is not retried
		// automatically.
		dirtyCountry = false;
	}

	/** hz_画国家面板 */
	public static void drawRequisitionTool() {
		EffectPlayer
				.play((short) 2913);
		int posX = GameUi.contentX + 5;
		int posY = GameUi.contentY + 5;
		GameUi.drawFrame(5, posX, posY,
				panelWidth, panelHeight);
		String countryInfo = TextTable
				.getText(342, "re_\u5F81\u8C03\u6B21\u6570",
				new String[][] {
						{
								"\u6570\u91CF",
								""
										+ DataLookup
												.getRequisitionCount() } });
		Painter.setColor(0x339999);
		Painter.drawWrappedText(countryInfo, posX + 5, posY + 5,
				posX + 5, posY + 5,
				panelWidth - 10,
				panelHeight - 10);
		AnnounceSlots.draw("requitool",
				selectedIndex == 1, true);

		short listLeft = ListWidget.getRect("requitool")[0];
		short listTop = ListWidget.getRect("requitool")[1];
		short listWidth = ListWidget.getRect("requitool")[2];
		short listHeight = ListWidget.getRect("requitool")[3];
		if (ListWidget.getCount("requitool") <= 0) {
			GameUi.drawFrame(5, listLeft, listTop,
					listWidth, listHeight);
			GameUi
					.drawHint(
							TextTable
									.getText(
											343,
											"di_\u63D0\u793A\u5F81\u8C03\u9053\u5177",
											(String[][]) null),
							listLeft + 5, listTop + 10,
							0x7EF8C3, 0, 0);
		} else {
			// Each cell's height is the total content height split evenly across items, minus a
			// 3-pixel gap; for example a content height of 90 with 3 items gives 27.
			int cellHeight = ListWidget
					.getRect("requitool")[5]
					/ ListWidget.getCount("requitool") - 3;
			short contentHeight = ListWidget
					.getRect("requitool")[4];
			// The clip is saved and restored so rows scrolled outside the list box are not painted
			// over the rest of the panel.
			int[] oldClip = Painter.getClip();
			Painter.setClip(listLeft, listTop - 3,
					listWidth, listHeight);
			for (int i = 0; i < ListWidget.getCount("requitool"); i++) {
				int cellY = ListWidget.getItemY(
						"requitool", i);
				// Draws only rows that overlap the visible window after subtracting the scroll
				// offset contentHeight.
				if (cellY + cellHeight - contentHeight > 0
						&& cellY - contentHeight <= listHeight) {
					boolean isActive = ListWidget.getSelected("requitool") == i
							&& selectedIndex == 0;
					GameUi.drawFrame(5, listLeft,
							listTop + cellY - contentHeight, listWidth,
							cellHeight);
					int label = listTop - contentHeight + cellY;
					// requiItemIds has three entries, so this list may hold at most three rows.
					short imgIdTemp = GameUi
							.resolveImage(
									RoleDataLoader
											.getIcon(requiItemIds[i]),
									0);
					int imgOffX = ConfigApi.getImageWidth(imgIdTemp,
							0);
					ConfigApi.drawImage(imgIdTemp, listLeft + 3,
							(cellHeight - ConfigApi.getImageHeight(imgIdTemp, 0)) / 2
									+ label, 0);
					GameUi
							.drawString(
									TextTable
											.getText(
													344,
													"re_\u9053\u5177\u4E2A\u6570",
													new String[][] {
															{
																	"\u9053\u5177\u540D",
																	RoleDataLoader
																			.getName(requiItemIds[i]) },
															{
																	"\u6570\u91CF",
																	""
																			+ RoleCleaner
																					.getItemCount((long) requiItemIds[i]) } }),
									(listLeft + 10) + imgOffX,
									label + (cellHeight - lineHeight) / 2, 0,
									0xCCCCCC);
					if (isActive) {
						GameUi.drawFrame(3, (listLeft - 2),
								((listTop + cellY) - 3) - contentHeight,
								listWidth + 4, cellHeight + 6);
					}
				}
			}
			Painter.setClip(oldClip[0], oldClip[1],
					oldClip[2], oldClip[3]);
			GameUi.drawDivider(listLeft, listTop + listHeight, 10,
					listWidth, "", false);
		}
	}

	/** fj_国家查看流浪汉信息 */
	static void sendVagrantList(int countryId) {

		DataReader
				.beginPacket("reqCountryVagrantList");
		DataReader.writeShort("reqCountryVagrantList",
				(short) countryId);
		byte[] packetData = DataReader
				.toBytes("reqCountryVagrantList");
		DataReader
				.endPacket("reqCountryVagrantList");
		PacketQueue.addPacketData((short) 5146,
				packetData);
	}

	/** fj_拉取国家某个职位的数据 */
	public static void readCountryDutyInfo(String key) {

		byte responseCode = DataReader.readByte(key);
		if (responseCode == 0) {
			short dutyId = DataReader.readShort(key);
			// Finds the duty by id across every country. The break leaves only the inner loop, so
			// matching stops within that country's duties. If no id matches, the value and flag
			// bytes are left unread.
			for (int i = 0; i < countryDutyIds.length; i++) {
				for (int j = 0; j < countryDutyIds[i].length; j++) {
					if (dutyId == countryDutyIds[i][j]) {
						String value = DataReader
								.readString(key);
						// An empty string from the server is stored as null, which marks the duty
						// as unfilled.
						countryDutyValues[i][j] = value
								.equals("") ? null
								: value;
						countryDutyFlags[i][j] = DataReader.readByte(key);
						break;
					}
				}
			}
			GameUi.setLoading(false);
		} else {
			// -1, -2, -3 and -10 map to specific texts; any other nonzero code shows an empty
			// message.
			GameUi
					.showMessage(responseCode == -1 ? TextTable
							.getText(307,
									"di_\u63D0\u793A\u6CA1\u6709\u6743\u9650",
									(String[][]) null)
							: responseCode == -2 ? TextTable
									.getText(
											564,
											"di_\u63D0\u793A\u804C\u4F4D\u5DF2\u6EE1",
											(String[][]) null)
									: responseCode == -3 ? TextTable
											.getText(
													558,
													"di_\u63D0\u793A\u64CD\u4F5C\u5931\u8D25",
													(String[][]) null)
											: responseCode == -10 ? TextTable
													.getText(
															543,
															"di_\u63D0\u793A\u56FD\u5BB6\u4E0D\u5728",
															(String[][]) null)
													: "");
		}
	}

	/** gx_更新军队征调面板 */
	public static int updateArmyRequisition() {
		int updateResult = 0;
		int updateFlag = 0;
		int nationOption = GameUi.pollCommand();
		if (nationOption == 0) {
			if (pendingAction == 1
					&& (InputState.isKeyPressed(1) || InputState
							.isKeyReleased(1))
					&& AnnounceSlots.getSelected("requiArmy") == 0) {
				pendingAction = 0;
				InputState.clearKeys();
			}
			// Key 131072 selects the first button and key 262144 the last; each clears keys so the
			// press is consumed once.
			if (InputState.isKeyPressed(131072)) {
				GameUi.onNavigate();

				AnnounceSlots.setSelected("requiArmy", 0);
				InputState.clearKeys();
			} else if (InputState.isKeyPressed(262144)) {
				GameUi.onNavigate();

				AnnounceSlots.setSelected("requiArmy", AnnounceSlots
						.getCount("requiArmy") - 1);
				InputState.clearKeys();
			}
			String armyText = AnnounceSlots.update("requiArmy",
					pendingAction == 1 ? 3 : 2);
			if (armyText.endsWith("2")) {
				updateFlag = 1;
			} else if (armyText.endsWith("1")) {
				pendingAction = 1;
				return -1;
			}

			int listSelect = ListWidget.update(
					"requiArmy",
					pendingAction == 0 ? 3 : 2);
			if (ListWidget.getCount("requiArmy") > 0
					|| pendingAction != 0) {
				if (listSelect == ListWidget
						.getCount("requiArmy")
						&& pendingAction == 0) {
					pendingAction = 1;
					InputState.clearKeys();
				} else if (listSelect <= -100) {
					pendingAction = 0;
				} else if (listSelect >= 10000) {
					pendingAction = 0;
					updateFlag = 1;
				}
			}
		}
		if (nationOption == 2 || updateFlag != 0) {
			if (pendingAction == 0) {
				// The selected row indexes armyCounts and armyTypes for the current armyIndex, so
				// both must hold at least that many entries.
				int nationIndex = ListWidget
						.getSelected("requiArmy");
				String[][] details = new String[3][];
				// the item list is stored in the reverse order of armyIndex
				details[0] = new String[] {
						"\u9053\u5177\u540D",
						RoleDataLoader
								.getName(CountryPanel.requiItemIds[new short[] {
										2, 1,
										0 }[CountryPanel.armyIndex]])
				};
				details[1] = new String[] {
						"\u6570\u91CF",
						""
								+ (int) armyCounts[CountryPanel.armyIndex][nationIndex] };
				details[2] = new String[] {
						"\u5175\u79CD\u540D",
						SoldierData
								.getName(armyTypes[CountryPanel.armyIndex][nationIndex]) };
				GameUi
						.showConfirm(TextTable
								.getText(345, "re_\u5F81\u8C03\u6D88\u8017",
										details),
										0);
				// armyPageMode 3 is the confirm step; the dialog opens with its second button
				// preselected.
				armyPageMode = 3;
				AnnounceSlots.setSelected(GameUi.confirmKey,
						1);

			} else if (pendingAction == 1) {
				byte selection = AnnounceSlots
						.getSelected("requiArmy");
				if (selection == 0) {
					CountryPanel
							.showIllustration(TextTable
									.getText(346,
									"di_\u8BF4\u660E\u5F81\u8C03\u5175\u9A6C",
									(String[][]) null));
					// The first button shows the help text instead of acting.
					armyPageMode = 2;
				} else if (selection == 1) {
					AnnounceSlots
							.reset("requiArmy",
							true);
					return updateResult;
				}
			}
		}
		return -1;
	}

	/** fj_国家领国家补贴 */
	static void sendGetSubsidy(int countryId) {

		DataReader
				.beginPacket("reqCountryGetSubsidy");
		DataReader.writeByte("reqCountryGetSubsidy",
				(byte) countryId);
		byte[] packetData = DataReader
				.toBytes("reqCountryGetSubsidy");
		DataReader
				.endPacket("reqCountryGetSubsidy");
		PacketQueue.addPacketData((short) 5152,
				packetData);
	}

	public static void readArmyData(String key) {

		if (DataReader.readByte(key) == 0) {
			loadWalkerData(key);
		}
		dirtyArmy = false;
	}

	/** hz_画军队征调面板 */
	public static void drawArmyRequisition() {
		EffectPlayer
				.play((short) 2913);
		// The clip below limits rows to the list box; the scroll bar is drawn only when rows
		// exist, because the empty branch returns early.
		ConfigApi.drawImage(2550,
				GameUi.contentX + 5, GameUi.contentY + 5,
				0);
		AnnounceSlots.draw("requiArmy",
				pendingAction == 1, true);

		short listLeft = ListWidget.getRect("requiArmy")[0];
		short listTop = ListWidget.getRect("requiArmy")[1];
		short listWidth = ListWidget.getRect("requiArmy")[2];
		short listHeight = ListWidget.getRect("requiArmy")[3];
		if (ListWidget.getCount("requiArmy") <= 0) {
			GameUi.drawFrame(5, listLeft, listTop,
					listWidth, listHeight);
			GameUi
					.drawHint(
							TextTable
									.getText(
											347,
											"di_\u63D0\u793A\u6CA1\u6709\u5175\u9A6C",
											(String[][]) null),
							listLeft + 5, listTop + 10,
							0x7EF8C3, 0, 0);
			return;
		} else {
			GameUi.drawFrame(5, listLeft, listTop - 5,
					listWidth + 5, listHeight + 10);
			ListWidget.drawScrollBar("requiArmy", listLeft
					+ listWidth - 3, listTop, listHeight);
		}
		// The count is nonzero here because the empty case returned above.
		int cellHeight = ListWidget.getRect("requiArmy")[5]
				/ ListWidget.getCount("requiArmy") - 3;
		short contentHeight = ListWidget.getRect("requiArmy")[4];
		int[] oldClip = Painter.getClip();
		Painter.setClip(listLeft, listTop - 3,
				listWidth, listHeight);
		for (int i = 0; i < ListWidget.getCount("requiArmy"); i++) {
			int cellY = ListWidget.getItemY("requiArmy",
					i);
			if (cellY + cellHeight - contentHeight > 0
					&& cellY - contentHeight <= listHeight) {
				boolean isActive = ListWidget.getSelected("requiArmy") == i
						&& pendingAction == 0;
				GameUi.drawDivider(5 + listLeft,
						(listTop + cellY - contentHeight)
								+ cellHeight, 10, panelWidth
								- 10 - 5, "",
								false);
				int label = listTop - contentHeight + cellY;

				short imgIdTemp = GameUi
						.resolveImage(SoldierData
								.getIcon(armyTypes[armyIndex][i]),
								1);
				int imgOffX = ConfigApi.getImageWidth(imgIdTemp,
						0);
				ConfigApi.drawImage(imgIdTemp, listLeft + 5,
						(cellHeight - ConfigApi.getImageHeight(imgIdTemp, 0)) / 2
								+ label, 0);
				GameUi
						.drawString(
								SoldierData
										.getName(armyTypes[armyIndex][i])
										+ " x "
										+ (int) armyCounts[armyIndex][i],
										listLeft + 5 + 5 + imgOffX,
										label + (cellHeight - lineHeight) / 2, 0,
										isActive ? 0x7EF8C3
												: 0x339999);
				if (isActive) {
					GameUi.drawFrame(3, (listLeft),
							((listTop + cellY) - 3) - contentHeight,
							listWidth, cellHeight + 6);
				}
			}
		}
		Painter.setClip(oldClip[0], oldClip[1],
				oldClip[2], oldClip[3]);
	}

	static void sendAllianceRequest(int id) {

		DataReader
				.beginPacket("reqCountryAlliance");
		DataReader.writeByte("reqCountryAlliance",
				(byte) id);
		byte[] req = DataReader
				.toBytes("reqCountryAlliance");
		DataReader.endPacket("reqCountryAlliance");
		PacketQueue.addPacketData((short) 5156,
				req);
	}

	static void loadWalkerData(String key) {

		// Two shorts of limits are read before the walker count; this field order must match the
		// server reply.
		recruitLimits = new short[] {
				DataReader.readShort(key),
				DataReader.readShort(key) };
		byte count = DataReader.readByte(key);
		walkerNameList = new String[count];
		walkerGenderList = new byte[count];
		walkerFlags = new byte[count];
		for (int i = 0; i < count; i++) {
			walkerNameList[i] = DataReader.readString(key);
			walkerGenderList[i] = DataReader.readByte(key);
			walkerFlags[i] = DataReader.readByte(key);
		}
		// Every walker row gets the same height, lineHeight plus 6.
		dirtyArmy = false;

		ListWidget.clear("walker");
		for (int i = 0; i < walkerNameList.length; i++) {
			ListWidget.addItem("walker",
					lineHeight + 6);
		}
	}

	public static void resetSubsidyState() {

		lastResult = 0;
		setupStoreInfoPanel();
	}

	static void setSelectedDuty(int index) {

		currentPhase = (byte) index;
	}

	public static void readCountryOperation(String key) {

		if (DataReader.readByte(key) == 0) {
			byte operationMode = DataReader
					.readByte(key);
			// Reads walker data and two member blocks, plus a third only when operationMode is 0;
			// all of this must follow the reply layout exactly or every later field is misread.
			loadWalkerData(key);
			readMemberData(key);
			readMemberData(key);
			if (operationMode == 0) {
				readMemberData(key);
				GameUi.setLoading(false);
			} else {
				GameUi
						.showMessage(TextTable
								.getText(
										558,
										"di_\u63D0\u793A\u64CD\u4F5C\u5931\u8D25",
										(String[][]) null));
			}
		} else {
			GameUi
					.showMessage(TextTable
							.getText(
									543,
									"di_\u63D0\u793A\u56FD\u5BB6\u4E0D\u5728",
									(String[][]) null));
		}
	}

	static int screenW = ScriptApi.ScreenInfo.getWidth();
	static int screenH = ScriptApi.ScreenInfo.getHeight();

	/**
	 * Packs kind as a short into a temporary writer, which is removed once its bytes are taken,
	 * then queues it as packet 5176; the key is reused, so calls must not overlap.
	 */
	static void sendCorpReqList(int kind) {
		ScriptApi.DataReader.create("ReqCountryCorpReqList");
		ScriptApi.DataReader.writeShort("ReqCountryCorpReqList", (short) kind);
		byte[] result = ScriptApi.DataReader.toByteArray("ReqCountryCorpReqList");
		ScriptApi.DataReader.remove("ReqCountryCorpReqList");
		PacketQueue.addPacketData((short) 5176, result);
	}

	/**
	 * Same pattern as sendCorpReqList with one string, queued as packet 5149.
	 */
	static void sendAssignResourceTip(String senderName) {
		ScriptApi.DataReader.create("reqCountryAssignResourceTip");
		ScriptApi.DataReader.writeString("reqCountryAssignResourceTip", senderName);
		byte[] result = ScriptApi.DataReader.toByteArray("reqCountryAssignResourceTip");
		ScriptApi.DataReader.remove("reqCountryAssignResourceTip");
		PacketQueue.addPacketData((short) 5149, result);
	}

	public static void onAction() {
		if (lastResult == 0) {
			drawCityInfo();
		} else if (lastResult == 2) {
			drawDonatePanel((short) 2697);
		} else if (lastResult == 22) {
			GameUi.drawConfirm();
		} else if (lastResult == 4) {
			drawDonatePanel((short) 2694);
		} else if (lastResult == 7) {
			drawTakeAddPanel();
		} else if (lastResult == 9) {
			drawApplyPanel();
		} else if (lastResult != 6 && lastResult != 19) {
			if (lastResult == 17) {
				drawRankList();
			} else if (lastResult == 13) {
				drawAdjustPanel();
			}
		} else {
			submit();
		}
	}

	/**
	 * Returns the store menu's result only while lastResult is 0; every other state returns -1
	 * after handling its input, and lastResult doubles as the state of this panel's page machine.
	 */
	public static int update() {
		int st;
		if (lastResult == 0) {
			st = runStoreMenu();
		} else {
			if (lastResult == 2) {
				int choice = checkDonate();
				if (choice == 0) {
					donateType = 1;
					lastResult = 13;
					String info = TextTable.getText(348, "di_\u5151\u6362\u6bd4\u4f8b", (String[][]) null) + TextTable.getText(1917, "di_\u6807\u9898\u9ec4\u91d1", (String[][]) null) + ":" + ResourceData.getGold();
					// gold is entered in units of 10000 copper
					setupAdjustPage(0L, DataLookup.getGoldCopperLimit() / 10000L, info, TextTable.getText(349, "di_\u6570\u91cf", (String[][]) null));
				} else if (choice == 1) {
					lastResult = 0;
					setupStoreInfoPanel();
				}
			} else if (lastResult == 4) {
				int choice = checkDonate();
				if (choice == 0) {
					donateType = 0;
					lastResult = 13;
					String info = TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + Role.getCoin();
					setupAdjustPage(0L, DataLookup.getCopperLimit(), info, TextTable.getText(349, "di_\u6570\u91cf", (String[][]) null));
					setScrollPos(1L);
				} else if (choice == 1) {
					donateType = 2;
					lastResult = 13;
					String info = TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + Role.getFood();
					setupAdjustPage(0L, DataLookup.getFoodLimit(), info, TextTable.getText(349, "di_\u6570\u91cf", (String[][]) null));
				} else if (choice == 2) {
					lastResult = 0;
					setupStoreInfoPanel();
				}
			} else if (lastResult == 13) {
				long patch = handleAdjustInput();
				// A result of -100 means the adjust page was left without a value, so control
				// returns to the donate menu that opened it; copper and food share one
				// three-button menu, gold has its own.
				if (patch == -100L) {
					if (donateType == 0) {
						openDonatePanel(countryTitle, new short[]{5983, 5984, 2547}, new String[]{"\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u7cae\u98df", "\u8fd4\u56de"});
						lastResult = 4;
					} else if (donateType == 2) {
						openDonatePanel(countryTitle, new short[]{5983, 5984, 2547}, new String[]{"\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u7cae\u98df", "\u8fd4\u56de"});
						lastResult = 4;
					} else if (donateType == 1) {
						openDonatePanel(countryTitle, new short[]{5980, 2547}, new String[]{"\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de"});
						lastResult = 2;
					}
				} else if (patch == 0L) {
					if (donateType == 0) {
						GameUi.showMessage(TextTable.getText(2270, "di_\u6350\u732e\u94dc\u94b1\u4e0d\u80fd\u4e3a\u96f6", (String[][]) null));
					} else if (donateType == 2) {
						GameUi.showMessage(TextTable.getText(2271, "di_\u6350\u732e\u7cae\u98df\u4e0d\u80fd\u4e3a\u96f6", (String[][]) null));
					} else if (donateType == 1) {
						GameUi.showMessage(TextTable.getText(2272, "di_\u6350\u732e\u9ec4\u91d1\u4e0d\u80fd\u4e3a\u96f6", (String[][]) null));
					}
				} else if (patch > 0L) {
					if (donateType == 0) {
						sendDonateResource(patch, 0L, 0L);
						String tip = TextTable.getText(350, "di_\u8054\u7f51\u6350\u732e\u94dc\u94b1", (String[][]) null);
						lastResult = 0;
						setupStoreInfoPanel();
						GameUi.showWaiting(tip);
					} else if (donateType == 2) {
						sendDonateResource(0L, patch, 0L);
						String tip = TextTable.getText(351, "di_\u8054\u7f51\u6350\u732e\u7cae\u98df", (String[][]) null);
						lastResult = 0;
						setupStoreInfoPanel();
						GameUi.showWaiting(tip);
					} else if (donateType == 1) {
						// gold donations are confirmed first
						cooldownMillis = patch;
						GameUi.showConfirm(TextTable.getText(2303, "re_\u63d0\u793a\u5feb\u901f\u6350\u732e", new String[][]{{"\u6570\u91cf", "" + cooldownMillis}, {"\u94dc\u94b1", String.valueOf(cooldownMillis * 10000L)}}), 0);
						lastResult = 22;
					}
				}
			} else if (lastResult == 22) {
				int confirm = GameUi.getConfirmResult();
				// A confirm result of 0 sends, 1 goes back to the gold menu; any other value keeps
				// state 22 and polls again next frame.
				if (confirm == 0) {
					// Gold goes in the third slot of sendDonateResource; copper takes the first
					// and food the second, as in the calls above.
					sendDonateResource(0L, 0L, cooldownMillis);
					String tip = TextTable.getText(352, "di_\u8054\u7f51\u6350\u732e\u9ec4\u91d1", (String[][]) null);
					lastResult = 0;
					setupStoreInfoPanel();
					GameUi.showWaiting(tip);
				} else if (confirm == 1) {
					openDonatePanel(countryTitle, new short[]{5980, 2547}, new String[]{"\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de"});
					lastResult = 2;
				}
			} else if (lastResult == 17) {
				int choice = handlePageInput();
				if (choice == 0) {
					lastResult = 0;
					setupStoreInfoPanel();
				} else if (choice == 1) {
					// memberIndex picks the row and the "memberrank" column gives the name sent in
					// the resource tip, so memberNames2 must already be filled when state 17 is
					// active.
					String nick = memberNames2[memberIndex][ListWidget.getColumnIndex("memberrank")];
					openDonatePanel(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null), new short[]{5981, 5982, 2547}, new String[]{"\u5206\u914d\u94dc\u94b1", "\u5206\u914d\u7cae\u98df", "\u8fd4\u56de"});
					GameUi.showWaiting(TextTable.getText(353, "di_\u8054\u7f51\u5206\u914d\u4fe1\u606f", (String[][]) null));
					sendAssignResourceTip(nick);
				}
			} else if (lastResult == 7) {
				processTakeAddInput();
			} else if (lastResult == 9) {
				int result = processApplyInput();
				if (result == 0) {
					lastResult = 0;
					setupStoreInfoPanel();
				}
			} else if (lastResult == 6 || lastResult == 19) {
				int result = donate();
				// Only a result of 0 from donate() returns to the rank list; other values stay in
				// state 6 or 19.
				if (result == 0) {
					lastResult = 17;
				}
			}
			st = -1;
		}
		return st;
	}

	public static void setMode2(int m) {
		mode = (byte) m;
	}

	/**
	 * Reads a reply from the reader named ctx: a status byte, then on 0 a second byte, and only
	 * when both are 0 the lord name and two longs. Field order must match the sender.
	 */
	public static void selectTarget(String ctx) {
		byte key = ScriptApi.DataReader.readByte(ctx);
		if (key == 0) {
			int ret = ScriptApi.DataReader.readByte(ctx);
			if (ret == 0) {
				lordName = ScriptApi.DataReader.readString(ctx);
				coinReceiveLimit = ScriptApi.DataReader.readLong(ctx);
				foodReceiveLimit = ScriptApi.DataReader.readLong(ctx);
				GameUi.setWaiting(false);
				// The lord name is passed twice under the same placeholder key, as the template
				// lookup receives both pairs.
				countryTitle = TextTable.getText(565, "re_\u5206\u914d\u5bf9\u8c61", new String[][]{{"\u541b\u4e3b\u540d", lordName}, {"\u541b\u4e3b\u540d", lordName}, {"\u6570\u91cf1", "" + coinReceiveLimit}, {"\u6570\u91cf2", "" + foodReceiveLimit}, {"\u6570\u91cf3", "" + DataLookup.getCountryCopper()}, {"\u6570\u91cf4", "" + DataLookup.getCountryFood()}, {"\u6570\u91cf5", "" + DataLookup.getAssignCopperLimit()}, {"\u6570\u91cf6", "" + DataLookup.getAssignFoodLimit()}});
				// Text height is measured at the panel width less 10 padding on each side, and
				// passed to sendDonate before state 6 is entered.
				int param = GameUi.getTextHeight(countryTitle, panelWidth - 2 * 10);
				setCountryTitle(countryTitle);
				initDonateList(param);
				lastResult = 6;
			} else {
				GameUi.showMessage(TextTable.getText(566, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u5728", (String[][]) null));
			}
		} else if (key == 1) {
			GameUi.showMessage(TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
		} else if (key == 2) {
			GameUi.showMessage(TextTable.getText(566, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u5728", (String[][]) null));
		} else {
			GameUi.showMessage(TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
		}
	}

    static {
        screenWidth = ScreenInfo.width();
        panelWidth = GameUi.frameWidth-10;
        rowHeight2 = GameUi.scale(8);
        buttonWidth = iconSize*2+40;
        buttonWidth2 = iconSize*2+60;
        lineHeight = Graphics.fontHeight();
        benefitLossText = TextTable.get(449, "di_\u8bf4\u660e\u6218\u529f\u8870\u51cf", (String[][])null);
        infoPanelName = "Infopanel_Common ";
        deputyHeaderKey2 = "deputyheaderlist";
        armyIndexSel = -1;
    }

    static {
        // Layout sizes are computed once, when the class loads, from the screen and font at that
        // moment. A later change of screen size is not picked up.
        screenWidth = scriptAPI.ScriptApi.ScreenInfo.getWidth();
        screenHeight = scriptAPI.ScriptApi.ScreenInfo.getHeight();
        rowHeight = MessageBox.scale(8);
        // Button widths grow with the icon size: an iconSize of 20 gives 80 for the narrow buttons
        // and 100 for the wide ones.
        buttonWidth = CountryPanel.iconSize * 2 + 40;
        buttonWidth2 = CountryPanel.iconSize * 2 + 60;
        lineHeight = scriptAPI.ScriptApi.Graphics.getFontHeight();
        networkBusy = false;
        emptySpace = " ";
        armyIndexSel = -1;
    }

    static {

        screenWidth = ScreenInfo.getWidth();
        screenHeight = ScreenInfo.getHeight();
        panelWidth = GameUi.viewWidth - 10;
        // Sizes are scaled from a 240x320 reference screen. For example, a width of 480 gives
        // iconSize 10.
        iconSize = 5 * screenWidth / 240;
        padUnitY = 5 * screenHeight / 320;
        lineHeight = Graphics.getFontHeight();
    }

    // ==================== Other names of the panel's members ====================
    // GameState draws scene 8 with draw(); TopListScreen drives the panel as CountryScreen (open, run,
    // draw, setSource, requestCountry, requestCorpsInfo, showPanel, startLoading); ChannelMenu2 calls show.

    /** Draws one frame of the panel (its busy2 screens, then an open dialog). */
    public static void draw() { updatePanel(); }

    /** Runs one input frame of the panel. */
    public static void run() { updateScreen(); }

    /** Opens the panel fresh on its main tabs. */
    public static void open() { reset2(); }

    /** Shows a text in the panel's scrolling text page, with its return button. */
    public static void show(String text) { showIllustration(text); }

    /** Tells loadCountry which screen asked for the country info (2: the top list). */
    public static void setSource(int source) { setMode2(source); }

    public static void requestCountry(long id, String name, int page) { sendReqCountryInfo(id, name, page); }

    public static void requestCorpsInfo(long id) { requestCountryCorpInfo(id); }

    /** Has the page under a waiting box drawn again, so the box shows over a fresh background. */
    public static void showPanel() { EffectPlayer.needRedraw = true; }

    /** Keeps the waiting box up until the reply handler drops it with GameUi.setBusy(false). */
    public static void startLoading() { GameUi.setBusy(true); }

    static void parseAllyList(int kind, String s) { loadApplyList(kind, s); }

    static void sendAllyCtrl(int type, String countryName, int page) { sendNormalCountry(type, countryName, page); }

    static void sendJoinCtrlWithRank(int ctrl, long id, String name, int page) { sendCtrlLevel(ctrl, id, name, page); }

    static void showRecruitPanel(int mode) { openRecruitSettings(mode); }

    // ==================== Reply readers called by PacketHandler (reply type = request type - 36864) ====================

    public static void onPacket32758(String s, int result) { loadCountry(s, result); }        // 4106 country info

    public static void onPacket32437(String s) { onTransferResult(s); }                       // 4427 raise corps limit

    public static void onPacket32435(String s) { receiveResource(s); }                        // 4429, server notice

    public static void onPacket31740(String s) { readCountryData(s); }                        // 5124 city list

    public static void onPacket31738(String s) { readMemberResponse(s); }                     // 5126 member list

    public static void onPacket31736(String s) { showCountryUpgradeResult(s); }               // 5128 tech point

    public static void onPacket31734(String s) { showDonateResult(s); }                       // 5130 donate integral

    public static void onPacket31732(String s) { showConvertResult(s); }                      // 5132 donate resources

    public static void onPacket31730(String s) { handleExpelResult(s); }                      // 5134 notice/declaration

    public static void onPacket31728(String s) { loadApplyState(s); }                         // 5136 join requests

    public static void onPacket31726(String s) { loadArmyDetail(s); }                         // 5138 join mode

    public static void onPacket31724(String s) { handleCountryResult(s); }                    // 5140 join control

    public static void onPacket31722(String s) { enterCountryState(s); }                      // 5142 country state

    public static void onPacket31720(String s) { readCountryDutyInfo(s); }                    // 5144 appoint duty

    public static void onPacket31718(String s) { readArmyData(s); }                           // 5146 vagrant list

    public static void onPacket31716(String s) { readCountryOperation(s); }                   // 5148 vagrant set

    public static void onPacket31715(String s) { selectTarget(s); }                           // 5149 assign target

    public static void onPacket31714(String s) { showResultMessage(s); }                      // 5150 assign resource

    public static void onPacket31712Success(String s) { refreshResources(s); }                // 5152 subsidy

    /** The subsidy was refused; after the result byte (read by PacketHandler) the reply holds the server's message. */
    public static void onPacket31712Failure(String s) { GameUi.showMessage(DataReader.readString(s)); }

    public static void onPacket31710(String s) { showApplyResult(s); }                        // 5154 apply resource

    public static void onPacket31708(String s) { sendApplyRequest(s); }                       // 5156 ally list

    public static void onPacket31706(String s) { onTakeAddResult(s); }                        // 5158 country list

    public static void onPacket31704(String s) { onAllyOperationResult(s); }                  // 5160 ally control

    public static void onPacket31702(String s) { onAllyListResult(s); }                       // 5162 ally applications

    public static void onPacket31700(String s) { loadRankTable(s); }                          // 5164 news

    public static void onPacket31699(String s) { handleCancelResult(s); }                     // 5165 cancel abdication

    public static void onPacket31698(String s) { loadArmyInfo(s); }                           // 5166 military intel

    public static void onPacket31697(String s) { handleTimedTitle(s); }                       // 5167 abdicate

    public static void onPacket31696(String s) { parseMemberLists(s); }                       // 5168 corps lists

    public static void onPacket31694(String s) { showCreateResult(s); }                       // 5170 create corps

    public static void onPacket31692(String s) { joinLegion(s); }                             // 5172 corps info

    public static void onPacket31690(String s) { loadArmiesOrWarn(s); }                       // 5174 corps members

    public static void onPacket31688(String s) { loadRecruitSlot(s); }                        // 5176 corps applicants

    public static void onPacket31686(String s) { handleArmyResult(s); }                       // 5178 corps member control

    public static void onPacket31684(String s) { loadResultMessage(s); }                      // 5180 corps join mode

    public static void onPacket31682(String s) { applyTechOrMessage(s); }                     // 5182 corps notice

    public static void onPacket31681(String s) { loadCountryData2(s); }                       // 5183 duty table

    public static void onPacket31680(String s) { buildCountryView(s); }                       // 5184 found a country

    public static void onPacket31678(String s) { enterCountryState(s); }                      // 5186 founding country info

    public static void onPacket31674(String s) { loadMemberTab(s); }                          // 5190 founding members

    public static void onPacket31672(String s) { loadRecruitTab(s); }                         // 5192 founding applicants

    public static void onPacket31669(String s) { loadTrendData(s); }                          // 5195 founding items

    public static void onPacket31667(String s) { loadUnionInfo(s); }                          // 5197 applicant control

    public static void onPacket31665(String s) { loadRecruitList(s); }                        // 5199 quit founding

    public static void onPacket31664(String s) { loadPendingState(s); }                       // 5200 member control

    public static void onPacket31662(String s) { loadPointTable(s); }                         // 5202 convertible soldiers

    public static void onPacket31660(String s) { applyRoleData(s); }                          // 5204 convert army
}
