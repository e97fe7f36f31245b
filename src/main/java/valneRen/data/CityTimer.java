package valneRen.data;

import java.util.HashMap;

import scriptAPI.core.ScreenInfo;

/**
 * Timed states of the role's actions on cities, by kind (1 = scout) and city id: a state holds
 * until its end time, then the city is back to state 0. The role sync switches the timers on or
 * off; while off, every city reads 0.
 */
public class CityTimer {
	static boolean enabled;
	static final HashMap<String, long[]> timers = new HashMap<String, long[]>();

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	/** Starts state (7 = scouting) of kind on the city for the given seconds. */
	public static void setState(int kind, long cityId, int state, int seconds) {
		// The key joins kind and city, so kind 1 with city 42 gives "1:42". A new state replaces
		// any running one; 30 s set at clock 1000 ends at 31000.
		timers.put(kind + ":" + cityId, new long[]{state, ScreenInfo.currentTimeMillis() + seconds * 1000L});
	}

	/** The city's current state of that kind, 0 when none is running. */
	public static int getState(int kind, long cityId) {
		long[] t = timers.get(kind + ":" + cityId);
		// While disabled, the timers stay stored, so switching on again shows those still running.
		if (!enabled || t == null) {
			return 0;
		}
		// An expired entry is removed only when it is read.
		if (ScreenInfo.currentTimeMillis() >= t[1]) {
			timers.remove(kind + ":" + cityId);
			return 0;
		}
		return (int) t[0];
	}
}
