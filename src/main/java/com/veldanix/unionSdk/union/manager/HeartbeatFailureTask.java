/*
 * Runnable that reports a failed heartbeat to the owner's callback with the message it was built
 * with. The callback is read at run time and skipped when null.
 */
package com.veldanix.unionSdk.union.manager;

import com.veldanix.unionSdk.union.interfaces.Func;

/**
 * Reports -140 with the server's message, the heartbeat failure code.
 */
class HeartbeatFailureTask implements Runnable {
    final HeartbeatResponseCallback owner;
    final String message;
    HeartbeatFailureTask(HeartbeatResponseCallback owner, String message) { this.owner = owner;
        this.message = message; }
    public void run() {
        Func func = owner.callback;
        if (func != null) {
            func.onFailure(-140, message);
        }
    }
}
