package com.bytedance.applog;

import android.content.Context;

/** Stand-in for the analytics SDK: it keeps its settings and counts the page resumes. */
public class AppLog {
    public static InitConfig config;
    public static int resumes;

    /**
     * This needs setLogger called first, unlike the real SDK.
     */
    public static void init(Context context, InitConfig config) {
        AppLog.config = config;
        config.logger.log("AppLog init " + config.appId, null);
    }

    public static void onResume(Context context) {
        resumes++;
    }

    public static void onPause(Context context) {
    }
}
