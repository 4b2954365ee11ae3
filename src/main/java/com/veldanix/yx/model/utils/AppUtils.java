/*
 * Reads application meta-data and keeps the SDK's values in the private "yx_sdk" preferences file.
 * Meta-data goes through meta, which turns a missing package entry or an empty bundle into null,
 * and getMetaData turns that null into ""; the getters built on it differ only in conversion.
 * Stored strings and the account list share the same preferences and are written with commit, so
 * each write has finished before the method returns.
 */
package com.veldanix.yx.model.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.veldanix.yx.model.bean.LoginInfo;
import com.veldanix.yx.model.centre.DialogController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Application meta-data, the SDK's saved values (token, mobile, uid, the account list). */
public class AppUtils {
    private static final String PREFS = "yx_sdk";

    private static Object meta(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The meta-data value as text; "" when missing. */
    public static String getMetaData(Context context, String key) {
        Object value = meta(context, key);
        // String.valueOf turns any bundle type into text: an int 5 becomes "5" and a Boolean true
        // becomes "true".
        return value == null ? "" : String.valueOf(value);
    }

    public static String getMetaString(Activity activity, String key) {
        return getMetaData(activity, key);
    }

    public static boolean getBoolMeta(Activity activity, String key) {
        // Only the exact text "true" counts. A meta-data value declared true arrives as a Boolean
        // and becomes "true" above, while "TRUE" or a missing key gives false.
        return "true".equals(getMetaData(activity, key));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getStoredString(Activity activity, String key) {
        // An absent key reads as "".
        return prefs(activity).getString(key, "");
    }

    public static void saveString(Activity activity, String key, String value) {
        prefs(activity).edit().putString(key, value).commit();
    }

    public static void putString(Activity activity, String key, String value) {
        saveString(activity, key, value);
    }

    /** The uid of the last account signed in on this device. */
    public static String getUid(Activity activity) {
        return getStoredString(activity, "uid");
    }

    /** The accounts signed in on this device, the most recent last. */
    public static List<LoginInfo> getAccountList(Activity activity) {
        List<LoginInfo> list = new ArrayList<>();
        try {
            // The list is one JSON array under "accounts"; an absent key parses as "[]" and gives
            // an empty list.
            JSONArray array = new JSONArray(prefs(activity).getString("accounts", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // optString gives "" for a missing field, and tip defaults to true when it is
                // absent.
                list.add(new LoginInfo(item.optString("u"), item.optString("userId"), item.optBoolean("tip", true)));
            }
        } catch (JSONException e) {
            // A parse error stops the loop, so the entries read before it are still returned.
            e.printStackTrace();
        }
        return list;
    }

    public static List<LoginInfo> loadAccounts(Activity activity) {
        return getAccountList(activity);
    }

    public static void saveAccountList(Activity activity, List<LoginInfo> list) {
        JSONArray array = new JSONArray();
        try {
            for (LoginInfo info : list) {
                // Each account is written with the same keys the reader expects: u, userId and
                // tip.
                array.put(new JSONObject().put("u", info.getU()).put("userId", info.getUserId()).put("tip", info.isTip()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole stored list is replaced; an empty list stores "[]".
        prefs(activity).edit().putString("accounts", array.toString()).commit();
    }

    /** True while an SDK screen is up (a sign-in already under way): another sign-in is dropped. */
    public static boolean isSessionLocked() {
        return DialogController.getInstance().isShowing();
    }

    public static boolean isAppInstalled(Activity activity, String packageName) {
        try {
            // Any package info means the package is installed; flags 0 asks for nothing extra.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
