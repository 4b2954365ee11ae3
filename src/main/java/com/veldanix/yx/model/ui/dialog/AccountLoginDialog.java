/*
 * Builds the account sign-in screen from named layout resources and sends all its buttons to one
 * onClick, which tells them apart by resource entry name. The phone, register and forgot buttons
 * hand off to DialogController; any other, the login button, runs login. login checks the fields,
 * shows the loading dialog and calls AccountApi.signIn. The answer is posted to uiHandler, so the
 * dismissal, the session update through CentreManager and the failure callback happen on the main
 * thread.
 */
package com.veldanix.yx.model.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.veldanix.yx.model.api.AccountApi;
import com.veldanix.yx.model.bean.LoginBean;
import com.veldanix.yx.model.bean.LoginInfo;
import com.veldanix.yx.model.callback.VeldanixCallBackManager;
import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.listener.ApiCallback;
import com.veldanix.yx.model.ui.BaseDialog;
import com.veldanix.yx.model.utils.AppUtils;
import com.veldanix.yx.model.utils.LayoutUtils;

import java.util.List;

/** Sign-in by account and password; the last account of this device is filled in. */
public class AccountLoginDialog extends BaseDialog implements View.OnClickListener {
    private final Activity activity;
    private EditText accountInput;
    private EditText passwordInput;

    public AccountLoginDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(LayoutUtils.getLayout(activity, "yw_dialog_login_acc"));
        accountInput = (EditText) findViewById(LayoutUtils.getId(activity, "yw_et_login_acc_acc"));
        passwordInput = (EditText) findViewById(LayoutUtils.getId(activity, "yw_et_login_acc_pass"));
        // All four controls share this listener; onClick's last branch treats any id not named
        // there as the login button.
        for (String id : new String[]{"yw_bt_login_acc_login", "yw_ll_login_acc_phone", "yw_ll_login_acc_register", "yw_tvt_login_acc_forget"}) {
            findViewById(LayoutUtils.getId(activity, id)).setOnClickListener(this);
        }
        // Pre-fills the account from the last entry of the saved list; an empty list leaves the
        // field blank.
        List<LoginInfo> accounts = AppUtils.getAccountList(activity);
        if (!accounts.isEmpty()) {
            accountInput.setText(accounts.get(accounts.size() - 1).getU());
        }
    }

    @Override
    public void onClick(View v) {
        String id = activity.getResources().getResourceEntryName(v.getId());
        if (id.equals("yw_ll_login_acc_phone")) {
            DialogController.getInstance().showSignDialog(activity, DialogController.SIGN_TYPE.REG_PHONE);
        } else if (id.equals("yw_ll_login_acc_register")) {
            DialogController.getInstance().showSignDialog(activity, DialogController.SIGN_TYPE.REG);
        } else if (id.equals("yw_tvt_login_acc_forget")) {
            DialogController.getInstance().showDialog(activity, DialogController.DIALOG_TYPE.FORGET);
        } else {
            login();
        }
    }

    private void login() {
        // Both fields are trimmed, so outer spaces in a password are not sent, and a field of only
        // spaces counts as empty.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showMessage("账号或密码不能为空！");
            return;
        }
        // The loading dialog stays until one of the callbacks below dismisses it.
        DialogController.getInstance().showLoading();
        // The method name selects the sign-in call; RegisterDialog calls the same API with a
        // register name.
        AccountApi.getInstance().signIn(activity, "util.consumer.signin", account, password, new ApiCallback<LoginBean>() {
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
            public void onFailure(final int code, final String msg, String raw) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogController.getInstance().dismissLoading();
                        // Puts the login screen back up for another try, then passes the server's
                        // code and message to the game's sign-in callback.
                        DialogController.getInstance().showSignDialog(activity, DialogController.SIGN_TYPE.LOGIN);
                        showMessage(msg);
                        CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getSignInCallback(), code, msg);
                    }
                });
            }
        });
    }
}
