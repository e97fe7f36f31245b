package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;
import valneRen.packet.PacketQueue;

/**
 * A role's achievements (tab 0, request 5890) or titles (tab 1, request 5892) as a list with a
 * return button; the role view opens it for the role it shows (view 1) through its two
 * achievement buttons. update() returns 0 once it is closed.
 */
public class BattleActions {
	static final String LIST = "battleact", GROUP = "battleact_btn", BACK = "battleact_return";
	/** 1: the role shown by the role view (BrotherPanel), 0: the player's own role. */
	static int view;
	static int tab;
	static String[] names = new String[0], texts = new String[0];
	static boolean[] owned = new boolean[0];
	static boolean loading;

	public static void setView(int v) {
		view = v;
	}

	/** Opens the tab's list and asks for it: body long roleId (0 = own role). */
	public static void selectTab(int t) {
		tab = t;
		// The lists are emptied before asking, so draw shows the request text until the reply.
		names = texts = new String[0];
		owned = new boolean[0];
		int bh = GameUi.getStyleHeight(8);
		ListWidget.create(LIST, new short[]{(short) (GameUi.panelX + 5), (short) (GameUi.contentY + 5),
				(short) (GameUi.panelWidth - 15), (short) (GameUi.contentHeight - bh - 15)});
		ListWidget.clearRows(LIST);
		placeReturn(GROUP, BACK);
		DataReader.create("reqRoleAchieve");
		// Roles are sent by id: view 1 sends the role the role view shows, and 0 stands for the
		// player's own role.
		DataReader.writeLong("reqRoleAchieve", view == 1 ? BrotherPanel.kingId : 0L);
		byte[] data = DataReader.toBytes("reqRoleAchieve");
		DataReader.release("reqRoleAchieve");
		// The waiting note shows only when the packet was queued.
		loading = PacketQueue.addPacketData((short) (t == 0 ? 5890 : 5892), data);
		if (loading) {
			GameUi.showWaiting(TextTable.getText(53, "di_联网数据请求", (String[][]) null));
		}
	}

	/**
	 * The list of the tab: byte result (else String message), short n, then n x {String name,
	 * String text, boolean owned}.
	 */
	public static void onPacket30974(String key) {
		loading = false;
		// A nonzero result shows the message and leaves the lists empty.
		if (DataReader.readByte(key) != 0) {
			GameUi.showMessage(DataReader.readString(key));
			return;
		}
		GameUi.closeModal();
		// A negative count throws when the arrays are made.
		int n = DataReader.readShort(key);
		names = new String[n];
		texts = new String[n];
		owned = new boolean[n];
		ListWidget.clearRows(LIST);
		for (int i = 0; i < n; i++) {
			names[i] = DataReader.readString(key);
			texts[i] = DataReader.readString(key);
			owned[i] = DataReader.readBoolean(key);
			// Each row is two font lines plus 10, for the name line and the text line.
			ListWidget.addRow(LIST, Graphics.getFontHeight() * 2 + 10);
		}
	}

	/** The titles' list: the same layout as the achievements'. */
	public static void onPacket30972(String key) {
		onPacket30974(key);
	}

	/** The reply to 5894: the common head. */
	public static void onPacket30970(String key) {
		AchievementManager.readResult(key);
	}

	/** -1 while open; 0 once the return button or the back key closed it. */
	public static int update() {
		// -1 from GameUi.update (a modal is up) holds back all input to the view.
		if (GameUi.update() == -1) {
			return -1;
		}
		if (returnPressed(GROUP, BACK)) {
			return 0;
		}
		ListWidget.update(LIST, 3);
		return -1;
	}

	/** The return button of a window view, at the window's bottom right. */
	static void placeReturn(String group, String btn) {
		ButtonBar.define(btn, 8, 2547, 2547, "返回", 70);
		AnnounceSlots.create(group, true);
		AnnounceSlots.place(group, btn, GameUi.panelX + GameUi.panelWidth - 75,
				GameUi.panelY + GameUi.panelHeight - GameUi.getStyleHeight(8) - 5);
	}

	/** Whether this frame's back key or a press of the return button closes the view. */
	static boolean returnPressed(String group, String btn) {
		// A press of the button reads as its id plus "2". The keys are cleared so the same back
		// key acts only once.
		if (InputState.isKeyPressed(0x40000) || AnnounceSlots.update(group, 3).equals(btn + "2")) {
			InputState.clearKeys();
			GameUi.playClick();
			return true;
		}
		return false;
	}

	public static void draw() {
		int x = GameUi.panelX, w = GameUi.panelWidth;
		GameUi.drawItem(x, GameUi.panelY, 9, w, tab == 0 ? "成就" : "称号", false);
		GameUi.drawFrame(4, x, GameUi.contentY, w, GameUi.contentHeight);
		short[] b = ListWidget.getBounds(LIST);
		GameUi.drawFrame(5, b[0], b[1], b[2], b[3]);
		int fh = Graphics.getFontHeight();
		if (names.length == 0) {
			GameUi.drawText(loading ? TextTable.getText(53, "di_联网数据请求", (String[][]) null)
					: TextTable.getText(5, "di_列表为空", (String[][]) null), b[0] + 5, b[1] + 5, 0, 8321219);
		}
		// The caller's clip is saved, and restored after the rows.
		int[] clip = Graphics.getClip();
		Graphics.setClip(b[0], b[1], b[2], b[3]);
		for (int i = 0; i < names.length; i++) {
			// b[4] is the scroll offset. Only rows that overlap the list's box are drawn.
			int y = b[1] + ListWidget.rowY(LIST, i) - b[4], h = ListWidget.rowHeight(LIST, i);
			if (y + h > b[1] && y < b[1] + b[3]) {
				GameUi.drawFrame(5, b[0] + 2, y + 2, b[2] - 10, h - 4);
				GameUi.drawText(names[i], b[0] + 7, y + 5, b[2] - 80, owned[i] ? 0xFFD24A : 0x999999);
				GameUi.drawText(owned[i] ? "已获得" : "未获得", b[0] + b[2] - 70, y + 5, 0, owned[i] ? 0x7EF8C3 : 0x999999);
				GameUi.drawText(texts[i], b[0] + 7, y + 5 + fh, b[2] - 20, 3381657);
				if (i == ListWidget.getSelected(LIST)) {
					GameUi.drawFrame(3, b[0] + 1, y + 1, b[2] - 8, h - 2);
				}
			}
		}
		Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		ListWidget.drawScrollBar(LIST, b[0] + b[2] - 5, b[1], b[3]);
		AnnounceSlots.draw(GROUP, true, false);
		if (GameUi.isModal()) {
			GameUi.drawModal();
		}
	}
}
