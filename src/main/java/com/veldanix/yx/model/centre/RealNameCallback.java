/*
 * Answers one real-name check in the same way as the callback inside CentreManager.checkRealName.
 * A result of 1 stops the shared polling timer and shows the after-real-name dialog, while
 * failures show either a titled message or a toast.
 */
package com.veldanix.yx.model.centre;

import android.app.Activity;
import android.text.TextUtils;

import com.veldanix.yx.base.listener.ApiCallback;
import com.veldanix.yx.model.utils.ActiveDialogs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RealNameCallback
implements ApiCallback<String> {
    final CentreManager manager;
    final Activity activity;

    RealNameCallback(CentreManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onSuccess(final String result) {
        manager.mainHandler.post(new Runnable(){

            @Override
            public void run() {
                // Any other result leaves the timer in place, so the check repeats on its next
                // tick.
                if (result.equals("1")) {
                    if (ActiveDialogs.timer != null) {
                        ActiveDialogs.timer.cancel();
                        ActiveDialogs.timer = null;
                    }
                    if (ActiveDialogs.timerTask != null) {
                        ActiveDialogs.timerTask.cancel();
                        ActiveDialogs.timerTask = null;
                    }
                    DialogController.getInstance().showAfterRealName(activity);
                }
            }
        });
    }

    @Override
    public void onFailure(int statusCode, final String errorMsg, final String errorResponse) {
        // Parsing happens on the calling thread and only the choice between dialog and toast is
        // posted. showToast posts by itself, so every branch shows its output on the UI thread.
        if (!TextUtils.isEmpty(errorResponse)) {
            try {
                JSONObject jsOb = new JSONObject(errorResponse);
                final String title = jsOb.optString("title");
                manager.mainHandler.post(new Runnable(){

                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(title)) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("title", title);
                            map.put("content", errorMsg);
                            DialogController.getInstance().showMessage(map);
                        } else {
                            CentreManager.getInstance().showToast(errorMsg);
                        }
                    }
                });
            }
            catch (JSONException e) {
                e.printStackTrace();
                CentreManager.getInstance().showToast(errorMsg);
            }
        } else {
            CentreManager.getInstance().showToast(errorMsg);
        }
    }
}
