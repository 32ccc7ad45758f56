/*
 * OK-button handler for the help dialog; it only dismisses, since the help dialog has no caller
 * callback.
 */
package com.TeldeLin.Util;

import android.app.Dialog;
import android.view.View;

class HelpOkClickListener implements View.OnClickListener {
	final HelpDialogTask owner;
	final Dialog dialog;

	HelpOkClickListener(HelpDialogTask owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
