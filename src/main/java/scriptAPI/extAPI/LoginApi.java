package scriptAPI.extAPI;

import java.util.HashMap;
import java.util.Map;

import platformsdk.SignIn;
import scriptAPI.HttpThread;
import valneRen.game.channel.TokenChannel;

/**
 * The token channel's bridge to the platform's sign-in SDK (stubs/platformsdk): a sign-in hands
 * the platform's token to TokenChannel, whose login uses it; a refused sign-in hands it "-1", the
 * platform's failure code, which the channel shows as a failed login.
 */
public class LoginApi {
	public static void startLogin() {
		SignIn.signIn(new SignIn.Listener() {
			public void onResult(boolean signedIn, String userId, String token) {
				if (signedIn) {
					// On a refusal, the earlier user name is kept.
					TokenChannel.setUserName(userId);
				}
				// Set on both outcomes, after the user name, so the channel can tell the result
				// apart from an empty token.
				TokenChannel.accountId = signedIn ? token : "-1";
			}
		});
	}

	/** Has the game server validate the platform user and the role (GET url, in the background). */
	public static void validate(String userName, String url, String roleName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("roleName", roleName);
		// Runs on its own thread; the server's answer is not awaited here.
		new HttpThread(url, params, (byte) 0, "get").start();
	}
}
