package platformsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the statistics SDK that EventApi reports to (no statistics server here): it keeps
 * the events reported, as "id name type time", for a test to read.
 */
public class Stats {
	public static final List<String> events = new ArrayList<String>();

	public static void onEvent(int id, String name, int type, int time) {
		events.add(id + " " + name + " " + type + " " + time);
	}
}
