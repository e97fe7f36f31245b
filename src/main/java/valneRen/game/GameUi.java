package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.TextWrapper;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;

/**
 * The UI helper of the game screens: window geometry, component heights, frames, text, the image
 * font, click feedback and the modal box. All members are static. The recovered screens call it
 * under many names (MessageBox, UiKit, Widgets, MessageDialog, CommonUI, PanelUI and the
 * names at the end of this file); each behaviour is written once below.
 */
public class GameUi {
	// ---- Geometry: the main window and its body (under the title bar) under the names the screens read

	/** Window left edge. */
	public static int panelX, frameX, contentX, boxX, dialogX, viewX, areaX, originX, left, leftX, panelLeft, BATTLE_PANEL_X, windowX;
	/** Window top edge (where the title bar is drawn). */
	public static int panelY, frameY, boxY, dialogY, viewY, areaY, titleY, headerY, panelTop, BATTLE_PANEL_Y, windowY, barY, baseY, cornerY;
	/** Window width. */
	public static int panelWidth, frameWidth, contentWidth, boxWidth, dialogWidth, viewWidth, areaWidth, width, gameWidth, BATTLE_PANEL_W, windowWidth;
	/** Window height. */
	public static int panelHeight, frameHeight, boxHeight, dialogHeight, viewHeight, panelSpan, gameHeight, BATTLE_PANEL_H, windowHeight, barHeight, areaHeight, windowSpan;
	/** Body top: contentY = panelY + getStyleHeight(9). */
	public static int contentY, contentTop, bodyY, frameTop, topY, BATTLE_CONTENT_Y, windowBodyY, originY, top;
	/** Body height: contentHeight = panelHeight - getStyleHeight(9). */
	public static int contentHeight, bodyHeight, screenHeight, sectionHeight, BATTLE_CONTENT_H, windowBodyHeight, height;

	/**
	 * Heights of the component styles 0..40: 1 and 2 menu buttons, 4 tab row (the strip under a
	 * title), 6 choice button, 7 popup menu item, 8 button row, 9 title bar, 10 footer strip, 11
	 * input box, 12 small icon button, 22 list row, 40 image tabs; other styles 24.
	 */
	static final int[] STYLE_HEIGHTS = {24, 26, 26, 24, 26, 24, 30, 28, 30, 32, 4, 25, 24, 24, 24, 24, 24, 24, 24, 24,
			24, 24, 30, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 28};

	static {
		// Runs after STYLE_HEIGHTS is initialised because static initialisers run in textual
		// order. Above that field, getStyleHeight would read a null table.
		updateScreenMetrics();
	}

	/**
	 * Sets the window from the screen size, the way GameState's size modes describe it: the whole
	 * screen up to 800x600, else at most 480x450 centred. Runs at class load (the screen size is
	 * then 640x360 if not known yet) and again once the window has focus.
	 */
	public static void updateScreenMetrics() {
		// A size of 0 or less counts as unknown, so the fallback is 640x360.
		int sw = ScreenInfo.getWidth() > 0 ? ScreenInfo.getWidth() : 640;
		int sh = ScreenInfo.getHeight() > 0 ? ScreenInfo.getHeight() : 360;
		int w = sw, h = sh;
		// Width exactly 800 keeps the whole screen unless the height reaches 600. For example,
		// 800x480 stays whole, while 800x600 gives 480x450 at 160,75, and 1280x720 gives 480x450
		// at 400,135.
		if (sw > 800 || sh >= 600) {
			w = Math.min(sw, 480);
			h = Math.min(sh, 450);
		}
		// The title bar is 32 (style 9). At 640x360 the body starts at y 32 and is 328 high.
		int x = (sw - w) / 2, y = (sh - h) / 2, title = getStyleHeight(9);
		// Each alias group is assigned together here. A screen writing one alias later changes
		// only that field.
		panelX = frameX = contentX = boxX = dialogX = viewX = areaX = originX = left = leftX = panelLeft = BATTLE_PANEL_X = windowX = x;
		panelY = frameY = boxY = dialogY = viewY = areaY = titleY = headerY = panelTop = BATTLE_PANEL_Y = windowY = barY = baseY = cornerY = y;
		panelWidth = frameWidth = contentWidth = boxWidth = dialogWidth = viewWidth = areaWidth = width = gameWidth = BATTLE_PANEL_W = windowWidth = w;
		panelHeight = frameHeight = boxHeight = dialogHeight = viewHeight = panelSpan = gameHeight = BATTLE_PANEL_H = windowHeight = barHeight = areaHeight = windowSpan = h;
		contentY = contentTop = bodyY = frameTop = topY = BATTLE_CONTENT_Y = windowBodyY = originY = top = y + title;
		contentHeight = bodyHeight = screenHeight = sectionHeight = BATTLE_CONTENT_H = windowBodyHeight = height = h - title;
	}

	/** Height of a component of the given style; a table, so it works at class load. */
	public static int getStyleHeight(int style) {
		// Negative and out-of-range styles get 24 rather than failing.
		return style >= 0 && style < STYLE_HEIGHTS.length ? STYLE_HEIGHTS[style] : 24;
	}

	/** Height of text wrapped to the given width as Graphics.drawWrapped wraps it, one font height per line. */
	public static int getTextHeight(String text, int width) {
		// Null or empty text is 0 high. Otherwise it is wrapped lines times the font height, so 3
		// lines of a 16 px font give 48.
		return text == null || text.length() == 0 ? 0 : TextWrapper.wrap(text, width, 0).length * Graphics.getFontHeight();
	}

	// ---- Frames and one-row components

	/** Fill and border colours of the frame styles (1 outer panel, 3 focus highlight, 4 window body, 5 list box, 6 strip, 14 popup body). */
	static int frameFill(int style) {
		switch (style) {
			case 1: return 0x2B1D0E;
			case 4: return 0x1E2A38;
			case 5: return 0x102030;
			case 6: return 0x30435A;
			case 14: return 0x24201A;
			default: return 0x333333;
		}
	}

	static int frameBorder(int style) {
		switch (style) {
			case 1: return 0xC8A060;
			case 4: return 0x5F7F9F;
			case 5: return 0x406080;
			case 6: return 0x7090B0;
			case 14: return 0xE0C080;
			default: return 0x888888;
		}
	}

	/** Draws a panel of the given frame style; style 3 (the focus highlight) is an outline only. */
	public static void drawFrame(int style, int x, int y, int w, int h) {
		// Style 3 draws an inner gold rectangle and no fill. Any other style fills first, so the
		// border drawn after it stays visible.
		if (style != 3) {
			Graphics.setColor(frameFill(style));
			Graphics.fillRect(x, y, w, h);
			Graphics.setColor(frameBorder(style));
		} else {
			Graphics.setColor(0xFFD700);
			Graphics.drawRect(x + 1, y + 1, w - 2, h - 2);
		}
		// Shared by both branches, in the colour the branch set: gold for style 3, the style's
		// border colour otherwise.
		Graphics.drawRect(x, y, w, h);
	}

	/** Background of a one-row component; brighter while focused, brightest just after a click. */
	static void drawItemBack(int x, int y, int style, int w, int h, boolean focused) {
		// Styles not listed here use 0x4B4B5A.
		int fill = style == 8 ? 0x6B4A2B : style == 9 ? 0x4A2F1A : style == 10 ? 0x808080 : style == 11 ? 0xF0F0F0
				: style == 12 ? 0x55606B : style == 6 ? 0x3D5670 : 0x4B4B5A;
		if (focused) {
			// Within 150 ms of playClick the focused item flashes. Otherwise each channel is
			// halved and raised by 0x60, and the mask drops the bit shifted in from the channel
			// above. For example, 0x6B4A2B >> 1 = 0x35A515, masked to 0x352515, plus 0x606060 =
			// 0x958575. The largest channel reaches 0xDF, so no carry spills over.
			fill = ScreenInfo.currentTimeMillis() - clickAt < 150 ? 0xE0A040 : (fill >> 1 & 0x7F7F7F) + 0x606060;
		}
		Graphics.setColor(fill);
		Graphics.fillRect(x, y, w, h);
		Graphics.setColor(focused ? 0xFFD700 : 0x202020);
		Graphics.drawRect(x, y, w, h);
	}

	/** One-row component of the style with an image label, centred; the image is left out while it is not loaded. */
	public static void drawItem(int x, int y, int style, int w, int imageId, boolean focused) {
		int h = getStyleHeight(style);
		drawItemBack(x, y, style, w, h, focused);
		// A negative id skips the lookup, and a width of 0 leaves the image undrawn.
		int iw = imageId < 0 ? 0 : ConfigApi.getImageWidth(imageId, 0);
		if (iw > 0) {
			ConfigApi.drawImage(imageId, x + (w - iw) / 2, y + (h - ConfigApi.getImageHeight(imageId, 0)) / 2, 0);
		}
	}

	/** One-row component of the style with a text label: centred, left-aligned in an input box (style 11). */
	public static void drawItem(int x, int y, int style, int w, String text, boolean focused) {
		int h = getStyleHeight(style);
		drawItemBack(x, y, style, w, h, focused);
		if (text != null && text.length() > 0) {
			// A label wider than the box would centre left of x. Math.max keeps it at x + 3, and
			// the limit of w - 6 clips its right end.
			int tx = style == 11 ? x + 3 : x + (w - Graphics.stringWidth(text)) / 2;
			drawText(text, Math.max(tx, x + 3), y + (h - Graphics.getFontHeight()) / 2, w - 6, style == 11 ? 0x202020 : 0xFFFFFF);
		}
	}

	// ---- Text

	/** One line of text; limit 0 draws it whole, limit > 0 clips it to that width. */
	public static void drawText(String text, int x, int y, int limit, int color) {
		if (text == null) {
			return;
		}
		// A limit of 0 leaves the clip untouched.
		int[] clip = limit > 0 ? Graphics.getClip() : null;
		if (clip != null) {
			int cx = Math.max(x, clip[0]), cy = Math.max(y, clip[1]);
			// The new clip is the intersection with the caller's clip, one font height tall, so
			// only one line shows. An empty intersection draws nothing and returns before the clip
			// is changed.
			int cw = Math.min(x + limit, clip[0] + clip[2]) - cx, ch = Math.min(y + Graphics.getFontHeight(), clip[1] + clip[3]) - cy;
			if (cw <= 0 || ch <= 0) {
				return;
			}
			Graphics.setClip(cx, cy, cw, ch);
		}
		Graphics.setColor(color);
		Graphics.drawString(text, x, y, 0);
		if (clip != null) {
			// Restores the caller's clip.
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	/** Text of one or more lines ('\n'); a non-zero outline colour is drawn around the letters first. */
	public static void drawText(String text, int x, int y, int color, int outline, int flags) {
		// Null draws nothing. String.split drops trailing empty lines, so "a\n\n" draws one line.
		String[] lines = text == null ? new String[0] : text.split("\n");
		int fh = Graphics.getFontHeight();
		for (int i = 0; i < lines.length; i++) {
			// The four 1 px offsets are drawn before the main colour so the letters sit on top of
			// the outline.
			if (outline != 0) {
				Graphics.setColor(outline);
				Graphics.drawString(lines[i], x - 1, y + i * fh, 0);
				Graphics.drawString(lines[i], x + 1, y + i * fh, 0);
				Graphics.drawString(lines[i], x, y + i * fh - 1, 0);
				Graphics.drawString(lines[i], x, y + i * fh + 1, 0);
			}
			Graphics.setColor(color);
			Graphics.drawString(lines[i], x, y + i * fh, 0);
		}
	}

	/** Text wrapped to clipW, starting at tx,ty (a scroll offset already taken off) and clipped to the box. */
	public static void drawTextBox(String text, int tx, int ty, int clipX, int clipY, int clipW, int clipH, int color, int flags) {
		Graphics.setColor(color);
		// Null text draws as empty.
		Graphics.drawWrapped(text == null ? "" : text, tx, ty, clipX, clipY, clipW, clipH);
	}

	// ---- Image font (numbers and signs), time

	/** The signs of the number font: digits 0-9, then ':' '/' '+' '-' '(' ')'. */
	static final String GLYPHS = "0123456789:/+-()";

	static int fontColor(int font) {
		return font == 5 ? 0xFFD24A : font == 6 ? 0x7EF8C3 : 0xFFFFFF;
	}

	public static int getGlyphWidth(int font) {
		// Every sign is measured as the width of "0" in the current font. The font number changes
		// only the colour.
		return Graphics.stringWidth("0");
	}

	public static int getGlyphHeight(int font) {
		return Graphics.getFontHeight();
	}

	/** Draws a number in the font at x,y (zero-padded to digits when digits > 0); returns its width. draw false only measures. */
	public static int drawNumber(int font, long value, int digits, int x, int y, boolean draw) {
		// Padding counts digits only, and the sign is added after it. For example, -7 with 3
		// digits gives "-007".
		String str = String.valueOf(Math.abs(value));
		while (str.length() < digits) {
			str = "0" + str;
		}
		// Returns the width whether or not it drew, so a false draw only measures.
		return drawFontText(value < 0 ? "-" + str : str, font, x, y, draw);
	}

	/** Draws one sign of the font (index into GLYPHS); returns its width. */
	public static int drawGlyph(int glyph, int font, int x, int y) {
		// An index outside GLYPHS draws nothing and returns the width of "", which is 0.
		return drawFontText(glyph >= 0 && glyph < GLYPHS.length() ? GLYPHS.substring(glyph, glyph + 1) : "", font, x, y, true);
	}

	static int drawFontText(String str, int font, int x, int y, boolean draw) {
		if (draw) {
			// Limit 0, so the text is drawn unclipped.
			drawText(str, x, y, 0, fontColor(font));
		}
		return Graphics.stringWidth(str);
	}

	/** Draws the time left (seconds) as h:mm:ss in the font. */
	public static void drawCountdown(long secs, int font, int x, int y) {
		drawFontText(formatTime(secs), font, x, y, true);
	}

	/** Seconds as hh:mm:ss. */
	public static String formatTime(long secs) {
		// Negative seconds show as 00:00:00. Hours are not capped: 3725 gives "01:02:05", and
		// 360000 gives "100:00:00".
		long t = Math.max(secs, 0);
		return two(t / 3600) + ":" + two(t / 60 % 60) + ":" + two(t % 60);
	}

	static String two(long v) {
		return v < 10 ? "0" + v : String.valueOf(v);
	}

	// ---- Small controls

	/** A bar of the style's height filled to percent. */
	public static void drawProgressBar(int x, int y, int w, int percent, int style) {
		int h = getStyleHeight(style);
		Graphics.setColor(0x202020);
		Graphics.fillRect(x, y, w, h);
		Graphics.setColor(0x3FB950);
		// Percent is clamped to 0..100, and the multiply happens before the divide. For example, w
		// 102 at 50% fills 50 px inside the 1 px border.
		Graphics.fillRect(x + 1, y + 1, (w - 2) * Math.max(0, Math.min(percent, 100)) / 100, h - 2);
		Graphics.setColor(0x808080);
		Graphics.drawRect(x, y, w, h);
	}

	/** The check box (image 1656, as the screens measure it) with a tick when checked. */
	public static void drawCheckBox(int x, int y, boolean checked) {
		// While image 1656 is not loaded, a 16x16 box stands in for it. For 16x16 the tick runs
		// from 3,8 to 6,12 to 12,3.
		int w = ConfigApi.getImageWidth(1656, 0), h = ConfigApi.getImageHeight(1656, 0);
		if (w > 0) {
			ConfigApi.drawImage(1656, x, y, 0);
		} else {
			w = h = 16;
			Graphics.setColor(0xF0F0F0);
			Graphics.fillRect(x, y, w, h);
			Graphics.setColor(0x404040);
			Graphics.drawRect(x, y, w, h);
		}
		if (checked) {
			Graphics.setColor(0x1A7F37);
			Graphics.drawLine(x + w / 5, y + h / 2, x + w * 2 / 5, y + h * 4 / 5);
			Graphics.drawLine(x + w * 2 / 5, y + h * 4 / 5, x + w * 4 / 5, y + h / 5);
		}
	}

	/** An input field with its text, outlined in the focus colour while focused. */
	public static void drawInputBox(int x, int y, int w, int h, String text, boolean focused) {
		Graphics.setColor(0xF8F8F8);
		Graphics.fillRect(x, y, w, h);
		Graphics.setColor(focused ? 0xFFB000 : 0x606060);
		Graphics.drawRect(x, y, w, h);
		drawText(text, x + 3, y + (h - Graphics.getFontHeight()) / 2, w - 6, 0x202020);
	}

	/** The image id of a data icon: the data tables hold image ids, set picks nothing else yet. */
	public static short iconOf(int dataId, int set) {
		// The set is ignored. The cast keeps only the low 16 bits of the data id.
		return (short) dataId;
	}

	// ---- Feedback

	static long clickAt = -1000;

	/** Click feedback after a focus move or a tap: the focused component is drawn pressed for a moment. */
	public static void playClick() {
		// drawItemBack compares against this time to flash the focused item for 150 ms.
		clickAt = ScreenInfo.currentTimeMillis();
	}

	/** The request-pending indicator in the middle of the screen. */
	public static void drawBusy() {
		// Centres a 24x24 indicator on the whole screen, not on the window.
		drawBusy((ScreenInfo.getWidth() - 24) / 2, (ScreenInfo.getHeight() - 24) / 2);
	}

	/** The request-pending indicator (image 3030, or eight turning dots while it is not loaded) at x,y. */
	public static void drawBusy(int x, int y) {
		if (ConfigApi.getImageWidth(3030, 0) > 0) {
			ConfigApi.drawImage(3030, x, y, 0);
			return;
		}
		// One dot is lit per 100 ms, so a full turn takes 800 ms.
		int turn = (int) (ScreenInfo.currentTimeMillis() / 100 % 8);
		for (int i = 0; i < 8; i++) {
			// Eight dots, 45 degrees apart, on a circle of radius 9.
			double a = Math.PI * i / 4;
			Graphics.setColor(i == turn ? 0xFFFFFF : 0x707070);
			Graphics.fillRect(x + 10 + (int) Math.round(Math.cos(a) * 9), y + 10 + (int) Math.round(Math.sin(a) * 9), 4, 4);
		}
	}

	// ---- The modal box (one at a time): waiting, message, confirm or choice

	/** Name of the box's button group, and the names of its OK and Cancel buttons. */
	public static String confirmKey = "uibox";
	public static String confirmLabel = "uibox_ok";
	public static String backLabel = "uibox_back";
	/** The shown flag under the names the screens read and write; sync() takes up a write. */
	public static boolean dialogOpen, dialogShown, overlayActive, loading, waiting, isShowing, requestPending;

	static boolean shown, active, autoClose;
	static String boxText;
	static boolean boxWaiting;
	static String[] boxKeys = new String[0];
	static boolean[] boxVisible = new boolean[0];
	static long shownAt;
	static int timeout;
	static int modalX, modalY, modalW, modalH;
	/**
	 * How long a box with no buttons and no spinner stays before update closes it.
	 */
	static final int AUTO_CLOSE_MS = 2000;

	public static void showWaiting(String text) {
		// A waiting box has no buttons and no automatic time limit, so it stays until closed or
		// given a timeout.
		open(text, true, new String[0], null, null);
	}

	/** A message with an OK button. */
	public static void showMessage(String text) {
		showMessage(text, 1);
	}

	/** A message with OK and Cancel (type 0) or OK only (type 1). */
	public static void showMessage(String text, int type) {
		// Type 0 makes two buttons. Type 1 uses only the first label, because labels are read by
		// button index.
		open(text, false, type == 0 ? new String[]{confirmLabel, backLabel} : new String[]{confirmLabel}, null,
				new String[]{"确定", "取消"});
	}

	/** kind 1: the waiting box; kind 0: a message, or no box when the text is empty. */
	public static void show(int kind, String text, int type) {
		if (kind == 1) {
			showWaiting(text);
		} else if (text == null || text.length() == 0) {
			// Empty text closes whatever box is open.
			closeModal();
		} else {
			showMessage(text);
		}
	}

	/** A box with the given buttons (name, image or -1, label); update() returns the index chosen, getDialogButton its name. */
	public static void showChoice(String text, String[] keys, short[] images, String[] labels, int focus) {
		open(text, false, keys, images, labels);
		// Set after open, because open's layout calls AnnounceSlots.create on the group.
		AnnounceSlots.setFocus(confirmKey, focus);
	}

	static void open(String text, boolean wait, String[] keys, short[] images, String[] labels) {
		boxText = text == null ? "" : text;
		boxWaiting = wait;
		// The keys array is kept as passed. Visibility is rebuilt with every button shown.
		boxKeys = keys;
		boxVisible = new boolean[keys.length];
		java.util.Arrays.fill(boxVisible, true);
		for (int i = 0; i < keys.length; i++) {
			String label = labels != null && i < labels.length ? labels[i] : "";
			int img = images != null && i < images.length ? images[i] : -1;
			// A button is as wide as its label or image plus 20, at least 60. A 40 px label gives
			// 60, and a 70 px label gives 90.
			int w = Math.max(60, Math.max(Graphics.stringWidth(label), img < 0 ? 0 : ConfigApi.getImageWidth(img, 0)) + 20);
			ButtonBar.define(keys[i], 8, img, img, label, w);
		}
		// The timer restarts, and the timeout and auto-close reset, so a previous box's settings
		// never carry over.
		shownAt = ScreenInfo.currentTimeMillis();
		timeout = 0;
		autoClose = true;
		// setModal(true) leaves active alone, so active is set after it.
		setModal(true);
		active = true;
		layoutModal();
	}

	/** Centres the box for its text, spinner and visible buttons, and places the buttons on its bottom row. */
	static void layoutModal() {
		// total starts at -gap, so n buttons span their widths plus n - 1 gaps. For example, two
		// 60 px buttons give -10 + 70 + 70 = 130.
		int fh = Graphics.getFontHeight(), bh = getStyleHeight(8), gap = 10, total = -gap, count = 0;
		modalW = Math.min(panelWidth - 20, 300);
		// 10 px padding above and below, at least one text line, and 34 more for the spinner.
		modalH = 20 + Math.max(getTextHeight(boxText, modalW - 20), fh) + (boxWaiting ? 34 : 0);
		AnnounceSlots.create(confirmKey, true);
		for (int i = 0; i < boxKeys.length; i++) {
			if (boxVisible[i]) {
				total += ButtonBar.getWidth(boxKeys[i]) + gap;
				count++;
			}
		}
		// The button row adds 30 + 10 when any button shows. The height is capped at the window
		// height less 10. One line at a 16 px font with buttons gives 76.
		modalH = Math.min(modalH + (count > 0 ? bh + 10 : 0), panelHeight - 10);
		// Centred on the whole screen, like the busy indicator.
		modalX = (ScreenInfo.getWidth() - modalW) / 2;
		modalY = (ScreenInfo.getHeight() - modalH) / 2;
		int x = modalX + (modalW - total) / 2;
		for (int i = 0; i < boxKeys.length; i++) {
			if (boxVisible[i]) {
				AnnounceSlots.place(confirmKey, boxKeys[i], x, modalY + modalH - 10 - bh);
				x += ButtonBar.getWidth(boxKeys[i]) + gap;
			}
		}
	}

	/** Shows or hides the box's OK (button 0) or Cancel (button 1). */
	static void setButton(int i, boolean visible) {
		// An index past the buttons is ignored. Layout runs only on a real change.
		if (i < boxVisible.length && boxVisible[i] != visible) {
			boxVisible[i] = visible;
			layoutModal();
		}
	}

	public static void setShowConfirm(boolean visible) {
		setButton(0, visible);
	}

	public static void setShowCancel(boolean visible) {
		setButton(1, visible);
	}

	/** With auto-close off, a box without buttons stays until it is hidden. */
	public static void setAutoClose(boolean on) {
		autoClose = on;
	}

	/** Closes the box this many ms after it was shown (0: no timeout). */
	public static void setTimeout(int ms) {
		timeout = ms;
	}

	/** The shown flag: false lets input through again; the box stays drawable until another is shown. */
	public static void setModal(boolean b) {
		// Every alias takes the same value, so sync sees no difference afterwards.
		shown = dialogOpen = dialogShown = overlayActive = loading = waiting = isShowing = requestPending = b;
		if (!b) {
			active = false;
		}
	}

	public static boolean isModal() {
		sync();
		return shown;
	}

	/** A flag field written by a screen since the last call gives the new shown value. */
	static void sync() {
		// A field that differs from shown must have been written by a screen, and the box flips to
		// the opposite state. Writing an alias to the value it already has does nothing, and
		// writing several aliases still flips only once.
		if (dialogOpen != shown || dialogShown != shown || overlayActive != shown || loading != shown || waiting != shown
				|| isShowing != shown || requestPending != shown) {
			setModal(!shown);
		}
	}

	/**
	 * Whether the box belongs to the screen that opened it: every show sets it, a screen hosting
	 * another (VIP over Recharge) reads it. Clearing it drops a waiting box and leaves a box with
	 * buttons to the screen that keeps polling it.
	 */
	public static void setDialogActive(boolean b) {
		sync();
		active = b;
		// Only a box with no visible button closes here. A box with buttons stays for the screen
		// that polls it.
		if (!b && visibleButtons() == 0) {
			setModal(false);
		}
	}

	public static boolean isDialogActive() {
		sync();
		return active && shown;
	}

	/** Hides the box and drops its content. */
	public static void closeModal() {
		setModal(false);
		// A null text is what stops drawModal. setModal(false) alone leaves the box drawable.
		boxText = null;
		AnnounceSlots.create(confirmKey, true);
	}

	static int visibleButtons() {
		int c = 0;
		for (boolean v : boxVisible) {
			c += v ? 1 : 0;
		}
		return c;
	}

	/** Name of button i of the last box. */
	public static String getDialogButton(int i) {
		return i >= 0 && i < boxKeys.length ? boxKeys[i] : "";
	}

	/**
	 * Per-frame input of the box: -1 while it is open (it takes the input); the index of the button
	 * that closed it (0 OK, 1 Cancel); 0 when no box is open (also after a timeout or auto-close);
	 * 2 when no box is open and the OK key was pressed (callers then act on their focus).
	 */
	public static int update() {
		sync();
		if (!shown) {
			return InputState.isKeyPressed(0x10000) ? 2 : 0;
		}
		int count = visibleButtons();
		// An explicit timeout wins. Without one, only a buttonless, non-waiting box closes after
		// 2000 ms. With auto-close off, even the timeout is ignored.
		int limit = timeout > 0 ? timeout : count == 0 && !boxWaiting ? AUTO_CLOSE_MS : 0;
		if (autoClose && limit > 0 && ScreenInfo.currentTimeMillis() - shownAt >= limit) {
			closeModal();
			return 0;
		}
		int pick = -1;
		if (count > 0) {
			// One key picks the first visible button and the other the last, so Cancel when it is
			// shown.
			if (InputState.isKeyPressed(0x20000)) {
				pick = firstVisible(0, 1);
			} else if (InputState.isKeyPressed(0x40000)) {
				pick = firstVisible(boxKeys.length - 1, -1);
			} else {
				String act = AnnounceSlots.update(confirmKey, 3);
				// An action ending in "2" names the button by the rest of the string. Any other
				// action picks nothing.
				if (act.endsWith("2")) {
					pick = java.util.Arrays.asList(boxKeys).indexOf(act.substring(0, act.length() - 1));
				}
			}
		}
		// All key and pointer input is consumed every frame the box is shown, so the screen under
		// it sees none.
		InputState.clearKeys();
		InputState.clearPointer();
		if (pick >= 0) {
			closeModal();
		}
		return pick;
	}

	static int firstVisible(int from, int step) {
		// Returns -1 when no button in that direction is visible.
		for (int i = from; i >= 0 && i < boxVisible.length; i += step) {
			if (boxVisible[i]) {
				return i;
			}
		}
		return -1;
	}

	/** Draws the box (text, spinner, buttons) until it is closed; callers draw it while it is shown. */
	public static void drawModal() {
		sync();
		if (boxText == null) {
			return;
		}
		drawFrame(14, modalX, modalY, modalW, modalH);
		// The text area is the box less its padding, spinner and button row, and never negative.
		int textH = modalH - 20 - (boxWaiting ? 34 : 0) - (visibleButtons() > 0 ? getStyleHeight(8) + 10 : 0);
		drawTextBox(boxText, modalX + 10, modalY + 10, modalX + 10, modalY + 10, modalW - 20, Math.max(textH, 0), 0xF0E6C8, 0);
		if (boxWaiting) {
			drawBusy(modalX + (modalW - 24) / 2, modalY + modalH - 34);
		}
		if (visibleButtons() > 0) {
			AnnounceSlots.draw(confirmKey, true, false);
		}
	}

	// ---- The popup window of the title screen's exit question

	static final String POPUP = "uipopup";
	static String[] popupKeys;
	static int[] popupRect = new int[4];

	/** Opens a popup at x,y,w,h with the defined buttons keys stacked in it. */
	public static void openPopup(int x, int y, int w, int h, String[] keys, int a, int b, int c) {
		// A non-null key list marks the popup as open for getPopupResult and drawPrompt.
		popupKeys = keys;
		popupRect = new int[]{x, y, w, h};
		AnnounceSlots.create(POPUP, true);
		// Buttons are added only when AnnounceSlots.popup returns 0.
		if (AnnounceSlots.popup(POPUP, x, y, w, h) == 0) {
			for (String key : keys) {
				AnnounceSlots.addAuto(POPUP, key);
			}
		}
	}

	/** -100+i once button i is chosen (the back key chooses the last): the title reads -100 as exit, -99 as cancel. -1 while the popup waits or is closed. */
	public static int getPopupResult() {
		if (popupKeys == null) {
			return -1;
		}
		int pick = -1;
		if (InputState.isKeyPressed(0x40000)) {
			// For two keys, the back key gives -99, the cancel answer, and the first key gives
			// -100.
			pick = popupKeys.length - 1;
		} else {
			String act = AnnounceSlots.update(POPUP, 3);
			if (act.endsWith("2")) {
				pick = java.util.Arrays.asList(popupKeys).indexOf(act.substring(0, act.length() - 1));
			}
		}
		if (pick < 0) {
			return -1;
		}
		playClick();
		InputState.clearKeys();
		// Cleared so later calls return -1 and drawPrompt stops drawing.
		popupKeys = null;
		return -100 + pick;
	}

	/** Draws the open popup with the question text above its buttons. */
	public static void drawPrompt(String text, int a, int b, int c) {
		if (popupKeys == null) {
			return;
		}
		int fh = Graphics.getFontHeight(), textH = getTextHeight(text, popupRect[2] - 20);
		// The frame grows upward by the text height plus 10, so the question sits above the
		// popup's own rectangle.
		drawFrame(14, popupRect[0], popupRect[1] - textH - 10, popupRect[2], popupRect[3] + textH + 10);
		drawTextBox(text, popupRect[0] + 10, popupRect[1] - textH - 5, popupRect[0] + 10, popupRect[1] - textH - 5,
				popupRect[2] - 20, textH + fh, 0xF0E6C8, 0);
		AnnounceSlots.draw(POPUP, true, false);
	}

	// ---- The other names of the behaviours above, as the recovered screens call them

	// getStyleHeight
	public static int scale(int style) { return getStyleHeight(style); }
	public static int scaleSize(int style) { return getStyleHeight(style); }
	public static int getCompHeight(int style) { return getStyleHeight(style); }
	public static int getComponentHeight(int style) { return getStyleHeight(style); }
	public static int getLineHeight(int style) { return getStyleHeight(style); }
	public static int lineHeight(int style) { return getStyleHeight(style); }
	public static int lineSpan(int style) { return getStyleHeight(style); }
	public static int getButtonHeight(int style) { return getStyleHeight(style); }
	public static int buttonHeight(int style) { return getStyleHeight(style); }
	/**
	 * Returns the style height from STYLE_HEIGHTS, the same value as every name in this group.
	 */
	public static int getButtonWidth(int style) { return getStyleHeight(style); }
	public static int getFrameHeight(int style) { return getStyleHeight(style); }
	public static int getHeight(int style) { return getStyleHeight(style); }
	public static int getRowHeight(int style) { return getStyleHeight(style); }
	public static int rowHeight(int style) { return getStyleHeight(style); }
	public static int getWidgetHeight(int style) { return getStyleHeight(style); }
	public static int getIconHeight(int style) { return getStyleHeight(style); }
	public static int getItemHeight(int style) { return getStyleHeight(style); }
	/**
	 * A component height from the table, not Graphics.getFontHeight.
	 */
	public static int fontHeight(int style) { return getStyleHeight(style); }
	public static int getFontHeight(int style) { return getStyleHeight(style); }
	public static int dimension(int style) { return getStyleHeight(style); }
	public static int getSize(int style) { return getStyleHeight(style); }
	public static int getSpacing(int style) { return getStyleHeight(style); }
	public static int partHeight(int style) { return getStyleHeight(style); }
	public static int getScaledSize(int style) { return getStyleHeight(style); }
	public static int textHeight(int style) { return getStyleHeight(style); }
	public static int b(int style) { return getStyleHeight(style); }

	// getTextHeight
	public static int textHeight(String text, int width) { return getTextHeight(text, width); }
	public static int measureHeight(String text, int width) { return getTextHeight(text, width); }
	public static int wrappedHeight(String text, int width) { return getTextHeight(text, width); }
	public static int measureText(String text, int width) { return getTextHeight(text, width); }
	public static int measureTextHeight(String text, int width) { return getTextHeight(text, width); }
	public static int wrappedTextHeight(String text, int width) { return getTextHeight(text, width); }
	public static int splitText(String text, int width) { return getTextHeight(text, width); }
	public static int b(String text, int width) { return getTextHeight(text, width); }

	// getGlyphWidth
	public static int getNumberWidth(int font) { return getGlyphWidth(font); }
	public static int digitWidth(int font) { return getGlyphWidth(font); }

	// getGlyphHeight
	public static int getNumberHeight(int font) { return getGlyphHeight(font); }

	// drawFrame
	public static void drawBox(int style, int x, int y, int w, int h) { drawFrame(style, x, y, w, h); }
	public static void drawPanel(int style, int x, int y, int w, int h) { drawFrame(style, x, y, w, h); }
	public static void drawPanelFrame(int style, int x, int y, int w, int h) { drawFrame(style, x, y, w, h); }
	public static void fillRect(int style, int x, int y, int w, int h) { drawFrame(style, x, y, w, h); }
	public static void a(int style, int x, int y, int w, int h) { drawFrame(style, x, y, w, h); }

	// drawItem (image)
	public static void drawButton(int x, int y, int style, int w, int imageId, boolean focused) { drawItem(x, y, style, w, imageId, focused); }
	public static void drawImageFrame(int x, int y, int style, int w, int imageId, boolean focused) { drawItem(x, y, style, w, imageId, focused); }
	public static void drawTitleBar(int x, int y, int style, int w, int imageId, boolean focused) { drawItem(x, y, style, w, imageId, focused); }
	public static void drawTitle(int x, int y, int style, int w, int imageId, boolean focused) { drawItem(x, y, style, w, imageId, focused); }
	public static void drawIconButton(int x, int y, int style, int w, int imageId, boolean focused) { drawItem(x, y, style, w, imageId, focused); }
	public static void drawButtonBar(int x, int y, int style, int w, int imageId, boolean focused) { drawItem(x, y, style, w, imageId, focused); }
	public static void drawBar(int x, int y, int style, int w, int imageId, boolean focused) { drawItem(x, y, style, w, imageId, focused); }
	public static void drawTabButton(int x, int y, int style, int w, int imageId, boolean focused) { drawItem(x, y, style, w, imageId, focused); }
	public static void drawImageButton(int x, int y, int style, int w, int imageId, boolean focused) { drawItem(x, y, style, w, imageId, focused); }
	public static void drawButtonById(int x, int y, int style, int w, int imageId, boolean focused) { drawItem(x, y, style, w, imageId, focused); }
	public static void drawSeparatorImage(int x, int y, int style, int w, int imageId, boolean focused) { drawItem(x, y, style, w, imageId, focused); }
	public static void drawBox(int x, int y, int style, int w, int imageId, boolean focused) { drawItem(x, y, style, w, imageId, focused); }
	public static void drawTabIcon(int x, int y, int style, int w, int imageId, boolean focused) { drawItem(x, y, style, w, imageId, focused); }
	public static void drawFrame(int x, int y, int style, int w, int imageId, boolean focused) { drawItem(x, y, style, w, imageId, focused); }
	public static void a(int x, int y, int style, int w, int imageId, boolean focused) { drawItem(x, y, style, w, imageId, focused); }

	// drawItem (text)
	public static void drawSeparator(int x, int y, int style, int w, String text, boolean focused) { drawItem(x, y, style, w, text, focused); }
	public static void drawDivider(int x, int y, int style, int w, String text, boolean focused) { drawItem(x, y, style, w, text, focused); }
	public static void drawFooter(int x, int y, int style, int w, String text, boolean focused) { drawItem(x, y, style, w, text, focused); }
	public static void drawStrip(int x, int y, int style, int w, String text, boolean focused) { drawItem(x, y, style, w, text, focused); }
	public static void drawBottomBar(int x, int y, int style, int w, String text, boolean focused) { drawItem(x, y, style, w, text, focused); }
	public static void drawListFooter(int x, int y, int style, int w, String text, boolean focused) { drawItem(x, y, style, w, text, focused); }
	public static void drawHint(int x, int y, int style, int w, String text, boolean focused) { drawItem(x, y, style, w, text, focused); }
	public static void drawTextButton(int x, int y, int style, int w, String text, boolean focused) { drawItem(x, y, style, w, text, focused); }
	public static void drawButtonLabel(int x, int y, int style, int w, String text, boolean focused) { drawItem(x, y, style, w, text, focused); }
	public static void drawEditBox(int x, int y, int style, int w, String text, boolean focused) { drawItem(x, y, style, w, text, focused); }
	public static void drawInput(int x, int y, int style, int w, String text, boolean focused) { drawItem(x, y, style, w, text, focused); }
	public static void drawTextFrame(int x, int y, int style, int w, String text, boolean focused) { drawItem(x, y, style, w, text, focused); }
	public static void drawTabText(int x, int y, int style, int w, String text, boolean focused) { drawItem(x, y, style, w, text, focused); }
	public static void drawButton(int x, int y, int style, int w, String text, boolean focused) { drawItem(x, y, style, w, text, focused); }
	public static void drawFrame(int x, int y, int style, int w, String text, boolean focused) { drawItem(x, y, style, w, text, focused); }
	public static void drawTitleBar(int x, int y, int style, int w, String text, boolean focused) { drawItem(x, y, style, w, text, focused); }
	public static void a(int x, int y, int style, int w, String text, boolean focused) { drawItem(x, y, style, w, text, focused); }

	// drawText (one line)
	public static void drawString(String text, int x, int y, int limit, int color) { drawText(text, x, y, limit, color); }
	public static void drawLabel(String text, int x, int y, int limit, int color) { drawText(text, x, y, limit, color); }
	public static void drawListText(String text, int x, int y, int limit, int color) { drawText(text, x, y, limit, color); }
	public static void drawTextLine(String text, int x, int y, int limit, int color) { drawText(text, x, y, limit, color); }
	public static void drawOutlinedString(String text, int x, int y, int limit, int color) { drawText(text, x, y, limit, color); }
	public static void drawClippedString(String text, int x, int y, int limit, int color) { drawText(text, x, y, limit, color); }
	public static void drawClippedText(String text, int x, int y, int limit, int color) { drawText(text, x, y, limit, color); }
	public static void drawTextClipped(String text, int x, int y, int limit, int color) { drawText(text, x, y, limit, color); }
	public static void drawTextInWidth(String text, int x, int y, int limit, int color) { drawText(text, x, y, limit, color); }
	public static void drawInputText(String text, int x, int y, int limit, int color) { drawText(text, x, y, limit, color); }
	public static void drawWrapped(String text, int x, int y, int limit, int color) { drawText(text, x, y, limit, color); }
	public static void drawWrappedText(String text, int x, int y, int limit, int color) { drawText(text, x, y, limit, color); }
	public static void a(String text, int x, int y, int limit, int color) { drawText(text, x, y, limit, color); }

	// drawText (lines)
	public static void drawString(String text, int x, int y, int color, int outline, int flags) { drawText(text, x, y, color, outline, flags); }
	public static void drawLabel(String text, int x, int y, int color, int outline, int flags) { drawText(text, x, y, color, outline, flags); }
	public static void drawHint(String text, int x, int y, int color, int outline, int flags) { drawText(text, x, y, color, outline, flags); }
	public static void drawTextBox(String text, int x, int y, int color, int outline, int flags) { drawText(text, x, y, color, outline, flags); }
	public static void drawWrappedText(String text, int x, int y, int color, int outline, int flags) { drawText(text, x, y, color, outline, flags); }
	public static void drawMultiline(String text, int x, int y, int color, int outline, int flags) { drawText(text, x, y, color, outline, flags); }
	public static void drawTextStyled(String text, int x, int y, int color, int outline, int flags) { drawText(text, x, y, color, outline, flags); }
	public static void drawTextBlock(String text, int x, int y, int color, int outline, int flags) { drawText(text, x, y, color, outline, flags); }
	public static void drawColoredString(String text, int x, int y, int color, int outline, int flags) { drawText(text, x, y, color, outline, flags); }
	public static void drawColoredText(String text, int x, int y, int color, int outline, int flags) { drawText(text, x, y, color, outline, flags); }
	public static void a(String text, int x, int y, int color, int outline, int flags) { drawText(text, x, y, color, outline, flags); }

	// drawTextBox
	public static void drawScrollText(String text, int tx, int ty, int clipX, int clipY, int clipW, int clipH, int color, int flags) { drawTextBox(text, tx, ty, clipX, clipY, clipW, clipH, color, flags); }
	public static void drawWrappedText(String text, int tx, int ty, int clipX, int clipY, int clipW, int clipH, int color, int flags) { drawTextBox(text, tx, ty, clipX, clipY, clipW, clipH, color, flags); }
	public static void drawTextArea(String text, int tx, int ty, int clipX, int clipY, int clipW, int clipH, int color, int flags) { drawTextBox(text, tx, ty, clipX, clipY, clipW, clipH, color, flags); }

	// drawNumber
	public static int drawTag(int font, long value, int digits, int x, int y, boolean draw) { return drawNumber(font, value, digits, x, y, draw); }

	// drawGlyph
	public static int drawSymbol(int glyph, int font, int x, int y) { return drawGlyph(glyph, font, x, y); }

	// formatTime
	public static String b(long secs) { return formatTime(secs); }

	// drawInputBox
	public static void drawTextField(int x, int y, int w, int h, String text, boolean focused) { drawInputBox(x, y, w, h, text, focused); }

	// iconOf
	public static short getIcon(int dataId, int set) { return iconOf(dataId, set); }
	public static short getIconId(int dataId, int set) { return iconOf(dataId, set); }
	public static short getImageId(int dataId, int set) { return iconOf(dataId, set); }
	public static short iconFor(int dataId, int set) { return iconOf(dataId, set); }
	public static short loadIcon(int dataId, int set) { return iconOf(dataId, set); }
	public static short resolveIcon(int dataId, int set) { return iconOf(dataId, set); }
	public static short resolveImage(int dataId, int set) { return iconOf(dataId, set); }
	public static short mapIcon(int dataId, int set) { return iconOf(dataId, set); }
	public static short getHeadImage(int dataId, int set) { return iconOf(dataId, set); }
	public static short getLabel(int dataId, int set) { return iconOf(dataId, set); }
	public static short c(int dataId, int set) { return iconOf(dataId, set); }

	// playClick
	public static void playClickSound() { playClick(); }
	public static void playSelectSound() { playClick(); }
	public static void clickFeedback() { playClick(); }
	/**
	 * Each name below only stamps clickAt for the 150 ms highlight. No focus, input or panel state
	 * changes.
	 */
	public static void onBack() { playClick(); }
	public static void onKeyBack() { playClick(); }
	public static void onKeyPress() { playClick(); }
	public static void onMenuKey() { playClick(); }
	public static void onNavigate() { playClick(); }
	public static void onClick() { playClick(); }
	public static void onButtonPressed() { playClick(); }
	public static void onButtonTouched() { playClick(); }
	public static void onButtonPress() { playClick(); }
	public static void confirm() { playClick(); }
	public static void clearPress() { playClick(); }
	public static void clearPressed() { playClick(); }
	public static void clearPanel() { playClick(); }
	public static void clearPrompt() { playClick(); }
	public static void clearFocus() { playClick(); }
	public static void clearSelection() { playClick(); }
	public static void resetFocusState() { playClick(); }
	public static void resetInput() { playClick(); }
	public static void resetPointer() { playClick(); }
	public static void resetSelection() { playClick(); }
	public static void resetTouch() { playClick(); }
	public static void refreshPanel() { playClick(); }
	public static void resetPopup() { playClick(); }
	public static void cancelDialog() { playClick(); }
	public static void closeDialog() { playClick(); }
	public static void dismiss() { playClick(); }
	public static void reset() { playClick(); }
	public static void startTransition() { playClick(); }
	public static void finishInput() { playClick(); }
	public static void a() { playClick(); }

	// drawBusy
	public static void showLoading() { drawBusy(); }
	public static void drawLoading() { drawBusy(); }
	public static void drawWaiting() { drawBusy(); }
	public static void updateWaiting() { drawBusy(); }
	public static void updateLoading() { drawBusy(); }
	/**
	 * Each name in this group draws the busy indicator at the screen centre.
	 */
	public static void refresh() { drawBusy(); }
	public static void refreshUi() { drawBusy(); }
	public static void drawCursor() { drawBusy(); }
	public static void showPrompt() { drawBusy(); }
	public static void hideTip() { drawBusy(); }
	public static void handleGuildRequest() { drawBusy(); }
	public static void u() { drawBusy(); }

	// drawBusy (at x,y)
	public static void drawLoading(int x, int y) { drawBusy(x, y); }

	// showWaiting
	public static void showLoading(String text) { showWaiting(text); }
	public static void showConnecting(String text) { showWaiting(text); }
	public static void showProgress(String text) { showWaiting(text); }
	/**
	 * Opens a waiting box showing this text. It draws no title, unlike GameManager.setTitle.
	 */
	public static void setTitle(String text) { showWaiting(text); }
	public static void setDialogText(String text) { showWaiting(text); }
	public static void setWaitText(String text) { showWaiting(text); }
	public static void c(String text) { showWaiting(text); }

	// showMessage
	public static void showTip(String text) { showMessage(text); }
	public static void showAlert(String text) { showMessage(text); }
	public static void showNotice(String text) { showMessage(text); }
	public static void showSuccess(String text) { showMessage(text); }
	public static void showError(String text) { showMessage(text); }
	public static void show(String text) { showMessage(text); }
	public static void showText(String text) { showMessage(text); }

	// showMessage (with type)
	public static void showConfirm(String text, int type) { showMessage(text, type); }
	public static void showDialog(String text, int type) { showMessage(text, type); }
	public static void showTip(String text, int type) { showMessage(text, type); }
	public static void showNotice(String text, int type) { showMessage(text, type); }
	public static void showResult(String text, int type) { showMessage(text, type); }
	public static void showHint(String text, int type) { showMessage(text, type); }
	public static void showTipDialog(String text, int type) { showMessage(text, type); }

	// show
	public static void setLoading(int kind, String text, int type) { show(kind, text, type); }

	// showChoice
	public static void createMenu(String text, String[] keys, short[] images, String[] labels, int focus) { showChoice(text, keys, images, labels, focus); }

	// setTimeout
	public static void setLoadingTimeout(int ms) { setTimeout(ms); }

	// setShowConfirm
	public static void setClosable(boolean visible) { setShowConfirm(visible); }
	public static void setLeftButtonVisible(boolean visible) { setShowConfirm(visible); }

	// setShowCancel
	public static void setCancelable(boolean visible) { setShowCancel(visible); }
	public static void setRightButtonVisible(boolean visible) { setShowCancel(visible); }

	// setModal
	public static void setWaiting(boolean shown) { setModal(shown); }
	public static void showWaiting(boolean shown) { setModal(shown); }
	public static void setDialogState(boolean shown) { setModal(shown); }
	public static void setDialogFlag(boolean shown) { setModal(shown); }
	public static void setBusy(boolean shown) { setModal(shown); }
	/**
	 * The name GameManager.setLoading calls.
	 */
	public static void setLoading(boolean shown) { setModal(shown); }
	public static void setLocked(boolean shown) { setModal(shown); }
	public static void setPanelVisible(boolean shown) { setModal(shown); }
	public static void setPromptOption(boolean shown) { setModal(shown); }
	public static void showDialog(boolean shown) { setModal(shown); }
	public static void setEnabled(boolean shown) { setModal(shown); }
	/**
	 * Sets the shown flag. The input-polling update takes no argument.
	 */
	public static void update(boolean shown) { setModal(shown); }

	// isModal
	public static boolean isDialogOpen() { return isModal(); }
	public static boolean isDialogShowing() { return isModal(); }
	public static boolean hasDialog() { return isModal(); }

	// update
	public static int c() { return update(); }
	public static int getPointerAction() { return update(); }
	public static int touchState() { return update(); }
	public static int getTouchState() { return update(); }
	public static int getUiEvent() { return update(); }
	public static int getInputMode() { return update(); }
	public static int getInputState() { return update(); }
	public static int pollInput() { return update(); }
	public static int pollAction() { return update(); }
	public static int pollCommand() { return update(); }
	public static int pollEvent() { return update(); }
	public static int pollState() { return update(); }
	public static int pollResult() { return update(); }
	public static int getState() { return update(); }
	public static int getPanelState() { return update(); }
	public static int popupState() { return update(); }
	public static int getPopupState() { return update(); }
	public static int getSelection() { return update(); }
	public static int getAction() { return update(); }
	public static int getMenuState() { return update(); }
	public static int getMenuSelection() { return update(); }
	public static int getConfirmResult() { return update(); }
	public static int confirmResult() { return update(); }
	public static int getDialogResult() { return update(); }
	public static int getDialogChoice() { return update(); }
	public static int dialogResult() { return update(); }
	public static int getChoice() { return update(); }
	public static int pollChoice() { return update(); }
	public static int pollConfirm() { return update(); }
	public static int updateConfirm() { return update(); }
	public static int updateDialog() { return update(); }
	public static int runDialog() { return update(); }
	public static int runWaiting() { return update(); }
	public static int updateOverlay() { return update(); }
	public static int getResult() { return update(); }
	public static int pollDialog() { return update(); }
	public static int getDialogState() { return update(); }

	// drawModal
	public static void drawDialog() { drawModal(); }
	public static void drawConfirm() { drawModal(); }
	public static void draw() { drawModal(); }
	public static void redrawDialog() { drawModal(); }
	public static void drawLayout() { drawModal(); }
	public static void drawOverlay() { drawModal(); }
	/**
	 * Both of these draw the box like the rest of the group, and the box stays shown.
	 */
	public static void hideDialog() { drawModal(); }
	public static void close() { drawModal(); }

	// drawModal (menu)
	public static void drawMenu(String menu) { drawModal(); }

	// closeModal
	public static void closeMenu() { closeModal(); }
}
