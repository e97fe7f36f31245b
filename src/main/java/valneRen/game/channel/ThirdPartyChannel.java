/*
 * Runs a third-party login as a state machine advanced by repeated submit calls, with credential
 * entry going through PayStateManager. enterInputState clears both fields, sets state 1 and calls
 * PayStateManager.waitForPay. submitCredentials forwards a name and an encoded password to
 * PayStateManager. Once either field is non-empty, submit moves to state 2 and logs in through
 * AccountService or PopupUi popup 3, using the password value as the account id. State 3 runs the
 * network probe and returns to state 1 once its message box is dismissed.
 */
package valneRen.game.channel;

import scriptAPI.core.DataReader;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.PayStateManager;
import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.game.AccountService;
import valneRen.game.ChannelConfig;
import valneRen.game.MessageBox;
import valneRen.game.PopupUi;
import valneRen.game.TitleScreen;

public class ThirdPartyChannel {
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOGGING_IN = 2;
    public static final int STATE_ADAPTING = 3;
    public static String userName;
    public static String password;
    public static int state = 0;

    public static void reset() {
        TitleScreen.startMenu();
        state = 0;
    }

    public static void submitCredentials(String userName, String password) {
        // Only the password goes through ScreenInfo.encode; the name is passed as given.
        PayStateManager.startPay(userName, ScreenInfo.encode(password));
    }

    public static void enterInputState() {
        userName = "";
        password = "";
        state = 1;
        PayStateManager.waitForPay();
    }

    public static void submit() {
        if (state == 1) {
            // 输入理论登陆状态
            if (!"".equals(userName) || !"".equals(password)) {
                // Either field being non-empty is enough to start login; with both empty, state
                // stays 1.
                state = 2;
                AccountService.setAutoLogin(false);
                if (ChannelConfig.getLoginMode() == 0) {
                    AccountService.setUserName(userName);
                    AccountService.setPassword(password);
                    AccountService.setAccountId(password);
                    AccountService.login();
                } else {
                    PopupUi.setUserName(userName);
                    PopupUi.setPassword(password);
                    PopupUi.setAccountId(password);
                    PopupUi.show(3);
                }
            }
        } else if (state == 0) { // 休眠状态
            GameStateController.setScene(2);
            TitleScreen.startMenu();
        } else if (state == 3) {
            configureNetwork();
        } else if (state == 2) {  // 处于登陆阶段
            TitleScreen.update();
        }
    }

    static boolean networkConfigured;

    static void startNetworkAdaptation() {
        networkConfigured = false;
        state = STATE_ADAPTING;
        MessageBox.showLoading("正在为你适配网络，请稍候...");
        MessageBox.setCancelable(false);
    }

    static void configureNetwork() {
        if (!networkConfigured) {
            // -1 gives the failure message with a direct fallback, 0 gives proxy, and any other
            // value gives direct.
            int ret = DataReader.probeConnection(ServerConfig.getPasswordUrl());
            String message = ret == -1 ? "配置失败，默认使用连接方式：直连！" : (ret == 0 ? "配置成功，连接方式：代理！" : "配置成功，连接方式：直连！");
            MessageBox.showMessage(message);
            MessageBox.setCancelable(false);
            networkConfigured = true;
        } else {
            // Stays in state 3 until the box reports state 0, then returns to input state 1.
            if (MessageBox.getState() == 0) {
                state = STATE_READY;
            }
        }
    }

    public static void showLoginPanel() {
        TitleScreen.render();
    }

}
