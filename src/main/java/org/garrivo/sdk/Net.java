/*
 * Builds signed GET requests for an SDK's servers and sends them asynchronously through one shared
 * OkHttp client. Each public call starts from createArgMap's common app and device parameters,
 * adds its own fields and an addtime in Unix seconds, and then ProcessUrl turns the map into a
 * query string ending in an MD5 sign. SendUrl queues the request. The reply goes to an
 * HttpCallback: LogEventCallback for event logs, or ThirdPartyHttpCallback, which hands it to the
 * caller's IHttpCallback. Every call reaches the shared state through the getInstance singleton.
 */
package org.garrivo.sdk;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.garrivo.sdk.base.PluginAction;
import org.garrivo.sdk.utils.OIADHelper;

public class Net {
    private static final String TAG = "NetRequest";

    /**
     * Returns as soon as the call is queued. OkHttp runs it on its own threads and reports to
     * callback later, so callers must not expect the reply before this returns.
     */
    private void SendUrl(String url, HttpCallback callback) throws IOException {
        // only the path is logged, the query carries tokens and signatures
        int queryStart = url.indexOf('?');
        Log.d(TAG, "SendUrl: " + (queryStart >= 0 ? url.substring(0, queryStart) : url));
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(callback);
    }
    /**
     * Keys are sorted so the signed string has a fixed order whatever order the HashMap iterates
     * in. Example: {b="2", a="x y"} gives md5Origin "x y2" plus the app key, and the query
     * "?a=x+y&b=2". Only the trimmed, unencoded values are hashed, never the keys, so the server
     * must rebuild the same string from the decoded values.
     */
    private String ProcessUrl(String baseUrl, Map<String, String> args) {
        Object keys[] = args.keySet().toArray();
        Arrays.sort(keys);
        String md5Origin = "";
        String url = "";
        int i = 0;
        for (Object k : keys) {
            String key = ((String) k).trim();
            String value = args.get(key).trim();
            md5Origin += value;
            try {
                // Encoding happens after the value has gone into md5Origin, so the hash sees the
                // raw text. Every Java platform must support UTF-8, so the catch branch is not
                // reached in practice.
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (i == 0) {
                url += "?" + key + "=" + value;
                i = 1;
            } else {
                url += "&" + key + "=" + value;
            }
        }
        md5Origin += MGSDKHelper.AppKey();
        String md5Encrypt = Helper.MD5(md5Origin);
        // sign is appended last and is not part of the string it hashes.
        url = baseUrl + url + "&sign=" + md5Encrypt;
        return url;
    }
    private OkHttpClient client = null;
    /**
     * One client, with a 15 s connect timeout and a 20 s read timeout, is reused for every request
     * and shares its connection pool.
     */
    private Net() {
        OkHttpClient.Builder client_builder = new OkHttpClient.Builder();
        client_builder.connectTimeout(15, TimeUnit.SECONDS);
        client_builder.readTimeout(20, TimeUnit.SECONDS);
        client = client_builder.build();
    }

    private static Net _instance = null;
    /**
     * Creates the single instance on first use; every method here reaches the client through it.
     */
    public static Net getInstance() {
        if(_instance == null ) {
            _instance = new Net();
        }
        return _instance;
    }

    /**
     * Passes stype 2, the same number that UserInfo.isGuest treats as the guest login type;
     * ActionUserLogin passes 1.
     */
    public void ActionGuestLogin(String userName, String password) {
        //用户登录
        ActionLogin(userName, password, 2);
    }
    public void ActionUserLogin(String userName, String password) {
        //用户登录
        ActionLogin(userName, password, 1);
    }
    public void ActionLogin(String userName, String password, int stype) {
        //用户登录

    }
    public void ActionQuickStart() {
        //快速启动
    }
    /**
     * Sends one event to the slog endpoint on logServerUrl instead of ServerUrl. addtime is in
     * whole seconds, so 12345678 ms becomes "12345". lang is written again here with the same
     * getter createArgMap already used.
     */
    public void ActionLogEvent(String action, String remark) {
        //打点
        // p {account, action, addtime}
        Map<String, String> argMap = Net.getInstance().createArgMap();
        argMap.put("action", action);
        argMap.put("os", "android");
        argMap.put("device", android.os.Build.MODEL);
        argMap.put("remark", remark);
        long now = new Date().getTime();
        argMap.put("addtime", Long.toString(now / 1000));
        argMap.put("lang", MGSDKHelper.getLang());
        argMap.put("aversion", MGSDKHelper.getAppVersionName());
        String g_version = MGSDKHelper.getGVersion();
        // gversion is sent only when it is non-empty, so a missing version adds no key and leaves
        // the signed string unchanged.
        if (g_version != null && g_version.length() > 0) {
            argMap.put("gversion", MGSDKHelper.getGVersion());
        }

        // Without a current user the account key is still sent as an empty string, so the set of
        // parameters is the same in both cases.
        UserInfo userInfo = MGDatas.getInstance().getCurUserInfo();
        if( userInfo != null ){
            argMap.put("account", userInfo.getPassport());
        } else {
            argMap.put("account", "");
        }
        System.out.println("logEvent " + argMap.toString());
        String url = Net.getInstance().ProcessUrl(Configs.logServerUrl + "API/Point/slog", argMap);
        try {
            Net.getInstance().SendUrl(url, new LogEventCallback(url, action, remark));
        } catch (IOException e) {
            System.out.println("ActionLogEvent exception " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * With no current user this calls doFailure at once, on the caller's thread, and sends
     * nothing. Otherwise the reply arrives later on an OkHttp thread. The account key carries the
     * user id, while passport carries the passport.
     */
    public void callThirdPartyPay(String productId, String fee, String trade_no, String stype,
                                  String cash_type, String payment_type, final IHttpCallback callback) {
        UserInfo userInfo = MGDatas.getInstance().getCurUserInfo();
        if( userInfo == null ){
            callback.doFailure();
            return;
        }
        Map<String, String> argMap = Net.getInstance().createArgMap();
        argMap.put("passport", userInfo.getPassport());
        argMap.put("account", userInfo.getUserId());
        argMap.put("cash_type", cash_type);
        argMap.put("payment_type", payment_type);
        argMap.put("product_id", productId);
        argMap.put("total_fee", fee);
        argMap.put("trade_no", trade_no);
        argMap.put("trade_type", "third");
        argMap.put("stype", stype);
        long now = new Date().getTime();
        argMap.put("addtime", Long.toString(now / 1000));
        String url = Net.getInstance().ProcessUrl(Configs.ServerUrl + "/V1/Pay/Bill/createno", argMap);
        try {
            Net.getInstance().SendUrl(url, new ThirdPartyHttpCallback(url, callback));
        } catch (IOException e) {
            System.out.println("ActionLogEvent exception " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends the same fields as ActionLogEvent, with empty action and remark, to the device check
     * endpoint on ServerUrl, and passes the reply to callback.
     */
    public void callThirdPartyCheckDeviceApi(final IHttpCallback callback) {
        Map<String, String> argMap = Net.getInstance().createArgMap();
        argMap.put("action", "");
        argMap.put("os", "android");
        argMap.put("device", android.os.Build.MODEL);
        argMap.put("remark", "");
        long now = new Date().getTime();
        argMap.put("addtime", Long.toString(now / 1000));
        argMap.put("lang", MGSDKHelper.getLang());
        argMap.put("aversion", MGSDKHelper.getAppVersionName());
        String g_version = MGSDKHelper.getGVersion();
        if (g_version != null && g_version.length() > 0) {
            argMap.put("gversion", MGSDKHelper.getGVersion());
        }

        UserInfo userInfo = MGDatas.getInstance().getCurUserInfo();
        if( userInfo != null ){
            argMap.put("account", userInfo.getPassport());
        } else {
            argMap.put("account", "");
        }
        System.out.println("logEvent " + argMap.toString());
        String url = Net.getInstance().ProcessUrl(Configs.ServerUrl + "/V1/Api/Check/device", argMap);
        try {
            Net.getInstance().SendUrl(url, new ThirdPartyHttpCallback(url, callback));
        } catch (IOException e) {
            System.out.println("ActionLogEvent exception " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends only the base parameters plus token, type and a fixed stype of "third". Unlike the
     * other calls, it does not read the current user.
     */
    public void callThirdPartyUserPassApi(String token, String type, final IHttpCallback callback) {
        Map<String, String> argMap = Net.getInstance().createArgMap();
        argMap.put("type", type);
        argMap.put("token", token);

        argMap.put("stype", "third");

        long now = new Date().getTime();
        argMap.put("addtime", Long.toString(now / 1000));

        String url = Net.getInstance().ProcessUrl(Configs.ServerUrl + "/V1/User/Pass/third", argMap);
        try {
            Net.getInstance().SendUrl(url, new ThirdPartyHttpCallback(url, callback));
        } catch (IOException e) {
            System.out.println("ActionLogEvent exception " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Maps a source name to a UserType, ignoring case, so "FB" gives UT_FACEBOOK. Any unknown name
     * falls back to UT_GARRIVO. from must not be null, because equalsIgnoreCase is called on it.
     */
    private UserType getUserType(String from) {
        UserType userType = UserType.UT_GARRIVO;
        if( from.equalsIgnoreCase("qq") ){
            userType = UserType.UT_QQ;
        } else if ( from.equalsIgnoreCase("wechat") ){
            userType = UserType.UT_WECHAT;
        } else if ( from.equalsIgnoreCase("weibo") ){
            userType = UserType.UT_SINAWEIBO;
        } else if ( from.equalsIgnoreCase("fb") ){
            userType = UserType.UT_FACEBOOK;
        } else if ( from.equalsIgnoreCase("google") ){
            userType = UserType.UT_GOOGLEPLUS;
        }
        return userType;
    }

    /**
     * Reverse of the String overload. UT_GARRIVO and any constant not listed yield "garrivo", so a
     * name mapped to a type and back comes out in lower case.
     */
    public String getUserType(UserType from) {
        String userType = "garrivo";
        switch (from){
            case UT_QQ:
                userType = "qq";
                break;
            case UT_FACEBOOK:
                userType = "fb";
                break;
            case UT_WECHAT:
                userType = "wechat";
                break;
            case UT_SINAWEIBO:
                userType = "weibo";
                break;
            case UT_GOOGLEPLUS:
                userType = "google";
                break;
        }
        return userType;
    }

    /**
     * Returns a new map on each call, so callers can add or overwrite keys freely. Every entry,
     * these base ones included, goes into the string ProcessUrl signs.
     */
    public Map<String, String> createArgMap() {
        //创建base Agr
        Map<String, String> argMap = new HashMap<>();
        argMap.put("appid", MGSDKHelper.AppId());
        argMap.put("platform", MGSDKHelper.getPlatform());
        argMap.put("channel", MGSDKHelper.getChannel());
        argMap.put("uuid", MGSDKHelper.UUID(MGSDKHelper.getActivity()));
        argMap.put("lang", MGSDKHelper.getLang());
        argMap.put("idfv", Helper.getAndroidId());
        // The flyerid source depends on the language: for "zh" it comes from MGSDKHelper, for any
        // other language from PluginAction.
        if (MGSDKHelper.getLang().equalsIgnoreCase("zh")) {
            argMap.put("flyerid", MGSDKHelper.appflyerId());
        } else {
            argMap.put("flyerid", PluginAction.getFlyerId());
        }
        String oaid = OIADHelper.getOaid();
        // oaid is left out when it is null or empty, rather than sent blank.
        if (oaid != null && oaid.length() != 0) argMap.put("oaid", oaid);
        argMap.put("imei", Helper.getIMei());
        return argMap;
    }
}
