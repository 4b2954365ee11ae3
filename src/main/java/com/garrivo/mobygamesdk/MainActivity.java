/*
 * Hosts the Unity player and exposes public methods that pass game requests such as login,
 * payment, role reporting and channel queries on to the MGSDK static facade. It also forwards its
 * lifecycle, permission and activity-result callbacks to MGSDK. onCreate reads the package version
 * into static fields, initialises MGSDK with an SDKCallBack and enables the TouTiaoSDK event
 * logger. Crash reporting, the connectivity receiver and event-logging setup live in
 * initSDKPrivacy, which initSDK runs only once the stored privacy_value is "1"; setPrivacyFlag
 * writes that value. Query results from getAppInfo and getOaid go back to Unity as JSON through
 * Utils.sendMsgToUnity.
 */
package com.garrivo.mobygamesdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.garrivo.mobysdk.IntenetUtil;
import com.garrivo.mobysdk.NetworkReceiver;
import com.garrivo.mobysdk.SDKCallBack;
import com.garrivo.mobysdk.SystemInfoUtil;
import com.garrivo.mobysdk.UnityHttpHelper.HttpRequest;
import com.garrivo.mobysdk.Utils;
import com.tencent.bugly.Bugly;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatabase;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.MGSDKHelper;
import org.garrivo.sdk.base.MGSDKUtils;
import org.garrivo.sdk.utils.MiitEntryInit;
import org.garrivo.sdk.utils.OIADHelper;
import org.garrivo.sdk.utils.PermissionsUtils;

public class MainActivity extends com.unity3d.player.UnityPlayerActivity {
    /**
     * Static so that getAppInfo can read the version that onCreate filled in; it stays null and 0
     * if the package lookup in onCreate throws.
     */
    protected static String m_versionName;
    protected static long m_versionCode;
    /**
     * Overwritten with the buglyAppId manifest meta-data in initSDKPrivacy before Bugly ever sees
     * it.
     */
    private static String BuglyAppID = "YOUR_BUGLY_APP_ID";
    /**
     * Set only by initNetworkState, so it is null until privacy setup has run, which onDestroy
     * relies on.
     */
    private NetworkReceiver mNetworkReceiver;

    void initUnityMsgBridge(){

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MiitEntryInit gets the base context as soon as the activity has one, before onCreate
        // runs.
        MiitEntryInit.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failed version lookup is only logged, leaving the static version fields as they were.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            m_versionName = packageInfo.versionName;
            // The int versionCode is widened into the long field.
            m_versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("mydebug","mobysdk MainActivity onCreate...");
        // MGSDK is initialised on every create, whatever the privacy flag; only the parts in
        // initSDKPrivacy wait for consent.
        MGSDK.init(this,new SDKCallBack(this));
        PermissionsUtils.showSystemSetting = false;//是否支持显示系统设置权限设置窗口跳转
        // Enabling here does not start logging; TouTiaoSDK.init runs later, from initADLogSDKImpl.
        TouTiaoSDK.instance().setEnable(true);
    }

    public void showPrivace(){
        Log.e("mydebug","showPrivace");
        MGSDK.showPrivace();
    }

    public void exitGame() {
        MGSDK.exitGame();
    }


    public void initSDK() {
        // With the "" default, an unset flag never matches, so nothing starts until
        // setPrivacyFlag("1") has been stored.
        if(MGDatabase.getStringForKey("privacy_value","").equals("1")) {
            initSDKPrivacy();
        }
    }

    public boolean checkRealNameState(){
        return MGSDK.checkRealNameState();
    }

    public void openRealNamePage(){
        MGSDK.openRealNamePage();
    }

    public boolean checkBindPhoneState(){
        return MGSDK.checkBindPhoneState();
    }

    public void openBindPhonePage(){
        MGSDK.openBindPhonePage();
    }

    public void initSDKPrivacy() {
        // Crash reporting is skipped when MGSDK's "sdk" var is "3k", and a null var counts as not
        // "3k"; the network listener and event logging run in both cases.
        if(!"3k".equals(MGSDK.getVar("sdk"))) {
            //初始化崩溃统计
            BuglyAppID = MGSDKUtils.getStringMetaData(this,"buglyAppId");
            // Bugly starts only when the meta-data gives a non-empty id; the false argument is
            // Bugly's debug flag.
            if(BuglyAppID!= null && BuglyAppID.length()>0) {
                Bugly.init(getApplicationContext(), BuglyAppID, false);
            }
            Log.e("mydebug","initBugly");
        }
        //设置网络变化监听器
        initNetworkState();
        //日志事件统计初始化
        initADLogSDK();
    }

    public void showPrivacy() {
        // This is the opposite test to initSDK, so the prompt appears for any stored value other
        // than "1", including the unset default.
        if(!MGDatabase.getStringForKey("privacy_value","").equals("1")) {
            showPrivace();
        }
    }

    public void notifyPayResult(String productid, String itemname, String cpordernumber, String amount, String currencyAmount) {
        // Float.parseFloat throws NumberFormatException for a non-numeric amount, so the
        // TouTiaoSDK report below is then never made.
        float amountnum = Float.parseFloat(amount);
        // The amount is passed on as the original string, not the parsed float.
        TouTiaoSDK.instance().notifyPayResult(productid, itemname, cpordernumber, amount, currencyAmount);
        Log.i("mydebug","notifyPayResult:"+productid+" itemname:"+itemname+" price:"+amount);
    }

    public void requestHttp(String url,String tag) {
        HttpRequest.getInstance().requestUrl(url, tag);
    }

    public void initADLogSDK() {
        Log.i("mydebug","initADLogSDK...");
        // Calls the implementation directly, without going through the permission request in
        // requestPermission.
        initADLogSDKImpl();
    }

    public void launchAppStore() {
        MGSDKHelper.launchAppStore();
    }

    public void setPrivacyFlag(String flag) {
        // This stored flag is what initSDK, showPrivacy and getVar("privacy_value") read; only "1"
        // counts as accepted.
        MGDatabase.setStringForKey("privacy_value", flag);
    }

    public void onThirdSdkUidToAccount(String third_uid) {
        MGSDK.onThirdSdkUidToAccount(third_uid);
    }

    private void requestPermission() {
        // Before Android 6.0 there are no runtime permissions, so logging starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //低于6.0的版本
            initADLogSDKImpl();
            return;
        }
        //android 6.0以上动态权限申请
        PermissionsUtils.IPermissionsResult iPermissionsResult = new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                Log.i("mydebug","已获取所有权限...");
                initADLogSDKImpl();
            }

            @Override
            public void forbitPermissons() {
                Log.i("mydebug","未获取权限获取...");
                initADLogSDKImpl();
            }
        };
        // The result comes back through onRequestPermissionsResult, which hands it to
        // PermissionsUtils to fire this callback.
        PermissionsUtils.getInstance().chekPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, iPermissionsResult);
    }

    private void initADLogSDKImpl() {
        // Any Exception from TouTiaoSDK init is caught and dropped, so initSDKPrivacy still
        // completes.
        try {
            //日志时间统计sdk初始化
            TouTiaoSDK.instance().init(this);
        }catch (Exception ex){

        }
    }

    public void logADEvent(String afEventName,String eventJsonValue) {
        logAdEventImpl(afEventName,eventJsonValue);
    }

    private void logAdEventImpl(String afEventName,String eventJsonValue) {
    }

    private void initKsLogSDK() {
    }

    private void initNetworkState() {
        IntentFilter intentFilter = new IntentFilter();
        // While registered, NetworkReceiver gets a broadcast on each connectivity change.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkReceiver = new NetworkReceiver(this);
        registerReceiver(mNetworkReceiver,intentFilter);
    }

    public void setUnityGameObjectName(String name){
        MGSDK.setUnityGameObjectName(name);
    }

    public void getOaid() {
        JSONObject jsonObject = new JSONObject();
        try {
            // If getOaid returns null, JSONObject.put removes the key, so Unity then gets an
            // object without oaid.
            jsonObject.put("oaid",OIADHelper.getOaid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object is sent even if put threw, in which case it lacks the oaid key.
        Utils.sendMsgToUnity("getOaid",jsonObject,"ongetOaid");
    }

    public void getManageSkuPriceInfo(String skuId) {
        MGSDK.getManageSkuPriceInfo(skuId);
    }

    public boolean isChannelHasExitDialog(){
        return MGSDK.isChannelHasExitDialog();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MGSDK.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MGSDK.onDestroy();
        // Unregisters the receiver created in initNetworkState, if privacy setup ran.
        if (mNetworkReceiver != null) unregisterReceiver(mNetworkReceiver);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        MGSDK.onRestart();
    }

    @Override
    public void onStart() {
        Log.d("KKKSDK", "onStart: MainActivity");
        super.onStart();
        MGSDK.onStart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MGSDK.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        MGSDK.onStop();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // PermissionsUtils sees the result first, which is what triggers the callbacks built in
        // requestPermission; MGSDK then gets the same arrays.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        MGSDK.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode,resultCode,intent);
        MGSDK.onActivityResult(requestCode,resultCode,intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        MGSDK.onPause();
        // Pause and resume are the only lifecycle events also forwarded to TouTiaoSDK.
        TouTiaoSDK.instance().onPause();
    }

    public void onResume() {
        super.onResume();
        MGSDK.onResume();
        TouTiaoSDK.instance().onResume();
    }

    public void pay(String uid,String orderid , String goodsid , String goodsname , String price ,String coin, String callback)
    {
        MGSDK.pay(uid,orderid,goodsid,goodsname,price,coin,callback);
    }

    public void login(){
        Log.e("mydebug","login");
        MGSDK.login();
    }

    public void  feedback(String content,String subject ,String sub_type)
    {
        MGSDK.feedback(content,subject,sub_type);
    }

    public void privace()
    {
        MGSDK.privace();
    }

    public void addiction() {
        MGSDK.addiction();
    }


    public void logEvent(String eventName, String jsonObject){
        MGSDK.logEvent(eventName,jsonObject);
    }

    public void relogin(){
        Log.e("mydebug","relogin");
        MGSDK.relogin();
    }

    public void login_switch(){
        Log.e("mydebug","login_switch");
        MGSDK.login_switch();
    }

    public void showPersonView()
    {
        Log.e("mydebug","showPersonView");
        MGSDK.showPersonView();
    }

    /**
     * A Toast must be shown on the UI thread, and this method may be called from another thread,
     * so the work is posted with runOnUiThread.
     */
    public  void ShowToast(final String text){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(),text,Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getAppInfo() {
        Log.i("mydebug","getAppInfo");
        // Values come from manifest meta-data (appId, platform, appKey, lang, branch), from the
        // static version fields set in onCreate, and from this class's getVar (deployid,
        // packageid).
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId",MGSDKUtils.getIntMetaData(this,"mgAppId"));
            jsonObject.put("platform",MGSDKUtils.getIntMetaData(this,"mgPlatform"));
            jsonObject.put("channel",MGSDK.get3rdChannel());
            jsonObject.put("appKey",MGSDKUtils.getStringMetaData(this,"mgAppKey"));
            jsonObject.put("lang",MGSDKUtils.getStringMetaData(this,"lang"));
            jsonObject.put("versionName",m_versionName);
            // versionCode is sent as a string, unlike the int meta-data values.
            jsonObject.put("versionCode",Long.toString(m_versionCode));
            jsonObject.put("network_type",IntenetUtil.getNetworkState(this));
            jsonObject.put("network_operatorname", SystemInfoUtil.getNetworkOperatorName(this));
            jsonObject.put("idfv",Helper.getAndroidId());
            jsonObject.put("uuid",MGSDKHelper.UUID(MGSDKHelper.getActivity()));
            // These keys are not privacy_value, so this class's getVar passes them on to
            // MGSDK.getVar.
            jsonObject.put("deployid",getVar("deployid"));
            jsonObject.put("packageid",getVar("packageid"));
            jsonObject.put("branch",MGSDKUtils.getIntMetaData(this,"branch"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.sendMsgToUnity("getAppinfo",jsonObject,"onGetAppinfo");
    }

    public void roleCreate(String roleId , String roleName , String serverId ,String serverName , String roleTime){
        MGSDK.roleCreate(roleId,roleName,serverId,serverName,roleTime);
    }

    public void roleLogin() {
        MGSDK.roleLogin();
    }

    public void roleDataUpdate(String key , String value) {
        MGSDK.roleDataUpdate(key,value);
    }

    public void roleDataSubmit() {
        MGSDK.roleDataSubmit();
    }

    public void requestLogin() {
        MGSDK.requestLogin();
    }

    public void requestLogout() {
        MGSDK.requestLogout();
    }

    public void requestPay(String orderNo,String productId,String productName,String productDesc,String price,String payType,String currency,
                           String isconsume,String coins,String notifyUrl,String roleId,String roleName,String roleLevel,String roleVip,
                           String UUID,String ext,String orientation,String unitName,String currencycode
    ) {
        MGSDK.requestPay(orderNo,productId,productName,productDesc,price,payType,currency,isconsume,coins,notifyUrl,roleId,roleName,roleLevel,roleVip,UUID,ext,orientation,unitName,currencycode);
    }

    public void requestInit() {
        MGSDK.requestInit();
    }

    public void requestExit() {
        MGSDK.requestExit();
    }


    public void keyBackDown() {
        MGSDK.onKeyBackDown();
    }

    public void setGVersion(String version){
        MGSDKHelper.setGVersion(version);
    }
    public void restartGame() {
        //延时一秒
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchIntent);
            }
        }, 1000);
    }

    public String getVar(String key) {
        // Only privacy_value is read from MGDatabase, the store that setPrivacyFlag writes; every
        // other key, and null, goes to MGSDK.getVar.
        if(key != null) {
            if(key.equals("privacy_value")){
                return MGDatabase.getStringForKey("privacy_value", "");
            }
        }
        return MGSDK.getVar(key);
    }

}
