/*
 * A phone number and SMS code login form. The code button checks the number and requests a code.
 * timeAuth records the send time, and a Timer posts a tick every second to handler, which shows
 * the seconds left in a 120-second window and re-enables the button when the window ends. When the
 * dialog is created, sendAuthCode(null, true) resumes a countdown still running from an earlier
 * send without sending a new request. Login needs the agreement toggle on, a valid number and a
 * non-empty code. Success goes to CentreManager; failure shows a notice or reopens phone
 * registration. Dismissing the dialog clears the session's phone field.
 */
package com.veldanix.yx.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldanix.yx.model.bean.LoginBean;
import com.veldanix.yx.model.callback.VeldanixCallBackManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.api.AccountApi;
import com.veldanix.yx.ui.callback.ApiCallback;
import com.veldanix.yx.model.utils.LayoutUtils;
import com.veldanix.yx.model.utils.ResIdUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷登录
 * 功能描述:快捷登录
 */
public class PhoneLoginDialog extends BaseDialog implements View.OnClickListener {

	private EditText phoneInput;
	private Button authButton;
	private ImageView checkIcon;
	private EditText authInput;
	private TextView agreementText;
	private Button loginButton;
	/**
	 * A one-element array that starts true, so the agreement begins accepted. checkIcon flips it,
	 * and the login button refuses to proceed while it is false.
	 */
	final boolean[] agreed = {true};
	private LinearLayout accountLayout;
	private LinearLayout registerLayout;
	private Activity activity;
	/**
	 * The countdown timer most recently started by sendAuthCode. handler cancels it once the
	 * remaining time reaches zero.
	 */
	private Timer timer;
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that builds the dialog. Ticks with what == 1 arrive from the timer's background thread, and
	 * the button is updated on the handler's thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 刷新验证码按钮的倒计时，倒计时结束后停止定时器
				long nowTime = System.currentTimeMillis();
				long diffTime = nowTime - timeAuth;
				// Integer division truncates the result. For example, 45500 ms elapsed gives
				// (120000 - 45500) / 1000 = 74 seconds. At 119001 ms or more the result is 0 or
				// negative, which resets the button and cancels the timer.
				int remainTime = (int) ((120000L - diffTime) / 1000);
				updateCountdown(remainTime);
				if (remainTime <= 0) {
					if (timer != null) {
						timer.cancel();
					}
					return;
				}

			}
		}
	};

	public PhoneLoginDialog(Activity context) {
		super(context);
		activity = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		this.setCanceledOnTouchOutside(false);
		setContentView(LayoutUtils.getLayout(activity, "yw_dialog_phone_login"));
		phoneInput = (EditText) findViewById(ResIdUtils.getResId("yw_et_login_phone_phone", "id"));
		authInput = (EditText) findViewById(ResIdUtils.getResId("yw_et_login_phone_auth", "id"));
		authButton = (Button) findViewById(ResIdUtils.getResId("yw_bt_login_phone_auth", "id"));
		checkIcon = (ImageView) findViewById(ResIdUtils.getResId("yw_iv_login_phone_checked", "id"));
		agreementText = (TextView) findViewById(ResIdUtils.getResId("yw_iv_login_phone_agreement", "id"));
		loginButton = (Button) findViewById(ResIdUtils.getResId("yw_bt_login_phone_login", "id"));
		accountLayout = (LinearLayout) findViewById(ResIdUtils.getResId("yw_ll_login_phone_acc", "id"));
		registerLayout = (LinearLayout) findViewById(ResIdUtils.getResId("yw_ll_login_phone_register", "id"));
		authButton.setOnClickListener(this);
		checkIcon.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		registerLayout.setOnClickListener(this);
		// Resume mode sends no request. It only restarts the countdown display if no more than
		// 120000 ms have passed since timeAuth, and returns at once otherwise.
		sendAuthCode(null, true);

		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clears the phone value that doLogin's error path writes into the session data.
				CentreManager.getInstance().getSessionData().phone = "";
			}
		});
	}

	/**
	 * A positive value disables the button and shows "N秒内有效". Zero or a negative value re-enables
	 * it with "获取验证码".
	 */
	private void updateCountdown(int remainTime) {
		if (remainTime > 0) {
			authButton.setText(remainTime + "秒内有效");
			authButton.setEnabled(false);
		} else {
			authButton.setText("获取验证码");
			authButton.setEnabled(true);
		}
	}

	/**
	 * When isResume is false, a request is sent only if more than 120000 ms have passed since the
	 * last send; inside the window the method returns without touching the timer. The timestamp is
	 * recorded before the request, so repeat taps during the request fall inside the window and
	 * are ignored.
	 */
	private void sendAuthCode(String phone, boolean isResume) {
		long nowTime = System.currentTimeMillis();
		if (isResume) {
			long diffTime = nowTime - timeAuth;
			if (diffTime > 120000L) {
				return;
			}
		} else {
			long diffTime = nowTime - timeAuth;
			if (diffTime <= 120000L) {
				return;
			}

			// 记录本次发送验证码的时间
			timeAuth = nowTime;
			AccountApi.getInstance().sendAuthCode(activity, phone, new ApiCallback<Integer>() {
				@Override
				public void onSuccess(Integer data) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							showMessage("验证码已发送");
						}
					});
				}

				@Override
				public void onError(int code, final String message, String data) {

					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							// Zeroing timeAuth makes the next timer tick compute a large elapsed
							// time and a negative remainder. That tick resets the button text and
							// cancels the timer, so a new code can be requested right away.
							timeAuth = 0;
							authButton.setEnabled(true);
							showMessage(message);
						}
					});

				}
			});
		}

		// 每秒通知主线程刷新一次验证码按钮的倒计时
		timer = new java.util.Timer();
		// A delay of 0 fires the first tick immediately, so the countdown shows without waiting a
		// second. The task runs on the Timer's own thread, so it only sends a message and leaves
		// the view work to handler.
		timer.schedule(new java.util.TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 0, 1000);
	}

	/**
	 * Returns null when the number is valid, otherwise the error text to show. String.matches must
	 * match the whole string, and the pattern is "1", then a digit from 2 to 9, then nine more
	 * digits, which is 11 characters. For example, an 11-digit number starting 15 passes, and one
	 * starting 10 or 11 fails. The non-short-circuit | evaluates both tests, but either one
	 * failing gives the format error.
	 */
	private String checkPhone(String phone) {
		boolean wrongLength;
		if (TextUtils.isEmpty(phone)) {
			return "error：手机号为空！";
		}
		wrongLength = 11 != phone.length();
		if (!phone.matches("[1][23456789]\\d{9}") | wrongLength) {
			return "error: 手机号码格式错误!";
		}
		return null;
	}

	/**
	 * Trims the input first, so input made only of spaces counts as empty.
	 */
	private boolean isPhoneEmpty() {
		return TextUtils.isEmpty(phoneInput.getText().toString().trim());
	}

	/**
	 * Checks run in this order: phone format, then a non-empty code. The first failure is shown,
	 * and no request is sent.
	 */
	private void doLogin() {
		final String phone = phoneInput.getText().toString().trim();
		final String authCode = authInput.getText().toString().trim();

		String errorMsg = checkPhone(phone);
		if (errorMsg != null) {
			showMessage(errorMsg);
			return;
		}

		if (TextUtils.isEmpty(authCode)) {
			showMessage("验证码不能为空");
			return;
		}
		// The code is stored in the session data before the request, so it is set whether or not
		// the login succeeds.
		CentreManager.getInstance().getSessionData().authCode = authCode;
		DialogController.getInstance().showLoading();
		DialogController.getInstance().showLoading(null);
		AccountApi.getInstance().loginByPhone(activity, phone, authCode, new ApiCallback<LoginBean>() {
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
			public void onError(final int code, final String message, final String data) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						DialogController.getInstance().dismissLoading();
						// Records the entered phone in the session data. The dismiss listener
						// clears it again.
						CentreManager.getInstance().getSessionData().phone = phoneInput.getText().toString().trim();
						// If data has a non-empty "title", a type-3 notice is shown with the
						// message. With no title or no data, the phone-register dialog opens and
						// the failure goes to the sign-in callback, as when the data is not valid
						// JSON.
						if (!TextUtils.isEmpty(data)) {
							try {
								JSONObject jsonObject = new JSONObject(data);
								String title = jsonObject.optString("title");
								if (!TextUtils.isEmpty(title)) {
									Map<String, Object> boundParams = new HashMap<>();
									boundParams.put("title", title);
									boundParams.put("content", message);
									boundParams.put("type", "3");
									DialogController.getInstance().showNotice(activity, boundParams);
								} else {
									DialogController.getInstance().showSignDialog(activity, DialogController.SIGN_TYPE.REG_PHONE);
									CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getSignInCallback(), code, message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								DialogController.getInstance().showSignDialog(activity, DialogController.SIGN_TYPE.REG_PHONE);
								CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getSignInCallback(), code, message);
							}
						} else {
							DialogController.getInstance().showSignDialog(activity, DialogController.SIGN_TYPE.REG_PHONE);
							CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getSignInCallback(), code, message);
						}
					}
				});
			}
		});
	}

	/**
	 * Dispatches by comparing view identity with the stored fields. Any other view is ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v == authButton) {
			// The empty check comes first, so empty input shows its own toast rather than
			// checkPhone's empty-number message.
			if (isPhoneEmpty()) {
				Toast.makeText(activity, "输入不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			String phone = phoneInput.getText().toString().trim();
			String errorMsg = checkPhone(phone);
			if (errorMsg != null) {
				Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
				return;
			}
			sendAuthCode(phone, false);
		} else if (v == loginButton) {
			if (!agreed[0]) {
				Toast.makeText(activity, "必须同意协议", Toast.LENGTH_SHORT).show();
				return;
			}
			doLogin();

		} else if (v == checkIcon) {
			if (agreed[0]) {
				// Unchecking shows the default drawable and checking shows the selected one, so
				// the icon follows agreed[0].
				checkIcon.setImageResource(ResIdUtils.getResId("yw_login_user_default", "drawable"));
				agreed[0] = false;
			} else {
				checkIcon.setImageResource(ResIdUtils.getResId("yw_login_user_selected", "drawable"));
				agreed[0] = true;
			}
		} else if (v == agreementText) {
			DialogController.getInstance().showWebDialog(activity, DialogController.WEB_TYPE.USER_AGREEMENT, "2");
		} else if (v == accountLayout) {
			DialogController.getInstance().showSignDialog(activity, DialogController.SIGN_TYPE.LOGIN);
		} else if (v == registerLayout) {
			DialogController.getInstance().showSignDialog(activity, DialogController.SIGN_TYPE.REG);
		}
	}
}
