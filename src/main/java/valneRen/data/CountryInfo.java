package valneRen.data;

/**
 * The detail of the legion (军团) the last join or create reply carried (DataLookup.readCountryInfo),
 * as the ranking screen shows it, and the flags of countries by name.
 */
public class CountryInfo {
	/**
	 * This is the legion leader's name, not the country's king.
	 */
	public static String getLeaderName() { return DataLookup.getMasterCorpName(); }
	public static int getMemberCount() { return DataLookup.armyMembers; }
	public static int getMemberLimit() { return DataLookup.getArmyMaxNum(); }
	/**
	 * The legion's level, not the country's level or the tech level.
	 */
	public static int getLevel() { return DataLookup.getArmyLevel(); }
	public static int getCityCount() { return DataLookup.armyCities; }
	public static String getNotice() { return DataLookup.getMasterCorpNotice(); }
	public static String getDeclaration() { return DataLookup.getMasterCorpDeclaration(); }

	/** The flag image of the country with this name. */
	public static short getFlagId(String country) { return DataLookup.flagOf(country); }
}
