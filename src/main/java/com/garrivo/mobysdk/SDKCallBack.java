/*
 * Receives MGSDK callbacks and turns each into a JSON message for Unity through
 * Utils.sendMsgToUnity, named after the event. The login and switch-login handlers build their
 * payload from the last stored UserInfo plus the app version and channel. Pay forwards the SDK's
 * JSON result, and privacy confirmation calls back into the MainActivity given to the constructor.
 * The other events send an empty object or wrap their string arguments.
 */
package com.garrivo.mobysdk;

import com.garrivo.mobygamesdk.MainActivity;
import com.garrivo.mobygamesdk.TouTiaoSDK;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDKHelper;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.base.MGCallback;

public class SDKCallBack extends MGCallback {
    protected MainActivity _mainactivity;

    public SDKCallBack(MainActivity mainActivity) {
        _mainactivity = mainActivity;
    }

    @Override
    public void onLogin(int result, String resultMsg) {
        // The user id comes from resultMsg, while passport and bind status come from the last
        // UserInfo held by MGDatas.
        UserInfo newUserInfo = MGDatas.getInstance().getLastUserInfo();
        String passport = newUserInfo.getPassport();
        int bindStatus = newUserInfo.getBindStatus();
        JSONObject msg = new JSONObject();
        try{
            msg.put("errno","0");
            msg.put("userid",resultMsg);
            msg.put("passport",passport);
            msg.put("bindStatus",bindStatus);
            msg.put("versionName", MGSDKHelper.getAppVersion());
            msg.put("channel", MGSDKHelper.getChannel());
            // versionCode is the same version string parsed as a long, so "102" becomes 102.
            msg.put("versionCode", Long.valueOf(MGSDKHelper.getAppVersion()));
            msg.put("msg","");
        }
        catch(JSONException e){
            e.printStackTrace();
        }

        System.out.println("MainActivity onLogin:"+msg.toString());
        // Unity gets the login message first. After that, a registration event is reported to
        // TouTiaoSDK on every onLogin call.
        Utils.sendMsgToUnity("login",msg);

        //头条统计
        TouTiaoSDK.instance().onEventRegister();
    }

    @Override
    public void onLoginCanceled(int result, String resultMsg) {
        Utils.sendMsgToUnity("loginCanceled", new JSONObject());
    }

    /**
     * Sends the same payload as onLogin without bindStatus, under "onSwitchLogin", and reports no
     * registration event.
     */
    @Override
    public void onSwitchLogin(int result, String resultMsg) {
        UserInfo newUserInfo = MGDatas.getInstance().getLastUserInfo();
        String passport = newUserInfo.getPassport();
        JSONObject msg = new JSONObject();
        try{
            msg.put("errno","0");
            msg.put("userid",resultMsg);
            msg.put("passport",passport);
            msg.put("versionName", MGSDKHelper.getAppVersion());
            msg.put("channel", MGSDKHelper.getChannel());
            msg.put("versionCode", Long.valueOf(MGSDKHelper.getAppVersion()));
            msg.put("msg","");
        }
        catch(JSONException e){
            e.printStackTrace();
        }

        System.out.println("MainActivity onLogin:"+msg.toString());
        Utils.sendMsgToUnity("onSwitchLogin",msg);
    }

    @Override
    public void onPay(int result, String resultMsg) {
        //支付结果以 JSON 形式转发给 Unity
        try {
            // resultMsg must be a JSON object string. If it does not parse, the exception is only
            // printed and Unity gets no pay result.
            Utils.sendMsgToUnity("onPayResult", new JSONObject(resultMsg));
        }
        catch(JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirmPrivacy()
    {
        // Hands privacy confirmation to the activity passed to the constructor.
        _mainactivity.initSDKPrivacy();
    }

    @Override
    public void onUserInfoChanged() {
        Utils.sendMsgToUnity("onUserInfoChanged",new JSONObject());
    }

    @Override
    public void onRestart(){
        Utils.sendMsgToUnity("onRestart",new JSONObject());
    }

    @Override
    public void onQuiting(){
        Utils.sendMsgToUnity("onQuiting",new JSONObject());
    }

    @Override
    public void onThirdSdkUidToAccountResult(String thirdSdkUid,String accountId){

        JSONObject msgbody = new JSONObject();

        try {
            // The third-party uid goes under "uid" and the account id under "content".
            msgbody.put("uid", thirdSdkUid);
            msgbody.put("content", accountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utils.sendMsgToUnity("onThirdSdkUidToAccountResult",msgbody);
    }

    @Override
    public void onGetManagerSkuPriceInfo(String resultStr) {
        JSONObject msgbody = new JSONObject();
        try {
            // The price info string is forwarded unparsed under "info".
            msgbody.put("info", resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utils.sendMsgToUnity("onGetManagerSkuPriceInfo", msgbody);
    }
}
