/*
 * Provides do-nothing channel hooks: every lifecycle and event callback is empty, lookupValue
 * returns null and getCode returns 0, so callers always get fixed defaults.
 */
package valneRen.game.channel;

/**
 * 渠道默认连接类
 */
public class ChannelDefaults {
	
	public static void onStart() {}
	
	public static void onNotify(String text) {}
	
	public static void onEvent(String eventName, String eventValue) {}
	
	public static void onReport(String reportName, String reportType, String reportDesc) {}
	
	private static String lookupValue(String key) {
		
		return null;
	}
	
	public static void onStop() {}
	
	public static void onPause() {}
	
	public static void onResume() {}

	public static int getCode() {
		return 0;
	}
}
