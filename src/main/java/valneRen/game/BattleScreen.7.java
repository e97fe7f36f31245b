package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.CityOwnerData;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.TabBar;
import valneRen.packet.PacketQueue;

public class BattleScreen {

    static final int repairModeTwo = 2;
    static final int repairModeThree = 3;
    static final int repairModeFour = 4;
    static byte uiState;
    static byte labelKind;
    static int battleMode;
    static String cityName;
    static String ownerName;
    static int[] leftButtonRect;
    static String cityName2;
    static int joinFocus;
    static int joinState;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int unitSize = screenWidth * 5 / 240;
    static int lineHeight = Graphics.getFontHeight();
    static int buttonHeight = GameUi.getButtonHeight(8);
    static int PAGE_LIST = 1;
    static int PAGE_DETAIL = 2;
    public static boolean needsRefresh = false;

    static int panelWidth;

    static int codeState;
    static byte announceState2;
    static short noticeX;

    static short[] panelRect;

    static String cityKey;
    static int declareMode;
    static int chosenIndex;
    static int supportCount;
    static int selectedIndex;

    static int[] joinBoxRect;
    static int battleTab;

    static int[] accessRect;
    static final short[][] labelIds = {{2213, 2212}, {2209, 2208},};
    static byte announceFlag;

    static byte cityType;
    static int firstSlotType;
    static short[] innerBounds;
    static long cityId2;
    static String announceText;
    static final byte BASE_LEVEL = 98;
    static final byte codeI = 73;
    static final byte codeY = 89;
    static int selectedIndex2;
    static int panelHeight;
    static int accessState;
    static boolean accessLoaded;
    static int battleState;

    static short[] buttonRects;
    static short noticeY;
    static byte joinMode;
    static short[][] rectGroups;
    static long[] itemTimes;

    /**
     * Reads one support slot from the named stream; slot must be 0 or 1 because all per-slot
     * arrays are sized 2. Field order per entry is string, short, byte, short and must match the
     * sender exactly or every later read is misaligned.
     */
    private static void readSupportSlot(int slot, String stream) {
        // Arrays are allocated lazily on the first slot read; clearing itemIcons forces a fresh
        // set, which discards anything read for the other slot.
        if (slotTypes == null || itemIcons == null) {
            slotTypes = new byte[2];
            slotNames = new String[2];
            slotIcons = new short[2];
            slotFlags = new byte[2];
            slotPrices = new short[2];
            itemNames = new String[2][];
            itemIcons = new short[2][];
            itemFlags = new byte[2][];
            itemPrices = new short[2][];
        }
        slotTypes[slot] = DataReader.readByte(stream);
        // Only slot 0 records its type in firstSlotType, so a later slot 1 read never overwrites
        // it.
        if (slot == 0) {
            firstSlotType = slotTypes[slot];
        }
        // Type 1 carries a single item, type 2 a counted list; any other type reads nothing
        // further and leaves the slot's old data in place.
        if (slotTypes[slot] == 1) {
            slotNames[slot] = DataReader.readString(stream);
            slotIcons[slot] = DataReader.readShort(stream);
            slotFlags[slot] = DataReader.readByte(stream);
            slotPrices[slot] = DataReader.readShort(stream);
        } else if (slotTypes[slot] == 2) {
            // A zero count yields empty arrays rather than null, so fillAccessSupportList then
            // adds no rows. A negative count would make the array allocations throw.
            short count = DataReader.readShort(stream);
            // supportCount holds the count from the last type 2 slot read, whichever slot that
            // was.
            supportCount = count;
            itemNames[slot] = new String[count];
            itemIcons[slot] = new short[count];
            itemFlags[slot] = new byte[count];
            itemPrices[slot] = new short[count];
            for (int i = 0; i < count; i++) {
                itemNames[slot][i] = DataReader.readString(stream);
                itemIcons[slot][i] = DataReader.readShort(stream);
                itemFlags[slot][i] = DataReader.readByte(stream);
                itemPrices[slot][i] = DataReader.readShort(stream);
            }
        }
    }

    /**
     * Every city request starts with a selector byte: 1 then the city name when a name is given,
     * otherwise 0 then the numeric id. A non-null name always wins over the id.
     */
    static void requestCityAttDefAddInfo(long id, String name) {
        DataReader.createStream("reqCityAttDefAddInfo");
        if (name != null) {
            DataReader.writeByte("reqCityAttDefAddInfo", (byte) 1);
            DataReader.writeString("reqCityAttDefAddInfo", name);
        } else {
            DataReader.writeByte("reqCityAttDefAddInfo", (byte) 0);
            DataReader.writeLong("reqCityAttDefAddInfo", id);
        }
        // Bytes are taken before the stream is closed; reversing the order would lose the payload.
        byte[] bArrData = DataReader.getBytes("reqCityAttDefAddInfo");
        DataReader.closeStream("reqCityAttDefAddInfo");
        PacketQueue.addPacketData((short) 4869, bArrData);
    }

    static void requestCityGarrisonList(long id, String name, int page) {
        DataReader.createStream("reqCityGarrisonList");
        if (name != null) {
            DataReader.writeByte("reqCityGarrisonList", (byte) 1);
            DataReader.writeString("reqCityGarrisonList", name);
        } else {
            DataReader.writeByte("reqCityGarrisonList", (byte) 0);
            DataReader.writeLong("reqCityGarrisonList", id);
        }
        // The page number is cast to a byte, so values above 127 wrap negative on the wire.
        DataReader.writeByte("reqCityGarrisonList", (byte) page);
        byte[] bArrData = DataReader.getBytes("reqCityGarrisonList");
        DataReader.closeStream("reqCityGarrisonList");
        PacketQueue.addPacketData((short) 4866, bArrData);
    }

    public static void requestCityForceRecall(long id, String name, long troopId) {
        DataReader.createStream("reqCityForceRecall");
        if (name != null) {
            DataReader.writeByte("reqCityForceRecall", (byte) 1);
            DataReader.writeString("reqCityForceRecall", name);
        } else {
            DataReader.writeByte("reqCityForceRecall", (byte) 0);
            DataReader.writeLong("reqCityForceRecall", id);
        }
        // The troop id follows the city selector and is always sent as a long.
        DataReader.writeLong("reqCityForceRecall", troopId);
        byte[] bArrData = DataReader.getBytes("reqCityForceRecall");
        DataReader.closeStream("reqCityForceRecall");
        PacketQueue.addPacketData((short) 4884, bArrData);
    }

    static void requestCityOwnerRoleCampaignInfo(long id, String name, long roleId, String roleName) {
        DataReader.createStream("reqCityOwnerRoleCampaignInfo");
        if (name != null) {
            DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 1);
            DataReader.writeString("reqCityOwnerRoleCampaignInfo", name);
        } else {
            DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 0);
            DataReader.writeLong("reqCityOwnerRoleCampaignInfo", id);
        }
        // The role uses the same selector scheme as the city, so the packet carries two
        // independent selector/value pairs.
        if (roleName != null) {
            DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 1);
            DataReader.writeString("reqCityOwnerRoleCampaignInfo", roleName);
        } else {
            DataReader.writeByte("reqCityOwnerRoleCampaignInfo", (byte) 0);
            DataReader.writeLong("reqCityOwnerRoleCampaignInfo", roleId);
        }
        byte[] bArrData = DataReader.getBytes("reqCityOwnerRoleCampaignInfo");
        DataReader.closeStream("reqCityOwnerRoleCampaignInfo");
        PacketQueue.addPacketData((short) 4930, bArrData);
    }

    static void showAnnounce(String text) {
        // Panel sizes are set before drawAnnounceButtons and before the batch bounds, since both
        // use panelWidth and panelHeight.
        panelWidth = GameUi.width - 10;
        panelHeight = GameUi.contentHeight - 15 - buttonHeight;
        drawAnnounceButtons(0);
        ImageBatch.create("announce");
        ImageBatch.setBounds("announce", new short[]{(short) (GameUi.left + 5), (short) (GameUi.contentTop + 5), (short) panelWidth, (short) panelHeight});
        BattleScreen.announceText = text;
        // Text is measured 10 pixels narrower than the panel, leaving 5 pixels of padding on each
        // side; the scroll area height follows the wrapped text.
        int textHeight = GameUi.getTextHeight(announceText, panelWidth - 10);
        ImageBatch.setContentSize("announce", panelWidth, textHeight);
        // Scroll is reset so a new text never opens at the old text's offset.
        InputState.resetScroll("announce");
        announceState2 = (byte) 0;
        announceFlag = (byte) 0;
    }

    /**
     * Linear search over all owner entries; returns false for an empty id list.
     */
    static boolean containsRoleId(long roleId) {
        boolean found = false;
        long[] ids = CityOwnerData.getIds();
        int index = 0;
        while (true) {
            if (index >= ids.length) {
                break;
            }
            if (CityOwnerData.getRoleId(CityOwnerData.indexOf(ids[index])) == roleId) {
                found = true;
                break;
            }
            index++;
        }
        return found;
    }

    static int[] closeButtonRect;
    static int rowHeight;

    static final byte keyNext = (byte) 88;
    static boolean dirty = false;
    static int[] middleButtonRect;
    static int attackerScores[];
    static final int LEVY_STATE_COUNT = 2;
    static byte[] slotFlags;
    static short[] slotPrices;

    static byte[] slotTypes;
    static String[] slotNames;
    static short[] slotIcons;
    static String[][] itemNames;
    static short[][] itemIcons;
    static byte[][] itemFlags;
    static short[][] itemPrices;
    static short[] entryValues;

    /**
     * Returns 0 when a list row is confirmed, 1 when the join button is confirmed, and -1
     * otherwise. joinFocus is 0 for the list and 1 for the button.
     */
    static int updateJoinBattleList() {
        boolean confirmed = false;
        selectedIndex2 = ListWidget.getSelected("JoinBallteList");
        chosenIndex = selectedIndex2;
        // A tap inside the button or key 262144 moves focus to the button without confirming it.
        if (InputState.isPointerIn(1, joinBoxRect[0], joinBoxRect[1], joinBoxRect[2], joinBoxRect[3]) || InputState.isKeyPressed(262144)) {
            joinFocus = 1;
            GameUi.playSelectSound();
            InputState.clear();
        }
        if (joinFocus != 0) {
            if (InputState.isKeyPressed(1)) {
                if (joinFocus == 1) {
                    joinFocus = 0;
                }
                InputState.clear();
            } else if (InputState.isKeyPressed(65536)) {
                GameUi.playSelectSound();
                confirmed = true;
                InputState.clear();
            } else if (InputState.isKeyPressed(2)) {
                if (joinFocus == 1) {
                    joinFocus = 0;
                }
                InputState.clear();
            }
        }
        // handleInput encodes events in its result: values of 10000 and above mean a confirmed row
        // at result minus 10000 (10003 confirms row 3). A value equal to the count means the
        // cursor moved past the last row, -1 means it moved above the first, and -100 or below
        // means a tap on row -result - 100 (-102 selects row 2).
        selectedIndex = ListWidget.handleInput("JoinBallteList", 3);
        if (ListWidget.getCount("JoinBallteList") != 0) {
            // Checks must run in this order, because a tap result of -100 or below would otherwise
            // be compared with -1 first.
            if (selectedIndex >= 10000) {
                selectedIndex -= 10000;
                confirmed = true;
                joinFocus = 0;
            } else if (selectedIndex == ListWidget.getCount("JoinBallteList")) {
                selectedIndex = ListWidget.getCount("JoinBallteList") - 1;
                // Always true right after the assignment above, so stepping past the last row
                // always moves focus to the button.
                if (selectedIndex == ListWidget.getCount("JoinBallteList") - 1) {
                    joinFocus = 1;
                }
            } else if (selectedIndex == -1) {
                // Stepping above the top sets the row to 1, not 0, and moves focus to the button.
                selectedIndex = 1;
                joinFocus = 1;
            } else if (selectedIndex <= -100) {
                selectedIndex = (-selectedIndex) - 100;
                joinFocus = 0;
            }
        } else if (selectedIndex == 0) {
            joinFocus = 0;
        }
        if (confirmed) {
            if (joinFocus == 0) {
                return 0;
            }
            if (joinFocus == 1) {
                return 1;
            }
        }
        return -1;
    }

    static void drawJoinBattleList() {
        GameUi.drawButton(joinBoxRect[0], joinBoxRect[1], 8, joinBoxRect[2], 2547, joinFocus == 1);
        int dWidth = GameUi.left + 10;
        if (ListWidget.getCount("JoinBallteList") == 0) {
            GameUi.drawFrame(5, dWidth - 5, GameUi.contentTop + 20 + 25 + 5, ScreenInfo.getWidth() - (GameUi.left * 2) - 15, 120);
            GameUi.drawText(TextTable.get(5, "di_列表为空", (String[][]) null), dWidth, GameUi.contentTop + 20 + 25 + 10, 13421772, 0, 0);
            return;
        }
        int dWidth2 = ListWidget.getBounds("JoinBallteList")[2] - 10;
        int rowHeight = BattleScreen.rowHeight;
        EffectPlayer.prepareListDraw();
        GameUi.drawLabel(TextTable.get(272, "di_竞选总数", (String[][]) null) + ListWidget.getCount("JoinBallteList"), GameUi.left + 5, joinBoxRect[1], 0, 3407667);
        // Converts list content coordinates to screen coordinates: bounds[4] is the scroll offset,
        // so rows scrolled above the view get a smaller y.
        int scrollOffset = (GameUi.contentTop + 10) + 25 - ListWidget.getBounds("JoinBallteList")[4];
        ListWidget.drawScrollBar("JoinBallteList", (GameUi.left + GameUi.width) - 10, scrollOffset, ListWidget.getBounds("JoinBallteList")[3]);
        int[] oldClipRegion = Graphics.getClip();
        // The clip keeps rows inside the list area; the previous clip is saved and restored after
        // the loop so later drawing is not cut off.
        Graphics.setClip(dWidth - 5, (GameUi.contentTop + 25) + 5 + (-3), dWidth2, ListWidget.getBounds("JoinBallteList")[3]);
        for (int i = 0; i < ListWidget.getCount("JoinBallteList"); i++) {
            int rowTopY = ListWidget.getItemY("JoinBallteList", i);
            // A row is drawn only when its top lies above the view bottom and its bottom,
            // estimated as total height / count, lies below the view top. This assumes all rows
            // have equal height.
            if (rowTopY - ListWidget.getBounds("JoinBallteList")[4] < ListWidget.getBounds("JoinBallteList")[3]) {
                if ((rowTopY - ListWidget.getBounds("JoinBallteList")[4]) + (ListWidget.getBounds("JoinBallteList")[5] / ListWidget.getCount("JoinBallteList")) + (-3) > 0) {
                    GameUi.drawFrame(5, dWidth - 5, (scrollOffset - 5) + rowTopY, dWidth2, rowHeight);
                    if (selectedIndex == i && joinFocus == 0) {
                        GameUi.drawFrame(3, dWidth - 7, (scrollOffset - 8) + rowTopY, dWidth2 + 4, rowHeight + 6);
                    }
                    drawSupporterRow(i, dWidth, (scrollOffset - 5) + rowTopY, dWidth2, rowHeight);
                }
            }
        }
        Graphics.setClip(oldClipRegion[0], oldClipRegion[1], oldClipRegion[2], oldClipRegion[3]);
    }

    /**
     * Nulls itemIcons so updateAccessSupportList waits until readSupportSlot delivers new data
     * before filling rows. chosenIndex must be a valid entryValues index or this throws.
     */
    static void initAccessSupportList() {
        itemIcons = (short[][]) null;
        accessLoaded = false;
        short entryValue = entryValues[chosenIndex];
        int buttonWidth = unitSize * 2 + 40;
        int height = GameUi.getButtonHeight(8);
        accessRect = new int[]{(GameUi.left + GameUi.width) - buttonWidth - 5, (GameUi.top + GameUi.height) - 2 - height, buttonWidth, height};
        selectedIndex = 0;
        accessState = 0;
        ListWidget.create("AccessSupportList");
        // Rows are three lines of text tall, but never less than 60 pixels.
        BattleScreen.rowHeight = Graphics.getFontHeight() * 3;
        if (BattleScreen.rowHeight < 60) {
            BattleScreen.rowHeight = 60;
        }
        ListWidget.setBounds("AccessSupportList", new short[]{(short) (GameUi.left + 5), (short) (GameUi.contentTop + 5), (short) ((GameUi.width - 5) - 10), (short) (((GameUi.contentHeight - 5) - 10) - height - 20)});
    }

    static void fillAccessSupportList() {
        // Only slot 0's items become rows; this needs itemIcons[0] to be non-null.
        for (int i = 0; i < itemIcons[0].length; i++) {
            ListWidget.addItem("AccessSupportList", BattleScreen.rowHeight);
        }
        ListWidget.setSelected("AccessSupportList", 0);
    }

    /**
     * Returns 0 when the button is confirmed, 1 when the list is confirmed or the popup reports
     * state 2 with list focus, and -1 otherwise. Input is taken only while no popup is open (state
     * 0).
     */
    static int updateAccessSupportList() {
        boolean confirmed = false;
        if (itemIcons != null && itemIcons[0] != null && !accessLoaded) {
            fillAccessSupportList();
            accessLoaded = true;
        }
        selectedIndex2 = ListWidget.getSelected("AccessSupportList");
        int cState = GameUi.getPopupState();
        if (cState == 0) {
            if (InputState.isPointerIn(1, accessRect[0], accessRect[1], accessRect[2], accessRect[3]) || InputState.isKeyPressed(262144)) {
                accessState = 1;
                GameUi.playSelectSound();
                InputState.clear();
            }
            if (accessState != 0) {
                if (InputState.isKeyPressed(1)) {
                    if (accessState == 1) {
                        accessState = 0;
                    }
                    InputState.clear();
                } else if (InputState.isKeyPressed(65536)) {
                    confirmed = true;
                    InputState.clear();
                } else if (InputState.isKeyPressed(2)) {
                    if (accessState == 1) {
                        accessState = 0;
                    }
                    InputState.clear();
                }
            }
            selectedIndex = ListWidget.handleInput("AccessSupportList", 3);
            if (ListWidget.getCount("AccessSupportList") != 0) {
                if (selectedIndex >= 10000) {
                    selectedIndex -= 10000;
                    confirmed = true;
                    accessState = 0;
                } else if (selectedIndex == ListWidget.getCount("AccessSupportList")) {
                    selectedIndex = ListWidget.getCount("AccessSupportList") - 1;
                    if (selectedIndex == ListWidget.getCount("AccessSupportList") - 1) {
                        accessState = 0;
                    }
                } else if (selectedIndex == -1) {
                    // Stepping above the first row sets the row to 1 and moves focus to the
                    // button, as in the join list.
                    selectedIndex = 1;
                    accessState = 1;
                } else if (selectedIndex <= -100) {
                    selectedIndex = (-selectedIndex) - 100;
                    accessState = 0;
                }
            }
        }
        if (!accessLoaded) {
            GameUi.drawLoading();
        }
        // Popup state 2 goes on to the focus-based return even when nothing was confirmed this
        // frame.
        if (!confirmed) {
            if (cState != 2) {
                return -1;
            }
        }
        if (accessState == 1) {
            return 0;
        }
        return accessState == 0 ? 1 : -1;
    }

    static void drawAccessSupportList() {
        EffectPlayer.drawTitle((short) 6272);
        GameUi.drawButton(accessRect[0], accessRect[1], 8, accessRect[2], 2547, accessState == 1);
        int dWidth = GameUi.left + 10;
        if (ListWidget.getCount("AccessSupportList") == 0) {
            GameUi.drawFrame(5, dWidth - 5, GameUi.contentTop + 5, ScreenInfo.getWidth() - (GameUi.left * 2) - 15, (GameUi.contentHeight - 20) - buttonHeight);
            // An empty list shows a loading message until data arrives, then the no-support text.
            GameUi.drawText(!accessLoaded ? TextTable.get(53, "di_联网数据请求", (String[][]) null) : TextTable.get(276, "di_无支持", (String[][]) null), dWidth, GameUi.contentTop + 10, 13421772, 0, 0);
            return;
        }
        int dWidth2 = ListWidget.getBounds("AccessSupportList")[2] - 10;
        int rowHeight = BattleScreen.rowHeight;
        EffectPlayer.prepareListDraw();
        ListWidget.drawScrollBar("AccessSupportList", (GameUi.left + GameUi.width) - 10, ListWidget.getBounds("AccessSupportList")[1], ListWidget.getBounds("AccessSupportList")[3]);
        int scrollOffset = GameUi.contentTop + 10;
        int[] oldClipRegion = Graphics.getClip();
        Graphics.setClip(ListWidget.getBounds("AccessSupportList")[0], ListWidget.getBounds("AccessSupportList")[1] - 3, ListWidget.getBounds("AccessSupportList")[2], ListWidget.getBounds("AccessSupportList")[3]);
        for (int i = 0; i < ListWidget.getCount("AccessSupportList"); i++) {
            int rowTopY = ListWidget.getItemY("AccessSupportList", i);
            if (rowTopY - ListWidget.getBounds("AccessSupportList")[4] < ListWidget.getBounds("AccessSupportList")[3]) {
                if ((rowTopY - ListWidget.getBounds("AccessSupportList")[4]) + (ListWidget.getBounds("AccessSupportList")[5] / ListWidget.getCount("AccessSupportList")) + (-3) > 0) {
                    GameUi.drawFrame(5, dWidth - 5, (scrollOffset - 5) + rowTopY, dWidth2, rowHeight);
                    if (selectedIndex == i && accessState == 0) {
                        GameUi.drawFrame(3, dWidth - 7, (scrollOffset - 8) + rowTopY, dWidth2 + 4, rowHeight + 6);
                    }
                    drawOfficeRow(i, dWidth, (scrollOffset - 3) + rowTopY, dWidth2, rowHeight);
                }
            }
        }
        Graphics.setClip(oldClipRegion[0], oldClipRegion[1], oldClipRegion[2], oldClipRegion[3]);
    }

    /**
     * Sets up the two-tab bar; the inner area starts below the tab image height iB. Width is
     * screen width minus 20, but never below 240, and is centred horizontally.
     */
    static void initBattleLabel() {
        int iB = ConfigApi.getImageHeight(1876, 0);
        int sHeight = BattleScreen.screenHeight;
        int sWidth = BattleScreen.screenWidth - 20;
        if (sWidth < 240) {
            sWidth = 240;
        }
        buttonRects = new short[]{(short) ((BattleScreen.screenWidth - sWidth) / 2), (short) ((BattleScreen.screenHeight - sHeight) / 2), (short) sWidth, (short) sHeight};
        panelRect = new short[]{(short) GameUi.left, (short) GameUi.contentTop, (short) GameUi.width, (short) GameUi.contentHeight};
        innerBounds = new short[]{(short) (panelRect[0] + 5), (short) (panelRect[1] + iB + 5), (short) (panelRect[2] - 10), (short) (panelRect[3] - iB - 10)};
        // Removes the tab first so re-entering the screen never adds labelIds twice.
        TabBar.removeTab("battle_lablname");
        TabBar.addTab("battle_lablname", panelRect);
        for (int i2 = 0; i2 < labelIds.length; i2++) {
            TabBar.addItem("battle_lablname", labelIds[i2], null);
        }
        battleState = 0;
        // Setting -1 ensures the first update sees a change of tab and runs that tab's init.
        battleTab = -1;
    }

    static int updateBattleLabel() {
        boolean confirmed = false;
        int cState = GameUi.getPopupState();
        if (cState == 0) {
            TabBar.handleInput("battle_lablname", 3);
            int selectedIndex = TabBar.getSelectedIndex("battle_lablname");
            if (InputState.isKeyPressed(65536)) {
                confirmed = true;
                InputState.clear();
            }
            // Only an already active tab gets update calls; a change of tab first runs the init
            // for the new tab, so update never runs before its layout exists.
            if (selectedIndex == battleTab) {
                int iPollTabChoice = -1;
                if (battleTab == 0) {
                    iPollTabChoice = pollTabChoice();
                } else if (battleTab == 1) {
                    iPollTabChoice = updateBattleInfoList();
                }
                if (iPollTabChoice == 0) {
                    battleState = 0;
                }
            } else {
                battleTab = selectedIndex;
                if (battleTab == 0) {
                    initJoinLayout();
                } else if (battleTab == 1) {
                    initBattleInfoList();
                }
            }
        }
        if ((cState == 2 || confirmed) && battleState == 0) {
            if (battleTab == 0) {
                handleBattleNotice();
            } else if (battleTab == 1) {
                handleBattleAction();
            }
        }
        // When the countdown reaches zero both requests are sent once; needsRefresh blocks repeat
        // sends on later frames until it is cleared outside this method.
        if (remainingCountdown() == 0L && !needsRefresh) {
            sendRoleListRequest(cityId2, cityName2);
            sendCampaignInfoRequest(cityId2, cityName2);
            needsRefresh = true;
        }
        if (needsRefresh) {
            GameUi.drawLoading();
        }
        return -1;
    }

    /**
     * joinState 1 opens the city builder, 2 shows the not-open tip, 0 only resets codeState; other
     * values do nothing.
     */
    static void handleBattleNotice() {
        if (joinState == 1) {
            uiState = (byte) 64;
            CityBuilder.open(null, 13, cityId2, cityName2);
        } else if (joinState == 2) {
            GameUi.showTip(TextTable.get(284, "di_提示战未开放", (String[][]) null));
        } else if (joinState == 0) {
            codeState = 0;
        }
    }

    static void handleBattleAction() {
        if (battleMode == 0) {
            // selectedIndex2 must index itemTimes, so the info list must be loaded first.
            BattleTimer.open(itemTimes[selectedIndex2], 2);
        } else if (battleMode == 1) {
            InputState.clear();
            AnnounceSlots.reset();
            ButtonBar.reset();
            GameStateController.goBack();
        }
    }

    static void drawBattleLabel() {
        GameUi.drawFrame(6, GameUi.left, GameUi.top + Graphics.getFontHeight(), GameUi.width, ConfigApi.getImageHeight(2213, 0) * 2);
        GameUi.drawButton(GameUi.left, GameUi.top, 9, GameUi.width, 3669, false);
        TabBar.draw("battle_lablname");
        if (battleTab == 0) {
            drawBattleStatus();
        } else if (battleTab == 1) {
            drawBattleInfoList();
        }
    }

    static void initJoinLayout() {
        int buttonWidth = unitSize * 2 + 40;
        int height = GameUi.getButtonHeight(8);
        closeButtonRect = new int[]{(GameUi.left + GameUi.width) - buttonWidth - 5, (GameUi.top + GameUi.height) - 2 - height, buttonWidth, height};
        leftButtonRect = new int[]{GameUi.left + 5, (GameUi.top + GameUi.height) - 2 - height, buttonWidth, height};
        // Centres the middle button in the gap between the left and right buttons: the x value is
        // the average of the gap's two ends.
        middleButtonRect = new int[]{(((GameUi.left + 5) + buttonWidth) + (((GameUi.left + GameUi.width) - 5) - buttonWidth - buttonWidth)) / 2, (GameUi.top + GameUi.height) - 2 - height, buttonWidth, height};
        joinState = 0;
    }

    static final int MODE_NONE = 0;
    static final int TAB_CITY = 1;

}
