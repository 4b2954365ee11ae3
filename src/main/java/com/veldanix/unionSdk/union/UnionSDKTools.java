/*
 * Static helpers over one private SharedPreferences file, over application meta-data and for
 * building agreement JSON entries. Absent preference keys read back as "" or false rather than
 * null.
 */
package com.veldanix.unionSdk.union;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldanix.unionSdk.union.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionSDKTools {
    private static final String PREFS = "union_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getStringKeyForValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setSharePreferences(Context context, String key, String value) {
        // commit writes synchronously, so the value is stored when this returns, and the calling
        // thread waits for the write.
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Application meta-data as text, "" when missing.
     */
    public static String getMetaData(Context context, String key) {
        String value = DeviceUtils.getMetaData(context, key);
        // Absent meta-data becomes "" so that callers never receive null.
        return value == null ? "" : value;
    }

    /**
     * An agreement entry: its name, the text area that links to it, and its page.
     */
    public static JSONObject setJson(String name, String area, String url) throws JSONException {
        // A null name, area or url leaves that key out, because JSONObject.put with a null value
        // removes the mapping.
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("area", area);
        json.put("url", url);
        return json;
    }
}
