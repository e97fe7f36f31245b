/*
 * Collects SDK login tokens and turns them into login readiness, token query parameters and
 * network setup for one channel. The setters store openId, tokenKey and tokenSecret.
 * checkLoginReady sets loginResult to 1 once all three are non-null, and in login mode 1 it also
 * sets state 1. buildTokenParams reads the same tokens, so it depends on the setters having run
 * first. startNetworkAdaptation and configureNetwork show the probe result in a box that is
 * neither closable nor cancelable, then call onStart.
 */
package valneRen.game.channel;

import scriptAPI.core.DataReader;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.EventApi;
import valneRen.ServerConfig;
import valneRen.game.AccountService;
import valneRen.game.ChannelConfig;
import valneRen.game.GameInfo;
import valneRen.game.MessageBox;

public class QqChannel {
    /**
     * Stays 0 until checkLoginReady finds all three tokens; resetState only resets state and
     * leaves this value alone.
     */
    public static int loginResult = 0;
    static int state;
    static final int STATE_IDLE = 0;
    static final int STATE_READY = 1;
    static final int STATE_LOGGING_IN = 2;
    public static String openId;
    public static String tokenKey;
    public static String tokenSecret;
    public static String payToken;
    public static final int PAY_ITEM_ID_FIRST = 4801;
    public static final int PAY_ITEM_ID_SECOND = 4802;
    public static final int[] payItemIds = {PAY_ITEM_ID_FIRST, PAY_ITEM_ID_SECOND};

    public static void onInit() {
    }

    public static void reportEvent(int eventItemId, String eventItemName, int eventItemType, int timestamp) {
        EventApi.report(eventItemId, eventItemName, eventItemType, timestamp);
    }

    public static void onAccountChanged(String newAccount) {
    }

    public static void onStart() {
    }

    public static void refreshUserInfo(String userInfo) {
        AccountService.setUserName(userInfo);
        AccountService.setAccountId(userInfo);
    }

    public static void onStop() {
    }

    public static void setOpenId(String openId) {
        QqChannel.openId = openId;
    }

    public static void onPause() {
    }

    public static void setTokenKey(String tokenKey) {
        QqChannel.tokenKey = tokenKey;
    }

    public static void onResume() {
    }

    public static void setTokenSecret(String tokenSecret) {
        QqChannel.tokenSecret = tokenSecret;
    }

    public static int checkLoginReady() {
        // If any one of the three tokens is null, state and loginResult are left unchanged and the
        // previous result is returned.
        if (openId != null && tokenKey != null && tokenSecret != null) {
            if (ChannelConfig.getLoginMode() == 1) {
                state = 1;
            }
            loginResult = 1;
        }
        return loginResult;
    }

    public static void onPayCancel() {
    }

    public static void onPayFinish() {
    }

    public static void setPayToken(String payToken) {
        QqChannel.payToken = payToken;
    }

    public static void resetState() {
        state = STATE_IDLE;
    }

    public static int getSdkState() {
        return 0;
    }


    public static int getSdkCode() {
        return 0;
    }

    public static String buildTokenParams() {
        String platformId = "";
        // Platform id is 1009 only for channel code txdt01; every other code gets 1003.
        if (GameInfo.getChannelCode().equals("txdt01")) {
            platformId = "1009";
        } else {
            platformId = "1003";
        }
        // A token that is still null here is appended as the text null, for example tokenKey=null.
        return "tokenKey=" + tokenKey + "&tokenSecrect=" + tokenSecret + "&platformid=" + platformId;
    }

    public static void openPayPage() {
        String urlString = "http://pay.qq.com/h5/index.shtml?m=buy&pf=2016&c=xxqgame&n=1&aid=YOUR_APP_ID";
        if (GameInfo.getPlatform().equals("j2me")) {
        }
        ScreenInfo.openUrl(urlString);
    }

    static boolean networkConfigured;

    static void startNetworkAdaptation() {
        networkConfigured = false;
        // Adaptation here uses state 2 (STATE_LOGGING_IN), and the loading box is set to be
        // neither closable nor cancelable.
        state = STATE_LOGGING_IN;
        MessageBox.showLoading("正在为你适配网络，请稍候...");
        MessageBox.setClosable(false);
        MessageBox.setCancelable(false);
    }

    static void configureNetwork() {
        if (!networkConfigured) {
            // -1 maps to the failure message with a direct fallback, 0 to proxy, and any other
            // value to direct.
            int ret = DataReader.probeConnection(ServerConfig.getPasswordUrl());
            String message = ret == -1 ? "配置失败，默认使用连接方式：直连！" : (ret == 0 ? "配置成功，连接方式：代理！" : "配置成功，连接方式：直连！");
            MessageBox.showMessage(message);
            MessageBox.setClosable(false);
            MessageBox.setCancelable(false);
            networkConfigured = true;
        } else {
            // Later calls only poll the box; because networkConfigured stays true, onStart runs on
            // every poll while the box reports state 0.
            if (MessageBox.getState() == 0) {
                onStart();
            }
        }
    }

    static void resumeGame() {
        MessageBox.close();
    }
}
