/*
 * Base for logged records. The session id from ActionTracker and a fresh UUID are set in field
 * initialisers, before any subclass code runs. Subclasses override getActionType and getContent,
 * which return null by default.
 */
package com.qq.gdt.action.data;

import com.qq.gdt.action.ActionTracker;

import org.json.JSONObject;

import java.util.UUID;

/**
 * A record as logged: its session and a unique key are fixed when it is made.
 */
public abstract class BaseRecord {
    private final String sessionKey = ActionTracker.getInstance().getSessionId();
    private final String uniqueKey = UUID.randomUUID().toString();

    public Payload createPayload() {
        return new Payload();
    }

    public String getActionType() {
        return null;
    }

    public JSONObject getContent() {
        return null;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }
}
