package valneRen.game;

import scriptAPI.platform.Graphics;
import scriptAPI.platform.InputState;
import scriptAPI.platform.ScreenInfo;
import valneRen.data.PlayerData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;

// Relation panel: the relation list, deleting relations and the actions on a selected monarch.
public class BrotherPanel {
	static final byte ACTIONINVITE = 6;
	static final byte ACTIONDELETE = 8;
	static final byte ACTIONSUMMON = 9;
	static byte savedStage;
	static int savedIndex;
	static final byte ACTIONSEARCH = 3;
	public static byte panelState;
	public static long[] list_id;
	// set while the list is still being requested
	public static boolean inviteMembers;
	public static byte mode;
	public static byte relationType;
	public static short[] relationRectA;
	public static short[] friendTabRect;
	public static short[] enemyTabRect;
	static byte subStage;
	static boolean confirmPending;
	static boolean deletePending;
	public static byte listState;
	static int mailStage;
	static boolean requestSent;
	static String inputName;
	static byte inputMode;
	//action delete
	static final byte STAGEDELFIRST = 0;
	static final byte STAGEDELSECOND = 2;
	static final byte STAGEKING = 6;
	static final byte STAGERELATIONLIST = 8;
	static final byte STAGESUMMON = 9;
	static final byte STAGEINVITECOUNTRY = 13;
	static byte pageIndex;
	static boolean pageLoaded;
	static byte pageCount;
	static String mailRecipient;
	static byte countryInfo[][];
	static byte brotherCountLeft;
	static String chatTarget;
	static String strB;
	static byte flagX;
	static String targetName;
	static long targetId;
	static byte levelA;
	static byte levelB;
	static String countryTag;
	static String strA;
	static String[] names;
	static long[] ids;
	static byte[] kinds;
	static String[] labels;
	static byte[] codes;
	static short[] xsA;
	static short[] ysA;
	static byte actionState;
	static final byte STAGEFINISH = 2;
	static final byte STAGESEND = 4;
	static final byte STAGECANDIDATE = 6;
	static short[] listRect;
	static short[] buttonRect;
	static int busyFlag;
	final static int screenWidth = ScreenInfo.getWidth();
	final static int screenHeight = ScreenInfo.getHeight();
	final static int fontHeight = Graphics.getFontHeight();
	static int rowHeight = MessageBox.dimension(8);	// 设置单行高度
	static int buttonWidth = BrotherPanel.wallBottom * 2 + 40;	// 按钮宽度
	static String mailContent = "";
	static String mailTitle = "";
	static String chatLastText = "";

	/**
	 * Dispatches the action for the current mode. Every branch asks for a repaint. Modes 0, 1 and
	 * 2 always switch sub-stage and set actionState to 2. Mode 3 does so only when data slot 8 is
	 * already cached. Otherwise it shows a waiting box and requests slot 8, leaving the stage
	 * unchanged so the action can be repeated once the data arrives.
	 */
	public static void onRelationAction() {
		if (mode == 1) {
			setSubStage(STAGEKING);
			GameState.needRepaint = true;
			actionState = 2;
		} else if (mode == 2) {
			GameState.needRepaint = true;
			setSubStage(STAGEDELFIRST);
			actionState = 2;
		} else if (mode == 0) {
			GameState.needRepaint = true;
			setSubStage(STAGESEND);
			actionState = 2;
			// Mode 0 acts on the highlighted row, so list_id must be at least as long as the
			// relation list's item count.
			requestRoleInfo(list_id[ListWidget.getSelected("relation")], null);
			MessageBox.showWaiting(TextTable.get(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
		} else if (mode == 3) {
			GameState.needRepaint = true;
			if (GameState.dataCache != null && GameState.dataCache[8] != null) {
				setSubStage(STAGERELATIONLIST);
				actionState = 2;
			} else {
				MessageBox.showWaiting(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
				GameState.requestData((byte) 8);
			}
		}
	}

	/**
	 * Draws the relation list inside its clip window, followed by the tab buttons. Rows are drawn
	 * only when items exist and no request is still pending. Otherwise a single box shows either
	 * the "requesting" text or the "empty list" text.
	 */
	public static void drawRelationList() {
		short winLeft = ListWidget.getRect("relation")[0];
		short winTop = ListWidget.getRect("relation")[1];
		short winWidth = ListWidget.getRect("relation")[2];
		short winHeight = ListWidget.getRect("relation")[3];
		if (ListWidget.getCount("relation") > 0 && inviteMembers == false) {
			ListWidget.drawScrollBar("relation", winLeft + winWidth, winTop, winHeight);
			// Derives the row height from the total content height (rect slot 5) divided by the
			// item count, minus a 3 px gap. For example, 330 px over 10 items gives 30. The count
			// is known to be above zero here, so the division is safe.
			int rowHeight = ListWidget.getRect("relation")[5] / ListWidget.getCount("relation") - 3;
			short scrollPos = ListWidget.getRect("relation")[4];
			// 设置裁剪窗口,便于绘制滚动效果
			int[] oldClip = Graphics.getClip();
			Graphics.setClip(winLeft, winTop-3, winWidth, winHeight);
			for (int i=0; i < ListWidget.getCount("relation"); ++i) {
				int y = ListWidget.getItemY("relation", i);
				// Skips rows lying entirely above or below the visible window after scrolling. A
				// row that is partly visible is still drawn, and the clip trims it.
				if (y + rowHeight - scrollPos <= 0 || y - scrollPos > winHeight) {
					continue;
				}
				// The highlight shows only in mode 0 while nothing is busy. In every other mode
				// the selection is left unmarked.
				boolean bCurrent =
					(ListWidget.getSelected("relation") == i) && (mode == 0) && busyFlag == 0;
				// draw relation panel list
				MessageBox.drawBox(5, winLeft, winTop + y - scrollPos, winWidth, rowHeight);
				// From here on y is a screen coordinate, not an offset inside the list.
				y = winTop - scrollPos + y;
				//draw name
				String kingname=PlayerData.getName(relationType, list_id[i]);
				String king=PlayerData.getTitle(relationType, list_id[i]);
				int lv=PlayerData.getLevel(relationType, list_id[i]);
				//draw relative info
				String info="  "+(PlayerData.getGender(relationType, list_id[i])==0?TextTable.get(222, "di_\u5973", (String[][]) null):TextTable.get(221, "di_\u7537", (String[][]) null))+" ("+king+" "+TextTable.get(2267, "re_\u7b49\u7ea7",new String[][]{{"\u7b49\u7ea7",""+lv}})+")";
				MessageBox.drawText(kingname, winLeft + 5,
						(30 - fontHeight) / 2 + y, 8321219, 0, 0);
				MessageBox.drawText(info,
						Graphics.stringWidth(kingname) + (winLeft + 15) - 5,
						y + (30 - fontHeight) / 2,
						3381657, 0, 0);
				// Only type 2 entries carry a hatred value, drawn on a second text line below the
				// name.
				if (relationType==2) {
					int hatred=PlayerData.getHatred(list_id[i]);
					MessageBox.drawText(TextTable.get(1079, "di_\u4ec7\u6068\u503c", (String[][]) null)+hatred, winLeft + 5,
							(30 - fontHeight) / 2 + y + fontHeight,
							3328089, 0, 0);
				}
				if (bCurrent) {
					MessageBox.drawBox(3, winLeft - 2, y - 3, winWidth + 4, rowHeight + 6);
				}
			}//end for
			// Restores the caller's clip. Without this, later drawing would stay confined to the
			// list window.
			Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		} else {
			MessageBox.drawBox(5, winLeft, winTop, winWidth, winHeight);
			MessageBox.drawText(inviteMembers?TextTable.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null):TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), winLeft + 5, winTop + 10,
					8321219, 0, 0);
		}
		// Types 0 and 1 each get their own extra tab. The tab drawn afterwards appears for every
		// type.
		if (relationType==0) {
			MessageBox.drawTabButton(friendTabRect[0], friendTabRect[1], 8, friendTabRect[2], 2792,
					mode == 1&& busyFlag == 0);
		}else 
		if (relationType==1){
			MessageBox.drawTabButton(enemyTabRect[0], enemyTabRect[1], 8, enemyTabRect[2], 2659,
					mode == 3&& busyFlag == 0);
		}
		MessageBox.drawTabButton(relationRectA[0], relationRectA[1], 8, relationRectA[2], 2643,
				mode == 2&& busyFlag == 0);
	}

	static void initValue() {
		confirmPending = false;
		deletePending=false;
	}

	///////////////relation delete/////////////////////////////////////////////////////////////
	public static int runRelationFlow() {
		int runFlag;
		if (subStage == STAGEDELFIRST) {
			runFlag = handleDeleteInput();
		} else {
			if (subStage == STAGEDELSECOND) {
				// Confirm result 0 sends the delete for the highlighted "reldel" row, and 1
				// cancels. Both go back to the delete list.
				int btnReturn = MessageBox.confirmResult();
				if (btnReturn == 0) {
					int[] buttonOrder = { 1, 3, 2 };
					subStage = STAGEDELFIRST;
					//send relation delete
					requestActRelation(list_id[ListWidget.getSelected("reldel")], null, 1, relationType);
					MessageBox.showWaiting(TextTable.get(1080, "di_\u8054\u7f51\u5220\u9664\u8bf7\u6c42", (String[][]) null));
				} else if (btnReturn == 1) {
					subStage = STAGEDELFIRST;
				}
			} else if (subStage == STAGESEND) {
				if (updateRelationFlow()==0) {
					return 0;
				}
			} else if (subStage == STAGEKING) {
				int sel = getSelectMode();
				if (sel == 0) {
					int result = getDialogResult();
					if (result == 0) {
						// back to previous dialog
						return 0;
					}
					if (result == 1) {
						// The typed name is rejected when it is empty or equals the player's own
						// name. Only a different, non-empty name triggers the lookup by name,
						// which passes -1 as the id.
						if (getInputText().equals("")) {
							MessageBox.showAlert(TextTable.get(1061, "di_\u63d0\u793a\u541b\u4e3b\u540d\u4e3a\u7a7a", (String[][]) null));
						} else if (getInputText().equals(Role.getName())) {
							MessageBox.showAlert(TextTable.get(1081, "di_\u63d0\u793a\u4e0d\u80fd\u53cb\u5df1", (String[][]) null));
							actionState = 0;
						} else {
							confirmPending=true;
							requestRoleInfo(-1L, getInputText());
							MessageBox.showWaiting(TextTable.get(2100, "di_\u83b7\u53d6\u541b\u4fe1\u606f", (String[][]) null));
							setTab(0);
						}
					}
				} else if (sel == -1) {// return
					confirmPending=false;
					resetSelectMode();
				} else if (sel == 1) {
					subStage = STAGESEND;
				}
			} else if (subStage == STAGERELATIONLIST) {
				return GameState.handleDataPage();
			}
			runFlag = -1;
		}
		return runFlag;
	}

	/**
	 * Draw counterpart of runRelationFlow. It must cover the same sub-stages, otherwise a stage
	 * runs logic with nothing on screen.
	 */
	public static void updateState() {
		if (subStage == STAGEDELFIRST) {
			drawDeleteList();
		}//delete
		else if (subStage == STAGEDELSECOND) {
			MessageBox.drawConfirm();
		}
		else if (subStage == STAGESEND) {
			drawMailState();
		} else if (subStage == STAGEKING) {
			handleNameInput();
		}else if (subStage == STAGERELATIONLIST) {
			GameState.drawDataPage();
		}
	}
	
	/**
	 * Builds the delete dialog with a single return button and one list row per relation id.
	 */
	public static void popupDelDialog() {
		final String[] TAB_NAMES = {
				"reldel_return",
		};
		AnnounceSlots.init("reldel", true);
		ButtonBar.createButton(TAB_NAMES[0], 8, 2547, 2547, "",
				buttonWidth);
		// The return button is added only on the first build. Later rebuilds reuse it instead of
		// stacking duplicates.
		if (AnnounceSlots.getButtonCount("reldel") == 0) {
			AnnounceSlots.addButton("reldel",
					TAB_NAMES[0],
					MessageBox.panelX + MessageBox.panelWidth - 5
					- buttonWidth, MessageBox.panelY + MessageBox.panelHeight - 5
					- BrotherPanel.rowHeight);
		}

		int btnHeight = 30;
		// Type 2 rows need room for the extra hatred line, so they are two font heights plus 6
		// tall. With a 12 px font that gives 30.
		if (relationType==2) {
			btnHeight=fontHeight*2+6;
		}

		ListWidget.prepare("reldel");
		// Rows are added only when create reports 0. If the list already exists, its rows are
		// kept.
		if (ListWidget.create("reldel",
				new short[] { (short) (MessageBox.panelX + 5),
						(short) (MessageBox.contentY + 5), (short) (MessageBox.panelWidth - 10), 
						(short) (MessageBox.contentHeight - 15 - BrotherPanel.rowHeight)}) == 0) {
			for (int i=0; i<list_id.length; ++i) {
				ListWidget.addItem("reldel", btnHeight);
			}
		}
		// Focus always starts on the list, not the buttons.
		listState = 0;
	}
	
	/**
	 * Input for the delete list. listState 0 means the list has focus and 1 means the button bar
	 * has focus. It returns 0 to leave and -1 to stay.
	 */
	public static int handleDeleteInput() {
		// Rebuilds the dialog whenever the relation data for this type has changed, so the rows
		// match list_id.
		if (PlayerData.isDirty(relationType)) {
			popupDelDialog();
		}
		int command = MessageBox.pollCommand();

		if (command == 0) {
			if (listState == 1) {
				byte hilite = AnnounceSlots.getFocus("reldel");
				// When the buttons have focus and the first one is highlighted, this key moves
				// focus back to the list and swallows the key.
				if ((InputState.isKeyPressed(1) || InputState.isKeyHeld(1)) && (hilite == 0)) {
					listState = 0;
					InputState.clearKeys();
				}
			}// end listState == 1

			// check layer shortcut
			if (InputState.isKeyPressed(131072)) {
				listState = 1;
				MessageBox.resetInput();
				AnnounceSlots.setFocus("reldel", 0);
				InputState.clearKeys();
			} else if (InputState.isKeyPressed(262144)) {
				listState = 1;
				MessageBox.resetInput();
				AnnounceSlots.setFocus("reldel", AnnounceSlots.getItemCount("reldel") - 1);
				InputState.clearKeys();
			}
			
			String askAct = AnnounceSlots.handleInput("reldel",
					listState==1?3:2);
			if (askAct.endsWith("2")) {
				command = 2;
			} else if (askAct.endsWith("1")) {
				listState = 1;
			}
			//scroll
			int scrollStat = ListWidget.scroll("reldel", listState==0?3:2);
			// scroll results are read as follows. A value equal to the item count means the user
			// scrolled past the last row, so focus drops to the buttons. A value of -100 or below
			// returns focus to the list. A value of 10000 or above confirms the highlighted row
			// directly.
			if (ListWidget.getCount("reldel") > 0
					|| listState != 0) {
				// slide down from the list bottom to the buttons
				if (scrollStat == ListWidget.getCount("reldel")
						&& listState == 0) {
					listState = 1;
					InputState.clearKeys();
				}
				else if (scrollStat <= -100) {
					listState = 0;
				} else if (scrollStat >= 10000) {
					// auto confirm select
					listState = 0;
					command = 2;
				}
			}
		}// end if (command == 0)
		if (command == 2) {
			// On the list, command 2 opens the delete confirm. On the buttons, it leaves the
			// dialog.
			if (listState==0) {
				subStage=STAGEDELSECOND;
				int index=ListWidget.getSelected("reldel");
				// The type label is picked by indexing a three-entry array, so relationType must
				// be 0, 1 or 2 here.
				MessageBox.showConfirm(TextTable.get(1082, "re_\u5220\u9664\u793e\u4ea4",new String[][]{{"\u793e\u4ea4\u7c7b\u578b",new String[]{TextTable.get(1041, "di_\u597d\u53cb", (String[][]) null),TextTable.get(1042, "di_\u964c\u751f\u4eba", (String[][]) null),TextTable.get(1043, "di_\u4ec7\u4eba", (String[][]) null)}[relationType]},{"\u541b\u4e3b\u540d",PlayerData.getName(relationType, list_id[index])}}),0);
			}else if(listState==1){
				return 0;
			}
		}

		return -1;
	}
	
	public static void drawDeleteList() {
		GameState.drawTitle((short) 2905);
		AnnounceSlots.draw("reldel",listState == 1, false);
		short winLeft = ListWidget.getRect("reldel")[0];
		short winTop = ListWidget.getRect("reldel")[1];
		short winWidth = ListWidget.getRect("reldel")[2];
		short winHeight = ListWidget.getRect("reldel")[3];
		if (ListWidget.getCount("reldel") > 0
				&& inviteMembers == false) {
			ListWidget.drawScrollBar("reldel", winLeft + winWidth, winTop, winHeight);
			// Uses the same row-height rule and visibility test as drawRelationList.
			int rowHeight = ListWidget.getRect("reldel")[5] / ListWidget.getCount("reldel") - 3;
			short scrollPos = ListWidget.getRect("reldel")[4];
			// 设置裁剪窗口,便于绘制滚动效果
			int[] oldClip = Graphics.getClip();
			Graphics.setClip(winLeft, winTop-3, winWidth, winHeight);
			for (int i=0; i < ListWidget.getCount("reldel"); ++i) {
				int y = ListWidget.getItemY("reldel", i);
				if (y + rowHeight - scrollPos <= 0 || y - scrollPos > winHeight) {
					continue;
				}
				boolean bCurrent =ListWidget.getSelected("reldel") == i && listState == 0;
				// draw relation panel list
				MessageBox.drawBox(5, winLeft, winTop + y - scrollPos, winWidth, rowHeight);
				y = winTop - scrollPos + y;
				//draw name
				String kingname=PlayerData.getName(relationType, list_id[i]);
				String king=PlayerData.getTitle(relationType, list_id[i]);
				int lv=PlayerData.getLevel(relationType, list_id[i]);
				//draw relative info
				String info=(PlayerData.getGender(relationType, list_id[i])==0?TextTable.get(222, "di_\u5973", (String[][]) null):TextTable.get(221, "di_\u7537", (String[][]) null))+" ("+king+" "+TextTable.get(2267, "re_\u7b49\u7ea7",new String[][]{{"\u7b49\u7ea7",""+lv}})+")";
				// Type 2 rows put name and info on the top line and hatred below it. Other types
				// centre a single line in the row.
				if (relationType==2) {
					MessageBox.drawText(kingname, winLeft + 5,
							y, 8321219, 0, 0);
					MessageBox.drawText(info,
							Graphics.stringWidth(kingname) + (winLeft + 15) - 5,
							y,
							3381657, 0, 0);
							
					int hatred=PlayerData.getHatred(list_id[i]);
					MessageBox.drawText(TextTable.get(1079, "di_\u4ec7\u6068\u503c", (String[][]) null)+hatred, winLeft + 5,
							y + fontHeight ,
							3328089, 0, 0);					
				}else {
					MessageBox.drawText(kingname, winLeft + 5,
							y + (rowHeight - fontHeight) / 2, 8321219, 0, 0);
					MessageBox.drawText(info,
							Graphics.stringWidth(kingname) + (winLeft + 15) - 5,
							y + (rowHeight - fontHeight) / 2,
							3381657, 0, 0);
				}
							
				if (bCurrent) {
					y = y-3;
					MessageBox.drawBox(3, winLeft - 2, y, winWidth + 4, rowHeight + 6);
				}
			}//end for
			Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
			GameState.drawForeground();
		} else {
			MessageBox.drawBox(5, winLeft, winTop, winWidth, winHeight);
			MessageBox.drawText(inviteMembers?TextTable.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][]) null):TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), winLeft + 5, winTop + 10,
					8321219, 0, 0);
		}
	}

	/**
	 * Runs one frame of the selected monarch's action screen, keyed by mailStage. It returns 0
	 * only when stage 0 reports that the screen should close; every sub-stage returns -1.
	 */
	static int updateRelationFlow() {
		int result = 0;
		if (getSelectMode() == -1) {
			resetSelectMode();
		} else if (mailStage == 0) {
			result = handleKingInfoClick();
		} else {
			// select city
			if (mailStage == 1) {
				pollCityList();
			} else if (mailStage == 2) {
				if (BattleScreen.updateTask() == 0) {
					mailStage = 1;
				}
			} else if (mailStage == 3) {
				int selectResult = ArmyPanel.pollSelection();
				// return
				if (selectResult == 0) {
					mailStage = 0;
					drawKingPanel(brotherCountLeft);
				}
				else if (selectResult == 1) {
					mailStage = 4;
					BattleScreen.openNotice(labels[ArmyPanel.selectedIndex],
							codes[ArmyPanel.selectedIndex], xsA[ArmyPanel.selectedIndex],
							ysA[ArmyPanel.selectedIndex], strB, countryTag,
							names[ArmyPanel.selectedIndex], strA,
							levelB, levelA, ids[ArmyPanel.selectedIndex], kinds[ArmyPanel.selectedIndex],
							flagX);
				}
			} else if (mailStage == 4) {
				if (BattleScreen.stepScan() == 0) {
					mailStage = 3;
				}
			}
			else if (mailStage == 11) {
				// Each confirm stage follows one rule: result 1 cancels back to stage 0, while
				// result 0 sends its request with a waiting box and then returns to stage 0.
				int buttonSelect = MessageBox.confirmResult();
				if (buttonSelect == 1) {
					mailStage = 0;
				} else if (buttonSelect == 0) {
					MessageBox.showWaiting(TextTable.get(1083, "di_\u8054\u7f51\u6536\u5f92\u9080\u8bf7", (String[][]) null));
					sendActClanCtrl(targetId, targetName, 2);
					mailStage = 0;
				}
			} else if (mailStage==5) {
				int buttonSelect = MessageBox.confirmResult();
				if (buttonSelect == 1) {
					mailStage = 0;
				} else if (buttonSelect == 0) {
					MessageBox.showWaiting(TextTable.get(1084, "di_\u8054\u7f51\u7ed3\u62dc\u9080\u8bf7", (String[][]) null));
					sendActBrotherCtrl(targetId, targetName, 0);
					mailStage = 0;
				}
			}else if (mailStage==14) {
				int buttonSelect = MessageBox.confirmResult();
				if (buttonSelect == 1) {
					mailStage = 0;
				} else if (buttonSelect == 0) {
					MessageBox.showWaiting(TextTable.get(1085, "di_\u8054\u7f51\u62dc\u5e08\u8bf7\u6c42", (String[][]) null));
					sendActClanCtrl(targetId, targetName, 0);
					mailStage = 0;
				}
			}else if (mailStage ==13 ) {
				int buttonSelect = MessageBox.confirmResult();
				if (buttonSelect == 1) {
					mailStage = 0;
				} else if (buttonSelect == 0) {
					MessageBox.showWaiting(TextTable.get(1086, "di_\u8054\u7f51\u9080\u8bf7\u5165\u56fd", (String[][]) null));
					requestCountryMembers(targetId, targetName, 1);
					mailStage = 0;
				}
			} else if (mailStage==7) {
				if (MessageBox.confirmResult() == 1) {
					mailStage = 0;
				}
			} else if (mailStage == 10) {
				int mailType = handleMail();
				// return
				if (mailType == 0) {
					mailStage = 0;
					drawKingPanel(brotherCountLeft);
				}
				// send mail
				else if (mailType == 1) {
					// The mail is sent only when both title and body are non-empty. Either way the
					// stage returns to 0.
					if (mailTitle.equals("")) {
						MessageBox.showAlert(TextTable.get(1065, "di_\u63d0\u793a\u90ae\u6807\u4e3a\u7a7a", (String[][]) null));
					} else if (mailContent.equals("")) {
						MessageBox.showAlert(TextTable.get(1066, "di_\u63d0\u793a\u90ae\u5bb9\u4e3a\u7a7a", (String[][]) null));
					} else {
						FriendManager.sendMail(0, mailRecipient, mailTitle,
								mailContent);
					}
					mailStage = 0;
					drawKingPanel(brotherCountLeft);
				}// end if=1
			} else if (mailStage==9) {
				int chatType = handleChat();
				// 返回
				if (chatType == 0) {
					mailStage = 0;
					drawKingPanel(brotherCountLeft);
				} else if (chatType == 1) {
					// send chat
					if (ItemManager.sendChat(ItemManager.findItem(8), -1L,
							chatLastText, chatTarget)) {
						MessageBox.showAlert(TextTable.get(1087, "di_\u63d0\u793a\u53d1\u9001\u6210\u529f", (String[][]) null));
					} else {
						MessageBox.showAlert(TextTable.get(1088, "di_\u63d0\u793a\u53d1\u9001\u5931\u8d25", (String[][]) null));
					}

					mailStage = 0;
					drawKingPanel(brotherCountLeft);
				}// end if ==1
			}
			// kick out
			else if (mailStage == 15) {
				int buttonSelect = MessageBox.confirmResult();
				if (buttonSelect == 0) {
					MessageBox.showWaiting(TextTable.get(1089, "di_\u8054\u7f51\u8e22\u51fa\u5e08\u95e8", (String[][]) null));
					sendActClanCtrl(targetId, targetName, 7);
					// Returns while still in stage 15, so the confirm stays up until the reply
					// changes the state elsewhere.
					return result;
				}
				if (buttonSelect == 1) {
					mailStage=0;
				}
			}
			else if (mailStage == 16) {
				// A lastResult of -1 ends the stage without calling donate.
				if (CountryPanel.lastResult == -1||CountryPanel.donate()==0) {
					mailStage = 0;
				}
			} else if (mailStage == 17) {
				if (BattleActions.update() == 0) {
					mailStage = 0;
					GameState.fillOverlay(1714690, 80, 0, 0, screenWidth, screenHeight);
				}
			} else if (mailStage==18 && BattleActions.update() == 0) {
				mailStage = 0;
				GameState.fillOverlay(1714690, 80, 0, 0, screenWidth, screenHeight);
			}
			result = -1;
		}
		return result;
	}

	/**
	 * Draw counterpart of updateRelationFlow. Each mailStage handled there needs a matching branch
	 * here.
	 */
	static void drawMailState() {
		if (mailStage==0) {
			drawKingInfo();
		}
		// select
		else if (mailStage == 1) {
			drawCityList();
		} else if (mailStage == 2) {
			BattleScreen.drawTask();
		} else if (mailStage == 3) {
			ArmyPanel.drawSelection();
		} else if (mailStage == 4) {
			BattleScreen.drawState();
		}
		else if (mailStage == 11) {
			drawKingInfo();
			MessageBox.drawConfirm();
		} else if (mailStage==5) {
			drawKingInfo();
			MessageBox.drawConfirm();
		}else if (mailStage ==14) {
			drawKingInfo();
			MessageBox.drawConfirm();
		}else if (mailStage ==13) {
			drawKingInfo();
			MessageBox.drawConfirm();
		}else if (mailStage ==7) {
			drawKingInfo();
			MessageBox.drawConfirm();
		} else if (mailStage == 10) {
			drawMailPage();
		} else if (mailStage==9) {
			drawChatWindow();
		}
		// kick
		else if (mailStage == 15) {
			drawKingInfo();
			GameState.fillOverlay(1714690, 80, 0, 0, screenWidth, screenHeight);
			MessageBox.drawConfirm();
		}
		else if (mailStage == 16) {
			CountryPanel.submit();
		}
		else if (mailStage == 17) {
			BattleActions.draw();
		} else if (mailStage==18) {
			BattleActions.draw();
		}
	}

}
