package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.packet.PacketQueue;
import valneRen.data.DataLookup;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.TabBar;

public class CountryPanel {

    static final int CODE_OK = 0;
    static final int APPLY_VIEW = 1;
    static final int CODE_FAIL = 3;

    static final int KIND_POINT = 4;
    static final byte KIND_THREE = 3;
    static final int PADDING = 5;

    public static boolean busy;
    public static byte armyIndex; //哪个兵种
    public static byte pendingAction;

    static byte memberStage;
    static boolean armyDirty;
    static boolean armyDirty1;
    static long adjustValue; //最大值
    static long adjustMax; //最小值
    static byte dataSlot;
    static String[][] memberNames2;
    static byte memberIndex;
    static int itemHeight;
    static short[] clickArea;
    static byte armyStage;

    public static short[] panelRect;
    static final byte STATE_FINISH = 8;
    static long adjustRaw; //当前值

    static int active;

    static String[][] allyNameTable;

    static short[][] allyShorts;

    static int screenWidth = ScreenInfo.width();
    static int screenHeight = ScreenInfo.height();
    static int panelWidth = MessageBox.frameWidth - 10;
    static int iconSize = CountryPanel.screenWidth * 5 / 240;
    static int rowHeight2 = MessageBox.fontHeight(8);
    static int buttonWidth = CountryPanel.iconSize * 2 + 40;
    static int buttonWidth2 = CountryPanel.iconSize * 2 + 60;
    static int lineHeight = Graphics.textLineHeight();

    static String applyReason;
    static String armyName;

    static byte cityPhase;
    static final short[][] iconIds = new short[][]{{0x995, 0x994}, {0x953, 0x952}};
    static short[] armyTabRect;
    static short[] armyDutyRect;

    static int[] confirmRect;
    public static String meritInfoKey = TextTable.get(448, "di_说明战功作用", null);

    static byte armyStage2;
    static int confirmed;
    static String infoText;
    static byte armyPage;
    static long[][] allyLongs;
    static String[][] allyCodes;
    static String[][] allyKingdoms;
    static byte[][] allyBytes;
    static short[][] allyCityPools;

    static byte[][] armyLevels;
    static short[][] armyTypes;

    static byte deleteState;
    static byte armyPopState;
    static byte editStage;
    static byte panelState;
    static byte memberSelectIndex;
    static String infoPanelName = "Infopanel_Common ";
    static short[] panelRect2;
    private static long lastRefreshTime;

    static short[] armyListRect;

    static int adjustHeight;

    /**
     * Runs one logic tick for whichever sub-page panelState selects: 0 illustration, 2 duty list,
     * 3 appoint/remove popup, 4 rank list. Only states 0 and 2 pass a result back; states 3 and 4
     * always return -1 and just move panelState back to 2.
     */
    public static int handlePanelTick() {
        int handlePageInput = -1;
        if (panelState == 0) {
            handlePageInput = updateIllustration();
        } else if (panelState == 2) {
            handlePageInput = handleCountryDuty();
        } else if (panelState == 3) {
            int pointPopResult = handlePointPopInput();

            if (pointPopResult == 0) {
                // 取消按钮 - 返回主面板
                panelState = 2;
            } else if (pointPopResult == 1) {

                    // Returning to the duty list rebuilds its buttons and rows.
                    panelState = 2;
                    drawDutyMana();
                }

        } else if (panelState == 4) {
            int pageResult = handlePageInput();

            if (pageResult == 0) {
                panelState = 2;
            } else if (pageResult == 1) {
                // The duty id comes from the point and dutymana selections, the member name from
                // the memberrank selection in the current member group; all three must be valid
                // indexes when confirm arrives.
                sendJoinCtrl(countryDutyIds[ListWidget.selectedIndex("point")][ListWidget.selectedIndex("dutymana")], -1L,
                        memberNames2[memberIndex][ListWidget.selectedIndex("memberrank")]);

                MessageBox.showProgress(TextTable.get(425, "di_联网官职操作", null));


                panelState = 2;

            }
        }
        return handlePageInput;
    }
    /**
     * Draws the same sub-page that handlePanelTick updates, keyed by the same panelState values.
     */
    public static void handlePanelInput() {
        if (panelState == 0) {
            showIllustration(null, (short) 2659);
        } else if (panelState == 2) {
            drawDutyPanel();
        } else if (panelState == 3) {
            drawPointPop();
        } else if (panelState == 4) {
            drawRankList();
        }
    }


    /**
     * Returns 0 to close the popup, -1 otherwise. Commands from pollCommand end in a state digit;
     * only a trailing "2" counts as an activation, and the remaining text is matched by prefix.
     */
    public static int handlePointPopInput() {
        int result = -1;
        String info = AnnounceSlots.pollCommand("pointPop", 3);

        if (info.endsWith("2")) {


            String index = info.substring(0, info.length() - 1);
            if (index.startsWith("pointPop_remove")) {
                //移除官职
                sendJoinCtrl(0, -1L, countryDutyValues[ListWidget.selectedIndex("point")][ListWidget.selectedIndex("dutymana")]);
                MessageBox.showProgress(TextTable.get(426, "di_联网撤除官员", null));
                result = 0;
            } else if (index.startsWith("pointPop_recharge")) {
                // Recharge and Point both open the rank page, and neither sets a result, so the
                // popup state stays until that page returns.
                panelState = 4;
                setupRankPage();
            } else if (index.startsWith("pointPop_Point")) {
                // 处理官员任命页
                panelState = 4;
                setupRankPage();

            } else if (index.startsWith("pointPop_return")) {
                // 取消或返回
                result = 0;
            }
        }



        return result;
    }

    public static void drawPointPop() {

        // The frame is drawn 10 pixels larger on every side than the popup slot rectangle, so the
        // outline surrounds the buttons.
        MessageBox.drawFrame(4, AnnounceSlots.rect("pointPop")[0] - 10, AnnounceSlots.rect("pointPop")[1] - 10, AnnounceSlots.rect("pointPop")[2] + 20, AnnounceSlots.rect("pointPop")[3] + 20);

        AnnounceSlots.draw("pointPop", true, false);
    }


    public static void drawDutyMana() {

        // Rebuilds the duty list from countryDutyIds[dutyIndex], one row per duty; dutyIndex must
        // be set before this is called.
        AnnounceSlots.init("dutymana", true);


        ButtonBar.define("manareturn", 8, 2547, 2547, "", buttonWidth);
        // The return button is added only when layout reports 0, which keeps repeat calls from
        // adding it twice.
        if (AnnounceSlots.layout("dutymana", MessageBox.frameX + MessageBox.frameWidth - 5 - buttonWidth, MessageBox.frameY + MessageBox.frameHeight - 5 - rowHeight2, buttonWidth, rowHeight2) == 0) {

            AnnounceSlots.addButton("dutymana", "manareturn");
        }

        ListWidget.release("dutymana");
        if (0 == ListWidget.create("dutymana", new short[]{(short) (MessageBox.frameX + 5), (short) (MessageBox.contentY + 5), (short) (MessageBox.frameWidth - 15), (short) (MessageBox.contentHeight - 15 - rowHeight2)})) {

            for (int i = 0; i < countryDutyIds[dutyIndex].length; i++) {


                ListWidget.addItem("dutymana", lineHeight + 6);


            }
        }
    }

    static byte dutyMode;

    static int dutyIndex;

    /**
     * dutyMode 0 means focus is on the list and 1 means focus is on the buttons. Returns 0 once
     * the return button is activated in button mode and -1 otherwise.
     */
    public static int handleCountryDuty() {

            int result = -1;

            int keyState = MessageBox.popupState();
            boolean checkResult = false; // 结果检查标志

            if (keyState == 0) {

                int scrollDir = ListWidget.handleInput("dutymana", dutyMode == 0 ? 3 : 2);

                // An empty list cannot hold focus, so focus moves straight to the buttons.
                if (ListWidget.itemCount("dutymana") == 0 && dutyMode == 0) {

                    dutyMode = 1;
                } else if (scrollDir == ListWidget.itemCount("dutymana") && dutyMode == 0) {

                    dutyMode = 1;
                    InputState.clearInput();
                } else if (scrollDir <= -100) {

                    dutyMode = 0;
                    InputState.clearInput();
                } else if (scrollDir >= 10000) {

                    dutyMode = 0;
                    checkResult = true;
                }

                // The popup state is read again because list handling may have opened a popup
                // during this tick.
                keyState = MessageBox.popupState();
                if(keyState == 0) {
                    String command;
                    if(AnnounceSlots.focusIndex("dutymana")==0){
                        if (InputState.isPressed(1) || InputState.isDown(1)) {

                            dutyMode = 0;
                            InputState.clearInput();

                        }
                    }


                    // This key jumps focus to the last button, which is the return button added by
                    // drawDutyMana.
                    if (InputState.isPressed(0x40000)) {

                        dutyMode = 1;
                        MessageBox.resetPopup();
                        AnnounceSlots.setFocus("dutymana", AnnounceSlots.buttonCount("dutymana") - 1);
                        InputState.clearInput();

                    }

                    command = AnnounceSlots.pollCommand("dutymana",  dutyMode == 1 ? 3 : 2);
                    if (command.endsWith("2")) {

                        checkResult = true;
                    } else if (command.endsWith("1")) {

                        dutyMode = 1;
                        InputState.clearInput();

                    }


                }

            }

            if (keyState == 2 || checkResult) {
                if (dutyMode == 0) {
                    String countryDuty = DataLookup.dutyName(Role.getCountryDuty());
                    // Only a player whose duty name matches the king text may appoint; everyone
                    // else gets a tip.
                    if (countryDuty.equals(TextTable.get(330,"di_国王",null))) {
                        String dutyIcon = countryDutyValues[dutyIndex][ListWidget.selectedIndex("dutymana")];
                        panelState = 3;
                        // An empty slot (null value) gets the appoint-only popup variant 0; a
                        // filled slot gets variant 1.
                        if (dutyIcon == null  ){
                            showPointPop(0);

                        }else{
                            showPointPop(1);

                        }
                    }else{
                        MessageBox.showTip(TextTable.get(427,"di_提示国王任命",null));
                    }

                } else if (dutyMode == 1) {
                    InputState.clearInput();
                    result = 0;
                }
            }

            return result;

    }


    /**
     * Builds the member page for dataSlot 0, or the view with only a return button for dataSlot 1.
     * Any other index leaves t_titles null, and the loop over it then throws.
     */
    public static void showArmyPanel(byte index) {
        int dimension = 0;

        String[] t_titles = null;
        dataSlot =index;

        if (dataSlot ==0) {
            t_titles =new String[]{"armymember", "up", "page", "down", "armymember_return", "addmemebercont"};
        }else if(dataSlot ==1){
            t_titles =new String[]{"armyfu_return" };
        }

        dimension = ConfigApi.resourceHeight(1876, 0);



        panelRect= new short[]{(short) (MessageBox.frameX + 5), (short) (MessageBox.contentY + dimension+ 5), (short) (MessageBox.frameWidth - 15), (short) (MessageBox.contentHeight - dimension - 10)};

        String[] tabs = {"声望","战功"};
        TabBar.reset("armymember");
        TabBar.setBounds("armymember", new short[]{(short)MessageBox.frameX, (short)MessageBox.contentY, (short)MessageBox.frameWidth, (short)MessageBox.contentHeight});
        for (int i = 0; i < tabs.length; i++) {

            TabBar.addTab("armymember", iconIds[i], null);
        }
        AnnounceSlots.init("armymember", false);


        for (int i = 0; i < t_titles.length; i++) {
            // Old buttons are removed by name before being defined again, so earlier definitions
            // are not carried over into the new ones.
            ButtonBar.remove(t_titles[i]);
        }

        int isCapital;
        int w;
        int statusW;
        if (dataSlot==0) {
            ButtonBar.define(t_titles[0], 8, 2678, 2678, "", buttonWidth2);
            ButtonBar.define(t_titles[1], 8, 2612, 2612, "", buttonWidth);
            ButtonBar.define(t_titles[2], 8, -1, -1, "0/0", buttonWidth);
            ButtonBar.define(t_titles[3], 8, 2617, 2617, "", buttonWidth);
            ButtonBar.define(t_titles[4], 8, 2547, 2547, "", buttonWidth);
            ButtonBar.define(t_titles[5], 8, 3140, 3140, "提升成员上限", buttonWidth2+30);
            if (AnnounceSlots.slotState("armymember") == 0) {
                // Calculate button positions at bottom
                isCapital = MessageBox.frameX + 5;
                dimension = MessageBox.contentY + MessageBox.contentHeight - 5 - rowHeight2;
                 // w spreads the two wide top buttons evenly: the frame width minus both buttons
                 // and the 30 extra pixels of one of them, split into three gaps.
                 w =( MessageBox.frameWidth  - buttonWidth2*2-30)/3;

                // The four bottom buttons share the leftover width in three gaps; for example, a
                // 230-wide frame with 50-wide buttons gives (230-10-200)/3 = 6.
                statusW = (MessageBox.frameWidth - 10 - buttonWidth * 4) / 3;

                AnnounceSlots.placeButton("armymember", t_titles[5],MessageBox.frameX + w, dimension - rowHeight2-5);
                AnnounceSlots.placeButton("armymember", t_titles[0],MessageBox.frameX +w*2 + buttonWidth2+30, dimension - rowHeight2-5);
                AnnounceSlots.placeButton("armymember", t_titles[1], isCapital, dimension);
                AnnounceSlots.placeButton("armymember", t_titles[2],isCapital + buttonWidth + statusW, dimension);
                AnnounceSlots.placeButton("armymember", t_titles[3], isCapital + (buttonWidth + statusW) * 2, dimension);
                AnnounceSlots.placeButton("armymember", t_titles[4],isCapital + (buttonWidth +statusW) * 3, dimension);
            }

        }else if(dataSlot==1){
            ButtonBar.define(t_titles[0], 8, 2547, 2547, "", buttonWidth);

            if (AnnounceSlots.slotState("armymember") == 0) {
                // Calculate button positions at bottom
                isCapital = MessageBox.frameX + 5;
                dimension = MessageBox.contentY + MessageBox.contentHeight - 5 - rowHeight2;
                w =( MessageBox.frameWidth  - buttonWidth2*2-30)/3;

                statusW = (MessageBox.frameWidth - 10 - buttonWidth * 4) / 3;
                // The lone return button sits in the fourth column, so it lines up with the return
                // button of slot 0.
                AnnounceSlots.placeButton("armymember", t_titles[0],isCapital + (buttonWidth +statusW) * 3, dimension);

            }

        }


        // Initialize list
        ListWidget.release("armymember");


        // Define list area bounds
        short[] listBounds = new short[]{
                panelRect[0],
                panelRect[1],
                panelRect[2],
                (short) (panelRect[3] - 10 - rowHeight2 * 2)
        };

        // Initialize list
        ListWidget.create("armymember", listBounds);
        // Reset page state
        memberSelectIndex = -1;
        // The member page begins at stage 1 with nothing selected and both dirty flags cleared.
        memberStage = 1;
        armyDirty = false;
        armyDirty1 = false;
    }


    public static void showRequiArmy(int index) {

        armyIndex = (byte) index;
        String[] buttonLabels = {"requiArmy_illu", "requiArmy_return"};

        AnnounceSlots.init("requiArmy", true);


        // Set buttons
        ButtonBar.define(buttonLabels[0], 8, 2914, 2914, "征调说明", buttonWidth2);
        ButtonBar.define(buttonLabels[1], 8, 2547, 2547, "", buttonWidth);

        // Update button slots if needed
        if (AnnounceSlots.slotState("requiArmy") == 0) {
            int buttonY = MessageBox.frameY + MessageBox.frameHeight - 5 - rowHeight2;

            // Illustration button on bottom left
            AnnounceSlots.placeButton("requiArmy", buttonLabels[0], MessageBox.frameX + 5, buttonY);

            // Return button on bottom right
            AnnounceSlots.placeButton("requiArmy", buttonLabels[1], MessageBox.frameX + MessageBox.frameWidth - 5 - buttonWidth, buttonY);
        }

        // Initialize list area
        ListWidget.release("requiArmy");

        // Create list
        if (0 == ListWidget.create("requiArmy", new short[]{(short) (MessageBox.frameX + 5), (short) (MessageBox.contentY + 10+lineHeight), (short) (panelWidth - 5), (short) (MessageBox.contentHeight - 25 - rowHeight2-lineHeight)}) && armyTypes != null &&
                armyTypes[armyIndex] !=null) {

            for (int i = 0; i < armyTypes[armyIndex].length; i++) {

                ListWidget.addItem("requiArmy", 25);

            }
        }
        // Set state
        pendingAction = (byte) 0;
    }


    /**
     * Packet 5124 carries a timestamp, a flag byte and a page short, in that order.
     */
    static void sendReqCityList(int flag, int page) {

        DataReader.open("reqCityList");

        DataReader.writeLong("reqCityList", DataLookup.currentStamp());

        DataReader.writeByte("reqCityList", (byte)flag);
        DataReader.writeShort("reqCityList", (short)page);
        byte[] packetData = DataReader.toBytes("reqCityList");
        DataReader.close("reqCityList");
        PacketQueue.addPacketData((short) 5124, packetData);


    }
    
    /**
     * Packet 5197 identifies the target by name when one is given (marker 1), otherwise by itemId
     * (marker 0); the kind byte comes first and the param short last.
     */
    static void sendCountryCreateRole(int kind,long itemId ,String name,int param) {
        // 1. 重置输出流
        DataReader.open("reqCountryCreateRoleList");

        DataReader.writeByte("reqCountryCreateRoleList",(byte)kind);
        if(name!=null){
            DataReader.writeByte("reqCountryCreateRoleList",(byte)1);
            DataReader.writeString("reqCountryCreateRoleList",name);
        }else{
            DataReader.writeByte("reqCountryCreateRoleList",(byte)0);
            DataReader.writeLong("reqCountryCreateRoleList",itemId);
        }
        DataReader.writeShort("reqCountryCreateRoleList",(short)param);

        byte[] packetData = DataReader.toBytes("reqCountryCreateRoleList");
        DataReader.close("reqCountryCreateRoleList");
        PacketQueue.addPacketData((short) 5197, packetData);
        
    }

    static String[][] countryDutyValues;
    static short[][] countryDutyIds;

    /**
     * Fills the per-side ally tables for index kind (0 or 1) from the reader named by input. Field
     * order per entry: a flag byte, then for flag 0 an id, name, code, kingdom, a byte and a
     * short; any other flag yields a blank entry with id -1 and empty strings. Only kind 0
     * triggers a list refresh afterwards.
     */
    static void parseCountryList(int kind, String input) {
        // All seven ally tables are allocated together on first use, each with two slots, so any
        // kind other than 0 or 1 throws an index exception.
        if (allyShorts == null) {
            allyShorts = new short[2][2];
            allyNameTable = new String[2][];
            allyLongs = new long[2][];
            allyCodes= new String[2][];
            allyKingdoms= new String[2][];
            allyCityPools= new short[2][];
            allyBytes= new byte[2][];
        }

        allyShorts[kind][0] = DataReader.readShort(input);
        allyShorts[kind][1] = DataReader.readShort(input);
        // The count is read as a signed byte, so a value above 127 turns negative and the array
        // allocation below throws.
        byte counts = DataReader.readByte(input);

        allyNameTable[kind] = new String[counts];
        allyLongs[kind] = new long[counts];
        allyCodes[kind] = new String[counts];
        allyKingdoms[kind] = new String[counts];
        allyCityPools[kind] = new short[counts];
        allyBytes[kind] = new byte[counts];

        for (int i = 0; i < counts; i++) {
            // A zero flag means the entry carries data; the name is kept as it stands.
            boolean length = DataReader.readByte(input) == 0;
            if(length){
                allyLongs[kind][i] = (DataReader.readLong(input));
                allyNameTable[kind][i] = (DataReader.readString(input));
                allyCodes[kind][i] = (DataReader.readString(input));
                allyKingdoms[kind][i] = (DataReader.readString(input));
                allyBytes[kind][i] = DataReader.readByte(input);
                allyCityPools[kind][i] = (DataReader.readShort(input));
            }else{
                allyLongs[kind][i] =  -1L;
                allyNameTable[kind][i] = ("");
                allyCodes[kind][i] = ("");
                allyKingdoms[kind][i] =("");
                allyBytes[kind][i] =  0;
                allyCityPools[kind][i] = 0;
            }
        }
        if(kind ==0){
            refreshCountryList();

        }
    }

    /**
     * Clamps value into the range from adjustMax up to adjustValue, checking the lower bound
     * first; if adjustMax exceeds adjustValue the upper bound wins. Example: with 10 and 50, 60
     * becomes 50 and 3 becomes 10.
     */
    public static void setScrollPos(long value) {
        adjustRaw = value;
        if (adjustRaw < adjustMax) {
            adjustRaw = adjustMax;
        }
        if (adjustRaw > adjustValue) {
            adjustRaw = adjustValue;
        }
    }

    /**
     * Packet 4106 identifies the target by id with marker 0 when duty is null, otherwise by the
     * duty string with marker 1; page is truncated to a byte.
     */
    public static void sendReqCountryInfo(long  name , String duty,int page){
        DataReader.open("reqCountryInfo");
        if(duty ==null){
            DataReader.writeByte("reqCountryInfo",(byte)0);
            DataReader.writeLong("reqCountryInfo", name);

        }else{
            DataReader.writeByte("reqCountryInfo",(byte)1);
            DataReader.writeString("reqCountryInfo", duty);
        }

        DataReader.writeByte("reqCountryInfo",(byte) page);

        byte[] packetData = DataReader.toBytes("reqCountryInfo");
        DataReader.close("reqCountryInfo");
        PacketQueue.addPacketData((short) 4106, packetData);
    }

    public static void loadRefreshTime() {

        CountryPanel.lastRefreshTime = DataLookup.currentStamp();
    }

    /**
     * The confirm button sits in the bottom-right corner of the frame. The scrollable text area
     * runs from below the header resource down to 20 pixels above that button, and its content
     * height is the text height plus the shared margin.
     */
    static void   showInfoPanel(String input){
        short [] rect;
         int  panelW = iconSize * 2 + 40;
        int panelX;
        int panelY;
        panelY = MessageBox.fontHeight(8);
        panelX = MessageBox.frameX + MessageBox.frameWidth - panelW -5;

        confirmRect = new int[]{panelX, (MessageBox.frameY + MessageBox.frameHeight - 2 - panelY), panelW, panelY};
        int contentStartY = MessageBox.frameY + 10 + ConfigApi.resourceHeight(0xB75, 0);
        int contentEndY = (MessageBox.frameY + MessageBox.frameHeight - 2 - panelY - 20);
        int contentHeight = contentEndY - contentStartY;

        confirmed = 0;
        GameState.showingInfo = true;
        infoText = input;

        rect =new short[]{(short) (MessageBox.frameX+5), (short) (contentStartY+5), (short) (ScreenInfo.width()-10-MessageBox.frameX*2), (short) contentHeight};

        ImageBatch.setArea(infoPanelName,rect );

        int textHeight = MessageBox.textHeight(input, panelWidth-10);

        ImageBatch.setContentSize(infoPanelName, rect[2],  (GameState.textMargin+textHeight));


    }

    static void drawArmyTab(){
        ListWidget.drawScrollBar("tabarmy", armyTabRect[0] + armyTabRect[2] - 5, ListWidget.bounds("tabarmy")[1], ListWidget.bounds("tabarmy")[3]);
        int x = ListWidget.bounds("tabarmy")[0];
        int y=  ListWidget.bounds("tabarmy")[1];
        int height =itemHeight;

        int w = ListWidget.bounds("tabarmy")[2];
        int scrollY= ListWidget.bounds("tabarmy")[4];
        // The empty check counts the list named "" while the loop below counts "tabarmy".
        int count = ListWidget.itemCount("");
        if (count <= 0) {
            MessageBox.drawFrame(5, x, y, w, armyTabRect[3]-MessageBox.fontHeight(12));
            MessageBox.drawText(TextTable.get(68,"di_提示未开放",null), x+5, y+10,0x7EF8C3, 0, 0);
        } else {
            //draw cell
            int[] rect = Graphics.getClip();
            Graphics.setClip(armyTabRect[0],ListWidget.bounds("tabarmy")[1]-3,armyTabRect[2],ListWidget.bounds("tabarmy")[3]);
            int startY= 0;
            for (int i = 0; i < ListWidget.itemCount("tabarmy"); i++) {
                startY = ListWidget.itemY("tabarmy", i);
                // Rows lying entirely above or below the visible area after scrolling are skipped.
                if (startY - scrollY > ListWidget.bounds("tabarmy")[3] || startY - scrollY + height <= 0) {
                    continue;
                }

                // A row is highlighted only while the list holds focus (active 1, armyStage2 0).
                boolean select = active ==1&&armyStage2==0 ?  ListWidget.selectedIndex("tabarmy")==i :  false;
                boolean highlighted =select;
                MessageBox.drawFrame(5,x , startY + y - scrollY,w, height);
                if (highlighted) {
                    MessageBox.drawFrame(3, x-2, startY + y - scrollY-3,  w + 4,height +4);
                }

            }
            Graphics.setClip(rect[0],rect[1],rect[2],rect[3]);
        }
    }

    static void resetArmyTab(){
        itemHeight = lineHeight + 6;
        ListWidget.clearItems("tabarmy");

        // The list's bounds array is changed in place, so its visible height leaves room for a
        // footer one 12-size font row tall.
        ListWidget.bounds("tabarmy")[3] = (short) (armyTabRect[3]-MessageBox.fontHeight(12));
        ListWidget.select("tabarmy",0);
        armyStage2 =0;
    }

    /**
     * Returns 2 when key 2 is pressed while off the list, 0 when leaving an empty or backed-out
     * list, and -1 otherwise. armyStage2 0 means the list has focus; values above 0 mean focus is
     * outside it.
     */
    static int handleArmyTabInput() {

        // A tap inside clickArea moves focus off the list no matter what the key state is.
        if (InputState.isPressedIn(1, clickArea[0], clickArea[1], clickArea[2], clickArea[3])) {
            armyStage2=1;
            active=1;
            InputState.clearInput();
        }else{
            if(armyStage2!=0){
                if(InputState.isPressed(1)){
                    if(armyStage2>0){
                        // Key 1 steps armyStage2 back down toward 0, returning focus to the list.
                        armyStage2-=1;
                    }
                    InputState.clearKey();
                }else if(InputState.isPressed(2)){
                    InputState.clearKey();
                    return 2;
                }else if(InputState.isPressed(0x10000)){
                    InputState.clearInput();
                    clearTabSelection();
                }
            }
            if(ListWidget.itemCount("tabarmy")==0&&armyStage2==0&&active ==1){
                if(InputState.isPressed(1)){
                    return 0;
                }else if(InputState.isPressed(2)){
                    armyStage2=1;
                }
            }else{
                int lastId = ListWidget.handleInput("tabarmy",active ==1&&armyStage2==0  ? 3 : 2);
                if(lastId>=10000){
                    active =1;
                    armyStage2=0;
                    clearTabSelection();
                }else if(lastId<=-100){
                    active =1;
                    armyStage2=0;
                    int pressedIndex=-lastId-100;
                }else if(lastId==ListWidget.itemCount("tabarmy")&&active ==1&&ListWidget.itemCount("tabarmy")!=0){

                    armyStage2=1;
                }else if(lastId==-1){
                    return 0;
                }
                return -1;
            }
        }

        return -1;
    }

    static void clearTabSelection() {

    }

}
