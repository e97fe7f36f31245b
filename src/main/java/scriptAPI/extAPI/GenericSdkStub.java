/*
 * Inert SDK facade. Every lifecycle, payment and tracking method does nothing. The query methods
 * report a not-ready, logged-out state with fixed values: false, an empty user id and version,
 * timestamp 0 and error code -1. getHandle returns the handle field, which is always null.
 */
package scriptAPI.extAPI;

public class GenericSdkStub {
	private static final Object handle = null;

	public static void initSdk(String appId, String sdkVersion,
			String channelId, String channelCode) {

	}

	public static void setChannel(String channel) {

	}

	public static void release() {
	}

	public static void refresh() {
	}

	public static void onStart() {
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void onStop() {
	}

	public static void payOrder(String itemId, String subItemId, String userId,
			String transactionId, String channelName, String currencyCode,
			String itemName) {

	}

	public static void trackEvent(String eventType, String eventValue) {

	}

	public static boolean isReady() {
		return false;
	}

	public static boolean isLoggedIn() {
		return false;
	}

	public static String getUserId() {
		return "";
	}

	public static String getVersion() {
		return "";
	}
	
	public static long getTimestamp() {
		return 0;
	}
	
	public static int getErrorCode() {
		return -1;
	}

	public static Object getHandle() {
		return handle;
	}
}
