/*
 * Immutable settings that FloatBall reads: size is used as both the width and the height of its
 * window in pixels, and icon as its background.
 */
package com.veldanix.yx.model.ui.circlefloat.floatball;

import android.graphics.drawable.Drawable;

/** The ball's size, picture and starting edge. */
public class FloatBallCfg {
    public final int size;
    public final Drawable icon;
    public final Gravity gravity;

    public enum Gravity {
        LEFT_CENTER
    }

    public FloatBallCfg(int size, Drawable icon, Gravity gravity) {
        this.size = size;
        this.icon = icon;
        this.gravity = gravity;
    }
}
