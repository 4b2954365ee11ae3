/*
 * Opens the web pages for payment, login, account switching, phone binding, privacy and feedback,
 * each in its own BaseWebView activity. Each method builds a URL from Configs.ServerUrl (or
 * Configs.FeedbackUrl) and a page path, then adds a data= parameter with the shared device and app
 * JSON from getCommonJsonData. Depending on the page it also adds URI-encoded uinfo, pinfo or
 * ginfo JSON built from stored UserInfo records or from the arguments. The URL, app key and
 * local-web flags go into a Bundle, and the activity is started from _mainActivity. init must run
 * first, because it sets _useLocalWeb and fills _jsData, which getCommonJsonData later tops up.
 */
package org.garrivo.sdk.h5view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Configs;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDKHelper;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.base.MGCallback;
import org.garrivo.sdk.base.MGSDKUtils;
import org.garrivo.sdk.base.SDKBase;
import org.garrivo.sdk.utils.OIADHelper;

/**
 * Relies on SDKBase for _mainActivity, the m_ app fields, _lang, _env and the getVar store that
 * checkBindPhoneState reads.
 */
public class H5SDK extends SDKBase {

    @Override
    public void pay(String itemId, String itemName, String serialNumber, String paymentDes, String itemPrice, String notifyUrl, String serverId) {

        MGSDKHelper.logEvent("payment", "");

        // Every page here opens in the same BaseWebView activity; the pages differ only in the URL
        // and the Bundle extras.
        Intent intent = new Intent(_mainActivity, BaseWebView.class);

        Bundle bundle = new Bundle();

        // The common JSON is appended as it is, while the uinfo and pinfo values below are passed
        // through Uri.encode.
        String strUrl = Configs.ServerUrl + "/pub/pay-select.html?data=" + getCommonJsonData();
        System.out.println("h5 sdk:pay...:" + Configs.ServerUrl);

        //userinfo data
        UserInfo curUserinfo =  MGDatas.getInstance().getLastUserInfo();
        // With no stored user, the uinfo parameter is left out entirely and only the payment data
        // is sent.
        if(curUserinfo != null) {
            JSONObject juser = new JSONObject();
            String strUinfo = "";
            try {
                juser.put("account", curUserinfo.getUserId());
                juser.put("passport", curUserinfo.getPassport());
                juser.put("uname", curUserinfo.getUserName());
                juser.put("upwd", curUserinfo.getPassword());
                juser.put("status", curUserinfo.getLoginType());
                juser.put("bindstatus", curUserinfo.getBindStatus());
                Date currentTime = new Date();
                // addtime is the current time in whole seconds, so 1700000000123 ms becomes
                // "1700000000".
                juser.put("addtime", Long.toString(currentTime.getTime()/1000));
                strUinfo = juser.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If a JSON put failed, strUinfo is still "" and an empty uinfo value is appended.
            strUrl += "&uinfo=" + Uri.encode(strUinfo);
        }


        //payment data
        JSONObject jspData = new JSONObject();
        try {
            jspData.put("itemID", itemId);
            jspData.put("itemName", itemName);
            jspData.put("serialNumber", serialNumber);
            jspData.put("paymentDes", paymentDes);
            jspData.put("itemPrice", itemPrice);
            jspData.put("notify_url", notifyUrl);
            jspData.put("serverid", serverId);
            String strPinfo = jspData.toString();
            // pinfo is appended only if every put succeeds; a JSONException leaves the URL without
            // pinfo.
            strUrl = strUrl + "&pinfo=" + Uri.encode(strPinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the user info part carries the password and is kept out of the log
        System.out.println("pay-select:" + strUrl.split("&uinfo=")[0]);

        // useLocalWeb comes from the manifest flag that init reads.
        bundle.putString("url", strUrl);
        bundle.putString("appKey", m_appKey);
        bundle.putBoolean("useLocalWeb", _useLocalWeb);
        intent.putExtras(bundle);
        _mainActivity.startActivity(intent);
    }

    @Override
    public void login() {

        // The start event is logged each time the page opens, before any stored user is looked up.
        MGSDKHelper.logEvent("mgsdk_login_start", "");
        MGSDKHelper.logEventToAppsflyer("mgsdk_login_start", "");
        Intent intent = new Intent(_mainActivity, BaseWebView.class);

        Bundle bundle = new Bundle();

        String strUrl = Configs.ServerUrl + "/pub/index.html?data=" + getCommonJsonData();
        System.out.println("h5 sdk:login...:" + Configs.ServerUrl);

        //userinfo data
        UserInfo curUserinfo =  MGDatas.getInstance().getLastUserInfo();
        // A stored last user counts as the end of login here, so the end event fires before the
        // page is even shown.
        if(curUserinfo != null) {

            MGSDKHelper.logEvent("mgsdk_login_end", "");
            MGSDKHelper.logEventToAppsflyer("mgsdk_login_end", "");
            JSONObject juser = new JSONObject();
            String strUinfo = "";
            try {
                juser.put("account", curUserinfo.getUserId());
                juser.put("passport", curUserinfo.getPassport());
                juser.put("uname", curUserinfo.getUserName());
                juser.put("upwd", curUserinfo.getPassword());
                juser.put("status", curUserinfo.getLoginType());
                juser.put("bindstatus", curUserinfo.getBindStatus());
                Date currentTime = new Date();
                juser.put("addtime", Long.toString(currentTime.getTime()/1000));
                strUinfo = juser.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            strUrl += "&uinfo=" + Uri.encode(strUinfo);
        }

        System.out.println("login:" + strUrl.split("&uinfo=")[0]);

        bundle.putString("url", strUrl);
        bundle.putString("appKey", m_appKey);
        bundle.putBoolean("useLocalWeb", _useLocalWeb);
        // Login passes disablebackpressed as true; pay and login_switch leave that extra unset.
        bundle.putBoolean("disablebackpressed", true);
        intent.putExtras(bundle);
        _mainActivity.startActivity(intent);
    }

    @Override
    public void login_switch() {

        MGSDKHelper.logEvent("mgsdk_login_switch", "");
        Intent intent = new Intent(_mainActivity, BaseWebView.class);

        Bundle bundle = new Bundle();

        String strUrl = Configs.ServerUrl + "/pub/login-switch.html?data=" + getCommonJsonData();
        System.out.println("h5 sdk:login...:" + Configs.ServerUrl);

        //userinfo data
        List<UserInfo> userInfoList =  MGDatas.getInstance().getUserInfoList();
        if(userInfoList != null) {
            JSONArray jUserArray = new JSONArray();

            // Walks the list from its last entry backwards and stops once size-ii reaches 30, so
            // at most 29 accounts are sent. For a list of 50, ii runs from 49 down to 21 and adds
            // 29 entries.
            for (int ii = userInfoList.size()-1; ii>=0 && (userInfoList.size()-ii) < 30; --ii)
            {
                JSONObject juser = new JSONObject();
                try {
                    UserInfo curUserinfo = userInfoList.get(ii);
                    juser.put("account", curUserinfo.getUserId());
                    juser.put("passport", curUserinfo.getPassport());
                    juser.put("uname", curUserinfo.getUserName());
                    juser.put("upwd", curUserinfo.getPassword());
                    juser.put("status", curUserinfo.getLoginType());
                    juser.put("bindstatus", curUserinfo.getBindStatus());
                    Date currentTime = new Date();
                    juser.put("addtime", Long.toString(currentTime.getTime()/1000));
                    // An entry is added only if all of its puts succeeded; a failing entry is
                    // skipped and the rest are still sent.
                    jUserArray.put(juser);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String strUinfo = jUserArray.toString();
            // A null list leaves uinfo out, and an empty list sends "[]".
            strUrl += "&uinfo=" + Uri.encode(strUinfo);

        }

        System.out.println("login-switch:" + strUrl.split("&uinfo=")[0]);
        bundle.putString("url", strUrl);
        bundle.putString("appKey", m_appKey);
        bundle.putBoolean("useLocalWeb", _useLocalWeb);
        intent.putExtras(bundle);
        _mainActivity.startActivity(intent);
    }

    @Override
    public void showPersonView()
    {
        // The personal view reuses the account-switch page.
        login_switch();
    }

    @Override
    public void addiction() {

        Intent intent = new Intent(_mainActivity, BaseWebView.class);
        Bundle bundle = new Bundle();
        // Opens the same index page as login, with a ginfo parameter added.
        String strUrl  = Configs.ServerUrl + "/pub/index.html?data=" + getCommonJsonData();;
        System.out.println("h5 sdk:addiction...:" + Configs.ServerUrl);

        //userinfo data
        UserInfo curUserinfo =  MGDatas.getInstance().getLastUserInfo();

        if(curUserinfo != null) {

            MGSDKHelper.logEvent("mgsdk_login_end", "");
            MGSDKHelper.logEventToAppsflyer("mgsdk_login_end", "");
            JSONObject juser = new JSONObject();

            String strUinfo = "";

            try {
                juser.put("account", curUserinfo.getUserId());
                juser.put("passport", curUserinfo.getPassport());
                juser.put("uname", curUserinfo.getUserName());
                juser.put("upwd", curUserinfo.getPassword());
                juser.put("status", curUserinfo.getLoginType());
                juser.put("bindstatus", curUserinfo.getBindStatus());
                Date currentTime = new Date();
                juser.put("addtime", Long.toString(currentTime.getTime()/1000));
                strUinfo = juser.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            strUrl = strUrl  + "&uinfo=" + Uri.encode(strUinfo);
        }

        //game data
        JSONObject jspData = new JSONObject();
        String strJspData = "";
        try {
            jspData.put("playing", true);
            strJspData = jspData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // ginfo is always {"playing":true}, and unlike uinfo it is appended without Uri.encode.
        strUrl = strUrl + "&ginfo=" + strJspData;

        System.out.println("addiction:" + strUrl.split("&uinfo=")[0]);

        bundle.putString("url", strUrl);
        bundle.putString("appKey", m_appKey);
        bundle.putBoolean("useLocalWeb", _useLocalWeb);
        bundle.putBoolean("disablebackpressed", true);
        intent.putExtras(bundle);
        _mainActivity.startActivity(intent);
    }

    @Override
    public void privace() {
        Intent intent = new Intent(_mainActivity, BaseWebView.class);
        Bundle bundle = new Bundle();
        String strUrl  = Configs.ServerUrl + "/pub/privace.html?data=" + getCommonJsonData();;
        System.out.println("privace:" + strUrl);

        bundle.putString("url", strUrl);
        bundle.putString("appKey", m_appKey);
        bundle.putBoolean("useLocalWeb", _useLocalWeb);
        intent.putExtras(bundle);
        _mainActivity.startActivity(intent);
    }

    @Override
    public void privaceLocal() {
        // Same page as privace, but useLocalWeb is forced to true and isInPackage is set, whatever
        // the manifest flag says.
        Intent intent = new Intent(_mainActivity, BaseWebView.class);
        Bundle bundle = new Bundle();
        String strUrl  = Configs.ServerUrl + "/pub/privace.html?data=" + getCommonJsonData();;
        System.out.println("privace:" + strUrl);

        bundle.putString("url", strUrl);
        bundle.putString("appKey", m_appKey);
        bundle.putBoolean("useLocalWeb", true);
        bundle.putBoolean("isInPackage", true);
        intent.putExtras(bundle);
        _mainActivity.startActivity(intent);
    }


    @Override
    public void feedback(String roleName, String roleId, String serverId) {
        Intent intent = new Intent(_mainActivity, BaseWebView.class);

        Bundle bundle = new Bundle();

        // Feedback is the only page built on Configs.FeedbackUrl, and it always loads remotely
        // because useLocalWeb is false.
        String strUrl = Configs.FeedbackUrl + "/feedback/?data=" + getCommonJsonData();
        System.out.println("h5 sdk:pay...:" + Configs.ServerUrl);

        //userinfo data
        UserInfo curUserinfo =  MGDatas.getInstance().getLastUserInfo();
        if(curUserinfo != null) {
            // The feedback uinfo carries the role name, server id and role id from the arguments
            // instead of the password, login type and bind status.
            JSONObject juser = new JSONObject();
            String strUinfo = "";
            try {
                juser.put("account", curUserinfo.getUserId());
                juser.put("passport", curUserinfo.getPassport());
                juser.put("uname", curUserinfo.getUserName());
                juser.put("nickname",roleName);
                juser.put("serverid",serverId);
                juser.put("playerid",roleId);
                Date currentTime = new Date();
                juser.put("addtime", Long.toString(currentTime.getTime()/1000));
                strUinfo = juser.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            strUrl += "&uinfo=" + Uri.encode(strUinfo);
        }

        System.out.println("feedback:" + strUrl);

        bundle.putString("url", strUrl);
        bundle.putString("appKey", m_appKey);
        bundle.putBoolean("useLocalWeb", false);
        intent.putExtras(bundle);
        _mainActivity.startActivity(intent);
    }

    @Override
    public void showPrivace() {
        Intent intent = new Intent(_mainActivity, BaseWebView.class);
        Bundle bundle = new Bundle();
        // Loads the authorization page from the package with back-press disabled, whatever the
        // manifest flag says.
        String strUrl  = Configs.ServerUrl + "/pub/authorization.html?data=" + getCommonJsonData();;
        System.out.println("h5 sdk:show privace...:" + Configs.ServerUrl);
        bundle.putString("url", strUrl);
        bundle.putString("appKey", m_appKey);
        bundle.putBoolean("useLocalWeb", true);
        bundle.putBoolean("isInPackage", true);
        bundle.putBoolean("disablebackpressed", true);
        intent.putExtras(bundle);
        _mainActivity.startActivity(intent);
    }

    @Override
    public void relogin() {
        // Re-login simply reopens the login page.
        login();
    }

    /**
     * Returns the cached JSON string, rebuilding it only when oaid or gversion is still missing.
     * Once both keys are present, calls return _jsDataStr without touching _jsData. While the oaid
     * lookup keeps returning null or "", the string is rebuilt on every call.
     */
    protected String getCommonJsonData() {
        if (!_jsData.has("oaid")) {
            String oaid = OIADHelper.getOaid();
            if (oaid != null && oaid.length() != 0) {
                try {
                    _jsData.put("oaid", oaid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            _jsDataStr = _jsData.toString();
        }

        if (!_jsData.has("gversion")) {
            String gver = MGSDKHelper.getGVersion();
            if (gver != null && gver.length() > 0) {
                try {
                    _jsData.put("gversion", gver);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            _jsDataStr = _jsData.toString();
        }

        return _jsDataStr;
    }

    /**
     * Fills the base fields of the common JSON once, during init. Any JSONException stops the
     * remaining puts, and _jsDataStr then keeps its previous value.
     */
    private void initData() {

        try {
            _jsData.put("appid", m_appId);
            _jsData.put("platform", m_platform);
            _jsData.put("channel", m_channelId);
            _jsData.put("version", Configs.m_sdkVersion);
            _jsData.put("uuid", MGSDKUtils.UUID(_mainActivity, _lang));
            _jsData.put("idfv",  MGSDKUtils.getAndroidId(_mainActivity));
            _jsData.put("env", _env);
            _jsData.put("device", Build.MODEL);
            _jsData.put("aversion", MGSDKHelper.getAppVersionName());
            _jsData.put("screen", MGSDKUtils.getScreenInfo(_mainActivity));
            // oaid may not be available yet at init; getCommonJsonData retries it on later calls.
            String oaid = OIADHelper.getOaid();
            if (oaid != null && oaid.length() != 0) {
                _jsData.put("oaid", oaid);
            }
            _jsDataStr = _jsData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Activity activity, MGCallback callback) {
        // super.init has to run first, because the metadata lookup and initData both use
        // _mainActivity.
        super.init(activity, callback);
        // Only a metadata value of exactly "1" turns local web loading on.
        _useLocalWeb = MGSDKUtils.getIntMetaData(_mainActivity, "useLocalWeb").equals("1");
        initData();
    }

    @Override
    public void openBindPhonePage() {

        // When the phone is already bound, no page opens; the callback is simply notified on the
        // UI thread.
        if(checkBindPhoneState()) {
            _mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    MGSDKHelper.GetCallback().onUserInfoChanged();
                }
            });
            return;
        }

        Intent intent = new Intent(_mainActivity, BaseWebView.class);
        Bundle bundle = new Bundle();
        // Sends the same reversed account array as login_switch, capped at 29 entries.
        String strUrl = Configs.ServerUrl + "/pub/bind.html?data=" + getCommonJsonData();
        System.out.println("h5 sdk:bind...:" + Configs.ServerUrl);

        List<UserInfo> userInfoList =  MGDatas.getInstance().getUserInfoList();
        if(userInfoList != null) {
            JSONArray jUserArray = new JSONArray();
            for (int ii = userInfoList.size()-1; ii>=0 && (userInfoList.size()-ii) < 30; --ii)
            {
                JSONObject juser = new JSONObject();
                try {
                    UserInfo curUserinfo = userInfoList.get(ii);
                    juser.put("account", curUserinfo.getUserId());
                    juser.put("passport", curUserinfo.getPassport());
                    juser.put("uname", curUserinfo.getUserName());
                    juser.put("upwd", curUserinfo.getPassword());
                    juser.put("status", curUserinfo.getLoginType());
                    juser.put("bindstatus", curUserinfo.getBindStatus());
                    Date currentTime = new Date();
                    juser.put("addtime", Long.toString(currentTime.getTime()/1000));
                    jUserArray.put(juser);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String strUinfo = jUserArray.toString();
            strUrl += "&uinfo=" + Uri.encode(strUinfo);

        }

        System.out.println("bindphone:" + strUrl.split("&uinfo=")[0]);
        bundle.putString("url", strUrl);
        bundle.putString("appKey", m_appKey);
        bundle.putBoolean("useLocalWeb", _useLocalWeb);
        intent.putExtras(bundle);
        _mainActivity.startActivity(intent);
    }

    /**
     * Shared device and app JSON; it is filled by initData and extended by getCommonJsonData.
     */
    private JSONObject _jsData;
    /**
     * Cached string form of _jsData that is returned to every page URL.
     */
    private String _jsDataStr;
    private boolean _useLocalWeb;

    public H5SDK()
    {
        // _jsDataStr starts as "" and stays so until initData or getCommonJsonData serializes
        // _jsData.
        _jsData = new JSONObject();
        _jsDataStr = "";
    }

    @Override
    public boolean checkBindPhoneState() {
        //0 is not binded, 1 is binded
        String status  = getVar("phonebindstate");
        // The value is written by JsBridge after a successful login or bind, so only a stored bind
        // status of 1 counts as bound; -1, 0 or no value count as not bound.
        return status != null && status.equals("1");
    }
}
