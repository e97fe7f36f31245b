/*
 * A mutable float width and height; create sets both in one call.
 */
package engineBase.graphics.opengl.base.util;

/**
 * A mutable width and height.
 */
public class Size {
	public float width;
	public float height;

	public static Size create(float width, float height) {
		Size size = new Size();
		size.width = width;
		size.height = height;
		return size;
	}
}
