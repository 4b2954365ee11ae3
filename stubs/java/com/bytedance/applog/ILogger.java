package com.bytedance.applog;

/** Stand-in for the analytics SDK's logger hook. */
public interface ILogger {
    void log(String message, Throwable throwable);
}
