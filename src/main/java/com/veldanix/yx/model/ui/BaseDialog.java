/*
 * Base for the SDK's dialogs: it holds a main-looper handler that subclasses use to bring API
 * callback results back onto the UI thread, an optional parameter map, and short-toast helpers.
 */
package com.veldanix.yx.model.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Map;

/** An SDK screen: a dialog over the game's activity, given its parameters by DialogController. */
public class BaseDialog extends Dialog {
    /** When the last SMS code was asked for; the resend window runs from here. */
    public static long timeAuth;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread, whatever thread
     * posted it.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    private Map<String, Object> outerParams;

    public BaseDialog(Activity activity) {
        super(activity);
    }

    public Map<String, Object> getOuterParams() {
        return outerParams;
    }

    public void setOuterParams(Map<String, Object> outerParams) {
        this.outerParams = outerParams;
    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Subclasses report input and server errors through this, which shows a short toast.
     */
    public void showMessage(String message) {
        showToast(message);
    }
}
