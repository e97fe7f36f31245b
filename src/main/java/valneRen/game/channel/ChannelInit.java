package valneRen.game.channel;

/**
 * Channel set-up at the start of the program, and the channel's serial and payment.
 */
public class ChannelInit {
	/**
	 * All start-up work is done by ChannelDefaults.onStart.
	 */
	public static void init() {
		ChannelDefaults.onStart();
	}

	/** The channel's own payment (passages 1900 to 1902): the amount typed pays the recharge order. */
	public static void init(String channelDec) {
		scriptAPI.extAPI.PayBridge.pay(valneRen.game.Recharge.order, valneRen.game.Recharge.chargeNumGold);
	}

	/** The serial a recharge order carries: the channel's id. */
	public static String getSerial() {
		// The same id serves as the serial for every serial channel (SerialChannel.getSerial).
		return valneRen.game.GameInfo.getChannelId();
	}
}
