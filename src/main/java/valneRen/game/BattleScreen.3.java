package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.GameDataTable;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.ListWidget;

public class BattleScreen {
    static short[] cityRect;
    static short[] innerBounds;
    static short[] campaignButton;
    static short[] cityButton;
    static short[] ownerButton;
    static final String CITY_MENU_ID = "citymenu";
    static int choiceState;
    static int menuIndex;
    static int[] cityIndices;
    static int[] neighborBounds;
    static int[] cityOrder;
    static int[] citySlots;
    static int[] cityRows;
    static int[] cityColumns;
    static int[] cellWidths;
    static final String INFO_ID = "info";
    static int infoCursor;
    static int infoState;
    static long requestTime;
    static int[] fiefRanks;
    static int[] fiefSizes;
    // page number box, previous page button, next page button
    static int[] column2Bounds;
    static int[] column1Bounds;
    static int[] buttonRect;
    static int cityCursor;
    static String battleKey;
    static boolean inBattle;
    static int manageState;
    static int listOffset;
    static int listLength;
    static int manageCursor;
    static int loadedCount;
    static byte uiState;
    static int declareResult;
    static long[] cityIds;
    static byte[] cityLevels;
    static String[] cityNames;
    static short[] cityHp;
    static short[] cityMaxHp;
    static byte[] cityTypes;
    static byte[] cityFlags2;
    static byte[] cityOwnerFlags;
    static int[] cityScores;
    static int[] cityTroops;
    static int[] cityWalls;
    static int[] cityMoney;
    static int[] cityFood;
    static int[] cityDefense;
    static short[] cityAttack;
    static short[] entryAttackA;
    static short[] cityMorale;
    static String[] cityOwners;
    static byte[] cityDefenders;
    static String[] cityLeaders;
    static String[] cityAllies;

    static int pageTotal;
    static int currentPageNo;

    static long[] enemyIds;
    static byte[] enemyTypes;
    static String[] enemyNames;
    static byte[] enemyLevels;
    static byte[] enemyFlags;
    static String[] enemyOwners;
    static String[] enemyTitles;
    static long[] enemyPoints;
    static int[] enemyPower;
    static String[] enemyGuilds;
    static long[] enemyGold;
    static long[] enemyTime;
    static short[] enemyHp;
    static byte[] enemyStatusA;
    static byte[] enemyStatusB;
    static byte[] enemyStatusC;
    static String[] enemyDesc;
    static byte[] enemyStatusD;
    static short[] enemyAttack;
    static int declareMode;
    static byte[] pageModeFlags;
    static int[] attackerCounts;
    static int[] enemiesLeft;
    static String[] roleNames;
    static short[] itemAttrA;
    static byte[] roleFlags;
    static short[] roleOfficeIds;
    static String[] deputyNames;
    static short[] deputyGrades;
    static byte[] deputyRanks;
    static short[] itemAttrD;
    static int[] attackerScores;
    static String[] attackerNames;
    static short[] itemAttrE;
    static byte[] attackerLevels;
    static long[] itemTimesA;
    static long[] attackerPoints;
    static boolean[] attackerDead;
    static short[] attackerAttack;

    static long selectedKey;
    static int pageState;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int unitSize = BattleScreen.screenWidth * 5 / 240;
    static int columnWidth = 0;
    static int lineHeight = Graphics.getFontHeight();
    static int titleBarHeight = BattleScreen.unitSize * 2 + 40;
    // sub-page ids
    static int PAGE_DETAIL = 2;
    static int PAGE_JOIN = 3;
    static int PAGE_WAR = 4;

	/**
	 * Reads one page of list data.
	 *
	 * @param filePath the data source to read from
	 */
    private static void loadPageData(String filePath) {
        // The first byte selects the record layout: 0 fills the role arrays, 1 the deputy arrays,
        // 2 the attacker arrays; any other value loads nothing and leaves loadedCount at 0. Every
        // array of the chosen group is replaced, so readers must not keep references across a
        // load.
        byte pageType = DataReader.readByte(filePath);
        short pageCount;
        // Field order inside each record must match the stream exactly; reading one field out of
        // order shifts every later value in the page.
        if (pageType == 0) {
            pageCount = DataReader.readShort(filePath);
            roleNames = new String[pageCount];
            itemAttrA = new short[pageCount];
            roleFlags = new byte[pageCount];
            roleOfficeIds = new short[pageCount];
            for (int i = 0; i < pageCount; i++) {
                roleNames[i] = DataReader.readString(filePath);
                itemAttrA[i] = DataReader.readShort(filePath);
                roleFlags[i] = DataReader.readByte(filePath);
                roleOfficeIds[i] = DataReader.readShort(filePath);
            }
        } else if (pageType == 1) {
            pageCount = DataReader.readShort(filePath);
            deputyNames = new String[pageCount];
            deputyGrades = new short[pageCount];
            deputyRanks = new byte[pageCount];
            itemAttrD = new short[pageCount];
            attackerScores = new int[pageCount];
            for (int i = 0; i < pageCount; i++) {
                deputyNames[i] = DataReader.readString(filePath);
                deputyGrades[i] = DataReader.readShort(filePath);
                deputyRanks[i] = DataReader.readByte(filePath);
                itemAttrD[i] = DataReader.readShort(filePath);
                attackerScores[i] = DataReader.readInt(filePath);
            }
        } else if (pageType == 2) {
            pageCount = DataReader.readShort(filePath);
            attackerNames = new String[pageCount];
            itemAttrE = new short[pageCount];
            attackerLevels = new byte[pageCount];
            itemTimesA = new long[pageCount];
            attackerPoints = new long[pageCount];
            attackerDead = new boolean[pageCount];
            attackerAttack = new short[pageCount];
            attackerCounts = new int[pageCount];
            enemiesLeft = new int[pageCount];
            for (int i = 0; i < pageCount; i++) {
                attackerNames[i] = DataReader.readString(filePath);
                itemAttrE[i] = DataReader.readShort(filePath);
                attackerLevels[i] = DataReader.readByte(filePath);
                itemTimesA[i] = DataReader.readLong(filePath);
                attackerPoints[i] = DataReader.readLong(filePath);
                attackerDead[i] = DataReader.readBoolean(filePath);
                // Skipping the three trailing fields for dead entries is required to stay aligned
                // with the next record.
                if (!attackerDead[i]) {
                    attackerAttack[i] = DataReader.readShort(filePath);
                    attackerCounts[i] = DataReader.readInt(filePath);
                    enemiesLeft[i] = DataReader.readInt(filePath);
                }
            }
        } else {
            pageCount = 0;
        }

        // Set before the UI switch so the sub panel started below already sees the new count.
        loadedCount = pageCount;

        // After the data is in place, the page type and the mode flags decide the next screen:
        // role pages open the sub panel (uiState 4) or the support layout (uiState 6), and deputy
        // pages report the declare result 1 or 2. Other mode values leave the state unchanged.
        if (pageType == 0) {
            if (pageModeFlags[0] == 0) {
                uiState = 4;
                initSubPanel(pageCount);
            } else if (pageModeFlags[0] == 1) {
                uiState = 6;
                initSupportLayout();
            }
        } else if (pageType == 1) {
            if (declareMode == 0) {
                declareResult = 1;
            } else if (declareMode == 1) {
                declareResult = 2;
            }
        }
    }

	/**
	 * Updates the player list page based on user action.
	 *
	 * @return 0 if nothing happened, 1 if an action was handled, 2 when leaving
	 * upwards, 3 when leaving downwards.
	 */
    static int updateCityPage() {
        // Cursor positions past the list are buttons: listLen is the page number box, listLen + 1
        // previous page, listLen + 2 next page. With 5 rows, index 5 is the box and 7 is next.
        int indexAction = 1;
        boolean doNavigate = false;

        int listLen = ListWidget.getItemCount("player");
        // Pointer taps on the three buttons only move the cursor there and count as handled; the
        // action itself runs on the next confirm. With an empty list the tap is swallowed and
        // ignored.
        if (InputState.isPointerInRect(1, column2Bounds[0], column2Bounds[1], column2Bounds[2], column2Bounds[3])) {
            if (listLen != 0) {
                cityCursor = listLen;
                MessageBox.playClickSound();
                InputState.resetInput();
                return indexAction;
            } else {
                InputState.resetInput();
            }
        } else if (InputState.isPointerInRect(1, column1Bounds[0], column1Bounds[1], column1Bounds[2], column1Bounds[3])) {
            if (listLen != 0) {
                cityCursor = listLen + 1;
                MessageBox.playClickSound();
                InputState.resetInput();
                return indexAction;
            } else {
                InputState.resetInput();
            }
        } else if (InputState.isPointerInRect(1, buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3])) {
            if (listLen != 0) {
                cityCursor = listLen + 2;
                MessageBox.playClickSound();
                InputState.resetInput();
                return indexAction;
            } else {
                InputState.resetInput();
            }
        }

        // While the cursor is on the buttons, the keys are handled here rather than by the list
        // widget. Key 2 moving past the last button returns 3 and keeps the cursor on that button;
        // key 1 moving above 0 returns 2.
        if (cityCursor >= listLen) {
            if (InputState.isKeyPressed(2)) {
                cityCursor++;
                InputState.resetInput();
                if (cityCursor == listLen + 3) {
                    indexAction = 3;
                    cityCursor--;
                    return indexAction;
                }
            } else if (InputState.isKeyPressed(1)) {
                cityCursor--;
                InputState.resetInput();
                if (cityCursor == -1) {
                    cityCursor = 0;
                    indexAction = 2;
                    return indexAction;
                }
            } else if (InputState.isKeyPressed(65536)) {
                doNavigate = true;
                InputState.resetInput();
            }
        }

        // The list widget encodes its result: 10000 + index means the row was confirmed, -(100 +
        // index) means it was only focused, and -1 means focus left the top. For example 10003
        // opens row 3 and -102 selects row 2.
        int sel = ListWidget.handleInput("player", 3);
        if (sel >= 10000) {
            cityCursor = sel;
            cityCursor = cityCursor - 10000;
            doNavigate = true;
        } else if (sel <= -100) {
            cityCursor = -sel;
            cityCursor = cityCursor - 100;
            indexAction = 1;
            return indexAction;
        } else if (cityCursor < listLen) {
            cityCursor = sel;
            if (cityCursor == -1) {
                indexAction = 2;
                return indexAction;
            }
        }

        // A typed page number is sent only when it is a number, a page count is known, no request
        // is pending, data is shown and it differs from the current page; values outside
        // 1..pageTotal are ignored.
        String sPageNo = InputState.getInputText("compage");
        if (!sPageNo.equals("") && ScreenInfo.isNumber(sPageNo) && pageTotal != 0 && !inBattle && enemyIds != null && !sPageNo.equals(currentPageNo + "")) {
            int pageNo = ScreenInfo.toInt(sPageNo);
            if (pageNo >= 1 && pageNo <= pageTotal) {
                String areaName = GameDataTable.getAreaName(selectedKey);
                sendCityRoleRequest(pageNo, selectedKey, areaName);
                // Resetting the list and setting the waiting text makes drawCityMenu show the
                // request message until the new page arrives.
                ListWidget.reset("player");
                battleKey = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null); // "network data request"
                InputState.clearInputText("compage");
            }
        }

        // A null enemyIds means the page has not arrived yet, so the loading indicator stays up.
        if (enemyIds == null) {
            MessageBox.showLoading();
        }

        // Returns 0 when nothing was confirmed, even when the cursor moved during this call.
        if (doNavigate) {
            navigateCityPage();
        } else {
            indexAction = 0;
        }
        return indexAction;
    }

    /**
     * Opens whatever the cursor points at: a player row, the page number input, or the previous or
     * next page request. Previous is ignored on page 1 and next on the last page.
     */
    static void navigateCityPage() {
        int listLen = ListWidget.getItemCount("player");
        if (cityCursor < listLen) {
            // If the cursor is over a name which is identical to the player's own name...
            if (enemyNames[cityCursor].equals(Role.getName())) {
                // Join the main page.
                RoleManager.init();
                GameStateController.setScene(42);
            } else {
                BrotherPanel.setPageData(
                        enemyNames[cityCursor]
                        , enemyTypes[cityCursor]
                        , enemyIds[cityCursor]
                        , enemyLevels[cityCursor]
                        , enemyFlags[cityCursor]
                        , enemyOwners[cityCursor]
                        , enemyTitles[cityCursor]
                        , enemyPoints[cityCursor]
                        , enemyPower[cityCursor]
                        , enemyGuilds[cityCursor]
                        , enemyGold[cityCursor]
                        , enemyHp[cityCursor]
                        , enemyStatusA[cityCursor]
                        , enemyStatusB[cityCursor]
                        , enemyTime[cityCursor]
                        , enemyStatusC[cityCursor]
                        , enemyDesc[cityCursor]
                        , enemyStatusD[cityCursor]
                        , enemyAttack[cityCursor]
                        , entryAttackA[cityCursor]
                        , entryAttackA[cityCursor]
                );
                // resetCityPage sets manageState to 0, which lets getCityPageState and
                // clearCityPage pass control to the brother panel.
                resetCityPage();
                pageState = PAGE_JOIN;
                GameState.pageChanged = true;
            }
        } else if (cityCursor == listLen) {
            InputState.openInputBox("compage", TextTable.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null), currentPageNo + "", 0, 1, 5, 1, false); // "di_Title-Input page number"
        } else if (cityCursor == listLen + 1) {
            if (currentPageNo > 1) {
                String areaName = GameDataTable.getAreaName(selectedKey);
                sendCityRoleRequest(currentPageNo - 1, selectedKey, areaName);
                ListWidget.reset("player");
                battleKey = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null); // "network data request"
            }
        } else {
            if (cityCursor == listLen + 2) {
                if (currentPageNo < pageTotal) {
                    String areaName = GameDataTable.getAreaName(selectedKey);
                    sendCityRoleRequest(currentPageNo + 1, selectedKey, areaName);
                    ListWidget.reset("player");
                    battleKey = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null); // "network data request"
                }
            }
        }
    }

    static void drawCityMenu() {
        boolean isMenu = (choiceState == 1);
        ConfigApi.drawImage(3309, innerBounds[0], innerBounds[1], 0);

        ListWidget.setScrollBar("player"
                , innerBounds[0] + ListWidget.getBounds("player")[2] + 5
                , ListWidget.getBounds("player")[1]
                , ListWidget.getBounds("player")[3]);

        int listLen = ListWidget.getItemCount("player");
        // inBattle is true while no data is shown, which blocks the page-number request in
        // updateCityPage until a list is drawn.
        if (enemyIds != null && ListWidget.getItemCount("player") != 0) {
            inBattle = false;

            int startX = ListWidget.getBounds("player")[0];
            int startY = ListWidget.getBounds("player")[1];
            int width = ListWidget.getBounds("player")[2];
            // Each row's height is the total content height split evenly over the rows, minus a 3
            // pixel gap. For example 300 over 5 rows gives 57.
            int itemHeight = ListWidget.getBounds("player")[5] / ListWidget.getItemCount("player") - 3;
            int[] oldClip = Graphics.getClip();
            // Set clip area for drawing the list items
            Graphics.setClip(startX, startY - 3, innerBounds[2] - 3, ListWidget.getBounds("player")[3] + 6);
            int baseY = startY - ListWidget.getBounds("player")[4];

            for (int i = 0; i < listLen; i++) {
                int y = ListWidget.getItemY("player", i);
                // Only rows that overlap the visible window after the scroll offset are drawn.
                if (y - ListWidget.getBounds("player")[4] <= ListWidget.getBounds("player")[3] && y - ListWidget.getBounds("player")[4] + itemHeight > 0) {
                    MessageBox.drawFrame(5, startX, baseY + y, width, itemHeight);
                    short sprIndex = MessageBox.getIcon(enemyAttack[i], 0);
                    ConfigApi.drawImage(sprIndex, startX + 5, baseY + y + (itemHeight - ConfigApi.getImageHeight(sprIndex, 0)) / 2, 0);
                    int sprW = ConfigApi.getImageWidth(sprIndex, 0);

                    MessageBox.drawText(enemyNames[i], startX + 5 + sprW + unitSize, baseY + y, 0, 0xcccccc);
                    // A level value of 0 shows the female label; any other value shows male.
                    MessageBox.drawText("(" + (enemyLevels[i] == 0 ? TextTable.getText(222, "di_\u5973", (String[][]) null) : TextTable.getText(221, "di_\u7537", (String[][]) null)) + ")" // "di_Female" : "di_Male"
                            , startX + 5 + sprW + unitSize + Graphics.stringWidth(enemyNames[i]), baseY + y, 0, 0xf9ff37);
                    MessageBox.drawText(TextTable.getText(223, "di_\u7b49\u7ea7", (String[][]) null) + ":" + enemyFlags[i], startX + 5 + sprW + unitSize, baseY + y + 20, 0, 0xe7ff6a); // "di_level"
                    String officeTitle = enemyGuilds[i];
                    MessageBox.drawText(TextTable.getText(224, "di_\u5b98\u804c", (String[][]) null) + officeTitle, startX + 5 + sprW + unitSize, baseY + y + 40, 0, 0x339999); // "di_position"

                    if (cityCursor == i && isMenu) {
                        MessageBox.drawFrame(3, startX - 2, y + baseY - 3, width + 4, itemHeight + 6);
                    }
                }
            }
            // Restore clip
            Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        } else {
            inBattle = true;
            MessageBox.drawFrame(5, ListWidget.getBounds("player")[0], ListWidget.getBounds("player")[1], ListWidget.getBounds("player")[2], ListWidget.getBounds("player")[3]);
            MessageBox.drawText(battleKey, ListWidget.getBounds("player")[0] + 5, ListWidget.getBounds("player")[1] + 5, 0, 0xcccccc);
        }

        // The three buttons are highlighted from the same cursor values that updateCityPage
        // assigns to them.
        MessageBox.drawButton(column2Bounds[0], column2Bounds[1], 8, column2Bounds[2], currentPageNo + "/" + pageTotal, cityCursor == listLen && isMenu);
        MessageBox.drawImageButton(column1Bounds[0], column1Bounds[1], 8, column1Bounds[2], 2612, cityCursor == listLen + 1 && isMenu);
        MessageBox.drawImageButton(buttonRect[0], buttonRect[1], 8, buttonRect[2], 2617, cityCursor == listLen + 2 && isMenu);
    }

    static void resetCityPage() {
        BrotherPanel.resetState(0);
        manageState = 0;
    }

    static int getCityPageState() {
        return manageState == 0 ? BrotherPanel.updateMailFlow() : -1;
    }

    static void clearCityPage() {
        if (manageState == 0) {
            BrotherPanel.drawMailState();
        }
    }

    static void initNeighborList() {
        int height = MessageBox.getRowHeight(8);
        int width = 50;
        // The single button sits 3 pixels below cityRect, 50 wide and one row of style 8 high.
        cityButton = new short[]{(short) (cityRect[0] + 2), (short) (cityRect[1] + cityRect[3] + 3), (short) width, (short) height};
        // The list is removed first so that a repeated init does not stack rows; rows are added
        // only when the create call returns 0.
        ListWidget.remove("neighbor");

        int result = ListWidget.create("neighbor", new short[]{innerBounds[0], innerBounds[1], innerBounds[2], innerBounds[3]});
        if (result == 0) {
            if (cityIds != null) {
                for (int i = 0; i < cityIds.length; i++) {
                    ListWidget.addItem("neighbor", 55);
                }
            }
        }
    }

    /**
     * Same return codes as updateCityPage, with one button at index listLen. Its pointer tap or
     * key 131072 only moves focus there and returns 1.
     */
    static int handleNeighborInput() {
        boolean doNavigate = false;
        int indexAction = 1;

        int listLen = ListWidget.getItemCount("neighbor");
        if (InputState.isPointerInRect(1, cityButton[0], cityButton[1], cityButton[2], cityButton[3])) {
            listOffset = listLen;
            MessageBox.playClickSound();
            InputState.resetInput();
        } else if (InputState.isKeyPressed(131072)) {
            listOffset = listLen;
            MessageBox.playClickSound();
            InputState.resetInput();
        } else {
            // On the button, key 2 leaves downward right away and key 1 goes back into the list.
            if (listOffset == listLen) {
                if (InputState.isKeyPressed(2)) {
                    indexAction = 3;
                    InputState.resetInput();
                    return indexAction;
                } else if (InputState.isKeyPressed(1)) {
                    listOffset--;
                    InputState.resetInput();
                } else if (InputState.isKeyPressed(65536)) {
                    doNavigate = true;
                    listOffset = listLen;
                    InputState.resetInput();
                }
            }

            int sel = ListWidget.handleInput("neighbor", 3);
            if (sel >= 10000) {
                doNavigate = true;
                listOffset = sel - 10000;
            } else if (sel <= -100) {
                listOffset = -sel;
                listOffset = listOffset - 100;
                indexAction = 1;
                return indexAction;
            } else if (listOffset < listLen) {
                listOffset = sel;
                if (listOffset == -1) {
                    indexAction = 2;
                    return indexAction;
                }
            }

            // Confirming any entry returns 0, the same as no action.
            if (doNavigate) {
                openNeighborEntry();
            }
            indexAction = 0;
        }

        return indexAction;
    }

    static void openNeighborEntry() {
        int listLen = ListWidget.getItemCount("neighbor");
        // The button only shows a not available tip.
        if (listOffset == listLen) {
            MessageBox.showTip(TextTable.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][]) null)); // "di_Not yet available"
        } else {
            if (listOffset < listLen) {
                GameState.pageChanged = true;
                BattleScreen.openCityDetail(
                        cityNames[listOffset]
                        , cityOwners[listOffset]
                        , cityDefenders[listOffset]
                        , cityLeaders[listOffset]
                        , cityAllies[listOffset]
                        , cityIds[listOffset]
                        , cityScores[listOffset]
                        , cityTroops[listOffset]
                        , cityWalls[listOffset]
                        , cityMoney[listOffset]
                        , cityHp[listOffset]
                        , cityMaxHp[listOffset]
                        , cityFood[listOffset]
                        , cityDefense[listOffset]
                        , cityLevels[listOffset]
                        , cityTypes[listOffset]
                        , cityFlags2[listOffset]
                        , cityOwnerFlags[listOffset]
                        , cityAttack[listOffset]
                        , cityMorale[listOffset]
                        , false
                        , ""
                        , (byte) -1
                        , null
                        , null
                );
                // resetNeighborState sets listLength to 0, which gives control to the task flow
                // through getNeighborState and clearNeighborState.
                restartTask();
                resetNeighborState();
            }
        }
    }

    static void drawNeighborList() {
        boolean isMenu = (choiceState == 1);
        int listLen = ListWidget.getItemCount("neighbor");
        int startX = innerBounds[0];
        int startY = innerBounds[1];
        int width = ListWidget.getBounds("neighbor")[2];
        int height = ListWidget.getBounds("neighbor")[3];

        if (cityIds == null || listLen == 0) {
            MessageBox.drawFrame(5, startX, startY, width, height);
            String sText = "";
            if (cityIds == null) {
                sText = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null); // "network data request"
            } else if (listLen == 0) {
                sText = TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null); // "di_List is empty"
            }
            startX += 5;
            startY += 5;
            MessageBox.drawText(sText, startX, startY, 0, 0x7ef8c3);
        } else {
            int[] oldClip = Graphics.getClip();
            // Clip the area for drawing the neighbor city list.
            Graphics.setClip(startX, startY - 3, width, height);

            int baseY = startY - ListWidget.getBounds("neighbor")[4];
            int itemHeight = ListWidget.getBounds("neighbor")[5] / ListWidget.getItemCount("neighbor") - 3;

            for (int i = 0; i < listLen; i++) {
                int y = ListWidget.getItemY("neighbor", i);
                if (y - ListWidget.getBounds("neighbor")[4] <= height && y - ListWidget.getBounds("neighbor")[4] + itemHeight > 0) {
                    MessageBox.drawFrame(5, startX, baseY + y, width - 10, itemHeight);

                    short sprIndex = MessageBox.getIcon(GameDataTable.getTypeIcon(cityLevels[i]), 0);
                    int sprH = ConfigApi.getImageHeight(sprIndex, 0);
                    int sprW = ConfigApi.getImageWidth(sprIndex, 0);
                    ConfigApi.drawImage(sprIndex, startX + 5, baseY + y + (itemHeight - sprH) / 2, 0);
                    // substring(0, 1) requires a type name at least one character long.
                    String letter = GameDataTable.getTypeName(cityLevels[i]).substring(0, 1);
                    MessageBox.drawText(
                            cityNames[i] + "" + "(" + letter + " " + cityHp[i] + "," + cityMaxHp[i] + ")"
                            , startX + 10 + sprW
                            , baseY + y + (itemHeight / 2 - lineHeight)
                            , 0
                            , 0xe6bb76
                    );
                    MessageBox.drawText(TextTable.getText(191, "di_\u5c5e\u56fd", (String[][]) null) + cityLeaders[i] + "(" + cityAllies[i] + ")", startX + 10 + sprW, baseY + y + itemHeight / 2, 0, 0xe7ff6a); // "di_vassal"

                    if (i == listOffset && isMenu) {
                        MessageBox.drawFrame(3, startX - 2, y + baseY - 3, width - 6, itemHeight + 6);
                    }
                }
            }

            // Restore clip
            Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }

        MessageBox.drawImageButton(cityButton[0], cityButton[1], 8, cityButton[2], 2554, isMenu && listOffset == listLen);
    }

    static void resetNeighborState() {
        pageState = PAGE_WAR;
        listLength = 0;
    }

    static int getNeighborState() {
        return listLength == 0 ? updateTask() : -1;
    }

    static void clearNeighborState() {
        if (listLength == 0) {
            drawTask();
        }
    }

    static void initManageList() {
        // Remembered so the role scene can return to scene 43.
        RoleManager.backScene = 43;
        int width = innerBounds[2] / 2;
        int itemHeight = MessageBox.getRowHeight(22);
        ListWidget.remove("manage");
        // The list is centred horizontally at half the inner width, with room for a column above
        // and below; it always gets 7 rows.
        if (ListWidget.create("manage", new short[]{
                (short) (innerBounds[0] + innerBounds[2] / 4),
                (short) (innerBounds[1] + 10 + columnWidth),
                (short) width,
                (short) (innerBounds[3] - ((columnWidth + 10) * 2))
        }) == 0) {
            for (int i = 0; i < 7; i++) {
                ListWidget.addItem("manage", itemHeight);
            }
        }
    }

    /**
     * Returns 2 when focus leaves the top, 1 for a confirm (which also runs dispatchStage) or a
     * focus change, 3 when the result equals the item count, and 0 otherwise.
     */
    static int updateManagePage() {
        int newManageChoice = ListWidget.handleInput("manage", 3);
        manageCursor = newManageChoice;
        if (newManageChoice == -1) {
            return 2;
        }

        if (newManageChoice != ListWidget.getItemCount("manage")) {
            if (newManageChoice >= 10000) {
                manageCursor = manageCursor - 10000;
                dispatchStage();
                return 1;
            }

            if (newManageChoice <= -100) {
                manageCursor = -newManageChoice;
                manageCursor = manageCursor - 100;
                return 1;
            }

            if (manageCursor == -1) {
                manageCursor = 0;
            }
            return 0;
        }

        return 3;
    }

}
