/*
 * chekPermissions records the result object, requests only the permissions not yet granted, and
 * answers at once when none are missing. The activity must forward its onRequestPermissionsResult
 * so that the stored object gets its answer. One shared instance holds only the last result
 * object, so a newer check replaces an older one that is still waiting.
 */
package org.garrivo.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/** Asks for runtime permissions and tells the result object whether all were granted. */
public class PermissionsUtils {
    private static final int REQUEST_CODE = 100;
    /** On a refusal, also open the app's page in the system settings. */
    public static boolean showSystemSetting = true;
    private static PermissionsUtils instance;
    private IPermissionsResult permissionsResult;

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }

    public static PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    /**
     * For example, asking for camera and storage with camera already granted requests only
     * storage.
     */
    public void chekPermissions(Activity activity, String[] permissions, IPermissionsResult result) {
        permissionsResult = result;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            result.passPermissons();
        } else {
            // Request code 100 marks the reply as belonging to this class; replies with other
            // codes are ignored later.
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // No stored result means no check has started, so the reply is dropped.
        if (requestCode != REQUEST_CODE || permissionsResult == null) {
            return;
        }
        // The first refusal decides the outcome: the settings page may open, forbitPermissons
        // runs, and the remaining results are not read. An empty grantResults array skips the loop
        // and reaches passPermissons.
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                if (showSystemSetting) {
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName())));
                }
                permissionsResult.forbitPermissons();
                return;
            }
        }
        permissionsResult.passPermissons();
    }
}
