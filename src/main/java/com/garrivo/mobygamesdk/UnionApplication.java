/*
 * Does the same main-process-only MGSDK setup as the QuickSdk-based application, but on top of
 * Union15yxApplication. attachBaseContext records the current process name. onCreate compares it
 * with the package name before calling MGSDK.initApplication and setting the static app field.
 * Other processes only log.
 */
package com.garrivo.mobygamesdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

import com.veldanix.unionSdk.Union15yxApplication;
import com.veldanix.unionSdk.Union15yxSDK;

import java.util.Iterator;
import java.util.List;

import org.garrivo.sdk.MGSDK;

public class UnionApplication extends Union15yxApplication
{
    /**
     * Assigned only in onCreate of the main process, so it is null in any other process.
     */
    public static UnionApplication app;
    private final static String TAG = "UnityApplication";

    private String myProcessName;

    /**
     * Returns the process name for the given pid, or null if no entry matches. An exception on the
     * matching entry is swallowed and also yields null.
     */
    private String getProcessName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo)(i.next());
            try {
                if (info.pid == pID) {
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            }
            catch (Exception e) {
            }
        }
        return processName;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // attachBaseContext runs before onCreate, so the name stored here is the one onCreate
        // tests.
        myProcessName = getProcessName(Process.myPid());
        if(getPackageName().equals(myProcessName)){
            Log.d(TAG,"attachBaseContext: begin");
            MGSDK.attachBaseContext(this,base);
        }else{
            Log.d(TAG,"attachBaseContext: fail");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Debug mode is switched on in every process, before the main-process check.
        Union15yxSDK.getInstance().setDebug(true);//true为开启调试模式.
        if(getPackageName().equals(myProcessName)){
            Log.d(TAG,"initApplication: begin");
            MGSDK.initApplication(this);
            app = this;
        }else{
            Log.d(TAG,"initApplication: fail");
        }

    }
}
