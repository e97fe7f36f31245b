package com.fentenix.pay.mobile.iapppaysecservice.payplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fentenix.pay.mobile.protocol.bean.PayParams;
import com.fentenix.pay.mobile.protocol.bean.PricingInfo;

/**
 * Stand-in for the payment plugin (no payment server here). It records the payment started in
 * {@link PluginPayState} and later, on the main looper, answers with the plugin's reply
 * ("pay_result" = "fail"): the payment is never made.
 */
public class PayDispatcher {
	/** The plugin's reply to a payment. */
	public interface ResultListener {
		void onResult(Intent data);
	}

	public static void pay(Activity activity, boolean isCharge, int payMode, PricingInfo pricing, PayParams params,
			int chargeAmount, final ResultListener listener, String cardNo, String pwd, String cardType,
			String faceValue) {
		PluginPayState.type = String.valueOf(payMode);
		PluginPayState.isRecharge = isCharge;
		PluginPayState.chargeResult = chargeAmount;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onResult(new Intent().putExtra("pay_result", "fail"));
			}
		});
	}
}
