/*
 * Runnable carrying the server's message for a failed server order. It reads the owner's callback
 * into a local when it runs and reports nothing when that callback is null.
 */
package com.veldanix.unionSdk.union.manager;

import com.veldanix.unionSdk.union.interfaces.Func;

/**
 * Reports -40 with the server message, the same code as the order failures.
 */
class CreateServerOrderFailureTask implements Runnable {
    final CreateServerOrderResponseCallback owner;
    final String message;
    CreateServerOrderFailureTask(CreateServerOrderResponseCallback owner, String message) { this.owner = owner;
        this.message = message; }
    public void run() {
        Func func = owner.callback;
        if (func != null) {
            func.onFailure(-40, message);
        }
    }
}
