package valneRen.game;

import scriptAPI.core.DataReader;
import valneRen.packet.PacketQueue;

/**
 * The VIP menu's one-click action request (25124, the next code after the VIP menu's own four);
 * its reply is read by VipManager.onPacket7644.
 */
public class PageNavigator {
	/**
	 * Asks for one-click action kind on target id (0 = all), page/option arg, paid with copper
	 * (payType 0) or gold (1). Returns whether the request was queued.
	 */
	public static boolean sendRequest(long id, int kind, int arg, int payType) {
		DataReader.create("reqVipAction");
		DataReader.writeLong("reqVipAction", id);
		DataReader.writeByte("reqVipAction", kind);
		DataReader.writeByte("reqVipAction", arg);
		DataReader.writeByte("reqVipAction", payType);
		// The bytes are taken before release, so the named writer is free for the next request.
		byte[] data = DataReader.toBytes("reqVipAction");
		DataReader.release("reqVipAction");
		// This is false when the queue did not take the packet.
		return PacketQueue.addPacketData((short) 25124, data);
	}
}
