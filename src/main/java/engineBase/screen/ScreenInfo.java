package engineBase.screen;

/**
 * The one holder of the screen size: width and height are the logical size the game sees,
 * rawWidth and rawHeight the pixels of the view. MainMIDlet fills it on the first focus.
 */
public class ScreenInfo {
	/**
	 * engineBase.core.Screen and Res.inField read these through the subclass.
	 */
	public static int width;
	public static int height;
	public static int rawWidth;
	public static int rawHeight;
}
