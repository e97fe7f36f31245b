package com.zenbevio.pay.sdk.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * The phone's ids the wallet requests carry: IMEI and IMSI from the TelephonyManager, the Wi-Fi MAC
 * from the WifiManager. An id the app may not read (no permission, or a newer Android that hides it)
 * or that the phone lacks is "".
 */
public final class DeviceInfo {

    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context;
    }

    public static DeviceInfo from(Context context) {
        return new DeviceInfo(context);
    }

    @SuppressWarnings("deprecation")
    public String getImei() {
        try {
            // SecurityException is a RuntimeException, so a missing permission lands in the catch.
            return orEmpty(telephony().getDeviceId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public String getImsi() {
        try {
            return orEmpty(telephony().getSubscriberId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public String getMac() {
        try {
            // The application context is used for the Wi-Fi service, which avoids holding an
            // activity from it.
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // getConnectionInfo may return null; the address in it may also be null.
            return info == null ? "" : orEmpty(info.getMacAddress());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private TelephonyManager telephony() {
        // A null manager throws NullPointerException in the callers, which their catch turns into
        // "".
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
