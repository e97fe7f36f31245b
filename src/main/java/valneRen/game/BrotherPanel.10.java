package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.PlayerData;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;

// Apply-mana list, land-owner list and member selection list.
public class BrotherPanel {

	static byte pendingInvite;
	static final byte SLOT_COUNT = 4;
	static byte infoSource;
	static byte memberAction;
	static byte armySubState;
	static boolean armyLoaded;
	static short[] armyCoords;
	public static long[] memberIds;
	static boolean needSync;
	static byte listGroup;
	static byte[][] applyLevels;
	static String[][] applyTexts;
	static long[][] groupIds;
	static String[][] groupNames;
	static byte[][] groupLevels;
	static byte[][] groupFlags;
	static String[][] groupTexts;
	static long[][] applyIds;
	static String[][] globalNames;
	static byte[][] applyGenders;
	static final byte GAP_SMALL = 2;
	static final byte GAP_MEDIUM = 4;
	static final byte GAP_LARGE = 6;
	static short[] panelRect;
	static short[] listRect;
	static short[] tabRect;
	static int listOffset;
	static int listCount;
	static short[] infoRect;
	static boolean refreshNeeded;
	static String lastMessage;

	static final int screenWidth = ScreenInfo.getWidth();
	static final int screenHeight = ScreenInfo.getHeight();
	static final int fontHeight = Graphics.getFontHeight();

	static int ROW_GAP = GameUi.scale(8);
	static int buttonWidth = BrotherPanel.wallBottom * 2 + 40, BUTTON_WIDE = BrotherPanel.wallBottom * 2 + 60;

	// Returns 0 when the panel closes, -1 while it stays open.
	static int handleApplyList() {
		int dialogState = GameUi.pollDialog();
		if (dialogState == 0) {
			if (memberAction == 1) {
				byte focus = AnnounceSlots.getFocusIndex("applymana");
				// Any key-1 press while the first button has focus returns focus to the list,
				// which stands above the buttons.
				if ((InputState.isKeyPressed(1) || InputState.isKeyDown(1)) && focus == 0) {
					memberAction = 0;
					InputState.clearKeys();
				}
			}

			// Keys 131072 and 262144 jump straight to the first and last button.
			if (InputState.isKeyPressed(131072)) {
				memberAction = 1;
				GameUi.clearFocus();
				AnnounceSlots.setFocusIndex("applymana", 0);
				InputState.clearKeys();
			} else if (InputState.isKeyPressed(262144)) {
				memberAction = 1;
				GameUi.clearFocus();
				AnnounceSlots.setFocusIndex("applymana", AnnounceSlots.getButtonCount("applymana") - 1);
				InputState.clearKeys();
			}

			// The second argument is 3 while the button row has focus and 2 while the list has it,
			// so only the focused widget acts on keys.
			String result = AnnounceSlots.pollAction("applymana", memberAction == 1 ? 3 : 2);
			// Results are matched by their last character: a trailing "2" confirms the focused
			// button and a trailing "1" moves focus to the buttons.
			if (result.endsWith("2")) {
				dialogState = 2;
			} else if (result.endsWith("1")) {
				memberAction = 1;
				// Returning here skips list input for this frame, so the same keys cannot also
				// move the list selection.
				return -1;
			}

			// The list result is read against the row count: a value equal to the count means
			// focus left the last row, -100 or lower pulls focus back to the list, and 10000 or
			// higher confirms the selected row.
			int listResult = ListWidget.handleInput("applymana", memberAction == 0 ? 3 : 2);
			// An empty list cannot hold focus, so focus moves to the buttons and they stay usable.
			if (ListWidget.getRowCount("applymana") <= 0 && memberAction == 0) {
				memberAction = 1;
			} else if (listResult == ListWidget.getRowCount("applymana") && memberAction == 0) {
				memberAction = 1;
				InputState.clearKeys();
			} else if (listResult <= -100) {
				memberAction = 0;
			} else if (listResult >= 10000) {
				memberAction = 0;
				dialogState = 2;
			}
		}

		// Buttons and list confirm both arrive here as state 2. Which action runs depends on the
		// widget that has focus.
		if (dialogState == 2) {
			listGroup = 0;
			// Only group 0 is read here, and nothing happens until the apply ids have loaded.
			if (applyIds != null && applyIds[listGroup] != null) {
				if (memberAction == 0) {
					int selected = ListWidget.getSelectedIndex("applymana");
					// The length check keeps an empty group from being indexed with the list
					// selection.
					if (applyIds[listGroup].length > 0) {
						listGroup = 0;
						infoSource = 17;
						pendingInvite = 2;
						// pendingInvite 2 and infoSource 17 mark the reply to this request as
						// coming from the apply list.
						requestRoleInfo(applyIds[listGroup][selected], null);
						GameUi.showWaiting(TextTable.getText(2100, "di_获取君信息", (String[][]) null));
						setTab(1);
					}
				} else if (memberAction == 1) {
					byte focus = AnnounceSlots.getFocusIndex("applymana");
					// Focus 1 is the return button. The panel is reset and 0 tells the caller it
					// has closed.
					if (focus == 1) {
						AnnounceSlots.setActive("applymana", true);
						ListWidget.clear("applymana");
						return 0;
					}

					if (focus == 0) {
						listGroup = 0;
						infoSource = 17;
						if (applyIds[listGroup].length > 0) {
							// A confirm dialog opens before the delete-all action. pendingInvite 4
							// tags its answer, which is handled elsewhere.
							GameUi.showConfirm(TextTable.getText(1054, "di_提示删除全部", (String[][]) null), 0);
							pendingInvite = 4;
						} else {
							GameUi.showMessage(TextTable.getText(1055, "di_提示无可删除", (String[][]) null));
						}
					}
				}
			}
		}

		return -1;
	}

	static void drawApplyList() {
		AnnounceSlots.draw("applymana", memberAction == 1, false);
		short[] bounds = ListWidget.getBounds("applymana");
		short x = bounds[0];
		short y = bounds[1];
		short width = bounds[2];
		short height = bounds[3];
		if (ListWidget.getRowCount("applymana") > 0 && !needSync) {
			ListWidget.drawScrollBar("applymana", x + width, y, height);
			// Rows are laid out evenly, so one row's height is the total height (bounds[5])
			// divided by the row count, minus a 3-pixel gap. For example, 300 / 10 - 3 = 27.
			int rowHeight = (ListWidget.getBounds("applymana")[5] / ListWidget.getRowCount("applymana")) - 3;
			short scroll = ListWidget.getBounds("applymana")[4];
			int[] clip = Graphics.getClip();
			// The clip starts 3 pixels above the list, so the selection frame drawn at top - 3 is
			// not cut off.
			Graphics.setClip(x, y - 3, width, height);

			try {
				for (int row = 0; row < ListWidget.getRowCount("applymana"); ++row) {
					int rowY = ListWidget.getRowY("applymana", row);
					// Only rows that at least partly overlap the visible window after scrolling
					// are drawn.
					if (rowY + rowHeight - scroll > 0 && rowY - scroll <= height) {
						boolean selected = ListWidget.getSelectedIndex("applymana") == row && memberAction == 0;
						GameUi.drawFrame(5, x, y + rowY - scroll, width, rowHeight);
						int top = (rowY - scroll) + y;
						String name = globalNames[0][row];
						String text = applyTexts[0][row];
						byte level = applyLevels[0][row];
						// A gender value of 0 selects the female label, and any other value
						// selects the male label.
						String info = "  " + (applyGenders[0][row] == 0 ? TextTable.getText(222, "di_女", (String[][]) null)
								: TextTable.getText(221, "di_男", (String[][]) null))
								+ " (" + text + " " + TextTable.getText(2267, "re_等级", new String[][] { { "等级", level + "" } }) + ")";
						GameUi.drawString(name, x + 5, top + ((rowHeight - fontHeight) / 2), 8321219, 0, 0);
						// The info text begins 10 pixels after the end of the name.
						GameUi.drawString(info, Graphics.stringWidth(name) + (x + 15) - 5, top + ((rowHeight - fontHeight) / 2),
								3381657, 0, 0);
						if (selected) {
							GameUi.drawFrame(3, x - 2, top - 3, width + 4, rowHeight + 6);
						}
					}
				}
			} catch (Exception e) {
			}

			// The saved clip must be restored or later drawing this frame stays cut to the list
			// area.
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		} else {
			GameUi.drawFrame(5, x, y, width, height);
			// needSync shows "requesting" in place of "empty" while the data is still loading.
			String message = needSync ? TextTable.getText(219, "di_请求中", (String[][]) null)
					: TextTable.getText(5, "di_列表为空", (String[][]) null);
			GameUi.drawString(message, x + 5, y + 10, 8321219, 0, 0);
		}
	}

	static void initTudiPanel() {
		// Config value 1876 pushes the list down by that offset and shrinks its height by the same
		// amount.
		int offset = ConfigApi.getValue(1876, 0);
		String[] buttons = new String[] { "tudiMa_return" };
		AnnounceSlots.setActive("tudiMa", true);
		ButtonBar.createButton(buttons[0], 8, 2547, 2547, "", buttonWidth);
		// Buttons are placed only once. Re-entering the panel keeps the slots that already exist.
		if (AnnounceSlots.getPlacedCount("tudiMa") == 0) {
			AnnounceSlots.placeButton("tudiMa", buttons[0], GameUi.panelX + GameUi.panelWidth - 5 - buttonWidth,
					GameUi.panelY + GameUi.panelHeight - 5 - ROW_GAP);
		}

		armyCoords = new short[4];
		armyCoords[0] = (short) (GameUi.panelX + 5);
		armyCoords[1] = (short) ((GameUi.contentY + offset) + 5);
		armyCoords[2] = (short) (GameUi.panelWidth - 15);
		armyCoords[3] = (short) ((GameUi.contentHeight - offset) - 10);
		ListWidget.clear("tudiMa");
		// Rows are added only when setup returns 0 and member ids exist. The list then has one
		// 30-pixel row per id.
		if (ListWidget.setup("tudiMa",
				new short[] { armyCoords[0], armyCoords[1], armyCoords[2], (short) (armyCoords[3] - 5 - ROW_GAP) }) == 0
				&& memberIds != null) {
			for (int row = 0; row < memberIds.length; ++row) {
				ListWidget.addRow("tudiMa", 30);
			}
		}

		memberAction = 0;
	}

	static int handleTudiPanel() {
		int dialogState = GameUi.pollDialog();
		if (dialogState == 0) {
			if (memberAction == 1 && InputState.isKeyPressed(1)) {
				memberAction = 0;
				InputState.clearKeys();
			}

			if (InputState.isKeyPressed(262144)) {
				memberAction = 1;
				GameUi.clearFocus();
				AnnounceSlots.setFocusIndex("tudiMa", AnnounceSlots.getButtonCount("tudiMa") - 1);
				InputState.clearKeys();
			}

			String result = AnnounceSlots.pollAction("tudiMa", memberAction == 1 ? 3 : 2);
			if (result.endsWith("2")) {
				dialogState = 2;
			} else if (result.endsWith("1")) {
				memberAction = 1;
			}

			int listResult = ListWidget.handleInput("tudiMa", memberAction != 0 ? 2 : 3);
			if (ListWidget.getRowCount("tudiMa") <= 0 && memberAction == 0) {
				memberAction = 1;
			} else if (listResult == ListWidget.getRowCount("tudiMa") && memberAction == 0) {
				memberAction = 1;
				InputState.clearKeys();
			} else if (listResult <= -100) {
				memberAction = 0;
			} else if (listResult >= 10000) {
				memberAction = 0;
				dialogState = 2;
			}
		}

		if (dialogState == 2) {
			if (memberAction == 0) {
				int selected = ListWidget.getSelectedIndex("tudiMa");
				listGroup = 0;
				infoSource = 17;
				pendingInvite = 2;
				// This indexes memberIds with no length check. It relies on the list being
				// non-empty, which the focus rule above ensures.
				requestRoleInfo(memberIds[selected], null);
				GameUi.showWaiting(TextTable.getText(2100, "di_获取君信息", (String[][]) null));
				// Unlike the apply list, this calls resetState(0) and not setTab.
				resetState(0);
			} else if (memberAction == 1) {
				AnnounceSlots.setActive("tudiMa", true);
				ListWidget.clear("tudiMa");
				return 0;
			}
		}

		return -1;
	}

	static void drawTudiPanel() {
		AnnounceSlots.draw("tudiMa", memberAction == 1, false);
		short[] bounds = ListWidget.getBounds("tudiMa");
		int x = bounds[0];
		int y = bounds[1];
		int width = bounds[2];
		int height = bounds[3];
		if (ListWidget.getRowCount("tudiMa") <= 0) {
			GameUi.drawFrame(5, x, y, width, height);
			String message = TextTable.getText(5, "di_列表为空", (String[][]) null);
			GameUi.drawString(message, x + 5, y + 10, 8321219, 0, 0);
		} else {
			ListWidget.drawScrollBar("tudiMa", x + width, y, height);
			int rowHeight = (ListWidget.getBounds("tudiMa")[5] / ListWidget.getRowCount("tudiMa")) - 3;
			int scroll = ListWidget.getBounds("tudiMa")[4];
			int[] clip = Graphics.getClip();
			Graphics.setClip(x, y - 3, width, height);

			for (int row = 0; row < ListWidget.getRowCount("tudiMa"); ++row) {
				int rowY = ListWidget.getRowY("tudiMa", row);
				if (rowY + rowHeight - scroll > 0 && rowY - scroll <= height) {
					boolean selected = ListWidget.getSelectedIndex("tudiMa") == row && memberAction == 0;
					GameUi.drawFrame(5, x, y + rowY - scroll, width, rowHeight);
					int top = y - scroll + rowY;
					// Row text comes from PlayerData, looked up by id in category 3, not from
					// cached arrays.
					String name = PlayerData.getName(3, memberIds[row]);
					String text = PlayerData.getTitle(3, memberIds[row]);
					int level = PlayerData.getLevel(3, memberIds[row]);
					String info = "  " + (PlayerData.getGender(3, memberIds[row]) == 0
							? TextTable.getText(222, "di_女", (String[][]) null) : TextTable.getText(221, "di_男", (String[][]) null))
							+ " (" + text + " "
							+ TextTable.getText(2267, "re_等级", new String[][] { { "等级", level + "" } }) + ")";
					GameUi.drawString(name, x + 5, ((rowHeight - fontHeight) / 2) + top, 8321219, 0, 0);
					GameUi.drawString(info, Graphics.stringWidth(name) + (x + 15) - 5, top + ((rowHeight - fontHeight) / 2),
							3381657, 0, 0);
					if (selected) {
						GameUi.drawFrame(3, x - 2, top - 3, width + 4, rowHeight + 6);
					}
				}
			}

			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	// choseMem panel

	static void initChoseMemPanel() {
		String[] buttons = new String[] { "choseMem_find", "choseMem_return" };
		AnnounceSlots.setActive("choseMem", true);
		// The find button is wider than the return button so its longer label fits.
		ButtonBar.createButton(buttons[0], 8, 2919, 2919, "自行查找", BUTTON_WIDE);
		ButtonBar.createButton(buttons[1], 8, 2547, 2547, "", buttonWidth);
		if (AnnounceSlots.getPlacedCount("choseMem") == 0) {
			AnnounceSlots.placeButton("choseMem", buttons[0], GameUi.panelX + 5,
					GameUi.panelY + GameUi.panelHeight - 5 - ROW_GAP);
			AnnounceSlots.placeButton("choseMem", buttons[1], GameUi.panelX + GameUi.panelWidth - 5 - buttonWidth,
					GameUi.panelY + GameUi.panelHeight - 5 - ROW_GAP);
		}

		ListWidget.clear("choseMem");
		if (ListWidget.setup("choseMem", new short[] { (short) (GameUi.panelX + 5), (short) (GameUi.contentY + 5),
				(short) (GameUi.panelWidth - 10), (short) (GameUi.contentHeight - 15 - ROW_GAP) }) == 0
				&& groupIds != null && groupIds[2] != null) {
			for (int row = 0; row < groupIds[2].length; ++row) {
				ListWidget.addRow("choseMem", 30);
			}
		}

		armySubState = 0;
	}

	static int handleChoseMemPanel() {
		int dialogState = GameUi.pollDialog();
		if (dialogState == 0) {
			if (armySubState == 1) {
				byte focus = AnnounceSlots.getFocusIndex("choseMem");
				if ((InputState.isKeyPressed(1) || InputState.isKeyDown(1)) && focus == 0) {
					armySubState = 0;
					InputState.clearKeys();
				}
			}

			if (InputState.isKeyPressed(131072)) {
				armySubState = 1;
				GameUi.clearFocus();
				AnnounceSlots.setFocusIndex("choseMem", 0);
				InputState.clearKeys();
			} else if (InputState.isKeyPressed(262144)) {
				armySubState = 1;
				GameUi.clearFocus();
				AnnounceSlots.setFocusIndex("choseMem", AnnounceSlots.getButtonCount("choseMem") - 1);
				InputState.clearKeys();
			}

			String result = AnnounceSlots.pollAction("choseMem", armySubState == 1 ? 3 : 2);
			if (result.endsWith("2")) {
				dialogState = 2;
			} else if (result.endsWith("1")) {
				armySubState = 1;
			}

			int listResult = ListWidget.handleInput("choseMem", armySubState != 0 ? 2 : 3);
			if (ListWidget.getRowCount("choseMem") <= 0 && armySubState == 0) {
				armySubState = 1;
			} else if (listResult == ListWidget.getRowCount("choseMem") && armySubState == 0) {
				armySubState = 1;
				InputState.clearKeys();
			} else if (listResult <= -100) {
				armySubState = 0;
			} else if (listResult >= 10000) {
				armySubState = 0;
				dialogState = 2;
			}
		}

		// The loading indicator is drawn from the input handler on every frame while armyLoaded is
		// set.
		if (armyLoaded) {
			GameUi.drawLoading();
		}

		if (dialogState == 2) {
			if (armySubState == 0) {
				if (groupIds != null && groupIds[2] != null && groupIds[2].length > 0) {
					infoSource = 8;
					pendingInvite = 2;
					// infoSource 8 marks the info request as coming from this panel.
					requestRoleInfo(groupIds[2][ListWidget.getSelectedIndex("choseMem")], null);
					GameUi.showWaiting(TextTable.getText(2100, "di_获取君信息", (String[][]) null));
					setTab(0);
				}
			} else if (armySubState == 1) {
				byte focus = AnnounceSlots.getFocusIndex("choseMem");
				if (focus == 1) {
					return 0;
				}

				if (focus == 0) {
					infoSource = 8;
					// The find button sets pendingInvite 9 and index 1 before fixCompleted() runs,
					// so those values are in place when it reads them.
					pendingInvite = 9;
					setPendingIndex(1);
					fixCompleted();
				}
			}
		}

		return -1;
	}

	static void drawChoseMemPanel() {
		EffectPlayer.play((short) 2908);
		AnnounceSlots.draw("choseMem", armySubState == 1, false);
		short[] bounds = ListWidget.getBounds("choseMem");
		int x = bounds[0];
		int y = bounds[1];
		int width = bounds[2];
		int height = bounds[3];
		if (ListWidget.getRowCount("choseMem") > 0 && !armyLoaded) {
			ListWidget.drawScrollBar("choseMem", x + width, y, height);
			int rowHeight = (ListWidget.getBounds("choseMem")[5] / ListWidget.getRowCount("choseMem")) - 3;
			int scroll = ListWidget.getBounds("choseMem")[4];
			int[] clip = Graphics.getClip();
			Graphics.setClip(x, y - 3, width, height);

			for (int row = 0; row < ListWidget.getRowCount("choseMem"); ++row) {
				int rowY = ListWidget.getRowY("choseMem", row);
				if (rowY + rowHeight - scroll > 0 && rowY - scroll <= height) {
					boolean selected = ListWidget.getSelectedIndex("choseMem") == row && armySubState == 0;
					GameUi.drawFrame(5, x, y + rowY - scroll, width, rowHeight);
					int top = y - scroll + rowY;
					String name = groupNames[2][row];
					String text = groupTexts[2][row];
					// The level text comes from groupFlags and the gender test uses groupLevels.
					// The arrays are read as they stand.
					byte level = groupFlags[2][row];
					String info = "  " + (groupLevels[2][row] == 0
							? TextTable.getText(222, "di_女", (String[][]) null) : TextTable.getText(221, "di_男", (String[][]) null))
							+ " (" + text + " "
							+ TextTable.getText(2267, "re_等级", new String[][] { { "等级", level + "" } }) + ")";
					// Row y is computed inline here. It equals the top value used for the
					// selection frame.
					GameUi.drawString(name, x + 5, y + rowY + ((rowHeight - fontHeight) / 2) - scroll, 8321219, 0, 0);
					GameUi.drawString(info, Graphics.stringWidth(name) + (x + 15) - 5,
							y + rowY + ((rowHeight - fontHeight) / 2) - scroll, 3381657, 0, 0);

					if (selected) {
						GameUi.drawFrame(3, x - 2, top - 3, width + 4, rowHeight + 6);
					}
				}
			}

			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		} else {
			GameUi.drawFrame(5, x, y, width, height);
			String message = armyLoaded ? TextTable.getText(219, "di_请求中", (String[][]) null)
					: TextTable.getText(5, "di_列表为空", (String[][]) null);
			GameUi.drawString(message, x + 5, y + 10, 8321219, 0, 0);
		}
	}
}
