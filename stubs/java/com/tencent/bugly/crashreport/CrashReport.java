package com.tencent.bugly.crashreport;

import android.content.Context;

/** Stand-in for the crash reporting SDK's report entry: it keeps the strategy it was given. */
public class CrashReport {
    public static String appId;
    public static UserStrategy strategy;

    public static class UserStrategy {
        public String channel;
        public String version;
        public String packageName;
        public boolean uploadProcess;

        public UserStrategy(Context context) {
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }

        public UserStrategy setAppChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public UserStrategy setAppVersion(String version) {
            this.version = version;
            return this;
        }

        public UserStrategy setAppPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }
    }

    /**
     * The real call starts crash reporting; this one only stores the id and the strategy.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.strategy = strategy;
    }
}
