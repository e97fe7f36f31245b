package engineBase.util;

/**
 * Small arithmetic and timing helpers shared by the loader threads and the layers.
 */
public class MathUtil {
	public static final int RECT_DISJOINT = 1;
	public static final int RECT_OVERLAP = 2;
	public static final int RECT_CONTAINS = 3;
	public static final int RECT_INSIDE = 4;

	/**
	 * Sleep of a loader or worker thread.
	 */
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can see it; the sleep ends early.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Wait of any other thread while it polls for a result.
	 */
	public static void pause(long ms) {
		sleep(ms);
	}

	public static int ceilDiv(int a, int b) {
		// Rounds up for positive a and b: ceilDiv(600, 256) is 3. a + b can overflow near
		// Integer.MAX_VALUE.
		return (a + b - 1) / b;
	}

	/**
	 * Relation of rect A (x, y, w, h) to rect B (x2, y2, w2, h2): RECT_DISJOINT, RECT_OVERLAP,
	 * RECT_CONTAINS (A contains B) or RECT_INSIDE (A lies inside B).
	 */
	public static int rectRelation(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
		// Edges that only touch count as disjoint.
		if (x >= x2 + w2 || x2 >= x + w || y >= y2 + h2 || y2 >= y + h) {
			return RECT_DISJOINT;
		}
		// INSIDE is tested before CONTAINS, so equal rects give RECT_INSIDE.
		if (x >= x2 && y >= y2 && x + w <= x2 + w2 && y + h <= y2 + h2) {
			return RECT_INSIDE;
		}
		if (x2 >= x && y2 >= y && x2 + w2 <= x + w && y2 + h2 <= y + h) {
			return RECT_CONTAINS;
		}
		return RECT_OVERLAP;
	}
}
