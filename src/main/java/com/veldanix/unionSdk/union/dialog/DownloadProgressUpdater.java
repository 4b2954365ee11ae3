/*
 * Runnable that pushes one download progress snapshot into a ProgressDialog: the bar value, a
 * megabyte text, and a show call.
 */
package com.veldanix.unionSdk.union.dialog;

import android.app.ProgressDialog;

class DownloadProgressUpdater implements Runnable{
        final long total;
        final long downloaded; 
        final int progress;
        final ProgressDialog dialog;
        DownloadProgressUpdater (UpdateDialog updateDialog, ProgressDialog progressDialog, 
                int progress, long downloaded, long total) {
            dialog = progressDialog;
            this.progress = progress;
            this.downloaded = downloaded;
            this.total = total;
        }

        public void run() {
            dialog.setProgress(progress);
            // Bytes are converted to whole MiB by integer division, so 5,767,168 of 20,971,520
            // bytes reads "5M/20M".
            dialog.setMessage(downloaded / 1048576L 
                + "M" + "/" + total / 1048576L + "M");
            dialog.show();
        }
    }
