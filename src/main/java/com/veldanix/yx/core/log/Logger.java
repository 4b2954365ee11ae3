/*
 * Static helpers that write to Android's log under the shared tag "yx", at debug or info level.
 */
package com.veldanix.yx.core.log;

import android.util.Log;

public class Logger {
    protected static final String TAG = "yx";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
