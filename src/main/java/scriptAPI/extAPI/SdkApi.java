package scriptAPI.extAPI;

/**
 * The platform SDK's order call (DiwangChannel): the order it is sent goes to this tree's pay
 * pages, priced by the pricing server.
 */
public class SdkApi {
	public static void send(String order) {
		// The empty amount leaves the price to the pricing server.
		PayBridge.pay(order, "");
	}
}
