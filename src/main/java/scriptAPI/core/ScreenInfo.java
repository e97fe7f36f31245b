package scriptAPI.core;

import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;

import engineBase.debug.Log2;
import engineBase.util.MathUtil;
import main.MainMIDlet;
import main.RenderViewHolder;

/**
 * The screen as the game sees it (logical units), the clock, number parsing, the log and the
 * platform.
 */
public class ScreenInfo {
	/** The platform code the game checks: 3 is Android (2 and 3 pick the title backgrounds). */
	public static final int PLATFORM_ANDROID = 3;

	public static int getWidth() {
		return engineBase.screen.ScreenInfo.width;
	}

	public static int getHeight() {
		return engineBase.screen.ScreenInfo.height;
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * The decimal number in s (blanks around it ignored); 0 when s holds none.
	 */
	public static int parseInt(String s) {
		try {
			// Blanks are trimmed: " 42 " gives 42. Null, "", "4.2" and numbers outside the int
			// range all give 0, because the NullPointerException and NumberFormatException are
			// caught.
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static long toLong(String s) {
		try {
			// Same rules as parseInt, for the long range.
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * Whether s is one or more decimal digits.
	 */
	public static boolean isNumber(String s) {
		// Null and "" are not numbers.
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			// No sign or point is allowed, so "-5" gives false. A long digit string passes here,
			// yet parseInt turns its overflow into 0.
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static void log(String s) {
		Log2.log(s);
	}

	public static int getPlatform() {
		// Always 3; the game's platform checks depend on this value.
		return PLATFORM_ANDROID;
	}

	/**
	 * Opens the address in the phone's browser.
	 */
	public static void openUrl(String url) {
		try {
			// Uri.parse does not check the address. When no app can open it, the
			// ActivityNotFoundException is logged instead of thrown.
			MainMIDlet.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (RuntimeException e) {
			log("cannot open " + url + ": " + e);
		}
	}

	public static void exit() {
		RenderViewHolder.exitApp();
	}

	/**
	 * A server reply's text: UTF-8, "" for none.
	 */
	public static String decodeText(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8, so this is not reached.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * How the rect (x, y, w, h) lies to (x2, y2, w2, h2): 1 when they are disjoint
	 * (MathUtil.rectRelation).
	 */
	public static int checkRectOverlap(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
		return MathUtil.rectRelation(x, y, w, h, x2, y2, w2, h2);
	}

	// Other names of the members above, and drawing calls made through this class.

	public static int width() {
		return getWidth();
	}

	public static int getScreenWidth() {
		return getWidth();
	}

	public static int getScreenHeight() {
		return getHeight();
	}

	public static long currentTime() {
		return currentTimeMillis();
	}

	public static int toInt(String s) {
		return parseInt(s);
	}

	public static int parseNumber(String s) {
		return parseInt(s);
	}

	/**
	 * The pay calls' name of parseInt: its result is the amount startPay takes.
	 */
	public static int encode(String s) {
		// "30" gives 30; text with no number gives 0.
		return parseInt(s);
	}

	public static boolean isNumeric(String s) {
		return isNumber(s);
	}

	public static void debugPrint(String s) {
		log(s);
	}

	public static int getType() {
		return getPlatform();
	}

	public static String bytesToString(byte[] bytes) {
		return decodeText(bytes);
	}

	public static void setClip(int x, int y, int w, int h) {
		Graphics.setClip(x, y, w, h);
	}

	public static int[] getClip() {
		return Graphics.getClip();
	}

	public static int stringWidth(String s) {
		return Graphics.stringWidth(s);
	}
}
