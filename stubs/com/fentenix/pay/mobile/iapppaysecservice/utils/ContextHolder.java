package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.app.Activity;

/**
 * Stand-in for the pay SDK's holder of the paying activity.
 */
public class ContextHolder {
	private static final ContextHolder instance = new ContextHolder();
	private Activity activity;

	public static ContextHolder getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}
}
