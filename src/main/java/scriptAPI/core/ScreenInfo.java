package scriptAPI.core;

/**
 * The screen as the game sees it (logical units).
 */
public class ScreenInfo {
	public static int getWidth() {
		return engineBase.screen.ScreenInfo.width;
	}

	public static int getHeight() {
		return engineBase.screen.ScreenInfo.height;
	}
}
