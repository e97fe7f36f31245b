package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.CityOwnerData;
import valneRen.data.DataLookup;
import valneRen.data.GameDataTable;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ImageBatch;
import valneRen.packet.PacketQueue;

public class BattleScreen {
    static int actionState = 0;
    static int garrisonCount;
    public static short[] bannerIds;
    public static byte flagByte;
    static String announceText;
    static byte announceState;
    static byte announceFlag;
    static byte pageMode;
    static final byte STATE_IDLE = 0;
    static final byte STATE_BUSY = 1;
    static byte confirmStage;
    static long cityId;
    static long cost;
    static byte cityKind;
    static int cityLevel;
    static int cityStatus;
    static byte lastStatus = 0;
    static long fiefKey;
    static int[] fiefRanks;
    static int[] fiefSizes;
    static int pendingRows = 0;
    static String cityName;
    static byte cityType;
    static short noticeX;
    static short noticeY;
    static String ownerName;
    static String guildName;
    static long battleStartTime;
    static String cityTitle;
    static String enemyName;
    static int battleIndex;
    static byte noticeLevel;
    static byte cityLevel2;
    static byte noticeFlagB;
    static int manageCursor = 0;
    static final byte BASE_LEVEL = 98;
    static int panelWidth;
    static long cityId2;
    static byte cityFlag2;
    static String cityName2;
    static short cityX;
    static short cityY;
    static byte cityTypeA;
    static byte cityTypeB;
    static byte cityTypeC;
    static int repairCount;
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
    static int codeState = 0;
    static int panelHeight;
    static int focusArea;
    static int selectedIndex2;
    static String announcement;
    static boolean autoSaveFlag;
    static long[] cityIds;
    static int[] cityScores;
    static int[] cityTroops;
    static int[] cityWalls;
    static int[] cityMoney;
    static byte listMode = 0;
    static String[][] itemNames;
    static short[][] itemIcons;
    static byte[][] itemLevels;
    static short[][] itemPrices;
    static int[] attackerScores;
    static long cityCountryId;
    static int frameMs;
    static String cityKey;
    static String hintText;
    static int pageState = 0;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int unitSize = (screenWidth * 5) / 240;
    static int lineHeight = Graphics.getFontHeight();
    static int modeNone = 0;
    static int FIRST_PAGE = 5;
    static int ROW_LIMIT = 4;
    static int SLOT_COUNT = 9;
    static int ROW_GAP_LIMIT = 15;
    static byte maxAlpha = 100;

    // Opens the management stage for the selected cursor entry; most entries are only for the city's owner.
    static void dispatchStage() {
        if (manageCursor == 0) {
            pageState = FIRST_PAGE;
            if (GameDataTable.getTitle(cityCountryId).equals(Role.getName())) {
                maxAlpha = 99;
                RoleManager.roleLevel = 30;
                RoleManager.roleActive = true;
                openOwnerStage();
            } else {
                maxAlpha = 88;
                resetStage();
            }
        } else if (manageCursor == 1) {
            pageState = FIRST_PAGE;
            if (GameDataTable.getTitle(cityCountryId).equals(Role.getName())) {
                maxAlpha = 98;
                RoleManager.roleLevel = 40;
                RoleManager.roleActive = true;
                openGuardStage();
            } else {
                maxAlpha = 88;
                resetStage();
            }
        } else if (manageCursor == 2) {
            pageState = FIRST_PAGE;
            if (GameDataTable.getTitle(cityCountryId).equals(Role.getName())) {
                maxAlpha = 97;
                RoleManager.roleLevel = 50;
                RoleManager.roleActive = true;
                openRecallStage();
            } else {
                maxAlpha = 88;
                resetStage();
            }
        } else if (manageCursor == 3) {
            pageState = FIRST_PAGE;
            if (GameDataTable.getTitle(cityCountryId).equals(Role.getName())) {
                maxAlpha = 96;
                RoleManager.roleLevel = 60;
                RoleManager.roleActive = true;
                openEnvoyStage();
            } else {
                maxAlpha = 88;
                resetStage();
            }
        } else if (manageCursor == 4) {
            pageState = FIRST_PAGE;
            if (GameDataTable.getTitle(cityCountryId).equals(Role.getName())) {
                maxAlpha = 95;
                RoleManager.roleLevel = 61;
                RoleManager.roleActive = true;
                setHitPoints(GameDataTable.getDescription(cityCountryId));
                InputState.show("announce", TextTable.lookup(225, "", null), announceText, 0, 0, 15, 0, false);
            } else {
                maxAlpha = 88;
                resetStage();
            }
        } else if (manageCursor == 5) {
            pageState = FIRST_PAGE;
            if (GameDataTable.getTitle(cityCountryId).equals(Role.getName())) {
                maxAlpha = 94;
                RoleManager.roleLevel = 80;
                RoleManager.roleActive = true;
                openSiegeStage();
            } else {
                maxAlpha = 88;
                resetStage();
            }
        } else if (manageCursor == 6) {
            pageState = FIRST_PAGE;
            if (GameDataTable.getTitle(cityCountryId).equals(Role.getName())) {
                maxAlpha = 93;
                RoleManager.roleLevel = 29;
                RoleManager.roleActive = true;
                openCampaign(2);
            } else {
                maxAlpha = 93;
                RoleManager.roleLevel = 29;
                RoleManager.roleActive = true;
                openCampaign(2);
                RoleManager.roleLocked = true;
            }
        }
        EffectPlayer.ready = true;
        EffectPlayer.setMode((byte) 2);
    }

    public static void refresh() {
        disposeViews();
        setPage(modeNone);
        EffectPlayer.setEnabled(false);
    }

    static void setListMode(byte mode) {
        listMode = mode;
    }

    public static void setPage(int page) {
        pageState = page;
        if (pageState == modeNone) {
            int menuIndex = getMenuIndex();
            init();
            if (menuIndex > 0) openCityMenu(menuIndex);
        }
    }

    static void sendRepairRank(int rank, int count) {
        DataReader.begin("reqRepairRank");
        DataReader.writeByte("reqRepairRank", (byte) rank);
        DataReader.writeShort("reqRepairRank", (short) count);
        byte[] packet = DataReader.build("reqRepairRank");
        DataReader.release("reqRepairRank");
        PacketQueue.addPacketData((short) 4870, packet);
    }

    static void drawItemRow(int index, int y, int x, int colPos, int rowWidth) {
        int highlight = (focusArea == 0 && selectedIndex2 == index) ? 1 : 0;
        short icon = GameUi.getIcon(itemIcons[0][index], 0);
        int iconW = ConfigApi.getWidth(icon, 0);
        int iconH = ConfigApi.getHeight(icon, 0);
        ConfigApi.drawIcon(icon, y, (rowWidth - iconW) / 2 + x, 0);
        int nameStartY = y + 5;
        GameUi.drawText(itemNames[0][index] + "(" + TextTable.lookup(32, "", new String[][]{{"", "" + itemLevels[0][index]}}) + ")", unitSize + nameStartY + iconH, x + Graphics.getFontHeight() / 3, 0, highlight != 0 ? 8321219 : EffectPlayer.colors[2]);
        GameUi.drawText(TextTable.lookup(224, "", null) + DataLookup.nameOf((int) itemPrices[0][index]), unitSize + nameStartY + iconH, x + Graphics.getFontHeight() * 4 / 3, 0, highlight != 0 ? 3381657 : EffectPlayer.colors[2]);
    }

    static void sendApplyFief(int index, long key, String name) {
        DataReader.begin("reqApplyFief");
        DataReader.writeByte("reqApplyFief", (byte) index);
        if (name != null) {
            DataReader.writeByte("reqApplyFief", (byte) 1);
            DataReader.writeString("reqApplyFief", name);
        } else {
            DataReader.writeByte("reqApplyFief", (byte) 0);
            DataReader.writeLong("reqApplyFief", key);
        }
        byte[] packet = DataReader.build("reqApplyFief");
        DataReader.release("reqApplyFief");
        PacketQueue.addPacketData((short) 4875, packet);
    }

    public static void openFief(int flag, long key, int[] ranks, int[] sizes, int count) {
        fiefKey = key;
        fiefRanks = ranks;
        fiefSizes = sizes;
        garrisonCount = count;
        flagByte = (byte) flag;
        lastStatus = 1;
        prepareFief();
        setCityPage(flag);
    }

    static void showAnnounce(int index, String text) {
        if (text != null) EffectPlayer.playSound(text);
        else EffectPlayer.playSound((short) index);
        int x = GameUi.panelX + 5;
        int y = GameUi.panelY + 5;
        GameUi.drawFrame(5, x, y, panelWidth, panelHeight);
        ImageBatch.draw("announce", panelWidth + x, y + 3, panelHeight - 6);
        String defaultText = TextTable.lookup(197, "", null);
        String text2 = announceFlag != 0 ? TextTable.lookup(2269, "", null) : defaultText;
        GameUi.drawTextBox(!announceText.equals("") ? announceText : text2, x + 5, y + 5 - ImageBatch.getBounds("announce")[5], x, y, panelWidth, panelHeight, 0xCCCCCC, 0);
        AnnounceSlots.setSlot("announce", announceState == 1, false);
    }

    public static void setRole(long countryId) {
        cityCountryId = countryId;
        frameMs = GameDataTable.findIndex(cityCountryId);
        cityKey = GameDataTable.getName(countryId);
        hintText = GameDataTable.getTitle(countryId);
    }

    public static void sendCityConnect(long key, String name) {
        DataReader.begin("reqCityConnectCities");
        if (name != null) {
            DataReader.writeByte("reqCityConnectCities", (byte) 1);
            DataReader.writeString("reqCityConnectCities", name);
        } else {
            DataReader.writeByte("reqCityConnectCities", (byte) 0);
            DataReader.writeLong("reqCityConnectCities", key);
        }
        byte[] packet = DataReader.build("reqCityConnectCities");
        DataReader.release("reqCityConnectCities");
        PacketQueue.addPacketData((short) 4891, packet);
    }

    static void sendCityCollection(long key, String name, byte action) {
        DataReader.begin("reqCityCollection");
        if (name != null) {
            DataReader.writeByte("reqCityCollection", (byte) 1);
            DataReader.writeString("reqCityCollection", name);
        } else {
            DataReader.writeByte("reqCityCollection", (byte) 0);
            DataReader.writeLong("reqCityCollection", key);
        }
        DataReader.writeByte("reqCityCollection", action);
        byte[] packet = DataReader.build("reqCityCollection");
        DataReader.release("reqCityCollection");
        PacketQueue.addPacketData((short) 4912, packet);
    }

    public static void openCity(long cityId, String info, byte cityKind, int cityLevel, int cityStatus) {
        int index = 8;
        int[] emptyIds = {};
        int last = CityOwnerData.getEntries().length - 1;
        if (last < 0) index = 0;
        else if (last <= 8) index = last;
        cost = emptyIds[index];
        BattleScreen.cityId = cityId;
        BattleScreen.cityKind = cityKind;
        BattleScreen.cityLevel = cityLevel;
        BattleScreen.cityStatus = cityStatus;
        pageMode = 0;
        showCityInfo(info);
    }

    public static void sendCityFiefList(long key, String name, int page) {
        DataReader.begin("reqCityFiefList");
        DataReader.writeByte("reqCityFiefList", (byte) 0);
        if (name != null) {
            DataReader.writeByte("reqCityFiefList", (byte) 1);
            DataReader.writeString("reqCityFiefList", name);
        } else {
            DataReader.writeByte("reqCityFiefList", (byte) 0);
            DataReader.writeLong("reqCityFiefList", key);
        }
        DataReader.writeInt("reqCityFiefList", page);
        byte[] packet = DataReader.build("reqCityFiefList");
        DataReader.release("reqCityFiefList");
        PacketQueue.addPacketData((short) 4864, packet);
    }

    static void sendCityGarrisonList(long key, String name, int tab, int page, long startId) {
        DataReader.begin("reqCityGarrisonList");
        if (name != null) {
            DataReader.writeByte("reqCityGarrisonList", (byte) 1);
            DataReader.writeString("reqCityGarrisonList", name);
        } else {
            DataReader.writeByte("reqCityGarrisonList", (byte) 0);
            DataReader.writeLong("reqCityGarrisonList", key);
        }
        DataReader.writeByte("reqCityGarrisonList", (byte) tab);
        DataReader.writeByte("reqCityGarrisonList", (byte) page);
        DataReader.writeLong("reqCityGarrisonList", startId);
        byte[] packet = DataReader.build("reqCityGarrisonList");
        DataReader.release("reqCityGarrisonList");
        PacketQueue.addPacketData((short) 4868, packet);
    }

    public static void sendCityForceExpel(long key, String name, long roleId) {
        DataReader.begin("reqCityForceExpel");
        if (name != null) {
            DataReader.writeByte("reqCityForceExpel", (byte) 1);
            DataReader.writeString("reqCityForceExpel", name);
        } else {
            DataReader.writeByte("reqCityForceExpel", (byte) 0);
            DataReader.writeLong("reqCityForceExpel", key);
        }
        DataReader.writeLong("reqCityForceExpel", roleId);
        byte[] packet = DataReader.build("reqCityForceExpel");
        DataReader.release("reqCityForceExpel");
        PacketQueue.addPacketData((short) 4882, packet);
    }

    static void sendPairRequest(long key1, String name1, long key2, String name2) {
        DataReader.begin("");
        if (name1 != null) {
            DataReader.writeByte("", (byte) 1);
            DataReader.writeString("", name1);
        } else {
            DataReader.writeByte("", (byte) 0);
            DataReader.writeLong("", key1);
        }
        if (name2 != null) {
            DataReader.writeByte("", (byte) 1);
            DataReader.writeString("", name2);
        } else {
            DataReader.writeByte("", (byte) 0);
            DataReader.writeLong("", key2);
        }
        byte[] packet = DataReader.build("");
        DataReader.release("");
        PacketQueue.addPacketData((short) 4909, packet);
    }

    static void sendCityOwnerCampaign(long key1, String name1, long key2, String name2, int flag) {
        DataReader.begin("reqCityOwnerCampaignCtrl");
        if (name1 != null) {
            DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) 1);
            DataReader.writeString("reqCityOwnerCampaignCtrl", name1);
        } else {
            DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) 0);
            DataReader.writeLong("reqCityOwnerCampaignCtrl", key1);
        }
        if (name2 != null) {
            DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) 1);
            DataReader.writeString("reqCityOwnerCampaignCtrl", name2);
        } else {
            DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) 0);
            DataReader.writeLong("reqCityOwnerCampaignCtrl", key2);
        }
        DataReader.writeByte("reqCityOwnerCampaignCtrl", (byte) flag);
        byte[] packet = DataReader.build("reqCityOwnerCampaignCtrl");
        DataReader.release("reqCityOwnerCampaignCtrl");
        PacketQueue.addPacketData((short) 4934, packet);
    }

    static void sendModifyNotice(long key, String name, String notice) {
        DataReader.begin("reqModifyNotice");
        if (name != null) {
            DataReader.writeByte("reqModifyNotice", (byte) 1);
            DataReader.writeString("reqModifyNotice", name);
        } else {
            DataReader.writeByte("reqModifyNotice", (byte) 0);
            DataReader.writeLong("reqModifyNotice", key);
        }
        DataReader.writeString("reqModifyNotice", notice);
        byte[] packet = DataReader.build("reqModifyNotice");
        DataReader.release("reqModifyNotice");
        PacketQueue.addPacketData((short) 4872, packet);
    }

    public static void sendCityGarrison(long key, String name, long[] ids) {
        int i = 0;
        DataReader.begin("reqCityGarrison");
        if (name != null) {
            DataReader.writeByte("reqCityGarrison", (byte) 1);
            DataReader.writeString("reqCityGarrison", name);
        } else {
            DataReader.writeByte("reqCityGarrison", (byte) 0);
            DataReader.writeLong("reqCityGarrison", key);
        }
        DataReader.writeByte("reqCityGarrison", (byte) ids.length);
        for (; i < ids.length; i++) DataReader.writeLong("reqCityGarrison", ids[i]);
        byte[] packet = DataReader.build("reqCityGarrison");
        DataReader.release("reqCityGarrison");
        PacketQueue.addPacketData((short) 4886, packet);
    }

    public static void updateFiefRect(long id, int[] pair1, int[] pair2) {
        if (cityIds != null) {
            for (int i = 0; i < cityIds.length; i++) {
                if (id == cityIds[i]) {
                    cityWalls[i] = pair1[0];
                    cityMoney[i] = pair1[1];
                    cityScores[i] = pair2[0];
                    cityTroops[i] = pair2[1];
                    return;
                }
            }
        }
    }

    static void updateFief(long id, int[] pair1, int[] pair2, int extra) {
        setFiefArrays(pair1, pair2, extra);
        setView(pair1, pair2);
        updateFiefRect(id, pair1, pair2);
        BrotherPanel.updateRecordSlots(id, pair1, pair2);
        ActivityManager.updateCity(id, pair1[0], pair1[1], pair2[0], pair2[1]);
    }

    static void showCityInfo(String info) {
        GameDataTable.getCityName(cityKind).substring(0, 1);
        GameUi.showMessage(TextTable.lookup(200, "", new String[][]{{"", "" + cost}, {"", info}, {"", ""}, {"", "" + cityLevel}, {"", "" + cityStatus}}), 0);
        confirmStage = -1;
    }

    static void openNotice(String cityName, byte cityType, short noticeX, short noticeY, String ownerName, String guildName, String cityTitle, String enemyName, int battleIndex, int level, long battleStartTime, byte cityLevel2, byte noticeFlagB) {
        pendingRows = 0;
        BattleScreen.cityName = cityName;
        BattleScreen.cityType = cityType;
        BattleScreen.noticeX = noticeX;
        BattleScreen.noticeY = noticeY;
        BattleScreen.ownerName = ownerName;
        BattleScreen.guildName = guildName;
        BattleScreen.battleStartTime = battleStartTime;
        BattleScreen.cityTitle = cityTitle;
        BattleScreen.enemyName = enemyName;
        BattleScreen.battleIndex = battleIndex;
        BattleScreen.cityLevel2 = cityLevel2;
        BattleScreen.noticeFlagB = noticeFlagB;
        noticeLevel = (byte) level;
        layoutButtons();
    }

    static void openCityDetail(String cityName2, String kingName, int i,
        String cityTitle2, String cityDesc, long cityId2, int repairCount,
        int cityFlags, int curGarrison, int maxGarrison, short cityX, short cityY,
        int cityWidth, int cityHeight, byte cityFlag2, byte cityTypeA, byte cityTypeB,
        byte cityTypeC, int cityPop, int cityGold, boolean autoSaveFlag,
        String announcement, byte flags, short[] shortValues, long[] longValues) {
        BattleScreen.cityId2 = cityId2;
        BattleScreen.cityFlag2 = cityFlag2;
        BattleScreen.cityName2 = cityName2;
        BattleScreen.cityX = cityX;
        BattleScreen.cityY = cityY;
        BattleScreen.cityTypeA = cityTypeA;
        BattleScreen.cityTypeB = cityTypeB;
        BattleScreen.cityTypeC = cityTypeC;
        BattleScreen.repairCount = repairCount;
        BattleScreen.cityFlags = cityFlags;
        BattleScreen.curGarrison = curGarrison;
        BattleScreen.maxGarrison = maxGarrison;
        BattleScreen.cityWidth = cityWidth;
        BattleScreen.cityHeight = cityHeight;
        BattleScreen.kingName = kingName;
        cityState2 = (byte) i;
        BattleScreen.cityTitle2 = cityTitle2;
        BattleScreen.cityDesc = cityDesc;
        BattleScreen.cityPop = cityPop;
        BattleScreen.cityGold = cityGold;
        BattleScreen.autoSaveFlag = autoSaveFlag;
        BattleScreen.announcement = announcement;
        NoticeSender.flags = flags;
        NoticeSender.shortValues = shortValues;
        NoticeSender.longValues = longValues;
    }

    public static void setView(int[] pair1, int[] pair2) {
        curGarrison = pair1[0];
        maxGarrison = pair1[1];
        repairCount = pair2[0];
        cityFlags = pair2[1];
    }

    public static void setFiefArrays(int[] ranks, int[] sizes, int count) {
        fiefRanks = ranks;
        fiefSizes = sizes;
        garrisonCount = count;
    }

    public static void resetCounters() {
        codeState = 0;
        buildCityInfo();
    }
}
