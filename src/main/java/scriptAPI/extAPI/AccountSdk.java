package scriptAPI.extAPI;

import platformsdk.SignIn;
import valneRen.game.channel.ChannelMenu;

/**
 * The app-market account panel's bridge (ChannelMenu) to the platform's account SDK
 * (stubs/platformsdk): its sign-in and registration pages hand the account and token to the
 * panel's fields; its notice board is the platform's.
 */
public class AccountSdk {
	public static void showLogin() {
		SignIn.signIn(new SignIn.Listener() {
			public void onResult(boolean signedIn, String userId, String token) {
				// A refused sign-in leaves the panel's fields as they were.
				if (signedIn) {
					ChannelMenu.account = userId;
					// The token goes into the panel's password field.
					ChannelMenu.password = token;
				}
			}
		});
	}

	/** The platform's registration signs the new account in: the same hand-over as showLogin. */
	public static void showRegister() {
		showLogin();
	}

	public static void showNotice() {
		SignIn.showNotice();
	}
}
