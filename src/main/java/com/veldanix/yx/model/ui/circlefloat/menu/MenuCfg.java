/*
 * Pixel width and height of the float menu window; every item is as tall as the menu.
 */
package com.veldanix.yx.model.ui.circlefloat.menu;

public class MenuCfg {
    public final int width;
    public final int height;

    public MenuCfg(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
