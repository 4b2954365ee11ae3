/*
 * Copies plain text to the system clipboard under the label "data" and keeps the ClipboardManager
 * in a static field.
 */
package com.garrivo.mobysdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

public class ClipboardTools {
    public static ClipboardManager clipboard;

    // 复制文本到剪切板
    public void copyTextToClipboard(Context context, String text)
            throws Exception {
        // Looper.prepare runs only when the calling thread has no Looper, since preparing a second
        // one on the same thread throws.
        if(Looper.myLooper() == null) {
            Looper.prepare();
        }

        try{
            clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        }catch (Exception e){
            //忽略获取剪切板服务时的异常
        }

        ClipData clip = ClipData.newPlainText("data", text);
        clipboard.setPrimaryClip(clip);
    }

}
