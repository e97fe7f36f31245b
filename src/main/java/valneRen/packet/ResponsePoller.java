/*
 * Sends the queued packet batch over one of two named request slots and reads at most one reply
 * per poll. Part entries are stored through PacketQueue.storeResponse and re-queued by id; final
 * entries go to PacketHandler.handlePacket. Slots busy for timeoutMillis or longer are cancelled
 * and freed, and PacketQueue.cleanup runs at the end of every poll.
 */
package valneRen.packet;

import scriptAPI.core.DataReader;
import scriptAPI.core.ScreenInfo;

import valneRen.ServerConfig;

public class ResponsePoller {

	/**
	 * the timeout millis value
	 */
	static long timeoutMillis = 30000;

	/**
	 * the static slot names
	 */
	static String[] slotNames = new String[] { "h1", "h2" };

	/**
	 * the static slot busy
	 */
	public static boolean[] slotBusy = new boolean[slotNames.length];

	/**
	 * the static sent time
	 */
	static long[] sentTime = new long[slotNames.length];

	/**
	 * initialization hook; does nothing
	 */
	public static void init() {
	}

	/**
	 * handles the poll slots
	 */
	public static void pollSlots() {
		ScreenInfo.currentTimeMillis();
		String targetUrl = ServerConfig.getHttpClientUrl();
		boolean b = false;

		for (int i = 0; i < slotBusy.length; i++) {
			String s = slotNames[i];
			// buildPacket empties the queue, so at most one slot sends in a given poll.
			if (!slotBusy[i] && PacketQueue.packetCount > 0) {
				DataReader.sendRequest(s, targetUrl, PacketQueue.buildPacket(), ServerConfig.getPasswordUrl());
				slotBusy[i] = true;
				sentTime[i] = ScreenInfo.currentTimeMillis();
			}
			// only one response is read per poll
			if (!b && DataReader.hasResponse(s)) {
				DataReader.openReader(DataReader.getResponse(s), "respPack");
				byte responseCount = DataReader.readByte("respPack");

				for (int j = 0; j < responseCount; j++) {
					byte entryCount = DataReader.readByte("respPack");
					boolean done = false;

					for (int k = 0; k < entryCount; k++) {
						DataReader.readLong("respPack");
						long packetId = DataReader.readLong("respPack");
						short dataLen = DataReader.readShort("respPack");
						short packetType = DataReader.readShort("respPack");
						boolean isPart = DataReader.readBoolean("respPack");
						byte[] buf = new byte[dataLen];

						DataReader.readBytes("respPack", buf);
						// For a final entry this returns the earlier stored parts joined with this
						// one and frees that key.
						buf = PacketQueue.storeResponse(packetId, buf, isPart);
						if (isPart) {
							// The next batch carries this id and type with empty data.
							PacketQueue.addPacket(packetId, packetType);
						} else {
							done = PacketHandler.handlePacket(packetType, buf, "packetExe");
						}
					}
					// A true result is checked only after the whole group is read, then skips the
					// remaining groups.
					if (done) {
						break;
					}
				}
				DataReader.closeReader("respPack");
				slotBusy[i] = false;
				b = true;
			}
			if (slotBusy[i] && ScreenInfo.currentTimeMillis() - sentTime[i] >= timeoutMillis) {
				slotBusy[i] = false;
				DataReader.cancelRequest(s);
			}
		}
		PacketQueue.cleanup();
	}
}
