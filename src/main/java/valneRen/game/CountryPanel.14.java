package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.DataLookup;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabBar;
import valneRen.packet.PacketQueue;

/**
 * 国家面板：战况概览与军团页的布局、输入和绘制。
 */
public class CountryPanel {

    static short[] clickArea;

    static int active = 0;

    static final byte ROW_OFFSET = 12;

    static final byte HEADER_OFFSET = 16;

    static final byte FOOTER_OFFSET = 18;

    static final byte BOTTOM_OFFSET = 20;
    static byte pageMode;

    static final byte MENU_MAIN = 0;

    static final byte MENU_SUB = 1;

    public static short[] panelRect;

    static final byte BTN_UP = 2;

    static final byte BTN_DOWN = 3;

    public static byte selectedIndex;

    static byte cityIndex;

    static short[] armyListRect;

    static short[] armyTabRect;

    static short[] armyDutyRect;

    static int confirmed = 0;

    static int menuTab = 0;

    static byte lastState;

    static byte panelState;

    static byte drawPhase;

    static byte commitPhase;

    static final byte MODE_NONE2 = 0;

    static final byte MODE_MARCH = 2;

    static final byte KIND_THREE = 3;

    static final byte MODE_SIEGE = 4;

    static final byte MODE_DEFEND = 5;

    static byte memberIndex;

    static byte armyBadge;

    static short[] mainRect;

    static byte selection;

    static byte actionType;

    static final byte MODE_LIST = 1;

    static byte cancelState;

    static short[] downButton;

    static short[] lastButton;

    static short[] memberLevels;

    static int itemHeight;

    public static boolean busy;

    static byte currentState;

    static byte armyStage;

    static short[] tabFirstRect;

    static short[] tabSecondRect;

    static short[] tabThirdRect;

    static short[] allyNames;

    static short[] allyCosts;

    static int panelHeight;

    static int adjustHeight;

    public static String armyLeader;

    public static String locationName;

    public static int coordX;

    public static int coordY;

    public static long armyCostA;

    public static long armyCostB;

    public static long armyCostC;

    static int listCount;

    static long[] memberIds;

    static byte[][] dataTable;

    static int busy2;

    static final int CODE_OK = 0;

    static final int PADDING = 5;

    static short[] baseRect;

    static short[] panelRect2;

    static int screenWidth;
    static int screenHeight;
    static int panelWidth;
    static int iconSize;
    static int padUnitY;
    static int lineHeight;

    static {

        screenWidth = ScreenInfo.getWidth();
        screenHeight = ScreenInfo.getHeight();
        panelWidth = GameUi.viewWidth - 10;
        // Sizes are scaled from a 240x320 reference screen. For example, a width of 480 gives
        // iconSize 10.
        iconSize = 5 * screenWidth / 240;
        padUnitY = 5 * screenHeight / 320;
        lineHeight = Graphics.getFontHeight();
    }

    static byte flagBits = 0;

    public static String meritInfoKey = TextTable.get(448, "di_说明战功作用", (String[][]) null);

    public static String benefitGainText = TextTable.get(450, "di_说明战功获取", (String[][]) null);

    public static String armyDesc = "";

    public static void drawOverview() {
        EffectPlayer.play((short) 2618);

        int baseX = GameUi.originX + 5;
        int startY = GameUi.originY + 5;

        GameUi.drawFrame(PADDING, baseX, startY, panelWidth, panelHeight);
        GameUi.drawText(armyLeader, baseX + PADDING, startY + PADDING, 0, 8321219);
        // Only the first character of armyDesc is shown. The string must be non-empty here, or
        // substring throws.
        GameUi.drawText(TextTable.get(461, "di_地点", (String[][]) null) + locationName + "(" + armyDesc.substring(0, 1) + " " + coordX + "," + coordY + ")", baseX + PADDING, startY + PADDING + lineHeight, 0, 8321219);

        // The status section starts 5 px below the first frame, whose height is panelHeight.
        int sectionY = startY + (panelHeight + 5);
        int headerH = lineHeight + 2;
        GameUi.drawText(TextTable.get(463, "di_目前战况", (String[][]) null), baseX + PADDING, sectionY + PADDING, 0, 16383799);
        sectionY += headerH;
        GameUi.drawFrame(PADDING, baseX, sectionY, panelWidth, adjustHeight);
        // While busy, a refreshing message replaces the three remaining counts, so they are not
        // shown while the data is being refreshed.
        if (busy) {
            GameUi.drawText(TextTable.get(102, "di_联网刷新中", (String[][]) null), baseX + PADDING, sectionY + PADDING, 0, 838860);
        } else {
            GameUi.drawText(TextTable.get(127, "di_城墙剩余", (String[][]) null) + armyCostA, baseX + PADDING, sectionY + PADDING, 0, 838860);
            GameUi.drawText(TextTable.get(125, "di_攻防剩余", (String[][]) null) + armyCostB, baseX + PADDING, sectionY + PADDING + lineHeight, 0, 13421772);
            GameUi.drawText(TextTable.get(126, "di_守方剩余", (String[][]) null) + armyCostC, baseX + PADDING, sectionY + PADDING + lineHeight * 2, 0, 13421772);
        }
        AnnounceSlots.draw("trendsEnemy", true, true);
    }

    /**
     * 军团页几何布局：列表区、三个分页按钮、底部操作按钮以及 5 个勾选按钮。
     */
    public static void layoutArmyTab() {
        int columns = iconSize * 2 + 50;
        int lineHeight = GameUi.getButtonHeight(8);
        int paddingX = 5;
        // Spacing between the three bottom buttons. For example, a width of 220 with columns 60
        // gives (220-240)/3, which is -6 by integer division. This value may be negative.
        int tabGap = (panelRect2[2] - columns * 4) / 3;
        // The row height is the level-8 button height plus a 6 px gap. initArmyTab recomputes it
        // the same way.
        itemHeight = (short) (lineHeight + 6);

        ListWidget.remove("tabarmy");
        // The list starts below the tab buttons (button height 12) and stops above the two
        // text-plus-button lines at the bottom.
        ListWidget.create("tabarmy", new short[]{panelRect2[0], (short) (panelRect2[1] + GameUi.getButtonHeight(12)), (short) (panelRect2[2] - 10), (short) (panelRect2[3] - GameUi.getButtonHeight(12) - (padUnitY + lineHeight) * 2)});
        tabFirstRect = new short[]{(short) (panelRect2[0] + 5), panelRect2[1], (short) columns, (short) lineHeight};
        tabSecondRect = new short[]{(short) (panelRect2[0] + 5 + columns + 5), panelRect2[1], (short) columns, (short) lineHeight};
        tabThirdRect = new short[]{(short) (panelRect2[0] + 5 + (columns + 5) * 2), panelRect2[1], (short) columns, (short) lineHeight};
        short actionY = (short) (baseRect[1] + baseRect[3] + 3);
        downButton = new short[]{baseRect[0], actionY, (short) columns, (short) lineHeight};
        memberLevels = new short[]{(short) (baseRect[0] + tabGap + columns), actionY, (short) columns, (short) lineHeight};
        lastButton = new short[]{(short) ((tabGap + columns) * 2 + baseRect[0]), actionY, (short) columns, (short) lineHeight};
        ButtonBar.clear();
        String [] key = new String[]{"armycheck0","armycheck1","armycheck2","armycheck3","armycheck4"};
        for(int i=0;i<key.length;i++){
            ButtonBar.add(key[i], 8, 2545,2545,"",columns);
        }
        allyNames = new short[]{(short) (panelRect2[0] + panelRect2[2] - paddingX * 2 - columns), (short) (panelRect2[1] + panelRect2[3] - lineHeight * 2 - iconSize), (short) columns, (short) lineHeight};
        allyCosts = new short[]{(short) (panelRect2[0] + panelRect2[2] - paddingX * 2 - columns), (short) (panelRect2[1] + panelRect2[3] - lineHeight), (short) columns, (short) lineHeight};
        clickArea = new short[]{baseRect[0], (short) (baseRect[1] + baseRect[3] + 3), (short) columns, (short) lineHeight};
        // -1 marks the page as not yet initialised, so the next handleArmyInput call runs
        // initArmyTab.
        currentState = -1;
    }

    public static int handleArmyInput() {
        int ret = -1;
        // Keeps the page index from before this frame's taps and keys, so the change check below
        // can tell a page switch from ordinary input.
        byte before = currentState;
        if (InputState.isTouched(1, tabFirstRect[0], tabFirstRect[1], tabFirstRect[2], tabFirstRect[3])) {
            currentState = 0;
            InputState.consume();
        } else if (InputState.isTouched(1, tabSecondRect[0], tabSecondRect[1], tabSecondRect[2], tabSecondRect[3])) {
            currentState = 1;
            InputState.consume();
        } else if (InputState.isTouched(1, tabThirdRect[0], tabThirdRect[1], tabThirdRect[2], tabThirdRect[3])) {
            currentState = 2;
            InputState.consume();
        } else if (InputState.isKeyPressed(8)) {
            // Moving right past the third page, or left past the first, leaves this panel for a
            // neighbouring country tab (4 or 2) instead of wrapping round.
            if (currentState == 2) TabBar.changeTab("country", 4);
            else ++currentState;
            InputState.consume();
        } else if (InputState.isKeyPressed(4)) {
            if (currentState == 0) TabBar.changeTab("country", 2);
            else --currentState;
            InputState.consume();
        }
        // A tab change in this call, or the -1 sentinel left by layoutArmyTab, skips input for
        // this frame and rebuilds the newly shown page instead. Input is forwarded to the page
        // handler only when the page stayed the same.
        if (before == currentState && currentState != -1) {
            if (currentState == 0)         ret = handleArmyMain();
            else if (currentState == 1)    ret = handleArmySub();
            else if (currentState == 2)    ret = handleArmyTabInput();
        } else if (currentState == 0 || currentState == -1) {
            currentState = 0;
            initArmyTab();
            // Corp info is requested only when no member list is loaded yet and the master corp id
            // is positive, so returning to the first page does not resend the request.
            if (memberIds == null && DataLookup.getMasterCorpId() > 0L) {
                requestCountryCorpInfo(DataLookup.getMasterCorpId());
            }
        } else if (currentState == 1) {
            resetArmyTab2();
        } else if (currentState == 2) {
            resetArmyTab();
        }
        return ret;
    }

    public static void drawArmyTab3() {
        if (currentState == 0)      dispatchArmyCommand();
        else if (currentState == 1) noopSubTab();
        else if (currentState == 2) clearTabSelection();
    }

    public static void drawArmyButtons() {
        if (currentState == 0)      drawArmyList2();
        else if (currentState == 1) drawArmyTab();
        else if (currentState == 2) drawArmyTab2();
        GameUi.drawButton(tabFirstRect[0], tabFirstRect[1], 12, tabFirstRect[2], currentState == 0 ? 2401 : 2395, currentState == 0);
        GameUi.drawButton(tabSecondRect[0], tabSecondRect[1], 12, tabSecondRect[2], currentState == 1 ? 2402 : 2396, currentState == 1);
        GameUi.drawButton(tabThirdRect[0], tabThirdRect[1], 12, tabThirdRect[2], currentState == 2 ? 2403 : 2397, currentState == 2);
    }
    static void initArmyTab() {
        itemHeight = GameUi.getButtonHeight(8) + 6;
        ListWidget.clear("tabarmy");
        // The list height leaves room for the tab row at the top, two level-8 button heights and
        // two padding units at the bottom.
        ListWidget.getRect("tabarmy")[3] = (short) (panelRect2[3] - GameUi.getButtonHeight(12) - GameUi.getButtonHeight(8) * 2 - padUnitY * 2);
        // Seven rows, matching the seven key/value pairs drawn in drawArmyList2.
        for (int i = 0; i < 7; i++) ListWidget.addItem("tabarmy", itemHeight);
        ListWidget.setSelected("tabarmy", 0);
        armyStage = 0;
        int labelWidth = iconSize * 2 + 50;
        int labelHeight = GameUi.getButtonHeight(12);
        String[] str = new String[]{"armycheck0","armycheck1","armycheck2","armycheck3","armycheck4"};
        AnnounceSlots.init("amryinfo", false);
        AnnounceSlots.clear("amryinfo");
        // The slots sit against the right edge of the list, one button width plus 10 px in, at the
        // Y of rows 1, 2, 3, 5 and 6. Row 0 and row 4 get no slot.
        AnnounceSlots.add("amryinfo", str[0], panelRect2[0] + panelRect2[2] - 5 * 2 - labelWidth, ListWidget.getItemY("tabarmy", 1) + panelRect2[1] + labelHeight);
        AnnounceSlots.add("amryinfo", str[1], panelRect2[0] + panelRect2[2] - 5 * 2 - labelWidth, ListWidget.getItemY("tabarmy", 2) + panelRect2[1] + labelHeight);
        AnnounceSlots.add("amryinfo", str[2], panelRect2[0] + panelRect2[2] - 5 * 2 - labelWidth, ListWidget.getItemY("tabarmy", 3) + panelRect2[1] + labelHeight);
        AnnounceSlots.add("amryinfo", str[3], panelRect2[0] + panelRect2[2] - 5 * 2 - labelWidth, ListWidget.getItemY("tabarmy", 5) + panelRect2[1] + labelHeight);
        AnnounceSlots.add("amryinfo", str[4], panelRect2[0] + panelRect2[2] - 5 * 2 - labelWidth, ListWidget.getItemY("tabarmy", 6) + panelRect2[1] + labelHeight);
    }

    static int handleArmyMain() {
        int ret = 2;
        if (InputState.isTouched(1, allyNames[0], allyNames[1], allyNames[2], allyNames[3])) {
            armyStage = 1; GameUi.confirm(); InputState.consume(); ret = 1;
        } else if (InputState.isTouched(1, allyCosts[0], allyCosts[1], allyCosts[2], allyCosts[3])) {
            armyStage = 2; GameUi.confirm(); InputState.consume(); ret = 1;
        } else if (InputState.isTouched(1, clickArea[0], clickArea[1], clickArea[2], clickArea[3])) {
            armyStage = 3; GameUi.confirm(); InputState.consume(); ret = 1;
        } else if (InputState.isKeyPressed(0x20000)) {
            armyStage = 3; GameUi.confirm(); InputState.consume(); ret = 1;
        } else {
            // Mode 3 is passed only while the list has focus (active is 1 and armyStage is 0);
            // otherwise mode 2 is used.
            int pick = ListWidget.update("tabarmy", (active != 1 || armyStage != 0) ? 2 : 3);
            // With an empty list, focus drops straight to the first button under the list, since
            // there is no row to select.
            if (ListWidget.getCount("tabarmy") == 0 && armyStage == 0) armyStage = 1;
            else if (pick >= 10000) { active = 1; armyStage = 0; dispatchArmyCommand(); }
            else if (pick <= -100) { active = 1; armyStage = 0; int x = -pick - 100; }
            else if (pick == ListWidget.getCount("tabarmy") && active == 1 && ListWidget.getCount("tabarmy") != 0) armyStage = 1;
            else if (pick == -1) return 0;
            if (armyStage != 0) {
                if (InputState.isKeyPressed(0x1)) {
                    // Stepping back from stage 1 reaches the list. If the list is empty there is
                    // nothing to focus, so input is handed back to the caller with 0.
                    if (--armyStage == 0 && ListWidget.getCount("tabarmy") == 0) return 0;
                    InputState.consumeKey();
                } else if (InputState.isKeyPressed(0x2)) {
                    // Stage 3 is the last button, so a further step forward returns 2 instead of
                    // moving on.
                    if (armyStage >= 3) return ret;
                    ++armyStage;
                } else if (InputState.isKeyPressed(0x10000)) {
                    InputState.consume();
                    dispatchArmyCommand();
                }
            }
            // Index 4 of the list rect holds the scroll offset. The announce slots are moved by it
            // so their markers follow the scrolled rows.
            short y = ListWidget.getRect("tabarmy")[4];
            int count = ListWidget.getSelected("tabarmy");
            int lineHeight = GameUi.getButtonHeight(12);
            String[] str = new String[]{"armycheck0","armycheck1","armycheck2","armycheck3","armycheck4"};
            int tabId = AnnounceSlots.getX("amryinfo",str[0]);
            AnnounceSlots.setPosition("amryinfo", str[0], tabId, ListWidget.getItemY("tabarmy", 1) - y + panelRect2[1] + lineHeight);
            AnnounceSlots.setPosition("amryinfo", str[1], tabId, ListWidget.getItemY("tabarmy", 2) - y + panelRect2[1] + lineHeight);
            AnnounceSlots.setPosition("amryinfo", str[2], tabId, ListWidget.getItemY("tabarmy", 3) - y + panelRect2[1] + lineHeight);
            AnnounceSlots.setPosition("amryinfo", str[3], tabId, ListWidget.getItemY("tabarmy", 5) - y + panelRect2[1] + lineHeight);
            AnnounceSlots.setPosition("amryinfo", str[4], tabId, ListWidget.getItemY("tabarmy", 6) - y + panelRect2[1] + lineHeight);
            // Only rows 1, 2, 3, 5 and 6 carry an announce slot, as added in initArmyTab, so the
            // row index is mapped to slot indices 0 to 4. Any other row clears the selection.
            if(count == 1){
                AnnounceSlots.select("amryinfo",0);
            }else if(count ==2){
                AnnounceSlots.select("amryinfo",1);
            }else if(count==3){
                AnnounceSlots.select("amryinfo",2);
            }else if(count==5){
                AnnounceSlots.select("amryinfo",3);
            }else if(count==6){
                AnnounceSlots.select("amryinfo",4);
            }else{
                AnnounceSlots.select("amryinfo",-1);
            }
            ret = -1;
        }
        return ret;
    }

    static void dispatchArmyCommand() {
        if (armyStage == 0) {
            int item = ListWidget.getSelected("tabarmy");
            // Each row index maps to an action code in actionType. busy2 = 4 routes later frames
            // in updateScreen to updateState2 until it returns 0. Row 0 and row 4 trigger nothing.
            if (item == 1) { busy2 = 4; actionType = 4; executeAction(); }
            else if (item == 2) { busy2 = 4; actionType = 14; initDeputyList(); EffectPlayer.needRefresh=true;}
            else if (item == 3) { busy2 = 4; actionType = 2; executeAction(); }
            else if (item == 4){ }
            else if (item == 5) { busy2 = 4; actionType = 13; RankList.setType(0); executeAction(); EffectPlayer.needRefresh=true;}
            else if (item == 6) { busy2 = 4; actionType = 13; RankList.setType(1); executeAction(); EffectPlayer.needRefresh=true;}
        } else if (armyStage == 1) {
            // Stages 1 and 2 both use action 10 and differ only in cancelState, 0 or 1.
            actionType = 10; busy2 = 4; cancelState = 0; executeAction(); EffectPlayer.needRefresh=true;
        } else if (armyStage == 2) {
            actionType = 10; busy2 = 4; cancelState = 1; executeAction(); EffectPlayer.needRefresh=true;
        } else if (armyStage == 3) {
            EffectPlayer.needRefresh=true;
            actionType = 12; busy2 = 4; executeAction();
            // The player whose name equals the master corp name sees the disband tip; any other
            // member sees the leave tip. drawArmyList2 picks the button image by the same test.
            if(DataLookup.getMasterCorpName().equals(Role.getName())){
                GameUi.showTip(TextTable.get(466,"di_提示解散军团",(String[][]) null),0);
            }else{
                GameUi.showTip(TextTable.get(467,"di_提示离开军团",(String[][]) null),0);
            }
        }
    }

    static void drawArmyList2() {
        ListWidget.drawScrollBar("tabarmy", panelRect2[0] + panelRect2[2] - 5, ListWidget.getRect("tabarmy")[1], ListWidget.getRect("tabarmy")[3]);
        int[] clip = Graphics.getClip();
        Graphics.setClip(panelRect2[0], panelRect2[1] + GameUi.getButtonHeight(12), panelRect2[2], ListWidget.getRect("tabarmy")[3]);
        short px = ListWidget.getRect("tabarmy")[0];
        short py = ListWidget.getRect("tabarmy")[1];
        int lh = itemHeight;
        int vw = ListWidget.getRect("tabarmy")[2] - (iconSize * 2 + 50) - 10;
        short sy = ListWidget.getRect("tabarmy")[4];
        String[] key = new String[]{
            TextTable.get(468, "di_军团名", (String[][]) null),
            TextTable.get(469, "di_军团长", (String[][]) null),
            TextTable.get(1894, "di_标题副团长", (String[][]) null)+":",
            TextTable.get(1895, "di_标题成员", (String[][]) null)+":",
            TextTable.get(1896, "di_标题战功", (String[][]) null)+":",
            TextTable.get(470, "di_世界排名", (String[][]) null)+":",
            TextTable.get(2095, "di_国家无排名", (String[][]) null)};
        // The values follow the same order as the keys above. The member count shows 0 while
        // memberIds is still null.
        String[] value = new String[]{DataLookup.getArmyName(),DataLookup.getMasterCorpName(),
            " " + (memberIds == null ? 0 : memberIds.length)+"/"+listCount,
            " " + DataLookup.getSelfExploit()+"/"+DataLookup.getMinExploit(),
            " " + DataLookup.getArmyExploit(),
            " " + DataLookup.getArmyLevel(),
            "" + DataLookup.getArmyMaxNum()};
        for (int i = 0; i < ListWidget.getCount("tabarmy"); ++i) {
            int vy = ListWidget.getItemY("tabarmy", i);
            // Rows fully above or below the visible list height are skipped. A row is drawn if any
            // part of it overlaps the viewport.
            if (vy - sy > ListWidget.getRect("tabarmy")[3] || vy - sy + lh <= 0) continue;
            GameUi.drawFrame(PADDING, px, py + vy - sy, vw, lh);
            int be = active == 1 && armyStage == 0 && ListWidget.getSelected("tabarmy") == i ? 1 : 0;
            int ts = (lh - lineHeight) / 2;
            int ky = py + vy - sy + ts;
            GameUi.drawText(key[i],px + PADDING,ky,0,be != 0 ? 16383799 : 8321219);
            int fx = px + PADDING + Graphics.stringWidth(key[i]);
            // The value text scrolls only in the focused row, and only when it is wider than the
            // space left after the key.
            RollField.draw("armygroupvalue"+i,value[i], fx, ky, vw - Graphics.stringWidth(key[i]) - PADDING, be != 0 && Graphics.stringWidth(value[i]) > vw - Graphics.stringWidth(key[i]) - PADDING, be != 0 ? 16383799 : 8321219);
        }
        AnnounceSlots.draw("amryinfo", active == 1 && armyStage == 0, false);
        // Restores the clip saved before drawing the list, so the notice and buttons below are not
        // clipped.
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        GameUi.drawWrappedText(TextTable.get(1899, "di_标题公告", (String[][]) null) + ":" +DataLookup.getMasterCorpNotice(), panelRect2[0], allyNames[1], vw, 16383799);
        GameUi.drawButton(allyNames[0], allyNames[1], 8, allyNames[2], 2618, active == 1 && armyStage == 1);
        GameUi.drawTextButton(panelRect2[0], allyNames[1] + GameUi.getButtonHeight(8) + 3, 10, panelRect2[2], "", false);
        GameUi.drawWrappedText(TextTable.get(1900, "di_标题宣言", (String[][]) null) + ":" +DataLookup.getMasterCorpDeclaration(), panelRect2[0], allyCosts[1], vw, 16383799);
        GameUi.drawButton(allyCosts[0], allyCosts[1], 8, allyCosts[2], 2618, active == 1 && armyStage == 2);
        if(DataLookup.getMasterCorpName().equals(Role.getName())){
            GameUi.drawButton(clickArea[0], clickArea[1], 8, clickArea[2], 2825, active == 1 && armyStage == 3);
        }
        else{
            GameUi.drawButton(clickArea[0], clickArea[1], 8, clickArea[2], 3122, active == 1 && armyStage == 3 );
        }
    }

    static void resetArmyTab2() {
        // Two text lines per row, with a minimum height of 50 px. For example, a 16 px font gives
        // (16+4)*2 = 40, which is raised to 50.
        itemHeight = (lineHeight + 4) * 2;
        if (itemHeight < 50) itemHeight = 50;
        ListWidget.clear("tabarmy");
        ListWidget.getRect("tabarmy")[3] = (short) (panelRect2[3] - GameUi.getButtonHeight(12));
        ListWidget.setSelected("tabarmy", 0);
        armyStage = 0;
    }

    static int handleArmySub() {
        int ret = 2;
        // With an empty list and focus on it, only key 1 (return 0) and key 2 (return 2) are
        // handled. Anything else falls through to -1.
        if (ListWidget.getCount("tabarmy") == 0 && armyStage == 0 && active == 1) {
            if (InputState.isKeyPressed(1)) {
                return 0;
            } else if (InputState.isKeyPressed(2)) {
                return ret;
            }
        } else {
            if (active == 1 && armyStage == 0) ret = 3;
            int pick = ListWidget.update("tabarmy", ret);
            if (pick >= 10000) { active = 1; armyStage = 0; noopSubTab(); }
            else if (pick <= -100) { active = 1; armyStage = 0; int x = -pick - 100; }
            else if (pick == ListWidget.getCount("tabarmy") && active == 1 && ListWidget.getCount("tabarmy") != 0) armyStage = 1;
            else if (pick == -1) return 0;
        }
        return -1;
    }

    static void noopSubTab() {}

    /**
     * An open dialog takes all input first. Otherwise busy2 selects which sub-screen runs. Each
     * sub-screen returns 0 when finished, which sets busy2 back to 0 so this panel's own input
     * handling resumes.
     */
    public static void updateScreen() {
        if (GameUi.isDialogOpen()) {
            if (GameUi.updateDialog() == 0) {
                GameUi.showDialog(false);
            }
        } else if (busy2 == 0) {
            handleInput2();
        } else if (busy2 == 1) {
            if (runStep() == 0) {
                busy2 = 0;
                ButtonBar.clear();
                AnnounceSlots.clearAll();
                layoutSituation();
            }
        } else if (busy2 == 2) {
            if (updateMemberAction() == 0) {
                busy2 = 0;
                ButtonBar.clear();
                AnnounceSlots.clearAll();
            }
        } else if (busy2 == 3) {
            if (updateEnemyPanel() == 0) {
                busy2 = 0;
                loadCountry();
                ButtonBar.clear();
                AnnounceSlots.clearAll();
            }
        } else if (busy2 == 4) {
            if (updateState2() == 0) {
                busy2 = 0;
            }
        } else if (busy2 == 5) {
            if (updateExtraScreen() == 0) {
                busy2 = 0;
            }
        } else if (busy2 == 6) {
            if (updateChangeCountry() == 0) {
                busy2 = 0;
            }
        }
    }

    public static void openCity(int cityId) {
        // cityIndex is set to -1 before the tab switch.
        cityIndex = -1;
        TabBar.changeTab("city", cityId);
    }

    static void sendArmyRequest(int kind, int code) {
        DataReader.create("reqRolesList");
        DataReader.writeValue("reqRolesList", DataLookup.getArmyInfoCountryId());
        DataReader.writeByte("reqRolesList", (byte) kind);
        DataReader.writeShort("reqRolesList", (short) code);
        // The buffer is copied out before release, and the packet is queued after that.
        byte[] data = DataReader.toBytes("reqRolesList");
        DataReader.release("reqRolesList");
        PacketQueue.addPacketData((short) 5126, data);
    }
}
