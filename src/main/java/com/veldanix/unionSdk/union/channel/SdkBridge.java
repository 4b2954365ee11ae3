/*
 * Connects the union layer to Game15YXSDK. init registers eight result callbacks with
 * VeldanixCallBackManager, reads appid and cpLoginKey from the Base64 "extension" entry of the
 * union init config, and starts the SDK with them. The callbacks keep the initialized and loggedIn
 * flags and report outcomes to UnionSdkManager, turning init, sign-in, pay and sign-out failures
 * into the fixed codes -10, -30, -40 and -50. signIn needs init to have succeeded, and pay,
 * uploadGame, signOut and switchAccount also need a login, so the order is getInstance, init, wait
 * for init success, signIn, then the rest. Lifecycle and result calls are passed straight to the
 * SDK.
 */
package com.veldanix.unionSdk.union.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.veldanix.unionSdk.union.UnionSdkManager;
import com.veldanix.unionSdk.union.callback.UnionCallBackManager;
import com.veldanix.unionSdk.union.log.LogUtil;
import com.veldanix.unionSdk.union.param.PayParams;
import com.veldanix.unionSdk.union.param.UploadGameParams;
import com.veldanix.yx.Game15YXSDK;
import com.veldanix.yx.model.bean.InitBean;
import com.veldanix.yx.model.bean.LoginBean;
import com.veldanix.yx.model.bean.OrderInfo;
import com.veldanix.yx.model.bean.UploadGameBean;
import com.veldanix.yx.model.callback.VeldanixApiCallback;
import com.veldanix.yx.model.callback.VeldanixCallBackManager;

import java.util.HashMap;

public class SdkBridge {
    /**
     * Set by init; exit does nothing while it is still null.
     */
    private Activity activity;
    private static SdkBridge instance;
    private Game15YXSDK sdk;
    /**
     * Becomes true only in initCallback.onSuccess and is never reset here; it gates signIn and
     * every other account or pay call.
     */
    private boolean initialized;
    /**
     * True after a sign-in succeeds, false again after a sign-out or account-switch success.
     */
    public boolean loggedIn;
    /**
     * appId and cpLoginKey stay empty unless the decoded extension has those exact keys; they
     * become the app id and app key of InitBean.
     */
    private String appId = "";
    private String cpLoginKey = "";
    private UnionSdkManager unionImpl;

    /**
     * A failure is reported with -10 in place of the SDK's code, and only if the game registered
     * an init callback.
     */
    private VeldanixApiCallback<Void> initCallback = new VeldanixApiCallback<Void>() {
        @Override
        public void onSuccess(Void result) {
            initialized = true;
            unionImpl.onInitSuccess();
        }

        @Override
        public void onFailure(int code, String msg) {
            if (UnionCallBackManager.getInitCallback() != null) {
                unionImpl.callbackFailure(UnionCallBackManager.getInitCallback(), -10, msg);
            }
        }
    };
    /**
     * The LoginBean extension is passed to UnionSdkManager.signInWithYsdk, which takes the sign-in
     * from there.
     */
    private VeldanixApiCallback<LoginBean> signInCallback = new VeldanixApiCallback<LoginBean>() {
        @Override
        public void onSuccess(LoginBean data) {
            loggedIn = true;
            LogUtil.e("data:" + data.getExtension());
            unionImpl.signInWithYsdk(data.getExtension());
        }

        @Override
        public void onFailure(int code, String msg) {
            if (UnionCallBackManager.getSignInCallback() != null) {
                unionImpl.callbackFailure(UnionCallBackManager.getSignInCallback(), -30, msg);
            }
        }
    };
    /**
     * Any success reports 0 to onPaySuccess, whatever message the SDK sent.
     */
    private VeldanixApiCallback<String> payCallback = new VeldanixApiCallback<String>() {
        @Override
        public void onSuccess(String msg) {
            unionImpl.onPaySuccess(0);
        }

        @Override
        public void onFailure(int code, String msg) {
            if (UnionCallBackManager.getPayCallback() != null) {
                unionImpl.callbackFailure(UnionCallBackManager.getPayCallback(), -40, msg);
            }
        }
    };
    private VeldanixApiCallback<Void> signOutCallback = new VeldanixApiCallback<Void>() {
        @Override
        public void onSuccess(Void msg) {
            loggedIn = false;
            unionImpl.onSignOut();
        }

        @Override
        public void onFailure(int code, String msg) {
            if (UnionCallBackManager.getSignOutCallback() != null) {
                unionImpl.callbackFailure(UnionCallBackManager.getSignOutCallback(), -50, msg);
            }
        }
    };
    /**
     * Unlike the other failure paths, the SDK's own error code is passed on unchanged.
     */
    private VeldanixApiCallback<Void> certificationCallback = new VeldanixApiCallback<Void>() {
        @Override
        public void onSuccess(Void msg) {
            unionImpl.onCertificationSuccess();
        }

        @Override
        public void onFailure(int code, String msg) {
            unionImpl.callbackFailure(UnionCallBackManager.getCertificationCallback(), code, msg);
        }
    };
    /**
     * A switch is handled as a sign-out followed at once by a new SDK sign-in, whose result comes
     * back through signInCallback.
     */
    private VeldanixApiCallback<Void> switchCallback = new VeldanixApiCallback<Void>() {
        @Override
        public void onSuccess(Void msg) {
            loggedIn = false;
            unionImpl.onSignOut();
            sdk.signIn();
        }

        @Override
        public void onFailure(int code, String msg) {
        }
    };
    private VeldanixApiCallback<Void> exitCallback = new VeldanixApiCallback<Void>() {
        @Override
        public void onSuccess(Void msg) {
            unionImpl.onExit();
        }

        @Override
        public void onFailure(int code, String msg) {
        }
    };
    /**
     * Upload results are received but not acted on.
     */
    private VeldanixApiCallback<Void> uploadGameCallback = new VeldanixApiCallback<Void>() {
        @Override
        public void onSuccess(Void msg) {
        }

        @Override
        public void onFailure(int code, String msg) {
        }
    };


    /**
     * Flags start false; the SDK and UnionSdkManager singletons are captured once for the lifetime
     * of this instance.
     */
    private SdkBridge() {
        sdk = Game15YXSDK.getInstance();
        initialized = false;
        loggedIn = false;
        unionImpl = UnionSdkManager.getInstance();
    }

    /**
     * Example: decoded text {"appid":"123","cpLoginKey":"abc"} loses its outer braces, then its
     * quotes, giving appid:123,cpLoginKey:abc, which splits into the pairs appid→123 and
     * cpLoginKey→abc.
     */
    private void parseExtension() {
        String extension = unionImpl.getInitConfig().optString("extension");

        // The decoded bytes are turned into text with the platform's default charset.
        extension = new String(Base64.decode(extension.getBytes(), Base64.DEFAULT));
        LogUtil.e("extension=====> length " + extension.length());
        HashMap map = new HashMap<String, String>();
        // A missing or empty extension leaves nothing to split.
        extension = extension.length() < 2 ? "" : extension.substring(1, extension.length() - 1);
        // All double quotes are removed, including any inside values.
        extension = extension.replaceAll("\"", "");
        String[] strings = extension.split(",");
        for (String s : strings) {
            String[] splits = s.split(":", 2);

            // A pair without ':' is skipped; an empty value is kept as "". A value containing ','
            // is cut short.
            if (splits.length == 2) {
                map.put(splits[0], splits[1]);
            }
        }
        // Keys are matched case-sensitively; a missing key leaves the earlier value in place.
        if (map.containsKey("appid")) {
            appId = (String) map.get("appid");
        }
        if (map.containsKey("cpLoginKey")) {
            cpLoginKey = (String) map.get("cpLoginKey");
        }
    }

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static SdkBridge getInstance() {
        if (instance == null) {
            instance = new SdkBridge();
        }
        return instance;
    }

    /**
     * The outcome arrives in exitCallback, which calls UnionSdkManager.onExit.
     */
    public void exit() {
        if (activity != null) {
            sdk.exit();
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityStart(Activity activity) {
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public void init(Context context) {
        activity = (Activity) context;
        // Callbacks are registered before sdk.init so that the init result already reaches
        // initCallback.
        VeldanixCallBackManager.setInitCallback(initCallback);
        VeldanixCallBackManager.setSignInCallback(signInCallback);
        VeldanixCallBackManager.setSignOutCallback(signOutCallback);
        VeldanixCallBackManager.setPayCallback(payCallback);
        VeldanixCallBackManager.setCertificationCallback(certificationCallback);
        VeldanixCallBackManager.setUploadGameCallback(uploadGameCallback);
        VeldanixCallBackManager.setExitCallback(exitCallback);
        VeldanixCallBackManager.setSwitchCallback(switchCallback);
        //解析游戏参数当中传入的appId和cpLoginKey
        parseExtension();

        // cpLoginKey is passed to the SDK as the app key.
        InitBean.Builder builder = new InitBean.Builder().setAppId(appId).setAppKey(cpLoginKey);

        InitBean initBean = builder.build();

        sdk.init(activity, initBean);
    }

    public void onNewIntent(Intent intent) {
    }

    public void pay(PayParams params) {
        // Before init success or a login, the request is dropped without calling any callback.
        if (initialized && loggedIn) {
            // The total is buy count times price, made into text by concatenation; e.g. 2 items at
            // 6 give 12, written in the default string form of the product's type.
            String money = "" + params.getBuyNum() * params.getPrice();
            //serverId
            String areaId = params.getServerID();
            //serverName
            String areaName = params.getServerName();
            String roleName = params.getRoleName();
            String roleId = params.getRoleID();
            String level = "" + params.getRoleLevel();
            String productName = params.getProductName();
            String productId = params.getProductID();
            String cpOrderId = params.getOrderID();
            String extension = params.getExtension();
            OrderInfo.Builder orderInfo = new OrderInfo.Builder().setPrice(money)
                    .setProductId(productId).setProductName(productName).setServerId(areaId)
                    .setServerName(areaName).setRoleId(roleId).setRoleName(roleName)
                    .setRoleLevel(level).setCpOrderId(cpOrderId).setNotifyURL("").setExtension(extension);
            sdk.pay(orderInfo.build());
        }
    }

    public void uploadGame(UploadGameParams params) {
        // Like pay, the data is dropped silently before init success or a login.
        if (initialized && loggedIn) {
            String type = params.getDataType();
            // The server ID is made into a String through concatenation.
            String serverID = "" + params.getServerID();
            String serverName = params.getServerName();
            String roleID = params.getRoleID();
            String roleName = params.getRoleName();
            String roleLv = params.getRoleLevel();
            String rechargeLevel = params.getPayLevel();
            String extension = params.getExtension();
            UploadGameBean.Builder builder = new UploadGameBean.Builder().setType(type)
                    .setServerID(serverID).setServerName(serverName).setRoleID(roleID)
                    .setRoleName(roleName).setRoleLV(roleLv).setRechargeLV(rechargeLevel).setExtension(extension);
            sdk.uploadGame(builder.build());
        }
    }

    public void onActivityDestroy() {
        sdk.onActivityDestroy();
    }

    public void onActivityPause() {
        sdk.onActivityPause();
    }

    public void onActivityStop() {
    }

    public void onActivityResume() {
        sdk.onActivityResume();
    }

    public void onActivityRestart() {
    }

    public void onBackPressed() {
    }

    public void checkLoginState() {
        if (!loggedIn) {
        }
    }

    public void signIn() {
        // Only init success is needed, so this also starts a new sign-in while already logged in.
        if (initialized) {
            sdk.signIn();
        }
    }

    //注销账号
    public void signOut() {

        // The result arrives in signOutCallback, which clears loggedIn.
        if (initialized && loggedIn) {
            sdk.signOut();
        }
    }

    public void switchAccount() {
        // The result arrives in switchCallback, which signs out and starts a new sign-in.
        if (initialized && loggedIn) {
            sdk.switchAcc();
        }
    }


}
