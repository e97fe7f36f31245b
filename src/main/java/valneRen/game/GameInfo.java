package valneRen.game;

/**
 * The build's channel settings, sent to the servers and compared by the title screen, the channel
 * classes and the recharge screen. A partner build (a distribution channel or platform SDK) would
 * put its own values here; this build is the game's own, so each partner tag is empty and matches
 * none of the codes the callers compare with ("txdt01", "UCZBIOS", "005", "RXDW", "gwan", "UCZB" ...).
 * The user name and session time are sign-in values: no platform sign-in exists here, so they
 * answer "not signed in".
 */
public class GameInfo {
	/**
	 * Client type (cType) = prefix + suffix. "1003": a client that picks its backgrounds by screen
	 * size (GameState, TitleScreen), and the platform id QqChannel names for all but one channel.
	 */
	static String userTokenPrefix = "10";
	/**
	 * Joined to the prefix as text: "10" + "03" gives "1003". A change to either half changes the
	 * whole client type.
	 */
	static String userTokenSuffix = "03";
	/** Client version (cVersion), a number as text. */
	static String userLevelValue = "1";
	/** Channel id sent to the passport and game servers. */
	static String channelId = "";
	/**
	 * These four stay empty, so an equals check against any non-empty code is false.
	 */
	static String channelCode = "";
	static String certificate = "";
	static String gameCode = "";
	static String publisher = "";
	/** Not one of the "j2me", "PC" and "flash" clients the recharge page knows. */
	static String platform = "android";
	/**
	 * Nothing in this class sets this or the session time, so they keep the not-signed-in values.
	 */
	static String userName = "";
	static String sessionTimeValue = "0";

	public static String getUserTokenPrefix() {
		return userTokenPrefix;
	}

	public static String getUserTokenSuffix() {
		return userTokenSuffix;
	}

	public static String getUserLevelValue() {
		return userLevelValue;
	}

	public static String getChannelId() {
		return channelId;
	}

	/** The channel id under the name the passport query and the packet header read it by. */
	public static String getSignature() {
		// Same value as getChannelId, empty in this build.
		return getChannelId();
	}

	public static String getChannelCode() {
		return channelCode;
	}

	public static String getCertificate() {
		return certificate;
	}

	public static String getGameCode() {
		return gameCode;
	}

	public static String getPublisher() {
		return publisher;
	}

	public static String getPlatform() {
		return platform;
	}

	/** The platform account shown on the title screen; empty while not signed in. */
	public static String getUserName() {
		return userName;
	}

	/** The platform session's time (ms, as text); "0" while not signed in. */
	public static String getSessionTimeValue() {
		return sessionTimeValue;
	}
}
