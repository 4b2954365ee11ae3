/*
 * Turns two fields into an AccountApi.certification call keyed by the current session's uid and
 * username, so a signed-in session must exist before this dialog is shown. Results are posted to
 * uiHandler. Success writes the returned LoginBean into the session object and, when opened from
 * pay, restarts the pay of session.currentOrder. Failure only toasts and leaves the dialog open.
 * The back link is the only way out, since both cancel and outside taps are turned off.
 */
package com.veldanix.yx.model.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.veldanix.yx.model.api.AccountApi;
import com.veldanix.yx.model.bean.Account;
import com.veldanix.yx.model.bean.LoginBean;
import com.veldanix.yx.model.callback.VeldanixCallBackManager;
import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.listener.ApiCallback;
import com.veldanix.yx.model.ui.BaseDialog;
import com.veldanix.yx.model.utils.LayoutUtils;

/**
 * Real-name certification: name and id number go to the server; the signed-in user it answers replaces the
 * session's, then the certification callback fires. Opened from pay, the pay goes on afterwards; leaving it gives
 * the pay failure there, else the certification failure.
 */
public class CertificationDialog extends BaseDialog implements View.OnClickListener {
    private final Activity activity;
    /**
     * True when the pay flow opened it; decides which callback a back tap fails and whether pay
     * resumes on success.
     */
    private final boolean fromPay;
    private EditText nameInput;
    private EditText idInput;

    public CertificationDialog(Activity activity, boolean fromPay) {
        super(activity);
        this.activity = activity;
        this.fromPay = fromPay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(LayoutUtils.getLayout(activity, "yw_dialog_certification"));
        nameInput = (EditText) findViewById(LayoutUtils.getId(activity, "yw_et_certification_name"));
        idInput = (EditText) findViewById(LayoutUtils.getId(activity, "yw_et_certification_id"));
        findViewById(LayoutUtils.getId(activity, "yw_bt_certification_confirm")).setOnClickListener(this);
        findViewById(LayoutUtils.getId(activity, "yw_tv_certification_back")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back dismisses first, then reports -4 to the pay callback or -7 to the certification
        // callback.
        if (v.getId() == LayoutUtils.getId(activity, "yw_tv_certification_back")) {
            DialogController.getInstance().dismissCurrentDialog();
            if (fromPay) {
                CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getPayCallback(), -4, "账号未实名");
            } else {
                CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getCertificationCallback(), -7, "取消实名认证");
            }
            return;
        }
        String name = nameInput.getText().toString().trim();
        String idNumber = idInput.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            showMessage("姓名和身份证号不能为空！");
            return;
        }
        // Captured once, so the callback writes into the same session object the request was built
        // from.
        final Account session = CentreManager.getInstance().getSessionData();
        AccountApi.getInstance().certification(activity, session.uid, session.loginBean.getUsername(), name, idNumber,
                new ApiCallback<LoginBean>() {
                    @Override
                    public void onSuccess(final LoginBean loginBean) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                session.loginBean = loginBean;
                                DialogController.getInstance().dismissCurrentDialog();
                                showMessage("实名认证成功");
                                // The game's certification callback is optional; if set, it is
                                // told of success with a null result.
                                if (VeldanixCallBackManager.getCertificationCallback() != null) {
                                    VeldanixCallBackManager.getCertificationCallback().onSuccess(null);
                                }
                                if (fromPay) {
                                    // Resumes the pending order only after the session carries the
                                    // certified LoginBean.
                                    CentreManager.getInstance().pay(session.currentOrder);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String msg, String raw) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // No dismiss here: the dialog stays for another try and no failure
                                // callback fires.
                                showMessage(msg);
                            }
                        });
                    }
                });
    }
}
