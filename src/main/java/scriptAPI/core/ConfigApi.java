package scriptAPI.core;

import java.util.HashMap;
import java.util.HashSet;

import engineBase.map.Sprite;
import engineBase.res.PngRes;
import engineBase.res.Res;
import engineBase.res.ResManager;
import engineBase.res.Resource;

/**
 * The numbered resources: images (engineBase.res PngRes, drawn top-left; a frame outside an
 * image's frame table is the whole image) and sprite animations kept by a name. Lookups do not
 * wait: an image that is not loaded yet measures 0 and draws nothing, and the resource loader
 * brings it for a later frame.
 */
public class ConfigApi {
	/**
	 * Keyed by the caller's String; entries stay across frames until reset.
	 */
	static final HashMap<String, Sprite> animations = new HashMap<String, Sprite>();

	/** Ids that are neither in the assets nor in the record store: they come from the resource server. */
	static final HashSet<Integer> notLocal = new HashSet<Integer>();

	/**
	 * The image: from the assets or the record store at once, so that the sizes a screen measures
	 * when it lays itself out are there; else as the resource server delivers it (null until then).
	 */
	static PngRes png(int id) {
		Res res = null;
		// A local miss is remembered and never removed, so each id asks ResManager.getLocalRes at
		// most once and after that goes to Res.getRes.
		if (!notLocal.contains(id)) {
			res = ResManager.getLocalRes(id);
			if (res == null) {
				notLocal.add(id);
			}
		}
		if (res == null) {
			res = Res.getRes(id);
		}
		// Any other kind of resource under this id counts as no image, so it measures 0 and draws
		// nothing.
		return res instanceof PngRes ? (PngRes) res : null;
	}

	public static int getImageWidth(int id, int frame) {
		PngRes png = png(id);
		// In the frame rect, index 2 is the width and index 3 the height.
		return png == null ? 0 : png.getFrameRect(frame)[2];
	}

	public static int getImageHeight(int id, int frame) {
		PngRes png = png(id);
		return png == null ? 0 : png.getFrameRect(frame)[3];
	}

	/**
	 * Frame 0 of the image at (x, y), its top-left corner; transform 1 flips it vertically, 2
	 * mirrors it.
	 */
	public static void drawImage(int id, int x, int y, int transform) {
		PngRes png = png(id);
		if (png != null) {
			// Always frame 0; the other frames can only be measured through this class.
			png.drawFrame(Graphics.target, x, y, 0, 0, transform, false);
		}
	}

	/**
	 * Keyed data from a resource source (ResManager.getData): null until it has arrived.
	 */
	public static byte[] download(String source, String path, String key, boolean vital) {
		return ResManager.getData(source, path, key, vital);
	}

	/**
	 * Queues the package at source + path for the resource loader; download(source, path, path,
	 * ...) hands it out once it has arrived. The size (in KB) is the engine's business.
	 */
	public static void downloadPackage(String source, String path, int sizeKb) {
		// The path is passed as the key too, so download(source, path, path, ...) finds this
		// entry. sizeKb is not passed on.
		ResManager.getData(source, path, path, false);
	}

	/**
	 * Drops the decoded images and cached resources; they load again on use.
	 */
	public static void reset() {
		// Animations are emptied as well, so createAnimation builds each Sprite again instead of
		// keeping one made from a dropped resource.
		ResManager.clearAllBuffer(true);
		animations.clear();
	}

	/**
	 * A pixel size as the layout uses it: resources are made in logical units already.
	 */
	public static int scale(int value, int mode) {
		// mode is ignored: scale(40, 1) is 40.
		return value;
	}

	/**
	 * A looping-capable animation of sprite resource resId at (x, y), kept under key. A key that
	 * exists stays; while the resource is still loading nothing is made and a later call retries.
	 */
	public static void createAnimation(String key, int resId, int x, int y) {
		if (!animations.containsKey(key)) {
			// Until Res.getRes yields a Resource, no Sprite is made and the key stays free, so the
			// next call tries again.
			Res res = Res.getRes(resId);
			if (res instanceof Resource) {
				// x and y are used only here; once the key exists a later createAnimation does not
				// move it, so use setAnimationPosition.
				animations.put(key, new Sprite((Resource) res, x, y));
			}
		}
	}

	/**
	 * Plays sequence seq; loops -1 repeats it for ever, n > 0 plays it n more times.
	 */
	public static void setAnimationAction(String key, int seq, int loops) {
		Sprite sprite = animations.get(key);
		if (sprite != null) {
			sprite.play(seq, loops);
		}
	}

	public static void setAnimationPosition(String key, int x, int y) {
		Sprite sprite = animations.get(key);
		if (sprite != null) {
			sprite.setPosition(x, y);
		}
	}

	public static void drawAnimation(String key) {
		Sprite sprite = animations.get(key);
		if (sprite != null) {
			sprite.paint(Graphics.target, 0);
		}
	}

	/**
	 * Advances the animation by the wall clock (deltaTime is not needed for that).
	 */
	public static void updateAnimation(String key, int deltaTime) {
		Sprite sprite = animations.get(key);
		if (sprite != null) {
			sprite.update();
		}
	}

	// Other names of the members above, as the game files call them.

	public static int getWidth(int id, int frame) {
		return getImageWidth(id, frame);
	}

	public static int getIconWidth(int id, int frame) {
		return getImageWidth(id, frame);
	}

	public static int getItemWidth(int id, int frame) {
		return getImageWidth(id, frame);
	}

	public static int imageWidth(int id, int frame) {
		return getImageWidth(id, frame);
	}

	public static int iconWidth(int id, int frame) {
		return getImageWidth(id, frame);
	}

	public static int textWidth(int id, int frame) {
		return getImageWidth(id, frame);
	}

	/**
	 * a(id, frame) measures the width and b(id, frame) the height; a with four ints draws.
	 */
	public static int a(int id, int frame) {
		return getImageWidth(id, frame);
	}

	public static int getHeight(int id, int frame) {
		return getImageHeight(id, frame);
	}

	public static int getIconHeight(int id, int frame) {
		return getImageHeight(id, frame);
	}

	public static int getItemHeight(int id, int frame) {
		return getImageHeight(id, frame);
	}

	public static int imageHeight(int id, int frame) {
		return getImageHeight(id, frame);
	}

	public static int iconHeight(int id, int frame) {
		return getImageHeight(id, frame);
	}

	public static int resourceHeight(int id, int frame) {
		return getImageHeight(id, frame);
	}

	/**
	 * This one and the two below it return the image height, whatever their names say.
	 */
	public static int getValue(int id, int frame) {
		return getImageHeight(id, frame);
	}

	public static int getInt(int id, int frame) {
		return getImageHeight(id, frame);
	}

	public static int getConfigInt(int id, int frame) {
		return getImageHeight(id, frame);
	}

	public static int b(int id, int frame) {
		return getImageHeight(id, frame);
	}

	public static void draw(int id, int x, int y, int transform) {
		drawImage(id, x, y, transform);
	}

	public static void drawIcon(int id, int x, int y, int transform) {
		drawImage(id, x, y, transform);
	}

	public static void drawItem(int id, int x, int y, int transform) {
		drawImage(id, x, y, transform);
	}

	public static void a(int id, int x, int y, int transform) {
		drawImage(id, x, y, transform);
	}

	public static int adjustHeight(int value, int mode) {
		return scale(value, mode);
	}

	/**
	 * The title screen's: this frame's keys and tap are spent.
	 */
	public static void clear() {
		InputState.clearKeys();
	}
}
