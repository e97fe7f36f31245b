/*
 * Drives the social screen (scene 20) and keeps all of its state in static fields. update() and
 * render() dispatch on addResult to the main menu (0) or to a sub-page (2 relations, 4
 * master/apprentice, 6 sworn brothers); when a sub-page handler returns 0, update() clears the
 * widgets and rebuilds the menu on the same tab. Each sub-page is a state machine keyed by
 * subStage, eventCode or pageState. Requests are queued on PacketQueue, and the reply handlers
 * fill the cached lists and rebuild whichever page shows them. Every flow shares one role-info
 * view: requestRoleInfo clears pendingFlag, onRoleInfoReply sets it, and callers poll
 * getSelectMode() before driving the view through updateRelationFlow.
 */
package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataBuffer;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.DataLookup;
import valneRen.data.GameDataTable;
import valneRen.data.PlayerData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabBar;
import valneRen.packet.PacketQueue;

/**
 * Static state and layout for the master chooser and the find-king dialog. Every field is
 * class-wide, so only one instance of each screen can be live at a time.
 * The members of the former pieces BrotherPanel.2 to .10 follow, piece by piece: the whole social screen (scene 20).
 */
public class BrotherPanel
{
    static byte mode;
    static final byte MODE_0 = 0;
    static final byte MODE_2 = 2;
    static final byte MODE_4 = 4;
    static final byte MODE_6 = 6;
    static final byte MODE_8 = 8;
    static final byte MODE_9 = 9;
    static final byte MODE_10 = 10;
    static final byte MODE_11 = 11;
    static final byte MODE_13 = 13;
    static final byte MODE_15 = 15;
    static final byte MODE_17 = 17;
    static final byte MODE_18 = 18;
    static final byte MODE_19 = 19;
    static final byte MODE_20 = 20;
    static byte stage;
    static int stageParam;
    static byte subStage;
    static byte subStep;
    static byte pendingStep;
    static boolean busy;
    /**
     * Content rectangle {x, y, width, height} of the master chooser, below the tab header.
     * initChooseMaster derives the list bounds from it by taking a button row plus 5 px off the
     * height.
     */
    static short[] masterListRect;
    // 0 = master list has focus, 1 = button bar has focus
    static byte focusArea;
    /**
     * Tab whose group the chooser currently shows. initChooseMaster sets it to -1, which no TabBar
     * index equals, so the first updateChooseMaster call takes the tab-change branch and loads or
     * requests that tab's group.
     */
    static byte masterTab;
    /**
     * True while groupIds has no row for masterTab. It makes updateChooseMaster keep the loading
     * indicator up and makes drawChooseMaster print the waiting text instead of rows.
     */
    static boolean masterLoading;
    static final byte SLOT_3 = 3;
    public static byte selectedType;
    public static boolean infoReady;
    static byte infoPage;
    public static long[] kingIds;
    public static boolean kingListReady;
    public static byte kingPage;
    public static byte kingPageCount;
    public static short[] statValues;
    public static short[] statMaxValues;
    public static short[] statBonuses;
    static byte infoTab;
    static final byte INFO_TAB_0 = 0;
    static final byte INFO_TAB_2 = 2;
    static final byte INFO_TAB_4 = 4;
    static final byte INFO_TAB_6 = 6;
    static final byte INFO_TAB_8 = 8;
    static boolean infoLoaded;
    static boolean infoRequested;
    public static byte infoResult;
    static int requestState;
    static final int REQUEST_0 = 0;
    static final int REQUEST_1 = 1;
    static final int REQUEST_2 = 2;
    static final int REQUEST_3 = 3;
    static final int REQUEST_4 = 4;
    static byte actionMode;
    static boolean actionPending;
    static String actionName;
    static int actionValue;
    static byte panelState;
    static final byte PANEL_0 = 0;
    static final byte PANEL_2 = 2;
    static final byte PANEL_4 = 4;
    static final byte PANEL_6 = 6;
    static final byte PANEL_8 = 8;
    static final byte PANEL_9 = 9;
    static final byte PANEL_10 = 10;
    static final byte PANEL_11 = 11;
    static final byte PANEL_13 = 13;
    static final byte PANEL_12 = 12;
    static byte panelSubState;
    static boolean panelReady;
    static byte panelFocus;
    static byte panelIndex;
    static String panelTitle;
    static byte listMode;
    static final byte LIST_MODE_0 = 0;
    static final byte LIST_MODE_2 = 2;
    /**
     * Per-group row arrays (groups 0 to 2) filled by loadGroups. The chooser panels draw
     * groupFlags as the level and use groupLevels to pick the sex text, so the two are read the
     * other way round from their declaration order.
     */
    static byte[][] groupFlags;
    static String[][] groupTexts;
    static boolean groupReady;
    // per tab: ids, names, sexes (0 = female), levels and titles of the listed masters
    static long[][] masterIds;
    static String[][] masterNames;
    static byte[][] masterSexes;
    static byte[][] masterLevels;
    static String[][] masterTitles;
    public static final int CODE_0 = 0;
    public static final int CODE_NEG_1 = -1;
    public static final int CODE_NEG_2 = -2;
    public static final int CODE_NEG_3 = -3;
    public static final int CODE_NEG_4 = -4;
    public static final int CODE_NEG_5 = -5;
    public static final int CODE_NEG_6 = -6;
    public static final int CODE_NEG_7 = -7;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    static final int REQUEST_5 = 5;
    static final int REQUEST_7 = 7;
    static final int REQUEST_9 = 9;
    static final int REQUEST_10 = 10;
    static final int REQUEST_11 = 11;
    static final int REQUEST_13 = 13;
    static final int REQUEST_14 = 14;
    static final int REQUEST_15 = 15;
    static final int REQUEST_16 = 16;
    static final int REQUEST_17 = 17;
    static final int REQUEST_18 = 18;
    static byte listPage;
    static byte listPageCount;
    static short listTotal;
    static byte listKind;
    /**
     * Same text as the list key that showCityList, pollCityList and drawCityList pass to
     * ListWidget.
     */
    static final String CITY_LIST_NAME = "citylist";
    static byte cityIndex;
    static boolean cityListReady;
    static short findKingX;
    static short findKingY;
    static String cityName;
    static byte cityState;
    public static final int ERROR_NEG_20 = -20;
    public static final int ERROR_NEG_21 = -21;
    public static final byte KIND_0 = 0;
    public static final byte KIND_1 = 1;
    public static final byte KIND_2 = 2;
    public static final byte KIND_3 = 3;
    public static final byte KIND_4 = 4;
    public static final byte KIND_5 = 5;
    public static final byte KIND_6 = 6;
    public static final byte KIND_7 = 7;
    public static final byte KIND_20 = 20;
    public static final byte KIND_21 = 21;
    public static final int FAIL_0 = 0;
    public static final int FAIL_NEG_1 = -1;
    public static final int FAIL_NEG_2 = -2;
    public static final int FAIL_NEG_3 = -3;
    public static final int FAIL_NEG_4 = -4;
    public static final int FAIL_NEG_5 = -5;
    public static final int FAIL_NEG_6 = -6;
    public static final int FAIL_NEG_15 = -15;
    public static final int FAIL_NEG_7 = -7;
    public static final int FAIL_NEG_8 = -8;
    public static final int FAIL_NEG_9 = -9;
    public static final int FAIL_NEG_10 = -10;
    public static final int FAIL_NEG_11 = -11;
    public static final int FAIL_NEG_12 = -12;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int ERROR_0 = 0;
    public static final int ERROR_NEG_1 = -1;
    public static final int ERROR_NEG_2 = -2;
    public static final int ERROR_NEG_3 = -3;
    public static final int ERROR_NEG_4 = -4;
    public static final int ERROR_NEG_5 = -5;
    public static final int ERROR_NEG_6 = -6;
    public static final int ERROR_NEG_7 = -7;
    public static final int ERROR_NEG_8 = -8;
    public static final int ERROR_NEG_9 = -9;
    public static final int ERROR_NEG_10 = -10;
    public static final int ERROR_NEG_11 = -11;
    public static final int ERROR_NEG_12 = -12;
    public static final int ERROR_1 = 1;
    public static final int ERROR_NEG_13 = -13;
    public static final int ERROR_NEG_14 = -14;
    public static final int ERROR_NEG_15 = -15;
    public static final int ERROR_NEG_16 = -16;
    public static final int ERROR_NEG_17 = -17;
    public static final int ERROR_NEG_18 = -18;
    public static final int ERROR_NEG_19 = -19;
    static byte pageIndex;
    static byte pageCount;
    static long requestTime;
    static short rowCount;
    static short rowTop;
    static byte selectedRow;
    static byte rowState;
    static long[] itemIds;
    static byte[] itemTypes;
    static String[] itemNames;
    static short[] itemLevels;
    static short[] itemCounts;
    static byte[] itemStates;
    static byte[] itemFlags;
    static byte[] itemKinds;
    static int[] itemPrices;
    static int[] itemCosts;
    static int[] itemTimes;
    static int[] itemScores;
    static int[] itemLimits;
    static int[] itemRanks;
    static short[] itemIcons;
    static short[] itemFrames;
    static String[] itemTexts;
    static byte[] itemQualities;
    public static final int FAIL_NEG_13 = -13;
    public static final int FAIL_NEG_14 = -14;
    public static final int FAIL_NEG_16 = -16;
    public static final int FAIL_NEG_17 = -17;
    public static final int FAIL_NEG_18 = -18;
    public static final byte TYPE_0 = 0;
    public static final byte TYPE_1 = 1;
    public static final byte TYPE_2 = 2;
    public static final byte TYPE_3 = 3;
    public static final byte TYPE_10 = 10;
    static String targetName;
    static long targetId;
    static byte targetType;
    static byte targetState;
    static byte targetFlag;
    static String inputName;
    static String inputText;
    static long selectedId;
    static int selectedCount;
    static String messageTitle;
    static String messageText;
    static byte messageType;
    static long messageId;
    static short messageCount;
    static byte messagePage;
    static String[] recordNames;
    static String[] recordTexts;
    static String recordTitle;
    static String recordContent;
    static String[] detailNames;
    static long[] detailIds;
    static byte[] detailTypes;
    static String[] detailTexts;
    static byte[] detailFlags;
    static short[] detailLevels;
    static short[] detailCounts;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    public static final int OPTION_5 = 5;
    public static final int OPTION_6 = 6;
    public static final int OPTION_7 = 7;
    public static final int OPTION_8 = 8;
    static byte viewMode;
    static final byte VIEW_0 = 0;
    static final byte VIEW_2 = 2;
    static final byte VIEW_4 = 4;
    static final byte VIEW_6 = 6;
    static short[] viewRect;
    static short[] titleRect;
    static short[] contentRect;
    static short[] footerRect;
    static int scrollOffset;
    static int scrollMax;
    static short[] buttonRect;
    static byte viewFocus;
    static boolean viewReady;
    static String viewTitle;
	/** 屏幕宽度。 */
    static final int screenWidth = ScreenInfo.getWidth();
	/** 屏幕高度。 */
    static final int screenHeight = ScreenInfo.getHeight();
	/** 字体高度。 */
    static final int fontHeight = Graphics.getFontHeight();
    /**
     * Horizontal margin scaled from a 240-px-wide design: a 240-px screen gives 5 and a 480-px
     * screen gives 10. The button widths below are built from it.
     */
    static int marginX = BrotherPanel.screenWidth * 5 / 240;
    /**
     * Vertical margin scaled the same way from a 320-px-high design: a height of 320 gives 5 and
     * 640 gives 10.
     */
    static int marginY = BrotherPanel.screenHeight * 5 / 320;
    /**
     * Size of the find-king dialog. initFindKing sets it and drawFindKing reads it, so both stay 0
     * until the dialog is first opened.
     */
    static int findKingWidth = 0;
    static int findKingHeight = 0;
    static int contentOffset = 0;
    /**
     * Height of a type-8 button as GameUi reports it. The dialogs subtract it when they place
     * their bottom button rows.
     */
    static int buttonHeight = GameUi.getHeight(8);
    /**
     * Narrow button width. With marginX 5 it is 50, and wideButtonWidth is then 70.
     */
    static int buttonWidth = BrotherPanel.marginX * 2 + 40;
    static int wideButtonWidth = BrotherPanel.marginX * 2 + 60;
    static final short[][] tabIcons = {{3096, 3095}, {3100, 3099}};
    /**
     * Last non-empty text read back from the "findKing" input. getFindKingName hands it to every
     * flow that uses the name dialog, and resetFindKingInput empties it.
     */
    static String findKingName = "";
    static String searchText = "";
    static String noticeText = "";
    static String statusText = "";
    static byte refreshCount = 0;

    /**
     * Builds the master chooser: a two-tab TabBar over the panel, the find and return buttons in
     * the "chooseMaster" slot group, and an empty list above the buttons. Rows are added later by
     * refreshMasters, once a tab's group is present.
     */
    static void initChooseMaster() {
        String[] buttonNames = {"chooseMaster_find", "chooseMaster_return"};
        // Reserves the height of image 1876 (frame 0) as a header band above the list.
        int titleHeight = ConfigApi.getImageHeight(1876, 0);
        // Example: panelX 10, contentY 50, titleHeight 20, panelWidth 220 and contentHeight 200
        // give {15, 75, 205, 170}. The values are cast to short because that is the rectangle
        // format ListWidget and TabBar take.
        masterListRect = new short[]{(short) (GameUi.panelX + 5), (short) (GameUi.contentY + titleHeight + 5), (short) (GameUi.panelWidth - 15), (short) (GameUi.contentHeight - titleHeight - 10)};
        short[][] tabIconIds = {{2341, 2340}, {2377, 2376}};
        TabBar.create("chooseMaster");
        TabBar.setBounds("chooseMaster", new short[]{(short) GameUi.panelX, (short) GameUi.contentY, (short) GameUi.panelWidth, (short) GameUi.contentHeight});
        // One tab per image pair, all with empty labels, so the TabBar indices are 0 and 1. These
        // are the same indices used for rows of groupIds.
        for (int i = 0; i < tabIconIds.length; i++) {
            TabBar.addTab("chooseMaster", tabIconIds[i], "");
        }
        AnnounceSlots.reset("chooseMaster", true);
        // The find button (slot 0) gets the wide width and a text label. The return button (slot
        // 1) is image-only at the narrow width.
        ButtonBar.create(buttonNames[0], 8, 2919, 2919, "\u81ea\u884c\u67e5\u627e", wideButtonWidth);
        ButtonBar.create(buttonNames[1], 8, 2547, 2547, "", buttonWidth);
        // Slots are placed only while the group has none placed, so calling this method again does
        // not stack duplicate buttons.
        if (AnnounceSlots.getButtonCount("chooseMaster") == 0) {
            int x = GameUi.panelX + 5;
            // Both buttons sit 5 px above the bottom of the content area. The second one is
            // right-aligned by subtracting its width from the panel's right edge.
            int y = GameUi.contentY + GameUi.contentHeight - 5 - BrotherPanel.buttonHeight;
            AnnounceSlots.addButton("chooseMaster", buttonNames[0], x, y);
            AnnounceSlots.addButton("chooseMaster", buttonNames[1], GameUi.panelX + GameUi.panelWidth - 5 - buttonWidth, y);
        }
        ListWidget.create("chooseMaster");
        // The list ends 5 px above the button row: its height is the content rectangle's height
        // less buttonHeight and the 5-px gap.
        ListWidget.setBounds("chooseMaster", new short[]{masterListRect[0], masterListRect[1], masterListRect[2], (short) (masterListRect[3] - 5 - BrotherPanel.buttonHeight)});
        // Focus starts on the buttons (focusArea 1) because the list has no rows until the first
        // group arrives.
        masterTab = -1;
        focusArea = 1;
    }

    /**
     * Per-frame input for the chooser. Returns 0 when the return button is confirmed, after
     * dropping every cached group, and -1 otherwise. A confirmed row or the find button does not
     * return 0; it switches pollFlow's eventCode to the role view or the name dialog.
     */
    static int updateChooseMaster() {
        int buttonMask = 3;
        int result = 0;
        // Only a dialog state of 0 lets the list and the buttons take input. A state of 2 is
        // handled further down as if the focused item had been confirmed.
        int dialogState = GameUi.getDialogState();
        // The tab bar takes input every frame, so a tab switch is seen whichever part has focus.
        TabBar.update("chooseMaster", 3);
        int tab = TabBar.getSelected("chooseMaster");
        int confirmed;
        if (dialogState == 0) {
            // Tab unchanged: the list and the buttons share the input according to focusArea.
            if (masterTab == tab) {
                // The list gets mode 3 while it has focus and mode 2 otherwise, the same pair of
                // modes passed to the slot group below.
                int listEvent = ListWidget.update("chooseMaster", focusArea == 0 ? 3 : 2);
                // An empty list cannot hold focus, so focus falls back to the buttons.
                if (ListWidget.getItemCount("chooseMaster") == 0 && focusArea == 0) {
                    focusArea = 1;
                    confirmed = 0;
                } else if (listEvent == ListWidget.getItemCount("chooseMaster") && focusArea == 0) {
                    focusArea = 1;
                    InputState.clearKeys();
                    confirmed = 0;
                } else {
                    // A result of -100 or below reports a touched row. Focus moves to the list and
                    // the frame ends here, so the slot group is not updated this frame.
                    if (listEvent <= -100) {
                        focusArea = 0;
                        return -1;
                    }
                    // A result of 10000 or above reports a confirmed row. confirmed then makes the
                    // selection code below open that master's info.
                    if (listEvent >= 10000) {
                        focusArea = 0;
                        confirmed = 1;
                    } else {
                        confirmed = 0;
                    }
                }
                // Key mask 1 while the first button is focused hands focus back to the list.
                if (InputState.isKeyPressed(1) && AnnounceSlots.getFocus("chooseMaster") == 0) {
                    focusArea = 0;
                    InputState.clearKeys();
                }
                // Mask 131072 moves the slot focus to the find button and mask 262144 moves it to
                // the last slot, the return button. focusArea itself is not changed here.
                if (InputState.isKeyPressed(131072)) {
                    GameUi.playClick();
                    AnnounceSlots.setFocus("chooseMaster", 0);
                    InputState.clearKeys();
                } else if (InputState.isKeyPressed(262144)) {
                    GameUi.playClick();
                    AnnounceSlots.setFocus("chooseMaster", AnnounceSlots.getLength("chooseMaster") - 1);
                    InputState.clearKeys();
                }
                // The slot group is active (mode 3) only while focusArea is 1.
                String event = AnnounceSlots.update("chooseMaster", focusArea != 1 ? 2 : buttonMask);
                // A slot event is the button name followed by a one-character suffix. "2" confirms
                // the focused button; "1" only moves focus onto the group.
                if (event.endsWith("2")) {
                    focusArea = 1;
                    confirmed = 1;
                } else if (event.endsWith("1")) {
                    focusArea = 1;
                    InputState.clearKeys();
                }
                // Loading stays on until this tab's row of groupIds is filled in, which happens
                // outside this method.
                if (groupIds != null && groupIds[masterTab] != null) {
                    masterLoading = false;
                } else {
                    masterLoading = true;
                }
            } else {
                // Tab switched: the list is cleared, the new tab is recorded, and the group is
                // either taken from groupIds or requested from the server with the tab index as
                // the type byte.
                if (masterTab != tab) {
                    ListWidget.reset("chooseMaster");
                    masterTab = (byte) tab;
                    if (groupIds != null && groupIds[masterTab] != null) {
                        masterLoading = false;
                    } else {
                        // The reply reaches loadGroups, which stores the row and, for tabs 0 and
                        // 1, calls refreshMasters to add the list rows.
                        requestClanReqRoleList(masterTab);
                        masterLoading = true;
                    }
                    // selectCategory stores the tab in lastOp and adds the rows at once when the
                    // group is already cached. A reply that arrives later for another tab adds no
                    // rows, because refreshMasters compares the reply's group with lastOp.
                    selectCategory(masterTab);
                }
                confirmed = 0;
            }
        } else {
            confirmed = 0;
        }
        // The loading indicator is refreshed on every frame while the group is still missing.
        if (masterLoading) {
            GameUi.showLoading();
        }
        // This reads groupIds[masterTab] with the list's selected index. It relies on that index
        // being within the loaded row.
        if (dialogState == 2 || confirmed != 0) {
            if (focusArea == 0) {
                // Event 2 (back to 6) opens the king info view. The request goes out before the
                // waiting text is shown and the view is opened.
                mailPhase = 6;
                eventCode = 2;
                requestKingInfo(groupIds[masterTab][ListWidget.getSelected("chooseMaster")], null);
                GameUi.showWaiting(TextTable.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
                // Layout 0 is picked for the view: the role's own actions rather than agree and
                // reject.
                openKingInfo(0);
            } else if (focusArea == 1) {
                // Slot 0 is the find button and slot 1 the return button, in the order
                // initChooseMaster placed them.
                byte focus = AnnounceSlots.getFocus("chooseMaster");
                if (focus == 0) {
                    mailPhase = 6;
                    // eventCode 9 is pollFlow's name-entry state. mailPhase 6 is the page the flow
                    // comes back to when the name dialog returns.
                    eventCode = 9;
                    // resetSubState(0) sets pendingIndex to 0, so an empty name or the player's
                    // own name sends the flow back to this chooser (eventCode 6). It also clears
                    // any earlier role-info result.
                    resetSubState(0);
                    // initFindKing clears the name typed last time and lays the dialog out.
                    initFindKing();
                } else if (focus == 1) {
                    // Clearing groupIds drops every tab's cache, so the next visit fetches the
                    // lists again.
                    groupIds = (long[][]) null;
                    return result;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the chooser: header box and title, the tabs and the buttons, then either the visible
     * rows of the current tab's group or a single line of status text.
     */
    static void drawChooseMaster() {
        // A 50-px box at the title position, then the title bar with image 2906 drawn over it.
        GameUi.drawBox(5, GameUi.panelX, GameUi.titleY, GameUi.panelWidth, 50);
        GameUi.drawTitleBar(GameUi.panelX, GameUi.titleY, 9, GameUi.panelWidth, 2906, false);
        TabBar.draw("chooseMaster");
        // The buttons are drawn with their focus highlight only while focusArea is 1.
        AnnounceSlots.drawFocused("chooseMaster", focusArea == 1, false);
        short listHeight;
        short listWidth;
        short listY;
        short listX;
        // Before the list exists, its bounds are recomputed the same way initChooseMaster computes
        // them, so the status box still has a place to be drawn.
        if (ListWidget.getBounds("chooseMaster") == null) {
            int titleHeight = ConfigApi.getImageHeight(1876, 0);
            short[] rect = {(short) (GameUi.panelX + 5), (short) (GameUi.contentY + titleHeight + 5), (short) (GameUi.panelWidth - 15), (short) (GameUi.contentHeight - titleHeight - 10)};
            short[] listRect = {rect[0], rect[1], rect[2], (short) (rect[3] - 5 - BrotherPanel.buttonHeight)};
            listX = listRect[0];
            listY = listRect[1];
            listWidth = listRect[2];
            listHeight = listRect[3];
        } else {
            listX = ListWidget.getBounds("chooseMaster")[0];
            listY = ListWidget.getBounds("chooseMaster")[1];
            listWidth = ListWidget.getBounds("chooseMaster")[2];
            listHeight = ListWidget.getBounds("chooseMaster")[3];
        }
        if (ListWidget.getItemCount("chooseMaster") > 0 && !masterLoading) {
            ListWidget.drawScrollBar("chooseMaster", listX + listWidth, listY, listHeight);
            // Row height is the list's total height (bounds index 5) divided by the row count,
            // less the 3-px gap: 4 rows over 132 px give 30.
            int itemHeight = ListWidget.getBounds("chooseMaster")[5] / ListWidget.getItemCount("chooseMaster") - 3;
            // Bounds index 4 is the scroll offset, which is subtracted from each row's y.
            short scrollY = ListWidget.getBounds("chooseMaster")[4];
            int[] clip = Graphics.getClip();
            // The clip starts 3 px above the list so the focus frame, drawn 3 px above a row, is
            // not cut off. The caller's clip is restored after the loop.
            Graphics.setClip(listX, listY - 3, listWidth, listHeight);
            for (int row = 0; row < ListWidget.getItemCount("chooseMaster"); row++) {
                int itemY = ListWidget.getItemY("chooseMaster", row);
                // Rows that lie wholly above or below the visible area are skipped.
                if (itemY + itemHeight - scrollY > 0 && itemY - scrollY <= listHeight) {
                    int highlighted = ListWidget.getSelected("chooseMaster") == row && focusArea == 0 ? 1 : 0;
                    GameUi.drawBox(5, listX, listY + itemY - scrollY, listWidth, itemHeight);
                    String name = groupNames[masterTab][row];
                    String title = groupTexts[masterTab][row];
                    byte level = groupFlags[masterTab][row];
                    // Builds "  <sex> (<title> <level text>)": text 222 when groupLevels is 0 and
                    // text 221 otherwise, then text 2267 with its placeholder replaced by the
                    // groupFlags value.
                    String detail = "  " + (groupLevels[masterTab][row] == 0 ? TextTable.getText(222, "di_\u5973", (String[][]) null)
                            : TextTable.getText(221, "di_\u7537", (String[][]) null)) + " (" + title + " "
                            + TextTable.getText(2267, "re_\u7b49\u7ea7",
                            new String[][]{{"\u7b49\u7ea7", new StringBuilder().append("").append(level).toString()}}) + ")";
                    // The name is centred in a 30-px band: with fontHeight 16 it starts 7 px below
                    // the top of the row.
                    GameUi.drawText(name, listX + 5, listY + itemY - scrollY + (30 - fontHeight) / 2, 8321219, 0, 0);
                    // The detail text starts 10 px after the right edge of the name.
                    GameUi.drawText(detail, Graphics.stringWidth(name) + (listX + 15) - 5, (30 - fontHeight) / 2 + (listY + itemY - scrollY), 3381657, 0, 0);
                    if (highlighted != 0) {
                        // The focus frame reaches 2 px beyond the row on the left and right and 3
                        // px above and below it.
                        GameUi.drawBox(3, listX - 2, listY + itemY - 3 - scrollY, listWidth + 4, itemHeight + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            // No rows, or the group is still loading: one box with text 219 while loading and text
            // 5 when the group is empty.
            GameUi.drawBox(5, listX, listY, listWidth, listHeight);
            GameUi.drawText(masterLoading ? TextTable.getText(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null)
                    : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 10,
                    8321219, 0, 0);
        }
    }

    /**
     * Lays out the centred name dialog: an input field, then the confirm and return buttons in the
     * "findKing" group. Any name typed before is cleared.
     */
    public static void initFindKing() {
        String[] buttonNames = {"findKing_input", "findKing_sure", "findKing_return"};
        int titleHeight = GameUi.getHeight(9);
        // The dialog is three quarters of the panel width and half the content height, centred on
        // screen. panelWidth 220 and contentHeight 240 on a 240x320 screen give 165x120 at (37,
        // 100).
        findKingWidth = GameUi.panelWidth * 3 / 4;
        findKingHeight = GameUi.contentHeight / 2;
        findKingX = (short) ((BrotherPanel.screenWidth - findKingWidth) / 2);
        findKingY = (short) ((BrotherPanel.screenHeight - findKingHeight) / 2);
        // Half of the height left over after the title, the margins, the button row and a 25-px
        // field. Height 120, title 20 and buttonHeight 20 give (120-20-15-20-25)/2 = 20.
        int inputGap = (findKingHeight - titleHeight - 15 - BrotherPanel.buttonHeight - 25) / 2;
        AnnounceSlots.reset("findKing", true);
        // Slot 0 is a type-11 input field with no images, 20 px narrower than the dialog. Slot 1
        // confirms and slot 2 returns.
        ButtonBar.create(buttonNames[0], 11, -1, -1, "", findKingWidth - 20);
        ButtonBar.create(buttonNames[1], 8, 2570, 2570, "", buttonWidth);
        ButtonBar.create(buttonNames[2], 8, 2547, 2547, "", buttonWidth);
        if (AnnounceSlots.getButtonCount("findKing") == 0) {
            // The field sits one text line below the label, inputGap below the title band.
            AnnounceSlots.addButton("findKing", buttonNames[0], findKingX + 10, findKingY + titleHeight + 5 + inputGap + fontHeight);
            AnnounceSlots.addButton("findKing", buttonNames[1], findKingX + 5, findKingY + findKingHeight - 5 - BrotherPanel.buttonHeight);
            AnnounceSlots.addButton("findKing", buttonNames[2], findKingX + findKingWidth - 5 - buttonWidth, findKingY + findKingHeight - 5 - BrotherPanel.buttonHeight);
        }
        resetFindKingInput();
    }

    /**
     * Per-frame input for the name dialog. Returns 1 when confirm is pressed, 0 after return
     * (which resets the group) and -1 otherwise. The name itself is read through getFindKingName.
     */
    public static int updateFindKing() {
        int result = 0;
        String text = InputState.getInputText("findKing");
        // Only a non-empty, changed text is copied, so the stored name cannot be emptied from
        // here. The redraw flag makes the new name appear.
        if (!text.equals("") && !text.equals(findKingName)) {
            findKingName = text;
            EffectPlayer.needRedraw = true;
        }
        // Mask 131072 focuses the confirm button (slot 1) and mask 262144 the last slot, the
        // return button.
        if (InputState.isKeyPressed(131072)) {
            GameUi.playClick();
            AnnounceSlots.setFocus("findKing", 1);
            InputState.clearKeys();
        } else if (InputState.isKeyPressed(262144)) {
            GameUi.playClick();
            AnnounceSlots.setFocus("findKing", AnnounceSlots.getLength("findKing") - 1);
            InputState.clearKeys();
        }
        if (AnnounceSlots.update("findKing", 3).endsWith("2")) {
            byte focus = AnnounceSlots.getFocus("findKing");
            if (focus == 0) {
                // Opens the text input with prompt text 1068, prefilled with the current name. The
                // typed text comes back through getInputText("findKing") on a later frame, where
                // the check at the top of this method picks it up.
                InputState.openTextInput("findKing",
                        TextTable.getText(1068, "di_\u6807\u9898\u541b\u4e3b\u540d\u5b57", (String[][]) null), findKingName, 0,
                        0, 16, 0, false);
            } else {
                if (focus == 1) {
                    // Confirm returns without resetting the group. Each caller then checks the
                    // name and sends the request itself.
                    return 1;
                }
                if (focus == 2) {
                    AnnounceSlots.reset("findKing", true);
                    return result;
                }
            }
        }
        return -1;
    }

    public static String getFindKingName() {
        return findKingName;
    }

    public static void drawFindKing() {
        boolean fallback = false;
        int titleHeight = GameUi.getHeight(9);
        GameUi.drawTitleBar((BrotherPanel.screenWidth - findKingWidth) / 2, (BrotherPanel.screenHeight - findKingHeight) / 2, 9, findKingWidth, 2861, false);
        // Body frame below the title bar, then an inner box that stops above the button row. The
        // sizes come from findKingWidth and findKingHeight, so initFindKing must have run before
        // this draws.
        GameUi.drawBox(4, (BrotherPanel.screenWidth - findKingWidth) / 2, (BrotherPanel.screenHeight - findKingHeight) / 2 + titleHeight, findKingWidth, findKingHeight - titleHeight);
        GameUi.drawBox(5, findKingX + 5, findKingY + titleHeight + 5, findKingWidth - 10, findKingHeight - titleHeight - 15 - BrotherPanel.buttonHeight);
        AnnounceSlots.draw("findKing", true);
        int labelX = findKingX + 10;
        int labelTop = findKingY + titleHeight + 5;
        int inputY = AnnounceSlots.getButtonY("findKing", "findKing_input");
        // The label is drawn one text line above the input slot, shifted by half the difference
        // between the font height and the field height.
        GameUi.drawLabel(TextTable.getText(1069, "di_\u6807\u9898\u8f93\u5165\u541b\u4e3b", (String[][]) null), labelX,
                inputY - (fontHeight - GameUi.getHeight(11)) / 2 - fontHeight, 0, 3381657);
        if (!BrotherPanel.findKingName.equals("")) {
            int inputX = AnnounceSlots.getButtonX("findKing", "findKing_input");
            int textWidth = findKingWidth - 20 - 10;
            // A name wider than the field (the dialog width less 30) scrolls in a RollField.
            // Inside this branch the scroll flag is always true, because it repeats the same width
            // test.
            if (Graphics.stringWidth(BrotherPanel.findKingName) > textWidth) {
                String name = BrotherPanel.findKingName;
                inputX += 5;
                // name wider than the field: draw it scrolling
                RollField.draw("fingKingName", name, inputX, inputY - (fontHeight - GameUi.getHeight(11)) / 2, textWidth,
                        textWidth < Graphics.stringWidth(BrotherPanel.findKingName) ? true : fallback, 16383799);
            } else {
                // A name that fits is drawn straight into the field, inset by 5 px.
                GameUi.drawTextInWidth(BrotherPanel.findKingName, inputX + 5, inputY - (fontHeight - GameUi.getHeight(11)) / 2, textWidth + 10, 16383799);
            }
        }
    }

    // ---- members from the former piece BrotherPanel.2 ----
    // Brother panel: the brother menu, its input handling and list drawing, the request list and the mail page.
    // Declared in other parts of this class and used here:
    //   static int wallBottom
    //   public static int validateTarget()
    //   public static String getTargetName()
    //   public static void drawTargetPanel()
    //   public static int checkMailInput()
    //   public static void drawMailPage()
    //   public static int handleStageTwo()
    //   public static void drawState()
    //   static void resetSelectMode()
    //   static int getSelectMode()
    //   static int updateMailFlow()
    //   static void drawMailState()
    //   public static void setStage(int i)
    //   public static void openBroMana(int i)
    //   static void setTab(int i)
    //   static void drawKingPanel(int i)
    //   static void requestRoleInfo(long l1, String s)
    //   public static void sendActBrotherCtrl(long l1, String s, int i)
    // After the merge, wallBottom is marginX and updateMailFlow() is updateRelationFlow().
    static final byte ACTION_INVITE = 6;
    /**
     * setStage codes: ACTION_DELETE (8) opens the selected brother's info, EVENT_DISBAND (10) the
     * name dialog and ID_REQ (13) the explanation page.
     */
    static final byte ACTION_DELETE = 8;
    static final byte ACTION_SUMMON = 9;
    static final byte EVENT_DISBAND = 10;
    static final byte ID_REQ = 13;
    static final byte ID_DRENATION = 15;
    static final byte STATE_18 = 18;
    static final byte STATE_19 = 19;
    static final byte STATE_20 = 20;
    static byte subPage;
    static int selectedValue;
    static byte viewStep;
    static final byte ACTION_SEARCH = 3;
    /**
     * Which battle-report list (which row of armyIds) the shared-report page shows. setPanelMode
     * resets it to 0.
     */
    public static byte armyIndex;
	/** 缓存的成员 id。 */
    public static long[] memberIds;
    /**
     * Set while a relation list is being requested. The relation and brother lists show the
     * waiting text instead of rows until onSectAction clears it.
     */
    public static boolean inviteFlag;
    static boolean requestingTarget;
    /**
     * Focus on the sworn-brother tab: 0 means the member list has it, 1 the button group.
     */
    static byte brotherStage;
    /**
     * True while the sworn-brother list is being requested. updateMenu sets it and onSectAction
     * clears it when list kind 4 arrives.
     */
    static boolean clanFlag;
    /**
     * Name of the last slot event on the brother tab, without its suffix. performBrotherAction
     * matches it against the button names.
     */
    static String currentAction;
    /**
     * Height of the list on the brother and master tabs, set by openBrotherMenu and
     * openMasterMenu.
     */
    static int listHeight;
    /**
     * Page of the sworn-brother sub-page (addResult 6). setStage sets it, and handleManageInput
     * and drawManage switch on it.
     */
    static byte pageState;
    static final byte STAGE_QUIT = 6;
    static final byte STAGE_INFO = 8;
    /**
     * Focus on the request-list page: 0 means the list has it, 1 the buttons.
     */
    static byte manaFocus;
    /**
     * While true, the request list shows text 219 instead of rows and the waiting box is kept
     * updated.
     */
    static boolean manaRequesting;
    static byte manaTab;
    /**
     * Control code sent when the confirm on pageState 9 is accepted: 10 rejects every request, 3
     * only the selected one.
     */
    static byte pendingCtrl;
    static byte[][] manaLevels;
    static String[][] manaTitles;
    static byte infoSource;
    static long[][] manaIds;
    static String[][] manaNames;
    static byte[][] manaGenders;
    static String lordName;
	/** 页面阶段。 */
    static byte addResult;
    static final byte RETURN_PAGE = 6;
    /**
     * Tab area {x, y, w, h} and the body below the tab row. initMenu builds both, and most of the
     * menu layouts are placed relative to them.
     */
    static short[] bounds;
    static short[] bodyRect;
    /**
     * Where main-menu focus is: 0 inside the tab, 1 on the footer return button, and -1 right
     * after initMenu. Tab handlers store their non-negative results here through updateMenu.
     */
    static int busyFlag;
    static int baseOffset = 0;
    /**
     * Height of one button row (type 8), used as the vertical step between buttons.
     */
    static int ROW_GAP = GameUi.getLineHeight(8);
    /**
     * Same narrow and wide widths as buttonWidth and wideButtonWidth.
     */
    static int BUTTON_NARROW = marginX * 2 + 40;
    static int BUTTON_WIDE = marginX * 2 + 60;
    /**
     * Text read back from the mail inputs by updateMail. An empty value means nothing has been
     * typed yet.
     */
    static String mailContent = "";
    static String mailTitle = "";

    /**
     * Lays out the sworn-brother tab. With brothers, the body holds the member list and four
     * buttons; without, it holds the request button and the explanation button. bro_wantbro always
     * sits below the tab area.
     */
    public static void openBrotherMenu() {
        final String[] array = {"bro_sendall", "bro_battle", "bro_mana", "bro_quit", "bro_wantbro", "bro_req", "bro_drenation"};
        // The group is removed and rebuilt, so slot order follows the add calls below. With
        // brothers: bro_sendall 0, bro_battle 1, bro_mana 2, bro_quit 3, bro_wantbro 4. Without:
        // bro_req 0, bro_drenation 1, bro_wantbro 2.
        AnnounceSlots.remove("brother", true);
        ButtonBar.create(array[0], 8, 3126, 3126, "", BrotherPanel.BUTTON_WIDE);
        ButtonBar.create(array[1], 8, 3115, 3115, "", BrotherPanel.BUTTON_WIDE);
        ButtonBar.create(array[2], 8, 2881, 2881, "", BrotherPanel.BUTTON_WIDE);
        ButtonBar.create(array[3], 8, 3108, 3108, "", BrotherPanel.BUTTON_WIDE);
        // bro_req has no image (-1) and is 30 px wider than the other wide buttons.
        // drawBrotherList centres its request counter across that same width.
        ButtonBar.create(array[5], 8, -1, -1, "", BrotherPanel.BUTTON_WIDE + 30);
        ButtonBar.create(array[6], 8, 3680, 3680, "结拜说明", BrotherPanel.BUTTON_WIDE + 30);
        ButtonBar.create(array[4], 8, 3303, 3303, "我要结拜", BrotherPanel.BUTTON_WIDE);
        AnnounceSlots.create("brother");
        if (BrotherPanel.memberIds != null && BrotherPanel.memberIds.length != 0) {
            // The list leaves room for two rows of buttons and a 10-px margin.
            BrotherPanel.listHeight = BrotherPanel.bodyRect[3] - 10 - BrotherPanel.ROW_GAP * 2;
            // Two columns centred on screen: x = (screenWidth - 2*BUTTON_WIDE - 5)/2, e.g. (240 -
            // 140 - 5)/2 = 47. The second column starts 5 px after the first button.
            AnnounceSlots.add("brother", array[0], (BrotherPanel.screenWidth - BrotherPanel.BUTTON_WIDE * 2 - 5) / 2, BrotherPanel.bodyRect[1] + BrotherPanel.bodyRect[3] - BrotherPanel.ROW_GAP * 2 - 5);
            AnnounceSlots.add("brother", array[1], (BrotherPanel.screenWidth - BrotherPanel.BUTTON_WIDE * 2 - 5) / 2 + 5 + BrotherPanel.BUTTON_WIDE, BrotherPanel.bodyRect[1] + BrotherPanel.bodyRect[3] - BrotherPanel.ROW_GAP * 2 - 5);
            // The second pair of buttons sits one row up from the bottom of the tab area.
            AnnounceSlots.add("brother", array[2], (BrotherPanel.screenWidth - BrotherPanel.BUTTON_WIDE * 2 - 5) / 2, BrotherPanel.bounds[1] + BrotherPanel.bounds[3] - BrotherPanel.ROW_GAP - 5);
            AnnounceSlots.add("brother", array[3], (BrotherPanel.screenWidth - BrotherPanel.BUTTON_WIDE * 2 - 5) / 2 + 5 + BrotherPanel.BUTTON_WIDE, BrotherPanel.bounds[1] + BrotherPanel.bounds[3] - BrotherPanel.ROW_GAP - 5);
            // bro_wantbro sits just below the tab area, on the footer row.
            AnnounceSlots.add("brother", array[4], BrotherPanel.bounds[0], BrotherPanel.bounds[1] + BrotherPanel.bounds[3] + 3);
        } else {
            // Without brothers the list fills the body. spacing splits the top half of the body,
            // less two button rows, into three equal gaps around the two centred buttons.
            BrotherPanel.listHeight = BrotherPanel.bodyRect[3];
            final int spacing = (BrotherPanel.listHeight / 2 - BrotherPanel.ROW_GAP * 2) / 3;
            GameUi.getGlyphWidth(5);
            AnnounceSlots.add("brother", array[5], (BrotherPanel.screenWidth - 10 - BrotherPanel.BUTTON_WIDE) / 2, BrotherPanel.bounds[1] + spacing + GameUi.getLineHeight(4));
            AnnounceSlots.add("brother", array[6], (BrotherPanel.screenWidth - 10 - BrotherPanel.BUTTON_WIDE) / 2, spacing * 2 + BrotherPanel.bounds[1] + GameUi.getLineHeight(4) + BrotherPanel.ROW_GAP);
            AnnounceSlots.add("brother", array[4], BrotherPanel.bounds[0], BrotherPanel.bounds[1] + BrotherPanel.bounds[3] + 3);
        }
        ListWidget.remove("brother");
        // Rows are added only when the list was created (result 0) and the member ids are known,
        // one 30-px row per id.
        if (ListWidget.create("brother", new short[] { BrotherPanel.bodyRect[0], BrotherPanel.bodyRect[1], BrotherPanel.bodyRect[2], (short)BrotherPanel.listHeight }) == 0 && BrotherPanel.memberIds != null) {
            for (int i = 0; i < BrotherPanel.memberIds.length; ++i) {
                ListWidget.addItem("brother", 30);
            }
        }
        // Focus starts on the buttons.
        BrotherPanel.brotherStage = 1;
    }

    /**
     * Per-frame input for the sworn-brother tab. updateMenu stores the result in busyFlag: 1 moves
     * focus to the footer return button, 0 keeps focus in the tab, and -1 changes nothing.
     * Confirmed buttons and rows run performBrotherAction.
     */
    public static int handleBrotherInput() {
        // Moves off the edges apply only while the buttons have focus and the footer does not.
        if (BrotherPanel.brotherStage == 1 && BrotherPanel.busyFlag == 0) {
            final byte focus = AnnounceSlots.getFocus("brother");
            // Key mask 2 on the last slot leaves the tab for the footer.
            if (InputState.isKeyPressed(2) && focus == AnnounceSlots.getCount("brother") - 1) {
                InputState.clearKeys();
                return 1;
            }
            // Key mask 1 on the first slot moves focus to the member list.
            if (InputState.isKeyPressed(1) && focus == 0) {
                BrotherPanel.brotherStage = 0;
                InputState.clearKeys();
            }
        }
        if (InputState.isKeyPressed(131072)) {
            BrotherPanel.currentAction = "bro_wantbro";
            // Slot 4 with brothers and slot 2 without are both bro_wantbro, so this key always
            // lands on that button. Focus is also taken back from the footer.
            AnnounceSlots.setFocus("brother", 4);
            if (BrotherPanel.memberIds == null || BrotherPanel.memberIds.length == 0) {
                AnnounceSlots.setFocus("brother", 2);
            }
            GameUi.resetPointer();
            InputState.clearKeys();
            BrotherPanel.brotherStage = 1;
            BrotherPanel.busyFlag = 0;
            // With no brothers, the frame ends here after the focus move.
            if (BrotherPanel.memberIds == null || BrotherPanel.memberIds.length == 0) {
                return -1;
            }
        }
        // Mode 3 while the buttons own focus, mode 2 otherwise.
        final String result = AnnounceSlots.handleInput("brother", (BrotherPanel.brotherStage != 1 || BrotherPanel.busyFlag != 0) ? 2 : 3);
        if (result.endsWith("2")) {
            // Strips the one-character event suffix to get the button name.
            BrotherPanel.currentAction = result.substring(0, result.length() - 1);
            performBrotherAction();
        }
        else if (result.endsWith("1")) {
            BrotherPanel.currentAction = result.substring(0, result.length() - 1);
            // A focus-only event returns 0, which updateMenu stores in busyFlag so focus stays in
            // the tab.
            return 0;
        }
        final int listResult = ListWidget.handleInput("brother", (BrotherPanel.brotherStage == 0 && BrotherPanel.busyFlag == 0) ? 3 : 2);
        // An empty list cannot hold focus.
        if (ListWidget.getItemCount("brother") <= 0 && BrotherPanel.brotherStage == 0 && BrotherPanel.busyFlag == 0) {
            BrotherPanel.brotherStage = 1;
        }
        else if (listResult == ListWidget.getItemCount("brother") && BrotherPanel.brotherStage == 0 && BrotherPanel.busyFlag == 0) {
            BrotherPanel.brotherStage = 1;
            InputState.clearKeys();
        }
        else {
            // A touched row takes focus and returns 0.
            if (listResult <= -100) {
                BrotherPanel.brotherStage = 0;
                return 0;
            }
            if (listResult >= 10000) {
                // A confirmed row, with brotherStage still 0, opens that brother's info.
                performBrotherAction();
            }
        }
        if (BrotherPanel.clanFlag) {
            // While the brother list is being requested, the waiting box is kept updated.
            GameUi.updateWaiting();
        }
        return -1;
    }

    /**
     * Runs the focused button or row of the sworn-brother tab. Each page it opens becomes sub-page
     * 6 (addResult 6), with pageState set by setStage.
     */
    public static void performBrotherAction() {
        if (BrotherPanel.brotherStage == 0) {
            // A row opens that brother's role info, or the player's own role screen when the row
            // is the player.
            setStage(8);
            BrotherPanel.addResult = 6;
        }
        else if (BrotherPanel.brotherStage == 1) {
            final String[] array = {"bro_sendall", "bro_battle", "bro_mana", "bro_quit", "bro_wantbro", "bro_req", "bro_drenation"};
            // Each button maps to a setStage code: sendall 0 (mail to all), mana 4, quit 6,
            // wantbro 10, req 4. The battle button only shows tip 68.
            if (BrotherPanel.currentAction.equals(array[0])) {
                setStage(0);
                BrotherPanel.addResult = 6;
            }
            else if (BrotherPanel.currentAction.equals(array[1])) {
                GameUi.showTip(TextTable.getText(68, "di_提示未开放", (String[][])null));
            }
            else if (BrotherPanel.currentAction.equals(array[2])) {
                setStage(4);
                BrotherPanel.addResult = 6;
            }
            else if (BrotherPanel.currentAction.equals(array[3])) {
                setStage(6);
                BrotherPanel.addResult = 6;
            }
            else if (BrotherPanel.currentAction.equals(array[4])) {
                setStage(10);
                BrotherPanel.addResult = 6;
            }
            else if (BrotherPanel.currentAction.equals(array[5])) {
                setStage(4);
                BrotherPanel.addResult = 6;
            }
            else if (BrotherPanel.currentAction.equals(array[6])) {
                // The explanation page needs EffectPlayer.loadedData[7]. Without it the data is
                // requested and a waiting box is shown; addResult is left as it is and nothing
                // else opens here.
                EffectPlayer.fromBrotherPanel = true;
                if (EffectPlayer.loadedData != null && EffectPlayer.loadedData[7] != null) {
                    BrotherPanel.addResult = 6;
                    setStage(13);
                }
                else {
                    GameUi.showWaiting(TextTable.getText(53, "di_联网数据请求", (String[][])null));
                    EffectPlayer.requestData((byte)7);
                }
            }
        }
    }

    /**
     * Draws the brother tab: the buttons, then either the member rows or, when there are no
     * members or they are still being requested, the request counter and a status line.
     */
    public static void drawBrotherList() {
        AnnounceSlots.draw("brother", BrotherPanel.brotherStage == 1 && BrotherPanel.busyFlag == 0, false);
        final short x = ListWidget.getBounds("brother")[0];
        final short y = ListWidget.getBounds("brother")[1];
        final short width = ListWidget.getBounds("brother")[2];
        final short height = ListWidget.getBounds("brother")[3];
        // Rows are drawn only while members exist and inviteFlag is false.
        if (ListWidget.getItemCount("brother") > 0 && !BrotherPanel.inviteFlag) {
            ListWidget.drawScrollBar("brother", x + width, y, height);
            final int rowHeight = ListWidget.getBounds("brother")[5] / ListWidget.getItemCount("brother") - 3;
            final short scrollOffset = ListWidget.getBounds("brother")[4];
            final int[] oldClip = Graphics.getClip();
            Graphics.setClip(x, y - 3, width, height);
            for (int i = 0; i < ListWidget.getItemCount("brother"); ++i) {
                final int itemY = ListWidget.getItemY("brother", i);
                if (itemY + rowHeight - scrollOffset > 0) {
                    if (itemY - scrollOffset > height) {
                        continue;
                    }
                    final boolean selected = ListWidget.getSelected("brother") == i && BrotherPanel.brotherStage == 0 && BrotherPanel.busyFlag == 0;
                    GameUi.drawBox(5, x, y + itemY - scrollOffset, width, rowHeight);
                    final int rowY = y - scrollOffset + itemY;
                    // Names, titles and levels come from PlayerData's kind-4 list keyed by
                    // memberIds[i], so memberIds must have at least as many entries as the list
                    // has rows.
                    final String name = PlayerData.getName(4, BrotherPanel.memberIds[i]);
                    final String title = PlayerData.getTitle(4, BrotherPanel.memberIds[i]);
                    final int level = PlayerData.getLevel(4, BrotherPanel.memberIds[i]);
                    final String info = "  " + ((PlayerData.getGender(4, BrotherPanel.memberIds[i]) == 0) ? TextTable.getText(222, "di_女", (String[][])null) : TextTable.getText(221, "di_男", (String[][])null)) + " (" + title + " " + TextTable.getText(2267, "re_等级", new String[][] { { "等级", "" + level } }) + ")";
                    GameUi.drawText(name, x + 5, (rowHeight - BrotherPanel.fontHeight) / 2 + rowY, 8321219, 0, 0);
                    GameUi.drawText(info, Graphics.stringWidth(name) + (x + 15) - 5, rowY + (rowHeight - BrotherPanel.fontHeight) / 2, 3381657, 0, 0);
                    if (selected) {
                        GameUi.drawBox(3, x - 2, rowY - 3, width + 4, rowHeight + 6);
                    }
                }
            }
            Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
        else {
            final int glyphWidth = GameUi.getGlyphWidth(5);
            final int glyphHeight = GameUi.getGlyphHeight(5);
            final int iconWidth = ConfigApi.getImageWidth(2882, 0);
            final int iconHeight = ConfigApi.getImageHeight(2882, 0);
            // offset is the space left over when the icon, two glyphs and the number gap are set
            // in the BUTTON_WIDE+30 width of bro_req. Half of it, added to that button's x,
            // centres the group on the button.
            final int offset = BrotherPanel.BUTTON_WIDE + 30 - (iconWidth + 3 + glyphWidth * 2 + 4);
            final int rowOffset = (BrotherPanel.listHeight / 2 - BrotherPanel.ROW_GAP * 2) / 3 + BrotherPanel.ROW_GAP;
            final int iconX = (BrotherPanel.screenWidth - 10 - BrotherPanel.BUTTON_WIDE + offset) / 2;
            final int iconY = BrotherPanel.bounds[1] + rowOffset;
            ConfigApi.drawImage(2882, iconX, (BrotherPanel.ROW_GAP - iconHeight) / 2 + iconY, 0);
            GameUi.drawGlyph(14, 5, (BrotherPanel.screenWidth - 10 - BrotherPanel.BUTTON_WIDE + offset) / 2 + iconWidth + 3, BrotherPanel.bounds[1] + rowOffset + (BrotherPanel.ROW_GAP - glyphHeight) / 2);
            // The request count from PlayerData is drawn between glyphs 14 and 15.
            GameUi.drawNumber(5, PlayerData.getRequestCount(), -1, (BrotherPanel.screenWidth - 10 - BrotherPanel.BUTTON_WIDE + offset) / 2 + iconWidth + 3 + glyphWidth + 2, BrotherPanel.bounds[1] + rowOffset + (BrotherPanel.ROW_GAP - glyphHeight) / 2, true);
            GameUi.drawGlyph(15, 5, (BrotherPanel.screenWidth - 10 - BrotherPanel.BUTTON_WIDE + offset) / 2 + iconWidth + 3 + glyphWidth * 2 + 4, BrotherPanel.bounds[1] + rowOffset + (BrotherPanel.ROW_GAP - glyphHeight) / 2);
            // halfGap*2 is listHeight/2 rounded down to an even number (201 gives 100), so the
            // status box fills the lower half of the body.
            final int halfGap = BrotherPanel.listHeight / 2 / 2;
            GameUi.drawBox(5, x, halfGap * 2 + y, width, BrotherPanel.listHeight / 2);
            // Text 219 while the brother list is being requested, text 1070 when the player has no
            // brothers.
            GameUi.drawText(BrotherPanel.clanFlag ? TextTable.getText(219, "di_请求中", (String[][])null) : TextTable.getText(1070, "di_还未结拜", (String[][])null), x + 5, halfGap * 2 + y, 8321219, 0, 0);
        }
    }

    /**
     * Per-frame input for the sworn-brother sub-page (addResult 6), switched on pageState. Returns
     * 0 to close the sub-page, after which update() rebuilds the menu, and -1 while the sub-page
     * stays open.
     */
    public static int handleManageInput() {
        if (BrotherPanel.pageState == 0) {
            // pageState 0 is the mail to all brothers. Its input returns 0 for return and 1 for
            // send.
            final int mailResult = checkMailInput();
            if (mailResult == 0) {
                return 0;
            }
            if (mailResult == 1) {
                if (BrotherPanel.mailTitle.equals("")) {
                    GameUi.showTip(TextTable.getText(1065, "di_提示邮标为空", (String[][])null));
                    // addResult 0 puts the screen straight back on the main-menu page, without
                    // going through a 0 return.
                    BrotherPanel.addResult = 0;
                }
                else {
                    if (!BrotherPanel.mailContent.equals("")) {
                        // Sent with type 3 and an empty receiver, and the sub-page closes right
                        // after.
                        FriendManager.sendMail(3, "", BrotherPanel.mailTitle, BrotherPanel.mailContent);
                        return 0;
                    }
                    GameUi.showTip(TextTable.getText(1066, "di_提示邮容为空", (String[][])null));
                    BrotherPanel.addResult = 0;
                }
            }
        }
        else {
            if (BrotherPanel.pageState == 2) {
                // pageState 2 is the shared battle reports.
                return handleStageTwo();
            }
            if (BrotherPanel.pageState == 4) {
                // pageState 4 is the sworn-brotherhood request list: 0 means return, 1 the
                // reject-all button, 2 a confirmed row.
                final int manaResult = handleManaInput();
                if (manaResult == 0) {
                    return 0;
                }
                if (manaResult == 1) {
                    // Reject-all asks first. pendingCtrl 10 is what pageState 9 sends if the
                    // answer is yes.
                    if (BrotherPanel.broMemberIds != null && BrotherPanel.broMemberIds[2] != null && BrotherPanel.broMemberIds[2].length > 0) {
                        BrotherPanel.pendingCtrl = 10;
                        GameUi.showConfirm(TextTable.getText(1054, "di_提示删除全部", (String[][])null), 0);
                        BrotherPanel.pageState = 9;
                    }
                    else {
                        GameUi.showTip(TextTable.getText(2126, "di_没有结请求", (String[][])null));
                    }
                }
                else if (manaResult == 2) {
                    // List 2 holds the sworn-brotherhood requests; actionType is set to 2 before
                    // it is used as an index.
                    BrotherPanel.actionType = 2;
                    if (BrotherPanel.broMemberIds != null && BrotherPanel.broMemberIds[BrotherPanel.actionType] != null && BrotherPanel.broMemberIds[BrotherPanel.actionType].length > 0) {
                        final int selected = ListWidget.getSelected("broMana");
                        BrotherPanel.pageState = 8;
                        // pageState 8 then waits for the role info. setTab(1) gives the view its
                        // agree/reject layout.
                        requestRoleInfo(BrotherPanel.broMemberIds[2][selected], null);
                        GameUi.showWaiting(TextTable.getText(2100, "di_获取君信息", (String[][])null));
                        setTab(1);
                    }
                }
            }
            else if (BrotherPanel.pageState == 6) {
                // pageState 6 is the quit confirm. Answer 0 sends control 2 under the player's own
                // name and closes; answer 1 just closes.
                final int answer = GameUi.getConfirmResult();
                if (answer == 0) {
                    sendActBrotherCtrl(-1L, Role.getName(), 2);
                    GameUi.showWaiting(TextTable.getText(1073, "di_联网退出结拜", (String[][])null));
                    return 0;
                }
                if (answer == 1) {
                    return 0;
                }
            }
            else if (BrotherPanel.pageState == 8) {
                // Role-info result for pageState 8: 0 ends the sub-page with 0, -1 clears the
                // failed result, and 1 drives the view.
                final int infoState = getSelectMode();
                if (infoState == 0) {
                    return 0;
                }
                if (infoState == -1) {
                    resetSelectMode();
                }
                else if (infoState == 1) {
                    // In layout 1 the view returns 0 for back, 1 for agree and 2 for reject.
                    final int choice = updateRelationFlow();
                    if (choice == 0) {
                        // kingInfoMode 0 means the info page was reached directly, so backing out
                        // closes; otherwise it returns to the request list.
                        if (BrotherPanel.kingInfoMode == 0) {
                            return 0;
                        }
                        BrotherPanel.pageState = 4;
                        openBroMana(2);
                    }
                    else if (choice == 1) {
                        // Agree sends control 1 for the selected request, and the request list is
                        // shown again.
                        sendActBrotherCtrl(BrotherPanel.broMemberIds[2][ListWidget.getSelected("broMana")], null, 1);
                        GameUi.showWaiting(TextTable.getText(1074, "di_联网同意结拜", (String[][])null));
                        BrotherPanel.pageState = 4;
                        openBroMana(2);
                    }
                    else if (choice == 2) {
                        // Reject asks first. pendingCtrl 3 also tells pageState 9 to come back to
                        // this view if the answer is no.
                        GameUi.showConfirm(TextTable.getText(1075, "re_提示删结拜请", new String[][] { { "君主名", BrotherPanel.kingName } }), 0);
                        BrotherPanel.pageState = 9;
                        BrotherPanel.pendingCtrl = 3;
                    }
                }
            }
            else if (BrotherPanel.pageState == 9) {
                final int answer = GameUi.getConfirmResult();
                if (answer == 0) {
                    // The id is read from the current list selection, which must still point into
                    // broMemberIds[2] when the answer arrives.
                    sendActBrotherCtrl(BrotherPanel.broMemberIds[2][ListWidget.getSelected("broMana")], null, BrotherPanel.pendingCtrl);
                    BrotherPanel.pageState = 4;
                    openBroMana(2);
                }
                else if (answer == 1) {
                    if (BrotherPanel.pendingCtrl == 3) {
                        drawKingPanel(BrotherPanel.kingInfoMode);
                        BrotherPanel.pageState = 8;
                    }
                    else {
                        BrotherPanel.pageState = 4;
                        openBroMana(2);
                    }
                }
            }
            else if (BrotherPanel.pageState == 10) {
                // pageState 10 is the name dialog for a new brother. The name is checked here and
                // then looked up by name only.
                final int infoState = getSelectMode();
                if (infoState == 0) {
                    final int inputResult = validateTarget();
                    if (inputResult == 0) {
                        return 0;
                    }
                    if (inputResult == 1) {
                        if (getTargetName().equals("")) {
                            GameUi.showTip(TextTable.getText(1061, "di_提示君主名为空", (String[][])null));
                        }
                        else if (getTargetName().equals(Role.getName())) {
                            GameUi.showTip(TextTable.getText(1076, "di_提示不能拜己", (String[][])null));
                            BrotherPanel.addResult = 0;
                            openBrotherMenu();
                        }
                        else {
                            // requestingTarget marks the lookup as in flight; it is cleared if the
                            // reply reports a failure.
                            BrotherPanel.requestingTarget = true;
                            requestRoleInfo(-1L, getTargetName());
                            GameUi.showWaiting(TextTable.getText(2100, "di_获取君信息", (String[][])null));
                            setTab(0);
                        }
                    }
                }
                else if (infoState == -1) {
                    BrotherPanel.requestingTarget = false;
                    resetSelectMode();
                }
                else if (infoState == 1) {
                    // setStage(11) only stores pageState 11, since setStage has no branch for that
                    // code. pageState 11 then runs the role view.
                    setStage(11);
                }
            }
            else if (BrotherPanel.pageState == 11) {
                if (updateRelationFlow() == 0) {
                    return 0;
                }
            }
            else if (BrotherPanel.pageState == 12) {
                // pageState 12 closes once its confirm returns 0.
                if (GameUi.getConfirmResult() == 0) {
                    return 0;
                }
            }
            else if (BrotherPanel.pageState == 13) {
                // pageState 13 is the explanation page, whose own result is returned and can close
                // the sub-page.
                return EffectPlayer.handleInput();
            }
        }
        return -1;
    }

    /**
     * Draws the sworn-brother sub-page, one branch per pageState, in step with handleManageInput.
     */
    public static void drawManage() {
        if (BrotherPanel.pageState == 0) {
            drawMailPage();
        }
        else if (BrotherPanel.pageState == 2) {
            drawState();
        }
        else if (BrotherPanel.pageState == 4) {
            drawManaList();
        }
        else if (BrotherPanel.pageState == 6) {
            GameUi.drawConfirm();
        }
        else if (BrotherPanel.pageState == 8) {
            // The role view is drawn only once its info has arrived.
            if (getSelectMode() == 1) {
                drawMailState();
            }
        }
        else if (BrotherPanel.pageState == 9) {
            // Over the page it was asked from: the request's info (pendingCtrl 3) or the request list.
            if (BrotherPanel.pendingCtrl == 3) drawMailState(); else drawManaList();
            GameUi.drawConfirm();
        }
        else if (BrotherPanel.pageState == 10) {
            drawTargetPanel();
        }
        else if (BrotherPanel.pageState == 11) {
            drawMailState();
        }
        else if (BrotherPanel.pageState == 12) {
            GameUi.drawConfirm();
        }
        else if (BrotherPanel.pageState == 13) {
            EffectPlayer.draw();
        }
    }

    /**
     * Per-frame input for the request list in the "broMana" group. Returns 0 on the return button
     * after removing its widgets, 1 on reject-all, 2 on a confirmed row, and -1 otherwise.
     */
    public static int handleManaInput() {
        int state = GameUi.getDialogState();
        if (state == 0) {
            if (BrotherPanel.manaFocus == 1) {
                final byte focus = AnnounceSlots.getFocus("broMana");
                // Key mask 1 on the first button moves focus to the list.
                if (InputState.isKeyPressed(1) && focus == 0) {
                    BrotherPanel.manaFocus = 0;
                    InputState.clearKeys();
                }
            }
            // Masks 131072 and 262144 put focus on the first or the last button and reset the
            // pointer.
            if (InputState.isKeyPressed(131072)) {
                BrotherPanel.manaFocus = 1;
                GameUi.resetPointer();
                AnnounceSlots.setFocus("broMana", 0);
                InputState.clearKeys();
            }
            else if (InputState.isKeyPressed(262144)) {
                BrotherPanel.manaFocus = 1;
                GameUi.resetPointer();
                AnnounceSlots.setFocus("broMana", AnnounceSlots.getCount("broMana") - 1);
                InputState.clearKeys();
            }
            final String result = AnnounceSlots.handleInput("broMana", BrotherPanel.manaFocus == 1 ? 3 : 2);
            if (result.endsWith("2")) {
                // A confirmed button is handled below in the same way as a dialog state of 2.
                state = 2;
            }
            else if (result.endsWith("1")) {
                BrotherPanel.manaFocus = 1;
            }
            final int listResult = ListWidget.handleInput("broMana", BrotherPanel.manaFocus != 0 ? 2 : 3);
            // An empty list cannot hold focus.
            if (ListWidget.getItemCount("broMana") <= 0 && BrotherPanel.manaFocus == 0) {
                BrotherPanel.manaFocus = 1;
            }
            else if (listResult == ListWidget.getItemCount("broMana") && BrotherPanel.manaFocus == 0) {
                BrotherPanel.manaFocus = 1;
                InputState.clearKeys();
            }
            else if (listResult <= -100) {
                BrotherPanel.manaFocus = 0;
            }
            else if (listResult >= 10000) {
                // A confirmed row also counts as state 2, with the list focused.
                BrotherPanel.manaFocus = 0;
                state = 2;
            }
        }
        if (BrotherPanel.manaRequesting) {
            // The waiting box is kept updated while the list is being requested.
            GameUi.updateWaiting();
        }
        if (state == 2) {
            if (BrotherPanel.manaFocus == 0) {
                return 2;
            }
            if (BrotherPanel.manaFocus == 1) {
                final byte focus = AnnounceSlots.getFocus("broMana");
                // Slot 1 is return and slot 0 is reject-all, in the order openBroMana placed them.
                if (focus == 1) {
                    AnnounceSlots.remove("broMana", true);
                    ListWidget.remove("broMana");
                    return 0;
                }
                if (focus == 0) {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the request list for actionType: title image, buttons, and either the rows from the
     * request caches or a status line.
     */
    public static void drawManaList() {
        final byte tab = BrotherPanel.actionType;
        // actionType must be 0 to 2 to index the title image table.
        EffectPlayer.drawTitle((new short[] { 2854, 2900, 2882 })[tab]);
        AnnounceSlots.draw("broMana", BrotherPanel.manaFocus == 1, false);
        final short x = ListWidget.getBounds("broMana")[0];
        final short y = ListWidget.getBounds("broMana")[1];
        final short width = ListWidget.getBounds("broMana")[2];
        final short height = ListWidget.getBounds("broMana")[3];
        if (ListWidget.getItemCount("broMana") > 0 && !BrotherPanel.manaRequesting) {
            ListWidget.drawScrollBar("broMana", x + width, y, height);
            // Same row-height rule as the other lists: total height divided by the row count, less
            // 3.
            final int rowHeight = ListWidget.getBounds("broMana")[5] / ListWidget.getItemCount("broMana") - 3;
            final short scrollOffset = ListWidget.getBounds("broMana")[4];
            final int[] oldClip = Graphics.getClip();
            Graphics.setClip(x, y - 3, width, height);
            try {
                for (int i = 0; i < ListWidget.getItemCount("broMana"); ++i) {
                    final int itemY = ListWidget.getItemY("broMana", i);
                    if (itemY + rowHeight - scrollOffset > 0 && itemY - scrollOffset <= height) {
                        final boolean selected = ListWidget.getSelected("broMana") == i && BrotherPanel.manaFocus == 0;
                        GameUi.drawBox(5, x, y + itemY - scrollOffset, width, rowHeight);
                        final int rowY = y - scrollOffset + itemY;
                        // Rows come from the caches that readList filled for list actionType. A
                        // flag of 0 selects the female text, and the level byte fills text 2267.
                        final String name = BrotherPanel.cacheNames[BrotherPanel.actionType][i];
                        final String title = BrotherPanel.cacheTexts[BrotherPanel.actionType][i];
                        final byte level = BrotherPanel.cacheLevels[BrotherPanel.actionType][i];
                        final String info = "  " + ((BrotherPanel.cacheFlags[BrotherPanel.actionType][i] == 0) ? TextTable.getText(222, "di_女", (String[][])null) : TextTable.getText(221, "di_男", (String[][])null)) + " (" + title + " " + TextTable.getText(2267, "re_等级", new String[][] { { "等级", "" + level } }) + ")";
                        GameUi.drawText(name, x + 5, (rowHeight - BrotherPanel.fontHeight) / 2 + rowY, 8321219, 0, 0);
                        GameUi.drawText(info, Graphics.stringWidth(name) + (x + 15) - 5, rowY + (rowHeight - BrotherPanel.fontHeight) / 2, 3381657, 0, 0);
                        if (selected) {
                            GameUi.drawBox(3, x - 2, rowY - 3, width + 4, rowHeight + 6);
                        }
                    }
                }
            }
            catch (Exception e) {
                // a failing row ends the drawing; the clip is still restored below
            }
            Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
        else {
            GameUi.drawBox(5, x, y, width, height);
            GameUi.drawText(BrotherPanel.manaRequesting ? TextTable.getText(219, "di_请求中", (String[][])null) : TextTable.getText(5, "di_列表为空", (String[][])null), x + 5, y + 10, 8321219, 0, 0);
        }
    }

    // ---- members from the former piece BrotherPanel.3 ----
    static byte cityIndexSaved;
    static int curPage;
    static byte cityMode;
    static byte dataState;
    static byte armyType;
    static boolean listShown;
    static short[] barRect;
    static byte milHeight;
    /**
     * Page the role view returns to when it closes in pollFlow's eventCode 2: 0 the request list,
     * 6 the master chooser, 8 the apprentice chooser, 17 the sect management, and -1 closes the
     * sub-page.
     */
    static byte mailPhase;
    static boolean detailShown;
    public static boolean armyUpdating;
    /* 0: the list has focus, 1: the buttons have focus */
    static byte armyState;
    public static boolean relationRefresh;
    /* 0: the list has focus, 1..3: one of the buttons below it */
    public static byte relationMode;
    /**
     * Relation list shown: 0 friends, 1 strangers, 2 enemies. initRelationList copies it from
     * currentTab, and openApplyList sets it directly.
     */
    public static byte relationType;
    /**
     * Tap areas {x, y, w, h} of the relation buttons. The first exists only for type 0, the third
     * only for type 1, and the second, the delete button, for every type.
     */
    public static short[] secondButtonRect;
    public static short[] firstButtonRect;
    public static short[] thirdButtonRect;
    /**
     * Cleared by readList when the list it reads is the one the request page is showing.
     */
    static boolean listLoading;
    static byte requestedList;
    static String mailReceiver;
    /**
     * Page of the battle-report sub-page: 0 the list, 2 the detail, 3 a confirm.
     */
    static byte armyPage;
    static byte[][] listLevels;
    static String[][] listNotes;
    /**
     * Set by readList each time a request list arrives; consumePendingFlag reads and clears it.
     */
    static boolean dataReady;
    /**
     * Battle reports per kind (0 or 1): ids, entry kinds and names, filled by loadRoleData.
     */
    static long[][] armyIds;
    static byte[][] armyKinds;
    static String[][] armyNames;
    /**
     * Top-left corner of the mail dialog, set by openMail.
     */
    static short mailX;
    static short mailY;
    static long[][] listIds;
    static String[][] listNames;
    static byte[][] listStates;
    static byte roleVip;
    static byte roleRank;
    static long roleMerit;
    static short roleX;
    static short roleY;
    static short roleArea;
    static long[] statIds;
    /**
     * Per-city values indexed like cityIds. updateStats overwrites them for a single city.
     */
    static int[] cityStatD;
    static int[] cityStatC;
    static int[] cityStatB;
    static int[] cityStatA;
    static String roleName;
    static long roleId;
    static byte roleSex;
    static byte roleLevel;
    static byte roleJob;
    static String roleGuild;
    static String roleCountry;
    static long roleGuildId;
    static int rolePower;
    static String roleTitle;
    static String roleSign;
    static byte roleOnline;
    static long roleCountryId;
    static short roleCities;
    static byte roleOffice;
    static byte menuStep;
    /**
     * setStage codes: MODE_A (2) opens the battle reports and MODE_C (6) asks whether to quit.
     */
    static final byte MODE_A = 2;
    static final byte MODE_B = 4;
    static final byte MODE_C = 6;
    /**
     * Area of the relation buttons and of its list, taken from bounds and bodyRect by
     * openRelationPanel.
     */
    static short[] relationRect;
    static short[] relationListRect;
    /**
     * While it is not 0, the relation list and its button keys are inactive.
     */
    static int relationPopup;
    /**
     * Main-menu tab: 0 to 2 the relation lists, 3 master/apprentice, 4 sworn brothers. A value of
     * -1 makes updateMenu rebuild the selected tab on the next frame.
     */
    static int currentTab;
	/** 窗口宽度。 */
    static int panelWidth = 0;
	/** 窗口高度。 */
    static int panelHeight = 0;
    /**
     * Image pairs of the two sect-management tabs.
     */
    static final short[][] ARMY_BTN_IDS = {{3096, 3095}, {3100, 3099}};
    static String emptyText = "";
    /* 1: role info arrived, -1: it failed, 0: still waiting */
    static byte pendingFlag = 0;

    /* Returns 1 when the mail is to be sent, 0 on return, -1 otherwise. */
    public static int updateMail() {
        // The mail dialog's slots are title input 0, content input 1, send 2 and return 3. Return
        // yields cancelResult, which is 0.
        int cancelResult = 0;
        String content = InputState.getText("mailCont");
        // Only a non-empty, changed text is copied, so neither field can be emptied from here. A
        // repaint is requested so the new text shows.
        if (!content.equals("") && !content.equals(mailContent)) {
            mailContent = content;
            GameManager.needRepaint = true;
        }
        String title = InputState.getText("mailTit");
        if (!title.equals("") && !title.equals(mailTitle)) {
            mailTitle = title;
            GameManager.needRepaint = true;
        }
        if (InputState.pressed(131072)) {
            GameUi.playClick();
            // Mask 131072 focuses the send button (slot 2) and mask 262144 the last slot.
            AnnounceSlots.setIndex("mail", 2);
            InputState.consume();
        } else if (InputState.pressed(262144)) {
            GameUi.playClick();
            AnnounceSlots.setIndex("mail", AnnounceSlots.count("mail") - 1);
            InputState.consume();
        }
        if (AnnounceSlots.update("mail", 3).endsWith("2")) {
            byte selected = AnnounceSlots.getSelected("mail");
            if (selected == 0) {
                // Opens the title input prefilled with the current title. Its text comes back
                // through getText("mailTit") on a later frame.
                InputState.openInput("mailTit", TextTable.getText(1661, "di_\u6807\u9898", (String[][]) null),
                        mailTitle, 0, 0, 100, 0, false);
            } else if (selected == 1) {
                InputState.openInput("mailCont", TextTable.getText(170, "di_\u5185\u5bb9", (String[][]) null),
                        mailContent, 0, 0, 100, 0, false);
            } else {
                if (selected == 2) {
                    AnnounceSlots.reset("mail", true);
                    // Send resets the group and returns 1. The caller checks for empty fields
                    // before anything is sent.
                    return 1;
                }
                if (selected == 3) {
                    AnnounceSlots.reset("mail", true);
                    return cancelResult;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the mail dialog from panelWidth, panelHeight, mailX and mailY, which openMail sets.
     * The three label rows use the same gap rule openMail used to place the fields.
     */
    public static void drawMail() {
        int titleHeight = GameUi.scale(9);
        GameUi.drawBox((BrotherPanel.screenWidth - panelWidth) / 2, (BrotherPanel.screenHeight - panelHeight) / 2, 9,
                panelWidth, 2601, false);
        GameUi.drawFrame(4, (BrotherPanel.screenWidth - panelWidth) / 2,
                (BrotherPanel.screenHeight - panelHeight) / 2 + titleHeight, panelWidth, panelHeight - titleHeight);
        GameUi.drawFrame(5, mailX + 5, mailY + titleHeight + 5, panelWidth - 10,
                panelHeight - titleHeight - 15 - BrotherPanel.ROW_GAP);
        AnnounceSlots.draw("mail", true);
        int textX = mailX + 10;
        int top = mailY + titleHeight + 5;
        // Four equal gaps around three 25-px rows. panelHeight 180, title 20 and ROW_GAP 20 give
        // (180-20-15-20-75)/4 = 12, so the rows start at top+12, top+49 and top+86.
        int gap = (panelHeight - titleHeight - 15 - BrotherPanel.ROW_GAP - 75) / 4;
        GameUi.drawText(TextTable.getText(169, "di_\u540d\u5b57", (String[][]) null) + "\uff1a" + mailReceiver, textX,
                top + gap, 0, 3381657);
        GameUi.drawText(TextTable.getText(1661, "di_\u6807\u9898", (String[][]) null) + "\uff1a", textX,
                gap * 2 + top + 25 + (25 - fontHeight) / 2, 0, 3381657);
        GameUi.drawText(TextTable.getText(170, "di_\u5185\u5bb9", (String[][]) null) + "\uff1a", textX,
                top + gap * 3 + 50 + (25 - fontHeight) / 2, 0, 3381657);
        if (!mailTitle.equals("")) {
            int inputX = AnnounceSlots.getX("mail", "mail_inputTitle");
            int inputY = AnnounceSlots.getY("mail", "mail_inputTitle");
            // Typed text is clipped to half the dialog width.
            GameUi.drawTextClipped(mailTitle, inputX, inputY - (fontHeight - GameUi.scale(11)) / 2, panelWidth / 2,
                    16383799);
        }
        if (!mailContent.equals("")) {
            int inputX = AnnounceSlots.getX("mail", "mail_inputCont");
            int inputY = AnnounceSlots.getY("mail", "mail_inputCont");
            GameUi.drawTextClipped(mailContent, inputX, inputY - (fontHeight - GameUi.scale(11)) / 2, panelWidth / 2,
                    16383799);
        }
    }

    /**
     * Per-frame input for the shared battle reports (pageState 2). Only the list page can return
     * 0; the detail and confirm pages fall back to the list.
     */
    public static int updateArmyPanel() {
        int result;
        if (armyPage == 0) {
            result = updateArmyList();
        } else {
            if (armyPage == 2) {
                if (updateArmyDetail() == 0) {
                    armyPage = 0;
                }
            } else if (armyPage == 3 && GameUi.updateConfirm() == 1) {
                armyPage = 0;
            }
            result = -1;
        }
        return result;
    }

    public static void drawArmyPanel() {
        if (armyPage == 0) {
            drawArmyList();
        } else if (armyPage == 2) {
            drawArmyDetail();
        }
    }

    /**
     * Builds the report list: delete-all and return buttons on the bottom row, and one 30-px row
     * per report of kind armyIndex.
     */
    public static void initArmyList() {
        String[] names = {"armyact_alldel", "armyact_return"};
        AnnounceSlots.reset("armyact", true);
        ButtonBar.create(names[0], 8, 2640, 2640, "\u5168\u90e8\u5220\u9664", BUTTON_WIDE);
        ButtonBar.create(names[1], 8, 2547, 2547, "", buttonWidth);
        // The buttons are placed only while the group has none.
        if (AnnounceSlots.placedCount("armyact") == 0) {
            AnnounceSlots.placeItem("armyact", names[0], GameUi.originX + 5,
                    GameUi.originY + GameUi.height - 5 - BrotherPanel.ROW_GAP);
            AnnounceSlots.placeItem("armyact", names[1], GameUi.originX + GameUi.width - 5 - buttonWidth,
                    GameUi.originY + GameUi.height - 5 - BrotherPanel.ROW_GAP);
        }
        ListWidget.reset("armyact");
        if (ListWidget.bindRect("armyact",
                new short[]{(short) (GameUi.originX + 5), (short) (GameUi.contentY + 5), (short) (GameUi.width - 10),
                        (short) (GameUi.contentHeight - 15 - BrotherPanel.ROW_GAP)}) == 0
                && armyIds != null && armyIds[armyIndex] != null) {
            for (int row = 0; row < armyIds[armyIndex].length; row++) {
                ListWidget.append("armyact", 30);
            }
        }
        // Focus starts on the list.
        armyState = 0;
    }

    /**
     * Per-frame input for the report list. Returns 0 when return is confirmed and -1 otherwise;
     * delete-all only shows message 284.
     */
    public static int updateArmyList() {
        int keyMode = 3;
        int state = GameUi.pollState();
        if (state == 0) {
            if (armyState == 1) {
                byte selected = AnnounceSlots.getSelected("armyact");
                // Key mask 1, pressed or released, on the first button moves focus back to the
                // list.
                if ((InputState.pressed(1) || InputState.released(1)) && selected == 0) {
                    armyState = 0;
                    InputState.consume();
                }
            }
            if (InputState.pressed(131072)) {
                armyState = 1;
                GameUi.playClick();
                AnnounceSlots.setIndex("armyact", 0);
                InputState.consume();
            } else if (InputState.pressed(262144)) {
                armyState = 1;
                GameUi.playClick();
                AnnounceSlots.setIndex("armyact", AnnounceSlots.count("armyact") - 1);
                InputState.consume();
            }
            String status = AnnounceSlots.update("armyact", armyState == 1 ? 3 : 2);
            if (status.endsWith("2")) {
                state = 2;
            } else if (status.endsWith("1")) {
                armyState = 1;
            }
            // The list is active (mode 3) only while it has focus.
            int listResult = ListWidget.update("armyact", armyState != 0 ? 2 : keyMode);
            if (ListWidget.size("armyact") <= 0 && armyState == 0) {
                armyState = 1;
            } else if (listResult == ListWidget.size("armyact") && armyState == 0) {
                armyState = 1;
                InputState.consume();
            } else if (listResult <= -100) {
                armyState = 0;
            } else if (listResult >= 10000) {
                armyState = 0;
                state = 2;
            }
        }
        if (state == 2) {
            if (armyState == 0) {
                // A confirmed row only reads the selection; nothing else happens for it here.
                ListWidget.getSelected("armyact");
            } else if (armyState == 1) {
                byte selected = AnnounceSlots.getSelected("armyact");
                // Slot 1 is return and slot 0 delete-all.
                if (selected == 1) {
                    AnnounceSlots.reset("armyact", true);
                    ListWidget.reset("armyact");
                    return 0;
                }
                if (selected == 0) {
                    GameUi.showMessage(TextTable.getText(284, "di_\u63d0\u793a\u6218\u672a\u5f00\u653e", (String[][]) null));
                }
            }
        }
        return -1;
    }

    public static void drawArmyList() {
        GameManager.setTitle(TextTable.getText(1077, "di_\u6807\u9898\u5171\u4eab\u6218\u62a5", (String[][]) null));
        AnnounceSlots.drawFocused("armyact", armyState == 1, false);
        short listX = ListWidget.getRect("armyact")[0];
        short listY = ListWidget.getRect("armyact")[1];
        short listWidth = ListWidget.getRect("armyact")[2];
        short listHeight = ListWidget.getRect("armyact")[3];
        if (ListWidget.size("armyact") > 0 && !armyEmpty) {
            ListWidget.drawScrollBar("armyact", listX + listWidth, listY, listHeight);
            int rowHeight = ListWidget.getRect("armyact")[5] / ListWidget.size("armyact") - 3;
            short scroll = ListWidget.getRect("armyact")[4];
            int[] clip = Graphics.getClip();
            Graphics.setClip(listX, listY - 3, listWidth, listHeight);
            for (int row = 0; row < ListWidget.size("armyact"); row++) {
                int rowY = ListWidget.rowY("armyact", row);
                if (rowY + rowHeight - scroll > 0 && rowY - scroll <= listHeight) {
                    int focused = ListWidget.getSelected("armyact") == row && armyState == 0 ? 1 : 0;
                    GameUi.drawFrame(5, listX, listY + rowY - scroll, listWidth, rowHeight);
                    int top = listY - scroll + rowY;
                    int icon;
                    // Kind 0 uses icon 1993 and any other kind 1994; updateMemberInfo sets an
                    // entry's kind to 1.
                    if (armyKinds[armyIndex][row] == 0) {
                        icon = 1993;
                    } else {
                        icon = 1994;
                    }
                    int iconHeight = ConfigApi.iconHeight(icon, 0);
                    int iconWidth = ConfigApi.iconWidth(icon, 0);
                    String name = armyNames[armyIndex][row];
                    ConfigApi.drawIcon(icon, listX + 5, (rowHeight - iconHeight) / 2 + top, 0);
                    // The name is clipped to the width left after the icon and the margins.
                    GameUi.drawTextClipped(name, listX + 10 + iconWidth, top, listWidth - 15 - iconWidth, 8321219);
                    if (focused != 0) {
                        top -= 3;
                        GameUi.drawFrame(3, listX - 2, top, listWidth + 4, rowHeight + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            GameUi.drawFrame(5, listX, listY, listWidth, listHeight);
            GameUi.drawTextBlock(armyEmpty ? TextTable.getText(1078, "di_\u6218\u62a5\u66f4\u65b0", (String[][]) null)
                    : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 10,
                    8321219, 0, 0);
        }
    }

    public static void initArmyDetail() {}

    public static int updateArmyDetail() {
        return -1;
    }

    public static void drawArmyDetail() {}

    /**
     * Lays out a relation tab: the button rectangles under relationRect, chosen by relationType,
     * and one list row per member id inside relationListRect.
     */
    public static void initRelationList() {
        (new String[1])[0] = "relation_delete";
        relationType = (byte) currentTab;
        if (relationType == 0) {
            // Friends: the wide first button on the left and the delete button right after it.
            secondButtonRect = new short[]{(short) (relationRect[0] + BUTTON_WIDE + 5),
                    (short) (relationRect[1] + relationRect[3] + 3), (short) buttonWidth, (short) BrotherPanel.ROW_GAP};
            firstButtonRect = new short[]{relationRect[0], (short) (relationRect[1] + relationRect[3] + 3),
                    (short) BUTTON_WIDE, (short) BrotherPanel.ROW_GAP};
        } else {
            // Other types: delete on the left. Strangers also get a third button centred in the
            // area.
            secondButtonRect = new short[]{relationRect[0], (short) (relationRect[1] + relationRect[3] + 3),
                    (short) BUTTON_WIDE, (short) BrotherPanel.ROW_GAP};
            if (relationType == 1) {
                thirdButtonRect = new short[]{(short) (relationRect[0] + relationRect[2] / 2 - buttonWidth / 2),
                        (short) (relationRect[1] + relationRect[3] + 3), (short) buttonWidth,
                        (short) BrotherPanel.ROW_GAP};
            }
        }
        int rowHeight = 30;
        if (relationType == 2) {
            // Enemy rows hold two text lines plus 6 px for the hatred value: fontHeight 16 gives
            // 38.
            rowHeight = fontHeight * 2 + 6;
        }
        ListWidget.reset("relation");
        if (ListWidget.bindRect("relation", new short[]{relationListRect[0], relationListRect[1], relationListRect[2],
                relationListRect[3]}) == 0 && memberIds != null) {
            for (int row = 0; row < memberIds.length; row++) {
                ListWidget.append("relation", rowHeight);
            }
        }
        // Focus starts on the list.
        relationMode = 0;
    }

    /**
     * Closes the screen's data: drops every cached list, resets menuStep, removes the role-view
     * widgets and ends the loading state.
     */
    public static void close() {
        clearData();
        menuStep = 0;
        clearUi();
        GameManager.setLoading(false);
    }

    /**
     * Selects a tab on the main menu. currentTab -1 differs from every tab index, so the next
     * updateMenu call treats the tab as newly chosen and rebuilds its page.
     */
    public static void selectMenu(int index) {
        currentTab = -1;
        TabBar.setSelected("maimenu", index);
    }

    /**
     * Reads a request list of kind list (0, 1 or 2) into the request caches. The count comes first
     * as a short; then each entry is id (long), name (string), a short, flag (byte), level (byte)
     * and text (string).
     */
    static void readList(int list, String stream) {
        // A count of 0 leaves every row empty but not null, so the list pages show their empty
        // text.
        short count = DataBuffer.readShort(stream);
        broMemberIds[list] = new long[count];
        cacheNames[list] = new String[count];
        cacheFlags[list] = new byte[count];
        cacheLevels[list] = new byte[count];
        cacheTexts[list] = new String[count];
        for (int index = 0; index < count; index++) {
            broMemberIds[list][index] = DataBuffer.readLong(stream);
            cacheNames[list][index] = DataBuffer.readString(stream);
            // this field is read but not kept
            DataBuffer.readShort(stream);
            cacheFlags[list][index] = DataBuffer.readByte(stream);
            cacheLevels[list][index] = DataBuffer.readByte(stream);
            cacheTexts[list][index] = DataBuffer.readString(stream);
        }
        // The list length is also stored as PlayerData's count A, B or C.
        if (list == 0) {
            PlayerData.setCountA(broMemberIds[list].length);
        } else if (list == 1) {
            PlayerData.setCountB(broMemberIds[list].length);
        } else if (list == 2) {
            PlayerData.setCountC(broMemberIds[list].length);
        }
        dataReady = true;
        // Only the list the request page is showing rebuilds the page; any other list is stored
        // without a rebuild.
        if (list == actionType) {
            listLoading = false;
            showList(list);
        }
    }

    /**
     * Requests a role by id and opens the role view at once with layout 1 (agree/reject).
     */
    public static void showRoleInfo(long roleId) {
        requestRoleInfo(roleId, null);
        resetState(1);
    }

    /* Either the name or, when it is null, the id identifies the role. */
    static void requestRoleInfo(long roleId, String name) {
        // Request mode 0 marks a role view as the requester.
        setRequestMode(0);
        // Body: a flag byte, then the name (flag 1) or the long id (flag 0). A non-null name wins
        // even when an id is also given.
        DataBuffer.begin("reqRoleInfo");
        if (name != null) {
            DataBuffer.writeByte("reqRoleInfo", (byte) 1);
            DataBuffer.writeString("reqRoleInfo", name);
        } else {
            DataBuffer.writeByte("reqRoleInfo", (byte) 0);
            DataBuffer.writeLong("reqRoleInfo", roleId);
        }
        // The bytes are taken out before the named buffer is released.
        byte[] data = DataBuffer.toBytes("reqRoleInfo");
        DataBuffer.release("reqRoleInfo");
        PacketQueue.addPacketData((short) 4384, data);
        // pendingFlag goes to 0, so getSelectMode reads 0 until onRoleInfoReply sets it to 1 or
        // -1.
        clearRoleInfoResult();
    }

    /**
     * Country-member control: the same name-or-id prefix as requestRoleInfo followed by the action
     * byte, sent as packet 5120. onInviteResult reads the reply.
     */
    public static void requestCountryMemberCtrl(long roleId, String name, int action) {
        DataBuffer.begin("reqCountryMemberCtrl");
        if (name != null) {
            DataBuffer.writeByte("reqCountryMemberCtrl", (byte) 1);
            DataBuffer.writeString("reqCountryMemberCtrl", name);
        } else {
            DataBuffer.writeByte("reqCountryMemberCtrl", (byte) 0);
            DataBuffer.writeLong("reqCountryMemberCtrl", roleId);
        }
        DataBuffer.writeByte("reqCountryMemberCtrl", (byte) action);
        byte[] data = DataBuffer.toBytes("reqCountryMemberCtrl");
        DataBuffer.release("reqCountryMemberCtrl");
        PacketQueue.addPacketData((short) 5120, data);
    }

    /**
     * Relation action: name-or-id prefix, then the relation and action bytes, sent as packet 4386.
     */
    public static void requestRoleRelation(long roleId, String name, int relation, int action) {
        DataBuffer.begin("ReqActRoleRelation");
        if (name != null) {
            DataBuffer.writeByte("ReqActRoleRelation", (byte) 1);
            DataBuffer.writeString("ReqActRoleRelation", name);
        } else {
            DataBuffer.writeByte("ReqActRoleRelation", (byte) 0);
            DataBuffer.writeLong("ReqActRoleRelation", roleId);
        }
        DataBuffer.writeByte("ReqActRoleRelation", (byte) relation);
        DataBuffer.writeByte("ReqActRoleRelation", (byte) action);
        byte[] data = DataBuffer.toBytes("ReqActRoleRelation");
        DataBuffer.release("ReqActRoleRelation");
        PacketQueue.addPacketData((short) 4386, data);
    }

    /**
     * Values and limits are stored only for an id already in cityIds (the role's cities); an
     * unknown id or a null cityIds changes nothing.
     */
    public static void updateStats(long id, int[] values, int[] limits) {
        // values[0] goes to cityStatB and values[1] to cityStatA; limits[0] goes to cityStatD and
        // limits[1] to cityStatC. Only the first matching city is changed.
        if (cityIds != null) {
            for (int index = 0; index < cityIds.length; index++) {
                if (id == cityIds[index]) {
                    cityStatB[index] = values[0];
                    cityStatA[index] = values[1];
                    cityStatD[index] = limits[0];
                    cityStatC[index] = limits[1];
                    return;
                }
            }
            return;
        }
    }

    /**
     * Lays out the mail dialog for one receiver: two input fields, send and return, placed with
     * the same gap rule drawMail uses for the labels.
     */
    public static void openMail(String mailReceiver) {
        BrotherPanel.mailReceiver = mailReceiver;
        String[] names = {"mail_inputTitle", "mail_inputCont", "mail_send", "mail_return"};
        int titleHeight = GameUi.scale(9);
        // Three quarters of the view width and of the content height, centred on screen.
        panelWidth = GameUi.width * 3 / 4;
        panelHeight = GameUi.contentHeight * 3 / 4;
        mailX = (short) ((BrotherPanel.screenWidth - panelWidth) / 2);
        mailY = (short) ((BrotherPanel.screenHeight - panelHeight) / 2);
        int gap = (panelHeight - titleHeight - 15 - BrotherPanel.ROW_GAP - 75) / 4;
        AnnounceSlots.reset("mail", true);
        ButtonBar.create(names[0], 11, -1, -1, "", panelWidth / 2);
        ButtonBar.create(names[1], 11, -1, -1, "", panelWidth / 2);
        ButtonBar.create(names[2], 8, 2833, 2833, "", buttonWidth);
        ButtonBar.create(names[3], 8, 2547, 2547, "", buttonWidth);
        if (AnnounceSlots.placedCount("mail") == 0) {
            // Each field starts after its label's text width and is centred vertically in its
            // 25-px row.
            AnnounceSlots.placeItem("mail", names[0], mailX + 10 + Graphics.textWidth("\u6807\u9898\uff1a"),
                    mailY + titleHeight + 5 + gap * 2 + 25 + (25 - GameUi.scale(11)) / 2);
            String contentName = names[1];
            int contentX = mailX + 10 + Graphics.textWidth("\u5185\u5bb9\uff1a");
            int contentY = mailY + titleHeight + 5 + gap * 3 + 50;
            AnnounceSlots.placeItem("mail", contentName, contentX, (25 - GameUi.scale(11)) / 2 + contentY);
            AnnounceSlots.placeItem("mail", names[2], mailX + 10, mailY + panelHeight - 5 - BrotherPanel.ROW_GAP);
            AnnounceSlots.placeItem("mail", names[3], mailX + panelWidth - 5 - buttonWidth,
                    mailY + panelHeight - 5 - BrotherPanel.ROW_GAP);
        }
    }

    /**
     * Copies a role's data into the fields the role view draws. The parameters do not map one to
     * one by name: roleSex goes to levelA and roleLevel to levelB, and handleKingInfoClick refuses
     * role-to-role actions while levelA is not 0.
     */
    public static void setRoleInfo(String roleName, byte roleSex, long roleId, byte roleLevel, byte roleJob,
            String roleGuild, String roleCountry, long roleGuildId, int rolePower, String roleTitle,
            long roleCountryId, short roleCities, byte roleOffice, byte roleVip, long roleMerit, byte roleRank,
            String roleSign, byte roleOnline, short roleX, short roleY, short roleArea) {
        BrotherPanel.kingName = roleName;
        BrotherPanel.kingId = roleId;
        BrotherPanel.levelA = roleSex;
        BrotherPanel.levelB = roleLevel;
        BrotherPanel.mailTypeB = roleJob;
        BrotherPanel.armyGroupName = roleGuild;
        BrotherPanel.countryTag = roleCountry;
        BrotherPanel.friendCount = roleGuildId;
        BrotherPanel.mailCount = rolePower;
        BrotherPanel.mailTextA = roleTitle;
        BrotherPanel.contribution = roleCountryId;
        BrotherPanel.cityCount = roleCities;
        BrotherPanel.armyGroupId = roleOffice;
        BrotherPanel.fiefCount = roleVip;
        BrotherPanel.battleMerit = roleMerit;
        BrotherPanel.mailKind = roleRank;
        BrotherPanel.countryName = roleSign;
        BrotherPanel.relationFlag = roleOnline;
        BrotherPanel.flagX = roleX;
        BrotherPanel.mailArg3 = roleY;
        BrotherPanel.achievement = roleArea;
    }

    /**
     * pendingFlag 1 means the role info arrived, -1 that the lookup failed.
     */
    static void setRoleInfoResult(boolean success) {
        if (success) {
            pendingFlag = 1;
        } else {
            pendingFlag = -1;
        }
    }

    static void clearRoleInfoResult() {
        pendingFlag = 0;
    }

    static int getRoleInfoResult() {
        return pendingFlag;
    }

    /**
     * Asks for the social status with packet 6157 and a single zero byte; onSocialUpdate reads the
     * reply.
     */
    static void sendStatusRequest() {
        PacketQueue.addPacketData((short) 6157, new byte[]{0});
    }

    /**
     * Per-frame input for a relation tab. Returns 1 when focus moves past the last button, so
     * updateMenu focuses the footer; 0 for a tapped button or a touched row, so focus stays in the
     * tab; and -1 otherwise. Confirmed rows and buttons run onRelationAction.
     */
    public static int updateRelationList() {
        int keyMode = 3;
        int result;
        // A tap inside the delete button's rectangle focuses it (relationMode 2) without running
        // it.
        if (InputState.inRect(1, secondButtonRect[0], secondButtonRect[1], secondButtonRect[2],
                secondButtonRect[3])) {
            GameUi.playClick();
            relationMode = 2;
            InputState.consume();
            result = 0;
        } else if (relationType == 0 && InputState.inRect(1, firstButtonRect[0], firstButtonRect[1],
                firstButtonRect[2], firstButtonRect[3])) {
            GameUi.playClick();
            relationMode = 1;
            InputState.consume();
            result = 0;
        } else if (relationType == 1 && InputState.inRect(1, thirdButtonRect[0], thirdButtonRect[1],
                thirdButtonRect[2], thirdButtonRect[3])) {
            GameUi.playClick();
            relationMode = 3;
            InputState.consume();
            result = 0;
        } else {
            // Key moves apply only while a button has focus and no popup is open.
            if (relationMode != 0 && relationPopup == 0) {
                if (InputState.pressed(2)) {
                    InputState.consume();
                    // The last button is 3 for strangers and 2 for the other types; moving past it
                    // leaves the tab.
                    if (relationMode >= (relationType == 1 ? 3 : 2)) {
                        return 1;
                    }
                    relationMode++;
                } else if (InputState.pressed(1)) {
                    // Friends step back one button at a time down to the list. For the other types
                    // the delete button is the leftmost, so from it focus goes straight back to
                    // the list.
                    if (relationType == 0) {
                        if (relationMode > 0) {
                            relationMode--;
                        }
                    } else if (relationMode == 2) {
                        relationMode = 0;
                    } else if (relationMode > 0) {
                        relationMode--;
                    }
                    InputState.consume();
                } else if (InputState.pressed(65536)) {
                    openRelationMenu();
                    InputState.consume();
                }
            }
            int listResult = ListWidget.update("relation", relationMode != 0 || relationPopup != 0 ? 2 : keyMode);
            if (ListWidget.size("relation") <= 0 && relationMode == 0 && relationPopup == 0) {
                // An empty list hands focus to the leftmost button: 1 for friends, 2 otherwise.
                relationMode = (byte) (relationType == 0 ? 1 : 2);
            } else if (listResult == ListWidget.size("relation") && relationMode == 0 && relationPopup == 0) {
                if (relationType == 0) {
                    relationMode = 1;
                } else {
                    relationMode = 2;
                }
                InputState.consume();
            } else {
                if (listResult <= -100) {
                    relationMode = 0;
                    return 0;
                }
                if (listResult >= 10000) {
                    // A confirmed row runs the action with relationMode 0, which opens that role's
                    // info.
                    openRelationMenu();
                }
            }
            if (relationRefresh) {
                // While relationRefresh is set, the screen is refreshed every frame.
                GameUi.refresh();
            }
            result = -1;
        }
        return result;
    }

    // ---- members from the former piece BrotherPanel.4 ----
    // Relation panel: the relation list, deleting relations and the actions on a selected monarch.
	static final byte ACTIONINVITE = 6;
	static final byte ACTIONDELETE = 8;
	static final byte ACTIONSUMMON = 9;
	static byte savedStage;
	static int savedIndex;
	static final byte ACTIONSEARCH = 3;
	public static long[] list_id;
	// set while the list is still being requested
	public static boolean inviteMembers;
	public static short[] relationRectA;
	public static short[] friendTabRect;
	public static short[] enemyTabRect;
	static boolean confirmPending;
	static boolean deletePending;
	/**
	 * Focus in the delete dialog: 0 the list, 1 the return button.
	 */
	public static byte listState;
	/**
	 * Sub-dialog of the role view, read by updateRelationFlow and drawMailState: 0 the info page,
	 * 1 city list, 2 city detail, 3 member selection, 4 member notice, 9 chat, 10 mail,
	 * 5/7/11/13/14/15 confirms, 16 resource assignment, 17 and 18 the achievement views.
	 */
	static int mailStage;
	static boolean requestSent;
	static byte inputMode;
	//action delete
	static final byte STAGEDELFIRST = 0;
	static final byte STAGEDELSECOND = 2;
	static final byte STAGEKING = 6;
	static final byte STAGERELATIONLIST = 8;
	static final byte STAGESUMMON = 9;
	static final byte STAGEINVITECOUNTRY = 13;
	static boolean pageLoaded;
	static String mailRecipient;
	static byte countryInfo[][];
	static byte brotherCountLeft;
	static String chatTarget;
	static String strB;
	static byte levelA;
	static byte levelB;
	static String countryTag;
	static String strA;
	static String[] names;
	static long[] ids;
	static byte[] kinds;
	static String[] labels;
	static byte[] codes;
	static short[] xsA;
	static short[] ysA;
	static byte actionState;
	static final byte STAGEFINISH = 2;
	static final byte STAGESEND = 4;
	static final byte STAGECANDIDATE = 6;
	static short[] listRect;
	static int rowHeight = MessageBox.dimension(8);	// 设置单行高度
	/** 聊天输入的上次内容。 */
	static String chatLastText = "";

	/**
	 * Dispatches the action for the current mode. Every branch asks for a repaint. Modes 0, 1 and
	 * 2 always switch sub-stage and set addResult to 2 (the relation page). Mode 3 does so only when data slot 8 is
	 * already cached. Otherwise it shows a waiting box and requests slot 8, leaving the stage
	 * unchanged so the action can be repeated once the data arrives.
	 */
	public static void onRelationAction() {
		if (relationMode == 1) {
			// Mode 1, the friends tab's first button, opens the name dialog (setSubStage 6).
			setSubStage(STAGEKING);
			GameState.needRepaint = true;
			addResult = 2;
		} else if (relationMode == 2) {
			GameState.needRepaint = true;
			// Mode 2, delete, opens the delete list (setSubStage 0).
			setSubStage(STAGEDELFIRST);
			addResult = 2;
		} else if (relationMode == 0) {
			GameState.needRepaint = true;
			// Mode 0, a row, opens the role view first (setSubStage 4 resets it with layout 0),
			// and the request goes out after that.
			setSubStage(STAGESEND);
			addResult = 2;
			// Mode 0 acts on the highlighted row, so memberIds must be at least as long as the
			// relation list's item count.
			requestRoleInfo(memberIds[ListWidget.getSelected("relation")], null);
			MessageBox.showWaiting(TextTable.get(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
		} else if (relationMode == 3) {
			GameState.needRepaint = true;
			if (GameState.dataCache != null && GameState.dataCache[8] != null) {
				setSubStage(STAGERELATIONLIST);
				addResult = 2;
			} else {
				MessageBox.showWaiting(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
				GameState.requestData((byte) 8);
			}
		}
	}

	/**
	 * Draws a relation tab's rows from PlayerData keyed by relationType and memberIds, then the
	 * tab's buttons, with focus shown only while busyFlag is 0.
	 */
	public static void drawRelationList() {
		short winLeft = ListWidget.getRect("relation")[0];
		short winTop = ListWidget.getRect("relation")[1];
		short winWidth = ListWidget.getRect("relation")[2];
		short winHeight = ListWidget.getRect("relation")[3];
		if (ListWidget.getCount("relation") > 0 && inviteFlag == false) {
			ListWidget.drawScrollBar("relation", winLeft + winWidth, winTop, winHeight);
			// Rows share the list height: the total divided by the count, less 3.
			int rowHeight = ListWidget.getRect("relation")[5] / ListWidget.getCount("relation") - 3;
			short scrollPos = ListWidget.getRect("relation")[4];
			// 设置裁剪窗口,便于绘制滚动效果
			int[] oldClip = Graphics.getClip();
			Graphics.setClip(winLeft, winTop-3, winWidth, winHeight);
			for (int i=0; i < ListWidget.getCount("relation"); ++i) {
				int y = ListWidget.getItemY("relation", i);
				// Rows outside the visible window are skipped.
				if (y + rowHeight - scrollPos <= 0 || y - scrollPos > winHeight) {
					continue;
				}
				boolean bCurrent =
					(ListWidget.getSelected("relation") == i) && (relationMode == 0) && busyFlag == 0;
				// draw relation panel list
				MessageBox.drawBox(5, winLeft, winTop + y - scrollPos, winWidth, rowHeight);
				// y becomes the row's position on screen.
				y = winTop - scrollPos + y;
				//draw name
				String kingname=PlayerData.getName(relationType, memberIds[i]);
				String king=PlayerData.getTitle(relationType, memberIds[i]);
				int lv=PlayerData.getLevel(relationType, memberIds[i]);
				//draw relative info
				String info="  "+(PlayerData.getGender(relationType, memberIds[i])==0?TextTable.get(222, "di_\u5973", (String[][]) null):TextTable.get(221, "di_\u7537", (String[][]) null))+" ("+king+" "+TextTable.get(2267, "re_\u7b49\u7ea7",new String[][]{{"\u7b49\u7ea7",""+lv}})+")";
				// Name and detail are centred in a 30-px band even when enemy rows are taller; the
				// hatred line goes one text line lower.
				MessageBox.drawText(kingname, winLeft + 5,
						(30 - fontHeight) / 2 + y, 8321219, 0, 0);
				MessageBox.drawText(info,
						Graphics.stringWidth(kingname) + (winLeft + 15) - 5,
						y + (30 - fontHeight) / 2,
						3381657, 0, 0);
				if (relationType==2) {
					int hatred=PlayerData.getHatred(memberIds[i]);
					MessageBox.drawText(TextTable.get(1079, "di_\u4ec7\u6068\u503c", (String[][]) null)+hatred, winLeft + 5,
							(30 - fontHeight) / 2 + y + fontHeight,
							3328089, 0, 0);
				}
				if (bCurrent) {
					MessageBox.drawBox(3, winLeft - 2, y - 3, winWidth + 4, rowHeight + 6);
				}
			}//end for
			Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		} else {
			MessageBox.drawBox(5, winLeft, winTop, winWidth, winHeight);
			MessageBox.drawText(inviteFlag?TextTable.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null):TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), winLeft + 5, winTop + 10,
					8321219, 0, 0);
		}
		// Friends show the first button and strangers the third; the delete button is drawn for
		// every type.
		if (relationType==0) {
			MessageBox.drawTabButton(firstButtonRect[0], firstButtonRect[1], 8, firstButtonRect[2], 2792,
					relationMode == 1&& busyFlag == 0);
		}else 
		if (relationType==1){
			MessageBox.drawTabButton(thirdButtonRect[0], thirdButtonRect[1], 8, thirdButtonRect[2], 2659,
					relationMode == 3&& busyFlag == 0);
		}
		MessageBox.drawTabButton(secondButtonRect[0], secondButtonRect[1], 8, secondButtonRect[2], 2643,
				relationMode == 2&& busyFlag == 0);
	}

	static void initValue() {
		confirmPending = false;
		deletePending=false;
	}

	///////////////relation delete/////////////////////////////////////////////////////////////
	public static int runRelationFlow() {
		// Per-frame input for the relation sub-page (addResult 2), switched on subStage: 0 delete
		// list, 2 delete confirm, 4 role view, 6 name dialog for a new friend, 8 a data page.
		// Returns 0 to close the sub-page.
		int runFlag;
		if (subStage == STAGEDELFIRST) {
			// The delete list's own result is returned directly.
			runFlag = handleDeleteInput();
		} else {
			if (subStage == STAGEDELSECOND) {
				int btnReturn = MessageBox.confirmResult();
				if (btnReturn == 0) {
					int[] buttonOrder = { 1, 3, 2 };
					subStage = STAGEDELFIRST;
					//send relation delete
					requestRoleRelation(memberIds[ListWidget.getSelected("reldel")], null, 1, relationType);
					MessageBox.showWaiting(TextTable.get(1080, "di_\u8054\u7f51\u5220\u9664\u8bf7\u6c42", (String[][]) null));
				} else if (btnReturn == 1) {
					// Answering no goes back to the list.
					subStage = STAGEDELFIRST;
				}
			} else if (subStage == STAGESEND) {
				// The role view closes the sub-page when it returns 0.
				if (updateRelationFlow()==0) {
					return 0;
				}
			} else if (subStage == STAGEKING) {
				int sel = getSelectMode();
				if (sel == 0) {
					// The name dialog returns 0 for return and 1 for confirm.
					int result = getDialogResult();
					if (result == 0) {
						// back to previous dialog
						return 0;
					}
					if (result == 1) {
						if (getInputText().equals("")) {
							MessageBox.showAlert(TextTable.get(1061, "di_\u63d0\u793a\u541b\u4e3b\u540d\u4e3a\u7a7a", (String[][]) null));
						} else if (getInputText().equals(Role.getName())) {
							// The player's own name is refused with tip 1081, and addResult 0
							// returns to the main-menu page.
							MessageBox.showAlert(TextTable.get(1081, "di_\u63d0\u793a\u4e0d\u80fd\u53cb\u5df1", (String[][]) null));
							addResult = 0;
						} else {
							// confirmPending marks the lookup; setTab(0) gives the view the
							// role-actions layout.
							confirmPending=true;
							requestRoleInfo(-1L, getInputText());
							MessageBox.showWaiting(TextTable.get(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
							setTab(0);
						}
					}
				} else if (sel == -1) {// return
					confirmPending=false;
					resetSelectMode();
				} else if (sel == 1) {
					// Once the info arrives, the sub-page moves to the role view.
					subStage = STAGESEND;
				}
			} else if (subStage == STAGERELATIONLIST) {
				return GameState.handleDataPage();
			}
			runFlag = -1;
		}
		return runFlag;
	}

	/**
	 * Draws the relation sub-page for subStage, in step with runRelationFlow.
	 */
	public static void updateState() {
		if (subStage == STAGEDELFIRST) {
			drawDeleteList();
		}//delete
		else if (subStage == STAGEDELSECOND) {
			drawDeleteList();
			MessageBox.drawConfirm();
		}
		else if (subStage == STAGESEND) {
			drawMailState();
		} else if (subStage == STAGEKING) {
			handleNameInput();
		}else if (subStage == STAGERELATIONLIST) {
			GameState.drawDataPage();
		}
	}
	
	/**
	 * Builds the delete dialog: only a return button, and one row per member of the current
	 * relation type, with taller rows for enemies.
	 */
	public static void popupDelDialog() {
		final String[] TAB_NAMES = {
				"reldel_return",
		};
		AnnounceSlots.init("reldel", true);
		ButtonBar.createButton(TAB_NAMES[0], 8, 2547, 2547, "",
				buttonWidth);
		if (AnnounceSlots.getButtonCount("reldel") == 0) {
			// The return button is right-aligned on the bottom row.
			AnnounceSlots.addButton("reldel",
					TAB_NAMES[0],
					MessageBox.panelX + MessageBox.panelWidth - 5
					- buttonWidth, MessageBox.panelY + MessageBox.panelHeight - 5
					- BrotherPanel.rowHeight);
		}

		int btnHeight = 30;
		if (relationType==2) {
			btnHeight=fontHeight*2+6;
		}

		ListWidget.prepare("reldel");
		if (ListWidget.create("reldel",
				new short[] { (short) (MessageBox.panelX + 5),
						(short) (MessageBox.contentY + 5), (short) (MessageBox.panelWidth - 10), 
						(short) (MessageBox.contentHeight - 15 - BrotherPanel.rowHeight)}) == 0) {
			for (int i=0; i<memberIds.length; ++i) {
				ListWidget.addItem("reldel", btnHeight);
			}
		}
		// Focus starts on the list.
		listState = 0;
	}
	
	/**
	 * Per-frame input for the delete list. Returns 0 when the return button is confirmed; a
	 * confirmed row opens the delete confirm (subStage 2) and -1 is returned.
	 */
	public static int handleDeleteInput() {
		// Rebuilds the dialog whenever the relation data for this type has changed, so the rows
		// match memberIds.
		if (PlayerData.isDirty(relationType)) {
			popupDelDialog();
		}
		int command = MessageBox.pollCommand();

		if (command == 0) {
			if (listState == 1) {
				byte hilite = AnnounceSlots.getFocus("reldel");
				// Key mask 1, pressed or held, on the button moves focus back to the list.
				if ((InputState.isKeyPressed(1) || InputState.isKeyHeld(1)) && (hilite == 0)) {
					listState = 0;
					InputState.clearKeys();
				}
			}// end listState == 1

			// check layer shortcut
			if (InputState.isKeyPressed(131072)) {
				// Masks 131072 and 262144 both move focus to the button row; with a single button,
				// first and last slot are the same.
				listState = 1;
				MessageBox.resetInput();
				AnnounceSlots.setFocus("reldel", 0);
				InputState.clearKeys();
			} else if (InputState.isKeyPressed(262144)) {
				listState = 1;
				MessageBox.resetInput();
				AnnounceSlots.setFocus("reldel", AnnounceSlots.getItemCount("reldel") - 1);
				InputState.clearKeys();
			}
			
			String askAct = AnnounceSlots.handleInput("reldel",
					listState==1?3:2);
			if (askAct.endsWith("2")) {
				// A confirmed button is handled as command 2 below.
				command = 2;
			} else if (askAct.endsWith("1")) {
				listState = 1;
			}
			//scroll
			int scrollStat = ListWidget.scroll("reldel", listState==0?3:2);
			if (ListWidget.getCount("reldel") > 0
					|| listState != 0) {
				// slide down from the list bottom to the buttons
				if (scrollStat == ListWidget.getCount("reldel")
						&& listState == 0) {
					listState = 1;
					InputState.clearKeys();
				}
				else if (scrollStat <= -100) {
					listState = 0;
				} else if (scrollStat >= 10000) {
					// auto confirm select
					listState = 0;
					command = 2;
				}
			} else {
				// an empty list cannot hold focus, so focus moves to the buttons
				listState = 1;
			}
		}// end if (command == 0)
		if (command == 2) {
			if (listState==0) {
				subStage=STAGEDELSECOND;
				int index=ListWidget.getSelected("reldel");
				// The confirm text 1082 names the relation type (text 1041, 1042 or 1043 by
				// relationType) and the role.
				MessageBox.showConfirm(TextTable.get(1082, "re_\u5220\u9664\u793e\u4ea4",new String[][]{{"\u793e\u4ea4\u7c7b\u578b",new String[]{TextTable.get(1041, "di_\u597d\u53cb", (String[][]) null),TextTable.get(1042, "di_\u964c\u751f\u4eba", (String[][]) null),TextTable.get(1043, "di_\u4ec7\u4eba", (String[][]) null)}[relationType]},{"\u541b\u4e3b\u540d",PlayerData.getName(relationType, memberIds[index])}}),0);
			}else if(listState==1){
				// With the button focused, command 2 returns 0 whichever slot is focused; the
				// group holds only the return button.
				return 0;
			}
		}

		return -1;
	}
	
	/**
	 * Draws the delete list under title image 2905. Enemy rows put the hatred value on a second
	 * line.
	 */
	public static void drawDeleteList() {
		GameState.drawTitle((short) 2905);
		AnnounceSlots.draw("reldel",listState == 1, false);
		short winLeft = ListWidget.getRect("reldel")[0];
		short winTop = ListWidget.getRect("reldel")[1];
		short winWidth = ListWidget.getRect("reldel")[2];
		short winHeight = ListWidget.getRect("reldel")[3];
		if (ListWidget.getCount("reldel") > 0
				&& inviteFlag == false) {
			ListWidget.drawScrollBar("reldel", winLeft + winWidth, winTop, winHeight);
			int rowHeight = ListWidget.getRect("reldel")[5] / ListWidget.getCount("reldel") - 3;
			short scrollPos = ListWidget.getRect("reldel")[4];
			// 设置裁剪窗口,便于绘制滚动效果
			int[] oldClip = Graphics.getClip();
			Graphics.setClip(winLeft, winTop-3, winWidth, winHeight);
			for (int i=0; i < ListWidget.getCount("reldel"); ++i) {
				int y = ListWidget.getItemY("reldel", i);
				if (y + rowHeight - scrollPos <= 0 || y - scrollPos > winHeight) {
					continue;
				}
				boolean bCurrent =ListWidget.getSelected("reldel") == i && listState == 0;
				// draw relation panel list
				MessageBox.drawBox(5, winLeft, winTop + y - scrollPos, winWidth, rowHeight);
				y = winTop - scrollPos + y;
				//draw name
				String kingname=PlayerData.getName(relationType, memberIds[i]);
				String king=PlayerData.getTitle(relationType, memberIds[i]);
				int lv=PlayerData.getLevel(relationType, memberIds[i]);
				//draw relative info
				String info=(PlayerData.getGender(relationType, memberIds[i])==0?TextTable.get(222, "di_\u5973", (String[][]) null):TextTable.get(221, "di_\u7537", (String[][]) null))+" ("+king+" "+TextTable.get(2267, "re_\u7b49\u7ea7",new String[][]{{"\u7b49\u7ea7",""+lv}})+")";
				if (relationType==2) {
					// Enemy rows start their text at the top of the row; other rows are centred
					// vertically.
					MessageBox.drawText(kingname, winLeft + 5,
							y, 8321219, 0, 0);
					MessageBox.drawText(info,
							Graphics.stringWidth(kingname) + (winLeft + 15) - 5,
							y,
							3381657, 0, 0);
							
					int hatred=PlayerData.getHatred(memberIds[i]);
					MessageBox.drawText(TextTable.get(1079, "di_\u4ec7\u6068\u503c", (String[][]) null)+hatred, winLeft + 5,
							y + fontHeight ,
							3328089, 0, 0);					
				}else {
					MessageBox.drawText(kingname, winLeft + 5,
							y + (rowHeight - fontHeight) / 2, 8321219, 0, 0);
					MessageBox.drawText(info,
							Graphics.stringWidth(kingname) + (winLeft + 15) - 5,
							y + (rowHeight - fontHeight) / 2,
							3381657, 0, 0);
				}
							
				if (bCurrent) {
					y = y-3;
					MessageBox.drawBox(3, winLeft - 2, y, winWidth + 4, rowHeight + 6);
				}
			}//end for
			Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
			// After the clip is restored, the foreground layer is drawn over the rows.
			GameState.drawForeground();
		} else {
			MessageBox.drawBox(5, winLeft, winTop, winWidth, winHeight);
			MessageBox.drawText(inviteFlag?TextTable.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null):TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), winLeft + 5, winTop + 10,
					8321219, 0, 0);
		}
	}

	/**
	 * Per-frame input for the role view. Returns 0 when the view closes (also after a failed
	 * lookup or a sent kick), 1 or 2 for agree or reject from the info page, and -1 otherwise.
	 * mailStage picks the info page or one of its sub-dialogs.
	 */
	static int updateRelationFlow() {
		int result = 0;
		// A failed lookup clears the result and returns 0, so the caller leaves the view.
		if (getSelectMode() == -1) {
			resetSelectMode();
		} else if (mailStage == 0) {
			// mailStage 0 is the info page itself, and its result is passed up.
			result = handleKingInfoClick();
		} else {
			// select city
			if (mailStage == 1) {
				pollCityList();
			} else if (mailStage == 2) {
				// The city detail goes back to the city list when it ends.
				if (BattleScreen.updateTask() == 0) {
					mailStage = 1;
				}
			} else if (mailStage == 3) {
				int selectResult = ArmyPanel.pollSelection();
				// return
				if (selectResult == 0) {
					// Going back from the member selection reopens the info page with the layout
					// it had.
					mailStage = 0;
					drawKingPanel(kingInfoMode);
				}
				else if (selectResult == 1) {
					mailStage = 4;
					// The notice shows the selected member's data together with the viewed role's
					// clan and country details.
					BattleScreen.openNotice(memberNames[ArmyPanel.selectedIndex],
							memberTypes[ArmyPanel.selectedIndex], memberLevels[ArmyPanel.selectedIndex],
							memberRanks[ArmyPanel.selectedIndex], clanTitle, countryTag,
							memberTitles[ArmyPanel.selectedIndex], clanNotice,
							levelB, levelA, ids[ArmyPanel.selectedIndex], memberStates[ArmyPanel.selectedIndex],
							(byte) flagX);
				}
			} else if (mailStage == 4) {
				if (BattleScreen.stepScan() == 0) {
					mailStage = 3;
				}
			}
			else if (mailStage == 11) {
				// Take-apprentice confirm: yes sends sect control 2 for the viewed role.
				int buttonSelect = MessageBox.confirmResult();
				if (buttonSelect == 1) {
					mailStage = 0;
				} else if (buttonSelect == 0) {
					MessageBox.showWaiting(TextTable.get(1083, "di_\u8054\u7f51\u6536\u5f92\u9080\u8bf7", (String[][]) null));
					sendActClanCtrl(kingId, kingName, 2);
					mailStage = 0;
				}
			} else if (mailStage==5) {
				int buttonSelect = MessageBox.confirmResult();
				if (buttonSelect == 1) {
					mailStage = 0;
				} else if (buttonSelect == 0) {
					// Sworn-brotherhood invite: yes sends brother control 0.
					MessageBox.showWaiting(TextTable.get(1084, "di_\u8054\u7f51\u7ed3\u62dc\u9080\u8bf7", (String[][]) null));
					sendActBrotherCtrl(kingId, kingName, 0);
					mailStage = 0;
				}
			}else if (mailStage==14) {
				int buttonSelect = MessageBox.confirmResult();
				if (buttonSelect == 1) {
					mailStage = 0;
				} else if (buttonSelect == 0) {
					// Ask-to-be-apprentice confirm: yes sends sect control 0.
					MessageBox.showWaiting(TextTable.get(1085, "di_\u8054\u7f51\u62dc\u5e08\u8bf7\u6c42", (String[][]) null));
					sendActClanCtrl(kingId, kingName, 0);
					mailStage = 0;
				}
			}else if (mailStage ==13 ) {
				int buttonSelect = MessageBox.confirmResult();
				if (buttonSelect == 1) {
					mailStage = 0;
				} else if (buttonSelect == 0) {
					// Country invite: yes sends country control 1.
					MessageBox.showWaiting(TextTable.get(1086, "di_\u8054\u7f51\u9080\u8bf7\u5165\u56fd", (String[][]) null));
					requestCountryMemberCtrl(kingId, kingName, 1);
					mailStage = 0;
				}
			} else if (mailStage==7) {
				// mailStage 7 only waits for a no answer.
				if (MessageBox.confirmResult() == 1) {
					mailStage = 0;
				}
			} else if (mailStage == 10) {
				int mailType = handleMail();
				// return
				if (mailType == 0) {
					mailStage = 0;
					drawKingPanel(kingInfoMode);
				}
				// send mail
				else if (mailType == 1) {
					// An empty title or content only shows a tip; the mail goes out (type 0, to
					// mailReceiver) only when both are filled. Either way the info page comes
					// back.
					if (mailTitle.equals("")) {
						MessageBox.showAlert(TextTable.get(1065, "di_\u63d0\u793a\u90ae\u6807\u4e3a\u7a7a", (String[][]) null));
					} else if (mailContent.equals("")) {
						MessageBox.showAlert(TextTable.get(1066, "di_\u63d0\u793a\u90ae\u5bb9\u4e3a\u7a7a", (String[][]) null));
					} else {
						FriendManager.sendMail(0, mailReceiver, mailTitle,
								mailContent);
					}
					mailStage = 0;
					drawKingPanel(kingInfoMode);
				}// end if=1
			} else if (mailStage==9) {
				int chatType = handleChat();
				// 返回
				if (chatType == 0) {
					mailStage = 0;
					drawKingPanel(kingInfoMode);
				} else if (chatType == 1) {
					// send chat
					if (ItemManager.sendChat(ItemManager.findItem(8), -1L,
							chatLastText, chatTarget)) {
						MessageBox.showAlert(TextTable.get(1087, "di_\u63d0\u793a\u53d1\u9001\u6210\u529f", (String[][]) null));
					} else {
						MessageBox.showAlert(TextTable.get(1088, "di_\u63d0\u793a\u53d1\u9001\u5931\u8d25", (String[][]) null));
					}

					mailStage = 0;
					drawKingPanel(kingInfoMode);
				}// end if ==1
			}
			// kick out
			else if (mailStage == 15) {
				int buttonSelect = MessageBox.confirmResult();
				// Kick: yes sends sect control 7 and returns 0, which closes the view.
				if (buttonSelect == 0) {
					MessageBox.showWaiting(TextTable.get(1089, "di_\u8054\u7f51\u8e22\u51fa\u5e08\u95e8", (String[][]) null));
					sendActClanCtrl(kingId, kingName, 7);
					return result;
				}
				if (buttonSelect == 1) {
					mailStage=0;
				}
			}
			else if (mailStage == 16) {
				// Stage 16 ends when lastResult is -1, in which case donate() is not called at
				// all, or when donate() returns 0.
				if (CountryPanel.lastResult == -1||CountryPanel.donate()==0) {
					mailStage = 0;
				}
			} else if (mailStage == 17) {
				if (BattleActions.update() == 0) {
					mailStage = 0;
					// After an achievement view, a translucent overlay is drawn over the whole
					// screen.
					GameState.fillOverlay(1714690, 80, 0, 0, screenWidth, screenHeight);
				}
			} else if (mailStage==18 && BattleActions.update() == 0) {
				mailStage = 0;
				GameState.fillOverlay(1714690, 80, 0, 0, screenWidth, screenHeight);
			}
			result = -1;
		}
		return result;
	}

	/**
	 * Draws the role view for mailStage, in step with updateRelationFlow; the confirms are drawn
	 * over the info page.
	 */
	static void drawMailState() {
		if (mailStage==0) {
			drawKingInfo();
		}
		// select
		else if (mailStage == 1) {
			drawCityList();
		} else if (mailStage == 2) {
			BattleScreen.drawTask();
		} else if (mailStage == 3) {
			ArmyPanel.drawSelection();
		} else if (mailStage == 4) {
			BattleScreen.drawState();
		}
		else if (mailStage == 11) {
			drawKingInfo();
			MessageBox.drawConfirm();
		} else if (mailStage==5) {
			drawKingInfo();
			MessageBox.drawConfirm();
		}else if (mailStage ==14) {
			drawKingInfo();
			MessageBox.drawConfirm();
		}else if (mailStage ==13) {
			drawKingInfo();
			MessageBox.drawConfirm();
		}else if (mailStage ==7) {
			drawKingInfo();
			MessageBox.drawConfirm();
		} else if (mailStage == 10) {
			drawMailPage();
		} else if (mailStage==9) {
			drawChatWindow();
		}
		// kick
		else if (mailStage == 15) {
			drawKingInfo();
			// The kick confirm sits on top of a translucent overlay.
			GameState.fillOverlay(1714690, 80, 0, 0, screenWidth, screenHeight);
			MessageBox.drawConfirm();
		}
		else if (mailStage == 16) {
			CountryPanel.submit();
		}
		else if (mailStage == 17) {
			BattleActions.draw();
		} else if (mailStage==18) {
			BattleActions.draw();
		}
	}


    // ---- members from the former piece BrotherPanel.5 ----

    static final byte MODE_CLOSED = 0;

    static final byte MODE_SIEGE = 9;
    static final byte MODE_ENVOY = 11;
    static final byte MODE_RETREAT = 13;
    static final byte MODE_MARCH = 12;


    /**
     * Focus in the city list: 0 the rows, 1 the buttons.
     */
    static byte selectMode;
    /**
     * Row chosen in the city list; applyCitySelection reads every city array at this index.
     */
    static byte selectedCity;
    /**
     * Set while another page of cities is being requested. The list shows text 53 until
     * showCityList clears it.
     */
    static boolean pendingRefresh;
    /**
     * Fields of the viewed role, filled by onRoleInfoReply or setRoleInfo and drawn by
     * drawKingInfo.
     */
    static byte mailKind;
    static long battleMerit;

    static short achievement;
    static short mailArg3;

    // city list page and page count
    static byte btnUpId;
    /**
     * btnUpId is the page shown and btnDownId the number of pages: applyCitySelection pages up
     * while btnUpId > 1 and down while btnUpId < btnDownId, and drawCityList shows them as
     * current/total.
     */
    static byte btnDownId;

    // city list
    static long[] cityIds;
	/** 城市列表数据。 */
    static byte[] cityFlags;
    /**
     * Parallel per-city arrays, all sized by the count read in onCityListReply and indexed by list
     * row.
     */
    static String[] cityNames;
    static short[] cityLevels;
    static short[] cityStates;
    static byte[] cityTypes;
    static byte[] cityBonusKinds;
    static byte[] cityBonusPercents;
    static int[] cityCurrent;
    static int[] cityMax;
    static short[] cityAttrA;
    static short[] cityAttrB;
    static String[] cityTitles;
    static byte[] cityFlagsExtra;

	/** 当前查看的君主名 */
    static String kingName;
    /**
     * Id of the viewed role, used by the view's actions; set to -1 after a failed lookup.
     */
    static long kingId;
    static String countryName;
    static long friendCount;
    static int mailCount;
    static String mailTextA;
    static String armyGroupName;
    static byte armyGroupId;
    static long contribution;
    // king info counts
    static short cityCount;
    static byte fiefCount;
    static String[] cityTitleList;
    static String[] cityDescList;

    static final byte PHASE_INIT = 0;




    /**
     * True while the sect list is being requested. The sect tab then shows its waiting text and
     * onSelect only shows a tip.
     */
    static boolean brotherFlag;


    /**
     * Per-frame input for the info page. Returns 0 for return, 1 for agree, 2 for reject and -1
     * otherwise; other buttons set a mailStage or send a request. Buttons are matched by name, so
     * the code works with both initKingInfo layouts.
     */
    static int handleKingInfoClick() {
        String[] buttons = new String[]{"kinginfo_AchieveCheck", "kinginfo_AchiNameCheck", "kinginfo_citycheck", "kinginfo_fiefcheck", "kinginfo_rescheck", "kinginfo_siliao", "kinginfo_baishi", "kinginfo_shoutu", "kinginfo_jiebai", "kinginfo_befriend", "kinginfo_sendmail", "kinginfo_return", "kinginfo_agree", "king_rejust", "king_kick", "king_resource"};
        // Mask 262144 focuses the last slot.
        if (InputState.keyPressed(262144)) {
            GameUi.onBack();
            AnnounceSlots.setFocus("kinginfo", AnnounceSlots.count("kinginfo") - 1);
            InputState.clear();
        }

        byte oldFocus = AnnounceSlots.getFocus("kinginfo");
        String event = AnnounceSlots.poll("kinginfo", 3);
        if (event.endsWith("2")) {
            String buttonName = event.substring(0, event.length() - 1);
            if (buttonName.equals(buttons[0])) {
                // An achievement value of -100 marks the data as hidden; both achievement buttons
                // then only show tip 1090.
                if (achievement == -100) {
                    GameUi.showTip(TextTable.get(1090, "di_\u63d0\u793a\u9690\u85cf\u6210\u5c31", (String[][]) null));
                } else {
                    mailStage = 17;
                    BattleActions.setView(1);
                    BattleActions.selectTab(0);
                }
            } else if (buttonName.equals(buttons[1])) {
                if (achievement == -100) {
                    GameUi.showTip(TextTable.get(1090, "di_\u63d0\u793a\u9690\u85cf\u6210\u5c31", (String[][]) null));
                } else {
                    mailStage = 18;
                    BattleActions.setView(1);
                    BattleActions.selectTab(1);
                }
            } else if (buttonName.equals(buttons[2])) {
                // Asks for page 1 of the role's cities. When the page arrives, onCityListReply
                // opens the list (mailStage 1).
                sendRoleCityList(kingId, null, 1);
                GameUi.showLoading(TextTable.get(850, "di_\u8054\u7f51\u57ce\u6c60\u5217\u8868", (String[][]) null));
            } else if (buttonName.equals(buttons[3])) {
                // The fief request carries both id and name, and the name is what gets sent.
                sendRoleFiefList(kingId, kingName);
                GameUi.showLoading(TextTable.get(189, "di_\u8054\u7f51\u5c01\u5730\u5217\u8868", (String[][]) null));
            } else if (buttonName.equals(buttons[4])) {
                // the resource check button has no action here
            } else if (buttonName.equals(buttons[11])) {
                AnnounceSlots.reset("kinginfo", true);
                return 0;
            } else if (buttonName.equals(buttons[12])) {
                AnnounceSlots.reset("kinginfo", true);
                return 1;
            } else if (buttonName.equals(buttons[13])) {
                AnnounceSlots.reset("kinginfo", true);
                return 2;
            } else if (levelA != 0) {
                GameUi.showTip(TextTable.get(1097, "di_\u63d0\u793aNPC", (String[][]) null));
            } else {
                if (buttonName.equals(buttons[5])) {
                    // Chat opens straight away. Each of the confirms below sets the mailStage
                    // whose yes answer sends the request.
                    initChat(kingName);
                    mailStage = 9;
                } else if (buttonName.equals(buttons[6])) {
                    mailStage = 14;
                    GameUi.showDialog(TextTable.get(1091, "re_\u63d0\u793a\u62dc\u5e08\u5bf9\u8c61", new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                } else if (buttonName.equals(buttons[7])) {
                    mailStage = 11;
                    GameUi.showDialog(TextTable.get(1092, "re_\u63d0\u793a\u6536\u5f92\u5bf9\u8c61", new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                } else if (buttonName.equals(buttons[8])) {
                    mailStage = 5;
                    GameUi.showDialog(TextTable.get(1093, "re_\u63d0\u793a\u7ed3\u62dc\u5bf9\u8c61", new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                } else if (buttonName.equals(buttons[9])) {
                    GameUi.showLoading(TextTable.get(1094, "di_\u8054\u7f51\u52a0\u4e3a\u597d\u53cb", (String[][]) null));
                    // Befriend sends relation 0, action 0 by name, with no confirm.
                    requestRoleRelation(kingId, kingName, 0, 0);
                } else if (buttonName.equals(buttons[10])) {
                    mailStage = 10;
                    openMail(kingName);
                } else if (buttonName.equals(buttons[14])) {
                    mailStage = 15;
                    GameUi.showDialog(TextTable.get(1095, "re_\u63d0\u793a\u9010\u51fa\u5bf9\u8c61", new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                } else if (buttonName.equals(buttons[15])) {
                    // Resource assignment needs the viewed role in the player's country and the
                    // player holding one of the duties named by texts 330, 381 or 382; otherwise
                    // dialog 383 is shown.
                    if (!countryTag.equals(DataLookup.playerCountry())) {
                        GameUi.showTip(TextTable.get(1096, "di_\u63d0\u793a\u53d1\u653e\u8d44\u6e90", (String[][]) null));
                        return -1;
                    }

                    String duty = DataLookup.dutyName(Role.getCountryDuty());
                    if (!duty.equals(TextTable.get(330, "di_\u56fd\u738b", (String[][]) null)) && !duty.equals(TextTable.get(381, "di_\u4e1e\u76f8", (String[][]) null)) && !duty.equals(TextTable.get(382, "di_\u5927\u90fd\u7763", (String[][]) null))) {
                        GameUi.setDialogFlag(true);
                        GameUi.showDialog(TextTable.get(383, "di_\u63d0\u793a\u591a\u591a\u52aa\u529b", (String[][]) null), 1);
                    } else {
                        mailStage = 16;
                        CountryPanel.lastResult = -1;
                        CountryPanel.openDonatePanel(TextTable.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null), new short[]{5981, 5982, 2547}, new String[]{"\u5206\u914d\u94dc\u94b1", "\u5206\u914d\u7cae\u98df", "\u8fd4\u56de"});
                        GameUi.showLoading(TextTable.get(353, "di_\u8054\u7f51\u5206\u914d\u4fe1\u606f", (String[][]) null));
                        CountryPanel.sendAssignResourceTip(kingName);
                    }
                }
            }
        }

        // The scroll area takes input in mode 2.
        ImageBatch.scroll("kinginfo", 2);
        byte newFocus = AnnounceSlots.getFocus("kinginfo");
        // When focus changes, slot 0 scrolls to the top and any other slot scrolls to the end,
        // state[7] - state[3] when that is positive: 250 - 180 gives 70.
        if (oldFocus != newFocus) {
            if (newFocus == 0) {
                ImageBatch.scrollState("kinginfo")[5] = 0;
            } else {
                short scrollEnd = ImageBatch.scrollState("kinginfo")[7];
                short scrollStart = ImageBatch.scrollState("kinginfo")[3];
                int maxScroll = scrollEnd - scrollStart;
                if (maxScroll > 0) {
                    ImageBatch.scrollState("kinginfo")[5] = (short) maxScroll;
                }
            }
        }

        // The four scrolling buttons are moved every frame to follow the scroll offset, one
        // ROW_GAP apart, starting five text lines into the content.
        int buttonTop = GameUi.contentY + 10 + fontHeight * 5;
        short scrollY = ImageBatch.scrollState("kinginfo")[5];
        int buttonX = GameUi.areaX + panelWidth - buttonWidth - 5;
        int buttonY = buttonTop - scrollY;
        AnnounceSlots.setPosition("kinginfo", buttons[0], buttonX, buttonY);
        buttonX = GameUi.areaX + panelWidth - buttonWidth - 5;
        buttonY = buttonTop + ROW_GAP - scrollY;
        AnnounceSlots.setPosition("kinginfo", buttons[1], buttonX, buttonY);
        int cityButtonX = GameUi.areaX + panelWidth - buttonWidth - 5;
        int cityButtonY = buttonTop + ROW_GAP * 2 - scrollY;
        AnnounceSlots.setPosition("kinginfo", buttons[2], cityButtonX, cityButtonY);
        int fiefButtonX = GameUi.areaX + panelWidth - buttonWidth - 5;
        int fiefButtonY = buttonTop + ROW_GAP * 3 - scrollY;
        AnnounceSlots.setPosition("kinginfo", buttons[3], fiefButtonX, fiefButtonY);
        return -1;
    }

    /**
     * Draws the info page: frame and scroll bar, the role's fields line by line under a clip, the
     * four scrolling buttons inside that clip and the rest outside it.
     */
    static void drawKingInfo() {
        EffectPlayer.play((short) 2790);
        GameUi.drawFrame(5, GameUi.areaX + 5, GameUi.contentY + 5, panelWidth, panelHeight);
        ImageBatch.drawScrollBar("kinginfo", GameUi.areaX + panelWidth, GameUi.contentY + 5, panelHeight);
        int[] clip = Graphics.getClip();
        Graphics.setClip(GameUi.areaX + 5, GameUi.contentY + 10 - 3, panelWidth, panelHeight - 10);
        int left = GameUi.areaX + 10;
        int top = GameUi.contentY + 10;
        short scrollY = ImageBatch.scrollState("kinginfo")[5];
        int x = left;
        int y = top - scrollY;
        String kingLabel = TextTable.get(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][]) null);
        String countryLabel = TextTable.get(191, "di_\u5c5e\u56fd", (String[][]) null);
        String levelLabel = TextTable.get(223, "di_\u7b49\u7ea7", (String[][]) null) + ":";
        String dutyLabel = TextTable.get(224, "di_\u5b98\u804c", (String[][]) null);
        String fameLabel = TextTable.get(1920, "di_\u6807\u9898\u58f0\u671b", (String[][]) null) + ":";
        String meritLabel = TextTable.get(1896, "di_\u6807\u9898\u6218\u529f", (String[][]) null) + ":";
        String rankLabel = TextTable.get(332, "di_\u6392\u540d", (String[][]) null);
        String contributionLabel = TextTable.get(444, "di_\u8d21\u732e", (String[][]) null);
        String armyLabel = TextTable.get(146, "di_\u519b\u56e2", (String[][]) null);
        String noArmyLabel = TextTable.get(146, "di_\u519b\u56e2", (String[][]) null) + ":" + TextTable.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null);
        String achievementLabel = TextTable.get(1779, "di_\u6807\u9898\u6210\u5c31", (String[][]) null) + ":";
        String titleLabel = TextTable.get(1780, "di_\u6807\u9898\u79f0\u53f7", (String[][]) null) + ":";
        String cityLabel = TextTable.get(148, "di_\u57ce\u6c60", (String[][]) null) + ":";
        String fiefLabel = TextTable.get(1984, "di_\u6807\u9898\u5c01\u5730", (String[][]) null) + ":";
        String resourceLabel = TextTable.get(659, "di_\u8d44\u6e90", (String[][]) null) + ":";

        GameUi.drawText(kingLabel, x, y, 0, 3381657);
        // A null name is drawn as an empty string.
        GameUi.drawText(kingName == null ? "" : kingName, Graphics.stringWidth(kingLabel) + x, y, 0, 6280918);
        y += fontHeight;
        GameUi.drawText(countryLabel, x, y, 0, 3381657);
        // Two columns; the right one starts half the panel width in.
        GameUi.drawText(countryTag + "(" + countryName + ")", x + Graphics.stringWidth(countryLabel), y, 0, 8321219);
        GameUi.drawText(levelLabel, x + panelWidth / 2, y, 0, 3381657);
        GameUi.drawText("" + levelB, x + panelWidth / 2 + Graphics.stringWidth(levelLabel), y, 0, 16383799);
        y += fontHeight;
        GameUi.drawText(dutyLabel + mailTextA, x, y, 0, 3381657);
        GameUi.drawText(fameLabel, x + panelWidth / 2, y, 0, 3381657);
        // The value scrolls when it is wider than the space left to the area's right edge less 15
        // px.
        RollField.draw("kinginfofriend", "" + friendCount, x + panelWidth / 2 + Graphics.stringWidth(fameLabel), y, GameUi.areaX + GameUi.areaWidth - (x + panelWidth / 2 + Graphics.stringWidth(fameLabel)) - 15, Graphics.stringWidth("" + friendCount) > GameUi.areaX + GameUi.areaWidth - (x + panelWidth / 2 + Graphics.stringWidth(fameLabel)) - 15, 16383799);
        y += fontHeight;
        GameUi.drawText(meritLabel + battleMerit, x, y, 0, 3381657);
        GameUi.drawText(rankLabel + mailCount, x + panelWidth / 2, y, 0, 3381657);
        y += fontHeight;
        GameUi.drawText(contributionLabel + contribution, x, y, 0, 3381657);
        if (armyGroupName != null && !armyGroupName.equals("")) {
            GameUi.drawText(armyLabel, x + panelWidth / 2, y, 0, 3381657);
            // The army group is shown with its label from DataLookup; without a group, text 2043
            // follows the army label.
            String armyText = armyGroupName + "(" + DataLookup.armyGroupLabel(armyGroupId) + ")";
            RollField.draw("armyGroulkjname", armyText, x + panelWidth / 2 + Graphics.stringWidth(armyLabel), y, GameUi.areaX + GameUi.areaWidth - (x + panelWidth / 2 + Graphics.stringWidth(armyLabel)) - 15, Graphics.stringWidth(armyGroupName + "(" + DataLookup.armyGroupLabel(armyGroupId) + ")") > GameUi.areaX + GameUi.areaWidth - (x + panelWidth / 2 + Graphics.stringWidth(armyLabel)) - 15, 16383799);
        } else {
            GameUi.drawText(noArmyLabel, x + panelWidth / 2, y, 0, 3381657);
        }

        y += fontHeight;
        // Achievement -100 also hides the title value; both are shown as "-".
        GameUi.drawText(achievementLabel + (achievement == -100 ? "-" : "" + achievement), x, y, 0, 3381657);
        // From here the lines step by ROW_GAP, so they line up with the four buttons drawn beside
        // them, which start at the same five-line offset.
        y += ROW_GAP;
        GameUi.drawText(titleLabel + (achievement == -100 ? "-" : "" + mailArg3), x, y, 0, 3381657);
        y += ROW_GAP;
        GameUi.drawText(cityLabel + cityCount, x, y, 0, 3381657);
        y += ROW_GAP;
        GameUi.drawText(fiefLabel + fiefCount, x, y, 0, 3381657);
        y += ROW_GAP;
        GameUi.drawText(resourceLabel + mailKind, x, y, 0, 3381657);

        byte focus = AnnounceSlots.getFocus("kinginfo");

        // the first four buttons scroll with the content and are drawn inside the clip
        int index;
        for (index = 0; index < 4; ++index) {
            AnnounceSlots.drawButton("kinginfo", AnnounceSlots.nameAt("kinginfo", index), focus == index, true);
        }

        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);

        for (index = 4; index < AnnounceSlots.count("kinginfo"); ++index) {
            AnnounceSlots.drawButton("kinginfo", AnnounceSlots.nameAt("kinginfo", index), focus == index, true);
        }

    }

    /**
     * Lays out the city list: up, down and return buttons on the bottom row and one row per city.
     * panelWidth and panelHeight are resized for it; initKingInfo sets them again when the info
     * page is rebuilt.
     */
    static void showCityList() {
        panelWidth = GameUi.areaWidth - 15;
        panelHeight = GameUi.contentHeight - ROW_GAP - 15;
        String[] buttons = new String[]{"king_citylist_up", "king_citylist_down", "king_citylist_return"};
        AnnounceSlots.reset("king_citylist", true);
        ButtonBar.create(buttons[0], 8, 2612, 2612, "", buttonWidth);
        ButtonBar.create(buttons[1], 8, 2617, 2617, "", buttonWidth);
        ButtonBar.create(buttons[2], 8, 2547, 2547, "", buttonWidth);
        if (AnnounceSlots.placedCount("king_citylist") == 0) {
            int x = GameUi.areaX + 5;
            int y = GameUi.areaY + GameUi.areaHeight - ROW_GAP - 5;
            // gap leaves room for the page numbers between the down and return buttons; up and
            // down sit side by side.
            int gap = (GameUi.areaWidth - 3 * buttonWidth - 30 - 10) / 2;
            AnnounceSlots.addButton("king_citylist", buttons[0], x, y);
            AnnounceSlots.addButton("king_citylist", buttons[1], x + buttonWidth, y);
            AnnounceSlots.addButton("king_citylist", buttons[2], x + gap * 2 + 30 + buttonWidth * 2, y);
        }

        ListWidget.clear("citylist");
        short[] listRect = new short[]{(short) (GameUi.areaX + 5), (short) (GameUi.areaY + 5), (short) panelWidth, (short) panelHeight};
        // Rows fit three text lines but are at least 60 px high: fontHeight 16 gives 48, raised to
        // 60, and 24 gives 72.
        int itemHeight = fontHeight * 3;
        if (itemHeight < 60) {
            itemHeight = 60;
        }

        if (ListWidget.init("citylist", listRect) == 0) {
            // onCityListReply fills cityIds before it calls this method.
            for (int index = 0; index < cityIds.length; ++index) {
                ListWidget.addItem("citylist", itemHeight);
            }
        }

        // A fresh page starts on row 0 with no refresh pending.
        selectedCity = 0;
        pendingRefresh = false;
    }

    /**
     * Per-frame input for the city list; a confirmed row or button runs applyCitySelection.
     */
    static void pollCityList() {
        boolean confirmed = false;
        int touch = GameUi.touchState();
        if (touch == 0) {
            // Key mask 1, pressed or held, on the first button moves focus to the rows.
            if (selectMode == 1 && AnnounceSlots.getFocus("king_citylist") == 0 && (InputState.keyPressed(1) || InputState.keyHeld(1))) {
                selectMode = 0;
                InputState.clear();
            }

            if (InputState.keyPressed(262144)) {
                selectMode = 1;
                GameUi.onBack();
                AnnounceSlots.setFocus("king_citylist", AnnounceSlots.count("king_citylist") - 1);
                InputState.clear();
            }

            String event = AnnounceSlots.poll("king_citylist", selectMode == 1 ? 3 : 2);
            if (event.endsWith("2")) {
                confirmed = true;
            } else if (event.endsWith("1")) {
                // A focus-only event ends the frame with the buttons focused.
                selectMode = 1;
                return;
            }

            if (ListWidget.itemCount("citylist") <= 0) {
                selectMode = 1;
            } else {
                // 10000 + index: item confirmed, -100 - index: item touched, item count: focus leaves the list
                int result = ListWidget.handleInput("citylist", selectMode != 0 ? 2 : 3);
                if (result >= 10000) {
                    // 10003 selects row 3 and confirms it; -102 selects row 2 without confirming.
                    selectedCity = (byte) (result - 10000);
                    selectMode = 0;
                    applyCitySelection();
                    confirmed = true;
                } else if (result <= -100) {
                    selectedCity = (byte) (-result - 100);
                    selectMode = 0;
                } else if (result == ListWidget.itemCount("citylist")) {
                    selectMode = 1;
                } else if (result != -1) {
                    selectedCity = (byte) result;
                }
            }
        }

        if (touch == 2 || confirmed) {
            // The selection is applied while the "king_citylist" list has rows or no page refresh
            // is pending.
            if (ListWidget.itemCount("king_citylist") > 0 || !pendingRefresh) {
                applyCitySelection();
            }
        }

    }

    /**
     * Acts on the city list. Rows open the city detail (mailStage 2) with every array's value at
     * selectedCity; the buttons page up or down by requesting another page, or return to the info
     * page.
     */
    static void applyCitySelection() {
        // 选择某个城池，进入城池详情
        if (selectMode == 0) {
            mailStage = 2;
            BattleScreen.openCityDetail(cityNames[selectedCity],cityTitles[selectedCity],cityFlagsExtra[selectedCity],cityTitleList[selectedCity],cityDescList[selectedCity],cityIds[selectedCity],cityStatA[selectedCity],cityStatB[selectedCity],cityStatC[selectedCity],cityStatD[selectedCity],cityLevels[selectedCity],cityStates[selectedCity],cityCurrent[selectedCity],cityMax[selectedCity],cityFlags[selectedCity],cityTypes[selectedCity],cityBonusKinds[selectedCity],cityBonusPercents[selectedCity],cityAttrA[selectedCity],cityAttrB[selectedCity],false,"",(byte)-1,null,null);
            BattleScreen.restartTask();
        } else if (selectMode == 1) {

            byte focus = AnnounceSlots.getFocus("king_citylist");
            if (focus == 0) {
                // Paging up works only from page 2 on; pendingRefresh shows the waiting text until
                // the new page arrives.
                if (btnUpId > 1) {
                    pendingRefresh = true;
                    ListWidget.clear("king_citylist");
                    sendRoleCityList(kingId, null, btnUpId - 1);
                }
            } else if (focus == 1) {
                if (btnUpId < btnDownId) {
                    pendingRefresh = true;
                    ListWidget.clear("king_citylist");
                    sendRoleCityList(kingId, null, btnUpId + 1);
                }
            } else if (focus == 2) {
                AnnounceSlots.reset("king_citylist", true);
                ListWidget.clear("king_citylist");
                // Return rebuilds the info page with the layout it had (kingInfoMode).
                mailStage = MODE_CLOSED;
                drawKingPanel(kingInfoMode);
            }

        }
    }


    // ---- members from the former piece BrotherPanel.6 ----
	/** 当前事件码。 */
	static byte eventCode;
	static final byte PHASE_LIST = 2;
	static final byte EVENT_KICK = 17;
	static final byte EVENT_SHOP = 18;
	/**
	 * Page that a refused name returns to in the name-entry state: 0 the master chooser (eventCode
	 * 6), 1 the apprentice chooser (eventCode 8).
	 */
	static int pendingIndex;
	static byte shimenRow;
	/** 军队加载标记。 */
	static boolean armyLoaded;
	/**
	 * Chooser tab selected last, set by selectCategory; refreshMasters adds rows only for this
	 * tab.
	 */
	static byte lastOp;
	static boolean inviteOpen;
	static byte subPhase;
	static byte listPhase;
	/**
	 * Set whenever a request list is asked for again (setStage 4, handleAddReply,
	 * updateShimenPanel).
	 */
	static boolean dirty;
	static byte removeMode;
	/**
	 * Request list on show: 0, 1 or 2, the row of the request caches; openBroMana sets it.
	 */
	static byte actionType;
	static byte pageMode;
	static final byte ZERO_MODE = 0;
	static final byte MODE_TWO = 2;
	/** 封地缓存（按分类）。 */
	static byte[][] cacheFlags;
	static String[][] cacheTexts;
	/** 分组缓存：id/名字/等级/标记/文本。 */
	static long[][] groupIds;
	static String[][] groupNames;
	static byte[][] groupLevels;
	static short chatX;
	static short chatY;
	/** 面板类型：0 或 1。 */
	static byte panelType;
	/**
	 * Request ids per list kind 0 to 2, parallel to cacheNames, cacheLevels, cacheFlags and
	 * cacheTexts. ensureCaches allocates the three rows and readList fills one of them.
	 */
	static long[][] broMemberIds;
	static String[][] cacheNames;
	static byte[][] cacheLevels;
	/** 主菜单布局。 */
	static short[] panelBounds;
	static short[] footerBounds;
	static int brotherCount = 0;

	/**
	 * 绘制封地城市列表及翻页按钮。
	 */
	static void drawCityList() {
		EffectPlayer.drawFrame((short) 2783);
		int listX = GameUi.contentX + 5;
		int listY = GameUi.contentY + 5;
		int listW = panelWidth;
		int listH = panelHeight;
		// The scroll bar is drawn just right of the list.
		ListWidget.layout("citylist", listW + listX + 2, listY, listH);
		
		EffectPlayer.drawPanelButtons();
		
		AnnounceSlots.drawGroup("king_citylist", selectMode == 1, false);
		int btnY = AnnounceSlots.getButtonY("king_citylist", "king_citylist_up");
		int lx = AnnounceSlots.getButtonX("king_citylist", "king_citylist_return");
		int rx = AnnounceSlots.getButtonX("king_citylist", "king_citylist_down");
		// Centres the page numbers between the down and return buttons.
		int tagX = (lx - rx - buttonWidth - 30) / 2 + rx + buttonWidth;
		// Drawn as the current page, separator symbol 11, then the total.
		int upW = GameUi.drawTag(1, btnUpId, -1, tagX, btnY + 3, true);
		int sepW = GameUi.drawSymbol(11, 1, tagX + upW, btnY + 3);
		GameUi.drawTag(1, btnDownId, -1, tagX + upW + sepW, btnY + 3, true);
		
		// Rows are drawn only when there are some and no other page is on its way.
		if (ListWidget.getCount("citylist") > 0 && !pendingRefresh) {
			int[] clip = Graphics.getClip();
			Graphics.setClip(listX, listY - 3, listW, listH);

			short offsetY = ListWidget.getState("citylist")[4];
			int itemH = ListWidget.getState("citylist")[5] / ListWidget.getCount("citylist") - 3;
			int baseY = listY - offsetY;
			// Spaces three lines evenly in a row: itemH 57 and fontHeight 16 give (57-48)/4 = 2.
			int textSpacing = (itemH - fontHeight * 3) / 4;

			for (int i = 0; i < ListWidget.getCount("citylist"); i++) {
				int itemY = ListWidget.getItemY("citylist", i);
				if (itemY - offsetY < listH && itemY - offsetY + itemH > 0) {
					boolean selected = selectedCity == i && selectMode == 0;
					GameUi.drawBox(5, listX, baseY + itemY - 3, listW, itemH); 
					// The icon comes from the kingdom id in cityFlags, looked up through
					// GameDataTable.
					short icoId = GameUi.getImageId(GameDataTable.getIconIndex(cityFlags[i]), 0);
					int icoW = ConfigApi.getImageWidth(icoId, 0);
					ConfigApi.drawImage(icoId, listX + 5, baseY + itemY + (itemH - ConfigApi.getImageHeight(icoId, 0)) / 2, 0);
					String kingdomName = GameDataTable.getName(cityFlags[i]);
					// Only the first character of the kingdom name is shown.
					kingdomName = kingdomName.substring(0, 1);
					GameUi.drawText(cityNames[i] + "(" + kingdomName + " " + (int) cityLevels[i] + ","+ (int) cityStates[i]  + ")" + cityDescList[i],
							listX + 10 + icoW, baseY + itemY + textSpacing, 0, 0xF9FF37);
					String f1 = TextTable.get(193,"di_天赋", null);
					GameUi.drawText(f1,
							listX + 10 + icoW, baseY + itemY + textSpacing * 2 + fontHeight, 0, 0x339999);
					GameUi.drawText(GameDataTable.getBonusName(cityBonusKinds[i]) + "+"
							+ (int) cityBonusPercents[i] + "%",
							listX + 10 + icoW + Graphics.stringWidth(f1), baseY + itemY + textSpacing * 2 + fontHeight, 0, 0x339999);
					String f2 = TextTable.get(1984,"di_标题封地", null);
					GameUi.drawText(f2,
							listX + 10 + icoW, baseY + itemY + textSpacing * 3 + fontHeight * 2, 0, EffectPlayer.colors[2]);
					GameUi.drawText(cityCurrent[i] + "/" + cityMax[i],
							listX + 10 + icoW + Graphics.stringWidth(f2), baseY + itemY + textSpacing * 3 + fontHeight * 2, 0, EffectPlayer.colors[2]);
					if (selected) {
						GameUi.drawBox(3, listX - 2, baseY + itemY - 2,
								listW + 4, itemH + 4);
					}
				}
			}

			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		} else {
			GameUi.drawBox(5, listX, listY, listW, listH); 
			String msg = pendingRefresh ? TextTable.get(53,"di_联网数据请求", null) : TextTable.get(5, "di_列表为空", null);
			GameUi.drawString(msg, listX + 5,
					listY + 10, 0x7EF8C3, 0, 0);
		}
	}

	/**
	 * Per-frame input for the chat dialog (slots: input 0, send 1, return 2). Returns 1 to send, 0
	 * to return and -1 otherwise; the typed text stays in chatLastText.
	 */
	public static int handleChat() {
		String text = InputState.getText("chat");
		if (!text.equals("") && !text.equals(chatLastText)) {
		
			chatLastText = text;
			EffectPlayer.needRedraw = true;
		}
		if (InputState.isKeyPressed(131072)) {
			GameUi.onKeyPress();
			AnnounceSlots.setFocus("chat", 1);
			InputState.clearKeys();
		} else if (InputState.isKeyPressed(262144)) {
			GameUi.onKeyPress();
			// Mask 262144 moves focus to the slot before the current one.
			AnnounceSlots.setFocus("chat", AnnounceSlots.getFocus("chat") - 1);
			InputState.clearKeys();
		}
		String btnKey = AnnounceSlots.getEvent("chat", 3);
		if (btnKey.endsWith("2")) {
			byte idx = AnnounceSlots.getSelectedIndex("chat");
			if (idx == 0) {
				// Opens the text input prefilled with the last text; the result comes back through
				// getText("chat").
				InputState.openInput("chat",
						TextTable.get(170,"di_内容", null),
						chatLastText, 0, 0, 100, 0, false);
			} else if (idx == 1) {
				AnnounceSlots.reset("chat", true);
				return 1;
			} else if (idx == 2) {
				AnnounceSlots.reset("chat", true);
				return 0;
			}
		}
		return -1;
	}

	/**
	 * Draws the chat dialog, centred using the panelWidth and panelHeight that initChat sets.
	 */
	public static void drawChatWindow() {
		int tabBarH = GameUi.getCompHeight(9);
		GameUi.drawTitleBar((screenWidth - panelWidth) / 2,
				(screenHeight - panelHeight) / 2, 9,
				panelWidth, 2600, false);
		GameUi.drawBox(4, (screenWidth - panelWidth) / 2,
				(screenHeight - panelHeight) / 2 + tabBarH, panelWidth,
				panelHeight - tabBarH);
		GameUi.drawBox(5, chatX + 5, chatY + tabBarH
				+ 5, panelWidth - 10,
				panelHeight - tabBarH - 15 - ROW_GAP);
		AnnounceSlots.drawWidgets("chat", true);
		int rowY = chatY + tabBarH + 5;
		GameUi.getCompHeight(11);
		GameUi.drawText(TextTable.get(169,"di_名字", null) + "："
				+ chatTarget, chatX + 10, rowY + fontHeight, 0, 0x339999);
		GameUi.drawText(TextTable.get(170,"di_内容", null) + "：",
				chatX + 10, rowY + fontHeight * 2 + 5, 0, 0x339999);
		if (!chatLastText.equals("")) {
			int inputX = AnnounceSlots.getButtonX("chat", "chat_input");
			// The typed text is clipped to a width of half the dialog height.
			GameUi.drawClippedText(chatLastText, inputX, rowY + fontHeight * 2 + 5, panelHeight / 2, 0xF9FF37);
		}
	}
	/**
	 * Drops the request caches; ensureCaches recreates their three rows.
	 */
	static void clearCaches(){
		broMemberIds = null;
		cacheNames = null;
		cacheLevels = null;

		cacheFlags = null;
		cacheTexts = null;
	}
	static void ensureCaches()
		{
			// All five arrays are allocated together, guarded by broMemberIds alone. The rows stay
			// null until readList fills them.
			if (broMemberIds == null){
			broMemberIds = new long[3][];
			cacheNames = new String[3][];

			cacheLevels = new byte[3][];
			cacheFlags = new byte[3][];

			cacheTexts = new String[3][];
			}
		}
		/**
		 * Returns true once for each list readList stores, clearing the flag as it does so.
		 */
		public static boolean consumePendingFlag()
		{
			boolean flag = dataReady;
			if (dataReady){
				dataReady = false;
				return true;
			}

	
		
			return flag;
		}

		static void clearGroupCaches(){
			groupIds=null;
			groupNames = null;
			groupLevels=null;
			groupFlags = null;
			groupTexts = null;
		}
		/**
		 * 发送请求（协议号 6152），包体为一个零字节。
		 */
		static void sendHeartbeat() {
			
			PacketQueue.addPacketData((short) 0x1808, new byte[] { (byte) 0 });
		}

	/**
	 * Drops the battle-report caches.
	 */
	static void clearListCaches() {
		armyIds = null;
		listNames = null;

		armyKinds = null;
		armyNames = null;
	}

	static void ensureListCaches() {
		// Guarded by listNames, which only this method sets, so the rows are allocated once until
		// clearListCaches runs.
		if (listNames == null) {
			armyIds = new long[2][];
			listNames = new String[2][];

			armyKinds = new byte[2][];
			armyNames = new String[2][];
		}
	}


	/**
	 * 主更新循环。
	 * <p>- 按当前阶段更新面板，子页面结束后重建主菜单</p>
	 * @return 始终返回 -1
	 */
	public static int update() {
		// An open overlay takes the whole frame; when it closes, the page background is redrawn.
		if (GameUi.overlayActive) {
			if (GameUi.updateOverlay() == 0) {
				onOverlayClosed();
				GameUi.overlayActive = false;
			}
		} else if (addResult == 0) {
			// The main menu returning 0 leaves the screen and resets every widget and cache.
			if (updateMainMenu() == 0) {
				GameStateController.backToMain();
				resetPanels();
			}
		} else if (addResult == 2) {
			if (updateModeA() == 0) {
				// A closed sub-page: the widgets are cleared and the tab index is read before
				// initMenu recreates the tab bar (TabBar itself is not cleared here). That index
				// is then selected again, so the tab's page rebuilds.
				addResult = 0;
				AnnounceSlots.clearAll();
				ButtonBar.clearAll();
				ListWidget.clearAll();
				int menuIndex = getMenuIndex();
				
				initMenu();
				
				openMenu(menuIndex);
			}
		} else if (addResult == 4) {
			if (updateModeB() == 0) {
				addResult = 0;
				AnnounceSlots.clearAll();
				ButtonBar.clearAll();
				ListWidget.clearAll();
				int menuIndex = getMenuIndex();
				
				initMenu();
				
				openMenu(menuIndex);
			}
		} else if (addResult == 6) {
			if (updateModeC() == 0) {
				addResult = 0;
				AnnounceSlots.clearAll();
				ButtonBar.clearAll();
				ListWidget.clearAll();
				int menuIndex = getMenuIndex();
				
				initMenu();
				
				openMenu(menuIndex);
			}
		}
		return -1;
	}

	/**
	 * 按事件码切换面板状态。
	 * @param eventCode 事件类型码
	 */
	static void onEvent(int eventCode) {
		BrotherPanel.eventCode = (byte) eventCode;
		EffectPlayer.needRedraw = true;
		if (BrotherPanel.eventCode == 0) {
			// eventCode 0: request list requestType is asked for and its page opened at once; it
			// stays empty until the reply.
			requestMasterList(requestType);
			openMasterTab(requestType);
		} else if (BrotherPanel.eventCode == 6) {
			openManagePage();
		} else if (BrotherPanel.eventCode == 8) {
			// eventCode 8: the roles to choose are requested (type 2); armyLoaded shows the
			// loading text until loadGroups clears it.
			setArmyTab(2);
			armyLoaded = true;
			refreshArmy();
		} else if (BrotherPanel.eventCode == 10) {
			// eventCode 10 and 13 open the quit and dismiss confirms that pollFlow answers.
			GameUi.showConfirm(TextTable.get(1051, "di_提示退出师门", null), 0);
		} else if (BrotherPanel.eventCode == 11) {
			// eventCode 11: mail to every sect member.
			showNotice(TextTable.get(1053, "di_师门所有", null));
		} else if (BrotherPanel.eventCode == 13) {
			GameUi.showConfirm(TextTable.get(1052, "di_提示解散师门", null), 0);
		} else if (BrotherPanel.eventCode == 15) {
			// eventCode 15: the delete dialog for relation type 0.
			openApplyList(0);
		} else if (BrotherPanel.eventCode == EVENT_KICK) {
			// eventCode 17: list 0 is requested and the sect management laid out.
			requestMasterList(0);
			openMasterList();
		} else if (BrotherPanel.eventCode ==EVENT_SHOP) {
			StatusManager.reset();
			StatusManager.open(2);
		} else if (BrotherPanel.eventCode == 20) {
			EffectPlayer.openPage(EffectPlayer.pages[6], (short) 3679, null, 0);
		}
	}

	/**
	 * 请求目标玩家的封地列表。
	 * <p>- 协议号: 4880(0x1310)</p>
	 * <p>- 包体: 0(01B) + 标记(01B) + 玩家名(字符串)/玩家id(08B)</p>
	 * @param fiefId 目标玩家id
	 * @param isPlayerId 目标玩家名，非 null 时按名字请求
	 */
	public static void sendRoleFiefList(long fiefId, String isPlayerId) {
		DataReader.create("reqRoleFiefList");
		DataReader.writeByte("reqRoleFiefList", (byte) (0));
		if (isPlayerId != null) {
			DataReader.writeByte("reqRoleFiefList", (byte) 1);
			DataReader.writeString("reqRoleFiefList", isPlayerId);
		} else {
			DataReader.writeByte("reqRoleFiefList", (byte) 0);
			DataReader.writeLong("reqRoleFiefList", fiefId);
		}
		byte[] data = DataReader.toBytes("reqRoleFiefList");
		DataReader.release("reqRoleFiefList");
		PacketQueue.addPacketData((short) 0x1310, data);
	}

	/**
	 * 执行师门控制操作。
	 * <p>- 协议号: 4388(0x1124)</p>
	 * <p>- 包体: 标记(01B) + 玩家名(字符串)/玩家id(08B) + 操作类型(01B)</p>
	 * @param fiefId 目标玩家id
	 * @param isPlayerId 目标玩家名，非 null 时按名字发送
	 * @param commentType 操作类型
	 */
	public static void sendActClanCtrl(long fiefId, String isPlayerId, int commentType) {
		DataReader.create("reqActClanCtrl");
		if (isPlayerId != null) {
			DataReader.writeByte("reqActClanCtrl", (byte) 1);
			DataReader.writeString("reqActClanCtrl", isPlayerId);
		} else {
			DataReader.writeByte("reqActClanCtrl", (byte) 0);
			DataReader.writeLong("reqActClanCtrl", fiefId);
		}
		DataReader.writeByte("reqActClanCtrl", (byte) commentType);
		byte[] data = DataReader.toBytes("reqActClanCtrl");
		DataReader.release("reqActClanCtrl");
		PacketQueue.addPacketData((short) 0x1124, data);
	}

	/**
	 * Lays out the chat dialog for one target: a type-27 input field after the content label, and
	 * send and return on the bottom row.
	 */
	public static void initChat(String target) {
		BrotherPanel.chatTarget = target;
		String[] rowKeys = { "chat_input", "chat_send", "chat_return" };
		panelWidth = GameUi.viewWidth * 3 / 4;
		// Height: button row, margins and four text lines under the title bar. ROW_GAP 20,
		// fontHeight 16 and a 20-px title give 119.
		panelHeight = ROW_GAP + 15 + fontHeight * 4
				+ GameUi.getCompHeight(9);
		chatX = (short) ((screenWidth - panelWidth) / 2);
		chatY = (short) ((screenHeight - panelHeight) / 2);
		AnnounceSlots.reset("chat", true);

		ButtonBar.create(rowKeys[0],
				27, -1, -1, "",
				panelWidth / 2);
		ButtonBar.create(rowKeys[1],
				8, 2833, 2833, "",
				buttonWidth);
		ButtonBar.create(rowKeys[2],
				8, 2547, 2547, "",
				buttonWidth);

		if (AnnounceSlots.getButtonCount("chat") == 0) {

			AnnounceSlots.setPosition("chat",
					rowKeys[0],
					chatX + 10 + Graphics.stringWidth(
							TextTable.get(170,"di_内容", null) + "："),
					chatY + GameUi.getCompHeight(9) + 10 + fontHeight
							* 2 + (fontHeight - GameUi.getCompHeight(11)) / 2);

			AnnounceSlots.setPosition("chat", rowKeys[1],
					chatX + 10,
					chatY + panelHeight - 5
							- ROW_GAP);

			AnnounceSlots.setPosition("chat", rowKeys[2],
					chatX + panelWidth - 5
							- buttonWidth, chatY + panelHeight
							- 5 - ROW_GAP);
		}
	}

	/**
	 * Per-frame draw: the background, then the page for addResult, then any overlay on top.
	 */
	public static void render() {
		EffectPlayer.beginFrame();
		// Sub-pages first draw the saved menu image behind them.
		if (addResult != 0) {
			EffectPlayer.drawSubBackground();
		}
		if (EffectPlayer.needRedraw) {
			// The redraw flag is cleared only on the main menu, so sub-pages keep repainting the
			// background while it stays set.
			if (addResult == 0) {
				EffectPlayer.needRedraw = false;
			}
			EffectPlayer.drawBackground(EffectPlayer.backgrounds[EffectPlayer.currentBackground()][0],
					EffectPlayer.backgrounds[EffectPlayer.currentBackground()][1], 0, 0, ScreenInfo.getWidth(),
					ScreenInfo.getHeight());
		}

		if (addResult == 0) {
			// The menu is kept in the back buffer too: a sub-page and its boxes show it behind them
			// (drawSubBackground).
			EffectPlayer.saveBackBuffer(true);
			EffectPlayer.releaseBak();
			drawMainMenu();
			EffectPlayer.restoreBak();
			drawMainMenu();
		} else if (addResult == 2) {
			drawModeA();
		} else if (addResult == 4) {
			drawModeB();
		} else if (addResult == 6) {
			drawModeC();
		}

		if (GameUi.overlayActive) {
			GameUi.drawOverlay();
		}
	}

	static void setPendingIndex(int idx) {
		pendingIndex = idx;
	}

	/**
	 * 执行兄弟关系操作。
	 * <p>- 协议号: 4390(0x1126)</p>
	 * <p>- 包体: 标记(01B) + 玩家名(字符串)/玩家id(08B) + 操作码(01B)</p>
	 * @param fiefId 目标玩家id
	 * @param isPlayerId 目标玩家名，非 null 时按名字发送
	 * @param sessionId 操作码
	 */
	public static void sendActBrotherCtrl(long fiefId, String isPlayerId, int sessionId) {
		DataReader.create("ReqActBrotherCtrl");
		if (isPlayerId != null) {
			DataReader.writeByte("ReqActBrotherCtrl", (byte) 1);
			DataReader.writeString("ReqActBrotherCtrl", isPlayerId);
		} else {
			DataReader.writeByte("ReqActBrotherCtrl", (byte) 0);
			DataReader.writeLong("ReqActBrotherCtrl", fiefId);
		}
		DataReader.writeByte("ReqActBrotherCtrl", (byte) sessionId);
		byte[] data = DataReader.toBytes("ReqActBrotherCtrl");
		DataReader.release("ReqActBrotherCtrl");
		PacketQueue.addPacketData((short) 0x1126, data);
	}

	/**
	 * 处理玩家数据应答。
	 * <p>- 按面板类型刷新对应列表</p>
	 *
	 * @param msg 待解析的数据
	 */
	public static void onSectAction(String msg) {
		GameUi.setLoading(false);
		// parse returns which list arrived: below 3 a relation list, 3 the sect, 4 the sworn
		// brothers.
		int ev_3 = PlayerData.parse(msg);
		if (panelType == ZERO_MODE) {
			if (ev_3 < 3) {
				// Relation lists rebuild the tab only when NoticeSender.mode is not 0.
				if (NoticeSender.mode != 0) {
					inviteFlag = false;
					refreshInvites();
				}

			} else if (ev_3 == 4) {
				clanFlag = false;
				refreshClan();
			} else if (ev_3 == 3) {
				brotherFlag = false;
				refreshBrothers();
			}
		} else if (panelType == 1) {
			// Panel type 1 copies list 0 into MailSender's arrays; an empty list leaves the names
			// null.
			int count = PlayerData.getIds(ZERO_MODE).length;
			if (count == 0) {
				MailSender.names = null;
			} else {
				MailSender.names = new String[count];
				MailSender.levels = new byte[count];
				MailSender.types = new byte[count];
				MailSender.infos = new String[count];
				for (int i = 0; i < count; i++) {
					long id = PlayerData.getIds(ZERO_MODE)[i];
					MailSender.names[i] = PlayerData.getName(ZERO_MODE, id);
					MailSender.levels[i] = (byte) PlayerData.getLevel(
							ZERO_MODE, id);
					MailSender.types[i] = (byte) PlayerData.getType(
							ZERO_MODE, id);
					MailSender.infos[i] = PlayerData.getInfo(ZERO_MODE, id);
				}
			}
			MailSender.setList(MailSender.names, MailSender.levels, MailSender.types, MailSender.infos);
			MailSender.refresh();

		
			MailSender.loading = false;
		}
		// With NoticeSender.mode 0, blocked is set when targetName is in list 2; an empty or null
		// list leaves blocked as it was.
		if (NoticeSender.mode == 0) {
			memberIds = PlayerData.getIds(MODE_TWO);
			if (memberIds != null) {
				for (int i = 0; i < memberIds.length; i++) {
					if (NoticeSender.targetName.equals(PlayerData.getName(MODE_TWO, memberIds[i]))) {
						NoticeSender.blocked = true;
						break;
					} else {
						NoticeSender.blocked = false;
					}
				}
			}
		
		
			if (NoticeSender.blocked) {
				GameUi.showMessage(TextTable.get(1098,"di_提示无法仇封", null));
			} else {
				// Otherwise the notice opens at the target coordinates in state 6.
				NoticeSender.open(null, 6, NoticeSender.targetX, NoticeSender.targetY);

				NoticeSender.state = 6;
			}

		}

	}

	/**
	 * 重置各 UI 组件并清空数据缓存。
	 */
	public static void resetPanels() {

		ButtonBar.clearAll();

		AnnounceSlots.clearAll();
		ImageBatch.clearAll();
		TabBar.clearAll();
		ListWidget.clearAll();

		clearListCaches();

		clearCaches();

		clearGroupCaches();

	}


	static void setShimenRow(int row) {
		// shimenRow is reset, and the row is selected on the "shimenMana" tab bar.
		shimenRow = (byte) -1;
		TabBar.setSelected("shimenMana", row);
	}
	/**
	 * 请求目标玩家的城市列表。
	 * <p>- 协议号: 4879(0x130F)</p>
	 * <p>- 包体: 标记(01B) + 玩家名(字符串)/玩家id(08B) + 类型(01B)</p>
	 * @param fiefId 目标玩家id
	 * @param isPlayerId 目标玩家名，非 null 时按名字请求
	 * @param type 数据类型标记
	 */
	public static void sendRoleCityList(long fiefId, String isPlayerId, int type) {
		DataReader.create("reqRoleCityList");
		if (isPlayerId != null) {
			DataReader.writeByte("reqRoleCityList", (byte) 1);
			DataReader.writeString("reqRoleCityList", isPlayerId);
		} else {
			DataReader.writeByte("reqRoleCityList", (byte) 0);
			DataReader.writeLong("reqRoleCityList", fiefId);
		}
		DataReader.writeByte("reqRoleCityList", (byte) type);
		byte[] data = DataReader.toBytes("reqRoleCityList");
		DataReader.release("reqRoleCityList");
		PacketQueue.addPacketData((short) 0x130F, data);
	}

	/**
	 * 读取分类后解析封地数据。
	 * @param raw 数据缓冲名
	 */
	public static void loadMembers(String raw) {
		ensureCaches();
		int type = DataReader.readByte(raw);
		parseFiefList(type, raw);
	}

	/**
	 * 初始化主菜单的标签与布局数据。
	 */
	public static void initMenu() {
		short[][] pages = {
				{ 2353, 2352 },
				{ 2365, 2364 },
				{ 2339, 2338 },
				{ 2371, 2370 },
				{ 2359, 2358 }
		};

		// Tab-row height: 5 px less than a type-1 component.
		int tabH = GameUi.getCompHeight(1) - 5;


		short[] screen = EffectPlayer.getPanelSize();
		short panelW = screen[0];
		short panelH = screen[1];
		// Panel centred on screen. A 220x300 panel on a 240x320 screen gives {10, 10, 220, 300},
		// bounds {20, 45, 200, 230} and, with tabH 25, bodyRect {25, 75, 190, 195}.
		panelBounds = new short[] {
				(short) ((screenWidth - panelW) / 2),
				(short) ((screenHeight - panelH) / 2),
				panelW, panelH
		};

		
		bounds = new short[] {
				(short) (panelBounds[0] + 10),
				(short) (panelBounds[1] + 35),
				(short) (panelBounds[2] - 20),
				(short) (panelBounds[3] - 70) };
		bodyRect = new short[] {
				(short) (bounds[0] + 5),
				(short) (bounds[1] + tabH + 5),
				(short) (bounds[2] - 10),
				(short) (bounds[3] - tabH - 10) };
		TabBar.create("maimenu");
		TabBar.setBounds("maimenu", bounds);
		for (int i = 0; i < pages.length; i++) {
			TabBar.addTab("maimenu",
					pages[i], "");
		}

		// The footer return button, right-aligned just under the tab area.
		footerBounds = new short[] {
				(short) (bounds[0] + bounds[2] - buttonWidth - 2),
				(short) (bounds[1] + bounds[3] + 3),
				(short) buttonWidth,
				(short) ROW_GAP };
		// busyFlag -1 and currentTab 1 are only start values; openMenu later sets currentTab to -1
		// so the chosen tab is rebuilt.
		busyFlag = -1;
		currentTab = 1;
		EffectPlayer.onMenuInit();
	}

	/**
	 * 为当前选中的分组按成员数添加列表项。
	 */
	static void refreshMasters(int elected) {
		// Nothing is added unless the group is cached and is the tab selected last, so a reply for
		// another tab adds no rows.
		if (groupIds == null || groupIds[elected] == null
				|| elected != lastOp)
			return;
		for (int i = 0; i < groupIds[elected].length; i++) {
			ListWidget.addItem("chooseMaster", 30);
		}
	}

	public static void onEmptyReply(long l1, String l, int spanNo) {
		
	}

	/**
	 * Reads roles to choose: a group index (0 to 2) and a count, then per role an id, a name, a
	 * skipped short, two bytes and a text. Groups 0 and 1 fill the master chooser's list; group 2
	 * ends the apprentice chooser's loading and rebuilds it.
	 */
	public static void loadGroups(String raw) {
		byte category = DataReader.readByte(raw);
		byte subType = DataReader.readByte(raw);
		// All five arrays are allocated once, with three rows.
		if (groupIds == null) {
			groupIds = new long[3][];
			groupNames = new String[3][];
			groupLevels = new byte[3][];
			groupFlags = new byte[3][];
			groupTexts = new String[3][];
		}
		groupIds[category] = new long[subType];
		groupNames[category] = new String[subType];
		groupLevels[category] = new byte[subType];
		groupFlags[category] = new byte[subType];
		groupTexts[category] = new String[subType];
		for (int i = 0; i < subType; i++) {
			groupIds[category][i] = DataReader.readLong(raw);
			groupNames[category][i] = DataReader.readString(raw);
			DataReader.readShort(raw);
			groupLevels[category][i] = DataReader.readByte(raw);
			groupFlags[category][i] = DataReader.readByte(raw);
			groupTexts[category][i] = DataReader.readString(raw);
		}
		if (category < MODE_TWO) {
			refreshMasters(category);
		} else {
			armyLoaded = false;
			refreshArmy();
		}
	}

	public static int getMenuIndex() {
		return TabBar.getSelected("maimenu");
	}

    // ---- members from the former piece BrotherPanel.7 ----
  static byte actionCode = 0;
  static final byte STATE_RESULT = 4;





  /**
   * Tap strip of the master row, set only for master role 1.
   */
  static short[] shituRect;









  static byte inviteStage;


  /**
   * Focus on the sect tab: 0 the master row, 1 the apprentice list, 2 the buttons.
   */
  static byte shituState;






  /**
   * True from setPanelMode until loadRoleData stores a report list; the report list shows text
   * 1078 in the meantime.
   */
  public static boolean armyEmpty;




  static String lastMessage;









  final static byte ACTION_CLOSE = 11;




  public static byte panelMode;



  static int expandAmount = 0;

  /**
   * Opens a page of the sworn-brother sub-page and records it in pageState: 0 mail to all
   * brothers, 2 battle reports, 4 brotherhood requests, 6 quit confirm, 8 the selected brother's
   * info, 10 name dialog, 13 explanation page. Other codes only set pageState.
   */
  public static void setStage(int a) {
    actionCode = pageState = (byte) a;
    if (actionCode == MODE_CLOSED) {
      // The receiver shown is text 1071, not a role name.
      openMail(TextTable.get(1071, "di_所有结拜", (String[][]) null));
    }
    else if (actionCode == MODE_A) {
      setPanelMode(1);
    }
    else if (actionCode == STATE_RESULT) {
      EffectPlayer.needsRefresh = true;
      // List 2 is shown, the status is asked for, and dirty marks the list as requested again.
      openBroMana(2);
      dirty = true;
      sendHeartbeat();
    }
    else if (actionCode == MODE_C) {
      GameUi.showConfirm(TextTable.get(1072, "di_提示退出结拜", (String[][]) null), 0);
    }
    else if (actionCode == ACTION_DELETE) {
      int x = ListWidget.getSelected("brother");
      // The player's own row opens the own-role screen (scene 42, going back to scene 6) instead
      // of the view.
      if (PlayerData.getName(4, memberIds[x]).equals(Role.getName())) {
        RoleManager.init();
        GameStateController.setScene(42);
        GameStateController.setLastScene(6);
      }
      else {
        requestRoleInfo(memberIds[x], null);
        GameUi.showLoading(TextTable.get(2100, "di_获取君信息", (String[][]) null));
        // The view opens at once with layout 0 and waits for the reply.
        resetState(0);
      }
    }
    else if (actionCode == EVENT_DISBAND) {
      dismissPanel();
    }
    else if (actionCode == ID_REQ) {
      EffectPlayer.play(EffectPlayer.effects[7], (short) 3680, null, 0);
    }
  }

  /**
   * Reads a sworn-brotherhood request list into list 2.
   */
  public static void handleReply(String a) {
    ensureCaches();
    loadRecords(2, a);
  }

  // Tabs 0-2 are relation lists, 3 is master/apprentice, 4 is sworn brothers.
  public static int updateMenu() {
    // Returns 0 when the screen should close and -1 otherwise.
    int ret = -1;
    int i = GameUi.getDialogState();
    boolean flag2 = false;
    if (i == 0) {
      int tab = currentTab;
      TabBar.handleInput("maimenu", 3);
      currentTab = TabBar.getSelectedIndex("maimenu");
      // A tab whose data PlayerData marks as dirty is treated as just switched to, so its page is
      // rebuilt.
      if (currentTab >= 0 && PlayerData.isDirty(currentTab))
        tab = -1;
      if (InputState.isPressedIn(1, footerBounds[0],
          footerBounds[1], footerBounds[2], footerBounds[2])) {
        // A tap on the footer area focuses the return button.
        busyFlag = 1;
        InputState.consume();
        GameUi.closeDialog();
      }
      else if (InputState.isPressed(0x40000)
          || EffectPlayer.getState() == 1) {
        // Key 0x40000 or EffectPlayer state 1 also focuses the footer.
        busyFlag = 1;
        GameUi.closeDialog();
        InputState.consume();
      }
      else {
        if (busyFlag != 0) {
          // While the footer has focus, key mask 1 goes back to the tab and 0x10000 confirms the
          // return button.
          if (InputState.isPressed(1)) {
            busyFlag = 0;
            InputState.consume();
          }
          else if (InputState.isPressed(0x10000)) {
            busyFlag = 1;
            flag2 = true;
            InputState.consume();
          }
        }
        if (tab == currentTab) {
          if (currentTab < 2) {
            // Lists that PlayerData says need a fresh request are dropped and the status is asked
            // for again; the enemies tab also sends NoticeSender.send(1).
            if (PlayerData.needsRequest(currentTab)) {
              clearTabRecords(currentTab);
              setTabIndex(0);
            }
            ret = updateRelation();
          }
          else if (currentTab == 2) {
            if (PlayerData.needsRequest(2)) {
              NoticeSender.send(1);
              clearTabRecords(currentTab);
              setTabIndex(0);
            }
            ret = updateRelation();
          }
          else if (currentTab == 3) {
            if (PlayerData.needsRequest(3)) {
              clearTabRecords(currentTab);
              setTabIndex(0);
            }
            ret = updateMasterMenu();
          }
          else if (currentTab == 4) {
            if (PlayerData.needsRequest(4)) {
              clearTabRecords(currentTab);
              setTabIndex(0);
            }
            ret = handleBrotherInput();
          }
          // A tab handler's 0 or 1 moves focus inside the tab or to the footer.
          if (ret >= 0)
            busyFlag = ret;
        }
        else {
          // On a tab switch the ids are fetched; a missing list is requested and flagged, so the
          // tab shows its waiting text.
          memberIds =
              PlayerData.getIds(currentTab);
          if (currentTab < 3) {
            if (memberIds == null) {
              NoticeSender.send(1);
              clearTabRecords(currentTab);
              setTabIndex(0);
              inviteFlag = true;
            }
            openRelationPanel();
          }
          else if (currentTab == 3) {
            // The sect list is requested only when there is no list and no known master role (-1).
            if (memberIds == null
                && PlayerData.getMasterRole() == -1) {
              NoticeSender.send(1);
              clearTabRecords(currentTab);
              setTabIndex(0);
              brotherFlag = true;
            }
            openMasterMenu();
          }
          else if (currentTab == 4) {
            if (memberIds == null) {
              NoticeSender.send(1);
              clearTabRecords(currentTab);
              setTabIndex(0);
              clanFlag = true;
            }
            openBrotherMenu();
          }
        }
      }
    }
    if (i == 2 || flag2) {
      // A confirm runs the tab's action. With the footer focused, it clears PlayerData and
      // memberIds and closes the screen.
      if (busyFlag == 0) {
        if (currentTab < 3)
          onRelationAction();
        else if (currentTab == 3)
          handleAction();
        else if (currentTab == 4)
          performBrotherAction();
      }
      else if (busyFlag == 1) {
        PlayerData.clear();
        memberIds = null;
        return 0;
      }
    }
    return -1;
  }

  // The button layout depends on the player's master/apprentice role.
  public static void openMasterMenu() {
    // The buttons are created fresh each time, old ones removed first. Their placement depends on
    // the master role: 2 none yet, 1 has a master, 0 is a master.
    String[] ss = { "shitu_baishiReq", "shitu_shoutuReq", "shitu_drenation", "shitu_baishi", "shitu_shoutu",
        "shitu_armyact", "shitu_quit", "shitu_mailall", "shitu_mana", "shitu_dismiss", "shitu_takeaword" };
    String[] labels = { "", "", "师徒说明", "我要拜师", "我要收徒", "师门战报", "退出师门", "群发邮件", "师门管理", "解散师门",
        "领取奖励" };
    short[] iconIds = { -1, -1, 3679, 2902, 2903, 3128, 3273, 3126, 3127, 3116, 2639, -1 };
    AnnounceSlots.create("shitu", true);
    for (int k = 0; k < ss.length; k++) {
      ButtonBar.remove(ss[k]);
    }
    ButtonBar.create(ss[0], 8, iconIds[0], iconIds[0], labels[0], BUTTON_WIDE + 30);
    ButtonBar.create(ss[1], 8, iconIds[1], iconIds[1], labels[1], BUTTON_WIDE + 30);
    ButtonBar.create(ss[2], 8, iconIds[2], iconIds[2], labels[2], BUTTON_WIDE + 30);
    for (int k = 3; k < ss.length; k++) {
      ButtonBar.create(ss[k], 8, iconIds[k], iconIds[k], labels[k], BUTTON_WIDE);
    }
    short x = bounds[0];
    int y = bounds[1] + bounds[3];
    AnnounceSlots.prepare("shitu");
    int listY;
    if (PlayerData.getMasterRole() == 2) {
      // Role 2: the two request buttons and the explanation centred in the top half of the body
      // with gap spacing, and shitu_baishi and shitu_shoutu on the footer row. There is no list.
      int bx = (screenWidth - BUTTON_WIDE - 5) / 2;
      int gap = (bodyRect[3] / 2 - ROW_GAP * 3) / 4;
      AnnounceSlots.place("shitu", ss[0], bx, bodyRect[1] + gap);
      AnnounceSlots.place("shitu", ss[1], bx, bodyRect[1] + gap * 2 + ROW_GAP);
      AnnounceSlots.place("shitu", ss[2], bx, gap * 3 + bodyRect[1] + ROW_GAP * 2);
      AnnounceSlots.place("shitu", ss[3], x, y + 3);
      AnnounceSlots.place("shitu", ss[4], x + BUTTON_WIDE + 5, y + 3);
      listY = 0;
    }
    else if (PlayerData.getMasterRole() == 1) {
      // Role 1: report and quit on the footer row, the master row as a 30-px tap strip, and the
      // list below it.
      AnnounceSlots.place("shitu", ss[5], x, y + 3);
      AnnounceSlots.place("shitu", ss[6], x + BUTTON_WIDE + 5, y + 3);
      shituRect = new short[] { bodyRect[0], (short) (bodyRect[1] + 25), bodyRect[2], 30 };
      listHeight = bodyRect[3] - 50 - 30;
      listY = bodyRect[1] + 50 + 30;
    }
    else if (PlayerData.getMasterRole() == 0) {
      // Role 0: two rows of buttons at the bottom of the body and two more on the footer row; the
      // list starts under a 25-px count header.
      int bx = (screenWidth - BUTTON_WIDE * 2 - 5) / 2;
      int by = bodyRect[1] + bodyRect[3] - ROW_GAP * 2 - 5;
      AnnounceSlots.place("shitu", ss[7], bx, by);
      AnnounceSlots.place("shitu", ss[8], BUTTON_WIDE + bx + 5, by);
      AnnounceSlots.place("shitu", ss[5], bx, by + 5 + ROW_GAP);
      AnnounceSlots.place("shitu", ss[9], BUTTON_WIDE + bx + 5, by + 5 + ROW_GAP);
      AnnounceSlots.place("shitu", ss[10], x, y + 3);
      AnnounceSlots.place("shitu", ss[4], BUTTON_WIDE / 2 + bx + 5, y + 3);
      listHeight = bodyRect[3] - 25 - 10 - ROW_GAP * 2;
      listY = bodyRect[1] + 25;
    }
    else {
      listY = 0;
    }
    // Every role except 2 gets the apprentice list, one 30-px row per member id.
    if (PlayerData.getMasterRole() != 2) {
      ListWidget.reset("shitu");
      if (ListWidget.init("shitu", new short[] { bodyRect[0], (short) listY, (short) (bodyRect[2] - 10),
          (short) listHeight }) == 0 && memberIds != null) {
        for (int i = 0; i < memberIds.length; i++) {
          ListWidget.addRow("shitu", 30);
        }
      }
    }
    // Focus starts on the buttons.
    shituState = 2;
  }

  /**
   * Opens the role view at its info page with the given layout.
   */
  static void resetState(int a) {
    mailStage = 0;
    drawKingPanel(a);
  }

  /**
   * Reads a report list: kind (0 or 1) and count, then id, name and kind byte per entry, and
   * rebuilds the report page.
   */
  public static void loadRoleData(String a) {
    ensureListCaches();
    byte i = DataReader.readByte(a);
    byte j = DataReader.readByte(a);
    armyIds[i] = new long[j];
    armyNames[i] = new String[j];
    armyKinds[i] = new byte[j];
    for (int k = 0; k < j; k++) {
      armyIds[i][k] = DataReader.readLong(a);
      armyNames[i][k] = DataReader.readString(a);
      armyKinds[i][k] = DataReader.readByte(a);
    }
    openArmyShare();
    armyEmpty = false;
  }

  /**
   * Draws the main menu: frames for the panel, header and footer, the tabs, the current tab's page
   * and the footer return button.
   */
  public static void drawMenu() {
    EffectPlayer.drawBackground();
    GameUi.drawFrame(1, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3]);
    GameUi.drawFrame(6, bounds[0], panelBounds[1] + 6,
        bounds[2], bodyRect[1] - panelBounds[1] - 4);
    GameUi.drawFrame(6, bounds[0], bounds[1] + bounds[3] - 3,
        bounds[2], ROW_GAP + 9);
    EffectPlayer.drawForeground();
    TabBar.draw("maimenu");

    if (currentTab < 3 && currentTab >= 0) {
      String[] relLabels = { TextTable.get(1041, "di_好友", (String[][]) null), TextTable.get(1042, "di_陌生人", (String[][]) null), TextTable.get(1043, "di_仇人", (String[][]) null) };
      int count = memberIds != null ? memberIds.length : 0;
      // Relation tabs show their member count out of 100; the brother tab shows it out of 7.
      GameUi.drawString(relLabels[currentTab] + count + "/100",
          bounds[0] + 2, panelBounds[1] + 6, 8321219, 0, 0);
      drawRelationList();
    }
    else if (currentTab == 3) {
      drawPanel();
    }
    else if (currentTab == 4) {
      int count = memberIds != null ? memberIds.length : 0;
      GameUi.drawString(TextTable.get(1044, "di_成员列表", (String[][]) null) + "(" + count + "/7)",
          bounds[0] + 2, panelBounds[1] + 6, 8321219, 0, 0);
      drawBrotherList();
    }
    GameUi.drawButton(footerBounds[0], footerBounds[1], 8,
        footerBounds[2], 2547, busyFlag == 1);
  }

  /**
   * Opens the battle reports of a kind. armyEmpty shows the waiting text until loadRoleData runs,
   * and the list is built for armyIndex 0.
   */
  public static void setPanelMode(int a) {
    panelMode = (byte) a;
    armyEmpty = true;
    updateArmySelection(panelMode);
    armyIndex = 0;
    openArmyShare();
  }

  /**
   * A status byte of 0 ends the waiting box; anything else shows tip 1108.
   */
  public static void onInviteResult(String a) {
    byte b = DataReader.readByte(a);
    if (b == 0)
      GameUi.setWaiting(false);
    else
      GameUi.showMessage(TextTable.get(1108, "di_提示邀请失败", (String[][]) null));
  }

  /**
   * Renames every report entry with this id and marks its kind as 1. Each match reads the next
   * string from the buffer.
   */
  public static void updateMemberInfo(String a) {
    long b = DataReader.readLong(a);
    for (int j = 0; j < armyIds.length; j++)
      for (int k = 0; k < armyIds[j].length; k++)
        if (armyIds[j][k] == b) {
          armyNames[j][k] = DataReader.readString(a);
          armyKinds[j][k] = 1;
        }
  }

  /**
   * Builds the request-list page for a list kind: reject-all and return buttons, and one 30-px row
   * per request. Focus starts on the list.
   */
  public static void openBroMana(int type) {
    actionType = (byte) type;
    String[] broManaBtns = new String[] { "broMana_allrejust", "broMana_return" };
    AnnounceSlots.create("broMana", true);
    ButtonBar.create(broManaBtns[0], 8, 2893, 2893,
        "全部拒绝", BUTTON_WIDE);
    ButtonBar.create(broManaBtns[1], 8, 2547, 2547, "",
        buttonWidth);
    if (AnnounceSlots.prepare("broMana") == 0) {
      AnnounceSlots.place("broMana", broManaBtns[0], GameUi.panelX
          + 5, GameUi.panelY + GameUi.panelHeight - 5 - ROW_GAP);
      AnnounceSlots.place("broMana", broManaBtns[1], GameUi.panelX
          + GameUi.panelWidth - 5 - buttonWidth, GameUi.panelY + GameUi.panelHeight - 5 - ROW_GAP);
    }
    ListWidget.reset("broMana");
    if (ListWidget.init("broMana", new short[] { (short) (GameUi.panelX + 5),
        (short) (GameUi.contentY + 5), (short) (GameUi.panelWidth - 15),
        (short) (GameUi.contentHeight - 15 - ROW_GAP) }) == 0
        && broMemberIds != null && broMemberIds[actionType] != null) {
      for (int i = 0; i < broMemberIds[actionType].length; i++) {
        ListWidget.addRow("broMana", 30);
      }
    }
    manaFocus = 0;
  }

  /**
   * Handles a relation add or delete result: a status byte, then a type byte (0 add, anything else
   * delete). On success PlayerData is updated from the rest of the buffer, and the relation tab is
   * rebuilt when the social screen is shown. Failures -1 to -7 map to tips 1101 to 1107.
   */
  public static void onOperationResult(String a) {
    byte b = DataReader.readByte(a);
    byte i = DataReader.readByte(a);
    GameUi.setWaiting(false);
    String m;
    if (b == 0) {
      if (i == 0) {
        m = TextTable.get(1099, "di_提示添加成功", (String[][]) null);
        GameUi.showMessage(m);
        // addResult 0 returns to the main-menu page.
        addResult = 0;
        // An add carries three records, applied in order from the same buffer.
        PlayerData.applyUpdate(a);
        PlayerData.applyUpdate(a);
        PlayerData.applyUpdate(a);
        memberIds = PlayerData.getIds(currentTab);
      }
      else {
        m = TextTable.get(1100, "di_提示删除成功", (String[][]) null);
        GameUi.showMessage(m);
        PlayerData.applyUpdate(a);
        memberIds = PlayerData.getIds(currentTab);
        prepareDeleteDialog();
      }
      if (GameStateController.getScene() == 20) {
        openRelationPanel();
      }
    }
    else {
      if (b == -1) {
        m = TextTable.get(1101, "di_提示标君不在", (String[][]) null);
      }
      else if (b == -2) {
        m = TextTable.get(1102, "di_提示名额不足", (String[][]) null);
      }
      else if (b == -3) {
        m = TextTable.get(1103, "di_提示已有关系", (String[][]) null);
      }
      else if (b == -4) {
        m = TextTable.get(1104, "di_提示对象自己", (String[][]) null);
      }
      else if (b == -5) {
        m = TextTable.get(1105, "di_提示仇不能NPC", (String[][]) null);
      }
      else if (b == -6) {
        m = TextTable.get(1106, "di_提示仇不能结", (String[][]) null);
      }
      else if (b == -7) {
        m = TextTable.get(1107, "di_提示仇不能师", (String[][]) null);
      }
      else {
        m = "";
      }
      GameUi.showMessage(m);
    }
  }

  /**
   * Per-frame input for the sect tab. Returns 1 to move focus to the footer, 0 when focus stays in
   * the tab or a button ran, and -1 otherwise. pressedButton keeps the last button name for
   * onSelect.
   */
  public static int updateMasterMenu() {
    if (shituState == 2) {
      byte keyCode = AnnounceSlots.getFocus("shitu");
      // Key mask 2 on the last button leaves for the footer.
      if (InputState.isPressed(2)
          && keyCode == AnnounceSlots.getCount("shitu") - 1) {
        InputState.consume();
        return 1;
      }
      if (InputState.isPressed(1) && keyCode == 0) {
        // Key mask 1 on the first button moves to the list, except for role 2, which has no list.
        if (PlayerData.getMasterRole() != 2) {
          if (PlayerData.getMasterRole() == 1) {
            shituState = 1;
          }
          else if (PlayerData.getMasterRole() == 0) {
            shituState = 1;
          }
        }
        InputState.consume();
      }
    }
    else if (shituState == 0) {
      // On the master row, mask 2 moves to the list and 0x10000 opens the master's info.
      if (InputState.isPressed(2)) {
        shituState = 1;
        InputState.consume();
      }
      else if (InputState.isPressed(0x10000)) {
        shituState = 0;
        InputState.consume();
        handleAction();
        return 0;
      }
    }
    String a = AnnounceSlots.poll("shitu", shituState == 2 ? 3 : 2);
    if (a.endsWith("2")) {
      pressedButton = a.substring(0, a.length() - 1);
      handleAction();
      return 0;
    }
    else if (a.endsWith("1")) {
      pressedButton = a.substring(0, a.length() - 1);
      shituState = 2;
      return 0;
    }
    else if ((PlayerData.getMasterRole() == 1)
        && InputState.isPressedIn(1, shituRect[0], shituRect[1], shituRect[2], shituRect[3])) {
      shituState = 0;
      GameUi.closeDialog();
      InputState.consume();
      return 0;
    }
    else {
      if (PlayerData.getMasterRole() != 2) {
        int k = shituState == 1 ? 3 : 2;
        int b = ListWidget.handleInput("shitu", k);

        // An empty list hands focus to the buttons.
        if ((ListWidget.getRowCount("shitu") <= 0) && (shituState == 1) && (busyFlag == 0)) {
          shituState = 2;
        }
        else if ((b == ListWidget.getRowCount("shitu")) && (shituState == 1) && (busyFlag == 0)) {
          shituState = 2;
          InputState.consume();
        }
        else if (b <= -100) {
          shituState = 1;
          return 0;
        }
        else if (b >= 10000) {
          handleAction();
        }
        else if ((b == -1) && (PlayerData.getMasterRole() == 1)) {
          shituState = 0;
        }
      }
      if (PlayerData.getMasterRole() == 2) {
        // Role 2's request buttons have their text cleared every frame.
        ButtonBar.setText("shitu_baishiReq", "");
        ButtonBar.setText("shitu_shoutuReq", "");
      }
      if (brotherFlag) {
        GameUi.showPrompt();
      }
    }
    return -1;
  }

  /**
   * Opens a page of the relation sub-page: 0 delete list, 4 role view (layout 0), 6 name dialog, 8
   * data page.
   */
  public static void setSubStage(int a) {
    subStage = (byte) a;
    if (subStage == MODE_CLOSED) {
      prepareDeleteDialog();
    }
    else if (subStage == STATE_RESULT) {
      resetState(0);
    }
    else if (subStage == MODE_C) {
      dismissPanel();
    }
    else if (subStage == 8) {
      EffectPlayer.play(EffectPlayer.effects[8], (short) 2659, null, 0);
    }
  }

    // ---- members from the former piece BrotherPanel.8 ----
	/** 君主信息当前页签 */
	static byte selectedTab;
	public static long[] mid;// 徒弟ID列表
	/** 徒弟列表暂不绘制的标志 */
	public static boolean listLocked;
	static boolean focusRelationButton;// 打开君主信息时聚焦拜师/收徒/结拜按钮
	static boolean focusShoutuButton;// 打开君主信息时聚焦收徒按钮
	/** 拜师请求、收徒请求类型 */
	static byte requestType;
	/** 君主信息界面类型 */
	static byte kingInfoMode;
	static short kingInfoState;
	static byte returnState;
	static final byte STATE_LIST = 2;
	static final byte STATE_DETAIL = 4;
	static final byte STATE_POPUP = 6;
	static short[] listBounds;
	static int shituFocus;
	static byte shijiao;// 焦点区域：0 师父 1 徒弟列表 2 按钮
	/** 联网数据请求中 */
	static boolean loading;
	/** 被点击的按钮名 */
	static String pressedButton;
	static final int SCREEN_WIDTH = ScreenInfo.getWidth();
	static final int SCREEN_HEIGHT = ScreenInfo.getHeight();
	static final int FONT_HEIGHT = Graphics.getFontHeight();
	static int BUTTON_HY = BrotherPanel.SCREEN_HEIGHT * 5 / 320;// 间隔高
	static int w = 0;// 宽
	static int wy = 0;// 高
	static int scrollY = 0;
	static int BUTTON_WIDTH = BrotherPanel.marginX * 2 + 40;
	
	/** 处理列表选项 */
	public static void onSelect() {
		// While the sect list is being requested, only a tip is shown.
		if (brotherFlag) {
			GameUi.showTip(TextTable.getText(1045, "di_联网师徒关系", (String[][]) null));
		} else if (shituState == 2) {// 按钮
			final String[] str = { "shitu_baishiReq", "shitu_shoutuReq", "shitu_drenation", "shitu_baishi", "shitu_shoutu", "shitu_armyact", "shitu_quit", "shitu_mailall", "shitu_mana", "shitu_dismiss", "shitu_takeaword" };
			if (pressedButton.equals(str[0])) {
				// A request list opens only when it has requests. requestType picks list 0 or 1,
				// and openSubPanel(0) requests it and shows its page.
				if (PlayerData.getMasterRequestCount() > 0) {
					requestType = 0;
					returnState = 4;
					openSubPanel(0);
				} else {
					GameUi.showTip(TextTable.getText(1046, "di_提示拜师请求", (String[][]) null));
					GameUi.setLocked(false);
				}
			} else if (pressedButton.equals(str[1])) {
				if (PlayerData.getApprenticeRequestCount() > 0) {
					requestType = 1;
					returnState = 4;
					openSubPanel(0);
				} else {
					GameUi.showTip(TextTable.getText(1047, "di_提示收徒请求", (String[][]) null));
				}
			} else if (pressedButton.equals(str[2])) {
				// 数据未缓存时先请求
				EffectPlayer.fromShitu = true;
				if (EffectPlayer.dataCache == null || EffectPlayer.dataCache[6] == null) {
					GameUi.showWaiting(TextTable.getText(53, "di_联网数据请求", (String[][]) null));
					EffectPlayer.requestData((byte) 6);
					return;
				}
				// With the data cached, event 20 opens the explanation page.
				returnState = 4;
				openSubPanel(20);
			} else if (pressedButton.equals(str[3])) {
				// The remaining buttons open sect pages: 6 master chooser, 8 apprentice chooser,
				// 10 quit, 11 mail to all, 17 management, 13 dismiss, 18 status. returnState is
				// set after the page opens.
				openSubPanel(6);
				returnState = 4;
			} else if (pressedButton.equals(str[4])) {
				openSubPanel(8);
				returnState = 4;
			} else if (pressedButton.equals(str[5])) {
				GameUi.showTip(TextTable.getText(68, "di_提示未开放", (String[][]) null));
			} else if (pressedButton.equals(str[6])) {
				openSubPanel(10);
				returnState = 4;
			} else if (pressedButton.equals(str[7])) {
				openSubPanel(11);
				returnState = 4;
			} else if (pressedButton.equals(str[8])) {
				openSubPanel(17);
				returnState = 4;
			} else if (pressedButton.equals(str[9])) {
				openSubPanel(13);
				returnState = 4;
			} else if (pressedButton.equals(str[10])) {
				openSubPanel(18);
				returnState = 4;
			}
		} else if (shituState == 0) {// 师父
			selectedTab = -1;
			returnState = 4;
			// onEvent has no branch for 2, so the sub-page just waits in pollFlow's role-view
			// state. mailPhase -1 from openSubPanel makes the view's close end the sub-page.
			openSubPanel(2);
			// The master is looked up by name only.
			requestKingInfo(-1L, PlayerData.getMasterName());
			GameUi.showWaiting(TextTable.getText(2100, "di_获取君信息", (String[][]) null));
			setKingInfoMode(0);
		} else if (shituState == 1) {// 徒弟列表
			int playerIndex = valneRen.game.comUI.ListWidget.getSelectedIndex("shitu");
			// The list selection index is used directly on memberIds, so the "shitu" list rows must stay
			// in the same order as memberIds.
			if (Role.getName().equals(PlayerData.getName(3, memberIds[playerIndex]))) {
				// 选中的是自己
				RoleManager.init();
				GameStateController.setScene(42);
				GameStateController.setLastScene(6);
			} else {
				selectedTab = -1;
				returnState = 4;
				openSubPanel(2);
				requestKingInfo(memberIds[playerIndex], null);
				GameUi.showWaiting(TextTable.getText(2100, "di_获取君信息", (String[][]) null));
				setKingInfoMode(0);
			}
			
		}
	}
	
	static void setKingInfoMode(int mode) {
		kingInfoMode = (byte) mode;
	}
	
	/** 消息处理 */
	public static void handleMessage(String s) {
		// Reply to a sect control: result, status, PlayerData's part, then an extra byte; 1 reads
		// request list 0 and 2 reads request list 1.
		byte result = DataReader.readByte(s);
		byte status = DataReader.readByte(s);
		PlayerData.parse(s);
		byte extend = DataReader.readByte(s);
		
		if (extend == 1) {
			parseExtra(0, s);
		} else if (extend == 2) {
			parseExtra(1, s);
		}
		if (result == 0) {
			if (status == 0 || status == 2) {// 等待确认
				GameUi.showTip(TextTable.getText(1109, "di_提示等待确认", (String[][]) null));
			} else {
				// Other statuses end the waiting box.
				GameUi.setWaiting(false);
				// Status 7 brings a new member set: memberIds is reloaded before the list is rebuilt and
				// the menu reopened, since both read memberIds.
				if (status == 7) {
					memberIds = PlayerData.getMemberIds(3);
					refreshMemberList();
					openMasterMenu();
				}
			}
		} else {
			// Each known failure code maps to its own tip; codes not listed fall back to text 558.
			GameUi.showTip(result == -1 ? TextTable.getText(1110, "di_提示不能师己", (String[][]) null) : result == -2 ? TextTable.getText(566, "di_提示君主不在", (String[][]) null) : result == -3 ? TextTable.getText(558, "di_提示操作失败", (String[][]) null) : result == -4 ? TextTable.getText(1111, "di_提示对方屏师", (String[][]) null) : result == -5 ? TextTable.getText(1112, "di_提示对方屏徒", (String[][]) null) : result == -6 ? TextTable.getText(1113, "di_提示已有一师", (String[][]) null) : result == -15 ? TextTable.getText(1114, "di_提示已有师门", (String[][]) null) : result == -7 ? TextTable.getText(1115, "di_提示对方是徒", (String[][]) null) : result == -8 ? TextTable.getText(1116, "di_提示师门已满", (String[][]) null) : result == -9 ? TextTable.getText(1117, "di_提示对方某师", (String[][]) null) : result == -10 ? TextTable.getText(1118, "di_提示学徒不徒", (String[][]) null) : result == -12 ? TextTable.getText(1119, "di_提示不国不师", (String[][]) null) : result == -13 ? TextTable.getText(1120, "di_提示仇人不师", (String[][]) null) : result == -11 ? TextTable.getText(1121, "di_提示不能剔己", (String[][]) null) : result == -14 ? TextTable.getText(1122, "di_提示师级小徒", (String[][]) null) : result == -16 ? TextTable.getText(1123, "di_提示30级以上", (String[][]) null) : result == -17 ? TextTable.getText(1124, "di_提示建国期不", (String[][]) null) : result == -18 ? TextTable.getText(1125, "di_提示对方在建", (String[][]) null) : TextTable.getText(558, "di_提示操作失败", (String[][]) null));
		}
	}
	
	/** 绘制师徒界面 */
	public static void drawPanel() {
		// The tab's body under the tab row, where openMasterMenu places its buttons and tap strip.
		final short[] panelBounds = bodyRect;
		// While requesting, only a status box is drawn.
		if (brotherFlag) {
			GameUi.drawFrame(5, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3]);
			GameUi.drawString(TextTable.getText(1045, "di_联网师徒关系", (String[][]) null), panelBounds[0] + 5, panelBounds[1] + 10, 0x7ef8c3, 0, 0);
		} else {
			valneRen.game.comUI.AnnounceSlots.draw("shitu", shituState == 2 && busyFlag == 0, false);
			// Relation type 2: the two request counters centred in the top half, and text 1048 in
			// the lower half.
			if (PlayerData.getRelationType() == 2) {
				final short x = panelBounds[0];
				int y = panelBounds[1] + panelBounds[3] / 2;
				int width = panelBounds[2];
				int height = panelBounds[3] / 2;
				GameUi.drawFrame(5, x, y, width, height);
				Graphics.setColor(0x339999);
				int gap = (SCREEN_WIDTH - BUTTON_WIDE - 5) / 2;
				int gapping = (height - rowHeight * 3) / 4;
				int imgw = GameUi.getNumberWidth(5);
				int imgh = GameUi.getNumberHeight(5);
				int mulw = ConfigApi.getImageWidth(2900, 0);
				int mulh = ConfigApi.getImageHeight(2900, 0);
				// lft centres the icon, glyphs and number across a BUTTON_WIDE+30 width.
				int lft = (BUTTON_WIDE + 30 - (mulw + 3 + imgw * 2 + 4)) / 2;
				// 拜师请求数
				ConfigApi.drawImage(2854, gap + lft, panelBounds[1] + gapping + (rowHeight - mulh) / 2, 0);
				GameUi.drawSymbol(14, 5, gap + lft + mulw + 3, panelBounds[1] + gapping + (rowHeight - imgh) / 2);
				GameUi.drawNumber(5, PlayerData.getMasterRequestCount(), -1, gap + lft + mulw + 3 + imgw + 2, panelBounds[1] + gapping + (rowHeight - imgh) / 2, true);
				GameUi.drawSymbol(15, 5, gap + lft + mulw + 3 + imgw * 2 + 4, panelBounds[1] + gapping + (rowHeight - imgh) / 2);
				// 收徒请求数
				ConfigApi.drawImage(2900, gap + lft, panelBounds[1] + gapping * 2 + rowHeight + (rowHeight - mulh) / 2, 0);
				GameUi.drawSymbol(14, 5, gap + lft + mulw + 3, panelBounds[1] + gapping * 2 + rowHeight + (rowHeight - imgh) / 2);
				GameUi.drawNumber(5, PlayerData.getApprenticeRequestCount(), -1, gap + lft + mulw + 3 + imgw + 2, panelBounds[1] + gapping * 2 + rowHeight + (rowHeight - imgh) / 2, true);
				GameUi.drawSymbol(15, 5, gap + lft + mulw + 3 + imgw * 2 + 2, panelBounds[1] + gapping * 2 + rowHeight + (rowHeight - imgh) / 2);
				Graphics.drawTextBox(TextTable.getText(1048, "di_未有师徒", (String[][]) null), x + 5, y + 5, x + 5, y + 5, width - 10, height - 10);
			} else {
				// Type 1: the master row with its info, then the member count out of 30 below it.
				if (PlayerData.getRelationType() == 1) {
					final short x = panelBounds[0];
					final short top = panelBounds[1];
					int mulw = ConfigApi.getImageWidth(3489, 0);
					ConfigApi.drawImage(3492, x, (mulw - 25) / 2 + top, 0);
					int y = top + 25;
					GameUi.drawFrame(5, x, y, panelBounds[2], 30);
					if (shituState == 0) {
						GameUi.drawFrame(3, x - 2, y - 2, panelBounds[2] + 4, 34);
					}
					String members = PlayerData.getMasterName();
					String stringRole = PlayerData.getMasterTitle();
					int level = PlayerData.getMasterLevel();
					String sex = PlayerData.getMasterSex() == 0 ? TextTable.getText(222, "di_女", (String[][]) null) : TextTable.getText(221, "di_男", (String[][]) null);
					final String shituInfo = "  " + sex + " (" + stringRole + " " + TextTable.getText(2267, "re_等级", new String[][] { { "等级", "" + level } }) + ")";
					GameUi.drawString(members, x + 5, (30 - FONT_HEIGHT) / 2 + y, 0x7ef8c3, 0, 0);
					GameUi.drawString(shituInfo, x + 5 + Graphics.stringWidth(members) + 5, y + (30 - FONT_HEIGHT) / 2, 0x339999, 0, 0);
					int countY = y + 30;
					int iconW = ConfigApi.getImageWidth(3489, 0);
					// The member count is shown against a cap of 30. A null memberIds shows 0.
					String shituCount = "" + (memberIds == null ? 0 : memberIds.length) + "/30";
					GameUi.drawOutlinedString(shituCount, iconW + x + 5, (30 - FONT_HEIGHT) / 2 + countY, 0, 0xf9ff37);
					ConfigApi.drawImage(3489, x, countY + (mulw - 25) / 2, 0);
				} else if (PlayerData.getRelationType() == 0) {
					final short x = panelBounds[0];
					final short top = panelBounds[1];
					int iconH = ConfigApi.getImageHeight(3489, 0);
					int iconW = ConfigApi.getImageWidth(3489, 0);
					String shituCount = "" + (memberIds == null ? 0 : memberIds.length) + "/30";
					GameUi.drawOutlinedString(shituCount, iconW + x + 5, (25 - EffectPlayer.smallFontHeight) / 2 + top, 0, 0xf9ff37);
					ConfigApi.drawImage(3489, x, top + (25 - iconH) / 2, 0);
				}
				// The apprentice list is drawn only once it exists.
				if (valneRen.game.comUI.ListWidget.getBounds("shitu") != null) {
					final short x = valneRen.game.comUI.ListWidget.getBounds("shitu")[0];
					final short y = valneRen.game.comUI.ListWidget.getBounds("shitu")[1];
					final short width = valneRen.game.comUI.ListWidget.getBounds("shitu")[2];
					final short heigh = valneRen.game.comUI.ListWidget.getBounds("shitu")[3];
					if (valneRen.game.comUI.ListWidget.getItemCount("shitu") > 0 && !listLocked) {
						valneRen.game.comUI.ListWidget.drawScrollBar("shitu", x + width, y, heigh);
						int h = valneRen.game.comUI.ListWidget.getBounds("shitu")[5] / valneRen.game.comUI.ListWidget.getItemCount("shitu") - 3;
						short wheel = valneRen.game.comUI.ListWidget.getBounds("shitu")[4];
						int[] oldClip = Graphics.getClip();
						Graphics.setClip(x, y - 3, width, heigh);
						try {
							for (int i = 0; i < valneRen.game.comUI.ListWidget.getItemCount("shitu"); i++) {
								// 列表项的y坐标
								int scrY = valneRen.game.comUI.ListWidget.getItemY("shitu", i);
								if (scrY + h - wheel > 0 && scrY - wheel <= heigh) {
									boolean clicked = valneRen.game.comUI.ListWidget.getSelectedIndex("shitu") == i && shituState == 1 && busyFlag == 0;
									GameUi.drawFrame(5, x, y + scrY - wheel, width, h);
									int py = y - wheel + scrY;
									final String student = PlayerData.getName(3, memberIds[i]);
									final String stringRole = PlayerData.getTitle(3, memberIds[i]);
									final int level = PlayerData.getLevel(3, memberIds[i]);
									final String sex = PlayerData.getSex(3, memberIds[i]) == 0 ? TextTable.getText(222, "di_女", (String[][]) null) : TextTable.getText(221, "di_男", (String[][]) null);
									final String shituInfo = "  " + sex + " (" + stringRole + " " + TextTable.getText(2267, "re_等级", new String[][] { { "等级", "" + level } }) + ")";
									final String ruFaLevel = TextTable.getText(1050, "di_入门等级", (String[][]) null) + "：" + TextTable.getText(2267, "re_等级", new String[][] { { "等级", "" + (int) PlayerData.getJoinLevel(memberIds[i]) } });
									final String battleScore = "   获得战功值:" + PlayerData.getMerit(memberIds[i]);
									final String fullText = student + shituInfo + ruFaLevel + battleScore;
									// Each row is one line that scrolls when it is wider than the
									// list.
									RollField.draw("StudentInfo", fullText, x + 5, scrY + (y - wheel) + (h - FONT_HEIGHT) / 2, width - 10, width - 10 < Graphics.stringWidth(fullText), 0x7ef8c3);
									if (clicked) {
										GameUi.drawFrame(3, x - 2, py - 3, width + 4, h + 6);
									}
								}
							}
						} catch (Exception ignored) {
						}
						Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
					} else {
						GameUi.drawFrame(5, x, y, width, heigh);
						GameUi.drawString(brotherFlag ? TextTable.getText(219, "di_请求中", (String[][]) null) : TextTable.getText(1049, "di_没有徒弟", (String[][]) null), x + 5, y + 10, 0x7ef8c3, 0, 0);
					}
				}
			}
		}
	}
	
	/** 初始化君主信息界面的按钮 */
	static void initKingInfo(int mode) {
		kingInfoMode = (byte) mode;
		// w and wy also become panelWidth and panelHeight: panelWidth 220, contentHeight 240 and
		// rowHeight 20 give 210 by 180.
		w = GameUi.panelWidth - 10;
		wy = GameUi.contentHeight - 20 - rowHeight * 2;
		// The view's draw and input (drawKingInfo, handleKingInfoClick) size it by panelWidth/panelHeight.
		panelWidth = w;
		panelHeight = wy;
		kingInfoState = 4;
		// 添加按钮
		String[] str1 = { "kinginfo_AchieveCheck", "kinginfo_AchiNameCheck", "kinginfo_citycheck", "kinginfo_fiefcheck", "kinginfo_rescheck", "kinginfo_siliao", "kinginfo_baishi", "kinginfo_shoutu", "kinginfo_jiebai", "kinginfo_befriend", "kinginfo_sendmail", "kinginfo_return", "kinginfo_agree", "king_rejust", "king_kick", "king_resource" };
		short[] str2 = { 2545, 2545, 2545, 2545, 2545, 2842, 2830, 2615, 2606, 3298, 3307, 2547, 3130, 3118, 3271, 3251 };
		String[] titls = { "", "", "", "", "", "私聊", "拜师", "", "", "", "", "", "同意", "拒绝", "剔除", "发资" };
		valneRen.game.comUI.AnnounceSlots.create("kinginfo", true);
		// All 16 buttons are created in both layouts; only the ones placed below appear.
		for (int i = 0; i < 16; i++) {
			valneRen.game.comUI.ButtonBar.create(str1[i], 8, str2[i], str2[i], titls[i], BUTTON_WIDTH);
		}
		if (valneRen.game.comUI.AnnounceSlots.getButtonCount("kinginfo") == 0) {
			if (kingInfoMode == 0) {
				// The four scrolling buttons come first in both layouts, because drawKingInfo
				// draws slots 0 to 3 inside the content clip.
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[0], GameUi.panelX + w - BUTTON_WIDTH, GameUi.contentY + 10 + FONT_HEIGHT * 5);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[1], GameUi.panelX + w - BUTTON_WIDTH, GameUi.contentY + 10 + FONT_HEIGHT * 5 + rowHeight);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[2], GameUi.panelX + w - BUTTON_WIDTH, GameUi.contentY + 10 + FONT_HEIGHT * 5 + rowHeight * 2);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[3], GameUi.panelX + w - BUTTON_WIDTH, GameUi.contentY + 10 + FONT_HEIGHT * 5 + rowHeight * 3);
				int x = GameUi.panelX + 5;
				int y = GameUi.panelY + GameUi.panelHeight - 10 - rowHeight * 2;
				int gap = (GameUi.panelWidth - BUTTON_WIDTH * 4 - 10) / 3;
				// 底部第一行按钮
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[5], x, y);
				if (PlayerData.getRelationType() != 2 && PlayerData.getRelationType() != -1) {
					if (PlayerData.getRelationType() == 0) {
						if (PlayerData.getDiscipleState(kingName) == 0) {
							valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[14], (SCREEN_WIDTH - BUTTON_WIDTH) / 2, y);// 剔除
						} else {
							valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[7], (SCREEN_WIDTH - BUTTON_WIDTH) / 2, y);// 收徒
						}
					} else if (PlayerData.getRelationType() == 1) {}
				} else {
					valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[6], x + gap + BUTTON_WIDTH, y);
					valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[7], (BUTTON_WIDTH + gap) * 2 + x, y);
				}
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[8], (gap + BUTTON_WIDTH) * 3 + x, y);
				
				// 底部第二行按钮
				int y2 = y + (rowHeight + 5);
				int gap2 = (GameUi.panelWidth - BUTTON_WIDTH * 4 - 10) / 3;
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[9], x, y2);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[10], x + gap2 + BUTTON_WIDTH, y2);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[15], (BUTTON_WIDTH + gap2) * 2 + x, y2);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[11], x + (gap2 + BUTTON_WIDTH) * 3, y2);
				if (focusRelationButton) {
					if (PlayerData.getRelationType() == 1) {
						valneRen.game.comUI.AnnounceSlots.setFocus("kinginfo", 6);
					} else if (PlayerData.getRelationType() == 0) {
						valneRen.game.comUI.AnnounceSlots.setFocus("kinginfo", 7);
					} else {
						valneRen.game.comUI.AnnounceSlots.setFocus("kinginfo", 8);
					}
					focusRelationButton = false;
				}
				if (focusShoutuButton) {
					valneRen.game.comUI.AnnounceSlots.setFocus("kinginfo", 7);
					focusShoutuButton = false;
				}
			} else if (kingInfoMode == 1) {
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[0], GameUi.panelX + w - BUTTON_WIDTH, GameUi.contentY + 10 + FONT_HEIGHT * 5);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[1], GameUi.panelX + w - BUTTON_WIDTH, GameUi.contentY + 10 + FONT_HEIGHT * 5 + rowHeight);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[2], GameUi.panelX + w - BUTTON_WIDTH, GameUi.contentY + 10 + FONT_HEIGHT * 5 + rowHeight * 2);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[3], GameUi.panelX + w - BUTTON_WIDTH, GameUi.contentY + 10 + FONT_HEIGHT * 5 + rowHeight * 3);
				int x = GameUi.panelX + 5;
				int y = GameUi.panelY + GameUi.panelHeight - 5 - rowHeight;
				int gap = (GameUi.panelWidth - BUTTON_WIDTH * 3 - 10) / 2;
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[12], x, y);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[13], BUTTON_WIDTH + gap + x, y);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[11], x + (gap + BUTTON_WIDTH) * 2, y);
			}
		}
		valneRen.game.comUI.ImageBatch.create("kinginfo");
		valneRen.game.comUI.ImageBatch.setBounds("kinginfo", new short[] { (short) (GameUi.panelX + 5), (short) (GameUi.contentY + 5), (short) GameUi.panelWidth, (short) wy });
		valneRen.game.comUI.ImageBatch.setContentSize("kinginfo", GameUi.panelWidth, FONT_HEIGHT * 14 + 10);
	}

    // ---- members from the former piece BrotherPanel.9 ----
   static final byte STATE_IDLE = 0;
   static final byte STATE_WAIT_MANA = 2;
   static final byte STATE_WAIT_AGREE = 6;
   static final byte STATE_WAIT_REFUSE = 8;
   static final byte STATE_WAIT_RENAME = 9;
   static final byte STATE_WAIT_QUIT = 19;
   static final byte STATE_WAIT_FINISH = 20;
   static byte tabIndex;
   static short[] armyCoords;
   static short brotherNum;
   static byte relationFlag;
   static short flagX;
   static byte mailTypeB;
   static String clanTitle;
   static String clanNotice;
   static String[] memberNames;
   static byte[] memberTypes;
   static String[] memberTitles;
   static byte[] memberStates;
   static short[] memberLevels;
   static short[] memberRanks;
   static final byte MAIL_CLEAR = 0;
   static final byte MAIL_TEXT = 2;
   static final byte MAIL_SEARCH = 4;
   static final byte MAIL_LIST = 6;
   static short[] tabRect;
   static boolean showDetail;

   public static void handleAddReply(String packet) {
      byte status = DataReader.readByte(packet);
      byte updateType = DataReader.readByte(packet);
      String message = DataReader.readString(packet);
      if (updateType == 1) {
         PlayerData.applyStatus(packet);
         ensureCaches();
         loadRecords(2, packet);
      } else if (updateType == 2) {
         PlayerData.applyStatus(packet);
      } else if (updateType == 3) {
         ensureCaches();
         loadRecords(2, packet);
      }

      requestClanReqList(2);
      dirty = true;
      if (status == 0) {
         if (updateType == 0) {
            MessageBox.showMessage(TextTable.getText(1109, "di_\u63d0\u793a\u7b49\u5f85\u786e\u8ba4", (String[][]) null));
         } else {
            MessageBox.setLoading(false);
         }
      } else {
         MessageBox.showMessage(message);
      }
   }

   static int pollFlow() {
      if (eventCode == 0) {
         int choice = handleManaInput();
         if (choice == 0) {
            return 0;
         }

         if (choice == 1) {
            mailPhase = 0;
            if (broMemberIds[actionType].length > 0) {
               MessageBox.showConfirm(TextTable.getText(1054, "di_\u63d0\u793a\u5220\u9664\u5168\u90e8", (String[][]) null), 0);
               eventCode = 4;
            } else {
               MessageBox.showMessage(TextTable.getText(1055, "di_\u63d0\u793a\u65e0\u53ef\u5220\u9664", (String[][]) null));
            }
         } else if (choice == 2) {
            int index = ListWidget.findIndex("broMana");
            mailPhase = 0;
            eventCode = 2;
            requestRoleInfo(broMemberIds[actionType][index], null);
            MessageBox.showTip(TextTable.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
            setTab(1);
         }
      } else if (eventCode == 4) {
         int result = MessageBox.getResult();
         if (result == 0) {
            if (actionType == 0) {
               sendActClanCtrl(-1L, null, 20);
            } else if (actionType == 1) {
               sendActClanCtrl(-1L, null, 21);
            }

            MessageBox.showTip(TextTable.getText(1056, "di_\u8054\u7f51\u62d2\u7edd\u8bf7\u6c42", (String[][]) null));
            if (mailPhase == 0 || mailPhase == -1) {
               return 0;
            }

            eventCode = mailPhase;
         } else if (result == 1) {
            eventCode = mailPhase;
         }
      } else if (eventCode == 2) {
         int mode = getSelectMode();
         if (mode == 0) {
            return 0;
         }

         if (mode == -1) {
            resetSelectMode();
         } else if (mode == 1) {
            int flow = updateRelationFlow();
            if (flow == 0) {
               if (mailPhase == 0) {
                  eventCode = 0;
                  openBroMana(actionType);
               } else if (mailPhase == 6) {
                  eventCode = 6;
                  enterMasterState();
               } else if (mailPhase == 8) {
                  eventCode = 8;
                  enterSubState();
               } else if (mailPhase == 17) {
                  eventCode = 17;
                  layoutShimenPanel();
                  setShimenRow(1);
               } else if (mailPhase == -1) {
                  return 0;
               }
            } else {
               if (flow == 1) {
                  if (actionType == 0) {
                     sendActClanCtrl(kingId, null, 1);
                     MessageBox.showTip(TextTable.getText(1057, "di_\u8054\u7f51\u540c\u610f\u62dc\u5e08", (String[][]) null));
                  } else if (actionType == 1) {
                     sendActClanCtrl(kingId, null, 3);
                     MessageBox.showTip(TextTable.getText(1058, "di_\u8054\u7f51\u540c\u610f\u6536\u5f92", (String[][]) null));
                  }

                  return 0;
               }

               if (flow == 2) {
                  if (actionType == 0) {
                     sendActClanCtrl(kingId, null, 5);
                     MessageBox.showTip(TextTable.getText(1059, "di_\u8054\u7f51\u62d2\u7edd\u62dc\u5e08", (String[][]) null));
                  } else if (actionType == 1) {
                     sendActClanCtrl(kingId, null, 6);
                     MessageBox.showTip(TextTable.getText(1060, "di_\u8054\u7f51\u62d2\u7edd\u6536\u5f92", (String[][]) null));
                  }

                  eventCode = 0;
                  openBroMana(actionType);
               }
            }
         }
      } else if (eventCode == 6) {
         return handleMasterInput();
      } else if (eventCode == 9) {
         // eventCode 9 is name entry. An empty name or the player's own name is refused, and the
         // flow returns to state 6 or 8 by pendingIndex. Any other name is looked up by name
         // only (id -1) and sets tab 0.
         int mode = getSelectMode();
         if (mode == 0) {
            int choice = handleMasterNameInput();
            if (choice == 0) {
               eventCode = mailPhase;
            } else if (choice == 1) {
               if (getMasterName().equals("")) {
                  MessageBox.showMessage(TextTable.getText(1061, "di_\u63d0\u793a\u541b\u4e3b\u540d\u4e3a\u7a7a", (String[][]) null));
                  if (pendingIndex == 0) {
                     eventCode = 6;
                  } else if (pendingIndex == 1) {
                     eventCode = 8;
                  }
               } else if (getMasterName().equals(Role.getName())) {
                  if (pendingIndex == 0) {
                     MessageBox.showMessage(TextTable.getText(1062, "di_\u63d0\u793a\u81ea\u5df1\u4e3a\u5e08", (String[][]) null));
                     eventCode = 6;
                  } else if (pendingIndex == 1) {
                     MessageBox.showMessage(TextTable.getText(1063, "di_\u63d0\u793a\u81ea\u5df1\u4e3a\u5f92", (String[][]) null));
                     eventCode = 8;
                  }
               } else {
                  requestRoleInfo(-1L, getMasterName());
                  MessageBox.showTip(TextTable.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
                  setTab(0);
               }
            }
         } else if (mode == -1) {
            resetSelectMode();
         } else if (mode == 1) {
            eventCode = 2;
         }
      } else if (eventCode == 8) {
         return handleSubInput();
      } else if (eventCode == 10) {
         int result = MessageBox.getResult();
         if (result == 0) {
            sendActClanCtrl(-1L, Role.getName(), 4);
            MessageBox.showTip(TextTable.getText(1064, "di_\u8054\u7f51\u9000\u51fa\u5e08\u95e8", (String[][]) null));
            return 0;
         }

         if (result == 1) {
            return 0;
         }
      } else if (eventCode == 11) {
         int choice = handleMail();
         if (choice == 0) {
            return 0;
         }

         if (choice == 1) {
            if (mailTitle.equals("")) {
               MessageBox.showMessage(TextTable.getText(1065, "di_\u63d0\u793a\u90ae\u6807\u4e3a\u7a7a", (String[][]) null));
               addResult = 0;
            } else if (mailContent.equals("")) {
               MessageBox.showMessage(TextTable.getText(1066, "di_\u63d0\u793a\u90ae\u5bb9\u4e3a\u7a7a", (String[][]) null));
               addResult = 0;
            } else {
               FriendManager.sendMessage(2, "", mailTitle, mailContent);
               return 0;
            }
         }
      } else if (eventCode == 13) {
         int result = MessageBox.getResult();
         if (result == 0) {
            eventCode = 19;
            MessageBox.showConfirm(TextTable.getText(1052, "di_\u63d0\u793a\u89e3\u6563\u5e08\u95e8", (String[][]) null), 0);
         } else if (result == 1) {
            return 0;
         }
      } else if (eventCode == 15) {
         if (handleDeleteInput() == 0) {
            return 0;
         }
      } else if (eventCode == 17) {
         return updateShimenPanel();
      } else if (eventCode == 18) {
         return StatusManager.updateStatus();
      } else if (eventCode == 19) {
         int result = MessageBox.getResult();
         if (result == 0) {
            sendActClanCtrl(-1L, Role.getName(), 4);
            MessageBox.showTip(TextTable.getText(1067, "di_\u8054\u7f51\u89e3\u6563\u5e08\u95e8", (String[][]) null));
            return 0;
         }

         if (result == 1) {
            return 0;
         }
      } else if (eventCode == 20) {
         return GameState.getStateResult();
      }

      return -1;
   }

   public static void requestSocialInfo(int type) {
      DataReader.beginPacket("reqSocialInfo");
      DataReader.putByte("reqSocialInfo", (byte)type);
      byte[] data = DataReader.buildPacket("reqSocialInfo");
      DataReader.endPacket("reqSocialInfo");
      PacketQueue.addPacketData((short)6144, data);
   }

   public static void onRoleInfoReply(String packet) {
      byte status = DataReader.readByte(packet);
      if (status == 0) {
         levelA = DataReader.readByte(packet);
         kingId = DataReader.readLong(packet);
         kingName = DataReader.readString(packet);
         flagX = DataReader.readShort(packet);
         mailTypeB = DataReader.readByte(packet);
         levelB = DataReader.readByte(packet);
         countryName = DataReader.readString(packet);
         countryTag = DataReader.readString(packet);
         friendCount = DataReader.readLong(packet);
         mailCount = DataReader.readInt(packet);
         mailTextA = DataReader.readString(packet);
         armyGroupName = DataReader.readString(packet);
         armyGroupId = DataReader.readByte(packet);
         contribution = DataReader.readLong(packet);
         battleMerit = DataReader.readLong(packet);
         cityCount = DataReader.readShort(packet);
         fiefCount = DataReader.readByte(packet);
         mailKind = DataReader.readByte(packet);
         relationFlag = DataReader.readByte(packet);
         mailArg3 = DataReader.readShort(packet);
         achievement = DataReader.readShort(packet);
         if ((GameStateController.currentScene == 6 || GameStateController.currentScene == 9 || GameStateController.currentScene == 13 || GameStateController.currentScene == 14)
            && ItemManager.itemAction == 21) {
            if (levelA == 0) {
               ItemManager.clearItems();
               MessageBox.setLoading(false);
            } else {
               ItemManager.selectedIndex = 0;
               ItemManager.selectedSlot = 0;
               MessageBox.setLoading(false);
               setSelectMode(false);
               kingId = -1L;
               MessageBox.showMessage(TextTable.getText(1126, "di_\u63d0\u793a\u79c1\u804aNPC", (String[][]) null));
            }
         } else {
            // resetState receives kingInfoMode; whatever set that value decides which view
            // comes back.
            resetState(kingInfoMode);
            MessageBox.setLoading(false);
            setSelectMode(true);
         }
      } else {
         if ((GameStateController.currentScene == 6 || GameStateController.currentScene == 12 || GameStateController.currentScene == 13) && ItemManager.itemAction == 21) {
            ItemManager.selectedIndex = 0;
            ItemManager.selectedSlot = 0;
         }

         MessageBox.setLoading(false);
         setSelectMode(false);
         kingId = -1L;
         MessageBox.showMessage(TextTable.getText(2176, "di_\u73a9\u5bb6\u4e0d\u5b58\u5728", (String[][]) null));
      }
   }

   static void refreshState() {
      if (eventCode == 0) {
         drawManaList();
      } else if (eventCode == 4) {
         MessageBox.close();
      } else if (eventCode == 2) {
         if (getSelectMode() == 1) {
            drawMailState();
         }
      } else if (eventCode == 6) {
         drawMasterPanel();
      } else if (eventCode == 9) {
         drawMasterNameInput();
      } else if (eventCode == 8) {
         drawSubState();
      } else if (eventCode == 10) {
         MessageBox.close();
      } else if (eventCode == 11) {
         drawMailPage();
      } else if (eventCode == 13) {
         MessageBox.close();
      } else if (eventCode == 15) {
         drawDeleteState();
      } else if (eventCode == 17) {
         drawShimenPanel();
      } else if (eventCode == 18) {
         StatusManager.drawStatus();
      } else if (eventCode == 19) {
         MessageBox.close();
      } else if (eventCode == 20) {
         GameState.renderState();
      }
   }

   public static void setPanelType(int type) {
      panelType = (byte)type;
   }

   public static void onCityListReply(String packet) {
      byte status = DataReader.readByte(packet);
      if (status == 0) {
         byte tableStatus = DataReader.readByte(packet);
         if (tableStatus == 0) {
            GameDataTable.load(packet);
         }
      } else {
         status = DataReader.readByte(packet);
         if (status == 0) {
            btnDownId = DataReader.readByte(packet);
            btnUpId = DataReader.readByte(packet);
            byte count = DataReader.readByte(packet);
            cityIds = new long[count];
            cityFlags = new byte[count];
            cityNames = new String[count];
            cityLevels = new short[count];
            cityStates = new short[count];
            cityTypes = new byte[count];
            cityBonusKinds = new byte[count];
            cityBonusPercents = new byte[count];
            cityStatA = new int[count];
            cityStatB = new int[count];
            cityStatC = new int[count];
            cityStatD = new int[count];
            cityCurrent = new int[count];
            cityMax = new int[count];
            cityAttrA = new short[count];
            cityAttrB = new short[count];
            cityTitles = new String[count];
            cityFlagsExtra = new byte[count];
            cityTitleList = new String[count];
            cityDescList = new String[count];

            for (int i = 0; i < count; i++) {
               cityIds[i] = DataReader.readLong(packet);
               cityFlags[i] = DataReader.readByte(packet);
               cityNames[i] = DataReader.readString(packet);
               cityLevels[i] = DataReader.readShort(packet);
               cityStates[i] = DataReader.readShort(packet);
               cityTypes[i] = DataReader.readByte(packet);
               cityBonusKinds[i] = DataReader.readByte(packet);
               cityBonusPercents[i] = DataReader.readByte(packet);
               cityStatA[i] = DataReader.readInt(packet);
               cityStatB[i] = DataReader.readInt(packet);
               cityStatC[i] = DataReader.readInt(packet);
               cityStatD[i] = DataReader.readInt(packet);
               cityCurrent[i] = DataReader.readInt(packet);
               cityMax[i] = DataReader.readInt(packet);
               cityAttrA[i] = DataReader.readShort(packet);
               cityAttrB[i] = DataReader.readShort(packet);
               cityTitles[i] = DataReader.readString(packet);
               cityFlagsExtra[i] = DataReader.readByte(packet);
               cityTitleList[i] = DataReader.readString(packet);
               cityDescList[i] = DataReader.readString(packet);
            }

            MessageBox.setLoading(false);
            // mailStage 1 shows the city list and mailStage 3 the fief list, in the role-info
            // view.
            mailStage = 1;
            showCityList();
         } else {
            MessageBox.showMessage(TextTable.getText(2176, "di_\u73a9\u5bb6\u4e0d\u5b58\u5728", (String[][]) null));
         }
      }
   }

   static void layoutShimenPanel() {
      String[] ids = new String[]{"shimenMana_rejust", "shimenMana_return"};
      int titleHeight = ConfigApi.getInt(1876, 0);
      armyCoords = new short[]{
         (short)(MessageBox.panelX + 5), (short)(MessageBox.contentY + titleHeight + 5), (short)(MessageBox.panelWidth - 15), (short)(MessageBox.panelHeight - titleHeight - 10)
      };
      String[] tabNames = new String[]{"\u7533\u8bf7\u7ba1\u7406", "\u5f92\u5f1f\u7ba1\u7406"};
      valneRen.game.comUI.TabBar.removeTab("shimenMana");
      valneRen.game.comUI.TabBar
         .addTab("shimenMana", new short[]{(short)MessageBox.panelX, (short)MessageBox.contentY, (short)MessageBox.panelWidth, (short)MessageBox.panelHeight});

      for (int i = 0; i < tabNames.length; i++) {
         valneRen.game.comUI.TabBar.addItem("shimenMana", ARMY_BTN_IDS[i], null);
      }

      AnnounceSlots.setEnabled("shimenMana", true);
      ButtonBar.addButton(ids[0], 8, 2893, 2893, "\u5168\u90e8\u62d2\u7edd", BUTTON_WIDE);
      ButtonBar.addButton(ids[1], 8, 2547, 2547, "", buttonWidth);
      if (AnnounceSlots.getSlotState("shimenMana") == 0) {
         int x = MessageBox.panelX + 5;
         int y = MessageBox.contentY + MessageBox.panelHeight - 5 - ROW_GAP;
         AnnounceSlots.placeSlot("shimenMana", ids[0], x, y);
         AnnounceSlots.placeSlot("shimenMana", ids[1], MessageBox.panelX + MessageBox.panelWidth - 5 - buttonWidth, y);
      }

      tabIndex = -1;
   }

   static void requestClanReqList(int type) {
      DataReader.beginPacket("reqClanReqList");
      DataReader.putByte("reqClanReqList", (byte)type);
      byte[] data = DataReader.buildPacket("reqClanReqList");
      DataReader.endPacket("reqClanReqList");
      PacketQueue.addPacketData((short)6146, data);
   }

   public static void onClanInfoReply(String packet) {
      if (DataReader.readByte(packet) == 0) {
         clanTitle = DataReader.readString(packet);
         clanNotice = DataReader.readString(packet);
         byte count = DataReader.readByte(packet);
         memberNames = new String[count];
         memberTypes = new byte[count];
         memberTitles = new String[count];
         memberStates = new byte[count];
         ids = new long[count];
         memberLevels = new short[count];
         memberRanks = new short[count];

         for (int i = 0; i < count; i++) {
            ids[i] = DataReader.readLong(packet);
            memberNames[i] = DataReader.readString(packet);
            memberTypes[i] = DataReader.readByte(packet);
            memberTitles[i] = DataReader.readString(packet);
            memberStates[i] = DataReader.readByte(packet);
            memberLevels[i] = DataReader.readShort(packet);
            memberRanks[i] = DataReader.readShort(packet);
         }

         MessageBox.setLoading(false);
         mailStage = 3;
         MailSession.open(0, 3);
      } else {
         MessageBox.showMessage("\u6ca1\u6709\u6b64\u541b\u4e3b");
      }
   }

   static int updateShimenPanel() {
      valneRen.game.comUI.TabBar.handleInput("shimenMana", 3);
      int cur = valneRen.game.comUI.TabBar.getSelectedIndex("shimenMana");
      if (tabIndex == cur) {
         if (tabIndex == 0) {
            if (consumePendingFlag()) {
               drawApplyPanel();
            }

            return handleApplyInput();
         }

         if (tabIndex == 1) {
            return handleTudiPanel();
         }
      } else if (tabIndex != cur) {
         tabIndex = (byte)cur;
         if (tabIndex == 0) {
            if (broMemberIds == null || broMemberIds[0] == null) {
               dirty = true;
               requestClanReqList(2);
            }

            drawApplyPanel();
         } else if (tabIndex == 1) {
            enterApplyList();
         }
      }

      return -1;
   }

   static void requestClanReqRoleList(int type) {
      DataReader.beginPacket("reqClanReqRoleList");
      DataReader.putByte("reqClanReqRoleList", (byte)type);
      byte[] data = DataReader.buildPacket("reqClanReqRoleList");
      DataReader.endPacket("reqClanReqRoleList");
      PacketQueue.addPacketData((short)6148, data);
   }

   public static void onClanReqRoleListReply(String packet) {
   }

   static void drawShimenPanel() {
      MessageBox.drawPanelFrame(5, MessageBox.panelX, MessageBox.panelY, MessageBox.panelWidth, 50);
      MessageBox.drawTitleBar(MessageBox.panelX, MessageBox.panelY, 9, MessageBox.panelWidth, 3127, false);
      valneRen.game.comUI.TabBar.draw("shimenMana");
      if (tabIndex == 0) {
         drawShimenInput();
      } else if (tabIndex == 1) {
         drawShimenList();
      }
   }

   static void requestBrotherBattleReportList(int type) {
      DataReader.beginPacket("reqClanBrotherBattleReportList");
      DataReader.putByte("reqClanBrotherBattleReportList", (byte)type);
      byte[] data = DataReader.buildPacket("reqClanBrotherBattleReportList");
      DataReader.endPacket("reqClanBrotherBattleReportList");
      PacketQueue.addPacketData((short)6150, data);
   }

   public static void onSocialUpdate(String packet) {
      ScreenInfo.log(TextTable.getText(1127, "di_\u8054\u7f51\u66f4\u65b0\u793e\u4ea4", (String[][]) null));
      byte count = DataReader.readByte(packet);

      for (int i = 0; i < count; i++) {
         byte kind = DataReader.readByte(packet);
         if (kind == 1) {
            PlayerData.updateFriendCount(DataReader.readShort(packet));
         } else if (kind == 2) {
            PlayerData.updateMasterCount(DataReader.readShort(packet));
         } else if (kind == 3) {
            PlayerData.clearSocialList(3);
         } else if (kind == 4) {
            PlayerData.updateDiscipleCount(DataReader.readShort(packet));
         } else if (kind == 5) {
            PlayerData.clearSocialList(4);
         } else if (kind == 6) {
            PlayerData.clearSocialList(2);
         } else if (kind == 7) {
            PlayerData.clearSocialList(0);
         } else if (kind == 8) {
            PlayerData.clearSocialList(1);
         }
      }

      PlayerData.applySocialFlag(DataReader.readBoolean(packet));
      PlayerData.applySocialState(DataReader.readBoolean(packet));
   }

   static void drawApplyPanel() {
      String[] ids = new String[]{"applymana_allrejust", "applymana_return"};
      AnnounceSlots.setEnabled("applymana", true);
      ButtonBar.addButton(ids[0], 8, 2893, 2893, "\u5168\u90e8\u62d2\u7edd", BUTTON_WIDE);
      ButtonBar.addButton(ids[1], 8, 2547, 2547, "", buttonWidth);
      if (AnnounceSlots.getSlotState("applymana") == 0) {
         AnnounceSlots.placeSlot("applymana", ids[0], MessageBox.panelX + 5, MessageBox.panelY + MessageBox.panelSpan - 5 - ROW_GAP);
         AnnounceSlots
            .placeSlot("applymana", ids[1], MessageBox.panelX + MessageBox.panelWidth - 5 - buttonWidth, MessageBox.panelY + MessageBox.panelSpan - 5 - ROW_GAP);
      }

      ListWidget.clearList("applymana");
      if (ListWidget
            .addRowBounds(
               "applymana", new short[]{armyCoords[0], armyCoords[1], armyCoords[2], (short)(armyCoords[3] - 5 - ROW_GAP)}
            )
         == 0) {
         if (broMemberIds != null && broMemberIds[0] != null) {
            for (int i = 0; i < broMemberIds[0].length; i++) {
               ListWidget.addRowCode("applymana", 30);
            }
         }
      }

      dataState = 0;
   }

    // ---- members from the former piece BrotherPanel.10 ----
    // Apply-mana list, land-owner list and member selection list.

	static byte pendingInvite;
	static final byte SLOT_COUNT = 4;
	static byte memberAction;
	static byte armySubState;
	static boolean needSync;
	static byte listGroup;
	static byte[][] applyLevels;
	static String[][] applyTexts;
	static long[][] applyIds;
	static String[][] globalNames;
	static byte[][] applyGenders;
	static final byte GAP_SMALL = 2;
	static final byte GAP_MEDIUM = 4;
	static final byte GAP_LARGE = 6;
	static short[] panelRect;
	static int listOffset;
	static int listCount;
	static short[] infoRect;
	static boolean refreshNeeded;



	// Returns 0 when the panel closes, -1 while it stays open.
	static int handleApplyList() {
		int dialogState = GameUi.pollDialog();
		if (dialogState == 0) {
			if (memberAction == 1) {
				byte focus = AnnounceSlots.getFocusIndex("applymana");
				if ((InputState.isKeyPressed(1) || InputState.isKeyDown(1)) && focus == 0) {
					memberAction = 0;
					InputState.clearKeys();
				}
			}

			if (InputState.isKeyPressed(131072)) {
				memberAction = 1;
				GameUi.clearFocus();
				AnnounceSlots.setFocusIndex("applymana", 0);
				InputState.clearKeys();
			} else if (InputState.isKeyPressed(262144)) {
				memberAction = 1;
				GameUi.clearFocus();
				AnnounceSlots.setFocusIndex("applymana", AnnounceSlots.getButtonCount("applymana") - 1);
				InputState.clearKeys();
			}

			String result = AnnounceSlots.pollAction("applymana", memberAction == 1 ? 3 : 2);
			if (result.endsWith("2")) {
				dialogState = 2;
			} else if (result.endsWith("1")) {
				memberAction = 1;
				return -1;
			}

			int listResult = ListWidget.handleInput("applymana", memberAction == 0 ? 3 : 2);
			if (ListWidget.getRowCount("applymana") <= 0 && memberAction == 0) {
				memberAction = 1;
			} else if (listResult == ListWidget.getRowCount("applymana") && memberAction == 0) {
				memberAction = 1;
				InputState.clearKeys();
			} else if (listResult <= -100) {
				memberAction = 0;
			} else if (listResult >= 10000) {
				memberAction = 0;
				dialogState = 2;
			}
		}

		if (dialogState == 2) {
			listGroup = 0;
			if (broMemberIds != null && broMemberIds[listGroup] != null) {
				if (memberAction == 0) {
					int selected = ListWidget.getSelectedIndex("applymana");
					if (broMemberIds[listGroup].length > 0) {
						listGroup = 0;
						mailPhase = 17;
						eventCode = 2;
						// eventCode 2 and mailPhase 17 mark the reply to this request as
						// coming from the apply list.
						requestRoleInfo(broMemberIds[listGroup][selected], null);
						GameUi.showWaiting(TextTable.getText(2100, "di_获取君信息", (String[][]) null));
						setTab(1);
					}
				} else if (memberAction == 1) {
					byte focus = AnnounceSlots.getFocusIndex("applymana");
					if (focus == 1) {
						AnnounceSlots.setActive("applymana", true);
						ListWidget.clear("applymana");
						return 0;
					}

					if (focus == 0) {
						listGroup = 0;
						mailPhase = 17;
						if (broMemberIds[listGroup].length > 0) {
							// A confirm dialog opens before the delete-all action. eventCode 4
							// tags its answer, which is handled elsewhere.
							GameUi.showConfirm(TextTable.getText(1054, "di_提示删除全部", (String[][]) null), 0);
							eventCode = 4;
						} else {
							GameUi.showMessage(TextTable.getText(1055, "di_提示无可删除", (String[][]) null));
						}
					}
				}
			}
		}

		return -1;
	}

	static void drawApplyList() {
		AnnounceSlots.draw("applymana", memberAction == 1, false);
		short[] bounds = ListWidget.getBounds("applymana");
		short x = bounds[0];
		short y = bounds[1];
		short width = bounds[2];
		short height = bounds[3];
		if (ListWidget.getRowCount("applymana") > 0 && !needSync) {
			ListWidget.drawScrollBar("applymana", x + width, y, height);
			int rowHeight = (ListWidget.getBounds("applymana")[5] / ListWidget.getRowCount("applymana")) - 3;
			short scroll = ListWidget.getBounds("applymana")[4];
			int[] clip = Graphics.getClip();
			Graphics.setClip(x, y - 3, width, height);

			try {
				for (int row = 0; row < ListWidget.getRowCount("applymana"); ++row) {
					int rowY = ListWidget.getRowY("applymana", row);
					if (rowY + rowHeight - scroll > 0 && rowY - scroll <= height) {
						boolean selected = ListWidget.getSelectedIndex("applymana") == row && memberAction == 0;
						GameUi.drawFrame(5, x, y + rowY - scroll, width, rowHeight);
						int top = (rowY - scroll) + y;
						String name = cacheNames[0][row];
						String text = cacheTexts[0][row];
						byte level = cacheLevels[0][row];
						String info = "  " + (cacheFlags[0][row] == 0 ? TextTable.getText(222, "di_女", (String[][]) null)
								: TextTable.getText(221, "di_男", (String[][]) null))
								+ " (" + text + " " + TextTable.getText(2267, "re_等级", new String[][] { { "等级", level + "" } }) + ")";
						GameUi.drawString(name, x + 5, top + ((rowHeight - fontHeight) / 2), 8321219, 0, 0);
						GameUi.drawString(info, Graphics.stringWidth(name) + (x + 15) - 5, top + ((rowHeight - fontHeight) / 2),
								3381657, 0, 0);
						if (selected) {
							GameUi.drawFrame(3, x - 2, top - 3, width + 4, rowHeight + 6);
						}
					}
				}
			} catch (Exception e) {
			}

			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		} else {
			GameUi.drawFrame(5, x, y, width, height);
			String message = needSync ? TextTable.getText(219, "di_请求中", (String[][]) null)
					: TextTable.getText(5, "di_列表为空", (String[][]) null);
			GameUi.drawString(message, x + 5, y + 10, 8321219, 0, 0);
		}
	}

	static void initTudiPanel() {
		int offset = ConfigApi.getValue(1876, 0);
		String[] buttons = new String[] { "tudiMa_return" };
		AnnounceSlots.setActive("tudiMa", true);
		ButtonBar.createButton(buttons[0], 8, 2547, 2547, "", buttonWidth);
		if (AnnounceSlots.getPlacedCount("tudiMa") == 0) {
			AnnounceSlots.placeButton("tudiMa", buttons[0], GameUi.panelX + GameUi.panelWidth - 5 - buttonWidth,
					GameUi.panelY + GameUi.panelHeight - 5 - ROW_GAP);
		}

		armyCoords = new short[4];
		armyCoords[0] = (short) (GameUi.panelX + 5);
		armyCoords[1] = (short) ((GameUi.contentY + offset) + 5);
		armyCoords[2] = (short) (GameUi.panelWidth - 15);
		armyCoords[3] = (short) ((GameUi.contentHeight - offset) - 10);
		ListWidget.clear("tudiMa");
		if (ListWidget.setup("tudiMa",
				new short[] { armyCoords[0], armyCoords[1], armyCoords[2], (short) (armyCoords[3] - 5 - ROW_GAP) }) == 0
				&& memberIds != null) {
			for (int row = 0; row < memberIds.length; ++row) {
				ListWidget.addRow("tudiMa", 30);
			}
		}

		memberAction = 0;
	}

	static int handleTudiPanel() {
		int dialogState = GameUi.pollDialog();
		if (dialogState == 0) {
			if (memberAction == 1 && InputState.isKeyPressed(1)) {
				memberAction = 0;
				InputState.clearKeys();
			}

			if (InputState.isKeyPressed(262144)) {
				memberAction = 1;
				GameUi.clearFocus();
				AnnounceSlots.setFocusIndex("tudiMa", AnnounceSlots.getButtonCount("tudiMa") - 1);
				InputState.clearKeys();
			}

			String result = AnnounceSlots.pollAction("tudiMa", memberAction == 1 ? 3 : 2);
			if (result.endsWith("2")) {
				dialogState = 2;
			} else if (result.endsWith("1")) {
				memberAction = 1;
			}

			int listResult = ListWidget.handleInput("tudiMa", memberAction != 0 ? 2 : 3);
			if (ListWidget.getRowCount("tudiMa") <= 0 && memberAction == 0) {
				memberAction = 1;
			} else if (listResult == ListWidget.getRowCount("tudiMa") && memberAction == 0) {
				memberAction = 1;
				InputState.clearKeys();
			} else if (listResult <= -100) {
				memberAction = 0;
			} else if (listResult >= 10000) {
				memberAction = 0;
				dialogState = 2;
			}
		}

		if (dialogState == 2) {
			if (memberAction == 0) {
				int selected = ListWidget.getSelectedIndex("tudiMa");
				listGroup = 0;
				mailPhase = 17;
				eventCode = 2;
				requestRoleInfo(memberIds[selected], null);
				GameUi.showWaiting(TextTable.getText(2100, "di_获取君信息", (String[][]) null));
				resetState(0);
			} else if (memberAction == 1) {
				AnnounceSlots.setActive("tudiMa", true);
				ListWidget.clear("tudiMa");
				return 0;
			}
		}

		return -1;
	}

	static void drawTudiPanel() {
		AnnounceSlots.draw("tudiMa", memberAction == 1, false);
		short[] bounds = ListWidget.getBounds("tudiMa");
		int x = bounds[0];
		int y = bounds[1];
		int width = bounds[2];
		int height = bounds[3];
		if (ListWidget.getRowCount("tudiMa") <= 0) {
			GameUi.drawFrame(5, x, y, width, height);
			String message = TextTable.getText(5, "di_列表为空", (String[][]) null);
			GameUi.drawString(message, x + 5, y + 10, 8321219, 0, 0);
		} else {
			ListWidget.drawScrollBar("tudiMa", x + width, y, height);
			int rowHeight = (ListWidget.getBounds("tudiMa")[5] / ListWidget.getRowCount("tudiMa")) - 3;
			int scroll = ListWidget.getBounds("tudiMa")[4];
			int[] clip = Graphics.getClip();
			Graphics.setClip(x, y - 3, width, height);

			for (int row = 0; row < ListWidget.getRowCount("tudiMa"); ++row) {
				int rowY = ListWidget.getRowY("tudiMa", row);
				if (rowY + rowHeight - scroll > 0 && rowY - scroll <= height) {
					boolean selected = ListWidget.getSelectedIndex("tudiMa") == row && memberAction == 0;
					GameUi.drawFrame(5, x, y + rowY - scroll, width, rowHeight);
					int top = y - scroll + rowY;
					String name = PlayerData.getName(3, memberIds[row]);
					String text = PlayerData.getTitle(3, memberIds[row]);
					int level = PlayerData.getLevel(3, memberIds[row]);
					String info = "  " + (PlayerData.getGender(3, memberIds[row]) == 0
							? TextTable.getText(222, "di_女", (String[][]) null) : TextTable.getText(221, "di_男", (String[][]) null))
							+ " (" + text + " "
							+ TextTable.getText(2267, "re_等级", new String[][] { { "等级", level + "" } }) + ")";
					GameUi.drawString(name, x + 5, ((rowHeight - fontHeight) / 2) + top, 8321219, 0, 0);
					GameUi.drawString(info, Graphics.stringWidth(name) + (x + 15) - 5, top + ((rowHeight - fontHeight) / 2),
							3381657, 0, 0);
					if (selected) {
						GameUi.drawFrame(3, x - 2, top - 3, width + 4, rowHeight + 6);
					}
				}
			}

			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	// choseMem panel

	static void initChoseMemPanel() {
		String[] buttons = new String[] { "choseMem_find", "choseMem_return" };
		AnnounceSlots.setActive("choseMem", true);
		ButtonBar.createButton(buttons[0], 8, 2919, 2919, "自行查找", BUTTON_WIDE);
		ButtonBar.createButton(buttons[1], 8, 2547, 2547, "", buttonWidth);
		if (AnnounceSlots.getPlacedCount("choseMem") == 0) {
			AnnounceSlots.placeButton("choseMem", buttons[0], GameUi.panelX + 5,
					GameUi.panelY + GameUi.panelHeight - 5 - ROW_GAP);
			AnnounceSlots.placeButton("choseMem", buttons[1], GameUi.panelX + GameUi.panelWidth - 5 - buttonWidth,
					GameUi.panelY + GameUi.panelHeight - 5 - ROW_GAP);
		}

		ListWidget.clear("choseMem");
		if (ListWidget.setup("choseMem", new short[] { (short) (GameUi.panelX + 5), (short) (GameUi.contentY + 5),
				(short) (GameUi.panelWidth - 10), (short) (GameUi.contentHeight - 15 - ROW_GAP) }) == 0
				&& groupIds != null && groupIds[2] != null) {
			for (int row = 0; row < groupIds[2].length; ++row) {
				ListWidget.addRow("choseMem", 30);
			}
		}

		armySubState = 0;
	}

	static int handleChoseMemPanel() {
		int dialogState = GameUi.pollDialog();
		if (dialogState == 0) {
			if (armySubState == 1) {
				byte focus = AnnounceSlots.getFocusIndex("choseMem");
				if ((InputState.isKeyPressed(1) || InputState.isKeyDown(1)) && focus == 0) {
					armySubState = 0;
					InputState.clearKeys();
				}
			}

			if (InputState.isKeyPressed(131072)) {
				armySubState = 1;
				GameUi.clearFocus();
				AnnounceSlots.setFocusIndex("choseMem", 0);
				InputState.clearKeys();
			} else if (InputState.isKeyPressed(262144)) {
				armySubState = 1;
				GameUi.clearFocus();
				AnnounceSlots.setFocusIndex("choseMem", AnnounceSlots.getButtonCount("choseMem") - 1);
				InputState.clearKeys();
			}

			String result = AnnounceSlots.pollAction("choseMem", armySubState == 1 ? 3 : 2);
			if (result.endsWith("2")) {
				dialogState = 2;
			} else if (result.endsWith("1")) {
				armySubState = 1;
			}

			int listResult = ListWidget.handleInput("choseMem", armySubState != 0 ? 2 : 3);
			if (ListWidget.getRowCount("choseMem") <= 0 && armySubState == 0) {
				armySubState = 1;
			} else if (listResult == ListWidget.getRowCount("choseMem") && armySubState == 0) {
				armySubState = 1;
				InputState.clearKeys();
			} else if (listResult <= -100) {
				armySubState = 0;
			} else if (listResult >= 10000) {
				armySubState = 0;
				dialogState = 2;
			}
		}

		if (armyLoaded) {
			GameUi.drawLoading();
		}

		if (dialogState == 2) {
			if (armySubState == 0) {
				if (groupIds != null && groupIds[2] != null && groupIds[2].length > 0) {
					mailPhase = 8;
					eventCode = 2;
					// mailPhase 8 marks the info request as coming from this panel.
					requestRoleInfo(groupIds[2][ListWidget.getSelectedIndex("choseMem")], null);
					GameUi.showWaiting(TextTable.getText(2100, "di_获取君信息", (String[][]) null));
					setTab(0);
				}
			} else if (armySubState == 1) {
				byte focus = AnnounceSlots.getFocusIndex("choseMem");
				if (focus == 1) {
					return 0;
				}

				if (focus == 0) {
					mailPhase = 8;
					// The find button sets eventCode 9 and index 1 before fixCompleted() runs,
					// so those values are in place when it reads them.
					eventCode = 9;
					setPendingIndex(1);
					fixCompleted();
				}
			}
		}

		return -1;
	}

	static void drawChoseMemPanel() {
		EffectPlayer.play((short) 2908);
		AnnounceSlots.draw("choseMem", armySubState == 1, false);
		short[] bounds = ListWidget.getBounds("choseMem");
		int x = bounds[0];
		int y = bounds[1];
		int width = bounds[2];
		int height = bounds[3];
		if (ListWidget.getRowCount("choseMem") > 0 && !armyLoaded) {
			ListWidget.drawScrollBar("choseMem", x + width, y, height);
			int rowHeight = (ListWidget.getBounds("choseMem")[5] / ListWidget.getRowCount("choseMem")) - 3;
			int scroll = ListWidget.getBounds("choseMem")[4];
			int[] clip = Graphics.getClip();
			Graphics.setClip(x, y - 3, width, height);

			for (int row = 0; row < ListWidget.getRowCount("choseMem"); ++row) {
				int rowY = ListWidget.getRowY("choseMem", row);
				if (rowY + rowHeight - scroll > 0 && rowY - scroll <= height) {
					boolean selected = ListWidget.getSelectedIndex("choseMem") == row && armySubState == 0;
					GameUi.drawFrame(5, x, y + rowY - scroll, width, rowHeight);
					int top = y - scroll + rowY;
					String name = groupNames[2][row];
					String text = groupTexts[2][row];
					byte level = groupFlags[2][row];
					String info = "  " + (groupLevels[2][row] == 0
							? TextTable.getText(222, "di_女", (String[][]) null) : TextTable.getText(221, "di_男", (String[][]) null))
							+ " (" + text + " "
							+ TextTable.getText(2267, "re_等级", new String[][] { { "等级", level + "" } }) + ")";
					GameUi.drawString(name, x + 5, y + rowY + ((rowHeight - fontHeight) / 2) - scroll, 8321219, 0, 0);
					GameUi.drawString(info, Graphics.stringWidth(name) + (x + 15) - 5,
							y + rowY + ((rowHeight - fontHeight) / 2) - scroll, 3381657, 0, 0);

					if (selected) {
						GameUi.drawFrame(3, x - 2, top - 3, width + 4, rowHeight + 6);
					}
				}
			}

			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		} else {
			GameUi.drawFrame(5, x, y, width, height);
			String message = armyLoaded ? TextTable.getText(219, "di_请求中", (String[][]) null)
					: TextTable.getText(5, "di_列表为空", (String[][]) null);
			GameUi.drawString(message, x + 5, y + 10, 8321219, 0, 0);
		}
	}

	// ---- the members the pieces and the other screens call under other names, and the ones no piece held ----

	/** The screen's draw (scene 20); update is update(). */
	public static void draw() {
		render();
	}

	// The main menu and its three sub-pages (addResult 2 relations, 4 sect, 6 sworn brothers).
	static int updateMainMenu() {
		return updateMenu();
	}

	static void drawMainMenu() {
		drawMenu();
	}

	static int updateModeA() {
		return runRelationFlow();
	}

	static void drawModeA() {
		updateState();
	}

	static int updateModeB() {
		return pollFlow();
	}

	static void drawModeB() {
		refreshState();
	}

	static int updateModeC() {
		return handleManageInput();
	}

	static void drawModeC() {
		drawManage();
	}

	static void openMenu(int tab) {
		selectMenu(tab);
	}

	/** The page was covered by a box: its background is painted again. */
	static void onOverlayClosed() {
		EffectPlayer.needRedraw = true;
	}

	/** The page shown: 0 the main menu, 2, 4 or 6 a sub-page. */
	static int getState() {
		return addResult;
	}

	static void clearData() {
		clearCaches();
		clearListCaches();
		clearGroupCaches();
	}

	/** Removes the role-info view's widgets (its buttons and scroll area, the city list, chat and mail pages). */
	static void clearUi() {
		String[] groups = {"kinginfo", "king_citylist", "chat", "mail"};
		for (int i = 0; i < groups.length; i++) {
			AnnounceSlots.reset(groups[i], true);
		}
		ImageBatch.remove("kinginfo");
		ListWidget.remove("citylist");
		mailStage = 0;
	}

	// The role-info view (every screen's "view this role"): request, reply state, layout, per-frame input and draw.
	public static void requestInfo(long roleId, String name) {
		requestRoleInfo(roleId, name);
	}

	static void requestRole(long roleId, String name) {
		requestRoleInfo(roleId, name);
	}

	static void requestKingInfo(long roleId, String name) {
		requestRoleInfo(roleId, name);
	}

	/** Which screen asked for role info (0: a role view). */
	static void setRequestMode(int kind) {
		requestState = kind;
	}

	/** The role-info reply: 0 while waiting (or nothing asked), 1 arrived, -1 failed. */
	public static int getSelectMode() {
		return getRoleInfoResult();
	}

	static void setSelectMode(boolean arrived) {
		setRoleInfoResult(arrived);
	}

	public static void resetSelectMode() {
		clearRoleInfoResult();
	}

	/** The button layout the view opens with when the reply arrives: 0 the role's actions, 1 agree/reject a request. */
	static void setTab(int layout) {
		setKingInfoMode(layout);
	}

	static void openKingInfo(int layout) {
		setKingInfoMode(layout);
	}

	static void drawKingPanel(int layout) {
		initKingInfo(layout);
	}

	/** Opens the view at its first stage with this layout. */
	static void setPage(int layout) {
		resetState(layout);
	}

	static void setMode(int layout) {
		resetState(layout);
	}

	/** The view's per-frame input: 0 when it is closed, 1 agree, 2 reject, -1 while it stays. */
	public static int updateMailFlow() {
		return updateRelationFlow();
	}

	static void drawView() {
		drawMailState();
	}

	static void updateRecordSlots(long id, int[] values, int[] limits) {
		updateStats(id, values, limits);
	}

	static void setPageData(String name, byte sex, long id, byte level, byte job, String guild, String country,
			long guildId, int power, String title, long countryId, short cities, byte office, byte vip, long merit,
			byte rank, String sign, byte online, short x, short y, short area) {
		setRoleInfo(name, sex, id, level, job, guild, country, guildId, power, title, countryId, cities, office, vip,
				merit, rank, sign, online, x, y, area);
	}

	// The name dialog (find a role by name), under the names each flow calls it.
	/** Opens the name dialog with no role info yet, so the flow waits for the name first. */
	static void dismissPanel() {
		resetSelectMode();
		initFindKing();
	}

	static int validateTarget() {
		return updateFindKing();
	}

	static int getDialogResult() {
		return updateFindKing();
	}

	static int handleMasterNameInput() {
		return updateFindKing();
	}

	static String getTargetName() {
		return getFindKingName();
	}

	static String getInputText() {
		return getFindKingName();
	}

	static String getMasterName() {
		return getFindKingName();
	}

	static void drawTargetPanel() {
		drawFindKing();
	}

	static void handleNameInput() {
		drawFindKing();
	}

	static void drawMasterNameInput() {
		drawFindKing();
	}

	/** Clears the name typed before. */
	static void resetFindKingInput() {
		findKingName = "";
		InputState.clearText("findKing");
	}

	/** Before the name dialog: the page (0 the master chooser, 1 the apprentice chooser) a refused name returns to, and no role info yet. */
	static void resetSubState(int page) {
		setPendingIndex(page);
		resetSelectMode();
	}

	/** The apprentice chooser's "find" (eventCode 9 set). */
	static void fixCompleted() {
		dismissPanel();
	}

	// Mail to one role or to all brothers or apprentices.
	static int checkMailInput() {
		return updateMail();
	}

	static int handleMail() {
		return updateMail();
	}

	static void drawMailPage() {
		drawMail();
	}

	static void showNotice(String receiver) {
		openMail(receiver);
	}

	// The shared battle reports.
	static int handleStageTwo() {
		return updateArmyPanel();
	}

	static void drawState() {
		drawArmyPanel();
	}

	static void openArmyShare() {
		initArmyList();
	}

	static void updateArmySelection(int kind) {
		requestBrotherBattleReportList(kind);
	}

	// The relation tabs (0 friends, 1 strangers, 2 enemies).
	/** Lays the relation list out in the menu body, its buttons on the row under the tab area. */
	static void openRelationPanel() {
		relationRect = bounds;
		relationListRect = bodyRect;
		initRelationList();
	}

	static int updateRelation() {
		return updateRelationList();
	}

	static void openRelationMenu() {
		onRelationAction();
	}

	static void prepareDeleteDialog() {
		popupDelDialog();
	}

	static void drawDeleteState() {
		drawDeleteList();
	}

	static void openApplyList(int kind) {
		relationType = (byte) kind;
		popupDelDialog();
	}

	/** Drops the tab's list, so it is shown as loading until the list arrives again. */
	static void clearTabRecords(int tab) {
		PlayerData.clearSocialList(tab);
	}

	/** Asks for the social status from the first entry (every caller passes 0, the byte sendStatusRequest sends). */
	static void setTabIndex(int first) {
		sendStatusRequest();
	}

	/** Whether the social screen shows this tab on its main menu. */
	static boolean showsTab(int tab) {
		return GameStateController.getScene() == 20 && addResult == 0 && currentTab == tab;
	}

	/** A relation list arrived: the relation tab shown on the main menu is rebuilt. */
	static void refreshInvites() {
		if (currentTab >= 0 && currentTab < 3 && showsTab(currentTab)) {
			memberIds = PlayerData.getIds(currentTab);
			openRelationPanel();
		}
	}

	/** The sect list arrived: the master tab is rebuilt when it is shown. */
	static void refreshBrothers() {
		if (showsTab(3)) {
			memberIds = PlayerData.getIds(3);
			openMasterMenu();
		}
	}

	/** The sworn brothers arrived: their tab is rebuilt when it is shown. */
	static void refreshClan() {
		if (showsTab(4)) {
			memberIds = PlayerData.getIds(4);
			openBrotherMenu();
		}
	}

	/** An apprentice was dismissed: the view of that role closes and the main menu shows the sect again. */
	static void refreshMemberList() {
		mailStage = 0;
		addResult = 0;
	}

	// The sect pages (addResult 4): eventCode picks the page, mailPhase the page the role view returns to
	// (-1, the sect tab, unless a page sets its own).
	static void openSubPanel(int event) {
		addResult = 4;
		mailPhase = -1;
		onEvent(event);
	}

	static void handleAction() {
		onSelect();
	}

	static void openManagePage() {
		initChooseMaster();
	}

	static void enterMasterState() {
		initChooseMaster();
	}

	static int handleMasterInput() {
		return updateChooseMaster();
	}

	static void drawMasterPanel() {
		drawChooseMaster();
	}

	/** The chooser's tab kind: the groups that arrive for it are listed, and the ones already here at once. */
	static void selectCategory(int kind) {
		lastOp = (byte) kind;
		refreshMasters(kind);
	}

	static void enterSubState() {
		initChoseMemPanel();
	}

	static void refreshArmy() {
		initChoseMemPanel();
	}

	static int handleSubInput() {
		return handleChoseMemPanel();
	}

	static void drawSubState() {
		drawChoseMemPanel();
	}

	static void setArmyTab(int kind) {
		requestClanReqRoleList(kind);
	}

	static void requestMasterList(int kind) {
		requestClanReqList(kind);
	}

	static void openMasterTab(int kind) {
		openBroMana(kind);
	}

	static void showList(int kind) {
		openBroMana(kind);
	}

	static void openMasterList() {
		layoutShimenPanel();
	}

	static int handleApplyInput() {
		return handleApplyList();
	}

	static void drawShimenInput() {
		drawApplyList();
	}

	static void enterApplyList() {
		initTudiPanel();
	}

	static void drawShimenList() {
		drawTudiPanel();
	}

	// Lists in the replies.
	/** A request list (0 to be apprentices, 1 to take the player, 2 to swear brotherhood), as readList reads it. */
	static void loadRecords(int kind, String key) {
		readList(kind, key);
	}

	static void parseExtra(int kind, String key) {
		ensureCaches();
		readList(kind, key);
	}

	static void parseFiefList(int kind, String key) {
		onClanInfoReply(key);
	}

	// Replies (PacketHandler): reply type = request type + 0x7000, 0x6xxx requests + 0x8000.
	/** 6144 (NoticeSender.send): a social list. */
	public static void onPacket30720(String key) {
		onSectAction(key);
	}

	/** 6146: byte kind; then the request list of that kind. */
	public static void onPacket30718(String key) {
		parseExtra(DataReader.readByte(key), key);
	}

	/** 6148: the roles to choose as master or apprentice. */
	public static void onPacket30716(String key) {
		loadGroups(key);
	}

	/** 6150: the shared battle reports. */
	public static void onPacket30714(String key) {
		loadRoleData(key);
	}

	/** 6152: the sworn-brotherhood requests. */
	public static void onPacket30712(String key) {
		handleReply(key);
	}

	/** 6157: the social status (request counts, dropped lists, changed flags). */
	public static void onPacket30707(String key) {
		onSocialUpdate(key);
	}

	/** 5120: the invitation into the country. */
	public static void onPacket31744(String key) {
		onInviteResult(key);
	}

	/** 4388: the sect control's result. */
	public static void onPacket32476(String key) {
		handleMessage(key);
	}

	/** 4390: the sworn-brotherhood control's result. */
	public static void handleList(String key) {
		handleAddReply(key);
	}
}
