/*
 * Sets up MGSDK only in the app's main process. attachBaseContext finds the current process name
 * by matching this PID in the running-process list. Both MGSDK calls, and setting the static app
 * reference, happen only when that name equals the package name. In any other process each step
 * just logs and is skipped.
 */
package com.garrivo.mobygamesdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

import com.quicksdk.QuickSdkApplication;

import java.util.Iterator;
import java.util.List;

import org.garrivo.sdk.MGSDK;

public class MyApplication extends QuickSdkApplication
{
    /**
     * Set only by onCreate in the main process, and stays null in every other process.
     */
    public static MyApplication app;
    private final static String TAG = "UnityApplication";

    private String myProcessName;

    /**
     * Returns the name of the running process whose pid matches, or null when none matches. An
     * exception on the matching entry is swallowed and the loop goes on, so that case also returns
     * null.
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

        // attachBaseContext runs before onCreate, so myProcessName is set here and read there.
        myProcessName = getProcessName(Process.myPid());
        // getPackageName() is the receiver, so a null myProcessName fails the check instead of
        // throwing.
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

        if(getPackageName().equals(myProcessName)){
            Log.d(TAG,"initApplication: begin");
            MGSDK.initApplication(this);
            app = this;
        }else{
            Log.d(TAG,"initApplication: fail");
        }

    }
}
