package com.veldanix.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the pending requests by request code and hands the activity's
 * onRequestPermissionsResult to the request's result object.
 */
public class EasyPermissionHelper {
    private static EasyPermissionHelper instance;
    private final Map<Integer, EasyPermission> pending = new HashMap<>();

    public static synchronized EasyPermissionHelper getInstance() {
        if (instance == null) {
            instance = new EasyPermissionHelper();
        }
        return instance;
    }

    void add(EasyPermission request) {
        pending.put(request.requestCode, request);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        // remove makes each request answered at most once; a result for a code with no pending
        // request is ignored.
        EasyPermission request = pending.remove(requestCode);
        if (request == null || request.result == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean askable = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // A denied permission is askable when the system would show a rationale for it;
                // one such permission makes the whole set askable.
                askable |= activity != null && activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            request.result.onPermissionsAccess(requestCode);
        } else if (askable || !request.result.onDismissAsk(requestCode, denied)) {
            request.result.onPermissionsDismiss(requestCode, denied);
        }
    }
}
