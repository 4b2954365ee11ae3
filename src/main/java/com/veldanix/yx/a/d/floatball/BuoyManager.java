/*
 * Builds and controls one floating ball with a five-entry popup menu on top of an activity. init
 * stores the activity, sizes the ball at 50dp pinned left-center and the menu at 180 by 40dp,
 * creates the FloatBallManager and then adds the menu entries, whose closing show call copies them
 * into the menu. show and hide only forward to that manager's display and dismiss, so init must
 * run first or both dereference a null manager. Each entry first closes the menu and then opens a
 * dialog.
 */
package com.veldanix.yx.a.d.floatball;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.ui.circlefloat.floatball.FloatBallCfg;
import com.veldanix.yx.model.ui.circlefloat.menu.MenuCfg;
import com.veldanix.yx.model.ui.circlefloat.menu.MenuItem;
import com.veldanix.yx.model.utils.LayoutUtils;

public class BuoyManager {
    static BuoyManager instance;
    /**
     * Set by init before addMenuItems runs; the menu actions read it only when tapped, so they use
     * whichever activity init stored last.
     */
    Activity activity;

    private FloatBallManager floatManager;

    /**
     * Icons are looked up by drawable name through LayoutUtils; the first entry resolves against
     * the parameter and the rest against the field, which init has already set to the same
     * activity.
     */
    private void addMenuItems(Activity activity) {
        MenuItem userItem = new MenuItem(activity.getResources().getDrawable(LayoutUtils.getDrawableId(this.activity, "buoy_icon_user"))) {
            @Override
            public void action() {
                floatManager.hideMenu();
                // The four web entries all pass "0" as the third argument and differ only in their
                // WEB_TYPE: USER, GAME, SERVICE or GIFT.
                DialogController.getInstance().showWebDialog(BuoyManager.this.activity, DialogController.WEB_TYPE.USER, "0");
            }
        };
        MenuItem gameItem = new MenuItem(this.activity.getResources().getDrawable(LayoutUtils.getDrawableId(this.activity, "buoy_icon_game"))) {
            @Override
            public void action() {
                floatManager.hideMenu();
                DialogController.getInstance().showWebDialog(BuoyManager.this.activity, DialogController.WEB_TYPE.GAME, "0");
            }
        };
        MenuItem serviceItem = new MenuItem(this.activity.getResources().getDrawable(LayoutUtils.getDrawableId(this.activity, "buoy_icon_service"))) {
            @Override
            public void action() {
                floatManager.hideMenu();
                DialogController.getInstance().showWebDialog(BuoyManager.this.activity, DialogController.WEB_TYPE.SERVICE, "0");
            }
        };

        MenuItem giftItem = new MenuItem(this.activity.getResources().getDrawable(LayoutUtils.getDrawableId(this.activity, "buoy_icon_gift"))) {
            @Override
            public void action() {
                floatManager.hideMenu();
                DialogController.getInstance().showWebDialog(BuoyManager.this.activity, DialogController.WEB_TYPE.GIFT, "0");
            }
        };

        MenuItem cancelItem = new MenuItem(this.activity.getResources().getDrawable(LayoutUtils.getDrawableId(this.activity, "buoy_icon_cancel"))) {
            @Override
            public void action() {
                floatManager.hideMenu();
                // The last entry opens the account dialog instead of a web page.
                CentreManager.getInstance().showAccountDialog();
            }
        };


        // The chain order is the order the items are added to the menu; this show only copies the
        // list into the menu and puts nothing on screen, which the show method of this class does
        // through display.
        floatManager.addMenuItem(userItem).addMenuItem(gameItem).addMenuItem(serviceItem).addMenuItem(giftItem).addMenuItem(cancelItem).show();

    }

    public static BuoyManager getInstance() {
        if (instance == null) {
            instance = new BuoyManager();
        }

        return instance;
    }

    public void show() {
        floatManager.display();
    }

    public void init(Activity activity) {
        this.activity = activity;
        // 悬浮球
        int ballSize = com.veldanix.yx.core.ui.floatball.util.DensityUtils.dp2px(activity, 50);
        Drawable drawable = activity.getResources().getDrawable(LayoutUtils.getDrawableId(activity, "buoy_logo"));
        FloatBallCfg ballCfg = new FloatBallCfg(ballSize, drawable, FloatBallCfg.Gravity.LEFT_CENTER);

        int menuWidth = com.veldanix.yx.core.ui.floatball.util.DensityUtils.dp2px(activity, 180);
        int menuHeight = com.veldanix.yx.core.ui.floatball.util.DensityUtils.dp2px(activity, 40);
        MenuCfg menuCfg = new MenuCfg(menuWidth, menuHeight);
        // Constructing the manager also measures the screen and builds the ball, menu and
        // status-bar views, but attaches nothing to the window yet.
        floatManager = new FloatBallManager(activity, ballCfg, menuCfg);
        addMenuItems(activity);
    }

    public void hide() {
        floatManager.dismiss();
    }
}
