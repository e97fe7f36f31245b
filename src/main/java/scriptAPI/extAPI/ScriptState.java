package scriptAPI.extAPI;

/**
 * The value-store bridge of the product channels (channel.PayBridge): it keeps the id string that
 * the server hands out (HTTP reply 0x0C) and pays an order for a product (its index is the ware)
 * through this tree's pay pages.
 */
public class ScriptState {
	/**
	 * Starts empty, so getLabel returns "" until setName has stored the server's string.
	 */
	static String label = "";

	public static void setName(String value) {
		label = value;
	}

	public static String getLabel() {
		return label;
	}

	public static void setLabel(int product, String order) {
		// The product index goes as the ware, with an empty amount.
		PayBridge.pay(order, "", String.valueOf(product));
	}
}
