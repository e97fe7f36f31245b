package valneRen.game;

import valneRen.data.CityOwnerData;
import valneRen.game.comUI.ListWidget;

/**
 * The fief list panel of the city screens: the fiefs of the city that BattleScreen's last fief
 * list reply (4864) named, with the city's fief count and limit (mode 1, and mode 4 while the list
 * is asked for), or the role's own fiefs in the city (mode 2), which can be entered, or the fiefs
 * of a role that BrotherPanel's 4880 reply brought (mode 3), one of which is picked to scout.
 */
public class MailSession {
	static final String PAGE = "fieflist";
	static final String[] LABELS = {"进入", "返回"};
	public static int fiefCurrent;
	public static int fiefLimit;
	/** Set when the city info panel opened the list (it goes back there when the list closes). */
	public static boolean fromCityInfo;
	static int mode;

	/** Opens the panel in the mode with row first selected. */
	public static void open(int first, int listMode) {
		mode = listMode;
		ListPage.open(PAGE, 1, LABELS);
		ListPage.setRows(PAGE, rows().length);
		// The selection is set after the rows exist, so first should be a row of the current list.
		ListWidget.setSelected(PAGE, first);
	}

	/** Opens the panel before its list arrives. */
	public static void openPage(int first, int listMode) { open(first, listMode); }

	static long[] ids() {
		// The source follows the mode: 2 is the role's fiefs in the city, 3 is BrotherPanel's
		// list, and 1 and 4 are BattleScreen's last fief list.
		return mode == 2 ? CityOwnerData.getFiefs(BattleScreen.cityCountryId) : mode == 3 ? BrotherPanel.ids : BattleScreen.fiefIds;
	}

	static String[] rows() {
		long[] ids = ids();
		String[] rows = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// Row i of modes 1, 3 and 4 reads index i of parallel arrays, which must be at least
			// as long as the id list.
			rows[i] = mode == 2 ? CityOwnerData.getName(CityOwnerData.indexOf(ids[i]))
					: mode == 3 ? BrotherPanel.memberNames[i] + "  " + BrotherPanel.memberTitles[i] + "  (" + BrotherPanel.memberLevels[i] + "," + BrotherPanel.memberRanks[i] + ")"
					: BattleScreen.fiefNames[i] + "  " + BattleScreen.fiefLevels[i] + "级  " + BattleScreen.fiefOwners[i];
		}
		return rows;
	}

	/** One frame: 0 when the panel is closed, 1 when a fief is chosen (an own one is entered), -1 while it stays. */
	public static int runPanel() {
		// The rows are taken from the source every frame, so a reply arriving while the panel
		// shows fills the list.
		ListPage.sync(PAGE, 1, LABELS, rows().length);
		int act = ListPage.update(PAGE);
		// The last label is the return button, which the back key also activates.
		if (act == LABELS.length - 1) {
			fromCityInfo = false;
			return 0;
		}
		int sel = ListPage.selected(PAGE);
		if ((act == 0 || act >= 10000) && sel >= 0 && sel < ids().length) {
			// Only mode 2 enters the fief. The other modes return 1 and leave the chosen row
			// selected.
			if (mode == 2) {
				ActivityManager.enterFief(-1, ids()[sel]);
			}
			return 1;
		}
		return -1;
	}

	public static void drawPanel() {
		String[] rows = rows();
		ListPage.sync(PAGE, 1, LABELS, rows.length);
		String info = mode == 2 ? ListPage.cityName(BattleScreen.cityCountryId) : mode == 3 ? BrotherPanel.clanTitle : "封地 " + fiefCurrent + "/" + fiefLimit;
		ListPage.draw(PAGE, "封地", new String[] {info}, rows, mode == 4 ? "请求中" : "列表为空");
	}
}
