/*
 * Serves as the single entry point for recording events and actions. Before the SDK reports itself
 * initialized, each item is queued with Uploader as pending. Afterwards the call is passed on to
 * Recorder. Exceptions are logged instead of reaching the caller.
 */
package com.qq.gdt.action.recorder;

import android.os.SystemClock;

import com.qq.gdt.action.SdkManager;
import com.qq.gdt.action.data.BaseRecord;
import com.qq.gdt.action.recorder.model.ActionRecord;
import com.qq.gdt.action.recorder.model.Event;
import com.qq.gdt.action.upload.Uploader;
import com.qq.gdt.action.util.LogUtil;

import org.json.JSONObject;

/**
 * 集中Recorder的接口，是行为记录的入口
 */

public class RecorderWrapper {

    /**
     * volatile makes sure threads that pass the unsynchronized null check see a fully built
     * instance.
     */
    private static volatile RecorderWrapper instance;

    public static RecorderWrapper getInstance() {
        if (instance == null) {
            synchronized (RecorderWrapper.class) {
                if (instance == null) {
                    instance = new RecorderWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the elapsedTimeKey and currentTimeKey timestamps into the caller's extParams, changing
     * that object. A null extParams gets no timestamps. The Event built here is used only on the
     * pending path. Once initialized, Recorder receives the raw eventId and extParams.
     */
    public void recordEvent(int eventId, JSONObject extParams) {
        try {
            if (extParams != null) {
                // 加入时间
                try {
                    extParams.put("elapsedTimeKey", SystemClock.elapsedRealtime());
                    extParams.put("currentTimeKey", System.currentTimeMillis());
                } catch (Throwable e) {
                    LogUtil.logError("event ext put JSONException", e);
                }
            }
            Event event = new Event(eventId, extParams);
            // Stays false if isInitialized throws, so a failed check sends the item down the
            // pending path.
            boolean sdkInit = false;
            try {
                sdkInit = SdkManager.getInstance().isInitialized();
            } catch (Throwable e) {
                LogUtil.logError("event get sdk Init exception", e);
            }
            LogUtil.logFormat("event sdkInit= " + sdkInit);
            if (!sdkInit) {
                Uploader.addPendingEvent(event);
            } else {
                Recorder.getInstance().recordEvent(eventId, extParams);
            }
        } catch (Exception e) {
            LogUtil.logError("RecorderWrapper event e ", e);
        }
    }

    /**
     * A null record throws inside the try and is only logged. The pending path stores a copied
     * ActionRecord, while the initialized path passes the original record to Recorder.
     */
    public void recordAction(BaseRecord record) {
        try {
            ActionRecord action = new ActionRecord(
                    record.getSessionKey(),
                    record.getUniqueKey(),
                    record.getActionType()
            );
            boolean sdkInit = false;
            try {
                sdkInit = SdkManager.getInstance().isInitialized();
            } catch (Throwable e) {
                LogUtil.logError("action get sdk Init exception", e);
            }
            if (!sdkInit) {
                Uploader.addPendingAction(action);
            } else {
                Recorder.getInstance().recordAction(record);
            }
        } catch (Exception e) {
            LogUtil.logError("RecorderWrapper action e ", e);
        }
    }
}
