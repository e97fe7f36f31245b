package valneRen.packet;

import scriptAPI.core.DataReader;
import valneRen.ServerConfig;

/**
 * Holds outgoing packets for the next request (at most MAX_SLOTS) and reassembles responses that
 * arrive split into parts, keyed by packet id, in MAX_SLOTS * 3 slots.
 */
public class PacketQueue {

	/**
	 * the byte max slots
	 */
	public static final byte MAX_SLOTS = 10;

	/**
	 * the static timestamp
	 */
	static long timestamp = 0;

	/**
	 * the static packet count
	 */
	static int packetCount = 0;

	/**
	 * the static packet types
	 */
	static short[] packetTypes = new short[MAX_SLOTS];

	/**
	 * the static packet ids
	 */
	static long[] packetIds = new long[MAX_SLOTS];

	/**
	 * the static packet data
	 */
	static byte[][] packetData = new byte[MAX_SLOTS][];

	/**
	 * the static pending count
	 */
	static int pendingCount = 0;

	/**
	 * the static response types
	 */
	static short[] responseTypes = new short[MAX_SLOTS];

	/**
	 * the static response data
	 */
	static byte[][] responseData = new byte[MAX_SLOTS][];

	/**
	 * the static has pending
	 */
	static boolean hasPending = false;

	/**
	 * the static response keys
	 */
	static long[] responseKeys = new long[MAX_SLOTS * 3];

	/**
	 * the static response buffers
	 */
	static byte[][] responseBuffers = new byte[MAX_SLOTS * 3][0];

	/**
	 * initialization hook; does nothing
	 */
	public static void init() {
	}

	/**
	 * sets the timestamp
	 *
	 * @param timestamp the value to assign
	 */
	public static void setTimestamp(long timestamp) {
		PacketQueue.timestamp = timestamp;
	}

	/**
	 * adds the packet
	 *
	 * @param packetId the packet id value
	 * @param type the type value
	 */
	public static boolean addPacket(long packetId, short type) {
		boolean b = false;
		// Returns false and drops the packet once MAX_SLOTS are queued; callers must check the
		// result.
		if (packetCount < packetTypes.length) {
			packetTypes[packetCount] = type;
			// An id packet carries no body, so buildPacket writes a length of 0 for it.
			packetData[packetCount] = new byte[0];
			packetIds[packetCount] = packetId;
			packetCount++;
			b = true;
		}
		return b;
	}

	/**
	 * adds the packet data
	 *
	 * @param type the type value
	 * @param buf the buf value
	 */
	public static boolean addPacketData(short type, byte[] buf) {
		boolean b = false;
		if (packetCount < packetTypes.length) {
			packetTypes[packetCount] = type;
			packetData[packetCount] = buf;
			// Data packets go out with id 0.
			packetIds[packetCount] = 0;
			packetCount++;
			b = true;
		}
		return b;
	}

	/** addPacketData under the name some screens use (also Connection.send and Sender.send). */
	public static boolean send(short type, byte[] buf) {
		return addPacketData(type, buf);
	}

	/**
	 * stores the response
	 *
	 * @param key the key value
	 * @param buf the buf value
	 * @param isPart the is part value
	 */
	static byte[] storeResponse(long key, byte[] buf, boolean isPart) {
		// A key already stored means this buf continues earlier parts; the result is the old bytes
		// followed by buf.
		for (int i = 0; i < responseKeys.length; i++) {
			if (responseKeys[i] == key) {
				// append the new part to the data already stored under this key
				byte[] data = new byte[responseBuffers[i].length + buf.length];

				for (int j = 0; j < data.length; j++) {
					if (j < responseBuffers[i].length) {
						data[j] = responseBuffers[i][j];
					} else {
						data[j] = buf[j - responseBuffers[i].length];
					}
				}
				// A further part keeps the joined bytes; a final part frees the slot and hands
				// back the whole message.
				if (isPart) {
					responseBuffers[i] = data;
				} else {
					responseKeys[i] = 0;
					responseBuffers[i] = new byte[0];
				}
				return data;
			}
		}
		// A single-part message that matches no stored key is returned as is and never stored.
		if (!isPart) {
			return buf;
		}
		for (int i = 0; i < responseKeys.length; i++) {
			// Key 0 marks a free slot, so a packet id of 0 can never be stored; if all slots are
			// taken, the part is returned without being kept.
			if (responseKeys[i] == 0) {
				// Tells cleanup that stored parts exist and may need clearing.
				hasPending = true;
				responseKeys[i] = key;
				responseBuffers[i] = new byte[buf.length];
				for (int j = 0; j < buf.length; j++) {
					responseBuffers[i][j] = buf[j];
				}
				return buf;
			}
		}
		return buf;
	}

	/**
	 * resets the timestamp
	 */
	public static void resetTimestamp() {
		timestamp = 0;
	}

	/**
	 * gets the response
	 *
	 * @param key the key value
	 */
	static byte[] getResponse(long key) {
		byte[] data = null;

		for (int i = 0; i < responseKeys.length; i++) {
			if (responseKeys[i] == key) {
				data = responseBuffers[i];
				break;
			}
		}
		return data;
	}

	/**
	 * clears the queued packets
	 */
	public static void clear() {
		packetCount = 0;
	}

	/**
	 * removes the response
	 *
	 * @param key the key value
	 */
	static boolean removeResponse(long key) {
		boolean b = false;

		for (int i = 0; i < responseKeys.length; i++) {
			if (responseKeys[i] == key) {
				responseKeys[i] = 0;
				responseBuffers[i] = new byte[0];
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * builds the header
	 */
	public static String buildHeader() {
		String header = "";

		// Fields are joined with a backtick, so none of the three values may contain one.
		header += ServerConfig.getUserLevel();
		header += "`" + ServerConfig.getUserToken();
		header += "`" + ServerConfig.getSignature();
		return header;
	}

	/**
	 * builds the packet
	 */
	public static byte[] buildPacket() {
		byte[] data = null;

		if (packetCount > 0) {
			// Frees any leftover "packet" buffer before a new writer is made under that name.
			DataReader.freeBuffer("packet");
			DataReader.createWriter("packet");
			DataReader.writeString("packet", buildHeader());
			// The count is written as one byte; MAX_SLOTS keeps it well inside that range.
			DataReader.writeByte("packet", (byte) packetCount);
			for (int i = 0; i < packetCount; i++) {
				DataReader.writeLong("packet", timestamp);
				DataReader.writeLong("packet", packetIds[i]);
				// Length goes out as a short, so a body above 32767 bytes would be written with a
				// wrong length.
				DataReader.writeShort("packet", (short) packetData[i].length);
				DataReader.writeShort("packet", packetTypes[i]);
				DataReader.writeBytes("packet", packetData[i]);
			}
			data = DataReader.toByteArray("packet");
			DataReader.freeBuffer("packet");
			// Every queued packet goes into this one request, so the queue is emptied; returns
			// null when nothing was queued.
			clear();
		}
		return data;
	}

	/**
	 * clears the stored responses once no packet is queued and no slot is busy
	 */
	static void cleanup() {
		// Stored parts are wiped only when nothing is queued and no slot waits on a reply, so
		// parts of a message still in flight are kept.
		if (packetCount <= 0 && hasPending) {
			boolean b = true;
			for (int i = 0; i < ResponsePoller.slotBusy.length; i++) {
				if (ResponsePoller.slotBusy[i]) {
					b = false;
				}
			}
			if (b) {
				hasPending = false;
				for (int i = 0; i < responseKeys.length; i++) {
					responseKeys[i] = 0;
					responseBuffers[i] = new byte[0];
				}
			}
		}
	}
}
