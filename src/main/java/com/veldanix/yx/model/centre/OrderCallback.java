/*
 * Receives the result of an order request. On success, on the main thread, it writes order_id and
 * pay_url into the caller's one-element arrays and sets the id on sessionData.currentOrder. On
 * failure it forwards the status and message to notifyFailure together with the pay callback.
 * Unlike the inline callback in createOrder, it does not start PayActivity.
 */
package com.veldanix.yx.model.centre;

import com.veldanix.yx.base.listener.ApiCallback;
import com.veldanix.yx.model.callback.VeldanixCallBackManager;

import org.json.JSONObject;

class OrderCallback
implements ApiCallback<JSONObject> {
    final CentreManager manager;
    final String[] orderId;
    final String[] payUrl;

    OrderCallback(CentreManager manager, String[] orderId, String[] payUrl) {
        this.manager = manager;
        this.orderId = orderId;
        this.payUrl = payUrl;

    }

    @Override
    public void onSuccess(final JSONObject object) {
        manager.mainHandler.post(new Runnable(){

            @Override
            public void run() {
                // These writes happen later, when the posted runnable runs, so until then the
                // arrays hold their old values.
                OrderCallback.this.orderId[0] = object.optString("order_id");
                OrderCallback.this.payUrl[0] = object.optString("pay_url");
                CentreManager.getInstance().getSessionData().currentOrder.setOrderId(OrderCallback.this.orderId[0]);
            }
        });
    }

    @Override
    public void onFailure(final int statusCode, final String errorMsg, final String errorResponse) {
        manager.mainHandler.post(new Runnable(){

            @Override
            public void run() {
                CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getPayCallback(), statusCode, errorMsg);
            }
        });
    }
}
