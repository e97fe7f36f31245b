/*
 * Runs an account login as an integer state machine that advances each time submit is called.
 * enterInputState sets both credentials to empty strings and sets state 1. In state 1, submit
 * moves to state 2 and hands the credentials to AccountService or, in the other login mode, to
 * PopupUi popup 3. State 3 runs the network probe and returns to state 1 once its message box is
 * dismissed. State 0 resets the scene, the config and all role data, then restarts the title menu.
 */
package valneRen.game.channel;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.data.Role;
import valneRen.game.AccountService;
import valneRen.game.ChannelConfig;
import valneRen.game.MessageBox;
import valneRen.game.PopupUi;
import valneRen.game.TitleScreen;

public class AccountChannel {
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOGGING_IN = 2;
    public static final int STATE_ADAPTING = 3;
    /**
     * Both stay null until enterInputState sets them to empty strings; submit goes ahead when
     * either one is non-empty.
     */
    public static String accountName;
    public static String accountPassword;
    public static int state = 0;

    public static void reset() {
        TitleScreen.startMenu();
        state = 0;
    }

    public static void onLoginResult(String userName, String password) {
    }

    public static void enterInputState() {
        accountName = "";
        accountPassword = "";
        state = 1;
    }

    public static void submit() {
        if (state == 1) {
            // 输入理论登陆状态
            if (!"".equals(accountName) || !"".equals(accountPassword)) {
                // Only one of name or password has to be filled; with both empty, state stays 1
                // and the next submit checks again.
                state = 2;
                AccountService.setAutoLogin(false);
                // Login mode 0 logs in through AccountService; any other mode passes the same
                // values to PopupUi and opens popup 3.
                if (ChannelConfig.getLoginMode() == 0) {
                    AccountService.setUserName(accountName);
                    AccountService.setPassword(accountPassword);
                    AccountService.setAccountId(accountName);
                    AccountService.login();
                } else {
                    PopupUi.setUserName(accountName);
                    PopupUi.setPassword(accountPassword);
                    PopupUi.setAccountId(accountName);
                    PopupUi.show(3);
                }
            }
        } else if (state == 0) { // 休眠状态
            // An idle submit clears the config and all role data before restarting the title menu,
            // so nothing from the earlier session carries over.
            GameStateController.setScene(2);
            GameStateController.setLastScene(2);
            ConfigApi.reset();
            Role.destroyAllData();
            TitleScreen.startMenu();
        } else if (state == 3) {
            configureNetwork();
        } else if (state == 2) {  // 处于登陆阶段
            TitleScreen.update();
        }
    }

    /**
     * Two-phase flag for configureNetwork: false means the probe has not run yet, true means its
     * result message is already showing.
     */
    static boolean networkConfigured;

    static void startNetworkAdaptation() {
        networkConfigured = false;
        state = STATE_ADAPTING;
        MessageBox.showLoading("正在为你适配网络，请稍候...");
        MessageBox.setCancelable(false);
    }

    static void configureNetwork() {
        if (!networkConfigured) {
            // The probe result picks the message: -1 is failure with a direct fallback, 0 is
            // proxy, and any other value is direct.
            int ret = DataReader.probeConnection(ServerConfig.getPasswordUrl());
            String message = ret == -1 ? "配置失败，默认使用连接方式：直连！" : (ret == 0 ? "配置成功，连接方式：代理！" : "配置成功，连接方式：直连！");
            MessageBox.showMessage(message);
            MessageBox.setCancelable(false);
            networkConfigured = true;
        } else {
            // Stays in state 3 until the box reports state 0, so the result stays on screen until
            // that happens.
            if (MessageBox.getState() == 0) {
                state = STATE_READY;
            }
        }
    }

    public static void onLoginCancel() {

    }

    public static void showLoginPanel() {
        TitleScreen.render();
    }

}
