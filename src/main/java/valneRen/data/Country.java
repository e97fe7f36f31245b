package valneRen.data;

/** The player's country under its other name (DataLookup holds it). */
public class Country {
	/**
	 * Both read through to DataLookup, so they follow each country reply.
	 */
	public static long getId() { return DataLookup.getCountryId(); }
	public static String getName() { return DataLookup.getCountryName(); }
}
