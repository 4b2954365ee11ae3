/*
 * Runnable for a bootstrap reply with no body, reporting -160 with a fixed message; it takes the
 * callback from its owner when the task runs.
 */
package com.veldanix.unionSdk.union.manager;

import com.veldanix.unionSdk.union.interfaces.Func;

/**
 * Reports -160 for a missing body. A null owner callback is skipped.
 */
class BootstrapNullResponseFailureTask implements Runnable {
    final BootstrapResponseCallback owner;
    BootstrapNullResponseFailureTask(BootstrapResponseCallback owner) { this.owner = owner; }
    public void run() {
        Func func = owner.callback;
        if (func != null) {
            func.onFailure(-160, "responseObj is null");
        }
    }
}
