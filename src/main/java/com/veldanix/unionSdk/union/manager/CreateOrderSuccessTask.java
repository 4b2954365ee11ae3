/*
 * Runnable that hands the created order's data object to the owner's callback. The callback is
 * copied once into a local, so the null check and the call see the same object.
 */
package com.veldanix.unionSdk.union.manager;

import com.veldanix.unionSdk.union.interfaces.Func;

import org.json.JSONObject;

/**
 * Passes data to onSuccess. Does nothing when the owner's callback is null.
 */
class CreateOrderSuccessTask implements Runnable {
    final CreateOrderResponseCallback owner;
    final JSONObject data;
    CreateOrderSuccessTask(CreateOrderResponseCallback owner, JSONObject data) { this.owner = owner;
        this.data = data; }
    public void run() {
        Func func = owner.callback;
        if (func != null) {
            func.onSuccess(data);
        }
    }
}
