package valneRen.game;

import valneRen.game.comUI.ListWidget;

/**
 * The recipients a mail can be sent to: the player's friends with level, kind and a note, which
 * BrotherPanel lists from the social data when its panel type is 1. The list widget "mailSender"
 * has one row per friend; loading is set while the friends are being asked for.
 */
public class MailSender {
	static final String LIST = "mailSender";
	public static String[] names;
	public static byte[] levels;
	public static byte[] types;
	public static String[] infos;
	public static boolean loading;

	/** Takes the friends; names is null when there are none. */
	public static void setList(String[] names, byte[] levels, byte[] types, String[] infos) {
		// The arrays are parallel: index i of each describes the same friend.
		MailSender.names = names;
		MailSender.levels = levels;
		MailSender.types = types;
		MailSender.infos = infos;
	}

	/** Rebuilds the list widget's rows for the friends, in the panel's body. */
	public static void refresh() {
		// The list is made anew each time, so no rows from an earlier list stay. With names null
		// it has no rows.
		ListWidget.delete(LIST);
		ListWidget.create(LIST, new short[] {(short) (GameUi.panelX + 5), (short) (GameUi.contentY + 5),
				(short) (GameUi.panelWidth - 15), (short) (GameUi.contentHeight - 10)});
		for (int i = 0; names != null && i < names.length; i++) {
			// Each friend row is 30 pixels high.
			ListWidget.addRow(LIST, 30);
		}
	}
}
