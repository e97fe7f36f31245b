package valneRen.game.comUI;

import java.util.HashMap;

import valneRen.game.GameUi;

/**
 * The registry of named buttons. A button is defined once by name (component style, a normal and
 * a focused image, a text label, a width; its height is the style's height) and any button group
 * (AnnounceSlots) then places it. An image of -1 makes a text-only button; an invisible hot area
 * (defineArea) is hit and focused like a button but draws nothing.
 * GameState also calls the button-group methods under this name: they are at the end of this file.
 */
public class ButtonBar {
	/** Per button: {style, normal image, focused image, width, height, 1 for a hot area}. */
	static final HashMap<String, int[]> buttons = new HashMap<String, int[]>();
	/**
	 * Holds the same names as buttons. define and defineArea fill both maps and remove drops both,
	 * so drawButton always finds a label for a defined button. A null label is stored as "".
	 */
	static final HashMap<String, String> labels = new HashMap<String, String>();

	/** Defines (or redefines) a button. */
	public static void define(String name, int style, int imgNormal, int imgFocus, String label, int width) {
		// The height is read from the style only when define runs. Redefining a name replaces the
		// whole array, which drops earlier setImages changes. The last slot 0 marks a drawn
		// button.
		buttons.put(name, new int[] {style, imgNormal, imgFocus, width, GameUi.getStyleHeight(style), 0});
		labels.put(name, label == null ? "" : label);
	}

	/** Defines an invisible hot area of the given size. */
	public static void defineArea(String name, int w, int h) {
		// Style and images are placeholders here: drawButton returns before using them because
		// slot 5 is 1. Reusing a button's name turns that button into an area.
		buttons.put(name, new int[] {0, -1, -1, w, h, 1});
		labels.put(name, "");
	}

	public static void setLabel(String name, String text) {
		// Unknown names are ignored, so a label never exists without a button entry.
		if (buttons.containsKey(name)) {
			labels.put(name, text == null ? "" : text);
		}
	}

	public static void setImages(String name, int imgNormal, int imgFocus) {
		int[] b = buttons.get(name);
		// Edits the stored array in place. An image of -1 makes the button show its label in that
		// state.
		if (b != null) {
			b[1] = imgNormal;
			b[2] = imgFocus;
		}
	}

	/** The button's width, 0 for an unknown name. */
	public static int getWidth(String name) {
		int[] b = buttons.get(name);
		return b == null ? 0 : b[3];
	}

	/** The button's height, 0 for an unknown name. */
	public static int getHeight(String name) {
		int[] b = buttons.get(name);
		return b == null ? 0 : b[4];
	}

	public static void remove(String name) {
		buttons.remove(name);
		labels.remove(name);
	}

	public static void clearAll() {
		buttons.clear();
		labels.clear();
	}

	/**
	 * Draws the button with its top-left corner at x,y: its image (the focused one while focused),
	 * or its label when it has no image. A hot area draws nothing.
	 */
	public static void drawButton(String name, int x, int y, boolean focused) {
		int[] b = buttons.get(name);
		// Unknown names and hot areas draw nothing.
		if (b == null || b[5] == 1) {
			return;
		}
		int img = focused ? b[2] : b[1];
		// Only the image for the current state is tested. With imgFocus -1 a button shows its
		// image normally and its label while focused.
		if (img < 0) {
			GameUi.drawItem(x, y, b[0], b[3], labels.get(name), focused);
		} else {
			GameUi.drawItem(x, y, b[0], b[3], img, focused);
		}
	}

	// ---- Other names of define
	public static void a(String name, int style, int imgNormal, int imgFocus, String label, int width) { define(name, style, imgNormal, imgFocus, label, width); }
	public static void add(String name, int style, int imgNormal, int imgFocus, String label, int width) { define(name, style, imgNormal, imgFocus, label, width); }
	public static void addButton(String name, int style, int imgNormal, int imgFocus, String label, int width) { define(name, style, imgNormal, imgFocus, label, width); }
	public static void addItem(String name, int style, int imgNormal, int imgFocus, String label, int width) { define(name, style, imgNormal, imgFocus, label, width); }
	public static void create(String name, int style, int imgNormal, int imgFocus, String label, int width) { define(name, style, imgNormal, imgFocus, label, width); }
	public static void createButton(String name, int style, int imgNormal, int imgFocus, String label, int width) { define(name, style, imgNormal, imgFocus, label, width); }
	public static void defineImageButton(String name, int style, int imgNormal, int imgFocus, String label, int width) { define(name, style, imgNormal, imgFocus, label, width); }
	public static void setButton(String name, int style, int imgNormal, int imgFocus, String label, int width) { define(name, style, imgNormal, imgFocus, label, width); }

	// ---- Other names of defineArea, setLabel, remove and clearAll
	public static void createArea(String name, int w, int h) { defineArea(name, w, h); }
	/**
	 * This replaces any button of that name with a hot area, dropping its style, images and label.
	 */
	public static void setSize(String name, int w, int h) { defineArea(name, w, h); }
	public static void create(String name, int w, int h) { defineArea(name, w, h); }
	public static void a(String name, String text) { setLabel(name, text); }
	public static void setText(String name, String text) { setLabel(name, text); }
	public static void setButtonText(String name, String text) { setLabel(name, text); }
	public static void removeButton(String name) { remove(name); }
	public static void reset(String name) { remove(name); }
	/**
	 * With only a name, this removes the button rather than creating one.
	 */
	public static void createButton(String name) { remove(name); }
	public static void a() { clearAll(); }
	public static void clear() { clearAll(); }
	public static void clearButtons() { clearAll(); }
	public static void reset() { clearAll(); }

	// ---- GameState's names of the button-group (AnnounceSlots) methods
	public static void setVisibleFlag(String group, boolean reset) { AnnounceSlots.create(group, reset); }
	public static void setVisibleFlag(String group, boolean focused, boolean highlight) { AnnounceSlots.draw(group, focused, highlight); }
	public static int getCount(String group) { return AnnounceSlots.count(group); }
	/** The group's button count; GameState reads it as "the last index + 1". */
	public static int getSelected(String group) { return AnnounceSlots.count(group); }
	public static int getCount(String group, int x, int y, int w, int h) { return AnnounceSlots.popup(group, x, y, w, h); }
	public static void placeButton(String group, String btn, int x, int y) { AnnounceSlots.place(group, btn, x, y); }
	public static void placeButton(String group, String btn) { AnnounceSlots.addAuto(group, btn); }
	public static String getAction(String group, int mode) { return AnnounceSlots.update(group, mode); }
	public static byte getFocus(String group) { return AnnounceSlots.getFocus(group); }
	public static void setSelected(String group, int index) { AnnounceSlots.setFocus(group, index); }
	public static short[] getBounds(String group) { return AnnounceSlots.getBounds(group); }
	public static int measureItem(String group, String btn) { return AnnounceSlots.getX(group, btn); }
	public static void drawItem(String group, String btn, int x, int y) { AnnounceSlots.drawAt(group, btn, x, y); }
	public static void releaseAll() { AnnounceSlots.clearAll(); }
}
