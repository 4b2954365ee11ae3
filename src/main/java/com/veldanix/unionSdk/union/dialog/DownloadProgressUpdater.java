package com.veldanix.unionSdk.union.dialog;

import android.app.ProgressDialog;

/**
 * Runnable that shows the progress dialog with a percentage and downloaded/total sizes.
 */
class DownloadProgressUpdater implements Runnable{
        final long val$total;
        final long val$downloaded; 
        final int val$progress;
        final ProgressDialog val$dialog;
        DownloadProgressUpdater (UpdateDialog loginDialog, ProgressDialog progressDialog, 
                int i, long l, long l2) {
            val$dialog = progressDialog;
            val$progress = i;
            val$downloaded = l;
            val$total = l2;
        }

        public void run() {
            val$dialog.setProgress(val$progress);
            // Whole MiB by integer division. Example: 5767168 bytes shows as 5M.
            val$dialog.setMessage(val$downloaded / 1048576L 
                + "M" + "/" + val$total / 1048576L + "M");
            val$dialog.show();
        }
    }
