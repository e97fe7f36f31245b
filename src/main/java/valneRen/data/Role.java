package valneRen.data;

import scriptAPI.core.DataReader;

/**
 * The player's role: name, level, resources and country post, as the role sync (-32496) and the
 * role replies deliver them. The other role caches (country, bag, fiefs, gold) live in the data
 * classes beside it; destroyAllData empties them all.
 */
public class Role {
	static String name = "";
	static int level;
	static long coin;
	static long food;
	static long offer;
	static long figCredit;
	static int countryDuty;
	static int countryDutytype;
	static int fiefNumMax;
	static long population;
	static long populationMax;

	public static String getName() { return name; }
	public static int getLevel() { return level; }
	public static long getCoin() { return coin; }
	public static void setCoin(long v) { coin = v; }
	public static long getFood() { return food; }
	public static void setFood(long v) { food = v; }
	/** Contribution to the country. */
	public static long getOffer() { return offer; }
	public static void setOffer(long v) { offer = v; }
	/** War merit. */
	public static long getFigCredit() { return figCredit; }
	/** The duty (post) id in the country; DataLookup.dutyName gives its name. */
	public static int getCountryDuty() { return countryDuty; }
	/** The kind of the duty; kind 5 may not stand for election. */
	public static int getCountryDutytype() { return countryDutytype; }
	/** The most fiefs the role may open. */
	public static int getFiefNumMax() { return fiefNumMax; }
	public static void setPopulation(long v) { population = v; }
	public static void setPopulationMax(long v) { populationMax = v; }

	/** The id of the role's country. */
	public static long getCounty() {
		// The country id is kept in DataLookup, not in Role.
		return DataLookup.getCountryId();
	}

	/**
	 * Reads the role's base info (the first part of the role sync -32496, and the role info
	 * replies). Order: name, level, coin, food, offer, merit, duty id, duty kind, fief maximum,
	 * population, population maximum.
	 */
	public static void flushRoleInfo(String key) {
		name = DataReader.readString(key);
		// The order and widths must match the reply: level, duty id and fief maximum are shorts
		// widened to int, the duty kind a byte.
		level = DataReader.readShort(key);
		coin = DataReader.readLong(key);
		food = DataReader.readLong(key);
		offer = DataReader.readLong(key);
		figCredit = DataReader.readLong(key);
		countryDuty = DataReader.readShort(key);
		countryDutytype = DataReader.readByte(key);
		fiefNumMax = DataReader.readShort(key);
		population = DataReader.readLong(key);
		populationMax = DataReader.readLong(key);
	}

	/**
	 * loadRole and loadRoleAllBaseInfo read the same layout as flushRoleInfo.
	 */
	public static void loadRole(String key) {
		flushRoleInfo(key);
	}

	public static void loadRoleAllBaseInfo(String key) {
		flushRoleInfo(key);
	}

	/** Reads the refreshed resources (-32736, reply to 4128). Order: coin, food, gold, offer. */
	public static void reqFlushRoleResourceResult(String key) {
		coin = DataReader.readLong(key);
		food = DataReader.readLong(key);
		// The third field is gold and lands in ResourceData, not in Role.
		ResourceData.gold = DataReader.readLong(key);
		offer = DataReader.readLong(key);
	}

	/** Wipes every role cache: the role, its country, gold, bag and fiefs (the game's item and soldier tables stay). */
	public static void destroyAllData() {
		name = "";
		level = countryDuty = countryDutytype = fiefNumMax = 0;
		coin = food = offer = figCredit = population = populationMax = 0;
		DataLookup.clear();
		ResourceData.gold = 0;
		// The bag and the fief owners are cleared; RoleDataLoader's item table and SoldierData's
		// types are kept.
		RoleCleaner.items.clear();
		CityOwnerData.owners.clear();
	}
}
