/*
 * Runs a username and password login as a state machine driven by repeated submit calls.
 * enterInputState clears both fields, sets state 1 and loads stored preferences through
 * PreferenceStub. Once either field is non-empty, submit moves to state 2 and sends the
 * credentials through AccountService.loginWithPassword or, in the other login mode, through
 * PopupUi popup 3. State 0 goes back to scene 2 and the title menu, and state 2 keeps updating the
 * title screen.
 */
package valneRen.game.channel;

import scriptAPI.extAPI.PreferenceStub;
import valneRen.GameStateController;
import valneRen.game.AccountService;
import valneRen.game.ChannelConfig;
import valneRen.game.PopupUi;
import valneRen.game.TitleScreen;

public class PasswordChannel {
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOGGING_IN = 2;
    public static String userName;
    public static String password;
    public static int state = 0;

    public static void reset() {
        TitleScreen.startMenu();
        state = 0;
    }

    public static void showToast(String message) {
        PreferenceStub.save(message);
    }

    public static void enterInputState() {
        userName = "";
        password = "";
        state = 1;
        PreferenceStub.load();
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
                    AccountService.setAccountId(userName);
                    AccountService.loginWithPassword();
                } else {
                    PopupUi.setUserName(userName);
                    PopupUi.setPassword(password);
                    PopupUi.setAccountId(userName);
                    PopupUi.show(3);
                }
            }
        } else if (state == 0) { // 休眠状态
            GameStateController.setScene(2);
            TitleScreen.startMenu();
        } else if (state == 2) {  // 处于登陆阶段
            TitleScreen.update();
        }
    }

    public static void showLoginPanel() {
        TitleScreen.render();
    }
}
