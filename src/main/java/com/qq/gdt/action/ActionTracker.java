/*
 * Holds one random UUID made when the class loads, so every record created in the same process
 * carries the same session id.
 */
package com.qq.gdt.action;

import java.util.UUID;

/**
 * One session per process run; records carry its id.
 */
public class ActionTracker {
    private static final ActionTracker instance = new ActionTracker();
    private final String sessionId = UUID.randomUUID().toString();

    public static ActionTracker getInstance() {
        return instance;
    }

    public String getSessionId() {
        return sessionId;
    }
}
