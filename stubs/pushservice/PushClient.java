package pushservice;

import android.content.Context;

/**
 * Stand-in for the push service's client SDK (no push server here): it records that the device
 * registered and delivers nothing.
 */
public class PushClient {
	private static Context registered;

	public static void register(Context context) {
		registered = context;
	}
}
