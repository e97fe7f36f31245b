package scriptAPI.core;

/** Another name of Graphics. */
public class Fonts extends Graphics {
	/**
	 * Graphics itself has no getHeight, so this name exists only on Fonts.
	 */
	public static int getHeight() {
		return getFontHeight();
	}
}
