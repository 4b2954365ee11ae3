/*
 * A lazily made singleton whose init() passes the context and version straight to
 * Game15YXSDK.initOaidSDK. It holds no state of its own.
 */
package com.veldanix.unionSdk.union.utils;

import android.content.Context;

import com.veldanix.yx.Game15YXSDK;

/**
 * The OAID comes from the channel SDK's OAID service.
 */
public class OaIdHelper {
    private static OaIdHelper instance;

    public static OaIdHelper getInstance() {
        if (instance == null) {
            instance = new OaIdHelper();
        }
        return instance;
    }

    public void init(Context context, int version) {
        Game15YXSDK.getInstance().initOaidSDK(context, version);
    }
}
