package scriptAPI.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import java.io.InputStream;
import java.util.HashMap;

import engineBase.debug.Log2;
import engineBase.graphics.Font;
import engineBase.graphics.GameEngine;
import engineBase.graphics.opengl.GLCanvas;
import engineBase.graphics.opengl.TextCache;
import main.MainMIDlet;
import scriptAPI.extAPI.TextWrapper;

/**
 * The game's drawing calls. They draw on the engine Graphics that the canvas hands over for the
 * current frame, in logical units. Text anchors are GLCanvas's ALIGN_* bits: 0 is top-left,
 * ALIGN_RIGHT/ALIGN_CENTER move x by the width or half of it, ALIGN_BOTTOM/ALIGN_MIDDLE/
 * ALIGN_BASELINE move y by the font height, half of it or the ascent. Named images are asset
 * PNGs, downloaded PNG bytes or off-screen buffers; a missing one measures 0 and draws nothing.
 */
public class Graphics {
	/**
	 * Null until setTarget, so a drawing call before the first frame throws NullPointerException.
	 */
	static engineBase.graphics.Graphics target;
	/** The frame's target while an off-screen buffer is selected, else null. */
	static engineBase.graphics.Graphics screen;
	static int[] screenClip;
	static final int[] clip = new int[4];
	static int color;
	static Font font;
	static Paint fontPaint;
	static final HashMap<Integer, Font> fonts = new HashMap<Integer, Font>();
	static final HashMap<String, GameEngine> images = new HashMap<String, GameEngine>();
	/** The buffer last selected, the source of drawRegion. */
	static String lastBuffer;

	static {
		// Runs before any target exists, so applyFont skips the canvas, but text can be measured
		// before the first frame.
		setFont(TextCache.DEFAULT_SIZE);
	}

	/**
	 * Resets the drawing state before a canvas is built.
	 */
	public static void init() {
		target = null;
		screen = null;
		lastBuffer = null;
		images.clear();
		fonts.clear();
		setFont(TextCache.DEFAULT_SIZE);
	}

	/**
	 * The frame's target; drawing starts unclipped.
	 */
	public static void setTarget(engineBase.graphics.Graphics g) {
		if (screen != null) {
			// a buffer was left selected when the last frame ended
			target.end();
		}
		// screen is cleared so that the next selectBuffer saves this new target as the frame's
		// target.
		target = g;
		screen = null;
		applyFont();
		// The clip is reset each frame; a clip from the previous frame is not carried over.
		setClip(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
	}

	/**
	 * Selects the font of this size (in logical units) for drawing and measuring, the text
	 * wrapper's too.
	 */
	public static void setFont(int size) {
		font = fonts.get(size);
		if (font == null) {
			font = new Font(size);
			fonts.put(size, font);
		}
		fontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fontPaint.setTextSize(size);
		font.setPaint(fontPaint);
		TextWrapper.setFont(font);
		applyFont();
	}

	static void applyFont() {
		GLCanvas context = target != null ? target.getContext() : null;
		if (context != null) {
			context.setFont(font);
			// GLCanvas binds the font to its shared paint; measuring stays on the font's own
			font.setPaint(fontPaint);
		}
	}

	public static void setColor(int rgb) {
		color = rgb;
		// Alpha 100 is opaque. The colour is kept so the translucent fillRect can put it back.
		target.setColor(rgb, 100);
	}

	public static void fillRect(int x, int y, int w, int h) {
		target.fillRect(x, y, w, h);
	}

	/**
	 * Fills in rgb at alphaPercent (0 to 100); the current colour stays.
	 */
	public static void fillRect(int rgb, int alphaPercent, int x, int y, int w, int h) {
		target.setColor(rgb, alphaPercent);
		target.fillRect(x, y, w, h);
		target.setColor(color, 100);
	}

	public static void drawRect(int x, int y, int w, int h) {
		target.drawRect(x, y, w, h);
	}

	public static void drawLine(int x1, int y1, int x2, int y2) {
		target.drawLine(x1, y1, x2, y2);
	}

	public static void setClip(int x, int y, int w, int h) {
		clip[0] = x;
		clip[1] = y;
		clip[2] = w;
		clip[3] = h;
		target.setClip(x, y, w, h);
	}

	/**
	 * {x, y, w, h}, a copy the caller restores with setClip.
	 */
	public static int[] getClip() {
		// The copy keeps a caller's changes from altering the stored clip.
		return clip.clone();
	}

	public static int getFontHeight() {
		return font.getLineHeight();
	}

	public static int stringWidth(String s) {
		return s == null ? 0 : font.measureText(s);
	}

	public static void drawString(String s, int x, int y, int anchor) {
		if (s == null || s.length() == 0) {
			return;
		}
		// ALIGN_CENTER wins over ALIGN_RIGHT, and below, ALIGN_MIDDLE wins over ALIGN_BOTTOM over
		// ALIGN_BASELINE. Halving truncates: a width of 45 moves x by 22.
		if ((anchor & GLCanvas.ALIGN_CENTER) != 0) {
			x -= stringWidth(s) / 2;
		} else if ((anchor & GLCanvas.ALIGN_RIGHT) != 0) {
			x -= stringWidth(s);
		}
		if ((anchor & GLCanvas.ALIGN_MIDDLE) != 0) {
			y -= getFontHeight() / 2;
		} else if ((anchor & GLCanvas.ALIGN_BOTTOM) != 0) {
			y -= getFontHeight();
		} else if ((anchor & GLCanvas.ALIGN_BASELINE) != 0) {
			// An Android Paint ascent is negative, so y moves up: an ascent of -14.8 becomes -14.
			y += (int) fontPaint.ascent();
		}
		target.drawString(s, x, y, fontPaint);
	}

	/**
	 * Text wrapped to clipW, lines from (x, y) one font height apart (y may be scrolled above
	 * clipY), clipped to the box and the current clip. Returns the y under the last line.
	 */
	public static int drawWrapped(String text, int x, int y, int clipX, int clipY, int clipW, int clipH) {
		if (text == null) {
			return y;
		}
		int[] saved = getClip();
		// This is the intersection with the current clip: clip (0, 0, 240, 320) and box (10, 300,
		// 100, 50) give (10, 300, 100, 20). A box outside the clip yields a zero or negative size.
		int left = Math.max(clipX, saved[0]);
		int top = Math.max(clipY, saved[1]);
		setClip(left, top, Math.min(clipX + clipW, saved[0] + saved[2]) - left, Math.min(clipY + clipH, saved[1] + saved[3]) - top);
		String[] lines = TextWrapper.wrap(text, clipW, 0);
		int lineHeight = getFontHeight();
		for (int i = 0; i < lines.length; i++, y += lineHeight) {
			// Lines wholly above or below the box are skipped, but y still advances. With
			// lineHeight 20, y -30 and clipY 0, the first line is skipped and the second is drawn.
			if (y + lineHeight > clipY && y < clipY + clipH) {
				drawString(lines[i], x, y, 0);
			}
		}
		setClip(saved[0], saved[1], saved[2], saved[3]);
		// Start y plus the number of lines times the line height, whether or not the lines were
		// drawn.
		return y;
	}

	/**
	 * Loads the asset PNG of this name once.
	 */
	public static void loadImage(String name) {
		// Any entry under the name blocks this, including a buffer or decoded bytes.
		if (images.containsKey(name)) {
			return;
		}
		try {
			InputStream in = MainMIDlet.instance.getAssets().open(name);
			try {
				putImage(name, BitmapFactory.decodeStream(in));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// The name stays absent, so the next call tries the asset again.
			Log2.log("no image " + name + ": " + e);
		}
	}

	/**
	 * Stores the PNG bytes under this name.
	 */
	public static void loadImage(String name, byte[] png) {
		// Unlike loadImage(name), this replaces an existing entry. Null or undecodable bytes leave
		// the old one in place.
		putImage(name, png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length));
	}

	static void putImage(String name, Bitmap bitmap) {
		if (bitmap != null) {
			images.put(name, GameEngine.fromBitmap(bitmap));
		}
	}

	public static int getImageWidth(String name) {
		GameEngine img = images.get(name);
		return img == null ? 0 : img.getWidth();
	}

	public static int getImageHeight(String name) {
		GameEngine img = images.get(name);
		return img == null ? 0 : img.getHeight();
	}

	/**
	 * Draws the named image or buffer; anchor as drawString's, transform 1 flips it vertically,
	 * 2 mirrors it.
	 */
	public static void drawImage(String name, int x, int y, int anchor, int transform) {
		GameEngine img = images.get(name);
		if (img == null) {
			return;
		}
		int w = img.getWidth();
		int h = img.getHeight();
		x -= (anchor & GLCanvas.ALIGN_CENTER) != 0 ? w / 2 : (anchor & GLCanvas.ALIGN_RIGHT) != 0 ? w : 0;
		y -= (anchor & GLCanvas.ALIGN_MIDDLE) != 0 ? h / 2 : (anchor & GLCanvas.ALIGN_BOTTOM) != 0 ? h : 0;
		target.drawRegion(img, 0, 0, w, h, transform, x, y, 0);
	}

	/**
	 * Draws the region (sx, sy, w, h) of the buffer last selected at (dx, dy).
	 */
	public static void drawRegion(int dx, int dy, int sx, int sy, int w, int h) {
		// The source is the buffer last selected, even after restoreClip. Before any selectBuffer,
		// nothing is drawn.
		GameEngine img = lastBuffer == null ? null : images.get(lastBuffer);
		if (img != null) {
			target.drawRegion(img, sx, sy, w, h, 0, dx, dy, 0);
		}
	}

	/**
	 * An off-screen image of this name (kept while its size stays); drawn with drawImage(name...).
	 */
	public static void createBuffer(String name, int w, int h, boolean alpha) {
		GameEngine img = images.get(name);
		// A buffer of the same size keeps its contents. Otherwise the old one is deleted, which
		// ends drawing into it if it was selected.
		if (img == null || img.getWidth() != w || img.getHeight() != h) {
			deleteBuffer(name);
			images.put(name, GameEngine.create(w, h, alpha));
		}
	}

	/**
	 * Draws into the named buffer until restoreClip.
	 */
	public static void selectBuffer(String name) {
		GameEngine img = images.get(name);
		if (img == null) {
			return;
		}
		// Only the first selection saves the frame's target and clip. Switching buffers ends the
		// previous buffer, so screen always holds the frame's target.
		if (screen == null) {
			screen = target;
			screenClip = getClip();
		} else {
			target.end();
		}
		target = img.getGraphics();
		// Every begin is matched by an end in selectBuffer, restoreClip or setTarget.
		target.begin();
		lastBuffer = name;
		applyFont();
		setClip(0, 0, img.getWidth(), img.getHeight());
	}

	/**
	 * Ends drawing into a buffer: back to the frame's target and its clip. Without a buffer the
	 * clip becomes the whole screen.
	 */
	public static void restoreClip() {
		if (screen == null) {
			setClip(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
			return;
		}
		target.end();
		target = screen;
		screen = null;
		applyFont();
		setClip(screenClip[0], screenClip[1], screenClip[2], screenClip[3]);
	}

	public static void deleteBuffer(String name) {
		GameEngine img = images.get(name);
		if (img == null) {
			return;
		}
		// Deleting the selected buffer sends drawing back to the frame's target before its image
		// is recycled.
		if (screen != null && name.equals(lastBuffer)) {
			restoreClip();
		}
		images.remove(name);
		img.recycle();
	}

	// Other names of the members above, as the game files call them.

	public static void a(int x, int y, int w, int h) {
		setClip(x, y, w, h);
	}

	public static int[] d() {
		return getClip();
	}

	public static int[] saveClip() {
		return getClip();
	}

	public static int fontHeight() {
		return getFontHeight();
	}

	public static int getLineHeight() {
		return getFontHeight();
	}

	public static int textWidth(String s) {
		return stringWidth(s);
	}

	public static int getStringWidth(String s) {
		return stringWidth(s);
	}

	public static int getTextWidth(String s) {
		return stringWidth(s);
	}

	public static int drawText(String text, int x, int y, int clipX, int clipY, int clipW, int clipH) {
		return drawWrapped(text, x, y, clipX, clipY, clipW, clipH);
	}

	public static int drawClippedText(String text, int x, int y, int clipX, int clipY, int clipW, int clipH) {
		return drawWrapped(text, x, y, clipX, clipY, clipW, clipH);
	}

	public static int drawWrappedText(String text, int x, int y, int clipX, int clipY, int clipW, int clipH) {
		return drawWrapped(text, x, y, clipX, clipY, clipW, clipH);
	}

	public static int drawTextBox(String text, int x, int y, int clipX, int clipY, int clipW, int clipH) {
		return drawWrapped(text, x, y, clipX, clipY, clipW, clipH);
	}

	public static int drawTextBlock(String text, int x, int y, int clipX, int clipY, int clipW, int clipH) {
		return drawWrapped(text, x, y, clipX, clipY, clipW, clipH);
	}

	public static int drawTextArea(String text, int x, int y, int clipX, int clipY, int clipW, int clipH) {
		return drawWrapped(text, x, y, clipX, clipY, clipW, clipH);
	}

	public static int drawTextInRect(String text, int x, int y, int clipX, int clipY, int clipW, int clipH) {
		return drawWrapped(text, x, y, clipX, clipY, clipW, clipH);
	}

	public static int drawScrollingText(String text, int x, int y, int clipX, int clipY, int clipW, int clipH) {
		return drawWrapped(text, x, y, clipX, clipY, clipW, clipH);
	}

	public static int imageHeight(String name) {
		return getImageHeight(name);
	}

	/**
	 * This loads an asset PNG, not an off-screen buffer.
	 */
	public static void loadBuffer(String name) {
		loadImage(name);
	}

	/**
	 * This fills on the current target, which is a buffer only while one is selected.
	 */
	public static void fillBuffer(int x, int y, int w, int h) {
		fillRect(x, y, w, h);
	}
}
