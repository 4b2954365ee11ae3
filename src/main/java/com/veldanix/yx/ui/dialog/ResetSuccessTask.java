/*
 * Runs on the dialog's uiHandler after a successful password change. It shows a success message,
 * replaces the loading indicator with a "登录中..." one, then signs in with the carried account and
 * new password through resetPassword.
 */
package com.veldanix.yx.ui.dialog;

import com.veldanix.yx.model.centre.DialogController;

class ResetSuccessTask implements Runnable {
	ResetAuthCallback callback;

	ResetSuccessTask(ResetAuthCallback callback) {
			this.callback = callback;
	}

	@Override
	public void run() {
			this.callback.dialog.showMessage("重置成功，正在为您自动登录中");
			DialogController.getInstance().dismissLoading();
			DialogController.getInstance().showLoading("登录中...");
			this.callback.dialog.resetPassword(this.callback.account, this.callback.newPassword);
	}
}
