package engineBase.config;

/**
 * Sizes of the GL surface: width and height in pixels of the screen, gameWidth and gameHeight of
 * the off-screen game layer. CanvasGL fills them.
 */
public class Screen {
	/**
	 * CanvasGL's constructor sets these; width always takes the longer side.
	 */
	public static int width;
	public static int height;
	public static int gameWidth;
	public static int gameHeight;
}
