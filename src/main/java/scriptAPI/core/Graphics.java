package scriptAPI.core;

/**
 * The game's drawing calls. They draw on the engine Graphics that the canvas hands over for the
 * current frame.
 */
public class Graphics {
	static engineBase.graphics.Graphics target;

	/**
	 * Resets the drawing state before a canvas is built.
	 */
	public static void init() {
		target = null;
	}

	public static void setTarget(engineBase.graphics.Graphics g) {
		target = g;
	}

	public static void setColor(int rgb) {
		target.setColor(rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff);
	}

	public static void fillRect(int x, int y, int w, int h) {
		target.fillRect(x, y, w, h);
	}
}
