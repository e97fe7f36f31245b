package valneRen.game.channel;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.InputState;
import valneRen.data.TextTable;
import valneRen.game.GameUi;

/**
 * The tip of the ranking screen (TopListScreen): the screen picks the tip of the list it shows
 * (setTip, "" for none), and drawTip puts a tip icon (image 10800) at the end of the list's header
 * line. A tap on the icon shows the tip in the message box.
 */
public class RankTips {
	/** The tip once the role stands at the top level (99). */
	public static final String levelCapTip = TextTable.getText(0, "di_已达到最高等级", null);
	/** The tips of the role rankings' first, third and fourth lists, which rank by the value in the header. */
	public static final String firstTabTip = TextTable.getText(0, "di_排名按该项数值从高到低排列", null);
	/**
	 * The same text object as firstTabTip, since the third and fourth lists rank the same way.
	 */
	public static final String thirdTabTip = firstTabTip;
	public static final String fourthTabTip = firstTabTip;
	static String tip = "";

	public static void setTip(String text) {
		// null is stored as "", so the length check in drawTip never meets null.
		tip = text == null ? "" : text;
	}

	/** Draws the icon at x,y while there is a tip; a tap on it this frame opens the tip. */
	public static void drawTip(int x, int y) {
		if (tip.length() == 0) {
			return;
		}
		ConfigApi.drawImage(10800, x, y, 0);
		if (InputState.isPointerIn(1, x, y, ConfigApi.getImageWidth(10800, 0), ConfigApi.getImageHeight(10800, 0))) {
			// The pointer is cleared so that nothing else reads this tap.
			InputState.clearPointer();
			GameUi.showMessage(tip, 1);
		}
	}
}
