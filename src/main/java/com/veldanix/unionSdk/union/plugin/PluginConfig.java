/*
 * A lazily made singleton. load() reads the properties asset into a map, getSdkParams() wraps that
 * map, and getMetaData() reads the application's manifest meta-data. load() must run first, since
 * before it getSdkParams() returns null.
 */
package com.veldanix.unionSdk.union.plugin;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.veldanix.unionSdk.union.param.SDKParams;
import com.veldanix.unionSdk.union.utils.DeviceUtils;

import java.util.Map;

/**
 * The union SDK's settings from assets/union_sdk.properties and the application meta-data.
 */
public class PluginConfig {
    private static PluginConfig instance;
    private Map<String, String> params;

    public static PluginConfig getInstance() {
        if (instance == null) {
            instance = new PluginConfig();
        }
        return instance;
    }

    public void load(Activity activity) {
        params = DeviceUtils.loadAssetProperties(activity, "union_sdk.properties");
    }

    /**
     * null when there are no settings.
     */
    public SDKParams getSdkParams(Activity activity) {
        return params == null ? null : new SDKParams(params);
    }

    public Bundle getMetaData(Activity activity) {
        Bundle metaData = null;
        try {
            metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Never returns null: a missing package and an app without meta-data both give an empty
        // Bundle, so callers can read keys without a null check.
        return metaData == null ? new Bundle() : metaData;
    }
}
