/*
 * Runnable that sends -110 with a fixed message to the heartbeat callback, which it reads from the
 * owner when it runs; it does nothing if the callback is null.
 */
package com.veldanix.unionSdk.union.manager;

import com.veldanix.unionSdk.union.interfaces.Func;

/**
 * Reports -110 for code 0 without data. A null callback is skipped.
 */
class HeartbeatNullDataFailureTask implements Runnable {
    final HeartbeatResponseCallback owner;
    HeartbeatNullDataFailureTask(HeartbeatResponseCallback owner) { this.owner = owner; }
    public void run() {
        Func func = owner.callback;
        if (func != null) {
            func.onFailure(-110, "dataObj is null");
        }
    }
}
