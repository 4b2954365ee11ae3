/*
 * Wraps an activity so finish can be called on it; getInstance builds a new wrapper on every call
 * instead of sharing one.
 */
package com.veldanix.yx.model.utils.helper;

import android.app.Activity;

public class ActivityHelper {
    private final Activity activity;

    private ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public static ActivityHelper getInstance(Activity activity) {
        return new ActivityHelper(activity);
    }

    public void finish() {
        activity.finish();
    }
}
