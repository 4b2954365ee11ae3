/*
 * OkHttp interceptor that proceeds with the request as given and returns the response unchanged.
 */
package com.veldanix.unionSdk.union.manager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class Base64Interceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
