package valneRen.game;

import scriptAPI.scriptapi.ConfigApi;
import scriptAPI.scriptapi.DataReader;
import scriptAPI.scriptapi.Graphics;
import scriptAPI.scriptapi.InputState;
import scriptAPI.scriptapi.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.GameDataTable;
import valneRen.data.PlayerData;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.game.comUI.TabBar;
import valneRen.packet.PacketQueue;

public class BrotherPanel {
	/** 当前事件码。 */
	static byte eventCode;
	static final byte PHASE_LIST = 2;
	static final byte ACTION_INVITE = 6;
	static final byte EVENT_DISBAND = 10;
	static final byte EVENT_KICK = 17;
	static final byte EVENT_SHOP = 18;
	static int pendingIndex;
	static byte shimenRow;
	/** 军队加载标记。 */
	static boolean armyLoaded;
	static byte lastOp;
	static boolean inviteOpen;
	/** 缓存的成员 id。 */
	public static long[] memberIds;
	public static boolean inviteFlag;
	static boolean clanFlag;
	static String statusText;
	static byte subPhase;
	static byte listPhase;
	static boolean dirty;
	static byte removeMode;
	static byte actionType;
	static byte pageMode;
	static final byte ZERO_MODE = 0;
	static final byte MODE_TWO = 2;
	/** 封地缓存（按分类）。 */
	static byte[][] cacheFlags;
	static String[][] cacheTexts;
	static boolean dataReady;
	/** 分组缓存：id/名字/等级/标记/文本。 */
	static long[][] groupIds;
	static String[][] groupNames;
	static byte[][] groupLevels;
	static byte[][] groupFlags;
	static String[][] groupTexts;
	static long[][] armyIds;
	static String[][] listNames;
	static byte[][] armyKinds;
	static String[][] armyNames;
	static byte selectMode;
	static byte selectedCity;
	static boolean pendingRefresh;
	static short chatX;
	static short chatY;
	static String chatTarget;
	/** 面板类型：0 或 1。 */
	static byte panelType;
	static long[][] broMemberIds;
	static String[][] cacheNames;
	static byte[][] cacheLevels;
	static byte btnUpId;
	static byte btnDownId;
	/** 城市列表数据。 */
	static byte[] cityFlags;
	static String[] cityNames;
	static short[] cityLevels;
	static short[] cityStates;
	static byte[] cityBonusKinds;
	static byte[] cityBonusPercents;
	static int[] cityCurrent;
	static int[] cityMax;
	static String[] cityDescList;
	/** 页面阶段。 */
	static byte addResult;
	static final byte PHASE_INIT = 0;
	static final byte MODE_A = 2;
	static final byte MODE_B = 4;
	static final byte MODE_C = 6;
	/** 主菜单布局。 */
	static short[] panelBounds;
	static short[] bounds;
	static short[] bodyRect;
	static short[] footerBounds;
	static int currentTab;
	static int busyFlag;
	static boolean brotherFlag;
	/** 屏幕宽度。 */
	static final int screenWidth = ScreenInfo.getWidth();
	/** 屏幕高度。 */
	static final int screenHeight = ScreenInfo.getHeight();
	/** 字体高度。 */
	static final int fontHeight = Graphics.getFontHeight();
	/** 窗口宽度。 */
	static int panelWidth = 0;
	/** 窗口高度。 */
	static int panelHeight = 0;
	static int brotherCount = 0;
	static int ROW_GAP = GameUi.getCompHeight(8);
	/** 按钮宽度。 */
	static int buttonWidth = titleHeight * 2 + 40;
	static String mailContent = "";
	static String mailTitle = "";
	/** 聊天输入的上次内容。 */
	static String chatLastText = "";

	/**
	 * 绘制封地城市列表及翻页按钮。
	 */
	static void drawCityList() {
		EffectPlayer.drawFrame((short) 2783);
		int listX = GameUi.contentX + 5;
		int listY = GameUi.contentY + 5;
		int listW = panelWidth;
		int listH = panelHeight;
		ListWidget.layout("citylist", listW + listX + 2, listY, listH);
		
		EffectPlayer.drawPanelButtons();
		
		AnnounceSlots.drawGroup("king_citylist", selectMode == 1, false);
		int btnY = AnnounceSlots.getButtonY("king_citylist", "king_citylist_up");
		int lx = AnnounceSlots.getButtonX("king_citylist", "king_citylist_return");
		int rx = AnnounceSlots.getButtonX("king_citylist", "king_citylist_down");
		// Centres the up/separator/down tags in the gap between the right edge of the down button
		// and the return button, keeping 30 px in reserve. For example, rx=20, buttonWidth=60 and
		// lx=200 give (200-20-60-30)/2+20+60 = 125.
		int tagX = (lx - rx - buttonWidth - 30) / 2 + rx + buttonWidth;
		int upW = GameUi.drawTag(1, btnUpId, -1, tagX, btnY + 3, true);
		int sepW = GameUi.drawSymbol(11, 1, tagX + upW, btnY + 3);
		GameUi.drawTag(1, btnDownId, -1, tagX + upW + sepW, btnY + 3, true);
		
		if (ListWidget.getCount("citylist") > 0 && !pendingRefresh) {
			int[] clip = Graphics.getClip();
			// The current clip is saved so rows can be cut to the list area. It is restored after
			// the loop so later drawing is not clipped.
			Graphics.setClip(listX, listY - 3, listW, listH);

			short offsetY = ListWidget.getState("citylist")[4];
			// Item height is the list's total height (state[5]) split evenly over the items, minus
			// a 3 px gap. This assumes every item was added with the same height.
			int itemH = ListWidget.getState("citylist")[5] / ListWidget.getCount("citylist") - 3;
			int baseY = listY - offsetY;
			// Each item holds three text lines with four equal gaps around them. For example,
			// itemH=60 and fontHeight=12 give (60-36)/4 = 6 px per gap.
			int textSpacing = (itemH - fontHeight * 3) / 4;

			for (int i = 0; i < ListWidget.getCount("citylist"); i++) {
				int itemY = ListWidget.getItemY("citylist", i);
				// Only items that overlap the visible window after scrolling by offsetY are drawn.
				// Rows scrolled fully above or below it are skipped.
				if (itemY - offsetY < listH && itemY - offsetY + itemH > 0) {
					boolean selected = selectedCity == i && selectMode == 0;
					GameUi.drawBox(5, listX, baseY + itemY - 3, listW, itemH); 
					short icoId = GameUi.getImageId(GameDataTable.getIconIndex(cityFlags[i]), 0);
					int icoW = ConfigApi.getImageWidth(icoId, 0);
					ConfigApi.drawImage(icoId, listX + 5, baseY + itemY + (itemH - ConfigApi.getImageHeight(icoId, 0)) / 2, 0);
					String kingdomName = GameDataTable.getName(cityFlags[i]);
					// Only the first character of the kingdom name is shown. The name from
					// GameDataTable must therefore be non-empty.
					kingdomName = kingdomName.substring(0, 1);
					GameUi.drawText(cityNames[i] + "(" + kingdomName + " " + (int) cityLevels[i] + ","+ (int) cityStates[i]  + ")" + cityDescList[i],
							listX + 10 + icoW, baseY + itemY + textSpacing, 0, 0xF9FF37);
					String f1 = TextTable.get(193,"di_天赋", null);
					GameUi.drawText(f1,
							listX + 10 + icoW, baseY + itemY + textSpacing * 2 + fontHeight, 0, 0x339999);
					GameUi.drawText(GameDataTable.getBonusName(cityBonusKinds[i]) + "+"
							+ (int) cityBonusPercents[i] + "%",
							listX + 10 + icoW + Graphics.stringWidth(f1), baseY + itemY + textSpacing * 2 + fontHeight, 0, 0x339999);
					String f2 = TextTable.get(1984,"di_标题封地", null);
					GameUi.drawText(f2,
							listX + 10 + icoW, baseY + itemY + textSpacing * 3 + fontHeight * 2, 0, EffectPlayer.colors[2]);
					GameUi.drawText(cityCurrent[i] + "/" + cityMax[i],
							listX + 10 + icoW + Graphics.stringWidth(f2), baseY + itemY + textSpacing * 3 + fontHeight * 2, 0, EffectPlayer.colors[2]);
					if (selected) {
						// The highlight frame is drawn last and 2 px larger on each side so it
						// sits on top of the row box. It only shows while selectMode is 0.
						GameUi.drawBox(3, listX - 2, baseY + itemY - 2,
								listW + 4, itemH + 4);
					}
				}
			}

			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		} else {
			GameUi.drawBox(5, listX, listY, listW, listH); 
			String msg = pendingRefresh ? TextTable.get(53,"di_联网数据请求", null) : TextTable.get(5, "di_列表为空", null);
			GameUi.drawString(msg, listX + 5,
					listY + 10, 0x7EF8C3, 0, 0);
		}
	}

	public static int handleChat() {
		String text = InputState.getText("chat");
		// chatLastText only follows the input when the input is non-empty and has changed.
		// Emptying the field keeps the previous text, and a redraw is requested only on a real
		// change.
		if (!text.equals("") && !text.equals(chatLastText)) {
		
			chatLastText = text;
			EffectPlayer.needRedraw = true;
		}
		if (InputState.isKeyPressed(131072)) {
			GameUi.onKeyPress();
			AnnounceSlots.setFocus("chat", 1);
			InputState.clearKeys();
		} else if (InputState.isKeyPressed(262144)) {
			GameUi.onKeyPress();
			AnnounceSlots.setFocus("chat", AnnounceSlots.getFocus("chat") - 1);
			InputState.clearKeys();
		}
		// Only events whose key ends in "2" act here. Selection 0 opens the text input, 1 returns
		// 1 (send) and 2 returns 0 (back); every other frame returns -1.
		String btnKey = AnnounceSlots.getEvent("chat", 3);
		if (btnKey.endsWith("2")) {
			byte idx = AnnounceSlots.getSelectedIndex("chat");
			if (idx == 0) {
				// The input is seeded with the last text and limited to 100 characters.
				InputState.openInput("chat",
						TextTable.get(170,"di_内容", null),
						chatLastText, 0, 0, 100, 0, false);
			} else if (idx == 1) {
				AnnounceSlots.reset("chat", true);
				return 1;
			} else if (idx == 2) {
				AnnounceSlots.reset("chat", true);
				return 0;
			}
		}
		return -1;
	}

	public static void drawChatWindow() {
		int tabBarH = GameUi.getCompHeight(9);
		GameUi.drawTitleBar((screenWidth - panelWidth) / 2,
				(screenHeight - panelHeight) / 2, 9,
				panelWidth, 2600, false);
		GameUi.drawBox(4, (screenWidth - panelWidth) / 2,
				(screenHeight - panelHeight) / 2 + tabBarH, panelWidth,
				panelHeight - tabBarH);
		GameUi.drawBox(5, chatX + 5, chatY + tabBarH
				+ 5, panelWidth - 10,
				panelHeight - tabBarH - 15 - ROW_GAP);
		AnnounceSlots.drawWidgets("chat", true);
		int rowY = chatY + tabBarH + 5;
		GameUi.getCompHeight(11);
		GameUi.drawText(TextTable.get(169,"di_名字", null) + "："
				+ chatTarget, chatX + 10, rowY + fontHeight, 0, 0x339999);
		GameUi.drawText(TextTable.get(170,"di_内容", null) + "：",
				chatX + 10, rowY + fontHeight * 2 + 5, 0, 0x339999);
		if (!chatLastText.equals("")) {
			int inputX = AnnounceSlots.getButtonX("chat", "chat_input");
			GameUi.drawClippedText(chatLastText, inputX, rowY + fontHeight * 2 + 5, panelHeight / 2, 0xF9FF37);
		}
	}
	static void clearCaches(){
		broMemberIds = null;
		cacheNames = null;
		cacheLevels = null;

		cacheFlags = null;
		cacheTexts = null;
	}
	/**
	 * The per-category caches (three categories) are allocated together. Only broMemberIds is
	 * tested, so these arrays must always be nulled as a group, as clearCaches does.
	 */
	static void ensureCaches()
		{
			if (broMemberIds == null){
			broMemberIds = new long[3][];
			cacheNames = new String[3][];

			cacheLevels = new byte[3][];
			cacheFlags = new byte[3][];

			cacheTexts = new String[3][];
			}
		}
		/**
		 * This is a one-shot read: it returns true once after dataReady is set and clears the
		 * flag, so the next call returns false until it is set again.
		 */
		public static boolean consumePendingFlag()
		{
			boolean flag = dataReady;
			if (dataReady){
				dataReady = false;
				return true;
			}

	
		
			return flag;
		}

		static void clearGroupCaches(){
			groupIds=null;
			groupNames = null;
			groupLevels=null;
			groupFlags = null;
			groupTexts = null;
		}
		/**
		 * 发送请求（协议号 6152），包体为一个零字节。
		 */
		static void sendHeartbeat() {
			
			// The body is a single zero byte sent under opcode 0x1808.
			PacketQueue.addPacketData((short) 0x1808, new byte[] { (byte) 0 });
		}

	static void clearListCaches() {
		armyIds = null;
		listNames = null;

		armyKinds = null;
		armyNames = null;
	}

	static void ensureListCaches() {
		// As with ensureCaches, the two-slot list caches are created together and are keyed on
		// listNames alone.
		if (listNames == null) {
			armyIds = new long[2][];
			listNames = new String[2][];

			armyKinds = new byte[2][];
			armyNames = new String[2][];
		}
	}


	/**
	 * 主更新循环。
	 * <p>- 按当前阶段更新面板，子页面结束后重建主菜单</p>
	 * @return 始终返回 -1
	 */
	public static int update() {
		// An open overlay takes every update, and the page behind it is frozen. The overlay flag
		// is cleared only after onOverlayClosed has run.
		if (GameUi.overlayActive) {
			if (GameUi.updateOverlay() == 0) {
				onOverlayClosed();
				GameUi.overlayActive = false;
			}
		} else if (addResult == 0) {
			if (updateMainMenu() == 0) {
				GameStateController.backToMain();
				resetPanels();
			}
		} else if (addResult == 2) {
			// addResult values 2, 4 and 6 select sub-pages A, B and C. Any other non-zero value
			// leaves update doing nothing.
			if (updateModeA() == 0) {
				addResult = 0;
				AnnounceSlots.clearAll();
				ButtonBar.clearAll();
				ListWidget.clearAll();
				// The selected tab is read before initMenu recreates the "maimenu" tab bar. It is
				// then reopened, so returning from a sub-page keeps the user on the same tab.
				int menuIndex = getMenuIndex();
				
				initMenu();
				
				openMenu(menuIndex);
			}
		} else if (addResult == 4) {
			if (updateModeB() == 0) {
				addResult = 0;
				AnnounceSlots.clearAll();
				ButtonBar.clearAll();
				ListWidget.clearAll();
				int menuIndex = getMenuIndex();
				
				initMenu();
				
				openMenu(menuIndex);
			}
		} else if (addResult == 6) {
			if (updateModeC() == 0) {
				addResult = 0;
				AnnounceSlots.clearAll();
				ButtonBar.clearAll();
				ListWidget.clearAll();
				int menuIndex = getMenuIndex();
				
				initMenu();
				
				openMenu(menuIndex);
			}
		}
		return -1;
	}

	/**
	 * 按事件码切换面板状态。
	 * @param eventCode 事件类型码
	 */
	static void onEvent(int eventCode) {
		// The code is narrowed to a byte and stored before dispatch, so handlers can read it back
		// through the static field.
		BrotherPanel.eventCode = (byte) eventCode;
		EffectPlayer.needRedraw = true;
		if (BrotherPanel.eventCode == 0) {
			requestMasterList(removeMode);
			openMasterTab(removeMode);
		} else if (BrotherPanel.eventCode == 6) {
			openManagePage();
		} else if (BrotherPanel.eventCode == 8) {
			setArmyTab(2);
			armyLoaded = true;
			refreshArmy();
		} else if (BrotherPanel.eventCode == 10) {
			GameUi.showConfirm(TextTable.get(1051, "di_提示退出师门", null), 0);
		} else if (BrotherPanel.eventCode == 11) {
			showNotice(TextTable.get(1053, "di_师门所有", null));
		} else if (BrotherPanel.eventCode == 13) {
			GameUi.showConfirm(TextTable.get(1052, "di_提示解散师门", null), 0);
		} else if (BrotherPanel.eventCode == 15) {
			openApplyList(0);
		} else if (BrotherPanel.eventCode == EVENT_KICK) {
			requestMasterList(0);
			openMasterList();
		} else if (BrotherPanel.eventCode ==EVENT_SHOP) {
			StatusManager.reset();
			StatusManager.open(2);
		} else if (BrotherPanel.eventCode == 20) {
			EffectPlayer.openPage(EffectPlayer.pages[6], (short) 3679, null, 0);
		}
	}

	/**
	 * 请求目标玩家的封地列表。
	 * <p>- 协议号: 4880(0x1310)</p>
	 * <p>- 包体: 0(01B) + 标记(01B) + 玩家名(字符串)/玩家id(08B)</p>
	 * @param fiefId 目标玩家id
	 * @param isPlayerId 目标玩家名，非 null 时按名字请求
	 */
	public static void sendRoleFiefList(long fiefId, String isPlayerId) {
		DataReader.create("reqRoleFiefList");
		// Unlike the other requests, this body starts with a leading 0 byte before the name/id
		// flag.
		DataReader.writeByte("reqRoleFiefList", (byte) (0));
		// A non-null name takes precedence, and the id is then not sent. Flag 1 means name and
		// flag 0 means 8-byte id; the same layout is used by every request in this class.
		if (isPlayerId != null) {
			DataReader.writeByte("reqRoleFiefList", (byte) 1);
			DataReader.writeString("reqRoleFiefList", isPlayerId);
		} else {
			DataReader.writeByte("reqRoleFiefList", (byte) 0);
			DataReader.writeLong("reqRoleFiefList", fiefId);
		}
		byte[] data = DataReader.toBytes("reqRoleFiefList");
		DataReader.release("reqRoleFiefList");
		PacketQueue.addPacketData((short) 0x1310, data);
	}

	/**
	 * 执行师门控制操作。
	 * <p>- 协议号: 4388(0x1124)</p>
	 * <p>- 包体: 标记(01B) + 玩家名(字符串)/玩家id(08B) + 操作类型(01B)</p>
	 * @param fiefId 目标玩家id
	 * @param isPlayerId 目标玩家名，非 null 时按名字发送
	 * @param commentType 操作类型
	 */
	public static void sendActClanCtrl(long fiefId, String isPlayerId, int commentType) {
		DataReader.create("reqActClanCtrl");
		if (isPlayerId != null) {
			DataReader.writeByte("reqActClanCtrl", (byte) 1);
			DataReader.writeString("reqActClanCtrl", isPlayerId);
		} else {
			DataReader.writeByte("reqActClanCtrl", (byte) 0);
			DataReader.writeLong("reqActClanCtrl", fiefId);
		}
		DataReader.writeByte("reqActClanCtrl", (byte) commentType);
		byte[] data = DataReader.toBytes("reqActClanCtrl");
		DataReader.release("reqActClanCtrl");
		PacketQueue.addPacketData((short) 0x1124, data);
	}

	public static void initChat(String target) {
		BrotherPanel.chatTarget = target;
		String[] rowKeys = { "chat_input", "chat_send", "chat_return" };
		// The chat window is three quarters of the view wide. It is tall enough for the title bar,
		// four font lines, one button row and 15 px of padding.
		panelWidth = GameUi.viewWidth * 3 / 4;
		panelHeight = ROW_GAP + 15 + fontHeight * 4
				+ GameUi.getCompHeight(9);
		chatX = (short) ((screenWidth - panelWidth) / 2);
		chatY = (short) ((screenHeight - panelHeight) / 2);
		AnnounceSlots.reset("chat", true);

		ButtonBar.create(rowKeys[0],
				27, -1, -1, "",
				panelWidth / 2);
		ButtonBar.create(rowKeys[1],
				8, 2833, 2833, "",
				buttonWidth);
		ButtonBar.create(rowKeys[2],
				8, 2547, 2547, "",
				buttonWidth);

		// Button positions are set only when the "chat" group has no buttons yet, so calling
		// initChat again keeps the earlier layout.
		if (AnnounceSlots.getButtonCount("chat") == 0) {

			AnnounceSlots.setPosition("chat",
					rowKeys[0],
					chatX + 10 + Graphics.stringWidth(
							TextTable.get(170,"di_内容", null) + "："),
					chatY + GameUi.getCompHeight(9) + 10 + fontHeight
							* 2 + (fontHeight - GameUi.getCompHeight(11)) / 2);

			AnnounceSlots.setPosition("chat", rowKeys[1],
					chatX + 10,
					chatY + panelHeight - 5
							- ROW_GAP);

			AnnounceSlots.setPosition("chat", rowKeys[2],
					chatX + panelWidth - 5
							- buttonWidth, chatY + panelHeight
							- 5 - ROW_GAP);
		}
	}

	public static void render() {
		EffectPlayer.beginFrame();
		if (addResult != 0) {
			EffectPlayer.drawSubBackground();
		}
		if (EffectPlayer.needRedraw) {
			// needRedraw is cleared only on the main menu. Sub-pages therefore repaint the
			// background every frame while it is set.
			if (addResult == 0) {
				EffectPlayer.needRedraw = false;
			}
			EffectPlayer.drawBackground(EffectPlayer.backgrounds[EffectPlayer.currentBackground()][0],
					EffectPlayer.backgrounds[EffectPlayer.currentBackground()][1], 0, 0, ScreenInfo.getWidth(),
					ScreenInfo.getHeight());
		}

		if (addResult == 0) {
			drawMainMenu();
		} else if (addResult == 2) {
			drawModeA();
		} else if (addResult == 4) {
			drawModeB();
		} else if (addResult == 6) {
			drawModeC();
		}

		if (GameUi.overlayActive) {
			GameUi.drawOverlay();
		}
	}

	static void setPendingIndex(int idx) {
		pendingIndex = idx;
	}

	/**
	 * 执行兄弟关系操作。
	 * <p>- 协议号: 4390(0x1126)</p>
	 * <p>- 包体: 标记(01B) + 玩家名(字符串)/玩家id(08B) + 操作码(01B)</p>
	 * @param fiefId 目标玩家id
	 * @param isPlayerId 目标玩家名，非 null 时按名字发送
	 * @param sessionId 操作码
	 */
	public static void sendActBrotherCtrl(long fiefId, String isPlayerId, int sessionId) {
		DataReader.create("ReqActBrotherCtrl");
		if (isPlayerId != null) {
			DataReader.writeByte("ReqActBrotherCtrl", (byte) 1);
			DataReader.writeString("ReqActBrotherCtrl", isPlayerId);
		} else {
			DataReader.writeByte("ReqActBrotherCtrl", (byte) 0);
			DataReader.writeLong("ReqActBrotherCtrl", fiefId);
		}
		DataReader.writeByte("ReqActBrotherCtrl", (byte) sessionId);
		byte[] data = DataReader.toBytes("ReqActBrotherCtrl");
		DataReader.release("ReqActBrotherCtrl");
		PacketQueue.addPacketData((short) 0x1126, data);
	}

	/**
	 * 处理玩家数据应答。
	 * <p>- 按面板类型刷新对应列表</p>
	 *
	 * @param msg 待解析的数据
	 */
	public static void onSectAction(String msg) {
		GameUi.setLoading(false);
		int ev_3 = PlayerData.parse(msg);
		// In panel type 0, result codes below 3 refresh invites (only when NoticeSender.mode is
		// non-zero), 3 refreshes brothers and 4 refreshes the clan.
		if (panelType == ZERO_MODE) {
			if (ev_3 < 3) {
				if (NoticeSender.mode != 0) {
					inviteFlag = false;
					refreshInvites();
				}

			} else if (ev_3 == 4) {
				clanFlag = false;
				refreshClan();
			} else if (ev_3 == 3) {
				brotherFlag = false;
				refreshBrothers();
			}
		} else if (panelType == 1) {
			int count = PlayerData.getIds(ZERO_MODE).length;
			// An empty result sets the names to null, while the other MailSender arrays keep their
			// old values. setList then receives a null name array.
			if (count == 0) {
				MailSender.names = null;
			} else {
				MailSender.names = new String[count];
				MailSender.levels = new byte[count];
				MailSender.types = new byte[count];
				MailSender.infos = new String[count];
				for (int i = 0; i < count; i++) {
					long id = PlayerData.getIds(ZERO_MODE)[i];
					MailSender.names[i] = PlayerData.getName(ZERO_MODE, id);
					MailSender.levels[i] = (byte) PlayerData.getLevel(
							ZERO_MODE, id);
					MailSender.types[i] = (byte) PlayerData.getType(
							ZERO_MODE, id);
					MailSender.infos[i] = PlayerData.getInfo(ZERO_MODE, id);
				}
			}
			MailSender.setList(MailSender.names, MailSender.levels, MailSender.types, MailSender.infos);
			MailSender.refresh();

		
			MailSender.loading = false;
		}
		if (NoticeSender.mode == 0) {
			memberIds = PlayerData.getIds(MODE_TWO);
			if (memberIds != null) {
				// The loop stops at the first matching name with blocked=true; otherwise blocked
				// is left false. If memberIds is empty or null, blocked keeps its previous value.
				for (int i = 0; i < memberIds.length; i++) {
					if (NoticeSender.targetName.equals(PlayerData.getName(MODE_TWO, memberIds[i]))) {
						NoticeSender.blocked = true;
						break;
					} else {
						NoticeSender.blocked = false;
					}
				}
			}
		
		
			if (NoticeSender.blocked) {
				GameUi.showMessage(TextTable.get(1098,"di_提示无法仇封", null));
			} else {
				NoticeSender.open(null, 6, NoticeSender.targetX, NoticeSender.targetY);

				NoticeSender.state = 6;
			}

		}

	}

	/**
	 * 重置各 UI 组件并清空数据缓存。
	 */
	public static void resetPanels() {

		ButtonBar.clearAll();

		AnnounceSlots.clearAll();
		ImageBatch.clearAll();
		TabBar.clearAll();
		ListWidget.clearAll();

		clearListCaches();

		clearCaches();

		clearGroupCaches();

	}


	static void setShimenRow(int row) {
		// shimenRow is always reset to -1, whatever row is passed in; the row only moves the tab
		// selection.
		shimenRow = (byte) -1;
		TabBar.setSelected("shimenMana", row);
	}
	/**
	 * 请求目标玩家的城市列表。
	 * <p>- 协议号: 4879(0x130F)</p>
	 * <p>- 包体: 标记(01B) + 玩家名(字符串)/玩家id(08B) + 类型(01B)</p>
	 * @param fiefId 目标玩家id
	 * @param isPlayerId 目标玩家名，非 null 时按名字请求
	 * @param type 数据类型标记
	 */
	public static void sendRoleCityList(long fiefId, String isPlayerId, int type) {
		DataReader.create("reqRoleCityList");
		if (isPlayerId != null) {
			DataReader.writeByte("reqRoleCityList", (byte) 1);
			DataReader.writeString("reqRoleCityList", isPlayerId);
		} else {
			DataReader.writeByte("reqRoleCityList", (byte) 0);
			DataReader.writeLong("reqRoleCityList", fiefId);
		}
		DataReader.writeByte("reqRoleCityList", (byte) type);
		byte[] data = DataReader.toBytes("reqRoleCityList");
		DataReader.release("reqRoleCityList");
		PacketQueue.addPacketData((short) 0x130F, data);
	}

	/**
	 * 读取分类后解析封地数据。
	 * @param raw 数据缓冲名
	 */
	public static void loadMembers(String raw) {
		ensureCaches();
		int type = DataReader.readByte(raw);
		parseFiefList(type, raw);
	}

	/**
	 * 初始化主菜单的标签与布局数据。
	 */
	public static void initMenu() {
		short[][] pages = {
				{ 2353, 2352 },
				{ 2365, 2364 },
				{ 2339, 2338 },
				{ 2371, 2370 },
				{ 2359, 2358 }
		};

		int tabH = GameUi.getCompHeight(1) - 5;


		short[] screen = EffectPlayer.getPanelSize();
		short panelW = screen[0];
		short panelH = screen[1];
		panelBounds = new short[] {
				(short) ((screenWidth - panelW) / 2),
				(short) ((screenHeight - panelH) / 2),
				panelW, panelH
		};

		
		// The tab area is inset 10 px at the sides, 35 px from the top and 35 px from the bottom
		// of the panel. For example, a 240x320 panel gives a 220x250 area.
		bounds = new short[] {
				(short) (panelBounds[0] + 10),
				(short) (panelBounds[1] + 35),
				(short) (panelBounds[2] - 20),
				(short) (panelBounds[3] - 70) };
		// The body sits below the tabs with a 5 px margin on every side.
		bodyRect = new short[] {
				(short) (bounds[0] + 5),
				(short) (bounds[1] + tabH + 5),
				(short) (bounds[2] - 10),
				(short) (bounds[3] - tabH - 10) };
		TabBar.create("maimenu");
		TabBar.setBounds("maimenu", bounds);
		for (int i = 0; i < pages.length; i++) {
			TabBar.addTab("maimenu",
					pages[i], "");
		}

		// The footer button is right-aligned to the tab area, 2 px in from its edge and 3 px below
		// it.
		footerBounds = new short[] {
				(short) (bounds[0] + bounds[2] - buttonWidth - 2),
				(short) (bounds[1] + bounds[3] + 3),
				(short) buttonWidth,
				(short) ROW_GAP };
		busyFlag = -1;
		currentTab = 1;
		EffectPlayer.onMenuInit();
	}

	/**
	 * 为当前选中的分组按成员数添加列表项。
	 */
	static void refreshMasters(int elected) {
		// Items are added only for the group that was last asked for (lastOp). Replies for any
		// other category are cached but not listed.
		if (groupIds == null || groupIds[elected] == null
				|| elected != lastOp)
			return;
		for (int i = 0; i < groupIds[elected].length; i++) {
			ListWidget.addItem("chooseMaster", 30);
		}
	}

	public static void onEmptyReply(long l1, String l, int spanNo) {
		
	}

	public static void loadGroups(String raw) {
		// The first byte selects a cache slot and must be 0 to 2. The second byte is the member
		// count; it is read as a signed byte, so only counts 0 to 127 are valid.
		byte category = DataReader.readByte(raw);
		byte subType = DataReader.readByte(raw);
		if (groupIds == null) {
			groupIds = new long[3][];
			groupNames = new String[3][];
			groupLevels = new byte[3][];
			groupFlags = new byte[3][];
			groupTexts = new String[3][];
		}
		// Each reply replaces that category's arrays, so a later reply drops the earlier members
		// of the same category.
		groupIds[category] = new long[subType];
		groupNames[category] = new String[subType];
		groupLevels[category] = new byte[subType];
		groupFlags[category] = new byte[subType];
		groupTexts[category] = new String[subType];
		for (int i = 0; i < subType; i++) {
			groupIds[category][i] = DataReader.readLong(raw);
			groupNames[category][i] = DataReader.readString(raw);
			// A short field in every record is read and discarded, which keeps the reader aligned
			// with the following fields.
			DataReader.readShort(raw);
			groupLevels[category][i] = DataReader.readByte(raw);
			groupFlags[category][i] = DataReader.readByte(raw);
			groupTexts[category][i] = DataReader.readString(raw);
		}
		// Categories 0 and 1 feed the master list, and category 2 feeds the army view after
		// clearing armyLoaded.
		if (category < MODE_TWO) {
			refreshMasters(category);
		} else {
			armyLoaded = false;
			refreshArmy();
		}
	}

	public static int getMenuIndex() {
		return TabBar.getSelected("maimenu");
	}
}
