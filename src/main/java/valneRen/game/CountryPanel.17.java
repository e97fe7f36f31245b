package valneRen.game;

import scriptAPI.ScriptApi;
import valneRen.GameStateController;
import valneRen.data.DataLookup;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.TabBar;

public class CountryPanel {
    public static short[] panelRect;
    static byte actionType = 0;
    static final byte ROLE_VIEW_STATE = 15;
    static byte cancelState;
    static byte chooseCursor;
    static byte actionKind;
    static byte countryCursor;
    static final byte PAGE_SIZE = 15;
    static final byte MAX_ROWS = 17;
    static final String TRENDS_KEY = "trends";
    static short[] countryPrevRect;
    static short[] countryNextRect;
    static short[] downButton;
    static short[] lastButton;
    static short[] memberLevels;
    static short[] optionRect;
    static byte armyPopState2;
    static int panelHeight;
    public static final byte allyKind = 0;
    static byte armyPopIndex;
    static byte armyPopPhase;
    static byte armyManageKind;
    static byte applyKind;
    static byte popupKind;
    static byte armyPage;
    static byte memberStage;
    static boolean armyDirty;
    static boolean armyDirty1;
    static byte dataSlot;
    static int deputyStage;
    static int allyStatus;
    static boolean deputyListDirty;
    static int adjustHeight;
    public static String[] memberNames;
    public static short currentPage;
    public static short rowHeight2;
    public static byte registStep;
    public static byte dialogType;
    static String[] deputyNames;
    static long[] memberIds;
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
    private static long cooldownEnd = 0;
    static int menuIndex;
    static final int MODE_NONE = 0;
    static final int MODE_TOOL = 3;
    static final int MODE_TASK = 5;
    static int screenWidth = ScriptApi.Screen.getWidth();
    static int screenHeight = ScriptApi.Screen.getHeight();
    static int panelWidth = GameUi.contentWidth - 10;
    static int buttonRowHeight = GameUi.getIconHeight(8);
    static int buttonHeight = iconSize * 2 + 40;
    static int lineHeight = ScriptApi.Graphics.fontHeight();
    static final short[][] tabImageIds = {{2453, 2452}, {2387, 2386}};
    static String deputyHeaderKey = "deputyheadercom";
    static String deputyHeaderKey2 = "deputyheaderlist";
    public static String countryName = "";
    public static String countryFlag = "";
    public static String capitalText = "";
    public static String annoiceText = "";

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
                        clearCityLists();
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

}
