package scriptAPI.extAPI;

import platformsdk.SignIn;
import scriptAPI.core.ScreenInfo;
import valneRen.game.Recharge;
import valneRen.game.channel.ChannelFlow;

/**
 * The channel flow's bridge (ChannelFlow): a sign-in through the platform's SDK
 * (stubs/platformsdk) hands the user id as account, its number as amount and the token as extra;
 * the SDK's order and payment go to the recharge order request and the pay pages.
 */
public class AccountSdkAPI {
	public static void login() {
		SignIn.signIn(new SignIn.Listener() {
			public void onResult(boolean signedIn, String userId, String token) {
				if (signedIn) {
					fill(userId, token);
				} else {
					// Refused: the flow goes back to the title.
					ChannelFlow.status = ChannelFlow.STATUS_IDLE;
				}
			}
		});
	}

	static void fill(String userId, String token) {
		ChannelFlow.account = userId;
		// A user id that is not a decimal number gives amount 0.
		ChannelFlow.amount = ScreenInfo.parseInt(userId);
		ChannelFlow.extra = token;
	}

	/** Reads the signed-in account again, without a new sign-in. */
	public static void fetchUser() {
		String[] session = SignIn.session();
		// With no one signed in, the flow's fields are kept. Index 0 is the user id and index 1
		// the token.
		if (session != null) {
			fill(session[0], session[1]);
		}
	}

	/** The role plays under the signed-in account: the same as fetchUser. */
	public static void fetchRole() {
		fetchUser();
	}

	public static void fetchPayment() {
		// An amount of "" makes the price 0, so the pricing server's price counts.
		PayBridge.pay(Recharge.order, "");
	}

	public static void fetchOrder() {
		Recharge.reqRechargeOrder();
	}
}
