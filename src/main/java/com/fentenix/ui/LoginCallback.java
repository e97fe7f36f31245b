package com.fentenix.ui;

import com.fentenix.openid.IpayAccountApi;

/**
 * Signed in: price the order. Not signed in: the payment fails.
 */
class LoginCallback implements IpayAccountApi.AccountListener {
	final PayController controller;

	LoginCallback(PayController controller) {
		this.controller = controller;
	}

	@Override
	public final void onResult(int code) {
		// Every code but SUCCESS fails the payment; nothing is retried here.
		if (code == IpayAccountApi.SUCCESS) {
			controller.remotePricing2();
		} else {
			controller.failPay();
		}
	}
}
