/*
 * Holds a texture's minification and magnification filters and its S and T wrap modes as GL int
 * values.
 */
package engineBase.graphics.opengl.base.util;

/**
 * GL filter and wrap modes of a texture.
 */
public class TextureFilter {
	public int minFilter;
	public int magFilter;
	public int wrapS;
	public int wrapT;

	public TextureFilter(int minFilter, int magFilter, int wrapS, int wrapT) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		this.wrapS = wrapS;
		this.wrapT = wrapT;
	}

	/**
	 * Returns a separate object, so changing the copy's fields leaves this one as it was.
	 */
	public TextureFilter copy() {
		return new TextureFilter(minFilter, magFilter, wrapS, wrapT);
	}
}
