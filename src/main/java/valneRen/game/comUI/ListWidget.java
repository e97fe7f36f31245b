package valneRen.game.comUI;

import java.util.HashMap;

import scriptAPI.core.InputState;
import valneRen.game.GameUi;

/**
 * A scrolling list of rows, kept by name. The screens draw the rows themselves at
 * y + rowY(i) - bounds[4]; the list keeps the rows' heights, the selected row, the scroll offset
 * and the scroll bar. bounds = {x, y, w, h, scrollY, contentH}.
 * update returns 10000 + i when row i is activated, -(100 + i) when row i is touched (or the list
 * gets the focus back by a touch), the row count when the cursor moves down past the last row,
 * -1 when it moves up past the first, else the selected index.
 * GameState's scroll-area names of ImageBatch (addImage, setTextArea, getButtonState) are at the end.
 */
public class ListWidget {
	/**
	 * One list's state. bounds[5] is the sum of the heights added since the last clearRows, and
	 * heights holds count valid entries in a larger array.
	 */
	static final class Rows {
		final short[] bounds = new short[6];
		int[] heights = new int[8];
		int count;
		int selected;
		/** The pointer y of the last press or drag inside the list. */
		int dragY;
	}

	/**
	 * Shared by every screen and keyed by name. Any call through list() creates an entry, so even
	 * count or getSelected on an unknown name leaves an empty list behind until delete or
	 * clearAll.
	 */
	static final HashMap<String, Rows> lists = new HashMap<String, Rows>();

	static Rows list(String name) {
		Rows l = lists.get(name);
		if (l == null) {
			l = new Rows();
			lists.put(name, l);
		}
		return l;
	}

	/** Creates the list (or moves an existing one) to rect {x,y,w,h}; returns its row count, 0 when new or empty. */
	public static int create(String name, short[] rect) {
		// Only x, y, w and h are set. Rows, selection and scroll are kept. A short or null rect
		// leaves the missing entries at 0.
		Rows l = list(name);
		for (int i = 0; i < 4; i++) {
			l.bounds[i] = rect != null && i < rect.length ? rect[i] : 0;
		}
		return l.count;
	}

	/** Drops the rows, the selection and the scroll offset. */
	public static void clearRows(String name) {
		// The heights array keeps its grown capacity and is simply overwritten by the next addRow
		// calls.
		Rows l = list(name);
		l.count = 0;
		l.selected = 0;
		l.bounds[4] = 0;
		l.bounds[5] = 0;
	}

	public static void delete(String name) {
		lists.remove(name);
	}

	public static void clearAll() {
		lists.clear();
	}

	/** Appends a row of height h. */
	public static void addRow(String name, int h) {
		Rows l = list(name);
		if (l.count == l.heights.length) {
			// Doubles when full: 8, then 16, then 32. count equals the old length here, so count *
			// 2 is never 0.
			l.heights = java.util.Arrays.copyOf(l.heights, l.count * 2);
		}
		l.heights[l.count++] = h;
		l.bounds[5] += h;
	}

	/** The live {x, y, w, h, scrollY, contentH}. */
	public static short[] getBounds(String name) {
		return list(name).bounds;
	}

	public static int count(String name) {
		return list(name).count;
	}

	public static int getSelected(String name) {
		return list(name).selected;
	}

	/** Selects row i and scrolls it into view. */
	public static void setSelected(String name, int i) {
		Rows l = list(name);
		// No range check. An index outside the rows is stored as given, and showRow then leaves
		// the scroll alone.
		l.selected = i;
		showRow(l, i);
	}

	/** Row i's offset inside the content. */
	public static int rowY(String name, int i) {
		Rows l = list(name);
		// Rows past count are not summed, so i >= count gives the total height and i <= 0 gives 0.
		// With heights 20, 30, 25, rowY(2) is 50.
		int y = 0;
		for (int k = 0; k < i && k < l.count; k++) {
			y += l.heights[k];
		}
		return y;
	}

	public static int rowHeight(String name, int i) {
		Rows l = list(name);
		return i >= 0 && i < l.count ? l.heights[i] : 0;
	}

	/** Handles the keys (mode bit 1) and the touch (bit 2) of one frame; the codes are in the class comment. */
	public static int update(String name, int mode) {
		Rows l = list(name);
		short[] b = l.bounds;
		// Touch is handled before keys. A hit on a row returns at once and clears the keys, so no
		// key is handled in that frame.
		if ((mode & 2) != 0) {
			// The first test hit-tests the rows and records dragY. The second test's branch
			// scrolls by the pointer's movement since that dragY.
			if (InputState.isPointerIn(1, b[0], b[1], b[2], b[3])) {
				l.dragY = InputState.getPointerY();
				// Pointer y in content coordinates. With the list at y 100, scroll 40 and the
				// pointer at 130, this is 70, which is row 2 of heights 20, 30, 25 (50 to 75).
				int y = l.dragY - b[1] + b[4];
				for (int i = 0, top = 0; i < l.count; top += l.heights[i++]) {
					if (y >= top && y < top + l.heights[i]) {
						// A touch activates only when it lands on the already selected row and
						// mode bit 1 is also set. Otherwise every touch returns -(100 + i).
						boolean activate = i == l.selected && (mode & 1) != 0;
						l.selected = i;
						GameUi.playClick();
						InputState.clearKeys();
						return activate ? 10000 + i : -(100 + i);
					}
				}
			} else if (InputState.isPointerIn(8, b[0], b[1], b[2], b[3])) {
				int y = InputState.getPointerY();
				// Scroll is clamped to 0..contentH - h, and max is applied last, so a list shorter
				// than its area stays at 0. With contentH 300, h 200, scroll 90 and a 30 px drag
				// up, 120 becomes 100.
				b[4] = (short) Math.max(0, Math.min(b[4] + l.dragY - y, b[5] - b[3]));
				l.dragY = y;
				// The drag is consumed here, so the pointer state is cleared in this frame.
				InputState.clearPointer();
			}
		}
		// With no rows, keys are ignored and the selected index is returned unchanged.
		if ((mode & 1) != 0 && l.count > 0) {
			int code = l.selected;
			// Only one key counts per frame, and activation is checked first.
			if (InputState.isKeyPressed(0x10000)) {
				code = 10000 + l.selected;
			} else if (InputState.isKeyPressed(2)) {
				// Past the last row the selection stays put and the row count comes back, so the
				// caller can move the focus elsewhere.
				code = l.selected < l.count - 1 ? ++l.selected : l.count;
			} else if (InputState.isKeyPressed(1)) {
				code = l.selected > 0 ? --l.selected : -1;
			} else {
				// With no key pressed, nothing is cleared.
				return code;
			}
			// True only after a real move. Activation codes and the -1 or count returned at the
			// ends give no click and no scroll.
			if (code == l.selected) {
				showRow(l, code);
				GameUi.playClick();
			}
			// The press is consumed even when the cursor stops at an end.
			InputState.clearKeys();
			return code;
		}
		return l.selected;
	}

	/**
	 * Scrolls as little as possible. A row above the view goes to the top, and a row below goes to
	 * the bottom. With h 100, rows of 40 and scroll 0, row 3 (top 120) gives scroll 60.
	 */
	static void showRow(Rows l, int i) {
		if (i < 0 || i >= l.count) {
			return;
		}
		int top = 0;
		for (int k = 0; k < i; k++) {
			top += l.heights[k];
		}
		short[] b = l.bounds;
		if (top < b[4]) {
			b[4] = (short) top;
		} else if (top + l.heights[i] > b[4] + b[3]) {
			b[4] = (short) (top + l.heights[i] - b[3]);
		}
	}

	/** Draws the scroll bar at x,y, h high, when the rows do not fit. */
	public static void drawScrollBar(String name, int x, int y, int h) {
		short[] b = list(name).bounds;
		ImageBatch.drawBar(x, y, h, b[4], b[3], b[5]);
	}

	// ---- Other names of create, clearRows, delete and clearAll
	public static int a(String name, short[] rect) { return create(name, rect); }
	/**
	 * Sets the rect like create and adds no row.
	 */
	public static int addRowBounds(String name, short[] rect) { return create(name, rect); }
	public static int bindRect(String name, short[] rect) { return create(name, rect); }
	public static int createList(String name, short[] rect) { return create(name, rect); }
	public static int init(String name, short[] rect) { return create(name, rect); }
	public static int loadItems(String name, short[] rect) { return create(name, rect); }
	public static int setArea(String name, short[] rect) { return create(name, rect); }
	public static int setBounds(String name, short[] rect) { return create(name, rect); }
	public static int setListBounds(String name, short[] rect) { return create(name, rect); }
	public static int setRect(String name, short[] rect) { return create(name, rect); }
	public static int setup(String name, short[] rect) { return create(name, rect); }
	public static int updateList(String name, short[] rect) { return create(name, rect); }
	public static void a(String name) { clearRows(name); }
	public static void clear(String name) { clearRows(name); }
	public static void clearItems(String name) { clearRows(name); }
	public static void clearList(String name) { clearRows(name); }
	/**
	 * prepare and resetScroll drop all rows too, not just the scroll.
	 */
	public static void prepare(String name) { clearRows(name); }
	public static void reset(String name) { clearRows(name); }
	public static void resetScroll(String name) { clearRows(name); }
	/**
	 * This one-argument create deletes the list. The two-argument create makes one.
	 */
	public static void create(String name) { delete(name); }
	public static void d(String name) { delete(name); }
	public static void destroy(String name) { delete(name); }
	public static void dispose(String name) { delete(name); }
	public static void release(String name) { delete(name); }
	public static void remove(String name) { delete(name); }
	public static void removeItem(String name) { delete(name); }
	public static void removeList(String name) { delete(name); }
	/**
	 * Without a name these drop every list, unlike clear(name) and reset(name).
	 */
	public static void clear() { clearAll(); }
	public static void reset() { clearAll(); }

	// ---- Other names of addRow, getBounds and count
	public static void a(String name, int h) { addRow(name, h); }
	public static void addItem(String name, int h) { addRow(name, h); }
	public static void addRowCode(String name, int h) { addRow(name, h); }
	public static void append(String name, int h) { addRow(name, h); }
	public static short[] b(String name) { return getBounds(name); }
	public static short[] bounds(String name) { return getBounds(name); }
	public static short[] getInfo(String name) { return getBounds(name); }
	public static short[] getMetrics(String name) { return getBounds(name); }
	public static short[] getRect(String name) { return getBounds(name); }
	public static short[] getState(String name) { return getBounds(name); }
	public static int e(String name) { return count(name); }
	public static int getCount(String name) { return count(name); }
	public static int getItemCount(String name) { return count(name); }
	public static int getRowCount(String name) { return count(name); }
	public static int itemCount(String name) { return count(name); }
	public static int size(String name) { return count(name); }

	// ---- Other names of getSelected, setSelected, rowY and rowHeight
	public static int c(String name) { return getSelected(name); }
	public static int findIndex(String name) { return getSelected(name); }
	public static int getColumnIndex(String name) { return getSelected(name); }
	public static int getSelectedIndex(String name) { return getSelected(name); }
	public static int selectedIndex(String name) { return getSelected(name); }
	public static void c(String name, int i) { setSelected(name, i); }
	public static void scrollTo(String name, int i) { setSelected(name, i); }
	public static void select(String name, int i) { setSelected(name, i); }
	public static void setSelectedIndex(String name, int i) { setSelected(name, i); }
	public static int f(String name, int i) { return rowY(name, i); }
	public static int getItemOffset(String name, int i) { return rowY(name, i); }
	public static int getItemY(String name, int i) { return rowY(name, i); }
	public static int getRowY(String name, int i) { return rowY(name, i); }
	public static int itemY(String name, int i) { return rowY(name, i); }
	public static int getItemHeight(String name, int i) { return rowHeight(name, i); }

	// ---- Other names of update and drawScrollBar
	/** The selected row, no input taken (the city screen's support and report lists poll theirs after it). */
	public static int update(String name) { return update(name, 0); }
	public static int e(String name, int mode) { return update(name, mode); }
	public static int getItemValue(String name, int mode) { return update(name, mode); }
	public static int getSelection(String name, int mode) { return update(name, mode); }
	public static int handleInput(String name, int mode) { return update(name, mode); }
	public static int hitTest(String name, int mode) { return update(name, mode); }
	public static int pickItem(String name, int mode) { return update(name, mode); }
	public static int pollInput(String name, int mode) { return update(name, mode); }
	public static int scroll(String name, int mode) { return update(name, mode); }
	public static int updateInput(String name, int mode) { return update(name, mode); }
	public static void a(String name, int x, int y, int h) { drawScrollBar(name, x, y, h); }
	public static void layout(String name, int x, int y, int h) { drawScrollBar(name, x, y, h); }
	public static void setBarPosition(String name, int x, int y, int h) { drawScrollBar(name, x, y, h); }
	public static void setItemBounds(String name, int x, int y, int h) { drawScrollBar(name, x, y, h); }
	/**
	 * With x, y, h this setRect draws the scroll bar. setRect(name, rect) moves the list.
	 */
	public static void setRect(String name, int x, int y, int h) { drawScrollBar(name, x, y, h); }
	public static void setScrollBar(String name, int x, int y, int h) { drawScrollBar(name, x, y, h); }

	// ---- GameState's names of the scroll-area (ImageBatch) methods
	public static void addImage(String name, short[] rect) { ImageBatch.create(name, rect); }
	public static void setTextArea(String name, int w, int h) { ImageBatch.setContentSize(name, w, h); }
	public static int getButtonState(String name, int mode) { return ImageBatch.update(name, mode); }
}
