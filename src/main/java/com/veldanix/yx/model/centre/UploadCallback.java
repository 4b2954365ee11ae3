/*
 * Relays the result of a role-info upload to the registered upload callback on the main thread,
 * and ignores it when no callback is registered. Failures pass the status code and message through
 * unchanged.
 */
package com.veldanix.yx.model.centre;

import com.veldanix.yx.base.listener.ApiCallback;
import com.veldanix.yx.model.callback.VeldanixCallBackManager;

class UploadCallback
implements ApiCallback<Void> {
    final CentreManager manager;

    UploadCallback(CentreManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Void unused) {
        // Posting keeps the host callbacks on the UI thread whichever thread AccountApi replies
        // on.
        manager.mainHandler.post(new Runnable(){

            @Override
            public void run() {
                if (VeldanixCallBackManager.getUploadGameCallback() == null) {
                    return;
                }
                VeldanixCallBackManager.getUploadGameCallback().onSuccess(null);
            }
        });
    }

    @Override
    public void onFailure(final int statusCode, final String errorMsg, final String errorResponse) {
        manager.mainHandler.post(new Runnable(){

            @Override
            public void run() {
                if (VeldanixCallBackManager.getUploadGameCallback() == null) {
                    return;
                }
                VeldanixCallBackManager.getUploadGameCallback().onFailure(statusCode, errorMsg);
            }
        });
    }
}
