package valneRen.game;

/** The role's timed lord title: its name, and its data while the role holds one (null otherwise). */
public class LordInfo {
	public static String title = "";
	/**
	 * Readers must check for null before use.
	 */
	public static long[] titleData;
}
