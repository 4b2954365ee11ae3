/*
 * Update prompt that, when the user picks update, downloads the APK through DownloadManager and
 * polls that download once a second on a Timer thread. download enqueues the request, stores the
 * download id and builds the progress dialog. Each poll reads the status and byte counts and posts
 * the progress to the UI thread. When the download ends it cancels the timer and, on success,
 * opens the downloaded file with the package installer.
 */
package com.veldanix.unionSdk.union.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.veldanix.unionSdk.union.log.LogUtil;

import java.util.Timer;

/**
 * Asks to update the game; "update" downloads the new APK with DownloadManager, shows its
 * progress and opens it for install.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    /**
     * Supplies the resources, the system services and the UI thread that the polls post to.
     */
    private Activity activity;
    private String updateUrl;
    private String content;
    /**
     * Set by enqueue in download and read through getDownloadId.
     */
    private long downloadId;
    private ProgressDialog progressDialog;

    public UpdateDialog(Activity activity, String updateUrl, String content) {
        super(activity);
        // requestFeature must run before any content is set, and content is only set later in
        // onCreate.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps do nothing; only the two buttons close
        // it.
        this.setCancelable(false);
        this.activity = activity;
        this.updateUrl = updateUrl;
        this.content = content;
    }

    /**
     * Resolves a view id by name at run time; getIdentifier returns 0 when no resource has that
     * name.
     */
    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(activity.getResources().getIdentifier("yx_union_dialog_update", "layout", activity.getPackageName()));
        ((TextView) findViewById(id("yx_union_sdk_update_content"))).setText(content);
        findViewById(id("yx_union_sdk_update")).setOnClickListener(this);
        findViewById(id("yx_union_sdk_canel")).setOnClickListener(this);
    }

    public void onClick(View v) {
        // Both buttons close the dialog first; only the update button goes on to download, while
        // the other just dismisses.
        dismiss();
        if (v.getId() == id("yx_union_sdk_update")) {
            download();
        }
    }

    private void download() {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(updateUrl);
        // The saved file is named after the URL's last path segment, so a URL ending in /game.apk
        // is saved as game.apk in the app's external Downloads directory.
        String fileName = uri.getLastPathSegment();
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadId = manager.enqueue(request);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        Timer timer = new Timer();
        // A delay of 0 and a period of 1000 ms make the first poll run at once and then repeat
        // every second until a finished status cancels the timer.
        timer.schedule(new DownloadPollTask(this, new DownloadManager.Query().setFilterById(downloadId),
                timer, manager, fileName), 0, 1000);
    }

    static long getDownloadId(UpdateDialog dialog) {
        return dialog.downloadId;
    }

    /**
     * One poll of the download: shows its progress; once done, stops the timer and opens the APK.
     */
    static void pollDownload(final UpdateDialog dialog, DownloadManager.Query query, Timer timer,
                             final DownloadManager manager, final long id, String fileName) {
        // Runs on the Timer thread, which is why all UI work below is posted with runOnUiThread.
        Cursor cursor = manager.query(query);
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            long downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // Percent of bytes received; for example, 2,500,000 of 10,000,000 bytes gives 25. An
            // unknown total of 0 or less shows 0 and avoids dividing by zero.
            int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
            dialog.activity.runOnUiThread(new DownloadProgressUpdater(dialog, dialog.progressDialog, progress, downloaded, total));
            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                // Cancelling stops later polls, but this run still posts its updates and closes
                // the cursor.
                timer.cancel();
                LogUtil.e("download " + fileName + " status " + status);
                final boolean done = status == DownloadManager.STATUS_SUCCESSFUL;
                dialog.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.progressDialog.dismiss();
                        if (done) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The read grant lets the installer open the download's content URI,
                            // and NEW_TASK lets the activity start from this context.
                            intent.setDataAndType(manager.getUriForDownloadedFile(id), "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            dialog.activity.startActivity(intent);
                        }
                    }
                });
            }
        }
        // Also reached when the cursor is empty, so every path past the null check closes the
        // cursor.
        cursor.close();
    }
}
