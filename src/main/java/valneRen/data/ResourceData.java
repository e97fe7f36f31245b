package valneRen.data;

import scriptAPI.core.DataReader;

/** The player's gold, and the tip text the server leaves for the login screen. */
public class ResourceData {
	static long gold;
	/** The record store that keeps the tip text between runs. */
	static final String TIP_STORE = "king_game1.tip";

	public static long getGold() { return gold; }
	public static long gold() { return getGold(); }
	/**
	 * The argument is an int, so this cannot set gold above the int range.
	 */
	public static void setStock(int v) { gold = v; }

	/** Reads a resource reply (-32235) by type: 0 is long gold; 1 is a String tip, kept for the next login screen. */
	public static void loadByType(byte type, String key) {
		if (type == 0) {
			gold = DataReader.readLong(key);
		} else if (type == 1) {
			// The tip is written as UTF-8 into record 0; for any type other than 0 or 1 nothing is
			// read from the reply.
			DataReader.openStore(TIP_STORE);
			DataReader.setRecord(TIP_STORE, 0, DataReader.readString(key).getBytes(java.nio.charset.StandardCharsets.UTF_8));
			DataReader.closeStore(TIP_STORE);
		}
	}

	/** The last tip text the server sent, "" when none was kept. */
	public static String loadTipText() {
		if (!DataReader.storeExists(TIP_STORE) || !DataReader.hasRecord(TIP_STORE, 0)) {
			return "";
		}
		byte[] text = DataReader.getRecord(TIP_STORE, 0);
		// Decoded with the same UTF-8 it was written with.
		return text == null ? "" : new String(text, java.nio.charset.StandardCharsets.UTF_8);
	}
}
