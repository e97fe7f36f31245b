package valneRen.game.channel;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.TextWrapper;
import valneRen.game.AccountService;
import valneRen.game.GameUi;
import valneRen.game.Recharge;
import valneRen.packet.PassportRequests;

/**
 * The charge types of the typed charge channels (passages 3401 to 3403): the list comes from the
 * passport server (request 20, rows "typeId`name`amount`desc"), and a charge goes to it as a
 * charge order (request 12, "asset/charge/order.action", answered by Recharge.reqChargeResult).
 */
public class ChargeTypeService {
	/** The types the type panel shows. */
	public static String[] typeIds, typeNames, amounts, typeDescs;
	/** The types as the server last sent them. */
	public static String[] typeIdList, typeNameList, amountList, typeDescList;
	/** The order the card form of passage 3401 charges. */
	static String authorizedOrder;

	public static void requestTypes() {
		PassportRequests.queueRequest(20, "asset/type/list.action?session=" + PassportRequests.getTokenA() + "&typeId="
				+ Recharge.channelId[Recharge.ChargeList_Sel] + "&target=1,91");
	}

	/** The type list (or "-N`message"), one row per line: typeId`name`amount`desc. */
	static void onTypeList(String text) {
		String[] head = TextWrapper.split(text, "`");
		// Only a head that starts with a minus and parses below zero is an error. Its message
		// shows and the earlier lists stay.
		if (head.length > 1 && head[0].startsWith("-") && ScreenInfo.parseInt(head[0]) < 0) {
			GameUi.showMessage(head[1]);
			return;
		}
		String[] rows = TextWrapper.split(text, "\n");
		// The lists are replaced whole, so each of the four arrays has one entry per row.
		typeIdList = new String[rows.length];
		typeNameList = new String[rows.length];
		amountList = new String[rows.length];
		typeDescList = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// Three backquotes are appended so that even a short row yields the four fields read
			// below.
			String[] f = TextWrapper.split(rows[i] + "```", "`", false);
			typeIdList[i] = f[0];
			typeNameList[i] = f[1];
			amountList[i] = f[2];
			typeDescList[i] = f[3];
		}
		showTypes();
	}

	/** Asks for the types again; their reply shows them (the recharge page waits meanwhile). */
	public static void refreshTypes() {
		requestTypes();
	}

	/** Shows the types last received in the type panel. */
	static void showTypes() {
		// The panel takes the received arrays themselves, not copies. The next showTypes replaces
		// them.
		typeIds = typeIdList;
		typeNames = typeNameList;
		amounts = amountList;
		typeDescs = typeDescList;
		// The waiting box closes before the panel opens and the status moves to the second list.
		GameUi.setWaiting(false);
		ChargeTypePanel.open();
		Recharge.status = Recharge.status_secondlist;
	}

	/** The order is given to the card form, which the player fills next. */
	public static void authorize(String order) {
		authorizedOrder = order;
		GameUi.setWaiting(false);
		Recharge.status = Recharge.status_info;
	}

	public static void charge(String typeId, String order, int amount) {
		send(typeId, order, "&amount=" + amount);
	}

	public static void charge(String order, int amount) {
		// Charges under the type of the channel row chosen in Recharge.
		charge(Recharge.channelId[Recharge.ChargeList_Sel], order, amount);
	}

	public static void chargeCard(String typeId, String account, String password, String order) {
		// Account and password are URL-encoded in UTF-8, so characters such as & or = cannot break
		// the query.
		send(typeId, order, "&account=" + URLEncoder.encode(account, StandardCharsets.UTF_8) + "&password="
				+ URLEncoder.encode(password, StandardCharsets.UTF_8));
	}

	static void send(String typeId, String order, String args) {
		PassportRequests.queueRequest(12, "asset/charge/order.action?session=" + PassportRequests.getTokenA() + "&typeId="
				+ typeId + "&orderId=" + order + args + "&areaKey=" + AccountService.areaKey + "&target=1,91");
	}
}
