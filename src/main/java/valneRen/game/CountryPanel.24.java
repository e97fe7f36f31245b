package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import scriptAPI.core.InputState;
import scriptAPI.core.Painter;
import scriptAPI.core.ScreenInfo;
import valneRen.data.DataLookup;
import valneRen.data.RoleCleaner;
import valneRen.data.RoleDataLoader;
import valneRen.data.SoldierData;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ListWidget;
import valneRen.packet.PacketQueue;

public class CountryPanel {

	static final String countryKey = "country";

	static final String situationKey = "situation";

	static final byte BOTTOM_OFFSET = 20;

	static byte pageMode = 0;

	static byte deleteState = 0;

	public static boolean dirtyCountry;

	public static boolean dirtyArmy;

	public static byte selectedIndex = 0;

	public static byte pendingAction = 0;

	public static byte armyIndex = 0;

	static byte lastResult = 0;

	static int countryCount;

	static int dutyIndex;

	static final byte KIND_THREE = 3;

	static int panelHeight;

	static byte[] countryLevels;

	static String[][] countryDutyNames;

	static short[][] countryDutyIds;

	static String[][] countryDutyValues;

	static byte[][] countryDutyFlags;

	static short[] recruitLimits;

	static String[] walkerNameList;

	static byte[] walkerGenderList;

	static byte[] walkerFlags;

	static String[] countryNames2;

	public static byte currentPhase = 0;

	static byte[][] armyLevels;

	static short[][] armyTypes;

	static short[][] armyCounts;

	static final int CODE_FAIL = 3;

	static final int PADDING = 5;

	static final int LIST_GAP = 6;

	static short[] imgIdsA;

	static short[] baseRect;

	static int screenWidth = ScreenInfo.getWidth();

	static int screenHeight = ScreenInfo.getHeight();

	static int panelWidth = GameUi.contentWidth - 10;

	static int rowHeight2 = GameUi.scaled(8);

	static int lineHeight = Painter.getFontHeight();

	static final short[][] iconIds3 = {
	{ 2189, 2183 },
	{ 2190, 2184 },
	{ 2191, 2185 },
	{ 2192, 2186 },
	{ 2193, 2187 }
	};

	public static int[] requiItemIds = { 115, 114, 113 };

	/** fj_处理回复国家结果 */
	public static void handleCountryResult(String key) {

		// The status byte is read twice: the first read is kept in result, and the comparison then
		// consumes the next byte from the stream, so the two tests check different bytes.
		// Reordering these reads changes which byte drives recruit loading versus the layout reset
		// below.
		byte result = DataReader.readByte(key);
		if (DataReader.readByte(key) == 0) {
			loadRecruitInfo(key);
			GameUi.setLoading(false);
		} else {
			GameUi
			.showMessage(TextTable
			.getText(543, "di_\u63D0\u793A\u56FD\u5BB6\u4E0D\u5728",
			(String[][]) null));
		}
		// Branches on the first byte only; the failure message is chosen from countryCount, not
		// from the byte just read, so countryCount must already hold the failed operation kind
		// when this reply arrives.
		if (result == 0) {
			deleteState = 0;
			initManageLayout();
			EffectPlayer.refreshPending = true;
		} else if (countryCount == 0) {
			GameUi
			.showMessage(TextTable.getText(560, "di_\u63D0\u793A\u6279\u51C6\u5931\u8D25",
			(String[][]) null));
		} else if (countryCount == 1) {
			GameUi
			.showMessage(TextTable.getText(561, "di_\u63D0\u793A\u5220\u9664\u5931\u8D25",
			(String[][]) null));
		} else if (countryCount == 2) {
			GameUi
			.showMessage(TextTable.getText(562, "di_\u63D0\u793A\u5355\u4F53\u6279\u51C6",
			(String[][]) null));
		} else if (countryCount == 3) {
			GameUi
			.showMessage(TextTable.getText(563, "di_\u63D0\u793A\u5355\u4F53\u5220\u9664",
			(String[][]) null));
		} else {
			GameUi
			.showMessage(TextTable.getText(558, "di_\u63D0\u793A\u64CD\u4F5C\u5931\u8D25",
			(String[][]) null));
		}
	}

	/** gx_更新国家面板 */
	public static int updateRequisitionTool() {
		int resetFlag = 0;
		int cancelFlag = 0;
		int countryCommand = GameUi.pollCommand();
		// Command 0 means no pending panel command, so this frame is driven by keys and the two
		// widgets; command 2 is handled below as a confirm.
		if (countryCommand == 0) {
			// selectedIndex 1 means focus is on the button row, 0 on the item list. Pressing key 1
			// while the first button is selected moves focus back to the list.
			if (selectedIndex == 1
					&& (InputState.isKeyPressed(1) || InputState
							.isKeyReleased(1))
					&& AnnounceSlots.getSelected("requitool") == 0) {
				selectedIndex = 0;
				InputState.clearKeys();
			}
			// Jumps the button selection to the last slot; clearing keys stops the same press from
			// also reaching the widgets updated below.
			if (InputState.isKeyPressed(262144)) {
				GameUi.onNavigate();

				AnnounceSlots.setSelected("requitool", AnnounceSlots
						.getCount("requitool") - 1);
				InputState.clearKeys();
			}
			String actionValue = AnnounceSlots.update("requitool",
					selectedIndex == 1 ? 3 : 2);
			// The slot result string ends in "2" for the confirm action and "1" for moving focus
			// onto the buttons; returning -1 keeps the panel open without acting this frame.
			if (actionValue.endsWith("2")) {
				resetFlag = 1;
			} else if (actionValue.endsWith("1")) {
				selectedIndex = 1;
				return -1;
			}

			// ListWidget.update returns the item count when moving past the last item, a value of
			// -100 or less on leaving, and 10000 or more on activation; each case is handled in
			// order below.
			int slotIdDisplay = ListWidget.update(
					"requitool", selectedIndex != 0 ? 2
							: 3);
			if (ListWidget.getCount("requitool") > 0
					|| selectedIndex != 0) {
				if (slotIdDisplay == ListWidget
						.getCount("requitool")
						&& selectedIndex == 0) {
					selectedIndex = 1;
					InputState.clearKeys();
				} else if (slotIdDisplay <= -100) {
					selectedIndex = 0;
				} else if (slotIdDisplay >= 10000) {
					selectedIndex = 0;
					resetFlag = 1;
				}
			}

		}
		if (countryCommand == 2 || resetFlag != 0) {
			if (selectedIndex == 0) {
				// Requisition is refused when the remaining count is zero or less, before any item
				// is looked at.
				if (DataLookup.getRequisitionCount() <= 0) {
					GameUi
							.showMessage(TextTable
									.getText(
											341,
											"di_\u63D0\u793A\u4E0D\u80FD\u5F81\u8C03",
											(String[][]) null));
				} else {
					int targetNation = ListWidget
							.getSelected("requitool");
					// List rows are in the reverse order of the nation argument: row 0 requests 2,
					// row 1 requests 1, row 2 requests 0. A selection outside 0..2 sends nothing
					// but still switches pageMode.
					if (targetNation == 0) {
						CountryPanel
								.requestCanConvertSoldiers(2);
						CountryPanel
								.showRequiArmy(2);
					} else if (targetNation == 1) {
						CountryPanel
								.requestCanConvertSoldiers(1);
						CountryPanel
								.showRequiArmy(1);
					} else if (targetNation == 2) {
						CountryPanel
								.requestCanConvertSoldiers(0);
						CountryPanel
								.showRequiArmy(0);
					}
					pageMode = 1;
				}
			} else if (selectedIndex == 1
					&& AnnounceSlots.getSelected("requitool") == 0) {
				AnnounceSlots.reset("requitool",
						true);

				// Returns 0 only when the first button is confirmed; every other path returns -1.
				return cancelFlag;
			}
		}
		return -1;
	}

	/** fj_国家申请操作 */
	static void sendCountryJoin(int operation) {

		// The packet is built, serialized and ended under one name; toBytes must run before
		// endPacket so the bytes are taken while the packet is still open.
		DataReader
				.beginPacket("reqCountryReqJoinSet");
		DataReader.writeByte("reqCountryReqJoinSet",
				(byte) operation);
		byte[] packetData = DataReader
				.toBytes("reqCountryReqJoinSet");
		DataReader
				.endPacket("reqCountryReqJoinSet");
		PacketQueue.addPacketData((short) 5138,
				packetData);
	}

	public static void loadCountryData2(String key) {

		if (DataReader.readByte(key) == 0) {
			// Counts are signed bytes, so at most 127 countries and 127 duties per country are
			// read.
			byte count = DataReader.readByte(key);
			countryNames2 = new String[count];
			countryLevels = new byte[count];
			countryDutyNames = new String[count][];
			countryDutyIds = new short[count][];
			countryDutyValues = new String[count][];
			countryDutyFlags = new byte[count][];
			for (int i = 0; i < count; i++) {
				countryNames2[i] = DataReader
						.readString(key);
				countryLevels[i] = DataReader
						.readByte(key);
				byte dutyCount = DataReader.readByte(key);
				countryDutyNames[i] = new String[dutyCount];
				countryDutyIds[i] = new short[dutyCount];
				countryDutyValues[i] = new String[dutyCount];
				countryDutyFlags[i] = new byte[dutyCount];
				for (int j = 0; j < dutyCount; j++) {
					countryDutyIds[i][j] = DataReader
							.readShort(key);
					countryDutyNames[i][j] = DataReader
							.readString(key);
					// A duty value and its flag follow only when this byte is 0; otherwise both
					// stay at their defaults (null and 0).
					if (DataReader.readByte(key) == 0) {
						countryDutyValues[i][j] = DataReader
								.readString(key);
						countryDutyFlags[i][j] = DataReader
								.readByte(key);
					}
				}
			}
			ListWidget.clear("point");
			if (countryNames2 != null) {
				for (int i = 0; i < countryNames2.length; i++) {
					ListWidget.addItem("point",
							lineHeight);
				}
			}
			ListWidget.destroy("dutymana");
			// The duty list is rebuilt for dutyIndex only, which must be within 0..count-1 of the
			// arrays just loaded. The list is 15 pixels narrower and shorter than the content
			// area, less one extra row of rowHeight2.
			if (ListWidget.create(
					"dutymana",
					new short[]
					{ (short) (GameUi.contentX + 5),
							(short) (GameUi.contentY + 5),
							(short) (GameUi.contentWidth - 15),
							(short) (GameUi.contentHeight - 15 - rowHeight2) })
					== 0
					&& countryDutyIds != null
					&& countryDutyIds[dutyIndex] != null) {
				for (int i = 0; i < countryDutyIds[dutyIndex].length; i++) {
					ListWidget.addItem("dutymana",
							lineHeight + 6);
				}
			}
		}
		// Cleared even when the reply status is nonzero, so a failed load is not retried
		// automatically.
		dirtyCountry = false;
	}

	/** hz_画国家面板 */
	public static void drawRequisitionTool() {
		EffectPlayer
				.play((short) 2913);
		int posX = GameUi.contentX + 5;
		int posY = GameUi.contentY + 5;
		GameUi.drawFrame(5, posX, posY,
				panelWidth, panelHeight);
		String countryInfo = TextTable
				.getText(342, "re_\u5F81\u8C03\u6B21\u6570",
				new String[][] {
						{
								"\u6570\u91CF",
								""
										+ DataLookup
												.getRequisitionCount() } });
		Painter.setColor(0x339999);
		Painter.drawWrappedText(countryInfo, posX + 5, posY + 5,
				posX + 5, posY + 5,
				panelWidth - 10,
				panelHeight - 10);
		AnnounceSlots.draw("requitool",
				selectedIndex == 1, true);

		short listLeft = ListWidget.getRect("requitool")[0];
		short listTop = ListWidget.getRect("requitool")[1];
		short listWidth = ListWidget.getRect("requitool")[2];
		short listHeight = ListWidget.getRect("requitool")[3];
		if (ListWidget.getCount("requitool") <= 0) {
			GameUi.drawFrame(5, listLeft, listTop,
					listWidth, listHeight);
			GameUi
					.drawHint(
							TextTable
									.getText(
											343,
											"di_\u63D0\u793A\u5F81\u8C03\u9053\u5177",
											(String[][]) null),
							listLeft + 5, listTop + 10,
							0x7EF8C3, 0, 0);
		} else {
			// Each cell's height is the total content height split evenly across items, minus a
			// 3-pixel gap; for example a content height of 90 with 3 items gives 27.
			int cellHeight = ListWidget
					.getRect("requitool")[5]
					/ ListWidget.getCount("requitool") - 3;
			short contentHeight = ListWidget
					.getRect("requitool")[4];
			// The clip is saved and restored so rows scrolled outside the list box are not painted
			// over the rest of the panel.
			int[] oldClip = Painter.getClip();
			Painter.setClip(listLeft, listTop - 3,
					listWidth, listHeight);
			for (int i = 0; i < ListWidget.getCount("requitool"); i++) {
				int cellY = ListWidget.getItemY(
						"requitool", i);
				// Draws only rows that overlap the visible window after subtracting the scroll
				// offset contentHeight.
				if (cellY + cellHeight - contentHeight > 0
						&& cellY - contentHeight <= listHeight) {
					boolean isActive = ListWidget.getSelected("requitool") == i
							&& selectedIndex == 0;
					GameUi.drawFrame(5, listLeft,
							listTop + cellY - contentHeight, listWidth,
							cellHeight);
					int label = listTop - contentHeight + cellY;
					// requiItemIds has three entries, so this list may hold at most three rows.
					short imgIdTemp = GameUi
							.resolveImage(
									RoleDataLoader
											.getIcon(requiItemIds[i]),
									0);
					int imgOffX = ConfigApi.getImageWidth(imgIdTemp,
							0);
					ConfigApi.drawImage(imgIdTemp, listLeft + 3,
							(cellHeight - ConfigApi.getImageHeight(imgIdTemp, 0)) / 2
									+ label, 0);
					GameUi
							.drawString(
									TextTable
											.getText(
													344,
													"re_\u9053\u5177\u4E2A\u6570",
													new String[][] {
															{
																	"\u9053\u5177\u540D",
																	RoleDataLoader
																			.getName(requiItemIds[i]) },
															{
																	"\u6570\u91CF",
																	""
																			+ RoleCleaner
																					.getItemCount((long) requiItemIds[i]) } }),
									(listLeft + 10) + imgOffX,
									label + (cellHeight - lineHeight) / 2, 0,
									0xCCCCCC);
					if (isActive) {
						GameUi.drawFrame(3, (listLeft - 2),
								((listTop + cellY) - 3) - contentHeight,
								listWidth + 4, cellHeight + 6);
					}
				}
			}
			Painter.setClip(oldClip[0], oldClip[1],
					oldClip[2], oldClip[3]);
			GameUi.drawDivider(listLeft, listTop + listHeight, 10,
					listWidth, "", false);
		}
	}

	/** fj_国家查看流浪汉信息 */
	static void sendVagrantList(int countryId) {

		DataReader
				.beginPacket("reqCountryVagrantList");
		DataReader.writeShort("reqCountryVagrantList",
				(short) countryId);
		byte[] packetData = DataReader
				.toBytes("reqCountryVagrantList");
		DataReader
				.endPacket("reqCountryVagrantList");
		PacketQueue.addPacketData((short) 5146,
				packetData);
	}

	/** fj_拉取国家某个职位的数据 */
	public static void readCountryDutyInfo(String key) {

		byte responseCode = DataReader.readByte(key);
		if (responseCode == 0) {
			short dutyId = DataReader.readShort(key);
			// Finds the duty by id across every country. The break leaves only the inner loop, so
			// matching stops within that country's duties. If no id matches, the value and flag
			// bytes are left unread.
			for (int i = 0; i < countryDutyIds.length; i++) {
				for (int j = 0; j < countryDutyIds[i].length; j++) {
					if (dutyId == countryDutyIds[i][j]) {
						String value = DataReader
								.readString(key);
						// An empty string from the server is stored as null, which marks the duty
						// as unfilled.
						countryDutyValues[i][j] = value
								.equals("") ? null
								: value;
						countryDutyFlags[i][j] = DataReader.readByte(key);
						break;
					}
				}
			}
			GameUi.setLoading(false);
		} else {
			// -1, -2, -3 and -10 map to specific texts; any other nonzero code shows an empty
			// message.
			GameUi
					.showMessage(responseCode == -1 ? TextTable
							.getText(307,
									"di_\u63D0\u793A\u6CA1\u6709\u6743\u9650",
									(String[][]) null)
							: responseCode == -2 ? TextTable
									.getText(
											564,
											"di_\u63D0\u793A\u804C\u4F4D\u5DF2\u6EE1",
											(String[][]) null)
									: responseCode == -3 ? TextTable
											.getText(
													558,
													"di_\u63D0\u793A\u64CD\u4F5C\u5931\u8D25",
													(String[][]) null)
											: responseCode == -10 ? TextTable
													.getText(
															543,
															"di_\u63D0\u793A\u56FD\u5BB6\u4E0D\u5728",
															(String[][]) null)
													: "");
		}
	}

	/** gx_更新军队征调面板 */
	public static int updateArmyRequisition() {
		int updateResult = 0;
		int updateFlag = 0;
		int nationOption = GameUi.pollCommand();
		if (nationOption == 0) {
			if (pendingAction == 1
					&& (InputState.isKeyPressed(1) || InputState
							.isKeyReleased(1))
					&& AnnounceSlots.getSelected("requiArmy") == 0) {
				pendingAction = 0;
				InputState.clearKeys();
			}
			// Key 131072 selects the first button and key 262144 the last; each clears keys so the
			// press is consumed once.
			if (InputState.isKeyPressed(131072)) {
				GameUi.onNavigate();

				AnnounceSlots.setSelected("requiArmy", 0);
				InputState.clearKeys();
			} else if (InputState.isKeyPressed(262144)) {
				GameUi.onNavigate();

				AnnounceSlots.setSelected("requiArmy", AnnounceSlots
						.getCount("requiArmy") - 1);
				InputState.clearKeys();
			}
			String armyText = AnnounceSlots.update("requiArmy",
					pendingAction == 1 ? 3 : 2);
			if (armyText.endsWith("2")) {
				updateFlag = 1;
			} else if (armyText.endsWith("1")) {
				pendingAction = 1;
				return -1;
			}

			int listSelect = ListWidget.update(
					"requiArmy",
					pendingAction == 0 ? 3 : 2);
			if (ListWidget.getCount("requiArmy") > 0
					|| pendingAction != 0) {
				if (listSelect == ListWidget
						.getCount("requiArmy")
						&& pendingAction == 0) {
					pendingAction = 1;
					InputState.clearKeys();
				} else if (listSelect <= -100) {
					pendingAction = 0;
				} else if (listSelect >= 10000) {
					pendingAction = 0;
					updateFlag = 1;
				}
			}
		}
		if (nationOption == 2 || updateFlag != 0) {
			if (pendingAction == 0) {
				// The selected row indexes armyCounts and armyTypes for the current armyIndex, so
				// both must hold at least that many entries.
				int nationIndex = ListWidget
						.getSelected("requiArmy");
				String[][] details = new String[3][];
				// the item list is stored in the reverse order of armyIndex
				details[0] = new String[] {
						"\u9053\u5177\u540D",
						RoleDataLoader
								.getName(CountryPanel.requiItemIds[new short[] {
										2, 1,
										0 }[CountryPanel.armyIndex]])
				};
				details[1] = new String[] {
						"\u6570\u91CF",
						""
								+ (int) armyCounts[CountryPanel.armyIndex][nationIndex] };
				details[2] = new String[] {
						"\u5175\u79CD\u540D",
						SoldierData
								.getName(armyTypes[CountryPanel.armyIndex][nationIndex]) };
				GameUi
						.showConfirm(TextTable
								.getText(345, "re_\u5F81\u8C03\u6D88\u8017",
										details),
										0);
				// pageMode 3 is the confirm step; the dialog opens with its second button
				// preselected.
				pageMode = 3;
				AnnounceSlots.setSelected(GameUi.confirmKey,
						1);

			} else if (pendingAction == 1) {
				byte selection = AnnounceSlots
						.getSelected("requiArmy");
				if (selection == 0) {
					CountryPanel
							.showIllustration(TextTable
									.getText(346,
									"di_\u8BF4\u660E\u5F81\u8C03\u5175\u9A6C",
									(String[][]) null));
					// The first button shows the help text instead of acting.
					pageMode = 2;
				} else if (selection == 1) {
					AnnounceSlots
							.reset("requiArmy",
							true);
					return updateResult;
				}
			}
		}
		return -1;
	}

	/** fj_国家领国家补贴 */
	static void sendGetSubsidy(int countryId) {

		DataReader
				.beginPacket("reqCountryGetSubsidy");
		DataReader.writeByte("reqCountryGetSubsidy",
				(byte) countryId);
		byte[] packetData = DataReader
				.toBytes("reqCountryGetSubsidy");
		DataReader
				.endPacket("reqCountryGetSubsidy");
		PacketQueue.addPacketData((short) 5152,
				packetData);
	}

	public static void readArmyData(String key) {

		if (DataReader.readByte(key) == 0) {
			loadWalkerData(key);
		}
		dirtyArmy = false;
	}

	/** hz_画军队征调面板 */
	public static void drawArmyRequisition() {
		EffectPlayer
				.play((short) 2913);
		// The clip below limits rows to the list box; the scroll bar is drawn only when rows
		// exist, because the empty branch returns early.
		ConfigApi.drawImage(2550,
				GameUi.contentX + 5, GameUi.contentY + 5,
				0);
		AnnounceSlots.draw("requiArmy",
				pendingAction == 1, true);

		short listLeft = ListWidget.getRect("requiArmy")[0];
		short listTop = ListWidget.getRect("requiArmy")[1];
		short listWidth = ListWidget.getRect("requiArmy")[2];
		short listHeight = ListWidget.getRect("requiArmy")[3];
		if (ListWidget.getCount("requiArmy") <= 0) {
			GameUi.drawFrame(5, listLeft, listTop,
					listWidth, listHeight);
			GameUi
					.drawHint(
							TextTable
									.getText(
											347,
											"di_\u63D0\u793A\u6CA1\u6709\u5175\u9A6C",
											(String[][]) null),
							listLeft + 5, listTop + 10,
							0x7EF8C3, 0, 0);
			return;
		} else {
			GameUi.drawFrame(5, listLeft, listTop - 5,
					listWidth + 5, listHeight + 10);
			ListWidget.drawScrollBar("requiArmy", listLeft
					+ listWidth - 3, listTop, listHeight);
		}
		// The count is nonzero here because the empty case returned above.
		int cellHeight = ListWidget.getRect("requiArmy")[5]
				/ ListWidget.getCount("requiArmy") - 3;
		short contentHeight = ListWidget.getRect("requiArmy")[4];
		int[] oldClip = Painter.getClip();
		Painter.setClip(listLeft, listTop - 3,
				listWidth, listHeight);
		for (int i = 0; i < ListWidget.getCount("requiArmy"); i++) {
			int cellY = ListWidget.getItemY("requiArmy",
					i);
			if (cellY + cellHeight - contentHeight > 0
					&& cellY - contentHeight <= listHeight) {
				boolean isActive = ListWidget.getSelected("requiArmy") == i
						&& pendingAction == 0;
				GameUi.drawDivider(5 + listLeft,
						(listTop + cellY - contentHeight)
								+ cellHeight, 10, panelWidth
								- 10 - 5, "",
								false);
				int label = listTop - contentHeight + cellY;

				short imgIdTemp = GameUi
						.resolveImage(SoldierData
								.getIcon(armyTypes[armyIndex][i]),
								1);
				int imgOffX = ConfigApi.getImageWidth(imgIdTemp,
						0);
				ConfigApi.drawImage(imgIdTemp, listLeft + 5,
						(cellHeight - ConfigApi.getImageHeight(imgIdTemp, 0)) / 2
								+ label, 0);
				GameUi
						.drawString(
								SoldierData
										.getName(armyTypes[armyIndex][i])
										+ " x "
										+ (int) armyCounts[armyIndex][i],
										listLeft + 5 + 5 + imgOffX,
										label + (cellHeight - lineHeight) / 2, 0,
										isActive ? 0x7EF8C3
												: 0x339999);
				if (isActive) {
					GameUi.drawFrame(3, (listLeft),
							((listTop + cellY) - 3) - contentHeight,
							listWidth, cellHeight + 6);
				}
			}
		}
		Painter.setClip(oldClip[0], oldClip[1],
				oldClip[2], oldClip[3]);
	}

	static void sendAllianceRequest(int id) {

		DataReader
				.beginPacket("reqCountryAlliance");
		DataReader.writeByte("reqCountryAlliance",
				(byte) id);
		byte[] req = DataReader
				.toBytes("reqCountryAlliance");
		DataReader.endPacket("reqCountryAlliance");
		PacketQueue.addPacketData((short) 5156,
				req);
	}

	static void loadWalkerData(String key) {

		// Two shorts of limits are read before the walker count; this field order must match the
		// server reply.
		recruitLimits = new short[] {
				DataReader.readShort(key),
				DataReader.readShort(key) };
		byte count = DataReader.readByte(key);
		walkerNameList = new String[count];
		walkerGenderList = new byte[count];
		walkerFlags = new byte[count];
		for (int i = 0; i < count; i++) {
			walkerNameList[i] = DataReader.readString(key);
			walkerGenderList[i] = DataReader.readByte(key);
			walkerFlags[i] = DataReader.readByte(key);
		}
		// Every walker row gets the same height, lineHeight plus 6.
		dirtyArmy = false;

		ListWidget.clear("walker");
		for (int i = 0; i < walkerNameList.length; i++) {
			ListWidget.addItem("walker",
					lineHeight + 6);
		}
	}

	public static void resetSubsidyState() {

		lastResult = 0;
		setupStoreInfoPanel();
	}

	static void setSelectedDuty(int index) {

		currentPhase = (byte) index;
	}

	public static void readCountryOperation(String key) {

		if (DataReader.readByte(key) == 0) {
			byte operationMode = DataReader
					.readByte(key);
			// Reads walker data and two member blocks, plus a third only when operationMode is 0;
			// all of this must follow the reply layout exactly or every later field is misread.
			loadWalkerData(key);
			readMemberData(key);
			readMemberData(key);
			if (operationMode == 0) {
				readMemberData(key);
				GameUi.setLoading(false);
			} else {
				GameUi
						.showMessage(TextTable
								.getText(
										558,
										"di_\u63D0\u793A\u64CD\u4F5C\u5931\u8D25",
										(String[][]) null));
			}
		} else {
			GameUi
					.showMessage(TextTable
							.getText(
									543,
									"di_\u63D0\u793A\u56FD\u5BB6\u4E0D\u5728",
									(String[][]) null));
		}
	}

}
