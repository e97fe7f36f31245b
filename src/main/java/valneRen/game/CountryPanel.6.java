package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;
import valneRen.game.comUI.ListWidget;
import valneRen.packet.PacketQueue;

public class CountryPanel {
	public static byte changeState;
	public static long donateAmount;

	static byte memberIndex;
	static byte donateState;
	static byte allyResult;
	static byte techIndex;
	static byte donateType;
	static String countryTitle;
	static String countryNotice;
	static String slotTextOne;
	static String slotTextTwo;
	static String slotTextThree;
	static String slotTextFour;
	static String slotTextFive;
	static int slotValueOne;
	static int slotValueTwo;
	static int slotValueThree;
	static int slotValueFour;
	static int slotValueFive;
	static long slotLongValue;
	static int slotValueSix;
	static byte mode;
	static byte recruitCursor;
	static byte armyStage;
	static byte illuState;
	static byte cityPhase;
	static byte deleteState;
	static byte dutyMode;
	static byte commitPhase;
	static byte drawPhase;
	static int dutyIndex;
	static String[] walkerNameList;
	static byte[] walkerGenderList;
	static byte[] walkerFlags;
	static String[] countryNames2;
	static short[][] pageCounts2;
	static String[][] countryDutyNames;
	static String[][] countryDutyValues;
	static String[][] memberNames2;
	static long[][] allyLongs;
	static byte[][] armyLevels;
	static short[] recruitLimits;
	static final byte STATE_FINISH = 8;
	static final byte STATE_JOIN = 5;
	public static short[] panelRect;
	public static boolean dirtyArmy;
	static final byte STATE_ADJUST = 6;
	static final byte STATE_WAIT = 2;
	static final byte STATE_NONE = 0;
	static final byte stateFour = 4;
	static final int CODE_OK = 0;
	static final int APPLY_VIEW =1;
	static final int KIND_POINT = 4;
	static final int PADDING = 5;
	static final int CODE_FAIL = 3;
	static final byte KIND_THREE = 3;
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();

	static int panelWidth = GameUi.width - 10;
	static int panelHeight;
	static int adjustHeight ;
	static int rowHeight2 = GameUi.scale(8);

	static int buttonHeight = CountryPanel.iconSize * 2 + 40;
	static int buttonWidth2 =CountryPanel.iconSize * 2 + 60;

	static final short[][] iconIds3 = {{2189, 2183}, {2190, 2184}, {2191, 2185}, {2192, 2186}, {2193, 2187}};
	static byte flagBits = STATE_NONE;

	static void requestCreateCountry(long id, String text1, String text2, String text3) {
		DataReader.beginRequest("reqCreateCountry");
		DataReader.writeLong("reqCreateCountry", id);
		DataReader.writeString("reqCreateCountry", text1);
		DataReader.writeString("reqCreateCountry", text2);
		DataReader.writeString("reqCreateCountry", text3);
		byte[] data = DataReader.toBytes("reqCreateCountry");
		DataReader.release("reqCreateCountry");
		PacketQueue.addPacketData((short)5184, data);
	}


	public static void setCountryTitle(String title) {
		CountryPanel.countryTitle = title;
	}

	public static void loadCountry(final String data, final int result) {
		slotTextOne = DataReader.readString(data);
		slotTextTwo = DataReader.readString(data);
		slotTextThree = DataReader.readString(data);
		slotTextFour = DataReader.readString(data);
		slotTextFive = DataReader.readString(data);
		slotValueOne = DataReader.readInt(data);
		slotValueTwo = DataReader.readInt(data);
		slotValueThree = DataReader.readByte(data);
		slotValueFour = DataReader.readByte(data);
		slotValueFive = DataReader.readInt(data);
		slotLongValue = DataReader.readLong(data);
		slotValueSix = DataReader.readInt(data);
		final long countryId = DataReader.readLong(data);
		// Fields are read in wire order before the result is checked, so the reader is drained
		// even on failure. mode says which screen started the load and which state to advance when
		// it succeeds.
		if(result == CODE_OK) {
			if (mode == 0) {
				AccountService.reload();
			} else {
				if (mode == 1) {
					GameUi.setBusy(false);
					setCountryId( countryId);
					changeState = stateFour;
					return;
				}
				if (mode == 2) {
					GameUi.setBusy(false);
					setCountryId( countryId);
					TopListScreen.state = stateFour;
					return;
				}
				if (mode == 3) {
					GameUi.setBusy(false);
					setCountryId( countryId);
					BattleScreen.codeState =17;
					return;
				}
				if (mode == 5) {
					// In ally-add mode the id comes from the selected row of the "allyadd" list
					// rather than from the packet's trailing id.
					setCountryId( allyLongs[1][ListWidget.getSelectedIndex("allyadd")]);
					allyResult =6;
					return;
				}
				if (mode == 6) {
					setCountryId( countryId);
					allyResult = 7;
					return;
				}
			}
			return;
		}
		GameUi.showMessage(TextTable.getText(590, "di_提示国家加载", (String[][])null));
	}

	public static void showIllustration(String s, short id) {
		if(s != null) {
			EffectPlayer.playText(s);
		}
		else {
			EffectPlayer.play(id);
		}

		AnnounceSlots.setSlotActive("illu", illuState != 1 ? false : true, false);
		int x = GameUi.left + 5;
		int y = GameUi.top + 5;
		short scrollTop = ImageBatch.getBounds("illu")[5];
		GameUi.drawPanel(5, x, y, panelWidth, panelHeight);
		ImageBatch.setScrollBar("illu", panelWidth+x -5, y + 3, panelHeight - 6);
		Graphics.setColor(6280918);
		Graphics.drawText(countryNotice, x + 5, y + 5 - scrollTop, x + 5, y + 5, panelWidth - 15, panelHeight - 10);

	}

	 public static void openDonatePanel(String text, short[] images, String[] names) {
		int scr_x;
		int scr_y;
		CountryPanel.countryTitle = text;
		 panelWidth = GameUi.width - 10;
		// Height fits n-1 option rows of scale(12) each plus PADDING per image. For example, 4
		// images give 3*scale(12)+20. The last image is the return button, which sits outside this
		// stack.
		panelHeight = (images.length - 1) * GameUi.scale(12) + images.length * PADDING;
		adjustHeight = GameUi.height - 20 - rowHeight2 - panelHeight;
		AnnounceSlots.initSlots("donate",true);
		 // Old "donate" buttons are removed by index first, so a reopen does not keep buttons from
		 // an earlier call.
		 for (int i = 0; i<images.length; i++) {
			 ButtonBar.removeButton("donate" + i);
		 }

		 for (int i = 0; i<images.length - 1; i++) {
			ButtonBar.addButton("donate" + i, 12, images[i], images[i], names[i], panelWidth/2);
		}
		ButtonBar.addButton("donate" + (images.length - 1), 8, 2547, 2547, "", buttonHeight);

		 // Slot positions are only added when the slot group is fresh (state 0). This keeps a
		 // reopen from adding duplicate items.
		 if (AnnounceSlots.getSlotState("donate") == 0) {
			// Option buttons are panelWidth/2 wide, so this centers them horizontally.
			scr_x = (screenWidth - panelWidth/2)/2;
			scr_y = GameUi.top + PADDING*3 + adjustHeight;

			for(int i = 0; i<images.length - 1; i++) {
				AnnounceSlots.addSlotItem("donate", "donate" + i, scr_x, scr_y + i * (GameUi.scale(12) +5));
			}

			AnnounceSlots.addSlotItem("donate", "donate" + (images.length - 1), GameUi.left + GameUi.width - 5 - buttonHeight, GameUi.cornerY + GameUi.cornerX - 5 - rowHeight2);
		}

		 ImageBatch.clear("donate");
		 ImageBatch.setBounds("donate", new short[]{(short)(GameUi.left + 10), (short)(GameUi.top + 10), (short)panelWidth, (short)(adjustHeight - 10)});
		 // The measured text height sets the scroll extent, so long titles scroll inside the upper
		 // area.
		 int h = GameUi.measureHeight(CountryPanel.countryTitle, panelWidth - PADDING*4);
		 ImageBatch.setPosition("donate", panelWidth, h);

		 cityPhase = 1;
	}

	public static void drawDonatePanel(short imgId) {
		int x;
		int y;
		EffectPlayer.play(imgId);
		x = GameUi.left + 5;
		y = GameUi.top +PADDING;
		GameUi.drawPanel(5, x, y, panelWidth, adjustHeight);

		short viewTop = ImageBatch.getBounds("donate")[5];
		ImageBatch.setScrollBar("donate", panelWidth + x-5*2, y+3, adjustHeight - 3*2);
		Graphics.setColor(3328089);

		Graphics.drawText(countryTitle, x + 5, y + PADDING - viewTop, x + 5, y + PADDING, panelWidth - 4 * PADDING, adjustHeight - 2*PADDING);

		GameUi.drawPanel(5, x, adjustHeight + PADDING + y, panelWidth, panelHeight);
		AnnounceSlots.setSlotActive("donate", cityPhase == 1, true);
	}

	public static void drawDutyPanel() {
		EffectPlayer.play((short) 2823);
		AnnounceSlots.setSlotActive("dutymana", dutyMode == 1, false);

		short x = ListWidget.getBounds("dutymana")[0];
		short y = ListWidget.getBounds("dutymana")[1];
		short w = ListWidget.getBounds("dutymana")[2];
		short h = ListWidget.getBounds("dutymana")[3];

		ListWidget.setScrollBar("dutymana", x + w, y, h);
		// Row height is the list's total content height (bounds[5]) split evenly over the items,
		// minus a 3-pixel gap. An empty list would divide by zero.
		int rowHeight = (ListWidget.getBounds("dutymana")[5] / ListWidget.getItemCount("dutymana") - 3);

		short scroll = ListWidget.getBounds("dutymana")[4];

		int[] clip = Graphics.getClip();
		Graphics.setClip(x, y - 3, w, h);

		for(int i =0; i < ListWidget.getItemCount("dutymana"); ++i) {
			int offset = ListWidget.getItemOffset("dutymana", i);
			// Rows entirely above the scroll offset or below the visible height are skipped. The
			// clip rectangle trims rows that are only partly visible.
			if(offset + rowHeight - scroll <= 0 || offset - scroll > h) {
				continue;
			}

			int selected = (ListWidget.getSelectedIndex("dutymana") == i && dutyMode == 0 ? 1 : 0);
			GameUi.drawPanel(5, x, y + offset - scroll, w, rowHeight);
			String title = countryDutyNames[dutyIndex][i];
			String value = countryDutyValues[dutyIndex][i];
			// A missing or blank duty title falls back to the country name for this dutyIndex.
			if(title == null || title != null && title.equals("")) {
				title = countryNames2[dutyIndex];
			}
			GameUi.drawText(title + "：", x + 5, y + offset - scroll, 0, 16383799);
			if (value != null) {
				GameUi.drawText(value, x + 10 + Graphics.textWidth(title + "："), y + offset - scroll, 0, EffectPlayer.colors[2]);
			}else {
				GameUi.drawText(TextTable.getText(2043, "di_标题无", (String[][])null), (Graphics.textWidth(title + "：") + (x + 10)), y + offset - scroll, 0, EffectPlayer.colors[2]);
			}

			if(selected != 0) {
				GameUi.drawPanel(3, x - 2, y + offset - 3 - scroll, w + 4, rowHeight + 6);
			}
		}


		// Restores the clip saved before the loop, so later drawing is not confined to the list
		// area.
		Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		GameUi.drawFrame(x - 2, y + h, 10, w + 10, "", false);

	}

	public static void openWalkerPanel() {
		String[] names = {"add", "recover", "walkerillu", "up","page", "down", "return"};
		ButtonBar.clearButtons();
		AnnounceSlots.initSlots("walker", true);
		ButtonBar.addButton(names[0], 8, 3272, 3272, "添加游民", buttonWidth2);
		ButtonBar.addButton(names[1], 8, 3269, 3269, "全部恢复", buttonWidth2);
		ButtonBar.addButton(names[2], 8, 2708, 2708, "", buttonWidth2);
		ButtonBar.addButton(names[3], 8, 2612, 2612, "", buttonHeight);
		ButtonBar.addButton(names[4], 8, -1, -1, "0/0", buttonHeight);
		ButtonBar.addButton(names[5], 8, 2617, 2617, "", buttonHeight);
		ButtonBar.addButton(names[6], 8, 2547, 2547, "", buttonHeight);

		// Layout: three wide buttons on the upper row with two equal gaps, and four narrow buttons
		// on the lower row with three gaps, both spanning GameUi.width - 10.
		if (AnnounceSlots.getSlotState("walker") == 0) {
			int x = GameUi.left + 5;
			int upperY = GameUi.top + GameUi.height - 10 - rowHeight2 * 2;
			int lowerY = GameUi.top + GameUi.height - 5 - rowHeight2;
			int wideGap = (GameUi.width - 10 - buttonWidth2 * 3) / 2;
			int narrowGap = (GameUi.width - 10 - buttonHeight * 4) / 3;

			AnnounceSlots.addSlotItem("walker", names[0], x, upperY);
			AnnounceSlots.addSlotItem("walker", names[1], buttonWidth2 + x + wideGap, upperY);
			AnnounceSlots.addSlotItem("walker", names[2], (wideGap + buttonWidth2) * 2 + x, upperY);
			AnnounceSlots.addSlotItem("walker", names[3], x, lowerY);
			AnnounceSlots.addSlotItem("walker", names[4], buttonHeight + x + narrowGap, lowerY);
			AnnounceSlots.addSlotItem("walker", names[5], (buttonHeight + narrowGap) * 2 + x, lowerY);
			AnnounceSlots.addSlotItem("walker", names[6], x + (buttonHeight + narrowGap) * 3, lowerY);
		}

		ListWidget.clearList("walker");
		// The list is shortened by two button rows plus a margin, so it does not overlap the
		// button bars.
		ListWidget.setListBounds("walker", new short[]{panelRect[0], panelRect[1], panelRect[2], (short)(panelRect[3] - rowHeight2 * 2 - 10)});
		drawPhase = 0;
	}

	public static int updateWalkerPanel() {
		int ret = CODE_OK;
		int phase;
		boolean confirmed = false;
		phase = GameUi.pollState();
		if(phase == 0) {
			// With the list focused (drawPhase 0) this reads item value 3, otherwise 2. A value
			// equal to the item count means the cursor ran past the last row, at most -100 means
			// focus went back to the list, and 10000 or more confirms a row.
			int scrollState = ListWidget.getItemValue("walker", drawPhase == 0 ? 3 : 2);

			// An empty list on page 0 has nothing to select, so focus moves straight to the button
			// bar.
			if (ListWidget.getItemCount("walker") == 0 && recruitCursor == 0) {
				drawPhase = 1;
			}else if (scrollState == ListWidget.getItemCount("walker") && drawPhase == 0) {
				drawPhase = 1;
				// The input is consumed so the same key press does not also act on the buttons in
				// this frame.
				InputState.consume();
			}else if (scrollState <= -100) {
				drawPhase = 0;
			}	else if (scrollState >= 10000) {
				drawPhase = 0;
				confirmed = true;
			}

			// The state is polled again because handling the list may have changed it. Button
			// input is only read while it is still 0.
			phase = GameUi.pollState();
			if (phase == 0) {
				if (AnnounceSlots.getSlotIndex("walker") == 0 && (InputState.isPressed(1) || InputState.isTapped(1))) {
					drawPhase = 0;
					InputState.consume();
				}

				// Moves focus to the last button (return), so this key acts as a back shortcut.
				if (InputState.isPressed(262144)) {
					drawPhase = 1;
					GameUi.clearSelection();
					AnnounceSlots.setSlotIndex("walker", AnnounceSlots.getSlotCount("walker") - 1);
					InputState.consume();
				}

				String slotText = AnnounceSlots.getSlotText("walker", drawPhase == 1 ? 3 : 2);
				if (slotText.endsWith("2")) {
					confirmed = true;
				}	else if (slotText.endsWith("1")) {
					drawPhase = 1;
				}
			}

		}
		// Acts on a confirm from pollState (phase 2) or on a confirm detected above. drawPhase
		// picks the target: 0 acts on the selected list row, 1 on the focused button.
		if(phase == 2 || confirmed) {

			if (drawPhase == 0) {
				deleteState =6;
				commitPhase = 4;
				layoutLevyButtons();
			} else if (drawPhase == 1) {
				byte slot = AnnounceSlots.getSlotIndex("walker");
				if (slot == 0) {
					deleteState =6;
					commitPhase = 2;
					layoutLevyButtons();
				} else if (slot == 1) {
					sendVagrantSet(1, -1L, null, recruitLimits[0], -1, -1, -1, -1);
					GameUi.showTip(TextTable.getText(428, "di_联网全部恢复", (String[][])null));
				} else if (slot == 2) {
					deleteState = 6;
					commitPhase = 0;
					layoutLevyButtons();
				} else if (slot == 3) {
					// recruitLimits[1] is the current page and recruitLimits[0] the page count, so
					// the list is only cleared and a new page requested when page 2 or later is
					// shown. For example, page 3 of 5 requests page 2.
					if (recruitLimits[1] > 1) {
						ListWidget.removeItem("walker");
						dirtyArmy = true;
						sendVagrantList(recruitLimits[1] - 1);
					}
				} else if (slot != 4) {
					if (slot == 5) {
						// Requests the next page only below the last page. On 5/5 nothing is sent.
						if (recruitLimits[1] < recruitLimits[0]) {
							ListWidget.removeItem("walker");
							dirtyArmy = true;
							sendVagrantList(recruitLimits[1] + 1);
						}
					} else if (slot == 6) {
						return ret;
					}
				}
			}
		}
		// Every path that does not return early ends here: -1 means the walker panel stays open,
		// and only the return button (slot 6) yields CODE_OK so the caller can close it.
		return -1;
	}

	public static void drawWalkerList() {
		if (recruitLimits != null) {
			ButtonBar.setButtonText("page", recruitLimits[1] + "/" + recruitLimits[0]);
		}

		AnnounceSlots.setSlotActive("walker", drawPhase == 1, false);
		short x = ListWidget.getBounds("walker")[0];
		short y = ListWidget.getBounds("walker")[1];
		short w = ListWidget.getBounds("walker")[2];
		short h = ListWidget.getBounds("walker")[3];

		if (ListWidget.getItemCount("walker") <= 0) {
			GameUi.drawPanel(5, x, y, w, h);
			// dirtyArmy is set while a page request is pending, so an empty list then shows the
			// loading text instead of "no walkers".
			GameUi.drawLabel(dirtyArmy ?TextTable.getText(429, "di_游民列表", (String[][])null) : TextTable.getText(430, "di_没有游民", (String[][])null), x + 5, y + 10, 8321219, 0, 0);
			return;
		}

		ListWidget.setScrollBar("walker", x + w, y, h);
		int rowHeight = (ListWidget.getBounds("walker")[5] / ListWidget.getItemCount("walker") - 3);

		short scroll = ListWidget.getBounds("walker")[4];

		int[] clip = Graphics.getClip();
		Graphics.setClip(x, y - 3, w, h);

		for(int i =0; i < ListWidget.getItemCount("walker"); ++i) {
			int offset = ListWidget.getItemOffset("walker", i);
			if(offset + rowHeight - scroll <= 0 || offset - scroll > h) {
				continue;
			}
			int selected = (ListWidget.getSelectedIndex("walker") == i && drawPhase == 0 ? 1 : 0);

			GameUi.drawPanel(5, x, y + offset - scroll, w, rowHeight);
			// A nonzero gender byte shows male, and zero shows female.
			String gender = walkerGenderList[i] != 0 ? TextTable.getText(0xDD, "di_男", (String[][])null) : TextTable.getText(222, "di_女", (String[][])null);
			String line = walkerNameList[i] + " (" + gender + " " + TextTable.getText(32, "res_将领等级", new String[][]{{"等级", "" + ((int)walkerFlags[i])}}) + ")";

			GameUi.drawText(line, x + 5, y + 3 + offset - scroll, 0, 3381657);
			if(selected != 0) {
				GameUi.drawPanel(3, x - 2, offset + y - 3 - scroll, w + 4, rowHeight + 6);
			}
		}

		Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		GameUi.drawFrame(x - 2, y + h, 10, w + 10, "", false);
	}

	public static void layoutLevyButtons() {
		if (commitPhase == 0) {
			openIllustration(TextTable.getText(431, "di_说明游民", (String[][])null));
		}
		else if (commitPhase == 2) {
			setupRankPage();
		}
		else if (commitPhase == 4) {
			openWalkerRecover();
		}
		else if (commitPhase == 5) {
		}
	}

	public static int handleAddWalker() {
		int ret;
		if (commitPhase == 0) {
			ret = updateIllustration();
		}
		else {
			if (commitPhase == 2) {
				int pageResult = handlePageInput();

				if(pageResult == 1) {
					// Confirming switches to phase 3, where the dialog answer is awaited. The name
					// shown is the row currently selected in "memberrank".
					GameUi.showConfirm(TextTable.getText(432, "re_提示添加游民", new String[][]{{"君主名", memberNames2[memberIndex][ListWidget.getSelectedIndex("memberrank")]}}), 0);
					commitPhase = 3;
				} else if (pageResult == 0) {
					EffectPlayer.ready = true;
					return CODE_OK;
				}
			} else if (commitPhase == 3) {
				int choice = GameUi.getChoice();
				// A choice of 1 cancels back to the member list, and 0 sends the add request. Any
				// other value keeps waiting.
				if (choice == 1) {
					commitPhase = 2;
				} else if(choice == 0) {
					// Uses the first entry of each of the four pageCounts2 rows as the extra
					// request arguments.
					sendVagrantSet(2, -1L, memberNames2[memberIndex][ListWidget.getSelectedIndex("memberrank")], 1, pageCounts2[0][0], pageCounts2[1][0], pageCounts2[2][0], pageCounts2[3][0]);
					GameUi.showTip(TextTable.getText(2173, "di_添加游民", (String[][])null));
					return CODE_OK;
				}
			} else {
				if (commitPhase == 4) {
					return updateWalkerRecover();
				}

				if (commitPhase == 5) {
				}
			}
			ret = -1;
		}
		return ret;
	}

	public static void handleWalkerClick() {
		if (commitPhase == 0) {
			showIllustration(null, (short)2659);
		}
		else {
			if (commitPhase == 2) {
				drawRankList();
			}
			else if (commitPhase == 3) {
				GameUi.hideDialog();
			}
			else {
				if (commitPhase == 4) {
					drawWalkerRecover();
				}
				else {
					if (commitPhase == 5) {
					}
				}
			}
		}
	}

	public static void openWalkerRecover() {
		String[] names = {"walkerrecover_rec", "walkerrecover_return"};
		AnnounceSlots.initSlots("walkerrecover", true);
		ButtonBar.addButton(names[0], 7, 3318, 3318, "恢复", buttonHeight);
		ButtonBar.addButton(names[1], 7, 2938, 2938, "返回", buttonHeight);
		int windowHeight = GameUi.scale(7) * 2 + 30;

		// Items are appended only when the window is created fresh (result 0). This stops repeated
		// opens from duplicating the two buttons.
		if(AnnounceSlots.showSlotWindow("walkerrecover", (CountryPanel.screenWidth  - buttonHeight) / 2, (screenHeight  - windowHeight) / 2, buttonHeight, windowHeight) == 0) {
			AnnounceSlots.appendSlotItem("walkerrecover", names[0]);
			AnnounceSlots.appendSlotItem("walkerrecover", names[1]);
		}
	}

	public static int updateWalkerRecover() {
		int ret = CODE_OK;
		// A suffix of "2" marks a confirmed press. The slot group is reset before acting, so the
		// next open starts clean.
		if (AnnounceSlots.getSlotText("walkerrecover", 3).endsWith("2")) {
			byte slot = AnnounceSlots.getSlotIndex("walkerrecover");
			AnnounceSlots.initSlots("walkerrecover", true);
			if(slot == 0) {
				// Recovers the walker selected in the "walker" list and sends the total page
				// count.
				sendVagrantSet(0, -1L, walkerNameList[ListWidget.getSelectedIndex("walker")], recruitLimits[0], -1, -1, -1, -1);
				GameUi.showTip(TextTable.getText(433, "di_联网恢复国民", (String[][])null));
				return ret;
			}
			if(slot == 1) {
				return ret;
			}
		}
		return -1;
	}

	public static void drawWalkerRecover() {
		GameUi.drawPanel(4, AnnounceSlots.getSlotBounds("walkerrecover")[0] - 5, AnnounceSlots.getSlotBounds("walkerrecover")[1] - 5, AnnounceSlots.getSlotBounds("walkerrecover")[2] + 10, AnnounceSlots.getSlotBounds("walkerrecover")[3] + 10);
		AnnounceSlots.setSlotActive("walkerrecover", true, true);
	}

	static void resetFlagState() {
		flagBits = STATE_NONE;
	}
}
