/*
 * Drives a linear Scroller frame by frame by reposting itself on the host, reporting each step as
 * previous and new positions through onScrollChanged and calling onScrollFinished once the
 * Scroller is done.
 */
package com.veldanix.yx.a.d.floatball;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class ScrollHelper implements Runnable {


    private int lastX;
    private int lastY;
    private FloatHost host;
    private Scroller scroller;

    public ScrollHelper(FloatHost host) {
        this.host = host;
        this.scroller = new Scroller(host.getContext(), new LinearInterpolator());
    }

    /**
     * Starting at 0,0 makes the positions cumulative offsets: scrollBy(100, 0, 200) moves x
     * linearly from 0 to 100 over 200 ms, and each step's movement is newX minus lastX.
     */
    public void scrollBy(int dx, int dy, int duration) {
        this.startScroll(0, 0, dx, dy, duration);
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        this.scroller.startScroll(startX, startY, dx, dy, duration);
        // Removing any pending post first keeps only one frame loop running when a scroll restarts
        // mid-flight.
        this.host.removeCallbacks(this);
        this.host.post(this);
        this.lastX = startX;
        this.lastY = startY;
    }

    public boolean isScrolling() {
        return !this.scroller.isFinished();
    }

    public void run() {
        if(this.scroller.computeScrollOffset()) {
            int newX = this.scroller.getCurrX();
            int newY = this.scroller.getCurrY();
            this.host.onScrollChanged(this.lastX, this.lastY, newX, newY);
            // Reposting before updating lastX is fine because the posted run executes later, after
            // these assignments.
            this.host.post(this);
            this.lastX = newX;
            this.lastY = newY;
        } else {
            this.host.removeCallbacks(this);
            this.host.onScrollFinished();
        }

    }
}
