package valneRen.game;

import scriptAPI.platform.ConfigApi;
import scriptAPI.platform.DataReader;
import scriptAPI.platform.Graphics;
import scriptAPI.platform.InputState;
import scriptAPI.platform.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.ScrollPanel;
import valneRen.game.comUI.TabBar;
import valneRen.packet.PacketQueue;

/**
 * CountryPanel 国家面板
 * 包含结盟国家列表、结盟申请、更换国家等
 */
public class CountryPanel {

    /** 面板矩形 */
    public static short[] panelRect = null;

    // ==================== 结盟国家列表数据 ====================
    /** 分页数据，[1][0]=总页数, [1][1]=当前页 */
    static short[][] allyShorts = null;

    /** 国家名称 */
    static String[][] allyNameTable = null;

    /** 国家编码 */
    static String[][] allyCodes = null;

    /** 国王名称 */
    static String[][] allyKingdoms = null;

    /** 城池数 */
    static short[][] allyCityPools = null;

    /** 更换流程结束后是否直接退出 */
    static boolean isOwner = false;

    static boolean flagSentA = false;

    static long countryId;

    /** 截止时间，与已运行时间比较 */
    static long deadline = 0;

    static int busy2 = 0;

    static final byte KIND_THREE = 3;

    static short[] dataShorts = null;

    static short[] rightButton = null;

    static final int CODE_OK = 0;

    static final int APPLY_VIEW = 1;

    static final int CODE_FAIL = 3;

    static final int CODE_FOUR = 4;

    static final int CODE_FIVE = 5;

    static final int CODE_SIX = 6;

    // ==================== 结盟申请 ====================
    /** 申请结盟的国家名称 */
    static String[][] applyNames = null;
    static String[][] applyCodes = null;
    /** 结盟时间 */
    static long[][] applyExpiry = null;

    static final String ARMY_TAB_KEY = "tabarmy";

    static boolean allyListDirty = false;

    static byte actionType = 0;

    /** 屏幕宽高 */
    static int screenWidth = ScreenInfo.a();
    static int screenHeight = ScreenInfo.b();
    static int panelWidth = GameUi.n - 10;
    static int iconSize = screenWidth * 5 / 240;
    static int rowHeight2 = GameUi.b(8);
    static int buttonWidth = iconSize * 2 + 40;
    static int lineHeight = Graphics.c();

    static boolean countryListDirty = false;

    static final byte FLAG_NONE = 0;
    static final byte MODE_LIST = 1;
    static final byte MODE_APPLY = 2;
    static final byte MODE_SWITCH = 3;
    static final byte MODE_CHANGE = 6;
    static final byte MODE_ALLY = 7;
    static final byte MODE_ROLE = 8;
    static final byte MODE_PAGE = 9;
    static final byte MODE_CONFIRM = 11;
    static final byte MODE_BACK = 12;

    static byte cancelState = 0;

    static short[] cancelRect;

    static byte chooseCursor = 0;

    /** 说明面板高度 */
    static int panelHeight = 0;

    /** 结盟列表焦点：0=列表, 1=按钮 */
    static byte allyAddState = 0;

    /** 结盟申请焦点：0=列表, 1=按钮 */
    static byte allyApplyState = 0;

    /** 当前结盟申请tab索引 */
    static byte allyCountryIndex;

    /** 结盟申请返回按钮矩形 */
    static short[] allyApplyRect;

    /** 更换国家子状态 */
    public static byte changeState = 0;

    static byte changeCountryState = 0;

    static short changeScroll = 0;

    static short changeSelected = 0;

    static byte changeCountryIndex;

    static byte allyResult = 0;

    /** 说明文本 */
    static String countryNotice;

    static byte illuState = 0;

    static final short[][] iconIds3 = {{2189, 2183}, {2190, 2184}, {2191, 2185}, {2192, 2186}, {2193, 2187}};

    /** 各结盟申请tab是否正在请求数据 */
    static boolean[] countryLoaded = {false, false};

    static byte[][] armyLevels;

    /** 结盟列表是否正在请求数据 */
    static boolean networkBusy = false;

    /**
     * 读取结盟申请列表
     */
    static void loadApplyList(int index, String data) {
        if (applyNames == null) {
            applyNames = new String[2][];
            applyCodes = new String[2][];
            applyExpiry = new long[2][];
        }
        // The entry count is a single byte; a zero count leaves empty arrays and an empty list.
        byte count = DataReader.c(data);
        applyNames[index] = new String[count];
        applyCodes[index] = new String[count];
        applyExpiry[index] = new long[count];
        for (int i = 0; i < count; ++i) {
            // Each entry starts with a status byte. Only CODE_OK entries carry name, code, an
            // unused string and the expiry long, in that order, so the reads must stay in this
            // sequence.
            if (DataReader.c(data) == CODE_OK) {
                applyNames[index][i] = DataReader.h(data);
                applyCodes[index][i] = DataReader.h(data);
                // Read only to advance past this field; its value is not kept.
                DataReader.h(data);
                applyExpiry[index][i] = DataReader.f(data);
            } else {
                // Entries without CODE_OK get the placeholder text in both columns and a zero
                // time, so the row count still matches the announced count.
                applyNames[index][i] = TextTable.a(2043, "di_标题无", (String[][]) null);
                applyCodes[index][i] = TextTable.a(2043, "di_标题无", (String[][]) null);
                applyExpiry[index][i] = 0L;
            }
        }
        // The shared "allyapply" widget only shows the current tab, so a reply for the other tab
        // fills the arrays but leaves the widget untouched.
        if (index == allyCountryIndex) {
            ListWidget.a("allyapply");
            for (int i = 0; i < applyNames[index].length; ++i) {
                ListWidget.a("allyapply", 60);
            }
            ListWidget.c("allyapply", 0);
        }
        // Clears the loading flag so the tab shows "list empty" instead of "requesting" and may
        // request again later.
        countryLoaded[index] = false;
    }

    /**
     * 请求国家详情
     */
    static void requestCountryCorpInfo(long id) {
        DataReader.b("reqCountryCorpInfo");
        DataReader.a("reqCountryCorpInfo", id);
        byte[] data = DataReader.j("reqCountryCorpInfo");
        DataReader.l("reqCountryCorpInfo");
        PacketQueue.addPacketData((short) 5172, data);
    }

    /**
     * 请求国家创建角色列表
     */
    static void requestCountryCreateRoleList(long id, String name, int page) {
        DataReader.b("reqCountryCreateRoleList");
        if (name != null) {
            DataReader.a("reqCountryCreateRoleList", (byte) 1);
            DataReader.b("reqCountryCreateRoleList", name);
        } else {
            DataReader.a("reqCountryCreateRoleList", (byte) 0);
            DataReader.a("reqCountryCreateRoleList", id);
        }
        DataReader.a("reqCountryCreateRoleList", (short) page);
        byte[] data = DataReader.j("reqCountryCreateRoleList");
        DataReader.l("reqCountryCreateRoleList");
        PacketQueue.addPacketData((short) 5190, data);
    }

    /**
     * 显示说明文本面板（带返回按钮）
     */
    public static void showIllustration(String text) {
        countryNotice = text;
        panelWidth = GameUi.n - 10;
        panelHeight = GameUi.s - 15 - rowHeight2;
        int contentHeight = GameUi.b(countryNotice, panelWidth - 20) + lineHeight;
        ScrollPanel.a("illu");
        ScrollPanel.a("illu", new short[]{
                (short) (GameUi.p + 5), (short) (GameUi.r + 5), (short) panelWidth, (short) panelHeight});
        ScrollPanel.a("illu", panelWidth, contentHeight);
        AnnounceSlots.a("illu", true);
        ButtonBar.a("illureturn", 8, 2547, 2547, "", buttonWidth);
        // Slots are placed only when the group reports 0 from this call, so an existing layout is
        // kept.
        if (AnnounceSlots.a("illu", GameUi.p + panelWidth - buttonWidth, GameUi.q + GameUi.o - 5 - rowHeight2,
                buttonWidth, rowHeight2) == 0) {
            AnnounceSlots.a("illu", "illureturn");
        }
        illuState = 1;
    }

    // ==================== 结盟国家列表 ====================

    /**
     * 显示结盟国家列表面板
     */
    public static void showAllyAddPanel() {
        String[] buttons = {"up", "page", "down", "return"};
        ButtonBar.a();
        AnnounceSlots.a("allyadd", false);
        ButtonBar.a(buttons[0], 8, 2612, 2612, "", buttonWidth);
        ButtonBar.a(buttons[1], 8, -1, -1, "0/0", buttonWidth);
        ButtonBar.a(buttons[2], 8, 2617, 2617, "", buttonWidth);
        ButtonBar.a(buttons[3], 8, 2547, 2547, "", buttonWidth);
        if (AnnounceSlots.a("allyadd") == 0) {
            int left = GameUi.p + 5;
            int top = GameUi.r + GameUi.s - 5 - rowHeight2;
            // Spreads four equal buttons across the inner width. For example, with a 240-wide
            // panel and buttonWidth 50: (240 - 10 - 200) / 3 = 10.
            int gap = (GameUi.n - 10 - buttonWidth * 4) / 3;
            AnnounceSlots.a("allyadd", buttons[0], left, top);
            AnnounceSlots.a("allyadd", buttons[1], left + buttonWidth + gap, top);
            AnnounceSlots.a("allyadd", buttons[2], left + (buttonWidth + gap) * 2, top);
            AnnounceSlots.a("allyadd", buttons[3], left + (gap + buttonWidth) * 3, top);
        }
        ListWidget.d("allyadd");
        if (ListWidget.a("allyadd", new short[]{
                (short) (GameUi.p + 5), (short) (GameUi.r + 5),
                (short) (GameUi.n - 15), (short) (GameUi.s - 15 - rowHeight2)}) == 0) {
            for (int i = 0; i < allyNameTable[1].length; ++i) {
                ListWidget.a("allyadd", 60);
            }
        }
        allyAddState = 0;
    }

    /**
     * 处理结盟国家列表输入
     * @return 0=返回, -1=继续
     */
    public static int handleAllyAddInput() {
        int result = 0;
        int touch = GameUi.c();
        int needsUpdate;
        if (touch == 0) {
            if (AnnounceSlots.f("allyadd") == 0 && allyAddState == 1) {
                if ((InputState.a(1) || InputState.b(1)) && ListWidget.e("allyadd") > 0) {
                    allyAddState = 0;
                    InputState.g();
                }
            }
            // This key always moves focus to the button bar, onto the slot before the one
            // currently selected.
            if (InputState.a(262144)) {
                allyAddState = 1;
                GameUi.a();
                AnnounceSlots.b("allyadd", AnnounceSlots.g("allyadd") - 1);
                InputState.g();
            }
            String label = AnnounceSlots.a("allyadd", allyAddState == 1 ? 3 : 2);
            // A slot label ending in "2" means activate, while one ending in "1" only moves focus
            // to the bar.
            if (label.endsWith("1")) {
                allyAddState = 1;
                InputState.g();
                needsUpdate = 0;
            } else if (label.endsWith("2")) {
                allyAddState = 1;
                needsUpdate = 1;
                InputState.g();
            } else {
                needsUpdate = 0;
            }
            // Touch state is read again because the handling above may have consumed the input.
            touch = GameUi.c();
            if (touch == 0) {
                int pos = ListWidget.e("allyadd", allyAddState == 0 ? 3 : 2);
                // Stepping past the last row moves focus to the buttons; a value of -100 or less
                // returns focus to the list, and 10000 or more means a row was activated.
                if (ListWidget.e("allyadd") == pos && allyAddState == 0) {
                    allyAddState = 1;
                } else if (pos <= -100) {
                    allyAddState = 0;
                } else if (pos >= 10000) {
                    needsUpdate = 1;
                }
            }
        } else {
            needsUpdate = 0;
        }
        if (needsUpdate != 0 || touch == 2) {
            if (allyAddState == 0) {
                showAllyPop(1);
                allyResult = 4;
            } else if (allyAddState == 1) {
                byte sel = AnnounceSlots.f("allyadd");
                if (sel == 0) {
                    // Paging is bounded by [1][1] (current page) and [1][0] (total pages). The
                    // previous page is requested only above page 1, and the next page only below
                    // the total.
                    if (allyShorts[1][1] > 1) {
                        setSelectedDuty(0);
                        requestNormalCountry(allyShorts[1][1] - 1, 0);
                        GameUi.c(TextTable.a(413, "di_联网上一页", (String[][]) null));
                    }
                } else if (sel != 1) {
                    if (sel == 2) {
                        if (allyShorts[1][1] < allyShorts[1][0]) {
                            setSelectedDuty(0);
                            requestNormalCountry(allyShorts[1][1] + 1, 0);
                            GameUi.c(TextTable.a(410, "di_联网下一页", (String[][]) null));
                        }
                    } else if (sel == 3) {
                        return result;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 绘制结盟国家列表
     */
    public static void drawAllyAddList() {
        EffectPlayer.a((short) 2706);
        if (allyShorts != null) {
            ButtonBar.a("page", (int) allyShorts[1][1] + "/" + (int) allyShorts[1][0]);
        }
        AnnounceSlots.a("allyadd", allyAddState == 1, false);
        short rx = ListWidget.b("allyadd")[0];
        short ry = ListWidget.b("allyadd")[1];
        short rw = ListWidget.b("allyadd")[2];
        short rh = ListWidget.b("allyadd")[3];
        // An empty list shows "requesting" while networkBusy is set and "list empty" otherwise.
        if (ListWidget.e("allyadd") <= 0) {
            GameUi.a(5, rx, ry, rw, rh);
            GameUi.a(networkBusy
                    ? TextTable.a(53, "di_联网数据请求", (String[][]) null)
                    : TextTable.a(5, "di_列表为空", (String[][]) null),
                    rx + 5, ry + 10, 8321219, 0, 0);
        } else {
            ListWidget.a("allyadd", rx + rw, ry, rh);
            // Row height is the total content height split evenly across rows, minus a 3-pixel
            // gap.
            int itemH = ListWidget.b("allyadd")[5] / ListWidget.e("allyadd") - 3;
            short scroll = ListWidget.b("allyadd")[4];
            // The clip rectangle is saved and restored around the rows so drawing outside the list
            // area is not cut off.
            int[] clip = Graphics.d();
            Graphics.a(rx, ry - 3, rw, rh);
            for (int i = 0; i < ListWidget.e("allyadd"); ++i) {
                int itemY = ListWidget.f("allyadd", i);
                // Only rows that overlap the visible window after scrolling are drawn.
                if (itemY + itemH - scroll > 0 && itemY - scroll <= rh) {
                    int selected = (ListWidget.c("allyadd") == i && allyAddState == 0) ? 1 : 0;
                    GameUi.a(5, rx, ry + itemY - scroll, rw, itemH);
                    short code = ActivityManager.a(allyCodes[1][i]);
                    // Entries with this icon code are drawn with the icon for 0x84E instead.
                    if (code == 0x550) {
                        code = 0x84E;
                    }
                    short icon = GameUi.c(code, 0);
                    int nameW = ConfigApi.a(icon, 0);
                    // The icon is centred vertically in the row. Text is offset by the icon width
                    // and stacked at 0, 20 and 40 pixels.
                    ConfigApi.a(icon, rx + 5,
                            ry + itemY - scroll + (itemH - ConfigApi.b(icon, 0)) / 2, 0);
                    GameUi.a(allyNameTable[1][i] + "(" + allyCodes[1][i] + ")",
                            rx + nameW + 10, ry + itemY - scroll, 0, 8321219);
                    GameUi.a(TextTable.a(330, "di_国王", (String[][]) null) + ":" + allyKingdoms[1][i],
                            rx + nameW + 10, ry + itemY - scroll + 20, 0, 3328089);
                    GameUi.a(TextTable.a(1891, "di_标题城池数", (String[][]) null) + ":" + allyCityPools[1][i],
                            rx + nameW + 10, ry + itemY - scroll + 40, 0, 3328089);
                    if (selected != 0) {
                        GameUi.a(3, rx - 2, ry + itemY - 3 - scroll, rw + 4, itemH + 6);
                    }
                }
            }
            Graphics.a(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    // ==================== 结盟申请 ====================

    /**
     * 初始化结盟申请tab
     */
    public static void initAllyApply() {
        // The list area starts below the tab strip, whose height is taken from resource 1876.
        int btnH = ConfigApi.b(1876, 0);
        panelRect = new short[]{
                (short) (GameUi.p + 5), (short) (GameUi.r + btnH + 5),
                (short) (GameUi.n - 15), (short) (GameUi.s - btnH - 10)};
        short[][] icons = {{2225, 2224}, {2227, 2226}};
        TabBar.a("allyapply");
        TabBar.a("allyapply", new short[]{(short) GameUi.p, (short) GameUi.r, (short) GameUi.n, (short) GameUi.s});
        for (int i = 0; i < icons.length; ++i) {
            TabBar.a("allyapply", icons[i], "");
        }
        int y = GameUi.r + GameUi.s - 5 - rowHeight2;
        allyApplyRect = new short[]{(short) (GameUi.p + GameUi.n - 5 - buttonWidth), (short) y, (short) buttonWidth, (short) rowHeight2};
        ListWidget.d("allyapply");
        ListWidget.a("allyapply", new short[]{panelRect[0], panelRect[1], panelRect[2], (short) (panelRect[3] - 5 - rowHeight2)});
        allyApplyState = 0;
        // -1 matches no tab, so the first input pass treats the current tab as newly selected and
        // requests its data.
        allyCountryIndex = -1;
    }

    /**
     * 处理结盟申请输入
     * @return 1=选中列表项, 0=返回, -1=继续
     */
    public static int handleAllyApplyInput() {
        int result = 1;
        int touch = GameUi.c();
        TabBar.b("allyapply", 3);
        int tabIndex = TabBar.b("allyapply");
        int needsUpdate;
        if (touch == 0) {
            // Input is handled only once the stored index matches the visible tab. A tab change
            // first clears the list and requests page 1 for that tab, unless a request is already
            // in flight.
            if (allyCountryIndex == tabIndex) {
                int pos = ListWidget.e("allyapply", allyApplyState == 0 ? 3 : 2);
                if (ListWidget.e("allyapply") <= 0 && allyApplyState == 0) {
                    allyApplyState = 1;
                    needsUpdate = 0;
                } else if (pos == ListWidget.e("allyapply") && allyApplyState == 0) {
                    allyApplyState = 1;
                    needsUpdate = 0;
                } else if (pos <= -100) {
                    allyApplyState = 0;
                    return -1;
                } else if (pos >= 10000) {
                    allyApplyState = 0;
                    needsUpdate = 1;
                } else {
                    needsUpdate = 0;
                }
                if (InputState.a(1, allyApplyRect[0], allyApplyRect[1], allyApplyRect[2], allyApplyRect[3])) {
                    allyApplyState = 1;
                    GameUi.a();
                    InputState.g();
                } else if ((InputState.a(1) || InputState.b(1)) && allyApplyState == 1) {
                    allyApplyState = 0;
                    InputState.g();
                } else if (InputState.a(65536) && allyApplyState == 1) {
                    InputState.g();
                    needsUpdate = 1;
                } else if (InputState.a(262144)) {
                    allyApplyState = 1;
                    GameUi.a();
                    InputState.g();
                }
            } else {
                if (allyCountryIndex != tabIndex) {
                    allyCountryIndex = (byte) tabIndex;
                    if (!countryLoaded[allyCountryIndex]) {
                        ListWidget.a("allyapply");
                        sendReqNormalCountry(allyCountryIndex, 1);
                        countryLoaded[allyCountryIndex] = true;
                    }
                }
                needsUpdate = 0;
            }
        } else {
            needsUpdate = 0;
        }
        byte country = allyCountryIndex;
        // While no tab has been picked yet (index -1), tab 0's loading flag is used.
        if (allyCountryIndex < 0) country = 0;
        if (countryLoaded[country]) {
            GameUi.u();
        }
        if (touch == 2 || needsUpdate != 0) {
            if (allyApplyState == 0) return result;
            if (allyApplyState == 1) {
                // Leaving clears both loading flags, so reopening always requests fresh data.
                countryLoaded = new boolean[]{false, false};
                return 0;
            }
        }
        return -1;
    }

    /**
     * 绘制结盟申请tab
     */
    public static void drawAllyApply() {
        GameUi.a(6, GameUi.p + 1, GameUi.q + GameUi.b(9) - 2, GameUi.n - 2, GameUi.b(4) + 3);
        GameUi.a(GameUi.p, GameUi.q, 9, GameUi.n, 0x0B0D, false);
        TabBar.c("allyapply");
        GameUi.a(allyApplyRect[0], allyApplyRect[1], 8, allyApplyRect[2], 0x09F3, allyApplyState == 1);
        short rx = ListWidget.b("allyapply")[0];
        short ry = ListWidget.b("allyapply")[1];
        short rw = ListWidget.b("allyapply")[2];
        short rh = ListWidget.b("allyapply")[3];
        if (ListWidget.e("allyapply") <= 0) {
            GameUi.a(5, rx, ry, rw, rh);
            byte country = allyCountryIndex;
            if (allyCountryIndex < 0) country = 0;
            // An empty list shows "requesting" while the tab's request is pending, and "list
            // empty" otherwise.
            GameUi.a(countryLoaded[country]
                    ? TextTable.a(53, "di_联网数据请求", (String[][]) null)
                    : TextTable.a(5, "di_列表为空", (String[][]) null),
                    rx + 5, ry + 10, 8321219, 0, 0);
        } else {
            ListWidget.a("allyapply", rx + rw, ry, rh);
            int itemH = ListWidget.b("allyapply")[5] / ListWidget.e("allyapply") - 3;
            short scroll = ListWidget.b("allyapply")[4];
            int[] clip = Graphics.d();
            Graphics.a(rx, ry - 3, rw, rh);
            for (int i = 0; i < ListWidget.e("allyapply"); ++i) {
                int itemY = ListWidget.f("allyapply", i);
                if (itemY + itemH - scroll > 0 && itemY - scroll <= rh) {
                    int selected = (ListWidget.c("allyapply") == i && allyApplyState == 0) ? 1 : 0;
                    GameUi.a(5, rx, ry + itemY - scroll, rw, itemH);
                    // The row arrays are indexed by the current tab, so they must belong to the
                    // tab whose rows the widget holds.
                    short icon = GameUi.c(ActivityManager.a(applyCodes[allyCountryIndex][i]), 0);
                    int nameW = ConfigApi.a(icon, 0);
                    ConfigApi.a(icon, rx + 5,
                            ry + itemY - 3 - scroll + (itemH - ConfigApi.b(icon, 0)) / 2, 0);
                    GameUi.a(applyNames[allyCountryIndex][i] + "(" + applyCodes[allyCountryIndex][i] + ")",
                            rx + nameW + 10, ry + itemY - scroll, 0, 8321219);
                    GameUi.a(TextTable.a(496, "di_结盟时间", (String[][]) null),
                            rx + nameW + 10, ry + itemY - scroll + 20, 0, 8321219);
                    GameUi.a(GameUi.b(applyExpiry[allyCountryIndex][i]),
                            rx + nameW + 10, ry + itemY - scroll + 40, 0, 8321219);
                    if (selected != 0) {
                        GameUi.a(3, rx - 2, ry + itemY - 3 - scroll, rw + 4, itemH + 6);
                    }
                }
            }
            Graphics.a(clip[0], clip[1], clip[2], clip[3]);
            GameUi.a(rx - 2, ry + rh, 10, rw + 13, "", false);
        }
    }

    // ==================== 更换国家 ====================

    /**
     * 开始更换国家
     */
    public static void startChangeCountry() {
        EffectPlayer.enabled = true;
        busy2 = MODE_CHANGE;
        if (countryId >= 0 && deadline > GameStateController.getElapsedTime()) {
            changeState = MODE_CHANGE;
            resetFlow();
        } else {
            changeState = 0;
            flagSentA = true;
            setSelectedDuty(1);
            requestNormalCountry(1, 0);
            initChangeCountryPanel();
        }
    }

    /**
     * 更新更换国家
     * @return 0=退出, -1=继续
     */
    public static int updateChangeCountry() {
        int result = 0;
        if (changeState == 0) {
            return handleChangeCountry();
        } else if (changeState == 2) {
            int confirm = handleCreateCountry();
            if (confirm == 0) {
                changeState = 0;
            } else if (confirm == 1) {
                return result;
            }
        } else if (changeState == 4) {
            int flow = handleChangeCountryFlow();
            if (flow == 0) {
                changeState = 0;
            } else if (flow == 1) {
                return result;
            }
        } else if (changeState == MODE_CHANGE) {
            if (processFlow() == 0) {
                // When isOwner is set, the panel exits as soon as the flow finishes instead of
                // returning to the list.
                if (isOwner) return result;
                changeState = 0;
            }
        }
        return -1;
    }

    /**
     * 绘制更换国家
     */
    public static void drawChangeCountry() {
        if (changeState == 0) {
            drawCountryList();
        } else if (changeState == 2) {
            tickCreateCountry();
        } else if (changeState == 4) {
            tickChangeCountry();
        } else if (changeState == MODE_CHANGE) {
            runFlow();
        }
    }

    /**
     * 初始化更换国家面板
     */
    public static void initChangeCountryPanel() {
        String[] buttons = {"changecountry_create", "changecountry_up", "changecountry_down", "changecountry_return"};
        int btnH = ConfigApi.b(1876, 0);
        panelRect = new short[]{
                (short) (GameUi.p + 5), (short) (GameUi.r + btnH + 5),
                (short) (GameUi.n - 15), (short) (GameUi.s - btnH - 10)};
        short[][] icons = {{2381, 2380}, {2355, 2354}};
        TabBar.a("changecountry");
        TabBar.a("changecountry", new short[]{(short) GameUi.p, (short) GameUi.r, (short) GameUi.n, (short) GameUi.s});
        for (int i = 0; i < icons.length; ++i) {
            TabBar.a("changecountry", icons[i], "");
        }
        AnnounceSlots.a("changecountry", true);
        // The create button is 4/3 wider than the others and sits on its own row above the paging
        // and return buttons.
        ButtonBar.a(buttons[0], 8, 3114, 3114, "", buttonWidth * 4 / 3);
        ButtonBar.a(buttons[1], 8, 2612, 2612, "", buttonWidth);
        ButtonBar.a(buttons[2], 8, 2617, 2617, "", buttonWidth);
        ButtonBar.a(buttons[3], 8, 2547, 2547, "", buttonWidth);
        if (AnnounceSlots.a("changecountry") == 0) {
            int gap = (GameUi.n - buttonWidth * 4 - 10) / 3;
            AnnounceSlots.a("changecountry", buttons[0], GameUi.p + 5, GameUi.q + GameUi.o - 10 - rowHeight2 * 2);
            AnnounceSlots.a("changecountry", buttons[1], GameUi.p + 5, GameUi.q + GameUi.o - 5 - rowHeight2);
            AnnounceSlots.a("changecountry", buttons[2], GameUi.p + 5 + buttonWidth + gap, GameUi.q + GameUi.o - 5 - rowHeight2);
            AnnounceSlots.a("changecountry", buttons[3], GameUi.p + GameUi.n - 5 - buttonWidth, GameUi.q + GameUi.o - 5 - rowHeight2);
        }
        ListWidget.d("changecountry");
        ListWidget.a("changecountry", new short[]{
                (short) (GameUi.p + 5), panelRect[1],
                (short) (panelRect[2] - 5), (short) (panelRect[3] - 10 - rowHeight2 * 2)});
        changeCountryState = 0;
        changeScroll = 0;
        changeSelected = 0;
        // -1 forces the first update to treat the visible tab as newly selected.
        changeCountryIndex = -1;
    }
}
