// Stand-in for the Gism (UC) ad-attribution SDK's event builders: an event is its name and values.
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEventBuilder {
    private final Map<String, Object> event = new LinkedHashMap<>();

    private GismEventBuilder(String name) {
        event.put("event", name);
    }

    private GismEventBuilder put(String key, Object value) {
        event.put(key, value);
        return this;
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public GismEventBuilder level(int level) {
        return put("level", level);
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        return put("success", success);
    }

    public GismEventBuilder payAmount(float amount) {
        return put("amount", amount);
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        return put("success", success);
    }

    public GismEventBuilder registerType(String type) {
        return put("type", type);
    }

    public Map<String, Object> build() {
        return event;
    }
}
