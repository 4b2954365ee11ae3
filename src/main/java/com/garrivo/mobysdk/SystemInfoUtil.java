/*
 * Static helpers that read device and locale facts from Build, Locale and TelephonyManager. Each
 * call reads the value fresh, with nothing cached.
 */
package com.garrivo.mobysdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class SystemInfoUtil {

    // 获取设备型号
    public static String getSystemModel() {
        return Build.MODEL;
    }

    // 获取系统版本
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    // 获取设备品牌
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    // 获取设备生产厂商
    public static String getDeviceManufacturer() {
        String manu = "";
        try{
            // If reading the manufacturer throws, the method returns the initial empty default.
            manu = Build.MANUFACTURER;
        }catch (Exception e){
            e.printStackTrace();
        }

        return manu;
    }

    // 获取系统当前使用语言代码
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    // 获取系统语言列表, 返回数组, 并非单个语言
    public static Locale[] getSystemLanguageList() {
        // Lists every locale the runtime supports, not the languages the user has chosen.
        return Locale.getAvailableLocales();
    }


    // 获取设备IMEI
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null when there is no telephony service. getDeviceId needs the phone-state
        // permission and throws SecurityException without it.
        return telephonyManager != null?telephonyManager.getDeviceId():null;
    }
    public static String getNetworkOperatorName(Context context)
    {
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service or any exception both lead to the empty-string return
            // below.
            if (mTelephonyManager != null) {
                return mTelephonyManager.getNetworkOperatorName();
            }
        }catch (Exception e){

        }
        return "";
    }
}
