package valneRen.game.channel;

import scriptAPI.extAPI.MolActivity;
import valneRen.packet.PassportRequests;

/**
 * The web recharge channel (passage 1300): the web recharge page for the passport session opens
 * in the web pay page. Its address is the setting webcharge.url (a system property), by default
 * the page the recharge screen names.
 */
public class WebCharge {
	/**
	 * Read once when the class loads. Setting the property later changes nothing unless pageUrl is
	 * set too.
	 */
	public static String pageUrl = System.getProperty("webcharge.url", "http://www.pay.example/pay/gamepay.php?gid=");

	public static void open() {
		// The token is appended as is, so the address must end where the token's value goes.
		MolActivity.open(pageUrl + PassportRequests.getTokenA());
	}
}
