package valneRen.game;

import valneRen.data.GameDataTable;

/**
 * The info panel on one city (name, scale, talent, position, fiefs, country, owner, garrison, wall
 * and road), filled from the city table when a city info reply for it arrives.
 */
public class CityInfoPanel {
	static final String PAGE = "cityinfopanel";
	static final String[] LABELS = {"返回"};
	/** Who opened the panel (2: the city info reply). */
	public static int returnMode;
	static long cityId;
	static String name = "";
	static String[] rows = new String[0];

	public static void open(long id, String cityName, byte tier, byte talent, byte talentBonus, short x, short y,
			short fiefMax, short fiefCount, String country, String countryNote, String owner, short ownerLevel,
			int garrison, int garrisonMax, int wall, int road) {
		cityId = id;
		name = cityName;
		// Eight rows in a fixed order: scale and position, talent, country, owner, fiefs,
		// garrison, wall, road. For example, talent bonus 5 shows as "+5%", and 3 of 10 fiefs
		// shows as "3/10".
		rows = new String[] {"规模 " + GameDataTable.getScaleName(tier) + "  (" + x + "," + y + ")",
				"天赋 " + GameDataTable.getTalentName(talent) + "+" + talentBonus + "%", "国家 " + country + "(" + countryNote + ")",
				"城主 " + owner + "(" + ownerLevel + ")", "封地 " + fiefCount + "/" + fiefMax, "驻防 " + garrison + "/" + garrisonMax,
				"城墙 " + wall, "道路 " + road};
	}

	/** Lays the panel out on the rows open took. */
	public static void layout() {
		ListPage.open(PAGE, 1, LABELS);
		// The row count comes from the last open. Before any open there are no rows, so the page
		// lays out empty.
		ListPage.setRows(PAGE, rows.length);
	}
}
