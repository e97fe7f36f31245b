/*
 * Step-by-step login state machine for a channel SDK. startLogin clears account, amount and extra,
 * marks the flow as loading and asks the SDK to log in. Each runFlow call then acts on status.
 * While loading it waits until one of the three fields changes, then passes them to AccountService
 * when the channel code is 0, or to the popup otherwise. The failed status runs a two-step network
 * setup: beginConfig starts it, and checkConfig returns to loading once the result dialog closes.
 */
package valneRen.game.channel;

import scriptAPI.core.DataReader;
import scriptAPI.extAPI.AccountSdkAPI;
import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.game.AccountService;
import valneRen.game.ChannelConfig;
import valneRen.game.MessageDialog;
import valneRen.game.PopupUi;
import valneRen.game.TitleScreen;

public class ChannelFlow {

    /**
     * Idle sends the game to scene 2. Loading waits for login data. Done only updates the title
     * screen. Failed runs the network setup.
     */
    public final static int
            STATUS_IDLE = 0, STATUS_LOADING = 1, STATUS_DONE = 2, STATUS_FAILED = 3;
    public static int status = STATUS_IDLE;
    /**
     * Set once checkConfig has run configureNetwork and shown its result. beginConfig clears it so
     * the setup runs again.
     */
    static boolean configured;
    public static String account;
    public static String extra;
    /**
     * Passed on as the password in decimal text; for example, 1234 becomes "1234".
     */
    public static int amount;
    public static String lastError = "";

    public static void reset() {
        TitleScreen.init();
        status = STATUS_IDLE;
    }

    public static void drawScreen() {
        TitleScreen.draw();
    }

    public static void fetchUser() {
        AccountSdkAPI.fetchUser();
    }

    public static void fetchRole() {
        AccountSdkAPI.fetchRole();
    }

    public static void fetchPayment() {
        AccountSdkAPI.fetchPayment();
    }

    public static void fetchOrder() {
        AccountSdkAPI.fetchOrder();
    }

    public static void startLogin() {
        // The fields are reset so that runFlow can tell fresh login data apart from data left over
        // from an earlier attempt.
        account = "";
        amount = 0;
        extra = "";
        status = STATUS_LOADING;
        AccountSdkAPI.login();
    }

    public static void runFlow() {
        if (status == STATUS_LOADING) {
            // All three fields still at their cleared values means no login result has arrived
            // yet, so the flow stays in loading and returns.
            if ("".equals(account) && amount == 0 && "".equals(extra)) {
                return;
            }
            // Status is set to done before dispatching, so later calls only update the title
            // screen and the login is not sent a second time.
            status = STATUS_DONE;
            AccountService.setRegistering(false);
            int channelCode = ChannelConfig.getChannelCode();
            // Channel code 0 logs in directly through AccountService. Any other code fills the
            // popup and opens it with 3.
            if (channelCode == 0) {
                AccountService.setUserName(account);
                AccountService.setPassword(amount + "");
                AccountService.setSessionId(extra);
                AccountService.login();
                System.out.println("the end--");
            } else {
                PopupUi.setUserName(account);
                PopupUi.setPassword(amount + "");
                PopupUi.setSessionId(extra);
                PopupUi.open(3);
            }
        } else if (status == STATUS_IDLE) {
            GameStateController.setScene(2);
            TitleScreen.init();
        } else if (status == STATUS_FAILED) {
            checkConfig();
        } else if (status == STATUS_DONE) {
            TitleScreen.update();
        }
    }

    static void checkConfig() {
        if (!configured) {
            // Each outcome of configureNetwork (-1, 0 or any other value) shows its own message.
            int result = DataReader.configureNetwork(ServerConfig.getPasswordUrl());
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
            // Once the dialog reports state 0, status goes back to loading, and runFlow resumes
            // waiting for login data.
            if (MessageDialog.getState() == 0) {
                status = STATUS_LOADING;
            }
        }
    }

    static void beginConfig() {
        // Clearing the flag makes the next checkConfig call configure again. The failed status
        // routes runFlow to checkConfig.
        configured = false;
        status = STATUS_FAILED;
        MessageDialog.showWaiting("\u6b63\u5728\u4e3a\u4f60\u9002\u914d\u7f51\u7edc\uff0c\u8bf7\u7a0d\u5019...");
        MessageDialog.setShowCancel(false);
    }
}
