package com.fentenix.pay.mobile.iapppaysecservice.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the pay SDK's statistics (no statistics server here): it keeps the events of the
 * current payment, as "id" or "id values", until reset.
 */
public class StatisticsUtil {
	public static final List<String> events = new ArrayList<String>();

	public static void onEvent(String id, Map<String, String> values) {
		events.add(values == null ? id : id + " " + values);
	}

	public static void reset() {
		events.clear();
	}
}
