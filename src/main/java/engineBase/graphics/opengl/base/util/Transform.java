/*
 * Holds x and y scale factors, both 1 for the identity.
 */
package engineBase.graphics.opengl.base.util;

/**
 * A scale transform.
 */
public class Transform {
	public double scaleX = 1;
	public double scaleY = 1;

	public static Transform identity() {
		return new Transform();
	}

	/**
	 * Returns a new Transform and leaves this one unchanged; for example, factors 2 scaled by 0.5
	 * give 1.
	 */
	public Transform scale(double sx, double sy) {
		Transform t = new Transform();
		t.scaleX = scaleX * sx;
		t.scaleY = scaleY * sy;
		return t;
	}
}
