package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.util.Log;

/**
 * Stand-in for the pay SDK's logger: debug lines go to the Android log.
 */
public class Logger {
	public static void debug(String msg) {
		Log.d("PaySdk", msg);
	}
}
