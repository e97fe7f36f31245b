package com.fentenix.ui;

import com.fentenix.pay.mobile.iapppaysecservice.PayRequestManager;
import com.fentenix.pay.mobile.protocol.bean.PricingInfo;
import com.fentenix.pay.mobile.protocol.response.PricingMessageResponse;
import com.fentenix.plat.MyApplication;

/**
 * Keeps the pricing reply. A fee type that needs no payment shows its notice; any other opens the
 * pay pages. A failed pricing fails the payment.
 */
final class PricingCallback implements PayRequestManager.PricingListener {
	final PayController controller;

	PricingCallback(PayController controller) {
		this.controller = controller;
	}

	@Override
	public final void onPricingSuccess(PricingMessageResponse response) {
		// Stored before branching, since PayPageManager.init later reads the pay types from this
		// saved reply.
		MyApplication.getInstance().mPricingMessageResponse = response;
		PricingInfo info = response.getPricingInfo();
		String msg = PayController.getNoNeedPayMessage(info.feeType, info.endTime, info.remainTimes);
		// An empty message means payment is needed; a null message would throw here.
		if (msg.length() > 0) {
			controller.showNoticeDialog(msg);
		} else {
			PayController.sendShowPagesMessage(controller);
		}
	}

	@Override
	public final void onPricingFail(String message) {
		// The failure message is dropped.
		controller.failPay();
	}
}
