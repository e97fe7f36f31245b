package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageStore;
import scriptAPI.core.InputState;
import scriptAPI.core.Screen;
import scriptAPI.core.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.CityOwnerData;
import valneRen.data.DataLookup;
import valneRen.data.GameDataTable;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.PopupLayer;
import valneRen.game.comUI.PopupMenu;
import valneRen.game.comUI.TabBar;
import valneRen.game.comUI.TextInput;
import valneRen.packet.PacketQueue;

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
    static final String CITY_MENU_ID = "citymenu";
    static int menuIndex;
    static int menuOffset;
    static int[] cityXs;
    static int[] cityYs;
    static int[] cityPopulations;
    static int[] cityTroops;
    static final String INFO_ID = "info";
    static int infoPage;
    static int infoLine;
    static int repairTarget;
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
    static String editText = "";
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
    public static String joinMessage;
    public static byte joinMode;
    public static final byte JOIN_MODE_NONE = 0;
    public static final byte JOIN_MODE_APPLY = 1;
    public static final byte JOIN_MODE_INVITE = 2;
    static int joinIndex;
    static int joinCount;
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
    static int spacing = GameUi.getScaledSize(8);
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
            if (alignMode == 0) {
                valneRen.game.comUI.TabSwitcher.switchTo("fixcity", 1);
            } else if (alignMode == 1) {
                valneRen.game.comUI.TabSwitcher.switchTo("fixcity", 2);
            }
        } else if (scriptAPI.ScriptApi.InputState.isPressed(4)) {
            if (alignMode == 0) {
                valneRen.game.comUI.TabSwitcher.switchTo("fixcity", 3);
            } else if (alignMode == 1) {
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
                GameUi.reset();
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
        GameUi.waiting = false;
        byte code = scriptAPI.ScriptApi.DataReader.readByte(data);
        valneRen.data.ResourceSync.apply(data);
        if (code == -4) {
            GameUi.showTip(valneRen.data.TextTable.get(2129, "di_\u6ca1\u6709\u6307\u5b9a\u541b\u4e3b", (String[][]) null));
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
            GameUi.showTip(valneRen.data.TextTable.get(322, "di_\u63d0\u793a\u8ba9\u8d24\u6210\u529f", (String[][]) null)
                    + RoleManager.targetNames[0], 1);
        } else if (code == -2) {
            GameUi.showTip(valneRen.data.TextTable.get(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][]) null));
        } else if (code == -5) {
            GameUi.showTip(valneRen.data.TextTable.get(321, "di_\u63d0\u793a\u6307\u5b9a\u81ea\u5df1", (String[][]) null));
        } else if (code == -3) {
            GameUi.showTip(valneRen.data.TextTable.get(314, "di_\u63d0\u793a\u5176\u4ed6\u9519\u8bef", (String[][]) null));
        } else if (code == -6) {
            GameUi.showTip(valneRen.data.TextTable.get(323, "di_\u63d0\u793a\u90fd\u57ce\u8ba9\u8d24", (String[][]) null));
        }
    }

    /**
     * Opens the number input for repairing the wall (alignMode 0) or the road (any other tab). It
     * does nothing unless repairStage is 1. Option 0 pays with food, option 1 pays with gold, and
     * other options are ignored.
     */
    public static void openRepairInput() {
        if (repairStage == 1) {
            byte option = valneRen.game.comUI.SelectList.getSelected("fixwall");
            if (option == 0) {
                // panelState records the payment type (0 food, 1 gold) before any check. It is
                // set even when the input then fails to open.
                panelState = 0;
                long food = Role.getFood();
                String text;
                long maxAmount;
                if (alignMode == 0) {
                    // wallValues holds current at index 0 and maximum at index 1. A difference of
                    // zero or less means the wall is full: a tip is shown and no input opens.
                    int missing = wallValues[1] - wallValues[0];
                    if (missing <= 0) {
                        GameUi.showTip(valneRen.data.TextTable.get(210, "di_\u63d0\u793a\u57ce\u5899\u6700\u5927", (String[][]) null));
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
                        GameUi.showTip(valneRen.data.TextTable.get(212, "di_\u9053\u8def\u6700\u5927", (String[][]) null));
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
                // lastStatus 2 is the fix-city amount step, so the following frames treat input as
                // amount entry.
                lastStatus = 2;
            } else if (option == 1) {
                panelState = 1;
                long gold = valneRen.data.Treasury.getGold();
                // With no gold, a tip is shown and neither repairKind nor lastStatus is changed.
                if (gold <= 0L) {
                    GameUi.showTip(valneRen.data.TextTable.get(215, "di_\u63d0\u793a\u6ca1\u6709\u9ec4\u91d1", (String[][]) null));
                } else {
                    String text;
                    if (alignMode == 0) {
                        int missing = wallValues[1] - wallValues[0];
                        if (missing <= 0) {
                            GameUi.showTip(valneRen.data.TextTable.get(210, "di_\u63d0\u793a\u57ce\u5899\u6700\u5927", (String[][]) null));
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
                            GameUi.showTip(valneRen.data.TextTable.get(212, "di_\u9053\u8def\u6700\u5927", (String[][]) null));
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
                    lastStatus = 2;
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
        GameUi.waiting = false;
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
            GameUi.showTip(message);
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
     * Draws the "fixwall" list, then the frame at bannerIds. Inside that frame it draws the
     * current value line and the description for the active tab, clipped to the panel.
     */
    public static void drawRepairPanel() {
        // The list is drawn with focus only when in stage 1 with repairFocus 0.
        valneRen.game.comUI.SelectList.draw("fixwall", repairStage == 1 && repairFocus == 0, false);
        short x = bannerIds[0];
        short y = bannerIds[1];
        GameUi.drawFrame(5, x, y, panelWidth, panelHeight);
        short layoutValue = valneRen.game.comUI.ScrollPanel.getLayout("fixwall")[5];
        // The previous clip is saved here and restored at the end. Without the restore, later
        // drawing would stay limited to this panel.
        int[] clip = scriptAPI.ScriptApi.Graphics.getClip();
        scriptAPI.ScriptApi.Graphics.setClip(x, y, panelWidth, panelHeight);
        int textX = x + 5;
        int textY = y + 5;
        // The two-entry array is indexed by alignMode, so alignMode must be 0 or 1 here or the
        // lookup throws.
        GameUi.drawText((new String[]{valneRen.data.TextTable.get(130, "di_\u57ce\u5899", (String[][]) null) + wallValues[0] + "/" + wallValues[1],
                valneRen.data.TextTable.get(2080, "di_\u9053\u8def", (String[][]) null) + ":" + roadValues[0] + "/" + roadValues[1]})[alignMode], textX,
                textY, 0, 8321219);
        int nextLineY = fontHeight + textY;
        // The description starts two font heights below the value line, which leaves one blank
        // line between them.
        int descriptionY = fontHeight + nextLineY;
        // The description stays empty for any tab other than 0 or 1.
        String description = "";
        if (alignMode == 0) {
            description = valneRen.data.TextTable.get(208, "di_\u8bf4\u660e\u4fee\u5899", (String[][]) null);
        } else if (alignMode == 1) {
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
        GameUi.waiting = false;
        if (scriptAPI.ScriptApi.DataReader.readByte(data) == 1) {
            valneRen.data.ResourceSync.apply(data);
        } else {
            // Seven fields are read in order: the levy result code, the levies made today and the
            // daily limit as bytes, then copper and food, each current and maximum, as longs. All are
            // read before any field is stored, so the stored set always comes from one reply.
            byte type = scriptAPI.ScriptApi.DataReader.readByte(data);
            byte level = scriptAPI.ScriptApi.DataReader.readByte(data);
            byte state = scriptAPI.ScriptApi.DataReader.readByte(data);
            long food = scriptAPI.ScriptApi.DataReader.readLong(data);
            long gold = scriptAPI.ScriptApi.DataReader.readLong(data);
            long coin = scriptAPI.ScriptApi.DataReader.readLong(data);
            long time = scriptAPI.ScriptApi.DataReader.readLong(data);
            CityCompetition.levyResultCode = type;
            CityCompetition.levyCountToday = level;
            CityCompetition.levyMaxCount = state;
            CityCompetition.copperCur = food;
            CityCompetition.copperMax = gold;
            CityCompetition.foodCur = coin;
            CityCompetition.foodMax = time;
            // 10 is the city task's levy screen; its buttons are laid out with the new values
            // already stored.
            codeState = 10;
            CityCompetition.layoutLevyButtons();
        }
    }

/**
 * Screen state for the wall-repair ranking list and its page and tab buttons. All fields are
 * static, so one panel is active at a time and layoutPanels must run before handleInput or
 * drawPanel.
 */

    static boolean fixFlagE = false;


    static boolean fixFlagF = false;
    static short[] buttonRects;

    static short[] cityRect;

    static short[] innerBounds;
    static int choiceState = 0;
    public static byte alignMode = 0;
    public static byte backMode;

    // 列表行高
    static int cityLevyOpen;
    static short[] posXs;
    static short[] levelSteps;
    static short[] city1Bounds;
    static short[] city3Bounds;
    static short[] city2Bounds;
    static int currentCountry;
    static int focusArea = 0;
    static int selectedRankRow;
    static byte announceState2 = 0;

    static byte cityLevel2;
    static int[] column2Bounds;
    static int[] column1Bounds;
    static int[] buttonRect;

    static int cityCursor;
    static long cityId2;
    static String cityName2;
    static int codeState = 0;
    static boolean guildRequested = false;

    static int selectedIndex = 0;

    static boolean levySucceeded = false;
    static byte uiState = 0;

    static long[] enemyIds = null;
    static String fileTextHU;

    static long countdownEnd = 0L;

    static short bonusOffset = 0;
    static int declareMode = 0;

    public static long[] cityTimes = null;
    public static short[][] cityShorts = null;

    public static int[][] cityIntMatrix = null;
    public static String[][] cityStringMatrix = null;
    public static long[][] cityLongMatrix2 = null;
    static int defenderCount = 0;
    static int hintHigh = 0;
    static int[] attackerScores = null;
    static String hintText;




    /**
     * This scales with screen width. A 240-pixel screen gives 5 and a 480-pixel screen gives 10,
     * because integer division drops the remainder.
     */
    static int unitSize = screenWidth * 5 / 240;

    static int lineHeight = scriptAPI.ScriptApi.Graphics.getFontHeight(); // 行高

    static int modeNone = 0;


    static int PAGE_JOIN = 3;


    public static boolean needsRefresh = false;
    static boolean dirty = false;

    static final short[][] iconTable = {
        {2253, 2245},
        {2257, 2249},
        {2293, 2289},
        {2294, 2290},
        {2295, 2291}
    };

    static String repairWallKey = "repairwall";
    static int levyLineY = scriptAPI.ScriptApi.Graphics.getFontHeight() + 10 + 0 + 0;
    /**
     * There is one flag per tab index 0..3. A flag is set when a rank request is sent and cleared
     * by refreshList once non-empty rows arrive. While it is set, paging is blocked and the
     * loading indicator shows.
     */
    static boolean[] loadedPages = {false, false, false, false};
    static byte maxAlpha = 100;
    static String levyResultText = "";

    static boolean closing = false;
    static int campaignStage = -1;


    // 布局
    static void layoutPanels() {
        // This is the row height given to every list item. drawPanel also uses it for row frames
        // and culling.
        cityLevyOpen = scriptAPI.ScriptApi.Graphics.getFontHeight() + 10 + 0 + 0;
        // With unitSize 5 this gives 5*2+40 = 50 pixels per bottom button.
        int cellWidth = unitSize * 2 + 40;
        int barHeight = PanelUI.partHeight(8);
        // This splits the space left after four cells into three gaps. A panel that is too narrow
        // gives a negative gap and overlapping buttons.
        int gap = (PanelUI.panelWidth - 10 - cellWidth * 4) / 3;
        int listWidth = scriptAPI.ScriptApi.ScreenInfo.getWidth() - PanelUI.panelX * 2 - 10;

        int listTop = PanelUI.panelY + PanelUI.partHeight(9) + PanelUI.partHeight(4)
                + 10 + levyLineY; // 标签按钮所在行 y
        // The old list is destroyed first so that re-laying out does not keep a widget with stale
        // bounds under the same key.
        valneRen.game.comUI.ListWidget.destroy(repairWallKey);
        short[] cityList = new short[4];
        cityList[0] = (short)(PanelUI.panelX + 1 + 4);
        cityList[1] = (short)(PanelUI.panelY + PanelUI.partHeight(9) + PanelUI.partHeight(4) + levyLineY + barHeight + 10 + 5);
        cityList[2] = (short)listWidth;
        // The height is what remains between the tab row and the bottom buttons. It can go
        // negative on very short panels.
        cityList[3] = (short)(PanelUI.panelY + PanelUI.panelHeight - 2 - barHeight - listTop - PanelUI.partHeight(12) - 10 - 5); // 列表高度

        valneRen.game.comUI.ListWidget.create(repairWallKey, cityList);
        // A cell width of exactly 82 (unitSize 21) is widened to 90. No other width is changed.
        if (cellWidth == 82) {
            cellWidth = cellWidth + 8;
        }
        // The three page buttons (previous, page number, next) share the bottom row. city2 sits
        // between city1 and city3, each offset by one cell plus one gap.
        city1Bounds = new short[]{(short)(PanelUI.panelX + 1 + 4), (short)(PanelUI.panelY + PanelUI.panelHeight - 2 - barHeight), (short)cellWidth, (short)barHeight};
        city3Bounds = new short[]{(short)(PanelUI.panelX + 1 + 4 + cellWidth * 2 + gap * 2), (short)(PanelUI.panelY + PanelUI.panelHeight - 2 - barHeight), (short)cellWidth, (short)barHeight};
        city2Bounds = new short[]{(short)(gap + (PanelUI.panelX + 1 + 4 + cellWidth)), (short)(PanelUI.panelY + PanelUI.panelHeight - 2 - barHeight), (short)cellWidth, (short)barHeight};
        // These are the two tab buttons on the tab row. Their meaning depends on alignMode; see
        // handleInput.
        posXs = new short[]{(short)(PanelUI.panelX + 1 + 4), (short)listTop, (short)cellWidth, (short)barHeight};
        levelSteps = new short[]{(short)(PanelUI.panelX + 1 + 4 + cellWidth + 5), (short)listTop, (short)cellWidth, (short)barHeight};

        // -1 makes the next handleInput pick the default tab for the current alignMode and load
        // it.
        currentCountry = -1;
        selectedIndex = 0;
        scriptAPI.ScriptApi.InputState.clearText("compage"); // 清除
    }

    /**
     * The read order must match the server message: success flag, text, error tag, then four longs
     * only when the tag is not 1. Reordering these reads desynchronises every later field.
     */
    public static void applyRepairResult(String data) {
        boolean ok = scriptAPI.ScriptApi.DataReader.readBoolean(data);
        String text = scriptAPI.ScriptApi.DataReader.readString(data);
        int tag = scriptAPI.ScriptApi.DataReader.readByte(data);
        if (tag == 1) {
            valneRen.data.GameDataTable.showError(data);
        } else {
            Role.setCoin(scriptAPI.ScriptApi.DataReader.readLong(data));
            Role.setFood(scriptAPI.ScriptApi.DataReader.readLong(data));
            valneRen.data.DataLookup.setSupply(scriptAPI.ScriptApi.DataReader.readLong(data));
            valneRen.data.DataLookup.setReserve(scriptAPI.ScriptApi.DataReader.readLong(data));
        }
        levySucceeded = ok;
        levyResultText = text;
        // A null message falls back to the localised success or failure text, so levyResultText is never
        // null after this call.
        if (levyResultText == null) {
            if (levySucceeded) {
                levyResultText = valneRen.data.TextTable.getText(324,
                        "di_提示征收成功", (String[][])null);
            } else {
                levyResultText = valneRen.data.TextTable.getText(325,
                        "di_提示征收失败", (String[][])null);
            }
        }
    }

    /**
     * Returns -1 normally. Returns 1 when the focus leaves past the last page button, and returns
     * changePage's result on confirm.
     */
    static int handleInput() {
        int r = 1;
        // The tab before this input is kept so that a tab change triggers a reload or refresh
        // below.
        int internalReset = currentCountry;

        if (scriptAPI.ScriptApi.InputState.isPointerIn(1, city1Bounds[0], city1Bounds[1], city1Bounds[2], city1Bounds[3])) { // city1
            focusArea = 1;
            choiceState = 0;
            PanelUI.onButtonPress();
            scriptAPI.ScriptApi.InputState.consume();
        } else if (scriptAPI.ScriptApi.InputState.isPointerIn(1, city2Bounds[0], city2Bounds[1], city2Bounds[2], city2Bounds[3])) { // city2
            focusArea = 2;
            choiceState = 0;
            PanelUI.onButtonPress();
            scriptAPI.ScriptApi.InputState.consume();
        } else if (scriptAPI.ScriptApi.InputState.isPointerIn(1, city3Bounds[0], city3Bounds[1], city3Bounds[2], city3Bounds[3])) { // city3
            focusArea = 3;
            choiceState = 0;
            PanelUI.onButtonPress();
            scriptAPI.ScriptApi.InputState.consume();
        } else if (scriptAPI.ScriptApi.InputState.isPointerIn(1, posXs[0], posXs[1], posXs[2], posXs[3])) { // pos
            // alignMode 2 uses tab indices 0 and 1. Any other mode uses 2 and 3, so the two modes
            // never share cached data or loadedPages flags.
            if (alignMode == 2) {
                currentCountry = 0;
            } else {
                currentCountry = 2;
            }
            scriptAPI.ScriptApi.InputState.consume();
        } else if (scriptAPI.ScriptApi.InputState.isPointerIn(1, levelSteps[0], levelSteps[1], levelSteps[2], levelSteps[3])) { // level
            if (alignMode == 2) {
                currentCountry = 1;
            } else {
                currentCountry = 3;
            }
            scriptAPI.ScriptApi.InputState.consume();
        } else {

            // Right (8) steps to the next tab. From the last tab of the mode it switches the outer
            // "fixcity" tab bar instead. Left (4) below mirrors this.
            if (scriptAPI.ScriptApi.InputState.isKeyPressed(8)) {
                if (alignMode == 2) {
                    if (currentCountry == 1) {
                        valneRen.game.comUI.TabBar.switchTab("fixcity", 3);
                    } else {
                        currentCountry++;
                    }
                } else if (alignMode == 3) {

                    if (currentCountry == 3) {
                        valneRen.game.comUI.TabBar.switchTab("fixcity", 0);
                    } else {
                        currentCountry++;
                    }
                }

                scriptAPI.ScriptApi.InputState.consume();
            } else if (scriptAPI.ScriptApi.InputState.isKeyPressed(4)) {

                if (alignMode == 2) {
                    if (currentCountry > 0) {
                        currentCountry--;
                    } else if (currentCountry == 0) {
                        valneRen.game.comUI.TabBar.switchTab("fixcity", 1);
                    }
                } else if (alignMode == 3) {
                    if (currentCountry > 2) {
                        currentCountry--;
                    } else if (currentCountry == 2) {
                        valneRen.game.comUI.TabBar.switchTab("fixcity", 2);
                    }
                }

            }
            // focusArea 0 is the list and 1..3 are the page buttons. -1 means the focus has left
            // this panel.
            if (focusArea != 0) {
                if (scriptAPI.ScriptApi.InputState.isKeyPressed(2)) {
                    // When backMode is 1, the down key always leaves the button row immediately
                    // instead of stepping through it.
                    if (backMode == 1) {
                        focusArea = -1;
                    } else {
                        if (focusArea < 3) {
                            focusArea++;
                        } else if (focusArea == 3) {
                            focusArea = -1;
                            return r;
                        }
                    }
                    scriptAPI.ScriptApi.InputState.consume();
                } else if (scriptAPI.ScriptApi.InputState.isKeyPressed(65536)) {
                    return changePage();
                } else if (scriptAPI.ScriptApi.InputState.isKeyPressed(1)) {
                    if (focusArea > 0) {
                        focusArea--;
                    }
                    scriptAPI.ScriptApi.InputState.consume();

                }
            }

            // The list encodes navigation in its return value, decoded below: 10000+n asks for a
            // page turn and keeps row n, itemCount means moving past the last row, and -100-n
            // returns from the buttons to row n.
            selectedIndex = valneRen.game.comUI.ListWidget.handleInput(repairWallKey, 3);
            selectedRankRow = valneRen.game.comUI.ListWidget.getSelected(repairWallKey);

            // 列表返回值: >=10000 翻页, 越过末项转到按钮, <=-100 回到列表
            if (valneRen.game.comUI.ListWidget.getItemCount(repairWallKey) == 0) {
            } else {
                if (selectedIndex >= 10000) {
                    // For example, 10003 means turn the page and select row 3.
                    selectedIndex = selectedIndex - 10000;
                    focusArea = 0;
                    changePage();
                } else if (selectedIndex == valneRen.game.comUI.ListWidget.getItemCount(repairWallKey)) {
                    // Moving past the last row clamps the selection to that row and moves the
                    // focus to the first page button.
                    selectedIndex = valneRen.game.comUI.ListWidget.getItemCount(repairWallKey) - 1;
                    if (selectedIndex == valneRen.game.comUI.ListWidget.getItemCount(repairWallKey) - 1) {
                        focusArea = 1;
                    }
                } else if (selectedIndex == -1) {
                    selectedIndex = 0;
                } else if (selectedIndex <= -100) {
                    // For example, -102 gives row 2 with the focus back on the list.
                    selectedIndex = -selectedIndex - 100;
                    focusArea = 0;
                }
            }
        }
        // This runs on a tab change and also every frame while no tab is chosen, so a default tab
        // is always assigned before any array is indexed by currentCountry.
        if (internalReset != currentCountry || currentCountry == -1) {
            if (alignMode == 3) {
                if (currentCountry == -1) {
                    currentCountry = 2;
                }
            } else {
                if (currentCountry == -1) {
                    currentCountry = 0;
                }
            }
            // A request is sent only when the tab has no rows cached and none is already pending.
            // Otherwise the cached rows are shown.
            boolean needLoad = (cityIntMatrix == null || cityIntMatrix[currentCountry] == null)
                    && !loadedPages[currentCountry];
            if (!needLoad) {
                refreshList();
            } else {
                valneRen.game.comUI.ListWidget.clearItems(repairWallKey);
                if (alignMode == 3) {

                    sendRepairRank(currentCountry, 1);
                } else {

                    sendRepairRank(currentCountry, 1);
                }
                loadedPages[currentCountry] = true;
            }

            // After either branch the tab is marked pending and the list is rebuilt. refreshList
            // clears the flag again when cached rows exist.
            loadedPages[currentCountry] = true;
            refreshList();
        }


        // This is text entered in the page-number dialog opened from focusArea 2. An empty string
        // means nothing was typed.
        String pageInput = scriptAPI.ScriptApi.InputState.getText("compage");
        if (pageInput.equals("")) {
        } else {
            boolean isValid = scriptAPI.ScriptApi.ScreenInfo.isNumeric(pageInput);

            // The entry is acted on only if it is numeric, page data exists, and it differs from
            // the current page (cityShorts[tab][0]).
            if (isValid && cityShorts != null && cityShorts[currentCountry] != null && !pageInput.equals("" + (int) cityShorts[currentCountry][0])) {
                if (!loadedPages[currentCountry]) {
                    int targetPage = scriptAPI.ScriptApi.ScreenInfo.toInt(pageInput);
                    // A target outside 1..total pages (cityShorts[tab][1]) is ignored, and the
                    // text stays in place.
                    if (targetPage < 1 || targetPage > cityShorts[currentCountry][1]) {
                    } else {
                        valneRen.game.comUI.ListWidget.clearItems(repairWallKey);
                        if (alignMode == 3) {

                            sendRepairRank(currentCountry, targetPage);
                        } else {

                            sendRepairRank(currentCountry, targetPage);
                        }
                        loadedPages[currentCountry] = true;
                        // The text is cleared only after a request is sent, so the same number is
                        // not resent on the next frame.
                        scriptAPI.ScriptApi.InputState.clearText("compage");
                    }

                }
            } else {
            }
        }


        // The loading indicator stays visible for as long as the current tab has a request
        // pending.
        if (loadedPages[currentCountry]) {
            PanelUI.showLoading();

        }

        return -1;
    }


    public static void handleEvent(String data) {
        int tag = scriptAPI.ScriptApi.DataReader.readByte(data);
        if (tag == 1) {
            valneRen.data.GameDataTable.showError(data);
        } else {
            applyState(data);
        }
    }

    /**
     * Confirm on a page button: 1 goes to the previous page, 2 opens the page-number input, and 3
     * goes to the next page. Each turn is skipped while a request is pending or at the first or
     * last page.
     */
    static int changePage() {
        if (focusArea == 0) {

        } else if (focusArea == 1) {

            if (currentCountry >= 0 && cityShorts != null && cityShorts[currentCountry] != null) {
                int p = cityShorts[currentCountry][0];
                if (p > 1 && !loadedPages[currentCountry]) {
                    p--;
                    valneRen.game.comUI.ListWidget.clearItems(repairWallKey);
                    if (alignMode == 3) {

                        sendRepairRank(currentCountry, p);
                    } else {

                        sendRepairRank(currentCountry, p);
                    }
                    loadedPages[currentCountry] = true;
                }


            }
        } else if (focusArea == 2) {
            // Unlike the other branches, this one indexes cityShorts without null checks, so it
            // relies on page data already having arrived for the current tab.
            scriptAPI.ScriptApi.InputState.openTextInput("compage",
                    valneRen.data.TextTable.getText(115,
                            "di_标题输入页码", (String[][])null),
                    "" + (int) cityShorts[currentCountry][0], 0, 1, 5, 1, false);
        } else if (focusArea == 3) {

            if (currentCountry >= 0 && cityShorts != null && cityShorts[currentCountry] != null) {
                int p = cityShorts[currentCountry][0];

                if (p < cityShorts[currentCountry][1] && !loadedPages[currentCountry]) {
                    p++;
                    valneRen.game.comUI.ListWidget.clearItems(repairWallKey);
                    if (alignMode == 3) {

                        sendRepairRank(currentCountry, p);
                    } else {

                        sendRepairRank(currentCountry, p);
                    }
                    loadedPages[currentCountry] = true;
                }

            }
        }
        return -1;
    }


    // 消息处理
    public static void handleResponse(String data) {
        PanelUI.waiting = false;
        if (scriptAPI.ScriptApi.DataReader.readByte(data) == 1) {
            valneRen.data.GameDataTable.showError(data);
        } else {
            // The boolean is read only to advance past it to the message string.
            scriptAPI.ScriptApi.DataReader.readBoolean(data);
            String msg = scriptAPI.ScriptApi.DataReader.readString(data);
            // This is captured before applyState, which may change the stage index.
            int prevStage = campaignStage;
            applyState(data);
            if (prevStage == campaignStage) {
            }
            closing = false;
            uiState = 54;
            CityCompetition.initRevokeView(msg);
        }
    }

    static void drawPanel() {
        int barH = PanelUI.partHeight(8);

        int min1 = PanelUI.panelX + 5;
        // The list top is recomputed from the layout parts here rather than taken from the list
        // widget bounds.
        int listTop = PanelUI.panelY + PanelUI.partHeight(12) + PanelUI.partHeight(9) + PanelUI.partHeight(12) + levyLineY + 10 + 8;

        int headerBottom = PanelUI.panelY + scriptAPI.ScriptApi.Graphics.getFontHeight() * 2 + 10 + levyLineY + barH * 2;
        int ww = scriptAPI.ScriptApi.ScreenInfo.getWidth() - PanelUI.panelX * 2 - 10;

        PanelUI.drawFrame(5, PanelUI.panelX + 5, PanelUI.panelY + PanelUI.partHeight(8) * 2 + 5, ww, levyLineY);

        int jy = PanelUI.panelY + PanelUI.partHeight(8) * 2 + 5 + 5;

        // 翻页按钮
        PanelUI.drawImageButton(city1Bounds[0], city1Bounds[1], 8, city1Bounds[2], 2612, focusArea == 1);
        String waitStr = valneRen.data.TextTable.getText(219, "di_请求中", (String[][])null);
        String txt;
        // Shows "current/total" once page data exists for the tab, and the localised "requesting"
        // text until then.
        if (currentCountry >= 0 && cityShorts != null && cityShorts[currentCountry] != null) {
            txt = (int)cityShorts[currentCountry][0] + "/" + cityShorts[currentCountry][1];
        } else {
            txt = waitStr;
        }
        PanelUI.drawTextButton(city2Bounds[0], city2Bounds[1], 8, city2Bounds[2], txt, focusArea == 2);
        int imageId = 2617;
        PanelUI.drawImageButton(city3Bounds[0], city3Bounds[1], 8, city3Bounds[2], imageId, focusArea == 3);

        // 标签按钮
        if (alignMode == 3) {
            PanelUI.drawImageButton(posXs[0], posXs[1], 12, posXs[2],
                    (currentCountry == 2 ? 2444 : 2445), currentCountry == 2);
            PanelUI.drawImageButton(levelSteps[0], levelSteps[1], 12, levelSteps[2],
                    (currentCountry == 3 ? 2454 : 2455), currentCountry == 3);
        } else {
            PanelUI.drawImageButton(posXs[0], posXs[1], 12, posXs[2],
                    (currentCountry == 0 ? 2444 : 2445), currentCountry == 0);
            PanelUI.drawImageButton(levelSteps[0], levelSteps[1], 12, levelSteps[2],
                    (currentCountry == 1 ? 2454 : 2455), currentCountry == 1);
        }

        PanelUI.drawTextButton(PanelUI.panelX + 2, PanelUI.panelY + PanelUI.partHeight(12) + PanelUI.partHeight(9) + PanelUI.partHeight(12) + levyLineY + 10 + 3, 10, ww + 4, "", false);


        UIStyle.drawTitle();

        int vc;
        // With no rows, the panel shows "requesting" while a load is pending and the empty-list
        // text otherwise.
        if (valneRen.game.comUI.ListWidget.getItemCount(repairWallKey) <= 0) {
            // currentCountry can still be -1 before the first input frame, so it is clamped to 0
            // before indexing loadedPages.
            vc = currentCountry;
            if (vc < 0) vc = 0;
            PanelUI.drawFrame(5, min1, listTop, ww, PanelUI.panelY + PanelUI.panelHeight - listTop - 5 - barH);
            String emptyText = loadedPages[vc] ? valneRen.data.TextTable.getText(53, "di_联网数据请求", (String[][])null)
                    : valneRen.data.TextTable.getText(5, "di_列表为空", (String[][])null);
            PanelUI.drawLabel(emptyText, min1 + 5, listTop + 10, 8321219, 0, 0);

                PanelUI.drawTextBox(loadedPages[vc] ? valneRen.data.TextTable.getText(53, "di_联网数据请求", (String[][])null)
                        : valneRen.data.TextTable.getText(1903, "di_提示无排名", (String[][])null), PanelUI.panelX + 0 + 10, jy, PanelUI.panelX + 0 + 10, jy, ww - 0, scriptAPI.ScriptApi.Graphics.getFontHeight(), 0xCCCCCC, 0);

        } else {
            int[] tmpClip;
            String[] tips = new String[]{
                    valneRen.data.TextTable.getText(220, "di_修筑值", (String[][])null), valneRen.data.TextTable.getText(220, "di_修筑值", (String[][])null), valneRen.data.TextTable.getText(220, "di_修筑值", (String[][])null), valneRen.data.TextTable.getText(220, "di_修筑值", (String[][])null)
            };
            // cityTimes is indexed without a null check. A non-empty list implies rank data has
            // already been received.
            PanelUI.drawTextBox(tips[currentCountry] + cityTimes[currentCountry], PanelUI.panelX + 0 + 10, jy, PanelUI.panelX + 0 + 10, jy, ww - 0, scriptAPI.ScriptApi.Graphics.getFontHeight(), 0xCCCCCC, 0);


            valneRen.game.comUI.ListWidget.drawScrollBar(repairWallKey, PanelUI.panelX + ww, listTop, PanelUI.panelY + PanelUI.panelHeight - 2 - barH - barH / 2 - (PanelUI.panelY + scriptAPI.ScriptApi.Graphics.getFontHeight() * 2 + levyLineY + barH + 10) - 10);
            // The previous clip is saved so that rows scrolled out of the list area are cut off,
            // and it is restored after the loop.
            tmpClip = scriptAPI.ScriptApi.Graphics.getClip();
            scriptAPI.ScriptApi.Graphics.setClip(PanelUI.panelX + 5,
                    listTop - 3,
                    ww,
                    valneRen.game.comUI.ListWidget.getState(repairWallKey)[3]);
            short scrollY = valneRen.game.comUI.ListWidget.getState(repairWallKey)[4];

            for (vc = 0; vc < valneRen.game.comUI.ListWidget.getItemCount(repairWallKey); ++vc) {
                int dy = valneRen.game.comUI.ListWidget.getItemY(repairWallKey, vc);
                int lineTop = cityLevyOpen;
                int lineVisibleTop = dy - scrollY;

                // This skips rows entirely above the list or starting below its visible height
                // (state[3]). state[4] is the scroll offset.
                if (lineTop + lineVisibleTop <= 0 || lineVisibleTop > valneRen.game.comUI.ListWidget.getState(repairWallKey)[3]) {
                    continue;
                }

                // 高亮
                int highlighted = (focusArea == 0 && selectedRankRow == vc) ? 1 : 0;

                // 行背景
                PanelUI.drawFrame(5, min1, listTop + dy - scrollY, ww - 10, cityLevyOpen);

                // 排名与名称
                PanelUI.drawText(cityIntMatrix[currentCountry][vc] + ". " + cityStringMatrix[currentCountry][vc],
                        min1 + 5,
                        listTop + 5 + dy - scrollY,
                        0,
                        (highlighted == 1 ? UIStyle.colors[0] : 8321219));

                // 括号内数值
                PanelUI.drawText("(" + cityLongMatrix2[currentCountry][vc] + ")",
                        min1 + 5 + scriptAPI.ScriptApi.Graphics.stringWidth((vc + 1) + ". " + cityStringMatrix[currentCountry][vc]) + 20,
                        listTop + 5 + dy - scrollY,
                        0,
                        (highlighted == 1 ? UIStyle.colors[0] : 8321219));

                // 选中外细框
                if (highlighted == 1) {
                    PanelUI.drawFrame(3, min1 - 2, listTop + dy - 3 - scrollY, ww - 6, cityLevyOpen + 6);
                }
            }


            scriptAPI.ScriptApi.Graphics.setClip(tmpClip[0], tmpClip[1], tmpClip[2], tmpClip[3]);
        }
    }


    /**
     * The reply carries two leading tag bytes, and only a second tag of 1 is treated as an error.
     * If the first byte is 1, the body is not read at all.
     */
    public static void handleAction(String data) {
        PanelUI.waiting = false;

        if (scriptAPI.ScriptApi.DataReader.readByte(data) != 1) {
            if (scriptAPI.ScriptApi.DataReader.readByte(data) == 1) {
                valneRen.data.GameDataTable.showError(data);
            } else {
                if (campaignStage == 0) {
                    readSlotInfo(sideIndex, data);
                } else {
                    // In stage 1 the slot index sideIndex is used only when the last result is
                    // 1. Otherwise slot 1 is refilled.
                    if (CityCompetition.getActionResult() == 1) {
                        readSlotInfo(sideIndex, data);
                    } else {
                        readSlotInfo(1, data);
                    }
                }
            }
        }

        // The follow-up UI state depends on the stage. Stage 2 changes nothing here.
        if (campaignStage == 0) {
            uiState = 52;
            tick();
        } else if (campaignStage == 1) {
            if (CityCompetition.getActionResult() != 1) {
                uiState = 18;

                tick();
            }
        } else if (campaignStage == 2) {
        }

        guildRequested = false;
        needsRefresh = false;
    }

    /**
     * Rebuilds one list row per cached name for the current tab and resets the selection to the
     * first row.
     */
    static void refreshList() {
        valneRen.game.comUI.ListWidget.clearItems(repairWallKey);
        if (cityStringMatrix != null && cityStringMatrix[currentCountry] != null) {
            for (int i = 0; i < cityStringMatrix[currentCountry].length; i++) {
                valneRen.game.comUI.ListWidget.addItem(repairWallKey, cityLevyOpen);
            }
            // Only a non-empty result clears the pending flag. An empty page leaves the tab marked
            // as loading.
            if (cityStringMatrix[currentCountry].length != 0) {
                loadedPages[currentCountry] = false;
            }
        }
        valneRen.game.comUI.ListWidget.setSelected(repairWallKey, 0);
    }


    public static void handleUpdate(String data) {

        if (scriptAPI.ScriptApi.DataReader.readByte(data) ==
                1) {
            valneRen.data.GameDataTable.showError(data);
        } else {
            int prevStage = campaignStage;
            applyState(data);
            loadPageData(data);
            if (prevStage != campaignStage) {
            }
        }
        needsRefresh = false;
        PanelUI.waiting = false;
    }

    /**
     * Returns 1 when the second-type announcement first enters its button mode, 2 while that mode
     * stays active on focus 0, 0 when focus 1 opens the entry, and -1 otherwise.
     */
    static int checkAnnounce() {
        String announce = scriptAPI.ScriptApi.InputState.getText("announce");
        if (!announce.equals("") && !announce.equals(editText)) {
            editText = announce;

        }

        byte b2 = 2;
        // The scroll step is 3 while the announcement is still being read (state 0), and 2 after
        // that.
        if (announceState == 0) {
            b2 = 3;
        }

        if (valneRen.game.comUI.ImageBatch.scroll("announce", b2) == 2) {
            announceState = 1;
        } else {
            if (announceState == 0) {
                short[] metrics = valneRen.game.comUI.ImageBatch.getBounds("announce");
                // Text that already fits its box (content height metrics[7] at most box height
                // metrics[3]) is treated as fully read without scrolling.
                if (metrics[7] <= metrics[3]) {
                    announceState = 1;
                }
            }
        }

        if (announceState == 1) {
            if (valneRen.game.comUI.AnnounceSlots.getFocus("announce") == 0) {
                if (scriptAPI.ScriptApi.InputState.isKeyPressed(1) || scriptAPI.ScriptApi.InputState.isKeyHeld(1)) {
                    announceState = 0;
                    scriptAPI.ScriptApi.InputState.consume();
                }
            }
        }

        // These keys jump to the first (131072) or last (262144) announcement slot and mark the
        // text as read.
        if (scriptAPI.ScriptApi.InputState.isKeyPressed(131072)) {
            announceState = 1;
            PanelUI.onButtonPress();
            valneRen.game.comUI.AnnounceSlots.setIndex("announce", 0);
            scriptAPI.ScriptApi.InputState.consume();
        } else {
            if (scriptAPI.ScriptApi.InputState.isKeyPressed(262144)) {
                announceState = 1;
                PanelUI.onButtonPress();
                valneRen.game.comUI.AnnounceSlots.setIndex("announce", valneRen.game.comUI.AnnounceSlots.getCount("announce") - 1);
                scriptAPI.ScriptApi.InputState.consume();
            }
        }

        String type = valneRen.game.comUI.AnnounceSlots.getField("announce", 3);
        // Only announcement entries whose field 3 ends in "2" get the two-step button handling.
        if (type.endsWith("2")) {
            byte b = valneRen.game.comUI.AnnounceSlots.getFocus("announce");
            if (b == 0) {
                if (announceState2 == 0) {
                    announceState2 = 1;
                    drawAnnounceButtons(1);
                    return 1;
                } else {
                    if (announceState2 == 1) {
                        return 2;
                    }
                }
            } else if (b == 1) {
                if (announceState2 == 0) {
                    valneRen.game.comUI.AnnounceSlots.setOpen("announce", true);
                    return 0;
                } else {
                    if (announceState2 == 1) {
                        announceState2 = 0;
                        drawAnnounceButtons(0);
                    }
                }
            }
        }


        return -1;
    }

    private static void applyState(String data) {
        // The elapsed time is taken before parsing, so every countdownEnd is based on the same
        // instant.
        long elapsed = valneRen.GameStateController.getElapsedTime();

        long cityId = scriptAPI.ScriptApi.DataReader.readLong(data);

        // State for another city is still partly read (its id), but the rest is ignored, so
        // nothing changes for a different city.
        if (cityId2 == cityId) {
            campaignStage = scriptAPI.ScriptApi.DataReader.readByte(data);

            if (campaignStage == 0) {
                fileTextHU = scriptAPI.ScriptApi.DataReader.readString(data);
                // countdownEnd is absolute. For example, elapsed 50000 plus 30000 read gives
                // 80000. Stage 2 adds a further 2000.
                countdownEnd = elapsed + scriptAPI.ScriptApi.DataReader.readInt(data);
                bonusOffset = scriptAPI.ScriptApi.DataReader.readShort(data);
                readSlotInfo(0, data);
            } else if (campaignStage == 1) {
                declareMode = scriptAPI.ScriptApi.DataReader.readByte(data);
                countdownEnd = elapsed + scriptAPI.ScriptApi.DataReader.readInt(data);
                defenderCount = scriptAPI.ScriptApi.DataReader.readInt(data);
                hintHigh = scriptAPI.ScriptApi.DataReader.readInt(data);
            } else if (campaignStage == 2) {
                declareMode = scriptAPI.ScriptApi.DataReader.readByte(data);
                countdownEnd = elapsed + scriptAPI.ScriptApi.DataReader.readInt(data) + 2000L;
            }

            if (campaignStage == 0) {
                codeState = 12;
                uiState = 0;
                setPanelState(cityName2);
            } else if (campaignStage == 1) {
                codeState = 12;
                uiState = 12;
                setPanelState(cityName2);
            } else if (campaignStage == 2) {
                codeState = 12;
                uiState = 22;
                setPanelState(cityName2);
            }
            needsRefresh = false;
            PanelUI.waiting = false;
        }
    }

    // 布局列
    static void layoutColumns() {
        int smallH = scriptAPI.ScriptApi.ConfigApi.getImageHeight(2503, 0);
        short[] enemyList = new short[4];
        enemyList[0] = innerBounds[0];
        enemyList[1] = (short)(innerBounds[1] + smallH + 5);
        enemyList[2] = (short)(innerBounds[2] - 10);
        enemyList[3] = (short)(innerBounds[3] - smallH - 5);

        valneRen.game.comUI.ListWidget.destroy("player");
        // Rows are added only when create returns 0, one row of height 60 per enemy id.
        if (valneRen.game.comUI.ListWidget.create("player", enemyList) == 0) {
            if (enemyIds != null) {
                for (int i = 0; i < enemyIds.length; i++) {
                    valneRen.game.comUI.ListWidget.addItem("player", 60);
                }
            }
        }

        int btnH = PanelUI.partHeight(8);
        int w1 = unitSize * 2 + 50;
        int w2 = unitSize * 2 + 40;
        // One wide button and three narrow ones share cityRect[2]. For example, a width of 300
        // with unitSize 5 gives w1 60 and w2 50, so the gap is (300-60-150)/3 = 30.
        int gap = (cityRect[2] - w1 - w2 * 3) / 3;

        column1Bounds = new int[]{cityRect[0], cityRect[1] + cityRect[3] + 3, w1, btnH};
        column2Bounds = new int[]{cityRect[0] + gap + w1, cityRect[1] + cityRect[3] + 3, w2, btnH};
        buttonRect = new int[]{cityRect[0] + gap * 2 + w1 + w2, cityRect[1] + cityRect[3] + 3, w2, btnH};

        cityCursor = 0;
        scriptAPI.ScriptApi.InputState.clearText("compage");
    }


    static short[] campaignButton;
    static short[] cityButton;
    static short[] ownerButton;
    static int[] cityIndices;
    static int[] neighborBounds;
    static int[] cityOrder;
    static int[] citySlots;
    static int[] cityRows;
    static int[] cityColumns;
    static int[] cellWidths;
    static int infoCursor;
    static int infoState;
    static long requestTime;
    static int[] fiefRanks;
    static int[] fiefSizes;
    static String battleKey;
    static boolean inBattle;
    static int manageState;
    static int listOffset;
    static int listLength;
    static int manageCursor;
    static int declareResult;
    static long[] cityIds;
    static byte[] cityLevels;
    static String[] cityNames;
    static short[] cityHp;
    static short[] cityMaxHp;
    static byte[] cityTypes;
    static byte[] cityFlags2;
    static byte[] cityOwnerFlags;
    static int[] cityScores;
    static int[] cityWalls;
    static int[] cityMoney;
    static int[] cityFood;
    static int[] cityDefense;
    static short[] cityAttack;
    static short[] entryAttackA;
    static short[] cityMorale;
    static String[] cityOwners;
    static byte[] cityDefenders;
    static String[] cityLeaders;
    static String[] cityAllies;

    static int pageTotal;
    static int currentPageNo;

    static byte[] enemyTypes;
    static String[] enemyNames;
    static byte[] enemyLevels;
    static byte[] enemyFlags;
    static String[] enemyOwners;
    static String[] enemyTitles;
    static long[] enemyPoints;
    static int[] enemyPower;
    static String[] enemyGuilds;
    static long[] enemyGold;
    static long[] enemyTime;
    static short[] enemyHp;
    static byte[] enemyStatusA;
    static byte[] enemyStatusB;
    static byte[] enemyStatusC;
    static String[] enemyDesc;
    static byte[] enemyStatusD;
    static short[] enemyAttack;
    static int[] attackerCounts;
    static int[] enemiesLeft;
    static String[] roleNames;
    static short[] itemAttrA;
    static short[] roleOfficeIds;
    static String[] deputyNames;
    static short[] deputyGrades;
    static byte[] deputyRanks;
    static short[] itemAttrD;
    static String[] attackerNames;
    static short[] itemAttrE;
    static byte[] attackerLevels;
    static long[] itemTimesA;
    static long[] attackerPoints;
    static boolean[] attackerDead;
    static short[] attackerAttack;

    static long selectedKey;
    static int columnWidth = 0;
    static int titleBarHeight = BattleScreen.unitSize * 2 + 40;
    // sub-page ids
    static int PAGE_DETAIL = 2;
    static int PAGE_WAR = 4;

	/**
	 * Reads one page of list data.
	 *
	 * @param filePath the data source to read from
	 */
    private static void loadPageData(String filePath) {
        // The first byte selects the record layout: 0 fills the role arrays, 1 the deputy arrays,
        // 2 the attacker arrays; any other value loads nothing and leaves candidateCount at 0. Every
        // array of the chosen group is replaced, so readers must not keep references across a
        // load.
        byte pageType = DataReader.readByte(filePath);
        short pageCount;
        // Field order inside each record must match the stream exactly; reading one field out of
        // order shifts every later value in the page.
        if (pageType == 0) {
            pageCount = DataReader.readShort(filePath);
            roleNames = new String[pageCount];
            itemAttrA = new short[pageCount];
            roleLevels = new byte[pageCount];
            roleOfficeIds = new short[pageCount];
            for (int i = 0; i < pageCount; i++) {
                roleNames[i] = DataReader.readString(filePath);
                itemAttrA[i] = DataReader.readShort(filePath);
                roleLevels[i] = DataReader.readByte(filePath);
                roleOfficeIds[i] = DataReader.readShort(filePath);
            }
        } else if (pageType == 1) {
            pageCount = DataReader.readShort(filePath);
            deputyNames = new String[pageCount];
            deputyGrades = new short[pageCount];
            deputyRanks = new byte[pageCount];
            itemAttrD = new short[pageCount];
            attackerScores = new int[pageCount];
            for (int i = 0; i < pageCount; i++) {
                deputyNames[i] = DataReader.readString(filePath);
                deputyGrades[i] = DataReader.readShort(filePath);
                deputyRanks[i] = DataReader.readByte(filePath);
                itemAttrD[i] = DataReader.readShort(filePath);
                attackerScores[i] = DataReader.readInt(filePath);
            }
        } else if (pageType == 2) {
            pageCount = DataReader.readShort(filePath);
            attackerNames = new String[pageCount];
            itemAttrE = new short[pageCount];
            attackerLevels = new byte[pageCount];
            itemTimesA = new long[pageCount];
            attackerPoints = new long[pageCount];
            attackerDead = new boolean[pageCount];
            attackerAttack = new short[pageCount];
            attackerCounts = new int[pageCount];
            enemiesLeft = new int[pageCount];
            for (int i = 0; i < pageCount; i++) {
                attackerNames[i] = DataReader.readString(filePath);
                itemAttrE[i] = DataReader.readShort(filePath);
                attackerLevels[i] = DataReader.readByte(filePath);
                itemTimesA[i] = DataReader.readLong(filePath);
                attackerPoints[i] = DataReader.readLong(filePath);
                attackerDead[i] = DataReader.readBoolean(filePath);
                // Skipping the three trailing fields for dead entries is required to stay aligned
                // with the next record.
                if (!attackerDead[i]) {
                    attackerAttack[i] = DataReader.readShort(filePath);
                    attackerCounts[i] = DataReader.readInt(filePath);
                    enemiesLeft[i] = DataReader.readInt(filePath);
                }
            }
        } else {
            pageCount = 0;
        }

        // Set before the UI switch so the sub panel started below already sees the new count.
        candidateCount = pageCount;

        // After the data is in place, the page type and slot 0's type decide the next screen:
        // role pages open the sub panel (uiState 4) or the support layout (uiState 6), and deputy
        // pages report the declare result 1 or 2. Other mode values leave the state unchanged.
        if (pageType == 0) {
            if (slotTypes[0] == 0) {
                uiState = 4;
                initSubPanel(pageCount);
            } else if (slotTypes[0] == 1) {
                uiState = 6;
                initSupportLayout();
            }
        } else if (pageType == 1) {
            if (declareMode == 0) {
                declareResult = 1;
            } else if (declareMode == 1) {
                declareResult = 2;
            }
        }
    }

	/**
	 * Updates the player list page based on user action.
	 *
	 * @return 0 if nothing happened, 1 if an action was handled, 2 when leaving
	 * upwards, 3 when leaving downwards.
	 */
    static int updateCityPage() {
        // Cursor positions past the list are buttons: listLen is the page number box, listLen + 1
        // previous page, listLen + 2 next page. With 5 rows, index 5 is the box and 7 is next.
        int indexAction = 1;
        boolean doNavigate = false;

        int listLen = ListWidget.getItemCount("player");
        // Pointer taps on the three buttons only move the cursor there and count as handled; the
        // action itself runs on the next confirm. With an empty list the tap is swallowed and
        // ignored.
        if (InputState.isPointerInRect(1, column2Bounds[0], column2Bounds[1], column2Bounds[2], column2Bounds[3])) {
            if (listLen != 0) {
                cityCursor = listLen;
                MessageBox.playClickSound();
                InputState.resetInput();
                return indexAction;
            } else {
                InputState.resetInput();
            }
        } else if (InputState.isPointerInRect(1, column1Bounds[0], column1Bounds[1], column1Bounds[2], column1Bounds[3])) {
            if (listLen != 0) {
                cityCursor = listLen + 1;
                MessageBox.playClickSound();
                InputState.resetInput();
                return indexAction;
            } else {
                InputState.resetInput();
            }
        } else if (InputState.isPointerInRect(1, buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3])) {
            if (listLen != 0) {
                cityCursor = listLen + 2;
                MessageBox.playClickSound();
                InputState.resetInput();
                return indexAction;
            } else {
                InputState.resetInput();
            }
        }

        // While the cursor is on the buttons, the keys are handled here rather than by the list
        // widget. Key 2 moving past the last button returns 3 and keeps the cursor on that button;
        // key 1 moving above 0 returns 2.
        if (cityCursor >= listLen) {
            if (InputState.isKeyPressed(2)) {
                cityCursor++;
                InputState.resetInput();
                if (cityCursor == listLen + 3) {
                    indexAction = 3;
                    cityCursor--;
                    return indexAction;
                }
            } else if (InputState.isKeyPressed(1)) {
                cityCursor--;
                InputState.resetInput();
                if (cityCursor == -1) {
                    cityCursor = 0;
                    indexAction = 2;
                    return indexAction;
                }
            } else if (InputState.isKeyPressed(65536)) {
                doNavigate = true;
                InputState.resetInput();
            }
        }

        // The list widget encodes its result: 10000 + index means the row was confirmed, -(100 +
        // index) means it was only focused, and -1 means focus left the top. For example 10003
        // opens row 3 and -102 selects row 2.
        int sel = ListWidget.handleInput("player", 3);
        if (sel >= 10000) {
            cityCursor = sel;
            cityCursor = cityCursor - 10000;
            doNavigate = true;
        } else if (sel <= -100) {
            cityCursor = -sel;
            cityCursor = cityCursor - 100;
            indexAction = 1;
            return indexAction;
        } else if (cityCursor < listLen) {
            cityCursor = sel;
            if (cityCursor == -1) {
                indexAction = 2;
                return indexAction;
            }
        }

        // A typed page number is sent only when it is a number, a page count is known, no request
        // is pending, data is shown and it differs from the current page; values outside
        // 1..pageTotal are ignored.
        String sPageNo = InputState.getInputText("compage");
        if (!sPageNo.equals("") && ScreenInfo.isNumber(sPageNo) && pageTotal != 0 && !inBattle && enemyIds != null && !sPageNo.equals(currentPageNo + "")) {
            int pageNo = ScreenInfo.toInt(sPageNo);
            if (pageNo >= 1 && pageNo <= pageTotal) {
                String areaName = GameDataTable.getAreaName(selectedKey);
                sendCityRoleRequest(pageNo, selectedKey, areaName);
                // Resetting the list and setting the waiting text makes drawCityMenu show the
                // request message until the new page arrives.
                ListWidget.reset("player");
                battleKey = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null); // "network data request"
                InputState.clearInputText("compage");
            }
        }

        // A null enemyIds means the page has not arrived yet, so the loading indicator stays up.
        if (enemyIds == null) {
            MessageBox.showLoading();
        }

        // Returns 0 when nothing was confirmed, even when the cursor moved during this call.
        if (doNavigate) {
            navigateCityPage();
        } else {
            indexAction = 0;
        }
        return indexAction;
    }

    /**
     * Opens whatever the cursor points at: a player row, the page number input, or the previous or
     * next page request. Previous is ignored on page 1 and next on the last page.
     */
    static void navigateCityPage() {
        int listLen = ListWidget.getItemCount("player");
        if (cityCursor < listLen) {
            // If the cursor is over a name which is identical to the player's own name...
            if (enemyNames[cityCursor].equals(Role.getName())) {
                // Join the main page.
                RoleManager.init();
                GameStateController.setScene(42);
            } else {
                BrotherPanel.setPageData(
                        enemyNames[cityCursor]
                        , enemyTypes[cityCursor]
                        , enemyIds[cityCursor]
                        , enemyLevels[cityCursor]
                        , enemyFlags[cityCursor]
                        , enemyOwners[cityCursor]
                        , enemyTitles[cityCursor]
                        , enemyPoints[cityCursor]
                        , enemyPower[cityCursor]
                        , enemyGuilds[cityCursor]
                        , enemyGold[cityCursor]
                        , enemyHp[cityCursor]
                        , enemyStatusA[cityCursor]
                        , enemyStatusB[cityCursor]
                        , enemyTime[cityCursor]
                        , enemyStatusC[cityCursor]
                        , enemyDesc[cityCursor]
                        , enemyStatusD[cityCursor]
                        , enemyAttack[cityCursor]
                        , entryAttackA[cityCursor]
                        , entryAttackA[cityCursor]
                );
                // resetCityPage sets manageState to 0, which lets getCityPageState and
                // clearCityPage pass control to the brother panel.
                resetCityPage();
                pageState = PAGE_JOIN;
                GameState.pageChanged = true;
            }
        } else if (cityCursor == listLen) {
            InputState.openInputBox("compage", TextTable.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null), currentPageNo + "", 0, 1, 5, 1, false); // "di_Title-Input page number"
        } else if (cityCursor == listLen + 1) {
            if (currentPageNo > 1) {
                String areaName = GameDataTable.getAreaName(selectedKey);
                sendCityRoleRequest(currentPageNo - 1, selectedKey, areaName);
                ListWidget.reset("player");
                battleKey = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null); // "network data request"
            }
        } else {
            if (cityCursor == listLen + 2) {
                if (currentPageNo < pageTotal) {
                    String areaName = GameDataTable.getAreaName(selectedKey);
                    sendCityRoleRequest(currentPageNo + 1, selectedKey, areaName);
                    ListWidget.reset("player");
                    battleKey = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null); // "network data request"
                }
            }
        }
    }

    static void drawCityMenu() {
        boolean isMenu = (focusIndex == 1);
        ConfigApi.drawImage(3309, innerBounds[0], innerBounds[1], 0);

        ListWidget.setScrollBar("player"
                , innerBounds[0] + ListWidget.getBounds("player")[2] + 5
                , ListWidget.getBounds("player")[1]
                , ListWidget.getBounds("player")[3]);

        int listLen = ListWidget.getItemCount("player");
        // inBattle is true while no data is shown, which blocks the page-number request in
        // updateCityPage until a list is drawn.
        if (enemyIds != null && ListWidget.getItemCount("player") != 0) {
            inBattle = false;

            int startX = ListWidget.getBounds("player")[0];
            int startY = ListWidget.getBounds("player")[1];
            int width = ListWidget.getBounds("player")[2];
            // Each row's height is the total content height split evenly over the rows, minus a 3
            // pixel gap. For example 300 over 5 rows gives 57.
            int itemHeight = ListWidget.getBounds("player")[5] / ListWidget.getItemCount("player") - 3;
            int[] oldClip = Graphics.getClip();
            // Set clip area for drawing the list items
            Graphics.setClip(startX, startY - 3, innerBounds[2] - 3, ListWidget.getBounds("player")[3] + 6);
            int baseY = startY - ListWidget.getBounds("player")[4];

            for (int i = 0; i < listLen; i++) {
                int y = ListWidget.getItemY("player", i);
                // Only rows that overlap the visible window after the scroll offset are drawn.
                if (y - ListWidget.getBounds("player")[4] <= ListWidget.getBounds("player")[3] && y - ListWidget.getBounds("player")[4] + itemHeight > 0) {
                    MessageBox.drawFrame(5, startX, baseY + y, width, itemHeight);
                    short sprIndex = MessageBox.getIcon(enemyAttack[i], 0);
                    ConfigApi.drawImage(sprIndex, startX + 5, baseY + y + (itemHeight - ConfigApi.getImageHeight(sprIndex, 0)) / 2, 0);
                    int sprW = ConfigApi.getImageWidth(sprIndex, 0);

                    MessageBox.drawText(enemyNames[i], startX + 5 + sprW + unitSize, baseY + y, 0, 0xcccccc);
                    // A level value of 0 shows the female label; any other value shows male.
                    MessageBox.drawText("(" + (enemyLevels[i] == 0 ? TextTable.getText(222, "di_\u5973", (String[][]) null) : TextTable.getText(221, "di_\u7537", (String[][]) null)) + ")" // "di_Female" : "di_Male"
                            , startX + 5 + sprW + unitSize + Graphics.stringWidth(enemyNames[i]), baseY + y, 0, 0xf9ff37);
                    MessageBox.drawText(TextTable.getText(223, "di_\u7b49\u7ea7", (String[][]) null) + ":" + enemyFlags[i], startX + 5 + sprW + unitSize, baseY + y + 20, 0, 0xe7ff6a); // "di_level"
                    String officeTitle = enemyGuilds[i];
                    MessageBox.drawText(TextTable.getText(224, "di_\u5b98\u804c", (String[][]) null) + officeTitle, startX + 5 + sprW + unitSize, baseY + y + 40, 0, 0x339999); // "di_position"

                    if (cityCursor == i && isMenu) {
                        MessageBox.drawFrame(3, startX - 2, y + baseY - 3, width + 4, itemHeight + 6);
                    }
                }
            }
            // Restore clip
            Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        } else {
            inBattle = true;
            MessageBox.drawFrame(5, ListWidget.getBounds("player")[0], ListWidget.getBounds("player")[1], ListWidget.getBounds("player")[2], ListWidget.getBounds("player")[3]);
            MessageBox.drawText(battleKey, ListWidget.getBounds("player")[0] + 5, ListWidget.getBounds("player")[1] + 5, 0, 0xcccccc);
        }

        // The three buttons are highlighted from the same cursor values that updateCityPage
        // assigns to them.
        MessageBox.drawButton(column2Bounds[0], column2Bounds[1], 8, column2Bounds[2], currentPageNo + "/" + pageTotal, cityCursor == listLen && isMenu);
        MessageBox.drawImageButton(column1Bounds[0], column1Bounds[1], 8, column1Bounds[2], 2612, cityCursor == listLen + 1 && isMenu);
        MessageBox.drawImageButton(buttonRect[0], buttonRect[1], 8, buttonRect[2], 2617, cityCursor == listLen + 2 && isMenu);
    }

    static void resetCityPage() {
        BrotherPanel.resetState(0);
        manageState = 0;
    }

    static int getCityPageState() {
        return manageState == 0 ? BrotherPanel.updateMailFlow() : -1;
    }

    static void clearCityPage() {
        if (manageState == 0) {
            BrotherPanel.drawMailState();
        }
    }

    static void initNeighborList() {
        int height = MessageBox.getRowHeight(8);
        int width = 50;
        // The single button sits 3 pixels below cityRect, 50 wide and one row of style 8 high.
        cityButton = new short[]{(short) (cityRect[0] + 2), (short) (cityRect[1] + cityRect[3] + 3), (short) width, (short) height};
        // The list is removed first so that a repeated init does not stack rows; rows are added
        // only when the create call returns 0.
        ListWidget.remove("neighbor");

        int result = ListWidget.create("neighbor", new short[]{innerBounds[0], innerBounds[1], innerBounds[2], innerBounds[3]});
        if (result == 0) {
            if (cityIds != null) {
                for (int i = 0; i < cityIds.length; i++) {
                    ListWidget.addItem("neighbor", 55);
                }
            }
        }
    }

    /**
     * Same return codes as updateCityPage, with one button at index listLen. Its pointer tap or
     * key 131072 only moves focus there and returns 1.
     */
    static int handleNeighborInput() {
        boolean doNavigate = false;
        int indexAction = 1;

        int listLen = ListWidget.getItemCount("neighbor");
        if (InputState.isPointerInRect(1, cityButton[0], cityButton[1], cityButton[2], cityButton[3])) {
            listOffset = listLen;
            MessageBox.playClickSound();
            InputState.resetInput();
        } else if (InputState.isKeyPressed(131072)) {
            listOffset = listLen;
            MessageBox.playClickSound();
            InputState.resetInput();
        } else {
            // On the button, key 2 leaves downward right away and key 1 goes back into the list.
            if (listOffset == listLen) {
                if (InputState.isKeyPressed(2)) {
                    indexAction = 3;
                    InputState.resetInput();
                    return indexAction;
                } else if (InputState.isKeyPressed(1)) {
                    listOffset--;
                    InputState.resetInput();
                } else if (InputState.isKeyPressed(65536)) {
                    doNavigate = true;
                    listOffset = listLen;
                    InputState.resetInput();
                }
            }

            int sel = ListWidget.handleInput("neighbor", 3);
            if (sel >= 10000) {
                doNavigate = true;
                listOffset = sel - 10000;
            } else if (sel <= -100) {
                listOffset = -sel;
                listOffset = listOffset - 100;
                indexAction = 1;
                return indexAction;
            } else if (listOffset < listLen) {
                listOffset = sel;
                if (listOffset == -1) {
                    indexAction = 2;
                    return indexAction;
                }
            }

            // Confirming any entry returns 0, the same as no action.
            if (doNavigate) {
                openNeighborEntry();
            }
            indexAction = 0;
        }

        return indexAction;
    }

    static void openNeighborEntry() {
        int listLen = ListWidget.getItemCount("neighbor");
        // The button only shows a not available tip.
        if (listOffset == listLen) {
            MessageBox.showTip(TextTable.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][]) null)); // "di_Not yet available"
        } else {
            if (listOffset < listLen) {
                GameState.pageChanged = true;
                BattleScreen.openCityDetail(
                        cityNames[listOffset]
                        , cityOwners[listOffset]
                        , cityDefenders[listOffset]
                        , cityLeaders[listOffset]
                        , cityAllies[listOffset]
                        , cityIds[listOffset]
                        , cityScores[listOffset]
                        , cityTroops[listOffset]
                        , cityWalls[listOffset]
                        , cityMoney[listOffset]
                        , cityHp[listOffset]
                        , cityMaxHp[listOffset]
                        , cityFood[listOffset]
                        , cityDefense[listOffset]
                        , cityLevels[listOffset]
                        , cityTypes[listOffset]
                        , cityFlags2[listOffset]
                        , cityOwnerFlags[listOffset]
                        , cityAttack[listOffset]
                        , cityMorale[listOffset]
                        , false
                        , ""
                        , (byte) -1
                        , null
                        , null
                );
                // resetNeighborState sets listLength to 0, which gives control to the task flow
                // through getNeighborState and clearNeighborState.
                restartTask();
                resetNeighborState();
            }
        }
    }

    static void drawNeighborList() {
        boolean isMenu = (focusIndex == 1);
        int listLen = ListWidget.getItemCount("neighbor");
        int startX = innerBounds[0];
        int startY = innerBounds[1];
        int width = ListWidget.getBounds("neighbor")[2];
        int height = ListWidget.getBounds("neighbor")[3];

        if (cityIds == null || listLen == 0) {
            MessageBox.drawFrame(5, startX, startY, width, height);
            String sText = "";
            if (cityIds == null) {
                sText = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null); // "network data request"
            } else if (listLen == 0) {
                sText = TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null); // "di_List is empty"
            }
            startX += 5;
            startY += 5;
            MessageBox.drawText(sText, startX, startY, 0, 0x7ef8c3);
        } else {
            int[] oldClip = Graphics.getClip();
            // Clip the area for drawing the neighbor city list.
            Graphics.setClip(startX, startY - 3, width, height);

            int baseY = startY - ListWidget.getBounds("neighbor")[4];
            int itemHeight = ListWidget.getBounds("neighbor")[5] / ListWidget.getItemCount("neighbor") - 3;

            for (int i = 0; i < listLen; i++) {
                int y = ListWidget.getItemY("neighbor", i);
                if (y - ListWidget.getBounds("neighbor")[4] <= height && y - ListWidget.getBounds("neighbor")[4] + itemHeight > 0) {
                    MessageBox.drawFrame(5, startX, baseY + y, width - 10, itemHeight);

                    short sprIndex = MessageBox.getIcon(GameDataTable.getTypeIcon(cityLevels[i]), 0);
                    int sprH = ConfigApi.getImageHeight(sprIndex, 0);
                    int sprW = ConfigApi.getImageWidth(sprIndex, 0);
                    ConfigApi.drawImage(sprIndex, startX + 5, baseY + y + (itemHeight - sprH) / 2, 0);
                    // substring(0, 1) requires a type name at least one character long.
                    String letter = GameDataTable.getTypeName(cityLevels[i]).substring(0, 1);
                    MessageBox.drawText(
                            cityNames[i] + "" + "(" + letter + " " + cityHp[i] + "," + cityMaxHp[i] + ")"
                            , startX + 10 + sprW
                            , baseY + y + (itemHeight / 2 - lineHeight)
                            , 0
                            , 0xe6bb76
                    );
                    MessageBox.drawText(TextTable.getText(191, "di_\u5c5e\u56fd", (String[][]) null) + cityLeaders[i] + "(" + cityAllies[i] + ")", startX + 10 + sprW, baseY + y + itemHeight / 2, 0, 0xe7ff6a); // "di_vassal"

                    if (i == listOffset && isMenu) {
                        MessageBox.drawFrame(3, startX - 2, y + baseY - 3, width - 6, itemHeight + 6);
                    }
                }
            }

            // Restore clip
            Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }

        MessageBox.drawImageButton(cityButton[0], cityButton[1], 8, cityButton[2], 2554, isMenu && listOffset == listLen);
    }

    static void resetNeighborState() {
        pageState = PAGE_WAR;
        listLength = 0;
    }

    static int getNeighborState() {
        return listLength == 0 ? updateTask() : -1;
    }

    static void clearNeighborState() {
        if (listLength == 0) {
            drawTask();
        }
    }

    static void initManageList() {
        // Remembered so the role scene can return to scene 43.
        RoleManager.backScene = 43;
        int width = innerBounds[2] / 2;
        int itemHeight = MessageBox.getRowHeight(22);
        ListWidget.remove("manage");
        // The list is centred horizontally at half the inner width, with room for a column above
        // and below; it always gets 7 rows.
        if (ListWidget.create("manage", new short[]{
                (short) (innerBounds[0] + innerBounds[2] / 4),
                (short) (innerBounds[1] + 10 + columnWidth),
                (short) width,
                (short) (innerBounds[3] - ((columnWidth + 10) * 2))
        }) == 0) {
            for (int i = 0; i < 7; i++) {
                ListWidget.addItem("manage", itemHeight);
            }
        }
    }

    /**
     * Returns 2 when focus leaves the top, 1 for a confirm (which also runs dispatchStage) or a
     * focus change, 3 when the result equals the item count, and 0 otherwise.
     */
    static int updateManagePage() {
        int newManageChoice = ListWidget.handleInput("manage", 3);
        manageCursor = newManageChoice;
        if (newManageChoice == -1) {
            return 2;
        }

        if (newManageChoice != ListWidget.getItemCount("manage")) {
            if (newManageChoice >= 10000) {
                manageCursor = manageCursor - 10000;
                dispatchStage();
                return 1;
            }

            if (newManageChoice <= -100) {
                manageCursor = -newManageChoice;
                manageCursor = manageCursor - 100;
                return 1;
            }

            if (manageCursor == -1) {
                manageCursor = 0;
            }
            return 0;
        }

        return 3;
    }


    static int actionState = 0;
    static int garrisonCount;
    public static short[] bannerIds;
    public static byte flagByte;
    static byte announceFlag;
    static byte pageMode;
    static final byte STATE_IDLE = 0;
    static final byte STATE_BUSY = 1;
    static byte confirmStage;
    static long cityId;
    static long cost;
    static byte cityKind;
    static int cityLevel;
    static int cityStatus;
    static byte lastStatus = 0;
    static long fiefKey;
    static int pendingRows = 0;
    static byte cityType;
    static short noticeX;
    static short noticeY;
    static String ownerName;
    static String guildName;
    static long battleStartTime;
    static String cityTitle;
    static String enemyName;
    static byte noticeLevel;
    static byte noticeFlagB;
    static final byte BASE_LEVEL = 98;
    static byte cityFlag2;
    static short cityX;
    static short cityY;
    static byte cityTypeA;
    static byte cityTypeB;
    static byte cityTypeC;
    static int repairCount;
    static int cityFlags;
    static int curGarrison;
    static int maxGarrison;
    static int cityWidth;
    static int cityHeight;
    static String kingName;
    static byte cityState2;
    static String cityTitle2;
    static String cityDesc;
    static int cityPop;
    static int cityGold;
    static int selectedIndex2;
    static String announcement;
    static boolean autoSaveFlag;
    static String[][] itemNames;
    static short[][] itemIcons;
    static byte[][] itemLevels;
    static short[][] itemPrices;
    static long cityCountryId;
    static int frameMs;
    static String cityKey;
    static int FIRST_PAGE = 5;
    static int ROW_LIMIT = 4;
    static int SLOT_COUNT = 9;
    static int ROW_GAP_LIMIT = 15;

    // Opens the management stage for the selected cursor entry; most entries are only for the city's owner.
    static void dispatchStage() {
        if (manageCursor == 0) {
            pageState = FIRST_PAGE;
            if (GameDataTable.getTitle(cityCountryId).equals(Role.getName())) {
                maxAlpha = 99;
                RoleManager.roleLevel = 30;
                RoleManager.roleActive = true;
                CityCompetition.requestCityDetail();
            } else {
                maxAlpha = 88;
                resetStage();
            }
        } else if (manageCursor == 1) {
            pageState = FIRST_PAGE;
            if (GameDataTable.getTitle(cityCountryId).equals(Role.getName())) {
                maxAlpha = 98;
                RoleManager.roleLevel = 40;
                RoleManager.roleActive = true;
                CityCompetition.initTalent();
            } else {
                maxAlpha = 88;
                resetStage();
            }
        } else if (manageCursor == 2) {
            pageState = FIRST_PAGE;
            if (GameDataTable.getTitle(cityCountryId).equals(Role.getName())) {
                maxAlpha = 97;
                RoleManager.roleLevel = 50;
                RoleManager.roleActive = true;
                CityCompetition.showTaxInfo();
            } else {
                maxAlpha = 88;
                resetStage();
            }
        } else if (manageCursor == 3) {
            pageState = FIRST_PAGE;
            if (GameDataTable.getTitle(cityCountryId).equals(Role.getName())) {
                maxAlpha = 96;
                RoleManager.roleLevel = 60;
                RoleManager.roleActive = true;
                CityCompetition.requestCityRoles();
            } else {
                maxAlpha = 88;
                resetStage();
            }
        } else if (manageCursor == 4) {
            pageState = FIRST_PAGE;
            if (GameDataTable.getTitle(cityCountryId).equals(Role.getName())) {
                maxAlpha = 95;
                RoleManager.roleLevel = 61;
                RoleManager.roleActive = true;
                showAnnounce(GameDataTable.getDescription(cityCountryId));
                InputState.show("announce", TextTable.lookup(225, "", null), editText, 0, 0, 15, 0, false);
            } else {
                maxAlpha = 88;
                resetStage();
            }
        } else if (manageCursor == 5) {
            pageState = FIRST_PAGE;
            if (GameDataTable.getTitle(cityCountryId).equals(Role.getName())) {
                maxAlpha = 94;
                RoleManager.roleLevel = 80;
                RoleManager.roleActive = true;
                CityCompetition.showHomeDown();
            } else {
                maxAlpha = 88;
                resetStage();
            }
        } else if (manageCursor == 6) {
            pageState = FIRST_PAGE;
            if (GameDataTable.getTitle(cityCountryId).equals(Role.getName())) {
                maxAlpha = 93;
                RoleManager.roleLevel = 29;
                RoleManager.roleActive = true;
                openCampaign(2);
            } else {
                maxAlpha = 93;
                RoleManager.roleLevel = 29;
                RoleManager.roleActive = true;
                openCampaign(2);
                RoleManager.roleLocked = true;
            }
        }
        EffectPlayer.ready = true;
        EffectPlayer.setMode((byte) 2);
    }

    public static void refresh() {
        CityCompetition.disposeViews();
        setPage(modeNone);
        EffectPlayer.setEnabled(false);
    }

    static void setListMode(byte mode) {
        listMode = mode;
    }

    public static void setPage(int page) {
        pageState = page;
        if (pageState == modeNone) {
            int menuIndex = getSelectedTab();
            initCityMenu();
            if (menuIndex > 0) openCityMenu(menuIndex);
        }
    }

    static void sendRepairRank(int rank, int count) {
        DataReader.begin("reqRepairRank");
        DataReader.writeByte("reqRepairRank", (byte) rank);
        DataReader.writeShort("reqRepairRank", (short) count);
        byte[] packet = DataReader.build("reqRepairRank");
        DataReader.release("reqRepairRank");
        PacketQueue.addPacketData((short) 4870, packet);
    }

    static void drawItemRow(int index, int y, int x, int colPos, int rowWidth) {
        int highlight = (focusArea == 0 && selectedIndex2 == index) ? 1 : 0;
        short icon = GameUi.getIcon(itemIcons[0][index], 0);
        int iconW = ConfigApi.getWidth(icon, 0);
        int iconH = ConfigApi.getHeight(icon, 0);
        ConfigApi.drawIcon(icon, y, (rowWidth - iconW) / 2 + x, 0);
        int nameStartY = y + 5;
        GameUi.drawText(itemNames[0][index] + "(" + TextTable.lookup(32, "", new String[][]{{"", "" + itemFlags[0][index]}}) + ")", unitSize + nameStartY + iconH, x + Graphics.getFontHeight() / 3, 0, highlight != 0 ? 8321219 : EffectPlayer.colors[2]);
        GameUi.drawText(TextTable.lookup(224, "", null) + DataLookup.nameOf((int) itemPrices[0][index]), unitSize + nameStartY + iconH, x + Graphics.getFontHeight() * 4 / 3, 0, highlight != 0 ? 3381657 : EffectPlayer.colors[2]);
    }

    static void sendApplyFief(int index, long key, String name) {
        newFiefCityId = key;
        DataReader.begin("reqApplyFief");
        DataReader.writeByte("reqApplyFief", (byte) index);
        if (name != null) {
            DataReader.writeByte("reqApplyFief", (byte) 1);
            DataReader.writeString("reqApplyFief", name);
        } else {
            DataReader.writeByte("reqApplyFief", (byte) 0);
            DataReader.writeLong("reqApplyFief", key);
        }
        byte[] packet = DataReader.build("reqApplyFief");
        DataReader.release("reqApplyFief");
        PacketQueue.addPacketData((short) 4875, packet);
    }

    public static void openFief(int flag, long key, int[] ranks, int[] sizes, int count) {
        fiefKey = key;
        wallValues = ranks;
        roadValues = sizes;
        garrisonCount = count;
        flagByte = (byte) flag;
        lastStatus = 1;
        initFixCity();
        CityCompetition.setCityPage(flag);
    }

    static void showAnnounce(int index, String text) {
        if (text != null) EffectPlayer.playSound(text);
        else EffectPlayer.playSound((short) index);
        int x = GameUi.panelX + 5;
        int y = GameUi.panelY + 5;
        GameUi.drawFrame(5, x, y, panelWidth, panelHeight);
        ImageBatch.draw("announce", panelWidth + x, y + 3, panelHeight - 6);
        String defaultText = TextTable.lookup(197, "", null);
        String text2 = announceFlag != 0 ? TextTable.lookup(2269, "", null) : defaultText;
        GameUi.drawTextBox(!editText.equals("") ? editText : text2, x + 5, y + 5 - ImageBatch.getBounds("announce")[5], x, y, panelWidth, panelHeight, 0xCCCCCC, 0);
        AnnounceSlots.setSlot("announce", announceState == 1, false);
    }

    public static void setRole(long countryId) {
        cityCountryId = countryId;
        // The city menu's part names the shown city cityId.
        cityId = countryId;
        frameMs = GameDataTable.findIndex(cityCountryId);
        cityKey = GameDataTable.getName(countryId);
        hintText = GameDataTable.getTitle(countryId);
    }

    public static void sendCityConnect(long key, String name) {
        DataReader.begin("reqCityConnectCities");
        if (name != null) {
            DataReader.writeByte("reqCityConnectCities", (byte) 1);
            DataReader.writeString("reqCityConnectCities", name);
        } else {
            DataReader.writeByte("reqCityConnectCities", (byte) 0);
            DataReader.writeLong("reqCityConnectCities", key);
        }
        byte[] packet = DataReader.build("reqCityConnectCities");
        DataReader.release("reqCityConnectCities");
        PacketQueue.addPacketData((short) 4891, packet);
    }

    static void sendCityCollection(long key, String name, byte action) {
        DataReader.begin("reqCityCollection");
        if (name != null) {
            DataReader.writeByte("reqCityCollection", (byte) 1);
            DataReader.writeString("reqCityCollection", name);
        } else {
            DataReader.writeByte("reqCityCollection", (byte) 0);
            DataReader.writeLong("reqCityCollection", key);
        }
        DataReader.writeByte("reqCityCollection", action);
        byte[] packet = DataReader.build("reqCityCollection");
        DataReader.release("reqCityCollection");
        PacketQueue.addPacketData((short) 4912, packet);
    }

    public static void openCity(long cityId, String info, byte cityKind, int cityLevel, int cityStatus) {
        int index = 8;
        // The fief cost table is a lost literal: zero costs leave the coin check to the server.
        int[] emptyIds = new int[9];
        int last = CityOwnerData.getEntries().length - 1;
        if (last < 0) index = 0;
        else if (last <= 8) index = last;
        cost = emptyIds[index];
        BattleScreen.cityId = cityId;
        BattleScreen.cityKind = cityKind;
        BattleScreen.cityLevel = cityLevel;
        BattleScreen.cityStatus = cityStatus;
        CityCompetition.confirmKind = 0;
        showCityInfo(info);
    }

    public static void sendCityFiefList(long key, String name, int page) {
        DataReader.begin("reqCityFiefList");
        DataReader.writeByte("reqCityFiefList", (byte) 0);
        if (name != null) {
            DataReader.writeByte("reqCityFiefList", (byte) 1);
            DataReader.writeString("reqCityFiefList", name);
        } else {
            DataReader.writeByte("reqCityFiefList", (byte) 0);
            DataReader.writeLong("reqCityFiefList", key);
        }
        DataReader.writeInt("reqCityFiefList", page);
        byte[] packet = DataReader.build("reqCityFiefList");
        DataReader.release("reqCityFiefList");
        PacketQueue.addPacketData((short) 4864, packet);
    }

    static void sendCityGarrisonList(long key, String name, int tab, int page, long startId) {
        DataReader.begin("reqCityGarrisonList");
        if (name != null) {
            DataReader.writeByte("reqCityGarrisonList", (byte) 1);
            DataReader.writeString("reqCityGarrisonList", name);
        } else {
            DataReader.writeByte("reqCityGarrisonList", (byte) 0);
            DataReader.writeLong("reqCityGarrisonList", key);
        }
        DataReader.writeByte("reqCityGarrisonList", (byte) tab);
        DataReader.writeByte("reqCityGarrisonList", (byte) page);
        DataReader.writeLong("reqCityGarrisonList", startId);
        byte[] packet = DataReader.build("reqCityGarrisonList");
        DataReader.release("reqCityGarrisonList");
        PacketQueue.addPacketData((short) 4868, packet);
    }

    public static void sendCityForceExpel(long key, String name, long roleId) {
        DataReader.begin("reqCityForceExpel");
        if (name != null) {
            DataReader.writeByte("reqCityForceExpel", (byte) 1);
            DataReader.writeString("reqCityForceExpel", name);
        } else {
            DataReader.writeByte("reqCityForceExpel", (byte) 0);
            DataReader.writeLong("reqCityForceExpel", key);
        }
        DataReader.writeLong("reqCityForceExpel", roleId);
        byte[] packet = DataReader.build("reqCityForceExpel");
        DataReader.release("reqCityForceExpel");
        PacketQueue.addPacketData((short) 4882, packet);
    }

    static void sendPairRequest(long key1, String name1, long key2, String name2) {
        DataReader.begin("");
        if (name1 != null) {
            DataReader.writeByte("", (byte) 1);
            DataReader.writeString("", name1);
        } else {
            DataReader.writeByte("", (byte) 0);
            DataReader.writeLong("", key1);
        }
        if (name2 != null) {
            DataReader.writeByte("", (byte) 1);
            DataReader.writeString("", name2);
        } else {
            DataReader.writeByte("", (byte) 0);
            DataReader.writeLong("", key2);
        }
        byte[] packet = DataReader.build("");
        DataReader.release("");
        PacketQueue.addPacketData((short) 4909, packet);
    }

    static void sendCityOwnerCampaign(long key1, String name1, long key2, String name2, int flag) {
        DataReader.begin("reqCityOwnerCampaignCtrl");
        if (name1 != null) {
            DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) 1);
            DataReader.writeString("reqCityOwnerCampaignCtrl", name1);
        } else {
            DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) 0);
            DataReader.writeLong("reqCityOwnerCampaignCtrl", key1);
        }
        if (name2 != null) {
            DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) 1);
            DataReader.writeString("reqCityOwnerCampaignCtrl", name2);
        } else {
            DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) 0);
            DataReader.writeLong("reqCityOwnerCampaignCtrl", key2);
        }
        DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) flag);
        byte[] packet = DataReader.build("reqCityOwnerCampaignCtrl");
        DataReader.release("reqCityOwnerCampaignCtrl");
        PacketQueue.addPacketData((short) 4934, packet);
    }

    static void sendModifyNotice(long key, String name, String notice) {
        DataReader.begin("reqModifyNotice");
        if (name != null) {
            DataReader.writeByte("reqModifyNotice", (byte) 1);
            DataReader.writeString("reqModifyNotice", name);
        } else {
            DataReader.writeByte("reqModifyNotice", (byte) 0);
            DataReader.writeLong("reqModifyNotice", key);
        }
        DataReader.writeString("reqModifyNotice", notice);
        byte[] packet = DataReader.build("reqModifyNotice");
        DataReader.release("reqModifyNotice");
        PacketQueue.addPacketData((short) 4872, packet);
    }

    public static void sendCityGarrison(long key, String name, long[] ids) {
        int i = 0;
        DataReader.begin("reqCityGarrison");
        if (name != null) {
            DataReader.writeByte("reqCityGarrison", (byte) 1);
            DataReader.writeString("reqCityGarrison", name);
        } else {
            DataReader.writeByte("reqCityGarrison", (byte) 0);
            DataReader.writeLong("reqCityGarrison", key);
        }
        DataReader.writeByte("reqCityGarrison", (byte) ids.length);
        for (; i < ids.length; i++) DataReader.writeLong("reqCityGarrison", ids[i]);
        byte[] packet = DataReader.build("reqCityGarrison");
        DataReader.release("reqCityGarrison");
        PacketQueue.addPacketData((short) 4886, packet);
    }

    public static void updateFiefRect(long id, int[] pair1, int[] pair2) {
        if (cityIds != null) {
            for (int i = 0; i < cityIds.length; i++) {
                if (id == cityIds[i]) {
                    cityWalls[i] = pair1[0];
                    cityMoney[i] = pair1[1];
                    cityScores[i] = pair2[0];
                    cityTroops[i] = pair2[1];
                    return;
                }
            }
        }
    }

    static void updateFief(long id, int[] pair1, int[] pair2, int extra) {
        setFiefArrays(pair1, pair2, extra);
        setView(pair1, pair2);
        updateFiefRect(id, pair1, pair2);
        BrotherPanel.updateRecordSlots(id, pair1, pair2);
        ActivityManager.updateCity(id, pair1[0], pair1[1], pair2[0], pair2[1]);
    }

    static void showCityInfo(String info) {
        GameDataTable.getCityName(cityKind).substring(0, 1);
        GameUi.showMessage(TextTable.lookup(200, "", new String[][]{{"", "" + cost}, {"", info}, {"", ""}, {"", "" + cityLevel}, {"", "" + cityStatus}}), 0);
        confirmStage = -1;
    }

    static void openNotice(String cityName, byte cityType, short noticeX, short noticeY, String ownerName, String guildName, String cityTitle, String enemyName, int battleIndex, int level, long battleStartTime, byte cityLevel2, byte noticeFlagB) {
        pendingRows = 0;
        BattleScreen.cityName = cityName;
        BattleScreen.cityType = cityType;
        BattleScreen.noticeX = noticeX;
        BattleScreen.noticeY = noticeY;
        BattleScreen.ownerName = ownerName;
        BattleScreen.guildName = guildName;
        BattleScreen.battleStartTime = battleStartTime;
        BattleScreen.cityTitle = cityTitle;
        BattleScreen.enemyName = enemyName;
        BattleScreen.battleIndex = battleIndex;
        BattleScreen.cityLevel2 = cityLevel2;
        BattleScreen.noticeFlagB = noticeFlagB;
        noticeLevel = (byte) level;
        layoutButtons();
    }

    static void openCityDetail(String cityName2, String kingName, int i,
        String cityTitle2, String cityDesc, long cityId2, int repairCount,
        int cityFlags, int curGarrison, int maxGarrison, short cityX, short cityY,
        int cityWidth, int cityHeight, byte cityFlag2, byte cityTypeA, byte cityTypeB,
        byte cityTypeC, int cityPop, int cityGold, boolean autoSaveFlag,
        String announcement, byte flags, short[] shortValues, long[] longValues) {
        BattleScreen.cityId2 = cityId2;
        BattleScreen.cityFlag2 = cityFlag2;
        BattleScreen.cityName2 = cityName2;
        BattleScreen.cityX = cityX;
        BattleScreen.cityY = cityY;
        BattleScreen.cityTypeA = cityTypeA;
        BattleScreen.cityTypeB = cityTypeB;
        BattleScreen.cityTypeC = cityTypeC;
        BattleScreen.repairCount = repairCount;
        BattleScreen.cityFlags = cityFlags;
        BattleScreen.curGarrison = curGarrison;
        BattleScreen.maxGarrison = maxGarrison;
        BattleScreen.cityWidth = cityWidth;
        BattleScreen.cityHeight = cityHeight;
        BattleScreen.kingName = kingName;
        cityState2 = (byte) i;
        BattleScreen.cityTitle2 = cityTitle2;
        BattleScreen.cityDesc = cityDesc;
        BattleScreen.cityPop = cityPop;
        BattleScreen.cityGold = cityGold;
        BattleScreen.autoSaveFlag = autoSaveFlag;
        BattleScreen.announcement = announcement;
        NoticeSender.flags = flags;
        NoticeSender.shortValues = shortValues;
        NoticeSender.longValues = longValues;
    }

    public static void setView(int[] pair1, int[] pair2) {
        curGarrison = pair1[0];
        maxGarrison = pair1[1];
        repairCount = pair2[0];
        cityFlags = pair2[1];
    }

    public static void setFiefArrays(int[] ranks, int[] sizes, int count) {
        wallValues = ranks;
        roadValues = sizes;
        garrisonCount = count;
    }

    public static void resetCounters() {
        codeState = 0;
        buildCityInfo();
    }

    public static short[] bannerAltIds;
    static int screenW = ScreenInfo.getWidth();
    static int screenH = ScreenInfo.getHeight();
    static int buttonHeight = GameUi.buttonHeight(8);

    static String confirmTitle;

    static int PAGE_LIST = 1;
    public static boolean levyPending;

    static int repairLevel;
    static int fiefCount;
    static int adjustMode;

    /**
     * Builds the city info panel: side buttons beside list rows plus bottom action buttons, and a
     * scrolling list with nine rows. Own-country cities get two rows of bottom buttons; other
     * cities get one row of four. Slot order fixes the focus indices used by handleCityInfoAction.
     */
    static void buildKingUI() {
        needsRefresh = false;

        // Bottom row sits 5 pixels above the panel's lower edge; topY leaves 15 pixels plus the
        // title's text width below the content top.
        int bottomY = GameUi.BATTLE_PANEL_Y + GameUi.BATTLE_PANEL_H - 5 - buttonHeight;
        int leftX = GameUi.BATTLE_PANEL_X + 5;
        panelWidth = GameUi.BATTLE_PANEL_W - 10;
        int titleWidth = ConfigApi.textWidth(GameUi.getLabel(63, 0), 0);
        int topY = GameUi.BATTLE_CONTENT_Y + 15 + titleWidth;

        AnnounceSlots.reset("cityinfo", true);
        AnnounceSlots.clear("cityinfo");

        // Own-country cities get a taller two-row button layout, so the list panel is shorter by
        // two button heights.
        if(DataLookup.getCountryName().equals(cityTitle2)) {
            panelHeight = GameUi.BATTLE_CONTENT_H - buttonHeight * 2 - 20;

            // With fiefs or ownership, the second row shows enter-fief or open-fief depending on
            // whether fiefs exist; otherwise it shows open-fief, repair and return.
            if (CityOwnerData.getFiefs(cityId2).length != 0 || GameDataTable.isOwned(cityId2)) {
                String[] btnIds = {"countryinfocheck", "kinginfocheck", "kinginfofiefcheck", "city_levy",
                        "country_levy", "cityelection", "intocityfief", "intoownercity", "cityinforeturn", "watchbattle",
                        "cityinfogarrison", "cityinforepair",
                        "kinginfoopen"};
                short[] imgIds = {2545, 2545, 2545, 2832, 2672, 2840, 2049, 2048, 2547, 3255, 2544, 2667, 2050};
                ButtonBar.create(btnIds[0], 8, imgIds[0], imgIds[0], "查看", buttonWidth);
                ButtonBar.create(btnIds[1], 8, imgIds[1], imgIds[1], "查看", buttonWidth);
                ButtonBar.create(btnIds[2], 8, imgIds[2], imgIds[2], "查看", buttonWidth);
                ButtonBar.create(btnIds[3], 8, imgIds[3], imgIds[3], "城主征收", wideButtonWidth);
                ButtonBar.create(btnIds[4], 8, imgIds[4], imgIds[4], "国家征收", wideButtonWidth);
                ButtonBar.create(btnIds[5], 8, imgIds[5], imgIds[5], "竞选", wideButtonWidth);
                ButtonBar.create(btnIds[6], 8, imgIds[6], imgIds[6], "进入封地", wideButtonWidth);
                ButtonBar.create(btnIds[7], 8, imgIds[7], imgIds[7], "进入城池", wideButtonWidth);
                ButtonBar.create(btnIds[8], 8, imgIds[8], imgIds[8], "返回", wideButtonWidth);
                ButtonBar.create(btnIds[9], 8, imgIds[9], imgIds[9], "观战", wideButtonWidth);
                ButtonBar.create(btnIds[10], 8, imgIds[10], imgIds[10], "驻防", buttonWidth);
                ButtonBar.create(btnIds[11], 8, imgIds[11], imgIds[11], "修筑城池", wideButtonWidth);
                ButtonBar.create(btnIds[12], 8, imgIds[12], imgIds[12], "开辟封地", wideButtonWidth);

                int colX = GameUi.BATTLE_PANEL_X + panelWidth - buttonWidth - 10;

                AnnounceSlots.addButton("cityinfo", btnIds[0], colX, topY);
                // This branch spaces side buttons by the effect row height plus 3 pixels per step;
                // the other branches use lineHeight, so the two layouts align with different row
                // sizes.
                AnnounceSlots.addButton("cityinfo", btnIds[1], colX, EffectPlayer.rowHeight + topY + 3);
                AnnounceSlots.addButton("cityinfo", btnIds[10], colX, EffectPlayer.rowHeight * 4 + topY + 9);
                AnnounceSlots.addButton("cityinfo", btnIds[2], colX, EffectPlayer.rowHeight * 5 + topY + 12);

                int y = bottomY - buttonHeight - 5;

                AnnounceSlots.addButton("cityinfo", btnIds[3], leftX, y);
                AnnounceSlots.addButton("cityinfo", btnIds[4], (screenW - wideButtonWidth) / 2, y);
                // The third bottom slot is watch-battle when autoSaveFlag is set, otherwise the
                // election (or collect) button, at the same position.
                if (autoSaveFlag) {
                    AnnounceSlots.addButton("cityinfo", btnIds[9], panelWidth + leftX - wideButtonWidth, y);
                } else {
                    AnnounceSlots.addButton("cityinfo", btnIds[5], panelWidth + leftX - wideButtonWidth, y);
                }
                if (CityOwnerData.getFiefs(cityId2).length == 0) {
                    AnnounceSlots.addButton("cityinfo", btnIds[12], leftX, y + 5 + buttonHeight);
                } else {
                    AnnounceSlots.addButton("cityinfo", btnIds[6], leftX, y + 5 + buttonHeight);
                }
                AnnounceSlots.addButton("cityinfo", btnIds[7], (screenW - wideButtonWidth) / 2, y + 5 + buttonHeight);
                AnnounceSlots.addButton("cityinfo", btnIds[8], panelWidth + leftX - wideButtonWidth, y + 5 + buttonHeight);
            } else {
                String[] btnIds = {"countryinfocheck", "kinginfocheck", "kinginfofiefcheck", "city_levy",
                        "country_levy", "cityelection", "kinginfoopen",
                    "intoownercity", "cityinforeturn", "watchbattle",
                    "cityinfogarrison", "cityinforepair"};
                short[] imgIds = {2545, 2545, 2545, 2832, 2672, 2840, 2050, 2048, 2547, 3255, 2544, 2667};
                ButtonBar.create(btnIds[0], 8, imgIds[0], imgIds[0], "查看", buttonWidth);
                ButtonBar.create(btnIds[1], 8, imgIds[1], imgIds[1], "查看", buttonWidth);
                ButtonBar.create(btnIds[2], 8, imgIds[2], imgIds[2], "查看", buttonWidth);
                ButtonBar.create(btnIds[3], 8, imgIds[3], imgIds[3], "城主征收", wideButtonWidth);
                ButtonBar.create(btnIds[4], 8, imgIds[4], imgIds[4], "国家征收", wideButtonWidth);
                ButtonBar.create(btnIds[5], 8, imgIds[5], imgIds[5], "竞选", wideButtonWidth);
                ButtonBar.create(btnIds[6], 8, imgIds[6], imgIds[6], "开辟封地", wideButtonWidth);
                ButtonBar.create(btnIds[7], 8, imgIds[7], imgIds[7], "进入城池", wideButtonWidth);
                ButtonBar.create(btnIds[8], 8, imgIds[8], imgIds[8], "放回", wideButtonWidth);
                ButtonBar.create(btnIds[9], 8, imgIds[9], imgIds[9], "观战", wideButtonWidth);
                ButtonBar.create(btnIds[10], 8, imgIds[10], imgIds[10], "驻防", buttonWidth);
                ButtonBar.create(btnIds[11], 8, imgIds[11], imgIds[11], "修筑城池", wideButtonWidth);

                int colX = GameUi.BATTLE_PANEL_X + panelWidth - buttonWidth - 10;

                AnnounceSlots.addButton("cityinfo", btnIds[0], colX, topY);
                AnnounceSlots.addButton("cityinfo", btnIds[1], colX, lineHeight + topY);
                AnnounceSlots.addButton("cityinfo", btnIds[10], colX, lineHeight * 4 + topY);
                AnnounceSlots.addButton("cityinfo", btnIds[2], colX, lineHeight * 5 + topY);

                int y = bottomY - buttonHeight - 5;

                AnnounceSlots.addButton("cityinfo", btnIds[3], leftX, y);
                AnnounceSlots.addButton("cityinfo", btnIds[4], (screenW - wideButtonWidth) / 2, y);
                if (autoSaveFlag) {
                    AnnounceSlots.addButton("cityinfo", btnIds[9], panelWidth + leftX - wideButtonWidth, y);
                } else {
                    AnnounceSlots.addButton("cityinfo", btnIds[5], panelWidth + leftX - wideButtonWidth, y);
                }
                AnnounceSlots.addButton("cityinfo", btnIds[6], leftX, y + 5 + buttonHeight);
                AnnounceSlots.addButton("cityinfo", btnIds[11], (screenW - wideButtonWidth) / 2, y + 5 + buttonHeight);
                AnnounceSlots.addButton("cityinfo", btnIds[8], panelWidth + leftX - wideButtonWidth, y + 5 + buttonHeight);
            }
            // Initial focus index 7 in this layout and 4 in the foreign one point at a bottom
            // button; adding or reordering addButton calls shifts these indices.
            AnnounceSlots.select("cityinfo", 7);
        }
        else {
            panelHeight = GameUi.BATTLE_CONTENT_H - buttonHeight - 15;

            String[] btnIds = {"countryinfocheck", "kinginfocheck", "kinginfofiefcheck", "detectenemy",
                    "attackenemy", "citycollect",
                "watchbattle", "cityinforeturn"};
            // The watch-battle image is -1 at creation and set afterward through setImages.
            short[] imgIds = {2545, 2545, 2545, 2623, 2604, 2614, -1, 2547};
            for(int i = 0; i < btnIds.length; ++i) {
                ButtonBar.create(btnIds[i], 8, imgIds[i], imgIds[i], "", buttonWidth);
            }
            ButtonBar.setImages("watchbattle", 3255, 3255);

            // Gap between four equal buttons across the panel width less 10; for a 300-wide panel
            // and 60-wide buttons, dX = (290 - 240) / 3 = 16.
            int dX = (GameUi.BATTLE_PANEL_W - 10 - buttonWidth * 4) / 3;
            int colX = GameUi.BATTLE_PANEL_X + panelWidth - buttonWidth - 10;

            AnnounceSlots.addButton("cityinfo", btnIds[0], colX, topY);
            AnnounceSlots.addButton("cityinfo", btnIds[1], colX, lineHeight + topY);
            AnnounceSlots.addButton("cityinfo", btnIds[2], colX, lineHeight * 5 + topY);

            AnnounceSlots.addButton("cityinfo", btnIds[3], leftX, bottomY);
            AnnounceSlots.addButton("cityinfo", btnIds[4], leftX + buttonWidth + dX, bottomY);
            if (autoSaveFlag) {
                AnnounceSlots.addButton("cityinfo", btnIds[6], leftX + (buttonWidth + dX) * 2, bottomY);
            } else {
                AnnounceSlots.addButton("cityinfo", btnIds[5], leftX + (buttonWidth + dX) * 2, bottomY);
            }
            AnnounceSlots.addButton("cityinfo", btnIds[7], leftX + (buttonWidth + dX) * 3, bottomY);

            AnnounceSlots.select("cityinfo", 4);
        }

        // The old list is removed first so create starts empty; rows are added only when create
        // returns 0.
        ListWidget.remove("cityinfo");

        short[] listBounds = {
                (short) leftX,
                (short) topY,
                (short) panelWidth,
                (short) (panelHeight - titleWidth - 15)};

        if (ListWidget.create("cityinfo", listBounds) == 0) {
            int i = 0;

            // Rows 0 and 1 take the taller of button height plus 3 and line height minus 3, so the
            // buttons beside them fit.
            while(i < 2) {
                if (buttonHeight > lineHeight) {
                    ListWidget.addRow("cityinfo", buttonHeight + 3);
                } else {
                    ListWidget.addRow("cityinfo", lineHeight - 3);
                }

                ++i;
            }

            // Rows 2 to 7; rows 4 and 5 carry the garrison and fief buttons.
            for(i = 0; i < 6; ++i) {
                ListWidget.addRow("cityinfo", buttonHeight - 2);
            }

            // A null announcement is shown as empty after the label rather than failing the
            // concatenation.
            if (announcement == null) announcement = "";
            String suggestion = TextTable.getText(1899, "di_标题公告", (String[][])null) + ":" + announcement;
            int lineCount = GameUi.textHeight(suggestion, panelWidth - 10);
            // The last row is sized from the wrapped announcement height minus 3.
            int msgSize = lineCount - 3;
            ListWidget.addRow("cityinfo", msgSize);
        }

    }

    static int handleCityInfoAction() {
        int result = 0;
        int framX;
        // Key code 262144 jumps focus to the last registered slot, which in every layout built by
        // buildKingUI is the return/close button, so the next poll acts on that button.
        if (InputState.isPressed(262144)) {
            GameUi.resetTouch();
            AnnounceSlots.select("cityinfo", AnnounceSlots.getCount("cityinfo") - 1);
            InputState.clearKeys();
        }

        // Focus is sampled before polling so a focus change caused by this frame's input can be
        // detected below and the list scrolled to match.
        byte prevState = AnnounceSlots.getFocus("cityinfo");
        String action = AnnounceSlots.pollAction("cityinfo", 3);
        // button actions end in "2"; the rest is the button name
        if (action.endsWith("2")) {
            String buttonName = action.substring(0, action.length() - 1);

            if (buttonName.equals("kinginfocheck")) {
                // The side buttons are moved with the list; a click whose button top plus two
                // thirds of its height lies above the content top plus the title width is on a
                // button scrolled under the title, so it is ignored and the frame is consumed.
                int clickY = AnnounceSlots.getButtonY("cityinfo", "kinginfocheck");
                int buttonH2 = GameUi.buttonHeight(8) * 2 / 3;
                int width = ConfigApi.textWidth(GameUi.getLabel(GameDataTable.getMappingId(cityFlag2), 0), 0);

                if (clickY + buttonH2 < GameUi.BATTLE_CONTENT_Y + 15 + width) {
                    return -1;
                }

                // An empty king name means the city has no lord; the current role's own name opens
                // the local role scene instead of a network lookup.
                if (!kingName.equals("")) {
                    if (kingName.equals(Role.getName())) {
                        RoleManager.init();

                        GameStateController.setScene(42);
                        GameStateController.setLastScene(6);
                    } else {
                        codeState = 5;
                        BrotherPanel.requestRoleInfo(-1L, kingName);
                        BrotherPanel.resetState(0);
                        GameUi.showWaiting(TextTable.getText(1902, "di_提示查看君主信息", (String[][])null));
                    }
                } else {
                    GameUi.showAlert(TextTable.getText(249, "di_提示没有城主", (String[][])null));
                }

            } else if (buttonName.equals("kinginfoopen")) {
                // Opening a fief is refused once the owned fief count reaches the role's maximum;
                // the limit is shown in the alert.
                if (CityOwnerData.getOwnFiefs().length < Role.getFiefNumMax()) {
                    codeState = 6;
                    openCity(cityId2, cityName2, cityFlag2, cityX, cityY);
                } else {
                    GameUi.showAlert(TextTable.getText(250, "re_开辟数量", new String[][]{{"数量", "" + Role.getFiefNumMax()}}));
                }

            } else if (buttonName.equals("intoownercity")) {
                int ownerState = GameDataTable.getStatus(cityId2);
                // Status 0 enters the city scene directly; status 1 first requests city data over
                // the network; any other status does nothing but still consumes the action.
                if (ownerState == 0) {
                    GameStateController.setScene(10);
                    setPage(modeNone);
                    EffectPlayer.setEnabled(false);
                    setRole(cityId2);
                } else if (ownerState == 1) {
                    requestCityInfo(0, cityId2, null);
                    setMenuFocus(1);
                    GameUi.showWaiting(TextTable.getText(188, "di_联网城池数据", (String[][])null));
                }

            } else if (buttonName.equals("detectenemy")) {
                codeState = 3;
                GameUi.showWaiting(TextTable.getText(247, "di_联网侦查信息", (String[][])null));
                NoticeSender.sendCityRequest(NoticeSender.scoutInfo, 0, cityId2, cityName2);

            } else if (buttonName.equals("attackenemy")) {
                GameUi.showWaiting(TextTable.getText(53, "di_联网数据请求", (String[][])null));
                NoticeSender.requestAttack(cityId2);

            } else if (buttonName.equals("cityinforeturn")) {
                // Return resets the slot set and yields 0, the only path that hands control back
                // to the caller; every other outcome returns -1.
                AnnounceSlots.reset("cityinfo", true);
                return result;

            } else if (buttonName.equals("citycollect")) {
                setCityIndex(0);
                NoticeSender.requestCollect(1, cityId2, 0);
                GameUi.showWaiting(TextTable.getText(2168, "di_收藏城池", (String[][])null));

            } else if (buttonName.equals("city_levy")) {
                // Both branches set the same state and open the same campaign page; only a city
                // not owned by the player additionally marks the levy as for another city, after
                // openCampaign has run.
                levyPending = true;
                if (GameDataTable.isOwned(cityId2)) {
                    codeState = 9;
                    RoleManager.roleLevel = 29;
                    RoleManager.fromCityInfo = true;

                    openCampaign(1);
                } else {
                    codeState = 9;
                    RoleManager.roleLevel = 29;
                    RoleManager.fromCityInfo = true;

                    openCampaign(1);
                    RoleManager.levyOtherCity = true;
                }

            } else if (buttonName.equals("country_levy")) {
                // A country levy is refused when the city's type name equals the capital text.
                if (GameDataTable.getCityName(cityFlag2).equals(TextTable.getText(251, "di_都城", (String[][])null))) {
                    GameUi.showAlert(TextTable.getText(252, "di_提示不能征收", (String[][])null));
                }
                else {
                    GameUi.showWaiting(TextTable.getText(253, "di_联网载入中", (String[][])null));
                    requestMode = 1;

                    sendCityConnect(0L, DataLookup.getUserName());
                }
            } else if (buttonName.equals("intocityfief")) {
                // The fief list is fetched again here, so a list that emptied since the layout was
                // built shows the no-fief alert instead of entering.
                if (CityOwnerData.getFiefs(cityId2).length > 0) {
                    ActivityManager.enterFief(-1, CityOwnerData.getFiefs(cityId2)[0]);
                } else {
                    GameUi.showAlert(TextTable.getText(254, "di_提示没有封地", (String[][])null));
                }

            } else if (buttonName.equals("cityelection")) {
                // Country duty type 5 may not stand for election.
                if (Role.getCountryDutytype() == 5) {
                    GameUi.showAlert(TextTable.getText(255, "di_提示不能竞选", (String[][])null));

                } else {
                    GameUi.showWaiting(TextTable.getText(253, "di_联网载入中", (String[][])null));

                    requestMode = 0;
                    sendCityConnect(0L, DataLookup.getUserName());
                }

            } else if (buttonName.equals("countryinfocheck")) {
                int clickY = AnnounceSlots.getButtonY("cityinfo", "countryinfocheck");
                int buttonH = GameUi.buttonHeight(8);

                if (clickY + buttonH * 2 / 3 < ConfigApi.textWidth(GameUi.getLabel(GameDataTable.getMappingId(cityFlag2), 0),
                        0) + (GameUi.BATTLE_CONTENT_Y + 15)) return -1;

                // An empty country title marks an unowned city; the player's own country opens the
                // local country scene, any other is requested by name.
                if (cityTitle2.equals("")) {
                    GameUi.showAlert(TextTable.getText(256, "di_提示野城", (String[][])null));

                } else if (DataLookup.getCountryName().equals(cityTitle2)) {
                    CountryPanel.reset2();
                    GameStateController.setScene(8);
                    GameStateController.setLastScene(6);
                } else {
                    CountryPanel.sendReqCountryInfo(-1L, cityTitle2, 1);
                    CountryPanel.setMode2(3);
                    GameUi.showWaiting(TextTable.getText(1462, "di_联网国家详细", (String[][])null));

                }
            } else if (buttonName.equals("kinginfofiefcheck")) {
                int clickY = AnnounceSlots.getButtonY("cityinfo", "kinginfofiefcheck");
                int buttonH2 = GameUi.buttonHeight(8) * 2 / 3;
                int width = ConfigApi.textWidth(GameUi.getLabel(GameDataTable.getMappingId(cityFlag2), 0), 0);
                if (clickY + buttonH2 < GameUi.BATTLE_CONTENT_Y + 15 + width) return -1;

                // A fief count of zero or less only shows an alert; otherwise the fief list is
                // requested from page 0 with the mail page opened to show it.
                if (fiefCount <= 0) {
                    GameUi.showAlert(TextTable.getText(257, "di_提示无封地", (String[][])null));
                }
                else {
                    codeState = 7;
                    MailSession.openPage(0, 4);
                    EffectPlayer.fiefMode = true;
                    NoticeSender.resetFiefList(0);
                    NoticeSender.requestFiefList(cityName2, 1);
                    MailSession.fromCityInfo = true;
                    NoticeSender.fiefListPage = 0;
                }

            } else if (buttonName.equals("watchbattle")) {
                BattleWatcher.open(cityId2, 3);
            } else if (buttonName.equals("cityinfogarrison")) {
                // Same covered-by-title test as the other side buttons.
                if (AnnounceSlots.getButtonY("cityinfo", "cityinfogarrison") + GameUi.buttonHeight(8) * 2 / 3
                        < ConfigApi.textWidth(GameUi.getLabel(GameDataTable.getMappingId(cityFlag2), 0), 0)
                        + (GameUi.BATTLE_CONTENT_Y + 15)) return -1;

                NoticeSender.sendCityRequest(null, 5, cityId2, cityName2);
                codeState = 2;
            } else if (buttonName.equals("cityinforepair")) {
                openFief(0, cityId2, new int[]{curGarrison, maxGarrison},
                        new int[]{repairCount, cityFlags}, repairLevel);
                codeState = 14;
            }
            // Every handled or unknown button consumes the frame with -1.
            result = -1;
        } else {
            // List scrolling and focus tracking run only while no dialog is open.
            if(GameUi.getDialogState() == 0) {
                ListWidget.update("cityinfo", 2);
                byte currentState;
                if (prevState != AnnounceSlots.getFocus("cityinfo")) {
                    currentState = AnnounceSlots.getFocus("cityinfo");
                    // Focus slots 0 and 1 sit at the top rows, slot 2 is near row 4, slot 3 near
                    // row 5, and any later slot is a bottom button, so the list scrolls to the
                    // last row, 8.
                    if(currentState != 0 && currentState != 1) {
                        if(currentState == 2) {
                            ListWidget.scrollTo("cityinfo", 4);
                        } else if (currentState == 3) {
                            ListWidget.scrollTo("cityinfo", 5);
                        } else {
                            ListWidget.scrollTo("cityinfo", 8);
                        }
                    } else {
                        ListWidget.scrollTo("cityinfo", 0);
                    }
                }

                GameUi.finishInput();
            }

            // keep the side buttons next to their list rows while the list scrolls
            short n = ListWidget.getBounds("cityinfo")[4];
            short n2 = ListWidget.getBounds("cityinfo")[1];
            framX = GameUi.BATTLE_PANEL_X + panelWidth - buttonWidth - 10;
            AnnounceSlots.moveButton("cityinfo", "countryinfocheck", framX, ListWidget.getRowY("cityinfo", 0) + n2 - n);
            AnnounceSlots.moveButton("cityinfo", "kinginfocheck", framX, ListWidget.getRowY("cityinfo", 1) + n2 - n);
            AnnounceSlots.moveButton("cityinfo", "cityinfogarrison", framX, ListWidget.getRowY("cityinfo", 4) + n2 - n);
            AnnounceSlots.moveButton("cityinfo", "kinginfofiefcheck", framX, n2 + ListWidget.getRowY("cityinfo", 5) - n);

            result = -1;
        }

        return result;
    }


    static int PAGE_ROLE = 6;
    static int PAGE_CLOSE = 7;
    static int pendingAction;
    static int[] cityIndexV;
    public static byte fontSize;
    static int firstIndex = 0;
    static int repairIndexAh = 10;
    static int repairIndexAi = 14;
    static short[][] iconIds = {{2942, 2942}, {2938, 2938}};
    static final byte repairPhaseAu = 1;
    static final byte repairPhaseAw = 3;
    static final int TAB_CITY = 1;
    static byte cityFlag;
    static byte fiefType2;
    static int fiefRank2;
    static String fiefDesc;
    static byte fiefLevel;
    static long lastRefreshTime;
    static int compCountDT;
    static byte hitPoints;
    static byte[] roleLevels;
    static int mode;
    static String message;

    /**
     * Runs one frame of the scan/capture/collect/garrison screen. The sub-state lives in
     * pendingRows: 0 shows the button bar, 1 waits on a confirm dialog, 2 runs the CityBuilder
     * page, 3 runs army selection and 4 waits on a cancel-favourite confirm. It returns 0 only
     * when the return button is pressed and -1 on every other frame, so the caller keeps this
     * screen open until it sees 0.
     */
    static int stepScan() {
        int result = 0;
        if (pendingRows == 0) {
            // A null result means no button was released this frame. The method then returns -1 at
            // once and keeps the screen open.
            String action = pollButtonClick();
            // These tags must match the ones registered in layoutButtons. The branches below pick
            // the action by array index, so the order of both arrays has to stay the same.
            String[] actions = {"comfief_detect", "comfief_capture","comfief_collect","comfief_garrison","comfief_return", "comfief_detecting"};
            if (action == null)
            {
                return -1;
            } else if (action.equals(actions[0])) {
                //显示侦察界面。
                if (noticeLevel == 1)
                {
                    GameUi.showTip(valneRen.data.TextTable.getText(237, "di_\u63d0\u793a\u65e0\u6cd5\u4fa6\u67e5", (String[][])null));
                } else {
                    // Scouting first asks for an army. fiefLevel 0 tells the pendingRows 3 branch
                    // that the chosen army is for scouting, not for capture or garrison.
                    ArmyPanel.openSelect(0, 0);
                    EffectPlayer.active = true;
                    fiefLevel = 0;
                    pendingRows = 3;
                }
            } else if (action.equals(actions[1])) {
                // CityBuilder needs its data for the current id before open is called, so the data
                // is loaded on demand the first time.
                if (!CityBuilder.hasData(CityBuilder.currentId))
                {
                    CityBuilder.loadData();
                }

                CityBuilder.open(null, 1, battleStartTime, cityTitle);
                pendingRows = 2;
            } else if (action.equals(actions[2])) {
                // The city index is set before the favourite request is sent. The reply handling
                // can then tell which screen sent it.
                setCityIndex(4);
                CityBuilder.sendFavorite(2, battleStartTime, 0);
                GameUi.showLoading(valneRen.data.TextTable.getText(238, "di_\u8054\u7f51\u6536\u85cf\u5c01\u5730", (String[][])null));
            } else if (action.equals(actions[3])) {
                if (!CityBuilder.hasData(CityBuilder.currentId))
                {
                    CityBuilder.loadData();
                }

                CityBuilder.open(null, 6, battleStartTime, cityTitle);
                pendingRows = 2;
            } else if (action.equals(actions[4])) {
                // This is the only path that returns 0 and lets updateTask leave this screen.
                return result;
            } else if (action.equals(actions[5])) {
                // While a scout is already running, the slot shows the "detecting" button, and
                // pressing it switches to the timer scene instead.
                BattleTimer.prepare();
                valneRen.GameStateController.setScene(32);
            }
        } else if (pendingRows == 1) {
            int choice = GameUi.pollDialog();
            // Choice 0 confirms the scout and sends the request for the army chosen earlier.
            // Choice 1 cancels it. Both go back to the button bar and rebuild the buttons, because
            // the panel was replaced while the dialog was shown.
            if (choice == 0) {
                GameUi.showLoading(valneRen.data.TextTable.getText(239, "di_\u8054\u7f51\u8bf7\u6c42\u4fa6\u67e5", (String[][])null));
                pendingRows = 0;
                //请求一个侦察信息的数据。
                CityBuilder.request(lastRefreshTime, 1, battleStartTime);
                layoutButtons();
            } else if (choice == 1) {
                pendingRows = 0;
                layoutButtons();
            }
        } else if (pendingRows == 2) {
            // CityBuilder.update returns 0 or -100 when its page is closed. Any other value keeps
            // pendingRows at 2.
            int code = CityBuilder.update();
            if (code == 0 || code == -100) {
                pendingRows = 0;
                layoutButtons();
            }
            else if (code == -100)
            {

                return result;
            }
        } else if (pendingRows == 3) {
            int tabChoice = ArmyPanel.updateSelect();
            // tabChoice 0 is a cancel from the army list. tabChoice 1 confirms the selection, and
            // the chosen army id is kept in lastRefreshTime for the request that follows.
            if (tabChoice == 0) {
                pendingRows = 0;
                layoutButtons();
            } else if (tabChoice == 1) {
                lastRefreshTime = ArmyPanel.armyIds[ArmyPanel.selectedIndex];
                // fiefLevel decides what the selected army is used for: 0 is a scout request
                // (which then waits on the dialog in state 1), 1 opens the capture page and 2
                // opens the garrison page.
                if (fiefLevel == 0) {
                    CityBuilder.requestNamed(lastRefreshTime, 1, battleStartTime, cityTitle);
                    pendingRows = 1;
                    GameUi.showLoading(valneRen.data.TextTable.getText(240, "di_\u8054\u7f51\u4fa6\u67e5\u6d88\u8017", (String[][])null));
                } else if (fiefLevel == 1) {
                    ArmyPanel.selectArmy(lastRefreshTime);
                    CityBuilder.setArmy(lastRefreshTime);
                    CityBuilder.open(null, 1, battleStartTime, cityTitle);
                    pendingRows = 2;
                } else if (fiefLevel == 2) {
                    ArmyPanel.selectArmy(lastRefreshTime);
                    CityBuilder.setArmy(lastRefreshTime);
                    CityBuilder.open(null, 6, battleStartTime, cityTitle);
                    pendingRows = 2;
                }
            }
        } else if (pendingRows == 4) {
            int code = RoleManager.updateConfirm();
            // Code 1 confirms removal of the favourite and sends it with flag 1. Code 0 closes the
            // prompt without sending anything.
            if (code == 1) {
                CityBuilder.sendFavorite(2, battleStartTime, 1);
                GameUi.showLoading(valneRen.data.TextTable.getText(241, "di_\u8054\u7f51\u53d6\u6d88\u6536\u85cf", (String[][])null));
            } else if (code == 0) {
                pendingRows = 0;
            }
        }

        return -1;
    }

    /**
     * Draws whatever stepScan is running, using the same pendingRows values, so both methods must
     * change together.
     */
    static void drawState() {
        if (pendingRows == 0) {

            drawInfoPanel();
        } else if (pendingRows == 1) {
            GameUi.drawDialog();
        } else if (pendingRows == 2) {
            CityBuilder.draw();
        } else if (pendingRows == 3) {
            ArmyPanel.drawSelect();
        } else if (pendingRows == 4) {

            RoleManager.drawConfirm();
        }

    }

    /**
     * Builds the button bar along the bottom of the frame and sizes the info panel to fill the
     * space above it. Which buttons are shown depends on the relation to the owner's guild and on
     * whether the city is already held.
     */
    static void layoutButtons() {
        int barHeight = GameUi.getButtonHeight(8);
        // This matches buttonWidth, so a button placed at panelWidth + startX - returnOffset ends
        // flush with the right edge of the panel.
        int returnOffset = unitSize * 2 + 40;

        panelWidth = GameUi.contentWidth - 10;
        panelHeight = GameUi.contentHeight - barHeight - 15 ;

        String[] tags = {"comfief_detect", "comfief_capture", "comfief_collect","comfief_garrison", "comfief_return", "comfief_detecting"};
        short[] tagIds = {2623,2611,2614,2544,2547,-1};
        int startX = GameUi.contentX + 5;
        int startY = GameUi.frameY + GameUi.frameHeight - 5 - buttonHeight;

        valneRen.game.comUI.AnnounceSlots.begin("comfief", true);
        int idx;
        for (idx = 0; idx < tags.length; ++idx) {
            // Every tag is registered, even ones that will not be placed, so refreshButtonState
            // can later swap detect and detecting in the same slot.
            valneRen.game.comUI.ButtonBar.add(tags[idx], 8, tagIds[idx], tagIds[idx], valneRen.data.TextTable.getText(242, "di_\u6309\u94ae\u4fa6\u67e5\u4e2d", (String[][])null), buttonWidth);
        }

        valneRen.game.comUI.AnnounceSlots.end("comfief");

        // The scout state is cached here so that refreshButtonState only changes the buttons when
        // this value changes.
        cityFlag = (byte)valneRen.data.CityTimer.getState(1, battleStartTime);

        if (valneRen.data.DataLookup.getRelation(guildName) == 1) {
            // For a city that is already held, only the garrison and return buttons are shown, at
            // the left and right edges.
            if (valneRen.data.GameDataTable.findIndexByName(cityName) >= 0) {
                if(valneRen.data.CityOwnerData.indexOf(battleStartTime) >= 0){
                    valneRen.game.comUI.AnnounceSlots.place("comfief", tags[3], startX, startY);
                    valneRen.game.comUI.AnnounceSlots.place("comfief", tags[4], panelWidth + startX - returnOffset, startY);
                }else {
                    // Four buttons are spaced evenly across contentWidth - 10. For example, with a
                    // 240-pixel screen, unitSize is 5 and buttonWidth is 50, so gap = (230 - 200)
                    // / 3 = 10. The buttons then start at startX, +60, +120 and +180.
                    int gap = (GameUi.contentWidth - 10 - buttonWidth * 4) / 3;
                    valneRen.game.comUI.AnnounceSlots.place("comfief", tags[3], startX, startY);
                    valneRen.game.comUI.AnnounceSlots.place("comfief", tags[1], startX + gap + buttonWidth, startY);
                    valneRen.game.comUI.AnnounceSlots.place("comfief", tags[2], (buttonWidth + gap)*2  + startX, startY);
                    valneRen.game.comUI.AnnounceSlots.place("comfief", tags[4], (gap + buttonWidth)*3 + startX, startY);
                    // Focus starts on the second slot, the capture button.
                    valneRen.game.comUI.AnnounceSlots.setFocus("comfief", 1);
                }
            } else {
                int gap = (GameUi.contentWidth - 10 - buttonWidth * 4) / 3;
                // State 7 means a scout is in progress (see refreshButtonState), so the first slot
                // shows "detecting" instead of "detect".
                if(cityFlag == 7) {
                    valneRen.game.comUI.AnnounceSlots.place("comfief", tags[5], startX, startY);
                }else{
                    valneRen.game.comUI.AnnounceSlots.place("comfief", tags[0], startX, startY);
                }
                valneRen.game.comUI.AnnounceSlots.place("comfief", tags[1], startX + gap + buttonWidth, startY);
                valneRen.game.comUI.AnnounceSlots.place("comfief", tags[2], (buttonWidth + gap)*2  + startX, startY);
                valneRen.game.comUI.AnnounceSlots.place("comfief", tags[4], (gap + buttonWidth)*3 + startX, startY);
                valneRen.game.comUI.AnnounceSlots.setFocus("comfief", 1);
            }
        } else if (valneRen.data.DataLookup.getRelation(guildName) == 3) {
            int gap = (GameUi.contentWidth - 10 - buttonWidth * 4) / 3;
            if(cityFlag == 7) {
                valneRen.game.comUI.AnnounceSlots.place("comfief", tags[5], startX, startY);
            }else{
                valneRen.game.comUI.AnnounceSlots.place("comfief", tags[0], startX, startY);
            }
            valneRen.game.comUI.AnnounceSlots.place("comfief", tags[1], startX + gap + buttonWidth, startY);
            valneRen.game.comUI.AnnounceSlots.place("comfief", tags[2], (buttonWidth + gap)*2  + startX, startY);
            valneRen.game.comUI.AnnounceSlots.place("comfief", tags[4], (gap + buttonWidth)*3 + startX, startY);
            valneRen.game.comUI.AnnounceSlots.setFocus("comfief", 1);
        } else {
            int gap = (GameUi.contentWidth - 10 - buttonWidth * 4) / 3;
            if (cityFlag == 7) {
                valneRen.game.comUI.AnnounceSlots.place("comfief", tags[5], startX, startY);
            } else {
                valneRen.game.comUI.AnnounceSlots.place("comfief", tags[0], startX, startY);
            }
            valneRen.game.comUI.AnnounceSlots.place("comfief", tags[1], startX + gap + buttonWidth, startY);
            valneRen.game.comUI.AnnounceSlots.place("comfief", tags[2], (buttonWidth + gap)*2  + startX, startY);
            valneRen.game.comUI.AnnounceSlots.place("comfief", tags[4], (gap + buttonWidth)*3 + startX, startY);
            valneRen.game.comUI.AnnounceSlots.setFocus("comfief", 1);
        }

    }

    /**
     * Runs every frame from pollButtonClick. It swaps the first button only when the scout state
     * changes, so a timer that finishes while the screen is open turns "detecting" back into
     * "detect" without a full rebuild.
     */
    public static void refreshButtonState() {
        byte flag = (byte)valneRen.data.CityTimer.getState(1, battleStartTime);
        if(flag != cityFlag){
            cityFlag = flag;
            if (cityFlag == 7) { //侦查中
                valneRen.game.comUI.AnnounceSlots.replace("comfief", "comfief_detect", "comfief_detecting");
            } else {
                valneRen.game.comUI.AnnounceSlots.replace("comfief", "comfief_detecting", "comfief_detect");
            }
        }

    }

    /**
     * Returns the tag of a button released this frame, or null if none was. The two key codes jump
     * focus to the first or last slot, and the input is cleared so that the same press is not
     * handled again.
     */
    static String pollButtonClick() {
        refreshButtonState();
        if(scriptAPI.ScriptApi.InputState.isPressed(131072)) {
            GameUi.onNavigate();
            valneRen.game.comUI.AnnounceSlots.setFocus("comfief", 0);
            scriptAPI.ScriptApi.InputState.clear();
        } else if(scriptAPI.ScriptApi.InputState.isPressed(262144)) {
            GameUi.onNavigate();
            valneRen.game.comUI.AnnounceSlots.setFocus("comfief", valneRen.game.comUI.AnnounceSlots.getCount("comfief")-1);
            scriptAPI.ScriptApi.InputState.clear();
        }
        String clicked = valneRen.game.comUI.AnnounceSlots.poll("comfief", 3);
        // poll returns the tag with a trailing state digit, and only a "2" counts as a click. The
        // digit is removed so the result can be compared with the plain tags.
        return clicked.endsWith("2") ? clicked.substring(0, clicked.length() - 1) : null;
    }

    /**
     * Draws the city info panel with a title row followed by label/value rows. Each value starts
     * where its label text ends.
     */
    static void drawInfoPanel() {
        EffectPlayer.drawBackground((short)2787);
        int leftX = GameUi.contentX + 5;
        int topY = GameUi.contentY + 5;
        GameUi.drawFrame(5, leftX, topY,panelWidth, panelHeight);
        int textX = leftX + 5;
        int textY = topY + 5;

        valneRen.game.comUI.AnnounceSlots.draw("comfief", true, false);
        // Only the first character of the region name is shown next to the coordinates. An empty
        // name makes substring throw here.
        String regionInitial = valneRen.data.GameDataTable.getCityName(cityType).substring(0,1);//显示第一个字符
        final String normalText = valneRen.data.TextTable.getText(243, "di_\u6b63\u5e38", (String[][])null);
        // noticeFlagB 1 means war-free and 2 means newbie protection. Any other value shows as
        // normal.
        final String statusText = noticeFlagB == 1?valneRen.data.TextTable.getText(244, "di_\u514d\u6218", (String[][])null):noticeFlagB == 2?valneRen.data.TextTable.getText(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][])null):normalText;
        // Index 0 is an empty label because the title in values[0] is drawn on its own row in a
        // different colour. The loop below starts at 1.
        final String[] labels = {
            "",
            valneRen.data.TextTable.getText(223, "di_\u7b49\u7ea7", (String[][])null) + ":",
            valneRen.data.TextTable.getText(1978, "di_\u6807\u9898\u72b6\u6001", (String[][])null) + ":",
            valneRen.data.TextTable.getText(2093, "di_\u56fd\u5bb6", (String[][])null) + ":",
            valneRen.data.TextTable.getText(246, "di_\u6240\u5728", (String[][])null) + ":",
            valneRen.data.TextTable.getText(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][])null) + ":"
        };
        final String[] values = {
            cityTitle,
            valneRen.data.TextTable.getText(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", ""+cityLevel2}}),
            statusText,
            ownerName + (guildName.equals("未知")?"":"("+ guildName +")") ,
            cityName + "(" + regionInitial + " " + (int)noticeX + "," + (int)noticeY + ")",
            enemyName +"(" +valneRen.data.TextTable.getText(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + battleIndex}}) +")"
        };
        GameUi.drawText(values[0], textX, textY, 0, 15204202);

        for(int row = 1; row < labels.length; ++row) {
            GameUi.drawText(labels[row], textX, lineHeight * row + textY, 0, 6280918);
            GameUi.drawText(values[row], scriptAPI.ScriptApi.Graphics.getTextWidth(labels[row]) + textX, lineHeight * row + textY, 0, 16383799);
        }

    }

    static int getCityCount() {
        return cityCount;
    }

    static void restartTask() {
        resetCounters();
    }

    /**
     * Main frame for the city task. codeState selects the sub-page, and a result of -1 means stay
     * on this task. Any dialog that is open takes all input until it is answered with 0.
     */
    static int updateTask() {
        int result = 0;
        if(needsRefresh) {
            GameUi.refreshUi();
        }

        if(GameUi.dialogShown) {
            if(GameUi.pollDialog() == 0) {
                GameUi.dialogShown = false;
            }
        } else {
            int flow;
            if(codeState == 2) {
                flow = CityBuilder.update();
                // When CityBuilder is closed, all counters are reset and the task goes back to its
                // start state.
                if(flow == 0 || flow == -100) {

                    restartTask();
                }

            } else {
                if(codeState == 0) {
                    return handleCityInfoAction();
                }

                if(codeState == 16) {
                    flow = CityBuilder.updateMenu();
                    // -100 from the menu returns 0 here, which ends the task. State 19 handles the
                    // same value by returning to state 0 instead.
                    if(flow == -100) {

                        return result;
                    }

                    if(flow == 0) {
                        CityBuilder.openWithOwner(null, 0, cityId2, cityName2, kingName);
                        codeState = 2;
                    } else if(flow == 1) {
                        codeState = 3;
                        GameUi.showLoading(valneRen.data.TextTable.getText(247, "di_\u8054\u7f51\u4fa6\u67e5\u4fe1\u606f", (String[][])null));
                        CityBuilder.requestNamed(CityBuilder.currentId, 0, cityId2, cityName2);
                    } else if(flow == 2) {
                        // With autoSaveFlag set, the favourite action opens the city timer.
                        // Otherwise it sends an add-favourite request with flag 0.
                        if(autoSaveFlag) {
                            BattleTimer.openCity(cityId2, 3);
                        } else {
                            CityBuilder.sendFavorite(1, cityId2, 0);
                            GameUi.showLoading(valneRen.data.TextTable.getText(2168, "di_\u6536\u85cf\u57ce\u6c60", (String[][])null));
                        }
                    }
                } else if(codeState == 3) {
                int choice = GameUi.pollDialog();
                if(choice == 0) {
                    GameUi.showLoading(valneRen.data.TextTable.getText(239, "di_\u8054\u7f51\u8bf7\u6c42\u4fa6\u67e5", (String[][])null));
                    CityBuilder.request(CityBuilder.currentId, 0, cityId2);
                    restartTask();
                } else if(choice == 1) {
                    restartTask();
                }
            } else if(codeState == 5) {
                if(BrotherPanel.update() == 0) {
                    codeState = 0;
                    buildCityInfo();
                }
            } else if(codeState == 6) {
                if(CityCompetition.pollConfirm() == 0) {
                    codeState = 0;
                    buildCityInfo();
                }
                }
                else if(codeState == 7)
            {
                // After an army is chosen, the scout screen is prepared with the target city and
                // every stat of the selected army. Then control moves to state 8, which runs
                // stepScan.
                int tabChoice = ArmyPanel.updateSelect();
                if (tabChoice == 0) {
                    codeState = 0;
                    buildCityInfo();
                } else if (tabChoice == 1) {
                    codeState = 8;
                    int selected = ArmyPanel.selectedIndex;
                    setupFief(CityBuilder.targetCityId,
                            fiefType2,
                            CityBuilder.targetPosX,CityBuilder.targetPosY, CityBuilder.targetName, fiefDesc, CityBuilder.armyNames[selected],
                            CityBuilder.armyLevels[selected], CityBuilder.armyCounts[selected],
                            CityBuilder.armyPowers[selected], CityBuilder.armyIds[selected], CityBuilder.armyStates[selected], CityBuilder.armyTimes[selected]
                    );
                }
            }

                else if(codeState == 8)
            {
                // stepScan returns 0 only on its return button. The info page is rebuilt
                // afterwards because actions on that screen may have changed the city data.
                if (stepScan() == 0) {
                    codeState = 0;
                    buildCityInfo();
                }
            }
                else if(codeState == 9)
            {
                return CityCompetition.runCityDetail();
            }

                else if(codeState == 10)
            {
                return CityCompetition.updateLevy();
            }

                else if(codeState == 11)
            {
                return CityCompetition.updateLevyChoice();
            }

                else if(codeState == 12)
            {
                return updateState();
            }

                else if(codeState == 13)
            {
                return updateWallRepair();
            }

                else if(codeState == 14)
            {
                if (updateFixCity() == 0) {
                    codeState = 0;
                    buildCityInfo();
                }
            }

                else if(codeState == 17)
            {
                int changeResult = CountryPanel.handleChangeCountryFlow();
                if (changeResult == 0) {
                    codeState = 0;
                    buildCityInfo();
                } else if (changeResult == 1) {
                    return result;
                }
            }
                else if(codeState == 19)
            {
                flow = CityBuilder.updateMenu();
                if(flow == -100) {
                    codeState = 0;
                } else if(flow == 0) {
                    CityBuilder.openWithOwner(null, 0, cityId2, cityName2, kingName);
                    codeState = 2;
                } else if(flow == 1) {
                    codeState = 3;
                    GameUi.showLoading(valneRen.data.TextTable.getText(247, "di_\u8054\u7f51\u4fa6\u67e5\u4fe1\u606f", (String[][])null));
                    CityBuilder.requestNamed(CityBuilder.currentId, 0, cityId2, cityName2);
                } else if(flow == 2) {
                    if(autoSaveFlag) {
                        BattleTimer.openCity(cityId2, 3);
                    } else {
                        setCityIndex(1);
                        CityBuilder.sendFavorite(1, cityId2, 0);
                        GameUi.showLoading(valneRen.data.TextTable.getText(2168, "di_\u6536\u85cf\u57ce\u6c60", (String[][])null));
                    }
                }
            } else if(codeState == 20) {
                    flow = RoleManager.updateConfirm();
                    if(flow == 1) {
                        CityBuilder.sendFavorite(1, cityId2, 1);
                        GameUi.showLoading(valneRen.data.TextTable.getText(248, "di_\u8054\u7f51\u53d6\u6d88\u6536\u85cf1", (String[][])null));
                    } else if(flow == 0) {
                        codeState = 0;
                    }
                }
                else if(codeState == 21)
                {
                    flow = EffectPlayer.updateMenu();
                    if(flow == 0)
                    {
                        codeState = 0;
                    } else if (flow == 1) {
                        GameUi.showTip("0");
                    } else if (flow == 2) {
                        GameUi.showTip("1");
                    }
                }
                else if(codeState == 22)
                {
                    int choice = GameUi.pollDialog();
                    if(choice == 0)
                    {
                        ActivityManager.open(-1, valneRen.data.CityOwnerData.getEntry(cityId2)[0]);
                    }else if(choice == 1)
                    {
                        return result;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Draws the sub-page for the current codeState. Each branch must match the state handled in
     * updateTask.
     */
    static void drawTask() {
        if(GameUi.dialogShown) {
            GameUi.drawDialog();
        } else if(codeState == 2) {
            CityBuilder.draw();
        } else if(codeState == 0) {
            drawCityInfo();
        } else if(codeState == 16) {
            CityBuilder.drawMenu();
        } else if(codeState == 3) {
            GameUi.drawDialog();
        } else if(codeState == 5) {
            BrotherPanel.draw();
        } else if(codeState == 6) {
            CityCompetition.drawConfirm();
        } else if(codeState == 7) {
            ArmyPanel.drawSelect();
        } else if(codeState == 8) {

            drawState();
        } else if(codeState == 9) {
            CityCompetition.drawCityDetail();
        } else if(codeState == 10) {
            CityCompetition.drawLevy();
        } else if(codeState == 11) {
            CityCompetition.drawLevyWaiting();
        } else if(codeState == 12) {
            renderByState();
        } else if(codeState == 13) {
            drawWallRepair();
        } else if(codeState == 14) {
            drawFixCity();
        } else if(codeState == 17) {
            CountryPanel.tickChangeCountry();
        } else if(codeState == 19) {
            CityBuilder.drawMenu();
        } else if(codeState == 20) {
            RoleManager.drawConfirm();
        } else if(codeState == 21) {
            // The menu of state 21 is drawn on top of the city info, so the info is drawn first.
            drawCityInfo();
            EffectPlayer.drawMenu();
        } else if(codeState == 22) {
            GameUi.drawDialog();
        }

    }

    /**
     * Main frame for the page. When the loaded data table no longer holds this city, the page
     * shows a notice and closes. fixFlagF allows one missing lookup: it is cleared the first time
     * and does not close the page.
     */
    public static void update() {
        if (GameUi.dialogShown) {
            if (GameUi.pollDialog() == 0) {
                GameUi.dialogShown = false;
            }
        } else {
            if (valneRen.data.GameDataTable.isLoaded()) {
                int cityIndex = valneRen.data.GameDataTable.findIndex(cityCountryId);
                if (cityIndex < 0) {
                    if (!fixFlagF) {
                        pageState = PAGE_CLOSE;
                        GameUi.showTipDialog(valneRen.data.TextTable.getText(187, "di_\u63d0\u793a\u57ce\u6c60\u88ab\u653b", (String[][])null), 1);
                        return;
                    }

                    fixFlagF = false;
                }
            }

            if (pageState == PAGE_CLOSE) {
                // Any answer to the closing notice leaves the scene.
                if (GameUi.pollDialog() >= 0) {
                    valneRen.GameStateController.goBackScene();
                }
            } else if (pageState == modeNone) {
                handleCityMenuInput();
            } else if (pageState == PAGE_LIST) {
                if (CityCompetition.iframe() == 0) {
                    pageState = modeNone;
                }
            } else if (pageState == PAGE_DETAIL) {
                if (ArmyPanel.updateDetail() == 0) {
                    setPage(modeNone);
                }
            } else if (pageState == PAGE_JOIN) {
                if (getCityPageState() == 0) {
                    pageState = modeNone;
                }
            } else if (pageState == PAGE_WAR) {
                if (getNeighborState() == 0) {
                    pageState = modeNone;
                }
            } else if (pageState == FIRST_PAGE) {
                if (CityCompetition.updateCityPage() == 0) {
                    pageState = modeNone;
                }
            } else {
                int tabChoice;
                if (pageState == PAGE_ROLE) {
                    tabChoice = ArmyPanel.updateSelect();
                    if (tabChoice == 0) {
                        pageState = modeNone;
                    } else if (tabChoice == 1) {
                        // City status 1 requests fresh city data from the server. Status 0 means
                        // the data is already local, so the page opens directly.
                        int state = valneRen.data.GameDataTable.getCityStatus(ArmyPanel.cityIds[ArmyPanel.selectedIndex]);
                        if (state == 1) {
                            GameUi.showLoading(valneRen.data.TextTable.getText(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", (String[][])null));
                            requestCityInfo(0, ArmyPanel.cityIds[ArmyPanel.selectedIndex], (String)null);
                            setMenuFocus(0);
                        } else if (state == 0) {
                            refresh();
                            setRole(ArmyPanel.cityIds[ArmyPanel.selectedIndex]);
                        }
                    }
                } else if (pageState == 77) {
                    // State 77 is a terminal notice. All input and slot state is cleared before
                    // going back, so nothing carries over to the previous scene.
                    if (GameUi.pollDialog() == 0) {
                        scriptAPI.ScriptApi.InputState.clear();
                        valneRen.game.comUI.AnnounceSlots.clear();
                        valneRen.game.comUI.ButtonBar.clear();
                        valneRen.GameStateController.goBackScene();
                    }
                }

            }
        }
    }

    static void setHitPoints(byte points) {
        BattleScreen.hitPoints = points;
    }

    public static void openCityMenu(int index) {
        menuIndex = -1;
        valneRen.game.comUI.TabBar.select("citymenu", index);
    }

    /**
     * Draws one role row: an icon centred vertically, then a name line and an office line. Rows at
     * the selected slot are highlighted only when compCountDT is 0.
     */
    static void drawRoleEntry(int slot, int x, int y, int extra, int height) {
        boolean hasSelection;

        if(selectedIndex2 == slot && compCountDT == 0) {
            hasSelection = true;
        } else {
            hasSelection = false;
        }

        short iconId = GameUi.getIconId(itemAttrA[slot], 0);
        int iconHeight = scriptAPI.ScriptApi.ConfigApi.getImageHeight(iconId, 0);
        int iconWidth = scriptAPI.ScriptApi.ConfigApi.getImageWidth(iconId, 0);
        scriptAPI.ScriptApi.ConfigApi.drawImage(iconId, x, (height - iconHeight) / 2 + y, 0);
        int textX = x + 5;
        // Both text lines are offset by (rowHeight - 2 * lineHeight) / 2 to centre them as a pair.
        // For example, rowHeight 40 and lineHeight 14 give an offset of 6.
        GameUi.drawText(roleNames[slot] + "(" + valneRen.data.TextTable.getText(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int)roleLevels[slot]}}) + ")", unitSize + (textX + iconWidth), y + (rowHeight - lineHeight * 2) / 2, 0, hasSelection?8321219: EffectPlayer.colors[2]);
        String officeText = valneRen.data.TextTable.getText(224, "di_\u5b98\u804c", (String[][])null) + valneRen.data.DataLookup.getOfficeName((int) roleOfficeIds[slot]);
        int officeX = unitSize + (textX + iconWidth);
        int officeY = lineHeight + y;
        GameUi.drawText(officeText, officeX, (rowHeight - lineHeight * 2) / 2 + officeY, 0, hasSelection?3381657: EffectPlayer.colors[2]);

    }

    /**
     * Builds the city role list request. A flag byte of 1 is followed by the name, or a flag of 0
     * by the id, and then the type byte. The name takes priority whenever it is not null.
     */
    public static void sendCityRoleRequest(int type, long id, String name) {
        scriptAPI.ScriptApi.DataReader.begin("reqCityRoleList");
        if (name != null) {
            scriptAPI.ScriptApi.DataReader.writeByte("reqCityRoleList", (byte) 1);
            scriptAPI.ScriptApi.DataReader.writeString("reqCityRoleList", name);
        } else {
            scriptAPI.ScriptApi.DataReader.writeByte("reqCityRoleList", (byte) 0);
            scriptAPI.ScriptApi.DataReader.writeLong("reqCityRoleList", id);
        }

        scriptAPI.ScriptApi.DataReader.writeByte("reqCityRoleList", (byte) type);
        byte[] data = scriptAPI.ScriptApi.DataReader.toBytes("reqCityRoleList");
        // The writer buffer is closed only after toBytes has copied out the data, and then the
        // packet is queued under id 4877.
        scriptAPI.ScriptApi.DataReader.end("reqCityRoleList");
        valneRen.packet.PacketQueue.addPacketData((short) 4877, data);
    }


    static final int repairModeTwo = 2;
    static final int repairModeThree = 3;
    static final int repairModeFour = 4;
    static byte labelKind;
    static int battleMode;
    static int[] leftButtonRect;
    static int joinFocus;
    static int joinState;



    static short[] panelRect;

    static int chosenIndex;

    static int[] joinBoxRect;
    static int battleTab;

    static int[] accessRect;
    static final short[][] labelIds = {{2213, 2212}, {2209, 2208},};

    static int firstSlotType;
    static final byte codeI = 73;
    static final byte codeY = 89;
    static boolean accessLoaded;
    static int battleState;

    static short[][] rectGroups;
    static long[] itemTimes;

    /**
     * Reads one support slot from the named stream; slot must be 0 or 1 because all per-slot
     * arrays are sized 2. Field order per entry is string, short, byte, short and must match the
     * sender exactly or every later read is misaligned.
     */
    private static void readSupportSlot(int slot, String stream) {
        // Arrays are allocated lazily on the first slot read; clearing itemIcons forces a fresh
        // set, which discards anything read for the other slot.
        if (slotTypes == null || itemIcons == null) {
            slotTypes = new byte[2];
            slotNames = new String[2];
            slotIcons = new short[2];
            slotFlags = new byte[2];
            slotPrices = new short[2];
            itemNames = new String[2][];
            itemIcons = new short[2][];
            itemFlags = new byte[2][];
            itemPrices = new short[2][];
        }
        slotTypes[slot] = DataReader.readByte(stream);
        // Only slot 0 records its type in firstSlotType, so a later slot 1 read never overwrites
        // it.
        if (slot == 0) {
            firstSlotType = slotTypes[slot];
        }
        // Type 1 carries a single item, type 2 a counted list; any other type reads nothing
        // further and leaves the slot's old data in place.
        if (slotTypes[slot] == 1) {
            slotNames[slot] = DataReader.readString(stream);
            slotIcons[slot] = DataReader.readShort(stream);
            slotFlags[slot] = DataReader.readByte(stream);
            slotPrices[slot] = DataReader.readShort(stream);
        } else if (slotTypes[slot] == 2) {
            // A zero count yields empty arrays rather than null, so fillAccessSupportList then
            // adds no rows. A negative count would make the array allocations throw.
            short count = DataReader.readShort(stream);
            // supportCount holds the count from the last type 2 slot read, whichever slot that
            // was.
            supportCount = count;
            itemNames[slot] = new String[count];
            itemIcons[slot] = new short[count];
            itemFlags[slot] = new byte[count];
            itemPrices[slot] = new short[count];
            for (int i = 0; i < count; i++) {
                itemNames[slot][i] = DataReader.readString(stream);
                itemIcons[slot][i] = DataReader.readShort(stream);
                itemFlags[slot][i] = DataReader.readByte(stream);
                itemPrices[slot][i] = DataReader.readShort(stream);
            }
        }
    }

    /**
     * Every city request starts with a selector byte: 1 then the city name when a name is given,
     * otherwise 0 then the numeric id. A non-null name always wins over the id.
     */
    static void requestCityAttDefAddInfo(long id, String name) {
        DataReader.createStream("reqCityAttDefAddInfo");
        if (name != null) {
            DataReader.writeByte("reqCityAttDefAddInfo", (byte) 1);
            DataReader.writeString("reqCityAttDefAddInfo", name);
        } else {
            DataReader.writeByte("reqCityAttDefAddInfo", (byte) 0);
            DataReader.writeLong("reqCityAttDefAddInfo", id);
        }
        // Bytes are taken before the stream is closed; reversing the order would lose the payload.
        byte[] bArrData = DataReader.getBytes("reqCityAttDefAddInfo");
        DataReader.closeStream("reqCityAttDefAddInfo");
        PacketQueue.addPacketData((short) 4869, bArrData);
    }

    static void requestCityGarrisonList(long id, String name, int page) {
        DataReader.createStream("reqCityGarrisonList");
        if (name != null) {
            DataReader.writeByte("reqCityGarrisonList", (byte) 1);
            DataReader.writeString("reqCityGarrisonList", name);
        } else {
            DataReader.writeByte("reqCityGarrisonList", (byte) 0);
            DataReader.writeLong("reqCityGarrisonList", id);
        }
        // The page number is cast to a byte, so values above 127 wrap negative on the wire.
        DataReader.writeByte("reqCityGarrisonList", (byte) page);
        byte[] bArrData = DataReader.getBytes("reqCityGarrisonList");
        DataReader.closeStream("reqCityGarrisonList");
        PacketQueue.addPacketData((short) 4866, bArrData);
    }

    public static void requestCityForceRecall(long id, String name, long troopId) {
        DataReader.createStream("reqCityForceRecall");
        if (name != null) {
            DataReader.writeByte("reqCityForceRecall", (byte) 1);
            DataReader.writeString("reqCityForceRecall", name);
        } else {
            DataReader.writeByte("reqCityForceRecall", (byte) 0);
            DataReader.writeLong("reqCityForceRecall", id);
        }
        // The troop id follows the city selector and is always sent as a long.
        DataReader.writeLong("reqCityForceRecall", troopId);
        byte[] bArrData = DataReader.getBytes("reqCityForceRecall");
        DataReader.closeStream("reqCityForceRecall");
        PacketQueue.addPacketData((short) 4884, bArrData);
    }

    static void requestCityOwnerRoleCampaignInfo(long id, String name, long roleId, String roleName) {
        DataReader.createStream("reqCityOwnerRoleCampaignInfo");
        if (name != null) {
            DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 1);
            DataReader.writeString("reqCityOwnerRoleCampaignInfo", name);
        } else {
            DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 0);
            DataReader.writeLong("reqCityOwnerRoleCampaignInfo", id);
        }
        // The role uses the same selector scheme as the city, so the packet carries two
        // independent selector/value pairs.
        if (roleName != null) {
            DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 1);
            DataReader.writeString("reqCityOwnerRoleCampaignInfo", roleName);
        } else {
            DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 0);
            DataReader.writeLong("reqCityOwnerRoleCampaignInfo", roleId);
        }
        byte[] bArrData = DataReader.getBytes("reqCityOwnerRoleCampaignInfo");
        DataReader.closeStream("reqCityOwnerRoleCampaignInfo");
        PacketQueue.addPacketData((short) 4930, bArrData);
    }

    static void showAnnounce(String text) {
        // Panel sizes are set before drawAnnounceButtons and before the batch bounds, since both
        // use panelWidth and panelHeight.
        panelWidth = GameUi.width - 10;
        panelHeight = GameUi.contentHeight - 15 - buttonHeight;
        drawAnnounceButtons(0);
        ImageBatch.create("announce");
        ImageBatch.setBounds("announce", new short[]{(short) (GameUi.left + 5), (short) (GameUi.contentTop + 5), (short) panelWidth, (short) panelHeight});
        BattleScreen.editText = text;
        // Text is measured 10 pixels narrower than the panel, leaving 5 pixels of padding on each
        // side; the scroll area height follows the wrapped text.
        int textHeight = GameUi.getTextHeight(editText, panelWidth - 10);
        ImageBatch.setContentSize("announce", panelWidth, textHeight);
        // Scroll is reset so a new text never opens at the old text's offset.
        InputState.resetScroll("announce");
        announceState2 = (byte) 0;
        announceFlag = (byte) 0;
    }

    /**
     * Linear search over all owner entries; returns false for an empty id list.
     */
    static boolean containsRoleId(long roleId) {
        boolean found = false;
        long[] ids = CityOwnerData.getIds();
        int index = 0;
        while (true) {
            if (index >= ids.length) {
                break;
            }
            if (CityOwnerData.getRoleId(CityOwnerData.indexOf(ids[index])) == roleId) {
                found = true;
                break;
            }
            index++;
        }
        return found;
    }

    static int[] closeButtonRect;

    static final byte keyNext = (byte) 88;
    static int[] middleButtonRect;
    static final int LEVY_STATE_COUNT = 2;
    static byte[] slotFlags;
    static short[] slotPrices;

    static byte[] slotTypes;
    static String[] slotNames;
    static short[] slotIcons;
    static byte[][] itemFlags;
    static short[] entryValues;

    /**
     * Returns 0 when a list row is confirmed, 1 when the join button is confirmed, and -1
     * otherwise. joinFocus is 0 for the list and 1 for the button.
     */
    static int updateJoinBattleList() {
        boolean confirmed = false;
        selectedIndex2 = ListWidget.getSelected("JoinBallteList");
        chosenIndex = selectedIndex2;
        // A tap inside the button or key 262144 moves focus to the button without confirming it.
        if (InputState.isPointerIn(1, joinBoxRect[0], joinBoxRect[1], joinBoxRect[2], joinBoxRect[3]) || InputState.isKeyPressed(262144)) {
            joinFocus = 1;
            GameUi.playSelectSound();
            InputState.clear();
        }
        if (joinFocus != 0) {
            if (InputState.isKeyPressed(1)) {
                if (joinFocus == 1) {
                    joinFocus = 0;
                }
                InputState.clear();
            } else if (InputState.isKeyPressed(65536)) {
                GameUi.playSelectSound();
                confirmed = true;
                InputState.clear();
            } else if (InputState.isKeyPressed(2)) {
                if (joinFocus == 1) {
                    joinFocus = 0;
                }
                InputState.clear();
            }
        }
        // handleInput encodes events in its result: values of 10000 and above mean a confirmed row
        // at result minus 10000 (10003 confirms row 3). A value equal to the count means the
        // cursor moved past the last row, -1 means it moved above the first, and -100 or below
        // means a tap on row -result - 100 (-102 selects row 2).
        selectedIndex = ListWidget.handleInput("JoinBallteList", 3);
        if (ListWidget.getCount("JoinBallteList") != 0) {
            // Checks must run in this order, because a tap result of -100 or below would otherwise
            // be compared with -1 first.
            if (selectedIndex >= 10000) {
                selectedIndex -= 10000;
                confirmed = true;
                joinFocus = 0;
            } else if (selectedIndex == ListWidget.getCount("JoinBallteList")) {
                selectedIndex = ListWidget.getCount("JoinBallteList") - 1;
                // Always true right after the assignment above, so stepping past the last row
                // always moves focus to the button.
                if (selectedIndex == ListWidget.getCount("JoinBallteList") - 1) {
                    joinFocus = 1;
                }
            } else if (selectedIndex == -1) {
                // Stepping above the top sets the row to 1, not 0, and moves focus to the button.
                selectedIndex = 1;
                joinFocus = 1;
            } else if (selectedIndex <= -100) {
                selectedIndex = (-selectedIndex) - 100;
                joinFocus = 0;
            }
        } else if (selectedIndex == 0) {
            joinFocus = 0;
        }
        if (confirmed) {
            if (joinFocus == 0) {
                return 0;
            }
            if (joinFocus == 1) {
                return 1;
            }
        }
        return -1;
    }

    static void drawJoinBattleList() {
        GameUi.drawButton(joinBoxRect[0], joinBoxRect[1], 8, joinBoxRect[2], 2547, joinFocus == 1);
        int dWidth = GameUi.left + 10;
        if (ListWidget.getCount("JoinBallteList") == 0) {
            GameUi.drawFrame(5, dWidth - 5, GameUi.contentTop + 20 + 25 + 5, ScreenInfo.getWidth() - (GameUi.left * 2) - 15, 120);
            GameUi.drawText(TextTable.get(5, "di_列表为空", (String[][]) null), dWidth, GameUi.contentTop + 20 + 25 + 10, 13421772, 0, 0);
            return;
        }
        int dWidth2 = ListWidget.getBounds("JoinBallteList")[2] - 10;
        int rowHeight = BattleScreen.rowHeight;
        EffectPlayer.prepareListDraw();
        GameUi.drawLabel(TextTable.get(272, "di_竞选总数", (String[][]) null) + ListWidget.getCount("JoinBallteList"), GameUi.left + 5, joinBoxRect[1], 0, 3407667);
        // Converts list content coordinates to screen coordinates: bounds[4] is the scroll offset,
        // so rows scrolled above the view get a smaller y.
        int scrollOffset = (GameUi.contentTop + 10) + 25 - ListWidget.getBounds("JoinBallteList")[4];
        ListWidget.drawScrollBar("JoinBallteList", (GameUi.left + GameUi.width) - 10, scrollOffset, ListWidget.getBounds("JoinBallteList")[3]);
        int[] oldClipRegion = Graphics.getClip();
        // The clip keeps rows inside the list area; the previous clip is saved and restored after
        // the loop so later drawing is not cut off.
        Graphics.setClip(dWidth - 5, (GameUi.contentTop + 25) + 5 + (-3), dWidth2, ListWidget.getBounds("JoinBallteList")[3]);
        for (int i = 0; i < ListWidget.getCount("JoinBallteList"); i++) {
            int rowTopY = ListWidget.getItemY("JoinBallteList", i);
            // A row is drawn only when its top lies above the view bottom and its bottom,
            // estimated as total height / count, lies below the view top. This assumes all rows
            // have equal height.
            if (rowTopY - ListWidget.getBounds("JoinBallteList")[4] < ListWidget.getBounds("JoinBallteList")[3]) {
                if ((rowTopY - ListWidget.getBounds("JoinBallteList")[4]) + (ListWidget.getBounds("JoinBallteList")[5] / ListWidget.getCount("JoinBallteList")) + (-3) > 0) {
                    GameUi.drawFrame(5, dWidth - 5, (scrollOffset - 5) + rowTopY, dWidth2, rowHeight);
                    if (selectedIndex == i && joinFocus == 0) {
                        GameUi.drawFrame(3, dWidth - 7, (scrollOffset - 8) + rowTopY, dWidth2 + 4, rowHeight + 6);
                    }
                    drawCampaignItem(i, dWidth, (scrollOffset - 5) + rowTopY, dWidth2, rowHeight);
                }
            }
        }
        Graphics.setClip(oldClipRegion[0], oldClipRegion[1], oldClipRegion[2], oldClipRegion[3]);
    }

    /**
     * Nulls itemIcons so updateAccessSupportList waits until readSupportSlot delivers new data
     * before filling rows. chosenIndex must be a valid entryValues index or this throws.
     */
    static void initAccessSupportList() {
        itemIcons = (short[][]) null;
        accessLoaded = false;
        short entryValue = entryValues[chosenIndex];
        int buttonWidth = unitSize * 2 + 40;
        int height = GameUi.getButtonHeight(8);
        accessRect = new int[]{(GameUi.left + GameUi.width) - buttonWidth - 5, (GameUi.top + GameUi.height) - 2 - height, buttonWidth, height};
        selectedIndex = 0;
        accessState = 0;
        ListWidget.create("AccessSupportList");
        // Rows are three lines of text tall, but never less than 60 pixels.
        BattleScreen.rowHeight = Graphics.getFontHeight() * 3;
        if (BattleScreen.rowHeight < 60) {
            BattleScreen.rowHeight = 60;
        }
        ListWidget.setBounds("AccessSupportList", new short[]{(short) (GameUi.left + 5), (short) (GameUi.contentTop + 5), (short) ((GameUi.width - 5) - 10), (short) (((GameUi.contentHeight - 5) - 10) - height - 20)});
    }

    static void fillAccessSupportList() {
        // Only slot 0's items become rows; this needs itemIcons[0] to be non-null.
        for (int i = 0; i < itemIcons[0].length; i++) {
            ListWidget.addItem("AccessSupportList", BattleScreen.rowHeight);
        }
        ListWidget.setSelected("AccessSupportList", 0);
    }

    /**
     * Returns 0 when the button is confirmed, 1 when the list is confirmed or the popup reports
     * state 2 with list focus, and -1 otherwise. Input is taken only while no popup is open (state
     * 0).
     */
    static int updateAccessSupportList() {
        boolean confirmed = false;
        if (itemIcons != null && itemIcons[0] != null && !accessLoaded) {
            fillAccessSupportList();
            accessLoaded = true;
        }
        selectedIndex2 = ListWidget.getSelected("AccessSupportList");
        int cState = GameUi.getPopupState();
        if (cState == 0) {
            if (InputState.isPointerIn(1, accessRect[0], accessRect[1], accessRect[2], accessRect[3]) || InputState.isKeyPressed(262144)) {
                accessState = 1;
                GameUi.playSelectSound();
                InputState.clear();
            }
            if (accessState != 0) {
                if (InputState.isKeyPressed(1)) {
                    if (accessState == 1) {
                        accessState = 0;
                    }
                    InputState.clear();
                } else if (InputState.isKeyPressed(65536)) {
                    confirmed = true;
                    InputState.clear();
                } else if (InputState.isKeyPressed(2)) {
                    if (accessState == 1) {
                        accessState = 0;
                    }
                    InputState.clear();
                }
            }
            selectedIndex = ListWidget.handleInput("AccessSupportList", 3);
            if (ListWidget.getCount("AccessSupportList") != 0) {
                if (selectedIndex >= 10000) {
                    selectedIndex -= 10000;
                    confirmed = true;
                    accessState = 0;
                } else if (selectedIndex == ListWidget.getCount("AccessSupportList")) {
                    selectedIndex = ListWidget.getCount("AccessSupportList") - 1;
                    if (selectedIndex == ListWidget.getCount("AccessSupportList") - 1) {
                        accessState = 0;
                    }
                } else if (selectedIndex == -1) {
                    // Stepping above the first row sets the row to 1 and moves focus to the
                    // button, as in the join list.
                    selectedIndex = 1;
                    accessState = 1;
                } else if (selectedIndex <= -100) {
                    selectedIndex = (-selectedIndex) - 100;
                    accessState = 0;
                }
            }
        }
        if (!accessLoaded) {
            GameUi.drawLoading();
        }
        // Popup state 2 goes on to the focus-based return even when nothing was confirmed this
        // frame.
        if (!confirmed) {
            if (cState != 2) {
                return -1;
            }
        }
        if (accessState == 1) {
            return 0;
        }
        return accessState == 0 ? 1 : -1;
    }

    static void drawAccessSupportList() {
        EffectPlayer.drawTitle((short) 6272);
        GameUi.drawButton(accessRect[0], accessRect[1], 8, accessRect[2], 2547, accessState == 1);
        int dWidth = GameUi.left + 10;
        if (ListWidget.getCount("AccessSupportList") == 0) {
            GameUi.drawFrame(5, dWidth - 5, GameUi.contentTop + 5, ScreenInfo.getWidth() - (GameUi.left * 2) - 15, (GameUi.contentHeight - 20) - buttonHeight);
            // An empty list shows a loading message until data arrives, then the no-support text.
            GameUi.drawText(!accessLoaded ? TextTable.get(53, "di_联网数据请求", (String[][]) null) : TextTable.get(276, "di_无支持", (String[][]) null), dWidth, GameUi.contentTop + 10, 13421772, 0, 0);
            return;
        }
        int dWidth2 = ListWidget.getBounds("AccessSupportList")[2] - 10;
        int rowHeight = BattleScreen.rowHeight;
        EffectPlayer.prepareListDraw();
        ListWidget.drawScrollBar("AccessSupportList", (GameUi.left + GameUi.width) - 10, ListWidget.getBounds("AccessSupportList")[1], ListWidget.getBounds("AccessSupportList")[3]);
        int scrollOffset = GameUi.contentTop + 10;
        int[] oldClipRegion = Graphics.getClip();
        Graphics.setClip(ListWidget.getBounds("AccessSupportList")[0], ListWidget.getBounds("AccessSupportList")[1] - 3, ListWidget.getBounds("AccessSupportList")[2], ListWidget.getBounds("AccessSupportList")[3]);
        for (int i = 0; i < ListWidget.getCount("AccessSupportList"); i++) {
            int rowTopY = ListWidget.getItemY("AccessSupportList", i);
            if (rowTopY - ListWidget.getBounds("AccessSupportList")[4] < ListWidget.getBounds("AccessSupportList")[3]) {
                if ((rowTopY - ListWidget.getBounds("AccessSupportList")[4]) + (ListWidget.getBounds("AccessSupportList")[5] / ListWidget.getCount("AccessSupportList")) + (-3) > 0) {
                    GameUi.drawFrame(5, dWidth - 5, (scrollOffset - 5) + rowTopY, dWidth2, rowHeight);
                    if (selectedIndex == i && accessState == 0) {
                        GameUi.drawFrame(3, dWidth - 7, (scrollOffset - 8) + rowTopY, dWidth2 + 4, rowHeight + 6);
                    }
                    drawItemRow(i, dWidth, (scrollOffset - 3) + rowTopY, dWidth2, rowHeight);
                }
            }
        }
        Graphics.setClip(oldClipRegion[0], oldClipRegion[1], oldClipRegion[2], oldClipRegion[3]);
    }

    /**
     * Sets up the two-tab bar; the inner area starts below the tab image height iB. Width is
     * screen width minus 20, but never below 240, and is centred horizontally.
     */
    static void initBattleLabel() {
        int iB = ConfigApi.getImageHeight(1876, 0);
        int sHeight = BattleScreen.screenHeight;
        int sWidth = BattleScreen.screenWidth - 20;
        if (sWidth < 240) {
            sWidth = 240;
        }
        buttonRects = new short[]{(short) ((BattleScreen.screenWidth - sWidth) / 2), (short) ((BattleScreen.screenHeight - sHeight) / 2), (short) sWidth, (short) sHeight};
        panelRect = new short[]{(short) GameUi.left, (short) GameUi.contentTop, (short) GameUi.width, (short) GameUi.contentHeight};
        innerBounds = new short[]{(short) (panelRect[0] + 5), (short) (panelRect[1] + iB + 5), (short) (panelRect[2] - 10), (short) (panelRect[3] - iB - 10)};
        // Removes the tab first so re-entering the screen never adds labelIds twice.
        TabBar.removeTab("battle_lablname");
        TabBar.addTab("battle_lablname", panelRect);
        for (int i2 = 0; i2 < labelIds.length; i2++) {
            TabBar.addItem("battle_lablname", labelIds[i2], null);
        }
        battleState = 0;
        // Setting -1 ensures the first update sees a change of tab and runs that tab's init.
        battleTab = -1;
    }

    static int updateBattleLabel() {
        boolean confirmed = false;
        int cState = GameUi.getPopupState();
        if (cState == 0) {
            TabBar.handleInput("battle_lablname", 3);
            int selectedIndex = TabBar.getSelectedIndex("battle_lablname");
            if (InputState.isKeyPressed(65536)) {
                confirmed = true;
                InputState.clear();
            }
            // Only an already active tab gets update calls; a change of tab first runs the init
            // for the new tab, so update never runs before its layout exists.
            if (selectedIndex == battleTab) {
                int iPollTabChoice = -1;
                if (battleTab == 0) {
                    iPollTabChoice = updateBattleStartPanel();
                } else if (battleTab == 1) {
                    iPollTabChoice = updateBattleInfoList();
                }
                if (iPollTabChoice == 0) {
                    battleState = 0;
                }
            } else {
                battleTab = selectedIndex;
                if (battleTab == 0) {
                    initJoinLayout();
                } else if (battleTab == 1) {
                    initBattleInfoList();
                }
            }
        }
        if ((cState == 2 || confirmed) && battleState == 0) {
            if (battleTab == 0) {
                handleBattleNotice();
            } else if (battleTab == 1) {
                handleBattleAction();
            }
        }
        // When the countdown reaches zero both requests are sent once; needsRefresh blocks repeat
        // sends on later frames until it is cleared outside this method.
        if (remainingCountdown() == 0L && !needsRefresh) {
            requestOwnerCampaignRoleList(cityId2, cityName2);
            requestOwnerCampaignInfo(cityId2, cityName2);
            needsRefresh = true;
        }
        if (needsRefresh) {
            GameUi.drawLoading();
        }
        return -1;
    }

    /**
     * battleStartFocus 1 opens the city builder, 2 shows the not-open tip, 0 only resets codeState; other
     * values do nothing.
     */
    static void handleBattleNotice() {
        if (battleStartFocus == 1) {
            uiState = (byte) 64;
            CityBuilder.open(null, 13, cityId2, cityName2);
        } else if (battleStartFocus == 2) {
            GameUi.showTip(TextTable.get(284, "di_提示战未开放", (String[][]) null));
        } else if (battleStartFocus == 0) {
            codeState = 0;
        }
    }

    static void handleBattleAction() {
        if (battleMode == 0) {
            // selectedIndex2 must index itemTimes, so the info list must be loaded first.
            BattleTimer.open(itemTimes[selectedIndex2], 2);
        } else if (battleMode == 1) {
            InputState.clear();
            AnnounceSlots.reset();
            ButtonBar.reset();
            GameStateController.goBack();
        }
    }

    static void drawBattleLabel() {
        GameUi.drawFrame(6, GameUi.left, GameUi.top + Graphics.getFontHeight(), GameUi.width, ConfigApi.getImageHeight(2213, 0) * 2);
        GameUi.drawButton(GameUi.left, GameUi.top, 9, GameUi.width, 3669, false);
        TabBar.draw("battle_lablname");
        if (battleTab == 0) {
            drawBattleStartPanel();
        } else if (battleTab == 1) {
            drawBattleInfoList();
        }
    }

    static void initJoinLayout() {
        int buttonWidth = unitSize * 2 + 40;
        int height = GameUi.getButtonHeight(8);
        joinBoxRect = new int[]{(GameUi.left + GameUi.width) - buttonWidth - 5, (GameUi.top + GameUi.height) - 2 - height, buttonWidth, height};
        optionBoxRect = new int[]{GameUi.left + 5, (GameUi.top + GameUi.height) - 2 - height, buttonWidth, height};
        // Centres the middle button in the gap between the left and right buttons: the x value is
        // the average of the gap's two ends.
        okBoxRect = new int[]{(((GameUi.left + 5) + buttonWidth) + (((GameUi.left + GameUi.width) - 5) - buttonWidth - buttonWidth)) / 2, (GameUi.top + GameUi.height) - 2 - height, buttonWidth, height};
        battleStartFocus = 0;
    }

    static final int MODE_NONE = 0;


	static int rowSpacing;
	static final int REPAIR_MODE = 2;
	static long ownerId;
	static int pageIndex;
	static final String manageKey = "manage";
	static final byte KEY_CODE_A = 99;
	static boolean isSecondSlot;
	static int[] backButtonRect;
	static int shortRowHeight;
	static int countryIndex;
	static int supportIndex;
	static int battleStartFocus;
	static boolean awaitingBattleTime;
	static int sideIndex;
	static int[] optionBoxRect;
	static int[] okBoxRect;
	static int tallRowHeight;
	static int battleInfoFocus;
	static int campaignIndex;
	static int nameSource;
	public static byte supportOrigin;
	public static byte supportMode;
	static int savedCountryIndex;
	static int infoReturnTarget;
	static byte screenMode;
	static byte[] campaignCityFlags;
	static long[] battleIds;
	static boolean[] compactRows;
	static String titleText;
	static String subtitleText;
	static int slotFirst = 0;
	static int slotSecond = 1;
	static int slotThird = 2;
	static String campaignIntroText = TextTable.get(267, "di_\u8bf4\u660e\u57ce\u4e3b\u7ade\u9009", (String[][]) null);
	static String popupId = "proPopup";
	static boolean infoPanelOpen = false;
	static int actionIndex = -1;
	static int nameTableMode = -1;

	// 战斗开启面板：三个按钮的焦点与确认
	static int updateBattleStartPanel() {
		// Returns 0, 1 or 2 for the focused button only when key 65536 confirms; a tap on a box or
		// any navigation returns -1, so a tap only moves focus and never confirms.
		int firstButton = 0;
		int confirmed;
		// Tapping a box or pressing its shortcut key (262144 for the first, 131072 for the second)
		// moves focus straight to that button; the checks run in order, so the first box wins if
		// several match in one frame.
		if (!InputState.isTouched(1, joinBoxRect[0], joinBoxRect[1], joinBoxRect[2], joinBoxRect[3])
				&& !InputState.isKeyPressed(262144)) {
			if (!InputState.isTouched(1, optionBoxRect[0], optionBoxRect[1], optionBoxRect[2], optionBoxRect[3])
					&& !InputState.isKeyPressed(131072)) {
				if (InputState.isTouched(1, okBoxRect[0], okBoxRect[1], okBoxRect[2], okBoxRect[3])) {
					battleStartFocus = 2;
					MessageBox.playClick();
					InputState.clear();
					confirmed = 0;
				} else if (InputState.isKeyPressed(65536)) {
					InputState.clear();
					confirmed = 1;
				} else if (InputState.isKeyPressed(2)) {
					if (battleStartFocus != 0) {
						if (battleStartFocus == 1) {
							battleStartFocus = 2;
						} else if (battleStartFocus == 2) {
							battleStartFocus = 0;
						}
					}
					InputState.clear();
					confirmed = 0;
				} else if (InputState.isKeyPressed(1)) {
					if (battleStartFocus == 0) {
						battleStartFocus = 2;
					} else if (battleStartFocus != 1 && battleStartFocus == 2) {
						battleStartFocus = 1;
					}
					confirmed = 0;
					InputState.clear();
				} else {
					confirmed = 0;
				}
			} else {
				battleStartFocus = 1;
				MessageBox.playClick();
				InputState.clear();
				confirmed = 0;
			}
		} else {
			battleStartFocus = 0;
			MessageBox.playClick();
			InputState.clear();
			confirmed = 0;
		}
		if (confirmed != 0) {
			if (battleStartFocus == 0) {
				return firstButton;
			}
			if (battleStartFocus == 1) {
				return 1;
			}
			if (battleStartFocus == 2) {
				return 2;
			}
		}
		return -1;
	}

	static void drawBattleStartPanel() {
		int buttonHeight = MessageBox.getButtonHeight(8);
		// A start time of zero or less means the battle time has not arrived yet, so the waiting
		// text is shown instead of a countdown.
		if (battleStartTime <= 0L) {
			awaitingBattleTime = true;
		} else {
			awaitingBattleTime = false;
		}
		String s = awaitingBattleTime ? TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
				: TextTable.get(285, "di_\u6218\u6597\u5f00\u542f", (String[][]) null)
				+ MessageBox.formatTime(remainingCountdown() / 1000L)
				+ TextTable.get(286, "di_\u4e89\u53d6\u80dc\u5229", (String[][]) null);
		int x = MessageBox.panelX + 5;
		int y = MessageBox.panelY + 10 + ImageStore.getImageHeight(2933, 0) + Graphics.getFontHeight() + 5;
		MessageBox.drawFrame(5, x, y, MessageBox.panelWidth - 10,
				MessageBox.panelHeight - y + MessageBox.panelY - buttonHeight - 20);
		MessageBox.drawWrappedText(s, x + 5, y + 5, x + 5, y + 5,
				ScreenInfo.getWidth() - 10 - MessageBox.panelX * 2 - 10, ScreenInfo.getHeight() / 2 - 15,
				Palette.textColors[0], 0);
		MessageBox.drawButton(joinBoxRect[0], joinBoxRect[1], 8, joinBoxRect[2], 2547, battleStartFocus == 0);
		MessageBox.drawButton(optionBoxRect[0], optionBoxRect[1], 8, optionBoxRect[2], 2675, battleStartFocus == 1);
		MessageBox.drawButton(okBoxRect[0], okBoxRect[1], 8, okBoxRect[2], 3255, battleStartFocus == 2);
	}

	static void initBattleInfoList() {
		int buttonWidth = unitSize * 2 + 40;
		int buttonHeight = MessageBox.getButtonHeight(8);
		backButtonRect = new int[]{MessageBox.panelX + MessageBox.panelWidth - buttonWidth - 5,
				MessageBox.panelY + MessageBox.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
		initBattleInfoData();
		battleInfoIndex = 0;
		battleInfoFocus = 0;
		int count = battleInfoCount;
		// The old list is removed first so that create builds it fresh and the rows are not added
		// twice.
		ListWidget.remove("battleinfolist");
		// Short rows are three font lines high but never below 60 pixels; tall rows are six font
		// lines and have no minimum.
		shortRowHeight = Graphics.getFontHeight() * 3;
		tallRowHeight = Graphics.getFontHeight() * 6;
		if (shortRowHeight < 60) {
			shortRowHeight = 60;
		}
		// Rows are added only when create returns 0; any other return leaves the rows that are
		// already there, so the row count must still match compactRows.
		if (ListWidget.create("battleinfolist",
				new short[]{(short) (MessageBox.panelX + 5), (short) (MessageBox.contentY + 25 + 5),
						(short) (MessageBox.panelWidth - 15),
						(short) (MessageBox.contentHeight - 15 - buttonHeight - 20)})
				== 0) {
			// compactRows needs at least battleInfoCount entries, and its index lines up with list
			// rows for drawing as well.
			for (int i = 0; i < count; i++) {
				if (!compactRows[i]) {
					ListWidget.addRow("battleinfolist", tallRowHeight);
				} else {
					ListWidget.addRow("battleinfolist", shortRowHeight);
				}
			}
		}
		ListWidget.setSelected("battleinfolist", 0);
	}

	static int updateBattleInfoList() {
		selectedIndex2 = ListWidget.getSelected("battleinfolist");
		// The back button and key 262144 move focus off the list; when the list is empty, focus
		// stays on the back button.
		if (InputState.isTouched(1, backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3])
				|| InputState.isKeyPressed(262144)) {
			battleInfoFocus = 1;
			MessageBox.playClick();
			InputState.clear();
		}
		// Keys 1 and 2 both return focus from the back button to the list; key 65536 is only used
		// up here.
		if (battleInfoFocus != 0) {
			if (InputState.isKeyPressed(1)) {
				if (battleInfoFocus == 1) {
					battleInfoFocus = 0;
				}
				InputState.clear();
			} else if (InputState.isKeyPressed(65536)) {
				InputState.clear();
			} else if (InputState.isKeyPressed(2)) {
				if (battleInfoFocus == 1) {
					battleInfoFocus = 0;
				}
				InputState.clear();
			}
		}
		// This always returns -1; the chosen row is read from battleInfoIndex and selectedIndex2.
		battleInfoIndex = ListWidget.handleInput("battleinfolist", 3);
		// The list returns an encoded value: 10000 or more means a row was chosen (subtract 10000
		// for the row), a value equal to the row count means the cursor moved past the last row,
		// -1 means it moved above the first, and -100 or less encodes a wrapped row as -(row +
		// 100).
		if (ListWidget.getCount("battleinfolist") != 0) {
			// 列表返回值编码：>=10000 选中，<=-100 越界回卷
			if (battleInfoIndex >= 10000) {
				battleInfoIndex -= 10000;
				battleInfoFocus = 0;
			} else if (battleInfoIndex == ListWidget.getCount("battleinfolist")) {
				// Moving past the last row clamps the index to the last row and hands focus to the
				// back button; with 5 rows a return of 5 becomes index 4.
				battleInfoIndex = ListWidget.getCount("battleinfolist") - 1;
				if (battleInfoIndex == ListWidget.getCount("battleinfolist") - 1) {
					battleInfoFocus = 1;
				}
			} else if (battleInfoIndex == -1) {
				// Moving above the first row sets the index to 1, not 0, and hands focus to the
				// back button.
				battleInfoIndex = 1;
				battleInfoFocus = 1;
			} else if (battleInfoIndex <= -100) {
				// Decodes a wrapped row: a return of -103 gives row 3, and focus goes back to the
				// list.
				battleInfoIndex = -battleInfoIndex - 100;
				battleInfoFocus = 0;
			}
		}
		return -1;
	}

	static void drawBattleInfoList() {
		MessageBox.drawButton(backButtonRect[0], backButtonRect[1], 8, backButtonRect[2], 2547, battleInfoFocus == 1);
		int x = MessageBox.panelX + 10;
		// An empty list draws a fixed 120-pixel frame with the empty-list text instead of rows.
		if (ListWidget.getCount("battleinfolist") == 0) {
			MessageBox.drawFrame(5, x - 5, MessageBox.contentY + 20 + 25 + 5,
					ScreenInfo.getWidth() - MessageBox.panelX * 2 - 15, 120);
			MessageBox.drawText(TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), x,
					MessageBox.contentY + 20 + 25 + 10, 13421772, 0, 0);
		} else {
			int width = ListWidget.getBounds("battleinfolist")[2] - 10;
			int shortHeight = shortRowHeight;
			ListWidget.drawScrollBar("battleinfolist", MessageBox.panelX + MessageBox.panelWidth - 10,
					ListWidget.getBounds("battleinfolist")[1], ListWidget.getBounds("battleinfolist")[3]);
			// Subtracting the scroll offset (bounds index 4) turns row positions into screen
			// positions.
			int top = MessageBox.contentY + Graphics.getFontHeight() + 5 + 10
					- ListWidget.getBounds("battleinfolist")[4];
			// The clip is saved and restored so that rows scrolled past the list area are not
			// drawn over the rest of the panel.
			int[] savedClip = Graphics.getClip();
			Graphics.setClip(x - 5, MessageBox.contentY + 25 + 5 - 3, width,
					ListWidget.getBounds("battleinfolist")[3]);
			for (int row = 0; row < ListWidget.getCount("battleinfolist"); row++) {
				int rowY = ListWidget.getRowY("battleinfolist", row);
				// 只绘制可见区域内的行
				if (rowY - ListWidget.getBounds("battleinfolist")[4]
						< ListWidget.getBounds("battleinfolist")[3] && rowY
						- ListWidget.getBounds("battleinfolist")[4]
						+ ListWidget.getBounds("battleinfolist")[5] / ListWidget.getCount("battleinfolist")
						- 3 > 0) {
					if (!compactRows[row]) {
						MessageBox.drawFrame(5, x - 5, top - 5 + rowY, width, tallRowHeight);
						if (battleInfoIndex == row && battleInfoFocus == 0) {
							// The focus frame is drawn over the row frame, 2 pixels wider on each
							// side, and only while the list holds focus.
							MessageBox.drawFrame(3, x - 7, top - 8 + rowY, width + 4, tallRowHeight + 6);
						}
						drawAttackerInfo(row, x, rowY + (top - 5), width, tallRowHeight);
					} else {
						MessageBox.drawFrame(5, x - 5, top - 5 + rowY, width, shortHeight);
						if (battleInfoIndex == row && battleInfoFocus == 0) {
							MessageBox.drawFrame(3, x - 7, top - 10 + rowY, width + 4, shortHeight + 10);
						}
						drawAttackerInfo(row, x, rowY + (top - 5), width, shortHeight);
					}
				}
			}
			Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
		}
	}

	static void initPopup() {
		// Integer division: with a screen height above 960 this gives 0; with a height of 320 it
		// gives 3.
		columnWidth = 960 / screenHeight;
		// The popup is sized for five button rows, though only two buttons are added.
		int popupHeight = (MessageBox.getButtonHeight(7) + columnWidth + 5) * 5;
		int popupWidth = unitSize * 2 + 50 + 10;
		ButtonBar.create(popupIds[0], 7, iconIds[0][0], iconIds[0][1], "", unitSize * 2 + 50);
		ButtonBar.create(popupIds[1], 7, iconIds[1][0], iconIds[1][1], "", unitSize * 2 + 50);
		// The popup is disabled before it is rebuilt and reset.
		PopupMenu.setEnabled(popupId, false);
		// Buttons are added only when create returns 0, so calling this again does not add them
		// twice.
		if (PopupMenu.create(popupId, (screenWidth - popupWidth) / 2, (screenHeight - popupHeight) / 2, popupWidth,
				popupHeight) == 0) {
			PopupMenu.addButton(popupId, popupIds[0]);
			PopupMenu.addButton(popupId, popupIds[1]);
		}
		PopupMenu.reset(popupId);
	}

	static int handlePopupAction() {
		String s = parseInputResult(popupId);
		// The first popup button opens the battle that is selected in the info list; the second
		// does nothing.
		if (s.equals(popupIds[0])) {
			Navigator.open(battleIds[selectedIndex2], 0);
		}
		if (s.equals(popupIds[1])) {}
		return -1;
	}

	static void drawPopup() {
		MessageBox.drawFrame(4, PopupMenu.getBounds(popupId)[0] - 5, PopupMenu.getBounds(popupId)[1] - 5,
				PopupMenu.getBounds(popupId)[2] + 10, PopupMenu.getBounds(popupId)[3] + 10);
		PopupMenu.draw(popupId, true);
	}

	static byte getMode() {
		return screenMode;
	}

	/**
	 * Runs one frame of the screen's state machine keyed by uiState and always returns -1, except
	 * where a sub-screen asks to leave by returning exitCode.
	 */
	public static int updateState() {
		int otherSide = 1;
		int exitCode = 0;
		if (uiState == 0) {
			// Results 0 and 1 send the same role list request.
			int result = CityCompetition.updateMainInput();
			if (result == 0) {
				requestOwnerCampaignRoleList(cityId2, cityName2);
			} else if (result == 1) {
				requestOwnerCampaignRoleList(cityId2, cityName2);
			} else if (result == 2) {
				savedCountryIndex = countryIndex;
				uiState = 2;
				CityCompetition.setupRects();
			} else {
				if (result == 4) {
					return exitCode;
				}
				if (result == 5) {
					infoPanelOpen = true;
					uiState = 67;
					CityCompetition.initInfoPanel(campaignIntroText);
				}
			}
		} else if (uiState == 6) {
			int result = handleSupportInput();
			if (result == 2) {
				setNameSource(0);
				MessageBox.showWaiting(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
				// sideIndex becomes 0 only when the player's name starts with the selected name
				// and ends with ">"; in every other case it is 1.
				if (Role.getName().startsWith(roleNames[selectedIndex])) {
					if (Role.getName().endsWith(">")) {
						sideIndex = 0;
					} else {
						sideIndex = 1;
					}
				} else {
					sideIndex = 1;
				}
				setMenuX(0);
				requestCityOwnerRoleCampaignInfo(0L, cityName2, 0L, roleNames[selectedIndex]);
			} else if (result == 1) {
				uiState = 8;
				initDefensePanel(battleInfoCount);
			} else if (result != 3) {
				if (result == 4) {
					uiState = 0;
				} else if (result == 0) {
					setNameSource(2);
					if (Role.getName().startsWith(slotNames[0])) {
						if (Role.getName().endsWith(">")) {
							sideIndex = 0;
						} else {
							sideIndex = 1;
						}
					} else {
						sideIndex = 1;
					}
					setMenuX(0);
					requestCityOwnerRoleCampaignInfo(0L, cityName2, 0L, slotNames[0]);
				}
			}
		} else if (uiState == 4) {
			int result = handleReportInput();
			if (result == 0) {
				uiState = 0;
			} else if (result == 1) {
				isSecondSlot = true;
				supportMode = 0;
				setNameSource(0);
				if (Role.getName().startsWith(roleNames[selectedIndex])) {
					if (Role.getName().endsWith(">")) {
						sideIndex = 0;
					} else {
						sideIndex = 1;
					}
				} else {
					sideIndex = 1;
				}
				setMenuX(0);
				requestCityOwnerRoleCampaignInfo(0L, cityName2, 0L, roleNames[selectedIndex]);
			} else if (result == 2) {
				// 报名攻城
				MessageBox.showWaiting(TextTable.get(290, "di_\u8054\u7f51\u62a5\u540d\u4e2d", (String[][]) null));
				sendCityOwnerCampaign(cityId2, cityName2, 0L, null, 0);
			}
		} else if (uiState == 2) {
			CityCompetition.handleMenuClick();
		} else if (uiState == 12) {
			CityCompetition.updateTick();
		} else if (uiState == 14) {
			int result = updateAccessSupportList();
			if (result == 0) {
				uiState = 12;
			} else if (result == 1) {
				// 不能查询自己
				if (itemNames[0][selectedIndex2].equals(Role.getName())) {
					MessageBox.showTip(TextTable.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
				} else {
					setInfoReturn(0);
					BrotherPanel.setPage(0);
					BrotherPanel.requestInfo(-1L, itemNames[0][selectedIndex2]);
					MessageBox.showWaiting(TextTable.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
							(String[][]) null));
					uiState = 65;
				}
			}
		} else if (uiState == 18) {
			int result = getCompState();
			if (result == 4) {
				uiState = 12;
				CityCompetition.initCityPage();
			} else if (result != 3) {
				if (result == 2) {
					// When nameTableMode is not 0, row 1 of itemNames is always used; sideIndex
					// picks the row only in mode 0.
					if (itemNames[nameTableMode == 0 ? sideIndex : 1][campaignIndex].equals(Role.getName())) {
						MessageBox.showTip(TextTable.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
					} else {
						setInfoReturn(1);
						BrotherPanel.setPage(0);
						BrotherPanel.requestInfo(-1L, itemNames[nameTableMode == 0 ? sideIndex : otherSide][campaignIndex]);
						MessageBox.showWaiting(TextTable.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
								(String[][]) null));
						uiState = 65;
					}
				} else if (result == 1) {
					CityCompetition.initSupportList();
					uiState = 68;
					setMode((byte) 18);
				} else if (result == 0) {
					if (deputyNames[selectedIndex2].equals(Role.getName())) {
						MessageBox.showTip(TextTable.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
					} else {
						setInfoReturn(1);
						BrotherPanel.setPage(0);
						BrotherPanel.requestInfo(-1L, deputyNames[selectedIndex2]);
						MessageBox.showWaiting(TextTable.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
								(String[][]) null));
						uiState = 65;
					}
				}
			}
		} else if (uiState == 64) {
			int result = CityBuilder.updateView();
			if (result == 0 || result == -100) {
				return exitCode;
			}
		} else if (uiState == 65) {
			int result = BrotherPanel.getSelectMode();
			if (result == 0) {
				return exitCode;
			}
			if (result == -1) {
				BrotherPanel.resetSelectMode();
			} else if (result == 1 && BrotherPanel.updateMailFlow() == 0) {
				// 关闭君主信息后回到来源界面
				if (infoReturnTarget == 0) {
					uiState = 14;
				} else if (infoReturnTarget == 1) {
					uiState = 18;
				} else if (infoReturnTarget == 2) {
					uiState = 52;
				} else if (infoReturnTarget == 3) {
					uiState = 68;
				} else {
					if (infoReturnTarget != 4) {
						return exitCode;
					}
					uiState = 2;
				}
			}
		} else if (uiState == 22) {
			updateBattleLabel();
		} else if (uiState == 52) {
			int result = getCompState();
			if (result == 0) {
				// defaultName is set here but not read; the name looked up depends on nameSource.
				String defaultName = roleNames[selectedIndex2];
				String target;
				if (nameSource == 2) {
					target = slotNames[0];
				} else if (nameSource == 0) {
					target = roleNames[selectedIndex];
				} else if (nameSource == 1) {
					target = deputyNames[selectedIndex2];
				} else {
					target = roleNames[selectedIndex2];
				}
				if (target.equals(Role.getName())) {
					MessageBox.showTip(TextTable.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
				} else {
					setInfoReturn(2);
					BrotherPanel.setPage(0);
					BrotherPanel.requestInfo(-1L, target);
					MessageBox.showWaiting(TextTable.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
							(String[][]) null));
					uiState = 65;
				}
			} else if (result == 1) {
				uiState = 68;
				CityCompetition.initSupportList();
				setMode((byte) 52);
			} else if (result == 2) {
				if (itemNames[nameTableMode == 0 ? sideIndex : 1][campaignIndex].equals(Role.getName())) {
					MessageBox.showTip(TextTable.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
				} else {
					setInfoReturn(2);
					BrotherPanel.setPage(0);
					BrotherPanel.requestInfo(-1L, itemNames[nameTableMode == 0 ? sideIndex : otherSide][campaignIndex]);
					MessageBox.showWaiting(TextTable.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
							(String[][]) null));
					uiState = 65;
				}
			} else if (result == 3) {
				sendCityOwnerCampaign(cityId2, cityName2, 0L, roleNames[selectedIndex2], 1);
				MessageBox.showWaiting(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
			} else if (result == 4) {
				// Going back goes to state 4 when a guild request was made or the selected city id
				// is 0; otherwise the city id and the first city flag choose the return state.
				if (!guildRequested && getSelectedCityId() != 0) {
					if (getSelectedCityId() == 1) {
						uiState = 6;
					} else if (campaignCityFlags[0] == 1) {
						uiState = 0;
					} else {
						uiState = 2;
						CityCompetition.setupRects();
					}
				} else {
					uiState = 4;
				}
			}
		} else if (uiState == 54) {
			exitCode = CityCompetition.updateHintDialog();
			// The close button's result is returned straight away until closing is set; after
			// that, a result of 0 goes back to the main state.
			if (!closing) {
				return exitCode;
			}
			if (exitCode == 0) {
				uiState = 0;
				setPanelState(cityName2);
			}
		} else if (uiState == 66) {
			handlePopupAction();
		} else if (uiState == 67) {
			if (updateWallRepair() == 0) {
				uiState = 0;
				infoPanelOpen = false;
			}
		} else if (uiState == 68) {
			int result = CityCompetition.updateSupportList();
			if (result == 1) {
				// && binds tighter than ||, so this is (origin 0 and city 1) or (mode 52 and city
				// 2).
				if (supportOrigin == 0 && getSelectedCityId() == 1 || getMode() == 52 && getSelectedCityId() == 2) {
					selectedIndex2 = 0;
					uiState = 52;
				} else if (supportOrigin == 1) {
					selectedIndex2 = supportIndex;
					uiState = 18;
				} else {
					uiState = 52;
				}
			} else if (result == 0) {
				// Actions 0, 1 and 2 all run the same lookup and return to the support list.
				if (actionIndex == 2) {
					if (itemNames[nameTableMode == 0 ? sideIndex : 1][selectedIndex2].equals(Role.getName())) {
						MessageBox.showTip(TextTable.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
					} else {
						BrotherPanel.requestInfo(-1L, itemNames[nameTableMode == 0 ? sideIndex : otherSide][selectedIndex2]);
						setInfoReturn(3);
						MessageBox.showWaiting(TextTable.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
								(String[][]) null));
						uiState = 65;
						BrotherPanel.setPage(0);
					}
				} else if (actionIndex == 1) {
					if (itemNames[nameTableMode == 0 ? sideIndex : 1][selectedIndex2].equals(Role.getName())) {
						MessageBox.showTip(TextTable.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
					} else {
						BrotherPanel.requestInfo(-1L, itemNames[nameTableMode == 0 ? sideIndex : otherSide][selectedIndex2]);
						setInfoReturn(3);
						MessageBox.showWaiting(TextTable.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
								(String[][]) null));
						uiState = 65;
						BrotherPanel.setPage(0);
					}
				} else if (actionIndex == 0) {
					if (itemNames[nameTableMode == 0 ? sideIndex : 1][selectedIndex2].equals(Role.getName())) {
						MessageBox.showTip(TextTable.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
					} else {
						BrotherPanel.requestInfo(-1L, itemNames[nameTableMode == 0 ? sideIndex : otherSide][selectedIndex2]);
						setInfoReturn(3);
						MessageBox.showWaiting(TextTable.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
								(String[][]) null));
						uiState = 65;
						BrotherPanel.setPage(0);
					}
				}
			}
		} else if (uiState == 8) {
			int result = CityCompetition.handleOtherInput();
			if (result == 1) {
				uiState = 6;
			} else if (result == 0) {
				setNameSource(0);
				if (Role.getName().startsWith(roleNames[selectedIndex2])) {
					if (Role.getName().endsWith(">")) {
						sideIndex = 0;
					} else {
						sideIndex = 1;
					}
				} else {
					sideIndex = 1;
				}
				setMenuX(0);
				requestCityOwnerRoleCampaignInfo(0L, cityName2, 0L, roleNames[selectedIndex2]);
			}
		}
		// A refresh flag set anywhere is applied once per frame, after the state has been handled.
		if (needsRefresh) {
			MessageBox.refresh();
		}
		return -1;
	}

/*
 * Drawing and input handling for the candidate, support and report list panels.
 */
    static short[] layoutValues;
    static short[] optionValues;
    static byte subState;
    static final int FIRST_INDEX = 0;
    static short[][] gridValues;
    static String statusText;
    static byte modeFlag;
    static byte viewFlag;
    static byte sortFlag;
    static byte pageFlag;
    static final String KEY_PLAYER = "player";
    static int[] entryIds;
    static int[] entryExtras;
    static int entryTotal;
    static String entryText;
    static boolean entryReady;
    static int entryCursor;
    static final int NO_SELECTION = 0;
    static final String KEY_NEIGHBOR = "neighbor";
    static final byte VALUE_LIMIT = 95;
    static int candidateCount;
    static int listTouchState;
    static int lastListTouchState;
    static int otherListFocus;
    static int[] generalInfoRect;
    static int[] actionButtonRect;
    static int[] supportBackRect;
    static int[] candidateCountRect;
    static boolean hideOtherList;
    static int attackState;
    static int[] reportButtonRect;
    static int reportFocus;
    static int reportCount;
    static int MODE_DEFAULT = 0;
    static boolean refreshFlag = false;

    /**
     * Chooses the panel to draw from uiState; states 18 and 52 both open the comparison list, and
     * an unmatched state draws nothing.
     */
    public static void renderByState() {
        if (BattleScreen.uiState == 0) {
            CityCompetition.drawCityPopup();
        } else if (BattleScreen.uiState == 6) {
            BattleScreen.drawSupportPanel();
        } else if (BattleScreen.uiState == 4) {
            BattleScreen.drawReportPanel();
        } else if (BattleScreen.uiState == 2) {
            CityCompetition.drawMenuFrame();
        } else if (BattleScreen.uiState == 12) {
            CityCompetition.drawPanels();
        } else if (BattleScreen.uiState == 14) {
            BattleScreen.drawAccessSupportList();
        } else if (BattleScreen.uiState == 18) {
            BattleScreen.openPage();
        } else if (BattleScreen.uiState == 22) {
            BattleScreen.drawBattleLabel();
        } else if (BattleScreen.uiState == 52) {
            BattleScreen.openPage();
        } else if (BattleScreen.uiState == 54) {
            CityCompetition.drawHintDialog();
        } else if (BattleScreen.uiState == 64) {
            CityBuilder.draw();
        } else if (BattleScreen.uiState == 65) {
            BrotherPanel.drawMailState();
        } else if (BattleScreen.uiState == 66) {
            BattleScreen.drawPopup();
        } else if (BattleScreen.uiState == 67) {
            BattleScreen.drawWallRepair();
        } else if (BattleScreen.uiState == 68) {
            CityCompetition.drawSupportList();
        } else if (BattleScreen.uiState == 8) {
            BattleScreen.drawOtherListScrolled();
        }
    }

    public static void tick() {
        CityCompetition.initDetailList();
    }

    public static int getCompState() {
        return CityCompetition.updateDetailList();
    }

    public static void openPage() {
        CityCompetition.drawDetailList();
    }

    /**
     * Draws the other list with its back button; the list is replaced by an empty message when it
     * has no rows or hideOtherList is set.
     */
    static void drawOtherList() {
        short width = 0;
        int rowH = 0;
        int btnH = MessageBox.getButtonHeight(8);
        int listY = MessageBox.contentTop + 10 + 25 - ListWidget.getBounds("OtherCompList")[4];
        // The defence panel's back button and focus, as initDefensePanel and handleOtherInput keep them.
        MessageBox.drawButton(joinBoxRect[0], joinBoxRect[1], 8, joinBoxRect[2], 2547, CityCompetition.otherFocus == 1);
        int listX = MessageBox.panelLeft + 10;
        if (ListWidget.getCount("OtherCompList") != 0 && !BattleScreen.hideOtherList) {
            width = ListWidget.getBounds("OtherCompList")[2];
            rowH = BattleScreen.rowHeight;
            GameState.prepareList();
            ListWidget.drawScrollBar("OtherCompList", MessageBox.panelLeft + MessageBox.panelWidth - 10, ListWidget.getBounds("OtherCompList")[1], ListWidget.getBounds("OtherCompList")[3]);
            int tempListY = MessageBox.contentTop + 10 + 25 - ListWidget.getBounds("OtherCompList")[4];
            // The current clip is saved and restored after the rows so the frames drawn outside
            // the list are not clipped.
            int[] viewRect = Graphics.getClip();
            Graphics.setClip(listX - 5, ListWidget.getBounds("OtherCompList")[1] - 3, width, ListWidget.getBounds("OtherCompList")[3]);
            for (int i = 0; i < ListWidget.getCount("OtherCompList"); i++) {
                int fy = ListWidget.getItemY("OtherCompList", i);
                // only rows inside the visible part of the list are drawn
                if (fy - ListWidget.getBounds("OtherCompList")[4] < ListWidget.getBounds("OtherCompList")[3] + 5 && fy - ListWidget.getBounds("OtherCompList")[4] + ListWidget.getBounds("OtherCompList")[5] / ListWidget.getCount("OtherCompList") - 3 > 0) {
                    MessageBox.drawFrame(5, listX - 5, tempListY - 5 + fy, width, rowH);
                    if (BattleScreen.selectedIndex == i && CityCompetition.otherFocus == 0) {
                        MessageBox.drawFrame(3, listX - 7, tempListY - 8 + fy, width + 4, rowH + 6);
                    }
                    BattleScreen.drawRoleEntry(i, listX, fy + (tempListY - 3), width, rowH);
                }
            }
            Graphics.setClip(viewRect[0], viewRect[1], viewRect[2], viewRect[3]);
            MessageBox.drawString(TextTable.getText(272, "di_\u7ade\u9009\u603b\u6570", (String[][]) null) + BattleScreen.bonusOffset, MessageBox.panelLeft + 5, MessageBox.panelTop + MessageBox.panelHeight - 2 - btnH, 0, 10092339);
        } else {
            MessageBox.drawFrame(5, listX - 5, MessageBox.contentTop + 20 + 25 + 5, ScreenInfo.getWidth() - MessageBox.panelLeft * 2 - 15, MessageBox.panelHeight - listY + MessageBox.panelTop - btnH - 20);
            MessageBox.drawColoredString(TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX, MessageBox.contentTop + 20 + 25 + 10, 13421772, 0, 0);
        }
    }

    static void drawOtherListScrolled() {
        short width = 0;
        int rowH = 0;
        GameState.drawTitle((short) 6273);
        int btnH = MessageBox.getButtonHeight(8);
        int listY = MessageBox.contentTop + 10 + 25 - ListWidget.getBounds("OtherCompList")[4];
        MessageBox.drawButton(BattleScreen.backButtonRect[0], BattleScreen.backButtonRect[1], 8, BattleScreen.backButtonRect[2], 2547, BattleScreen.otherListFocus == 1);
        int listX = MessageBox.panelLeft + 10;
        if (ListWidget.getCount("OtherCompList") != 0 && !BattleScreen.hideOtherList) {
            width = ListWidget.getBounds("OtherCompList")[2];
            rowH = BattleScreen.rowHeight;
            GameState.prepareList();
            ListWidget.drawScrollBar("OtherCompList", MessageBox.panelLeft + MessageBox.panelWidth - 10, ListWidget.getBounds("OtherCompList")[1], ListWidget.getBounds("OtherCompList")[3]);
            // The scrolled variant places rows relative to the list's own top edge less 20 pixels
            // instead of the content top, so they follow the list bounds.
            int tempListY = ListWidget.getBounds("OtherCompList")[1] - 20;
            int[] viewRect = Graphics.getClip();
            Graphics.setClip(listX - 5, tempListY - 5, width, ListWidget.getBounds("OtherCompList")[3]);
            for (int i = 0; i < ListWidget.getCount("OtherCompList"); i++) {
                int fy = ListWidget.getItemY("OtherCompList", i);
                if (fy - ListWidget.getBounds("OtherCompList")[4] < ListWidget.getBounds("OtherCompList")[3] + 5 && fy - ListWidget.getBounds("OtherCompList")[4] + ListWidget.getBounds("OtherCompList")[5] / ListWidget.getCount("OtherCompList") - 3 > 0) {
                    MessageBox.drawFrame(5, listX - 5, tempListY - 5 + fy, width, rowH);
                    if (BattleScreen.selectedIndex == i && BattleScreen.otherListFocus == 0) {
                        MessageBox.drawFrame(3, listX - 7, tempListY - 8 + fy, width + 4, rowH + 6);
                    }
                    BattleScreen.drawRoleEntry(i, listX, fy + (tempListY - 5), width, rowH);
                }
            }
            Graphics.setClip(viewRect[0], viewRect[1], viewRect[2], viewRect[3]);
            MessageBox.drawString(TextTable.getText(272, "di_\u7ade\u9009\u603b\u6570", (String[][]) null) + BattleScreen.bonusOffset, MessageBox.panelLeft + 5, MessageBox.panelTop + MessageBox.panelHeight - 2 - btnH, 0, 10092339);
        } else {
            MessageBox.drawFrame(5, listX - 5, MessageBox.contentTop + 20 + 25 + 5, ScreenInfo.getWidth() - MessageBox.panelLeft * 2 - 15, MessageBox.panelHeight - listY + MessageBox.panelTop - btnH - 20);
            MessageBox.drawColoredString(TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX, MessageBox.contentTop + 20 + 25 + 10, 13421772, 0, 0);
        }
    }

    static void initSupportLayout() {
        int itemWidth = BattleScreen.unitSize * 2 + 40;
        int joinBoxWidth = BattleScreen.unitSize * 2 + 60;
        int lineH = ConfigApi.getImageHeight(2468, 0);
        int btnH = MessageBox.getButtonHeight(8);
        BattleScreen.rowHeight = Graphics.getFontHeight() * 3;
        BattleScreen.supportBackRect = new int[]{
                MessageBox.panelLeft + MessageBox.panelWidth - itemWidth - 5,
                MessageBox.panelTop + MessageBox.panelHeight - 2 - btnH - 5,
                itemWidth,
                btnH};
        BattleScreen.candidateCountRect = new int[]{
                MessageBox.panelLeft + 5,
                MessageBox.panelTop + MessageBox.panelHeight - 2 - btnH - 5,
                joinBoxWidth,
                btnH};
        BattleScreen.generalInfoRect = new int[]{
                MessageBox.panelLeft + 5,
                MessageBox.contentTop + lineH + 10,
                MessageBox.panelWidth - 15,
                BattleScreen.rowHeight};
        int roomY = MessageBox.contentTop + 25 + lineH * 2 + BattleScreen.generalInfoRect[3];
        BattleScreen.actionButtonRect = new int[]{
                ScreenInfo.getWidth() - MessageBox.panelLeft - 10 - itemWidth,
                (roomY + (BattleScreen.generalInfoRect[1] + BattleScreen.generalInfoRect[3]) - 5 - MessageBox.getButtonHeight(8)) / 2,
                itemWidth,
                btnH};
        // The row height is at least 60 pixels even with a small font; it is clamped only after
        // generalInfoRect has taken the unclamped value, so that box may be shorter than list
        // rows.
        if (BattleScreen.rowHeight < 60) {
            BattleScreen.rowHeight = 60;
        }
        short[] scrollBox = new short[]{
                (short) (MessageBox.panelLeft + 5),
                (short) (MessageBox.contentTop + lineH * 2 + 20 + BattleScreen.rowHeight),
                (short) (ScreenInfo.getWidth() - MessageBox.panelLeft * 2 - 5),
                (short) (MessageBox.contentHeight - BattleScreen.rowHeight - lineH * 2 - btnH - 20 - 15)};
        // At most 5 rows are added to the support list regardless of candidateCount; a count of 0
        // leaves the list empty and the empty message is drawn.
        int insertCountCell = BattleScreen.candidateCount <= 5 ? BattleScreen.candidateCount : 5;
        ListWidget.reset("SupportSB");
        ListWidget.create("SupportSB", scrollBox);
        for (int i9 = 0; i9 < insertCountCell; i9++) {
            ListWidget.addItem("SupportSB", BattleScreen.rowHeight);
        }
        // A new layout always starts with row 0 selected and focus on the general info box (state
        // 0).
        ListWidget.select("SupportSB", 0);
        BattleScreen.selectedIndex = 0;
        BattleScreen.attackState = 0;
    }

    static int handleSupportInput() {
        boolean selectChanged = false;
        int result = -1;
        BattleScreen.listTouchState = ListWidget.update("SupportSB");
        BattleScreen.lastListTouchState = BattleScreen.listTouchState;
        int touchResult = MessageBox.getDialogState();
        // Pointer and key handling run only when the dialog state is 0, so a dialog layered on top
        // keeps this panel from reacting.
        if (touchResult == 0) {
            if (InputState.isPointerIn(1, BattleScreen.supportBackRect[0], BattleScreen.supportBackRect[1], BattleScreen.supportBackRect[2], BattleScreen.supportBackRect[3])) {
                BattleScreen.attackState = 4;
                MessageBox.onButtonTouched();
                // Clearing the pointer after a button hit stops the same touch from also selecting
                // a list row later in this frame.
                InputState.clearPointer();
            } else if (InputState.isPointerIn(1, BattleScreen.actionButtonRect[0], BattleScreen.actionButtonRect[1], BattleScreen.actionButtonRect[2], BattleScreen.actionButtonRect[3])) {
                BattleScreen.attackState = 1;
                MessageBox.onButtonTouched();
                InputState.clearPointer();
            } else if (InputState.isPointerIn(1, BattleScreen.generalInfoRect[0], BattleScreen.generalInfoRect[1], BattleScreen.generalInfoRect[2], BattleScreen.generalInfoRect[3])) {
                BattleScreen.attackState = 0;
                MessageBox.onButtonTouched();
                InputState.clearPointer();
            }
            // Key navigation is skipped while focus is inside the list (state 2), so up and down
            // keys move the list cursor instead of the buttons.
            if (BattleScreen.attackState != 2) {
                // Up key moves focus one step back through 4 to 2 to 1 to 0; in the other order,
                // down key steps 0 to 1 to 2 to 4. State 3 is never set here.
                if (InputState.isKeyPressed(1)) {
                    if (BattleScreen.attackState == 1) {
                        BattleScreen.attackState = 0;
                    } else if (BattleScreen.attackState == 2) {
                        BattleScreen.attackState = 1;
                    } else if (BattleScreen.attackState == 4) {
                        BattleScreen.attackState = 2;
                    }
                    InputState.clearKeys();
                } else if (InputState.isKeyPressed(65536)) {
                    InputState.clearPointer();
                    selectChanged = true;
                } else if (InputState.isKeyPressed(2)) {
                    if (BattleScreen.attackState == 0) {
                        BattleScreen.attackState = 1;
                    } else if (BattleScreen.attackState == 1) {
                        BattleScreen.attackState = 2;
                    } else if (BattleScreen.attackState == 2) {
                        BattleScreen.attackState = 4;
                    }
                    InputState.clearKeys();
                }
            }
            // The raw selection is read every frame and decoded below; it must be read after
            // ListWidget.update so it reflects this frame's touch or key.
            BattleScreen.selectedIndex = ListWidget.getSelection("SupportSB", 3);
            if (ListWidget.getCount("SupportSB") != 0) {
                // A selection of 10000 or more marks a confirmed row: subtracting 10000 gives the
                // row index, so 10002 means row 2, and the confirm is reported below as a list
                // pick.
                if (BattleScreen.selectedIndex >= 10000) {
                    BattleScreen.selectedIndex -= 10000;
                    BattleScreen.attackState = 2;
                    selectChanged = true;
                } else if (BattleScreen.selectedIndex == ListWidget.getCount("SupportSB")) {
                    BattleScreen.selectedIndex = ListWidget.getCount("SupportSB") - 1;
                    if (BattleScreen.selectedIndex == ListWidget.getCount("SupportSB") - 1) {
                        BattleScreen.attackState = 4;
                    }
                } else if (BattleScreen.selectedIndex == -1) {
                    BattleScreen.selectedIndex = 1;
                    BattleScreen.attackState = 1;
                } else if (BattleScreen.selectedIndex <= -100) {
                    // A selection of -100 or lower encodes a row index as -(index + 100), so -103
                    // recovers row 3 and moves focus into the list.
                    BattleScreen.selectedIndex = -BattleScreen.selectedIndex - 100;
                    BattleScreen.attackState = 2;
                }
            }
        }
        // The result is reported only on a confirm key, a confirmed row, or when the dialog state
        // is 2; otherwise -1 tells the caller nothing was chosen this frame.
        if (selectChanged || touchResult == 2) {
            // States 3 and 4 both map to result 4, so the caller sees any exit through the back
            // button as 4.
            if (BattleScreen.attackState == 3) {
                result = 4;
            } else if (BattleScreen.attackState == 2) {
                result = 2;
            } else if (BattleScreen.attackState == 1) {
                result = 1;
            } else if (BattleScreen.attackState == 0) {
                result = 0;
            } else if (BattleScreen.attackState == 4) {
                result = 4;
            }
        }
        return result;
    }

    static void drawSupportPanel() {
        int btnH = MessageBox.getButtonHeight(8);
        short bgItemId = MessageBox.getIconId(slotIcons[0], 0);
        int bgItemH = ConfigApi.getImageHeight(bgItemId, 0);
        int bgItemW = ConfigApi.getImageWidth(bgItemId, 0);
        GameState.drawTitle((short) 3284);
        ConfigApi.drawImage(2527, MessageBox.panelLeft + 5, MessageBox.contentTop + 5, 0);
        int lineH = ConfigApi.getImageHeight(2468, 0);
        MessageBox.drawButton(BattleScreen.supportBackRect[0], BattleScreen.supportBackRect[1], 8, BattleScreen.supportBackRect[2], 2547, BattleScreen.attackState == 4);
        MessageBox.drawButton(BattleScreen.actionButtonRect[0], BattleScreen.actionButtonRect[1], 8, BattleScreen.actionButtonRect[2], 3254, BattleScreen.attackState == 1);
        int txtX = BattleScreen.unitSize * 2 + 80;
        int listX = MessageBox.panelLeft + 10;
        int rowY = BattleScreen.generalInfoRect[1];
        int joinTop = MessageBox.contentTop + 25 + lineH * 2;
        int joinTopCell = joinTop + BattleScreen.generalInfoRect[3];
        MessageBox.drawFrame(5, BattleScreen.generalInfoRect[0], BattleScreen.generalInfoRect[1], BattleScreen.generalInfoRect[2], BattleScreen.generalInfoRect[3]);
        ConfigApi.drawImage(2529, MessageBox.panelLeft + 5, (BattleScreen.generalInfoRect[1] + BattleScreen.generalInfoRect[3] + joinTopCell - 5 - lineH) / 2, 0);
        ConfigApi.drawImage(bgItemId, listX, MessageBox.contentTop + lineH + 10 + (BattleScreen.rowHeight - bgItemH) / 2, 0);
        // The name line turns a highlight colour while the general info box has focus (state 0);
        // otherwise it uses the normal text colour.
        MessageBox.drawString(slotNames[0] + "(" + TextTable.getText(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int) slotFlags[0]}}) + ")", BattleScreen.unitSize + (listX + bgItemW), rowY + (BattleScreen.rowHeight - BattleScreen.lineHeight * 2) / 2, 0, BattleScreen.attackState == 0 ? 3381657 : GameState.textColors[2]);
        String title = TextTable.getText(224, "di_\u5b98\u804c", (String[][]) null) + DataLookup.getPostName((int) slotPrices[0]);
        MessageBox.drawString(title, BattleScreen.unitSize + (listX + bgItemW), rowY + BattleScreen.lineHeight + (BattleScreen.rowHeight - BattleScreen.lineHeight * 2) / 2, 0, BattleScreen.attackState == 0 ? 8321219 : GameState.textColors[2]);
        if (ListWidget.getCount("SupportSB") == 0) {
            MessageBox.drawFrame(5, listX - 5, MessageBox.contentTop + 20 + 25 + 5, ScreenInfo.getWidth() - MessageBox.panelLeft * 2 - 15, MessageBox.panelTop + MessageBox.panelHeight - 2 - btnH - 5 - MessageBox.contentTop - 50);
            MessageBox.drawColoredString(TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX, MessageBox.contentTop + 20 + 25 + 10, 13421772, 0, 0);
        } else {
            int w = ListWidget.getBounds("SupportSB")[2] - 10;
            int rowH = BattleScreen.rowHeight;
            int roomW = ScreenInfo.getWidth() - MessageBox.panelLeft * 2 - 20;
            GameState.prepareList();
            ListWidget.drawScrollBar("SupportSB", MessageBox.panelLeft + MessageBox.panelWidth - 10, ListWidget.getBounds("SupportSB")[1], ListWidget.getBounds("SupportSB")[3]);
            String caption = TextTable.getText(273, "di_\u7ade\u9009\u8005", (String[][]) null) + BattleScreen.candidateCount;
            int captionX = MessageBox.panelLeft + 5 + txtX;
            // The candidate caption is centred between the caption start and the back button,
            // offset by the width of the support count text.
            MessageBox.drawString(caption, (BattleScreen.supportBackRect[0] + captionX - Graphics.stringWidth(TextTable.getText(274, "di_\u652f\u6301\u6570", (String[][]) null))) / 2, BattleScreen.candidateCountRect[1], 0, 3407667);
            int[] rect = Graphics.getClip();
            int scrolly = ListWidget.getBounds("SupportSB")[4];
            Graphics.setClip(ListWidget.getBounds("SupportSB")[0], ListWidget.getBounds("SupportSB")[1] - 3, ListWidget.getBounds("SupportSB")[2], ListWidget.getBounds("SupportSB")[3]);
            for (int i = 0; i < ListWidget.getCount("SupportSB"); i++) {
                int fy = ListWidget.getItemY("SupportSB", i);
                // Unlike the other lists there is no extra 5-pixel allowance here, so a row
                // starting exactly at the view bottom is not drawn.
                if (fy - ListWidget.getBounds("SupportSB")[4] < ListWidget.getBounds("SupportSB")[3] && fy - ListWidget.getBounds("SupportSB")[4] + ListWidget.getBounds("SupportSB")[5] / ListWidget.getCount("SupportSB") - 3 > 0) {
                    MessageBox.drawFrame(5, listX - 5, joinTopCell - 5 + fy - scrolly, w, rowH);
                    // The selection frame is drawn only while focus is in the list (state 2), so a
                    // remembered row is not highlighted when a button has focus.
                    if (BattleScreen.selectedIndex == i && BattleScreen.attackState == 2) {
                        MessageBox.drawFrame(3, listX - 7, joinTopCell - 5 - 3 + fy - scrolly, w + 4, rowH + 6);
                    }
                    CityCompetition.drawJoinRow(i, listX - 5, fy + (joinTopCell - 5) - scrolly, w, rowH);
                }
            }
            Graphics.setClip(rect[0], rect[1], rect[2], rect[3]);
        }
        // The focus frame for the general info box is drawn last so it sits above the list and its
        // frames.
        if (BattleScreen.attackState == 0) {
            MessageBox.drawFrame(3, BattleScreen.generalInfoRect[0], BattleScreen.generalInfoRect[1], BattleScreen.generalInfoRect[2], BattleScreen.generalInfoRect[3]);
        }
    }

    static void initReportList() {
        int count = BattleScreen.reportCount;
        int btnH = MessageBox.getButtonHeight(8);
        ListWidget.reset("ReportCompList");
        // Three text lines per row, never below 60 pixels: with a 16-pixel font 48 is raised to
        // 60.
        BattleScreen.rowHeight = Graphics.getFontHeight() * 3;
        if (BattleScreen.rowHeight < 60) {
            BattleScreen.rowHeight = 60;
        }
        short[] scrollBox = new short[]{
                (short) (MessageBox.panelLeft + 5),
                (short) (MessageBox.contentTop + 5),
                (short) (MessageBox.panelWidth - 15),
                (short) (MessageBox.contentHeight - 15 - btnH - 20)};
        // Rows are added only when the list is created with result 0; on any other result the list
        // stays empty and the empty message is shown.
        if (ListWidget.create("ReportCompList", scrollBox) == 0) {
            for (int i = 0; i < count; i++) {
                ListWidget.addItem("ReportCompList", BattleScreen.rowHeight);
            }
        }
        ListWidget.select("ReportCompList", 0);
    }

    static int handleReportInput() {
        boolean selectChanged = false;
        BattleScreen.listTouchState = ListWidget.update("ReportCompList");
        BattleScreen.lastListTouchState = BattleScreen.listTouchState;
        int touchResult = MessageBox.getDialogState();
        if (touchResult == 0) {
            if (InputState.isPointerIn(1, BattleScreen.backButtonRect[0], BattleScreen.backButtonRect[1], BattleScreen.backButtonRect[2], BattleScreen.backButtonRect[3]) || InputState.isKeyPressed(262144)) {
                BattleScreen.reportFocus = 2;
                MessageBox.onButtonTouched();
                InputState.clearPointer();
            }
            if (InputState.isPointerIn(1, BattleScreen.reportButtonRect[0], BattleScreen.reportButtonRect[1], BattleScreen.reportButtonRect[2], BattleScreen.reportButtonRect[3]) || InputState.isKeyPressed(131072)) {
                BattleScreen.reportFocus = 1;
                MessageBox.onButtonTouched();
                InputState.clearPointer();
            }
            // Key navigation only runs while a button has focus; with focus 0 the keys drive the
            // list cursor.
            if (BattleScreen.reportFocus != 0) {
                if (InputState.isKeyPressed(1)) {
                    if (BattleScreen.reportFocus == 1) {
                        BattleScreen.reportFocus = 0;
                    } else if (BattleScreen.reportFocus == 2) {
                        BattleScreen.reportFocus = 1;
                    }
                    InputState.clearKeys();
                } else if (InputState.isKeyPressed(65536)) {
                    InputState.clearKeys();
                    selectChanged = true;
                } else if (InputState.isKeyPressed(2)) {
                    // Down key from the back button wraps to the list (0), while up key from the
                    // back button goes to the report button (1).
                    if (BattleScreen.reportFocus == 2) {
                        BattleScreen.reportFocus = 0;
                    } else if (BattleScreen.reportFocus == 1) {
                        BattleScreen.reportFocus = 2;
                    }
                    InputState.clearKeys();
                }
            }
            BattleScreen.selectedIndex = ListWidget.getSelection("ReportCompList", 3);
            if (ListWidget.getCount("ReportCompList") != 0) {
                // Same encoding as the support list: 10000 or more is a confirmed row, -100 or
                // lower is -(index + 100), and the row count or -1 mean the cursor left the list.
                if (BattleScreen.selectedIndex >= 10000) {
                    BattleScreen.selectedIndex -= 10000;
                    BattleScreen.reportFocus = 0;
                    selectChanged = true;
                } else if (BattleScreen.selectedIndex == ListWidget.getCount("ReportCompList")) {
                    BattleScreen.selectedIndex = ListWidget.getCount("ReportCompList") - 1;
                    if (BattleScreen.selectedIndex == ListWidget.getCount("ReportCompList") - 1) {
                        BattleScreen.reportFocus = 1;
                    }
                } else if (BattleScreen.selectedIndex == -1) {
                    // Leaving the top of the report list moves focus to the back button (2);
                    // leaving the bottom moves it to the report button (1).
                    BattleScreen.selectedIndex = 1;
                    BattleScreen.reportFocus = 2;
                } else if (BattleScreen.selectedIndex <= -100) {
                    BattleScreen.selectedIndex = -BattleScreen.selectedIndex - 100;
                    BattleScreen.reportFocus = 0;
                }
            }
        }
        // Focus 2 (back) returns 0, focus 0 (list) returns 1 and focus 1 (report button) returns
        // 2; nothing chosen returns -1.
        if (selectChanged || touchResult == 2) {
            InputState.clearPointer();
            if (BattleScreen.reportFocus == 2) {
                return 0;
            }
            if (BattleScreen.reportFocus == 0) {
                return 1;
            }
            if (BattleScreen.reportFocus == 1) {
                return 2;
            }
        }
        // The guild request is serviced on frames that chose nothing; a frame that returns a
        // choice skips it.
        if (BattleScreen.guildRequested) {
            MessageBox.handleGuildRequest();
        }
        return -1;
    }

    static void drawReportPanel() {
        GameState.drawTitle((short) 3285);
        MessageBox.drawButton(BattleScreen.backButtonRect[0], BattleScreen.backButtonRect[1], 8, BattleScreen.backButtonRect[2], 2547, BattleScreen.reportFocus == 2);
        MessageBox.drawButton(BattleScreen.reportButtonRect[0], BattleScreen.reportButtonRect[1], 8, BattleScreen.reportButtonRect[2], 2670, BattleScreen.reportFocus == 1);
        int listContentX = MessageBox.panelLeft + 10;
        if (ListWidget.getCount("ReportCompList") == 0) {
            MessageBox.drawFrame(5, listContentX - 5, MessageBox.contentTop + 5, ScreenInfo.getWidth() - MessageBox.panelLeft * 2 - 15, MessageBox.contentHeight - BattleScreen.buttonHeight - 10);
            MessageBox.drawColoredString(TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listContentX, MessageBox.contentTop + 10, 13421772, 0, 0);
        } else {
            int w = ListWidget.getBounds("ReportCompList")[2] - 10;
            int rowH = BattleScreen.rowHeight;
            ListWidget.drawScrollBar("ReportCompList", MessageBox.panelLeft + MessageBox.panelWidth - 10, MessageBox.contentTop + 5, MessageBox.contentTop + 10 + Graphics.getFontHeight() + ListWidget.getBounds("ReportCompList")[3] - ListWidget.getBounds("ReportCompList")[3]);
            int listContentTopY = MessageBox.contentTop + 10 - ListWidget.getBounds("ReportCompList")[4];
            GameState.prepareList();
            int[] rect = Graphics.getClip();
            Graphics.setClip(ListWidget.getBounds("ReportCompList")[0], ListWidget.getBounds("ReportCompList")[1] - 3, ListWidget.getBounds("ReportCompList")[2], ListWidget.getBounds("ReportCompList")[3]);
            for (int i = 0; i < ListWidget.getCount("ReportCompList"); i++) {
                int fy = ListWidget.getItemY("ReportCompList", i);
                if (fy - ListWidget.getBounds("ReportCompList")[4] < ListWidget.getBounds("ReportCompList")[3] && fy - ListWidget.getBounds("ReportCompList")[4] + ListWidget.getBounds("ReportCompList")[5] / ListWidget.getCount("ReportCompList") - 3 > 0) {
                    MessageBox.drawFrame(5, listContentX - 5, listContentTopY - 5 + fy, w, rowH);
                    if (BattleScreen.selectedIndex == i && BattleScreen.reportFocus == 0) {
                        MessageBox.drawFrame(3, listContentX - 7, listContentTopY - 8 + fy, w + 4, rowH + 6);
                    }
                    CityCompetition.drawRoleRow(i, listContentX, listContentTopY - 5 + fy, w, rowH);
                }
            }
            Graphics.setClip(rect[0], rect[1], rect[2], rect[3]);
        }
    }

/**
 * Static state for the city menu: tab pages, focus between the territory button, the tab page and
 * the city button, request builders and per-row drawers; all fields are shared class-wide, so only
 * one city menu exists at a time.
 */
    static int menuState;
    static boolean menuFlag;
    static short[] innerRect;//内边框
    static short[] territoryButtonRect;
    static short[] askButtonRect;
    static short[] cityButtonRect;
    // 0 = territory button, 1 = tab page, 2 = city button
    static int focusIndex;
    static int selectedTab;
    static int[] firstColumn;
    static int[] secondColumn;
    static int[] thirdColumn;
    static int[] fourthColumn;
    static final String INFO_KEY = "info";
    static int listStart;
    static int listEnd;
    static int listTotal;
    static byte openResult;
    static long newFiefCityId;
    static String loadingTip;
    static final byte STATE_EXIT = 99;
    static final byte STATE_RETURN = 98;
    static int dialogType;
    static int cityIndex;
    static int selectedRow;
    static int campIndex;
    static int campaignFocus;
    static int roleFocus;
    static int officerFocus;
    static int officerRow;
    static int memberFocus;
    public static byte inputMode;
    public static String inputText;
    static String[][] memberNames;
    static short[][] memberIcons;
    static byte[][] memberLevels;
    static short[][] memberTitles;
    static String[] campaignNames;
    static short[] campaignIcons;
    static byte[] campaignLevels;
    static short[] supporterCounts;
    static int[] troopCounts;
    static int nextState;
    static int buttonPadding = 0;
    static int cityMenuState = 6;
    static boolean garrisonLoaded = false;
    static final short[][] tabIcons = {{2253, 2245}, {2257, 2249}, {2293, 2289}, {2294, 2290}, {2295, 2291}};
    static boolean inputPending = false;
    static String responseState = "responsing";
    static int viewMode = -1;

    /**
     * Builds every rectangle from the panel size returned by EffectPlayer, centred on screen; each
     * rect is {x, y, width, height}.
     */
    static void initCityMenu() {
        int titleHeight = ConfigApi.getIconWidth(1876, 0);
        short[] size = EffectPlayer.loadSize();
        short width = size[0];
        short height = size[1];
        panelRect = new short[] { (short) ((screenWidth - width) / 2), (short) ((screenHeight - height) / 2), width, height };
        // Content sits 10 px inside the panel sides with 35 px above and below; the inner border
        // then leaves room for the title, whose height comes from the width of icon 1876.
        contentRect = new short[] { (short) (panelRect[0] + 10), (short) (panelRect[1] + 35), (short) (panelRect[2] - 20), (short) (panelRect[3] - 70) };
        innerRect = new short[] { (short) (contentRect[0] + 5), (short) (contentRect[1] + titleHeight + 5), (short) (contentRect[2] - 10), (short) (contentRect[3] - titleHeight - 10) };
        // The menu's layout and pages name these rects cityRect, and innerBounds or infoRect (the info list's).
        cityRect = contentRect;
        innerBounds = infoRect = innerRect;
        int buttonH = GameUi.getButtonHeight(8);
        territoryButtonRect = new short[] { (short) (panelRect[0] + panelRect[2] - 40 - GameUi.getButtonWidth(8)), (short) (panelRect[1] + 10), 50, (short) buttonH };
        cityButtonRect = new short[] { (short) (contentRect[0] + contentRect[2] - 50 - 2), (short) (contentRect[1] + contentRect[3] + 3), (short) (buttonPadding * 2 + 40), (short) buttonH };
        // Removing the tab bar first keeps a re-opened menu from adding the five items a second
        // time.
        TabBar.removeTab("citymenu");
        TabBar.addTab("citymenu", contentRect);
        for (int j = 0; j < tabIcons.length; j++)
            TabBar.addItem("citymenu", tabIcons[j], null);

        layoutCityMenu();
        focusIndex = 0;
        // selectedTab -1 differs from every real tab index, so the first input pass counts as a
        // tab change and loads the chosen page.
        selectedTab = -1;
        EffectPlayer.flush();
    }

    static void setAnnounceMode(int i) {
        announceState2 = (byte) i;
        drawAnnounceButtons(i);
    }

    /**
     * Row drawers use index into the support slot arrays of group sideIndex when nameTableMode is 0 and group
     * 1 otherwise; index must be in range for that group.
     */
    static void drawOfficerItem(int index, int x, int y, int width, int height) {
        boolean selected = officerFocus == 2 && officerRow == index;
        short icon = GameUi.loadIcon(itemIcons[nameTableMode == 0 ? sideIndex : 1][index], 0);
        int iconWidth = ConfigApi.getIconWidth(icon, 0);
        int iconHeight = ConfigApi.getIconHeight(icon, 0);
        // Vertical centring uses the icon width against the row height; the text x offset uses the
        // icon height.
        ConfigApi.drawIcon(icon, x, (height - iconWidth) / 2 + y, 0);
        int textX = x + 5;
        // Name plus level appear on the first line and the title on the second; both are centred
        // as a two-line block inside rowHeight.
        GameUi.drawText((new StringBuilder()).append(itemNames[nameTableMode == 0 ? sideIndex : 1][index]).append("(")
                .append(TextTable.getText(2267, "re_\u7b49\u7ea7",
                new String[][] { { "\u7b49\u7ea7",
                (new StringBuilder()).append("").append(itemFlags[nameTableMode == 0 ? sideIndex : 1][index]).toString() } })).append(")").toString(),
                margin + (textX + iconHeight), y + (rowHeight - fontHeight * 2) / 2, 0, selected ? 0x339999 : EffectPlayer.palette[2]);
        String s1 = (new StringBuilder()).append(TextTable.getText(224, "di_\u5b98\u804c", (String[][]) null))
                .append(DataLookup.lookupName((int) itemPrices[nameTableMode == 0 ? sideIndex : 1][index])).toString();
        int titleX = margin + (textX + iconHeight);
        int titleY = fontHeight + y;
        GameUi.drawText(s1, titleX, (rowHeight - fontHeight * 2) / 2 + titleY, 0, selected ? 0x339999 : EffectPlayer.palette[2]);
    }

    /**
     * Each request builder sends one marker byte then the key: 1 followed by the name when s is
     * non-null, otherwise 0 followed by the id l, so a name takes priority over an id.
     */
    static void requestCountryCollectInfo(long l, String s) {
        DataReader.beginRequest("reqCityCountryCollectInfo");
        if (s != null) {
            DataReader.setByte("reqCityCountryCollectInfo", (byte) 1);
            DataReader.setString("reqCityCountryCollectInfo", s);
        } else {
            DataReader.setByte("reqCityCountryCollectInfo", (byte) 0);
            DataReader.setLong("reqCityCountryCollectInfo", l);
        }
        byte abyte0[] = DataReader.toBytes("reqCityCountryCollectInfo");
        // The named request buffer is cleared after serializing so the next call with the same
        // name starts empty.
        DataReader.clear("reqCityCountryCollectInfo");
        PacketQueue.addPacketData((short) 4914, abyte0);
    }

    /**
     * Stores text typed by the player and sets inputMode from uiState (0, 12 or 22 give modes 0,
     * 1, 2) before rebuilding that screen; any other uiState stores the text but leaves inputMode
     * and the layout unchanged.
     */
    public static void setInputText(String s) {
        inputPending = false;
        BattleScreen.inputText = s;
        if (uiState == 0) {
            inputMode = 0;
            CityCompetition.setupWallButtons();
        } else if (uiState == 12) {
            inputMode = 1;
            CityCompetition.initCityPage();
        } else if (uiState == 22) {
            inputMode = 2;
            initBattleLabel();
        }
    }

    /**
     * Reads up to 3 characters from TextInput and sorts them by the trailing digit: "2" is
     * stripped off and the rest returned; "1", "3", "4" and "5" are returned whole and also kept
     * in responseState; any other ending gives "no". responseState is cleared first, so it only
     * holds a value from the latest call.
     */
    static String parseInputResult(String s) {
        responseState = "";
        String result = TextInput.getText(s, 3);
        // Example: "ab2" returns "ab" with responseState "", while "ab3" returns "ab3" with
        // responseState "ab3".
        if (result.endsWith("2"))
            result = result.substring(0, result.length() - 1);
        else if (result.endsWith("1"))
            responseState = result;
        else if (result.endsWith("3"))
            responseState = result;
        else if (result.endsWith("4"))
            responseState = result;
        else if (result.endsWith("5"))
            responseState = result;
        else
            result = "no";
        return result;
    }

    static void handleCityMenuInput() {
        boolean flag = false;
        int id = GameUi.getSelection();
        if (id == 0) {
            if (InputState.isClickIn(1, territoryButtonRect[0], territoryButtonRect[1], territoryButtonRect[2], territoryButtonRect[3])) {
                focusIndex = 0;
                GameUi.closeDialog();
                InputState.consume();
            } else if (InputState.isClickIn(1, cityButtonRect[0], cityButtonRect[1], cityButtonRect[2], cityButtonRect[3])) {
                focusIndex = 2;
                GameUi.closeDialog();
                InputState.consume();
            } else if (InputState.isKeyPressed(262144) || EffectPlayer.getState() == 1) {
                focusIndex = 2;
                GameUi.closeDialog();
                InputState.consume();
            } else {
                // Up/down keys (1 and 2) move focus only between the two buttons and are ignored
                // while the tab page owns focus, so the page can use those keys itself.
                if (focusIndex != 1) {
                    if (InputState.isKeyPressed(1)) {
                        if (focusIndex > 0) focusIndex--;
                        InputState.consume();
                    } else if (InputState.isKeyPressed(2)) {
                        if (focusIndex < 2) focusIndex++;
                        InputState.consume();
                    } else if (InputState.isKeyPressed(65536)) {
                        flag = true;
                        InputState.consume();
                    }
                }
                // Remember the tab before TabBar handles input so a tab switch can be told apart
                // from input on the same tab.
                int previousTab = selectedTab;
                TabBar.handleInput("citymenu", 3);
                selectedTab = TabBar.getSelectedIndex("citymenu");
                // An unchanged tab means input goes to the current page; its return value moves
                // focus: 1 to the page, 2 to the territory button, 3 to the city button, anything
                // else leaves focus as is.
                if (previousTab == selectedTab) {
                    int i1;
                    if (selectedTab == 0)
                        i1 = handleMenuInput();
                    else if (selectedTab == 1)
                        i1 = ArmyPanel.getArmyCount();
                    else if (selectedTab == 2)
                        i1 = updateCityPage();
                    else if (selectedTab == 3)
                        i1 = handleNeighborInput();
                    else if (selectedTab == 4)
                        i1 = updateManagePage();
                    else
                        i1 = 0;
                    if (i1 == 1)
                        focusIndex = 1;
                    else if (i1 == 2)
                        focusIndex = 0;
                    else if (i1 == 3)
                        focusIndex = 2;
                } else {
                    EffectPlayer.stopAll();
                    if (selectedTab == 0) {
                        layoutCityMenu();
                    } else if (selectedTab == 1) {
                        ArmyPanel.armyRows = null;
                        ArmyPanel.setPanelMode(1);
                        requestCityGarrisonList(cityId, null, 1);
                    } else if (selectedTab == 2) {
                        sendCityRoleRequest(1, cityId, GameDataTable.getName(cityId));
                        loadingTip = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null);
                        enemyIds = null;
                        layoutColumns();
                    } else if (selectedTab == 3) {
                        requestMode = 2;
                        sendCityConnect(cityId, GameDataTable.getName(cityId));
                        initNeighborList();
                    } else if (selectedTab == 4) {
                        initManageList();
                    }
                }
            }
        }
        // Confirm runs when GameUi reports selection 2 or when key 65536 was pressed this frame
        // while focus sat on a button; the focus set above decides which action fires.
        if (id == 2 || flag) {
            if (focusIndex == 0) {
                EffectPlayer.redraw = true;
                ArmyPanel.openPanel(2, 0);
                nextState = cityMenuState;
            } else if (focusIndex == 1) {
                if (selectedTab == 0)
                    applyMenuAction();
                else if (selectedTab == 1) {
                    EffectPlayer.redraw = true;
                    ArmyPanel.refreshArmy();
                } else if (selectedTab == 2) {
                    navigateCityPage();
                } else if (selectedTab == 3) {
                    garrisonLoaded = false;
                    openNeighborEntry();
                } else if (selectedTab == 4) {
                    dispatchStage();
                }
            } else if (focusIndex == 2) {
                InputState.consume();
                TextInput.reset();
                PopupLayer.clear();
                GameStateController.exitCityMenu();
            }
        }
    }

    /**
     * Mode 1 reloads the city in cityId2/cityName2, mode 2 the one in cityId/cityName; other
     * values only reset the panel and title.
     */
    static void reloadCity(int i) {
        RoleManager.inCityPanel = false;
        EffectPlayer.redraw = true;
        RoleManager.initCityPanel();
        GameUi.setTitle(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
        if (i == 1) {
            requestCityInfo(0, cityId2, cityName2);
        } else if (i == 2) {
            requestCityInfo(0, cityId, cityName);
        }
    }

    /**
     * Same layout as drawOfficerItem but the icon and text sit 5 px further right, and it is
     * highlighted when memberFocus is 0.
     */
    static void drawSelectableOfficerItem(int index, int x, int y, int width, int height) {
        boolean selected = memberFocus == 0 && selectedRow == index;
        short icon = GameUi.loadIcon(itemIcons[nameTableMode == 0 ? sideIndex : 1][index], 0);
        int iconWidth = ConfigApi.getIconWidth(icon, 0);
        int iconHeight = ConfigApi.getIconHeight(icon, 0);
        ConfigApi.drawIcon(icon, x + 5, (height - iconWidth) / 2 + y, 0);
        int textX = x + 5;
        byte level = itemFlags[nameTableMode == 0 ? sideIndex : 1][index];
        GameUi.drawText((new StringBuilder()).append(itemNames[nameTableMode == 0 ? sideIndex : 1][index]).append("(")
                .append(TextTable.getText(2267, "re_\u7b49\u7ea7", new String[][] { { "\u7b49\u7ea7", "" + (int) level } }))
                .append(")").toString(), textX + iconHeight + margin + 5, y + (rowHeight - fontHeight * 2) / 2, 0,
                selected ? 0x339999 : EffectPlayer.palette[2]);
        String s1 = (new StringBuilder()).append(TextTable.getText(224, "di_\u5b98\u804c", (String[][]) null))
                .append(DataLookup.lookupName((int) itemPrices[nameTableMode == 0 ? sideIndex : 1][index])).toString();
        int titleX = textX + iconHeight + margin + 5;
        int titleY = fontHeight + y;
        GameUi.drawText(s1, titleX, (rowHeight - fontHeight * 2) / 2 + titleY, 0,
                selected ? 0x7EF8C3 : EffectPlayer.palette[2]);
    }

    static void requestCountryCollect(long l, String s) {
        DataReader.beginRequest("reqCityCountryCollect");
        if (s != null) {
            DataReader.setByte("reqCityCountryCollect", (byte) 1);
            DataReader.setString("reqCityCountryCollect", s);
        } else {
            DataReader.setByte("reqCityCountryCollect", (byte) 0);
            DataReader.setLong("reqCityCountryCollect", l);
        }
        byte abyte0[] = DataReader.toBytes("reqCityCountryCollect");
        DataReader.clear("reqCityCountryCollect");
        PacketQueue.addPacketData((short) 4916, abyte0);
    }

    /**
     * Panels are drawn inside the EffectPlayer frame; tabs, the page, the city label and buttons
     * are drawn after it ends, so they sit on top.
     */
    static void drawScreen() {
        EffectPlayer.beginFrame();
        GameUi.drawPanel(1, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
        GameUi.drawPanel(6, contentRect[0], panelRect[1] + 8, contentRect[2], innerRect[1] - panelRect[1] - 8);
        GameUi.drawPanel(6, contentRect[0], contentRect[1] + contentRect[3] - 3, contentRect[2],
                buttonHeight + 9);
        EffectPlayer.endFrame();
        TabBar.draw("citymenu");
        //Draws different modes based on interface selection status
        if (selectedTab == 0) {
            CityCompetition.drawInfo();
        } else if (selectedTab == 1) {
            ArmyPanel.drawArmy();
        } else if (selectedTab == 2) {
            drawCityMenu();
        } else if (selectedTab == 3) {
            drawNeighborList();
        } else if (selectedTab == 4) {
            CityCompetition.drawManageBar();
        }
        // The label shows the city name followed by its duration and extra time in brackets,
        // vertically centred against the territory button.
        GameUi.drawLabel(
                GameDataTable.getName(cityId) + "(" + GameDataTable.getDuration(cityId) + "," + GameDataTable.getExtraTime(cityId) + ")",
                contentRect[0] + 2, territoryButtonRect[1] + (territoryButtonRect[3] - Graphics.getFontHeight()) / 2, 0x7EF8C3,
                0, 0);
        // Focus 0 highlights the territory button and focus 2 the city button; focus 1 highlights
        // neither.
        GameUi.drawButton(territoryButtonRect[0], territoryButtonRect[1], 8, 50, 2548, focusIndex == 0);
        GameUi.drawButton(cityButtonRect[0], cityButtonRect[1], 8, 50, 2547, focusIndex == 2);
    }

    static void setCityIndex(int cityIndex) {
        BattleScreen.cityIndex = cityIndex;
    }

    /**
     * Draws three lines per campaign row: name with level, supporter count, troop count, each one
     * font height lower.
     */
    static void drawCampaignItem(int index, int x, int y, int width, int height) {
        boolean selected = campaignFocus == 0 && selectedRow == index;
        short icon = GameUi.loadIcon(deputyGrades[index], 0);
        int iconWidth = ConfigApi.getIconWidth(icon, 0);
        int iconHeight = ConfigApi.getIconHeight(icon, 0);
        ConfigApi.drawIcon(icon, x, (height - iconWidth) / 2 + y, 0);
        int textX = x + 5;
        GameUi.drawText(deputyNames[index] + "("
                + TextTable.getText(2267, "re_\u7b49\u7ea7", new String[][] { { "\u7b49\u7ea7", "" + (int) deputyRanks[index] } })
                + ")", margin + (textX + iconHeight), y, 0, selected ? 0x7EF8C3 : EffectPlayer.palette[2]);
        GameUi.drawText(TextTable.getText(282, "di_\u652f\u6301\u4eba\u6570", (String[][]) null) + (int) itemAttrD[index], margin + (textX + iconHeight),
                y + Graphics.getFontHeight(), 0, selected ? 0x339999 : EffectPlayer.palette[2]);
        GameUi.drawText(TextTable.getText(283, "di_\u53c2\u6218\u90e8\u961f", (String[][]) null) + attackerScores[index], margin + (textX + iconHeight),
                y + Graphics.getFontHeight() * 2, 0, selected ? 0x339999 : EffectPlayer.palette[2]);
    }

    static void requestOwnerCampaignInfo(long l, String s) {
        DataReader.beginRequest("reqCityOwnerCampaignInfo");
        if (s != null) {
            DataReader.setByte("reqCityOwnerCampaignInfo", (byte) 1);
            DataReader.setString("reqCityOwnerCampaignInfo", s);
        } else {
            DataReader.setByte("reqCityOwnerCampaignInfo", (byte) 0);
            DataReader.setLong("reqCityOwnerCampaignInfo", l);
        }
        byte abyte0[] = DataReader.toBytes("reqCityOwnerCampaignInfo");
        DataReader.clear("reqCityOwnerCampaignInfo");
        PacketQueue.addPacketData((short) 4928, abyte0);
    }

    /**
     * Handles the open-fief reply: 0 means success and carries owner data and, if bytes remain,
     * city data; negative codes -1 to -5 each map to their own message, and any other failure uses
     * the general failure text.
     */
    public static void onOpenFiefResponse(String s) {
        byte result = DataReader.readByte(s);
        if (result == 0) {
            CityOwnerData.readOwnerData(s);
            // City data is optional at the end of the reply, so it is read only while unread bytes
            // remain.
            if (!DataReader.isFinished(s)) {
                GameDataTable.readCityData(s);
            }
        }
        // The waiting indicator is hidden before either the confirm or the error is shown, so it
        // never stays over the result.
        GameUi.showWaiting(false);
        if (result == 0) {
            // confirmStage 1 marks success and dialogType 22 tags the confirm dialog so its answer
            // can be matched to entering the new fief.
            confirmStage = 1;
            dialogType = 22;
            GameUi.showConfirm("\u5f00\u8f9f\u5c01\u5730\u6210\u529f\uff0c\u662f\u5426\u9a6c\u4e0a\u8fdb\u5165"
                    + GameDataTable.getName(newFiefCityId) + "\u5c01\u5730\uff1f", 0);
        } else {
            confirmStage = 2;
            if (result == -1) {
                GameUi.showMessage(TextTable.getText(292, "di_\u63d0\u793a\u6ca1\u6709\u7a7a\u4f4d", (String[][]) null));
            } else if (result == -2) {
                GameUi.showMessage(TextTable.getText(293, "di_\u63d0\u793a\u5c01\u5730\u4e0a\u9650", (String[][]) null));
            } else if (result == -3) {
                GameUi.showMessage(TextTable.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", (String[][]) null));
            } else if (result == -4) {
                GameUi.showMessage(TextTable.getText(294, "di_\u63d0\u793a\u91d1\u94b1\u4e0d\u8db3", (String[][]) null));
            } else if (result == -5) {
                GameUi.showMessage(TextTable.getText(295, "di_\u63d0\u793a\u7b49\u5f85\u57ce\u4e3b", (String[][]) null));
            } else {
                GameUi.showMessage(TextTable.getText(296, "di_\u63d0\u793a\u7533\u8bf7\u5931\u8d25", (String[][]) null));
            }
        }
    }

    public static int getSelectedTab() {
        return TabBar.getSelectedIndex("citymenu");
    }

    static void setCityCount(int cityCount) {
        BattleScreen.cityCount = cityCount;
    }

    /**
     * Always reads group 0 of the member arrays whatever viewMode is.
     */
    static void drawCampaignRoleItem(int index, int x, int y, int width, int height) {
        boolean selected = roleFocus == 0 && selectedRow == index;
        short icon = GameUi.loadIcon(memberIcons[0][index], 0);
        int iconWidth = ConfigApi.getIconWidth(icon, 0);
        int iconHeight = ConfigApi.getIconHeight(icon, 0);
        ConfigApi.drawIcon(icon, x, (height - iconWidth) / 2 + y, 0);
        int textX = x + 5;
        GameUi.drawText(memberNames[0][index] + "("
                + TextTable.getText(2267, "re_\u7b49\u7ea7", new String[][] { { "\u7b49\u7ea7", "" + (int) memberLevels[0][index] } })
                + ")", textX + iconHeight + margin + 5, y + Graphics.getFontHeight() / 3, 0, selected ? 0x339999 : EffectPlayer.palette[2]);
        GameUi.drawText(TextTable.getText(224, "di_\u5b98\u804c", (String[][]) null) + DataLookup.lookupName((int) memberTitles[0][index]),
                textX + iconHeight + margin + 5, y + Graphics.getFontHeight() * 4 / 3, 0, selected ? 0x339999 : EffectPlayer.palette[2]);
    }

    public static void requestOwnerCampaignRoleList(long l, String s) {
        DataReader.beginRequest("reqCityOwnerCampaignRoleList");
        if (s != null) {
            DataReader.setByte("reqCityOwnerCampaignRoleList", (byte) 1);
            DataReader.setString("reqCityOwnerCampaignRoleList", s);
        } else {
            DataReader.setByte("reqCityOwnerCampaignRoleList", (byte) 0);
            DataReader.setLong("reqCityOwnerCampaignRoleList", l);
        }
        byte abyte0[] = DataReader.toBytes("reqCityOwnerCampaignRoleList");
        DataReader.clear("reqCityOwnerCampaignRoleList");
        PacketQueue.addPacketData((short) 4932, abyte0);
    }

/**
 * Screen for browsing and applying to cities, listing attackers and enemies, and managing fiefs.
 * All state is static, so only one instance of the screen is live at a time, and each parse method
 * replaces the arrays that the draw and input code index into.
 */

    static boolean cityInList = false;
    static String noticeText;


    static int requestMode;
    static String poolMessage;


    /**
     * Handles the city-list reply. The first byte is a result code, and 0 means the payload
     * follows. What happens next depends on requestMode: 0 is a campaign application, 1 is a
     * collect request, and 2 is browsing. Only mode 2 keeps the parsed lists.
     */
    public static void applyCityList(String data) {
        int result = DataReader.readByte(data);
        if (result == 0) {
            // The count is read as a signed byte. A value above 127 arrives negative and makes the
            // array allocations throw.
            byte count = DataReader.readByte(data);

            // Allocate arrays
            long[] ids = new long[count];
            byte[] levels = new byte[count];
            String[] names = new String[count];
            short[] hpValues = new short[count];
            short[] maxHpValues = new short[count];
            byte[] types = new byte[count];
            byte[] flags = new byte[count];
            byte[] owners = new byte[count];
            int[] scores = new int[count];
            int[] troops = new int[count];
            int[] walls = new int[count];
            int[] money = new int[count];
            int[] food = new int[count];
            int[] defense = new int[count];
            short[] attacks = new short[count];
            short[] unknown = new short[count];
            String[] unknDataEb = new String[count];
            byte[] unknDataBe = new byte[count];
            String[] unknDataEd = new String[count];
            String[] unknDataEe = new String[count];

            // Read each city entry
            for (int i = 0; i < count; i++) {
                ids[i] = DataReader.readLong(data);
                levels[i] = DataReader.readByte(data);
                names[i] = DataReader.readString(data);
                hpValues[i] = DataReader.readShort(data);
                maxHpValues[i] = DataReader.readShort(data);
                types[i] = DataReader.readByte(data);
                flags[i] = DataReader.readByte(data);
                owners[i] = DataReader.readByte(data);
                scores[i] = DataReader.readInt(data);
                troops[i] = DataReader.readInt(data);
                walls[i] = DataReader.readInt(data);
                money[i] = DataReader.readInt(data);
                food[i] = DataReader.readInt(data);
                defense[i] = DataReader.readInt(data);
                attacks[i] = DataReader.readShort(data);
                unknown[i] = DataReader.readShort(data);
                unknDataEb[i] = DataReader.readString(data);
                unknDataBe[i] = DataReader.readByte(data);
                unknDataEd[i] = DataReader.readString(data);
                unknDataEe[i] = DataReader.readString(data);
            }

            switch (requestMode) {
                case 0: // campaign application
                    needsRefresh = false;

                    for (int i = 0; i < count; i++) {
                        // cityName2 must have been set before this request was sent, or this
                        // comparison throws.
                        if (cityName2.equals(names[i])) {//选中城市已在返回列表中
                            cityInList = true;
                            break;
                        }
                    }
                    // cityInList is reset after use because it is a shared static. If it stayed
                    // true, the next reply would take this branch even when the city is absent.
                    if (cityInList) {
                        GameUi.loading = false;
                        GameUi.showMessage(TextTable.getText(298, "di_提示门户竞选", null));
                        cityInList = false;
                    } else if (GameDataTable.getCityName(cityFlag2).equals(TextTable.getText(251, "di_都城", null))) {
                        GameUi.loading = false;
                        GameUi.showMessage(GameDataTable.getCityName(cityFlag2) + TextTable.getText(297, "di_提示不许竞选", null));
                    } else {
                        // Both requests are sent only when the city is neither already listed nor
                        // the capital.
                        requestOwnerCampaignRoleList(cityId2, cityName2);
                        requestOwnerCampaignInfo(cityId2, cityName2);
                    }
                    dirty = false;
                    return;

                case 1:
                    needsRefresh = false;
                    // The mode is reset to 0 here, so any later reply without a new request
                    // setting the mode is treated as a campaign application.
                    requestMode = 0;
                    poolMessage = "";
                    for (int i = 0; i < count; i++) {
                        if (cityName2.equals(names[i])) {
                            cityInList = true;
                            break;
                        }
                    }
                    if (cityInList) {
                        GameUi.loading = false;
                        // cityPoolFull records whether the pool already holds this city. It is
                        // cleared below when the city is absent, so it always reflects the latest
                        // reply.
                        cityPoolFull = true;
                        poolMessage = TextTable.getText(259, "di_提示门户城池", null);
                        cityInList = false;
                        GameUi.showMessage(poolMessage);
                        return;
                    }
                    cityPoolFull = false;
                    GameUi.loading = false;
                    GameUi.showLoading(TextTable.getText(253, "di_联网载入中", null));
                    requestCountryCollectInfo(cityId2, cityName2);
                    return;

                // Only this mode replaces the screen's city arrays. It swaps in all twenty of them
                // together, so they stay index-aligned with cityIds.
                case 2: // browse neighboring cities
                    cityIds = ids;
                    cityLevels = levels;
                    cityNames = names;
                    cityHp = hpValues;
                    cityMaxHp = maxHpValues;
                    cityTypes = types;
                    cityFlags2 = flags;
                    cityOwnerFlags = owners;
                    cityScores = scores;
                    cityTroops = troops;
                    cityWalls = walls;
                    cityMoney = money;
                    cityFood = food;
                    cityDefense = defense;
                    cityAttack = attacks;
                    cityMorale = unknown;
                    cityOwners = unknDataEb;
                    cityDefenders = unknDataBe;
                    cityLeaders = unknDataEd;
                    cityAllies = unknDataEe;
                    GameUi.loading = false;
                    initNeighborList();
                    return;

                default:
                    return;
            }
        }

        // A failed reply in browse mode still builds the neighbour list from whatever arrays were
        // kept from earlier. Other modes show an error instead.
        if (requestMode == 2) {
            GameUi.loading = false;
            initNeighborList();
            return;
        } else {
            GameUi.showMessage("邻城请求失败！");
        }
    }

    /**
     * Lays out the city info menu. cityCount is used here as the row height, not as a number of
     * cities: it is the font height, but never below 25.
     */
    static void layoutCityMenu() {
        cityCount = Graphics.getFontHeight();

        // A minimum of 25 keeps the touch targets tall enough on small fonts.
        if (cityCount < 25) {
            cityCount = 25;
        }

        int tabWidth = unitSize * 2 + 40;
        int tabHeight = GameUi.getButtonHeight(8);
        int tabX = innerBounds[0] + innerBounds[2] - 10 - tabWidth;

        // 相对坐标变绝对坐标
        row2Button = new int[]{tabX, innerBounds[1] + (cityCount + 3) * 2, tabWidth, tabHeight};
        row5Button = new int[]{tabX, innerBounds[1] + (cityCount + 3) * 5, tabWidth, tabHeight};
        row6Button = new int[]{tabX, innerBounds[1] + (cityCount + 3) * 6, tabWidth, tabHeight};
        row7Button = new int[]{tabX, innerBounds[1] + (cityCount + 3) * 7, tabWidth, tabHeight};
        row8Button = new int[]{tabX, innerBounds[1] + (cityCount + 3) * 8, tabWidth, tabHeight};

        // This button is anchored to the bottom of the panel, one font line plus 5 pixels up, so
        // it does not depend on the row height.
        announceButton = new int[]{tabX, innerBounds[1] + innerBounds[3] - Graphics.getFontHeight() - 5, tabWidth, tabHeight};

        // The enter button sits 3 pixels below cityRect, which must be set before this runs.
        enterButton = new int[]{cityRect[0] + 2, cityRect[1] + cityRect[3] + 3, unitSize * 2 + 50, tabHeight};

        // The old list is cleared first so that a new layout never inherits rows from an earlier
        // one. The nine rows are added only when creation returns 0.
        ListWidget.clear("info");
        if (ListWidget.create(
                "info",
                new short[]{
                        innerBounds[0],
                        innerBounds[1],
                        innerBounds[2],
                        (short) (innerBounds[3] - lineHeight)
                }
        ) == 0) {
            for (int n = 0; n < 9; n++) {
                ListWidget.addRow("info", cityCount);
            }
        }
        // actionState 0 means no menu item is selected after a relayout.
        actionState = 0;
    }

    static int[] row2Button;
    static int[] row5Button;
    static int[] row6Button;
    static int[] row7Button;
    static int[] row8Button;
    static int[] announceButton;
    static int[] enterButton;


    static int defenseIndex;
    static int defenseTotal;

    static int[] rectInputB;

    static int[] attackerIds;
    static int[] wallsLeft;

    /**
     * Prepares the defence panel. The two buttons are placed at the bottom corners of the current
     * dialog, so GameUi's dialog bounds must already be set.
     */
    static void initDefensePanel(int totalCount) {
        defenseTotal = totalCount;
        int wideWidth = unitSize * 8 + 40;
        int w = unitSize * 2 + 40;
        int rows8 = GameUi.getButtonHeight(8);
        joinBoxRect = new int[]{GameUi.dialogX + GameUi.dialogWidth - w - 5, GameUi.dialogY + GameUi.dialogHeight - 2 - rows8, w, rows8};
        rectInputB = new int[]{GameUi.dialogX + 5, GameUi.dialogY + GameUi.dialogHeight - 2 - rows8, w, rows8};
        CityCompetition.loadOtherList();
        selectedIndex = 0;
        defenseIndex = 0;
    }

    /**
     * Draws one attacker's block of lines at one font height apart. Live attackers get five lines
     * and dead ones get three. The index must be valid for every attacker array, including
     * enemiesLeft and wallsLeft.
     */
    static void drawAttackerInfo(int index, int contentX, int startY, int extra1, int extra2) {
        if (battleMode == 0) {
            if (selectedIndex2 == index) {
            }
        }

        int y = startY;
        int x = contentX + 5;

        String attackerInfo = TextTable.getText(273, "di_竞选者", null)
                + attackerNames[index] + "(" + attackerLevels[index] + ")\n" +
                "积分: " + attackerPoints[index] + "\n" +
                "战斗已经结束";
        // A dead attacker shows the battle-ended text followed by its attack value, in place of
        // the troop, enemy and wall lines.
        if (!attackerDead[index]) {
            Graphics.drawString(
                    TextTable.getText(273, "di_竞选者", null) + attackerNames[index] + "(" + attackerLevels[index] + ")",
                    x, y, 0);
            Graphics.drawString(
                    TextTable.getText(287, "di_积分", null) + attackerPoints[index],
                    x, y + Graphics.getFontHeight(), 0);
            Graphics.drawString(
                    TextTable.getText(288, "di_进攻部队", null) + attackerAttack[index],
                    x, y + Graphics.getFontHeight() * 2, 0);
            Graphics.drawString(
                    TextTable.getText(289, "di_剩余敌人", null) + attackerCounts[index],
                    x, y + Graphics.getFontHeight() * 3, 0);
            Graphics.drawString(
                    TextTable.getText(127, "di_城墙剩余", null) + enemiesLeft[index],
                    x, y + Graphics.getFontHeight() * 4, 0);
        } else {
            Graphics.drawString(
                    TextTable.getText(273, "di_竞选者", null) + attackerNames[index] + "(" + attackerLevels[index] + ")",
                    x, y, 0);
            Graphics.drawString(
                    TextTable.getText(287, "di_积分", null) + attackerPoints[index],
                    x, y + Graphics.getFontHeight(), 0);
            Graphics.drawString(
                    TextTable.getText(61, "di_提示战斗结束", null) + attackerAttack[index],
                    x, y + Graphics.getFontHeight() * 2, 0);
        }
    }

    static int garrisonMode;

    /**
     * Prepares the report sub-panel: its back button (backButtonRect) and report button
     * (reportButtonRect), which its update and draw read.
     */
    static void initSubPanel(int totalCount) {
        reportCount = totalCount;
        int subPanelWidth = unitSize * 2 + 80;
        int w = unitSize * 2 + 40;
        int rows8 = GameUi.getButtonHeight(8);
        backButtonRect = new int[]{GameUi.dialogX + GameUi.dialogWidth - w - 5, GameUi.dialogY + GameUi.dialogHeight - 2 - rows8, w, rows8};
        reportButtonRect = new int[]{GameUi.dialogX + 5, GameUi.dialogY + GameUi.dialogHeight - 2 - rows8, subPanelWidth, rows8};

        initReportList();//列表
        selectedIndex = 0;
        reportIndex = 0;
    }

    static int rank;

    static int totalEntries;
    static short[] entryAttackB;

    /**
     * Parses the garrison or enemy list. A leading 0 means success, followed by the total entry
     * count, the page number, and the entries on this page.
     */
    public static void parseGarrisonList(String data) {
        int listCount = DataReader.readByte(data);
        if (listCount == 0) {

            pageTotal = DataReader.readInt(data);
            currentPageNo = DataReader.readInt(data);
            byte count = DataReader.readByte(data);

            // Allocate arrays
            enemyIds = new long[count];
            enemyTypes = new byte[count];
            enemyNames = new String[count];
            enemyLevels = new byte[count];
            enemyFlags = new byte[count];
            enemyOwners = new String[count];
            enemyTitles = new String[count];
            enemyPoints = new long[count];
            enemyPower = new int[count];
            enemyGuilds = new String[count];
            enemyGold = new long[count];
            enemyTime = new long[count];
            enemyHp = new short[count];
            enemyStatusA = new byte[count];
            enemyStatusB = new byte[count];
            enemyStatusC = new byte[count];
            enemyDesc = new String[count];
            enemyStatusD = new byte[count];
            enemyAttack = new short[count];
            entryAttackA = new short[count];
            entryAttackB = new short[count];

            // Read enemy entries
            for (int i = 0; i < count; i++) {
                // In this layout the type comes before the id, unlike in the city list. The read
                // order must follow the reply, not the declaration order.
                enemyTypes[i] = DataReader.readByte(data);
                enemyIds[i] = DataReader.readLong(data);
                enemyNames[i] = DataReader.readString(data);
                enemyAttack[i] = DataReader.readShort(data);
                enemyLevels[i] = DataReader.readByte(data);
                enemyFlags[i] = DataReader.readByte(data);
                enemyOwners[i] = DataReader.readString(data);
                enemyTitles[i] = DataReader.readString(data);
                enemyPoints[i] = DataReader.readLong(data);
                enemyPower[i] = DataReader.readInt(data);
                enemyGuilds[i] = DataReader.readString(data);
                enemyDesc[i] = DataReader.readString(data);
                enemyStatusD[i] = DataReader.readByte(data);
                enemyGold[i] = DataReader.readLong(data);
                enemyTime[i] = DataReader.readLong(data);
                enemyHp[i] = DataReader.readShort(data);
                enemyStatusA[i] = DataReader.readByte(data);
                enemyStatusB[i] = DataReader.readByte(data);
                enemyStatusC[i] = DataReader.readByte(data);
                entryAttackA[i] = DataReader.readShort(data);
                entryAttackB[i] = DataReader.readShort(data);
            }

            // An empty page sets the "same-city players" hint, the same one used on failure.
            if (enemyIds.length == 0) {
                battleKey = TextTable.getText(299, "di_提示同城玩家", null);
            }

        } else {

            // On failure only some arrays are nulled. enemyTypes, enemyLevels and the later status
            // and attack arrays keep their old contents, so any reader must check enemyIds for
            // null before using the others.
            enemyIds = null;
            enemyNames = null;
            enemyFlags = null;
            enemyOwners = null;
            enemyTitles = null;
            enemyPoints = null;
            enemyPower = null;
            enemyGuilds = null;
            enemyGold = null;
            enemyHp = null;
            enemyStatusA = null;
            enemyStatusB = null;

            battleKey = TextTable.getText(299, "di_提示同城玩家", null);
        }
        // The columns are laid out again on both paths, so a failed reply leaves the view
        // consistent with the nulled lists.
        layoutColumns();
        needsRefresh = false;
    }

    static int dialogCount = 2;
    static int stateFiefList = 8;
    static int stateFief = 10;
    static int stateAnnounce = 14;

    static boolean cityPoolFull = false;

    static String fiefCityName;
    static short fiefCityX;
    static short fiefCityY;
    static String fiefCityOwner;
    static int fiefCurrent;
    static int fiefLimit;
    static long[] fiefIds = new long[0];
    static String[] fiefNames;
    static String[] fiefOwners;
    static byte[] fiefLevels;
    static byte[] fiefMarks;
    static byte[] fiefTypes;
    static byte[] fiefStates;
    static int fiefMode;

    /**
     * Returns 3 when Down is pressed past the last menu item, 2 when the list reports -1, 1 when
     * the input was consumed, and 0 when nothing was triggered. Touch on the two fixed buttons and
     * key 0x20000 jump straight to items 9 and 10 without running the action.
     */
    static int handleMenuInput() {
        boolean triggered = false;

        if (InputState.isTouchIn(1, announceButton[0], announceButton[1], announceButton[2], announceButton[3])) {
            GameUi.clearPrompt();
            actionState = 9;
            InputState.clearKeys();
        } else if (InputState.isTouchIn(1, enterButton[0], enterButton[1], enterButton[2], enterButton[3])) {
            GameUi.clearPrompt();
            actionState = 10;
            InputState.clearKeys();
        } else if (InputState.isKeyPressed(0x20000)) {
            GameUi.clearPrompt();
            actionState = 10;
            InputState.clearKeys();
        } else {
            // 仅当 actionState >= 9 时处理按键
            if (actionState >= 9) {

                // Up and down keys step only between items 9 and 10. Going down from 10 reaches
                // 11, which is undone, and control passes out by returning 3.
                if (InputState.isKeyPressed(2)) {
                    actionState = actionState + 1;
                    InputState.clearKeys();

                    if (actionState == 11) {
                        actionState = actionState - 1;
                        return 3;

                    } else {
                        triggered = false;
                    }

                } else if (InputState.isKeyPressed(1)) {
                    actionState = actionState - 1;
                    InputState.clearKeys();
                    triggered = false;

                } else if (InputState.isKeyPressed(0x10000)) {
                    triggered = true;
                    InputState.clearKeys();
                } else {
                    triggered = false;
                }
            }

            int selectedIndex = ListWidget.handleInput("info", 3);

            // ----- 1. 处理 >= 10000 -----
            if (selectedIndex >= 10000) {
                int adjusted = selectedIndex - 10000;
                actionState = adjusted;  // actionState = 除去头上10000的数
                triggered = true;
            }
            // ----- 2. 处理 <= -100 -----
            else if (selectedIndex <= -100) {
                actionState = -selectedIndex - 100;
                return 1;
            }
            // ----- 3. 处理其他值 -----
            else {
                // While a key-driven item (9 or higher) is current, plain list movement does not
                // override it.
                if (actionState >= 9) {
                    // 什么都不做
                } else {
                    actionState = selectedIndex;
                    if (actionState == -1) {
                        return 2;
                    }
                }
            }
            // =================== 开始执行菜单操作 ===================
            if (triggered) {
                applyMenuAction();
            } else {
                return 0;
            }
        }

        return 1;
    }


    /**
     * Parses the fief list. The current and limit values are copied into MailSession, and the
     * count into RoleManager, before the entries are read, so they are set even if reading an
     * entry fails.
     */
    public static void parseFiefList(String data) {
        if (DataReader.readByte(data) == 0) {
            fiefCityName = DataReader.readString(data);
            fiefCityX = DataReader.readShort(data);
            fiefCityY = DataReader.readShort(data);
            fiefCityOwner = DataReader.readString(data);
            fiefCurrent = DataReader.readInt(data);
            fiefLimit = DataReader.readInt(data);
            MailSession.fiefCurrent = fiefCurrent;
            MailSession.fiefLimit = fiefLimit;
            byte count = DataReader.readByte(data);
            fiefIds = new long[count];
            fiefNames = new String[count];
            fiefOwners = new String[count];
            fiefLevels = new byte[count];
            fiefMarks = new byte[count];
            fiefTypes = new byte[count];
            fiefStates = new byte[count];
            RoleManager.fiefCount = count;
            for (int i = 0; i < count; i++) {
                fiefIds[i] = DataReader.readLong(data);
                fiefNames[i] = DataReader.readString(data);
                fiefTypes[i] = DataReader.readByte(data);
                fiefOwners[i] = DataReader.readString(data);
                fiefLevels[i] = DataReader.readByte(data);
                fiefStates[i] = DataReader.readByte(data);
                // 状态值 >= 100 时带有标记
                if (fiefStates[i] >= 100) {
                    fiefStates[i] -= 100;
                    fiefMarks[i] = 1;
                }
            }
            GameUi.setWaiting(false);
            // fiefMode must be set before the request is sent. It chooses which panel the reply
            // opens: 0 for expel, 1 for mail, 2 for a reload.
            if (fiefMode == 0) {
                RoleManager.panelMode = 30;
                RoleManager.initExpelFiel();
            } else if (fiefMode == 1) {
                MailSession.open(0, 1);
                EffectPlayer.active = true;
            } else if (fiefMode == 2) {
                RoleManager.reloadFiefs();
            }
        } else {
            GameUi.showMessage(TextTable.getText(137, "di_提示没有城池", null));
        }
    }


    /**
     * Runs the menu item held in actionState. Most branches set pageState and cityState before
     * opening the next view, so that returning from it lands on the city list.
     */
    static void applyMenuAction() {

        EffectPlayer.active = false;

        if (actionState == 2) {
            // When the city's title matches the player's own name, the player's own role scene
            // opens directly. Otherwise role info is requested over the network.
            if (GameDataTable.getTitle(cityCountryId).equals(Role.getName())) {
                RoleManager.init();
                GameStateController.setScene(42);
            } else {
                BrotherPanel.requestRoleInfo(-1L, GameDataTable.getTitle(cityCountryId));
                GameUi.showLoading(TextTable.getText(158, "di_提示玩家信息", null));
                pageState = PAGE_LIST;
                cityState = dialogCount;
                EffectPlayer.active = true;
            }

        } else if (actionState == 5) {
            pageState = PAGE_LIST;
            cityState = stateFiefList;
            setMenuSelection(1);
            MailSession.open(0, 1);

            sendCityFiefList(cityCountryId, null, 1);
            GameUi.showLoading(TextTable.getText(189, "di_联网封地列表", null));
            EffectPlayer.active = true;
        } else if (actionState == 6) {
            TabBar.scrollToItem("citymenu", 1);

        } else if (actionState == 7) {
            EffectPlayer.active = true;
            openFief(0, cityCountryId, GameDataTable.getRangeX(cityCountryId), GameDataTable.getRangeY(cityCountryId), GameDataTable.getBonus(cityCountryId));
            pageState = PAGE_LIST;
            cityState = stateFief;

        } else if (actionState == 8) {
            EffectPlayer.active = true;
            pageState = PAGE_LIST;
            cityState = stateFief;
            openFief(1, cityCountryId, GameDataTable.getRangeX(cityCountryId), GameDataTable.getRangeY(cityCountryId), GameDataTable.getBonus(cityCountryId));

        } else if (actionState == 9) {
            EffectPlayer.active = true;
            pageState = PAGE_LIST;
            cityState = stateAnnounce;
            showAnnounce(GameDataTable.getDescription(cityCountryId));

        } else if (actionState == 10) {

            // Entering a city that has owner records opens mail mode 2 instead of the city view.
            if (CityOwnerData.getRecords(cityCountryId).length > 0) {
                EffectPlayer.active = true;
                pageState = PAGE_LIST;
                cityState = ROW_GAP_LIMIT;
                MailSession.open(0, 2);
            } else {
                pageState = PAGE_LIST;
                cityState = pendingAction;
                openCity(cityCountryId, GameDataTable.getName(cityCountryId),
                        (byte) GameDataTable.getTier(cityCountryId),
                        GameDataTable.getDuration(cityCountryId),
                        GameDataTable.getExtraTime(cityCountryId)
                );
            }
        }
    }

    static void setRank(int i) {
        rank = i;
    }

    /**
     * A pool reply of 0 carries the id and sort rank, then the garrison data in the same string.
     * On failure an empty garrison list is set so that readers never see null.
     */
    public static void parseCityPool(String data) {
        if (DataReader.readByte(data) == 0) {
            long poolId = DataReader.readLong(data);
            byte rank = DataReader.readByte(data);
            GameDataTable.setSortOrder(poolId, rank);
            CityCompetition.loadGarrisonData(data);
        } else {
            ArmyPanel.garrisonIds = new long[0];
        }
        GameUi.setWaiting(false);
        // Only garrison mode 0 opens the management panel. Other modes just stop the waiting
        // state.
        if (ArmyPanel.garrisonMode == 0) {
            RoleManager.panelMode = 60;
            RoleManager.initGarriManage();
        }
    }

// 城池修整界面：修墙、修路标签页，以及城池信息、封地等服务器响应的处理

    // ========== static常量 ==========



    static int panelHeightK = unitSize * 2 + 60;



    public static long cooldownEnd;

    static int fixStateC;

    // ========== static状态变量 ==========


    // ========== 城防界面状态 ==========

    static boolean enabledB = false;


    static byte panelState;
    static long repairAmount;


    // ========== 搜索/查看界面状态 ==========



    static int cityInfoCaller = -1;

    static int repairCountCN;

    public static boolean cityRefreshNeeded;
    static boolean detailShown;

    // ================================================================================
    // 城池修整主界面
    // ================================================================================

    // lastStatus: 1 标签页, 2 输入调整数量, 3 确认调整
    public static int updateFixCity() {
        // The fix-city screen runs as a three-step state machine: 1 shows the tabs, 2 takes the
        // adjust amount and 3 confirms it. This method and drawFixCity must switch on the same
        // values.
        if (lastStatus == 1) {
            return updateFixCityTabs();
        } else if (lastStatus == 2) {
            long cost = CountryPanel.handleAdjustInput();
            // A cost of -100 from the adjust input means it was cancelled. initFixCity resets the
            // tab bar and sets alignMode to -1, so the selected tab is saved first and restored
            // afterwards. Otherwise the user would land back on the first tab.
            if(cost == -100){
                lastStatus = 1;
                int savedTab = getFixCityTab();
                initFixCity();
                CityCompetition.setCityPage(savedTab);
            }else if (cost >= 0) {
                repairAmount = cost;
                String warn = "";
                if (alignMode == 0) {
                    if (panelState == 0) {
                        // The extra figures in the confirm text are derived from cost with fixed
                        // divisors or multipliers. For food on a wall, a cost of 6000 shows 6000,
                        // 100 (6000/60) and 2 (6000/3000). Integer division rounds down, so a cost
                        // below 60 shows 0 for both derived figures.
                        warn = TextTable.get(204, "re_粮食城墙", new String[][]{{"数量1", "" + cost}, {"数量2", "" + cost / 60}, {"数量3", "" + cost / 3000}});
                    } else if (panelState == 1) {
                        warn = TextTable.get(205, "re_黄金城墙", new String[][]{{"数量1", "" + cost}, {"数量2", "" + cost * 1000}, {"数量3", "" + cost * 20}});
                    }
                } else if (alignMode == 1) {
                    if (panelState == 0) {
                        warn = TextTable.get(206, "re_粮食道路", new String[][]{{"数量1", "" + cost}, {"数量2", "" + cost / 300}, {"数量3", "" + cost / 3000}});
                    } else if (panelState == 1) {
                        warn = TextTable.get(207, "re_黄金道路", new String[][]{{"数量1", "" + cost}, {"数量2", "" + cost * 500}, {"数量3", "" + cost * 50}});
                    }
                }
                // The cost is stored in repairAmount before the dialog opens, because step 3 sends
                // that stored value rather than recomputing it.
                CommonUI.showConfirm(warn, 0);
                lastStatus = 3;
            }
        } else if (lastStatus == 3) {
            int choice = CommonUI.getConfirmResult();
            if (choice == 0) {
                AnnounceSlots.clear("adjust", true);
                String adjustMsg;
                if (alignMode == 1) {
                    adjustMsg = TextTable.get(196, "di_修路", (String[][]) null);
                } else {
                    adjustMsg = TextTable.get(2186, "di_修墙", (String[][]) null);
                }
                CommonUI.showWaiting(adjustMsg);
                // The request type is alignMode + 1, so the wall tab sends 1 and the road tab
                // sends 2. panelState picks the resource, with 0 for food and 1 for gold. The
                // screen then returns to the tabs while the waiting message stays up.
                sendCityGarrisonList(fiefKey, null, alignMode + 1, panelState, repairAmount);
                lastStatus = 1;
                int savedTab = getFixCityTab();
                initFixCity();
                CityCompetition.setCityPage(savedTab);
            } else if (choice == 1) {
                // A choice of 1 goes back to the amount input with the previous entry still in
                // repairAmount. Any other result leaves the dialog waiting.
                lastStatus = 2;
            }
        }
        return -1;
    }

    public static void onCityInfoResponse(String msg) {
        // A leading byte of 1 means there is no city. The second readByte advances the reader past
        // another flag, so the order of these reads must match the message layout.
        if (DataReader.readByte(msg) == 1) {
            CommonUI.showMessage(TextTable.get(137, "di_提示没有城池", (String[][]) null));
            setMenuKey(1);
        } else {
            // cityInfoCaller records which caller requested the city info. It is -1 when there is no
            // pending caller, and it is reset to -1 at the end so a later response cannot reuse a
            // stale request.
            if (cityInfoCaller != -1) {
                CommonUI.setWaiting(false);
            }
            setMenuKey(0);
            // A flag of 0 means the payload is a full table entry parsed by
            // GameDataTable.loadEntry. Any other value means the fields follow inline, and only
            // case 1 (view city) handles that form.
            if (DataReader.readByte(msg) == 0) {
                long entry = GameDataTable.loadEntry(msg);
                if (cityInfoCaller == 0) {
                    BattleScreen.refresh();
                    setRole(entry);
                    GameStateController.setScene(10);
                } else if (cityInfoCaller == 1) {
                    CommonUI.setWaiting(false);
                    cityId2 = entry;
                    cityFlag2 = (byte) GameDataTable.getTier(entry);
                    cityName2 = GameDataTable.getName(entry);
                    cityX = (short) GameDataTable.getDuration(entry);
                    cityY = (short) GameDataTable.getExtraTime(entry);
                    cityTypeA = (byte) GameDataTable.getCapacity(entry);
                    cityTypeB = (byte) GameDataTable.getPriority(entry);
                    cityTypeC = (byte) GameDataTable.getYield(entry);
                    // getRangeY and getRangeX each return a pair of values. Index 0 and index 1 go
                    // to separate fields.
                    repairCountCN = GameDataTable.getRangeY(entry)[0];
                    cityFlags = GameDataTable.getRangeY(entry)[1];
                    curGarrison = GameDataTable.getRangeX(entry)[0];
                    maxGarrison = GameDataTable.getRangeX(entry)[1];
                    cityWidth = (short) GameDataTable.getPower(entry);
                    cityHeight = (short) GameDataTable.getRadius(entry);
                    // The king label is the title followed by the level in parentheses, using the
                    // flag value as the level.
                    kingName = GameDataTable.getTitle(entry) + "(" + GameDataTable.getFlag(entry) + TextTable.get(1586, "di_级", (String[][]) null) + ")";
                    cityState2 = (byte) GameDataTable.getFlag(entry);
                    cityTitle2 = DataLookup.getTitle();
                    cityDesc = DataLookup.getDescription();
                    cityPop = GameDataTable.getMaxLevel(entry);
                    cityGold = GameDataTable.getMinLevel(entry);
                    announcement = GameDataTable.getDescription(entry);
                    restartTask();
                    BattleScreen.refresh();
                    setRole(cityId2);
                    GameStateController.setScene(10);
                } else if (cityInfoCaller == 2) {
                    RoleManager.viewMode = 22;
                    GameStateController.setScene(10);
                    BattleScreen.refresh();
                    setRole(RoleManager.mainCityId);
                    openCityMenu(4);
                } else if (cityInfoCaller == 3) {
                    cityId2 = entry;
                    // findIndex is called before the getters here, apparently so the later
                    // GameDataTable reads refer to this entry. Keep it ahead of the
                    // CityInfoPanel.open argument list.
                    GameDataTable.findIndex(cityId2);
                    long cityId = cityId2;
                    CityInfoPanel.open(cityId, GameDataTable.getName(cityId), (byte) GameDataTable.getTier(cityId),
                            (byte) GameDataTable.getPriority(cityId), (byte) GameDataTable.getYield(cityId),
                            (short) GameDataTable.getDuration(cityId), (short) GameDataTable.getExtraTime(cityId),
                            (short) GameDataTable.getRadius(cityId), (short) GameDataTable.getPower(cityId),
                            DataLookup.getTitle(), DataLookup.getDescription(),
                            GameDataTable.getTitle(cityId), (short) GameDataTable.getFlag(cityId),
                            GameDataTable.getMaxLevel(cityId), GameDataTable.getMinLevel(cityId),
                            GameDataTable.getRangeX(cityId)[0], GameDataTable.getRangeY(cityId)[0]);
                    ViewFlags.cityInfoOpen = true;
                    CityInfoPanel.layout();
                    // returnMode is set after layout. The value 2 records that the panel was
                    // opened from this response.
                    CityInfoPanel.returnMode = 2;
                }
            } else if (cityInfoCaller == 1) {
                // The fields are read strictly in wire order: long, byte, string, two shorts,
                // three bytes, six ints, two shorts, string, byte and two strings. Reordering
                // these reads would misparse everything after the change.
                CommonUI.setWaiting(false);
                cityId2 = DataReader.readLong(msg);
                cityFlag2 = DataReader.readByte(msg);
                cityName2 = DataReader.readString(msg);
                cityX = DataReader.readShort(msg);
                cityY = DataReader.readShort(msg);
                cityTypeA = DataReader.readByte(msg);
                cityTypeB = DataReader.readByte(msg);
                cityTypeC = DataReader.readByte(msg);
                repairCountCN = DataReader.readInt(msg);
                cityFlags = DataReader.readInt(msg);
                curGarrison = DataReader.readInt(msg);
                maxGarrison = DataReader.readInt(msg);
                cityWidth = DataReader.readInt(msg);
                cityHeight = DataReader.readInt(msg);
                cityPop = DataReader.readShort(msg);
                cityGold = DataReader.readShort(msg);
                kingName = DataReader.readString(msg);
                cityState2 = DataReader.readByte(msg);
                cityTitle2 = DataReader.readString(msg);
                cityDesc = DataReader.readString(msg);
                restartTask();
                setMode((byte) 1);
            }
        }
        cityInfoCaller = -1;
    }

    public static void drawFixCity() {
        if (lastStatus == 1) {
            drawFixCityTabs();
        } else if (lastStatus == 2) {
            CountryPanel.drawAdjustPanel();
        } else if (lastStatus == 3) {
            CommonUI.drawConfirm();
        }
    }

    public static void onExpelResponse(String resp) {
        // The pending flag is cleared before the result is decoded, so a further request can be
        // sent even if the code is unrecognised. Result codes outside 0 to -6 show no message.
        CommonUI.requestPending = false;
        int result = DataReader.readByte(resp);
        if (result == 0) {
            CommonUI.showMessage(TextTable.get(305, "di_提示驱逐封地", (String[][]) null));
        } else if (result == -1) {
            CommonUI.showMessage(TextTable.get(312, "di_提示分配封地", (String[][]) null));
        } else if (result == -2) {
            CommonUI.showMessage(TextTable.get(307, "di_提示没有权限", (String[][]) null));
        } else if (result == -3) {
            CommonUI.showMessage(TextTable.get(313, "di_提示空闲封地", (String[][]) null));
        } else if (result == -4) {
            CommonUI.showMessage(TextTable.get(314, "di_提示其他错误", (String[][]) null));
        } else if (result == -5) {
            CommonUI.showMessage(TextTable.get(315, "di_提示基地驱逐", (String[][]) null));
        } else if (result == -6) {
            CommonUI.showMessage(TextTable.get(316, "di_提示无驱逐令", (String[][]) null));
        }
        RoleManager.expelPending = false;
    }

    public static void initFixCity() {
        int pad = ConfigApi.getImageHeight(1876, 0);
        // The content rectangle sits below the banner image height (pad) and is inset by 5 pixels
        // on each side. panelHeight also leaves room for the bottom button row plus a 5-pixel gap.
        bannerIds = new short[]{(short)(CommonUI.contentX+5), (short)(CommonUI.contentY+pad+5), (short)(CommonUI.contentWidth-10), (short)(CommonUI.contentHeight-pad-10)};
        panelWidth=bannerIds[2]; panelHeight=bannerIds[3]-buttonHeight-5;
        short[][] tabInfo = {{2223, 2222}, {2221, 2220}, {3313, 3312}, {3311, 3310}};
        // The tab is removed before it is added, so re-initialising never stacks duplicate
        // "fixcity" tabs.
        TabBar.removeTab("fixcity");
        TabBar.addTab("fixcity", new short[]{(short)CommonUI.contentX, (short)CommonUI.contentY, (short)CommonUI.contentWidth, (short)CommonUI.contentHeight});
        for (int i = 0; i < tabInfo.length; i++) {
            TabBar.addItem("fixcity", tabInfo[i], null);
        }
        // The back button is anchored to the bottom-right of the content area with a 5-pixel
        // margin.
        bannerAltIds = new short[]{
                (short)(CommonUI.contentX + CommonUI.contentWidth - 5 - buttonWidth),
                (short)(CommonUI.contentY + CommonUI.contentHeight - 5 - buttonHeight),
                (short)buttonWidth, (short)buttonHeight
        };
        // alignMode -1 matches no tab. The next update therefore sees the selection change and
        // runs the tab's init or layout.
        alignMode = -1;
        backMode = 0;
    }

    public static void onCityUpdate(String data) {
        if (DataReader.readByte(data) == 0) {
            readCityResources(data);
            RoleManager.resourcesChanged = true;
        }
    }

    public static int getFixCityTab() {
        return TabBar.getSelectedIndex("fixcity");
    }

    static void readCityResources(String data) {
        long cityId = DataReader.readLong(data);
        byte kind = DataReader.readByte(data);
        int goldCost = DataReader.readInt(data);
        int foodCost = DataReader.readInt(data);
        int woodCost = DataReader.readInt(data);
        int readyIn = DataReader.readInt(data);
        byte priority = DataReader.readByte(data);
        int yield = DataReader.readInt(data);
        GameDataTable.setKind(cityId, kind);
        GameDataTable.setGoldCost(cityId, goldCost);
        GameDataTable.setFoodCost(cityId, foodCost);
        GameDataTable.setWoodCost(cityId, woodCost);
        GameDataTable.setReadyIn(cityId, readyIn);
        GameDataTable.setPriority(cityId, priority);
        GameDataTable.setYield(cityId, yield);
    }

    public static int updateFixCityTabs() {
        int action = CommonUI.getMenuState();
        int subAction = 0;
        if (action == 0) {
            TabBar.handleInput("fixcity", 2);
            int selectedTab = TabBar.getSelectedIndex("fixcity");
            // The back press is accepted either as a touch inside the button rectangle or as key
            // 262144. Input is then cleared so the same press is not handled again this frame.
            if (InputState.isPressedIn(1, bannerAltIds[0], bannerAltIds[1], bannerAltIds[2], bannerAltIds[3])) {
                backMode = 1;
                CommonUI.startTransition();
                InputState.clear();
                return -1;
            }
            if (InputState.isPressed(262144)) {
                backMode = 1;
                CommonUI.startTransition();
                InputState.clear();
                return -1;
            }
            // While back is highlighted, key 1 drops the highlight, and on rank tabs it returns
            // focus to area 3. Key 65536 confirms the back action.
            if (backMode == 1) {
                if (InputState.isPressed(1)) {
                    backMode = 0;
                    if (alignMode == 2 || alignMode == 3) {
                        focusArea = 3;
                    }
                    InputState.clear();
                } else if (InputState.isPressed(65536)) {
                    backMode = 1;
                    subAction = 1;
                    InputState.clear();
                }
            }
            // The tab content is updated only when the selection is unchanged. On the frame a new
            // tab is chosen, that tab is initialised instead.
            if (selectedTab == alignMode) {
                int deferResult = -1;
                if (alignMode == 0 || alignMode == 1) {
                    deferResult = handleRepairInput();
                } else if (alignMode == 2 || alignMode == 3) {
                    deferResult = handleInput();
                }
                // A non-negative result from a tab's handler replaces backMode, so tab content can
                // move the highlight.
                if (deferResult >= 0) {
                    backMode = (byte) deferResult;
                }
            } else {
                alignMode = (byte) selectedTab;
                if (alignMode == 0 || alignMode == 1) {
                    initFixWall();
                } else if (alignMode == 2 || alignMode == 3) {
                    layoutPanels();
                }
            }
        }
        // Menu action 2, or a confirmed back press, performs the highlighted action. With backMode
        // 0 it starts the tab's task. With backMode 1 it tears down the tab, both slot groups and
        // the city lists, and returns 0 to close the screen.
        if (action == 2 || subAction != 0) {
            if (backMode == 0) {
                if (alignMode == 0 || alignMode == 1) {
                    openRepairInput();
                } else if (alignMode == 2 || alignMode == 3) {
                    changePage();
                }
            } else if (backMode == 1) {
                TabBar.removeTab("fixcity");
                AnnounceSlots.clear("fixwall", true);
                AnnounceSlots.clear("fixrank", true);
                CityCompetition.clearCityLists();
                return 0;
            }
        }
        return -1;
    }

    public static void onTalentResponse(String response) {
        if (DataReader.readByte(response) == 0) {
            // The outer byte gates the whole response. The inner code distinguishes success from
            // the specific failures, and codes not listed show nothing.
            int code = DataReader.readByte(response);
            if (code == 0) {
                readCityResources(response);
                CommonUI.showMessage(TextTable.get(317, "di_提示请求成功", (String[][]) null));
                RoleManager.resourcesChanged = true;
            } else if (code == -4) {
                CommonUI.showMessage(TextTable.get(201, "di_提示铜钱不足", (String[][]) null));
            } else if (code == -5) {
                CommonUI.showMessage(TextTable.get(302, "di_提示粮食不够", (String[][]) null));
            } else if (code == -1) {
                CommonUI.showMessage(TextTable.get(318, "di_提示天赋升级", (String[][]) null));
            } else if (code == -2) {
                CommonUI.showMessage(TextTable.get(319, "di_提示天赋最值", (String[][]) null));
            } else if (code == -3) {
                CommonUI.showMessage(TextTable.get(314, "di_提示其他错误", (String[][]) null));
            }
        }
    }

    public static void drawFixCityTabs() {
        CommonUI.drawFrame(6, CommonUI.contentX + 1, CommonUI.barY, CommonUI.contentWidth - 2, 50);
        CommonUI.drawButton(CommonUI.contentX, CommonUI.barY, 9, CommonUI.contentWidth, 2619, false);
        TabBar.draw("fixcity");
        if (alignMode == 0 || alignMode == 1) {
            drawRepairPanel();
        } else if (alignMode == 2 || alignMode == 3) {
            drawPanel();
        }
        boolean pressed = backMode == 1;
        CommonUI.drawButton(bannerAltIds[0], bannerAltIds[1], 8, bannerAltIds[2], 2547, pressed);
    }

    public static void onAdjustResponse(String response) {
        CommonUI.requestPending = false;
        int result = DataReader.readByte(response);
        if (result == 0) {
            // The city id and capacity are present only when the result is 0, so they must not be
            // read on failure.
            long cityId = DataReader.readLong(response);
            int capacity = DataReader.readInt(response);
            GameDataTable.setCapacity(cityId, capacity);
            CommonUI.showMessage(TextTable.get(320, "di_提示调整成功", (String[][]) null));
            RoleManager.capacityChanged = true;
        } else if (result == 1) {
            CommonUI.showMessage(TextTable.get(137, "di_提示没有城池", (String[][]) null));
        } else if (result == 2) {
            CommonUI.showMessage(TextTable.get(307, "di_提示没有权限", (String[][]) null));
        }
    }

    public static void initFixWall() {
        String[] buttonLabels = {"fixwall_fix", "fixwall_quick"};
        AnnounceSlots.clear("fixwall", true);
        ButtonBar.create(buttonLabels[0], 8, 2619, 2619, "", panelHeightK);
        ButtonBar.create(buttonLabels[1], 8, 2674, 2674, "", panelHeightK);
        // The slots are added only when the group is empty, even though it was cleared just above.
        // The second button is offset by one button width plus a 10-pixel gap.
        if (AnnounceSlots.count("fixwall") == 0) {
            int buttonY = CommonUI.barHeight + CommonUI.barY - 5 - buttonHeight;
            AnnounceSlots.add("fixwall", buttonLabels[0], CommonUI.contentX + 5, buttonY);
            AnnounceSlots.add("fixwall", buttonLabels[1], CommonUI.contentX + 10 + panelHeightK, buttonY);
        }
        ImageBatch.remove("fixwall");
        ImageBatch.create("fixwall", new short[]{(short)(bannerIds[0] + 5), (short)(bannerIds[1] + 5), (short)panelWidth, (short)panelHeight});
        String description = "";
        if (alignMode == 0) {
            description = TextTable.get(208, "di_说明修墙", (String[][]) null);
        } else if (alignMode == 1) {
            description = TextTable.get(209, "di_说明修路", (String[][]) null);
        }
        byte lineCount = 2;
        // The scroll height is the wrapped description height plus two spare lines. The
        // description wraps at panelWidth - 10 to match the inner padding.
        int buttonLabelX = CommonUI.getTextHeight(description, panelWidth - 10);
        buttonLabelX += lineHeight * lineCount;
        ImageBatch.setContentSize("fixwall", panelWidth, buttonLabelX);
        fontSize = 1;
    }

    public static void onSortOrderResponse(String response) {
        byte result = DataReader.readByte(response);
        CommonUI.setWaiting(false);
        if (result == 0) {
            long cityId = DataReader.readLong(response);
            byte order = DataReader.readByte(response);
            GameDataTable.setSortOrder(cityId, order);
            RoleManager.sortOrderChanged = true;
            // The main city's stored sort order is written back after the update. This keeps it at
            // RoleManager.mainCitySortOrder even when cityId is the main city.
            GameDataTable.setSortOrder(RoleManager.mainCityId, RoleManager.mainCitySortOrder);
        }
    }

    // One-line forwards to members that CityCompetition holds (called from several lines here and from CountryPanel).
    static void drawAnnounceButtons(int count) { CityCompetition.drawAnnounceButtons(count); }
    static void drawCityInfo() { CityCompetition.drawCityInfo(); }
    static void drawWallRepair() { CityCompetition.drawWallRepair(); }
    public static int getSelectedCityId() { return CityCompetition.getSelectedCityId(); }
    static long remainingCountdown() { return CityCompetition.remainingCountdown(); }
    static void requestCityInfo(int requestType, long cityId, String cityName) { CityCompetition.requestCityInfo(requestType, cityId, cityName); }
    public static void setMenuKey(int key) { CityCompetition.setMenuKey(key); }
    static void setMenuX(int compCount) { CityCompetition.setMenuX(compCount); }
    static int updateWallRepair() { return CityCompetition.updateWallRepair(); }
    public static byte getCityStatus() { return CityCompetition.getCityStatus(); }

    // Members the two classes' calls reach under these names. The scene's draw is onRender, which
    // switches on the same page states as update.
    public static void draw() { CityCompetition.onRender(); }
    static void buildCityInfo() { buildKingUI(); }
    static void resetStage() { CityCompetition.showBattleHint(); }
    static void readSlotInfo(int slot, String data) { readSupportSlot(slot, data); }
    static void setPanelState(String text) { setInputText(text); }
    public static void setMenuFocus(int caller) { CityCompetition.setMenuWidthLimit(caller); }

    /** Where the role info opened from a campaign list returns to (updateState, uiState 65). */
    static void setInfoReturn(int target) { infoReturnTarget = target; }

    /** Which name the comparison list looks up on "view" (updateState, uiState 52). */
    static void setNameSource(int source) { nameSource = source; }

    /** The mode getMode reports (the support list goes back to uiState 52 in mode 52). */
    public static void setMode(byte mode) { screenMode = mode; }

    /** The panel the fief list reply opens: 0 expel, 1 the fief list, 2 a reload (parseFiefList). */
    static void setMenuSelection(int mode) { fiefMode = mode; }

    /** Opens the lord's levy page of the city panel; source 1 is the city info task, 2 the manage list. */
    static void openCampaign(int source) {
        RoleManager.initLevy(source == 1);
    }

    /** The rows of the battle info list are the attackers of the last campaign page; a dead one gets a short row. */
    static void initBattleInfoData() {
        battleInfoCount = attackerNames == null ? 0 : attackerNames.length;
        compactRows = attackerDead;
        itemTimes = itemTimesA;
        battleIds = itemTimesA;
    }

    /**
     * Prepares the scan screen (stepScan, drawInfoPanel) on the target city for the army chosen for
     * it: the scout request sends that army (lastRefreshTime); the army stands on the lord line.
     */
    static void setupFief(long cityId, byte type, short x, short y, String name, String desc, String armyName,
            short armyLevel, int armyCount, int armyPower, long armyId, byte armyState, long armyTime) {
        openNotice(name, type, x, y, desc, "", name, armyName, armyLevel, 0, cityId, (byte) armyLevel, armyState);
        lastRefreshTime = armyId;
    }

    // Replies PacketHandler routes here (reply type = request type - 36864).
    public static void onPacket32000(String data) { parseFiefList(data); }
    public static void onPacket31998(String data) { parseCityPool(data); }
    public static void onPacket31996(String data) { CityCompetition.applyRepairResult(data); }
    public static void onPacket31994(String data) { CityCompetition.loadPageData(data); }
    public static void onPacket31992(String data) { CityCompetition.applyAnnounceResult(data); }
    public static void onPacket31989(String data) { onOpenFiefResponse(data); }
    public static void onPacket31987(String data) { parseGarrisonList(data); }
    public static void onPacket31982(String data) { CityCompetition.applyGarrisonRelease(data); }
    public static void onPacket31980(String data) { CityCompetition.applyRecallResult(data); }
    public static void onPacket31978(String data) { CityCompetition.applyGarrisonResult(data); }
    public static void onPacket31976(String data) { onCityInfoResponse(data); }
    public static void onPacket31973(String data) { applyCityList(data); }
    public static void onPacket31968(String data) { onExpelResponse(data); }
    public static void onPacket31966(String data) { onCityUpdate(data); }
    public static void onPacket31964(String data) { onTalentResponse(data); }
    public static void onPacket31962(String data) { onAdjustResponse(data); }
    public static void onPacket31957(String data) { onSortOrderResponse(data); }
    public static void onPacket31955(String data) { onAbdicateResult(data); }
    public static void onPacket31952(String data) { onResourceResult(data); }
    public static void onPacket31950(String data) { onLevyInfoResult(data); }
    public static void onPacket31948(String data) { applyRepairResult(data); }
    public static void onPacket31936(String data) { handleEvent(data); }
    public static void onPacket31934(String data) { handleAction(data); }
    public static void onPacket31932(String data) { handleUpdate(data); }
    public static void onPacket31930(String data) { handleResponse(data); }

    /** Reply to 4869 (a city's attack and defence supporters): the attacking side's slot, then the defending side's. */
    public static void onPacket31995(String data) {
        readSupportSlot(0, data);
        readSupportSlot(1, data);
        needsRefresh = false;
    }
}
