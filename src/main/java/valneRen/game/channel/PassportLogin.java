/*
 * Builds the area-list login query, sends it through DataReader under the key "passportcheckload"
 * and blocks until a reply arrives or 20 seconds pass, then turns the reply's first field into
 * loginOk. It also holds the network-adapting dialog flow. showNetworkAdapting resets configDone,
 * so the next showConfigResult call shows the connection-mode result once. Later showConfigResult
 * calls wait for the dialog to close.
 */
package valneRen.game.channel;

import scriptAPI.core.DataReader;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.TextWrapper;
import scriptAPI.extAPI.UcSdkConfig;
import valneRen.ServerConfig;
import valneRen.game.AccountService;
import valneRen.game.MessageBox;
import valneRen.game.PopupUi;

// ──────────────────────────────────────────────────────────────
// PassportLogin — 通行证登录检查 / Passport Login Check
//
// 构造区服列表请求、等待检查结果，并显示网络适配提示。
// ──────────────────────────────────────────────────────────────
public class PassportLogin {
	static int state;
	static final int STATE_IDLE = 0; // 空闲 / Idle
	static final int STATE_BUSY = 1; // 忙碌/处理中 / Busy/processing
	static final int STATE_DONE = 2; // 完成 / Complete

	static final String CHECK_LOAD_KEY = "passportcheckload";
	static boolean configDone;

	/** 登录结果标记 / Login result flag. */
	public static boolean loginOk = false;

	public static int resultCode = 0;
	public static String lastMessage = null;

	public static void onLoginStart() {
	}

	public static void setResultCode(int code) {
		resultCode = code;
	}

	public static void saveAccount(String account) {
		AccountService.setAccount(account);
		AccountService.setPassword(account);
		PopupUi.setAccount(account);
		PopupUi.setPassword(account);
	}

	public static void saveCredentials(String account, String password) {
		AccountService.setAccount(account);
		AccountService.setPassword(password);
		PopupUi.setAccount(account);
		PopupUi.setPassword(password);
	}

	public static String buildLoginUrl(String userName, String password) {
		// The token and level go in as one pre-joined string, and buildAreaListUrl adds a leading
		// '&' to it.
		String extraParams = "cType=" + ServerConfig.getUserToken()
				+ "&cVersion=" + ServerConfig.getUserLevel();
		// The session is empty, so buildAreaListUrl leaves out the session parameter and the query
		// starts with username.
		return buildAreaListUrl(
				"",
				userName,
				password,
				ServerConfig.getSignature(),
				"diwang.sanguo",
				extraParams,
				"diwang.sanguo",
				"1,91");
	}

	public static void onLoginStop() {
	}

	/**
	 * 发送登录检查请求并最多等待 20 秒结果。
	 * Send login check request and wait up to 20 s for the result.
	 */
	public static boolean waitPassportCheck(String loginUrl) {
		// A null URL sends no new request and only polls a request already started under
		// CHECK_LOAD_KEY.
		if (loginUrl != null) {
			DataReader.startRequest(CHECK_LOAD_KEY, ServerConfig.getServerAddress() + loginUrl, null,
					ServerConfig.getPasswordUrl());
		}
		long passportWaitStart = ScreenInfo.currentTimeMillis();
		// This blocks the calling thread, checking every 100 ms until the 20000 ms deadline has
		// passed.
		while (ScreenInfo.currentTimeMillis() - passportWaitStart <= 20000L) {
			if (!DataReader.isLoaded(CHECK_LOAD_KEY)) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					// An interrupt is printed and the wait goes on; it does not end the loop.
					e.printStackTrace();
				}
			} else {
				loginOk = parseCheckResult(
						ScreenInfo.decodeText(
								DataReader.getResponse(CHECK_LOAD_KEY)));
				return loginOk;
			}
		}
		// On timeout, loginOk keeps whatever value it had before and is not reset.
		return false;
	}

	private static String buildAreaListUrl(String session, String username, String password,
			String channelId, String source, String extraParams,
			String gameKey, String target) {
		String requestUrl = "common/area/list.action?";
		// A session is added only when it is non-null and non-empty, and it is followed by its own
		// '&'.
		if (session != null && !session.equals("")) {
			requestUrl += "session=" + session + "&";
		}
		requestUrl += "username=" + username;
		requestUrl += "&password=" + password;
		requestUrl += "&channelId=" + channelId;
		requestUrl += "&source=" + source;
		if (extraParams != null) {
			// For example, "cType=a&cVersion=b" becomes "&cType=a&cVersion=b", so it joins the
			// query after source.
			if (!extraParams.startsWith("&")) {
				extraParams = "&" + extraParams;
			}
			requestUrl += extraParams;
		}
		requestUrl += "&gameKey=" + gameKey;
		requestUrl += "&target=" + target;
		return requestUrl;
	}

	public static void onLoginCancel() {
	}

	public static boolean parseCheckResult(String response) {
		// The reply is split on backquotes and only the first field is checked: "-3`msg" gives
		// false, while "0`ok" or any text without a leading '-' gives true.
		String[] parts = TextWrapper.split(response, "`");
		if (parts[0].startsWith("-")
				&& ScreenInfo.parseInt(parts[0]) < 0) {
			return false;
		}
		return true;
	}

	public static void onLoginResume() {
	}

	public static void onLoginError(String error) {
		scriptAPI.extAPI.PayBridge.pay(error, "");
	}

	public static void onLoginExit() {
	}

	public static int getResultCode() {
		return resultCode;
	}

	static void showNetworkAdapting() {
		configDone = false;
		// The state is set to the same value as STATE_DONE.
		state = 2;
		MessageBox.showWaiting("正在为你适配网络，请稍候...");
		MessageBox.setLeftButtonVisible(false);
		MessageBox.setRightButtonVisible(false);
	}

	static void showConfigResult() {
		if (!configDone) {
			int configResult = DataReader.getConnectionMode(
					ServerConfig.getPasswordUrl());
			// A mode of -1 shows an empty message, 0 reports a proxy connection, and any other
			// value reports a direct connection.
			MessageBox.showMessage(configResult == -1 ? ""
					: (configResult == 0 ? "配置成功，连接方式：代理！"
							: "配置成功，连接方式：直连！"));
			MessageBox.setLeftButtonVisible(false);
			MessageBox.setRightButtonVisible(false);
			configDone = true;
		} else if (MessageBox.getDialogState() == 0) {
			onLoginStop();
		}
	}

	static void refreshDisplay() {
		MessageBox.updateDialog();
	}

	public static void releaseLogin() {
		UcSdkConfig.startSession();
	}
}
