/*
 * Session placeholder: login state and status both report 1, the user id and token key names are
 * fixed strings, and the lifecycle methods do nothing.
 */
package scriptAPI.extAPI;

public class FacebookSession {

	public static void init() {
	}

	public static int getLoginState() {
		return 1;
	}

	public static int getStatus() {
		return 1;
	}

	public static void login() {
	}

	public static void logout() {
	}

	public static String getUserIdKey() {
		return "facebookUserid";
	}

	public static String getUserTokenKey() {
		return "facebookUserToken";
	}

	public static void release() {

	}
}
