/*
 * Public entry point. init reads the report address from manifest meta-data, builds an
 * ActionManager and starts KeyInitTask on a new thread, returning at once. logAction wraps each
 * action in an anonymous BaseRecord for the recorder. When parameters are present, it also records
 * a separate event that links them to the action by the record's unique key.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.qq.gdt.action.data.BaseRecord;
import com.qq.gdt.action.recorder.RecorderWrapper;
import com.qq.gdt.action.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reporter's entry: init once with the action set and its secret, then log user actions.
 */
public class GDTAction {
    /**
     * Event carrying an action's parameters, joined to the action by its uniqActionId.
     */
    static final int ACTION_PARAM_EVENT = 1012;

    public interface ActionCallback {
        void onSuccess();

        void onFailure(String message);
    }

    /**
     * The key is made, and the records kept so far are sent, on a worker thread. The report address is the
     * application meta-data GDTReportUrl.
     */
    public static void init(Context context, String actionSetId, String secretKey, ChannelType channel, String channelId) {
        // Only the application context is passed on to the manager.
        Context app = context.getApplicationContext();
        String reportUrl = null;
        try {
            Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle or key leaves reportUrl null, and Uploader.upload then
            // sends nothing and returns false.
            reportUrl = metaData == null ? null : metaData.getString("GDTReportUrl");
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is only logged; init continues with a null address.
            LogUtil.logError("GDTReportUrl e ", e);
        }
        ActionManager manager = new ActionManager(app, new ActionManager.Config(actionSetId, channel, channelId, reportUrl));
        // The callback passed is null, so this init reports no success or failure to the caller;
        // ActionManager skips the post when the callback is null.
        new Thread(new KeyInitTask(manager, secretKey, null), "GDTActionInit").start();
    }

    public static void logAction(String actionType) {
        // Gives an action record and no parameter event.
        logAction(actionType, null);
    }

    public static void logAction(final String actionType, final JSONObject actionParam) {
        // Creating the record fixes its session id and unique key at log time.
        BaseRecord record = new BaseRecord() {
            @Override
            public String getActionType() {
                return actionType;
            }

            @Override
            public JSONObject getContent() {
                return actionParam;
            }
        };
        RecorderWrapper.getInstance().recordAction(record);
        // The event's uniqActionId equals the action record's unique key, which joins the two. For
        // example, logAction("CREATE_ROLE", {role_name: "a"}) records one action and one event
        // 1012 that share that key.
        if (actionParam != null) {
            try {
                JSONObject ext = new JSONObject()
                        .put("actionType", actionType)
                        .put("uniqActionId", record.getUniqueKey())
                        .put("actionParam", actionParam);
                RecorderWrapper.getInstance().recordEvent(ACTION_PARAM_EVENT, ext);
            } catch (JSONException e) {
                LogUtil.logError("logAction e ", e);
            }
        }
    }
}
