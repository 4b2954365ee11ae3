/*
 * Stops payment for an account without real-name verification. The dialog shows a fixed notice and
 * either hands off to the real-name dialog or reports the payment as failed.
 */
package com.veldanix.yx.model.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldanix.yx.model.callback.VeldanixCallBackManager;
import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.ui.BaseDialog;
import com.veldanix.yx.model.utils.LayoutUtils;
import com.veldanix.yx.model.utils.ResIdUtils;

/**
 * 支付实名提示框
 */
public class PayTipDialog extends BaseDialog {

    private Activity activity;

    public PayTipDialog(@NonNull Activity activity) {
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
    private Button realNameButton;
    private ImageView backImage;

    /**
     * yw_dialog_pay_tip
     */
    private void initViews() {
        // Outside touches do not close it; the two wired views are the only ways out.
        setCanceledOnTouchOutside(false);
        setContentView(LayoutUtils.getLayout(activity, "yw_dialog_pay_tip"));

        titleView = (TextView)findViewById(ResIdUtils.getResId("yw_bt_pay_title", "id"));
        contentView = (TextView)findViewById(ResIdUtils.getResId("yw_bt_pay_content", "id"));
        realNameButton = (Button)findViewById(ResIdUtils.getResId("yw_bt_pay_tip_realname", "id"));
        backImage = (ImageView)findViewById(ResIdUtils.getResId("yw_iv_pay_tip_back", "id"));

        // Title and body are fixed strings set in code, not read from parameters.
        titleView.setText("温馨提示");
        contentView.setText("尊敬的用户，您好！\n根据国家法规规定,手游充值消费前须进行实名认证,未实名验证玩家不可在游戏内消费！");

        realNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the real-name dialog opens, with true as its second argument.
                // This path reports nothing to the pay callback here.
                dismiss();
                DialogController.getInstance().showRealNameDialog(activity, true);
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports failure code -4 with the message 账号未实名 to the pay callback
                // before dismissing, so the caller learns the payment did not go ahead.
                CentreManager.getInstance().notifyFailure(
                        VeldanixCallBackManager.getPayCallback(),
                        -4,
                        "账号未实名"
                );
                PayTipDialog.this.dismiss();
            }
        });
    }

}
