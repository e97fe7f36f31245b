package valneRen.data;

import java.util.Vector;

import scriptAPI.core.DataReader;

/**
 * The player's fiefs: each has an id, the city it lies in (id and name), its own name, and the
 * flag and value pairs of its buildings. Looked up by fief id, by index or by city.
 */
public class CityOwnerData {
	/**
	 * flags and values start empty. loadOwnerDetails sets both with the same length, pairing
	 * flags[j] with values[j].
	 */
	static class Fief {
		long id;
		long cityId;
		String cityName;
		String name;
		byte[] flags = new byte[0];
		int[] values = new int[0];
	}

	/**
	 * Kept in arrival order. Removing a fief shifts the indexes of those after it.
	 */
	static final Vector<Fief> owners = new Vector<Fief>();

	/** The fiefs of the role sync (-32496). Order: short n, n x a fief as readOwnerData reads it. */
	public static void loadOwners(String key) {
		// Cleared first because the sync carries every fief, so none from an earlier sync survive.
		owners.clear();
		// A count of 0 or less leaves the list empty.
		for (int i = DataReader.readShort(key); i > 0; i--) {
			// An id that appears twice in one sync keeps a single entry, the one read later.
			readOwnerData(key);
		}
	}

	/** The buildings of each fief read by loadOwners, in its order: byte n, n x {byte flag, int value}. */
	public static void loadOwnerDetails(String key) {
		// Reads one block per fief now held, in list order. It must follow the loadOwners of the
		// same sync.
		for (int i = 0; i < owners.size(); i++) {
			byte[] flags = new byte[DataReader.readByte(key)];
			int[] values = new int[flags.length];
			for (int j = 0; j < flags.length; j++) {
				flags[j] = DataReader.readByte(key);
				values[j] = DataReader.readInt(key);
			}
			setFlags(i, flags);
			setValues(i, values);
		}
	}

	/** One fief, added or replacing the one with its id (the open-fief reply). Order: long id, long city id, city name, name. */
	public static void readOwnerData(String key) {
		Fief fief = new Fief();
		fief.id = DataReader.readLong(key);
		fief.cityId = DataReader.readLong(key);
		fief.cityName = DataReader.readString(key);
		fief.name = DataReader.readString(key);
		// Replacing keeps the fief's index, but its building lists become the new entry's empty
		// ones.
		int index = indexOf(fief.id);
		if (index >= 0) {
			owners.set(index, fief);
		} else {
			owners.addElement(fief);
		}
	}

	/** A fief gained (-32182, reply to 4682): byte result, and on 0 the fief as readOwnerData reads it. */
	public static void handleOwnerM(String key) {
		// A non-zero result carries nothing more and leaves the list as it is.
		if (DataReader.readByte(key) == 0) {
			readOwnerData(key);
		}
	}

	/** A fief lost (-32181, reply to 4683): byte result, and on 0 the long id of the fief. */
	public static void handleOwnerN(String key) {
		if (DataReader.readByte(key) == 0) {
			int index = indexOf(DataReader.readLong(key));
			// An id the player does not hold is ignored.
			if (index >= 0) {
				owners.removeElementAt(index);
			}
		}
	}

	/** The index of the fief with this id, -1 when the player has none such. */
	public static int indexOf(long id) {
		for (int i = 0; i < owners.size(); i++) {
			if (owners.elementAt(i).id == id) {
				return i;
			}
		}
		return -1;
	}

	/** The ids of all the player's fiefs. */
	public static long[] getIds() {
		return findCities(null, -1);
	}

	public static long[] getEntries() { return getIds(); }
	public static long[] getOwnFiefs() { return getIds(); }

	/** The ids of the player's fiefs in the city with this id. */
	public static long[] getFiefs(long cityId) {
		return findCities(null, cityId);
	}

	public static long[] getEntry(long cityId) { return getFiefs(cityId); }
	public static long[] getRecords(long cityId) { return getFiefs(cityId); }

	/** The ids of the player's fiefs in the city with this name. */
	public static long[] findCities(String cityName) {
		return findCities(cityName, -1);
	}

	/** The ids of the fiefs in the city named cityName, or else in the city cityId, or else all (-1). */
	static long[] findCities(String cityName, long cityId) {
		Vector<Long> ids = new Vector<Long>();
		for (Fief fief : owners) {
			// A name, when given, wins over cityId. Without a name, -1 matches every fief:
			// findCities("A", 5) ignores the 5.
			if (cityName != null ? cityName.equals(fief.cityName) : cityId == -1 || cityId == fief.cityId) {
				ids.addElement(fief.id);
			}
		}
		long[] result = new long[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.elementAt(i);
		}
		return result;
	}

	/** The city id of the fief at this index, -1 for none. */
	public static long getRoleId(int index) {
		// An index out of range gives -1 rather than an error.
		return index >= 0 && index < owners.size() ? owners.elementAt(index).cityId : -1;
	}

	/** The name of the fief at this index, "" for none. */
	public static String getName(int index) {
		return index >= 0 && index < owners.size() ? owners.elementAt(index).name : "";
	}

	public static void setFlags(int index, byte[] flags) {
		// The index must lie within the list.
		owners.elementAt(index).flags = flags;
	}

	public static void setValues(int index, int[] values) {
		owners.elementAt(index).values = values;
	}
}
