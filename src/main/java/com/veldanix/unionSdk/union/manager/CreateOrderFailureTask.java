/*
 * Runnable carrying the server's failure message for order creation. It looks up the owner's
 * callback when it runs and does nothing when that callback is null.
 */
package com.veldanix.unionSdk.union.manager;

import com.veldanix.unionSdk.union.interfaces.Func;

/**
 * Reports -40 with the server's message, the code createOrder uses for errors.
 */
class CreateOrderFailureTask implements Runnable {
    final CreateOrderResponseCallback owner;
    final String message;
    CreateOrderFailureTask(CreateOrderResponseCallback owner, String message) { this.owner = owner;
        this.message = message; }
    public void run() {
        Func func = owner.callback;
        if (func != null) {
            func.onFailure(-40, message);
        }
    }
}
