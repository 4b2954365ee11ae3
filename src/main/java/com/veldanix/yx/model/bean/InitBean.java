/*
 * An immutable app id and key, made only through Builder. The private constructor copies the
 * builder's values once, so later builder calls don't change an InitBean already built.
 */
package com.veldanix.yx.model.bean;

public class InitBean {
    private final String appId;
    private final String appKey;

    private InitBean(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        /**
         * Unset values stay "", so build() gives a null id or key only if a setter was passed
         * null.
         */
        private String appId = "";
        private String appKey = "";

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public InitBean build() {
            return new InitBean(this);
        }
    }
}
