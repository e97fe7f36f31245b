/*
 * Channel class whose login, draw and recharge entry points are mostly empty, built around a
 * network-setup-then-uid login chain. startConfig clears configured and shows a waiting dialog.
 * The first checkConfig call configures the network and shows the outcome. Once that dialog
 * reaches state 0, requestUid asks the SDK for a uid and shows another waiting dialog.
 * checkLoginUid then logs in through AccountService when a uid arrives, or stops waiting if the
 * dialog reaches state 0.
 */
package valneRen.game.channel;

import scriptAPI.core.DataReader;
import scriptAPI.extAPI.RenrenAPI;
import valneRen.ServerConfig;
import valneRen.game.AccountService;
import valneRen.game.MessageDialog;

public class Renren {
    public static final int RECHARGESTATUS_RECHARGEORDER = 0;
    public static final int RECHARGESTATUS_GOTOPAY = 1;
    final static int
            STATUS_INIT = 0, STATUS_RUNLOGIN = 1, STATUS_MAINMENU = 2, STATUS_HTTPCONFIG = 3;
    static int status;
    static int rechargeMode;
    static String order;
    static boolean configured;

    public static void initLogin() {
    }

    /**
     * Only stores the mode; no recharge is started here.
     */
    public static void initRecharge(int mode) {
        rechargeMode = mode;
    }

    public static void setOrder(String orderId) {
        order = orderId;
    }

    public static void login() {
    }

    public static void runLogin() {

    }

    /**
     * Returns -1 on every call, whatever rechargeMode or order hold.
     */
    public static int runRecharge() {
        return -1;
    }

    public static void drawLogin() {
    }

    public static void drawRecharge() {

    }

    static void checkConfig() {
        if (!configured) {
            // -1: failed, 0: connected through a proxy, otherwise direct
            int result = DataReader.configureNetwork(ServerConfig.getPasswordUrl());
            if (result == -1) {
                MessageDialog.showMessage("");
            } else if (result == 0) {
                MessageDialog.showMessage("\u914d\u7f6e\u6210\u529f\uff0c\u8fde\u63a5\u65b9\u5f0f\uff1a\u4ee3\u7406\uff01");
            } else {
                MessageDialog.showMessage("\u914d\u7f6e\u6210\u529f\uff0c\u8fde\u63a5\u65b9\u5f0f\uff1a\u76f4\u8fde\uff01");
            }
            // Both buttons are hidden, so the dialog offers no choice to confirm or cancel.
            MessageDialog.setShowConfirm(false);
            MessageDialog.setShowCancel(false);
            configured = true;
        } else {
            // Every call made while the dialog is in state 0 requests the uid again.
            if (MessageDialog.getState() == 0) {
                requestUid();
            }
        }
    }

    static void startConfig() {
        configured = false;
        // The flag is reset so the next checkConfig call runs configureNetwork.
        status = STATUS_RUNLOGIN;
        MessageDialog.showWaiting("\u6b63\u5728\u4e3a\u4f60\u9002\u914d\u7f51\u7edc\uff0c\u8bf7\u7a0d\u5019...");
        MessageDialog.setShowConfirm(false);
        MessageDialog.setShowCancel(false);
    }

    static void requestUid() {
        status = STATUS_MAINMENU;
        RenrenAPI.reqUID();
        MessageDialog.showWaiting("");
        // With auto close off and no buttons, the dialog state becomes the signal that
        // checkLoginUid polls.
        MessageDialog.setAutoClose(false);
        MessageDialog.setShowCancel(false);
        MessageDialog.setShowConfirm(false);
    }

    static void checkLoginUid() {
        // Dialog state 0 ends the wait without logging in. Status reaches the same value as after
        // a successful login.
        if (MessageDialog.getState() == 0) {
            status = STATUS_HTTPCONFIG;
        } else {
            String uid = RenrenAPI.getUID();
            // A null uid means none has arrived, so status is left unchanged and the check can
            // repeat.
            if (uid != null) {
                status = STATUS_HTTPCONFIG;
                AccountService.setRegistering(false);
                AccountService.setUserName(uid);
                // No password is set; the login uses the uid as user name and the SDK's session
                // id.
                AccountService.setSessionId(RenrenAPI.getSessionId());
                AccountService.login();
            }
        }
    }

    static void showLoading() {
        MessageDialog.draw();
    }

    /**
     * Draws the message dialog exactly as showLoading does.
     */
    static void hideLoading() {
        MessageDialog.draw();
    }
}
