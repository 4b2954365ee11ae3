/*
 * Timer task that polls a DownloadManager download on each tick by passing its captured state to
 * UpdateDialog.pollDownload. The download id is read from the dialog at each run, not stored here,
 * so the poller always sees the dialog's current id.
 */
package com.veldanix.unionSdk.union.dialog;

import android.app.DownloadManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task that calls UpdateDialog.pollDownload on each tick with the captured query, timer,
 * manager and file name.
 */
class DownloadPollTask extends TimerTask {
        final UpdateDialog dialog;
        final DownloadManager.Query query;
        final Timer timer;
        final DownloadManager manager;
        final String fileName;

        DownloadPollTask(UpdateDialog updateDialog, DownloadManager.Query query,
                         Timer timer, DownloadManager downloadManager, String fileName) {
            dialog = updateDialog;
            this.query = query;
            this.timer = timer;
            manager = downloadManager;
            this.fileName = fileName;
        }

        public void run() {
            UpdateDialog.pollDownload(dialog, query, 
                timer, manager, UpdateDialog.getDownloadId(dialog), fileName);
        }
    }
