/*
 * Dialog titled with the agreement's name whose content is a WebView loading the given url;
 * loading starts in the constructor, before the dialog is shown.
 */
package com.veldanix.unionSdk.union.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

/**
 * One agreement's page.
 */
public class WebAgreementDialog extends Dialog {
    public WebAgreementDialog(Activity activity, String url, String name) {
        super(activity);
        setTitle(name);
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        setContentView(webView);
    }
}
