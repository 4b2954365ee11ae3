/*
 * Two-way result callback: a success value, or a failure code with a message.
 */
package com.veldanix.unionSdk.union.interfaces;

public interface Func<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
