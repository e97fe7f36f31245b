/*
 * Runs the in-game recharge screen as a static state machine: the host calls run() and draw() each
 * frame, and the status field picks the sub-screen. The sub-screens are the channel list, the card
 * form, a second type list, the amount entry panel and several dialogs. init() asks the server for
 * the channel list, and reqRechargeListResult parses the reply into parallel channel arrays that
 * the list, form and drawing code all index. Picking a row dispatches on that row's channelPassage
 * code: it may open the card form, hand off to another panel, or request an order serial whose
 * reply, in reqRechargeOrderResult, routes to a payment handler or the amount panel. All state
 * lives in static fields shared with the server reply callbacks, so ChargeList_Sel must be set
 * before any order request goes out and must stay unchanged until its reply is handled.
 */
package valneRen.game;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataTable;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.AlipayOrderBuilder;
import scriptAPI.extAPI.PayBridge;
import scriptAPI.extAPI.TextWrapper;
import valneRen.ServerConfig;
import valneRen.data.TextTable;
import valneRen.game.channel.ChannelInit;
import valneRen.game.channel.ChargeTypePanel;
import valneRen.game.channel.ChargeTypeService;
import valneRen.game.channel.DiwangChannel;
import valneRen.game.channel.GoldChannel;
import valneRen.game.channel.PassportLogin;
import valneRen.game.channel.ProductTable;
import valneRen.game.channel.QqChannel;
import valneRen.game.channel.QuantityChannel;
import valneRen.game.channel.RechargeCooldown;
import valneRen.game.channel.RechargePanel;
import valneRen.game.channel.RechargePanel2;
import valneRen.game.channel.SerialChannel;
import valneRen.game.channel.WebCharge;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.RollField;
import valneRen.packet.PassportRequests;

public class Recharge {
    /**
     * Screen size is read once, when the class initialises, and is used to centre the amount
     * panel.
     */
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    /**
     * Values of status. Each one picks a branch in run() and draw(). status_secondlist (99) is the
     * type list opened for passages 3402 and 3403.
     */
    public static final byte status_list = 0;
    public static final byte status_info = 1;
    public static final byte status_chargesure = 2;
    public static final byte status_GB = 3;
    /**
     * The list, the card form and the amount panel share panelWidth and panelHeight, and each init
     * method sets them again for its own layout. Shifting by zero leaves the value unchanged.
     */
    static int panelWidth = GameUi.contentWidth - 10<<0, panelHeight;

    public static final byte status_goldtip = 4;

    public static final byte STATUS_RENREN = 5;

    public static final byte STATUS_APPSTORE = 6;

    public static final byte status_secondlist = 99;

    /**
     * Starts at status_list. init(), the list selection, the dialog answers and the order reply
     * all move it.
     */
    public static byte status = 0;
    /**
     * channelMode, channelId, channelName, channelDec, channelRes and channelPassage are parallel
     * arrays, one entry per list row in server order. Row i of the list widget, ChargeList_Sel and
     * channelIdx all index them.
     */
    public static int[] channelMode;
    public static String[] channelId;
    public static String[] channelName;
    public static String[] channelDec;
    public static String[] channelRes;
    /**
     * Server address and route for channel icon downloads, taken from the last line of the list
     * reply.
     */
    public static String channelResAdress, channelResRoute;
    /**
     * The passage code of each row picks how it is handled. These codes are compared throughout
     * run(), runChargeList(), draw() and the reply handlers.
     */
    public static int[] channelPassage;
    /**
     * Sizes scale with the screen against a 240 by 320 base: a 480-wide screen gives unitWidth
     * 5*480/240 = 10.
     */
    static int unitWidth = 5 * screenWidth / 240<<0, unitHeight = 5 * screenHeight / 320<<0;
    static int buttonHeight = GameUi.getComponentHeight(8)<<0;
    static int lineHeight = Graphics.getFontHeight()<<0;
    /**
     * With unitWidth 5, buttonWidth is 2*5+40 = 50 and largeButtonWidth is 70.
     */
    static int buttonWidth = 2 * unitWidth + 40<<0;
    static int largeButtonWidth = 2 * unitWidth + 60<<0;
    /**
     * Icon byte cache. modes[i] holds the channel mode whose image bytes are in channelData[i],
     * and -1 marks a free slot. resetChannelData() registers modes, and the draw code fills in
     * bytes.
     */
    public static byte[][] channelData;
    public static int[] modes;
    /**
     * Row index of the channel shown in the card form, set by initChargeInfo.
     */
    public static short channelIdx;
    /**
     * Focus in the card form: 0 means the scrolling description area takes the keys, 1 means the
     * fields and buttons take them.
     */
    public static byte chargeInfo_mainidx;
    /**
     * Height of the card form's top description area. initChargeInfo computes it, and it is reused
     * for drawing and spacing.
     */
    public static int info_Infopanle_H;
    /**
     * Top-left corner of the centred amount panel, set by initGb.
     */
    static short gbPanelX, gbPanelY;
    /**
     * Numeric value of chargeValue. Requests multiply it by 100 unless amountIsDirect is set.
     */
    public static int chargeValueInt;
    /**
     * Focus on the list screen: 0 means the channel list, 1 means the return button bar.
     */
    public static byte chargelist_mainidx;
    public static boolean isReqChargeList;// 是否正在下载充值列表
    /**
     * Text typed on the amount panel. It starts at "1", and productOrder rejects it if it is empty
     * or not a number.
     */
    public static String chargeNumGold = "1";
    /**
     * Text drawn right after the order number on the amount panel.
     */
    static String orderSuffix = "";
    /**
     * When true, the amount sent is chargeValueInt unscaled, and confirming the card form skips
     * the field checks.
     */
    static boolean amountIsDirect = false;

    /**
     * Card form field texts. initChargeInfo clears them, and runChargeInfo copies committed input
     * into them.
     */
    public static String chargeValue = "", chargeAccount = "", chargePassword = "";

    public static String balance_MSDK;

    /**
     * While in this state run() returns 0 straight away, so the screen closes after the not-open
     * message.
     */
    public static final byte STATUS_CHECK_ISRECHARGE = 10;

    /**
     * 小提示
     */
    public static final byte STATUS_TIP = 12;

    public static final byte TIP_TYPE = 0;
    /**
     * 记录充值列表选择的项
     */
    public static int ChargeList_Sel = 0;
    /**
     * At -1, reqRubyUrlResult changes state without clearing the waiting indicator or showing
     * messages.
     */
    private static int rubyUrlState = 0;

    static int getRunState() {
        return 0;
    }

    static void setRunState(int state) {
    }

    /**
     * Set to 1 when passage 9900's order builder is busy and an order was requested, otherwise 0.
     * It decides whether the order reply opens RechargePanel2 and what confirming does.
     */
    public static int zhifubao = 0;

    /**
     * Cleared when reqInitCommodityResult reports failure. While it is false, the amount state
     * makes run() return 0.
     */
    public static boolean commodityResult = true;

    static void onEnter() {
    }
    static void onLeave() {
    }
    /**
     * Nulling channelId makes the next init() fetch the channel list again instead of reusing it.
     */
    public static void destroy() {
        AnnounceSlots.reset("rechargelist", true);
        AnnounceSlots.reset("chargeInfo", true);
        ListWidget.release("chargeInfo");
        InputState.closeInput();
        channelId = null;
    }

    /**
     * A channel code with the blocked prefix shows the not-open message and parks in the check
     * state. Otherwise the list is requested only when none is cached, and the widget is built at
     * once, empty or from the cached arrays.
     */
    public static void init() {
        if (ClientInfo.getChannelCode().startsWith("TXPS")) {
            status = STATUS_CHECK_ISRECHARGE;
            GameUi.showMessage(TextTable.getText(1761, "di_提示充值暂未开放", (String[][]) null));
        } else {
            status = status_list;
            if (channelId == null) {
                isReqChargeList = true;
                reqRechargeList();
            }
            initChargeList();
        }
    }

    /**
     * Runs one frame. It returns -1 to keep the screen open and 0 to close it. When another dialog
     * covers the page, that dialog's answer only clears the waiting indicator.
     */
    public static int run() {
        // The confirm, gold tip and web tip states read their own box's button below.
        if (GameUi.isDialogShowing() && status != status_chargesure && status != status_goldtip && status != STATUS_TIP) {
            // Once that dialog has been answered, the waiting indicator is switched off, but the
            // page stays on its current status until the next frame.
            if (GameUi.getDialogResult() >= 0)
                GameUi.setWaiting(false);
            return -1;
        }
        if (status == STATUS_CHECK_ISRECHARGE) {
            return 0;
        } else if (status == status_list) {// 主列表
            // RechargePanel's timer keeps ticking while the list is shown, even though its own
            // panel is not open.
            RechargePanel.tick();
            // runChargeList returns 0 only when the return button is activated, and the screen is
            // then torn down and closed.
            int b = runChargeList();
            if (b == 0) {
                destroy();
                return 0;
            }
        } else if (status == status_info) {

            // The handler is chosen by the selected row's passage and returns 0 for back, 2 for
            // pay and -1 for stay. Passages 2901 to 2905 report back at once, so they fall
            // straight to the list.
            int finalResult = -1;
            if (channelPassage[Recharge.ChargeList_Sel] == 9900) {
                finalResult = RechargePanel2.run();
            } else if (channelPassage[ChargeList_Sel] == 2713 || channelPassage[ChargeList_Sel] == 2714 || channelPassage[ChargeList_Sel] == 2715) {
                finalResult = RechargePanel.run();
            } else if (channelPassage[ChargeList_Sel] == 6400) {
                finalResult = RechargePanel.run();
            } else if (channelPassage[ChargeList_Sel] == 2901 ||
                    channelPassage[ChargeList_Sel] == 2902 ||
                    channelPassage[ChargeList_Sel] == 2903 ||
                    channelPassage[ChargeList_Sel] == 2904) {
                finalResult = 0;
            } else if (channelPassage[ChargeList_Sel] == 2905) {
                finalResult = 0;
            } else if (channelPassage[ChargeList_Sel] == 3401) {
                finalResult = ChargeTypePanel.runInfo();
            }  else {
                finalResult = runChargeInfo();
            }

            // Going back rebuilds the list widget, which also resets focus to the list.
            if (finalResult == 0) {// 返回充值列表
                status = status_list;
                initChargeList();
            } else if (finalResult == 2) {// 请求充值
                if (channelPassage[ChargeList_Sel] == 9900) {
                    RechargePanel2.confirm();
                } else if (channelPassage[ChargeList_Sel] == 2713 || channelPassage[ChargeList_Sel] == 2714 || channelPassage[ChargeList_Sel] == 2715) {
                    RechargePanel.confirm();
                } else if (channelPassage[ChargeList_Sel] == 6400) {
                    RechargePanel.confirm();
                } else if (channelPassage[ChargeList_Sel] == 2901 ||
                        channelPassage[ChargeList_Sel] == 2902 ||
                        channelPassage[ChargeList_Sel] == 2903 ||
                        channelPassage[ChargeList_Sel] == 2904 ||
                        channelPassage[ChargeList_Sel] == 2905) {
                } else if (channelPassage[ChargeList_Sel] == 3401) {
                    ChargeTypePanel.confirm();
                } else if (channelPassage[ChargeList_Sel] == 3403) {
                    ChargeTypePanel.confirm();
                }  else {
                    // Generic card path. Checks run in order (empty value, value not above zero,
                    // empty account, empty password), and the first one that fails shows its
                    // message and stays on the form. Only when all four pass does the confirm
                    // dialog appear, listing the value, account and password.
                    if (amountIsDirect) {
                        status = status_chargesure;
                        GameUi.showConfirm(TextTable.getText(1748, "di_提示确定兑换", (String[][]) null), 0);
                    } else {
                        if (chargeValue.equals("")) {
                            GameUi.showMessage(TextTable.getText(1740, "di_提示输入充值面额", (String[][]) null));
                        } else if (chargeValueInt <= 0) {
                            GameUi.showMessage(TextTable.getText(1738, "di_提示输正确面额", (String[][]) null));
                        } else if (chargeAccount.equals("")) {
                            GameUi.showMessage(TextTable.getText(1744, "di_提示输充值卡号", (String[][]) null));
                        } else if (chargePassword.equals("")) {
                            GameUi.showMessage(TextTable.getText(1743, "di_提示输充值卡密", (String[][]) null));
                        } else {
                            status = status_chargesure;
                            GameUi.showConfirm(TextTable.getText(1727,
                            "re_提示充值确定", new String[][]{
                            {"钱值", chargeValue},
                            }) + "\n" + TextTable.getText(1773, "di_标题卡号", (String[][]) null) + chargeAccount + "\n"
                            + TextTable.getText(1367, "di_密码", (String[][]) null) + ":"
                            + chargePassword, 0);
                        }
                    }
                }
            }
        } else if (status == status_secondlist) {
            // Only passages 3402 and 3403 drive the type panel here. Its result 0 returns to the
            // list.
            if ((channelPassage[ChargeList_Sel] == 3402 || channelPassage[ChargeList_Sel] == 3403)
                    && ChargeTypePanel.runTypes() == 0) {
                status = status_list;
            }
        } else if (status == status_chargesure) {
            // Dialog result 0 is confirm and 1 is cancel. Any other value means no answer yet, and
            // the state is kept.
            int b = GameUi.getDialogResult();
            if (b == 0) {
                if (channelPassage[ChargeList_Sel] == 9900) {
                    // zhifubao 0 means the card form was used, so a card request is sent.
                    // Otherwise the order builder is released and the list returns.
                    if (zhifubao == 0) {
                        // The entered value is scaled by 100 unless amountIsDirect is set:
                        // entering 50 sends 5000, or 50 when direct.
                        int amount = chargeValueInt * 100;
                        if (amountIsDirect) amount = chargeValueInt;
                        reqCharge(channelId[channelIdx], amount, chargeAccount, chargePassword);
                        GameUi.showWaiting(TextTable.getText(1762, "di_提示充值", (String[][]) null));
                        // The state goes back to status_info rather than the list, so the reply
                        // message shows over the form.
                        status = status_info;
                        InputState.closeInput();
                    } else {
                        status = status_list;
                        AlipayOrderBuilder.release();
                    }
                } else if (channelPassage[ChargeList_Sel] == 2713 || channelPassage[ChargeList_Sel] == 2714 || channelPassage[ChargeList_Sel] == 2715) {
                    // Mode 0 sends a card request. Mode 1, which the list selection sets, hands
                    // payment to PayBridge.
                    if (RechargePanel.mode == 0) {
                        int amount = chargeValueInt * 100;
                        if (amountIsDirect) amount = chargeValueInt;
                        reqCharge(channelId[channelIdx], amount, chargeAccount, chargePassword);
                        GameUi.showWaiting(TextTable.getText(1762, "di_提示充值", (String[][]) null));
                        status = status_info;
                        InputState.closeInput();
                    } else {
                        status = status_list;
                        PayBridge.start();
                    }

                } else if (channelPassage[ChargeList_Sel] == 6400) {
                    // Same split as above, but mode 1 starts RechargePanel's own payment.
                    if (RechargePanel.mode == 0) {
                        int amount = chargeValueInt * 100;
                        if (amountIsDirect) amount = chargeValueInt;
                        reqCharge(channelId[channelIdx], amount, chargeAccount, chargePassword);
                        GameUi.showWaiting(TextTable.getText(1762, "di_提示充值", (String[][]) null));
                        status = status_info;
                        InputState.closeInput();
                    } else {
                        status = status_list;
                        RechargePanel.startPay();
                    }

                } else if (channelPassage[ChargeList_Sel] == 2901 ||
                        channelPassage[ChargeList_Sel] == 2902 ||
                        channelPassage[ChargeList_Sel] == 2903 ||
                        channelPassage[ChargeList_Sel] == 2904 ||
                        channelPassage[ChargeList_Sel] == 2905 ||
                        channelPassage[ChargeList_Sel] == 2202 ||
                        channelPassage[ChargeList_Sel] == 2203 ||
                        channelPassage[ChargeList_Sel] == 2204) {
                } else if (channelPassage[ChargeList_Sel] == 3401) {
                    // Passage 3401 sends the card with the order fetched when the row was picked.
                    // The order must already have arrived for the request to carry it.
                    GameUi.showWaiting("请求充值中...");
                    ChargeTypeService.chargeCard(channelId[channelIdx], chargeAccount, chargePassword, order);
                    status = status_list;
                } else {
                    // Default path for card-form channels: send the card request and wait on the
                    // form.
                    int amount = chargeValueInt * 100;
                    if (amountIsDirect) amount = chargeValueInt;
                    reqCharge(channelId[channelIdx], amount, chargeAccount, chargePassword);
                    GameUi.showWaiting(TextTable.getText(1762, "di_提示充值", (String[][]) null));
                    status = status_info;
                    InputState.closeInput();
                }
            } else if (b == 1) {
                status = status_list;
                initChargeList();
            }
        } else if (status == status_GB) {
            // A failed commodity init or a missing order closes the screen instead of showing the
            // amount panel.
            if (!commodityResult) {
                return 0;
            }
            if (order == null) {
                return 0;
            }
            // runGb returns 0 for the back button and 1 for confirm.
            int i = runGb();
            if (i == 0) {// 关闭界面
                return 0;
            } else if (i == 1) {// 下充值订单
                // productOrder may show a rejection message. While that dialog is up the screen
                // stays, and otherwise it closes.
                productOrder();
                // A refused amount shows its message and the screen stays, as the card form does.
                return GameUi.isDialogShowing() ? -1 : 0;
            }
        } else if (status == status_goldtip) {// 钻石确认提示
            // The chosen button is matched by its label: the confirm label restarts the screen
            // through init(), and any other label closes it.
            int btn = GameUi.getDialogResult();
            if (btn >= 0) {
                if (GameUi.getDialogButton(btn).equals(GameUi.confirmLabel)) {
                    init();
                } else {
                    return 0;
                }
            }
        } else if (status == STATUS_RENREN) {
            // runPlaceholder returns 0, so this state closes the screen.
            return runPlaceholder();
        } else if (status == STATUS_APPSTORE) {

        } else if (status == STATUS_TIP) {
            // Button 0 opens the web recharge page with the session token appended, but only on
            // the PC and flash platforms. Elsewhere, and for button 1, it just returns to the
            // list.
            int btn = GameUi.getDialogResult();
            if (btn == 0) {
                if (ClientInfo.getPlatform().equals("PC")) {
                    ScreenInfo.openUrl(WebCharge.pageUrl + PassportRequests.getTokenA());
                } else if (ClientInfo.getPlatform().equals("flash")) {
                    ScreenInfo.openUrl(WebCharge.pageUrl + PassportRequests.getTokenA());
                }
                status = status_list;
            } else if (btn == 1) {
                status = status_list;
            }
        }
        if (status == status_chargesure || status == status_goldtip || status == STATUS_TIP) {
            GameUi.setDialogActive(false); // this page's own box, not its host's (VIP)
        }
        return -1;
    }

    static int runPlaceholder() {
        return 0;
    }

    static void drawPlaceholder() {

    }

    /**
     * A showing dialog replaces the whole page. Otherwise drawing follows status and, for the form
     * state, the same passage dispatch as run().
     */
    public static void draw() {
        if (GameUi.isDialogShowing()) {
            GameUi.setDialogActive(false);
            GameUi.drawDialog();
        } else if (status == status_list) {
            drawChargeList();
        } else if (status == status_info) {
            // This dispatch must match run()'s branch for each passage, so that each panel draws
            // what it runs.
            if (channelPassage[ChargeList_Sel] == 9900) {
                RechargePanel2.draw();
            } else if (channelPassage[ChargeList_Sel] == 2713 || channelPassage[ChargeList_Sel] == 2714 || channelPassage[ChargeList_Sel] == 2715) {
                RechargePanel.draw();
            } else if (channelPassage[ChargeList_Sel] == 6400) {
                RechargePanel.draw();
            } else if (channelPassage[ChargeList_Sel] == 2901 ||
                    channelPassage[ChargeList_Sel] == 2902 ||
                    channelPassage[ChargeList_Sel] == 2903 ||
                    channelPassage[ChargeList_Sel] == 2904||
                    channelPassage[ChargeList_Sel]==2905) {
            } else if (channelPassage[ChargeList_Sel] == 3401) {
                ChargeTypePanel.drawInfo();
            } else {
                drawChargeInfo();
            }
        } else if (status == status_chargesure) {
            GameUi.drawDialog();
        } else if (status == status_GB) {
            // The amount panel is drawn only after the order reply has set order.
            if (order != null) {
                drawGb();
            }
        } else if (status == status_secondlist) {
            if (channelPassage[ChargeList_Sel] == 3402 || channelPassage[ChargeList_Sel] == 3403) {
                ChargeTypePanel.drawTypes();
            }
        } else if (status == status_GB) {
            if (order != null) {
                drawGb();
            }
        } else if (status == status_goldtip) {// 钻石确认提示
            GameUi.drawDialog();
        } else if (status == STATUS_RENREN) {
            drawPlaceholder();
        } else if (status == STATUS_APPSTORE) {
        } else if (status == STATUS_TIP) {
            GameUi.drawDialog();
        }
    }

    /**
     * Draws the icon of row index at (x, y) and returns {width, height} for laying out text beside
     * it. With no cached bytes for the row's mode, it tries one download from channelResAdress and
     * channelResRoute, loads the image under its resource name, and meanwhile draws placeholder
     * image 2126 and returns that image's size. Once cached, later calls draw the real image.
     */
    public static int[] drawChannelImage(int index, int x, int y) {
        // 图片摆放
        final int resIndex = getResIdx(channelMode[index]);
        int offx = 0, offy = 0;// 图片长宽
        // 获得当前充值方式图片数据
        if (channelData[resIndex] == null) {
            byte[] _data = null;
            // Rows whose resource name is null or empty are never downloaded and keep the
            // placeholder.
            if (channelRes[index] != null && !channelRes[index].equals("")) {
                _data = ConfigApi.download(channelResAdress, channelResRoute, channelRes[index], false);
            }
            if (_data != null) {
                channelData[resIndex] = _data;
                Graphics.loadImage(channelRes[index], channelData[resIndex]);
            }
            offx = ConfigApi.getImageWidth(2126, 0);
            offy = ConfigApi.getImageHeight(2126, 0);
            ConfigApi.drawImage(2126, x, y, 0);
        } else {
            offx = Graphics.getImageWidth(channelRes[index]);
            offy = Graphics.getImageHeight(channelRes[index]);
            Graphics.drawImage(channelRes[index], x, y, 0, 0);
        }
        return new int[]{offx, offy};
    }

    /**
     * Draws the list screen. When rows exist and no list request is pending, it draws the
     * scrollbar and each visible row (frame, icon, name, rolling description). Otherwise it shows
     * the loading indicator and the not-open or downloading text.
     */
    public static void drawChargeList() {
        EffectPlayer.drawBackground((short) 3290);
        AnnounceSlots.draw("rechargelist", chargelist_mainidx == 1, true);
        ConfigApi.drawImage(3294, GameUi.contentX + 5, GameUi.contentY + 5, 0);

        final short l_x = ListWidget.getBounds("rechargelist")[0];
        final short l_y = ListWidget.getBounds("rechargelist")[1];
        final short l_w = ListWidget.getBounds("rechargelist")[2];
        final short l_h = ListWidget.getBounds("rechargelist")[3];
        if (ListWidget.getItemCount("rechargelist") > 0 && (!isReqChargeList)) {
            ListWidget.drawScrollBar("rechargelist", l_x + l_w, l_y, l_h);
            // Row height is bounds entry 5 divided by the item count, minus a 3-pixel gap: 250
            // over 5 rows gives 47.
            final int item_h = ListWidget.getBounds("rechargelist")[5] / ListWidget.getItemCount("rechargelist") - 3;
            // sy is the scroll offset, and each row is drawn at l_y + y - sy.
            final short sy = ListWidget.getBounds("rechargelist")[4];
            // The clip is saved here and restored after the loop, so rows cannot paint outside the
            // list area.
            int[] clip = Graphics.getClip();
            Graphics.setClip(l_x, l_y - 3, l_w, l_h);
            for (int i = 0; i < ListWidget.getItemCount("rechargelist"); i++) {
                final int y = ListWidget.getItemY("rechargelist", i);
                // Rows entirely above or below the window are skipped. With item_h 47 and sy 100,
                // a row at y 40 ends at 40 + 47 - 100 = -13, which is 0 or less, so it is not
                // drawn.
                if (y + item_h - sy <= 0 || y - sy > l_h) {
                } else {
                    // A row counts as selected only while the list, not the button bar, has focus.
                    boolean selected = ListWidget.getSelected("rechargelist") == i && chargelist_mainidx == 0 ? true : false;
                    GameUi.drawFrame(5, l_x, l_y + y - sy, l_w, item_h);
                    int _y = l_y - sy + y;

                    // 图片摆放
                    final int resIndex = getResIdx(channelMode[i]);
                    int offx = 0, offy = 0;// 图片长宽
                    // 获得当前充值方式图片数据
                    if (channelData[resIndex] == null) {
                        byte[] _data = null;
                        if (channelRes[i] != null && !channelRes[i].equals("")) {
                            _data = ConfigApi.download(channelResAdress, channelResRoute, channelRes[i], false);
                        }
                        if (_data != null) {
                            channelData[resIndex] = _data;
                            Graphics.loadImage(channelRes[i], channelData[resIndex]);
                        }
                        offx = ConfigApi.getImageWidth(2126, 0);
                        offy = ConfigApi.getImageHeight(2126, 0);
                        ConfigApi.drawImage(2126, l_x + 5, _y + (item_h - offy) / 2, 0);

                    } else {
                        offx = Graphics.getImageWidth(channelRes[i]);
                        offy = Graphics.getImageHeight(channelRes[i]);
                        Graphics.drawImage(channelRes[i], l_x + 5, _y + (item_h - offy) / 2, 0, 0);
                    }
                    // 绘制标题
                    GameUi.drawString(channelName[i], l_x + 5 + 5 + offx, _y + (item_h - lineHeight * 2) / 3, 0,
                    8321219);

                    // Each row has its own rolling field key. The text scrolls only on the
                    // selected row, and only when it is wider than the space left beside the icon.
                    RollField.draw("channelName" + i, channelDec[i], l_x + 5 + 5 + offx, _y
                            + (item_h - lineHeight * 2) * 2 / 3 + lineHeight, l_w - 5 - 10 - offx, selected
                            && (l_w - 5 - 10 - offx < Graphics.stringWidth(channelDec[i])), 3328089);

                    if (selected) {
                        // The highlight frame extends 2 pixels on each side and 3 pixels
                        // vertically beyond the row.
                        GameUi.drawFrame(3, l_x - 2, l_y + y - 3 - sy, l_w + 4, item_h + 6);
                    }
                }
            }
            Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            GameUi.drawSeparator(l_x - 3, l_y - 3, 10, l_w + 10, "", false);
            EffectPlayer.drawOverlay();
        } else {
            // While a list request is pending, the loading indicator and the downloading text are
            // shown. After an empty reply, the not-open text is shown instead.
            if (isReqChargeList) {
                GameUi.drawLoading();
            }
            GameUi.drawFrame(5, l_x, l_y, l_w, l_h);
            GameUi.drawMultiline(!isReqChargeList ? TextTable.getText(1761, "di_提示充值暂未开放", (String[][]) null)
                    : TextTable.getText(1731, "di_提示下载充值", (String[][]) null), l_x + 5, l_y + 10, 8321219, 0, 0);
        }

    }

    /**
     * Linear search of modes for the given mode. It returns the slot index, or -1 when the mode is
     * not registered.
     */
    public static int getResIdx(final int mode) {
        for (int i = 0; i < modes.length; i++) {
            if (modes[i] == mode) return i;
        }
        return -1;
    }

    /**
     * Returns the cached bytes for a mode, or null when the mode is unknown or not yet downloaded.
     */
    public static byte[] gettChannelData(final int mode) {
        for (int i = 0; i < modes.length; i++) {
            if (modes[i] == mode) return channelData[i];
        }
        return null;
    }
    public static void setChannelData(final int mode, byte[] data) {
        for (int i = 0; i < channelData.length; i++) {
            if (channelData[i] == null) {
                modes[i] = mode;
                channelData[i] = data;
            }
        }
    }

    /**
     * Handles input on the list screen. It returns 0 only when the button bar has focus and is
     * activated, and -1 otherwise. Activating a row with list focus dispatches on its passage code
     * to open a form, request an order, show a tip or hand off to a channel helper.
     */
    public static int runChargeList() {
        int upPush = 0;
        int ret = 0;
        final int touch = GameUi.getTouchState();
        // Key and bar handling only run for touch state 0. Touch state 2 skips straight to the
        // activation check below.
        if (touch == 0) {
            // On the first bar slot, key code 1 returns focus to the list.
            if ((chargelist_mainidx == 1) && (AnnounceSlots.getSelected("rechargelist") == 0)) {
                if (InputState.isPressed(1)) {
                    chargelist_mainidx = 0;
                    InputState.consume();
                }
            }
            if (InputState.isPressed(262144)) {
                chargelist_mainidx = 1;
                GameUi.playClickSound();
                InputState.consume();
                return -1;
            }
            byte t = 0;
            if (chargelist_mainidx == 1) t = 3;
            else t = 2;
            // The bar's reply ends in "2" for activation and "1" for taking focus. Its update mode
            // is 3 when it has focus and 2 otherwise.
            String tip = AnnounceSlots.update("rechargelist", t);
            if (tip.endsWith("2")) {
                upPush = 1;
                InputState.consume();
            } else if (tip.endsWith("1")) {
                chargelist_mainidx = 1;
                InputState.consume();
                return -1;
            }

            // An empty list cannot hold focus, so focus moves to the button bar.
            if (ListWidget.getItemCount("rechargelist") <= 0 && chargelist_mainidx == 0) {
                chargelist_mainidx = 1;
            } else {
                int mx = 0;
                byte t2 = 0;
                if (chargelist_mainidx == 0) t2 = 3;
                else t2 = 2;
                // The list's reply equals the item count when focus runs past the last row (focus
                // goes to the bar). It is -100 or less when the list takes focus, and 10000 or
                // more when the selected row is activated.
                mx = ListWidget.update("rechargelist", t2);
                if (mx == ListWidget.getItemCount("rechargelist") && chargelist_mainidx == 0) {
                    chargelist_mainidx = 1;
                    InputState.consume();
                } else if (mx <= -100) {
                    chargelist_mainidx = 0;
                } else if (mx >= 10000) {
                    upPush = 1;
                    chargelist_mainidx = 0;
                }
            }
        }

        if (touch == 2 || upPush == 1) {
            if (chargelist_mainidx == 0) {
                // ChargeList_Sel is set before any request, because the order and URL reply
                // handlers read it to choose their path.
                int l_select = ListWidget.getSelected("rechargelist");
                GameUi.setDialogActive(false);
                ChargeList_Sel = l_select;
                if (channelPassage[l_select] == 9900) {
                    // For passage 9900 the order builder is started. Only when it reports busy is
                    // an order requested, with zhifubao 1 so that the reply opens RechargePanel2.
                    AlipayOrderBuilder.init();
                    if (AlipayOrderBuilder.busy) {
                        GameUi.showWaiting(TextTable.getText(1746, "di_提示生成订单", (String[][]) null));
                        GameUi.setDialogActive(false);
                        reqRechargeOrder();
                        zhifubao = 1;
                    } else {
                        zhifubao = 0;
                    }
                } else if (channelPassage[l_select] == 2713 || channelPassage[l_select] == 2714 || channelPassage[l_select] == 1101
                        || channelPassage[l_select] == 2801 || channelPassage[l_select] == 1200 || channelPassage[l_select] == 2715) {
                    // Mode 1 makes the order reply open RechargePanel for these passages.
                    reqRechargeOrder();
                    RechargePanel.mode = 1;
                }

                else if (channelPassage[l_select] == 6400) {
                    // Passage 6400 needs the gateway address first. If none is stored, it is
                    // requested, and reqRubyUrlResult then asks for the order.
                    if (rubyUrl == null || rubyUrl.equals("")) {
                        GameUi.showWaiting("初始化中...");
                        reqRubyUrl("com.example.gamebox");
                    } else {

                        reqRechargeOrder();
                        RechargePanel.mode = 1;
                    }
                } else if (channelPassage[l_select] == 3000 || channelPassage[l_select] == 2901 ||
                        channelPassage[ChargeList_Sel] == 2902 ||
                        channelPassage[ChargeList_Sel] == 2903 ||
                        channelPassage[ChargeList_Sel] == 2904 ||
                        channelPassage[ChargeList_Sel] == 2905) {
                } else if (channelPassage[ChargeList_Sel] == 9813) {
                    // The tip text depends on the platform: PC and flash get the go-to-page prompt
                    // with one button layout, while others get the use-a-computer prompt.
                    // STATUS_TIP then reads the answer.
                    if (ClientInfo.getPlatform().equals("PC")) {
                        GameUi.showConfirm(TextTable.getText(1751, "di_提示前往充值页面", (String[][]) null), 0);
                    } else if (ClientInfo.getPlatform().equals("flash")) {
                        GameUi.showConfirm(TextTable.getText(1751, "di_提示前往充值页面", (String[][]) null), 0);
                    } else {
                        GameUi.showConfirm(TextTable.getText(1758, "di_提示电脑开充值地址", (String[][]) null), 1);
                    }
                    status = STATUS_TIP;
                    initChargeList();
                } else if (channelPassage[ChargeList_Sel] == 2201 || channelPassage[ChargeList_Sel] == 2202 || channelPassage[ChargeList_Sel] == 2203
                        || channelPassage[ChargeList_Sel] == 2204 || channelPassage[l_select] == 700 || channelPassage[l_select] ==800
                        || channelPassage[l_select] == 2400 || channelPassage[l_select] == 2500 || channelPassage[l_select] == 2600
                        || channelPassage[l_select] == 4000 || channelPassage[l_select] == 4300
                        || channelPassage[ChargeList_Sel] == 3501 || channelPassage[ChargeList_Sel] == 3502 || channelPassage[ChargeList_Sel] == 3503
                        || channelPassage[ChargeList_Sel] == 3504 || channelPassage[ChargeList_Sel] == 3505 || channelPassage[ChargeList_Sel] == 3506
                        || channelPassage[ChargeList_Sel] == 3601 || channelPassage[ChargeList_Sel] == 3602 || channelPassage[ChargeList_Sel] == 3603
                        || channelPassage[ChargeList_Sel] == 3604 || channelPassage[ChargeList_Sel] == 3605 || channelPassage[ChargeList_Sel] == 3606
                        || channelPassage[ChargeList_Sel] == 3101 || channelPassage[ChargeList_Sel] == 3102 || channelPassage[ChargeList_Sel] == 3103
                        || channelPassage[ChargeList_Sel] == 3104 || channelPassage[ChargeList_Sel] == 3105 || channelPassage[ChargeList_Sel] == 3106
                        || channelPassage[ChargeList_Sel] == 4901 || channelPassage[ChargeList_Sel] == 4902 || channelPassage[ChargeList_Sel] == 4903
                        || channelPassage[ChargeList_Sel] == 4904 || channelPassage[ChargeList_Sel] == 4905
                        || channelPassage[ChargeList_Sel] == 5400) {
                } else if (channelPassage[l_select] == 1300) {
                    // Passage 1300 opens WebCharge directly without an order.
                    WebCharge.open();
                } else if (channelPassage[ChargeList_Sel] == 1301 ||
                        channelPassage[ChargeList_Sel] == 9700 ||
                        channelPassage[ChargeList_Sel] == 2000 ||
                        channelPassage[ChargeList_Sel] == 5700 ||
                        channelPassage[ChargeList_Sel] == 6000 ||
                        channelPassage[ChargeList_Sel] == 700 ||
                        channelPassage[ChargeList_Sel] == 800 ||
                        channelPassage[ChargeList_Sel] == 1500
                ) {
                } else if (channelPassage[ChargeList_Sel] == 1900 ||
                        channelPassage[ChargeList_Sel] == 1901 ||
                        channelPassage[ChargeList_Sel] == 1902) {
                    // The order reply for 1900 to 1902 opens the amount panel.
                    reqRechargeOrder();
                } else if (channelPassage[l_select] == 1600 ||
                        channelPassage[l_select] == 1700 ||
                        channelPassage[l_select] == QqChannel.getSdkState() ||
                        channelPassage[l_select] == 1501 ||
                        channelPassage[l_select] == 1502 ||
                        channelPassage[l_select] == 1503) {
                } else if (channelPassage[ChargeList_Sel] == 9600) {
                    reqRechargeOrder();
                } else if (channelPassage[ChargeList_Sel] == 6500) {
                    reqRechargeOrder();
                } else if (channelPassage[ChargeList_Sel] == 9200) {
                } else if (channelPassage[ChargeList_Sel] == 3401) {
                    reqRechargeOrder();
                    initChargeInfo(l_select);
                } else if (channelPassage[ChargeList_Sel] == 3402) {
                    // Passage 3402 refreshes the cached types if any amounts are already loaded,
                    // and otherwise requests them. Either way it waits with a message.
                    if (ChargeTypeService.amountList != null &&
                            ChargeTypeService.amountList.length > 0) {
                        ChargeTypeService.refreshTypes();
                        GameUi.showWaiting("正在初始化充值类型，请稍等...");
                    } else {
                        ChargeTypeService.requestTypes();
                        GameUi.showWaiting("正在初始化充值类型，请稍等...");
                    }
                } else if (channelPassage[ChargeList_Sel] == 3403) {
                    // With cached amounts, passage 3403 points the current type arrays at the
                    // cached lists and opens the type panel. Without them it falls back to the
                    // card form.
                    if (ChargeTypeService.amountList != null &&
                            ChargeTypeService.amountList.length > 0) {
                        ChargeTypeService.typeIds = new String[ChargeTypeService.amountList.length];
                        ChargeTypeService.typeNames = new String[ChargeTypeService.amountList.length];
                        ChargeTypeService.amounts = new String[ChargeTypeService.amountList.length];
                        ChargeTypeService.typeDescs = new String[ChargeTypeService.amountList.length];
                        ChargeTypeService.typeIds = ChargeTypeService.typeIdList;
                        ChargeTypeService.typeNames = ChargeTypeService.typeNameList;
                        ChargeTypeService.amounts = ChargeTypeService.amountList;
                        ChargeTypeService.typeDescs = ChargeTypeService.typeDescList;
                        GameUi.setWaiting(false);
                        ChargeTypePanel.open();
                        status = status_secondlist;
                    } else {
                        initChargeInfo(l_select);
                        status = status_info;
                    }
                }
                else if (channelPassage[ChargeList_Sel] == 2301 || channelPassage[ChargeList_Sel] == 2302 || channelPassage[ChargeList_Sel] == 2303
                        || channelPassage[ChargeList_Sel] == 2304 || channelPassage[ChargeList_Sel] == 2305 || channelPassage[ChargeList_Sel] == 2306
                        || channelPassage[ChargeList_Sel] == 2307) {
                    // The serial passages request an order carrying SerialChannel's serial. The
                    // last digit maps to typeIndex (2301 gives 0, up to 2307 giving 6), which the
                    // order reply passes to SerialChannel.pay.
                    reqRechargeOrder(SerialChannel.getSerial());
                    if (channelPassage[ChargeList_Sel] == 2301) {
                        SerialChannel.typeIndex = 0;
                    } else if (channelPassage[ChargeList_Sel] == 2302) {
                        SerialChannel.typeIndex = 1;
                    } else if (channelPassage[ChargeList_Sel] == 2303) {
                        SerialChannel.typeIndex = 2;
                    } else if (channelPassage[ChargeList_Sel] == 2304) {
                        SerialChannel.typeIndex = 3;
                    } else if (channelPassage[ChargeList_Sel] == 2305) {
                        SerialChannel.typeIndex = 4;
                    } else if (channelPassage[ChargeList_Sel] == 2306) {
                        SerialChannel.typeIndex = 5;
                    } else if (channelPassage[ChargeList_Sel] == 2307) {
                        SerialChannel.typeIndex = 6;
                    }
                }
                else if (channelPassage[ChargeList_Sel] == 5501 || channelPassage[ChargeList_Sel] == 5502 || channelPassage[ChargeList_Sel] == 5503
                        || channelPassage[ChargeList_Sel] == 5504 || channelPassage[ChargeList_Sel] == 5505 || channelPassage[ChargeList_Sel] == 5506
                        || channelPassage[ChargeList_Sel] == 5507) {
                    // Same mapping for 5501 to 5507: RechargeCooldown.flag becomes 0 to 6 and is
                    // used when the order reply calls the channel.
                    reqRechargeOrder(RechargeCooldown.getChannelInfo());
                    if (channelPassage[ChargeList_Sel] == 5501) {
                        RechargeCooldown.flag = 0;
                    } else if (channelPassage[ChargeList_Sel] == 5502) {
                        RechargeCooldown.flag = 1;
                    } else if (channelPassage[ChargeList_Sel] == 5503) {
                        RechargeCooldown.flag = 2;
                    } else if (channelPassage[ChargeList_Sel] == 5504) {
                        RechargeCooldown.flag = 3;
                    } else if (channelPassage[ChargeList_Sel] == 5505) {
                        RechargeCooldown.flag = 4;
                    } else if (channelPassage[ChargeList_Sel] == 5506) {
                        RechargeCooldown.flag = 5;
                    } else if (channelPassage[ChargeList_Sel] == 5507) {
                        RechargeCooldown.flag = 6;
                    }
                }
                else if (channelPassage[ChargeList_Sel] == 6201 || channelPassage[ChargeList_Sel] == 6202 || channelPassage[ChargeList_Sel] == 6203
                        || channelPassage[ChargeList_Sel] == 6204 || channelPassage[ChargeList_Sel] == 6205 || channelPassage[ChargeList_Sel] == 6206
                        || channelPassage[ChargeList_Sel] == 6207) {
                    {
                        // If ProductTable is not ready, a too-frequent message is shown and no
                        // order is requested. The list stays and the rolling fields are not reset.
                        if(!ProductTable.isReady()){
                            GameUi.showMessage("操作过于频繁，请稍候再试！");
                            return -1;
                        }
                    }
                    // saveFlag is set from the last digit (6201 gives 0, up to 6207 giving 6), and
                    // the order reply uses it for ProductTable.requestPay.
                    reqRechargeOrder(ProductTable.getUserId());
                    if (channelPassage[ChargeList_Sel] == 6201) {
                        ProductTable.saveFlag = 0;
                    } else if (channelPassage[ChargeList_Sel] == 6202) {
                        ProductTable.saveFlag = 1;
                    } else if (channelPassage[ChargeList_Sel] == 6203) {
                        ProductTable.saveFlag = 2;
                    } else if (channelPassage[ChargeList_Sel] == 6204) {
                        ProductTable.saveFlag = 3;
                    } else if (channelPassage[ChargeList_Sel] == 6205) {
                        ProductTable.saveFlag = 4;
                    } else if (channelPassage[ChargeList_Sel] == 6206) {
                        ProductTable.saveFlag = 5;
                    } else if (channelPassage[ChargeList_Sel] == 6207) {
                        ProductTable.saveFlag = 6;
                    }
                }
                else if (channelPassage[ChargeList_Sel] == 3301 || channelPassage[ChargeList_Sel] == 3302 || channelPassage[ChargeList_Sel] == 3303
                        || channelPassage[ChargeList_Sel] == 3304 || channelPassage[ChargeList_Sel] == 3305 || channelPassage[ChargeList_Sel] == 3306
                        || channelPassage[ChargeList_Sel] == 3307) {
                } else {
                    // Any passage not matched above opens the generic card form.
                    initChargeInfo(l_select);
                    status = status_info;}
            } else if (chargelist_mainidx == 1) return ret;// 无内容 加点击直接退出
            // Rolling text state is cleared after any activation so the next screen starts fresh.
            RollField.destroy();
        }

        return -1;
    }

    /**
     * Rebuilds the list screen: it sizes the panel, creates the return button bar, and adds one
     * row per loaded channel. Each row is two lines tall with a 50-pixel minimum: a 16-pixel font
     * gives 32, which is raised to 50. Focus is reset to the list.
     */
    public static void initChargeList() {
        final int l_h = GameUi.contentHeight - 15 - buttonHeight - lineHeight;
        panelWidth = GameUi.contentWidth - 15;
        panelHeight = l_h;
        final String sel_str[] = new String[]{"rechargelist_return"};
        // The bar is reset before the button is created so that its position is set again below.
        AnnounceSlots.reset("rechargelist", true);// 先释放缓存
        ButtonBar.create(sel_str[0], 8, 2547, 2547, "", buttonWidth);// 按钮初始化
        // Button positions are assigned only when the bar reports no positioned slots.
        if (AnnounceSlots.size("rechargelist") == 0) {// 设置按钮坐标
            int tx = GameUi.contentX + GameUi.contentWidth - 5 - buttonWidth;
            int ty = GameUi.frameY + GameUi.frameHeight - 5 - buttonHeight;
            AnnounceSlots.setPosition("rechargelist", sel_str[0], tx, ty);
        }
        ListWidget.release("rechargelist");// 释放缓存
        int item_h = lineHeight * 2;
        if (item_h < 50) item_h = 50;
        // Rows are added only when the widget initialises successfully (returns 0). Before any
        // list reply, channelId is null and the list stays empty.
        if (ListWidget.init("rechargelist",
                new short[]{(short) (GameUi.contentX + 5), (short) (GameUi.contentY + 5 + lineHeight), (short) panelWidth,
                (short) panelHeight}) == 0) {
            if (channelId != null) {
                for (int i = 0; i < channelId.length; i++) {
                    ListWidget.addItem("rechargelist", item_h);
                }
            }
        }
        chargelist_mainidx = 0;
    }

    /**
     * Draws the card form. The top area scrolls the icon, title and description inside a clip.
     * Below it, three labelled 25-pixel rows show the value, account and password texts, with
     * equal gaps between them.
     */
    public static void drawChargeInfo() {
        EffectPlayer.drawBackground((short) 3075);

        GameUi.drawFrame(5, GameUi.contentX + 5, GameUi.contentY + 5, panelWidth, panelHeight);

        AnnounceSlots.draw("chargeInfo", chargeInfo_mainidx == 1, true);

        // 滚动滑动条
        final int l_x = GameUi.contentX + 10;
        final int l_y = GameUi.contentY + 5;
        final int item_h = info_Infopanle_H - 7;
        ImageBatch.drawScrollBar("chargeInfo", l_x + panelWidth - 15, l_y + 2, item_h);
        // 显示内容
        int cur_y = l_y + 5;
        int _x = l_x;
        final int cl[] = Graphics.getClip();
        Graphics.setClip(_x, cur_y, panelWidth - 10, info_Infopanle_H - 5);
        // ImageBatch info entry 5 is the scroll offset, subtracted from every y in the description
        // area.
        final short y = ImageBatch.getInfo("chargeInfo")[5];
        // 绘制图片
        final int[] imageSize = drawChannelImage(channelIdx, _x, cur_y - y);
        int offx = imageSize[0], offy = imageSize[1];// 图片长宽
        // 绘制标题
        GameUi.drawString(channelName[channelIdx], 5 + _x + offx, cur_y + offy - lineHeight - y, 0, 8321219);

        Graphics.setColor(3328089);

        Graphics.drawText(channelDec[channelIdx], _x, cur_y + offy - y, _x, l_y + 5, panelWidth - 10,
                info_Infopanle_H - 5);

        Graphics.setClip(cl[0], cl[1], cl[2], cl[3]);
        GameUi.drawSeparator(l_x, l_y + info_Infopanle_H, 10, panelWidth - 10, "", false);

        // 控件最大 宽
        final int maxW = ButtonBar.getWidth("chargeInfo_password");
        // 项目 1 - 2之间高度
        int space = (panelHeight - 75 - info_Infopanle_H - 10) / 4;

        cur_y = l_y + info_Infopanle_H;
        cur_y += space + 5;
        int s_x = AnnounceSlots.getX("chargeInfo", "chargeInfo_value");
        // 绘制面额
        GameUi.drawString(TextTable.getText(1772, "di_标题面额", (String[][]) null), l_x + 10, cur_y + (25 - lineHeight) / 2, 0, 13421772);
        // Each value is drawn 5 pixels right of its slot and centred vertically in its 25-pixel
        // row.
        GameUi.drawInputText(chargeValue, s_x + 5, cur_y + (25 - lineHeight) / 2, maxW, 16711680);

        // 卡号
        cur_y += space + 25;
        s_x = AnnounceSlots.getX("chargeInfo", "chargeInfo_account");
        // 绘制卡号
        GameUi.drawString(TextTable.getText(1773, "di_标题卡号", (String[][]) null), l_x + 10, cur_y + (25 - lineHeight) / 2, 0, 13421772);
        GameUi.drawInputText(chargeAccount, s_x + 5, cur_y + (25 - lineHeight) / 2, maxW, 16711680);

        // 密码
        cur_y += space + 25;
        s_x = AnnounceSlots.getX("chargeInfo", "chargeInfo_password");
        // 绘制密码
        GameUi.drawString(TextTable.getText(1367, "di_密码", (String[][]) null) + "：", l_x + 10, cur_y + (25 - lineHeight) / 2, 0, 13421772);
        GameUi.drawInputText(chargePassword, s_x + 5, cur_y + (25 - lineHeight) / 2, maxW, 16711680);
    }

    /**
     * Handles the card form each frame. It takes committed input texts, updates the scroll area
     * and the field/button bar, and opens input boxes for the fields. It returns 2 for pay, 0 for
     * back and -1 to stay.
     */
    public static int runChargeInfo() {
        String s = InputState.getInput("value");
        // Only non-empty changed input is taken. A non-numeric value shows a message and clears
        // the input box, and the previous chargeValue is kept.
        if (!s.equals("") && !s.equals(chargeValue)) {
            if (ScreenInfo.isNumber(s)) {
                chargeValue = s;
                chargeValueInt = ScreenInfo.parseInt(chargeValue);
            } else {
                GameUi.showMessage(TextTable.getText(1739, "di_提示输数值型面额", (String[][]) null));
                InputState.clearInput("value");
            }
        }

        s = InputState.getInput("chargeaccount");
        if (!s.equals("") && !s.equals(chargeAccount)) {
            chargeAccount = s;
        }
        s = InputState.getInput("chargepass");
        if (!s.equals("") && !s.equals(chargePassword)) {
            chargePassword = s;
        }

        // The scroll area updates in mode 3 while it has focus and mode 2 otherwise.
        int r = 2;
        if (chargeInfo_mainidx == 0) {
            r = 3;
        }
        r = ImageBatch.update("chargeInfo", r);
        // The area spends the keys it takes; a tap outside it goes on to the field tapped.
        if ((r == 2) || (ImageBatch.getInfo("chargeInfo")[3] >= ImageBatch.getInfo("chargeInfo")[7])) {
            chargeInfo_mainidx = 1;
        }

        // These keys jump focus straight to the pay or back button.
        if (InputState.isPressed(131072)) {
            chargeInfo_mainidx = 1;
            GameUi.playClickSound();
            AnnounceSlots.select("chargeInfo", "chargeInfo_charge");
            InputState.consume();
        } else if (InputState.isPressed(262144)) {
            chargeInfo_mainidx = 1;
            GameUi.playClickSound();
            AnnounceSlots.select("chargeInfo", "chargeInfo_game");
            InputState.consume();
        }
        if (chargeInfo_mainidx == 1) {
            // On the first field, key code 1 gives focus back to the scroll area. A held key is
            // consumed so that it does not also move the bar.
            if (AnnounceSlots.getSelected("chargeInfo") == 0) {
                if (InputState.isPressed(1)) {
                    chargeInfo_mainidx = 0;
                    InputState.consume();
                } else if (InputState.isHeld(1)) {
                    InputState.consume();
                }
            }
        }
        int t = 2;
        if (chargeInfo_mainidx == 1) {
            t = 3;
        }
        String fback = AnnounceSlots.update("chargeInfo", t);
        if (fback.endsWith("2")) {
            // Slot indices follow the order in initChargeInfo: 0 value, 1 account, 2 password, 3
            // pay, 4 back. The value box is opened with different limit and type arguments from
            // the text fields.
            byte sel = AnnounceSlots.getSelected("chargeInfo");
            if (sel == 0) {
                // 面额
                InputState.openInput("value", TextTable.getText(1741, "di_提示输充值面额", (String[][]) null),
                        chargeValue, 0, 0, 5, 1, false);
            } else if (sel == 1) {
                // 卡号
                InputState.openInput("chargeaccount", TextTable.getText(1744, "di_提示输充值卡号", (String[][]) null),
                        chargeAccount, 0, 0, 50, 0, false);
            } else if (sel == 2) {
                // 密码
                InputState.openInput("chargepass", TextTable.getText(1742, "di_提示输充值密码", (String[][]) null),
                        chargePassword, 0, 0, 50, 0, false);
            } else if (sel == 3) {
                // 充值
                return 2;
            } else if (sel == 4) {
                // 游戏
                InputState.closeInput();
                return 0;
            }
        } else if (fback.equals("1")) {
            chargeInfo_mainidx = 1;
        }

        return -1;
    }

    /**
     * Draws the amount panel centred on screen: a title bar, the body frame, the input and
     * buttons, the amount label, the order number line and the typed amount.
     */
    public static void drawGb() {
        final int t = GameUi.getComponentHeight(9);
        GameUi.drawTitleBar((screenWidth - panelWidth) / 2, (screenHeight - panelHeight) / 2, 9, panelWidth,
                3076, false);
        GameUi.drawFrame(4, (screenWidth - panelWidth) / 2,
                (screenHeight - panelHeight) / 2 + t, panelWidth, panelHeight - t);
        GameUi.drawFrame(5, gbPanelX + 5, gbPanelY + t + 5, panelWidth - 10, panelHeight - t - 15
                - buttonHeight);

        AnnounceSlots.drawBar("buynum", true);

        final int p_x = gbPanelX + 10;

        // The vertical gap is a third of the space left after the title, the button row, the
        // margins and two text lines.
        final int space = (panelHeight - t - 15 - buttonHeight - lineHeight * 2) / 3;
        final String str = TextTable.getText(1775, "di_标题订单号", (String[][]) null) + order + orderSuffix;

        int cur_y = AnnounceSlots.getY("buynum", "buynum_input");

        GameUi.drawString("充值金额(元)：", p_x, cur_y - (lineHeight - GameUi.getComponentHeight(11)) / 2, 0, 3381657);

        // The order line scrolls only when it is wider than the panel minus 20.
        RollField.draw("illu", str, p_x, cur_y + lineHeight + space, panelWidth - 20,
                Graphics.stringWidth(str) > panelWidth - 20, 3328089);
        // An empty amount text is not drawn.
        if (!chargeNumGold.equals("")) {
            final int s_x = AnnounceSlots.getX("buynum", "buynum_input");
            GameUi.drawInputText(chargeNumGold, s_x, cur_y - (lineHeight - GameUi.getComponentHeight(11)) / 2, panelWidth / 2,
                    16383799);
        }
    }

    /**
     * Handles the amount panel. It copies committed input into chargeNumGold and drives the three
     * slots. It returns 1 for confirm, 0 for back (after freeing the bar and rolling text) and -1
     * otherwise.
     */
    public static int runGb() {
        String s = InputState.getInput("goldnum");
        if (!s.equals("") && !s.equals(chargeNumGold)) {
            chargeNumGold = s;
        }

        // One key jumps focus to the confirm slot (index 1). The other moves focus back one slot.
        if (InputState.isPressed(131072)) {
            GameUi.playClickSound();
            AnnounceSlots.setFocus("buynum", 1);
            InputState.consume();
        } else if (InputState.isPressed(262144)) {
            GameUi.playClickSound();
            AnnounceSlots.setFocus("buynum", AnnounceSlots.getFocus("buynum") - 1);
            InputState.consume();
        }
        String fback = AnnounceSlots.update("buynum", 3);
        if (fback.endsWith("2")) {
            byte sel = AnnounceSlots.getSelected("buynum");
            if (sel == 0) {
                // 面额
                InputState.openInput("goldnum", "输入金额数", chargeNumGold, 0, 0, 16, 1,
                        false);
            } else if (sel == 1) {
                // 确认按钮
                return 1;
            } else if (sel == 2) {
                AnnounceSlots.reset("buynum", true);
                RollField.destroy();

                return 0;
            }
        }
        return -1;
    }

    // 充值列表信息
    public static void reqRechargeList() {
        // Sends request 11 for the channel type list, with the session token and a fixed target
        // list. isReqChargeList stays true until reqRechargeListResult runs.
        PassportRequests.request(11,
                "asset/type/list.action?session=" + PassportRequests.getTokenA() + "&target=1,2,3,5,6,7,21,91");
    }

    /**
     * Parses the channel list reply. A first backtick field holding a negative number is an error,
     * and field 1 is shown. Otherwise every newline line except the last is a row of id, mode,
     * name, passage, then either a resource or a description and a resource. The last line holds
     * the icon address and route.
     */
    public static void reqRechargeListResult(String res) {
        isReqChargeList = false;
        final String s[] = TextWrapper.split(res, "`");
        if (s[0].startsWith("-") && ScreenInfo.parseInt(s[0]) < 0) {
            GameUi.showMessage(s[1]);

            return;
        }
        final String str[] = TextWrapper.split(res, "\n", false);
        final int list_size = str.length;

        // For "a`3`Name`2713`Desc`img\naddr`route" there are two lines, so one row is built with
        // passage 2713, and the address comes from the final line.
        if (list_size > 0 && !str[0].equals("")) {
            // A non-empty resource path triggers a package download from the configured resource
            // URL before the arrays are built.
            if (!"".equals(AccountService.resourcePath)) {
                ConfigApi.downloadPackage(ServerConfig.getResourceUrl(), AccountService.resourcePath, 5120);
            }
            // 充值列表
            channelId = new String[list_size - 1];
            channelMode = new int[list_size - 1];
            channelName = new String[list_size - 1];
            channelDec = new String[list_size - 1];
            channelRes = new String[list_size - 1];
            channelPassage = new int[list_size - 1];

            for (int i = 0; i < list_size - 1; i++) {
                String s1[] = TextWrapper.split(str[i], "`", false);
                channelId[i] = s1[0];
                channelMode[i] = ScreenInfo.parseInt(s1[1]);
                channelName[i] = s1[2];
                channelPassage[i] = ScreenInfo.parseInt(s1[3]);
                // Five fields mean no description. Six or more mean description then resource. A
                // row with fewer than five fields leaves both null, and the list draw skips the
                // download for a null resource.
                if (s1.length == 5) {
                    channelDec[i] = "";
                    channelRes[i] = s1[4];
                } else if (s1.length > 5) {
                    channelDec[i] = s1[4];
                    channelRes[i] = s1[5];
                }
            }
            final String s1[] = TextWrapper.split(str[list_size - 1], "`");
            channelResAdress = s1[0];
            channelResRoute = s1[1];
            // Modes are registered before the list is built, so that drawing can index channelData
            // through getResIdx.
            resetChannelData();
            initChargeList();
        } else {
            ScreenInfo.log(res);

            GameUi.showMessage(TextTable.getText(1761, "di_提示充值暂未开放", (String[][]) null));
        }
    }

    /**
     * Keeps the icon cache across list reloads so that downloaded images survive. The first call
     * sizes it to the channel count with every mode set to -1. Each mode not yet present takes a
     * free slot, and the arrays grow by one when no slot is free.
     */
    public static void resetChannelData() {
        if (modes == null) {
            modes = new int[channelMode.length];
            channelData = new byte[channelMode.length][];
            for (int i = 0; i < modes.length; i++) {
                modes[i] = -1;
            }
        }
        for (int i = 0; i < channelMode.length; i++) {
            if (DataTable.indexOf(channelMode[i], modes) == -1) {
                int index = DataTable.indexOf(-1, modes);
                // Example: modes {3, 5} and a new list with modes {3, 7}. Mode 7 is absent and no
                // -1 slot remains, so both arrays are copied to length 3 and modes becomes {3, 5,
                // 7} with null data.
                if (index < 0) {//说明两个数组都满了
                    int len = modes.length + 1;
                    int[] _modes = modes;
                    byte[][] _channelData = channelData;
                    modes = new int[len];
                    channelData = new byte[len][];
                    for (int j = 0; j < _modes.length; j++) {
                        modes[j] = _modes[j];
                        channelData[j] = _channelData[j];
                    }
                    modes[len - 1] = channelMode[i];
                    channelData[len - 1] = null;
                } else {
                    modes[index] = channelMode[i];
                    channelData[index] = null;
                }
            }
        }
    }
    /**
     * Order serial from the last order reply. It is null while a request is pending or after a
     * failure, and the amount panel draws and runs only when it is set.
     */
    public static String order;
    /**
     * Gateway address for passage 6400. It is null or empty when not fetched, "-1" while a request
     * is in flight, and "" after the reply when that reply carried no usable address.
     */
    public static String rubyUrl;
    public static int[] channelPassage1;
    public static String[] channelName1;
    public static int[] channelMode1;
    public static String[] channelId1;
    public static String[] channelDec1;
    public static String[] channelRes1;
    public static String channelResAdress1, channelResRoute1;

    /**
     * Sends request 13 for an order serial, with the selected row's typeId when a list is loaded
     * and ChannelInit's serial. It clears order so the amount panel waits for the reply.
     */
    public static void reqRechargeOrder() {
        String url2 = "asset/charge/order-serial.action?session=" + PassportRequests.getTokenA() + "&areaKey=" + AccountService.areaKey;
        if (channelPassage != null) {
            url2 = "asset/charge/order-serial.action?session=" + PassportRequests.getTokenA() + "&typeId=" + channelId[ChargeList_Sel] +
            "&areaKey=" + AccountService.areaKey;
        }
        PassportRequests.request(13, url2 + "&serial=" + ChannelInit.getSerial());
        order = null;

        GameUi.showWaiting(TextTable.getText(1746, "di_提示生成订单", (String[][]) null));
    }

    /**
     * Same as above, but with a caller-supplied serial in place of ChannelInit's.
     */
    public static void reqRechargeOrder(String serial) {
        String url2 = "asset/charge/order-serial.action?session=" + PassportRequests.getTokenA() + "&serial=" + serial + "&areaKey=" + AccountService.areaKey;
        if (channelPassage != null) {
            url2 = "asset/charge/order-serial.action?session=" + PassportRequests.getTokenA() + "&typeId=" + channelId[ChargeList_Sel] + "&serial=" + serial + "&areaKey=" + AccountService.areaKey;
        }

        PassportRequests.request(13, url2);

        order = null;

        GameUi.showWaiting(TextTable.getText(1746, "di_提示生成订单", (String[][]) null));
    }

    /**
     * Handles the order reply. "-1" shows a failure message and leaves order null. Any other text
     * becomes the order and is routed by the selected passage: to a panel, a channel helper or the
     * amount panel. Passages matched by an empty branch only store the order. With no list loaded,
     * the amount panel opens.
     */
    public static void reqRechargeOrderResult(String res) {
        if (res.equals("-1")) {
            GameUi.showMessage(TextTable.getText(1754, "di_提示获订号失败", (String[][]) null));
            order = null;
        } else {
            GameUi.setWaiting(false);
            order = res;
            if (channelPassage != null) {
                if (channelPassage[ChargeList_Sel] == 9900) {
                    GameUi.setWaiting(false);
                    // The order opens RechargePanel2 only when the list selection marked the
                    // builder busy.
                    if (zhifubao == 1) {
                        RechargePanel2.open(ChargeList_Sel);
                        status = status_info;
                    }
                } else if (channelPassage[ChargeList_Sel] == 2713 || channelPassage[ChargeList_Sel] == 2714 || channelPassage[ChargeList_Sel] == 2715) {
                    GameUi.setWaiting(false);
                    // Mode 1, set when the row was picked, makes the order open RechargePanel.
                    if (RechargePanel.mode == 1) {
                        RechargePanel.open(ChargeList_Sel);
                        status = status_info;
                    }
                } else if (channelPassage[ChargeList_Sel] == 6400) {
                    GameUi.setWaiting(false);
                    if (RechargePanel.mode == 1) {
                        RechargePanel.open(ChargeList_Sel);
                        status = status_info;
                    }
                } else if (channelPassage[ChargeList_Sel] == 3000 ||
                        channelPassage[ChargeList_Sel] == 2901 ||
                        channelPassage[ChargeList_Sel] == 2902 ||
                        channelPassage[ChargeList_Sel] == 2903 ||
                        channelPassage[ChargeList_Sel] == 2904 ||
                        channelPassage[ChargeList_Sel] == 2905) {
                } else if (channelPassage[ChargeList_Sel] == 1101 || channelPassage[ChargeList_Sel] == 2801) {
                    // The channel code decides whether the order goes to DiwangChannel or to
                    // PassportLogin. Both paths return to the list.
                    if(ClientInfo.getChannelCode().equals("UCZBIOS") || ClientInfo.getChannelCode().equals("UCDWSGIOS")) {
                        DiwangChannel.sendMessage(order);
                        status = status_list;
                    } else {
                        PassportLogin.onLoginError(order);
                        status = status_list;
                    }
                } else if (channelPassage[ChargeList_Sel] == 1301||channelPassage[ChargeList_Sel] == 9700||
                        channelPassage[ChargeList_Sel] == 2000 ||
                        channelPassage[ChargeList_Sel] == 5700 ||
                        channelPassage[ChargeList_Sel] == 6000 ||
                        channelPassage[ChargeList_Sel] == 700 ||
                        channelPassage[ChargeList_Sel] == 800 ||
                        channelPassage[ChargeList_Sel] == 1500 ||
                        channelPassage[ChargeList_Sel] == 2201 ||
                        channelPassage[ChargeList_Sel] == 2500 ||
                        channelPassage[ChargeList_Sel] == 4000 ||
                        channelPassage[ChargeList_Sel] == 4300 ||
                        channelPassage[ChargeList_Sel] == 2202 || channelPassage[ChargeList_Sel] == 2203
                        || channelPassage[ChargeList_Sel] == 2204 ||
                        channelPassage[ChargeList_Sel] == 2400 ||
                        channelPassage[ChargeList_Sel] == 3501 || channelPassage[ChargeList_Sel] == 3502 || channelPassage[ChargeList_Sel] == 3503
                        || channelPassage[ChargeList_Sel] == 3504 || channelPassage[ChargeList_Sel] == 3505 || channelPassage[ChargeList_Sel] == 3506 ||
                        channelPassage[ChargeList_Sel] ==3601 || channelPassage[ChargeList_Sel] ==3602 || channelPassage[ChargeList_Sel] ==3603
                        ||channelPassage[ChargeList_Sel] ==3604 || channelPassage[ChargeList_Sel] ==3605 || channelPassage[ChargeList_Sel] ==3606
                        ||channelPassage[ChargeList_Sel] ==3101 ||channelPassage[ChargeList_Sel] ==3102 || channelPassage[ChargeList_Sel] ==3103
                        ||channelPassage[ChargeList_Sel] ==3104 ||channelPassage[ChargeList_Sel] ==3105 || channelPassage[ChargeList_Sel] ==3106 ||
                        channelPassage[ChargeList_Sel] == 4901 || channelPassage[ChargeList_Sel] == 4902 ||
                        channelPassage[ChargeList_Sel] == 4903 || channelPassage[ChargeList_Sel] == 4904 || channelPassage[ChargeList_Sel] == 4905 ||
                        channelPassage[ChargeList_Sel] == 5400) {
                } else if (channelPassage[ChargeList_Sel] == 1900 ||
                        channelPassage[ChargeList_Sel] == 1901 ||
                        channelPassage[ChargeList_Sel] == 1902) {
                    GameUi.setWaiting(false);
                    status = status_GB;
                    initGb();
                } else if (channelPassage[ChargeList_Sel] == 1600 ||
                        channelPassage[ChargeList_Sel] == 1700 ||
                        channelPassage[ChargeList_Sel] == 1501 ||
                        channelPassage[ChargeList_Sel] == 1502 ||
                        channelPassage[ChargeList_Sel] == 1503) {
                } else if (channelPassage[ChargeList_Sel] == 2301 || channelPassage[ChargeList_Sel] == 2302 || channelPassage[ChargeList_Sel] == 2303
                        || channelPassage[ChargeList_Sel] == 2304 || channelPassage[ChargeList_Sel] == 2305 || channelPassage[ChargeList_Sel] == 2306
                        || channelPassage[ChargeList_Sel] == 2307) {
                    GameUi.setWaiting(false);
                    // Uses the typeIndex chosen at selection and the row's description text.
                    SerialChannel.pay(SerialChannel.typeIndex, channelDec[ChargeList_Sel],
                            order);
                } else if (channelPassage[ChargeList_Sel] == 5501 || channelPassage[ChargeList_Sel] == 5502 || channelPassage[ChargeList_Sel] == 5503
                        || channelPassage[ChargeList_Sel] == 5504 || channelPassage[ChargeList_Sel] == 5505 || channelPassage[ChargeList_Sel] == 5506
                        || channelPassage[ChargeList_Sel] == 5507) {
                    GameUi.setWaiting(false);
                    RechargeCooldown.callChannelApi(RechargeCooldown.flag, channelDec[ChargeList_Sel], order);
                } else if (channelPassage[ChargeList_Sel] == 6201 || channelPassage[ChargeList_Sel] == 6202 || channelPassage[ChargeList_Sel] == 6203
                        || channelPassage[ChargeList_Sel] == 6204 || channelPassage[ChargeList_Sel] == 6205 || channelPassage[ChargeList_Sel] == 6206
                        || channelPassage[ChargeList_Sel] == 6207) {
                    GameUi.setWaiting(false);
                    ProductTable.requestPay(ProductTable.saveFlag, channelDec[ChargeList_Sel], order);

                } else if (channelPassage[ChargeList_Sel] == 9600) {
                    GameUi.setWaiting(false);
                    status = status_GB;
                    initGb();
                }
                else if (channelPassage[ChargeList_Sel] == 6500) {
                    GameUi.setWaiting(false);
                    status = status_GB;
                    initGb();
                }
                else if (channelPassage[ChargeList_Sel] == QqChannel.getSdkState()) {
                } else if (channelPassage[ChargeList_Sel] == 3401) {
                    GameUi.showWaiting("请求授权中，请稍后...");
                    ChargeTypeService.authorize(order);
                } else if (channelPassage[ChargeList_Sel] == 3402) {
                    GameUi.showWaiting("请求充值中，请稍后...");
                    // Charges the type picked in the type panel, with that type's amount text
                    // parsed to a number, then stays on the second list.
                    ChargeTypeService.charge(ChargeTypeService.typeIds[ChargeTypePanel.selected], order,
                            ScreenInfo.parseInt(ChargeTypeService.amounts[ChargeTypePanel.selected]));
                    status = status_secondlist;
                } else if (channelPassage[ChargeList_Sel] == 3403) {
                    GameUi.showWaiting("请求充值中，请稍后...");
                    // Passage 3403 charges only the selected amount and then goes back to the
                    // list.
                    ChargeTypeService.charge(order,
                            ScreenInfo.parseInt(ChargeTypeService.amounts[ChargeTypePanel.selected]));
                    status = status_list;
                } else if (channelPassage[ChargeList_Sel] == 3301 || channelPassage[ChargeList_Sel] == 3302 || channelPassage[ChargeList_Sel] == 3303
                        || channelPassage[ChargeList_Sel] == 3304 || channelPassage[ChargeList_Sel] == 3305 || channelPassage[ChargeList_Sel] == 3306
                        || channelPassage[ChargeList_Sel] == 3307) {
                } else {
                    // Unmatched passages, like the 1900 to 1902, 9600 and 6500 branches above,
                    // open the amount panel.
                    GameUi.setWaiting(false);
                    status = status_GB;
                    initGb();
                }
            } else {
                GameUi.setWaiting(false);
                status = status_GB;
                initGb();
            }
        }
    }

    /**
     * Submits the amount panel. The typed amount must be non-empty and numeric, and an order must
     * be present; otherwise a message is shown. Then the selected passage chooses the channel:
     * 9600 and 6500 pass the amount to their helpers and start payment, and 1900 to 1902
     * initialise ChannelInit with the row description.
     */
    public static void productOrder() {
        if (chargeNumGold.equals("") || !ScreenInfo.isNumber(chargeNumGold)) {
            GameUi.showMessage(TextTable.getText(1737, "di_提示数量不合法", (String[][]) null));
        } else if (order == null || order.equals("")) {
            GameUi.showMessage(TextTable.getText(1754, "di_提示获订号失败", (String[][]) null));
        } else {
            if (channelPassage != null) {
                {
                    if (channelPassage[ChargeList_Sel] == 9600) {
                        GoldChannel.setAmount(chargeNumGold);
                        GoldChannel.pay();
                    } else if (channelPassage[ChargeList_Sel] == 1000 ||
                            channelPassage[ChargeList_Sel] == 1001 ||
                            channelPassage[ChargeList_Sel] == 1002 ||
                            channelPassage[ChargeList_Sel] == 1003 ||
                            channelPassage[ChargeList_Sel] == 1004 ||
                            channelPassage[ChargeList_Sel] == 1300 ||
                            channelPassage[ChargeList_Sel] == 6600 ||
                            channelPassage[ChargeList_Sel] == 1301||channelPassage[ChargeList_Sel] == 9700
                    ) {
                    }
                    else if (channelPassage[ChargeList_Sel] == 1900 ||
                            channelPassage[ChargeList_Sel] == 1901 ||
                            channelPassage[ChargeList_Sel] == 1902) {
                        ChannelInit.init(channelDec[ChargeList_Sel]);
                    }
                    else if (channelPassage[ChargeList_Sel] == 2000 ||
                            channelPassage[ChargeList_Sel] == 5700 ||
                            channelPassage[ChargeList_Sel] == 6000 ||
                            channelPassage[ChargeList_Sel] == 700 ||
                            channelPassage[ChargeList_Sel] == 800 ||
                            channelPassage[ChargeList_Sel] == 1500 ||
                            channelPassage[ChargeList_Sel] == 3000 ||
                            channelPassage[ChargeList_Sel] == 3101 || channelPassage[ChargeList_Sel] == 3102 ||
                            channelPassage[ChargeList_Sel] == 3103 || channelPassage[ChargeList_Sel] == 3104 ||
                            channelPassage[ChargeList_Sel] == 3105 || channelPassage[ChargeList_Sel] == 3106 ||
                            channelPassage[ChargeList_Sel] == 1600 || channelPassage[ChargeList_Sel] == 1700 ||
                            channelPassage[ChargeList_Sel] == 1501 || channelPassage[ChargeList_Sel] == 1502 ||
                            channelPassage[ChargeList_Sel] == 1503 ||
                            channelPassage[ChargeList_Sel] == 2201 || channelPassage[ChargeList_Sel] == 2202 ||
                            channelPassage[ChargeList_Sel] == 2203 || channelPassage[ChargeList_Sel] == 2204 ||
                            channelPassage[ChargeList_Sel] == 2400 || channelPassage[ChargeList_Sel] == 4300) {
                    } else if (channelPassage[ChargeList_Sel] == 6500) {
                        QuantityChannel.setAmount(chargeNumGold);
                        QuantityChannel.pay();
                    } else if (channelPassage[ChargeList_Sel] == 5100) {

                    }
                }
            }
        }
    }

    /**
     * Shows a confirm or back choice with the given text and enters status_goldtip. run() tells
     * the two buttons apart by their labels.
     */
    public static void initGoldTip(String s) {
        GameUi.showChoice(s, new String[]{GameUi.confirmLabel, GameUi.backLabel},
                new short[]{2557, 2547},
                new String[]{"充值", "返回"}, 0);
        status = status_goldtip;
    }

    /**
     * Opens the amount panel directly, without going through the order reply.
     */
    public static void initGB_MSDK() {
        GameUi.setWaiting(false);
        status = status_GB;
        initGb();
    }

    /**
     * Lays out the card form for a row and clears its fields. The info area height is the icon
     * height plus the text height plus 5, shrunk so that at least 85 pixels remain for the fields.
     * Example: panelHeight 300, icon 48 and text 200 give 253, leaving 47, so the field area
     * becomes 85 and the info area 215.
     */
    public static void initChargeInfo(final int channelIndex) {
        channelIdx = (short) channelIndex;
        panelWidth = GameUi.contentWidth - 10<<0;
        panelHeight = GameUi.contentHeight - 15 - buttonHeight<<0;
        final String menu_str[] = new String[]{
                "chargeInfo_value",
                "chargeInfo_account",
                "chargeInfo_password",
                "chargeInfo_charge",
                "chargeInfo_game",
        };

        // The password label width is measured once and used as the label column for all three
        // fields.
        final int labelW = Graphics.stringWidth(TextTable.getText(1367, "di_密码", (String[][]) null) + "：");
        final int l_w = panelWidth - 10 - 15 - labelW; // 控件最大宽度

        // 游戏充值界面 标签框高度
        int iconHeight = Graphics.getImageHeight(channelRes[channelIdx]);
        // An unloaded or missing image reports a height of 0 or less, so 48 is used instead.
        if (iconHeight <= 0)
            iconHeight = 48;
        // 标签框 高度
        int txth = GameUi.getTextHeight(channelDec[channelIdx], panelWidth - 15);
        // With no cached bytes, the placeholder image's height is used, since that image is what
        // gets drawn.
        int itey = channelData[getResIdx(channelMode[channelIdx])] == null ? ConfigApi.getImageHeight(2126, 0) : iconHeight;
        info_Infopanle_H = itey + txth + 5;
        int item_h = panelHeight - info_Infopanle_H;
        if (item_h < 85) {
            item_h = 85;
            info_Infopanle_H = panelHeight - item_h;
        }
        ImageBatch.release("chargeInfo");// 注销原有的
        ImageBatch.init("chargeInfo", new short[] { (short) (GameUi.contentX + 10),
                (short) (GameUi.contentY + 10),
                (short) (panelWidth - 15), (short) info_Infopanle_H });

        // 设置滚动条参数
        ImageBatch.setContentSize("chargeInfo", panelWidth - 15, txth + itey + 10);

        // 75 covers the three 25-pixel rows. The rest is split into four gaps: 85 becomes 10, and
        // (10 - 10) / 4 gives 0.
        item_h -= 75;
        int itex = (item_h - 10) / 4;// 项目 1 - 2之间高度
        int pcxa = GameUi.getComponentHeight(11);

        AnnounceSlots.reset("chargeInfo", true);

        ButtonBar.create(menu_str[0], 24, -1, -1, "", l_w);
        ButtonBar.create(menu_str[1], 24, -1, -1, "", l_w);
        ButtonBar.create(menu_str[2], 24, -1, -1, "", l_w);
        ButtonBar.create(menu_str[3], 8, 3076, 3076, "支付", buttonWidth);
        ButtonBar.create(menu_str[4], 8, 2547, 2547, "返回", buttonWidth);

        if (AnnounceSlots.size("chargeInfo") == 0) {
            int s_x = GameUi.contentX + 5 + 10;
            int s_y = GameUi.contentY + 5 + info_Infopanle_H + 5 + itex;

            // The fields stack at s_y, s_y + (itex + 25) and s_y + 2 * (itex + 25), each centred
            // in its 25-pixel row by (25 - pcxa) / 2.
            AnnounceSlots.setPosition("chargeInfo", menu_str[0], s_x + labelW, (25 - pcxa) / 2 + s_y);
            AnnounceSlots.setPosition("chargeInfo", menu_str[1], s_x + labelW, s_y + itex + 25 + (25 - pcxa) / 2);
            AnnounceSlots.setPosition("chargeInfo", menu_str[2], s_x + labelW, s_y + (itex + 25) * 2 + (25 - pcxa) / 2);

            // Pay sits at the bottom left and back at the bottom right, one button height above
            // the frame bottom.
            s_y = GameUi.frameHeight + GameUi.frameY - 10 - buttonHeight * 2;
            AnnounceSlots.setPosition("chargeInfo", menu_str[3], GameUi.contentX + 5, s_y + 5 + buttonHeight);
            AnnounceSlots.setPosition("chargeInfo", menu_str[4], GameUi.contentX + GameUi.contentWidth - 5 - buttonWidth,
                    s_y + 5 + buttonHeight);
        }

        chargeValue = "";
        chargeAccount = "";
        chargePassword = "";
        chargeValueInt = 0;
        // The form opens with focus on the fields and buttons, not the scroll area.
        chargeInfo_mainidx = 1;
    }

    /**
     * Lays out the amount panel: four fifths of the content width and half its height, centred on
     * screen. The input box is half the panel wide but no wider than what is left after the label
     * and a 20-pixel margin. Example: panel 200 and label 90 give min(100, 200 - 20 - 90) = 90.
     */
    public static void initGb() {
        final String str1 = "充值金额(元)：";

        final int t = GameUi.getComponentHeight(9);
        panelWidth = (GameUi.contentWidth * 4) / 5;
        panelHeight = GameUi.contentHeight / 2;
        gbPanelX = (short) ((screenWidth - panelWidth) / 2);
        gbPanelY = (short) ((screenHeight - panelHeight) / 2);

        final int space = (panelHeight - t - 15 - buttonHeight - lineHeight * 2) / 3;

        final String menu_str[] = new String[]{
                "buynum_input", "buynum_sure", "buynum_return"};

        int l_w = panelWidth / 2;// 输入控件的宽
        l_w = l_w > (panelWidth - 20 - Graphics.stringWidth(str1)) ? panelWidth - 20
                - Graphics.stringWidth(str1) : l_w;
        AnnounceSlots.reset("buynum", true);// 先释放缓存

        ButtonBar.create(menu_str[0], 11, -1, -1, "", l_w);
        ButtonBar.create(menu_str[1], 8, 2570, 2570, "", buttonWidth);
        ButtonBar.create(menu_str[2], 8, 2547, 2547, "", buttonWidth);

        // Positions are set only when the bar reports no positioned slots after the reset.
        if (AnnounceSlots.size("buynum") == 0) {// 设置按钮坐标

            int s_x = gbPanelX + 10 + Graphics.stringWidth(str1);
            // 添加输入框的位置
            AnnounceSlots.setPosition("buynum", menu_str[0], s_x, gbPanelY + t + 5 + space);

            int s_y = gbPanelY + panelHeight - 5 - buttonHeight;
            // 确认按钮
            AnnounceSlots.setPosition("buynum", menu_str[1], gbPanelX + 5, s_y);

            // 返回按钮
            AnnounceSlots.setPosition("buynum", menu_str[2], gbPanelX + panelWidth - 5 - buttonWidth, s_y);

        }
    }

    /**
     * Passing -1 makes reqRubyUrlResult run silently.
     */
    public static void setReqRubyType(int Type) {
        rubyUrlState = Type;
    }

    /**
     * Stores "-1" before sending request 17, so repeat calls send nothing until the reply clears
     * it. The full URL is written to the log.
     */
    public static void reqRubyUrl(String appKey) {
        if (rubyUrl == null || "".equals(rubyUrl)) {
            rubyUrl = "-1";
            String url = "system/gateway/access-url.action?" +
                    "identity=" + appKey;
            PassportRequests.request(17, url);
            ScreenInfo.log(ServerConfig.getServerUrl() + url);
        }
    }

    /**
     * Clears rubyUrl first so a later selection can ask again. The reply must have exactly two
     * backtick fields, and a negative first field shows the second as a message. On success the
     * address is stored, and if passage 6400 is selected, the order request follows.
     */
    public static void reqRubyUrlResult(String res) {
        rubyUrl = "";
        if (rubyUrlState != -1) {
            GameUi.setWaiting(false);
        }
        final String s[] = TextWrapper.split(res, "`");
        if (s.length != 2) {
            if (rubyUrlState != -1) {
                GameUi.showMessage("正在获取充值地址异常，请稍后重试！");
            }
            // rubyUrlState goes back to 0 only in this malformed-reply case.
            rubyUrlState = 0;
            return;
        } else if (s[0].startsWith("-") && ScreenInfo.parseInt(s[0]) < 0) {
            if (rubyUrlState != -1) {
                GameUi.showMessage(s[1]);
            }
            return;
        }
        rubyUrl = s[1];
        if (channelPassage[ChargeList_Sel] == 6400) {
            reqRechargeOrder();
            RechargePanel.mode = 1;

        }
    }

    /**
     * -1 shows the send-failed message. Any other value clears the waiting indicator.
     */
    public static void reqSendOrder(int order) {
        if (order == -1) {
            GameUi.showMessage(TextTable.getText(1756, "di_提示发送订单失败", (String[][]) null));
        } else {
            GameUi.setWaiting(false);
        }
    }
    /**
     * Sends request 12 with the typeId, the amount and the URL-encoded account and password.
     * Encoding keeps characters such as & or = in card text from splitting the query.
     */
    public static void reqCharge(String typeId, int value, String account, String password) {
        PassportRequests.request(12,
                "asset/charge/order.action?session=" + PassportRequests.getTokenA() + "&typeId=" + typeId +
                "&amount=" + value + "&account=" + encodeParam(account) + "&password=" + encodeParam(password) +
                "&areaKey=" + AccountService.areaKey +
                "&target=" + "1,91");
    }

    /**
     * Encodes a value for the query string. Every Java platform must support UTF-8, so the
     * exception is not expected.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 返回 充值信息请求
     */
    public static void reqChargeResult(String res) {
        // A negative first field shows the second field as an error. Otherwise the success text is
        // shown with the second field as the order number.
        final String priceS[] = TextWrapper.split(res, "`");

        if (priceS[0].startsWith("-") && ScreenInfo.parseInt(priceS[0]) < 0) {
            GameUi.showMessage(priceS[1]);
        } else {
            GameUi.showMessage(TextTable.getText(1736, "di_提示提交成功", (String[][]) null) + "！\n"
                    + TextTable.getText(1775, "di_标题订单号", (String[][]) null) + priceS[1]);
        }
    }
    
    /**
     * Code 0 clears the waiting indicator and allows the amount panel. Codes -1 and 1 block it
     * with their own messages. Other codes change nothing.
     */
    public static void reqInitCommodityResult(int type){
        if(type == 0){
            GameUi.setWaiting(false);
            commodityResult = true;
        }else if(type == -1){
            commodityResult = false;
            GameUi.showMessage(TextTable.getText(1759, "di_提示初始商品失败", (String[][]) null));
        }else if(type == 1){
            commodityResult = false;
            GameUi.showMessage(TextTable.getText(1732, "di_提示无此类商品", (String[][]) null));
        }
    }
}
