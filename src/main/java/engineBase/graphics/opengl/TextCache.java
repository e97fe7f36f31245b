/*
 * Caches textures rendered from text, keyed first by string and then by RGB color, and measures
 * text with the Paint that GLCanvas shares. loadGlyph builds missing textures with
 * Texture.fromText. When a string is not yet cached, it may first recycle every cached texture,
 * using a rule chosen by GLCanvas.renderMode.
 */
package engineBase.graphics.opengl;

import android.graphics.Paint;

import engineBase.graphics.opengl.base.GLTexture;
import engineBase.screen.ScreenInfo;

import java.util.Hashtable;
import java.util.Iterator;

public class TextCache {

	Paint paint;
	int size;
	public static final byte DEFAULT_SIZE = 16;
	public static final byte LARGE_SIZE = 20;
	public static final int MEDIUM_SIZE = 30;

	public static byte styleUnderline = 0;
	public static byte styleBold = 0;
	public static byte styleItalic = 0;

	int lineHeight;

	private Hashtable glyphCache = new Hashtable();

	public TextCache(int size) {
		// The shared paint may still hold another size here. GLCanvas.setFont calls setPaint after
		// setting the size so that lineHeight matches.
		paint = GLCanvas.sharedPaint;
		this.size = size;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Paint's ascent is negative, so descent minus ascent gives the full line height, rounded
		// up.
		this.lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
	}

	/**
	 * Only size is used; style and type do not reach the cache.
	 */
	public static TextCache create(int style, int type, int size) {
		return new TextCache(size);
	}

	public int getLineHeight() {
		return lineHeight;
	}

	public int measureChar(char ch) {
		return (int) paint.measureText("" + ch);
	}

	public int measureText(String text) {
		return (int) paint.measureText(text);
	}

	public int measureSubstring(String str, int offset, int len) {
		return (int) paint.measureText(str, offset, offset + len);
	}

	public int measureChars(char chars[], int offset, int len) {
		// The third argument is a count here, while measureSubstring passes an end index.
		return (int) paint.measureText(chars, offset, len);
	}

	public Texture loadGlyph(String str, int color) {
		Texture texture = null;

		Hashtable glyph = (Hashtable) glyphCache.get(str);
		if (glyph == null) {
			boolean isCacheFull = false;
			// MODE_ONE evicts once GLTexture memory use reaches two bytes per screen pixel (768000
			// on a 480x800 screen) and resets that counter by subtracting its value. MODE_NONE
			// evicts at 3000 cached textures. Other modes never evict.
			if (GLCanvas.renderMode == GLCanvas.MODE_ONE) {
				int usage = GLTexture.getMemoryUsage();
				isCacheFull = usage >= ScreenInfo.width * ScreenInfo.height * 2;
				if (isCacheFull) {
					GLTexture.addMemoryUsage(-usage);
				}
			} else if (GLCanvas.renderMode == GLCanvas.MODE_NONE) {
				int length = 0;
				for (Iterator itor = glyphCache.values().iterator(); itor.hasNext();) {
					Hashtable textures = (Hashtable) itor.next();
					length += textures.values().size();
				}
				isCacheFull = length >= 3000;
			}

			if (isCacheFull) {
				for (Iterator itor = glyphCache.values().iterator(); itor.hasNext();) {
					Hashtable textures = (Hashtable) itor.next();
					for (Iterator i = textures.values().iterator(); i.hasNext();) {
						Texture t = (Texture) i.next();
						t.recycle();
					}
				}
				glyphCache.clear();
			}

			glyph = new Hashtable();
			// Text with zero width gets an empty table, so it stays cached and every lookup for it
			// returns null.
			if (measureText(str) > 0) {
				texture = Texture.fromText(str, size, color);
				glyph.put(color, texture);
			}

			glyphCache.put(str, glyph);
		} else {
			texture = (Texture) glyph.get(color);
			if (texture == null && measureText(str) > 0) {
				texture = Texture.fromText(str, size, color);
				glyph.put(color, texture);
			}
		}

		// color is boxed into an Integer key, so equal RGB values find the same entry.
		return (Texture) glyph.get(color);
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		this.lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
	}
}
