package valneRen.game.channel;

/**
 * Actions of the channel screens.
 */
public class ChannelActions {
	/**
	 * Set once the share SDK reports the game as shared.
	 */
	public static boolean shared;

	public static void onShared() {
		shared = true;
	}
}
