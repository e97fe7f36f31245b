/*
 * Step-by-step login state machine for a platform login SDK. startLogin clears userName and
 * password, marks the flow ready and starts the SDK login. runLogin then waits for either
 * credential to become non-empty and sends both, plus token, to AccountService for channel code 0,
 * or to the popup otherwise. The configuring state runs the network setup started by beginConfig.
 * checkConfig returns the flow to ready once the result dialog closes.
 */
package valneRen.game.channel;

import scriptAPI.core.DataReader;
import scriptAPI.extAPI.LoginSdkAPI;
import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.game.AccountService;
import valneRen.game.ChannelConfig;
import valneRen.game.MessageDialog;
import valneRen.game.PopupUi;
import valneRen.game.TitleScreen;

public class LoginFlow {

    /**
     * Idle sends the game to scene 2. Ready waits for credentials. Logging in only updates the
     * title screen. Configuring runs the network setup.
     */
    public final static int
            STATE_IDLE = 0, STATE_READY = 1, STATE_LOGGING_IN = 2, STATE_CONFIGURING = 3;
    public static int status = STATE_IDLE;
    /**
     * True after checkConfig has configured the network and shown the outcome. beginConfig resets
     * it.
     */
    static boolean configured;
    public static String userName;
    public static String password;
    public static String token;


    public static void reset() {
        TitleScreen.init();
        status = STATE_IDLE;
    }

    public static void drawScreen() {
        TitleScreen.draw();
    }

    public static void backupRecord() {
        LoginSdkAPI.backupRecord();
    }

    public static void restoreRecord() {
        LoginSdkAPI.restoreRecord();
    }

    /** The title's new-player start (scene 3): the platform's SDK login. */
    public static void init() {
        startLogin();
    }

    public static void startLogin() {
        // Only these two are cleared; token keeps whatever value it already had.
        userName = "";
        password = "";
        status = STATE_READY;
        LoginSdkAPI.login();
    }


    public static void runLogin() {
        if (status == STATE_READY) {
            // Both still empty means the SDK has not supplied credentials yet. token is not
            // checked here.
            if ("".equals(userName) && "".equals(password)) {
                return;
            }
            // The state moves on before the login is dispatched, so the next calls go to
            // TitleScreen.update and do not log in again.
            status = STATE_LOGGING_IN;
            AccountService.setRegistering(false);
            int channelCode = ChannelConfig.getChannelCode();
            // Channel code 0 uses AccountService directly. Other codes pass the same three values
            // to the popup, opened with 3.
            if (channelCode == 0) {
                AccountService.setUserName(userName);
                AccountService.setPassword(password);
                AccountService.setSessionId(token);
                AccountService.login();
            } else {
                PopupUi.setUserName(userName);
                PopupUi.setPassword(password);
                PopupUi.setSessionId(token);
                PopupUi.open(3);
            }
        } else if (status == STATE_IDLE) {

            // Idle switches to scene 2 and reinitialises the title screen on each call made in
            // this state.
            GameStateController.setScene(2);
            TitleScreen.init();

        } else if (status == STATE_CONFIGURING) {
            checkConfig();
        } else if (status == STATE_LOGGING_IN) {
            TitleScreen.update();
        }
    }


    static void checkConfig() {
        if (!configured) {
            // The first call configures the network and shows one of three messages, chosen by
            // whether the result is -1, 0 or another value.
            int result = DataReader.configureNetwork(ServerConfig.getPasswordUrl());
            if (result == -1) {
                MessageDialog.showMessage("");
            } else if (result == 0) {
                MessageDialog.showMessage("\u914d\u7f6e\u6210\u529f\uff0c\u8fde\u63a5\u65b9\u5f0f\uff1a\u4ee3\u7406\uff01");
            } else {
                MessageDialog.showMessage("\u914d\u7f6e\u6210\u529f\uff0c\u8fde\u63a5\u65b9\u5f0f\uff1a\u76f4\u8fde\uff01");
            }
            MessageDialog.setShowCancel(false);
            configured = true;
        } else {
            // When the dialog reaches state 0, the flow returns to ready and waits for credentials
            // again.
            if (MessageDialog.getState() == 0) {
                status = STATE_READY;
            }
        }
    }

    static void beginConfig() {
        // The configured flag is cleared so the next checkConfig runs configureNetwork. The
        // configuring state routes runLogin there.
        configured = false;
        status = STATE_CONFIGURING;
        MessageDialog.showWaiting("\u6b63\u5728\u4e3a\u4f60\u9002\u914d\u7f51\u7edc\uff0c\u8bf7\u7a0d\u5019...");
        MessageDialog.setShowCancel(false);
    }

}
