package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * The role's depots of generals, by depot number: each general's id and its state. The city
 * screen's replies bring depot 0 anew (a recall, a repair refused for a missing general) or change
 * single states (a garrison released).
 */
public class Depot {
	static long[][] ids = new long[1][0];
	static byte[][] states = new byte[1][0];

	/** Reads the depot from a reply; order: byte n, n x {long general id, byte state}. */
	public static void loadDepot(int depot, String key) {
		// Arrays.copyOf fills the added rows with null, so a depot number never loaded reads as
		// empty in findDepotSlot.
		if (depot >= ids.length) {
			ids = java.util.Arrays.copyOf(ids, depot + 1);
			states = java.util.Arrays.copyOf(states, depot + 1);
		}
		// A negative count is read as an empty depot; the loop then reads nothing more.
		int n = Math.max(DataReader.readByte(key), 0);
		ids[depot] = new long[n];
		states[depot] = new byte[n];
		for (int i = 0; i < n; i++) {
			ids[depot][i] = DataReader.readLong(key);
			states[depot][i] = DataReader.readByte(key);
		}
	}

	public static void updateDepot(int depot, String key) { loadDepot(depot, key); }

	/** The slot of the general in the depot, -1 when it is not there. */
	public static int findDepotSlot(int depot, long generalId) {
		long[] list = depot < ids.length && ids[depot] != null ? ids[depot] : new long[0];
		for (int i = 0; i < list.length; i++) {
			if (list[i] == generalId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The slot must come from findDepotSlot on a loaded depot; -1 or a row never loaded throws.
	 */
	public static void setSlotLevel(int depot, int slot, byte state) {
		states[depot][slot] = state;
	}
}
