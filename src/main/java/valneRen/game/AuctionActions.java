package valneRen.game;

/**
 * The auction reply (request 0x1600).
 * No screen shows the data: each reader takes the common reply head (result, message) and
 * shows the message (AchievementManager.readResult).
 */
public class AuctionActions {
	/**
	 * Only the common head is read, and its message shown.
	 */
	public static void onPacket31232(String key) { AchievementManager.readResult(key); }
}
