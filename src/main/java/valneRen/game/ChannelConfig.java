package valneRen.game;

import java.nio.charset.StandardCharsets;

import engineBase.io.Rms;
import scriptAPI.core.ScreenInfo;
import valneRen.ServerConfig;

/**
 * The login channel: which login path the game takes, and the passport server that answered.
 * Login mode 0 is the game's own account login (AccountService, scene 4); 1 is the platform's
 * login (PopupUi, scene 71). The game's own login is the default, since no platform SDK signs in
 * here; the channel config reply (passport request 91) sets it.
 */
public class ChannelConfig {
	/**
	 * Mode 0, the game's own login, holds until a type 91 reply sets another.
	 */
	static int loginMode = 0;
	/** Record store that keeps the passport server address that last answered. */
	static final String STORE = "channel";

	public static int getLoginMode() {
		return loginMode;
	}

	public static int getMode() {
		return getLoginMode();
	}

	public static int getChannelCode() {
		return getLoginMode();
	}

	/**
	 * Reads the channel config text. Fields are split on "`"; field 0 is the login mode. An error
	 * reply ("<negative code>`<message>") keeps the mode.
	 */
	public static void handleType91Response(String text) {
		// split always gives at least one field, so text without "`" is taken whole. Example:
		// "1`ok" gives mode 1, and a non-number keeps the mode.
		String mode = text.split("`")[0].trim();
		if (ScreenInfo.isNumber(mode)) {
			loginMode = ScreenInfo.parseInt(mode);
		}
	}

	/**
	 * A passport reply came after a failover: the server address now in use works, so it is kept
	 * in the record store for a later start.
	 */
	public static void onServerSwitched() {
		// Record 0 is overwritten with the UTF-8 bytes of the address.
		new Rms(STORE).writeRecord(0, ServerConfig.getServerAddress().getBytes(StandardCharsets.UTF_8));
	}
}
