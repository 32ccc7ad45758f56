/*
 * OK-button handler for the gift dialog: it dismisses the dialog, then calls the handler's
 * okListener if present, passing the clicked view.
 */
package com.TeldeLin.Util;

import android.app.Dialog;
import android.view.View;

class GiftOkClickListener implements View.OnClickListener {
	final GiftDialogHandler owner;
	final Dialog dialog;

	GiftOkClickListener(GiftDialogHandler owner, Dialog dialog) {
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
