package valneRen;

import scriptAPI.core.ConfigApi;
import scriptAPI.extAPI.EgamePayHelper;
import scriptAPI.extAPI.PayStateManager;
import valneRen.data.Role;
import valneRen.game.AccountService;
import valneRen.game.ArmyPanel;
import valneRen.game.BattleScreen;
import valneRen.game.BattleTimer;
import valneRen.game.BrotherPanel;
import valneRen.game.ChannelConfig;
import valneRen.game.CityCompetition;
import valneRen.game.CountryPanel;
import valneRen.game.FriendManager;
import valneRen.game.GameState;
import valneRen.game.MainPage;
import valneRen.game.PopupUi;
import valneRen.game.RoleManager;
import valneRen.game.ServerFlow;
import valneRen.game.StatusManager;
import valneRen.game.TeamManager;
import valneRen.game.TitleScreen;
import valneRen.game.TradeManager;
import valneRen.game.VipAutoMenu;
import valneRen.game.channel.LoginFlow;
import valneRen.packet.PacketQueue;
import valneRen.packet.PassportRequests;
import valneRen.packet.ResponsePoller;

/**
 * The game's half of the scene machine (GameStateController): the queues, the pending SDK actions,
 * and each scene's update and draw, the pairs the screens have. The screens leave their scenes
 * themselves, except the status page and the VIP menu, whose updates return 0 when they are left:
 * the machine then goes back to the scene they were opened from.
 */
public class GameScenes implements GameStateController.Game {

	public void start() {
		PacketQueue.init();
		ResponsePoller.init();
		PassportRequests.init();
		// The dialogs' size mode, the combak background, and page mode 1: the pages draw the whole
		// frame each time, on that background, and keep no back buffer.
		GameState.computeSizeMode();
		GameState.chooseBgImage();
		GameState.setPageFlag((byte) 1);
	}

	public void update(int action) {
		if (action == GameStateController.ACTION_CODE_1) {
			PayStateManager.checkPayResult();
		} else if (action == GameStateController.ACTION_CODE_14) {
			EgamePayHelper.startPay();
		}
		ResponsePoller.pollSlots();
		PassportRequests.pollResponses();
		switch (GameStateController.getScene()) {
		case 2: TitleScreen.update(); break;
		// The channel's flow: idle, it opens the title (scene 2); else it runs the channel's login.
		case 3: LoginFlow.runLogin(); break;
		case 4: ServerFlow.update(); break;
		case 6: MainPage.update(); break;
		case 8: CountryPanel.updateScreen(); break;
		case 10: BattleScreen.update(); break;
		case 12: ArmyPanel.update(); break;
		case 20: BrotherPanel.update(); break;
		case 22:
			if (StatusManager.updateStatus() == 0) {
				GameStateController.goBack();
			}
			break;
		case 24: FriendManager.update(); break;
		case 26: TradeManager.update(); break;
		case 28: TeamManager.update(); break;
		case 32: BattleTimer.update(); break;
		case 42: RoleManager.run(); break;
		case 71: PopupUi.update(); break;
		case 83:
			if (VipAutoMenu.updateVipState() == 0) {
				GameStateController.goBack();
			}
			break;
		default: break;
		}
	}

	public void draw() {
		switch (GameStateController.getScene()) {
		case 2: TitleScreen.render(); break;
		case 3: LoginFlow.drawScreen(); break;
		case 4: ServerFlow.draw(); break;
		case 6: MainPage.draw(); break;
		case 8: CountryPanel.updatePanel(); break;
		// The city's drawing, BattleScreen.update's counterpart, is in its CityCompetition part.
		case 10: CityCompetition.onRender(); break;
		case 12: ArmyPanel.draw(); break;
		case 20: BrotherPanel.render(); break;
		case 22: StatusManager.draw(); break;
		case 24: FriendManager.draw(); break;
		case 26: TradeManager.draw(); break;
		case 28: TeamManager.draw(); break;
		case 32: BattleTimer.draw(); break;
		case 42: RoleManager.drawMainMenu(); break;
		case 71: PopupUi.draw(); break;
		case 83: VipAutoMenu.drawVip(); break;
		default: break;
		}
	}

	public void logout() {
		PacketQueue.clear();
		PacketQueue.resetTimestamp();
		PassportRequests.reset();
		Role.destroyAllData();
		ConfigApi.reset();
	}

	public void resetRole() {
		Role.destroyAllData();
	}

	public void resetWidgets() {
		GameState.releaseAll();
	}

	/** As a country change does (CountryPanel.changeCountry). */
	public void toLogin() {
		if (ChannelConfig.getLoginMode() == 0) {
			AccountService.reset();
			GameStateController.setScene(4);
		} else {
			PopupUi.init();
			GameStateController.setScene(71);
		}
	}
}
