/*
 * One handler serves one pay flow and keeps two pieces of state: the redirect_url read by pay, and
 * whether launchWX has opened WeChat. The URL checks are prefix tests on the text, and redirect
 * tells whether the return page must still be held back.
 */
package org.garrivo.sdk.h5view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * WeChat H5 pay in a WebView: the pay page hands over to the WeChat app through a weixin://
 * link, then returns to the merchant's redirect_url.
 */
public class WXH5PayHandler {
    private static final String WX_H5_PAY_PREFIX = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb";
    private String redirectUrl;
    private boolean wxLaunched;

    public static boolean isWXH5Pay(String url) {
        return url != null && url.startsWith(WX_H5_PAY_PREFIX);
    }

    /** Remembers where the pay page returns to; the page itself loads as usual. */
    public boolean pay(String url) {
        // A pay URL without redirect_url leaves the field null, so isRedirectUrl is then always
        // false.
        redirectUrl = Uri.parse(url).getQueryParameter("redirect_url");
        return false;
    }

    public boolean isWXLaunchUrl(String url) {
        return url != null && url.startsWith("weixin://");
    }

    public void launchWX(WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the start work when the WebView's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
        wxLaunched = true;
    }

    public boolean isRedirectUrl(String url) {
        return redirectUrl != null && url.startsWith(redirectUrl);
    }

    /** The return page loads once WeChat has been opened; before that it is held back. */
    public boolean redirect() {
        // wxLaunched is never reset, so once it is set, every later return page loads.
        return !wxLaunched;
    }
}
