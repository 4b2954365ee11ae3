/*
 * Runnable that posts its doWork once on a View after a delay, ignoring further schedule calls
 * until it runs or is cancelled.
 */
package com.veldanix.yx.a.d.floatball;

import android.view.View;

public abstract class DelayedAction implements Runnable {

    private boolean scheduled;

    public void cancel(View view) {
        this.scheduled = false;
        view.removeCallbacks(this);
    }

    public void schedule(View view, int delay) {
        if(!this.scheduled) {
            view.postDelayed(this, (long)delay);
            this.scheduled = true;
        }

    }

    public abstract void doWork();

    public final void run() {
        this.doWork();
        // Cleared only after doWork returns, so a schedule call made from inside doWork is
        // ignored.
        this.scheduled = false;
    }
}
