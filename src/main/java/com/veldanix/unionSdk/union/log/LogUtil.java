/*
 * Writes error and debug lines to Android's log under one fixed tag.
 */
package com.veldanix.unionSdk.union.log;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "UnionSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
