/*
 * Turns a pay-plugin outcome into the next step of the flow, depending on whether the operation
 * was a recharge. For a recharge, success shows a toast and both success and cancel tell the page
 * manager the recharge is done; other codes do nothing. For a payment, 1001 logs event 22104 and
 * starts registration, 1004 cancels, 10032 is ignored, 1003 keeps the user on the pages through
 * onPayFailed, and any other code ends the flow with failPay.
 */
package com.fentenix.ui;

import android.widget.Toast;

import com.fentenix.pay.mobile.iapppaysecservice.payplugin.PluginResultCallback;
import com.fentenix.pay.mobile.iapppaysecservice.utils.LogUtil;
import com.fentenix.pay.mobile.iapppaysecservice.utils.StatisticsUtil;

final class PayPluginResultListener implements PluginResultCallback {
	final PayController controller;
	final boolean isRecharge;

	PayPluginResultListener(PayController controller, boolean isRecharge) {
		this.controller = controller;
		this.isRecharge = isRecharge;
	}

	@Override
	public final void onResult(int result,
			String type, int chargeResult) {
		if (isRecharge) {
			if (result == 1001) {
				Toast.makeText(controller.activity, "充值成功!",
						Toast.LENGTH_SHORT).show();
				controller.pageManager.onRechargeFinished();
			} else if (result == 1004) {
				controller.pageManager.onRechargeFinished();
			}
		} else {
			LogUtil.debug("resultCode:" + result);
			if (result == 1001) {
				StatisticsUtil.onEvent(
						"22104",
						null);
				controller.startRegistration();
			} else if (result == 1004) {
				controller.cancelPay();
			} else if(result == 10032) {
				// no action for this result code
			} else if (result == 1003) {
				controller.pageManager.onPayFailed();
			} else {
				controller.failPay();
			}
		}
		
	}
}
