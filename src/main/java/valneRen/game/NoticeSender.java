package valneRen.game;

import valneRen.data.GameDataTable;

/**
 * The requests the city screens and the social panel send about a map target, and the target they
 * keep; CityBuilder runs the dispatch page they feed. The city info panel asks what a scout costs
 * or opens a dispatch (sendCityRequest), attacks (requestAttack), keeps a favourite
 * (requestCollect) and asks for a city's fiefs (requestFiefList); the social panel refreshes its
 * lists (send) and, when the target role may be attacked (not blocked), opens the dispatch on the
 * target's map position (open).
 */
public class NoticeSender {
	/** 0 while the social panel checks a dispatch target; otherwise its lists refresh on replies. */
	public static int mode;
	/** The dispatch mode last opened from the social panel. */
	public static int state;
	/** Set when the target role is one the role may not send troops against. */
	public static boolean blocked;
	public static short targetX;
	public static short targetY;
	public static String targetName = "";
	/** The note that goes with a scout's cost question. */
	public static String scoutInfo = "";
	/** The page of the city's fief list last asked for. */
	public static int fiefListPage;
	/** The extra figures of the city the info panel shows (BattleScreen.openCityDetail). */
	public static byte flags;
	public static short[] shortValues;
	public static long[] longValues;

	/** Asks for the social lists of the type (request 6144); the type is the mode their reply serves (1: the social panel's lists). */
	public static void send(int type) {
		// mode is set before the request goes, so the reply is read for this type.
		mode = type;
		BrotherPanel.requestSocialInfo(type);
	}

	/** Opens the dispatch page in the mode on the city at the map position (the table's city there, if any). */
	public static void open(long[] times, int dispatchMode, short x, short y) {
		long[] ids = GameDataTable.getIds();
		long target = -1L;
		// The last table city whose getDuration and getExtraTime match x and y wins. Ids below 0
		// are skipped, and -1 means no city was found.
		for (int i = 0; ids != null && i < ids.length; i++) {
			if (ids[i] >= 0 && GameDataTable.getDuration(ids[i]) == x && GameDataTable.getExtraTime(ids[i]) == y) {
				target = ids[i];
			}
		}
		// With no city found, the dispatch page goes by targetName instead of an id.
		CityBuilder.open(times, dispatchMode, target, target >= 0 ? null : targetName);
		// The page keeps the map position asked for, even when no city lies there.
		CityBuilder.targetPosX = x;
		CityBuilder.targetPosY = y;
	}

	/** Kind 0 asks what scouting the city costs (the note goes along); other kinds open the dispatch page of that mode on it. */
	public static void sendCityRequest(String note, int kind, long cityId, String cityName) {
		if (kind == 0) {
			// A null note is stored as empty, so scoutInfo is never null.
			scoutInfo = note == null ? "" : note;
			CityBuilder.requestNamed(CityBuilder.currentId, kind, cityId, cityName);
		} else {
			CityBuilder.open(null, kind, cityId, cityName);
		}
	}

	/** Opens the dispatch page to attack the city the info panel shows, asking for its fiefs and its owner's cities. */
	public static void requestAttack(long cityId) {
		CityBuilder.openWithOwner(null, 0, cityId, BattleScreen.cityName2, BattleScreen.kingName);
		BattleScreen.codeState = 2;
		// Dismisses any waiting box that was showing when the attack page opened.
		GameUi.setWaiting(false);
	}

	/** Adds (op 0) or removes (op 1) a favourite city (type 1) or fief (type 2). */
	public static void requestCollect(int type, long cityId, int op) {
		CityBuilder.sendFavorite(type, cityId, op);
	}

	/**
	 * Only records the page; nothing is sent.
	 */
	public static void resetFiefList(int page) {
		fiefListPage = page;
	}

	/** Asks for the fiefs of the named city for the dispatch page (4864 of sub-type 1, by name). */
	public static void requestFiefList(String cityName, int page) {
		fiefListPage = page;
		ListPage.send(4864, (byte) 1, (byte) 1, cityName, page);
	}
}
