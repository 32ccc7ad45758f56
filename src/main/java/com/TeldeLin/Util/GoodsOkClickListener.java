/*
 * OK-button handler for the goods dialog: it dismisses first, then calls the task's okListener if
 * one was supplied.
 */
package com.TeldeLin.Util;

import android.app.Dialog;
import android.view.View;

class GoodsOkClickListener implements View.OnClickListener {
	final GoodsDialogTask owner;
	final Dialog dialog;

	GoodsOkClickListener(GoodsDialogTask owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (owner.okListener != null) {
			owner.okListener.onClick(v);
		}
	}
}
