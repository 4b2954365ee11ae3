/*
 * Builds the menu as a horizontal LinearLayout window whose items share its width. Its position is
 * worked out from the ball's recorded offset when it attaches.
 */
package com.veldanix.yx.model.ui.circlefloat.menu;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldanix.yx.a.d.floatball.FloatBallManager;
import com.veldanix.yx.a.d.floatball.WindowParams;

/** The row of menu items beside the ball (at the manager's offsetX/offsetY), on the side away from its edge. */
public class FloatMenu extends LinearLayout {
    private final FloatBallManager manager;
    private final MenuCfg cfg;
    private WindowManager windowManager;

    public FloatMenu(Activity activity, FloatBallManager manager, MenuCfg cfg) {
        super(activity);
        this.manager = manager;
        this.cfg = cfg;
    }

    public void removeAllItems() {
        removeAllViews();
    }

    public void addItem(final MenuItem item) {
        ImageView view = new ImageView(getContext());
        view.setImageDrawable(item.drawable);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                item.action();
            }
        });
        // Width 0 with weight 1: each item gets an equal share of cfg.width and the full
        // cfg.height.
        addView(view, new LayoutParams(0, cfg.height, 1));
    }

    public void attachToWindow(WindowManager windowManager) {
        if (this.windowManager == null) {
            WindowManager.LayoutParams params = WindowParams.createFloatParams(getContext());
            params.width = cfg.width;
            params.height = cfg.height;
            // With screenWidth 1080, ball size 100 and a 300x80 menu: a ball at x 0 puts the menu
            // at x 100, to its right; a ball at x 980 puts it at 680, to its left. y centres the
            // menu on the ball, so offsetY 500 gives 510. The place is fixed at attach.
            boolean left = manager.offsetX + manager.getBallSize() / 2 < manager.screenWidth / 2;
            params.x = left ? manager.offsetX + manager.getBallSize() : manager.offsetX - cfg.width;
            params.y = manager.offsetY + (manager.getBallSize() - cfg.height) / 2;
            windowManager.addView(this, params);
            this.windowManager = windowManager;
        }
    }

    public void detachFromWindow(WindowManager windowManager) {
        if (this.windowManager != null) {
            // Removes through the window manager it was attached with, so closeMenu can pass its
            // own field; does nothing if not attached.
            this.windowManager.removeView(this);
            this.windowManager = null;
        }
    }

    public void closeMenu() {
        detachFromWindow(windowManager);
    }
}
