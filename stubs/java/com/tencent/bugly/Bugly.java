package com.tencent.bugly;

import android.content.Context;

/** Stand-in for the crash reporting SDK: it keeps the app id it was started with. */
public class Bugly {
    public static String appId;

    /**
     * The real call starts crash reporting; this one only stores the app id.
     */
    public static void init(Context context, String appId, boolean debug) {
        Bugly.appId = appId;
    }
}
