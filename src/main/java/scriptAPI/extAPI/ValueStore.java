package scriptAPI.extAPI;

/**
 * ScriptState under the names RechargeBridge calls: the id string and a product's payment.
 */
public class ValueStore extends ScriptState {
	public static String getVersion() {
		return getLabel();
	}

	public static void setCounter(String order, int product) {
		// The arguments are swapped here because ScriptState.setLabel takes the product first.
		setLabel(product, order);
	}
}
