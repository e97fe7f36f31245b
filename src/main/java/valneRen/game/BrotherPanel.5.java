package valneRen.game;

import scriptAPI.platform.Graphics;
import scriptAPI.platform.InputState;
import scriptAPI.platform.ScreenInfo;
import valneRen.data.DataLookup;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.RollField;

public class BrotherPanel {

    static int mailStage;
    static final byte MODE_CLOSED = 0;

    static final byte MODE_SIEGE = 9;
    static final byte MODE_ENVOY = 11;
    static final byte MODE_RETREAT = 13;
    static final byte MODE_MARCH = 12;


    static byte cityIndexSaved;
    static byte brotherCountLeft;
    static byte selectMode;
    static byte selectedCity;
    static boolean pendingRefresh;
    static byte mailKind;
    static long battleMerit;

    static short achievement;
    static short mailArg3;

    // city list page and page count
    static byte btnUpId;
    static byte btnDownId;

    // city list
    static long[] cityIds;
    static byte[] cityFlags;
    static String[] cityNames;
    static short[] cityLevels;
    static short[] cityStates;
    static byte[] cityTypes;
    static byte[] cityBonusKinds;
    static byte[] cityBonusPercents;
    static int[] cityStatA;
    static int[] cityStatB;
    static int[] cityStatC;
    static int[] cityStatD;
    static int[] cityCurrent;
    static int[] cityMax;
    static short[] cityAttrA;
    static short[] cityAttrB;
    static String[] cityTitles;
    static byte[] cityFlagsExtra;

    static String kingName;
    static long kingId;
    static byte levelA;
    static byte levelB;
    static String countryName;
    static String countryTag;
    static long friendCount;
    static int mailCount;
    static String mailTextA;
    static String armyGroupName;
    static byte armyGroupId;
    static long contribution;
    // king info counts
    static short cityCount;
    static byte fiefCount;
    static String[] cityTitleList;
    static String[] cityDescList;

    static final byte PHASE_INIT = 0;

    static final byte MODE_A = 2;

    static final byte MODE_B = 4;

    static final byte MODE_C = 6;

    static short[] bounds;
    static short[] bodyRect;
    static boolean brotherFlag;

    static final int screenWidth = ScreenInfo.width();
    static final int screenHeight = ScreenInfo.height();
    static final int fontHeight = Graphics.fontHeight();
    static int panelWidth = 0;
    static int panelHeight = 0;
    static int ROW_GAP = GameUi.scale(8);
    static int buttonWidth = BrotherPanel.wallBottom * 2 + 40;

    /**
     * Handles one input frame of the king info page and returns 0 for return, 1 for agree, 2 for
     * adjust, and -1 while the page stays open. The four list buttons are moved with the scroll
     * offset on every call.
     */
    static int handleKingInfoClick() {
        String[] buttons = new String[]{"kinginfo_AchieveCheck", "kinginfo_AchiNameCheck", "kinginfo_citycheck", "kinginfo_fiefcheck", "kinginfo_rescheck", "kinginfo_siliao", "kinginfo_baishi", "kinginfo_shoutu", "kinginfo_jiebai", "kinginfo_befriend", "kinginfo_sendmail", "kinginfo_return", "kinginfo_agree", "king_rejust", "king_kick", "king_resource"};
        // The back key moves focus to the last slot, so the next poll acts on that button and not
        // on the one that was focused.
        if (InputState.keyPressed(262144)) {
            GameUi.onBack();
            AnnounceSlots.setFocus("kinginfo", AnnounceSlots.count("kinginfo") - 1);
            InputState.clear();
        }

        byte oldFocus = AnnounceSlots.getFocus("kinginfo");
        String event = AnnounceSlots.poll("kinginfo", 3);
        // Poll events are a button name followed by a one-character state; only a trailing "2"
        // counts as a confirmed press, and that character is cut off before the name is matched.
        if (event.endsWith("2")) {
            String buttonName = event.substring(0, event.length() - 1);
            if (buttonName.equals(buttons[0])) {
                // An achievement value of -100 marks hidden achievements, and both achievement
                // buttons refuse to open the view while it is set.
                if (achievement == -100) {
                    GameUi.showTip(TextTable.get(1090, "di_\u63d0\u793a\u9690\u85cf\u6210\u5c31", (String[][]) null));
                } else {
                    mailStage = 17;
                    BattleActions.setView(1);
                    BattleActions.selectTab(0);
                }
            } else if (buttonName.equals(buttons[1])) {
                if (achievement == -100) {
                    GameUi.showTip(TextTable.get(1090, "di_\u63d0\u793a\u9690\u85cf\u6210\u5c31", (String[][]) null));
                } else {
                    mailStage = 18;
                    BattleActions.setView(1);
                    BattleActions.selectTab(1);
                }
            } else if (buttonName.equals(buttons[2])) {
                sendRoleCityList(kingId, null, 1);
                GameUi.showLoading(TextTable.get(850, "di_\u8054\u7f51\u57ce\u6c60\u5217\u8868", (String[][]) null));
            } else if (buttonName.equals(buttons[3])) {
                sendRoleFiefList(kingId, kingName);
                GameUi.showLoading(TextTable.get(189, "di_\u8054\u7f51\u5c01\u5730\u5217\u8868", (String[][]) null));
            } else if (buttonName.equals(buttons[4])) {
                // the resource check button has no action here
            } else if (buttonName.equals(buttons[11])) {
                AnnounceSlots.reset("kinginfo", true);
                return 0;
            } else if (buttonName.equals(buttons[12])) {
                AnnounceSlots.reset("kinginfo", true);
                return 1;
            } else if (buttonName.equals(buttons[13])) {
                AnnounceSlots.reset("kinginfo", true);
                return 2;
            } else if (levelA != 0) {
                GameUi.showTip(TextTable.get(1097, "di_\u63d0\u793aNPC", (String[][]) null));
            } else {
                if (buttonName.equals(buttons[5])) {
                    initChat(kingName);
                    mailStage = 9;
                } else if (buttonName.equals(buttons[6])) {
                    mailStage = 14;
                    GameUi.showDialog(TextTable.get(1091, "re_\u63d0\u793a\u62dc\u5e08\u5bf9\u8c61", new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                } else if (buttonName.equals(buttons[7])) {
                    mailStage = 11;
                    GameUi.showDialog(TextTable.get(1092, "re_\u63d0\u793a\u6536\u5f92\u5bf9\u8c61", new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                } else if (buttonName.equals(buttons[8])) {
                    mailStage = 5;
                    GameUi.showDialog(TextTable.get(1093, "re_\u63d0\u793a\u7ed3\u62dc\u5bf9\u8c61", new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                } else if (buttonName.equals(buttons[9])) {
                    GameUi.showLoading(TextTable.get(1094, "di_\u8054\u7f51\u52a0\u4e3a\u597d\u53cb", (String[][]) null));
                    requestActRelation(kingId, kingName, 0, 0);
                } else if (buttonName.equals(buttons[10])) {
                    mailStage = 10;
                    openMailPage(kingName);
                } else if (buttonName.equals(buttons[14])) {
                    mailStage = 15;
                    GameUi.showDialog(TextTable.get(1095, "re_\u63d0\u793a\u9010\u51fa\u5bf9\u8c61", new String[][]{{"\u541b\u4e3b\u540d", kingName}}), 0);
                } else if (buttonName.equals(buttons[15])) {
                    // Resources can only be assigned to a king of the player's own country; on any
                    // other country the tip is shown and the click returns -1 straight away.
                    if (!countryTag.equals(DataLookup.playerCountry())) {
                        GameUi.showTip(TextTable.get(1096, "di_\u63d0\u793a\u53d1\u653e\u8d44\u6e90", (String[][]) null));
                        return -1;
                    }

                    String duty = DataLookup.dutyName(Role.getCountryDuty());
                    if (!duty.equals(TextTable.get(330, "di_\u56fd\u738b", (String[][]) null)) && !duty.equals(TextTable.get(381, "di_\u4e1e\u76f8", (String[][]) null)) && !duty.equals(TextTable.get(382, "di_\u5927\u90fd\u7763", (String[][]) null))) {
                        GameUi.setDialogFlag(true);
                        GameUi.showDialog(TextTable.get(383, "di_\u63d0\u793a\u591a\u591a\u52aa\u529b", (String[][]) null), 1);
                    } else {
                        // Only a king, chancellor or grand governor duty opens the resource donate
                        // panel; any other duty gets a single-button dialog instead, and mailStage
                        // stays unchanged.
                        mailStage = 16;
                        // The donate panel result is reset before the request goes out, so a value
                        // left over from an earlier panel cannot be read as this one's reply.
                        CountryPanel.lastResult = -1;
                        CountryPanel.openDonatePanel(TextTable.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null), new short[]{5981, 5982, 2547}, new String[]{"\u5206\u914d\u94dc\u94b1", "\u5206\u914d\u7cae\u98df", "\u8fd4\u56de"});
                        GameUi.showLoading(TextTable.get(353, "di_\u8054\u7f51\u5206\u914d\u4fe1\u606f", (String[][]) null));
                        CountryPanel.sendAssignResourceTip(kingName);
                    }
                }
            }
        }

        ImageBatch.scroll("kinginfo", 2);
        byte newFocus = AnnounceSlots.getFocus("kinginfo");
        // When focus moves, the scroll jumps to the top for the first button and to the end for
        // any other button. This keeps the focused button visible, because the first four buttons
        // sit inside the scrolling area.
        if (oldFocus != newFocus) {
            if (newFocus == 0) {
                ImageBatch.scrollState("kinginfo")[5] = 0;
            } else {
                short scrollEnd = ImageBatch.scrollState("kinginfo")[7];
                short scrollStart = ImageBatch.scrollState("kinginfo")[3];
                int maxScroll = scrollEnd - scrollStart;
                // A non-positive range means the content fits, so the offset is left as it is; no
                // negative scroll is ever stored.
                if (maxScroll > 0) {
                    ImageBatch.scrollState("kinginfo")[5] = (short) maxScroll;
                }
            }
        }

        // The buttons start below five text rows and sit one ROW_GAP apart, each shifted up by the
        // scroll. For example, with contentY 40, a font of 20 and a scroll of 30, the first button
        // is at y = 40 + 10 + 100 - 30 = 120.
        int buttonTop = GameUi.contentY + 10 + fontHeight * 5;
        short scrollY = ImageBatch.scrollState("kinginfo")[5];
        int buttonX = GameUi.areaX + panelWidth - buttonWidth - 5;
        int buttonY = buttonTop - scrollY;
        AnnounceSlots.setPosition("kinginfo", buttons[0], buttonX, buttonY);
        buttonX = GameUi.areaX + panelWidth - buttonWidth - 5;
        buttonY = buttonTop + ROW_GAP - scrollY;
        AnnounceSlots.setPosition("kinginfo", buttons[1], buttonX, buttonY);
        int cityButtonX = GameUi.areaX + panelWidth - buttonWidth - 5;
        int cityButtonY = buttonTop + ROW_GAP * 2 - scrollY;
        AnnounceSlots.setPosition("kinginfo", buttons[2], cityButtonX, cityButtonY);
        int fiefButtonX = GameUi.areaX + panelWidth - buttonWidth - 5;
        int fiefButtonY = buttonTop + ROW_GAP * 3 - scrollY;
        AnnounceSlots.setPosition("kinginfo", buttons[3], fiefButtonX, fiefButtonY);
        return -1;
    }

    /**
     * Draws the king info panel. Text and the first four buttons are drawn inside a clip set to
     * the panel body, and the earlier clip is restored before the remaining fixed buttons are
     * drawn.
     */
    static void drawKingInfo() {
        EffectPlayer.play((short) 2790);
        GameUi.drawFrame(5, GameUi.areaX + 5, GameUi.contentY + 5, panelWidth, panelHeight);
        ImageBatch.drawScrollBar("kinginfo", GameUi.areaX + panelWidth, GameUi.contentY + 5, panelHeight);
        // The clip is saved here so it can be restored after the scrolling part; otherwise the
        // fixed buttons below would be cut off.
        int[] clip = Graphics.getClip();
        Graphics.setClip(GameUi.areaX + 5, GameUi.contentY + 10 - 3, panelWidth, panelHeight - 10);
        int left = GameUi.areaX + 10;
        int top = GameUi.contentY + 10;
        short scrollY = ImageBatch.scrollState("kinginfo")[5];
        int x = left;
        int y = top - scrollY;
        String kingLabel = TextTable.get(1969, "di_\u6807\u9898\u541b\u4e3b", (String[][]) null);
        String countryLabel = TextTable.get(191, "di_\u5c5e\u56fd", (String[][]) null);
        String levelLabel = TextTable.get(223, "di_\u7b49\u7ea7", (String[][]) null) + ":";
        String dutyLabel = TextTable.get(224, "di_\u5b98\u804c", (String[][]) null);
        String fameLabel = TextTable.get(1920, "di_\u6807\u9898\u58f0\u671b", (String[][]) null) + ":";
        String meritLabel = TextTable.get(1896, "di_\u6807\u9898\u6218\u529f", (String[][]) null) + ":";
        String rankLabel = TextTable.get(332, "di_\u6392\u540d", (String[][]) null);
        String contributionLabel = TextTable.get(444, "di_\u8d21\u732e", (String[][]) null);
        String armyLabel = TextTable.get(146, "di_\u519b\u56e2", (String[][]) null);
        String noArmyLabel = TextTable.get(146, "di_\u519b\u56e2", (String[][]) null) + ":" + TextTable.get(2043, "di_\u6807\u9898\u65e0", (String[][]) null);
        String achievementLabel = TextTable.get(1779, "di_\u6807\u9898\u6210\u5c31", (String[][]) null) + ":";
        String titleLabel = TextTable.get(1780, "di_\u6807\u9898\u79f0\u53f7", (String[][]) null) + ":";
        String cityLabel = TextTable.get(148, "di_\u57ce\u6c60", (String[][]) null) + ":";
        String fiefLabel = TextTable.get(1984, "di_\u6807\u9898\u5c01\u5730", (String[][]) null) + ":";
        String resourceLabel = TextTable.get(659, "di_\u8d44\u6e90", (String[][]) null) + ":";

        GameUi.drawText(kingLabel, x, y, 0, 3381657);
        GameUi.drawText(kingName == null ? "" : kingName, Graphics.stringWidth(kingLabel) + x, y, 0, 6280918);
        y += fontHeight;
        GameUi.drawText(countryLabel, x, y, 0, 3381657);
        GameUi.drawText(countryTag + "(" + countryName + ")", x + Graphics.stringWidth(countryLabel), y, 0, 8321219);
        GameUi.drawText(levelLabel, x + panelWidth / 2, y, 0, 3381657);
        GameUi.drawText("" + levelB, x + panelWidth / 2 + Graphics.stringWidth(levelLabel), y, 0, 16383799);
        y += fontHeight;
        GameUi.drawText(dutyLabel + mailTextA, x, y, 0, 3381657);
        GameUi.drawText(fameLabel, x + panelWidth / 2, y, 0, 3381657);
        // The width passed in is the space from the value's x to 15 px short of the area's right
        // edge. The value rolls only when its text is wider than that space.
        RollField.draw("kinginfofriend", "" + friendCount, x + panelWidth / 2 + Graphics.stringWidth(fameLabel), y, GameUi.areaX + GameUi.areaWidth - (x + panelWidth / 2 + Graphics.stringWidth(fameLabel)) - 15, Graphics.stringWidth("" + friendCount) > GameUi.areaX + GameUi.areaWidth - (x + panelWidth / 2 + Graphics.stringWidth(fameLabel)) - 15, 16383799);
        y += fontHeight;
        GameUi.drawText(meritLabel + battleMerit, x, y, 0, 3381657);
        GameUi.drawText(rankLabel + mailCount, x + panelWidth / 2, y, 0, 3381657);
        y += fontHeight;
        GameUi.drawText(contributionLabel + contribution, x, y, 0, 3381657);
        if (armyGroupName != null && !armyGroupName.equals("")) {
            GameUi.drawText(armyLabel, x + panelWidth / 2, y, 0, 3381657);
            String armyText = armyGroupName + "(" + DataLookup.armyGroupLabel(armyGroupId) + ")";
            RollField.draw("armyGroulkjname", armyText, x + panelWidth / 2 + Graphics.stringWidth(armyLabel), y, GameUi.areaX + GameUi.areaWidth - (x + panelWidth / 2 + Graphics.stringWidth(armyLabel)) - 15, Graphics.stringWidth(armyGroupName + "(" + DataLookup.armyGroupLabel(armyGroupId) + ")") > GameUi.areaX + GameUi.areaWidth - (x + panelWidth / 2 + Graphics.stringWidth(armyLabel)) - 15, 16383799);
        } else {
            GameUi.drawText(noArmyLabel, x + panelWidth / 2, y, 0, 3381657);
        }

        y += fontHeight;
        // A hidden achievement (-100) shows "-" in both the achievement row and the title row.
        GameUi.drawText(achievementLabel + (achievement == -100 ? "-" : "" + achievement), x, y, 0, 3381657);
        y += ROW_GAP;
        GameUi.drawText(titleLabel + (achievement == -100 ? "-" : "" + mailArg3), x, y, 0, 3381657);
        y += ROW_GAP;
        GameUi.drawText(cityLabel + cityCount, x, y, 0, 3381657);
        y += ROW_GAP;
        GameUi.drawText(fiefLabel + fiefCount, x, y, 0, 3381657);
        y += ROW_GAP;
        GameUi.drawText(resourceLabel + mailKind, x, y, 0, 3381657);

        byte focus = AnnounceSlots.getFocus("kinginfo");

        // the first four buttons scroll with the content and are drawn inside the clip
        int index;
        for (index = 0; index < 4; ++index) {
            AnnounceSlots.drawButton("kinginfo", AnnounceSlots.nameAt("kinginfo", index), focus == index, true);
        }

        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);

        for (index = 4; index < AnnounceSlots.count("kinginfo"); ++index) {
            AnnounceSlots.drawButton("kinginfo", AnnounceSlots.nameAt("kinginfo", index), focus == index, true);
        }

    }

    /**
     * Rebuilds the city list page: three buttons, then one list item per city id. The buttons are
     * placed only when the slot group has no placed buttons yet, so repeated calls keep their
     * positions.
     */
    static void showCityList() {
        panelWidth = GameUi.areaWidth - 15;
        panelHeight = GameUi.contentHeight - ROW_GAP - 15;
        String[] buttons = new String[]{"king_citylist_up", "king_citylist_down", "king_citylist_return"};
        AnnounceSlots.reset("king_citylist", true);
        ButtonBar.create(buttons[0], 8, 2612, 2612, "", buttonWidth);
        ButtonBar.create(buttons[1], 8, 2617, 2617, "", buttonWidth);
        ButtonBar.create(buttons[2], 8, 2547, 2547, "", buttonWidth);
        if (AnnounceSlots.placedCount("king_citylist") == 0) {
            int x = GameUi.areaX + 5;
            int y = GameUi.areaY + GameUi.areaHeight - ROW_GAP - 5;
            // The gap is half of the width left over after three buttons and a 40 px margin. The
            // return button is pushed right by twice this gap plus 30, while up and down stay side
            // by side on the left.
            int gap = (GameUi.areaWidth - 3 * buttonWidth - 30 - 10) / 2;
            AnnounceSlots.addButton("king_citylist", buttons[0], x, y);
            AnnounceSlots.addButton("king_citylist", buttons[1], x + buttonWidth, y);
            AnnounceSlots.addButton("king_citylist", buttons[2], x + gap * 2 + 30 + buttonWidth * 2, y);
        }

        ListWidget.clear("citylist");
        short[] listRect = new short[]{(short) (GameUi.areaX + 5), (short) (GameUi.areaY + 5), (short) panelWidth, (short) panelHeight};
        // Each row is three text lines tall, but never less than 60 px, so small fonts still give
        // rows of a usable size.
        int itemHeight = fontHeight * 3;
        if (itemHeight < 60) {
            itemHeight = 60;
        }

        // Items are added only when init returns 0, so a list that was not set up again is not
        // filled with duplicate rows.
        if (ListWidget.init("citylist", listRect) == 0) {
            for (int index = 0; index < cityIds.length; ++index) {
                ListWidget.addItem("citylist", itemHeight);
            }
        }

        // Selection goes back to the first city and any pending page refresh is cleared each time
        // the page is built.
        selectedCity = 0;
        pendingRefresh = false;
    }

    /**
     * Handles input for the city list. selectMode 0 means focus is in the list and 1 means focus
     * is on the buttons; the mode decides which widget takes the key events.
     */
    static void pollCityList() {
        boolean confirmed = false;
        int touch = GameUi.touchState();
        if (touch == 0) {
            // Pressing key 1 on the first button while in button mode hands focus back to the
            // list.
            if (selectMode == 1 && AnnounceSlots.getFocus("king_citylist") == 0 && (InputState.keyPressed(1) || InputState.keyHeld(1))) {
                selectMode = 0;
                InputState.clear();
            }

            if (InputState.keyPressed(262144)) {
                selectMode = 1;
                GameUi.onBack();
                AnnounceSlots.setFocus("king_citylist", AnnounceSlots.count("king_citylist") - 1);
                InputState.clear();
            }

            String event = AnnounceSlots.poll("king_citylist", selectMode == 1 ? 3 : 2);
            if (event.endsWith("2")) {
                confirmed = true;
            } else if (event.endsWith("1")) {
                selectMode = 1;
                return;
            }

            // An empty list forces button mode, so focus can never rest on a list that has no
            // items.
            if (ListWidget.itemCount("citylist") <= 0) {
                selectMode = 1;
            } else {
                // 10000 + index: item confirmed, -100 - index: item touched, item count: focus leaves the list
                int result = ListWidget.handleInput("citylist", selectMode != 0 ? 2 : 3);
                // A confirmed item opens that city's detail right away, and confirmed is also set,
                // so applyCitySelection can run a second time below in the same frame.
                if (result >= 10000) {
                    selectedCity = (byte) (result - 10000);
                    selectMode = 0;
                    applyCitySelection();
                    confirmed = true;
                } else if (result <= -100) {
                    selectedCity = (byte) (-result - 100);
                    selectMode = 0;
                } else if (result == ListWidget.itemCount("citylist")) {
                    selectMode = 1;
                } else if (result != -1) {
                    selectedCity = (byte) result;
                }
            }
        }

        // A touch release (state 2) or a confirm applies the selection. While a page request is
        // pending and the list is empty, the apply is skipped so it does not act on stale data.
        if (touch == 2 || confirmed) {
            if (ListWidget.itemCount("king_citylist") > 0 || !pendingRefresh) {
                applyCitySelection();
            }
        }

    }

    /**
     * Uses selectMode to choose the action: in mode 0 it opens the detail of selectedCity, which
     * must be a valid index into every city array; in mode 1 it acts on the focused button.
     */
    static void applyCitySelection() {
        // 选择某个城池，进入城池详情
        if (selectMode == 0) {
            mailStage = 2;
            BattleScreen.openCityDetail(cityNames[selectedCity],cityTitles[selectedCity],cityFlagsExtra[selectedCity],cityTitleList[selectedCity],cityDescList[selectedCity],cityIds[selectedCity],cityStatA[selectedCity],cityStatB[selectedCity],cityStatC[selectedCity],cityStatD[selectedCity],cityLevels[selectedCity],cityStates[selectedCity],cityCurrent[selectedCity],cityMax[selectedCity],cityFlags[selectedCity],cityTypes[selectedCity],cityBonusKinds[selectedCity],cityBonusPercents[selectedCity],cityAttrA[selectedCity],cityAttrB[selectedCity],false,"",(byte)-1,null,null);
            BattleScreen.restartTask();
        } else if (selectMode == 1) {

            byte focus = AnnounceSlots.getFocus("king_citylist");
            if (focus == 0) {
                // btnUpId holds the current page and btnDownId the page count. The up and down
                // buttons only send a request while a page exists beyond the current one, and they
                // mark a refresh as pending until the reply arrives.
                if (btnUpId > 1) {
                    pendingRefresh = true;
                    ListWidget.clear("king_citylist");
                    sendRoleCityList(kingId, null, btnUpId - 1);
                }
            } else if (focus == 1) {
                if (btnUpId < btnDownId) {
                    pendingRefresh = true;
                    ListWidget.clear("king_citylist");
                    sendRoleCityList(kingId, null, btnUpId + 1);
                }
            } else if (focus == 2) {
                AnnounceSlots.reset("king_citylist", true);
                ListWidget.clear("king_citylist");
                // Returning closes the city list and redraws the king panel with the saved brother
                // count.
                mailStage = MODE_CLOSED;
                drawKingPanel(brotherCountLeft);
            }

        }
    }

}
