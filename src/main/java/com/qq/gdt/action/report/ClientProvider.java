/*
 * Singleton holding one OkHttpClient with 15 s connect and read timeouts, wrapped in a
 * ReportHttpClient. The cached client is derived through newBuilder, so it keeps the same timeouts
 * and shares the first client's connection pool and dispatcher.
 */
package com.qq.gdt.action.report;

import com.qq.gdt.action.SdkManager;
import com.qq.gdt.action.report.http.ReportHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The shared HTTP clients: a plain one, and one with a response cache in the app's cache folder.
 */
public class ClientProvider {
    private static final ClientProvider instance = new ClientProvider();
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final ReportHttpClient client = new ReportHttpClient(okHttpClient);
    private ReportHttpClient cacheClient;

    public static ClientProvider getInstance() {
        return instance;
    }

    public ReportHttpClient getClient() {
        return client;
    }

    /**
     * Synchronized so that concurrent first calls create only one cache client. It needs
     * SdkManager's context, so a call before ActionManager.prepare throws NullPointerException.
     */
    public synchronized ReportHttpClient getCacheClient() {
        if (cacheClient == null) {
            File dir = new File(SdkManager.getInstance().getContext().getCacheDir(), "gdt_action_http");
            // 1024 * 1024 sets a 1 MiB cache limit.
            cacheClient = new ReportHttpClient(okHttpClient.newBuilder().cache(new Cache(dir, 1024 * 1024)).build());
        }
        return cacheClient;
    }
}
