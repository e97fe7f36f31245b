package scriptAPI.core;

import valneRen.game.GameUi;

/**
 * The screen under the name some panels use: ScreenInfo's members, the main window drawn as a
 * panel's background, and the flag a panel raises before it opens a text input box.
 */
public class Screen extends ScreenInfo {
	/** Raised before a text input box opens. */
	public static boolean inputOpen;

	/**
	 * The main window with title image titleId: the title bar (style 9) over the body (style 4).
	 */
	public static void drawBackground(int titleId) {
		// The title bar spans the full panel width at its top. The body frame fills the content
		// area below it.
		GameUi.drawItem(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth, titleId, false);
		GameUi.drawFrame(4, GameUi.panelX, GameUi.contentY, GameUi.panelWidth, GameUi.contentHeight);
	}
}
