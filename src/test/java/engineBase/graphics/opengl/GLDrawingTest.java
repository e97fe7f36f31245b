/*
 * Drives the OpenGL canvas, renderer and texture classes against a dynamic proxy GL whose handler
 * logs every call as a string and answers a few queries, then checks the log with expect and
 * count. The handler hands out names from one counter shared by textures and framebuffers,
 * remembers the last bound framebuffer for glGetIntegerv, and returns the status field from the
 * completeness check. A Robolectric shadow of GLUtils.texImage2D copies each uploaded bitmap into
 * the test reached through the static current, so installGL must run before any upload. installGL
 * also resets the render mode, the GL handles, flipY and the texture memory count before each
 * test.
 */
package engineBase.graphics.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLUtils;

import engineBase.config.Screen;
import engineBase.graphics.Display;
import engineBase.graphics.Graphics;
import engineBase.graphics.opengl.base.BaseGLSurfaceView;
import engineBase.graphics.opengl.base.GLRenderer;
import engineBase.graphics.opengl.base.GLTexture;
import engineBase.screen.ScreenInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The GL drawing job against a stand-in GL that logs each call as "name arg arg ...", buffers by
 * their first 8 values. GL numbers: 36160 framebuffer, 36064 color attachment, 3553 2D texture,
 * 5 triangle strip, 5122 short, 5126 float.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GLDrawingTest.Uploads.class)
public class GLDrawingTest {
	/**
	 * Shadow methods are static, so they reach the running test through this field, set in
	 * installGL.
	 */
	static GLDrawingTest current;
	final List<String> calls = new ArrayList<>();
	GL10 gl;
	/**
	 * names is the last GL name handed out, shared by textures and framebuffers so they number 1,
	 * 2, 3 in creation order; bound is the framebuffer last bound.
	 */
	int names, bound;
	/**
	 * Answer to glCheckFramebufferStatusOES; a test changes it to make framebuffer creation throw.
	 */
	int status = GL11ExtensionPack.GL_FRAMEBUFFER_COMPLETE_OES;
	/**
	 * Copy of the latest bitmap given to texImage2D, so tests can read the uploaded pixels.
	 */
	Bitmap uploaded;

	/** A fresh GL context in render mode 1, as at the program's start. */
	@Before
	public void installGL() throws Exception {
		current = this;
		// The proxy also implements GL11 and GL11ExtensionPack, so casts of gl to either interface
		// succeed and those calls are logged too.
		gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] {GL10.class, GL11.class, GL11ExtensionPack.class}, (proxy, method, args) -> {
					StringBuilder line = new StringBuilder(method.getName());
					// Reflection passes null args for methods without parameters, which is treated
					// as an empty list.
					for (Object arg : args == null ? new Object[0] : args) {
						line.append(' ').append(text(arg));
					}
					// The line is logged before the switch fills any output array, so
					// glGenFramebuffersOES is logged with [0], not the name it receives.
					calls.add(line.toString());
					switch (method.getName()) {
					case "glGetString":
						// Every glGetString call, whatever it asks for, gets this same extension
						// list.
						return "GL_OES_element_index_uint GL_OES_framebuffer_object";
					case "glCheckFramebufferStatusOES":
						return status;
					case "glGenTextures":
					case "glGenFramebuffersOES":
						((int[]) args[1])[(int) args[2]] = ++names;
						break;
					case "glBindFramebufferOES":
						bound = (int) args[1];
						break;
					case "glGetIntegerv":
						((int[]) args[1])[(int) args[2]] = bound;
						break;
					case "glReadPixels":
						// Fills the buffer's backing array with 255, so every byte read back is
						// 255; the buffer must be array-backed.
						Arrays.fill(((ByteBuffer) args[6]).array(), (byte) 255);
					}
					// Int-returning calls not handled above get 0, since a null for a primitive
					// return type would throw; other calls get null.
					return method.getReturnType() == int.class ? 0 : null;
				});
		Display.setRenderMode(1);
		// Display and renderer share the same proxy, so all drawing lands in one log.
		Display.setGL(gl);
		GLRenderer.gl = gl;
		Field flipY = GLCanvas.class.getDeclaredField("flipY");
		flipY.setAccessible(true);
		// flipY is private and static, so it is reset through reflection to give each test the
		// same starting value.
		flipY.set(null, (byte) -1);
		// Subtracting the current total zeroes the static texture memory count that the glyph
		// cache test reads.
		GLTexture.addMemoryUsage(-GLTexture.getMemoryUsage());
	}

	private static String text(Object arg) {
		// Buffers are logged by absolute reads of their first 8 values, the four 2D points of a
		// quad, leaving the buffer position unchanged.
		if (arg instanceof ShortBuffer || arg instanceof FloatBuffer) {
			Object[] values = new Object[8];
			for (int i = 0; i < 8; i++) {
				values[i] = arg instanceof ShortBuffer ? (Object) ((ShortBuffer) arg).get(i) : ((FloatBuffer) arg).get(i);
			}
			return Arrays.toString(values);
		}
		return arg instanceof int[] ? Arrays.toString((int[]) arg) : String.valueOf(arg);
	}

	/** Fails unless the calls from index from on hold these lines in this order. */
	private void expect(int from, String... lines) {
		for (String line : lines) {
			// The search starts after the previous match, so lines must appear in the given order
			// while other calls may sit between them.
			int i = calls.subList(from, calls.size()).indexOf(line);
			assertTrue("no \"" + line + "\" in " + calls.subList(from, calls.size()), i >= 0);
			from += i + 1;
		}
	}

	private int count(String prefix) {
		return (int) calls.stream().filter(c -> c.startsWith(prefix)).count();
	}

	/** Keeps what GLUtils would hand the GPU. */
	@Implements(GLUtils.class)
	public static class Uploads {
		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
			// Keeps a separate ARGB copy, so later changes to the passed bitmap do not change what
			// the test reads, and logs the size as WxH.
			current.uploaded = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			current.calls.add("texImage2D " + bitmap.getWidth() + "x" + bitmap.getHeight());
		}
	}

	@Test
	public void firstFrameIsDrawnIntoTheGameLayerThenStretchedOverTheScreen() {
		Screen.width = 800;
		Screen.height = 480;
		// The game area is half the screen each way, 400x240, which pads to the power-of-two
		// 512x256 layer.
		Screen.gameWidth = 400;
		Screen.gameHeight = 240;
		new BaseGLSurfaceView(Robolectric.buildActivity(Activity.class).setup().get()) {
			@Override
			public void onViewReady() {
				// What onViewReady draws is what the frames below show: the clip becomes glScissor
				// 10 20 30 40 and the rect a strip from (10,20) to (40,60).
				Graphics g = getScene();
				g.setClip(10, 20, 30, 40);
				g.setColor(255, 0, 0);
				g.fillRect(10, 20, 30, 40);
			}
		};
		GLRenderer renderer = GLRenderer.getInstance();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 800, 480);
		// The game layer: texture 1 padded to 512x256 in framebuffer 2, made once.
		expect(0, "texImage2D 512x256", "glFramebufferTexture2DOES 36160 36064 3553 1 0");
		// Exactly one framebuffer exists after setup.
		assertEquals(1, count("glGenFramebuffersOES"));

		int frame = calls.size();
		renderer.onDrawFrame(gl);
		// The layer frame draws into framebuffer 2 at game coordinates, then framebuffer 0
		// stretches texture 1 over 800x480; texcoords 400/512 = 0.78125 and 240/256 = 0.9375
		// sample only the used part, with v going from 0.9375 at the top of the screen to 0 at the
		// bottom.
		expect(frame, "glBindFramebufferOES 36160 2", "glScissor 10 20 30 40",
				"glVertexPointer 2 5122 0 [10, 20, 40, 20, 10, 60, 40, 60]", "glDrawArrays 5 0 4",
				"glBindFramebufferOES 36160 0", "glScissor 0 0 800 480", "glBindTexture 3553 1",
				"glVertexPointer 2 5122 0 [0, 0, 800, 0, 0, 480, 800, 480]",
				"glTexCoordPointer 2 5126 0 [0.0, 0.9375, 0.78125, 0.9375, 0.0, 0.0, 0.78125, 0.0]",
				"glDrawArrays 5 0 4");

		// A new context after a pause, at the same size: the game layer is made again in it (texture 3 in
		// framebuffer 4), and the next frame is drawn there and stretched from there.
		int resumed = calls.size();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 800, 480);
		renderer.onDrawFrame(gl);
		// The new names 3 and 4 follow because the proxy's counter keeps running from the first
		// context.
		expect(resumed, "glFramebufferTexture2DOES 36160 36064 3553 3 0", "glBindFramebufferOES 36160 4",
				"glDrawArrays 5 0 4", "glBindFramebufferOES 36160 0", "glBindTexture 3553 3", "glDrawArrays 5 0 4");
	}

	@Test
	public void textureUploadsOnceOnFirstDrawPaddedToPowerOfTwoAndScaledUnderTheCap() {
		Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		// A red pixel in the last corner shows the image sits at the origin of the padded upload.
		bitmap.setPixel(99, 59, Color.RED);
		Texture texture = Texture.fromBitmap(bitmap);
		GLCanvas canvas = new GLCanvas();
		// Making a texture and a canvas issues no GL call; upload waits for the first draw.
		assertEquals(0, calls.size());

		canvas.drawTexture(texture, 5, 7, 0);
		canvas.drawTexture(texture, 5, 7, 0);
		// 100x60 pads to 128x64, and the second draw reuses the upload; the texcoords below are
		// 100/128 = 0.78125 and 60/64 = 0.9375.
		assertEquals(1, count("texImage2D 128x64"));
		assertEquals(Color.RED, uploaded.getPixel(99, 59));
		// Column 100 is padding, left as 0.
		assertEquals(0, uploaded.getPixel(100, 59));
		// Only the image is sampled, not the padding.
		expect(0, "glBindTexture 3553 1", "glVertexPointer 2 5122 0 [5, 7, 105, 7, 5, 67, 105, 67]",
				"glTexCoordPointer 2 5126 0 [0.0, 0.0, 0.78125, 0.0, 0.0, 0.9375, 0.78125, 0.9375]");

		texture.recycle();
		canvas.drawTexture(texture, 5, 7, 0);
		expect(0, "glDeleteTextures 1 [1] 0");
		// After recycle the texture is deleted and drawing it adds no glDrawArrays, so the count
		// stays at the two earlier draws.
		assertEquals(2, count("glDrawArrays"));

		// Over the cap of 2048 both sides are halved until it fits, and the whole image is kept.
		bitmap = Bitmap.createBitmap(4000, 100, Bitmap.Config.RGB_565);
		bitmap.eraseColor(Color.BLUE);
		// Sets the last 1000 columns to 0, which RGB_565 reads back as opaque black.
		bitmap.setPixels(new int[1000 * 100], 0, 1000, 3000, 0, 1000, 100);
		GLTexture data = Texture.fromBitmap(bitmap).getData();
		// 4000x100 halves once to 2000x50, under 2048, then pads to 2048x64.
		assertEquals(2000, (int) data.getBoundsWidth());
		data.getTextureId();
		assertEquals(1, count("texImage2D 2048x64"));
		assertEquals(Color.BLUE, uploaded.getPixel(1400, 40));
		// Upload column 1400 comes from source column 2800 (blue) and 1600 from 3200 (black), so
		// the scaled image keeps its full width.
		assertEquals(Color.BLACK, uploaded.getPixel(1600, 40));
	}

	@Test
	public void clipIsFlippedOnlyOnTheDefaultFramebuffer() {
		new GLRenderer(null);
		GLCanvas screen = new GLCanvas();
		screen.setTarget(0, 800, 480);
		screen.begin();
		int from = calls.size();
		screen.setClip(10, 20, 30, 40);
		// On framebuffer 0 y is flipped against height 480: 480 - 20 - 40 = 420; the second clip
		// with width -1 is logged with width 0 and y 480 - 0 - 50 = 430.
		screen.setClip(0, 0, -1, 50);

		GLCanvas layer = Texture.createBlank(64, 32, true).getCanvas();
		// The layer canvas binds its own framebuffer 2 and its clip is passed unflipped; after end
		// the screen clip is flipped again on framebuffer 0.
		layer.begin();
		layer.setClip(10, 20, 30, 40);
		layer.end();
		screen.setClip(10, 20, 30, 40);
		screen.end();
		expect(from, "glScissor 10 420 30 40", "glScissor 0 430 0 50", "glBindFramebufferOES 36160 2",
				"glScissor 10 20 30 40", "glBindFramebufferOES 36160 0", "glScissor 10 420 30 40");
	}

	@Test
	public void colorAlphaIsTheTopByteOnAHundredScale() {
		GLCanvas canvas = new GLCanvas();
		canvas.setColor(0x00FF00);
		canvas.fillRect(0, 0, 1, 1);
		canvas.setColor(0x320000FF);
		canvas.fillRect(0, 0, 1, 1);
		canvas.setColor(0xFFFF0000);
		canvas.fillRect(0, 0, 1, 1);
		canvas.setAlpha(51);
		canvas.setColorRgb(0, 0, 0);
		canvas.fillRect(0, 0, 1, 1);
		// Top byte 0 gives alpha 1.0, 0x32 = 50 gives 0.5 and 0xFF gives 1.0; setAlpha(51) gives
		// 0.2, 51/255, and setColorRgb keeps it.
		expect(0, "glColor4f 0.0 1.0 0.0 1.0", "glColor4f 0.0 0.0 1.0 0.5", "glColor4f 1.0 0.0 0.0 1.0",
				"glColor4f 0.0 0.0 0.0 0.2");
	}

	@Test
	public void glyphsAreCachedPerStringAndColorUntilTheCacheFills() {
		GLCanvas.renderMode = GLCanvas.MODE_ONE;
		TextCache font = new TextCache(TextCache.DEFAULT_SIZE);
		Texture red = font.loadGlyph("A", 0xFF0000);
		// The count, zeroed in installGL, now holds what this one glyph added.
		int size = GLTexture.getMemoryUsage();
		ScreenInfo.width = size;
		// The screen area is set to one glyph's memory, so a limit of twice the screen holds
		// exactly two glyphs.
		ScreenInfo.height = 1;
		// Uploads the red glyph so the later cache clear has texture 1 to delete.
		red.getData().getTextureId();
		assertSame(red, font.loadGlyph("A", 0xFF0000));
		// The cache key is the string with its colour: the same pair returns the same object,
		// another colour a new one.
		assertNotSame(red, font.loadGlyph("A", 0x0000FF));

		// Two glyphs reach the limit of twice the screen: the next new string empties the cache.
		Texture b = font.loadGlyph("B", 0xFF0000);
		expect(0, "glDeleteTextures 1 [1] 0");
		// After the clear only B is counted, one glyph's worth.
		assertEquals(size, GLTexture.getMemoryUsage());
		assertSame(b, font.loadGlyph("B", 0xFF0000));
		assertNotSame(red, font.loadGlyph("A", 0xFF0000));
	}

	@Test
	public void blankTextureGetsOneCompleteFramebuffer() {
		new GLRenderer(null);
		// A framebuffer bound beforehand, which creating the blank texture's framebuffer must
		// rebind afterwards.
		bound = 9;
		Texture texture = Texture.createBlank(64, 32, true);
		// The framebuffer is made on the first getCanvas and the same canvas is returned after.
		assertSame(texture.getCanvas(), texture.getCanvas());
		expect(0, "texImage2D 64x32", "glGenFramebuffersOES 1 [0] 0", "glBindFramebufferOES 36160 2",
				"glFramebufferTexture2DOES 36160 36064 3553 1 0", "glCheckFramebufferStatusOES 36160",
				"glBindFramebufferOES 36160 9");
		assertEquals(1, count("glGenFramebuffersOES"));
		texture.recycle();
		expect(0, "glDeleteTextures 1 [1] 0", "glDeleteFramebuffersOES 1 [2] 0");

		// Any status other than complete makes getCanvas throw with the status in lowercase hex.
		status = 0x8CD6;
		RuntimeException e = assertThrows(RuntimeException.class, () -> Texture.createBlank(8, 8, false).getCanvas());
		assertEquals("Framebuffer is not complete: 8cd6", e.getMessage());
	}
}
