/*
 * Adds nothing: the constructor passes the activity on to the model BaseDialog.
 */
package com.veldanix.yx.ui.dialog;

import android.app.Activity;

/** Same as model.ui.BaseDialog. */
public class BaseDialog extends com.veldanix.yx.model.ui.BaseDialog {
	public BaseDialog(Activity activity) {
		super(activity);
	}
}
