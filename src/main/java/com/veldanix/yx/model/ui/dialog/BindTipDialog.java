/*
 * Asks whether to bind a phone. Bind opens the binding dialog through DialogController. The two
 * ignore choices close the dialog and finish the activity held by ActivityHelper. Ignore-always
 * also marks the current user and saves the account list so the choice is stored.
 */
package com.veldanix.yx.model.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.veldanix.yx.model.bean.Account;
import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.ui.BaseDialog;
import com.veldanix.yx.model.utils.helper.ActivityHelper;
import com.veldanix.yx.model.utils.AppUtils;
import com.veldanix.yx.model.utils.LayoutUtils;
import com.veldanix.yx.model.utils.ResIdUtils;

/**
 * 绑定提示
 */
public class BindTipDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;

    public BindTipDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private Button bindButton;
    private Button ignoreNowButton;
    private Button ignoreAlwaysButton;

    private void initViews() {
        setCanceledOnTouchOutside(false);
        setContentView(LayoutUtils.getLayout(activity, "yw_dialog_bind_tip"));

        bindButton = (Button)findViewById(ResIdUtils.getResId("yw_bt_bind_tip_bind", "id"));
        ignoreNowButton = (Button)findViewById(ResIdUtils.getResId("yw_bt_bind_tip_ignore_now", "id"));
        ignoreAlwaysButton = (Button)findViewById(ResIdUtils.getResId("yw_bt_bind_tip_ignore_always", "id"));

        bindButton.setOnClickListener(this);
        ignoreNowButton.setOnClickListener(this);
        ignoreAlwaysButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Read on every click but used only by the ignore-always branch, which needs a signed-in
        // currentUser.
        Account account = CentreManager.getInstance().getSessionData();
        if(v == bindButton){

            DialogController.getInstance().dismissDialog();
            DialogController.getInstance().hideLoading();
            // The bind path leaves the activity running so the binding dialog can show on it.
            DialogController.getInstance().showDialog(activity, DialogController.DIALOG_TYPE.BINDING);
        } else {

            if(v == ignoreNowButton){

                DialogController.getInstance().dismissDialog();
                DialogController.getInstance().hideLoading();
            } else if (v == ignoreAlwaysButton){

                // Saving the list persists the flag when currentUser is one of its entries, as
                // InitDialog sets it to the list's last element.
                account.currentUser.setTip();
                AppUtils.saveAccountList(activity, account.accountList);

                DialogController.getInstance().dismissDialog();
                DialogController.getInstance().hideLoading();
            }
            // Runs for both ignore buttons, after the dialog has been dismissed.
            ActivityHelper.getInstance(activity).finish();
        }
    }
}
