/*
 * Immutable pair of a server result code and message, handed to ResultCallback.onResult alongside
 * the HTTP status.
 */
package com.qq.gdt.action.net;

/**
 * A server result: code and message.
 */
public class NetResult {
    private final int code;
    private final String message;

    public NetResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
