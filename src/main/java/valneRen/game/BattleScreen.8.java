package valneRen.game;

import scriptAPI.api.Graphics;
import scriptAPI.api.ImageStore;
import scriptAPI.api.InputState;
import scriptAPI.api.ScreenInfo;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.PopupMenu;

public class BattleScreen {
	public static short[] posXs;
	static short[] city3Bounds;
	static short[] bannerIds;
	static int rowHeight;
	static int rowSpacing;
	static byte battleType;
	static int battleMode;
	static final int REPAIR_MODE = 2;
	static String hintText;
	static byte cityType;
	static short cityX;
	static short cityY;
	static String cityName;
	static String cityTitle;
	static long ownerId;
	static String ownerName;
	static String guildName;
	static int listLength;
	static byte battleState;
	static int[] buttonRect;
	static String battleKey;
	static boolean inBattle;
	static int pageIndex;
	static final int PAGE_DETAIL = 0;
	static final String manageKey = "manage";
	static final byte KEY_CODE_A = 99;
	static final byte BASE_LEVEL = 98;
	static long cityId2;
	static String cityName2;
	static byte cityKind;
	static final int LEVY_STATE_COUNT = 2;
	static boolean guildRequested;
	static boolean isSecondSlot;
	static int[] backButtonRect;
	static int battleInfoCount;
	static int shortRowHeight;
	static int battleInfoIndex;
	static int countryIndex;
	static int selectedIndex2;
	static int selectedIndex;
	static int supportIndex;
	static int[] joinBoxRect;
	static int battleStartFocus;
	static boolean awaitingBattleTime;
	static int sideIndex;
	static int[] optionBoxRect;
	static int[] okBoxRect;
	static int tallRowHeight;
	static int battleInfoFocus;
	static byte uiState;
	static int campaignIndex;
	static int nameSource;
	public static byte supportOrigin;
	public static byte supportMode;
	static int savedCountryIndex;
	static int infoReturnTarget;
	static byte screenMode;
	static long battleStartTime;
	static byte[] cityFlags;
	static String[] leaderNames;
	static String[][] itemNames;
	static String[] roleNames;
	static String[] deputyNames;
	static int[] battleValues;
	static long[] battleIds;
	static boolean[] compactRows;
	static int frameMs;
	static String titleText;
	static String subtitleText;
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	static int unitSize = screenWidth * 5 / 240;
	static int columnWidth = 0;
	static int lineHeight = Graphics.getFontHeight();
	static int slotFirst = 0;
	static int slotSecond = 1;
	static int slotThird = 2;
	public static boolean needsRefresh = false;
	static String campaignIntroText = TextTable.get(267, "di_\u8bf4\u660e\u57ce\u4e3b\u7ade\u9009", (String[][]) null);
	static String[] popupIds = {"popup_pro", "popup_in"};
	static String popupId = "proPopup";
	static short[][] iconIds = {{2942, 2942}, {2938, 2938}};
	static boolean closing = false;
	static boolean infoPanelOpen = false;
	static int actionIndex = -1;
	static int nameTableMode = -1;

	// 战斗开启面板：三个按钮的焦点与确认
	static int updateBattleStartPanel() {
		// Returns 0, 1 or 2 for the focused button only when key 65536 confirms; a tap on a box or
		// any navigation returns -1, so a tap only moves focus and never confirms.
		int firstButton = 0;
		int confirmed;
		// Tapping a box or pressing its shortcut key (262144 for the first, 131072 for the second)
		// moves focus straight to that button; the checks run in order, so the first box wins if
		// several match in one frame.
		if (!InputState.isTouched(1, joinBoxRect[0], joinBoxRect[1], joinBoxRect[2], joinBoxRect[3])
				&& !InputState.isKeyPressed(262144)) {
			if (!InputState.isTouched(1, optionBoxRect[0], optionBoxRect[1], optionBoxRect[2], optionBoxRect[3])
					&& !InputState.isKeyPressed(131072)) {
				if (InputState.isTouched(1, okBoxRect[0], okBoxRect[1], okBoxRect[2], okBoxRect[3])) {
					battleStartFocus = 2;
					MessageBox.playClick();
					InputState.clear();
					confirmed = 0;
				} else if (InputState.isKeyPressed(65536)) {
					InputState.clear();
					confirmed = 1;
				} else if (InputState.isKeyPressed(2)) {
					if (battleStartFocus != 0) {
						if (battleStartFocus == 1) {
							battleStartFocus = 2;
						} else if (battleStartFocus == 2) {
							battleStartFocus = 0;
						}
					}
					InputState.clear();
					confirmed = 0;
				} else if (InputState.isKeyPressed(1)) {
					if (battleStartFocus == 0) {
						battleStartFocus = 2;
					} else if (battleStartFocus != 1 && battleStartFocus == 2) {
						battleStartFocus = 1;
					}
					confirmed = 0;
					InputState.clear();
				} else {
					confirmed = 0;
				}
			} else {
				battleStartFocus = 1;
				MessageBox.playClick();
				InputState.clear();
				confirmed = 0;
			}
		} else {
			battleStartFocus = 0;
			MessageBox.playClick();
			InputState.clear();
			confirmed = 0;
		}
		if (confirmed != 0) {
			if (battleStartFocus == 0) {
				return firstButton;
			}
			if (battleStartFocus == 1) {
				return 1;
			}
			if (battleStartFocus == 2) {
				return 2;
			}
		}
		return -1;
	}

	static void drawBattleStartPanel() {
		int buttonHeight = MessageBox.getButtonHeight(8);
		// A start time of zero or less means the battle time has not arrived yet, so the waiting
		// text is shown instead of a countdown.
		if (battleStartTime <= 0L) {
			awaitingBattleTime = true;
		} else {
			awaitingBattleTime = false;
		}
		String s = awaitingBattleTime ? TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
				: TextTable.get(285, "di_\u6218\u6597\u5f00\u542f", (String[][]) null)
				+ MessageBox.formatTime(remainingCountdown() / 1000L)
				+ TextTable.get(286, "di_\u4e89\u53d6\u80dc\u5229", (String[][]) null);
		int x = MessageBox.panelX + 5;
		int y = MessageBox.panelY + 10 + ImageStore.getImageHeight(2933, 0) + Graphics.getFontHeight() + 5;
		MessageBox.drawFrame(5, x, y, MessageBox.panelWidth - 10,
				MessageBox.panelHeight - y + MessageBox.panelY - buttonHeight - 20);
		MessageBox.drawWrappedText(s, x + 5, y + 5, x + 5, y + 5,
				ScreenInfo.getWidth() - 10 - MessageBox.panelX * 2 - 10, ScreenInfo.getHeight() / 2 - 15,
				Palette.textColors[0], 0);
		MessageBox.drawButton(joinBoxRect[0], joinBoxRect[1], 8, joinBoxRect[2], 2547, battleStartFocus == 0);
		MessageBox.drawButton(optionBoxRect[0], optionBoxRect[1], 8, optionBoxRect[2], 2675, battleStartFocus == 1);
		MessageBox.drawButton(okBoxRect[0], okBoxRect[1], 8, okBoxRect[2], 3255, battleStartFocus == 2);
	}

	static void initBattleInfoList() {
		int buttonWidth = unitSize * 2 + 40;
		int buttonHeight = MessageBox.getButtonHeight(8);
		backButtonRect = new int[]{MessageBox.panelX + MessageBox.panelWidth - buttonWidth - 5,
				MessageBox.panelY + MessageBox.panelHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
		initBattleInfoData();
		battleInfoIndex = 0;
		battleInfoFocus = 0;
		int count = battleInfoCount;
		// The old list is removed first so that create builds it fresh and the rows are not added
		// twice.
		ListWidget.remove("battleinfolist");
		// Short rows are three font lines high but never below 60 pixels; tall rows are six font
		// lines and have no minimum.
		shortRowHeight = Graphics.getFontHeight() * 3;
		tallRowHeight = Graphics.getFontHeight() * 6;
		if (shortRowHeight < 60) {
			shortRowHeight = 60;
		}
		// Rows are added only when create returns 0; any other return leaves the rows that are
		// already there, so the row count must still match compactRows.
		if (ListWidget.create("battleinfolist",
				new short[]{(short) (MessageBox.panelX + 5), (short) (MessageBox.contentY + 25 + 5),
						(short) (MessageBox.panelWidth - 15),
						(short) (MessageBox.contentHeight - 15 - buttonHeight - 20)})
				== 0) {
			// compactRows needs at least battleInfoCount entries, and its index lines up with list
			// rows for drawing as well.
			for (int i = 0; i < count; i++) {
				if (!compactRows[i]) {
					ListWidget.addRow("battleinfolist", tallRowHeight);
				} else {
					ListWidget.addRow("battleinfolist", shortRowHeight);
				}
			}
		}
		ListWidget.setSelected("battleinfolist", 0);
	}

	static int updateBattleInfoList() {
		selectedIndex2 = ListWidget.getSelected("battleinfolist");
		// The back button and key 262144 move focus off the list; when the list is empty, focus
		// stays on the back button.
		if (InputState.isTouched(1, backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3])
				|| InputState.isKeyPressed(262144)) {
			battleInfoFocus = 1;
			MessageBox.playClick();
			InputState.clear();
		}
		// Keys 1 and 2 both return focus from the back button to the list; key 65536 is only used
		// up here.
		if (battleInfoFocus != 0) {
			if (InputState.isKeyPressed(1)) {
				if (battleInfoFocus == 1) {
					battleInfoFocus = 0;
				}
				InputState.clear();
			} else if (InputState.isKeyPressed(65536)) {
				InputState.clear();
			} else if (InputState.isKeyPressed(2)) {
				if (battleInfoFocus == 1) {
					battleInfoFocus = 0;
				}
				InputState.clear();
			}
		}
		// This always returns -1; the chosen row is read from battleInfoIndex and selectedIndex2.
		battleInfoIndex = ListWidget.handleInput("battleinfolist", 3);
		// The list returns an encoded value: 10000 or more means a row was chosen (subtract 10000
		// for the row), a value equal to the row count means the cursor moved past the last row,
		// -1 means it moved above the first, and -100 or less encodes a wrapped row as -(row +
		// 100).
		if (ListWidget.getCount("battleinfolist") != 0) {
			// 列表返回值编码：>=10000 选中，<=-100 越界回卷
			if (battleInfoIndex >= 10000) {
				battleInfoIndex -= 10000;
				battleInfoFocus = 0;
			} else if (battleInfoIndex == ListWidget.getCount("battleinfolist")) {
				// Moving past the last row clamps the index to the last row and hands focus to the
				// back button; with 5 rows a return of 5 becomes index 4.
				battleInfoIndex = ListWidget.getCount("battleinfolist") - 1;
				if (battleInfoIndex == ListWidget.getCount("battleinfolist") - 1) {
					battleInfoFocus = 1;
				}
			} else if (battleInfoIndex == -1) {
				// Moving above the first row sets the index to 1, not 0, and hands focus to the
				// back button.
				battleInfoIndex = 1;
				battleInfoFocus = 1;
			} else if (battleInfoIndex <= -100) {
				// Decodes a wrapped row: a return of -103 gives row 3, and focus goes back to the
				// list.
				battleInfoIndex = -battleInfoIndex - 100;
				battleInfoFocus = 0;
			}
		}
		return -1;
	}

	static void drawBattleInfoList() {
		MessageBox.drawButton(backButtonRect[0], backButtonRect[1], 8, backButtonRect[2], 2547, battleInfoFocus == 1);
		int x = MessageBox.panelX + 10;
		// An empty list draws a fixed 120-pixel frame with the empty-list text instead of rows.
		if (ListWidget.getCount("battleinfolist") == 0) {
			MessageBox.drawFrame(5, x - 5, MessageBox.contentY + 20 + 25 + 5,
					ScreenInfo.getWidth() - MessageBox.panelX * 2 - 15, 120);
			MessageBox.drawText(TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), x,
					MessageBox.contentY + 20 + 25 + 10, 13421772, 0, 0);
		} else {
			int width = ListWidget.getBounds("battleinfolist")[2] - 10;
			int shortHeight = shortRowHeight;
			ListWidget.drawScrollBar("battleinfolist", MessageBox.panelX + MessageBox.panelWidth - 10,
					ListWidget.getBounds("battleinfolist")[1], ListWidget.getBounds("battleinfolist")[3]);
			// Subtracting the scroll offset (bounds index 4) turns row positions into screen
			// positions.
			int top = MessageBox.contentY + Graphics.getFontHeight() + 5 + 10
					- ListWidget.getBounds("battleinfolist")[4];
			// The clip is saved and restored so that rows scrolled past the list area are not
			// drawn over the rest of the panel.
			int[] savedClip = Graphics.getClip();
			Graphics.setClip(x - 5, MessageBox.contentY + 25 + 5 - 3, width,
					ListWidget.getBounds("battleinfolist")[3]);
			for (int row = 0; row < ListWidget.getCount("battleinfolist"); row++) {
				int rowY = ListWidget.getRowY("battleinfolist", row);
				// 只绘制可见区域内的行
				if (rowY - ListWidget.getBounds("battleinfolist")[4]
						< ListWidget.getBounds("battleinfolist")[3] && rowY
						- ListWidget.getBounds("battleinfolist")[4]
						+ ListWidget.getBounds("battleinfolist")[5] / ListWidget.getCount("battleinfolist")
						- 3 > 0) {
					if (!compactRows[row]) {
						MessageBox.drawFrame(5, x - 5, top - 5 + rowY, width, tallRowHeight);
						if (battleInfoIndex == row && battleInfoFocus == 0) {
							// The focus frame is drawn over the row frame, 2 pixels wider on each
							// side, and only while the list holds focus.
							MessageBox.drawFrame(3, x - 7, top - 8 + rowY, width + 4, tallRowHeight + 6);
						}
						drawBattleInfoRow(row, x, rowY + (top - 5), width, tallRowHeight);
					} else {
						MessageBox.drawFrame(5, x - 5, top - 5 + rowY, width, shortHeight);
						if (battleInfoIndex == row && battleInfoFocus == 0) {
							MessageBox.drawFrame(3, x - 7, top - 10 + rowY, width + 4, shortHeight + 10);
						}
						drawBattleInfoRow(row, x, rowY + (top - 5), width, shortHeight);
					}
				}
			}
			Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
		}
	}

	static void initPopup() {
		// Integer division: with a screen height above 960 this gives 0; with a height of 320 it
		// gives 3.
		columnWidth = 960 / screenHeight;
		// The popup is sized for five button rows, though only two buttons are added.
		int popupHeight = (MessageBox.getButtonHeight(7) + columnWidth + 5) * 5;
		int popupWidth = unitSize * 2 + 50 + 10;
		ButtonBar.create(popupIds[0], 7, iconIds[0][0], iconIds[0][1], "", unitSize * 2 + 50);
		ButtonBar.create(popupIds[1], 7, iconIds[1][0], iconIds[1][1], "", unitSize * 2 + 50);
		// The popup is disabled before it is rebuilt and reset.
		PopupMenu.setEnabled(popupId, false);
		// Buttons are added only when create returns 0, so calling this again does not add them
		// twice.
		if (PopupMenu.create(popupId, (screenWidth - popupWidth) / 2, (screenHeight - popupHeight) / 2, popupWidth,
				popupHeight) == 0) {
			PopupMenu.addButton(popupId, popupIds[0]);
			PopupMenu.addButton(popupId, popupIds[1]);
		}
		PopupMenu.reset(popupId);
	}

	static int handlePopupAction() {
		String s = getPopupSelection(popupId);
		// The first popup button opens the battle that is selected in the info list; the second
		// does nothing.
		if (s.equals(popupIds[0])) {
			Navigator.open(battleIds[selectedIndex2], 0);
		}
		if (s.equals(popupIds[1])) {}
		return -1;
	}

	static void drawPopup() {
		MessageBox.drawFrame(4, PopupMenu.getBounds(popupId)[0] - 5, PopupMenu.getBounds(popupId)[1] - 5,
				PopupMenu.getBounds(popupId)[2] + 10, PopupMenu.getBounds(popupId)[3] + 10);
		PopupMenu.draw(popupId, true);
	}

	static byte getMode() {
		return screenMode;
	}

	/**
	 * Runs one frame of the screen's state machine keyed by uiState and always returns -1, except
	 * where a sub-screen asks to leave by returning exitCode.
	 */
	public static int updateState() {
		int otherSide = 1;
		int exitCode = 0;
		if (uiState == 0) {
			// Results 0 and 1 send the same role list request.
			int result = updateMainInput();
			if (result == 0) {
				sendRoleListRequest(cityId2, cityName2);
			} else if (result == 1) {
				sendRoleListRequest(cityId2, cityName2);
			} else if (result == 2) {
				savedCountryIndex = countryIndex;
				uiState = 2;
				resetCountry();
			} else {
				if (result == 4) {
					return exitCode;
				}
				if (result == 5) {
					infoPanelOpen = true;
					uiState = 67;
					initInfoPanel(campaignIntroText);
				}
			}
		} else if (uiState == 6) {
			int result = handleSupportInput();
			if (result == 2) {
				setNameSource(0);
				MessageBox.showWaiting(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
				// sideIndex becomes 0 only when the player's name starts with the selected name
				// and ends with ">"; in every other case it is 1.
				if (Role.getName().startsWith(roleNames[selectedIndex2])) {
					if (Role.getName().endsWith(">")) {
						sideIndex = 0;
					} else {
						sideIndex = 1;
					}
				} else {
					sideIndex = 1;
				}
				setMenuX(0);
				sendCityOwnerCampaignInfo(0L, cityName2, 0L, roleNames[selectedIndex2]);
			} else if (result == 1) {
				uiState = 8;
				initDefensePanel(battleInfoCount);
			} else if (result != 3) {
				if (result == 4) {
					uiState = 0;
				} else if (result == 0) {
					setNameSource(2);
					if (Role.getName().startsWith(leaderNames[0])) {
						if (Role.getName().endsWith(">")) {
							sideIndex = 0;
						} else {
							sideIndex = 1;
						}
					} else {
						sideIndex = 1;
					}
					setMenuX(0);
					sendCityOwnerCampaignInfo(0L, cityName2, 0L, leaderNames[0]);
				}
			}
		} else if (uiState == 4) {
			int result = handleReportInput();
			if (result == 0) {
				uiState = 0;
			} else if (result == 1) {
				isSecondSlot = true;
				supportMode = 0;
				setNameSource(0);
				if (Role.getName().startsWith(roleNames[selectedIndex2])) {
					if (Role.getName().endsWith(">")) {
						sideIndex = 0;
					} else {
						sideIndex = 1;
					}
				} else {
					sideIndex = 1;
				}
				setMenuX(0);
				sendCityOwnerCampaignInfo(0L, cityName2, 0L, roleNames[selectedIndex2]);
			} else if (result == 2) {
				// 报名攻城
				MessageBox.showWaiting(TextTable.get(290, "di_\u8054\u7f51\u62a5\u540d\u4e2d", (String[][]) null));
				sendCityOwnerCampaign(cityId2, cityName2, 0L, null, 0);
			}
		} else if (uiState == 2) {
			updateCountryList();
		} else if (uiState == 12) {
			updateTick();
		} else if (uiState == 14) {
			int result = updateAccessSupportList();
			if (result == 0) {
				uiState = 12;
			} else if (result == 1) {
				// 不能查询自己
				if (itemNames[0][selectedIndex2].equals(Role.getName())) {
					MessageBox.showTip(TextTable.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
				} else {
					setInfoReturn(0);
					BrotherPanel.setPage(0);
					BrotherPanel.requestInfo(-1L, itemNames[0][selectedIndex2]);
					MessageBox.showWaiting(TextTable.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
							(String[][]) null));
					uiState = 65;
				}
			}
		} else if (uiState == 18) {
			int result = getCompState();
			if (result == 4) {
				uiState = 12;
				initLayout();
			} else if (result != 3) {
				if (result == 2) {
					// When nameTableMode is not 0, row 1 of itemNames is always used; sideIndex
					// picks the row only in mode 0.
					if (itemNames[nameTableMode == 0 ? sideIndex : 1][campaignIndex].equals(Role.getName())) {
						MessageBox.showTip(TextTable.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
					} else {
						setInfoReturn(1);
						BrotherPanel.setPage(0);
						BrotherPanel.requestInfo(-1L, itemNames[nameTableMode == 0 ? sideIndex : otherSide][campaignIndex]);
						MessageBox.showWaiting(TextTable.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
								(String[][]) null));
						uiState = 65;
					}
				} else if (result == 1) {
					setupSupportList();
					uiState = 68;
					setMode((byte) 18);
				} else if (result == 0) {
					if (deputyNames[selectedIndex2].equals(Role.getName())) {
						MessageBox.showTip(TextTable.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
					} else {
						setInfoReturn(1);
						BrotherPanel.setPage(0);
						BrotherPanel.requestInfo(-1L, deputyNames[selectedIndex2]);
						MessageBox.showWaiting(TextTable.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
								(String[][]) null));
						uiState = 65;
					}
				}
			}
		} else if (uiState == 64) {
			int result = CityBuilder.updateView();
			if (result == 0 || result == -100) {
				return exitCode;
			}
		} else if (uiState == 65) {
			int result = BrotherPanel.getSelectMode();
			if (result == 0) {
				return exitCode;
			}
			if (result == -1) {
				BrotherPanel.resetSelectMode();
			} else if (result == 1 && BrotherPanel.updateMailFlow() == 0) {
				// 关闭君主信息后回到来源界面
				if (infoReturnTarget == 0) {
					uiState = 14;
				} else if (infoReturnTarget == 1) {
					uiState = 18;
				} else if (infoReturnTarget == 2) {
					uiState = 52;
				} else if (infoReturnTarget == 3) {
					uiState = 68;
				} else {
					if (infoReturnTarget != 4) {
						return exitCode;
					}
					uiState = 2;
				}
			}
		} else if (uiState == 22) {
			updateBattleLabel();
		} else if (uiState == 52) {
			int result = getCompState();
			if (result == 0) {
				// defaultName is set here but not read; the name looked up depends on nameSource.
				String defaultName = roleNames[selectedIndex2];
				String target;
				if (nameSource == 2) {
					target = leaderNames[0];
				} else if (nameSource == 0) {
					target = roleNames[selectedIndex];
				} else if (nameSource == 1) {
					target = deputyNames[selectedIndex2];
				} else {
					target = roleNames[selectedIndex2];
				}
				if (target.equals(Role.getName())) {
					MessageBox.showTip(TextTable.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
				} else {
					setInfoReturn(2);
					BrotherPanel.setPage(0);
					BrotherPanel.requestInfo(-1L, target);
					MessageBox.showWaiting(TextTable.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
							(String[][]) null));
					uiState = 65;
				}
			} else if (result == 1) {
				uiState = 68;
				setupSupportList();
				setMode((byte) 52);
			} else if (result == 2) {
				if (itemNames[nameTableMode == 0 ? sideIndex : 1][campaignIndex].equals(Role.getName())) {
					MessageBox.showTip(TextTable.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
				} else {
					setInfoReturn(2);
					BrotherPanel.setPage(0);
					BrotherPanel.requestInfo(-1L, itemNames[nameTableMode == 0 ? sideIndex : otherSide][campaignIndex]);
					MessageBox.showWaiting(TextTable.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
							(String[][]) null));
					uiState = 65;
				}
			} else if (result == 3) {
				sendCityOwnerCampaign(cityId2, cityName2, 0L, roleNames[selectedIndex2], 1);
				MessageBox.showWaiting(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
			} else if (result == 4) {
				// Going back goes to state 4 when a guild request was made or the selected city id
				// is 0; otherwise the city id and the first city flag choose the return state.
				if (!guildRequested && getSelectedCityId() != 0) {
					if (getSelectedCityId() == 1) {
						uiState = 6;
					} else if (cityFlags[0] == 1) {
						uiState = 0;
					} else {
						uiState = 2;
						resetCountry();
					}
				} else {
					uiState = 4;
				}
			}
		} else if (uiState == 54) {
			exitCode = updateCloseButton();
			// The close button's result is returned straight away until closing is set; after
			// that, a result of 0 goes back to the main state.
			if (!closing) {
				return exitCode;
			}
			if (exitCode == 0) {
				uiState = 0;
				setPanelState(cityName2);
			}
		} else if (uiState == 66) {
			handlePopupAction();
		} else if (uiState == 67) {
			if (updateWallRepair() == 0) {
				uiState = 0;
				infoPanelOpen = false;
			}
		} else if (uiState == 68) {
			int result = updateSupportList();
			if (result == 1) {
				// && binds tighter than ||, so this is (origin 0 and city 1) or (mode 52 and city
				// 2).
				if (supportOrigin == 0 && getSelectedCityId() == 1 || getMode() == 52 && getSelectedCityId() == 2) {
					selectedIndex2 = 0;
					uiState = 52;
				} else if (supportOrigin == 1) {
					selectedIndex2 = supportIndex;
					uiState = 18;
				} else {
					uiState = 52;
				}
			} else if (result == 0) {
				// Actions 0, 1 and 2 all run the same lookup and return to the support list.
				if (actionIndex == 2) {
					if (itemNames[nameTableMode == 0 ? sideIndex : 1][selectedIndex2].equals(Role.getName())) {
						MessageBox.showTip(TextTable.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
					} else {
						BrotherPanel.requestInfo(-1L, itemNames[nameTableMode == 0 ? sideIndex : otherSide][selectedIndex2]);
						setInfoReturn(3);
						MessageBox.showWaiting(TextTable.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
								(String[][]) null));
						uiState = 65;
						BrotherPanel.setPage(0);
					}
				} else if (actionIndex == 1) {
					if (itemNames[nameTableMode == 0 ? sideIndex : 1][selectedIndex2].equals(Role.getName())) {
						MessageBox.showTip(TextTable.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
					} else {
						BrotherPanel.requestInfo(-1L, itemNames[nameTableMode == 0 ? sideIndex : otherSide][selectedIndex2]);
						setInfoReturn(3);
						MessageBox.showWaiting(TextTable.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
								(String[][]) null));
						uiState = 65;
						BrotherPanel.setPage(0);
					}
				} else if (actionIndex == 0) {
					if (itemNames[nameTableMode == 0 ? sideIndex : 1][selectedIndex2].equals(Role.getName())) {
						MessageBox.showTip(TextTable.get(291, "di_\u63d0\u793a\u4e0d\u80fd\u67e5\u8be2", (String[][]) null));
					} else {
						BrotherPanel.requestInfo(-1L, itemNames[nameTableMode == 0 ? sideIndex : otherSide][selectedIndex2]);
						setInfoReturn(3);
						MessageBox.showWaiting(TextTable.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
								(String[][]) null));
						uiState = 65;
						BrotherPanel.setPage(0);
					}
				}
			}
		} else if (uiState == 8) {
			int result = getAnnounceState();
			if (result == 1) {
				uiState = 6;
			} else if (result == 0) {
				setNameSource(0);
				if (Role.getName().startsWith(roleNames[selectedIndex2])) {
					if (Role.getName().endsWith(">")) {
						sideIndex = 0;
					} else {
						sideIndex = 1;
					}
				} else {
					sideIndex = 1;
				}
				setMenuX(0);
				sendCityOwnerCampaignInfo(0L, cityName2, 0L, roleNames[selectedIndex2]);
			}
		}
		// A refresh flag set anywhere is applied once per frame, after the state has been handled.
		if (needsRefresh) {
			MessageBox.refresh();
		}
		return -1;
	}
}
