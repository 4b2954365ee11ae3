/*
 * Runs start-up behind a transparent dialog. onCreate shows a loading indicator and starts
 * InitThread, which waits briefly, checks the stored app ID, client key and package ID, loads
 * saved accounts into the shared Account and records device details. The thread reports through
 * handler with msgSuccess or msgFail, and errorMessage holds the failure text set just before
 * sending. The handler closes the dialog and indicator, then either marks initialization done,
 * runs the first-launch call once and notifies success, or passes the error to the init callback.
 */
package com.veldanix.yx.model.ui.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.veldanix.yx.model.store.AccountStore;
import com.veldanix.yx.model.bean.Account;
import com.veldanix.yx.model.bean.DeviceInfo;
import com.veldanix.yx.model.callback.VeldanixCallBackManager;
import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.api.AccountApi;
import com.veldanix.yx.model.ui.BaseDialog;
import com.veldanix.yx.model.utils.AppUtils;
import com.veldanix.yx.model.utils.ResIdUtils;

/**
 * 初始化界面
 */
public class InitDialog extends BaseDialog {

    private Activity activity;
    private Account account;

    public InitDialog(Account account,Activity activity) {
        super(activity);

        this.account = account;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setDimAmount(0);
        // ColorDrawable takes ARGB, and 0xFFFFFF has a zero alpha byte, so the window background
        // is fully transparent. With dim 0, only the loading indicator is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFF));

        DialogController.getInstance().showLoading("初始化...");
        new InitThread().start();
    }

    private final int msgSuccess = 1;
    private final int msgFail = 2;
    private String errorMessage = "";

    //主线程更新加载框
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void handleMessage(final Message msg) {

            // Runs first on both outcomes, so the dialog and loading indicator are gone before any
            // callback fires.
            DialogController.getInstance().dismissDialog();
            DialogController.getInstance().hideLoading();

            if(msg.what == msgSuccess) {

                //通知初始化已经完成
                CentreManager.getInstance().markInitialized();

                // The preferences file is named after the package. FIRST defaults to true, so a
                // fresh install or cleared data counts as a first launch.
                SharedPreferences sp = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
                Boolean isFirst = Boolean.valueOf(sp.getBoolean("FIRST", true));
                if(isFirst){
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AccountApi.getInstance().onFirstLaunch(activity);
                        }
                    });
                    thread.start();
                    // Committed right after the thread starts, without waiting for onFirstLaunch,
                    // so the call happens once per preferences file whatever its outcome.
                    sp.edit().putBoolean("FIRST", false).commit();
                }

                //将初始化成功回调通知
                CentreManager.getInstance().notifyInitSuccess();

            } else {

                //将初始化失败回调通知
                CentreManager.getInstance().notifyFailure(
                        VeldanixCallBackManager.getInitCallback(),
                        -1,
                        errorMessage
                );
            }
        }
    };

    public class InitThread extends Thread {

        @Override
        public void run() {

            //稍作延时再初始化
            try {
                // An interrupt only cuts the delay short; initialization still proceeds.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            String appId = AccountStore.getInstance().getAppId();
            String clientKey = AccountStore.getInstance().getClientKey();
            String pakageId = AccountStore.getInstance().getPackageId();
            // The package ID is checked first and gets its own message. A missing activity, app ID
            // or client key yields the generic parameter error.
            if(TextUtils.isEmpty(pakageId)){
                errorMessage = "获取包ID失败";
                handler.sendEmptyMessage(msgFail);
            } else {
                if (activity != null
                        && !TextUtils.isEmpty(appId)
                        && !TextUtils.isEmpty(clientKey)) {

                    /**
                     * 初始化资源
                     */
                    ResIdUtils.init(activity);

                    /**
                     * 从本地读取账号信息
                     */
                    account.accountList = AppUtils.getAccountList(activity);
                    if(account.accountList != null && account.accountList.size() > 0){
                        // The last saved entry becomes the current user. With a null or empty
                        // list, currentUser keeps whatever value it had.
                        account.currentUser = account.accountList.get(account.accountList.size() - 1);
                    }
                    // The session token starts empty on each initialization.
                    account.sessionToken = "";

                    int sdkVesion = Build.VERSION.SDK_INT;
                    String releaseVersion = Build.VERSION.RELEASE;
                    String deviceBrand = Build.MANUFACTURER;
                    String deviceModel = Build.MODEL;
                    DeviceInfo deviceInfo = DeviceInfo.getInstance();
                    deviceInfo.setRelease(releaseVersion);
                    deviceInfo.setManufacturer(deviceBrand);
                    deviceInfo.setModel(deviceModel);
                    handler.sendEmptyMessage(msgSuccess);
                } else {

                    errorMessage = "请传入初始化参数！";
                    handler.sendEmptyMessage(msgFail);
                }
            }
        }
    }


}
