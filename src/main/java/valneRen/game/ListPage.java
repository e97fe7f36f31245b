package valneRen.game;

import java.util.HashSet;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import valneRen.data.GameDataTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;
import valneRen.packet.PacketQueue;

/**
 * The plain page the screens of this package share (ArmyPanel, StatusManager, FriendManager,
 * TradeManager, TeamManager, BattleTimer, RoleManager, CityBuilder, MailManager, TaskManager):
 * the game window with a title, a few info lines, a list of text rows and a row of buttons at the
 * bottom, following the interaction contract of the UI layer. Each page is kept by its name: the
 * list, the button group and the buttons (name_0, name_1, ...) carry it. The last button of a
 * page is its return button, which the back key also activates.
 */
final class ListPage {
	/** Height of a list row (the list-row style). */
	static final int ROW_H = GameUi.getStyleHeight(22);

	/** The pages whose focus is on the buttons rather than on the list. */
	static final HashSet<String> onButtons = new HashSet<String>();

	private ListPage() {
	}

	/** Lays the page out with room for infoLines text lines above the list; the focus goes to the list. */
	static void open(String page, int infoLines, String[] labels) {
		int bh = GameUi.getStyleHeight(8);
		int gap = 8;
		// The buttons share the width less 10 pixels of margin and the gaps, capped at 100, and
		// labels must not be empty. A 300-wide window with four labels gives (300 - 10 - 24) / 4 =
		// 66.
		int bw = Math.min(100, (GameUi.panelWidth - 10 - gap * (labels.length - 1)) / labels.length);
		// This centres the row: 4 × 74 - 8 = 288 wide, so x = panelX + (300 - 288) / 2 = panelX +
		// 6.
		int x = GameUi.panelX + (GameUi.panelWidth - labels.length * (bw + gap) + gap) / 2;
		int y = GameUi.panelY + GameUi.panelHeight - bh - 5;
		AnnounceSlots.create(page, true);
		for (int i = 0; i < labels.length; i++) {
			ButtonBar.define(page + "_" + i, 8, -1, -1, labels[i], bw);
			AnnounceSlots.place(page, page + "_" + i, x + i * (bw + gap), y);
		}
		// The list starts below the info lines, each one font height plus 2 pixels.
		int top = GameUi.contentY + 5 + infoLines * (Graphics.getFontHeight() + 2);
		// The old list is deleted first so a reopened page keeps no earlier rows. Its height is at
		// least one row, even in a short window.
		ListWidget.delete(page);
		ListWidget.create(page, new short[] {(short) (GameUi.panelX + 5), (short) top, (short) (GameUi.panelWidth - 10),
				(short) Math.max(ROW_H, y - 5 - top)});
		onButtons.remove(page);
	}

	/**
	 * Lays the page out when its buttons or its list are missing (not laid out yet, or a screen
	 * cleared the widgets) and gives its list count rows when it holds another number.
	 */
	static void sync(String page, int infoLines, String[] labels, int count) {
		// A zero list width means the list is absent, and a changed button count means another
		// button layout, so both call for a new layout.
		if (AnnounceSlots.count(page) != labels.length || ListWidget.getBounds(page)[2] == 0) {
			open(page, infoLines, labels);
		}
		if (ListWidget.count(page) != count) {
			setRows(page, count);
		}
	}

	/** Gives the list count rows; the selection stays where it still fits. */
	static void setRows(String page, int count) {
		int sel = ListWidget.getSelected(page);
		ListWidget.clearRows(page);
		for (int i = 0; i < count; i++) {
			ListWidget.addRow(page, ROW_H);
		}
		// A selection past the new end is not restored.
		if (sel < count) {
			ListWidget.setSelected(page, sel);
		}
	}

	static int selected(String page) {
		return ListWidget.getSelected(page);
	}

	/**
	 * One frame of input: -1 when nothing happened (or the modal box took the input), i when
	 * button i was activated, 10000 + i when row i was activated. Up from the buttons goes to the
	 * list, down past the last row to the buttons, the menu key to the first button.
	 */
	static int update(String page) {
		int gate = GameUi.update();
		// Only 0 and 2 let the page take input. Any other value ends the frame with -1.
		if (gate != 0 && gate != 2) {
			return -1;
		}
		int buttons = AnnounceSlots.count(page);
		int rows = ListWidget.count(page);
		// An empty list keeps the focus on the buttons.
		boolean btn = onButtons.contains(page) || rows == 0;
		if (InputState.isKeyPressed(0x40000)) {
			GameUi.playClick();
			InputState.clearKeys();
			// The back key gives the last button's index, the return button's.
			return buttons - 1;
		}
		// The menu key moves the focus to the first button.
		if (InputState.isKeyPressed(0x20000)) {
			btn = true;
			AnnounceSlots.setFocus(page, 0);
			GameUi.playClick();
			InputState.clearKeys();
		} else if (btn && rows > 0 && InputState.isKeyPressed(1)) {
			btn = false;
			GameUi.playClick();
			InputState.clearKeys();
		}
		String act = AnnounceSlots.update(page, btn ? 3 : 2);
		int result = -1;
		if (act.endsWith("2")) {
			// Names are page_i plus the state digit, so the index lies between the underscore and
			// the last character: "mail_2" + "2" gives 2.
			result = Integer.parseInt(act.substring(page.length() + 1, act.length() - 1));
			btn = true;
		} else if (act.endsWith("1")) {
			btn = true;
		} else if (rows > 0) {
			// The list gets input only when the buttons gave none. Each widget runs in mode 3
			// while it holds the focus and 2 while it does not.
			int l = ListWidget.update(page, btn ? 2 : 3);
			if (l >= 10000) {
				result = l;
				btn = false;
			} else if (l <= -100) {
				btn = false;
			} else if (!btn && l == rows) {
				btn = true;
			}
		}
		// The focus is kept per page, so a page shown again keeps it.
		if (btn) {
			onButtons.add(page);
		} else {
			onButtons.remove(page);
		}
		return result;
	}

	/** Draws the page: the background (in page mode 1), title bar and body, the info lines, the rows (or the empty text), the buttons and the modal box. */
	static void draw(String page, String title, String[] info, String[] rows, String empty) {
		GameState.drawBgImage();
		GameState.drawBackground(title);
		int fh = Graphics.getFontHeight();
		for (int i = 0; info != null && i < info.length; i++) {
			GameUi.drawText(info[i], GameUi.panelX + 8, GameUi.contentY + 5 + i * (fh + 2), GameUi.panelWidth - 16, 0xF0E6C8);
		}
		boolean btn = onButtons.contains(page);
		drawRows(page, rows, empty, !btn);
		AnnounceSlots.draw(page, btn, false);
		if (GameUi.isModal()) {
			GameUi.drawModal();
		}
	}

	/** Draws the list of the page: its frame, the rows that show (the selected one framed while focused) and the scroll bar. */
	static void drawRows(String page, String[] rows, String empty, boolean focused) {
		int fh = Graphics.getFontHeight();
		short[] b = ListWidget.getBounds(page);
		GameUi.drawFrame(5, b[0], b[1], b[2], b[3]);
		if (rows == null || rows.length == 0) {
			GameUi.drawText(empty, b[0] + 5, b[1] + 10, b[2] - 10, 0xC0C0C0);
		} else {
			int[] clip = Graphics.getClip();
			Graphics.setClip(b[0], b[1], b[2], b[3]);
			int sel = ListWidget.getSelected(page);
			// Rows beyond the widget's count are not drawn.
			for (int i = 0; i < rows.length && i < ListWidget.count(page); i++) {
				// b[4] is subtracted as the scroll offset. Rows wholly outside the frame are
				// skipped.
				int y = b[1] + ListWidget.rowY(page, i) - b[4];
				int h = ListWidget.rowHeight(page, i);
				if (y + h < b[1] || y > b[1] + b[3]) {
					continue;
				}
				GameUi.drawText(rows[i], b[0] + 6, y + (h - fh) / 2, b[2] - 16, i == sel && focused ? 0xFFFF80 : 0xF0E6C8);
				if (i == sel && focused) {
					GameUi.drawFrame(3, b[0] + 2, y + 1, b[2] - 10, h - 2);
				}
			}
			// The caller's clip is put back so later drawing is not limited to the list.
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
			ListWidget.drawScrollBar(page, b[0] + b[2] - 6, b[1], b[3]);
		}
	}

	/** The city's name from the city table; "" while the table is not loaded. */
	static String cityName(long id) {
		return GameDataTable.getIds() == null ? "" : GameDataTable.getName(id);
	}

	/**
	 * Reads the common head of a reply, byte result (0 = ok) and String message, drops the waiting
	 * box and shows the message when there is one; true when the result is ok.
	 */
	static boolean readResult(String key) {
		byte result = DataReader.readByte(key);
		String message = DataReader.readString(key);
		// Only the waiting box closes: a message shown before (a success text) stays until it is read.
		if (GameUi.boxWaiting) {
			GameUi.setWaiting(false);
		}
		if (message != null && message.length() > 0) {
			GameUi.showMessage(message);
		}
		return result == 0;
	}

	/** Sends a request whose body is the given values written in order (Long, Integer, Short, Byte, String, Boolean). */
	static void send(int type, Object... values) {
		// There is one buffer key per request type. It is released after use, so the next send of
		// that type starts empty.
		String key = "req" + type;
		DataReader.create(key);
		for (Object v : values) {
			if (v instanceof Long) {
				DataReader.writeLong(key, (Long) v);
			} else if (v instanceof Integer) {
				DataReader.writeInt(key, (Integer) v);
			} else if (v instanceof Short) {
				DataReader.writeShort(key, (Short) v);
			} else if (v instanceof Byte) {
				DataReader.writeByte(key, (Byte) v);
			} else if (v instanceof Boolean) {
				// Booleans go as a byte 1 or 0. Any other object, null included, goes as its
				// string form.
				DataReader.writeByte(key, (Boolean) v ? 1 : 0);
			} else {
				DataReader.writeString(key, String.valueOf(v));
			}
		}
		byte[] body = DataReader.toBytes(key);
		DataReader.release(key);
		PacketQueue.addPacketData((short) type, body);
	}
}
