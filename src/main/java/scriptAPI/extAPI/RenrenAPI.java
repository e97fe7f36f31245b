package scriptAPI.extAPI;

import platformsdk.SignIn;

/**
 * The social platform's bridge (Renren): reqUID signs in through the platform's SDK
 * (stubs/platformsdk); the user id and session are there once it has answered.
 */
public class RenrenAPI {
	static String uid;
	static String sessionId;

	public static void reqUID() {
		SignIn.signIn(new SignIn.Listener() {
			public void onResult(boolean signedIn, String userId, String token) {
				// Stored whether or not signedIn is true. Until the SDK answers, the getters
				// return the earlier values, null at first.
				uid = userId;
				sessionId = token;
			}
		});
	}

	/** The signed-in user id, or null while none. */
	public static String getUID() {
		return uid;
	}

	public static String getSessionId() {
		return sessionId;
	}
}
