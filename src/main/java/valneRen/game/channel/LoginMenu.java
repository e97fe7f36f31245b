/*
 * Runs a login screen whose mode is held in state. State 0 is the main menu: init builds it,
 * handleInput handles it and drawMenu draws it. State 1 is a two-item list dialog with a return
 * button: enterPanel builds it, updateDialog handles it and drawList draws it. tick builds the
 * current state's layout, pollResult routes input to the matching handler and draw renders it.
 * Menu slots are registered under menuId and dialog slots under dialogKey. selectedItem,
 * dialogChoice and panelMode are written by the input handlers and read by the drawers. Several
 * menu items hand off to AccountService, CountryPanel or GameStateController instead of opening
 * the dialog.
 */
package valneRen.game.channel;

public class LoginMenu {
    static int titleWidth;
    static int titleHeight;
    static int rowGap;
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    public static final int marginX = 15;
    public static final int marginY = 15;
    public static final String bakImageName = "loginBakImage";
    static final String accountKey = "account";
    static final String passwordKey = "passWord";
    /**
     * Focus index of the menu, read from AnnounceSlots after each poll. handleInput and drawMenu
     * number it in the order layoutButtons adds slots: 0 to 3 are the tip, account, password and
     * checkbox rows, 4 and 5 the image buttons, and 6 to 11 the text grid, row by row.
     */
    static int selectedItem;
    /**
     * 0 shows the main menu and 1 the list dialog; tick, pollResult and draw all branch on it, and
     * updateDialog in mode 0 overwrites it with pendingAction.
     */
    public static int state;
    /**
     * Dialog focus: 0 means the list is focused and its selected item gets the highlight frame, 1
     * means the slot focus (the return button) is in use.
     */
    static int dialogChoice;
    /**
     * Which dialog enterPanel opened, 0, 1 or 2; it chooses the title image in drawList and what a
     * confirmed selection does in updateDialog.
     */
    static int panelMode;
    static short panelX2;
    static short panelY2;
    public static final int MODE_MAIN = 0;
    public static final int MODE_DIALOG = 1;
    static final short idTitle = 1629;
    static final short idPanelA = 1740;
    static final short idBoxA = 1745;
    static final short idBoxB = 1751;
    static final short idIconB = 1743;
    static final short idIconC = 1755;
    static final short idButtonA = 1760;
    static final short idButtonB = 1762;
    static final short idMenuA = 1687;
    static final short idMenuB = 1689;
    static final short idMenuC = 1691;
    static final short idMenuD = 1688;
    static final short idMenuE = 1690;
    static final short idMenuF = 1692;
    static int listWidth;
    static int rowHeight;
    static int spareWidth;
    static int spareX;
    static int boxWidth;
    static int boxHeight;
    static final short[] buttonIds = { 1755, 1762, 1760 };
    /**
     * Icon pairs for the 2 x 3 text-button grid, indexed as row * 3 + column in layoutButtons.
     */
    static final short[] emptyIcons = { idMenuA, idMenuB, idMenuC, idMenuD, idMenuE, idMenuF };
    static final String[] emptyTexts = { "", "", "",
            "", "", "" };
    static final short defaultPage = valneRen.game.AccountService.defaultPage;
    static boolean busy = false;
    static String account = "";
    static String password = "";
    /**
     * Toggled by menu item 3 and drawn as the checkbox state; it starts true.
     */
    public static boolean rememberPassword = true;
    static String menuId = "mainMenu";
    /**
     * Slot and button keys; layoutButtons registers the first twelve in this order, so
     * handleInput's focus numbers follow the same order.
     */
    static String[] itemKeys = { "login0", "login1", "login2", "login3", "login4", "login5",
            "login6", "login7", "login8", "login9", "login10", "login11", "login12" };

    /**
     * Text shown in the menu's first row; init sets it from tips or ResourceData, and a confirmed
     * dialog selection replaces it with tips[selected].
     */
    public static String tipText = " ";
    public static final String[] tips = { "", "" };

    /**
     * These metrics are read once, when the class is initialised, so later screen or font changes
     * do not reach the layout computed from them.
     */
    private static final int screenWidth = scriptAPI.ScriptApi.ScreenInfo
            .getWidth();
    private static final int screenHeight = scriptAPI.ScriptApi.ScreenInfo
            .getHeight();
    private static final int lineHeight1 = valneRen.game.MessageBox
            .lineHeight(1);
    private static final int lineHeight2 = valneRen.game.MessageBox
            .lineHeight(2);
    private static final int lineHeight8 = valneRen.game.MessageBox
            .lineHeight(8);
    private static final int fontHeight = scriptAPI.ScriptApi.Graphics.getFontHeight();
    static int screenW = scriptAPI.ScriptApi.ScreenInfo.getWidth();
    static int screenH = scriptAPI.ScriptApi.ScreenInfo.getHeight();
    static int textHeight = scriptAPI.ScriptApi.Graphics.getFontHeight();

    /**
     * Scales by 5 per 240 px of width (and 5 per 320 px of height below), with integer division; a
     * 480 x 640 screen gives 10 for both, so buttonWidth is 10 * 2 + 40 = 60.
     */
    static int itemWidth = 5 * screenW / 240;
    static int itemHeight = 5 * screenH / 320;

    static int buttonWidth = itemWidth * 2 + 40;
    static int gapY = valneRen.game.MessageBox.lineHeight(8);
    static final int smallFontHeight = scriptAPI.ScriptApi.Graphics.getFontHeight();

    static String dialogKey = "";
    /**
     * Where the dialog goes back to: -1 until set, then 0 or 38 from the menu and dialog handlers;
     * updateDialog in mode 0 copies it into state.
     */
    static int pendingAction = -1;

    /**
     * In state 0 each call reruns init, rebuilding the whole menu layout and reloading the saved
     * account; in state 1 it reopens the dialog in mode 2.
     */
    public static void tick() {
        if (state == 0) {
            init();
        } else if (state == 1) {
            enterPanel(2);
        }
    }

    public static void setState(int i) {
        state = i;
    }

    /**
     * handleInput returns -1 on every path, so this yields -1 in both states; in state 1, an
     * updateDialog result of 0 switches back to the menu.
     */
    public static int pollResult() {
        if (state == 0)
            return handleInput();
        if (state == 1 && updateDialog() == 0) {
            state = 0;
        }
        return -1;
    }

    public static void setPendingAction(int i) {
        pendingAction = i;
    }

    public static void draw() {
        if (state == 0)
            drawMenu();
        else if (state == 1)
            drawList();
    }

    /**
     * Opens the list dialog for a mode. The return button is placed only if the dialog has no
     * slots after reset, and the list gets its two items only if loadItems reports none loaded.
     */
    static void enterPanel(int mode) {
        panelMode = mode;
        panelX2 = (short) (valneRen.game.MessageBox.dialogWidth - 15);
        panelY2 = (short) (valneRen.game.MessageBox.contentHeight - 15 - gapY);
        valneRen.game.comUI.AnnounceSlots.reset(dialogKey, true);
        valneRen.game.comUI.ButtonBar.createButton(
                "chooseReturn", 8, 2547, 2547, "", buttonWidth);
        if (valneRen.game.comUI.AnnounceSlots.getSlotCount(dialogKey) == 0) {
            // The return button sits bottom-right inside the MessageBox dialog, 5 px in from the
            // edges and raised by gapY; dialogX 10, dialogWidth 220 and buttonWidth 60 give x = 10
            // + 220 - 5 - 60 = 165.
            valneRen.game.comUI.AnnounceSlots.addSlot(dialogKey,
                    "chooseReturn", valneRen.game.MessageBox.dialogX
                            + valneRen.game.MessageBox.dialogWidth - 5
                            - buttonWidth,
                    valneRen.game.MessageBox.dialogY
                            + valneRen.game.MessageBox.dialogHeight - 5 - gapY);
        }
        valneRen.game.comUI.ListWidget.reset(dialogKey);
        // Item height is at least 40: a 16 px font still gives 40, while a 48 px font gives 48.
        int sh = textHeight;
        if (sh < 40)
            sh = 40;
        short[] items = {};
        if (valneRen.game.comUI.ListWidget.loadItems(dialogKey, items) == 0) {
            for (int i = 0; i < 2; ++i) {
                valneRen.game.comUI.ListWidget
                        .addItem(dialogKey, sh);
            }
        }
        // Focus starts on the list with item 0 selected, so the first frames of updateDialog and
        // drawList highlight that item.
        dialogChoice = 0;
        valneRen.game.comUI.ListWidget.setSelected(dialogKey,
                0);
    }

    static void computeLayout() {
        // The panel width grows with the screen width: 240 px gives 220 * 480 / 480 = 220 and 480
        // px gives 220 * 720 / 480 = 330. The panel spans the full height, so panelY is 0 and
        // panelX centres it.
        panelWidth = 220 * (240 + screenWidth) / 480;
        panelHeight = screenHeight;
        panelX = (screenWidth - panelWidth) / 2;
        panelY = (screenHeight - panelHeight) / 2;
    }

    /**
     * computeLayout must run before layoutButtons, which positions every slot from panelX, panelY,
     * panelWidth and panelHeight; the saved account is loaded before the fields are laid out and
     * drawn.
     */
    static void init() {

        tipText = tips[0];
        computeLayout();
        valneRen.game.AccountService.loadAccount();
        account = valneRen.game.AccountService.savedAccount;
        password = valneRen.game.AccountService.savedPassword;
        layoutButtons();
        // Tip text from ResourceData replaces the default, falling back to tips[0] when it comes
        // back empty; the server signature check after it can still switch to tips[1].
        tipText = valneRen.data.ResourceData.loadTipText();
        if (tipText.equals(""))
            tipText = tips[0];
        if (valneRen.ServerConfig.getSignature().startsWith(""))
            tipText = tips[1];
    }

    static void layoutButtons() {
        selectedItem = 0;
        // Rows are the font height plus 6 px; the box and title sizes come from images 1740 and
        // 1745 (idPanelA and idBoxA).
        rowHeight = scriptAPI.ScriptApi.Graphics.getFontHeight() + 6;
        boxWidth = scriptAPI.ScriptApi.ConfigApi.getImageWidth(
                1740, 0);
        boxHeight = scriptAPI.ScriptApi.ConfigApi.getImageHeight(
                1740, 0);
        titleWidth = scriptAPI.ScriptApi.ConfigApi.getImageWidth(
                1745, 0);
        titleHeight = scriptAPI.ScriptApi.ConfigApi.getImageHeight(
                1745, 0);
        int totalH = rowHeight * 2 + boxHeight + lineHeight1 * 2
                + lineHeight2 * 2;
        // Space left after the fixed rows is split into 8 gaps. For example, panelHeight 320,
        // rowHeight 22, boxHeight 30 and both line heights 20 give totalH = 44 + 30 + 40 + 40 =
        // 154, so rowGap = (320 - 154 - 22 - 30) / 8 = 14.
        rowGap = (panelHeight - totalH - rowHeight - 30) / 8;
        valneRen.game.AccountService.rowGap = rowGap;
        // Text rows leave room for an icon as wide as image 1751, plus the 4 px gap that drawMenu
        // puts between icon and text.
        listWidth = panelWidth - 30 - (scriptAPI.ScriptApi.ConfigApi
                .getImageWidth(1751, 0) + 4);
        // Slots start 15 px inside the panel on both axes; ky advances by one row plus rowGap
        // after each text row.
        int kx = panelX + 15;
        valneRen.game.comUI.AnnounceSlots.reset(menuId,
                true);
        valneRen.game.comUI.AnnounceSlots.getSlotCount(menuId);

        int ky = panelY + 15;
        valneRen.game.comUI.ButtonBar.createArea(itemKeys[0],
                listWidth, rowHeight);
        valneRen.game.comUI.AnnounceSlots.addSlot(menuId,
                itemKeys[0], kx, ky);
        ky += rowHeight + rowGap;
        valneRen.game.comUI.ButtonBar.createArea(itemKeys[1],
                listWidth, rowHeight);
        valneRen.game.comUI.AnnounceSlots.addSlot(menuId,
                itemKeys[1], kx, ky);
        ky += rowHeight + rowGap;
        valneRen.game.comUI.ButtonBar.createArea(itemKeys[2],
                listWidth, rowHeight);
        valneRen.game.comUI.AnnounceSlots.addSlot(menuId,
                itemKeys[2], kx, ky);
        ky += rowHeight + rowGap;
        valneRen.game.comUI.ButtonBar.createArea(itemKeys[3],
                boxWidth + 30, titleHeight);
        // The checkbox area is centred using twice the box width, and the next row advances by
        // boxHeight rather than by the area's titleHeight.
        valneRen.game.comUI.AnnounceSlots.addSlot(menuId,
                itemKeys[3], kx + (panelWidth - 30 - boxWidth * 2) / 2, ky);
        ky += boxHeight + rowGap;
        int idx = 4;
        // Both image buttons are the width of image 1760 plus 10 px and are centred in the panel;
        // each advances ky by lineHeight1 + rowGap.
        int bw = scriptAPI.ScriptApi.ConfigApi.getImageWidth(
                1760, 0) + 10;
        for (int i = 0; i < 2; ++i) {
            valneRen.game.comUI.ButtonBar.createButton(itemKeys[idx],
                    1, buttonIds[i], buttonIds[i], null, bw);
            valneRen.game.comUI.AnnounceSlots.addSlot(menuId,
                    itemKeys[idx], kx + (panelWidth - 30 - bw) / 2, ky);
            ky += lineHeight1 + rowGap;
            ++idx;
        }
        // two rows of three text buttons below the image buttons
        ky += 7 + rowGap;
        // Three cells share panelWidth - 18 and start 6 px left of the margin; with panelWidth
        // 220, cellW is 67 and the columns sit at kx - 6, kx + 61 and kx + 128.
        int cellW = (panelWidth - 18) / 3;
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < 3; ++j) {
                valneRen.game.comUI.ButtonBar.createButton(itemKeys[idx],
                        2, emptyIcons[i * 3 + j],
                        emptyIcons[i * 3 + j],
                        emptyTexts[i * 3 + j], cellW);
                valneRen.game.comUI.AnnounceSlots.addSlot(menuId,
                        itemKeys[idx], kx - 6 + cellW * j, ky);
                ++idx;
            }
            ky += lineHeight2 + rowGap;
        }
    }

    static int handleInput() {
        // Text committed through InputState under the account and password keys is copied into the
        // fields and AccountService; an empty read leaves the current value in place.
        String accountInput = scriptAPI.ScriptApi.InputState
                .getInput(accountKey);
        if (!accountInput.equals("")) {
            account = accountInput;
            valneRen.game.AccountService.setAccount(accountInput);
        }
        String passInput = scriptAPI.ScriptApi.InputState
                .getInput(passwordKey);
        if (!passInput.equals("")) {
            password = passInput;
            valneRen.game.AccountService.setPassword(password);
        }
        // These two keys move focus straight to the image buttons, items 4 and 5, then clear the
        // key state.
        if (scriptAPI.ScriptApi.InputState
                .isKeyPressed(131072)) {
            valneRen.game.MessageBox.clickFeedback();
            valneRen.game.comUI.AnnounceSlots.selectSlot(menuId, itemKeys[4]);
            scriptAPI.ScriptApi.InputState.clearKeys();
        } else if (scriptAPI.ScriptApi.InputState
                .isKeyPressed(262144)) {
            valneRen.game.MessageBox.clickFeedback();
            valneRen.game.comUI.AnnounceSlots.selectSlot(menuId, itemKeys[5]);
            scriptAPI.ScriptApi.InputState.clearKeys();
        }
        byte panelAction = valneRen.game.comUI.AnnounceSlots.getFocus(menuId);
        // If any of the listed keys is down, the key state is cleared, with click feedback only
        // while focus is on item 0 or 1; if none is down, nothing happens here.
        if (!scriptAPI.ScriptApi.InputState.isKeyPressed(8192)
                && !scriptAPI.ScriptApi.InputState.isKeyPressed(16)
                && !scriptAPI.ScriptApi.InputState.isKeyPressed(32)
                && !scriptAPI.ScriptApi.InputState.isKeyPressed(64)
                && !scriptAPI.ScriptApi.InputState.isKeyPressed(128)
                && !scriptAPI.ScriptApi.InputState.isKeyPressed(256)
                && !scriptAPI.ScriptApi.InputState.isKeyPressed(512)
                && !scriptAPI.ScriptApi.InputState.isKeyPressed(1024)
                && !scriptAPI.ScriptApi.InputState.isKeyPressed(2048)
                && !scriptAPI.ScriptApi.InputState.isKeyPressed(4096)
                && !scriptAPI.ScriptApi.InputState.isKeyPressed(16384)
                && !scriptAPI.ScriptApi.InputState.isKeyPressed(32768)
                && !scriptAPI.ScriptApi.InputState.isKeyPressed(4)
                && !scriptAPI.ScriptApi.InputState.isKeyPressed(8)) {
            // do nothing
        } else if (panelAction == 0 || panelAction == 1) {
            valneRen.game.MessageBox.clickFeedback();
            scriptAPI.ScriptApi.InputState.clearKeys();
        } else {
            scriptAPI.ScriptApi.InputState.clearKeys();
        }
        // Only events whose key ends in 2 act, and they are dispatched on the focus index read
        // right after polling; any other event returns -1 at once.
        String key = valneRen.game.comUI.AnnounceSlots.pollEvent(menuId,
                3);
        selectedItem = valneRen.game.comUI.AnnounceSlots.getFocus(menuId);
        if (key != null) {
            if (!key.endsWith("2"))
                return -1;
            // Items 1 and 2 open InputState text entry preset with the current value; the password
            // entry passes true as its last argument, where the account entry passes false.
            if (selectedItem == 1) {
                scriptAPI.ScriptApi.InputState.openInput(accountKey,
                        "", account, 0, 3, 16, 3, false);
            } else if (selectedItem == 2) {
                scriptAPI.ScriptApi.InputState.openInput(passwordKey,
                        "", password, 0, 6, 20, 3, true);
            } else if (selectedItem == 3) {
                rememberPassword = !rememberPassword;
            } else if (selectedItem == 4) {
                valneRen.game.AccountService.submitLogin();
            } else if (selectedItem == 5) {
                // Item 5 switches GameStateController to state 2 and starts the title screen menu.
                valneRen.GameStateController.setState(2);
                valneRen.game.TitleScreen.startMenu();
            } else if (selectedItem == 6) {
                // Items 6, 8 and 0 branch on the server signature prefix: one side acts through
                // AccountService directly, the other opens the list dialog in a mode and sets
                // state to 1.
                if (valneRen.ServerConfig.getSignature().startsWith("")) {
                    valneRen.game.AccountService.quickStart();
                } else {
                    enterPanel(1);
                    state = 1;
                    valneRen.game.AccountService
                            .setReturnState(0);
                }
            } else if (selectedItem == 7) {
                valneRen.game.AccountService.setReturnState(0);
                setPendingAction(0);
                valneRen.game.AccountService.openHelpPage();
            } else if (selectedItem == 8) {
                if (valneRen.ServerConfig.getSignature().startsWith("")) {
                    // Item 8 keeps 38 as the return state when AccountService.lastState is 38;
                    // otherwise it uses 0, with pendingAction 0, before opening the account
                    // manager.
                    if (valneRen.game.AccountService.lastState == 38) {
                        valneRen.game.AccountService
                                .setReturnState(38);
                        valneRen.game.AccountService.openAccountManager();
                    } else {
                        valneRen.game.AccountService.setReturnState(0);
                        setPendingAction(0);
                        valneRen.game.AccountService.openAccountManager();
                    }
                } else {
                    enterPanel(2);
                    state = 1;
                    setPendingAction(0);
                }
            } else if (selectedItem == 9) {
                valneRen.game.MessageBox.showMessage("\u529f\u80fd\u6682\u672a\u5f00\u653e");
            } else if (selectedItem == 10) {
                valneRen.game.AccountService.setReturnState(0);
                setPendingAction(0);
                // Item 10 sets gameState 20 before building the city UI and opening the current
                // city.
                valneRen.game.AccountService.gameState = 20;
                valneRen.game.CountryPanel.initCityUI();
                valneRen.game.CountryPanel
                        .openCity(valneRen.game.AccountService.currentCityId);
            } else if (selectedItem == 11) {
                if (valneRen.ServerConfig.getSignature().startsWith("")
                        || valneRen.ServerConfig.getSignature().startsWith("")) {
                    valneRen.game.MessageBox
                            .showMessage("\u529f\u80fd\u6682\u672a\u5f00\u653e");
                } else {
                    // Item 11 either shows a message or asks for confirmation, setting gameState
                    // 48 and pendingAction 0.
                    valneRen.game.MessageBox.showConfirm(
                            "\u662f\u5426\u524d\u5f80\u5b98\u7f51\u5e76\u9000\u51fa\u6e38\u620f", 0);
                    valneRen.game.AccountService.gameState = 48;
                    setPendingAction(0);
                }
            } else if (selectedItem == 0) {
                // Item 0 opens dialog mode 0; a confirmed choice there sets tipText and sets state
                // from pendingAction.
                if (!valneRen.ServerConfig.getSignature().startsWith("")) {
                    enterPanel(0);
                    state = 1;
                    setPendingAction(0);
                }
            }
        }
        return -1;
    }

    static void drawMenu() {
        // The overlays below are drawn after the slots, so icons and text fields sit on top of the
        // slot graphics.
        valneRen.game.AccountService.drawBackground(idTitle);
        valneRen.game.comUI.AnnounceSlots.draw(menuId,
                true, true);
        // drawn counts overlays in slot order; after rows 0 to 2 it is 3, matching selectedItem
        // for the checkbox row.
        int drawn = 0;
        for (int i = 0; i < 4; ++i) {
            int kx = valneRen.game.comUI.AnnounceSlots.getSlotX(
                    menuId, itemKeys[i]);
            int ky = valneRen.game.comUI.AnnounceSlots.getSlotY(
                    menuId, itemKeys[i]);
            int kw = valneRen.game.comUI.ButtonBar.getWidth(itemKeys[i]);
            int kh = valneRen.game.comUI.ButtonBar.getHeight(itemKeys[i]);
            if (i == 0) {
                int sw = scriptAPI.ScriptApi.ConfigApi.getImageWidth(
                        3321, 0);
                int sh = scriptAPI.ScriptApi.ConfigApi.getImageHeight(
                        3321, 0);
                // Icons are centred vertically in their row, so a 22 px row with a 16 px icon
                // gives an offset of (22 - 16) / 2 = 3.
                int sy2 = ky + (kh - sh) / 2;
                scriptAPI.ScriptApi.ConfigApi.drawImage(3321, kx,
                        sy2, 0);
                int tx = kx + sw + 4;
                valneRen.game.MessageBox
                        .drawTextField(tx, ky, kw, kh, tipText, selectedItem == drawn);
                ++drawn;
            }
            if (i == 1 || i == 2) {
                int icon = i == 1 ? idBoxB : idIconB;
                int iw = scriptAPI.ScriptApi.ConfigApi.getImageWidth(icon,
                        0);
                int ih = scriptAPI.ScriptApi.ConfigApi.getImageHeight(icon,
                        0);
                int ty = ky + (kh - ih) / 2;
                scriptAPI.ScriptApi.ConfigApi.drawImage(icon, kx, ty,
                        0);
                int tx2 = kx + iw + 4;
                // Once a password is set it is shown as six asterisks, whatever its length.
                String txt = i == 1 ? account
                        : (password.length() == 0 ? "" : "******");
                valneRen.game.MessageBox.drawTextField(tx2, ky, kw, kh, txt,
                        selectedItem == drawn);
                ++drawn;
            } else if (i == 3) {
                int cbh = scriptAPI.ScriptApi.ConfigApi.getImageHeight(
                        1656, 0);
                // The panel image is right-aligned in the area and the checkbox is bottom-aligned;
                // since layoutButtons made kw = boxWidth + 30, cx is kx + 30.
                int cx = kx + kw - boxWidth;
                int cy = ky + kh - cbh;
                valneRen.game.MessageBox.drawCheckBox(kx, cy, rememberPassword);
                scriptAPI.ScriptApi.ConfigApi.drawImage(idPanelA,
                        cx, ky, 0);
                if (selectedItem == drawn) {
                    // The focus frame extends 6 px beyond the checkbox area on every side.
                    valneRen.game.MessageBox.drawFrame(3,
                            kx - 6, ky - 6, kw + 12, kh + 12);
                }
            }
        }
    }

    static int getPendingAction() {
        return pendingAction;
    }

    // returns 0 when the dialog should close back to the main menu
    static int updateDialog() {
        // Input is read only while MessageBox.getDialogResult() is 0; a result of 2 confirms the
        // current choice without needing a key event.
        String panelKey = dialogKey;
        int result = 0;
        int panelResult = valneRen.game.MessageBox.getDialogResult();
        // selected and panelAction are read before this frame's input, so a confirmation acts on
        // the item and focus as they stood when the frame began.
        int selected = valneRen.game.comUI.ListWidget
                .getSelected(panelKey);
        boolean keyAction = false;
        byte panelAction = valneRen.game.comUI.AnnounceSlots.getFocus(panelKey);
        if (panelResult == 0) {
            // Key 1 on the first slot while slot focus is in use returns focus to the list.
            if (dialogChoice == 1 && valneRen.game.comUI.AnnounceSlots
                    .getFocus(panelKey) == 0
                    && scriptAPI.ScriptApi.InputState.isKeyPressed(1)) {
                dialogChoice = 0;
                scriptAPI.ScriptApi.InputState.clearKeys();
            }
            // Key 262144 moves focus to the last slot and ends the frame with -1.
            if (scriptAPI.ScriptApi.InputState
                    .isKeyPressed(262144)) {
                dialogChoice = 1;
                valneRen.game.MessageBox.clickFeedback();
                valneRen.game.comUI.AnnounceSlots.setFocus(panelKey,
                        valneRen.game.comUI.AnnounceSlots.getFocusLimit(panelKey)-1);
                scriptAPI.ScriptApi.InputState.clearKeys();
                return -1;
            }
            // Polling uses mode 3 while slot focus is active and 2 while the list is; a key ending
            // in 2 confirms, and one ending in 1 moves focus to the slots.
            String key = valneRen.game.comUI.AnnounceSlots.pollEvent(
                    panelKey, dialogChoice == 1 ? 3 : 2);
            if (key.endsWith("2")) {
                keyAction = true;
                scriptAPI.ScriptApi.InputState.clearKeys();
            } else if (key.endsWith("1")) {
                dialogChoice = 1;
                scriptAPI.ScriptApi.InputState.clearKeys();
                return -1;
            }
            // An empty list cannot hold focus, so focus passes to the slots.
            if (valneRen.game.comUI.ListWidget.getItemCount(panelKey) <= 0
                    && dialogChoice == 0) {
                dialogChoice = 1;
            } else {
                int listResult = valneRen.game.comUI.ListWidget
                        .update(panelKey, dialogChoice == 0 ? 3 : 2);
                // A list result equal to the item count moves focus to the slots, -100 or below
                // moves it back to the list, and 10000 or above confirms.
                if (listResult == valneRen.game.comUI.ListWidget
                        .getItemCount(panelKey) && dialogChoice == 0) {
                    dialogChoice = 1;
                } else if (listResult <= -100) {
                    dialogChoice = 0;
                } else if (listResult >= 10000) {
                    dialogChoice = 0;
                    keyAction = true;
                    scriptAPI.ScriptApi.InputState.clearKeys();
                }
            }
        }
        if (panelResult != 2 && !keyAction) {
            return -1;
        }
        if (dialogChoice == 0) {
            // Every mode stores tips[selected] as the tip text; tips has two entries, matching the
            // two items enterPanel adds.
            tipText = tips[selected];
            if (panelMode == 0) {
                // Mode 0 sets state to pendingAction, which menu item 0 set to 0, so confirming
                // returns to the menu.
                state = getPendingAction();
            } else if (panelMode == 1) {
                if (selected == 0) {
                    valneRen.game.MessageBox.showMessage("");
                } else if (selected == 1) {
                    valneRen.game.AccountService.quickStart();
                }
            } else if (panelMode == 2) {
                if (selected == 0) {
                    // Mode 2 item 0 asks for confirmation and sets gameState 55, storing 38 or 0
                    // as pendingAction according to AccountService.lastState.
                    valneRen.game.MessageBox.showConfirm(
                            "\u662f\u5426\u524d\u5f80\u4f1a\u5458\u4e2d\u5fc3\u8fdb\u884c\u8d26\u53f7\u7ba1\u7406\u5e76\u9000\u51fa\u6e38\u620f", 0);
                    valneRen.game.AccountService.gameState = 55;
                    if (valneRen.game.AccountService.lastState == 38) {
                        setPendingAction(38);
                    } else {
                        setPendingAction(0);
                    }

                } else if (selected == 1) {
                    if (valneRen.game.AccountService.lastState == 38) {
                        valneRen.game.AccountService.setReturnState(38);
                        valneRen.game.AccountService.openAccountManager();
                    } else {
                        valneRen.game.AccountService.setReturnState(0);
                        setPendingAction(0);
                        valneRen.game.AccountService.openAccountManager();
                    }
                }
            }
        } else if (dialogChoice == 1 && panelAction == 0) {
            // With slot focus on slot 0, the dialog closes by returning 0. The exception is mode 2
            // reached from state 38: it restores AccountService's resume state and returns -1.
            if (panelMode != 2 || valneRen.game.AccountService.lastState != 38) {
                return result;
            }
            valneRen.game.AccountService.gameState = valneRen.game.AccountService
                    .getResumeState();
        }
        return -1;
    }

    static void drawList() {
        valneRen.game.AccountService.drawBackground(idTitle);
        // The title image follows panelMode: 3322, 3323 or 3324.
        if (panelMode == 0) {
            valneRen.game.GameState
                    .drawTitle((short) 3322);
        } else if (panelMode == 1) {
            valneRen.game.GameState
                    .drawTitle((short) 3323);
        } else if (panelMode == 2) {
            valneRen.game.GameState
                    .drawTitle((short) 3324);
        }
        valneRen.game.comUI.AnnounceSlots.draw(dialogKey,
                dialogChoice == 1, false);
        // getBounds entries 0 to 3 are used as the list rectangle, entry 4 as the scroll offset
        // and entry 5 as the content height.
        short cx = valneRen.game.comUI.ListWidget
                .getBounds(dialogKey)[0];
        short cy = valneRen.game.comUI.ListWidget
                .getBounds(dialogKey)[1];
        short cw = valneRen.game.comUI.ListWidget
                .getBounds(dialogKey)[2];
        short ch = valneRen.game.comUI.ListWidget
                .getBounds(dialogKey)[3];
        // With no items, a framed placeholder is drawn in place of the list.
        if (valneRen.game.comUI.ListWidget.getItemCount(dialogKey) <= 0) {
            valneRen.game.MessageBox.drawFrame(5, cx, cy, cw, ch);
            valneRen.game.MessageBox.drawColoredText("", cx + 5, cy + 10,
                    8321219, 0, 0);
        } else {
            // The hint spans the screen width less both dialog margins and 20 px, and sits half a
            // gapY above the return button's row.
            int sw = scriptAPI.ScriptApi.ScreenInfo
                    .getWidth() - valneRen.game.MessageBox.dialogX * 2 - 20;
            valneRen.game.MessageBox.drawHint(cx,
                    valneRen.game.MessageBox.dialogY + valneRen.game.MessageBox.dialogHeight - 2 - gapY - gapY / 2, 10, sw, "", false);
            valneRen.game.comUI.ListWidget.drawScrollBar(dialogKey,
                    cx + cw, cy, ch);
            // Each item's height is the content height shared evenly, less 3 px; 86 over 2 items
            // gives 43 - 3 = 40.
            int ih = valneRen.game.comUI.ListWidget
                    .getBounds(dialogKey)[5]
                    / valneRen.game.comUI.ListWidget.getItemCount(dialogKey) - 3;
            short scroll = valneRen.game.comUI.ListWidget
                    .getBounds(dialogKey)[4];
            int[] clip = scriptAPI.ScriptApi.Graphics.getClip();
            // The clip is narrowed to the list, starting 3 px higher so the focus frame above an
            // item stays visible, and the saved clip is restored after the loop.
            scriptAPI.ScriptApi.Graphics.setClip(cx, cy - 3, cw,
                    ch);
            for (int i = 0; i < valneRen.game.comUI.ListWidget.getItemCount(dialogKey); ++i) {
                int iy = valneRen.game.comUI.ListWidget
                        .getItemY(dialogKey, i);
                // Items whose bottom is at or above the view after scrolling, or whose top starts
                // below its height, are skipped.
                if (iy + ih - scroll <= 0 || iy - scroll > ch) {
                    continue;
                }
                boolean isHot = valneRen.game.comUI.ListWidget.getSelected(dialogKey) == i
                        && dialogChoice == 0;
                valneRen.game.MessageBox.drawFrame(5, cx,
                        cy + iy - scroll, cw, ih);
                if (panelMode == 0) {
                    scriptAPI.ScriptApi.Graphics
                            .drawString(tips[i] + "", cx + 5, cy + iy - scroll + (ih - textHeight) / 2, 0);
                } else if (panelMode == 1) {
                    scriptAPI.ScriptApi.Graphics
                            .drawString(tips[i] + "", cx + 5, cy + iy - scroll + (ih - textHeight) / 2, 0);
                } else if (panelMode == 2) {
                    scriptAPI.ScriptApi.Graphics
                            .drawString(tips[i] + "", cx + 5, cy + iy - scroll + (ih - textHeight) / 2, 0);
                }
                if (isHot) {
                    // The focus frame extends 2 px left and right and 3 px above and below the
                    // item.
                    valneRen.game.MessageBox.drawFrame(
                            3, cx - 2, iy + cy - 3 - scroll, cw + 4, ih + 6);
                }
            }
            scriptAPI.ScriptApi.Graphics.setClip(clip[0],
                    clip[1], clip[2], clip[3]);
        }
    }
}
