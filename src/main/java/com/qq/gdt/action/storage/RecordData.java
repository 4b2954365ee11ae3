/*
 * Same ordered-cursor scheme as Payload: values must be read back in the order they were put. A
 * type mismatch throws ClassCastException, and because the cursor only moves forward, an instance
 * can be read through only once.
 */
package com.qq.gdt.action.storage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored record's values in order; read back in the same order.
 */
public class RecordData {
    private final List<Object> values = new ArrayList<>();
    private int next;

    public RecordData putString(String value) {
        values.add(value);
        return this;
    }

    public RecordData putJson(JSONObject value) {
        values.add(value);
        return this;
    }

    public String getString() {
        return (String) values.get(next++);
    }

    public JSONObject getJson() {
        return (JSONObject) values.get(next++);
    }
}
