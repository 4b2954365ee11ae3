/*
 * Builds the loading view in onCreate and starts an endless rotation on its image; setText changes
 * the caption.
 */
package com.veldanix.yx.model.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldanix.yx.model.ui.BaseDialog;
import com.veldanix.yx.model.utils.LayoutUtils;

/** A spinning picture and a line of text while a request runs. */
public class LoadingDialog extends BaseDialog {
    private final Activity activity;
    private TextView textView;

    public LoadingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back cannot close it; it stays until the code that showed it dismisses it.
        setCancelable(false);
        setContentView(LayoutUtils.getLayout(activity, "yw_dialog_loading"));
        textView = (TextView) findViewById(LayoutUtils.getId(activity, "text_loading"));
        // Rotates about its own centre, one turn per second at constant speed, repeating without
        // end.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        findViewById(LayoutUtils.getId(activity, "yw_iv_loading")).startAnimation(rotate);
    }

    /** null: the default text. */
    public void setText(String text) {
        // textView is looked up in onCreate, so this works only after the dialog has been created.
        textView.setText(text == null ? "加载中..." : text);
    }
}
