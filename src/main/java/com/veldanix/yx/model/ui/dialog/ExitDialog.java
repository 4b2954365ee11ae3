/*
 * Shows the exit prompt from a layout resource and wires its two buttons. Outside taps do not
 * close it, and the game learns of a confirmed exit only through the exit callback.
 */
package com.veldanix.yx.model.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.veldanix.yx.model.callback.VeldanixCallBackManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.ui.BaseDialog;
import com.veldanix.yx.model.utils.LayoutUtils;

/** Asks before the game exits: confirm fires the exit callback, cancel only closes. */
public class ExitDialog extends BaseDialog {
    private final Activity activity;

    public ExitDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(LayoutUtils.getLayout(activity, "yw_dialog_exit"));
        findViewById(LayoutUtils.getId(activity, "yw_exit_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is dismissed first; if no exit callback is registered, confirming
                // only closes it.
                DialogController.getInstance().dismissDialog();
                if (VeldanixCallBackManager.getExitCallback() != null) {
                    VeldanixCallBackManager.getExitCallback().onSuccess(null);
                }
            }
        });
        findViewById(LayoutUtils.getId(activity, "yw_exit_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports nothing to the game.
                DialogController.getInstance().dismissDialog();
            }
        });
    }
}
