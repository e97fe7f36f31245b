package valneRen.game.channel;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import valneRen.game.GameUi;

/**
 * Actions of the channel screens: the chat channel open and the answers -8191 to -8180 of the chat
 * channels (their messages are ChannelChatActions'), and the share of the game.
 */
public class ChannelActions {
	/**
	 * Set once the share SDK reports the game as shared.
	 */
	public static boolean shared;
	/** The chat channel of the player's country (channel 0), and the channel open (-1: none). */
	public static int countryChannel, openChannel = -1;

	public static void onShared() {
		shared = true;
	}

	/** Makes a chat channel the open one, the one the chat entry stands for. */
	public static void open(int channel) {
		openChannel = channel;
	}

	/** The chat entry under the country panel: the channel icon (image 10800). */
	public static void drawEntry(int x, int y) {
		ConfigApi.drawImage(10800, x, y, 0);
	}

	/** The common head of the channel answers: byte result (0 ok), String message; a failure's message shows. */
	static boolean readResult(String key) {
		byte result = DataReader.readByte(key);
		String msg = DataReader.readString(key);
		// An empty message shows nothing, even on failure. A success never shows its message.
		if (result != 0 && !msg.equals("")) {
			GameUi.showMessage(msg);
		}
		return result == 0;
	}

	/** -8191, a channel the server opened: the head, then int channel. */
	public static void onPacket8191(String key) {
		if (readResult(key)) {
			// The channel is read only after a successful head. On failure the open channel stays
			// as it was.
			openChannel = DataReader.readInt(key);
		}
	}

	/**
	 * This answer and the ones below carry only the common head.
	 */
	public static void onPacket8190(String key) {
		readResult(key);
	}

	public static void onPacket8189(String key) {
		readResult(key);
	}

	public static void onPacket8188(String key) {
		readResult(key);
	}

	public static void onPacket8187(String key) {
		readResult(key);
	}

	public static void onPacket8185(String key) {
		readResult(key);
	}

	public static void onPacket8184(String key) {
		readResult(key);
	}

	public static void onPacket8183(String key) {
		readResult(key);
	}

	public static void onPacket8182(String key) {
		readResult(key);
	}

	public static void onPacket8181(String key) {
		readResult(key);
	}

	public static void onPacket8180(String key) {
		readResult(key);
	}
}
