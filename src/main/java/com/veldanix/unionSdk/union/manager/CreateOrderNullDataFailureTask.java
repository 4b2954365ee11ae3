/*
 * Runnable that sends -110 with a fixed message to the owner's order callback, reading that
 * callback when it runs; nothing happens if the callback is null.
 */
package com.veldanix.unionSdk.union.manager;

import com.veldanix.unionSdk.union.interfaces.Func;

/**
 * Reports -110 when the code is 0 but data is absent.
 */
class CreateOrderNullDataFailureTask implements Runnable {
    final CreateOrderResponseCallback owner;
    CreateOrderNullDataFailureTask(CreateOrderResponseCallback owner) { this.owner = owner; }
    public void run() {
        Func func = owner.callback;
        if (func != null) {
            func.onFailure(-110, "dataObj is null");
        }
    }
}
