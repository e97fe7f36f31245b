package engineBase.debug;

import android.util.Log;

/**
 * Engine log: one line per message under the tag "engine".
 */
public class Log2 {
	/**
	 * Info level, under one tag for the whole engine.
	 */
	public static void log(String msg) {
		Log.i("engine", msg);
	}
}
