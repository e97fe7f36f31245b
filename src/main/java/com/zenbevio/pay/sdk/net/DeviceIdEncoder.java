package com.zenbevio.pay.sdk.net;

import android.util.Base64;

/**
 * Encodes the machine id bytes (partner id + user id, UTF-8) as standard Base64 without line
 * breaks, the text form the wallet requests carry in machine_id.
 */
public final class DeviceIdEncoder {

    private static final DeviceIdEncoder INSTANCE = new DeviceIdEncoder();

    private DeviceIdEncoder() {
    }

    public static DeviceIdEncoder getInstance() {
        return INSTANCE;
    }

    public String encode(byte[] data) {
        // NO_WRAP keeps the id on one line; the default flags would insert a line break every 76
        // characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
