/*
 * Adapts the model callback: onFailure forwards the code, message and raw reply unchanged to
 * onError, so implementers supply onError in its place.
 */
package com.veldanix.yx.ui.callback;

/** model.listener.ApiCallback whose failure is named onError. */
public interface ApiCallback<T> extends com.veldanix.yx.model.listener.ApiCallback<T> {
    void onError(int code, String msg, String raw);

    @Override
    default void onFailure(int code, String msg, String raw) {
        onError(code, msg, raw);
    }
}
