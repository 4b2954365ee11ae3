/*
 * PayActivity's callbacks switch to runOnUiThread before they touch views, as this worker-thread
 * delivery requires.
 */
package com.veldanix.yx.model.listener;

/**
 * The answer of one AccountApi request, delivered on a worker thread. On failure: the server's
 * code and message, and the raw reply body (may carry a "title" for a notice), or "".
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg, String raw);
}
