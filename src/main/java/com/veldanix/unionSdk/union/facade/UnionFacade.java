/*
 * Gives the game one entry point: a singleton whose methods forward almost every call to the
 * UnionSdkManager singleton, while initOaid goes to OaIdHelper and getOaid reads from Game15YXSDK.
 * init runs UnionSdkManager.init at once and then attaches the activity 200 ms later through a
 * Handler on the calling thread. Several names map to differently named manager calls: exit to
 * showPluginPanel, setDebug to setAgreed, switchAccount to openPlatformCenter, queryOrder to
 * payOrder, onBackPressed to onActivityFinish and onCreate to forwardBundleToPlugins.
 */
package com.veldanix.unionSdk.union.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.veldanix.unionSdk.union.UnionSdkManager;
import com.veldanix.unionSdk.union.param.EventParams;
import com.veldanix.unionSdk.union.param.InitParams;
import com.veldanix.unionSdk.union.param.PayParams;
import com.veldanix.unionSdk.union.param.UploadGameParams;
import com.veldanix.unionSdk.union.utils.OaIdHelper;
import com.veldanix.yx.Game15YXSDK;

/**
 * 对Service层操作的接口
 * 所有API在该类中统一调用
 */

public class UnionFacade {
    private static UnionFacade instance;
    private UnionFacade(){}
    /**
     * Created lazily on the first call; every later call returns the same object.
     */
    public static UnionFacade getInstance(){
        if(instance == null){
            instance = new UnionFacade();
        }
        return instance;
    }

    public void exit() {
        // Exit goes through the manager's plugin panel instead of closing anything here.
        UnionSdkManager.getInstance().showPluginPanel();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UnionSdkManager.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        UnionSdkManager.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    public void onActivityStart(Activity activity) {
        UnionSdkManager.getInstance().onActivityStart(activity);
    }

    /**
     * UnionSdkManager.init runs to completion first, and the activity is attached only 200 ms later.
     */
    public void init(Activity activity,InitParams initParams) {
        initSdk(activity,initParams);
        // A no-argument Handler binds to the calling thread's Looper, so call init from a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        // attach the activity shortly after initialisation
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity parameter is captured by the Runnable, so the same instance reaches
                // attachActivity after the delay.
                UnionSdkManager.getInstance().attachActivity(activity);
            }
        }, 200);

    }
    private void initSdk(Activity activity,InitParams params){
        // Kept separate so init can schedule the delayed attach right after it returns.
        UnionSdkManager.getInstance().init(activity,params);
    }

    public void initOaid(Context context,int logLevel){
        // OAID setup goes through OaIdHelper and is independent of init.
        OaIdHelper.getInstance().init(context,logLevel);
    }

    public void onNewIntent(Intent intent) {
        UnionSdkManager.getInstance().onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration configuration) {
        UnionSdkManager.getInstance().onConfigurationChanged(configuration);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The bundle is null on a fresh start and is passed on as received.
        UnionSdkManager.getInstance().forwardBundleToPlugins(savedInstanceState);
    }

    public void reportEvent(EventParams eventParams) {
        UnionSdkManager.getInstance().reportEvent(eventParams);
    }

    public void pay(PayParams payParams) {
        UnionSdkManager.getInstance().pay(payParams);
    }

    public void uploadGameData(UploadGameParams uploadGameParams) {
        UnionSdkManager.getInstance().uploadGameInfo(uploadGameParams);
    }

    public void setDebug(boolean debug) {
        // The flag is passed to setAgreed.
        UnionSdkManager.getInstance().setAgreed(debug);
    }

    /**
     * Reads the OAID straight from Game15YXSDK rather than going through UnionSdkManager.
     */
    public String getOaid() {
        return Game15YXSDK.getInstance().getOaid();
    }

    public void onActivityResume(Activity activity) {
        UnionSdkManager.getInstance().onActivityResume(activity);
    }

    public void queryOrder(PayParams payParams) {


        // The order query is carried out by the manager's payOrder.
        UnionSdkManager.getInstance().payOrder(payParams);
    }

    public String getChannel() {
        return UnionSdkManager.getInstance().getChannelId();
    }

    public void onActivityStop(Activity activity) {
        UnionSdkManager.getInstance().onActivityStop(activity);

    }

    public void payWithUnionOrder(PayParams payParams) {
        UnionSdkManager.getInstance().payWithUnionOrder(payParams);
    }

    public void login() {
        UnionSdkManager.getInstance().signIn();
    }

    public void onActivityPause(Activity activity) {
        UnionSdkManager.getInstance().onActivityPause(activity);
    }

    public void logout() {
        UnionSdkManager.getInstance().signOut();
    }

    public void onActivityRestart(Activity activity) {
        UnionSdkManager.getInstance().onActivityRestart(activity);
    }

    public void switchAccount() {
        // Account switching is routed to the manager's platform centre.
        UnionSdkManager.getInstance().openPlatformCenter();
    }

    public void onActivityDestroy(Activity activity) {
        UnionSdkManager.getInstance().onActivityDestroy(activity);
    }


    public void onBackPressed(Activity activity) {
        // Back presses are reported to the manager as the activity finishing.
        UnionSdkManager.getInstance().onActivityFinish(activity);
    }
}
