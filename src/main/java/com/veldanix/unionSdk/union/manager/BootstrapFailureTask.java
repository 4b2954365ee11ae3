/*
 * Runnable built with the failure message. It reads the owner's callback only when run and skips
 * it when null, so a callback set after construction still gets the report.
 */
package com.veldanix.unionSdk.union.manager;

import com.veldanix.unionSdk.union.interfaces.Func;

/**
 * Reports -10 with the server's message, the bootstrap failure code.
 */
class BootstrapFailureTask implements Runnable {
    final BootstrapResponseCallback owner;
    final String message;
    BootstrapFailureTask(BootstrapResponseCallback owner, String message) { this.owner = owner;this.message = message; }
    public void run() {
        Func func = owner.callback;
        if (func != null) {
            func.onFailure(-10, message);
        }
    }
}
