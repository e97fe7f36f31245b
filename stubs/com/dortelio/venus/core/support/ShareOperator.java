package com.dortelio.venus.core.support;

/**
 * Stand-in for the share SDK's result reporting: the share platform's entry activity reports the
 * outcome of the pending share, whose callback hears of a success or a failure.
 */
public class ShareOperator {
	static ShareResultCallback pending;

	public static void share(ShareResultCallback callback) {
		pending = callback;
	}

	public static void doSuccess() {
		if (pending != null) {
			pending.callback(ShareResult.SUCCESS, null);
		}
		pending = null;
	}

	public static void doFail(String message) {
		if (pending != null) {
			pending.callback(ShareResult.FAIL, message);
		}
		pending = null;
	}
}
