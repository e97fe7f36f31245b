/*
 * Login and payment handling for a channel SDK. initLogin resets the title screen and status. Each
 * runLogin call, while in the run-login state, waits for loginCode, rejects "null" and "-1" with a
 * message, and otherwise uses the code as user name, session id and password, sent to
 * AccountService or the popup depending on the channel code. pay first fetches and caches a pay
 * URL from the server, then fetches and caches a user token, and passes both to the SDK with the
 * current order, the role name and loginCode.
 */
package valneRen.game.channel;

import scriptAPI.HttpUtil;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.Rx360API;
import scriptAPI.extAPI.TextWrapper;

import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.data.Role;
import valneRen.game.AccountService;
import valneRen.game.ChannelConfig;
import valneRen.game.MessageDialog;
import valneRen.game.PopupUi;
import valneRen.game.Recharge;
import valneRen.game.TitleScreen;

public class Rx360 {

    public static final int STATUS_INIT = 0;
    public static final int STATUS_RUNLOGIN = 1;

    /**
     * Private, so only runLogin moves into this state.
     */
    private final static int STATUS_LOGGEDIN = 2;
    static public int status = STATUS_INIT;

    private static String payUrl;
    /**
     * null means not fetched yet. After a successful pay it holds only the part of the token
     * before the first backtick.
     */
    private static String userToken = null;
    private static String payResult = "";
    private static String callbackUrl = "";
    private static String passportSessionId = "";

    /**
     * Built once, when the class loads, from the first configured server address.
     */
    private static String validateUrl = ServerConfig.serverAddresses[0] + "system/user/validate.action";
    private static String tokenUrl = "/asset/charge/rx360gettoken.action";
    private static String tokenPath = "";

    public static String loginCode = "";


    public static void initLogin() {
        TitleScreen.init();
        status = STATUS_INIT;
    }


    public static void drawLogin() {
        TitleScreen.draw();
    }

    public static void runLogin() {

        if (status == STATUS_RUNLOGIN) {
            // An empty code means the SDK has not answered yet; status stays at run-login.
            if ("".equals(loginCode)) {
                return;
            }
            // These two values count as a failed login. Status returns to init and a message is
            // shown.
            if ("null".equals(loginCode) || "-1".equals(loginCode)) {
                status = STATUS_INIT;
                MessageDialog.showMessage("");
                return;
            }
            // The state is set before dispatching, so later calls only update the title screen.
            status = STATUS_LOGGEDIN;
            AccountService.setRegistering(false);
            int channelCode = ChannelConfig.getChannelCode();
            if (channelCode == 0) {
                AccountService.setUserName(loginCode);
                AccountService.setSessionId(loginCode);
                AccountService.setPassword(loginCode);
                AccountService.login();
            } else {
                PopupUi.setUserName(loginCode);
                PopupUi.setSessionId(loginCode);
                PopupUi.setPassword(loginCode);
                PopupUi.open(3);
            }
        } else if (status == STATUS_INIT) {
            // In init, only channel code 0 moves to scene 2. Other codes leave everything as it
            // is.
            int channelCode = ChannelConfig.getChannelCode();
            if (channelCode == 0) {
                GameStateController.setScene(2);
                TitleScreen.init();
            }
        } else if (status == STATUS_LOGGEDIN) {
            TitleScreen.update();
        } else {
            // Any unknown status falls back to init.
            status = STATUS_INIT;
        }
    }


    public static void pay() {

        // The URL is fetched once. A reply such as "0`u" splits into two parts and u becomes
        // payUrl, while "-2`text" shows text and leaves payUrl null.
        if (payUrl == null) {
            String temp = HttpUtil.httpGet(ServerConfig.getServerAddress() + tokenPath, null);
            String[] res = TextWrapper.split(temp, "`");
            // A reply with no backtick or with more than one shows the fetch error, and payUrl
            // stays null so the next call tries again.
            if (res.length != 2) {
                MessageDialog.showMessage("\u83b7\u53d6\u5145\u503c\u5730\u5740\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002");
                return;
            }
            // a negative code means the server sent an error message
            if (res[0].startsWith("-") && ScreenInfo.parseInt(res[0]) < 0) {
                MessageDialog.showMessage(res[1]);
                return;
            }
            payUrl = res[1];
        }


        // A null result is fetched again on the next call. An empty or "null" result is kept and
        // leads to the failure message.
        if (userToken == null) {
            userToken = Rx360API.getUser(passportSessionId, validateUrl);
        }
        if (userToken != null
                && !"".equals(userToken)
                && !"null".equals(userToken)) {
            // Only the part before the first backtick is kept; for example, "abc`123" becomes
            // "abc" and stays cached for later calls.
            String splitTokens[] = TextWrapper.split(userToken, "`");
            userToken = splitTokens[0];
            Rx360API.pay(payUrl, Recharge.order, userToken, Role.getName(), loginCode);
        } else {
            MessageDialog.showMessage("\u9a8c\u8bc1\u767b\u5f55\u7528\u6237\u5931\u8d25!");

        }
    }

    public static void reqChargeResult(String result) {

    }

    public static void exit() {
        // Logs the user out of the SDK.
        Rx360API.logout();
    }

    public static void setPassportSessionId(String id) {
        passportSessionId = id;
    }

}
