/*
 * A process-wide singleton holding plain strings, each "" until set. Getters derive nothing; they
 * return what the last setter stored.
 */
package com.veldanix.yx.model.store;

/**
 * The SDK's settings for this run: the game's app id and key (init), the package id (the
 * channel read at app start) and the account (mobile) and token an automatic sign-in uses.
 */
public class AccountStore {
    private static AccountStore instance;
    private String appId = "";
    private String appKey = "";
    private String packageId = "";
    private String mobile = "";
    private String token = "";

    /**
     * Protected, so apart from getInstance only subclasses can create one.
     */
    protected AccountStore() {
    }

    /**
     * Synchronized, so two threads calling it first at the same time still get one instance.
     */
    public static synchronized AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Returns what setAppKey stored; the getter and setter have different names but share one
     * field.
     */
    public String getClientKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPackageId() {
        return packageId;
    }

    public void saveChannel(String channel) {
        this.packageId = channel;
    }

    /**
     * Returns the value setMobile stored.
     */
    public String getAccount() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
