/*
 * Drives the imported payment SDK. initPay binds the SDK to the main activity. setPayInfo stores
 * the item id, price and description as strings and posts pending action 14 to the game state
 * controller. startPay sends the stored values in a parameter map, with a listener that reports
 * the outcome in a dialog. initPay must run before startPay because startPay reads activity.
 */
package scriptAPI.extAPI;

import android.app.Activity;
import android.app.AlertDialog;

import cn.egame.terminal.paysdk.EgamePay;

import java.util.HashMap;

import main.MainMIDlet;

public class EgamePayHelper {

	public static Activity activity;

	private static String cpParams = "";
	private static String toolsPrice = "";
	private static String toolsDesc = "";

	public static void initPay() {
		activity = MainMIDlet.instance;
		EgamePay.init(activity);
	}

	public static void setPayInfo(int paramID, int price, String desc) {
		cpParams = paramID + "";
		toolsPrice = price + "";
		toolsDesc = desc;
		valneRen.GameStateController
				.setPendingAction(valneRen.GameStateController.ACTION_CODE_14);
	}

	public static void startPay() {
		HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("toolsPrice", toolsPrice);
		payParams.put("toolsDesc", toolsDesc);
		payParams.put("cpParams", cpParams);
		payParams.put("priority", "other");

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		EgamePay.pay(activity, payParams, new EgamePayResultListener(builder));
	}
	
}
