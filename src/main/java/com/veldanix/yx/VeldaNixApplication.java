/*
 * Application subclass that starts OAID setup through the shared Game15YXSDK in attachBaseContext.
 * Then, in onCreate, it publishes itself as a static instance, saves the channel from
 * ChannelInfoHelper into AccountStore, and starts GismSDK from manifest meta-data.
 */
package com.veldanix.yx;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.veldanix.yx.model.bean.Account;
import com.veldanix.yx.model.log.DebugLog;
import com.veldanix.yx.model.store.AccountStore;
import com.veldanix.yx.model.utils.AppUtils;
import com.veldanix.yx.model.walle.ChannelInfoHelper;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismSDK;

public class VeldaNixApplication extends Application {
    private static VeldaNixApplication instance;
    private Account baseBean;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so code run later in onCreate or afterwards gets this object from
        // getInstance; it stays null before onCreate.
        instance = this;

        String channel = ChannelInfoHelper.getChannelOrDefault(getApplicationContext());
        Log.e("channel","channel:"+channel);
        AccountStore.getInstance().saveChannel(channel);

        String uc_aid=AppUtils.getMetaData(VeldaNixApplication.this,"uc_aid");
        String uc_gameName=AppUtils.getMetaData(VeldaNixApplication.this,"uc_gameName");
        String uc_channel=AppUtils.getMetaData(VeldaNixApplication.this,"uc_channel");
        Log.e("isUCChannel","isUCChannel:"+uc_aid+","+uc_gameName+"，"+uc_channel);
        DebugLog.log("isUCChannel:"+uc_aid+","+uc_gameName);
        // GismSDK.init runs only when uc_aid, uc_gameName and uc_channel are all non-empty; if any
        // one is missing, it is skipped without error.
        if(!TextUtils.isEmpty(uc_aid)&&!TextUtils.isEmpty(uc_gameName)&&!TextUtils.isEmpty(uc_channel)){
            GismSDK.init(GismConfig.newBuilder(this)
                    .appID(uc_aid)
                    .appName(uc_gameName)
                    .appChannel(uc_channel)
                    .build());
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Uses the base context passed in, because this runs before onCreate.
        Game15YXSDK.getInstance().initOaidSDK(base,
                Game15YXSDK.OAID_V_1_0_13);
    }

    public static VeldaNixApplication getInstance(){
        return instance;
    }
}
