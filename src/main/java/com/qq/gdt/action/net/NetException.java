/*
 * Checked exception that wraps a message and an underlying cause.
 */
package com.qq.gdt.action.net;

public class NetException extends Exception {

    public NetException(String message, Throwable cause) {
        super(message, cause);
    }
}
