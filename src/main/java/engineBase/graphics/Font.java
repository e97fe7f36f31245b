package engineBase.graphics;

import engineBase.graphics.opengl.TextCache;

/**
 * A font to measure text with: the engine's TextCache under the name the text wrapper uses.
 */
public class Font extends TextCache {
	public Font(int size) {
		super(size);
	}

	/**
	 * Delegates to measureChar, so both names always agree.
	 */
	public int charWidth(char ch) {
		return measureChar(ch);
	}
}
