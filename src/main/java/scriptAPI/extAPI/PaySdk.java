package scriptAPI.extAPI;

import platformsdk.SignIn;
import valneRen.game.Recharge;
import valneRen.game.channel.ChannelRecharge;

/**
 * The platform SDK's account and pay calls of the SDK recharge menu (ChannelRecharge): sign-in
 * goes to the platform's sign-in SDK (stubs/platformsdk), which hands the account to the menu;
 * payments go to this tree's pay pages (PayBridge).
 */
public class PaySdk {
	/** The title of the SDK's purchase menu. */
	static final String MENU_ID = "充值";

	/** Set-up of the pay side: the pay pages need none before a payment. */
	public static void init() {
		// Clears any earlier pay result.
		PayBridge.lastResult = 0;
	}

	/** Signs in; a signed-in account fills the menu's product fields (name, id, desc = user, token, token). */
	public static void login() {
		SignIn.signIn(new SignIn.Listener() {
			public void onResult(boolean signedIn, String userId, String token) {
				if (signedIn) {
					ChannelRecharge.productName = userId;
					// The token fills both the id field and the description field.
					ChannelRecharge.productId = token;
					ChannelRecharge.productDesc = token;
				} else {
					// Refused: the menu goes back to its start.
					ChannelRecharge.step = ChannelRecharge.STEP_NONE;
				}
			}
		});
	}

	/** Signs the account out and in again. */
	public static void switchAccount() {
		// Signed out first, so the sign-in that follows can take another account.
		SignIn.signOut();
		login();
	}

	/** Opens the pay pages for the recharge order and the amount typed. */
	public static void showPayPage() {
		PayBridge.start();
	}

	public static String getMenuId() {
		return MENU_ID;
	}

	/** The menu is shown: a payment still pending from before is forgotten. */
	public static void onMenuShown() {
		// Forgets a result left from an earlier payment.
		PayBridge.lastResult = 0;
	}

	/** Recharges the platform's own currency: the pay pages for the order, priced by the server. */
	public static void openRecharge() {
		// An amount of "" gives price 0, so the pricing server's price counts.
		pay(Recharge.order, "");
	}

	public static void pay(String order, String amount) {
		PayBridge.pay(order, amount);
	}
}
