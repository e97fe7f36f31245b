package valneRen.game;

import valneRen.GameStateController;
import valneRen.data.PlayerData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.RollField;

public class BrotherPanel {
	/** 君主信息当前页签 */
	static byte selectedTab;
	public static long[] mid;// 徒弟ID列表
	/** 徒弟列表暂不绘制的标志 */
	public static boolean listLocked;
	static boolean focusRelationButton;// 打开君主信息时聚焦拜师/收徒/结拜按钮
	static boolean focusShoutuButton;// 打开君主信息时聚焦收徒按钮
	/** 拜师请求、收徒请求类型 */
	static byte requestType;
	/** 君主信息界面类型 */
	static byte kingInfoMode;
	static short kingInfoState;
	/** 当前查看的君主名 */
	static String kingName;
	static byte returnState;
	static final byte STATE_LIST = 2;
	static final byte STATE_DETAIL = 4;
	static final byte STATE_POPUP = 6;
	static short[] listBounds;
	/** 界面区域：x, y, 宽, 高 */
	static short[] panelBounds;
	static int focusArea;
	static byte shijiao;// 焦点区域：0 师父 1 徒弟列表 2 按钮
	/** 联网数据请求中 */
	static boolean loading;
	/** 被点击的按钮名 */
	static String pressedButton;
	static final int SCREEN_WIDTH = scriptAPI.ScriptApi.ScreenInfo.getWidth();
	static final int SCREEN_HEIGHT = scriptAPI.ScriptApi.ScreenInfo.getHeight();
	static final int FONT_HEIGHT = scriptAPI.ScriptApi.Graphics.getFontHeight();
	static int BUTTON_HY = BrotherPanel.SCREEN_HEIGHT * 5 / 320;// 间隔高
	static int w = 0;// 宽
	static int wy = 0;// 高
	static int scrollY = 0;
	static int rowHeight = GameUi.getRowHeight(8);
	static int BUTTON_WIDTH = BrotherPanel.charWidth * 2 + 40;
	static int BUTTON_WIDE = BrotherPanel.charWidth * 2 + 60;// 按钮宽
	
	/** 处理列表选项 */
	public static void onSelect() {
		// While relation data is still loading, no list or button action runs; only a tip is
		// shown.
		if (loading) {
			GameUi.showTip(TextTable.getText(1045, "di_联网师徒关系", (String[][]) null));
		} else if (shijiao == 2) {// 按钮
			// Index order matters: each str[i] is compared against pressedButton below, so
			// reordering this array changes which action a button triggers.
			final String[] str = { "shitu_baishiReq", "shitu_shoutuReq", "shitu_drenation", "shitu_baishi", "shitu_shoutu", "shitu_armyact", "shitu_quit", "shitu_mailall", "shitu_mana", "shitu_dismiss", "shitu_takeaword" };
			if (pressedButton.equals(str[0])) {
				if (PlayerData.getMasterRequestCount() > 0) {
					requestType = 0;
					returnState = 4;
					openSubPanel(0);
				} else {
					GameUi.showTip(TextTable.getText(1046, "di_提示拜师请求", (String[][]) null));
					// With no pending master requests, the UI lock is released so input continues
					// after the tip.
					GameUi.setLocked(false);
				}
			} else if (pressedButton.equals(str[1])) {
				if (PlayerData.getApprenticeRequestCount() > 0) {
					requestType = 1;
					returnState = 4;
					openSubPanel(0);
				} else {
					GameUi.showTip(TextTable.getText(1047, "di_提示收徒请求", (String[][]) null));
				}
			} else if (pressedButton.equals(str[2])) {
				// 数据未缓存时先请求
				EffectPlayer.fromShitu = true;
				// EffectPlayer.fromShitu is set before the check so the reply to this request can
				// tell it came from this panel. Without cached slot 6, a request is sent and the
				// method returns; the sub panel is not opened on this press.
				if (EffectPlayer.dataCache == null || EffectPlayer.dataCache[6] == null) {
					GameUi.showWaiting(TextTable.getText(53, "di_联网数据请求", (String[][]) null));
					EffectPlayer.requestData((byte) 6);
					return;
				}
				returnState = 4;
				openSubPanel(20);
			} else if (pressedButton.equals(str[3])) {
				openSubPanel(6);
				returnState = 4;
			} else if (pressedButton.equals(str[4])) {
				openSubPanel(8);
				returnState = 4;
			} else if (pressedButton.equals(str[5])) {
				GameUi.showTip(TextTable.getText(68, "di_提示未开放", (String[][]) null));
			} else if (pressedButton.equals(str[6])) {
				openSubPanel(10);
				returnState = 4;
			} else if (pressedButton.equals(str[7])) {
				openSubPanel(11);
				returnState = 4;
			} else if (pressedButton.equals(str[8])) {
				openSubPanel(17);
				returnState = 4;
			} else if (pressedButton.equals(str[9])) {
				openSubPanel(13);
				returnState = 4;
			} else if (pressedButton.equals(str[10])) {
				openSubPanel(18);
				returnState = 4;
			}
		} else if (shijiao == 0) {// 师父
			// The tab is reset to -1 before the king info panel opens, so it starts with no tab
			// chosen.
			selectedTab = -1;
			returnState = 4;
			openSubPanel(2);
			requestKingInfo(-1L, PlayerData.getMasterName());
			GameUi.showWaiting(TextTable.getText(2100, "di_获取君信息", (String[][]) null));
			setKingInfoMode(0);
		} else if (shijiao == 1) {// 徒弟列表
			int playerIndex = valneRen.game.comUI.ListWidget.getSelectedIndex("shitu");
			// The list selection index is used directly on mid, so the "shitu" list rows must stay
			// in the same order as mid.
			if (Role.getName().equals(PlayerData.getName(3, mid[playerIndex]))) {
				// 选中的是自己
				RoleManager.init();
				GameStateController.setScene(42);
				GameStateController.setLastScene(6);
			} else {
				selectedTab = -1;
				returnState = 4;
				openSubPanel(2);
				requestKingInfo(mid[playerIndex], null);
				GameUi.showWaiting(TextTable.getText(2100, "di_获取君信息", (String[][]) null));
				setKingInfoMode(0);
			}
			
		}
	}
	
	static void setKingInfoMode(int mode) {
		kingInfoMode = (byte) mode;
	}
	
	/** 消息处理 */
	public static void handleMessage(String s) {
		// Read order is fixed by the message layout: result, status, then PlayerData.parse
		// consumes its block, and only then the extend byte. Reordering these reads misaligns
		// every later field.
		byte result = scriptAPI.ScriptApi.DataReader.readByte(s);
		byte status = scriptAPI.ScriptApi.DataReader.readByte(s);
		PlayerData.parse(s);
		byte extend = scriptAPI.ScriptApi.DataReader.readByte(s);
		
		// An extend of 1 or 2 carries an extra block, parsed as kind 0 or 1. Any other value
		// carries none.
		if (extend == 1) {
			parseExtra(0, s);
		} else if (extend == 2) {
			parseExtra(1, s);
		}
		if (result == 0) {
			// Statuses 0 and 2 mean the other side has not confirmed yet, so the waiting state is
			// left on.
			if (status == 0 || status == 2) {// 等待确认
				GameUi.showTip(TextTable.getText(1109, "di_提示等待确认", (String[][]) null));
			} else {
				GameUi.setWaiting(false);
				// Status 7 brings a new member set: mid is reloaded before the list is rebuilt and
				// the menu reopened, since both read mid.
				if (status == 7) {
					mid = PlayerData.getMemberIds(3);
					refreshMemberList();
					openMasterMenu();
				}
			}
		} else {
			// Each negative result code maps to its own tip. Any code not listed, including
			// positive ones, falls back to the generic failure text.
			GameUi.showTip(result == -1 ? TextTable.getText(1110, "di_提示不能师己", (String[][]) null) : result == -2 ? TextTable.getText(566, "di_提示君主不在", (String[][]) null) : result == -3 ? TextTable.getText(558, "di_提示操作失败", (String[][]) null) : result == -4 ? TextTable.getText(1111, "di_提示对方屏师", (String[][]) null) : result == -5 ? TextTable.getText(1112, "di_提示对方屏徒", (String[][]) null) : result == -6 ? TextTable.getText(1113, "di_提示已有一师", (String[][]) null) : result == -15 ? TextTable.getText(1114, "di_提示已有师门", (String[][]) null) : result == -7 ? TextTable.getText(1115, "di_提示对方是徒", (String[][]) null) : result == -8 ? TextTable.getText(1116, "di_提示师门已满", (String[][]) null) : result == -9 ? TextTable.getText(1117, "di_提示对方某师", (String[][]) null) : result == -10 ? TextTable.getText(1118, "di_提示学徒不徒", (String[][]) null) : result == -12 ? TextTable.getText(1119, "di_提示不国不师", (String[][]) null) : result == -13 ? TextTable.getText(1120, "di_提示仇人不师", (String[][]) null) : result == -11 ? TextTable.getText(1121, "di_提示不能剔己", (String[][]) null) : result == -14 ? TextTable.getText(1122, "di_提示师级小徒", (String[][]) null) : result == -16 ? TextTable.getText(1123, "di_提示30级以上", (String[][]) null) : result == -17 ? TextTable.getText(1124, "di_提示建国期不", (String[][]) null) : result == -18 ? TextTable.getText(1125, "di_提示对方在建", (String[][]) null) : TextTable.getText(558, "di_提示操作失败", (String[][]) null));
		}
	}
	
	/** 绘制师徒界面 */
	public static void drawPanel() {
		if (loading) {
			GameUi.drawFrame(5, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3]);
			GameUi.drawString(TextTable.getText(1045, "di_联网师徒关系", (String[][]) null), panelBounds[0] + 5, panelBounds[1] + 10, 0x7ef8c3, 0, 0);
		} else {
			valneRen.game.comUI.AnnounceSlots.draw("shitu", shijiao == 2 && focusArea == 0, false);
			if (PlayerData.getRelationType() == 2) {
				final short x = panelBounds[0];
				int y = panelBounds[1] + panelBounds[3] / 2;
				int width = panelBounds[2];
				int height = panelBounds[3] / 2;
				GameUi.drawFrame(5, x, y, width, height);
				scriptAPI.ScriptApi.Graphics.setColor(0x339999);
				// Horizontal start of the centered block, e.g. screen 240 and BUTTON_WIDE 100 give
				// (240-100-5)/2 = 67.
				int gap = (SCREEN_WIDTH - BUTTON_WIDE - 5) / 2;
				// Three rows share the half-height frame with four equal gaps, e.g. height 160 and
				// rowHeight 30 give (160-90)/4 = 17.
				int gapping = (height - rowHeight * 3) / 4;
				int imgw = GameUi.getNumberWidth(5);
				int imgh = GameUi.getNumberHeight(5);
				int mulw = scriptAPI.ScriptApi.ConfigApi.getImageWidth(2900, 0);
				int mulh = scriptAPI.ScriptApi.ConfigApi.getImageHeight(2900, 0);
				// Centers the icon + symbol + two-digit number + symbol group inside
				// BUTTON_WIDE+30, e.g. (130-(40+3+20+4))/2 = 31.
				int lft = (BUTTON_WIDE + 30 - (mulw + 3 + imgw * 2 + 4)) / 2;
				// 拜师请求数
				scriptAPI.ScriptApi.ConfigApi.drawImage(2854, gap + lft, panelBounds[1] + gapping + (rowHeight - mulh) / 2, 0);
				GameUi.drawSymbol(14, 5, gap + lft + mulw + 3, panelBounds[1] + gapping + (rowHeight - imgh) / 2);
				GameUi.drawNumber(5, PlayerData.getMasterRequestCount(), -1, gap + lft + mulw + 3 + imgw + 2, panelBounds[1] + gapping + (rowHeight - imgh) / 2, true);
				GameUi.drawSymbol(15, 5, gap + lft + mulw + 3 + imgw * 2 + 4, panelBounds[1] + gapping + (rowHeight - imgh) / 2);
				// 收徒请求数
				scriptAPI.ScriptApi.ConfigApi.drawImage(2900, gap + lft, panelBounds[1] + gapping * 2 + rowHeight + (rowHeight - mulh) / 2, 0);
				GameUi.drawSymbol(14, 5, gap + lft + mulw + 3, panelBounds[1] + gapping * 2 + rowHeight + (rowHeight - imgh) / 2);
				GameUi.drawNumber(5, PlayerData.getApprenticeRequestCount(), -1, gap + lft + mulw + 3 + imgw + 2, panelBounds[1] + gapping * 2 + rowHeight + (rowHeight - imgh) / 2, true);
				GameUi.drawSymbol(15, 5, gap + lft + mulw + 3 + imgw * 2 + 2, panelBounds[1] + gapping * 2 + rowHeight + (rowHeight - imgh) / 2);
				scriptAPI.ScriptApi.Graphics.drawTextBox(TextTable.getText(1048, "di_未有师徒", (String[][]) null), x + 5, y + 5, x + 5, y + 5, width - 10, height - 10);
			} else {
				if (PlayerData.getRelationType() == 1) {
					final short x = panelBounds[0];
					final short top = panelBounds[1];
					int mulw = scriptAPI.ScriptApi.ConfigApi.getImageWidth(3489, 0);
					scriptAPI.ScriptApi.ConfigApi.drawImage(3492, x, (mulw - 25) / 2 + top, 0);
					int y = top + 25;
					GameUi.drawFrame(5, x, y, panelBounds[2], 30);
					if (shijiao == 0) {
						GameUi.drawFrame(3, x - 2, y - 2, panelBounds[2] + 4, 34);
					}
					String members = PlayerData.getMasterName();
					String stringRole = PlayerData.getMasterTitle();
					int level = PlayerData.getMasterLevel();
					String sex = PlayerData.getMasterSex() == 0 ? TextTable.getText(222, "di_女", (String[][]) null) : TextTable.getText(221, "di_男", (String[][]) null);
					final String shituInfo = "  " + sex + " (" + stringRole + " " + TextTable.getText(2267, "re_等级", new String[][] { { "等级", "" + level } }) + ")";
					GameUi.drawString(members, x + 5, (30 - FONT_HEIGHT) / 2 + y, 0x7ef8c3, 0, 0);
					GameUi.drawString(shituInfo, x + 5 + scriptAPI.ScriptApi.Graphics.stringWidth(members) + 5, y + (30 - FONT_HEIGHT) / 2, 0x339999, 0, 0);
					int countY = y + 30;
					int iconW = scriptAPI.ScriptApi.ConfigApi.getImageWidth(3489, 0);
					// The member count is shown against a cap of 30. A null mid shows 0.
					String shituCount = "" + (mid == null ? 0 : mid.length) + "/30";
					GameUi.drawOutlinedString(shituCount, iconW + x + 5, (30 - FONT_HEIGHT) / 2 + countY, 0, 0xf9ff37);
					scriptAPI.ScriptApi.ConfigApi.drawImage(3489, x, countY + (mulw - 25) / 2, 0);
				} else if (PlayerData.getRelationType() == 0) {
					final short x = panelBounds[0];
					final short top = panelBounds[1];
					int iconH = scriptAPI.ScriptApi.ConfigApi.getImageHeight(3489, 0);
					int iconW = scriptAPI.ScriptApi.ConfigApi.getImageWidth(3489, 0);
					String shituCount = "" + (mid == null ? 0 : mid.length) + "/30";
					GameUi.drawOutlinedString(shituCount, iconW + x + 5, (25 - EffectPlayer.smallFontHeight) / 2 + top, 0, 0xf9ff37);
					scriptAPI.ScriptApi.ConfigApi.drawImage(3489, x, top + (25 - iconH) / 2, 0);
				}
				if (valneRen.game.comUI.ListWidget.getBounds("shitu") != null) {
					final short x = valneRen.game.comUI.ListWidget.getBounds("shitu")[0];
					final short y = valneRen.game.comUI.ListWidget.getBounds("shitu")[1];
					final short width = valneRen.game.comUI.ListWidget.getBounds("shitu")[2];
					final short heigh = valneRen.game.comUI.ListWidget.getBounds("shitu")[3];
					if (valneRen.game.comUI.ListWidget.getItemCount("shitu") > 0 && !listLocked) {
						valneRen.game.comUI.ListWidget.drawScrollBar("shitu", x + width, y, heigh);
						// Row height is bounds[5] divided evenly among items, minus 3 for spacing,
						// e.g. 300/10-3 = 27.
						int h = valneRen.game.comUI.ListWidget.getBounds("shitu")[5] / valneRen.game.comUI.ListWidget.getItemCount("shitu") - 3;
						short wheel = valneRen.game.comUI.ListWidget.getBounds("shitu")[4];
						// The old clip is saved so rows scrolled past the list area are cut off,
						// then restored afterwards.
						int[] oldClip = scriptAPI.ScriptApi.Graphics.getClip();
						scriptAPI.ScriptApi.Graphics.setClip(x, y - 3, width, heigh);
						// Any exception while drawing rows is swallowed, so the clip restore below
						// still runs.
						try {
							for (int i = 0; i < valneRen.game.comUI.ListWidget.getItemCount("shitu"); i++) {
								// 列表项的y坐标
								int scrY = valneRen.game.comUI.ListWidget.getItemY("shitu", i);
								// Only rows that overlap the visible window after subtracting the
								// scroll offset are drawn.
								if (scrY + h - wheel > 0 && scrY - wheel <= heigh) {
									boolean clicked = valneRen.game.comUI.ListWidget.getSelectedIndex("shitu") == i && shijiao == 1 && focusArea == 0;
									GameUi.drawFrame(5, x, y + scrY - wheel, width, h);
									int py = y - wheel + scrY;
									final String student = PlayerData.getName(3, mid[i]);
									final String stringRole = PlayerData.getTitle(3, mid[i]);
									final int level = PlayerData.getLevel(3, mid[i]);
									final String sex = PlayerData.getSex(3, mid[i]) == 0 ? TextTable.getText(222, "di_女", (String[][]) null) : TextTable.getText(221, "di_男", (String[][]) null);
									final String shituInfo = "  " + sex + " (" + stringRole + " " + TextTable.getText(2267, "re_等级", new String[][] { { "等级", "" + level } }) + ")";
									final String ruFaLevel = TextTable.getText(1050, "di_入门等级", (String[][]) null) + "：" + TextTable.getText(2267, "re_等级", new String[][] { { "等级", "" + (int) PlayerData.getJoinLevel(mid[i]) } });
									final String battleScore = "   获得战功值:" + PlayerData.getMerit(mid[i]);
									final String fullText = student + shituInfo + ruFaLevel + battleScore;
									// The text scrolls only when it is wider than the row's inner
									// width.
									RollField.draw("StudentInfo", fullText, x + 5, scrY + (y - wheel) + (h - FONT_HEIGHT) / 2, width - 10, width - 10 < scriptAPI.ScriptApi.Graphics.stringWidth(fullText), 0x7ef8c3);
									if (clicked) {
										GameUi.drawFrame(3, x - 2, py - 3, width + 4, h + 6);
									}
								}
							}
						} catch (Exception ignored) {
						}
						// Restores the clip so later drawing is not limited to the list area.
						scriptAPI.ScriptApi.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
					} else {
						GameUi.drawFrame(5, x, y, width, heigh);
						// The same frame shows "requesting" while loading, otherwise "no
						// apprentices".
						GameUi.drawString(loading ? TextTable.getText(219, "di_请求中", (String[][]) null) : TextTable.getText(1049, "di_没有徒弟", (String[][]) null), x + 5, y + 10, 0x7ef8c3, 0, 0);
					}
				}
			}
		}
	}
	
	/** 初始化君主信息界面的按钮 */
	static void initKingInfo(int mode) {
		kingInfoMode = (byte) mode;
		w = GameUi.panelWidth - 10;
		wy = GameUi.contentHeight - 20 - rowHeight * 2;
		kingInfoState = 4;
		// 添加按钮
		String[] str1 = { "kinginfo_AchieveCheck", "kinginfo_AchiNameCheck", "kinginfo_citycheck", "kinginfo_fiefcheck", "kinginfo_rescheck", "kinginfo_siliao", "kinginfo_baishi", "kinginfo_shoutu", "kinginfo_jiebai", "kinginfo_befriend", "kinginfo_sendmail", "kinginfo_return", "kinginfo_agree", "king_rejust", "king_kick", "king_resource" };
		short[] str2 = { 2545, 2545, 2545, 2545, 2545, 2842, 2830, 2615, 2606, 3298, 3307, 2547, 3130, 3118, 3271, 3251 };
		String[] titls = { "", "", "", "", "", "私聊", "拜师", "", "", "", "", "", "同意", "拒绝", "剔除", "发资" };
		valneRen.game.comUI.AnnounceSlots.create("kinginfo", true);
		// str1, str2 and titls are parallel arrays of 16 entries; the loop bound must match their
		// length.
		for (int i = 0; i < 16; i++) {
			valneRen.game.comUI.ButtonBar.create(str1[i], 8, str2[i], str2[i], titls[i], BUTTON_WIDTH);
		}
		// Buttons are added only when the slot set is empty, so calling init again does not add
		// duplicates.
		if (valneRen.game.comUI.AnnounceSlots.getButtonCount("kinginfo") == 0) {
			if (kingInfoMode == 0) {
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[0], GameUi.panelX + w - BUTTON_WIDTH, GameUi.contentY + 10 + FONT_HEIGHT * 5);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[1], GameUi.panelX + w - BUTTON_WIDTH, GameUi.contentY + 10 + FONT_HEIGHT * 5 + rowHeight);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[2], GameUi.panelX + w - BUTTON_WIDTH, GameUi.contentY + 10 + FONT_HEIGHT * 5 + rowHeight * 2);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[3], GameUi.panelX + w - BUTTON_WIDTH, GameUi.contentY + 10 + FONT_HEIGHT * 5 + rowHeight * 3);
				int x = GameUi.panelX + 5;
				int y = GameUi.panelY + GameUi.panelHeight - 10 - rowHeight * 2;
				// Four buttons share the row with three gaps, e.g. panelWidth 230 and BUTTON_WIDTH
				// 50 give (230-200-10)/3 = 6.
				int gap = (GameUi.panelWidth - BUTTON_WIDTH * 4 - 10) / 3;
				// 底部第一行按钮
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[5], x, y);
				// Relation types 2 and -1 offer both 拜师 and 收徒. Type 0 offers 剔除 or 收徒 depending
				// on this king's disciple state. Type 1 adds nothing here.
				if (PlayerData.getRelationType() != 2 && PlayerData.getRelationType() != -1) {
					if (PlayerData.getRelationType() == 0) {
						if (PlayerData.getDiscipleState(kingName) == 0) {
							valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[14], (SCREEN_WIDTH - BUTTON_WIDTH) / 2, y);// 剔除
						} else {
							valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[7], (SCREEN_WIDTH - BUTTON_WIDTH) / 2, y);// 收徒
						}
					} else if (PlayerData.getRelationType() == 1) {}
				} else {
					valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[6], x + gap + BUTTON_WIDTH, y);
					valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[7], (BUTTON_WIDTH + gap) * 2 + x, y);
				}
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[8], (gap + BUTTON_WIDTH) * 3 + x, y);
				
				// 底部第二行按钮
				int y2 = y + (rowHeight + 5);
				int gap2 = (GameUi.panelWidth - BUTTON_WIDTH * 4 - 10) / 3;
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[9], x, y2);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[10], x + gap2 + BUTTON_WIDTH, y2);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[15], (BUTTON_WIDTH + gap2) * 2 + x, y2);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[11], x + (gap2 + BUTTON_WIDTH) * 3, y2);
				// The focus indexes follow the order in which buttons were added above. The flags
				// are one-shot and cleared after use.
				if (focusRelationButton) {
					if (PlayerData.getRelationType() == 1) {
						valneRen.game.comUI.AnnounceSlots.setFocus("kinginfo", 6);
					} else if (PlayerData.getRelationType() == 0) {
						valneRen.game.comUI.AnnounceSlots.setFocus("kinginfo", 7);
					} else {
						valneRen.game.comUI.AnnounceSlots.setFocus("kinginfo", 8);
					}
					focusRelationButton = false;
				}
				if (focusShoutuButton) {
					valneRen.game.comUI.AnnounceSlots.setFocus("kinginfo", 7);
					focusShoutuButton = false;
				}
			} else if (kingInfoMode == 1) {
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[0], GameUi.panelX + w - BUTTON_WIDTH, GameUi.contentY + 10 + FONT_HEIGHT * 5);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[1], GameUi.panelX + w - BUTTON_WIDTH, GameUi.contentY + 10 + FONT_HEIGHT * 5 + rowHeight);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[2], GameUi.panelX + w - BUTTON_WIDTH, GameUi.contentY + 10 + FONT_HEIGHT * 5 + rowHeight * 2);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[3], GameUi.panelX + w - BUTTON_WIDTH, GameUi.contentY + 10 + FONT_HEIGHT * 5 + rowHeight * 3);
				int x = GameUi.panelX + 5;
				int y = GameUi.panelY + GameUi.panelHeight - 5 - rowHeight;
				// Mode 1 shows agree, reject and return in a single row of three with two gaps.
				int gap = (GameUi.panelWidth - BUTTON_WIDTH * 3 - 10) / 2;
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[12], x, y);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[13], BUTTON_WIDTH + gap + x, y);
				valneRen.game.comUI.AnnounceSlots.addButton("kinginfo", str1[11], x + (gap + BUTTON_WIDTH) * 2, y);
			}
		}
		valneRen.game.comUI.ImageBatch.create("kinginfo");
		// The scroll area sits below the content top, and its height wy leaves room for the two
		// button rows.
		valneRen.game.comUI.ImageBatch.setBounds("kinginfo", new short[] { (short) (GameUi.panelX + 5), (short) (GameUi.contentY + 5), (short) GameUi.panelWidth, (short) wy });
		valneRen.game.comUI.ImageBatch.setContentSize("kinginfo", GameUi.panelWidth, FONT_HEIGHT * 14 + 10);
	}
}
