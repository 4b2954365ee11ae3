/*
 * A worker thread that logs the cooperating app id and the order id, then hands the pay call to
 * the UI thread. There, a fresh PayAdapter is made for that activity and given the order. It only
 * takes effect once start() is called, and run() itself returns right after posting.
 */
package com.veldanix.unionSdk.union.pay;

import android.app.Activity;

import com.veldanix.unionSdk.union.channel.PayAdapter;
import com.veldanix.unionSdk.union.log.LogUtil;
import com.veldanix.unionSdk.union.param.PayParams;

/**
 * Pay on the cooperating game's account: the order, whose extension carries that game's keys,
 * goes to the channel SDK's pay on the UI thread.
 */
public class PayRequestTask extends Thread {
    private final Activity activity;
    private final PayParams payParams;
    private final String cpAppId;

    public PayRequestTask(Activity activity, String payFlag, int regTime, PayParams payParams,
                          String cpAppId, String cpLoginKey, String cpPayKey) {
        this.activity = activity;
        this.payParams = payParams;
        this.cpAppId = cpAppId;
    }

    @Override
    public void run() {
        LogUtil.e("PayRequestTask: cpAppId=" + cpAppId + " order=" + payParams.getOrderID());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PayAdapter(activity).pay(payParams);
            }
        });
    }
}
