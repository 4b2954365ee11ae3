/*
 * Reports either a typed result or a numeric code with a message.
 */
package com.veldanix.yx.model.callback;

/** A result the channel SDK reports to its caller (the union SDK's SdkBridge). */
public interface VeldanixApiCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
