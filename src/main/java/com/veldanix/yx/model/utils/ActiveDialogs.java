/*
 * Shared static slots with no logic: each starts null, and whatever code sets one owns its
 * lifetime.
 */
package com.veldanix.yx.model.utils;

import android.app.Dialog;

import java.util.Timer;
import java.util.TimerTask;

/** The real-name re-check timer and the dialogs the real-name prompt closes. */
public class ActiveDialogs {
    public static Timer timer;
    public static TimerTask timerTask;
    public static Dialog primary;
    public static Dialog secondary;
}
