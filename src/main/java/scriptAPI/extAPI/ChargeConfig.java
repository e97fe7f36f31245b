package scriptAPI.extAPI;

import platformsdk.SignIn;
import valneRen.ServerConfig;
import valneRen.game.channel.ChargeSession;

/**
 * The open-platform login and web charge bridge of ChargeSession: a sign-in through the platform's
 * SDK (stubs/platformsdk) hands the open id and the session key to the session; the charge page
 * that the server hands out opens in the web pay page (MolActivity).
 */
public class ChargeConfig {
	/** The charge page's address, and the query it is opened with. */
	public static String orderUrl, payResult = "";
	/** The platform the player signed in through: 0 none, 1 the platform's own account. */
	static int platform;

	public static int getRetry() {
		return platform;
	}

	/** Signs in; the platform answers within timeoutMs (the stand-in at once). */
	public static void setState(int timeoutMs) {
		SignIn.signIn(new SignIn.Listener() {
			public void onResult(boolean signedIn, String userId, String token) {
				// A refusal resets this to 0, even after an earlier sign-in.
				platform = signedIn ? 1 : 0;
				if (signedIn) {
					ChargeSession.openId = userId;
					ChargeSession.appId = getAppId();
					ChargeSession.zoneId = token;
				}
			}
		});
	}

	public static void startAliPay() {
		// Opens the page without the query.
		MolActivity.open(orderUrl);
	}

	/** Opens the charge page with its query once both are known. */
	public static void checkEnv() {
		// orderUrl stays null until the server hands it out. payResult starts as "".
		if (orderUrl != null && payResult != null) {
			// "h/p" with "a=1" gives "h/p?a=1". "h/p?x=2" with "a=1" gives "h/p?x=2&a=1".
			MolActivity.open(orderUrl + (orderUrl.indexOf('?') < 0 ? "?" : "&") + payResult);
		}
	}

	/** The game's key at the platform. */
	public static String getAppId() {
		return ServerConfig.PACKAGE_DIWANG_SANGUO;
	}
}
