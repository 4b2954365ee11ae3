/*
 * Runnable that writes an error-level log line and then hands the bootstrap data object to the
 * owner's callback; with no callback set it neither logs nor delivers.
 */
package com.veldanix.unionSdk.union.manager;

import com.veldanix.unionSdk.union.log.LogUtil;

import org.json.JSONObject;

/**
 * Logs and then delivers data, only when a callback is set, as bootstrap does.
 */
class BootstrapSuccessTask implements Runnable {
    final BootstrapResponseCallback owner;
    final JSONObject data;
    BootstrapSuccessTask(BootstrapResponseCallback owner, JSONObject data) { this.owner = owner;this.data = data; }
    public void run() {
        if (owner. callback != null) {
            LogUtil.e("初始化成功");
            owner. callback.onSuccess(data);
        }
    }
}
