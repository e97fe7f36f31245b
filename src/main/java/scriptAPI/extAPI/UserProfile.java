package scriptAPI.extAPI;

import platformsdk.SignIn;

/**
 * The account login's bridge (AccountLogin) to the platform's sign-in SDK (stubs/platformsdk):
 * sign-in and registration end in a login event that the login polls (getLoginType) and then
 * clears (logout).
 */
public class UserProfile {
	/** Login events: none, signed in, sign-in refused, registered, registration refused. */
	public static final int NONE = 0, SIGNED_IN = 1, REFUSED = 2, REGISTERED = 3, REGISTER_REFUSED = 4;
	/**
	 * Starts at NONE. Each SDK answer sets an event, and only logout sets it back to NONE.
	 */
	static int loginType;
	static String userId = "";
	static String userName = "";

	public static int getLoginType() {
		return loginType;
	}

	public static String getUserId() {
		return userId;
	}

	public static String getUserName() {
		return userName;
	}

	/** Ends the platform session and clears the event; the last account's id and name stay readable. */
	public static void logout() {
		loginType = NONE;
		SignIn.signOut();
	}

	public static void setUser(String account, String password) {
		signIn(account, SIGNED_IN, REFUSED);
	}

	public static void saveUser(String account, String password) {
		signIn(account, REGISTERED, REGISTER_REFUSED);
	}

	static void signIn(final String account, final int ok, final int refused) {
		SignIn.signIn(new SignIn.Listener() {
			public void onResult(boolean signedIn, String id, String token) {
				// A refused attempt leaves the previous account's id and name in place.
				if (signedIn) {
					userId = id;
					userName = account;
				}
				// Set after the id and name, so the event reports an account whose fields are
				// already filled in.
				loginType = signedIn ? ok : refused;
			}
		});
	}
}
