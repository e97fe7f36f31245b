package valneRen.game;

import scriptAPI.ScriptApi;
import valneRen.data.DataLookup;
import valneRen.data.ResourceData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.ListWidget;
import valneRen.packet.PacketQueue;

public class CountryPanel {
	static final String situationKey = "situation";
	static final String countryKey = "country";
	static String deputyHeaderKey2 = "deputyheaderlist";

	static int screenW = ScriptApi.ScreenInfo.getWidth();
	static int screenH = ScriptApi.ScreenInfo.getHeight();
	static short[][] labelTable;
	static final byte FOOTER_OFFSET = 18;

	static short[] buttonIdsB;
	static short[] altShortBuffer;
	static short[] clickArea;

	static final int PADDING = 5;
	static int panelWidth = GameUi.viewWidth - 10;

	static short[] buttonIds;

	static byte cityState;
	static int cityCounter;

	static byte lastResult;
	static byte memberIndex;
	static String[][] memberNames2;

	static int deputyStage;
	static int selectedIndex;

	static long cooldownMillis;

	static byte mode;
	static byte donateType;

	static byte deleteState;
	static long copperAvailable;

	static long count2;

	static String lordName;
	static String countryTitle;

	static final byte STATE_FINISH = 8;
	static final byte KIND_THREE = 3;

	/**
	 * Packs kind as a short into a temporary writer, which is removed once its bytes are taken,
	 * then queues it as packet 5176; the key is reused, so calls must not overlap.
	 */
	static void sendCorpReqList(int kind) {
		ScriptApi.DataReader.create("ReqCountryCorpReqList");
		ScriptApi.DataReader.writeShort("ReqCountryCorpReqList", (short) kind);
		byte[] result = ScriptApi.DataReader.toByteArray("ReqCountryCorpReqList");
		ScriptApi.DataReader.remove("ReqCountryCorpReqList");
		PacketQueue.addPacketData((short) 5176, result);
	}

	/**
	 * Same pattern as sendCorpReqList with one string, queued as packet 5149.
	 */
	static void sendAssignResourceTip(String senderName) {
		ScriptApi.DataReader.create("reqCountryAssignResourceTip");
		ScriptApi.DataReader.writeString("reqCountryAssignResourceTip", senderName);
		byte[] result = ScriptApi.DataReader.toByteArray("reqCountryAssignResourceTip");
		ScriptApi.DataReader.remove("reqCountryAssignResourceTip");
		PacketQueue.addPacketData((short) 5149, result);
	}

	public static void onAction() {
		if (lastResult == 0) {
			clearCountry0Trends();
		} else if (lastResult == 2) {
			drawDonatePanel((short) 2697);
		} else if (lastResult == 22) {
			GameUi.drawConfirm();
		} else if (lastResult == 4) {
			drawDonatePanel((short) 2694);
		} else if (lastResult == 7) {
			drawCityInfo();
		} else if (lastResult == 9) {
			drawApplyPanel();
		} else if (lastResult != 6 && lastResult != 19) {
			if (lastResult == 17) {
				drawRankList();
			} else if (lastResult == 13) {
				drawAdjustPanel();
			}
		} else {
			submit();
		}
	}

	/**
	 * Returns the store menu's result only while lastResult is 0; every other state returns -1
	 * after handling its input, and lastResult doubles as the state of this panel's page machine.
	 */
	public static int update() {
		int st;
		if (lastResult == 0) {
			st = runStoreMenu();
		} else {
			if (lastResult == 2) {
				int choice = checkDonate();
				if (choice == 0) {
					donateType = 1;
					lastResult = 13;
					String info = TextTable.getText(348, "di_\u5151\u6362\u6bd4\u4f8b", (String[][]) null) + TextTable.getText(1917, "di_\u6807\u9898\u9ec4\u91d1", (String[][]) null) + ":" + ResourceData.getGold();
					// gold is entered in units of 10000 copper
					setupAdjustPage(0L, DataLookup.getGoldCopperLimit() / 10000L, info, TextTable.getText(349, "di_\u6570\u91cf", (String[][]) null));
				} else if (choice == 1) {
					lastResult = 0;
					setupStoreInfoPanel();
				}
			} else if (lastResult == 4) {
				int choice = checkDonate();
				if (choice == 0) {
					donateType = 0;
					lastResult = 13;
					String info = TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][]) null) + ":" + Role.getCoin();
					setupAdjustPage(0L, DataLookup.getCopperLimit(), info, TextTable.getText(349, "di_\u6570\u91cf", (String[][]) null));
					setScrollPos(1L);
				} else if (choice == 1) {
					donateType = 2;
					lastResult = 13;
					String info = TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][]) null) + ":" + Role.getFood();
					setupAdjustPage(0L, DataLookup.getFoodLimit(), info, TextTable.getText(349, "di_\u6570\u91cf", (String[][]) null));
				} else if (choice == 2) {
					lastResult = 0;
					setupStoreInfoPanel();
				}
			} else if (lastResult == 13) {
				long patch = handleAdjustInput();
				// A result of -100 means the adjust page was left without a value, so control
				// returns to the donate menu that opened it; copper and food share one
				// three-button menu, gold has its own.
				if (patch == -100L) {
					if (donateType == 0) {
						openDonatePanel(countryTitle, new short[]{5983, 5984, 2547}, new String[]{"\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u7cae\u98df", "\u8fd4\u56de"});
						lastResult = 4;
					} else if (donateType == 2) {
						openDonatePanel(countryTitle, new short[]{5983, 5984, 2547}, new String[]{"\u6350\u732e\u94dc\u94b1", "\u6350\u732e\u7cae\u98df", "\u8fd4\u56de"});
						lastResult = 4;
					} else if (donateType == 1) {
						openDonatePanel(countryTitle, new short[]{5980, 2547}, new String[]{"\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de"});
						lastResult = 2;
					}
				} else if (patch == 0L) {
					if (donateType == 0) {
						GameUi.showMessage(TextTable.getText(2270, "di_\u6350\u732e\u94dc\u94b1\u4e0d\u80fd\u4e3a\u96f6", (String[][]) null));
					} else if (donateType == 2) {
						GameUi.showMessage(TextTable.getText(2271, "di_\u6350\u732e\u7cae\u98df\u4e0d\u80fd\u4e3a\u96f6", (String[][]) null));
					} else if (donateType == 1) {
						GameUi.showMessage(TextTable.getText(2272, "di_\u6350\u732e\u9ec4\u91d1\u4e0d\u80fd\u4e3a\u96f6", (String[][]) null));
					}
				} else if (patch > 0L) {
					if (donateType == 0) {
						sendDonateResource(patch, 0L, 0L);
						String tip = TextTable.getText(350, "di_\u8054\u7f51\u6350\u732e\u94dc\u94b1", (String[][]) null);
						lastResult = 0;
						setupStoreInfoPanel();
						GameUi.showWaiting(tip);
					} else if (donateType == 2) {
						sendDonateResource(0L, patch, 0L);
						String tip = TextTable.getText(351, "di_\u8054\u7f51\u6350\u732e\u7cae\u98df", (String[][]) null);
						lastResult = 0;
						setupStoreInfoPanel();
						GameUi.showWaiting(tip);
					} else if (donateType == 1) {
						// gold donations are confirmed first
						cooldownMillis = patch;
						GameUi.showConfirm(TextTable.getText(2303, "re_\u63d0\u793a\u5feb\u901f\u6350\u732e", new String[][]{{"\u6570\u91cf", "" + cooldownMillis}, {"\u94dc\u94b1", String.valueOf(cooldownMillis * 10000L)}}), 0);
						lastResult = 22;
					}
				}
			} else if (lastResult == 22) {
				int confirm = GameUi.getConfirmResult();
				// A confirm result of 0 sends, 1 goes back to the gold menu; any other value keeps
				// state 22 and polls again next frame.
				if (confirm == 0) {
					// Gold goes in the third slot of sendDonateResource; copper takes the first
					// and food the second, as in the calls above.
					sendDonateResource(0L, 0L, cooldownMillis);
					String tip = TextTable.getText(352, "di_\u8054\u7f51\u6350\u732e\u9ec4\u91d1", (String[][]) null);
					lastResult = 0;
					setupStoreInfoPanel();
					GameUi.showWaiting(tip);
				} else if (confirm == 1) {
					openDonatePanel(countryTitle, new short[]{5980, 2547}, new String[]{"\u6350\u732e\u9ec4\u91d1", "\u8fd4\u56de"});
					lastResult = 2;
				}
			} else if (lastResult == 17) {
				int choice = handlePageInput();
				if (choice == 0) {
					lastResult = 0;
					setupStoreInfoPanel();
				} else if (choice == 1) {
					// memberIndex picks the row and the "memberrank" column gives the name sent in
					// the resource tip, so memberNames2 must already be filled when state 17 is
					// active.
					String nick = memberNames2[memberIndex][ListWidget.getColumnIndex("memberrank")];
					openDonatePanel(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null), new short[]{5981, 5982, 2547}, new String[]{"\u5206\u914d\u94dc\u94b1", "\u5206\u914d\u7cae\u98df", "\u8fd4\u56de"});
					GameUi.showWaiting(TextTable.getText(353, "di_\u8054\u7f51\u5206\u914d\u4fe1\u606f", (String[][]) null));
					sendAssignResourceTip(nick);
				}
			} else if (lastResult == 7) {
				processTakeAddInput();
			} else if (lastResult == 9) {
				int result = processApplyInput();
				if (result == 0) {
					lastResult = 0;
					setupStoreInfoPanel();
				}
			} else if (lastResult == 6 || lastResult == 19) {
				int result = donate();
				// Only a result of 0 from donate() returns to the rank list; other values stay in
				// state 6 or 19.
				if (result == 0) {
					lastResult = 17;
				}
			}
			st = -1;
		}
		return st;
	}

	public static void setMode2(int m) {
		mode = (byte) m;
	}

	/**
	 * Reads a reply from the reader named ctx: a status byte, then on 0 a second byte, and only
	 * when both are 0 the lord name and two longs. Field order must match the sender.
	 */
	public static void selectTarget(String ctx) {
		byte key = ScriptApi.DataReader.readByte(ctx);
		if (key == 0) {
			int ret = ScriptApi.DataReader.readByte(ctx);
			if (ret == 0) {
				lordName = ScriptApi.DataReader.readString(ctx);
				copperAvailable = ScriptApi.DataReader.readLong(ctx);
				count2 = ScriptApi.DataReader.readLong(ctx);
				GameUi.setWaiting(false);
				// The lord name is passed twice under the same placeholder key, as the template
				// lookup receives both pairs.
				countryTitle = TextTable.getText(565, "re_\u5206\u914d\u5bf9\u8c61", new String[][]{{"\u541b\u4e3b\u540d", lordName}, {"\u541b\u4e3b\u540d", lordName}, {"\u6570\u91cf1", "" + copperAvailable}, {"\u6570\u91cf2", "" + count2}, {"\u6570\u91cf3", "" + DataLookup.getCountryCopper()}, {"\u6570\u91cf4", "" + DataLookup.getCountryFood()}, {"\u6570\u91cf5", "" + DataLookup.getAssignCopperLimit()}, {"\u6570\u91cf6", "" + DataLookup.getAssignFoodLimit()}});
				// Text height is measured at the panel width less 10 padding on each side, and
				// passed to sendDonate before state 6 is entered.
				int param = GameUi.getTextHeight(countryTitle, panelWidth - 2 * 10);
				setCountryTitle(countryTitle);
				sendDonate(param);
				lastResult = 6;
			} else {
				GameUi.showMessage(TextTable.getText(566, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u5728", (String[][]) null));
			}
		} else if (key == 1) {
			GameUi.showMessage(TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
		} else if (key == 2) {
			GameUi.showMessage(TextTable.getText(566, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u5728", (String[][]) null));
		} else {
			GameUi.showMessage(TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][]) null));
		}
	}
}
