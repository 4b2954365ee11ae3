/*
 * Turns a ReportRequest into an OkHttp POST with a UTF-8 JSON body and wraps the call, which runs
 * once, either blocking (execute) or async (enqueue). Both paths read the whole body into a
 * string, close the response and hand back a ServerResponse with the status code. Non-2xx statuses
 * come back as responses, not failures.
 */
package com.qq.gdt.action.report.http;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The reporter's HTTP client, on OkHttp.
 */
public class ReportHttpClient {
    /**
     * The charset in the media type makes RequestBody.create encode the body string as UTF-8.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final OkHttpClient client;

    public ReportHttpClient(OkHttpClient client) {
        this.client = client;
    }

    public Call newCall(ReportRequest request) {
        return new Call(client.newCall(new Request.Builder()
                .url(request.getUrl())
                .post(RequestBody.create(request.getBody(), JSON))
                .build()));
    }

    public static class Call {
        private final okhttp3.Call call;

        Call(okhttp3.Call call) {
            this.call = call;
        }

        public ServerResponse execute() throws IOException {
            try (Response response = call.execute()) {
                // try-with-resources closes the response even if reading the body throws; that
                // IOException then propagates.
                return new ServerResponse(response.code(), response.body().string());
            }
        }

        /**
         * The callback runs on OkHttp's worker thread.
         */
        public void enqueue(final RequestCallback callback) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    callback.onFailure(e);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) {
                    String body;
                    // The response is closed here, on OkHttp's thread, before the callback runs,
                    // so the callback gets only the body text.
                    try (Response r = response) {
                        body = r.body().string();
                    } catch (IOException e) {
                        // A failure while reading the body goes to onFailure and onResponse is
                        // skipped, so the callback is called exactly once.
                        callback.onFailure(e);
                        return;
                    }
                    // The status code can still be read after close because it is not part of the
                    // body stream.
                    callback.onResponse(new ServerResponse(response.code(), body));
                }
            });
        }
    }
}
