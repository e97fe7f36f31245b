package valneRen.game.channel;

/**
 * Channel set-up at the start of the program.
 */
public class ChannelInit {
	public static void init() {
		ChannelDefaults.onStart();
	}
}
