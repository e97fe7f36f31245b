package valneRen.game.channel;

import valneRen.game.AchievementManager;

/**
 * The channel member's state: whether the channel account may log in again by itself
 * (ChargeSession), and the reply to 25202 (the common head).
 */
public class ChannelMemberActions {
	public static boolean accountReady;

	/**
	 * Only the common head follows, and AchievementManager's reader consumes it.
	 */
	public static void onPacket7566(String key) {
		AchievementManager.readResult(key);
	}
}
