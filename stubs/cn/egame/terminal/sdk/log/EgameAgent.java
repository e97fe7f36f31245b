package cn.egame.terminal.sdk.log;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the carrier SDK's statistics agent (no statistics server here): it keeps the events
 * reported, as "id" or "id data", for a test to read.
 */
public class EgameAgent {
	public static final List<String> events = new ArrayList<String>();

	public static void onEvent(Context context, String id) {
		events.add(id);
	}

	public static void onEvent(Context context, String id, Map data) {
		events.add(id + " " + data);
	}
}
