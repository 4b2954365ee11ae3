/*
 * Runs SDK initialization for one key. It first refreshes the manager's config, starts up,
 * prepares and schedules, and only then derives the AES key from the given string. If key creation
 * throws, the callback gets a failure message and the task returns early, so upload, the success
 * notice and the timer run only once a key exists.
 */
package com.qq.gdt.action;

import com.qq.gdt.action.recorder.Logger;
import com.qq.gdt.action.recorder.Recorder;
import com.qq.gdt.action.recorder.Startup;

class KeyInitTask implements Runnable {
    final ActionManager manager;
    final String key;
    final GDTAction.ActionCallback callback;

    KeyInitTask(ActionManager manager, String key, GDTAction.ActionCallback callback) {
        this.manager = manager;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void run() {
        ActionManager.setConfig(manager, ActionManager.getConfig(manager));

        Startup.init();
        ActionManager.prepare(manager);
        ActionManager.schedule(manager);

        try {
            ActionManager.setAesKey(manager, Recorder.createKey(key));
            Logger.i("aesKey length = " + ActionManager.getAesKey(manager).getEncoded().length);
        } catch (final Exception e) {
            Logger.e("GDTAction初始化失败，ErrorCode:01，请联系广点通运营" + e.getMessage());
            ActionManager.notifyFailure(manager, callback, "GDTAction初始化失败，ErrorCode:01，请联系广点通运营" + e.getMessage());
            return;
        }
        
        ActionUploader.upload(ActionManager.getConfig(manager));
        ActionManager.notifySuccess(manager, callback);
        ActionManager.startTimer(manager);
    }
}
