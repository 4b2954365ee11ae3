/*
 * Holds a view added through WindowParams.createBuoyParams and reports the status bar height;
 * attached makes attach and detach each act only once per state.
 */
package com.veldanix.yx.model.ui.circlefloat.floatball;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.veldanix.yx.a.d.floatball.FloatBallManager;
import com.veldanix.yx.a.d.floatball.WindowParams;

/** A zero-sized window whose offset tells the status bar's height. */
public class StatusBarView extends View {
    private boolean attached;

    public StatusBarView(Activity activity, FloatBallManager manager) {
        super(activity);
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform's status_bar_height dimension, and gives 0 if that resource is not
        // found.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void attachToWindow(WindowManager windowManager) {
        if (!attached) {
            windowManager.addView(this, WindowParams.createBuoyParams(getContext()));
            attached = true;
        }
    }

    public void detachFromWindow(WindowManager windowManager) {
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
    }
}
