package com.fentenix.pay.mobile.iapppaysecservice.payplugin;

import android.app.Activity;

/**
 * Stand-in for the payment plugin's result router: it hands the result on to the callback.
 */
public class PluginResultHandler {
	public static void handle(Activity activity, int source, boolean isRecharge, int result, String type,
			int chargeResult, boolean fromPayHub, PluginResultCallback callback) {
		callback.onResult(result, type, chargeResult);
	}
}
