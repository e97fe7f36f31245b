/*
 * Bridges recharge calls to ValueStore: order ids come from getVersion, and a request stores its
 * index under Recharge.order.
 */
package valneRen.game.channel;

import valneRen.game.Recharge;

public class RechargeBridge {
    public static String getOrderId() {
        return scriptAPI.extAPI.ValueStore.getVersion();
    }

    public static void requestRecharge(int index) {
        scriptAPI.extAPI.ValueStore
                .setCounter(Recharge.order, index);
    }
}
