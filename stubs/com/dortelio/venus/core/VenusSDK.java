package com.dortelio.venus.core;

import android.app.Activity;

import com.dortelio.venus.core.support.ShareOperator;
import com.dortelio.venus.core.support.ShareResultCallback;

/**
 * Stand-in for the share SDK (no share service here): it keeps the configured activity and the
 * pending share, whose callback hears of the outcome that the share platform's entry
 * activity reports through ShareOperator.
 */
public class VenusSDK {
	private static Activity activity;

	public static void cfgSDK(Activity activity) {
		VenusSDK.activity = activity;
	}

	public static void share(String title, String content, String imagePath, ShareResultCallback callback) {
		ShareOperator.share(callback);
	}
}
