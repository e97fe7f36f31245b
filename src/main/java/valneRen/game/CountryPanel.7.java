package valneRen.game;

import scriptAPI.ScriptApi;
import valneRen.data.DataLookup;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.channel.ChannelActions;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.TabBar;

public class CountryPanel {
    static short[] clickArea;
    static int active;
    static String countryTitle;
    static byte deleteState;
    static byte cityPhase;
    static final byte STATE_FINISH = 8;
    static final byte STATE_CLOSE = 10;
    static final byte STATE_NONE = 0;
    static final byte STATE_RANK = 2;
    static final byte STEP_CONFIRM = 4;
    static final byte STATE_RESULT = 6;
    public static byte chooseState2;
    public static short[] panelRect;
    static short[] armyListRect;
    static short[] armyTabRect;
    static short[] armyDutyRect;
    static int[] confirmRect;
    static int confirmed;
    public static byte chooseState;
    static byte memberIndex;
    static byte armyBadge;
    static short[] mainRect;
    static byte selection;
    static long[] valuesThree;
    static byte dirty2;
    static short[][] pageCounts2;
    static String[][] memberNames2;
    static short[] iconIds2;
    static long[] valuesOne;
    static long[] valuesTwo;
    static byte[][] memberFlags;
    static int busy2;
    static final int PADDING = 5;
    static short[] titleRect;
    static short[] baseRect;
    static short[] panelRect2;
    static int screenWidth = ScriptApi.ScreenInfo.getWidth();
    static int screenHeight = ScriptApi.ScreenInfo.getHeight();
    /**
     * Icon size scales with screen width. A 240-pixel screen gives 5 and a 480-pixel screen gives
     * 10. buttonWidth is then 2 * iconSize + 40, so 50 and 60.
     */
    static int iconSize = screenWidth * 5 / 240;
    static int rowHeight = MessageBox.getLineHeight(8);
    static int buttonWidth = iconSize * 2 + 40;
    public static String meritInfoKey = TextTable.get(448, "di_说明战功作用", (String[][]) null);
    public static String benefitGainText = TextTable.get(450, "di_说明战功获取", (String[][]) null);
    public static String benefitLossText = TextTable.get(449, "di_说明战功衰减", (String[][]) null);
    static String contribEffectText = TextTable.get(451, "di_说明贡献作用", (String[][]) null);
    static String contribGainText = TextTable.get(452, "di_说明贡献获取", (String[][]) null);
    static String contribLossText = TextTable.get(453, "di_说明贡献衰减", (String[][]) null);
    static String infoPanelName = "Infopanel_Common ";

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
            setRankType(1);
            showInfoPanel(TextTable.get(438, "di_战功作用", (String[][]) null) + "\n" + meritInfoKey + TextTable.get(439, "di_战功获取", (String[][]) null) + benefitGainText + TextTable.get(440, "di_战功衰减", (String[][]) null) + benefitLossText);
        } else if (selection == 3) {
            busy2 = STATE_RANK;
            chooseState = 5;
            setRankType(2);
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


}
