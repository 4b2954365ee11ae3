/*
 * Holds the app id and key, which are set once through the nested Builder. build() returns the
 * same instance the builder filled, so later builder calls still change it, and unset fields stay
 * null.
 */
package com.veldanix.unionSdk.union.param;

public class InitParams {
    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        private final InitParams params = new InitParams();

        public Builder setAppId(String appId) {
            params.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            params.appKey = appKey;
            return this;
        }

        public InitParams build() {
            return params;
        }
    }
}
