package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.content.Context;

/**
 * Stand-in for the pay SDK's cached lists (game card types, face values): a preferences file.
 */
public class SpPrefs {
	private final Context context;

	public SpPrefs(Context context) {
		this.context = context;
	}

	public String getString(String key, String def) {
		return context.getSharedPreferences("pay_sdk_lists", Context.MODE_PRIVATE).getString(key, def);
	}
}
