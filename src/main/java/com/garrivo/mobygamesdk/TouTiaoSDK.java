/*
 * Lazily created singleton that wraps the AppLog analytics library. init saves the activity, then
 * configures and starts AppLog. onPause and onResume forward to AppLog with the saved activity,
 * and the two event methods report through GameReportHelper. These five methods return at once
 * while _bEnable is false, so setEnable(false) must be called before init to keep AppLog from
 * starting.
 */
package com.garrivo.mobygamesdk;

import android.app.Activity;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;

/**
 * 头条SDK接入
 */

public class TouTiaoSDK {
    private static TouTiaoSDK _instance = null;
    boolean _bEnable = true;
    private Activity _activity;
    private void initTTLogSDK(Activity activity){
        final InitConfig config = new InitConfig("YOUR_APP_ID", "1");
        config.setUriConfig(0);
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                Log.i("MGSDK", s);
            }
        });
        config.setEnablePlay(true);
        config.setAbEnable(false);
        config.setAutoStart(true);
        AppLog.init(activity, config);
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static TouTiaoSDK instance() {
        if(_instance == null){
            _instance = new TouTiaoSDK();
        }
        return _instance;
    }

    public void init(Activity activity) {
        if(_bEnable == false)
            return;
        _activity = activity;
        // _activity is stored first so later onPause and onResume calls have an activity to pass
        // to AppLog.
        initTTLogSDK(activity);
    }

    public void setEnable(boolean bEnable) {
        _bEnable = bEnable;
    }


    /**
     * price is parsed as a float and then cast to int, which drops the fraction, so "6.99" is
     * reported as 6. The purchase is always reported as one item and marked successful.
     */
    public void notifyPayResult(String id, String itemName, String paycallback, String price, String paysdkId) {
        if(_bEnable == false)
            return;
        //wechat 代表微信支付，币种为人民币
        GameReportHelper.onEventPurchase("item", itemName, id, 1, "wechat", "\u00A5", true, (int)Float.parseFloat(price));
        Log.i("mydebug", "notifyPayResult:" + id + " itemname:" + itemName + " price:" + price);
    }
    public void onEventRegister() {
        if(_bEnable == false)
            return;
        //注册统计，注册方式为 wechat
        GameReportHelper.onEventRegister("wechat", true);
    }

    /**
     * Before init has run, _activity is still null and is passed to AppLog as it is.
     */
    public void onPause() {
        if(_bEnable == false)
            return;
        AppLog.onPause(_activity);
    }

    public void onResume() {
        if(_bEnable == false)
            return;
        AppLog.onResume(_activity);
    }
}
