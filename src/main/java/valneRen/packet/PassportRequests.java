package valneRen.packet;

import scriptAPI.core.DataReader;
import scriptAPI.core.ScreenInfo;

import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.game.AccountService;
import valneRen.game.ChannelConfig;
import valneRen.game.PopupUi;
import valneRen.game.Recharge;
import valneRen.game.channel.ChannelChatActions;
import valneRen.game.channel.ChannelResponseHandler;

/**
 * Sends text requests over two fixed channels, one request per channel at a time, and routes each
 * reply to its handler by request type.
 */
public class PassportRequests {

	/**
	 * the byte type 53
	 */
	public static final byte TYPE_53 = 53;

	/**
	 * the byte type 54
	 */
	public static final byte TYPE_54 = 54;

	/**
	 * the byte type 55
	 */
	public static final byte TYPE_55 = 55;

	/**
	 * the byte type 56
	 */
	public static final byte TYPE_56 = 56;

	/**
	 * the byte type 57
	 */
	public static final byte TYPE_57 = 57;

	/**
	 * the byte type 58
	 */
	public static final byte TYPE_58 = 58;

	/**
	 * the byte type 59
	 */
	public static final byte TYPE_59 = 59;

	/**
	 * the byte type 91
	 */
	public static final byte TYPE_91 = 91;

	/**
	 * the byte type 92
	 */
	public static final byte TYPE_92 = 92;

	/**
	 * the byte type 101
	 */
	public static final byte TYPE_101 = 101;

	/**
	 * the byte type 102
	 */
	public static final byte TYPE_102 = 102;

	/**
	 * the byte type 103
	 */
	public static final byte TYPE_103 = 103;

	/**
	 * the byte type 110
	 */
	public static final byte TYPE_110 = 110;

	/**
	 * the byte type 111
	 */
	public static final byte TYPE_111 = 111;

	/**
	 * the byte type 112
	 */
	public static final byte TYPE_112 = 112;

	/**
	 * the byte type 113
	 */
	public static final byte TYPE_113 = 113;

	/**
	 * the byte type 114
	 */
	public static final byte TYPE_114 = 114;

	/**
	 * the byte type 115
	 */
	public static final byte TYPE_115 = 115;

	/**
	 * the byte type 116
	 */
	public static final byte TYPE_116 = 116;

	/**
	 * the byte type 0
	 */
	public static final byte TYPE_0 = 0;

	/**
	 * the static last send time
	 */
	static long lastSendTime;

	/**
	 * the static retry keys
	 */
	static String[] retryKeys;

	/**
	 * the static current index
	 */
	static int currentIndex;

	/**
	 * the byte type 1
	 */
	public static final byte TYPE_1 = 1;

	/**
	 * the byte type 2
	 */
	public static final byte TYPE_2 = 2;

	/**
	 * the byte type 3
	 */
	public static final byte TYPE_3 = 3;

	/**
	 * the byte type 4
	 */
	public static final byte TYPE_4 = 4;

	/**
	 * the byte type 5
	 */
	public static final byte TYPE_5 = 5;

	/**
	 * the byte type 6
	 */
	public static final byte TYPE_6 = 6;

	/**
	 * the byte type 7
	 */
	public static final byte TYPE_7 = 7;

	/**
	 * the byte type 8
	 */
	public static final byte TYPE_8 = TYPE_7 + 1;

	/**
	 * the byte type 9
	 */
	public static final byte TYPE_9 = 9;

	/**
	 * the byte type 10
	 */
	public static final byte TYPE_10 = TYPE_9 + 1;

	/**
	 * the byte type 11
	 */
	public static final byte TYPE_11 = 11;

	/**
	 * the byte type 12
	 */
	public static final byte TYPE_12 = TYPE_11 + 1;

	/**
	 * the byte type 13
	 */
	public static final byte TYPE_13 = TYPE_12 + 1;

	/**
	 * the byte type 14
	 */
	public static final byte TYPE_14 = TYPE_13 + 1;

	/**
	 * the byte type 15
	 */
	public static final byte TYPE_15 = TYPE_14 + 1;

	/**
	 * the byte type 16
	 */
	public static final byte TYPE_16 = TYPE_15 + 1;

	/**
	 * the byte type 20
	 */
	public static final byte TYPE_20 = 20;

	/**
	 * the byte type 25
	 */
	public static final byte TYPE_25 = 25;

	/**
	 * the byte type 18
	 */
	public static final byte TYPE_18 = TYPE_16 + 2;

	/**
	 * the byte type 19
	 */
	public static final byte TYPE_19 = TYPE_18 + 1;

	/**
	 * the byte type 17
	 */
	public static final byte TYPE_17 = TYPE_16 + 1;

	/**
	 * the byte type 30
	 */
	public static final byte TYPE_30 = 30;

	/**
	 * the byte type 50
	 */
	public static final byte TYPE_50 = 50;

	/**
	 * the byte type 51
	 */
	public static final byte TYPE_51 = 51;

	/**
	 * the byte type 52
	 */
	public static final byte TYPE_52 = 52;

	/**
	 * the static token a
	 */
	static String tokenA = "";

	/**
	 * the static token b
	 */
	static String tokenB = "";

	/**
	 * the static token c
	 */
	static String tokenC = "";

	/**
	 * the static passport names
	 */
	static final String[] passportNames = { "passport1", "passport2" };

	/**
	 * the static request types
	 */
	static byte[] requestTypes = new byte[] { (byte) -1, (byte) -1 };

	/**
	 * the static request payloads
	 */
	static String[] requestPayloads = new String[requestTypes.length];

	/**
	 * the static request busy
	 */
	public static boolean[] requestBusy = { false, false };

	/**
	 * the timeout millis value
	 */
	static long timeoutMillis = 30000;

	/**
	 * initialization hook; does nothing
	 */
	public static void init() {
	}

	/**
	 * sets the current index
	 *
	 * @param index the index value
	 */
	public static void setCurrentIndex(int index) {
		currentIndex = index;
	}

	/**
	 * sets the token a
	 *
	 * @param str the str value
	 */
	public static void setTokenA(String str) {
		tokenA = str;
	}

	/**
	 * queues the request
	 *
	 * @param type the type value
	 * @param payload the payload value
	 */
	public static boolean queueRequest(int type, String payload) {
		boolean b = false;
		for (int i = 0; i < requestBusy.length; i++) {
			// A channel is free only when it is not busy and holds no payload; returns false when
			// both are taken, and the request is then dropped.
			if (!requestBusy[i] && requestPayloads[i] == null) {
				requestTypes[i] = (byte) type;
				requestPayloads[i] = payload;
				b = true;
				break;
			}
		}
		return b;
	}

	/** queueRequest under the name the recharge screen calls. */
	public static boolean request(int type, String payload) {
		return queueRequest(type, payload);
	}

	/**
	 * resets the pending requests
	 */
	public static void reset() {
		// Drops queued payloads but leaves requestTypes as they were; requests already sent are
		// not cancelled here.
		requestPayloads = new String[requestTypes.length];
		requestBusy = new boolean[] { false, false };
	}

	/**
	 * sets the token b
	 *
	 * @param str the str value
	 */
	public static void setTokenB(String str) {
		tokenB = str;
	}

	/**
	 * handles the poll responses
	 */
	public static void pollResponses() {
		long curTime = ScreenInfo.currentTimeMillis();

		for (int i = 0; i < passportNames.length; i++) {
			String passportName = passportNames[i];

			// A queued payload is sent once; the busy flag stops it being sent again until a reply
			// or timeout.
			if (!requestBusy[i] && requestPayloads[i] != null) {
				String url = ServerConfig.getServerAddress();

				// The type picks the prefix for the payload: 110 and up, 101 to 109, 91 to 100 (92
				// has its own), and 90 or less the server address.
				if (requestTypes[i] >= 110) {
					url = ServerConfig.appVersion;
				} else if (requestTypes[i] > 100) {
					url = ServerConfig.getPlatformId();
				} else if (requestTypes[i] > 90) {
					if (requestTypes[i] == TYPE_92) {
						url = ServerConfig.getChannelId();
					} else {
						url = ServerConfig.getDeviceId();
					}
				}
				DataReader.sendRequest(passportName, url + requestPayloads[i], null, ServerConfig.getPasswordUrl());
				// lastSendTime is shared by both channels, so a send on one restarts the timeout
				// clock for the other.
				lastSendTime = curTime;
				requestBusy[i] = true;
			}
			if (DataReader.hasResponse(passportName)) {
				// Payload is cleared before the handler runs, so a handler may queue a new request
				// on this same channel.
				requestBusy[i] = false;
				requestPayloads[i] = null;

				String str = ScreenInfo.bytesToString(DataReader.getResponse(passportName));

				if (requestTypes[i] == TYPE_0) {
					AccountService.handleType0Response(str);
				} else if (requestTypes[i] == TYPE_1) {
					AccountService.handleType1Response(str);
				} else if (requestTypes[i] == TYPE_2) {
					AccountService.handleType2Response(str);
				} else if (requestTypes[i] == TYPE_4) {
					AccountService.handleType4Response(str);
				} else if (requestTypes[i] == TYPE_25) {
					AccountService.handleType25Response(str);
				} else if (requestTypes[i] == TYPE_3) {
					AccountService.handleType3Response(str);
				} else if (requestTypes[i] == TYPE_5) {
					AccountService.handleType5Response(str);
				} else if (requestTypes[i] == TYPE_6) {
					AccountService.handleType6Response(str);
				} else if (requestTypes[i] == TYPE_7) {
					AccountService.handleType7Response(str);
				} else if (requestTypes[i] == TYPE_8) {
					AccountService.handleType8Response(str);
				} else if (requestTypes[i] == TYPE_10) {
					AccountService.handleType10Response(str);
				} else if (requestTypes[i] == TYPE_9) {
					AccountService.handleType9Response(str);
				} else if (requestTypes[i] == TYPE_18) {
					AccountService.handleType18Response(str);
				} else if (requestTypes[i] == TYPE_19) {
					AccountService.handleType19Response(str);
				} else if (requestTypes[i] == TYPE_30) {
					AccountService.handleType30Response(str);
				} else if (requestTypes[i] == TYPE_50) {
					PopupUi.handleType50Response(str);
				} else if (requestTypes[i] == TYPE_51) {
					PopupUi.handleType51Response(str);
				} else if (requestTypes[i] == TYPE_52) {
					PopupUi.handleType52Response(str);
				} else if (requestTypes[i] == TYPE_54) {
					PopupUi.handleType54Response(str);
				} else if (requestTypes[i] == TYPE_53) {
					PopupUi.handleType53Response(str);
				} else if (requestTypes[i] == TYPE_55) {
					PopupUi.handleType55Response(str);
				} else if (requestTypes[i] == TYPE_56) {
					PopupUi.handleType56Response(str);
				} else if (requestTypes[i] == TYPE_57) {
					PopupUi.handleType57Response(str);
				} else if (requestTypes[i] == TYPE_58) {
					PopupUi.handleType58Response(str);
				} else if (requestTypes[i] == TYPE_59) {
					PopupUi.handleType59Response(str);
				} else if (requestTypes[i] == TYPE_11) {
					Recharge.reqRechargeListResult(str);
				} else if (requestTypes[i] == TYPE_12) {
					Recharge.reqChargeResult(str);
				} else if (requestTypes[i] == TYPE_13) {
					Recharge.reqRechargeOrderResult(str);
				} else if (requestTypes[i] == TYPE_16) {
					ChannelChatActions.handleType16Response(str);
				} else if (requestTypes[i] == TYPE_20) {
					ChannelResponseHandler.handleType20Response(str);
				} else if (requestTypes[i] == TYPE_14) {
					// type 14 responses need no handling
				} else if (requestTypes[i] == TYPE_15) {
					GameStateController.setDebugModeFromString(str);
				} else if (requestTypes[i] == TYPE_15) {
					GameStateController.setDebugModeFromString(str);
				} else if (requestTypes[i] == TYPE_17) {
					Recharge.reqRubyUrlResult(str);
				} else if (requestTypes[i] == TYPE_91) {
					ChannelConfig.handleType91Response(str);
				} else if (requestTypes[i] == TYPE_92) {
					AccountService.handleType92Response(str);
				} else if (requestTypes[i] == TYPE_101) {
					if (ChannelConfig.getMode() == 1) {
						PopupUi.handleType101Response(str);
					} else {
						AccountService.handleType101Response(str);
					}
				} else if (requestTypes[i] == TYPE_102) {
					AccountService.handleType102Response(str);
				} else if (requestTypes[i] == TYPE_103) {
					AccountService.handleType103Response(str);
				} else if (requestTypes[i] == TYPE_110) {
					AccountService.handleType110Response(str);
				} else if (requestTypes[i] == TYPE_111) {
					AccountService.handleType111Response(str);
				} else if (requestTypes[i] == TYPE_112) {
					AccountService.handleType112Response(str);
				} else if (requestTypes[i] == TYPE_113) {
					AccountService.handleType113Response(str);
				} else if (requestTypes[i] == TYPE_114) {
					AccountService.handleType114Response(str);
				} else if (requestTypes[i] == TYPE_115) {
					AccountService.handleType115Response(str);
				} else if (requestTypes[i] == TYPE_116) {
					AccountService.handleType116Response(str);
				}
				// A reply after a server switch means the new address works, so the retry list is
				// dropped.
				if (retryKeys != null) {
					ChannelConfig.onServerSwitched();
				}
				retryKeys = null;
			}
			if (requestBusy[i] && ScreenInfo.currentTimeMillis() - lastSendTime >= timeoutMillis) {
				DataReader.cancelRequest(passportName);
				// Only these four types try other servers on timeout; all other types are dropped.
				if (requestTypes[i] == TYPE_0 || requestTypes[i] == TYPE_50 || requestTypes[i] == TYPE_1 || requestTypes[i] == TYPE_51) {
					// switch to the next server address not tried yet and resend
					if (retryKeys == null) {
						// The retry list starts as a copy of all server addresses, and each
						// timed-out one is set to null.
						retryKeys = new String[ServerConfig.serverAddresses.length];
						for (int j = 0; j < ServerConfig.serverAddresses.length; j++) {
							retryKeys[j] = ServerConfig.serverAddresses[j];
						}
					}
					// currentIndex must be a valid index into serverAddresses, or this throws.
					retryKeys[currentIndex] = null;
					boolean b = true;
					for (int j = 0; j < retryKeys.length; j++) {
						if (retryKeys[j] != null) {
							b = false;
							currentIndex = j;
							ServerConfig.setServerAddress(retryKeys[j]);
							break;
						}
					}
					// All addresses tried: give up and drop the payload. Otherwise the payload is
					// kept and, with busy cleared, is resent to the new address on the next poll.
					if (b) {
						retryKeys = null;
						requestBusy[i] = false;
						requestPayloads[i] = null;
					} else {
						requestBusy[i] = false;
					}
				} else {
					requestBusy[i] = false;
					requestPayloads[i] = null;
				}
			}
		}
	}

	/**
	 * sets the token c
	 *
	 * @param str the str value
	 */
	public static void setTokenC(String str) {
		tokenC = str;
	}

	/**
	 * gets the token a
	 */
	public static String getTokenA() {
		return tokenA;
	}

	/**
	 * gets the token b
	 */
	public static String getTokenB() {
		return tokenB;
	}

	/**
	 * gets the token c
	 */
	public static String getTokenC() {
		return tokenC;
	}

	/**
	 * gets the current index
	 */
	public static int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * cancels the requests
	 */
	public static void cancelRequests() {
		DataReader.cancelRequest(passportNames[0]);
		DataReader.cancelRequest(passportNames[1]);
	}
}
