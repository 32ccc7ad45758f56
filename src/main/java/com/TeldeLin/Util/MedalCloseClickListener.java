/*
 * Dismisses the medal dialog when the view it is attached to is clicked; no callback to the caller
 * runs.
 */
package com.TeldeLin.Util;

import android.app.Dialog;
import android.view.View;

class MedalCloseClickListener implements View.OnClickListener {
	final MedalDialogTask owner;
	final Dialog dialog;

	MedalCloseClickListener(MedalDialogTask owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
