/*
 * Runnable for a server-order reply with no body, reporting -160 with a fixed message; a null
 * callback at run time means nothing is reported.
 */
package com.veldanix.unionSdk.union.manager;

import com.veldanix.unionSdk.union.interfaces.Func;

/**
 * Reports -160 for a missing body. The callback is read when the task runs.
 */
class CreateServerOrderNullResponseFailureTask implements Runnable {
    final CreateServerOrderResponseCallback owner;
    CreateServerOrderNullResponseFailureTask(CreateServerOrderResponseCallback owner) { this.owner = owner; }
    public void run() {
        Func func = owner.callback;
        if (func != null) {
            func.onFailure(-160, "responseObj is null");
        }
    }
}
