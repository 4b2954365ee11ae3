/*
 * Discards report results by closing each response body, and logs failures through Logger.
 */
package com.qq.gdt.action.report;

import com.qq.gdt.action.net.http.HttpCallback;
import com.qq.gdt.action.net.http.HttpResponse;
import com.qq.gdt.action.recorder.Logger;

/**
 * 上报Dp3的结果不做处理，直接关闭响应体
 */
final class CloseResponseCallback implements HttpCallback {

    @Override
    public void onResponse(HttpResponse response) {
        response.getBody().close();
    }

    @Override
    public void onFailure(Throwable e) {
        Logger.log("上报Dp3时发生错误：" + e.getMessage());
    }
}
