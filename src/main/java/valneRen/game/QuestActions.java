package valneRen.game;

/**
 * The quest module's replies (requests 0x1920-0x1928).
 * No screen shows the data: each reader takes the common reply head (result, message) and
 * shows the message (AchievementManager.readResult).
 */
public class QuestActions {
	/**
	 * Every reply is read the same way, the result head only, and its message is shown.
	 */
	public static void onPacket30432(String key) { AchievementManager.readResult(key); }
	public static void onPacket30430(String key) { AchievementManager.readResult(key); }
	public static void onPacket30428(String key) { AchievementManager.readResult(key); }
	public static void onPacket30426(String key) { AchievementManager.readResult(key); }
	public static void onPacket30424(String key) { AchievementManager.readResult(key); }
}
