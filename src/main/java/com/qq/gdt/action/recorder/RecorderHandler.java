/*
 * Runs on the given Looper and drives action and event recording through message codes. Code 1
 * polls every 30 s; 2 and 3 add items to their buffers; 4 and 5 take up to 30 items and upload
 * them. Codes 6 and 7 release items from the in-flight sets, and 8 and 9 delete uploaded items
 * from the buffers. Upload callbacks post messages back rather than touching the sets or buffers
 * themselves, so both in-flight sets change only inside handleMessage on this looper.
 */
package com.qq.gdt.action.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qq.gdt.action.SdkManager;
import com.qq.gdt.action.buffer.BufferFactory;
import com.qq.gdt.action.buffer.BufferItem;
import com.qq.gdt.action.buffer.RecordBuffer;
import com.qq.gdt.action.recorder.model.ActionRecord;
import com.qq.gdt.action.recorder.model.Event;
import com.qq.gdt.action.report.ReportResponse;
import com.qq.gdt.action.report.callback.ResponseCallback;
import com.qq.gdt.action.upload.Uploader;
import com.qq.gdt.action.util.LogUtil;
import com.qq.gdt.action.util.NetworkUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecorderHandler extends Handler {
    /**
     * Items handed to an upload that has not yet reported back, matched by their equals and
     * hashCode. Codes 4 and 5 skip these, so an item is not sent twice while a request is still
     * open.
     */
    private Set<ActionRecord> reportedActions = new HashSet<>();
    private Set<Event> reportedEvents = new HashSet<>();
    /**
     * handleMessage checks both buffers for null before use, and only logs when one is missing.
     */
    private final RecordBuffer actionRecordBuffer = BufferFactory.create("action_records", ActionRecord.class, false);
    private final RecordBuffer eventBuffer = BufferFactory.create("events", Event.class, false);

    RecorderHandler(Looper looper) {
        // Starts the polling loop. Code 1 re-posts itself with the same 30 000 ms delay, so
        // polling keeps going while the looper runs.
        super(looper);
        sendEmptyMessageDelayed(1, 30000);
    }

    /**
     * The list is handed over through message 6 instead of being removed here. The in-flight set
     * is then only changed on the handler's thread. Empty or null lists post nothing.
     */
    private void postRemoveActions(List<ActionRecord> actionRecords) {
        if (actionRecords != null && actionRecords.size() > 0) {
            Message message = obtainMessage(6);
            message.obj = actionRecords;
            sendMessage(message);
        }
    }

    private void postRemoveEvents(List<Event> events) {
        if (events != null && events.size() > 0) {
            Message message = obtainMessage(7);
            message.obj = events;
            sendMessage(message);
        }
    }

    /**
     * Wraps each record in an object with the fixed eventId 1011 and sends all of them as one
     * batch. Every outcome releases the records from the in-flight set. Only a response whose code
     * is 0 also deletes them from the buffer, so otherwise they stay buffered and can be taken by
     * a later report.
     */
    private void reportActions(final List<ActionRecord> actionRecords) {
        if (actionRecords != null && actionRecords.size() > 0) {
            JSONArray mDatas = new JSONArray();
            for (ActionRecord record : actionRecords) {
                JSONObject data = new JSONObject();
                try {
                    data.putOpt("eventId", 1011)
                            .putOpt("actionType", record.getActionType())
                            .putOpt("uniqActionId", record.getActionUniqueId())
                            .putOpt("session_id", record.getSessionId());
                    mDatas.put(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            boolean reportRet = Uploader.upload(mDatas, true, new ResponseCallback() {
                @Override
                public void onSuccess(int httpCode, ReportResponse report_response) {
                    postRemoveActions(actionRecords);
                    // Message 6 is posted before message 8. The looper therefore releases the
                    // records from the in-flight set before deleting them from the buffer.
                    if (report_response.getCode() == 0) {
                        Message message = obtainMessage(8);
                        message.obj = actionRecords;
                        sendMessage(message);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    postRemoveActions(actionRecords);
                }
            });
            // When upload returns false, the records are released at once so the next report can
            // take them again.
            if (!reportRet) {
                postRemoveActions(actionRecords);
            }
        }
    }

    /**
     * Works like reportActions, but sends each event's stored JSON object as it is and uses codes
     * 7 and 9.
     */
    private void reportEvents(final List<Event> events) {
        if (events != null && events.size() > 0) {
            JSONArray mDatas = new JSONArray();
            for (Event record : events) {
                mDatas.put(record.getContent());
            }
            boolean reportRet = Uploader.upload(mDatas, true, new ResponseCallback() {
                @Override
                public void onSuccess(int httpCode, ReportResponse report_response) {
                    postRemoveEvents(events);
                    if (report_response.getCode() == 0) {
                        Message message = obtainMessage(9);
                        message.obj = events;
                        sendMessage(message);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    postRemoveEvents(events);
                }
            });
            if (!reportRet) {
                postRemoveEvents(events);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LogUtil.logTagged("RecorderHandler", "轮询，间隔30s");
                Startup.trigger();
                sendEmptyMessageDelayed(1, 30000);
                break;
            case 2:
                if (actionRecordBuffer != null) {
                    BufferItem actionRecord = (BufferItem) msg.obj;
                    LogUtil.logTagged("RecorderHandler_Action", "记录Action : %s", actionRecord);
                    actionRecordBuffer.add(actionRecord);
                } else {
                    LogUtil.log("actionRecordBuffer is null , cannot add");
                }
                break;
            case 3:
                if (eventBuffer != null) {
                    BufferItem event = (BufferItem) msg.obj;
                    LogUtil.logTagged("RecorderHandler_Event", "记录Event : %s", event);
                    eventBuffer.add(event);
                } else {
                    LogUtil.log("eventBuffer is null , cannot add");
                }
                break;
            case 4:
                if (actionRecordBuffer != null) {
                    if (NetworkUtil.isConnected(SdkManager.getInstance().getContext())) {
                        LogUtil.logTagged("RecorderHandler_Action", "上报Action，有网络");
                        // Example: take returns A, B and C while A is still in flight from an
                        // earlier upload. removeAll leaves B and C, which are marked in flight and
                        // sent.
                        List<ActionRecord> actionRecords = actionRecordBuffer.take(30);
                        if (actionRecords != null) {
                            // Filtering must come before addAll. Otherwise every taken record
                            // would match itself and nothing would be sent.
                            actionRecords.removeAll(reportedActions);
                            reportedActions.addAll(actionRecords);
                            reportActions(actionRecords);
                        }
                    } else {
                        LogUtil.logTagged("RecorderHandler_Action", "上报Action，无网络");
                    }
                } else {
                    LogUtil.log("actionRecordBuffer is null , cannot report");
                }
                break;
            case 5:
                if (eventBuffer != null) {
                    if (NetworkUtil.isConnected(SdkManager.getInstance().getContext())) {
                        LogUtil.logTagged("RecorderHandler_Event", "上报Event，有网络");
                        List<Event> events = eventBuffer.take(30);
                        if (events != null) {
                            events.removeAll(reportedEvents);
                            reportedEvents.addAll(events);
                            reportEvents(events);
                        }
                    } else {
                        LogUtil.logTagged("RecorderHandler_Event", "上报Event，无网络");
                    }
                } else {
                    LogUtil.log("eventBuffer is null , cannot report");
                }
                break;
            case 6:
                // The cast relies on msg.obj being the List<ActionRecord> that postRemoveActions
                // or reportActions attached.
                List<ActionRecord> reportedActionList = (List<ActionRecord>) msg.obj;
                reportedActions.removeAll(reportedActionList);
                break;
            case 7:
                List<Event> reportedEventList = (List<Event>) msg.obj;
                reportedEvents.removeAll(reportedEventList);
                break;
            case 8:
                if (actionRecordBuffer != null) {
                    // These are the records from a batch whose response code was 0, posted from
                    // reportActions.
                    List<ActionRecord> actionRecords = (List<ActionRecord>) msg.obj;
                    actionRecordBuffer.remove(actionRecords);
                } else {
                    LogUtil.log("actionRecordBuffer is null , cannot remove");
                }
                break;
            case 9:
                if (eventBuffer != null) {
                    List<Event> events = (List<Event>) msg.obj;
                    eventBuffer.remove(events);
                } else {
                    LogUtil.log("eventBuffer is null , cannot remove");
                }
                break;
            default:
                break;
        }
    }
}
