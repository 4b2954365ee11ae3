/*
 * Base OkHttp callback that moves results onto the Android UI thread. On success, the network
 * thread reads the whole response body, then posts doResponse with that text to an activity's UI
 * thread. On failure it posts doFailure, which does nothing unless overridden, and reports the URL
 * and error text through MGSDKHelper.logEventToAppsflyer. Subclasses only implement doResponse.
 */
package org.garrivo.sdk;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class HttpCallback implements Callback {
    private static final String TAG = "HttpCallback";
    protected NetActionCode actionCode;
    private String mUrl = null;
    private boolean m_displayLoading = true;

    public abstract void doResponse(String str);

    public HttpCallback(String strUrl) {
        this.mUrl = strUrl;
        this.m_displayLoading = true;
        setActionCode(NetActionCode.Action_None);
        MGSDKHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public HttpCallback(String strUrl, boolean bDisplayLoading) {
        this.mUrl = strUrl;
        this.m_displayLoading = true;
        setActionCode(NetActionCode.Action_None);
        this.m_displayLoading = bDisplayLoading;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(TAG, "onFailure: " + this.mUrl);
        MGSDKHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HttpCallback.this.doFailure();
            }
        });
        MGSDKHelper.logEventToAppsflyer("HttpCallback onFailure " + this.mUrl + " error " + e.getLocalizedMessage(), "");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read here, on OkHttp's callback thread, so the blocking read never runs on
        // the UI thread; only the resulting string crosses over.
        final String info = response.body().string();
        // GetCActivity is preferred, with getActivity used when it returns null; the chosen
        // activity only decides which UI thread runs doResponse.
        Activity activity = MGSDKHelper.GetCActivity();
        if (activity == null) {
            activity = MGSDKHelper.getActivity();
        }
        Log.e(TAG, "onResponse: " + this.mUrl);
        System.out.println("onResponse " + info + " url " + this.mUrl);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HttpCallback.this.doResponse(info);
            }
        });
    }

    public void doFailure() {
    }

    protected void setActionCode(NetActionCode code) {
        this.actionCode = code;
    }

    public NetActionCode getActionCode() {
        return this.actionCode;
    }
}
