package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.content.Context;

/**
 * Stand-in for the pay SDK's configuration: a preferences file.
 */
public class ConfigStore {
	private final Context context;

	public ConfigStore(Context context) {
		this.context = context;
	}

	public String getString(String key, String def) {
		return context.getSharedPreferences("pay_sdk_config", Context.MODE_PRIVATE).getString(key, def);
	}
}
