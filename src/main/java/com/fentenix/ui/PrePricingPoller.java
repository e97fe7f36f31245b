/*
 * Polls the shared pre-fetch status once per second on the given handler while a progress dialog
 * blocks the screen. On SUCCESS it resets the status to OFF and starts pricing; on FAIL, or on
 * timeout, it clears the token id and falls back to login, each with its own callback. Each run
 * that sees neither outcome increments retryCount and posts itself again one second later. The
 * first run comes one second after startPay with a count of 0, so the run at about 62 seconds sees
 * 61, which is above 60, and takes the timeout path.
 */
package com.fentenix.ui;

import android.app.ProgressDialog;
import android.os.Handler;

import com.fentenix.openid.IpayAccountApi;
import com.fentenix.openid.http.OpenIdManager;
import com.fentenix.pay.mobile.iapppaysecservice.predata.PreDataConstants;
import com.fentenix.pay.mobile.iapppaysecservice.utils.LogUtil;

final class PrePricingPoller implements Runnable {
	final PayController controller;
	final ProgressDialog dialog;
	final Handler handler;
	private volatile int retryCount;

	PrePricingPoller(PayController controller, ProgressDialog dialog,
			Handler handler) {
		this.controller = controller;
		this.dialog = dialog;
		this.handler = handler;
		this.retryCount = 0;
	}

	@Override
	public final void run() {
		if (PreDataConstants.preGettingDataStatus == PreDataConstants.Status.SUCCESS) {
			dialog.dismiss();
			// Removes any pending post of this runnable so the poller stops once the dialog is
			// dismissed.
			handler.removeCallbacks(this);
			LogUtil.debug("预读成功,则直接进入收银台实现批价!");
			// Resetting to OFF keeps later flows from reusing the same pre-fetched data.
			PreDataConstants.preGettingDataStatus = PreDataConstants.Status.OFF;
			controller.remotePricing2();
			return;
		}
		if (PreDataConstants.preGettingDataStatus == PreDataConstants.Status.FAIL) {
			dialog.dismiss();
			this.retryCount = 0;
			handler.removeCallbacks(this);
			LogUtil.debug("预读失败则走原始流程!");
			OpenIdManager.getInstance().setTOKEN_ID("");
			IpayAccountApi.getInstance().Login4PayHub(controller.activity, new PollFailLoginCallback(this));
			return;
		}
		if (retryCount > 60) {
			dialog.dismiss();
			handler.removeCallbacks(this);
			LogUtil.debug("超过预期时间则走原始流程!");
			OpenIdManager.getInstance().setTOKEN_ID("");
			IpayAccountApi.getInstance().Login4PayHub(controller.activity,
					new PollTimeoutLoginCallback(this));
			return;
		}
		this.retryCount += 1;
		handler.postDelayed(this, 1000);
	}
}
