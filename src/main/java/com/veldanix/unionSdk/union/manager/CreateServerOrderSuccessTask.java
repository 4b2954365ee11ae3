/*
 * Runnable that hands the server order's data object to the owner's callback. The callback is
 * copied into a local first, so the check and the call see the same object.
 */
package com.veldanix.unionSdk.union.manager;

import com.veldanix.unionSdk.union.interfaces.Func;

import org.json.JSONObject;

/**
 * Passes data to onSuccess only if the owner's callback is still set.
 */
class CreateServerOrderSuccessTask implements Runnable {
    final CreateServerOrderResponseCallback owner;
    final JSONObject data;
    CreateServerOrderSuccessTask(CreateServerOrderResponseCallback owner, JSONObject data) { this.owner = owner;
        this.data = data; }
    public void run() {
        Func func = owner.callback;
        if (func != null) {
            func.onSuccess(data);
        }
    }
}
