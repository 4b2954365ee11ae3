/*
 * Receives either an HTTP code with its parsed NetResult, or the error that stopped the call.
 */
package com.qq.gdt.action.net.callback;

import com.qq.gdt.action.net.NetResult;

public abstract class ResultCallback {

    public abstract void onResult(int httpCode, NetResult result);

    public abstract void onError(Throwable e);
}
