package valneRen.game;

import scriptAPI.api.ConfigApi;
import scriptAPI.api.Graphics;
import scriptAPI.api.InputState;
import scriptAPI.api.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.CityOwnerData;
import valneRen.data.DataLookup;
import valneRen.data.GameDataTable;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;

public class BattleScreen {
    public static short[] bannerIds;
    public static short[] bannerAltIds;
    static int screenW = ScreenInfo.getWidth();
    static int screenH = ScreenInfo.getHeight();
    static int panelWidth;
    static int panelHeight;
    static int columnWidth = 0;
    static int lineHeight = Graphics.getFontHeight();
    static int buttonHeight = GameUi.buttonHeight(8);
    static int buttonWidth = BattleScreen.unitSize * 2 + 40;
    static int wideButtonWidth = BattleScreen.unitSize * 2 + 60;

    static String confirmTitle;
    static String hintText;
    static String countryTitle;

    static long cityId1;
    static short cityX;
    static short cityY;
    static int cityFlags;
    static int curGarrison;
    static int maxGarrison;
    static String cityName2;

    static boolean autoSaveFlag;
    static String announcement;
    static int modeNone = 0;
    static int PAGE_LIST = 1;
    static int PAGE_DETAIL = 2;
    public static boolean levyPending;
    public static boolean needsRefresh = false;

    static byte cityFlag2;
    static String kingName;
    static int codeState;
    static int repairCount;
    static int repairLevel;
    static int fiefCount;
    static int adjustMode;

    /**
     * Builds the city info panel: side buttons beside list rows plus bottom action buttons, and a
     * scrolling list with nine rows. Own-country cities get two rows of bottom buttons; other
     * cities get one row of four. Slot order fixes the focus indices used by handleCityInfoAction.
     */
    static void buildKingUI() {
        needsRefresh = false;

        // Bottom row sits 5 pixels above the panel's lower edge; topY leaves 15 pixels plus the
        // title's text width below the content top.
        int bottomY = GameUi.BATTLE_PANEL_Y + GameUi.BATTLE_PANEL_H - 5 - buttonHeight;
        int leftX = GameUi.BATTLE_PANEL_X + 5;
        panelWidth = GameUi.BATTLE_PANEL_W - 10;
        int titleWidth = ConfigApi.textWidth(GameUi.getLabel(63, 0), 0);
        int topY = GameUi.BATTLE_CONTENT_Y + 15 + titleWidth;

        AnnounceSlots.reset("cityinfo", true);
        AnnounceSlots.clear("cityinfo");

        // Own-country cities get a taller two-row button layout, so the list panel is shorter by
        // two button heights.
        if(DataLookup.getCountryName().equals(countryTitle)) {
            panelHeight = GameUi.BATTLE_CONTENT_H - buttonHeight * 2 - 20;

            // With fiefs or ownership, the second row shows enter-fief or open-fief depending on
            // whether fiefs exist; otherwise it shows open-fief, repair and return.
            if (CityOwnerData.getFiefs(cityId1).length != 0 || GameDataTable.isOwned(cityId1)) {
                String[] btnIds = {"countryinfocheck", "kinginfocheck", "kinginfofiefcheck", "city_levy",
                        "country_levy", "cityelection", "intocityfief", "intoownercity", "cityinforeturn", "watchbattle",
                        "cityinfogarrison", "cityinforepair",
                        "kinginfoopen"};
                short[] imgIds = {2545, 2545, 2545, 2832, 2672, 2840, 2049, 2048, 2547, 3255, 2544, 2667, 2050};
                ButtonBar.create(btnIds[0], 8, imgIds[0], imgIds[0], "查看", buttonWidth);
                ButtonBar.create(btnIds[1], 8, imgIds[1], imgIds[1], "查看", buttonWidth);
                ButtonBar.create(btnIds[2], 8, imgIds[2], imgIds[2], "查看", buttonWidth);
                ButtonBar.create(btnIds[3], 8, imgIds[3], imgIds[3], "城主征收", wideButtonWidth);
                ButtonBar.create(btnIds[4], 8, imgIds[4], imgIds[4], "国家征收", wideButtonWidth);
                ButtonBar.create(btnIds[5], 8, imgIds[5], imgIds[5], "竞选", wideButtonWidth);
                ButtonBar.create(btnIds[6], 8, imgIds[6], imgIds[6], "进入封地", wideButtonWidth);
                ButtonBar.create(btnIds[7], 8, imgIds[7], imgIds[7], "进入城池", wideButtonWidth);
                ButtonBar.create(btnIds[8], 8, imgIds[8], imgIds[8], "返回", wideButtonWidth);
                ButtonBar.create(btnIds[9], 8, imgIds[9], imgIds[9], "观战", wideButtonWidth);
                ButtonBar.create(btnIds[10], 8, imgIds[10], imgIds[10], "驻防", buttonWidth);
                ButtonBar.create(btnIds[11], 8, imgIds[11], imgIds[11], "修筑城池", wideButtonWidth);
                ButtonBar.create(btnIds[12], 8, imgIds[12], imgIds[12], "开辟封地", wideButtonWidth);

                int colX = GameUi.BATTLE_PANEL_X + panelWidth - buttonWidth - 10;

                AnnounceSlots.addButton("cityinfo", btnIds[0], colX, topY);
                // This branch spaces side buttons by the effect row height plus 3 pixels per step;
                // the other branches use lineHeight, so the two layouts align with different row
                // sizes.
                AnnounceSlots.addButton("cityinfo", btnIds[1], colX, EffectPlayer.rowHeight + topY + 3);
                AnnounceSlots.addButton("cityinfo", btnIds[10], colX, EffectPlayer.rowHeight * 4 + topY + 9);
                AnnounceSlots.addButton("cityinfo", btnIds[2], colX, EffectPlayer.rowHeight * 5 + topY + 12);

                int y = bottomY - buttonHeight - 5;

                AnnounceSlots.addButton("cityinfo", btnIds[3], leftX, y);
                AnnounceSlots.addButton("cityinfo", btnIds[4], (screenW - wideButtonWidth) / 2, y);
                // The third bottom slot is watch-battle when autoSaveFlag is set, otherwise the
                // election (or collect) button, at the same position.
                if (autoSaveFlag) {
                    AnnounceSlots.addButton("cityinfo", btnIds[9], panelWidth + leftX - wideButtonWidth, y);
                } else {
                    AnnounceSlots.addButton("cityinfo", btnIds[5], panelWidth + leftX - wideButtonWidth, y);
                }
                if (CityOwnerData.getFiefs(cityId1).length == 0) {
                    AnnounceSlots.addButton("cityinfo", btnIds[12], leftX, y + 5 + buttonHeight);
                } else {
                    AnnounceSlots.addButton("cityinfo", btnIds[6], leftX, y + 5 + buttonHeight);
                }
                AnnounceSlots.addButton("cityinfo", btnIds[7], (screenW - wideButtonWidth) / 2, y + 5 + buttonHeight);
                AnnounceSlots.addButton("cityinfo", btnIds[8], panelWidth + leftX - wideButtonWidth, y + 5 + buttonHeight);
            } else {
                String[] btnIds = {"countryinfocheck", "kinginfocheck", "kinginfofiefcheck", "city_levy",
                        "country_levy", "cityelection", "kinginfoopen",
                    "intoownercity", "cityinforeturn", "watchbattle",
                    "cityinfogarrison", "cityinforepair"};
                short[] imgIds = {2545, 2545, 2545, 2832, 2672, 2840, 2050, 2048, 2547, 3255, 2544, 2667};
                ButtonBar.create(btnIds[0], 8, imgIds[0], imgIds[0], "查看", buttonWidth);
                ButtonBar.create(btnIds[1], 8, imgIds[1], imgIds[1], "查看", buttonWidth);
                ButtonBar.create(btnIds[2], 8, imgIds[2], imgIds[2], "查看", buttonWidth);
                ButtonBar.create(btnIds[3], 8, imgIds[3], imgIds[3], "城主征收", wideButtonWidth);
                ButtonBar.create(btnIds[4], 8, imgIds[4], imgIds[4], "国家征收", wideButtonWidth);
                ButtonBar.create(btnIds[5], 8, imgIds[5], imgIds[5], "竞选", wideButtonWidth);
                ButtonBar.create(btnIds[6], 8, imgIds[6], imgIds[6], "开辟封地", wideButtonWidth);
                ButtonBar.create(btnIds[7], 8, imgIds[7], imgIds[7], "进入城池", wideButtonWidth);
                ButtonBar.create(btnIds[8], 8, imgIds[8], imgIds[8], "放回", wideButtonWidth);
                ButtonBar.create(btnIds[9], 8, imgIds[9], imgIds[9], "观战", wideButtonWidth);
                ButtonBar.create(btnIds[10], 8, imgIds[10], imgIds[10], "驻防", buttonWidth);
                ButtonBar.create(btnIds[11], 8, imgIds[11], imgIds[11], "修筑城池", wideButtonWidth);

                int colX = GameUi.BATTLE_PANEL_X + panelWidth - buttonWidth - 10;

                AnnounceSlots.addButton("cityinfo", btnIds[0], colX, topY);
                AnnounceSlots.addButton("cityinfo", btnIds[1], colX, lineHeight + topY);
                AnnounceSlots.addButton("cityinfo", btnIds[10], colX, lineHeight * 4 + topY);
                AnnounceSlots.addButton("cityinfo", btnIds[2], colX, lineHeight * 5 + topY);

                int y = bottomY - buttonHeight - 5;

                AnnounceSlots.addButton("cityinfo", btnIds[3], leftX, y);
                AnnounceSlots.addButton("cityinfo", btnIds[4], (screenW - wideButtonWidth) / 2, y);
                if (autoSaveFlag) {
                    AnnounceSlots.addButton("cityinfo", btnIds[9], panelWidth + leftX - wideButtonWidth, y);
                } else {
                    AnnounceSlots.addButton("cityinfo", btnIds[5], panelWidth + leftX - wideButtonWidth, y);
                }
                AnnounceSlots.addButton("cityinfo", btnIds[6], leftX, y + 5 + buttonHeight);
                AnnounceSlots.addButton("cityinfo", btnIds[11], (screenW - wideButtonWidth) / 2, y + 5 + buttonHeight);
                AnnounceSlots.addButton("cityinfo", btnIds[8], panelWidth + leftX - wideButtonWidth, y + 5 + buttonHeight);
            }
            // Initial focus index 7 in this layout and 4 in the foreign one point at a bottom
            // button; adding or reordering addButton calls shifts these indices.
            AnnounceSlots.select("cityinfo", 7);
        }
        else {
            panelHeight = GameUi.BATTLE_CONTENT_H - buttonHeight - 15;

            String[] btnIds = {"countryinfocheck", "kinginfocheck", "kinginfofiefcheck", "detectenemy",
                    "attackenemy", "citycollect",
                "watchbattle", "cityinforeturn"};
            // The watch-battle image is -1 at creation and set afterward through setImages.
            short[] imgIds = {2545, 2545, 2545, 2623, 2604, 2614, -1, 2547};
            for(int i = 0; i < btnIds.length; ++i) {
                ButtonBar.create(btnIds[i], 8, imgIds[i], imgIds[i], "", buttonWidth);
            }
            ButtonBar.setImages("watchbattle", 3255, 3255);

            // Gap between four equal buttons across the panel width less 10; for a 300-wide panel
            // and 60-wide buttons, dX = (290 - 240) / 3 = 16.
            int dX = (GameUi.BATTLE_PANEL_W - 10 - buttonWidth * 4) / 3;
            int colX = GameUi.BATTLE_PANEL_X + panelWidth - buttonWidth - 10;

            AnnounceSlots.addButton("cityinfo", btnIds[0], colX, topY);
            AnnounceSlots.addButton("cityinfo", btnIds[1], colX, lineHeight + topY);
            AnnounceSlots.addButton("cityinfo", btnIds[2], colX, lineHeight * 5 + topY);

            AnnounceSlots.addButton("cityinfo", btnIds[3], leftX, bottomY);
            AnnounceSlots.addButton("cityinfo", btnIds[4], leftX + buttonWidth + dX, bottomY);
            if (autoSaveFlag) {
                AnnounceSlots.addButton("cityinfo", btnIds[6], leftX + (buttonWidth + dX) * 2, bottomY);
            } else {
                AnnounceSlots.addButton("cityinfo", btnIds[5], leftX + (buttonWidth + dX) * 2, bottomY);
            }
            AnnounceSlots.addButton("cityinfo", btnIds[7], leftX + (buttonWidth + dX) * 3, bottomY);

            AnnounceSlots.select("cityinfo", 4);
        }

        // The old list is removed first so create starts empty; rows are added only when create
        // returns 0.
        ListWidget.remove("cityinfo");

        short[] listBounds = {
                (short) leftX,
                (short) topY,
                (short) panelWidth,
                (short) (panelHeight - titleWidth - 15)};

        if (ListWidget.create("cityinfo", listBounds) == 0) {
            int i = 0;

            // Rows 0 and 1 take the taller of button height plus 3 and line height minus 3, so the
            // buttons beside them fit.
            while(i < 2) {
                if (buttonHeight > lineHeight) {
                    ListWidget.addRow("cityinfo", buttonHeight + 3);
                } else {
                    ListWidget.addRow("cityinfo", lineHeight - 3);
                }

                ++i;
            }

            // Rows 2 to 7; rows 4 and 5 carry the garrison and fief buttons.
            for(i = 0; i < 6; ++i) {
                ListWidget.addRow("cityinfo", buttonHeight - 2);
            }

            // A null announcement is shown as empty after the label rather than failing the
            // concatenation.
            if (announcement == null) announcement = "";
            String suggestion = TextTable.getText(1899, "di_标题公告", (String[][])null) + ":" + announcement;
            int lineCount = GameUi.textHeight(suggestion, panelWidth - 10);
            // The last row is sized from the wrapped announcement height minus 3.
            int msgSize = lineCount - 3;
            ListWidget.addRow("cityinfo", msgSize);
        }

    }

    static int handleCityInfoAction() {
        int result = 0;
        int framX;
        // Key code 262144 jumps focus to the last registered slot, which in every layout built by
        // buildKingUI is the return/close button, so the next poll acts on that button.
        if (InputState.isPressed(262144)) {
            GameUi.resetTouch();
            AnnounceSlots.select("cityinfo", AnnounceSlots.getCount("cityinfo") - 1);
            InputState.clearKeys();
        }

        // Focus is sampled before polling so a focus change caused by this frame's input can be
        // detected below and the list scrolled to match.
        byte prevState = AnnounceSlots.getFocus("cityinfo");
        String action = AnnounceSlots.pollAction("cityinfo", 3);
        // button actions end in "2"; the rest is the button name
        if (action.endsWith("2")) {
            String buttonName = action.substring(0, action.length() - 1);

            if (buttonName.equals("kinginfocheck")) {
                // The side buttons are moved with the list; a click whose button top plus two
                // thirds of its height lies above the content top plus the title width is on a
                // button scrolled under the title, so it is ignored and the frame is consumed.
                int clickY = AnnounceSlots.getButtonY("cityinfo", "kinginfocheck");
                int buttonH2 = GameUi.buttonHeight(8) * 2 / 3;
                int width = ConfigApi.textWidth(GameUi.getLabel(GameDataTable.getMappingId(cityFlag2), 0), 0);

                if (clickY + buttonH2 < GameUi.BATTLE_CONTENT_Y + 15 + width) {
                    return -1;
                }

                // An empty king name means the city has no lord; the current role's own name opens
                // the local role scene instead of a network lookup.
                if (!kingName.equals("")) {
                    if (kingName.equals(Role.getName())) {
                        RoleManager.init();

                        GameStateController.setScene(42);
                        GameStateController.setLastScene(6);
                    } else {
                        codeState = 5;
                        BrotherPanel.requestRoleInfo(-1L, kingName);
                        BrotherPanel.resetState(0);
                        GameUi.showWaiting(TextTable.getText(1902, "di_提示查看君主信息", (String[][])null));
                    }
                } else {
                    GameUi.showAlert(TextTable.getText(249, "di_提示没有城主", (String[][])null));
                }

            } else if (buttonName.equals("kinginfoopen")) {
                // Opening a fief is refused once the owned fief count reaches the role's maximum;
                // the limit is shown in the alert.
                if (CityOwnerData.getOwnFiefs().length < Role.getFiefNumMax()) {
                    codeState = 6;
                    openCity(cityId1, cityName2, cityFlag2, cityX, cityY);
                } else {
                    GameUi.showAlert(TextTable.getText(250, "re_开辟数量", new String[][]{{"数量", "" + Role.getFiefNumMax()}}));
                }

            } else if (buttonName.equals("intoownercity")) {
                int ownerState = GameDataTable.getStatus(cityId1);
                // Status 0 enters the city scene directly; status 1 first requests city data over
                // the network; any other status does nothing but still consumes the action.
                if (ownerState == 0) {
                    GameStateController.setScene(10);
                    setPage(modeNone);
                    EffectPlayer.setEnabled(false);
                    setRole(cityId1);
                } else if (ownerState == 1) {
                    requestCityInfo(0, cityId1, null);
                    setMenuFocus(1);
                    GameUi.showWaiting(TextTable.getText(188, "di_联网城池数据", (String[][])null));
                }

            } else if (buttonName.equals("detectenemy")) {
                codeState = 3;
                GameUi.showWaiting(TextTable.getText(247, "di_联网侦查信息", (String[][])null));
                NoticeSender.sendCityRequest(NoticeSender.scoutInfo, 0, cityId1, cityName2);

            } else if (buttonName.equals("attackenemy")) {
                GameUi.showWaiting(TextTable.getText(53, "di_联网数据请求", (String[][])null));
                NoticeSender.requestAttack(cityId1);

            } else if (buttonName.equals("cityinforeturn")) {
                // Return resets the slot set and yields 0, the only path that hands control back
                // to the caller; every other outcome returns -1.
                AnnounceSlots.reset("cityinfo", true);
                return result;

            } else if (buttonName.equals("citycollect")) {
                setCityIndex(0);
                NoticeSender.requestCollect(1, cityId1, 0);
                GameUi.showWaiting(TextTable.getText(2168, "di_收藏城池", (String[][])null));

            } else if (buttonName.equals("city_levy")) {
                // Both branches set the same state and open the same campaign page; only a city
                // not owned by the player additionally marks the levy as for another city, after
                // openCampaign has run.
                levyPending = true;
                if (GameDataTable.isOwned(cityId1)) {
                    codeState = 9;
                    RoleManager.pageId = 29;
                    RoleManager.fromCityInfo = true;

                    openCampaign(1);
                } else {
                    codeState = 9;
                    RoleManager.pageId = 29;
                    RoleManager.fromCityInfo = true;

                    openCampaign(1);
                    RoleManager.levyOtherCity = true;
                }

            } else if (buttonName.equals("country_levy")) {
                // A country levy is refused when the city's type name equals the capital text.
                if (GameDataTable.getCityName(cityFlag2).equals(TextTable.getText(251, "di_都城", (String[][])null))) {
                    GameUi.showAlert(TextTable.getText(252, "di_提示不能征收", (String[][])null));
                }
                else {
                    GameUi.showWaiting(TextTable.getText(253, "di_联网载入中", (String[][])null));
                    adjustMode = 1;

                    setupAdjustPage(0L, DataLookup.getUserName());
                }
            } else if (buttonName.equals("intocityfief")) {
                // The fief list is fetched again here, so a list that emptied since the layout was
                // built shows the no-fief alert instead of entering.
                if (CityOwnerData.getFiefs(cityId1).length > 0) {
                    ActivityManager.enterFief(-1, CityOwnerData.getFiefs(cityId1)[0]);
                } else {
                    GameUi.showAlert(TextTable.getText(254, "di_提示没有封地", (String[][])null));
                }

            } else if (buttonName.equals("cityelection")) {
                // Country duty type 5 may not stand for election.
                if (Role.getCountryDutytype() == 5) {
                    GameUi.showAlert(TextTable.getText(255, "di_提示不能竞选", (String[][])null));

                } else {
                    GameUi.showWaiting(TextTable.getText(253, "di_联网载入中", (String[][])null));

                    adjustMode = 0;
                    setupAdjustPage(0L, DataLookup.getUserName());
                }

            } else if (buttonName.equals("countryinfocheck")) {
                int clickY = AnnounceSlots.getButtonY("cityinfo", "countryinfocheck");
                int buttonH = GameUi.buttonHeight(8);

                if (clickY + buttonH * 2 / 3 < ConfigApi.textWidth(GameUi.getLabel(GameDataTable.getMappingId(cityFlag2), 0),
                        0) + (GameUi.BATTLE_CONTENT_Y + 15)) return -1;

                // An empty country title marks an unowned city; the player's own country opens the
                // local country scene, any other is requested by name.
                if (countryTitle.equals("")) {
                    GameUi.showAlert(TextTable.getText(256, "di_提示野城", (String[][])null));

                } else if (DataLookup.getCountryName().equals(countryTitle)) {
                    CountryPanel.reset2();
                    GameStateController.setScene(8);
                    GameStateController.setLastScene(6);
                } else {
                    CountryPanel.sendReqCountryInfo(-1L, countryTitle, 1);
                    CountryPanel.setMode2(3);
                    GameUi.showWaiting(TextTable.getText(1462, "di_联网国家详细", (String[][])null));

                }
            } else if (buttonName.equals("kinginfofiefcheck")) {
                int clickY = AnnounceSlots.getButtonY("cityinfo", "kinginfofiefcheck");
                int buttonH2 = GameUi.buttonHeight(8) * 2 / 3;
                int width = ConfigApi.textWidth(GameUi.getLabel(GameDataTable.getMappingId(cityFlag2), 0), 0);
                if (clickY + buttonH2 < GameUi.BATTLE_CONTENT_Y + 15 + width) return -1;

                // A fief count of zero or less only shows an alert; otherwise the fief list is
                // requested from page 0 with the mail page opened to show it.
                if (fiefCount <= 0) {
                    GameUi.showAlert(TextTable.getText(257, "di_提示无封地", (String[][])null));
                }
                else {
                    codeState = 7;
                    MailSession.openPage(0, 4);
                    EffectPlayer.fiefMode = true;
                    NoticeSender.resetFiefList(0);
                    NoticeSender.requestFiefList(cityName2, 1);
                    MailSession.fromCityInfo = true;
                    NoticeSender.fiefListPage = 0;
                }

            } else if (buttonName.equals("watchbattle")) {
                BattleWatcher.open(cityId1, 3);
            } else if (buttonName.equals("cityinfogarrison")) {
                // Same covered-by-title test as the other side buttons.
                if (AnnounceSlots.getButtonY("cityinfo", "cityinfogarrison") + GameUi.buttonHeight(8) * 2 / 3
                        < ConfigApi.textWidth(GameUi.getLabel(GameDataTable.getMappingId(cityFlag2), 0), 0)
                        + (GameUi.BATTLE_CONTENT_Y + 15)) return -1;

                NoticeSender.sendCityRequest(null, 5, cityId1, cityName2);
                codeState = 2;
            } else if (buttonName.equals("cityinforepair")) {
                openFief(0, cityId1, new int[]{curGarrison, maxGarrison},
                        new int[]{repairCount, cityFlags}, repairLevel);
                codeState = 14;
            }
            // Every handled or unknown button consumes the frame with -1.
            result = -1;
        } else {
            // List scrolling and focus tracking run only while no dialog is open.
            if(GameUi.getDialogState() == 0) {
                ListWidget.update("cityinfo", 2);
                byte currentState;
                if (prevState != AnnounceSlots.getFocus("cityinfo")) {
                    currentState = AnnounceSlots.getFocus("cityinfo");
                    // Focus slots 0 and 1 sit at the top rows, slot 2 is near row 4, slot 3 near
                    // row 5, and any later slot is a bottom button, so the list scrolls to the
                    // last row, 8.
                    if(currentState != 0 && currentState != 1) {
                        if(currentState == 2) {
                            ListWidget.scrollTo("cityinfo", 4);
                        } else if (currentState == 3) {
                            ListWidget.scrollTo("cityinfo", 5);
                        } else {
                            ListWidget.scrollTo("cityinfo", 8);
                        }
                    } else {
                        ListWidget.scrollTo("cityinfo", 0);
                    }
                }

                GameUi.finishInput();
            }

            // keep the side buttons next to their list rows while the list scrolls
            short n = ListWidget.getBounds("cityinfo")[4];
            short n2 = ListWidget.getBounds("cityinfo")[1];
            framX = GameUi.BATTLE_PANEL_X + panelWidth - buttonWidth - 10;
            AnnounceSlots.moveButton("cityinfo", "countryinfocheck", framX, ListWidget.getRowY("cityinfo", 0) + n2 - n);
            AnnounceSlots.moveButton("cityinfo", "kinginfocheck", framX, ListWidget.getRowY("cityinfo", 1) + n2 - n);
            AnnounceSlots.moveButton("cityinfo", "cityinfogarrison", framX, ListWidget.getRowY("cityinfo", 4) + n2 - n);
            AnnounceSlots.moveButton("cityinfo", "kinginfofiefcheck", framX, n2 + ListWidget.getRowY("cityinfo", 5) - n);

            result = -1;
        }

        return result;
    }

}
