package com.fentenix.pay.mobile.iapppaysecservice.utils;

import java.util.Map;

/**
 * Stand-in for the pay SDK's page statistics: the same event record as StatisticsUtil.
 */
public class StatReporter {
	public static void onEvent(String id, Map<String, String> values) {
		StatisticsUtil.onEvent(id, values);
	}
}
