package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.DataLookup;
import valneRen.data.GameDataTable;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.TabBar;

// 城池修整界面：修墙、修路标签页，以及城池信息、封地等服务器响应的处理
public class BattleScreen {

    // ========== static常量 ==========

    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int lineHeight = Graphics.getFontHeight();

    static int buttonHeight = CommonUI.scale(8);

    static int buttonWidth = unitSize * 2 + 40;
    static int panelHeightK = unitSize * 2 + 60;

    static int PAGE_LIST = 1;
    static int PAGE_DETAIL = 2;
    static int PAGE_JOIN = 3;
    static int PAGE_ROLE = 6;

    public static boolean needsRefresh = false;

    public static long cooldownEnd;

    static int fixStateC;
    static boolean fixFlagE;
    static boolean fixFlagF;

    // ========== static状态变量 ==========

    // 内容区域矩形 {x, y, 宽, 高}
    public static short[] bannerIds;
    // 返回按钮矩形 {x, y, 宽, 高}
    public static short[] bannerAltIds;

    // ========== 城防界面状态 ==========

    static boolean enabledB = false;

    // 当前标签页
    public static byte alignMode;
    // 1 表示已按下返回
    public static byte backMode;
    static boolean dirty = false;
    public static byte fontSize;
    static int focusArea;

    static byte panelState;
    static long repairCostAU;
    static byte lastStatus;

    static long fiefKey;

    // ========== 搜索/查看界面状态 ==========

    static int panelWidth;
    static int panelHeight;

    static final short[][] iconTable = {
            {2253, 2245}, {2257, 2249}, {2293, 2289}, {2294, 2290}, {2295, 2291},
    };

    static int indexHq = -1;

    // 查看的城池信息
    static long cityId2;
    static byte cityFlag2;
    static String cityName2;
    static short cityX;
    static short cityY;
    static byte cityTypeA;
    static byte cityTypeB;
    static byte cityTypeC;
    static int repairCountCN;
    static int cityFlags;
    static int curGarrison;
    static int maxGarrison;
    static int cityWidth;
    static int cityHeight;
    static String kingName;
    static byte cityState2;
    static String cityTitle2;
    static String cityDesc;
    static int cityPop;
    static int cityGold;
    static String announcement;

    public static boolean cityRefreshNeeded;
    static boolean detailShown;

    // ================================================================================
    // 城池修整主界面
    // ================================================================================

    // lastStatus: 1 标签页, 2 输入调整数量, 3 确认调整
    public static int updateFixCity() {
        // The fix-city screen runs as a three-step state machine: 1 shows the tabs, 2 takes the
        // adjust amount and 3 confirms it. This method and drawFixCity must switch on the same
        // values.
        if (lastStatus == 1) {
            return updateFixCityTabs();
        } else if (lastStatus == 2) {
            long cost = CountryPanel.handleAdjustInput();
            // A cost of -100 from the adjust input means it was cancelled. initFixCity resets the
            // tab bar and sets alignMode to -1, so the selected tab is saved first and restored
            // afterwards. Otherwise the user would land back on the first tab.
            if(cost == -100){
                lastStatus = 1;
                int savedTab = getFixCityTab();
                initFixCity();
                restoreTab(savedTab);
            }else if (cost >= 0) {
                repairCostAU = cost;
                String warn = "";
                if (alignMode == 0) {
                    if (panelState == 0) {
                        // The extra figures in the confirm text are derived from cost with fixed
                        // divisors or multipliers. For food on a wall, a cost of 6000 shows 6000,
                        // 100 (6000/60) and 2 (6000/3000). Integer division rounds down, so a cost
                        // below 60 shows 0 for both derived figures.
                        warn = TextTable.get(204, "re_粮食城墙", new String[][]{{"数量1", "" + cost}, {"数量2", "" + cost / 60}, {"数量3", "" + cost / 3000}});
                    } else if (panelState == 1) {
                        warn = TextTable.get(205, "re_黄金城墙", new String[][]{{"数量1", "" + cost}, {"数量2", "" + cost * 1000}, {"数量3", "" + cost * 20}});
                    }
                } else if (alignMode == 1) {
                    if (panelState == 0) {
                        warn = TextTable.get(206, "re_粮食道路", new String[][]{{"数量1", "" + cost}, {"数量2", "" + cost / 300}, {"数量3", "" + cost / 3000}});
                    } else if (panelState == 1) {
                        warn = TextTable.get(207, "re_黄金道路", new String[][]{{"数量1", "" + cost}, {"数量2", "" + cost * 500}, {"数量3", "" + cost * 50}});
                    }
                }
                // The cost is stored in repairCostAU before the dialog opens, because step 3 sends
                // that stored value rather than recomputing it.
                CommonUI.showConfirm(warn, 0);
                lastStatus = 3;
            }
        } else if (lastStatus == 3) {
            int choice = CommonUI.getConfirmResult();
            if (choice == 0) {
                AnnounceSlots.clear("adjust", true);
                String adjustMsg;
                if (alignMode == 1) {
                    adjustMsg = TextTable.get(196, "di_修路", (String[][]) null);
                } else {
                    adjustMsg = TextTable.get(2186, "di_修墙", (String[][]) null);
                }
                CommonUI.showWaiting(adjustMsg);
                // The request type is alignMode + 1, so the wall tab sends 1 and the road tab
                // sends 2. panelState picks the resource, with 0 for food and 1 for gold. The
                // screen then returns to the tabs while the waiting message stays up.
                sendCityGarrisonList(fiefKey, null, alignMode + 1, panelState, repairCostAU);
                lastStatus = 1;
                int savedTab = getFixCityTab();
                initFixCity();
                restoreTab(savedTab);
            } else if (choice == 1) {
                // A choice of 1 goes back to the amount input with the previous entry still in
                // repairCostAU. Any other result leaves the dialog waiting.
                lastStatus = 2;
            }
        }
        return -1;
    }

    public static void onCityInfoResponse(String msg) {
        // A leading byte of 1 means there is no city. The second readByte advances the reader past
        // another flag, so the order of these reads must match the message layout.
        if (DataReader.readByte(msg) == 1) {
            CommonUI.showMessage(TextTable.get(137, "di_提示没有城池", (String[][]) null));
            setMenuKey(1);
        } else {
            // indexHq records which caller requested the city info. It is -1 when there is no
            // pending caller, and it is reset to -1 at the end so a later response cannot reuse a
            // stale request.
            if (indexHq != -1) {
                CommonUI.setWaiting(false);
            }
            setMenuKey(0);
            // A flag of 0 means the payload is a full table entry parsed by
            // GameDataTable.loadEntry. Any other value means the fields follow inline, and only
            // case 1 (view city) handles that form.
            if (DataReader.readByte(msg) == 0) {
                long entry = GameDataTable.loadEntry(msg);
                if (indexHq == 0) {
                    BattleScreen.refresh();
                    setRole(entry);
                    GameStateController.setScene(10);
                } else if (indexHq == 1) {
                    CommonUI.setWaiting(false);
                    cityId2 = entry;
                    cityFlag2 = (byte) GameDataTable.getTier(entry);
                    cityName2 = GameDataTable.getName(entry);
                    cityX = (short) GameDataTable.getDuration(entry);
                    cityY = (short) GameDataTable.getExtraTime(entry);
                    cityTypeA = (byte) GameDataTable.getCapacity(entry);
                    cityTypeB = (byte) GameDataTable.getPriority(entry);
                    cityTypeC = (byte) GameDataTable.getYield(entry);
                    // getRangeY and getRangeX each return a pair of values. Index 0 and index 1 go
                    // to separate fields.
                    repairCountCN = GameDataTable.getRangeY(entry)[0];
                    cityFlags = GameDataTable.getRangeY(entry)[1];
                    curGarrison = GameDataTable.getRangeX(entry)[0];
                    maxGarrison = GameDataTable.getRangeX(entry)[1];
                    cityWidth = (short) GameDataTable.getPower(entry);
                    cityHeight = (short) GameDataTable.getRadius(entry);
                    // The king label is the title followed by the level in parentheses, using the
                    // flag value as the level.
                    kingName = GameDataTable.getTitle(entry) + "(" + GameDataTable.getFlag(entry) + TextTable.get(1586, "di_级", (String[][]) null) + ")";
                    cityState2 = (byte) GameDataTable.getFlag(entry);
                    cityTitle2 = DataLookup.getTitle();
                    cityDesc = DataLookup.getDescription();
                    cityPop = GameDataTable.getMaxLevel(entry);
                    cityGold = GameDataTable.getMinLevel(entry);
                    announcement = GameDataTable.getDescription(entry);
                    restartTask();
                    BattleScreen.refresh();
                    setRole(cityId2);
                    GameStateController.setScene(10);
                } else if (indexHq == 2) {
                    RoleManager.viewMode = 22;
                    GameStateController.setScene(10);
                    BattleScreen.refresh();
                    setRole(RoleManager.mainCityId);
                    openCityMenu(4);
                } else if (indexHq == 3) {
                    cityId2 = entry;
                    // findIndex is called before the getters here, apparently so the later
                    // GameDataTable reads refer to this entry. Keep it ahead of the
                    // CityInfoPanel.open argument list.
                    GameDataTable.findIndex(cityId2);
                    long cityId = cityId2;
                    CityInfoPanel.open(cityId, GameDataTable.getName(cityId), (byte) GameDataTable.getTier(cityId),
                            (byte) GameDataTable.getPriority(cityId), (byte) GameDataTable.getYield(cityId),
                            (short) GameDataTable.getDuration(cityId), (short) GameDataTable.getExtraTime(cityId),
                            (short) GameDataTable.getRadius(cityId), (short) GameDataTable.getPower(cityId),
                            DataLookup.getTitle(), DataLookup.getDescription(),
                            GameDataTable.getTitle(cityId), (short) GameDataTable.getFlag(cityId),
                            GameDataTable.getMaxLevel(cityId), GameDataTable.getMinLevel(cityId),
                            GameDataTable.getRangeX(cityId)[0], GameDataTable.getRangeY(cityId)[0]);
                    ViewFlags.cityInfoOpen = true;
                    CityInfoPanel.layout();
                    // returnMode is set after layout. The value 2 records that the panel was
                    // opened from this response.
                    CityInfoPanel.returnMode = 2;
                }
            } else if (indexHq == 1) {
                // The fields are read strictly in wire order: long, byte, string, two shorts,
                // three bytes, six ints, two shorts, string, byte and two strings. Reordering
                // these reads would misparse everything after the change.
                CommonUI.setWaiting(false);
                cityId2 = DataReader.readLong(msg);
                cityFlag2 = DataReader.readByte(msg);
                cityName2 = DataReader.readString(msg);
                cityX = DataReader.readShort(msg);
                cityY = DataReader.readShort(msg);
                cityTypeA = DataReader.readByte(msg);
                cityTypeB = DataReader.readByte(msg);
                cityTypeC = DataReader.readByte(msg);
                repairCountCN = DataReader.readInt(msg);
                cityFlags = DataReader.readInt(msg);
                curGarrison = DataReader.readInt(msg);
                maxGarrison = DataReader.readInt(msg);
                cityWidth = DataReader.readInt(msg);
                cityHeight = DataReader.readInt(msg);
                cityPop = DataReader.readShort(msg);
                cityGold = DataReader.readShort(msg);
                kingName = DataReader.readString(msg);
                cityState2 = DataReader.readByte(msg);
                cityTitle2 = DataReader.readString(msg);
                cityDesc = DataReader.readString(msg);
                restartTask();
                showCityPage(1);
            }
        }
        indexHq = -1;
    }

    public static void drawFixCity() {
        if (lastStatus == 1) {
            drawFixCityTabs();
        } else if (lastStatus == 2) {
            CountryPanel.drawAdjustPanel();
        } else if (lastStatus == 3) {
            CommonUI.drawConfirm();
        }
    }

    public static void onExpelResponse(String resp) {
        // The pending flag is cleared before the result is decoded, so a further request can be
        // sent even if the code is unrecognised. Result codes outside 0 to -6 show no message.
        CommonUI.requestPending = false;
        int result = DataReader.readByte(resp);
        if (result == 0) {
            CommonUI.showMessage(TextTable.get(305, "di_提示驱逐封地", (String[][]) null));
        } else if (result == -1) {
            CommonUI.showMessage(TextTable.get(312, "di_提示分配封地", (String[][]) null));
        } else if (result == -2) {
            CommonUI.showMessage(TextTable.get(307, "di_提示没有权限", (String[][]) null));
        } else if (result == -3) {
            CommonUI.showMessage(TextTable.get(313, "di_提示空闲封地", (String[][]) null));
        } else if (result == -4) {
            CommonUI.showMessage(TextTable.get(314, "di_提示其他错误", (String[][]) null));
        } else if (result == -5) {
            CommonUI.showMessage(TextTable.get(315, "di_提示基地驱逐", (String[][]) null));
        } else if (result == -6) {
            CommonUI.showMessage(TextTable.get(316, "di_提示无驱逐令", (String[][]) null));
        }
        RoleManager.expelPending = false;
    }

    public static void initFixCity() {
        int pad = ConfigApi.getImageHeight(1876, 0);
        // The content rectangle sits below the banner image height (pad) and is inset by 5 pixels
        // on each side. panelHeight also leaves room for the bottom button row plus a 5-pixel gap.
        bannerIds = new short[]{(short)(CommonUI.contentX+5), (short)(CommonUI.contentY+pad+5), (short)(CommonUI.contentWidth-10), (short)(CommonUI.contentHeight-pad-10)};
        panelWidth=bannerIds[2]; panelHeight=bannerIds[3]-buttonHeight-5;
        short[][] tabInfo = {{2223, 2222}, {2221, 2220}, {3313, 3312}, {3311, 3310}};
        // The tab is removed before it is added, so re-initialising never stacks duplicate
        // "fixcity" tabs.
        TabBar.removeTab("fixcity");
        TabBar.addTab("fixcity", new short[]{(short)CommonUI.contentX, (short)CommonUI.contentY, (short)CommonUI.contentWidth, (short)CommonUI.contentHeight});
        for (int i = 0; i < tabInfo.length; i++) {
            TabBar.addItem("fixcity", tabInfo[i], null);
        }
        // The back button is anchored to the bottom-right of the content area with a 5-pixel
        // margin.
        bannerAltIds = new short[]{
                (short)(CommonUI.contentX + CommonUI.contentWidth - 5 - buttonWidth),
                (short)(CommonUI.contentY + CommonUI.contentHeight - 5 - buttonHeight),
                (short)buttonWidth, (short)buttonHeight
        };
        // alignMode -1 matches no tab. The next update therefore sees the selection change and
        // runs the tab's init or layout.
        alignMode = -1;
        backMode = 0;
    }

    public static void onCityUpdate(String data) {
        if (DataReader.readByte(data) == 0) {
            readCityResources(data);
        }
    }

    public static int getFixCityTab() {
        return TabBar.getSelectedIndex("fixcity");
    }

    static void readCityResources(String data) {
        long cityId = DataReader.readLong(data);
        byte kind = DataReader.readByte(data);
        int goldCost = DataReader.readInt(data);
        int foodCost = DataReader.readInt(data);
        int woodCost = DataReader.readInt(data);
        int readyIn = DataReader.readInt(data);
        byte priority = DataReader.readByte(data);
        int yield = DataReader.readInt(data);
        GameDataTable.setKind(cityId, kind);
        GameDataTable.setGoldCost(cityId, goldCost);
        GameDataTable.setFoodCost(cityId, foodCost);
        GameDataTable.setWoodCost(cityId, woodCost);
        GameDataTable.setReadyIn(cityId, readyIn);
        GameDataTable.setPriority(cityId, priority);
        GameDataTable.setYield(cityId, yield);
    }

    public static int updateFixCityTabs() {
        int action = CommonUI.getMenuState();
        int subAction = 0;
        if (action == 0) {
            TabBar.handleInput("fixcity", 2);
            int selectedTab = TabBar.getSelectedIndex("fixcity");
            // The back press is accepted either as a touch inside the button rectangle or as key
            // 262144. Input is then cleared so the same press is not handled again this frame.
            if (InputState.isPressedIn(1, bannerAltIds[0], bannerAltIds[1], bannerAltIds[2], bannerAltIds[3])) {
                backMode = 1;
                CommonUI.startTransition();
                InputState.clear();
                return -1;
            }
            if (InputState.isPressed(262144)) {
                backMode = 1;
                CommonUI.startTransition();
                InputState.clear();
                return -1;
            }
            // While back is highlighted, key 1 drops the highlight, and on rank tabs it returns
            // focus to area 3. Key 65536 confirms the back action.
            if (backMode == 1) {
                if (InputState.isPressed(1)) {
                    backMode = 0;
                    if (alignMode == 2 || alignMode == 3) {
                        focusArea = 3;
                    }
                    InputState.clear();
                } else if (InputState.isPressed(65536)) {
                    backMode = 1;
                    subAction = 1;
                    InputState.clear();
                }
            }
            // The tab content is updated only when the selection is unchanged. On the frame a new
            // tab is chosen, that tab is initialised instead.
            if (selectedTab == alignMode) {
                int deferResult = -1;
                if (alignMode == 0 || alignMode == 1) {
                    deferResult = updateFixWall();
                } else if (alignMode == 2 || alignMode == 3) {
                    deferResult = handleInput();
                }
                // A non-negative result from a tab's handler replaces backMode, so tab content can
                // move the highlight.
                if (deferResult >= 0) {
                    backMode = (byte) deferResult;
                }
            } else {
                alignMode = (byte) selectedTab;
                if (alignMode == 0 || alignMode == 1) {
                    initFixWall();
                } else if (alignMode == 2 || alignMode == 3) {
                    layoutPanels();
                }
            }
        }
        // Menu action 2, or a confirmed back press, performs the highlighted action. With backMode
        // 0 it starts the tab's task. With backMode 1 it tears down the tab, both slot groups and
        // the city lists, and returns 0 to close the screen.
        if (action == 2 || subAction != 0) {
            if (backMode == 0) {
                if (alignMode == 0 || alignMode == 1) {
                    startRepairTask();
                } else if (alignMode == 2 || alignMode == 3) {
                    startRankTask();
                }
            } else if (backMode == 1) {
                TabBar.removeTab("fixcity");
                AnnounceSlots.clear("fixwall", true);
                AnnounceSlots.clear("fixrank", true);
                clearCityLists();
                return 0;
            }
        }
        return -1;
    }

    public static void onTalentResponse(String response) {
        if (DataReader.readByte(response) == 0) {
            // The outer byte gates the whole response. The inner code distinguishes success from
            // the specific failures, and codes not listed show nothing.
            int code = DataReader.readByte(response);
            if (code == 0) {
                readCityResources(response);
                CommonUI.showMessage(TextTable.get(317, "di_提示请求成功", (String[][]) null));
                RoleManager.resourcesChanged = true;
            } else if (code == -4) {
                CommonUI.showMessage(TextTable.get(201, "di_提示铜钱不足", (String[][]) null));
            } else if (code == -5) {
                CommonUI.showMessage(TextTable.get(302, "di_提示粮食不够", (String[][]) null));
            } else if (code == -1) {
                CommonUI.showMessage(TextTable.get(318, "di_提示天赋升级", (String[][]) null));
            } else if (code == -2) {
                CommonUI.showMessage(TextTable.get(319, "di_提示天赋最值", (String[][]) null));
            } else if (code == -3) {
                CommonUI.showMessage(TextTable.get(314, "di_提示其他错误", (String[][]) null));
            }
        }
    }

    public static void drawFixCityTabs() {
        CommonUI.drawFrame(6, CommonUI.contentX + 1, CommonUI.barY, CommonUI.contentWidth - 2, 50);
        CommonUI.drawButton(CommonUI.contentX, CommonUI.barY, 9, CommonUI.contentWidth, 2619, false);
        TabBar.draw("fixcity");
        if (alignMode == 0 || alignMode == 1) {
            drawRepairPreview();
        } else if (alignMode == 2 || alignMode == 3) {
            drawPanel();
        }
        boolean pressed = backMode == 1;
        CommonUI.drawButton(bannerAltIds[0], bannerAltIds[1], 8, bannerAltIds[2], 2547, pressed);
    }

    public static void onAdjustResponse(String response) {
        CommonUI.requestPending = false;
        int result = DataReader.readByte(response);
        if (result == 0) {
            // The city id and capacity are present only when the result is 0, so they must not be
            // read on failure.
            long cityId = DataReader.readLong(response);
            int capacity = DataReader.readInt(response);
            GameDataTable.setCapacity(cityId, capacity);
            CommonUI.showMessage(TextTable.get(320, "di_提示调整成功", (String[][]) null));
            RoleManager.capacityChanged = true;
        } else if (result == 1) {
            CommonUI.showMessage(TextTable.get(137, "di_提示没有城池", (String[][]) null));
        } else if (result == 2) {
            CommonUI.showMessage(TextTable.get(307, "di_提示没有权限", (String[][]) null));
        }
    }

    public static void initFixWall() {
        String[] buttonLabels = {"fixwall_fix", "fixwall_quick"};
        AnnounceSlots.clear("fixwall", true);
        ButtonBar.create(buttonLabels[0], 8, 2619, 2619, "", panelHeightK);
        ButtonBar.create(buttonLabels[1], 8, 2674, 2674, "", panelHeightK);
        // The slots are added only when the group is empty, even though it was cleared just above.
        // The second button is offset by one button width plus a 10-pixel gap.
        if (AnnounceSlots.count("fixwall") == 0) {
            int buttonY = CommonUI.barHeight + CommonUI.barY - 5 - buttonHeight;
            AnnounceSlots.add("fixwall", buttonLabels[0], CommonUI.contentX + 5, buttonY);
            AnnounceSlots.add("fixwall", buttonLabels[1], CommonUI.contentX + 10 + panelHeightK, buttonY);
        }
        ImageBatch.remove("fixwall");
        ImageBatch.create("fixwall", new short[]{(short)(bannerIds[0] + 5), (short)(bannerIds[1] + 5), (short)panelWidth, (short)panelHeight});
        String description = "";
        if (alignMode == 0) {
            description = TextTable.get(208, "di_说明修墙", (String[][]) null);
        } else if (alignMode == 1) {
            description = TextTable.get(209, "di_说明修路", (String[][]) null);
        }
        byte lineCount = 2;
        // The scroll height is the wrapped description height plus two spare lines. The
        // description wraps at panelWidth - 10 to match the inner padding.
        int buttonLabelX = CommonUI.getTextHeight(description, panelWidth - 10);
        buttonLabelX += lineHeight * lineCount;
        ImageBatch.setContentSize("fixwall", panelWidth, buttonLabelX);
        fontSize = 1;
    }

    public static void onSortOrderResponse(String response) {
        byte result = DataReader.readByte(response);
        CommonUI.setWaiting(false);
        if (result == 0) {
            long cityId = DataReader.readLong(response);
            byte order = DataReader.readByte(response);
            GameDataTable.setSortOrder(cityId, order);
            RoleManager.sortOrderChanged = true;
            // The main city's stored sort order is written back after the update. This keeps it at
            // RoleManager.mainCitySortOrder even when cityId is the main city.
            GameDataTable.setSortOrder(RoleManager.mainCityId, RoleManager.mainCitySortOrder);
        }
    }
}
