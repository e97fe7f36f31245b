/*
 * Runs the title screen: it picks and loads a background image to suit the platform, screen size
 * and server settings, builds a three-button menu, and routes each frame's input to one of three
 * modes held in the static state. update and render are called from outside and both branch on
 * that same state: MODE_FIRST drives the menu, MODE_SECOND shows an exit popup and prompt over the
 * menu, and MODE_THIRD shows a wave-animated press-any-key line. While connectTimer is not
 * negative, update counts calls and then makes one connection attempt. render relies on bgName and
 * the menu group that startMenu sets up.
 */
package valneRen.game;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.PlatformApi;
import scriptAPI.core.ScreenInfo;
import valneRen.GameStateController;
import valneRen.ServerConfig;
import valneRen.data.TextTable;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.channel.LoginFlow;

public class TitleScreen {
	
	static boolean inited;
	static boolean active;					//是否激活状态
	/**
	 * The two popup buttons in showConnectDialog use these pairs: 1729 with 1730, and 1723 with
	 * 1724.
	 */
	static final short spriteIdOne = 1729;		
	static final short spriteIdOneAlt = (short) (spriteIdOne + 1);
	static final short spriteIdTwo = spriteIdOne - 6;
	static final short spriteIdTwoAlt = (short) (spriteIdTwo + 1);
	static int menuResult;									// 菜单结果
	private static final int MODE_FIRST = 0;
	private static final int MODE_SECOND = 1;
	private static final byte MODE_THIRD = 2;
	
	private static final short iconIdUnused = 1844;
	private static final short newGameIconId = 1850;
	/**
	 * Each text id sits four below its icon id, giving 1846, 1847 and 1848; buildMenu pairs them
	 * by array index.
	 */
	private static final short newGameTextId = (short) (newGameIconId - 4);
	
	private static final short loginIconId = 1851;
	private static final short loginTextId = (short) (loginIconId - 4);
	
	private static final short exitIconId = 1852;
	private static final short exitTextId = (short) (exitIconId - 4);
	
	public static int state = MODE_FIRST;				//样式状态
	/**
	 * A value of -1 means no connection is pending; startMenu sets it to 0 to start the count in
	 * update.
	 */
	public static byte connectTimer = -1;
	/**
	 * These are read once, when the class is initialized; other methods also query ScreenInfo
	 * directly for current values.
	 */
	public static final int screenWidth = ScreenInfo.getWidth();	// 屏幕宽度
	public static final int screenHeight = ScreenInfo.getHeight();	// 屏幕高度
	public static final int lineHeight = Graphics.getFontHeight();		// 行高
	
	
	public static void setActive(boolean active) {
		TitleScreen.active = active;	// 设置是否激活
	}
	public static boolean getActive() { return active; }
	
	public static void startMenu() {
		EffectPlayer.setEnabled(true);
		selectBackground();
		buildMenu();
		int platform = PlatformApi.getPlatform();
		// The connection notice is shown only on platforms other than 2 and 3, for publisher
		// "gwan", with carrier 0; setting connectTimer to 0 makes update count toward the
		// connection attempt.
		if (platform != 2 && platform != 3 && GameInfo.getPublisher().equals("gwan") && DataReader.getCarrier() == 0) {
			GameUi.setDialogText(TextTable.getText(1608,"di_联网为您适配", (String[][]) null));
			GameUi.setDialogState(false);
			connectTimer = 0;
		}
	}
	
	/** The title menu under the name the channel flows start it by. */
	public static void init() {
		startMenu();
	}

	/** The title's drawing under the name the channel flows call. */
	public static void draw() {
		render();
	}

	/**
	 * Switches to MODE_THIRD, where update waits for any listed key or a screen tap and render
	 * draws the animated prompt.
	 */
	public static void activateMenu() {
		state = MODE_THIRD;				// 改变状态->进入
	}
	
	/**
	 * Platforms 2 and 3 choose by width alone: on platform 3 a width of 800 gives bak_800.png and
	 * 1000 gives bak_1280.png. The server-token branch matches by height and width, and any other
	 * case falls back to background.png.
	 */
	public static void selectBackground() {
		if (PlatformApi.getPlatform() == 2) {
			if (ScreenInfo.getWidth() > 480) {
				bgName = "bak_1280.png";
			} else {
				bgName = "bak_480.png";
			}
		}
		else if (PlatformApi.getPlatform() == 3) {
			int w = ScreenInfo.getWidth();
			if (w <= 480) {
				bgName = "bak_480.png";
			} else if (w <= 800) {
				bgName = "bak_800.png";
			} else if (w <= 960) {
				bgName = "bak_960.png";
			} else {
				bgName = "bak_1280.png";
			}
		}
		else if (ServerConfig.getUserToken().equals("1003") || ServerConfig.getUserToken().equals("1054") || ServerConfig.getUserToken().equals("1040")){
			// The condition reduces to certificate "UCZB", or "XUCZB" when the game code is not
			// "ucdwsg"; either case uses the plain background.
			if (ServerConfig.getCertificate().equals("UCZB") || ServerConfig.getCertificate().equals("XUCZB") && (!ServerConfig.getCertificate().equals("XUCZB") || !GameInfo.getGameCode().equals("ucdwsg"))) {
				bgName = "background.png";
			}
			else {
				boolean hasSelected = false;
				// Known resolutions are matched exactly first, and hasSelected keeps the range
				// fallback below from overriding them; 854x480, for example, gives bak_800.png.
				if (ScreenInfo.getHeight() == 320 && ScreenInfo.getWidth() == 480) {
					bgName = "bak_480.png";
					hasSelected = true;
				} else if (ScreenInfo.getHeight() == 360 && ScreenInfo.getWidth() == 640) {
					bgName = "bak_640.png";
					hasSelected = true;
				} else if (ScreenInfo.getHeight() == 320 && ScreenInfo.getWidth() == 240) {
					bgName = "bak_320.png";
					hasSelected = true;
				} else if (ScreenInfo.getHeight() == 240 && ScreenInfo.getWidth() == 320) {
					bgName = "bak_240.png";
					hasSelected = true;
				} else if (ScreenInfo.getHeight() == 480 && (ScreenInfo.getWidth() == 800 || ScreenInfo.getWidth() == 854)) {
					bgName = "bak_800.png";
					hasSelected = true;
				} else if (ScreenInfo.getHeight() == 600 && ScreenInfo.getWidth() == 800) {
					bgName = "bak_800.png";
					if (ServerConfig.getUserToken().equals("1054")) {
						bgName = "bak_800x600.png";
					}
					hasSelected = true;
				} else if (ScreenInfo.getHeight() == 768 && ScreenInfo.getWidth() == 1024) {
					if (ServerConfig.getUserToken().equals("1054")) {
						bgName = "bak_1024.png";
					} else {
						bgName = "bak_800.png";
					}
					hasSelected = true;
				}
				if (!hasSelected) {
					// The ranges are tried in order, so the first match wins: a 400x300 screen
					// fails the first test and takes bak_480.png from the second.
					if (ScreenInfo.getHeight() <= 320 && ScreenInfo.getWidth() <= 240) {
						bgName = "bak_320.png";
					} else if (ScreenInfo.getHeight() >= 240 && ScreenInfo.getHeight() <= 320 && ScreenInfo.getWidth() <= 480) {
						bgName = "bak_480.png";
					} else if (ScreenInfo.getHeight() >= 320 && ScreenInfo.getHeight() <= 360 && ScreenInfo.getWidth() <= 640) {
						bgName = "bak_640.png";
					} else if (ScreenInfo.getHeight() >= 360 && ScreenInfo.getHeight() <= 480 && (ScreenInfo.getWidth() <= 800 || ScreenInfo.getWidth() <= 854)) {
						bgName = "bak_800.png";
					} else if (ScreenInfo.getHeight() >= 480 && ScreenInfo.getHeight() <= 600 && (ScreenInfo.getWidth() <= 800 || ScreenInfo.getWidth() <= 854)) {
						bgName = "bak_800.png";
						if (ServerConfig.getUserToken().equals("1054")) {
							bgName = "bak_800x600.png";
						}
					} else if (ScreenInfo.getHeight() >= 600) {
						bgName = "bak_800.png";
						if (ServerConfig.getUserToken().equals("1054")) {
							bgName = "bak_1024.png";
						}
					} else {
						// Reached only when no range matched, such as a height under 240 with a
						// width over 240.
						if (ServerConfig.getUserToken().equals("1054")) {
							if (ScreenInfo.getHeight() <= 480) {
								bgName = "bak_800.png";
							} else {	
								bgName = "bak_1024.png";
							}
						} else {
							bgName = "bak_800.png";
						}
					}
				}
			}
		}
		else {
			bgName = "background.png";
		}
		
		// The image is loaded under the same name that drawBackground later draws, so both depend
		// on bgName.
		Graphics.loadImage(bgName);
	}
	
	public static void drawBackground() {
		// The image is centred, using the cached width horizontally and the current height
		// vertically.
		Graphics.drawImage(bgName, (screenWidth - Graphics.getImageWidth(bgName)) / 2, (ScreenInfo.getHeight() - Graphics.getImageHeight(bgName)) / 2, 0, 0);
	}
	
	/**
	 * An open dialog takes priority, then a pending connection count, and only then the mode
	 * handlers. The dialog closes once it reports a non-negative result.
	 */
	public static void update() {
		if (GameUi.dialogOpen) {
			if (GameUi.getDialogResult() >= 0) {
				GameUi.setDialogState(false);
			}
		}
		else if (connectTimer >= 0) {
			connectTimer++;
			// The count starts at 0 and reaches 5 on the fifth call. Only then is the connection
			// tried; it is tried once, and connectTimer returns to -1 whether or not it succeeds.
			// A return of -1 shows the failure alert.
			if (connectTimer >= 5) {
				if (DataReader.connect(ServerConfig.getPasswordUrl()) == -1) {
					GameUi.showAlert(TextTable.getText(1618,"di_提示失败直连", (String[][]) null));
				}
				connectTimer = -1;
			}
		}
		else {
			if (state == MODE_FIRST) {
				handleIntroInput();
			} 
			else if (state == MODE_SECOND) {
				handleDialogResult();
			} 
			else if (state == MODE_THIRD && (InputState.isKeyPressed(131072)
					|| InputState.isKeyPressed(262144) || InputState.isKeyPressed(8192)
					|| InputState.isKeyPressed(16) || InputState.isKeyPressed(32)
					|| InputState.isKeyPressed(64) || InputState.isKeyPressed(128)
					|| InputState.isKeyPressed(256) || InputState.isKeyPressed(512)
					|| InputState.isKeyPressed(1024) || InputState.isKeyPressed(2048)
					|| InputState.isKeyPressed(4096) || InputState.isKeyPressed(4096)
					|| InputState.isKeyPressed(65536) || InputState.isKeyPressed(32768)
					|| InputState.isKeyPressed(16384) || InputState.isPointerIn(1, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight()))) {
				// Any listed key, or a pointer press anywhere on the screen, clears the config,
				// triggers event 1 and moves to scene 64.
				ConfigApi.clear();
				EventHelper.trigger(1);
				GameStateController.setScene(64);
			}
		}
	}

	public static void render() {
		Graphics.setColor(0);
		// The whole screen is cleared to black every frame before any mode draws.
		Graphics.fillRect(0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
		if (TitleScreen.state == MODE_THIRD) {
			drawBackground();
			// tickCounter starts at -1, so the first frame shows index 0. It wraps to 0 at three
			// times the text length, so each character stays lifted for three frames; with 5
			// characters it wraps at 15 and currentIndex runs from 0 to 4.
			tickCounter++;
			final String tempSuffix = TextTable.getText(1641, "di_按任意键", (String[][]) null);
			final String tempAll = TextTable.getText(2043, "di_标题无", (String[][]) null);
			int textLength = tempSuffix.length();
			if (tickCounter == textLength * 3) {
				tickCounter = 0;
			}
			
			// 当前字符上移5像素
			int currentIndex = tickCounter / 3;
			final String prefix = tempSuffix.substring(0, currentIndex); 
			final String targetChar = tempSuffix.substring(currentIndex, currentIndex + 1);
			final String suffix = tempSuffix.substring(currentIndex + 1);
			// The line is centred by its full width. Each piece is then placed at tx plus its
			// index times the width of text 2043, and the current character is drawn 5 pixels
			// higher.
			int tx = (ScreenInfo.getWidth() - Graphics.stringWidth(tempSuffix)) / 2;
			int ty = ScreenInfo.getHeight() - Graphics.getFontHeight() * 2;
			int width = Graphics.stringWidth(tempAll);
			GameUi.drawString(prefix == null ? "" : prefix, tx, ty, 0, EffectPlayer.effectIds[0], 0);
			GameUi.drawString(targetChar != null ? targetChar : "", tx + currentIndex * width, ty - 5, 0, EffectPlayer.effectIds[0], 0);
			GameUi.drawString(suffix != null ? suffix : "", tx + (currentIndex + 1) * width, ty, 0, EffectPlayer.effectIds[0], 0);
		}
		else {
			showMenuFrame();
			// In MODE_SECOND the exit prompt is drawn over the menu, and the menu stays visible
			// beneath it.
			if (TitleScreen.state == MODE_SECOND) {
				drawExitPrompt();
			}
			
			if (GameUi.dialogOpen) {
				// The screen is dimmed with the mask before the dialog is drawn, so the dialog
				// sits above the dim layer.
				EffectPlayer.drawMask(EffectPlayer.effectIds[2], 50, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
				GameUi.drawDialog();
			}
			// The user name is right-aligned 4 pixels from the right edge, near the top.
			GameUi.drawString(ServerConfig.getUserName(), screenWidth - 4 - Graphics.stringWidth(ServerConfig.getUserName()), 1, EffectPlayer.effectIds[0], 0, 0);
			// The dialog is also drawn whenever a connection count is pending.
			if (connectTimer >= 0) {
				GameUi.drawDialog();
			}
		}
	}
	
	// 闪动
		static byte tickCounter = -1;
		static String bgName = "";
		/**
		 * Every AnnounceSlots call uses this group key, so build, draw and input all refer to the
		 * same buttons.
		 */
		static String menuGroup = "menu";
		/**
		 * The prompt text is looked up once, when the class is initialized.
		 */
		private static String exitPrompt = TextTable.getText(1953, "di_提示退出游戏", (String[][]) null);
		
		private static void buildMenu() {
			// Building the menu always returns to MODE_FIRST.
			state = MODE_FIRST;
			final short[] iconIds = {newGameIconId, loginIconId, exitIconId};
			final short[] textIds = {newGameTextId, loginTextId, exitTextId};
			final String[] titles = {"新手", "登录", "退出"};
			
			AnnounceSlots.reset(menuGroup, true);
			int buttonWidth = screenWidth / 2;
			int fontHeight = GameUi.getFontHeight(1);
			int x = (screenWidth - buttonWidth) / 2;
			// Buttons are half the screen wide and centred, and the group is stacked up from the
			// bottom in steps of the font height plus 10. With a height of 480 and a font height
			// of 20 the step is 30, so the buttons sit at 390, 420 and 450.
			int y = ScreenInfo.getHeight() - (fontHeight + 10) * iconIds.length;
			AnnounceSlots.createGroup(menuGroup);
			for (int n = 0; n < iconIds.length; n++) {
				ButtonBar.createButton(titles[n], 1, iconIds[n], textIds[n], titles[n], buttonWidth);
				AnnounceSlots.addButton(menuGroup, titles[n], x,
						(fontHeight + 10) * n + y);
			}
			// Focus starts on index 1, the second button.
			AnnounceSlots.setFocus(menuGroup, 1);
		}
		
		private static void handleIntroInput() {
			// Key code 262144 opens the exit popup. The pressed keys are then cleared.
			if (InputState.isKeyPressed(262144)) {
				showConnectDialog();
				InputState.clearKeys();
			}

			// A group event ending in "2" acts on the focused index. Index 0 goes to scene 3 and
			// LoginFlow. Indexes 1 and 2 both go to scene 4 and ServerFlow, and index 2 also calls
			// selectExit.
			if (AnnounceSlots.getEvent(menuGroup, 3).endsWith("2")) {
				byte selection = AnnounceSlots.getSelectedIndex(menuGroup);
				if (selection == 0) {
					AnnounceSlots.reset(menuGroup, true);					
					GameStateController.setScene(3);
					LoginFlow.init();
				}else if(selection == 1){
					AnnounceSlots.reset(menuGroup, true);
					GameStateController.setScene(4);
					ServerFlow.init();
				} else if (selection == 2) {

					AnnounceSlots.reset(menuGroup, true);
					GameStateController.setScene(4);
					ServerFlow.init();
					ServerFlow.selectExit();
				}
			}
		}

		private static void showMenuFrame() {
			drawBackground();
			AnnounceSlots.draw(menuGroup, true, true);
		}

		private static void showConnectDialog() {
			state = MODE_SECOND;
			// The popup is 200 wide, centred, at y 50 and 120 tall. Here y holds the width passed
			// to both buttons: the item width of spriteIdOne plus 40.
			short x = (short) ((ScreenInfo.getWidth() - 200) / 2);
			String[] key = { spriteIdOne + "", spriteIdTwo + "" };
			int y = ConfigApi.getItemWidth(spriteIdOne, 0) + 40;
			ButtonBar.createButton(key[0], 0, spriteIdOne, spriteIdOneAlt, null, y);
			ButtonBar.createButton(key[1], 0, spriteIdTwo, spriteIdTwoAlt, null, y);
			GameUi.openPopup(x, 50, 200, 120, key, 0, 0, 0);
		}

		private static void handleDialogResult() {
			// A negative result means a choice was made, and adding 100 turns -100 into 0
			// (confirm) and -99 into 1 (cancel). Confirm goes to scene 0 with MenuFlow.init(1);
			// cancel returns to MODE_FIRST. Any other value leaves the popup open.
			menuResult = GameUi.getPopupResult();
			if (menuResult < 0) {
				menuResult += 100;
				if (menuResult == 0) {
					// 确认退出
					GameStateController.setScene(0);
					MenuFlow.init(1);
				} else if (menuResult == 1) {
					// 取消退出···回到菜单界面
					state = MODE_FIRST;
				}
			}
		}
		
		private static void drawExitPrompt() {
			EffectPlayer.drawMask(EffectPlayer.effectIds[2], 50, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
			GameUi.drawPrompt(exitPrompt, 0, 0, 0);
		}
	
}
