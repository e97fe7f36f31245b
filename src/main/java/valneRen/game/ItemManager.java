package valneRen.game;

import scriptAPI.core.DataReader;
import valneRen.packet.PacketQueue;

/**
 * The role's bag: one entry per slot with the item's kind, count and name, as the role sync
 * (-32496) and the bag reply (-32494, request 4370) list it; and the item action aimed at a role
 * (using an item on another role, such as the chat horn, kind 8, request 4371).
 */
public class ItemManager {
	public static short[] itemSlots = new short[0];
	public static short[] itemKinds = new short[0];
	public static int[] itemCounts = new int[0];
	public static String[] itemNames = new String[0];
	/** The pending item action; 21 is an item aimed at a role, which the role-info reply checks. */
	public static int itemAction;
	/** The list row and the bag slot of the item being used. */
	public static int selectedIndex;
	public static int selectedSlot;

	/** Reads the bag; the order is short n, then n x {short slot, short kind, int count, String name}. */
	public static void loadItems(String key) {
		// The arrays are replaced, not merged, so an n of 0 empties the bag. The read order must
		// match the reply exactly.
		int n = DataReader.readShort(key);
		itemSlots = new short[n];
		itemKinds = new short[n];
		itemCounts = new int[n];
		itemNames = new String[n];
		for (int i = 0; i < n; i++) {
			itemSlots[i] = DataReader.readShort(key);
			itemKinds[i] = DataReader.readShort(key);
			itemCounts[i] = DataReader.readInt(key);
			itemNames[i] = DataReader.readString(key);
		}
	}

	/** The bag reply: the same list as the role sync's. */
	public static void onPacket32494(String key) {
		loadItems(key);
	}

	/** The item action's reply: the common head; on success one item of the used slot is spent. */
	public static void onPacket32493(String key) {
		// Every entry with the used slot loses one item and never goes below zero. The bag is not
		// asked for again, so counts stay local until the next sync.
		if (AchievementManager.readResult(key) == 0) {
			for (int i = 0; i < itemSlots.length; i++) {
				if (itemSlots[i] == selectedSlot && itemCounts[i] > 0) {
					itemCounts[i]--;
				}
			}
		}
		// The action ends on failure as well as on success.
		clearItems();
	}

	/** The bag slot of an item of that kind still in stock, -1 when there is none. */
	public static int findItem(int kind) {
		for (int i = 0; i < itemKinds.length; i++) {
			if (itemKinds[i] == kind && itemCounts[i] > 0) {
				return itemSlots[i];
			}
		}
		return -1;
	}

	/**
	 * Uses the item in slot to send text to the role (by id, or by name when roleId is -1).
	 * Returns false when there is no such item or the request queue is full.
	 */
	public static boolean sendChat(int slot, long roleId, String text, String roleName) {
		// findItem's -1 (no item of the kind) stops here, before a request is built.
		if (slot < 0) {
			return false;
		}
		DataReader.create("reqItemChat");
		DataReader.writeShort("reqItemChat", slot);
		DataReader.writeLong("reqItemChat", roleId);
		DataReader.writeString("reqItemChat", roleName == null ? "" : roleName);
		DataReader.writeString("reqItemChat", text == null ? "" : text);
		byte[] data = DataReader.toBytes("reqItemChat");
		DataReader.release("reqItemChat");
		// This is the slot onPacket32493 spends one item from when the reply succeeds.
		selectedSlot = slot;
		return PacketQueue.addPacketData((short) 4371, data);
	}

	/** Ends the item action: nothing is aimed and nothing selected. */
	public static void clearItems() {
		itemAction = 0;
		selectedIndex = 0;
		selectedSlot = 0;
	}
}
