package com.zenbevio.pay.sdk.net;

/**
 * Settings of the wallet SDK, in place of its two hidden constants (see Base64Codec). serverUrl is
 * the wallet server's base address, ending in "/" (the tasks add "/llwalletInit.htm" and so on);
 * signKey is the key JsonSigner signs every request with. Defaults: system properties wallet.url
 * and wallet.key, else "" (no server: every request fails with CONN_FAIL). Both are read once,
 * when the first wallet task class (BaseNetTask) or HttpPoster loads, so set them before that.
 */
public final class WalletSettings {

    /**
     * An empty value stays empty, and nothing here adds the trailing "/" the tasks expect.
     */
    public static String serverUrl = System.getProperty("wallet.url", "");
    public static String signKey = System.getProperty("wallet.key", "");

    private WalletSettings() {
    }
}
