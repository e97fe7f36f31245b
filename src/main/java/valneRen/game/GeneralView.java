package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;

/**
 * The general card: one general's picture, name, level and five values, in the main window, with
 * a return button. The general rankings open it (TopListScreen state 3): setGeneral, setMode, then
 * each frame getResult and draw until getResult returns "comGeneral_return".
 */
public class GeneralView {
	static final String GROUP = "comGeneral";
	static final String RETURN = "comGeneral_return";
	/** The list rows' icons of values 1 to 3 (TopListScreen.drawRoleRankRow); values 0 and 4 show as numbers. */
	static final int[] VALUE_ICONS = {-1, 2013, 2012, 2014, -1};
	static String name = "";
	static byte flag;
	static byte level;
	/** Whether the general's values are open to others; closed ones show a note instead. */
	static boolean open;
	static short[] values = new short[5];
	static short icon;
	/** How the card was opened: 2 from the rankings, where it only views the general. */
	static int mode;

	public static void setGeneral(String generalName, byte generalFlag, byte generalLevel, boolean valuesOpen, short[] generalValues, short iconId) {
		name = generalName == null ? "" : generalName;
		flag = generalFlag;
		level = generalLevel;
		open = valuesOpen;
		values = generalValues;
		icon = iconId;
		// The button is twice the button style's height plus 20 wide. With a style height of 20 it
		// is 60.
		int w = GameUi.getStyleHeight(8) * 2 + 20;
		ButtonBar.define(RETURN, 8, 2547, 2547, "", w);
		AnnounceSlots.create(GROUP, true);
		// The return button sits in the window's lower right corner, 5 pixels in from the right
		// and bottom edges.
		AnnounceSlots.place(GROUP, RETURN, GameUi.panelX + GameUi.panelWidth - 5 - w,
				GameUi.panelY + GameUi.panelHeight - 5 - GameUi.getStyleHeight(8));
	}

	public static void setMode(int viewMode) {
		mode = viewMode;
	}

	/** The frame's input: the name of the button used ("comGeneral_return" also for the back key), else "". */
	public static String getResult() {
		// Clearing the keys keeps the same back press from reaching the screen shown next.
		if (InputState.isKeyPressed(0x40000)) {
			InputState.clearKeys();
			return RETURN;
		}
		String action = AnnounceSlots.update(GROUP, 3);
		// Only an action ending in "2" counts as activation. The digit is cut off so the caller
		// gets the bare button name, and any other action gives "".
		return action.endsWith("2") ? action.substring(0, action.length() - 1) : "";
	}

	public static void draw() {
		int titleH = GameUi.getStyleHeight(9);
		int fh = Graphics.getFontHeight();
		GameUi.drawItem(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth, name, false);
		GameUi.drawFrame(4, GameUi.panelX, GameUi.panelY + titleH, GameUi.panelWidth, GameUi.panelHeight - titleH);
		int x = GameUi.panelX + 10;
		int y = GameUi.panelY + titleH + 10;
		short image = GameUi.iconOf(icon, 0);
		int iw = ConfigApi.getImageWidth(image, 0);
		int ih = ConfigApi.getImageHeight(image, 0);
		// The picture frame is at least two text lines high, so the name line and the values line
		// fit beside a small picture.
		GameUi.drawFrame(5, x, y, iw + 10, Math.max(ih, fh * 2) + 10);
		ConfigApi.drawImage(image, x + 5, y + 5, 0);
		int tx = x + iw + 20;
		GameUi.drawText(name + "(" + level + TextTable.getText(1586, "", null) + ")", tx, y + 5, 0, 16383799);
		int vy = y + 5 + fh + 5;
		if (!open) {
			GameUi.drawText(TextTable.getText(0, "di_该武将属性未公开", null), tx, vy, 0, 8321219);
		} else {
			// values may hold at most five entries, one per VALUE_ICONS slot.
			for (int i = 0; i < values.length; i++) {
				int vx = tx;
				if (VALUE_ICONS[i] >= 0) {
					ConfigApi.drawImage(VALUE_ICONS[i], vx, vy + (fh - ConfigApi.getImageHeight(VALUE_ICONS[i], 0)) / 2, 0);
					vx += ConfigApi.getImageWidth(VALUE_ICONS[i], 0) + 3;
				}
				GameUi.drawText("" + values[i], vx, vy, 0, 8321219);
				// The values run on one line, each starting 10 pixels after the previous number.
				tx = vx + Graphics.stringWidth("" + values[i]) + 10;
			}
		}
		AnnounceSlots.draw(GROUP, true, false);
	}
}
