/*
 * Callbacks and posting methods that ScrollHelper needs from whatever view it animates.
 */
package com.veldanix.yx.a.d.floatball;

import android.content.Context;

public interface FloatHost {

    public void onScrollChanged(int lastX, int lastY, int newX, int newY);
    public void onScrollFinished();
    public Context getContext();
    boolean post(Runnable action);
    boolean removeCallbacks(Runnable action);


}
