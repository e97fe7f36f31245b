package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DeviceInfo;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.GameDataTable;
import valneRen.data.DataLookup;
import valneRen.data.ResourceData;
import valneRen.data.RoleCleaner;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.TabBar;
import valneRen.data.Role;

public class CountryPanel
{
    static final byte STEP_CONFIRM = 4;
    public static short[] panelRect;
    static final byte STATE_LIST2 = 4;
    static final byte STATE_DETAIL2 = 5;
    static final byte MODE_CHANGE = 6;
    static final byte MODE_ALLY = 7;
    static final byte MODE_ROLE = 8;
    static final byte MODE_PAGE = 9;
    static final byte STATE_CONFIRM_RULER = 10;
    static final byte MODE_CONFIRM = 11;
    static final byte MODE_BACK = 12;
    static final byte STATE_CREATE_DONE = 13;
    static final byte STATE_CREATE_FAIL = 14;
    static final byte STATE_MAX = 15;
    static int panelHeight;
    public static byte changeState;
    static byte changeCountryState;
    static boolean flagSentA;
    static boolean flagSentB;
    static short changeScroll;
    static short changeSelected;
    static byte changeCountryIndex;
    static long[] countryPrices;
    static String[] countryNames;
    static String[] countryBuilders;
    static int adjustHeight;
    static String[] countryCodes;
    static short[] cityPools;
    public static byte actionCode2;
    public static long changePrice;
    public static byte createStep;
    public static short rowHeight;

    public static byte registStep;
    public static long cityId;

    public static byte createCost;
    static byte[][] armyLevels;
    static int changeCost;
    static final int MARGIN = 5;
    static int screenWidth = DeviceInfo.width();
    static int screenHeight = DeviceInfo.height();
    static int panelWidth = GameUi.viewWidth - 10;
    static int rowHeight2 = GameUi.fontHeight(8);
    static int buttonWidth = CountryPanel.buttonPadding * 2 + 40;
    static int buttonWidth2 = CountryPanel.buttonPadding * 2 + 60;
    static int lineHeight = ScreenInfo.lineHeight();
    static final short[][] iconIds = {{2189, 2183}, {2190, 2184}, {2191, 2185}, {2192, 2186}, {2193, 2187}};
    static String contributionHelp = TextTable.text(451, "di_说明贡献作用", (String[][])null);
    public static String countryName = "";
    public static String countryFlag = "";
    public static String capitalText = "";
    public static String annoiceText = "";

    public static void updateCountryList() {
        int selected = ListWidget.getSelected("changecountry");
        ListWidget.clear("changecountry");
        ListWidget.setBounds("changecountry", new short[]{(short)(GameUi.viewX+5), panelRect[1], (short)(panelRect[2]-5), (short)(panelRect[3]-10-rowHeight2*2)});

        if (countryNames != null)
        {
            for (int i = 0; i < countryNames.length; i++)
            {
                // Each country name gets one list row, so the row count always equals
                // countryNames.length; countryCodes, cityPools and countryBuilders are read with
                // the same index when drawing.
                ListWidget.addItem("changecountry", 60);
            }

            // The selection from before the clear is put back. For any list of two or more rows
            // this first test passes for every value, including -1 or an index past the new end.
            if (selected > 0 || selected < ListWidget.getCount("changecountry") - 1)
            {
                ListWidget.setSelected("changecountry", selected);
            }
            else if (selected >= ListWidget.getCount("changecountry") - 1)
            {
                ListWidget.setSelected("changecountry", ListWidget.getCount("changecountry") - 1);
            }
        }
    }

    /**
     * Drops the fetched page and both page counters, then removes the tab, list and button row
     * that share the "changecountry" id. The next open starts again from an empty list.
     */
    public static void resetCountryList()
    {
        changeScroll = 0;
        changeSelected = 0;
        countryNames = null;
        countryCodes = null;
        cityPools = null;
        TabBar.removeTab("changecountry");
        ListWidget.clear("changecountry");
        AnnounceSlots.remove("changecountry", true);
    }

    /**
     * Runs once per frame for the change-country screen. It returns 0 only when the back button
     * (focus 3) closes the screen and -1 otherwise, so the confirmed value set inside never
     * reaches the caller.
     */
    public static int handleChangeCountry() {
        int confirmed = 0;
        int event = GameUi.getUiEvent();

        if (event == 0) {
            // The old tab index is saved so a tab switch can be told apart from ordinary input.
            // Input on the list and buttons is handled only in a frame where the tab stayed the
            // same.
            byte previousTab = changeCountryIndex;
            TabBar.handleInput("changecountry", 3);
            changeCountryIndex = (byte)TabBar.getSelectedIndex("changecountry");

            if (previousTab == changeCountryIndex) {
                // This key jumps straight to the last button of the row, which is the back button,
                // and the frame ends at once. Clearing the keys keeps the same press from being
                // handled again.
                if (InputState.isKeyPressed(262144))
                {
                    changeCountryState = 1;
                    GameUi.clearFocus();
                    AnnounceSlots.setFocus("changecountry", AnnounceSlots.getButtonCount("changecountry") - 1);
                    InputState.clearKeys();
                    return -1;
                }

                // When the first button has focus, pressing or releasing key 1 sends focus back
                // from the button row to the list.
                if (changeCountryState == 1 && AnnounceSlots.getFocus("changecountry") == 0
                        && (InputState.isKeyPressed(1) || InputState.isKeyReleased(1)))
                {
                    changeCountryState = 0;
                    InputState.clearKeys();
                }

                // The button row gets mode 3 while it holds focus (state 1) and mode 2 otherwise.
                // The list below gets the opposite, so only one of them reacts to a key.
                String buttonResult = AnnounceSlots.handleInput("changecountry", changeCountryState == 1 ? 3 : 2);

                if (buttonResult.endsWith("2"))
                {
                    confirmed = 1;
                    InputState.clearKeys();
                }
                else if (buttonResult.endsWith("1"))
                {
                    changeCountryState = 1;
                    return -1;
                }

                // If the list is empty, focus is forced onto the buttons, because there is no row
                // to select.
                if (ListWidget.getCount("changecountry") <= 0) {
                    changeCountryState = 1;
                } else {
                    int listResult = ListWidget.handleInput("changecountry", changeCountryState == 0 ? 3 : 2);

                    // The list returns its row count when the cursor moves past the last row, and
                    // this hands focus to the buttons. A value of -100 or lower hands focus back
                    // to the list, and 10000 or higher means a row was chosen.
                    if (listResult == ListWidget.getCount("changecountry") && changeCountryState == 0) {
                        changeCountryState = 1;
                    } else if (listResult <= -100) {
                        changeCountryState = 0;
                    } else if (listResult >= 10000) {
                        confirmed = 1;
                        changeCountryState = 0;
                    }
                }
            } else if (changeCountryIndex == 0 && !flagSentA) {
                ListWidget.resetScroll("changecountry");
                flagSentA = true;
                setSelectedDuty(1);
                requestNormalCountry(1, 0);
            } else if (changeCountryIndex == 1 && !flagSentB) {
                ListWidget.resetScroll("changecountry");
                flagSentB = true;
                setSelectedDuty(1);
                requestNormalCountry(1, 2);
            }
        }

        // Event 2 and a confirmed row both lead here. With the list focused, the selected row is
        // opened. With the buttons focused, the focused button is run.
        if (event == 2 || confirmed != 0) {
            if (changeCountryState == 0) {
                // 请求对方国家详细信息
                int selected = ListWidget.getSelected("changecountry");

                if (changeCountryIndex == 0) {
                    setMode2(1);
                    // countryPrices is indexed by the list row, so it has to be filled in parallel
                    // with countryNames.
                    sendReqCountryInfo(countryPrices[selected], (String)null, 1);
                    GameUi.showWaiting(TextTable.text(1905, "di_提示请国详情", (String[][])null));
                } else if (changeCountryIndex == 1) {
                    sendCreateCountry(-1L, countryBuilders[selected]);
                    GameUi.showWaiting(TextTable.text(1905, "di_提示请国详情", (String[][])null));
                }
            } else if (changeCountryState == 1) {
                byte focus = AnnounceSlots.getFocus("changecountry");

                if (focus == 0) {
                    startCountryPurchase();
                } else if (focus == 1) {
                    // changeScroll is the current page and changeSelected is the page count, and
                    // both are shown as "current / total". Previous moves only above page 1 and
                    // next only below the last page.
                    if (changeScroll > 1) {
                        if (changeCountryIndex == 0) {
                            ListWidget.resetScroll("changecountry");
                            flagSentA = true;
                            setSelectedDuty(1);
                            requestNormalCountry(changeScroll - 1, 0);
                        } else {
                            ListWidget.resetScroll("changecountry");
                            flagSentB = true;
                            setSelectedDuty(1);
                            requestNormalCountry(changeScroll - 1, 2);
                        }
                    }
                } else if (focus == 2) {
                    if (changeScroll < changeSelected) {
                        if (changeCountryIndex == 0) {
                            ListWidget.resetScroll("changecountry");
                            flagSentA = true;
                            setSelectedDuty(1);
                            requestNormalCountry(changeScroll + 1, 0);
                        } else {
                            ListWidget.resetScroll("changecountry");
                            flagSentB = true;
                            setSelectedDuty(1);
                            requestNormalCountry(changeScroll + 1, 2);
                        }
                    }
                } else if (focus == 3) {
                    // Back clears all list state first, so opening the screen again fetches fresh
                    // data.
                    resetCountryList();
                    return 0;
                }
            }
        }

        // The waiting indicator keeps updating while a request for the visible tab has been sent.
        if (flagSentA && changeCountryIndex == 0 || flagSentB && changeCountryIndex == 1) {
            GameUi.updateWaiting();
        }

        confirmed = -1;
        return confirmed;
    }

    public static void drawCountryList() {
        GameUi.drawFrame(6, GameUi.viewX + 1, GameUi.viewY, GameUi.viewWidth - 2, 50);
        GameUi.drawTitleBar(GameUi.viewX, GameUi.viewY, 9, GameUi.viewWidth, 2872, false);
        TabBar.draw("changecountry");
        AnnounceSlots.draw("changecountry", changeCountryState == 1, false);
        // page indicator "current / total" next to the page buttons
        int gap = (GameUi.viewWidth - 10 - buttonWidth * 4) / 3;
        int pageX = AnnounceSlots.getButtonX("changecountry", "changecountry_down") + gap + buttonWidth;
        int pageY = AnnounceSlots.getButtonY("changecountry", "changecountry_up");
        int currentWidth = GameUi.drawNumber(1, (int)changeScroll, -1, pageX, pageY + 3, true);
        int slashWidth = GameUi.drawSymbol(11, 1, pageX + currentWidth, pageY + 3);
        GameUi.drawNumber(1, (int)changeSelected, -1, pageX + currentWidth + slashWidth , pageY + 3, true);
        short listX = ListWidget.getBounds("changecountry")[0];
        short listY = ListWidget.getBounds("changecountry")[1];
        short listW = ListWidget.getBounds("changecountry")[2];
        short listH = ListWidget.getBounds("changecountry")[3];

        if (ListWidget.getCount("changecountry") <= 0) {
            GameUi.drawFrame(5, listX, listY, listW, listH);
            GameUi.drawTextBox((flagSentA && changeCountryIndex == 0 || flagSentB && changeCountryIndex == 1)
                    ? TextTable.text(497, "di_国家列表", (String[][])null)
                    : TextTable.text(498, "di_没有国家", (String[][])null), listX + 5, listY + 10, 8321219, 0, 0);
        } else {
            GameUi.drawStrip(listX - 2, listY + listH, 10, listW + 13, "", false);
            ListWidget.drawScrollBar("changecountry", listX + listW + 5, listY, listH);
            // Index 5 of the list bounds is taken as the total content height, so this gives the
            // average row height less 3 px of spacing. The count is known to be above zero in this
            // branch.
            int itemHeight = ListWidget.getBounds("changecountry")[5] / ListWidget.getCount("changecountry") - 3;
            short scrollOffset = ListWidget.getBounds("changecountry")[4];
            // The clip is saved and set to the list area so rows scrolled part-way out are cut
            // off. It is restored after the loop.
            int[] savedClip = ScreenInfo.getClip();
            ScreenInfo.setClip(listX, listY - 3, listW, listH);

            for (int i = 0; i < ListWidget.getCount("changecountry"); i++) {
                int itemY = ListWidget.getItemY("changecountry", i);

                // Only rows that overlap the visible window after the scroll offset are drawn.
                if (itemY + itemHeight - scrollOffset > 0 && itemY - scrollOffset <= listH) {
                    int highlighted = ListWidget.getSelected("changecountry") == i && changeCountryState == 0 ? 1 : 0;
                    GameUi.drawFrame(5, listX, listY + itemY - scrollOffset, listW, itemHeight);
                    int rowY = itemY + (listY - scrollOffset);
                    short flagIcon = ActivityManager.getFlagIcon(countryCodes[i]);
                    // Flag icon 1360 is drawn as icon 2126 instead.
                    if (flagIcon == 1360) flagIcon = 2126;
                    short imageId = GameUi.resolveIcon(flagIcon, 0);
                    int imageWidth = ConfigApi.getWidth(imageId, 0);
                    ConfigApi.draw(imageId, listX + 5, (itemHeight - ConfigApi.getHeight(imageId, 0)) / 2 + rowY, 0);
                    GameUi.drawText(countryNames[i] + "(" + countryCodes[i] + ")", listX + imageWidth + 10, rowY + 5, 0, 8321219);

                    if (changeCountryIndex == 0) {
                        GameUi.drawText(TextTable.text(1891, "di_标题城池数", (String[][])null) + ":" + cityPools[i], listX + imageWidth + 10, itemHeight / 2 + rowY, 0, 3381657);
                    } else {
                        GameUi.drawText(TextTable.text(499, "di_建国者", (String[][])null) + countryBuilders[i], listX + imageWidth + 10, itemHeight / 2 + rowY, 0, 3381657);
                    }

                    if (highlighted != 0) {
                        // The highlight frame is 3 px bigger on every side than the row it marks.
                        rowY -= 3;
                        GameUi.drawFrame(3, listX - 2, rowY, listW + 4, itemHeight + 6);
                    }
                }
            }

            ScreenInfo.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        }
    }

    /**
     * A state machine driven by actionCode2. 0 is the account menu. 1 and 2 are the first confirm,
     * free or paid. 3 is the final confirm. 4 is the country view. It returns 1 once the join
     * request is sent and -1 otherwise.
     */
    public static int handleChangeCountryFlow() {
        int result = 0;

        if (actionCode2 == 0) {
            int menuResult = AccountService.updateMenu();

            if (menuResult == 0) {
                return result;
            }

            if (menuResult == 1) {
                // A cost of zero or less skips the paid prompt and goes straight to the free
                // confirm.
                if (changeCost <= 0) {
                    actionCode2 = 1;
                    GameUi.showConfirm(TextTable.text(500, "di_提示申请换国", (String[][])null), 0);
                } else {
                    actionCode2 = 2;
                    GameUi.showConfirm(TextTable.text(501, "re_提示换国需金", new String[][]{{"数量", "" + changeCost}}), 0);
                }
            } else if (menuResult == 2) {
                ActivityManager.openCountry(changePrice);
                actionCode2 = 4;
            }
        } else if (actionCode2 == 1) {
            int choice = GameUi.getConfirmResult();

            if (choice == 0) {
                actionCode2 = 3;
                GameUi.showConfirm(TextTable.text(502, "di_确定换国", (String[][])null), 0);
            } else if (choice == 1) {
                actionCode2 = 0;
            }
        } else if (actionCode2 == 2) {
            int choice = GameUi.getConfirmResult();

            if (choice == 0) {
                long gold = ResourceData.gold();

                // The gold check uses a fixed value of 10. It does not use changeCost, which is
                // the amount shown in the prompt.
                if (gold >= 10L) {
                    actionCode2 = 1;
                    GameUi.showConfirm(TextTable.text(500, "di_提示申请换国", (String[][])null), 0);
                } else {
                    actionCode2 = 0;
                    GameUi.showMessage(TextTable.text(215, "di_提示没有黄金", (String[][])null));
                }
            } else if (choice == 1) {
                actionCode2 = 0;
            }
        } else if (actionCode2 == 3) {
            int choice = GameUi.getConfirmResult();

            if (choice == 0) {
                sendChooseCountry(changePrice);
                GameUi.showWaiting(TextTable.text(503, "di_联网加入国家", (String[][])null));
                actionCode2 = 0;
                result = 1;
                return result;
            }

            if (choice == 1) {
                actionCode2 = 0;
            }
        } else if (actionCode2 == 4 && ActivityManager.updateCountry() == 0) {
            actionCode2 = 0;
            // The effect plays when the country view closes (update returns 0), and the menu state
            // comes back.
            EffectPlayer.play(1714690, 80, 0, 0, EffectPlayer.originX, EffectPlayer.originY);
        }

        result = -1;
        return result;
    }

    /**
     * Draws whichever sub-screen matches actionCode2. These states must stay the same as in
     * handleChangeCountryFlow.
     */
    public static void tickChangeCountry() {
        if (actionCode2 == 0) {
            AccountService.drawMenu();
        } else if (actionCode2 == 1) {
            GameUi.drawConfirm();
        } else if (actionCode2 == 2) {
            GameUi.drawConfirm();
        } else if (actionCode2 == 3) {
            GameUi.drawConfirm();
        } else if (actionCode2 == 4) {
            ActivityManager.drawCountry();
        }
    }

    /**
     * Founding a country is refused for a player who is already king or who has no item 112. It
     * also needs at least one city from findCities(3, 1). Only then does the registration form
     * open.
     */
    public static void startCountryPurchase() {
        // The check compares the duty name with the localized "king" text, not a numeric duty id.
        if (DataLookup.dutyName(Role.getCountryDuty()).equals(TextTable.text(330, "di_国王", (String[][])null))) {
            GameUi.showMessage(TextTable.text(504, "di_提示已是国王", (String[][])null));
            return;
        }

        if (RoleCleaner.itemCount(112L) <= 0) {
            GameUi.setPromptOption(true);
            GameUi.showConfirm(TextTable.text(505, "di_提示没有玉玺", (String[][])null), 1);
            return;
        }

        int cityCount = GameDataTable.findCities(3, 1).length;

        if (cityCount <= 0) {
            GameUi.showMessage(TextTable.text(506, "di_提示需要县城", (String[][])null));
        } else {
            changeState = 2;
            createStep = 0;
            showRegistPanel();
        }
    }

    /**
     * createStep 0 is the form, 3 is the city picker, 1 is the two-stage cost confirm, and 4 is
     * the confirm to send with the role's name. It returns 1 only when step 4 is cancelled.
     */
    public static int handleCreateCountry() {
        int result = -1;

        if (createStep == 0) {
            result = handleRegistInput();
        } else {
            if (createStep == 3) {
                int pickResult = ArmyPanel.updateCityPicker();

                if (pickResult == 0) {
                    createStep = 0;
                } else if (pickResult == 1) {
                    cityId = ArmyPanel.getPickedCity();
                    capitalText = GameDataTable.cityName(cityId);
                    createStep = 0;
                }
            } else if (createStep == 1) {
                int choice = GameUi.getConfirmResult();

                if (choice == 0) {
                    // createCost is used as a stage counter here. The first yes shows the cost
                    // warning, and the second yes sends the request and resets both counters.
                    if (createCost == 0) {
                        createCost = 1;
                        GameUi.showConfirm(TextTable.text(507, "di_提示建国消耗", (String[][])null), 0);
                    } else if (createCost == 1) {
                        createStep = 0;
                        createCost = 0;
                        requestCreateCountry(cityId, countryName, countryFlag, annoiceText);
                        GameUi.showWaiting(TextTable.text(508, "di_联网建国申请", (String[][])null));
                    }
                } else if (choice == 1) {
                    createStep = 0;
                }
            } else if (createStep == 4) {
                int choice = GameUi.getConfirmResult();

                if (choice == 0) {
                    sendCreateCountry(-1L, Role.getName());
                    GameUi.showWaiting(TextTable.text(509, "di_联网建国信息", (String[][])null));
                } else if (choice == 1) {
                    result = 1;
                    return result;
                }
            }

            // Every step other than 0 returns -1, except the cancel in step 4, which returned 1
            // above.
            result = -1;
        }

        return result;
    }

    public static void tickCreateCountry() {
        if (createStep == 0) {
            drawRegisterPage();
        } else if (createStep == 3) {
            ArmyPanel.drawCityPicker();
        } else if (createStep == 1) {
            GameUi.drawConfirm();
        } else if (createStep == 4) {
            GameUi.drawConfirm();
        }
    }

    /**
     * Builds the six-control registration form and clears all entered values. cityId is set to -1,
     * which means no city has been chosen yet.
     */
    public static void showRegistPanel() {
        String[] ids = new String[]{"regist_name", "regist_flag", "regist_city", "regist_annoice", "regist_create", "regist_return"};
        panelWidth = GameUi.viewWidth - 10;
        adjustHeight = GameUi.contentHeight - 15 - rowHeight2;
        rowHeight = (short)lineHeight;

        // Each row is at least as tall as the label font and the button height, whichever of the
        // two is larger.
        if (rowHeight < GameUi.fontHeight(11)) {
            rowHeight = (short)GameUi.fontHeight(11);
        }

        if (rowHeight < rowHeight2) {
            rowHeight = (short)rowHeight2;
        }

        // The scroll area fills what is left below the five form rows. For example, with
        // adjustHeight 300 and rowHeight 20 it is 300-10-100-5 = 185.
        panelHeight = adjustHeight - 10 - rowHeight * 5 - 5;
        int labelFontHeight = GameUi.fontHeight(11);
        int labelWidth = ScreenInfo.stringWidth(TextTable.text(510, "di_建国宣言", (String[][])null));
        int annoiceWidth = panelWidth - 10 - labelWidth;
        int fieldWidth = annoiceWidth - buttonWidth - 5;
        AnnounceSlots.remove("regist", true);
        ButtonBar.create(ids[0], 11, -1, -1, "", fieldWidth);
        ButtonBar.create(ids[1], 11, -1, -1, "", fieldWidth);
        ButtonBar.create(ids[2], 8, 3250, 3250, "城池", buttonWidth);
        ButtonBar.create(ids[3], 11, -1, -1, "", annoiceWidth);
        ButtonBar.create(ids[4], 8, 2895, 2895, "确定建国", buttonWidth2);
        ButtonBar.create(ids[5], 8, 2547, 2547, "", buttonWidth);

        // Controls are placed only the first time. After that, the positions already stored in
        // "regist" are kept.
        if (AnnounceSlots.getPlacedCount("regist") == 0) {
            int fieldX = GameUi.viewX + 10 + labelWidth;
            int fieldY = GameUi.contentY + 10;
            int fieldOffset = (rowHeight - labelFontHeight) / 2;
            AnnounceSlots.place("regist", ids[0], fieldX, fieldY + fieldOffset);
            AnnounceSlots.place("regist", ids[1], fieldX, fieldY + rowHeight + fieldOffset);
            // The city button goes to the right of the flag field width and has no vertical
            // centering offset, because it is a full-height button.
            AnnounceSlots.place("regist", ids[2], fieldX + fieldWidth, fieldY + rowHeight * 2);
            AnnounceSlots.place("regist", ids[3], fieldX, fieldY + rowHeight * 3 + fieldOffset);
            AnnounceSlots.place("regist", ids[4], GameUi.viewX + 5, GameUi.viewY + GameUi.viewHeight - 5 - rowHeight2);
            AnnounceSlots.place("regist", ids[5], GameUi.viewX + GameUi.viewWidth - 5 - buttonWidth, GameUi.viewY + GameUi.viewHeight - 5 - rowHeight2);
        }

        ImageBatch.reset("regist");
        ImageBatch.setBounds("regist", new short[]{(short)(GameUi.viewX + 10), (short)(GameUi.contentY + 15 + rowHeight * 5), (short)panelWidth, (short)panelHeight});
        int contentHeight = lineHeight * 3;
        contentHeight += GameUi.textHeight(TextTable.text(511, "di_建国国都", (String[][])null), panelWidth - 10);
        ImageBatch.setContentSize("regist", panelWidth, contentHeight);
        registStep = 0;
        countryName = "";
        countryFlag = "";
        capitalText = "";
        annoiceText = "";
        cityId = -1L;
    }

    /**
     * Handles one frame of the registration form. registStep 1 means the scroll area has input
     * focus, and 0 means the buttons have it.
     */
    public static int handleRegistInput() {
        int result = 0;
        int scrollResult = ImageBatch.handleInput("regist", registStep == 1 ? 3 : 2);

        // Scroll results 1 and 2 move focus from the text area back to the buttons above or below
        // it, and the keys are cleared so the same press is not handled twice.
        if (scrollResult == 1) {
            registStep = 0;
            AnnounceSlots.setFocus("regist", 3);
            InputState.clearKeys();
        } else if (scrollResult == 2) {
            registStep = 0;
            AnnounceSlots.setFocus("regist", 4);
            InputState.clearKeys();
        }

        // The text area can take focus only when its content (index 7) is taller than its visible
        // height (index 3).
        boolean canScroll = ImageBatch.getBounds("regist")[3] < ImageBatch.getBounds("regist")[7];
        String nameInput = InputState.takeText("name");
        String flagInput = InputState.takeText("flag");
        String annoiceInput = InputState.takeText("annoice");

        // An empty result from takeText means nothing new was entered, so the stored value is
        // kept.
        if (!nameInput.equals("")) {
            countryName = nameInput;
        }

        if (!flagInput.equals("")) {
            countryFlag = flagInput;
        }

        if (!annoiceInput.equals("")) {
            annoiceText = annoiceInput;
        }

        byte focus = AnnounceSlots.getFocus("regist");

        if (registStep == 0 && canScroll) {
            if (focus == 3 && InputState.isKeyPressed(2))
            {
                registStep = 1;
            } else if (focus == 4 && InputState.isKeyPressed(1))
            {
                registStep = 1;
            }
        }

        // These two keys jump to the create button (second-to-last) and the return button (last).
        if (InputState.isKeyPressed(131072))
        {
            AnnounceSlots.setFocus("regist", AnnounceSlots.getButtonCount("regist") - 2);
            GameUi.clearFocus();
            InputState.clearKeys();
            return -1;
        } else if (InputState.isKeyPressed(262144))
        {
            AnnounceSlots.setFocus("regist", AnnounceSlots.getButtonCount("regist") - 1);
            GameUi.clearFocus();
            InputState.clearKeys();
            return -1;
        } else {
            String buttonResult = AnnounceSlots.handleInput("regist", registStep == 0 ? 3 : 2);

            if (buttonResult.endsWith("2"))
            {
                if (focus == 0) {
                    // The name field is limited to 3 to 16 characters, and a name shorter than 3
                    // is also rejected again at submit.
                    InputState.openTextInput("name", TextTable.text(512, "di_标题输入国名", (String[][])null), countryName, 0, 3, 16, 0, false);
                } else if (focus == 1) {
                    // The country flag field takes exactly one character.
                    InputState.openTextInput("flag", TextTable.text(2169, "di_输入国号", (String[][])null), countryFlag, 0, 0, 1, 0, false);
                } else if (focus == 2) {
                    ArmyPanel.openCityPicker(2, 1);
                    createStep = 3;
                } else if (focus == 3) {
                    InputState.openTextInput("annoice", TextTable.text(513, "di_标题建国宣言", (String[][])null), annoiceText, 0, 0, 25, 0, false);
                } else if (focus == 4) {
                    if (countryName.equals("")) {
                        GameUi.showMessage(TextTable.text(514, "di_提示国名为空", (String[][])null));
                    } else if (countryFlag.equals("")) {
                        GameUi.showMessage(TextTable.text(515, "di_提示国号为空", (String[][])null));
                    } else if (countryName.length() < 3) {
                        GameUi.showMessage(TextTable.text(2266, "di_国名长度", (String[][])null));
                    } else if (cityId < 0L) {
                        GameUi.showMessage(TextTable.text(516, "di_提示选择县城", (String[][])null));
                    } else if (GameDataTable.cityLevel(cityId) > 3) {
                        GameUi.showMessage(TextTable.text(516, "di_提示选择县城", (String[][])null));
                    } else {
                        createCost = 0;
                        createStep = 1;
                        GameUi.showConfirm(TextTable.text(517, "di_提示建国时间", (String[][])null), 0);
                    }
                } else if (focus == 5) {
                    // Return removes the form and gives 0, which closes the create screen. All
                    // other paths give -1.
                    AnnounceSlots.remove("regist", true);
                    return result;
                }
            }

            result = -1;
            return result;
        }
    }
}
