/*
 * Holds only the reply's integer code, parsed by ResponseCallback.
 */
package com.qq.gdt.action.report;

/**
 * The report server's reply: code 0 means the batch was taken.
 */
public class ReportResponse {
    private final int code;

    public ReportResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
