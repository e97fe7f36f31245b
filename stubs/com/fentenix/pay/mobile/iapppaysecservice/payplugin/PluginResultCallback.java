package com.fentenix.pay.mobile.iapppaysecservice.payplugin;

/**
 * Stand-in for the payment plugin's result callback.
 */
public interface PluginResultCallback {
	void onResult(int result, String type, int chargeResult);
}
