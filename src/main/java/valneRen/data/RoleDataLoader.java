package valneRen.data;

import java.util.Hashtable;

import scriptAPI.core.DataReader;

/** The game's item table (name and icon by item id), and the soldier types of SoldierData, from the role sync. */
public class RoleDataLoader {
	static final Hashtable<Integer, String> names = new Hashtable<Integer, String>();
	static final Hashtable<Integer, Short> icons = new Hashtable<Integer, Short>();

	/** Both tables in full: the cached ones are dropped first, then the items and soldier types are read. */
	public static void loadAll(String key) {
		// Clearing first drops items and types the server no longer sends; loadBasic and loadExtra
		// on their own only add or replace.
		names.clear();
		icons.clear();
		SoldierData.names.clear();
		SoldierData.icons.clear();
		// Items come before soldier types in the reply, so this order must stay.
		loadBasic(key);
		loadExtra(key);
	}

	/** Items, added to or replacing the cached ones. Order: short n, n x {int item id, String name, short icon}. */
	public static void loadBasic(String key) {
		for (int i = DataReader.readShort(key); i > 0; i--) {
			int id = DataReader.readInt(key);
			names.put(id, DataReader.readString(key));
			icons.put(id, DataReader.readShort(key));
		}
	}

	/** Soldier types, added to or replacing the cached ones. Order: short n, n x {short type, String name, short icon}. */
	public static void loadExtra(String key) {
		for (int i = DataReader.readShort(key); i > 0; i--) {
			// The type is a short on the wire, stored as an Integer key, so getName(int) and
			// getIcon(int) find it.
			int type = DataReader.readShort(key);
			SoldierData.names.put(type, DataReader.readString(key));
			SoldierData.icons.put(type, DataReader.readShort(key));
		}
	}

	public static String getName(int itemId) {
		String name = names.get(itemId);
		return name == null ? "" : name;
	}

	/** The item's icon image, -1 for an unknown item. */
	public static short getIcon(int itemId) {
		Short icon = icons.get(itemId);
		return icon == null ? -1 : icon;
	}
}
