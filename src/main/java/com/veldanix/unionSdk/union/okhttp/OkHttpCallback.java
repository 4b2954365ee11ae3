/*
 * Single callback for a gateway reply; OkHttpUtils invokes it on OkHttp's worker thread.
 */
package com.veldanix.unionSdk.union.okhttp;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * head holds the reply's "code" (int) and "msg"; body is the rest of the reply, with "data";
 * body is null when no reply came.
 */
public interface OkHttpCallback {
    void onResponse(Bundle head, JSONObject body);
}
