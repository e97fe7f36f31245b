package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.ImageLoader;
import scriptAPI.core.InputState;
import scriptAPI.core.Platform;
import scriptAPI.core.Screen;
import scriptAPI.core.TextFont;
import valneRen.GameStateController;
import valneRen.data.DataLookup;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.ScrollPanel;
import valneRen.game.comUI.TabBar;
import valneRen.packet.PacketQueue;

// 国家面板
public class CountryPanel {
	static int scrollOffset;
	static final byte FLAG_NONE = 0;
	static final byte HEADER_OFFSET = 16;
	static final byte FOOTER_OFFSET = 18;
	static final byte BOTTOM_OFFSET = 20;
	static byte pageType;
	static final byte MENU_MAIN = 0;
	static final byte MENU_SUB = 1;
	static final byte STATE_JOIN = 5;
	static final byte STATE_ADJUST = 6;
	static byte cityPhase;
	static byte deleteState;
	static final byte STATE_FINISH = 8;
	static final byte STATE_RANK = 2;
	public static byte compagePage;
	static final byte BTN_UP = 2;
	static final byte BTN_DOWN = 3;
	public static byte pendingAction;
	static final byte STATE_MILITARY = 4;
	static String noticeText;
	static final byte SLOT_COUNT = 3;
	static byte memberIndex;
	static final byte STATE_IDLE = 0;
	static int panelHeight;
	static byte dialogState;
	static int adjustHeight;
	static long adjustInitial;
	static long adjustMax;
	static long adjustValue;
	static short[] rect;
	static String adjustCaption;
	static String adjustLabel;
	public static byte actionCode2;
	public static long changePrice;
	public static byte createStep;
	static byte dirty2;
	static String[][] memberNames2;
	static int corpLevel;
	static boolean isOwner;
	static long countryId;
	static int busy2;
	static final int INDEX_FIRST = 0;
	static final int INDEX_SECOND = 1;
	static final int INDEX_FOURTH = 3;
	static final int INDEX_FIFTH = 4;
	static final int INDEX_SIXTH = 5;
	static int screenWidth = Screen.getWidth();
	static int screenHeight = Screen.getHeight();
	static int panelWidth = MessageBox.contentWidth - 10;
	static int iconSize = MessageBox.getWidgetHeight(8);
	static int buttonWidth = CountryPanel.charWidth * 2 + 40;
	static int wideButtonWidth = CountryPanel.charWidth * 2 + 60;
	static int lineHeight = TextFont.getHeight();
	static byte flagBits = 0;

	public static void showTechInfo() {
		GameState.setTitle((short) 2686);
		int posX = MessageBox.contentX + 5;
		int posY = MessageBox.contentY + 5;
		int rowStep = iconSize;
		if (lineHeight > iconSize) {
			rowStep = lineHeight;
		}
		MessageBox.drawFrame(5, posX, posY, panelWidth, panelHeight);
		posX += 5;
		MessageBox.drawText(TextTable.get(333, "di_科技等级", null) + DataLookup.getTechLevel(), posX, posY, 8321219, 0, 0);
		MessageBox.drawText(TextTable.get(404, "di_科技积分", null) + DataLookup.getTechPoints() + "/" + DataLookup.getTechPointsMax(), posX, posY + lineHeight, 8321219, 0, 0);
		MessageBox.drawText(TextTable.get(405, "di_可配点数", null) + (int) DataLookup.getFreePoints(), posX, posY + lineHeight * 2, 8321219, 0, 0);
		MessageBox.drawText(TextTable.get(406, "di_攻击加成", null) + (int) DataLookup.getAttackBonus() + "%", posX, posY + lineHeight * 3, 8321219, 0, 0);
		MessageBox.drawText(TextTable.get(407, "di_防御加成", null) + (int) DataLookup.getDefenseBonus() + "%", posX, posY + lineHeight * 3 + rowStep, 8321219, 0, 0);
		MessageBox.drawText(TextTable.get(408, "di_资源加成", null) + (int) DataLookup.getResourceBonus() + "%", posX, posY + lineHeight * 3 + rowStep * 2, 8321219, 0, 0);
		ImageBatch.draw("techinfo", true, false);
	}

	public static void leaveCountry(String data) {
		String resultMsg = DataReader.readString(data);
		// Tech and corp data follow only when the status byte is 0 and the flag after it is true.
		// Otherwise the rest of the packet is left unread and only the message is shown.
		if (DataReader.readByte(data) == 0 && DataReader.readBoolean(data)) {
			DataLookup.loadTech(data);
			loadCorpData(data);
		}
		MessageBox.showMessage(resultMsg, 1);
	}

	public static int checkDonate() {
		int confirmMode = 3;
		int result = ScrollPanel.update("donate", cityPhase == 0 ? 3 : 2);
		// Reading 7 below reading 3 forces phase 1 even without a result of 2. Input is cleared
		// only on result 2, so that press is not handled again this frame.
		if (result == 2 || ScrollPanel.getScrollInfo("donate")[7] < ScrollPanel.getScrollInfo("donate")[3]) {
			cityPhase = 1;
			if (result == 2) {
				InputState.clear();
			}
		}
		// Back to phase 0 only when item 0 is selected, key 1 is pressed or held, and reading 7 is
		// above reading 3. Equal readings change neither branch.
		if (ImageBatch.getSelected("donate") == 0 &&
		(InputState.isPressed(1) || InputState.isHeld(1)) &&
		ScrollPanel.getScrollInfo("donate")[7] > ScrollPanel.getScrollInfo("donate")[3]) {
			cityPhase = 0;
			InputState.clear();
		}
		// Key mask 262144 closes the message box and moves focus back one item. A focus of 0
		// becomes -1 here.
		if (InputState.isPressed(262144)) {
			cityPhase = 1;
			MessageBox.close();
			ImageBatch.setFocus("donate", ImageBatch.getFocus("donate") - 1);
			InputState.clear();
		}
		// Returns the selected index only when the batch update result ends in "2"; otherwise -1.
		// Phase 1 uses confirmMode (3) and any other phase uses 2.
		return ImageBatch.update("donate", cityPhase != 1 ? 2 : confirmMode).endsWith("2")
				? (int) ImageBatch.getSelected("donate") : -1;
	}

	public static void changeCountry(String packet) {
		byte result = DataReader.readByte(packet);
		String message = DataReader.readString(packet);
		long playerId = DataReader.readLong(packet);
		// On platform type 3 with a channel id starting with "tencentOpenPf" or equal to "RXDW",
		// the info request, role wipe and enter-country request are skipped. The scene switch
		// below still happens whenever result is 0.
		if (result == 0 && (Platform.getType() != 3 || !GameInfo.getChannelId().startsWith("tencentOpenPf") && !GameInfo.getChannelId().equals("RXDW"))) {
			sendReqCountryInfo(playerId, null, 0);
			// Role data is destroyed after the info request is queued and before the enter
			// request, so the next role load starts from empty.
			Role.destroyAllData();
			sendEnterCountry();
		}
		if (result == 0) {
			MessageBox.showWaiting(TextTable.get(591, "di_联网更换国家", null));
			// Login mode 0 resets the account and returns to scene 4; any other mode opens the
			// popup UI and goes to scene 71.
			if (ChannelConfig.getLoginMode() == 0) {
				AccountService.reset();
				GameStateController.setScene(4);
			} else {
				PopupUi.init();
				GameStateController.setScene(71);
			}
		} else {
			MessageBox.showMessage(message);
		}
	}

	public static void checkCountryDuty() {
		String title = DataLookup.getDutyName(Role.getCountryDuty());
		// Only the king, chancellor and grand commander titles open the member management page.
		// Every other duty gets the read-only rank page (state 10).
		if (title.equals(TextTable.get(330, "di_国王", null)) ||
		title.equals(TextTable.get(381, "di_丞相", null)) ||
		title.equals(TextTable.get(382, "di_大都督", null))) {
			deleteState = STATE_FINISH;
			showMemberPage();
			MessageBox.showWaiting(TextTable.get(2261, "di_请求国家成员", null));
			sendArmyRequest(4, 1);
			// Cleared after the member request is queued, so the reply's data is treated as new.
			dirty2 = 0;
		} else {
			GameState.pageChanged = true;
			deleteState = 10;
			setupRankPage();
		}
	}

	public static void loadRoleInfo(String packet) {
		Role.loadRoleAllBaseInfo(packet);
		AccountService.refreshRole();
	}

	/**
	 * Runs one frame of the state deleteState currently selects. It returns 0 only from state 10
	 * when the page input returns 0, and -1 otherwise. Sub-states 2, 4 and 6 go back to state 0
	 * when their handler returns 0.
	 */
	public static int updateState() {
		int ret = -1;
		if (deleteState == STATE_FINISH) {
			ret = updatePageNav();
		} else {
			if (deleteState == 0) {
				int code = updateManageTab();
				if (code == 0) {
					deleteState = STATE_FINISH;
					showMemberPage();
					MessageBox.showWaiting(TextTable.get(2261, "di_请求国家成员", null));
					sendArmyRequest(4, 1);
					dirty2 = 0;
				}
			} else if (deleteState == STATE_RANK) {
				int code = updatePopAction();
				if (code == 0) {
					deleteState = 0;
				}
			} else if (deleteState == STATE_MILITARY) {
				int code = handlePanelTick();
				if (code == 0) {
					deleteState = 0;
				}
			} else if (deleteState == STATE_ADJUST) {
				int code = handleAddWalker();
				if (code == 0) {
					deleteState = 0;
				}
			} else if (deleteState == 10) {
				int code = handlePageInput();
				if (code == 0) {
					ret = 0;
				} else if (code == 1) {
					// Selecting the player's own name opens the role manager (scene 42) with scene
					// 6 as the return target. Any other name asks for that role's info and moves
					// to state 12.
					if (memberNames2[memberIndex][ListWidget.getColumnIndex("memberrank")].equals(Role.getName())) {
						RoleManager.init();
						GameStateController.setScene(42);
						GameStateController.setLastScene(6);
					} else if (memberIndex != 0 || !memberNames2[memberIndex][ListWidget.getColumnIndex("memberrank")].equals("")) {
						MessageBox.showWaiting(TextTable.get(1902, "di_提示查看君主信息", null));
						BrotherPanel.requestRoleInfo(-1L, memberNames2[memberIndex][ListWidget.getColumnIndex("memberrank")]);
						BrotherPanel.resetState(0);
						deleteState = 12;
					}
				}
			} else if (deleteState == 12) {
				int code = BrotherPanel.updateMailFlow();
				if (code == 0) {
					// When the mail flow ends, state 10 is entered again and the rank page is
					// rebuilt, because the shared UI was replaced.
					deleteState = 10;
					setupRankPage();
				}
			}
		}
		return ret;
	}

	public static void receiveResource(String packet) {
		long resourceAmount = DataReader.readLong(packet);
		// The string field is read and discarded only to move past it in the packet.
		DataReader.readString(packet);
		DataLookup.setResource(resourceAmount);
		GameStateController.showChangeCountryNotice(1);
	}

	/**
	 * Draw counterpart of updateState; every state handled there must also have a drawer here.
	 */
	public static void updateCurrentPage() {
		if (deleteState == 0) {
			drawManageTab();
		} else if (deleteState == STATE_RANK) {
			drawPopAction();
		} else if (deleteState == STATE_MILITARY) {
			drawPanelTick();
		} else if (deleteState == STATE_ADJUST) {
			drawAddWalker();
		} else if (deleteState == STATE_FINISH) {
			drawMemberList();
		} else if (deleteState == 10) {
			drawRankList();
		} else if (deleteState == 12) {
			BrotherPanel.drawMailState();
		}
	}

	public static void buildCountryView(String data) {
		byte result = DataReader.readByte(data);
		String msg = DataReader.readString(data);
		if (result == 0) {
			Role.setCoin(DataReader.readLong(data));
			MessageBox.setLoading(false);
			createStep = 4;
			MessageBox.showMessage(msg + TextTable.get(592, "di_建国查看", null), 0);
		} else {
			MessageBox.showMessage(msg, 1);
		}
	}

	public static void showMemberPage() {
		String[] buttonIds = {"membermana", "up", "page", "down", "return"};
		ButtonBar.clear();
		ImageBatch.open("member", true);
		ButtonBar.add(buttonIds[0], 8, 2678, 2678, "", wideButtonWidth);
		ButtonBar.add(buttonIds[1], 8, 2612, 2612, "", buttonWidth);
		ButtonBar.add(buttonIds[2], 8, -1, -1, "0/0", buttonWidth);
		ButtonBar.add(buttonIds[3], 8, 2617, 2617, "", buttonWidth);
		ButtonBar.add(buttonIds[4], 8, 2547, 2547, "", buttonWidth);
		// Positions are set only when the batch has no layout yet, so earlier placements are kept.
		if (ImageBatch.getLayoutState("member") == 0) {
			int rowY = MessageBox.frameY + MessageBox.frameHeight - 5 - iconSize;
			// Spreads four buttons across the content width minus 10. e.g. width 300, button 80:
			// (290-320)/3 = -10, so the buttons overlap when the text is wide.
			int gap = (MessageBox.contentWidth - 10 - buttonWidth * 4) / 3;
			int startX = MessageBox.contentX + 5;
			// The manage button is centred on the screen one row above the bottom bar.
			ImageBatch.setPosition("member", buttonIds[0], (screenWidth - wideButtonWidth) / 2, rowY - 5 - iconSize);
			ImageBatch.setPosition("member", buttonIds[1], startX, rowY);
			ImageBatch.setPosition("member", buttonIds[2], buttonWidth + startX + gap, rowY);
			ImageBatch.setPosition("member", buttonIds[3], (buttonWidth + gap) * 2 + startX, rowY);
			ImageBatch.setPosition("member", buttonIds[4], (gap + buttonWidth) * 3 + startX, rowY);
		}
		ListWidget.remove("member");
		// A row is added for each entry in memberNames2[0] only when the list is created fresh
		// (returns 0) and names exist. Rows are sized to the line height plus 6.
		if (ListWidget.create("member",
				new short[]{(short) (MessageBox.contentX + 5), (short) (MessageBox.contentY + 5), (short) (MessageBox.contentWidth - 15), (short) (MessageBox.contentHeight - 20 - iconSize * 2)})
				== 0 && memberNames2 != null && memberNames2[0] != null) {
			for (int i = 0; i < memberNames2[0].length; i++) {
				ListWidget.addRow("member", lineHeight + 6);
			}
		}
		compagePage = 1;
		InputState.setContext("compage");
	}

	public static void enterCountryState(String packet) {
		// Status 1 means no country, so countryId is -1. Otherwise the owner flag comes before the
		// country info in the packet.
		if (DataReader.readByte(packet) == 1) {
			countryId = -1L;
		} else {
			isOwner = DataReader.readBoolean(packet);
			loadCountryInfo(packet);
		}
		MessageBox.setLoading(false);
		startChangeCountry();
	}

	public static void reset2() {
		resetAll();
		loadRefreshTime();
		busy2 = 0;
		layoutPanel();
		GameState.setActive(false);
	}

	static void clearFlag(byte flag) {
		// Clears the given bits and keeps the rest; e.g. flagBits 0b0110 with flag 0b0010 gives
		// 0b0100. The xor with 0xff inverts only the low eight bits, so a flag outside the byte
		// range has no effect.
		flagBits = (byte) ((flag ^ 0xff) & flagBits);
	}

	public static void setCountryPage(int val) {
		// -1 marks the scroll position as unset for the newly selected tab.
		scrollOffset = -1;
		TabBar.select("country", val);
	}

	static void sendCountryRank(int rankType, int page) {
		DataReader.create("reqCountryRank");
		DataReader.writeByte("reqCountryRank", (byte) rankType);
		DataReader.writeShort("reqCountryRank", (short) page);
		byte[] packet = DataReader.toBytes("reqCountryRank");
		DataReader.release("reqCountryRank");
		PacketQueue.addPacketData((short) 5122, packet);
	}

	static void sendJoinCtrl(int ctrlType, long countryId, String playerName) {
		DataReader.create("reqCountryReqJoinCtrl");
		DataReader.writeShort("reqCountryReqJoinCtrl", (short) ctrlType);
		// The byte 0 or 1 tells the server whether a numeric id or a player name follows. A null
		// name always sends the id.
		if (playerName == null) {
			DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 0);
			DataReader.writeLong("reqCountryReqJoinCtrl", countryId);
		} else {
			DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 1);
			DataReader.writeString("reqCountryReqJoinCtrl", playerName);
		}
		byte[] packet = DataReader.toBytes("reqCountryReqJoinCtrl");
		DataReader.release("reqCountryReqJoinCtrl");
		PacketQueue.addPacketData((short) 5144, packet);
	}

	static void sendCtrlLevel(int ctrlLevel, long countryId, String playerName, int val) {
		// The page index is set before the packet is built, using the same level value that is
		// written as its first byte.
		setPageIndex(ctrlLevel);
		DataReader.create("reqCountryReqJoinCtrl");
		DataReader.writeByte("reqCountryReqJoinCtrl", (byte) ctrlLevel);
		if (playerName == null) {
			DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 0);
			DataReader.writeLong("reqCountryReqJoinCtrl", countryId);
		} else {
			DataReader.writeByte("reqCountryReqJoinCtrl", (byte) 1);
			DataReader.writeString("reqCountryReqJoinCtrl", playerName);
		}
		// The short goes after the target field, so the server reads it at a variable offset.
		DataReader.writeShort("reqCountryReqJoinCtrl", (short) val);
		byte[] packet = DataReader.toBytes("reqCountryReqJoinCtrl");
		DataReader.release("reqCountryReqJoinCtrl");
		PacketQueue.addPacketData((short) 5140, packet);
	}

	static void sendVagrantSet(int type, long targetId, String playerName, int first, int second, int third,
	int fourth, int fifth) {
		DataReader.create("reqCountryVagrantSet");
		DataReader.writeByte("reqCountryVagrantSet", (byte) type);
		if (playerName == null) {
			DataReader.writeByte("reqCountryVagrantSet", (byte) 0);
			DataReader.writeLong("reqCountryVagrantSet", targetId);
		} else {
			DataReader.writeByte("reqCountryVagrantSet", (byte) 1);
			DataReader.writeString("reqCountryVagrantSet", playerName);
		}
		// All five values are cut to shorts. Anything outside -32768..32767 wraps.
		DataReader.writeShort("reqCountryVagrantSet", (short) first);
		DataReader.writeShort("reqCountryVagrantSet", (short) second);
		DataReader.writeShort("reqCountryVagrantSet", (short) third);
		DataReader.writeShort("reqCountryVagrantSet", (short) fourth);
		DataReader.writeShort("reqCountryVagrantSet", (short) fifth);
		byte[] packet = DataReader.toBytes("reqCountryVagrantSet");
		DataReader.release("reqCountryVagrantSet");
		PacketQueue.addPacketData((short) 5148, packet);
	}

	static void sendNoticeModify(int type, String text) {
		DataReader.create("reqCountryNoticeModify");
		DataReader.writeByte("reqCountryNoticeModify", (byte) type);
		DataReader.writeString("reqCountryNoticeModify", text);
		byte[] packet = DataReader.toBytes("reqCountryNoticeModify");
		DataReader.release("reqCountryNoticeModify");
		PacketQueue.addPacketData((short) 5134, packet);
	}

	static void sendNormalCountry(int type, String playerName, int page) {
		DataReader.create("reqNormalCountry");
		DataReader.writeByte("reqNormalCountry", (byte) type);
		DataReader.writeString("reqNormalCountry", playerName);
		DataReader.writeShort("reqNormalCountry", (short) page);
		byte[] packet = DataReader.toBytes("reqNormalCountry");
		DataReader.release("reqNormalCountry");
		PacketQueue.addPacketData((short) 5160, packet);
	}

	public static void setCountryId(long targetId) {
		// The id is stored in changePrice, and the pending action code is cleared after the
		// country refresh.
		CountryPanel.changePrice = targetId;
		AccountService.refreshCountry();
		actionCode2 = 0;
	}

	static void sendCorpMemCtrl(long memberId, int action) {
		DataReader.create("reqCountryCorpMemCtrl");
		DataReader.writeLong("reqCountryCorpMemCtrl", memberId);
		DataReader.writeByte("reqCountryCorpMemCtrl", (byte) action);
		byte[] packet = DataReader.toBytes("reqCountryCorpMemCtrl");
		DataReader.release("reqCountryCorpMemCtrl");
		PacketQueue.addPacketData((short) 5180, packet);
	}

	static void sendCorpMemCtrlFull(long memberId, int level, long firstValue, long secondValue, int firstCount,
	int secondCount, int thirdCount) {
		// The level is kept so the reply can be matched to it.
		CountryPanel.corpLevel = level;
		DataReader.create("reqCountryCorpMemCtrl");
		DataReader.writeLong("reqCountryCorpMemCtrl", memberId);
		DataReader.writeByte("reqCountryCorpMemCtrl", (byte) level);
		DataReader.writeLong("reqCountryCorpMemCtrl", firstValue);
		DataReader.writeLong("reqCountryCorpMemCtrl", secondValue);
		DataReader.writeShort("reqCountryCorpMemCtrl", (short) firstCount);
		DataReader.writeShort("reqCountryCorpMemCtrl", (short) secondCount);
		DataReader.writeShort("reqCountryCorpMemCtrl", (short) thirdCount);
		byte[] packet = DataReader.toBytes("reqCountryCorpMemCtrl");
		DataReader.release("reqCountryCorpMemCtrl");
		PacketQueue.addPacketData((short) 5178, packet);
	}

	static void sendDonateResource(long firstAmount, long secondAmount, long thirdAmount) {
		DataReader.create("REQ_COUNTRY_DONATE_RESOUTCE");
		DataReader.writeLong("REQ_COUNTRY_DONATE_RESOUTCE", firstAmount);
		DataReader.writeLong("REQ_COUNTRY_DONATE_RESOUTCE", secondAmount);
		DataReader.writeLong("REQ_COUNTRY_DONATE_RESOUTCE", thirdAmount);
		byte[] packet = DataReader.toBytes("REQ_COUNTRY_DONATE_RESOUTCE");
		DataReader.release("REQ_COUNTRY_DONATE_RESOUTCE");
		PacketQueue.addPacketData((short) 5132, packet);
	}

	static void sendApplyResource(long firstValue, long secondValue, String playerName) {
		DataReader.create("reqCountryApplyResource");
		DataReader.writeLong("reqCountryApplyResource", firstValue);
		DataReader.writeLong("reqCountryApplyResource", secondValue);
		DataReader.writeString("reqCountryApplyResource", playerName);
		byte[] packet = DataReader.toBytes("reqCountryApplyResource");
		DataReader.release("reqCountryApplyResource");
		PacketQueue.addPacketData((short) 5154, packet);
	}

	static void setupAdjustPage(long maxValue, long initialValue, String caption, String label) {
		CountryPanel.adjustMax = maxValue;
		CountryPanel.adjustInitial = initialValue;
		adjustValue = initialValue;
		CountryPanel.adjustCaption = caption;
		// A full-width colon is appended so the label shows as "label：".
		adjustLabel = label + "\uff1a";
		String[] buttonIds = {"inputadjust", "adjustmax", "adjustsure", "adjustreturn"};
		// The rect width uses panelWidth from before the reassignment below, so it is three
		// quarters of the previous panel width.
		int rectWidth = panelWidth * 3 / 4;
		int rectHeight = ImageLoader.getHeight(1893, 0) * 3;
		panelWidth = MessageBox.contentWidth - 10;
		panelHeight = MessageBox.contentHeight - iconSize - 15;
		int buttonY = MessageBox.frameY + MessageBox.frameHeight - iconSize - 5;
		MessageBox.splitText(caption, panelWidth - 20);
		// The input area holds three image heights plus 25 for the input row and 10 of padding. It
		// is anchored to the bottom of the panel.
		adjustHeight = rectHeight + 25 + 10;
		int inputY = MessageBox.contentY + 5 + panelHeight - adjustHeight;
		int labelWidth = TextFont.stringWidth(adjustLabel);
		ImageBatch.open("adjust", true);
		ButtonBar.add(buttonIds[0], 11, -1, -1, "", panelWidth / 2);
		ButtonBar.add(buttonIds[1], 8, 2663, 2663, "", buttonWidth);
		ButtonBar.add(buttonIds[2], 8, 2570, 2570, "", buttonWidth);
		ButtonBar.add(buttonIds[3], 8, 2547, 2547, "", buttonWidth);
		if (ImageBatch.getLayoutState("adjust") == 0) {
			// The label and the half-width input field are centred together, and the field starts
			// right after the label. The field is centred vertically in the 25-pixel row.
			ImageBatch.setPosition("adjust", buttonIds[0], (screenWidth - (panelWidth / 2 + labelWidth)) / 2 + labelWidth, inputY + 5 + (25 - MessageBox.getWidgetHeight(11)) / 2);
			ImageBatch.setPosition("adjust", buttonIds[2], MessageBox.contentX + 5, buttonY);
			ImageBatch.setPosition("adjust", buttonIds[1], (screenWidth - buttonWidth) / 2, buttonY);
			ImageBatch.setPosition("adjust", buttonIds[3], MessageBox.contentX + MessageBox.contentWidth - 5 - buttonWidth, buttonY);
		}
		// Focus starts on the max button (index 1), not on the input.
		ImageBatch.setFocus("adjust", 1);
		// The bar rect sits 30 below the input row top, under the 25-pixel input row plus a
		// 5-pixel gap.
		rect = new short[]{(short) ((screenWidth - rectWidth) / 2), (short) (inputY + 30), (short) rectWidth, (short) rectHeight};
	}

	static void sendCreateCountry(long targetId, String playerName) {
		DataReader.create("reqCreateCountry");
		// Unlike the other requests, this one checks for a name before falling back to the id.
		if (playerName != null) {
			DataReader.writeByte("reqCreateCountry", (byte) 1);
			DataReader.writeString("reqCreateCountry", playerName);
		} else {
			DataReader.writeByte("reqCreateCountry", (byte) 0);
			DataReader.writeLong("reqCreateCountry", targetId);
		}
		byte[] packet = DataReader.toBytes("reqCreateCountry");
		DataReader.release("reqCreateCountry");
		PacketQueue.addPacketData((short) 5186, packet);
	}

	public static void sendCountryMilitary(long targetId, String text, int value) {
		DataReader.create("reqCountryMilitary");
		DataReader.writeLong("reqCountryMilitary", targetId);
		// The int is written before the string, so the server reads it in that order, not in the
		// order of the parameters.
		DataReader.writeInt("reqCountryMilitary", value);
		DataReader.writeString("reqCountryMilitary", text);
		byte[] packet = DataReader.toBytes("reqCountryMilitary");
		DataReader.release("reqCountryMilitary");
		PacketQueue.addPacketData((short) 5166, packet);
	}

	static void sendAssignResource(long targetId, String playerName, int resourceType, long amount) {
		DataReader.create("reqCountryAssignResource");
		if (playerName == null) {
			DataReader.writeByte("reqCountryAssignResource", (byte) 0);
			DataReader.writeLong("reqCountryAssignResource", targetId);
		} else {
			DataReader.writeByte("reqCountryAssignResource", (byte) 1);
			DataReader.writeString("reqCountryAssignResource", playerName);
		}
		// The resource type is cut to a byte, and the amount is sent as a full long.
		DataReader.writeByte("reqCountryAssignResource", (byte) resourceType);
		DataReader.writeLong("reqCountryAssignResource", amount);
		byte[] packet = DataReader.toBytes("reqCountryAssignResource");
		DataReader.release("reqCountryAssignResource");
		PacketQueue.addPacketData((short) 5150, packet);
	}
}
