/*
 * Resolves resource ids through the application context stored by init, so getResId works only
 * after init has run, and it gives 0 for an unknown name.
 */
package com.veldanix.yx.model.utils;

import android.app.Activity;
import android.content.Context;

/** Resource ids by name and type, in the package init was given. */
public class ResIdUtils {
    private static Context context;

    public static void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    public static int getResId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
