/*
 * Holds the SDK hooks for one channel and builds its request string from server config values.
 * selectChannelCode maps the game's channel code to channelName, and buildSdkParams then embeds
 * that name in the PopupUi query.
 */
package valneRen.game.channel;

import scriptAPI.extAPI.SdkApi;
import valneRen.ServerConfig;
import valneRen.game.GameInfo;
import valneRen.game.PopupUi;

public class DiwangChannel {

    static int state;
    static final int STATE_IDLE = 0;
    static final int STATE_READY = 1;
    static boolean networkReady;

    /**
     * Any other channel code leaves channelName as it was, either its earlier value or the initial
     * empty string.
     */
    public static void selectChannelCode() {
        if (GameInfo.getChannelCode().equals("UCZBIOS")) {
            channelName = "sgzbuc";
        } else if (GameInfo.getChannelCode().equals("UCDWSGIOS")) {
            channelName = "";
        }
    }

    public static String channelName = "";
    public static byte channelId = -1;

    public static void sendMessage(String msg) {
        SdkApi.send(msg);
    }

    public static void onStart() {
    }

    public static void onUserInfo(String userInfo) {
    }

    public static void onStop() {
    }

    public static byte getChannelId() {
        return -1;
    }

    public static void onDestroy() {
    }

    public static void onPause() {
    }

    /**
     * Result is the server address followed by the PopupUi query, with the user token and user
     * level carried inside args as cType and cVersion.
     */
    public static String buildSdkParams() {
        String args = "cType=" + ServerConfig.getUserToken() + "&cVersion=" + ServerConfig.getUserLevel();
        StringBuffer temp = new StringBuffer();
        temp.append(ServerConfig.getServerAddress()).append(PopupUi.buildQuery("", "", channelName, "", ServerConfig.getSignature(), "diwang.sanguo", args, "diwang.sanguo", "1,2,3,5,11,12,13,14,15,16,17,18,19,20,21,31,32,33,34,41,91"));
        return temp.toString();
    }
}
