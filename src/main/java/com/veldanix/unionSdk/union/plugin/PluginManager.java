/*
 * Routes the game's lifecycle and account calls to the channel SDK bridge, with init() deciding
 * whether a plugin is kept. Sign-in, sign-out, role upload, resume, pause and destroy go to the
 * plugin only when it was kept, and are quietly dropped otherwise. Start, restart, stop, finish,
 * permission results and new intents always reach SdkBridge.getInstance(), whether or not init()
 * ran. init() has to run before startGame() for sign-in to happen at all.
 */
package com.veldanix.unionSdk.union.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.veldanix.unionSdk.union.UnionSdkManager;
import com.veldanix.unionSdk.union.channel.SdkBridge;
import com.veldanix.unionSdk.union.param.EventParams;
import com.veldanix.unionSdk.union.param.UploadGameParams;

/**
 * The union SDK's plugins. Where the game runs on no channel SDK of its own (channel type 1 on a
 * channel other than "1"), the channel SDK is its plugin: init, sign-in, sign-out, role data and
 * the activity's life reach it here. The platform centre (switch account), the plugin panel
 * (exit) and activity results always go to the channel SDK.
 */
public class PluginManager {
    private static PluginManager instance;
    /**
     * Null until init() keeps the bridge. Every call that reads this field checks for null first,
     * so a call made before init() does nothing.
     */
    private SdkBridge plugin;

    public static PluginManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        UnionSdkManager manager = UnionSdkManager.getInstance();
        // The bridge is kept when the channel type is anything but 1, or when the channel id is
        // "1" whatever the type. For example, type 1 on channel "5" leaves plugin null, while type
        // 2 on channel "5" sets it.
        if (manager.getChannelType() != 1 || "1".equals(manager.getChannelId())) {
            plugin = SdkBridge.getInstance();
            plugin.init(activity);
        }
    }

    public void startGame() {
        if (plugin != null) {
            plugin.signIn();
        }
    }

    public void signOut() {
        if (plugin != null) {
            plugin.signOut();
        }
    }

    public void uploadGameInfo(UploadGameParams params) {
        if (plugin != null) {
            plugin.uploadGame(params);
        }
    }

    public void openPlatformCenter() {
        SdkBridge.getInstance().switchAccount();
    }

    public void showPluginPanel() {
        SdkBridge.getInstance().exit();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkBridge.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkBridge.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onNewIntent(Intent intent) {
        SdkBridge.getInstance().onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void forwardBundleToPlugins(Bundle extras) {
    }

    public void reportEvent(EventParams eventParams) {
    }

    public void onActivityStart(Activity activity) {
        SdkBridge.getInstance().onActivityStart(activity);
    }

    public void onActivityRestart(Activity activity) {
        SdkBridge.getInstance().onActivityRestart();
    }

    public void onActivityStop(Activity activity) {
        SdkBridge.getInstance().onActivityStop();
    }

    /**
     * Finishing the activity is passed on to the bridge as a back press.
     */
    public void onActivityFinish(Activity activity) {
        SdkBridge.getInstance().onBackPressed();
    }

    public void onActivityResume(Activity activity) {
        if (plugin != null) {
            plugin.onActivityResume();
        }
    }

    public void onActivityPause(Activity activity) {
        if (plugin != null) {
            plugin.onActivityPause();
        }
    }

    public void onActivityDestroy(Activity activity) {
        if (plugin != null) {
            plugin.onActivityDestroy();
        }
    }
}
