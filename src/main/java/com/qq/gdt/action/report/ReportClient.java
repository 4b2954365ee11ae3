/*
 * Wraps one ReportRequest and sends it through the clients supplied by ClientProvider. It can send
 * synchronously, asynchronously, or asynchronously through the cache client. It also offers the
 * shared log line and listener type used by ReportCallback.
 */
package com.qq.gdt.action.report;

import com.qq.gdt.action.entity.ReportItem;
import com.qq.gdt.action.report.http.ReportRequest;
import com.qq.gdt.action.report.http.RequestCallback;
import com.qq.gdt.action.report.http.ServerResponse;
import com.qq.gdt.action.util.LogUtil;

import java.io.IOException;
import java.util.List;

/**
 * 标准上报客户端
 */
public class ReportClient {

    private final ReportRequest request;

    public ReportClient(ReportRequest request) {
        this.request = request;
    }

    /**
     * 同步执行
     */
    public ServerResponse execute() throws IOException {
        // Blocks the calling thread until the server answers or an IOException is thrown.
        return ClientProvider.getInstance().getClient().newCall(request).execute();
    }

    /**
     * 异步执行
     */
    public void enqueue(RequestCallback callback) {
        ClientProvider.getInstance().getClient().newCall(request).enqueue(callback);
    }

    /**
     * 通过另一个客户端异步执行
     */
    public void enqueueWithCache(final RequestCallback callback) {
        // Same as enqueue, but the call goes through ClientProvider's cache client.
        ClientProvider.getInstance().getCacheClient().newCall(request).enqueue(callback);
    }

    /**
     * Logs how a report ended: records, time taken, result code and message, HTTP code.
     */
    static void recordResult(List records, long startTime, String url, int code, String message, int httpCode) {
        // A null list is logged as 0 records. startTime must come from System.currentTimeMillis,
        // or the elapsed-ms figure is meaningless.
        LogUtil.log("report " + url + ": " + (records == null ? 0 : records.size()) + " records, "
                + (System.currentTimeMillis() - startTime) + " ms, code=" + code + " msg=" + message + " http=" + httpCode);
    }

    public interface ResultListener {

        /**
         * ReportCallback passes true for isFirstHeartbeat when the request body was non-empty.
         */
        void onSuccess(List<ReportItem> records, boolean isFirstHeartbeat);

        void onFailure(List<ReportItem> records, int errCode, String errMsg, int httpCode);

    }

}
