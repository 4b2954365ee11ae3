/*
 * Maps the device's active connection to one of six int codes: none, Wi-Fi, a mobile generation,
 * or plain mobile when the radio subtype is not one listed. Callers such as NetworkReceiver use
 * only the returned code.
 */
package com.garrivo.mobysdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** The kind of network the device is on. */
public class IntenetUtil {
    public static final int NETWORN_NONE = 0;
    public static final int NETWORN_WIFI = 1;
    public static final int NETWORN_2G = 2;
    public static final int NETWORN_3G = 3;
    public static final int NETWORN_4G = 4;
    public static final int NETWORN_MOBILE = 5;

    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so the method
        // returns NETWORN_NONE rather than throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORN_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORN_WIFI;
        }
        // Any connected network that is not Wi-Fi is classed by its telephony subtype here.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NETWORN_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return NETWORN_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORN_4G;
            // Subtypes not listed, such as HSPA, give NETWORN_MOBILE (5) rather than a generation.
            default:
                return NETWORN_MOBILE;
        }
    }
}
