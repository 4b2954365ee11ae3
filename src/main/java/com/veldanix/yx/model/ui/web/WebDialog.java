/*
 * Shows a web page in an SDK dialog. onCreate fills the views, enables JavaScript and DOM storage,
 * connects the progress bar and title to the page, and loads the "url" outer param. The back
 * button, the close button and the system back key all go through onClick, which steps back in the
 * page history while it can and otherwise closes. Chooser callbacks live in static fields, so the
 * static chooseAbove answers whichever dialog asked last.
 */
package com.veldanix.yx.model.ui.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.ui.BaseDialog;
import com.veldanix.yx.model.utils.LayoutUtils;

/**
 * The SDK's web page screen (outer params: "url", and "back": closing returns to the screen it was opened from).
 * A page's file chooser waits in uploadMessageAboveL until the game activity's result (request code 10000) comes
 * back through CentreManager.onActivityResult.
 */
public class WebDialog extends BaseDialog implements View.OnClickListener {
    public static ValueCallback<Uri> uploadMessage;
    public static ValueCallback<Uri[]> uploadMessageAboveL;
    private final Activity activity;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;

    public WebDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(LayoutUtils.getLayout(activity, "yw_dialog_webview"));
        webView = (WebView) findViewById(LayoutUtils.getId(activity, "yw_webview"));
        progressBar = (ProgressBar) findViewById(LayoutUtils.getId(activity, "yw_progress_bar"));
        titleView = (TextView) findViewById(LayoutUtils.getId(activity, "yw_tv_title"));
        findViewById(LayoutUtils.getId(activity, "yw_iv_back")).setOnClickListener(this);
        findViewById(LayoutUtils.getId(activity, "yw_iv_close")).setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than opening
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // The bar shows while loading and is removed from the layout at 100; for example,
                // 60 shows it and 100 hides it.
                progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // The callback is stored before the launch so that the result can find it. When no
                // app can take the intent, it is cleared, and false tells the WebView that no
                // chooser opened.
                uploadMessageAboveL = callback;
                try {
                    activity.startActivityForResult(params.createIntent(), 10000);
                } catch (ActivityNotFoundException e) {
                    uploadMessageAboveL = null;
                    return false;
                }
                return true;
            }
        });
        // Loading starts only after the clients are set, so the first progress and title events
        // reach them.
        webView.loadUrl((String) getOuterParams().get("url"));
    }

    @Override
    public void onClick(View v) {
        // Only the back button with page history steps back; the close button, or back on the
        // first page, closes. For example, after page A and then a link to B, back shows A, and
        // back again closes.
        if (v.getId() == LayoutUtils.getId(activity, "yw_iv_back") && webView.canGoBack()) {
            webView.goBack();
        } else {
            close();
        }
    }

    @Override
    public void onBackPressed() {
        onClick(findViewById(LayoutUtils.getId(activity, "yw_iv_back")));
    }

    private void close() {
        DialogController.getInstance().dismissCurrentDialog();
        // Only a Boolean true reopens the previous screen; a missing key or the text "true" does
        // not.
        if (Boolean.TRUE.equals(getOuterParams().get("back"))) {
            DialogController.getInstance().showPreviousDialog(activity);
        }
    }

    public static void chooseBelow(int resultCode, Intent data) {
        uploadMessage.onReceiveValue(data == null || resultCode != Activity.RESULT_OK ? null : data.getData());
        uploadMessage = null;
    }

    public static void chooseAbove(int resultCode, Intent data) {
        // A cancelled pick or a missing intent answers null; otherwise the answer is an array of
        // the one picked Uri. Clearing the field lets the next chooser start empty.
        uploadMessageAboveL.onReceiveValue(data == null || resultCode != Activity.RESULT_OK ? null : new Uri[]{data.getData()});
        uploadMessageAboveL = null;
    }
}
