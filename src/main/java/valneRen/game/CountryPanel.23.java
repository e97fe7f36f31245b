package valneRen.game;

import java.lang.reflect.Array;
import scriptAPI.core.DataReader;
import scriptAPI.core.InputState;
import scriptAPI.core.Screen;
import scriptAPI.core.TextMetrics;
import valneRen.data.DataLookup;
import valneRen.data.TextTable;
import valneRen.packet.PacketQueue;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;

/**
 * CountryPanel -- Guild/country UI module.
 * State machine for all country/guild displays with paginated member list.
 */
public class CountryPanel {

    static byte actionCode;
    static final byte ACTION_NONE = 0;
    static final byte ACTION_BROTHER = 2;
    static final byte ACTION_TOP_LIST = 4;
    static final byte ACTION_STATE = 8;
    static final byte ACTION_DONATION = 10;
    static byte armyPageMode;
    static final byte SUB_PAGE_TOOLS = 0;
    static byte donateState;
    public static boolean canVisit;
    public static byte selectedIndex;
    public static byte armyIndex;
    static byte armyPopState;
    public static byte nextStage;
    static int countryCount;
    static byte pointState;
    static final byte SUB_PAGE_ILLUSTRATION = 2;
    static byte dutyMode;
    static final byte SUB_PAGE_CONFIRM = 3;
    static byte armyPopState2;
    static boolean country0Loaded;
    static boolean country1Loaded;
    public static byte enemyPanelState;
    public static boolean updateComplete;

    static int panelHeight;
    static byte allyKind;
    static byte armyManageKind;
    static byte armyPage;
    static int allyStatus;
    public static byte slotState;
    public static String[] prepareMembers;
    static short[][] countryPages;
    static String[] country0Texts;
    static long[] country0Ids;
    static String[] country1Texts;
    static long[] country1Icons;
    public static long armyId;
    public static byte shortDirNames;
    public static String armyLeader;
    public static String locationName;
    public static int coordX;
    public static int coordY;
    public static int[] armyPos;
    public static String[] armyTroops;
    public static long armyCostA;
    public static long armyCostB;
    public static long armyCostC;
    static short[] memberLimits;
    static String[] memberNames3;
    static byte[] memberGenders2;
    static byte[] memberRanks2;
    static byte[][] armyLevels;
    static short[][] armyTypes;
    static int busy2;
    static final int INFO_NONE = 0;
    static final int INFO_REQUESTING = 1;
    static final int INFO_SHOWN = 3;
    static final int INFO_ACTION = 4;
    static final int INFO_RESULT = 5;
    static short[] listOffsets;
    static short[] listCounts;
    static short[] listTotals;
    static int screenWidth = Screen.getWidth();
    static int screenHeight = Screen.getHeight();
    static int panelWidth = GameUi.contentWidth - 10;
    static int rowHeight2 = GameUi.getButtonHeight(8);
    static int buttonWidth = CountryPanel.buttonMargin * 2 + 40;
    static int buttonWidth2 = CountryPanel.buttonMargin * 2 + 60;
    static int lineHeight = TextMetrics.getLineHeight();

    static final short[][] iconIds3 = {{2189, 2183}, {2190, 2184}, {2191, 2185}, {2192, 2186}, {2193, 2187}};

    public static int[] requiItemIds = {115, 114, 113};
    public static String armyDesc = "";
    static int armyIndexSel = -1;

    static void showExpelConfirm(int mode) {
        if (mode == 1) {
            nextStage = 17;
            GameUi.showTip(
                    TextTable.get(454, "di_\u63d0\u793a\u53d6\u6d88\u7985\u8ba9", (String[][]) null), 0);
        } else if (mode == 0) {
            nextStage = 7;
            GameUi.showTip(
                    TextTable.get(455, "di_\u63d0\u793a\u786e\u5b9a\u7985\u8ba9", (String[][]) null), 0);
        }
    }

    /**
     * Reply layout is result byte, action byte, then text; all three are read before result is
     * checked, so the read order must match the sender.
     */
    public static void handleExpelResult(String data) {
        byte result = DataReader.readByte(data);
        byte action = DataReader.readByte(data);
        String text = DataReader.readString(data);
        if (result == 0) {
            CityCompetition.editText = text;
            // Action 0 stores the text as the notice and action 1 as the declaration, matching the
            // mode passed to sendNoticeModify.
            if (action == 0) {
                DataLookup.setNotice(CityCompetition.editText);
            } else if (action == 1) {
                DataLookup.setDeclaration(CityCompetition.editText);
            }
            GameUi.setWaiting(false);
        } else {
            // Codes -1 to -4 map to fixed messages; any other nonzero code shows an empty message.
            GameUi.showMessage(result == -1 ? TextTable.get(498, "di_\u6ca1\u6709\u56fd\u5bb6", (String[][]) null) : result == -2 ? TextTable.get(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][]) null) : result == -3 ? TextTable.get(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][]) null) : result == -4 ? TextTable.get(556, "di_\u63d0\u793a\u8d85\u51fa\u8303\u56f4", (String[][]) null) : "");
        }
    }

    /**
     * Per-frame update dispatched on actionCode. Returns the sub-screen's value where it returns
     * one, 0 while a popup or editor is still pending, and -1 otherwise.
     */
    public static int mainMode() {
        int result = 0;
        if (actionCode != 0) {
            if (actionCode == 2) {
                int state = BrotherPanel.getSelectMode();
                if (state == 0) return result;
                if (state == -1) {
                    BrotherPanel.resetSelectMode();
                } else if (state == 1) {
                    return BrotherPanel.updateMailFlow();
                }
            } else {
                if (actionCode == 4) {
                    return TopListScreen.update();
                }
                if (actionCode == 6) {
                    return updateCity();
                }
                // Code 18 is a popup over the city view: on close it drops back to code 6, and on
                // confirm it rebuilds the city UI on the chosen index before returning to 6.
                if (actionCode == 18) {
                    int pendingState = CityCompetition.getPopupState();
                    if (pendingState == 0) {
                        actionCode = 6;
                    } else if (pendingState == 1 && CityCompetition.updatePopup() == 0) {
                        int choice = getCityIndex();
                        initCityUI();
                        openCity(choice);
                        actionCode = 6;
                    }
                } else if (actionCode == 8) {
                    return updateState();
                } else if (actionCode == 10) {
                    return advanceDonation();
                } else if (actionCode == 12) {
                    int choice = CityCompetition.updateEditor();
                    if (choice == 0) return result;
                    if (choice == 1) {
                        if (DataLookup.hasPower(4)) {
                            // Input limit is the current text length or 30, whichever is larger,
                            // so an existing notice longer than 30 characters is never cut on
                            // editing.
                            int length = CityCompetition.editText.length() > 30 ? CityCompetition.editText.length() : 30;
                            InputState.open("announce",
                                    TextTable.get(334, "di_\u6807\u9898\u56fd\u5bb6\u516c\u544a", (String[][]) null),
                                    CityCompetition.editText, 0, 0, length, 0, false);
                        } else {
                            CityCompetition.setEditorState(0);
                            GameUi.showMessage(TextTable.get(335, "di_\u63d0\u793a\u516c\u544a\u6743\u9650", (String[][]) null));
                        }
                    } else if (choice == 2) {
                        // Only sends when the text differs from the stored notice; an unchanged
                        // text just shows a message and returns -1.
                        if (!CityCompetition.editText.equals(DataLookup.getNotice())) {
                            sendNoticeModify(0, CityCompetition.editText);
                            GameUi.showConnecting(TextTable.get(334, "di_\u6807\u9898\u56fd\u5bb6\u516c\u544a", (String[][]) null));
                            return result;
                        }
                        GameUi.showMessage(TextTable.get(336, "di_\u63d0\u793a\u672a\u6539\u516c\u544a", (String[][]) null));
                    }
                } else if (actionCode == 16) {
                    int choice = CityCompetition.updateEditor();
                    if (choice == 0) return result;
                    if (choice == 1) {
                        if (DataLookup.hasPower(5)) {
                            // Declarations use a fixed limit of 15 characters, unlike the notice.
                            InputState.open("announce",
                                    TextTable.get(337, "di_\u6807\u9898\u56fd\u5bb6\u5ba3\u8a00", (String[][]) null),
                                    CityCompetition.editText, 0, 0, 15, 0, false);
                        } else {
                            CityCompetition.setEditorState(0);
                            GameUi.showMessage(TextTable.get(338, "di_\u63d0\u793a\u5ba3\u8a00\u6743\u9650", (String[][]) null));
                        }
                    } else if (choice == 2) {
                        if (!CityCompetition.editText.equals(DataLookup.getDeclaration())) {
                            sendNoticeModify(1, CityCompetition.editText);
                            GameUi.showConnecting(TextTable.get(337, "di_\u6807\u9898\u56fd\u5bb6\u5ba3\u8a00", (String[][]) null));
                            return result;
                        }
                        GameUi.showMessage(TextTable.get(339, "di_\u63d0\u793a\u672a\u6539\u5ba3\u8a00", (String[][]) null));
                    }
                } else if (actionCode == 14) {
                    return updateAction();
                } else {
                    if (actionCode == 20) {
                        return runAllyStep();
                    }
                }
            }
        }
        return -1;
    }

    public static void setMode(int mode) {
        if (mode == 2) {
            initEnemyPanel();
            enemyPanelState = 0;
        } else {
            initEnemyPanelNoPaging();
            enemyPanelState = 1;
        }
    }

    public static void loadRankTable(String data) {
        if (countryPages == null) {
            // Each row is (first, second) short read from a rank-table reply, indexed by group 0
            // or 1; a group byte outside 0..1 throws on the store below.
            int[] dims = {2, 2};
            countryPages = (short[][]) Array.newInstance(short.class, dims);
        }
        byte status = DataReader.readByte(data);
        byte group = DataReader.readByte(data);
        if (status == 0) {
            countryPages[group][0] = DataReader.readShort(data);
            countryPages[group][1] = DataReader.readShort(data);
            // Count is a signed byte, so more than 127 entries reads as negative and the array
            // allocation throws; zero leaves empty arrays.
            byte count = DataReader.readByte(data);
            if (group == 0) {
                country0Ids = new long[count];
                country0Texts = new String[count];
            } else if (group == 1) {
                country1Texts = new String[count];
                country1Icons = new long[count];
            }
            // Groups other than 0 and 1 read no entries here, so any per-entry fields for them
            // stay unread in the reply.
            for (int i = 0; i < count; i++) {
                if (group == 0) {
                    country0Ids[i] = DataReader.readLong(data);
                    country0Texts[i] = DataReader.readString(data);
                } else if (group == 1) {
                    country1Icons[i] = DataReader.readLong(data);
                    country1Texts[i] = DataReader.readString(data);
                }
            }
            // The loaded flag is cleared, and the trend list is rebuilt only when the arriving
            // group is the one currently shown in armyPopState2.
            if (group == 0) {
                country0Loaded = false;
                if (group == armyPopState2) {
                    clearCountry0Trends();
                }
            } else if (group == 1) {
                country1Loaded = false;
                if (group == armyPopState2) {
                    clearCountry1Trends();
                }
            }
        } else {
            country0Loaded = false;
            country1Loaded = false;
        }
    }

    /**
     * Draw counterpart of mainMode; the branches must match its actionCode values so each state
     * draws what it updates.
     */
    public static void tick() {
        if (actionCode != 0) {
            if (actionCode == 2) {
                int state = BrotherPanel.getSelectMode();
                if (state == 0) return;
                if (state == -1) {
                    BrotherPanel.resetSelectMode();
                } else if (state == 1) {
                    BrotherPanel.drawMailState();
                }
            } else if (actionCode == 4) {
                TopListScreen.draw();
            } else if (actionCode == 6) {
                drawCities();
            } else if (actionCode == 18) {
                int pendingState = CityCompetition.getPopupState();
                // Same as pendingState == 1; the popup draws only in that state.
                if (pendingState != 0 && pendingState == 1) {
                    CityCompetition.drawPopup();
                }
            } else if (actionCode == 8) {
                updateCurrentPage();
            } else if (actionCode == 10) {
                recruitTick();
            } else if (actionCode == 12) {
                CityCompetition.drawEditor(2788, null);
            } else if (actionCode == 16) {
                CityCompetition.drawEditor(3112, null);
            } else if (actionCode == 14) {
                onAction();
            } else if (actionCode == 20) {
                runSubState();
            }
        }
    }

    /**
     * Builds a centered vertical popup for kind 0 (applications), 1 (vice posts) or 2
     * (appointment). Any other kind leaves keys null and throws at keys.length.
     */
    public static void showArmyManagePop(int kind) {
        int idx = 0;
        armyManageKind = (byte) kind;
        short[] primaryIds;
        short[] secondaryIds;
        String[] captions;
        String[] keys;
        if (armyManageKind == 0) {
            keys = new String[]{"checkapply", "agree", "remove_apply", "pop_return"};
            secondaryIds = new short[]{2933, 3494, 3493, 2938};
            primaryIds = new short[]{2933, 3494, 3493, 2938};
            captions = new String[]{"\u67e5\u770b", "\u540c\u610f", "\u62d2\u7edd", "\u8fd4\u56de"};
        } else if (armyManageKind == 1) {
            keys = new String[]{"checkvice", "recharge", "remove", "pop_return"};
            secondaryIds = new short[]{2933, 2923, 2930, 2938};
            primaryIds = new short[]{2933, 2923, 2930, 2938};
            captions = new String[]{"\u67e5\u770b", "\u66f4\u6362", "\u64a4\u6d88", "\u8fd4\u56de"};
        } else if (armyManageKind == 2) {
            keys = new String[]{"point", "pop_return"};
            secondaryIds = new short[]{2926, 2938};
            primaryIds = new short[]{2926, 2938};
            captions = new String[]{"\u4efb\u547d", "\u8fd4\u56de"};
        } else {
            primaryIds = null;
            secondaryIds = null;
            captions = null;
            keys = null;
        }
        // Each row takes one type-7 button height plus 10 px; with 4 rows and a 30 px button this
        // gives 160 px.
        int totalHeight = keys.length * (GameUi.getButtonHeight(7) + 10);
        AnnounceSlots.create("armymana_pop", true);
        for (int row = 0; row < keys.length; row++) {
            // Old buttons with the same keys are removed first so create starts fresh.
            ButtonBar.remove(keys[row]);
        }
        for (int row = 0; row < keys.length; row++) {
            ButtonBar.create(keys[row], 7, primaryIds[row], secondaryIds[row], captions[row], buttonWidth2);
        }
        // Rows are added only when the layout call returns 0.
        if (AnnounceSlots.layout("armymana_pop", (CountryPanel.screenWidth - buttonWidth2) / 2, (screenHeight - totalHeight) / 2, buttonWidth2, totalHeight) == 0) {
            for (; idx < keys.length; idx++) {
                AnnounceSlots.add("armymana_pop", keys[idx]);
            }
        }
    }

    /**
     * Reply layout: int status, then id, kind byte, leader, location, description, coordinates,
     * then either position plus a troop list (kind 2) or three longs (other kinds).
     */
    public static void loadArmyInfo(String data) {
        int status = DataReader.readInt(data);
        GameUi.setWaiting(false);
        if (status == 0) {
            armyId = DataReader.readLong(data);
            shortDirNames = DataReader.readByte(data);
            armyLeader = DataReader.readString(data);
            locationName = DataReader.readString(data);
            armyDesc = DataReader.readString(data);
            coordX = DataReader.readInt(data);
            coordY = DataReader.readInt(data);
            if (shortDirNames == 2) {
                if (armyPos == null) {
                    armyPos = new int[2];
                }
                armyPos[0] = DataReader.readInt(data);
                armyPos[1] = DataReader.readInt(data);
                int count = DataReader.readInt(data);
                armyTroops = new String[count];
                for (int i = 0; i < count; i++) {
                    armyTroops[i] = DataReader.readString(data);
                }
            } else {
                armyCostA = DataReader.readLong(data);
                armyCostB = DataReader.readLong(data);
                armyCostC = DataReader.readLong(data);
            }
            // busy2 moves to the shown state before setMode, which chooses paging by the kind
            // byte.
            busy2 = 3;
            setMode(shortDirNames);
        } else {
            // On failure the trend list is cleared and news is requested again for the shown
            // group, marking that group loaded.
            busy2 = 0;
            GameUi.showMessage(TextTable.get(559, "di_\u63d0\u793a\u519b\u60c5\u4e0d\u5728", (String[][]) null));
            ListWidget.clear("trends");
            requestNews(armyPopState2, 1);
            if (armyPopState2 == 0) {
                country0Loaded = true;
            } else if (armyPopState2 == 1) {
                country1Loaded = true;
            }
        }
        updateComplete = false;
    }

    public static void resetAllyState() {
        showRequitoolPage();
        armyPageMode = 0;
    }

    /**
     * Mode 0 shows view only, mode 1 adds appoint-vice and kick, mode 2 adds revoke and kick;
     * return is always last.
     */
    public static void showMemberPop(int mode) {
        String[] keys = {"memberpop_check", "memberpop_remove", "memberpop_pointvice", "memberpop_kick", "popmember_return"};
        AnnounceSlots.create("memberPop", true);
        for (int row = 0; row < keys.length; row++) {
            ButtonBar.remove(keys[row]);
        }
        ButtonBar.create(keys[0], 7, 2933, 2933, "\u67e5\u770b", buttonWidth2);
        ButtonBar.create(keys[1], 7, 2930, 2930, "\u64a4\u6d88", buttonWidth2);
        ButtonBar.create(keys[2], 7, 2927, 2927, "\u4efb\u547d\u526f\u56e2", buttonWidth2);
        ButtonBar.create(keys[3], 7, 2928, 2928, "\u5254\u9664", buttonWidth2);
        ButtonBar.create(keys[4], 7, 2938, 2938, "\u8fd4\u56de", buttonWidth2);
        int unit = GameUi.getButtonHeight(7);
        int left = (CountryPanel.screenWidth - buttonWidth2) / 2;
        // Height is fixed to 4 rows whatever the mode, so mode 0 (2 rows) sits in a taller block
        // than it fills.
        int totalHeight = (unit + 10) * 4;
        if (AnnounceSlots.layout("memberPop", left, (CountryPanel.screenHeight - totalHeight) / 2, buttonWidth2, totalHeight) == 0) {
            if (mode == 0) {
                AnnounceSlots.add("memberPop", keys[0]);
            } else if (mode == 1) {
                AnnounceSlots.add("memberPop", keys[0]);
                AnnounceSlots.add("memberPop", keys[2]);
                AnnounceSlots.add("memberPop", keys[3]);
            } else if (mode == 2) {
                AnnounceSlots.add("memberPop", keys[0]);
                AnnounceSlots.add("memberPop", keys[1]);
                AnnounceSlots.add("memberPop", keys[3]);
            }
            AnnounceSlots.add("memberPop", keys[4]);
        }
    }

    /**
     * Only a zero first byte carries the selected index and the recruit list; canVisit is cleared
     * in either case.
     */
    public static void loadApplyState(String data) {
        if (DataReader.readByte(data) == 0) {
            armyIndexSel = DataReader.readByte(data);
            loadRecruitInfo(data);
        }
        canVisit = false;
    }

    /**
     * Page mode 0 returns the tool page's result; the other modes always return -1 and step
     * between pages themselves.
     */
    public static int runAllyStep() {
        int result;
        if (armyPageMode == 0) {
            result = updateRequisitionTool();
        } else {
            if (armyPageMode == 1) {
                if (updateArmyRequisition() == 0) {
                    armyPageMode = 0;
                    showRequitoolPage();
                }
            } else if (armyPageMode == 2) {
                if (updateIllustration() == 0) {
                    armyPageMode = 1;
                }
            } else if (armyPageMode == 3) {
                // Confirm 0 sends a conversion for the selected army type, then returns to the
                // tool page; 1 backs out to the requisition page.
                int popState = GameUi.pollConfirm();
                if (popState == 0) {
                    int slot = ListWidget.getSelected("requiArmy");
                    // The list selection indexes armyTypes[armyIndex], so that row must have at
                    // least as many entries as the list.
                    sendUseItemConvert(armyIndex, armyTypes[armyIndex][slot]);
                    GameUi.showConnecting(TextTable.get(340, "di_\u8054\u7f51\u5f81\u8c03\u5175\u9a6c", (String[][]) null));
                    armyPageMode = 0;
                    showRequitoolPage();
                } else if (popState == 1) {
                    armyPageMode = 1;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Kinds 0 to 3 choose the button set; any other kind leaves keys null and throws at
     * keys.length.
     */
    public static void showAllyPop(int kind) {
        int idx = 0;
        allyKind = (byte) kind;
        short[] primaryIds;
        short[] secondaryIds;
        String[] keys;
        if (allyKind == 0) {
            keys = new String[]{"release", "pop_return1"};
            secondaryIds = new short[]{2925, 2938};
            primaryIds = new short[]{2925, 2938};
        } else if (allyKind == 1) {
            keys = new String[]{"checkadd", "ally", "pop_return2"};
            secondaryIds = new short[]{2933, 2924, 2938};
            primaryIds = new short[]{2933, 2924, 2938};
        } else if (allyKind == 2) {
            keys = new String[]{"checkmyapl", "removeapply", "pop_return3"};
            primaryIds = new short[]{2933, 2922, 2938};
            secondaryIds = new short[]{2933, 2922, 2938};
        } else if (allyKind == 3) {
            keys = new String[]{"checkallyapl", "agreeally", "rejust", "pop_return3"};
            primaryIds = new short[]{2933, 2929, 2922, 2938};
            secondaryIds = new short[]{2933, 2929, 2922, 2938};
        } else {
            primaryIds = null;
            secondaryIds = null;
            keys = null;
        }
        int totalHeight = keys.length * (GameUi.getButtonHeight(7) + 10);
        AnnounceSlots.create("ally_pop", true);
        for (int row = 0; row < keys.length; row++) {
            ButtonBar.remove(keys[row]);
        }
        for (int row = 0; row < keys.length; row++) {
            // Buttons are created with empty captions, unlike showArmyManagePop.
            ButtonBar.create(keys[row], 7, secondaryIds[row], primaryIds[row], "", buttonWidth2);
        }
        if (AnnounceSlots.layout("ally_pop", (CountryPanel.screenWidth - buttonWidth2) / 2, (screenHeight - totalHeight) / 2, buttonWidth2, totalHeight) == 0) {
            for (; idx < keys.length; idx++) {
                AnnounceSlots.add("ally_pop", keys[idx]);
            }
        }
    }

    /**
     * Reads two limits, then a byte count of (name, gender, rank) entries; a count over 127 is
     * negative and throws. Adds one list row per name.
     */
    static void loadRecruitInfo(String data) {
        int idx = 0;
        memberLimits = new short[]{DataReader.readShort(data),
                DataReader.readShort(data)};
        byte count = DataReader.readByte(data);
        memberNames3 = new String[count];
        memberGenders2 = new byte[count];
        memberRanks2 = new byte[count];
        for (int i = 0; i < count; i++) {
            memberNames3[i] = DataReader.readString(data);
            memberGenders2[i] = DataReader.readByte(data);
            memberRanks2[i] = DataReader.readByte(data);
        }
        ListWidget.clear("recruit");
        for (; idx < memberNames3.length; idx++) {
            ListWidget.addItem("recruit", lineHeight + 6);
        }
    }

    public static void runSubState() {
        if (armyPageMode == 0) {
            drawRequisitionTool();
        } else if (armyPageMode == 1) {
            drawArmyRequisition();
        } else if (armyPageMode == 2) {
            showIllustration(null, (short) 2659);
        } else if (armyPageMode == 3) {
            GameUi.drawConfirm();
        }
    }

    /**
     * The page button starts at "0/0". Four equal buttons are spread across the content width with
     * three equal gaps.
     */
    public static void showPrepareMemPop(int mode) {
        slotState = (byte) mode;
        selectListSource();
        String[] keys = {"prepareMem_up", "prepareMem_page", "prepareMem_down", "prepareMem_return"};
        AnnounceSlots.create("prepareMem", true);
        ButtonBar.create(keys[0], 8, 2612, 2612, "\u4e0a\u4e00\u9875", buttonWidth);
        ButtonBar.create(keys[1], 8, -1, -1, "0/0", buttonWidth);
        ButtonBar.create(keys[2], 8, 2617, 2617, "\u4e0b\u4e00\u9875", buttonWidth);
        ButtonBar.create(keys[3], 8, 2547, 2547, "", buttonWidth);
        if (AnnounceSlots.open("prepareMem") == 0) {
            int rowY = GameUi.frameY + GameUi.frameHeight - 5 - rowHeight2;
            int rowX = GameUi.contentX + 5;
            // With contentWidth 240 and buttonWidth 50 the gap is (240 - 200 - 10) / 3 = 10.
            int gap = (GameUi.contentWidth - buttonWidth * 4 - 10) / 3;
            AnnounceSlots.place("prepareMem", keys[0], rowX, rowY);
            AnnounceSlots.place("prepareMem", keys[1], buttonWidth + rowX + gap, rowY);
            AnnounceSlots.place("prepareMem", keys[2],
                    (buttonWidth + gap) * 2 + rowX, rowY);
            AnnounceSlots.place("prepareMem", keys[3],
                    rowX + (gap + buttonWidth) * 3, rowY);
        }
        ListWidget.remove("prepareMem");
        // The list leaves room for the button row at the bottom; rows are added only if creation
        // succeeds and prepareMembers is set.
        if (ListWidget.create("prepareMem", new short[]{(short) (GameUi.contentX + 5),
                (short) (GameUi.contentY + 5),
                (short) (GameUi.contentWidth - 15),
                (short) (GameUi.contentHeight - 15 - rowHeight2)}) == 0
                && prepareMembers != null) {
            for (int row = 0; row < prepareMembers.length; row++) {
                ListWidget.addItem("prepareMem", lineHeight + 6);
            }
        }
    }

    public static void loadArmyDetail(String data) {
        byte status = DataReader.readByte(data);
        armyIndexSel = DataReader.readByte(data);
        String text = DataReader.readString(data);
        if (status == 0) {
            GameUi.setWaiting(false);
            showRecruitPanel(armyIndexSel);
        } else {
            GameUi.showMessage(text);
        }
    }

    public static void showRequitoolPage() {
        panelWidth = GameUi.contentWidth - 10;
        // Panel height leaves space for the button row and the 171 px item list below; the fixed
        // 165 + 6 here must track that list height.
        panelHeight = GameUi.contentHeight - 20 - rowHeight2 - 165 - 6;
        String[] keys = {"requitool_return"};
        AnnounceSlots.create("requitool", true);
        ButtonBar.create(keys[0], 8, 2547, 2547, "", buttonWidth);
        if (AnnounceSlots.open("requitool") == 0) {
            int rowY = GameUi.frameY + GameUi.frameHeight - 5 - rowHeight2;
            AnnounceSlots.place("requitool", keys[0], GameUi.contentX + GameUi.contentWidth - 5 - buttonWidth, rowY);
        }
        ListWidget.remove("requitool");
        // One 55 px row per requisition item id, so three rows fill about 165 of the 171 px.
        if (ListWidget.create("requitool", new short[]{(short) (GameUi.contentX + 5),
                (short) (GameUi.contentY + 10 + panelHeight), (short) panelWidth, 171}) == 0) {
            for (int row = 0; row < requiItemIds.length; row++) {
                ListWidget.addItem("requitool", 55);
            }
        }
        selectedIndex = (byte) 0;
    }

    /**
     * Serializes one short into a named buffer, copies it to bytes, then releases the buffer
     * before queuing it as packet 5136.
     */
    static void sendJoinRequest(int value) {
        DataReader.create("reqCountryReqJoinList");
        DataReader.writeShort("reqCountryReqJoinList", (short) value);
        byte[] bytes = DataReader.toBytes("reqCountryReqJoinList");
        DataReader.release("reqCountryReqJoinList");
        PacketQueue.addPacketData((short) 5136, bytes);
    }

}
