/*
 * Static store of app identity and runtime settings for the SDK, filled by SDKInit from the
 * package info and manifest meta-data. SDKInit must run first with the main activity, because
 * setLang, UUID lookup and getActivity all rely on the stored activity. It also keeps the
 * MGCallback that MGDatas uses to report logins. Separately it tracks a current activity with a
 * pre-created hidden progress dialog, and an SDKBase reference set through setSDKObj that is
 * independent of the one MGSDK loads.
 */
package org.garrivo.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.garrivo.sdk.base.MGCallback;
import org.garrivo.sdk.base.MGSDKUtils;
import org.garrivo.sdk.base.PluginAction;
import org.garrivo.sdk.base.SDKBase;
import org.garrivo.sdk.utils.OIADHelper;

public class MGSDKHelper {

    /**
     * Current screen set by SetCActivity; distinct from sActivity, the activity given to SDKInit.
     */
    protected static Activity cActivity;
    private static Activity sActivity;
    private static MGCallback callback;
    private static ProgressDialog progressDialog;
    private static SDKBase s_sdkObject = null;

    private static String AppId = "";
    private static String AppKey = "YOUR_APP_KEY";
    private static String Platform = "";
    private static String Channel = "";
    private static String UUID = "";
    private static String m_packageName = "";
    private static String m_appVersion = "";
    private static String m_appVersionName = "";
    private static String m_appFlyerId = "";
    private static String m_gVersion = "";
    private static String m_lang = "en";
    private static String _env;

    public static String AppId(){
        return AppId;
    }

    public static String AppKey(){
        return AppKey;
    }

    public static Activity GetCActivity(){
        return cActivity;
    }

    public static MGCallback GetCallback() { return callback;}

    /**
     * Order matters: the activity is stored first, the callback before any event, and the language
     * is applied before Configs and the plugins load. Always returns 0; a package lookup failure
     * only leaves the version fields empty.
     */
    public static int  SDKInit(Activity activity, String channel, MGCallback mgCallback){
        sActivity = activity;
        SDKSetCallback(mgCallback);
        try {
            PackageInfo packInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // Numeric versionCode stored as text, e.g. 42 becomes "42".
            m_appVersion = "" + packInfo.versionCode;
            m_appVersionName = packInfo.versionName;
            m_packageName = packInfo.packageName;
        }catch (PackageManager.NameNotFoundException e1){
            e1.printStackTrace();
        }
        AppId = MGSDKUtils.getIntMetaData(sActivity,"mgAppId");
        Platform = MGSDKUtils.getIntMetaData(sActivity,"mgPlatform");
        Channel = MGSDKUtils.getIntMetaData(sActivity,"mgChannel");
        // The channel argument replaces the meta-data value read just above.
        Channel = channel;
        AppKey = MGSDKUtils.getStringMetaData(sActivity,"mgAppKey");
        m_lang = MGSDKUtils.getStringMetaData(sActivity,"lang");
        _env = MGSDKUtils.getStringMetaData(sActivity,"env");
        setLang(m_lang);
        Configs.loadConf();
        OIADHelper.init(activity);
        PluginAction.Init(activity);
        getEnv().equalsIgnoreCase("sandbox");
        UUID = MGSDKUtils.UUID(sActivity,m_lang);
        System.out.println("sdk_init...");
        logEvent("sdk_init","");
        return 0;
    }

    private static int SDKSetCallback(MGCallback mgCallback){
        callback = mgCallback;
        return 0;
    }

    public static void SetAppId(String mAppId){
        AppId = mAppId;
    }

    public static void SetAppKey(String mAppKey){
        AppKey = mAppKey;
    }

    public static void SetAppflyerId(String mAppflyerId){
        m_appFlyerId = mAppflyerId;
    }

    /**
     * Dismisses any earlier dialog, then builds a new one on the new activity and hides it at once
     * so it can be shown later without being recreated. Passing null leaves no dialog.
     */
    public static void SetCActivity(Activity activity){
        cActivity = activity;
        if(progressDialog != null) {
            System.out.println("MGSDK SetCActivity dismiss dialog");
            progressDialog.dismiss();
            progressDialog =null;
        }
        if(cActivity != null) {
            System.out.println("MGSDK SetCActivity hide dialog");
            progressDialog = ProgressDialog.show(cActivity, "", "努力加载中...");
            progressDialog.hide();
        }
    }

    public static void SetChannel(String mChannel){
        Channel = mChannel;
    }

    public static void SetPlatform(String platform){
        Platform = platform;
    }

    /**
     * Compares case-insensitively: any language other than "zh" uses the advertising id from
     * PluginAction, while "zh" uses Helper's device id.
     */
    public static String UUID(Activity activity){
        if(!m_lang.equalsIgnoreCase("zh")){
            return PluginAction.getGaid();
        }

        return Helper.getIMei();
    }

    public static String appflyerId(){
        return m_appFlyerId;
    }

    public static void exitApp(){
        if(sActivity != null){
            sActivity.finish();
        }
    }

    public static Activity getActivity(){
        return sActivity;
    }

    public static String getAppVersion(){
        return m_appVersion;
    }

    public static String getAppVersionName(){
        return m_appVersionName;
    }

    public static String getChannel(){
        return Channel;
    }

    public static String getEnv(){return _env;}

    public static String getGVersion(){
        return m_gVersion;
    }

    public static String getLang() {
        return m_lang;
    }

    public static String getPackageName() {
        return m_packageName;
    }

    public static String getPlatform(){
        return Platform;
    }

    public static SDKBase getSDKObj(){
        return s_sdkObject;
    }

    /**
     * Opens the Play Store app via a market URI restricted to its package; if no activity handles
     * that, falls back to the web store page. Nothing happens while sActivity is null.
     */
    public static void launchAppStore() {
        String pname = getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="
                            + pname));
            intent.setPackage("com.android.vending");

            if (sActivity != null) {
                sActivity.startActivity(intent);
            }
        } catch (ActivityNotFoundException anfe) {
            if (sActivity != null) {
                sActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + pname)));
            }
        }
    }

    /**
     * Sends only to Net, unlike MGSDK.logEvent, which also forwards to the loaded implementation.
     */
    public static void logEvent(String eventName,String eventParams) {
        Net.getInstance().ActionLogEvent(eventName,eventParams);
    }

    public static void logEventToAppsflyer(String Cmd, String cnt) {

    }

    public static void setGVersion(String mGVersion){
        m_gVersion = mGVersion;
    }

    /**
     * Requires sActivity to be set. Example: "en" forces English resources; "zh" with system
     * locale "zh_TW" forces Chinese; "zh" with "zh_CN" or "zh" leaves resources as they are.
     */
    public static void setLang(String mLang){
        m_lang = mLang;
        Locale systemLocale = Locale.getDefault();
        System.out.println("lang:"+m_lang+" sys:"+systemLocale);
        if(!m_lang.equalsIgnoreCase("zh")) {
            Resources resources = sActivity.getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            config.locale = Locale.ENGLISH;
            resources.updateConfiguration(config, dm);
        }else{
            if(systemLocale == null || (!systemLocale.toString().equalsIgnoreCase("zh_CN") && !systemLocale.toString().equalsIgnoreCase("zh"))) {
                Resources resources = sActivity.getResources();
                Configuration config = resources.getConfiguration();
                DisplayMetrics dm = resources.getDisplayMetrics();
                config.locale = Locale.CHINESE;
                System.out.println("current lang:" + ((config.locale == null) ? "none locale" : config.locale.toString()));
                resources.updateConfiguration(config, dm);
            }
        }
    }

    /**
     * Only showPrivaceLocal here uses this reference; it stays null until set by another caller.
     */
    public static void setSDKObj(SDKBase mSDKBase){
        s_sdkObject = mSDKBase;
    }

    public static void showPrivaceLocal(){
        if(s_sdkObject != null){
            s_sdkObject.privaceLocal();
        }
    }
}
