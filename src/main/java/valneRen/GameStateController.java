package valneRen;

import main.RenderViewHolder;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.Graphics;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.EgamePayHelper;
import scriptAPI.extAPI.PayStateManager;
import scriptAPI.extAPI.ShareHelper;
import valneRen.data.GameDataTable;
import valneRen.data.Role;
import valneRen.data.TextTable;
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
import valneRen.game.GameUi;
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
 * The scene machine and the game's per-frame entry: each frame the canvas calls refresh (logic)
 * and paint (drawing) for the current scene. The scene numbers are the game's: 0 ends the program,
 * 2 title, 3 the channel's login flow (where the program starts), 4 account login, 6 main page (the
 * screens' return target), 8 country, 10 city, 12 army, 20 social, 22 status, 24 friends, 26
 * trade, 28 team, 32 battle timer, 42 own role, 71 platform login, 83 VIP. Also called
 * PageManager and SceneManager.
 */
public class GameStateController {
	/**
	 * Pending actions that SDK callbacks post for the game thread: 1 checks the pay SDK's result,
	 * 14 opens the egame payment, 23 runs ShareHelper.share.
	 */
	public static final int ACTION_CODE_1 = 1;
	public static final int ACTION_CODE_14 = 14;
	public static final int ACTION_CODE_23 = 23;

	public static final int SCENE_EXIT = 0;
	public static final int SCENE_START = 3;
	public static final int SCENE_MAIN = 6;

	/**
	 * Starts at 0, the exit scene. refresh sets scene 3 before the first exit check, so the
	 * program does not end at once.
	 */
	public static int currentScene;
	/** The scene that goBack returns to. */
	static int lastScene = SCENE_MAIN;
	/**
	 * Holds a single action. A second post before the next refresh replaces the first.
	 */
	private static int pendingAction;
	/**
	 * False until the first refresh. Until then paint only clears the screen and setScene keeps
	 * the back page.
	 */
	static boolean started;
	/** Whether the passport server turned debug output on (its type-15 reply). */
	public static boolean debugMode;
	/** The server's clock as the role sync sent it. */
	public static long serverTime;

	public static void setScene(int scene) {
		currentScene = scene;
		// The page kept for the boxes belongs to the scene that drew it.
		if (started) {
			GameState.deleteBak();
		}
	}

	public static void setState(int scene) {
		setScene(scene);
	}

	public static void setPage(int scene) {
		setScene(scene);
	}

	public static int getScene() {
		return currentScene;
	}

	public static int getPage() {
		return currentScene;
	}

	/** The page on top, whose update and draw run: the current scene. */
	public static int getTopPage() {
		return currentScene;
	}

	public static void setLastScene(int scene) {
		lastScene = scene;
	}

	public static int getLastScene() {
		return lastScene;
	}

	/** Back to the scene that opened the current one (setLastScene). */
	public static void goBack() {
		// lastScene is left unchanged, so a second goBack stays on the same scene.
		setScene(lastScene);
	}

	public static void goBackScene() {
		goBack();
	}

	/** To the main page, which is then also the return target. */
	public static void backToMain() {
		// Set first so that a goBack from the main page stays on the main page.
		lastScene = SCENE_MAIN;
		setScene(SCENE_MAIN);
	}

	public static void returnToMain() {
		backToMain();
	}

	public static void exitCityMenu() {
		backToMain();
	}

	/** Before scene is entered afresh: the screens' widgets go, and scene is the return target. */
	public static void clearState(int scene) {
		// Only the return target is set here; the caller changes the scene itself.
		lastScene = scene;
		GameState.releaseAll();
	}

	/** The game clock in ms; deadlines and the stored recharge times are on it. */
	public static long getElapsedTime() {
		return ScreenInfo.currentTimeMillis();
	}

	public static long currentTime() {
		return getElapsedTime();
	}

	public static void setServerTime(long time) {
		serverTime = time;
	}

	public static void resetRoleState() {
		Role.destroyAllData();
	}

	/** Before a full role sync: the screens start afresh and return to the main page. */
	public static void resetSceneState() {
		lastScene = SCENE_MAIN;
		GameState.releaseAll();
	}

	/** Drops the session and the role's data; the caller chooses the login scene. */
	public static void logoutAndReset() {
		lastScene = SCENE_MAIN;
		dropSession();
	}

	/** Logs out to the login of the login mode (scene 4 or 71). */
	public static void logout() {
		// The session is dropped before the login page is prepared, so the login starts with an
		// empty request queue.
		logoutAndReset();
		toLogin();
	}

	/** The server ended the session (codes -1, -3, -4): logged out, back to the login, and told so. */
	public static void showServiceError(int code) {
		// The message is shown after the scene has already turned to the login.
		logout();
		GameUi.showMessage(TextTable.getText(2022, "di_提示账号异常", null));
	}

	/** Tells the player that the country changed (kind 1: its resources, CountryPanel.receiveResource). */
	public static void showChangeCountryNotice(int kind) {
		GameUi.showMessage(TextTable.getText(0, "di_国家资源已变更", null));
	}

	/** The passport reply of type 15: its first field, 1 turns debug output on, else off. */
	public static void setDebugModeFromString(String reply) {
		// Only the first backquote field counts. For example, "1`x" turns debug on, and "0`" or
		// "2" turns it off. A reply without a backquote is parsed whole.
		debugMode = ScreenInfo.parseInt(reply.split("`")[0]) == 1;
		ScreenInfo.log("debug mode " + (debugMode ? "on" : "off"));
	}

	/**
	 * Stores an action that an SDK callback posts; the next refresh runs it.
	 */
	public static void setPendingAction(int action) {
		pendingAction = action;
	}

	/**
	 * One logic tick: the start once, the pending action, then the game's frame (replies and the
	 * current scene's update); scene 0 ends the program. This frame's keys and tap are then spent.
	 */
	public static void refresh() {
		if (!started) {
			// Set before start and setScene, so the setScene below already drops the back page and
			// paint draws from this frame on.
			started = true;
			start();
			setScene(SCENE_START);
		}
		// The action is taken and cleared before it runs. An action posted while update runs then
		// waits for the next frame instead of being wiped.
		int action = pendingAction;
		pendingAction = 0;
		// update does not handle 23, so the share runs here, before the frame.
		if (action == ACTION_CODE_23) {
			ShareHelper.share();
		}
		update(action);
		// Checked after update, so a scene that sets 0 ends the program in the same frame.
		if (currentScene == SCENE_EXIT) {
			RenderViewHolder.exitApp();
		}
		RenderViewHolder.refreshCanvas();
	}

	/**
	 * Draws the current scene over a cleared screen.
	 */
	public static void paint() {
		// Black over the whole screen. Before the first refresh this is all that is drawn.
		Graphics.setColor(0);
		Graphics.fillRect(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
		if (started) {
			draw();
		}
	}

	/** Once, before the first scene: the queues and the common UI. */
	static void start() {
		// Set up here so they exist before the first update polls them.
		PacketQueue.init();
		ResponsePoller.init();
		PassportRequests.init();
		// The dialogs' size mode and the combak background. The page mode stays 0: a screen keeps
		// its page in GameState's back buffer, which its sub-pages and boxes show behind them.
		GameState.computeSizeMode();
		GameState.chooseBgImage();
	}

	/** Each frame: the pending action, the replies, then the current scene's update. */
	static void update(int action) {
		if (action == ACTION_CODE_1) {
			PayStateManager.checkPayResult();
		} else if (action == ACTION_CODE_14) {
			EgamePayHelper.startPay();
		}
		// Replies are handled before the scene's update, so a screen sees this frame's answers.
		ResponsePoller.pollSlots();
		PassportRequests.pollResponses();
		// The city table's queued refresh (GameDataTable.requestRefresh(true)) goes out.
		GameDataTable.sendQueuedRefresh();
		// A scene without a case, 0 included, updates nothing.
		switch (getScene()) {
		case 2: TitleScreen.update(); break;
		// The channel's flow: idle, it opens the title (scene 2); else it runs the channel's login.
		case 3: LoginFlow.runLogin(); break;
		case 4: ServerFlow.update(); break;
		case 6: MainPage.update(); break;
		case 8: CountryPanel.updateScreen(); break;
		case 10: BattleScreen.update(); break;
		// Only these pages report leaving by returning 0.
		case 12: leaveOnZero(ArmyPanel.update()); break;
		case 20: BrotherPanel.update(); break;
		case 22: leaveOnZero(StatusManager.updateStatus()); break;
		case 24: leaveOnZero(FriendManager.update()); break;
		case 26: leaveOnZero(TradeManager.update()); break;
		case 28: leaveOnZero(TeamManager.update()); break;
		case 32: leaveOnZero(BattleTimer.update()); break;
		case 42: leaveOnZero(RoleManager.run()); break;
		case 71: PopupUi.update(); break;
		case 83: leaveOnZero(VipAutoMenu.updateVipState()); break;
		default: break;
		}
	}

	/** A page whose update returns 0 has been left: back to the scene that opened it. */
	static void leaveOnZero(int result) {
		if (result == 0) {
			goBack();
		}
	}

	/** Each frame: the current scene's drawing. */
	static void draw() {
		// A scene without a case shows only the cleared screen.
		switch (getScene()) {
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

	/** Drops the session: the queued requests, the session key, the role data, the loaded images. */
	static void dropSession() {
		// The queue and its timestamp go with the session, so the next login starts from an empty
		// queue.
		PacketQueue.clear();
		PacketQueue.resetTimestamp();
		PassportRequests.reset();
		Role.destroyAllData();
		ConfigApi.reset();
	}



	/**
	 * To the login page of the login mode, logged out: the account form (scene 4, as the title
	 * opens it), or the platform login (scene 71, as the session-ended reply shows it).
	 */
	static void toLogin() {
		// Mode 0 is the account form; any other value means the platform login.
		if (ChannelConfig.getLoginMode() == 0) {
			AccountService.init();
			setScene(4);
		} else {
			PopupUi.refresh();
			setScene(71);
		}
	}
}
