/*
 * A lazily made singleton that forwards init and pay to one PayAdapter used as its UnionPay. The
 * adapter is bound to the activity of the first getInstance call, and later calls ignore their
 * activity. The null check is not synchronized, so first use should come from one thread.
 */
package com.veldanix.unionSdk.union.plugin;

import android.app.Activity;

import com.veldanix.unionSdk.union.channel.PayAdapter;
import com.veldanix.unionSdk.union.param.PayParams;

/**
 * Pay on the plugin path: the channel SDK's pay is the pay plugin.
 */
public class PayPluginManager {
    private static PayPluginManager instance;
    private final UnionPay plugin;

    private PayPluginManager(Activity activity) {
        plugin = new PayAdapter(activity);
    }

    public static PayPluginManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PayPluginManager(activity);
        }
        return instance;
    }

    public void init(Activity activity) {
        plugin.init(activity);
    }

    public void pay(PayParams params) {
        plugin.pay(params);
    }
}
