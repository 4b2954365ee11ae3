/*
 * Pay plugin contract: call init with an activity, then pay with an order.
 */
package com.veldanix.unionSdk.union.plugin;

import android.app.Activity;

import com.veldanix.unionSdk.union.param.PayParams;

public interface UnionPay {
    void pay(PayParams params);

    void init(Activity context);
}
