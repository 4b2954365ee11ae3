/*
 * Gives the web page in a BaseWebView calls back into the app. Those calls record privacy consent,
 * store login and bind results, report payment completion, and close the activity or the whole
 * app. init must be called with the hosting activity, WebView and app key before any page script
 * runs, since every handler uses those fields. Handlers marked @JavascriptInterface are called on
 * the WebView's bridge thread, so UI work is posted to the WebView or the activity. onLoginImpl
 * turns the page's login JSON into a stored UserInfo and sets the phonebindstate var that
 * H5SDK.checkBindPhoneState reads.
 */
package org.garrivo.sdk.h5view;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.MGDatabase;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDKHelper;
import org.garrivo.sdk.Net;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;

public class JsBridge {

    public void init(Activity activity, WebView webview, String appKey) {
        _activity = activity;
        _webview = webview;
        _appKey = appKey;
    }

    @JavascriptInterface
    public void onLog(String dt) {
        Log.i("mydebug","onLog:" + dt);
    }

    @JavascriptInterface
    public void onLoadFinished(String data)
    {
        Log.i("mydebug","JS call:onLoadFinished");
        Net.getInstance().ActionLogEvent("login_load_finisehd", "");
    }

    @JavascriptInterface
    public String onAppKey(String data) {
        Log.i("mydebug","JS call:onAppKey");
        callJsFunc("setAppKey", _appKey);
        return _appKey;
    }

    @JavascriptInterface
    public void showPrivace(String data) {
        Log.i("mydebug","JS call:showPrivace" + data);
        MGSDKHelper.showPrivaceLocal();
    }

    @JavascriptInterface
    public void confirmPrivacy(String data) {
        Log.i("mydebug","JS call:confirmPrivacy"+data);

        try {
            // A missing or non-integer status throws, so nothing is stored and neither branch
            // runs.
            JSONObject jinfo = new JSONObject(data);
            int status = jinfo.getInt("status");
            // Any status other than 1 is stored as "0", which is treated as a refusal.
            MGDatabase.setStringForKey("privacy_value", status == 1 ? "1" : "0");
            Log.i("mydebug","confirmPrivacy:"+status);
            if (status == 1) {
                MGSDKHelper.GetCallback().onConfirmPrivacy();
            }
            else {
                // On refusal, the activity is finished and the app exits, both posted to the
                // WebView's thread.
                _webview.post(new Runnable() {
                    @Override
                    public void run() {
                        _activity.finish();
                        MGSDKHelper.exitApp();
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void callJsFunc(String strFunction, final String param) {
        // Wraps the argument in single quotes as one string literal, so callJsFunc("setAppKey",
        // "abc") runs javascript:setAppKey('abc');.
        final String jsDataStr = "javascript:" + strFunction + "('" + param + "');";
        _webview.post(new Runnable() {
            @Override
            public void run() {
                // Older API levels run the script through loadUrl; newer ones use
                // evaluateJavascript and ignore its result.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    _webview.loadUrl(jsDataStr);
                }else{
                    _webview.evaluateJavascript(jsDataStr, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        });
    }

    @JavascriptInterface
    public void onLogin(String data)
    {
        // the login data carries the password and is kept out of the log
        Log.i("mydebug","onLogin");
        try {
            JSONObject jinfo = new JSONObject(data);

            // record is true here, so addUserInfo is told to record this login.
            onLoginImpl(jinfo, true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The activity is finished even if the data could not be parsed.
        _activity.finish();
    }

    @JavascriptInterface
    public void onBindPhone(String data)
    {
        Log.i("mydebug","onBindPhone");
        try {
           JSONObject jinfo = new JSONObject(data);
            // A bind reuses the login parsing with record false, and the page stays open
            // afterwards.
            onLoginImpl(jinfo, false);
            _activity.runOnUiThread(new Runnable() {
                public void run() {
                    MGSDKHelper.GetCallback().onUserInfoChanged();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onFinishPay(String data)
    {
        Log.i("mydebug","onFinishPay:"+data);
        // The raw page data is passed to the callback with code 0.
        MGSDKHelper.GetCallback().onPay(0, data);
        _webview.post(new Runnable() {
            @Override
            public void run() {
                _activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void onExit(String data) {
        _activity.finish();
        MGSDKHelper.exitApp();
    }

    @JavascriptInterface
    public void onClose(String data) {
        Log.i("mydebug","onClose:"+data);
        _activity.finish();
    }

    @JavascriptInterface
    public void doWeiFu(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            final String showurl = jsonObject.getString("showUrl");
            Log.i("mydebug","call back:"+showurl);
            // The cast assumes the hosting activity is a BaseWebView; the URL is applied on the
            // WebView's thread.
            final BaseWebView baseView = (BaseWebView) _activity;
            if (baseView != null) {
                _webview.post(new Runnable() {
                    @Override
                    public void run() {
                        baseView.setZFShowUrl(showurl);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onPay(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonObject.getString("billno");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void doFub(String ad) {
    }

    /**
     * Missing userinfo fields default to "" for strings, -1 for bindstatus and 1 for status.
     * Nothing is stored unless errcode is 0. If errcode or the userinfo object is missing, the
     * exception is caught and nothing changes. switch equal to 1 marks the login as an account
     * switch for addUserInfo.
     */
    private void onLoginImpl(JSONObject jinfo,  boolean record) {
        try {
            int err = jinfo.getInt("errcode");
            JSONObject jUserinfo = jinfo.getJSONObject("userinfo");
            String uname =  jUserinfo.has("uname") ? jUserinfo.getString("uname") : "";
            String upwd =  jUserinfo.has("upwd") ? jUserinfo.getString("upwd") : "";
            String account =  jUserinfo.has("account") ? jUserinfo.getString("account") : "";
            int bindstatus = jUserinfo.has("bindstatus") ? jUserinfo.getInt("bindstatus") : -1;
            int status = jUserinfo.has("status") ? jUserinfo.getInt("status") : 1;
            String passport = jUserinfo.has("passport") ? jUserinfo.getString("passport") : "";
            boolean isSwitch = false;
            if (jinfo.has("switch") && jinfo.getInt("switch") == 1) {
                isSwitch = true;
            }
            if (err == 0 ) {

                UserInfo curUserinfo = new UserInfo();
                curUserinfo.setFrom(UserType.UT_GARRIVO);
                curUserinfo.setLoginType(status);
                curUserinfo.setUserId(account);
                curUserinfo.setPassword(upwd);
                curUserinfo.setPassport(passport);
                curUserinfo.setUserName(uname);
                curUserinfo.setBindStatus(bindstatus);
                MGDatas.getInstance().addUserInfo(curUserinfo, isSwitch, record);
                // Stores the bind status as text, so 1 becomes "1" and -1 becomes "-1".
                MGSDKHelper.getSDKObj().setVar("phonebindstate", Integer.toString(bindstatus));
            }
        } catch (Exception e) {
        }
    }

    Activity _activity;
    WebView _webview;
    String _appKey;
}
