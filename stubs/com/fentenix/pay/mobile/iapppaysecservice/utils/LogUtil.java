package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.util.Log;

/**
 * Stand-in for the pay SDK's log helper: debug and trace lines go to the Android log.
 */
public class LogUtil {
	public static void debug(String msg) {
		Log.d("PaySdk", msg);
	}

	public static void trace(String tag, String method, String msg) {
		Log.v(tag, method + " " + msg);
	}
}
