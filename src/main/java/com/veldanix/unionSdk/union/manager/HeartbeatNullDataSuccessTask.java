/*
 * Runnable for a good heartbeat; it passes null to onSuccess, so callers get no data, and skips a
 * null callback.
 */
package com.veldanix.unionSdk.union.manager;

import com.veldanix.unionSdk.union.interfaces.Func;

/**
 * Success carries null, as in sendHeartbeat, which only checks that data exists.
 */
class HeartbeatNullDataSuccessTask implements Runnable {
    final HeartbeatResponseCallback owner;
    HeartbeatNullDataSuccessTask(HeartbeatResponseCallback owner) { this.owner = owner; }
    public void run() {
        Func func = owner.callback;
        if (func != null) {
            func.onSuccess(null);
        }
    }
}
