/*
 * Ordered value list with one read cursor, so reads must follow the write order. A read of the
 * wrong type throws ClassCastException, and reading past the end throws IndexOutOfBoundsException.
 * The cursor never resets.
 */
package com.qq.gdt.action.data;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A record's values in order; read back in the same order.
 */
public class Payload {
    private final List<Object> values = new ArrayList<>();
    private int next;

    public Payload writeString(String value) {
        values.add(value);
        return this;
    }

    public Payload writeJson(JSONObject value) {
        values.add(value);
        return this;
    }

    public String readString() {
        return (String) values.get(next++);
    }

    public JSONObject readJson() {
        return (JSONObject) values.get(next++);
    }
}
