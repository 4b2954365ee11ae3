/*
 * Connects the game's generic SDK layer (SDKBase) to the Union15yxSDK union SDK. init registers
 * result callbacks and starts the union SDK. Login, account switch, pay and exit are ignored until
 * the init callback succeeds. Sign-in then flows from login through signInCallback and
 * sdkLoginSuccess to a game-server handshake that stores the user in MGDatas. Role fields gathered
 * by roleDataUpdate and roleCreate are kept in unionRoleData, which both role uploads and payments
 * read. Payments first get an order number from the game server and then open the union pay
 * screen. Activity lifecycle events are forwarded to the union SDK.
 */
package org.garrivo.sdk.union;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.veldanix.unionSdk.Union15yxSDK;
import com.veldanix.unionSdk.union.callback.UnionApiCallback;
import com.veldanix.unionSdk.union.callback.UnionCallBackManager;
import com.veldanix.unionSdk.union.param.InitParams;
import com.veldanix.unionSdk.union.param.PayParams;
import com.veldanix.unionSdk.union.param.UploadGameParams;
import com.veldanix.unionSdk.union.token.UnionToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Configs;
import org.garrivo.sdk.IHttpCallback;
import org.garrivo.sdk.MGDatabase;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDKHelper;
import org.garrivo.sdk.Net;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;
import org.garrivo.sdk.base.MGCallback;
import org.garrivo.sdk.base.MGSDKUtils;
import org.garrivo.sdk.base.SDKBase;
import org.garrivo.sdk.h5view.BaseWebView;
import org.garrivo.sdk.utils.OIADHelper;

public class UnionSDK extends SDKBase {
    private static final String TAG = "UnionSDK";

    /**
     * Union account id from the last successful sign-in, written by sdkLoginSuccess and sent to
     * the game server by callThirdPartyUserPassApi; if relogin runs before any sign-in, the server
     * call gets null.
     */
    private String uid = null;
    /* 是否切换账号*/
    private boolean bAccountSwitch = false;
    /* union 角色数据*/
    private UnionRoleData unionRoleData = null;
    /**
     * Passed to the web view by privace; privaceLocal ignores it and always sends true.
     */
    protected boolean _useLocalWeb;
    /**
     * Common device and app info built by initData; getCommonJsonData adds oaid and gversion to it
     * later, once they can be read.
     */
    private JSONObject _jsData = new JSONObject();
    /**
     * Serialized copy of _jsData that the privacy URLs use; it has to be rebuilt after every put,
     * or the URL will lack the new field. It stays empty until initData succeeds.
     */
    private String _jsDataStr = "";
    /**
     * Nothing in this class changes it, so showPrivace always records consent and confirms at
     * once.
     */
    private boolean bJumpShowPrivace = true;
    /**
     * Only the init callback's success sets this. Until then login, login_switch, pay and exitGame
     * return silently, and those calls are dropped, not queued.
     */
    private boolean bInitFlag = false;

    /*
     * SDK 初始化接口回调，请在 init（）初始化完成后进行登录、支付等交互操作
     */
    private UnionApiCallback<Void> initCallback = new UnionApiCallback<Void>() {
        // The flag stays false, so every gated call keeps doing nothing; this class makes no
        // retry.
        @Override
        public void onFailure(int errorCode, String errorMsg) {
            /* 初始化失败*/
            Log.d(TAG, "initCallback onFailure");
        }

        @Override
        public void onSuccess(Void result) {
            /* 初始化成功后才允许使用其它 API 接口*/
            Log.d(TAG, "initCallback onSuccess");
            bInitFlag = true;
        }
    };

    /* 登录结果回调*/
    private UnionApiCallback<UnionToken> signInCallback = new UnionApiCallback<UnionToken>() {
        @Override
        public void onSuccess(UnionToken unionToken) {
            Log.d(TAG, "signInCallback onSuccess");
            // Passes the token to sdkLoginSuccess, which keeps its user id and starts the
            // game-server handshake.
            sdkLoginSuccess(unionToken);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            Log.d(TAG, "signInCallback onFailure");
        }
    };

    /* 登出回调*/
    private UnionApiCallback<Void> signOutCallback = new UnionApiCallback<Void>() {
        @Override
        public void onSuccess(Void result) {
            Log.d(TAG, "signOutCallback onSuccess");
            // Set before login() so that the sign-in which follows reaches
            // callThirdPartyUserPassApi with the switch flag true.
            bAccountSwitch = true;
            // Opens the union sign-in screen again straight after sign-out; its result comes back
            // through signInCallback.
            login();
            /* 手动登出成功*/
        }

        @Override
        public void onFailure(int code, String msg) {
            Log.d(TAG, "signOutCallback onFailure");
        }

    };

    /* 支付结果回调*/
    private UnionApiCallback<String> payCallback = new UnionApiCallback<String>() {
        // The result is only logged; nothing in this class acts on a finished or failed payment.
        @Override
        public void onSuccess(String orderId) {
            /* 支付成功*/
            Log.d(TAG, "payCallback onSuccess");
        }

        @Override
        public void onFailure(int code, String msg) {
            /* 支付失败*/
            Log.d(TAG, "payCallback onFailure");
        }

    };


    /* 退出结果回调*/
    private UnionApiCallback<Void> exitCallback = new UnionApiCallback<Void>() {
        @Override
        public void onFailure(int code, String msg) {
            Log.d(TAG, "exitCallback onFailure");
        }

        @Override
        public void onSuccess(Void result) {
            // This is where exitGame's unionExit ends up when the player confirms; the app closes
            // only on this success path.
            Log.d(TAG, "exitCallback onSuccess");
            /* 退出游戏*/
            MGSDKHelper.exitApp();
        }
    };

    /* 实名认证结果回调*/
    private UnionApiCallback<Void> realNameCallback = new UnionApiCallback<Void>() {
        @Override
        public void onSuccess(Void result) {
            Log.d(TAG, "realNameCallback onSuccess");
            /* 实名认证成功*/
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            Log.d(TAG, "realNameCallback onFailure");
            /* 实名认证失败*/

        }
    };

    /* 切换账号回调*/
    private UnionApiCallback<Void> switchCallback = new UnionApiCallback<Void>() {
        @Override
        public void onSuccess(Void result) {
            /* 切换账号成功*/
            Log.d(TAG, "switchCallback onSuccess");
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            /* 切换账号失败*/
            Log.d(TAG, "switchCallback onFailure");
        }

    };

    /* 上传游戏角色任务回调*/
    private UnionApiCallback<Void> uploadGameCallback = new UnionApiCallback<Void>() {
        @Override
        public void onFailure(int errorCode, String errorMsg) {
            Log.d(TAG, "uploadGameCallback onFailure");
        }

        // Receives the outcome of the uploads started by roleCreate (type "1") and roleLogin (type
        // "2"); it is only logged.
        @Override
        public void onSuccess(Void result) {
            /* 用于接收游戏上传的角色数据接口结果回调*/
            Log.d(TAG, "uploadGameCallback onSuccess");
        }
    };

    /**
     * Must run after super.init, because it reads _mainActivity, the app ids and the environment
     * that the base class sets; init calls it in that order.
     */
    private void initData() {
        try {
            _jsData.put("appid", m_appId);
            _jsData.put("platform", m_platform);
            _jsData.put("channel", m_channelId);
            _jsData.put("version", Configs.m_sdkVersion);
            _jsData.put("uuid", MGSDKUtils.UUID(_mainActivity, _lang));
            _jsData.put("idfv", MGSDKUtils.getAndroidId(_mainActivity));
            _jsData.put("env", _env);
            _jsData.put("device", Build.MODEL);
            _jsData.put("aversion", MGSDKHelper.getAppVersionName());
            _jsData.put("screen", MGSDKUtils.getScreenInfo(_mainActivity));

            String oaid = OIADHelper.getOaid();
            // Only a non-empty oaid is stored, which leaves the key absent so that
            // getCommonJsonData's has("oaid") check tries again later.
            if (oaid != null && oaid.length() != 0) {
                _jsData.put("oaid", oaid);
            }

            // Serialized only after all puts; on a JSONException the string keeps its old value,
            // which is "" on the first run.
            _jsDataStr = _jsData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the shared login_executing variable to "no"; both failure paths of the game-server
     * handshake call it.
     */
    private void sdkLoginFail() {
        setVar("login_executing", "no");
    }

    /**
     * Builds and sends the role report on the UI thread. unionRoleData is read when the runnable
     * runs, not when this is called, so callers must make sure it is non-null: roleCreate creates
     * it and roleLogin checks it.
     */
    private void unionUploadGame(final String dataType) {
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UploadGameParams uploadGameParams = new UploadGameParams.Builder()
                        .setDataType(dataType)
                        .setServerID(unionRoleData.getServerId())
                        .setServerName(unionRoleData.getServerName())
                        .setUserID(unionRoleData.getUserId())
                        .setUserName(unionRoleData.getUserName())
                        .setPayLevel(unionRoleData.getPayLevel())
                        .setRoleID(unionRoleData.getRoleId())
                        .setRoleName(unionRoleData.getRoleName())
                        .setRoleLevel(unionRoleData.getRoleLevel())
                        .setRoleTime(unionRoleData.getRoleTime())
                        .setExtension("")
                        .build();
                Union15yxSDK.getInstance().unionUploadGame(uploadGameParams);
            }
        });
    }

    /* 通知服务器登录完成*/
    public void callThirdPartyUserPassApi(final boolean bAccountSwitch) {
        // The bAccountSwitch parameter shadows the field: relogin passes true, and sdkLoginSuccess
        // passes the field's current value. The request sends uid and the "yiwu" type from
        // get3rdType.
        Net.getInstance().callThirdPartyUserPassApi(uid, get3rdType(), new IHttpCallback() {
            @Override
            public void doResponse(String response) {
                try {
                    // Expects a response of the form {"data":{status, account, upwd, passport,
                    // uname, bindstatus}}. If any key is missing, a JSONException is thrown, which
                    // goes to sdkLoginFail before the user is added to MGDatas.
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.getJSONObject("data");
                    UserInfo userInfo = new UserInfo();

                    int loginType = jsonObject.getInt("status");
                    userInfo.setFrom(UserType.UT_GOOGLEPLUS);
                    userInfo.setLoginType(loginType);
                    userInfo.setUserId(jsonObject.getString("account"));
                    userInfo.setPassword(jsonObject.getString("upwd"));
                    userInfo.setPassport(jsonObject.getString("passport"));
                    userInfo.setUserName(jsonObject.getString("uname"));
                    userInfo.setBindStatus(jsonObject.getInt("bindstatus"));

                    /* mobygame登录成功*/

                    MGDatas.getInstance().addUserInfo(userInfo, bAccountSwitch, true);

                    Log.d(TAG, "doResponse switch: " + bAccountSwitch);
                } catch (JSONException e) {
                    e.printStackTrace();
                    sdkLoginFail();
                }
            }

            @Override
            public void doFailure() {
                /* mobygame登录失败*/
                Log.e(TAG, "garrivo 登录失败");
                // A network failure is handled like a malformed response: login_executing is reset
                // and no user is stored.
                sdkLoginFail();
            }
        });
    }

    @Override
    public boolean checkBindPhoneState() {
        return true;
    }

    @Override
    public void exitGame() {
        Log.d(TAG, "exitGame");

        // Before init succeeds this does nothing. After it, unionExit shows the union exit flow,
        // and the app closes only through exitCallback.onSuccess.
        if (!bInitFlag) return;

        Union15yxSDK.getInstance().unionExit();

    }

    @Override
    public void feedback(String title, String text, String extra) {
        Log.d(TAG, "feedback");
    }

    @Override
    public String get3rdType() {
        // Identifies this channel to the game server in both the user-pass handshake and
        // callThirdPartyPay.
        return "yiwu";
    }

    @Override
    protected String getCashType() {
        // Currency code sent with every callThirdPartyPay request.
        return "CNY";
    }

    @Override
    protected String getPaymentType() {
        // Sent as the payment type argument of callThirdPartyPay.
        return "SguR9bVPtu";
    }

    /**
     * Adds oaid and gversion once each can be read, and re-serializes after adding. When both are
     * present, later calls return the cached string unchanged. For example, if the first call
     * finds no oaid and a later call finds one, the later call adds it and rebuilds the string.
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
            // Re-serialized inside the check so the returned string always matches _jsData once a
            // key has been handled.
            _jsDataStr = _jsData.toString();
        }

        if (!_jsData.has("gversion")) {
            String gversion = MGSDKHelper.getGVersion();
            if (gversion != null && gversion.length() > 0) {
                try {
                    _jsData.put("gversion", gversion);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            _jsDataStr = _jsData.toString();
        }

        return _jsDataStr;
    }

    @Override
    public void init(Activity activity, MGCallback callback) {
        // super.init must come first, because it sets _mainActivity and the m_ ids that initData
        // and InitParams read.
        super.init(activity, callback);
        initData();
        Log.d(TAG, "init" + " m_unionAppId:" + m_unionAppId);
        // Records in the shared variables that the union adapter is the active SDK.
        setVar("sdk", "union");
        Union15yxSDK.getInstance().onCreate(_mainActivity);
        // All callbacks are registered before unionInit, because the init result and every later
        // result arrive only through them.
        UnionCallBackManager.setInitCallback(initCallback);
        UnionCallBackManager.setSignInCallback(signInCallback);
        UnionCallBackManager.setSignOutCallback(signOutCallback);
        UnionCallBackManager.setCertificationCallback(realNameCallback);
        UnionCallBackManager.setExitCallback(exitCallback);
        UnionCallBackManager.setPayCallback(payCallback);
        UnionCallBackManager.setSwitchCallback(switchCallback);
        UnionCallBackManager.setUploadGameCallback(uploadGameCallback);
        /*
         * 初始化 SDK 接口
         * 在 InitParams 中设置初始化需要的基本参数 AppID 和 AppKEY
         */
        InitParams initParams =
                new InitParams.Builder()
                        .setAppId(m_unionAppId)
                        .setAppKey(m_unionAppKey)
                        .build();
        // The result arrives through initCallback, and only its success sets bInitFlag; init
        // itself returns before that.
        Union15yxSDK.getInstance().unionInit(_mainActivity, initParams);
    }

    @Override
    public void initApplication(Application app) {
        Log.d(TAG, "initApplication");
        super.initApplication(app);
    }

    @Override
    public void logEvent(String eventName, String paramName) {
        super.logEvent(eventName, paramName);
        if (!paramName.isEmpty()) {
            String key = eventName + "_" + paramName;
        }
    }

    @Override
    public void login() {
        Log.d(TAG, "login");

        // Returns silently before init succeeds; signOutCallback also reaches this method.
        if (!bInitFlag) return;

        /* 拉起登录界面*/
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because it opens the union login screen; the result comes
                // back through signInCallback.
                Union15yxSDK.getInstance().unionSignin();
            }
        });
    }

    @Override
    public void login_switch() { //---切换账号
        Log.d(TAG, "login_switch");

        if (!bInitFlag) return;

        /* 拉起切换账号界面*/
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the union switch-account screen; its result goes to switchCallback.
                Union15yxSDK.getInstance().unionSwitchAcc();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The union SDK sees activity results before the base class.
        Union15yxSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        // The union SDK is torn down before the base class runs its own onDestroy.
        Union15yxSDK.getInstance().onDestroy(_mainActivity);
        super.onDestroy();
    }

    /**
     * Does not use the union SDK and is not gated by bInitFlag. Confirming calls exitApp directly,
     * not unionExit, and the negative button only dismisses the dialog.
     */
    @Override
    public void onKeyBackDown() {
        // 实现弹出退出的对话框
        new AlertDialog.Builder(_mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setIcon(android.R.drawable.ic_dialog_info)    // 设置对话框的图标
                .setTitle(R.string.exit_title)    // 设置对话框的头标
                .setMessage(R.string.exit_message)// 设置对话框的内容
                .setPositiveButton(R.string.exit_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 用户选择确定时，退出应用
                        MGSDKHelper.exitApp();
                    }
                })
                .setNegativeButton(R.string.exit_no, null).show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Union15yxSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");

        // Like the other lifecycle hooks, this forwards to the union SDK first and then to the
        // base class.
        Union15yxSDK.getInstance().onPause(_mainActivity);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike the other forwards, the base class handles permission results before the union
        // SDK does.
        Union15yxSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        Log.d(TAG, "onRestart");
        Union15yxSDK.getInstance().onRestart(_mainActivity);
        super.onRestart();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        Union15yxSDK.getInstance().onResume(_mainActivity);
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        Union15yxSDK.getInstance().onStart(_mainActivity);
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");

        Union15yxSDK.getInstance().onStop(_mainActivity);
        super.onStop();
    }

    @Override
    public void pay(final String itemID, final String itemName,
                    final String paymentDes, final String serialNumber,
                    final String itemPrice, final String notify_url, final String svrid) {

        // Returns silently before init succeeds. It also stops below when no user is logged in
        // through MGDatas.
        if (!bInitFlag) return;


        Log.d(TAG, "pay:"
                + " itemId:" + itemID
                + " itemName:" + itemName
                + " paymentDes:" + paymentDes
                + " serialNumber:" + serialNumber
                + " itemPrice:" + itemPrice
                + " notify_url:" + notify_url
                + " svrid:" + svrid);

        if (MGDatas.getInstance().getCurUserInfo() == null) {
            Log.e(TAG, "no user info, itemID: " + itemID);
            return;
        }

        // The product id is the part of itemID before the first "__": "gold60__a" gives "gold60",
        // and an id with no "__" is used whole.
        final String productId = itemID.split("__")[0];
        /* 上报支付参数，拉起支付界面*/
        Net.getInstance().callThirdPartyPay(itemID, itemPrice, serialNumber, get3rdType(), getCashType(), getPaymentType(), new IHttpCallback() {
            @Override
            public void doResponse(String response) {
                try {
                    Log.d(TAG, "pay doResponse:" + response);

                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.getJSONObject("data");

                    // billno is the game server's order number, sent to the union SDK as the
                    // extension. serialNumber is sent as the order id.
                    String outOrderNo = jsonObject.getString("billno");
                    // Without any role data, an empty UnionRoleData is used, so the builder gets
                    // its getters' values instead of failing on null.
                    if (unionRoleData == null) {
                        unionRoleData = new UnionRoleData();
                    }
                    // itemPrice must parse as a float ("6" gives 6.0), and a NumberFormatException
                    // is not caught by the JSONException handler. The buy count of 1, the pay
                    // level "1" and the sub ratio of 10 are fixed whatever the role is.
                    Log.d(TAG, productId + " " + itemPrice + " " + "1 " + outOrderNo);

                    PayParams payParams =
                            new PayParams.Builder()
                                    .setBuyNum(1)                            //购买产品的数量
                                    .setExtension(outOrderNo)                //游戏方透传参数
                                    .setOrderID(serialNumber)                //游戏方订单号
                                    .setPayLevel("1")                        //购买时角色等级
                                    .setPayNotifyUrl("")
                                    .setPrice(Float.parseFloat(itemPrice))   //价格
                                    .setProductDesc(paymentDes)              //商品描述
                                    .setProductID(productId)                      //商品id
                                    .setProductName(itemName)                //商品名称
                                    .setSubRatio(10)                         //分成比例
                                    .setRoleID(unionRoleData.getRoleId())               //游戏方角色 id
                                    .setRoleLevel(unionRoleData.getRoleLevel())         //游戏方角色等级
                                    .setRoleName(unionRoleData.getRoleName())           //游戏方角色名称
                                    .setServerID(unionRoleData.getServerId())           //服务器 id
                                    .setServerName(unionRoleData.getServerName())       //服务器名称
                                    .setVip(unionRoleData.getVipLevel())                //vip 等级
                                    .build();

                    /* 拉起支付*/
                    Union15yxSDK.getInstance().unionPay(payParams);

                } catch (JSONException e) {
                    // On a malformed order response the trace is printed and the pay screen is
                    // never opened.
                    e.printStackTrace();
                }

            }

            @Override
            public void doFailure() {
            }

        });
    }

    @Override
    public void privace() {
        // Opens BaseWebView on the privacy page, with the common JSON string appended as-is after
        // "data=".
        Intent intent = new Intent(_mainActivity, BaseWebView.class);
        Bundle bundle = new Bundle();

        String url = Configs.ServerUrl + "/pub/privace.html?data=" + getCommonJsonData();
        System.out.println("privace:" + url);
        bundle.putString("url", url);
        // The web view receives the app key and _useLocalWeb.
        bundle.putString("appKey", m_appKey);
        bundle.putBoolean("useLocalWeb", _useLocalWeb);
        intent.putExtras(bundle);
        _mainActivity.startActivity(intent);
    }

    @Override
    public void privaceLocal() {
        // Uses the same URL as privace, but always sets useLocalWeb and isInPackage to true.
        Intent intent = new Intent(_mainActivity, BaseWebView.class);
        Bundle bundle = new Bundle();

        String url = Configs.ServerUrl + "/pub/privace.html?data=" + getCommonJsonData();
        System.out.println("privace:" + url);
        bundle.putString("url", url);
        bundle.putString("appKey", m_appKey);
        bundle.putBoolean("useLocalWeb", true);
        bundle.putBoolean("isInPackage", true);
        intent.putExtras(bundle);
        _mainActivity.startActivity(intent);
    }

    @Override
    public void relogin() {
        Log.d(TAG, "relogin: ");

        // Repeats the game-server handshake with the stored uid, marked as an account switch,
        // without opening the union sign-in screen.
        callThirdPartyUserPassApi(true);
    }

    @Override
    public void roleCreate(String roleId, String roleName, String roleSrvId, String roleSrvName, String roleTime) {
        Log.d(TAG, "roleCreate: " + roleId);
        // Creates role data if needed and fills in the creation fields. The level and VIP values
        // from earlier roleDataUpdate calls are kept.
        if (unionRoleData == null) {
            unionRoleData = new UnionRoleData();
        }
        unionRoleData.setRoleId(roleId);
        unionRoleData.setRoleName(roleName);
        unionRoleData.setServerId(roleSrvId);
        unionRoleData.setServerName(roleSrvName);
        unionRoleData.setRoleTime(roleTime);

        // Data type "1" marks role creation. The upload is started after the fields are set,
        // because the runnable reads unionRoleData.
        unionUploadGame("1");
        //上传游戏统计信息
    }

    @Override
    public void roleDataSubmit() {
        Log.d(TAG, "roleDataSubmit");
    }

    @Override
    public void roleDataUpdate(String key, String value) {
        Log.d(TAG, "roleDataUpdate: key:" + key + "\tvalue:" + value);
        if (unionRoleData == null) {
            unionRoleData = new UnionRoleData();
        }

        // Keys must match exactly, case included. An unknown key changes nothing but still leaves
        // a non-null unionRoleData, which lets roleLogin upload.
        switch (key) {
            case "RoleId":
                unionRoleData.setRoleId(value);
                break;
            case "RoleName":
                unionRoleData.setRoleName(value);
                break;
            case "RoleLevel":
                unionRoleData.setRoleLevel(value);
                break;
            case "VipLevel":
                unionRoleData.setVipLevel(value);
                break;
            case "ServerId":
                unionRoleData.setServerId(value);
                break;
            case "ServerName":
                unionRoleData.setServerName(value);
                break;
            case "RoleCTime":
                unionRoleData.setRoleTime(value);
                break;
            default:
                break;
        }
    }


    @Override
    public void roleLogin() {
        Log.d(TAG, "roleLogin");
        // Data type "2" marks role login; it is sent only once some role data has been recorded.
        if (unionRoleData != null) {
            unionUploadGame("2");
        }
    }

    /**
     * sdk登录成功回调函数
     */
    public void sdkLoginSuccess(UnionToken unionToken) {
        // The sign-in's user id becomes uid, and the handshake uses the current bAccountSwitch,
        // which is true after a sign-out.
        uid = unionToken.getUserID();
        callThirdPartyUserPassApi(bAccountSwitch);
    }

    @Override
    public void showPersonView() {
        Log.d(TAG, "showPersonView: ");

    }

    @Override
    public void showPrivace() {

        // Stores privacy_value "1" as the consent record, then tells the game through its
        // callback.
        if (bJumpShowPrivace) {
            MGDatabase.setStringForKey("privacy_value", "1");//show over
            MGSDKHelper.GetCallback().onConfirmPrivacy();
        }
    }

    @Override
    public void signOut() {
        // Not gated by bInitFlag. A successful sign-out reaches signOutCallback, which sets the
        // switch flag and opens sign-in again.
        Log.d(TAG, "signOut: ");
        /* 拉起登出界面*/
        Union15yxSDK.getInstance().unionSignOut();
    }
}
