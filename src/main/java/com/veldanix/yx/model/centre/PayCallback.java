/*
 * Handles the server reply to a pay request for one order, in the same way as the inline callback
 * in CentreManager.pay. All work is posted to mainHandler. A payState of 1 opens PayActivity with
 * the keys of payChannel, any other state hands info to createOrder, and failures become either a
 * titled message dialog or a failure on the pay callback.
 */
package com.veldanix.yx.model.centre;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.veldanix.yx.base.listener.ApiCallback;
import com.veldanix.yx.model.bean.OrderInfo;
import com.veldanix.yx.model.callback.VeldanixCallBackManager;
import com.veldanix.yx.model.ui.Activity.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PayCallback
implements ApiCallback<JSONObject> {
    final CentreManager manager;
    final OrderInfo info;

    PayCallback(CentreManager manager, OrderInfo orderInfo) {
        this.manager = manager;
        this.info = orderInfo;
    }

    @Override
    public void onSuccess(final JSONObject object) {
        manager.mainHandler.post(new Runnable(){

            @Override
            public void run() {
                // optInt gives 0 when payState is missing, so a reply without it goes to
                // createOrder.
                int payState = object.optInt("payState");
                if (payState == 1) {
                    // Only the keys are passed; for example, a payChannel with keys a and b gives
                    // PayActivity the list [a, b].
                    JSONObject payChannelJson = object.optJSONObject("payChannel");
                    Iterator<String> payChannel = payChannelJson.keys();
                    ArrayList<String> list = new ArrayList<String>();
                    while (payChannel.hasNext()) {
                        String channel = payChannel.next();
                        list.add(channel);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("payChannel", list);
                    Intent intent = new Intent(manager.activity, PayActivity.class);
                    intent.putExtras(bundle);
                    manager.activity.startActivity(intent);
                } else {
                    manager.createOrder(info);
                }
            }
        });
    }

    @Override
    public void onFailure(final int statusCode, final String errorMsg, final String errorResponse) {
        manager.mainHandler.post(new Runnable(){

            @Override
            public void run() {
                // A titled error body is shown to the user and the pay callback is not told. Empty
                // bodies, untitled ones and bad JSON fall through to notifyFailure, which also
                // sends a pay-failure event for code -4 when isGismChannel is set.
                if (!TextUtils.isEmpty(errorResponse)) {
                    try {
                        JSONObject jsOb = new JSONObject(errorResponse);
                        String title = jsOb.optString("title");
                        if (!TextUtils.isEmpty(title)) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("title", title);
                            map.put("content", errorMsg);
                            map.put("type", "");
                            DialogController.getInstance().showMessage(manager.activity, map);
                        } else {
                            CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getPayCallback(), statusCode, errorMsg);
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getPayCallback(), statusCode, errorMsg);
                    }
                } else {
                    CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getPayCallback(), statusCode, errorMsg);
                }
            }
        });
    }
}
