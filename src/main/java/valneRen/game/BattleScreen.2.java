package valneRen.game;

import valneRen.data.Role;

/**
 * Screen state for the wall-repair ranking list and its page and tab buttons. All fields are
 * static, so one panel is active at a time and layoutPanels must run before handleInput or
 * drawPanel.
 */
public class BattleScreen {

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
    static int repairCountAS;
    static String announceText;
    static byte announceState = 0;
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

    static boolean compFlagDn = false;
    static int compCountDx;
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

    static int screenWidth = scriptAPI.ScriptApi.ScreenInfo.getWidth();
    static int screenHeight = scriptAPI.ScriptApi.ScreenInfo.getHeight();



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
    static String emptyDo = "";

    static boolean closing = false;
    static int indexHV = -1;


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
        compFlagDn = ok;
        emptyDo = text;
        // A null message falls back to the localised success or failure text, so emptyDo is never
        // null after this call.
        if (emptyDo == null) {
            if (compFlagDn) {
                emptyDo = valneRen.data.TextTable.getText(324,
                        "di_提示征收成功", (String[][])null);
            } else {
                emptyDo = valneRen.data.TextTable.getText(325,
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
            repairCountAS = valneRen.game.comUI.ListWidget.getSelected(repairWallKey);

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
            int prevHU = indexHV;
            applyState(data);
            if (prevHU == indexHV) {
            }
            closing = false;
            uiState = 54;
            initRevokeView(msg);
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
                int highlighted = (focusArea == 0 && repairCountAS == vc) ? 1 : 0;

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
                if (indexHV == 0) {
                    readSlotInfo(compCountDx, data);
                } else {
                    // In stage 1 the slot index compCountDx is used only when the last result is
                    // 1. Otherwise slot 1 is refilled.
                    if (getLastResult() == 1) {
                        readSlotInfo(compCountDx, data);
                    } else {
                        readSlotInfo(1, data);
                    }
                }
            }
        }

        // The follow-up UI state depends on the stage. Stage 2 changes nothing here.
        if (indexHV == 0) {
            uiState = 52;
            tick();
        } else if (indexHV == 1) {
            if (getLastResult() != 1) {
                uiState = 18;

                tick();
            }
        } else if (indexHV == 2) {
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
            int prevHU = indexHV;
            applyState(data);
            loadPageData(data);
            if (prevHU != indexHV) {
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
        if (!announce.equals("") && !announce.equals(announceText)) {
            announceText = announce;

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
                int[] metrics = valneRen.game.comUI.ImageBatch.getBounds("announce");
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
            indexHV = scriptAPI.ScriptApi.DataReader.readByte(data);

            if (indexHV == 0) {
                fileTextHU = scriptAPI.ScriptApi.DataReader.readString(data);
                // countdownEnd is absolute. For example, elapsed 50000 plus 30000 read gives
                // 80000. Stage 2 adds a further 2000.
                countdownEnd = elapsed + scriptAPI.ScriptApi.DataReader.readInt(data);
                bonusOffset = scriptAPI.ScriptApi.DataReader.readShort(data);
                readSlotInfo(0, data);
            } else if (indexHV == 1) {
                declareMode = scriptAPI.ScriptApi.DataReader.readByte(data);
                countdownEnd = elapsed + scriptAPI.ScriptApi.DataReader.readInt(data);
                defenderCount = scriptAPI.ScriptApi.DataReader.readInt(data);
                hintHigh = scriptAPI.ScriptApi.DataReader.readInt(data);
            } else if (indexHV == 2) {
                declareMode = scriptAPI.ScriptApi.DataReader.readByte(data);
                countdownEnd = elapsed + scriptAPI.ScriptApi.DataReader.readInt(data) + 2000L;
            }

            if (indexHV == 0) {
                codeState = 12;
                uiState = 0;
                setPanelState(cityName2);
            } else if (indexHV == 1) {
                codeState = 12;
                uiState = 12;
                setPanelState(cityName2);
            } else if (indexHV == 2) {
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

}
