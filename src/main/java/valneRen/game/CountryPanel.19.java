package valneRen.game;

import scriptAPI.ScriptApi.DataBuffer;
import scriptAPI.ScriptApi.Graphics;
import scriptAPI.ScriptApi.InputState;
import scriptAPI.ScriptApi.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.GameDataTable;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.GridList;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.MenuPanel;
import valneRen.net.Connection;

public class CountryPanel {//国家主界面

    static short[] cityIds;
    public static byte allyMode;
    static String noticeText;
    static final byte KIND_COUNTRY = 0;
    static final byte KIND_TOOL = 3;
    static final byte KIND_WISDOM = 2;
    static short[] rankIds;
    static short[] rankLevels;
    static short[] rankCosts;
    static int panelHeight;
    static final byte MODE_APPLY = 2;
    static final byte MODE_JOIN2 = 4;
    static final byte MODE_QUIT = 6;
    static final byte MODE_RETURN = 7;
    static final byte MODE_EXTRA = 8;
    static byte popIndex;
    static long lastClickTime;
    static byte placeState;
    static byte armyPopIndex;
    static byte allyCountryIndex;
    static short[] prepareSlots;
    static byte managePage;
    public static boolean hasCountry;
    static byte applyPage;
    static boolean applyOpen;
    static byte armyPopPhase;
    static boolean armyDirty;
    static byte allyResult;
    public static byte donateType2;
    public static String[] prepareMemberNames;
    public static short currentPage;
    public static boolean inCountryFlag;
    static String[][] itemNames;
    static String[][] itemDescs;
    public static byte dialogType;
    static short[][] itemCounts;
    static byte[] cityTypes;
    static short[] cityCosts;
    static short[] manaCosts;
    static int[] manaValues;
    static int[] toolValues;
    static byte[] toolTypes;
    static short[][] pairShorts;
    static long[][] tableLongs1;
    static String[][] nameGrid;
    static String[][] descGrid;
    static short[][] levelGrid;
    static short[][] costGrid;
    static String[][] commanderNames;
    static byte[][] tableBytes1;
    static byte[][] flagGrid;
    static short[][] allyShorts;
    static String[][] allyNameTable;
    static long[][] allyLongs;
    static String[][] allyCodes;
    static String[][] allyKingdoms;
    static byte[][] allyBytes;
    static short[][] allyCityPools;
    static String[][] applyNames;
    static String[][] applyCodes;
    static long[][] applyExpiry;
    static int listCount;
    static String[] memberNames;
    static long[] memberIds;
    static byte[] listBytes1;
    static byte[] listBytes2;
    static long[] listLongs1;
    static long[] listLongs2;
    static short[][] armyCoords;
    static String[][] armyNames;
    static long[][] armyPower;
    static byte[][] armyMorale;
    static byte[][] armyFood;
    static byte[][] armyLevels;
    static long[] armyCostA2;
    static long[] armyCostB2;
    static short[] memberSlots;
    static String[] deputyNames;
    static long[] rankLongs;
    static byte[] rankBytes1;
    static byte[] rankBytes2;
    static String infoName;
    static int allianceId;
    static int allianceFlags;
    static String declaration;
    static short[][] infoSlots;
    static boolean isOwner;
    static long countryId;
    static String countryName2;
    static long infoTime;
    static String capitalName;
    static short capitalX;
    static short capitalY;
    static long deadline;
    static int busy2;
    static final int CTRL_REJECT = 1;
    static final int CTRL_KICK = 3;
    static final int CTRL_RECRUITABLE = 4;
    static final int CTRL_NOT_RECRUIT = 5;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int panelWidth = GameUi.frameWidth - 10;
    static int buttonHeight = GameUi.getButtonHeight(8);
    static int buttonWidth = CountryPanel.gridSize * 2 + 40;
    static int buttonWidth2 = CountryPanel.gridSize * 2 + 60;
    static int lineHeight = Graphics.getFontHeight();
    static boolean[] countryLoaded = { false, false };

    public static int handleAllyPop() {
        String sel = MenuPanel.getAction("ally_pop", 3);
        // Menu actions ending in "2" are confirmed clicks. The suffix is stripped so the remaining
        // name can be matched by prefix. Any other action leaves the popup open and returns -1.
        if (sel.endsWith("2")) {
            sel = sel.substring(0, sel.length() - 1);
            if (sel.startsWith("release")) {
                // Releasing an ally only asks for confirmation here. Setting allyResult to
                // MODE_EXTRA is how the later confirmation step knows which request to send.
                GameUi.showMessage("\u89e3\u9664\u76df\u56fd\u5173\u7cfb\u540e\u4e00\u5b9a\u65f6\u95f4\u5185\u65e0\u6cd5\u518d\u6b21\u4e0e\u8be5\u56fd\u7ed3\u76df\uff0c\u60a8\u786e\u5b9a\u8981\u89e3\u9664\u76df\u56fd\u5173\u7cfb\u5417\uff1f", 0);
                allyResult = MODE_EXTRA;
                return -1;
            } else if (sel.startsWith("checkadd")) {
                setMode2(5);
                // Index 1 of the ally tables holds the rows listed under "allyadd". The id and the
                // name must come from the same selected row.
                sendReqCountryInfo(allyLongs[1][ListWidget.getSelected("allyadd")], allyNameTable[1][ListWidget.getSelected("allyadd")], 1);
            } else if (sel.startsWith("ally")) {
                sendAllyCtrl(1, allyNameTable[1][ListWidget.getSelected("allyadd")], allyShorts[1][0]);
                GameUi.showWaiting(TextTable.get(492, "di_联网请求同盟", (String[][])null));
                allyResult = 0;
            } else if (sel.startsWith("checkmyapl")) {
                setMode2(6);
                // allyCountryIndex picks which apply table is being viewed, so this one branch
                // serves both the sent and the received lists.
                sendReqCountryInfo(-1L, applyNames[allyCountryIndex][ListWidget.getSelected("allyapply")], 1);
            } else if (sel.startsWith("removeapply")) {
                // Row 0 of applyNames holds this country's own outgoing applications. Only those
                // can be withdrawn.
                sendAllyCtrl(5, applyNames[0][ListWidget.getSelected("allyapply")], 1);
                GameUi.showWaiting(TextTable.get(493, "di_联网撤销申请", (String[][])null));
                return 0;
            } else if (sel.startsWith("checkallyapl")) {
                setMode2(6);
                sendReqCountryInfo(-1L, applyNames[allyCountryIndex][ListWidget.getSelected("allyapply")], 1);
            } else if (sel.startsWith("agreeally")) {
                // Row 1 of applyNames holds applications received from other countries. Agreeing
                // and rejecting both read from that row.
                sendAllyCtrl(2, applyNames[1][ListWidget.getSelected("allyapply")], 1);
                GameUi.showWaiting(TextTable.get(494, "di_联网同意申请", (String[][])null));
                return 0;
            } else if (sel.startsWith("rejust")) {
                sendAllyCtrl(4, applyNames[1][ListWidget.getSelected("allyapply")], 1);
                GameUi.showWaiting(TextTable.get(495, "di_联网拒绝申请", (String[][])null));
                return 0;
            } else {
                // Each return variant leaves a different allyResult, which decides the screen
                // shown after the popup closes. pop_return1 simply closes the popup.
                if (sel.startsWith("pop_return1")) {
                    return 0;
                } else if (sel.startsWith("pop_return2")) {
                    allyResult = 0;
                } else if (sel.startsWith("pop_return3")) {
                    allyResult = 2;
                }
            }
        }
        return -1;
    }

    public static void openAllyPop() {
        // The frame is 10 pixels larger than the menu bounds on every side, so the width and
        // height grow by 20.
        GameUi.drawFrame(4, MenuPanel.getBounds("ally_pop")[0] - 10,
                MenuPanel.getBounds("ally_pop")[1] - 10,
                MenuPanel.getBounds("ally_pop")[2] + 20,
                MenuPanel.getBounds("ally_pop")[3] + 20);
        MenuPanel.draw("ally_pop", true, false);
    }

    public static void updatePanel() {
        EffectPlayer.update();
        // The overlay is only advanced while a sub-screen is active, meaning busy2 is not 0.
        if (busy2 != 0) {
            EffectPlayer.updateOverlay();
        }
        if (EffectPlayer.needRedraw) {
            // The redraw flag is cleared only on the main screen. While a sub-screen is open the
            // background keeps being redrawn every frame under it.
            if (busy2 == 0) {
                EffectPlayer.needRedraw = false;
            }
            EffectPlayer.draw(EffectPlayer.positions[EffectPlayer.getIndex()][0], EffectPlayer.positions[EffectPlayer.getIndex()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }
        // busy2 chooses which screen draws this frame. A value outside 0 to 6 draws no screen, but
        // an open dialog is still drawn.
        if (busy2 == 0) {
            drawPanel();
        } else if (busy2 == 1) {
            tick();
        } else if (busy2 == 2) {
            drawState();
        } else if (busy2 == 3) {
            drawEnemyPanel();
        } else if (busy2 == 4) {
            dispatchState();
        } else if (busy2 == 5) {
            drawListScreen();
        } else if (busy2 == 6) {
            drawChangeCountry();
        }
        if (GameUi.hasDialog()) {
            GameUi.drawDialog();
        }
    }

    public static void initDonateList(int count) {
        GridList.init("donate", panelWidth, count);
    }

    static void sendPointAdd(int kind, int amount) {
        DataBuffer.create("reqPointAdd");
        // Field order must match what the server reads: one byte for kind, then a short for
        // amount. An amount outside -32768 to 32767 wraps when it is narrowed.
        DataBuffer.writeByte("reqPointAdd", (byte) kind);
        DataBuffer.writeShort("reqPointAdd", (short) amount);
        byte[] data = DataBuffer.toByteArray("reqPointAdd");
        // The buffer is released only after its bytes have been copied out, so the same name can
        // be created again on the next call.
        DataBuffer.release("reqPointAdd");
        Connection.send((short) 5128, data);
    }

    static void sendNoticeModify(int kind, String notice) {
        DataBuffer.create("reqCountryCorpNoticeModify");
        DataBuffer.writeByte("reqCountryCorpNoticeModify", (byte) kind);
        DataBuffer.writeString("reqCountryCorpNoticeModify", notice);
        byte[] data = DataBuffer.toByteArray("reqCountryCorpNoticeModify");
        DataBuffer.release("reqCountryCorpNoticeModify");
        Connection.send((short) 5182, data);
    }

    public static void sendChooseCountry(long id) {
        DataBuffer.create("reqChooseCountry");
        DataBuffer.writeLong("reqChooseCountry", id);
        byte[] data = DataBuffer.toByteArray("reqChooseCountry");
        DataBuffer.release("reqChooseCountry");
        Connection.send((short) 4107, data);
    }

    static void sendCreateMemCtrl(long roleId, String roleName, int action) {
        DataBuffer.create("reqCountryCreateMemCtrl");
        // 有名字时按名字指定成员，否则按编号
        if (roleName != null) {
            DataBuffer.writeByte("reqCountryCreateMemCtrl", (byte) 1);
            DataBuffer.writeString("reqCountryCreateMemCtrl", roleName);
        } else {
            DataBuffer.writeByte("reqCountryCreateMemCtrl", (byte) 0);
            DataBuffer.writeLong("reqCountryCreateMemCtrl", roleId);
        }
        // The action is sent as a short after the member field, so its value must fit in 16 bits.
        DataBuffer.writeShort("reqCountryCreateMemCtrl", (short) action);
        byte[] data = DataBuffer.toByteArray("reqCountryCreateMemCtrl");
        DataBuffer.release("reqCountryCreateMemCtrl");
        Connection.send((short) 5200, data);
    }

    // 按类别（0-3）读取列表数据
    public static void readItemList(String name) {
        // A leading byte other than 0 means there is no list. Nothing else is read, and the
        // previous data stays in place.
        if (DataBuffer.readByte(name) == 0) {
            // The category indexes arrays of length 4. A value outside 0 to 3 throws an
            // out-of-bounds error before any list is stored.
            byte category = DataBuffer.readByte(name);
            // The four-slot tables are created once and then kept. Each category replaces only its
            // own slot, so lists read earlier for other categories survive.
            if (itemNames == null) {
                itemNames = new String[4][];
                itemDescs = new String[4][];
                itemCounts = new short[4][2];
            }
            itemCounts[category][0] = DataBuffer.readShort(name);
            itemCounts[category][1] = DataBuffer.readShort(name);
            // The count is a signed byte. It allows up to 127 entries, and a negative value would
            // fail when the arrays are allocated.
            byte count = DataBuffer.readByte(name);
            itemNames[category] = new String[count];
            itemDescs[category] = new String[count];
            // The extra per-category arrays are shared fields. Reading one category reallocates
            // only that category's arrays.
            if (category == 0) {
                cityTypes = new byte[count];
                cityCosts = new short[count];
            } else if (category == 1) {
                manaCosts = new short[count];
            } else if (category == 2) {
                manaValues = new int[count];
            } else if (category == 3) {
                toolValues = new int[count];
                toolTypes = new byte[count];
            }
            // Every entry is a name, then a description, then the category-specific fields, in
            // exactly this order. Any mismatch with the sender shifts every later read.
            for (int i = 0; i < count; i++) {
                itemNames[category][i] = DataBuffer.readString(name);
                itemDescs[category][i] = DataBuffer.readString(name);
                if (category == 0) {
                    cityTypes[i] = DataBuffer.readByte(name);
                    cityCosts[i] = DataBuffer.readShort(name);
                } else if (category == 1) {
                    manaCosts[i] = DataBuffer.readShort(name);
                } else if (category == 2) {
                    manaValues[i] = DataBuffer.readInt(name);
                } else if (category == 3) {
                    toolValues[i] = DataBuffer.readInt(name);
                    toolTypes[i] = DataBuffer.readByte(name);
                }
            }
        }
    }

    static void clearAllyData() {
        allyShorts = (short[][]) null;
        allyNameTable = (String[][]) null;
        allyCodes = (String[][]) null;
        allyKingdoms = (String[][]) null;
        allyCityPools = (short[][]) null;
        allyLongs = (long[][]) null;
        allyBytes = (byte[][]) null;
    }

    static void clearApplyData() {
        applyNames = (String[][]) null;
        applyCodes = (String[][]) null;
        applyExpiry = (long[][]) null;
    }

    static void clearCommanderData() {
        pairShorts = (short[][]) null;
        tableLongs1 = (long[][]) null;
        nameGrid = (String[][]) null;
        descGrid = (String[][]) null;
        levelGrid = (short[][]) null;
        costGrid = (short[][]) null;
        commanderNames = (String[][]) null;
        tableBytes1 = (byte[][]) null;
        flagGrid = (byte[][]) null;
    }

    static void clearMemberList() {
        listCount = 0;
        memberNames = null;
        memberIds = null;
        listBytes1 = null;
        listBytes2 = null;
        listLongs1 = null;
        listLongs2 = null;
    }

    static void clearArmyData() {
        armyCoords = (short[][]) null;
        armyNames = (String[][]) null;
        armyPower = (long[][]) null;
        armyMorale = (byte[][]) null;
        armyFood = (byte[][]) null;
        armyLevels = (byte[][]) null;
        armyCostA2 = null;
        armyCostB2 = null;
    }

    static void clearRankData() {
        memberSlots = null;
        deputyNames = null;
        rankLongs = null;
        rankBytes1 = null;
        rankBytes2 = null;
        // Dropping the rank data also marks the player as having no country.
        hasCountry = false;
    }

    static void requestNotice() {
        Connection.send((short) 5183, new byte[] { 0 });
    }

    public static void requestPrepareInfo() {
        Connection.send((short) 4427, new byte[] { 0 });
    }

    static long getRemainingTime() {
        long remaining = deadline - GameStateController.currentTime();
        // The time is clamped at zero once the deadline has passed. For example, a deadline of
        // 5000 with a current time of 7000 gives 0, not -2000.
        return remaining >= 0L ? remaining : 0L;
    }

    static void sendQuitCountry() {
        Connection.send((short) 5199, new byte[] { 0 });
    }

    public static void requestCountryList() {
        Connection.send((short) 5165, new byte[] { 0 });
    }

    private static void noop() {}

    public static void showPreparePanel() {
        String[] nameOfstate = { "prepare_city", "prepare_mana", "prepare_apply", "prepare_tool", "prepare_join", "prepare_return", "prepare_quit" };
        // The declaration area gets whatever height is left below the six info rows, the slot
        // block and the buttons. On small screens this can be negative, and drawing checks for
        // that.
        panelHeight = GameUi.contentHeight - 15 - 3 - 150 - 60 - buttonHeight;
        panelWidth = GameUi.frameWidth - 15 - buttonWidth;
        // The old menu is destroyed first, so the buttons and items are rebuilt from the current
        // founder and membership state.
        MenuPanel.destroy("prepare", true);
        //抢城按钮
        ButtonBar.createButton(nameOfstate[0], 8, 2545, 2545, "查看", buttonWidth);
        ButtonBar.createButton(nameOfstate[1], 8, 2823, 2823, "管理", buttonWidth);
        //申请列表
        ButtonBar.createButton(nameOfstate[2], 8, 2898, 2898, "审核", buttonWidth);
        //道具功能
        ButtonBar.createButton(nameOfstate[3], 8, 2545, 2545, "查看", buttonWidth);
        //参与建国
        ButtonBar.createButton(nameOfstate[4], 8, 3274, 3274, "参与建国", buttonWidth2);
        //退出建国
        ButtonBar.createButton(nameOfstate[6], 8, 3676, 3676, "退出建国", buttonWidth2);
        //返回
        ButtonBar.createButton(nameOfstate[5], 8, 2547, 2547, "返回", buttonWidth);
        // Items are added only when open returns 0. Other return values leave the menu as it
        // already is.
        if (MenuPanel.open("prepare") == 0) {
            int x = GameUi.frameX + GameUi.frameWidth - 5 - buttonWidth;
            int y = GameUi.contentY + 5 + 25 + 1;
            MenuPanel.addItemAt("prepare", nameOfstate[0], x, y);
            //只有建国者才能管理
            if (infoName != null && infoName.equals(Role.getName())) {
                y += 78;
                MenuPanel.addItemAt("prepare", nameOfstate[1], x, y);
                y += 25 + 1;
                MenuPanel.addItemAt("prepare", nameOfstate[2], x, y);
                y += 25 + 1;
                MenuPanel.addItemAt("prepare", nameOfstate[3], x, y);
            }
            //非建国者可参与或退出建国
            if (infoName != null && !infoName.equals(Role.getName())) {
                // isOwner decides whether a non-founder sees quit or join. Exactly one of the two
                // buttons is added, at the bottom left.
                if (isOwner) {
                    MenuPanel.addItemAt("prepare", nameOfstate[6], GameUi.frameX + 5, GameUi.frameY + GameUi.frameHeight - 5 - buttonHeight);
                } else {
                    MenuPanel.addItemAt("prepare", nameOfstate[4], GameUi.frameX + 5, GameUi.frameY + GameUi.frameHeight - 5 - buttonHeight);
                }
            }
            // Return is added last. The cancel-key handling depends on that, because it selects
            // the last item.
            MenuPanel.addItemAt("prepare", nameOfstate[5], x, GameUi.frameY + GameUi.frameHeight - 5 - buttonHeight);
        }
        // Focus is set on the join button by name. For the founder, and for members who see quit,
        // that item is not in the menu.
        MenuPanel.setFocus("prepare", nameOfstate[4]);
    }

    public static int handlePrepareClick() {
        String[] nameOfstate = { "prepare_city", "prepare_mana", "prepare_apply", "prepare_tool", "prepare_join", "prepare_return", "prepare_quit" };
        // The cancel key closes any dialog and selects the last item, which is return, so it acts
        // like pressing return.
        if (InputState.isPressed(0x0040000)) {
            GameUi.cancelDialog();
            MenuPanel.select("prepare", MenuPanel.getItemCount("prepare") - 1);
            InputState.clear();
        }
        String sel = MenuPanel.getAction("prepare", 3);
        if (sel.endsWith("2")) {
            sel = sel.substring(0, sel.length() - 1);
            if (sel.equals(nameOfstate[0])) {
                long returnTime = infoTime;
                // Only the owner can open the city directly, and only when the city is in the
                // table. Type 0 opens the report scene, and type 1 asks the server for page 0.
                // Everyone else asks for page 1.
                if (isOwner) {
                    int value = GameDataTable.indexOf(returnTime);
                    if (value >= 0) {
                        int type = GameDataTable.getState(returnTime);
                        if (type == 0) {
                            CityCompetition.setCity(returnTime);
                            CityCompetition.initReport();
                            GameStateController.setScene(10);
                        } else if (type == 1) {
                            CityCompetition.setPage(0);
                            CityCompetition.requestData(0, returnTime, null);
                            GameUi.showWaiting(TextTable.get(188, "di_联网城池数据", (String[][])null));
                        }
                    } else {
                        CityCompetition.setPage(1);
                        CityCompetition.requestData(1, returnTime, null);
                        CityCompetition.setMode((byte) 1);
                        dialogType = 5;
                        GameUi.showWaiting(TextTable.get(188, "di_联网城池数据", (String[][])null));
                    }
                } else {
                    CityCompetition.setPage(1);
                    CityCompetition.requestData(1, returnTime, null);
                    CityCompetition.setMode((byte) 1);
                    dialogType = 5;
                    GameUi.showWaiting(TextTable.get(188, "di_联网城池数据", (String[][])null));
                }
            } else if (sel.equals(nameOfstate[1])) {
                // Manage and apply both mark the panel as inside a country and set dialogType 1.
                // They differ in the list requested and the popup page shown.
                inCountryFlag = true;
                requestCountryCreateRoleList(countryId, null, 1);
                dialogType = 1;
                donateType2 = 0;
                showPrepareMemPop(0);
            } else if (sel.equals(nameOfstate[2])) {
                requestApplyRoleList(1);
                inCountryFlag = true;
                dialogType = 1;
                showPrepareMemPop(1);
            } else if (sel.equals(nameOfstate[3])) {
                dialogType = 3;
                initToolPanel();
            } else if (sel.equals(nameOfstate[4])) {
                // Joining, quitting and return all answer 0, so the caller leaves this panel while
                // the server reply is pending.
                sendChooseCountry(countryId);
                GameUi.showWaiting(TextTable.get(523, "di_提示参与建国", (String[][])null));
                return 0;
            } else if (sel.equals(nameOfstate[5])) {
                MenuPanel.destroy("prepare", true);
                return 0;
            } else if (sel.equals(nameOfstate[6])) {
                sendQuitCountry();
                GameUi.showWaiting(TextTable.get(524, "di_提示退出建国", (String[][])null));
                return 0;
            }
        }
        return -1;
    }

    public static void drawPrepareInfo() {
        EffectPlayer.setBackground((short) 2879);
        MenuPanel.draw("prepare", true, true);
        int x = GameUi.frameX + 5;
        int y = GameUi.contentY + 5;
        // The labels and topValues below must stay in the same order and have the same length,
        // because the loop pairs them by index.
        String[] topNames = new String[] {
            //信息栏
            TextTable.get(518, "di_国名", (String[][]) null),
            TextTable.get(329, "di_国都", (String[][]) null),
            TextTable.get(1805, "di_标题剩余时间", (String[][]) null),
            TextTable.get(499, "di_建国者", (String[][]) null),
            TextTable.get(525, "di_参与人数", (String[][]) null),
            TextTable.get(526, "di_申请人数", (String[][]) null)
        };
        String[] topValues = new String[] {
            countryName2, capitalName + "(" + capitalX + "," + capitalY + ")",
            GameUi.formatTime(getRemainingTime() / 1000L), infoName, "" + allianceId, "" + allianceFlags
        };
        //信息栏的大小固定为6个
        for (int i = 0; i < topNames.length; i++) {
            // Each row is 25 pixels tall and the step is 26, leaving a 1-pixel gap. Text is
            // centred vertically inside the row.
            GameUi.drawFrame(5, x, y, panelWidth, 25);
            GameUi.drawString(topNames[i], x + 5, (25 - lineHeight) / 2 + y, 0, 6280918);
            GameUi.drawString(topValues[i], Graphics.stringWidth(topNames[i]) + x + 5, (25 - lineHeight) / 2 + y, 0, 13421772);
            y += 26;
        }
        GameUi.drawFrame(5, x, y, panelWidth, 60);
        // Each slot shows its second value over its first. The slot block is 60 pixels tall, with
        // 20-pixel lines.
        GameUi.drawString(TextTable.get(527, "di_玉玺", (String[][]) null) + infoSlots[0][1] + "/" + infoSlots[0][0], x + 5, (20 - lineHeight) / 2 + y, 0, 6280918);
        GameUi.drawString(TextTable.get(528, "di_虎符", (String[][]) null) + infoSlots[1][1] + "/" + infoSlots[1][0], panelWidth / 2 + x, (20 - lineHeight) / 2 + y, 0, 6280918);
        GameUi.drawString(TextTable.get(529, "di_印绶", (String[][]) null) + infoSlots[2][1] + "/" + infoSlots[2][0], x + 5, y + 20 + (20 - lineHeight) / 2, 0, 6280918);
        GameUi.drawString(TextTable.get(530, "di_令牌", (String[][]) null) + infoSlots[3][1] + "/" + infoSlots[3][0], x + 5, y + 40 + (20 - lineHeight) / 2, 0, 6280918);
        y += 61;
        if (panelHeight >= 0) {
            GameUi.drawFrame(5, x, y, GameUi.frameWidth - 10, panelHeight);
        }
        // 宣言区只够一行时单行显示，否则分行显示
        if (panelHeight >= lineHeight && panelHeight < lineHeight * 2) {
            GameUi.drawClippedString(TextTable.get(510, "di_建国宣言", (String[][]) null) + declaration, x + 5,
                    y + (panelHeight - lineHeight) / 2, GameUi.frameWidth - 20, 3328089);
        } else if (panelHeight >= lineHeight * 2) {
            Graphics.setColor(3328089);
            Graphics.drawTextArea(TextTable.get(510, "di_建国宣言", (String[][]) null) + declaration, x + 5,
                    y, x + 5, y, GameUi.frameWidth - 20, panelHeight - 6);
        }
    }

    public static void showApplyPanel() {
        int i = 0;
        String[] nameOfState = { "prepareapply_agree", "prepareapply_rejust", "prepareapply_return" };
        String[] strs = { "同意", "拒绝", "返回" };
        short[] ids = { 3494, 3493, 2938 };
        // The pressed and normal images are the same, so these buttons do not change look when
        // pressed.
        short[] ids2 = { 3494, 3493, 2938 };
        MenuPanel.destroy("prepareapply", true);
        for (int j = 0; j < nameOfState.length; j++) {
            ButtonBar.createButton(nameOfState[j], 7, ids[j], ids2[j], strs[j], buttonWidth);
        }
        // The height covers three buttons plus a 5-pixel margin at top and bottom. For example, a
        // button height of 30 gives 100.
        int height = GameUi.getButtonHeight(7) * 3 + 5 + 5;
        // The menu is centred on screen using the wider button width. Items are added only when
        // the menu is newly opened.
        if (MenuPanel.openAt("prepareapply", (screenWidth - buttonWidth2) / 2, (screenHeight - height) / 2, buttonWidth2, height) == 0) {
            for (; i < nameOfState.length; i++) {
                MenuPanel.addItem("prepareapply", nameOfState[i]);
            }
        }
    }

    public static int handleApplyClick() {
        String sel = MenuPanel.getAction("prepareapply", 3);
        if (sel.endsWith("2")) {
            // The selected index follows the order of nameOfState: 0 agrees, 1 rejects, 2 returns.
            byte b = MenuPanel.getSelectedIndex("prepareapply");
            if (b == 0) {
                // 同意
                sendCountryCreateRole(0, -1L, prepareMemberNames[ListWidget.getSelected("prepareMem")], currentPage);
                GameUi.showWaiting(TextTable.get(531, "di_联网同意参与", (String[][])null));
                return 0;
            } else if (b == 1) {
                // 拒绝
                sendCountryCreateRole(1, -1L, prepareMemberNames[ListWidget.getSelected("prepareMem")], currentPage);
                GameUi.showWaiting(TextTable.get(532, "di_联网拒绝参与", (String[][])null));
                return 0;
            } else if (b == 2) {
                // 返回
                MenuPanel.destroy("prepareapply", true);
                return 0;
            }
        }
        return -1;
    }

}
