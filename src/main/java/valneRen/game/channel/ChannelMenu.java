/*
 * Builds and runs the account login panel. initState sets the idle state, loads the saved account
 * and lays out a form with two text rows, a password-visibility toggle, two image buttons and
 * three labelled buttons. Each frame a caller uses pollSelection to read text input and the
 * pressed item, then redraw to paint the panel; both do nothing unless menuState is idle. The
 * account, password and toggle live in static fields and are copied into LoginPage whenever they
 * change or an action is polled. The remaining string and balance fields only hold recharge data,
 * which postRechargeRequest joins into a queued request.
 */
package valneRen.game.channel;

/**
 * 帐户信息面板
 */
public class ChannelMenu {

	static final short idBtnRegister = 1691;
	static final short idBtnSettings = 1688;
	static final short idBtnHelp = 1690;
	static final short idBtnExit = 1692;
	
	static int checkWidth;
	static int rowHeight;
	static int rowSpacing;
	static int btnLeft;
	static int labelWidth;
	static int labelHeight;
	static int valueWidth;
	static int valueHeight;
	static int rowGap;
	
	public static final String ACCOUNT_KEY = "account";
	public static final String PASSWORD_KEY = "passWord";
	public static int selectedIndex;
	static int menuState;
	static final int STATE_IDLE = 0;
	static int stage;
	public static byte channelType;
	public static final int STATE_NORMAL = 0;
	public static final int STATE_SELECTED = 1;
	public static final int STATE_ACTIVE = 2;
	public static final int STATE_CLOSED = 3;
	public static final int STATE_ERROR = 4;
	static final short ID_PANEL = 1629;
	static final short idLabelTitle = 1740;
	static final short idValueText = 1745;
	static final short idCheckBox = 7726;
	static final short idIcon = 1743;
	static final short idItemA = 1755;
	static final short idItemB = 1760;
	static final short idItemC = 1762;
	static final short idBtnA = 1687;
	static final short idBtnB = 1689;
	public static String accountText = "";
	public static String sessionToken = "";
	public static int balance = 0;
	public static String username = "";
	public static String orderNo = "";
	public static String serial = "";
	public static String rechargeMoney = "";
	public static String myOrder = "";
	/**
	 * layoutMenu only places the first two entries as image buttons, so idItemA and idItemC become
	 * buttons; idItemB is used only to size them.
	 */
	static final short[] itemIds = {idItemA, idItemC, idItemB};
	static final short[] buttonIds = {idBtnA, idBtnSettings, idBtnHelp};
	static final String[] buttonLabels = {"注册账号", "游戏设置", "游戏帮助"};
	public static String account = "";
	public static String password = "";
	public static boolean hidePassword = true;
	public static String menuName = "mainMenu";
	/**
	 * Form item names in creation order: i1 is the account row, i2 the password row, b0 the
	 * visibility toggle, b1 and b2 the image buttons, and b3 to b5 the labelled buttons.
	 * processAction treats focus indices 0 to 7 as these items in this order.
	 */
	static String[] itemNames = {"i1", "i2", "b0", "b1", "b2", "b3", "b4", "b5"};
	
	/**
	 * Read once when the class is initialised; layoutMenu adds two small gaps and one large gap to
	 * its vertical budget.
	 */
	private static final int gapSmall = valneRen.game.Widgets.getSpacing(1);
	private static final int gapLarge = valneRen.game.Widgets.getSpacing(2);
	
	/**
	 * 开始菜单
	 */
	public static void startMenu() {
		
		initState();
	}
	
	/**
	 * 设置金额
	 * 
	 * @param amount
	 *            金额数量
	 */
	public static void setBalance(int amount) {
		
		balance = amount;
	}
	
	/**
	 * 设置帐号
	 * 
	 * @param value
	 *            账号字符串
	 */
	public static void setAccount(String value) {
		
		// A new account clears the stored password, and both are pushed to LoginPage so it never
		// keeps the old password with the new account.
		account = value;
		password = "";
		valneRen.game.LoginPage.setAccount(account);
		valneRen.game.LoginPage.setPassword(password);
	}
	
	public static void initState() {
		
		// Order matters: the idle state lets pollSelection and redraw act, then the saved
		// credentials are loaded, then the form is rebuilt from scratch.
		menuState = STATE_IDLE;
		loadSavedAccount();
		layoutMenu();
	}
	
	/**
	 * 设置当前阶段
	 * 
	 * @param value
	 *            阶段值
	 */
	public static void setStage(int value) {
		
		stage = value;
	}
	
	/**
	 * 设置订单号
	 * 
	 * @param value
	 *            订单号字符串
	 */
	public static void setOrderNo(String value) {
		
		orderNo = value;
	}
	
	static void loadSavedAccount() {
		
		// load runs first so the two getters read the stored values.
		valneRen.data.AccountStore.load();
		account = valneRen.data.AccountStore.getAccount();
		password = valneRen.data.AccountStore.getPassword();
	}
	
	/**
	 * 设置用户名
	 * 
	 * @param value
	 *            用户名字符串
	 */
	public static void setUsername(String value) {
		
		username = value;
	}
	
	/**
	 * 选择
	 * 
	 * @return 选中的编号，非空闲状态时返回 -1
	 */
	public static int pollSelection() {
		
		// Outside the idle state no input is read and no action runs.
		return menuState == STATE_IDLE ? processAction() : -1;
	}
	
	/**
	 * 设置流水号
	 * 
	 * @param value
	 *            流水号字符串
	 */
	public static void setSerial(String value) {
		
		serial = value;
	}
	
	/**
	 * 重绘
	 */
	public static void redraw() {
		
		if(menuState == STATE_IDLE) {
			drawMenu();
		}
	}
	
	/**
	 * 设置我的订单
	 * 
	 * @param value
	 *            我的订单字符串
	 */
	public static void setMyOrder(String value) {
		
		myOrder = value;
	}
	
	static void layoutMenu() {
		
		// Focus starts on the account row each time the layout is rebuilt.
		selectedIndex = 0;
		int contentHeight = gapSmall * 2 + gapLarge;
		rowHeight = scriptAPI.core.Fonts.getHeight() + 6;
		labelWidth = scriptAPI.core.Images.getWidth(idLabelTitle, 0);
		labelHeight = scriptAPI.core.Images.getHeight(idLabelTitle, 0);
		valueWidth = scriptAPI.core.Images.getWidth(idValueText, 0);
		valueHeight = scriptAPI.core.Images.getHeight(idValueText, 0);
		// contentHeight is the fixed height of the rows: two gaps, one large gap, two text rows
		// and the toggle image.
		contentHeight += rowHeight * 2 + labelHeight;
		
		// The leftover panel height, less 30 pixels of margin, is split into nine equal gaps. For
		// example, a 300-pixel panel with contentHeight 80 gives (300 - 80 - 30) / 9 = 21 after
		// integer division.
		rowGap = (valneRen.game.LoginPage.panelHeight - contentHeight - 10 * 3) / 9;
		// Text rows fill the panel width minus 30 pixels of margin and the checkbox image plus its
		// 4-pixel gap. For example, a 240-pixel panel and a 16-pixel image give 240 - 30 - 20 =
		// 190.
		checkWidth = valneRen.game.LoginPage.panelWidth - 10 * 3 - (scriptAPI.core.Images.getWidth(idCheckBox, 0) + 4);
		
		// Content starts 15 pixels inside the panel, and the first row sits one gap lower still.
		int startX = valneRen.game.LoginPage.panelX + 15;
		int startY = valneRen.game.LoginPage.panelY + rowGap + 15;
		
		valneRen.game.comUI.Form.create(menuName, true);
		valneRen.game.comUI.Form.reset(menuName);
		valneRen.game.comUI.FormItem.create(itemNames[0],
				checkWidth, rowHeight);
		valneRen.game.comUI.Form.setItemPosition(menuName, itemNames[0],
				startX, startY);
		
		startY += rowHeight + rowGap;
		valneRen.game.comUI.FormItem.create(itemNames[1],
				checkWidth, rowHeight);
		valneRen.game.comUI.Form.setItemPosition(menuName, itemNames[1],
				startX, startY);
		
		startY += rowHeight + rowGap;
		valneRen.game.comUI.FormItem.create(itemNames[2],
				labelWidth + 10 * 3, valueHeight);
		// The toggle is centred horizontally. Its offset is half of the usable width minus twice
		// the label width.
		valneRen.game.comUI.Form.setItemPosition(menuName, itemNames[2],
				(valneRen.game.LoginPage.panelWidth - 10 * 3 - labelWidth * 2) / 2 + startX, startY);
		
		startY += labelHeight + rowGap;
		// The image buttons are stacked one small gap plus one row gap apart.
		int gapV = gapSmall + rowGap;
		int subBtnWidth = scriptAPI.core.Images.getWidth(idItemB, 0) + 10;
		// count picks the image id and index picks the item name, starting at b1.
		for(int count = 0, index = 3; count < 2; count++) {
			valneRen.game.comUI.FormItem.createButton(itemNames[index],
					1, itemIds[count], itemIds[count], null, subBtnWidth);
			valneRen.game.comUI.Form.setItemPosition(menuName, itemNames[index],
					(valneRen.game.LoginPage.panelWidth - 10 * 3 - subBtnWidth) / 2 + startX, startY);
			startY += gapV;
			index += 1;
		}
		
		startY += rowGap + 7;
		
		// The width is split into three equal buttons after 27 pixels are removed. For example, a
		// 240-pixel panel gives (240 - 27) / 3 = 71, so the buttons sit at startX, startX + 71 and
		// startX + 142.
		int btnWidth = (valneRen.game.LoginPage.panelWidth - 1 * 9 * 3) / 3;
		// itemIndex starts at 5, so b3, b4 and b5 take the register, settings and help ids and
		// labels in turn.
		for(int btnIndex = 0, itemIndex = 3 + 2; btnIndex < 3; btnIndex++, itemIndex += 1) {
			valneRen.game.comUI.FormItem.createButton(itemNames[itemIndex],
					2, buttonIds[btnIndex], buttonIds[btnIndex],
					buttonLabels[btnIndex], btnWidth);
			valneRen.game.comUI.Form.setItemPosition(menuName,
					itemNames[itemIndex], btnWidth * btnIndex + startX, startY);
		}
	}
	
	/**
	 * 设置充值的钱
	 * 
	 * @param value
	 *            充值的钱数量
	 */
	public static void setRechargeMoney(String value) {
		
		rechargeMoney = value;
	}
	
	/**
	 * 处理事件
	 * 
	 * @return 返回编号
	 */
	public static int processAction() {
		
		String tempStr;
		
		// An empty result means nothing new was entered, so the previous account is kept. The
		// input is cleared after it is taken so it is not applied again.
		tempStr = scriptAPI.core.TextInput.getText("account");
		if(!tempStr.equals("")) {
			account = tempStr;
			scriptAPI.core.TextInput.clear("account");
		}
		
		tempStr = scriptAPI.core.TextInput.getText("passWord");
		if(!tempStr.equals("")) {
			password = tempStr;
			scriptAPI.core.TextInput.clear("passWord");
		}
		
		// LoginPage is refreshed on every poll, so it always sees the latest account, password and
		// toggle.
		valneRen.game.LoginPage.setAccount(account);
		valneRen.game.LoginPage.setPassword(password);
		valneRen.game.LoginPage.setHidePassword(hidePassword);
		
		int result = -1;
		String selectedTag = valneRen.game.comUI.Form.pollEvent(menuName, 3);
		//判断按下的event
		selectedIndex = valneRen.game.comUI.Form.getFocusIndex(menuName);
		// Only a non-null tag ending in "2" triggers an action; any other event leaves result at
		// -1.
		if(selectedTag != null && selectedTag.endsWith("2")) {
			if(selectedIndex == 0) {
				// Opens a text input named account, prefilled with the current account; the value
				// is collected by a later poll.
				scriptAPI.core.TextInput.open("account", "机锋号", account, 0, 3, 16, 3, false);
			}
			else if(selectedIndex == 1) {
				scriptAPI.core.TextInput.open("passWord", "密码", password, 0, 6, 12, 3, true);
			}
			else if(selectedIndex == 2) {
				hidePassword = hidePassword ? false : true;
			}
			else if(selectedIndex == 3) {
				// With no account yet, the SDK login screen is shown instead of logging in
				// directly.
				if(!"".equals(account))
					valneRen.game.LoginPage.login();
				else
					scriptAPI.extAPI.AccountSdk.showLogin();
			}
			else if(selectedIndex == 4) {
				valneRen.SceneManager.setScene(2);
				valneRen.game.MenuPage.startMenu();
			}
			else if(selectedIndex == 5) {
				scriptAPI.extAPI.AccountSdk.showRegister();
			}
			else if(selectedIndex == 6) {
				valneRen.game.LoginPage.setMode(0);
				valneRen.game.LoginPage.openSettings();
			}
			else if(selectedIndex == 7) {
				valneRen.game.LoginPage.setMode(0);
				valneRen.game.LoginPage.state = 20;
				valneRen.game.CityPage.openCity(valneRen.game.LoginPage.helpCity);
			}
			// When an action fires, the focus index is returned, even for values outside 0 to 7.
			result = selectedIndex;
		}
		
		return result;
	}
	
	public static void drawMenu() {
		
		int itemX, itemY, itemW, itemH;
		valneRen.game.LoginPage.drawBackground(ID_PANEL);
		valneRen.game.comUI.Form.draw(menuName, true, false);
		// Only the first three items get custom drawing: the two text rows and the toggle.
		for(int i = 0, len = 3; i < len; i++) {
			
			itemX = valneRen.game.comUI.Form.getItemX(menuName, itemNames[i]);
			itemY = valneRen.game.comUI.Form.getItemY(menuName, itemNames[i]);
			itemW = valneRen.game.comUI.FormItem.getWidth(itemNames[i]);
			itemH = valneRen.game.comUI.FormItem.getHeight(itemNames[i]);
			
			switch(i) {
				case 0:
					// The image is centred vertically in the row. For example, a 22-pixel row and
					// a 16-pixel image give an offset of 3.
					scriptAPI.core.Images.draw(idCheckBox, itemX,
							(itemH - scriptAPI.core.Images.getHeight(idCheckBox, 0)) / 2 + itemY, 0);
					valneRen.game.Widgets.drawTextField(scriptAPI.core.Images.getWidth(idCheckBox, 0) + itemX + 4, itemY, itemW, itemH,
							account, selectedIndex == i);
					break;
				case 1:
					scriptAPI.core.Images.draw(idIcon, itemX,
							(itemH - scriptAPI.core.Images.getHeight(idIcon, 0)) / 2 + itemY, 0);
					// The text is offset by the checkbox width, not the icon width, so both rows
					// line up. Any non-empty password is drawn as six asterisks, whatever its
					// length.
					valneRen.game.Widgets.drawTextField(scriptAPI.core.Images.getWidth(idCheckBox, 0) + itemX + 4, itemY, itemW, itemH,
							password.length() == 0 ? "" : "******", selectedIndex == i);
					break;
				case 2:
					// The checkbox is aligned to the bottom of the item using the height of image
					// 1656.
					valneRen.game.Widgets.drawCheckBox(itemX, itemY + itemH - 
							scriptAPI.core.Images.getHeight(1656, 0), hidePassword);
					scriptAPI.core.Images.draw(idLabelTitle, itemX + itemW - labelWidth, itemY, 0);
					// The focus frame grows by 6 pixels on each side. For example, an 80x20 item
					// at (50,100) gets a frame at (44,94) that is 92x32.
					if(selectedIndex == i) {
						itemY -= 6;
						itemW += 6 * 2;
						itemH += 6 * 2;
						valneRen.game.Widgets.drawFrame(3,
								itemX - 6, itemY, itemW, itemH);
					}
					break;
			}

		}
		
	}
	
	/**
	 * 获取订单号
	 * 
	 * @return 返回订单号
	 */
	public static String getOrderNo() {
		
		return orderNo;
	}
	
	/**
	 * 获取用户名
	 * 
	 * @return 返回用户名
	 */
	public static String getUsername() {
		
		return username;
	}
	
	/**
	 * 获取流水号
	 * 
	 * @return 返回流水号
	 */
	public static String getSerial() {
		
		return serial;
	}
	
	/**
	 * 获取要充值的钱
	 * 
	 * @return 返回充值的钱数
	 */
	public static String getRechargeMoney() {
		
		return rechargeMoney;
	}
	
	/**
	 * 获取钱数量
	 * 
	 * @return 返回钱数
	 */
	public static int getBalance() {
		
		return balance;
	}
	
	/**
	 * 获取我的订单信息
	 * 
	 * @return 返回订单信息
	 */
	public static String getMyOrder() {
		
		return myOrder;
	}
	
	/**
	 * 获取当前阶段
	 * 
	 * @return 返回阶段值
	 */
	public static int getStage() {
		
		return stage;
	}
	
	/**
	 * 充值请求
	 */
	public static void postRechargeRequest() {
		
		// The parameters are appended in a fixed order, with each value inserted as it stands.
		String urlPath = "asset/charge/jifeng.action" + "?username=" + username + "&myp_Order=" + myOrder + "&p_Order=" + orderNo + "&p_serial=" + serial + "&balance=" + balance + "&rechargemoney=" + rechargeMoney;
		valneRen.net.Requests.queueRequest(12, urlPath);
	}
	
	/**
	 * 公告
	 */
	public static void openNotice() {
		
		scriptAPI.extAPI.AccountSdk.showNotice();
	}
}
