package valneRen.data;

/**
 * The game's texts by id. No text table ships with the game and nothing loads one, so the text
 * shown is the default that the caller passes. A default is the text's key: a type prefix ("di_"
 * plain text, "re_" and "res_" text with values) and then the text itself; the prefix is not shown.
 * Each {name, value} argument shows its value right after the name in the text, or, when the
 * text does not hold the name, after the text as " name:value". Arguments with a blank name are
 * left out.
 */
public class TextTable {
	/**
	 * id is not used; the result depends only on defaultText and args.
	 */
	public static String getText(int id, String defaultText, String[][] args) {
		// Only one lower-case prefix and its underscore are cut: "res_gold" becomes "gold". A null
		// defaultText throws.
		String text = defaultText.replaceFirst("^[a-z]+_", "");
		for (int i = 0; args != null && i < args.length; i++) {
			String name = args[i][0];
			// String.valueOf makes a null value show as "null".
			String value = String.valueOf(args[i][1]);
			// indexOf("") is 0, so blank names must be skipped below or their values would go to
			// the front.
			int at = text.indexOf(name);
			if (name.length() == 0) {
				continue;
			} else if (at >= 0) {
				// The value goes after the first match only: "gold" with {"gold","5"} becomes
				// "gold5". Later arguments also search values inserted before them.
				at += name.length();
				text = text.substring(0, at) + value + text.substring(at);
			} else {
				text += " " + name + ":" + value;
			}
		}
		return text;
	}

	public static String get(int id, String defaultText, String[][] args) {
		return getText(id, defaultText, args);
	}

	public static String lookup(int id, String defaultText, String[][] args) {
		return getText(id, defaultText, args);
	}

	public static String text(int id, String defaultText, String[][] args) {
		return getText(id, defaultText, args);
	}

	public static String a(int id, String defaultText, String[][] args) {
		return getText(id, defaultText, args);
	}
}
