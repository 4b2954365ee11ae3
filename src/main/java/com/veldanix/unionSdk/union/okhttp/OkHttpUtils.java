/*
 * Sends JSON posts and agreement gets through one shared OkHttpClient and turns each reply into a
 * head Bundle and a body JSONObject for an OkHttpCallback. post builds its URL from host and path.
 * get builds its URL from the game id in ConfigManager plus the channel id and sub-channel from
 * UnionSdkManager. Both go through send, which enqueues asynchronously and calls back once per
 * request.
 */
package com.veldanix.unionSdk.union.okhttp;

import android.content.Context;
import android.os.Bundle;

import com.veldanix.unionSdk.union.UnionSdkManager;
import com.veldanix.unionSdk.union.facade.ConfigManager;
import com.veldanix.unionSdk.union.log.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gateway requests: the URL is the host and the path, the reply is the {code, msg, data}
 * envelope, answered on OkHttp's thread.
 */
public class OkHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    /**
     * One client serves every request, so connections and threads are pooled across calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void post(Context context, String path, String host, JSONObject body,
                            OkHttpCallback callback) throws JSONException {
        // The body goes out as its JSON text under a UTF-8 JSON content type.
        Request request = new Request.Builder().url("http://" + host + path)
                .post(RequestBody.create(body.toString(), JSON)).build();
        send(request, callback);
    }

    /**
     * The agreement of this game and channel.
     */
    public static void get(Context context, OkHttpCallback callback) throws JSONException {
        // The path takes the game id, the channel id and the sub-channel in that order; a null
        // game id appears as the text null.
        UnionSdkManager manager = UnionSdkManager.getInstance();
        Request request = new Request.Builder().url("http://agreement.sdk-gateway.example/agreement/"
                + ConfigManager.getInstance().getGameId() + "/" + manager.getChannelId() + "/"
                + manager.getUnionSubChannel()).build();
        send(request, callback);
    }

    private static void send(Request request, final OkHttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("http " + call.request().url() + ": " + e);
                // On a network failure the head is empty and the body is null, so Bundle.getInt
                // would read the code as 0; only the null body marks the failure.
                callback.onResponse(new Bundle(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Bundle head = new Bundle();
                JSONObject body = null;
                // The body is read in full even for a non-2xx reply, which then leaves the head
                // empty and the body null.
                String text = response.body().string();
                try {
                    if (response.isSuccessful()) {
                        body = new JSONObject(text);
                        // For example, {"code":0,"msg":"ok","data":{...}} gives a head with code 0
                        // and msg "ok" and a body of {"data":{...}}.
                        if (body.has("code")) {
                            head.putInt("code", body.getInt("code"));
                        }
                        if (body.has("msg")) {
                            head.putString("msg", body.getString("msg"));
                        }
                        body.remove("code");
                        body.remove("msg");
                    }
                } catch (JSONException e) {
                    LogUtil.e("http " + call.request().url() + ": " + text);
                    body = null;
                }
                // Runs on OkHttp's thread, once for each reply.
                callback.onResponse(head, body);
            }
        });
    }
}
