package valneRen.game.comUI;

import java.util.ArrayList;
import java.util.HashMap;

import scriptAPI.core.InputState;
import valneRen.game.GameUi;

/**
 * A button group: buttons of the ButtonBar registry placed at positions, one of them focused.
 * Groups are kept by name. A group may also be a popup window (popup), whose buttons addAuto
 * stacks vertically. update handles the keys (mode bit 1) and the touch (mode bit 2) and reports
 * btn + "2" when a button is activated, btn + "1" when the focus moved to it, "" otherwise.
 * The other names the screens use for each method follow the canonical ones.
 */
public class AnnounceSlots {
	/**
	 * names and positions are parallel lists: every add or set touches both at the same index.
	 */
	static final class Group {
		final ArrayList<String> names = new ArrayList<String>();
		final ArrayList<int[]> positions = new ArrayList<int[]>();
		/**
		 * May point past the end after buttons are dropped. update and getFocus bring it back to
		 * the last button, and it is never negative.
		 */
		int focus;
		/** The popup window {x,y,w,h}, null when the group is not a popup. */
		short[] popup;
	}

	static final HashMap<String, Group> groups = new HashMap<String, Group>();

	/**
	 * Any lookup creates the group, so asking for an unknown name leaves an empty group in the
	 * map.
	 */
	static Group group(String name) {
		Group g = groups.get(name);
		if (g == null) {
			g = new Group();
			groups.put(name, g);
		}
		return g;
	}

	/** Creates the group if it is new; with reset, also drops its buttons, focus and popup window. */
	public static void create(String group, boolean reset) {
		Group g = group(group);
		// Without reset, an existing group keeps its buttons, focus and popup window.
		if (reset) {
			g.names.clear();
			g.positions.clear();
			g.focus = 0;
			g.popup = null;
		}
	}

	/** Empties the group. */
	public static void clear(String group) {
		// The group stays in the map, now empty.
		create(group, true);
	}

	public static int count(String group) {
		return group(group).names.size();
	}

	/** Adds the button at x,y, or moves it there when the group holds it already. */
	public static void place(String group, String btn, int x, int y) {
		Group g = group(group);
		int i = g.names.indexOf(btn);
		// A name is held at most once. Placing it again only moves it, so its index, and the focus
		// on it, stay.
		if (i < 0) {
			g.names.add(btn);
			g.positions.add(new int[] {x, y});
		} else {
			g.positions.set(i, new int[] {x, y});
		}
	}

	/** Makes the group a popup window at x,y,w,h and returns its button count (0: add the buttons). */
	public static int popup(String group, int x, int y, int w, int h) {
		Group g = group(group);
		// Stored as shorts, so values past 32767 wrap.
		g.popup = new short[] {(short) x, (short) y, (short) w, (short) h};
		// A non-zero count means the buttons are already there. Callers add them only on 0.
		return g.names.size();
	}

	/**
	 * Adds the button to the popup window and lays all buttons out again: each gets an equal share
	 * of the window's height and is centred in it, horizontally too.
	 */
	public static void addAuto(String group, String btn) {
		Group g = group(group);
		// An existing button is not added twice, but every button is laid out again.
		if (!g.names.contains(btn)) {
			g.names.add(btn);
			g.positions.add(new int[2]);
		}
		// Without a popup window the layout uses the panel's content area.
		short[] r = g.popup != null ? g.popup
				: new short[] {(short) GameUi.panelX, (short) GameUi.contentY, (short) GameUi.panelWidth, (short) GameUi.contentHeight};
		int n = g.names.size();
		for (int i = 0; i < n; i++) {
			String b = g.names.get(i);
			// Example: a window at y 100, 300 high, with three buttons 40 high. Each gets a band
			// of 100, so the buttons sit at y 130, 230 and 330.
			g.positions.set(i, new int[] {r[0] + (r[2] - ButtonBar.getWidth(b)) / 2,
					r[1] + r[3] * i / n + (r[3] / n - ButtonBar.getHeight(b)) / 2});
		}
	}

	/** Draws the buttons; the focused one is shown focused only when the group has the focus. */
	public static void draw(String group, boolean focused, boolean highlight) {
		Group g = group(group);
		for (int i = 0; i < g.names.size(); i++) {
			// At most one button is drawn focused, and none when focused is false.
			drawSlot(g, i, focused && i == g.focus, highlight);
		}
	}

	/** Draws one button of the group at its place. */
	public static void drawButton(String group, String btn, boolean focused, boolean highlight) {
		Group g = group(group);
		int i = g.names.indexOf(btn);
		// A button the group does not hold draws nothing.
		if (i >= 0) {
			drawSlot(g, i, focused, highlight);
		}
	}

	/** Moves one button of the group to x,y and draws it there (a strip the caller scrolls). */
	public static void drawAt(String group, String btn, int x, int y) {
		// Moved on each call, so the area update hits follows the place where the button was last
		// drawn.
		place(group, btn, x, y);
		Group g = group(group);
		int i = g.names.indexOf(btn);
		// Shows the focus whenever this is the focused button, with no group focus flag and no
		// frame.
		drawSlot(g, i, i == g.focus, false);
	}

	/** A focused button gets the focus frame (style 3) around it as well when highlight is set. */
	static void drawSlot(Group g, int i, boolean focused, boolean highlight) {
		int[] r = rect(g, i);
		ButtonBar.drawButton(g.names.get(i), r[0], r[1], focused);
		if (focused && highlight) {
			// The frame reaches 2 pixels past the button on each side and 3 above and below.
			GameUi.drawFrame(3, r[0] - 2, r[1] - 3, r[2] + 4, r[3] + 6);
		}
	}

	static int[] rect(Group g, int i) {
		String b = g.names.get(i);
		int[] p = g.positions.get(i);
		// Width and height are asked of ButtonBar on each call, so a redefined button changes its
		// hit area too.
		return new int[] {p[0], p[1], ButtonBar.getWidth(b), ButtonBar.getHeight(b)};
	}

	/**
	 * Handles the input of one frame. Touch (mode bit 2): a tap on a button focuses it, and also
	 * activates it when the group has the focus (the keys, bit 1, too); so the first tap into a
	 * group that lacks the focus only brings the focus there. Keys (bit 1): OK activates the
	 * focused button, a direction key moves the focus to the nearest button that way, else to the
	 * previous/next one.
	 */
	public static String update(String group, int mode) {
		Group g = group(group);
		int n = g.names.size();
		// An empty group reports nothing and leaves the focus as it was.
		if (n == 0) {
			return "";
		}
		// A focus past the end, left after buttons were dropped, moves to the last button.
		if (g.focus >= n) {
			g.focus = n - 1;
		}
		// Touch is checked before keys. Where areas overlap, the first button in list order wins.
		if ((mode & 2) != 0) {
			for (int i = 0; i < n; i++) {
				int[] r = rect(g, i);
				if (InputState.isPointerIn(1, r[0], r[1], r[2], r[3])) {
					g.focus = i;
					GameUi.playClick();
					// Keys are cleared on a tap, so a key press in the same frame is not handled
					// as well.
					InputState.clearKeys();
					// With keys on (bit 1) a tap activates ("2"). With touch alone it only focuses
					// ("1").
					return g.names.get(i) + ((mode & 1) != 0 ? "2" : "1");
				}
			}
		}
		if ((mode & 1) != 0) {
			// 0x10000 is OK. It activates the focused button, which is the first one if the focus
			// never moved.
			if (InputState.isKeyPressed(0x10000)) {
				InputState.clearKeys();
				return g.names.get(g.focus) + "2";
			}
			int dx = InputState.isKeyPressed(4) ? -1 : InputState.isKeyPressed(8) ? 1 : 0;
			// A horizontal key wins over a vertical one pressed in the same frame.
			int dy = dx != 0 ? 0 : InputState.isKeyPressed(1) ? -1 : InputState.isKeyPressed(2) ? 1 : 0;
			if (dx != 0 || dy != 0) {
				int next = neighbour(g, dx, dy);
				// The fallback index may fall outside the group. The focus then stays and nothing
				// is reported.
				if (next >= 0 && next < n) {
					g.focus = next;
					GameUi.playClick();
					InputState.clearKeys();
					return g.names.get(next) + "1";
				}
			}
		}
		return "";
	}

	/** The nearest button in the direction dx,dy from the focused one; else the previous/next index. */
	static int neighbour(Group g, int dx, int dy) {
		int[] a = rect(g, g.focus);
		int ax = a[0] + a[2] / 2, ay = a[1] + a[3] / 2;
		int best = -1, bestCost = Integer.MAX_VALUE;
		for (int i = 0; i < g.names.size(); i++) {
			int[] b = rect(g, i);
			int ox = b[0] + b[2] / 2 - ax, oy = b[1] + b[3] / 2 - ay;
			// along is the distance in the key's direction. Only buttons ahead (along > 0) count.
			int along = ox * dx + oy * dy;
			// A sideways offset costs twice as much. Moving right, a button 50 ahead and 10 off
			// costs 70, while one 30 ahead and 30 off costs 90.
			int cost = along + 2 * Math.abs(dx != 0 ? oy : ox);
			if (i != g.focus && along > 0 && cost < bestCost) {
				best = i;
				bestCost = cost;
			}
		}
		// With no button ahead, left and up give the previous index, and right and down give the
		// next.
		return best >= 0 ? best : g.focus + dx + dy;
	}

	public static byte getFocus(String group) {
		Group g = group(group);
		int n = g.names.size();
		// Reports the last index when the stored focus is past the end, without changing it. The
		// byte wraps above 127.
		return (byte) (n > 0 && g.focus >= n ? n - 1 : g.focus);
	}

	/** Focuses button index; below 0 means the last button, past the end too. */
	public static void setFocus(String group, int index) {
		Group g = group(group);
		int n = g.names.size();
		// On an empty group the index (at least 0) is kept for buttons added later. Otherwise an
		// out-of-range index goes to the last button: -1 or 9 with 4 buttons gives 3.
		g.focus = n == 0 ? Math.max(index, 0) : index < 0 || index >= n ? n - 1 : index;
	}

	public static void setFocus(String group, String btn) {
		Group g = group(group);
		int i = g.names.indexOf(btn);
		// An unknown name leaves the focus unchanged.
		if (i >= 0) {
			g.focus = i;
		}
	}

	/** The button's x in the group, 0 when the group does not hold it. */
	public static int getX(String group, String btn) {
		Group g = group(group);
		int i = g.names.indexOf(btn);
		// Gives the same 0 as a button placed at x 0.
		return i < 0 ? 0 : g.positions.get(i)[0];
	}

	public static int getY(String group, String btn) {
		Group g = group(group);
		int i = g.names.indexOf(btn);
		return i < 0 ? 0 : g.positions.get(i)[1];
	}

	/** {x,y,w,h}: the popup window, or the box around the placed buttons. */
	public static short[] getBounds(String group) {
		Group g = group(group);
		if (g.popup != null) {
			// Returns the window array itself, not a copy, so changing it moves the window.
			return g.popup;
		}
		int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = 0, y1 = 0;
		for (int i = 0; i < g.names.size(); i++) {
			int[] r = rect(g, i);
			x0 = Math.min(x0, r[0]);
			y0 = Math.min(y0, r[1]);
			x1 = Math.max(x1, r[0] + r[2]);
			y1 = Math.max(y1, r[1] + r[3]);
		}
		// An empty group gives all zeros. The box is cast to short like the popup window.
		return g.names.isEmpty() ? new short[4] : new short[] {(short) x0, (short) y0, (short) (x1 - x0), (short) (y1 - y0)};
	}

	/** The name of button i, "" past the end. */
	public static String nameAt(String group, int i) {
		Group g = group(group);
		return i >= 0 && i < g.names.size() ? g.names.get(i) : "";
	}

	/** Puts button newBtn in the place of oldBtn. */
	public static void replace(String group, String oldBtn, String newBtn) {
		Group g = group(group);
		int i = g.names.indexOf(oldBtn);
		// The new name takes the old one's place and index. Its size comes from ButtonBar, so the
		// hit area may change.
		if (i >= 0) {
			g.names.set(i, newBtn);
		}
	}

	/** Moves the focus back to the first button. */
	public static void reset(String group) {
		group(group).focus = 0;
	}

	public static void clearAll() {
		// Drops every group, popup windows included. Each comes back empty on its next use.
		groups.clear();
	}

	// ---- Other names of create
	public static void a(String group, boolean reset) { create(group, reset); }
	/**
	 * Each alias below only forwards, so it behaves like the canonical method. destroy, remove and
	 * clear with a flag create or reset the group like create.
	 */
	public static void activate(String group, boolean reset) { create(group, reset); }
	public static void begin(String group, boolean reset) { create(group, reset); }
	public static void clear(String group, boolean reset) { create(group, reset); }
	public static void destroy(String group, boolean reset) { create(group, reset); }
	public static void init(String group, boolean reset) { create(group, reset); }
	public static void initSlots(String group, boolean reset) { create(group, reset); }
	public static void open(String group, boolean reset) { create(group, reset); }
	public static void refresh(String group, boolean reset) { create(group, reset); }
	public static void remove(String group, boolean reset) { create(group, reset); }
	public static void reset(String group, boolean reset) { create(group, reset); }
	public static void setActive(String group, boolean reset) { create(group, reset); }
	public static void setEnabled(String group, boolean reset) { create(group, reset); }
	public static void setOpen(String group, boolean reset) { create(group, reset); }
	public static void setVisible(String group, boolean reset) { create(group, reset); }
	public static void show(String group, boolean reset) { create(group, reset); }

	// ---- Other names of clear, count and clearAll
	public static void create(String group) { clear(group); }
	/**
	 * With one argument, create empties the group, unlike create(group, false).
	 */
	public static void createGroup(String group) { clear(group); }
	public static void end(String group) { clear(group); }
	public static int a(String group) { return count(group); }
	public static int g(String group) { return count(group); }
	public static int buttonCount(String group) { return count(group); }
	public static int getButtonCount(String group) { return count(group); }
	public static int getCount(String group) { return count(group); }
	public static int getFocusLimit(String group) { return count(group); }
	public static int getItemCount(String group) { return count(group); }
	public static int getLayoutCount(String group) { return count(group); }
	public static int getLayoutState(String group) { return count(group); }
	public static int getLength(String group) { return count(group); }
	public static int getPlacedCount(String group) { return count(group); }
	public static int getSlotCount(String group) { return count(group); }
	public static int getSlotState(String group) { return count(group); }
	public static int getState(String group) { return count(group); }
	public static int getStatus(String group) { return count(group); }
	public static int itemCount(String group) { return count(group); }
	/**
	 * open with only the group returns the count. open with a flag creates the group.
	 */
	public static int open(String group) { return count(group); }
	public static int placedCount(String group) { return count(group); }
	public static int prepare(String group) { return count(group); }
	public static int size(String group) { return count(group); }
	public static int slotState(String group) { return count(group); }
	/**
	 * With no arguments, clear and reset drop all groups.
	 */
	public static void clear() { clearAll(); }
	public static void reset() { clearAll(); }

	// ---- Other names of place, popup and addAuto
	public static void a(String group, String btn, int x, int y) { place(group, btn, x, y); }
	public static void add(String group, String btn, int x, int y) { place(group, btn, x, y); }
	public static void addButton(String group, String btn, int x, int y) { place(group, btn, x, y); }
	public static void addItemAt(String group, String btn, int x, int y) { place(group, btn, x, y); }
	public static void addSlot(String group, String btn, int x, int y) { place(group, btn, x, y); }
	public static void addSlotItem(String group, String btn, int x, int y) { place(group, btn, x, y); }
	public static void moveButton(String group, String btn, int x, int y) { place(group, btn, x, y); }
	public static void placeButton(String group, String btn, int x, int y) { place(group, btn, x, y); }
	public static void placeItem(String group, String btn, int x, int y) { place(group, btn, x, y); }
	public static void placeSlot(String group, String btn, int x, int y) { place(group, btn, x, y); }
	public static void setButtonPos(String group, String btn, int x, int y) { place(group, btn, x, y); }
	public static void setItemPosition(String group, String btn, int x, int y) { place(group, btn, x, y); }
	public static void setPosition(String group, String btn, int x, int y) { place(group, btn, x, y); }
	public static void setSlot(String group, String btn, int x, int y) { place(group, btn, x, y); }
	public static int a(String group, int x, int y, int w, int h) { return popup(group, x, y, w, h); }
	/**
	 * With five arguments, create makes the group a popup window.
	 */
	public static int create(String group, int x, int y, int w, int h) { return popup(group, x, y, w, h); }
	public static int hitPanel(String group, int x, int y, int w, int h) { return popup(group, x, y, w, h); }
	public static int hitSlot(String group, int x, int y, int w, int h) { return popup(group, x, y, w, h); }
	public static int layout(String group, int x, int y, int w, int h) { return popup(group, x, y, w, h); }
	public static int openAt(String group, int x, int y, int w, int h) { return popup(group, x, y, w, h); }
	public static int setBounds(String group, int x, int y, int w, int h) { return popup(group, x, y, w, h); }
	public static int showSlotWindow(String group, int x, int y, int w, int h) { return popup(group, x, y, w, h); }
	/**
	 * With two arguments, a, add and addButton lay the buttons out automatically. With x and y
	 * they place them.
	 */
	public static void a(String group, String btn) { addAuto(group, btn); }
	public static void add(String group, String btn) { addAuto(group, btn); }
	public static void addButton(String group, String btn) { addAuto(group, btn); }
	public static void addItem(String group, String btn) { addAuto(group, btn); }
	public static void appendSlotItem(String group, String btn) { addAuto(group, btn); }
	public static void attach(String group, String btn) { addAuto(group, btn); }
	public static void linkButton(String group, String btn) { addAuto(group, btn); }

	// ---- Other names of draw
	public static void a(String group, boolean focused, boolean highlight) { draw(group, focused, highlight); }
	public static void activate(String group, boolean focused, boolean highlight) { draw(group, focused, highlight); }
	public static void drawButtons(String group, boolean focused, boolean highlight) { draw(group, focused, highlight); }
	public static void drawFocused(String group, boolean focused, boolean highlight) { draw(group, focused, highlight); }
	public static void drawGroup(String group, boolean focused, boolean highlight) { draw(group, focused, highlight); }
	/**
	 * With two flags, setSlot and setVisible draw the group.
	 */
	public static void setSlot(String group, boolean focused, boolean highlight) { draw(group, focused, highlight); }
	public static void setSlotActive(String group, boolean focused, boolean highlight) { draw(group, focused, highlight); }
	public static void setVisible(String group, boolean focused, boolean highlight) { draw(group, focused, highlight); }
	public static void draw(String group, boolean focused) { draw(group, focused, false); }
	public static void drawBar(String group, boolean focused) { draw(group, focused, false); }
	public static void drawWidgets(String group, boolean focused) { draw(group, focused, false); }

	// ---- Other names of update
	public static String a(String group, int mode) { return update(group, mode); }
	public static String getAction(String group, int mode) { return update(group, mode); }
	public static String getButtonText(String group, int mode) { return update(group, mode); }
	public static String getEvent(String group, int mode) { return update(group, mode); }
	public static String getField(String group, int mode) { return update(group, mode); }
	public static String getLabel(String group, int mode) { return update(group, mode); }
	public static String getResult(String group, int mode) { return update(group, mode); }
	public static String getSlotText(String group, int mode) { return update(group, mode); }
	/**
	 * With a mode, getStatus runs one frame of input. With only the group it is the count.
	 */
	public static String getStatus(String group, int mode) { return update(group, mode); }
	public static String getText(String group, int mode) { return update(group, mode); }
	public static String getValue(String group, int mode) { return update(group, mode); }
	public static String handleInput(String group, int mode) { return update(group, mode); }
	public static String handleKeys(String group, int mode) { return update(group, mode); }
	public static String poll(String group, int mode) { return update(group, mode); }
	public static String pollAction(String group, int mode) { return update(group, mode); }
	public static String pollCommand(String group, int mode) { return update(group, mode); }
	public static String pollEvent(String group, int mode) { return update(group, mode); }

	// ---- Other names of getFocus and setFocus
	public static byte f(String group) { return getFocus(group); }
	public static byte focusIndex(String group) { return getFocus(group); }
	public static byte getFocused(String group) { return getFocus(group); }
	public static byte getFocusIndex(String group) { return getFocus(group); }
	public static byte getIndex(String group) { return getFocus(group); }
	/**
	 * Returns the focus index, clamped like getFocus.
	 */
	public static byte getSelected(String group) { return getFocus(group); }
	public static byte getSelectedButton(String group) { return getFocus(group); }
	public static byte getSelectedIndex(String group) { return getFocus(group); }
	public static byte getSlotIndex(String group) { return getFocus(group); }
	public static void b(String group, int index) { setFocus(group, index); }
	public static void select(String group, int index) { setFocus(group, index); }
	public static void setFocused(String group, int index) { setFocus(group, index); }
	public static void setFocusIndex(String group, int index) { setFocus(group, index); }
	public static void setIndex(String group, int index) { setFocus(group, index); }
	public static void setMenuIndex(String group, int index) { setFocus(group, index); }
	public static void setSelected(String group, int index) { setFocus(group, index); }
	public static void setSelectedButton(String group, int index) { setFocus(group, index); }
	public static void setSlotIndex(String group, int index) { setFocus(group, index); }
	public static void select(String group, String btn) { setFocus(group, btn); }
	public static void selectSlot(String group, String btn) { setFocus(group, btn); }

	// ---- Other names of getX, getY, getBounds and nameAt
	public static int getButtonX(String group, String btn) { return getX(group, btn); }
	public static int getItemX(String group, String btn) { return getX(group, btn); }
	public static int getSlotX(String group, String btn) { return getX(group, btn); }
	public static int getButtonY(String group, String btn) { return getY(group, btn); }
	public static int getItemY(String group, String btn) { return getY(group, btn); }
	public static int getSlotY(String group, String btn) { return getY(group, btn); }
	public static short[] getRect(String group) { return getBounds(group); }
	public static short[] getSlotBounds(String group) { return getBounds(group); }
	/**
	 * rect with only a group gives the group's bounds. The package-level rect(Group, int) gives
	 * one button's.
	 */
	public static short[] rect(String group) { return getBounds(group); }
	public static String getButtonName(String group, int i) { return nameAt(group, i); }
}
