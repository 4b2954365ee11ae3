/*
 * Static facade that forwards game and activity lifecycle calls to one SDKBase implementation
 * picked at runtime. The class name comes from the manifest meta-data key "Sdk" and is
 * instantiated by reflection in attachBaseContext or init, whichever runs first. Later calls reuse
 * that object. Every forwarding method does nothing, or returns false or "", while no object is
 * loaded, so a wrong class name fails quietly apart from log lines. Login-related entry points
 * first call MGDatas.initAll so the stored account list is loaded before the implementation acts.
 */
package org.garrivo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.garrivo.sdk.base.MGCallback;
import org.garrivo.sdk.base.MGSDKUtils;
import org.garrivo.sdk.base.SDKBase;

public class MGSDK {
    public static final String TAG = "MGSDK";

    /**
     * Replaced on every init call, unlike the application, which keeps its first value.
     */
    private static Activity _aActivity = null;
    private static Application _aApplication = null;
    /**
     * Shared by all static methods; once set it is never replaced.
     */
    private static SDKBase _sdkObject = null;

    /**
     * Meta-data value must be a fully qualified SDKBase subclass with an accessible no-argument
     * constructor, since newInstance is used.
     */
    private static final String sdkMetaDataKey = "Sdk";
    private static final String appMetaDataKey = "SdkApp";

    public static void addiction() {
        if (_sdkObject != null) {
            _sdkObject.addiction();
        }
    }

    /**
     * Application-level entry; only this path calls create(app) on a freshly built object.
     */
    public static void attachBaseContext(Application app, Context context) {
        if(_aApplication == null){
            _aApplication = app;
        }

        if (_sdkObject == null) {
            String sdkClassName = "";
            try {
                sdkClassName = MGSDKUtils.getStringMetaData(context, sdkMetaDataKey);
                Log.i(TAG, sdkClassName);
                _sdkObject = (SDKBase) Class.forName(sdkClassName).newInstance();
                Log.i(TAG, sdkClassName + "创建成功 in attachBaseContext");
                _sdkObject.create(app);

            } catch (Exception e) {
                Log.e(TAG, "sdk 类不存在" + sdkClassName);
            }
        }
        // Forwarded even when the object was created earlier, so the implementation sees every
        // attach.
        if (_sdkObject != null) {
            _sdkObject.attachBaseContext(app, context);
        }else{
            Log.e(TAG, "attachBaseContext: no sdk object");
        }
    }

    public static boolean checkBindPhoneState() {
        if (_sdkObject == null) return false;
        return _sdkObject.checkBindPhoneState();
    }

    public static boolean checkRealNameState() {
        if (_sdkObject == null) return false;
        return _sdkObject.checkRealNameState();
    }

    public static void exitGame() {
        if (_sdkObject != null) {
            _sdkObject.exitGame();
        }
    }

    public static void feedback(String type, String sid, String url) {
        if (_sdkObject != null) {
            _sdkObject.feedback(type, sid, url);
        }
    }

    public static String get3rdChannel() {
        if (_sdkObject != null) {
            return _sdkObject.get3rdChannel();
        }
        Log.d("get3rdChannel","null");
        return "";
    }

    public static void getManageSkuPriceInfo(String product) {
        if (_sdkObject != null) {
            _sdkObject.getManageSkuPriceInfo(product);
        }else{
            Log.e(TAG, "pay: no sdk object");
        }
    }

    public static String getVar(String key) {
        if (_sdkObject != null) {
            return _sdkObject.getVar(key);
        }
        return "";
    }

    /**
     * Activity-level entry; if attachBaseContext already built the object it is reused as is,
     * otherwise it is built here without create(app).
     */
    public static void init(Activity activity, MGCallback callback) {
        _aActivity = activity;

        if (_sdkObject == null) {
            String sdkClassName = "";
            try {
                sdkClassName = MGSDKUtils.getStringMetaData(_aActivity, sdkMetaDataKey);
                Log.i("sdk", sdkClassName);
                _sdkObject = (SDKBase) Class.forName(sdkClassName).newInstance();
                Log.i("sdk", sdkClassName + "创建成功");

            } catch (Exception e) {
                Log.e("sdk", "sdk 类不存在" + sdkClassName);
            }
        }

        // The callback reaches the implementation only if an object was loaded; otherwise it is
        // dropped.
        if (_sdkObject != null) {
            _sdkObject.init(_aActivity, callback);
        }
    }

    public static void initApplication(Application app) {
        if (_sdkObject != null) {
            _sdkObject.initApplication(app);
        }else{
            Log.e(TAG, "initApplication: no sdk object");
        }
    }

    public static boolean isChannelHasExitDialog()
    {
        if (_sdkObject != null) {
            return _sdkObject.isChannelHasExitDialog();
        }
        return false;
    }

    /**
     * Net receives the event even when no implementation is loaded; the implementation gets it
     * afterwards.
     */
    public static void logEvent(String eventName,String eventParams) {
        Net.getInstance().ActionLogEvent(eventName,eventParams);
        if (_sdkObject != null) {
            _sdkObject.logEvent(eventName, eventParams);
        }
    }

    /**
     * The start event is logged before the no-object check, so it is sent even when login cannot
     * proceed.
     */
    public static void login() {
        MGDatas.getInstance().initAll();
        logEvent("start_sdk_login","");
        if (_sdkObject != null) {
            // Set before login() so the implementation can read the flag through getVar while the
            // login runs.
            _sdkObject.setVar("login_executing", "yes");
            _sdkObject.login();
        }else{
            Log.e(TAG, "no sdk object");
        }
    }

    public static void login_switch() {
        MGDatas.getInstance().initAll();
        if (_sdkObject != null) {
            _sdkObject.login_switch();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (_sdkObject != null) {
            _sdkObject.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onDestroy() {
        if (_sdkObject != null) {
            _sdkObject.onDestroy();
        }
    }

    /**
     * Loads stored accounts before the back-key handling, like the login entry points.
     */
    public static void onKeyBackDown() {
        MGDatas.getInstance().initAll();
        if (_sdkObject != null) {
            _sdkObject.onKeyBackDown();
        }else{
            Log.e(TAG, "no sdk object");
        }
    }

    public static void onNewIntent(Intent data) {
        if (_sdkObject != null) {
            _sdkObject.onNewIntent(data);
        }
    }

    public static void onPause() {
        if (_sdkObject != null) {
            _sdkObject.onPause();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (_sdkObject != null) {
            _sdkObject.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onRestart() {
        if (_sdkObject != null) {
            _sdkObject.onRestart();
        }
    }

    public static void onResume() {
        if (_sdkObject != null) {
            _sdkObject.onResume();
        }
    }

    public static void onStart() {

        if (_sdkObject != null) {
            _sdkObject.onStart();
        }
    }

    public static void onStop() {
        if (_sdkObject != null) {
            _sdkObject.onStop();
        }
    }

    public static void onThirdSdkUidToAccount(String Uid) {
        if (_sdkObject != null) {
            _sdkObject.onThirdSdkUidToAccount(Uid);
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        if (_sdkObject != null) {
            _sdkObject.onWindowFocusChanged(hasFocus);
        }
    }

    public static void openBindPhonePage() {
        if (_sdkObject == null) return;
        _sdkObject.openBindPhonePage();
    }

    public static void openRealNamePage() {
        if (_sdkObject == null) return;
        _sdkObject.openRealNamePage();
    }

    /**
     * Arguments pass through unchanged in the same order; only the product id is logged.
     */
    public static void pay(String prodId, String prodnName, String Extra, String totalPrice, String orderId, String price, String rate) {
        if (_sdkObject != null) {
            Log.d("MGSDK", "pay: " + prodId);
            _sdkObject.pay(prodId, prodnName, Extra, totalPrice, orderId, price, rate);
        }else{
            Log.e(TAG, "pay: no sdk object");
        }
    }

    public static void privace() {
        if (_sdkObject != null) {
            _sdkObject.privace();
        }
    }

    public static void privaceLocal()
    {
        if(_sdkObject != null){
            _sdkObject.privaceLocal();
        }
    }

    public static void  relogin() {
        MGDatas.getInstance().initAll();
        if (_sdkObject != null) {
            _sdkObject.relogin();
        }
    }

    public static void requestExit()
    {
        if (_sdkObject != null) {
            _sdkObject.requestExit();
        }
    }

    public static void requestInit()
    {
        if (_sdkObject != null) {
            _sdkObject.requestInit();
        }
    }

    public static void requestLogin()
    {
        if (_sdkObject != null) {
            _sdkObject.requestLogin();
        }
    }

    public static void requestLogout()
    {
        if (_sdkObject != null) {
            _sdkObject.requestLogout();
        }
    }

    /**
     * Nineteen string fields forwarded positionally; callers must keep the SDKBase parameter
     * order.
     */
    public static void requestPay(String payId, String orderSn, String product, String productDesc, String amount, String level, String vip, String roleId, String roleName, String roleAccount, String ext, String extraProperties, String serverId, String productId, String extPropertiesCount, String serverName, String moneyName, String rate, String defOrientaion) {
        if (_sdkObject != null) {
            _sdkObject.requestPay(  payId,  orderSn,  product,  productDesc,  amount,  level,  vip,  roleId,  roleName,  roleAccount,  ext,  extraProperties,
                    serverId,  productId,  extPropertiesCount,  serverName,  moneyName,  rate,  defOrientaion);
        }
    }

    public static void roleCreate(String roleId, String roleName, String serverId, String serverName, String roleTime) {
        if (_sdkObject != null) {
            _sdkObject.roleCreate(roleId, roleName, serverId, serverName, roleTime);
        }
    }

    public static void roleDataSubmit() {
        if (_sdkObject != null) {
            _sdkObject.roleDataSubmit();
        }
    }

    public static void roleDataUpdate(String key, String value) {
        if (_sdkObject != null) {
            _sdkObject.roleDataUpdate(key, value);
        }
    }

    public static void roleLogin() {
        if (_sdkObject != null) {
            _sdkObject.roleLogin();
        }
    }

    public static void setUnityGameObjectName(String name) {
        if (_sdkObject != null) {
            _sdkObject.setUnityGameObjectName(name);
        }
    }

    /**
     * Accounts are loaded first so the implementation's view can read MGDatas.
     */
    public static void showPersonView() {
        MGDatas.getInstance().initAll();
        if(_sdkObject != null)
            _sdkObject.showPersonView();
    }

    public static void showPrivace() {
        if (_sdkObject == null) return;
        _sdkObject.showPrivace();
    }

    public static void signOut() {
        if (_sdkObject != null) {
            _sdkObject.signOut();
        }
    }


}
