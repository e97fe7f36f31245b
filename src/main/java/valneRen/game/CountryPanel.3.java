package valneRen.game;

import scriptAPI.ScriptApi;
import valneRen.data.CityOwnerData;
import valneRen.data.DataLookup;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.TabBar;
import valneRen.packet.PacketQueue;

public class CountryPanel {

    static final byte MODE_IDLE = 0;
    static final byte TAB_FORWARD = 2;
    static final byte KIND_THREE = 3;

    static final int CODE_FAIL = 3;
    static final int CODE_OK = 0;
    static final int PADDING = 5;

    static int screenWidth = ScriptApi.ScreenInfo.getWidth();
    static int screenHeight = ScriptApi.ScreenInfo.getHeight();
    static int panelWidth = GameUi.contentWidth - PADDING * 2;
    static int rowHeight2 = GameUi.getBarHeight(8);
    static int buttonWidth = CountryPanel.iconSize * 2 + 40;
    static int lineHeight = ScriptApi.Graphics.getFontHeight();
    public static String benefitLossText = TextTable.getText(449, "di_\u8bf4\u660e\u6218\u529f\u8870\u51cf", (String[][]) null);
    static int pendingCount;
    static byte pageMode;
    static int pendingIndex;
    static int panelHeight;
    static short[] cityPageSizes;
    static byte lastResult;
    static byte actionCode;
    static byte armyPopState;
    static byte armyStage;
    static boolean applyOpen;
    static int adjustHeight;
    static byte cityPhase;
    public static short[] panelRect;
    static short[][] pageCounts;
    static String[][] cityCorpIds;
    static String[][] cityOwnerNames;
    static byte cityMode;
    static byte cityIndex;
    static String dutyName;
    static byte commitPhase;
    static long unitId;
    static String unitName;
    static String unitOwner;
    static short unitLevel;
    static short unitPower;
    static long unitExp;
    static short unitX;
    static short unitY;
    static String unitTitle;
    static String unitDesc;
    static byte unitStatus;
    static byte unitFlag;
    static int listCount;
    static String[] deputyNames;
    static long[] memberIds;
    static byte[] listBytes1;
    static byte[] listBytes2;
    static long[] listLongs1;
    static long[] listLongs2;
    private static long cooldownEnd;

    public static int runStoreMenu() {
        // Hands focus to the button row (armyPopState 1) once the text has scrolled to its end,
        // i.e. scroll field 3 has reached field 7, or when the scroll handler reports code 2.
        if (ImageBatch.handleScroll("storeinfo", CountryPanel.armyPopState == 0 ? 3 : 2) == TAB_FORWARD ||
                ImageBatch.getScrollState("storeinfo")[3] >= ImageBatch.getScrollState("storeinfo")[7]) {
            CountryPanel.armyPopState = 1;
        }
        // Key 262144 moves focus back one slot. Keys are cleared so the same press is not handled
        // again later in this frame.
        if (ScriptApi.InputState.isKeyPressed(262144)) {
            GameUi.resetSelection();
            AnnounceSlots.setFocus("storeinfo", AnnounceSlots.getFocus("storeinfo") - 1);
            ScriptApi.InputState.clearKeys();
        }
        // Input mode 3 applies while the button row holds focus and 2 otherwise. Only a result
        // ending in "2" counts as a confirmed selection.
        if (AnnounceSlots.update("storeinfo", CountryPanel.armyPopState == 1 ? 3 : 2).endsWith("2")) {
            byte tabCode = AnnounceSlots.getSelected("storeinfo");
            if (tabCode == KIND_THREE) {
                // Players below level 30 get a message instead of the panel, and lastResult stays
                // unchanged.
                if (Role.getLevel() < 30) {
                    GameUi.setModal(true);
                    GameUi.showMessage(TextTable.getText(377, "di_\u63d0\u793a\u541b\u4e3b\u6350\u732e", (String[][]) null), 1);
                } else {
                    openDonatePanel(TextTable.getText(378, "di_\u56fd\u5e93\u8d44\u6e90", (String[][]) null) + TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + DataLookup.getStoreCoin() + "\n" + TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + DataLookup.getStoreFood() + "\n\u3010" + TextTable.getText(352, "di_\u8054\u7f51\u6350\u732e\u9ec4\u91d1", (String[][]) null) + "\u3011\n" + TextTable.getText(379, "di_\u6350\u732e\u6bd4\u4f8b", (String[][]) null) + TextTable.getText(380, "di_\u6350\u732e\u5269\u4f59", (String[][]) null) + "\n" + TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + DataLookup.getRemainDonateCoin() + "\n" + TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + DataLookup.getRemainDonateFood(), new short[]{5980, 2547}, new String[]{"\u4f7f\u7528\u9ec4\u91d1\u6350\u732e", "\u8fd4\u56de"});
                    // lastResult tells the caller which sub-panel is open: 2 here, 4, 7, 9 and 17
                    // in the other branches.
                    CountryPanel.lastResult = 2;
                }
            } else if (tabCode == 1) {
                String duty = DataLookup.getDutyName(Role.getCountryDuty());
                // The rank page opens only when the role's duty name equals one of these three
                // text entries. Any other duty, including an unknown one, gets the message.
                if (duty.equals(TextTable.getText(330, "di_\u56fd\u738b", (String[][]) null)) || duty.equals(TextTable.getText(381, "di_\u4e1e\u76f8", (String[][]) null)) || duty.equals(TextTable.getText(382, "di_\u5927\u90fd\u7763", (String[][]) null))) {
                    setupRankPage();
                    setMemberRank(1);
                    CountryPanel.lastResult = 17;
                } else {
                    GameUi.setModal(true);
                    GameUi.showMessage(TextTable.getText(383, "di_\u63d0\u793a\u591a\u591a\u52aa\u529b", (String[][]) null), 1);
                }
            } else if (tabCode == TAB_FORWARD) {
                setupApplyPanel();
                CountryPanel.lastResult = 9;
            } else if (tabCode == 0) {
                // This uses the same level-30 gate as the other donate branch.
                if (Role.getLevel() < 30) {
                    GameUi.setModal(true);
                    GameUi.showMessage(TextTable.getText(377, "di_\u63d0\u793a\u541b\u4e3b\u6350\u732e", (String[][]) null), 1);
                } else {
                    openDonatePanel(TextTable.getText(378, "di_\u56fd\u5e93\u8d44\u6e90", (String[][]) null) + TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + DataLookup.getStoreCoin() + "\n" + TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + DataLookup.getStoreFood() + "\n" + TextTable.getText(384, "di_\u4e2a\u4eba\u8d44\u6e90", (String[][]) null) + TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + Role.getCoin() + "\n" + TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + Role.getFood() + "\n" + TextTable.getText(380, "di_\u6350\u732e\u5269\u4f59", (String[][]) null) + "\n" + TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + DataLookup.getRemainDonateCoin() + "\n" + TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + DataLookup.getRemainDonateFood() + "\n" + TextTable.getText(385, "di_\u60a8\u8fd8\u53ef\u6350", (String[][]) null) + TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + DataLookup.getDonatableCoin() + "\n" + TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + DataLookup.getDonatableFood() + "\n", new short[]{5983, 5984, 2547}, new String[]{"\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u7cae\u98df", "\u8fd4\u56de"});
                    CountryPanel.lastResult = 4;
                }
            } else if (tabCode == 4) {
                setupTakeAddPanel();
                CountryPanel.lastResult = 7;
            } else if (tabCode == 5) {
                // Slot 5 closes the menu. It clears the shared button bar and slot state and
                // returns 0. Every other path returns -1, which means the menu stays open.
                CountryPanel.dutyName = null;
                ButtonBar.clear();
                AnnounceSlots.clearAll();
                return 0;
            }
        }
        return -1;
    }

    static void sendCorpCreate(String corpName) {
        // The buffer must be created, written, copied out and then released in this order.
        // Releasing it earlier would lose the bytes before they are queued.
        ScriptApi.DataReader.create("reqCountryCorpCreate");
        ScriptApi.DataReader.writeString("reqCountryCorpCreate", corpName);
        byte[] data = ScriptApi.DataReader.getBytes("reqCountryCorpCreate");
        ScriptApi.DataReader.release("reqCountryCorpCreate");
        // 5170 is the request code the corp name is sent under.
        PacketQueue.addPacketData((short) 5170, data);
    }

    public static void drawCityInfo() {
        EffectPlayer.play((short) 2689);
        int dx = GameUi.contentX + PADDING;
        int dy = GameUi.contentY + PADDING;
        GameUi.drawFrame(5, dx, dy, panelWidth, panelHeight);
        GameUi.drawText(TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + DataLookup.getStoreCoin(), dx + PADDING, dy + PADDING * 2, 8321219, 0, 0);
        GameUi.drawText(TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + DataLookup.getStoreFood(), dx + PADDING, dy + PADDING * 2 + lineHeight, 8321219, 0, 0);
        GameUi.drawDivider(dx + PADDING, dy + PADDING * 2 + lineHeight * 2, PADDING * 2, panelWidth - PADDING * 3, "", false);
        // Moves below the two currency lines and the divider. For example, with lineHeight 16 the
        // text area starts 5*2 + 32 = 42 pixels lower.
        dy += PADDING * 2 + lineHeight * 2;
        short scrollOffset = ImageBatch.getScrollState("storeinfo")[5];
        ImageBatch.drawScrollBar("storeinfo", panelWidth + dx - 7, dy + 3, adjustHeight - 6);
        ScriptApi.Graphics.setColor(3328089);
        CountryPanel.dutyName = TextTable.getText(376, "di_\u8bf4\u660e\u56fd\u5e93", (String[][]) null);
        // Scroll offset (field 5) shifts the text upward. The clip rectangle keeps it inside the
        // area that starts at the same origin.
        ScriptApi.Graphics.drawClippedText(CountryPanel.dutyName, dx + PADDING, dy + PADDING - scrollOffset, dx + PADDING, dy + PADDING, panelWidth - PADDING * 2, adjustHeight - PADDING * 2);
        AnnounceSlots.draw("storeinfo", CountryPanel.armyPopState == 1, false);
    }

    /**
     * Fields are read in stream order: the code, a boolean that is read and dropped, the country
     * info, then the corp list. Skipping any read would shift every later field.
     */
    public static void showCreateResult(String resultId) {
        byte code = ScriptApi.DataReader.readByte(resultId);
        if (code == CODE_OK) {
            ScriptApi.DataReader.readBoolean(resultId);
            DataLookup.readCountryInfo(resultId);
            loadCorpData(resultId);
            GameUi.setModal(false);
            cooldownEnd = DataLookup.getLegionTime();
            // A legion time of -1 selects the initial layout. Any other value selects the army tab
            // layout.
            if (cooldownEnd == -1L) {
                initLayout();
            } else {
                layoutArmyTab();
            }
        } else {
            // Codes -1 to -8 each map to their own message. Any other non-zero code shows an empty
            // alert.
            GameUi.showAlert(code == -1 ? TextTable.getText(581, "di_\u63d0\u793a\u521b\u5efa\u5931\u8d25", (String[][]) null) : (code == -2 ? TextTable.getText(582, "di_\u63d0\u793a\u521b\u5efa\u5931\u8d251", (String[][]) null) : (code == -3 ? TextTable.getText(583, "di_\u63d0\u793a\u521b\u5efa\u5931\u8d252", (String[][]) null) : (code == -4 ? TextTable.getText(584, "di_\u63d0\u793a\u521b\u5efa\u5931\u8d253", (String[][]) null) : (code == -5 ? TextTable.getText(585, "di_\u63d0\u793a\u521b\u5efa\u5931\u8d254", (String[][]) null) : (code == -6 ? TextTable.getText(586, "di_\u63d0\u793a\u521b\u5efa\u5931\u8d255", (String[][]) null) : (code == -7 ? TextTable.getText(587, "di_\u63d0\u793a\u521b\u5efa\u5931\u8d256", (String[][]) null) : (code == -8 ? TextTable.getText(588, "di_\u63d0\u793a\u521b\u5efa\u5931\u8d257", (String[][]) null) : ""))))))));
        }
    }

    public static void initCityUI() {
        short[][] itemBounds;
        String[] btnKeys;
        int btnY;
        int listTop;
        int btnStartX;
        String[] btnLabels;
        int btnGap;
        btnKeys = new String[]{"up", "page", "down", "return"};
        btnStartX = GameUi.contentX + PADDING;
        btnY = GameUi.frameY + GameUi.frameHeight - PADDING - rowHeight2;
        btnLabels = btnKeys;
        // This is the horizontal gap between the four buttons: the width left after padding and
        // buttons, divided over three gaps. For example, with contentWidth 240 and buttonWidth 50:
        // (240 - 10 - 200) / 3 = 10.
        listTop = (GameUi.contentWidth - PADDING * 2 - buttonWidth * btnLabels.length) / (btnLabels.length - 1);
        itemBounds = new short[][]{{2159, 2153}, {2231, 2230}, {2243, 2242}, {2237, 2236}, {2163, 2157}, {2241, 2240}};
        btnGap = ScriptApi.ConfigApi.getImageHeight(1876, 0);
        // The panel starts below an image whose height is btnGap and fills the rest of the content
        // area, less padding.
        CountryPanel.panelRect = new short[]{(short) (GameUi.contentX + PADDING), (short) (GameUi.contentY + btnGap + PADDING), (short) (GameUi.contentWidth - PADDING * 3), (short) (GameUi.contentHeight - btnGap - PADDING * 2)};
        ButtonBar.clear();
        AnnounceSlots.init("city", true);
        ButtonBar.addButton(btnLabels[0], 8, 2612, 2612, "", buttonWidth);
        ButtonBar.addButton(btnLabels[1], 8, -1, -1, "0/0", buttonWidth);
        ButtonBar.addButton(btnLabels[2], 8, 2617, 2617, "", buttonWidth);
        ButtonBar.addButton(btnLabels[3], 8, 2547, 2547, "", buttonWidth);
        // Slot buttons are added only once. Re-running setup keeps the existing ones instead of
        // stacking duplicates.
        if (AnnounceSlots.getButtonCount("city") == 0) {
            AnnounceSlots.addButton("city", btnLabels[0], btnStartX, btnY);
            AnnounceSlots.addButton("city", btnLabels[1], btnStartX + buttonWidth + listTop, btnY);
            AnnounceSlots.addButton("city", btnLabels[2], btnStartX + (buttonWidth + listTop) * 2, btnY);
            AnnounceSlots.addButton("city", btnLabels[3], btnStartX + (buttonWidth + listTop) * 3, btnY);
        }
        // The tab is removed before being added again, so repeated setup leaves exactly one "city"
        // tab with six items.
        TabBar.removeTab("city");
        TabBar.addTab("city", new short[]{(short) GameUi.contentX, (short) GameUi.contentY, (short) GameUi.contentWidth, (short) GameUi.contentHeight});
        for (int i = 0; i < itemBounds.length; i++) {
            TabBar.addItem("city", itemBounds[i], "");
        }
        ListWidget.create("city");
        ListWidget.setBounds("city", new short[]{(short) (GameUi.contentX + PADDING), CountryPanel.panelRect[1], (short) (GameUi.contentWidth - PADDING * 3), (short) (CountryPanel.panelRect[3] - PADDING - rowHeight2)});
        // Starts with focus on the button row. cityIndex -1 differs from any tab index, so the
        // first updateCity call takes the tab-changed branch and loads a page.
        CountryPanel.cityMode = 1;
        CountryPanel.cityIndex = -1;
    }

    public static void joinLegion(String resultId) {
        // The modal is dropped before the result is read, so it is cleared on both success and
        // failure.
        GameUi.setModal(false);
        byte code = ScriptApi.DataReader.readByte(resultId);
        if (code == CODE_OK) {
            // The boolean picks between two response layouts: country info plus corp list, or a
            // single unit record. Fields must be read in exactly the order the response writes
            // them.
            TopListScreen.countryMode = ScriptApi.DataReader.readBoolean(resultId);
            if (TopListScreen.countryMode) {
                DataLookup.readCountryInfo(resultId);
                loadCorpData(resultId);
                CountryPanel.applyOpen = false;
            } else {
                CountryPanel.unitId = ScriptApi.DataReader.readLong(resultId);
                CountryPanel.unitName = ScriptApi.DataReader.readString(resultId);
                CountryPanel.unitOwner = ScriptApi.DataReader.readString(resultId);
                CountryPanel.unitLevel = ScriptApi.DataReader.readShort(resultId);
                CountryPanel.unitPower = ScriptApi.DataReader.readShort(resultId);
                CountryPanel.unitExp = ScriptApi.DataReader.readLong(resultId);
                CountryPanel.unitX = ScriptApi.DataReader.readShort(resultId);
                CountryPanel.unitY = ScriptApi.DataReader.readShort(resultId);
                CountryPanel.unitTitle = ScriptApi.DataReader.readString(resultId);
                CountryPanel.unitDesc = ScriptApi.DataReader.readString(resultId);
                CountryPanel.unitStatus = ScriptApi.DataReader.readByte(resultId);
                CountryPanel.unitFlag = ScriptApi.DataReader.readByte(resultId);
            }
            // Both success layouts end by switching the top list to state 5 and showing the detail
            // view.
            TopListScreen.state = 5;
            TopListScreen.showCountryDetail();
        } else {
            GameUi.showAlert(TextTable.getText(589, "di_\u63d0\u793a\u519b\u56e2\u4e0d\u5728", (String[][]) null));
        }
    }

    public static int getCityIndex() {
        return TabBar.getSelectedIndex("city");
    }

    // Reads the member slots from the response; an empty name marks a free slot.
    static void loadCorpData(String resultId) {
        // The first byte is the row count for the "point" list. The second is the number of member
        // slots that follow.
        CountryPanel.listCount = ScriptApi.DataReader.readByte(resultId);
        byte count = ScriptApi.DataReader.readByte(resultId);
        CountryPanel.deputyNames = new String[count];
        CountryPanel.memberIds = new long[count];
        CountryPanel.listBytes1 = new byte[count];
        CountryPanel.listBytes2 = new byte[count];
        CountryPanel.listLongs1 = new long[count];
        CountryPanel.listLongs2 = new long[count];
        for (int i = 0; i < count; i++) {
            CountryPanel.deputyNames[i] = ScriptApi.DataReader.readString(resultId);
            // A filled slot carries five more fields. An empty slot carries none and is given
            // memberId -1, so callers can tell it apart without checking the name.
            if (!CountryPanel.deputyNames[i].equals("")) {
                CountryPanel.memberIds[i] = ScriptApi.DataReader.readLong(resultId);
                CountryPanel.listBytes1[i] = ScriptApi.DataReader.readByte(resultId);
                CountryPanel.listBytes2[i] = ScriptApi.DataReader.readByte(resultId);
                CountryPanel.listLongs1[i] = ScriptApi.DataReader.readLong(resultId);
                CountryPanel.listLongs2[i] = ScriptApi.DataReader.readLong(resultId);
            } else {
                CountryPanel.memberIds[i] = -1L;
            }
        }
        // Each point row is lineHeight + PADDING + 1 high. For example, 16 + 5 + 1 = 22.
        ListWidget.clearItems("point");
        for (int i = 0; i < CountryPanel.listCount; i++) {
            ListWidget.addItem("point", CountryPanel.lineHeight + PADDING + 1);
        }
    }

    public static int updateCity() {
        String inputVal;
        boolean sentRequest = false;
        // Comparing with the previous index tells a tab switch apart from normal input in the same
        // tab.
        byte prevIndex = CountryPanel.cityIndex;
        TabBar.handleInput("city", 3);
        CountryPanel.cityIndex = (byte) TabBar.getSelectedIndex("city");
        if (prevIndex == CountryPanel.cityIndex) {
            // Input is handled only while pollResult returns 0. The same check is repeated after
            // slot handling because handling a slot can change the result.
            int lbResult = GameUi.pollResult();
            if (lbResult == CODE_OK) {
                // Pressing key 1 on the first button moves focus from the button row into the list
                // (cityMode 0).
                if (CountryPanel.cityMode == 1 && AnnounceSlots.getSelected("city") == 0 && (ScriptApi.InputState.isKeyPressed(1) || ScriptApi.InputState.isKeyHeld(1))) {
                    CountryPanel.cityMode = 0;
                    ScriptApi.InputState.clearKeys();
                }
                if (ScriptApi.InputState.isKeyPressed(262144)) {
                    CountryPanel.cityMode = 1;
                    GameUi.resetSelection();
                    AnnounceSlots.setFocus("city", AnnounceSlots.getFocus("city") - 1);
                    ScriptApi.InputState.clearKeys();
                }
                String abResult = AnnounceSlots.update("city", CountryPanel.cityMode == 1 ? 3 : 2);
                if (abResult.endsWith("2")) {
                    sentRequest = true;
                    ScriptApi.InputState.clearKeys();
                } else if (abResult.endsWith("1")) {
                    CountryPanel.cityMode = 1;
                }
                lbResult = GameUi.pollResult();
                if (lbResult == CODE_OK) {
                    // List input results: -1 means nothing happened. A value equal to the item
                    // count means focus moved past the last row and goes back to the buttons. -100
                    // or less means it stays in the list. 10000 or more means a row was chosen.
                    int inputResult = ListWidget.handleInput("city", CountryPanel.cityMode == 0 ? 3 : 2);
                    // An empty list cannot hold focus, so focus goes back to the buttons.
                    if (ListWidget.getItemCount("city") == 0 && CountryPanel.cityMode == 0) {
                        CountryPanel.cityMode = 1;
                    } else if (inputResult != -1) {
                        if (inputResult == ListWidget.getItemCount("city")) {
                            CountryPanel.cityMode = 1;
                        } else if (inputResult <= -100) {
                            CountryPanel.cityMode = 0;
                        } else if (inputResult >= 10000) {
                            CountryPanel.cityMode = 0;
                            sentRequest = true;
                        }
                    }
                }
            }
            inputVal = ScriptApi.InputState.getInputText("compage");
            // A typed page is acted on only when it is a number, page data exists for this tab,
            // and it differs from the current page (field 1).
            if (!inputVal.equals("") && ScriptApi.ScreenInfo.isNumber(inputVal) && pageCounts != null && pageCounts[CountryPanel.cityIndex] != null && !inputVal.equals("" + pageCounts[CountryPanel.cityIndex][1])) {
                int pageVal = ScriptApi.ScreenInfo.toInt(inputVal);
                // The page must lie in 1..total pages (field 0). Values outside that range are
                // ignored and the input text is kept.
                if (pageVal >= 1 && pageVal <= pageCounts[CountryPanel.cityIndex][0]) {
                    ListWidget.clearItems("city");
                    // Each page request clears the list, resets armyStage, shows loading and
                    // clears the typed page, so a stale entry is not sent again.
                    CountryPanel.armyStage = 0;
                    sendReqCityList(CountryPanel.cityIndex, pageVal);
                    GameUi.showLoading(TextTable.getText(386, "di_\u8054\u7f51\u7ffb\u9875\u4e2d", (String[][]) null));
                    ScriptApi.InputState.clearInputText("compage");
                }
            }
            if (lbResult == 2 || sentRequest) {
                if (CountryPanel.cityMode == 1) {
                    byte btnCode = AnnounceSlots.getSelected("city");
                    if (btnCode == 0) {
                        // With no page data yet, the current page counts as 1, so "previous" does
                        // nothing.
                        int curPg = pageCounts != null ? pageCounts[CountryPanel.cityIndex][1] : 1;
                        if (curPg > 1) {
                            ListWidget.clearItems("city");
                            CountryPanel.armyStage = 0;
                            sendReqCityList(CountryPanel.cityIndex, curPg - 1);
                            GameUi.showLoading(TextTable.getText(386, "di_\u8054\u7f51\u7ffb\u9875\u4e2d", (String[][]) null));
                            ScriptApi.InputState.clearInputText("compage");
                        }
                    } else if (btnCode == 1) {
                        // The input box is prefilled with the current page. The arguments after it
                        // (0, 1, 5, 1) are passed unchanged.
                        ScriptApi.InputState.openInputBox("compage", TextTable.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null), "" + pageCounts[CountryPanel.cityIndex][1], 0, 1, 5, 1, false);
                    } else if (btnCode == TAB_FORWARD) {
                        if (pageCounts != null) {
                            int maxPg = pageCounts[CountryPanel.cityIndex][0];
                            int curPg = pageCounts[CountryPanel.cityIndex][1];
                            // "Next" is sent only while the current page is below the page total.
                            if (curPg < maxPg) {
                                ListWidget.clearItems("city");
                                CountryPanel.armyStage = 0;
                                sendReqCityList(CountryPanel.cityIndex, curPg + 1);
                                GameUi.showLoading(TextTable.getText(386, "di_\u8054\u7f51\u7ffb\u9875\u4e2d", (String[][]) null));
                                ScriptApi.InputState.clearInputText("compage");
                            }
                        }
                    } else if (btnCode == 3) {
                        // Returning drops the cached corp ids, so the next visit requests fresh
                        // pages.
                        CountryPanel.cityCorpIds = (String[][]) null;
                        return 0;
                    }
                } else if (CountryPanel.cityMode == 0) {
                    int p = ListWidget.getSelectedIndex("city");
                    // Mode 0 is used when the selected city's owner is this role, or when the corp
                    // owns cities listed in CityOwnerData. Mode 1 is used otherwise.
                    CityCompetition.openCityInfo(cityOwnerNames[CountryPanel.cityIndex][p].equals(Role.getName()) || CityOwnerData.findCities(cityCorpIds[CountryPanel.cityIndex][p]).length > 0 ? 0 : 1, -1L, cityCorpIds[CountryPanel.cityIndex][p]);
                    CityCompetition.setSource(1);
                    CityCompetition.setState((byte) 1);
                    GameUi.showLoading(TextTable.getText(387, "di_\u8054\u7f51\u57ce\u6c60\u4fe1\u606f", (String[][]) null));
                    // actionCode 18 marks that a city info request is pending from this panel.
                    CountryPanel.actionCode = 18;
                    CityCompetition.selectTab(0);
                }
            }
        } else {
            // Tab changed: show the cached page or request the first one.
            ListWidget.clearItems("city");
            // The list is rebuilt with one 60-pixel row per cached corp id, and the page label is
            // restored from the cached counts.
            if (cityCorpIds != null && cityCorpIds[CountryPanel.cityIndex] != null) {
                short[] listRect = {(short) (GameUi.contentX + PADDING), CountryPanel.panelRect[1], (short) (GameUi.contentWidth - PADDING * 3), (short) (CountryPanel.panelRect[3] - PADDING - rowHeight2)};
                ListWidget.create("city");
                ListWidget.setBounds("city", listRect);
                for (int i = 0; i < cityCorpIds[CountryPanel.cityIndex].length; i++) {
                    ListWidget.addItem("city", 60);
                }
                ButtonBar.setText("page", (int) pageCounts[CountryPanel.cityIndex][1] + "/" + (int) pageCounts[CountryPanel.cityIndex][0]);
            } else {
                short[] listRect = {(short) (GameUi.contentX + PADDING), CountryPanel.panelRect[1], (short) (GameUi.contentWidth - PADDING * 3), (short) (CountryPanel.panelRect[3] - PADDING - rowHeight2)};
                ListWidget.create("city");
                ListWidget.setBounds("city", listRect);
                CountryPanel.armyStage = 0;
                // With no cache for this tab, page 1 is requested.
                sendReqCityList(CountryPanel.cityIndex, 1);
            }
            // The typed page is cleared on every tab switch, so it cannot apply to the newly
            // selected tab.
            ScriptApi.InputState.clearInputText("compage");
        }
        return -1;
    }
}
