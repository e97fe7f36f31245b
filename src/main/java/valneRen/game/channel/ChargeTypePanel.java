package valneRen.game.channel;

import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.TextTable;
import valneRen.game.GameState;
import valneRen.game.GameUi;
import valneRen.game.Recharge;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ListWidget;

/**
 * The panels of the typed charge channels: the list of charge types (ChargeTypeService; picking
 * one asks for an order, which is then charged for that type) and, for passage 3401, the card form
 * of the recharge screen.
 */
public class ChargeTypePanel {
	/** The type picked in the list. */
	public static int selected;
	static final String LIST = "chargetype", GROUP = "chargetypebtn", BACK = "chargetype_return";

	public static void open() {
		selected = 0;
		// The button width grows with the screen: on a screen 480 wide, 5*480/120+40 = 60.
		int bh = GameUi.getStyleHeight(8), bw = 5 * ScreenInfo.getWidth() / 120 + 40;
		ButtonBar.define(BACK, 8, 2547, 2547, "", bw);
		AnnounceSlots.create(GROUP, true);
		// The back button sits 5 pixels in from the bottom right corner of the frame.
		AnnounceSlots.place(GROUP, BACK, GameUi.contentX + GameUi.contentWidth - 5 - bw, GameUi.frameY + GameUi.frameHeight - 5 - bh);
		// Deleted first so that a reopened list keeps no rows from the last type list.
		ListWidget.delete(LIST);
		ListWidget.create(LIST, new short[]{(short) (GameUi.contentX + 10), (short) (GameUi.contentY + 10),
				(short) (GameUi.contentWidth - 20), (short) (GameUi.contentHeight - 25 - bh)});
		for (int i = 0; i < ChargeTypeService.typeIds.length; i++) {
			// One row per type, at least 50 high. Two text lines plus 10 with a 16 pixel font is
			// 42, so 50 is used.
			ListWidget.addRow(LIST, Math.max(Graphics.getFontHeight() * 2 + 10, 50));
		}
	}

	/**
	 * The type list: 0 when the player goes back (back key or a tap on the button; OK is the list's),
	 * -1 otherwise; a type picked asks for its order.
	 */
	public static int runTypes() {
		// Key 0x40000 goes back. Mode 2 is touch only, so keys never reach the back button and OK
		// stays with the list.
		if (InputState.isKeyPressed(0x40000) || AnnounceSlots.update(GROUP, 2).length() > 0) {
			// Keys are cleared so the screen that follows does not see the back press again.
			InputState.clearKeys();
			ListWidget.delete(LIST);
			return 0;
		}
		int l = ListWidget.update(LIST, 3);
		// A row activation arrives as 10000 plus the row index.
		if (l >= 10000) {
			selected = l - 10000;
			Recharge.reqRechargeOrder();
		}
		return -1;
	}

	public static void drawTypes() {
		GameState.drawTitle((short) 3075);
		short[] b = ListWidget.getBounds(LIST);
		GameUi.drawFrame(5, b[0] - 5, b[1] - 5, b[2] + 10, b[3] + 10);
		int[] clip = Graphics.getClip();
		// Clipped to the list so that scrolled rows do not draw outside it. The old clip is
		// restored afterwards.
		Graphics.setClip(b[0], b[1], b[2], b[3]);
		int fh = Graphics.getFontHeight();
		for (int i = 0; i < ListWidget.count(LIST); i++) {
			// Each row is drawn at its list offset minus the scroll b[4]. 3 pixels are left
			// between rows.
			int y = b[1] + ListWidget.rowY(LIST, i) - b[4], h = ListWidget.rowHeight(LIST, i) - 3;
			GameUi.drawFrame(5, b[0], y, b[2], h);
			// Row i reads the type arrays at i. open added one row per typeIds entry, and
			// showTypes sets all four arrays together.
			GameUi.drawText(ChargeTypeService.typeNames[i] + "  " + ChargeTypeService.amounts[i], b[0] + 5, y + 5, b[2] - 10, 8321219);
			GameUi.drawText(ChargeTypeService.typeDescs[i], b[0] + 5, y + 5 + fh, b[2] - 10, 3328089);
			if (ListWidget.getSelected(LIST) == i) {
				GameUi.drawFrame(3, b[0] - 2, y - 2, b[2] + 4, h + 4);
			}
		}
		Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		ListWidget.drawScrollBar(LIST, b[0] + b[2], b[1], b[3]);
		AnnounceSlots.draw(GROUP, true, false);
	}

	/** The card form of passage 3401: 0 back, 2 submit, -1 stay. */
	public static int runInfo() {
		return Recharge.runChargeInfo();
	}

	public static void drawInfo() {
		Recharge.drawChargeInfo();
	}

	/** Checks the card form and asks the player to confirm the charge. */
	public static void confirm() {
		// The checks run in order, and only the first failing one shows its message.
		if (Recharge.chargeValue.equals("")) {
			GameUi.showMessage(TextTable.getText(1740, "di_提示输入充值面额", (String[][]) null));
		} else if (Recharge.chargeValueInt <= 0) {
			GameUi.showMessage(TextTable.getText(1738, "di_提示输正确面额", (String[][]) null));
		} else if (Recharge.chargeAccount.equals("")) {
			GameUi.showMessage(TextTable.getText(1744, "di_提示输充值卡号", (String[][]) null));
		} else if (Recharge.chargePassword.equals("")) {
			GameUi.showMessage(TextTable.getText(1743, "di_提示输充值卡密", (String[][]) null));
		} else {
			// The status is already status_chargesure when the confirm box appears.
			Recharge.status = Recharge.status_chargesure;
			GameUi.showConfirm(TextTable.getText(1727, "re_提示充值确定", new String[][]{{"钱值", Recharge.chargeValue}}) + "\n"
					+ TextTable.getText(1773, "di_标题卡号", (String[][]) null) + Recharge.chargeAccount, 0);
		}
	}
}
