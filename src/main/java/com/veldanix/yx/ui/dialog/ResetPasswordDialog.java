/*
 * Form for entering and confirming a new password. submit validates both fields, then sends
 * changePassword for the session's accountId with a ResetAuthCallback. Success runs through
 * ResetSuccessTask into resetPassword, which signs in with the new password; an error goes through
 * ResetErrorTask. After sign-in, a TIP dialog is shown when the session tip is missing, or flagged
 * and not yet confirmed; otherwise CentreManager completes the login. The eye icons switch each
 * field between masked and visible input.
 */
package com.veldanix.yx.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldanix.yx.model.bean.Account;
import com.veldanix.yx.model.bean.LoginBean;
import com.veldanix.yx.model.callback.VeldanixCallBackManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.api.AccountApi;
import com.veldanix.yx.ui.callback.ApiCallback;
import com.veldanix.yx.ui.log.Logger;
import com.veldanix.yx.model.utils.LayoutUtils;
import com.veldanix.yx.model.utils.PasswordUtils;
import com.veldanix.yx.model.utils.ResIdUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
public class ResetPasswordDialog extends BaseDialog implements View.OnClickListener {

	private TextView backView;
	private EditText newPwdInput, confirmPwdInput;
	private Button confirmButton;
	private ImageView eyeNew, eyeConfirm;
	/**
	 * Despite the name, true means the field is currently masked, since initView sets the password
	 * input type. Each eye click flips the flag and the input type together.
	 */
	final boolean[] newPwdVisible = {true};
	final boolean[] confirmPwdVisible = {true};
	/**
	 * The session Account, fetched when the dialog is constructed. submit reads accountId from it,
	 * and resetPassword writes the returned loginBean into it.
	 */
	private Account userInfo = CentreManager.getInstance().getSessionData();

	/**
	 * Package-private because ResetErrorTask reads it to reopen the RESET dialog.
	 */
	Activity activity;

	public ResetPasswordDialog(Activity context) {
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
		setContentView(LayoutUtils.getLayout(activity, "yw_dialog_newpass"));
		backView = (TextView) findViewById(ResIdUtils.getResId("yw_tv_new_pass_back", "id"));
		newPwdInput = (EditText) findViewById(ResIdUtils.getResId("yw_et_new_pass_new_pass", "id"));
		confirmPwdInput = (EditText) findViewById(ResIdUtils.getResId("yw_et_new_pass_new_pass_ag", "id"));
		confirmButton = (Button) findViewById(ResIdUtils.getResId("yw_bt_new_pass_confirm", "id"));
		eyeNew = (ImageView) findViewById(ResIdUtils.getResId("yw_iv_new_pass_eye1", "id"));
		eyeConfirm = (ImageView) findViewById(ResIdUtils.getResId("yw_iv_new_pass_eye2", "id"));
		confirmButton.setOnClickListener(this);
		eyeNew.setOnClickListener(this);
		eyeConfirm.setOnClickListener(this);
		backView.setOnClickListener(this);
		// The two constants occupy separate bits, so adding them gives the same value as OR-ing
		// them: a masked text field.
		confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);

	}

	/**
	 * Called by ResetSuccessTask once the password change has succeeded. It signs in with the
	 * account id and the new password.
	 */
	final void resetPassword(String account, String password) {
		AccountApi.getInstance().signIn(activity, "util.consumer.signin", account, password, new ApiCallback<LoginBean>() {
			@Override
			public void onSuccess(final LoginBean data) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						DialogController.getInstance().dismissLoading();
						userInfo.loginBean = data;
						Logger.debug("1111:" + userInfo.tip + "," + userInfo.tipConfirmed + ","
								+ (userInfo.tip != null && userInfo.tip.isTip()));
						// A missing tip always shows the TIP dialog. A tip that is present shows
						// it only when tipConfirmed is false and isTip() is true. In every other
						// case, for example when tipConfirmed is true, onLoginSuccess is called.
						// The TIP branch does not call onLoginSuccess here.
						if (userInfo.tip == null || (!userInfo.tipConfirmed && userInfo.tip.isTip())) {
							DialogController.getInstance().showDialog(activity, DialogController.DIALOG_TYPE.TIP);
						} else {
							CentreManager.getInstance().onLoginSuccess(data);
						}

					}
				});
			}

			@Override
			public void onError(int code, String message, final String data) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						DialogController.getInstance().dismissLoading();
						// A parse failure leaves the empty JSONObject in place, so optString
						// returns an empty title and control falls through to the login dialog. A
						// non-empty title shows a type "1" notice and returns before notifyFailure
						// is called.
						if (!TextUtils.isEmpty(data)) {
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject = new JSONObject(data);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String title = jsonObject.optString("title");

							if (!TextUtils.isEmpty(title)) {
								Map<String, Object> boundParams = new HashMap<>();
								boundParams.put("title", title);
								boundParams.put("content", message);
								boundParams.put("type", "1");
								DialogController.getInstance().showNotice(activity, boundParams);
								return;
							}
						}
						DialogController.getInstance().showSignDialog(activity, DialogController.SIGN_TYPE.LOGIN);
						CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getSignInCallback(), code, message);
					}
				});
			}
		});
	}

	/**
	 * Returns the first failing rule's message, or null when all pass. Rules: neither field empty;
	 * both at least 6 characters; both equal; not the same as the session username; no spaces. For
	 * example, "abc12" twice fails the length rule, and "abcdef" with "abcdeg" fails the match
	 * rule. Any exception from PasswordUtils.containsSpace returns a generic error instead of
	 * propagating.
	 */
	private String validatePasswords(String newPwd, String confirmPwd) {
		Account userInfo = CentreManager.getInstance().getSessionData();

		if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
			return "账号或密码都不能为空！";
		}
		if (newPwd.length() < 6 || confirmPwd.length() < 6) {
			return "密码不能低于6位字符";
		}

		if (!TextUtils.equals(newPwd, confirmPwd)) {
			return "两次输入密码不一致";
		}

		if (TextUtils.equals(newPwd, userInfo.username)) {
			return "账号和密码不能一致";
		}

		try {
			if (PasswordUtils.containsSpace(newPwd) || PasswordUtils.containsSpace(confirmPwd)) {
				return "密码中不能包含空格";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "密码输入错误";
		}
		return null;
	}

	private void submit() {
		final String newPwd = newPwdInput.getText().toString().trim();
		final String confirmPwd = confirmPwdInput.getText().toString().trim();
		String error = validatePasswords(newPwd, confirmPwd);
		if (error != null) {
			Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			return;
		}
		String oldPwd = CentreManager.getInstance().getSessionData().password;
		DialogController.getInstance().showLoading();
		DialogController.getInstance().showLoading(null);
		// The request uses the session's accountId, not the username checked during validation.
		final String acc = userInfo.accountId;
		Logger.debug("acc:" + acc);
		// The callback carries this dialog, the new password and the account id, so the success
		// task can sign in and the error task can reopen the form.
		AccountApi.getInstance().changePassword(activity, acc, newPwd, new ResetAuthCallback(this, newPwd, acc));
	}

	@Override
	public void onClick(View v) {
		if (v == backView) {
			// Back returns to the FORGET dialog through DialogController.
			DialogController.getInstance().showDialog(activity, DialogController.DIALOG_TYPE.FORGET);
		} else if (v == confirmButton) {
			submit();
		} else if (v == eyeNew) {
			if (newPwdVisible[0]) {
				newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				eyeNew.setImageResource(ResIdUtils.getResId("yw_icon_eye_open", "drawable"));
				newPwdVisible[0] = false;
			} else {
				newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
				eyeNew.setImageResource(ResIdUtils.getResId("yw_icon_eye_close", "drawable"));
				newPwdVisible[0] = true;
			}
		} else if (v == eyeConfirm) {
			if (confirmPwdVisible[0]) {
				confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				eyeConfirm.setImageResource(ResIdUtils.getResId("yw_icon_eye_open", "drawable"));
				confirmPwdVisible[0] = false;
			} else {
				confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
				eyeConfirm.setImageResource(ResIdUtils.getResId("yw_icon_eye_close", "drawable"));
				confirmPwdVisible[0] = true;
			}

		}
	}

}
