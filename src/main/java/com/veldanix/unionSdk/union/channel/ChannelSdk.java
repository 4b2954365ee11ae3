/*
 * Thin channel wrapper in which every method forwards to the process-wide SdkBridge singleton
 * fetched at construction, so several ChannelSdk objects share one bridge.
 */
package com.veldanix.unionSdk.union.channel;

import android.app.Activity;

import com.veldanix.unionSdk.union.param.UploadGameParams;

/**
 * The channel SDK as the union SDK drives it on the channel path; forwards to the shared bridge.
 */
public class ChannelSdk {
    SdkBridge bridge;

    /**
     * The Activity is not kept; only init passes its Activity on to the bridge, and the lifecycle
     * methods drop theirs.
     */
    public ChannelSdk(Activity context) {
        bridge = SdkBridge.getInstance();
    }

    public void init(Activity context) {
        bridge.init(context);
    }

    public void signIn() {
        bridge.signIn();
    }

    public void signOut() {
        bridge.signOut();
    }

    public void uploadGame(UploadGameParams params) {
        bridge.uploadGame(params);
    }

    public void onResume(Activity context) {
        bridge.onActivityResume();
    }

    public void onPause(Activity context) {
        bridge.onActivityPause();
    }

    public void onDestroy(Activity context) {
        bridge.onActivityDestroy();
    }
}
