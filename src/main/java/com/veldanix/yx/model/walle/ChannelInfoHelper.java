/*
 * Finds the installed APK's path through the context and hands it to ChannelInfoParser to read the
 * channel, falling back to a caller-given default when no channel info is parsed.
 */
package com.veldanix.yx.model.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public final class ChannelInfoHelper {

    @Nullable
    public static String getChannelOrDefault(@NonNull Context context) {
        return getChannel(context, "");
    }

    @Nullable
    public static String getChannel(@NonNull Context context, @NonNull String defaultChannel) {
        ChannelInfo channelInfo = getChannelInfo(context);
        // The default is used only when no ChannelInfo was parsed; a parsed info's channel is
        // returned as is.
        return channelInfo != null ? channelInfo.getChannel() : defaultChannel;
    }

    @Nullable
    public static ChannelInfo getChannelInfo(@NonNull Context context) {
        String apkPath = getApkSourceDir(context);
        Log.e("apkPath", "apkPath:" + apkPath);
        // A null or empty path skips parsing and gives null, which getChannel turns into the
        // default.
        return TextUtils.isEmpty(apkPath) ? null : ChannelInfoParser.parseChannelInfo(new File(apkPath));
    }

    @Nullable
    private static String getApkSourceDir(@NonNull Context context) {
        String sourceDir = null;
        // Any Throwable while reading ApplicationInfo is logged and leaves the path null.
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            Log.e("applicationInfo:", "applicationInfo:" + applicationInfo);
            if (applicationInfo != null) {
                sourceDir = applicationInfo.sourceDir;
            }

        } catch (Throwable e) {
            Log.e("Throwable:", "e:" + e.toString());
        }
        return sourceDir;
    }

}
