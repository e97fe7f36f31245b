/*
 * Holds two channel codes and a network setup step shown through the message dialog. beginConfig
 * clears the configured flag and shows a waiting dialog with neither a confirm nor a cancel
 * button. The first checkConfig call then runs configureNetwork and shows its outcome. Later calls
 * invoke onLoad whenever the dialog reports state 0. The lifecycle hooks have empty bodies.
 */
package valneRen.game.channel;

import scriptAPI.core.DataReader;
import valneRen.ServerConfig;
import valneRen.game.MessageDialog;

public class NetworkConfig {

    public static final int CODE_A = 4801;
    public static final int CODE_B = 4802;
    static final int STATE_READY = 1, STATE_CONFIGURING = 2;
    /**
     * Holds the same two values as CODE_A and CODE_B, in that order.
     */
    public static final int[] CODES = new int[]{CODE_A, 4802};
    static int state;
    static boolean configured;
    public static int mode;

    public static void onLoad() {
    }

    public static void onUnload() {
    }

    public static void onShow() {
    }

    public static void onHide() {
    }

    static void beginConfig() {
        configured = false;
        state = STATE_READY;
        MessageDialog.showWaiting("\u6b63\u5728\u4e3a\u4f60\u9002\u914d\u7f51\u7edc\uff0c\u8bf7\u7a0d\u5019...");
        MessageDialog.setShowConfirm(false);
        MessageDialog.setShowCancel(false);
    }

    static void showLoading() {
        MessageDialog.draw();
    }

    static void checkConfig() {
        if (!configured) {
            int result = DataReader.configureNetwork(ServerConfig.getPasswordUrl());
            // The outcomes -1, 0 and any other value each get their own message.
            if (result == -1) {
                MessageDialog.showMessage("");
            } else if (result == 0) {
                MessageDialog.showMessage("\u914d\u7f6e\u6210\u529f\uff0c\u8fde\u63a5\u65b9\u5f0f\uff1a\u4ee3\u7406\uff01");
            } else {
                MessageDialog.showMessage("\u914d\u7f6e\u6210\u529f\uff0c\u8fde\u63a5\u65b9\u5f0f\uff1a\u76f4\u8fde\uff01");
            }
            MessageDialog.setShowConfirm(false);
            MessageDialog.setShowCancel(false);
            configured = true;
        } else {
            // configured stays true, so every call made while the dialog is in state 0 invokes
            // onLoad again.
            if (MessageDialog.getState() == 0) {
                onLoad();
            }
        }
    }
}
