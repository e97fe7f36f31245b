package scriptAPI.extAPI;

import platformsdk.Stats;

/**
 * The game's statistics events, reported to the statistics SDK (stubs/platformsdk).
 */
public class EventApi {
	public static void report(int id, String name, int type, int time) {
		// The arguments go to the SDK unchanged; nothing is kept here.
		Stats.onEvent(id, name, type, time);
	}
}
