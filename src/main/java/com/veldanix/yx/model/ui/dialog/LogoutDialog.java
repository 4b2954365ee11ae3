/*
 * Shows a sign-out notice whose title and content come from the outer parameters, and signs the
 * user out when confirmed.
 */
package com.veldanix.yx.model.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.ui.BaseDialog;
import com.veldanix.yx.model.utils.AppUtils;
import com.veldanix.yx.model.utils.LayoutUtils;
import com.veldanix.yx.model.utils.ResIdUtils;

import java.util.Map;

/**
 * 注销提示框
 */
public class LogoutDialog extends BaseDialog {

    private Activity activity;

    public LogoutDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private String title = "";
    private String content = "";

    /**
     * yw_dialog_logout_tip
     */
    private void initViews() {
        // Only the confirm button is wired, and outside touches do not close the dialog.
        setCanceledOnTouchOutside(false);
        setContentView(LayoutUtils.getLayout(activity, "yw_dialog_logout_tip"));

        titleView = (TextView)findViewById(ResIdUtils.getResId("yw_logout_tip_title", "id"));
        contentView = (TextView)findViewById(ResIdUtils.getResId("yw_logout_tip_content", "id"));
        confirmButton = (Button)findViewById(ResIdUtils.getResId("yw_logout_tip_confirm", "id"));
        Map<String, Object> outerParams = getOuterParams();
        // Without outer parameters both texts stay empty strings. Content is parsed as HTML, so
        // markup in it is rendered.
        if (outerParams!=null){

            // Both values are cast to String, so a non-String value under either key throws
            // ClassCastException.
            title = (String) outerParams.get("title");
            content = (String) outerParams.get("content");
        }
        titleView.setText(title);
        contentView.setText(Html.fromHtml(content));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored token is blanked before CentreManager signs out. Then the loading
                // indicator is hidden, the dialog stack cleared and the current dialog dismissed.
                AppUtils.putString(activity, "token", "");
                CentreManager.getInstance().signOut();
                DialogController.getInstance().hideLoading();
                DialogController.getInstance().clearDialogs();
                DialogController.getInstance().dismissDialog();
            }
        });
    }
}
