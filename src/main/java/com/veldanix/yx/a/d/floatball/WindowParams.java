/*
 * Builds WindowManager.LayoutParams for floating views anchored at the top-left, so x and y act as
 * offsets from that corner. The window type depends on the context: an Activity gets an
 * application window, and any other context gets an overlay type chosen by API level.
 * createFloatParams is the non-focusable form of createFocusableFloatParams, while
 * createBuoyParams gives a zero-size translucent window.
 */
package com.veldanix.yx.a.d.floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

public class WindowParams {

    public WindowParams() {
    }

    public static WindowManager.LayoutParams createFloatParams(Context context) {
        return createFocusableFloatParams(context, false);
    }

    /**
     * FLAG_NOT_FOCUSABLE is added only for non-focusable windows; the other flags are always set.
     */
    public static WindowManager.LayoutParams createFocusableFloatParams(Context context, boolean focusable) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Flags are OR-ed in here, unlike createBuoyParams, which assigns its flags outright.
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if(!focusable) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them to this window as ACTION_OUTSIDE.
        params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        int type;
        // A null context falls through to the API-level branch.
        if (context != null && context instanceof Activity) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            // Worked case: on API 25 (N_MR1) neither the below-N_MR1 test nor the O-and-later test
            // passes, so the window is TYPE_PHONE; API 26 and later get TYPE_APPLICATION_OVERLAY.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                    // From KitKat up to before N_MR1, a manufacturer match picks TYPE_PHONE and
                    // every other device gets TYPE_TOAST.
                    if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                        type = WindowManager.LayoutParams.TYPE_PHONE;
                    } else {
                        type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        params.type = type;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT|Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return params;
    }

    public static WindowManager.LayoutParams createBuoyParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Zero width and height give the window no area; with FLAG_WATCH_OUTSIDE_TOUCH, touches
        // elsewhere are still reported to it as ACTION_OUTSIDE.
        params.width = 0;
        params.height = 0;
        // Assigned outright, so only these three flags are set and FLAG_NOT_TOUCH_MODAL is absent.
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.LEFT|Gravity.TOP;
        int type;
        if (context != null && context instanceof Activity) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            // Same API-level choice as createFocusableFloatParams but without the manufacturer
            // case: KitKat up to before N_MR1 always gets TYPE_TOAST.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                    type = WindowManager.LayoutParams.TYPE_TOAST;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        params.type = type;
        return params;
    }


}
