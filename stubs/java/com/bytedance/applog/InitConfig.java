package com.bytedance.applog;

/** Stand-in for the analytics SDK's settings: it keeps what it is given. */
public class InitConfig {
    public final String appId;
    public final String channel;
    public ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * These option setters ignore their argument here, while the real config applies each one.
     */
    public void setUriConfig(int uriConfig) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enable) {
    }

    public void setAbEnable(boolean enable) {
    }

    public void setAutoStart(boolean autoStart) {
    }
}
