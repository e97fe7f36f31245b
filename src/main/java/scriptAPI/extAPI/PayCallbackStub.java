/*
 * Payment-result callback whose single method ignores all of its arguments.
 */
package scriptAPI.extAPI;

public class PayCallbackStub {
	public static void onPayResult(String orderId, String payType, String result,
			String personStr) {
	}
}
