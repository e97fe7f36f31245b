package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.TextTable;
import valneRen.game.comUI.Button;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabBar;

/**
 * Static state and layout for the master chooser and the find-king dialog. Every field is
 * class-wide, so only one instance of each screen can be live at a time.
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
    static short[] masterListRect;
    // 0 = master list has focus, 1 = button bar has focus
    static byte focusArea;
    static byte masterTab;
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
    static byte[][] groupFlags;
    static String[][] groupTexts;
    static boolean groupReady;
    // per tab: ids, names, sexes (0 = female), levels and titles of the listed masters
    static long[][] masterIds;
    static String[][] masterNames;
    static byte[][] masterSexes;
    static byte[][] masterLevels;
    static String[][] masterTitles;
    static long[][] memberIds;
    static String[][] memberNames;
    static byte[][] memberLevels;
    static String[][] memberTitles;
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
    static final String CITY_LIST_NAME = "citylist";
    static byte cityIndex;
    static boolean cityListReady;
    static short findKingX;
    static short findKingY;
    static String cityName;
    static byte cityState;
    static long[][] cityIds;
    static String[][] cityNames;
    static byte[][] cityLevels;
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
    static short rowHeight;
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
    static final int screenWidth = ScreenInfo.getWidth();
    static final int screenHeight = ScreenInfo.getHeight();
    static final int fontHeight = Graphics.getFontHeight();
    /**
     * Margins scale from a 240x320 baseline: on a 480-pixel-wide screen marginX = 480 * 5 / 240 =
     * 10.
     */
    static int marginX = BrotherPanel.screenWidth * 5 / 240;
    static int marginY = BrotherPanel.screenHeight * 5 / 320;
    static int findKingWidth = 0;
    static int findKingHeight = 0;
    static int contentOffset = 0;
    static int buttonHeight = GameUi.getHeight(8);
    /**
     * With marginX = 10 this gives 60 pixels, and wideButtonWidth gives 80. These widths are fixed
     * when the class loads, not per layout.
     */
    static int buttonWidth = BrotherPanel.marginX * 2 + 40;
    static int wideButtonWidth = BrotherPanel.marginX * 2 + 60;
    static final short[][] tabIcons = {{3096, 3095}, {3100, 3099}};
    static String findKingName = "";
    static String searchText = "";
    static String noticeText = "";
    static String statusText = "";
    static byte refreshCount = 0;

    /**
     * Builds the tabs, the two buttons and the list for the master chooser. Focus starts on the
     * button bar. masterTab is set to -1 so the first update sees a tab change and loads that
     * tab's list.
     */
    static void initChooseMaster() {
        String[] buttonNames = {"chooseMaster_find", "chooseMaster_return"};
        int titleHeight = ConfigApi.getImageHeight(1876, 0);
        // The list sits below the title image, inset 5 pixels on each side. Its height leaves room
        // for a 5-pixel gap and the button row.
        masterListRect = new short[]{(short) (GameUi.panelX + 5), (short) (GameUi.contentY + titleHeight + 5), (short) (GameUi.panelWidth - 15), (short) (GameUi.contentHeight - titleHeight - 10)};
        short[][] tabIconIds = {{2341, 2340}, {2377, 2376}};
        TabBar.create("chooseMaster");
        TabBar.setBounds("chooseMaster", new short[]{(short) GameUi.panelX, (short) GameUi.contentY, (short) GameUi.panelWidth, (short) GameUi.contentHeight});
        for (int i = 0; i < tabIconIds.length; i++) {
            TabBar.addTab("chooseMaster", tabIconIds[i], "");
        }
        ButtonBar.reset("chooseMaster", true);
        Button.create(buttonNames[0], 8, 2919, 2919, "\u81ea\u884c\u67e5\u627e", wideButtonWidth);
        Button.create(buttonNames[1], 8, 2547, 2547, "", buttonWidth);
        // Buttons are placed only when the bar is empty, so calling init again does not add
        // duplicates.
        if (ButtonBar.getButtonCount("chooseMaster") == 0) {
            int x = GameUi.panelX + 5;
            int y = GameUi.contentY + GameUi.contentHeight - 5 - BrotherPanel.buttonHeight;
            ButtonBar.addButton("chooseMaster", buttonNames[0], x, y);
            ButtonBar.addButton("chooseMaster", buttonNames[1], GameUi.panelX + GameUi.panelWidth - 5 - buttonWidth, y);
        }
        ListWidget.create("chooseMaster");
        ListWidget.setBounds("chooseMaster", new short[]{masterListRect[0], masterListRect[1], masterListRect[2], (short) (masterListRect[3] - 5 - BrotherPanel.buttonHeight)});
        masterTab = -1;
        focusArea = 1;
    }

    /**
     * Runs one frame of the chooser. It returns -1 while the screen stays open and 0 when the
     * return button closes it. A tab change only reloads that tab and skips input for the frame.
     */
    static int updateChooseMaster() {
        int buttonMask = 3;
        int result = 0;
        int dialogState = GameUi.getDialogState();
        TabBar.update("chooseMaster", 3);
        int tab = TabBar.getSelected("chooseMaster");
        int confirmed;
        // Input is handled only while no dialog is showing. Any other dialog state still reaches
        // the confirm check below, but state 2 is the only one that triggers it.
        if (dialogState == 0) {
            if (masterTab == tab) {
                int listEvent = ListWidget.update("chooseMaster", focusArea == 0 ? 3 : 2);
                // An empty list cannot hold focus, so focus moves to the buttons.
                if (ListWidget.getItemCount("chooseMaster") == 0 && focusArea == 0) {
                    focusArea = 1;
                    confirmed = 0;
                } else if (listEvent == ListWidget.getItemCount("chooseMaster") && focusArea == 0) {
                    focusArea = 1;
                    InputState.clearKeys();
                    confirmed = 0;
                } else {
                    // Events at or below -100 keep focus on the list and end the frame early, so
                    // the button bar and confirm logic do not run.
                    if (listEvent <= -100) {
                        focusArea = 0;
                        return -1;
                    }
                    // Events of 10000 and above are treated as a selection of the current row.
                    if (listEvent >= 10000) {
                        focusArea = 0;
                        confirmed = 1;
                    } else {
                        confirmed = 0;
                    }
                }
                // Key 1 on the first button moves focus back up to the list.
                if (InputState.isKeyPressed(1) && ButtonBar.getFocus("chooseMaster") == 0) {
                    focusArea = 0;
                    InputState.clearKeys();
                }
                // These two keys jump to the first or the last button. The last index comes from
                // the bar length, so adding buttons does not break it.
                if (InputState.isKeyPressed(131072)) {
                    GameUi.playClick();
                    ButtonBar.setFocus("chooseMaster", 0);
                    InputState.clearKeys();
                } else if (InputState.isKeyPressed(262144)) {
                    GameUi.playClick();
                    ButtonBar.setFocus("chooseMaster", ButtonBar.getLength("chooseMaster") - 1);
                    InputState.clearKeys();
                }
                // Mask 2 is passed when the list has focus, mask 3 when the bar has focus, so the
                // bar only takes full input while focused.
                String event = ButtonBar.update("chooseMaster", focusArea != 1 ? 2 : buttonMask);
                if (event.endsWith("2")) {
                    focusArea = 1;
                    confirmed = 1;
                } else if (event.endsWith("1")) {
                    focusArea = 1;
                    InputState.clearKeys();
                }
                // Loading stays on until this tab's row of masterIds is filled in, which happens
                // outside this method.
                if (masterIds != null && masterIds[masterTab] != null) {
                    masterLoading = false;
                } else {
                    masterLoading = true;
                }
            } else {
                // On a tab switch, the list is reset before masterTab changes. A request is sent
                // only if the tab has no cached ids yet.
                if (masterTab != tab) {
                    ListWidget.reset("chooseMaster");
                    masterTab = (byte) tab;
                    if (masterIds != null && masterIds[masterTab] != null) {
                        masterLoading = false;
                    } else {
                        requestMasterList(masterTab);
                        masterLoading = true;
                    }
                    selectCategory(masterTab);
                }
                confirmed = 0;
            }
        } else {
            confirmed = 0;
        }
        if (masterLoading) {
            GameUi.showLoading();
        }
        // This reads masterIds[masterTab] with the list's selected index. It relies on that index
        // being within the loaded row.
        if (dialogState == 2 || confirmed != 0) {
            if (focusArea == 0) {
                // Stage 6 with mode 2 opens the king info view. The request goes out before the
                // waiting text is shown and the view is opened.
                stage = 6;
                mode = 2;
                requestKingInfo(masterIds[masterTab][ListWidget.getSelected("chooseMaster")], null);
                GameUi.showWaiting(TextTable.getText(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
                openKingInfo(0);
            } else if (focusArea == 1) {
                byte focus = ButtonBar.getFocus("chooseMaster");
                if (focus == 0) {
                    stage = 6;
                    mode = 9;
                    resetSubState(0);
                    initFindKing();
                } else if (focus == 1) {
                    // Clearing masterIds drops every tab's cache, so the next visit fetches the
                    // lists again.
                    masterIds = (long[][]) null;
                    return result;
                }
            }
        }
        return -1;
    }

    static void drawChooseMaster() {
        GameUi.drawBox(5, GameUi.panelX, GameUi.titleY, GameUi.panelWidth, 50);
        GameUi.drawTitleBar(GameUi.panelX, GameUi.titleY, 9, GameUi.panelWidth, 2906, false);
        TabBar.draw("chooseMaster");
        ButtonBar.drawFocused("chooseMaster", focusArea == 1, false);
        short listHeight;
        short listWidth;
        short listY;
        short listX;
        // If the list has no bounds yet, they are rebuilt with the same formula as
        // initChooseMaster, so both places must change together.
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
            // Row height is the list's total content height (index 5) divided by the row count,
            // minus 3 for spacing. Index 4 is the scroll offset. For example, 300 / 10 - 3 gives
            // 27-pixel rows.
            int itemHeight = ListWidget.getBounds("chooseMaster")[5] / ListWidget.getItemCount("chooseMaster") - 3;
            short scrollY = ListWidget.getBounds("chooseMaster")[4];
            int[] clip = Graphics.getClip();
            // Clip to the list, starting 3 pixels higher so the highlight frame above the top row
            // is not cut off. The old clip is restored after the loop.
            Graphics.setClip(listX, listY - 3, listWidth, listHeight);
            for (int row = 0; row < ListWidget.getItemCount("chooseMaster"); row++) {
                int itemY = ListWidget.getItemY("chooseMaster", row);
                // Only rows that overlap the visible band after scrolling are drawn.
                if (itemY + itemHeight - scrollY > 0 && itemY - scrollY <= listHeight) {
                    int highlighted = ListWidget.getSelected("chooseMaster") == row && focusArea == 0 ? 1 : 0;
                    GameUi.drawBox(5, listX, listY + itemY - scrollY, listWidth, itemHeight);
                    String name = masterNames[masterTab][row];
                    String title = masterTitles[masterTab][row];
                    byte level = masterLevels[masterTab][row];
                    // A sex value of 0 picks the female label and any other value picks the male
                    // label. The level is put into its text template through the placeholder pair.
                    String detail = "  " + (masterSexes[masterTab][row] == 0 ? TextTable.getText(222, "di_\u5973", (String[][]) null)
                            : TextTable.getText(221, "di_\u7537", (String[][]) null)) + " (" + title + " "
                            + TextTable.getText(2267, "re_\u7b49\u7ea7",
                            new String[][]{{"\u7b49\u7ea7", new StringBuilder().append("").append(level).toString()}}) + ")";
                    // The 30 in these lines is the nominal row height used to centre text
                    // vertically. It does not come from itemHeight.
                    GameUi.drawText(name, listX + 5, listY + itemY - scrollY + (30 - fontHeight) / 2, 8321219, 0, 0);
                    GameUi.drawText(detail, Graphics.stringWidth(name) + (listX + 15) - 5, (30 - fontHeight) / 2 + (listY + itemY - scrollY), 3381657, 0, 0);
                    if (highlighted != 0) {
                        GameUi.drawBox(3, listX - 2, listY + itemY - 3 - scrollY, listWidth + 4, itemHeight + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            // With no rows, or while loading, a single box shows the loading text or the
            // empty-list text instead.
            GameUi.drawBox(5, listX, listY, listWidth, listHeight);
            GameUi.drawText(masterLoading ? TextTable.getText(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null)
                    : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 10,
                    8321219, 0, 0);
        }
    }

    /**
     * Lays out the find-king dialog: centred on the screen, three quarters of the panel wide and
     * half of the content area high. It then clears any previous input.
     */
    public static void initFindKing() {
        String[] buttonNames = {"findKing_input", "findKing_sure", "findKing_return"};
        int titleHeight = GameUi.getHeight(9);
        findKingWidth = GameUi.panelWidth * 3 / 4;
        findKingHeight = GameUi.contentHeight / 2;
        findKingX = (short) ((BrotherPanel.screenWidth - findKingWidth) / 2);
        findKingY = (short) ((BrotherPanel.screenHeight - findKingHeight) / 2);
        // inputGap is half of the space left in the box after the title, padding, button row and a
        // 25-pixel reserve. It is used to place the input field vertically.
        int inputGap = (findKingHeight - titleHeight - 15 - BrotherPanel.buttonHeight - 25) / 2;
        ButtonBar.reset("findKing", true);
        Button.create(buttonNames[0], 11, -1, -1, "", findKingWidth - 20);
        Button.create(buttonNames[1], 8, 2570, 2570, "", buttonWidth);
        Button.create(buttonNames[2], 8, 2547, 2547, "", buttonWidth);
        if (ButtonBar.getButtonCount("findKing") == 0) {
            ButtonBar.addButton("findKing", buttonNames[0], findKingX + 10, findKingY + titleHeight + 5 + inputGap + fontHeight);
            ButtonBar.addButton("findKing", buttonNames[1], findKingX + 5, findKingY + findKingHeight - 5 - BrotherPanel.buttonHeight);
            ButtonBar.addButton("findKing", buttonNames[2], findKingX + findKingWidth - 5 - buttonWidth, findKingY + findKingHeight - 5 - BrotherPanel.buttonHeight);
        }
        resetFindKingInput();
    }

    /**
     * Runs one frame of the find dialog. It returns 1 when the search button is confirmed, 0 when
     * the return button is confirmed, and -1 otherwise.
     */
    public static int updateFindKing() {
        int result = 0;
        String text = InputState.getInputText("findKing");
        // Empty input is ignored, so clearing the field never wipes a name already entered. A
        // change is flagged only when the text actually differs.
        if (!text.equals("") && !text.equals(findKingName)) {
            findKingName = text;
            InputFlags.textChanged = true;
        }
        // The first-button key here jumps to index 1, the search button, and skips the input field
        // at index 0.
        if (InputState.isKeyPressed(131072)) {
            GameUi.playClick();
            ButtonBar.setFocus("findKing", 1);
            InputState.clearKeys();
        } else if (InputState.isKeyPressed(262144)) {
            GameUi.playClick();
            ButtonBar.setFocus("findKing", ButtonBar.getLength("findKing") - 1);
            InputState.clearKeys();
        }
        if (ButtonBar.update("findKing", 3).endsWith("2")) {
            byte focus = ButtonBar.getFocus("findKing");
            if (focus == 0) {
                // Opens the text editor on the current name, limited to 16 characters.
                InputState.openTextInput("findKing",
                        TextTable.getText(1068, "di_\u6807\u9898\u541b\u4e3b\u540d\u5b57", (String[][]) null), findKingName, 0,
                        0, 16, 0, false);
            } else {
                if (focus == 1) {
                    return 1;
                }
                if (focus == 2) {
                    // The bar is reset on return, so the next initFindKing places its buttons
                    // again.
                    ButtonBar.reset("findKing", true);
                    return result;
                }
            }
        }
        return -1;
    }

    public static String getFindKingName() {
        return findKingName;
    }

    /**
     * The dialog frame is centred with the same formula as initFindKing. The input text is drawn
     * relative to where the input button was actually placed.
     */
    public static void drawFindKing() {
        boolean fallback = false;
        int titleHeight = GameUi.getHeight(9);
        GameUi.drawTitleBar((BrotherPanel.screenWidth - findKingWidth) / 2, (BrotherPanel.screenHeight - findKingHeight) / 2, 9, findKingWidth, 2861, false);
        GameUi.drawBox(4, (BrotherPanel.screenWidth - findKingWidth) / 2, (BrotherPanel.screenHeight - findKingHeight) / 2 + titleHeight, findKingWidth, findKingHeight - titleHeight);
        GameUi.drawBox(5, findKingX + 5, findKingY + titleHeight + 5, findKingWidth - 10, findKingHeight - titleHeight - 15 - BrotherPanel.buttonHeight);
        ButtonBar.draw("findKing", true);
        int labelX = findKingX + 10;
        int labelTop = findKingY + titleHeight + 5;
        int inputY = ButtonBar.getButtonY("findKing", "findKing_input");
        GameUi.drawLabel(TextTable.getText(1069, "di_\u6807\u9898\u8f93\u5165\u541b\u4e3b", (String[][]) null), labelX,
                inputY - (fontHeight - GameUi.getHeight(11)) / 2 - fontHeight, 0, 3381657);
        if (!BrotherPanel.findKingName.equals("")) {
            int inputX = ButtonBar.getButtonX("findKing", "findKing_input");
            int textWidth = findKingWidth - 20 - 10;
            // A name wider than the field scrolls within a fixed-width area. A shorter name is
            // drawn within the field's width.
            if (Graphics.stringWidth(BrotherPanel.findKingName) > textWidth) {
                String name = BrotherPanel.findKingName;
                inputX += 5;
                // name wider than the field: draw it scrolling
                RollField.draw("fingKingName", name, inputX, inputY - (fontHeight - GameUi.getHeight(11)) / 2, textWidth,
                        textWidth < Graphics.stringWidth(BrotherPanel.findKingName) ? true : fallback, 16383799);
            } else {
                GameUi.drawTextInWidth(BrotherPanel.findKingName, inputX + 5, inputY - (fontHeight - GameUi.getHeight(11)) / 2, textWidth + 10, 16383799);
            }
        }
    }
}
