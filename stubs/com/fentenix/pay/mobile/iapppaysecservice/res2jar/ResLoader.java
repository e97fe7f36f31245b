package com.fentenix.pay.mobile.iapppaysecservice.res2jar;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the pay SDK's own text bundle: the texts by key, formatted with one argument.
 */
public class ResLoader {
	private static final Map<String, String> texts = new HashMap<String, String>();

	public static void init(Activity activity) {
		texts.put("pay_push", "支付成功，金额%s元");
	}

	public static String getFormattedString(String key, String arg) {
		return String.format(texts.get(key), arg);
	}
}
