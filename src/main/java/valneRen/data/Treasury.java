package valneRen.data;

/** The player's own resources under another name: gold is ResourceData's, coin the role's. */
public class Treasury {
	/**
	 * Gold is read from ResourceData; coin is written to Role. There is no gold setter here.
	 */
	public static long getGold() { return ResourceData.getGold(); }
	public static void setCoin(long v) { Role.setCoin(v); }
}
