package valneRen.game;

import scriptAPI.api.ConfigApi;
import scriptAPI.api.DataReader;
import scriptAPI.api.Graphics;
import scriptAPI.api.InputState;
import scriptAPI.api.ScreenInfo;
import valneRen.data.DataLookup;
import valneRen.data.GameDataTable;
import valneRen.data.ResourceData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.TabBar;

public class CountryPanel {
    public static long donateAmount;
    public static short[] panelRect;
    public static boolean hasCountry;
    public static String benefitLossText;
    static byte armyStage;
    static byte donateState;
    static byte techIndex;
    static byte donateType;
    static String countryTitle;
    static int panelHeight;
    static byte armyPage;
    static boolean armyDirty;
    static boolean armyDirty1;
    static int deputyStage;
    static String[][] cityCorpIds;
    static byte[][] cityIds;
    static short[][] cityX;
    static short[][] cityY;
    static String[][] cityOwnerNames;
    static int[][] fiefCount;
    static int[][] fiefMax;
    static int corpLevel;
    static short[][] armyCoords;
    static String[][] armyNames;
    static long[][] armyPower;
    static byte[][] armyMorale;
    static byte[][] armyFood;
    static byte[][] armyLevels;
    static long[] armyCostA2;
    static long[] armyCostB2;
    static short[] memberSlots;
    static String[] recruitNames;
    static long[] rankLongs;
    static byte[] rankBytes1;
    static byte[] rankBytes2;
    static int busy2;
    static String infoPanelName;
    static String deputyHeaderKey2;
    static int armyIndexSel;
    static final byte MODE_IDLE = 0;
    static final byte TAB_FORWARD = 2;
    static final byte slotC = 4;
    static final byte modeSix = 6;
    static final byte slotE = 8;
    static final byte slotF = 10;
    static final byte ROW_OFFSET = 12;
    static final byte slotH = 14;
    static final byte HEADER_OFFSET = 16;
    static final byte FOOTER_OFFSET = 18;
    static byte cityMode;
    static byte cityIndex;
    static final byte KIND_THREE = 3;
    private static long cooldownEnd;
    static final int CODE_OK = 0;
    static final int APPLY_VIEW = 1;
    static final int CODE_FAIL = 3;
    static final int KIND_POINT = 4;
    static final int PADDING = 5;
    static int screenWidth;
    static int panelWidth;
    static int rowHeight2;
    static int buttonWidth;
    static int buttonWidth2;
    static int lineHeight;

    static {
        screenWidth = ScreenInfo.width();
        panelWidth = GameUi.frameWidth-10;
        rowHeight2 = GameUi.scale(8);
        buttonWidth = iconSize*2+40;
        buttonWidth2 = iconSize*2+60;
        lineHeight = Graphics.fontHeight();
        benefitLossText = TextTable.get(449, "di_\u8bf4\u660e\u6218\u529f\u8870\u51cf", (String[][])null);
        infoPanelName = "Infopanel_Common ";
        deputyHeaderKey2 = "deputyheaderlist";
        armyIndexSel = -1;
    }

    static void loadArmies(final String dataId) {
        DataLookup.setArmyTotal(DataReader.readShort(dataId));
        DataLookup.setArmyCapacity(DataReader.readShort(dataId));
        // The two-page holders are allocated once on the first load and reused afterwards; each
        // call rebuilds only the page it reads.
        if (armyNames == null) {
            armyCoords = new short[2][2];
            armyNames = new String[2][];
            armyPower = new long[2][];
            armyMorale = new byte[2][];
            armyFood = new byte[2][];
            armyLevels = new byte[2][];
        }
        // The page byte indexes every army array, which hold only two pages, so any value other
        // than 0 or 1 throws ArrayIndexOutOfBoundsException.
        final byte page = DataReader.readByte(dataId);
        armyCoords[page][0] = DataReader.readShort(dataId);
        armyCoords[page][1] = DataReader.readShort(dataId);
        // A zero count yields empty arrays and an empty list; a negative count throws
        // NegativeArraySizeException before anything is read.
        byte count = DataReader.readByte(dataId);
        armyNames[page] = new String[count];
        armyPower[page] = new long[count];
        armyMorale[page] = new byte[count];
        armyFood[page] = new byte[count];
        armyLevels[page] = new byte[count];
        // Page 0 costs go to armyCostA2 and page 1 costs to armyCostB2, so the two cost arrays
        // always match the lengths of their own pages.
        if (page == 0) {
            armyCostA2 = new long[count];
        }
        else {
            armyCostB2 = new long[count];
        }
        for (int i = 0; i < count; ++i) {
            armyNames[page][i] = DataReader.readString(dataId);
            // A blank name marks an empty slot that carries no further fields in the stream, so
            // its power, morale, food, level and cost stay zero. Reading them anyway would shift
            // every later field.
            if (!armyNames[page][i].equals("")) {
                armyPower[page][i] = DataReader.readLong(dataId);
                armyMorale[page][i] = DataReader.readByte(dataId);
                armyFood[page][i] = DataReader.readByte(dataId);
                armyLevels[page][i] = DataReader.readByte(dataId);
                if (page == 0) {
                    armyCostA2[i] = DataReader.readLong(dataId);
                }
                else {
                    armyCostB2[i] = DataReader.readLong(dataId);
                }
            }
        }
        // The list widget is rebuilt only when the page being loaded is the one on screen; the
        // other page updates its data silently.
        if (page == armyPage) {
            // Each row fits two text lines plus 3 pixels of padding each, with a floor of 50. For
            // example, a 14-pixel font gives (14+3)*2 = 34, which is raised to 50.
            int h = (lineHeight + 3) * 2;
            if (h < 50) {
                h = 50;
            }
            ListWidget.reset("armymember");
            // The list is shortened by 10 pixels plus two rows to leave room for the footer
            // buttons under it.
            ListWidget.setBounds("armymember", new short[] { panelRect[0], panelRect[1], panelRect[2], (short)(panelRect[3] - 10 - rowHeight2 * 2) });
            for (int j = 0; j < armyNames[page].length; ++j) {
                ListWidget.addItem("armymember", h);
            }
        }
        // Clears the dirty flag only for the page just loaded, so the other page can still be
        // marked stale.
        if (page == 0) {
            armyDirty = false;
        }
        else if (page == 1) {
            armyDirty1 = false;
        }
    }
    
    public static void drawCities() {
        GameUi.drawFrame(6, GameUi.frameX + 1, GameUi.frameY, GameUi.frameWidth - 2, 50);
        GameUi.drawTitle(GameUi.frameX, GameUi.frameY, 9, GameUi.frameWidth, 2687, false);
        TabBar.draw("city");
        final int listX = GameUi.frameX + 5;
        final short listY = ListWidget.getInfo("city")[1];
        final short listHeight = ListWidget.getInfo("city")[3];
        int listWidth = GameUi.frameWidth - 15 - 3;
        if (ListWidget.getCount("city") != 0 && CountryPanel.armyStage != 0) {
            GameUi.drawFooter(GameUi.frameX + 2, GameUi.frameY + GameUi.frameHeight - CountryPanel.rowHeight2 - CountryPanel.rowHeight2 / 2 + 2, 10, GameUi.frameWidth - 4, "", false);
            ListWidget.drawScrollBar("city", listX + listWidth + 3, listY + 3, listHeight - 6);
            final short scrollOffset = ListWidget.getInfo("city")[4];
            // The per-item height is the list's total content height divided by the item count,
            // less 3 pixels of gap. The surrounding count check keeps this division from dividing
            // by zero.
            final int itemHeight = ListWidget.getInfo("city")[5] / ListWidget.getCount("city") - 3;
            // The clip is saved and restored because items are drawn clipped to the list area;
            // leaving the clip set would cut off everything drawn after the list.
            final int[] savedClip = Graphics.getClip();
            Graphics.setClip(listX, listY - 3, listWidth, listHeight);
            for (int i = 0; i < ListWidget.getCount("city"); ++i) {
                final int itemY = ListWidget.getItemY("city", i);
                // Only rows that overlap the visible window after scrolling are drawn; rows fully
                // above or below it are skipped.
                if (itemY + itemHeight - scrollOffset > 0 && itemY - scrollOffset <= listHeight) {
                    final boolean selected = CountryPanel.cityMode == 0 && ListWidget.getSelected("city") == i;
                    GameUi.drawFrame(5, listX, listY + itemY - scrollOffset, listWidth, itemHeight);
                    final short icon = GameUi.iconFor(GameDataTable.iconIndex(CountryPanel.cityIds[CountryPanel.cityIndex][i]), 0);
                    final int iconWidth = ConfigApi.imageWidth(icon, 0);
                    ConfigApi.drawImage(icon, listX + 5, listY + itemY - scrollOffset + (itemHeight - ConfigApi.imageHeight(icon, 0)) / 2, 0);
                    // substring(0, 1) throws on an empty type name, so every city id must map to a
                    // name of at least one character.
                    final String typeInitial = GameDataTable.nameOf(CountryPanel.cityIds[CountryPanel.cityIndex][i]).substring(0, 1);
                    GameUi.drawText(CountryPanel.cityCorpIds[CountryPanel.cityIndex][i] + "(" + typeInitial + " " + CountryPanel.cityX[CountryPanel.cityIndex][i] + "," + CountryPanel.cityY[CountryPanel.cityIndex][i] + ")", listX + 10 + iconWidth, listY + itemY - scrollOffset, 0, 13421772);
                    GameUi.drawText(TextTable.get(192, "di_\u57ce\u4e3b", (String[][])null) + CountryPanel.cityOwnerNames[CountryPanel.cityIndex][i], listX + 10 + iconWidth, listY + itemY - scrollOffset + 18, 0, 6280918);
                    GameUi.drawText(TextTable.get(388, "di_\u5c01\u5730\u6570", (String[][])null) + CountryPanel.fiefCount[CountryPanel.cityIndex][i] + "/" + CountryPanel.fiefMax[CountryPanel.cityIndex][i], iconWidth + (listX + 10), listY + itemY - scrollOffset + 36, 0, 3381657);
                    if (selected) {
                        GameUi.drawFrame(3, listX - 2, itemY + listY - 3 - scrollOffset, listWidth - 6, itemHeight + 6);
                    }
                }
            }
            Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
        else {
            GameUi.drawFrame(5, listX, listY, GameUi.frameWidth - 10, listHeight);
            // armyStage -1 shows the empty-list text. Any other value that reaches here, including
            // 0 while a request is pending, shows the waiting text.
            GameUi.drawTextBox((CountryPanel.armyStage == -1) ? TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][])null) : TextTable.get(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", (String[][])null), listX + 5, listY + 10, 8321219, 0, 0);
        }
        AnnounceSlots.drawButtons("city", CountryPanel.cityMode == 1, false);
    }

    public static void loadArmiesOrWarn(final String dataId) {
        // A nonzero leading byte means the army is not available; the waiting counter is cleared
        // so the UI stops waiting and only a notice is shown.
        if (DataReader.readByte(dataId) == 0) {
            loadArmies(dataId);
        }
        else {
            CountryPanel.busy2 = 0;
            GameUi.showMessage(TextTable.get(589, "di_\u63d0\u793a\u519b\u56e2\u4e0d\u5728", (String[][])null));
        }
    }

    public static void reset() {
        donateState = 0;
        buildTechPanel();
    }

    static void loadRecruits(final String dataId) {
        // The two shorts are evaluated left to right, so the stream order is first slot value,
        // then second.
        CountryPanel.memberSlots = new short[] { DataReader.readShort(dataId), DataReader.readShort(dataId) };
        byte count = DataReader.readByte(dataId);
        CountryPanel.recruitNames = new String[count];
        CountryPanel.rankLongs = new long[count];
        CountryPanel.rankBytes1 = new byte[count];
        CountryPanel.rankBytes2 = new byte[count];
        for (int i = 0; i < count; ++i) {
            CountryPanel.recruitNames[i] = DataReader.readString(dataId);
            if (!CountryPanel.recruitNames[i].equals("")) {
                CountryPanel.rankLongs[i] = DataReader.readLong(dataId);
                CountryPanel.rankBytes1[i] = DataReader.readByte(dataId);
                CountryPanel.rankBytes2[i] = DataReader.readByte(dataId);
            }
            else {
                CountryPanel.rankLongs[i] = -1L;
            }
        }
        CountryPanel.hasCountry = false;
        // The recruit list gets exactly one row per slot, empty ones included, so row indexes line
        // up with the recruit arrays.
        ListWidget.clearItems("recruit");
        for (int j = 0; j < CountryPanel.recruitNames.length; ++j) {
            ListWidget.addItem("recruit", CountryPanel.lineHeight + 6);
        }
        ListWidget.setSelected("recruit", 0);
    }

    /**
     * This is the donation and tech state machine: 0 tech panel, 2 donate choice, 4 amount entry,
     * 6 donate confirm, 5 tech-point confirm. It returns 0 only when the player leaves the panel
     * and -1 otherwise.
     */
    public static int advanceDonation() {
        if (donateState == 0) {
            return handleTechSelection();
        }
        if (donateState == TAB_FORWARD) {
            final int choice = checkDonate();
            if (choice == 0) {
                // Copper donation is refused when the player has no copper. The adjust range runs
                // from 0 up to the country copper value rather than the player's own coin.
                if (Role.getCoin() <= 0L) {
                    GameUi.showMessage(TextTable.get(389, "di_\u6ca1\u6709\u94dc\u94b1", (String[][])null));
                }
                else {
                    setupAdjustPage(0L, DataLookup.getCountryCopper(), TextTable.get(2263, "di_\u94dc\u94b1\u79ef\u5206", (String[][])null) + TextTable.get(2264, "di_\u62e5\u6709\u94dc\u94b1", (String[][])null) + Role.getCoin(), "\u6570\u91cf");
                    donateState = (byte)slotC;
                    donateType = 0;
                }
            }
            else if (choice == 1) {
                if (ResourceData.getGold() <= 0L) {
                    GameUi.showMessage(TextTable.get(215, "di_\u63d0\u793a\u6ca1\u6709\u9ec4\u91d1", (String[][])null));
                }
                else {
                    setupAdjustPage(0L, ResourceData.getGold(), TextTable.get(390, "di_\u9ec4\u91d1\u79ef\u5206", (String[][])null) + TextTable.get(391, "di_\u62e5\u6709\u9ec4\u91d1", (String[][])null) + ResourceData.getGold(), "\u6570\u91cf");
                    donateState = (byte)slotC;
                    donateType = 1;
                }
            }
            else if (choice == TAB_FORWARD) {
                AnnounceSlots.reset("donate", true);
                donateState = 0;
                buildTechPanel();
            }
        }
        else if (donateState == slotC) {
            final long handleAdjustInput = handleAdjustInput();
            // A result of -100 from amount entry means cancel and returns to the donate choice.
            // Other negative results mean still editing, and the state stays at 4.
            if (handleAdjustInput == -100L) {
                donateState = TAB_FORWARD;
                openDonatePanel(CountryPanel.countryTitle, new short[] { 5983, 5980, 2547 }, new String[] { "\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de" });
            }
            else if (handleAdjustInput >= 0L) {
                CountryPanel.donateAmount = handleAdjustInput;
                if (CountryPanel.donateType == 0) {
                    // Copper converts to points at 100 copper per point using integer division;
                    // for example, 250 copper shows 2 points. Gold converts at 100 points per
                    // gold.
                    GameUi.showDialog(TextTable.get(392, "re_\u63d0\u793a\u94dc\u94b1\u79ef\u5206", new String[][] { { "\u6570\u91cf1", "" + CountryPanel.donateAmount }, { "\u79ef\u5206", String.valueOf(CountryPanel.donateAmount / 100L) } }), 0);
                }
                else {
                    GameUi.showDialog(TextTable.get(393, "re_\u63d0\u793a\u9ec4\u91d1\u79ef\u5206", new String[][] { { "\u6570\u91cf1", "" + CountryPanel.donateAmount }, { "\u79ef\u5206", String.valueOf(CountryPanel.donateAmount * 100L) } }), 0);
                }
                donateState = modeSix;
            }
        }
        else if (donateState == modeSix) {
            final int choice = GameUi.dialogResult();
            if (choice == 0) {
                // The amount is narrowed to int here, so a long amount above Integer.MAX_VALUE
                // would wrap before it is sent.
                requestDonate(CountryPanel.donateType, (int)CountryPanel.donateAmount);
                GameUi.showWaiting(TextTable.get(394, "di_\u8054\u7f51\u6350\u732e\u79ef\u5206", (String[][])null));
                donateState = TAB_FORWARD;
                openDonatePanel(CountryPanel.countryTitle, new short[] { 5983, 5980, 2547 }, new String[] { "\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de" });
            }
            else if (choice == 1) {
                donateState = TAB_FORWARD;
                openDonatePanel(CountryPanel.countryTitle, new short[] { 5983, 5980, 2547 }, new String[] { "\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de" });
            }
        }
        else if (donateState == 5) {
            final int choice = GameUi.dialogResult();
            if (choice == 0) {
                // Only the three duties compared here may spend tech points; everyone else gets a
                // notice. The state returns to 0 either way.
                if (DataLookup.dutyName(Role.getCountryDuty()).equals(TextTable.get(382, "di_\u5927\u90fd\u7763", (String[][])null)) || DataLookup.dutyName(Role.getCountryDuty()).equals(TextTable.get(381, "di_\u4e1e\u76f8", (String[][])null)) || DataLookup.dutyName(Role.getCountryDuty()).equals(TextTable.get(330, "di_\u56fd\u738b", (String[][])null))) {
                    sendPointAdd(techIndex, 1);
                    GameUi.showWaiting(TextTable.get(395, "di_\u8054\u7f51\u79d1\u6280\u52a0\u70b9", (String[][])null));
                }
                else {
                    GameUi.showMessage(TextTable.get(396, "di_\u63d0\u793a\u56fd\u738b\u52a0\u70b9", (String[][])null));
                }
                donateState = 0;
            }
            else if (choice == 1) {
                donateState = 0;
            }
        }
        return -1;
    }

    public static void loadRecruitSlot(final String dataId) {
        if (DataReader.readByte(dataId) == 0) {
            CountryPanel.armyIndexSel = DataReader.readByte(dataId);
            final int armyIndexSel = CountryPanel.armyIndexSel;
            // reverse the received index
            CountryPanel.armyIndexSel = new byte[] { 2, 1, 0 }[armyIndexSel];
            loadRecruits(dataId);
        }
    }

    public static void dispatchState() {
        if (donateState == 0) {
            showTechInfo();
        }
        else if (donateState == TAB_FORWARD) {
            // 1307 + 1386 is the same image id that the donate button uses in buildTechPanel.
            drawDonatePanel((short)(1307 + 1386));
        }
        else if (donateState == slotC) {
            drawAdjustPanel();
        }
        else if (donateState == 5) {
            GameUi.drawDialog();
        }
        else if (donateState == modeSix) {
            GameUi.drawDialog();
        }
    }

    public static void handleArmyResult(final String dataId) {
        // The first byte is read and thrown away only to keep the stream position aligned.
        DataReader.readByte(dataId);
        final String message = DataReader.readString(dataId);
        if (DataReader.readByte(dataId) == 0) {
            // Sub-result 1 resets the cooldown and clears the first list. Any other value carries
            // optional corp data and a flag byte.
            if (DataReader.readByte(dataId) == 1) {
                DataLookup.setCooldown(-1L);
                CountryPanel.cooldownEnd = DataLookup.getCooldownEnd();
                if (CountryPanel.corpLevel == 3) {
                    initLayout();
                }
                clearFirstList();
            }
            else {
                if (DataReader.readBoolean(dataId)) {
                    DataLookup.parseArmyInfo(dataId);
                    loadCorpData(dataId);
                }
                final byte flags = DataReader.readByte(dataId);
                // Flag bit 0x2 means two army pages follow, each naming its own page index. Bit
                // 0x4 means a recruit block follows. They must be read in this order.
                if ((flags & 0x2) == 0x2) {
                    loadArmies(dataId);
                    loadArmies(dataId);
                }
                if ((flags & 0x4) == 0x4) {
                    loadRecruits(dataId);
                }
            }
            // switch to the other army page
            if (armyPage == 0) {
                armyPage = 1;
            }
            else if (armyPage == 1) {
                armyPage = 0;
            }
            ListWidget.clearItems("armymember");
        }
        // The server message is shown whether or not the operation succeeded.
        GameUi.showDialog(message, 1);
    }

    public static void buildTechPanel() {
        final String[] array = { "add1", "add2", "add3", "donate", "return" };
        panelWidth = GameUi.frameWidth - 10;
        // The panel height leaves 15 pixels plus one row for the bottom buttons.
        panelHeight = GameUi.contentHeight - 15 - CountryPanel.rowHeight2;
        ButtonBar.clear();
        AnnounceSlots.reset("techinfo", true);
        ButtonBar.addButton(array[0], 8, 2580, 2580, "", buttonWidth);
        ButtonBar.addButton(array[1], 8, 2580, 2580, "", buttonWidth);
        ButtonBar.addButton(array[TAB_FORWARD], 8, 2580, 2580, "", buttonWidth);
        ButtonBar.addButton(array[3], 8, 1307 + 1386, 1307 + 1386, "", buttonWidth2);
        ButtonBar.addButton(array[4], 8, 2547, 2547, "", buttonWidth);
        // Slot positions are laid out only when the techinfo group is empty, so repeated calls
        // keep the existing layout after the reset above.
        if (AnnounceSlots.itemCount("techinfo") == 0) {
            final int buttonX = GameUi.frameX + 5 + CountryPanel.panelWidth - 5 - CountryPanel.buttonWidth;
            final int top = GameUi.contentY + 5;
            final int rowY = top + CountryPanel.lineHeight * 3;
            final int footerY = GameUi.frameY + GameUi.frameHeight - 10 - CountryPanel.rowHeight2 * TAB_FORWARD;
            // The row step is the larger of the font height and the scaled row height, so the
            // three add buttons never overlap.
            int rowHeight2 = CountryPanel.rowHeight2;
            if (CountryPanel.lineHeight > CountryPanel.rowHeight2) {
                rowHeight2 = CountryPanel.lineHeight;
            }
            AnnounceSlots.addButton("techinfo", array[0], buttonX, rowY);
            AnnounceSlots.addButton("techinfo", array[1], buttonX, rowY + rowHeight2);
            AnnounceSlots.addButton("techinfo", array[TAB_FORWARD], buttonX, rowY + rowHeight2 * TAB_FORWARD);
            AnnounceSlots.addButton("techinfo", array[3], GameUi.frameX + 5, footerY + 5 + CountryPanel.rowHeight2);
            AnnounceSlots.addButton("techinfo", array[4], GameUi.frameX + GameUi.frameWidth - 5 - CountryPanel.buttonWidth, footerY + 5 + CountryPanel.rowHeight2);
        }
    }

    public static void loadResultMessage(final String dataId) {
        final byte result = DataReader.readByte(dataId);
        // The index is read before the result is checked, because the stream always carries it.
        CountryPanel.armyIndexSel = DataReader.readByte(dataId);
        GameUi.setWaiting(false);
        final byte[] array = { 2, 1, 0 };
        if (result == -1) {
            GameUi.showMessage(TextTable.get(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][])null));
        }
        else if (result == -TAB_FORWARD) {
            GameUi.showMessage(TextTable.get(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][])null));
        }
        else {
            // reverse the received index
            CountryPanel.armyIndexSel = array[(int)CountryPanel.armyIndexSel];
        }
    }

    public static int handleTechSelection() {
        if (InputState.isKeyPressed(131072)) {
            GameUi.playClick();
            AnnounceSlots.setSelected("techinfo", 3);
            InputState.clearKeys();
        }
        else if (InputState.isKeyPressed(262144)) {
            GameUi.playClick();
            AnnounceSlots.setSelected("techinfo", AnnounceSlots.buttonCount("techinfo") - 1);
            InputState.clearKeys();
        }
        // A status ending in "2" marks the slot as activated, and only then is the selected button
        // acted on. Buttons 0 to 2 are the three tech add options, 3 is donate and 4 is return.
        if (AnnounceSlots.getStatus("techinfo", 3).endsWith("2")) {
            final byte selected = AnnounceSlots.getSelectedButton("techinfo");
            if (selected < 3) {
                final String duty = DataLookup.dutyName(Role.getCountryDuty());
                if (duty.equals(TextTable.get(330, "di_\u56fd\u738b", (String[][])null)) || duty.equals(TextTable.get(381, "di_\u4e1e\u76f8", (String[][])null)) || duty.equals(TextTable.get(382, "di_\u5927\u90fd\u7763", (String[][])null))) {
                    // With zero or fewer points the confirm dialog never opens, so donateState
                    // stays at 0.
                    if (DataLookup.getTechPoints() <= 0) {
                        GameUi.showMessage(TextTable.get(400, "di_\u63d0\u793a\u6ca1\u6709\u70b9\u6570", (String[][])null));
                    }
                    else {
                        techIndex = (byte)selected;
                        if (selected == 0) {
                            GameUi.showDialog(TextTable.get(397, "di_\u63d0\u793a\u653b\u51fb\u52a0\u6210", (String[][])null), 0);
                        }
                        else if (selected == 1) {
                            GameUi.showDialog(TextTable.get(398, "di_\u63d0\u793a\u9632\u5fa1\u52a0\u6210", (String[][])null), 0);
                        }
                        else if (selected == TAB_FORWARD) {
                            GameUi.showDialog(TextTable.get(399, "di_\u63d0\u793a\u8d44\u6e90\u52a0\u6210\u4e00\u70b9", (String[][])null), 0);
                        }
                        donateState = 5;
                    }
                }
                else {
                    GameUi.showMessage(TextTable.get(401, "di_\u63d0\u793a\u5b98\u804c\u7b49\u7ea7", (String[][])null));
                }
            }
            else if (selected == 3) {
                // Donating requires role level 30 or higher.
                if (Role.getLevel() < 30) {
                    GameUi.showMessage(TextTable.get(402, "di_\u63d0\u793a\u7b49\u7ea7\u4e0d\u591f", (String[][])null));
                }
                else {
                    donateState = TAB_FORWARD;
                    openDonatePanel(TextTable.get(403, "re_\u56fd\u5bb6\u79d1\u6280", new String[][] { { "\u7b49\u7ea7", "" + DataLookup.getTechLevel() }, { "\u79ef\u5206", "" + DataLookup.getTechScore() }, { "\u4e0b\u7ea7\u79ef\u5206", "" + DataLookup.getNextTechScore() }, { "\u8fd8\u9700\u79ef\u5206", "" + (DataLookup.getNextTechScore() - DataLookup.getTechScore()) }, { "\u53ef\u63a5\u53d7\u79ef\u5206", "" + DataLookup.getAcceptableScore() }, { "\u94dc\u94b1", "" + DataLookup.getCountryCopper() } }), new short[] { 5983, 5980, 2547 }, new String[] { "\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de" });
                }
            }
            else if (selected == 4) {
                AnnounceSlots.reset("techinfo", true);
                ButtonBar.clear();
                return 0;
            }
        }
        return -1;
    }
    
    public static void applyTechOrMessage(final String dataId) {
        final byte result = DataReader.readByte(dataId);
        if (result == 0) {
            final byte target = DataReader.readByte(dataId);
            final String text = DataReader.readString(dataId);
            if (target == 0) {
                DataLookup.setPrimaryText(text);
            }
            else {
                DataLookup.setSecondaryText(text);
            }
            GameUi.setWaiting(false);
        }
        else {
            // Codes other than -1 and -2 show an empty message.
            GameUi.showMessage((result == -1) ? TextTable.get(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][])null) : ((result == -2) ? TextTable.get(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][])null) : ""));
        }
    }

}
