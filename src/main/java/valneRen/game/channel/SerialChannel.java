package valneRen.game.channel;

/**
 * The serial channels (passages 2301 to 2307): the order carries the channel's serial, and the
 * channel's type (0 to 6) picks the product, whose amount pays the order through the pay pages.
 */
public class SerialChannel {
	/** The product of the chosen passage: 2301 is 0 ... 2307 is 6. */
	public static int typeIndex;

	public static String getSerial() {
		return ChannelInit.getSerial();
	}

	public static void pay(int type, String desc, String order) {
		// The product row is picked by type (0 to 6), and its column 2 is the amount paid.
		scriptAPI.extAPI.PayBridge.pay(order, ProductTable.PRODUCTS[type][2]);
	}
}
