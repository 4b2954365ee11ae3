/*
 * Implements UnionPay by forwarding each payment to the shared SdkBridge singleton, which the
 * constructor fetches; init does nothing here.
 */
package com.veldanix.unionSdk.union.channel;

import android.app.Activity;

import com.veldanix.unionSdk.union.param.PayParams;
import com.veldanix.unionSdk.union.plugin.UnionPay;

public class PayAdapter implements UnionPay{
    /**
     * Set once in the constructor; the Activity argument is not used.
     */
    SdkBridge bridge;

    @Override
    public void pay(PayParams params) {
        bridge.pay(params);
    }

    @Override
    public void init(Activity context) {

    }

    public PayAdapter(Activity context){
        bridge = SdkBridge.getInstance();
    }
}
