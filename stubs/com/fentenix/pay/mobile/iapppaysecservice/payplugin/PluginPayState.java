package com.fentenix.pay.mobile.iapppaysecservice.payplugin;

/**
 * Stand-in for the payment plugin's state: the type of the payment last started, whether it was a
 * recharge, and the amount charged for a recharge (fen).
 */
public class PluginPayState {
	public static String type;
	public static boolean isRecharge;
	public static int chargeResult;
}
