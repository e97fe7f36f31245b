package valneRen.game;

import valneRen.packet.PacketQueue;
import valneRen.packet.PassportRequests;

/**
 * The way out (scene 0, where the scene machine ends the program): the requests still open are
 * cancelled and dropped. mode 1 is a quit the player confirmed.
 */
public class MenuFlow {
	public static int mode;

	public static void init(int mode) {
		MenuFlow.mode = mode;
		// Open passport requests are cancelled first, then the passport state is reset and queued
		// packets are dropped.
		PassportRequests.cancelRequests();
		PassportRequests.reset();
		PacketQueue.clear();
	}
}
