package com.veldanix.yx.model.ui.circlefloat.floatball;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.veldanix.yx.a.d.floatball.FloatBallManager;
import com.veldanix.yx.a.d.floatball.FloatHost;
import com.veldanix.yx.a.d.floatball.WindowParams;

/** The ball: a window at the screen's edge; a tap opens the menu. */
public class FloatBall extends View implements FloatHost {
    private final FloatBallManager manager;
    private final FloatBallCfg cfg;
    private final WindowManager.LayoutParams params;
    private boolean attached;

    public FloatBall(Activity activity, FloatBallManager manager, FloatBallCfg cfg) {
        super(activity);
        this.manager = manager;
        this.cfg = cfg;
        setBackground(cfg.icon);
        params = WindowParams.createFloatParams(activity);
        params.width = cfg.size;
        params.height = cfg.size;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatBall.this.manager.onBallClick();
            }
        });
    }

    public int getSize() {
        return cfg.size;
    }

    public void collapse() {
    }

    public void relayout() {
        params.x = 0;
        params.y = (manager.screenHeight - cfg.size) / 2;
    }

    public void attachToWindow(WindowManager windowManager) {
        if (!attached) {
            relayout();
            windowManager.addView(this, params);
            attached = true;
        }
    }

    public void detachFromWindow(WindowManager windowManager) {
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
    }

    @Override
    public void onScrollChanged(int lastX, int lastY, int newX, int newY) {
    }

    @Override
    public void onScrollFinished() {
    }
}
