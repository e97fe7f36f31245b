package valneRen.data;

/**
 * The city table (GameDataTable) under the names the city screen's fief views use; a fief id is
 * the city id of the table.
 */
public class Fief extends GameDataTable {
	/**
	 * getGrade is overloaded: a long gives the city's tier, an int gives a talent name, so an id
	 * passed as int picks the other one.
	 */
	public static int getGrade(long id) { return getTier(id); }
	/** The name of a talent kind. */
	public static String getGrade(int talent) { return getTalentName(talent); }
	public static String getOwnerName(long id) { return getTitle(id); }
	public static int getTalent(long id) { return getPriority(id); }
	public static int getTalentBonus(long id) { return getYield(id); }
	public static int getTaxRate(long id) { return getCapacity(id); }
	public static int getFiefCount(long id) { return getPower(id); }
	public static int getFiefMax(long id) { return getRadius(id); }
	/**
	 * The garrison count lives in the table's max-level field and its maximum in min-level;
	 * setGarrisonCount writes the same field.
	 */
	public static int getGarrisonCount(long id) { return getMaxLevel(id); }
	public static int getGarrisonMax(long id) { return getMinLevel(id); }
	/** The wall's current value and maximum. */
	public static int[] getWall(long id) { return getRangeX(id); }
	/** The road's current value and maximum. */
	public static int[] getRoad(long id) { return getRangeY(id); }
	public static String getAnnouncement(long id) { return getDescription(id); }
	/**
	 * The map position lives in the duration and extra-time fields.
	 */
	public static int getX(long id) { return getDuration(id); }
	public static int getY(long id) { return getExtraTime(id); }
	public static void setAnnouncement(long id, String text) { setDescription(id, text); }
	public static void setGarrisonCount(long id, short count) { setMaxLevel(id, count); }
	public static void setWall(long id, int[] wall) { setRangeX(id, wall); }
	public static void setRoad(long id, int[] road) { setRangeY(id, road); }
	/** The time left until the repair is done, in ms. */
	public static void setRepairTime(long id, int ms) { setReadyIn(id, ms); }
}
