package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.DataTable;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageStore;
import scriptAPI.core.InputState;
import scriptAPI.core.Screen;
import valneRen.PageManager;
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
    // focus: 0 top button, 1 tab content, 2 back button
    static int active;
    // selected tab
    static int scrollOffset;
    static short[][] extraTable;
    static short[] extraValues;
    static final byte ROW_OFFSET = 12;
    static byte armyStage;
    static final byte gapMedium = 10;
    static final byte stateNone = 0;
    static final byte gapTiny = 2;
    static final byte STEP_CONFIRM = 4;
    public static short[] panelRect;
    public static byte manageTab;
    public static boolean busy;
    static byte cityIndex;
    static byte sourceIdx;
    static int countryCount;
    static byte recruitCursor;
    static final byte MODE_NONE = 0;
    static final byte MODE_TOOL = 2;
    static final byte MODE_JOIN = 3;
    static byte memberIndex;
    public static boolean dirtyArmy;
    static byte allyKind;
    static byte rowState;
    static short[] tabIcons;
    static int panelHeight;
    static final byte MODE_MARCH = 2;
    static final byte MODE_JOIN2 = 4;
    static final byte MODE_QUIT = 6;
    static final byte MODE_RETURN = 7;
    static final byte MODE_EXTRA = 8;
    static byte allyResult;
    static int selectedIndex;
    static boolean deputyListDirty;
    static byte recruitTab;
    static String memberName;
    static short[] dutyValues;
    static final String LINK_DIANA_RANK = "ally";
    static byte newsKind;
    static short[] allyIds;
    static boolean allyDirty;
    static byte selectKind;
    static final byte MODE_NONE2 = 0;
    static String contribNotice;
    static byte illuState;
    static String[][] cityNames;
    static String[][] cityOwners;
    static long[] valuesThree;
    static byte memberViewMode;
    static short[][] cityStats;
    static byte[] cityTypes;
    static short[] cityCosts;
    static short[] manaCosts;
    static int[] manaValues;
    static int[] toolValues;
    static byte[] toolTypes;
    static short[][] pageCounts;
    static String[][] cityCorpIds;
    static byte[][] cityIds;
    static short[][] cityX;
    static short[][] cityY;
    static String[][] cityOwnerNames;
    static short[][] cityLevels;
    static short[][] cityFlags;
    static int[][] fiefCount;
    static int[][] fiefMax;
    static byte[][][] cityDetails;
    static int[][][] cityDetailValues;
    static short[][] pageCounts2;
    static String[][] memberNames2;
    static byte[][] memberGenders;
    static byte[][] memberRanks;
    static short[] iconIds2;
    static long[] valuesOne;
    static long[] valuesTwo;
    static String[][] countryDutyNames;
    static short[][] countryDutyIds;
    static String[][] countryDutyValues;
    static byte[][] countryDutyFlags;
    static short[] recruitLimits;
    static String[] walkerNameList;
    static byte[] walkerGenderList;
    static byte[] walkerFlags;
    static String lordName;
    static long copperAvailable;
    static long count2;
    static short[][] countryPages;
    static String[] country0Texts;
    static String[] country1Texts;
    static long[] country1Icons;
    static short[] memberLimits;
    static String[] memberNames3;
    static byte[] memberGenders2;
    static byte[] memberRanks2;
    static String[] countryNames2;
    static byte[][] flagTable;
    private static long cooldownEnd;
    static final int CODE_OK = 0;
    static final int APPLY_VIEW = 1;
    static final int CODE_FAIL = 3;
    static final int LIST_PX = 5;
    static short[] frameRect;
    static short[] baseRect;
    static short[] panelRect2;
    static short[] buttonIds;
    static short[] newsButtonRect;
    static int screenWidth = Screen.getWidth();
    static int screenHeight = Screen.getHeight();
    static int panelWidth = MessageBox.contentWidth - 10;
    /**
     * Sizes scale from a 240x320 base; for example a 480-wide screen gives iconSize 10.
     */
    static int iconSize = CountryPanel.screenWidth * 5 / 240;
    static int padUnitY = CountryPanel.screenHeight * 5 / 320;
    static int rowHeight2 = MessageBox.getButtonHeight(8);
    static int buttonWidth2 = CountryPanel.iconSize * 2 + 60;
    static int lineHeight = Graphics.getFontHeight();
    // image id pairs for the tabs
    static final short[][] buttonPairs = {{2189, 2183}, {2190, 2184}, {2191, 2185}, {2192, 2186}, {2193, 2187}};
    static byte CONTROL_NONE = 0;
    static byte CONTROL_ACTIVE = 1;
    public static String benefitLossText = TextTable.getText(449, "di_\u8bf4\u660e\u6218\u529f\u8870\u51cf", (String[][]) null);
    static String contribEffectText = TextTable.getText(451, "di_\u8bf4\u660e\u8d21\u732e\u4f5c\u7528", (String[][]) null);
    static String contribGainText = TextTable.getText(452, "di_\u8bf4\u660e\u8d21\u732e\u83b7\u53d6", (String[][]) null);
    static String contribLossText = TextTable.getText(453, "di_\u8bf4\u660e\u8d21\u732e\u8870\u51cf", (String[][]) null);
    static int armyIndexSel = -1;

    public static int updateIllustration() {
        int lastStep = 3;
        int result = ImageBatch.update("illu", illuState == 0 ? 3 : 2);
        // The illustration is marked finished either when the batch reports 2 or when field 3 of
        // its state reaches field 7. Input is cleared only in the first case, so the frame's tap
        // does not also reach the check below.
        if (result == 2 || ImageBatch.getState("illu")[3] >= ImageBatch.getState("illu")[7]) {
            illuState = 1;
            if (result == 2) {
                InputState.clear();
            }
        }
        // Once the illustration is finished, pressing key 1 sets illuState back to 0, which drives
        // the batch with mode 3 again.
        if (InputState.isPressed(1) && illuState == 1) {
            illuState = 0;
            InputState.clear();
        }
        if (InputState.isPressed(262144)) {
            MessageBox.onClick();
            // Key 262144 steps the announce slot index back by one. No lower bound is checked
            // here.
            AnnounceSlots.setIndex("illu", AnnounceSlots.getIndex("illu") - 1);
            InputState.clear();
        }
        int code;
        // Returns 0 and drops contribNotice only when the slot result ends in "2". Every other
        // frame returns -1, which means still running.
        if (AnnounceSlots.getResult("illu", illuState != 1 ? 2 : lastStep).endsWith("2")) {
            contribNotice = null;
            code = 0;
        } else {
            code = -1;
        }
        return code;
    }

    static void clearCountryArrays() {
        cityNames = (String[][]) null;
        cityOwners = (String[][]) null;
        cityStats = (short[][]) null;
        cityTypes = null;
        cityCosts = null;
        manaCosts = null;
        manaValues = null;
        toolValues = null;
        toolTypes = null;
    }

    static void clearNewsArrays() {
        pageCounts = (short[][]) null;
        cityCorpIds = (String[][]) null;
        cityIds = (byte[][]) null;
        cityX = (short[][]) null;
        cityY = (short[][]) null;
        cityOwnerNames = (String[][]) null;
        cityLevels = (short[][]) null;
        cityFlags = (short[][]) null;
        fiefCount = (int[][]) null;
        fiefMax = (int[][]) null;
        cityDetails = (byte[][][]) null;
        cityDetailValues = (int[][][]) null;
    }

    static void clearMemberArrays() {
        pageCounts2 = (short[][]) null;
        memberNames2 = (String[][]) null;
        memberGenders = (byte[][]) null;
        memberRanks = (byte[][]) null;
        iconIds2 = null;
        valuesOne = null;
        valuesTwo = null;
        valuesThree = null;
    }

    static void clearRankArrays() {
        countryPages = (short[][]) null;
        country0Texts = null;
        country1Texts = null;
        country1Icons = null;
    }

    static void clearGroupArrays() {
        memberLimits = null;
        memberNames3 = null;
        memberGenders2 = null;
        memberRanks2 = null;
    }

    static void resetRow() {
        armyIndexSel = -1;
    }

    static void clearSelectArrays() {
        countryNames2 = null;
        countryDutyNames = (String[][]) null;
        countryDutyIds = (short[][]) null;
        countryDutyValues = (String[][]) null;
        countryDutyFlags = (byte[][]) null;
    }

    static void requestCountryState() {
        PacketQueue.addPacketData((short) 5142, new byte[]{0});
    }

    static void clearNameArrays() {
        recruitLimits = null;
        walkerNameList = null;
        walkerGenderList = null;
        walkerFlags = null;
    }

    static void clearLongValues() {
        lordName = null;
        copperAvailable = 0L;
        count2 = 0L;
    }

    public static void resetAll() {
        // Widget registries are reset before the data arrays are cleared, so no widget keeps
        // pointing at stale rows.
        ListWidget.reset();
        AnnounceSlots.reset();
        ButtonBar.reset();
        ImageBatch.reset();
        TabBar.reset();
        clearCountryLists();
        clearCityLists();
        clearNewsArrays();
        clearExtraLists();
        clearSelectLists();
        clearGroupLists();
        clearRankLists();
        resetRow();
        clearSelectArrays();
        clearRankArrays();
        clearCountryArrays();
        clearGroupArrays();
        clearMemberArrays();
        clearNameArrays();
        clearLongValues();
    }

    public static void openManage(int tab) {
        // -1 makes the manage tab state rebuild. A negative tab keeps the current selection.
        manageTab = -1;
        if (tab >= 0) {
            TabBar.select("manage", tab);
        }
    }

    static void requestDonate(int mode, int amount) {
        DataReader.create("reqCountryDonateIntegral");
        DataReader.writeByte("reqCountryDonateIntegral", (byte) mode);
        DataReader.writeInt("reqCountryDonateIntegral", amount);
        byte[] data = DataReader.toBytes("reqCountryDonateIntegral");
        DataReader.release("reqCountryDonateIntegral");
        PacketQueue.addPacketData((short) 5130, data);
    }

    public static void readCountryData(String s) {
        // A leading status byte that is non-zero drops the whole reply without reading further,
        // and leaves the waiting state set.
        if (DataReader.readByte(s) == 0) {
            byte type = DataReader.readByte(s);
            // Six category slots are created lazily on the first reply. The type byte indexes them
            // directly, so any value outside 0..5 throws.
            if (cityCorpIds == null) {
                cityCorpIds = new String[6][];
                cityIds = new byte[6][];
                cityX = new short[6][];
                cityY = new short[6][];
                cityOwnerNames = new String[6][];
                cityLevels = new short[6][];
                cityFlags = new short[6][];
                fiefCount = new int[6][];
                fiefMax = new int[6][];
                // Per type, [0] holds the total page count and [1] the current page, shown as
                // "current/total", for example "2/5".
                pageCounts = new short[6][2];
                cityDetails = new byte[6][][];
                cityDetailValues = new int[6][][];
            }
            pageCounts[type][0] = DataReader.readShort(s);
            pageCounts[type][1] = DataReader.readShort(s);
            // Count is a signed byte. A value above 127 reads as negative, and the array
            // allocation then throws.
            byte count = DataReader.readByte(s);
            cityCorpIds[type] = new String[count];
            cityIds[type] = new byte[count];
            cityX[type] = new short[count];
            cityY[type] = new short[count];
            cityOwnerNames[type] = new String[count];
            cityLevels[type] = new short[count];
            cityFlags[type] = new short[count];
            fiefCount[type] = new int[count];
            fiefMax[type] = new int[count];
            cityDetails[type] = new byte[count][];
            cityDetailValues[type] = new int[count][];
            for (int i = 0; i < count; i++) {
                cityCorpIds[type][i] = DataReader.readString(s);
                cityIds[type][i] = DataReader.readByte(s);
                cityX[type][i] = DataReader.readShort(s);
                cityY[type][i] = DataReader.readShort(s);
                cityOwnerNames[type][i] = DataReader.readString(s);
                cityLevels[type][i] = DataReader.readShort(s);
                cityFlags[type][i] = DataReader.readShort(s);
                fiefCount[type][i] = DataReader.readInt(s);
                fiefMax[type][i] = DataReader.readInt(s);
                byte detailCount = DataReader.readByte(s);
                cityDetails[type][i] = new byte[detailCount];
                cityDetailValues[type][i] = new int[detailCount];
                for (int j = 0; j < detailCount; j++) {
                    cityDetails[type][i][j] = DataReader.readByte(s);
                    cityDetailValues[type][i][j] = DataReader.readInt(s);
                }
            }
            // Only the category currently shown rebuilds its list and clears the waiting state.
            // Other categories are cached silently for later use.
            if (type == cityIndex) {
                ListWidget.clear("city");
                for (int i = 0; i < count; i++) {
                    ListWidget.addRow("city", 60);
                }
                ButtonBar.setText("page", (int) pageCounts[type][1] + "/" + (int) pageCounts[type][0]);
                // armyStage -1 marks the city list as loaded.
                armyStage = -1;
                MessageBox.setWaiting(false);
            }
        }
    }

    public static void initLayout() {
        int tabHeight = ImageStore.getHeight(1876, 0);
        short[] size = GameState.getPanelSize();
        short width = size[0];
        short height = size[1];
        // The frame is centred on screen; for example a 240x320 screen with a 200x280 panel gives
        // an origin of (20,20).
        frameRect = new short[]{(short) ((CountryPanel.screenWidth - width) / 2), (short) ((CountryPanel.screenHeight - height) / 2), (short) width, (short) height};
        baseRect = new short[]{(short) (frameRect[0] + 10), (short) (frameRect[1] + 35), (short) (frameRect[2] - 20), (short) (frameRect[3] - 70)};
        // The content area sits below the tab strip, which is as tall as image 1876, with a 5px
        // inset on each side.
        panelRect2 = new short[]{(short) (baseRect[0] + 5), (short) (baseRect[1] + tabHeight + 5), (short) (baseRect[2] - 10), (short) (baseRect[3] - tabHeight - 10)};
        int buttonHeight = MessageBox.getButtonHeight(8);
        // The top button is right-aligned in the base rect, 2px in from the edge, and vertically
        // centred in the strip between the frame top and the content top.
        buttonIds = new short[]{(short) (baseRect[0] + baseRect[2] - (iconSize * 2 + 40) - 2), (short) (frameRect[1] + 8 + (baseRect[1] - frameRect[1] - 4 - GameState.titleHeight) / 2),
                (short) (iconSize * 2 + 40), (short) buttonHeight};
        // The back button sits 3px below the base rect, in the bottom strip drawn by drawHeader.
        newsButtonRect = new short[]{(short) (baseRect[0] + baseRect[2] - (iconSize * 2 + 40) - 2), (short) (baseRect[1] + baseRect[3] + 3), (short) (iconSize * 2 + 40),
                (short) buttonHeight};
        TabBar.create("country");
        TabBar.setBounds("country", baseRect);
        for (int i = 0; i < buttonPairs.length; i++) {
            TabBar.addTab("country", buttonPairs[i], "");
        }
        active = 0;
        // -1 never matches a tab index, so the first handleInput call always runs the init path
        // for the selected tab.
        scrollOffset = -1;
        GameState.initPanel();
    }

    static void setPageIndex(int index) {
        CountryPanel.countryCount = index;
    }

    static void requestNews(int kind, int page) {
        DataReader.create("reqCountryNews");
        DataReader.writeByte("reqCountryNews", (byte) kind);
        DataReader.writeShort("reqCountryNews", (short) page);
        byte[] data = DataReader.toBytes("reqCountryNews");
        DataReader.release("reqCountryNews");
        PacketQueue.addPacketData((short) 5164, data);
    }

    public static void readMemberResponse(String s) {
        if (DataReader.readByte(s) == 0) {
            readMemberData(s);
            MessageBox.setWaiting(false);
        } else {
            MessageBox.showMessage(TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
        }
    }

    public static void handleInput() {
        int dialogState = MessageBox.getDialogState();
        int confirm;
        if (dialogState == 0) {
            // Top-right button hit test comes before keyboard handling, so a tap there always
            // moves focus to the top button and never reaches the tab content on the same frame.
            if (InputState.isPressedIn(1, buttonIds[0], buttonIds[1], buttonIds[2], buttonIds[3])) {
                active = 0;
                MessageBox.onClick();
                InputState.clear();
                confirm = 0;
            } else if (InputState.isPressedIn(1, newsButtonRect[0], newsButtonRect[1], newsButtonRect[2], newsButtonRect[3])) {
                active = 2;
                MessageBox.onClick();
                InputState.clear();
                confirm = 0;
            } else if (!InputState.isPressed(262144) && GameState.getFocusState() != 1) {
                // While the tab content owns focus (1), up/down/select go to the tab's own update
                // method instead of moving between the top and back buttons.
                if (active != 1) {
                    if (InputState.isPressed(1)) {
                        if (active > 0) {
                            // Focus is clamped to 0..2; pressing up on the top button or down on
                            // the back button leaves it where it is.
                            active--;
                        }
                        InputState.clear();
                        confirm = 0;
                    } else if (InputState.isPressed(2)) {
                        if (active < 2) {
                            active++;
                        }
                        InputState.clear();
                        confirm = 0;
                    } else if (InputState.isPressed(65536)) {
                        confirm = 1;
                        InputState.clear();
                    } else {
                        confirm = 0;
                    }
                } else {
                    confirm = 0;
                }
                // The tab bar is always given input with mode 2; tabs 0, 1 and 4 also get mode 1
                // below, while tabs 2 and 3 never do.
                TabBar.handleInput("country", 2);
                int tab = TabBar.getSelected("country");
                // scrollOffset holds the tab that was last initialised. A mismatch means the user
                // just switched tabs, so the new tab is initialised this frame and updated only
                // from the next frame on.
                if (tab == scrollOffset) {
                    int result = -1;
                    if (scrollOffset == 0) {
                        TabBar.handleInput("country", 1);
                        result = updateSituation();
                    } else if (scrollOffset == 1) {
                        TabBar.handleInput("country", 1);
                        result = updateInfoPanel();
                    } else if (scrollOffset == 2) {
                        result = updateCountryPanel();
                    } else if (scrollOffset == 3) {
                        // The cooldown value can change while tab 3 is open. When it does, the tab
                        // is rebuilt in the matching form, -1 giving the intro and any other value
                        // the army tab, and the update is skipped for that frame.
                        long previous = CountryPanel.cooldownEnd;
                        CountryPanel.cooldownEnd = DataLookup.getCooldownEnd();
                        if (previous != CountryPanel.cooldownEnd) {
                            if (CountryPanel.cooldownEnd == -1L) {
                                initArmyIntro();
                            } else {
                                initArmyTab();
                            }
                        } else if (CountryPanel.cooldownEnd == -1L) {
                            result = updateArmyIntro();
                        } else {
                            result = updateArmyTab();
                        }
                    } else if (scrollOffset == 4) {
                        TabBar.handleInput("country", 1);
                        result = updateRankTab();
                    }
                    // A tab update returns the focus it wants (0, 1 or 2). Any other value,
                    // including the default -1, leaves focus unchanged.
                    if (result == 1) {
                        active = 1;
                    } else if (result == 0) {
                        active = 0;
                    } else if (result == 2) {
                        active = 2;
                    }
                } else {
                    // Assigning scrollOffset before the init call lets the next frame see tab ==
                    // scrollOffset and run the update path.
                    scrollOffset = tab;
                    if (scrollOffset == 0) {
                        initSituation();
                    } else if (scrollOffset == 1) {
                        initInfoPanel();
                    } else if (scrollOffset == 2) {
                        initCountryPanel();
                    } else if (scrollOffset == 3) {
                        CountryPanel.cooldownEnd = DataLookup.getCooldownEnd();
                        if (CountryPanel.cooldownEnd == -1L) {
                            initArmyIntro();
                        } else {
                            initArmyTab();
                        }
                    } else if (scrollOffset == 4) {
                        // The rank tab always reopens on page 1 before it is built.
                        selectRankPage(1);
                        initRankTab();
                    }
                }
            } else {
                active = 2;
                MessageBox.onClick();
                InputState.clear();
                confirm = 0;
            }
        } else {
            confirm = 0;
        }
        // A dialog state of 2 is handled the same way as a confirm key, so accepting a dialog runs
        // the action for whichever element has focus.
        if (dialogState == 2 || confirm != 0) {
            if (active == 0) {
                // -1 together with the player's own name asks for country-change info; the waiting
                // box stays up until the reply arrives.
                requestCountryChange(-1L, Role.getName());
                MessageBox.showWaiting(TextTable.getText(326, "di_\u8054\u7f51\u6362\u56fd\u4fe1\u606f", (String[][]) null));
            } else if (active == 1) {
                if (scrollOffset == 0) {
                    enterSituation();
                } else if (scrollOffset == 1) {
                    enterInfoPanel();
                } else if (scrollOffset == 2) {
                    enterCountryPanel();
                } else if (scrollOffset == 3) {
                    if (CountryPanel.cooldownEnd == -1L) {
                        enterArmyIntro();
                    } else {
                        enterArmyTab();
                    }
                } else if (scrollOffset == 4) {
                    enterRankTab();
                }
            } else if (active == 2) {
                InputState.clear();
                AnnounceSlots.reset();
                ButtonBar.reset();
                // Slot and button state is reset before leaving, so the main page does not inherit
                // this panel's widgets.
                PageManager.returnToMain();
            }
        }
    }

    public static void openRecruitSettings(int mode) {
        String[] names = {"freeadd", "applyadd", "rejustadd", "recruit_return2"};
        AnnounceSlots.create("recruitSet", true);
        ButtonBar.create(names[0], 8, 2710, 2710, "", buttonWidth2);
        ButtonBar.create(names[1], 8, 2704, 2704, "", buttonWidth2);
        ButtonBar.create(names[2], 8, 2692, 2692, "", buttonWidth2);
        ButtonBar.create(names[3], 8, 2547, 2547, "", buttonWidth2);
        // The four buttons are stacked at the bottom of the message area, each rowHeight2+5 tall,
        // with a 5px margin. Entries are added only when setBounds returns 0.
        if (AnnounceSlots.setBounds("recruitSet", (CountryPanel.screenWidth - buttonWidth2) / 2, MessageBox.areaY + MessageBox.areaHeight - (rowHeight2 + 5) * 4 - 5, buttonWidth2,
                (rowHeight2 + 5) * 4) == 0) {
            for (int i = 0; i < names.length; i++) {
                AnnounceSlots.add("recruitSet", names[i]);
            }
        }
        int titleHeight = ImageStore.getHeight(2464, 0);
        panelWidth = MessageBox.contentWidth - 10;
        // The list height is what remains after two title images, 20px of padding and the button
        // stack.
        panelHeight = MessageBox.contentHeight - titleHeight * 2 - 20 - AnnounceSlots.getBounds("recruitSet")[3];
    }

    static void requestNormalCountry(int result, int mode) {
        DataReader.create("reqNormalCountry");
        DataReader.writeShort("reqNormalCountry", (short) result);
        DataReader.writeByte("reqNormalCountry", (byte) mode);
        byte[] data = DataReader.toBytes("reqNormalCountry");
        DataReader.release("reqNormalCountry");
        PacketQueue.addPacketData((short) 5158, data);
    }

    static void readMemberData(String s) {
        byte kind = DataReader.readByte(s);
        // kind 4 shares the slot of kind 0
        if (kind == 4) {
            kind = 0;
        }
        if (memberNames2 == null) {
            memberNames2 = new String[4][];
            memberGenders = new byte[4][];
            memberRanks = new byte[4][];
            pageCounts2 = new short[4][2];
        }
        pageCounts2[kind][0] = DataReader.readShort(s);
        pageCounts2[kind][1] = DataReader.readShort(s);
        byte count = DataReader.readByte(s);
        // Only one extra column exists per kind: icon ids for 0 and long values for 1 to 3. Each
        // new reply replaces that kind's whole column.
        if (kind == 0) {
            iconIds2 = new short[count];
        } else if (kind == 1) {
            valuesOne = new long[count];
        } else if (kind == 2) {
            valuesTwo = new long[count];
        } else if (kind == 3) {
            valuesThree = new long[count];
        }
        memberNames2[kind] = new String[count];
        memberGenders[kind] = new byte[count];
        memberRanks[kind] = new byte[count];
        for (int i = 0; i < count; i++) {
            memberNames2[kind][i] = DataReader.readString(s);
            memberGenders[kind][i] = DataReader.readByte(s);
            memberRanks[kind][i] = DataReader.readByte(s);
            if (kind == 0) {
                iconIds2[i] = DataReader.readShort(s);
            } else if (kind == 1) {
                valuesOne[i] = DataReader.readLong(s);
            } else if (kind == 2) {
                valuesTwo[i] = DataReader.readLong(s);
            } else if (kind == 3) {
                valuesThree[i] = DataReader.readLong(s);
            }
        }
        // In view mode 0 the member list is rebuilt from slot 0 whatever kind just arrived. In
        // mode 1 it is rebuilt only when the arriving kind matches the selected memberIndex.
        if (memberViewMode == 0) {
            if (memberNames2 != null && memberNames2[0] != null) {
                ListWidget.create("member");
                ListWidget.setBounds("member",
                        new short[]{(short) (MessageBox.contentX + 5), (short) (MessageBox.contentY + 5), (short) (MessageBox.contentWidth - 15),
                        (short) (MessageBox.contentHeight - 20 - rowHeight2 * 2)});
                for (int i = 0; i < memberNames2[0].length; i++) {
                    ListWidget.addRow("member", lineHeight + 6);
                }
            }
        } else if (memberViewMode == 1) {
            if (kind == memberIndex) {
                ListWidget.create("memberrank");
                ListWidget.setBounds("memberrank", new short[]{panelRect[0], panelRect[1], panelRect[2], (short) (panelRect[3] - 5 - rowHeight2)});
                for (int i = 0; i < memberNames2[kind].length; i++) {
                    ListWidget.addRow("memberrank", lineHeight + 6);
                }
            }
            // In mode 1 the flag tied to this kind through DataTable row 2 is cleared on every
            // reply, whether or not the list was rebuilt.
            clearFlag((byte) (int) DataTable.getValue(2, kind));
        }
    }

    public static void drawHeader() {
        GameState.drawBackground();
        MessageBox.drawFrame(1, frameRect[0], frameRect[1], frameRect[2], frameRect[3]);
        MessageBox.drawFrame(6, baseRect[0], frameRect[1] + 8, baseRect[2], panelRect2[1] - frameRect[1] - 8);
        MessageBox.drawFrame(6, baseRect[0], baseRect[1] + baseRect[3] - 3, baseRect[2], rowHeight2 + 9);
        GameState.drawOverlay();
        TabBar.draw("country");
        if (scrollOffset == 0) {
            drawSituation();
        } else if (scrollOffset == 1) {
            drawInfoPanel();
        } else if (scrollOffset == 2) {
            drawCountryPanel();
        } else if (scrollOffset == 3) {
            if (cooldownEnd == -1L) {
                drawArmyIntro();
            } else {
                drawArmyTab();
            }
        } else if (scrollOffset == 4) {
            drawRankTab();
        }
        // The country rank indexes a five-entry title table, so only ranks 0..4 are valid here.
        MessageBox.drawText(DataLookup.getCountryName() + "(" + DataLookup.getCountryLevel() + "," + (new String[]{TextTable.getText(1888,
                "di_\u6807\u9898\u5c0f\u56fd", (String[][]) null),
                TextTable.getText(1889, "di_\u6807\u9898\u5019\u56fd", (String[][]) null),
                TextTable.getText(327, "di_\u516c\u56fd", (String[][]) null),
                TextTable.getText(328, "di_\u738b\u56fd", (String[][]) null),
                TextTable.getText(1890, "di_\u6807\u9898\u5e1d\u56fd", (String[][]) null)})[DataLookup.getCountryRank()]
                + ")", baseRect[0] + 2, buttonIds[1] + (buttonIds[3] - Graphics.getFontHeight()) / 2, 8321219, 0, 0);
        // Buttons are highlighted from active: 0 is the top button and 2 is the back button.
        MessageBox.drawButton(buttonIds[0], buttonIds[1], 8, iconSize * 2 + 40, 2824, active == 0);
        MessageBox.drawButton(newsButtonRect[0], newsButtonRect[1], 8, iconSize * 2 + 40, 2547, active == 2);
    }
}
