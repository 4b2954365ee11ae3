/*
 * FloatMenu shows drawable in an ImageView and calls action when that view is tapped.
 */
package com.veldanix.yx.model.ui.circlefloat.menu;

import android.graphics.drawable.Drawable;

/** One float-menu entry: its picture and what a tap does. */
public abstract class MenuItem {
    public final Drawable drawable;

    public MenuItem(Drawable drawable) {
        this.drawable = drawable;
    }

    public abstract void action();
}
