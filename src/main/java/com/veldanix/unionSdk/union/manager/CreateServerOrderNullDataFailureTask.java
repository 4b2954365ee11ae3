/*
 * Runnable that reports -110 with a fixed message to the server-order callback; the callback is
 * read from the owner at run time, so one set after construction is used.
 */
package com.veldanix.unionSdk.union.manager;

import com.veldanix.unionSdk.union.interfaces.Func;

/**
 * Reports -110 when data is absent. A null callback is skipped.
 */
class CreateServerOrderNullDataFailureTask implements Runnable {
    final CreateServerOrderResponseCallback owner;
    CreateServerOrderNullDataFailureTask(CreateServerOrderResponseCallback owner) { this.owner = owner; }
    public void run() {
        Func func = owner.callback;
        if (func != null) {
            func.onFailure(-110, "dataObj is null");
        }
    }
}
