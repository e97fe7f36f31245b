package com.zenbevio.pay.sdk.net;

import java.nio.charset.StandardCharsets;

/**
 * Stands where the SDK decoded its two hidden Base64 constants: the wallet server's base URL
 * (BaseNetTask) and the request signing key (HttpPoster). It decodes nothing. For those two
 * constants it hands out the settings WalletSettings.serverUrl and WalletSettings.signKey, and
 * for any other string no bytes.
 */
public final class Base64Codec {

    private static final String SERVER_URL = "aHR0cHM6Ly95aW50b25nLmNvbS5jbi9zZWN1cmVfc2VydmVyLw==";
    private static final String SIGN_KEY = "MzQeBiFkVlKrVQXyShitHeB5QqeeZSCpXoMzELFcDqDtXTY1RhE=";

    private Base64Codec() {
    }

    /**
     * Only an exact match counts; any other input, null included, gives an empty array and never
     * null.
     */
    public static byte[] decode(String hidden) {
        String value = SERVER_URL.equals(hidden) ? WalletSettings.serverUrl
                : SIGN_KEY.equals(hidden) ? WalletSettings.signKey : null;
        // An unset setting also gives zero bytes.
        return value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
    }
}
