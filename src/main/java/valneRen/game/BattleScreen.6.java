package valneRen.game;

public class BattleScreen {
    static int screenWidth = scriptAPI.ScriptApi.Screen.getWidth();
    static int screenHeight = scriptAPI.ScriptApi.Screen.getHeight();
    static int unitSize = BattleScreen.screenWidth * 5 / 240;
    static int lineHeight = scriptAPI.ScriptApi.Graphics.getFontHeight();
    static int buttonHeight = GameUi.getButtonHeight(8);
    static int buttonWidth = BattleScreen.unitSize * 2 + 40;
    static int modeNone = 0;
    static int PAGE_LIST = 1;
    static int PAGE_DETAIL = 2;
    static int PAGE_JOIN = 3;
    static int PAGE_WAR = 4;
    static int FIRST_PAGE = 5;
    static int PAGE_ROLE = 6;
    static int PAGE_CLOSE = 7;
    static int pageState;
    public static boolean needsRefresh = false;
    static boolean fixFlagF;
    static int pendingAction;
    static int menuIndex;
    static int[] cityIndexV;
    static int garrisonCount;
    public static short[] bannerIds;
    public static short[] bannerAltIds;
    public static byte alignMode;
    public static byte fontSize;
    public static byte flagByte;
    static int firstIndex = 0;
    static int repairIndexAh = 10;
    static int repairIndexAi = 14;
    static short[] posXs;
    static String repairWallKey = "repairwall";
    static short[] levelSteps;
    static byte cityKind;
    static short[][] iconIds = {{2942, 2942}, {2938, 2938}};
    static int levyLineY = scriptAPI.ScriptApi.Graphics.getFontHeight() + 10;
    static int cityLevel;
    static int cityStatus;
    static byte lastStatus;
    static final byte repairPhaseAu = 1;
    static final byte repairPhaseAw = 3;
    static long fiefKey;
    static int[] fiefRanks;
    static int[] fiefSizes;
    static int pendingRows;
    static final int TAB_CITY = 1;
    static byte cityType;
    static int codeState;
    static String cityName;
    static short noticeX;
    static short noticeY;
    static long battleStartTime;
    static String cityTitle;
    static String ownerName;
    static String guildName;
    static String enemyName;
    static int battleIndex;
    static byte noticeLevel;
    static byte cityLevel2;
    static byte noticeFlagB;
    static byte cityFlag;
    static final byte BASE_LEVEL = 98;
    static int panelWidth;
    static long cityId2;
    static byte fiefType2;
    static String cityName2;
    static int fiefRank2;
    static String kingName;
    static String fiefDesc;
    static byte fiefLevel;
    static long lastRefreshTime;
    static int cityCount;
    static int panelHeight;
    static int rowHeight;
    static int selectedIndex2;
    static int compCountDT;
    static boolean autoSaveFlag;
    static byte hitPoints;
    static String[] roleNames;
    static short[] itemAttrA;
    static byte[] itemBytesIk;
    static short[] roleOfficeIds;
    static long cityCountryId;
    static int mode;
    static String message;

    /**
     * Runs one frame of the scan/capture/collect/garrison screen. The sub-state lives in
     * pendingRows: 0 shows the button bar, 1 waits on a confirm dialog, 2 runs the CityBuilder
     * page, 3 runs army selection and 4 waits on a cancel-favourite confirm. It returns 0 only
     * when the return button is pressed and -1 on every other frame, so the caller keeps this
     * screen open until it sees 0.
     */
    static int stepScan() {
        int result = 0;
        if (pendingRows == 0) {
            // A null result means no button was released this frame. The method then returns -1 at
            // once and keeps the screen open.
            String action = pollButtonClick();
            // These tags must match the ones registered in layoutButtons. The branches below pick
            // the action by array index, so the order of both arrays has to stay the same.
            String[] actions = {"comfief_detect", "comfief_capture","comfief_collect","comfief_garrison","comfief_return", "comfief_detecting"};
            if (action == null)
            {
                return -1;
            } else if (action.equals(actions[0])) {
                //显示侦察界面。
                if (noticeLevel == 1)
                {
                    GameUi.showTip(valneRen.data.TextTable.getText(237, "di_\u63d0\u793a\u65e0\u6cd5\u4fa6\u67e5", (String[][])null));
                } else {
                    // Scouting first asks for an army. fiefLevel 0 tells the pendingRows 3 branch
                    // that the chosen army is for scouting, not for capture or garrison.
                    ArmyPanel.openSelect(0, 0);
                    EffectPlayer.active = true;
                    fiefLevel = 0;
                    pendingRows = 3;
                }
            } else if (action.equals(actions[1])) {
                // CityBuilder needs its data for the current id before open is called, so the data
                // is loaded on demand the first time.
                if (!CityBuilder.hasData(CityBuilder.currentId))
                {
                    CityBuilder.loadData();
                }

                CityBuilder.open(null, 1, battleStartTime, cityTitle);
                pendingRows = 2;
            } else if (action.equals(actions[2])) {
                // The city index is set before the favourite request is sent. The reply handling
                // can then tell which screen sent it.
                setCityIndex(4);
                CityBuilder.sendFavorite(2, battleStartTime, 0);
                GameUi.showLoading(valneRen.data.TextTable.getText(238, "di_\u8054\u7f51\u6536\u85cf\u5c01\u5730", (String[][])null));
            } else if (action.equals(actions[3])) {
                if (!CityBuilder.hasData(CityBuilder.currentId))
                {
                    CityBuilder.loadData();
                }

                CityBuilder.open(null, 6, battleStartTime, cityTitle);
                pendingRows = 2;
            } else if (action.equals(actions[4])) {
                // This is the only path that returns 0 and lets updateTask leave this screen.
                return result;
            } else if (action.equals(actions[5])) {
                // While a scout is already running, the slot shows the "detecting" button, and
                // pressing it switches to the timer scene instead.
                BattleTimer.prepare();
                valneRen.GameStateController.setScene(32);
            }
        } else if (pendingRows == 1) {
            int choice = GameUi.pollDialog();
            // Choice 0 confirms the scout and sends the request for the army chosen earlier.
            // Choice 1 cancels it. Both go back to the button bar and rebuild the buttons, because
            // the panel was replaced while the dialog was shown.
            if (choice == 0) {
                GameUi.showLoading(valneRen.data.TextTable.getText(239, "di_\u8054\u7f51\u8bf7\u6c42\u4fa6\u67e5", (String[][])null));
                pendingRows = 0;
                //请求一个侦察信息的数据。
                CityBuilder.request(lastRefreshTime, 1, battleStartTime);
                layoutButtons();
            } else if (choice == 1) {
                pendingRows = 0;
                layoutButtons();
            }
        } else if (pendingRows == 2) {
            // CityBuilder.update returns 0 or -100 when its page is closed. Any other value keeps
            // pendingRows at 2.
            int code = CityBuilder.update();
            if (code == 0 || code == -100) {
                pendingRows = 0;
                layoutButtons();
            }
            else if (code == -100)
            {

                return result;
            }
        } else if (pendingRows == 3) {
            int tabChoice = ArmyPanel.updateSelect();
            // tabChoice 0 is a cancel from the army list. tabChoice 1 confirms the selection, and
            // the chosen army id is kept in lastRefreshTime for the request that follows.
            if (tabChoice == 0) {
                pendingRows = 0;
                layoutButtons();
            } else if (tabChoice == 1) {
                lastRefreshTime = ArmyPanel.armyIds[ArmyPanel.selectedIndex];
                // fiefLevel decides what the selected army is used for: 0 is a scout request
                // (which then waits on the dialog in state 1), 1 opens the capture page and 2
                // opens the garrison page.
                if (fiefLevel == 0) {
                    CityBuilder.requestNamed(lastRefreshTime, 1, battleStartTime, cityTitle);
                    pendingRows = 1;
                    GameUi.showLoading(valneRen.data.TextTable.getText(240, "di_\u8054\u7f51\u4fa6\u67e5\u6d88\u8017", (String[][])null));
                } else if (fiefLevel == 1) {
                    ArmyPanel.selectArmy(lastRefreshTime);
                    CityBuilder.setArmy(lastRefreshTime);
                    CityBuilder.open(null, 1, battleStartTime, cityTitle);
                    pendingRows = 2;
                } else if (fiefLevel == 2) {
                    ArmyPanel.selectArmy(lastRefreshTime);
                    CityBuilder.setArmy(lastRefreshTime);
                    CityBuilder.open(null, 6, battleStartTime, cityTitle);
                    pendingRows = 2;
                }
            }
        } else if (pendingRows == 4) {
            int code = RoleManager.updateConfirm();
            // Code 1 confirms removal of the favourite and sends it with flag 1. Code 0 closes the
            // prompt without sending anything.
            if (code == 1) {
                CityBuilder.sendFavorite(2, battleStartTime, 1);
                GameUi.showLoading(valneRen.data.TextTable.getText(241, "di_\u8054\u7f51\u53d6\u6d88\u6536\u85cf", (String[][])null));
            } else if (code == 0) {
                pendingRows = 0;
            }
        }

        return -1;
    }

    /**
     * Draws whatever stepScan is running, using the same pendingRows values, so both methods must
     * change together.
     */
    static void drawState() {
        if (pendingRows == 0) {

            drawInfoPanel();
        } else if (pendingRows == 1) {
            GameUi.drawDialog();
        } else if (pendingRows == 2) {
            CityBuilder.draw();
        } else if (pendingRows == 3) {
            ArmyPanel.drawSelect();
        } else if (pendingRows == 4) {

            RoleManager.drawConfirm();
        }

    }

    /**
     * Builds the button bar along the bottom of the frame and sizes the info panel to fill the
     * space above it. Which buttons are shown depends on the relation to the owner's guild and on
     * whether the city is already held.
     */
    static void layoutButtons() {
        int barHeight = GameUi.getButtonHeight(8);
        // This matches buttonWidth, so a button placed at panelWidth + startX - returnOffset ends
        // flush with the right edge of the panel.
        int returnOffset = unitSize * 2 + 40;

        panelWidth = GameUi.contentWidth - 10;
        panelHeight = GameUi.contentHeight - barHeight - 15 ;

        String[] tags = {"comfief_detect", "comfief_capture", "comfief_collect","comfief_garrison", "comfief_return", "comfief_detecting"};
        short[] tagIds = {2623,2611,2614,2544,2547,-1};
        int startX = GameUi.contentX + 5;
        int startY = GameUi.frameY + GameUi.frameHeight - 5 - buttonHeight;

        valneRen.game.comUI.AnnounceSlots.begin("comfief", true);
        int idx;
        for (idx = 0; idx < tags.length; ++idx) {
            // Every tag is registered, even ones that will not be placed, so refreshButtonState
            // can later swap detect and detecting in the same slot.
            valneRen.game.comUI.ButtonBar.add(tags[idx], 8, tagIds[idx], tagIds[idx], valneRen.data.TextTable.getText(242, "di_\u6309\u94ae\u4fa6\u67e5\u4e2d", (String[][])null), buttonWidth);
        }

        valneRen.game.comUI.AnnounceSlots.end("comfief");

        // The scout state is cached here so that refreshButtonState only changes the buttons when
        // this value changes.
        cityFlag = (byte)valneRen.data.CityTimer.getState(1, battleStartTime);

        if (valneRen.data.DataLookup.getRelation(guildName) == 1) {
            // For a city that is already held, only the garrison and return buttons are shown, at
            // the left and right edges.
            if (valneRen.data.GameDataTable.findIndexByName(cityName) >= 0) {
                if(valneRen.data.CityOwnerData.indexOf(battleStartTime) >= 0){
                    valneRen.game.comUI.AnnounceSlots.place("comfief", tags[3], startX, startY);
                    valneRen.game.comUI.AnnounceSlots.place("comfief", tags[4], panelWidth + startX - returnOffset, startY);
                }else {
                    // Four buttons are spaced evenly across contentWidth - 10. For example, with a
                    // 240-pixel screen, unitSize is 5 and buttonWidth is 50, so gap = (230 - 200)
                    // / 3 = 10. The buttons then start at startX, +60, +120 and +180.
                    int gap = (GameUi.contentWidth - 10 - buttonWidth * 4) / 3;
                    valneRen.game.comUI.AnnounceSlots.place("comfief", tags[3], startX, startY);
                    valneRen.game.comUI.AnnounceSlots.place("comfief", tags[1], startX + gap + buttonWidth, startY);
                    valneRen.game.comUI.AnnounceSlots.place("comfief", tags[2], (buttonWidth + gap)*2  + startX, startY);
                    valneRen.game.comUI.AnnounceSlots.place("comfief", tags[4], (gap + buttonWidth)*3 + startX, startY);
                    // Focus starts on the second slot, the capture button.
                    valneRen.game.comUI.AnnounceSlots.setFocus("comfief", 1);
                }
            } else {
                int gap = (GameUi.contentWidth - 10 - buttonWidth * 4) / 3;
                // State 7 means a scout is in progress (see refreshButtonState), so the first slot
                // shows "detecting" instead of "detect".
                if(cityFlag == 7) {
                    valneRen.game.comUI.AnnounceSlots.place("comfief", tags[5], startX, startY);
                }else{
                    valneRen.game.comUI.AnnounceSlots.place("comfief", tags[0], startX, startY);
                }
                valneRen.game.comUI.AnnounceSlots.place("comfief", tags[1], startX + gap + buttonWidth, startY);
                valneRen.game.comUI.AnnounceSlots.place("comfief", tags[2], (buttonWidth + gap)*2  + startX, startY);
                valneRen.game.comUI.AnnounceSlots.place("comfief", tags[4], (gap + buttonWidth)*3 + startX, startY);
                valneRen.game.comUI.AnnounceSlots.setFocus("comfief", 1);
            }
        } else if (valneRen.data.DataLookup.getRelation(guildName) == 3) {
            int gap = (GameUi.contentWidth - 10 - buttonWidth * 4) / 3;
            if(cityFlag == 7) {
                valneRen.game.comUI.AnnounceSlots.place("comfief", tags[5], startX, startY);
            }else{
                valneRen.game.comUI.AnnounceSlots.place("comfief", tags[0], startX, startY);
            }
            valneRen.game.comUI.AnnounceSlots.place("comfief", tags[1], startX + gap + buttonWidth, startY);
            valneRen.game.comUI.AnnounceSlots.place("comfief", tags[2], (buttonWidth + gap)*2  + startX, startY);
            valneRen.game.comUI.AnnounceSlots.place("comfief", tags[4], (gap + buttonWidth)*3 + startX, startY);
            valneRen.game.comUI.AnnounceSlots.setFocus("comfief", 1);
        } else {
            int gap = (GameUi.contentWidth - 10 - buttonWidth * 4) / 3;
            if (cityFlag == 7) {
                valneRen.game.comUI.AnnounceSlots.place("comfief", tags[5], startX, startY);
            } else {
                valneRen.game.comUI.AnnounceSlots.place("comfief", tags[0], startX, startY);
            }
            valneRen.game.comUI.AnnounceSlots.place("comfief", tags[1], startX + gap + buttonWidth, startY);
            valneRen.game.comUI.AnnounceSlots.place("comfief", tags[2], (buttonWidth + gap)*2  + startX, startY);
            valneRen.game.comUI.AnnounceSlots.place("comfief", tags[4], (gap + buttonWidth)*3 + startX, startY);
            valneRen.game.comUI.AnnounceSlots.setFocus("comfief", 1);
        }

    }

    /**
     * Runs every frame from pollButtonClick. It swaps the first button only when the scout state
     * changes, so a timer that finishes while the screen is open turns "detecting" back into
     * "detect" without a full rebuild.
     */
    public static void refreshButtonState() {
        byte flag = (byte)valneRen.data.CityTimer.getState(1, battleStartTime);
        if(flag != cityFlag){
            cityFlag = flag;
            if (cityFlag == 7) { //侦查中
                valneRen.game.comUI.AnnounceSlots.replace("comfief", "comfief_detect", "comfief_detecting");
            } else {
                valneRen.game.comUI.AnnounceSlots.replace("comfief", "comfief_detecting", "comfief_detect");
            }
        }

    }

    /**
     * Returns the tag of a button released this frame, or null if none was. The two key codes jump
     * focus to the first or last slot, and the input is cleared so that the same press is not
     * handled again.
     */
    static String pollButtonClick() {
        refreshButtonState();
        if(scriptAPI.ScriptApi.InputState.isPressed(131072)) {
            GameUi.onNavigate();
            valneRen.game.comUI.AnnounceSlots.setFocus("comfief", 0);
            scriptAPI.ScriptApi.InputState.clear();
        } else if(scriptAPI.ScriptApi.InputState.isPressed(262144)) {
            GameUi.onNavigate();
            valneRen.game.comUI.AnnounceSlots.setFocus("comfief", valneRen.game.comUI.AnnounceSlots.getCount("comfief")-1);
            scriptAPI.ScriptApi.InputState.clear();
        }
        String clicked = valneRen.game.comUI.AnnounceSlots.poll("comfief", 3);
        // poll returns the tag with a trailing state digit, and only a "2" counts as a click. The
        // digit is removed so the result can be compared with the plain tags.
        return clicked.endsWith("2") ? clicked.substring(0, clicked.length() - 1) : null;
    }

    /**
     * Draws the city info panel with a title row followed by label/value rows. Each value starts
     * where its label text ends.
     */
    static void drawInfoPanel() {
        EffectPlayer.drawBackground((short)2787);
        int leftX = GameUi.contentX + 5;
        int topY = GameUi.contentY + 5;
        GameUi.drawFrame(5, leftX, topY,panelWidth, panelHeight);
        int textX = leftX + 5;
        int textY = topY + 5;

        valneRen.game.comUI.AnnounceSlots.draw("comfief", true, false);
        // Only the first character of the region name is shown next to the coordinates. An empty
        // name makes substring throw here.
        String regionInitial = valneRen.data.GameDataTable.getCityName(cityType).substring(0,1);//显示第一个字符
        final String normalText = valneRen.data.TextTable.getText(243, "di_\u6b63\u5e38", (String[][])null);
        // noticeFlagB 1 means war-free and 2 means newbie protection. Any other value shows as
        // normal.
        final String statusText = noticeFlagB == 1?valneRen.data.TextTable.getText(244, "di_\u514d\u6218", (String[][])null):noticeFlagB == 2?valneRen.data.TextTable.getText(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][])null):normalText;
        // Index 0 is an empty label because the title in values[0] is drawn on its own row in a
        // different colour. The loop below starts at 1.
        final String[] labels = {
            "",
            valneRen.data.TextTable.getText(223, "di_\u7b49\u7ea7", (String[][])null) + ":",
            valneRen.data.TextTable.getText(1978, "di_\u6807\u9898\u72b6\u6001", (String[][])null) + ":",
            valneRen.data.TextTable.getText(2093, "di_\u56fd\u5bb6", (String[][])null) + ":",
            valneRen.data.TextTable.getText(246, "di_\u6240\u5728", (String[][])null) + ":",
            valneRen.data.TextTable.getText(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][])null) + ":"
        };
        final String[] values = {
            cityTitle,
            valneRen.data.TextTable.getText(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", ""+cityLevel2}}),
            statusText,
            ownerName + (guildName.equals("未知")?"":"("+ guildName +")") ,
            cityName + "(" + regionInitial + " " + (int)noticeX + "," + (int)noticeY + ")",
            enemyName +"(" +valneRen.data.TextTable.getText(2267, "re_\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + battleIndex}}) +")"
        };
        GameUi.drawText(values[0], textX, textY, 0, 15204202);

        for(int row = 1; row < labels.length; ++row) {
            GameUi.drawText(labels[row], textX, lineHeight * row + textY, 0, 6280918);
            GameUi.drawText(values[row], scriptAPI.ScriptApi.Graphics.getTextWidth(labels[row]) + textX, lineHeight * row + textY, 0, 16383799);
        }

    }

    static int getCityCount() {
        return cityCount;
    }

    static void restartTask() {
        resetCounters();
    }

    /**
     * Main frame for the city task. codeState selects the sub-page, and a result of -1 means stay
     * on this task. Any dialog that is open takes all input until it is answered with 0.
     */
    static int updateTask() {
        int result = 0;
        if(needsRefresh) {
            GameUi.refreshUi();
        }

        if(GameUi.dialogShown) {
            if(GameUi.pollDialog() == 0) {
                GameUi.dialogShown = false;
            }
        } else {
            int flow;
            if(codeState == 2) {
                flow = CityBuilder.update();
                // When CityBuilder is closed, all counters are reset and the task goes back to its
                // start state.
                if(flow == 0 || flow == -100) {

                    restartTask();
                }

            } else {
                if(codeState == 0) {
                    return handleCityInfoAction();
                }

                if(codeState == 16) {
                    flow = CityBuilder.updateMenu();
                    // -100 from the menu returns 0 here, which ends the task. State 19 handles the
                    // same value by returning to state 0 instead.
                    if(flow == -100) {

                        return result;
                    }

                    if(flow == 0) {
                        CityBuilder.openWithOwner(null, 0, cityId2, cityName2, kingName);
                        codeState = 2;
                    } else if(flow == 1) {
                        codeState = 3;
                        GameUi.showLoading(valneRen.data.TextTable.getText(247, "di_\u8054\u7f51\u4fa6\u67e5\u4fe1\u606f", (String[][])null));
                        CityBuilder.requestNamed(CityBuilder.currentId, 0, cityId2, cityName2);
                    } else if(flow == 2) {
                        // With autoSaveFlag set, the favourite action opens the city timer.
                        // Otherwise it sends an add-favourite request with flag 0.
                        if(autoSaveFlag) {
                            BattleTimer.openCity(cityId2, 3);
                        } else {
                            CityBuilder.sendFavorite(1, cityId2, 0);
                            GameUi.showLoading(valneRen.data.TextTable.getText(2168, "di_\u6536\u85cf\u57ce\u6c60", (String[][])null));
                        }
                    }
                } else if(codeState == 3) {
                int choice = GameUi.pollDialog();
                if(choice == 0) {
                    GameUi.showLoading(valneRen.data.TextTable.getText(239, "di_\u8054\u7f51\u8bf7\u6c42\u4fa6\u67e5", (String[][])null));
                    CityBuilder.request(CityBuilder.currentId, 0, cityId2);
                    restartTask();
                } else if(choice == 1) {
                    restartTask();
                }
            } else if(codeState == 5) {
                if(BrotherPanel.update() == 0) {
                    codeState = 0;
                    buildCityInfo();
                }
            } else if(codeState == 6) {
                if(updateWindow() == 0) {
                    codeState = 0;
                    buildCityInfo();
                }
                }
                else if(codeState == 7)
            {
                // After an army is chosen, the scout screen is prepared with the target city and
                // every stat of the selected army. Then control moves to state 8, which runs
                // stepScan.
                int tabChoice = ArmyPanel.updateSelect();
                if (tabChoice == 0) {
                    codeState = 0;
                    buildCityInfo();
                } else if (tabChoice == 1) {
                    codeState = 8;
                    int selected = ArmyPanel.selectedIndex;
                    setupFief(CityBuilder.targetCityId,
                            fiefType2,
                            CityBuilder.targetPosX,CityBuilder.targetPosY, CityBuilder.targetName, fiefDesc, CityBuilder.armyNames[selected],
                            CityBuilder.armyLevels[selected], CityBuilder.armyCounts[selected],
                            CityBuilder.armyPowers[selected], CityBuilder.armyIds[selected], CityBuilder.armyStates[selected], CityBuilder.armyTimes[selected]
                    );
                }
            }

                else if(codeState == 8)
            {
                // stepScan returns 0 only on its return button. The info page is rebuilt
                // afterwards because actions on that screen may have changed the city data.
                if (stepScan() == 0) {
                    codeState = 0;
                    buildCityInfo();
                }
            }
                else if(codeState == 9)
            {
                return updateSubPage();
            }

                else if(codeState == 10)
            {
                return updateLevy();
            }

                else if(codeState == 11)
            {
                return updateLevyWaiting();
            }

                else if(codeState == 12)
            {
                return updateByState();
            }

                else if(codeState == 13)
            {
                return updateWallRepair();
            }

                else if(codeState == 14)
            {
                if (updateSubPanel() == 0) {
                    codeState = 0;
                    buildCityInfo();
                }
            }

                else if(codeState == 17)
            {
                int changeResult = CountryPanel.handleChangeCountryFlow();
                if (changeResult == 0) {
                    codeState = 0;
                    buildCityInfo();
                } else if (changeResult == 1) {
                    return result;
                }
            }
                else if(codeState == 19)
            {
                flow = CityBuilder.updateMenu();
                if(flow == -100) {
                    codeState = 0;
                } else if(flow == 0) {
                    CityBuilder.openWithOwner(null, 0, cityId2, cityName2, kingName);
                    codeState = 2;
                } else if(flow == 1) {
                    codeState = 3;
                    GameUi.showLoading(valneRen.data.TextTable.getText(247, "di_\u8054\u7f51\u4fa6\u67e5\u4fe1\u606f", (String[][])null));
                    CityBuilder.requestNamed(CityBuilder.currentId, 0, cityId2, cityName2);
                } else if(flow == 2) {
                    if(autoSaveFlag) {
                        BattleTimer.openCity(cityId2, 3);
                    } else {
                        setCityIndex(1);
                        CityBuilder.sendFavorite(1, cityId2, 0);
                        GameUi.showLoading(valneRen.data.TextTable.getText(2168, "di_\u6536\u85cf\u57ce\u6c60", (String[][])null));
                    }
                }
            } else if(codeState == 20) {
                    flow = RoleManager.updateConfirm();
                    if(flow == 1) {
                        CityBuilder.sendFavorite(1, cityId2, 1);
                        GameUi.showLoading(valneRen.data.TextTable.getText(248, "di_\u8054\u7f51\u53d6\u6d88\u6536\u85cf1", (String[][])null));
                    } else if(flow == 0) {
                        codeState = 0;
                    }
                }
                else if(codeState == 21)
                {
                    flow = EffectPlayer.updateMenu();
                    if(flow == 0)
                    {
                        codeState = 0;
                    } else if (flow == 1) {
                        GameUi.showTip("0");
                    } else if (flow == 2) {
                        GameUi.showTip("1");
                    }
                }
                else if(codeState == 22)
                {
                    int choice = GameUi.pollDialog();
                    if(choice == 0)
                    {
                        ActivityManager.open(-1, valneRen.data.CityOwnerData.getEntry(cityId2)[0]);
                    }else if(choice == 1)
                    {
                        return result;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Draws the sub-page for the current codeState. Each branch must match the state handled in
     * updateTask.
     */
    static void drawTask() {
        if(GameUi.dialogShown) {
            GameUi.drawDialog();
        } else if(codeState == 2) {
            CityBuilder.draw();
        } else if(codeState == 0) {
            drawCityInfo();
        } else if(codeState == 16) {
            CityBuilder.drawMenu();
        } else if(codeState == 3) {
            GameUi.drawDialog();
        } else if(codeState == 5) {
            BrotherPanel.draw();
        } else if(codeState == 6) {
            closeWindow();
        } else if(codeState == 7) {
            ArmyPanel.drawSelect();
        } else if(codeState == 8) {

            drawState();
        } else if(codeState == 9) {
            drawSubPage();
        } else if(codeState == 10) {
            drawLevy();
        } else if(codeState == 11) {
            drawLevyWaiting();
        } else if(codeState == 12) {
            renderByState();
        } else if(codeState == 13) {
            drawWallRepair();
        } else if(codeState == 14) {
            drawSubPanel();
        } else if(codeState == 17) {
            CountryPanel.tickChangeCountry();
        } else if(codeState == 19) {
            CityBuilder.drawMenu();
        } else if(codeState == 20) {
            RoleManager.drawConfirm();
        } else if(codeState == 21) {
            // The menu of state 21 is drawn on top of the city info, so the info is drawn first.
            drawCityInfo();
            EffectPlayer.drawMenu();
        } else if(codeState == 22) {
            GameUi.drawDialog();
        }

    }

    /**
     * Main frame for the page. When the loaded data table no longer holds this city, the page
     * shows a notice and closes. fixFlagF allows one missing lookup: it is cleared the first time
     * and does not close the page.
     */
    public static void update() {
        if (GameUi.dialogShown) {
            if (GameUi.pollDialog() == 0) {
                GameUi.dialogShown = false;
            }
        } else {
            if (valneRen.data.GameDataTable.isLoaded()) {
                int cityIndex = valneRen.data.GameDataTable.findIndex(cityCountryId);
                if (cityIndex < 0) {
                    if (!fixFlagF) {
                        pageState = PAGE_CLOSE;
                        GameUi.showTipDialog(valneRen.data.TextTable.getText(187, "di_\u63d0\u793a\u57ce\u6c60\u88ab\u653b", (String[][])null), 1);
                        return;
                    }

                    fixFlagF = false;
                }
            }

            if (pageState == PAGE_CLOSE) {
                // Any answer to the closing notice leaves the scene.
                if (GameUi.pollDialog() >= 0) {
                    valneRen.GameStateController.goBackScene();
                }
            } else if (pageState == modeNone) {
                handleInput2();
            } else if (pageState == PAGE_LIST) {
                if (processState() == 0) {
                    pageState = modeNone;
                }
            } else if (pageState == PAGE_DETAIL) {
                if (ArmyPanel.updateDetail() == 0) {
                    setPage(modeNone);
                }
            } else if (pageState == PAGE_JOIN) {
                if (getCityPageState() == 0) {
                    pageState = modeNone;
                }
            } else if (pageState == PAGE_WAR) {
                if (getNeighborState() == 0) {
                    pageState = modeNone;
                }
            } else if (pageState == FIRST_PAGE) {
                if (updateFirstPage() == 0) {
                    pageState = modeNone;
                }
            } else {
                int tabChoice;
                if (pageState == PAGE_ROLE) {
                    tabChoice = ArmyPanel.updateSelect();
                    if (tabChoice == 0) {
                        pageState = modeNone;
                    } else if (tabChoice == 1) {
                        // City status 1 requests fresh city data from the server. Status 0 means
                        // the data is already local, so the page opens directly.
                        int state = valneRen.data.GameDataTable.getCityStatus(ArmyPanel.cityIds[ArmyPanel.selectedIndex]);
                        if (state == 1) {
                            GameUi.showLoading(valneRen.data.TextTable.getText(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", (String[][])null));
                            requestCityInfo(0, ArmyPanel.cityIds[ArmyPanel.selectedIndex], (String)null);
                            setMenuFocus(0);
                        } else if (state == 0) {
                            refresh();
                            setPage(ArmyPanel.cityIds[ArmyPanel.selectedIndex]);
                        }
                    }
                } else if (pageState == 77) {
                    // State 77 is a terminal notice. All input and slot state is cleared before
                    // going back, so nothing carries over to the previous scene.
                    if (GameUi.pollDialog() == 0) {
                        scriptAPI.ScriptApi.InputState.clear();
                        valneRen.game.comUI.AnnounceSlots.clear();
                        valneRen.game.comUI.ButtonBar.clear();
                        valneRen.GameStateController.goBackScene();
                    }
                }

            }
        }
    }

    static void setHitPoints(byte points) {
        BattleScreen.hitPoints = points;
    }

    public static void openCityMenu(int index) {
        menuIndex = -1;
        valneRen.game.comUI.TabBar.select("citymenu", index);
    }

    /**
     * Draws one role row: an icon centred vertically, then a name line and an office line. Rows at
     * the selected slot are highlighted only when compCountDT is 0.
     */
    static void drawRoleEntry(int slot, int x, int y, int extra, int height) {
        boolean hasSelection;

        if(selectedIndex2 == slot && compCountDT == 0) {
            hasSelection = true;
        } else {
            hasSelection = false;
        }

        short iconId = GameUi.getIconId(itemAttrA[slot], 0);
        int iconHeight = scriptAPI.ScriptApi.ConfigApi.getImageHeight(iconId, 0);
        int iconWidth = scriptAPI.ScriptApi.ConfigApi.getImageWidth(iconId, 0);
        scriptAPI.ScriptApi.ConfigApi.drawImage(iconId, x, (height - iconHeight) / 2 + y, 0);
        int textX = x + 5;
        // Both text lines are offset by (rowHeight - 2 * lineHeight) / 2 to centre them as a pair.
        // For example, rowHeight 40 and lineHeight 14 give an offset of 6.
        GameUi.drawText(roleNames[slot] + "(" + valneRen.data.TextTable.getText(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int)itemBytesIk[slot]}}) + ")", unitSize + (textX + iconWidth), y + (rowHeight - lineHeight * 2) / 2, 0, hasSelection?8321219: EffectPlayer.colors[2]);
        String officeText = valneRen.data.TextTable.getText(224, "di_\u5b98\u804c", (String[][])null) + valneRen.data.DataLookup.getOfficeName((int) roleOfficeIds[slot]);
        int officeX = unitSize + (textX + iconWidth);
        int officeY = lineHeight + y;
        GameUi.drawText(officeText, officeX, (rowHeight - lineHeight * 2) / 2 + officeY, 0, hasSelection?3381657: EffectPlayer.colors[2]);

    }

    /**
     * Builds the city role list request. A flag byte of 1 is followed by the name, or a flag of 0
     * by the id, and then the type byte. The name takes priority whenever it is not null.
     */
    public static void sendCityRoleRequest(int type, long id, String name) {
        scriptAPI.ScriptApi.DataReader.begin("reqCityRoleList");
        if (name != null) {
            scriptAPI.ScriptApi.DataReader.writeByte("reqCityRoleList", (byte) 1);
            scriptAPI.ScriptApi.DataReader.writeString("reqCityRoleList", name);
        } else {
            scriptAPI.ScriptApi.DataReader.writeByte("reqCityRoleList", (byte) 0);
            scriptAPI.ScriptApi.DataReader.writeLong("reqCityRoleList", id);
        }

        scriptAPI.ScriptApi.DataReader.writeByte("reqCityRoleList", (byte) type);
        byte[] data = scriptAPI.ScriptApi.DataReader.toBytes("reqCityRoleList");
        // The writer buffer is closed only after toBytes has copied out the data, and then the
        // packet is queued under id 4877.
        scriptAPI.ScriptApi.DataReader.end("reqCityRoleList");
        valneRen.packet.PacketQueue.addPacketData((short) 4877, data);
    }
}
