/*
 * Lets callers use the shorter name with no change in level or output.
 */
package com.veldanix.yx.model.log;

import com.veldanix.yx.core.log.Logger;

/** core.log.Logger under another name; log() is debug(). */
public class DebugLog extends Logger {
    public static void log(String msg) {
        debug(msg);
    }
}
