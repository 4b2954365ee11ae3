/*
 * Tells the user they must finish real-name verification. The last six characters of the message
 * act as a red, non-underlined link, and tapping it asks DialogController to show the agreement
 * dialog. The confirm button closes this dialog and cancels whichever of ActiveDialogs.primary and
 * ActiveDialogs.secondary are set. It then starts the verification flow through CentreManager.
 */
package com.veldanix.yx.model.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.ui.BaseDialog;
import com.veldanix.yx.model.utils.ActiveDialogs;
import com.veldanix.yx.model.utils.LayoutUtils;
import com.veldanix.yx.model.utils.ResIdUtils;

/**
 * 提示实名认证
 */
public class RealNameDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    /**
     * Passed to the layout lookup and to DialogController when the link span is tapped.
     */
    private Activity activity;

    public RealNameDialog(@NonNull Activity context) {
        super(context);
        activity = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setCanceledOnTouchOutside(false);
        setContentView(LayoutUtils.getLayoutId(activity,"yw_dialog_identification"));
        titleView = (TextView) findViewById(ResIdUtils.getResId("yw_realname_title", "id"));
        contentView = (TextView) findViewById(ResIdUtils.getResId("yw_realname_content", "id"));
        confirmButton = (Button) findViewById(ResIdUtils.getResId("yw_realname_confirm", "id"));
        titleView.setText("温馨提示");
        String text = "尊敬的用户，您好！\n" +
                "根据文化部《关于防止未成年人沉迷网络游戏的通知》相关规定，游戏用户需要完成实名验证，请您尽快完善相关信息，否则无法继续游玩！(查看详情)";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // the trailing "(查看详情)" opens the agreement dialog
        int start = spannableString.toString().length() - 6;
        // The span covers the last six UTF-16 units, which is exactly the six-character bracketed
        // suffix; for a text of length N it runs from N-6 to N, so editing that suffix means
        // updating the 6.
        int end = spannableString.toString().length();
        spannableString.setSpan(new AgreementLinkSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes touches on the text to the ClickableSpan; without it
        // the link would not respond.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(spannableString);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Each held dialog is cancelled only when non-null, so confirming works even when
                // neither one is open.
                if (ActiveDialogs.primary != null) {
                    ActiveDialogs.primary.cancel();
                }
                if (ActiveDialogs.secondary != null) {
                    ActiveDialogs.secondary.cancel();
                }
                CentreManager.getInstance().startRealNameCheck();
            }
        });
    }


    /**
     * Inner, non-static class so onClick can use the enclosing dialog's activity.
     */
    private class AgreementLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            DialogController.getInstance().showDialog(activity, DialogController.DIALOG_TYPE.IDENTIFICATIONAGREEMENT);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.RED);
            ds.setUnderlineText(false);//去掉下划线
        }
    }


}
