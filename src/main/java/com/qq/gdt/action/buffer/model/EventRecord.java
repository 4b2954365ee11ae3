/*
 * Stores an event as one JSON object that carries its eventId, and converts it to and from a
 * Payload as a single JSON value.
 */
package com.qq.gdt.action.buffer.model;

import com.qq.gdt.action.data.BaseRecord;
import com.qq.gdt.action.data.Payload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录Event
 */

public class EventRecord extends BaseRecord {
    private JSONObject content;

    public EventRecord() {
    }

    /**
     * A null extParams becomes a fresh empty object. A non-null one is changed in place, so the
     * caller's object gains the eventId key. A JSONException is only printed.
     */
    public EventRecord(int eventId, JSONObject extParams) {
        content = extParams == null ? new JSONObject() : extParams;
        try {
            content.putOpt("eventId", eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Payload toPayload() {
        return createPayload().writeJson(content);
    }

    public void fromPayload(Payload payload) {
        content = payload.readJson();
    }

    @Override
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
