package scriptAPI.extAPI;

/**
 * start, track and stop all do nothing.
 */
public class TrackingStub {
	public static void start() {
	}
	
	public static void track(String route) {
	}

	public static void stop() {
	}
}
