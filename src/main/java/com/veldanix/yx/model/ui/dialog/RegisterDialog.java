/*
 * Validates account and password locally, then sends them through AccountApi.signIn with the
 * register method name. The same LoginBean handling as sign-in follows, so a new account is signed
 * in at once through CentreManager.onLoginSuccess. The buttons share one onClick keyed by resource
 * entry name: phone registration and the login screen go to DialogController, and any other button
 * registers. Results are posted to uiHandler before any dialog is touched.
 */
package com.veldanix.yx.model.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.veldanix.yx.model.api.AccountApi;
import com.veldanix.yx.model.bean.LoginBean;
import com.veldanix.yx.model.callback.VeldanixCallBackManager;
import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.listener.ApiCallback;
import com.veldanix.yx.model.ui.BaseDialog;
import com.veldanix.yx.model.utils.LayoutUtils;
import com.veldanix.yx.model.utils.PasswordUtils;

/** Registers an account and password, then is signed in with it; a failure is code -2. */
public class RegisterDialog extends BaseDialog implements View.OnClickListener {
    private final Activity activity;
    private EditText accountInput;
    private EditText passwordInput;

    public RegisterDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(LayoutUtils.getLayout(activity, "yw_dialog_register"));
        accountInput = (EditText) findViewById(LayoutUtils.getId(activity, "yw_et_register_acc"));
        passwordInput = (EditText) findViewById(LayoutUtils.getId(activity, "yw_et_register_pass"));
        for (String id : new String[]{"yw_bt_register_register", "yw_ll_register_phone", "yw_ll_register_acc"}) {
            findViewById(LayoutUtils.getId(activity, id)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        String id = activity.getResources().getResourceEntryName(v.getId());
        if (id.equals("yw_ll_register_phone")) {
            DialogController.getInstance().showSignDialog(activity, DialogController.SIGN_TYPE.REG_PHONE);
        } else if (id.equals("yw_ll_register_acc")) {
            DialogController.getInstance().showSignDialog(activity, DialogController.SIGN_TYPE.LOGIN);
        } else {
            register();
        }
    }

    private void register() {
        String account = accountInput.getText().toString().trim();
        // Unlike the account, the password is not trimmed; a space anywhere is rejected below.
        String password = passwordInput.getText().toString();
        // Allows 6 to 20 letters, digits or underscores: 'ab_12' (5 characters) and 'user-name'
        // (hyphen) fail, 'player_01' passes.
        if (!account.matches("[A-Za-z0-9_]{6,20}")) {
            showMessage("账号须为6-20位字母、数字或下划线");
            return;
        }
        // For example, 'abc 123' fails for the space and 'abc12' for its length of 5.
        if (password.length() < 6 || PasswordUtils.containsSpace(password)) {
            showMessage("密码须至少6位且不含空格");
            return;
        }
        DialogController.getInstance().showLoading();
        AccountApi.getInstance().signIn(activity, "util.consumer.register", account, password, new ApiCallback<LoginBean>() {
            @Override
            public void onSuccess(final LoginBean loginBean) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogController.getInstance().dismissLoading();
                        CentreManager.getInstance().onLoginSuccess(loginBean);
                    }
                });
            }

            @Override
            public void onFailure(int code, final String msg, String raw) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogController.getInstance().dismissLoading();
                        // Reopens the register screen for another try; the game's sign-in callback
                        // gets -2 whatever code the server sent.
                        DialogController.getInstance().showSignDialog(activity, DialogController.SIGN_TYPE.REG);
                        showMessage(msg);
                        CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getSignInCallback(), -2, msg);
                    }
                });
            }
        });
    }
}
