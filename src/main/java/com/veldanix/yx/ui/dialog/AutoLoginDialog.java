/*
 * Shows a spinning loading view and, four seconds after the animation starts, replays the saved
 * session's account and token through autoLogin, unless the switch button has been pressed first.
 * A successful login hands the LoginBean to CentreManager. A failed login shows a notice when the
 * error data carries a title; otherwise it opens phone registration and reports the failure to the
 * sign-in callback. The switch button sets the cancelled flag, clears the stored token and mobile,
 * and opens phone registration with a -3 failure. The cancelled and loginMessage fields are shared
 * between the click handler, the delayed task and the network callback.
 */
package com.veldanix.yx.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldanix.yx.model.bean.LoginBean;
import com.veldanix.yx.model.callback.VeldanixCallBackManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.api.AccountApi;
import com.veldanix.yx.ui.callback.ApiCallback;
import com.veldanix.yx.ui.session.SessionManager;
import com.veldanix.yx.model.utils.AppUtils;
import com.veldanix.yx.model.utils.LayoutUtils;
import com.veldanix.yx.model.utils.ResIdUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动登录
 */
public class AutoLoginDialog extends BaseDialog {
	private ImageView loadingIcon;
	private TextView loadingText;
	private Button switchButton;
	private String account;
	private String token;
	private Activity activity;
	/**
	 * Stays 0 until the switch button is pressed, then becomes 1. The delayed task reads it, so a
	 * press within the four-second wait stops the login request from being sent.
	 */
	private int cancelled = 0;
	/**
	 * Holds the message from the last failed autoLogin and is empty until one occurs. The switch
	 * button reports this message in place of its default text.
	 */
	private String loginMessage = "";

	public AutoLoginDialog(Activity context) {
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
		setContentView(LayoutUtils.getLayout(activity, "yw_dialog_phone_auto"));
		setContentView(ResIdUtils.getResId("yw_dialog_phone_auto", "layout"));
		loadingIcon = (ImageView) findViewById(ResIdUtils.getResId("yw_loading", "id"));
		loadingText = (TextView) findViewById(ResIdUtils.getResId("text_loading", "id"));
		switchButton = (Button) findViewById(ResIdUtils.getResId("switchAcc", "id"));
		// Account and token are read once, when the view is built. autoLogin sends these values,
		// so a later change in SessionManager is not picked up.
		account = SessionManager.getInstance().getAccount();
		token = SessionManager.getInstance().getToken();
		// Rotates about the icon's centre from 0 to 360 degrees over 3000 ms at a linear rate and
		// repeats forever, giving one full turn every three seconds.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(3000);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		loadingIcon.startAnimation(rotateAnimation);
		// The login is scheduled from the start callback, so it waits for the animation to begin.
		// Repeats report to onAnimationRepeat, so one start schedules one login.
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				loadingText.setText("自动登录中…");
				// The flag is checked inside run rather than when posting, so a switch press
				// during the 4000 ms wait still takes effect. A press after autoLogin has started
				// does not stop the request already sent.
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (cancelled == 1) {
							return;
						}
						autoLogin();
					}
				}, 4000);
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before posting so that any pending delayed task sees the
				// cancellation.
				cancelled = 1;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						DialogController.getInstance().dismissLoading();
						DialogController.getInstance().showLoading();
						// Blanks the stored token and mobile values.
						AppUtils.saveString(activity, "token", "");
						AppUtils.saveString(activity, "mobile", "");

						// Both branches open the same register dialog and report code -3. Only the
						// text differs: the default cancel text when no attempt has failed yet,
						// otherwise the server message kept in loginMessage.
						if (TextUtils.isEmpty(loginMessage)) {
							DialogController.getInstance().showSignDialog(activity, DialogController.SIGN_TYPE.REG_PHONE);
							CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getSignInCallback(), -3, "取消自动登录");
						} else {
							DialogController.getInstance().showSignDialog(activity, DialogController.SIGN_TYPE.REG_PHONE);
							CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getSignInCallback(), -3, loginMessage);
						}
					}
				});
			}
		});
	}


	/**
	 * Both callbacks post their work to uiHandler, so dialog and controller calls run on that
	 * handler's thread and not on the thread that delivers the result.
	 */
	private void autoLogin() {
		DialogController.getInstance().showLoading();
		DialogController.getInstance().showLoading(null);
		AccountApi.getInstance().autoLogin(activity, account, account, token, new ApiCallback<LoginBean>() {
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
				// Set before posting, so a later switch press reports this server message.
				loginMessage = message;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						DialogController.getInstance().dismissLoading();
						// Error routing: if data is non-empty JSON with a non-empty "title", a
						// type "3" notice is shown with that title and the message, and
						// notifyFailure is not called. For example, data {"title":"t"} shows a
						// notice. An empty title, empty data, or data that fails to parse as JSON
						// (such as "abc") opens phone registration and passes the server code to
						// notifyFailure.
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

}
