/*
 * Every method shares one SocialSDKBase created when the class loads; Init only stores the
 * activity in it, and the other methods forward their calls and results unchanged.
 */
package org.garrivo.sdk.base;

import android.app.Activity;

/**
 * Facade over the SocialSDKBase plugins (attribution, advertising id). The app ships no plugin,
 * so the ids are empty and events go nowhere; Net trims every value, so none is null.
 */
public class PluginAction {
    private static final SocialSDKBase plugin = new SocialSDKBase();

    public static void Init(Activity activity) {
        // A later call replaces the activity, so the plugin keeps only the latest one.
        plugin.m_activity = activity;
    }

    public static String getGaid() {
        return plugin.getGaid();
    }

    public static String getFlyerId() {
        return plugin.getFlyerId();
    }

    public static void logEventByAppfler(String eventName, String eventInfo) {
        plugin.logEventByAppfler(eventName, eventInfo);
    }
}
