/*
 * Draws 2D shapes, textures and text through OpenGL ES 1.x, either to the default framebuffer or
 * to a texture's framebuffer. A caller picks the target with setTarget and then wraps drawing in
 * begin and end. begin saves the bound framebuffer and both matrices, binds the target and sets a
 * pixel-sized orthographic projection, and end restores all of them. The first begin of any canvas
 * draws a test pixel and reads it back to decide whether y values must be mirrored. The static
 * flipY and currentTarget are shared by every canvas, and text is drawn as textures built by a
 * TextCache.
 */
package engineBase.graphics.opengl;

import android.graphics.Paint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import engineBase.graphics.opengl.base.GLRenderer;
import engineBase.graphics.opengl.base.GLTexture;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class GLCanvas {
	/**
	 * Each flag is a single bit, so flags can be ORed together.
	 */
	public static final byte ALIGN_LEFT = 1 << 0;
	public static final byte ALIGN_RIGHT = 1 << 1;
	public static final byte ALIGN_TOP = 1 << 2;
	public static final byte ALIGN_BOTTOM = 1 << 3;
	public static final byte ALIGN_CENTER = 1 << 4;
	public static final byte ALIGN_MIDDLE = 1 << 5;
	public static final byte ALIGN_BASELINE = 1 << 6;

	/**
	 * These are the values for renderMode, which TextCache also reads to pick its eviction rule.
	 */
	public static final int MODE_BOTH = 3;
	public static final int MODE_TWO = 2;
	public static final int MODE_ONE = 1;
	public static final int MODE_NONE = 0;

	private GL10 gl;
	private ShortBuffer vertexBuffer;
	/**
	 * Scratch array of up to four x,y vertices, reused by every shape draw. The values are shorts
	 * to match the GL_SHORT vertex pointer, so coordinates outside the short range wrap.
	 */
	short vertices[] = new short[8];
	/**
	 * Static, so it holds the framebuffer set by whichever canvas last called begin or end. Zero
	 * is the default framebuffer, where setClip and drawTextureRegion flip y.
	 */
	private static int currentTarget;
	private int savedFramebuffer;
	private int framebuffer;
	private float colorRed;
	private float colorGreen;
	private float colorBlue;
	/**
	 * This is the color without alpha and is used as the text-cache key. The float fields hold the
	 * same channels on a 0 to 1 scale.
	 */
	private int colorRgb;
	/**
	 * Opacity on a 0 to 100 scale, divided by 100 when passed to glColor4f.
	 */
	private int alpha;
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	private int viewWidth;
	private int viewHeight;
	private TextCache font = new TextCache(TextCache.DEFAULT_SIZE);
	/**
	 * One Paint shared by every canvas and TextCache, so setFont on any canvas changes the text
	 * size used by all of them.
	 */
	static Paint sharedPaint = new Paint();
	/**
	 * -1 means not yet detected, 0 means y is used as given, and 1 means y is mirrored against
	 * viewHeight. It is set once for all canvases.
	 */
	private static byte flipY = -1;
	private int lineWidth;
	// MODE_NONE draws strings glyph by glyph, other modes cache whole strings as textures
	public static int renderMode = MODE_ONE;

	public GLCanvas() {
		sharedPaint.setTextSize(font.size);
		font.setPaint(sharedPaint);
		// Captures whatever GLRenderer.gl holds at construction time.
		gl = GLRenderer.gl;

		// GL vertex pointers need a direct buffer in native byte order. Its 48 bytes hold 24
		// shorts, more than the eight any draw writes.
		ByteBuffer buffer = ByteBuffer.allocateDirect(48);
		buffer.order(ByteOrder.nativeOrder());
		vertexBuffer = buffer.asShortBuffer();
	}

	/**
	 * Called after each solid draw so that later texture draws have texture coordinates enabled
	 * again.
	 */
	private static void enableTexturing(GL10 gl) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	private static void disableTexturing(GL10 gl) {
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Also sets standard alpha blending, so the alpha passed through glColor4f is blended.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * flipY is set to 0 first, before the nested begin call below. Otherwise that begin would call
	 * this method again, and the test fills would already be mirrored.
	 */
	private void detectFlipY() {
		// draws a yellow pixel at the origin and reads it back to find out
		// whether the y axis has to be flipped

		flipY = 0;
		int viewportWidth = viewWidth;
		int viewportHeight = viewHeight;

		begin();
		setClip(0, 0, viewportWidth, viewportHeight);
		setColor(0x00FF00);
		// The background is green, with red 0, so the red byte alone tells the yellow test pixel
		// apart.
		fillRect(0, 0, viewportWidth, viewportHeight);
		setClip(0, 0, 1, 1);
		setColor(0xFFFF00);
		fillRect(0, 0, 1, 1);

		ByteBuffer bb = ByteBuffer.allocate(2 * 3 * 5 * 1);
		// Reads a 2x2 block at the read-back origin. If the first pixel's red byte is not 255, the
		// yellow fill did not land there and flipY becomes 1. If the read reports an error, flipY
		// stays 0.
		gl.glReadPixels(0, 0, 2, 2, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
		if (gl.glGetError() == 0) {
			byte bytes[] = new byte[bb.capacity()];
			bb.get(bytes);

			if (bytes[0] != (byte) 255) {
				flipY = 1;
			}
		}

		viewportWidth = viewWidth;
		viewportHeight = viewHeight;
		setClip(0, 0, viewportWidth, viewportHeight);
		// Clears the target to black before end restores GL state.
		setColor(0);
		fillRect(0, 0, viewportWidth, viewportHeight);
		end();
	}

	/**
	 * Must be paired with end, which pops the two matrices pushed here and rebinds the saved
	 * framebuffer.
	 */
	public void begin() {
		if (flipY == -1) {
			detectFlipY();
		}

		// Set before the setClip call below so the clip is flipped only for the default
		// framebuffer.
		currentTarget = framebuffer;

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();

		int viewportWidth = viewWidth;
		int viewportHeight = viewHeight;

		int boundFramebuffer[] = new int[1];
		gl.glGetIntegerv(GL11ExtensionPack.GL_FRAMEBUFFER_BINDING_OES, boundFramebuffer, 0);
		// Saved so end can bind back whatever was bound before this canvas took over.
		savedFramebuffer = boundFramebuffer[0];

		((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, framebuffer);
		gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);

		/* glOrthof方法用来画2D图像 */
		gl.glOrthof(0.0f, (float) viewportWidth, 0.0f, (float) viewportHeight, -1.0f, 1.0f);
		// The projection set above maps x 0..width and y 0..height with y pointing up, so one unit
		// is one pixel of this viewport.
		gl.glViewport(0, 0, viewportWidth, viewportHeight);

		// Reapplies the stored clip so the scissor box is recomputed for this target.
		setClip(clipX, clipY, clipWidth, clipHeight);

		enableTexturing(gl);
	}

	public void drawChar(char ch, int x, int y, int anchor) {
		drawString(ch + "", x, y, anchor);
	}

	public void setColor(int color) {
		// A color with a zero top byte is drawn fully opaque. Otherwise the top byte is the alpha
		// on the 0 to 100 scale, capped at 100.
		if ((0xFF000000 & color) == 0x00000000) {
			this.alpha = 100;
		} else {
			int alpha = (0xFF & (color >> 24));
			if (alpha > 100) {
				alpha = 100;
			}
			this.alpha = alpha;
		}

		this.colorRgb = color & 0x00FFFFFF;

		// Only the low byte survives the 0xFF mask below, so each channel ends up as its 0 to 255
		// value divided by 255. For example, 0x80 gives about 0.502.
		int colorRed = (color >> 16) & 0xFF;
		colorRed = (colorRed) | colorRed << 8 | colorRed << 16 | colorRed << 24;

		this.colorRed = (Math.min(0xff, ((0xFF & colorRed))) / 255F);
		int colorGreen = (color >> 8) & 0xFF;
		colorGreen = (colorGreen) | colorGreen << 8 | colorGreen << 16 | colorGreen << 24;
		this.colorGreen = (Math.min(0xff, ((0xFF & colorGreen))) / 255F);
		int colorBlue = (color >> 0) & 0xFF;
		colorBlue = (colorBlue) | colorBlue << 8 | colorBlue << 16 | colorBlue << 24;
		this.colorBlue = (Math.min(0xff, ((0xFF & colorBlue))) / 255F);

	}

	/**
	 * Sets where begin will draw and resets the clip size to the whole target, keeping clipX and
	 * clipY. Call it before begin.
	 */
	public void setTarget(int target, int width, int height) {
		framebuffer = target;
		viewWidth = width;
		viewHeight = height;
		clipHeight = viewHeight;
		clipWidth = viewWidth;
	}

	public void setClip(int clipX, int clipY, int clipWidth, int clipHeight) {
		this.clipX = clipX;
		this.clipY = clipY;
		this.clipWidth = clipWidth;
		this.clipHeight = clipHeight;

		// On the default framebuffer the scissor uses GL's bottom-left origin. With viewHeight
		// 480, clipY 10 and clipHeight 100, y becomes 370. The stored fields keep the caller's
		// values for the getters.
		int y = clipY;
		if (currentTarget == 0) {
			y = viewHeight - clipY - clipHeight;
		}

		// Negative sizes reach glScissor as 0, but y above was already computed from the unclamped
		// height.
		if (clipWidth < 0) {
			clipWidth = 0;
		}
		if (clipHeight < 0) {
			clipHeight = 0;
		}
		gl.glScissor(clipX, y, clipWidth, clipHeight);
	}

	/**
	 * The paint's size is set first so setPaint computes the line height at that size.
	 */
	public void setFont(TextCache font) {
		sharedPaint.setTextSize(font.size);
		font.setPaint(sharedPaint);

		this.font = font;
	}

	public void drawTexture(Texture texture, int x, int y, int anchor) {
		drawTextureRegionFlipped(texture, 0, 0, texture.getWidth(), texture.getHeight(), 0, x, y, anchor);
	}

	public void drawTextureWithFlags(Texture texture, int x, int y, int flags, int anchor) {
		drawTextureRegionFlipped(texture, 0, 0, texture.getWidth(), texture.getHeight(), flags, x, y, anchor);
	}

	public void drawTextureRegion(Texture texture, int regionX, int regionY, int regionWidth, int regionHeight, int flipMode) {
		int flip = flipMode;
		// On the default framebuffer, bit 0 of the flip is toggled, so 0 becomes 1 and 2 becomes
		// 3.
		if (currentTarget == 0) {
			if ((flipMode & 1) == 0) {
				flip |= 1;
			} else {
				flip &= ~1;
			}
		}
		texture.data.draw(gl, regionX, regionY, regionWidth, regionHeight, flip);
	}

	public void drawTextureRegionFlipped(Texture texture, int startX, int startY, int w, int h, int flipMode, int x, int y, int anchor) {
		GLTexture data = texture.data;

		// With flipY 1, bit 0 of the flip is toggled and y is mirrored. For viewHeight 480, y 10
		// and h 32, the texture is drawn at y 438.
		if (flipY == 1) {
			int flip = flipMode;
			if ((flipMode & 1) == 0) {
				flip |= 1;
			} else {
				flip &= ~1;
			}
			flipMode = flip;
			data.draw(gl, x, y = viewHeight - y - h, startX, startY, w, h, flipMode);
		} else {
			data.draw(gl, x, y, startX, startY, w, h, flipMode);
		}

	}

	public void drawString(String str, int x, int y, int anchor) {
		if (str == null || str.equals("")) {
			return;
		}
		// MODE_NONE builds one texture per character. Other modes build one texture per whole
		// string and color, so every distinct string adds a texture.
		if (renderMode == MODE_NONE) {
			drawChars(str.toCharArray(), 0, str.length(), x, y, anchor);
		} else {
			Texture glyph = font.loadGlyph(str, colorRgb);
			if (glyph != null) {
				drawTexture(glyph, x, y, anchor);
			}
		}
	}

	public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
		// offset and len follow String.substring, so an offset + len past the end throws.
		drawString(str.substring(offset, offset + len), x, y, anchor);
	}

	/**
	 * Draws chars left to right from x, all at the same y. Indexes past the array end are skipped,
	 * and a char with no texture (zero measured width) adds no advance.
	 */
	public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {

		int len = data.length;
		for (int i = 0; i < length; i++) {
			if (offset + i < len) {
				Texture glyph = font.loadGlyph(data[offset + i] + "", colorRgb);
				if (glyph != null) {
					drawTexture(glyph, x, y, anchor);
					x += glyph.getWidth();
				}
			}
		}
	}

	public void end() {
		currentTarget = savedFramebuffer;
		((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, currentTarget);

		enableTexturing(gl);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();
	}

	public void setAlpha(int a) {
		alpha = a * 100 / 255;
	}

	public void setColorRgb(int r, int g, int b) {
		this.colorRed = r / 255F;
		this.colorGreen = g / 255F;
		this.colorBlue = b / 255F;

		this.colorRgb = (r << 16 & 0x00FF0000) + (g << 8 & 0x0000FF00) + (b & 0x000000FF);
	}

	public void drawLine(int startX, int startY, int endX, int endY) {
		int y1 = startY;
		int y2 = endY;
		// Both ends are mirrored against viewHeight. There is no height term here, unlike the
		// rectangle methods.
		if (flipY == 1) {
			y1 = viewHeight - y1;
			y2 = viewHeight - y2;
		}
		vertices[0] = (short) startX;
		vertices[1] = (short) y1;
		vertices[2] = (short) endX;
		vertices[3] = (short) y2;

		// put writes all eight shorts from position 0, and the reset lets glVertexPointer read
		// from the start. Only the first two vertices are drawn.
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		// Texturing is turned off so the plain color from glColor4f is drawn instead of a bound
		// texture.
		disableTexturing(gl);

		gl.glColor4f(colorRed, colorGreen, colorBlue, ((float) alpha) / 100f);
		gl.glVertexPointer(2, GL10.GL_SHORT, 0, vertexBuffer);
		gl.glDrawArrays(GL10.GL_LINES, 0, 2);

		// Reset to opaque white so later textured draws are not tinted.
		gl.glColor4f(1F, 1F, 1F, 1F);

		enableTexturing(gl);
	}

	public TextCache getFont() {
		return font;
	}

	public void setLineWidth(int width) {
		this.lineWidth = width;
	}

	public void drawRectOutline(int x, int y, int width, int height) {
		// The line width is fixed at 1 here, whatever setLineWidth stored.
		gl.glLineWidth(1.0f);
		int y1 = y;
		// The bottom edge moves to viewHeight - y - height, so the rectangle covers the same
		// pixels once mirrored.
		if (flipY == 1) {
			y1 = viewHeight - y1 - height;
		}
		vertices[0] = (short) x;
		vertices[1] = (short) y1;
		vertices[2] = (short) (x + width);
		vertices[3] = (short) y1;
		vertices[4] = (short) (x + width);
		vertices[5] = (short) (y1 + height);
		vertices[6] = (short) x;
		vertices[7] = (short) (y1 + height);

		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		disableTexturing(gl);

		gl.glColor4f(colorRed, colorGreen, colorBlue, ((float) alpha) / 100f);
		gl.glVertexPointer(2, GL10.GL_SHORT, 0, vertexBuffer);
		// The four corners are listed in order around the edge, and LINE_LOOP joins the last one
		// back to the first.
		gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);

		gl.glColor4f(1F, 1F, 1F, 1F);

		enableTexturing(gl);
	}

	/**
	 * 返回当前被选中字体cache的高度，单位为像素。
	 */
	public int getFontHeight() {
		// Returns zero when no font is set.
		return (font != null) ? font.getLineHeight() : 0;
	}

	public void fillRect(int x, int y, int width, int height) {
		int y1 = y;
		if (flipY == 1) {
			y1 = viewHeight - y1 - height;
		}
		// Triangle strip order is bottom-left, bottom-right, top-left, top-right, so the two
		// triangles share a diagonal. For x 10, y1 20 and size 5, the points are (10,20), (15,20),
		// (10,25), (15,25).
		vertices[0] = (short) x;
		vertices[1] = (short) y1;

		vertices[2] = (short) (x + width);
		vertices[3] = (short) y1;

		vertices[4] = (short) x;
		vertices[5] = (short) (y1 + height);

		vertices[6] = (short) (x + width);
		vertices[7] = (short) (y1 + height);

		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		disableTexturing(gl);

		gl.glColor4f(colorRed, colorGreen, colorBlue, ((float) alpha) / 100f);
		gl.glVertexPointer(2, GL10.GL_SHORT, 0, vertexBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		gl.glColor4f(1F, 1F, 1F, 1F);
		enableTexturing(gl);
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}
}
