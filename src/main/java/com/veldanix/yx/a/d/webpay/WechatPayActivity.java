package com.veldanix.yx.a.d.webpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.veldanix.yx.core.log.Logger;
import com.veldanix.yx.ui.dialog.BaseDialog;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.utils.LayoutUtils;

import java.util.HashMap;
import java.util.Map;

public class WechatPayActivity extends BaseDialog {
    protected WebView webView;
    private String payUrl;
    private String referrer;
    private ProgressBar progressBar;
    /**
     * Bound to the main looper, so the delayed dismissal runs on the UI thread whichever thread
     * posts it.
     */
    private Handler mainHandler=new Handler(Looper.getMainLooper());

    public WechatPayActivity(Activity activity) {
        super(activity);
    }

    private void configureWebView(WebView webView) {
        // Transparent, so the dialog's own background shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setUseWideViewPort(true);
        // LOAD_NO_CACHE makes every load fetch from the network instead of reusing cached pages.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        // Downloads are not handled in-app: the URL goes out as ACTION_VIEW to the browser class
        // named below, and any exception, such as that class being absent, is only logged.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setClassName("com.android.browser",
                            "com.android.browser.BrowserActivity");
                    webView.getContext().startActivity(intent);
                } catch (Exception e) {
                    Logger.debug("DownLoadError:" + e.toString());
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is only ever hidden here and nothing in this class shows it again, so it
                // stays gone after the first finished page.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(url.startsWith("weixin://")){
                    Logger.info("url::"+url);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        webView.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no app handles the scheme, a toast is shown and the dialogs stay
                        // open.
                        showToast("本机未安装微信应用");
                        return;
                    }
                    // Dismissal waits 1000 ms after the launch; dismissDialog then closes the
                    // current dialog and clearDialogs the rest.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogController.getInstance().dismissDialog();
                            DialogController.getInstance().clearDialogs();
                        }
                    }, 1000);

                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any reported load error hides the WebView, and nothing here makes it visible
                // again.
                webView.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load rather than proceeding.
                handler.cancel();
            }

            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Only API 23 and later intercept links here; on older releases every URL is left
                // to the WebView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (url.startsWith("weixin://")) { // 如果是微信Scheme协议
                        Logger.info("url::" + url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        try {
                            webView.getContext().startActivity(intent); // 启动微信
                        } catch (ActivityNotFoundException e) {
                            showToast("本机未安装微信应用");
                            return true;
                        }
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogController.getInstance().dismissDialog();
                                DialogController.getInstance().clearDialogs();
                            }
                        }, 1000);
                        // Returning true stops the WebView from trying to load the scheme itself.
                        return true;
                    } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        // Another app's scheme is opened in that app and all dialogs close at
                        // once; an ordinary link loads in the WebView.
                        try {
                            webView.getContext().startActivity( new Intent(
                                            "android.intent.action.VIEW", Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            // An unhandled scheme is dropped: returning true means neither the
                            // WebView nor another app opens it, and the dialogs stay open.
                            return true;
                        }
                        DialogController.getInstance().dismissDialog();
                        DialogController.getInstance().clearDialogs();
                        return true;
                    }
                }
                return false;
            }
        });
        // These overrides only call super, so alerts, confirms and window closing keep the default
        // WebChromeClient behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        });
    }

    public void loadPayUrl() {
        // On releases 4.4.3 and 4.4.4 the page is opened by a script that sets window.location
        // inside a document whose base URL is the referrer; elsewhere the referrer is sent as a
        // Referer request header on loadUrl.
        if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
            webView.loadDataWithBaseURL(this.referrer, "<script>window.location.href=\"" + this.payUrl + "\";</script>", "text/html", "utf-8", null);
        } else {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", this.referrer);
            webView.loadUrl(this.payUrl, extraHeaders);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutUtils.getLayoutId(this.getContext(), "yw_dialog_wx_web_pay"));
        webView = (WebView) this.findViewById(LayoutUtils.getId(this.getContext(),"wechat_pay_webview"));
        progressBar = (ProgressBar) this.findViewById(LayoutUtils.getId(getContext(), "webview_progress"));
        // When getOuterParams returns null, payUrl and referrer stay null and loadPayUrl still
        // runs.
        Map<String, Object> data = getOuterParams();
        if (data != null) {
            payUrl = (String) data.get("url");
            referrer = (String) data.get("referrer");
        }
        // configureWebView runs before loadPayUrl so the clients and listeners are in place before
        // the first request starts.
        configureWebView(webView);
        loadPayUrl();

    }
}
