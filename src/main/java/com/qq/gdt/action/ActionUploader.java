/*
 * Package-level bridge that passes a Config to Uploader.flush.
 */
package com.qq.gdt.action;

import com.qq.gdt.action.upload.Uploader;

class ActionUploader {

    /**
     * Gives the uploader the report settings and the key, and hands it the records kept before init.
     */
    static void upload(ActionManager.Config config) {
        Uploader.flush(config);
    }
}
