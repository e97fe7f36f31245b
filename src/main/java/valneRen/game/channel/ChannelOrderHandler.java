package valneRen.game.channel;

import valneRen.game.Recharge;

/**
 * The answer to a channel's order sent over HTTP (HttpUtil message 0x0A): like a charge answer,
 * "code`orderNo" or "-N`message".
 */
public class ChannelOrderHandler {
	/**
	 * Handled exactly like a charge answer, so both share Recharge's parsing of "code`orderNo".
	 */
	public static void handleResult(String result) {
		Recharge.reqChargeResult(result);
	}
}
