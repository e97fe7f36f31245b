package platformsdk;

/**
 * Stand-in for the platforms' sign-in SDKs that the script API's bridges reach (LoginApi,
 * LoginSdkAPI, AccountSdk, AccountSdkAPI, UserProfile, RenrenAPI, Rx360API, PaySdk): no account
 * platform runs here, so a sign-in or a registration answers "not signed in" unless a test sets
 * {@link #account}. The answer comes at once, through the listener; the notice board shows
 * nothing.
 */
public class SignIn {
	/** The platform's answer: signed in with its user id and session token, or not (both null). */
	public interface Listener {
		void onResult(boolean signedIn, String userId, String token);
	}

	/** Set by a test to play a signed-in account: {user id, session token}. */
	public static String[] account;
	/** The session of the last sign-in that succeeded; null when signed out. */
	static String[] session;
	/** How many sign-ins and registrations were asked for, and how often the notice board. */
	public static int requests, notices;

	public static void signIn(Listener listener) {
		requests++;
		session = account;
		if (session != null) {
			listener.onResult(true, session[0], session[1]);
		} else {
			listener.onResult(false, null, null);
		}
	}

	/** The signed-in user id and token, or null. */
	public static String[] session() {
		return session;
	}

	public static void signOut() {
		session = null;
	}

	/** The platform's notice board: none here. */
	public static void showNotice() {
		notices++;
	}
}
