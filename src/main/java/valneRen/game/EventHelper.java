package valneRen.game;

import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.EventApi;

/**
 * The title screen's statistics events (EventApi): an event id with the time, in seconds.
 */
public class EventHelper {
	public static void trigger(int id) {
		// Milliseconds divided by 1000 and cast to int, so the time is in whole seconds,
		// truncated.
		EventApi.report(id, "title", 0, (int) (ScreenInfo.currentTimeMillis() / 1000));
	}
}
