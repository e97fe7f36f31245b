/*
 * Runs the VIP screen: a main page whose tab bar switches between a scrollable list of VIP
 * features and a scrollable description of the current and next level, one settings page per
 * feature, and a recharge page. Data comes from the server: openVipPanel sends request 25120, and
 * loadVipConfig reads the reply, fills the item arrays and lays out the main page; picking most
 * features sends 25121, and parseVipPacket reads that reply, sets panelState 1 with a panelMode
 * and places that page's buttons. updateVipState handles input and drawVip draws the same states,
 * sharing static fields: panelState, panelMode, pendingAction for sub-pages, inputActive and
 * hoverFlag for keyboard focus, and currentItemIndex into itemStates. Turning a feature on or off
 * sends 25122 with its settings, and record lists come from 25123.
 */
package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.ResourceData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.TabBar;
import valneRen.packet.PacketQueue;

/**
 * All state is static, so there is a single VIP screen; each reply or page opening overwrites the
 * arrays, rectangles and slot groups left by the previous one.
 */
public class VipAutoMenu {
    /**
     * Same numeric values as ITEM_CODE_8, ITEM_CODE_9 and ITEM_CODE_10; the dispatch code compares
     * item codes against those constants or against the literals.
     */
    static final int FUNC_SKILL_CODE = 8;
    static final int FUNC_HELP_ARMY_CODE = 9;
    static final int FUNC_SPEND_CODE = 10;
    /**
     * Feature item codes as sent in requests and as found in itemIds, vipFuncIds and funcIds; they
     * are shorts so they can be written with DataReader.writeShort and compared with the short
     * arrays directly.
     */
    public static final short ITEM_CODE_1 = 1;
    public static final short ITEM_CODE_2 = 2;
    public static final short ITEM_CODE_3 = 3;
    public static final short ITEM_CODE_4 = 4;
    public static final short ITEM_CODE_5 = 5;
    public static final short ITEM_CODE_6 = 6;
    public static final short ITEM_CODE_7 = 7;
    public static final short ITEM_CODE_8 = 8;
    public static final short ITEM_CODE_9 = 9;
    public static final short ITEM_CODE_10 = 10;
    public static final short ITEM_CODE_11 = 11;
    public static final short ITEM_CODE_12 = 12;
    public static final short ITEM_CODE_13 = 13;
    public static final short ITEM_CODE_14 = 14;
    public static final short ITEM_CODE_15 = 15;
    public static final short ITEM_CODE_16 = 16;
    /**
     * The two values an itemStates entry takes in the handlers: 1 while a feature runs and 0 while
     * it is stopped; the handlers test the literals 1 and 0 rather than these names.
     */
    public static final byte FLAG_ON = 1;
    public static final byte FLAG_OFF = 0;
    /**
     * Sub-page selector inside a feature page (panelState 1): 0 shows the page itself, 2 the
     * record list, 3 the building picker and 4 the technology picker. Closing a sub-page resets
     * this to 0 instead of leaving the feature page.
     */
    static int pendingAction;
    /**
     * These equal the pendingAction values 2, 3 and 4 that updateVipState and drawVip test as
     * literals.
     */
    static final int STEP_SELECT = 2;
    static final int STEP_CHOOSE_BUILD = 3;
    static final int STEP_CHOOSE_TECH = 4;
    /**
     * Value last passed to openVipPanel, or 2 when an expired trial triggers a refresh; with 2,
     * loadVipConfig does not overwrite the scene saved for leaving the VIP screen.
     */
    public static int connectionState;
    /**
     * Elapsed-time stamp of the last one-second step of the trial countdown in drawVipMain.
     */
    static long lastExpTick;
    /**
     * Costs read from the item-1 reply in this order after oneAddMessage; handleOneAddHonest
     * compares copperCost with the coin balance and goldCost with the gold balance before sending
     * its request.
     */
    static long copperCost;
    static long goldCost;
    static long honorCost;
    static long reserveCost;
    /**
     * Outcome of the last copper or gold button on the one-time loyalty page: 0 none, 1 request
     * sent, 2 not enough copper, 3 not enough gold with the recharge confirm shown. Only 3 makes
     * the confirm's first choice open the recharge page.
     */
    static int pendingRecharge;
    static String oneAddMessage;
    /**
     * Stamina threshold written into the item-5 switch request; the settings reply sets it, and
     * values typed into the input box are clamped to 20..100 before they are stored.
     */
    static int autoAddPowerValue;
    /**
     * Input box rectangle as x, y, width, height, placed just right of the powerHint text; the
     * other rectangle arrays built in this class use the same order.
     */
    static short[] powerInputRect;
    /**
     * Lines of the last record reply; setVipRecordLines sizes the scroll panel from their wrapped
     * heights and drawVipRecord draws them one after another.
     */
    static String[] vipRecordLines;
    static final String buildPriorityLabel = "选择优先升级建筑(非必选)：";
    static final String secondaryOrderLabel = "次要升级顺序：";
    /**
     * Rectangle of the low-level-first option row on the auto-affairs page; the high-level-first
     * row sits one image height plus 5 pixels lower and shares its width and height.
     */
    static short[] affairButtonRect;
    static String priorityText;
    /**
     * Index into buildNames and buildIds; 0 is the placeholder entry with id -1, and the id at
     * this index is what sendVipItemSwitch writes for item 6.
     */
    static byte buildPriorityIndex;
    /**
     * Secondary order for auto affairs: 0 puts low-level buildings first and 1 high-level ones, as
     * the option rows are drawn; written as one byte in the item-6 switch request.
     */
    static byte affairSecondaryIndex;
    /**
     * Parallel arrays rebuilt from each item-6 reply, one entry longer than the server's count
     * because entry 0 is the no-priority placeholder.
     */
    static String[] buildNames;
    static int[] buildIds;
    /**
     * Building picker grid metrics set by layoutBuildGrid: horizontal and vertical gaps in pixels,
     * then the row and column counts.
     */
    static int gridGapX;
    static int gridGapY;
    static int gridRows;
    static int gridCols;
    /**
     * True while keyboard focus sits on the close button at menuRect2 rather than on a page
     * button; pages then draw a highlight box around that button and draw their own button frames
     * as not focused. On the main page it is reached through the recharge button.
     */
    public static boolean inputActive;
    static int menuPadding;
    static int rowSpacing;
    static int labelHeight;
    /**
     * Rectangle of the recharge button on the main page; a pointer release inside it opens the
     * recharge page, and hoverFlag draws a highlight around it.
     */
    static short[] infoRect;
    /**
     * Area below the header text holding the tab bar and, one style-8 frame height lower, either
     * the feature list or the level description panel.
     */
    static short[] menuRect;
    /**
     * Names under which the tab bar, the feature list and its row buttons are registered; row
     * buttons are named commandName plus "name" plus the row index, as buildFuncList and
     * receiveVipMessage spell out.
     */
    static final String labelMenuName = "VIP_LABLE_MENU";
    static final String itemListName = "VIP_FUNC_ITEMLIST";
    static final String commandName = "VIP_FUNC_COMMAND";
    /**
     * Selected tab: 0 shows the feature list and 1 the level descriptions; handleVipMenu rebuilds
     * the content of the tab it switches to.
     */
    static byte labelMenuIndex;
    /**
     * Descriptions for the features in funcIds, position for position; sectionImageIds uses the
     * same positions for each feature's image.
     */
    static String[] funcDescriptions;
    public static String[] vipNames;
    public static String[] vipTitles;
    public static short[] vipLevelRects;
    /**
     * Known feature ids in list order; an id from the server that is absent here gets no row,
     * button or description.
     */
    public static short[] funcIds;
    /**
     * Every id from the main-info reply: the itemIds entries first, then the funcIdsAlt entries.
     * Because of that order, for i below itemIds.length, vipFuncIds[i] and itemStates[i] describe
     * the same feature, which drawFuncList and buildFuncList rely on.
     */
    public static short[] vipFuncIds;
    static final String levelDescName = "infoPanel_vip_LevelDes";
    /**
     * Current-level description lines, copied from recordNames as they are read; drawInfoPanel
     * draws them under the current level heading.
     */
    static String[] currentDescLines;
    /**
     * Next-level description lines, copied from descLines as they are read; drawn only while
     * nextVipLevel is not -1.
     */
    static String[] nextDescLines;
    /**
     * Text stating how much more gold reaches the next level, or empty when nextVipLevel is 0 or
     * less; its wrapped height shifts the recharge button and tab area in layoutVipMenu.
     */
    static String rechargeHint;
    static String vipName;
    static int vipLevel;
    /**
     * Viewport of the description panel, the same area the feature list uses inside menuRect.
     */
    static short[] infoRect2;
    static final String enableHint = "开启功能后，将于每日0时自动提满所有将领忠诚度";
    /**
     * Rectangle of the copper option row on the daily loyalty page, placed below the wrapped
     * enableHint; the gold row is one image height plus 5 pixels lower.
     */
    static short[] addHonestButtons;
    /**
     * Coin choice for item 12: true selects the first row (copper) and is sent as 0, false selects
     * gold and is sent as 1; parseVipPacket maps a coin byte of 0 back to true.
     */
    static boolean addHonestOn;
    static final String lowerGrowthLabel = "劝降设定成长值";
    static final String lowerGrowthHint = "自动劝降俘虏营中成长值大于等于设定值的将领";
    /**
     * Rectangle of the copper option row on the capitulate page; the gold row is one image height
     * plus 5 pixels lower.
     */
    static short[] capitulateButtons;
    /**
     * Minimum growth value for item 13, written as an int in its switch request; set from the
     * reply and from the input box, where typed values are clamped.
     */
    static int capitulateTarget;
    /**
     * Coin choice for item 13 with the same mapping as addHonestOn: true is the copper row and is
     * sent as 0.
     */
    static boolean capitulateOn;
    /**
     * Rectangle of the growth-value input box, starting right after lowerGrowthLabel, three sample
     * characters wide and one font height tall.
     */
    static short[] capitulateLabelRects;
    static final String rescueHint = "自动营救已方被俘虏的将领。";
    /**
     * Rectangle of the copper option row on the rescue page; the gold row is one image height plus
     * 5 pixels lower.
     */
    static short[] autoSaveButtons;
    /**
     * Coin choice for item 14 with the same mapping as addHonestOn: true is the copper row and is
     * sent as 0.
     */
    static boolean autoSaveOn;
    /**
     * First byte of the main-info reply; -1 means only an error message follows.
     */
    static byte loadStatus;
    /**
     * Main-info values in reply order: the trial level and its remaining milliseconds, the VIP
     * level, a gold amount clamped at 0, the next level and a gold total; the two gold values give
     * the recharge hint as totalGold minus vipExpGold.
     */
    static byte vipExpLevel;
    static long expRemainMs;
    static byte vipLevelByte;
    static long vipExpGold;
    static byte nextVipLevel;
    static long totalGold;
    /**
     * Per-feature arrays from the main-info reply, itemCount entries each and indexed together, so
     * one findItemIndex result serves all three.
     */
    static short[] itemIds;
    static short[] itemGroups;
    /**
     * Ids and groups of features the player's level does not unlock; handleVipFunc refuses any id
     * found in funcIdsAlt.
     */
    static short[] funcIdsAlt;
    static short[] funcGroupsAlt;
    /**
     * Run state per itemIds entry, written by settings replies and switch results; the feature
     * pages refuse settings changes while their entry is 1.
     */
    public static byte[] itemStates;
    static String[] recordNames;
    /**
     * Technology picker gaps set by layoutTechGrid: techLayoutA is the horizontal gap between and
     * around the two columns, techLayoutB the vertical gap between rows.
     */
    static int techLayoutA;
    static int techLayoutB;
    /**
     * Parallel arrays rebuilt from each item-7 reply, with entry 0 as the no-priority placeholder
     * whose id is -1.
     */
    static String[] techNames;
    static int[] techIds;
    /**
     * Scroll viewport of the technology picker, 5 pixels inside the body box.
     */
    static short[] techRect;
    static int techRows;
    static final String techPriorityLabel = "选择优先升级科技(非必选)：";
    static final String techSecondaryLabel = "次要升级顺序：";
    static final String techCoinLabel = "选择升级货币";
    /**
     * Rectangle of the low-level-first technology row; the high-level-first row is one image
     * height plus 5 pixels lower.
     */
    static short[] techButtonRect;
    /**
     * Rectangle of the copper/silver row; the gold row is one image height plus 5 pixels lower.
     */
    static short[] techCostRect;
    static String techLabel;
    /**
     * Index into techNames and techIds; 0 is the placeholder, and the id at this index goes into
     * the item-7 switch request.
     */
    static byte techPriorityIndex;
    /**
     * Technology order: 0 low-level first, 1 high-level first, written as one byte after the
     * technology id.
     */
    static byte techPriorityFlag;
    /**
     * Technology currency: 0 copper/silver, 1 gold, written as the byte after the order flag.
     */
    static byte techCoinFlag;
    /**
     * Entries from the item-8 or item-10 reply; only skillTimes is passed on to CityBuilder.open.
     * A reply with a count of 0 or less leaves these arrays as they were.
     */
    static long[] skillTimes;
    static short[] skillIds;
    static short[] skillLevels;
    static final String troopAttackHint = "出现伤兵，自动救助。";
    /**
     * Rectangle of the copper option row on the help-army page; the gold row is one image height
     * plus 5 pixels lower.
     */
    static short[] helpArmyRect;
    /**
     * Coin choice for item 9 with the same mapping as addHonestOn: true is the copper row and is
     * sent as 0.
     */
    static boolean helpArmyOn;
    static byte helpArmyState;
    static String[] descLines;
    /**
     * Item code of the last switch request; receiveVipMessage updates the list button images only
     * when it is 4.
     */
    static short lastFuncCode;
    /**
     * Close button rectangle at the panel's top-right corner, sized from image 1937 and 5 pixels
     * above the panel; every page draws it, and updateVipState and handleVipMenu test pointer hits
     * against it.
     */
    static short[] menuRect2;
    /**
     * -1 while waiting for main info, 0 main page, 1 a feature page chosen by panelMode, 2 the
     * recharge page.
     */
    public static int panelState;
    /**
     * Same values as the panelState literals 0, 1 and 2 tested in updateVipState and drawVip.
     */
    static final int STATE_MAIN = 0;
    static final int STATE_FUNC = 1;
    static final int STATE_RECHARGE = 2;
    /**
     * Feature page shown in panelState 1, tested as literals: 0 one-time loyalty, 1 one-time
     * collection, 2 auto stamina, 3 auto affairs, 4 auto tech, 5 skill (CityBuilder mode 15), 6
     * help army, 7 daily loyalty, 8 spend (CityBuilder mode 16), 9 capitulate, 10 rescue.
     */
    static int panelMode;
    static final int MODE_ONE_ADD_HONEST = 0;
    static final int MODE_ONE_ADD_COLLECT = 1;
    static final int MODE_AUTO_ADD_POWER = 2;
    static final int MODE_AUTO_AFFAIRS = 3;
    static final int MODE_AUTO_TECH = 4;
    static final int MODE_AUTO_SWEEP = 5;
    static final int MODE_AUTO_HELP_ARMY = 6;
    static final int MODE_AUTO_ADD_HONEST = 7;
    /**
     * Read once when the class initialises.
     */
    static final int screenWidth = ScreenInfo.getWidth();
    static final int screenHeight = ScreenInfo.getHeight();
    /**
     * Computed once at class initialisation from the GameUi panel size, so they are not recomputed
     * if that size changes later.
     */
    static int contentWidth = GameUi.panelWidth - 10;
    static int contentHeight = GameUi.panelHeight - 10;
    static int contentOffsetX = 0;
    static int contentOffsetY = 0;
    /**
     * With buttonGap 10, buttonHeight is 60 and wideButtonWidth is 80; buttonHeight serves as the
     * width of the narrow start/stop, record and return buttons, while rowHeight gives their
     * height.
     */
    static int buttonGap = 10;
    static int rowHeight = GameUi.getFrameHeight(8);
    static int buttonHeight = buttonGap * 2 + 40;
    static int wideButtonWidth = buttonGap * 2 + 60;
    static int fontHeight = Graphics.getFontHeight();
    static int maxFuncIndex = 11;
    /**
     * Image pairs for the tab bar, one pair per tab and in tab order, so there are two tabs.
     */
    static final short[][] buttonFrameIds = {{7990, 7989}, {7994, 7991}};
    /**
     * Image per feature, at the same position as its id in funcIds: index 4 goes with id 6 (auto
     * affairs), index 5 with id 7 (auto tech), index 11 with id 14 (rescue). The list buttons and
     * each page header use it.
     */
    static final short[] sectionImageIds = {10100, 8016, 8017, 8070, 8073, 8072, 8009, 8071, 8069, 7999, 8074, 8075};
    /**
     * Index into itemIds and itemStates of the feature on screen; each feature handler sets it
     * from its item code before the matching draw method reads it, and drawFuncList overwrites it
     * row by row.
     */
    static int currentItemIndex = 0;
    /**
     * True while keyboard focus sits on the recharge button of the main page.
     */
    static boolean hoverFlag = false;
    static String collectHint = "确定一键完成自己所有城池的征收";
    /**
     * powerHint, the input box and powerUseHint are drawn in a row so they read as one sentence
     * around the threshold value.
     */
    static String powerHint = "当将领的体力值少于";
    static String powerUseHint = "点时自动使用回体道具";
    /**
     * Values from the item-8 or item-10 reply, handed unchanged to CityBuilder.open.
     */
    static int skillParamA = 0;
    static int skillParamB = 0;
    static long skillParamC = 0L;
    static byte skillParamD = 0;
    /**
     * Byte read at the end of the item-10 reply, after the entries and before the spend page
     * opens.
     */
    public static byte spendFlag = 1;

    /**
     * Draws the auto-affairs page: header image, body box, close button, start/stop and record
     * buttons, the building picker with the chosen name centred on it, the two order rows with the
     * chosen one marked, and one focus highlight. Positions come from the autoaffairs slots placed
     * by initAutoAffairs.
     */
    static void drawAutoAffairsPanel() {
        int affairsHeaderHeight = GameUi.getFrameHeight(9);
        GameUi.drawImageFrame(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth, sectionImageIds[4], false);
        GameUi.drawBox(4, GameUi.panelX, GameUi.panelY + affairsHeaderHeight, GameUi.panelWidth, GameUi.panelHeight - GameUi.getFrameHeight(9));
        ConfigApi.drawImage(1937, menuRect2[0], menuRect2[1], 0);
        String[] affairKeys = {"autoaffair_open", "autoaffair_record", "autoaffair_choosebuild", "autoaffair_low_first", "autoaffair_high_first"};
        byte focus = AnnounceSlots.getFocus("autoaffairs");
        int chooseY = AnnounceSlots.getY("autoaffairs", affairKeys[2]);
        // The start/stop frame uses image 2566 while the feature is stopped and 8082 while it
        // runs; currentItemIndex must point at item 6, which handleAutoAffairs sets each frame.
        if (itemStates[currentItemIndex] == 0) {
            GameUi.drawImageFrame(AnnounceSlots.getX("autoaffairs", affairKeys[0]), AnnounceSlots.getY("autoaffairs", affairKeys[0]), 6, buttonHeight, 2566, inputActive || focus != 0);
        } else if (itemStates[currentItemIndex] == 1) {
            GameUi.drawImageFrame(AnnounceSlots.getX("autoaffairs", affairKeys[0]), AnnounceSlots.getY("autoaffairs", affairKeys[0]), 6, buttonHeight, 8082, inputActive || focus != 0);
        }
        GameUi.drawImageFrame(AnnounceSlots.getX("autoaffairs", affairKeys[1]), AnnounceSlots.getY("autoaffairs", affairKeys[1]), 6, buttonHeight, 8080, inputActive || focus != 1);
        // The picker frame is drawn with empty text and the chosen name is centred over it by
        // measured width; the vertical offset centres one text line in a style-6 frame.
        GameUi.drawTextFrame(AnnounceSlots.getX("autoaffairs", affairKeys[2]), chooseY, 6, wideButtonWidth, "", inputActive || focus != 2);
        resetDrawColor();
        Graphics.drawString(buildNames[buildPriorityIndex], AnnounceSlots.getX("autoaffairs", affairKeys[2]) + (wideButtonWidth - Graphics.stringWidth(buildNames[buildPriorityIndex])) / 2, (GameUi.getFrameHeight(6) - Graphics.getFontHeight()) / 2 + chooseY, 0);
        Graphics.drawWrapped(buildPriorityLabel, GameUi.panelX + 6, GameUi.panelY + affairsHeaderHeight + 10, GameUi.panelX + 6, GameUi.panelY + affairsHeaderHeight + 10, GameUi.panelWidth - 10, GameUi.panelHeight - affairsHeaderHeight - 20);
        // The secondary label sits one style-6 frame height below the picker, the space
        // initAutoAffairs reserved above the option rows.
        Graphics.drawWrapped(secondaryOrderLabel, GameUi.panelX + 6, GameUi.getFrameHeight(6) + chooseY, GameUi.panelX + 6, GameUi.getFrameHeight(6) + chooseY, GameUi.panelWidth - 10, GameUi.panelHeight - affairsHeaderHeight - 20);
        ConfigApi.drawImage(1656, affairButtonRect[0], affairButtonRect[1], 0);
        Graphics.drawString("优先低等级建筑", affairButtonRect[0] + ConfigApi.getImageWidth(1656, 0), affairButtonRect[1], 0);
        ConfigApi.drawImage(1656, affairButtonRect[0], affairButtonRect[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        Graphics.drawString("优先高等级建筑", affairButtonRect[0] + ConfigApi.getImageWidth(1656, 0), affairButtonRect[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        // Image 1657 marks the selected order row: index 0 at affairButtonRect, index 1 one image
        // height plus 5 pixels lower, matching the low_first and high_first slots.
        if (affairSecondaryIndex == 0) {
            ConfigApi.drawImage(1657, affairButtonRect[0], affairButtonRect[1], 0);
        } else if (affairSecondaryIndex == 1) {
            ConfigApi.drawImage(1657, affairButtonRect[0], affairButtonRect[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        }
        // At most one highlight box is drawn: around the close button when inputActive, otherwise
        // around the focused order row; focus 0 to 2 shows through the frames' own look.
        if (inputActive) {
            GameUi.drawBox(3, menuRect2[0] - 3, menuRect2[1] + 2, menuRect2[2] + 3, menuRect2[3] + 5);
        } else if (focus == 3) {
            GameUi.drawBox(3, AnnounceSlots.getX("autoaffairs", affairKeys[3]) - 5, AnnounceSlots.getY("autoaffairs", affairKeys[3]) - 5, ButtonBar.getWidth(affairKeys[3]) + 10, ButtonBar.getHeight(affairKeys[3]) + 10);
        } else if (focus == 4) {
            GameUi.drawBox(3, AnnounceSlots.getX("autoaffairs", affairKeys[4]) - 5, AnnounceSlots.getY("autoaffairs", affairKeys[4]) - 5, ButtonBar.getWidth(affairKeys[4]) + 10, ButtonBar.getHeight(affairKeys[4]) + 10);
        }
    }

    /**
     * Lays out the building picker as a centred grid of wide buttons named build_cmdNmname plus
     * index, filled row by row. Example with panelWidth 300: 290 / 90 gives 3 columns; 7 names
     * give 7 / 3 = 2 rows plus 1 for the remainder, so 3; the horizontal gap is (290 - 240) / 4 =
     * 12 and each row starts (290 - 240 - 24) / 2 = 13 pixels right of panelX + 5.
     */
    static void layoutBuildGrid() {
        gridCols = (GameUi.panelWidth - 10) / (wideButtonWidth + 10);
        gridRows = buildNames.length / gridCols;
        if (buildNames.length % gridCols != 0) {
            gridRows++;
        }
        gridGapX = (GameUi.panelWidth - 10 - gridCols * wideButtonWidth) / (gridCols + 1);
        // Spreads the height left below the header, a 20-pixel margin and all rows over rows + 1
        // gaps; the result goes negative when the rows do not fit.
        gridGapY = (GameUi.panelHeight - GameUi.getFrameHeight(9) - 20 - gridRows * rowHeight) / (gridRows + 1);
        AnnounceSlots.create("build_cmdNm", true);
        // Clearing after create drops buttons from an earlier layout, since the grid is rebuilt
        // each time the picker opens.
        AnnounceSlots.clear("build_cmdNm");
        int left = GameUi.panelX + 5;
        int x = (GameUi.panelWidth - 10 - gridCols * wideButtonWidth - (gridCols - 1) * gridGapX) / 2 + left;
        int y = GameUi.panelY + GameUi.getFrameHeight(9) + 20;
        for (int row = 0; row < gridRows; row++) {
            for (int col = 0; col < gridCols; col++) {
                // The last row may be partly filled; cells past the last name are skipped without
                // moving x.
                if (gridCols * row + col < buildNames.length) {
                    ButtonBar.setSize("build_cmdNmname" + (gridCols * row + col), wideButtonWidth, rowHeight);
                    AnnounceSlots.addButton("build_cmdNm", "build_cmdNmname" + (gridCols * row + col), x, y);
                    x += gridGapX + wideButtonWidth;
                }
            }
            // x returns to the row start before the next row; the same offset as the first row
            // keeps every row aligned.
            x = GameUi.panelX + 5 + (GameUi.panelWidth - 10 - gridCols * wideButtonWidth - (gridCols - 1) * gridGapX) / 2;
            y += gridGapY + rowHeight;
        }
    }

    /**
     * Handles keys and activation on the building picker and returns the activated index, or -1.
     * Key code 1 on the first button and key code 2 on the last move focus to the close button;
     * leaving it with key code 1 lands on the last button and with key code 2 on the first, so
     * focus wraps through the close button.
     */
    static int handleBuildInput() {
        if (inputActive) {
            if (InputState.isKeyPressed(1)) {
                inputActive = false;
                AnnounceSlots.setFocus("build_cmdNm", AnnounceSlots.getCount("build_cmdNm") - 1);
                InputState.clear();
            } else if (InputState.isKeyPressed(2)) {
                inputActive = false;
                AnnounceSlots.setFocus("build_cmdNm", 0);
                InputState.clear();
            }
        } else {
            byte focus = AnnounceSlots.getFocus("build_cmdNm");
            if (focus == 0 && InputState.isKeyPressed(1)) {
                inputActive = true;
                InputState.clear();
            } else if (focus == AnnounceSlots.getCount("build_cmdNm") - 1 && InputState.isKeyPressed(2)) {
                inputActive = true;
                InputState.clear();
            }
        }
        byte selected;
        // An event string ending in 2 marks an activated button; the focus index is returned
        // because the buttons were added in buildNames order, so it equals the name index.
        if (AnnounceSlots.pollEvent("build_cmdNm", 3).endsWith("2")) {
            inputActive = false;
            selected = AnnounceSlots.getFocus("build_cmdNm");
        } else {
            selected = -1;
        }
        return selected;
    }

    /**
     * Draws the building picker in place of the page: each name centred in its frame at the slot
     * positions from layoutBuildGrid, with the focused frame shown as focused unless the close
     * button has focus.
     */
    static void drawBuildList() {
        GameUi.drawImageFrame(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth, 8062, false);
        GameUi.drawBox(4, GameUi.panelX, GameUi.panelY + GameUi.getFrameHeight(9), GameUi.panelWidth, GameUi.panelHeight - GameUi.getFrameHeight(9));
        ConfigApi.drawImage(1937, menuRect2[0], menuRect2[1], 0);
        if (inputActive) {
            GameUi.drawBox(3, menuRect2[0] - 3, menuRect2[1] + 2, menuRect2[2] + 3, menuRect2[3] + 5);
        }
        byte focus = AnnounceSlots.getFocus("build_cmdNm");
        for (int i = 0; i < buildNames.length; i++) {
            String str = "build_cmdNmname" + i;
            int x = AnnounceSlots.getX("build_cmdNm", str);
            int y = AnnounceSlots.getY("build_cmdNm", str);
            GameUi.drawTextFrame(x, y, 6, wideButtonWidth, "", inputActive || i != focus);
            resetDrawColor();
            Graphics.drawString(buildNames[i], (wideButtonWidth - Graphics.stringWidth(buildNames[i])) / 2 + x, (rowHeight - Graphics.getFontHeight()) / 2 + y, 0);
        }
    }

    /**
     * Lays out the technology picker as two columns in a scrollable area. Example with panelWidth
     * 300: the gap is (290 - 160) / 3 = 43, clamped at 0 when two buttons do not fit; 5 names need
     * 3 rows; each row starts (290 - 160 - 43) / 2 = 43 pixels right of panelX + 5.
     */
    static void layoutTechGrid() {
        techLayoutA = (GameUi.panelWidth - 10 - wideButtonWidth * 2) / 3;
        techLayoutA = techLayoutA > 0 ? techLayoutA : 0;
        techRows = techNames.length / 2;
        if (techNames.length % 2 != 0) {
            techRows++;
        }
        techLayoutB = (GameUi.panelHeight - GameUi.getFrameHeight(9) - techRows * rowHeight) / (techRows + 1);
        // The vertical gap kept is the style-9 frame height; it also offsets the first row below
        // the header.
        techLayoutB = GameUi.getFrameHeight(9);
        int left = GameUi.panelX + 5;
        int xItem = (GameUi.panelWidth - 10 - wideButtonWidth * 2 - techLayoutA) / 2 + left;
        int yItem = GameUi.panelY + GameUi.getFrameHeight(9) + techLayoutB;
        int rowStep = rowHeight + techLayoutB;
        // Scroll content height counts each row with its gap, so the last row keeps a trailing gap
        // of the same size.
        int totalHeight = techRows * rowStep;
        AnnounceSlots.create("tech_cmdNm", true);
        AnnounceSlots.clear("tech_cmdNm");
        for (int i = 0; i < techNames.length; i++) {
            ButtonBar.setSize("tech_cmdNmname" + i, wideButtonWidth, rowHeight);
            AnnounceSlots.addButton("tech_cmdNm", "tech_cmdNmname" + i, xItem, yItem);
            // After every second button the position wraps to the left column of the next row;
            // otherwise it moves right by one button and one gap.
            if ((i + 1) % 2 == 0) {
                xItem = GameUi.panelX + 5 + (GameUi.panelWidth - 10 - wideButtonWidth * 2 - techLayoutA) / 2;
                yItem += rowHeight + techLayoutB;
            } else {
                xItem += wideButtonWidth + techLayoutA;
            }
        }
        // The tech_cmdNm ImageBatch scrolls over this viewport; its content is as wide as the
        // viewport, so only vertical scrolling applies.
        techRect = new short[]{(short) (GameUi.panelX + 5), (short) (GameUi.panelY + GameUi.getFrameHeight(9) + 5), (short) (GameUi.panelWidth - 10), (short) (GameUi.panelHeight - GameUi.getFrameHeight(9) - 10)};
        ImageBatch.create("tech_cmdNm");
        ImageBatch.setBounds("tech_cmdNm", techRect);
        ImageBatch.setContentSize("tech_cmdNm", techRect[2], totalHeight);
    }

    /**
     * Handles the technology picker and returns the activated index, or -1. Buttons are placed
     * again on every call at their layout positions minus the scroll offset in state slot 5, so
     * hit tests follow the scrolled content.
     */
    static int handleTechInput() {
        int i = 0;
        if (inputActive) {
            // Only key code 2 leaves the close button on this page, returning focus to the first
            // technology.
            if (InputState.isKeyPressed(2)) {
                AnnounceSlots.setFocus("tech_cmdNm", 0);
                InputState.clear();
                inputActive = false;
            }
        } else {
            byte focus = AnnounceSlots.getFocus("tech_cmdNm");
            if (focus == 0 && InputState.isKeyPressed(1)) {
                InputState.clear();
                inputActive = true;
            } else if (focus == AnnounceSlots.getCount("tech_cmdNm") - 1) {
                if (InputState.isKeyPressed(2)) {
                    AnnounceSlots.setFocus("tech_cmdNm", AnnounceSlots.getCount("tech_cmdNm") - 1);
                    InputState.clear();
                } else if (InputState.isKeyHeld(2)) {
                    AnnounceSlots.setFocus("tech_cmdNm", AnnounceSlots.getCount("tech_cmdNm") - 1);
                    InputState.clear();
                }
            }
        }
        ImageBatch.update("tech_cmdNm", 3);
        short scrollY = ImageBatch.getState("tech_cmdNm")[5];
        int xItem = GameUi.panelX + 5 + (GameUi.panelWidth - 10 - wideButtonWidth * 2 - techLayoutA) / 2;
        // The first row starts at the same y as in layoutTechGrid, moved up by the current scroll
        // offset.
        int yItem = GameUi.panelY + GameUi.getFrameHeight(9) + techLayoutB - scrollY;
        for (; i < techNames.length; i++) {
            AnnounceSlots.moveButton("tech_cmdNm", "tech_cmdNmname" + i, xItem, yItem);
            if ((i + 1) % 2 == 0) {
                xItem = GameUi.panelX + 5 + (GameUi.panelWidth - 10 - wideButtonWidth * 2 - techLayoutA) / 2;
                yItem += rowHeight + techLayoutB;
            } else {
                xItem += wideButtonWidth + techLayoutA;
            }
        }
        return AnnounceSlots.pollEvent("tech_cmdNm", 3).endsWith("2") ? (int) AnnounceSlots.getFocus("tech_cmdNm") : -1;
    }

    /**
     * Draws the technology picker clipped to techRect with a scroll bar at its right edge; the
     * clip in force before is saved and restored at the end so later drawing is not clipped.
     */
    static void drawTechList() {
        GameUi.drawImageFrame(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth, 8063, false);
        GameUi.drawBox(4, GameUi.panelX, GameUi.panelY + GameUi.getFrameHeight(9), GameUi.panelWidth, GameUi.panelHeight - GameUi.getFrameHeight(9));
        ConfigApi.drawImage(1937, menuRect2[0], menuRect2[1], 0);
        if (inputActive) {
            GameUi.drawBox(3, menuRect2[0] - 3, menuRect2[1] + 2, menuRect2[2] + 3, menuRect2[3] + 5);
        }
        ImageBatch.drawScrollBar("tech_cmdNm", techRect[0] + techRect[2] - 5, techRect[1], techRect[3]);
        int[] clip = Graphics.getClip();
        Graphics.setClip(techRect[0], techRect[1], techRect[2], techRect[3]);
        short scrollOffset = ImageBatch.getState("tech_cmdNm")[5];
        byte focus = AnnounceSlots.getFocus("tech_cmdNm");
        for (int i = 0; i < techNames.length; i++) {
            String str = "tech_cmdNmname" + i;
            int x = AnnounceSlots.getX("tech_cmdNm", str);
            int y = AnnounceSlots.getY("tech_cmdNm", str);
            GameUi.drawTextFrame(x, y, 6, wideButtonWidth, techNames[i], inputActive || focus != i);
            resetDrawColor();
            // Text is centred by measured width over a frame that is also given the name; the
            // vertical offset centres one line in a style-6 frame.
            Graphics.drawString(techNames[i], x + (wideButtonWidth - Graphics.stringWidth(techNames[i])) / 2, y + (GameUi.getFrameHeight(6) - Graphics.getFontHeight()) / 2, 0);
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Places the auto-tech page's seven buttons in the autotech slot group; the add order fixes
     * the focus indices 0 to 6 that handleTechAuto and drawAutoTechPanel test: start/stop, record,
     * picker, low first, high first, copper/silver, gold.
     */
    static void initTechButtons() {
        String[] techKeys = {"autotech_open", "autotech_record", "autotech_choosebuild", "autotech_low_first", "autotech_high_first", "autotech_usecoin", "autotech_usegold"};
        AnnounceSlots.create("autotech", true);
        AnnounceSlots.clear("autotech");
        ButtonBar.setSize(techKeys[0], buttonHeight, rowHeight);
        // Start/stop sits at the bottom-left corner and record at the bottom-right, 4 pixels above
        // the panel's bottom edge.
        AnnounceSlots.addButton("autotech", techKeys[0], GameUi.panelX + 5, GameUi.panelY + GameUi.panelHeight - 4 - rowHeight);
        ButtonBar.setSize(techKeys[1], buttonHeight, rowHeight);
        AnnounceSlots.addButton("autotech", techKeys[1], GameUi.panelX + GameUi.panelWidth - 5 - buttonHeight, GameUi.panelY + GameUi.panelHeight - 4 - rowHeight);
        ButtonBar.setSize(techKeys[2], wideButtonWidth, rowHeight);
        int x;
        int y;
        // When the priority label leaves no room for the picker on its line, the picker is centred
        // below the wrapped label; otherwise it follows the label on the same line.
        if (Graphics.stringWidth(techPriorityLabel) > GameUi.panelWidth - 10 - wideButtonWidth) {
            x = (GameUi.panelWidth - wideButtonWidth) / 2;
            y = GameUi.panelY + GameUi.getFrameHeight(9) + 15 + GameUi.getTextHeight(techPriorityLabel, GameUi.panelWidth - 10);
        } else {
            int left = GameUi.panelX + 5;
            x = Graphics.stringWidth(techPriorityLabel) + left;
            y = GameUi.panelY + GameUi.getFrameHeight(9) + 15;
        }
        AnnounceSlots.addButton("autotech", techKeys[2], x, y);
        // The order rows start below the picker frame, a 5-pixel gap and the wrapped secondary
        // label; their width covers the box image, 5 pixels and the row text.
        techButtonRect = new short[]{(short) (GameUi.panelX + 10), (short) (y + GameUi.getFrameHeight(6) + 5 + GameUi.getTextHeight(techSecondaryLabel, GameUi.panelWidth - 10)), (short) (ConfigApi.getImageWidth(1656, 0) + 5 + Graphics.stringWidth("优先低等级科技")), (short) ConfigApi.getImageHeight(1656, 0)};
        ButtonBar.setSize(techKeys[3], techButtonRect[2], techButtonRect[3]);
        AnnounceSlots.addButton("autotech", techKeys[3], techButtonRect[0], techButtonRect[1]);
        ButtonBar.setSize(techKeys[4], techButtonRect[2], techButtonRect[3]);
        AnnounceSlots.addButton("autotech", techKeys[4], techButtonRect[0], techButtonRect[1] + 5 + ConfigApi.getImageHeight(1656, 0));
        // The currency rows sit below both order rows: 15 pixels of spacing, two image heights and
        // one text line for techCoinLabel.
        techCostRect = new short[]{techButtonRect[0], (short) (techButtonRect[1] + 15 + ConfigApi.getImageHeight(1656, 0) * 2 + Graphics.getFontHeight()), (short) (ConfigApi.getImageWidth(1656, 0) + 5 + Graphics.stringWidth("使用铜钱/白银")), techButtonRect[3]};
        ButtonBar.setSize(techKeys[5], techCostRect[2], techCostRect[3]);
        AnnounceSlots.addButton("autotech", techKeys[5], techCostRect[0], techCostRect[1]);
        ButtonBar.setSize(techKeys[6], techCostRect[2], techCostRect[3]);
        AnnounceSlots.addButton("autotech", techKeys[6], techCostRect[0], techCostRect[1] + 5 + ConfigApi.getImageHeight(1656, 0));
    }

    /**
     * Handles the auto-tech page for item 7. Start/stop sends a switch with the opposite of the
     * current state, record requests the record list, the picker opens the technology grid as
     * sub-page 4, and the other four set the order and currency flags. Settings changes are
     * refused with a message while the feature runs. Always returns -1, so the page is left only
     * through the close button in updateVipState.
     */
    static int handleTechAuto() {
        // Leaving the close button: key code 1 focuses the record button and key code 2 the
        // picker; from those two buttons the opposite key moves focus onto the close button.
        if (inputActive) {
            if (InputState.isKeyPressed(1)) {
                inputActive = false;
                AnnounceSlots.setFocus("autotech", 1);
                InputState.clear();
            } else if (InputState.isKeyPressed(2)) {
                inputActive = false;
                AnnounceSlots.setFocus("autotech", 2);
                InputState.clear();
            }
        } else {
            byte focus = AnnounceSlots.getFocus("autotech");
            if (focus == 1) {
                if (InputState.isKeyPressed(2)) {
                    inputActive = true;
                    InputState.clear();
                }
            } else if (focus == 2 && InputState.isKeyPressed(1)) {
                inputActive = true;
                InputState.clear();
            }
        }
        String[] techKeys = {"autotech_open", "autotech_record", "autotech_choosebuild", "autotech_low_first", "autotech_high_first", "autotech_usecoin", "autotech_usegold"};
        String event = AnnounceSlots.pollEvent("autotech", 3);
        // Looked up on every call so drawAutoTechPanel reads the state of item 7.
        currentItemIndex = findItemIndex(ITEM_CODE_7, itemIds);
        if (event.endsWith("2")) {
            String pageKey = event.substring(0, event.length() - 1);
            if (pageKey.equals(techKeys[0])) {
                // The switch request carries the new state; itemStates only changes when the
                // result arrives in receiveVipMessage.
                if (itemStates[currentItemIndex] == 1) {
                    sendVipItemSwitch(ITEM_CODE_7, 0);
                } else if (itemStates[currentItemIndex] == 0) {
                    sendVipItemSwitch(ITEM_CODE_7, 1);
                }
            } else if (pageKey.equals(techKeys[1])) {
                requestVipItemRecord(ITEM_CODE_7);
                GameUi.showWaiting("联网取消息中...");
            } else if (pageKey.equals(techKeys[2])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                } else {
                    pendingAction = 4;
                    // The grid is rebuilt each time the picker opens, since techNames may have
                    // changed with the last item-7 reply.
                    layoutTechGrid();
                }
            } else if (pageKey.equals(techKeys[3])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                } else {
                    techPriorityFlag = 0;
                }
            } else if (pageKey.equals(techKeys[4])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                } else {
                    techPriorityFlag = 1;
                }
            } else if (pageKey.equals(techKeys[5])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                } else {
                    techCoinFlag = 0;
                }
            } else if (pageKey.equals(techKeys[6])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                } else {
                    techCoinFlag = 1;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the auto-tech page: start/stop frame by run state, record frame, the chosen technology
     * centred on the picker, two option pairs with the chosen row of each marked by image 1657,
     * and one highlight for the close button or the focused option row.
     */
    static void drawAutoTechPanel() {
        int autoTechHeaderHeight = GameUi.getFrameHeight(9);
        GameUi.drawImageFrame(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth, sectionImageIds[5], false);
        GameUi.drawBox(4, GameUi.panelX, GameUi.panelY + autoTechHeaderHeight, GameUi.panelWidth, GameUi.panelHeight - autoTechHeaderHeight);
        ConfigApi.drawImage(1937, menuRect2[0], menuRect2[1], 0);
        String[] techKeys = {"autotech_open", "autotech_record", "autotech_choosebuild", "autotech_low_first", "autotech_high_first", "autotech_usecoin", "autotech_usegold"};
        byte focus = AnnounceSlots.getFocus("autotech");
        int labelY = AnnounceSlots.getY("autotech", techKeys[2]);
        if (itemStates[currentItemIndex] == 0) {
            GameUi.drawImageFrame(AnnounceSlots.getX("autotech", techKeys[0]), AnnounceSlots.getY("autotech", techKeys[0]), 6, buttonHeight, 2566, inputActive || focus != 0);
        } else if (itemStates[currentItemIndex] == 1) {
            GameUi.drawImageFrame(AnnounceSlots.getX("autotech", techKeys[0]), AnnounceSlots.getY("autotech", techKeys[0]), 6, buttonHeight, 8082, inputActive || focus != 0);
        }
        GameUi.drawImageFrame(AnnounceSlots.getX("autotech", techKeys[1]), AnnounceSlots.getY("autotech", techKeys[1]), 6, buttonHeight, 8080, inputActive || focus != 1);
        GameUi.drawTextFrame(AnnounceSlots.getX("autotech", techKeys[2]), labelY, 6, wideButtonWidth, "", inputActive || focus != 2);
        resetDrawColor();
        Graphics.drawString(techNames[techPriorityIndex], AnnounceSlots.getX("autotech", techKeys[2]) + (wideButtonWidth - Graphics.stringWidth(techNames[techPriorityIndex])) / 2, (GameUi.getFrameHeight(6) - Graphics.getFontHeight()) / 2 + labelY, 0);
        Graphics.drawWrapped(techPriorityLabel, GameUi.panelX + 6, GameUi.panelY + autoTechHeaderHeight + 10, GameUi.panelX + 6, GameUi.panelY + autoTechHeaderHeight + 10, GameUi.panelWidth - 10, GameUi.panelHeight - autoTechHeaderHeight - 20);
        Graphics.drawWrapped(techSecondaryLabel, GameUi.panelX + 6, GameUi.getFrameHeight(6) + labelY, GameUi.panelX + 6, GameUi.getFrameHeight(6) + labelY, GameUi.panelWidth - 10, GameUi.panelHeight - autoTechHeaderHeight - 20);
        // The currency label sits one text line plus 5 pixels above the first currency row, in the
        // space initTechButtons left for it.
        Graphics.drawString(techCoinLabel, GameUi.panelX + 6, techCostRect[1] - Graphics.getFontHeight() - 5, 0);
        ConfigApi.drawImage(1656, techButtonRect[0], techButtonRect[1], 0);
        Graphics.drawString("优先低等级科技", techButtonRect[0] + ConfigApi.getImageWidth(1656, 0), techButtonRect[1], 0);
        ConfigApi.drawImage(1656, techButtonRect[0], techButtonRect[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        Graphics.drawString("优先高等级科技", techButtonRect[0] + ConfigApi.getImageWidth(1656, 0), techButtonRect[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        ConfigApi.drawImage(1656, techCostRect[0], techCostRect[1], 0);
        Graphics.drawString("使用铜钱/白银", techCostRect[0] + ConfigApi.getImageWidth(1656, 0), techCostRect[1], 0);
        ConfigApi.drawImage(1656, techCostRect[0], techCostRect[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        Graphics.drawString("使用黄金", techCostRect[0] + ConfigApi.getImageWidth(1656, 0), techCostRect[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        // Each pair marks exactly one row: flag 0 marks the first row, any other value the second.
        if (techPriorityFlag == 0) {
            ConfigApi.drawImage(1657, techButtonRect[0], techButtonRect[1], 0);
        } else {
            ConfigApi.drawImage(1657, techButtonRect[0], techButtonRect[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        }
        if (techCoinFlag == 0) {
            ConfigApi.drawImage(1657, techCostRect[0], techCostRect[1], 0);
        } else {
            ConfigApi.drawImage(1657, techCostRect[0], techCostRect[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        }
        if (inputActive) {
            GameUi.drawBox(3, menuRect2[0] - 3, menuRect2[1] + 2, menuRect2[2] + 3, menuRect2[3] + 5);
        } else if (focus == 3) {
            GameUi.drawBox(3, techButtonRect[0] - 5, techButtonRect[1] - 5, techButtonRect[2] + 10, techButtonRect[3] + 10);
        } else if (focus == 4) {
            GameUi.drawBox(3, techButtonRect[0] - 5, techButtonRect[1] + ConfigApi.getImageHeight(1656, 0), techButtonRect[2] + 10, techButtonRect[3] + 10);
        } else if (focus == 5) {
            GameUi.drawBox(3, techCostRect[0] - 5, techCostRect[1] - 5, techCostRect[2] + 10, techCostRect[3] + 10);
        } else if (focus == 6) {
            GameUi.drawBox(3, techCostRect[0] - 5, techCostRect[1] + ConfigApi.getImageHeight(1656, 0), techCostRect[2] + 10, techCostRect[3] + 10);
        }
    }

    /**
     * Places the help-army page's four buttons: start/stop at bottom left, record at bottom right,
     * and the copper and gold rows one text line below the hint; it also moves focus off the close
     * button and clears the sub-page.
     */
    static void initHelpArmyButtons() {
        String[] buttonKeys = {"helparmy_open", "helparmy_record", "helparmy_usecoin", "helparmy_usegold"};
        AnnounceSlots.create("autohelparmy", true);
        AnnounceSlots.clear("autohelparmy");
        ButtonBar.setSize(buttonKeys[0], buttonHeight, rowHeight);
        AnnounceSlots.addButton("autohelparmy", buttonKeys[0], GameUi.panelX + 5, GameUi.panelY + GameUi.panelHeight - 4 - rowHeight);
        ButtonBar.setSize(buttonKeys[1], buttonHeight, rowHeight);
        AnnounceSlots.addButton("autohelparmy", buttonKeys[1], GameUi.panelX + GameUi.panelWidth - 5 - buttonHeight, GameUi.panelY + GameUi.panelHeight - 4 - rowHeight);
        int headerHeight = GameUi.getFrameHeight(9);
        // The copper row starts 20 pixels plus one text line below the header, leaving room for
        // troopAttackHint drawn 10 pixels below it.
        helpArmyRect = new short[]{(short) (GameUi.panelX + 10), (short) (headerHeight + GameUi.panelY + 10 + 10 + Graphics.getFontHeight()), (short) (ConfigApi.getImageWidth(1656, 0) + 5 + Graphics.stringWidth("使用铜钱")), (short) ConfigApi.getImageHeight(1656, 0)};
        ButtonBar.setSize(buttonKeys[2], helpArmyRect[2], helpArmyRect[3]);
        AnnounceSlots.addButton("autohelparmy", buttonKeys[2], helpArmyRect[0], helpArmyRect[1]);
        ButtonBar.setSize(buttonKeys[3], helpArmyRect[2], helpArmyRect[3]);
        AnnounceSlots.addButton("autohelparmy", buttonKeys[3], helpArmyRect[0], helpArmyRect[1] + 5 + ConfigApi.getImageHeight(1656, 0));
        inputActive = false;
        pendingAction = 0;
    }

    /**
     * Handles the help-army page for item 9 in the same way as handleTechAuto: start/stop switch,
     * record request, and the copper or gold choice stored in helpArmyOn, which is refused while
     * the feature runs. Always returns -1.
     */
    static int handleHelpArmy() {
        if (inputActive) {
            if (InputState.isKeyPressed(2)) {
                AnnounceSlots.setFocus("autohelparmy", 2);
                inputActive = false;
                InputState.clear();
            } else if (InputState.isKeyPressed(1)) {
                AnnounceSlots.setFocus("autohelparmy", 1);
                inputActive = false;
                InputState.clear();
            }
        } else {
            byte focus = AnnounceSlots.getFocus("autohelparmy");
            if (focus == 1 && InputState.isKeyPressed(2)) {
                inputActive = true;
                InputState.clear();
            } else if (focus == 2 && InputState.isKeyPressed(1)) {
                inputActive = true;
                InputState.clear();
            }
        }
        String[] helpArmyKeys = {"helparmy_open", "helparmy_record", "helparmy_usecoin", "helparmy_usegold"};
        String target = AnnounceSlots.pollEvent("autohelparmy", 3);
        // Looked up on every call so drawHelpArmyPanel reads the state of item 9.
        currentItemIndex = findItemIndex(ITEM_CODE_9, itemIds);
        if (target.endsWith("2")) {
            String buttonKey = target.substring(0, target.length() - 1);
            if (buttonKey.equals(helpArmyKeys[0])) {
                if (itemStates[currentItemIndex] == 1) {
                    sendVipItemSwitch(ITEM_CODE_9, 0);
                } else if (itemStates[currentItemIndex] == 0) {
                    sendVipItemSwitch(ITEM_CODE_9, 1);
                }
            } else if (buttonKey.equals(helpArmyKeys[1])) {
                requestVipItemRecord(ITEM_CODE_9);
                GameUi.showWaiting("联网取消息中...");
            } else if (buttonKey.equals(helpArmyKeys[2])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                } else {
                    helpArmyOn = true;
                }
            } else if (buttonKey.equals(helpArmyKeys[3])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                } else {
                    helpArmyOn = false;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the help-army page: header, hint line, both coin rows with the chosen one marked,
     * start/stop and record frames, and a highlight for the close button or the focused coin row.
     */
    static void drawHelpArmyPanel() {
        int headerHeight = GameUi.getFrameHeight(9);
        GameUi.drawImageFrame(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth, sectionImageIds[7], false);
        GameUi.drawBox(4, GameUi.panelX, GameUi.panelY + headerHeight, GameUi.panelWidth, GameUi.panelHeight - headerHeight);
        ConfigApi.drawImage(1937, menuRect2[0], menuRect2[1], 0);
        String[] helpArmyKeys = {"helparmy_open", "helparmy_record", "helparmy_usecoin", "helparmy_usegold"};
        byte focus = AnnounceSlots.getFocus("autohelparmy");
        if (itemStates[currentItemIndex] == 0) {
            GameUi.drawImageFrame(AnnounceSlots.getX("autohelparmy", helpArmyKeys[0]), AnnounceSlots.getY("autohelparmy", helpArmyKeys[0]), 6, buttonHeight, 2566, inputActive || focus != 0);
        } else if (itemStates[currentItemIndex] == 1) {
            GameUi.drawImageFrame(AnnounceSlots.getX("autohelparmy", helpArmyKeys[0]), AnnounceSlots.getY("autohelparmy", helpArmyKeys[0]), 6, buttonHeight, 8082, inputActive || focus != 0);
        }
        GameUi.drawImageFrame(AnnounceSlots.getX("autohelparmy", helpArmyKeys[1]), AnnounceSlots.getY("autohelparmy", helpArmyKeys[1]), 6, buttonHeight, 8080, inputActive || focus != 1);
        resetDrawColor();
        Graphics.drawString("出现伤兵，自动救助。", GameUi.panelX + 5, GameUi.panelY + headerHeight + 10, 0);
        ConfigApi.drawImage(1656, helpArmyRect[0], helpArmyRect[1], 0);
        Graphics.drawString("使用铜钱", helpArmyRect[0] + ConfigApi.getImageWidth(1656, 0), helpArmyRect[1], 0);
        ConfigApi.drawImage(1656, helpArmyRect[0], helpArmyRect[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        Graphics.drawString("使用黄金", helpArmyRect[0] + ConfigApi.getImageWidth(1656, 0), helpArmyRect[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        // true marks the first row (copper), false the second (gold).
        if (helpArmyOn) {
            ConfigApi.drawImage(1657, helpArmyRect[0], helpArmyRect[1], 0);
        } else {
            ConfigApi.drawImage(1657, helpArmyRect[0], helpArmyRect[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        }
        if (inputActive) {
            GameUi.drawBox(3, menuRect2[0] - 3, menuRect2[1] + 2, menuRect2[2] + 3, menuRect2[3] + 5);
        } else if (focus == 2) {
            GameUi.drawBox(3, helpArmyRect[0] - 5, helpArmyRect[1] - 5, helpArmyRect[2] + 10, helpArmyRect[3] + 10);
        } else if (focus == 3) {
            GameUi.drawBox(3, helpArmyRect[0] - 5, helpArmyRect[1] + ConfigApi.getImageHeight(1656, 0), helpArmyRect[2] + 10, helpArmyRect[3] + 10);
        }
    }

    /**
     * Places the daily loyalty page's four buttons; the coin rows start below the enableHint
     * wrapped to the panel width, so a longer hint pushes them down.
     */
    static void initAddHonestButtons() {
        String[] honestKeys = {"autoaddhonest_open", "autoaddhonest_record", "autoaddhonest_usecoin", "autoaddhonest_usegold"};
        AnnounceSlots.create("autoaddhonest", true);
        AnnounceSlots.clear("autoaddhonest");
        ButtonBar.setSize(honestKeys[0], buttonHeight, rowHeight);
        AnnounceSlots.addButton("autoaddhonest", honestKeys[0], GameUi.panelX + 5, GameUi.panelY + GameUi.panelHeight - 4 - rowHeight);
        ButtonBar.setSize(honestKeys[1], buttonHeight, rowHeight);
        AnnounceSlots.addButton("autoaddhonest", honestKeys[1], GameUi.panelX + GameUi.panelWidth - 5 - buttonHeight, GameUi.panelY + GameUi.panelHeight - 4 - rowHeight);
        int hintHeight = GameUi.getTextHeight(enableHint, GameUi.panelWidth - 10);
        addHonestButtons = new short[]{(short) (GameUi.panelX + 10), (short) (hintHeight + (GameUi.panelY + GameUi.getFrameHeight(9) + 20)), (short) (ConfigApi.getImageWidth(1656, 0) + 5 + Graphics.stringWidth("使用铜钱")), (short) ConfigApi.getImageHeight(1656, 0)};
        ButtonBar.setSize(honestKeys[2], addHonestButtons[2], addHonestButtons[3]);
        AnnounceSlots.addButton("autoaddhonest", honestKeys[2], addHonestButtons[0], addHonestButtons[1]);
        ButtonBar.setSize(honestKeys[3], addHonestButtons[2], addHonestButtons[3]);
        AnnounceSlots.addButton("autoaddhonest", honestKeys[3], addHonestButtons[0], addHonestButtons[1] + 5 + ConfigApi.getImageHeight(1656, 0));
        pendingAction = 0;
    }

    /**
     * Handles the daily loyalty page for item 12 like handleHelpArmy, with the coin choice stored
     * in addHonestOn. Always returns -1.
     */
    static int handleAddHonest() {
        if (inputActive) {
            if (InputState.isKeyPressed(2)) {
                AnnounceSlots.setFocus("autoaddhonest", 2);
                inputActive = false;
                InputState.clear();
            } else if (InputState.isKeyPressed(1)) {
                AnnounceSlots.setFocus("autoaddhonest", 1);
                inputActive = false;
                InputState.clear();
            }
        } else {
            byte focus = AnnounceSlots.getFocus("autoaddhonest");
            if (focus == 1 && InputState.isKeyPressed(2)) {
                inputActive = true;
                InputState.clear();
            } else if (focus == 2 && InputState.isKeyPressed(1)) {
                inputActive = true;
                InputState.clear();
            }
        }
        String[] honestKeys = {"autoaddhonest_open", "autoaddhonest_record", "autoaddhonest_usecoin", "autoaddhonest_usegold"};
        String target = AnnounceSlots.pollEvent("autoaddhonest", 3);
        currentItemIndex = findItemIndex(ITEM_CODE_12, itemIds);
        if (target.endsWith("2")) {
            // Any activated button moves keyboard focus off the close button.
            inputActive = false;
            String buttonKey = target.substring(0, target.length() - 1);
            if (buttonKey.equals(honestKeys[0])) {
                if (itemStates[currentItemIndex] == 1) {
                    sendVipItemSwitch(ITEM_CODE_12, 0);
                } else if (itemStates[currentItemIndex] == 0) {
                    sendVipItemSwitch(ITEM_CODE_12, 1);
                }
            } else if (buttonKey.equals(honestKeys[1])) {
                requestVipItemRecord(ITEM_CODE_12);
                GameUi.showWaiting("联网取消息中...");
            } else if (buttonKey.equals(honestKeys[2])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                } else {
                    addHonestOn = true;
                }
            } else if (buttonKey.equals(honestKeys[3])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                } else {
                    addHonestOn = false;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the daily loyalty page: header, the wrapped enableHint, coin rows with the chosen one
     * marked, start/stop and record frames, and one focus highlight.
     */
    static void drawAddHonestPanel() {
        int headerHeight = GameUi.getFrameHeight(9);
        GameUi.drawImageFrame(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth, sectionImageIds[9], false);
        GameUi.drawBox(4, GameUi.panelX, GameUi.panelY + headerHeight, GameUi.panelWidth, GameUi.panelHeight - headerHeight);
        ConfigApi.drawImage(1937, menuRect2[0], menuRect2[1], 0);
        String[] honestKeys = {"autoaddhonest_open", "autoaddhonest_record", "autoaddhonest_usecoin", "autoaddhonest_usegold"};
        byte focus = AnnounceSlots.getFocus("autoaddhonest");
        if (itemStates[currentItemIndex] == 0) {
            GameUi.drawImageFrame(AnnounceSlots.getX("autoaddhonest", honestKeys[0]), AnnounceSlots.getY("autoaddhonest", honestKeys[0]), 6, buttonHeight, 2566, inputActive || focus != 0);
        } else if (itemStates[currentItemIndex] == 1) {
            GameUi.drawImageFrame(AnnounceSlots.getX("autoaddhonest", honestKeys[0]), AnnounceSlots.getY("autoaddhonest", honestKeys[0]), 6, buttonHeight, 8082, inputActive || focus != 0);
        }
        GameUi.drawImageFrame(AnnounceSlots.getX("autoaddhonest", honestKeys[1]), AnnounceSlots.getY("autoaddhonest", honestKeys[1]), 6, buttonHeight, 8080, inputActive || focus != 1);
        resetDrawColor();
        Graphics.drawWrapped(enableHint, GameUi.panelX + 5, GameUi.panelY + headerHeight + 10, GameUi.panelX + 5, GameUi.panelY + headerHeight + 10, GameUi.panelWidth - 10, GameUi.panelHeight - 20 - headerHeight);
        ConfigApi.drawImage(1656, addHonestButtons[0], addHonestButtons[1], 0);
        Graphics.drawString("使用铜钱", addHonestButtons[0] + ConfigApi.getImageWidth(1656, 0), addHonestButtons[1], 0);
        ConfigApi.drawImage(1656, addHonestButtons[0], addHonestButtons[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        Graphics.drawString("使用黄金", addHonestButtons[0] + ConfigApi.getImageWidth(1656, 0), addHonestButtons[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        if (addHonestOn) {
            ConfigApi.drawImage(1657, addHonestButtons[0], addHonestButtons[1], 0);
        } else {
            ConfigApi.drawImage(1657, addHonestButtons[0], addHonestButtons[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        }
        if (inputActive) {
            GameUi.drawBox(3, menuRect2[0] - 3, menuRect2[1] + 2, menuRect2[2] + 3, menuRect2[3] + 5);
        } else if (focus == 2) {
            GameUi.drawBox(3, addHonestButtons[0] - 5, addHonestButtons[1] - 5, addHonestButtons[2] + 10, addHonestButtons[3] + 10);
        } else if (focus == 3) {
            GameUi.drawBox(3, addHonestButtons[0] - 5, addHonestButtons[1] + ConfigApi.getImageHeight(1656, 0), addHonestButtons[2] + 10, addHonestButtons[3] + 10);
        }
    }

    /**
     * Opens the skill page for item 8 by handing the reply values to CityBuilder in its mode 15;
     * after this CityBuilder handles input and drawing, and the page shows as panelMode 5.
     */
    static void openSkillPanel() {
        currentItemIndex = findItemIndex(ITEM_CODE_8, itemIds);
        CityBuilder.open(skillTimes, 15, skillParamA, skillParamB, skillParamC, skillParamD);
        panelState = 1;
        panelMode = 5;
        inputActive = false;
    }

    /**
     * Returns CityBuilder's update result; 0 makes updateVipState go back to the main page.
     */
    static int handleSkillInput() {
        currentItemIndex = findItemIndex(ITEM_CODE_8, itemIds);
        return CityBuilder.update();
    }

    /**
     * CityBuilder draws the page; the close button and its highlight are drawn on top of it.
     */
    static void drawSkillPanel() {
        CityBuilder.draw();
        ConfigApi.drawImage(1937, menuRect2[0], menuRect2[1], 0);
        if (inputActive) {
            GameUi.drawBox(3, menuRect2[0] - 3, menuRect2[1] + 2, menuRect2[2] + 3, menuRect2[3] + 5);
        }
    }

    /**
     * Opens the spend page for item 10 through CityBuilder in its mode 16, shown as panelMode 8.
     */
    static void openSpendPanel() {
        currentItemIndex = findItemIndex(ITEM_CODE_10, itemIds);
        CityBuilder.open(skillTimes, 16, skillParamA, skillParamB, skillParamC, skillParamD);
        panelState = 1;
        panelMode = 8;
        inputActive = false;
    }

    /**
     * Returns CityBuilder's update result; 0 makes updateVipState go back to the main page.
     */
    static int updateSpendPanel() {
        currentItemIndex = findItemIndex(ITEM_CODE_10, itemIds);
        return CityBuilder.update();
    }

    /**
     * CityBuilder draws the page; the close button and its highlight are drawn on top of it.
     */
    static void drawSpendPanel() {
        CityBuilder.draw();
        ConfigApi.drawImage(1937, menuRect2[0], menuRect2[1], 0);
        if (inputActive) {
            GameUi.drawBox(3, menuRect2[0] - 3, menuRect2[1] + 2, menuRect2[2] + 3, menuRect2[3] + 5);
        }
    }

    /**
     * Places the capitulate page's five buttons in focus order: start/stop, record, growth-value
     * box, copper row, gold row. The rows sit below the label line and the hint wrapped to the
     * panel width.
     */
    static void initCapitulateButtons() {
        String[] capKeys = {"autocapitulate_open", "autocapitulate_record", "autocapitulate_input", "autocapitulate_usecoin", "autocapitulate_usegold"};
        AnnounceSlots.create("autocapitulate", true);
        AnnounceSlots.clear("autocapitulate");
        ButtonBar.setSize(capKeys[0], buttonHeight, rowHeight);
        AnnounceSlots.addButton("autocapitulate", capKeys[0], GameUi.panelX + 5, GameUi.panelY + GameUi.panelHeight - 4 - rowHeight);
        ButtonBar.setSize(capKeys[1], buttonHeight, rowHeight);
        AnnounceSlots.addButton("autocapitulate", capKeys[1], GameUi.panelX + GameUi.panelWidth - 5 - buttonHeight, GameUi.panelY + GameUi.panelHeight - 4 - rowHeight);
        capitulateButtons = new short[]{(short) (GameUi.panelX + 10), (short) (GameUi.panelY + GameUi.getFrameHeight(9) + 20 + Graphics.getFontHeight() + GameUi.getTextHeight(lowerGrowthHint, GameUi.panelWidth - 10)), (short) (ConfigApi.getImageWidth(1656, 0) + 5 + Graphics.stringWidth("使用铜钱")), (short) ConfigApi.getImageHeight(1656, 0)};
        // The box width is the measured width of a three-character sample string, and its slot
        // uses the same size so pointer hits match the drawn box.
        capitulateLabelRects = new short[]{(short) (GameUi.panelX + 5 + Graphics.stringWidth(lowerGrowthLabel)), (short) (GameUi.panelY + GameUi.getFrameHeight(9) + 10), (short) Graphics.stringWidth("三个字"), (short) Graphics.getFontHeight()};
        ButtonBar.setSize(capKeys[2], capitulateLabelRects[2], capitulateLabelRects[3]);
        AnnounceSlots.addButton("autocapitulate", capKeys[2], capitulateLabelRects[0], capitulateLabelRects[1]);
        ButtonBar.setSize(capKeys[3], capitulateButtons[2], capitulateButtons[3]);
        AnnounceSlots.addButton("autocapitulate", capKeys[3], capitulateButtons[0], capitulateButtons[1]);
        ButtonBar.setSize(capKeys[4], capitulateButtons[2], capitulateButtons[3]);
        AnnounceSlots.addButton("autocapitulate", capKeys[4], capitulateButtons[0], capitulateButtons[1] + 5 + ConfigApi.getImageHeight(1656, 0));
    }

    /**
     * Handles the capitulate page for item 13: start/stop, record, the growth-value box and the
     * coin rows. Edits are refused while the feature runs. Always returns -1.
     */
    static int handleCapitulate() {
        if (inputActive) {
            if (InputState.isKeyPressed(2)) {
                AnnounceSlots.setFocus("autocapitulate", 2);
                inputActive = false;
                InputState.clear();
            } else if (InputState.isKeyPressed(1)) {
                AnnounceSlots.setFocus("autocapitulate", 1);
                inputActive = false;
                InputState.clear();
            }
        } else {
            byte focus = AnnounceSlots.getFocus("autocapitulate");
            if (focus == 1 && InputState.isKeyPressed(2)) {
                inputActive = true;
                InputState.clear();
            } else if (focus == 2 && InputState.isKeyPressed(1)) {
                inputActive = true;
                InputState.clear();
            }
        }
        String[] capKeys = {"autocapitulate_open", "autocapitulate_record", "autocapitulate_input", "autocapitulate_usecoin", "autocapitulate_usegold"};
        String target = AnnounceSlots.pollEvent("autocapitulate", 3);
        // Looked up on every call so drawCapitulatePanel reads the state of item 13.
        currentItemIndex = findItemIndex(ITEM_CODE_13, itemIds);
        if (target.endsWith("2")) {
            inputActive = false;
            String buttonKey = target.substring(0, target.length() - 1);
            if (buttonKey.equals(capKeys[0])) {
                if (itemStates[currentItemIndex] == 1) {
                    sendVipItemSwitch(ITEM_CODE_13, 0);
                } else if (itemStates[currentItemIndex] == 0) {
                    sendVipItemSwitch(ITEM_CODE_13, 1);
                }
            } else if (buttonKey.equals(capKeys[1])) {
                requestVipItemRecord(ITEM_CODE_13);
                GameUi.showWaiting("联网取消息中...");
            } else if (buttonKey.equals(capKeys[2])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                    // Returns before the input-text check below, so nothing typed is applied on
                    // this call.
                    return -1;
                }
                // Opens a text input named autocapitulate_inputtext, seeded with the current
                // value; the typed text is read back by the check below on later calls.
                InputState.openTextInput("autocapitulate_inputtext", "自动劝降", "" + capitulateTarget, 0, 1, 3, 1, false);
                InputState.clear();
            } else if (buttonKey.equals(capKeys[3])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                    return -1;
                }
                capitulateOn = true;
            } else if (buttonKey.equals(capKeys[4])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                    return -1;
                }
                capitulateOn = false;
            }
        }
        String inputText = InputState.getInputText("autocapitulate_inputtext");
        // Non-empty numeric text is applied only when it differs from the current value, and the
        // text is then cleared; for example 150 stores 120 and 25 stores 40.
        if (!inputText.equals("") && ScreenInfo.isNumber(inputText)) {
            int value = ScreenInfo.parseInt(inputText);
            if (capitulateTarget != value) {
                // the growth value is clamped to 40..120
                if (value < 40) {
                    capitulateTarget = 40;
                } else if (value > 120) {
                    capitulateTarget = 120;
                } else {
                    capitulateTarget = value;
                }
                InputState.clearInputText("autocapitulate_inputtext");
                InputState.clear();
            }
        }
        return -1;
    }

    /**
     * Draws the capitulate page: label and wrapped hint, coin rows with the chosen one marked,
     * start/stop and record frames, the value box and one focus highlight.
     */
    static void drawCapitulatePanel() {
        int headerHeight = GameUi.getFrameHeight(9);
        GameUi.drawImageFrame(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth, sectionImageIds[10], false);
        GameUi.drawBox(4, GameUi.panelX, GameUi.panelY + headerHeight, GameUi.panelWidth, GameUi.panelHeight - headerHeight);
        ConfigApi.drawImage(1937, menuRect2[0], menuRect2[1], 0);
        resetDrawColor();
        Graphics.drawString(lowerGrowthLabel, GameUi.panelX + 5, GameUi.panelY + headerHeight + 10, 0);
        Graphics.drawWrapped(lowerGrowthHint, GameUi.panelX + 5, GameUi.panelY + headerHeight + 10 + Graphics.getFontHeight(), GameUi.panelX + 5, GameUi.panelY + headerHeight + 10 + Graphics.getFontHeight(), GameUi.panelWidth - 10, GameUi.panelHeight - headerHeight - 20);
        ConfigApi.drawImage(1656, capitulateButtons[0], capitulateButtons[1], 0);
        Graphics.drawString("使用铜钱", capitulateButtons[0] + ConfigApi.getImageWidth(1656, 0), capitulateButtons[1], 0);
        ConfigApi.drawImage(1656, capitulateButtons[0], capitulateButtons[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        Graphics.drawString("使用黄金", capitulateButtons[0] + ConfigApi.getImageWidth(1656, 0), capitulateButtons[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        if (capitulateOn) {
            ConfigApi.drawImage(1657, capitulateButtons[0], capitulateButtons[1], 0);
        } else {
            ConfigApi.drawImage(1657, capitulateButtons[0], capitulateButtons[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        }
        String[] capKeys = {"autocapitulate_open", "autocapitulate_record"};
        byte focus = AnnounceSlots.getFocus("autocapitulate");
        if (itemStates[currentItemIndex] == 0) {
            GameUi.drawImageFrame(AnnounceSlots.getX("autocapitulate", capKeys[0]), AnnounceSlots.getY("autocapitulate", capKeys[0]), 6, buttonHeight, 2566, inputActive || focus != 0);
        } else if (itemStates[currentItemIndex] == 1) {
            GameUi.drawImageFrame(AnnounceSlots.getX("autocapitulate", capKeys[0]), AnnounceSlots.getY("autocapitulate", capKeys[0]), 6, buttonHeight, 8082, inputActive || focus != 0);
        }
        GameUi.drawImageFrame(AnnounceSlots.getX("autocapitulate", capKeys[1]), AnnounceSlots.getY("autocapitulate", capKeys[1]), 6, buttonHeight, 8080, inputActive || focus != 1);
        // The box shows capitulateTarget, so it changes only after handleCapitulate has applied
        // the typed value.
        GameUi.drawInputBox(capitulateLabelRects[0], capitulateLabelRects[1], capitulateLabelRects[2], capitulateLabelRects[3], "" + capitulateTarget, false);
        if (inputActive) {
            GameUi.drawBox(3, menuRect2[0] - 3, menuRect2[1] + 2, menuRect2[2] + 3, menuRect2[3] + 5);
        } else if (focus == 2) {
            GameUi.drawBox(3, capitulateLabelRects[0] - 5, capitulateLabelRects[1] - 5, capitulateLabelRects[2] + 10, capitulateLabelRects[3] + 10);
        } else if (focus == 3) {
            GameUi.drawBox(3, capitulateButtons[0] - 5, capitulateButtons[1] - 5, capitulateButtons[2] + 10, capitulateButtons[3] + 10);
        } else if (focus == 4) {
            GameUi.drawBox(3, capitulateButtons[0] - 5, capitulateButtons[1] + ConfigApi.getImageHeight(1656, 0), capitulateButtons[2] + 10, capitulateButtons[3] + 10);
        }
    }

    /**
     * Places the rescue page's four buttons; the coin rows start 20 pixels plus one text line
     * below the header, under rescueHint.
     */
    static void initAutoSaveButtons() {
        String[] buttonKeys = {"autosave_open", "autosave_record", "autosave_usecoin", "autosave_usegold"};
        AnnounceSlots.create("autosave", true);
        AnnounceSlots.clear("autosave");
        ButtonBar.setSize(buttonKeys[0], buttonHeight, rowHeight);
        AnnounceSlots.addButton("autosave", buttonKeys[0], GameUi.panelX + 5, GameUi.panelY + GameUi.panelHeight - 4 - rowHeight);
        ButtonBar.setSize(buttonKeys[1], buttonHeight, rowHeight);
        AnnounceSlots.addButton("autosave", buttonKeys[1], GameUi.panelX + GameUi.panelWidth - 5 - buttonHeight, GameUi.panelY + GameUi.panelHeight - 4 - rowHeight);
        autoSaveButtons = new short[]{(short) (GameUi.panelX + 10), (short) (GameUi.panelY + GameUi.getFrameHeight(9) + 20 + Graphics.getFontHeight()), (short) (ConfigApi.getImageWidth(1656, 0) + 5 + Graphics.stringWidth("使用铜钱")), (short) ConfigApi.getImageHeight(1656, 0)};
        ButtonBar.setSize(buttonKeys[2], autoSaveButtons[2], autoSaveButtons[3]);
        AnnounceSlots.addButton("autosave", buttonKeys[2], autoSaveButtons[0], autoSaveButtons[1]);
        ButtonBar.setSize(buttonKeys[3], autoSaveButtons[2], autoSaveButtons[3]);
        AnnounceSlots.addButton("autosave", buttonKeys[3], autoSaveButtons[0], autoSaveButtons[1] + 5 + ConfigApi.getImageHeight(1656, 0));
    }

    // Returns the position of code in codeArray, or -1 when it is absent.
    static short findItemIndex(short code, short[] codeArray) {
        // Linear scan from index 0, so with duplicate codes the first match wins.
        short i = 0;
        while (i < codeArray.length) {
            if (code == codeArray[i]) {
                return i;
            }
            i = (short) (i + 1);
        }
        return -1;
    }

    /**
     * Sets the default text color; drawInfoPanel calls it after each coloured heading and pages
     * call it before drawing text.
     */
    public static void resetDrawColor() {
        Graphics.setColor(8321219);
    }

    public static void setPanelState(int state) {
        panelState = state;
    }

    /**
     * Reads the main-info reply in a fixed field order and opens the main page. A status of -1
     * shows the message and leaves all state as it was. Otherwise it replaces the item arrays, the
     * combined vipFuncIds, the description lines and the recharge hint, switches to scene 83 and
     * lays out the menu.
     */
    public static void loadVipConfig(String key) {
        loadStatus = DataReader.readByte(key);
        if (loadStatus == -1) {
            GameUi.showMessage(DataReader.readString(key));
        } else {
            vipExpLevel = DataReader.readByte(key);
            expRemainMs = DataReader.readLong(key);
            vipLevelByte = DataReader.readByte(key);
            vipExpGold = DataReader.readLong(key);
            // Raised to 0 before the recharge hint subtracts it from totalGold.
            if (vipExpGold < 0L) {
                vipExpGold = 0L;
            }
            nextVipLevel = DataReader.readByte(key);
            totalGold = DataReader.readLong(key);
            // Each of the itemCount records is code, group and state in that order; the arrays are
            // replaced, not merged with earlier ones.
            short itemCount = DataReader.readShort(key);
            itemIds = new short[itemCount];
            itemGroups = new short[itemCount];
            itemStates = new byte[itemCount];
            for (int i = 0; i < itemCount; i++) {
                itemIds[i] = DataReader.readShort(key);
                itemGroups[i] = DataReader.readShort(key);
                itemStates[i] = DataReader.readByte(key);
            }
            short groupCount = DataReader.readShort(key);
            funcIdsAlt = new short[groupCount];
            funcGroupsAlt = new short[groupCount];
            for (int i = 0; i < groupCount; i++) {
                funcIdsAlt[i] = DataReader.readShort(key);
                funcGroupsAlt[i] = DataReader.readShort(key);
            }
            short nameCount = DataReader.readShort(key);
            currentDescLines = new String[nameCount];
            recordNames = new String[nameCount];
            for (int i = 0; i < nameCount; i++) {
                recordNames[i] = DataReader.readString(key);
                currentDescLines[i] = recordNames[i];
            }
            short descCount = DataReader.readShort(key);
            nextDescLines = new String[descCount];
            descLines = new String[descCount];
            for (int i = 0; i < descCount; i++) {
                descLines[i] = DataReader.readString(key);
                nextDescLines[i] = descLines[i];
            }
            // itemIds go first so the first itemCount positions of vipFuncIds line up with
            // itemStates; locked ids follow.
            vipFuncIds = new short[itemCount + groupCount];
            for (int i = 0; i < itemCount; i++) {
                vipFuncIds[i] = itemIds[i];
            }
            for (int i = 0; i < groupCount; i++) {
                vipFuncIds[itemCount + i] = funcIdsAlt[i];
            }
            vipName = "VIP" + (int) vipLevelByte;
            vipLevel = vipLevelByte;
            // Example: totalGold 500, vipExpGold 200 and nextVipLevel 3 give a hint asking for 300
            // more gold to become VIP3.
            if (nextVipLevel <= 0) {
                rechargeHint = "";
            } else {
                rechargeHint = "再充值" + (totalGold - vipExpGold) + "黄金，您将成为VIP" + (int) nextVipLevel + "玩家。";
            }
            // The current scene is saved first so leaving the VIP screen can return to it; a
            // refresh with connectionState 2 comes from the trial countdown on the VIP screen and
            // keeps the scene saved earlier.
            if (connectionState != 2) {
                GameStateController.setLastScene(GameStateController.getScene());
            }
            GameStateController.setScene(83);
            panelState = 0;
            pendingAction = 0;
            // Layout runs after the arrays are filled because buildFuncList reads vipFuncIds and
            // itemStates.
            layoutVipMenu();
            GameUi.setDialogActive(false);
        }
    }

    /**
     * Sends packet 25121 carrying only the item code; the reply is read by parseVipPacket. The
     * buffer key includes the code and is released once its bytes are taken.
     */
    public static void requestVipItem(short itemCode) {
        String itemKey = "reqvipItem" + (int) itemCode;
        DataReader.create(itemKey);
        DataReader.writeShort(itemKey, itemCode);
        byte[] payload = DataReader.toBytes(itemKey);
        DataReader.release(itemKey);
        PacketQueue.send((short) 25121, payload);
    }

    /**
     * Sends packet 25122 to turn a feature on (1) or off (0). The payload is the item code, then
     * that feature's current settings, then the on/off byte last; item 1 and codes without a
     * branch send the code alone. The code is kept in lastFuncCode for receiveVipMessage.
     */
    public static void sendVipItemSwitch(short itemCode, int onOff) {
        lastFuncCode = itemCode;
        String itemKey = "vipitemIdSwitch" + (int) itemCode;
        DataReader.create(itemKey);
        DataReader.writeShort(itemKey, itemCode);
        if (itemCode != ITEM_CODE_1) {
            if (itemCode == ITEM_CODE_12) {
                // Coin booleans go out inverted: true (the copper row) is sent as 0 and false
                // (gold) as 1, matching how parseVipPacket reads them back.
                DataReader.writeByte(itemKey, (byte) (!addHonestOn ? 1 : 0));
                DataReader.writeByte(itemKey, (byte) onOff);
            } else if (itemCode == ITEM_CODE_5) {
                DataReader.writeInt(itemKey, autoAddPowerValue);
                DataReader.writeByte(itemKey, (byte) onOff);
            } else if (itemCode == ITEM_CODE_6) {
                // Sends the chosen building's id, -1 for the placeholder, then the order byte.
                DataReader.writeInt(itemKey, buildIds[buildPriorityIndex]);
                DataReader.writeByte(itemKey, affairSecondaryIndex);
                DataReader.writeByte(itemKey, (byte) onOff);
            } else if (itemCode == ITEM_CODE_7) {
                // Sends the chosen technology's id, -1 for the placeholder, then the order and
                // currency bytes.
                DataReader.writeInt(itemKey, techIds[techPriorityIndex]);
                DataReader.writeByte(itemKey, techPriorityFlag);
                DataReader.writeByte(itemKey, techCoinFlag);
                DataReader.writeByte(itemKey, (byte) onOff);
            } else if (itemCode == ITEM_CODE_9) {
                DataReader.writeByte(itemKey, (byte) (!helpArmyOn ? 1 : 0));
                DataReader.writeByte(itemKey, (byte) onOff);
            } else if (itemCode == 8) {
                // For items 8 and 10 CityBuilder writes the rest of the payload under this key.
                CityBuilder.writeSwitch(itemKey, (byte) onOff);
            } else if (itemCode == ITEM_CODE_10) {
                CityBuilder.writeSwitch(itemKey, (byte) onOff);
            } else if (itemCode == ITEM_CODE_13) {
                DataReader.writeInt(itemKey, capitulateTarget);
                DataReader.writeByte(itemKey, (byte) (!capitulateOn ? 1 : 0));
                DataReader.writeByte(itemKey, (byte) onOff);
            } else if (itemCode == ITEM_CODE_4) {
                DataReader.writeByte(itemKey, (byte) onOff);
            } else if (itemCode == ITEM_CODE_14) {
                DataReader.writeByte(itemKey, (byte) (!autoSaveOn ? 1 : 0));
                DataReader.writeByte(itemKey, (byte) onOff);
            }
        }
        byte[] payload = DataReader.toBytes(itemKey);
        DataReader.release(itemKey);
        PacketQueue.send((short) 25122, payload);
    }

    /**
     * Sends a packet with the given id from a buffer that is created and released with no field
     * written; openVipPanel and the trial refresh use it for request 25120.
     */
    public static void sendVipItemPacket(short packetId, String dataKey) {
        DataReader.create(dataKey);
        byte[] payload = DataReader.toBytes(dataKey);
        DataReader.release(dataKey);
        PacketQueue.send(packetId, payload);
    }

    /**
     * Handles the rescue page for item 14 like handleHelpArmy, with the coin choice stored in
     * autoSaveOn. Always returns -1.
     */
    static int handleAutoSave() {
        if (inputActive) {
            if (InputState.isKeyPressed(2)) {
                AnnounceSlots.setFocus("autosave", 2);
                inputActive = false;
                InputState.clear();
            } else if (InputState.isKeyPressed(1)) {
                AnnounceSlots.setFocus("autosave", 1);
                inputActive = false;
                InputState.clear();
            }
        } else {
            byte focus = AnnounceSlots.getFocus("autosave");
            if (focus == 1 && InputState.isKeyPressed(2)) {
                inputActive = true;
                InputState.clear();
            } else if (focus == 2 && InputState.isKeyPressed(1)) {
                inputActive = true;
                InputState.clear();
            }
        }
        String[] buttonKeys = {"autosave_open", "autosave_record", "autosave_usecoin", "autosave_usegold"};
        String target = AnnounceSlots.pollEvent("autosave", 3);
        // Looked up on every call so drawAutoSavePanel reads the state of item 14.
        currentItemIndex = findItemIndex(ITEM_CODE_14, itemIds);
        if (target.endsWith("2")) {
            inputActive = false;
            String buttonKey = target.substring(0, target.length() - 1);
            if (buttonKey.equals(buttonKeys[0])) {
                if (itemStates[currentItemIndex] == 1) {
                    sendVipItemSwitch(ITEM_CODE_14, 0);
                } else if (itemStates[currentItemIndex] == 0) {
                    sendVipItemSwitch(ITEM_CODE_14, 1);
                }
            } else if (buttonKey.equals(buttonKeys[1])) {
                requestVipItemRecord(ITEM_CODE_14);
                GameUi.showWaiting("联网取消息中...");
            } else if (buttonKey.equals(buttonKeys[2])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                } else {
                    autoSaveOn = true;
                }
            } else if (buttonKey.equals(buttonKeys[3])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                } else {
                    autoSaveOn = false;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the rescue page: header, hint line, coin rows with the chosen one marked, start/stop
     * and record frames, and one focus highlight.
     */
    static void drawAutoSavePanel() {
        int headerHeight = GameUi.getFrameHeight(9);
        GameUi.drawImageFrame(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth, sectionImageIds[11], false);
        GameUi.drawBox(4, GameUi.panelX, GameUi.panelY + headerHeight, GameUi.panelWidth, GameUi.panelHeight - headerHeight);
        ConfigApi.drawImage(1937, menuRect2[0], menuRect2[1], 0);
        resetDrawColor();
        Graphics.drawString(rescueHint, GameUi.panelX + 5, GameUi.panelY + headerHeight + 10, 0);
        ConfigApi.drawImage(1656, autoSaveButtons[0], autoSaveButtons[1], 0);
        Graphics.drawString("使用铜钱", autoSaveButtons[0] + ConfigApi.getImageWidth(1656, 0), autoSaveButtons[1], 0);
        ConfigApi.drawImage(1656, autoSaveButtons[0], autoSaveButtons[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        Graphics.drawString("使用黄金", autoSaveButtons[0] + ConfigApi.getImageWidth(1656, 0), autoSaveButtons[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        if (autoSaveOn) {
            ConfigApi.drawImage(1657, autoSaveButtons[0], autoSaveButtons[1], 0);
        } else {
            ConfigApi.drawImage(1657, autoSaveButtons[0], autoSaveButtons[1] + 5 + ConfigApi.getImageHeight(1656, 0), 0);
        }
        String[] buttonKeys = {"autosave_open", "autosave_record", "autosave_usecoin", "autosave_usegold"};
        byte focus = AnnounceSlots.getFocus("autosave");
        if (itemStates[currentItemIndex] == 0) {
            GameUi.drawImageFrame(AnnounceSlots.getX("autosave", buttonKeys[0]), AnnounceSlots.getY("autosave", buttonKeys[0]), 6, buttonHeight, 2566, inputActive || focus != 0);
        } else if (itemStates[currentItemIndex] == 1) {
            GameUi.drawImageFrame(AnnounceSlots.getX("autosave", buttonKeys[0]), AnnounceSlots.getY("autosave", buttonKeys[0]), 6, buttonHeight, 8082, inputActive || focus != 0);
        }
        GameUi.drawImageFrame(AnnounceSlots.getX("autosave", buttonKeys[1]), AnnounceSlots.getY("autosave", buttonKeys[1]), 6, buttonHeight, 8080, inputActive || focus != 1);
        if (inputActive) {
            GameUi.drawBox(3, menuRect2[0] - 3, menuRect2[1] + 2, menuRect2[2] + 3, menuRect2[3] + 5);
        } else if (focus == 2) {
            GameUi.drawBox(3, autoSaveButtons[0] - 5, autoSaveButtons[1] - 5, autoSaveButtons[2] + 10, autoSaveButtons[3] + 10);
        } else if (focus == 3) {
            GameUi.drawBox(3, autoSaveButtons[0] - 5, autoSaveButtons[1] + ConfigApi.getImageHeight(1656, 0), autoSaveButtons[2] + 10, autoSaveButtons[3] + 10);
        }
    }

    public static void reset() {
    }

    /**
     * Handles input for the whole VIP screen; returns 0 only when the main page asks to close,
     * otherwise -1. An active dialog takes all input first; then panelState selects the main page,
     * the recharge page or a feature page. On a feature page the close button, and key code 65536
     * while it has focus, first leave a sub-page and otherwise return to the main page.
     */
    public static int updateVipState() {
        if (GameUi.isDialogActive()) {
            int choice = GameUi.getDialogChoice();
            // Choice 0 on the one-time loyalty page opens recharge only after the not-enough-gold
            // confirm (pendingRecharge 3); on other pages both choices just close the dialog.
            if (choice == 0) {
                if (panelState == 1 && panelMode == 0) {
                    if (pendingRecharge == 3) {
                        panelState = 2;
                        Recharge.init();
                        pendingRecharge = 0;
                    }
                    InputState.clear();
                } else if (panelState == 1 && panelMode == 2) {
                    GameUi.setDialogActive(false);
                } else {
                    GameUi.setDialogActive(false);
                }
            } else if (choice == 1) {
                if (panelState == 1 && panelMode == 0) {
                    InputState.clear();
                }
                GameUi.setDialogActive(false);
            }
        } else if (panelState == 0) {
            // handleVipMenu returns 0 for a close request, which is passed up unchanged.
            if (handleVipMenu() >= 0) {
                return 0;
            }
        } else if (panelState == 2) {
            // Recharge.run returning 0 ends the recharge page and shows the main page again.
            if (Recharge.run() == 0) {
                panelState = 0;
            }
        } else if (panelState == 1) {
            // With a sub-page open, a release on the close button only resets pendingAction; on
            // the page itself it returns to the main page.
            if (pendingAction != 0) {
                if (InputState.isPointerReleased(1, menuRect2[0], menuRect2[1], menuRect2[2], menuRect2[3])) {
                    InputState.clear();
                    pendingAction = 0;
                }
            } else if (InputState.isPointerReleased(1, menuRect2[0], menuRect2[1], menuRect2[2], menuRect2[3])) {
                InputState.clear();
                panelState = 0;
            }
            // Key code 65536 with focus on the close button acts like pressing it, and focus
            // returns to the page.
            if (inputActive && InputState.isKeyPressed(65536)) {
                InputState.clear();
                inputActive = false;
                if (pendingAction != 0) {
                    pendingAction = 0;
                } else {
                    panelState = 0;
                }
            }
            // Dispatch by panelMode; for modes 2 to 10 a pendingAction of 2 sends input to the
            // record list first, and modes 3 and 4 also have their picker sub-pages.
            if (panelMode == 0) {
                if (handleOneAddHonest() == 0) {
                    panelState = 0;
                }
            } else if (panelMode == 1) {
                if (handleOneAddCollect() == 0) {
                    panelState = 0;
                }
            } else if (panelMode == 2) {
                if (pendingAction == 2) {
                    if (handleVipRecordScroll() == 0) {
                        pendingAction = 0;
                    }
                } else if (handleAutoAddPower() == 0) {
                    panelState = 0;
                }
            } else if (panelMode == 3) {
                if (pendingAction == 2) {
                    if (handleVipRecordScroll() == 0) {
                        pendingAction = 0;
                    }
                } else if (pendingAction == 3) {
                    // The picked index becomes the building priority and the picker closes; the
                    // choice reaches the server only with the next switch request.
                    int selected = handleBuildInput();
                    if (selected >= 0) {
                        buildPriorityIndex = (byte) selected;
                        pendingAction = 0;
                    }
                } else if (handleAutoAffairs() == 0) {
                    panelState = 0;
                }
            } else if (panelMode == 4) {
                if (pendingAction == 2) {
                    if (handleVipRecordScroll() == 0) {
                        pendingAction = 0;
                    }
                } else if (pendingAction == 4) {
                    // The picked index becomes the technology priority and the picker closes; it
                    // is sent with the next item-7 switch request.
                    int selected = handleTechInput();
                    if (selected >= 0) {
                        techPriorityIndex = (byte) selected;
                        pendingAction = 0;
                    }
                } else if (handleTechAuto() == 0) {
                    panelState = 0;
                }
            } else if (panelMode == 5) {
                if (pendingAction == 2) {
                    if (handleVipRecordScroll() == 0) {
                        pendingAction = 0;
                    }
                } else if (handleSkillInput() == 0) {
                    panelState = 0;
                }
            } else if (panelMode == 6) {
                if (pendingAction == 2) {
                    if (handleVipRecordScroll() == 0) {
                        pendingAction = 0;
                    }
                } else if (handleHelpArmy() == 0) {
                    panelState = 0;
                }
            } else if (panelMode == 7) {
                if (pendingAction == 2) {
                    if (handleVipRecordScroll() == 0) {
                        pendingAction = 0;
                    }
                } else if (handleAddHonest() == 0) {
                    panelState = 0;
                }
            } else if (panelMode == 8) {
                if (pendingAction == 2) {
                    if (handleVipRecordScroll() == 0) {
                        pendingAction = 0;
                    }
                } else if (updateSpendPanel() == 0) {
                    panelState = 0;
                }
            } else if (panelMode == 9) {
                if (pendingAction == 2) {
                    if (handleVipRecordScroll() == 0) {
                        pendingAction = 0;
                    }
                } else if (handleCapitulate() == 0) {
                    panelState = 0;
                }
            } else if (panelMode == 10) {
                if (pendingAction == 2) {
                    if (handleVipRecordScroll() == 0) {
                        pendingAction = 0;
                    }
                } else if (handleAutoSave() == 0) {
                    panelState = 0;
                }
            }
        }
        return -1;
    }

    /**
     * Starts the VIP screen: stores the connection state, places the close button, requests main
     * info with packet 25120 and shows a waiting message until loadVipConfig handles the reply.
     */
    public static void openVipPanel(int connState) {
        connectionState = connState;
        // Close button rectangle: right-aligned with the panel, 5 pixels above it, sized to image
        // 1937.
        menuRect2 = new short[]{(short) (GameUi.panelX + GameUi.panelWidth - ConfigApi.getImageWidth(1937, 0)), (short) (GameUi.panelY - 5), (short) ConfigApi.getImageWidth(1937, 0), (short) ConfigApi.getImageHeight(1937, 0)};
        sendVipItemPacket((short) 25120, "vipmaininfo");
        // -1 matches no branch in updateVipState or drawVip, so only an active dialog is handled
        // and drawn until loadVipConfig sets 0.
        panelState = -1;
        GameUi.showWaiting("联网取消息中...");
        inputActive = false;
    }

    public static void clearMessage(String key) {
    }

    /**
     * Sends packet 25123 carrying only the item code; receiveVipRecordMsg reads the reply and
     * opens the record sub-page.
     */
    public static void requestVipItemRecord(short itemCode) {
        String itemKey = "vipitemIdRecord" + (int) itemCode;
        DataReader.create(itemKey);
        DataReader.writeShort(itemKey, itemCode);
        byte[] payload = DataReader.toBytes(itemKey);
        DataReader.release(itemKey);
        PacketQueue.send((short) 25123, payload);
    }

    /**
     * Draws the current VIP view. It follows the same state and mode routing as updateVipState,
     * and an open dialog is drawn over the page it was opened on.
     */
    public static void drawVip() {
        if (panelState == 0) {
            drawVipMain();
        } else if (panelState == 2) {
            Recharge.draw();
        } else if (panelState == 1) {
            if (panelMode == 0) {
                drawOneAddHonest();
            } else if (panelMode == 1) {
                drawOneAddCollect();
            } else if (panelMode == 2) {
                if (pendingAction == 2) {
                    drawVipRecord();
                } else {
                    drawAutoAddPower();
                }
            } else if (panelMode == 3) {
                if (pendingAction == 2) {
                    drawVipRecord();
                } else if (pendingAction == 3) {
                    drawBuildList();
                } else {
                    drawAutoAffairsPanel();
                }
            } else if (panelMode == 4) {
                if (pendingAction == 2) {
                    drawVipRecord();
                } else if (pendingAction == 4) {
                    drawTechList();
                } else {
                    drawAutoTechPanel();
                }
            } else if (panelMode == 5) {
                if (pendingAction == 2) {
                    drawVipRecord();
                } else {
                    drawSkillPanel();
                }
            } else if (panelMode == 6) {
                if (pendingAction == 2) {
                    drawVipRecord();
                } else {
                    drawHelpArmyPanel();
                }
            } else if (panelMode == 7) {
                if (pendingAction == 2) {
                    drawVipRecord();
                } else {
                    drawAddHonestPanel();
                }
            } else if (panelMode == 8) {
                if (pendingAction == 2) {
                    drawVipRecord();
                } else {
                    drawSpendPanel();
                }
            } else if (panelMode == 9) {
                if (pendingAction == 2) {
                    drawVipRecord();
                } else {
                    drawCapitulatePanel();
                }
            } else if (panelMode == 10) {
                if (pendingAction == 2) {
                    drawVipRecord();
                } else {
                    drawAutoSavePanel();
                }
            }
        }
        if (GameUi.isDialogActive()) {
            GameUi.drawDialog();
        }
    }

    /**
     * Acts on an activated list row. Locked ids show a level message; id 2 opens the collection
     * page locally; id 4 flips its state with a switch request; the other known ids request their
     * settings with 25121 and wait for parseVipPacket. An id with no branch does nothing.
     */
    static void handleVipFunc(int funcIndex) {
        // The locked check runs first, so a locked id never reaches the branches below.
        if (findItemIndex(vipFuncIds[funcIndex], funcIdsAlt) >= 0) {
            GameUi.showMessage("您的VIP等级不足! ");
        } else if (vipFuncIds[funcIndex] == 1) {
            requestVipItem(ITEM_CODE_1);
            GameUi.showWaiting("联网取消息中...");
        } else if (vipFuncIds[funcIndex] == 2) {
            // Collection needs no server data before its page opens, so the page is set up here
            // directly.
            panelState = 1;
            panelMode = 1;
            initOneAddCollect();
        } else if (vipFuncIds[funcIndex] == ITEM_CODE_5) {
            requestVipItem(ITEM_CODE_5);
            GameUi.showWaiting("联网取消息中...");
        } else if (vipFuncIds[funcIndex] == ITEM_CODE_6) {
            requestVipItem(ITEM_CODE_6);
            GameUi.showWaiting("联网取消息中...");
        } else if (vipFuncIds[funcIndex] == ITEM_CODE_7) {
            requestVipItem(ITEM_CODE_7);
            GameUi.showWaiting("联网取消息中...");
        } else if (vipFuncIds[funcIndex] == 8) {
            requestVipItem((short) 8);
            GameUi.showWaiting("联网取消息中...");
        } else if (vipFuncIds[funcIndex] == ITEM_CODE_9) {
            requestVipItem(ITEM_CODE_9);
            GameUi.showWaiting("联网取消息中...");
        } else if (vipFuncIds[funcIndex] == ITEM_CODE_12) {
            requestVipItem(ITEM_CODE_12);
            GameUi.showWaiting("联网取消息中...");
        } else if (vipFuncIds[funcIndex] == ITEM_CODE_10) {
            requestVipItem(ITEM_CODE_10);
            GameUi.showWaiting("联网取消息中...");
        } else if (vipFuncIds[funcIndex] == ITEM_CODE_13) {
            requestVipItem(ITEM_CODE_13);
            GameUi.showWaiting("联网取消息中...");
        } else if (vipFuncIds[funcIndex] == ITEM_CODE_14) {
            requestVipItem(ITEM_CODE_14);
            GameUi.showWaiting("联网取消息中...");
        } else if (vipFuncIds[funcIndex] == ITEM_CODE_4) {
            // Id 4 has no settings page: the switch goes out at once with the opposite of its
            // current state.
            short itemIndex = findItemIndex(ITEM_CODE_4, itemIds);
            if (itemStates[itemIndex] == 1) {
                sendVipItemSwitch(ITEM_CODE_4, 0);
            } else if (itemStates[itemIndex] == 0) {
                sendVipItemSwitch(ITEM_CODE_4, 1);
            }
            GameUi.showWaiting("联网取消息中...");
        }
    }

    /**
     * Reads a feature's settings reply: a status byte (-1 means only an error message follows),
     * the item code, then fields for that code. Each branch stores the values, writes the run
     * state into itemStates, sets panelState 1 with the page's panelMode, places its buttons and
     * closes the waiting dialog.
     */
    public static void parseVipPacket(String key) {
        if (DataReader.readByte(key) == -1) {
            GameUi.showMessage(DataReader.readString(key));
        } else {
            short itemCode = DataReader.readShort(key);
            if (itemCode == 1) {
                // The item-1 reply has no run state; it carries the page text and four costs.
                oneAddMessage = DataReader.readString(key);
                copperCost = DataReader.readLong(key);
                goldCost = DataReader.readLong(key);
                honorCost = DataReader.readLong(key);
                reserveCost = DataReader.readLong(key);
                panelState = 1;
                panelMode = 0;
                initOneAddHonest();
                GameUi.setDialogActive(false);
            } else if (itemCode == ITEM_CODE_12) {
                byte onOff = DataReader.readByte(key);
                byte coinFlag = DataReader.readByte(key);
                short itemIndex = findItemIndex(ITEM_CODE_12, itemIds);
                itemStates[itemIndex] = onOff;
                // A coin byte of 0 selects the copper row, matching the inverted byte
                // sendVipItemSwitch writes.
                addHonestOn = coinFlag == 0;
                panelState = 1;
                panelMode = 7;
                initAddHonestButtons();
                GameUi.setDialogActive(false);
            } else if (itemCode == ITEM_CODE_5) {
                byte onOff = DataReader.readByte(key);
                // The threshold arrives as a short and is widened into the int field.
                autoAddPowerValue = DataReader.readShort(key);
                short itemIndex = findItemIndex(ITEM_CODE_5, itemIds);
                itemStates[itemIndex] = onOff;
                panelState = 1;
                panelMode = 2;
                initAutoAddPower();
                GameUi.setDialogActive(false);
            } else if (itemCode == ITEM_CODE_6) {
                byte affairBuildValue = DataReader.readByte(key);
                byte secondaryValueFlag = DataReader.readByte(key);
                byte onOff = DataReader.readByte(key);
                // Stays 0, the placeholder, when no received id equals the saved building byte;
                // with several matches the last one wins.
                buildPriorityIndex = 0;
                byte buildCount = DataReader.readByte(key);
                // buildCount is a signed byte, so at most 127 buildings are listed after the
                // placeholder.
                buildNames = new String[buildCount + 1];
                buildNames[0] = "无需优先";
                buildIds = new int[buildCount + 1];
                buildIds[0] = -1;
                for (int i = 1; i <= buildCount; i++) {
                    buildIds[i] = DataReader.readInt(key);
                    buildNames[i] = DataReader.readString(key);
                    if (buildIds[i] == affairBuildValue) {
                        buildPriorityIndex = (byte) i;
                    }
                }
                short itemIndex = findItemIndex(ITEM_CODE_6, itemIds);
                itemStates[itemIndex] = onOff;
                affairSecondaryIndex = secondaryValueFlag;
                priorityText = buildNames[buildPriorityIndex];
                panelState = 1;
                panelMode = 3;
                initAutoAffairs();
                GameUi.setDialogActive(false);
            } else if (itemCode == ITEM_CODE_7) {
                byte techValue = DataReader.readByte(key);
                byte techSecondaryFlag = DataReader.readByte(key);
                byte techCoinValueFlag = DataReader.readByte(key);
                byte onOff = DataReader.readByte(key);
                byte techCount = DataReader.readByte(key);
                techNames = new String[techCount + 1];
                techNames[0] = "不需优先";
                techIds = new int[techCount + 1];
                techIds[0] = -1;
                techPriorityIndex = 0;
                for (int i = 1; i <= techCount; i++) {
                    techIds[i] = DataReader.readInt(key);
                    techNames[i] = DataReader.readString(key);
                    // Same matching as for buildings: no match keeps the placeholder at index 0.
                    if (techIds[i] == techValue) {
                        techPriorityIndex = (byte) i;
                    }
                }
                techPriorityFlag = techSecondaryFlag;
                techCoinFlag = techCoinValueFlag;
                short itemIndex = findItemIndex(ITEM_CODE_7, itemIds);
                itemStates[itemIndex] = onOff;
                techLabel = techNames[techPriorityIndex];
                panelState = 1;
                panelMode = 4;
                initTechButtons();
                GameUi.setDialogActive(false);
            } else if (itemCode == ITEM_CODE_9) {
                byte onOff = DataReader.readByte(key);
                helpArmyOn = DataReader.readByte(key) == 0;
                short itemIndex = findItemIndex(ITEM_CODE_9, itemIds);
                itemStates[itemIndex] = onOff;
                panelState = 1;
                panelMode = 6;
                initHelpArmyButtons();
                GameUi.setDialogActive(false);
            } else if (itemCode == 8) {
                byte onOff = DataReader.readByte(key);
                skillParamA = DataReader.readInt(key);
                skillParamB = DataReader.readInt(key);
                skillParamC = DataReader.readLong(key);
                skillParamD = DataReader.readByte(key);
                byte skillCount = DataReader.readByte(key);
                short itemIndex = findItemIndex((short) 8, itemIds);
                itemStates[itemIndex] = onOff;
                // With a count of 0 or less the arrays from the previous reply stay, so
                // CityBuilder.open receives the earlier skillTimes.
                if (skillCount > 0) {
                    skillTimes = new long[skillCount];
                    skillIds = new short[skillCount];
                    skillLevels = new short[skillCount];
                    for (int i = 0; i < skillCount; i++) {
                        skillTimes[i] = DataReader.readLong(key);
                        skillIds[i] = DataReader.readShort(key);
                        skillLevels[i] = DataReader.readShort(key);
                    }
                }
                // openSkillPanel sets panelState and panelMode itself and looks up item 8.
                openSkillPanel();
                GameUi.setDialogActive(false);
            } else if (itemCode == ITEM_CODE_10) {
                byte onOff = DataReader.readByte(key);
                skillParamA = DataReader.readInt(key);
                skillParamB = DataReader.readInt(key);
                skillParamC = DataReader.readLong(key);
                skillParamD = DataReader.readByte(key);
                byte skillCount = DataReader.readByte(key);
                short itemIndex = findItemIndex(ITEM_CODE_10, itemIds);
                itemStates[itemIndex] = onOff;
                if (skillCount > 0) {
                    skillTimes = new long[skillCount];
                    skillIds = new short[skillCount];
                    skillLevels = new short[skillCount];
                    for (int i = 0; i < skillCount; i++) {
                        skillTimes[i] = DataReader.readLong(key);
                        skillIds[i] = DataReader.readShort(key);
                        skillLevels[i] = DataReader.readShort(key);
                    }
                }
                // Read after the entries, so its position depends on skillCount having been read
                // correctly.
                spendFlag = DataReader.readByte(key);
                openSpendPanel();
                GameUi.setDialogActive(false);
            } else if (itemCode == ITEM_CODE_13) {
                byte onOff = DataReader.readByte(key);
                short capitulateValue = DataReader.readShort(key);
                byte capitulateOnOff = DataReader.readByte(key);
                short itemIndex = findItemIndex(ITEM_CODE_13, itemIds);
                itemStates[itemIndex] = onOff;
                // A byte of 0 selects the copper row, as for the other coin choices.
                capitulateOn = capitulateOnOff == 0;
                capitulateTarget = capitulateValue;
                panelState = 1;
                panelMode = 9;
                initCapitulateButtons();
                GameUi.setDialogActive(false);
            } else if (itemCode == ITEM_CODE_14) {
                byte onOff = DataReader.readByte(key);
                byte coinFlag = DataReader.readByte(key);
                short itemIndex = findItemIndex(ITEM_CODE_14, itemIds);
                itemStates[itemIndex] = onOff;
                autoSaveOn = coinFlag == 0;
                panelState = 1;
                panelMode = 10;
                initAutoSaveButtons();
                GameUi.setDialogActive(false);
            }
        }
    }

    /**
     * Computes the main page's recharge button and tab area from the recharge hint's wrapped
     * height, creates the two-tab bar, selects tab 0 and builds the feature list for it.
     */
    static void layoutVipMenu() {
        int buttonFrameHeight = GameUi.getFrameHeight(8);
        int infoPanelWidth = buttonGap * 2 + 40;
        menuPadding = 10;
        rowSpacing = 20;
        labelHeight = 6;
        int descHeight = GameUi.getTextHeight(rechargeHint, GameUi.panelWidth - 20 - infoPanelWidth);
        // The recharge button is 60 pixels wide; its y centres a style-8 frame on the block formed
        // by the level line and the wrapped hint, which wraps in the width left of the button.
        infoRect = new short[]{(short) (GameUi.panelX + GameUi.panelWidth - 10 - infoPanelWidth), (short) (GameUi.panelY + GameUi.getFrameHeight(9) + 5 + (Graphics.getFontHeight() + descHeight - buttonFrameHeight) / 2), (short) infoPanelWidth, (short) buttonFrameHeight};
        // The tab area starts 30 pixels below the header plus that text block and takes the
        // remaining height, keeping 5 more pixels free at the bottom.
        menuRect = new short[]{(short) (GameUi.panelX + 5), (short) (GameUi.panelY + GameUi.getFrameHeight(9) + 30 + descHeight + Graphics.getFontHeight()), (short) (GameUi.panelWidth - 10), (short) (GameUi.panelHeight - GameUi.getFrameHeight(9) - 35 - descHeight - Graphics.getFontHeight())};
        TabBar.create(labelMenuName);
        TabBar.setBounds(labelMenuName, menuRect);
        for (int i = 0; i < buttonFrameIds.length; i++) {
            TabBar.addTab(labelMenuName, buttonFrameIds[i], null);
        }
        labelMenuIndex = 0;
        buildFuncList();
    }

    /**
     * Reads a switch result: item code, result byte and message. The message is shown, or result=N
     * when it is empty; result 0 marks the feature stopped, 1 or more running, and a negative
     * result leaves its state. After a switch of item 4 the list button images follow the new
     * state.
     */
    public static void receiveVipMessage(String key) {
        short itemCode = DataReader.readShort(key);
        byte result = DataReader.readByte(key);
        String message = DataReader.readString(key);
        GameUi.showMessage(message.equals("") ? "result=" + (int) result : message);
        short itemIndex = findItemIndex(itemCode, itemIds);
        if (result == 0) {
            itemStates[itemIndex] = 0;
        } else if (result >= 1) {
            itemStates[itemIndex] = 1;
        }
        if (lastFuncCode == 4) {
            if (itemStates[itemIndex] == 0) {
                // The button name uses the itemIds index, which equals the list row because
                // vipFuncIds starts with the itemIds entries.
                ButtonBar.setImages("VIP_FUNC_COMMANDname" + (int) itemIndex, (short) 10100, (short) 10100);
            } else if (itemStates[itemIndex] == 1) {
                ButtonBar.setImages("VIP_FUNC_COMMANDname" + (int) itemIndex, (short) 10101, (short) 10101);
            }
        }
    }

    /**
     * Builds the feature list for tab 0: description and image tables, the list widget inside the
     * tab area, and one image button per known feature id, right-aligned on its row.
     */
    public static void buildFuncList() {
        funcDescriptions = new String[]{"在聊天频道显示VIP等级。",
                "一次提高所有将领忠诚。",
                "一次完成所有城池征收。",
                "自动对将领增加体力。",
                "自动升级封地已有建筑。",
                "自动升级玩家科技。",
                "自动扫荡指定黄巾部队。",
                "自动治疗封地伤兵。",
                "自动参加无损闯关。",
                "每日定时增加将领忠诚。",
                "自动劝降俘虏营将领。",
                "自动营救己方将领。"};
        funcIds = new short[]{4, 1, 2, 5, 6, 7, 8, 9, 10, 12, 13, 14};
        ListWidget.create(itemListName);
        ListWidget.setBounds(itemListName, new short[]{(short) (menuRect[0] + 5), (short) (menuRect[1] + GameUi.getFrameHeight(8)), (short) (menuRect[2] - 10), (short) (menuRect[3] - GameUi.getFrameHeight(8) - 5)});
        AnnounceSlots.create(commandName, true);
        AnnounceSlots.clear(commandName);
        // A row and button are added only for ids listed in funcIds; each button uses its
        // feature's image, and id 4 switches to state-dependent images once the VIP level is above
        // 0.
        for (int i = 0; i < vipFuncIds.length; i++) {
            short descIndex = findItemIndex(vipFuncIds[i], funcIds);
            if (descIndex >= 0) {
                // Rows are two font heights tall so a long description can take two lines.
                ListWidget.addItem(itemListName, Graphics.getFontHeight() * 2);
                ButtonBar.defineImageButton("VIP_FUNC_COMMANDname" + i, 8, sectionImageIds[descIndex], sectionImageIds[descIndex], "", wideButtonWidth);
                if (vipFuncIds[i] == 4 && vipLevelByte > 0) {
                    if (itemStates[i] == 0) {
                        ButtonBar.setImages("VIP_FUNC_COMMANDname" + i, (short) 10100, (short) 10100);
                    } else if (itemStates[i] == 1) {
                        ButtonBar.setImages("VIP_FUNC_COMMANDname" + i, (short) 10101, (short) 10101);
                    }
                }
                // Buttons start at their row's y; handleFuncList moves them again by the scroll
                // offset on every call.
                AnnounceSlots.addButton(commandName, "VIP_FUNC_COMMANDname" + i, menuRect[0] + menuRect[2] - wideButtonWidth - 8, ListWidget.getItemY(itemListName, i) + menuRect[1] + GameUi.getFrameHeight(8) / 2 + Graphics.getFontHeight());
            }
        }
    }

    /**
     * Reads a record reply: unless the status is -1, an int count and that many lines, then shows
     * them as sub-page 2 of the current feature page. A status of -1 changes nothing.
     */
    public static void receiveVipRecordMsg(String key) {
        if (DataReader.readByte(key) != -1) {
            int lineCount = DataReader.readInt(key);
            vipRecordLines = new String[lineCount];
            for (int i = 0; i < lineCount; i++) {
                vipRecordLines[i] = DataReader.readString(key);
            }
            GameUi.setDialogActive(false);
            pendingAction = 2;
            setVipRecordLines();
        }
    }

    /**
     * Updates the feature list and keeps the row buttons in step with it; the list's return value
     * encodes events, and an activated row runs handleVipFunc. Always returns -1.
     */
    static int handleFuncList() {
        int buttonCount = 0;
        int selectedFunc = ListWidget.update(itemListName, 3);
        int focusIndex = ListWidget.getSelected(itemListName);
        // Command button focus follows the list selection; any row below the first takes keyboard
        // focus off the recharge and close buttons.
        AnnounceSlots.setFocus(commandName, focusIndex);
        if (focusIndex > 0) {
            hoverFlag = false;
            inputActive = false;
        }
        // values from 10000 up mark an activated list entry
        if (selectedFunc >= 10000) {
            // Example: a return of 10003 runs handleVipFunc(3), the entry at index 3 of
            // vipFuncIds.
            selectedFunc -= 10000;
            handleVipFunc(selectedFunc);
        } else if (selectedFunc == ListWidget.getItemCount(itemListName)) {
            int lastIndex = ListWidget.getItemCount(itemListName) - 1;
            InputState.clear();
        } else if (selectedFunc == -1) {
            InputState.clear();
        } else if (selectedFunc <= -100) {
            int pressedIndex = -selectedFunc - 100;
        }
        // Buttons are placed again at their row y minus the scroll offset in state slot 4, so they
        // scroll with the list.
        short scrollY = ListWidget.getState(itemListName)[4];
        int buttonX = menuRect[0] + menuRect[2] - wideButtonWidth - 8;
        for (; buttonCount < vipFuncIds.length; buttonCount++) {
            AnnounceSlots.moveButton(commandName, "VIP_FUNC_COMMANDname" + buttonCount, buttonX, ListWidget.getItemY(itemListName, buttonCount) - scrollY + menuRect[1] + GameUi.getFrameHeight(8) / 2 + Graphics.getFontHeight());
        }
        return -1;
    }

    /**
     * Draws the list area: scroll bar, then, clipped to the list viewport, the row buttons, each
     * visible row's box and description, and an animation on rows whose feature runs. The earlier
     * clip is restored at the end.
     */
    static void drawFuncList() {
        ListWidget.drawScrollBar(itemListName, menuRect[0] + menuRect[2] - 5, menuRect[1] + GameUi.getFrameHeight(8), menuRect[3] - GameUi.getFrameHeight(8));
        int[] clip = Graphics.getClip();
        Graphics.setClip(menuRect[0] + 5, menuRect[1] + GameUi.getFrameHeight(8), menuRect[2] - 10, ListWidget.getState(itemListName)[3]);
        short scrollOffset = ListWidget.getState(itemListName)[4];
        AnnounceSlots.draw(commandName, !hoverFlag && !inputActive, false);
        for (int i = 0; i < ListWidget.getItemCount(itemListName); i++) {
            int itemY = ListWidget.getItemY(itemListName, i);
            // Skips rows that lie wholly above the viewport or start below the bottom of the tab
            // area.
            if (Graphics.getFontHeight() * 2 + itemY - scrollOffset >= 0 && itemY - scrollOffset <= menuRect[1] + menuRect[3]) {
                GameUi.drawBox(5, menuRect[0] + 5, menuRect[1] + GameUi.getFrameHeight(8) + itemY - scrollOffset, menuRect[2] - 18 - wideButtonWidth, Graphics.getFontHeight() * 2);
                short itemIndex = findItemIndex(vipFuncIds[i], funcIds);
                if (itemIndex >= 0) {
                    if (Graphics.stringWidth(funcDescriptions[itemIndex]) > menuRect[2] - 18 - wideButtonWidth) {
                        // too wide for one line: split the description over two lines
                        int firstLineCharCount = (menuRect[2] - wideButtonWidth) / Graphics.getFontHeight();
                        // The split point assumes each character is about one font height wide:
                        // with menuRect[2] 290, wideButtonWidth 80 and font height 15, the first
                        // line keeps 210 / 15 = 14 characters and the rest goes on the second
                        // line.
                        Graphics.drawString(funcDescriptions[itemIndex].substring(0, firstLineCharCount), menuRect[0] + 10, menuRect[1] + GameUi.getFrameHeight(8) + itemY - scrollOffset, 0);
                        Graphics.drawString(funcDescriptions[itemIndex].substring(firstLineCharCount, funcDescriptions[itemIndex].length()), menuRect[0] + 10, menuRect[1] + GameUi.getFrameHeight(8) + itemY - scrollOffset + Graphics.getFontHeight(), 0);
                    } else if (vipFuncIds[i] == 4 && vipLevelByte > 0) {
                        if (itemStates[i] == 0) {
                            Graphics.drawString("在聊天频道显示VIP等级。", menuRect[0] + 5, menuRect[1] + GameUi.getFrameHeight(8) + itemY - scrollOffset + Graphics.getFontHeight() / 2, 0);
                        } else if (itemStates[i] == 1) {
                            Graphics.drawString("在聊天频道隐藏VIP等级。", menuRect[0] + 5, menuRect[1] + GameUi.getFrameHeight(8) + itemY - scrollOffset + Graphics.getFontHeight() / 2, 0);
                        }
                    } else {
                        Graphics.drawString(funcDescriptions[itemIndex], menuRect[0] + 5, menuRect[1] + GameUi.getFrameHeight(8) + itemY - scrollOffset + Graphics.getFontHeight() / 2, 0);
                    }
                    // The run-state lookup goes through itemIds, so ids that are only in
                    // funcIdsAlt get -1 and no animation.
                    currentItemIndex = findItemIndex(vipFuncIds[i], itemIds);
                    if (currentItemIndex >= 0 && itemStates[currentItemIndex] == 1) {
                        String effectKey = "vipItemOpen_showEffect" + i;
                        // The animation is created under a per-row key on each draw and placed
                        // near the right end of the row.
                        ConfigApi.createAnimation(effectKey, 8111, menuRect[0] + menuRect[2] - ConfigApi.getImageWidth(8111, 0) + 35, menuRect[1] + GameUi.getFrameHeight(8) / 2 + itemY - scrollOffset + Graphics.getFontHeight() + 9);
                        ConfigApi.setAnimationAction(effectKey, 0, -1);
                        ConfigApi.setAnimationPosition(effectKey, menuRect[0] + menuRect[2] - ConfigApi.getImageWidth(8111, 0) + 35, itemY + (menuRect[1] + GameUi.getFrameHeight(8) / 2) - scrollOffset + Graphics.getFontHeight() + 9);
                        ConfigApi.drawAnimation(effectKey);
                        ConfigApi.updateAnimation(effectKey, 0);
                    }
                }
            }
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Sets up the scroll panel for tab 1: the viewport equals the list viewport, and the content
     * height is the sum of the wrapped line heights plus three font heights.
     */
    static void drawVipMainInfoSetup() {
        int i = 0;
        infoRect2 = new short[]{(short) (menuRect[0] + 5), (short) (menuRect[1] + GameUi.getFrameHeight(8)), (short) (menuRect[2] - 10), (short) (menuRect[3] - GameUi.getFrameHeight(8) - 5)};
        ImageBatch.create("Vip_CurNext_FuncDesc_Infopanel");
        ImageBatch.setBounds("Vip_CurNext_FuncDesc_Infopanel", infoRect2);
        int contentHeight = Graphics.getFontHeight() + Graphics.getFontHeight() * 2;
        for (int j = 0; j < currentDescLines.length; j++) {
            contentHeight += GameUi.getTextHeight(currentDescLines[j], infoRect2[2]);
        }
        for (; i < nextDescLines.length; i++) {
            contentHeight += GameUi.getTextHeight(nextDescLines[i], infoRect2[2]);
        }
        ImageBatch.setContentSize("Vip_CurNext_FuncDesc_Infopanel", infoRect2[2], contentHeight);
    }

    /**
     * Scrolls the description panel; once it is scrolled away from the top, keyboard focus leaves
     * the recharge and close buttons. Always returns -1.
     */
    static int handleInfoPanel() {
        ImageBatch.update("Vip_CurNext_FuncDesc_Infopanel", 3);
        if (ImageBatch.getState("Vip_CurNext_FuncDesc_Infopanel")[5] > 0) {
            hoverFlag = false;
            inputActive = false;
        }
        return -1;
    }

    /**
     * Draws both description blocks; each drawWrapped returns where its text ended, and the next
     * text starts there, all shifted up by the scroll offset. Headings use a separate colour,
     * restored by resetDrawColor after each.
     */
    static void drawInfoPanel() {
        ImageBatch.drawScrollBar("Vip_CurNext_FuncDesc_Infopanel", menuRect[0] + menuRect[2] - 5, menuRect[1] + GameUi.getFrameHeight(8), menuRect[3] - GameUi.getFrameHeight(8) - 5);
        short scrollY = ImageBatch.getState("Vip_CurNext_FuncDesc_Infopanel")[5];
        int drawY = infoRect2[1] + 2 - scrollY;
        Graphics.setColor(3328089);
        int drawY2 = Graphics.drawWrapped(vipLevelByte == 0 ? "【普通会员】" : "【VIP" + (int) vipLevelByte + "】", infoRect2[0], drawY, infoRect2[0], infoRect2[1], infoRect2[2], infoRect2[3]);
        resetDrawColor();
        for (int i = 0; i < currentDescLines.length; i++) {
            drawY2 = Graphics.drawWrapped(currentDescLines[i], infoRect2[0], drawY2, infoRect2[0], infoRect2[1], infoRect2[2], infoRect2[3]);
        }
        // nextVipLevel -1 hides the next-level block; its heading shows the current level plus
        // one.
        if (nextVipLevel != -1) {
            Graphics.setColor(3328089);
            int drawY3 = Graphics.drawWrapped("【VIP" + (vipLevelByte + 1) + "】", infoRect2[0], drawY2, infoRect2[0], infoRect2[1], infoRect2[2], infoRect2[3]);
            resetDrawColor();
            for (int i = 0; i < nextDescLines.length; i++) {
                drawY3 = Graphics.drawWrapped(nextDescLines[i], infoRect2[0], drawY3, infoRect2[0], infoRect2[1], infoRect2[2], infoRect2[3]);
            }
        }
    }

    /**
     * Handles the main page and returns 0 when it should close: on a pointer press over the close
     * button, or on key code 65536 while the close button has focus; otherwise -1. Keyboard focus
     * moves between the tab content, the recharge button (hoverFlag) and the close button
     * (inputActive).
     */
    static int handleVipMenu() {
        int result = 0;
        if (InputState.isPointerPressed(1, menuRect2[0], menuRect2[1], menuRect2[2], menuRect2[3])) {
            InputState.clear();
        } else {
            // A release on the recharge button opens the recharge page; the tab bar and content
            // still update for the rest of this call.
            if (InputState.isPointerReleased(1, infoRect[0], infoRect[1], infoRect[2], infoRect[3])) {
                panelState = 2;
                Recharge.init();
                InputState.clear();
            }
            TabBar.update(labelMenuName, 3);
            int menuIndex = TabBar.getSelected(labelMenuName);
            // A tab change rebuilds the content of the new tab and returns keyboard focus to it.
            if (menuIndex != labelMenuIndex) {
                labelMenuIndex = (byte) menuIndex;
                if (labelMenuIndex == 0) {
                    buildFuncList();
                } else if (labelMenuIndex == 1) {
                    drawVipMainInfoSetup();
                }
                hoverFlag = false;
                inputActive = false;
            }
            // On the recharge button, key code 65536 opens recharge, key code 1 moves focus to the
            // close button and key code 2 returns it to the tab content.
            if (hoverFlag) {
                if (InputState.isKeyPressed(65536)) {
                    panelState = 2;
                    Recharge.init();
                    InputState.clear();
                    hoverFlag = false;
                    inputActive = false;
                } else if (InputState.isKeyPressed(1)) {
                    inputActive = true;
                    hoverFlag = false;
                    InputState.clear();
                } else if (InputState.isKeyPressed(2)) {
                    hoverFlag = false;
                    inputActive = false;
                    InputState.clear();
                }
            } else if (inputActive) {
                // On the close button, key code 65536 closes the screen and key code 2 moves focus
                // back to the recharge button.
                if (InputState.isKeyPressed(65536)) {
                    InputState.clear();
                    return result;
                }
                if (InputState.isKeyPressed(2)) {
                    inputActive = false;
                    hoverFlag = true;
                    InputState.clear();
                } else if (InputState.isKeyPressed(1)) {
                    InputState.clear();
                }
            }
            if (labelMenuIndex == 0) {
                // Key code 1 on the first list entry, or on an unscrolled description, moves focus
                // to the recharge button.
                if (AnnounceSlots.getFocus(commandName) == 0 && InputState.isKeyPressed(1)) {
                    hoverFlag = true;
                }
                handleFuncList();
            } else if (labelMenuIndex == 1) {
                if (ImageBatch.getState("Vip_CurNext_FuncDesc_Infopanel")[5] == 0 && InputState.isKeyPressed(1)) {
                    hoverFlag = true;
                }
                handleInfoPanel();
            }
            result = -1;
        }
        return result;
    }

    /**
     * Draws the main page: header, close button, VIP level line, trial countdown when a trial is
     * active, recharge hint and button, the tab bar and the content of the selected tab.
     */
    static void drawVipMain() {
        resetDrawColor();
        GameUi.drawImageFrame(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth, 7995, false);
        GameUi.drawBox(4, GameUi.panelX, GameUi.panelY + GameUi.getFrameHeight(9), GameUi.panelWidth, GameUi.panelHeight - GameUi.getFrameHeight(9));
        ConfigApi.drawImage(1937, menuRect2[0], menuRect2[1], 0);
        if (inputActive) {
            GameUi.drawBox(3, menuRect2[0] - 3, menuRect2[1] + 2, menuRect2[2] + 3, menuRect2[3] + 5);
        }
        if (vipLevelByte == 0) {
            Graphics.drawString("当前VIP级别:普通会员", GameUi.panelX + 10, GameUi.panelY + GameUi.getFrameHeight(9) + 5, 0);
        } else {
            Graphics.drawString("当前VIP级别:" + (int) vipLevelByte + "级", GameUi.panelX + 10, GameUi.panelY + GameUi.getFrameHeight(9) + 5, 0);
        }
        // A trial level above 0 adds a countdown line two text lines below the level line.
        if (vipExpLevel > 0) {
            Graphics.drawString("VIP" + (int) vipExpLevel + "体验:", GameUi.panelX + 10, GameUi.panelY + GameUi.getFrameHeight(9) + 5 + Graphics.getFontHeight() * 2, 0);
            // counts the trial time down once per elapsed second
            if (GameStateController.getElapsedTime() - lastExpTick > 1000L) {
                lastExpTick = GameStateController.getElapsedTime();
                expRemainMs -= 1000L;
            }
            if (expRemainMs <= 0L) {
                // An expired trial re-requests the main info. This repeats every frame until the
                // reply arrives, which keeps the scene to return to (connectionState 2).
                connectionState = 2;
                sendVipItemPacket((short) 25120, "vipmaininfo");
            } else {
                // The countdown is given whole seconds left.
                GameUi.drawCountdown(expRemainMs / 1000L, 6, GameUi.panelX + 12 + Graphics.stringWidth("VIP" + (int) vipExpLevel + "体验:"), GameUi.panelY + GameUi.getFrameHeight(9) + 8 + Graphics.getFontHeight() * 2);
            }
        }
        // The wrap width leaves room for the 60-pixel recharge button and 20 pixels of margin.
        Graphics.drawWrapped(rechargeHint, GameUi.panelX + 10, GameUi.panelY + GameUi.getFrameHeight(9) + 5 + Graphics.getFontHeight(), GameUi.panelX + 10, GameUi.panelY + GameUi.getFrameHeight(9) + 5 + Graphics.getFontHeight(), GameUi.panelWidth - 20 - 40 - buttonGap * 2, GameUi.panelHeight);
        GameUi.drawImageFrame(infoRect[0], infoRect[1], 8, infoRect[2], 2557, false);
        if (hoverFlag) {
            GameUi.drawBox(3, infoRect[0] - 3, infoRect[1] - 3, infoRect[2] + 6, infoRect[3] + 6);
        }
        TabBar.draw(labelMenuName);
        if (labelMenuIndex == 0) {
            drawFuncList();
        } else if (labelMenuIndex == 1) {
            drawInfoPanel();
        }
    }

    /**
     * Places the copper, gold and return buttons along the bottom edge (left, centred, right) and
     * clears focus, sub-page and pendingRecharge.
     */
    static void initOneAddHonest() {
        String[] honestKeys = {"oneadd_coin", "oneadd_gold", "oneadd_return"};
        AnnounceSlots.create("oneaddhonest", true);
        AnnounceSlots.clear("oneaddhonest");
        ButtonBar.setSize(honestKeys[0], wideButtonWidth, rowHeight);
        AnnounceSlots.addButton("oneaddhonest", honestKeys[0], GameUi.panelX + 5, GameUi.panelY + GameUi.panelHeight - rowHeight - 4);
        ButtonBar.setSize(honestKeys[1], wideButtonWidth, rowHeight);
        AnnounceSlots.addButton("oneaddhonest", honestKeys[1], GameUi.panelX + (GameUi.panelWidth - wideButtonWidth) / 2, GameUi.panelY + GameUi.panelHeight - rowHeight - 4);
        ButtonBar.setSize(honestKeys[2], buttonHeight, rowHeight);
        AnnounceSlots.addButton("oneaddhonest", honestKeys[2], GameUi.panelX + GameUi.panelWidth - 5 - buttonHeight, GameUi.panelY + GameUi.panelHeight - rowHeight - 4);
        inputActive = false;
        pendingAction = 0;
        pendingRecharge = 0;
    }

    /**
     * Handles the one-time loyalty page; returns 0 when return is activated, else -1. Copper and
     * gold compare the balance with the cost from the reply before sending the request through
     * PageNavigator, whose last argument is 0 for copper and 1 for gold.
     */
    static int handleOneAddHonest() {
        if (inputActive) {
            // Leaving the close button with key code 1 moves focus to the last button if it was on
            // the first, and with key code 2 to the first if it was on the last.
            if (InputState.isKeyPressed(1)) {
                InputState.clear();
                inputActive = false;
                if (AnnounceSlots.getFocus("oneaddhonest") == 0) {
                    AnnounceSlots.setFocus("oneaddhonest", AnnounceSlots.getCount("oneaddhonest") - 1);
                }
            } else if (InputState.isKeyPressed(2)) {
                InputState.clear();
                inputActive = false;
                if (AnnounceSlots.getFocus("oneaddhonest") == AnnounceSlots.getCount("oneaddhonest") - 1) {
                    AnnounceSlots.setFocus("oneaddhonest", 0);
                }
            }
        } else {
            // Entering the close button from the last or first button returns at once, before
            // button events are polled on this call.
            byte viewIndex = AnnounceSlots.getFocus("oneaddhonest");
            if (viewIndex == AnnounceSlots.getCount("oneaddhonest") - 1) {
                if (InputState.isKeyPressed(2)) {
                    InputState.clear();
                    inputActive = true;
                    return -1;
                }
            } else if (viewIndex == 0 && InputState.isKeyPressed(1)) {
                InputState.clear();
                inputActive = true;
                return -1;
            }
        }
        String target = AnnounceSlots.pollEvent("oneaddhonest", 3);
        String[] honestKeys = {"oneadd_coin", "oneadd_gold", "oneadd_return"};
        if (target.endsWith("2")) {
            inputActive = false;
            String buttonKey = target.substring(0, target.length() - 1);
            for (int buttonIndex = 0; buttonIndex < honestKeys.length; buttonIndex++) {
                if (buttonKey.equals(honestKeys[buttonIndex])) {
                    if (buttonIndex == 0) {
                        if (Role.getCoin() >= copperCost) {
                            PageNavigator.sendRequest(0L, 2, 0, 0);
                            GameUi.showWaiting(TextTable.getText(1200, "di_联网增加忠诚", (String[][]) null));
                            pendingRecharge = 1;
                        } else {
                            GameUi.showMessage("铜钱不足。");
                            pendingRecharge = 2;
                        }
                    } else if (buttonIndex == 1) {
                        // Not enough gold opens a confirm rather than a message; updateVipState
                        // sends its first choice to the recharge page because pendingRecharge is
                        // 3.
                        if (ResourceData.getGold() >= goldCost) {
                            PageNavigator.sendRequest(0L, 2, 0, 1);
                            GameUi.showWaiting(TextTable.getText(1200, "di_联网增加忠诚", (String[][]) null));
                            pendingRecharge = 1;
                        } else {
                            GameUi.setDialogActive(true);
                            GameUi.showConfirm("黄金不足，是否前往充值。", 0);
                            pendingRecharge = 3;
                        }
                    } else if (buttonIndex == 2) {
                        InputState.clear();
                        return 0;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Draws the one-time loyalty page: header, close button, the three bottom buttons and the
     * wrapped message from the item-1 reply.
     */
    static void drawOneAddHonest() {
        resetDrawColor();
        String[] honestKeys = {"oneadd_coin", "oneadd_gold", "oneadd_return"};
        GameUi.drawImageFrame(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth, sectionImageIds[1], false);
        GameUi.drawBox(4, GameUi.panelX, GameUi.panelY + GameUi.getFrameHeight(9), GameUi.panelWidth, GameUi.panelHeight - GameUi.getFrameHeight(9));
        ConfigApi.drawImage(1937, menuRect2[0], menuRect2[1], 0);
        if (inputActive) {
            GameUi.drawBox(3, menuRect2[0] - 3, menuRect2[1] + 2, menuRect2[2] + 3, menuRect2[3] + 5);
        }
        GameUi.drawImageFrame(AnnounceSlots.getX("oneaddhonest", honestKeys[0]), AnnounceSlots.getY("oneaddhonest", honestKeys[0]), 6, wideButtonWidth, 8081, inputActive || AnnounceSlots.getFocus("oneaddhonest") != 0);
        GameUi.drawImageFrame(AnnounceSlots.getX("oneaddhonest", honestKeys[1]), AnnounceSlots.getY("oneaddhonest", honestKeys[1]), 6, wideButtonWidth, 8079, inputActive || AnnounceSlots.getFocus("oneaddhonest") != 1);
        GameUi.drawImageFrame(AnnounceSlots.getX("oneaddhonest", honestKeys[2]), AnnounceSlots.getY("oneaddhonest", honestKeys[2]), 6, buttonHeight, 2547, inputActive || AnnounceSlots.getFocus("oneaddhonest") != 2);
        Graphics.drawWrapped(oneAddMessage, GameUi.panelX + 5, GameUi.panelY + GameUi.getFrameHeight(9) + 5, GameUi.panelX + 5, GameUi.panelY + GameUi.getFrameHeight(9) + 5, GameUi.panelWidth - 10, GameUi.panelHeight - GameUi.getFrameHeight(9) - 10);
    }

    /**
     * Places the confirm and cancel buttons at the bottom corners and clears focus and sub-page.
     */
    static void initOneAddCollect() {
        String[] collectKeys = {"oneaddcollect_sure", "oneaddcollect_cancle"};
        AnnounceSlots.create("oneaddcollect", true);
        AnnounceSlots.clear("oneaddcollect");
        ButtonBar.setSize(collectKeys[0], buttonHeight, rowHeight);
        AnnounceSlots.addButton("oneaddcollect", collectKeys[0], GameUi.panelX + 5, GameUi.panelY + GameUi.panelHeight - rowHeight - 4);
        ButtonBar.setSize(collectKeys[1], buttonHeight, rowHeight);
        AnnounceSlots.addButton("oneaddcollect", collectKeys[1], GameUi.panelX + GameUi.panelWidth - buttonHeight - 5, GameUi.panelY + GameUi.panelHeight - rowHeight - 4);
        inputActive = false;
        pendingAction = 0;
    }

    /**
     * Handles the collection page: confirm sends the request through CityCompetition with a
     * waiting message, and cancel returns 0 so updateVipState goes back to the main page. Focus
     * moves through the close button as on the one-time loyalty page.
     */
    static int handleOneAddCollect() {
        if (inputActive) {
            if (InputState.isKeyPressed(1)) {
                InputState.clear();
                inputActive = false;
                if (AnnounceSlots.getFocus("oneaddcollect") == 0) {
                    AnnounceSlots.setFocus("oneaddcollect", AnnounceSlots.getCount("oneaddcollect") - 1);
                }
            } else if (InputState.isKeyPressed(2)) {
                InputState.clear();
                inputActive = false;
                if (AnnounceSlots.getFocus("oneaddcollect") == AnnounceSlots.getCount("oneaddcollect") - 1) {
                    AnnounceSlots.setFocus("oneaddcollect", 0);
                }
            }
        } else {
            byte viewIndex = AnnounceSlots.getFocus("oneaddcollect");
            if (viewIndex == AnnounceSlots.getCount("oneaddcollect") - 1) {
                if (InputState.isKeyPressed(2)) {
                    InputState.clear();
                    inputActive = true;
                    return -1;
                }
            } else if (viewIndex == 0 && InputState.isKeyPressed(1)) {
                InputState.clear();
                inputActive = true;
                return -1;
            }
        }
        String[] collectKeys = {"oneaddcollect_sure", "oneaddcollect_cancle"};
        String target = AnnounceSlots.pollEvent("oneaddcollect", 3);
        if (target.endsWith("2")) {
            inputActive = false;
            String buttonKey = target.substring(0, target.length() - 1);
            if (buttonKey.equals(collectKeys[0])) {
                GameUi.showWaiting(TextTable.getText(53, "di_联网数据请求", (String[][]) null));
                CityCompetition.sendRequest(0L, "", (byte) 1);
            } else if (buttonKey.equals(collectKeys[1])) {
                InputState.clear();
                return 0;
            }
        }
        return -1;
    }

    /**
     * Draws the collection page: header, close button, both buttons and the wrapped collectHint.
     */
    static void drawOneAddCollect() {
        resetDrawColor();
        GameUi.drawImageFrame(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth, sectionImageIds[2], false);
        GameUi.drawBox(4, GameUi.panelX, GameUi.panelY + GameUi.getFrameHeight(9), GameUi.panelWidth, GameUi.panelHeight - GameUi.getFrameHeight(9));
        ConfigApi.drawImage(1937, menuRect2[0], menuRect2[1], 0);
        if (inputActive) {
            GameUi.drawBox(3, menuRect2[0] - 3, menuRect2[1] + 2, menuRect2[2] + 3, menuRect2[3] + 5);
        }
        String[] collectKeys = {"oneaddcollect_sure", "oneaddcollect_cancle"};
        GameUi.drawImageFrame(AnnounceSlots.getX("oneaddcollect", collectKeys[0]), AnnounceSlots.getY("oneaddcollect", collectKeys[0]), 6, buttonHeight, 2570, inputActive || AnnounceSlots.getFocus("oneaddcollect") != 0);
        GameUi.drawImageFrame(AnnounceSlots.getX("oneaddcollect", collectKeys[1]), AnnounceSlots.getY("oneaddcollect", collectKeys[1]), 6, buttonHeight, 2569, inputActive || AnnounceSlots.getFocus("oneaddcollect") != 1);
        Graphics.drawWrapped(collectHint, GameUi.panelX + 5, GameUi.panelY + GameUi.getFrameHeight(9) + 5, GameUi.panelX + 5, GameUi.panelY + GameUi.getFrameHeight(9) + 5, GameUi.panelWidth - 10, GameUi.panelHeight - GameUi.getFrameHeight(9) - 10);
    }

    /**
     * Places the auto-stamina page's buttons: start/stop and record at the bottom corners and the
     * threshold box after powerHint; clears focus and sub-page.
     */
    static void initAutoAddPower() {
        String[] powerKeys = {"autoap_open", "autoap_record", "autoap_input"};
        powerInputRect = new short[]{(short) (GameUi.panelX + 5 + Graphics.stringWidth(powerHint)), (short) (GameUi.panelY + GameUi.getFrameHeight(9) + 10), (short) Graphics.stringWidth("三个字"), (short) Graphics.getFontHeight()};
        AnnounceSlots.create("autoaddpower", true);
        AnnounceSlots.clear("autoaddpower");
        ButtonBar.setSize(powerKeys[0], buttonHeight, rowHeight);
        AnnounceSlots.addButton("autoaddpower", powerKeys[0], GameUi.panelX + 5, GameUi.panelY + GameUi.panelHeight - 4 - rowHeight);
        ButtonBar.setSize(powerKeys[1], buttonHeight, rowHeight);
        AnnounceSlots.addButton("autoaddpower", powerKeys[1], GameUi.panelX + GameUi.panelWidth - 5 - buttonHeight, GameUi.panelY + GameUi.panelHeight - 4 - rowHeight);
        ButtonBar.setSize(powerKeys[2], powerInputRect[2], powerInputRect[3]);
        AnnounceSlots.addButton("autoaddpower", powerKeys[2], powerInputRect[0], powerInputRect[1]);
        inputActive = false;
        pendingAction = 0;
    }

    /**
     * Handles the auto-stamina page for item 5: start/stop, record and the threshold box, which
     * opens a text input unless the feature runs. Always returns -1.
     */
    static int handleAutoAddPower() {
        if (inputActive) {
            if (InputState.isKeyPressed(1)) {
                AnnounceSlots.setFocus("autoaddpower", 1);
                InputState.clear();
                inputActive = false;
            } else if (InputState.isKeyPressed(2)) {
                AnnounceSlots.setFocus("autoaddpower", 2);
                InputState.clear();
                inputActive = false;
            }
        } else {
            byte viewIndex = AnnounceSlots.getFocus("autoaddpower");
            if (viewIndex == 1) {
                if (InputState.isKeyPressed(2)) {
                    InputState.clear();
                    inputActive = true;
                    return -1;
                }
            } else if (viewIndex == 2 && InputState.isKeyPressed(1)) {
                InputState.clear();
                inputActive = true;
                return -1;
            }
        }
        String[] powerKeys = {"autoap_open", "autoap_record", "autoap_input"};
        String target = AnnounceSlots.pollEvent("autoaddpower", 3);
        // Looked up on every call so drawAutoAddPower reads the state of item 5.
        currentItemIndex = findItemIndex(ITEM_CODE_5, itemIds);
        if (target.endsWith("2")) {
            inputActive = false;
            String buttonKey = target.substring(0, target.length() - 1);
            if (buttonKey.equals(powerKeys[0])) {
                if (itemStates[currentItemIndex] == 1) {
                    sendVipItemSwitch(ITEM_CODE_5, 0);
                } else if (itemStates[currentItemIndex] == 0) {
                    sendVipItemSwitch(ITEM_CODE_5, 1);
                }
            } else if (buttonKey.equals(powerKeys[1])) {
                requestVipItemRecord(ITEM_CODE_5);
                GameUi.showWaiting("联网取消息中...");
            } else if (buttonKey.equals(powerKeys[2])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                    return -1;
                }
                InputState.openTextInput("autoaddpower_inputtext", "自动加体", "" + autoAddPowerValue, 0, 1, 3, 1, false);
                InputState.clear();
            }
        }
        String inputText = InputState.getInputText("autoaddpower_inputtext");
        // Non-empty numeric text is applied only when it differs from the stored value, and the
        // text is then cleared; for example 150 stores 100 and 5 stores 20.
        if (!inputText.equals("") && ScreenInfo.isNumber(inputText)) {
            int value = ScreenInfo.parseInt(inputText);
            if (autoAddPowerValue != value) {
                // the stamina threshold is clamped to 20..100
                if (value < 20) {
                    autoAddPowerValue = 20;
                } else if (value > 100) {
                    autoAddPowerValue = 100;
                } else {
                    autoAddPowerValue = value;
                }
                InputState.clearInputText("autoaddpower_inputtext");
                InputState.clear();
            }
        }
        return -1;
    }

    /**
     * Draws the auto-stamina page: header, close button, start/stop and record frames, the hint
     * line with the threshold box and the wrapped use hint.
     */
    static void drawAutoAddPower() {
        resetDrawColor();
        GameUi.drawImageFrame(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth, sectionImageIds[3], false);
        GameUi.drawBox(4, GameUi.panelX, GameUi.panelY + GameUi.getFrameHeight(9), GameUi.panelWidth, GameUi.panelHeight - GameUi.getFrameHeight(9));
        ConfigApi.drawImage(1937, menuRect2[0], menuRect2[1], 0);
        if (inputActive) {
            GameUi.drawBox(3, menuRect2[0] - 3, menuRect2[1] + 2, menuRect2[2] + 3, menuRect2[3] + 5);
        }
        String[] powerKeys = {"autoap_open", "autoap_record", "autoap_input"};
        byte viewIndex = AnnounceSlots.getFocus("autoaddpower");
        if (itemStates[currentItemIndex] == 0) {
            GameUi.drawImageFrame(AnnounceSlots.getX("autoaddpower", powerKeys[0]), AnnounceSlots.getY("autoaddpower", powerKeys[0]), 6, buttonHeight, 2566, inputActive || viewIndex != 0);
        } else if (itemStates[currentItemIndex] == 1) {
            GameUi.drawImageFrame(AnnounceSlots.getX("autoaddpower", powerKeys[0]), AnnounceSlots.getY("autoaddpower", powerKeys[0]), 6, buttonHeight, 8082, inputActive || viewIndex != 0);
        }
        GameUi.drawImageFrame(AnnounceSlots.getX("autoaddpower", powerKeys[1]), AnnounceSlots.getY("autoaddpower", powerKeys[1]), 6, buttonHeight, 8080, inputActive || viewIndex != 1);
        Graphics.drawString(powerHint, GameUi.panelX + 5, GameUi.panelY + GameUi.getFrameHeight(9) + 10, 0);
        // The box shows autoAddPowerValue, so it changes only after handleAutoAddPower has applied
        // the typed value.
        GameUi.drawInputBox(powerInputRect[0], powerInputRect[1], powerInputRect[2], powerInputRect[3], "" + autoAddPowerValue, false);
        resetDrawColor();
        Graphics.drawWrapped(powerUseHint, powerInputRect[0] + powerInputRect[2], GameUi.panelY + GameUi.getFrameHeight(9) + 10, GameUi.panelX + 5, GameUi.panelY + GameUi.getFrameHeight(9), GameUi.panelWidth - 10, GameUi.panelHeight - GameUi.getFrameHeight(9) - 20);
        // Only the threshold box gets a highlight box here; the two frames show focus through
        // their own look.
        if (!inputActive && viewIndex == 2) {
            GameUi.drawBox(3, powerInputRect[0] - 5, powerInputRect[1] - 5, powerInputRect[2] + 10, powerInputRect[3] + 10);
        }
    }

    /**
     * Sizes the record scroll panel to the total wrapped height of the lines, after
     * ImageBatch.reset, and moves focus off the close button.
     */
    static void setVipRecordLines() {
        int lineHeightSum = 0;
        for (int i = 0; i < vipRecordLines.length; i++) {
            lineHeightSum += GameUi.getTextHeight(vipRecordLines[i], GameUi.panelWidth - 10 - 5);
        }
        ImageBatch.reset();
        ImageBatch.createPanel("VIP_Record_Msg", GameUi.panelX + 5, GameUi.panelY + GameUi.getFrameHeight(9) + 5, GameUi.panelWidth - 15, GameUi.panelHeight - GameUi.getFrameHeight(9) - 10);
        ImageBatch.setContentSize("VIP_Record_Msg", GameUi.panelWidth - 15, lineHeightSum);
        inputActive = false;
    }

    /**
     * Scrolls the record list; at the top, key code 1 moves focus to the close button and key code
     * 2 clears it. Always returns -1, so the record sub-page is left through the close button,
     * which resets pendingAction.
     */
    static int handleVipRecordScroll() {
        if (ImageBatch.getState("VIP_Record_Msg")[5] == 0) {
            if (InputState.isKeyPressed(1)) {
                inputActive = true;
                InputState.clear();
            } else if (InputState.isKeyPressed(2)) {
                inputActive = false;
            }
        }
        ImageBatch.update("VIP_Record_Msg", 3);
        if (ImageBatch.getState("VIP_Record_Msg")[5] > 0) {
            inputActive = false;
        }
        return -1;
    }

    /**
     * Draws the record sub-page: header, close button, scroll bar and the lines one after another,
     * each starting where the previous drawWrapped ended, shifted by the scroll offset.
     */
    static void drawVipRecord() {
        resetDrawColor();
        int headerHeight = GameUi.getFrameHeight(9);
        GameUi.drawImageFrame(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth, 8080, false);
        GameUi.drawBox(4, GameUi.panelX, GameUi.panelY + headerHeight, GameUi.panelWidth, GameUi.panelHeight - GameUi.getFrameHeight(9));
        ConfigApi.drawImage(1937, menuRect2[0], menuRect2[1], 0);
        if (inputActive) {
            GameUi.drawBox(3, menuRect2[0] - 3, menuRect2[1] + 2, menuRect2[2] + 3, menuRect2[3] + 5);
        }
        ImageBatch.drawScrollBar("VIP_Record_Msg", GameUi.panelX + GameUi.panelWidth - 10, GameUi.panelY + headerHeight + 5, GameUi.panelHeight - headerHeight - 10);
        int startY = GameUi.panelY + headerHeight + 5;
        int drawY = startY - ImageBatch.getState("VIP_Record_Msg")[5];
        for (int i = 0; i < vipRecordLines.length; i++) {
            drawY = Graphics.drawWrapped(vipRecordLines[i], GameUi.panelX + 5, drawY, GameUi.panelX + 5, startY, GameUi.panelWidth - 15, GameUi.panelHeight - headerHeight - 10);
        }
    }

    /**
     * Places the auto-affairs buttons like initTechButtons without the currency rows: start/stop,
     * record, building picker and the two order rows, in that focus order.
     */
    static void initAutoAffairs() {
        String[] affairKeys = {"autoaffair_open", "autoaffair_record", "autoaffair_choosebuild", "autoaffair_low_first", "autoaffair_high_first"};
        AnnounceSlots.create("autoaffairs", true);
        AnnounceSlots.clear("autoaffairs");
        ButtonBar.setSize(affairKeys[0], buttonHeight, rowHeight);
        AnnounceSlots.addButton("autoaffairs", affairKeys[0], GameUi.panelX + 5, GameUi.panelY + GameUi.panelHeight - 4 - rowHeight);
        ButtonBar.setSize(affairKeys[1], buttonHeight, rowHeight);
        AnnounceSlots.addButton("autoaffairs", affairKeys[1], GameUi.panelX + GameUi.panelWidth - 5 - buttonHeight, GameUi.panelY + GameUi.panelHeight - 4 - rowHeight);
        ButtonBar.setSize(affairKeys[2], wideButtonWidth, rowHeight);
        int buildLabelX;
        int buildLabelY;
        // When the priority label leaves no room for the picker on its line, the picker is centred
        // below the wrapped label; otherwise it follows the label.
        if (Graphics.stringWidth(buildPriorityLabel) > GameUi.panelWidth - 10 - wideButtonWidth) {
            buildLabelX = (GameUi.panelWidth - wideButtonWidth) / 2;
            buildLabelY = GameUi.panelY + GameUi.getFrameHeight(9) + 15 + GameUi.getTextHeight(buildPriorityLabel, GameUi.panelWidth - 10);
        } else {
            int left = GameUi.panelX + 5;
            buildLabelX = Graphics.stringWidth(buildPriorityLabel) + left;
            buildLabelY = GameUi.panelY + GameUi.getFrameHeight(9) + 15;
        }
        AnnounceSlots.addButton("autoaffairs", affairKeys[2], buildLabelX, buildLabelY);
        affairButtonRect = new short[]{(short) (GameUi.panelX + 10), (short) (buildLabelY + GameUi.getFrameHeight(6) + 5 + GameUi.getTextHeight(secondaryOrderLabel, GameUi.panelWidth - 10)), (short) (ConfigApi.getImageWidth(1656, 0) + Graphics.stringWidth("优先低等级建筑") + 5), (short) ConfigApi.getImageHeight(1656, 0)};
        ButtonBar.setSize(affairKeys[3], affairButtonRect[2], affairButtonRect[3]);
        AnnounceSlots.addButton("autoaffairs", affairKeys[3], affairButtonRect[0], affairButtonRect[1]);
        ButtonBar.setSize(affairKeys[4], affairButtonRect[2], affairButtonRect[3]);
        AnnounceSlots.addButton("autoaffairs", affairKeys[4], affairButtonRect[0], affairButtonRect[1] + 5 + ConfigApi.getImageHeight(1656, 0));
        priorityText = "不需优先";
        inputActive = false;
    }

    /**
     * Handles the auto-affairs page for item 6 like handleTechAuto: the picker opens sub-page 3
     * through layoutBuildGrid, the order rows set affairSecondaryIndex, and changes are refused
     * while the feature runs. Always returns -1.
     */
    static int handleAutoAffairs() {
        if (inputActive) {
            if (InputState.isKeyPressed(1)) {
                InputState.clear();
                inputActive = false;
                AnnounceSlots.setFocus("autoaffairs", 1);
            } else if (InputState.isKeyPressed(2)) {
                InputState.clear();
                inputActive = false;
                AnnounceSlots.setFocus("autoaffairs", 2);
            }
        } else {
            byte viewIndex = AnnounceSlots.getFocus("autoaffairs");
            if (viewIndex == 1) {
                if (InputState.isKeyPressed(2)) {
                    InputState.clear();
                    inputActive = true;
                    return -1;
                }
            } else if (viewIndex == 2 && InputState.isKeyPressed(1)) {
                InputState.clear();
                inputActive = true;
                return -1;
            }
        }
        String[] affairKeys = {"autoaffair_open", "autoaffair_record", "autoaffair_choosebuild", "autoaffair_low_first", "autoaffair_high_first"};
        String target = AnnounceSlots.pollEvent("autoaffairs", 3);
        // Looked up on every call so drawAutoAffairsPanel reads the state of item 6.
        currentItemIndex = findItemIndex((short) 6, itemIds);
        if (target.endsWith("2")) {
            inputActive = false;
            String buttonKey = target.substring(0, target.length() - 1);
            if (buttonKey.equals(affairKeys[0])) {
                if (itemStates[currentItemIndex] == 1) {
                    sendVipItemSwitch((short) 6, 0);
                } else if (itemStates[currentItemIndex] == 0) {
                    sendVipItemSwitch((short) 6, 1);
                }
            } else if (buttonKey.equals(affairKeys[1])) {
                requestVipItemRecord((short) 6);
                GameUi.showWaiting("联网取消息中...");
            } else if (buttonKey.equals(affairKeys[2])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                } else {
                    pendingAction = 3;
                    layoutBuildGrid();
                }
            } else if (buttonKey.equals(affairKeys[3])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                } else {
                    affairSecondaryIndex = 0;
                }
            } else if (buttonKey.equals(affairKeys[4])) {
                if (itemStates[currentItemIndex] == 1) {
                    GameUi.showMessage("请先中止再修改。");
                } else {
                    affairSecondaryIndex = 1;
                }
            }
        }
        return -1;
    }

    // The replies to requests 25088-25094 (0x6200-0x6206), which nothing here sends, go to the VIP
    // readers in the same order as -7648..-7645: main info, feature settings, switch result, record.
    public static void onPacket7680(String key) { loadVipConfig(key); }
    public static void onPacket7678(String key) { parseVipPacket(key); }
    public static void onPacket7676(String key) { receiveVipMessage(key); }
    public static void onPacket7674(String key) { receiveVipRecordMsg(key); }
}
