/*
 * Sets up Bugly crash reporting through a lazily created singleton. init reads the channel,
 * version and app id from manifest meta-data via UnionSDKTools, builds a UserStrategy, and hands
 * it all to CrashReport.initCrashReport. Uploading is turned on only when the process name from
 * DeviceUtils.getProcessName is null or equals the package name.
 */
package com.veldanix.unionSdk.union.utils;

import android.content.Context;

import com.veldanix.unionSdk.union.UnionSDKTools;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 捕捉异常信息管理类
 */
public class CrashReporter {
    private static CrashReporter instance = null;

    private String appId = "";//填bugly上申请的appId
    private String appChannel = "";//获取当前应用的渠道信息
    private String appVersion = "";//获取当前应用的版本号

    public static CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    public void init(Context context) {
        final CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context.getApplicationContext());
        this.appChannel = UnionSDKTools.getMetaData(context,"BUGLY_APP_CHANNEL");//获取当前应用的渠道信息
        this.appVersion = UnionSDKTools.getMetaData(context,"BUGLY_APP_VERSION");//获取当前应用的版本号
        String processName = DeviceUtils.getProcessName(android.os.Process.myPid());
        // 只在主进程上报
        strategy.setUploadProcess(processName == null || processName.equals(context.getApplicationContext().getPackageName()));
        strategy.setAppChannel(this.appChannel);
        strategy.setAppVersion(this.appVersion); // 自定义版本号
        strategy.setAppPackageName(context.getApplicationContext().getPackageName());// 自定义App包名

        this.appId = UnionSDKTools.getMetaData(context,"BUGLY_APPID");//填bugly上申请的appId
        // The app id is read last, and the call made after every strategy field is set, because
        // Bugly takes the strategy as it is at this call; the false argument is the debug flag.
        CrashReport.initCrashReport(context.getApplicationContext(), this.appId, false, strategy);
    }
}
