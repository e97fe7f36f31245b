/*
 * Holds connection and identity settings for the whole process in static fields, so every caller
 * shares one set of values. The static initializer splits the passport.url property on commas and
 * hands the result to setServerAddresses, which makes the first entry the current server address.
 * User values such as level, session time, name, token, signature and certificate are not stored
 * here. They are read from GameInfo on each call.
 */
package valneRen;

import scriptAPI.core.ScreenInfo;

import valneRen.game.GameInfo;

public class ServerConfig {
    public static final String E_PRICING_MODEL = "0000020000";

    public static String serverAddress;
    public static String httpClientUrl;
    public static String deviceId;
    public static String channelId;
    public static String platformId;
    /** Base URL of the passport requests of type 110 and up (PassportRequests), like the three above. */
    public static String appVersion;
    public static String extraInfo;
    static int loginStatus;
    public static String[] serverAddresses;

    public final static int INDEX = 0;

    public final static String PACKAGE_DIWANG_SANGUO = "diwang.sanguo";

    /**
     * The passport servers are a setting, the system property passport.url (addresses ending in
     * "/", separated by commas); the code names none. Runs and tests point it at this machine.
     */
    static {
        String urls = System.getProperty("passport.url");
        if (urls != null) {
            // Passing through setServerAddresses keeps serverAddresses and serverAddress in step.
            // Without the property, both stay null until a setter runs.
            setServerAddresses(urls.split(","));
        }
    }


    public static String getServerAddress() {
        return serverAddress;
    }

    public static String getServerUrl() {
        return getServerAddress();
    }

    public static void setLoginStatus(int status_l) {
        loginStatus = status_l;
    }

    public static void setServerAddress(String serverAddress_l) {
        serverAddress = serverAddress_l;
    }

    public static void setServerAddresses(String[] serverAddresses_l) {
        serverAddresses = serverAddresses_l;
        // Always takes the element at INDEX (0) as the current address, so the array needs at
        // least one element.
        setServerAddress(serverAddresses[INDEX]);
    }

    /** Base address of the resource server (ResManager.RES_SERVER_URL), where the resource packages lie. */
    public static String getResourceUrl() {
        return engineBase.res.ResManager.RES_SERVER_URL;
    }

    public static String getHttpClientUrl() {
        return httpClientUrl;
    }

    public static void setBaseUrl(String serverAddress_l) {
        // Only the HTTP client URL changes; serverAddress is left alone. A base "x" gives
        // "x/kingWapServer/HttpClient".
        httpClientUrl = serverAddress_l + "/kingWapServer/HttpClient";
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        ServerConfig.deviceId = deviceId;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setChannelId(String channelId) {
        ServerConfig.channelId = channelId;
    }

    public static String getPlatformId() {
        return platformId;
    }

    public static void setPlatformId(String platformId) {
        ServerConfig.platformId = platformId;
    }


    // Builds the password page address without the "http://" prefix
    public static String getPasswordUrl() {
        // Needs either serverAddress or serverAddresses to be set first. The fallback also stores
        // the first list entry as the current address, so later getServerAddress calls see it.
        if (serverAddress == null) {
            serverAddress = serverAddresses[0];
        }
        String serverPath = serverAddress;
        if (serverPath.startsWith("http://")) {
            serverPath = serverPath.substring("http://".length(), serverPath.length());
        }
        if (!serverPath.endsWith("/")) {
            serverPath += "/";
        }
        return serverPath + "system/user/password.action";
    }

    public static int getUserLevel() {
        // Converts whatever GameInfo holds on each call; nothing is cached here.
        return ScreenInfo.toInt(GameInfo.getUserLevelValue());
    }

    public static long getSessionTime() {
        return ScreenInfo.toLong(GameInfo.getSessionTimeValue());
    }

    public static String getUserName() {
        return GameInfo.getUserName();
    }

    public static int getLoginStatus() {
        return loginStatus;
    }

    public static String getUserToken() {
        // Rebuilt on every call from the two parts, so a change to either part shows up at once.
        return GameInfo.getUserTokenPrefix() + GameInfo.getUserTokenSuffix();
    }

    public static String getSignature() {
        return GameInfo.getSignature();
    }

    public static String getCertificate() {
        return GameInfo.getCertificate();
    }

    public final static int FLAG_16 = 16;
    public final static int FLAG_32 = 32;
    public final static int FLAG_64 = 64;
    public final static int FLAG_128 = 128;
    public final static int FLAG_256 = 256;
    public final static int FLAG_512 = 512;
    public final static int FLAG_1024 = 1024;
    public final static int FLAG_2048 = 2048;
    public final static int FLAG_4096 = 4096;
    public final static int FLAG_8192 = 8192;
    public final static int FLAG_16384 = 16384;
    /**
     * FLAG_16384_B equals FLAG_16384, and the three 32768 constants share one value. A bit test
     * against one of them therefore matches the others too.
     */
    public final static int FLAG_32768_A = 32768;
    public final static int FLAG_16384_B = 16384;
    public final static int FLAG_32768_B = 32768;
    public final static int FLAG_32768_C = 32768;
}
