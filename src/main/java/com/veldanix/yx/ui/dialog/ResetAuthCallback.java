/*
 * Receives the result of the password change request. On success it stores the new password in the
 * session data and posts ResetSuccessTask to the dialog's uiHandler. On error it posts
 * ResetErrorTask with the server message.
 */
package com.veldanix.yx.ui.dialog;

import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.ui.callback.ApiCallback;

class ResetAuthCallback implements ApiCallback<Void> {
	ResetPasswordDialog dialog;
	String newPassword;
	String account;

	ResetAuthCallback(ResetPasswordDialog dialog, String newPassword, String account) {
			this.dialog = dialog;
			this.newPassword = newPassword;
			this.account = account;
	}

	@Override
	public void onSuccess(Void data) {
			CentreManager.getInstance().getSessionData().newPassword = newPassword;
			dialog.uiHandler.post(new ResetSuccessTask(this));
	}

	@Override
	public void onError(int code, String message, String data) {
			dialog.uiHandler.post(new ResetErrorTask(this, message));
	}
}
