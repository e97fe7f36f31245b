package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.CityOwnerData;
import valneRen.data.DataLookup;
import valneRen.data.Role;
import valneRen.data.RoleCleaner;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;
import valneRen.packet.PacketQueue;

public class CountryPanel {

    static byte deleteState;
    public static short[] panelRect;
    public static boolean dirty;
    public static boolean dirtyCountry;
    static final byte STATE_POP = 2;
    public static byte selectedIndex;
    public static byte pendingAction;
    static byte cityMode;
    static final byte BTN_UP = 2;
    static final byte STATE_MILITARY = 4;
    static final byte MODE_JOIN = 6;
    static final byte STATE_POINT_RETURN = 7;
    static final byte STATE_POP_CLOSE = 9;
    static final byte STATE_POP_RESULT = 13;
    static final byte STATE_POP_PANEL = 17;
    static final byte STATE_ALLIANCE_END = 19;
    static long cooldownMillis;
    static int coinAmount;
    static byte lastResult;
    public static byte nextStage;
    static byte recruitCursor;
    static byte lastState;
    static byte pointState;
    static int dutyIndex;
    static byte panelState;
    static final byte KIND_THREE = 3;
    static int panelHeight;
    public static byte autoRefresh;
    static byte[] countryLevels;
    static String[][] countryDutyValues;
    static short[] memberLimits;
    static String[] memberNames3;
    static byte[] memberGenders2;
    static byte[] memberRanks2;
    static String[] countryNames2;
    static byte[][] armyLevels;
    static int allianceId;
    static int allianceFlags;
    static short[][] armyTypes;
    static short[][] armyCounts;
    static int viewMode;
    static final int KIND_POINT = 4;
    static final int PADDING = 5;
    static final int LIST_GAP = 6;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int panelWidth = GameUi.frameWidth - 10;
    static int rowHeight2 = GameUi.rowHeight(8);
    static int buttonWidth2 = CountryPanel.iconSize * 2 + 60;
    static int lineHeight = Graphics.getLineHeight();
    static boolean networkBusy = false;
    static byte CONTROL_NONE = 0;
    static byte CONTROL_ACTIVE = 1;
    static int armyIndexSel = -1;

    /**
     * Runs each frame for the recruit list and its button bar. recruitCursor 0 means the list has
     * focus and 1 means the bar has it. Returns 0 to close and -1 otherwise.
     */
    public static int updateRecruitState() {
        int ret = 0;
        int dialogState = GameUi.getDialogState();
        int confirmed;
        if (dialogState == 0) {
            int inputValue = ListWidget.updateInput("recruit", recruitCursor == 0 ? 3 : 2);
            // An empty list cannot hold focus, so it moves to the button bar at once.
            if (ListWidget.getCount("recruit") == 0 && recruitCursor == 0) {
                recruitCursor = 1;
                confirmed = 0;
            } else if (inputValue == ListWidget.getCount("recruit") && recruitCursor == 0) {
                recruitCursor = 1;
                InputState.clear();
                confirmed = 0;
            } else if (inputValue <= -100) {
                recruitCursor = 0;
                confirmed = 0;
            } else if (inputValue >= 10000) {
                recruitCursor = 0;
                confirmed = 1;
            } else {
                confirmed = 0;
            }
            // The dialog state is read again because list input may have opened a dialog this
            // frame; the buttons are then left alone.
            dialogState = GameUi.getDialogState();
            if (dialogState == 0) {
                // With the first button focused, key 1 moves focus back up into the list.
                if (AnnounceSlots.getSelected("recruit") == 0
                        && (InputState.isKeyPressed(1) || InputState.isKeyHeld(1))) {
                    recruitCursor = 0;
                    InputState.clear();
                }
                // back key moves the focus to the previous button
                if (InputState.isKeyPressed(262144)) {
                    recruitCursor = 1;
                    GameUi.onKeyBack();
                    AnnounceSlots.setFocus("recruit", AnnounceSlots.getFocus("recruit") - 1);
                    InputState.clear();
                }
                String selected = AnnounceSlots.update("recruit", recruitCursor == 1 ? 3 : 2);
                // Button results end in "2" when pressed and "1" when only focused; either one
                // leaves the cursor on the bar.
                if (selected.endsWith("2")) {
                    confirmed = 1;
                } else if (selected.endsWith("1")) {
                    recruitCursor = 1;
                }
            }
        } else {
            confirmed = 0;
        }
        // Dialog state 2 acts like a confirm and runs the same branch as a pressed button.
        if (dialogState == 2 || confirmed != 0) {
            if (recruitCursor == 0) {
                deleteState = 2;
                lastState = CONTROL_ACTIVE;
                dispatchRecruitAction();
            } else if (recruitCursor == 1) {
                byte choice = AnnounceSlots.getSelected("recruit");
                if (choice == 0) {
                    // Choices 0 and 1 act on every pending request on the current page
                    // (memberLimits[0]) at once; the -1 id and null name mean no single member is
                    // chosen.
                    sendJoinCtrlWithRank(0, -1L, null, memberLimits[0]);
                    GameUi.showWaiting(TextTable.getText(411, "di_\u8054\u7f51\u5168\u90e8\u6279\u51c6", (String[][]) null));
                } else if (choice == 1) {
                    sendJoinCtrlWithRank(1, -1L, null, memberLimits[0]);
                    GameUi.showWaiting(TextTable.getText(412, "di_\u8054\u7f51\u5168\u90e8\u5220\u9664", (String[][]) null));
                } else if (choice == 2) {
                    deleteState = 2;
                    lastState = CONTROL_NONE;
                    dispatchRecruitAction();
                } else if (choice == 3) {
                    // Paging stays inside 1..memberLimits[1], but the waiting notice is shown even
                    // when nothing was sent at the first or last page.
                    if (memberLimits[0] > 1) {
                        sendJoinRequest(memberLimits[0] - 1);
                        networkBusy = true;
                    }
                    GameUi.showWaiting(TextTable.getText(413, "di_\u8054\u7f51\u4e0a\u4e00\u9875", (String[][]) null));
                } else if (choice == 5) {
                    if (memberLimits[0] < memberLimits[1]) {
                        sendJoinRequest(memberLimits[0] + 1);
                        networkBusy = true;
                    }
                    GameUi.showWaiting(TextTable.getText(410, "di_\u8054\u7f51\u4e0b\u4e00\u9875", (String[][]) null));
                } else if (choice == 6) {
                    // Only choice 6 returns 0 to close the panel; all other paths return -1 and
                    // keep it open.
                    return ret;
                }
            }
        }
        return -1;
    }

    /**
     * The reply starts with a result byte that is skipped, then the message. Recruit data and the
     * alliance id and flags follow only when the next byte is 0, and they must be read in that
     * order.
     */
    public static void loadUnionInfo(String data) {
        DataReader.readByte(data);
        String msg = DataReader.readString(data);
        if (DataReader.readByte(data) == 0) {
            loadRecruitData(data);
            allianceId = DataReader.readInt(data);
            allianceFlags = DataReader.readShort(data);
        }
        GameUi.showResult(msg, 1);
        // The member popup is reopened here only when autoRefresh is 1; loadPendingState covers
        // the 0 case.
        if (autoRefresh == 1) {
            showPrepareMemPop(1);
        }
    }

    public static void drawRecruitList() {
        if (memberLimits != null) {
            ButtonBar.setText("page", (int) memberLimits[0] + "/" + (int) memberLimits[1]);
        }
        AnnounceSlots.draw("recruit", recruitCursor == 1, false);
        short listX = ListWidget.getBounds("recruit")[0];
        short listY = ListWidget.getBounds("recruit")[1];
        short listW = ListWidget.getBounds("recruit")[2];
        short listH = ListWidget.getBounds("recruit")[3];
        if (ListWidget.getCount("recruit") <= 0) {
            GameUi.drawFrame(5, listX, listY, listW, listH);
            GameUi.drawWrappedText(dirty ? TextTable.getText(414, "di_\u62db\u6536\u5217\u8868", (String[][]) null)
                    : TextTable.getText(415, "di_\u52a0\u5165\u8bf7\u6c42", (String[][]) null), listX + 5, listY + 10,
                    8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("recruit", listX + listW, listY, listH);
            // Rows are laid out at one fixed height each, so dividing the total content height
            // (bounds[5]) by the row count gives one row; 3 is taken off as the gap. With 4 rows
            // in 120 pixels, each frame is 27 high.
            int itemHeight = ListWidget.getBounds("recruit")[5] / ListWidget.getCount("recruit") - 3;
            short scrollY = ListWidget.getBounds("recruit")[4];
            int[] clipInfo = Graphics.getClip();
            Graphics.setClip(listX, listY - 3, listW, listH);
            for (int idx = 0; idx < ListWidget.getCount("recruit"); idx++) {
                int rowY = ListWidget.getItemY("recruit", idx);
                // Draws only rows that overlap the visible window after scrolling. A row whose
                // bottom sits above the top, or whose top sits below listH, is skipped; the clip
                // set above trims rows that show only in part.
                if (rowY + itemHeight - scrollY > 0 && rowY - scrollY <= listH) {
                    boolean focused = ListWidget.getSelectedIndex("recruit") == idx && recruitCursor == 0;
                    GameUi.drawFrame(5, listX, listY + rowY - scrollY, listW, itemHeight);
                    String gender = memberGenders2[idx] == 0 ? TextTable.getText(222, "di_\u5973", (String[][]) null)
                            : TextTable.getText(221, "di_\u7537", (String[][]) null);
                    GameUi.drawString(memberNames3[idx] + " (" + gender + " " + TextTable.getText(32, "res_\u5c06\u9886\u7b49\u7ea7",
                            new String[][]{{"\u7b49\u7ea7", "" + (int) memberRanks2[idx]}}) + ")", listX, listY + 3 + rowY - scrollY, 0, 3381657);
                    if (focused) {
                        GameUi.drawFrame(3, listX - 2, rowY + listY - 3 - scrollY, listW + 4, itemHeight + 6);
                    }
                }
            }
            // Puts back the clip saved before the loop so later drawing is not cut to the list
            // area.
            Graphics.setClip(clipInfo[0], clipInfo[1], clipInfo[2], clipInfo[3]);
            GameUi.drawFooter(listX, listY + listH, 10, listW, "", false);
        }
    }

    public static void loadRecruitList(String path) {
        DataReader.readByte(path);
        String msg = DataReader.readString(path);
        loadCountryInfo(path);
        GameUi.showResult(msg, 1);
    }

    public static void dispatchRecruitAction() {
        if (lastState == CONTROL_NONE) {
            showRecruitPanel(armyIndexSel);
        } else if (lastState == CONTROL_ACTIVE) {
            showPopPanel();
        }
    }

    /**
     * A nonzero result shows the server message. On success the waiting state is cleared without
     * showing any message.
     */
    public static void loadPendingState(String path) {
        byte result = DataReader.readByte(path);
        String msg = DataReader.readString(path);
        if (DataReader.readByte(path) == 0) {
            loadManageData(path);
            allianceId = DataReader.readInt(path);
            allianceFlags = DataReader.readShort(path);
        }
        // The data flag and the result byte are checked apart, so management data can load even
        // when the result is a failure.
        if (result == 0) {
            GameUi.setWaiting(false);
            if (autoRefresh == 0) {
                showPrepareMemPop(0);
            }
        } else {
            GameUi.showResult(msg, 1);
        }
    }

    public static int updatePopAction() {
        if (lastState == CONTROL_NONE) {
            int level = readPopChoice();
            if (level == -100) {
                return 0;
            }
            if (level >= 0) {
                if (level == 0) {
                    GameUi.showWaiting(TextTable.getText(416, "di_\u8054\u7f51\u81ea\u7531\u52a0\u5165", (String[][]) null));
                    sendCountryJoin(0);
                } else if (level == 1) {
                    GameUi.showWaiting(TextTable.getText(417, "di_\u8054\u7f51\u5ba1\u6279\u52a0\u5165", (String[][]) null));
                    sendCountryJoin(1);
                } else if (level == 2) {
                    GameUi.showWaiting(TextTable.getText(418, "di_\u8054\u7f51\u62d2\u7edd\u52a0\u5165", (String[][]) null));
                    sendCountryJoin(2);
                }
            }
        } else if (lastState == CONTROL_ACTIVE) {
            return updatePopResult();
        }
        return -1;
    }

    /**
     * The first byte is a slot index into arrays of length 3, so only 0 to 2 are valid. Each slot
     * is filled with new arrays on every read, and the others are kept.
     */
    public static void loadPointTable(String path) {
        byte total = DataReader.readByte(path);
        if (armyTypes == null) {
            armyTypes = new short[3][];
            armyCounts = new short[3][];
        }
        byte selection = DataReader.readByte(path);
        // The count is a signed byte; a value over 127 reads as negative, and creating the array
        // would then throw.
        armyTypes[total] = new short[selection];
        armyCounts[total] = new short[selection];
        for (int i = 0; i < selection; i++) {
            armyTypes[total][i] = DataReader.readShort(path);
            armyCounts[total][i] = DataReader.readShort(path);
        }
        showRequiredArmy((int) total);
    }

    public static void dispatchPointAction() {
        if (lastState == CONTROL_NONE) {
            drawJoinRequest();
        } else if (lastState == CONTROL_ACTIVE) {
            hidePopPanel();
        }
    }

    public static void applyRoleData(String path) {
        byte result = DataReader.readByte(path);
        String msg = DataReader.readString(path);
        if (result == 0) {
            DataLookup.setStatus(DataReader.readByte(path));
            RoleCleaner.read(path);
            Role.setPopulation(DataReader.readLong(path));
            Role.setPopulationMax(DataReader.readLong(path));
            // Flag and id pairs are read only when the city id is known. For an unknown city they
            // stay unread in the stream.
            int cityIdx = CityOwnerData.indexOf(DataReader.readLong(path));
            if (cityIdx >= 0) {
                byte cnt = DataReader.readByte(path);
                // Flags and ids are kept as two arrays of the same length, paired by index.
                byte[] flags = new byte[cnt];
                int[] ids = new int[cnt];
                for (int i = 0; i < cnt; i++) {
                    flags[i] = DataReader.readByte(path);
                    ids[i] = DataReader.readInt(path);
                }
                CityOwnerData.setFlags(cityIdx, flags);
                CityOwnerData.setValues(cityIdx, ids);
            }
        }
        GameUi.showResult(msg, 1);
    }

    /**
     * Returns the index of the pressed button, -100 for the fourth (cancel) button, or -1 while
     * nothing is pressed.
     */
    public static int readPopChoice() {
        if (InputState.isKeyPressed(262144)) {
            GameUi.onKeyBack();
            AnnounceSlots.setFocus("recruitSet", AnnounceSlots.getFocus("recruitSet") - 1);
            InputState.clear();
        }
        byte clicked;
        if (AnnounceSlots.update("recruitSet", 3).endsWith("2")) {
            clicked = AnnounceSlots.getSelected("recruitSet");
            // the fourth button cancels the dialog
            if (clicked == 3) {
                clicked = -100;
            }
        } else {
            clicked = -1;
        }
        return clicked;
    }

    /**
     * Packs the message into a scratch buffer, takes its bytes, then releases the buffer before
     * sending, so nothing is held between calls.
     */
    public static void requestAbdicate(String message) {
        DataReader.create("reqCountryAbdicate");
        DataReader.writeString("reqCountryAbdicate", message);
        byte[] sendData = DataReader.toBytes("reqCountryAbdicate");
        DataReader.release("reqCountryAbdicate");
        PacketQueue.send((short) 5167, sendData);
    }

    public static void drawJoinRequest() {
        EffectPlayer.play((short) 2709);
        AnnounceSlots.draw("recruitSet", true, false);
        int yOffset = GameUi.contentY + 5;
        int rectX = GameUi.frameX + 5;
        int titleHeight = ConfigApi.getHeight(2464, 0);
        ConfigApi.draw(2464, rectX, yOffset, 0);
        int boxY = yOffset + titleHeight;
        GameUi.drawFrame(5, rectX, boxY, panelWidth, panelHeight);
        // armyIndexSel must be -1 or from 0 to 2 to index the three join mode labels; -1 shows the
        // pending text.
        if (armyIndexSel >= 0) {
            GameUi.drawWrappedText((new String[]{TextTable.getText(419, "di_\u81ea\u7531\u52a0\u5165", (String[][]) null),
                    TextTable.getText(420, "di_\u5ba1\u6279\u52a0\u5165", (String[][]) null),
                    TextTable.getText(421, "di_\u62d2\u7edd\u52a0\u5165", (String[][]) null)})[armyIndexSel], rectX + 5, boxY + 10,
                    8321219, 0, 0);
        } else {
            GameUi.drawWrappedText(TextTable.getText(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null), rectX + 5, boxY + 10, 8321219, 0, 0);
        }
        ConfigApi.draw(3490, rectX, panelHeight + 5 + boxY, 0);
    }

    public static void handleTimedTitle(String path) {
        GameUi.setWaiting(false);
        byte result = DataReader.readByte(path);
        String msg = DataReader.readString(path);
        if (result == 0) {
            String titleName = DataReader.readString(path);
            long titleTime = DataReader.readLong(path);
            DataLookup.setTitleName(titleName);
            DataLookup.setTitleTime(titleTime);
            // viewMode and nextStage are set before the dialog opens so that closing it goes on to
            // stage 15.
            viewMode = 2;
            nextStage = 15;
            // The time left is given in milliseconds and split into seconds for formatting.
            RoleManager.showDialog(msg + "\n"
                    + TextTable.getText(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", (String[][]) null)
                    + GameUi.formatTime(DataLookup.getTitleTimeLeft() / 1000L), (short) 3268, null, null, (short) 3248, true);
        } else {
            GameUi.showMessage(msg);
        }
    }

    public static void showPopPanel() {
        String[] buttonKeys = {"popagree", "popdel", "popreturn"};
        int height = GameUi.rowHeight(7) * 3 + 20;
        AnnounceSlots.create("pop", true);
        ButtonBar.createButton(buttonKeys[0], 7, 3277, 3277, "\u6279\u51c6", buttonWidth2);
        ButtonBar.createButton(buttonKeys[1], 7, 3278, 3278, "\u5220\u9664", buttonWidth2);
        ButtonBar.createButton(buttonKeys[2], 7, 2938, 2938, "\u8fd4\u56de", buttonWidth2);
        // Buttons are added only when layout returns 0, so calling this again does not add them
        // twice.
        if (AnnounceSlots.layout("pop", (screenWidth - buttonWidth2) / 2, (screenHeight - height) / 2, buttonWidth2, height) == 0) {
            AnnounceSlots.addButton("pop", buttonKeys[0]);
            AnnounceSlots.addButton("pop", buttonKeys[1]);
            AnnounceSlots.addButton("pop", buttonKeys[2]);
        }
    }

    public static void handleCancelResult(String path) {
        GameUi.setWaiting(false);
        // Unlike the other handlers, the result here is an int with no message, and the title
        // fields are stored even on failure.
        int result = DataReader.readInt(path);
        String titleName = DataReader.readString(path);
        long titleTime = DataReader.readLong(path);
        DataLookup.setTitleName(titleName);
        DataLookup.setTitleTime(titleTime);
        if (result == 0) {
            GameUi.showMessage(TextTable.getText(593, "di_\u63d0\u793a\u53d6\u6d88\u6210\u529f", (String[][]) null));
        } else {
            GameUi.showMessage(TextTable.getText(677, "di_\u63d0\u793a\u5f92\u5f1f\u8d44\u6e90", (String[][]) null));
        }
    }

    public static int updatePopResult() {
        if (AnnounceSlots.update("pop", 3).endsWith("2")) {
            byte level = AnnounceSlots.getSelected("pop");
            if (level == 0) {
                // Approving or deleting one member uses the name at the selected list row, so the
                // row index must be inside memberNames3.
                sendJoinCtrlWithRank(2, -1L, memberNames3[ListWidget.getSelectedIndex("recruit")], memberLimits[0]);
                GameUi.showWaiting(TextTable.getText(422, "di_\u8054\u7f51\u6279\u51c6\u52a0\u5165", (String[][]) null));
                return 0;
            }
            if (level == 1) {
                sendJoinCtrlWithRank(3, -1L, memberNames3[ListWidget.getSelectedIndex("recruit")], memberLimits[0]);
                GameUi.showWaiting(TextTable.getText(423, "di_\u8054\u7f51\u5355\u4f53\u5220\u9664", (String[][]) null));
                return 0;
            }
            if (level == 2) {
                return 0;
            }
        }
        return -1;
    }

    public static void hidePopPanel() {
        // The backing frame is 10 pixels larger than the popup bounds on the left, right and top
        // so it shows behind the buttons.
        GameUi.drawFrame(4, AnnounceSlots.getBounds("pop")[0] - 10, AnnounceSlots.getBounds("pop")[1] - 10,
                AnnounceSlots.getBounds("pop")[2] + 20, AnnounceSlots.getBounds("pop")[3] + 10);
        AnnounceSlots.draw("pop", true, false);
    }

    public static void openDutyPanel() {
        String[] buttonKeys = {"dutymana", "return"};
        ButtonBar.clearAll();
        AnnounceSlots.create("point", true);
        ButtonBar.createButton(buttonKeys[0], 8, 2822, 2822, "", buttonWidth2);
        ButtonBar.createButton(buttonKeys[1], 8, 2547, 2547, "", buttonWidth2);
        // Buttons are placed only when the slot group is empty, which keeps them at fixed places
        // if the panel reopens.
        if (AnnounceSlots.getButtonCount("point") == 0) {
            int btnY = GameUi.frameY + GameUi.frameHeight - 5 - rowHeight2;
            AnnounceSlots.placeButton("point", buttonKeys[0], GameUi.frameX + 5, btnY);
            AnnounceSlots.placeButton("point", buttonKeys[1], GameUi.frameX + GameUi.frameWidth - 5 - buttonWidth2, btnY);
        }
        ListWidget.reset("point");
        // The list takes the panel rect less one button row plus 5 pixels of padding at the
        // bottom, with one line for each country name.
        if (ListWidget.create("point", new short[]{panelRect[0], panelRect[1], panelRect[2], (short) (panelRect[3] - rowHeight2 - 5)}) == 0
                && countryNames2 != null) {
            for (int i = 0; i < countryNames2.length; i++) {
                ListWidget.addItem("point", lineHeight);
            }
        }
        // The panel opens with focus on the button bar, not on the list.
        pointState = 1;
    }

    /**
     * Same focus scheme as updateRecruitState, for the duty list. pointState 0 means list focus
     * and 1 means bar focus; dutyIndex is taken before input moves the selection.
     */
    public static int updatePointState() {
        int ret = 0;
        int dialogState = GameUi.getDialogState();
        int confirmed;
        if (dialogState == 0) {
            dutyIndex = ListWidget.getSelectedIndex("point");
            int inputValue = ListWidget.updateInput("point", pointState == 0 ? 3 : 2);
            if (ListWidget.getCount("point") == 0 && pointState == 0) {
                pointState = 1;
                confirmed = 0;
            } else if (inputValue == ListWidget.getCount("point") && pointState == 0) {
                pointState = 1;
                InputState.clear();
                confirmed = 0;
            } else if (inputValue <= -100) {
                pointState = 0;
                confirmed = 0;
            } else if (inputValue >= 10000) {
                pointState = 0;
                confirmed = 1;
            } else {
                confirmed = 0;
            }
            dialogState = GameUi.getDialogState();
            if (dialogState == 0) {
                if (AnnounceSlots.getSelected("point") == 0
                        && (InputState.isKeyPressed(1) || InputState.isKeyHeld(1))) {
                    pointState = 0;
                    InputState.clear();
                }
                // back key moves the focus to the previous button
                if (InputState.isKeyPressed(262144)) {
                    pointState = 1;
                    GameUi.onKeyBack();
                    AnnounceSlots.setFocus("point", AnnounceSlots.getFocus("point") - 1);
                    InputState.clear();
                }
                String selected = AnnounceSlots.update("point", pointState == 1 ? 3 : 2);
                if (selected.endsWith("2")) {
                    confirmed = 1;
                } else if (selected.endsWith("1")) {
                    pointState = 1;
                }
            }
        } else {
            confirmed = 0;
        }
        if (dialogState == 2 || confirmed != 0) {
            if (pointState == 0) {
                deleteState = 4;
                panelState = 2;
                dispatchPointResult();
            } else if (pointState == 1) {
                byte choice = AnnounceSlots.getSelected("point");
                if (choice == 0) {
                    deleteState = 4;
                    panelState = 0;
                    dispatchPointResult();
                } else if (choice == 1) {
                    return ret;
                }
            }
        }
        return -1;
    }

    public static void drawPointList() {
        AnnounceSlots.draw("point", pointState == 1, false);
        short listX = ListWidget.getBounds("point")[0];
        short listY = ListWidget.getBounds("point")[1];
        short listW = ListWidget.getBounds("point")[2];
        short listH = ListWidget.getBounds("point")[3];
        if (ListWidget.getCount("point") <= 0) {
            GameUi.drawFrame(5, listX, listY, listW, listH);
            GameUi.drawWrappedText(dirtyCountry ? TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
                    : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 10,
                    8321219, 0, 0);
        } else {
            ListWidget.drawScrollBar("point", listX + listW, listY, listH);
            // Same even row split as the recruit list: total height over row count, less 3.
            int textHeight = ListWidget.getBounds("point")[5] / ListWidget.getCount("point") - 3;
            short scrollY = ListWidget.getBounds("point")[4];
            int[] clipInfo = Graphics.getClip();
            Graphics.setClip(listX, listY - 3, listW, listH);
            for (int i = 0; i < ListWidget.getCount("point"); i++) {
                int ry = ListWidget.getItemY("point", i);
                if (ry + textHeight - scrollY > 0 && ry - scrollY <= listH) {
                    boolean focused = ListWidget.getSelectedIndex("point") == i && pointState == 0;
                    GameUi.drawFrame(5, listX, listY + ry - scrollY, listW, textHeight);
                    // Counts the duty slots that hold a value; it is shown against the country's
                    // level as "filled / level".
                    int memberCount = 0;
                    // countryDutyValues, countryNames2 and countryLevels must each have an entry
                    // for every list row.
                    for (int j = 0; j < countryDutyValues[i].length; j++) {
                        if (countryDutyValues[i][j] != null) {
                            memberCount++;
                        }
                    }
                    GameUi.drawString(countryNames2[i], listX + 5, listY + ry - scrollY, 0, 3328089);
                    GameUi.drawString(" " + memberCount + " / " + (int) countryLevels[i],
                            listX + 5 + Graphics.stringWidth(countryNames2[i]), listY + ry - scrollY, 0, 3381657);
                    if (focused) {
                        GameUi.drawFrame(3, listX - 2, listY + ry - 3 - scrollY, listW + 4, textHeight + 6);
                    }
                }
            }
            Graphics.setClip(clipInfo[0], clipInfo[1], clipInfo[2], clipInfo[3]);
            GameUi.drawFooter(listX - 2, listY + listH, 10, listW + 10, "", false);
        }
    }

    public static void dispatchPointResult() {
        if (panelState == 0) {
            showIllustration(TextTable.getText(424, "di_\u8bf4\u660e\u5b98\u804c", (String[][]) null));
        } else if (panelState == 2) {
            drawDutyMana();
        }
    }
}
