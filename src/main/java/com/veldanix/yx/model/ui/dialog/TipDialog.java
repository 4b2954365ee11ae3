/*
 * Shows a one-button notice whose layout, title and content are filled in onCreate from the outer
 * params, and whose confirm button closes it through DialogController.
 */
package com.veldanix.yx.model.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.ui.BaseDialog;
import com.veldanix.yx.model.utils.LayoutUtils;

import java.util.Map;

/** A notice from the server: its title and content (outer params), closed by confirm. */
public class TipDialog extends BaseDialog {
    private final Activity activity;

    public TipDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside must not close the notice, so it is closed from its confirm button.
        setCanceledOnTouchOutside(false);
        setContentView(LayoutUtils.getLayout(activity, "yw_dialog_tip"));
        // The casts expect String values under "title" and "content"; a missing key gives null,
        // which setText receives as it is.
        Map<String, Object> params = getOuterParams();
        ((TextView) findViewById(LayoutUtils.getId(activity, "yw_tip_title"))).setText((String) params.get("title"));
        ((TextView) findViewById(LayoutUtils.getId(activity, "yw_tip_content"))).setText((String) params.get("content"));
        findViewById(LayoutUtils.getId(activity, "yw_tip_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogController.getInstance().dismissDialog();
            }
        });
    }
}
