/*
 * Holds a GLTexture and its pixel size, built by static factories from bitmaps, streams, assets,
 * text or pixel arrays. getCanvas attaches the texture to a new framebuffer object on first use
 * and returns a GLCanvas aimed at it, so drawing between that canvas's begin and end lands in the
 * texture. recycle frees the GL texture and, if a canvas was made, its framebuffer.
 */
package engineBase.graphics.opengl;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import engineBase.graphics.Display;
import engineBase.graphics.opengl.base.GLRenderer;
import engineBase.graphics.opengl.base.GLTexture;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class Texture {
	GLTexture data;
	GLCanvas canvas;
	int width;
	int height;
	/**
	 * Set only when createFramebuffer runs, and freed by releaseBuffers.
	 */
	private int framebufferId[];
	private int depthBufferId[];
	/**
	 * fromAsset needs this, and setActivity sets it.
	 */
	private static Activity activity;

	protected Texture() {
	}

	/**
	 * Returns -1 when framebuffer objects are unsupported. Otherwise it builds one with the
	 * texture as color attachment 0, rebinds the framebuffer that was bound before, and returns
	 * the new id.
	 */
	private int createFramebuffer(GL10 gl, int textureId) {
		int framebuffer = -1;

		if (!Display.supportsFramebufferObject(gl)) {
			System.out.println("unsupportsFrameBufferObject!!!");
		} else {
			GL11ExtensionPack gl11ep = (GL11ExtensionPack) gl;

			// Reading the error first clears any earlier one, so the checks below report only
			// these calls.
			int err = gl.glGetError();
			if (err != GL10.GL_NO_ERROR) {
				System.out.println("glGetError:" + err);
			}
			framebufferId = new int[1];
			gl11ep.glGenFramebuffersOES(1, framebufferId, 0);

			err = gl.glGetError();
			if (err != GL10.GL_NO_ERROR) {
				System.out.println("glGetError:" + err);
			}

			framebuffer = framebufferId[0];

			int boundFramebuffer[] = new int[1];
			// Saved so the framebuffer bound by the caller is bound again after setup.
			gl.glGetIntegerv(GL11ExtensionPack.GL_FRAMEBUFFER_BINDING_OES, boundFramebuffer, 0);

			gl11ep.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, framebuffer);

			err = gl.glGetError();
			if (err != GL10.GL_NO_ERROR) {
				System.out.println("glGetError:" + err);
			}

			gl11ep.glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D, textureId, 0);

			err = gl.glGetError();
			if (err != GL10.GL_NO_ERROR) {
				System.out.println("glGetError:" + err);
			}

			int status = gl11ep.glCheckFramebufferStatusOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES);

			// An incomplete framebuffer throws instead of returning an unusable id.
			if (status != GL11ExtensionPack.GL_FRAMEBUFFER_COMPLETE_OES) {
				throw new RuntimeException("Framebuffer is not complete: " + Integer.toHexString(status));
			}

			gl11ep.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, boundFramebuffer[0]);
			err = gl.glGetError();
			if (err != GL10.GL_NO_ERROR) {
				System.out.println("glGetError:" + err);
			}
		}
		return framebuffer;

	}

	/**
	 * Rotates about the center, then mirrors x for flip bit 0 and y for bit 1. With degrees 0 the
	 * bitmap is returned unchanged and flip is ignored.
	 */
	public static Bitmap rotateAndFlip(Bitmap src, int degrees, int flip) {

		if (degrees != 0 && src != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) src.getWidth() / 2, (float) src.getHeight() / 2);
			float sx = (flip & 1) == 1 ? -1F : 1F;
			float sy = (flip & 2) == 2 ? -1F : 1F;
			m.postScale(sx, sy);
			try {
				Bitmap transformed = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
				// When a new bitmap is made, the source is recycled, so callers must use only the
				// returned bitmap. An out-of-memory error leaves the source as it was.
				if (src != transformed) {
					src.recycle();
					src = transformed;
				}
			} catch (OutOfMemoryError ex) {

			}
		}
		return src;
	}

	public static Texture createBlank(int width, int height, boolean alpha) {
		Texture texture = new Texture();
		// ARGB_8888 keeps alpha, while RGB_565 drops it and uses half the bytes per pixel.
		Bitmap blank = Bitmap.createBitmap(width, height, alpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		texture.data = new GLTexture(blank);
		texture.width = width;
		texture.height = height;
		return texture;
	}

	public static Texture fromBitmap(Bitmap src) {
		Texture texture = null;
		if (src != null) {
			texture = new Texture();
			texture.data = new GLTexture(src);
			texture.width = src.getWidth();
			texture.height = src.getHeight();
		}
		return texture;
	}

	/**
	 * hardAlpha is on a 0 to 100 scale and replaces the alpha of every non-zero pixel; a negative
	 * hardAlpha keeps each pixel's own alpha. r, g and b are added to the channels and capped at
	 * 255. For example, 0xFF102030 with 0x10 added to each channel and hardAlpha 50 becomes
	 * 0x7F203040.
	 */
	public static Texture adjustColor(Bitmap bitmap, int hardAlpha, int r, int g, int b) {
		if (bitmap == null) {
			return null;
		}
		try {
			int[] pixels;
			if (hardAlpha >= 0) {
				hardAlpha = hardAlpha * 255 / 100;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			int r2, g2, b2;
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					int index = i * width + j;
					int pixel = pixels[index];
					r2 = ((pixel >> 16) & 0xff) + r;
					r2 = r2 > 255 ? 255 : r2;
					g2 = ((pixel >> 8) & 0xff) + g;
					g2 = g2 > 255 ? 255 : g2;
					b2 = (pixel & 0xff) + b;
					b2 = b2 > 255 ? 255 : b2;
					// Pixels that are exactly 0 keep alpha 0 and stay transparent, even though
					// their color channels change.
					if (pixel != 0) {
						if (hardAlpha >= 0) {
							pixel = (hardAlpha << 24);
						}
					}
					pixel = (pixel & 0xff000000) + ((r2 << 16) & 0x00ff0000) + ((g2 << 8) & 0x0000ff00) + (b2 & 0xff);
					pixels[index] = pixel;
				}
			}
			return fromPixels(pixels, width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Texture createRegion(Texture src, int x, int y, int width, int height, int transform) {
		return new Texture();
	}

	/**
	 * Always returns a Texture; if decoding fails, its data is null and its size is 0. The stream
	 * is closed in every case.
	 */
	public static Texture fromStream(InputStream stream) {
		Texture texture = new Texture();
		try {
			Bitmap src = BitmapFactory.decodeStream(stream);
			if (src != null) {
				texture.data = new GLTexture(src);
				texture.width = src.getWidth();
				texture.height = src.getHeight();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return texture;
	}

	public static Texture fromAsset(String fileName) {
		Texture texture = new Texture();
		InputStream stream = null;
		try {
			// If setActivity was never called, the null activity throws here, and the exception is
			// caught, leaving an empty texture.
			AssetManager manager = activity.getAssets();
			stream = manager.open(fileName);
			if (stream != null) {
				Bitmap src = BitmapFactory.decodeStream(stream);
				if (src != null) {
					texture.data = new GLTexture(src);
					texture.width = src.getWidth();
					texture.height = src.getHeight();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return texture;
	}

	public static Texture fromText(String text, int textSize, int color) {
		Texture texture = new Texture();
		GLTexture data = new GLTexture(text, "宋体", textSize, color);
		texture.data = data;
		// The size comes from the text bounds that GLTexture measured, not from textSize.
		texture.width = (int) data.getBoundsWidth();
		texture.height = (int) data.getBoundsHeight();
		return texture;
	}

	/**
	 * The array is read row by row with a stride of width, so it needs at least width*height
	 * entries. Any exception yields null.
	 */
	public static Texture fromPixels(int[] rgb, int width, int height) {
		Bitmap src = null;
		Texture result = null;
		try {
			result = new Texture();
			src = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			src.setPixels(rgb, 0, width, 0, 0, width, height);

			result.data = new GLTexture(src);
			result.width = width;
			result.height = height;
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	public static Texture fromPixelsAlpha(int[] rgba, int width, int height, boolean isUseHardwareAlpha) {
		Bitmap src = null;
		Texture result = new Texture();
		// Unlike fromPixels, exceptions here reach the caller.
		src = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		src.setPixels(rgba, 0, width, 0, 0, width, height);

		result.data = new GLTexture(src);
		result.width = width;
		result.height = height;

		return result;
	}

	public static void setActivity(Activity activity) {
		Texture.activity = activity;
	}

	public GLTexture getData() {
		return data;
	}

	/**
	 * Creates the framebuffer and canvas on the first call only and returns the same canvas
	 * afterwards. The canvas's clip starts at the texture's full size.
	 */
	public GLCanvas getCanvas() {
		if (canvas == null) {
			GL10 gl = GLRenderer.gl;
			GLRenderer.getInstance();
			GLRenderer.getInstance().getViewport();

			int framebuffer = createFramebuffer(gl, data.getTextureId());
			canvas = new GLCanvas();
			canvas.setTarget(framebuffer, getWidth(), getHeight());
			canvas.setLineWidth(1);
		}
		return canvas;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void recycle() {
		if (data != null) {
			data.release(GLRenderer.gl);
		}
		// Runs after the texture is released and frees the framebuffer built for the canvas.
		releaseBuffers();
	}

	public void releaseBuffers() {
		// A framebuffer exists only once getCanvas has run, so nothing is deleted otherwise.
		// Deletion is also skipped when GLRenderer.gl is null or lacks framebuffer objects.
		if (canvas != null) {
			GL10 gl = GLRenderer.gl;

			if (gl != null && Display.supportsFramebufferObject(gl)) {
				GL11ExtensionPack gl11ep = (GL11ExtensionPack) gl;

				if (framebufferId != null) {
					gl11ep.glDeleteFramebuffersOES(1, framebufferId, 0);
				}
				if (depthBufferId != null) {
					gl11ep.glDeleteRenderbuffersOES(1, depthBufferId, 0);
				}
			}
		}
	}
}
