/*
 * Draws the ball as its own overlay window and moves it by rewriting that window's layout params.
 * Every move goes through moveTo, which also writes the position into the manager so the menu can
 * place itself. Touches are all consumed here: a small movement counts as a tap and goes to the
 * manager's onBallClick, while a larger one drags the ball and hides the menu. Slides are stepped
 * by ScrollHelper through onScrollChanged, once per frame through the post override. A
 * DelayedAction collapses the ball after each attach and each release.
 */
package com.veldanix.yx.model.ui.circlefloat.floatball;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.veldanix.yx.a.d.floatball.DelayedAction;
import com.veldanix.yx.a.d.floatball.FloatBallManager;
import com.veldanix.yx.a.d.floatball.FloatHost;
import com.veldanix.yx.a.d.floatball.ScrollHelper;
import com.veldanix.yx.a.d.floatball.WindowParams;

/**
 * The ball: a window at the screen's edge. A tap opens the menu; a drag moves it, and on release it slides to the
 * nearer side edge. Left alone for 3 s it slides half out of sight; a touch brings it back. Its place is kept in
 * the manager's offsetX/offsetY for the menu.
 */
public class FloatBall extends View implements FloatHost {
    /**
     * Milliseconds without a touch before collapse runs.
     */
    private static final int COLLAPSE_DELAY = 3000;
    /**
     * Duration in ms of both the snap-to-edge slide and the collapse slide.
     */
    private static final int SLIDE_TIME = 300;
    private final FloatBallManager manager;
    private final FloatBallCfg cfg;
    private final WindowManager.LayoutParams params;
    private final ScrollHelper scroller;
    /**
     * Platform distance a finger must travel before a touch counts as a drag.
     */
    private final int touchSlop;
    private final DelayedAction collapseLater = new DelayedAction() {
        @Override
        public void doWork() {
            collapse();
        }
    };
    /**
     * Null until attachToWindow; while null, moveTo changes params only.
     */
    private WindowManager windowManager;
    /**
     * Raw screen coordinates: down* is where the touch began, used for the slop test; last* is the
     * previous event, used for per-event drag deltas.
     */
    private int downX, downY, lastX, lastY;
    private boolean dragging;

    public FloatBall(Activity activity, FloatBallManager manager, FloatBallCfg cfg) {
        super(activity);
        this.manager = manager;
        this.cfg = cfg;
        setBackground(cfg.icon);
        params = WindowParams.createFloatParams(activity);
        params.width = cfg.size;
        params.height = cfg.size;
        scroller = new ScrollHelper(this);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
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

    /** Slides half out of sight at its side edge. */
    public void collapse() {
        // With screenWidth 1080 and size 100: at x 980 the centre 1030 is right of 540, so target
        // is 1030 and the ball slides 50 px right, half past the edge; at x 0 the target is -50.
        int target = params.x + cfg.size / 2 < manager.screenWidth / 2 ? -cfg.size / 2 : manager.screenWidth - cfg.size / 2;
        scroller.scrollBy(target - params.x, 0, SLIDE_TIME);
    }

    public void relayout() {
        moveTo(0, (manager.screenHeight - cfg.size) / 2);
    }

    private void moveTo(int x, int y) {
        params.x = x;
        // Only y is clamped, to 0..screenHeight-size; x is left free so collapse can push the ball
        // half off screen.
        params.y = Math.max(0, Math.min(y, manager.screenHeight - cfg.size));
        // Kept in step with the window so FloatMenu, which reads these when it attaches, opens
        // beside the ball's current place.
        manager.offsetX = params.x;
        manager.offsetY = params.y;
        if (windowManager != null) {
            windowManager.updateViewLayout(this, params);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                // A touch stops the pending collapse, and the clamp below pulls a collapsed ball
                // fully back on screen, e.g. x -50 becomes 0.
                collapseLater.cancel(this);
                moveTo(Math.max(0, Math.min(params.x, manager.screenWidth - cfg.size)), params.y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The x and y movements are added, so a touch that wanders more than touchSlop in
                // total becomes a drag; the menu is hidden once, at that moment.
                if (!dragging && Math.abs(x - downX) + Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    manager.hideMenu();
                }
                if (dragging) {
                    moveTo(params.x + x - lastX, params.y + y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Snaps to the nearer side: a centre left of the middle goes to 0, otherwise
                    // to screenWidth-size (980 in the example above).
                    int edge = params.x + cfg.size / 2 < manager.screenWidth / 2 ? 0 : manager.screenWidth - cfg.size;
                    scroller.scrollBy(edge - params.x, 0, SLIDE_TIME);
                } else {
                    // Fires the listener set in the constructor, which calls manager.onBallClick.
                    performClick();
                }
                // Every release, tap or drag, restarts the collapse countdown.
                collapseLater.schedule(this, COLLAPSE_DELAY);
                break;
        }
        // Consumes every event; without this, MOVE and UP would not reach this view after DOWN.
        return true;
    }

    public void attachToWindow(WindowManager windowManager) {
        if (this.windowManager == null) {
            // relayout runs before the field is set, so it only fills params for addView; setting
            // the field first would call updateViewLayout on a view not yet added.
            relayout();
            windowManager.addView(this, params);
            this.windowManager = windowManager;
            collapseLater.schedule(this, COLLAPSE_DELAY);
        }
    }

    public void detachFromWindow(WindowManager windowManager) {
        if (this.windowManager != null) {
            // Cancels first so no collapse is left pending after removal.
            collapseLater.cancel(this);
            windowManager.removeView(this);
            this.windowManager = null;
        }
    }

    /** ScrollHelper's next step runs with the next frame. */
    @Override
    public boolean post(Runnable action) {
        // postOnAnimation returns nothing, so true is always returned.
        postOnAnimation(action);
        return true;
    }

    /** ScrollHelper's step: moves by what the slide advanced (lastX, lastY to newX, newY). */
    @Override
    public void onScrollChanged(int lastX, int lastY, int newX, int newY) {
        moveTo(params.x + newX - lastX, params.y + newY - lastY);
    }

    @Override
    public void onScrollFinished() {
    }
}
