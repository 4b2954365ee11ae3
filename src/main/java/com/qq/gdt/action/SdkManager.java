/*
 * Process-wide singleton with two volatile fields, written only by package code such as
 * ActionManager and readable anywhere. The context stays null until ActionManager.prepare runs,
 * and initialized stays false until an init succeeds.
 */
package com.qq.gdt.action;

import android.content.Context;

/**
 * The reporter's state: the application context and whether init has succeeded.
 */
public class SdkManager {
    private static final SdkManager instance = new SdkManager();
    private volatile Context context;
    private volatile boolean initialized;

    public static SdkManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }

    public boolean isInitialized() {
        return initialized;
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
