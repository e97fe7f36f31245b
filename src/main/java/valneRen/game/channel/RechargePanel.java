/*
 * Drives the screen for one recharge channel. setChannel lays out a scrollable channel
 * description, the input rows and two buttons under the id "chargeInfo". update runs each frame,
 * copies typed text into Recharge's shared fields and reports submit, reselect or continue. draw
 * renders the same layout, and submit checks the fields and raises a confirmation dialog.
 * requestPayment starts a "yeepay" request that checkPaymentResult polls, opening the returned
 * URL. setChannel must run first, since panelHeight, channelSectionHeight and the item positions
 * are set there.
 */
package valneRen.game.channel;

import scriptAPI.core.ConfigApi;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.AlipayOrderBuilder;
import valneRen.game.AccountService;
import valneRen.game.GameState;
import valneRen.game.MessageBox;
import valneRen.game.Recharge;
import valneRen.game.comUI.AnnounceSlots;
import valneRen.game.comUI.ButtonBar;
import valneRen.game.comUI.ImageBatch;

// ──────────────────────────────────────────────────────────────
// RechargePanel — 充值渠道面板 / Recharge Channel Panel
//
// 流程 / Flow:
//   1. setChannel(channel_id) — 初始化选定渠道的输入UI
//   2. update() — 处理输入，返回 2=提交, 0=返回, -1=继续
//   3. draw() — 绘制渠道信息面板和输入框
//   4. submit() — 根据条件验证并提交充值
// ──────────────────────────────────────────────────────────────
public class RechargePanel {
	public static short channelIndex;
	public static int channelSectionHeight;
	/**
	 * A value of 0 puts focus on the scrolling description and 1 on the form; setChannel starts
	 * with 1.
	 */
	public static byte chargeState;

	/**
	 * These are read once when the class loads. For a 240-pixel-wide screen, unitWidth is 5,
	 * buttonWidthSmall is 50 and buttonWidthLarge is 70.
	 */
	static int screenWidth = ScreenInfo.getScreenWidth();
	static int screenHeight = ScreenInfo.getScreenHeight();
	static int panelWidth = MessageBox.frameWidth - 10;
	/**
	 * This stays 0 until setChannel computes it from MessageBox.contentHeight.
	 */
	static int panelHeight;
	static int unitWidth = screenWidth * 5 / 240;
	static int unitHeight = screenHeight * 5 / 320;
	static int padding = MessageBox.scaleSize(8);
	static int fontHeight = Graphics.fontHeight();
	static int buttonWidthSmall = unitWidth * 2 + 40;
	static int buttonWidthLarge = unitWidth * 2 + 60;
	/** 为 0 时显示账号和密码输入框，否则只显示面额 */
	public static int mode = 0;

	/** 渠道面板输入更新 / Update channel input.
	 *  @return 2 表示提交, 0 表示返回重选, -1 继续 */
	public static int update() {
		// The value 2 is returned when submit is chosen.
		int msg = 2;

		String chargeVal = InputState.getInputText("value");
		// Only a non-empty, changed entry is handled. A non-numeric entry is cleared, so on the
		// next frame the empty text is ignored and the previous value stays.
		if (!chargeVal.equals("") && !chargeVal.equals(Recharge.chargeValue)) {
			if (ScreenInfo.isNumeric(chargeVal)) {
				Recharge.chargeValue = chargeVal;
				Recharge.chargeValueInt = ScreenInfo.parseInt(Recharge.chargeValue);
				AlipayOrderBuilder.orderInfo = chargeVal;
			} else {
				MessageBox.showMessage("请输入数值型的面额值!");
				InputState.clearInputText("value");
			}
		}

		// 充值账号 / Charge account
		String chargeAcct = InputState.getInputText("chargeaccount");
		// Empty text is skipped, so the stored account survives an input box that returns nothing.
		if (!chargeAcct.equals("") && !chargeAcct.equals(Recharge.chargeAccount)) {
			Recharge.chargeAccount = chargeAcct;
		}

		// 充值密码 / Charge password
		String chargePwd = InputState.getInputText("chargepass");
		if (!chargePwd.equals("") && !chargePwd.equals(Recharge.chargePassword)) {
			Recharge.chargePassword = chargePwd;
		}

		// The scroll handler gets 3 while the description has focus and 2 while the form has it.
		int chargeSlotState = ImageBatch.handleScroll("chargeInfo",
				chargeState == 0 ? 3 : 2);
		// 描述区域滚动到底或返回 2 时切换到表单
		if (chargeSlotState == 2
				|| ImageBatch.getState("chargeInfo")[3] >= ImageBatch.getState("chargeInfo")[7]) {
			chargeState = 1;
			// The keys are cleared only when the handler itself returned 2, so that the same press
			// is not handled again by the form in this frame.
			if (chargeSlotState == 2) {
				InputState.clearKeys();
			}
		}

		// 快捷键聚焦按钮 / Shortcut keys focus buttons
		if (InputState.isKeyPressed(1 << 17)) {
			chargeState = 1;
			MessageBox.dismiss();
			AnnounceSlots.setFocus("chargeInfo", "chargeInfo_charge");
			InputState.clearKeys();
		} else if (InputState.isKeyPressed(1 << 18)) {
			chargeState = 1;
			MessageBox.dismiss();
			AnnounceSlots.setFocus("chargeInfo", "chargeInfo_game");
			InputState.clearKeys();
		}

		// 在首项按键 1 时返回描述区域
		if (chargeState == 1 && AnnounceSlots.getFocusIndex("chargeInfo") == 0) {
			// On the first form row, a fresh press of key 1 gives focus back to the description. A
			// repeated (held) key is just swallowed.
			if (InputState.isKeyPressed(1)) {
				chargeState = 0;
				InputState.clearKeys();
			} else if (InputState.isKeyRepeated(1)) {
				InputState.clearKeys();
			}
		}

		// 表单项处理 / Form item processing
		String selectedItem = AnnounceSlots.update("chargeInfo", chargeState == 1 ? 3 : 2);

		// Focus indices follow the addItem order in setChannel. When mode is not 0 there are only
		// three items: value is 0, submit is 1 and reselect is 2. This is why rows 1 and 2 return
		// the submit and reselect results in that mode.
		if (selectedItem.endsWith("2")) {
			// 选中项被确认
			byte formItem = AnnounceSlots.getFocusIndex("chargeInfo");
			if (formItem == 0) {
				InputState.openInput("value", "请输入充值的面额",
						Recharge.chargeValue, 0, 0, 50, 1, false);
			} else if (formItem == 1) {
				if (mode != 0)
					return msg;
				InputState.openInput("chargeaccount", "", Recharge.chargeAccount,
						0, 0, 50, 0, false);
			} else if (formItem == 2) {
				if (mode != 0) {
					InputState.resetInput();
					return 0;
				}
				InputState.openInput("chargepass", "", Recharge.chargePassword,
						0, 0, 50, 0, false);
			} else if (formItem == 3) {
				// 提交充值
				return msg;
			} else if (formItem == 4) {
				// 重选充值方式
				InputState.resetInput();
				// The return value 0 tells the caller to go back to choosing a recharge method,
				// after the pending inputs have been reset.
				return 0;
			}
		} else if (selectedItem.equals("1")) {
			// 切换到表单
			chargeState = 1;
		}

		// The return value -1 means no decision was made this frame.
		return -1; // 正常状态
	}

	/**
	 * 初始化渠道面板 / Initialize channel panel UI for a selected channel.
	 * 创建描述区域、输入框(面额，mode 为 0 时加账号/密码)和提交+重选按钮。
	 */
	public static void setChannel(int idx) {
		// draw and setChannel use this index into Recharge's channel arrays.
		channelIndex = (short) idx;

		panelWidth = MessageBox.frameWidth - 10;
		panelHeight = MessageBox.contentHeight - 15 - padding;

		String valueInputId = "chargeInfo_value";
		String accountInputId = "chargeInfo_account";
		String passwordInputId = "chargeInfo_password";
		String chargeBtnId = "chargeInfo_charge";
		String gameBtnId = "chargeInfo_game";

		// 将IDs存为数组
		String[] inputIds = { valueInputId, accountInputId, passwordInputId };

		int labelNameWidth = Graphics.stringWidth("");
		int buttonX = panelWidth - 25 - labelNameWidth;

		// 按钮宽度 / Button width
		int resetBtnWidth = Graphics.stringWidth("重新选择充值方式") + 10;

		int imgHeight = Graphics.imageHeight(Recharge.channelRes[channelIndex]);
		// If the image reports no height, 48 is used so the layout still leaves room for it.
		if (imgHeight <= 0)
			imgHeight = 48;
		int nameHeight = imgHeight;
		int descHeight = MessageBox.measureTextHeight(
				Recharge.channelDec[channelIndex], panelWidth - 15); // 描述高度
		int imgSectionHeight = ConfigApi.adjustHeight(nameHeight, 0);

		channelSectionHeight = imgSectionHeight + descHeight + 5;
		int inputAreaHeight = panelHeight - channelSectionHeight;
		// The input area is never smaller than 85. For example, if panelHeight is 200 and the
		// section works out to 150, the input area would be 50, so it becomes 85 and the section
		// shrinks to 115.
		if (inputAreaHeight < 85) {
			inputAreaHeight = 85;
			channelSectionHeight = panelHeight - 85;
		}

		// 创建图片区域 / Create image area
		ImageBatch.create("chargeInfo");
		ImageBatch.setBounds(
				"chargeInfo",
				new short[] {
						(short) (MessageBox.frameX + 10),
						(short) (MessageBox.contentY + 10),
						(short) (panelWidth - 15),
						(short) (channelSectionHeight) });
		// The content is taller than the visible bounds when the description is long, and that
		// difference is what the description scrolls through.
		ImageBatch.setContentSize("chargeInfo", panelWidth - 15, descHeight + imgSectionHeight
				+ 10); // 内容尺寸

		// 输入框位置 / Input field positions
		int inputSpacing = (inputAreaHeight - 75 - 10) / 4;
		int inputHeight = MessageBox.scaleSize(11);
		// 输入系统初始化
		AnnounceSlots.init("chargeInfo", true);
		ButtonBar.addItem(inputIds[0], 24, -1, -1, "", buttonX);
		if (mode == 0) {
			ButtonBar.addItem(inputIds[1], 24, -1, -1, "", buttonX);
			ButtonBar.addItem(inputIds[2], 24, -1, -1, "", buttonX);
		}
		ButtonBar.addItem(chargeBtnId, 8,
				3076, 3076, "", buttonWidthSmall);
		ButtonBar.addItem(gameBtnId, 8,
				2547, 2547, "", buttonWidthSmall);

		// 位置安放 / Position placement
		if (AnnounceSlots.getLayoutState("chargeInfo") == 0) {
			int inputStartX = MessageBox.frameX + 5 + 10;
			int inputStartY = MessageBox.contentY + 5 + channelSectionHeight
					+ 5 + inputSpacing;

			// Each row is at inputStartY plus row × (spacing + 25), centred vertically in its
			// 25-pixel row. For example, an inputHeight of 11 adds 7.
			AnnounceSlots.setItemPosition("chargeInfo", inputIds[0],
					inputStartX + labelNameWidth,
					inputStartY
							+ 0 * (inputSpacing + 25)
							+ (25 - inputHeight) / 2);
			if (mode == 0) {
				AnnounceSlots.setItemPosition("chargeInfo", inputIds[1],
						inputStartX + labelNameWidth,
						inputStartY
								+ 1 * (inputSpacing + 25)
								+ (25 - inputHeight) / 2);
				AnnounceSlots.setItemPosition("chargeInfo", inputIds[2],
						inputStartX + labelNameWidth,
						inputStartY
								+ 2 * (inputSpacing + 25)
								+ (25 - inputHeight) / 2);
			}

			// 按钮 / Buttons
			int btnBarY = MessageBox.frameY + MessageBox.frameHeight - 10 - padding * 2;
			AnnounceSlots.setItemPosition("chargeInfo", chargeBtnId,
					MessageBox.frameX + 5,
					btnBarY + 5 + padding);
			AnnounceSlots.setItemPosition("chargeInfo", gameBtnId,
					MessageBox.frameX + MessageBox.frameWidth - 5 - buttonWidthSmall,
					btnBarY + 5 + padding);
		}

		// The shared fields are cleared so that entries from a previously chosen channel do not
		// carry over.
		Recharge.chargeValue = "";
		Recharge.chargeAccount = "";
		Recharge.chargePassword = "";
		Recharge.chargeValueInt = 0;
		chargeState = 1;
	}

	// ──────────────────────────────────────────────────────────
	// UI 绘制 / UI Rendering
	// ──────────────────────────────────────────────────────────

	/** 绘制充值面板 / Draw recharge panel. */
	public static void draw() {
		GameState.drawTitle((short) 3075);

		MessageBox.drawFrame(5, MessageBox.frameX + 5, MessageBox.contentY + 5,
				panelWidth, panelHeight);

		// The form items are drawn as active only while chargeState is 1.
		AnnounceSlots.draw("chargeInfo", chargeState == 1, true);

		int panelX = MessageBox.frameX + 10;
		int panelY = MessageBox.contentY + 5;
		int inputSectionHeight = 75;
		int inputRowHeight = 25;

		// 绘制描述区域滚动条
		ImageBatch.drawScrollBar("chargeInfo",
				panelWidth + panelX - 15, panelY + 2, channelSectionHeight - 7);

		// 设置剪裁 / Set clip
		int[] prevClip = Graphics.getClip();
		Graphics.setClip(panelX, panelY + 5, panelWidth - 10,
				channelSectionHeight - 5);

		// 绘制渠道图片 / Draw channel image
		short imgSlot = ImageBatch.getState("chargeInfo")[5];
		int[] imgDim = Recharge.drawChannelImage(channelIndex,
				panelX, panelY + 5 - imgSlot);
		int imgW = imgDim[0];
		int imgH = imgDim[1];

		// The name is drawn to the right of the image, with its baseline row aligned to the image
		// bottom.
		MessageBox.drawString(Recharge.channelName[channelIndex],
				panelX + 5 + imgW, panelY + 5 + imgH - fontHeight - imgSlot,
				0, 8321219);
		// 绘制描述文字 / Draw description
		Graphics.setColor(3328089);
		Graphics.drawTextInRect(Recharge.channelDec[channelIndex],
				panelX,
				panelY + 5 + imgH - imgSlot,
				panelX, panelY + 5, panelWidth - 10,
				channelSectionHeight - 5);
		Graphics.setClip(prevClip[0], prevClip[1], prevClip[2],
				prevClip[3]);

		// 绘制输入区域 / Draw input area
		MessageBox.drawDivider(panelX, panelY + channelSectionHeight,
				10, panelWidth - 10, "", false);

		int labelWidth = Graphics.stringWidth("");
		int inputFieldWidth = panelWidth - 25 - labelWidth;
		int inputAreaStartY = panelY + channelSectionHeight + 5;
		// This equals panelHeight − channelSectionHeight − 85, the same value setChannel divides
		// by 4, so the labels line up with the input boxes placed there.
		int inputAreaHeight = panelHeight - inputSectionHeight
				- channelSectionHeight - 10;
		int inputSpacing = inputAreaHeight / 4;
		int labelY = (inputRowHeight - fontHeight) / 2;

		// 面额 / Value
		int y1 = inputAreaStartY + inputSpacing + 0 * (inputRowHeight + inputSpacing);
		// The x position of the value input box set in setChannel is used to place the entered
		// text 5 pixels to its right.
		int height1 = AnnounceSlots.getItemX(
				"chargeInfo", "chargeInfo_value");
		MessageBox.drawString("面额：(单位:元)", panelX + 10, y1 + labelY,
				0, 13421772);
		MessageBox.drawClippedString(Recharge.chargeValue,
				height1 + 5, y1 + labelY,
				inputFieldWidth, 16711680);

		if (mode == 0) {
			// 账号 / Account
			int y2 = inputAreaStartY + inputSpacing + (inputSpacing + inputRowHeight) * 1;
			int height2 = AnnounceSlots.getItemX(
					"chargeInfo", "chargeInfo_account");

			MessageBox.drawString("", panelX + 10, y2 + labelY, 0,
					13421772);
			MessageBox.drawClippedString(Recharge.chargeAccount,
					height2 + 5, y2 + labelY,
					inputFieldWidth, 16711680);

			// 密码 / Password
			int y3 = inputAreaStartY + inputSpacing + (inputSpacing + inputRowHeight) * 2;
			int height3 = AnnounceSlots.getItemX(
					"chargeInfo", "chargeInfo_password");

			MessageBox.drawString("", panelX + 10,
					y3 + (inputRowHeight - fontHeight) / 2, 0,
					13421772);
			MessageBox.drawClippedString(Recharge.chargePassword,
					height3 + 5,
					y3 + (inputRowHeight - fontHeight) / 2,
					inputFieldWidth, 16711680);
		}
	}

	// ──────────────────────────────────────────────────────────
	// 充值提交 / Recharge Submission
	// ──────────────────────────────────────────────────────────

	/**
	 * 提交充值请求 / Submit recharge request.
	 * 表单验证: 面额非空且>0, mode 为 0 时账号和密码非空。
	 * 通过后设置状态并弹出确认信息。
	 */
	public static void submit() {
		// The checks run in order and only the first failing one shows a message. The rule <= 0
		// also rejects an entry of "0" that is numeric.
		if (mode == 0) {
			// 带账号和密码 / With account and password
			if (Recharge.chargeValue.equals("")) {
				MessageBox.showMessage("请输入充值面额!");
			} else if (Recharge.chargeValueInt <= 0)
				MessageBox.showMessage("请输入正确的充值面额!");
			else if (Recharge.chargeAccount.equals(""))
				MessageBox.showMessage("");
			else if (Recharge.chargePassword.equals(""))
				MessageBox.showMessage("");
			else {
				// The status is set before the dialog is shown, so the confirmation's outcome is
				// tied to this pending recharge.
				Recharge.status = 2;
				MessageBox.showDialog(""
						+ Recharge.chargeValue
						+ ""
						+ Recharge.chargeAccount
						+ "" + Recharge.chargePassword, 0);
			}
		} else { // 仅面额 / Value only
			if (Recharge.chargeValue.equals("")) {
				MessageBox.showMessage("请输入充值面额!");
			} else if (Recharge.chargeValueInt <= 0)
				MessageBox.showMessage("请输入正确的充值面额!");
			else {
				Recharge.status = 2;
				MessageBox.showDialog(""
						+ Recharge.chargeValue + "", 0);
			}
		}
	}

	// ──────────────────────────────────────────────────────────
	// 充值辅助 / Recharge Helpers
	// ──────────────────────────────────────────────────────────

	/** 易宝支付参数 / Yeepay payment parameters. */
	private static String chargeAmount;
	private static int currency;
	private static String identityId;
	private static int identityType;
	private static String orderId;
	private static String otherInfo;
	private static String productCatalog;
	private static String userIp;

	/** 请求易宝支付URL / Request Yeepay payment URL. */
	public static void requestPayment() {
		// The parameters come from the current Recharge and AccountService values and are kept in
		// fields until the next call.
		chargeAmount = Recharge.chargeValue;
		currency = 156;
		identityId = AccountService.userId;
		identityType = 0;
		orderId = Recharge.order;
		otherInfo = "";
		productCatalog = "1";
		userIp = "";

		// Every value is joined onto the query as given, after Recharge.rubyUrl and payUrlPath.
		String url = Recharge.rubyUrl + payUrlPath
				+ "amount=" + chargeAmount
				+ "&currency=" + currency
				+ "&identityid=" + identityId
				+ "&identitytype=" + identityType
				+ "&orderid=" + orderId
				+ "&other=" + otherInfo
				+ "&productcatalog=" + productCatalog
				+ "&userip=" + userIp;
		// The reply is not waited for here; checkPaymentResult picks it up under the same "yeepay"
		// key.
		DataReader.startRequest("yeepay", url, null, null);
	}

	/** 检查易宝支付结果 / Check Yeepay payment result. */
	public static void checkPaymentResult() {
		// This call does not block and does nothing until the reply has loaded.
		if (DataReader.isLoaded("yeepay")) {
			String result = ScreenInfo
					.decodeText(DataReader.getResponse("yeepay"));
			// The request is removed before the URL opens, so a later poll does not open it a
			// second time.
			DataReader.removeRequest("yeepay");
			ScreenInfo.openUrl(result);
		}
	}

	private static String payUrlPath = "/asset/charge/mygetpayurl.action?";

	// Other names of the members above, as the recharge screen calls them.
	public static void tick() { checkPaymentResult(); }
	public static int run() { return update(); }
	public static void confirm() { submit(); }
	public static void open(int idx) { setChannel(idx); }
	public static void startPay() { requestPayment(); }
}
