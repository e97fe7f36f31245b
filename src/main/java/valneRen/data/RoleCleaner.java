package valneRen.data;

import java.util.Hashtable;

import scriptAPI.core.DataReader;

/** The role's item bag: how many of each item the role holds. */
public class RoleCleaner {
	static final Hashtable<Long, Integer> items = new Hashtable<Long, Integer>();

	/** The whole bag after tidying it (-32508, reply to 4356): the bag is emptied, then read as read does. */
	public static void clean(String key) {
		// Emptied first, so items missing from the reply do not stay in the bag.
		items.clear();
		read(key);
	}

	/** Changed bag entries. Order: short n, n x {long item id, int count}; a count of 0 drops the item. */
	public static void read(String key) {
		// A count of zero or less reads no entries.
		for (int i = DataReader.readShort(key); i > 0; i--) {
			long id = DataReader.readLong(key);
			int count = DataReader.readInt(key);
			// A negative count also drops the item.
			if (count > 0) {
				items.put(id, count);
			} else {
				items.remove(id);
			}
		}
	}

	public static int getItemCount(long itemId) {
		Integer count = items.get(itemId);
		// An item not in the bag counts 0.
		return count == null ? 0 : count;
	}

	public static int itemCount(long itemId) { return getItemCount(itemId); }
}
