/*
 * Preference storage stub: load, clear and save do nothing, so storedValue is never set.
 */
package scriptAPI.extAPI;

public class PreferenceStub {
	
	private static String storedValue;
	
	public static void load() {

	}

	public static void clear() {

	}

	public static void save(final String data) {
	}
}
