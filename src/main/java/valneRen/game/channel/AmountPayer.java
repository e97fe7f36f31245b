/*
 * Static bridge from the game to a payment SDK. initPay sets up the SDK, requestPay sends the
 * current recharge order with an amount text built from the stored level and RATE, showLogin draws
 * the title screen, and the remaining hooks have empty bodies.
 */
package valneRen.game.channel;

import scriptAPI.extAPI.PaySdkAPI;
import valneRen.game.Recharge;
import valneRen.game.TitleScreen;

public class AmountPayer {
    private static final int
            TYPE_ONE = 1, TYPE_TWO = 2, TYPE_THREE = 3, TYPE_FOUR = 4;
    private static final double RATE = 0.1;
    private static int level;
    private static int mode = TYPE_ONE;

    public static void showLogin() {
        TitleScreen.draw();
    }

    private static String formatAmount(int mode, double rate) {
        return "";
    }

    public static void onPause() {
    }

    public static void onResult(String string) {
    }

    public static void onLogin() {
    }

    public static void onLogout() {
    }

    public static void onExit() {
    }


    /**
     * Recharge.order is read at call time, so the order set most recently is the one sent.
     */
    public static void requestPay() {
        PaySdkAPI.pay(Recharge.order, formatAmount(level, RATE));
    }

    public static void initPay() {
        PaySdkAPI.init();
    }

}
