package engineBase.res;

import android.graphics.BitmapFactory;

import engineBase.graphics.GameEngine;
import engineBase.graphics.Graphics;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An image: unsigned byte frame count, per frame short x, y, w, h, then int length and the PNG
 * bytes. Type 13 is a sheet whose frame a sprite may choose.
 */
public class PngRes extends Res {
	/**
	 * Every decoded image, by resource id.
	 */
	public static Map<String, GameEngine> imageCache = new ConcurrentHashMap<String, GameEngine>();

	public byte type;
	public int maxFrame;
	short[][] frames;
	byte[] data;

	final void readPng(DataInputStream dis) throws IOException {
		// The count is an unsigned byte, so 0 to 255 frames. With 0 frames, maxFrame is -1 and
		// every frame is the whole image.
		frames = new short[dis.readUnsignedByte()][4];
		for (int i = 0; i < frames.length; i++) {
			for (int k = 0; k < 4; k++) {
				frames[i][k] = dis.readShort();
			}
		}
		maxFrame = frames.length - 1;
		// readFully throws EOFException if the file ends before length bytes.
		data = new byte[dis.readInt()];
		dis.readFully(data);
	}

	/**
	 * Decodes the PNG once; later calls take it from imageCache. Null once released.
	 */
	public GameEngine getImage(boolean vital) {
		// The key is the id as text, shared by every PngRes with that id.
		String key = String.valueOf(id);
		GameEngine img = imageCache.get(key);
		if (img == null && data != null) {
			img = GameEngine.fromBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
			imageCache.put(key, img);
		}
		return img;
	}

	public void clearImage() {
		GameEngine img = imageCache.remove(String.valueOf(id));
		if (img != null) {
			img.recycle();
		}
	}

	@Override
	public void release() {
		clearImage();
		// data is dropped after the cache entry, so getImage cannot decode it again.
		data = null;
	}

	public int imageWidth() {
		GameEngine img = getImage(true);
		return img != null ? img.getWidth() : 0;
	}

	/**
	 * {x, y, w, h} of the frame; a frame outside the table is the whole image.
	 */
	public short[] getFrameRect(int frame) {
		// Frame -1, which paint passes, falls through to the whole image.
		if (frame >= 0 && frame < frames.length) {
			return frames[frame];
		}
		GameEngine img = getImage(true);
		// With no image the rect is all zeros, which drawRegion skips as empty.
		return img == null ? new short[4] : new short[] { 0, 0, (short) img.getWidth(), (short) img.getHeight() };
	}

	public void drawFrame(Graphics g, int x, int y, int frame, int palette, int transform, boolean vital) {
		short[] rect = getFrameRect(frame);
		Res.drawRegion(g, getImage(vital), rect[0], rect[1], rect[2], rect[3], transform, x, y, 0);
	}

	@Override
	public void paint(Graphics g, int x, int y, int anchor) {
		drawFrame(g, x, y, -1, 0, 0, true);
	}

	@Override
	public void paint(Graphics g, int x, int y, int viewX, int viewY, int width, int height) {
		// viewX and viewY pick a region of the image, not of the screen.
		Res.drawRegion(g, getImage(true), viewX, viewY, width, height, 0, x, y, 0);
	}
}
