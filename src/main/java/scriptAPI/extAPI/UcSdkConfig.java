/*
 * Holds SDK settings and session values in static fields. configure fills the app settings,
 * choosing the sign suffix and version code by package name. The other SDK hooks are empty or
 * return empty strings.
 */
package scriptAPI.extAPI;

public class UcSdkConfig {

	public static int appId = -1;
	public static int sdkVersion = -1;
	public static int platformType = -1;
	public static int versionCode = -1;
	public static String signSuffix = "";
	
	public static String checksum = "";
	public static boolean debugEnabled = false;
	public static boolean initialized = false;
	/**
	 * Boolean.FALSE is unboxed here, so the field starts as plain false.
	 */
	public static boolean loggedIn = Boolean.FALSE;
		
	private static String serverUrl = "http://sdk.g.uc.cn/ss/";
	static int pendingCount = 0;
	private static String sessionId = "";
	private static String sessionToken = "";

	private static byte STATE_NONE = -1;
	private static byte STATE_INIT = 1;
	private static byte STATE_LOGIN = 2;
	private static byte STATE_PAY = 3;
	private static byte STATE_EXIT = 4;
	private static byte STATE_DEFAULT = 4;
	private static byte STATE_UNKNOWN = 4;

	public static void init(){
		
	}

	public static void configure(String gamePackageName) {

		// Only the exact name "ucdwsg" gets an empty suffix and version code 945; any other name
		// gets "@sgzbuc" and 971. gamePackageName must not be null, since equals is called on it.
		if (gamePackageName.equals("ucdwsg")) {
			signSuffix = "";
			appId = 0;
			versionCode = 945;
		} else {
			signSuffix = "@sgzbuc";
			appId = 0;
			versionCode = 971;
		}

		sdkVersion = 193;
		platformType = 2;
		checksum = "YOUR_API_KEY";
	}
	
	public static void startLogin() {
		
	}
	
	public static void showLogin() {
	
	}

	public static void startSession() {
		
	}

	public static int getPendingCount() {
		return pendingCount;
	}

	public static void resetPending() {
		pendingCount = 0;
	}

	public static String getVersionString() {
	
		return "";
	}

	public static void onLogin(String userId) {
	}

	public static void onExit() {

	}

	public static void onInit() {

	}

	public static void onPay() {

	}

	public static void onLogout() {

	}

	public static void onDestroy() {

	}

	private static String encode(String data) {
		return "";
	}

	/**
	 * 得到签名的值
	 * 
	 * @param gameId
	 * @param userId
	 * @return
	 */
	public static String getSignedValue(String gameId, String userId) {
	
		return "";
	}

}
