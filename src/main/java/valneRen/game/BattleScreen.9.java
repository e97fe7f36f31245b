package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.DataLookup;
import valneRen.data.TextTable;
import valneRen.game.comUI.ListWidget;

/*
 * Drawing and input handling for the candidate, support and report list panels.
 */
public class BattleScreen
 {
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
    static int[] entryValues;
    static int[] entryExtras;
    static int entryTotal;
    static String entryText;
    static boolean entryReady;
    static int entryCursor;
    static final int NO_SELECTION = 0;
    static final String KEY_NEIGHBOR = "neighbor";
    static int pageIndex;
    static int pageTotal;
    static final byte VALUE_LIMIT = 95;
    static boolean guildRequested;
    static int[] backButtonRect;
    static int candidateCount;
    static int rowHeight;
    static int selectedIndex;
    static int listTouchState;
    static int lastListTouchState;
    static int otherListFocus;
    static int[] generalInfoRect;
    static int[] actionButtonRect;
    static int[] supportBackRect;
    static int[] candidateCountRect;
    static boolean hideOtherList;
    static byte uiState;
    static int attackState;
    static int[] reportButtonRect;
    static int reportFocus;
    static int reportCount;
    static short bonusOffset;
    static String[] generalNames;
    static short[] itemTable;
    static byte[] generalLevels;
    static short[] generalPosts;
    static int[] attackerScores;
    static String cityTitle;
    static String cityKey;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int unitSize = BattleScreen.screenWidth * 5 / 240;
    static int lineHeight = Graphics.getFontHeight();
    static int buttonHeight = MessageBox.getButtonHeight(8);
    static int MODE_DEFAULT = 0;
    static int PAGE_LIST = 1;
    static int PAGE_DETAIL = 2;
    static boolean refreshFlag = false;
    static final short[] labelIds = {6759, 6760, 6761, 6762, 6763, 6764, 6765};

    /**
     * Chooses the panel to draw from uiState; states 18 and 52 both open the comparison list, and
     * an unmatched state draws nothing.
     */
    public static void renderByState() {
        if (BattleScreen.uiState == 0) {
            BattleScreen.drawDefaultPanel();
        } else if (BattleScreen.uiState == 6) {
            BattleScreen.drawSupportPanel();
        } else if (BattleScreen.uiState == 4) {
            BattleScreen.drawReportPanel();
        } else if (BattleScreen.uiState == 2) {
            BattleScreen.drawCityState();
        } else if (BattleScreen.uiState == 12) {
            BattleScreen.drawPanels();
        } else if (BattleScreen.uiState == 14) {
            BattleScreen.drawAccessSupportList();
        } else if (BattleScreen.uiState == 18) {
            BattleScreen.openPage();
        } else if (BattleScreen.uiState == 22) {
            BattleScreen.drawBattleLabel();
        } else if (BattleScreen.uiState == 52) {
            BattleScreen.openPage();
        } else if (BattleScreen.uiState == 54) {
            BattleScreen.drawTitlePanel();
        } else if (BattleScreen.uiState == 64) {
            CityBuilder.draw();
        } else if (BattleScreen.uiState == 65) {
            BrotherPanel.drawMailState();
        } else if (BattleScreen.uiState == 66) {
            BattleScreen.drawPopup();
        } else if (BattleScreen.uiState == 67) {
            BattleScreen.drawWallRepair();
        } else if (BattleScreen.uiState == 68) {
            BattleScreen.drawSupportList();
        } else if (BattleScreen.uiState == 8) {
            BattleScreen.drawOtherListScrolled();
        }
    }

    public static void tick() {
        BattleScreen.setupComperList();
    }

    public static int getCompState() {
        return BattleScreen.updateComperList();
    }

    public static void openPage() {
        BattleScreen.drawComperList();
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
        MessageBox.drawButton(BattleScreen.backButtonRect[0], BattleScreen.backButtonRect[1], 8, BattleScreen.backButtonRect[2], 2547, BattleScreen.otherListFocus == 1);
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
                    if (BattleScreen.selectedIndex == i && BattleScreen.otherListFocus == 0) {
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
        short bgItemId = MessageBox.getIconId(BattleScreen.itemTable[0], 0);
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
        MessageBox.drawString(BattleScreen.generalNames[0] + "(" + TextTable.getText(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int) BattleScreen.generalLevels[0]}}) + ")", BattleScreen.unitSize + (listX + bgItemW), rowY + (BattleScreen.rowHeight - BattleScreen.lineHeight * 2) / 2, 0, BattleScreen.attackState == 0 ? 3381657 : GameState.textColors[2]);
        String title = TextTable.getText(224, "di_\u5b98\u804c", (String[][]) null) + DataLookup.getPostName((int) BattleScreen.generalPosts[0]);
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
                    BattleScreen.drawJoinRow(i, listX - 5, fy + (joinTopCell - 5) - scrolly, w, rowH);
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
                    BattleScreen.drawRoleRow(i, listContentX, listContentTopY - 5 + fy, w, rowH);
                }
            }
            Graphics.setClip(rect[0], rect[1], rect[2], rect[3]);
        }
    }
}
