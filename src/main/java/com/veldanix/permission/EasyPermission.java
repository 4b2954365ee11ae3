/*
 * Fields are package-private so that EasyPermissionHelper can read the request code and result.
 * requestPermission answers at once when every permission is held. Otherwise it registers itself
 * under its code and asks the activity, so mContext must be set first.
 */
package com.veldanix.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Builds one runtime permission request: EasyPermission.build().mRequestCode(..).mContext(..)
 * .mPerms(..).mResult(..).requestPermission(). The answer comes back through
 * EasyPermissionHelper.onRequestPermissionsResult.
 */
public class EasyPermission {
    int requestCode;
    Activity context;
    /**
     * Empty by default, so a request with no perms set finds nothing missing and reports access at
     * once.
     */
    String[] perms = new String[0];
    EasyPermissionResult result;

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public boolean hasPermission(Context context, String... perms) {
        // Below Android M, permissions are granted at install, so every check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // One missing permission makes the result false; an empty list gives true.
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public EasyPermission mRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission mContext(Activity context) {
        this.context = context;
        return this;
    }

    public EasyPermission mPerms(String... perms) {
        this.perms = perms;
        return this;
    }

    public EasyPermission mResult(EasyPermissionResult result) {
        this.result = result;
        return this;
    }

    public void requestPermission() {
        if (hasPermission(context, perms)) {
            if (result != null) {
                result.onPermissionsAccess(requestCode);
            }
            return;
        }
        // Registered before asking so that the reply can find it. A second request with the same
        // code replaces the first one in the helper.
        EasyPermissionHelper.getInstance().add(this);
        context.requestPermissions(perms, requestCode);
    }
}
