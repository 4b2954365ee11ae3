/*
 * Stores one event as a single JSON object holding the caller's content plus an eventId and the
 * current session id from ActionTracker. The whole object is written and read back as one JSON
 * value.
 */
package com.qq.gdt.action.recorder.model;

import com.qq.gdt.action.ActionTracker;
import com.qq.gdt.action.storage.RecordData;
import com.qq.gdt.action.storage.StorableRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class Event extends StorableRecord {
    private JSONObject content;

    public Event() {
    }

    public Event(int eventId, JSONObject content) {
        // A null content gets a fresh object. A non-null one is changed in place, so the caller's
        // own JSONObject gains the two keys, and any earlier value under those keys is replaced.
        if (content == null) {
            this.content = new JSONObject();
        } else {
            this.content = content;
        }
        try {
            this.content.putOpt("eventId", eventId);
            this.content.putOpt("curSessionId", ActionTracker.getInstance().getSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecordData toRecordData() {
        return newRecordData().putJson(content);
    }

    @Override
    public void fromRecordData(RecordData data) {
        this.content = data.getJson();
    }

    public JSONObject getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Event{" +
                "content=" + content +
                '}';
    }
}
