package valneRen.game;

/**
 * The guild module's replies (requests 0x1900-0x1918).
 * No screen shows the data: each reader takes the common reply head (result, message) and
 * shows the message (AchievementManager.readResult).
 */
public class GuildManager {
	/**
	 * Every reply body holds only the common head. The result is not used, so a failure only shows
	 * its message.
	 */
	public static void onPacket30464(String key) { AchievementManager.readResult(key); }
	public static void onPacket30462(String key) { AchievementManager.readResult(key); }
	public static void onPacket30460(String key) { AchievementManager.readResult(key); }
	public static void onPacket30458(String key) { AchievementManager.readResult(key); }
	public static void onPacket30456(String key) { AchievementManager.readResult(key); }
	public static void onPacket30454(String key) { AchievementManager.readResult(key); }
	public static void onPacket30452(String key) { AchievementManager.readResult(key); }
	public static void onPacket30450(String key) { AchievementManager.readResult(key); }
	public static void onPacket30448(String key) { AchievementManager.readResult(key); }
	public static void onPacket30446(String key) { AchievementManager.readResult(key); }
	public static void onPacket30444(String key) { AchievementManager.readResult(key); }
	public static void onPacket30440(String key) { AchievementManager.readResult(key); }
}
