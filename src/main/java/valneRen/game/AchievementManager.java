package valneRen.game;

import scriptAPI.core.DataReader;

/**
 * The achievement module's replies (requests 0x1214-0x1278). No screen shows their data, so each
 * reader takes the common reply head and shows its message; the role sync hands in the module's
 * state byte.
 */
public class AchievementManager {
	/** The achievement state byte of the role sync (-32496). */
	public static byte state;

	public static void setState(byte s) {
		state = s;
	}

	/**
	 * The common head of a reply, byte result (0 = ok) then String message, as most readers of the
	 * game begin: the message replaces the waiting box (an empty one just closes it). Also the
	 * reader of the other feature modules that have no view of their own. Returns the result.
	 */
	public static byte readResult(String key) {
		// The result byte comes first in the reply, so it has to be read before the message.
		byte result = DataReader.readByte(key);
		// This always runs, whatever the result, so even a failed reply replaces the waiting box
		// with its message.
		GameUi.show(0, DataReader.readString(key), 1);
		return result;
	}

	/**
	 * Each of these replies is read the same way and the returned result is dropped. Reading it
	 * still takes the head off the reply, and showing the message is the only effect.
	 */
	public static void onPacket32236(String key) { readResult(key); }
	public static void onPacket32234(String key) { readResult(key); }
	public static void onPacket32232(String key) { readResult(key); }
	public static void onPacket32229(String key) { readResult(key); }
	public static void onPacket32227(String key) { readResult(key); }
	public static void onPacket32225(String key) { readResult(key); }
	public static void onPacket32224(String key) { readResult(key); }
	public static void onPacket32222(String key) { readResult(key); }
	public static void onPacket32221(String key) { readResult(key); }
	public static void onPacket32220(String key) { readResult(key); }
	public static void onPacket32219(String key) { readResult(key); }
	public static void onPacket32218(String key) { readResult(key); }
	public static void onPacket32216(String key) { readResult(key); }
	public static void onPacket32214(String key) { readResult(key); }
	public static void onPacket32180(String key) { readResult(key); }
	public static void onPacket32176(String key) { readResult(key); }
	public static void onPacket32174(String key) { readResult(key); }
	public static void onPacket32172(String key) { readResult(key); }
	public static void onPacket32160(String key) { readResult(key); }
	public static void onPacket32158(String key) { readResult(key); }
	public static void onPacket32144(String key) { readResult(key); }
	public static void onPacket32143(String key) { readResult(key); }
	public static void onPacket32142(String key) { readResult(key); }
	public static void onPacket32141(String key) { readResult(key); }
	public static void onPacket32140(String key) { readResult(key); }
	public static void onPacket32139(String key) { readResult(key); }
	public static void onPacket32138(String key) { readResult(key); }
	public static void onPacket32136(String key) { readResult(key); }
}
