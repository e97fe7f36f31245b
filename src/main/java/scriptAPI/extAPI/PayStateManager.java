/*
 * Tracks a pending payment in static state. waitForPay and startPay both post pending action 1 to
 * the game state controller and set payState. checkPayResult later acts on that state: it zeroes
 * resultCode after a wait and validates the stored order after a payment. isLoggedIn returns
 * false, so the user getters return empty strings.
 */
package scriptAPI.extAPI;

import android.content.Context;

import valneRen.game.MessageBox;

public class PayStateManager {

	public static int CHANNEL_ID_1 = 0;
	public static String CHANNEL_KEY_1 = "YOUR_CHANNEL_KEY_1";
	public static int CHANNEL_ID_2 = 0;
	public static String CHANNEL_KEY_2 = "YOUR_CHANNEL_KEY_2";
	public static int CHANNEL_ID_3 = 0;
	public static String CHANNEL_KEY_3 = "YOUR_CHANNEL_KEY_3";
	public static String APP_CODE = "YOUR_APP_CODE";
	public static String signatureMd5 = "YOUR_SIGNATURE_KEY";

	public static String userId = "";
	public static String userToken = "";
	public static String userSecret = "";
	public static boolean checkOrder;
	public static String orderNumber = "";
	public static int payAmount = -1;

	/**
	 * Starts at 0, which matches neither STATE_WAITING nor STATE_PAYING, so checkPayResult does
	 * nothing until waitForPay or startPay has run.
	 */
	public static byte payState;
	public static byte STATE_WAITING = 1;
	public static byte STATE_PAYING = 2;

	public static int resultCode = -1;
	public static Context context;

	public static void prepare() {
	}

	public static void release() {
	}

	public static void refresh() {
	}

	public static void reset() {
	}

	public static void dispose() {
	}

	public static boolean isLoggedIn() {
		return false;
	}

	public static String getUserId() {
		return isLoggedIn() ? userId : "";
	}

	public static String getUserToken() {
		return isLoggedIn() ? userToken : "";
	}

	public static String getUserSecret() {
		return isLoggedIn() ? userSecret : "";
	}

	public static void verifyOrder() {
		// Complains only when checkOrder is set; with it clear, a null or empty order number or a
		// negative amount passes without a message.
		if (checkOrder
				&& (orderNumber == null || "".equals(orderNumber) || payAmount < 0)) {
			MessageBox.show("提交充值失败，订单号为空或交易金额错误");
		}
	}

	public static void waitForPay() {
		valneRen.GameStateController
				.setPendingAction(valneRen.GameStateController.ACTION_CODE_1);
		payState = STATE_WAITING;
	}

	public static void startPay(String orderId, int payAmount) {
		PayStateManager.orderNumber = orderId;
		// The amount is stored times 10, so startPay("A1", 6) leaves payAmount at 60.
		PayStateManager.payAmount = payAmount * 10;
		valneRen.GameStateController
				.setPendingAction(valneRen.GameStateController.ACTION_CODE_1);
		payState = STATE_PAYING;
	}

	public static void checkPayResult() {
		if (payState == STATE_WAITING) {
			PayStateManager.resultCode = 0;
		} else if (payState == STATE_PAYING) {
			verifyOrder();
		}
	}

	public static int getResultCode() {
		return -1;
	}

	public static void clear() {
	}

	public static void save() {
	}
}
