package engineBase.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import engineBase.graphics.opengl.GLCanvas;

/**
 * Draw target of the engine: an Android Canvas in render mode 0, a GLCanvas in mode 1.
 */
public class Graphics {
	private GLCanvas context;
	private Canvas canvas;
	private final Paint paint = new Paint();
	/**
	 * -1 means no save is pending; otherwise this is the count that end or the next setClip
	 * restores to.
	 */
	private int saveCount = -1;

	/**
	 * The screen: in mode 1 the default framebuffer, in mode 0 the canvas bound each frame.
	 */
	public static Graphics create() {
		Graphics g = new Graphics();
		if (Display.getRenderMode() != 0) {
			g.context = new GLCanvas();
		}
		return g;
	}

	Graphics() {
	}

	Graphics(GLCanvas context) {
		this.context = context;
	}

	Graphics(Canvas canvas) {
		this.canvas = canvas;
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
		// A new canvas has none of the old one's saves, so the pending count is dropped.
		saveCount = -1;
	}

	public GLCanvas getContext() {
		return context;
	}

	public void begin() {
		if (context != null) {
			context.begin();
		} else {
			saveCount = canvas.save();
		}
	}

	public void end() {
		if (context != null) {
			context.end();
		} else if (saveCount >= 0) {
			canvas.restoreToCount(saveCount);
			saveCount = -1;
		}
	}

	public void setClip(int x, int y, int width, int height) {
		if (context != null) {
			context.setClip(x, y, width, height);
			return;
		}
		// Canvas.clipRect only intersects, so without this restore a wider clip after a narrow one
		// would still be cut to the first.
		if (saveCount >= 0) {
			canvas.restoreToCount(saveCount);
		}
		saveCount = canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	public void setColor(int r, int g, int b) {
		if (context != null) {
			context.setColorRgb(r, g, b);
		} else {
			// Alpha is forced to full and each channel is masked to 0..255: (255, 128, 0) gives
			// 0xffff8000.
			paint.setColor(0xff000000 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff));
		}
	}

	public void fillRect(int x, int y, int width, int height) {
		if (context != null) {
			context.fillRect(x, y, width, height);
		} else {
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
	}

	/**
	 * Sets the colour 0xRRGGBB with an alpha in percent: 100 opaque, 0 invisible.
	 */
	public void setColor(int rgb, int alphaPercent) {
		if (context != null) {
			// GLCanvas reads a zero top byte as opaque; setAlpha takes 0 to 255
			context.setColor(rgb & 0xffffff);
			if (alphaPercent < 100) {
				// Percent to 0..255, rounded up: 50 gives (12750 + 99) / 100 = 128, and below 0
				// counts as 0. At 100 or more setAlpha is not called.
				context.setAlpha((Math.max(alphaPercent, 0) * 255 + 99) / 100);
			}
		} else {
			// Clamped to 0..100 and rounded down: 50 gives 127, so the two modes can differ by
			// one.
			paint.setColor(Math.max(0, Math.min(alphaPercent, 100)) * 255 / 100 << 24 | rgb & 0xffffff);
		}
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		if (context != null) {
			context.drawLine(x1, y1, x2, y2);
		} else {
			canvas.drawLine(x1, y1, x2, y2, paint);
		}
	}

	/**
	 * The outline of the rect (x, y, width, height).
	 */
	public void drawRect(int x, int y, int width, int height) {
		if (context != null) {
			context.drawRectOutline(x, y, width, height);
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + width, y + height, paint);
		// Back to FILL, since fillRect uses the same paint.
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Draws s in the current colour with its top-left corner at (x, y): in mode 1 through the
	 * GLCanvas's font, in mode 0 with textPaint (the font's size and face).
	 */
	public void drawString(String s, int x, int y, Paint textPaint) {
		if (context != null) {
			context.drawString(s, x, y, 0);
			return;
		}
		textPaint.setColor(paint.getColor());
		// drawText places the baseline. ascent is negative, so subtracting it puts the top of the
		// text at y.
		canvas.drawText(s, x, y - textPaint.ascent(), textPaint);
	}

	/**
	 * Draws the region (sx, sy, w, h) of img at (dx, dy). transform bit 0 flips it vertically,
	 * bit 1 mirrors it horizontally (0 none, 1 vertical, 2 mirror, 3 both); the anchor is the
	 * top-left corner.
	 */
	public void drawRegion(GameEngine img, int sx, int sy, int w, int h, int transform, int dx, int dy, int anchor) {
		// An empty region or no image draws nothing.
		if (img == null || w <= 0 || h <= 0) {
			return;
		}
		if (context != null) {
			context.drawTextureRegionFlipped(img.getSurface(), sx, sy, w, h, transform & 3, dx, dy, anchor);
			return;
		}
		Bitmap bitmap = img.getBitmap();
		canvas.save();
		// Scaling by -1 about the destination's centre keeps the flipped image inside the same
		// rect.
		canvas.scale((transform & 2) != 0 ? -1 : 1, (transform & 1) != 0 ? -1 : 1, dx + w / 2f, dy + h / 2f);
		canvas.drawBitmap(bitmap, new Rect(sx, sy, sx + w, sy + h), new Rect(dx, dy, dx + w, dy + h), null);
		canvas.restore();
	}
}
