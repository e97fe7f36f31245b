package valneRen.game;

import valneRen.data.Role;

// Country situation panel: overview list, notice and declaration buttons, and the replies to country requests.
public class CountryPanel {

    static short[] clickArea;
    static int active;
    static short[][] labelTable;
    static short[] cityPageSizes;
    static short[] altShortBuffer;
    static short[] buttonIdsB;
    static byte cityState;
    static int cityCounter;
    static byte actionCode;
    static final byte ACTION_CITY = 6;
    static final byte ACTION_ALLY = 20;
    public static boolean dirtyCity;
    static int menuTab;
    static byte popupMode;
    static final byte STATE_PARTICIPATE = 3;
    static int busy2;
    static short[] baseRect;
    static short[] panelRect2;

    static final int MODE_PARTICIPATE = 3;static final int POP_POINT = 4;static final int PADDING = 5;static final int LIST_GAP = 6;// screen metrics
    static int screenWidth = scriptAPI.ScriptApi.ScreenInfo.getWidth();
    static int screenHeight = scriptAPI.ScriptApi.ScreenInfo.getHeight();
    /**
     * Sizes scale from a 240x320 reference screen. At that size iconSize and padUnitY are both 5
     * and buttonWidth2 is 70.
     */
    static int iconSize = 5 * screenWidth / 240;
    static int padUnitY = 5 * screenHeight / 320;
    static int buttonWidth2 = iconSize * 2 + 60;
    static int lineHeight = scriptAPI.ScriptApi.Graphics.getLineHeight();

    static byte[][] extraBars;

    /**
     * Mode 0 shows two buttons and any other mode shows three. The popup is centred and its height
     * is (fontH+10) per button, so with fontH 12 two buttons make it 44 px tall.
     */
    public static void showPointPop(int mode) {
        popupMode = (byte) mode;
        valneRen.game.comUI.AnnounceSlots.show("pointPop",true);
        valneRen.game.comUI.ButtonBar.addButton("pointPop_return", 7, 2938, 2938, "", buttonWidth2);
        int fontH = MessageBox.fontHeight(7);
        int px = (screenWidth - buttonWidth2) / 2;
        int py;
        if (mode == 0) {
            int h = (fontH + 10) * 2;
            py = (screenHeight - h) / 2;
            valneRen.game.comUI.ButtonBar.addButton("pointPop_Point", 7, 2926, 2926, "", buttonWidth2);
            // Buttons are attached only when hitSlot returns 0, so a failed slot leaves the popup
            // with no buttons attached.
            if (valneRen.game.comUI.AnnounceSlots.hitSlot("pointPop", px, py, buttonWidth2, h) == 0) {
                valneRen.game.comUI.AnnounceSlots.attach("pointPop", "pointPop_Point");
                valneRen.game.comUI.AnnounceSlots.attach("pointPop", "pointPop_return");
            }

        } else {
            valneRen.game.comUI.ButtonBar.addButton("pointPop_remove", 7, 2930, 2930, "", buttonWidth2);
            valneRen.game.comUI.ButtonBar.addButton("pointPop_recharge", 7, 2923, 2923, "", buttonWidth2);
            int h = (fontH + 10) * 3;
            py = (screenHeight - h) / 2;
            if (valneRen.game.comUI.AnnounceSlots.hitSlot("pointPop", px, py, buttonWidth2, h) == 0) {
                valneRen.game.comUI.AnnounceSlots.attach("pointPop", "pointPop_remove");
                valneRen.game.comUI.AnnounceSlots.attach("pointPop", "pointPop_recharge");
                valneRen.game.comUI.AnnounceSlots.attach("pointPop", "pointPop_return");
            }

        }
    }

    /**
     * Every request has the same shape: begin a named buffer, write the fields, take the bytes,
     * release the buffer, then queue them under the packet id. The bytes are taken before release.
     * Arguments are cast, so values outside the byte or short range wrap.
     */
    static void sendReqNormalCountry(int kind, int param) {
        scriptAPI.ScriptApi.DataReader.beginWrite("reqNormalCountry");
        scriptAPI.ScriptApi.DataReader.writeByte("reqNormalCountry", (byte)kind);
        scriptAPI.ScriptApi.DataReader.writeShort("reqNormalCountry", (short)param);
        byte[] d = scriptAPI.ScriptApi.DataReader.toBytes("reqNormalCountry");
        scriptAPI.ScriptApi.DataReader.release("reqNormalCountry");
        valneRen.packet.PacketQueue.addPacketData((short) 5162, d);
    }

    /**
     * The read order has to follow the packet layout: result code, role coin/food/stock, a second
     * code, and then group data only when that second code is 0. Reading out of order shifts every
     * later field.
     */
    public static void showCountryUpgradeResult(String packet) {
        byte code = scriptAPI.ScriptApi.DataReader.readCode(packet);
        applyCountryRoleData(packet);
        // A non-zero second code means the group block is absent. Only the country-missing text is
        // shown, and the busy state is left as it is.
        if (scriptAPI.ScriptApi.DataReader.readCode(packet) == 0) {
            applyGroupData(packet);
            MessageBox.setBusy(false);
            if (code == -1)
                MessageBox.showMessage(valneRen.data.TextTable.getText(544, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u57281", null));
            else if (code == -2)
                MessageBox.showMessage(valneRen.data.TextTable.getText(545, "di_\u63d0\u793a\u5347\u7ea7\u6743\u9650", null));
            else if (code == -3)
                MessageBox.showMessage(valneRen.data.TextTable.getText(546, "di_\u63d0\u793a\u70b9\u6570\u4e0d\u591f", null));
            else if (code == -4)
                MessageBox.showMessage(valneRen.data.TextTable.getText(547, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u591f", null));
            else if (code == -5)
                MessageBox.showMessage(valneRen.data.TextTable.getText(548, "di_\u63d0\u793a\u7cae\u4e0d\u591f\u52a0\u70b9", null));
            else if (code == -6)
                MessageBox.showMessage(valneRen.data.TextTable.getText(549, "di_\u63d0\u793a\u52a0\u70b9\u5931\u8d25", null));
            else if (code == -5)
                MessageBox.showMessage(valneRen.data.TextTable.getText(550, "di_\u63d0\u793a\u79d1\u6280\u5df2\u6ee1", null));
        } else {
            MessageBox.showMessage(valneRen.data.TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", null));
        }
    }

    // 7-row overview list with a button beside each row (row 2 has none), plus the bottom buttons
    public static void layoutSituation() {
        int labelW = 2 * iconSize + 40;
        int fontH = MessageBox.fontHeight(8);
        int labelX = panelRect2[0] + panelRect2[2] - 10 - labelW;
        valneRen.game.comUI.ListWidget.clear("situation");
        // The list height leaves room for two text lines and two vertical paddings under it, where
        // the notice and declaration rows are drawn.
        if (valneRen.game.comUI.ListWidget.setArea("situation", new short[]{panelRect2[0], panelRect2[1], (short)(panelRect2[2]-10), (short)(panelRect2[3] - fontH * 2 - padUnitY * 2)}) == 0) {
            // Seven rows, each one font height plus LIST_GAP. drawSituation divides the list
            // height by this count.
            for (int i = 0; i < 7; i++)
                valneRen.game.comUI.ListWidget.addRow("situation", fontH + LIST_GAP);

        }
        // Entry 2 stays null, so row 2 is drawn without a button, and drawSituation checks for
        // that null.
        labelTable = new short[7][];
        labelTable[0] = new short[]{(short)labelX, (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 0) + panelRect2[1]), (short)labelW, (short)fontH};

        labelTable[1] = new short[]{(short)labelX, (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 1) + panelRect2[1]), (short)labelW, (short)fontH};

        labelTable[3] = new short[]{(short)labelX, (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 3) + panelRect2[1]), (short)labelW, (short)fontH};

        labelTable[4] = new short[]{(short)labelX, (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 4) + panelRect2[1]), (short)labelW, (short)fontH};

        labelTable[5] = new short[]{(short)labelX, (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 5) + panelRect2[1]), (short)labelW, (short)fontH};

        labelTable[6] = new short[]{(short)labelX, (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 6) + panelRect2[1]), (short)labelW, (short)fontH};

        // The notice button sits two font heights plus one iconSize above the bottom of
        // panelRect2, and the declaration button sits one font height above it.
        cityPageSizes = new short[]{(short)labelX, (short)(panelRect2[1] + panelRect2[3] - fontH * 2 - iconSize), (short)labelW, (short)fontH};

        altShortBuffer = new short[]{(short)labelX, (short)(panelRect2[1] + panelRect2[3] - fontH), (short)labelW, (short)fontH};

        // The two bottom buttons are padUnitY*2+60 wide, which is 70 at a height of 320. The
        // second starts 75 px right of baseRect's left edge, leaving a 5 px gap, and both sit 3 px
        // under baseRect.
        clickArea = new short[]{baseRect[0], (short)(baseRect[1] + baseRect[3] + 3), (short)(padUnitY * 2 + 60), (short)fontH};

        buttonIdsB = new short[]{(short)(baseRect[0] + (padUnitY * 2 + 60) + 5), (short)(baseRect[1] + baseRect[3] + 3), (short)(padUnitY * 2 + 60), (short)fontH};

        // Initial focus is on button 3.
        cityState = 3;
        active = 1;
    }

    static void sendNormalCountryState(int netId, int param) {
        scriptAPI.ScriptApi.DataReader.beginWrite("reqNormalCountry");
        scriptAPI.ScriptApi.DataReader.writeByte("reqNormalCountry", (byte)netId);
        scriptAPI.ScriptApi.DataReader.writeShort("reqNormalCountry", (short)param);
        byte[] d = scriptAPI.ScriptApi.DataReader.toBytes("reqNormalCountry");
        scriptAPI.ScriptApi.DataReader.release("reqNormalCountry");
        valneRen.packet.PacketQueue.addPacketData((short) 5168, d);
    }

    static void applyCountryRoleData(String reader) {
        Role.setCoin(scriptAPI.ScriptApi.DataReader.readInt(reader));
        Role.setFood(scriptAPI.ScriptApi.DataReader.readInt(reader));
        valneRen.data.ResourceData.setStock(scriptAPI.ScriptApi.DataReader.readInt(reader));
    }

    static byte flagBits;

    static boolean hasFlag(int f) { return (flagBits & f) > 0; }

    /**
     * Runs once per frame and returns -1 while the panel stays open, 0 when the list reports
     * nothing picked, and 2 (closeType) when focus is moved down past the last bottom button.
     * Focus is cityState: 0 is the overview list, 1 the notice button, 2 the declaration button,
     * and 3 and 4 the two buttons under baseRect.
     */
    public static int handleSituationInput() {
        int closeType = 2;
        // The bottom areas are hit-tested before the list, so a tap on them is consumed and never
        // reaches the list.
        if (scriptAPI.ScriptApi.InputState.isClickIn(1, cityPageSizes[0], cityPageSizes[1], cityPageSizes[2], cityPageSizes[3])) {
            active = 1;
            cityState = 1;
            MessageBox.clearPanel();
            scriptAPI.ScriptApi.InputState.consume();
        } else if (scriptAPI.ScriptApi.InputState.isClickIn(1, altShortBuffer[0], altShortBuffer[1], altShortBuffer[2], altShortBuffer[3])) {
            active = 1;
            cityState = 2;
            MessageBox.clearPanel();
            scriptAPI.ScriptApi.InputState.consume();
        } else if (scriptAPI.ScriptApi.InputState.isClickIn(1, clickArea[0], clickArea[1], clickArea[2], clickArea[3])) {
            active = 1;
            cityState = 3;
            MessageBox.clearPanel();
            scriptAPI.ScriptApi.InputState.consume();
        } else if (scriptAPI.ScriptApi.InputState.isClickIn(1, buttonIdsB[0], buttonIdsB[1], buttonIdsB[2], buttonIdsB[3])) {
            active = 1;
            cityState = 4;
            MessageBox.clearPanel();
            scriptAPI.ScriptApi.InputState.consume();
        } else if (scriptAPI.ScriptApi.InputState.isKeyPressed(131072)) {
            active = 1;
            cityState = 3;
            MessageBox.clearPanel();
            scriptAPI.ScriptApi.InputState.consume();
        } else {
            // Keyboard navigation applies only while a focus is held outside the list. Key 2 moves
            // down, key 1 moves up, and 65536 confirms.
            if (active == 1 && cityState != 0) {
                if (scriptAPI.ScriptApi.InputState.isKeyPressed(2)) {
                    scriptAPI.ScriptApi.InputState.consume();
                    // Moving down from state 4 closes the panel rather than wrapping around.
                    if (cityState >= 4) {
                        return closeType;
                    } else {
                        cityState++;
                    }
                } else if (scriptAPI.ScriptApi.InputState.isKeyPressed(1)) {
                    if (cityState > 0) {
                        cityState--;
                    }
                    scriptAPI.ScriptApi.InputState.consume();
                } else if (scriptAPI.ScriptApi.InputState.isKeyPressed(65536)) {
                    scriptAPI.ScriptApi.InputState.consume();
                    applySelectedAction();
                }
            }
            // The list is asked for mode 3 only while focus is on the list itself. Otherwise it
            // gets mode 2, so it can still report taps without taking key focus.
            cityCounter = valneRen.game.comUI.ListWidget.pickItem("situation", active == 1 && cityState == 0 ? 3 : 2);
            // -1 means nothing happened this frame. The counter is reset so no row stays
            // highlighted and the label positions are left as they were.
            if (cityCounter == -1) {
                cityCounter = 0;
                return 0;
            }
            // 7 is one past the last row (0..6). Leaving the list downward hands focus to the
            // notice button.
            if (cityCounter == 7) {
                cityState = 1;
            } else if (cityCounter <= -100) {
                active = 1;
                cityState = 0;
                cityCounter = (byte)(-cityCounter - 100);
                // Row 2 has no side button (labelTable[2] is never set), and selecting it closes
                // the dialog.
                if (cityCounter == 2) {
                    MessageBox.closeDialog();
                }
            } else if (cityCounter >= 10000) {
                active = 1;
                cityState = 0;
                cityCounter -= 10000;
                applySelectedAction();
            }
            // Index 4 of the list bounds is the scroll offset. The side buttons are moved with
            // their rows so that clicks and drawing line up after scrolling.
            short scroll = valneRen.game.comUI.ListWidget.getBounds("situation")[4];
            labelTable[0][1] = (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 0) - scroll + panelRect2[1]);
            labelTable[1][1] = (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 1) - scroll + panelRect2[1]);
            labelTable[3][1] = (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 3) - scroll + panelRect2[1]);
            labelTable[4][1] = (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 4) - scroll + panelRect2[1]);
            labelTable[5][1] = (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 5) - scroll + panelRect2[1]);
            labelTable[6][1] = (short)(valneRen.game.comUI.ListWidget.getItemY("situation", 6) - scroll + panelRect2[1]);
        }
        return -1;
    }

    static void setFlag(int f) { flagBits |= f; }

    static void sendCorpRoleList(int kind, int param) {
        scriptAPI.ScriptApi.DataReader.beginWrite("reqCountryCorpRoleList");
        scriptAPI.ScriptApi.DataReader.writeByte("reqCountryCorpRoleList", (byte)kind);
        scriptAPI.ScriptApi.DataReader.writeShort("reqCountryCorpRoleList", (short)param);
        byte[] d = scriptAPI.ScriptApi.DataReader.toBytes("reqCountryCorpRoleList");
        scriptAPI.ScriptApi.DataReader.release("reqCountryCorpRoleList");
        valneRen.packet.PacketQueue.addPacketData((short) 5174, d);
    }

    static void applyGroupData(String packet) {
        valneRen.data.DataLookup.setCountryId(scriptAPI.ScriptApi.DataReader.readLong(packet));
        valneRen.data.DataLookup.setScore(scriptAPI.ScriptApi.DataReader.readInt(packet));
        valneRen.data.DataLookup.setRank(scriptAPI.ScriptApi.DataReader.readInt(packet));
        valneRen.data.DataLookup.setAllianceId(scriptAPI.ScriptApi.DataReader.readLong(packet));
        valneRen.data.DataLookup.setBudget(scriptAPI.ScriptApi.DataReader.readInt(packet));
        valneRen.data.DataLookup.setTotal(scriptAPI.ScriptApi.DataReader.readInt(packet));
        valneRen.data.DataLookup.setLevelCap(scriptAPI.ScriptApi.DataReader.readShort(packet));
        valneRen.data.DataLookup.setNextLevel(scriptAPI.ScriptApi.DataReader.readShort(packet));
        valneRen.data.DataLookup.setCurrentLevel(scriptAPI.ScriptApi.DataReader.readShort(packet));
        valneRen.data.DataLookup.setMaxLevel(scriptAPI.ScriptApi.DataReader.readShort(packet));
    }

    /**
     * Maps the focused element to an even action code. For list rows, row n gives code 2n (rows
     * 0..6, except 2). The four buttons give 12, 16, 14 and 20 for states 1 to 4. Any other
     * counter or state does nothing.
     */
    public static void applySelectedAction() {
        if (cityState == 0) {
            if (cityCounter == 0) {
                actionCode = 0;
                runAction();
            } else if (cityCounter == 1) {
                actionCode = 2;
                runAction();
                GameState.effectFlag = true;
            } else if (cityCounter == 3) {
                actionCode = 4;
                busy2 = 0;
                runAction();
            } else if (cityCounter == 4) {
                actionCode = 6;
                runAction();
            } else if (cityCounter == 5) {
                actionCode = 8;
                runAction();
            } else if (cityCounter == 6) {
                actionCode = 10;
                runAction();
            }
        } else if (cityState == 1) {
            busy2 = 1;
            actionCode = 12;
            runAction();
        } else if (cityState == 2) {
            busy2 = 1;
            actionCode = 16;
            runAction();
        } else if (cityState == 3) {
            busy2 = 1;
            actionCode = 14;
            runAction();
        } else if (cityState == 4) {
            busy2 = 1;
            actionCode = 20;
            runAction();
        }
    }

    /**
     * Only ranks 0..3 are accepted, and anything else is ignored.
     */
    public static void setMemberRank(int rank) {
        if (rank < 0 || rank > 3) return;
        valneRen.game.comUI.TabBar.scrollToItem("memberrank", rank);
    }

    /**
     * This request carries two shorts instead of a byte and a short.
     */
    static void sendCreateOwnItem(int level, int slotId) {
        scriptAPI.ScriptApi.DataReader.beginWrite("reqCountryCreateOwnItemRoleList");
        scriptAPI.ScriptApi.DataReader.writeShort("reqCountryCreateOwnItemRoleList", (short)level);
        scriptAPI.ScriptApi.DataReader.writeShort("reqCountryCreateOwnItemRoleList", (short)slotId);
        byte[] d = scriptAPI.ScriptApi.DataReader.toBytes("reqCountryCreateOwnItemRoleList");
        scriptAPI.ScriptApi.DataReader.release("reqCountryCreateOwnItemRoleList");
        valneRen.packet.PacketQueue.addPacketData((short) 5195, d);
    }

    /**
     * Same layout as the upgrade reply, with an extra offer int after the role data. The group and
     * country data are loaded before the summary text is built, so it shows the new values.
     */
    public static void showDonateResult(String d) {
        byte code = scriptAPI.ScriptApi.DataReader.readCode(d);
        applyCountryRoleData(d);
        Role.setOffer(scriptAPI.ScriptApi.DataReader.readInt(d));
        if (scriptAPI.ScriptApi.DataReader.readCode(d) == 0) {
            applyGroupData(d);
            valneRen.data.DataLookup.loadCountry(d);
        }
        String msg;
        if (code == 0) {
            MessageBox.setBusy(false);
            msg = valneRen.data.TextTable.getText(403, "re_\u56fd\u5bb6\u79d1\u6280",
                new String[][]{
                    {"\u7b49\u7ea7", "" + valneRen.data.DataLookup.getLevel()},
                    {"\u79ef\u5206", "" + valneRen.data.DataLookup.getScore()},
                    {"\u4e0b\u7ea7\u79ef\u5206", "" + valneRen.data.DataLookup.getNextScore()},
                    {"\u8fd8\u9700\u79ef\u5206", "" + (valneRen.data.DataLookup.getNextScore() - valneRen.data.DataLookup.getScore())},
                    {"\u53ef\u63a5\u53d7\u79ef\u5206", "" + valneRen.data.DataLookup.getAcceptableScore()},
                    {"\u94dc\u94b1", "" + valneRen.data.DataLookup.getCopperCoins()},
                });
            setCountryTitle(msg);
        } else {
            // Codes outside -1..-6 produce an empty message.
            msg = code == -1 ? valneRen.data.TextTable.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", null)
                : code == -2 ? valneRen.data.TextTable.getText(552, "di_\u63d0\u793a\u6350\u732e\u5931\u8d25", null)
                : code == -3 ? valneRen.data.TextTable.getText(551, "di_\u63d0\u793a\u65b0\u624b\u6350\u732e", null)
                : code == -4 ? valneRen.data.TextTable.getText(2120, "di_\u6350\u732e\u989d\u5ea6", null)
                : code == -5 ? valneRen.data.TextTable.getText(215, "di_\u63d0\u793a\u6ca1\u6709\u9ec4\u91d1", null)
                : code == -6 ? valneRen.data.TextTable.getText(2094, "di_\u56fd\u5bb6\u65e0\u79ef\u5206", null)
                : "";
            MessageBox.showMessage(msg);
        }
    }

    /**
     * The list draws inside a clip that is restored afterwards. The notice and declaration rows
     * and the bottom buttons are drawn outside that clip, below the list.
     */
    public static void drawSituation() {
        valneRen.game.comUI.ListWidget.setItemBounds("situation", panelRect2[0] + panelRect2[2] - 5, panelRect2[1], valneRen.game.comUI.ListWidget.getBounds("situation")[3]);
        int[] savedClip = scriptAPI.ScriptApi.Graphics.getClip();
        scriptAPI.ScriptApi.Graphics.setClip(panelRect2[0], panelRect2[1], panelRect2[2], valneRen.game.comUI.ListWidget.getBounds("situation")[3]);
        short lx = valneRen.game.comUI.ListWidget.getBounds("situation")[0];
        short ly = valneRen.game.comUI.ListWidget.getBounds("situation")[1];
        // The row height is the list's total height (bounds index 5) divided by the row count,
        // minus a 3 px gap. For example, 7 rows in 140 px gives 17.
        int itemH = valneRen.game.comUI.ListWidget.getBounds("situation")[5] / valneRen.game.comUI.ListWidget.getItemCount("situation") - 3;
        int itemW = valneRen.game.comUI.ListWidget.getBounds("situation")[2] - iconSize - (2 * iconSize + 40);
        short scroll = valneRen.game.comUI.ListWidget.getBounds("situation")[4];
        String[] labels = {valneRen.data.TextTable.getText(329, "di_\u56fd\u90fd", null), valneRen.data.TextTable.getText(330, "di_\u56fd\u738b", null) + ":", valneRen.data.TextTable.getText(331, "di_\u6548\u7387", null), valneRen.data.TextTable.getText(332, "di_\u6392\u540d", null), valneRen.data.TextTable.getText(1891, "di_\u6807\u9898\u57ce\u6c60\u6570", null), valneRen.data.TextTable.getText(1895, "di_\u6807\u9898\u6210\u5458", null) + ":", valneRen.data.TextTable.getText(333, "di_\u79d1\u6280\u7b49\u7ea7", null)};
        String[] values = {valneRen.data.DataLookup.getCountryName(), valneRen.data.DataLookup.getKingName(), valneRen.data.DataLookup.getEfficiency() + "%", "" + valneRen.data.DataLookup.getRank(), valneRen.data.DataLookup.getCityCount() + "/" + valneRen.data.DataLookup.getCityMax(), "" + valneRen.data.DataLookup.getMemberCount(), "" + valneRen.data.DataLookup.getLevel()};
        for (int i = 0; i < valneRen.game.comUI.ListWidget.getItemCount("situation"); i++) {
            int iy = valneRen.game.comUI.ListWidget.getItemY("situation", i);
            // skip rows scrolled out of the visible area
            if (iy - scroll > valneRen.game.comUI.ListWidget.getBounds("situation")[3] || iy - scroll + itemH <= 0) continue;
            MessageBox.drawFrame(5, lx, ly + iy - scroll, itemW, itemH);
            // A row is highlighted only when the list holds focus and the counter is on that row.
            boolean hi = active == 1 && cityState == 0 && cityCounter == i;
            MessageBox.drawText(labels[i], lx + 5, (itemH - lineHeight) / 2 + (ly + iy - scroll), 0, hi ? 16383799 : 8321219);
            MessageBox.drawText(values[i], lx + 5 + scriptAPI.ScriptApi.Graphics.getStringWidth(labels[i]), (itemH - lineHeight) / 2 + (ly + iy - scroll), 0, hi ? 16383799 : 8321219);
            if (labelTable[i] != null)
                MessageBox.drawButton(labelTable[i][0], labelTable[i][1], 8, labelTable[i][2], 2545, hi);

        }
        scriptAPI.ScriptApi.Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        MessageBox.drawLabel(valneRen.data.TextTable.getText(1899, "di_\u6807\u9898\u516c\u544a", null) + ":" + valneRen.data.DataLookup.getNoticeId(), panelRect2[0], cityPageSizes[1], itemW, 16383799);
        MessageBox.drawButton(cityPageSizes[0], cityPageSizes[1], 8, cityPageSizes[2], 2618, active == 1 && cityState == 1);
        MessageBox.drawInput(panelRect2[0], cityPageSizes[1] + MessageBox.fontHeight(8) + 3, 10, panelRect2[2], "", false);
        MessageBox.drawLabel(valneRen.data.TextTable.getText(1900, "di_\u6807\u9898\u5ba3\u8a00", null) + ":" + valneRen.data.DataLookup.getDeclareId(), panelRect2[0], altShortBuffer[1], itemW, 16383799);
        MessageBox.drawButton(altShortBuffer[0], altShortBuffer[1], 8, altShortBuffer[2], 2618, active == 1 && cityState == 2);
        MessageBox.drawButton(clickArea[0], clickArea[1], 8, clickArea[2], 2827, active == 1 && cityState == 3);
        MessageBox.drawButton(buttonIdsB[0], buttonIdsB[1], 8, buttonIdsB[2], 2913, active == 1 && cityState == 4);
    }

    static void setMenuTab(int tabIndex) { valneRen.game.CountryPanel.menuTab = tabIndex; }

    static void sendUseItemConvert(int packetId, int extra) {
        scriptAPI.ScriptApi.DataReader.beginWrite("reqCountryCreateUseItemConverArmy");
        scriptAPI.ScriptApi.DataReader.writeByte("reqCountryCreateUseItemConverArmy", (byte)packetId);
        scriptAPI.ScriptApi.DataReader.writeShort("reqCountryCreateUseItemConverArmy", (short)extra);
        byte[] d = scriptAPI.ScriptApi.DataReader.toBytes("reqCountryCreateUseItemConverArmy");
        scriptAPI.ScriptApi.DataReader.release("reqCountryCreateUseItemConverArmy");
        valneRen.packet.PacketQueue.addPacketData((short) 5204, d);
    }

    /**
     * The country-missing text and the result text can both be shown from one reply, because the
     * two codes are checked separately.
     */
    public static void showConvertResult(String reader) {
        byte b = scriptAPI.ScriptApi.DataReader.readCode(reader);
        applyCountryRoleData(reader);
        Role.setOffer(scriptAPI.ScriptApi.DataReader.readInt(reader));
        if (scriptAPI.ScriptApi.DataReader.readCode(reader) == 0) {
            applyGroupData(reader);
            valneRen.data.DataLookup.loadCountry(reader);
        } else {
            MessageBox.showMessage(valneRen.data.TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", null));
        }
        String text;
        if (b == 0) {
            MessageBox.showMessage(valneRen.data.TextTable.getText(2119, "di_\u6350\u94b1\u6210\u529f", null) + "!");
        } else {
            text = "";
            if (b == -1) {
                text = valneRen.data.TextTable.getText(552, "di_\u63d0\u793a\u6350\u732e\u5931\u8d25", null);
            } else if (b == -2) {
                text = valneRen.data.TextTable.getText(551, "di_\u63d0\u793a\u65b0\u624b\u6350\u732e", null);
            } else if (b == -3) {
                text = valneRen.data.TextTable.getText(553, "di_\u63d0\u793a\u6350\u732e\u6700\u503c", null);
            } else if (b == -4) {
                text = valneRen.data.TextTable.getText(554, "di_\u63d0\u793a\u6350\u732e\u8d85\u8fc7", null);
            } else if (b == -5) {
                text = valneRen.data.TextTable.getText(555, "di_\u63d0\u793a\u65e0\u6cd5\u63a5\u53d7\u7cae", null);
            } else if (b == -6) {
                text = valneRen.data.TextTable.getText(215, "di_\u63d0\u793a\u6ca1\u6709\u9ec4\u91d1", null);
            }
            MessageBox.showMessage(text);
        }
    }

    /**
     * Sets busy2 on every call, whatever the action code.
     */
    public static void runAction() {
        busy2 = 1;
        if (actionCode == 0) {
            long countryId = valneRen.data.DataLookup.getCountryId();
            int status = valneRen.data.GameDataTable.getStatus(countryId);
            // Status 0 opens scene 10 at once. Status 1 first asks for the city info and shows the
            // loading text; other statuses do nothing.
            if (status == 0) {
                BattleScreen.setRole(countryId);
                BattleScreen.refresh();
                valneRen.GameStateController.setScene(10);
            } else if (status == 1) {
                BattleScreen.requestCityInfo(0, countryId, null);
                BattleScreen.setMenuFocus(0);
                MessageBox.showError(valneRen.data.TextTable.getText(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", null));
            }
        } else if (actionCode == 2) {
            // When the king is the current role, the role manager opens with scene 6 as the return
            // point. Otherwise the king's info is requested.
            if (valneRen.data.DataLookup.getKingName().equals(valneRen.data.Role.getName())) {
                valneRen.game.RoleManager.init();
                valneRen.GameStateController.setScene(42);
                valneRen.GameStateController.setLastScene(6);
            } else {
                BrotherPanel.requestRoleInfo(valneRen.data.DataLookup.getKingId(), valneRen.data.DataLookup.getKingName());
                MessageBox.showError(valneRen.data.TextTable.getText(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", null));
            }
        } else if (actionCode == 4) {
            GameState.effectFlag = true;
            TopListScreen.reset();
            TopListScreen.selectTab(2);
        } else if (actionCode == 6) {
            GameState.effectFlag = true;
            initCityUI();
        } else if (actionCode == 8) {
            GameState.effectFlag = true;
            checkCountryDuty();
        } else if (actionCode == 10) {
            GameState.effectFlag = true;
            reset();
        } else if (actionCode == 12) {
            GameState.effectFlag = true;
            BattleScreen.openCityMenu(valneRen.data.DataLookup.getNoticeId());
        } else if (actionCode == 16) {
            GameState.effectFlag = true;
            BattleScreen.openCityMenu(valneRen.data.DataLookup.getDeclareId());
            BattleScreen.announceFlag = 1;
        } else if (actionCode == 14) {
            GameState.effectFlag = true;
            resetSubsidyState();
        } else if (actionCode == 20) {
            GameState.effectFlag = true;
            resetAllyState();
        }
    }
}
