package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataTable;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.TabBar;

public class CountryPanel {
    static final int PADDING = 5;
    static int screenWidth = ScreenInfo.screenWidth();
    static int screenHeight = ScreenInfo.screenHeight();
    static int panelWidth = GameUi.frameWidth - PADDING * 2;
    static int rowHeight2 = GameUi.unitSize(8);
    static int buttonWidth = CountryPanel.iconSize * 2 + 40;
    static int lineHeight = Graphics.fontHeight();
    static final short[][] iconIds = new short[][]{{2453, 2452}, {2387, 2386}};
    static short[] clickArea;
    public static short[] panelRect;
    static int panelHeight;
    static String deputyHeaderKey = "deputyheadercom";
    static String deputyHeaderKey2 = "deputyheaderlist";
    static boolean applyOpen;
    static byte applyKind;
    static byte armyPage;
    static byte memberStage;
    static boolean armyDirty;
    public static byte donateType2;
    static boolean armyDirty1;
    static byte dataSlot;
    public static byte autoRefresh;
    static int deputyStage;
    public static String[] memberNames;
    public static byte[] memberLevels2;
    public static short currentPage;
    public static short maxPage;
    public static boolean inCountryFlag;
    public static byte toolState;
    public static byte activeTab;
    static int adjustHeight;
    public static boolean tabDirty;
    static long adjustValue;
    static long adjustMax;
    static long adjustRaw;
    static short[] adjustRect;
    public static byte dialogType;
    static String adjustInput = "";
    static String adjustCaption;
    static String adjustLabel;
    static byte[][] byteTable;
    static short[] manageHeader;
    static String[] manageNames;
    static byte[] manageRanks;
    static short[] recruitHeader;
    static String[] recruitTitles;
    static byte[] recruitLevels;
    static short[][] toolPageRanges;
    static String[][] toolNameLists;
    static short[][] toolCountLists;
    static long countryId;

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
}
