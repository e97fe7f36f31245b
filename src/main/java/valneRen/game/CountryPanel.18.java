package valneRen.game;

public class CountryPanel {
    static short[] clickArea;
    static int active;
    static byte subState;
    static short[] tabRect;
    static final String ARMY_TAB_KEY = "tabarmy";
    static boolean needsRefresh;
    static boolean dataReady;
    static byte popupState;
    static final byte MODE_ROLE = 8;
    static final byte MODE_PAGE = 9;
    static int selectedIndex;
    static boolean listLoaded;
    static boolean detailLoaded;
    public static byte countryMode;
    public static final byte MODE_NONE = 0;
    public static final byte MODE_LIST = 1;
    public static byte subMode;
    public static boolean popupFlag;
    static byte currentState;
    static byte tabIndex;
    static short[] listRect;
    static short[] titleRect;
    static short[] scrollRect;
    static short[] iconRect;
    static short[] infoRect;
    static short[] footerRect;
    static int panelHeight;
    static byte allyKind;
    static byte allyCountryIndex;
    static int deputyStage;
    static boolean deputyListDirty;
    static byte armyState;
    static String armyName;
    static short[] armyRect;
    static byte allyCursor;
    static short[] allyButtonRect;
    static boolean allyLoading;
    static byte allyResult;
    static int adjustHeight;
    static short[][] armyInfo;
    static long[][] armyIdTable;
    static short[][] allyShorts;
    static String[][] allyNameTable;
    static String[][] allyCountryNames;
    static String[][] allyKingNames;
    static short[][] allyCityCounts;
    static String[] deputyNames;
    static byte[] deputySexes;
    static byte[] deputyLevels;
    static long[] deputyMerits;
    static long[] deputyPrestige;
    static byte[][] flagTable;
    static int pendingPage;
    static final int CODE_OK = 0;
    static final int APPLY_VIEW = 1;
    static final int CODE_FAIL = 3;
    static final int KIND_POINT = 4;
    static final int PADDING = 5;
    static short[] imgIdsA;
    static short[] baseRect;
    static short[] panelRect2;
    static int screenWidth = scriptAPI.ScriptApi.ScreenInfo.width();
    static int screenHeight = scriptAPI.ScriptApi.ScreenInfo.height();
    static int panelWidth = MessageBox.gameWidth - 10;
    static int iconSize = CountryPanel.screenWidth * 5 / 240;
    static int rowHeight = MessageBox.textHeight(8);
    static int buttonWidth = CountryPanel.iconSize * 2 + 40;
    static int buttonWidth2 = CountryPanel.iconSize * 2 + 60;
    static int lineHeight = scriptAPI.ScriptApi.Graphics.lineHeight();
    static String deputyHeaderKey = "deputyheadercom";
    static String deputyHeaderKey2 = "deputyheaderlist";

    static void drawDeputyPanel() {
        GameState.playSound((short) 3774);
        valneRen.game.comUI.AnnounceSlots.setVisible(deputyHeaderKey, deputyStage == 1, false);
        short[] area = {(short) (MessageBox.leftX + 5), (short) (MessageBox.topY + 5), (short) (MessageBox.gameWidth - 10),
                (short) (GameState.contentHeight - 5)};
        int left = area[0];
        short top = area[1];
        short width = area[2];
        short height = area[3];
        if (valneRen.game.comUI.ListWidget.getCount(deputyHeaderKey2) <= 0) {
            MessageBox.drawFrame(5, left, top, width, height);
            String message = deputyListDirty
                    ? valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : valneRen.data.TextTable.get(483, "di_\u526f\u56e2\u4fe1\u606f", (String[][]) null);
            left += 5;
            MessageBox.drawText(message, left, top + 5, 0, GameState.colors[0]);
        } else {
            MessageBox.drawEditBox(left, MessageBox.baseY + MessageBox.gameHeight - 2 - rowHeight - rowHeight / 2, 10, width, "", false);
            valneRen.game.comUI.ListWidget.drawScrollBar(deputyHeaderKey2, left + width, top, height);
            // Row height is the list's total content height (metrics slot 5) split evenly over the
            // rows, minus 3 px of spacing. This branch runs only when the count is positive, so
            // the division never sees zero.
            int rowH = valneRen.game.comUI.ListWidget.getMetrics(deputyHeaderKey2)[5]
                    / valneRen.game.comUI.ListWidget.getCount(deputyHeaderKey2) - 3;
            short scrollY = valneRen.game.comUI.ListWidget.getMetrics(deputyHeaderKey2)[4];
            // The old clip is saved so it can be restored after the rows are drawn. Rows scrolled
            // partly out of view are cut at the panel edge instead of spilling over the header or
            // footer.
            int[] clip = scriptAPI.ScriptApi.Graphics.getClip();
            scriptAPI.ScriptApi.Graphics.setClip(left, top - 3, width, height);
            for (int row = 0; row < valneRen.game.comUI.ListWidget.getCount(deputyHeaderKey2); row++) {
                int itemY = valneRen.game.comUI.ListWidget.getItemY(deputyHeaderKey2, row);
                // only rows inside the visible area are drawn
                if (itemY + rowH - scrollY > 0 && itemY - scrollY <= height) {
                    boolean selected = valneRen.game.comUI.ListWidget.getSelected(deputyHeaderKey2) == row && deputyStage == 0;
                    MessageBox.drawFrame(5, left, top + itemY - scrollY, width, rowH);
                    String[] sexNames = {valneRen.data.TextTable.get(222, "di_\u5973", (String[][]) null),
                            valneRen.data.TextTable.get(221, "di_\u7537", (String[][]) null)};
                    // The sex value is used directly as an index into a two-entry array, so it
                    // must be 0 or 1. Index 0 picks the first text entry and index 1 the second.
                    MessageBox.drawText(deputyNames[row] + "(" + sexNames[deputySexes[row]]
                            + valneRen.data.TextTable.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
                                    new String[][]{{"\u7b49\u7ea7", "" + (int) deputyLevels[row]}}) + ")", left + 5,
                            top + itemY - scrollY + (rowH - lineHeight * 3) / 4, 0, 6280918);
                    MessageBox.drawText(valneRen.data.TextTable.get(1896, "di_\u6807\u9898\u6218\u529f", (String[][]) null) + ":"
                            + deputyMerits[row], left + 5, top + itemY - scrollY + (rowH - lineHeight * 3) * 2 / 4 + lineHeight, 0,
                            8321219);
                    MessageBox.drawText(valneRen.data.TextTable.get(1920, "di_\u6807\u9898\u58f0\u671b", (String[][]) null)
                            + deputyPrestige[row], left + 5,
                            top + itemY - scrollY + (rowH - lineHeight * 3) * 3 / 4 + lineHeight * 2, 0, 8321219);
                    if (selected) {
                        // The highlight frame sits 2 px wider on each side and 3 px taller above
                        // and below than the row frame, so it wraps the row instead of covering
                        // it.
                        MessageBox.drawFrame(3, left - 2, itemY + top - 3 - scrollY, width + 4, rowH + 6);
                    }
                }
            }
            scriptAPI.ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void drawAddPopResultPage() {
        valneRen.game.comUI.ButtonBar.clear();
        valneRen.game.comUI.AnnounceSlots.open("addPop", true);
        // Two buttons are registered under the key "addPop" here and again below with a different
        // image, while "addPop_return" is registered once.
        valneRen.game.comUI.ButtonBar.addButton("addPop", 7, 6299, 6299, "\u52a0\u5165\u519b\u56e2", buttonWidth2);
        valneRen.game.comUI.ButtonBar.addButton("addPop_return", 7, 2938, 2938, "", buttonWidth2);
        int textH = MessageBox.textHeight(7);
        int popX = (CountryPanel.screenWidth - buttonWidth2) / 2;
        int popH = (textH + 10) * 2;
        valneRen.game.comUI.ButtonBar.addButton("addPop", 7, 2926, 2926, "", buttonWidth2);
        // The popup is centred on the screen. Its height is two text rows, each with 10 px of
        // padding. The buttons are linked only when the hit test returns 0.
        if (valneRen.game.comUI.AnnounceSlots.hitPanel("addPop", popX, (CountryPanel.screenHeight - popH) / 2, buttonWidth2, popH) == 0) {
            valneRen.game.comUI.AnnounceSlots.linkButton("addPop", "addPop");
            valneRen.game.comUI.AnnounceSlots.linkButton("addPop", "addPop_return");
        }
    }

    public static int handleAddPopResult() {
        int result = 0;
        // The panel counts as answered only when the slot's button text ends in "2". Any other
        // text returns -1, which keeps the popup open for another frame.
        if (valneRen.game.comUI.AnnounceSlots.getButtonText("addPop", 3).endsWith("2")) {
            byte state = valneRen.game.comUI.AnnounceSlots.getState("addPop");
            if (state == 0) {
                MessageBox.showMessage(valneRen.data.TextTable.get(484, "di_\u8054\u7f51\u52a0\u5165\u519b\u56e2", (String[][]) null));
                // The army id comes from row 0 of the id table, at the row currently selected in
                // the "tabarmy" list. Both the table and that selection must be valid when this is
                // confirmed.
                sendCorpMemCtrlFull(armyIdTable[0][valneRen.game.comUI.ListWidget.getSelected("tabarmy")], 0, -1L, -1L,
                        armyInfo[currentState][0], 1, 1);
                // Returning 0 after the request is sent closes the popup. State 1 below also
                // returns 0, but sends nothing.
                return result;
            }
            if (state == 1) {
                return result;
            }
        }
        return -1;
    }

    public static void drawAddPopFrame() {
        MessageBox.drawFrame(4, valneRen.game.comUI.AnnounceSlots.getRect("addPop")[0] - 10,
                valneRen.game.comUI.AnnounceSlots.getRect("addPop")[1] - 10,
                valneRen.game.comUI.AnnounceSlots.getRect("addPop")[2] + 20,
                valneRen.game.comUI.AnnounceSlots.getRect("addPop")[3] + 20);
        valneRen.game.comUI.AnnounceSlots.setVisible("addPop", true, false);
    }

    public static void setupArmyPanel() {
        armyState = 0;
        // The name panel is two text lines tall plus 6 px. The description area gets what is left
        // of the section height after that panel, a 20 px gap and one button row.
        panelHeight = lineHeight * 2 + 6;
        adjustHeight = MessageBox.sectionHeight - panelHeight - 20 - rowHeight;
        panelWidth = MessageBox.gameWidth - 10;
        valneRen.game.comUI.ButtonBar.clear();
        valneRen.game.comUI.AnnounceSlots.reset();
        String[] keys = {"sure", "return"};
        valneRen.game.comUI.ButtonBar.addButton(keys[0], 8, 2570, 2570, "", buttonWidth);
        valneRen.game.comUI.ButtonBar.addButton(keys[1], 8, 2547, 2547, "", buttonWidth);
        valneRen.game.comUI.ButtonBar.addButton("input", 11, -1, -1, "", panelWidth / 2);
        if (valneRen.game.comUI.AnnounceSlots.getStatus("army") == 0) {
            int btnY = MessageBox.baseY + MessageBox.gameHeight - 5 - rowHeight;
            int btnX = MessageBox.leftX + 5;
            valneRen.game.comUI.AnnounceSlots.setButtonPos("army", keys[0], btnX, btnY);
            valneRen.game.comUI.AnnounceSlots.setButtonPos("army", keys[1], btnX + panelWidth - buttonWidth, btnY);
        }
        // The edit box is half the panel width and centred horizontally. It sits one line below
        // the panel top, past the label drawn in drawArmyPanel.
        armyRect = new short[]{(short) ((CountryPanel.screenWidth - panelWidth / 2) / 2), (short) (MessageBox.topY + lineHeight + 8),
                (short) (panelWidth / 2), (short) MessageBox.textHeight(11)};
        // The order here is y, x, width, height, which differs from the x, y, w, h order used by
        // the other rects in this class.
        valneRen.game.comUI.ImageBatch.addRect("createarmy",
                new short[]{(short) (MessageBox.topY + panelHeight + 10), (short) (MessageBox.leftX + 5), (short) panelWidth,
                        (short) adjustHeight});
        // The content height is measured with the same text and the same width, panelWidth - 20,
        // that drawArmyPanel uses to wrap it. That way the scroll range matches what is drawn.
        int descH = MessageBox.wrappedTextHeight(valneRen.data.TextTable.get(485, "di_\u8bf4\u660e\u519b\u56e2", (String[][]) null),
                panelWidth - 20);
        valneRen.game.comUI.ImageBatch.setContentSize("createarmy", panelWidth, descH);
    }

    public static int handleArmyPanel() {
        int result = 0;
        armyName = scriptAPI.ScriptApi.InputState.getText("army");
        // armyState records which part has focus. 0 is the name field, 1 is the scrollable
        // description, and 2 is the button row. An action of 2 means a confirm request.
        int action = MessageBox.pollEvent();
        if (action == 0) {
            if (scriptAPI.ScriptApi.InputState.isPressedIn(1, armyRect[0], armyRect[1], armyRect[2], armyRect[3])) {
                armyState = 0;
                MessageBox.resetInput();
                scriptAPI.ScriptApi.InputState.consume();
            } else if (scriptAPI.ScriptApi.InputState.isPressed(131072)) {
                armyState = 2;
                MessageBox.resetInput();
                valneRen.game.comUI.AnnounceSlots.setIndex("army", 0);
                scriptAPI.ScriptApi.InputState.consume();
            } else if (scriptAPI.ScriptApi.InputState.isPressed(262144)) {
                armyState = 2;
                MessageBox.resetInput();
                valneRen.game.comUI.AnnounceSlots.setIndex("army", valneRen.game.comUI.AnnounceSlots.getIndex("army") - 1);
                scriptAPI.ScriptApi.InputState.consume();
            } else {
                if (armyState == 0) {
                    if (scriptAPI.ScriptApi.InputState.isPressed(2)) {
                        armyState = 1;
                        // skip the description when it fits without scrolling
                        if (valneRen.game.comUI.ImageBatch.getRects("createarmy")[7] < valneRen.game.comUI.ImageBatch
                                .getRects("createarmy")[3]) {
                            armyState = 2;
                        }
                        scriptAPI.ScriptApi.InputState.consume();
                    } else if (scriptAPI.ScriptApi.InputState.isPressed(65536)) {
                        scriptAPI.ScriptApi.InputState.consume();
                        action = 2;
                    }
                } else if (armyState == 2 && valneRen.game.comUI.AnnounceSlots.getState("army") == 0
                        && (scriptAPI.ScriptApi.InputState.isPressed(1) || scriptAPI.ScriptApi.InputState.isHeld(1))) {
                    armyState = 1;
                    if (valneRen.game.comUI.ImageBatch.getRects("createarmy")[7] < valneRen.game.comUI.ImageBatch
                            .getRects("createarmy")[3]) {
                        armyState = 0;
                    }
                    scriptAPI.ScriptApi.InputState.consume();
                }
                // The button text of the slot that matches the focused area decides the outcome.
                // Text ending in "1" moves focus to the buttons, and text ending in "2" counts as
                // a confirm.
                String text = valneRen.game.comUI.AnnounceSlots.getButtonText("army", armyState == 2 ? 3 : 2);
                if (text.endsWith("1")) {
                    armyState = 2;
                } else if (text.endsWith("2")) {
                    action = 2;
                }
                // The description scroller can also hand focus on. A value of 1 moves it up to the
                // name field and 2 moves it down to the buttons. The slot that is read depends on
                // whether the description has focus.
                int value = valneRen.game.comUI.ImageBatch.getValue("createarmy", armyState == 1 ? 3 : 2);
                if (value == 1) {
                    armyState = 0;
                } else if (value == 2) {
                    armyState = 2;
                }
            }
        }
        if (action == 2) {
            if (armyState == 0) {
                // Confirming on the name field opens the text editor. The other arguments are
                // passed as they stand.
                scriptAPI.ScriptApi.InputState.editText("army",
                        valneRen.data.TextTable.get(486, "di_\u6807\u9898\u519b\u56e2\u540d\u79f0", (String[][]) null), armyName, 0,
                        3, 16, 0, false);
            } else if (armyState == 2) {
                if (valneRen.game.comUI.AnnounceSlots.getState("army") == 0) {
                    // An empty name is refused with a tip and nothing is sent. The return value 0
                    // closes this step anyway.
                    if (armyName.equals("")) {
                        MessageBox.showTip(valneRen.data.TextTable.get(487, "di_\u63d0\u793a\u519b\u56e2\u65e0\u540d", (String[][]) null));
                        return result;
                    }
                    sendCorpCreate(armyName);
                    MessageBox.showMessage(valneRen.data.TextTable.get(488, "di_\u8054\u7f51\u521b\u5efa\u519b\u56e2", (String[][]) null));
                }
                return result;
            }
        }
        return -1;
    }

    public static void drawArmyPanel() {
        GameState.playSound((short) 2820);
        int x = MessageBox.leftX + 5;
        int y = MessageBox.topY + 5;
        MessageBox.drawFrame(5, x, y, panelWidth, panelHeight);
        MessageBox.drawText(valneRen.data.TextTable.get(489, "di_\u519b\u56e2\u540d\u79f0", (String[][]) null), x + 5, y + 3, 0, 13421772);
        MessageBox.drawEditBox(armyRect[0], armyRect[1], 11, armyRect[2], armyName, false);
        if (armyState == 0) {
            MessageBox.drawFrame(3, armyRect[0] - 2, armyRect[1] - 4, armyRect[2] + 4, armyRect[3] + 8);
        }
        // The description frame starts 5 px below the name panel.
        int descY = y + (panelHeight + 5);
        MessageBox.drawFrame(5, x, descY, panelWidth, adjustHeight);
        String desc = valneRen.data.TextTable.get(485, "di_\u8bf4\u660e\u519b\u56e2", (String[][]) null);
        short titleH = valneRen.game.comUI.ImageBatch.getRects("createarmy")[5];
        valneRen.game.comUI.ImageBatch.setRect("createarmy", panelWidth + x - 10, descY + 3, adjustHeight - 6);
        scriptAPI.ScriptApi.Graphics.setColor(GameState.colors[2]);
        int textX = x + 5;
        x += 5;
        // The text is shifted up by the scroller's offset (rect slot 5) and clipped to the frame's
        // inner area, 10 px narrower on each side and 3 px inset at the top.
        scriptAPI.ScriptApi.Graphics.drawWrapped(desc, textX, descY - titleH, x, descY + 3, panelWidth - 20, adjustHeight - 6);
        valneRen.game.comUI.AnnounceSlots.setVisible("army", armyState == 2, false);
    }

    public static void refreshCountryList() {
        int buttonW = iconSize * 2 + 50;
        int buttonH = MessageBox.textHeight(8);
        valneRen.game.comUI.ListWidget.reset("ally");
        // The layout rects are built once and cached. Later calls reuse them even if screen values
        // have changed. Each rect nests inside the one before with fixed margins, and the
        // innermost one also leaves room for the title icon.
        if (panelRect2 == null) {
            int titleH = scriptAPI.ScriptApi.ConfigApi.getIconHeight(1876, 0);
            int outerH = CountryPanel.screenHeight;
            int outerW = screenWidth - 20;
            imgIdsA = new short[]{(short) ((screenWidth - outerW) / 2), (short) ((CountryPanel.screenHeight - outerH) / 2), (short) outerW,
                    (short) outerH};
            baseRect = new short[]{(short) (imgIdsA[0] + 10), (short) (imgIdsA[1] + 35), (short) (imgIdsA[2] - 20),
                    (short) (imgIdsA[3] - 70)};
            panelRect2 = new short[]{(short) (baseRect[0] + 5), (short) (baseRect[1] + titleH + 5), (short) (baseRect[2] - 10),
                    (short) (baseRect[3] - titleH - 10)};
        }
        if (valneRen.game.comUI.ListWidget.updateList("ally",
                new short[]{panelRect2[0], panelRect2[1], (short) (panelRect2[2] - 10), panelRect2[3]}) == 0
                && allyNameTable != null && allyNameTable[0] != null) {
            // The list is scrolled 60 once for each loaded entry, and only on the frame where
            // updateList returns 0 and the ally data exists.
            for (int i = 0; i < allyNameTable[0].length; i++) {
                valneRen.game.comUI.ListWidget.scroll("ally", 60);
            }
        }
        // The two buttons share one row just below the base rect. The second is centred on the
        // view width, and the first is aligned with the base rect's left edge.
        allyButtonRect = new short[]{(short) ((GameState.viewWidth - buttonW) / 2), (short) (baseRect[1] + baseRect[3] + 3),
                (short) buttonW, (short) buttonH};
        clickArea = new short[]{baseRect[0], (short) (baseRect[1] + baseRect[3] + 3), (short) buttonW, (short) buttonH};
    }

    public static int handleAllyPanel() {
        // allyCursor selects what has focus. 0 is the list, 1 is the first button and 2 is the
        // second button.
        int focusedMode = 3;
        int resultNext = 2;
        if (scriptAPI.ScriptApi.InputState.isPressedIn(1, clickArea[0], clickArea[1], clickArea[2], clickArea[3])) {
            active = 1;
            allyCursor = 1;
            MessageBox.resetInput();
            scriptAPI.ScriptApi.InputState.consume();
        } else if (scriptAPI.ScriptApi.InputState.isPressedIn(1, allyButtonRect[0], allyButtonRect[1], allyButtonRect[2],
                allyButtonRect[3])) {
            active = 1;
            allyCursor = 2;
            MessageBox.resetInput();
            scriptAPI.ScriptApi.InputState.consume();
        } else if (scriptAPI.ScriptApi.InputState.isPressed(131072)) {
            active = 1;
            allyCursor = 1;
            MessageBox.resetInput();
            scriptAPI.ScriptApi.InputState.consume();
        } else {
            if (active == 1 && allyCursor != 0) {
                if (scriptAPI.ScriptApi.InputState.isPressed(1)) {
                    allyCursor--;
                    // Moving up from the first button onto an empty list leaves the panel, because
                    // there is no row to focus.
                    if (allyCursor == 0 && valneRen.game.comUI.ListWidget.getCount("ally") == 0) {
                        return 0;
                    }
                    scriptAPI.ScriptApi.InputState.release();
                } else if (scriptAPI.ScriptApi.InputState.isPressed(2)) {
                    // Pressing down on the last button leaves the panel with result 2 and does not
                    // wrap around.
                    if (allyCursor >= 2) {
                        return resultNext;
                    }
                    allyCursor++;
                    scriptAPI.ScriptApi.InputState.consume();
                } else if (scriptAPI.ScriptApi.InputState.isPressed(65536)) {
                    doAllyAction();
                    scriptAPI.ScriptApi.InputState.consume();
                }
            }
            if (active == 1) {
                // The list gets focused mode 3 only when it holds the cursor. Otherwise it is
                // handled in mode 2.
                int inputResult = valneRen.game.comUI.ListWidget.handleInput("ally", active != 1 || allyCursor != 0 ? 2 : focusedMode);
                if (valneRen.game.comUI.ListWidget.getCount("ally") == 0 && allyCursor == 0) {
                    allyCursor = 1;
                } else if (inputResult >= 10000) {
                    doAllyAction();
                } else if (inputResult <= -100) {
                    int pickedIndex = -inputResult - 100;
                    active = 1;
                    allyCursor = 0;
                } else if (inputResult == valneRen.game.comUI.ListWidget.getCount("ally") && active == 1
                        && valneRen.game.comUI.ListWidget.getCount("ally") != 0) {
                    allyCursor = 1;
                } else if (inputResult == -1) {
                    return 0;
                }
            }
        }
        if (allyLoading) {
            MessageBox.showLoading();
        }
        return -1;
    }

    public static void doAllyAction() {
        if (allyCursor == 0) {
            pendingPage = 5;
            allyResult = 4;
            // pendingPage and allyResult are set before the popup opens, so the next frames of
            // runAllyState are routed to handleAllyPop.
            showAllyPop(0);
        } else if (allyCursor == 1) {
            openCountryList(0);
            requestCountryList(1, 0);
            MessageBox.showMessage(valneRen.data.TextTable.get(490, "di_\u8054\u7f51\u6240\u6709\u56fd\u5bb6", (String[][]) null));
        } else if (allyCursor == 2) {
            pendingPage = 5;
            allyResult = 2;
            setupAllyApply();
            GameState.redrawFlag = true;
        }
    }

    public static void drawAllyPanel() {
        MessageBox.textHeight(8);
        short left = panelRect2[0];
        short top = panelRect2[1];
        // The loading flag is recomputed on every draw from whether the ally data exists.
        // handleAllyPanel reads it on the next frame to show the loading indicator.
        if (allyNameTable != null && allyNameTable[0] != null) {
            allyLoading = false;
        } else {
            allyLoading = true;
        }
        if (valneRen.game.comUI.ListWidget.getCount("ally") <= 0) {
            MessageBox.drawFrame(5, left, top, panelRect2[2], panelRect2[3]);
            MessageBox.drawLabel(allyLoading ? valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : valneRen.data.TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), left + 5, top + 10,
                    8321219, 0, 0);
        } else {
            valneRen.game.comUI.ListWidget.drawScrollBar("ally", panelRect2[0] + panelRect2[2] - 5, top, panelRect2[3]);
            short scrollY = valneRen.game.comUI.ListWidget.getMetrics("ally")[4];
            int rowH = valneRen.game.comUI.ListWidget.getMetrics("ally")[5] / valneRen.game.comUI.ListWidget.getCount("ally") - 3;
            int[] clip = scriptAPI.ScriptApi.Graphics.getClip();
            scriptAPI.ScriptApi.Graphics.setClip(panelRect2[0], top - 3, panelRect2[2], panelRect2[3]);
            for (int row = 0; row < valneRen.game.comUI.ListWidget.getCount("ally"); row++) {
                int itemY = valneRen.game.comUI.ListWidget.getItemY("ally", row);
                if (itemY + rowH - scrollY > 0 && itemY - scrollY <= panelRect2[3]) {
                    boolean selected = active == 1 && valneRen.game.comUI.ListWidget.getSelected("ally") == row && allyCursor == 0;
                    MessageBox.drawFrame(5, left, top + itemY - scrollY, panelRect2[2] - 10, rowH);
                    short flagId = CountryInfo.getFlagId(allyCountryNames[0][row]);
                    // Flag id 1360 is replaced with 2126 before the icon is looked up.
                    if (flagId == 1360) {
                        flagId = 2126;
                    }
                    short iconId = MessageBox.mapIcon(flagId, 0);
                    int iconH = scriptAPI.ScriptApi.ConfigApi.getIconHeight(iconId, 0);
                    int iconW = scriptAPI.ScriptApi.ConfigApi.getIconWidth(iconId, 0);
                    scriptAPI.ScriptApi.ConfigApi.drawIcon(iconId, left + 5, (rowH - iconH) / 2 + top + itemY - scrollY, 0);
                    // The three text lines are spaced by thirds of the leftover row height and
                    // shifted right past the flag icon's width.
                    MessageBox.drawText(allyNameTable[0][row] + "(" + allyCountryNames[0][row] + ")", left + 10 + iconW,
                            (rowH - lineHeight * 3) / 3 + top + itemY - scrollY, 0, 16383799);
                    MessageBox.drawText(valneRen.data.TextTable.get(330, "di_\u56fd\u738b", (String[][]) null) + ":"
                            + allyKingNames[0][row], left + 10 + iconW,
                            (rowH - lineHeight * 3) / 3 + top + lineHeight + itemY - scrollY, 0, 8321219);
                    MessageBox.drawText(valneRen.data.TextTable.get(1891, "di_\u6807\u9898\u57ce\u6c60\u6570", (String[][]) null) + ":"
                            + (int) allyCityCounts[0][row], left + 10 + iconW,
                            (rowH - lineHeight * 3) / 3 + top + lineHeight * 2 + itemY - scrollY, 0, 15121270);
                    if (selected) {
                        MessageBox.drawFrame(3, left - 2, itemY + top - 3 - scrollY, panelRect2[2] - 6, rowH + 6);
                    }
                }
            }
            scriptAPI.ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        MessageBox.drawButton(clickArea[0], clickArea[1], 8, clickArea[2], 2821, active == 1 && allyCursor == 1);
        MessageBox.drawButton(allyButtonRect[0], allyButtonRect[1], 8, allyButtonRect[2], 2829, active == 1 && allyCursor == 2);
    }

    public static void clearAllyPanel() {}

    public static int runAllyState() {
        // allyResult routes both input and drawing. 0 is the add list, 2 is the apply page, 4 is
        // the popup, 6 and 7 are the change-country flows, and 8 is the remove-confirm dialog.
        // After a successful add or apply, the state moves to the popup.
        if (allyResult == 0) {
            int addResult = handleAllyAddInput();
            if (addResult == 0) {
                return 0;
            }
            if (addResult == 1) {
                allyResult = 4;
                showAllyPop(1);
            }
        } else if (allyResult == 2) {
            int applyResult = handleAllyApplyInput();
            if (applyResult == 0) {
                return 0;
            }
            if (applyResult == 1) {
                allyResult = 4;
                // The popup variant depends on allyCountryIndex: index 0 uses popup 2 and any
                // other index uses popup 3.
                if (allyCountryIndex == 0) {
                    showAllyPop(2);
                } else {
                    showAllyPop(3);
                }
            }
        } else {
            if (allyResult == 4) {
                return handleAllyPop();
            }
            if (allyResult == 6) {
                int changeResult = handleChangeCountryFlow();
                if (changeResult == 0) {
                    allyResult = 0;
                } else if (changeResult == 1) {
                    return 0;
                }
            } else if (allyResult == 7) {
                if (handleChangeCountryFlow() == 0) {
                    allyResult = 2;
                }
            } else if (allyResult == 8) {
                int dialogResult = MessageBox.dialogResult();
                if (dialogResult == 0) {
                    // The removal uses the name at the selected list row and the first entry of
                    // the ally shorts table. That selection must still point at a loaded row.
                    sendAllyRemove(3, allyNameTable[0][valneRen.game.comUI.ListWidget.getSelected("ally")], allyShorts[0][0]);
                    MessageBox.showMessage(valneRen.data.TextTable.get(491, "di_\u8054\u7f51\u89e3\u9664\u540c\u76df", (String[][]) null));
                    return 0;
                }
                if (dialogResult == 1) {
                    allyResult = 4;
                }
            }
        }
        return -1;
    }

    public static void drawAllyState() {
        if (allyResult == 0) {
            drawAllyAddList();
        } else if (allyResult == 2) {
            drawAllyApply();
        } else if (allyResult == 4) {
            // In the popup state, the page underneath is drawn first, chosen by allyKind, so the
            // popup appears over it. When allyKind is 0, nothing is drawn under the popup.
            if (allyKind != 0) {
                if (allyKind == 1) {
                    drawAllyAddList();
                } else {
                    drawAllyApply();
                }
            }
            openAllyPop();
        } else if (allyResult == 6) {
            tickChangeCountry();
        } else if (allyResult == 7) {
            tickChangeCountry();
        } else if (allyResult == 8) {
            MessageBox.redrawDialog();
        }
    }
}
