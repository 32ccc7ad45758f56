/*
 * Close-button handler for the goods dialog; it only dismisses and calls none of the caller's
 * callbacks.
 */
package com.TeldeLin.Util;

import android.app.Dialog;
import android.view.View;

class GoodsCloseClickListener implements View.OnClickListener {
	final GoodsDialogTask owner;
	final Dialog dialog;

	GoodsCloseClickListener(GoodsDialogTask owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
