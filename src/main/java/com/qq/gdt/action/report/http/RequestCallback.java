/*
 * ReportHttpClient.Call.enqueue calls exactly one of these once per request.
 */
package com.qq.gdt.action.report.http;

public interface RequestCallback {

    void onResponse(ServerResponse response);

    void onFailure(Throwable e);
}
