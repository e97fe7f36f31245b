package valneRen.game;

import valneRen.data.Role;

public class BattleScreen {
    public static long currentCityId;
    static int cityCount;
    static boolean menuOpened;
    static boolean lordTransferred;
    static short[] menuRect;
    static short[] infoRect;
    static short[] listRect;
    static short[] titleRect;
    static short[] contentRect;
    static short[] buttonRect;
    static final String CITY_MENU_ID = "citymenu";
    static int menuIndex;
    static int menuOffset;
    static int[] cityXs;
    static int[] cityYs;
    static int[] cityLevels;
    static int[] cityOwners;
    static int[] cityFlags;
    static int[] cityPopulations;
    static int[] cityTroops;
    static final String INFO_ID = "info";
    static int infoPage;
    static int infoLine;
    static int repairTarget;
    public static short[] repairPanelRect;
    public static short[] repairButtonRect;
    public static byte repairTab;
    public static byte repairFocus;
    public static byte repairStage;
    public static byte repairKind;
    static int repairCost;
    static short[] noticeRect;
    static short[] noticeTitleRect;
    static short[] noticeTextRect;
    static short[] noticeListRect;
    static short[] noticeButtonRect;
    static int noticePage;
    static int noticeLine;
    static int noticeCount;
    static byte repairResource;
    static long noticeTime;
    static final String ANNOUNCE_ID = "announce";
    static String announceText;
    static byte announceState;
    static byte announceFocus;
    static byte announceMode;
    static int infoCount;
    static byte manageMode;
    static final byte MANAGE_MODE_VIEW = 0;
    static final byte MANAGE_MODE_EDIT = 1;
    static byte manageFocus;
    static long manageTargetId;
    static long manageTime;
    static byte manageState;
    static int manageIndex;
    static int manageCount;
    static byte inputState;
    static final byte INPUT_STATE_SELECT = 1;
    static final byte INPUT_STATE_NUMBER = 2;
    static final byte INPUT_STATE_CONFIRM = 3;
    static long repairCityId;
    static int[] wallValues;
    static int[] roadValues;
    static final byte CMD_ATTACK = 73;
    static byte commandFocus;
    static final byte CMD_YES = 89;
    static final byte CMD_NO = 88;
    static int playerPage;
    static final int PLAYER_TAB_INFO = 0;
    static final int PLAYER_TAB_CITY = 1;
    static final int PLAYER_TAB_HERO = 2;
    static final int PLAYER_TAB_ARMY = 3;
    static final int PLAYER_TAB_ITEM = 4;
    static short[][] playerRects;
    static byte playerFocus;
    static String playerName;
    static byte playerLevel;
    static short playerIconId;
    static short playerTitleId;
    static String playerCountry;
    static String playerUnion;
    static long playerId;
    static String playerLord;
    static String playerCity;
    static int playerRank;
    static byte playerOffice;
    static byte playerState;
    static byte playerRelation;
    static byte playerSex;
    static final String PLAYER_ID = "player";
    static int[] neighborIds;
    static int[] neighborXs;
    static int[] neighborYs;
    static int neighborCount;
    static String neighborName;
    static boolean neighborLoaded;
    static int neighborIndex;
    static final int NEIGHBOR_NONE = 0;
    static final String NEIGHBOR_ID = "neighbor";
    static int neighborPage;
    static int manageTab;
    static final int MANAGE_TAB_DEFAULT = 0;
    static final String MANAGE_ID = "manage";
    static int manageLine;
    static final byte CMD_BACK = 99;
    static final byte CMD_CONFIRM = 98;
    static final byte CMD_CANCEL = 97;
    static final byte CMD_NEXT = 96;
    static final byte CMD_PREV = 95;
    static final byte CMD_REFRESH = 94;
    static final byte CMD_DETAIL = 93;
    static final byte CMD_MAIL = 77;
    static final byte CMD_VISIT = 75;
    static int panelWidth;
    static short[][][] battleRects;
    static short[][][] battleIconRects;
    static short[][] battleLines;
    static String[][] battleTexts;
    static byte battleFocus;
    static long battleId;
    static byte battleType;
    static String battleTitle;
    static short battleX;
    static short battleY;
    static byte battleSide;
    static byte battleState;
    static byte battleResult;
    static int battleAttackCount;
    static int battleDefendCount;
    static int battleTroops;
    static int battleLosses;
    static int battleKills;
    static int battleTurn;
    static int battleTime;
    static String battleAttacker;
    static byte battleRound;
    static String battleDefender;
    static String battleCity;
    static int electionPage;
    static int electionCount;
    static byte electionState;
    static long electionId;
    public static boolean electionOpen;
    static int cityState;
    static final int CITY_STATE_MENU = 0;
    static final int CITY_STATE_INFO = 2;
    static final int CITY_STATE_ANNOUNCE = 3;
    static final int CITY_STATE_PLAYER = 5;
    static final int CITY_STATE_NEIGHBOR = 6;
    static final int CITY_STATE_MANAGE = 7;
    static final int CITY_STATE_REPAIR = 8;
    static final int CITY_STATE_TRANSFER = 9;
    static final int CITY_STATE_LEVY = 10;
    static final int CITY_STATE_ELECTION = 11;
    static final int CITY_STATE_REPORT = 12;
    static final int CITY_STATE_COMPETITION = 13;
    static final int CITY_STATE_SUPPORT = 14;
    static final int CITY_STATE_OTHER_COMP = 15;
    static final int CITY_STATE_SUPPORT_SB = 16;
    static final int CITY_STATE_REPORT_COMP = 17;
    static final int CITY_STATE_COMP_DETAIL = 19;
    static final int CITY_STATE_SUPPORT_LIST = 20;
    static final int CITY_STATE_ACCESS = 21;
    static final int CITY_STATE_BATTLE = 22;
    static int electionIndex;
    static int electionLine;
    static int panelHeight;
    static boolean reportLoaded;
    static final String REPORT_ID = "Report";
    static boolean reportOpen;
    static short[] compRect;
    static int[] compIds;
    static int[] compValues;
    static final String COMP_MENU_ID = "compmenu";
    static int compMenuIndex;
    static final String MY_SUPPORT_ID = "MySupport";
    static int mySupportIndex;
    static int mySupportPage;
    static int mySupportCount;
    static int compIndex;
    static int compPage;
    static int compCount;
    static int compLine;
    static final String OTHER_COMP_LIST_ID = "OtherCompList";
    static int otherCompIndex;
    static int otherCompCount;
    static int[] otherCompIds;
    static int[] otherCompVotes;
    static int[] otherCompLevels;
    static int[] otherCompFlags;
    static final String SUPPORT_SB_ID = "SupportSB";
    static String supportName;
    static boolean supportLoaded;
    static int[] supportIds;
    static int supportCount;
    static boolean levyLoaded;
    static int levyType;
    static int levyLevel;
    static int levyState;
    static long levyFood;
    static long levyGold;
    static long levyCoin;
    static long levyTime;
    static String levyText;
    static boolean levyOpen;
    static int[] levyIds;
    static int[] levyValues;
    static int[] levyRates;
    static int levyIndex;
    static String levyTitle;
    static int levyCount;
    static int[] electionIds;
    static int[] electionVotes;
    static int listIndex;
    static final String JOIN_BATTLE_LIST_ID = "JoinBallteList";
    static int joinBattleIndex;
    static final String ACCESS_SUPPORT_LIST_ID = "AccessSupportList";
    static int accessSupportIndex;
    static int[] accessSupportIds;
    static boolean battleLoaded;
    static final String BATTLE_LABEL_ID = "battle_lablname";
    static int[] battleIds;
    static int[] battleValues;
    static int battleIndex;
    static final String BATTLE_INFO_LIST_ID = "battleinfolist";
    static int battleInfoIndex;
    static int battleInfoCount;
    static byte popupIndex;
    static final byte POPUP_ITEM_NAME = 0;
    static final byte POPUP_ITEM_LEVEL = 2;
    static final byte POPUP_ITEM_POWER = 4;
    static final byte POPUP_ITEM_TROOPS = 6;
    static final byte POPUP_ITEM_CITY = 8;
    static final byte POPUP_ITEM_UNION = 12;
    static final byte POPUP_ITEM_TIME = 18;
    static final byte POPUP_ITEM_RANK = 14;
    static int reportIndex;
    static int[] reportIds;
    static final String REPORT_COMP_LIST_ID = "ReportCompList";
    static int reportCompIndex;
    static int reportCompCount;
    static int[] compDetailIds;
    static int[] compDetailLevels;
    static int[] compDetailVotes;
    static int[] compDetailFlags;
    static final String COMP_DETAIL_LIST_ID = "ComperDeatilList";
    static int compDetailIndex;
    static int compDetailCount;
    static final String SUPPORT_LIST_ID = "SupportList";
    static int supportListIndex;
    static int[] supportListIds;
    static String supportTitle;
    static int supportMode;
    static final int SUPPORT_MODE_LIST = 2;
    static final int SUPPORT_MODE_ADD = 1;
    static int accessIndex;
    static int accessCount;
    static final String ACCESS_LABEL_ID = "Access_LabelName";
    static int accessPage;
    static int accessLine;
    static int accessState;
    public static final int JOIN_RESULT_NO_RIGHT = -2;
    public static final int JOIN_RESULT_ERROR = -3;
    public static final int JOIN_RESULT_NO_TARGET = -4;
    public static final int JOIN_RESULT_SELF = -5;
    public static final int JOIN_RESULT_CAPITAL = -6;
    public static final int JOIN_RESULT_FULL = -7;
    public static final int JOIN_RESULT_CLOSED = -8;
    public static final int JOIN_RESULT_BUSY = -9;
    static int resultCode;
    static String resultText;
    static long[] memberIds;
    static byte[] memberLevels;
    static String[] memberNames;
    static short[] memberIcons;
    static short[] memberTitles;
    static byte[] memberOffices;
    static byte[] memberStates;
    static byte[] memberCountries;
    static int[] memberPowers;
    static int[] memberTroops;
    static int[] memberCities;
    static int[] memberFood;
    static int[] memberGold;
    static int[] memberRanks;
    static short[] memberXs;
    static final byte POPUP_ITEM_STATE = 16;
    static final byte POPUP_ITEM_FOOD = 22;
    static final byte POPUP_ITEM_GOLD = 24;
    static final byte POPUP_ITEM_ATTACK = 52;
    static final byte POPUP_ITEM_DEFENSE = 54;
    static final byte POPUP_ITEM_INFO = 64;
    static final byte POPUP_ITEM_MAIL = 65;
    static final byte POPUP_ITEM_VISIT = 66;
    static final byte POPUP_ITEM_FRIEND = 67;
    static final byte POPUP_ITEM_BLOCK = 68;
    public static byte joinState;
    public static String joinMessage;
    public static byte joinMode;
    public static final byte JOIN_MODE_NONE = 0;
    public static final byte JOIN_MODE_APPLY = 1;
    public static final byte JOIN_MODE_INVITE = 2;
    static int joinIndex;
    static int joinCount;
    static byte joinFocus;
    static long joinTargetId;
    public static final int JOIN_RESULT_OK = 0;
    public static final int JOIN_RESULT_FAILED = -1;
    static short[] friendXs;
    static short[] friendYs;
    static String friendName;
    static short friendIcon;
    static short friendTitle;
    static String friendCity;
    static int friendIndex;
    static int friendCount;
    static String[] friendNames;
    static String[] friendUnions;
    static byte[] friendLevels;
    static byte[] friendStates;
    static byte[] friendCountries;
    static byte[] friendFlags;
    static int friendPage;
    static int friendLine;
    public static final int APPLY_RESULT_OK = 0;
    public static final int APPLY_RESULT_FAILED = -1;
    public static final int APPLY_RESULT_NO_RIGHT = -2;
    public static final int APPLY_RESULT_ERROR = -3;
    public static final int APPLY_RESULT_NO_TARGET = -4;
    public static final int APPLY_RESULT_SELF = -5;
    public static final int APPLY_RESULT_CAPITAL = -6;
    public static final int APPLY_RESULT_FULL = -7;
    public static final int APPLY_RESULT_CLOSED = -8;
    static short[] memberYs;
    static String[] memberUnions;
    static byte[] memberFlags;
    static String[] memberLords;
    static String[] memberCityNames;
    static int memberCount;
    static int memberIndex;
    static long[] applyIds;
    static byte[] applyLevels;
    static String[] applyNames;
    static byte[] applyStates;
    static byte[] applyCountries;
    static String[] applyUnions;
    static String[] applyCities;
    static long[] applyTimes;
    static int[] applyPowers;
    static String[] applyTexts;
    static long[] inviteIds;
    static long[] inviteTimes;
    static short[] inviteIcons;
    static byte[] inviteLevels;
    static byte[] inviteStates;
    static byte[] inviteCountries;
    static String[] inviteNames;
    static byte[] inviteFlags;
    static short[] inviteTitles;
    public static final int INVITE_RESULT_FAILED = -1;
    public static final int INVITE_RESULT_NO_RIGHT = -2;
    public static final int INVITE_RESULT_ERROR = -3;
    public static final int INVITE_RESULT_NO_TARGET = -4;
    public static final int INVITE_RESULT_SELF = -5;
    public static final int LEAVE_RESULT_OK = 0;
    public static final int LEAVE_RESULT_FAILED = -1;
    public static final int LEAVE_RESULT_NO_RIGHT = -2;
    public static final int ANSWER_REFUSE = 0;
    public static final int ANSWER_ACCEPT = 1;
    public static final int KICK_RESULT_FAILED = -1;
    public static final int KICK_RESULT_NO_RIGHT = -2;
    public static final int KICK_RESULT_NO_TARGET = -4;
    public static final int KICK_RESULT_SELF = -5;
    public static final int KICK_RESULT_CAPITAL = -6;
    public static final int KICK_RESULT_ERROR = -3;
    public static final byte RELATION_NONE = -1;
    public static final byte RELATION_NEUTRAL = 0;
    public static final byte RELATION_ALLY = 1;
    public static final byte RELATION_ENEMY = 2;
    static String noticeTitle;
    static long noticeId;
    static short noticeIcon;
    static int noticeCursor;
    static byte[] noticeTypes;
    public static int[] unionIds;
    public static long[] unionLeaderIds;
    public static short[][] unionIcons;
    public static int[][] unionValues;
    public static long[][] unionMemberIds;
    public static String[][] unionMemberNames;
    public static long[][] unionTimes;
    public static final int VOTE_RESULT_OK = 0;
    public static final int VOTE_RESULT_FAILED = -1;
    public static final int VOTE_RESULT_NO_RIGHT = -2;
    public static final int VOTE_RESULT_DONE = 2;
    public static final int SUPPORT_RESULT_OK = 0;
    public static final int SUPPORT_RESULT_FAILED = -1;
    public static final int SUPPORT_RESULT_NO_RIGHT = -2;
    public static final int SUPPORT_RESULT_DONE = 2;
    static byte listMode;
    public static final int ACCESS_RESULT_OK = 0;
    public static final int ACCESS_RESULT_FAILED = -1;
    public static final int ACCESS_RESULT_NO_RIGHT = -2;
    public static final int ACCESS_RESULT_ERROR = -3;
    public static final int ACCESS_RESULT_NO_TARGET = -4;
    public static final int ACCESS_RESULT_SELF = -5;
    public static final int ACCESS_RESULT_CAPITAL = -6;
    public static final int INVITE_RESULT_OK = 0;
    static int[] giftPrices;
    static int[] giftLimits;
    static String[] letterTitles;
    static short[] letterIcons;
    static byte[] letterStates;
    static short[] letterIds;
    static String[][] letterTexts;
    static short[][] letterIconSets;
    static byte[][] letterStateSets;
    static short[][] letterIdSets;
    static String[] rewardNames;
    static short[] rewardIcons;
    static byte[] rewardTypes;
    static short[] rewardIds;
    static int rewardIndex;
    static int rewardCount;
    static String[] bonusNames;
    static short[] bonusIcons;
    static byte[] bonusTypes;
    static short[] bonusIds;
    static int[] bonusValues;
    static String[] giftNames;
    static short[] giftIcons;
    static byte[] giftTypes;
    static long[] giftIds;
    static long[] giftTimes;
    static boolean[] giftClaimed;
    static short[] giftCounts;
    static long lastRequestTime;
    static int pageState;
    static String cityName;
    static String cityOwner;
    static int viewState;
    static int screenWidth = scriptAPI.ScriptApi.ScreenInfo.getWidth();
    static int screenHeight = scriptAPI.ScriptApi.ScreenInfo.getHeight();
    /**
     * The margin scales with screen width at 5 per 240 pixels. Example: 240 gives 5 and 480 gives
     * 10, with integer division rounding down.
     */
    static int margin = BattleScreen.screenWidth * 5 / 240;
    static int offsetY = 0;
    static int fontHeight = scriptAPI.ScriptApi.Graphics.getFontHeight();
    static int spacing = GameUI.getScaledSize(8);
    /**
     * The button widths add two margins to a fixed 40 or 60. Example: a 240-wide screen gives 50
     * and 70.
     */
    static int buttonWidth = BattleScreen.margin * 2 + 40;
    static int wideButtonWidth = BattleScreen.margin * 2 + 60;
    static int viewMain = 0;
    static int viewInfo = 1;
    static int viewAnnounce = 2;
    static int viewPlayer = 3;
    static int viewNeighbor = 4;
    static int viewManage = 5;
    static int viewBattle = 6;
    static int viewExit = 7;
    public static boolean needRefresh = false;
    static boolean loading = false;
    static boolean menuShown = false;
    static boolean infoShown = false;
    static final short[][] MENU_ICONS = {{2253, 2245}, {2257, 2249}, {2293, 2289}, {2294, 2290}, {2295, 2291}};
    static int itemName = 0;
    static int itemLevel = 2;
    static int itemOwner = 4;
    static int itemTroops = 6;
    static int itemWall = 8;
    static int itemRoad = 9;
    static int itemFood = 10;
    static int itemGold = 14;
    static int itemCoin = 15;
    static String repairWallId = "repairwall";
    /**
     * Each row is one font height plus 10 pixels of padding.
     */
    static int rowHeight = scriptAPI.ScriptApi.Graphics.getFontHeight() + 10;
    static boolean[] noticeFlags = {false, false, false, false};
    static final short[] MANAGE_TEXT_IDS = {6759, 6760, 6761, 6762, 6763, 6764, 6765};
    static byte popupCommand = 100;
    static String levyTip = "";
    static String levyHelpText = valneRen.data.TextTable.get(258, "di_\u8bf4\u660e\u56fd\u5bb6\u5f81\u6536", (String[][]) null);
    static String countryPanelId = "Infopanel_Country ";
    static String commonPanelId = "Infopanel_Common ";
    static String electionHelpText = valneRen.data.TextTable.get(267, "di_\u8bf4\u660e\u57ce\u4e3b\u7ade\u9009", (String[][]) null);
    static final short[][] COMP_MENU_ICONS = {{2217, 2216}, {2219, 2218}};
    static final short[][] ACCESS_TAB_ICONS = {{2213, 2212}, {2211, 2210}};
    static final short[][] BATTLE_TAB_ICONS = {{2213, 2212}, {2209, 2208}};
    static String[] popupIds = {"popup_pro", "popup_in"};
    static String proPopupId = "proPopup";
    static short[][] popupIcons = {{2942, 2942}, {2938, 2938}};
    static boolean joinRequested = false;
    static boolean joinAccepted = false;
    static int responseCode = -1;
    static String respondingId = "responsing";
    static boolean resultShown = false;
    static long[] friendIds = new long[0];
    static int listSelection = -1;
    static byte listTab = -1;
    static int noticeSelected = -1;

    // Returns 1 when the repair option is confirmed, 0 when the panel is closed, -1 otherwise.
    public static int handleRepairInput() {
        int optionRows = 3;
        // The panel moves to stage 1 when the scroll call returns 2. While still in stage 0, it
        // also moves to stage 1 when the "fixwall" layout's value at index 7 is not greater than
        // its value at index 3. Stage 0 asks the scroll call to handle 3 and stage 1 asks it to
        // handle 2.
        if (valneRen.game.comUI.ScrollPanel.scroll("fixwall", repairStage == 0 ? 3 : 2) == 2
                || repairStage == 0 && valneRen.game.comUI.ScrollPanel.getLayout("fixwall")[7] <= valneRen.game.comUI.ScrollPanel.getLayout("fixwall")[3]) {
            repairStage = 1;
        }
        if (scriptAPI.ScriptApi.InputState.isPressed(8)) {
            if (repairTab == 0) {
                valneRen.game.comUI.TabSwitcher.switchTo("fixcity", 1);
            } else if (repairTab == 1) {
                valneRen.game.comUI.TabSwitcher.switchTo("fixcity", 2);
            }
        } else if (scriptAPI.ScriptApi.InputState.isPressed(4)) {
            if (repairTab == 0) {
                valneRen.game.comUI.TabSwitcher.switchTo("fixcity", 3);
            } else if (repairTab == 1) {
                valneRen.game.comUI.TabSwitcher.switchTo("fixcity", 0);
            }
        }
        int result;
        // Confirmation needs three things at once: stage 1, item 1 of "fixwall" selected, and key
        // 1 pressed or released. In stage 0 the same keys fall through to the list handling below.
        if (repairStage == 1 && valneRen.game.comUI.SelectList.getSelected("fixwall") == 1 && (scriptAPI.ScriptApi.InputState.isPressed(1) || scriptAPI.ScriptApi.InputState.isReleased(1))) {
            // Keys are cleared before returning 1, so the confirming press is not seen again by
            // other input checks.
            scriptAPI.ScriptApi.InputState.clearKeys();
            result = 1;
        } else {
            // Key 131072 puts the panel back in stage 1, resets the UI and moves the selection to
            // item 0. Keys are then cleared, so handleKeys below sees no stale press this frame.
            if (scriptAPI.ScriptApi.InputState.isPressed(131072)) {
                repairStage = 1;
                GameUI.reset();
                valneRen.game.comUI.SelectList.setSelected("fixwall", 0);
                scriptAPI.ScriptApi.InputState.clearKeys();
            }
            // The list is given 2 rows while the stage is not 1 and 3 rows in stage 1.
            String command = valneRen.game.comUI.SelectList.handleKeys("fixwall", repairStage != 1 ? 2 : optionRows);
            // Commands are told apart only by their last character. A command ending in "2" opens
            // the amount input. One ending in "1" leaves stage 1 set and returns 0. Any other
            // result, including none, gives -1.
            if (command.endsWith("2")) {
                openRepairInput();
            } else if (command.endsWith("1")) {
                repairStage = 1;
                return 0;
            }
            result = -1;
        }
        return result;
    }

    /**
     * Handles the answer to a lord transfer. The result code byte is read before the rest of the
     * payload goes to ResourceSync.apply, so the resource data is applied whatever the code is.
     * Codes with no branch here show nothing.
     */
    public static void onAbdicateResult(String data) {
        GameUI.waiting = false;
        byte code = scriptAPI.ScriptApi.DataReader.readByte(data);
        valneRen.data.ResourceSync.apply(data);
        if (code == -4) {
            GameUI.showTip(valneRen.data.TextTable.get(2129, "di_\u6ca1\u6709\u6307\u5b9a\u541b\u4e3b", (String[][]) null));
        } else if (code == 1) {
            // On success the flag is set and the view switches to viewExit. The screen will then
            // leave the city view.
            lordTransferred = true;
            viewState = viewExit;
            // The title is cleared only when titleData is non-null and the current title equals
            // the text of entry 2268.
            if (LordInfo.titleData != null && LordInfo.title.equals(valneRen.data.TextTable.get(2268, "di_\u519b\u9600", (String[][]) null))) {
                LordInfo.title = "";
            }
            // The success tip names RoleManager.targetNames[0], so that array must hold at least
            // one name when code 1 arrives.
            GameUI.showTip(valneRen.data.TextTable.get(322, "di_\u63d0\u793a\u8ba9\u8d24\u6210\u529f", (String[][]) null)
                    + RoleManager.targetNames[0], 1);
        } else if (code == -2) {
            GameUI.showTip(valneRen.data.TextTable.get(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][]) null));
        } else if (code == -5) {
            GameUI.showTip(valneRen.data.TextTable.get(321, "di_\u63d0\u793a\u6307\u5b9a\u81ea\u5df1", (String[][]) null));
        } else if (code == -3) {
            GameUI.showTip(valneRen.data.TextTable.get(314, "di_\u63d0\u793a\u5176\u4ed6\u9519\u8bef", (String[][]) null));
        } else if (code == -6) {
            GameUI.showTip(valneRen.data.TextTable.get(323, "di_\u63d0\u793a\u90fd\u57ce\u8ba9\u8d24", (String[][]) null));
        }
    }

    /**
     * Opens the number input for repairing the wall (repairTab 0) or the road (any other tab). It
     * does nothing unless repairStage is 1. Option 0 pays with food, option 1 pays with gold, and
     * other options are ignored.
     */
    public static void openRepairInput() {
        if (repairStage == 1) {
            byte option = valneRen.game.comUI.SelectList.getSelected("fixwall");
            if (option == 0) {
                // repairResource records the payment type (0 food, 1 gold) before any check. It is
                // set even when the input then fails to open.
                repairResource = 0;
                long food = Role.getFood();
                String text;
                long maxAmount;
                if (repairTab == 0) {
                    // wallValues holds current at index 0 and maximum at index 1. A difference of
                    // zero or less means the wall is full: a tip is shown and no input opens.
                    int missing = wallValues[1] - wallValues[0];
                    if (missing <= 0) {
                        GameUI.showTip(valneRen.data.TextTable.get(210, "di_\u63d0\u793a\u57ce\u5899\u6700\u5927", (String[][]) null));
                        return;
                    }
                    // Each missing wall point is priced at 60 food, and the limit is the smaller
                    // of that total and the food held. Example: wall 400/1000 gives 600 missing
                    // and 36000 food. With 10000 food held the limit is 10000.
                    maxAmount = missing * 60 < food ? missing * 60 : food;
                    repairKind = 0;
                    text = valneRen.data.TextTable.get(130, "di_\u57ce\u5899", (String[][]) null) + wallValues[0] + "/" + wallValues[1] + "\n"
                            + valneRen.data.TextTable.get(211, "di_\u7cae\u98df\u4fee\u5899", (String[][]) null);
                } else {
                    int missing = roadValues[1] - roadValues[0];
                    if (missing <= 0) {
                        GameUI.showTip(valneRen.data.TextTable.get(212, "di_\u9053\u8def\u6700\u5927", (String[][]) null));
                        return;
                    }
                    // Each missing road point costs 300 food. Example: road 20/30 gives 10
                    // missing, so the limit is 3000 food, or less if less food is held.
                    maxAmount = missing * 300 < food ? missing * 300 : food;
                    repairKind = 1;
                    text = valneRen.data.TextTable.get(2080, "di_\u9053\u8def", (String[][]) null) + ":" + roadValues[0] + "/" + roadValues[1]
                            + "\n" + valneRen.data.TextTable.get(213, "di_\u7cae\u98df\u4fee\u8def", (String[][]) null) + "\n";
                }
                // The input range always starts at 0. The upper bound is the limit worked out
                // above.
                NumberInput.open(0L, maxAmount, text, valneRen.data.TextTable.get(214, "di_\u7cae\u98df\u6570", (String[][]) null));
                // inputState 2 matches INPUT_STATE_NUMBER, so the following frames treat input as
                // amount entry.
                inputState = 2;
            } else if (option == 1) {
                repairResource = 1;
                long gold = valneRen.data.Treasury.getGold();
                // With no gold, a tip is shown and neither repairKind nor inputState is changed.
                if (gold <= 0L) {
                    GameUI.showTip(valneRen.data.TextTable.get(215, "di_\u63d0\u793a\u6ca1\u6709\u9ec4\u91d1", (String[][]) null));
                } else {
                    String text;
                    if (repairTab == 0) {
                        int missing = wallValues[1] - wallValues[0];
                        if (missing <= 0) {
                            GameUI.showTip(valneRen.data.TextTable.get(210, "di_\u63d0\u793a\u57ce\u5899\u6700\u5927", (String[][]) null));
                            return;
                        }
                        // One gold covers 1000 wall points. The cap is lowered only when the held
                        // gold exceeds the whole-thousand count. Example: 2500 missing and 5 gold
                        // held caps at 2, and the extra 500 are not rounded up. With 600 missing
                        // the count is 0, and the remainder raises it to 1.
                        if (missing / 1000 < gold) {
                            gold = missing / 1000;
                            // This rounding up applies only when the quotient is 0. It stops a
                            // partly damaged wall from producing an input range of 0 to 0.
                            if (gold == 0L && missing % 1000 > 0) {
                                gold = 1L;
                            }
                        }
                        repairKind = 0;
                        text = valneRen.data.TextTable.get(130, "di_\u57ce\u5899", (String[][]) null) + wallValues[0] + "/" + wallValues[1] + "\n"
                                + valneRen.data.TextTable.get(216, "di_\u9ec4\u91d1\u4fee\u5899", (String[][]) null) + "\n";
                    } else {
                        int missing = roadValues[1] - roadValues[0];
                        if (missing <= 0) {
                            GameUI.showTip(valneRen.data.TextTable.get(212, "di_\u9053\u8def\u6700\u5927", (String[][]) null));
                            return;
                        }
                        // The road uses 500 points per gold. Example: 1200 missing and 10 gold
                        // held caps at 2. 300 missing caps at 1 through the round up below.
                        if (missing / 500 < gold) {
                            gold = missing / 500;
                            if (gold == 0L && missing % 500 > 0) {
                                gold = 1L;
                            }
                        }
                        repairKind = 1;
                        text = valneRen.data.TextTable.get(2080, "di_\u9053\u8def", (String[][]) null) + ":" + roadValues[0] + "/" + roadValues[1]
                                + "\n" + valneRen.data.TextTable.get(217, "di_\u9ec4\u91d1\u4fee\u8def", (String[][]) null)
                                + "\n";
                    }
                    // gold here is the capped amount, not the amount held, unless the holding was
                    // already the smaller of the two.
                    NumberInput.open(0L, gold, text, valneRen.data.TextTable.get(218, "di_\u9ec4\u91d1\u6570", (String[][]) null));
                    inputState = 2;
                }
            }
        }
    }

    /**
     * Handles a resource result. The fields are read in a fixed order: a success flag, a message,
     * a code, then a format byte. Format 1 passes the rest to ResourceSync. Any other value is
     * followed by coin and then food as longs. Changing the read order misreads every later field.
     */
    public static void onResourceResult(String data) {
        GameUI.waiting = false;
        boolean success = scriptAPI.ScriptApi.DataReader.readBoolean(data);
        String message = scriptAPI.ScriptApi.DataReader.readString(data);
        byte code = scriptAPI.ScriptApi.DataReader.readByte(data);
        if (scriptAPI.ScriptApi.DataReader.readByte(data) == 1) {
            valneRen.data.ResourceSync.apply(data);
        } else {
            Role.setCoin(scriptAPI.ScriptApi.DataReader.readLong(data));
            Role.setFood(scriptAPI.ScriptApi.DataReader.readLong(data));
        }
        // Code 1 only shows the message as a tip and ignores the success flag. Other codes show
        // the result dialog with the success flag.
        if (code == 1) {
            GameUI.showTip(message);
        } else if (success) {
            RoleManager.resultText = message;
            RoleManager.resultSuccess = true;
            RoleManager.showResult();
        } else {
            RoleManager.resultSuccess = false;
            RoleManager.resultText = message;
            RoleManager.showResult();
        }
    }

    /**
     * Draws the "fixwall" list, then the frame at repairPanelRect. Inside that frame it draws the
     * current value line and the description for the active tab, clipped to the panel.
     */
    public static void drawRepairPanel() {
        // The list is drawn with focus only when in stage 1 with repairFocus 0.
        valneRen.game.comUI.SelectList.draw("fixwall", repairStage == 1 && repairFocus == 0, false);
        short x = repairPanelRect[0];
        short y = repairPanelRect[1];
        GameUI.drawFrame(5, x, y, panelWidth, panelHeight);
        short layoutValue = valneRen.game.comUI.ScrollPanel.getLayout("fixwall")[5];
        // The previous clip is saved here and restored at the end. Without the restore, later
        // drawing would stay limited to this panel.
        int[] clip = scriptAPI.ScriptApi.Graphics.getClip();
        scriptAPI.ScriptApi.Graphics.setClip(x, y, panelWidth, panelHeight);
        int textX = x + 5;
        int textY = y + 5;
        // The two-entry array is indexed by repairTab, so repairTab must be 0 or 1 here or the
        // lookup throws.
        GameUI.drawText((new String[]{valneRen.data.TextTable.get(130, "di_\u57ce\u5899", (String[][]) null) + wallValues[0] + "/" + wallValues[1],
                valneRen.data.TextTable.get(2080, "di_\u9053\u8def", (String[][]) null) + ":" + roadValues[0] + "/" + roadValues[1]})[repairTab], textX,
                textY, 0, 8321219);
        int nextLineY = fontHeight + textY;
        // The description starts two font heights below the value line, which leaves one blank
        // line between them.
        int descriptionY = fontHeight + nextLineY;
        // The description stays empty for any tab other than 0 or 1.
        String description = "";
        if (repairTab == 0) {
            description = valneRen.data.TextTable.get(208, "di_\u8bf4\u660e\u4fee\u5899", (String[][]) null);
        } else if (repairTab == 1) {
            description = valneRen.data.TextTable.get(209, "di_\u8bf4\u660e\u4fee\u8def", (String[][]) null);
        }
        scriptAPI.ScriptApi.Graphics.setColor(3328089);
        scriptAPI.ScriptApi.Graphics.drawWrappedText(description, textX, descriptionY, x, y, panelWidth, panelHeight);
        scriptAPI.ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Handles the levy information. A leading byte of 1 means the payload is resource data for
     * ResourceSync, and the levy panel is not opened.
     */
    public static void onLevyInfoResult(String data) {
        GameUI.waiting = false;
        if (scriptAPI.ScriptApi.DataReader.readByte(data) == 1) {
            valneRen.data.ResourceSync.apply(data);
        } else {
            // Seven fields are read in order: type, level and state as bytes, then food, gold,
            // coin and time as longs. All are read before any field is stored, so the stored set
            // always comes from one reply.
            byte type = scriptAPI.ScriptApi.DataReader.readByte(data);
            byte level = scriptAPI.ScriptApi.DataReader.readByte(data);
            byte state = scriptAPI.ScriptApi.DataReader.readByte(data);
            long food = scriptAPI.ScriptApi.DataReader.readLong(data);
            long gold = scriptAPI.ScriptApi.DataReader.readLong(data);
            long coin = scriptAPI.ScriptApi.DataReader.readLong(data);
            long time = scriptAPI.ScriptApi.DataReader.readLong(data);
            levyType = type;
            levyLevel = level;
            levyState = state;
            levyFood = food;
            levyGold = gold;
            levyCoin = coin;
            levyTime = time;
            // 10 is CITY_STATE_LEVY. The state is set before showLevyInfo, which runs with the new
            // values already stored.
            cityState = 10;
            showLevyInfo();
        }
    }
}
