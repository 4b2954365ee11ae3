/*
 * Static holder for records queued before an init succeeds, and for the Config of the last
 * successful init. flush stores the Config and replays the queued records into the Recorder,
 * emptying the queues. upload reads that Config to build and post a report, so nothing is sent
 * before flush. All of this state is guarded by the class lock.
 */
package com.qq.gdt.action.upload;

import com.qq.gdt.action.ActionManager;
import com.qq.gdt.action.recorder.Recorder;
import com.qq.gdt.action.recorder.TextUtil;
import com.qq.gdt.action.recorder.model.ActionRecord;
import com.qq.gdt.action.recorder.model.Event;
import com.qq.gdt.action.report.ReportClient;
import com.qq.gdt.action.report.callback.ResponseCallback;
import com.qq.gdt.action.report.http.ReportRequest;
import com.qq.gdt.action.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the records logged before init, and sends a batch to the report address.
 */
public class Uploader {
    /**
     * Null until flush; while it is null, upload sends nothing.
     */
    private static ActionManager.Config config;
    private static final List<ActionRecord> pendingActions = new ArrayList<>();
    private static final List<Event> pendingEvents = new ArrayList<>();

    public static synchronized void addPendingEvent(Event event) {
        pendingEvents.add(event);
    }

    public static synchronized void addPendingAction(ActionRecord action) {
        pendingActions.add(action);
    }

    /**
     * Takes the report settings and key of a successful init, and passes the pending records to the recorder.
     */
    public static synchronized void flush(ActionManager.Config reportConfig) {
        config = reportConfig;
        // Replay keeps the order within each list, but all actions are posted before all events.
        for (ActionRecord action : pendingActions) {
            Recorder.getInstance().addAction(action);
        }
        for (Event event : pendingEvents) {
            Recorder.getInstance().addEvent(event);
        }
        // Cleared under the same lock as the replay. A record added during a flush waits for the
        // lock and then stays pending for a later flush.
        pendingActions.clear();
        pendingEvents.clear();
    }

    /**
     * Posts {action_set_id, channel, channel_id, data} where data is the batch, AES-encrypted when asked;
     * false when nothing could be sent.
     */
    public static boolean upload(JSONArray datas, boolean encrypt, ResponseCallback callback) {
        ActionManager.Config reportConfig;
        // Only the read of config is locked; building and sending the report run outside the lock.
        synchronized (Uploader.class) {
            reportConfig = config;
        }
        if (reportConfig == null || TextUtil.isEmpty(reportConfig.reportUrl)) {
            LogUtil.log("upload: no report address");
            return false;
        }
        try {
            JSONObject body = new JSONObject()
                    .put("action_set_id", reportConfig.actionSetId)
                    .put("channel", reportConfig.channel)
                    .put("channel_id", reportConfig.channelId)
                    .put("data", encrypt ? Recorder.encrypt(reportConfig.aesKey, datas.toString()) : datas);
            new ReportClient(new ReportRequest(reportConfig.reportUrl, body.toString())).enqueue(callback);
            // true only means the request was handed on; the server's result reaches callback
            // later.
            return true;
        } catch (Exception e) {
            LogUtil.logError("upload e ", e);
            return false;
        }
    }
}
