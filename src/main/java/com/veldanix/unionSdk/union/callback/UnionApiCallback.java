/*
 * Result of one union operation: a typed success value, or an int code with a message.
 */
package com.veldanix.unionSdk.union.callback;

public interface UnionApiCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
