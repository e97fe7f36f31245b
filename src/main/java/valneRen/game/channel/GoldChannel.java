package valneRen.game.channel;

import valneRen.game.Recharge;

/**
 * The gold amount channel (passage 9600): the amount typed on the amount screen pays the recharge
 * order through the pay pages.
 */
public class GoldChannel {
	/**
	 * Empty until setAmount is called. pay sends whatever amount was last set.
	 */
	static String amount = "";

	/** The amount in yuan. */
	public static void setAmount(String value) {
		amount = value;
	}

	public static void pay() {
		scriptAPI.extAPI.PayBridge.pay(Recharge.order, amount);
	}
}
