/*
 * Immutable status code and full body text. Any status, errors included, arrives here, so callers
 * must check getStatusCode themselves.
 */
package com.qq.gdt.action.report.http;

/**
 * An HTTP reply: status code and body text.
 */
public class ServerResponse {
    private final int statusCode;
    private final String body;

    public ServerResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
