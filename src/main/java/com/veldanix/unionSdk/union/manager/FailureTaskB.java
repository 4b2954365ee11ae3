package com.veldanix.unionSdk.union.manager;

import com.veldanix.unionSdk.union.interfaces.Func;

/**
 * Reports -40 with the server's message, the code createOrder uses for errors.
 */
class FailureTaskB implements Runnable {
    final ResponseCallbackB owner;
    final String message;
    FailureTaskB(ResponseCallbackB owner, String message) { this.owner = owner;
        this.message = message; }
    public void run() {
        Func func = owner.callback;
        if (func != null) {
            func.onFailure(-40, message);
        }
    }
}
