// Stand-in for the Gism (UC) ad-attribution SDK: keeps the config and the events it is given.
package com.gism.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GismSDK {
    public static GismConfig config;
    public static final List<Map<String, Object>> events = new ArrayList<>();

    public static void init(GismConfig gismConfig) {
        config = gismConfig;
    }

    public static int launches;

    public static void onLaunchApp() {
        launches++;
    }

    public static void onEvent(Map<String, Object> event) {
        events.add(event);
    }
}
