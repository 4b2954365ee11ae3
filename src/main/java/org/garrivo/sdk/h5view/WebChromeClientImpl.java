/*
 * onShowFileChooser stores the page's callback and opens a chooser for any openable file. The host
 * activity must pass its results to onActivityResult, which answers the stored callbacks once and
 * then clears them.
 */
package org.garrivo.sdk.h5view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Lets a page pick a file: the picker's result goes back to the page's file input. */
public class WebChromeClientImpl extends WebChromeClient {
    /**
     * This code is distinct from the 10000 that WebDialog uses for its own chooser.
     */
    static final int FILE_CHOOSER_REQUEST = 10001;
    private final Activity activity;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public WebChromeClientImpl(Activity activity, ValueCallback<Uri> uploadMessage, ValueCallback<Uri[]> uploadMessageAboveL) {
        this.activity = activity;
        this.uploadMessage = uploadMessage;
        this.uploadMessageAboveL = uploadMessageAboveL;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        uploadMessageAboveL = filePathCallback;
        // The page's FileChooserParams are not used; every request asks for any openable file of
        // any type.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST);
        return true;
    }

    /** Hands the chosen file, or nothing when the picker was cancelled, to the waiting page. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_REQUEST) {
            return;
        }
        Uri chosen = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        if (uploadMessageAboveL != null) {
            // For example, RESULT_OK with a content Uri gives an array of that one Uri, while any
            // other result code gives null.
            uploadMessageAboveL.onReceiveValue(chosen == null ? null : new Uri[]{chosen});
            // Clearing after answering means a repeated result is not delivered twice.
            uploadMessageAboveL = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(chosen);
            uploadMessage = null;
        }
    }
}
