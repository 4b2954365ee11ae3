/*
 * Runs on the dialog's uiHandler after a failed password change. It removes the loading indicator,
 * shows the server message, and asks DialogController to show the RESET dialog again.
 */
package com.veldanix.yx.ui.dialog;

import com.veldanix.yx.model.centre.DialogController;

class ResetErrorTask implements Runnable {
	ResetAuthCallback callback;
	String message;

	ResetErrorTask(ResetAuthCallback callback, String message) {
			this.callback = callback;
			this.message = message;
	}

	@Override
	public void run() {
			DialogController.getInstance().dismissLoading();
			this.callback.dialog.showMessage(this.message);
			DialogController.getInstance().showDialog(this.callback.dialog.activity, DialogController.DIALOG_TYPE.RESET);
	}
}
