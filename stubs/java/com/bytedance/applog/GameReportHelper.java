package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the analytics SDK's game events: each event is printed and kept. */
public class GameReportHelper {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static void onEventPurchase(String type, String name, String id, int count, String channel,
                                       String currency, boolean success, int amount) {
        record("purchase " + type + " " + name + " " + id + " " + count + " " + channel + " " + currency
                + " " + success + " " + amount);
    }

    public static void onEventRegister(String method, boolean success) {
        record("register " + method + " " + success);
    }

    /**
     * Events are only kept and printed here, and never sent as the real SDK sends them.
     */
    private static void record(String event) {
        events.add(event);
        System.out.println("[applog] " + event);
    }
}
