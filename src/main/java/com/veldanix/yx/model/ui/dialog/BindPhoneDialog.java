/*
 * Lets the signed-in user bind a phone number by requesting an SMS code for the entered number and
 * then submitting number and code to AccountApi.bindPhone. A 120-second cooldown is kept by
 * comparing the current time with timeAuth, the time of the last send. A java.util.Timer posts a
 * tick every second to countdownHandler, which recomputes the remaining seconds and updates the
 * code button. API callbacks post to mainHandler, so widgets and toasts are touched on the main
 * thread.
 */
package com.veldanix.yx.model.ui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.api.AccountApi;
import com.veldanix.yx.model.listener.ApiCallback;
import com.veldanix.yx.model.ui.BaseDialog;
import com.veldanix.yx.model.utils.LayoutUtils;
import com.veldanix.yx.model.utils.ResIdUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定手机
 */
public class BindPhoneDialog extends BaseDialog implements View.OnClickListener{

    private Activity activity;

    public  BindPhoneDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private EditText phoneEdit;
    private EditText authEdit;
    private Button authButton;
    private Button bindButton;

    private TextView backView;

    /**
     * yw_dialog_bind_phone
     */
    private void initViews() {
        setCanceledOnTouchOutside(false);
        setContentView(LayoutUtils.getLayout(activity, "yw_dialog_bind_phone"));

        phoneEdit = (EditText)findViewById(ResIdUtils.getResId("yw_et_bind_phone_phone", "id"));
        authEdit = (EditText)findViewById(ResIdUtils.getResId("yw_et_bind_phone_auth", "id"));
        authButton = (Button)findViewById(ResIdUtils.getResId("yw_bt_bind_phone_auth", "id"));
        bindButton = (Button)findViewById(ResIdUtils.getResId("yw_bt_bind_phone_bind", "id"));
        backView = (TextView)findViewById(ResIdUtils.getResId("yw_tv_bind_phone_back", "id"));

        authButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        backView.setOnClickListener(this);

        //倒计时未结束时继续显示倒计时
        requestAuthCode(null, true);

    }

    /**
     * Trims first, so input of only spaces counts as empty.
     */
    private boolean isPhoneEmpty(){
        String phone = phoneEdit.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {

        // Back closes this dialog and any loading indicator without binding.
        if(v == backView){

            CentreManager.getInstance().getSessionData();
            DialogController.getInstance().dismissDialog();
            DialogController.getInstance().hideLoading();
        } else if(v == authButton){

            // Checks run in order: empty input, then validatePhone. Only a number passing both
            // reaches requestAuthCode, which still refuses inside the cooldown.
            if(isPhoneEmpty()){
                Toast.makeText(activity, "输入不能为空!", Toast.LENGTH_SHORT).show();
            } else {
                String phone = phoneEdit.getText().toString().trim();
                String phoneError = validatePhone(phone);
                if (phoneError != null) {
                    showToast(phoneError);
                } else {
                    requestAuthCode(phone, false);
                }
            }
        }else if(v == bindButton){
            bindPhone();
        }
    }

    // 绑定手机
    private void bindPhone() {
        // Only emptiness is checked here; the format check in validatePhone applies only to the
        // code request.
        String phone = phoneEdit.getText().toString().trim();
        String authcode = authEdit.getText().toString().trim();
        if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(authcode)){
            Toast.makeText(activity, "输入不能为空！", Toast.LENGTH_SHORT).show();
        }else{
            // The loading indicator stays up until a callback runs. Success hides it along with
            // the dialog; failure closes the dialog and shows the server's message.
            DialogController.getInstance().showLoading(null);
            CentreManager.getInstance().getSessionData();
            // The user ID comes from the session's currentUser, so this path expects a signed-in
            // user.
            AccountApi.getInstance().bindPhone(activity, CentreManager.getInstance().getSessionData().currentUser.getUserId(), phone, authcode, new ApiCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogController.getInstance().dismissDialog();
                            DialogController.getInstance().hideLoading();
                            showToast("手机绑定成功");
                        }
                    });
                }

                @Override
                public void onFailure(int errCode, final String errorMessage, String originalMsg) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogController.getInstance().dismissDialog();
                            showToast(errorMessage);
                        }
                    });
                }
            });
        }
    }

    /**
     * Bound to the main looper, so runnables posted from API callbacks run on the UI thread,
     * whatever thread the callback arrives on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // 验证手机号
    private String validatePhone(String phone) {
        // Accepts any non-empty string of exactly 11 characters; digits are not checked. For
        // example, a 10-character input returns the format error. Returns null when valid.
        if(TextUtils.isEmpty(phone)) {
            return "error：手机号为空！";
        } else {
            int length = phone.length();

            if(11 != length) {
                return "error: 手机号码格式错误!";
            }

            return null;
        }
    }

    /**
     * Cooldown window in milliseconds: 120 × 1000 = 120000.
     */
    private static final long m120s = 120 * 1000L;

    private Timer timer;
    private String message = "";
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the dialog. Message 1 is the timer's per-second tick.
     */
    private Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    // Remaining = (120000 − (now − timeAuth)) / 1000, truncated. With timeAuth
                    // 1000 and now 31000 this gives 90. After a failed send resets timeAuth to 0,
                    // the value is far below zero, which unlocks the button and stops the timer.
                    int second = (int)((m120s - System.currentTimeMillis() + timeAuth) / 1000);
                    updateCountdown(second);
                    if(second <= 0 && timer != null){
                        timer.cancel();
                    }
                    break;
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateCountdown(int second) {

        if(second > 0){
            authButton.setText(second + "秒内有效");
            authButton.setEnabled(false);
        }else{
            authButton.setText("获取验证码");
            authButton.setEnabled(true);
        }
    }

    // 发送验证码
    private void requestAuthCode(String phone, boolean justCheckTime) {
        // With justCheckTime true (from initViews), it never sends: it returns once the cooldown
        // has passed and otherwise only resumes the countdown. With false, it sends only when more
        // than 120000 ms have passed since timeAuth, and does nothing inside the window.
        long now = System.currentTimeMillis();
        if (justCheckTime) {
            if ((now - timeAuth > m120s)) {
                return;
            }
        } else {
            if ((now - timeAuth <= m120s)) {
                return;
            } else {
                // Stamped before the request goes out; a failed send clears it again.
                timeAuth = now;
                // Success only shows a toast; the countdown is driven by timeAuth, not by the
                // response.
                AccountApi.getInstance().sendAuthCode(activity, phone, new ApiCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast("验证码已发送");
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String errorMessage, String originalMsg) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the stamp allows an immediate retry; the next tick sees
                                // no time left and resets the button.
                                timeAuth = 0;
                                authButton.setEnabled(true);
                                showToast(errorMessage);
                            }
                        });
                    }
                });
            }
        }

        // Reached only when a countdown should run: after a new send, or when resuming an open
        // window. Delay 0 updates the button at once, then every 1000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(1);
            }
        } , 0, 1000);

    }
}
