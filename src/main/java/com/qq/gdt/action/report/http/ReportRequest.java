/*
 * Immutable URL and body pair; ReportHttpClient posts the body as application/json to the URL as
 * given.
 */
package com.qq.gdt.action.report.http;

/**
 * A JSON body posted to a URL.
 */
public class ReportRequest {
    private final String url;
    private final String body;

    public ReportRequest(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }
}
