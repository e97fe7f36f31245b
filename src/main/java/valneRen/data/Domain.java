package valneRen.data;

/** The player's fiefs under another name (CityOwnerData). */
public class Domain extends CityOwnerData {
	/**
	 * Both only forward to CityOwnerData's getFiefs and getIds.
	 */
	public static long[] listAt(long cityId) { return getFiefs(cityId); }
	public static long[] listAll() { return getIds(); }
}
