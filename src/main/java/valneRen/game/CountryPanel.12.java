package valneRen.game;

import valneRen.data.DataLookup;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.TabBar;

public class CountryPanel {
    public static short[] panelRect;
    static final byte STATE_POINT_RETURN = 7;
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
    static byte actionType;
    static byte cancelState;
    static short[] cancelRect;
    static byte chooseCursor;
    static final byte STATE_ITEMS = 17;
    static byte enemyCursor;
    static short[] buttonIds;
    static int chooseIndex;
    public static byte enemyPanelState;
    public static byte enemyScrollTick;
    static byte armyPopIndex;
    public static boolean hasCountry;
    static byte armyPopPhase;
    static boolean applyOpen;
    static int listCount;
    static String[] deputyNames;
    static byte[] listBytes1;
    static byte[] listBytes2;
    static String[][] armyNames;
    static byte[][] armyMorale;
    static byte[][] armyFood;
    static byte[][] armyLevels;
    static long[] armyCostA2;
    static short[] memberSlots;
    static String[] recruitNames;
    static byte[] rankBytes1;
    static byte[] rankBytes2;
    private static long cooldownEnd;
    static int memberBase;
    static final int APPLY_VIEW = 1;
    static final int PADDING = 5;
    static short[] buttonIds2;
    static int screenWidth;
    static int screenHeight;
    static int rowHeight;
    static int buttonWidth;
    static int buttonWidth2;
    static int lineHeight;
    static boolean networkBusy;
    static String emptySpace;
    static int armyIndexSel;

    /**
     * Draws the view picked by actionType each frame. Only values 0 to 15 draw anything; any other
     * value leaves the screen untouched. Values 4 and 15, and 9, 11 and 12, share the same drawing
     * call.
     */
    public static void dispatchState() {
        if (actionType == 0) {
            runEnemyPanel();
        } else if (actionType == 1) {
            drawEnemyPanel();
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
            drawEnemyList();
        } else if (actionType == 15) {
            BrotherPanel.drawMailState();
        }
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
}
