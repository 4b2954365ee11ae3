/*
 * Singleton that connects a game to a union login and payment SDK. init stores app credentials and
 * channel settings. attachActivity binds the host activity, then either shows an agreement dialog
 * or runs activation and a permission-gated bootstrap, whose response sets the channel fields,
 * update state and plugins. Sign-in goes to the channel SDK, a stored-credential request, a login
 * dialog or the plugin start path, and successful network sign-ins reach handleSignInResult, which
 * sets loggedIn. Payment methods create a server order, then startPay builds the extension and
 * hands off to PayRequestTask, PayPluginManager or PayAdapter. Lifecycle events are queued in
 * pendingTasks and replayed to PluginManager once initialized is true.
 */
package com.veldanix.unionSdk.union;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.veldanix.permission.EasyPermission;
import com.veldanix.permission.EasyPermissionHelper;
import com.veldanix.permission.EasyPermissionResult;
import com.veldanix.unionSdk.union.callback.UnionApiCallback;
import com.veldanix.unionSdk.union.callback.UnionCallBackManager;
import com.veldanix.unionSdk.union.channel.ChannelSdk;
import com.veldanix.unionSdk.union.channel.PayAdapter;
import com.veldanix.unionSdk.union.facade.ConfigManager;
import com.veldanix.unionSdk.union.dialog.AgreementDialog;
import com.veldanix.unionSdk.union.dialog.LoginDialog;
import com.veldanix.unionSdk.union.dialog.LoginInfo;
import com.veldanix.unionSdk.union.dialog.UpdateDialog;
import com.veldanix.unionSdk.union.interfaces.Func;
import com.veldanix.unionSdk.union.log.LogUtil;
import com.veldanix.unionSdk.union.manager.NetworkManager;
import com.veldanix.unionSdk.union.observer.EventTask;
import com.veldanix.unionSdk.union.observer.ObserverRegistryImpl;
import com.veldanix.unionSdk.union.param.AgreeBean;
import com.veldanix.unionSdk.union.param.EventParams;
import com.veldanix.unionSdk.union.param.InitParams;
import com.veldanix.unionSdk.union.param.OrderParams;
import com.veldanix.unionSdk.union.param.PayParams;
import com.veldanix.unionSdk.union.param.SDKParams;
import com.veldanix.unionSdk.union.param.UploadGameParams;
import com.veldanix.unionSdk.union.pay.PayRequestTask;
import com.veldanix.unionSdk.union.plugin.PayPluginManager;
import com.veldanix.unionSdk.union.plugin.PluginConfig;
import com.veldanix.unionSdk.union.plugin.PluginManager;
import com.veldanix.unionSdk.union.token.UnionToken;
import com.veldanix.unionSdk.union.utils.DeviceUtils;
import com.veldanix.unionSdk.union.utils.GdtUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionSdkManager {
    /**
     * Saved accounts loaded from DeviceUtils in attachActivity; parseInitConfig and
     * saveUserFromToken append to it through DeviceUtils.addLoginInfo whenever they obtain a
     * non-empty account.
     */
    public ArrayList<LoginInfo> loginInfoList;
    /**
     * Heartbeat loop: handleSignInResult first posts it 60 seconds after a successful sign-in, and
     * each run sends the last uploadParams (null until uploadGameInfo has run) to the server.
     * Depending on the failure message, the failure path may call signOut.
     */
    Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            NetworkManager.getInstance().sendHeartbeat(activity, uploadParams, new Func<Void>() {
                @Override
                public void onSuccess(Void result) {

                }

                @Override
                public void onFailure(int code, String msg) {
                    if (msg.equals("")) {
                        signOut();
                    }
                }
            });
            // Reposting itself from inside run keeps the heartbeat going every 60 seconds until
            // onSignOut removes it with handler.removeCallbacks.
            handler.postDelayed(this, 60000);
        }
    };
    /**
     * Created lazily by the first getInstance call and kept for the process, so every entry point
     * shares the same session, channel and order state.
     */
    private static UnionSdkManager instance;
    private AgreementDialog agreementDialog = null;
    /**
     * Limits onPermissionsAccess to triggering initSdk once, even if the permission library
     * reports access more than once.
     */
    private boolean permissionFirst = true;
    private boolean agreed = false;
    private Activity activity;
    /**
     * Stays "0" until handleSignInResult copies the SDK user id from a successful token.
     */
    private String sdkUserId = "0";
    /**
     * Parsed with Integer.parseInt in buildOrderParams, so it has to stay numeric; the "0" default
     * keeps that parse valid before sign-in.
     */
    private String userId = "0";
    /**
     * Null until handleSignInResult runs and cleared again in onSignOut; uploadGameInfo and
     * startPay dereference it, and both run only after the loggedIn check.
     */
    private UnionToken unionToken = null;
    private String token = null;
    private PayAdapter paySdk;
    private String channelId;
    /**
     * Set from the bootstrap sdkChannelID (0 when absent) or parsed from channelId in
     * initGameState. Together with channelId it picks the route: channelType 1 with channelId
     * other than "1" sends calls to channelSdk.
     */
    private int channelType;
    /**
     * Starts from the bootstrap sdkChannelID and is overwritten by each order response. startPay
     * writes it into the pay extension and compares it with 15 to choose PayRequestTask.
     */
    private int payCooperation;
    private int sdkChannelId;
    private String subChannelId;
    private ChannelSdk channelSdk;
    /**
     * Becomes true only in onInitSuccess and is reset by a failed bootstrap. While false, signIn,
     * signOut, pay and the platform center show the retry dialog instead.
     */
    private boolean initialized = false;//SDK初始化完成
    private boolean loggedIn = false;//用户认证标志
    /**
     * Set to true by requestSignIn and reset by onSignOut. It decides whether saveUserFromToken
     * pulls the cp keys from the token extension, and whether startPay treats this.extension as
     * plain JSON or as Base64.
     */
    public boolean cpSignInEnabled = false;
    /**
     * Becomes true after PluginManager.startGame runs in initGameState; dispatchPay then pays
     * through PayPluginManager instead of PayAdapter.
     */
    private boolean pluginReady = false;
    /**
     * Set by parseInitConfig when the bootstrap yields a non-empty update URL. While true, signIn
     * only shows the update dialog.
     */
    public boolean hasUpdate = false;
    private UpdateDialog updateDialog;
    private SDKParams sdkParams;
    private String sdkVersion = "1.0.0";
    /**
     * Raw bootstrap response, kept so getInitConfig can return it.
     */
    private JSONObject initJson;
    private String appId;
    private String appKey;
    private String unionSubChannel;
    private String payChannelId;
    private String gameSubChannel;
    private String updateUrl;
    private String isUpdate;
    /**
     * Filled from the bootstrap "extension" and replaced by the Base64-decoded "param" in
     * saveUserFromToken when cpSignInEnabled is set; startPay parses it to build the pay
     * extension.
     */
    private String extension;
    /**
     * Defaults to "0". The bootstrap overrides it only when channelId is "15", and initGameState
     * resets it. The value "1" selects the account-password branches in sign-in, sign-in failure
     * handling and startPay.
     */
    private String checkAccountPwd = "0";
    /**
     * Credentials taken from the bootstrap, from shared preferences, or from the token extension;
     * requestSignIn sends them as the "user" and "pwd" fields.
     */
    String userAccount = "";
    String userSign = "";
    /**
     * Read from manifest meta-data in attachActivity. Only when both this and gdtSecretKey are
     * non-empty does any GdtUtil reporting happen.
     */
    private String gdtActionSetId = "";
    private String gdtSecretKey = "";
    private Bundle metaData;
    /**
     * Sign-in paths reset it; startPay skips all extension building and goes straight to
     * dispatchPay only when it equals "1".
     */
    private String payFlag = "";
    /**
     * Copied from the token. regFlag 1 with nextDayFlag 0 logs a register event; the reverse pair
     * logs a next-day login event.
     */
    private int regFlag = 0;
    private int nextDayFlag = 0;
    private LoginDialog loginDialog;
    private UploadGameParams uploadParams;
    /**
     * new Handler() binds to the looper of the thread that builds the singleton; it is used only
     * to schedule and cancel the heartbeat.
     */
    private Handler handler = new Handler();
    /**
     * Order id of the current payment. It comes from createOrder responses, or from the game's own
     * server order in buildUnionOrderParams, and onPaySuccess reports it.
     */
    private String serverOrderId = "";
    private int regTime = 0;
    /**
     * Price in hundredths of the currency unit: payOrder stores price*100, and payWithUnionOrder
     * stores the server's money value directly. With a price of 6.0, payPrice becomes 600.0 and
     * onPaySuccess reports "600".
     */
    private float payPrice = 1;
    private String cpAppId = "";
    private String cpLoginKey = "";
    private String cpPayKey = "";
    /**
     * Stored by signInWithYsdk and attached to every later order request by both order builders.
     */
    private String ysdkLoginData;
    private String cpUserName;
    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private UnionSdkManager() {
    }

    public static UnionSdkManager getInstance() {
        if (instance == null) {
            instance = new UnionSdkManager();
        }
        return instance;
    }

    /**
     * Does nothing once initialized is true. On success, the bootstrap response configures the
     * channel fields and then starts the plugins; initialized itself becomes true only when
     * onInitSuccess runs. On failure, the error goes to the init callback if one is registered.
     */
    @SuppressLint("StaticFieldLeak")
    public void initSdk() {
        LogUtil.e("GameVersion=====>" + getGameVersion());
        LogUtil.e("initSDK=====>" + initialized);
        if (!initialized) {
            NetworkManager.getInstance().bootstrap(activity, new Func<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    // parseInitConfig sets all three fields itself and returns channelType, so
                    // each assignment stores the response's sdkChannelID, or 0 when it is absent.
                    channelType = parseInitConfig(result);
                    payCooperation = parseInitConfig(result);
                    sdkChannelId = parseInitConfig(result);
                    initJson = result;
                    initPlugins();
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Keeping this false makes later public calls show the retry dialog, whose
                    // neutral button calls initSdk again.
                    initialized = false;
                    if (UnionCallBackManager.getInitCallback() != null) {
                        getInstance().callbackFailure(UnionCallBackManager.getInitCallback(), code, msg);
                    }
                }
            });
        }
    }

    public boolean isCpSignInEnabled() {
        return cpSignInEnabled;
    }

    /**
     * Below API 23 (M), permissions are granted at install, so init runs at once. Otherwise it
     * checks phone-state and storage permissions and requests any that are missing under request
     * code 88. Every outcome, denial included, still ends in initSdk.
     */
    public void checkPermissionsAndInit() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtil.e("initSDK=====>" + Build.VERSION.SDK_INT);
            initSdk();
        } else {
            boolean getPermissions = EasyPermission.build().hasPermission(activity,
                    "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
            if (getPermissions) {
                initSdk();
            } else {
                String[] strings = {
                        "android.permission.READ_PHONE_STATE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                };
                // onRequestPermissionsResult forwards the system result to EasyPermissionHelper,
                // which then calls one of the callbacks below for code 88.
                EasyPermission.build().mRequestCode(88).mContext(activity).mPerms(strings).mResult(new EasyPermissionResult() {
                    @Override
                    public boolean onDismissAsk(int requestCode, List<String> perms) {
                        LogUtil.e("");

                        // The user declined to be asked again; initialization goes ahead without
                        // the permissions.
                        initSdk();
                        return true;
                    }

                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        LogUtil.e("");
                        // Without this flag, a repeated access callback would start a second
                        // bootstrap request.
                        if (permissionFirst) {
                            initSdk();
                            permissionFirst = false;
                        }
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> perms) {
                        super.onPermissionsDismiss(requestCode, perms);
                        LogUtil.e("");
                        initSdk();
                    }
                }).requestPermission();
            }
        }
    }

    /**
     * PluginManager and PayPluginManager are always initialized. channelSdk and paySdk are
     * initialized only on the external-channel route, and both are created in init, so init must
     * run first. Any exception is only printed, which leaves init to continue.
     */
    public void initPlugins() {
        try {
            // 初始化各个插件
            PluginManager.getInstance(activity).init(activity);
            PayPluginManager.getInstance(activity).init(activity);
            if (channelType == 1 && !"1".equals(channelId)) {
                LogUtil.e("initPlgChannel...");
                channelSdk.init(activity);
                paySdk.init(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onExit() {
        if (UnionCallBackManager.getExitCallback() != null) {
            showToast("");
            UnionCallBackManager.getExitCallback().onSuccess(null);
        }
    }

    public void onCertificationSuccess() {
        if (UnionCallBackManager.getCertificationCallback() != null) {
            showToast("实名认证成功");
            UnionCallBackManager.getCertificationCallback().onSuccess(null);
        }
    }

    /**
     * Replays the queued lifecycle events before setting the flag. The init callback follows, and
     * the update dialog is shown only when an init callback is registered.
     */
    public void onInitSuccess() {
        pendingTasks.fireAll();
        initialized = true;
        if (UnionCallBackManager.getInitCallback() != null) {
            UnionCallBackManager.getInitCallback().onSuccess(null);
            if (hasUpdate) {
                showUpdateDialog(isUpdate);
            }
        }
    }

    /**
     * Waits 500 ms on the main looper before choosing the start path in initGameState.
     */
    public void delayStartGame() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initGameState();
            }
        }, 500);
    }

    /**
     * Clears the session: the login flag, the token, plugin readiness and the cp sign-in mode. It
     * also cancels the heartbeat. Stored credentials and the channel fields are kept.
     */
    public void onSignOut() {
        loggedIn = false;
        unionToken = null;
        pluginReady = false;
        cpSignInEnabled = false;
        handler.removeCallbacks(heartbeatTask);
        if (UnionCallBackManager.getSignOutCallback() != null) {
            showToast("");
            UnionCallBackManager.getSignOutCallback().onSuccess(null);
        }
    }

    /**
     * Decision order: a pending update shows only the dialog; no init shows the retry dialog; an
     * existing session fails with -30. After that, the game_emergency meta flag or checkAccountPwd
     * "1" picks between the channel SDK, stored credentials and a login prompt, and every other
     * case goes to startSignIn.
     */
    public void signIn() {
        if (hasUpdate) {
            showUpdateDialog(isUpdate);
        } else {
            if (!initialized) {
                retryInit();
                return;
            }
            if (loggedIn && unionToken != null) {
                if (UnionCallBackManager.getSignInCallback() != null) {
                    callbackFailure(UnionCallBackManager.getSignInCallback(), -30, "");
                }
                return;
            }
            // metaData is loaded in init, so init must have run before signIn.
            if (metaData.getBoolean("game_emergency", false)) {//急救版
                if (channelType == 1 && !"1".equals(channelId)) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            payFlag = "";
                            channelSdk.signIn();
                        }
                    });
                } else {
                    // When the account is not in memory, it falls back to the credentials that
                    // saveUserFromToken persisted in preferences.
                    if (TextUtils.isEmpty(userAccount)) {
                        userAccount = UnionSDKTools.getStringKeyForValue(activity, "user");
                        userSign = UnionSDKTools.getStringKeyForValue(activity, "pwd");
                    }
                    if (TextUtils.isEmpty(userAccount)) {
                        payFlag = "";
                        showLoginDialog();
                    } else {
                        requestSignIn();
                    }
                }
            } else {
                if (checkAccountPwd.equals("1")) {
                    if (channelType == 1 && !"1".equals(channelId)) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                payFlag = "";
                                channelSdk.signIn();
                            }
                        });
                    } else {
                        if (TextUtils.isEmpty(userAccount)) {
                            userAccount = UnionSDKTools.getStringKeyForValue(activity, "user");
                            userSign = UnionSDKTools.getStringKeyForValue(activity, "pwd");
                        }
                        if (TextUtils.isEmpty(userAccount)) {
                            startSignIn();
                        } else {
                            requestSignIn();
                        }
                    }
                } else {
                    startSignIn();
                }
            }
        }
    }

    /**
     * Needs an initialized SDK and an active session, and otherwise fails with -50. For either
     * value of checkAccountPwd, the external channel signs out through channelSdk directly and
     * other channels through PluginManager on the main thread.
     */
    public void signOut() {
        if (!initialized) {
            retryInit();
            return;
        }
        if (!loggedIn) {
            if (UnionCallBackManager.getSignOutCallback() != null) {
                callbackFailure(UnionCallBackManager.getSignOutCallback(), -50, "");
            }
            return;
        }
        // 账密版
        if (checkAccountPwd.equals("1")) {
            if (channelType == 1 && !"1".equals(channelId)) {
                channelSdk.signOut();
            } else {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        PluginManager.getInstance(activity).signOut();
                    }
                });
            }
        } else {
            if (channelType == 1 && !"1".equals(channelId)) {
                channelSdk.signOut();
            } else {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        PluginManager.getInstance(activity).signOut();
                    }
                });
            }
        }
    }

    /**
     * Opens the plugin's platform center on the main thread, or shows the retry dialog when init
     * has not finished.
     */
    public void openPlatformCenter() {
        if (!initialized) {
            retryInit();
            return;
        } else {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    PluginManager.getInstance(activity).openPlatformCenter();
                }
            });
        }
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Activation is requested only while the stored "isActivate" preference is false.
     */
    @SuppressLint("StaticFieldLeak")
    public void checkActivation() {
        LogUtil.e("isActivate: " + UnionSDKTools.getBoolean(activity, "isActivate"));
        if (!UnionSDKTools.getBoolean(activity, "isActivate")) {
            NetworkManager.getInstance().activate(activity);
        }
    }

    /**
     * When GdtUtil reporting is configured, it logs the pay with payPrice truncated to an int
     * (600.0 becomes "600") and with serverOrderId. The pay callback then receives serverOrderId.
     */
    public void onPaySuccess(final int gameOrderId) {
        if (!TextUtils.isEmpty(gdtActionSetId) && !TextUtils.isEmpty(gdtSecretKey)) {
            String gdtPayPrice = "" + (int) payPrice;
            LogUtil.e("gdtPayPrice:" + gdtPayPrice);
            GdtUtil.getInstance().logPay(gdtPayPrice, serverOrderId);
        }

        if (UnionCallBackManager.getPayCallback() != null) {
            showToast("");
            UnionCallBackManager.getPayCallback().onSuccess(serverOrderId);
        }
    }

    /**
     * Queues the result for the plugins and replays the queue at once when initialized is true;
     * before that, the task waits until onInitSuccess fires the queue.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (activity != null) {
            pendingTasks.register(new EventTask() {
                @Override
                public void execute() {
                    PluginManager.getInstance(activity).onActivityResult(requestCode, resultCode, data);
                }
            });
            if (initialized) {
                pendingTasks.fireAll();
            }
        }
    }

    /**
     * The permission library receives the result immediately, because checkPermissionsAndInit may
     * be waiting on it before init can start; forwarding to the plugins is queued like the other
     * events.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions,
                grantResults, activity);
        pendingTasks.register(new EventTask() {
            @Override
            public void execute() {
                PluginManager.getInstance(activity).onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
            }
        });
        if (initialized) {
            pendingTasks.fireAll();
        }
    }

    /**
     * Finishes a previous, different activity so that only one is bound, then queues the start
     * event and loads the saved accounts. unionSubChannel comes from init, so init must run first.
     * If the showAgree meta-data is "1" and no agreement is stored, an agreement dialog is shown
     * and neither activation nor initialization starts here; otherwise both start.
     */
    public void attachActivity(Activity activity) {
        if (this.activity != null && !this.activity.equals(activity)) {
            this.activity.finish();
        }
        this.activity = activity;
        this.onActivityStart(this.activity);
        loginInfoList = DeviceUtils.loadLoginList(this.activity);
        gameSubChannel = subChannelId = unionSubChannel;
        gdtActionSetId = UnionSDKTools.getMetaData(this.activity, "GDTActionSetId");
        gdtSecretKey = UnionSDKTools.getMetaData(this.activity, "GDTSecretKey");
        LogUtil.e("isAgree:" + UnionSDKTools.getBoolean(activity, "isAgree"));
        if (UnionSDKTools.getMetaData(activity, "showAgree").equals("1") && !(UnionSDKTools.getBoolean(activity, "isAgree"))) {
            NetworkManager.getInstance().getAgree(activity, new Func<AgreeBean>() {
                @Override
                public void onSuccess(AgreeBean agreeBean) {
                    // The dialog is built on the main looper, because the network callback thread
                    // is not guaranteed to be the UI thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissing the old dialog first keeps a repeated fetch from stacking
                            // two agreement dialogs.
                            if (agreementDialog != null && agreementDialog.isShowing()) {
                                agreementDialog.dismiss();
                            }
                            agreementDialog = new AgreementDialog(UnionSdkManager.this.activity, agreeBean);
                            agreementDialog.show();
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {
                    // When the fetch fails, a locally built agreement is shown instead, so the
                    // user still has to accept before playing.
                    try {
                        AgreeBean agreeBean = new AgreeBean();
                        agreeBean.setContent("感谢您使用本游戏，您使用本游戏前应当阅读并同意《用户协议》、《隐私保护政策》以及《儿童隐私保护政策》。如您拒绝，将无法进入游戏。");
                        agreeBean.setUrlContent("");
                        agreeBean.setUserAgreement(UnionSDKTools.setJson("《用户协议》", "", ""));
                        agreeBean.setPrivacyAgreement(UnionSDKTools.setJson("", "", ""));
                        agreeBean.setChildrenAgreement(UnionSDKTools.setJson("", "", ""));
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (agreementDialog != null && agreementDialog.isShowing()) {
                                    agreementDialog.dismiss();
                                }
                                agreementDialog = new AgreementDialog(UnionSdkManager.this.activity, agreeBean);
                                agreementDialog.show();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            checkActivation();
            checkPermissionsAndInit();
        }
    }

    /**
     * Fails with -10 when appId or appKey is empty. Otherwise it publishes both to ConfigManager,
     * loads the plugin config, SDK params and meta-data, and creates the channel and pay adapters.
     * It uses the passed activity, not the bound one, so it can run before attachActivity.
     */
    public void init(Activity activity, InitParams params) {
        appId = params.getAppId();
        appKey = params.getAppKey();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            if (UnionCallBackManager.getInitCallback() != null) {
                callbackFailure(UnionCallBackManager.getInitCallback(), -10, "");
            }
            return;
        }
        ConfigManager.getInstance().setAppId(appId);
        ConfigManager.getInstance().setAppKey(appKey);
        PluginConfig.getInstance().load(activity);
        sdkParams = PluginConfig.getInstance().getSdkParams(activity);
        loadChannelParams(appId, appKey, sdkParams);
        metaData = PluginConfig.getInstance().getMetaData(activity);
        this.channelSdk = new ChannelSdk(activity);
        paySdk = new PayAdapter(activity);
    }

    public void onNewIntent(final Intent intent) {
        if (activity != null) {
            pendingTasks.register(new EventTask() {
                @Override
                public void execute() {
                    PluginManager.getInstance(activity).onNewIntent(intent);
                }
            });
            if (initialized) {
                pendingTasks.fireAll();
            }
        }
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        pendingTasks.register(new EventTask() {
            @Override
            public void execute() {
                PluginManager.getInstance(activity).onConfigurationChanged(newConfig);
            }
        });
        if (initialized) {
            pendingTasks.fireAll();
        }
    }

    public void forwardBundleToPlugins(final Bundle extras) {
        pendingTasks.register(new EventTask() {
            @Override
            public void execute() {
                PluginManager.getInstance(activity).forwardBundleToPlugins(extras);
            }
        });
        if (initialized) {
            pendingTasks.fireAll();
        }
    }

    /**
     * A null callback is skipped entirely, with no log and no toast; otherwise the failure is
     * delivered, logged and shown as a toast.
     */
    public void callbackFailure(UnionApiCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onFailure(code, msg);
            LogUtil.e(msg);
            showToast(msg);
        }
    }

    /**
     * Only a signed-in user's events are sent, to the plugins on the main thread and to the
     * server; otherwise a toast is shown.
     */
    public void reportEvent(final EventParams eventParams) {
        if (!loggedIn) {
            showToast("");
        } else {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    PluginManager.getInstance(activity).reportEvent(eventParams);
                }
            });
            NetworkManager.getInstance().reportEvent(activity, eventParams);

        }
    }

    /**
     * After the init, session and subRatio checks, subRatio is forced to 10. The order response's
     * orderID becomes both orderId and serverOrderId, and its "usExtension" field becomes the
     * extension before startPay runs.
     */
    public void pay(final PayParams payParams) {
        if (!initialized) {
            retryInit();
            return;
        }
        if (!loggedIn) {
            if (UnionCallBackManager.getPayCallback() != null) {
                UnionCallBackManager.getPayCallback().onFailure(-40, "");
            }
            return;
        }
        // A subRatio of 0 is rejected with -40 before any order is created.
        if (payParams.getSubRatio() == 0) {
            callbackFailure(UnionCallBackManager.getPayCallback(), -40, "");
            return;
        }
        if (payParams.getSubRatio() != 10) {
            payParams.setSubRatio(10);
        }
        NetworkManager.getInstance().createOrder(activity, buildOrderParams(payParams), new Func<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject result) {
                LogUtil.e("获取订单成功,result=====>" + result);
                orderId = result.optString("orderID");
                serverOrderId = orderId;
                String extension = result.optString("usExtension");
                payParams.setOrderID(serverOrderId);
                payParams.setExtension(extension);
                startPay(payParams);
            }

            @Override
            public void onFailure(int code, final String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    if (UnionCallBackManager.getPayCallback() != null) {
                        UnionCallBackManager.getPayCallback().onFailure(code, msg);
                        if ("".equals(msg)) {
                            signOut();
                        }
                    }
                } else {
                    if (UnionCallBackManager.getPayCallback() != null) {
                        UnionCallBackManager.getPayCallback().onFailure(code, "");
                    }
                }
            }
        });
    }

    /**
     * Needs a session and fails with -60 otherwise. It fills the user id and name from the token
     * and stores the params as the heartbeat payload. It then notifies the channel SDK (external
     * route only), the plugins and the server; the server's roleCreateTime is copied back into the
     * params.
     */
    public void uploadGameInfo(final UploadGameParams gameParams) {
        if (!loggedIn) {
            if (UnionCallBackManager.getUploadGameCallback() != null) {
                callbackFailure(UnionCallBackManager.getUploadGameCallback(), -60, "");
            }
            return;
        }
        gameParams.setUserID(unionToken.getUserID());
        gameParams.setUserName(unionToken.getSdkUsername());
        uploadParams = gameParams;
        if (channelType == 1 && !"1".equals(channelId)) {
            channelSdk.uploadGame(gameParams);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                PluginManager.getInstance(activity).uploadGameInfo(gameParams);
            }
        });
        NetworkManager.getInstance().reportRoleInfo(activity, gameParams, new Func<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String roleCreateTime = result.optString("roleCreateTime");
                gameParams.setRoleTime(roleCreateTime);
                if (UnionCallBackManager.getUploadGameCallback() != null) {
                    UnionCallBackManager.getUploadGameCallback().onSuccess(null);
                    if (!TextUtils.isEmpty(gdtActionSetId) && !TextUtils.isEmpty(gdtSecretKey)) {
                        // GdtUtil events fire only after a successful upload, only when an upload
                        // callback is registered and only when GdtUtil is configured.
                        if (gameParams.getDataType().equals("2")) {
                            //创建角色
                            GdtUtil.getInstance().logCreateRole(gameParams.getRoleName());
                        }
                        if (gameParams.getDataType().equals("4")) {
                            //等级提升
                            GdtUtil.getInstance().logLevelUpdate(Integer.parseInt(gameParams.getRoleLevel()));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, final String msg) {
                if (UnionCallBackManager.getUploadGameCallback() != null) {
                    getInstance().callbackFailure(UnionCallBackManager.getUploadGameCallback(), code, msg);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(msg)) {
                                showToast(msg);
                                if ("".equals(msg)) {
                                    signOut();
                                }
                            } else {
                                showToast("");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * On success it records the ids, flags and token, sets loggedIn and persists credentials from
     * the token extension. The callback, heartbeat and GdtUtil events run only when a sign-in
     * callback is registered. On failure, account-password mode reports -30; other modes report
     * -130, and channelId "1" also signs out of the channel SDK.
     */
    public void handleSignInResult(UnionToken result) {
        unionToken = result;
        unionToken.setChannelId(channelId);
        result.setChannelId(channelId);
        if (result.isSuc()) {
            sdkUserId = result.getSdkUserID();
            userId = result.getUserID();
            ConfigManager.getInstance().setToken(result.getToken());
            regFlag = result.getIsReg();
            nextDayFlag = result.getIsNextDayLogin();
            result.getLoginTime();
            regTime = result.getRegTime();
            result.toString();
            loggedIn = true;
            saveUserFromToken(unionToken);
            if (UnionCallBackManager.getSignInCallback() != null) {
                showToast("");
                UnionCallBackManager.getSignInCallback().onSuccess(result);
                handler.postDelayed(heartbeatTask, 60 * 1000);
                if (regFlag == 1 && nextDayFlag == 0) {//注册
                    LogUtil.e("GDTREG=====>" + regFlag);
                    GdtUtil.getInstance().logRegister();
                }
                if (nextDayFlag == 1 && regFlag == 0) {//次留
                    LogUtil.e("GDTNextDay=====>" + nextDayFlag);
                    GdtUtil.getInstance().logNextDayLogin();
                }
            }
        } else {
            if (checkAccountPwd.equals("1")) {
                if (UnionCallBackManager.getSignInCallback() != null) {
                    callbackFailure(UnionCallBackManager.getSignInCallback(), -30, result.getErrorMsg());
                }
                return;
            }
            LogUtil.e("" + result.getErrorMsg());
            if (UnionCallBackManager.getSignInCallback() != null) {
                callbackFailure(UnionCallBackManager.getSignInCallback(), -130, result.getErrorMsg());
                if (channelId.equals("1")) {
                    channelSdk.signOut();
                }
            }
        }
    }

    /**
     * mainHandler is a field initializer, so it is set by the time any method runs. Posting always
     * defers the runnable to a later main-loop turn, even when the caller is already on the main
     * thread.
     */
    public void runOnMain(Runnable r) {
        if (mainHandler != null) {
            mainHandler.post(r);
        } else if (activity != null) {
            activity.runOnUiThread(r);
        }
    }

    /**
     * Keeps the raw login data for later order requests and runs the server sign-in. Failures
     * follow the same -30/-130 rule as handleSignInResult.
     */
    public void signInWithYsdk(String data) {
        ysdkLoginData = data;
        NetworkManager.getInstance().signIn(activity, data, new Func<UnionToken>() {
            @Override
            public void onSuccess(UnionToken result) {
                handleSignInResult(result);
            }

            @Override
            public void onFailure(int code, final String msg) {
                if (checkAccountPwd.equals("1")) {
                    if (UnionCallBackManager.getSignInCallback() != null) {
                        getInstance().callbackFailure(UnionCallBackManager.getSignInCallback(), code, msg);
                    }
                } else {
                    LogUtil.e("" + msg);
                    if (UnionCallBackManager.getSignInCallback() != null) {
                        getInstance().callbackFailure(UnionCallBackManager.getSignInCallback(), -130, msg);
                        if (channelId.equals("1")) {
                            channelSdk.signOut();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the sdkParams field, which init assigns just before this call. channelId defaults to
     * "1" and unionSubChannel to "0" when their keys are missing.
     */
    public void loadChannelParams(String appId, String appKey, SDKParams sdkParams) {
        this.appId = appId;
        this.appKey = appKey;
        if (this.sdkParams != null && this.sdkParams.contains("UNION_CHANNEL")) {
            this.channelId = this.sdkParams.getString("UNION_CHANNEL");
        } else {
            this.channelId = "1";
        }
        if (this.sdkParams != null && this.sdkParams.contains("UNION_SUB_CHANNEL")) {
            this.unionSubChannel = this.sdkParams.getString("UNION_SUB_CHANNEL");
        } else {
            this.unionSubChannel = "0";
        }
    }

    public void setCpSignInEnabled(boolean enabled) {
        this.cpSignInEnabled = enabled;
    }


    public void showPluginPanel() {
        PluginManager.getInstance(activity).showPluginPanel();
    }

    /**
     * The queued task captures the activity argument, so the plugins get the activity that
     * started, even if a different one is bound later.
     */
    public void onActivityStart(Activity activity) {
        pendingTasks.register(new EventTask() {
            @Override
            public void execute() {
                PluginManager.getInstance(activity).onActivityStart(activity);
            }
        });
        if (initialized) {
            pendingTasks.fireAll();
        }
    }

    /**
     * Unlike pay, it keeps the caller's subRatio. The response sets the extension and usExtension
     * separately and replaces payCooperation and payChannelId. The Base64 notifyUrl is decoded
     * before startPay. payPrice gets price*100: a 6.0 price gives 600.0.
     */
    public void payOrder(final PayParams payParams) {
        if (!initialized) {
            retryInit();
            return;
        }
        if (!loggedIn) {
            if (UnionCallBackManager.getPayCallback() != null) {
                callbackFailure(UnionCallBackManager.getPayCallback(), -40, "");
            }
            return;
        }
        if (payParams.getSubRatio() == 0) {
            if (UnionCallBackManager.getPayCallback() != null) {
                callbackFailure(UnionCallBackManager.getPayCallback(), -40, "");
            }
            return;
        }
        NetworkManager.getInstance().createOrder(activity, buildOrderParams(payParams), new Func<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                payPrice = payParams.getPrice() * 100;
                serverOrderId = result.optString("orderID");
                String extension = result.optString("extension");
                payParams.setOrderID(serverOrderId);
                payParams.setExtension(extension);
                payParams.setUsExtension(result.optString("usExtension"));
                payCooperation = result.optInt("sdkChannelID", 0);
                payChannelId = result.optString("subChannelId");
                String notifyUrl = new String(Base64.decode(result.optString("notifyUrl"), Base64.DEFAULT));
                payParams.setPayNotifyUrl(notifyUrl);
                if (!TextUtils.isEmpty(gdtActionSetId) && !TextUtils.isEmpty(gdtSecretKey)) {
                    //进入收银台
                    LogUtil.e("gdtCheckOut=====>");
                    GdtUtil.getInstance().logCheckout(payParams.getProductName(), payParams.getProductName(), payParams.getProductID(),
                            payParams.getBuyNum(), payParams.getProductName(), true);
                }
                startPay(payParams);
            }

            @Override
            public void onFailure(int code, final String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    if (UnionCallBackManager.getPayCallback() != null) {
                        getInstance().callbackFailure(UnionCallBackManager.getPayCallback(), code, msg);
                        if ("".equals(msg)) {
                            signOut();
                        }
                    }
                } else {
                    if (UnionCallBackManager.getPayCallback() != null) {
                        getInstance().callbackFailure(UnionCallBackManager.getPayCallback(), code, "");
                    }
                }
            }
        });
    }

    /**
     * Always logs; the toast is shown only when an activity is bound, and always on the main
     * looper.
     */
    public void showToast(String msg) {
        LogUtil.e("" + msg);
        if (activity != null) {
            final String m = msg;
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(activity, null, Toast.LENGTH_SHORT);
                    toast.setText(m);
                    toast.show();
                }
            });
        }
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    /**
     * Neutral button retries initSdk; positive button dismisses the dialog and finishes the bound
     * activity.
     */
    public void showInitRetryDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle("");
        dialog.setMessage("初始化未成功，是否重试？");
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initSdk();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * On the external-channel route only channelSdk is told; the plugins get the destroy event on
     * other routes.
     */
    public void onActivityDestroy(Activity activity) {
        if (channelType == 1 && !"1".equals(channelId)) {
            channelSdk.onDestroy(activity);
        } else {
            pendingTasks.register(new EventTask() {
                @Override
                public void execute() {
                    PluginManager.getInstance(activity).onActivityDestroy(activity);
                }
            });
            if (initialized) {
                pendingTasks.fireAll();
            }
        }
    }

    /**
     * Pays a game-server order. buildUnionOrderParams records the game order id as serverOrderId,
     * and the server returns the full order. money is in hundredths: "600" sets price 6.0 and
     * payPrice 600. subRatio is forced to 10 before startPay.
     */
    public void payWithUnionOrder(final PayParams payParams) {
        if (!initialized) {
            retryInit();
            return;
        }
        if (!loggedIn) {
            if (UnionCallBackManager.getPayCallback() != null) {
                callbackFailure(UnionCallBackManager.getPayCallback(), -40, "");
            }
            return;
        }

        if (payParams.getSubRatio() == 0) {
            if (UnionCallBackManager.getPayCallback() != null) {
                callbackFailure(UnionCallBackManager.getPayCallback(), -40, "");
            }
            return;
        }
        //获取联运订单
        NetworkManager.getInstance().createServerOrder(activity, buildUnionOrderParams(payParams), new Func<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String extension = result.optString("extension");
                // serverOrderId was set by buildUnionOrderParams before the request, so this is
                // the game's own order id, not a value from the response.
                payParams.setOrderID(serverOrderId);
                payParams.setExtension(extension);
                payParams.setProductID(result.optString("productID"));
                payParams.setProductName(result.optString("productName"));
                float money = Float.parseFloat(result.optString("money"));
                payParams.setPrice(money / 100);
                payPrice = money;
                payParams.setBuyNum(Integer.parseInt(result.optString("nums")));
                payParams.setRoleID(result.optString("roleID"));
                payParams.setRoleName(result.optString("roleName"));
                payParams.setRoleLevel(result.optString("roleLevel"));
                payParams.setServerID(result.optString("serverID"));
                payParams.setServerName(result.optString("serverName"));
                payParams.setSubRatio(10);
                payCooperation = result.optInt("sdkChannelID", 0);
                payChannelId = result.optString("subChannelId");
                payParams.setUsExtension(result.optString("usExtension"));
                payParams.setPayLevel(result.optString("payLevel"));
                String notifyUrl = new String(Base64.decode(result.optString("notifyUrl"), Base64.DEFAULT));
                payParams.setPayNotifyUrl(notifyUrl);
                if (!TextUtils.isEmpty(gdtActionSetId) && !TextUtils.isEmpty(gdtSecretKey)) {
                    //进入收银台
                    GdtUtil.getInstance().logCheckout(payParams.getProductName(), payParams.getProductName(), payParams.getProductID(),
                            payParams.getBuyNum(), payParams.getProductName(), true);
                }
                startPay(payParams);
            }

            @Override
            public void onFailure(int code, final String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    if (UnionCallBackManager.getPayCallback() != null) {
                        getInstance().callbackFailure(UnionCallBackManager.getPayCallback(), code, msg);
                        if ("".equals(msg)) {
                            signOut();
                        }
                    }
                } else {
                    if (UnionCallBackManager.getPayCallback() != null) {
                        getInstance().callbackFailure(UnionCallBackManager.getPayCallback(), code, "");
                    }
                }
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Unlike resume and destroy, the external channel gets the pause and the plugins still get the
     * queued event.
     */
    public void onActivityPause(Activity activity) {
        if (channelType == 1 && !"1".equals(channelId)) {
            channelSdk.onPause(activity);
        }
        pendingTasks.register(new EventTask() {
            @Override
            public void execute() {
                PluginManager.getInstance(activity).onActivityPause(activity);
            }
        });
        if (initialized) {
            pendingTasks.fireAll();
        }
    }

    public void onActivityStop(Activity activity) {
        pendingTasks.register(new EventTask() {
            @Override
            public void execute() {
                PluginManager.getInstance(activity).onActivityStop(activity);
            }
        });
        if (initialized) {
            pendingTasks.fireAll();
        }
    }

    public boolean isAgreed() {
        return agreed;
    }

    /**
     * Falls back to "1" when no params are loaded or GAME_VERSION is missing.
     */
    public String getGameVersion() {
        String gameVersion = "1";
        if (this.sdkParams != null && this.sdkParams.contains("GAME_VERSION")) {
            gameVersion = this.sdkParams.getString("GAME_VERSION");
        } else {
            gameVersion = "1";
        }
        return gameVersion;
    }

    /**
     * Logs an app start to GdtUtil on every resume when GdtUtil is configured. The resume then
     * goes either to channelSdk or to the plugin queue, depending on the route.
     */
    public void onActivityResume(final Activity activity) {
        if (activity != null) {
            if (!TextUtils.isEmpty(gdtActionSetId) && !TextUtils.isEmpty(gdtSecretKey)) {
                LogUtil.e("" + gdtActionSetId);
                GdtUtil.getInstance().logAppStart();
            }
            if (channelType == 1 && !"1".equals(channelId)) {
                channelSdk.onResume(activity);
            } else {
                pendingTasks.register(new EventTask() {
                    @Override
                    public void execute() {
                        PluginManager.getInstance(activity).onActivityResume(activity);
                    }
                });
                if (initialized) {
                    pendingTasks.fireAll();
                }
            }
        }
    }

    public JSONObject getInitConfig() {
        return initJson;
    }

    public void onActivityRestart(Activity activity) {
        pendingTasks.register(new EventTask() {
            @Override
            public void execute() {
                PluginManager.getInstance(activity).onActivityRestart(activity);
            }
        });
        if (initialized) {
            pendingTasks.fireAll();
        }
    }

    public String getCheckAccountPwd() {
        return checkAccountPwd;
    }

    public void onActivityFinish(Activity activity) {
        pendingTasks.register(new EventTask() {
            @Override
            public void execute() {
                PluginManager.getInstance(activity).onActivityFinish(activity);
            }
        });
        if (initialized) {
            pendingTasks.fireAll();
        }
    }

    public int getNextDayFlag() {
        return nextDayFlag;
    }


    public int getRegFlag() {
        return regFlag;
    }

    /**
     * Sends the stored account and password as JSON. cpSignInEnabled is set before the request, so
     * saveUserFromToken later takes the cp-key branch.
     */
    private void requestSignIn() {
        payFlag = "";
        JSONObject params = new JSONObject();
        try {
            params.put("user", userAccount);
            params.put("pwd", userSign);
            cpSignInEnabled = true;
            NetworkManager.getInstance().signInWithCredentials(activity, params.toString(), new Func<UnionToken>() {
                @Override
                public void onSuccess(final UnionToken result) {
                    // The Handler is created on the thread that delivers onSuccess, so
                    // handleSignInResult runs after this callback returns.
                    Handler h = new Handler();
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            handleSignInResult(result);
                        }
                    });
                }

                @Override
                public void onFailure(int code, final String msg) {
                    if (checkAccountPwd.equals("1")) {
                        if (UnionCallBackManager.getSignInCallback() != null) {
                            getInstance().callbackFailure(UnionCallBackManager.getSignInCallback(), code, msg);
                        }
                    } else {
                        LogUtil.e("" + msg);
                        if (UnionCallBackManager.getSignInCallback() != null) {
                            getInstance().callbackFailure(UnionCallBackManager.getSignInCallback(), -130, msg);
                            if (channelId.equals("1")) {
                                channelSdk.signOut();
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDeviceId() {
        return DeviceUtils.getDeviceId(activity);
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public String getNetworkType() {
        return DeviceUtils.getNetworkType(activity);
    }

    /**
     * Both paths derive every channel field from channelId: "15" gives 15 for channelType,
     * payCooperation and sdkChannelId. The emergency path then prompts for a login. The normal
     * path starts the plugin game on the main thread, marks plugins ready for payment and clears
     * the account-password mode.
     */
    private void initGameState() {
        if (metaData.getBoolean("game_emergency", false)) {
            channelType = Integer.parseInt(channelId);
            payCooperation = Integer.parseInt(channelId);
            sdkChannelId = Integer.parseInt(channelId);
            subChannelId = gameSubChannel = unionSubChannel;
            showLoginDialog();
        } else {
            checkAccountPwd = "0";
            payFlag = "";
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    PluginManager.getInstance(activity).startGame();
                    pluginReady = true;
                    channelType = Integer.parseInt(channelId);
                    payCooperation = Integer.parseInt(channelId);
                    sdkChannelId = Integer.parseInt(channelId);
                    gameSubChannel = unionSubChannel;
                    payChannelId = unionSubChannel;
                    subChannelId = unionSubChannel;
                }
            });
        }
    }

    /**
     * The external channel signs in through its SDK on the main thread; every other channel goes
     * to initGameState.
     */
    private void startSignIn() {
        if (channelType == 1 && !"1".equals(channelId)) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    payFlag = "";
                    channelSdk.signIn();
                }
            });
        } else {
            initGameState();
        }
    }

    private void retryInit() {
        showInitRetryDialog();
    }

    /**
     * The dialog is built once and reused; show is skipped while it is already visible.
     */
    private void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new LoginDialog(activity);
        }
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    /**
     * Reads the bootstrap response into the shared fields. Its checkAccountPwd is honoured only
     * when channelId is "15", and the Base64 update URL only when isUpdateGame is "1". It then
     * stores any returned account in the login list, initializes GdtUtil if configured, and shows
     * the update dialog when a URL exists. It returns channelType.
     */
    private int parseInitConfig(JSONObject result) {
        channelType = result.optInt("sdkChannelID", 0);
        gameSubChannel = result.optString("subChannelId");
        LogUtil.e("subChannel=====>" + gameSubChannel);
        result.optString("subChannelId");
        payCooperation = result.optInt("sdkChannelID", 0);
        sdkChannelId = result.optInt("sdkChannelID", 0);
        subChannelId = result.optString("subChannelId");
        extension = result.optString("extension");
        if ("15".equals(channelId)) {
            checkAccountPwd = result.optString("isCheckAccountPwd", "0");
        }
        isUpdate = result.optString("isUpdate", "");
        if ("1".equals(result.optString("isUpdateGame", ""))) {
            updateUrl = new String(Base64.decode(result.optString("updateURL", ""), Base64.DEFAULT));
        }
        userAccount = result.optString("user", "");
        userSign = result.optString("pwd", "");
        if (!TextUtils.isEmpty(userAccount)) {
            DeviceUtils.addLoginInfo(activity, loginInfoList, userAccount, userSign);
        }
        if (!TextUtils.isEmpty(gdtActionSetId) && !TextUtils.isEmpty(gdtSecretKey)) {
            LogUtil.e("" + gdtActionSetId);
            GdtUtil.getInstance().init(activity, gdtActionSetId, gdtSecretKey);
        }
        if (!TextUtils.isEmpty(updateUrl)) {
            hasUpdate = true;
        }
        if (hasUpdate) {
            showUpdateDialog(isUpdate);
        }
        return channelType;
    }

    /**
     * Acts only when the token extension looks like JSON, that is, when it contains "{". In cp
     * mode a missing appid, cpLoginKey or cpPayKey throws JSONException, which skips the remaining
     * steps, including saving the credentials. An empty account is never persisted.
     */
    private void saveUserFromToken(UnionToken token) {
        String ext = token.getExtension();
        if (ext.contains("{")) {
            try {
                JSONObject config = new JSONObject(ext);
                userAccount = config.optString("user", "");
                userSign = config.optString("pwd", "");
                if (cpSignInEnabled) {
                    sdkChannelId = config.optInt("sdkChannelID", 0);
                    subChannelId = config.optString("subChannelId");
                    extension = new String(Base64.decode(config.optString("param", ""), Base64.DEFAULT));
                    JSONObject param = new JSONObject(extension);
                    cpAppId = param.getString("appid");
                    cpLoginKey = param.getString("cpLoginKey");
                    cpPayKey = param.getString("cpPayKey");
                }
                if (!TextUtils.isEmpty(userAccount)) {
                    UnionSDKTools.setSharePreferences(activity, "user", userAccount);
                    UnionSDKTools.setSharePreferences(activity, "pwd", userSign);
                    DeviceUtils.addLoginInfo(activity, loginInfoList, userAccount, userSign);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog keeps the URL and content from its first creation; later calls reuse it and only
     * show it again.
     */
    private void showUpdateDialog(String content) {
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(activity, updateUrl, content);
        }
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    /**
     * Runs on the main looper; pluginReady chooses PayPluginManager over the PayAdapter built in
     * init.
     */
    private void dispatchPay(final PayParams payParams) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (pluginReady) {
                    PayPluginManager.getInstance(activity).pay(payParams);
                } else {
                    paySdk.pay(payParams);
                }
            }
        });
    }

    /**
     * Side effect: stores the game order id in serverOrderId, which the success handler then
     * copies into the pay params.
     */
    private OrderParams buildUnionOrderParams(PayParams payParams) {
        OrderParams params = new OrderParams();
        params.setUnionOrder(payParams.getServerOrderID());
        serverOrderId = payParams.getServerOrderID();
        params.setYsdkLoginData(ysdkLoginData);
        return params;
    }

    /**
     * Amounts are in hundredths: a price of 6.0 with nums 2 gives money 600 and total 1200.
     */
    private OrderParams buildOrderParams(PayParams payParams) {
        OrderParams params = new OrderParams();
        params.setIsClientPay("1");
        params.setUid(Integer.parseInt(userId));
        params.setNums(payParams.getBuyNum());
        params.setMoney(payParams.getPrice() * 100);
        params.setTotal(payParams.getPrice() * payParams.getBuyNum() * 100);
        params.setGameOrder(payParams.getOrderID());
        params.setProductID(payParams.getProductID());
        params.setProductName(payParams.getProductName());
        params.setRoleID(payParams.getRoleID());
        params.setRoleName(payParams.getRoleName());
        params.setRoleLevel(payParams.getRoleLevel());
        params.setServerID(payParams.getServerID());
        params.setServerName(payParams.getServerName());
        params.setNotifyUrl(payParams.getPayNotifyUrl());
        params.setExtension(payParams.getExtension());
        params.setYsdkLoginData(ysdkLoginData);
        params.setPayLevel(payParams.getPayLevel());
        return params;
    }

    /**
     * Refreshes the user fields from the token. If payFlag is "1" it dispatches at once. Otherwise
     * it builds the extension from this.extension, then from usExtension if present, each time
     * adding userName and payCooperation. It routes channelId "15" with payCooperation other than
     * 15 to PayRequestTask; account-password mode goes to PayRequestTask or dispatchPay, depending
     * on the cp keys; everything else goes to dispatchPay.
     */
    private void startPay(PayParams payParams) {
        saveUserFromToken(unionToken);
        if (payFlag.equals("1")) {
            dispatchPay(payParams);
        } else {
            try {
                String extension;
                if (cpSignInEnabled) {
                    if (!TextUtils.isEmpty(this.extension)) {
                        JSONObject params = new JSONObject(this.extension);
                        cpAppId = params.optString("appid");
                        cpLoginKey = params.optString("cpLoginKey");
                        cpPayKey = params.optString("cpPayKey");
                        String payUser = "";
                        // The pay user name is appId_unionSubChannel_sdkUserID cut to 30
                        // characters. For example, "1001", "0" and "123" give "1001_0_123", which
                        // has 10 characters and is kept whole.
                        String userName = appId + "_" + unionSubChannel + "_" + unionToken.getSdkUserID();
                        if (userName.length() > 30) {
                            payUser = userName.substring(0, 30);
                            cpUserName = userName.substring(0, 30);
                        } else {
                            payUser = userName;
                            cpUserName = userName;
                        }
                        params.put("userName", payUser);
                        params.put("payCooperation", payCooperation);
                        payParams.setUserName(payUser);
                        extension = params.toString();
                        payParams.setExtension(extension);
                    }
                } else {
                    // Outside cp mode, the stored extension is Base64 and is decoded before it is
                    // parsed.
                    extension = new String(Base64.decode(this.extension, Base64.DEFAULT));
                    if (!TextUtils.isEmpty(extension)) {
                        JSONObject params = new JSONObject(extension);
                        cpAppId = params.optString("appid");
                        cpLoginKey = params.optString("cpLoginKey");
                        cpPayKey = params.optString("cpPayKey");
                        // On the external-channel route the SDK username is used, with the SDK
                        // user id as the fallback when the username is empty.
                        if (channelType == 1 && !"1".equals(channelId)) {
                            String payUser = "";
                            String userName = unionToken.getSdkUsername();
                            if (TextUtils.isEmpty(userName)) {
                                payUser = unionToken.getSdkUserID();
                            } else {
                                payUser = unionToken.getSdkUsername();
                            }
                            params.put("userName", payUser);
                            params.put("payCooperation", payCooperation);
                            payParams.setUserName(payUser);
                            extension = params.toString();
                        } else {
                            String payUser = "";
                            String userName = appId + "_" + unionSubChannel + "_" + unionToken.getSdkUserID();
                            if (userName.length() > 30) {
                                payUser = userName.substring(0, 30);
                                cpUserName = userName.substring(0, 30);
                            } else {
                                payUser = userName;
                                cpUserName = userName;
                            }
                            params.put("userName", payUser);
                            params.put("payCooperation", payCooperation);
                            payParams.setUserName(payUser);
                            extension = params.toString();
                        }
                        payParams.setExtension(extension);
                    }
                }
                String usExt = payParams.getUsExtension();

                if (!TextUtils.isEmpty(usExt)) {
                    String payExt;
                    // For channelId "15" with payCooperation other than 15, usExtension is Base64
                    // JSON carrying the cp keys; in every other case it is parsed as plain JSON.
                    if (payCooperation != 15 && "15".equals(channelId)) {
                        JSONObject ext = new JSONObject(new String(Base64.decode(usExt, Base64.DEFAULT)));
                        cpAppId = ext.optString("appid");
                        cpLoginKey = ext.optString("cpLoginKey");
                        cpPayKey = ext.optString("cpPayKey");
                        if (channelType == 1 && !"1".equals(channelId)) {
                            String payUser = "";
                            String userName = unionToken.getSdkUsername();
                            if (TextUtils.isEmpty(userName)) {
                                payUser = unionToken.getSdkUserID();
                            } else {
                                payUser = unionToken.getSdkUsername();
                            }
                            ext.put("userName", payUser);
                            ext.put("payCooperation", payCooperation);
                            payParams.setUserName(payUser);
                            payExt = ext.toString();
                        } else {
                            String payUser = "";
                            String userName = appId + "_" + unionSubChannel + "_" + unionToken.getSdkUserID();
                            if (userName.length() > 30) {
                                payUser = userName.substring(0, 30);
                                cpUserName = userName.substring(0, 30);
                            } else {
                                payUser = userName;
                                cpUserName = userName;
                            }
                            ext.put("userName", payUser);
                            ext.put("payCooperation", payCooperation);
                            payParams.setUserName(payUser);
                            payExt = ext.toString();
                        }
                    } else {
                        JSONObject ext = new JSONObject(usExt);
                        String payUser = "";
                        String userName = unionToken.getSdkUsername();
                        if (TextUtils.isEmpty(userName)) {
                            payUser = unionToken.getSdkUserID();
                        } else {
                            payUser = unionToken.getSdkUsername();
                        }
                        ext.put("userName", payUser);
                        ext.put("payCooperation", payCooperation);
                        payParams.setUserName(payUser);
                        payExt = ext.toString();
                    }
                    payParams.setExtension(payExt);
                }

                // Same condition as the usExtension decoding above, so the cp keys just read are
                // the ones handed to PayRequestTask.
                if (payCooperation != 15 && "15".equals(channelId)) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            new PayRequestTask(activity, payFlag, regTime, payParams, cpAppId, cpLoginKey, cpPayKey).start();
                        }
                    });
                } else {
                    if (TextUtils.equals(checkAccountPwd, "1")) {
                        // If any cp key is present, the extension is rebuilt to hold only userName
                        // and payCooperation, and PayRequestTask gets the keys.
                        if (!TextUtils.isEmpty(cpAppId) || !TextUtils.isEmpty(cpLoginKey) || !TextUtils.isEmpty(cpPayKey)) {
                            JSONObject ext = new JSONObject();
                            String payUser = "";
                            String userName = "";
                            if (channelType == 1 && !"1".equals(channelId)) {
                                userName = unionToken.getSdkUsername();
                                if (TextUtils.isEmpty(userName)) {
                                    payUser = unionToken.getSdkUserID();
                                } else {
                                    payUser = unionToken.getSdkUsername();
                                }
                                ext.put("userName", payUser);
                                ext.put("payCooperation", payCooperation);
                                payParams.setUserName(payUser);
                                usExt = ext.toString();
                            } else {
                                userName = appId + "_" + unionSubChannel + "_" + unionToken.getSdkUserID();
                                if (userName.length() > 30) {
                                    payUser = userName.substring(0, 30);
                                    cpUserName = userName.substring(0, 30);
                                } else {
                                    payUser = userName;
                                    cpUserName = userName;
                                }
                                ext.put("userName", payUser);
                                ext.put("payCooperation", payCooperation);
                                payParams.setUserName(payUser);
                                usExt = ext.toString();
                            }
                            payParams.setExtension(usExt);
                            runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    new PayRequestTask(activity, payFlag, regTime, payParams, cpAppId, cpLoginKey, cpPayKey).start();
                                }
                            });
                        } else {
                            JSONObject ext = new JSONObject(usExt);
                            String payUser = "";
                            String userName = unionToken.getSdkUsername();
                            if (TextUtils.isEmpty(userName)) {
                                payUser = unionToken.getSdkUserID();
                            } else {
                                payUser = unionToken.getSdkUsername();
                            }
                            ext.put("userName", payUser);
                            ext.put("payCooperation", payCooperation);
                            payParams.setUserName(payUser);
                            payParams.setExtension(ext.toString());
                            dispatchPay(payParams);
                        }
                    } else {
                        dispatchPay(payParams);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public SDKParams getSdkParams() {
        return sdkParams;
    }

    public UnionToken getUnionToken() {
        return unionToken;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    /**
     * A SDK_VERSION param, when present, replaces the cached value; otherwise the "1.0.0" default
     * is returned.
     */
    public String getSdkVersion() {
        if (this.sdkParams != null && this.sdkParams.contains("SDK_VERSION")) {
            sdkVersion = this.sdkParams.getString("SDK_VERSION");
        }
        return sdkVersion;
    }

    public int getChannelType() {
        return channelType;
    }

    /**
     * Returns sdkChannelId, which comes from the bootstrap, the token extension in cp mode, or
     * initGameState.
     */
    public int getCooperationType() {
        return sdkChannelId;
    }

    public String getSubChannel() {
        return subChannelId;
    }

    public String getUnionSubChannel() {
        return unionSubChannel;
    }

    public String getGameSubChannel() {
        return gameSubChannel;
    }

    public String getChannelId() {
        return channelId;
    }

    // queued lifecycle tasks, fired once the SDK is initialized
    ObserverRegistryImpl pendingTasks = new ObserverRegistryImpl();

    public String getUserId() {
        return userId;
    }

    public ChannelSdk getChannelSdk() {
        return channelSdk;
    }

    public String getToken() {
        return token;
    }

    /**
     * Bound to the main looper, so posts from any thread run on the UI thread; runOnMain and every
     * dialog post use it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only by pay's order response and returned by getOrderId; payOrder and payWithUnionOrder
     * update serverOrderId instead.
     */
    String orderId = "";
}
