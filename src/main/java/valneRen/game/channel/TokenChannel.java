/*
 * Logs in with a single account id delivered through LoginApi, and that same id also serves as the
 * user name and password. enterInputState clears the id, sets state 1 and starts the LoginApi
 * flow. submit then either starts login (state 2) or, for the strings null or -1, returns to state
 * 0 and shows a failure message. validateAccount sends the stored userName to the validation
 * endpoint built from the first server address.
 */
package valneRen.game.channel;

import scriptAPI.extAPI.LoginApi;
import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.data.Role;
import valneRen.game.AccountService;
import valneRen.game.ChannelConfig;
import valneRen.game.MessageBox;
import valneRen.game.PopupUi;
import valneRen.game.TitleScreen;

public class TokenChannel {
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    private static final int STATE_LOGGING_IN = 2;
    public static int state = 0;
    private static String userName = "";
    /**
     * Built once when the class initialises, from serverAddresses[0]; later changes to that array
     * do not reach this string.
     */
    private static String validateUrl = ServerConfig.serverAddresses[0] + "system/user/validate.action";
    public static String accountId = "";

    public static void reset() {
        TitleScreen.startMenu();
        state = 0;
    }

    public static void setUserName(String accountId_) {
        userName = accountId_;
    }

    public static void enterInputState() {
        accountId = "";
        state = 1;
        LoginApi.startLogin();
    }

    public static void submit() {
        if (state == 1) {
            // 输入理论登陆状态
            if (!"".equals(accountId)) {
                // An empty id leaves state 1, so submit waits for the next call; the literal
                // strings null and -1 are treated as a failed login.
                if (!"null".equals(accountId) && !"-1".equals(accountId)) {
                    state = 2;
                    AccountService.setAutoLogin(false);
                    if (ChannelConfig.getLoginMode() == 0) {
                        AccountService.setUserName(accountId);
                        AccountService.setAccountId(accountId);
                        AccountService.setPassword(accountId);
                        AccountService.login();
                    } else {
                        PopupUi.setUserName(accountId);
                        PopupUi.setAccountId(accountId);
                        PopupUi.setPassword(accountId);
                        PopupUi.show(3);
                    }
                } else {
                    state = 0;
                    MessageBox.showMessage("登录失败");
                }
            }
        } else if (state == 0) { // 休眠状态
            // An idle submit restarts the title menu only in login mode 0; any other mode does
            // nothing here.
            if (ChannelConfig.getLoginMode() == 0) {
                GameStateController.setScene(2);
                TitleScreen.startMenu();
            }
        } else if (state == 2) {  // 处于登陆阶段
            TitleScreen.update();
        } else {
            state = 0;
        }
    }

    public static void validateAccount() {
        LoginApi.validate(userName, validateUrl, Role.getName());
    }

    public static void showLoginPanel() {
        TitleScreen.render();
    }
}
