package valneRen.game;

/** Another name of the top list, as the country panel's corps page opens it on a ranking. */
public class RankList extends TopListScreen {
	/** The ranking the corps tab of the top list opens on (0 world, 1 country). */
	public static void setType(int type) { setPendingTab(type); }
}
