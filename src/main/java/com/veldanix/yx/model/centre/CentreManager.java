/*
 * Runs an SDK session for a host Activity. init stores the app credentials and channel flags, asks
 * for phone-state and storage permissions on API 23+, and then startSdk sends channel launch
 * events and shows the start dialog. Sign-in, sign-out, account switching, payment, role-info
 * upload and real-name checks are gated on isInitialized and on isLoggedIn, which is a non-empty
 * sessionData.sessionToken that onLoginSuccess sets and signOut and switchAccount clear.
 * AccountApi results are posted to mainHandler before they touch dialogs or Activities, and
 * outcomes reach the host through the callbacks held by VeldanixCallBackManager. Real-name polling
 * uses the static timer and task in ActiveDialogs, which several methods cancel and set to null.
 */
package com.veldanix.yx.model.centre;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.veldanix.permission.EasyPermission;
import com.veldanix.permission.EasyPermissionHelper;
import com.veldanix.permission.EasyPermissionResult;
import com.veldanix.yx.model.api.AccountApi;
import com.veldanix.yx.model.bean.Account;
import com.veldanix.yx.model.bean.InitBean;
import com.veldanix.yx.model.bean.LoginBean;
import com.veldanix.yx.model.bean.LoginInfo;
import com.veldanix.yx.model.bean.OrderInfo;
import com.veldanix.yx.model.bean.UploadGameBean;
import com.veldanix.yx.model.callback.VeldanixApiCallback;
import com.veldanix.yx.model.callback.VeldanixCallBackManager;
import com.veldanix.yx.model.listener.ApiCallback;
import com.veldanix.yx.model.log.DebugLog;
import com.veldanix.yx.model.store.AccountStore;
import com.veldanix.yx.model.ui.Activity.PayActivity;
import com.veldanix.yx.a.d.floatball.BuoyManager;
import com.veldanix.yx.model.ui.web.WebDialog;
import com.veldanix.yx.model.utils.ActiveDialogs;
import com.veldanix.yx.model.utils.AppUtils;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance returns one shared instance, so its activity, sessionData and flags are shared by
 * every caller and by the package's callback classes.
 */
public class CentreManager {
    private static CentreManager instance;
    /**
     * Guards the lazy creation in getInstance; the instance field is read again outside the lock
     * once the block ends.
     */
    private static Object lock = new Object();
    private String packageName;
    /**
     * Set by init and used for every dialog, Intent and meta-data read. It is null until init
     * runs, so the other methods expect init to be called first.
     */
    Activity activity;

    /**
     * Set only through markInitialized. While it is false, startSdk shows the start dialog and the
     * gated methods refuse with their error codes.
     */
    private boolean initialized = false;
    private boolean pendingFlag = false;
    /**
     * Makes the pay tip for true-name type 2 appear once: pay sets it on the first blocked attempt
     * and nothing here clears it, so later attempts go on to the payment request.
     */
    private boolean payWarned = false;
    /**
     * Session state shared across the SDK: channel flags, uid, login bean, tokens, saved accounts
     * and the current order.
     */
    Account sessionData = new Account();
    /**
     * Bound to the main looper so that AccountApi callbacks can show dialogs and start Activities
     * on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    private CentreManager() {
    }

    /**
     * Creates the singleton lazily under lock so that two threads cannot each build one; every
     * later call returns the same object.
     */
    public static CentreManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new CentreManager();
            }
        }
        return instance;
    }
    public Handler getHandler() {
        return mainHandler;
    }

    // Loads the saved accounts and takes the most recent one as the current login info.
    private boolean hasLocalAccount() {
        sessionData.accounts = AppUtils.loadAccounts(activity);
        if (sessionData.accounts != null && sessionData.accounts.size() > 0) {
            sessionData.loginInfo = sessionData.accounts.get(sessionData.accounts.size() - 1);
        }
        // True only when a last saved account exists and its getU() is non-empty. When no accounts
        // are saved, loginInfo keeps whatever value it held before.
        return sessionData.loginInfo != null ? !"".equals(sessionData.loginInfo.getU()) : false;
    }
    private boolean isRealNameVerified() {
        // Reads loginBean, so it should be called only after onLoginSuccess has stored one.
        return sessionData == null ? false : sessionData.loginBean.isTrueName();
    }

    public boolean isInitialized() {
        return sessionData == null ? false : initialized;
    }

    public void markInitialized() {
        initialized = true;
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }
    public boolean isPendingFlag() {
        return pendingFlag;
    }

    /**
     * Must run first: it keeps the Activity, hands the app id and key to AccountStore, reads two
     * boolean channel flags from manifest meta-data, and then starts the SDK either directly or
     * after a permission check.
     */
    public void init(final Activity activity, InitBean initBean) {
        this.activity = activity;
        AccountStore.getInstance().setAppId(initBean.getAppId());
        AccountStore.getInstance().setAppKey(initBean.getAppKey());
        packageName = activity.getPackageName();

        sessionData.isGismChannel = AppUtils.getBoolMeta(activity, "isUCChannel");
        sessionData.isKsChannel = AppUtils.getBoolMeta(activity, "isKSChannel");

        // Below API 23 permissions are granted at install time, so no runtime request is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            DebugLog.log("initSDK=====>" + Build.VERSION.SDK_INT);
            startSdk(activity);
        } else {
            // If both permissions are already held, the request dialog is skipped.
            if (EasyPermission.build().hasPermission(CentreManager.this.activity, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startSdk(activity);
            } else {
                // Request code 8 is answered through onRequestPermissionsResult. All three
                // outcomes (granted, denied, or asked not to ask again) call startSdk, so the SDK
                // starts whether or not the permissions are given.
                EasyPermission.build().mRequestCode(8)
                        .mContext(CentreManager.this.activity)
                        .mPerms(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .mResult(new EasyPermissionResult() {
                            @Override
                            public void onPermissionsAccess(int requestCode) {
                                super.onPermissionsAccess(requestCode);
                                startSdk(activity);
                            }

                            @Override
                            public void onPermissionsDismiss(int requestCode, List<String> permission) {
                                super.onPermissionsDismiss(requestCode, permission);
                                startSdk(activity);
                            }

                            @Override
                            public boolean onDismissAsk(int requestCode, List<String> permissions) {
                                startSdk(activity);
                                return true;
                            }
                        }).requestPermission();
            }
        }
    }

    /**
     * Reached from every path in init. It sends the launch reporting for each enabled channel,
     * reads the device uid, and shows the start dialog only if the SDK is not yet marked
     * initialized.
     */
    private void startSdk(final Activity activity){
        if (sessionData.isGismChannel) {
            GismSDK.onLaunchApp();
        }
        if(CentreManager.getInstance().sessionData.isKsChannel) {
            DebugLog.log("");
            initTurboAgent();
        }

        // This uid is later replaced by the login's uid in onLoginSuccess.
        sessionData.uid = AppUtils.getUid(CentreManager.this.activity);

        if (!isInitialized()) {
            DialogController.getInstance().showStart(sessionData,activity);
        }
    }
    /**
     * Builds the TurboAgent config from the app's manifest meta-data, including the game name and
     * channel keys, with debug enabled, and initialises the agent with it.
     */
    private void initTurboAgent() {
        String appId = AppUtils.getMetaString(activity,"");
        String appName = AppUtils.getMetaString(activity,"ks_gameName");
        String appChannel = AppUtils.getMetaString(activity,"ks_channel");
        TurboConfig turboConfig = TurboConfig.TurboConfigBuilder.create(activity)
                .setAppId(appId)
                .setAppName(appName)
                .setAppChannel(appChannel)
                .setEnableDebug(true)
                .build();
        TurboAgent.init(turboConfig);
    }

    /**
     * Logged-in state is nothing more than a non-empty sessionToken, so clearing that field alone
     * ends the session as far as this class is concerned.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(sessionData.sessionToken);
    }
    /**
     * Chooses a sign-in route. It returns silently while AppUtils reports the session locked, and
     * fails with -3 when not initialized or already logged in. It auto-logs in when a stored token
     * and mobile both exist; otherwise it opens the register dialog when hasLocalAccount is false
     * and the login dialog when it is true.
     */
    public void signIn() {
        if (AppUtils.isSessionLocked()) {
            return;
        }
        if (!isInitialized()) {
            VeldanixCallBackManager.getSignInCallback().onFailure(-3, "");
            return;
        }
        if (isLoggedIn()) {
            VeldanixCallBackManager.getSignInCallback().onFailure(-3, "账号已登录！");
            return;
        }
        String token = AppUtils.getStoredString(activity, "token");
        String mobile = AppUtils.getStoredString(activity, "mobile");
        // Auto-login needs both values. If either is empty, for example a token with no mobile,
        // the user is sent to a dialog instead.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(mobile)) {
            if (!hasLocalAccount()) {
                DialogController.getInstance().showSignDialog(activity, DialogController.SIGN_TYPE.REG);
            } else {
                DialogController.getInstance().showSignDialog(activity, DialogController.SIGN_TYPE.LOGIN);
            }
        } else {
            // The stored credentials are placed in AccountStore before DialogController's
            // autoLogin runs.
            AccountStore.getInstance().setMobile(mobile);
            AccountStore.getInstance().setToken(token);
            DialogController.getInstance().autoLogin(activity);
        }
    }

    /**
     * Fails with -5 when nobody is logged in. Otherwise it empties the session token, stops
     * real-name polling, clears the login state, token and mobile, hides the floating ball and
     * reports success.
     */
    public void signOut() {
        if (!isLoggedIn()) {
            if (VeldanixCallBackManager.getSignOutCallback() != null) {
                VeldanixCallBackManager.getSignOutCallback().onFailure(-5, "");
            }
            return;
        }
        // Emptying sessionToken first makes isLoggedIn false, so pay, upload and real-name calls
        // are refused from this point on.
        sessionData.sessionToken = "";
        // The timer and task are cancelled and set to null so that the next onLoginSuccess can
        // schedule a fresh pair.
        if (ActiveDialogs.timer != null){
            ActiveDialogs.timer.cancel();
            ActiveDialogs.timer = null;
        }
        if (ActiveDialogs.timerTask != null){
            ActiveDialogs.timerTask.cancel();
            ActiveDialogs.timerTask = null;
        }
        sessionData.loginState = "0";
        sessionData.signedIn = false;
        sessionData.token = "";
        sessionData.mobile = "";
        hideCircleFloat();
        if (VeldanixCallBackManager.getSignOutCallback() != null) {
            VeldanixCallBackManager.getSignOutCallback().onSuccess(null);
        }
    }

    /**
     * Same steps as signOut, except that sessionData.token and mobile are kept and the result goes
     * to the switch callback.
     */
    public void switchAccount() {
        if (!isLoggedIn()) {
            if (VeldanixCallBackManager.getSwitchCallback() != null) {
                VeldanixCallBackManager.getSwitchCallback().onFailure(-5, "");
            }
            return;
        }
        sessionData.sessionToken = "";
        if (ActiveDialogs.timer != null){
            ActiveDialogs.timer.cancel();
            ActiveDialogs.timer = null;
        }
        if (ActiveDialogs.timerTask != null){
            ActiveDialogs.timerTask.cancel();
            ActiveDialogs.timerTask = null;
        }
        sessionData.loginState = "0";
        sessionData.signedIn = false;
        hideCircleFloat();
        if (VeldanixCallBackManager.getSwitchCallback() != null) {
            VeldanixCallBackManager.getSwitchCallback().onSuccess(null);
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void pay(final OrderInfo orderInfo) {
        if (!isInitialized()) {
            if (VeldanixCallBackManager.getPayCallback() != null) {
                VeldanixCallBackManager.getPayCallback().onFailure(-4, "");
            }
            return;
        }
        if (!isLoggedIn()) {
            if (VeldanixCallBackManager.getPayCallback() != null) {
                VeldanixCallBackManager.getPayCallback().onFailure(-4, "");
            }
            return;
        }
        String userId = sessionData.uid;
        orderInfo.setUserName(sessionData.loginBean.getUsername());
        orderInfo.setUid(userId);
        // Stored here so that createOrder, onPaySuccess and notifyFailure can later read the price
        // and set the order id.
        sessionData.currentOrder = orderInfo;
        // Only unverified users reach these rules. Types 4 and 3 always block with a pay tip, type
        // 2 blocks only the first attempt, and type 1 or any other value goes straight on to
        // payment.
        if (!sessionData.loginBean.isTrueName()) {
            if ("4".equals(sessionData.loginBean.getTrueNameType()) && !sessionData.loginBean.isTrueName()) {
                DialogController.getInstance().showDialog(activity, DialogController.DIALOG_TYPE.PAY_TIP);
                return;
            } else if ("1".equals(sessionData.loginBean.getTrueNameType())) {
            } else if ("2".equals(sessionData.loginBean.getTrueNameType())) {
                if (!payWarned) {
                    DialogController.getInstance().showDialog(activity, DialogController.DIALOG_TYPE.PAY_TIP);
                    payWarned = true;
                    return;
                }
            } else if ("3".equals(sessionData.loginBean.getTrueNameType())) {
                DialogController.getInstance().showDialog(activity, DialogController.DIALOG_TYPE.PAY_TIP);
                return;
            }
        }
        AccountApi.getInstance().pay(activity, orderInfo, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject object) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With payState 1, the keys of the payChannel object are collected into
                        // the list handed to PayActivity; for example, keys a and b give [a, b]. A
                        // missing payState reads as 0 and, like any other value, sends the order
                        // to createOrder.
                        int payState = object.optInt("payState");
                        if (payState == 1) {
                            JSONObject payChannelJson = object.optJSONObject("payChannel");
                            Iterator<String> payChannel = payChannelJson.keys();
                            ArrayList<String> list = new ArrayList<>();
                            while (payChannel.hasNext()) {
                                String channel = payChannel.next();
                                list.add(channel);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("payChannel", list);
                            Intent intent = new Intent(activity, PayActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);

                        } else {
                            createOrder(orderInfo);
                        }
                    }
                });
            }
            @Override
            public void onFailure(final int statusCode, final String errorMsg, final String errorResponse) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure body with a non-empty title is shown as a message dialog with
                        // errorMsg as its content, and the pay callback is not told. An empty
                        // body, a body with no title, or unparsable JSON goes to notifyFailure
                        // instead.
                        if (!TextUtils.isEmpty(errorResponse)) {
                            try {
                                JSONObject jsOb = new JSONObject(errorResponse);
                                String title = jsOb.optString("title");
                                if (!TextUtils.isEmpty(title)) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("title", title);
                                    map.put("content", errorMsg);
                                    map.put("type", "");
                                    DialogController.getInstance().showMessage(activity, map);
                                }else {
                                    CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getPayCallback(), statusCode, errorMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getPayCallback(), statusCode, errorMsg);
                            }
                        }else {
                            CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getPayCallback(), statusCode, errorMsg);
                        }
                    }
                });
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void createOrder(final OrderInfo orderInfo) {
        // One-element arrays let the anonymous callbacks write these values, because captured
        // locals must be final.
        final String[] orderId = {""};
        final String[] payUrl = {""};
        AccountApi.getInstance().createOrder(activity, orderInfo, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject object) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        orderId[0] = object.optString("order_id");
                        payUrl[0] = object.optString("pay_url");
                        CentreManager.getInstance().getSessionData().currentOrder.setOrderId(orderId[0]);
                        Intent intent = new Intent(activity, PayActivity.class);
                        intent.putStringArrayListExtra("payChannel", new ArrayList<String>());
                        intent.putExtra("pay_url", payUrl[0]);
                        intent.putExtra("referrer", object.optString("referrer"));
                        activity.startActivity(intent);
                    }
                });
            }
            @Override
            public void onFailure(final int statusCode, final String errorMsg, final String errorResponse) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getPayCallback(), statusCode, errorMsg);
                    }
                });
            }
        });

    }

    /**
     * Refuses with -6 unless initialized and logged in. It reports role events to the enabled
     * channel SDKs according to the type, stamps the uid and user name, and sends the bean. The
     * server result reaches the upload callback on the main thread.
     */
    public void uploadGameInfo(final UploadGameBean bean) {
        if (!isInitialized()) {
            VeldanixCallBackManager.getUploadGameCallback().onFailure(-6, "");
            return;
        }
        if (!isLoggedIn()) {
            VeldanixCallBackManager.getUploadGameCallback().onFailure(-6, "");
            return;
        }
        String type = bean.getType();
        // Type 3 reports a level-up with the role level parsed as an int, so a non-numeric level
        // such as abc throws NumberFormatException before anything is uploaded.
        if(type.equals("3")) {
            if(sessionData.isGismChannel) {
                DebugLog.log("");
                GismSDK.onEvent(GismEventBuilder
                        .onUpgradeEvent()
                        .level(Integer.parseInt(bean.getRoleLV()))
                        .build());
            }
            if(sessionData.isKsChannel) {
                DebugLog.log("");
                TurboAgent.onGameUpgradeRole(Integer.parseInt(bean.getRoleLV()));
            }
        }
        // Type 1 reports role creation; any other type only sends the upload.
        if(type.equals("1")) {
            if(sessionData.isGismChannel) {
                DebugLog.log("");
                GismSDK.onEvent(GismEventBuilder
                        .onRoleEVent()
                        .build());
            }
            if(sessionData.isKsChannel) {
                DebugLog.log("");
                TurboAgent.onGameCreateRole(bean.getRoleName());
            }

        }
        // The uid and user name come from the current login and overwrite whatever the bean
        // carried.
        String userName = sessionData.loginBean.getUsername();

        String userId = sessionData.uid;
        bean.setUid(userId);
        bean.setUserName(userName);
        AccountApi.getInstance().uploadGameInfo(activity, bean, new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The upload callback may be unregistered by the time the reply arrives,
                        // so it is checked before use.
                        if (VeldanixCallBackManager.getUploadGameCallback() != null) {
                            VeldanixCallBackManager.getUploadGameCallback().onSuccess(null);
                        }
                    }
                });
            }
            @Override
            public void onFailure(final int statusCode, final String errorMsg, final String errorResponse) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (VeldanixCallBackManager.getUploadGameCallback() != null) {
                            VeldanixCallBackManager.getUploadGameCallback().onFailure(statusCode, errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fails with -7 when not initialized, not logged in, or already verified; otherwise it opens
     * the real-name dialog.
     */
    public void startRealNameCheck() {
        if (!isInitialized()) {
            if (VeldanixCallBackManager.getCertificationCallback() != null) {
                VeldanixCallBackManager.getCertificationCallback().onFailure(-7, "");
            }
            return;
        }
        if (!isLoggedIn()) {
            if (VeldanixCallBackManager.getCertificationCallback() != null) {
                VeldanixCallBackManager.getCertificationCallback().onFailure(-7, "");
            }
            return;
        }
        if (isRealNameVerified()) {
            if (VeldanixCallBackManager.getCertificationCallback() != null) {
                VeldanixCallBackManager.getCertificationCallback().onFailure(-7, "");
            }
            return;
        }
        DialogController.getInstance().showRealNameDialog(activity, false);
    }

    /**
     * Posted to the UI thread so that callers on any thread can open the account dialog.
     */
    public void showAccountDialog() {
        postToUi(new Runnable() {
            @Override
            public void run() {
                DialogController.getInstance().showAccountDialog(activity);
            }
        });
    }

    /**
     * BuoyManager is initialised again with the stored Activity on every call before it is shown.
     */
    public void showCircleFloat() {
        BuoyManager.getInstance().init(activity);
        BuoyManager.getInstance().show();
    }

    public void hideCircleFloat() {
        BuoyManager.getInstance().hide();
    }

    /**
     * Creates an empty LoginInfo when none exists, so callers of this getter can read loginInfo
     * without a null check. The same sessionData object is returned each time.
     */
    public Account getSessionData() {
        if (sessionData.loginInfo == null) {
            sessionData.loginInfo = new LoginInfo();
        }
        return sessionData;
    }

    /**
     * Uses mainHandler, and falls back to the Activity's runOnUiThread only if the handler is
     * null. With neither available, the runnable is dropped.
     */
    public void postToUi(Runnable r) {
        if (mainHandler != null) {
            mainHandler.post(r);
        } else if (activity != null) {
            activity.runOnUiThread(r);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Forwards the host Activity's resume to TurboAgent page tracking, and only when isKsChannel
     * is set.
     */
    public void onResume() {
        if (CentreManager.getInstance().sessionData.isKsChannel) {
            DebugLog.log("ks onResume");
            TurboAgent.onPageResume(activity);
        }
    }
    /**
     * The matching pause forward, gated on the same flag.
     */
    public void onPause() {
        if (CentreManager.getInstance().sessionData.isKsChannel) {
            DebugLog.log("");
            TurboAgent.onPagePause(activity);
        }
    }

    /**
     * Cancels the polling timer and task, then dismisses and clears every dialog held by
     * DialogController.
     */
    public void release() {
        if (ActiveDialogs.timer != null){
            ActiveDialogs.timer.cancel();
        }
        if (ActiveDialogs.timerTask != null){
            ActiveDialogs.timerTask.cancel();
        }
        DialogController.getInstance().dismissAll();
        DialogController.getInstance().clear();
    }

    /**
     * Request codes 10000 and 100 are handled the same way. The result goes to
     * WebDialog.chooseBelow when uploadMessage is waiting, otherwise to chooseAbove when
     * uploadMessageAboveL is waiting, otherwise only a toast is shown. Other codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000) {
            if (WebDialog.uploadMessage != null) {
                WebDialog.chooseBelow(resultCode, data);
            } else if (WebDialog.uploadMessageAboveL != null) {
                WebDialog.chooseAbove(resultCode, data);
            } else {
                showToast("");
            }
        } else if (requestCode == 100) {
            if (WebDialog.uploadMessage != null) {
                WebDialog.chooseBelow(resultCode, data);
            } else if (WebDialog.uploadMessageAboveL != null) {
                WebDialog.chooseAbove(resultCode, data);
            } else {
                showToast("");
            }
        }
    }
    /**
     * The host activity forwards its permission results here so EasyPermissionHelper can answer
     * them, including the request code 8 that init makes.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, activity);
    }
    /**
     * Does nothing before init sets activity. Otherwise the toast is posted to the UI thread, so
     * it can be called from network or timer threads.
     */
    public void showToast(final String info) {
        if (activity != null) {
            postToUi(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Reports init success only when an init callback is registered, and only in that case sends
     * the TurboAgent app-active event.
     */
    public void notifyInitSuccess() {
        if (VeldanixCallBackManager.getInitCallback() != null) {
            VeldanixCallBackManager.getInitCallback().onSuccess(null);
            if(CentreManager.getInstance().sessionData.isKsChannel) {
                DebugLog.log("");
                TurboAgent.onAppActive();
            }
        }
    }
    /**
     * Stores the login bean, copies its token into both sessionToken and token so that isLoggedIn
     * becomes true, and sets the uid. Everything after that (the success callback, floating ball,
     * real-name dialog and polling) runs only when a sign-in callback is registered.
     */
    public void onLoginSuccess(LoginBean loginBean) {
        sessionData.loginBean = loginBean;
        sessionData.sessionToken = sessionData.token = loginBean.getToken();
        sessionData.uid = loginBean.getUid();
        sessionData.signedIn = true;
        if (VeldanixCallBackManager.getSignInCallback() != null) {
            VeldanixCallBackManager.getSignInCallback().onSuccess(loginBean);
            showCircleFloat();
            if (!sessionData.loginBean.isTrueName()) {
                getInstance().startRealNameCheck();
            }
            // For type 4, an account that is unverified or underage gets polling; for example, a
            // verified account that is not adult still polls.
            if ("4".equals(sessionData.loginBean.getTrueNameType())) {
                if (!sessionData.loginBean.isTrueName() || !sessionData.loginBean.isAdult()) {
                    // Any existing timer and task are cancelled and set to null first, so the
                    // check below passes and only one polling loop runs after repeated logins.
                    if (ActiveDialogs.timer != null){
                        ActiveDialogs.timer.cancel();
                        ActiveDialogs.timer = null;
                    }
                    if (ActiveDialogs.timerTask != null){
                        ActiveDialogs.timerTask.cancel();
                        ActiveDialogs.timerTask = null;
                    }
                    DebugLog.log("ddd:"+sessionData.loginBean.getTrueNameType() + !sessionData.loginBean.isTrueName() + !sessionData.loginBean.isAdult());
                    // Re-checks the real-name status once a minute for unverified or minor accounts.
                    if (ActiveDialogs.timer == null && ActiveDialogs.timerTask == null){
                        ActiveDialogs.timer = new Timer() ;
                        ActiveDialogs.timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                checkRealName(activity, sessionData.loginBean.getUsername());
                            }
                        };
                        // A delay of 0 runs the first check at once, then every 1000 * 60 = 60,000
                        // ms on the Timer's own thread. checkRealName hands its UI work back
                        // through mainHandler.
                        ActiveDialogs.timer.schedule(ActiveDialogs.timerTask, 0, 1000 * 60);
                    }
                }
            }
        }
    }
    /**
     * Reports success only when a pay callback is registered, then sends the currentOrder price to
     * the enabled channel SDKs. A price such as 12.5 parses to 12.5; a non-numeric price throws
     * NumberFormatException after the host callback has already run.
     */
    public void onPaySuccess(String orderId) {
        if(VeldanixCallBackManager.getPayCallback() != null) {
            VeldanixCallBackManager.getPayCallback().onSuccess(orderId);
            if(sessionData.isGismChannel) {
                DebugLog.log("");
                float payAmount = Float.parseFloat(sessionData.currentOrder.getPrice());
                GismSDK.onEvent(GismEventBuilder
                        .onPayEvent()
                        .isPaySuccess(true)
                        .payAmount(payAmount)
                        .build());
            }
            if (sessionData.isKsChannel) {
                DebugLog.log("");
                double payAmount = Double.valueOf(sessionData.currentOrder.getPrice());
                TurboAgent.onPay(payAmount);

            }

        }
    }

    /**
     * Passes the failure to the callback and, only when a callback exists, reports channel
     * failures: -2 as a failed account registration and -4 as a failed payment with the
     * currentOrder price. Other codes send nothing extra, and with a null callback nothing happens
     * at all.
     */
    public void notifyFailure(VeldanixApiCallback callback, int statusCode, String content) {
        if (callback != null) {
            callback.onFailure(statusCode, content);
        }else {
            return;
        }
        switch (statusCode){
            case -2:
                if(sessionData.isGismChannel) {
                    GismSDK.onEvent(GismEventBuilder
                            .onRegisterEvent()
                            .isRegisterSuccess(false)
                            .registerType("account")
                            .build());
                    }
                break;
            case -4:
                if(sessionData.isGismChannel) {
                    float payAmount = Float.parseFloat(sessionData.currentOrder.getPrice());
                    GismSDK.onEvent(GismEventBuilder
                            .onPayEvent()
                            .isPaySuccess(false)
                            .payAmount(payAmount)
                            .build());
                    }
                break;
        }
    }
    /**
     * Polls only while the login's true-name type is 4; for any other type it stops the polling
     * timer instead. A result of 1 stops polling and shows the after-real-name dialog. Any other
     * result leaves the timer running for the next minute.
     */
    public void checkRealName(final Activity activity, final String userName) {
        if ("4".equals(getInstance().getSessionData().loginBean.getTrueNameType())) {
            AccountApi.getInstance().checkRealName(activity, userName, new ApiCallback<String>() {
                @Override
                public void onSuccess(final String result) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result.equals("1")) {
                                if (ActiveDialogs.timer != null){
                                    ActiveDialogs.timer.cancel();
                                    ActiveDialogs.timer = null;
                                }
                                if (ActiveDialogs.timerTask != null){
                                    ActiveDialogs.timerTask.cancel();
                                    ActiveDialogs.timerTask = null;
                                }
                                DialogController.getInstance().showAfterRealName(activity);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(final int statusCode, final String errorMsg, final String errorResponse) {
                    // The JSON is parsed on the callback's thread and only the choice between
                    // dialog and toast is posted. showToast posts by itself, so the fallback paths
                    // can run on any thread.
                    if (!TextUtils.isEmpty(errorResponse)) {
                        try {
                            JSONObject jsOb = new JSONObject(errorResponse);
                            final String title = jsOb.optString("title");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(title)) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("title", title);
                                        map.put("content", errorMsg);
                                        DialogController.getInstance().showMessage(map);
                                    }else {
                                        CentreManager.getInstance().showToast(errorMsg);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CentreManager.getInstance().showToast(errorMsg);
                        }
                    }else {
                        CentreManager.getInstance().showToast(errorMsg);
                    }
                }
            });
        }else {
            if (ActiveDialogs.timer != null) {
                ActiveDialogs.timer.cancel();
                ActiveDialogs.timer = null;
            }
            if (ActiveDialogs.timerTask != null) {
                ActiveDialogs.timerTask.cancel();
                ActiveDialogs.timerTask = null;
            }
        }
    }
}
