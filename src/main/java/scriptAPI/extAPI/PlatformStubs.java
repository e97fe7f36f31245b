package scriptAPI.extAPI;

/**
 * ScriptState under the names RechargeCooldown calls: the id string handed out for the passport
 * token, and a payment configured by a product row (name, ware, price, amount in yuan), the
 * channel's description and the order.
 */
public class PlatformStubs extends ScriptState {
	/**
	 * Returns whatever setName stored last, "" until then; the token plays no part.
	 */
	public static String lookupValue(String token) {
		return getLabel();
	}

	public static void configure(String name, String ware, String price, String amount, String desc, String order) {
		// Only the order and the yuan amount go on to the pay pages.
		PayBridge.pay(order, amount);
	}
}
