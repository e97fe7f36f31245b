package valneRen.game;

import scriptAPI.core.InputState;
import valneRen.GameStateController;
import valneRen.data.GameDataTable;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;

/**
 * The main page (scene 6): where the login ends and the screens return to. A window with a button
 * per screen, which opens the screen through its own entry; the back key logs out.
 */
public class MainPage {
	static final String GROUP = "mainpage";
	static final String[] BUTTONS = {"main_country", "main_city", "main_army", "main_social", "main_status",
			"main_friend", "main_trade", "main_team", "main_role", "main_vip"};
	static final String[] LABELS = {"di_国家", "di_城池", "di_军队", "di_社交", "di_状态",
			"di_好友", "di_交易", "di_组队", "di_角色", "di_VIP"};

	/** Two columns of buttons in the window's body; made again whenever the group was cleared. */
	static void layout() {
		// There are two equal columns with 10 pixels at each side and between. A width of 300
		// gives columns 135 wide at x + 10 and x + 155.
		int w = (GameUi.panelWidth - 30) / 2;
		int h = GameUi.getStyleHeight(8);
		int rows = (BUTTONS.length + 1) / 2;
		// Rows are spread evenly, at least 2 pixels apart. Ten buttons make 5 rows; with a body
		// 240 high and buttons 30 high, gap = (240 - 150) / 6 = 15.
		int gap = Math.max((GameUi.contentHeight - rows * h) / (rows + 1), 2);
		AnnounceSlots.create(GROUP, true);
		for (int i = 0; i < BUTTONS.length; i++) {
			ButtonBar.define(BUTTONS[i], 8, -1, -1, TextTable.getText(0, LABELS[i], null), w);
			// i % 2 picks the column and i / 2 the row.
			AnnounceSlots.place(GROUP, BUTTONS[i], GameUi.panelX + 10 + i % 2 * (w + 10), GameUi.contentY + gap + i / 2 * (h + gap));
		}
	}

	public static void update() {
		// A group with no buttons was cleared, so it is laid out again.
		if (AnnounceSlots.count(GROUP) == 0) {
			layout();
		}
		// An open message box takes the input.
		if (GameUi.update() < 0) {
			return;
		}
		if (InputState.isKeyPressed(0x40000)) {
			InputState.clearKeys();
			// On the main page the back key logs out instead of going back.
			GameStateController.logout();
			return;
		}
		String action = AnnounceSlots.update(GROUP, 3);
		if (action.endsWith("2")) {
			open(action.substring(0, action.length() - 1));
		}
	}

	/** Opens the screen of the button, with the main page as its return target. */
	static void open(String button) {
		// This is set before any screen opens, so every screen returns to the main page.
		GameStateController.setLastScene(GameStateController.SCENE_MAIN);
		if (button.equals(BUTTONS[0])) {
			CountryPanel.reset2();
			GameStateController.setScene(8);
		} else if (button.equals(BUTTONS[1])) {
			// The player's main city: at once when its data is here, else when the city reply comes.
			long city = RoleManager.mainCityId;
			int status = GameDataTable.getStatus(city);
			// Status 0 means the city's data is here. Status 1 means it is asked for, and the
			// scene changes when the reply comes. Any other status means there is no city.
			if (status == 0) {
				BattleScreen.setRole(city);
				BattleScreen.refresh();
				GameStateController.setScene(10);
			} else if (status == 1) {
				BattleScreen.requestCityInfo(0, city, null);
				BattleScreen.setMenuFocus(0);
				GameUi.showLoading(TextTable.getText(188, "di_联网城池数据", null));
			} else {
				GameUi.showMessage(TextTable.getText(0, "di_没有城池", null));
			}
		} else if (button.equals(BUTTONS[2])) {
			ArmyPanel.clearSelection();
			GameStateController.setScene(12);
		} else if (button.equals(BUTTONS[3])) {
			BrotherPanel.initMenu();
			// As the screen reopens its menu after a sub-page: on the first tab, built by its first update.
			BrotherPanel.selectMenu(0);
			GameStateController.setScene(20);
		} else if (button.equals(BUTTONS[4])) {
			StatusManager.reset();
			StatusManager.open(0);
			GameStateController.setScene(22);
		} else if (button.equals(BUTTONS[5])) {
			FriendManager.open();
			GameStateController.setScene(24);
		} else if (button.equals(BUTTONS[6])) {
			TradeManager.open();
			GameStateController.setScene(26);
		} else if (button.equals(BUTTONS[7])) {
			TeamManager.open();
			GameStateController.setScene(28);
		} else if (button.equals(BUTTONS[8])) {
			RoleManager.init();
			GameStateController.setScene(42);
		} else if (button.equals(BUTTONS[9])) {
			// The VIP menu switches to scene 83 when its reply comes.
			VipAutoMenu.openVipPanel(0);
		}
	}

	public static void draw() {
		GameState.beginFrame();
		GameState.drawBackground(TextTable.getText(0, "di_主页", null));
		AnnounceSlots.draw(GROUP, true, false);
		if (GameUi.isModal()) {
			GameUi.drawModal();
		}
	}
}
