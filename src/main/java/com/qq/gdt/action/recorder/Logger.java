/*
 * Logs under the "GDTAction" tag. i and log run String.format first, so a format with a
 * placeholder but no matching argument throws instead of logging.
 */
package com.qq.gdt.action.recorder;

import android.util.Log;

public class Logger {
    private static final String TAG = "GDTAction";

    public static void i(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void log(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
