// Stand-in for the Kuaishou ad-attribution SDK: keeps the config and the events it is given, as text.
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class TurboAgent {
    public static TurboConfig config;
    public static final List<String> events = new ArrayList<>();

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
    }

    public static void onAppActive() {
        events.add("active");
    }

    public static void onPageResume(Activity activity) {
        events.add("resume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        events.add("pause " + activity.getClass().getSimpleName());
    }

    public static void onGameCreateRole(String roleName) {
        events.add("createRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        events.add("upgradeRole " + level);
    }

    public static void onPay(double amount) {
        events.add("pay " + amount);
    }
}
