package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.DataLookup;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.TabBar;

public class CountryPanel {

	static byte pendingState;
	static final byte STATE_INIT = 0;
	static final byte STATE_ENTER = 2;
	static byte panelSubMode;
	static byte panelMode;
	static final byte STATE_FINISH = 8;
	static final byte STATE_RESULT = 6;
	static final byte STATE_TIMEOUT = 12;
	public static byte compagePage;
	public static short[] panelRect;
	public static byte manageTab;
	public static boolean recruitSent;
	public static boolean dutySent;
	public static boolean armySent;
	static final byte BTN_UP = 2;
	static final byte BTN_DOWN = 3;
	public static byte selectedIndex;
	public static byte pendingAction;
	public static byte lastResult;
	static byte armyIndex;
	static final byte RESULT_TIP = 6;
	static final byte STATE_ALLIANCE_END = 19;
	static long startTime;
	static int coinAmount;
	static int[] confirmRect;
	static int confirmed;
	static int menuTab;
	static String infoText;
	public static byte chooseState;
	public static byte nextStage;
	static byte recruitCursor;
	static byte memberIndex;
	static byte armyPopState2;
	static byte countryCursor;
	static short[] countryPrevRect;
	static short[] countryNextRect;
	static short[] downButton;
	static short[] lastButton;
	static short[] memberLevels;
	static int itemHeight;
	static boolean country0Loaded;
	static boolean country1Loaded;
	static short[] toolRect;
	static byte toolState;
	static boolean toolLoaded;
	public static byte autoRefresh;
	public static boolean inCountryFlag;
	public static byte activeTab;
	public static boolean tabDirty;
	static byte dirty2;
	static short[][] pageCounts2;
	static String[][] memberNames2;
	static byte[][] memberGenders;
	static byte[][] memberRanks;
	static short[] iconIds2;
	static short[] recruitLimits;
	static short[] memberLimits;
	static String[] countryNames2;
	static byte[][] armyLevels;
	static String infoName;
	static int allianceId;
	static int allianceFlags;
	static String declaration;
	static short[][] infoSlots;
	static short[] manageHeader;
	static String[] manageNames;
	static byte[] manageRanks;
	static short[] recruitHeader;
	static String[] recruitTitles;
	static byte[] recruitLevels;
	static short[][] toolPageRanges;
	static String[][] toolNameLists;
	static short[][] toolCountLists;
	static long countryId;
	static String countryName2;
	static String infoLeader;
	static long infoTime;
	static String capitalName;
	static short capitalX;
	static short capitalY;
	static long deadline;
	static int busy2;
	static final int KIND_POINT = 4;
	static final int KIND_SKILL = 5;
	static short[] baseRect;
	static short[] panelRect2;
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	/**
	 * The icon size scales with screen width at 5px per 240px. A 480px-wide screen gives 10.
	 */
	static int iconSize = CountryPanel.screenWidth * 5 / 240;
	static int rowHeight2 = GameUi.getRowHeight(8);
	static int buttonWidth = CountryPanel.iconSize * 2 + 40;
	static int buttonWidth2 = CountryPanel.iconSize * 2 + 60;
	static int lineHeight = Graphics.getFontHeight();
	static boolean networkBusy = false;
	static final short[][] iconIds3 = {{2189, 2183}, {2190, 2184}, {2191, 2185}, {2192, 2186}, {2193, 2187}};
	static String infoPanelName = "Infopanel_Common ";
	static String abdicateTarget = " ";

	static void drawNoticePanel() {
		int spacing = GameUi.getRowHeight(8);
		if (menuTab == 1) {
			EffectPlayer.drawTitle((short) 2748);
		} else if (menuTab == 2) {
			EffectPlayer.drawTitle((short) 3297);
		}

		int panelX = GameUi.panelX + 5;
		int panelY = GameUi.panelY + 10 + GameUi.getRowHeight(9);
		int panelH = GameUi.panelY + GameUi.panelHeight - 2 - spacing - 20 - panelY;
		short textHeight = ImageBatch.getBounds(infoPanelName)[5];
		GameUi.drawFrame(5, panelX, panelY, ScreenInfo.getWidth() - 10 - GameUi.panelX * 2,
				panelH);
		if (menuTab == 1) {
			GameUi.drawScrollText(infoText, panelX + 5, panelY + 5 - textHeight, panelX + 5,
					panelY + 5, ScreenInfo.getWidth() - 10 - GameUi.panelX * 2 - 15,
					panelH - 15, 0x7EF8C3, 0);
		} else if (menuTab == 2) {
			GameUi.drawScrollText(infoText, panelX + 5, panelY + 5 - textHeight, panelX + 5,
					panelY + 5, ScreenInfo.getWidth() - 10 - GameUi.panelX * 2 - 15,
					panelH - 15, 0x7EF8C3, 0);
		}

		ImageBatch.drawScrollBar(infoPanelName, ScreenInfo.getWidth() + panelX - 10
				- GameUi.panelX * 2 - 8, panelY + 2, panelH - 4);
		GameUi.drawButtonBar(confirmRect[0], confirmRect[1], 8, confirmRect[2],
				0x9F3, confirmed == 0);
	}

	public static void beginLoad() {
		EffectPlayer.needsRepaint = true;
		if (chooseState == 0) {
			setupRankPage();
		}
	}

	public static int updateMemberAction() {
		int action = 0;
		if (chooseState == 0) {
			int pageKey = handlePageInput();
			if (pageKey == 0) {
				return action;
			}
			if (pageKey == 1) {
				// Picking your own name opens the role screen instead of asking for role info. An
				// empty slot is skipped only for memberIndex 0.
				if (Role.getName().equals(memberNames2[memberIndex][ListWidget.getSelected("memberrank")])) {
					RoleManager.init();
					GameStateController.setScene(42);
				} else if (memberIndex != 0
						|| !memberNames2[memberIndex][ListWidget.getSelected("memberrank")].equals("")) {
					chooseState = 1;
					BrotherPanel.requestRoleInfo(-1L, memberNames2[memberIndex][ListWidget.getSelected("memberrank")]);
					BrotherPanel.setMode(0);
					GameUi.showWaiting(TextTable.getText(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f",
							(String[][]) null));
				}
			}
		} else if (chooseState == 1) {
			if (BrotherPanel.update() == -1) {
				BrotherPanel.close();
				chooseState = 0;
			} else if (BrotherPanel.getState() == 0) {
				chooseState = 0;
			}
		} else if (chooseState == 3) {
			action = handleConfirmInput();
			if (action != 0) {
				return action;
			}
			busy2 = 0;
		} else if (chooseState == 5) {
			action = handleConfirmInput();
			if (action != 0) {
				return action;
			}
			busy2 = 0;
		} else if (chooseState == 13) {
			if (updateTransferAction() == 0) {
				busy2 = 0;
			}
		} else if (chooseState == 19) {
			action = EffectPlayer.update();
			if (action != 0) {
				return action;
			}
			busy2 = 0;
		}

		// -1 means "keep running". A nonzero action from a sub-state is returned at once, and 0 is
		// returned only when the page input says so.
		return -1;
	}

	public static void drawState() {
		if (chooseState == 0) {
			drawRankList();
		} else if (chooseState == 1) {
			BrotherPanel.draw();
		} else if (chooseState == 3) {
			drawNoticePanel();
		} else if (chooseState == 5) {
			drawNoticePanel();
		} else if (chooseState == 13) {
			drawTransferAction();
		} else if (chooseState == 19) {
			EffectPlayer.draw();
		}
	}

	/**
	 * This is a state machine over nextStage. 7 is the opening dialog, 9 is picking a member, 11
	 * confirms the abdication target, and 15 and 17 confirm disbanding. It returns 0 when the flow
	 * ends and -1 while it continues.
	 */
	static int updateTransferAction() {
		if (nextStage == 7) {
			int choice = GameUi.getDialogResult();
			if (choice == 0) {
				EffectPlayer.needsRepaint = true;
				busy2 = 2;
				nextStage = 9;
				setupRankPage();
			} else if (choice == 1) {
				return 0;
			}
		} else if (nextStage == 9) {
			int pageKey = handlePageInput();
			if (pageKey == 0) {
				return 0;
			}
			if (pageKey == 1
					&& !memberNames2[memberIndex][ListWidget.getSelected("memberrank")].equals("")) {
				EffectPlayer.needsRepaint = true;
				nextStage = 11;
				GameUi.showConfirm(
						TextTable.getText(456, "re_\u63d0\u793a\u8ba9\u4f4d\u5bf9\u8c61",
								new String[][]{{"\u541b\u4e3b\u540d",
										memberNames2[memberIndex][ListWidget.getSelected("memberrank")]}}), 0);
			}
		} else if (nextStage == 11) {
			int choice = GameUi.getDialogResult();
			if (choice == 0) {
				// The target name is saved before the request goes out, so the reply handler can
				// refer to it.
				abdicateTarget = memberNames2[memberIndex][ListWidget.getSelected("memberrank")];
				requestAbdicate(memberNames2[memberIndex][ListWidget.getSelected("memberrank")]);
				GameUi.showWaiting(TextTable.getText(458, "di_\u8054\u7f51\u8ba9\u4f4d\u4e2d",
						(String[][]) null));
				return 0;
			}
			if (choice == 1) {
				// Declining the confirmation goes back to member selection rather than closing the
				// flow.
				nextStage = 9;
			}
		} else if (nextStage == 15) {
			int choice = RoleManager.updateConfirm();
			if (choice == 0) {
				return 0;
			}
			if (choice == 1) {
				GameUi.showWaiting(TextTable.getText(459, "di_\u8054\u7f51\u53d6\u6d88\u4e2d",
						(String[][]) null));
				sendDisband();
				return 0;
			}
		} else if (nextStage == 17) {
			int choice = GameUi.getDialogResult();
			if (choice == 0) {
				GameUi.showWaiting(TextTable.getText(459, "di_\u8054\u7f51\u53d6\u6d88\u4e2d",
						(String[][]) null));
				sendDisband();
				return 0;
			}
			if (choice == 1) {
				return 0;
			}
		}

		return -1;
	}

	static void drawTransferAction() {
		if (nextStage == 7) {
			GameUi.drawDialog();
		} else if (nextStage == 9) {
			drawRankList();
		} else if (nextStage == 11) {
			GameUi.drawDialog();
		} else if (nextStage == 15) {
			RoleManager.drawConfirm();
		} else if (nextStage == 17) {
			GameUi.drawDialog();
		}

	}

	public static void initTrendLayout() {
		// The row height is two text lines plus a 2px gap on each. For example, a 16px font gives
		// 36.
		itemHeight = (short) ((lineHeight + 2) * 2);
		if (itemHeight < itemHeight) {
			itemHeight = 50;
		}

		ListWidget.clear();
		ListWidget.create(
				"trends",
				new short[]{
						panelRect2[0],
						(short) (panelRect2[1] + GameUi.getRowHeight(12)),
						panelRect2[2],
						(short) (panelRect2[3] - GameUi.getRowHeight(12))});
		int btnW = iconSize * 2 + 40;
		int btnH = GameUi.getRowHeight(12);
		// This is the gap between four equal buttons spread across the panel width. For example, a
		// width 240 with btnW 50 gives (240-200)/3 = 13.
		int spacing = (panelRect2[2] - btnW * 4) / 3;
		countryPrevRect = new short[]{(short) (panelRect2[0] + 5),
				panelRect2[1], (short) btnW, (short) btnH};
		countryNextRect = new short[]{
				(short) (panelRect2[0] + 5 + btnW + 5), panelRect2[1],
				(short) btnW, (short) btnH};
		short y = (short) (baseRect[1] + baseRect[3] + 3);
		downButton = new short[]{baseRect[0], y, (short) btnW,
				(short) btnH};
		memberLevels = new short[]{(short) (baseRect[0] + spacing + btnW),
				y, (short) btnW, (short) btnH};
		lastButton = new short[]{(short) ((spacing + btnW) * 2 + baseRect[0]),
				y, (short) btnW, (short) btnH};
		countryCursor = 0;
		armyPopState2 = -1;
		country0Loaded = false;
		country1Loaded = false;
		InputState.clearInput("CountryTrepage");
	}

	public static int updatePageNav() {
		int action = 0;
		int inputState = GameUi.getInputState();
		boolean pageConfirmed;
		if (inputState == 0) {
			int scrollResult = ListWidget.update("member",
					compagePage == 0 ? 3 : 2);
			// An empty member list moves focus straight to the button row, because there is no row
			// to select.
			if (ListWidget.getCount("member") == 0 && compagePage == 0) {
				compagePage = 1;
				pageConfirmed = false;
			} else if (scrollResult == ListWidget.getCount("member") && compagePage == 0) {
				compagePage = 1;
				InputState.clearKeys();
				pageConfirmed = false;
			} else if (scrollResult <= -100) {
				compagePage = 0;
				pageConfirmed = false;
			} else if (scrollResult >= 10000) {
				compagePage = 0;
				pageConfirmed = true;
			} else {
				pageConfirmed = false;
			}

			inputState = GameUi.getInputState();
			if (inputState == 0) {
				// Pressing up on the first button returns focus from the button row to the list.
				if (AnnounceSlots.getSelected("member") == 0
						&& (InputState.isKeyPressed(1) || InputState.isKeyHeld(1))) {
					compagePage = 0;
					InputState.clearKeys();
				}

				// This key jumps focus to the last button in the "member" row.
				if (InputState.isKeyPressed(262144)) {
					compagePage = 1;
					GameUi.resetInput();
					AnnounceSlots.setSelected("member",
							AnnounceSlots.getCount("member") - 1);
					InputState.clearKeys();
				}

				String key = AnnounceSlots.update("member",
						compagePage == 1 ? 3 : 2);
				if (key.endsWith("2")) {
					InputState.clearKeys();
					pageConfirmed = true;
				} else if (key.endsWith("1")) {
					compagePage = 1;
				}
			}
		} else {
			pageConfirmed = false;
		}

		// page number typed into the "compage" input box
		String input = InputState.getInput("compage");
		// A page number is only acted on when it is numeric and differs from the current page held
		// in pageCounts2[0][1]. Re-entering the page already shown sends nothing.
		if (!input.equals("") && ScreenInfo.isNumber(input) && pageCounts2 != null
				&& pageCounts2[0] != null
				&& !input.equals("" + (int) pageCounts2[0][1])) {
			int value = ScreenInfo.parseInt(input);
			// The value must lie between 1 and the total page count in pageCounts2[0][0]. Anything
			// outside that range is ignored and the input box is left uncleared.
			if (value >= 1 && value <= pageCounts2[0][0]) {
				GameUi.showWaiting(TextTable.getText(386, "di_\u8054\u7f51\u7ffb\u9875\u4e2d",
						(String[][]) null));
				sendArmyRequest(4, value);
				// Clearing dirty2 right after a page request marks the member data as stale until
				// the reply arrives.
				dirty2 = 0;
				InputState.clearInput("compage");
			}
		}

		// compagePage 1 means focus is on the button row. Only then does confirm act on the
		// selected button, either from input state 2 or from pageConfirmed.
		if ((inputState == 2 || pageConfirmed) && compagePage != 0 && compagePage == 1) {
			byte selected = AnnounceSlots.getSelected("member");
			if (selected == 0) {
				panelMode = 0;
				initManageLayout();
				EffectPlayer.needsRepaint = true;
			} else if (selected == 1) {
				// "Previous" is sent only when the current page is above 1, so page 1 never
				// requests page 0.
				if (pageCounts2[0][1] > 1) {
					GameUi.showWaiting(TextTable.getText(413,
							"di_\u8054\u7f51\u4e0a\u4e00\u9875",
							(String[][]) null));
					sendArmyRequest(4, pageCounts2[0][1] - 1);
					dirty2 = 0;
				}
			} else if (selected == 2) {
				InputState.openInput("compage",
						TextTable.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801",
								(String[][]) null),
						"" + (int) pageCounts2[0][1], 0, 1, 5, 1, false);
			} else if (selected == 3) {
				// "Next" is sent only while the current page is below the total, so the request
				// never goes past the last page.
				if (pageCounts2[0][1] < pageCounts2[0][0]) {
					GameUi.showWaiting(TextTable.getText(410,
							"di_\u8054\u7f51\u4e0b\u4e00\u9875",
							(String[][]) null));
					sendArmyRequest(4, pageCounts2[0][1] + 1);
					dirty2 = 0;
				}
			} else if (selected == 4) {
				ButtonBar.clear();
				AnnounceSlots.clear();
				return action;
			}
		}

		return -1;
	}

	public static void loadCountryInfo(String data) {
		// A negative id means there is no country, and nothing else is read. The fields keep their
		// previous values in that case.
		countryId = DataReader.readLong(data);
		if (countryId >= 0L) {
			countryName2 = DataReader.readString(data);
			infoLeader = DataReader.readString(data);
			infoTime = DataReader.readLong(data);
			capitalName = DataReader.readString(data);
			capitalX = DataReader.readShort(data);
			capitalY = DataReader.readShort(data);
			// The server sends the remaining time, and it is stored as an absolute deadline on the
			// game's elapsed clock.
			deadline = GameStateController.getElapsedTime()
					+ DataReader.readLong(data);
			infoName = DataReader.readString(data);
			allianceId = DataReader.readInt(data);
			allianceFlags = DataReader.readShort(data);
			// There are four fixed slots, each a pair of shorts. The read order must match the
			// sender exactly.
			infoSlots = new short[4][];

			for (int i = 0; i < infoSlots.length; i++) {
				infoSlots[i] = new short[]{DataReader.readShort(data),
						DataReader.readShort(data)};
			}

			declaration = DataReader.readString(data);
		}

	}

	public static void drawMemberList() {
		EffectPlayer.drawTitle((short) 2683);
		if (pageCounts2 != null) {
			ButtonBar.setText("page", (int) pageCounts2[0][1] + "/" + (int) pageCounts2[0][0]);
		}

		AnnounceSlots.draw("member", compagePage == 1, false);
		short itemH = ListWidget.getBounds("member")[0];
		short itemW = ListWidget.getBounds("member")[1];
		short w = ListWidget.getBounds("member")[2];
		short h = ListWidget.getBounds("member")[3];
		if (ListWidget.getCount("member") <= 0) {
			GameUi.drawFrame(5, itemH, itemW, w, h);
			GameUi.drawText(networkBusy ? TextTable.getText(53,
					"di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null)
					: TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null),
					itemH + 5, itemW + 10, 0x7EF8C3, 0, 0);
		} else {
			ListWidget.drawScrollBar("member", itemH + w, itemW, h);
			// Each row's height is the total content height divided by the row count, minus a 3px
			// gap.
			int textH = ListWidget.getBounds("member")[5]
					/ ListWidget.getCount("member") - 3;
			short y = ListWidget.getBounds("member")[4];
			int[] oldClip = Graphics.getClip();
			Graphics.setClip(itemH, itemW - 3, w, h);

			for (int i = 0; i < ListWidget.getCount("member"); i++) {
				int t = ListWidget.getItemY("member", i);
				// Only rows that overlap the visible window after scrolling by y are drawn.
				if (t + textH - y > 0 && t - y <= h) {
					boolean selected = ListWidget.getSelected("member") == i
							&& compagePage == 0;
					GameUi.drawFrame(5, itemH, itemW + t - y, w, textH);
					String genderStr = memberGenders[0][i] == 0
							? TextTable.getText(222, "di_\u5973", (String[][]) null)
							: TextTable.getText(221, "di_\u7537", (String[][]) null);
					GameUi.drawString(DataLookup.getLabel((int) iconIds2[i]),
							itemH + 5, itemW + 3 + t - y, 0, 0x5FD6D6);
					String nameStr = memberNames2[0][i].equals("")
							? TextTable.getText(2043, "di_\u6807\u9898\u65e0", (String[][]) null)
							: " " + memberNames2[0][i] + "(" + genderStr + " "
							+ TextTable.getText(32, "res_\u5c06\u9886\u7b49\u7ea7",
									new String[][]{{"\u7b49\u7ea7", "" + (int) memberRanks[0][i]}})
							+ ")";
					GameUi.drawString(nameStr,
							itemH + 5 + Graphics.stringWidth(DataLookup.getLabel((int) iconIds2[i])),
							itemW + 3 + t - y, 0, 0x7EF8C3);
					if (selected) {
						GameUi.drawFrame(3, itemH - 2, t + itemW - 3 - y, w + 4,
								textH + 6);
					}
				}
			}

			// The caller's clip is restored, so drawing after the list is not cut off.
			Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
			GameUi.drawBottomBar(itemH, itemW + h, 10, w, "", false);
		}

	}

	public static void loadMemberTab(String data) {
		// A leading byte of 1 means no data block follows, and the stored member data is kept.
		if (DataReader.readByte(data) != 1) {
			loadManageData(data);
		}

		inCountryFlag = false;
		// The prepare popup for tab 0 appears only when autoRefresh targets that tab.
		if (autoRefresh == 0) {
			showPrepareMemPop(0);
		}

	}

	public static void initManageLayout() {
		int tabH = ConfigApi.getImageHeight(1876, 0);
		panelRect = new short[]{(short) (GameUi.panelX + 5),
				(short) (GameUi.contentY + tabH + 5),
				(short) (GameUi.panelWidth - 15),
				(short) (GameUi.contentHeight - tabH - 10)};
		short[][] tabData = new short[][]{{2179, 2175}, {2180, 2176}, {2181, 2177}};
		TabBar.removeTab("manage");
		TabBar.addTab(
				"manage",
				new short[]{(short) GameUi.panelX, (short) GameUi.contentY,
						(short) GameUi.panelWidth, (short) GameUi.contentHeight});

		for (int i = 0; i < tabData.length; i++) {
			TabBar.addItem("manage", tabData[i], "");
		}

		manageTab = -1;
		recruitSent = false;
		dutySent = false;
		armySent = false;
	}

	public static void loadManageData(String data) {
		manageHeader = new short[]{DataReader.readShort(data),
				DataReader.readShort(data)};
		// The count is a signed byte, so at most 127 entries fit. A negative value would make the
		// array allocation throw.
		byte count = DataReader.readByte(data);
		manageNames = new String[count];
		manageRanks = new byte[count];

		for (int i = 0; i < count; i++) {
			manageNames[i] = DataReader.readString(data);
			manageRanks[i] = DataReader.readByte(data);
		}

	}

	public static int updateManageTab() {
		int action = -1;
		byte previousTab = manageTab;
		TabBar.update("manage", 3);
		manageTab = (byte) TabBar.getSelected("manage");
		// A tab's update runs only when the tab did not change this frame. A freshly selected tab
		// first gets its setup, and its input is handled starting the next frame.
		if (previousTab == manageTab) {
			if (previousTab == 0) {
				action = updateRecruitState();
			} else if (previousTab == 1) {
				action = updatePointState();
			} else if (previousTab == 2) {
				action = updateWalkerPanel();
			}
		} else if (previousTab != manageTab || previousTab == -1) {
			// each tab requests its data only the first time it is opened
			if (manageTab == 0 && !recruitSent) {
				// The request asks for the stored page in memberLimits[0] when it is above 1, and
				// falls back to page 1 when that is missing or 0/1.
				sendJoinRequest(memberLimits != null
						&& memberLimits[0] > 1 ? (int) memberLimits[0] : 1);
				recruitSent = true;
				initRecruitLayout();
			} else if (manageTab == 1 && !dutySent) {
				// countryNames2 is nulled before openDutyPanel. If it is still null afterwards,
				// the panel found no cached list, and a fresh request is sent.
				countryNames2 = null;
				openDutyPanel();
				if (countryNames2 == null) {
					ListWidget.remove("point");
					requestCountryInfo();
					dutySent = true;
				}
			} else if (manageTab == 2 && !armySent) {
				// The request resumes from recruitLimits[1] when it is above 1, and otherwise
				// starts at page 1.
				short page = recruitLimits != null
						&& recruitLimits[1] > 1 ? recruitLimits[1] : (short) 1;
				armySent = true;
				sendVagrantList(page);
				openWalkerPanel();
			}
		}

		return action;
	}

	public static void loadRecruitTab(String data) {
		if (DataReader.readByte(data) != 1) {
			loadRecruitData(data);
		}

		inCountryFlag = false;
		// The popup for tab 1 appears only when autoRefresh equals 1.
		if (autoRefresh == 1) {
			showPrepareMemPop(1);
		}

	}

	public static void drawManagePage() {
		GameUi.drawFrame(6, GameUi.panelX + 1, GameUi.panelY,
				GameUi.panelWidth - 2, 60);
		GameUi.drawButtonBar(GameUi.panelX, GameUi.panelY, 9, GameUi.panelWidth,
				0xA7D, false);
		TabBar.draw("manage");
		if (manageTab == 0) {
			drawRecruitList();
		} else if (manageTab == 1) {
			drawPointList();
		} else if (manageTab == 2) {
			drawWalkerList();
		}

	}

	public static void loadRecruitData(String data) {
		recruitHeader = new short[]{DataReader.readShort(data),
				DataReader.readShort(data)};
		byte count = DataReader.readByte(data);
		recruitTitles = new String[count];
		recruitLevels = new byte[count];

		for (int i = 0; i < count; i++) {
			recruitTitles[i] = DataReader.readString(data);
			recruitLevels[i] = DataReader.readByte(data);
		}

	}

	public static void initRecruitLayout() {
		String[] name = new String[]{"allagree", "alldelete", "recruitset",
				"up", "page", "down", "recruit_return"};
		ButtonBar.clear();
		AnnounceSlots.create("recruit", true);
		ButtonBar.add(name[0], 8, 2701, 2701, "", buttonWidth2);
		ButtonBar.add(name[1], 8, 2640, 2640, "", buttonWidth2);
		ButtonBar.add(name[2], 8, 2709, 2709, "", buttonWidth2);
		ButtonBar.add(name[3], 8, 2612, 2612, "", buttonWidth);
		ButtonBar.add(name[4], 8, -1, -1, "0/0", buttonWidth);
		ButtonBar.add(name[5], 8, 2617, 2617, "", buttonWidth);
		ButtonBar.add(name[6], 8, 2547, 2547, "", buttonWidth);
		// The buttons are placed only once. Later calls reuse the existing positions.
		if (AnnounceSlots.getPlacedCount("recruit") == 0) {
			int left = GameUi.panelX + 5;
			int top = GameUi.contentY + GameUi.contentHeight - 10 - rowHeight2 * 2;
			int top2 = GameUi.contentY + GameUi.contentHeight - 5 - rowHeight2;
			// spaceV spreads the three wide buttons across the first row with two gaps. spaceH
			// spreads the four narrow buttons across the second row with three gaps.
			int spaceV = (GameUi.panelWidth - 10 - buttonWidth2 * 3) / 2;
			int spaceH = (GameUi.panelWidth - 10 - buttonWidth * 4) / 3;
			AnnounceSlots.place("recruit", name[0], left, top);
			AnnounceSlots.place("recruit", name[1], buttonWidth2 + left + spaceV, top);
			AnnounceSlots.place("recruit", name[2], (spaceV + buttonWidth2) * 2 + left, top);
			AnnounceSlots.place("recruit", name[3], left, top2);
			AnnounceSlots.place("recruit", name[4], buttonWidth + left + spaceH, top2);
			AnnounceSlots.place("recruit", name[5], (buttonWidth + spaceH) * 2 + left, top2);
			AnnounceSlots.place("recruit", name[6], left + (buttonWidth + spaceH) * 3, top2);
		}

		ListWidget.reset("recruit");
		ListWidget.create(
				"recruit",
				new short[]{
						panelRect[0],
						panelRect[1],
						panelRect[2],
						(short) (panelRect[3] - rowHeight2 * 2 - 10)});
		recruitCursor = 0;
	}

	public static void loadTrendData(String data) {
		// pageKey indexes the three-slot arrays, so it must be 0 to 2.
		byte pageKey = DataReader.readByte(data);
		if (toolPageRanges == null) {
			toolPageRanges = new short[3][];
			toolNameLists = new String[3][];
			toolCountLists = new short[3][];
		}

		toolPageRanges[pageKey] = new short[]{DataReader.readShort(data),
				DataReader.readShort(data)};
		byte count = DataReader.readByte(data);
		toolNameLists[pageKey] = new String[count];
		toolCountLists[pageKey] = new short[count];

		for (int i = 0; i < count; i++) {
			toolNameLists[pageKey][i] = DataReader.readString(data);
			toolCountLists[pageKey][i] = DataReader.readShort(data);
		}

		// Only data for the tab on screen clears tabDirty and refreshes the view. Data for other
		// tabs is just stored.
		if (pageKey == activeTab) {
			tabDirty = false;
			onToolDataLoaded();
		}

	}

}
