/*
 * Adapts RequestCallback to a typed result. onResponse parses the response with parseResponse and
 * then reports through onSuccess or onError. When callOnMainThread is set, both are posted to one
 * shared main-looper Handler; otherwise they run on the thread that delivered the response. Parse
 * failures are wrapped in a NetException and sent to onError.
 */
package com.qq.gdt.action.report.callback;

import android.os.Handler;
import android.os.Looper;

import com.qq.gdt.action.net.NetException;
import com.qq.gdt.action.report.http.RequestCallback;
import com.qq.gdt.action.report.http.ServerResponse;

public abstract class MainThreadCallback<T> implements RequestCallback {

    private boolean callOnMainThread;
    /**
     * Static, so every instance posts through one Handler bound to the main looper.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainThreadCallback(boolean callOnMainThread) {
        this.callOnMainThread = callOnMainThread;
    }

    public abstract void onSuccess(int httpCode, T result);

    private void postSuccess(final int httpCode, final T result) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                onSuccess(httpCode, result);
            }
        });

    }

    @Override
    public void onResponse(ServerResponse response) {
        // In direct mode onSuccess runs inside this try, so an exception it throws also reaches
        // onError. In posted mode, onSuccess runs later, outside the try.
        try {
            final int httpCode = response.getStatusCode();
            final T result = parseResponse(response);
            if (callOnMainThread) {
                postSuccess(httpCode, result);
            } else {
                onSuccess(httpCode, result);
            }
        } catch (Throwable throwable) {
            NetException parseError = new NetException("Response parse error", throwable);
            if (callOnMainThread) {
                postError(parseError);
            } else {
                onError(parseError);
            }
        }
    }

    @Override
    public void onFailure(Throwable e) {
        if (callOnMainThread) {
            postError(e);
        } else {
            onError(e);
        }
    }

    /**
     * Runs on the thread that delivered the response, even when the results go to the main thread.
     */
    public abstract T parseResponse(ServerResponse response) throws Exception;

    private void postError(final Throwable e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(e);
            }
        });
    }

    public abstract void onError(Throwable throwable);
}
