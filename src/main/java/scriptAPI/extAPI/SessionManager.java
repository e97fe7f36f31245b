/*
 * Session facade that reports no support, refuses every intent and ignores results and logout. Its
 * state lives in public static fields that the getters read back. hasCredentials is true only when
 * sessionId and accessToken are both non-null and non-empty.
 */
package scriptAPI.extAPI;

import android.content.Intent;

public class SessionManager {

	public static boolean isSupported() {
		return false;
	}

	public static void init() {

	}

	public static boolean hasCredentials() {
		return sessionId != null && !sessionId.equals("")
				&& accessToken != null && !accessToken.equals("");
	}

	public static boolean canHandleIntent(Intent intent) {
		return false;
	}

	public static void handleIntent(Intent intent) {

	}

	public static String getSessionId() {
		return sessionId;
	}

	public static String getAccessToken() {
		return accessToken;
	}

	public static void reportResult(int sessionId, String data, int result,
			int type) {
	}

	public static void logout() {
	}

	public static void clearSession() {

	}

	/**
	 * As an int, this hex literal is -100, unlike the small non-negative codes below it.
	 */
	public static final int STATUS_ERROR = 0xFFFFFF9C;
	public static final int STATUS_NONE = 0;
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_CANCELLED = 2;
	public static final int STATUS_FAILED = 3;

	public static String sessionId;
	public static String accessToken;
	public static long lastSyncTime;

	public static byte cachedBytes[];
}
