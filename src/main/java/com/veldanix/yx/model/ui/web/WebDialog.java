package com.veldanix.yx.model.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.veldanix.yx.model.ui.BaseDialog;

/** The SDK's web page screen; a page's file chooser waits in uploadMessage(AboveL). */
public class WebDialog extends BaseDialog {
    public static ValueCallback<Uri> uploadMessage;
    public static ValueCallback<Uri[]> uploadMessageAboveL;

    public WebDialog(Activity activity) {
        super(activity);
    }

    public static void chooseBelow(int resultCode, Intent data) {
        uploadMessage.onReceiveValue(data == null || resultCode != Activity.RESULT_OK ? null : data.getData());
        uploadMessage = null;
    }

    public static void chooseAbove(int resultCode, Intent data) {
        uploadMessageAboveL.onReceiveValue(data == null || resultCode != Activity.RESULT_OK ? null : new Uri[]{data.getData()});
        uploadMessageAboveL = null;
    }
}
