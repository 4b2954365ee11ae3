/*
 * Holds a base context in a package-level static that attachBaseContext sets and OIADHelper reads.
 */
package org.garrivo.sdk.utils;

import android.content.Context;

/** The entry of the device id service: it needs the base context before anything else runs. */
public class MiitEntryInit {
    static Context baseContext;

    public static void attachBaseContext(Context base) {
        baseContext = base;
    }
}
