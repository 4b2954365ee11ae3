/*
 * Lazily created singleton holding plain fields. Each setter overwrites the field, every getter
 * returns null until its setter has run, and appKey has no getter in this class.
 */
package com.veldanix.unionSdk.union.facade;

/**
 * The game's union app id and key, and the signed-in user's gateway token. The app id is the
 * game id of the gateway paths.
 */
public class ConfigManager {
    private static ConfigManager instance;
    private String appId;
    private String appKey;
    private String token;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public String getGameId() {
        return appId;
    }
}
