package valneRen.game.comUI;

import java.util.HashMap;

import scriptAPI.core.Graphics;
import scriptAPI.core.ScreenInfo;
import valneRen.game.GameUi;

/**
 * Marquee text: a line that is wider than its field scrolls through it from right to left, each
 * field (key) keeping its own start time. Other text is drawn clipped to the field.
 */
public class RollField {
	/** Pixels per second of the scrolling, the pause at the start and the gap before the text comes round again. */
	static final int SPEED = 30, PAUSE_MS = 1000, GAP = 30;
	/**
	 * An entry is dropped whenever the text fits or scrolling is off, so the next overflow starts
	 * again with the pause.
	 */
	static final HashMap<String, Long> starts = new HashMap<String, Long>();

	/** Draws text at x,y in a field w wide; with scroll set and text wider than w, it rolls. */
	public static void draw(String key, String text, int x, int y, int w, boolean scroll, int color) {
		int tw = Graphics.stringWidth(text);
		if (!scroll || tw <= w) {
			starts.remove(key);
			GameUi.drawText(text, x, y, w, color);
			return;
		}
		long now = ScreenInfo.currentTimeMillis();
		Long start = starts.get(key);
		if (start == null) {
			start = now;
			starts.put(key, start);
		}
		// Offset wraps every tw + GAP pixels. With tw 200, 3 s after the start: (3000 - 1000) * 30
		// / 1000 % 230 = 60.
		int offset = (int) (Math.max(0, now - start - PAUSE_MS) * SPEED / 1000 % (tw + GAP));
		int[] clip = Graphics.getClip();
		// the field, inside the caller's clip (rows of a scrolled list)
		int left = Math.max(x, clip[0]), top = Math.max(y, clip[1]);
		Graphics.setClip(left, top, Math.max(0, Math.min(x + w, clip[0] + clip[2]) - left),
				Math.max(0, Math.min(y + Graphics.getFontHeight(), clip[1] + clip[3]) - top));
		GameUi.drawText(text, x - offset, y, 0, color);
		// A second copy one period to the right, so the text comes round after GAP pixels instead
		// of a blank field.
		GameUi.drawText(text, x - offset + tw + GAP, y, 0, color);
		// Restores the caller's clip, which list rows rely on.
		Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
	}

	/** Forgets every field's scroll state. */
	public static void destroy() {
		starts.clear();
	}
}
