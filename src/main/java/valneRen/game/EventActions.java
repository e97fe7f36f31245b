package valneRen.game;

/**
 * The event reply of the 0x17xx module (request 0x1700).
 * No screen shows the data: each reader takes the common reply head (result, message) and
 * shows the message (AchievementManager.readResult).
 */
public class EventActions {
	/**
	 * Only the result head is read. Any bytes after it stay unread.
	 */
	public static void onPacket30976(String key) { AchievementManager.readResult(key); }
}
