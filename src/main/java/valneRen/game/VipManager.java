package valneRen.game;

/**
 * The reply to the fifth VIP request, 25124 (PageNavigator.sendRequest, the VIP menu's one-click
 * loyalty): the common reply head, whose message replaces the waiting box. The replies to
 * 25120-25123 go to VipAutoMenu's own readers.
 */
public class VipManager {
	/**
	 * This reply carries only the common head. AchievementManager's reader consumes it.
	 */
	public static void onPacket7644(String key) {
		AchievementManager.readResult(key);
	}
}
