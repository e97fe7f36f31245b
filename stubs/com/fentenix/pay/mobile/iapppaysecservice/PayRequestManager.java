package com.fentenix.pay.mobile.iapppaysecservice;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fentenix.pay.mobile.protocol.bean.PricingInfo;
import com.fentenix.pay.mobile.protocol.request.GetPriceMsgRequest;
import com.fentenix.pay.mobile.protocol.response.PricingMessageResponse;

/**
 * Stand-in for the pay SDK's pricing client (no pricing server here). It keeps the last request
 * and answers it later on the main looper: with the pricing a test set in {@link #pricing}, or
 * with a failure when none is set.
 */
public class PayRequestManager {
	/** The answer to a pricing request. */
	public interface PricingListener {
		void onPricingSuccess(PricingMessageResponse response);

		void onPricingFail(String message);
	}

	private static final PayRequestManager instance = new PayRequestManager();
	/** Set by a test to play the pricing server's answer. */
	public PricingInfo pricing;
	public GetPriceMsgRequest lastRequest;

	public static PayRequestManager getInstance() {
		return instance;
	}

	public void getPrice(Activity activity, GetPriceMsgRequest request, final PricingListener listener) {
		lastRequest = request;
		final PricingInfo answer = pricing;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (answer == null) {
					listener.onPricingFail("no pricing server");
				} else {
					listener.onPricingSuccess(new PricingMessageResponse(answer));
				}
			}
		});
	}
}
