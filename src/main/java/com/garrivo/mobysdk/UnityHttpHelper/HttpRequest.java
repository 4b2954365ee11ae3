/*
 * Sends asynchronous GET requests through one shared OkHttp client and pairs each request with an
 * HttpRequestCallback that carries the URL and a caller tag. requestUrl logs the URL and enqueues
 * the call, so it returns before any response arrives and results come back only through the
 * callback.
 */
package com.garrivo.mobysdk.UnityHttpHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.garrivo.sdk.HttpCallback;

public class HttpRequest {
    private static HttpRequest _instance = null;
    private OkHttpClient client = null;

    //定义一个共有的静态方法，返回该类型实例
    public static  HttpRequest getInstance() {
        if (_instance == null) {
            _instance  = new HttpRequest();
        }
        return _instance ;
    }

    //定义一个私有的构造方法
    private HttpRequest() {
        // The client is built once, in the private constructor, so the 3-second connect limit and
        // the 10-second read limit apply to every request.
        client = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    private void SendUrl(String url, HttpCallback requestCallback) throws IOException {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(requestCallback);
    }


    public void requestUrl(final String url,final String tag){
        System.out.println("req url:"+url);
        try {
            SendUrl(url,new HttpRequestCallback(url, tag));
        } catch (IOException e) {
            System.out.println("ActionLogEvent exception "+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
