package com.veldanix.unionSdk.union.dialog;

import android.app.DownloadManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task that calls UpdateDialog.pollDownload on each tick with the captured query, timer,
 * manager and file name.
 */
class DownloadPollTask extends TimerTask {
        final UpdateDialog val$dialog;
        final DownloadManager.Query val$query;
        final Timer val$timer;
        final DownloadManager val$manager;
        final String val$fileName;

        DownloadPollTask(UpdateDialog loginDialog, DownloadManager.Query query,
                         Timer timer, DownloadManager downloadManager, String string) {
            val$dialog = loginDialog;
            val$query = query;
            val$timer = timer;
            val$manager = downloadManager;
            val$fileName = string;
        }

        public void run() {
            UpdateDialog loginDialog = val$dialog;
            // The download id is read from the dialog on every run, not fixed at construction.
            UpdateDialog.pollDownload(loginDialog, val$query, 
                val$timer, val$manager, UpdateDialog.getDownloadId(val$dialog), val$fileName);
        }
    }
