package valneRen.game;

import scriptAPI.core.Config;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.DataLookup;
import valneRen.data.GameDataTable;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ButtonGroup;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.TabBar;
import valneRen.packet.PacketQueue;

public class CityCompetition {
    // Tab images, one pair per tab.
    static final short[][] tabImages = {
            {2213, 2212},
            {2211, 2210},
    };

    public static byte alignMode;
    static short[] buttonRects;
    static short[] innerBounds;
    static int menuIndex = 0;
    static int[] cellWidths;
    static final byte KEY_LEFT_MARK = 73;
    static byte joinMode = 0;
    static final byte KEY_RIGHT_MARK = 89;
    static final byte KEY_CODE_A = 99;
    static final byte BASE_LEVEL = 98;
    static final byte KEY_CODE_C = 97;
    static final byte KEY_CODE_D = 96;

    static final byte CLOSE_KEY = 95;
    static final byte KEY_CODE_F = 94;
    static final byte KEY_CODE_G = 93;
    static final byte KEY_CODE_H = 77;
    static final byte KEY_CODE_I = 75;


    static int panelWidth = 0;
    static long cityId2;
    static String cityName2;
    static byte fiefLevel = 0;
    static long lastRefreshTime = 0;
    public static boolean levyPending = false;
    static int codeState = 0;
    static final int TAB_NONE = 0;
    static final int LEVY_STATE_COUNT = 2;
    static boolean isSecondSlot = false;

    static short[] panelRect;
    static int[] joinBoxRect;
    static int compCountDJ = 0;
    static int rowHeight;
    static int selectedIndex = 0;
    static int selectedIndex2 = 0;

    static int[] closeButtonRect;
    static int compCountDd = 0;
    static boolean compFlagDe = false;
    static int[] compIdsDu;
    static int compCountDv = 0;
    static String compTextDw;

    static int compCountDx = 0;
    static int[] compIdsDy;
    static int compCountEB = 0;
    static byte uiState;
    static int attackState = 0;
    static int compCountEd = 0;
    static String compTextEp;
    static int battleState = 0;
    static int battleTab = 0;
    static long countdownEnd = 0;
    static int declareMode = 0;
    public static int[] cityIds2;
    public static long[] cityTimes;
    public static short[][] cityShorts;
    public static int[][] cityIntMatrix;
    public static long[][] cityLongMatrix;
    public static String[][] cityStringMatrix;
    public static long[][] cityLongMatrix2;


    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Scales 5 pixels per 240 of screen width; a 480-wide screen gives 10.
     */
    static int unitSize = 5 * screenWidth / 240;
    static int lineHeight = Graphics.getFontHeight();
    static int buttonHeight = MessageBox.getButtonHeight(8);
    static int buttonWidth = unitSize * 2 + 40;

    static int modeNone = 0;
    static int PAGE_LIST = 1;
    static int PAGE_DETAIL = 2;
    static int PAGE_JOIN = 3;
    static int PAGE_WAR = 4;
    static int FIRST_PAGE = 5;
    static int PAGE_ROLE = 6;
    static int PAGE_CLOSE = 7;
    static int pageState;

    public static boolean needsRefresh = false;
    static boolean enabledZ = false;
    // Time at which the countdown was first seen at zero.
    public static long cooldownEnd;
    static int dialogCount = 2;


    static String commonInfoPrefixDt = "Infopanel_Common ";

    static int indexFw = -1;
    static byte cityStatus2 = -1;
    static int indexHV = -1;

    static String[] roleNames;
    static short[] itemAttrA;
    static byte[] itemBytesIk;
    static short[] roleOfficeIds;
    static int defenderCount;
    static int hintHigh;
    static String[] deputyNames;
    static long cityCountryId;
    static String cityKey;
    static String hintText;


    static void initCityPage() {
        int tabHeight = Config.getImageHeight(1876, 0);
        int boxHeight = screenHeight;
        int boxWidth = screenWidth - 20;
        if (boxWidth < 240) {
            boxWidth = 240;
        }
        // The box is at least 240 wide and centred; on screens narrower than 240 the x offset
        // becomes negative.
        buttonRects = new short[] { (short) ((screenWidth - boxWidth) / 2), (short) ((screenHeight - boxHeight) / 2), (short) boxWidth, (short) boxHeight };

        panelRect = new short[] { (short) MessageBox.boxX, (short) MessageBox.contentY, (short) MessageBox.boxWidth, (short) MessageBox.contentHeight };

        // The inner area leaves a 5-pixel margin on every side and sits below the tab strip.
        innerBounds = new short[] { (short) (panelRect[0] + 5), (short) (panelRect[1] + tabHeight + 5), (short) (panelRect[2] - 10), (short) (panelRect[3] - tabHeight - 10) };

        // The tab bar is removed before being added again so reopening the page does not duplicate
        // its tabs.
        TabBar.removeTab("Access_LabelName");
        TabBar.addTab("Access_LabelName", panelRect);

        for (int i = 0; i < tabImages.length; i++) {
            TabBar.addItem("Access_LabelName", tabImages[i], null);
        }

        battleState = 0;
        // -1 matches no tab index, so the next updateTick always builds the view for whatever tab
        // is selected.
        battleTab = -1;

    }

    static int updateTick() {

        int action = MessageBox.getAction();
        boolean isTapActive = false;
        if (action == 0) {
            TabBar.handleInput("Access_LabelName", 3);
            int tabIndex = TabBar.getSelectedIndex("Access_LabelName");

            // Key 65536 is consumed here before the tab handler runs, so handleJoinTap never sees
            // it and the confirm is handled through isTapActive below instead.
            if (InputState.isKeyPressed(65536)) {
                isTapActive = true;
                InputState.clearKeys();
            }
            // On the first frame a tab is shown, its view is built and no input goes to it; input
            // only reaches a tab once battleTab already matches the selection.
            if (tabIndex == battleTab) {
                int tabAction = -1;
                if (battleTab == 0) {
                    tabAction = handleJoinTap();
                } else if (battleTab == 1) {
                    tabAction = updateJoinBattleList();
                }

                if (tabAction == 0) {
                    battleState = 0;
                }

            } else {
                battleTab = tabIndex;
                if (battleTab == 0) {
                    initJoinView();
                } else if (battleTab == 1) {
                    initAttackView();
                }
            }
        }
        // Action 2 and the confirm key both act on the current tab, but only while battleState is
        // 0.
        if (action == 2 || isTapActive) {
            if (battleState == 0) {
                if (battleTab == 0) {
                    onDeployTroops();
                } else if (battleTab == 1) {
                    onJoinBattle();
                }
            }
        }

        // Once the countdown has stayed at zero for more than two seconds, request fresh data.
        if (remainingCountdown() == 0L && !needsRefresh) {
            // The first frame with the countdown at zero records the start time once; enabledZ
            // stays true so later frames keep that start instead of resetting it each tick.
            if (remainingCountdown() == 0L && !enabledZ) {
                cooldownEnd = GameStateController.getElapsedTime();
                enabledZ = true;
            }

            // Waits until more than two whole seconds have passed since the countdown first read
            // zero; the division truncates, so 2999 ms gives 2 and does not yet trigger, while
            // 3000 ms gives 3 and does.
            if ((GameStateController.getElapsedTime() - cooldownEnd) / 1000L > 2L) {
                sendRoleListRequest(cityId2, cityName2);
                sendCampaignInfoRequest(cityId2, cityName2);
                // Setting needsRefresh stops this block from sending the two requests again on
                // every later frame, and the loading animation runs until something clears the
                // flag.
                needsRefresh = true;
                // Clearing enabledZ lets a later zero countdown record a fresh start time once
                // needsRefresh is reset.
                enabledZ = false;
            }
        }
        if (needsRefresh) {
            MessageBox.updateLoading();
        }
        return -1;
    }

    static void onDeployTroops() {
        // Choice 1 is the confirming button; choice 0 only resets codeState.
        if (compCountDd == 1) {
            if (declareMode == 0) {
                uiState = 54;
                initRevokeView(TextTable.getText(277, "di_\u63d0\u793a\u4e0d\u80fd\u6d3e\u5175", null));

            }

            // Declare modes 1 and 2 open the city builder only when the city is in the role's list
            // or already owned; otherwise an error message is shown.
            if (declareMode == 1 || declareMode == 2) {
                if (containsRoleId(cityId2)
                        || GameDataTable.isOwned(cityId2)) {
                    uiState = 64;
                    CityBuilder.open(null, 13, cityId2,
                            cityName2);
                } else {
                    MessageBox.show(TextTable.getText(278, "di_\u63d0\u793a\u4e0d\u80fd\u53c2\u52a0", null));
                }
            }

        } else if (compCountDd == 0) {
            codeState = 0;
        }
    }

    static void onJoinBattle() {
        if (compCountEB == 0) {
            // When the selected deputy is the player, the support list opens with menu 1 and the
            // player's own name is sent; otherwise the deputy's name is sent.
            if (deputyNames[selectedIndex2].equals(Role.getName())) {
                uiState = 14;

                initAccessSupportList();
                compCountDx = 0;
                setMenuX(1);
                sendCityOwnerCampaignInfo(cityId2, cityName2, 0L, Role.getName());
            } else {
                isSecondSlot = false;
                setRank(1);
                // compCountDx becomes 0 only when the player's name starts with the deputy name
                // and ends with ">"; every other name gives 1.
                if (Role.getName().startsWith(deputyNames[selectedIndex2])) {
                    if (Role.getName().endsWith(">"))
                        compCountDx = 0;
                    else
                        compCountDx = 1;
                } else
                    compCountDx = 1;
                setMenuX(0);
                sendCityOwnerCampaignInfo(cityId2, cityName2, 0L, deputyNames[selectedIndex2]);
            }
        } else if (compCountEB == 1) {
            codeState = 0;
        }
    }

    static void drawPanels() {
        MessageBox.drawFrame(6, MessageBox.boxX, MessageBox.boxY + Graphics.getFontHeight(), MessageBox.boxWidth, Config.getImageHeight(2213, 0) * 2);
        MessageBox.drawButton(MessageBox.boxX, MessageBox.boxY, 9, MessageBox.boxWidth, 3284, false);
        TabBar.draw("Access_LabelName");

        if (battleTab == 0) {
            drawJoinView();
        } else if (battleTab == 1) {
            drawJoinBattleList();
        }
    }

    static void initJoinView() {
        final int buttonW = unitSize * 2 + 40;
        final int buttonH = MessageBox.getButtonHeight(8);

        closeButtonRect = new int[] { MessageBox.boxX + MessageBox.boxWidth - buttonW - 5, MessageBox.boxY + MessageBox.boxHeight - 2 - buttonH, buttonW, buttonH };
        compIdsDy = new int[] { MessageBox.boxX + 5, MessageBox.boxY + MessageBox.boxHeight - 2 - buttonH, buttonW, buttonH };
        compCountDd = 0;
    }

    // Returns 0 or 1 for the confirmed choice, -1 while nothing is confirmed.
    static int handleJoinTap() {
        int result = 0;
        boolean handled = false;
        // The close button and key 262144 select choice 0, the other button and key 131072 select
        // choice 1; neither confirms, so the method still returns -1 on that frame.
        if (InputState.isPointerInRect(1, closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3]) || InputState.isKeyPressed(262144)) {
            compCountDd = 0;
            MessageBox.playClickSound();
            InputState.clearKeys();
        } else if (InputState.isPointerInRect(1, compIdsDy[0], compIdsDy[1], compIdsDy[2] * 2, compIdsDy[3]) || InputState.isKeyPressed(131072)) {
            compCountDd = 1;
            MessageBox.playClickSound();
            InputState.clearKeys();
        } else {
            // Keys 1 and 2 both flip the selection between 0 and 1, so either direction key
            // toggles the two buttons.
            if (InputState.isKeyPressed(1)) {
                if (compCountDd == 1) {
                    compCountDd = 0;
                } else if (compCountDd == 0) {
                    compCountDd = 1;
                }

                InputState.clearKeys();
            }

            if (InputState.isKeyPressed(2)) {
                if (compCountDd == 1) {
                    compCountDd = 0;
                } else if (compCountDd == 0) {
                    compCountDd = 1;
                }

                InputState.clearKeys();
            }

            // Only key 65536 confirms; the result is then the currently selected choice.
            if (InputState.isKeyPressed(65536)) {
                handled = true;
                MessageBox.playClickSound();

                InputState.clearKeys();
            }
        }

        // If compCountDd held anything other than 0 or 1, a confirm would still fall through and
        // return -1.
        if (handled) {
            if (compCountDd == 0) {
                return result;
            } else if (compCountDd == 1) {
                result = 1;
                return result;
            }
        }
        result = -1;
        return result;
    }

    static void drawJoinView() {

        String header = "";
        final int buttonH = MessageBox.getButtonHeight(8);

        String details = "";
        // A countdown end of 0 or less means no campaign data yet, so a waiting text is shown
        // instead of the timer and troop details.
        if (countdownEnd <= 0L) {
            compFlagDe = true;
        } else {
            compFlagDe = false;
        }

        if (compFlagDe) {
            header = TextTable.getText(219, "di_\u8bf7\u6c42\u4e2d", null);
        } else {
            // The remaining time is passed to formatTime in whole seconds; for example 90500 ms
            // left becomes 90.
            header = TextTable.getText(279, "di_\u7ade\u9009\u65f6\u95f4", null) + MessageBox.formatTime(remainingCountdown() / 1000L) + "\n" + TextTable.getText(281, "di_\u5f00\u59cb\u6218\u6597", null) + "\n";
            details = TextTable.getText(280, "di_\u5b88\u57ce\u90e8\u961f", null) + "\n" + TextTable.getText(129, "di_\u5b88\u65b9\u90e8\u961f", null) + defenderCount + "\n" + TextTable.getText(130, "di_\u57ce\u5899", null) + hintHigh + "\n";
        }

        String showContent = header + details;
        int x = MessageBox.boxX + 5;
        int y = MessageBox.boxY + 10 + Config.getImageHeight(2933, 0) + Graphics.getFontHeight() + 5;
        MessageBox.drawFrame(5, x, y, ScreenInfo.getWidth() - 10 - MessageBox.boxX * 2, MessageBox.boxHeight - y + MessageBox.boxY - buttonH - 10);
        MessageBox.drawTextArea(showContent, x + 5, y + 5, x + 5, y + 5, ScreenInfo.getWidth() - 10 - MessageBox.boxX * 2 - 10, MessageBox.boxHeight - y + MessageBox.boxY - buttonH - 10 - 15, GameState.textColors[0], 0);
        MessageBox.drawButton(closeButtonRect[0], closeButtonRect[1], 8, closeButtonRect[2], 2547, compCountDd == 0);
        MessageBox.drawButton(compIdsDy[0], compIdsDy[1], 8, compIdsDy[2] * 2, 2675, compCountDd == 1);

    }

    static void initAttackView() {
        int deputyCount = compCountDJ;
        int created = 0;
        final int buttonW = unitSize * 2 + 40;
        final int buttonH = MessageBox.getButtonHeight(8);

        joinBoxRect = new int[] { MessageBox.boxX + MessageBox.boxWidth - buttonW - 5, MessageBox.boxY + MessageBox.boxHeight - 2 - buttonH, buttonW, buttonH };
        selectedIndex = 0;
        compCountEB = 0;

        ListWidget.remove("JoinBallteList");
        rowHeight = Graphics.getFontHeight() * 3;
        // Rows are three font lines tall but never less than 60 pixels, so the head image still
        // fits with small fonts.
        if (rowHeight < 40 + 20) {
            rowHeight = 40 + 20;
        }

        created = ListWidget.create("JoinBallteList", new short[] { (short) (MessageBox.boxX + 5), (short) (MessageBox.contentY + 25 + 5), (short) (MessageBox.boxWidth - 15), (short) (MessageBox.contentHeight - 15 - buttonH - 20) });
        // Rows are added only when create returns 0; on any other result the list keeps whatever
        // rows it already has.
        if (0 == created) {
            for (int row = 0; row < deputyCount; ++row) {
                ListWidget.addItem("JoinBallteList", rowHeight);
            }
        }


        ListWidget.setSelectedIndex("JoinBallteList", 0);


    }


    public static void onRender() {
        GameState.updateFrame();
        // Every page except the main one draws a mask over what is behind it.
        if (pageState != modeNone) {
            GameState.drawMask();
        }

        if (GameState.redrawBackground) {
            // On the main page the background is redrawn once and the flag is cleared; other pages
            // keep redrawing it every frame.
            if (pageState == modeNone) {
                GameState.redrawBackground = false;
            }


            GameState.drawBackground(GameState.backgroundImages[GameState.getBackgroundIndex()][0], GameState.backgroundImages[GameState.getBackgroundIndex()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        }

        // A showing message box takes over the frame, so neither the loading indicator nor the
        // page is drawn under it.
        if (MessageBox.isShowing) {
            MessageBox.draw();
        } else {
            if (needsRefresh) {
                MessageBox.drawLoading((ScreenInfo.getWidth() - Config.getImageWidth(3030, 0)) / 2, (ScreenInfo.getHeight() - Config.getImageHeight(3030, 0)) / 2);
            }

            if (pageState == PAGE_CLOSE) {
                MessageBox.draw();
            } else if (pageState == modeNone) {
                render();
            } else if (pageState == PAGE_LIST) {
                dispatchState();
            } else if (pageState == PAGE_DETAIL) {
                ArmyPanel.renderDetailPage();
            } else if (pageState == PAGE_JOIN) {
                clearCityPage();
            } else if (pageState == PAGE_WAR) {
                clearNeighborState();
            } else if (pageState == FIRST_PAGE) {
                renderFirstPage();
            } else if (pageState == PAGE_ROLE) {
                ArmyPanel.renderRolePage();
            } else if (pageState == 77) {
                MessageBox.draw();
            }
        }

    }

    public static void setCityPage(int level) {
        // alignMode is reset on every call; a negative level skips the scroll.
        alignMode = -1;
        if (level >= 0) {
            TabBar.scrollToItem("fixcity", level);
        }
    }

    static void drawJoinRow(int index, int x, int y, int link, int scrollOffset) {
        // The highlight appears only for the selected row while attackState is 2.
        final boolean selected = attackState == 2 && selectedIndex2 == index;
        final short headImage = MessageBox.getHeadImage(itemAttrA[index], 0);
        final int imageHeight = Config.getImageHeight(headImage, 0);
        final int imageWidth = Config.getImageWidth(headImage, 0);
        Config.drawImage(headImage, x + 5, y + (scrollOffset - imageHeight) / 2, 0);
        int textX = x + 5;


        String nameText = roleNames[index] + "(" + TextTable.getText(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "\u7b49\u7ea7", "" + itemBytesIk[index] } }) + ")";
        // The two text lines are centred as a block in the row: the top gap is half of rowHeight
        // minus two line heights.
        MessageBox.drawText(nameText, textX + imageWidth + unitSize, y + (rowHeight - lineHeight * 2) / 2, 0, selected ? 3381657 : GameState.textColors[2]);
        String officeText = TextTable.getText(224, "di_\u5b98\u804c", null) + DataLookup.getOfficeName(roleOfficeIds[index]);
        MessageBox.drawText(officeText, textX + imageWidth + unitSize, y + lineHeight + (rowHeight - lineHeight * 2) / 2, 0, selected ? 8321219 : GameState.textColors[2]);

    }


    static void requestCityInfo(int requestType, long cityId, String cityName) {
        // City state is reset before the request is built so old data is not shown while the reply
        // is pending.
        resetCityState((byte) 0);
        DataReader.create("reqCityInfo");
        // The first byte tells the reader which key follows: 1 for the city name string, 0 for the
        // numeric city id; the name wins whenever it is not null.
        byte byName;
        if (cityName != null) {
            byName = 1;
            DataReader.writeByte("reqCityInfo", byName);
            DataReader.writeString("reqCityInfo", cityName);
        } else {
            byName = 0;
            DataReader.writeByte("reqCityInfo", byName);
            DataReader.writeLong("reqCityInfo", cityId);
        }

        // The request type is cut to one byte, so only values from -128 to 127 reach the packet
        // unchanged.
        DataReader.writeByte("reqCityInfo", (byte) requestType);
        byte[] data = DataReader.toByteArray("reqCityInfo");
        // Each buffer is released right after its bytes are taken, so the same name can be created
        // again on the next request.
        DataReader.release("reqCityInfo");
        PacketQueue.addPacketData((short) 4888, data);
        setLoadingState(-1);
    }
    static void requestCityTraitInfo(long cityId, String cityName) {
        DataReader.create("reqCityTraitInfo");
        byte byName;
        if (cityName != null) {
            byName = 1;
            DataReader.writeByte("reqCityTraitInfo", byName);
            DataReader.writeString("reqCityTraitInfo", cityName);
        } else {
            byName = 0;
            DataReader.writeByte("reqCityTraitInfo", byName);
            DataReader.writeLong("reqCityTraitInfo", cityId);
        }

        byte[] data = DataReader.toByteArray("reqCityTraitInfo");
        DataReader.release("reqCityTraitInfo");
        PacketQueue.addPacketData((short) 4898, data);
    }

    static void requestCityResetTax(long cityId, String cityName, int fieldIndex) {
        DataReader.create("reqCityResetTax");
        byte byName;
        if (cityName != null) {
            byName = 1;
            DataReader.writeByte("reqCityResetTax", byName);
            DataReader.writeString("reqCityResetTax", cityName);
        } else {
            byName = 0;
            DataReader.writeByte("reqCityResetTax", byName);
            DataReader.writeLong("reqCityResetTax", cityId);
        }

        DataReader.writeInt("reqCityResetTax", fieldIndex);
        byte[] data = DataReader.toByteArray("reqCityResetTax");
        DataReader.release("reqCityResetTax");
        PacketQueue.addPacketData((short) 4902, data);
    }
    static void requestCityFiefExpel(long cityId, String cityName, long targetId) {
        DataReader.create("reqCityFiefExpel");
        byte byName;
        if (cityName != null) {
            byName = 1;
            DataReader.writeByte("reqCityFiefExpel", byName);
            DataReader.writeString("reqCityFiefExpel", cityName);
        } else {
            byName = 0;
            DataReader.writeByte("reqCityFiefExpel", byName);
            DataReader.writeLong("reqCityFiefExpel", cityId);
        }

        DataReader.writeLong("reqCityFiefExpel", targetId);
        byte[] data = DataReader.toByteArray("reqCityFiefExpel");
        DataReader.release("reqCityFiefExpel");
        PacketQueue.addPacketData((short) 4896, data);
    }
    static void initInfoPanel(String text) {
        final int buttonW = unitSize * 2 + 40;
        final int buttonH = MessageBox.getButtonHeight(8);

        compIdsDu = new int[] { MessageBox.boxX + MessageBox.boxWidth - buttonW - 5, MessageBox.boxY + MessageBox.boxHeight - 2 - buttonH, buttonW, buttonH };


        int y = MessageBox.boxY + 10 + Config.getImageHeight(2933, 0);
        int height = MessageBox.boxY + MessageBox.boxHeight - 2 - buttonH - 20 - y;
        compCountDv = 0;
        GameState.redrawBackground = true;

        compTextDw = text;


        short[] bounds = new short[] {
                (short) (MessageBox.boxX + 5),
                (short) (y + 5),
                (short) (ScreenInfo.getWidth() - 10 - MessageBox.boxX * 2),
                (short) height
        };
        ImageBatch.create(commonInfoPrefixDt, bounds);
        // The text height is measured against panelWidth, not against the drawn bounds width set
        // on the line above.
        int contentHeight =
                MessageBox.getTextHeight(text, panelWidth - 10);
        ImageBatch.setContentSize(commonInfoPrefixDt, bounds[2], contentHeight);
    }
    public static int getSelectedCityId() {
        return indexFw;
    }


    static void resetDialogData() {
        BrotherPanel.kingName = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null);
        BrotherPanel.countryName = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null);
        BrotherPanel.levelB = 0;
        BrotherPanel.mailTextA = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null);
        BrotherPanel.friendCount = 0L;
        BrotherPanel.battleMerit = 0L;
        BrotherPanel.mailCount = 0;
        BrotherPanel.contribution = 0L;
        BrotherPanel.armyGroupName = TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null);
    }

    static void clearCityLists() {
        cityIds2 = null;
        cityIntMatrix = (int[][]) null;
        cityTimes = null;
        cityShorts = (short[][]) null;
        cityLongMatrix = (long[][]) null;
        cityStringMatrix = (String[][]) null;
        cityLongMatrix2 = (long[][]) null;

    }
    public static byte getCityStatus() {
        return cityStatus2;
    }

    static void checkCountdownEnd() {
        // Only fires once per countdown: countdownEnd is set to 0 right after the request, and a
        // value of 0 fails the countdownEnd > 0 test on later calls.
        if (indexHV != -1 && countdownEnd > 0L && countdownEnd <= GameStateController.getElapsedTime()) {
            sendCampaignInfoRequest(cityCountryId, null);
            countdownEnd = 0L;
        }
    }

    static long remainingCountdown() {
        long remaining = countdownEnd - GameStateController.getElapsedTime();
        // The result is clamped at zero, so a countdown that ended in the past reads as 0 rather
        // than a negative span; callers test for exactly 0L.
        return remaining >= 0L ? remaining : 0L;
    }


    public static void disposeViews() {
        ButtonBar.clearAll();
        ButtonGroup.clearAll();
        ListWidget.clearAll();
    }
    static void drawAnnounceButtons(int count) {
        String[] buttons = {"announce_repair", "announce_return", "announce_sure", "announce_cancel"};
        ButtonGroup.create("announce", true);
        ButtonBar.addButton(buttons[0], 8, 2848, 2848, "", buttonWidth);
        ButtonBar.addButton(buttons[1], 8, 2547, 2547, "", buttonWidth);
        ButtonBar.addButton(buttons[2], 8, 2570, 2570, "", buttonWidth);
        ButtonBar.addButton(buttons[3], 8, 2569, 2569, "", buttonWidth);
        // The buttons are placed only when the group is still empty, so repeated calls do not
        // stack duplicates; count 0 gives the first pair, 1 the second, and other values add none.
        if (ButtonGroup.getButtonCount("announce") == 0) {
            int y = MessageBox.boxY + MessageBox.boxHeight - 5 - buttonHeight;

            if (count == 0) {
                ButtonGroup.addButton("announce", buttons[0], MessageBox.boxX + 5, y);
                ButtonGroup.addButton("announce", buttons[1], MessageBox.boxX + MessageBox.boxWidth - 5 - buttonWidth, y);
            } else if (count == 1) {
                ButtonGroup.addButton("announce", buttons[2], MessageBox.boxX + 5, y);
                ButtonGroup.addButton("announce", buttons[3], MessageBox.boxX + MessageBox.boxWidth - 5 - buttonWidth, y);

            }
        }
    }

    static void drawRoleRow(int index, int x, int y, int link, int scrollOffset) {
        // Rows here are highlighted while compCountEd is 0, unlike drawJoinRow, which uses
        // attackState.
        final boolean selected = compCountEd == 0 && selectedIndex2 == index;
        final short headImage = MessageBox.getHeadImage(itemAttrA[index], 0);
        final int imageHeight = Config.getImageHeight(headImage, 0);
        final int imageWidth = Config.getImageWidth(headImage, 0);
        Config.drawImage(headImage, x, y + (scrollOffset - imageHeight) / 2, 0);
        int textX = x + 5;
        String nameText = roleNames[index] + "(" + TextTable.getText(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][] { { "\u7b49\u7ea7", "" + itemBytesIk[index] } }) + ")";
        MessageBox.drawText(nameText, textX + imageWidth + unitSize, y + Graphics.getFontHeight() / 3, 0, selected ? 8321219 : GameState.textColors[2]);
        String officeText = TextTable.getText(224, "di_\u5b98\u804c", null) + DataLookup.getOfficeName(roleOfficeIds[index]);
        MessageBox.drawText(officeText, textX + imageWidth + unitSize, y + Graphics.getFontHeight() * 4 / 3, 0, selected ? 3381657 : GameState.textColors[2]);
    }
    static void requestCityTraitLevelUp(long cityId, String cityName) {
        DataReader.create("reqCityTraitLevelUp");
        byte byName;
        if (cityName != null) {
            byName = 1;
            DataReader.writeByte("reqCityTraitLevelUp", byName);
            DataReader.writeString("reqCityTraitLevelUp", cityName);
        } else {
            byName = 0;
            DataReader.writeByte("reqCityTraitLevelUp", byName);
            DataReader.writeLong("reqCityTraitLevelUp", cityId);
        }

        byte[] data = DataReader.toByteArray("reqCityTraitLevelUp");
        DataReader.release("reqCityTraitLevelUp");
        PacketQueue.addPacketData((short) 4900, data);
    }

    static void requestCityChangeResidence(long cityId, String cityName, int reasonCode) {
        DataReader.create("reqCityChangeShowResidePermission");
        byte byName;
        if (cityName != null) {
            byName = 1;
            DataReader.writeByte("reqCityChangeShowResidePermission", byName);
            DataReader.writeString("reqCityChangeShowResidePermission", cityName);
        } else {
            byName = 0;
            DataReader.writeByte("reqCityChangeShowResidePermission", byName);
            DataReader.writeLong("reqCityChangeShowResidePermission", cityId);
        }

        // The reason code is written as a single byte, so values outside -128 to 127 wrap.
        DataReader.writeByte("reqCityChangeShowResidePermission", (byte) reasonCode);
        byte[] data = DataReader.toByteArray("reqCityChangeShowResidePermission");
        DataReader.release("reqCityChangeShowResidePermission");
        PacketQueue.addPacketData((short) 4907, data);
    }
    static void initRevokeView(String text) {
        compTextEp = text;
        final int buttonW = unitSize * 2 + 40;
        final int buttonH = MessageBox.getButtonHeight(8);

        // The close button is raised by one eighth of the box height above the bottom edge.
        closeButtonRect = new int[] { MessageBox.boxX + MessageBox.boxWidth - buttonW - 5, MessageBox.boxY + MessageBox.boxHeight - 2 - buttonH - MessageBox.boxHeight / 4 / 2, buttonW, buttonH };
        compCountDd = 0;
        GameState.redrawBackground = true;
    }



}
