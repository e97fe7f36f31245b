/*
 * Runs the channel login and game-option screens as a small state machine. setState enters a state
 * and does its one-time setup, update runs that state's logic each frame, and confirm draws it.
 * Entering the login state passes the platform user id and token to both AccountService and
 * PopupUi, then starts the login path that the login mode selects. The option state builds its
 * buttons once in showOptionMenu, polls them in handleOptionSelect and draws them in
 * hideOptionMenu.
 */
package valneRen.game.channel;

public class ChannelMenu2 {
    /**
     * As a static byte this starts at 0, which is STATE_LOGIN, until setState or showOptionMenu
     * changes it.
     */
    public static byte state;
    public static final byte STATE_LOGIN = 0;
    public static final byte STATE_OPTION = 1;
    public static final byte STATE_EXIT = 3;
    public static byte pendingState = -1;
    /**
     * True while the confirmation dialog opened by option index 3 is showing. Meanwhile
     * handleOptionSelect reads the dialog result instead of the buttons, and hideOptionMenu draws
     * the dialog.
     */
    static boolean waitingForInput = false;

    public static void update() {
        if (state == STATE_EXIT) {
            // Only login mode 0 leaves the exit state here, by switching the controller to state 2
            // and starting the title menu; in other modes nothing happens.
            if (valneRen.game.ChannelConfig.getLoginMode() == 0) {
                valneRen.GameStateController.setState(2);
                valneRen.game.TitleScreen.startMenu();
            }
        } else if (state == STATE_LOGIN) {
            if (valneRen.game.MessageBox.getResult() < 0 || valneRen.game.ChannelConfig.getLoginMode() != 0) {
                valneRen.game.MessageBox.update(false);
            }
            valneRen.game.MessageBox.update(false);
        } else if (state == STATE_OPTION) {
            handleOptionSelect();
        }
    }

    public static void setState(byte stateValue) {
        state = stateValue;
        if (state == STATE_LOGIN) {
            // Both AccountService and PopupUi get the same user id and token, so whichever login
            // path the mode picks below finds the credentials.
            if (scriptAPI.extAPI.PayStateManager.isLoggedIn()) {
                valneRen.game.AccountService.setUserName(scriptAPI.extAPI.PayStateManager.getUserId());
                valneRen.game.AccountService.setPassword("123456");
                valneRen.game.AccountService.setToken(scriptAPI.extAPI.PayStateManager.getUserToken());
                valneRen.game.PopupUi.setUserName(scriptAPI.extAPI.PayStateManager.getUserId());
                valneRen.game.PopupUi.setPassword("123456");
                valneRen.game.PopupUi.setToken(scriptAPI.extAPI.PayStateManager.getUserToken());
                if (valneRen.game.ChannelConfig.getLoginMode() == 0) {
                    // With no stored records, mode 0 enters AccountService state 38 with return
                    // state 0 instead of logging in. 38 is the same state showOptionMenu puts
                    // AccountService in.
                    if (scriptAPI.ScriptApi.DataReader.getRecordCount() == 0) {
                        valneRen.game.AccountService.setReturnState(0);
                        valneRen.game.AccountService.enterState(38);
                    } else {
                        valneRen.game.AccountService.enterLogin();
                    }
                } else {
                    valneRen.game.PopupUi.login(3);
                }
            } else {
                // With no logged-in user, login waits on the payment service, and mode 0 also
                // shows a wait message through MessageBox.
                scriptAPI.extAPI.PayStateManager.waitForPay();
                if (valneRen.game.ChannelConfig.getLoginMode() == 0) {
                    valneRen.game.MessageBox.setWaitText("");
                    valneRen.game.MessageBox.update(false);
                }
            }
            setPendingState(-1);
        } else if (state == STATE_OPTION) {
            showOptionMenu();
        }
    }

    public static void setPendingState(int action) {
        pendingState = (byte) action;
    }

    public static void putValue(String text, String loginInfo) {
        scriptAPI.extAPI.PayStateManager.startPay(text, scriptAPI.ScriptApi.ScreenInfo.parseInt(loginInfo));
    }

    /**
     * Draws the current state. In login, mode 0 draws a background and other modes the login
     * screen, with the message box on top; the option state draws through hideOptionMenu.
     */
    public static void confirm() {
        if (state == STATE_LOGIN) {
            if (valneRen.game.ChannelConfig.getLoginMode() == 0) {
                valneRen.game.AccountService.drawBackground(1628);
            } else {
                valneRen.game.AccountService.drawLogin();
            }
            valneRen.game.MessageBox.draw();
        } else if (state == STATE_OPTION) {
            hideOptionMenu();
        }
    }

    /**
     * Five of the seven ids get buttons half the panel wide. Positions are set only when
     * AnnounceSlots reports layout state 0 for the group.
     */
    public static void showOptionMenu() {
        state = STATE_OPTION;
        valneRen.game.AccountService.state = 38;
        String[] actionIds = {"gameoption_set", "gameoption_manage", "gameoption_help", "gameoption_net", "gameoption_about", "gameoption_quit", "gameoption_return"};
        valneRen.game.comUI.AnnounceSlots.create("gameoption", true);
        valneRen.game.comUI.ButtonBar.addButton(actionIds[0], 2, 3086, 3086, "", valneRen.game.AccountService.panelWidth / 2);
        valneRen.game.comUI.ButtonBar.addButton(actionIds[2], 2, 3081, 3081, "", valneRen.game.AccountService.panelWidth / 2);
        valneRen.game.comUI.ButtonBar.addButton(actionIds[3], 2, 3084, 3084, "", valneRen.game.AccountService.panelWidth / 2);
        valneRen.game.comUI.ButtonBar.addButton(actionIds[4], 2, 3085, 3085, "", valneRen.game.AccountService.panelWidth / 2);
        valneRen.game.comUI.ButtonBar.addButton(actionIds[5], 2, 3082, 3082, "", valneRen.game.AccountService.panelWidth / 2);
        if (valneRen.game.comUI.AnnounceSlots.getLayoutState("gameoption") == 0) {
            int buttonX = valneRen.game.AccountService.panelX + (valneRen.game.AccountService.panelWidth / 4);
            int singleH = valneRen.game.MessageBox.getSize(1);
            // Six rows plus 30 px above and below leave seven gaps; with panelHeight 300 and rows
            // 30 high, margin is (300 - 180 - 60) / 7 = 8, so rows start at panelY + 38 and step
            // by 38. Starting a quarter-width in centres each half-width button.
            int margin = ((valneRen.game.AccountService.panelHeight - (singleH * 6)) - 60) / 7;
            int firstButtonY = valneRen.game.AccountService.panelY + 30 + margin;
            valneRen.game.comUI.AnnounceSlots.setPosition("gameoption", actionIds[0], buttonX, firstButtonY);
            valneRen.game.comUI.AnnounceSlots.setPosition("gameoption", actionIds[2], buttonX, firstButtonY + (1 * (singleH + margin)));
            valneRen.game.comUI.AnnounceSlots.setPosition("gameoption", actionIds[3], buttonX, firstButtonY + (2 * (singleH + margin)));
            valneRen.game.comUI.AnnounceSlots.setPosition("gameoption", actionIds[4], buttonX, firstButtonY + (3 * (singleH + margin)));
            valneRen.game.comUI.AnnounceSlots.setPosition("gameoption", actionIds[5], buttonX, firstButtonY + (4 * (singleH + margin)));
        }
        waitingForInput = false;
    }

    public static void handleOptionSelect() {
        // With the dialog open, result 0 leaves for controller state 0 and game state 1, result 1
        // returns to the buttons, and any other result keeps waiting.
        if (waitingForInput) {
            int messageResult = valneRen.game.MessageBox.getResult();
            if (messageResult == 0) {
                valneRen.GameStateController.setState(0);
                valneRen.game.GameState.enter(1);
            } else if (messageResult == 1) {
                waitingForInput = false;
            }
        } else if (valneRen.game.comUI.AnnounceSlots.update("gameoption", 3).endsWith("2")) {
            byte selectedIndex = valneRen.game.comUI.AnnounceSlots.getSelectedIndex("gameoption");
            if (selectedIndex == 0) {
                valneRen.game.AccountService.setReturnState(38);
                valneRen.game.AccountService.showSettings();
            } else if (selectedIndex == 1) {
                valneRen.game.AccountService.setReturnState(38);
                valneRen.game.AccountService.state = 20;
                valneRen.game.CountryPanel.show(valneRen.game.AccountService.countryData);
            } else if (selectedIndex == 2) {
                valneRen.game.MessageBox.showTip("");
            } else if (selectedIndex == 3) {
                // Set before the dialog opens so that later frames take the dialog branch above.
                waitingForInput = true;
                valneRen.game.MessageBox.showDialog(valneRen.data.TextTable.getText(2166, "", (String[][]) null), 0);
            } else if (selectedIndex == 4) {
                valneRen.game.TitleScreen.startMenu();
                valneRen.GameStateController.setState(2);
            }
        }
    }

    /**
     * Draws the background, then the button group, then the dialog only while it is open.
     */
    public static void hideOptionMenu() {
        valneRen.game.AccountService.drawBackground(1628);
        valneRen.game.comUI.AnnounceSlots.draw("gameoption", true, true);
        if (waitingForInput) {
            valneRen.game.MessageBox.draw();
        }
    }

    public static void reset() {
        scriptAPI.ScriptApi.ScreenInfo.exit();
    }
}
