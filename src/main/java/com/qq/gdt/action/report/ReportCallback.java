/*
 * Maps the result of one report request to a log line and to the listener's success or failure
 * call.
 */
package com.qq.gdt.action.report;

import com.qq.gdt.action.net.NetResult;
import com.qq.gdt.action.net.callback.ResultCallback;
import com.qq.gdt.action.recorder.TextUtil;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.List;

final class ReportCallback extends ResultCallback {

    /**
     * Raw list handed unchanged to the listener and to the log.
     */
    final List records;
    final String url;
    final long startTime;
    final String body;

    final ReportClient.ResultListener listener;

    ReportCallback(List records, long startTime, String url, ReportClient.ResultListener listener, String body) {
        this.records = records;
        this.startTime = startTime;
        this.url = url;
        this.listener = listener;
        this.body = body;
    }

    @Override
    public void onResult(int httpCode, NetResult result) {
        ReportClient.recordResult(records, startTime, url, result.getCode(), result.getMessage(), httpCode);
        // Success needs both HTTP 200 and a result code of 0; anything else goes to onFailure.
        // isFirstHeartbeat is true when the request body was non-empty.
        if (httpCode == HttpURLConnection.HTTP_OK && result.getCode() == 0) {
            if (listener != null) {
                listener.onSuccess(records, !TextUtil.isEmpty(body));
            }
        } else {
            if (listener != null) {
                listener.onFailure(records, result.getCode(), result.getMessage(), httpCode);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Later checks overwrite earlier ones, so the message checks win. Example: an
        // UnknownHostException whose message is "body null" is logged with -7, not -9. Only the
        // log gets the mapped code. The listener always receives -1 for both errCode and httpCode.
        int code = -1;

        if (e instanceof SocketTimeoutException) {
            code = -2;
        }

        if (e instanceof UnknownHostException) {
            code = -9;
        }

        if (e instanceof ConnectException) {
            code = -4;
        }
        if (e instanceof ProtocolException) {
            code = -5;
        }
        if (e instanceof UnknownServiceException) {
            code = -6;
        }
        if ("body null".equals(e.getMessage())) {
            code = -7;
        }
        // Guards against a null message before calling contains.
        if (e.getMessage() != null && e.getMessage().contains("unexpected end of stream on com.android.okhttp")) {
            code = -8;
        }
        ReportClient.recordResult(records, startTime, url, code, e.getMessage(), -1);
        if (listener != null) {
            listener.onFailure(records, -1, e.getMessage(), -1);
        }
    }
}
