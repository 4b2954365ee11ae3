/*
 * Device and app facts the SDK reports: meta-data as text, the Android id, a per-install UUID and
 * the screen size. Each method reads through the given context and returns text, using "" rather
 * than null for a missing value.
 */
package org.garrivo.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.UUID;

public class MGSDKUtils {

    /** The application's meta-data value as text; "" when the key is missing. */
    public static String getStringMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** An int meta-data value, as text. */
    public static String getIntMetaData(Context context, String key) {
        // An int 42 declared in meta-data comes back as "42" through getStringMetaData.
        return getStringMetaData(context, key);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings may return null, so callers always get a string.
        return id == null ? "" : id;
    }

    /** This install's id: made once, then kept in the MGSDK_FILE prefs. */
    public static String UUID(Context context, String lang) {
        SharedPreferences prefs = context.getSharedPreferences("MGSDK_FILE", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", "");
        // Only the first call generates an id. apply writes it in the background, and the same
        // value is returned afterwards until the app's data is cleared.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /** The screen size in pixels, as "width*height". */
    public static String getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a 1080 by 2400 display gives "1080*2400".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
