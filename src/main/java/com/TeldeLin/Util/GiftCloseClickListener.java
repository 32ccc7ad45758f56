/*
 * Close-button handler for the gift dialog: it dismisses first, then forwards the click to the
 * handler's closeListener if one was given.
 */
package com.TeldeLin.Util;

import android.app.Dialog;
import android.view.View;

class GiftCloseClickListener implements View.OnClickListener {
	final GiftDialogHandler owner;
	final Dialog dialog;

	GiftCloseClickListener(GiftDialogHandler owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (owner.closeListener != null) {
			owner.closeListener.onClick(v);
		}
	}
}
