package com.fentenix.pay.mobile.iapppaysecservice.cache;

/**
 * Stand-in for the pay SDK's cache of the last payment's result data.
 */
public class PayCache {
	public static String resultData;
}
