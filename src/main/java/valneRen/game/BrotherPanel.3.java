package valneRen.game;

import scriptAPI.ScriptApi;
import valneRen.data.PlayerData;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonFactory;
import valneRen.game.comUI.ListWidget;
import valneRen.packet.PacketQueue;

public class BrotherPanel {
    static byte cityIndexSaved;
    static int curPage;
    static byte cityMode;
    static byte dataState;
    static byte armyType;
    static boolean listShown;
    static short[] barRect;
    static byte milHeight;
    static byte mailPhase;
    static boolean detailShown;
    static final byte ACTION_SEARCH = 3;
    public static byte armyIndex;
    public static boolean armyUpdating;
    /* 0: the list has focus, 1: the buttons have focus */
    static byte armyState;
    public static long[] memberIds;
    public static boolean relationRefresh;
    /* 0: the list has focus, 1..3: one of the buttons below it */
    public static byte relationMode;
    public static byte relationType;
    public static short[] secondButtonRect;
    public static short[] firstButtonRect;
    public static short[] thirdButtonRect;
    static boolean listLoading;
    static byte requestedList;
    static String mailReceiver;
    static byte armyPage;
    static byte[][] listLevels;
    static String[][] listNotes;
    static boolean dataReady;
    static long[][] armyIds;
    static byte[][] armyKinds;
    static String[][] armyNames;
    static short mailX;
    static short mailY;
    static long[][] listIds;
    static String[][] listNames;
    static byte[][] listStates;
    static byte roleVip;
    static byte roleRank;
    static long roleMerit;
    static short roleX;
    static short roleY;
    static short roleArea;
    static long[] statIds;
    static int[] cityStatD;
    static int[] cityStatC;
    static int[] cityStatB;
    static int[] cityStatA;
    static String roleName;
    static long roleId;
    static byte roleSex;
    static byte roleLevel;
    static byte roleJob;
    static String roleGuild;
    static String roleCountry;
    static long roleGuildId;
    static int rolePower;
    static String roleTitle;
    static String roleSign;
    static byte roleOnline;
    static long roleCountryId;
    static short roleCities;
    static byte roleOffice;
    static byte menuStep;
    static final byte MODE_A = 2;
    static final byte MODE_B = 4;
    static final byte MODE_C = 6;
    static short[] relationRect;
    static short[] relationListRect;
    static int relationPopup;
    static int currentTab;
    static final int screenWidth = ScriptApi.ScreenInfo.width();
    static final int screenHeight = ScriptApi.ScreenInfo.height();
    static final int fontHeight = ScriptApi.Graphics.fontHeight();
    static int panelWidth = 0;
    static int panelHeight = 0;
    static int ROW_GAP = GameUi.scale(8);
    static int buttonWidth = BrotherPanel.wallBottom * 2 + 40;
    static int BUTTON_WIDE = BrotherPanel.wallBottom * 2 + 60;
    static final short[][] ARMY_BTN_IDS = {{3096, 3095}, {3100, 3099}};
    static String emptyText = "";
    static String mailContent = "";
    static String mailTitle = "";
    /* 1: role info arrived, -1: it failed, 0: still waiting */
    static byte pendingFlag = 0;

    /* Returns 1 when the mail is to be sent, 0 on return, -1 otherwise. */
    public static int updateMail() {
        int cancelResult = 0;
        String content = ScriptApi.InputState.getText("mailCont");
        // An empty input text is ignored, so a field that has been filled cannot be cleared back
        // to empty here.
        if (!content.equals("") && !content.equals(mailContent)) {
            mailContent = content;
            GameManager.needRepaint = true;
        }
        String title = ScriptApi.InputState.getText("mailTit");
        if (!title.equals("") && !title.equals(mailTitle)) {
            mailTitle = title;
            GameManager.needRepaint = true;
        }
        // Soft keys jump focus straight to the send button (index 2) or to the last slot, which is
        // return.
        if (ScriptApi.InputState.pressed(131072)) {
            GameUi.playClick();
            AnnounceSlots.setIndex("mail", 2);
            ScriptApi.InputState.consume();
        } else if (ScriptApi.InputState.pressed(262144)) {
            GameUi.playClick();
            AnnounceSlots.setIndex("mail", AnnounceSlots.count("mail") - 1);
            ScriptApi.InputState.consume();
        }
        // A status ending in "2" means the focused slot was activated; slots 0 and 1 open text
        // input, 2 sends and 3 returns.
        if (AnnounceSlots.update("mail", 3).endsWith("2")) {
            byte selected = AnnounceSlots.getSelected("mail");
            if (selected == 0) {
                ScriptApi.InputState.openInput("mailTit", TextTable.getText(1661, "di_\u6807\u9898", (String[][]) null),
                        mailTitle, 0, 0, 100, 0, false);
            } else if (selected == 1) {
                ScriptApi.InputState.openInput("mailCont", TextTable.getText(170, "di_\u5185\u5bb9", (String[][]) null),
                        mailContent, 0, 0, 100, 0, false);
            } else {
                if (selected == 2) {
                    AnnounceSlots.reset("mail", true);
                    return 1;
                }
                if (selected == 3) {
                    AnnounceSlots.reset("mail", true);
                    return cancelResult;
                }
            }
        }
        return -1;
    }

    public static void drawMail() {
        int titleHeight = GameUi.scale(9);
        // The panel is centred on the screen; openMail sets panelWidth and panelHeight and
        // mailX/mailY from the same formula, so both must run with the same sizes for the frame
        // and the placed inputs to line up.
        GameUi.drawBox((BrotherPanel.screenWidth - panelWidth) / 2, (BrotherPanel.screenHeight - panelHeight) / 2, 9,
                panelWidth, 2601, false);
        GameUi.drawFrame(4, (BrotherPanel.screenWidth - panelWidth) / 2,
                (BrotherPanel.screenHeight - panelHeight) / 2 + titleHeight, panelWidth, panelHeight - titleHeight);
        GameUi.drawFrame(5, mailX + 5, mailY + titleHeight + 5, panelWidth - 10,
                panelHeight - titleHeight - 15 - BrotherPanel.ROW_GAP);
        AnnounceSlots.draw("mail", true);
        int textX = mailX + 10;
        int top = mailY + titleHeight + 5;
        // Splits the height left after the title, margins, button row and three 25-pixel rows into
        // four equal gaps; for example a 200 high panel with titleHeight 9 and ROW_GAP 8 gives
        // (200-9-15-8-75)/4 = 23.
        int gap = (panelHeight - titleHeight - 15 - BrotherPanel.ROW_GAP - 75) / 4;
        GameUi.drawText(TextTable.getText(169, "di_\u540d\u5b57", (String[][]) null) + "\uff1a" + mailReceiver, textX,
                top + gap, 0, 3381657);
        GameUi.drawText(TextTable.getText(1661, "di_\u6807\u9898", (String[][]) null) + "\uff1a", textX,
                gap * 2 + top + 25 + (25 - fontHeight) / 2, 0, 3381657);
        GameUi.drawText(TextTable.getText(170, "di_\u5185\u5bb9", (String[][]) null) + "\uff1a", textX,
                top + gap * 3 + 50 + (25 - fontHeight) / 2, 0, 3381657);
        if (!mailTitle.equals("")) {
            int inputX = AnnounceSlots.getX("mail", "mail_inputTitle");
            int inputY = AnnounceSlots.getY("mail", "mail_inputTitle");
            GameUi.drawTextClipped(mailTitle, inputX, inputY - (fontHeight - GameUi.scale(11)) / 2, panelWidth / 2,
                    16383799);
        }
        if (!mailContent.equals("")) {
            int inputX = AnnounceSlots.getX("mail", "mail_inputCont");
            int inputY = AnnounceSlots.getY("mail", "mail_inputCont");
            GameUi.drawTextClipped(mailContent, inputX, inputY - (fontHeight - GameUi.scale(11)) / 2, panelWidth / 2,
                    16383799);
        }
    }

    /**
     * armyPage 0 is the list and hands back its result; pages 2 and 3 always report -1 and fall
     * back to page 0 when their detail or confirm step finishes.
     */
    public static int updateArmyPanel() {
        int result;
        if (armyPage == 0) {
            result = updateArmyList();
        } else {
            if (armyPage == 2) {
                if (updateArmyDetail() == 0) {
                    armyPage = 0;
                }
            } else if (armyPage == 3 && GameUi.updateConfirm() == 1) {
                armyPage = 0;
            }
            result = -1;
        }
        return result;
    }

    public static void drawArmyPanel() {
        if (armyPage == 0) {
            drawArmyList();
        } else if (armyPage == 2) {
            drawArmyDetail();
        }
    }

    public static void initArmyList() {
        String[] names = {"armyact_alldel", "armyact_return"};
        AnnounceSlots.reset("armyact", true);
        ButtonFactory.create(names[0], 8, 2640, 2640, "\u5168\u90e8\u5220\u9664", BUTTON_WIDE);
        ButtonFactory.create(names[1], 8, 2547, 2547, "", buttonWidth);
        if (AnnounceSlots.placedCount("armyact") == 0) {
            AnnounceSlots.placeItem("armyact", names[0], GameUi.originX + 5,
                    GameUi.originY + GameUi.height - 5 - BrotherPanel.ROW_GAP);
            AnnounceSlots.placeItem("armyact", names[1], GameUi.originX + GameUi.width - 5 - buttonWidth,
                    GameUi.originY + GameUi.height - 5 - BrotherPanel.ROW_GAP);
        }
        ListWidget.reset("armyact");
        // Rows are added only when the rectangle binds and the army data for armyIndex exists,
        // otherwise the list stays empty and updateArmyList moves focus to the buttons.
        if (ListWidget.bindRect("armyact",
                new short[]{(short) (GameUi.originX + 5), (short) (GameUi.contentY + 5), (short) (GameUi.width - 10),
                        (short) (GameUi.contentHeight - 15 - BrotherPanel.ROW_GAP)}) == 0
                && armyIds != null && armyIds[armyIndex] != null) {
            for (int row = 0; row < armyIds[armyIndex].length; row++) {
                ListWidget.append("armyact", 30);
            }
        }
        armyState = 0;
    }

    public static int updateArmyList() {
        int keyMode = 3;
        int state = GameUi.pollState();
        if (state == 0) {
            if (armyState == 1) {
                byte selected = AnnounceSlots.getSelected("armyact");
                // With the buttons focused, pressing or releasing key 1 on the first button hands
                // focus back to the list.
                if ((ScriptApi.InputState.pressed(1) || ScriptApi.InputState.released(1)) && selected == 0) {
                    armyState = 0;
                    ScriptApi.InputState.consume();
                }
            }
            if (ScriptApi.InputState.pressed(131072)) {
                armyState = 1;
                GameUi.playClick();
                AnnounceSlots.setIndex("armyact", 0);
                ScriptApi.InputState.consume();
            } else if (ScriptApi.InputState.pressed(262144)) {
                armyState = 1;
                GameUi.playClick();
                AnnounceSlots.setIndex("armyact", AnnounceSlots.count("armyact") - 1);
                ScriptApi.InputState.consume();
            }
            String status = AnnounceSlots.update("armyact", armyState == 1 ? 3 : 2);
            if (status.endsWith("2")) {
                state = 2;
            } else if (status.endsWith("1")) {
                armyState = 1;
            }
            int listResult = ListWidget.update("armyact", armyState != 0 ? 2 : keyMode);
            // An empty list cannot hold focus, so focus is forced onto the buttons.
            if (ListWidget.size("armyact") <= 0 && armyState == 0) {
                armyState = 1;
            } else if (listResult == ListWidget.size("armyact") && armyState == 0) {
                armyState = 1;
                ScriptApi.InputState.consume();
            } else if (listResult <= -100) {
                armyState = 0;
            } else if (listResult >= 10000) {
                armyState = 0;
                state = 2;
            }
        }
        if (state == 2) {
            if (armyState == 0) {
                ListWidget.getSelected("armyact");
            } else if (armyState == 1) {
                byte selected = AnnounceSlots.getSelected("armyact");
                if (selected == 1) {
                    AnnounceSlots.reset("armyact", true);
                    ListWidget.reset("armyact");
                    return 0;
                }
                if (selected == 0) {
                    GameUi.showMessage(TextTable.getText(284, "di_\u63d0\u793a\u6218\u672a\u5f00\u653e", (String[][]) null));
                }
            }
        }
        return -1;
    }

    public static void drawArmyList() {
        GameManager.setTitle(TextTable.getText(1077, "di_\u6807\u9898\u5171\u4eab\u6218\u62a5", (String[][]) null));
        AnnounceSlots.drawFocused("armyact", armyState == 1, false);
        short listX = ListWidget.getRect("armyact")[0];
        short listY = ListWidget.getRect("armyact")[1];
        short listWidth = ListWidget.getRect("armyact")[2];
        short listHeight = ListWidget.getRect("armyact")[3];
        if (ListWidget.size("armyact") > 0 && !armyUpdating) {
            ListWidget.drawScrollBar("armyact", listX + listWidth, listY, listHeight);
            // Row height is the total content height divided evenly by the row count, less 3
            // pixels of spacing between frames.
            int rowHeight = ListWidget.getRect("armyact")[5] / ListWidget.size("armyact") - 3;
            short scroll = ListWidget.getRect("armyact")[4];
            int[] clip = ScriptApi.Graphics.getClip();
            ScriptApi.Graphics.setClip(listX, listY - 3, listWidth, listHeight);
            for (int row = 0; row < ListWidget.size("armyact"); row++) {
                int rowY = ListWidget.rowY("armyact", row);
                // Only rows that overlap the visible area after scrolling are drawn; the clip set
                // just before trims the partly visible ones.
                if (rowY + rowHeight - scroll > 0 && rowY - scroll <= listHeight) {
                    int focused = ListWidget.getSelected("armyact") == row && armyState == 0 ? 1 : 0;
                    GameUi.drawFrame(5, listX, listY + rowY - scroll, listWidth, rowHeight);
                    int top = listY - scroll + rowY;
                    int icon;
                    if (armyKinds[armyIndex][row] == 0) {
                        icon = 1993;
                    } else {
                        icon = 1994;
                    }
                    int iconHeight = ScriptApi.ConfigApi.iconHeight(icon, 0);
                    int iconWidth = ScriptApi.ConfigApi.iconWidth(icon, 0);
                    String name = armyNames[armyIndex][row];
                    ScriptApi.ConfigApi.drawIcon(icon, listX + 5, (rowHeight - iconHeight) / 2 + top, 0);
                    GameUi.drawTextClipped(name, listX + 10 + iconWidth, top, listWidth - 15 - iconWidth, 8321219);
                    if (focused != 0) {
                        top -= 3;
                        GameUi.drawFrame(3, listX - 2, top, listWidth + 4, rowHeight + 6);
                    }
                }
            }
            // Restores the caller's clip so later drawing is not confined to the list.
            ScriptApi.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            GameUi.drawFrame(5, listX, listY, listWidth, listHeight);
            GameUi.drawTextBlock(armyUpdating ? TextTable.getText(1078, "di_\u6218\u62a5\u66f4\u65b0", (String[][]) null)
                    : TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), listX + 5, listY + 10,
                    8321219, 0, 0);
        }
    }

    public static void initArmyDetail() {}

    public static int updateArmyDetail() {
        return -1;
    }

    public static void drawArmyDetail() {}

    public static void initRelationList() {
        (new String[1])[0] = "relation_delete";
        // currentTab picks the layout: 0 has the first and second buttons side by side, 1 adds a
        // centred third button, others have only the second button.
        relationType = (byte) currentTab;
        if (relationType == 0) {
            secondButtonRect = new short[]{(short) (relationRect[0] + BUTTON_WIDE + 5),
                    (short) (relationRect[1] + relationRect[3] + 3), (short) buttonWidth, (short) BrotherPanel.ROW_GAP};
            firstButtonRect = new short[]{relationRect[0], (short) (relationRect[1] + relationRect[3] + 3),
                    (short) BUTTON_WIDE, (short) BrotherPanel.ROW_GAP};
        } else {
            secondButtonRect = new short[]{relationRect[0], (short) (relationRect[1] + relationRect[3] + 3),
                    (short) BUTTON_WIDE, (short) BrotherPanel.ROW_GAP};
            if (relationType == 1) {
                thirdButtonRect = new short[]{(short) (relationRect[0] + relationRect[2] / 2 - buttonWidth / 2),
                        (short) (relationRect[1] + relationRect[3] + 3), (short) buttonWidth,
                        (short) BrotherPanel.ROW_GAP};
            }
        }
        int rowHeight = 30;
        // Rows of type 2 hold two lines of text, so their height follows the font instead of the
        // fixed 30.
        if (relationType == 2) {
            rowHeight = fontHeight * 2 + 6;
        }
        ListWidget.reset("relation");
        if (ListWidget.bindRect("relation", new short[]{relationListRect[0], relationListRect[1], relationListRect[2],
                relationListRect[3]}) == 0 && memberIds != null) {
            for (int row = 0; row < memberIds.length; row++) {
                ListWidget.append("relation", rowHeight);
            }
        }
        // Focus starts on the list; updateRelationList moves it to the buttons when the list is
        // empty.
        relationMode = 0;
    }

    public static void close() {
        clearData();
        menuStep = 0;
        clearUi();
        GameManager.setLoading(false);
    }

    public static void selectMenu(int index) {
        currentTab = -1;
        AnnounceSlots.setMenuIndex("maimenu", index);
    }

    static void readList(int list, String stream) {
        short count = ScriptApi.DataBuffer.readShort(stream);
        // The count from the stream sizes all five parallel arrays, so every row index is valid in
        // each of them; a count of zero leaves empty arrays and no rows.
        listIds[list] = new long[count];
        listNames[list] = new String[count];
        listStates[list] = new byte[count];
        listLevels[list] = new byte[count];
        listNotes[list] = new String[count];
        for (int index = 0; index < count; index++) {
            listIds[list][index] = ScriptApi.DataBuffer.readLong(stream);
            listNames[list][index] = ScriptApi.DataBuffer.readString(stream);
            // this field is read but not kept
            ScriptApi.DataBuffer.readShort(stream);
            listStates[list][index] = ScriptApi.DataBuffer.readByte(stream);
            listLevels[list][index] = ScriptApi.DataBuffer.readByte(stream);
            listNotes[list][index] = ScriptApi.DataBuffer.readString(stream);
        }
        if (list == 0) {
            PlayerData.setCountA(listIds[list].length);
        } else if (list == 1) {
            PlayerData.setCountB(listIds[list].length);
        } else if (list == 2) {
            PlayerData.setCountC(listIds[list].length);
        }
        dataReady = true;
        // Only the list the user asked for is shown and ends the loading state; other lists that
        // arrive are stored and counted but not displayed.
        if (list == requestedList) {
            listLoading = false;
            showList(list);
        }
    }

    public static void showRoleInfo(long roleId) {
        RolePanel.setRoleId(roleId);
        RolePanel.open(1);
    }

    /* Either the name or, when it is null, the id identifies the role. */
    static void requestRoleInfo(long roleId, String name) {
        setRequestMode(0);
        ScriptApi.DataBuffer.begin("reqRoleInfo");
        // The leading byte tells which key follows: 1 for a name string, 0 for the numeric id.
        if (name != null) {
            ScriptApi.DataBuffer.writeByte("reqRoleInfo", (byte) 1);
            ScriptApi.DataBuffer.writeString("reqRoleInfo", name);
        } else {
            ScriptApi.DataBuffer.writeByte("reqRoleInfo", (byte) 0);
            ScriptApi.DataBuffer.writeLong("reqRoleInfo", roleId);
        }
        byte[] data = ScriptApi.DataBuffer.toBytes("reqRoleInfo");
        ScriptApi.DataBuffer.release("reqRoleInfo");
        PacketQueue.addPacketData((short) 4384, data);
        // The result flag is reset after the request is queued, so getRoleInfoResult reads 0 until
        // the answer arrives.
        clearRoleInfoResult();
    }

    public static void requestCountryMemberCtrl(long roleId, String name, int action) {
        ScriptApi.DataBuffer.begin("reqCountryMemberCtrl");
        if (name != null) {
            ScriptApi.DataBuffer.writeByte("reqCountryMemberCtrl", (byte) 1);
            ScriptApi.DataBuffer.writeString("reqCountryMemberCtrl", name);
        } else {
            ScriptApi.DataBuffer.writeByte("reqCountryMemberCtrl", (byte) 0);
            ScriptApi.DataBuffer.writeLong("reqCountryMemberCtrl", roleId);
        }
        ScriptApi.DataBuffer.writeByte("reqCountryMemberCtrl", (byte) action);
        byte[] data = ScriptApi.DataBuffer.toBytes("reqCountryMemberCtrl");
        ScriptApi.DataBuffer.release("reqCountryMemberCtrl");
        PacketQueue.addPacketData((short) 5120, data);
    }

    public static void requestRoleRelation(long roleId, String name, int relation, int action) {
        ScriptApi.DataBuffer.begin("ReqActRoleRelation");
        if (name != null) {
            ScriptApi.DataBuffer.writeByte("ReqActRoleRelation", (byte) 1);
            ScriptApi.DataBuffer.writeString("ReqActRoleRelation", name);
        } else {
            ScriptApi.DataBuffer.writeByte("ReqActRoleRelation", (byte) 0);
            ScriptApi.DataBuffer.writeLong("ReqActRoleRelation", roleId);
        }
        ScriptApi.DataBuffer.writeByte("ReqActRoleRelation", (byte) relation);
        ScriptApi.DataBuffer.writeByte("ReqActRoleRelation", (byte) action);
        byte[] data = ScriptApi.DataBuffer.toBytes("ReqActRoleRelation");
        ScriptApi.DataBuffer.release("ReqActRoleRelation");
        PacketQueue.addPacketData((short) 4386, data);
    }

    /**
     * Values and limits are stored only for an id already in statIds; an unknown id or a null
     * statIds changes nothing.
     */
    public static void updateStats(long id, int[] values, int[] limits) {
        if (statIds != null) {
            for (int index = 0; index < statIds.length; index++) {
                if (id == statIds[index]) {
                    cityStatB[index] = values[0];
                    cityStatA[index] = values[1];
                    cityStatD[index] = limits[0];
                    cityStatC[index] = limits[1];
                    return;
                }
            }
            return;
        }
    }

    public static void openMail(String mailReceiver) {
        BrotherPanel.mailReceiver = mailReceiver;
        String[] names = {"mail_inputTitle", "mail_inputCont", "mail_send", "mail_return"};
        int titleHeight = GameUi.scale(9);
        panelWidth = GameUi.width * 3 / 4;
        panelHeight = GameUi.contentHeight * 3 / 4;
        mailX = (short) ((BrotherPanel.screenWidth - panelWidth) / 2);
        mailY = (short) ((BrotherPanel.screenHeight - panelHeight) / 2);
        // Must match the gap used in drawMail, since the input boxes placed here sit beside the
        // labels that drawMail draws at gap*2+25 and gap*3+50 below the top.
        int gap = (panelHeight - titleHeight - 15 - BrotherPanel.ROW_GAP - 75) / 4;
        AnnounceSlots.reset("mail", true);
        ButtonFactory.create(names[0], 11, -1, -1, "", panelWidth / 2);
        ButtonFactory.create(names[1], 11, -1, -1, "", panelWidth / 2);
        ButtonFactory.create(names[2], 8, 2833, 2833, "", buttonWidth);
        ButtonFactory.create(names[3], 8, 2547, 2547, "", buttonWidth);
        // Items are placed only when the slot group is still empty, so a second call keeps the old
        // positions even if the panel size has changed.
        if (AnnounceSlots.placedCount("mail") == 0) {
            AnnounceSlots.placeItem("mail", names[0], mailX + 10 + ScriptApi.Graphics.textWidth("\u6807\u9898\uff1a"),
                    mailY + titleHeight + 5 + gap * 2 + 25 + (25 - GameUi.scale(11)) / 2);
            String contentName = names[1];
            int contentX = mailX + 10 + ScriptApi.Graphics.textWidth("\u5185\u5bb9\uff1a");
            int contentY = mailY + titleHeight + 5 + gap * 3 + 50;
            AnnounceSlots.placeItem("mail", contentName, contentX, (25 - GameUi.scale(11)) / 2 + contentY);
            AnnounceSlots.placeItem("mail", names[2], mailX + 10, mailY + panelHeight - 5 - BrotherPanel.ROW_GAP);
            AnnounceSlots.placeItem("mail", names[3], mailX + panelWidth - 5 - buttonWidth,
                    mailY + panelHeight - 5 - BrotherPanel.ROW_GAP);
        }
    }

    public static void setRoleInfo(String roleName, byte roleSex, long roleId, byte roleLevel, byte roleJob,
            String roleGuild, String roleCountry, long roleGuildId, int rolePower, String roleTitle,
            long roleCountryId, short roleCities, byte roleOffice, byte roleVip, long roleMerit, byte roleRank,
            String roleSign, byte roleOnline, short roleX, short roleY, short roleArea) {
        BrotherPanel.roleName = roleName;
        BrotherPanel.roleId = roleId;
        BrotherPanel.roleSex = roleSex;
        BrotherPanel.roleLevel = roleLevel;
        BrotherPanel.roleJob = roleJob;
        BrotherPanel.roleGuild = roleGuild;
        BrotherPanel.roleCountry = roleCountry;
        BrotherPanel.roleGuildId = roleGuildId;
        BrotherPanel.rolePower = rolePower;
        BrotherPanel.roleTitle = roleTitle;
        BrotherPanel.roleCountryId = roleCountryId;
        BrotherPanel.roleCities = roleCities;
        BrotherPanel.roleOffice = roleOffice;
        BrotherPanel.roleVip = roleVip;
        BrotherPanel.roleMerit = roleMerit;
        BrotherPanel.roleRank = roleRank;
        BrotherPanel.roleSign = roleSign;
        BrotherPanel.roleOnline = roleOnline;
        BrotherPanel.roleX = roleX;
        BrotherPanel.roleY = roleY;
        BrotherPanel.roleArea = roleArea;
    }

    static void setRoleInfoResult(boolean success) {
        if (success) {
            pendingFlag = 1;
        } else {
            pendingFlag = -1;
        }
    }

    static void clearRoleInfoResult() {
        pendingFlag = 0;
    }

    static int getRoleInfoResult() {
        return pendingFlag;
    }

    static void sendStatusRequest() {
        PacketQueue.addPacketData((short) 6157, new byte[]{0});
    }

    public static int updateRelationList() {
        int keyMode = 3;
        int result;
        // A touch on any visible button rectangle takes focus there at once and ends this update
        // with 0.
        if (ScriptApi.InputState.inRect(1, secondButtonRect[0], secondButtonRect[1], secondButtonRect[2],
                secondButtonRect[3])) {
            GameUi.playClick();
            relationMode = 2;
            ScriptApi.InputState.consume();
            result = 0;
        } else if (relationType == 0 && ScriptApi.InputState.inRect(1, firstButtonRect[0], firstButtonRect[1],
                firstButtonRect[2], firstButtonRect[3])) {
            GameUi.playClick();
            relationMode = 1;
            ScriptApi.InputState.consume();
            result = 0;
        } else if (relationType == 1 && ScriptApi.InputState.inRect(1, thirdButtonRect[0], thirdButtonRect[1],
                thirdButtonRect[2], thirdButtonRect[3])) {
            GameUi.playClick();
            relationMode = 3;
            ScriptApi.InputState.consume();
            result = 0;
        } else {
            if (relationMode != 0 && relationPopup == 0) {
                if (ScriptApi.InputState.pressed(2)) {
                    ScriptApi.InputState.consume();
                    // Moving right past the last button (3 when the third button exists, else 2)
                    // ends the list with 1.
                    if (relationMode >= (relationType == 1 ? 3 : 2)) {
                        return 1;
                    }
                    relationMode++;
                } else if (ScriptApi.InputState.pressed(1)) {
                    if (relationType == 0) {
                        if (relationMode > 0) {
                            relationMode--;
                        }
                    } else if (relationMode == 2) {
                        relationMode = 0;
                    } else if (relationMode > 0) {
                        relationMode--;
                    }
                    ScriptApi.InputState.consume();
                } else if (ScriptApi.InputState.pressed(65536)) {
                    openRelationMenu();
                    ScriptApi.InputState.consume();
                }
            }
            // While a button or the popup holds focus the list receives key mode 2 instead of
            // normal navigation.
            int listResult = ListWidget.update("relation", relationMode != 0 || relationPopup != 0 ? 2 : keyMode);
            if (ListWidget.size("relation") <= 0 && relationMode == 0 && relationPopup == 0) {
                relationMode = 1;
            } else if (listResult == ListWidget.size("relation") && relationMode == 0 && relationPopup == 0) {
                // Leaving the bottom of the list lands on the first button only when that button
                // exists, otherwise on the second.
                if (relationType == 0) {
                    relationMode = 1;
                } else {
                    relationMode = 2;
                }
                ScriptApi.InputState.consume();
            } else {
                // A result of -100 or lower puts focus back on the list and ends this update with
                // 0.
                if (listResult <= -100) {
                    relationMode = 0;
                    return 0;
                }
                if (listResult >= 10000) {
                    openRelationMenu();
                }
            }
            if (relationRefresh) {
                GameUi.refresh();
            }
            result = -1;
        }
        return result;
    }
}
