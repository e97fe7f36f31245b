package valneRen.game.channel;

import java.util.ArrayList;

import scriptAPI.core.DataReader;
import valneRen.game.AchievementManager;
import valneRen.game.GameUi;

/**
 * The chat channels' messages (replies to 24592-24600, and the passport's text reply of type
 * 16): the newest lines are kept as "sender: text" by channel, oldest first.
 */
public class ChannelChatActions {
	static final int MAX_LINES = 50;
	public static final ArrayList<String> lines = new ArrayList<String>();
	public static final ArrayList<Integer> channels = new ArrayList<Integer>();

	static void add(int channel, String sender, String text) {
		// At 50 lines the oldest line and its channel go first. Both lists therefore stay parallel
		// and never exceed 50.
		if (lines.size() == MAX_LINES) {
			lines.remove(0);
			channels.remove(0);
		}
		lines.add(sender + ": " + text);
		channels.add(channel);
	}

	/** New messages: short n, then n x {byte channel, String sender, String text}. */
	public static void onPacket8176(String key) {
		// A zero or negative count reads nothing more.
		for (int n = DataReader.readShort(key); n > 0; n--) {
			int channel = DataReader.readByte(key);
			String sender = DataReader.readString(key);
			add(channel, sender, DataReader.readString(key));
		}
	}

	/** Sending and the other channel replies: the common head. */
	public static void onPacket8174(String key) {
		AchievementManager.readResult(key);
	}

	public static void onPacket8172(String key) {
		AchievementManager.readResult(key);
	}

	public static void onPacket8170(String key) {
		AchievementManager.readResult(key);
	}

	public static void onPacket8168(String key) {
		AchievementManager.readResult(key);
	}

	/**
	 * Messages as passport text: "-N`message" on an error (shown), else one line per message,
	 * channel`sender`text.
	 */
	public static void handleType16Response(String text) {
		if (text.startsWith("-")) {
			// Shows the text after the first backquote. With no backquote, indexOf gives -1 and
			// the whole text shows.
			GameUi.showMessage(text.substring(text.indexOf('`') + 1));
			return;
		}
		for (String line : text.split("\n")) {
			// The limit of 3 keeps backquotes inside the text: "2`x`a`b" gives the text "a`b".
			String[] f = line.split("`", 3);
			// Lines with fewer than three fields, or with a non-numeric channel, are skipped, so
			// parseInt never sees letters.
			if (f.length == 3 && f[0].trim().matches("-?\\d+")) {
				add(Integer.parseInt(f[0].trim()), f[1], f[2]);
			}
		}
	}
}
