/*
 * Holds an OkHttp ResponseBody unread; as an OkHttp stream, it can be read only once.
 */
package com.qq.gdt.action.net.http;

import okhttp3.ResponseBody;

public class HttpResponse {
    private final ResponseBody body;

    public HttpResponse(ResponseBody body) {
        this.body = body;
    }

    public ResponseBody getBody() {
        return body;
    }
}
