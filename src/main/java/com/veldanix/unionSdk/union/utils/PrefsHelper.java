/*
 * A thin wrapper over one SharedPreferences file that keeps a single Editor for its whole
 * lifetime. getString reads straight through, and putString writes and commits at once, ignoring
 * null keys.
 */
package com.veldanix.unionSdk.union.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	private Context context;
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;

	public PrefsHelper(Context context, String file) {
		super();
		this.context = context;
		prefs = this.context.getSharedPreferences(file,
				Context.MODE_APPEND);
		editor = prefs.edit();
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		if (key != null) {
			editor.putString(key, value);
			editor.commit();
		}
	}
}
