/*
 * Holds one init's state: the application context, the report Config and a main-thread Handler.
 * All of it is reached through static package methods that take the manager. schedule must run
 * before notifySuccess or notifyFailure with a non-null callback, because they post through
 * mainHandler, which is null until then. The AES key is stored on the shared Config object, so
 * every holder of that Config sees it.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.gdt.action.recorder.Startup;

import javax.crypto.SecretKey;

/**
 * One init of the reporter; KeyInitTask drives it through these static accessors.
 */
public class ActionManager {

    /**
     * What a report needs: the action set, the channel, the report address and the key.
     */
    public static class Config {
        public final String actionSetId;
        public final ChannelType channel;
        public final String channelId;
        public final String reportUrl;
        /**
         * volatile so that a key set on one thread is seen by readers on another, such as
         * Uploader.upload reading aesKey.
         */
        public volatile SecretKey aesKey;

        Config(String actionSetId, ChannelType channel, String channelId, String reportUrl) {
            this.actionSetId = actionSetId;
            this.channel = channel;
            this.channelId = channelId;
            this.reportUrl = reportUrl;
        }
    }

    private final Context context;
    private Config config;
    /**
     * Null until schedule runs.
     */
    private Handler mainHandler;

    ActionManager(Context context, Config config) {
        this.context = context;
        this.config = config;
    }

    static Config getConfig(ActionManager manager) {
        return manager.config;
    }

    static void setConfig(ActionManager manager, Config config) {
        manager.config = config;
    }

    static void prepare(ActionManager manager) {
        SdkManager.getInstance().setContext(manager.context);
    }

    /**
     * The init callbacks run on the main thread.
     */
    static void schedule(ActionManager manager) {
        manager.mainHandler = new Handler(Looper.getMainLooper());
    }

    static void setAesKey(ActionManager manager, SecretKey key) {
        // This writes into the Config object itself, so a Config already handed to Uploader.flush
        // also sees the new key.
        manager.config.aesKey = key;
    }

    static SecretKey getAesKey(ActionManager manager) {
        return manager.config.aesKey;
    }

    static void notifyFailure(ActionManager manager, final GDTAction.ActionCallback callback, final String message) {
        // The flag is cleared before the callback is queued, so SdkManager.isInitialized is
        // already false when onFailure runs.
        SdkManager.getInstance().setInitialized(false);
        if (callback != null) {
            manager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(message);
                }
            });
        }
    }

    static void notifySuccess(ActionManager manager, final GDTAction.ActionCallback callback) {
        // The flag is set before the callback is queued, so isInitialized is already true when
        // onSuccess runs.
        SdkManager.getInstance().setInitialized(true);
        if (callback != null) {
            manager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    /**
     * Reports what is buffered now; the recorder then polls every 30 s.
     */
    static void startTimer(ActionManager manager) {
        // This only asks the recorder to report; the 30 s poll is queued by Startup.init.
        Startup.trigger();
    }
}
