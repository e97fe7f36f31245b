/*
 * Login and pay-address handling for a channel. login clears token and enters run-login. Each
 * runLogin call waits there for a non-empty token, runs the network setup first when the
 * connection mode is 0, and then passes the token as user name, password and session id to
 * AccountService or the popup, chosen by channel code. startConfig and checkConfig run the setup
 * and return to run-login once the result dialog closes. pay builds the pay URL for an order from
 * Recharge.rubyUrl. reqRubyResult shows server error replies.
 */
package valneRen.game.channel;

import scriptAPI.core.DataReader;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.TextWrapper;
import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.game.AccountService;
import valneRen.game.ChannelConfig;
import valneRen.game.MessageDialog;
import valneRen.game.PopupUi;
import valneRen.game.Recharge;
import valneRen.game.TitleScreen;

public class Rxbaoruan {

    /**
     * Init goes to scene 2 or closes the popup. Run-login waits for the token. Main menu only
     * updates the title screen. Http-config runs the network setup.
     */
    public static final int STATUS_INIT = 0, STATUS_RUNLOGIN = 1, STATUS_MAINMENU = 2, STATUS_HTTPCONFIG = 3;
    public static int status = STATUS_INIT;

    static boolean configured;

    /**
     * Cleared by login. runLogin acts only once this holds a non-empty value.
     */
    public static String token;


    private final static String makeUrlPath =
            "/rxbaoruan/charge/makeurl.action?";
    /**
     * Appended after Recharge.rubyUrl together with "orderId=" and the order id.
     */
    private final static String payPath =
            "/rxbaoruan/charge/pay.action?";


    /**
     * Both values are set only by pay, and only when the token and server address are valid.
     */
    private static String payUrl;
    private static String payNotifyUrl;

    public static void drawLogin() {

        TitleScreen.draw();

    }

    public static void initLogin() {
        TitleScreen.init();
        status = STATUS_INIT;

    }

    public static void login() {
        token = "";
        // runLogin starts waiting for the token from the next call onward.
        status = STATUS_RUNLOGIN;
    }


    public static void runLogin() {
        if (status == STATUS_RUNLOGIN) {


            // An empty token means no login data yet, so the flow waits.
            if ("".equals(token) && "".equals(token)) {
                return;
            } else {
                // Connection mode 0 sends the flow into network setup. checkConfig later returns
                // to run-login, so this check runs again with the same token.
                int state = DataReader.getConnectionMode();
                if (state == 0) {
                    startConfig();
                    return;
                }
                // The state is set before dispatching, so later calls only update the title screen
                // and do not log in twice.
                status = STATUS_MAINMENU;
                AccountService.setRegistering(false);
                int channelCode = ChannelConfig.getChannelCode();
                // Channel code 0 logs in through AccountService. Any other code fills the popup
                // and opens it with 3.
                if (channelCode == 0) {
                    AccountService.setUserName(token);
                    AccountService.setPassword(token);
                    AccountService.setSessionId(token);
                    AccountService.login();
                } else {
                    PopupUi.setUserName(token);
                    PopupUi.setPassword(token);
                    PopupUi.setSessionId(token);
                    PopupUi.open(3);
                }
            }

        } else if (status == STATUS_INIT) {
            int channelCode = ChannelConfig.getChannelCode();
            // In init, channel code 0 moves to scene 2. Any other code closes the popup on each
            // call.
            if (channelCode == 0) {
                GameStateController.setScene(2);
                TitleScreen.init();
            } else {
                PopupUi.close();
            }
        } else if (status == STATUS_HTTPCONFIG) {
            checkConfig();
        } else if (status == STATUS_MAINMENU) {
            TitleScreen.update();

        } else {
            // Any unknown status falls back to init.
            status = STATUS_INIT;
        }
    }


    static void startConfig() {
        // The flag is cleared so the next checkConfig call configures the network. The http-config
        // status routes runLogin to it.
        configured = false;
        status = STATUS_HTTPCONFIG;
        MessageDialog.showWaiting("\u6b63\u5728\u4e3a\u4f60\u9002\u914d\u7f51\u7edc\uff0c\u8bf7\u7a0d\u5019...");
        MessageDialog.setShowCancel(false);
    }

    public static void pay(String order, String payResultUrl) {
        // A null or empty token shows a message and builds no URL.
        if (token == null || token.equals("")) {
            MessageDialog.showMessage("", 1);
        } else {
            // A null, empty or "-1" rubyUrl counts as no server address.
            if (Recharge.rubyUrl == null || Recharge.rubyUrl.equals("") || Recharge.rubyUrl.equals("-1")) {
                MessageDialog.showMessage("\u670d\u52a1\u5668\u5730\u5740\u65e0\u6548\uff01", 1);
            } else {
                // For order "A1" this gives rubyUrl + "/rxbaoruan/charge/pay.action?orderId=A1".
                payUrl = Recharge.rubyUrl + payPath + "orderId=" + order;
                payNotifyUrl = payResultUrl;
            }
        }
    }

    public static void reqRubyResult(String result) {
        // "-1`text" shows text. A two-part reply with a non-negative code, such as "5`x", shows
        // nothing. Any other part count shows the fetch error.
        String splitjudge[] = TextWrapper.split(result, "`");
        if (splitjudge.length == 2) {
            // a negative code means the server sent an error message
            if (splitjudge[0].startsWith("-") && ScreenInfo.parseInt(splitjudge[0]) < 0) {
                MessageDialog.showMessage(splitjudge[1]);
            }
        } else {
            MessageDialog.showMessage("\u6b63\u5728\u83b7\u53d6\u5145\u503c\u5730\u5740\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", 1);
        }

    }


    static void checkConfig() {
        if (!configured) {
            // The password URL is printed to standard output before it is used.
            System.out.println(ServerConfig.getPasswordUrl());
            int result = DataReader.configureNetwork(ServerConfig.getPasswordUrl());
            // The outcomes -1, 0 and any other value each show their own message.
            if (result == -1) {
                MessageDialog.showMessage("");
            } else if (result == 0) {
                MessageDialog.showMessage("\u914d\u7f6e\u6210\u529f\uff0c\u8fde\u63a5\u65b9\u5f0f\uff1a\u4ee3\u7406\uff01");
            } else {
                MessageDialog.showMessage("\u914d\u7f6e\u6210\u529f\uff0c\u8fde\u63a5\u65b9\u5f0f\uff1a\u76f4\u8fde\uff01");
            }
            MessageDialog.setShowCancel(false);
            // Every later call takes the else branch and only watches the dialog.
            configured = true;
        } else {
            // When the dialog reaches state 0, the flow returns to run-login, where the connection
            // mode is checked again.
            if (MessageDialog.getState() == 0) {
                status = STATUS_RUNLOGIN;

            }
        }
    }

}
