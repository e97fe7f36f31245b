package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import valneRen.GameStateController;
import valneRen.data.CountryInfo;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.packet.PacketQueue;

/**
 * Three jobs of the game under one name: the activities (their count from the role sync, their
 * notices and reward replies); the fiefs the role enters (open/enterFief ask for one, request
 * 4112, and its reply makes it the current fief and goes to the main page); and the view of a
 * country that the change-country flow opens over the country CountryPanel.loadCountry read.
 */
public class ActivityManager {
	static final String GROUP = "actcountry", BACK = "actcountry_return";
	/** The number of activities open to the role (role sync). */
	public static int activityCount;
	/**
	 * The fiefs entered so far: id, name, and garrison, max garrison, repair count, flags; entry 0
	 * is the empty one that stands until a fief is entered.
	 */
	public static long[] cityIds = {0L};
	public static String[] cityNames = {""};
	public static int[][] cityValues = {new int[4]};
	/** The current fief's index in those arrays. */
	public static int cityIndex;
	/** The fief asked for, and the scene to return to (-1: the main page). */
	static long pendingId;
	static int returnScene;
	/** The country the view shows. */
	static long countryId;

	public static void setActivityCount(int n) {
		activityCount = n;
	}

	/** The flag image of a country code. */
	public static short getFlagIcon(String code) {
		return CountryInfo.getFlagId(code);
	}

	public static short a(String code) {
		return getFlagIcon(code);
	}

	/** An activity notice, read from the reply's own bytes: String title, String text, shown in a message box. */
	public static void onPacket32760(byte[] buf) {
		DataReader.openReader(buf, "activity");
		String title = DataReader.readString("activity");
		GameUi.showMessage(title + "\n" + DataReader.readString("activity"));
		DataReader.closeReader("activity");
	}

	/** The second activity notice: the same layout. */
	public static void onPacket32755(byte[] buf) {
		onPacket32760(buf);
	}

	/** Activity reward replies: the common head. */
	public static void onPacket32368(String key) {
		AchievementManager.readResult(key);
	}

	public static void onPacket32366(String key) {
		AchievementManager.readResult(key);
	}

	/** Enters the fief: asks for it (body long fiefId) and waits for onPacket32752. */
	public static void enterFief(int scene, long fiefId) {
		// The reply carries no id, so onPacket32752 files it under pendingId. A second call before
		// that reply overwrites it, and the reply is then filed under the later id.
		pendingId = fiefId;
		returnScene = scene;
		DataReader.create("reqEnterFief");
		DataReader.writeLong("reqEnterFief", fiefId);
		byte[] data = DataReader.toBytes("reqEnterFief");
		DataReader.release("reqEnterFief");
		// The waiting box only opens when the request was queued. The closeModal of the reply
		// closes it.
		if (PacketQueue.addPacketData((short) 4112, data)) {
			GameUi.showWaiting(TextTable.getText(253, "di_联网载入中", (String[][]) null));
		}
	}

	public static void open(int scene, long fiefId) {
		enterFief(scene, fiefId);
	}

	/**
	 * The entered fief: byte result (else String message), then String name and the four figures
	 * of updateCity; it becomes the current fief and the game goes to the main page (or the scene
	 * given to enterFief).
	 */
	public static void onPacket32752(String key) {
		// On a failed result the current fief, the arrays and the scene stay as they were.
		if (DataReader.readByte(key) != 0) {
			GameUi.showMessage(DataReader.readString(key));
			return;
		}
		String name = DataReader.readString(key);
		// indexOf skips entries with an empty name, so the empty entry 0 never matches. A new fief
		// is appended: with only entry 0, it lands at index 1 and the arrays grow to length 2.
		cityIndex = indexOf(pendingId);
		if (cityIndex < 0) {
			cityIndex = cityIds.length;
			cityIds = java.util.Arrays.copyOf(cityIds, cityIndex + 1);
			cityNames = java.util.Arrays.copyOf(cityNames, cityIndex + 1);
			cityValues = java.util.Arrays.copyOf(cityValues, cityIndex + 1);
			cityIds[cityIndex] = pendingId;
			cityValues[cityIndex] = new int[4];
		}
		// The name must be set before the figures are read, because updateCity only finds entries
		// with a non-empty name. If a new fief's name comes back empty, its figures are dropped
		// and the next entry appends it again.
		cityNames[cityIndex] = name;
		onPacket32750(key, pendingId);
		GameUi.closeModal();
		// A negative returnScene means the main page, scene 6.
		GameStateController.setScene(returnScene < 0 ? 6 : returnScene);
	}

	/** A fief's figures (request 4114): long id, then int garrison, max garrison, repair count, flags. */
	public static void onPacket32750(String key) {
		onPacket32750(key, DataReader.readLong(key));
	}

	static void onPacket32750(String key, long id) {
		// Java evaluates these in order, so a, b and c are garrison, max garrison and repair
		// count. The read inside the call is flags.
		int a = DataReader.readInt(key), b = DataReader.readInt(key), c = DataReader.readInt(key);
		updateCity(id, a, b, c, DataReader.readInt(key));
	}

	/** Keeps a known fief's figures in step with the city screen's. */
	public static void updateCity(long id, int garrison, int maxGarrison, int repairCount, int flags) {
		int i = indexOf(id);
		// Fiefs never entered are ignored, so request 4114 alone adds nothing.
		if (i >= 0) {
			cityValues[i] = new int[]{garrison, maxGarrison, repairCount, flags};
		}
	}

	static int indexOf(long id) {
		for (int i = 0; i < cityIds.length; i++) {
			if (cityIds[i] == id && cityNames[i].length() > 0) {
				return i;
			}
		}
		return -1;
	}

	/** Opens the view of the country that CountryPanel has just loaded. */
	public static void openCountry(long id) {
		countryId = id;
		BattleActions.placeReturn(GROUP, BACK);
	}

	/** -1 while the country view is open, 0 once it is closed. */
	public static int updateCountry() {
		// While GameUi.update returns -1, the return button is not checked.
		if (GameUi.update() == -1) {
			return -1;
		}
		return BattleActions.returnPressed(GROUP, BACK) ? 0 : -1;
	}

	/** The loaded country's fields, in CountryPanel.loadCountry's order, as label: value lines. */
	public static void drawCountry() {
		// loadCountry's order read as: name, king, code, capital, notice; level, members, cities, rank, power, treasury, fame
		String[] labels = {"国王", "国号", "都城", "国家等级", "成员数", "城池数", "国家排名", "实力", "国库", "声望"};
		// These line up with labels one for one (10 each). The name goes in the title and the
		// notice in the text box below.
		Object[] values = {CountryPanel.slotTextTwo, CountryPanel.slotTextThree, CountryPanel.slotTextFour,
				CountryPanel.slotValueOne, CountryPanel.slotValueTwo, CountryPanel.slotValueThree, CountryPanel.slotValueFour,
				CountryPanel.slotValueFive, CountryPanel.slotLongValue, CountryPanel.slotValueSix};
		int x = GameUi.panelX, y = GameUi.contentY + 5, w = GameUi.panelWidth, fh = Graphics.getFontHeight() + 4;
		GameUi.drawItem(x, GameUi.panelY, 9, w, CountryPanel.slotTextOne + "(" + countryId + ")", false);
		GameUi.drawFrame(4, x, GameUi.contentY, w, GameUi.contentHeight);
		for (int i = 0; i < labels.length; i++) {
			// The first three values are text and drawn in another colour than the figures. A null
			// value shows as empty.
			GameUi.drawText(labels[i] + ":" + (values[i] == null ? "" : values[i]), x + 10, y + i * fh, w - 20, i < 3 ? 8321219 : 3381657);
		}
		// The notice box fills the space from below the lines to 10 pixels above the style-8 bar.
		int top = y + labels.length * fh + 5, h = GameUi.panelY + GameUi.panelHeight - GameUi.getStyleHeight(8) - 10 - top;
		GameUi.drawFrame(5, x + 5, top, w - 10, h);
		GameUi.drawTextBox(CountryPanel.slotTextFive, x + 10, top + 5, x + 10, top + 5, w - 20, h - 10, 6280918, 0);
		AnnounceSlots.draw(GROUP, true, false);
		// The modal is drawn last so it sits over the view.
		if (GameUi.isModal()) {
			GameUi.drawModal();
		}
	}
}
