package valneRen.game;

import java.lang.reflect.Array;

import valneRen.data.Role;

public class CityCompetition {
    static short[] titleRect;
    static short[] listRect;
    static short[] infoRect;
    static int focusMode;
    static int[] lordButton;
    static int[] fiefButton;
    static int[] garrisonButton;
    static int[] wallButton;
    static int[] roadButton;
    static int[] noticeButton;
    static int[] armyButton;
    static int rowHeight;
    static int selectedRow;
    static int shownPage;
    static String noticeText;
    static int cityState;
    static byte confirmKind;
    static byte confirmStage;
    static long cityId;
    static long cost;
    static byte requestType;
    static int requestIndex;
    static final int CITYCOMP_TAB_CITY = 1;
    static int compCountEx;
    static int fileCountFt;
    static String fiefName;
    static String ownerName;
    static String[] armyNames;
    static String[] leaderNames;
    static byte[] armyLevels;
    static byte[] armyStates;
    static byte[] armyFlags;
    static int indexGw;
    static int gridCountGw;
    public static int[] pageTotals;
    public static long[] pageStamps;
    public static short[][] pageRanges;
    public static int[][] pageValues;
    public static long[][] pageIds;
    public static String[][] pageNames;
    public static long[][] pageTimes;
    static int[] listOffsets;
    static long fiefId;
    static int mode;
    static String titleText;
    static String hintText;
    static int pageState;
    static int SCREEN_WIDTH = scriptAPI.ScriptApi.ScreenInfo.getWidth();
    static int SCREEN_HEIGHT = scriptAPI.ScriptApi.ScreenInfo.getHeight();
    static int ITEM_WIDTH = CityCompetition.SCREEN_WIDTH * 5 / 240;
    static int ITEM_HEIGHT = scriptAPI.ScriptApi.Graphics.getFontHeight();
    static int BUTTON_HEIGHT = GameUi.getButtonHeight(8);
    static int modeNone = 0;
    static int modeList = 1;
    static int modeDetail = 2;
    static int modeEdit = 3;
    static int modeCountry = 0;
    static int modeJoinLog = 2;
    static int modeArmyList1 = 8;
    static int modeSelect = 9;
    static int modeStatus = 10;
    static int state_applyCount = 14;
    static int modeArmyList2 = 15;
    static boolean[] pageDirty = {false, false, false, false};
    static short[][] tabIcons = {{2942, 2942}, {2938, 2938}};
    static int menuWidth = -1;
    static long[] leaderIds = new long[0];
    static int indexHq = -1;
    static byte cityStatus2 = -1;

    static void drawInfo() {
        int focused;
        if (focusMode == 1) {
            focused = 1;
        } else {
            focused = 0;
        }
        valneRen.game.comUI.ScrollList.drawScrollBar("info", noticeButton[0] + 40 + ITEM_WIDTH * 2 + 5, infoRect[1],
                valneRen.game.comUI.ScrollList.getRect("info")[3]);
        int[] clip = scriptAPI.ScriptApi.Graphics.getClip();
        scriptAPI.ScriptApi.Graphics.setClip(infoRect[0], infoRect[1], infoRect[2] - 3,
                valneRen.game.comUI.ScrollList.getRect("info")[3]);
        String[] labels = {valneRen.data.TextRes.getText(190, "di_\u89c4\u6a21", (String[][]) null),
                valneRen.data.TextRes.getText(191, "di_\u5c5e\u56fd", (String[][]) null),
                valneRen.data.TextRes.getText(192, "di_\u57ce\u4e3b", (String[][]) null),
                valneRen.data.TextRes.getText(193, "di_\u5929\u8d4b", (String[][]) null),
                valneRen.data.TextRes.getText(194, "di_\u7a0e\u7387", (String[][]) null),
                valneRen.data.TextRes.getText(1984, "di_\u6807\u9898\u5c01\u5730", (String[][]) null) + ":",
                valneRen.data.TextRes.getText(195, "di_\u9a7b\u9632", (String[][]) null) + ":",
                valneRen.data.TextRes.getText(130, "di_\u57ce\u5899", (String[][]) null),
                valneRen.data.TextRes.getText(196, "di_\u4fee\u8def", (String[][]) null)};
        String[] values = {valneRen.data.Fief.getScaleName(valneRen.data.Fief.getGrade(fiefId)),
                valneRen.data.Country.getName(),
                valneRen.data.Fief.getOwnerName(fiefId),
                valneRen.data.Fief.getGrade(valneRen.data.Fief.getTalent(fiefId)) + "+"
                        + valneRen.data.Fief.getTalentBonus(fiefId) + "%",
                valneRen.data.Fief.getTaxRate(fiefId) + "%",
                valneRen.data.Fief.getFiefCount(fiefId) + "/" + valneRen.data.Fief.getFiefMax(fiefId),
                valneRen.data.Fief.getGarrisonCount(fiefId) + "/" + valneRen.data.Fief.getGarrisonMax(fiefId),
                valneRen.data.Fief.getWall(fiefId)[0] + "/" + valneRen.data.Fief.getWall(fiefId)[1],
                valneRen.data.Fief.getRoad(fiefId)[0] + "/" + valneRen.data.Fief.getRoad(fiefId)[1]};
        int rowWidth = valneRen.game.comUI.ScrollList.getRect("info")[2] - (ITEM_WIDTH * 2 + 40) - ITEM_WIDTH;
        int rowH = rowHeight;
        short scroll = valneRen.game.comUI.ScrollList.getRect("info")[4];
        short left = infoRect[0];
        int top = infoRect[1] - scroll;
        for (int row = 0; row < valneRen.game.comUI.ScrollList.getItemCount("info"); row++) {
            int itemY = valneRen.game.comUI.ScrollList.getItemY("info", row);
            // only rows inside the visible part of the list are drawn
            if (itemY - scroll <= valneRen.game.comUI.ScrollList.getRect("info")[3] && itemY - scroll + rowH > 0) {
                GameUi.drawFrame(5, left, top + itemY, rowWidth, rowH);
                GameUi.drawString(labels[row], left + 5,
                        top + itemY + (rowH - scriptAPI.ScriptApi.Graphics.getFontHeight()) / 2, 0, Theme.colors[2]);
                GameUi.drawString(values[row], left + 5 + scriptAPI.ScriptApi.Graphics.stringWidth(labels[row]),
                        top + itemY + (rowH - scriptAPI.ScriptApi.Graphics.getFontHeight()) / 2, 0, Theme.colors[2]);
                // The highlight frame is drawn only for focused rows 0 to 4, excluding row 2; row
                // 2 is shown as focused through the lord button below.
                if (row >= 0 && row < 5 && focused != 0 && row == selectedRow && row != 2) {
                    GameUi.drawFrame(3, left - 2, itemY + top - 3, rowWidth + 4, rowH + 6);
                }
            }
        }
        GameUi.drawButton(lordButton[0], lordButton[1] - scroll, 8, lordButton[2], 2618, selectedRow == 2 && focused != 0);
        int buttonH = GameUi.getButtonHeight(8);
        int bottom = infoRect[1] + valneRen.game.comUI.ScrollList.getRect("info")[3];
        // The fief and garrison buttons are drawn only when they fit strictly above the clip
        // bottom, while the wall and road buttons may touch it.
        if (fiefButton[1] - scroll + buttonH < bottom) {
            GameUi.drawButton(fiefButton[0], fiefButton[1] - scroll, 8, fiefButton[2], 2545,
                    selectedRow == 5 && focused != 0);
        }
        if (garrisonButton[1] - scroll + buttonH < bottom) {
            GameUi.drawButton(garrisonButton[0], garrisonButton[1] - scroll, 8, garrisonButton[2], 2545,
                    selectedRow == 6 && focused != 0);
        }
        if (wallButton[1] - scroll + buttonH <= bottom) {
            GameUi.drawButton(wallButton[0], wallButton[1] - scroll, 8, wallButton[2], 2619,
                    selectedRow == 7 && focused != 0);
        }
        if (roadButton[1] - scroll + buttonH <= bottom) {
            GameUi.drawButton(roadButton[0], roadButton[1] - scroll, 8, wallButton[2], 2619,
                    selectedRow == 8 && focused != 0);
        }
        // The clip is restored before the notice and army buttons, since those stay fixed outside
        // the scrolled area.
        scriptAPI.ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        GameUi.drawButton(noticeButton[0], noticeButton[1], 8, noticeButton[2], 2618, selectedRow == 9 && focused != 0);
        // The army button's icon shows whether this fief has any domain entries.
        if (valneRen.data.Domain.listAt(fiefId).length > 0) {
            GameUi.drawButton(armyButton[0], armyButton[1], 8, armyButton[2], 2049, selectedRow == 10 && focused != 0);
        } else {
            GameUi.drawButton(armyButton[0], armyButton[1], 8, armyButton[2], 2050, selectedRow == 10 && focused != 0);
        }
        String announcement = valneRen.data.Fief.getAnnouncement(fiefId);
        String shown = announcement.equals("")
                ? valneRen.data.TextRes.getText(197, "di_\u6ca1\u6709\u516c\u544a", (String[][]) null)
                : announcement;
        GameUi.drawWrappedText(
                valneRen.data.TextRes.getText(1899, "di_\u6807\u9898\u516c\u544a", (String[][]) null) + ":" + shown,
                left, noticeButton[1] + BUTTON_HEIGHT - ITEM_HEIGHT - 2, rowWidth, 16383799);
    }

    static void setMenuX(int compCount) {
        compCountEx = compCount;
    }

    static void loadGarrisonData(String data) {
        int index = 0;
        // The field order here must match the packet exactly: fief id, count, limit, power, flag,
        // mode, then a byte entry count. Every later reader of the same stream relies on this
        // method consuming the whole garrison block.
        long fief = scriptAPI.ScriptApi.DataStream.readLong(data);
        ArmyPanel.garrisonCount = scriptAPI.ScriptApi.DataStream.readShort(data);
        ArmyPanel.garrisonLimit = scriptAPI.ScriptApi.DataStream.readShort(data);
        ArmyPanel.garrisonPower = scriptAPI.ScriptApi.DataStream.readInt(data);
        ArmyPanel.garrisonFlag = scriptAPI.ScriptApi.DataStream.readByte(data);
        ArmyPanel.garrisonMode = scriptAPI.ScriptApi.DataStream.readByte(data);
        // The count is a signed byte, so at most 127 entries are read; a negative count makes the
        // array allocation throw.
        byte count = scriptAPI.ScriptApi.DataStream.readByte(data);
        ArmyPanel.garrisonIds = new long[count];
        ArmyPanel.garrisonNames = new String[count];
        ArmyPanel.garrisonValues = new int[count];
        ArmyPanel.garrisonTypes = new byte[count];
        ArmyPanel.garrisonLevels = new byte[count];
        ArmyPanel.garrisonCounts = new int[count];
        ArmyPanel.garrisonOwnerIds = new long[count];
        ArmyPanel.garrisonOwnerNames = new String[count];
        ArmyPanel.garrisonStates = new byte[count];
        ArmyPanel.garrisonNotes = new String[count];
        // The cached garrison count is updated only for a fief that is already known locally;
        // other fiefs keep their entries in the panel arrays alone.
        if (valneRen.data.Fief.indexOf(fief) >= 0) {
            valneRen.data.Fief.setGarrisonCount(fief, (short) ArmyPanel.garrisonCount);
        }
        for (int i = 0; i < count; i++) {
            ArmyPanel.garrisonIds[i] = scriptAPI.ScriptApi.DataStream.readLong(data);
            ArmyPanel.garrisonValues[i] = scriptAPI.ScriptApi.DataStream.readInt(data);
            ArmyPanel.garrisonNames[i] = scriptAPI.ScriptApi.DataStream.readString(data);
            ArmyPanel.garrisonTypes[i] = scriptAPI.ScriptApi.DataStream.readByte(data);
            ArmyPanel.garrisonLevels[i] = scriptAPI.ScriptApi.DataStream.readByte(data);
            ArmyPanel.garrisonCounts[i] = scriptAPI.ScriptApi.DataStream.readInt(data);
            ArmyPanel.garrisonOwnerIds[i] = scriptAPI.ScriptApi.DataStream.readLong(data);
            ArmyPanel.garrisonOwnerNames[i] = scriptAPI.ScriptApi.DataStream.readString(data);
            ArmyPanel.garrisonStates[i] = scriptAPI.ScriptApi.DataStream.readByte(data);
            ArmyPanel.garrisonNotes[i] = scriptAPI.ScriptApi.DataStream.readString(data);
        }
        // With no page open, the rows go into the "garrison" list; otherwise they fill the
        // dialog's "itemlist", and the dialog's selection resets to the first row. The old list is
        // removed first, so an existing name never blocks create.
        if (pageState == modeNone) {
            valneRen.game.comUI.ScrollList.remove("garrison");
            // Rows are added only when create returns 0, and for the garrison list only when the
            // role's duty type is not 5; in that case the list exists but stays empty.
            if (valneRen.game.comUI.ScrollList.create("garrison",
                    new short[]{(short) (ArmyPanel.panelRect[0] + 5),
                    (short) (ArmyPanel.panelRect[1] + ITEM_HEIGHT * 2 + ArmyPanel.headerHeight + 10),
                    (short) (ArmyPanel.listWidth - 15),
                    (short) ArmyPanel.listHeight}) == 0 && Role.getCountryDutytype() != 5) {
                for (; index < ArmyPanel.garrisonIds.length; index++) {
                    valneRen.game.comUI.ScrollList.addItem("garrison", ArmyPanel.garrisonRowHeight);
                }
            }
        } else {
            GameUi.setWaiting(false);
            ArmyPanel.selectedIndex = 0;
            valneRen.game.comUI.ScrollList.remove("itemlist");
            if (valneRen.game.comUI.ScrollList.create("itemlist",
                    new short[]{(short) (GameUi.dialogX + 5), (short) (GameUi.dialogY + 5),
                    (short) (GameUi.dialogWidth - 10), (short) (GameUi.dialogHeight - 15 - BUTTON_HEIGHT)})
                    == 0) {
                for (; index < ArmyPanel.garrisonIds.length; index++) {
                    valneRen.game.comUI.ScrollList.addItem("itemlist", ArmyPanel.itemRowHeight);
                }
            }
        }
    }

    /**
     * The return value is passed back to the caller's loop: -1 keeps this state running, and other
     * values come from the active sub-state's poll.
     */
    static int iframe() {
        int ret = 0;
        if (cityState == modeCountry) {
            ret = pollConfirm();
        } else if (cityState == modeJoinLog) {
            ret = BrotherPanel.updateMailFlow();
        } else {
            if (cityState == modeArmyList1) {
                int tabState = ArmyPanel.getTabState();
                if (tabState == 0) {
                    return ret;
                }
                if (tabState == 1) {
                    long[] armies = valneRen.data.Domain.listAll();
                    int slot = ArmyPanel.selectedIndex;
                    int found = 0;
                    // The scan reuses ret as its loop index and does not stop at the first match,
                    // so ret ends at armies.length; it is overwritten with -1 below.
                    for (; ret < armies.length; ret++) {
                        if (armies[ret] == ArmyPanel.armyIds[slot]) {
                            found = 1;
                        }
                    }
                    // If the selected army is in the full domain list, the army scene opens on it;
                    // otherwise the city detail is shown with that row's army data. That needs
                    // every array in the per-army group to hold an entry at the selected slot.
                    if (found != 0) {
                        valneRen.GameStateController.setLastScene(valneRen.GameStateController.getLastScene());
                        ArmyPanel.clearSelection();
                        valneRen.GameStateController.setScene(12);
                        ArmyPanel.selectArmy(ArmyPanel.armyIds[slot]);
                    } else {
                        cityState = modeSelect;
                        showCountryDetail3(fiefName, (byte) valneRen.data.Fief.getGrade(fiefId),
                                (short) valneRen.data.Fief.getX(fiefId),
                                (short) valneRen.data.Fief.getY(fiefId), ownerName, valneRen.data.Country.getId(),
                                armyNames[slot], leaderNames[slot], (byte) valneRen.data.Fief.getKind(fiefId),
                                armyLevels[slot], leaderIds[slot], armyStates[slot], armyFlags[slot]);
                    }
                }
            } else {
                if (cityState == modeSelect) {
                    return stepScan();
                }
                if (cityState == modeStatus) {
                    return pollCityStage();
                }
                if (cityState == state_applyCount) {
                    int choice = checkAnnounce();
                    if (choice == 1) {
                        // Only the fief owner, matched by name, may edit the notice; anyone else
                        // gets a message and the page state resets.
                        if (!valneRen.data.Fief.getOwnerName(fiefId).equals(Role.getName())) {
                            GameUi.showMessage(valneRen.data.TextRes.getText(198,
                                    "di_\u63d0\u793a\u4fee\u6539\u516c\u544a", (String[][]) null));
                            pageState = modeNone;
                        } else {
                            scriptAPI.ScriptApi.InputState.openInput("announce",
                                    valneRen.data.TextRes.getText(1788, "di_\u6807\u9898\u4fee\u6539\u516c\u544a",
                                    (String[][]) null), noticeText, 0, 0, 15, 0, false);
                        }
                    } else {
                        if (choice == 0) {
                            return ret;
                        }
                        if (choice == 2) {
                            // The change is sent only when the text differs from the stored
                            // notice; the stored copy changes only once applyAnnounceResult
                            // reports success.
                            if (!noticeText.equals(valneRen.data.Fief.getAnnouncement(fiefId))) {
                                sendModifyNotice(fiefId, null, noticeText);
                                GameUi.showTip(valneRen.data.TextRes.getText(1788,
                                        "di_\u6807\u9898\u4fee\u6539\u516c\u544a", (String[][]) null));
                                return ret;
                            }
                            GameUi.showMessage(valneRen.data.TextRes.getText(199,
                                    "di_\u63d0\u793a\u516c\u544a\u672a\u6539", (String[][]) null));
                        }
                    }
                } else if (cityState == modeArmyList2) {
                    int tabState = ArmyPanel.getTabState();
                    if (tabState == 0) {
                        return ret;
                    }
                    if (tabState == 1) {
                        valneRen.GameStateController.setLastScene(valneRen.GameStateController.getLastScene());
                        valneRen.GameStateController.setScene(12);
                        ArmyPanel.selectArmy(ArmyPanel.armyIds[ArmyPanel.selectedIndex]);
                        ArmyPanel.clearSelection();
                    }
                }
            }
            ret = -1;
        }
        return ret;
    }

    static void setMenuY(int fileCount) {
        fileCountFt = fileCount;
    }

    public static void applyRepairResult(String data) {
        // After the result byte, one byte and two ints are read and discarded only to move past
        // them; the coin, food and offer values that follow are applied even when the result is a
        // failure.
        byte result = scriptAPI.ScriptApi.DataStream.readByte(data);
        scriptAPI.ScriptApi.DataStream.readByte(data);
        scriptAPI.ScriptApi.DataStream.readInt(data);
        scriptAPI.ScriptApi.DataStream.readInt(data);
        valneRen.data.Treasury.setCoin(scriptAPI.ScriptApi.DataStream.readLong(data));
        Role.setFood(scriptAPI.ScriptApi.DataStream.readLong(data));
        Role.setOffer(scriptAPI.ScriptApi.DataStream.readLong(data));
        long fief = scriptAPI.ScriptApi.DataStream.readLong(data);
        // A fief id of -1 means no wall and road data follows; for any other id, four ints are
        // always read, so the stream stays aligned even for a fief not held locally.
        if (fief != -1L) {
            int index = valneRen.data.Fief.indexOf(fief);
            int[] wall = {scriptAPI.ScriptApi.DataStream.readInt(data), scriptAPI.ScriptApi.DataStream.readInt(data)};
            int[] road = {scriptAPI.ScriptApi.DataStream.readInt(data), scriptAPI.ScriptApi.DataStream.readInt(data)};
            // A known fief is updated in place and its repair time is cleared to 0; an unknown one
            // is passed to storeRepair with the same values.
            if (index >= 0) {
                valneRen.data.Fief.setWall(fief, wall);
                valneRen.data.Fief.setRoad(fief, road);
                valneRen.data.Fief.setRepairTime(fief, 0);
                refreshRepair(wall, road, 0);
            } else {
                storeRepair(fief, wall, road, 0);
            }
        }
        GameUi.setWaiting(false);
        if (result != 0) {
            String message;
            // On -8, the depot is reloaded from the same stream before the message is chosen, so
            // those bytes must follow the fief block.
            if (result == -8) {
                valneRen.data.Depot.updateDepot(0, data);
                message = valneRen.data.TextRes.getText(300, "di_\u63d0\u793a\u5c06\u9886\u4e0d\u5728",
                        (String[][]) null);
            } else {
                message = result == -4
                        ? valneRen.data.TextRes.getText(301, "di_\u63d0\u793a\u5c06\u9886\u6ca1\u4f53",
                        (String[][]) null)
                        : result == -5
                        ? valneRen.data.TextRes.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3",
                        (String[][]) null)
                        : result == -6
                        ? valneRen.data.TextRes.getText(302, "di_\u63d0\u793a\u7cae\u98df\u4e0d\u591f",
                        (String[][]) null)
                        : valneRen.data.TextRes.getText(303, "di_\u63d0\u793a\u4fee\u7406\u5931\u8d25",
                        (String[][]) null);
            }
            GameUi.showMessage(message);
        }
    }

    static void drawState() {
        if (cityState == modeCountry) {
            drawConfirm();
        } else if (cityState == modeJoinLog) {
            BrotherPanel.drawMailState();
        } else if (cityState == modeArmyList1) {
            ArmyPanel.drawArmyDialog();
        } else if (cityState == modeSelect) {
            drawSelect();
        } else if (cityState == modeStatus) {
            drawJoinLog();
        } else if (cityState == state_applyCount) {
            drawTextPanel(2788, null);
        } else if (cityState == modeArmyList2) {
            ArmyPanel.drawArmyDialog();
        }
    }

    public static void setMenuWidth(int width) {
        menuWidth = width;
    }

    public static void applyRepairTime(String data) {
        // The id and time are present and read only when the leading byte is not 1.
        if (scriptAPI.ScriptApi.DataStream.readByte(data) != 1) {
            valneRen.data.Fief.setRepairTime(scriptAPI.ScriptApi.DataStream.readLong(data),
                    scriptAPI.ScriptApi.DataStream.readInt(data));
        }
    }

    public static int pollConfirm() {
        // Kind 0 is the apply step and kind 1 is the enter step; any other kind returns -1 with no
        // action.
        return confirmKind == 0 ? handleJoinLogStage() : confirmKind == 1 ? pollGarrisonAccept() : -1;
    }

    public static void setMenuPage(int gridW) {
        indexGw = gridW;
    }

    public static void loadPageData(String data) {
        // The page tables are built once, on the first packet, and then reused; each page's row
        // arrays are replaced whole on every load, so a shorter reply never leaves stale rows
        // behind.
        if (pageTotals == null) {
            pageTotals = new int[4];
            pageValues = new int[4][];
            pageStamps = new long[4];
            int[] dims = {4, 2};
            pageRanges = (short[][]) Array.newInstance(short.class, dims);
            pageIds = new long[4][];
            pageNames = new String[4][];
            pageTimes = new long[4][];
        }
        // The page byte is used unchecked as an index into four-slot arrays, so only pages 0 to 3
        // are accepted; any other value throws before any state changes.
        byte page = scriptAPI.ScriptApi.DataStream.readByte(data);
        pageTotals[page] = scriptAPI.ScriptApi.DataStream.readInt(data);
        pageStamps[page] = scriptAPI.ScriptApi.DataStream.readLong(data);
        // The stream sends the range end before its start, so index 1 is read first; swapping
        // these reads would invert every page range.
        pageRanges[page][1] = scriptAPI.ScriptApi.DataStream.readShort(data);
        pageRanges[page][0] = scriptAPI.ScriptApi.DataStream.readShort(data);
        short count = scriptAPI.ScriptApi.DataStream.readShort(data);
        pageIds[page] = new long[count];
        pageNames[page] = new String[count];
        pageTimes[page] = new long[count];
        pageValues[page] = new int[count];
        for (int i = 0; i < count; i++) {
            pageValues[page][i] = scriptAPI.ScriptApi.DataStream.readInt(data);
            pageIds[page][i] = scriptAPI.ScriptApi.DataStream.readLong(data);
            pageNames[page][i] = scriptAPI.ScriptApi.DataStream.readString(data);
            pageTimes[page][i] = scriptAPI.ScriptApi.DataStream.readLong(data);
        }
        // Only the page on screen is rebuilt right away; the others keep their fresh data until
        // they are shown, and the dirty flag is cleared in every case.
        if (shownPage == page) {
            refreshPage();
        }
        pageDirty[page] = false;
    }

    public static void drawConfirm() {
        GameUi.drawDialog();
    }

    public static void setMenuWidthEx(int gridWN) {
        gridCountGw = gridWN;
    }

    public static void applyAnnounceResult(String data) {
        byte result = scriptAPI.ScriptApi.DataStream.readByte(data);
        GameUi.setWaiting(false);
        if (result == 0) {
            long fief = scriptAPI.ScriptApi.DataStream.readLong(data);
            noticeText = scriptAPI.ScriptApi.DataStream.readString(data);
            valneRen.data.Fief.setAnnouncement(fief, noticeText);
        } else {
            GameUi.showMessage(valneRen.data.TextRes.getText(304, "di_\u63d0\u793a\u516c\u544a\u5931\u8d25",
                    (String[][]) null));
        }
    }

    static int handleJoinLogStage() {
        // A stage of 0 or more is waiting on a server reply: 1 turns into the enter prompt and
        // switches to kind 1, 2 ends the flow, and 0 ends it once the dialog is dismissed. A stage
        // below 0 means the first confirm is still open.
        if (confirmStage >= 0) {
            if (confirmStage == 1) {
                confirmStage = -1;
                showEnterTip();
                confirmKind = 1;
            } else {
                if (confirmStage == 2) {
                    confirmStage = -1;
                    return 0;
                }
                if (confirmStage == 0) {
                    GameUi.setWaiting(false);
                    if (GameUi.pollChoice() == 0) {
                        confirmStage = -1;
                        return 0;
                    }
                }
            }
        } else {
            int choice = GameUi.pollChoice();
            if (choice == 0) {
                // The coin check is made on the client before sending. With too little coin, the
                // flow ends at once and no request goes out.
                if (cost > Role.getCoin()) {
                    GameUi.showMessage(valneRen.data.TextRes.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3",
                            (String[][]) null));
                    return 0;
                }
                sendApplyFief(0, cityId, null);
                GameUi.showTip(valneRen.data.TextRes.getText(202, "di_\u8054\u7f51\u5f00\u8f9f\u5c01\u5730",
                        (String[][]) null));
                // Stage 0 marks the request as sent, so the next poll waits for the reply.
                confirmStage = 0;
                return 0;
            }
            if (choice == 1) {
                return 0;
            }
        }
        return -1;
    }

    public static void setMenuWidthLimit(int lh) {
        indexHq = lh;
    }

    public static void applyGarrisonResult(String data) {
        // The result byte comes first, then the garrison block is consumed whether or not the call
        // succeeded.
        byte result = scriptAPI.ScriptApi.DataStream.readByte(data);
        loadGarrisonData(data);
        GameUi.setWaiting(false);
        if (result == 0) {
            GameUi.showMessage(valneRen.data.TextRes.getText(305, "di_\u63d0\u793a\u9a71\u9010\u5c01\u5730",
                    (String[][]) null));
            // On success, the garrison wait is reset to 60 before the garrison manager is started
            // again.
            RoleManager.garrisonWaitSec = 60;
            RoleManager.initGarriManage();
        } else {
            // A result that matches none of the tested codes shows an empty message.
            GameUi.showMessage(result == -1
                    ? valneRen.data.TextRes.getText(306, "di_\u63d0\u793a\u6ca1\u6709\u519b\u961f", (String[][]) null)
                    : result == -2
                    ? valneRen.data.TextRes.getText(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][]) null)
                    : result == -2
                    ? valneRen.data.TextRes.getText(308, "di_\u63d0\u793a\u9a71\u9010\u5931\u8d25", (String[][]) null)
                    : "");
        }
    }

    public static void showEnterTip() {
        GameUi.showConfirm(valneRen.data.TextRes.getText(203, "re_\u63d0\u793a\u8fdb\u5165\u5c01\u5730",
                new String[][]{{"\u5c01\u5730\u540d",
                valneRen.data.Domain.getName(valneRen.data.Domain.indexOf(
                        valneRen.data.Domain.listAt(cityId)[0]))}}), 0);
    }

    public static void setMenuKey(int status) {
        cityStatus2 = (byte) status;
    }

    public static void applyRecallResult(String data) {
        byte result = scriptAPI.ScriptApi.DataStream.readByte(data);
        loadGarrisonData(data);
        GameUi.setWaiting(false);
        if (result == 0) {
            // On success, the depot data follows the garrison block in the same stream.
            valneRen.data.Depot.loadDepot(0, data);
        } else {
            GameUi.showMessage(result == -1
                    ? valneRen.data.TextRes.getText(309, "di_\u63d0\u793a\u65e0\u6b64\u519b\u961f", (String[][]) null)
                    : result == -2
                    ? valneRen.data.TextRes.getText(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][]) null)
                    : result == 2
                    ? valneRen.data.TextRes.getText(310, "di_\u63d0\u793a\u53ec\u56de\u5931\u8d25", (String[][]) null)
                    : "");
        }
    }

    public static int pollGarrisonAccept() {
        int choice = GameUi.pollChoice();
        if (choice == 0) {
            long[] ids = valneRen.data.Domain.listAt(cityId);
            // A null id list enters with -1; an empty, non-null list would throw instead.
            FiefView.enter(-1, ids != null ? ids[0] : -1L);
        } else if (choice == 1) {
            return 0;
        }
        return -1;
    }

    public static void applyGarrisonRelease(String data) {
        byte result = scriptAPI.ScriptApi.DataStream.readByte(data);
        loadGarrisonData(data);
        GameUi.setWaiting(false);
        if (result == 0) {
            // The release entries follow the garrison block; a general with no slot in depot 0 is
            // skipped, but its bytes are still read.
            byte count = scriptAPI.ScriptApi.DataStream.readByte(data);
            for (int i = 0; i < count; i++) {
                // each entry is a general id followed by its new state
                long generalId = scriptAPI.ScriptApi.DataStream.readLong(data);
                byte state = scriptAPI.ScriptApi.DataStream.readByte(data);
                int slot = valneRen.data.Depot.findDepotSlot(0, generalId);
                if (slot >= 0) {
                    valneRen.data.Depot.setSlotLevel(0, slot, state);
                }
            }
        } else {
            GameUi.showMessage(valneRen.data.TextRes.getText(311, "di_\u63d0\u793a\u9a7b\u9632\u5931\u8d25",
                    (String[][]) null));
        }
    }
}
