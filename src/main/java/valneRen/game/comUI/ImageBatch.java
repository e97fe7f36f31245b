package valneRen.game.comUI;

import java.util.HashMap;

import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;

/**
 * A scroll area (a text or picture viewport), kept by name. The screens draw the content
 * themselves, shifted up by state[5]; the area keeps the scroll offset, scrolls it by keys and
 * drags and draws the scroll bar. state = {x, y, w, h, 0, scrollY, contentW, contentH}.
 * update returns 2 when the user pushes past the end (or taps outside the focused area), 1 when
 * the user pushes up past the start, else 0; callers then move the focus on.
 */
public class ImageBatch {
	static final class Area {
		final short[] state = new short[8];
		/** The pointer y of the last press or drag inside the area. */
		int dragY;
	}

	static final HashMap<String, Area> areas = new HashMap<String, Area>();

	/**
	 * Creates on demand, so update or state on an unknown or reset name registers an empty
	 * zero-sized area instead of failing.
	 */
	static Area area(String name) {
		Area a = areas.get(name);
		if (a == null) {
			a = new Area();
			areas.put(name, a);
		}
		return a;
	}

	/** Creates the area (scrolled to the top) at rect {x,y,w,h}; a null rect leaves it empty for setBounds. */
	public static void create(String name, short[] rect) {
		// Always a fresh area, so the scroll offset and content size go back to 0. A rect shorter
		// than 4 leaves the rest 0.
		Area a = new Area();
		for (int i = 0; rect != null && i < 4 && i < rect.length; i++) {
			a.state[i] = rect[i];
		}
		areas.put(name, a);
	}

	/** Sets the size of the content; the offset stays inside it. */
	public static void setContentSize(String name, int w, int h) {
		short[] s = area(name).state;
		s[6] = (short) w;
		s[7] = (short) h;
		// Content 300 high in a view 120 high gives a largest offset of 180, so an offset of 250
		// becomes 180. Content that fits gives 0.
		s[5] = (short) Math.max(0, Math.min(s[5], s[7] - s[3]));
	}

	/** Handles the keys (mode bit 1) and drags (bit 2) of one frame; the codes are in the class comment. */
	public static int update(String name, int mode) {
		Area a = area(name);
		short[] s = a.state;
		int max = Math.max(0, s[7] - s[3]);
		int delta = 0;
		if ((mode & 2) != 0) {
			if (InputState.isPointerIn(1, s[0], s[1], s[2], s[3])) {
				// A press inside only records y. A later pointer event inside scrolls by the
				// distance moved: the pointer going up 10 pixels adds 10 to the offset.
				a.dragY = InputState.getPointerY();
			} else if (InputState.isPointerIn(8, s[0], s[1], s[2], s[3])) {
				delta = a.dragY - InputState.getPointerY();
				a.dragY = InputState.getPointerY();
				InputState.clearPointer();
			} else if ((mode & 1) != 0 && InputState.isPointerIn(1, 0, 0, 0x7FFF, 0x7FFF)) {
				return 2;
			}
		}
		if ((mode & 1) != 0) {
			int line = Graphics.getFontHeight();
			if (InputState.isKeyPressed(2)) {
				// At the end the huge step is still positive, so the check below returns 2.
				// Otherwise one font line.
				delta = s[5] < max ? line : 0x7FFF;
			} else if (InputState.isKeyPressed(1)) {
				delta = s[5] > 0 ? -line : -0x7FFF;
			} else if (InputState.isKeyHeld(2) || InputState.isKeyHeld(1)) {
				// A held key scrolls 4 pixels a frame after the one-line step of the press.
				delta = InputState.isKeyHeld(2) ? 4 : -4;
			}
			if (delta != 0) {
				// Keys are cleared only when the area used one.
				InputState.clearKeys();
			}
		}
		// Tested before the move: a push at the end returns 2 and leaves the offset as it is.
		if (delta > 0 && s[5] >= max) {
			return 2;
		}
		if (delta < 0 && s[5] <= 0) {
			return 1;
		}
		// Offset 170, max 180, delta 16 gives 180.
		s[5] = (short) Math.max(0, Math.min(s[5] + delta, max));
		return 0;
	}

	/** The live {x, y, w, h, 0, scrollY, contentW, contentH}. */
	public static short[] state(String name) {
		return area(name).state;
	}

	/** Draws the scroll bar at x,y, h high, when the content does not fit. */
	public static void drawScrollBar(String name, int x, int y, int h) {
		short[] s = area(name).state;
		drawBar(x, y, h, s[5], s[3], s[7]);
	}

	/** A 3 pixel wide track with a thumb of the visible share, at the offset's place. */
	static void drawBar(int x, int y, int h, int offset, int view, int content) {
		// This also keeps the divisor content - view above 0.
		if (content <= view || h <= 0) {
			return;
		}
		// h 100, view 120, content 300 gives a thumb 40 high; it is never below 6.
		int thumb = Math.max(6, h * view / content);
		Graphics.setColor(0x2A1E12);
		Graphics.fillRect(x, y, 3, h);
		Graphics.setColor(0xD8B878);
		// Offset 90 of 180 puts the thumb top at y + 60 * 90 / 180 = y + 30. The min keeps the
		// thumb inside the track.
		Graphics.fillRect(x, y + (h - thumb) * Math.min(offset, content - view) / (content - view), 3, thumb);
	}

	/** Drops the area. */
	public static void reset(String name) {
		areas.remove(name);
	}

	public static void clearAll() {
		areas.clear();
	}

	// ---- Other names of create and setContentSize
	public static void create(String name) { create(name, null); }
	public static void a(String name, short[] rect) { create(name, rect); }
	public static void addRect(String name, short[] rect) { create(name, rect); }
	public static void init(String name, short[] rect) { create(name, rect); }
	public static void setArea(String name, short[] rect) { create(name, rect); }
	public static void setBounds(String name, short[] rect) { create(name, rect); }
	public static void setRects(String name, short[] rect) { create(name, rect); }
	/**
	 * The ints are cut to short.
	 */
	public static void createPanel(String name, int x, int y, int w, int h) { create(name, new short[] {(short) x, (short) y, (short) w, (short) h}); }
	public static void a(String name, int w, int h) { setContentSize(name, w, h); }
	public static void init(String name, int w, int h) { setContentSize(name, w, h); }
	public static void setPosition(String name, int w, int h) { setContentSize(name, w, h); }
	public static void setSize(String name, int w, int h) { setContentSize(name, w, h); }

	// ---- Other names of update and state
	public static int getValue(String name, int mode) { return update(name, mode); }
	public static int handleInput(String name, int mode) { return update(name, mode); }
	public static int handleScroll(String name, int mode) { return update(name, mode); }
	public static int scroll(String name, int mode) { return update(name, mode); }
	public static int updateScroll(String name, int mode) { return update(name, mode); }
	public static short[] getBounds(String name) { return state(name); }
	public static short[] getData(String name) { return state(name); }
	public static short[] getInfo(String name) { return state(name); }
	public static short[] getLayout(String name) { return state(name); }
	public static short[] getMetrics(String name) { return state(name); }
	public static short[] getParams(String name) { return state(name); }
	public static short[] getRect(String name) { return state(name); }
	public static short[] getRects(String name) { return state(name); }
	public static short[] getScrollInfo(String name) { return state(name); }
	public static short[] getScrollState(String name) { return state(name); }
	public static short[] getState(String name) { return state(name); }
	public static short[] scrollState(String name) { return state(name); }

	// ---- Other names of drawScrollBar, reset and clearAll
	public static void draw(String name, int x, int y, int h) { drawScrollBar(name, x, y, h); }
	public static void setRect(String name, int x, int y, int h) { drawScrollBar(name, x, y, h); }
	public static void setScrollBar(String name, int x, int y, int h) { drawScrollBar(name, x, y, h); }
	public static void a(String name) { reset(name); }
	public static void clear(String name) { reset(name); }
	public static void clearBatch(String name) { reset(name); }
	public static void release(String name) { reset(name); }
	public static void remove(String name) { reset(name); }
	public static void clear() { clearAll(); }
	public static void reset() { clearAll(); }
}
