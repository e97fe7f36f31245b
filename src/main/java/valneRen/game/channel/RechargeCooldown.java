package valneRen.game.channel;

import scriptAPI.core.DataReader;
import scriptAPI.extAPI.PlatformStubs;
import valneRen.GameStateController;
import valneRen.packet.PassportRequests;

// ──────────────────────────────────────────────────────────────
// RechargeCooldown — 充值冷却时间管理 / Recharge Cooldown Timer
//
// 冷却时间 COOLDOWN_MS 内不允许再次充值。
// 时间戳保存在记录存储 "king_game1.330314" 的第 7 条记录中。
// ──────────────────────────────────────────────────────────────
public class RechargeCooldown {
	/** 充值冷却时间(毫秒) / Recharge cooldown in ms. */
	public static final long COOLDOWN_MS = 60000L; // 60秒

	public static byte flag;

	/** 传给 PlatformStubs.configure 的参数表，按行索引 */
	public static final String[][] channelTable = {
		{ "", "", "", "1" },
		{ "", "", "", "5" },
		{ "", "", "", "10" },
		{ "", "", "", "20" },
		{ "", "", "", "30" },
		{ "", "", "", "50" },
		{ "", "", "", "100" },
	};

	/** 上次检查充值时间 / Last recharge check time. */
	public static long lastCheckTime = 0L;

	/** 获取渠道信息 / Get channel info. */
	public static String getChannelInfo() {
		return PlatformStubs.lookupValue(PassportRequests.getTokenB());
	}

	/**
	 * 调用渠道API / Call channel API with the selected table row.
	 */
	public static void callChannelApi(int channelIndex,
			String consumerKey, String consumerSecret) {
		PlatformStubs.configure(
				channelTable[channelIndex][0],
				channelTable[channelIndex][1],
				channelTable[channelIndex][2],
				channelTable[channelIndex][3],
				consumerKey, consumerSecret);
	}

	/** 更新充值时间存储 / Update recharge time storage. */
	public static void saveTimestamp() {
		lastCheckTime = GameStateController.getElapsedTime();
		DataReader.openWriter("king_game1.3303147");
		DataReader.writeLong("king_game1.3303147",
				lastCheckTime);
		byte[] data = DataReader
				.getWrittenBytes("king_game1.3303147");
		DataReader.closeWriter("king_game1.3303147");

		DataReader.openStore("king_game1.330314");
		DataReader.setRecord("king_game1.330314", 7,
				data);
		DataReader.closeStore("king_game1.330314");
	}

	/**
	 * 检查冷却时间是否已过 / Check if recharge cooldown has expired.
	 * @return true 如果已超过 COOLDOWN_MS, false 否则
	 */
	public static boolean isCooldownExpired() {
		if (lastCheckTime <= 0L) {
			loadTimestamp();
		}
		long elapsed = GameStateController.getElapsedTime()
				- lastCheckTime;
		if (elapsed > COOLDOWN_MS) {
			return true;
		}
		return false;
	}

	/** 加载充值时间 / Load recharge check timestamp. */
	public static void loadTimestamp() {
		if (!DataReader.storeExists("king_game1.330314")) {
			return;
		}
		DataReader.openStore("king_game1.330314");
		if (!DataReader.hasRecord("king_game1.330314", 7))
			return;
		byte[] data = DataReader.getRecord("king_game1.330314", 7);
		if (data != null) {
			DataReader.openReader(data, "king_game1.3303147");
			lastCheckTime = DataReader
					.readLong("king_game1.3303147");
			DataReader.closeReader("king_game1.3303147");
		}
	}
}
