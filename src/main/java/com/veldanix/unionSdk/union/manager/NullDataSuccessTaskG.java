package com.veldanix.unionSdk.union.manager;

import com.veldanix.unionSdk.union.interfaces.Func;

/**
 * Success carries null, as in sendHeartbeat, which only checks that data exists.
 */
class NullDataSuccessTaskG implements Runnable {
    final ResponseCallbackG owner;
    NullDataSuccessTaskG(ResponseCallbackG owner) { this.owner = owner; }
    public void run() {
        Func func = owner.callback;
        if (func != null) {
            func.onSuccess(null);
        }
    }
}
