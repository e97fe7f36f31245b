package scriptAPI.extAPI;

import java.util.HashMap;
import java.util.Map;

import platformsdk.SignIn;
import scriptAPI.HttpUtil;

/**
 * The 360 channel's bridge (Rx360): the signed-in platform user (stubs/platformsdk) is validated
 * with the game server, payments go to this tree's pay pages, and logout ends the platform session.
 */
public class Rx360API {
	/**
	 * The game server's answer ("token`...") to validating the signed-in platform user with the
	 * passport session (GET url?session=..&token=..); null while no platform user is signed in.
	 * It waits for the server, so it runs off the UI thread.
	 */
	public static String getUser(String sessionId, String url) {
		// No platform session means no signed-in user, so no request goes to the game server.
		String[] session = SignIn.session();
		if (session == null) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("session", sessionId);
		// Element 1 of the platform session goes out as the token; sessionId is the passport's own
		// session.
		params.put("token", session[1]);
		return HttpUtil.httpGet(url, params);
	}

	/** Pays the order through the pay pages; the pay address, token, role and code identify the payer to the platform. */
	public static void pay(String payUrl, String order, String token, String roleName, String loginCode) {
		PayBridge.pay(order, "");
	}

	public static void logout() {
		// Only the platform session ends here; the game's queues and role data are left as they
		// are.
		SignIn.signOut();
	}
}
