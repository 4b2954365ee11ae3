/*
 * Wires four controls to one onClick that branches on resource entry name. The send-code button
 * checks the phone and asks AccountApi to text a code, only toasting the result. The confirm path
 * makes no server call: it copies account, phone and code into the shared session Account and
 * opens the RESET dialog. Back returns to LOGIN, and the other-way link opens OTHER_WAY.
 */
package com.veldanix.yx.model.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.veldanix.yx.model.api.AccountApi;
import com.veldanix.yx.model.bean.Account;
import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.listener.ApiCallback;
import com.veldanix.yx.model.ui.BaseDialog;
import com.veldanix.yx.model.utils.LayoutUtils;

/**
 * Forgot password: the account, its phone and the SMS code sent there are kept on the session for the new-password
 * screen (RESET), whose password change the code proves. Other ways of help are one tap away.
 */
public class ForgetPasswordDialog extends BaseDialog implements View.OnClickListener {
    private final Activity activity;
    private EditText accountInput;
    private EditText phoneInput;
    private EditText codeInput;

    public ForgetPasswordDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(LayoutUtils.getLayout(activity, "yw_dialog_forgetpass"));
        accountInput = (EditText) findViewById(LayoutUtils.getId(activity, "yw_et_forget_acc"));
        phoneInput = (EditText) findViewById(LayoutUtils.getId(activity, "yw_et_forget_phone"));
        codeInput = (EditText) findViewById(LayoutUtils.getId(activity, "yw_et_forget_auth"));
        for (String id : new String[]{"yw_bt_forget_auth", "yw_bt_forget_send", "yw_et_forget_other", "yw_tv_forget_back"}) {
            findViewById(LayoutUtils.getId(activity, id)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        String id = activity.getResources().getResourceEntryName(v.getId());
        // Read on every click, though only the send-code and confirm branches use them.
        String account = accountInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        if (id.equals("yw_tv_forget_back")) {
            DialogController.getInstance().showSignDialog(activity, DialogController.SIGN_TYPE.LOGIN);
        } else if (id.equals("yw_et_forget_other")) {
            DialogController.getInstance().showDialog(activity, DialogController.DIALOG_TYPE.OTHER_WAY);
        } else if (id.equals("yw_bt_forget_auth")) {
            // Only the length is checked: it must be exactly 11 characters, so a 10-character
            // entry is refused before any request.
            if (phone.length() != 11) {
                showMessage("error: 手机号码格式错误!");
                return;
            }
            AccountApi.getInstance().sendAuthCode(activity, phone, new ApiCallback<Integer>() {
                @Override
                public void onSuccess(Integer expire) {
                    // The expiry the server returns is not used here.
                    post("验证码已发送");
                }

                @Override
                public void onFailure(int code, String msg, String raw) {
                    post(msg);
                }
            });
        } else {
            // This last branch is the yw_bt_forget_send button; all three fields must be
            // non-empty.
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                showMessage("输入不能为空！");
                return;
            }
            Account session = CentreManager.getInstance().getSessionData();
            // The account is stored as both accountId and username for the reset step.
            session.accountId = session.username = account;
            session.phone = phone;
            session.authCode = code;
            DialogController.getInstance().showDialog(activity, DialogController.DIALOG_TYPE.RESET);
        }
    }

    /**
     * Toasts are posted to uiHandler so they show on the main thread, whatever thread the API
     * callback arrives on.
     */
    private void post(final String message) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                showMessage(message);
            }
        });
    }
}
