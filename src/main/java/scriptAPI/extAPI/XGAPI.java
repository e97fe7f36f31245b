package scriptAPI.extAPI;

import main.MainMIDlet;
import pushservice.PushClient;

/**
 * Bridge to the push service.
 */
public class XGAPI {
	public static void init() {
		// Call this once the MIDlet is running, since its instance is what gets registered.
		PushClient.register(MainMIDlet.instance);
	}
}
