/*
 * Coordinates a floating ball, its popup menu and a status-bar view, all added through the
 * activity's WindowManager. The constructor measures the screen before building the three views,
 * each given this manager. Menu items accumulate through addMenuItem and reach the menu only when
 * show runs; display attaches the status bar and ball with the menu detached, dismiss removes all
 * three, and a shown flag stops either from repeating. A ball click opens the menu when items
 * exist, otherwise it notifies the close listener.
 */
package com.veldanix.yx.a.d.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.veldanix.yx.core.log.Logger;
import com.veldanix.yx.model.ui.circlefloat.floatball.FloatBall;
import com.veldanix.yx.model.ui.circlefloat.floatball.FloatBallCfg;
import com.veldanix.yx.model.ui.circlefloat.floatball.StatusBarView;
import com.veldanix.yx.model.ui.circlefloat.menu.FloatMenu;
import com.veldanix.yx.model.ui.circlefloat.menu.MenuCfg;
import com.veldanix.yx.model.ui.circlefloat.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class FloatBallManager {

    private FloatBall floatBall;
    private StatusBarView statusBar;
    private FloatMenu floatMenu;
    public int offsetX;
    public int offsetY;
    public int screenWidth;
    public int screenHeight;
    private CloseListener closeListener;
    private boolean shown = false;
    private Context context;
    private WindowManager windowManager;
    private FloatCondition condition;
    /**
     * Source list for the menu; it is only appended to, and refreshMenu rebuilds the menu from it
     * each time.
     */
    private List<MenuItem> menuItems = new ArrayList<MenuItem>();
    private Activity activity;

    public FloatBallManager(Activity activity, FloatBallCfg ballCfg, MenuCfg menuCfg) {
        this.activity = activity;
        windowManager = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        // Runs before the views are created, so screenWidth and screenHeight are already filled
        // when each view receives this manager.
        this.updateScreenSize();
        this.floatBall = new FloatBall(this.activity, this, ballCfg);
        this.floatMenu = new FloatMenu(this.activity, this, menuCfg);
        this.statusBar = new StatusBarView(this.activity, this);
    }

    private void refreshMenu() {
        // Clearing first keeps the menu equal to the list: with five items shown, adding a sixth
        // and calling show again leaves six items, not eleven.
        floatMenu.removeAllItems();
        Logger.debug("111:"+menuItems.size());
        for (MenuItem menuItem : menuItems) {
            floatMenu.addItem(menuItem);
        }
    }

    public FloatBallManager addMenuItem(MenuItem menuItem) {
        menuItems.add(menuItem);
        return this;
    }

    public void show() {
        Logger.debug("dddddd");
        this.refreshMenu();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Screen size is re-read before relayout so the stored values are current when it runs; a
        // rotation, for example, swaps width and height.
        updateScreenSize();
        this.relayout();
    }

    public int getBallSize() {
        return this.floatBall.getSize();
    }

    /**
     * 更新屏幕宽高
     */
    public void updateScreenSize() {
        // getSize needs API 13; older releases fall back to the Display width and height getters.
        // Both give pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        } else {
            screenWidth = windowManager.getDefaultDisplay().getWidth();
            screenHeight = windowManager.getDefaultDisplay().getHeight();
        }
    }

    /**
     * 获取statusbar高度
     */
    public int getStatusBarHeight() {
        return statusBar.getStatusBarHeight();
    }

    /**
     * 收起
     */
    public void collapse() {
        this.floatBall.collapse();
    }

    /**
     * 显示
     */
    public void display() {

        // 检测权限
        if(activity==null){
            // This permission check runs only when no activity was given; then a missing condition
            // makes display do nothing, and a denied permission calls checkPermission instead of
            // showing.
            if (condition == null) {
                return;
            }

            if (!condition.hasPermission(context)) {
                condition.checkPermission();
                return;
            }
        }
        // Repeat calls are ignored until dismiss clears the flag, so the attach calls below are
        // not repeated.
        if (shown) {
            return;
        }

        shown = true;

        // 浮标
        floatBall.setVisibility(View.VISIBLE);
        statusBar.attachToWindow(windowManager);
        floatBall.attachToWindow(windowManager);
        // Detaching the menu means display always starts with the menu closed.
        floatMenu.detachFromWindow(windowManager);

    }

    /**
     * 隐藏菜单
     */
    public void hideMenu() {
        floatMenu.closeMenu();
    }

    /**
     * Keeps the ball visible and the menu detached, so a layout change also closes any open menu.
     */
    public void relayout() {
        floatBall.setVisibility(View.VISIBLE);
        floatBall.relayout();

        // menu
        floatMenu.detachFromWindow(windowManager);

    }

    public void onBallClick() {
        // With an empty list the click goes to the close listener instead, and only when one is
        // set.
        if(menuItems!=null&&menuItems.size()>0){
            floatMenu.attachToWindow(windowManager);
        }else {
            if (closeListener != null) {
                closeListener.onDismiss();
            }
        }

    }

    public void dismiss() {

        // Mirrors display: does nothing unless shown, then detaches ball, menu and status bar in
        // that order.
        if (!shown) {
            return;
        }

        shown = false;

        floatBall.detachFromWindow(windowManager);
        floatMenu.detachFromWindow(windowManager);
        statusBar.detachFromWindow(windowManager);

    }

    public interface CloseListener {
        void onDismiss();
    }

    /**
     * Consulted by display only when no activity was given.
     */
    public interface FloatCondition {

        boolean hasPermission(Context context);

        boolean checkPermission();
    }
}
