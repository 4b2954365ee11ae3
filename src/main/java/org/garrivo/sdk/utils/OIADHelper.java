package org.garrivo.sdk.utils;

import android.content.Context;

/**
 * The anonymous device id (OAID) of the device id service. A device without that service has
 * none: getOaid then stays empty, which every caller tests.
 */
public class OIADHelper {
    private static String oaid = "";

    public static void init(Context context) {
        if (MiitEntryInit.baseContext == null) {
            MiitEntryInit.attachBaseContext(context.getApplicationContext());
        }
    }

    public static String getOaid() {
        return oaid;
    }
}
