/*
 * Holds the channel user id, token and signature set through the setters, and checkLogin judges
 * from them whether the channel is logged in. The lifecycle hooks are empty.
 */
package valneRen.game.channel;

/**
 * 
 * 对接sdk
 */
public class ChannelSdk {
	
	static int channelReady;
	static final int MODE_OFF = 0;
	static final int MODE_ON = 1;
	public static String channelUserId;
	public static String channelToken;
	public static String channelSign;
	public static int loginResult = 0;

	/**
	 * 初始化
	 */
	public static void onInit() {
		
	}
	
	/**
	 * 用同一字符串设置帐号和密码
	 * 
	 * @param message
	 *            信息字符串
	 */
	public static void showMessage(String message) {
		
		valneRen.game.LoginPage.setAccount(message);
		valneRen.game.LoginPage.setPassword(message);
	}
	
	/**
	 * 退出
	 */
	public static void onExit() {
		
	}
	
	/**
	 * 错误
	 * 
	 * @param message
	 *            错误信息字符串
	 */
	public static void onError(String message) {
		
	}
	
	/**
	 * 暂停
	 */
	public static void onPause() {
		
	}
	
	public static void setUserId(String value) {
		
		channelUserId = value;
	}
	
	/**
	 * 继续
	 */
	public static void onResume() {
		
	}
	
	/**
	 * 设置渠道密匙
	 * 
	 * @param value
	 *            渠道密匙字符串
	 */
	public static void setSessionKey(String value) {
		
		channelToken = value;
	}
	
	/**
	 * 销毁渠道
	 */
	public static void onDestroy() {
		
	}
	
	/**
	 * 设置签名
	 * 
	 * @param value
	 *            签名字符串
	 */
	public static void setSign(String value) {
		
		channelSign = value;
	}
	
	/**
	 * 重置渠道状态
	 */
	public static void resetState() {
		
		channelReady = MODE_OFF;
	}
	
	/**
	 * 检查渠道是否登录
	 */
	public static int checkLogin() {
		
		// Java's precedence makes this userId non-null, or token and sign both non-null.
		if(channelUserId != null || channelToken != null && channelSign != null) {
			// channelReady is set only when the login mode equals MODE_ON.
			if(valneRen.game.LoginConfig.getMode() == MODE_ON) {
				channelReady = MODE_ON;
			}
			// checkLogin never sets loginResult back to 0, so once it is 1 later calls return 1.
			loginResult = 1;
		}
		
		return loginResult;
	}
}
