package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.Screen;
import valneRen.GameStateController;
import valneRen.data.CityOwnerData;
import valneRen.data.GameDataTable;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.TabBar;

/**
 * Screen for browsing and applying to cities, listing attackers and enemies, and managing fiefs.
 * All state is static, so only one instance of the screen is live at a time, and each parse method
 * replaces the arrays that the draw and input code index into.
 */
public class BattleScreen {

    static int screenWidth = Screen.getWidth();//屏幕宽度
    static int screenHeight = Screen.getHeight();//屏幕高度
    /**
     * Spacing scales with screen width. On a 240-pixel-wide screen this gives 5, and on a
     * 480-pixel-wide screen 10, so buttons come out 50 or 60 pixels wide.
     */
    static int unitSize = screenWidth * 5 / 240;//间距
    static int buttonWidth = unitSize * 2 + 40;//按钮宽度
    static int modeNone = 0;
    public static boolean needsRefresh = false;
    static boolean cityInList = false;
    static int lineHeight = Graphics.getFontHeight();
    static String cityName2;//城市名
    static byte cityFlag2;
    static long cityId2;
    static long cityCountryId;
    static String noticeText;
    static String hintText;

    static int PAGE_LIST = 1;
    static int pageState;
    static int cityState;
    static int actionState;//城市菜单状态

    static int requestMode;
    static String poolMessage;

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
    static short[] cityMorale;
    static String[] cityOwners;
    static byte[] cityDefenders;
    static String[] cityLeaders;
    static String[] cityAllies;

    static int pendingAction = 0;
    /**
     * Handles the city-list reply. The first byte is a result code, and 0 means the payload
     * follows. What happens next depends on requestMode: 0 is a campaign application, 1 is a
     * collect request, and 2 is browsing. Only mode 2 keeps the parsed lists.
     */
    public static void applyCityList(String data) {
        int result = DataReader.readByte(data);
        if (result == 0) {
            // The count is read as a signed byte. A value above 127 arrives negative and makes the
            // array allocations throw.
            byte count = DataReader.readByte(data);

            // Allocate arrays
            long[] ids = new long[count];
            byte[] levels = new byte[count];
            String[] names = new String[count];
            short[] hpValues = new short[count];
            short[] maxHpValues = new short[count];
            byte[] types = new byte[count];
            byte[] flags = new byte[count];
            byte[] owners = new byte[count];
            int[] scores = new int[count];
            int[] troops = new int[count];
            int[] walls = new int[count];
            int[] money = new int[count];
            int[] food = new int[count];
            int[] defense = new int[count];
            short[] attacks = new short[count];
            short[] unknown = new short[count];
            String[] unknDataEb = new String[count];
            byte[] unknDataBe = new byte[count];
            String[] unknDataEd = new String[count];
            String[] unknDataEe = new String[count];

            // Read each city entry
            for (int i = 0; i < count; i++) {
                ids[i] = DataReader.readLong(data);
                levels[i] = DataReader.readByte(data);
                names[i] = DataReader.readString(data);
                hpValues[i] = DataReader.readShort(data);
                maxHpValues[i] = DataReader.readShort(data);
                types[i] = DataReader.readByte(data);
                flags[i] = DataReader.readByte(data);
                owners[i] = DataReader.readByte(data);
                scores[i] = DataReader.readInt(data);
                troops[i] = DataReader.readInt(data);
                walls[i] = DataReader.readInt(data);
                money[i] = DataReader.readInt(data);
                food[i] = DataReader.readInt(data);
                defense[i] = DataReader.readInt(data);
                attacks[i] = DataReader.readShort(data);
                unknown[i] = DataReader.readShort(data);
                unknDataEb[i] = DataReader.readString(data);
                unknDataBe[i] = DataReader.readByte(data);
                unknDataEd[i] = DataReader.readString(data);
                unknDataEe[i] = DataReader.readString(data);
            }

            switch (requestMode) {
                case 0: // campaign application
                    needsRefresh = false;

                    for (int i = 0; i < count; i++) {
                        // cityName2 must have been set before this request was sent, or this
                        // comparison throws.
                        if (cityName2.equals(names[i])) {//选中城市已在返回列表中
                            cityInList = true;
                            break;
                        }
                    }
                    // cityInList is reset after use because it is a shared static. If it stayed
                    // true, the next reply would take this branch even when the city is absent.
                    if (cityInList) {
                        GameUi.loading = false;
                        GameUi.showMessage(TextTable.getText(298, "di_提示门户竞选", null));
                        cityInList = false;
                    } else if (GameDataTable.getCityName(cityFlag2).equals(TextTable.getText(251, "di_都城", null))) {
                        GameUi.loading = false;
                        GameUi.showMessage(GameDataTable.getCityName(cityFlag2) + TextTable.getText(297, "di_提示不许竞选", null));
                    } else {
                        // Both requests are sent only when the city is neither already listed nor
                        // the capital.
                        sendRoleListRequest(cityId2, cityName2);
                        sendCampaignInfoRequest(cityId2, cityName2);
                    }
                    dirty = false;
                    return;

                case 1:
                    needsRefresh = false;
                    // The mode is reset to 0 here, so any later reply without a new request
                    // setting the mode is treated as a campaign application.
                    requestMode = 0;
                    poolMessage = "";
                    for (int i = 0; i < count; i++) {
                        if (cityName2.equals(names[i])) {
                            cityInList = true;
                            break;
                        }
                    }
                    if (cityInList) {
                        GameUi.loading = false;
                        // cityPoolFull records whether the pool already holds this city. It is
                        // cleared below when the city is absent, so it always reflects the latest
                        // reply.
                        cityPoolFull = true;
                        poolMessage = TextTable.getText(259, "di_提示门户城池", null);
                        cityInList = false;
                        GameUi.showMessage(poolMessage);
                        return;
                    }
                    cityPoolFull = false;
                    GameUi.loading = false;
                    GameUi.showLoading(TextTable.getText(253, "di_联网载入中", null));
                    sendCollectInfoRequest(cityId2, cityName2);
                    return;

                // Only this mode replaces the screen's city arrays. It swaps in all twenty of them
                // together, so they stay index-aligned with cityIds.
                case 2: // browse neighboring cities
                    cityIds = ids;
                    cityLevels = levels;
                    cityNames = names;
                    cityHp = hpValues;
                    cityMaxHp = maxHpValues;
                    cityTypes = types;
                    cityFlags2 = flags;
                    cityOwnerFlags = owners;
                    cityScores = scores;
                    cityTroops = troops;
                    cityWalls = walls;
                    cityMoney = money;
                    cityFood = food;
                    cityDefense = defense;
                    cityAttack = attacks;
                    cityMorale = unknown;
                    cityOwners = unknDataEb;
                    cityDefenders = unknDataBe;
                    cityLeaders = unknDataEd;
                    cityAllies = unknDataEe;
                    GameUi.loading = false;
                    initNeighborList();
                    return;

                default:
                    return;
            }
        }

        // A failed reply in browse mode still builds the neighbour list from whatever arrays were
        // kept from earlier. Other modes show an error instead.
        if (requestMode == 2) {
            GameUi.loading = false;
            initNeighborList();
            return;
        } else {
            GameUi.showMessage("邻城请求失败！");
        }
    }

    /**
     * Lays out the city info menu. cityCount is used here as the row height, not as a number of
     * cities: it is the font height, but never below 25.
     */
    static void layoutCityMenu() {
        cityCount = Graphics.getFontHeight();

        // A minimum of 25 keeps the touch targets tall enough on small fonts.
        if (cityCount < 25) {
            cityCount = 25;
        }

        int tabWidth = unitSize * 2 + 40;
        int tabHeight = GameUi.getButtonHeight(8);
        int tabX = innerBounds[0] + innerBounds[2] - 10 - tabWidth;

        // 相对坐标变绝对坐标
        row2Button = new int[]{tabX, innerBounds[1] + (cityCount + 3) * 2, tabWidth, tabHeight};
        row5Button = new int[]{tabX, innerBounds[1] + (cityCount + 3) * 5, tabWidth, tabHeight};
        row6Button = new int[]{tabX, innerBounds[1] + (cityCount + 3) * 6, tabWidth, tabHeight};
        row7Button = new int[]{tabX, innerBounds[1] + (cityCount + 3) * 7, tabWidth, tabHeight};
        row8Button = new int[]{tabX, innerBounds[1] + (cityCount + 3) * 8, tabWidth, tabHeight};

        // This button is anchored to the bottom of the panel, one font line plus 5 pixels up, so
        // it does not depend on the row height.
        announceButton = new int[]{tabX, innerBounds[1] + innerBounds[3] - Graphics.getFontHeight() - 5, tabWidth, tabHeight};

        // The enter button sits 3 pixels below cityRect, which must be set before this runs.
        enterButton = new int[]{cityRect[0] + 2, cityRect[1] + cityRect[3] + 3, unitSize * 2 + 50, tabHeight};

        // The old list is cleared first so that a new layout never inherits rows from an earlier
        // one. The nine rows are added only when creation returns 0.
        ListWidget.clear("info");
        if (ListWidget.create(
                "info",
                new short[]{
                        innerBounds[0],
                        innerBounds[1],
                        innerBounds[2],
                        (short) (innerBounds[3] - lineHeight)
                }
        ) == 0) {
            for (int n = 0; n < 9; n++) {
                ListWidget.addRow("info", cityCount);
            }
        }
        // actionState 0 means no menu item is selected after a relayout.
        actionState = 0;
    }

    static byte announceState2;
    static final byte BASE_LEVEL = 98;
    static short[] cityRect;
    static short[] innerBounds;
    static int[] row2Button;
    static int[] row5Button;
    static int[] row6Button;
    static int[] row7Button;
    static int[] row8Button;
    static int[] announceButton;
    static int[] enterButton;
    static int cityCount;

    static int selectedIndex;
    static int selectedIndex2;

    static int defenseIndex;
    static int defenseTotal;
    static int battleMode;

    static int[] joinBoxRect;
    static int[] rectInputB;

    static int[] attackerIds;
    static String[] attackerNames;
    static byte[] attackerLevels;
    static long[] attackerPoints;
    static boolean[] attackerDead;
    static short[] attackerAttack;
    static int[] wallsLeft;
    static int[] enemiesLeft;

    /**
     * Prepares the defence panel. The two buttons are placed at the bottom corners of the current
     * dialog, so GameUi's dialog bounds must already be set.
     */
    static void initDefensePanel(int totalCount) {
        defenseTotal = totalCount;
        int wideWidth = unitSize * 8 + 40;
        int w = unitSize * 2 + 40;
        int rows8 = GameUi.getButtonHeight(8);
        joinBoxRect = new int[]{GameUi.dialogX + GameUi.dialogWidth - w - 5, GameUi.dialogY + GameUi.dialogHeight - 2 - rows8, w, rows8};
        rectInputB = new int[]{GameUi.dialogX + 5, GameUi.dialogY + GameUi.dialogHeight - 2 - rows8, w, rows8};
        resetAnnounceState();
        selectedIndex = 0;
        defenseIndex = 0;
    }

    /**
     * Draws one attacker's block of lines at one font height apart. Live attackers get five lines
     * and dead ones get three. The index must be valid for every attacker array, including
     * enemiesLeft and wallsLeft.
     */
    static void drawAttackerInfo(int index, int contentX, int startY, int extra1, int extra2) {
        if (battleMode == 0) {
            if (selectedIndex2 == index) {
            }
        }

        int y = startY;
        int x = contentX + 5;

        String attackerInfo = TextTable.getText(273, "di_竞选者", null)
                + attackerNames[index] + "(" + attackerLevels[index] + ")\n" +
                "积分: " + attackerPoints[index] + "\n" +
                "战斗已经结束";
        // A dead attacker shows the battle-ended text followed by its attack value, in place of
        // the troop, enemy and wall lines.
        if (!attackerDead[index]) {
            Graphics.drawString(
                    TextTable.getText(273, "di_竞选者", null) + attackerNames[index] + "(" + attackerLevels[index] + ")",
                    x, y, 0);
            Graphics.drawString(
                    TextTable.getText(287, "di_积分", null) + attackerPoints[index],
                    x, y + Graphics.getFontHeight(), 0);
            Graphics.drawString(
                    TextTable.getText(288, "di_进攻部队", null) + attackerAttack[index],
                    x, y + Graphics.getFontHeight() * 2, 0);
            Graphics.drawString(
                    TextTable.getText(289, "di_剩余敌人", null) + enemiesLeft[index],
                    x, y + Graphics.getFontHeight() * 3, 0);
            Graphics.drawString(
                    TextTable.getText(127, "di_城墙剩余", null) + wallsLeft[index],
                    x, y + Graphics.getFontHeight() * 4, 0);
        } else {
            Graphics.drawString(
                    TextTable.getText(273, "di_竞选者", null) + attackerNames[index] + "(" + attackerLevels[index] + ")",
                    x, y, 0);
            Graphics.drawString(
                    TextTable.getText(287, "di_积分", null) + attackerPoints[index],
                    x, y + Graphics.getFontHeight(), 0);
            Graphics.drawString(
                    TextTable.getText(61, "di_提示战斗结束", null) + attackerAttack[index],
                    x, y + Graphics.getFontHeight() * 2, 0);
        }
    }

    static int garrisonMode;

    /**
     * Prepares the report sub-panel. It shares joinBoxRect with the defence panel, so whichever
     * panel was initialized last owns that rectangle.
     */
    static void initSubPanel(int totalCount) {
        reportTotal = totalCount;
        int subPanelWidth = unitSize * 2 + 80;
        int w = unitSize * 2 + 40;
        int rows8 = GameUi.getButtonHeight(8);
        joinBoxRect = new int[]{GameUi.dialogX + GameUi.dialogWidth - w - 5, GameUi.dialogY + GameUi.dialogHeight - 2 - rows8, w, rows8};
        wideButtonRect = new int[]{GameUi.dialogX + 5, GameUi.dialogY + GameUi.dialogHeight - 2 - rows8, subPanelWidth, rows8};

        initReportList();//列表
        selectedIndex = 0;
        reportIndex = 0;
    }

    static int reportTotal;
    static int rank;

    static int totalEntries;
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
    static short[] entryAttackA;
    static short[] entryAttackB;

    /**
     * Parses the garrison or enemy list. A leading 0 means success, followed by the total entry
     * count, the page number, and the entries on this page.
     */
    public static void parseGarrisonList(String data) {
        int listCount = DataReader.readByte(data);
        if (listCount == 0) {

            totalEntries = DataReader.readInt(data);
            currentPageNo = DataReader.readInt(data);
            byte count = DataReader.readByte(data);

            // Allocate arrays
            enemyIds = new long[count];
            enemyTypes = new byte[count];
            enemyNames = new String[count];
            enemyLevels = new byte[count];
            enemyFlags = new byte[count];
            enemyOwners = new String[count];
            enemyTitles = new String[count];
            enemyPoints = new long[count];
            enemyPower = new int[count];
            enemyGuilds = new String[count];
            enemyGold = new long[count];
            enemyTime = new long[count];
            enemyHp = new short[count];
            enemyStatusA = new byte[count];
            enemyStatusB = new byte[count];
            enemyStatusC = new byte[count];
            enemyDesc = new String[count];
            enemyStatusD = new byte[count];
            enemyAttack = new short[count];
            entryAttackA = new short[count];
            entryAttackB = new short[count];

            // Read enemy entries
            for (int i = 0; i < count; i++) {
                // In this layout the type comes before the id, unlike in the city list. The read
                // order must follow the reply, not the declaration order.
                enemyTypes[i] = DataReader.readByte(data);
                enemyIds[i] = DataReader.readLong(data);
                enemyNames[i] = DataReader.readString(data);
                enemyAttack[i] = DataReader.readShort(data);
                enemyLevels[i] = DataReader.readByte(data);
                enemyFlags[i] = DataReader.readByte(data);
                enemyOwners[i] = DataReader.readString(data);
                enemyTitles[i] = DataReader.readString(data);
                enemyPoints[i] = DataReader.readLong(data);
                enemyPower[i] = DataReader.readInt(data);
                enemyGuilds[i] = DataReader.readString(data);
                enemyDesc[i] = DataReader.readString(data);
                enemyStatusD[i] = DataReader.readByte(data);
                enemyGold[i] = DataReader.readLong(data);
                enemyTime[i] = DataReader.readLong(data);
                enemyHp[i] = DataReader.readShort(data);
                enemyStatusA[i] = DataReader.readByte(data);
                enemyStatusB[i] = DataReader.readByte(data);
                enemyStatusC[i] = DataReader.readByte(data);
                entryAttackA[i] = DataReader.readShort(data);
                entryAttackB[i] = DataReader.readShort(data);
            }

            // An empty page sets the "same-city players" hint, the same one used on failure.
            if (enemyIds.length == 0) {
                battleKey = TextTable.getText(299, "di_提示同城玩家", null);
            }

        } else {

            // On failure only some arrays are nulled. enemyTypes, enemyLevels and the later status
            // and attack arrays keep their old contents, so any reader must check enemyIds for
            // null before using the others.
            enemyIds = null;
            enemyNames = null;
            enemyFlags = null;
            enemyOwners = null;
            enemyTitles = null;
            enemyPoints = null;
            enemyPower = null;
            enemyGuilds = null;
            enemyGold = null;
            enemyHp = null;
            enemyStatusA = null;
            enemyStatusB = null;

            battleKey = TextTable.getText(299, "di_提示同城玩家", null);
        }
        // The columns are laid out again on both paths, so a failed reply leaves the view
        // consistent with the nulled lists.
        layoutColumns();
        needsRefresh = false;
    }

    static String battleKey;
    static int dialogCount = 2;
    static int stateFiefList = 8;
    static int stateFief = 10;
    static int stateAnnounce = 14;
    static int ROW_GAP_LIMIT = 15;

    static boolean cityPoolFull = false;

    static String fiefCityName;
    static short fiefCityX;
    static short fiefCityY;
    static String fiefCityOwner;
    static int fiefCurrent;
    static int fiefLimit;
    static long[] fiefIds = new long[0];
    static String[] fiefNames;
    static String[] fiefOwners;
    static byte[] fiefLevels;
    static byte[] fiefMarks;
    static byte[] fiefTypes;
    static byte[] fiefStates;
    static int fiefMode;

    /**
     * Returns 3 when Down is pressed past the last menu item, 2 when the list reports -1, 1 when
     * the input was consumed, and 0 when nothing was triggered. Touch on the two fixed buttons and
     * key 0x20000 jump straight to items 9 and 10 without running the action.
     */
    static int handleMenuInput() {
        boolean triggered = false;

        if (InputState.isTouchIn(1, announceButton[0], announceButton[1], announceButton[2], announceButton[3])) {
            GameUi.clearPrompt();
            actionState = 9;
            InputState.clearKeys();
        } else if (InputState.isTouchIn(1, enterButton[0], enterButton[1], enterButton[2], enterButton[3])) {
            GameUi.clearPrompt();
            actionState = 10;
            InputState.clearKeys();
        } else if (InputState.isKeyPressed(0x20000)) {
            GameUi.clearPrompt();
            actionState = 10;
            InputState.clearKeys();
        } else {
            // 仅当 actionState >= 9 时处理按键
            if (actionState >= 9) {

                // Up and down keys step only between items 9 and 10. Going down from 10 reaches
                // 11, which is undone, and control passes out by returning 3.
                if (InputState.isKeyPressed(2)) {
                    actionState = actionState + 1;
                    InputState.clearKeys();

                    if (actionState == 11) {
                        actionState = actionState - 1;
                        return 3;

                    } else {
                        triggered = false;
                    }

                } else if (InputState.isKeyPressed(1)) {
                    actionState = actionState - 1;
                    InputState.clearKeys();
                    triggered = false;

                } else if (InputState.isKeyPressed(0x10000)) {
                    triggered = true;
                    InputState.clearKeys();
                } else {
                    triggered = false;
                }
            }

            int selectedIndex = ListWidget.handleInput("info", 3);

            // ----- 1. 处理 >= 10000 -----
            if (selectedIndex >= 10000) {
                int adjusted = selectedIndex - 10000;
                actionState = adjusted;  // actionState = 除去头上10000的数
                triggered = true;
            }
            // ----- 2. 处理 <= -100 -----
            else if (selectedIndex <= -100) {
                actionState = -selectedIndex - 100;
                return 1;
            }
            // ----- 3. 处理其他值 -----
            else {
                // While a key-driven item (9 or higher) is current, plain list movement does not
                // override it.
                if (actionState >= 9) {
                    // 什么都不做
                } else {
                    actionState = selectedIndex;
                    if (actionState == -1) {
                        return 2;
                    }
                }
            }
            // =================== 开始执行菜单操作 ===================
            if (triggered) {
                applyMenuAction();
            } else {
                return 0;
            }
        }

        return 1;
    }

    static int[] wideButtonRect;
    static int reportIndex;

    /**
     * Parses the fief list. The current and limit values are copied into MailSession, and the
     * count into RoleManager, before the entries are read, so they are set even if reading an
     * entry fails.
     */
    public static void parseFiefList(String data) {
        if (DataReader.readByte(data) == 0) {
            fiefCityName = DataReader.readString(data);
            fiefCityX = DataReader.readShort(data);
            fiefCityY = DataReader.readShort(data);
            fiefCityOwner = DataReader.readString(data);
            fiefCurrent = DataReader.readInt(data);
            fiefLimit = DataReader.readInt(data);
            MailSession.fiefCurrent = fiefCurrent;
            MailSession.fiefLimit = fiefLimit;
            byte count = DataReader.readByte(data);
            fiefIds = new long[count];
            fiefNames = new String[count];
            fiefOwners = new String[count];
            fiefLevels = new byte[count];
            fiefMarks = new byte[count];
            fiefTypes = new byte[count];
            fiefStates = new byte[count];
            RoleManager.fiefCount = count;
            for (int i = 0; i < count; i++) {
                fiefIds[i] = DataReader.readLong(data);
                fiefNames[i] = DataReader.readString(data);
                fiefTypes[i] = DataReader.readByte(data);
                fiefOwners[i] = DataReader.readString(data);
                fiefLevels[i] = DataReader.readByte(data);
                fiefStates[i] = DataReader.readByte(data);
                // 状态值 >= 100 时带有标记
                if (fiefStates[i] >= 100) {
                    fiefStates[i] -= 100;
                    fiefMarks[i] = 1;
                }
            }
            GameUi.setWaiting(false);
            // fiefMode must be set before the request is sent. It chooses which panel the reply
            // opens: 0 for expel, 1 for mail, 2 for a reload.
            if (fiefMode == 0) {
                RoleManager.panelMode = 30;
                RoleManager.initExpelFiel();
            } else if (fiefMode == 1) {
                MailSession.open(0, 1);
                EffectPlayer.active = true;
            } else if (fiefMode == 2) {
                RoleManager.reloadFiefs();
            }
        } else {
            GameUi.showMessage(TextTable.getText(137, "di_提示没有城池", null));
        }
    }

    static boolean dirty = false;

    /**
     * Runs the menu item held in actionState. Most branches set pageState and cityState before
     * opening the next view, so that returning from it lands on the city list.
     */
    static void applyMenuAction() {

        EffectPlayer.active = false;

        if (actionState == 2) {
            // When the city's title matches the player's own name, the player's own role scene
            // opens directly. Otherwise role info is requested over the network.
            if (GameDataTable.getTitle(cityCountryId).equals(Role.getName())) {
                RoleManager.init();
                GameStateController.setScene(42);
            } else {
                BrotherPanel.requestRoleInfo(-1L, GameDataTable.getTitle(cityCountryId));
                GameUi.showLoading(TextTable.getText(158, "di_提示玩家信息", null));
                pageState = PAGE_LIST;
                cityState = dialogCount;
                EffectPlayer.active = true;
            }

        } else if (actionState == 5) {
            pageState = PAGE_LIST;
            cityState = stateFiefList;
            setMenuSelection(1);
            MailSession.open(0, 1);

            sendCityFiefList(cityCountryId, null, 1);
            GameUi.showLoading(TextTable.getText(189, "di_联网封地列表", null));
            EffectPlayer.active = true;
        } else if (actionState == 6) {
            TabBar.scrollToItem("citymenu", 1);

        } else if (actionState == 7) {
            EffectPlayer.active = true;
            openFief(0, cityCountryId, GameDataTable.getRangeX(cityCountryId), GameDataTable.getRangeY(cityCountryId), GameDataTable.getBonus(cityCountryId));
            pageState = PAGE_LIST;
            cityState = stateFief;

        } else if (actionState == 8) {
            EffectPlayer.active = true;
            pageState = PAGE_LIST;
            cityState = stateFief;
            openFief(1, cityCountryId, GameDataTable.getRangeX(cityCountryId), GameDataTable.getRangeY(cityCountryId), GameDataTable.getBonus(cityCountryId));

        } else if (actionState == 9) {
            EffectPlayer.active = true;
            pageState = PAGE_LIST;
            cityState = stateAnnounce;
            showAnnounce(GameDataTable.getDescription(cityCountryId));

        } else if (actionState == 10) {

            // Entering a city that has owner records opens mail mode 2 instead of the city view.
            if (CityOwnerData.getRecords(cityCountryId).length > 0) {
                EffectPlayer.active = true;
                pageState = PAGE_LIST;
                cityState = ROW_GAP_LIMIT;
                MailSession.open(0, 2);
            } else {
                pageState = PAGE_LIST;
                cityState = pendingAction;
                openCity(cityCountryId, GameDataTable.getName(cityCountryId),
                        (byte) GameDataTable.getTier(cityCountryId),
                        GameDataTable.getDuration(cityCountryId),
                        GameDataTable.getExtraTime(cityCountryId)
                );
            }
        }
    }

    static void setRank(int i) {
        rank = i;
    }

    /**
     * A pool reply of 0 carries the id and sort rank, then the garrison data in the same string.
     * On failure an empty garrison list is set so that readers never see null.
     */
    public static void parseCityPool(String data) {
        if (DataReader.readByte(data) == 0) {
            long poolId = DataReader.readLong(data);
            byte rank = DataReader.readByte(data);
            GameDataTable.setSortOrder(poolId, rank);
            loadGarrisonData(data);
        } else {
            MailSession.garrisonIds = new long[0];
        }
        GameUi.setWaiting(false);
        // Only garrison mode 0 opens the management panel. Other modes just stop the waiting
        // state.
        if (garrisonMode == 0) {
            RoleManager.panelMode = 60;
            RoleManager.initGarriManage();
        }
    }
}
