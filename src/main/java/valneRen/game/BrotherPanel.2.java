package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.Screen;
import valneRen.data.PlayerData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;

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
public class BrotherPanel {
    static final byte ACTION_INVITE = 6;
    static final byte ACTION_DELETE = 8;
    static final byte ACTION_SUMMON = 9;
    static final byte EVENT_DISBAND = 10;
    static final byte EVENT_KICK = 11;
    static final byte ID_REQ = 13;
    static final byte ID_DRENATION = 15;
    static final byte EVENT_SHOP = 17;
    static final byte STATE_18 = 18;
    static final byte STATE_19 = 19;
    static final byte STATE_20 = 20;
    static byte subPage;
    static int selectedValue;
    static byte viewMode;
    static byte viewStep;
    static final byte ACTION_SEARCH = 3;
    public static byte armyIndex;
    public static long[] memberIds;
    public static boolean inviteFlag;
    static boolean requestingTarget;
    static byte brotherStage;
    static boolean clanFlag;
    static String currentAction;
    static int listHeight;
    static byte pageState;
    static final byte STAGE_QUIT = 6;
    static final byte STAGE_INFO = 8;
    static byte manaFocus;
    static boolean manaRequesting;
    static byte manaTab;
    static byte pendingCtrl;
    static byte[][] manaLevels;
    static String[][] manaTitles;
    static byte infoSource;
    static long[][] manaIds;
    static String[][] manaNames;
    static byte[][] manaGenders;
    static String lordName;
    static byte addResult;
    static final byte RETURN_PAGE = 6;
    static short[] bounds;
    static short[] bodyRect;
    static int busyFlag;
    static final int screenWidth = Screen.getWidth();
    static final int screenHeight = Screen.getHeight();
    static final int fontHeight = Graphics.getFontHeight();
    static int baseOffset = 0;
    static int ROW_GAP = GameUi.getLineHeight(8);
    static int BUTTON_NARROW = wallBottom * 2 + 40;
    static int BUTTON_WIDE = wallBottom * 2 + 60;
    static String mailContent = "";
    static String mailTitle = "";

    public static void openBrotherMenu() {
        final String[] array = {"bro_sendall", "bro_battle", "bro_mana", "bro_quit", "bro_wantbro", "bro_req", "bro_drenation"};
        // Old slots are removed before the buttons are recreated so a reopen does not keep slots
        // from the previous layout.
        AnnounceSlots.remove("brother", true);
        ButtonBar.create(array[0], 8, 3126, 3126, "", BrotherPanel.BUTTON_WIDE);
        ButtonBar.create(array[1], 8, 3115, 3115, "", BrotherPanel.BUTTON_WIDE);
        ButtonBar.create(array[2], 8, 2881, 2881, "", BrotherPanel.BUTTON_WIDE);
        ButtonBar.create(array[3], 8, 3108, 3108, "", BrotherPanel.BUTTON_WIDE);
        // "bro_req" is created with no image (-1); the request count is drawn over it by
        // drawBrotherList instead.
        ButtonBar.create(array[5], 8, -1, -1, "", BrotherPanel.BUTTON_WIDE + 30);
        ButtonBar.create(array[6], 8, 3680, 3680, "结拜说明", BrotherPanel.BUTTON_WIDE + 30);
        ButtonBar.create(array[4], 8, 3303, 3303, "我要结拜", BrotherPanel.BUTTON_WIDE);
        AnnounceSlots.create("brother");
        if (BrotherPanel.memberIds != null && BrotherPanel.memberIds.length != 0) {
            // With members, the list gives up two button rows plus a 10 pixel margin to the two
            // rows of member buttons placed under it.
            BrotherPanel.listHeight = BrotherPanel.bodyRect[3] - 10 - BrotherPanel.ROW_GAP * 2;
            // Two buttons of BUTTON_WIDE with a 5 pixel gap are centred: e.g. width 240 and
            // BUTTON_WIDE 100 gives left x (240-205)/2 = 17 and right x 17+5+100 = 122.
            AnnounceSlots.add("brother", array[0], (BrotherPanel.screenWidth - BrotherPanel.BUTTON_WIDE * 2 - 5) / 2, BrotherPanel.bodyRect[1] + BrotherPanel.bodyRect[3] - BrotherPanel.ROW_GAP * 2 - 5);
            AnnounceSlots.add("brother", array[1], (BrotherPanel.screenWidth - BrotherPanel.BUTTON_WIDE * 2 - 5) / 2 + 5 + BrotherPanel.BUTTON_WIDE, BrotherPanel.bodyRect[1] + BrotherPanel.bodyRect[3] - BrotherPanel.ROW_GAP * 2 - 5);
            AnnounceSlots.add("brother", array[2], (BrotherPanel.screenWidth - BrotherPanel.BUTTON_WIDE * 2 - 5) / 2, BrotherPanel.bounds[1] + BrotherPanel.bounds[3] - BrotherPanel.ROW_GAP - 5);
            AnnounceSlots.add("brother", array[3], (BrotherPanel.screenWidth - BrotherPanel.BUTTON_WIDE * 2 - 5) / 2 + 5 + BrotherPanel.BUTTON_WIDE, BrotherPanel.bounds[1] + BrotherPanel.bounds[3] - BrotherPanel.ROW_GAP - 5);
            AnnounceSlots.add("brother", array[4], BrotherPanel.bounds[0], BrotherPanel.bounds[1] + BrotherPanel.bounds[3] + 3);
        } else {
            // Without members the whole body height is used, and the request and explanation
            // buttons are spread over its upper half in three equal gaps.
            BrotherPanel.listHeight = BrotherPanel.bodyRect[3];
            // Example: listHeight 200, ROW_GAP 20 gives (100-40)/3 = 20 pixels between rows.
            final int spacing = (BrotherPanel.listHeight / 2 - BrotherPanel.ROW_GAP * 2) / 3;
            GameUi.getGlyphWidth(5);
            AnnounceSlots.add("brother", array[5], (BrotherPanel.screenWidth - 10 - BrotherPanel.BUTTON_WIDE) / 2, BrotherPanel.bounds[1] + spacing + GameUi.getLineHeight(4));
            AnnounceSlots.add("brother", array[6], (BrotherPanel.screenWidth - 10 - BrotherPanel.BUTTON_WIDE) / 2, spacing * 2 + BrotherPanel.bounds[1] + GameUi.getLineHeight(4) + BrotherPanel.ROW_GAP);
            AnnounceSlots.add("brother", array[4], BrotherPanel.bounds[0], BrotherPanel.bounds[1] + BrotherPanel.bounds[3] + 3);
        }
        ListWidget.remove("brother");
        // Rows are added only if the list was newly created (0) and members exist; each row is 30
        // pixels high, one per entry of memberIds.
        if (ListWidget.create("brother", new short[] { BrotherPanel.bodyRect[0], BrotherPanel.bodyRect[1], BrotherPanel.bodyRect[2], (short)BrotherPanel.listHeight }) == 0 && BrotherPanel.memberIds != null) {
            for (int i = 0; i < BrotherPanel.memberIds.length; ++i) {
                ListWidget.addItem("brother", 30);
            }
        }
        // Stage 1 gives focus to the button slots first; stage 0 means the member list has focus.
        BrotherPanel.brotherStage = 1;
    }

    public static int handleBrotherInput() {
        // Slot navigation only applies while the slots own focus and no request is pending.
        if (BrotherPanel.brotherStage == 1 && BrotherPanel.busyFlag == 0) {
            final byte focus = AnnounceSlots.getFocus("brother");
            // Leaving the last slot downward is reported as 1; leaving the first slot upward hands
            // focus to the member list.
            if (InputState.isKeyPressed(2) && focus == AnnounceSlots.getCount("brother") - 1) {
                InputState.clearKeys();
                return 1;
            }
            if (InputState.isKeyPressed(1) && focus == 0) {
                BrotherPanel.brotherStage = 0;
                InputState.clearKeys();
            }
        }
        // This key jumps focus to the button slots: slot 4 when members exist, slot 2 in the
        // no-member layout, which has only three slots (request, explanation, want-brother).
        if (InputState.isKeyPressed(131072)) {
            BrotherPanel.currentAction = "bro_wantbro";
            AnnounceSlots.setFocus("brother", 4);
            if (BrotherPanel.memberIds == null || BrotherPanel.memberIds.length == 0) {
                AnnounceSlots.setFocus("brother", 2);
            }
            GameUi.resetPointer();
            InputState.clearKeys();
            BrotherPanel.brotherStage = 1;
            BrotherPanel.busyFlag = 0;
            // With no members there is no list to fall through to, so the frame ends here with -1.
            if (BrotherPanel.memberIds == null || BrotherPanel.memberIds.length == 0) {
                return -1;
            }
        }
        // Slot results end in "2" for an activated button and "1" for a focus change; the suffix
        // is stripped to recover the button key kept in currentAction.
        final String result = AnnounceSlots.handleInput("brother", (BrotherPanel.brotherStage != 1 || BrotherPanel.busyFlag != 0) ? 2 : 3);
        if (result.endsWith("2")) {
            BrotherPanel.currentAction = result.substring(0, result.length() - 1);
            performBrotherAction();
        }
        else if (result.endsWith("1")) {
            BrotherPanel.currentAction = result.substring(0, result.length() - 1);
            return 0;
        }
        // The list takes input mode 3 only while the list has focus (stage 0) and nothing is busy;
        // otherwise mode 2, so the slots and the list never both consume the same key.
        final int listResult = ListWidget.handleInput("brother", (BrotherPanel.brotherStage == 0 && BrotherPanel.busyFlag == 0) ? 3 : 2);
        // An empty list cannot hold focus, so focus falls back to the button slots instead of
        // leaving the player on nothing.
        if (ListWidget.getItemCount("brother") <= 0 && BrotherPanel.brotherStage == 0 && BrotherPanel.busyFlag == 0) {
            BrotherPanel.brotherStage = 1;
        }
        else if (listResult == ListWidget.getItemCount("brother") && BrotherPanel.brotherStage == 0 && BrotherPanel.busyFlag == 0) {
            BrotherPanel.brotherStage = 1;
            InputState.clearKeys();
        }
        else {
            // Results of -100 or lower keep focus on the list and hand control back to the caller
            // with 0.
            if (listResult <= -100) {
                BrotherPanel.brotherStage = 0;
                return 0;
            }
            // Results of 10000 or more mean a row was chosen; with stage 0 this opens the member
            // info stage.
            if (listResult >= 10000) {
                performBrotherAction();
            }
        }
        if (BrotherPanel.clanFlag) {
            GameUi.updateWaiting();
        }
        return -1;
    }

    /**
     * Stage 0 opens member info for the selected row; stage 1 dispatches on the button key in
     * currentAction. addResult is set to 6 on every branch that changes stage.
     */
    public static void performBrotherAction() {
        if (BrotherPanel.brotherStage == 0) {
            setStage(8);
            BrotherPanel.addResult = 6;
        }
        else if (BrotherPanel.brotherStage == 1) {
            final String[] array = {"bro_sendall", "bro_battle", "bro_mana", "bro_quit", "bro_wantbro", "bro_req", "bro_drenation"};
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
                // The explanation data is fetched once; later presses open stage 13 straight away
                // from loadedData[7].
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
     * Draws the slot buttons, then either the member rows or, with no members, the request counter
     * and a status box.
     */
    public static void drawBrotherList() {
        AnnounceSlots.draw("brother", BrotherPanel.brotherStage == 1 && BrotherPanel.busyFlag == 0, false);
        final short x = ListWidget.getBounds("brother")[0];
        final short y = ListWidget.getBounds("brother")[1];
        final short width = ListWidget.getBounds("brother")[2];
        final short height = ListWidget.getBounds("brother")[3];
        // The rows are hidden while inviteFlag is set even when members exist, and the empty
        // layout is drawn instead.
        if (ListWidget.getItemCount("brother") > 0 && !BrotherPanel.inviteFlag) {
            ListWidget.drawScrollBar("brother", x + width, y, height);
            // Row height is the list content height shared evenly, less 3 pixels of spacing
            // between rows.
            final int rowHeight = ListWidget.getBounds("brother")[5] / ListWidget.getItemCount("brother") - 3;
            final short scrollOffset = ListWidget.getBounds("brother")[4];
            final int[] oldClip = Graphics.getClip();
            // The clip starts 3 pixels above the list so the selection frame, drawn 3 pixels
            // outside the row, is not cut at the top.
            Graphics.setClip(x, y - 3, width, height);
            for (int i = 0; i < ListWidget.getItemCount("brother"); ++i) {
                final int itemY = ListWidget.getItemY("brother", i);
                // Only rows overlapping the visible window after scrolling are drawn: skipped if
                // wholly above the top or starting below the bottom.
                if (itemY + rowHeight - scrollOffset > 0) {
                    if (itemY - scrollOffset > height) {
                        continue;
                    }
                    final boolean selected = ListWidget.getSelected("brother") == i && BrotherPanel.brotherStage == 0 && BrotherPanel.busyFlag == 0;
                    GameUi.drawBox(5, x, y + itemY - scrollOffset, width, rowHeight);
                    final int rowY = y - scrollOffset + itemY;
                    final String name = PlayerData.getName(4, BrotherPanel.memberIds[i]);
                    final String title = PlayerData.getTitle(4, BrotherPanel.memberIds[i]);
                    final int level = PlayerData.getLevel(4, BrotherPanel.memberIds[i]);
                    // Gender 0 is shown as female, any other value as male.
                    final String info = "  " + ((PlayerData.getGender(4, BrotherPanel.memberIds[i]) == 0) ? TextTable.getText(222, "di_女", (String[][])null) : TextTable.getText(221, "di_男", (String[][])null)) + " (" + title + " " + TextTable.getText(2267, "re_等级", new String[][] { { "等级", "" + level } }) + ")";
                    GameUi.drawText(name, x + 5, (rowHeight - BrotherPanel.fontHeight) / 2 + rowY, 8321219, 0, 0);
                    GameUi.drawText(info, Graphics.stringWidth(name) + (x + 15) - 5, rowY + (rowHeight - BrotherPanel.fontHeight) / 2, 3381657, 0, 0);
                    if (selected) {
                        GameUi.drawBox(3, x - 2, rowY - 3, width + 4, rowHeight + 6);
                    }
                }
            }
            // The old clip is put back so later drawing is not confined to the list area.
            Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
        else {
            final int glyphWidth = GameUi.getGlyphWidth(5);
            final int glyphHeight = GameUi.getGlyphHeight(5);
            final int iconWidth = ConfigApi.getImageWidth(2882, 0);
            final int iconHeight = ConfigApi.getImageHeight(2882, 0);
            // The counter group is icon, 3 pixels, glyph, number, glyph; offset centres this group
            // within the wider request button.
            final int offset = BrotherPanel.BUTTON_WIDE + 30 - (iconWidth + 3 + glyphWidth * 2 + 4);
            // Matches the spacing used in openBrotherMenu so the counter lines up with the request
            // button row.
            final int rowOffset = (BrotherPanel.listHeight / 2 - BrotherPanel.ROW_GAP * 2) / 3 + BrotherPanel.ROW_GAP;
            final int iconX = (BrotherPanel.screenWidth - 10 - BrotherPanel.BUTTON_WIDE + offset) / 2;
            final int iconY = BrotherPanel.bounds[1] + rowOffset;
            ConfigApi.drawImage(2882, iconX, (BrotherPanel.ROW_GAP - iconHeight) / 2 + iconY, 0);
            GameUi.drawGlyph(14, 5, (BrotherPanel.screenWidth - 10 - BrotherPanel.BUTTON_WIDE + offset) / 2 + iconWidth + 3, BrotherPanel.bounds[1] + rowOffset + (BrotherPanel.ROW_GAP - glyphHeight) / 2);
            GameUi.drawNumber(5, PlayerData.getRequestCount(), -1, (BrotherPanel.screenWidth - 10 - BrotherPanel.BUTTON_WIDE + offset) / 2 + iconWidth + 3 + glyphWidth + 2, BrotherPanel.bounds[1] + rowOffset + (BrotherPanel.ROW_GAP - glyphHeight) / 2, true);
            GameUi.drawGlyph(15, 5, (BrotherPanel.screenWidth - 10 - BrotherPanel.BUTTON_WIDE + offset) / 2 + iconWidth + 3 + glyphWidth * 2 + 4, BrotherPanel.bounds[1] + rowOffset + (BrotherPanel.ROW_GAP - glyphHeight) / 2);
            // halfGap*2 puts the status box at the middle of the list, filling its lower half.
            final int halfGap = BrotherPanel.listHeight / 2 / 2;
            GameUi.drawBox(5, x, halfGap * 2 + y, width, BrotherPanel.listHeight / 2);
            GameUi.drawText(BrotherPanel.clanFlag ? TextTable.getText(219, "di_请求中", (String[][])null) : TextTable.getText(1070, "di_还未结拜", (String[][])null), x + 5, halfGap * 2 + y, 8321219, 0, 0);
        }
    }

    /**
     * Returns 0 to close the page and -1 to stay; pageState picks the sub-page whose input is
     * handled this frame.
     */
    public static int handleManageInput() {
        if (BrotherPanel.pageState == 0) {
            final int mailResult = checkMailInput();
            if (mailResult == 0) {
                return 0;
            }
            if (mailResult == 1) {
                // Empty title is checked before empty content, so only one tip shows at a time.
                if (BrotherPanel.mailTitle.equals("")) {
                    GameUi.showTip(TextTable.getText(1065, "di_提示邮标为空", (String[][])null));
                    BrotherPanel.addResult = 0;
                }
                else {
                    if (!BrotherPanel.mailContent.equals("")) {
                        Mail.send(3, "", BrotherPanel.mailTitle, BrotherPanel.mailContent);
                        return 0;
                    }
                    GameUi.showTip(TextTable.getText(1066, "di_提示邮容为空", (String[][])null));
                    BrotherPanel.addResult = 0;
                }
            }
        }
        else {
            if (BrotherPanel.pageState == 2) {
                return handleStageTwo();
            }
            if (BrotherPanel.pageState == 4) {
                final int manaResult = handleManaInput();
                if (manaResult == 0) {
                    return 0;
                }
                if (manaResult == 1) {
                    // "Delete all" only asks for confirmation when the request tab (index 2) has
                    // entries; pendingCtrl 10 is then sent from state 9.
                    if (BrotherPanel.manaIds != null && BrotherPanel.manaIds[2] != null && BrotherPanel.manaIds[2].length > 0) {
                        BrotherPanel.pendingCtrl = 10;
                        GameUi.showConfirm(TextTable.getText(1054, "di_提示删除全部", (String[][])null), 0);
                        BrotherPanel.pageState = 9;
                    }
                    else {
                        GameUi.showTip(TextTable.getText(2126, "di_没有结请求", (String[][])null));
                    }
                }
                else if (manaResult == 2) {
                    // Opening a row always reads the request tab; setTab(1) marks the lookup as
                    // coming from it.
                    BrotherPanel.manaTab = 2;
                    if (BrotherPanel.manaIds != null && BrotherPanel.manaIds[BrotherPanel.manaTab] != null && BrotherPanel.manaIds[BrotherPanel.manaTab].length > 0) {
                        final int selected = ListWidget.getSelected("broMana");
                        BrotherPanel.pageState = 8;
                        requestRoleInfo(BrotherPanel.manaIds[2][selected], null);
                        GameUi.showWaiting(TextTable.getText(2100, "di_获取君信息", (String[][])null));
                        setTab(1);
                    }
                }
            }
            else if (BrotherPanel.pageState == 6) {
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
                final int infoState = getSelectMode();
                if (infoState == 0) {
                    return 0;
                }
                if (infoState == -1) {
                    resetSelectMode();
                }
                else if (infoState == 1) {
                    final int choice = updateMailFlow();
                    if (choice == 0) {
                        // infoSource 0 means the info page was reached directly, so backing out
                        // closes; otherwise it returns to the request list.
                        if (BrotherPanel.infoSource == 0) {
                            return 0;
                        }
                        BrotherPanel.pageState = 4;
                        openBroMana(2);
                    }
                    else if (choice == 1) {
                        sendActBrotherCtrl(BrotherPanel.manaIds[2][ListWidget.getSelected("broMana")], null, 1);
                        GameUi.showWaiting(TextTable.getText(1074, "di_联网同意结拜", (String[][])null));
                        BrotherPanel.pageState = 4;
                        openBroMana(2);
                    }
                    else if (choice == 2) {
                        // Deleting a single request goes through the shared confirm state 9 with
                        // pendingCtrl 3, so a cancel returns to the info page rather than the
                        // list.
                        GameUi.showConfirm(TextTable.getText(1075, "re_提示删结拜请", new String[][] { { "君主名", BrotherPanel.lordName } }), 0);
                        BrotherPanel.pageState = 9;
                        BrotherPanel.pendingCtrl = 3;
                    }
                }
            }
            else if (BrotherPanel.pageState == 9) {
                final int answer = GameUi.getConfirmResult();
                if (answer == 0) {
                    // The id is read from the current list selection, which must still point into
                    // manaIds[2] when the answer arrives.
                    sendActBrotherCtrl(BrotherPanel.manaIds[2][ListWidget.getSelected("broMana")], null, BrotherPanel.pendingCtrl);
                    BrotherPanel.pageState = 4;
                    openBroMana(2);
                }
                else if (answer == 1) {
                    if (BrotherPanel.pendingCtrl == 3) {
                        drawKingPanel(BrotherPanel.infoSource);
                        BrotherPanel.pageState = 8;
                    }
                    else {
                        BrotherPanel.pageState = 4;
                        openBroMana(2);
                    }
                }
            }
            else if (BrotherPanel.pageState == 10) {
                final int infoState = getSelectMode();
                if (infoState == 0) {
                    final int inputResult = validateTarget();
                    if (inputResult == 0) {
                        return 0;
                    }
                    if (inputResult == 1) {
                        // An empty name or the player's own name is refused before any request is
                        // sent.
                        if (getTargetName().equals("")) {
                            GameUi.showTip(TextTable.getText(1061, "di_提示君主名为空", (String[][])null));
                        }
                        else if (getTargetName().equals(Role.getName())) {
                            GameUi.showTip(TextTable.getText(1076, "di_提示不能拜己", (String[][])null));
                            BrotherPanel.addResult = 0;
                            openBrotherMenu();
                        }
                        else {
                            // requestingTarget marks the pending lookup as a target search;
                            // cancelling the wait clears it.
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
                    setStage(11);
                }
            }
            else if (BrotherPanel.pageState == 11) {
                if (updateMailFlow() == 0) {
                    return 0;
                }
            }
            else if (BrotherPanel.pageState == 12) {
                if (GameUi.getConfirmResult() == 0) {
                    return 0;
                }
            }
            else if (BrotherPanel.pageState == 13) {
                return EffectPlayer.handleInput();
            }
        }
        return -1;
    }

    /**
     * Draws the sub-page matching pageState; states 8 and 9 keep the same layout as in
     * handleManageInput.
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
            if (getSelectMode() == 1) {
                drawMailState();
            }
        }
        else if (BrotherPanel.pageState == 9) {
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
     * Returns 2 for a chosen row, 1 for the first button, 0 after closing (the slots and list are
     * removed), -1 otherwise. manaFocus 1 means the buttons have focus, 0 the list.
     */
    public static int handleManaInput() {
        int state = GameUi.getDialogState();
        if (state == 0) {
            if (BrotherPanel.manaFocus == 1) {
                final byte focus = AnnounceSlots.getFocus("broMana");
                if (InputState.isKeyPressed(1) && focus == 0) {
                    BrotherPanel.manaFocus = 0;
                    InputState.clearKeys();
                }
            }
            // These two keys move focus to the first or last button.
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
                state = 2;
            }
            else if (result.endsWith("1")) {
                BrotherPanel.manaFocus = 1;
            }
            final int listResult = ListWidget.handleInput("broMana", BrotherPanel.manaFocus != 0 ? 2 : 3);
            // Focus cannot stay on an empty list.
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
                BrotherPanel.manaFocus = 0;
                state = 2;
            }
        }
        if (BrotherPanel.manaRequesting) {
            GameUi.updateWaiting();
        }
        if (state == 2) {
            if (BrotherPanel.manaFocus == 0) {
                return 2;
            }
            if (BrotherPanel.manaFocus == 1) {
                final byte focus = AnnounceSlots.getFocus("broMana");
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

    public static void drawManaList() {
        final byte tab = BrotherPanel.manaTab;
        // manaTab must be 0 to 2 to index the title image table.
        EffectPlayer.drawTitle((new short[] { 2854, 2900, 2882 })[tab]);
        AnnounceSlots.draw("broMana", BrotherPanel.manaFocus == 1, false);
        final short x = ListWidget.getBounds("broMana")[0];
        final short y = ListWidget.getBounds("broMana")[1];
        final short width = ListWidget.getBounds("broMana")[2];
        final short height = ListWidget.getBounds("broMana")[3];
        if (ListWidget.getItemCount("broMana") > 0 && !BrotherPanel.manaRequesting) {
            ListWidget.drawScrollBar("broMana", x + width, y, height);
            final int rowHeight = ListWidget.getBounds("broMana")[5] / ListWidget.getItemCount("broMana") - 3;
            final short scrollOffset = ListWidget.getBounds("broMana")[4];
            final int[] oldClip = Graphics.getClip();
            Graphics.setClip(x, y - 3, width, height);
            // Row data is read from four parallel arrays by row index; any mismatch with the list
            // length throws and the loop stops.
            try {
                for (int i = 0; i < ListWidget.getItemCount("broMana"); ++i) {
                    final int itemY = ListWidget.getItemY("broMana", i);
                    if (itemY + rowHeight - scrollOffset > 0 && itemY - scrollOffset <= height) {
                        final boolean selected = ListWidget.getSelected("broMana") == i && BrotherPanel.manaFocus == 0;
                        GameUi.drawBox(5, x, y + itemY - scrollOffset, width, rowHeight);
                        final int rowY = y - scrollOffset + itemY;
                        final String name = BrotherPanel.manaNames[BrotherPanel.manaTab][i];
                        final String title = BrotherPanel.manaTitles[BrotherPanel.manaTab][i];
                        // Levels are stored as bytes, so values above 127 show as negative.
                        final byte level = BrotherPanel.manaLevels[BrotherPanel.manaTab][i];
                        final String info = "  " + ((BrotherPanel.manaGenders[BrotherPanel.manaTab][i] == 0) ? TextTable.getText(222, "di_女", (String[][])null) : TextTable.getText(221, "di_男", (String[][])null)) + " (" + title + " " + TextTable.getText(2267, "re_等级", new String[][] { { "等级", "" + level } }) + ")";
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
}
