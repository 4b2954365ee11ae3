/*
 * Callbacks for one permission request; every method is empty by default, so a subclass overrides
 * only the outcomes it needs, and onDismissAsk answers false unless overridden.
 */
package com.veldanix.permission;

import java.util.List;

/**
 * What a permission request reports: all granted, some denied, or some denied for good (the
 * system no longer asks). onDismissAsk returning true means the caller handled the denial.
 */
public abstract class EasyPermissionResult {

    public void onPermissionsAccess(int requestCode) {
    }

    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
    }

    public boolean onDismissAsk(int requestCode, List<String> permissions) {
        return false;
    }
}
