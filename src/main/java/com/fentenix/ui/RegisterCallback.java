package com.fentenix.ui;

import com.fentenix.openid.IpayAccountApi;

/**
 * Registration comes after a paid order, so however it ends the payment ends as paid.
 */
final class RegisterCallback implements IpayAccountApi.AccountListener {
	final PayController controller;

	RegisterCallback(PayController controller) {
		this.controller = controller;
	}

	@Override
	public final void onResult(int code) {
		// The code is ignored: success or failure, the payment ends with 1001.
		controller.finishPay(1001);
	}
}
