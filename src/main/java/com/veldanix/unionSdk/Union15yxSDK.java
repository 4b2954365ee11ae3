/*
 * Game-facing singleton whose every method forwards one call to the UnionFacade singleton, so it
 * holds no state beyond its own instance. Its methods fall into two groups: account, payment,
 * upload and exit calls, and the Activity callbacks (result, permissions, new intent, lifecycle)
 * that the game relays from its own Activity. Each relayed callback passes its arguments through
 * unchanged.
 */
package com.veldanix.unionSdk;

import android.app.Activity;
import android.content.Intent;

import com.veldanix.unionSdk.union.facade.UnionFacade;
import com.veldanix.unionSdk.union.param.InitParams;
import com.veldanix.unionSdk.union.param.PayParams;
import com.veldanix.unionSdk.union.param.UploadGameParams;

/**
 * Public entry of the union SDK: forwards every call to UnionFacade.
 */
public class Union15yxSDK {
    /**
     * Created lazily on the first getInstance call and then kept for the life of the process.
     */
    private static Union15yxSDK instance;

    private Union15yxSDK() {
    }

    public static Union15yxSDK getInstance() {
        if (instance == null) {
            instance = new Union15yxSDK();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        UnionFacade.getInstance().setDebug(debug);
    }

    /**
     * Hands the facade the launching intent's extras, not the Activity; Intent.getExtras returns
     * null when the intent carries none, so the facade can receive null here.
     */
    public void onCreate(Activity activity) {
        UnionFacade.getInstance().onCreate(activity.getIntent().getExtras());
    }

    public void unionInit(Activity activity, InitParams initParams) {
        UnionFacade.getInstance().init(activity, initParams);
    }

    public void unionSignin() {
        UnionFacade.getInstance().login();
    }

    public void unionSwitchAcc() {
        UnionFacade.getInstance().switchAccount();
    }

    public void unionSignOut() {
        UnionFacade.getInstance().logout();
    }

    /**
     * Payment enters the facade as an order query rather than a direct pay call.
     */
    public void unionPay(PayParams payParams) {
        UnionFacade.getInstance().queryOrder(payParams);
    }

    public void unionUploadGame(UploadGameParams uploadGameParams) {
        UnionFacade.getInstance().uploadGameData(uploadGameParams);
    }

    public void unionExit() {
        UnionFacade.getInstance().exit();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UnionFacade.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The arrays come straight from the Activity callback, with grantResults matching permissions
     * index by index.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        UnionFacade.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onNewIntent(Intent intent) {
        UnionFacade.getInstance().onNewIntent(intent);
    }

    /**
     * Each lifecycle method calls the facade's onActivity counterpart with the same Activity it
     * was given.
     */
    public void onStart(Activity activity) {
        UnionFacade.getInstance().onActivityStart(activity);
    }

    public void onResume(Activity activity) {
        UnionFacade.getInstance().onActivityResume(activity);
    }

    public void onPause(Activity activity) {
        UnionFacade.getInstance().onActivityPause(activity);
    }

    public void onStop(Activity activity) {
        UnionFacade.getInstance().onActivityStop(activity);
    }

    public void onRestart(Activity activity) {
        UnionFacade.getInstance().onActivityRestart(activity);
    }

    public void onDestroy(Activity activity) {
        UnionFacade.getInstance().onActivityDestroy(activity);
    }
}
