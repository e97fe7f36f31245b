package engineBase.graphics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import engineBase.graphics.opengl.Texture;
import engineBase.res.PngRes;

/**
 * An image the engine draws and draws into: a Bitmap in render mode 0, a Texture with its own
 * framebuffer in mode 1.
 */
public class GameEngine {
	private Bitmap bitmap;
	private Texture surface;
	private Graphics graphics;

	/**
	 * Runs for each new GL context: textures of the old one are gone, so decoded images are
	 * dropped and decoded again on use.
	 */
	public static void init(Activity activity) {
		Texture.setActivity(activity);
		PngRes.imageCache.clear();
	}

	/**
	 * Only one of bitmap and surface is set, chosen by the mode at creation; a later mode change
	 * does not convert it.
	 */
	public static GameEngine create(int width, int height, boolean alpha) {
		GameEngine img = new GameEngine();
		if (Display.getRenderMode() == 0) {
			img.bitmap = Bitmap.createBitmap(width, height, alpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		} else {
			img.surface = Texture.createBlank(width, height, alpha);
		}
		return img;
	}

	/**
	 * In mode 1 the bitmap is uploaded into a Texture and is not stored here.
	 */
	public static GameEngine fromBitmap(Bitmap bitmap) {
		GameEngine img = new GameEngine();
		if (Display.getRenderMode() == 0) {
			img.bitmap = bitmap;
		} else {
			img.surface = Texture.fromBitmap(bitmap);
		}
		return img;
	}

	public Graphics getGraphics() {
		if (graphics == null) {
			// Made on first use and then kept, so every call draws into the same canvas.
			graphics = bitmap != null ? new Graphics(new Canvas(bitmap)) : new Graphics(surface.getCanvas());
		}
		return graphics;
	}

	public Texture getSurface() {
		return surface;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return bitmap != null ? bitmap.getWidth() : surface.getWidth();
	}

	public int getHeight() {
		return bitmap != null ? bitmap.getHeight() : surface.getHeight();
	}

	public void release() {
		recycle();
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
		} else {
			surface.recycle();
		}
	}
}
