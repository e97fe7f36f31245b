package com.fentenix.ui;

import android.content.Intent;

import com.fentenix.pay.mobile.iapppaysecservice.payplugin.PayDispatcher;

// The plugin's reply to a card payment goes where the plugin's activity results go.
final class PayResultCallback implements PayDispatcher.ResultListener {
	final PayConfirmPage page;

	PayResultCallback(PayConfirmPage page) {
		this.page = page;
	}

	/**
	 * Reported as request code 10, like the plugin's activity results; page.context must be the
	 * PayActivity.
	 */
	@Override
	public final void onResult(Intent data) {
		((PayActivity) page.context).controller.handleActivityResult(10, data);
	}
}
