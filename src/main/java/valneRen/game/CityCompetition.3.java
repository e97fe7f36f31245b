package valneRen.game;

import scriptAPI.ScriptApi.InputState;
import valneRen.data.DataLookup;
import valneRen.data.TextTable;
import valneRen.game.comUI.ListWidget;

public class CityCompetition {
    static final int MODE_DEFAULT = 0;
    static final String neighborKey = "neighbor";
    static int listOffset;
    static int listLength;
    static final int defaultIndex = 0;
    static final String manageKey = "manage";
    static int manageCursor;
    static boolean isSecondSlot;
    static int rowHeight;
    static int selectedIndex;
    static int compCountDO;
    static int selectedIndex2;
    static int compCountDQ;
    static int[] closeButtonRect;
    static int compCountDd;
    static int accessState;
    static int[] compIdsEf;
    static int[] compIdsEg;
    static int[] compIdsEh;
    static int[] compIdsEi;
    static int campaignState;
    static int campaignIndex;
    static int compCountEn;
    static int[] compIdsEo;
    static String compTextEp;
    static int compCountEw;
    static int compCountEx;
    static String[] itemNamesIa;
    static short[] itemShortsIb;
    static byte[] itemBytesIc;
    static short[] itemShortsId;
    static String[] roleNames;
    static short[] itemAttrA;
    static byte[] itemBytesIk;
    static short[] roleOfficeIds;
    static String[] deputyNames;
    static short[] deputyGrades;
    static byte[] deputyRanks;
    static int[] attackerScores;
    static String cityKey;
    static String hintText;
    static int screenWidth = scriptAPI.ScriptApi.ScreenInfo.getWidth();
    static int screenHeight = scriptAPI.ScriptApi.ScreenInfo.getHeight();
    static int unitSize = CityCompetition.screenWidth * 5 / 240;
    static int lineHeight = scriptAPI.ScriptApi.Graphics.getFontHeight();
    static int buttonHeight = GameUi.getWidgetHeight(8);
    static int modeNone = 0;
    static int PAGE_LIST = 1;
    static int PAGE_DETAIL = 2;
    static boolean dirty = false;
    static final short[] colorCodes = { 6759, 6760, 6761, 6762, 6763, 6764, 6765 };
    static byte maxAlpha = 100;

    /**
     * Builds the detail page layout: the right (Ei) and left (Eh) bottom buttons, the header row
     * (Ef) and the middle button (Eg). It then recreates "ComperDeatilList" with at most 5 rows
     * and resets the selection and focus to the header.
     */
    static void initDetailList() {
        int buttonWidth = unitSize * 2 + 40;
        int titleHeight = scriptAPI.ScriptApi.ConfigApi.getImageHeight(2468, 0);
        int buttonH = GameUi.getWidgetHeight(8);
        // Ef is sized with the unclamped rowHeight, which is three font lines. The minimum of 60
        // applied below only affects the list rows and the later layout.
        rowHeight = scriptAPI.ScriptApi.Graphics.getFontHeight() * 3;
        compIdsEi = new int[] { GameUi.panelX + GameUi.panelWidth - buttonWidth - 5, GameUi.panelY + GameUi.panelHeight - 2 - buttonH - 5, buttonWidth, buttonH };
        compIdsEh = new int[] { GameUi.panelX + 5, GameUi.panelY + GameUi.panelHeight - 2 - buttonH - 5, buttonWidth, buttonH };
        compIdsEf = new int[] { GameUi.panelX + 5, GameUi.bodyY + titleHeight + 10, GameUi.panelWidth - 15, rowHeight };
        if (rowHeight < 60)
            rowHeight = 60;
        // List panel: starts below the header row
        short[] listRect = { (short) (GameUi.panelX + 5), (short) (GameUi.bodyY + titleHeight * 2 + 20 + rowHeight), (short) (scriptAPI.ScriptApi.ScreenInfo.getWidth() - GameUi.panelX * 2 - 5), (short) (GameUi.bodyHeight - rowHeight - titleHeight * 2 - buttonH - 20 - 15) };
        // The middle button is vertically centred between the bottom of the header row and the top
        // of the list. For example, with Ef at y=100, rowHeight 60, list top 220 and button height
        // 30, y = (100+60+220-30)/2 = 175.
        compIdsEg = new int[] { GameUi.panelX + GameUi.panelWidth - buttonWidth - 5, (compIdsEf[1] + rowHeight + listRect[1] - buttonH) / 2, buttonWidth, buttonH };
        ListWidget.removeList("ComperDeatilList");
        ListWidget.createList("ComperDeatilList", listRect);
        // Only the first 5 entries get rows, so a count of 8 still shows 5 rows.
        int visibleRows = compCountDO <= 5 ? compCountDO : 5;
        for (int row = 0; row < visibleRows; row++) {
            ListWidget.addItem("ComperDeatilList", rowHeight);
        }
        ListWidget.setSelected("ComperDeatilList", 0);
        selectedIndex = 0;
        campaignState = 0;
    }

    static int updateDetailList() {
        boolean confirmed = false;
        campaignIndex = ListWidget.getSelected("ComperDeatilList");
        int state = GameUi.getState();
        if (state == 0) {
            // The left button only reacts when isSecondSlot is set, matching drawDetailList, which
            // only draws it in that case.
            if (isSecondSlot && (InputState.isTouchedIn(1, compIdsEh[0], compIdsEh[1], compIdsEh[2], compIdsEh[3]) || InputState.isKeyPressed(131072))) {
                campaignState = 3;
                GameUi.onButtonPressed();
                InputState.consumeInput();
            }
            // The touch targets are tested in an else-if chain, so only one button can take focus
            // per frame. The left button's result above can still be overwritten by the right
            // button.
            if (InputState.isTouchedIn(1, compIdsEi[0], compIdsEi[1], compIdsEi[2], compIdsEi[3]) || InputState.isKeyPressed(262144)) {
                campaignState = 4;
                GameUi.onButtonPressed();
                InputState.consumeInput();
            } else if (InputState.isTouchedIn(1, compIdsEg[0], compIdsEg[1], compIdsEg[2], compIdsEg[3])) {
                campaignState = 1;
                GameUi.onButtonPressed();
                InputState.consumeInput();
            } else if (InputState.isTouchedIn(1, compIdsEf[0], compIdsEf[1], compIdsEf[2], compIdsEf[3])) {
                campaignState = 0;
                GameUi.onButtonPressed();
                InputState.consumeInput();
            }
            // Focus: 0 header row, 1 middle button, 2 list, 3 left button, 4 right button
            if (campaignState != 2) {
                // Key 1 moves focus backwards through the cycle. State 2 is skipped when the list
                // is empty, and state 3 is skipped when the second slot is hidden.
                if (InputState.isKeyPressed(1)) {
                    if (isSecondSlot) {
                        if (ListWidget.getItemCount("ComperDeatilList") == 0) {
                            if (campaignState == 1)
                                campaignState = 0;
                            else if (campaignState == 3)
                                campaignState = 1;
                            else if (campaignState == 0)
                                campaignState = 4;
                            else if (campaignState == 4)
                                campaignState = 3;
                        } else if (campaignState == 1)
                            campaignState = 0;
                        else if (campaignState == 2)
                            campaignState = 1;
                        else if (campaignState == 3)
                            campaignState = 2;
                        else if (campaignState == 0)
                            campaignState = 4;
                        else if (campaignState == 4)
                            campaignState = 3;
                    } else {
                        if (ListWidget.getItemCount("ComperDeatilList") == 0) {
                            if (campaignState == 1)
                                campaignState = 0;
                            else if (campaignState == 4)
                                campaignState = 1;
                            else if (campaignState == 0)
                                campaignState = 4;
                        } else if (campaignState == 1)
                            campaignState = 0;
                        else if (campaignState == 2)
                            campaignState = 1;
                        else if (campaignState == 4)
                            campaignState = 2;
                        else if (campaignState == 0)
                            campaignState = 4;
                    }
                } else if (InputState.isKeyPressed(65536)) {
                    confirmed = true;
                } else if (InputState.isKeyPressed(2)) {
                    if (isSecondSlot) {
                        if (ListWidget.getItemCount("ComperDeatilList") == 0) {
                            if (campaignState == 0)
                                campaignState = 1;
                            else if (campaignState == 1)
                                campaignState = 3;
                            else if (campaignState == 3)
                                campaignState = 4;
                            else if (campaignState == 4)
                                campaignState = 0;
                        } else if (campaignState == 0)
                            campaignState = 1;
                        else if (campaignState == 1)
                            campaignState = 2;
                        else if (campaignState == 2)
                            campaignState = 3;
                        else if (campaignState == 3)
                            campaignState = 4;
                        else if (campaignState == 4)
                            campaignState = 0;
                    } else {
                        if (ListWidget.getItemCount("ComperDeatilList") == 0) {
                            if (campaignState == 0)
                                campaignState = 1;
                            else if (campaignState == 1)
                                campaignState = 4;
                            else if (campaignState == 4)
                                campaignState = 0;
                        } else if (campaignState == 0)
                            campaignState = 1;
                        else if (campaignState == 1)
                            campaignState = 2;
                        else if (campaignState == 2)
                            campaignState = 4;
                        else if (campaignState == 4)
                            campaignState = 0;
                    }
                }
                InputState.resetInput();
            }
            selectedIndex = ListWidget.handleInput("ComperDeatilList", 3);
            // Decode the list result: tapped rows come offset by 10000, leaving the list's ends moves focus to a button
            if (ListWidget.getItemCount("ComperDeatilList") != 0) {
                if (selectedIndex >= 10000) {
                    selectedIndex -= 10000;
                    campaignState = 2;
                    confirmed = true;
                } else if (selectedIndex == ListWidget.getItemCount("ComperDeatilList")) {
                    selectedIndex = ListWidget.getItemCount("ComperDeatilList") - 1;
                    if (selectedIndex == ListWidget.getItemCount("ComperDeatilList") - 1) {
                        if (isSecondSlot)
                            campaignState = 3;
                        else
                            campaignState = 4;
                    }
                } else if (selectedIndex == -1) {
                    // When the user moves above the list, focus goes to the middle button.
                    // selectedIndex is set to 1 here, not 0.
                    selectedIndex = 1;
                    campaignState = 1;
                } else if (selectedIndex <= -100) {
                    selectedIndex = -selectedIndex - 100;
                    campaignState = 2;
                }
            }
        }
        // Returns the focused element (0-4) when it is confirmed, or when the widget state is 2.
        // Returns -1 while nothing is chosen.
        if (confirmed || state == 2) {
            if (campaignState == 3)
                return 3;
            if (campaignState == 2)
                return 2;
            if (campaignState == 1)
                return 1;
            if (campaignState == 0)
                return 0;
            if (campaignState == 4)
                return 4;
        }
        return -1;
    }

    /**
     * Draws the detail page. compCountEw selects the header source: 0 uses the entry at
     * compCountDQ, 1 uses the deputy at selectedIndex2, and 2 uses entry 0 of the item arrays. Any
     * other value draws icon 0 and leaves the header text blank.
     */
    static void drawDetailList() {
        int buttonH = GameUi.getWidgetHeight(8);
        EffectPlayer.drawTitle((short) 3261);
        short iconId;
        if (compCountEw == 0)
            iconId = GameUi.getIconId(itemAttrA[compCountDQ], 0);
        else if (compCountEw == 1)
            iconId = GameUi.getIconId(deputyGrades[selectedIndex2], 0);
        else if (compCountEw == 2)
            iconId = GameUi.getIconId(itemShortsIb[0], 0);
        else
            iconId = 0;
        int iconHeight = scriptAPI.ScriptApi.ConfigApi.getImageHeight(iconId, 0);
        int iconWidth = scriptAPI.ScriptApi.ConfigApi.getImageWidth(iconId, 0);
        scriptAPI.ScriptApi.ConfigApi.drawImage(2529, GameUi.panelX + 5, GameUi.bodyY + 5, 0);
        int titleHeight = scriptAPI.ScriptApi.ConfigApi.getImageHeight(2468, 0);
        GameUi.drawButton(compIdsEi[0], compIdsEi[1], 8, compIdsEi[2], 2547, campaignState == 4);
        if (isSecondSlot)
            GameUi.drawButton(compIdsEh[0], compIdsEh[1], 8, compIdsEh[2], 2669, campaignState == 3);
        GameUi.drawButton(compIdsEg[0], compIdsEg[1], 8, compIdsEg[2], 3254, campaignState == 1);
        int iconW = unitSize * 2 + 40;
        int textX = GameUi.panelX + 10;
        int headerY = compIdsEf[1];
        GameUi.drawFrame(5, compIdsEf[0], compIdsEf[1], compIdsEf[2], compIdsEf[3]);
        scriptAPI.ScriptApi.ConfigApi.drawImage(2528, GameUi.panelX + 5, GameUi.bodyY + titleHeight + 5 + 5 + 5 + rowHeight, 0);
        scriptAPI.ScriptApi.ConfigApi.drawImage(iconId, textX, compIdsEf[1] + (rowHeight - iconHeight) / 2, 0);
        if (compCountEw == 0) {
            // Header text is drawn in two lines centred in rowHeight. It uses the highlight
            // colours only while the header has focus (state 0).
            GameUi.drawText(roleNames[compCountDQ] + "(" + TextTable.getText(32, "res_将领等级", new String[][] { { "等级", "" + (int) itemBytesIk[compCountDQ] } }) + ")", unitSize + (textX + iconWidth), headerY + (rowHeight - lineHeight * 2) / 2, 0, campaignState == 0 ? 3381657 : EffectPlayer.colors[2]);
            String office = TextTable.getText(224, "di_官职", (String[][]) null) + DataLookup.getOfficeName((int) roleOfficeIds[compCountDQ]);
            int lineX = unitSize + (textX + iconWidth);
            int lineY = lineHeight + headerY;
            GameUi.drawText(office, lineX, (rowHeight - lineHeight * 2) / 2 + lineY, 0, campaignState == 0 ? 8321219 : EffectPlayer.colors[2]);
        } else if (compCountEw == 2) {
            GameUi.drawText(itemNamesIa[0] + "(" + TextTable.getText(32, "res_将领等级", new String[][] { { "等级", "" + (int) itemBytesIc[0] } }) + ")", unitSize + (textX + iconWidth), headerY + (rowHeight - lineHeight * 2) / 2, 0, campaignState == 0 ? 3381657 : EffectPlayer.colors[2]);
            String office = TextTable.getText(224, "di_官职", (String[][]) null) + DataLookup.getOfficeName((int) itemShortsId[0]);
            int lineX = unitSize + (textX + iconWidth);
            int lineY = lineHeight + headerY;
            GameUi.drawText(office, lineX, (rowHeight - lineHeight * 2) / 2 + lineY, 0, campaignState == 0 ? 8321219 : EffectPlayer.colors[2]);
        } else if (compCountEw == 1) {
            GameUi.drawText(deputyNames[selectedIndex2] + "(" + TextTable.getText(32, "res_将领等级", new String[][] { { "等级", "" + (int) deputyRanks[selectedIndex2] } }) + ")", unitSize + (textX + iconWidth), headerY + (rowHeight - lineHeight * 2) / 2, 0, campaignState == 0 ? 3381657 : EffectPlayer.colors[2]);
            String troops = TextTable.getText(275, "di_参与部队", (String[][]) null) + CityCompetition.attackerScores[selectedIndex2];
            int lineX = unitSize + (textX + iconWidth);
            int lineY = lineHeight + headerY;
            GameUi.drawText(troops, lineX, (rowHeight - lineHeight * 2) / 2 + lineY, 0, campaignState == 0 ? 8321219 : EffectPlayer.colors[2]);
        }
        if (ListWidget.getItemCount("ComperDeatilList") == 0) {
            GameUi.drawFrame(5, textX - 5, GameUi.bodyY + titleHeight + 5 + 5 + 5 + rowHeight + titleHeight + 5, scriptAPI.ScriptApi.ScreenInfo.getWidth() - GameUi.panelX * 2 - 15, GameUi.panelY + GameUi.panelHeight - 2 - buttonH - 5 - GameUi.bodyY - titleHeight * 2 - rowHeight - 25);
            GameUi.drawLabel(TextTable.getText(5, "di_列表为空", (String[][]) null), textX, GameUi.bodyY + titleHeight + 5 + 5 + 5 + rowHeight + titleHeight + 10, 13421772, 0, 0);
        } else {
            int rowWidth = ListWidget.getBounds("ComperDeatilList")[2] - 10;
            int rowH = rowHeight;
            ListWidget.drawScrollBar("ComperDeatilList", GameUi.panelX + GameUi.panelWidth - 10, ListWidget.getBounds("ComperDeatilList")[1], ListWidget.getBounds("ComperDeatilList")[3]);
            EffectPlayer.drawListOverlay();
            String supportText = TextTable.getText(274, "di_支持数", (String[][]) null) + compCountDO;
            int supportX = GameUi.panelX + 5 + iconW;
            // The support count is centred horizontally between the left edge of the buttons and
            // the right button. It is shifted by half the width of the label text.
            GameUi.drawText(supportText, (compIdsEi[0] + supportX - scriptAPI.ScriptApi.Graphics.stringWidth(TextTable.getText(274, "di_支持数", (String[][]) null))) / 2, compIdsEi[1], 0, 3407667);
            int listTop = GameUi.bodyY + titleHeight + 5 + 5 + 5 + rowHeight + titleHeight + 10;
            // The clip is saved and then restored after the loop, so list rows cannot draw outside
            // the list bounds.
            int[] clip = scriptAPI.ScriptApi.Graphics.getClip();
            scriptAPI.ScriptApi.Graphics.setClip(ListWidget.getBounds("ComperDeatilList")[0], ListWidget.getBounds("ComperDeatilList")[1] - 3, ListWidget.getBounds("ComperDeatilList")[2], ListWidget.getBounds("ComperDeatilList")[3]);
            short scrollOffset = ListWidget.getBounds("ComperDeatilList")[4];
            // rowSpan is the average item height taken from the list's total height (bounds[5]),
            // minus 3. It is used to cull rows that have scrolled fully above the view. This needs
            // a nonzero item count, which the else branch guarantees.
            int rowSpan = ListWidget.getBounds("ComperDeatilList")[5] / ListWidget.getItemCount("ComperDeatilList") - 3;
            for (int row = 0; row < ListWidget.getItemCount("ComperDeatilList"); row++) {
                int itemY = ListWidget.getItemY("ComperDeatilList", row);
                // A row is drawn only if part of it lies between the top of the view and the view
                // height (bounds[3]), after scrolling by bounds[4].
                if (itemY - scrollOffset + rowSpan > 0 && itemY - scrollOffset <= ListWidget.getBounds("ComperDeatilList")[3]) {
                    GameUi.drawFrame(5, textX - 5, listTop - 3 + itemY - scrollOffset, rowWidth, rowH);
                    if (selectedIndex == row && campaignState == 2)
                        GameUi.drawFrame(3, textX - 7, listTop - 8 + itemY - scrollOffset, rowWidth + 4, rowH + 6);
                    drawDetailRow(row, textX, itemY + (listTop - 5) - scrollOffset, rowWidth, rowH);
                }
            }
            scriptAPI.ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        // The header focus frame is drawn last so it stays on top of everything else.
        if (campaignState == 0)
            GameUi.drawFrame(3, compIdsEf[0] - 3, compIdsEf[1] - 4, compIdsEf[2] + 4 + 3, compIdsEf[3] + 6);
    }

    /**
     * Recreates "SupportList" with one row per supporter (compCountDO), filling the body above the
     * single bottom button. Rows are only added if createList returns 0.
     */
    static void initSupportList() {
        int supportCount = CityCompetition.compCountDO;
        int buttonWidth = unitSize * 2 + 40;
        int buttonH = GameUi.getWidgetHeight(8);
        compIdsEo = new int[] { GameUi.panelX + GameUi.panelWidth - buttonWidth - 5, GameUi.panelY + GameUi.panelHeight - 2 - buttonH, buttonWidth, buttonH };
        selectedIndex = 0;
        compCountEn = 0;
        ListWidget.removeList("SupportList");
        rowHeight = scriptAPI.ScriptApi.Graphics.getFontHeight() * 3;
        if (rowHeight < 60)
            rowHeight = 60;
        if (ListWidget.createList("SupportList", new short[] { (short) (GameUi.panelX + 5), (short) (GameUi.bodyY + 5), (short) (GameUi.panelWidth - 10), (short) (GameUi.bodyHeight - 20 - buttonH) }) == 0) {
            for (int row = 0; row < supportCount; row++) {
                ListWidget.addItem("SupportList", rowHeight);
            }
        }
        ListWidget.setSelected("SupportList", 0);
    }

    static int updateSupportList() {
        boolean confirmed = false;
        selectedIndex2 = ListWidget.getSelected("SupportList");
        int state = GameUi.getState();
        if (state == 0) {
            // Tapping the button or pressing key 262144 focuses the button and sets accessState to
            // 1 before any other key is handled.
            if (InputState.isTouchedIn(1, compIdsEo[0], compIdsEo[1], compIdsEo[2], compIdsEo[3]) || InputState.isKeyPressed(262144)) {
                accessState = 1;
                compCountEn = 1;
                GameUi.onButtonPressed();
                InputState.consumeInput();
            }
            // compCountEn is 0 when the list has focus and 1 when the button has focus. Keys 1 and
            // 2 both move focus from the button back to the list.
            if (compCountEn != 0) {
                if (InputState.isKeyPressed(1)) {
                    if (compCountEn == 1)
                        compCountEn = 0;
                    InputState.consumeInput();
                } else if (InputState.isKeyPressed(65536)) {
                    confirmed = true;
                    InputState.consumeInput();
                } else if (InputState.isKeyPressed(2)) {
                    if (compCountEn == 1) {
                        compCountEn = 0;
                    }
                    InputState.consumeInput();
                }
            }
            selectedIndex = ListWidget.handleInput("SupportList", 3);
            // Decode the list result: tapped rows come offset by 10000, leaving the list's ends moves focus to the button
            if (ListWidget.getItemCount("SupportList") != 0) {
                if (selectedIndex >= 10000) {
                    selectedIndex -= 10000;
                    compCountEn = 0;
                    confirmed = true;
                } else if (selectedIndex == ListWidget.getItemCount("SupportList")) {
                    selectedIndex = ListWidget.getItemCount("SupportList") - 1;
                    if (selectedIndex == ListWidget.getItemCount("SupportList") - 1)
                        compCountEn = 1;
                } else if (selectedIndex == -1) {
                    selectedIndex = 1;
                    compCountEn = 1;
                } else if (selectedIndex <= -100) {
                    selectedIndex = -selectedIndex - 100;
                    compCountEn = 0;
                }
            }
        }
        // Returns 1 for the button and 0 for a list row, once confirmed or when the widget state
        // is 2. Returns -1 otherwise.
        if (confirmed || state == 2) {
            if (compCountEn == 1)
                return 1;
            if (compCountEn == 0)
                return 0;
        }
        return -1;
    }

    /**
     * Draws the support page. When there are no rows it draws a placeholder frame and label
     * instead of the list.
     */
    static void drawSupportList() {
        EffectPlayer.drawTitle((short) 3504);
        GameUi.drawButton(compIdsEo[0], compIdsEo[1], 8, compIdsEo[2], 2547, compCountEn == 1);
        int textX = GameUi.panelX + 10;
        if (ListWidget.getItemCount("SupportList") == 0) {
            GameUi.drawFrame(5, textX - 5, GameUi.bodyY + 5, scriptAPI.ScriptApi.ScreenInfo.getWidth() - GameUi.panelX * 2 - 15, GameUi.bodyHeight - 20 - buttonHeight);
            GameUi.drawLabel(TextTable.getText(276, "di_无支持", (String[][]) null), textX, GameUi.bodyY + 20, 13421772, 0, 0);
        } else {
            int rowWidth = ListWidget.getBounds("SupportList")[2] - 10;
            int rowH = rowHeight;
            EffectPlayer.drawListOverlay();
            ListWidget.drawScrollBar("SupportList", GameUi.panelX + GameUi.panelWidth - 10, ListWidget.getBounds("SupportList")[1], ListWidget.getBounds("SupportList")[3]);
            int listTop = GameUi.bodyY + 10;
            int[] clip = scriptAPI.ScriptApi.Graphics.getClip();
            scriptAPI.ScriptApi.Graphics.setClip(ListWidget.getBounds("SupportList")[0], ListWidget.getBounds("SupportList")[1] - 3, ListWidget.getBounds("SupportList")[2], ListWidget.getBounds("SupportList")[3]);
            short scrollOffset = ListWidget.getBounds("SupportList")[4];
            for (int row = 0; row < ListWidget.getItemCount("SupportList"); row++) {
                int itemY = ListWidget.getItemY("SupportList", row);
                // Uses the same visibility test as the detail list, with the conditions reversed
                // in order.
                if (itemY - ListWidget.getBounds("SupportList")[4] < ListWidget.getBounds("SupportList")[3] && itemY - ListWidget.getBounds("SupportList")[4] + ListWidget.getBounds("SupportList")[5] / ListWidget.getItemCount("SupportList") - 3 > 0) {
                    GameUi.drawFrame(5, textX - 5, listTop - 5 + itemY - scrollOffset, rowWidth, rowH);
                    if (selectedIndex == row && compCountEn == 0)
                        GameUi.drawFrame(3, textX - 7, listTop - 8 + itemY - scrollOffset, rowWidth + 4, rowH + 6);
                    drawSupportRow(row, textX - 5, itemY + (listTop - 5) - scrollOffset, rowWidth, rowH);
                }
            }
            scriptAPI.ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Returns 0 (result) only when compCountDd is 0 and either key 65536 was pressed or the widget
     * state is 2. Pressing the close button sets compCountDd to 0 but does not confirm on its own.
     */
    static int updateHintDialog() {
        boolean confirmed = true;
        int result = 0;
        int state = GameUi.getState();
        if (state == 0) {
            if (InputState.isTouchedIn(1, closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3]) || InputState.isKeyPressed(262144)) {
                compCountDd = 0;
                GameUi.onButtonPressed();
                InputState.consumeInput();
            }
            if (InputState.isKeyPressed(65536)) {
                InputState.consumeInput();
            } else {
                confirmed = false;
            }
        } else {
            confirmed = false;
        }
        // Any nonzero compCountDd keeps the dialog open, whatever the input.
        return !confirmed && state != 2 || compCountDd != 0 ? -1 : result;
    }

    static void drawHintDialog() {
        RoleManager.drawHeader((short) 2547);
        int boxX = GameUi.panelX + 5;
        // The text box starts below the header image, offset by half of a quarter of the panel
        // height plus the height of widget 9.
        int boxY = GameUi.panelY + 10 + scriptAPI.ScriptApi.ConfigApi.getImageHeight(2933, 0) + (GameUi.panelHeight / 4 + GameUi.getWidgetHeight(9)) / 2;
        GameUi.drawFrame(5, boxX, boxY, scriptAPI.ScriptApi.ScreenInfo.getWidth() - 10 - GameUi.panelX * 2, GameUi.panelHeight * 3 / 4 - GameUi.getWidgetHeight(9) - 8 - buttonHeight);
        GameUi.drawWrappedText(compTextEp, boxX + 5, boxY + 5, boxX + 5, boxY + 5, scriptAPI.ScriptApi.ScreenInfo.getWidth() - 10 - GameUi.panelX * 2 - 10, scriptAPI.ScriptApi.ScreenInfo.getHeight() / 2 - 15, 3381657, 0);
        GameUi.drawButton(closeButtonRect[0], closeButtonRect[1], 8, closeButtonRect[2], 2547, compCountDd == 0);
    }

    /**
     * Returns compCountEx as it stands; nothing in this class assigns it.
     */
    static int getActionResult() {
        return compCountEx;
    }
}
