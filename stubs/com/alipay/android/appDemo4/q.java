package com.alipay.android.appDemo4;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

/**
 * Stand-in for the wallet SDK's helpers: a log line, and an alert dialog with a title, a message,
 * an icon and an OK button.
 */
public class q {
	public static void a(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void a(Activity activity, String title, String msg, int icon) {
		new AlertDialog.Builder(activity).setIcon(icon).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}
}
