/*
 * Debug and error logging under the "GDTAction" tag. logTagged puts its own tag before the
 * message, and the format methods run String.format, so a bad format throws instead of logging.
 */
package com.qq.gdt.action.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "GDTAction";

    public static void logTagged(String tag, String format, Object... args) {
        Log.d(TAG, tag + ": " + String.format(format, args));
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    public static void logFormat(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
