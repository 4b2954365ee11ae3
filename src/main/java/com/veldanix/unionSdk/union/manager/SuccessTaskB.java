package com.veldanix.unionSdk.union.manager;

import com.veldanix.unionSdk.union.interfaces.Func;

import org.json.JSONObject;

/**
 * Passes data to onSuccess. Does nothing when the owner's callback is null.
 */
class SuccessTaskB implements Runnable {
    final ResponseCallbackB owner;
    final JSONObject data;
    SuccessTaskB(ResponseCallbackB owner, JSONObject data) { this.owner = owner;
        this.data = data; }
    public void run() {
        Func func = owner.callback;
        if (func != null) {
            func.onSuccess(data);
        }
    }
}
