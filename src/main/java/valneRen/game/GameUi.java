package valneRen.game;

import scriptAPI.core.ScreenInfo;

/**
 * The UI helper of the game screens: window geometry, frames, text and the modal box.
 */
public class GameUi {
	public static int panelX;
	public static int panelY;
	public static int panelWidth;
	public static int panelHeight;

	/**
	 * The window covers the screen; runs again when the screen size is known.
	 */
	public static void updateScreenMetrics() {
		panelX = 0;
		panelY = 0;
		panelWidth = ScreenInfo.getWidth();
		panelHeight = ScreenInfo.getHeight();
	}
}
