package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.Screen;
import valneRen.GameStateController;
import valneRen.data.CityOwnerData;
import valneRen.data.DataLookup;
import valneRen.data.GameDataTable;
import valneRen.data.TextTable;
import valneRen.game.comUI.PopupLayer;
import valneRen.game.comUI.TabBar;
import valneRen.game.comUI.TextInput;
import valneRen.packet.PacketQueue;

/**
 * Static state for the city menu: tab pages, focus between the territory button, the tab page and
 * the city button, request builders and per-row drawers; all fields are shared class-wide, so only
 * one city menu exists at a time.
 */
public class BattleScreen {
    static int menuState;
    static boolean menuFlag;
    static short[] panelRect;//主底板
    static short[] contentRect;//城页面
    static short[] innerRect;//内边框
    static short[] territoryButtonRect;
    static short[] askButtonRect;
    static short[] cityButtonRect;
    // 0 = territory button, 1 = tab page, 2 = city button
    static int focusIndex;
    static int selectedTab;
    static int[] firstColumn;
    static int[] secondColumn;
    static int[] thirdColumn;
    static int[] fourthColumn;
    static final String INFO_KEY = "info";
    static int listStart;
    static int listEnd;
    static short[] iconIds;
    static byte announceMode;
    static int listTotal;
    static byte openResult;
    static long newFiefCityId;
    static final int FIRST_PAGE = 1;
    static String loadingTip;
    static final byte STATE_EXIT = 99;
    static final byte STATE_RETURN = 98;
    static long cityId2;
    static String cityName2;
    static int dialogType;
    static int cityIndex;
    static int cityCount;
    static int rowHeight;//行高
    static int selectedRow;
    static int campIndex;
    static int campaignFocus;
    static int roleFocus;
    static byte uiState;
    static int officerFocus;
    static int officerRow;
    static int memberFocus;
    static int listMode;
    public static byte inputMode;
    public static String inputText;
    static long[] enemyIds;
    static String[][] memberNames;
    static short[][] memberIcons;
    static byte[][] memberLevels;
    static short[][] memberTitles;
    static String[] campaignNames;
    static short[] campaignIcons;
    static byte[] campaignLevels;
    static short[] supporterCounts;
    static int[] troopCounts;
    static long cityId;
    static String cityName;
    static int nextState;
    static int screenWidth = Screen.getWidth();
    static int screenHeight = Screen.getHeight();
    static int margin = BattleScreen.screenWidth * 5 / 240;
    static int buttonPadding = 0;
    static int fontHeight = Graphics.getFontHeight();
    static int buttonHeight = GameUi.getButtonHeight(8);
    static int buttonWidth = BattleScreen.margin * 2 + 40;
    static int cityMenuState = 6;
    static boolean garrisonLoaded = false;
    static final short[][] tabIcons = {{2253, 2245}, {2257, 2249}, {2293, 2289}, {2294, 2290}, {2295, 2291}};
    static boolean inputPending = false;
    static String responseState = "responsing";
    static int viewMode = -1;

    /**
     * Builds every rectangle from the panel size returned by EffectPlayer, centred on screen; each
     * rect is {x, y, width, height}.
     */
    static void initCityMenu() {
        int titleHeight = ConfigApi.getIconWidth(1876, 0);
        short[] size = EffectPlayer.loadSize();
        short width = size[0];
        short height = size[1];
        panelRect = new short[] { (short) ((screenWidth - width) / 2), (short) ((screenHeight - height) / 2), width, height };
        // Content sits 10 px inside the panel sides with 35 px above and below; the inner border
        // then leaves room for the title, whose height comes from the width of icon 1876.
        contentRect = new short[] { (short) (panelRect[0] + 10), (short) (panelRect[1] + 35), (short) (panelRect[2] - 20), (short) (panelRect[3] - 70) };
        innerRect = new short[] { (short) (contentRect[0] + 5), (short) (contentRect[1] + titleHeight + 5), (short) (contentRect[2] - 10), (short) (contentRect[3] - titleHeight - 10) };
        int buttonH = GameUi.getButtonHeight(8);
        territoryButtonRect = new short[] { (short) (panelRect[0] + panelRect[2] - 40 - GameUi.getButtonWidth(8)), (short) (panelRect[1] + 10), 50, (short) buttonH };
        cityButtonRect = new short[] { (short) (contentRect[0] + contentRect[2] - 50 - 2), (short) (contentRect[1] + contentRect[3] + 3), (short) (buttonPadding * 2 + 40), (short) buttonH };
        // Removing the tab bar first keeps a re-opened menu from adding the five items a second
        // time.
        TabBar.removeTab("citymenu");
        TabBar.addTab("citymenu", contentRect);
        for (int j = 0; j < tabIcons.length; j++)
            TabBar.addItem("citymenu", tabIcons[j], null);

        layoutCityMenu();
        focusIndex = 0;
        // selectedTab -1 differs from every real tab index, so the first input pass counts as a
        // tab change and loads the chosen page.
        selectedTab = -1;
        EffectPlayer.flush();
    }

    static void setAnnounceMode(int i) {
        announceMode = (byte) i;
        drawAnnounceButtons(announceMode);
    }

    /**
     * Row drawers use index into the member arrays of group campIndex when viewMode is 0 and group
     * 1 otherwise; index must be in range for that group.
     */
    static void drawOfficerItem(int index, int x, int y, int width, int height) {
        boolean selected = officerFocus == 2 && officerRow == index;
        short icon = GameUi.loadIcon(memberIcons[viewMode == 0 ? campIndex : 1][index], 0);
        int iconWidth = ConfigApi.getIconWidth(icon, 0);
        int iconHeight = ConfigApi.getIconHeight(icon, 0);
        // Vertical centring uses the icon width against the row height; the text x offset uses the
        // icon height.
        ConfigApi.drawIcon(icon, x, (height - iconWidth) / 2 + y, 0);
        int textX = x + 5;
        // Name plus level appear on the first line and the title on the second; both are centred
        // as a two-line block inside rowHeight.
        GameUi.drawText((new StringBuilder()).append(memberNames[viewMode == 0 ? campIndex : 1][index]).append("(")
                .append(TextTable.getText(2267, "re_\u7b49\u7ea7",
                new String[][] { { "\u7b49\u7ea7",
                (new StringBuilder()).append("").append(memberLevels[viewMode == 0 ? campIndex : 1][index]).toString() } })).append(")").toString(),
                margin + (textX + iconHeight), y + (rowHeight - fontHeight * 2) / 2, 0, selected ? 0x339999 : EffectPlayer.palette[2]);
        String s1 = (new StringBuilder()).append(TextTable.getText(224, "di_\u5b98\u804c", (String[][]) null))
                .append(DataLookup.lookupName((int) memberTitles[viewMode == 0 ? campIndex : 1][index])).toString();
        int titleX = margin + (textX + iconHeight);
        int titleY = fontHeight + y;
        GameUi.drawText(s1, titleX, (rowHeight - fontHeight * 2) / 2 + titleY, 0, selected ? 0x339999 : EffectPlayer.palette[2]);
    }

    /**
     * Each request builder sends one marker byte then the key: 1 followed by the name when s is
     * non-null, otherwise 0 followed by the id l, so a name takes priority over an id.
     */
    static void requestCountryCollectInfo(long l, String s) {
        DataReader.beginRequest("reqCityCountryCollectInfo");
        if (s != null) {
            DataReader.setByte("reqCityCountryCollectInfo", (byte) 1);
            DataReader.setString("reqCityCountryCollectInfo", s);
        } else {
            DataReader.setByte("reqCityCountryCollectInfo", (byte) 0);
            DataReader.setLong("reqCityCountryCollectInfo", l);
        }
        byte abyte0[] = DataReader.toBytes("reqCityCountryCollectInfo");
        // The named request buffer is cleared after serializing so the next call with the same
        // name starts empty.
        DataReader.clear("reqCityCountryCollectInfo");
        PacketQueue.addPacketData((short) 4914, abyte0);
    }

    /**
     * Stores text typed by the player and sets inputMode from uiState (0, 12 or 22 give modes 0,
     * 1, 2) before rebuilding that screen; any other uiState stores the text but leaves inputMode
     * and the layout unchanged.
     */
    public static void setInputText(String s) {
        inputPending = false;
        BattleScreen.inputText = s;
        if (uiState == 0) {
            inputMode = 0;
            setupWallButtons();
        } else if (uiState == 12) {
            inputMode = 1;
            initLayout();
        } else if (uiState == 22) {
            inputMode = 2;
            initBattleLabel();
        }
    }

    /**
     * Reads up to 3 characters from TextInput and sorts them by the trailing digit: "2" is
     * stripped off and the rest returned; "1", "3", "4" and "5" are returned whole and also kept
     * in responseState; any other ending gives "no". responseState is cleared first, so it only
     * holds a value from the latest call.
     */
    static String parseInputResult(String s) {
        responseState = "";
        String result = TextInput.getText(s, 3);
        // Example: "ab2" returns "ab" with responseState "", while "ab3" returns "ab3" with
        // responseState "ab3".
        if (result.endsWith("2"))
            result = result.substring(0, result.length() - 1);
        else if (result.endsWith("1"))
            responseState = result;
        else if (result.endsWith("3"))
            responseState = result;
        else if (result.endsWith("4"))
            responseState = result;
        else if (result.endsWith("5"))
            responseState = result;
        else
            result = "no";
        return result;
    }

    static void handleCityMenuInput() {
        boolean flag = false;
        int id = GameUi.getSelection();
        if (id == 0) {
            if (InputState.isClickIn(1, territoryButtonRect[0], territoryButtonRect[1], territoryButtonRect[2], territoryButtonRect[3])) {
                focusIndex = 0;
                GameUi.closeDialog();
                InputState.consume();
            } else if (InputState.isClickIn(1, cityButtonRect[0], cityButtonRect[1], cityButtonRect[2], cityButtonRect[3])) {
                focusIndex = 2;
                GameUi.closeDialog();
                InputState.consume();
            } else if (InputState.isKeyPressed(262144) || EffectPlayer.getState() == 1) {
                focusIndex = 2;
                GameUi.closeDialog();
                InputState.consume();
            } else {
                // Up/down keys (1 and 2) move focus only between the two buttons and are ignored
                // while the tab page owns focus, so the page can use those keys itself.
                if (focusIndex != 1) {
                    if (InputState.isKeyPressed(1)) {
                        if (focusIndex > 0) focusIndex--;
                        InputState.consume();
                    } else if (InputState.isKeyPressed(2)) {
                        if (focusIndex < 2) focusIndex++;
                        InputState.consume();
                    } else if (InputState.isKeyPressed(65536)) {
                        flag = true;
                        InputState.consume();
                    }
                }
                // Remember the tab before TabBar handles input so a tab switch can be told apart
                // from input on the same tab.
                int previousTab = selectedTab;
                TabBar.handleInput("citymenu", 3);
                selectedTab = TabBar.getSelectedIndex("citymenu");
                // An unchanged tab means input goes to the current page; its return value moves
                // focus: 1 to the page, 2 to the territory button, 3 to the city button, anything
                // else leaves focus as is.
                if (previousTab == selectedTab) {
                    int i1;
                    if (selectedTab == 0)
                        i1 = handleCityPageInput();
                    else if (selectedTab == 1)
                        i1 = ArmyPanel.getArmyCount();
                    else if (selectedTab == 2)
                        i1 = createStateNode();
                    else if (selectedTab == 3)
                        i1 = handleRankMenu();
                    else if (selectedTab == 4)
                        i1 = handleLogMenu();
                    else
                        i1 = 0;
                    if (i1 == 1)
                        focusIndex = 1;
                    else if (i1 == 2)
                        focusIndex = 0;
                    else if (i1 == 3)
                        focusIndex = 2;
                } else {
                    EffectPlayer.stopAll();
                    if (selectedTab == 0) {
                        layoutCityMenu();
                    } else if (selectedTab == 1) {
                        ArmyPanel.armyRows = null;
                        ArmyPanel.setPanelMode(1);
                        sendCityConnect(cityId, null, 1);
                    } else if (selectedTab == 2) {
                        sendCityRoleRequest(1, cityId, GameDataTable.getName(cityId));
                        loadingTip = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null);
                        enemyIds = null;
                        layoutColumns();
                    } else if (selectedTab == 3) {
                        listMode = 2;
                        sendCityGarrisonList(cityId, GameDataTable.getName(cityId));
                        handleLogMenuRefresh();
                    } else if (selectedTab == 4) {
                        initRankPanel();
                    }
                }
            }
        }
        // Confirm runs when GameUi reports selection 2 or when key 65536 was pressed this frame
        // while focus sat on a button; the focus set above decides which action fires.
        if (id == 2 || flag) {
            if (focusIndex == 0) {
                EffectPlayer.redraw = true;
                ArmyPanel.openPanel(2, 0);
                nextState = cityMenuState;
            } else if (focusIndex == 1) {
                if (selectedTab == 0)
                    confirmCityPage();
                else if (selectedTab == 1) {
                    EffectPlayer.redraw = true;
                    ArmyPanel.refreshArmy();
                } else if (selectedTab == 2) {
                    confirmStatePage();
                } else if (selectedTab == 3) {
                    garrisonLoaded = false;
                    confirmGarrisonPage();
                } else if (selectedTab == 4) {
                    confirmRankPage();
                }
            } else if (focusIndex == 2) {
                InputState.consume();
                TextInput.reset();
                PopupLayer.clear();
                GameStateController.exitCityMenu();
            }
        }
    }

    /**
     * Mode 1 reloads the city in cityId2/cityName2, mode 2 the one in cityId/cityName; other
     * values only reset the panel and title.
     */
    static void reloadCity(int i) {
        RoleManager.inCityPanel = false;
        EffectPlayer.redraw = true;
        RoleManager.initCityPanel();
        GameUi.setTitle(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
        if (i == 1) {
            requestCityInfo(cityId2, cityName2, (byte) 0);
        } else if (i == 2) {
            requestCityInfo(cityId, cityName, (byte) 0);
        }
    }

    /**
     * Same layout as drawOfficerItem but the icon and text sit 5 px further right, and it is
     * highlighted when memberFocus is 0.
     */
    static void drawSelectableOfficerItem(int index, int x, int y, int width, int height) {
        boolean selected = memberFocus == 0 && selectedRow == index;
        short icon = GameUi.loadIcon(memberIcons[viewMode == 0 ? campIndex : 1][index], 0);
        int iconWidth = ConfigApi.getIconWidth(icon, 0);
        int iconHeight = ConfigApi.getIconHeight(icon, 0);
        ConfigApi.drawIcon(icon, x + 5, (height - iconWidth) / 2 + y, 0);
        int textX = x + 5;
        byte level = memberLevels[viewMode == 0 ? campIndex : 1][index];
        GameUi.drawText((new StringBuilder()).append(memberNames[viewMode == 0 ? campIndex : 1][index]).append("(")
                .append(TextTable.getText(2267, "re_\u7b49\u7ea7", new String[][] { { "\u7b49\u7ea7", "" + (int) level } }))
                .append(")").toString(), textX + iconHeight + margin + 5, y + (rowHeight - fontHeight * 2) / 2, 0,
                selected ? 0x339999 : EffectPlayer.palette[2]);
        String s1 = (new StringBuilder()).append(TextTable.getText(224, "di_\u5b98\u804c", (String[][]) null))
                .append(DataLookup.lookupName((int) memberTitles[viewMode == 0 ? campIndex : 1][index])).toString();
        int titleX = textX + iconHeight + margin + 5;
        int titleY = fontHeight + y;
        GameUi.drawText(s1, titleX, (rowHeight - fontHeight * 2) / 2 + titleY, 0,
                selected ? 0x7EF8C3 : EffectPlayer.palette[2]);
    }

    static void requestCountryCollect(long l, String s) {
        DataReader.beginRequest("reqCityCountryCollect");
        if (s != null) {
            DataReader.setByte("reqCityCountryCollect", (byte) 1);
            DataReader.setString("reqCityCountryCollect", s);
        } else {
            DataReader.setByte("reqCityCountryCollect", (byte) 0);
            DataReader.setLong("reqCityCountryCollect", l);
        }
        byte abyte0[] = DataReader.toBytes("reqCityCountryCollect");
        DataReader.clear("reqCityCountryCollect");
        PacketQueue.addPacketData((short) 4916, abyte0);
    }

    /**
     * Panels are drawn inside the EffectPlayer frame; tabs, the page, the city label and buttons
     * are drawn after it ends, so they sit on top.
     */
    static void drawScreen() {
        EffectPlayer.beginFrame();
        GameUi.drawPanel(1, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
        GameUi.drawPanel(6, contentRect[0], panelRect[1] + 8, contentRect[2], innerRect[1] - panelRect[1] - 8);
        GameUi.drawPanel(6, contentRect[0], contentRect[1] + contentRect[3] - 3, contentRect[2],
                buttonHeight + 9);
        EffectPlayer.endFrame();
        TabBar.draw("citymenu");
        //Draws different modes based on interface selection status
        if (selectedTab == 0) {
            drawCityMenu();
        } else if (selectedTab == 1) {
            ArmyPanel.drawArmy();
        } else if (selectedTab == 2) {
            drawNeighborList();
        } else if (selectedTab == 3) {
            drawManagePage();
        } else if (selectedTab == 4) {
            drawLogPage();
        }
        // The label shows the city name followed by its duration and extra time in brackets,
        // vertically centred against the territory button.
        GameUi.drawLabel(
                GameDataTable.getName(cityId) + "(" + GameDataTable.getDuration(cityId) + "," + GameDataTable.getExtraTime(cityId) + ")",
                contentRect[0] + 2, territoryButtonRect[1] + (territoryButtonRect[3] - Graphics.getFontHeight()) / 2, 0x7EF8C3,
                0, 0);
        // Focus 0 highlights the territory button and focus 2 the city button; focus 1 highlights
        // neither.
        GameUi.drawButton(territoryButtonRect[0], territoryButtonRect[1], 8, 50, 2548, focusIndex == 0);
        GameUi.drawButton(cityButtonRect[0], cityButtonRect[1], 8, 50, 2547, focusIndex == 2);
    }

    static void setCityIndex(int cityIndex) {
        BattleScreen.cityIndex = cityIndex;
    }

    /**
     * Draws three lines per campaign row: name with level, supporter count, troop count, each one
     * font height lower.
     */
    static void drawCampaignItem(int index, int x, int y, int width, int height) {
        boolean selected = campaignFocus == 0 && selectedRow == index;
        short icon = GameUi.loadIcon(campaignIcons[index], 0);
        int iconWidth = ConfigApi.getIconWidth(icon, 0);
        int iconHeight = ConfigApi.getIconHeight(icon, 0);
        ConfigApi.drawIcon(icon, x, (height - iconWidth) / 2 + y, 0);
        int textX = x + 5;
        GameUi.drawText(campaignNames[index] + "("
                + TextTable.getText(2267, "re_\u7b49\u7ea7", new String[][] { { "\u7b49\u7ea7", "" + (int) campaignLevels[index] } })
                + ")", margin + (textX + iconHeight), y, 0, selected ? 0x7EF8C3 : EffectPlayer.palette[2]);
        GameUi.drawText(TextTable.getText(282, "di_\u652f\u6301\u4eba\u6570", (String[][]) null) + (int) supporterCounts[index], margin + (textX + iconHeight),
                y + Graphics.getFontHeight(), 0, selected ? 0x339999 : EffectPlayer.palette[2]);
        GameUi.drawText(TextTable.getText(283, "di_\u53c2\u6218\u90e8\u961f", (String[][]) null) + troopCounts[index], margin + (textX + iconHeight),
                y + Graphics.getFontHeight() * 2, 0, selected ? 0x339999 : EffectPlayer.palette[2]);
    }

    static void requestOwnerCampaignInfo(long l, String s) {
        DataReader.beginRequest("reqCityOwnerCampaignInfo");
        if (s != null) {
            DataReader.setByte("reqCityOwnerCampaignInfo", (byte) 1);
            DataReader.setString("reqCityOwnerCampaignInfo", s);
        } else {
            DataReader.setByte("reqCityOwnerCampaignInfo", (byte) 0);
            DataReader.setLong("reqCityOwnerCampaignInfo", l);
        }
        byte abyte0[] = DataReader.toBytes("reqCityOwnerCampaignInfo");
        DataReader.clear("reqCityOwnerCampaignInfo");
        PacketQueue.addPacketData((short) 4928, abyte0);
    }

    /**
     * Handles the open-fief reply: 0 means success and carries owner data and, if bytes remain,
     * city data; negative codes -1 to -5 each map to their own message, and any other failure uses
     * the general failure text.
     */
    public static void onOpenFiefResponse(String s) {
        byte result = DataReader.readByte(s);
        if (result == 0) {
            CityOwnerData.readOwnerData(s);
            // City data is optional at the end of the reply, so it is read only while unread bytes
            // remain.
            if (!DataReader.isFinished(s)) {
                GameDataTable.readCityData(s);
            }
        }
        // The waiting indicator is hidden before either the confirm or the error is shown, so it
        // never stays over the result.
        GameUi.showWaiting(false);
        if (result == 0) {
            // openResult 1 marks success and dialogType 22 tags the confirm dialog so its answer
            // can be matched to entering the new fief.
            openResult = 1;
            dialogType = 22;
            GameUi.showConfirm("\u5f00\u8f9f\u5c01\u5730\u6210\u529f\uff0c\u662f\u5426\u9a6c\u4e0a\u8fdb\u5165"
                    + GameDataTable.getName(newFiefCityId) + "\u5c01\u5730\uff1f", 0);
        } else {
            openResult = 2;
            if (result == -1) {
                GameUi.showMessage(TextTable.getText(292, "di_\u63d0\u793a\u6ca1\u6709\u7a7a\u4f4d", (String[][]) null));
            } else if (result == -2) {
                GameUi.showMessage(TextTable.getText(293, "di_\u63d0\u793a\u5c01\u5730\u4e0a\u9650", (String[][]) null));
            } else if (result == -3) {
                GameUi.showMessage(TextTable.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", (String[][]) null));
            } else if (result == -4) {
                GameUi.showMessage(TextTable.getText(294, "di_\u63d0\u793a\u91d1\u94b1\u4e0d\u8db3", (String[][]) null));
            } else if (result == -5) {
                GameUi.showMessage(TextTable.getText(295, "di_\u63d0\u793a\u7b49\u5f85\u57ce\u4e3b", (String[][]) null));
            } else {
                GameUi.showMessage(TextTable.getText(296, "di_\u63d0\u793a\u7533\u8bf7\u5931\u8d25", (String[][]) null));
            }
        }
    }

    public static int getSelectedTab() {
        return TabBar.getSelectedIndex("citymenu");
    }

    static void setCityCount(int cityCount) {
        BattleScreen.cityCount = cityCount;
    }

    /**
     * Always reads group 0 of the member arrays whatever viewMode is.
     */
    static void drawCampaignRoleItem(int index, int x, int y, int width, int height) {
        boolean selected = roleFocus == 0 && selectedRow == index;
        short icon = GameUi.loadIcon(memberIcons[0][index], 0);
        int iconWidth = ConfigApi.getIconWidth(icon, 0);
        int iconHeight = ConfigApi.getIconHeight(icon, 0);
        ConfigApi.drawIcon(icon, x, (height - iconWidth) / 2 + y, 0);
        int textX = x + 5;
        GameUi.drawText(memberNames[0][index] + "("
                + TextTable.getText(2267, "re_\u7b49\u7ea7", new String[][] { { "\u7b49\u7ea7", "" + (int) memberLevels[0][index] } })
                + ")", textX + iconHeight + margin + 5, y + Graphics.getFontHeight() / 3, 0, selected ? 0x339999 : EffectPlayer.palette[2]);
        GameUi.drawText(TextTable.getText(224, "di_\u5b98\u804c", (String[][]) null) + DataLookup.lookupName((int) memberTitles[0][index]),
                textX + iconHeight + margin + 5, y + Graphics.getFontHeight() * 4 / 3, 0, selected ? 0x339999 : EffectPlayer.palette[2]);
    }

    public static void requestOwnerCampaignRoleList(long l, String s) {
        DataReader.beginRequest("reqCityOwnerCampaignRoleList");
        if (s != null) {
            DataReader.setByte("reqCityOwnerCampaignRoleList", (byte) 1);
            DataReader.setString("reqCityOwnerCampaignRoleList", s);
        } else {
            DataReader.setByte("reqCityOwnerCampaignRoleList", (byte) 0);
            DataReader.setLong("reqCityOwnerCampaignRoleList", l);
        }
        byte abyte0[] = DataReader.toBytes("reqCityOwnerCampaignRoleList");
        DataReader.clear("reqCityOwnerCampaignRoleList");
        PacketQueue.addPacketData((short) 4932, abyte0);
    }
}
