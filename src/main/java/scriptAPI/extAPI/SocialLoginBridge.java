/*
 * Social-login placeholder. It reports authorized but login state 0, no friends (count 0, null
 * list), platform id 1 and an empty share URL. The key getters return fixed names, and the
 * credential setter and lifecycle methods do nothing.
 */
package scriptAPI.extAPI;

public class SocialLoginBridge {

	public static void setCredentials(String uid, String accessToken) {

	}

	public static String getUidKey() {
		return "uid";
	}

	public static String getTokenKey() {
		return "token";
	}

	public static String getTokenSecretKey() {
		return "tokensecret";
	}

	public static String[][] getFriendList() {

		return null;
	}
	
	public static boolean isAuthorized() {
		return true;
	}

	public static int getFriendCount() {
		return 0;
	}
	
	public static String getShareUrl() {
		return "";
	}

	public static int getLoginState() {
		return 0;
	}

	public static int getPlatformId() {
		return 1;
	}

	public static void refresh() {

	}
	
	public static void logout() {

	}
	
	public static void clearSession() {

	}

	public static void init() {

	}

	public static void release() {

	}
}
