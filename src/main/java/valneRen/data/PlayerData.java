package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * The player's social relations, kept for the social screen (BrotherPanel, scene 20): five lists
 * by kind (0 friends, 1 strangers, 2 enemies, 3 the sect's apprentices, 4 sworn brothers), the
 * player's place in a sect with the master's details, and the counts of pending requests. The
 * social replies fill the lists; a list that is dropped (null) or marked stale is asked for again
 * by the screen, and a list that changed is marked dirty so the screen rebuilds its rows.
 */
public class PlayerData {
	/**
	 * The kinds 0 to 4 index lists, dirty and stale directly; no kind is range-checked.
	 */
	static final int KINDS = 5;

	/** One role in a list. value is the hatred of an enemy or the merit an apprentice earned. */
	static class Entry {
		long id;
		String name, title, info;
		int level, value;
		byte sex, type, joinLevel;
	}

	/**
	 * A null row means the list is not loaded; getIds then returns null.
	 */
	static Entry[][] lists = new Entry[KINDS][];
	static boolean[] dirty = new boolean[KINDS];
	static boolean[] stale = new boolean[KINDS];
	/** The player's place in a sect: 0 master, 1 apprentice, 2 none, -1 not known yet. */
	static byte relationType = -1;
	static long masterId;
	static String masterName = "";
	static String masterTitle = "";
	static int masterLevel;
	static byte masterSex;
	/** Pending requests: to become the player's apprentice (A), to take the player as one (B), to swear brotherhood (C). */
	static int countA, countB, countC;

	/**
	 * Reads one list and returns its kind: byte kind; short n; n records as in readEntry; the sect
	 * list (kind 3) ends with the sect block: byte place; long master id; String name; String
	 * title; short level; byte sex.
	 */
	public static int parse(String key) {
		// kind is read first and used as the index, so a kind outside 0 to 4 throws.
		int kind = DataReader.readByte(key);
		int n = DataReader.readShort(key);
		// A negative count gives an empty list.
		Entry[] list = new Entry[Math.max(n, 0)];
		for (int i = 0; i < list.length; i++) {
			// The id comes before the other fields on the wire, so it is read here and handed to
			// readEntry.
			list[i] = readEntry(DataReader.readLong(key), key);
		}
		lists[kind] = list;
		// The sect block follows the records, so it must be read after the loop or later fields go
		// out of step.
		if (kind == 3) {
			relationType = DataReader.readByte(key);
			masterId = DataReader.readLong(key);
			masterName = DataReader.readString(key);
			masterTitle = DataReader.readString(key);
			masterLevel = DataReader.readShort(key);
			masterSex = DataReader.readByte(key);
		}
		// Set even for an empty list, so the screen rebuilds and shows no rows.
		dirty[kind] = true;
		return kind;
	}

	/** The fields after a role's id: String name; String title; short level; byte sex; byte type; String info; int value; byte join level. */
	static Entry readEntry(long id, String key) {
		Entry e = new Entry();
		e.id = id;
		e.name = DataReader.readString(key);
		e.title = DataReader.readString(key);
		e.level = DataReader.readShort(key);
		e.sex = DataReader.readByte(key);
		e.type = DataReader.readByte(key);
		e.info = DataReader.readString(key);
		e.value = DataReader.readInt(key);
		e.joinLevel = DataReader.readByte(key);
		return e;
	}

	/** A list sent with a status reply, in the form parse reads. */
	public static void applyStatus(String key) {
		parse(key);
	}

	/**
	 * One change to a list: byte kind; byte action (0 removes the role, 1 adds or replaces it);
	 * long id; when added, the fields as in readEntry.
	 */
	public static void applyUpdate(String key) {
		int kind = DataReader.readByte(key);
		boolean add = DataReader.readByte(key) != 0;
		long id = DataReader.readLong(key);
		Entry[] list = lists[kind];
		// With the list not loaded, the added fields are still read so the reader stays in step;
		// the entry is dropped and dirty stays unset.
		if (list == null) {
			if (add) {
				readEntry(id, key);
			}
			return;
		}
		int at = indexOf(list, id);
		if (add) {
			Entry e = readEntry(id, key);
			// An unknown id is appended at the end: a list of 3 grows to 4 with the new role at
			// index 3; a known id is replaced in place.
			if (at < 0) {
				list = java.util.Arrays.copyOf(list, list.length + 1);
				at = list.length - 1;
			}
			list[at] = e;
		} else if (at >= 0) {
			// Removal keeps the order: removing index 1 of 4 copies index 0, then indexes 2 and 3
			// into a list of 3.
			Entry[] rest = new Entry[list.length - 1];
			System.arraycopy(list, 0, rest, 0, at);
			System.arraycopy(list, at + 1, rest, at, rest.length - at);
			list = rest;
		}
		// Dirty is set even when a removed id was not in the list.
		lists[kind] = list;
		dirty[kind] = true;
	}

	static int indexOf(Entry[] list, long id) {
		for (int i = 0; list != null && i < list.length; i++) {
			// Entries are never null, since parse and applyUpdate fill every slot.
			if (list[i].id == id) {
				return i;
			}
		}
		return -1;
	}

	static Entry find(int kind, long id) {
		int at = indexOf(lists[kind], id);
		return at < 0 ? null : lists[kind][at];
	}

	/** The ids of the list, null while it is not loaded. */
	public static long[] getIds(int kind) {
		Entry[] list = lists[kind];
		if (list == null) {
			return null;
		}
		long[] ids = new long[list.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = list[i].id;
		}
		return ids;
	}

	public static long[] getMemberIds(int kind) {
		return getIds(kind);
	}

	public static String getName(int kind, long id) {
		Entry e = find(kind, id);
		return e == null ? "" : e.name;
	}

	public static String getTitle(int kind, long id) {
		Entry e = find(kind, id);
		return e == null ? "" : e.title;
	}

	public static int getLevel(int kind, long id) {
		Entry e = find(kind, id);
		return e == null ? 0 : e.level;
	}

	/** 0 female, 1 male. */
	public static int getGender(int kind, long id) {
		Entry e = find(kind, id);
		return e == null ? 0 : e.sex;
	}

	public static int getSex(int kind, long id) {
		return getGender(kind, id);
	}

	public static int getType(int kind, long id) {
		Entry e = find(kind, id);
		return e == null ? 0 : e.type;
	}

	public static String getInfo(int kind, long id) {
		Entry e = find(kind, id);
		return e == null ? "" : e.info;
	}

	/** The hatred of an enemy (list 2). */
	public static int getHatred(long id) {
		Entry e = find(2, id);
		return e == null ? 0 : e.value;
	}

	/** The merit an apprentice (list 3) earned for the sect. */
	public static int getMerit(long id) {
		Entry e = find(3, id);
		return e == null ? 0 : e.value;
	}

	/** The level at which an apprentice (list 3) joined. */
	public static byte getJoinLevel(long id) {
		Entry e = find(3, id);
		return e == null ? 0 : e.joinLevel;
	}

	/** 0 when the named role is one of the player's apprentices, else 1. */
	public static int getDiscipleState(String name) {
		// Matched by name, exact and case-sensitive, not by id.
		Entry[] list = lists[3];
		for (int i = 0; list != null && i < list.length; i++) {
			if (list[i].name.equals(name)) {
				return 0;
			}
		}
		return 1;
	}

	public static int getRelationType() {
		return relationType;
	}

	public static int getMasterRole() {
		return relationType;
	}

	public static String getMasterName() {
		return masterName;
	}

	public static String getMasterTitle() {
		return masterTitle;
	}

	public static int getMasterLevel() {
		return masterLevel;
	}

	public static int getMasterSex() {
		return masterSex;
	}

	public static int getMasterRequestCount() {
		return countA;
	}

	public static int getApprenticeRequestCount() {
		return countB;
	}

	public static int getRequestCount() {
		return countC;
	}

	public static void setCountA(int n) {
		countA = n;
	}

	public static void setCountB(int n) {
		countB = n;
	}

	public static void setCountC(int n) {
		countC = n;
	}

	public static void updateMasterCount(int n) {
		setCountA(n);
	}

	public static void updateDiscipleCount(int n) {
		setCountB(n);
	}

	/** The sworn-brotherhood requests. */
	public static void updateFriendCount(int n) {
		setCountC(n);
	}

	/** Drops a list, so the screen asks for it again; dropping the sect list forgets the player's place too. */
	public static void clearSocialList(int kind) {
		// dirty and stale are left as they are here; only clear resets them.
		lists[kind] = null;
		if (kind == 3) {
			relationType = -1;
		}
	}

	/** Drops every list and the sect block (the screen is left). */
	public static void clear() {
		for (int k = 0; k < KINDS; k++) {
			clearSocialList(k);
			dirty[k] = false;
			stale[k] = false;
		}
		// masterId, masterLevel, masterSex and the request counts keep their values.
		masterName = masterTitle = "";
	}

	/** True once after the list changed. */
	public static boolean isDirty(int kind) {
		// Read-and-reset: a second call returns false until the list changes again, so only one
		// caller should poll it.
		boolean d = dirty[kind];
		dirty[kind] = false;
		return d;
	}

	/** True once after the server marked the list as changed. */
	public static boolean needsRequest(int kind) {
		boolean s = stale[kind];
		stale[kind] = false;
		return s;
	}

	/** The social update's first flag: the relation lists (0 to 2) changed on the server. */
	public static void applySocialFlag(boolean changed) {
		for (int k = 0; k < 3; k++) {
			// The OR keeps a pending mark; a false flag never clears it.
			stale[k] |= changed;
		}
	}

	/** The social update's second flag: the sect and the sworn brothers (3, 4) changed on the server. */
	public static void applySocialState(boolean changed) {
		stale[3] |= changed;
		stale[4] |= changed;
	}
}
