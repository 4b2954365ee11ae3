/*
 * Gets either a response or the failure that prevented one.
 */
package com.qq.gdt.action.net.http;

public interface HttpCallback {

    void onResponse(HttpResponse response);

    void onFailure(Throwable e);
}
