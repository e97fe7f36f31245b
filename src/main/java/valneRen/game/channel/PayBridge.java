/*
 * Reads the channel id from the script state label, and stores the current recharge order under a
 * given tag.
 */
package valneRen.game.channel;

import scriptAPI.extAPI.ScriptState;
import valneRen.game.Recharge;

public class PayBridge {
    public static String getChannelId() {
        return ScriptState.getLabel();
    }

    public static void notifyChannel(int tag) {
        ScriptState.setLabel(tag, Recharge.order);
    }
}
