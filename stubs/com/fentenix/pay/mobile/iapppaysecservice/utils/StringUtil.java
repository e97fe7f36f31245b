package com.fentenix.pay.mobile.iapppaysecservice.utils;

/**
 * Stand-in for the pay SDK's string helpers.
 */
public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String valueOrDefault(String s, String def) {
		return isEmpty(s) ? def : s;
	}
}
