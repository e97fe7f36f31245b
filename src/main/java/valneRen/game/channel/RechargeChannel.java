/*
 * Drives a recharge purchase in two network steps, tracked by requestState. selectProduct looks up
 * the product's value in productTable. If a pay URL is already cached, it requests an order at
 * once (requestState 2). Otherwise it first requests the URL (requestState 1, pendingType
 * TYPE_URL), and onPayUrlReceived stores the URL and then chains into the order request.
 * consumeOrderReady clears state 2, and checkNetworkTimeout reports when either step runs past its
 * 20-second deadline. setProductData and the getters only store and return the shared product
 * arrays.
 */
package valneRen.game.channel;

import scriptAPI.core.ScreenInfo;
import valneRen.game.MessageBox;
import valneRen.game.Recharge;

public class RechargeChannel {

    static String selectedValue;
    static String[][] productTable;
    static String payUrl;


    /**
     * Set to TYPE_URL while a URL fetch started by selectProduct is outstanding, so
     * onPayUrlReceived knows to continue with an order; any non-null URL resets it to TYPE_NONE.
     */
    static byte pendingType;

    //params type
    private static final byte TYPE_NONE = 0;   // idle
    private static final byte TYPE_URL = 1; // request url
    private static final byte TYPE_ORDER = 2;   // request order


    //request timeout limit
    private static final int REQUEST_TIMEOUT_MS = 20000;

    //the time of the last normal url request
    static long lastUrlRequestTime;
    //minimum interval between normal url requests
    static final long URL_REQUEST_INTERVAL = 10000;

    //product data
    private static String[] productNames;
    private static int[] productAmounts;
    private static String[] productDetails;
    private static String[] productPrices;
    private static String[] productImages;
    private static int[] productStatuses;

    /**
     * 0 is idle, 1 is waiting for the pay URL, 2 is waiting for an order number; entering 1 or 2
     * sets requestDeadline to the current time plus REQUEST_TIMEOUT_MS.
     */
    private static int requestState;
    private static long requestDeadline;

    /**
     * 从充值表查询数据
     *
     * @param table
     * @param key   matched against column 0
     * @return index of the matching row, or -1
     */
    private static int findProductIndex(String[][] table, String key) {
        if (table == null || key == null || table.length <= 0) {
            return -1;
        }
        for (int i = 0, len = table.length; i < len; i++) {
            if (key.equals(table[i][0])) {
                return i;
            }
        }
        return -1;
    }


    public static void setProductData(String[] productNames, int[] productAmounts, String[] productDetails, String[] productPrices, String[] productImages, int[] productStatuses) {
        RechargeChannel.productNames = productNames;
        RechargeChannel.productAmounts = productAmounts;
        RechargeChannel.productDetails = productDetails;
        RechargeChannel.productPrices = productPrices;
        RechargeChannel.productImages = productImages;
        RechargeChannel.productStatuses = productStatuses;
    }

    public static boolean isRechargeAvailable() {
        return false;
    }

    public static boolean isVipProduct(int itemId) {
        // True only for ids 6301 through 6307 inclusive.
        return itemId == 6301 || itemId == 6302 || itemId == 6303 || itemId == 6304 || itemId == 6305 || itemId == 6306 || itemId == 6307;
    }

    public static boolean selectProduct(String productName) {
        boolean ret = false;
        if (productTable != null) {
            selectedValue = null;
            int i;
            // The loop has no break, so when several rows share the name the last match wins; rows
            // with a null name or value are skipped.
            for (i = 0; i < productTable.length; i++) {
                if (productTable[i][0] != null && productTable[i][1] != null) {
                    if (productTable[i][0].equals(productName)) {
                        selectedValue = productTable[i][1];
                    }
                }
            }
            if (selectedValue != null) {
                //the pay url is already known
                if (payUrl != null && !"".equals(payUrl)) {
                    //request recharge order
                    requestRechargeOrder();
                    ret = true;
                } else {
                    //request url
                    requestRechargeUrl(TYPE_URL);
                    ret = true;
                }

            }
        }
        // False means there is no table or no matching row; true only means a request was started,
        // not that it succeeded.
        return ret;
    }

    public static boolean containsVipProduct(int[] productIds) {
        if (productIds != null) {
            for (int productId : productIds) {
                if (isVipProduct(productId))
                    return true;
            }
        }
        return false;
    }

    public static void requestRechargeUrl(int type) {
        if (type == TYPE_URL) {
            pendingType = TYPE_URL;
            Recharge.setReqRubyType(1);
            Recharge.reqRubyUrl("com.gbc.ruby.winphoneiap");
            MessageBox.showLoading("获取充值地址...");
            requestState = 1;
            requestDeadline = ScreenInfo.currentTime() + REQUEST_TIMEOUT_MS;
        } else {
            // Any other type is a background refresh, limited to one per URL_REQUEST_INTERVAL,
            // with no loading box, no deadline and request type -1. Example: a last request at
            // 5000 ms and now at 15000 ms gives 15000 < 15000, which is false, so the call is
            // skipped until now passes 15000.
            long now = ScreenInfo.currentTime();
            if (lastUrlRequestTime + URL_REQUEST_INTERVAL < now) {
                //save the request time
                lastUrlRequestTime = now;
                Recharge.setReqRubyType(-1);
                Recharge.reqRubyUrl("com.gbc.ruby.winphoneiap");
            }
        }
    }


    /**
     * 收到充值相关地址
     *
     * @param url
     */
    public static void onPayUrlReceived(String url) {
        // Any arriving URL ends the waiting step, even one from a background refresh. A null URL
        // still clears state 1 but keeps the old payUrl and pendingType.
        if (requestState == 1) {
            requestState = 0;
        }
        if (url != null) {
            payUrl = url;
            if (pendingType == TYPE_URL) {
                //request recharge order
                requestRechargeOrder();
            }
            //reset state
            pendingType = TYPE_NONE;
        }
    }

    public static String[] getProductNames() {
        return productNames;
    }

    /**
     * orderNo is not read. Returns true once per order request and clears state 2, so a second
     * call returns false.
     */
    public static boolean consumeOrderReady(String orderNo) {
        boolean ret = false;
        if (requestState == 2) {
            requestState = 0;
            ret = true;
        }
        return ret;
    }

    public static int[] getProductAmounts() {
        return productAmounts;
    }

    public static String[] getProductDetails() {
        return productDetails;
    }

    public static String[] getProductPrices() {
        return productPrices;
    }

    public static String[] getProductImages() {
        return productImages;
    }

    public static int[] getProductStatuses() {
        return productStatuses;
    }

    /**
     * Returns 0 when idle or when a pending step has passed requestDeadline (after showing the
     * timeout message), and -1 while still within time. requestState is not cleared on timeout, so
     * each later call shows the message again.
     */
    public static int checkNetworkTimeout() {
        int ret = 0;
        if (requestState != 0) {
            if ((requestState == 1 || requestState == 2) && ScreenInfo.currentTime() > requestDeadline) {
                MessageBox.showMessage("联网超时，请稍候重试！");
                ret = 0;
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    public static void resetRecharge() {
    }

    public static String getPayUrl() {
        return payUrl;
    }

    private static void requestRechargeOrder() {
        //request recharge order
        MessageBox.showLoading("获取订单号...");
        Recharge.reqRechargeOrder();
        requestState = 2;
        requestDeadline = ScreenInfo.currentTime() + REQUEST_TIMEOUT_MS;
    }


}
