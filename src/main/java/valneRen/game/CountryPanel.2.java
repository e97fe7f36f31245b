package valneRen.game;

import java.lang.reflect.Array;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.DataLookup;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;

public class CountryPanel {
    static int id;
    static int ty;
    static short[][] panelGrid;
    static short[] pageCount;
    static short[] buffS;
    static short[] buttonId;
    static final String situationKey = "situation";
    static byte subPanel;
    static int coinAmount;
    static int foodAmount;
    static String applyReason;
    static byte takeAddState;
    static byte storeInfoState;
    static String storeInfoText;
    static int[] confirmRect;
    static short[] btnIconIds;
    static boolean allyListDirty;
    static boolean countryListDirty;
    static final byte STATE_LIST2 = 0x4;
    static byte currentState;
    static int panelHeight;
    static long coolDownMillis;
    static boolean flagSentA;
    static boolean flagSentB;
    static short changeScroll;
    static short changeSelected;
    static byte changeCountryIndex;
    static long[] countryPrices;
    static String[] countryNames;
    static String[] countryBuilders;
    static byte lastResult;
    static int adjustHeight;
    static String[] countryCodes;
    static short[] cityPools;
    static short[][] pairShorts;
    static long[][] tableLongs1;
    static String[][] nameGrid;
    static String[][] commanderNames;
    static short[][] tableShorts1;
    static short[][] tableShorts2;
    static String[][] tableStrings;
    static byte[][] tableBytes1;
    static byte[][] tableBytes2;
    static short[][] allyShorts;
    static String[][] allyNames;
    static long[][] allyLongs;
    static String[][] allyCodes;
    static String[][] allyKingdoms;
    static short[][] allyCityPools;
    public static byte currentPhase;
    static byte[][] armyLevels;
    private static long cooldownEnd;
    static int busy2;
    static short[] imgIdsA;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int panelWidth = GameUi.panelWidth - 10;
    static int rowHeight2 = GameUi.textHeight(8);
    static int buttonWidth = (CountryPanel.iconSize << 1) + 40;
    static int buttonWidth2 = (CountryPanel.iconSize << 1) + 60;
    static int lineHeight = Graphics.getLineHeight();
    static String infoPanelName = "Infopanel_Common ";

    public static void setupApplyPanel() {
        panelHeight = (lineHeight * 3) + 6;
        adjustHeight = GameUi.screenHeight - panelHeight - rowHeight2 - 20;
        panelWidth = GameUi.panelWidth - 10;
        String[] btnNameip = new String[]{"input1", "input2", "input3", "sureapply", "applyreturn", };
        int sizeh = GameUi.textHeight(11);
        // This splits the free height into four equal gaps around the three input rows. For
        // example, with adjustHeight 200 and sizeh 20 the gap is (200 - 60) / 4 = 35.
        int y = (adjustHeight - sizeh * 3) / 4;
        int lineh = GameUi.contentY + 10 + panelHeight;
        int x = GameUi.panelX + 10 + Graphics.getStringWidth(TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":");
        int btnY = GameUi.panelY + GameUi.panelHeight - 5 - rowHeight2;
        AnnounceSlots.activate("apply", true);
        ButtonBar.addButton(btnNameip[0], 11, -1, -1, "", panelWidth / 2);
        ButtonBar.addButton(btnNameip[1], 11, -1, -1, "", panelWidth / 2);
        ButtonBar.addButton(btnNameip[2], 11, -1, -1, "", panelWidth / 2);
        ButtonBar.addButton(btnNameip[3], 8, 2841, 2841, "", buttonWidth2);
        ButtonBar.addButton(btnNameip[4], 8, 2547, 2547, "", buttonWidth);
        // Slots are placed only while the group is in state 0, so positions that already exist are
        // kept when the panel is rebuilt.
        if (AnnounceSlots.getState("apply") == 0) {
            AnnounceSlots.placeSlot("apply", btnNameip[0], x, lineh + y);
            AnnounceSlots.placeSlot("apply", btnNameip[1], x, lineh + sizeh + y * 2);
            // The third row sits below three gaps and two rows: lineh + 3*y + 2*sizeh.
            AnnounceSlots.placeSlot("apply", btnNameip[2], x, lineh + y + (sizeh + y) * 2);
            AnnounceSlots.placeSlot("apply", btnNameip[3], GameUi.panelX + 5, btnY);
            AnnounceSlots.placeSlot("apply", btnNameip[4], GameUi.panelX + GameUi.panelWidth - 5 - buttonWidth, btnY);
        }
        coinAmount = 0;
        foodAmount = 0;
        applyReason = "";
    }

    public static void refreshResources(String msg) {
        // The fields must be read in the order the message holds them. The leading byte and the
        // two longs after the name are read only to move past them.
        DataReader.readByte(msg);

        String name = DataReader.readString(msg);
        DataReader.readLong(msg);
        DataReader.readLong(msg);
        Role.setCoin(DataReader.readLong(msg));
        Role.setFood(DataReader.readLong(msg));
        // This runs after coin and food are stored, because parseInfo continues from the current
        // read position.
        DataLookup.parseInfo(msg);
        GameUi.showNotice(name, 1);
    }

    /**
     * This handles input for the apply panel each frame. The typed text is stored and labelled,
     * and on confirm the request is checked and sent.
     */
    public static int processApplyInput() {
        int i = 0;
        String strCoin = InputState.getInput("coin");
        String strFood = InputState.getInput("food");
        String strReason = InputState.getInput("reason");
        if (!strCoin.equals("")) {
            // The field is re-parsed only when the typed text differs from the stored amount, so
            // an unchanged box doesn't reset the label every frame.
            if (!strCoin.equals(coinAmount + "")) {
                if (ScreenInfo.isNumeric(strCoin)) {
                    // Keeping only the first 9 digits holds the value inside int range. For
                    // example, "12345678901" is parsed as 123456789, so the amount can never
                    // exceed 999999999.
                    coinAmount = ScreenInfo.parseNumber(strCoin.length() > 9 ? strCoin.substring(0, 9) : strCoin);
                    ButtonBar.setLabel("coin", coinAmount + "");
                }
            }
        }
        if (!strFood.equals("")) {
            if (!strFood.equals(foodAmount + "")) {
                if (ScreenInfo.isNumeric(strFood)) {
                    foodAmount = ScreenInfo.parseNumber(strFood.length() > 9 ? strFood.substring(0, 9) : strFood);
                    ButtonBar.setLabel("food", foodAmount + "");
                }
            }
        }
        if (!strReason.equals("")) {
            if (!strReason.equals(applyReason)) {
                applyReason = strReason;
                ButtonBar.setLabel("reason", applyReason);
            }
        }
        // These two keys jump the selection straight to the submit slot (3) or to the last slot
        // (return), and then clear the keys so they don't fire again next frame.
        if (InputState.isKeyPressed(131072)) {
            GameUi.clearPanel();
            AnnounceSlots.setIndex("apply", 3);
            InputState.clearKeys();
        } else if (InputState.isKeyPressed(262144)) {
            GameUi.clearPanel();
            AnnounceSlots.setIndex("apply", AnnounceSlots.getCount("apply") - 1);
            InputState.clearKeys();
        }
        // The action runs only when slot 3's value ends in "2". The chosen index then decides
        // which input box opens or which action runs.
        if (AnnounceSlots.getValue("apply", 3).endsWith("2")) {
            byte idx = AnnounceSlots.getIndex("apply");
            if (idx == 0) {
                InputState.openInputBox("coin", TextTable.getText(364, "di_\u6807\u9898\u7533\u8bf7\u94dc\u94b1", (String[][]) null), coinAmount + "",
                        0, 0, 9, 1, false);
            } else if (idx == 1) {
                InputState.openInputBox("food", TextTable.getText(365, "di_\u6807\u9898\u7533\u8bf7\u7cae\u98df", (String[][]) null), foodAmount + "",
                        0, 0, 9, 1, false);
            } else if (idx == 2) {
                InputState.openInputBox("reason", TextTable.getText(366, "di_\u6807\u9898\u7533\u8bf7\u7406\u7531", (String[][]) null), applyReason,
                        0, 0, 16, 0, false);
            } else if (idx == 3) {
                // A request needs at least one positive amount. Zero or negative for both shows a
                // notice and sends nothing.
                if (coinAmount <= 0 && foodAmount <= 0) {
                    GameUi.showNotice(TextTable.getText(367, "di_\u63d0\u793a\u7533\u8bf7\u4e3a\u7a7a", (String[][]) null));
                } else {
                    if (coinAmount > 999999999 || foodAmount > 999999999) {
                        GameUi.showNotice("输入数字过大");
                    } else {
                        if (DataLookup.canApply(10)) {
                            AnnounceSlots.activate("apply", true);
                            // The reason is taken into a local before sending, so the value sent
                            // is the one shown at the moment of submit.
                            String tempreason = applyReason;
                            CountryPanel.sendApplyResource((long) coinAmount, (long) foodAmount, tempreason);
                            GameUi.showSuccess(TextTable.getText(369, "di_\u8054\u7f51\u7533\u8bf7\u8d44\u6e90", (String[][]) null));
                            // The method returns 0 when the panel closes, after a submit or a
                            // return. It returns -1 while the panel stays open.
                            return i;
                        } else {
                            GameUi.showNotice(TextTable.getText(368, "di_\u63d0\u793a\u4e0d\u80fd\u7533\u8bf7", (String[][]) null));
                        }
                    }
                }
            } else if (idx == 4) {
                AnnounceSlots.activate("apply", true);
                return i;
            }
        }
        return -1;
    }

    public static void showApplyResult(String msg) {
        byte result = DataReader.readByte(msg);
        if (result == 0) {
            GameUi.showNotice(TextTable.getText(573, "di_\u63d0\u793a\u7533\u8bf7\u63d0\u4ea4", (String[][]) null), 1);
        } else {
            GameUi.showNotice(TextTable.getText(296, "di_\u63d0\u793a\u7533\u8bf7\u5931\u8d25", (String[][]) null));
        }
    }

    public static void drawApplyPanel() {
        EffectPlayer.playEffect((short) 2703);
        int x = GameUi.panelX + 5;
        int tempy = GameUi.contentY + 5;
        // This vertical offset centres a single text line inside an input row of height
        // textHeight(11).
        int height = (GameUi.textHeight(11) - lineHeight) / 2;

        GameUi.drawFrame(5, x, tempy, panelWidth, panelHeight);

        GameUi.drawText(TextTable.getText(370, "di_\u8fd8\u53ef\u5206\u914d", (String[][]) null), x + 5, tempy, 0, 0x7EF8C3);
        GameUi.drawText(TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + DataLookup.getCoin(), x + 5, tempy + lineHeight, 0, 0x7EF8C3);
        GameUi.drawText(TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + DataLookup.getFood(), x + 5, tempy + lineHeight * 2, 0, 0x7EF8C3);

        GameUi.drawFrame(5, x, tempy + panelHeight + 5, panelWidth, adjustHeight);
        // The slots are activated here, after both frames are drawn, so the buttons appear on top
        // of them.
        AnnounceSlots.activate("apply", true, true);
        int tempx = AnnounceSlots.getX("apply", "input1");
        int tempy1 = AnnounceSlots.getY("apply", "input1");
        GameUi.drawText(TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":", x + 5, tempy1 + height, 0, 0xCCCCCC);
        GameUi.drawText(coinAmount + "", tempx + 5, tempy1 + height, 0, 0xE7FF6A);
        tempy1 = AnnounceSlots.getY("apply", "input2");
        GameUi.drawText(TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":", x + 5, tempy1 + height, 0, 0xCCCCCC);
        GameUi.drawText(foodAmount + "", tempx + 5, tempy1 + height, 0, 0xE7FF6A);
        tempy1 = AnnounceSlots.getY("apply", "input3");
        GameUi.drawText(TextTable.getText(371, "di_\u7406\u7531", (String[][]) null), x + 5, tempy1 + height, 0, 0xCCCCCC);
        if (!applyReason.equals("")) {
            GameUi.drawWrapped(applyReason, tempx + 5, tempy1 + height, panelWidth / 2 - 10, 0xE7FF6A);
        }
    }

    public static void sendApplyRequest(String msg) {
        parseCountryList(0, msg);
    }

    public static void setupTakeAddPanel() {
        String buttonNameta[] = new String[]{"takeadd", "takeadd_return"};
        panelWidth = GameUi.panelWidth - 10;
        // This panel swaps the roles used by setupApplyPanel: adjustHeight is the small three-line
        // resource box, and panelHeight is the tall scrolling text area above it.
        adjustHeight = lineHeight * 3 + 6;
        panelHeight = GameUi.screenHeight - adjustHeight - rowHeight2 - 20;
        AnnounceSlots.activate("takeadd", true);
        ButtonBar.addButton(buttonNameta[0], 8, 2698, 2698, "", buttonWidth2);
        ButtonBar.addButton(buttonNameta[1], 8, 2547, 2547, "", buttonWidth);
        if (AnnounceSlots.getState("takeadd") == 0) {
            int x = GameUi.panelX + 5;
            int y = GameUi.panelY + GameUi.panelHeight - rowHeight2 - 5;
            AnnounceSlots.placeSlot("takeadd", buttonNameta[0], x, y);
            AnnounceSlots.placeSlot("takeadd", buttonNameta[1], x + panelWidth - buttonWidth, y);
        }
        ImageBatch.clearBatch("takeadd");

        // This is the visible rectangle of the scrolling text as x, y, width, height. It matches
        // the frame drawn in drawTakeAddPanel.
        short[] rects = new short[]{(short) (GameUi.panelX + 5), (short) (GameUi.contentY + 5), (short) panelWidth, (short) panelHeight
        };
        ImageBatch.setRects("takeadd", rects);
        TextTable.getText(372, "di_\u8bf4\u660e\u56fd\u5bb6\u63f4\u52a9", (String[][]) null);
        ImageBatch.setSize("takeadd", panelWidth, panelHeight);
        // The panel starts with focus on the buttons (state 1) rather than on scrolling the text
        // (state 0).
        takeAddState = 1;
    }

    public static void onTakeAddResult(String msg) {
        byte result = DataReader.readByte(msg);
        parseCountryList(1, msg);
        GameUi.setPanelVisible(false);
        if (currentPhase == 0) {
            refreshCountryRoles();
            lastResult = 0;
            busy2 = 5;
            EffectPlayer.needRefresh = true;
        } else if (currentPhase == 1) {
            // only switch the shown list when the reply belongs to the selected one
            if (changeCountryIndex == 0 && result == 0 || changeCountryIndex == 1 && result == 2) {
                // The shown lists are replaced with slot 1 of the ally arrays, which was just
                // filled by parseCountryList(1, ...).
                changeScroll = allyShorts[1][1];
                changeSelected = allyShorts[1][0];
                countryPrices = allyLongs[1];
                countryNames = allyNames[1];
                countryCodes = allyCodes[1];
                cityPools = allyCityPools[1];
                countryBuilders = allyKingdoms[1];
                refreshAllyList();
            }
            // Clearing the matching sent flag allows that request to be made again.
            if (result == 0) {
                flagSentA = false;
            } else if (result == 2) {
                flagSentB = false;
            }
        }
    }

    public static int processTakeAddInput() {
        int i = 3;
        // Focus goes back to the buttons when the batch update reports 2, or when param 7 is below
        // param 3.
        if (ImageBatch.update("takeadd", takeAddState == 0 ? 3 : 2) == 2
                || ImageBatch.getParams("takeadd")[7] < ImageBatch.getParams("takeadd")[3]) {
            takeAddState = 1;
        }
        // Key 1 moves focus into the text only when param 7 is greater than param 3.
        if (takeAddState == 1 && InputState.isKeyPressed(1)
                && ImageBatch.getParams("takeadd")[7] > ImageBatch.getParams("takeadd")[3]) {
            takeAddState = 0;
            InputState.clearKeys();
        }
        if (InputState.isKeyPressed(131072)) {
            takeAddState = 1;
            GameUi.clearPanel();
            AnnounceSlots.setIndex("takeadd", 0);
            InputState.clearKeys();
        } else if (InputState.isKeyPressed(262144)) {
            takeAddState = 1;
            GameUi.clearPanel();
            AnnounceSlots.setIndex("takeadd", AnnounceSlots.getCount("takeadd") - 1);
            InputState.clearKeys();
        }
        // While the text has focus, slot index 2 is checked instead of 3.
        if (AnnounceSlots.getValue("takeadd", takeAddState != 1 ? 2 : i).endsWith("2")) {
            byte idx = AnnounceSlots.getIndex("takeadd");
            if (idx == 0) {
                // Claiming is refused when both aid amounts are zero or less.
                if (DataLookup.getAidCoin() <= 0L && DataLookup.getAidFood() <= 0L) {
                    GameUi.showNotice(TextTable.getText(374, "di_\u63d0\u793a\u6ca1\u6709\u63f4\u52a9", (String[][]) null));
                } else {
                    AnnounceSlots.activate("takeadd", true);
                    requestTakeAdd(0);
                    GameUi.showSuccess(TextTable.getText(373, "di_\u8054\u7f51\u9886\u53d6\u63f4\u52a9", (String[][]) null));
                    // After claiming or returning, the store-info panel is rebuilt with sub-panel
                    // 0.
                    subPanel = 0;
                    setupStoreInfoPanel();
                }
            } else if (idx == 1) {
                AnnounceSlots.activate("takeadd", true);
                subPanel = 0;
                setupStoreInfoPanel();
            }
        }
        return -1;
    }

    public static void onAllyListResult(String msg) {
        parseAllyList(DataReader.readByte(msg), msg);
        GameUi.setPanelVisible(false);
    }

    public static void drawTakeAddPanel() {
        EffectPlayer.playEffect((short) 2698);
        int x = GameUi.panelX + 5;
        int y = GameUi.contentY + 5;
        short scrollY = ImageBatch.getParams("takeadd")[5];
        GameUi.drawFrame(5, x, y, panelWidth, panelHeight);
        ImageBatch.drawScrollBar("takeadd", panelWidth + x - 5, y + 3, panelHeight - 6);
        String text = TextTable.getText(372, "di_\u8bf4\u660e\u56fd\u5bb6\u63f4\u52a9", (String[][]) null);
        Graphics.setFont(EffectPlayer.fonts[2]);
        // The text is drawn shifted up by scrollY and clipped to the frame inset by 5, so only the
        // visible part shows.
        Graphics.drawClippedText(text, x + 5, y - scrollY + 5, x + 5, y + 5, panelWidth - 15, panelHeight - 10);
        int infoY = y + (panelHeight + 5);
        GameUi.drawFrame(5, x, infoY, panelWidth, adjustHeight);
        GameUi.drawText(TextTable.getText(375, "di_\u8fd8\u53ef\u63f4\u52a9", (String[][]) null), x + 5, infoY, 0, 0xCCCCCC);
        GameUi.drawText(TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + DataLookup.getAidCoin(),
                x + 5, lineHeight + infoY, 0, 0xCCCCCC);
        GameUi.drawText(TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + DataLookup.getAidFood(),
                x + 5, infoY + lineHeight * 2, 0, 0xCCCCCC);
        // The buttons appear highlighted only while they hold focus (state 1).
        AnnounceSlots.activate("takeadd", takeAddState == 1, false);
    }

    public static void onAllyOperationResult(String msg) {
        byte result = DataReader.readByte(msg);
        // listType picks which parser reads the rest of the message. Any other value leaves the
        // list data unread before the cooldown long is read.
        byte listType = DataReader.readByte(msg);
        if (listType == 0) {
            parseAllyList(0, msg);
        } else if (listType == 1) {
            parseAllyList(1, msg);
        } else if (listType == 2) {
            parseCountryList(0, msg);
        }
        // The cooldown is read after the list data, so the list must be fully consumed first to
        // keep the stream aligned.
        coolDownMillis = DataReader.readLong(msg);
        if (result == 0) {
            GameUi.showNotice(TextTable.getText(574, "di_\u63d0\u793a\u64cd\u4f5c\u6210\u529f", (String[][]) null));
        } else {
            String tip;
            if (result == -1) {
                tip = TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null);
            } else if (result == -2) {
                tip = TextTable.getText(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][]) null);
            } else if (result == -3) {
                tip = TextTable.getText(575, "di_\u63d0\u793aID\u65e0\u6548", (String[][]) null);
            } else if (result == -4) {
                tip = TextTable.getText(576, "di_\u63d0\u793a\u76ee\u6807\u4e0d\u5728", (String[][]) null);
            } else if (result == -6) {
                tip = TextTable.getText(577, "di_\u63d0\u793a\u76ee\u6807\u56fd\u5bb6", (String[][]) null);
            } else if (result == -7) {
                tip = TextTable.getText(578, "di_\u63d0\u793a\u8054\u76df\u5173\u7cfb", (String[][]) null);
            } else if (result == -8) {
                tip = TextTable.getText(579, "di_\u63d0\u793a\u4e0d\u540c\u8054\u76df", (String[][]) null);
            } else if (result == -9) {
                tip = TextTable.getText(580, "di_\u63d0\u793a\u4e0d\u662f\u8054\u76df", (String[][]) null);
            } else if (result == -10) {
                if (coolDownMillis > 0L) {
                    // The cooldown is converted to seconds before formatting. For example, 90000
                    // ms becomes 90.
                    tip = "\u5f53\u524d\u65e0\u6cd5\u7ed3\u76df\uff0c\u7ed3\u76df\u51b7\u5374\u65f6\u95f4\n"
                            + GameUi.formatTime(coolDownMillis / 1000L);
                } else {
                    // With no cooldown left, an empty notice is shown.
                    tip = "";
                }
            } else if (result == -11) {
                tip = TextTable.getText(2305, "di_\u4e0d\u80fd\u7533\u8bf7\u7ed3\u76df", (String[][]) null);
            } else if (result == -12) {
                tip = TextTable.getText(2306, "di_\u4e0d\u80fd\u64cd\u4f5c\u7ed3\u76df", (String[][]) null);
            } else if (result == -5) {
                tip = TextTable.getText(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][]) null);
            } else {
                tip = "";
            }
            GameUi.showNotice(tip);
        }
    }

    public static void setupStoreInfoPanel() {
        String[] btnNames = {"speeddo", "distri", "apply", "donate", "add", "return"};
        panelWidth = GameUi.panelWidth - 10;
        panelHeight = GameUi.screenHeight - 20 - rowHeight2 * 2;
        adjustHeight = panelHeight - lineHeight * 2 - 10;
        AnnounceSlots.activate("storeinfo", true);
        ButtonBar.addButton(btnNames[0], 8, 2697, 2697, "", buttonWidth2);
        ButtonBar.addButton(btnNames[1], 8, 2682, 2682, "", buttonWidth2);
        ButtonBar.addButton(btnNames[2], 8, 2703, 2703, "", buttonWidth2);
        ButtonBar.addButton(btnNames[3], 8, 2694, 2694, "", buttonWidth2);
        ButtonBar.addButton(btnNames[4], 8, 2688, 2688, "", buttonWidth2);
        ButtonBar.addButton(btnNames[5], 8, 2547, 2547, "", buttonWidth2);
        if (AnnounceSlots.getState("storeinfo") == 0) {
            int x = GameUi.panelX + 5;
            int topRowY = GameUi.panelY + GameUi.panelHeight - rowHeight2 * 2 - 10;
            int bottomRowY = GameUi.panelY + GameUi.panelHeight - rowHeight2 - 5;
            // This spreads three buttons across the row with two equal gaps. For example, with
            // panelWidth 240 and buttonWidth2 60 the gap is (240 - 10 - 180) / 2 = 25.
            int gapX = (GameUi.panelWidth - 10 - buttonWidth2 * 3) / 2;
            // The donate, distri and apply buttons go on the upper row. speeddo, add and return go
            // on the lower row, in the same columns.
            AnnounceSlots.placeSlot("storeinfo", btnNames[3], x, topRowY);
            AnnounceSlots.placeSlot("storeinfo", btnNames[1], buttonWidth2 + x + gapX, topRowY);
            AnnounceSlots.placeSlot("storeinfo", btnNames[2], (buttonWidth2 + gapX) * 2 + x, topRowY);
            AnnounceSlots.placeSlot("storeinfo", btnNames[0], x, bottomRowY);
            AnnounceSlots.placeSlot("storeinfo", btnNames[4], buttonWidth2 + x + gapX, bottomRowY);
            AnnounceSlots.placeSlot("storeinfo", btnNames[5], x + (gapX + buttonWidth2) * 2, bottomRowY);
        }
        ImageBatch.clearBatch("storeinfo");
        ImageBatch.setRects("storeinfo",
                new short[]{(short) (GameUi.panelX + 5), (short) (GameUi.contentY + 15 + lineHeight * 2), (short) panelWidth, (short) (adjustHeight - 10)});
        storeInfoText = TextTable.getText(376, "di_\u8bf4\u660e\u56fd\u5e93", (String[][]) null);
        // The scroll size comes from the wrapped text height, using 20 px less than the panel
        // width for padding.
        int textHeight = GameUi.wrappedHeight(storeInfoText, panelWidth - 20);
        ImageBatch.setSize("storeinfo", panelWidth, textHeight);
        // The panel starts with focus on the buttons.
        storeInfoState = 1;
    }

    /**
     * Reads one member list into slot 0 or 1. A first byte other than 0 carries no list and only
     * clears both dirty flags.
     */
    public static void parseMemberLists(String msg) {
        if (DataReader.readByte(msg) == 0) {
            // All tables are created once for exactly two lists. A listIndex other than 0 or 1
            // throws ArrayIndexOutOfBoundsException.
            if (tableLongs1 == null) {
                int[] dims = {2, 2};
                pairShorts = (short[][]) Array.newInstance(short.class, dims);
                tableLongs1 = new long[2][];
                nameGrid = new String[2][];
                commanderNames = new String[2][];
                tableShorts1 = new short[2][];
                tableShorts2 = new short[2][];
                tableStrings = new String[2][];
                tableBytes1 = new byte[2][];
                tableBytes2 = new byte[2][];
            }
            byte listIndex = DataReader.readByte(msg);
            pairShorts[listIndex][0] = DataReader.readShort(msg);
            pairShorts[listIndex][1] = DataReader.readShort(msg);
            // count is a signed byte. A negative value throws NegativeArraySizeException when the
            // arrays are created, and values above 127 can't be sent.
            byte count = DataReader.readByte(msg);
            tableLongs1[listIndex] = new long[count];
            nameGrid[listIndex] = new String[count];
            commanderNames[listIndex] = new String[count];
            tableShorts1[listIndex] = new short[count];
            tableShorts2[listIndex] = new short[count];
            tableStrings[listIndex] = new String[count];
            tableBytes1[listIndex] = new byte[count];
            tableBytes2[listIndex] = new byte[count];
            // The read order per entry must match the message exactly. One entry is a long, two
            // strings, two shorts, a string and two bytes.
            for (int i = 0; i < count; i++) {
                tableLongs1[listIndex][i] = DataReader.readLong(msg);
                nameGrid[listIndex][i] = DataReader.readString(msg);
                commanderNames[listIndex][i] = DataReader.readString(msg);
                tableShorts1[listIndex][i] = DataReader.readShort(msg);
                tableShorts2[listIndex][i] = DataReader.readShort(msg);
                tableStrings[listIndex][i] = DataReader.readString(msg);
                tableBytes1[listIndex][i] = DataReader.readByte(msg);
                tableBytes2[listIndex][i] = DataReader.readByte(msg);
            }
            // Only the list currently shown clears its dirty flag. A reply for the other slot is
            // stored but leaves the flags alone.
            if (listIndex == currentState) {
                if (listIndex == 0) {
                    allyListDirty = false;
                    // The ready callback runs only while cooldownEnd is -1.
                    if (cooldownEnd == -1L) {
                        onFirstListReady();
                    }
                } else if (listIndex == 1) {
                    countryListDirty = false;
                    if (cooldownEnd == -1L) {
                        onSecondListReady();
                    }
                }
            }
        } else {
            allyListDirty = false;
            countryListDirty = false;
        }
    }
}
