/*
 * All four lookups go through id, which asks the context's resources for a name of the given type
 * in the context's own package; an unknown name gives 0. getLayout and getLayoutId differ only in
 * parameter type.
 */
package com.veldanix.yx.model.utils;

import android.app.Activity;
import android.content.Context;

/** Resource ids by name, in the running package. */
public class LayoutUtils {
    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Activity activity, String name) {
        return id(activity, name, "layout");
    }

    public static int getLayoutId(Context context, String name) {
        return id(context, name, "layout");
    }

    public static int getDrawableId(Activity activity, String name) {
        return id(activity, name, "drawable");
    }

    public static int getId(Context context, String name) {
        return id(context, name, "id");
    }
}
